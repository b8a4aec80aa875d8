/*
 * Shows a pie chart of how a stock's counts split across named sources, with up to six legend rows
 * giving color, label, count and percentage. Data comes from a network request keyed by iCode. The
 * result is cached in mDistribution and drawn by initChart, which builds the PieData in getPieData
 * and fills the rows through setCol. A fetch happens only when nothing is cached or a REFRESH
 * event arrives on the bus, and START and FINISH events bracket it. initView binds pieChart and
 * cols, which drawing relies on, and bus registration lasts from onResume to onPause.
 */
package com.obsarex.uikit.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.Distribution;
import cn.cyvoza.stockalert.webservice.modle.DistributionPayload;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class ChartDistributionFragment extends TitleFragment {

    public final static String TAG = ChartDistributionFragment.class.getSimpleName();
    /**
     * Stock code sent with the request, taken from the "obj" argument in initData or from setCode.
     */
    public String iCode;
    /**
     * Last successful response; null means nothing has been fetched yet, which makes
     * doRequest(false) fetch.
     */
    Distribution mDistribution;
    PieChart pieChart;

    private int itemcount = 7;

    /**
     * Stores the code and fetches at once unless a distribution is already cached.
     */
    public void setCode(String iCode) {
        this.iCode = iCode;
        doRequest(false);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_chart_distribution;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @SuppressLint("NewApi")
    private void initChart(Distribution mDistribution) {
        // With no data yet, an empty Distribution is drawn so the chart is still configured and
        // drawn before any response arrives.
        if (mDistribution == null) {
            mDistribution = new Distribution();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        PieData pd = getPieData(mDistribution);

        // The radius is a fraction of screen width; for example, a screen 1080 px wide gives 135.
        pieChart.setTransparentCircleRadius(metrics.widthPixels / 8);
        pieChart.setHoleRadius(0f);
        pieChart.setDescription("");
        pieChart.setDrawSliceText(false);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotationEnabled(false);
        // Slice text, values, the hole and the legend are all turned off, so the numbers appear
        // only in the rows filled by setCol.
        pieChart.setUsePercentValues(true);

        pieChart.setTouchEnabled(true);
        pieChart.setData(pd);
        pieChart.invalidate();
        Legend mLegend = pieChart.getLegend();  //设置比例图
        mLegend.setEnabled(false);
    }

    /**
     * Builds one slice per payload entry, an Entry(count, i) labelled with the entry's name, and
     * sums the counts into t so every row's percentage shares the same denominator.
     */
    private PieData getPieData(Distribution mDistribution) {

        List<DistributionPayload> payload = mDistribution.getPayload();

        List<String> xValues = new ArrayList<String>();
        LineData mLineData = new LineData();
        ArrayList<Entry> values = new ArrayList<Entry>();
        final ArrayList<DistributionPayload> dataModels = new ArrayList<DistributionPayload>();
        // Payload entry i takes colors[i] and cols[i], matched by position. Entries beyond the six
        // cols get no row.
        int[] colors = getResources().getIntArray(R.array.color_pie);

        if (payload != null) {
            int t = 0;
            for (int i = 0; i < payload.size(); i++) {
                DistributionPayload dataModel = payload.get(i);

                xValues.add(dataModel.name);
                t += dataModel.count;
                values.add(new Entry((float) dataModel.count, i));
            }

            // Rows are filled only after the full sum is known. For example, counts 3 and 9 give
            // t=12, so the rows show 25.00% and 75.00%. Only the first six entries, the length of
            // cols, get a row.
            for (int i = 0; i < payload.size() && i < cols.length; i++) {
                setCol(cols[i], payload.get(i), colors[i], t);

            }
        }

        PieDataSet mPieDataSet = new PieDataSet(values, "");
        mPieDataSet.setValueTextColor(Color.WHITE);
        mPieDataSet.setValueTextSize(12);
        mPieDataSet.setSliceSpace(1f);
        // The whole color_pie array is passed in order, so slice i gets the same color as row i.
        mPieDataSet.setColors(colors);
        // This later call overrides the 1f set above, so the slices touch.
        mPieDataSet.setSliceSpace(0f);
        mPieDataSet.setSelectionShift(8f);
        mPieDataSet.setDrawValues(false);

        PieData mPieData = new PieData(xValues, mPieDataSet);

        return mPieData;
    }

    /**
     * Fills one legend row with the icon tint, the raw count, the label and the count as a share
     * of total with two decimals.
     */
    private void setCol(View col, DistributionPayload data, int color, int total) {
        View icon = col.findViewById(com.framework.R.id.icon);
        TextView label = (TextView) col.findViewById(R.id.label);
        TextView percent = (TextView) col.findViewById(R.id.percent);
        TextView count = (TextView)col.findViewById(R.id.count);
        icon.setBackgroundColor(color);
        count.setText(""+data.count);
        // One source name is shown under a different label; all other names are shown as sent.
        if ("贴吧".equals(data.name)) {
            label.setText("股吧");
        } else {
            label.setText(data.name);
        }

        // count*100.f makes the division float, so a total of 0 gives NaN or Infinity text instead
        // of throwing.
        percent.setText(String.format("%.2f%%", data.count * 100.f / total));
    }

    /**
     * Six legend row views bound in initView; their indexes follow payload order.
     */
    private View[] cols = new View[6];

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Only REFRESH is handled. The START and FINISH events posted by this class also reach
        // this subscriber but match no case.
        switch (event) {
            case REFRESH:
                BusProvider.getInstance().post(RefreshEvent.START);
                doRequest(true);
                break;
        }
    }

    void doRequest(boolean isrefresh) {
        String iCode = this.iCode;

        // Skips the network when a result is cached, unless refresh forces a new fetch.
        if(mDistribution==null||isrefresh){

            SoguApi.getInstance()
                    .distribution(getBaseActivity(), LoginActivity.class, iCode)
                    .subscribe(new Subscriber<Result>() {
                        @Override
                        public void onCompleted() {
                            // FINISH is posted on both completion and error, so whoever reacted to
                            // START can end its refresh state.
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                        }

                        @Override
                        public void onError(Throwable e) {
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                        }

                        @Override
                        public void onNext(Result result) {
                            if (result != null && result.isOk()) {
                                try {
                                    // The cast expects the response to be a Distribution; any
                                    // exception from the cast or from drawing is caught and leaves
                                    // the previous chart in place.
                                    mDistribution = (Distribution) result;
                                    initChart(mDistribution);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Reads the stock code that the hosting fragment passes under "obj".
            iCode = getArguments().getString("obj");
        }
        doRequest(false);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        pieChart = (PieChart) view.findViewById(R.id.chart2);
        cols[0] = view.findViewById(R.id.col1);
        cols[1] = view.findViewById(R.id.col2);
        cols[2] = view.findViewById(R.id.col3);
        cols[3] = view.findViewById(R.id.col4);
        cols[4] = view.findViewById(R.id.col5);
        cols[5] = view.findViewById(R.id.col6);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Redraws from the cached result on each resume, or draws an empty chart if none has
        // arrived.
        initChart(mDistribution);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
