// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.chart.interfaces.datasets.ILineDataSet;
import com.github.mikephil.chart.utils.Dp;

import java.util.List;

/** Entries joined into one line, optionally filled below. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float mLineWidth = Dp.px(1f);
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /** In dp, as the callers give it. */
    public void setLineWidth(float width) {
        mLineWidth = Dp.px(Math.max(0.2f, Math.min(10f, width)));
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }
}
