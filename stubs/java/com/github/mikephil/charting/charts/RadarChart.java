// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/** A radar: one spoke per x label, a web of rings, and one polygon per data set. */
public class RadarChart extends PieRadarChartBase<RadarData> {
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    /**
     * This stub stores both web line widths as given. MPAndroidChart converts them from dp to
     * pixels.
     */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /**
     * This stub never draws fewer than three spokes, even with one or two x labels. MPAndroidChart
     * draws exactly one spoke per x label.
     */
    private int spokes() {
        return Math.max(3, mData.getXValCount());
    }

    @Override
    protected int indexForAngle(float angle) {
        float slice = 360f / spokes();
        return (int) (((angle + 90f + slice / 2f) % 360f) / slice);
    }

    private float[] point(int index, float value) {
        float r = getRadius() * 0.8f * Math.max(0f, (value - mYAxis.mAxisMinimum) / mYAxis.mAxisRange);
        double angle = Math.toRadians(index * 360f / spokes() - 90f);
        return new float[]{getCenter().x + (float) Math.cos(angle) * r, getCenter().y + (float) Math.sin(angle) * r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawFrame(canvas)) {
            return;
        }
        mYAxis.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        int n = spokes();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mWebColor);
        mLinePaint.setAlpha(mWebAlpha);
        mLinePaint.setStrokeWidth(mWebLineWidth);
        for (int i = 0; i < n; i++) {
            float[] p = point(i, mYAxis.mAxisMaximum);
            canvas.drawLine(getCenter().x, getCenter().y, p[0], p[1], mLinePaint);
        }
        mLinePaint.setColor(mWebColorInner);
        mLinePaint.setAlpha(mWebAlpha);
        mLinePaint.setStrokeWidth(mInnerWebLineWidth);
        float[] rings = mYAxis.labelValues();
        for (float v : rings) {
            Path ring = new Path();
            for (int i = 0; i < n; i++) {
                float[] p = point(i, v);
                if (i == 0) ring.moveTo(p[0], p[1]); else ring.lineTo(p[0], p[1]);
            }
            ring.close();
            canvas.drawPath(ring, mLinePaint);
        }
        mLinePaint.setAlpha(255);
        for (IRadarDataSet iset : mData.getDataSets()) {
            RadarDataSet set = (RadarDataSet) iset;
            Path path = new Path();
            List<Entry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                float[] p = point(entries.get(i).getXIndex(), entries.get(i).getVal());
                if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getFillColor());
                mLinePaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mLinePaint);
                mLinePaint.setAlpha(255);
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(set.getLineWidth());
            mLinePaint.setColor(set.getColor());
            canvas.drawPath(path, mLinePaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabels()) {
            mTextPaint.setTextSize(mXAxis.getTextSize());
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < mData.getXValCount(); i++) {
                float[] p = point(i, mYAxis.mAxisMaximum + mYAxis.mAxisRange * 0.12f);
                canvas.drawText(mData.getXVals().get(i), p[0], p[1] + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (valuesToHighlight()) {
            Highlight h = mIndicesToHighlight[0];
            Entry e = mData.getEntryForHighlight(h);
            if (e != null) {
                float[] p = point(e.getXIndex(), e.getVal());
                drawMarker(canvas, e, h, p[0], p[1]);
            }
        }
    }
}
