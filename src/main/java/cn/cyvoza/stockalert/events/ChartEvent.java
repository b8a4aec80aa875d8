/*
 * Event that names a chart line, indicator or arrow variant by an integer type code; the constants
 * are numbered consecutively from 0 to 19.
 */
package cn.cyvoza.stockalert.events;

/**
 * 标准版各个分时图线条
 */

public class ChartEvent {

    public static final int MIN = 0;
    public static final int SELL = 1;
    public static final int TICK = 2;
    public static final int KLINE = 3;
    public static final int L2STAT = 4;


    //指标
    public static final int MACD = 5;
    public static final int KDJ = 6;
    public static final int RSI = 7;
    public static final int BOLL = 8;
    public static final int BIAS = 9;
    public static final int CCI = 10;
    public static final int DAY = 11;


    //箭头
    public static final int ARROW_MACD = 12;
    public static final int ARROW_KDJ = 13;
    public static final int ARROW_RSI = 14;
    public static final int ARROW_BOLL = 15;
    public static final int ARROW_Zinjin = 16;
    public static final int MIN_FLASH = 17;
    public static final int ARROW_WEEK = 18;
    public static final int ARROW_MONTH = 19;
    /**
     * Public and mutable, so a receiver can read it directly or through getType; it accepts any
     * int, not only the listed constants.
     */
    public int type;

    public ChartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
