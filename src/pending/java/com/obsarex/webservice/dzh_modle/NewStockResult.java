/*
 * Groups new-stock entries by date relative to a given today string. filter checks BuyDate,
 * TradeDate and PubDate in turn. A date equal to today puts the stock itself into todayStocks. A
 * later non-empty date puts a copy into the calendarMap set for that date, and earlier dates are
 * ignored, so one stock can land in several buckets.
 */
package com.obsarex.webservice.dzh_modle;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NewStockResult implements Serializable{

    public final HashMap<String, HashSet<DzhNewStockInfo>> calendarMap = new HashMap<>(10);
    public final ArrayList<DzhNewStockInfo> tradeList = new ArrayList<>(50);
    public final HashSet<DzhNewStockInfo> todayStocks = new HashSet<>();
    public final HashSet<String> wweekends = new HashSet<>(4);   //周末日期
    public final ArrayList<String> calendarKeys = new ArrayList<>(14);
    public final String strToday,strLastday;

    public NewStockResult(String strToday,String strLastday){
        this.strToday = strToday;
        this.strLastday = strLastday;
    }

    /**
     * Writes into the result argument and compares against the strToday argument, not this
     * object's fields. All three dates must be non-null, because equals is called on them
     * directly.
     */
    public void filter(NewStockResult result,DzhNewStockInfo stock,String strToday){

        String BuyDate = stock.BuyDate;
        if(BuyDate.equals(strToday)){

            result.todayStocks.add(stock);

        }else if(!TextUtils.isEmpty(BuyDate)&&(BuyDate.compareTo(strToday)>=0)){

            HashSet<DzhNewStockInfo> set = result.calendarMap.get(BuyDate);
            if (set == null) {
                set = new HashSet<>();
                result.calendarMap.put(BuyDate, set);
            }
            set.add(stock.copy());

        }

        String TradeDate = stock.TradeDate;
        if(TradeDate.equals(strToday)){

            result.todayStocks.add(stock);

        }else if(!TextUtils.isEmpty(TradeDate)&&(TradeDate.compareTo(strToday)>=0)){

            HashSet<DzhNewStockInfo> set = result.calendarMap.get(TradeDate);
            if (set == null) {
                set = new HashSet<>();
                result.calendarMap.put(TradeDate, set);
            }
            set.add(stock.copy());

        }


        String PubDate = stock.PubDate;
        if(PubDate.equals(strToday)){

            result.todayStocks.add(stock);

        }else if(!TextUtils.isEmpty(PubDate)&&(PubDate.compareTo(strToday)>=0)){

            HashSet<DzhNewStockInfo> set = result.calendarMap.get(PubDate);
            if (set == null) {
                set = new HashSet<>();
                result.calendarMap.put(PubDate, set);
            }
            set.add(stock.copy());

        }

    }

}
