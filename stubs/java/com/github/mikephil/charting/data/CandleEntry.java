// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One candle: high, low, open and close at an x index. A candle may carry a buy/sell mark and a
 * nine-turn mark (drawable resources, -1 or 0 for none) that the chart draws beside it.
 */
public class CandleEntry extends Entry {
    private float mShadowHigh;
    private float mShadowLow;
    private float mOpen;
    private float mClose;
    private boolean mFlag;
    private Drawable mMark;
    private Drawable mNineTurn;
    private int mSign;

    public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close) {
        super((shadowH + shadowL) / 2f, xIndex);
        mShadowHigh = shadowH;
        mShadowLow = shadowL;
        mOpen = open;
        mClose = close;
    }

    /** An x position with the candle's values: the x position is rounded to its x index. */
    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        this(Math.round(x), shadowH, shadowL, open, close);
    }

    public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close, boolean flag) {
        this(xIndex, shadowH, shadowL, open, close);
        mFlag = flag;
    }

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, boolean flag) {
        this(Math.round(x), shadowH, shadowL, open, close, flag);
    }

    public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close, boolean flag,
                       Context context, int markRes, int sign, int nineTurnResId) {
        this(xIndex, shadowH, shadowL, open, close, flag);
        mSign = sign;
        if (context != null && markRes > 0) {
            mMark = context.getResources().getDrawable(markRes);
        }
        if (context != null && nineTurnResId > 0) {
            mNineTurn = context.getResources().getDrawable(nineTurnResId);
        }
    }

    public float getHigh() {
        return mShadowHigh;
    }

    public float getLow() {
        return mShadowLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }

    public Drawable getMark() {
        return mMark;
    }

    public Drawable getNineTurn() {
        return mNineTurn;
    }
}
