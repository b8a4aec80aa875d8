/*
 * Carries a chart kind as an int that is meant to be one of the constants below. The constructor
 * stores any int without checking it, and type stays publicly writable.
 */
package com.obsarex.uikit.events;

public class ChartEvent {

    public static final int MIN = 0;
    public static final int SELL = 1;
    public static final int TICK = 2;
    public static final int KLINE = 3;
    public static final int L2STAT = 4;
    public static final int MACD = 5;
    public static final int KDJ = 6;
    public static final int RSI = 7;
    public static final int BOLL = 8;

    public int type;

    public ChartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
