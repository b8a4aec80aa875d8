// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Entries drawn as bars from zero. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The part of each slot, 0 to 0.9, left empty between bars. */
    public float getBarSpace() {
        return mBarSpace;
    }
}
