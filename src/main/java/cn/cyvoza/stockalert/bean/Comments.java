/*
 * Holds one comment record: text, type, like count, update time, a coin award, and two sets of
 * mobile, nickname and picture fields, one plain and one prefixed cmted. Because it is
 * Serializable it can be stored or passed as a whole. AwardMsg is an inner class, so serializing
 * an award also writes the Comments object that owns it.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field therefore makes copies serialized earlier fail to read back.
 */
public class Comments implements Serializable{

    /**
     * awardMsg : {"coin":2}
     * type : comment
     * content : 老师讲的太好了
     * thumbUp : 10
     * updatedAt : 1522780428243
     */

    private AwardMsg awardMsg;
    private String _id;
    private String mobile;
    private String type;
    /**
     * Each cmted field has an unprefixed twin (mobile, nickName, picture), plus cmtedUser. The two
     * sets are set and read independently, and nothing here keeps them consistent.
     */
    private String cmtedMobile;
    private String content;
    private String cmtedUser;
    private int thumbUp;
    private String nickName;
    private String cmtedNickName;
    private String picture;
    private String cmtedPicture;
    /**
     * It is a long because the sample value 1522780428243 has thirteen digits and would overflow
     * an int, whose limit is 2147483647.
     */
    private long updatedAt;

    public AwardMsg getAwardMsg() {
        return awardMsg;
    }

    public void setAwardMsg(AwardMsg awardMsg) {
        this.awardMsg = awardMsg;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCmtedMobile() {
        return cmtedMobile;
    }

    public void setCmtedMobile(String cmtedMobile) {
        this.cmtedMobile = cmtedMobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCmtedUser() {
        return cmtedUser;
    }

    public void setCmtedUser(String cmtedUser) {
        this.cmtedUser = cmtedUser;
    }

    public int getThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(int thumbUp) {
        this.thumbUp = thumbUp;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCmtedNickName() {
        return cmtedNickName;
    }

    public void setCmtedNickName(String cmtedNickName) {
        this.cmtedNickName = cmtedNickName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCmtedPicture() {
        return cmtedPicture;
    }

    public void setCmtedPicture(String cmtedPicture) {
        this.cmtedPicture = cmtedPicture;
    }

    /**
     * Not static, so each AwardMsg holds a hidden reference to its enclosing Comments. Creating
     * one outside Comments needs an existing instance, as in comment.new AwardMsg().
     */
    public class AwardMsg implements Serializable{
        /**
         * coin : 2
         */

        private int coin;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }
}
