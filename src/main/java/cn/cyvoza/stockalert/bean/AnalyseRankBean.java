/*
 * Mutable holder of three values with defaults: month starts null, latest starts at 1 and isByDate
 * at 0, and a fresh instance carries these until a setter changes them.
 */
package cn.cyvoza.stockalert.bean;

public class AnalyseRankBean {

    Integer month = null;
    Integer latest = 1;
    int isByDate = 0;

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getLatest() {
        return latest;
    }

    public void setLatest(Integer latest) {
        this.latest = latest;
    }

    public int getIsByDate() {
        return isByDate;
    }

    public void setIsByDate(int isByDate) {
        this.isByDate = isByDate;
    }
}
