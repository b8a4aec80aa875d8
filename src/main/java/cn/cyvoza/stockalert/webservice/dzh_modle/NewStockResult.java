/*
 * Sorts new-stock records by their BuyDate, TradeDate and PubDate relative to a given day. filter
 * checks the three dates in turn. A date equal to today puts the record itself in todayStocks, a
 * later date puts a copy in the calendarMap set for that date, and earlier, null or empty dates
 * are ignored. Dates are compared as strings, so they must share a fixed-width, zero-padded format
 * for a later date to sort higher. filter writes to the result passed in, but it adds records with
 * a future BuyDate to this object's afterTodayInfos.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NewStockResult implements Serializable {

    /**
     * Keyed by date string and filled only by filter.
     */
    public final HashMap<String, HashSet<DzhNewStockInfo>> calendarMap = new HashMap<>(10);
    public final ArrayList<DzhNewStockInfo> tradeList = new ArrayList<>(50);
    public final HashSet<DzhNewStockInfo> todayStocks = new HashSet<>();
    public final HashSet<String> wweekends = new HashSet<>(4);

    public final String strToday;
    public final String strLastday;
    public final ArrayList<String> calendarKeys = new ArrayList<>(14);

    /**
     * Replaced outright by the setter; the getters return the live lists, not copies.
     */
    private List<DzhNewStockInfo> allInfos = new ArrayList<>();
    private List<DzhNewStockInfo> afterTodayInfos = new ArrayList<>();

    public NewStockResult(String today, String strLastday) {
        strToday = today;
        this.strLastday = strLastday;
        afterTodayInfos.clear();
    }

    /**
     * One record can reach todayStocks up to three times and land under several calendar dates.
     * The sets drop repeats according to DzhNewStockInfo's equals and hashCode.
     */
    public void filter(NewStockResult ret, DzhNewStockInfo info, String today) {

        //申购日等于今天则加入今日新股，晚于今天则按日期加入日历
        String date1 = info.BuyDate;
        if (date1 != null && date1.equals(today)) {
            ret.todayStocks.add(info);
        } else if (!TextUtils.isEmpty(date1) && date1.compareTo(today) >= 0) {
            HashSet<DzhNewStockInfo> dayStocks = ret.calendarMap.get(date1);
            if (null == dayStocks) {
                dayStocks = new HashSet<>();
                // A set is created the first time its date is seen, so every key in calendarMap
                // maps to a nonempty set.
                ret.calendarMap.put(date1, dayStocks);
            }
            //申购信息
            dayStocks.add(info.copy());
            //获取今日之后的新股信息
            afterTodayInfos.add(info);
        }

        //上市日等于今天则加入今日新股，晚于今天则按日期加入日历
        String date2 = info.TradeDate;
        if (date2 != null && date2.equals(today)) {
            ret.todayStocks.add(info);
        } else if (!TextUtils.isEmpty(date2) && date2.compareTo(today) >= 0) {
            HashSet<DzhNewStockInfo> dayStocks = ret.calendarMap.get(date2);
            if (null == dayStocks) {
                dayStocks = new HashSet<>();
                ret.calendarMap.put(date2, dayStocks);
            }
            dayStocks.add(info.copy());
        }

        //发布日等于今天则加入今日新股，晚于今天则按日期加入日历
        String date3 = info.PubDate;
        if (date3 != null && date3.equals(today)) {
            ret.todayStocks.add(info);
        } else if (!TextUtils.isEmpty(date3) && date3.compareTo(today) >= 0) {
            HashSet<DzhNewStockInfo> dayStocks = ret.calendarMap.get(date3);
            if (null == dayStocks) {
                dayStocks = new HashSet<>();
                ret.calendarMap.put(date3, dayStocks);
            }
            dayStocks.add(info.copy());
        }
    }


    public List<DzhNewStockInfo> getAllInfos() {
        return allInfos;
    }

    public void setAllInfos(List<DzhNewStockInfo> allInfos) {
        this.allInfos = allInfos;
    }

    public List<DzhNewStockInfo> getAfterTodayInfos() {
        return afterTodayInfos;
    }

    public void setAfterTodayInfos(List<DzhNewStockInfo> afterTodayInfos) {
        this.afterTodayInfos = afterTodayInfos;
    }
}
