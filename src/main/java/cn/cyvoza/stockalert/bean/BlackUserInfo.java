/*
 * One user's _id, nickname and profileImg, all read-only. The getter keeps the field's underscore,
 * as get_id.
 */
package cn.cyvoza.stockalert.bean;

public class BlackUserInfo {
    private String _id;
    private String nickname;
    private String profileImg;

    public String get_id() {
        return _id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImg() {
        return profileImg;
    }
}
