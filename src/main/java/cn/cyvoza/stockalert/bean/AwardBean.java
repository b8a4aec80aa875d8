package cn.cyvoza.stockalert.bean;

/**
 * One awarded user: nickname, avatar and the award won.
 */
public class AwardBean {
    public String nickName;
    public String picture;
    public String awardName;
}
