// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.components;

/** A y axis: its labels at the ends only, or split into equal parts. */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mShowOnlyMinMax;
    private boolean mShowMultiple;
    private int[] mTextColors;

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

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    /** Labels split the range into label-count equal parts. */
    public void setShowMultiple(boolean enabled) {
        mShowMultiple = enabled;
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

    /** The label values, from the bottom up. */
    public float[] labelValues() {
        int parts = mShowOnlyMinMax ? 1 : mShowMultiple ? Math.max(1, mLabelCount - 1) : mLabelCount - 1;
        float[] values = new float[parts + 1];
        for (int i = 0; i <= parts; i++) {
            values[i] = mAxisMinimum + (mAxisMaximum - mAxisMinimum) * i / parts;
        }
        return values;
    }
}
