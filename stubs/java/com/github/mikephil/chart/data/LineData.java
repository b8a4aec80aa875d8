// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.data;

import com.github.mikephil.chart.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The line data sets of one chart. */
public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
        super(null);
    }

    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }
}
