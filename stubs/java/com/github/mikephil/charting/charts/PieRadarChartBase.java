// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

/** A round chart: the values lie around its center, one x index each. */
public abstract class PieRadarChartBase<T extends ChartData<?>> extends Chart<T> {
    protected boolean mRotateEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    @Override
    public void calculateOffsets() {
        float off = mMinOffset;
        mViewPortHandler.restrainViewPort(off + mExtraLeft, off + mExtraTop, off + mExtraRight, off + mExtraBottom);
    }

    public PointF getCenter() {
        return new PointF(getContentRect().centerX(), getContentRect().centerY());
    }

    public float getRadius() {
        return Math.min(getContentRect().width(), getContentRect().height()) / 2f;
    }

    /** The angle of a point around the center, clockwise from the right, 0 to 360. */
    protected float angleOf(float x, float y) {
        PointF c = getCenter();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        return (float) ((angle + 360) % 360);
    }

    /** The x index under an angle. */
    protected abstract int indexForAngle(float angle);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled) {
            PointF c = getCenter();
            float dist = (float) Math.hypot(event.getX() - c.x, event.getY() - c.y);
            int index = dist > getRadius() ? -1 : indexForAngle(angleOf(event.getX(), event.getY()));
            Highlight h = index < 0 ? null : new Highlight(index, 0);
            highlightValue(h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0])) ? null : h, true);
        }
        return true;
    }
}
