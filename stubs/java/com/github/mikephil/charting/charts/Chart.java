// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** What every chart view shares: its data, description, legend, selection and listeners. */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    /** Which side of the chart a pinch keeps in place. */
    public enum ScaleMode {
        left, center, right
    }

    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected String mDescription = "";
    protected int mDescriptionColor = Color.BLACK;
    protected String mNoDataText = "暂无数据";
    protected String mNoDataTextDescription;
    protected int mNoDataTextDescriptionColor = Color.GRAY;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected boolean mDrawMarkerViews = true;
    protected boolean mDrawHighlightLable = false;
    protected ScaleMode mScaleMode = ScaleMode.center;
    protected MarkerView mMarkerView;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected float mMinOffset = 15f;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) {
            mXAxis.setValues(data.getXVals());
        }
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getYValCount() <= 0;
    }

    /** Takes in a change of the data's values. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
            mXAxis.setValues(mData.getXVals());
        }
        calculateOffsets();
    }

    public String getXValue(int index) {
        if (mData == null || index < 0 || index >= mData.getXValCount()) {
            return null;
        }
        return mData.getXVals().get(index);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public RectF getContentRect() {
        return mViewPortHandler.getContentRect();
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    /**
     * This stub only redraws. MPAndroidChart instead animates the values in along the y axis over
     * the given duration.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * This stub only redraws. MPAndroidChart animates the values along both axes over the two
     * given durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public String getDescription() {
        return mDescription;
    }

    public float getYMax() {
        return mData == null ? 0f : mData.getYMax();
    }

    public float getYMin() {
        return mData == null ? 0f : mData.getYMin();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setNoDataTextDescriptionColor(int color) {
        mNoDataTextDescriptionColor = color;
    }

    public int getNoDataTextDescriptionColor() {
        return mNoDataTextDescriptionColor;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    /** Draws the selected value's x and y beside the highlight lines. */
    public void setDrawHighlightLable(boolean enabled) {
        mDrawHighlightLable = enabled;
    }

    public void setScaleMode(ScaleMode mode) {
        mScaleMode = mode;
    }

    public ScaleMode getScaleMode() {
        return mScaleMode;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return mSelectionListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = Utils.convertDpToPixel(left);
        mExtraTop = Utils.convertDpToPixel(top);
        mExtraRight = Utils.convertDpToPixel(right);
        mExtraBottom = Utils.convertDpToPixel(bottom);
        calculateOffsets();
    }

    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    public float getMinOffset() {
        return mMinOffset;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    public void highlightValue(int xIndex, int dataSetIndex) {
        highlightValue(xIndex < 0 || dataSetIndex < 0 ? null : new Highlight(xIndex, dataSetIndex), false);
    }

    /** Selects the value at an x index in a data set, without telling the selection listener. */
    public void highlights(int xIndex, int dataSetIndex) {
        highlightValue(xIndex, dataSetIndex);
    }

    /** Selects a value, or none, and tells the selection listener if callListener is set. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = mData.getEntryForHighlight(high);
        }
        if (high == null || e == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (valuesToHighlight()) {
                mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
    }

    /** Works out the content area from the view's size and the offsets. */
    public abstract void calculateOffsets();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * This stub leaves child views unplaced. MPAndroidChart lays each child out over the chart's
     * bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    /** Draws the no-data text, or the description. Returns false when there is nothing to draw. */
    protected boolean drawFrame(Canvas canvas) {
        if (isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            if (mNoDataTextDescription != null) {
                mTextPaint.setColor(mNoDataTextDescriptionColor);
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + mTextPaint.getTextSize() * 1.5f, mTextPaint);
            }
            return false;
        }
        if (!mDescription.isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(mDescriptionColor);
            canvas.drawText(mDescription, getWidth() - 10f, getHeight() - 10f, mTextPaint);
        }
        return true;
    }

    /** Draws the marker view at a highlighted point, when one is set. */
    protected void drawMarker(Canvas canvas, Entry e, Highlight h, float x, float y) {
        if (mMarkerView == null || !mDrawMarkerViews) {
            return;
        }
        mMarkerView.refreshContent(e, h);
        mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
        mMarkerView.draw(canvas, x, y);
    }

    /** Draws the legend boxes and labels along the top or bottom edge. */
    protected void drawLegend(Canvas canvas, int[] colors, String[] labels) {
        if (!mLegend.isEnabled() || labels == null) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(mLegend.getTextSize());
        if (mLegend.getTypeface() != null) mTextPaint.setTypeface(mLegend.getTypeface());
        float form = Utils.convertDpToPixel(mLegend.getFormSize());
        String pos = mLegend.getPosition().name();
        float y = pos.startsWith("BELOW") ? getHeight() - mLegend.getYOffset() : mLegend.getYOffset() + mTextPaint.getTextSize();
        float x = mLegend.getXOffset() + getContentRect().left;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) continue;
            if (form > 0 && colors != null && colors.length > 0) {
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(colors[i % colors.length]);
                canvas.drawRect(x, y - form, x + form, y, mLinePaint);
                x += form + 4f;
            }
            mTextPaint.setColor(colors != null && colors.length > 0 && form <= 0 ? colors[i % colors.length] : mLegend.getTextColor());
            canvas.drawText(labels[i], x, y, mTextPaint);
            x += mTextPaint.measureText(labels[i]) + 12f;
        }
    }
}
