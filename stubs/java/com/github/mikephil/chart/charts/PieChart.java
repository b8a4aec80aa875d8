// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.chart.data.PieData;
import com.github.mikephil.chart.data.PieDataSet;
import com.github.mikephil.chart.data.PieEntry;
import com.github.mikephil.chart.highlight.Highlight;
import com.github.mikephil.chart.utils.Dp;

import java.util.List;

/** A pie: one slice per entry, in the data set's colors, with an optional hole and center text. */
public class PieChart extends Chart<PieData> {
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = Dp.px(12f);
    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawSlicesUnderHole;
    private boolean mRotateEnabled = true;
    private float mRotationAngle = 270f;
    private float mDragDecelerationFrictionCoef = 0.9f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * The radius is stored, but onDraw never draws a translucent ring around the hole, unlike
     * MPAndroidChart, which draws one at this percentage of the radius.
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = Dp.px(sizeDp);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * The flag is stored, but onDraw never draws entry labels, unlike MPAndroidChart, which writes
     * each entry's label on its slice when this is on.
     */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /**
     * The flag is stored, but onDraw never reads it, unlike MPAndroidChart, which uses it to draw
     * the slices under the hole area.
     */
    public void setDrawSlicesUnderHole(boolean enabled) {
        mDrawSlicesUnderHole = enabled;
    }

    /**
     * The flag is stored, but dragging never rotates this pie because onTouchEvent only handles
     * taps, unlike MPAndroidChart, which lets a drag turn the chart when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from the right. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * The coefficient is stored without any range check and nothing reads it, unlike
     * MPAndroidChart, which keeps it between 0 and 0.999 and uses it to slow a flung rotation.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    @Override
    protected void calculateOffsets() {
        float off = Dp.px(8f);
        mContent.set(off + mExtraLeft, off + mExtraTop, getWidth() - off - mExtraRight, getHeight() - off - mExtraBottom);
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (PieEntry e : set.getValues()) {
            sum += Math.abs(e.getY());
        }
        return sum;
    }

    private float radius(PieDataSet set) {
        float r = Math.min(mContent.width(), mContent.height()) / 2f;
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE && set.isDrawValuesEnabled();
        return outside ? r * 0.7f : r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty() || !mHighlightPerTapEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PieDataSet set = mData.getDataSet();
            float cx = mContent.centerX(), cy = mContent.centerY();
            float dist = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
            int index = -1;
            if (dist <= radius(set)) {
                float angle = (float) ((Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx)) - mRotationAngle + 720) % 360);
                float sum = total(set), start = 0f;
                List<PieEntry> entries = set.getValues();
                for (int i = 0; i < entries.size(); i++) {
                    float sweep = sum == 0 ? 0 : Math.abs(entries.get(i).getY()) / sum * 360f;
                    if (angle >= start && angle < start + sweep) {
                        index = i;
                        break;
                    }
                    start += sweep;
                }
            }
            Highlight h = index < 0 ? null : new Highlight(index, set.getValues().get(index).getY(), 0);
            highlightValue(h == null || h.equalTo(mHighlight) ? null : h, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawFrame(canvas)) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float r = radius(set);
        float cx = mContent.centerX(), cy = mContent.centerY();
        float sum = total(set), start = mRotationAngle;
        List<PieEntry> entries = set.getValues();
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = sum == 0 ? 0 : Math.abs(e.getY()) / sum * 360f;
            float shift = mHighlight != null && (int) mHighlight.getX() == i ? set.getSelectionShift() : 0f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - r - shift, cy - r - shift, cx + r + shift, cy + r + shift),
                    start + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, mPaint);
            if (set.isDrawValuesEnabled() && sweep > 0) {
                drawValue(canvas, set, e, sum, start + sweep / 2f, cx, cy, r);
            }
            start += sweep;
        }
        if (mDrawHole && mHoleRadiusPercent > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * mHoleRadiusPercent / 100f, mPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(mCenterTextSize);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = mCenterText.toString().split("\n");
            float y = cy - (lines.length - 1) * mCenterTextSize * 0.6f + mCenterTextSize / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mTextPaint);
                y += mCenterTextSize * 1.2f;
            }
        }
    }

    private void drawValue(Canvas canvas, PieDataSet set, PieEntry e, float sum, float angle, float cx, float cy, float r) {
        float value = mUsePercentValues && sum != 0 ? Math.abs(e.getY()) / sum * 100f : e.getY();
        String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(Dp.px(set.getValueTextSize()));
        if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            float p1 = r * set.getValueLinePart1OffsetPercentage() / 100f;
            float p2 = p1 + r * set.getValueLinePart1Length();
            float endX = cx + cos * p2 + (cos >= 0 ? 1 : -1) * r * set.getValueLinePart2Length();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getValueLineWidth());
            mPaint.setColor(set.getValueLineColor());
            canvas.drawLine(cx + cos * p1, cy + sin * p1, cx + cos * p2, cy + sin * p2, mPaint);
            canvas.drawLine(cx + cos * p2, cy + sin * p2, endX, cy + sin * p2, mPaint);
            mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(text, endX, cy + sin * p2 + mTextPaint.getTextSize() / 3f, mTextPaint);
        } else {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, cx + cos * r * 0.7f, cy + sin * r * 0.7f, mTextPaint);
        }
    }
}
