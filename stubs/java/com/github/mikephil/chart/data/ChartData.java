// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.data;

import com.github.mikephil.chart.components.YAxis;
import com.github.mikephil.chart.highlight.Highlight;
import com.github.mikephil.chart.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets of one chart. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;

    public ChartData(List<T> sets) {
        mDataSets = sets == null ? new ArrayList<T>() : sets;
    }

    protected static <S> List<S> listOf(S[] sets) {
        List<S> list = new ArrayList<>();
        for (S set : sets) {
            list.add(set);
        }
        return list;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    /** The number of entries over all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (IDataSet<? extends Entry> set : allSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    public List<IDataSet<? extends Entry>> allSets() {
        return (List<IDataSet<? extends Entry>>) (List<?>) mDataSets;
    }

    /** Min and max x over all entries, or null when there are none. */
    public float[] getXRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : allSets()) {
            for (Entry e : set.getValues()) {
                min = Math.min(min, e.getX());
                max = Math.max(max, e.getX());
            }
        }
        return min == Float.MAX_VALUE ? null : new float[]{min, max};
    }

    /** Min and max y of the entries on one axis, or null when there are none. */
    public float[] getYRange(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : allSets()) {
            if (set.getAxisDependency() != axis) continue;
            for (Entry e : set.getValues()) {
                float lo = e.getY(), hi = e.getY();
                if (e instanceof CandleEntry) {
                    CandleEntry c = (CandleEntry) e;
                    lo = Math.min(Math.min(c.getLow(), c.getHigh()), Math.min(c.getOpen(), c.getClose()));
                    hi = Math.max(Math.max(c.getLow(), c.getHigh()), Math.max(c.getOpen(), c.getClose()));
                }
                min = Math.min(min, lo);
                max = Math.max(max, hi);
            }
        }
        return min == Float.MAX_VALUE ? null : new float[]{min, max};
    }

    public Entry getEntryForHighlight(Highlight h) {
        List<IDataSet<? extends Entry>> sets = allSets();
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= sets.size()) {
            return null;
        }
        return sets.get(h.getDataSetIndex()).getEntryForXValue(h.getX());
    }
}
