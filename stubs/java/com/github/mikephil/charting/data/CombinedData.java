// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Bar, candle and line data under one set of x labels, drawn in that order. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData() {
        super();
    }

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        mBarData = data;
        rebuild();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        rebuild();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    private void rebuild() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        if (mBarData != null) sets.addAll(mBarData.getDataSets());
        if (mCandleData != null) sets.addAll(mCandleData.getDataSets());
        if (mLineData != null) sets.addAll(mLineData.getDataSets());
        mDataSets = sets;
    }

    @Override
    public void notifyDataChanged() {
        rebuild();
    }
}
