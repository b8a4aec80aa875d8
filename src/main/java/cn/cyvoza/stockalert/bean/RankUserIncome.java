/*
 * Holds a user's last-week and total income as Strings, e.g. "10100.00" and "6596.77" in the
 * sample, so any sum or comparison first needs parsing; as the sample shows, the last-week value
 * can exceed the total.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :用户的收入
 */

public class RankUserIncome implements Serializable {
    /**
     * lastWeekIncome : 10100.00
     * totalIncome : 6596.77
     */

    private String lastWeekIncome; //上周收入
    private String totalIncome; //总收入

    public String getLastWeekIncome() {
        return lastWeekIncome;
    }

    public void setLastWeekIncome(String lastWeekIncome) {
        this.lastWeekIncome = lastWeekIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }
}
