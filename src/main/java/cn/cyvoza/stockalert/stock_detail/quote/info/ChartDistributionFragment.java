/*
 * Fetches a distribution for one stock code through SoguApi, caches it in mDistribution, and draws
 * it as a pie chart plus up to six text rows. initData reads the code from the "obj" argument and
 * requests only when nothing is cached, while setCode and a REFRESH bus event always request. A
 * successful OK response is stored and passed to initChart, which builds the data with getPieData;
 * that method also fills the rows. onResume registers on the bus and redraws from the cache, and
 * onPause unregisters, so events arrive only while the fragment is resumed.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.Distribution;
import cn.cyvoza.stockalert.webservice.modle.DistributionPayload;

import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;
import com.github.mikephil.chart.charts.PieChart;
import com.github.mikephil.chart.data.PieData;
import com.github.mikephil.chart.data.PieDataSet;
import com.github.mikephil.chart.data.PieEntry;
import com.github.mikephil.chart.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import skin.support.content.res.SkinCompatResources;

public class ChartDistributionFragment extends TitleFragment {

    public static final String TAG = ChartDistributionFragment.class.getSimpleName();
    PieChart pieChart;


    public String iCode;
    Distribution mDistribution;

    /**
     * Row views looked up in initView; payload item i is written into cols[i].
     */
    private View[] cols = new View[6];

    /**
     * Forces a network request even if data is cached, so a new code replaces what is shown.
     */
    public void setCode(String iCode){
        this.iCode = iCode;
        doRequest(true);
    }


    private void initChart(Distribution d) {

        // With nothing fetched yet (as when onResume runs first), an empty Distribution is drawn
        // instead of failing on null.
        if (d == null) {
            d = new Distribution();
        }
        getResources().getDisplayMetrics();

        PieData data = getPieData(d);

        pieChart.setTransparentCircleRadius(10f);// 半透明圈
        pieChart.setExtraOffsets(10, 10, 10, 10);
        pieChart.getDescription().setEnabled(false);

        pieChart.setHoleRadius(0);// 圆半径的百分比设置为0
        pieChart.setDrawSliceText(false);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawHoleEnabled(false);

        pieChart.setRotationEnabled(false);

        pieChart.setUsePercentValues(true);        // 设置是否显示百分比 默认true
        pieChart.setTouchEnabled(true);// 设置饼状图是否接受点击事件，默认为true

        pieChart.setData(data);
        pieChart.invalidate();

        pieChart.getLegend().setEnabled(false);  // 设置比例图
    }

    private PieData getPieData(Distribution d) {

        // If the payload list is null, no entries are added and the rows keep their previous
        // content.
        List<DistributionPayload> list = d.getPayload();

        List xValues = new ArrayList();


        List<PieEntry> yValus = new ArrayList<>();

        int[] colors = getResources().getIntArray(R.array.color_pie);
        // The sum of all counts is found first, because both the slice values and the row
        // percentages are shares of it.
        int total = 0;
        if (list != null){

            for(int i = 0;i < list.size();i++){
                total += list.get(i).count;
            }

            for (int i = 0; i < list.size(); i++) {
                DistributionPayload payload = list.get(i);
                xValues.add(payload.name);
                // Each slice value is already a percentage: counts 30 and 10 give a total of 40
                // and slices of 75 and 25. The index i is passed along with each entry.
                yValus.add(new PieEntry(payload.count * 100.0f / total, i));
            }

            for(int i = 0;i < list.size();i++){
                // Row i gets colors[i], the same colour setColors below gives slice i, so each
                // row's icon matches its slice.
                setCol(cols[i],list.get(i),colors[i],total);
            }

        }


        PieDataSet pieDataSet = new PieDataSet(yValus, "");
        pieDataSet.setValueTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333));// 饼图上百分比的颜色设置
        pieDataSet.setValueTextSize(12);
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(0);
        pieDataSet.setSelectionShift(0);
        pieDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format("%.2f",value)+"%";
            }
        });
        pieDataSet.setDrawValues(false);

        pieDataSet.setValueLinePart1OffsetPercentage(100.0f);
        pieDataSet.setValueLinePart1Length(0.8f);
        pieDataSet.setValueLineWidth(0.5f);
        pieDataSet.setValueLineColor(SkinCompatResources.getInstance().getColor(R.color.b_e3e3e3));
        pieDataSet.setValueLinePart2Length(.5f);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData pieData = new PieData(pieDataSet);
        return pieData;
    }

    private void setCol(View col, DistributionPayload payload, int i,int total) {

        View icon = col.findViewById(R.id.icon);
        TextView label = (TextView) col.findViewById(R.id.label);
        TextView percent = (TextView) col.findViewById(R.id.percent);
        TextView count = (TextView) col.findViewById(R.id.count);

        icon.setBackgroundColor(i);
        count.setText("" + payload.count);
        // The payload name "贴吧" is shown with the label "股吧"; any other name is shown unchanged.
        if ("贴吧".equals(payload.name)) {
            label.setText("股吧");
        } else {
            label.setText(payload.name);
        }
        // This uses the same share as the slice, with two decimals: 30 of 40 prints "75.00%".
        percent.setText(String.format("%.2f%%", payload.count * 100.0f / total));

    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Only REFRESH is handled; any other event value is ignored.
        switch (event) {
            case REFRESH:
                // START is posted before the request; FINISH is posted later from the error or
                // completion callback.
                BusProvider.getInstance().post(RefreshEvent.START);
                doRequest(true);
                break;
        }
    }


    void doRequest(boolean refresh) {
        String code = iCode;
        // A cached result is reused unless refresh is true, so initData does not refetch data that
        // is already held.
        if (mDistribution == null || refresh) {
            SoguApi.getInstance().distribution(getBaseActivity(), this, NewLoginActivity.class, code).subscribe(distribution -> {
                if (distribution != null) {
                    // Only responses with isOk() replace the cache. Drawing errors are caught
                    // here, so they are only printed and never reach the error callback.
                    if (distribution.isOk()) {
                        try {
                            mDistribution = distribution;
                            initChart(mDistribution);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, e -> {
                e.printStackTrace();
                // FINISH is posted on failure too, so every START from onRefreshEvent is followed
                // by a FINISH.
                BusProvider.getInstance().post(RefreshEvent.FINISH);
            }, () -> {
                BusProvider.getInstance().post(RefreshEvent.FINISH);
            });
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        if(getArguments() != null){
            iCode = getArguments().getString("obj");
        }
        doRequest(false);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_chart_distribution;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        pieChart = (PieChart) rootView.findViewById(R.id.piechart);
        cols[0] = rootView.findViewById(R.id.col1);
        cols[1] = rootView.findViewById(R.id.col2);
        cols[2] = rootView.findViewById(R.id.col3);
        cols[3] = rootView.findViewById(R.id.col4);
        cols[4] = rootView.findViewById(R.id.col5);
        cols[5] = rootView.findViewById(R.id.col6);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // The chart is redrawn from whatever is cached each time the fragment resumes. Null is
        // handled in initChart.
        initChart(mDistribution);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

}
