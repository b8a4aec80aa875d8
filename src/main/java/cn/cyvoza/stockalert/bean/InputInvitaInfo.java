/*
 * Holds the result tied to a user's entered invitation code: a SimpleTeacher object, a master
 * string, and integer counts for mentor level, apprentices, coins and money, each with a plain
 * getter and setter.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :用户填写邀请码
 */

public class InputInvitaInfo implements Serializable {
    /**
     * teacherInfo : {}
     * mentorLevel : 10
     * apprenNum : 3
     * coin : 6675
     * money : 3338
     */

    private SimpleTeacher teacherInfo;
    private String master; //导师的手机号
    /**
     * The int fields default to 0 when unset; the sample above shows them as whole numbers such as
     * mentorLevel 10 and coin 6675.
     */
    private int mentorLevel;
    private int apprenNum; //更多 弟子个数
    private int coin; //更多金币个数
    private int money; //更多

    public SimpleTeacher getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(SimpleTeacher teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public int getMentorLevel() {
        return mentorLevel;
    }

    public void setMentorLevel(int mentorLevel) {
        this.mentorLevel = mentorLevel;
    }

    public int getApprenNum() {
        return apprenNum;
    }

    public void setApprenNum(int apprenNum) {
        this.apprenNum = apprenNum;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
