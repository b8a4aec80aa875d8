// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.data;

import com.github.mikephil.chart.utils.Dp;

import java.util.List;

/** Candles: a shadow line from low to high and a body from open to close. */
public class CandleDataSet extends DataSet<CandleEntry> {
    private float mShadowWidth = Dp.px(1f);
    private float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    /** In dp, as the callers give it. */
    public void setShadowWidth(float width) {
        mShadowWidth = Dp.px(width);
    }

    public float getBarSpace() {
        return mBarSpace;
    }

    public void setBarSpace(float space) {
        mBarSpace = Math.max(0f, Math.min(0.45f, space));
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }
}
