/*
 * A read-only userCode, coin count and token. Nothing in the class assigns them.
 */
package cn.cyvoza.stockalert.bean;

public class BindMobileInfo {
    private String userCode;
    private int coin;
    private String token;

    public String getUserCode() {
        return userCode;
    }

    public int getCoin() {
        return coin;
    }

    public String getToken() {
        return token;
    }
}
