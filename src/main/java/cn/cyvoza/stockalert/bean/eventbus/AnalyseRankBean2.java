/*
 * Mutable holder that pairs an int flag, isByDate, with a date string; both start at their
 * defaults and are set only through the setters.
 */
package cn.cyvoza.stockalert.bean.eventbus;

/**
 * 排行版
 */
public class AnalyseRankBean2 {
    int isByDate;

    public int getIsByDate() {
        return isByDate;
    }

    public void setIsByDate(int isByDate) {
        this.isByDate = isByDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    String date;
}
