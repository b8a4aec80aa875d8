// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.interfaces.datasets;

import com.github.mikephil.chart.components.YAxis;
import com.github.mikephil.chart.data.Entry;

import java.util.List;

/** What the chart reads from any data set. */
public interface IDataSet<T extends Entry> {
    String getLabel();

    List<T> getValues();

    int getEntryCount();

    T getEntryForXValue(float x);

    int getColor();

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();
}
