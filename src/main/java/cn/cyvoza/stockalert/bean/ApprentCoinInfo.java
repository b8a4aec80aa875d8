/*
 * A nickName, a userCode and an int tribute, all read-only. They stay null or 0 unless set by
 * reflection.
 */
package cn.cyvoza.stockalert.bean;

public class ApprentCoinInfo {
    private String nickName;
    private String userCode;
    private int tribute;

    public String getNickName() {
        return nickName;
    }

    public String getUserCode() {
        return userCode;
    }

    public int getTribute() {
        return tribute;
    }
}
