/*
 * Serializable pair of a date string and a today_is_deal flag, which stays false until
 * setToday_is_deal is called.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class TimesBean implements Serializable{
    private String date;
    private boolean today_is_deal;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isToday_is_deal() {
        return today_is_deal;
    }

    public void setToday_is_deal(boolean today_is_deal) {
        this.today_is_deal = today_is_deal;
    }
}
