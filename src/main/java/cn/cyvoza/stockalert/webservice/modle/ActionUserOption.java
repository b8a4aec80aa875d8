/*
 * Pairs a top flag with an associated key, both set together in the constructor and kept as public
 * mutable fields.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class ActionUserOption {
    public boolean topFlag=false;
    public String associatedKey;
    public ActionUserOption(boolean topFlag, String associatedKey) {
        this.topFlag = topFlag;
        this.associatedKey = associatedKey;
    }
}
