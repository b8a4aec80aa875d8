/*
 * openid, accessToken and userName are three settable strings with no checks. Setters accept null
 * and empty values, and each getter returns the last value set, or null before any set.
 */
package cn.cyvoza.stockalert.bean;

public class QqBean {
    private String openid;
    private String accessToken;
    private String userName;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
