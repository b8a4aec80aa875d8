// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.data;

import com.github.mikephil.chart.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Candle and line data in one chart, drawn in that order. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData mLineData;
    private CandleData mCandleData;

    public CombinedData() {
        super(null);
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        rebuild();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    private void rebuild() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        if (mCandleData != null) sets.addAll(mCandleData.getDataSets());
        if (mLineData != null) sets.addAll(mLineData.getDataSets());
        mDataSets = sets;
    }
}
