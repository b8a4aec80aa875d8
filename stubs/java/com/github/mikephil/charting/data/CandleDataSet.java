// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** Candles: a shadow line from low to high and a body from open to close. */
public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {
    private float mShadowWidth = 3f;
    private float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle = false;
    private int mIncreasingColor = -1;
    private int mDecreasingColor = -1;
    private int mNeutralColor = -1;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private boolean mShowCandleBar = true;
    private List<Boolean> mExtraData;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected float lowOf(CandleEntry e) {
        return Math.min(Math.min(e.getLow(), e.getHigh()), Math.min(e.getOpen(), e.getClose()));
    }

    @Override
    protected float highOf(CandleEntry e) {
        return Math.max(Math.max(e.getLow(), e.getHigh()), Math.max(e.getOpen(), e.getClose()));
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    /** In dp, as the callers give it. */
    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    /** The part of each slot, 0 to 0.45 a side, left empty beside the body. */
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setBarSpace(float space) {
        mBarSpace = Math.max(0f, Math.min(0.45f, space));
    }

    /** The shadow line is drawn in the candle's color either way. */
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getNeutralColor() {
        return mNeutralColor;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    /** false draws only the shadow line of each candle. */
    public boolean isShowCandleBar() {
        return mShowCandleBar;
    }

    public void setShowCandleBar(boolean show) {
        mShowCandleBar = show;
    }

    /** Per-candle flags that the callers keep with the set. */
    public List<Boolean> getExtraData() {
        return mExtraData;
    }

    public void setExtraData(List<Boolean> extraData) {
        mExtraData = extraData;
    }

    /** The color of one candle: its own color if colors were given per candle, else by direction. */
    public int candleColor(CandleEntry e, int index) {
        if (getColors().size() > 1) {
            return getColor(index);
        }
        if (e.getClose() > e.getOpen() && mIncreasingColor != -1) return mIncreasingColor;
        if (e.getClose() < e.getOpen() && mDecreasingColor != -1) return mDecreasingColor;
        if (e.getClose() == e.getOpen() && mNeutralColor != -1) return mNeutralColor;
        return getColor(index);
    }
}
