// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The x axis: its labels are the chart data's x values. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    protected List<String> mValues = new ArrayList<>();
    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = -1;
    private int mSpaceBetweenLabels = 4;
    private boolean mAvoidFirstLastClipping;
    private boolean mDrawBorderLable;
    private boolean mAverageLabel = true;
    private String mBorderLableFormat;
    private XAxisValueFormatter mXAxisValueFormatter;

    public XAxis() {
        mYOffset = 4f;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClipping() {
        return mAvoidFirstLastClipping;
    }

    /** Draws the first and last visible label at the borders of the content area. */
    public void setDrawBorderLable(boolean enabled) {
        mDrawBorderLable = enabled;
    }

    public boolean isDrawBorderLable() {
        return mDrawBorderLable;
    }

    /** false draws only the first and the last visible label. */
    public void setAverageLabel(boolean averageLabel) {
        mAverageLabel = averageLabel;
    }

    public boolean isAverageLabel() {
        return mAverageLabel;
    }

    /** A sample label whose width the border labels are given. */
    public void setBorderLableFormat(String format) {
        mBorderLableFormat = format;
    }

    public String getBorderLableFormat() {
        return mBorderLableFormat;
    }

    public void setValues(List<String> values) {
        mValues = values == null ? new ArrayList<String>() : values;
    }

    public List<String> getValues() {
        return mValues;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mXAxisValueFormatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return mXAxisValueFormatter;
    }
}
