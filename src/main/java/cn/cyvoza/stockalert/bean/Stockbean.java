/*
 * Holds read-only sCode and sName, reached through getsCode and getsName.
 */
package cn.cyvoza.stockalert.bean;

public class Stockbean {
    private String sCode;
    private String sName;

    public String getsCode() {
        return sCode;
    }

    public String getsName() {
        return sName;
    }
}
