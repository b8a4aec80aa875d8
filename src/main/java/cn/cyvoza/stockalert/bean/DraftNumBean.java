/*
 * Carries a single draft count, 3 in the sample, through one getter and setter.
 */
package cn.cyvoza.stockalert.bean;

public class DraftNumBean {

    /**
     * draftNum : 3
     */

    private int draftNum;

    public int getDraftNum() {
        return draftNum;
    }

    public void setDraftNum(int draftNum) {
        this.draftNum = draftNum;
    }
}
