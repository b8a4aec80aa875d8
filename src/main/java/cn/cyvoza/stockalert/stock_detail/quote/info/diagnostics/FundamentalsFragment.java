/*
 * Shows a six-axis radar chart of one stock's fundamental scores. On each resume it requests
 * diagnostics for the stock key taken from the hosting StockActivity, and handles the reply on the
 * main thread. There, setDataFromNet rebuilds a one-item summary list and setRadarData scales six
 * scores onto the chart. Chart styling is applied by initRadarData from initView. mChart is bound
 * in onCreateView and cleared in onDestroyView, so chart calls need to fall between those two
 * points.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.DiaTopInfo;
import cn.cyvoza.stockalert.bean.DiagInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.view.RadarMarkerView;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.base.BaseFragment;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class FundamentalsFragment extends BaseFragment {

    /**
     * Bound to R.id.radar_chart by FundamentalsFragment_ViewBinding during onCreateView and set
     * back to null when the binding is released.
     */
    RadarChart mChart;

    /**
     * Loaded in initRadarData and applied to both axes and to the value text in setRadarData; if
     * initRadarData has not run yet, null is passed instead.
     */
    private Typeface tf;

    /**
     * Stock key from StockActivity.getObj(), sent as the argument of the diagnostics request; it
     * is null until initData runs.
     */
    private String obj;

    /**
     * Axis labels by index: only axes 0 and 3 get text and the empty strings leave the other four
     * unlabelled; the length must stay six to line up with the six entries built in setRadarData.
     */
    private String[] mParties = new String[]{
            "\u516c\u53f8\u54c1\u8d28", "", "", "\u8d44\u4ea7\u5b89\u5168", "", ""
    };

    /**
     * Filled by setDataFromNet, which clears it before each add, so it never holds more than one
     * summary.
     */
    private ArrayList<DiaTopInfo> diaTopInfos = new ArrayList<>();

    public static final String QID = FundamentalsFragment.class.getSimpleName();
    public QidHelper qidHelper = new QidHelper(QID);


    Unbinder unbinder;


    @Override
    public int getContainerViewId() {
        return R.layout.fragment_fundamentals;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initRadarData();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The cast requires the fragment to be hosted by StockActivity; any other host throws
        // ClassCastException here.
        StockActivity activity = (StockActivity) getBaseActivity();
        obj = activity.getObj();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("time", "   FundamentalsFragment onAttach -- time ==" + System.currentTimeMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("time", "   FundamentalsFragment onCreate -- time ==" + System.currentTimeMillis());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("time", "   FundamentalsFragment onViewCreated -- time ==" + System.currentTimeMillis());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("time", "   FundamentalsFragment onActivityCreated -- time ==" + System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("time", "   FundamentalsFragment onResume -- time ==" + System.currentTimeMillis());

        // Runs on every resume, so coming back to this page always refetches and redraws the
        // chart.
        getDataFromNet();
    }

    private void initRadarData() {
        // createFromAsset throws if OpenSans-Regular.ttf is missing from the app assets, which
        // would fail view setup.
        tf = Typeface.createFromAsset(getBaseActivity().getAssets(), "OpenSans-Regular.ttf");

        mChart.setNoDataTextDescription("");

        //设置蜘蛛网颜色
        mChart.setWebLineWidth(1f);
        mChart.setWebColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
        mChart.setWebLineWidthInner(1f);
        mChart.setWebColorInner(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
        mChart.setWebAlpha(100);

        mChart.setRotationEnabled(false);
        mChart.setDescription(""); //设置描述

        RadarMarkerView mv = new RadarMarkerView(getBaseActivity(), R.layout.radar_markerview);
        mChart.setMarkerView(mv);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setXOffset(0f);
        xAxis.setYOffset(0f);
        xAxis.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));

        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(tf);
        yAxis.setLabelCount(4, false);
        yAxis.setTextSize(9f);
        // Fixed 0 to 80 range for the scaled scores: a raw score of 8 times the factor in
        // setRadarData reaches the outer web, and a raw 4 sits half way at 40.
        yAxis.setAxisMaxValue(80f);
        yAxis.setAxisMinValue(0f);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    public void setRadarData(DiagInfo diagInfo) {
        // For example a quality score of 5.5 becomes 55 on the 0 to 80 axis set in initRadarData.
        float mult = 10; //数值放大10倍

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // Every nested level is null-checked; if any is missing no entries are added, and the
        // chart still gets a new data set with no points, replacing what it showed before.
        if (diagInfo.getSort() != null && diagInfo.getSort().getBase() != null && diagInfo.getSort().getBase().getInfo() != null) {

            DiagInfo.Info bInfo = diagInfo.getSort().getBase().getInfo();

            // The second Entry argument is the axis index 0 to 5, matching the position of the
            // label in xVals.
            yVals1.add(new Entry(bInfo.getQuality() * mult, 0));
            yVals1.add(new Entry(bInfo.getSize() * mult, 1));
            yVals1.add(new Entry(bInfo.getSpeed() * mult, 2));
            yVals1.add(new Entry(bInfo.getSafe() * mult, 3));
            yVals1.add(new Entry(bInfo.getDebt() * mult, 4));
            yVals1.add(new Entry(bInfo.getProfit() * mult, 5));
        }


        ArrayList<String> xVals = new ArrayList<String>();

        // With six labels i % mParties.length equals i, so each label is taken once and in order.
        for (int i = 0; i < 6; i++) {
            xVals.add(mParties[i % mParties.length]);
        }

        RadarDataSet set1 = new RadarDataSet(yVals1, "Set 1");
        set1.setColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
        set1.setDrawFilled(true);
        set1.setColor(getResources().getColor(R.color.blue_90));
        set1.setFillColor(getResources().getColor(R.color.blue_90));
        set1.setLineWidth(2f);
        set1.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(set1);

        // setData replaces any earlier data and invalidate forces a redraw, so each reply fully
        // replaces the chart.
        RadarData data = new RadarData(xVals, sets);
        data.setValueTypeface(tf);
        data.setValueTextSize(10f);
        data.setDrawValues(false);
        mChart.setData(data);
        mChart.invalidate();
    }


    private void getDataFromNet() {
        // The request runs on the io scheduler and the result is delivered on the main thread
        // because setRadarData touches the chart view; bindToLifecycle stops delivery once the
        // fragment lifecycle ends. Non-ok replies and null payloads leave the chart as it was, and
        // errors are only printed.
        SoguApi.getApiService().getDiagnosticsInfo(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        DiagInfo data = payload.getPayload();
                        if (data != null) {
                            setDataFromNet(data);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void setDataFromNet(DiagInfo data) {

        DiaTopInfo topInfo = new DiaTopInfo();
        topInfo.setName("\u57fa\u672c\u9762");

        // Rank fields are copied only when all six sort sections are present, though only the base
        // section and the sort-level counts are read; otherwise the summary carries just its name.
        if (data.getSort() != null && data.getSort().getBase() != null && data.getSort().getOrganization() != null && data.getSort().getTechnique() != null && data.getSort().getEffect() != null && data.getSort().getFund() != null) {
            topInfo.setStart(data.getSort().getBase().getStar());
            topInfo.setRank(data.getSort().getBase().getRank());
            topInfo.setRanking(data.getSort().getBase().getRankings());
            topInfo.setCountAll(data.getSort().getCountAll());
            topInfo.setCountCategory(data.getSort().getCountCategory());
        }

        diaTopInfos.clear();
        diaTopInfos.add(topInfo);
        // The chart is redrawn even when the summary fields were skipped, since setRadarData does
        // its own null checks.
        setRadarData(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to come after super.onCreateView, which supplies the inflated view that is
        // searched for radar_chart.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // ButterKnife
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mChart; the binding throws IllegalStateException if it is unbound a second time.
        unbinder.unbind();
    }
}
