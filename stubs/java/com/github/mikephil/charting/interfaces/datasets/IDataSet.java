// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** What the chart reads from any data set. */
public interface IDataSet<T extends Entry> {
    String getLabel();

    void setLabel(String label);

    int getEntryCount();

    List<T> getYVals();

    T getEntryForXIndex(int xIndex);

    float getYMin();

    float getYMax();

    int getColor();

    int getColor(int index);

    List<Integer> getColors();

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();

    ValueFormatter getValueFormatter();

    boolean isVisible();
}
