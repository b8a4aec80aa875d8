// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/** The x labels and the candle data sets of one chart. */
public class CandleData extends ChartData<ICandleDataSet> {
    public CandleData() {
        super();
    }

    public CandleData(List<String> xVals, List<ICandleDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public CandleData(List<String> xVals, ICandleDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }
}
