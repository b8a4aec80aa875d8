// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The x labels and the line data sets of one chart. */
public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
        super();
    }

    /** Sets without x labels: the x slots come from the entries' x indexes. */
    public LineData(List<ILineDataSet> dataSets) {
        super(null, dataSets);
    }

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public LineData(List<String> xVals, ILineDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }
}
