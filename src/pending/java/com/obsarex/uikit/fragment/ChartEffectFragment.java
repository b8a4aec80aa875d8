/*
 * Shows three stacked charts for one stock code taken from the fragment arguments: an effect chart
 * drawn from an Effect result, a combined chart drawn from an L2StatBean and a candle chart drawn
 * from a KLineBean. doRequest sends the two DzhConsts requests on a background thread and asks
 * SoguApi for the effect data when Store.checkVip passes. The DzhConsts replies come back as
 * WsEvent state 102 on the event bus and are matched to their request by query id. They are parsed
 * into the shared beans and redrawn on the UI thread, while the effect result is cached in
 * mEffect. onResume registers on the bus and, 100 ms later, rebuilds every chart from the cached
 * state and links the charts to each other; onPause unregisters. The fragment is the gesture
 * listener of all three charts, so one tap or long press highlights the same touch point on each
 * of them, and highlights are cleared 10 seconds after a gesture ends.
 */
package com.obsarex.uikit.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.ChartUtil;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.modle.Effect;
import cn.cyvoza.stockalert.webservice.modle.EffectPayload;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.wxapi.PayaSelectActivity;

import com.framework.base.TitleFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Implements OnChartGestureListener so that this one instance is registered as the gesture
 * listener of all three charts, and one set of callbacks handles touches on any of them.
 */
public class ChartEffectFragment extends TitleFragment implements OnChartGestureListener {

    /**
     * Passed to QidHelper, so query ids are built under this class's simple name.
     */
    public static final String TAG = ChartEffectFragment.class.getSimpleName();
    /**
     * Stock code from the "obj" argument; it is sent to the effect request as stored and to the
     * DzhConsts requests with ".stk" removed.
     */
    public String iCode;
    public double effectSum;
    private TextView th_effect;
    /**
     * Query ids are looked up by the keys "l2stat_day2" and "kline_day"; the same key must be used
     * when sending a request and when matching its reply in onEvent, or the reply is ignored.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Filled by parseL2Stat on the event bus thread and read by updatalineChart2 on the UI thread;
     * it keeps the last reply so onResume can redraw without a new request.
     */
    L2StatBean l2StatBean = new L2StatBean(0);
    /**
     * Filled by parseKLine in onEvent and drawn by updatalineChart3; like l2StatBean it survives
     * pause and resume.
     */
    KLineBean kDayBean = new KLineBean();
    private Entry entry;
    CombinedChart chartEffect;
    CombinedChart chartDistribution;
    View ll_zf;
    View ll_zjlf;
    /**
     * Last effect result whose isOk() was true; it stays null until the first success, and
     * doRequest treats null as "fetch even without refresh".
     */
    Effect mEffect;
    private TextView tv_effect;
    private TextView tv_effect1;
    private TextView tv_zijinliuxiang;
    private TextView tv_zhangfu;
    private TextView tv_zhangfu_name;
    CandleStickChart chartZijin;

    /**
     * The layout must contain chart1, chart2, chart3, layer_effect and the text views looked up in
     * initView, or the casts and finds there fail.
     */
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_chart_effect;
    }

    /**
     * Only REFRESH is handled. START is posted before the request, and FINISH is posted by the
     * effect subscriber in doRequest when it completes or fails.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        switch (event) {
            case REFRESH:
                BusProvider.getInstance().post(RefreshEvent.START);
                doRequest(true);
                break;
        }
    }

    /**
     * Runs the VIP check on every call and updates the view to match. With refresh true, both
     * DzhConsts requests go out on a background thread with the same -30, 30 window. The effect
     * request is sent only for VIP users, and only when nothing is cached yet or a refresh is
     * asked for.
     */
    void doRequest(boolean refresh) {
        // Copy of iCode taken before the requests start, used as the effect request's code.
        final String rid = iCode;
        final boolean vip = Store.getStore().checkVip(getBaseActivity());
        updateAccess(vip);

        // The DzhConsts calls return nothing here; their replies arrive later through onEvent as
        // WsEvent state 102.
        if (refresh) {
            async(() -> {
                // The ".stk" suffix is stripped for these requests, so "ABC.stk" is sent as "ABC".
                DzhConsts.dzh_l2stat_day2(iCode.replace(".stk", ""), -30, 30, 0, qidHelper.getQid("l2stat_day2"));
                DzhConsts.dzh_kline(iCode.replace(".stk", ""), "1day", -30, 30, 1, 0, qidHelper.getQid("kline_day"));
            });
        }
        // A non-VIP user gets no effect request; updateAccess has already hidden chart1 and shown
        // the upgrade layer instead.
        if (vip && (mEffect == null || refresh)) {
            SoguApi.getInstance().effect(getBaseActivity(), LoginActivity.class, rid, 30).subscribe(new Subscriber<Result>() {
                @Override
                public void onCompleted() {
                    BusProvider.getInstance().post(RefreshEvent.FINISH);
                }

                @Override
                public void onError(Throwable e) {
                    BusProvider.getInstance().post(RefreshEvent.FINISH);
                }

                @Override
                public void onNext(Result result) {
                    // A null or failed result leaves the previous mEffect and the chart as they
                    // were.
                    if (result == null || !result.isOk())
                        return;
                    try {
                        // The cast assumes the Result is an Effect; a failed cast or any exception
                        // thrown while drawing is caught below and only logged.
                        mEffect = (Effect) result;
                        initChart(mEffect);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Registers on the bus before scheduling the redraw, so replies that arrive from now on reach
     * onEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        boolean vip = Store.getStore().checkVip(getBaseActivity());
        updateAccess(vip);
        // The chart work runs 100 ms later on the view's handler, after this method has returned.
        // It redraws all three charts from mEffect, l2StatBean and kDayBean, so the last data
        // shows again after resume without waiting for a new request.
        getView().postDelayed(() -> {
            initChart(mEffect);
            initLineChart2();
            updatalineChart2(l2StatBean);
            initLineChart3();
            updatalineChart3(kDayBean);
            // Each chart is handed the other two through setBinderChar and setSubBinderChart, so
            // every chart holds a link to both of the others.
            chartEffect.setBinderChar(chartDistribution);
            chartEffect.setSubBinderChart(chartZijin);
            chartDistribution.setBinderChar(chartEffect);
            chartDistribution.setSubBinderChart(chartZijin);
            chartZijin.setBinderChar(chartEffect);
            chartZijin.setSubBinderChart(chartDistribution);
        }, 100);
    }

    /**
     * While unregistered, WsEvent and RefreshEvent posts are not delivered here; onResume redraws
     * from the cached beans instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * ThreadMode.ASYNC runs this on a background thread, which is why every chart update inside is
     * wrapped in uiThread. State 101 starts a full refresh. State 102 carries a JSON reply that is
     * parsed twice: once as DzhResp to read Err and Qid, then again by the matching bean.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                doRequest(true);
                break;
            case 102:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Replies with a nonzero Err, or with a Qid matching neither request, are
                    // dropped without any change.
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid("l2stat_day2"))) {
                            l2StatBean.parseL2Stat(event.getData());
                            // initLineChart2 runs before updatalineChart2 so the axis setup is in
                            // place when the new data is set and the axis range is recomputed.
                            uiThread(() -> {
                                initLineChart2();
                                updatalineChart2(l2StatBean);
                            });
                        } else if (dzh.Qid.equals(qidHelper.getQid("kline_day"))) {
                            // The bean is parsed off the UI thread; only the chart calls below are
                            // moved to the UI thread.
                            kDayBean.parseKLine(event.getData());
                            Trace.e("klineBean", kDayBean.toString());
                            uiThread(() -> {
                                initLineChart3();
                                updatalineChart3(kDayBean);
                            });
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * For VIP, chart1 is shown and the upgrade layer is removed. Otherwise chart1 becomes
     * INVISIBLE, keeping its space in the layout, and the layer is shown over it. Any failure
     * while the views are looked up is logged.
     */
    private void updateAccess(boolean vip) {
        uiThread(() -> {
            try {
                getView().findViewById(R.id.chart1).setVisibility(vip ? View.VISIBLE : View.INVISIBLE);
                getView().findViewById(R.id.layer_effect).setVisibility(vip ? View.GONE : View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Shown in th_effect only if it is non-empty when initView runs.
     */
    private String nTitle;

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            iCode = getArguments().getString("obj");
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        th_effect = (TextView) view.findViewById(R.id.th_effect);
        if (!TextUtils.isEmpty(nTitle)) {
            th_effect.setText(nTitle);
        }
        ll_zf = view.findViewById(R.id.ll_zf);
        ll_zjlf = view.findViewById(R.id.ll_zjlf);
        // 影响力和分布总图
        chartEffect = (CombinedChart) view.findViewById(R.id.chart1);
        chartDistribution = (CombinedChart) view.findViewById(R.id.chart2);
        chartZijin = (CandleStickChart) view.findViewById(R.id.chart3);
        tv_effect = (TextView) view.findViewById(R.id.tv_effect);
        tv_effect1 = (TextView) view.findViewById(R.id.tv_effect1);
        tv_zijinliuxiang = (TextView) view.findViewById(R.id.tv_zijinliuxiang);
        tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
        tv_zhangfu_name = (TextView) view.findViewById(R.id.tv_zhangfu_name);
        // A user who is not logged in is sent to LoginActivity; a logged-in non-VIP user goes to
        // PayaSelectActivity. In every case the host activity is finished afterwards, including
        // when the user is already a VIP.
        view.findViewById(R.id.layer_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Store.getStore().checkLogin(getBaseActivity())) {
                    LoginActivity.start(getBaseActivity());
                } else if (!Store.getStore().checkVip(getBaseActivity())) {
                    PayaSelectActivity.start(getBaseActivity());
                }
                getBaseActivity().finish();
            }
        });

        doRequest(true);
    }

    /**
     * Enlarges the text from its start through two characters after the first '.', by a factor of
     * 1.5. For "12.34%", indexOf('.') is 2 and end is 5, so "12.34" is enlarged and "%" is not.
     * With no '.', end is 2 and the first two characters are enlarged. The input needs at least
     * two characters after the '.' (or at least two in all), because end must not go past the
     * string's length.
     */
    public static SpannableStringBuilder effectStyle(String effect) {
        int start = 0;
        int end = effect.indexOf('.') + 0 + 3;
        SpannableStringBuilder spanSB = new SpannableStringBuilder(effect);
        spanSB.setSpan(new RelativeSizeSpan(1.5f), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanSB;
    }

    /**
     * 影响力图表
     */
    private void initChart(Effect effect) {
        // Null input is replaced by an empty Effect, so the chart is still set up and receives
        // empty data. Tap highlighting is turned off here; taps highlight only through
        // onChartSingleTapped, which updates all three charts together.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        if (effect == null) {
            effect = new Effect();
        }
        chartEffect.setDescription("");
        chartEffect.setNoDataTextDescription("");
        chartEffect.setDoubleTapToZoomEnabled(false);
        chartEffect.setTouchEnabled(true);
        chartEffect.setDragEnabled(true);
        chartEffect.setPinchZoom(false);
        chartEffect.setScaleEnabled(false);
        chartEffect.setHighlightPerTapEnabled(false);
        chartEffect.setDragDecelerationEnabled(false);
        chartEffect.setDrawHighlightLable(true);
        chartEffect.setDrawGridBackground(false);
        // Custom viewport offsets apply only inside StockActivity; in other hosts the chart keeps
        // the library's own offsets.
        if (getBaseActivity() instanceof StockActivity) {
            chartEffect.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 0, 2.f, 0);
        }
        //十字线
        chartEffect.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                updateIndicator(chartEffect, e);
                th_effect.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected() {
                th_effect.setVisibility(View.VISIBLE);
            }
        });
        chartEffect.setOnChartGestureListener(this);
        // CANDLE comes before LINE in the order, so the line is drawn over the bars.
        chartEffect.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });
        YAxis yAxis = chartEffect.getAxisLeft();
        yAxis.setTextColor(Color.GRAY);
        yAxis.setTypeface(tf);
        yAxis.setXOffset(2);
        yAxis.setDrawGridLines(true);
        yAxis.setAxisMinValue(0f);
        yAxis.setShowMultiple(true);
        yAxis.setMultipleValue(4);
        yAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        // Labels drop the decimals and add a percent sign, so 37.6 becomes "38%".
        yAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.format("%.0f", value) + "%";
            }
        });

        YAxis rightAxis = chartEffect.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setTextColor(Color.GRAY);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        rightAxis.setAxisMinValue(0f);

        XAxis xAxis = chartEffect.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setTextColor(getResources().getColor(R.color.colorGray));
        xAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));// 轴线宽度
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(false);
        //横坐标间隔
        xAxis.setSpaceBetweenLabels(1);

        // Same left axis object as yAxis; its range becomes 0 to effect.getMax().
        YAxis lefetAxis = chartEffect.getAxisLeft();
        lefetAxis.setAxisMinValue(0f);
        lefetAxis.setAxisMaxValue(effect.getMax());

        Legend legend = chartEffect.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGray));
        legend.setFormSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        // This custom legend is replaced right away by updateBarLable on the next line.
        legend.setCustom(new int[]{Color.WHITE}, new String[]{"影响力"});
        //刷新一下
        updateBarLable(chartEffect, chartEffect.getCandleData());

        // The new data is set last, and invalidate then redraws the chart with it.
        chartEffect.setData(genCombinedData(effect));

        chartEffect.invalidate();
    }

    /**
     * Builds one x label and one value for each payload, in list order, and uses the list index as
     * the x index. A null payload list gives an empty CombinedData with no x labels.
     */
    private CombinedData genCombinedData(Effect effect) {
        CombinedData data = null;
        List<EffectPayload> payloads = effect.getPayload();
        if (payloads != null) {
            SimpleDateFormat df = new SimpleDateFormat("MM/dd");
            List<String> xList = new ArrayList<>();
            ArrayList<Entry> entries = new ArrayList<>();

            ArrayList<CandleEntry> barEntries = new ArrayList<>();
            for (int i = 0; i < payloads.size(); i++) {
                EffectPayload payload = payloads.get(i);
                // Each date is shown as MM/dd.
                String label = ChartUtil.getDateString(payload.getDate(), "MM/dd");
                xList.add(label);
                // The effect is scaled to a percentage: an effect of 0.123 becomes 12.3.
                float val = (float) (payload.getEffect() * 100);
                entries.add(new Entry(val, i));
                // Each value is drawn as a bar from 0 to val (shadow high val, shadow low 0, open
                // val, close 0). For val 12.3 the close is below the open, so the candle counts as
                // decreasing and uses the FILL style set in generateCandleData.
                barEntries.add(new CandleEntry(i, val, 0.f, val, 0.f));
            }

            // Both data sets share xList, so bars and line points line up on the same x indices.
            data = new CombinedData(xList);
            data.setData(generateCandleData(xList, barEntries));
            data.setData(generateLineData(xList, entries));
        } else {
            data = new CombinedData();
        }
        return data;
    }

    @TargetApi(23)
    private LineData generateLineData(List<String> xList, ArrayList<Entry> entries) {
        LineDataSet set = new LineDataSet(entries, "媒体热度(%)");
        set.setColor(getResources().getColor(R.color.jj_line_color));
        set.setLineWidth(1.5f);
        set.setCircleColor(getResources().getColor(R.color.jj_line_color));
        set.setHighlightEnabled(true);
        set.setCircleRadius(3f);
        set.setDrawValues(false);
        set.setFillColor(getResources().getColor(R.color.jj_line_color));
        //开启曲线平滑
        set.setDrawCubic(true);
        set.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format("%.2f", value) + "%";
            }
        });
        set.setValueTextSize(10f);
        set.setHighlightLineWidth(Float.parseFloat(this.getString(R.string.chart_hightline_width)));
        set.setHighlightEnabled(true);//是否高亮显示（选中）这个数据的指示线
        set.setHighLightColor(getResources().getColor(R.color.colorKlineBlack));//设置高亮线的颜色，在hightLight时用
        set.setValueTextColor(getResources().getColor(R.color.colorTextGrey));//设置数值的颜色
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return new LineData(xList, set);
    }

    // 配置蜡烛图数据
    @SuppressLint("NewApi")
    private CandleData generateCandleData(List<String> xList, ArrayList<CandleEntry> entries) {
        CandleDataSet set1 = new CandleDataSet(entries, "媒体热度(%)");
        set1.setColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setDrawValues(false);
        set1.setBarSpace(0.3f);
        set1.setShadowColorSameAsCandle(true);
        set1.setShadowWidth(Float.parseFloat(this.getString(R.string.chart_shadow_width)));
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDecreasingPaintStyle(Paint.Style.FILL);// 设置蜡烛实心
        set1.setIncreasingPaintStyle(Paint.Style.STROKE);// 设置空心
        set1.setHighlightLineWidth(Float.parseFloat(this.getString(R.string.chart_hightline_width)));
        set1.setHighlightEnabled(true);//是否高亮显示（选中）这个数据的指示线
        // Only a vertical highlight line is drawn for the selected bar.
        set1.setDrawHorizontalHighlightIndicator(false);//不绘制水平的高亮指示线
        set1.setIncreasingColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setDecreasingColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setNeutralColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setHighLightColor(getResources().getColor(R.color.colorTextGrey)); // 设置高亮线的颜色
        return new CandleData(xList, set1);
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * 资金流向
     */
    public void initLineChart2() {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        chartDistribution.setDescription("");
        chartDistribution.setNoDataTextDescription("");
        chartDistribution.setDoubleTapToZoomEnabled(false);
        chartDistribution.setTouchEnabled(true);
        chartDistribution.setDragEnabled(true);
        chartDistribution.setPinchZoom(false);
        chartDistribution.setScaleEnabled(false);
        chartDistribution.setHighlightPerDragEnabled(true);
        chartDistribution.setDrawGridBackground(false);
        chartDistribution.setOnChartGestureListener(this);
        chartDistribution.setDrawHighlightLable(true);
        chartDistribution.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 0, 2.f, getResources().getDimension(R.dimen.chart_margin_bottom));
        //十字线
        chartDistribution.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (th_effect != null) {
                    updateIndicator(chartDistribution, e);
                    th_effect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (th_effect != null) {
                    th_effect.setVisibility(View.VISIBLE);
                }
            }
        });

        XAxis xAxis = chartDistribution.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));
        xAxis.setTextColor(getResources().getColor(R.color.colorGray));
        xAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));// 轴线宽度
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawBorderLable(true);
        xAxis.setBorderLableFormat("15/00");

        YAxis leftAxis = chartDistribution.getAxisLeft();
        leftAxis.setXOffset(2);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        leftAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorGray));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorGray));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The formatter reads the chart's current data on every draw: "--" while the data
                // has no y values, "0" for a value that StockUtil.compareTo rates equal to 0, and
                // otherwise StockUtil.coverUnitNo of the value cut to a long.
                return ((CombinedData) chartDistribution.getData()).getYValCount() > 0 ? (StockUtil.compareTo(value, 0) == 0 ? "0" : StockUtil.coverUnitNo((long) value)) : "--";
            }
        });
        // No padding above or below, so the symmetric range set in updatalineChart2 is exactly the
        // edge of the chart.
        leftAxis.setSpaceTop(0f);
        leftAxis.setSpaceBottom(0f);

        YAxis rightAxis = chartDistribution.getAxisRight();
        rightAxis.setXOffset(0);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        rightAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        rightAxis.setDrawLabels(false);

        Legend legend = chartDistribution.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(this.getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGray));
        legend.setFormSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
    }

    /**
     * Makes the left axis symmetric around zero, using the larger of |yMax| and |yMin| from the
     * data currently on the chart. For example, yMax 3e8 and yMin -5e8 give an axis of -5e8..5e8.
     * This runs after setData, so it reads the data just set.
     */
    public void updatalineChart2(L2StatBean l2StatBean) {
        // Data is rebuilt from the whole bean on every call, replacing what the chart held before.
        chartDistribution.setData(ChartUtil.createCombinedData(getActivity(), 30, l2StatBean));
        // 重新计算Y轴的最大值，最小值
        if (chartDistribution.getData() != null) {
            YAxis axisLeft = chartDistribution.getAxisLeft();
            float x, y;
            x = Math.abs(((CombinedData) chartDistribution.getData()).getYMax());
            y = Math.abs(((CombinedData) chartDistribution.getData()).getYMin());
            // When yMax and yMin are both 0, max is 0 and the axis becomes 0..0.
            float max = x > y ? x : y;
            axisLeft.setAxisMaxValue(max);
            axisLeft.setAxisMinValue(-max);
            // Called after the axis limits change so the chart recomputes its range from them.
            chartDistribution.notifyDataSetChanged();
        }
        // Sets the same 0.3 bar spacing as the effect chart, on the first candle set only.
        if (chartDistribution.getCandleData() != null && chartDistribution.getCandleData().getDataSetCount() > 0) {
            ((CandleDataSet) chartDistribution.getCandleData().getDataSetByIndex(0)).setBarSpace(0.3f);
        }
        chartDistribution.invalidate();
        // Runs after setData so the legend label comes from the new candle set.
        updateBarLable(chartDistribution, (chartDistribution.getCandleData()));
    }

    //加载完chart后刷新
    public void updateBarLable(Chart chart, CandleData candleData) {
        String lable = "";
        if (candleData != null && candleData.getDataSetByIndex(0) != null) {
            lable = candleData.getDataSetByIndex(0).getLabel();
        }
        Legend legend = chart.getLegend();
        List<Integer> colors = new ArrayList<>();
        List<String> lables = new ArrayList<>();
        colors.add(-2);
        lables.add(lable);
        legend.setCustom(colors, lables);
        legend.setFormSize(0);//控制图例图示的尺寸
        legend.setXOffset(2);//legend X轴偏移量
        legend.setYOffset(0);//legend Y轴偏移量
    }

    /**
     * Chooses the text view by which chart the entry came from; a null entry changes nothing.
     * Effect values are shown as "%.2f%%", and distribution values through StockUtil.coverUnit of
     * the value cut to a long. For any other chart, the entry is looked up again by x index in
     * chartZijin's first candle set.
     */
    public void updateIndicator(Chart chart, Entry e) {
        if (e != null) {
            if (chart == chartEffect) {
                tv_effect1.setText(String.format("%.2f", e.getVal()) + "%");
            } else if (chart == chartDistribution) {
                tv_zijinliuxiang.setText(StockUtil.coverUnit((long) e.getVal()));
            } else {
                int today = e.getXIndex();
                float zhangfu;
                // Index 0 has no previous bar, so the same bar's open and close are compared:
                // close 10.00 and open 9.80 give (9.80 - 10.00) / 10.00 * 100 = -2.00%.
                if (today < 1) {
                    float priceY = chartZijin.getCandleData().getDataSetByIndex(0).getEntryForXIndex(e.getXIndex()).getClose();
                    float priceT = chartZijin.getCandleData().getDataSetByIndex(0).getEntryForXIndex(e.getXIndex()).getOpen();
                    zhangfu = (priceT - priceY) / priceY * 100f;
                    tv_zhangfu.setText(String.format("%.2f", zhangfu) + "%");
                    if (zhangfu >= 0) {
                        tv_zhangfu.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                        tv_zhangfu_name.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                    } else {
                        tv_zhangfu.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                        tv_zhangfu_name.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                    }
                } else {
                    // Compares this bar's close with the previous bar's close: 10.00 then 10.50
                    // gives 5.00%.
                    float priceY = chartZijin.getCandleData().getDataSetByIndex(0).getEntryForXIndex(e.getXIndex() - 1).getClose();
                    float priceT = chartZijin.getCandleData().getDataSetByIndex(0).getEntryForXIndex(e.getXIndex()).getClose();
                    zhangfu = (priceT - priceY) / priceY * 100f;
                    tv_zhangfu.setText(String.format("%.2f", zhangfu) + "%");
                    // Zero or positive values color both views colorPrimaryRed; negative values
                    // use colorPrimaryGreen.
                    if (zhangfu >= 0) {
                        tv_zhangfu.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                        tv_zhangfu_name.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                    } else {
                        tv_zhangfu.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                        tv_zhangfu_name.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                    }
                }
            }

        }
    }

    /**
     * 行情蜡烛图
     */
    public void initLineChart3() {
        // X labels are off on this chart. The 20 space top and bottom pads the axis range, so
        // candle highs and lows do not touch the chart's edges.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        chartZijin.setDescription("");
        chartZijin.setNoDataTextDescription("");
        chartZijin.setDoubleTapToZoomEnabled(false);
        chartZijin.setDragEnabled(true);
        chartZijin.setPinchZoom(false);
        chartZijin.setScaleEnabled(false);
        chartZijin.setTouchEnabled(true);
        chartZijin.setDrawGridBackground(false);
        chartZijin.setOnChartGestureListener(this);
        chartZijin.setDrawHighlightLable(true);
        chartZijin.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 0, 2.f, 0);
        chartZijin.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (th_effect != null) {
                    updateIndicator(chartZijin, e);
                    th_effect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (th_effect != null)
                    th_effect.setVisibility(View.VISIBLE);
            }
        });

        XAxis xAxis = chartZijin.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));// 轴线宽度
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorChartGreen));
        xAxis.setDrawLabels(false);
        xAxis.setBorderLableFormat("2015/00/00");

        YAxis leftAxis = chartZijin.getAxisLeft();
        leftAxis.setXOffset(2);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.setTextSize(Float.parseFloat(this.getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorChartGreen));
        leftAxis.setAxisLineWidth(Float.parseFloat(this.getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_klineDep_color));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorChartGreen));
        leftAxis.setSpaceTop(20f);
        leftAxis.setSpaceBottom(20f);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {

            // Prices are shown without decimals, so 12.6 becomes "13".
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.format("%.0f", value);
            }
        });

        YAxis rightAxis = chartZijin.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawZeroLine(false);//不绘制零线
        rightAxis.setDrawGridLines(false);//不绘制网格参考线
        List<Integer> colors = new ArrayList<>();
        List<String> lables = new ArrayList<>();
        Legend legend = chartZijin.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(this.getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorChartGreen));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        // One fixed legend entry with form size 0, so only its label text shows.
        colors.add(-2);
        lables.add("行情");
        legend.setCustom(colors, lables);
        legend.setFormSize(0);//控制图例图示的尺寸
        legend.setXOffset(2);//legend X轴偏移量
        legend.setYOffset(0);//legend Y轴偏移量
    }

    /**
     * Data is always replaced, even when the bean has no rows. notifyDataSetChanged runs only when
     * the bean has at least one K-line data row, and invalidate always redraws.
     */
    public void updatalineChart3(KLineBean kLineBean) {
        YAxis axisLeft = chartZijin.getAxisLeft();
        chartZijin.setData(ChartUtil.createCandleDataWithEnd(getActivity(), 30, kLineBean));
        if (kLineBean != null && kLineBean.getKLine() != null && kLineBean.getKLine().getData() != null && kLineBean.getKLine().getData().size() > 0) {
            chartZijin.notifyDataSetChanged();
        }
        chartZijin.invalidate();
    }

    /**
     * 隐藏十字线
     *
     * @param h1
     */
    public void hightLight(Highlight h1) {
        chartDistribution.highlightValue(null, true);
        chartEffect.highlightValue(null, true);
        chartZijin.highlightValue(null, true);
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates the fragment;
     * hightLightRunnable runs there.
     */
    Handler hightLightHandler = new Handler();
    /**
     * Clears every highlight; onChartGestureEnd schedules it.
     */
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            hightLight(null);
        }
    };

    /********************************************* 手势监听器 **************************************************/
    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // 手指离开屏幕时调用。
        hightLightHandler.removeCallbacks(hightLightRunnable);
        // Removing before posting keeps at most one pending clear, so highlights disappear 10000
        // ms after the last gesture ends.
        hightLightHandler.postDelayed(hightLightRunnable, 10000);
        try {
            // After any gesture other than a single tap, chartDistribution's parent may intercept
            // touches again, while chartEffect's and chartZijin's parents stay blocked, and
            // th_effect is shown again. After a tap, the effect indicator is updated from the
            // entry field and th_effect is hidden.
            if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
                chartDistribution.getParent().requestDisallowInterceptTouchEvent(false);
                chartEffect.getParent().requestDisallowInterceptTouchEvent(true);
                chartZijin.getParent().requestDisallowInterceptTouchEvent(true);
                th_effect.setVisibility(View.VISIBLE);
            } else {
                updateIndicator(chartEffect, entry);
                th_effect.setVisibility(View.GONE);
            }
            // Re-enables the refresh that onChartGestureStart disabled, so the two calls must stay
            // paired.
            if (getActivity() instanceof StockActivity) {
                StockActivity.canDoRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the interface; a fling does nothing here.
     */
    @Override
    public void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        // 当滑动手势被检测时调用。

    }

    /**
     * Required by the interface; scaling is turned off on every chart anyway.
     */
    @Override
    public void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY) {
        // 手指在屏幕上对图表进行缩放时调用。
    }

    /********************************************* 手势监听器 ***************************************************/

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {
    }

    /**
     * The same touch x and y are applied to each visible chart, so a tap on any chart highlights
     * that screen position on all of them. The points line up only while the charts share left
     * offsets and entry counts. Each parent is told not to intercept the rest of the touch.
     */
    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        if (chartEffect.getVisibility() == View.VISIBLE) {
            Highlight h1 = chartEffect.getHighlightByTouchPoint(me.getX(), me.getY());
            chartEffect.highlightValue(h1, true);
            chartEffect.getParent().requestDisallowInterceptTouchEvent(true);

        }
        if (chartDistribution.getVisibility() == View.VISIBLE) {
            Highlight h2 = chartDistribution.getHighlightByTouchPoint(me.getX(), me.getY());
            chartDistribution.highlightValue(h2, true);
            chartDistribution.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (chartZijin.getVisibility() == View.VISIBLE) {
            Highlight h3 = chartZijin.getHighlightByTouchPoint(me.getX(), me.getY());
            chartZijin.highlightValue(h3, true);
            chartZijin.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Blocks the StockActivity refresh while a chart gesture is in progress; onChartGestureEnd
     * sets it back.
     */
    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        try {
            if (getActivity() instanceof StockActivity) {
                StockActivity.canDoRefresh = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like a single tap, except that chartDistribution and chartZijin are highlighted
     * whether or not they are visible; only chartEffect is checked for visibility.
     */
    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        Highlight h1 = chartDistribution.getHighlightByTouchPoint(me.getX(), me.getY());
        chartDistribution.highlightValue(h1, true);
        chartDistribution.getParent().requestDisallowInterceptTouchEvent(true);

        if (chartEffect.getVisibility() == View.VISIBLE) {
            Highlight h2 = chartEffect.getHighlightByTouchPoint(me.getX(), me.getY());
            chartEffect.highlightValue(h2, true);
            chartEffect.getParent().requestDisallowInterceptTouchEvent(true);
        }
        Highlight h3 = chartZijin.getHighlightByTouchPoint(me.getX(), me.getY());
        chartZijin.highlightValue(h3, true);
        chartZijin.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Required by the interface; panning needs no extra work here.
     */
    @Override
    public void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY) {
        // 当图表通过触摸手势平移时调用。

    }
}
