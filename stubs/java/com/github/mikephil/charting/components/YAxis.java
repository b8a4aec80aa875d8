// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/** A y axis: its range (given or taken from the data) and how its labels are spaced and written. */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    public float mAxisRange = 0f;

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter mYAxisValueFormatter;
    private float mCustomAxisMax = Float.NaN;
    private float mCustomAxisMin = Float.NaN;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private int mZeroLineColor = android.graphics.Color.GRAY;
    private boolean mShowOnlyMinMax = false;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mShowMultiple = false;
    private int mMultipleValue = 1;
    private String mBorderLableFormat;
    private boolean mDrawBorderLable;
    private int[] mTextColors;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public YAxisLabelPosition getPosition() {
        return mPosition;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void resetAxisMaxValue() {
        mCustomAxisMax = Float.NaN;
    }

    public float getAxisMaxValue() {
        return mAxisMaximum;
    }

    public float getAxisMinValue() {
        return mAxisMinimum;
    }

    public boolean hasCustomMax() {
        return !Float.isNaN(mCustomAxisMax);
    }

    public boolean hasCustomMin() {
        return !Float.isNaN(mCustomAxisMin);
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    public boolean isShowOnlyMinMax() {
        return mShowOnlyMinMax;
    }

    public boolean getShowOnlyMinMax() {
        return mShowOnlyMinMax;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** With showMultiple the labels split the range into multipleValue equal parts. */
    public boolean isShowMultiple() {
        return mShowMultiple;
    }

    public void setShowMultiple(boolean showMultiple) {
        mShowMultiple = showMultiple;
    }

    public int getMultipleValue() {
        return mMultipleValue;
    }

    public void setMultipleValue(int multipleValue) {
        mMultipleValue = Math.max(1, multipleValue);
    }

    public String getBorderLableFormat() {
        return mBorderLableFormat;
    }

    /** A sample label whose width the axis keeps free for its labels. */
    public void setBorderLableFormat(String format) {
        mBorderLableFormat = format;
    }

    public boolean isDrawBorderLable() {
        return mDrawBorderLable;
    }

    public void setDrawBorderLable(boolean enabled) {
        mDrawBorderLable = enabled;
    }

    /** Colors of the labels from the bottom one up; the last one is used for the rest. */
    public void setTextColors(int[] colors) {
        mTextColors = colors;
    }

    public int getTextColor(int indexFromBottom) {
        if (mTextColors == null || mTextColors.length == 0) {
            return mTextColor;
        }
        return mTextColors[Math.min(indexFromBottom, mTextColors.length - 1)];
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mYAxisValueFormatter = f;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mYAxisValueFormatter;
    }

    public String getFormattedLabel(float value) {
        if (mYAxisValueFormatter != null) {
            return mYAxisValueFormatter.getFormattedValue(value, this);
        }
        return new DecimalFormat("0.00").format(value);
    }

    /** Sets the drawn range from the data's range, unless the callers gave one. */
    public void calculate(float dataMin, float dataMax) {
        float min = hasCustomMin() ? mCustomAxisMin : dataMin;
        float max = hasCustomMax() ? mCustomAxisMax : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        mAxisMinimum = hasCustomMin() ? min : min - range / 100f * mSpacePercentBottom;
        mAxisMaximum = hasCustomMax() ? max : max + range / 100f * mSpacePercentTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /** The label values, from the bottom up. */
    public float[] labelValues() {
        int parts;
        if (mShowOnlyMinMax) {
            parts = 1;
        } else if (mShowMultiple) {
            parts = mMultipleValue;
        } else {
            parts = mLabelCount - 1;
        }
        float[] values = new float[parts + 1];
        for (int i = 0; i <= parts; i++) {
            values[i] = mAxisMinimum + mAxisRange * i / parts;
        }
        return values;
    }
}
