/*
 * A mutable holder for a user profile with a token: eight strings, each with a setter, all null
 * until set.
 */
package cn.cyvoza.stockalert.bean;

public class WxBean {
    private String token;
    private String userId;
    private String userName;
    private String userIcon;
    /**
     * A string, not an enum, so callers compare it as text.
     */
    private String gender;
    private String province;
    private String unionid;
    /**
     * Kept apart from userName; setting one leaves the other unchanged.
     */
    private String nickname;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * userName has a setter but no getter, so a value stored here is reachable only by reflection,
     * for example when the bean is serialized.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
