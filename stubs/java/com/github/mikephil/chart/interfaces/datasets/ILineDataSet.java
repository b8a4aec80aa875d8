// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.interfaces.datasets;

import com.github.mikephil.chart.data.Entry;

/** What the chart reads from a line data set. */
public interface ILineDataSet extends IDataSet<Entry> {
}
