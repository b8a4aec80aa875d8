// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.StaringTag;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with x indexes across and two y axes. It draws grid, limit lines, bars, candles and
 * lines plainly, scrolls and zooms along x with the touch matrix, and shares that matrix with the
 * charts bound to it.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDrawBorders = false;
    private int mBorderColor = Color.BLACK;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mAutoScaleMinMaxEnabled = false;
    private boolean mDragDecelerationEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mTouchHighlightEnabled = false;
    private boolean mCustomViewPortEnabled = false;
    private float mOffLeft, mOffTop, mOffRight, mOffBottom;
    private float mDragOffsetY;
    private final List<BarLineChartBase<?>> mBoundCharts = new ArrayList<>();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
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
        mScaleDetector = new ScaleGestureDetector(context, new Pinch());
    }

    // ---- settings ----

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleXEnabled || mScaleYEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    /** Fits the y range to the entries in view on each draw. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /** A long press selects the value under the finger, and a drag then moves the selection. */
    public void setTouchHighlightEnabled(boolean enabled) {
        mTouchHighlightEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mOffLeft = left;
        mOffTop = top;
        mOffRight = right;
        mOffBottom = bottom;
        calculateOffsets();
    }

    /** Charts that scroll and zoom together with this one. */
    public void setBinderChar(BarLineChartBase<?> chart) {
        bind(chart);
    }

    public void setSubBinderChart(BarLineChartBase<?> chart) {
        bind(chart);
    }

    public void setThirdBinderChart(BarLineChartBase<?> chart) {
        bind(chart);
    }

    public void setFouthBinderChart(BarLineChartBase<?> chart) {
        bind(chart);
    }

    public void setFivthBinderChart(BarLineChartBase<?> chart) {
        bind(chart);
    }

    public void setSixthBinderChart(BarLineChartBase<?> chart) {
        bind(chart);
    }

    public void setSeventhBinderChart(BarLineChartBase<?> chart) {
        bind(chart);
    }

    public void setOtherBinderChart(BarLineChartBase<?> chart) {
        bind(chart);
    }

    /** Unbinds every chart bound to this one. */
    public void cancelBinderChar() {
        mBoundCharts.clear();
    }

    private void bind(BarLineChartBase<?> chart) {
        if (chart != null && chart != this && !mBoundCharts.contains(chart)) {
            mBoundCharts.add(chart);
        }
    }

    /** A vertical drag offset that the callers keep with the chart; the chart itself scrolls along x only. */
    public void setDragOffsetY(float offset) {
        mDragOffsetY = offset;
    }

    public float getDragOffsetY() {
        return mDragOffsetY;
    }

    /** The top of the left axis's drawn range. */
    public float getMaxVisibleY() {
        return mAxisLeft.mAxisMaximum;
    }

    /** The bottom of the left axis's drawn range. */
    public float getMinVisibleY() {
        return mAxisLeft.mAxisMinimum;
    }

    // ---- geometry ----

    @Override
    public void calculateOffsets() {
        float density = getResources().getDisplayMetrics().density;
        if (mCustomViewPortEnabled) {
            mViewPortHandler.restrainViewPort(mOffLeft, mOffTop, mOffRight, mOffBottom);
            return;
        }
        // MPAndroidChart converts its minimum offset from dp to pixels in full and also reserves
        // room for the legend when it is drawn outside the chart. This stub takes a third of the
        // converted offset and leaves no room for the legend. For example, a minimum offset of 15
        // at density 3 gives 15 px here, where the library gives 45.
        float min = mMinOffset * density / 3f;
        float left = min + mExtraLeft, right = min + mExtraRight;
        float top = min + mExtraTop, bottom = min + mExtraBottom;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabels() && mAxisLeft.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            left += labelWidth(mAxisLeft) + mAxisLeft.getXOffset();
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabels() && mAxisRight.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            right += labelWidth(mAxisRight) + mAxisRight.getXOffset();
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabels()) {
            float h = mXAxis.getTextSize() + mXAxis.getYOffset();
            XAxis.XAxisPosition p = mXAxis.getPosition();
            if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) bottom += h;
            if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) top += h;
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float labelWidth(YAxis axis) {
        mTextPaint.setTextSize(axis.getTextSize());
        // MPAndroidChart sizes an outside y axis by measuring its longest formatted label. This
        // stub measures a single string instead: the border label format if one is set, otherwise
        // a fixed seven-character sample, whatever the axis's real labels are.
        String sample = axis.getBorderLableFormat() != null ? axis.getBorderLableFormat() : "0000.00";
        return mTextPaint.measureText(sample);
    }

    /** The number of x slots: the x labels, or more if entries lie beyond them. */
    protected int xCount() {
        int count = mData == null ? 0 : mData.getXValCount();
        if (mData != null) {
            for (IDataSet<? extends Entry> set : mData.allSets()) {
                for (Entry e : set.getYVals()) {
                    count = Math.max(count, e.getXIndex() + 1);
                }
            }
        }
        return Math.max(1, count);
    }

    /** The pixel x of the middle of an x slot, after zoom and scroll. */
    public float xPixel(float xIndex) {
        RectF c = getContentRect();
        float base = c.left + (xIndex + 0.5f) / xCount() * c.width();
        return base * mViewPortHandler.getScaleX() + mViewPortHandler.getTransX();
    }

    /** The x slot under a pixel x. */
    public int xIndexAt(float px) {
        RectF c = getContentRect();
        float base = (px - mViewPortHandler.getTransX()) / mViewPortHandler.getScaleX();
        int index = (int) Math.floor((base - c.left) / c.width() * xCount());
        return Math.max(0, Math.min(xCount() - 1, index));
    }

    public int getLowestVisibleXIndex() {
        return xIndexAt(getContentRect().left);
    }

    public int getHighestVisibleXIndex() {
        return xIndexAt(getContentRect().right - 1f);
    }

    protected float yPixel(float value, YAxis axis) {
        RectF c = getContentRect();
        return c.bottom - (value - axis.mAxisMinimum) / axis.mAxisRange * c.height();
    }

    /** Zooms along x by scaleX about the pixel (x, y), and scrolls the bound charts alike. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = mViewPortHandler.setZoom(scaleX, scaleY, x, y);
        mViewPortHandler.refresh(m, this, false);
        calculateOffsets();
        postInvalidate();
        syncBound();
    }

    private void syncBound() {
        for (BarLineChartBase<?> chart : mBoundCharts) {
            chart.mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), chart, true);
        }
    }

    /** The value nearest to the touch: its x slot, and the data set whose point lies closest. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        int xIndex = xIndexAt(x);
        List<IDataSet<? extends Entry>> sets = mData.allSets();
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXIndex(xIndex);
            if (e == null) continue;
            float dist = Math.abs(yPixel(e.getVal(), getAxis(set.getAxisDependency())) - y);
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawFrame(canvas)) {
            return;
        }
        RectF c = getContentRect();
        int lo = getLowestVisibleXIndex(), hi = getHighestVisibleXIndex();
        computeAxis(mAxisLeft, lo, hi);
        computeAxis(mAxisRight, lo, hi);
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(mGridBackgroundColor);
            canvas.drawRect(c, mLinePaint);
        }
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawXAxis(canvas, lo, hi);
        drawLimitLines(canvas, true);
        canvas.save();
        canvas.clipRect(c);
        for (IDataSet<? extends Entry> set : setsInDrawOrder()) {
            if (!set.isVisible()) continue;
            YAxis axis = getAxis(set.getAxisDependency());
            if (set instanceof CandleDataSet) {
                drawCandles(canvas, (CandleDataSet) set, axis, lo, hi);
            } else if (set instanceof BarDataSet) {
                drawBars(canvas, (BarDataSet) set, axis, lo, hi);
            } else if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set, axis);
            }
        }
        canvas.restore();
        drawLimitLines(canvas, false);
        if (mDrawBorders) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(mBorderColor);
            canvas.drawRect(c, mLinePaint);
        }
        drawHighlights(canvas);
        drawLegend(canvas);
    }

    /** The data sets in the order they are drawn; CombinedChart puts them in its draw order. */
    protected List<IDataSet<? extends Entry>> setsInDrawOrder() {
        return mData.allSets();
    }

    private void computeAxis(YAxis axis, int lo, int hi) {
        float[] range = mAutoScaleMinMaxEnabled ? mData.getYRange(lo, hi, axis.getAxisDependency())
                : mData.getYRange(Integer.MIN_VALUE, Integer.MAX_VALUE, axis.getAxisDependency());
        if (range == null) {
            YAxis other = axis == mAxisLeft ? mAxisRight : mAxisLeft;
            range = mAutoScaleMinMaxEnabled ? mData.getYRange(lo, hi, other.getAxisDependency())
                    : mData.getYRange(Integer.MIN_VALUE, Integer.MAX_VALUE, other.getAxisDependency());
        }
        if (range == null) {
            range = new float[]{0f, 1f};
        }
        axis.calculate(range[0], range[1]);
    }

    private void applyDash(Paint paint, float[] dash) {
        paint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0f));
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) return;
        RectF c = getContentRect();
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float edge = left ? c.left : c.right;
        mLinePaint.setStyle(Paint.Style.STROKE);
        float[] values = axis.labelValues();
        if (axis.isDrawGridLines()) {
            mLinePaint.setColor(axis.getGridColor());
            mLinePaint.setStrokeWidth(axis.getGridLineWidth());
            applyDash(mLinePaint, axis.getGridDash());
            for (float v : values) {
                float y = yPixel(v, axis);
                canvas.drawLine(c.left, y, c.right, y, mLinePaint);
            }
            applyDash(mLinePaint, null);
        }
        if (axis.isDrawZeroLine() && axis.mAxisMinimum < 0 && axis.mAxisMaximum > 0) {
            mLinePaint.setColor(axis.getZeroLineColor());
            float y = yPixel(0f, axis);
            canvas.drawLine(c.left, y, c.right, y, mLinePaint);
        }
        if (axis.isDrawAxisLine()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            mLinePaint.setStrokeWidth(axis.getAxisLineWidth());
            canvas.drawLine(edge, c.top, edge, c.bottom, mLinePaint);
        }
        if (!axis.isDrawLabels()) return;
        mTextPaint.setTextSize(axis.getTextSize());
        if (axis.getTypeface() != null) mTextPaint.setTypeface(axis.getTypeface());
        boolean inside = axis.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        mTextPaint.setTextAlign(left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? (inside ? edge + axis.getXOffset() : edge - axis.getXOffset())
                : (inside ? edge - axis.getXOffset() : edge + axis.getXOffset());
        for (int i = 0; i < values.length; i++) {
            String label = axis.getFormattedLabel(values[i]);
            if (label == null) continue;
            mTextPaint.setColor(axis.getTextColor(i));
            float y = yPixel(values[i], axis);
            if (inside) {
                // inside labels sit above their line, and the bottom one above the bottom edge
                y = Math.max(c.top + mTextPaint.getTextSize(), y - 2f);
            } else {
                y += mTextPaint.getTextSize() / 3f;
            }
            canvas.drawText(label, x, y, mTextPaint);
        }
    }

    private void drawXAxis(Canvas canvas, int lo, int hi) {
        if (!mXAxis.isEnabled()) return;
        RectF c = getContentRect();
        List<String> values = mXAxis.getValues();
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isDrawAxisLine()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            mLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            XAxis.XAxisPosition p = mXAxis.getPosition();
            if (p != XAxis.XAxisPosition.BOTTOM && p != XAxis.XAxisPosition.BOTTOM_INSIDE) canvas.drawLine(c.left, c.top, c.right, c.top, mLinePaint);
            if (p != XAxis.XAxisPosition.TOP && p != XAxis.XAxisPosition.TOP_INSIDE) canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mLinePaint);
        }
        if (values.isEmpty()) return;
        // MPAndroidChart derives the x label skip from the measured label widths and the x zoom.
        // This stub, when labels-to-skip is negative, uses a quarter of the visible slots minus
        // one. For example, 20 visible slots give a skip of 4, so a label lands on every fifth
        // slot.
        int skip = mXAxis.getLabelsToSkip() >= 0 ? mXAxis.getLabelsToSkip() : Math.max(0, (hi - lo + 1) / 4 - 1);
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setColor(mXAxis.getTextColor());
        if (mXAxis.getTypeface() != null) mTextPaint.setTypeface(mXAxis.getTypeface());
        float y = c.bottom + mXAxis.getYOffset() + mXAxis.getTextSize();
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) y = c.top - mXAxis.getYOffset();
        if (!mXAxis.isAverageLabel()) {
            skip = Math.max(0, hi - lo - 1);
        }
        for (int i = lo; i <= hi && i < values.size(); i += skip + 1) {
            float x = xPixel(i);
            if (mXAxis.isDrawGridLines()) {
                mLinePaint.setColor(mXAxis.getGridColor());
                mLinePaint.setStrokeWidth(mXAxis.getGridLineWidth());
                canvas.drawLine(x, c.top, x, c.bottom, mLinePaint);
            }
            if (!mXAxis.isDrawLabels()) continue;
            String label = values.get(i);
            if (mXAxis.getValueFormatter() != null) {
                label = mXAxis.getValueFormatter().getXValue(label, i, mViewPortHandler);
            }
            if (label == null) continue;
            boolean first = i == lo, last = i + skip + 1 > hi;
            mTextPaint.setTextAlign((mXAxis.isAvoidFirstLastClipping() || mXAxis.isDrawBorderLable()) && first ? Paint.Align.LEFT
                    : (mXAxis.isAvoidFirstLastClipping() || mXAxis.isDrawBorderLable()) && last ? Paint.Align.RIGHT : Paint.Align.CENTER);
            float lx = mXAxis.isDrawBorderLable() && first ? c.left : mXAxis.isDrawBorderLable() && last ? c.right : x;
            canvas.drawText(label, lx, y, mTextPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behind) {
        RectF c = getContentRect();
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behind) continue;
            for (LimitLine l : axis.getLimitLines()) {
                float y = yPixel(l.getLimit(), axis);
                if (y < c.top - 1 || y > c.bottom + 1) continue;
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setColor(l.getLineColor());
                mLinePaint.setStrokeWidth(l.getLineWidth());
                applyDash(mLinePaint, l.getDash());
                Path path = new Path();
                path.moveTo(c.left, y);
                path.lineTo(c.right, y);
                canvas.drawPath(path, mLinePaint);
                applyDash(mLinePaint, null);
                if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                    mTextPaint.setTextSize(l.getTextSize());
                    mTextPaint.setColor(l.getTextColor());
                    boolean right = l.getLabelPosition().name().startsWith("RIGHT");
                    mTextPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    float ty = l.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_CENTER ? y + mTextPaint.getTextSize() / 3f
                            : l.getLabelPosition().name().endsWith("TOP") ? y - 4f : y + mTextPaint.getTextSize();
                    canvas.drawText(l.getLabel(), right ? c.right - 4f : c.left + 4f, ty, mTextPaint);
                }
            }
        }
    }

    private float slotWidth() {
        return getContentRect().width() / xCount() * mViewPortHandler.getScaleX();
    }

    private void drawBars(Canvas canvas, BarDataSet set, YAxis axis, int lo, int hi) {
        float w = slotWidth() * (1f - set.getBarSpace());
        float zero = yPixel(Math.max(axis.mAxisMinimum, Math.min(0f, axis.mAxisMaximum)), axis);
        mLinePaint.setStyle(Paint.Style.FILL);
        List<? extends Entry> entries = set.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.getXIndex() < lo - 1 || e.getXIndex() > hi + 1) continue;
            float x = xPixel(e.getXIndex());
            float y = yPixel(e.getVal(), axis);
            mLinePaint.setColor(set.getColor(i));
            canvas.drawRect(x - w / 2f, Math.min(y, zero), x + w / 2f, Math.max(y, zero), mLinePaint);
        }
    }

    private void drawCandles(Canvas canvas, CandleDataSet set, YAxis axis, int lo, int hi) {
        float slot = slotWidth();
        float half = slot * (1f - 2f * set.getBarSpace()) / 2f;
        List<CandleEntry> entries = set.getYVals();
        float mark = Utils.convertDpToPixel(12f);
        for (int i = 0; i < entries.size(); i++) {
            CandleEntry e = entries.get(i);
            if (e.getXIndex() < lo - 1 || e.getXIndex() > hi + 1) continue;
            int color = set.candleColor(e, i);
            float x = xPixel(e.getXIndex());
            float high = yPixel(e.getHigh(), axis), low = yPixel(e.getLow(), axis);
            float open = yPixel(e.getOpen(), axis), close = yPixel(e.getClose(), axis);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(set.getShadowWidth());
            mLinePaint.setColor(color);
            canvas.drawLine(x, high, x, low, mLinePaint);
            if (set.isShowCandleBar()) {
                mLinePaint.setColor(color);
                mLinePaint.setStyle(e.getClose() > e.getOpen() ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
                canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(Math.max(open, close), Math.min(open, close) + 1f), mLinePaint);
            }
            drawMark(canvas, e.getMark(), x, Math.max(high, low) + 2f, mark);
            drawMark(canvas, e.getNineTurn(), x, Math.min(high, low) - 2f - mark, mark);
        }
    }

    private static void drawMark(Canvas canvas, Drawable d, float x, float top, float size) {
        if (d == null) return;
        d.setBounds((int) (x - size / 2f), (int) top, (int) (x + size / 2f), (int) (top + size));
        d.draw(canvas);
    }

    private void drawLine(Canvas canvas, LineDataSet set, YAxis axis) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) return;
        Path path = new Path();
        RectF c = getContentRect();
        float firstX = 0, lastX = 0, prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xPixel(e.getXIndex()), y = yPixel(e.getVal(), axis);
            if (i == 0) {
                path.moveTo(x, y);
                firstX = x;
            } else {
                if (set.isDrawSteppedEnabled()) path.lineTo(x, prevY);
                path.lineTo(x, y);
            }
            prevY = y;
            lastX = x;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(lastX, c.bottom);
            fill.lineTo(firstX, c.bottom);
            fill.close();
            if (set.getFillDrawable() != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.getFillDrawable().setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                set.getFillDrawable().draw(canvas);
                canvas.restore();
            } else {
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getFillColor());
                mLinePaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mLinePaint);
                mLinePaint.setAlpha(255);
            }
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(set.getLineWidth());
        mLinePaint.setColor(set.getColor());
        canvas.drawPath(path, mLinePaint);
        for (Entry e : entries) {
            float x = xPixel(e.getXIndex()), y = yPixel(e.getVal(), axis);
            if (set.isDrawCirclesEnabled()) {
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), mLinePaint);
            }
            if (set.isDrawTagEnabled() && e.getData() instanceof StaringTag) {
                drawTag(canvas, (StaringTag) e.getData(), x, y);
            }
        }
    }

    /** A theme tag: its name in a box above the point; the box is written back into the tag. */
    private void drawTag(Canvas canvas, StaringTag tag, float x, float y) {
        if (!tag.isDrawTag() || tag.getName() == null) return;
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float w = mTextPaint.measureText(tag.getName()) + 8f, h = mTextPaint.getTextSize() + 8f;
        float left = Math.min(Math.max(getContentRect().left, x - w / 2f), getContentRect().right - w);
        float top = Math.max(getContentRect().top, y - h - 8f);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(tag.getState() > 0 ? Color.rgb(229, 57, 53) : Color.rgb(67, 160, 71));
        canvas.drawRect(left, top, left + w, top + h, mLinePaint);
        mTextPaint.setColor(Color.WHITE);
        canvas.drawText(tag.getName(), left + 4f, top + h - 6f, mTextPaint);
        tag.setBounds(left, top, left + w, top + h);
    }

    private void drawHighlights(Canvas canvas) {
        if (!valuesToHighlight()) return;
        RectF c = getContentRect();
        List<IDataSet<? extends Entry>> sets = mData.allSets();
        for (Highlight h : mIndicesToHighlight) {
            if (h == null || h.getDataSetIndex() >= sets.size()) continue;
            IDataSet<? extends Entry> set = sets.get(h.getDataSetIndex());
            Entry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null) continue;
            YAxis axis = getAxis(set.getAxisDependency());
            float x = xPixel(e.getXIndex()), y = yPixel(e.getVal(), axis);
            if (e instanceof CandleEntry) y = yPixel(((CandleEntry) e).getClose(), axis);
            DataSet<?> ds = set instanceof DataSet ? (DataSet<?>) set : null;
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(ds != null ? ds.getHighLightColor() : Color.GRAY);
            mLinePaint.setStrokeWidth(ds != null ? ds.getHighlightLineWidth() : 1f);
            if (ds == null || ds.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(x, c.top, x, c.bottom, mLinePaint);
            if (ds == null || ds.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(c.left, y, c.right, y, mLinePaint);
            if (mDrawHighlightLable) {
                mTextPaint.setTextSize(axis.getTextSize());
                mTextPaint.setColor(mLinePaint.getColor());
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axis.getFormattedLabel(e instanceof CandleEntry ? ((CandleEntry) e).getClose() : e.getVal()), c.left + 2f, y - 2f, mTextPaint);
                String xv = getXValue(e.getXIndex());
                if (xv != null) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xv, x, c.bottom - 2f, mTextPaint);
                }
            }
            drawMarker(canvas, e, h, x, y);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (mLegend.getCustomLabels() != null) {
            drawLegend(canvas, mLegend.getCustomColors(), mLegend.getCustomLabels());
            return;
        }
        List<IDataSet<? extends Entry>> sets = mData.allSets();
        String[] labels = new String[sets.size()];
        int[] colors = new int[sets.size()];
        for (int i = 0; i < sets.size(); i++) {
            String label = sets.get(i).getLabel();
            labels[i] = label == null || label.isEmpty() ? null : label;
            colors[i] = sets.get(i).getColor();
        }
        drawLegend(canvas, colors, labels);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (mGestureListener != null) mGestureListener.onChartGestureStart(this, event, mLastGesture);
        }
        if (isScaleEnabled()) {
            mScaleDetector.onTouchEvent(event);
        }
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (mGestureListener != null) mGestureListener.onChartGestureEnd(this, event, mLastGesture);
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        private boolean mSelecting;

        @Override
        public boolean onDown(MotionEvent e) {
            mSelecting = false;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            if (mGestureListener != null) mGestureListener.onChartSingleTapped(BarLineChartBase.this, e);
            if (mHighlightPerTapEnabled) {
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                highlightValue(h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0])) ? null : h, true);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) mGestureListener.onChartDoubleTapped(BarLineChartBase.this, e);
            if (mDoubleTapToZoomEnabled && mScaleXEnabled) {
                // MPAndroidChart's double tap zooms by 1.4 along x and along y, each only when
                // scaling on that axis is enabled. This stub zooms along x only, and does nothing
                // when x scaling is off, even if y scaling is on.
                zoom(1.4f, 1f, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) mGestureListener.onChartLongPressed(BarLineChartBase.this, e);
            if (mTouchHighlightEnabled) {
                mSelecting = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                highlightValue(getHighlightByTouchPoint(e.getX(), e.getY()), true);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mSelecting && mHighlightPerDragEnabled) {
                highlightValue(getHighlightByTouchPoint(e2.getX(), e2.getY()), true);
                return true;
            }
            if (!mDragEnabled) {
                return false;
            }
            mLastGesture = ChartGesture.DRAG;
            getParent().requestDisallowInterceptTouchEvent(true);
            Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
            // MPAndroidChart moves the view along both x and y while dragging, with y moving only
            // as far as the viewport allows. This stub drops distanceY, so a drag scrolls along x
            // only, and the bound charts follow through syncBound.
            m.postTranslate(-distanceX, 0f);
            mViewPortHandler.refresh(m, BarLineChartBase.this, true);
            syncBound();
            if (mGestureListener != null) mGestureListener.onChartTranslate(BarLineChartBase.this, e2, -distanceX, -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With drag deceleration on, MPAndroidChart keeps the chart scrolling after a fling
            // and slows it down gradually. This stub only records the gesture and tells the
            // listener, so setDragDecelerationEnabled has no effect and the view stops where the
            // finger left it.
            mLastGesture = ChartGesture.FLING;
            if (mGestureListener != null) mGestureListener.onChartFling(BarLineChartBase.this, e1, e2, velocityX, velocityY);
            return true;
        }
    }

    private class Pinch extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!mScaleXEnabled) return false;
            mLastGesture = ChartGesture.X_ZOOM;
            float scale = detector.getScaleFactor();
            RectF c = getContentRect();
            float pivot = mScaleMode == ScaleMode.right ? c.right : mScaleMode == ScaleMode.left ? c.left : detector.getFocusX();
            // MPAndroidChart also scales y on a pinch when y scaling is on, and with pinch zoom
            // set it scales both axes by the same factor. This stub always passes 1 for y, so
            // neither setScaleYEnabled nor setPinchZoom changes what a pinch does.
            zoom(scale, 1f, pivot, detector.getFocusY());
            if (mGestureListener != null) {
                mGestureListener.onChartScale(BarLineChartBase.this, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, detector.getFocusX(), detector.getFocusY(), 0), scale, 1f);
            }
            return true;
        }
    }
}
