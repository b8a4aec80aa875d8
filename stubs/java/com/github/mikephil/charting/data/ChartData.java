// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the data sets of one chart. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<String> mXVals;
    protected List<T> mDataSets;
    private android.graphics.Typeface mValueTypeface;

    public ChartData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public ChartData(List<String> xVals) {
        this(xVals, new ArrayList<T>());
    }

    public ChartData(List<String> xVals, List<T> sets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = sets == null ? new ArrayList<T>() : sets;
    }

    protected static <S> List<S> listOf(S set) {
        List<S> list = new ArrayList<>();
        list.add(set);
        return list;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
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
    public int getYValCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** Min and max of the entries between two x indexes, on one axis. */
    public float[] getYRange(int fromX, int toX, YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : allSets()) {
            if (set.getAxisDependency() != axis) continue;
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() < fromX || e.getXIndex() > toX) continue;
                if (e instanceof CandleEntry) {
                    CandleEntry c = (CandleEntry) e;
                    min = Math.min(min, Math.min(Math.min(c.getLow(), c.getHigh()), Math.min(c.getOpen(), c.getClose())));
                    max = Math.max(max, Math.max(Math.max(c.getLow(), c.getHigh()), Math.max(c.getOpen(), c.getClose())));
                } else {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
        }
        return min == Float.MAX_VALUE ? null : new float[]{min, max};
    }

    /** Every data set, for charts that hold more than one kind. */
    @SuppressWarnings("unchecked")
    public List<IDataSet<? extends Entry>> allSets() {
        return (List<IDataSet<? extends Entry>>) (List<?>) mDataSets;
    }

    public Entry getEntryForHighlight(Highlight highlight) {
        List<IDataSet<? extends Entry>> sets = allSets();
        if (highlight.getDataSetIndex() >= sets.size()) {
            return null;
        }
        return sets.get(highlight.getDataSetIndex()).getEntryForXIndex(highlight.getXIndex());
    }

    public void setDrawValues(boolean enabled) {
        for (IDataSet<? extends Entry> set : allSets()) {
            if (set instanceof DataSet) ((DataSet<?>) set).setDrawValues(enabled);
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (IDataSet<? extends Entry> set : allSets()) {
            set.setHighlightEnabled(enabled);
        }
    }

    public void setValueTextColor(int color) {
        for (IDataSet<? extends Entry> set : allSets()) {
            if (set instanceof DataSet) ((DataSet<?>) set).setValueTextColor(color);
        }
    }

    public void setValueTextSize(float size) {
        for (IDataSet<? extends Entry> set : allSets()) {
            if (set instanceof DataSet) ((DataSet<?>) set).setValueTextSize(size);
        }
    }

    /**
     * This stub only stores the typeface. The library's ChartData passes it on to each of its data
     * sets, as the color and size setters above do.
     */
    public void setValueTypeface(android.graphics.Typeface typeface) {
        mValueTypeface = typeface;
    }

    /**
     * This stub has an empty body, so nothing is recomputed. The library's notifyDataChanged
     * recalculates the data's y minimum and maximum from its sets.
     */
    public void notifyDataChanged() {
    }
}
