// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** What the chart reads from a bar data set. */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
