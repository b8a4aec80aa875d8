/*
 * One user entry with userId, nickName, profileImg and summary. focus is an int rather than a
 * boolean, so the class does not limit it to 0 and 1.
 */
package cn.cyvoza.stockalert.bean;

public class FocusFansBean {
    private String userId;
    private String nickName;
    private String profileImg;
    private String summary;
    private int focus;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getSummary() {
        return summary;
    }

    public int getFocus() {
        return focus;
    }
}
