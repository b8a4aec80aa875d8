/*
 * Carries the amount and validity value shown in a popup, as a float cash field and a long lastday
 * field with plain getters and setters.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :展示弹窗的数据基类
 */

public class HomeRedInfo implements Serializable {

    private float cash; //金额
    private long lastday; //有效时间

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public long getLastday() {
        return lastday;
    }

    public void setLastday(long lastday) {
        this.lastday = lastday;
    }
}
