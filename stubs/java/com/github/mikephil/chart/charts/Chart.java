// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.chart.animation.Easing;
import com.github.mikephil.chart.components.Description;
import com.github.mikephil.chart.components.Legend;
import com.github.mikephil.chart.components.XAxis;
import com.github.mikephil.chart.data.ChartData;
import com.github.mikephil.chart.data.Entry;
import com.github.mikephil.chart.highlight.Highlight;
import com.github.mikephil.chart.listener.OnChartGestureListener;
import com.github.mikephil.chart.listener.OnChartValueSelectedListener;
import com.github.mikephil.chart.utils.Dp;

/** What every chart view shares: its data, description, legend, selection and listeners. */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected String mNoDataText = "暂无数据";
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected Highlight mHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected final RectF mContent = new RectF();
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTextPaint.setTextSize(Dp.px(10f));
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = Dp.px(left);
        mExtraTop = Dp.px(top);
        mExtraRight = Dp.px(right);
        mExtraBottom = Dp.px(bottom);
        requestLayout();
    }

    /** Values show at once: the animation only redraws. */
    public void animateY(int durationMillis, Easing easing) {
        invalidate();
    }

    /**
     * Both durations are ignored and the chart redraws with its final values at once, unlike
     * MPAndroidChart, which animates the values in along both axes over the given times.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Selects a value, or none, and tells the selection listener if callListener is set. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null || mData == null ? null : mData.getEntryForHighlight(high);
        mHighlight = e == null ? null : high;
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (mHighlight != null) {
                mSelectionListener.onValueSelected(e, high);
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
    }

    /** Works out the content area from the view's size and the offsets. */
    protected abstract void calculateOffsets();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        calculateOffsets();
    }

    /** Draws the no-data text, or the description. Returns false when there is nothing to draw. */
    protected boolean drawFrame(Canvas canvas) {
        if (isEmpty()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return false;
        }
        if (mDescription.isEnabled() && !mDescription.getText().isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(mDescription.getTextColor());
            canvas.drawText(mDescription.getText(), getWidth() - 10f, getHeight() - 10f, mTextPaint);
        }
        return true;
    }
}
