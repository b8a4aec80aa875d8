// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.data;

import android.graphics.Color;

import com.github.mikephil.chart.utils.Dp;

import java.util.List;

/** Pie slices, one per entry, with where their values are written. */
public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition {
        INSIDE_SLICE, OUTSIDE_SLICE
    }

    private float mSliceSpace;
    private float mShift = Dp.px(18f);
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private float mValueLinePart1OffsetPercentage = 75f;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;
    private float mValueLineWidth = 1f;
    private int mValueLineColor = Color.BLACK;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /**
     * The value is clamped to 0..20 but kept in dp in this stub, unlike MPAndroidChart, which also
     * converts it to pixels.
     */
    public void setSliceSpace(float degrees) {
        mSliceSpace = Math.max(0f, Math.min(20f, degrees));
    }

    public float getSelectionShift() {
        return mShift;
    }

    public void setSelectionShift(float shift) {
        mShift = Dp.px(shift);
    }

    public void setXValuePosition(ValuePosition position) {
        mXValuePosition = position;
    }

    public ValuePosition getYValuePosition() {
        return mYValuePosition;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

    public float getValueLinePart1OffsetPercentage() {
        return mValueLinePart1OffsetPercentage;
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
        mValueLinePart1OffsetPercentage = percent;
    }

    public float getValueLinePart1Length() {
        return mValueLinePart1Length;
    }

    public void setValueLinePart1Length(float length) {
        mValueLinePart1Length = length;
    }

    public float getValueLinePart2Length() {
        return mValueLinePart2Length;
    }

    public void setValueLinePart2Length(float length) {
        mValueLinePart2Length = length;
    }

    public float getValueLineWidth() {
        return mValueLineWidth;
    }

    public void setValueLineWidth(float width) {
        mValueLineWidth = width;
    }

    public int getValueLineColor() {
        return mValueLineColor;
    }

    public void setValueLineColor(int color) {
        mValueLineColor = color;
    }
}
