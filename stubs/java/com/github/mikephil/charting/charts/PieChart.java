// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** A pie: one slice per entry, in the data set's colors, with an optional hole and center text. */
public class PieChart extends PieRadarChartBase<PieData> {
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = Utils.convertDpToPixel(12f);
    private boolean mUsePercentValues = false;
    private boolean mDrawSliceText = true;
    private boolean mDrawSlicesUnderHole = false;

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
     * This stub keeps the value but draws no transparent circle. MPAndroidChart draws a
     * half-transparent ring of this radius around the hole.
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
        mCenterTextSize = Utils.convertDpToPixel(sizeDp);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * This stub ignores the flag and never draws slice labels. In MPAndroidChart the flag turns
     * each slice's x label on or off.
     */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        mDrawSlicesUnderHole = enabled;
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (Entry e : set.getYVals()) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    @Override
    protected int indexForAngle(float angle) {
        PieDataSet set = mData.getDataSet();
        float sum = total(set), start = 270f;
        List<Entry> entries = set.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum == 0 ? 0 : Math.abs(entries.get(i).getVal()) / sum * 360f;
            float from = (start + 360f) % 360f;
            float rel = (angle - from + 360f) % 360f;
            if (rel < sweep) {
                return entries.get(i).getXIndex();
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawFrame(canvas)) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float r = getRadius();
        float cx = getCenter().x, cy = getCenter().y;
        float sum = total(set), start = 270f;
        List<Entry> entries = set.getYVals();
        Highlight h = valuesToHighlight() ? mIndicesToHighlight[0] : null;
        mLinePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = sum == 0 ? 0 : Math.abs(e.getVal()) / sum * 360f;
            float shift = h != null && h.getXIndex() == e.getXIndex() ? set.getSelectionShift() : 0f;
            mLinePaint.setColor(set.getColor(i));
            RectF oval = new RectF(cx - r - shift, cy - r - shift, cx + r + shift, cy + r + shift);
            canvas.drawArc(oval, start + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, mLinePaint);
            if (set.isDrawValuesEnabled() && sweep > 0) {
                double mid = Math.toRadians(start + sweep / 2f);
                String text = mUsePercentValues ? String.format("%.1f %%", Math.abs(e.getVal()) / sum * 100f) : String.valueOf(e.getVal());
                if (set.getValueFormatter() != null) {
                    text = set.getValueFormatter().getFormattedValue(mUsePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal(), e, 0, mViewPortHandler);
                }
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + (float) Math.cos(mid) * r * 0.7f, cy + (float) Math.sin(mid) * r * 0.7f, mTextPaint);
            }
            start += sweep;
        }
        if (mDrawHole && mHoleRadiusPercent > 0) {
            mLinePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * mHoleRadiusPercent / 100f, mLinePaint);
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
        // This stub draws only a custom legend. MPAndroidChart otherwise builds a legend from the
        // slices' colors and x labels.
        if (mLegend.getCustomLabels() != null) {
            drawLegend(canvas, mLegend.getCustomColors(), mLegend.getCustomLabels());
        }
    }
}
