// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.chart.components.LimitLine;
import com.github.mikephil.chart.components.XAxis;
import com.github.mikephil.chart.components.YAxis;
import com.github.mikephil.chart.data.CandleDataSet;
import com.github.mikephil.chart.data.CandleEntry;
import com.github.mikephil.chart.data.ChartData;
import com.github.mikephil.chart.data.DataSet;
import com.github.mikephil.chart.data.Entry;
import com.github.mikephil.chart.data.LineDataSet;
import com.github.mikephil.chart.highlight.Highlight;
import com.github.mikephil.chart.interfaces.datasets.IDataSet;
import com.github.mikephil.chart.listener.ChartTouchListener.ChartGesture;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with x values across and two y axes: grid, limit lines, candles and lines drawn plainly.
 * Charts bound to it show the same selection when a gesture selects a value.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    /**
     * Each draw works out both y axes and the x range from all of the data, with no viewport
     * matrix. Unlike the library, this stub never zooms or pans. A tap only selects a value, and
     * other gestures are only reported to the gesture listener.
     */
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The double-tap zoom and scale flags are only stored: no gesture here zooms, while the
     * library zooms on double tap and on pinch when these are on.
     */
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground;
    private boolean mCustomViewPort;
    private float mOffLeft, mOffTop, mOffRight, mOffBottom;
    private final List<BarLineChartBase<?>> mBound = new ArrayList<>();
    private final GestureDetector mGestureDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new Gestures());
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPort = true;
        mOffLeft = left;
        mOffTop = top;
        mOffRight = right;
        mOffBottom = bottom;
        calculateOffsets();
    }

    /** A chart that shows the same x range as this one. */
    public void setBinderChar(BarLineChartBase<?> chart) {
        if (chart != null && chart != this && !mBound.contains(chart)) {
            mBound.add(chart);
        }
    }

    @Override
    protected void calculateOffsets() {
        if (mCustomViewPort) {
            mContent.set(mOffLeft, mOffTop, getWidth() - mOffRight, getHeight() - mOffBottom);
        } else {
            float pad = mTextPaint.getTextSize() * 1.5f;
            mContent.set(pad + mExtraLeft, pad + mExtraTop, getWidth() - pad - mExtraRight, getHeight() - pad - mExtraBottom);
        }
    }

    private float[] xRange() {
        float[] data = mData == null ? null : mData.getXRange();
        float min = data == null ? 0f : data[0];
        float max = data == null ? 1f : data[1];
        mXAxis.calculate(min, max);
        return new float[]{mXAxis.mAxisMinimum, mXAxis.mAxisMaximum};
    }

    protected float xPixel(float x) {
        float[] r = xRange();
        return mContent.left + (x - r[0]) / (r[1] - r[0]) * mContent.width();
    }

    protected float xValueAt(float px) {
        float[] r = xRange();
        return r[0] + (px - mContent.left) / mContent.width() * (r[1] - r[0]);
    }

    protected float yPixel(float y, YAxis axis) {
        return mContent.bottom - (y - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum) * mContent.height();
    }

    private YAxis axis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** The value under the touch: its x, and the data set whose point lies closest. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        float xv = Math.round(xValueAt(x));
        List<IDataSet<? extends Entry>> sets = mData.allSets();
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        Entry bestEntry = null;
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(xv);
            if (e == null) continue;
            float dist = Math.abs(yPixel(e.getY(), axis(set.getAxisDependency())) - y);
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
                bestEntry = e;
            }
        }
        return best < 0 ? null : new Highlight(bestEntry.getX(), bestEntry.getY(), best);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawFrame(canvas)) {
            return;
        }
        for (YAxis a : new YAxis[]{mAxisLeft, mAxisRight}) {
            float[] r = mData.getYRange(a.getAxisDependency());
            if (r == null) r = mData.getYRange(a == mAxisLeft ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT);
            if (r == null) r = new float[]{0f, 1f};
            a.calculate(r[0], r[1]);
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(mContent, mPaint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        canvas.save();
        canvas.clipRect(mContent);
        // Entry values are never written as text here, while the library draws them for a set when
        // drawing values is on.
        for (IDataSet<? extends Entry> set : mData.allSets()) {
            if (set instanceof CandleDataSet) {
                drawCandles(canvas, (CandleDataSet) set);
            } else if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set);
            }
        }
        canvas.restore();
        drawHighlight(canvas);
    }

    private void stroke(float width, int color, float[] dash) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(width);
        mPaint.setColor(color);
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0f));
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        float[] r = xRange();
        int parts = Math.max(1, mXAxis.getLabelCount() - 1);
        for (int i = 0; i <= parts; i++) {
            float x = mContent.left + mContent.width() * i / parts;
            if (mXAxis.isDrawGridLinesEnabled()) {
                stroke(mXAxis.getGridLineWidth(), mXAxis.getGridColor(), mXAxis.getGridDash());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        stroke(mXAxis.getAxisLineWidth(), mXAxis.getAxisLineColor(), null);
        XAxis.XAxisPosition p = mXAxis.getPosition();
        if (p != XAxis.XAxisPosition.BOTTOM) canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mPaint);
        if (p != XAxis.XAxisPosition.TOP) canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        mPaint.setPathEffect(null);
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.getTypeface() != null) mTextPaint.setTypeface(mXAxis.getTypeface());
        if (!mXAxis.isDrawLabelsEnabled()) return;
        for (int i = 0; i < parts; i++) {
            float value = r[0] + (r[1] - r[0]) * (i + 0.5f) / parts;
            float x = mContent.left + mContent.width() * (i + 0.5f) / parts;
            String label = mXAxis.getFormattedLabel(value);
            canvas.drawText(label, x, mContent.bottom - 4f, mTextPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis a) {
        if (!a.isEnabled()) return;
        boolean left = a.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] values = a.labelValues();
        if (a.isDrawGridLinesEnabled()) {
            stroke(a.getGridLineWidth(), a.getGridColor(), a.getGridDash());
            for (float v : values) {
                float y = yPixel(v, a);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        stroke(a.getAxisLineWidth(), a.getAxisLineColor(), null);
        float edge = left ? mContent.left : mContent.right;
        if (a.isDrawAxisLineEnabled()) canvas.drawLine(edge, mContent.top, edge, mContent.bottom, mPaint);
        for (LimitLine l : a.getLimitLines()) {
            float y = yPixel(l.getLimit(), a);
            stroke(l.getLineWidth(), l.getLineColor(), l.getDash());
            Path path = new Path();
            path.moveTo(mContent.left, y);
            path.lineTo(mContent.right, y);
            canvas.drawPath(path, mPaint);
        }
        mPaint.setPathEffect(null);
        if (!a.isDrawLabelsEnabled()) return;
        mTextPaint.setTextSize(a.getTextSize());
        if (a.getTypeface() != null) mTextPaint.setTypeface(a.getTypeface());
        boolean inside = a.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        mTextPaint.setTextAlign(left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? (inside ? edge + a.getXOffset() : edge - a.getXOffset()) : (inside ? edge - a.getXOffset() : edge + a.getXOffset());
        for (int i = 0; i < values.length; i++) {
            mTextPaint.setColor(a.getTextColor(i));
            float y = yPixel(values[i], a);
            y = Math.min(mContent.bottom - 2f, Math.max(mContent.top + mTextPaint.getTextSize(), y + mTextPaint.getTextSize() / 3f));
            canvas.drawText(a.getFormattedLabel(values[i]), x, y, mTextPaint);
        }
    }

    private float slotWidth() {
        float[] r = xRange();
        return mContent.width() / Math.max(1f, r[1] - r[0] + 1f);
    }

    private void drawCandles(Canvas canvas, CandleDataSet set) {
        YAxis a = axis(set.getAxisDependency());
        float half = slotWidth() * (1f - 2f * set.getBarSpace()) / 2f;
        List<CandleEntry> entries = set.getValues();
        for (int i = 0; i < entries.size(); i++) {
            CandleEntry e = entries.get(i);
            float x = xPixel(e.getX());
            stroke(set.getShadowWidth(), set.getColor(i), null);
            canvas.drawLine(x, yPixel(e.getHigh(), a), x, yPixel(e.getLow(), a), mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            float open = yPixel(e.getOpen(), a), close = yPixel(e.getClose(), a);
            canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(Math.max(open, close), Math.min(open, close) + 1f), mPaint);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        YAxis a = axis(set.getAxisDependency());
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) return;
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = xPixel(entries.get(i).getX()), y = yPixel(entries.get(i).getY(), a);
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        if (set.isDrawFilledEnabled() && set.getFillDrawable() != null) {
            Path fill = new Path(path);
            fill.lineTo(xPixel(entries.get(entries.size() - 1).getX()), mContent.bottom);
            fill.lineTo(xPixel(entries.get(0).getX()), mContent.bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            set.getFillDrawable().setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
            set.getFillDrawable().draw(canvas);
            canvas.restore();
        }
        stroke(set.getLineWidth(), set.getColor(), null);
        canvas.drawPath(path, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                // Circles take the line color and a radius of twice the line width; the library
                // draws them with the set's circle colors and circle radius.
                canvas.drawCircle(xPixel(e.getX()), yPixel(e.getY(), a), set.getLineWidth() * 2f, mPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) return;
        List<IDataSet<? extends Entry>> sets = mData.allSets();
        if (mHighlight.getDataSetIndex() >= sets.size()) return;
        IDataSet<? extends Entry> set = sets.get(mHighlight.getDataSetIndex());
        Entry e = set.getEntryForXValue(mHighlight.getX());
        if (e == null || !(set instanceof DataSet)) return;
        DataSet<?> ds = (DataSet<?>) set;
        stroke(ds.getHighlightLineWidth(), ds.getHighLightColor(), null);
        float x = xPixel(e.getX());
        // The vertical highlight line is always drawn here; the library draws it only when the
        // set's vertical highlight indicator is enabled.
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        if (ds.isHorizontalHighlightIndicatorEnabled()) {
            float y = yPixel(e.getY(), axis(set.getAxisDependency()));
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
        }
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
            if (mHighlightPerTapEnabled) {
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                highlightValue(h == null || h.equalTo(mHighlight) ? null : h, true);
                for (BarLineChartBase<?> chart : mBound) {
                    chart.highlightValue(mHighlight == null ? null : chart.getHighlightByTouchPoint(e.getX(), e.getY()), false);
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) mGestureListener.onChartDoubleTapped(e);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
        }

        /**
         * Drags and flings are only reported to the gesture listener. The library pans a zoomed
         * chart on drag and keeps it moving after a fling when drag deceleration is on.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mLastGesture = ChartGesture.DRAG;
            if (mGestureListener != null) mGestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastGesture = ChartGesture.FLING;
            if (mGestureListener != null) mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            return true;
        }
    }
}
