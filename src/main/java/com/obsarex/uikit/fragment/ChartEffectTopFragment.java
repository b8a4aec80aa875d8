/*
 * Shows three stock charts for one code and keeps them in step: a media-heat chart drawn from an
 * effect request, a capital-flow chart from an l2stat_day2 websocket response, and a daily K-line
 * candle chart from a kline_day response. The effect request goes through SoguApi, and only when
 * the user passes the VIP check. The two websocket requests go through DzhConsts under Qids from
 * qidHelper. Their replies come back as WsEvents, are matched by Qid, and are parsed into the
 * shared l2StatBean and kDayBean before the matching chart is rebuilt on the UI thread. onResume
 * registers on the bus and, 100 ms later, rebuilds all three charts and links them to one another;
 * onPause unregisters. A tap or long press on any chart highlights the same touch point on all
 * three, and a handler clears every highlight 10 seconds after the last gesture ends.
 */
package com.obsarex.uikit.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.ChartUtil;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.modle.Effect;
import cn.cyvoza.stockalert.webservice.modle.EffectPayload;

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
import com.cyvoza.util.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the gesture listener on all three charts, so one set of callbacks serves every
 * chart and reaches the other two through the chart fields.
 */
public class ChartEffectTopFragment extends TitleFragment implements OnChartGestureListener {

    public static final String TAG = ChartEffectTopFragment.class.getSimpleName();
    /**
     * The same key strings, "l2stat_day2" and "kline_day", are used to send requests, to match
     * replies and to cancel them, so they must stay identical in all three places.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    private TextView th_effect;
    public String iCode;
    CombinedChart chartEffect;
    CombinedChart chartQuote;
    CandleStickChart chartZijin;
    public double effectSum;
    /**
     * Read only by onChartGestureEnd on a single tap; when it is null, updateIndicator returns
     * without changing any text.
     */
    private Entry entry;
    private TextView tv_zijinliuxiang, tv_zhangfu;

    private TextView tv_effect, tv_effect1, tb_effect;
    private String nTitle;

    View ll_zf;
    View ll_zjlf;
    /**
     * Both beans start empty so onResume can draw the charts before any reply arrives; later
     * replies are parsed into these same objects.
     */
    L2StatBean l2StatBean = new L2StatBean(0);
    KLineBean kDayBean = new KLineBean();
    /**
     * Holds the last effect response with isOk true; it stays null until then, and
     * doRequest(false) fetches only while it is null.
     */
    Effect mEffect;
    Handler hightLightHandler = new Handler();
    /**
     * Clears the highlight on all three charts; it is posted from onChartGestureEnd.
     */
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            hightLight(null);
        }
    };

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_top_effect;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * The VIP check runs and the chart visibility is refreshed on every call. With clear set, both
     * websocket subscriptions are cancelled and resent. The effect is fetched only for VIP users,
     * and then only when nothing is cached or clear is set. For example, initView calls this with
     * false, so it sends no websocket request, and a non-VIP user gets no effect request either.
     */
    void doRequest(boolean clear) {
        String ucode = iCode;
        boolean access = Store.getStore().checkVip(getBaseActivity());
        updateAccess(access);
        if (clear) {
            // Cancels the current subscriptions under both Qids before resubscribing under the
            // same Qids, off the UI thread.
            async(() -> {
                cancelData();
                // The ".stk" suffix is stripped for both websocket requests, while the effect
                // request below is sent with the full code.
                DzhConsts.dzh_l2stat_day2(iCode.replace(".stk", ""), -30, 30, 0, qidHelper.getQid("l2stat_day2"));
                DzhConsts.dzh_kline(iCode.replace(".stk", ""), "1day", -30, 30, 0, 0, qidHelper.getQid("kline_day"));
            });
        }

        if (access && (mEffect == null || clear))
            SoguApi.getInstance().effect(getBaseActivity(), this, NewLoginActivity.class, ucode, 30).subscribe(effect -> {
                // A null response or one with isOk false leaves mEffect and the drawn chart as
                // they were. An exception from initChart is logged, and mEffect keeps the new
                // response.
                if (effect != null && effect.isOk()){
                    try {
                        mEffect = effect;
                        initChart(mEffect);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, e -> {
                e.printStackTrace();
                // FINISH is posted from both the error and the completion callbacks, so one is
                // sent whatever the outcome.
                BusProvider.getInstance().post(RefreshEvent.FINISH);
            }, () -> BusProvider.getInstance().post(RefreshEvent.FINISH));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so WsEvents reach this fragment only while it is
        // resumed.
        BusProvider.getInstance().register(this);
        updateAccess(Store.getStore().checkVip(getBaseActivity()));
        // After a 100 ms delay, each chart is rebuilt from the cached mEffect, l2StatBean and
        // kDayBean, then linked. getView() must still be non-null when this runs.
        getView().postDelayed(() -> {
            this.initChart(this.mEffect);
            initLineChart2();
            updatalineChart2(l2StatBean);
            initLineChart3();
            updatalineChart3(kDayBean);
            // Each chart is given the other two, one through setBinderChar and one through
            // setSubBinderChart, so all three are linked in a ring.
            chartEffect.setBinderChar(chartQuote);
            chartEffect.setSubBinderChart(chartZijin);
            chartQuote.setBinderChar(chartEffect);
            chartQuote.setSubBinderChart(chartZijin);
            chartZijin.setBinderChar(chartEffect);
            chartZijin.setSubBinderChart(chartQuote);
        }, 100L);

    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * This is delivered on a background thread, so chart work is posted through uiThread. CONNECTED
     * reissues every request with clear set. MESSAGE2 carries a response, routed by its Qid.
     * Responses with a non-zero Err or an unmatched Qid are dropped, and parse errors are only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(WsEvent event) {
        // Any other state is ignored.
        switch (event.getState()) {
            case DzhClient.CONNECTED:
                doRequest(true);
                break;
            case DzhClient.MESSAGE2:
                try {
                    // DzhResp is read only for Err and Qid; the matching bean then parses the same
                    // raw payload again.
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (resp.Err == 0) {
                        if (resp.Qid.equals(qidHelper.getQid("l2stat_day2"))) {
                            // Parsing runs here on the bus's background thread; only the chart
                            // rebuild is posted to the UI thread.
                            l2StatBean.parseL2Stat(event.getData());
                            uiThread(()->{
                                // The chart's setup and listener are applied again before every
                                // data update, not only once.
                                initLineChart2();
                                updatalineChart2(l2StatBean);
                            });
                        } else if (resp.Qid.equals(qidHelper.getQid("kline_day"))) {
                            kDayBean.parseKLine(event.getData());
                            Trace.i("klineBean", kDayBean.toString());
                            uiThread(()->{
                                initLineChart3();
                                updatalineChart3(kDayBean);
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * With access, the chart is shown and the tip is removed (GONE). Without it, the chart becomes
     * INVISIBLE, so it keeps its layout space, and the tip is shown. Any exception, such as when
     * the view is already gone, is logged.
     */
    private void updateAccess(boolean access) {
        uiThread(() -> {
            try {
                getView().findViewById(R.id.chart_effect).setVisibility(access ? View.VISIBLE : View.INVISIBLE);
                getView().findViewById(R.id.iv_tip).setVisibility(access ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initData(Bundle state) {
        // Without arguments, iCode, effectSum and nTitle keep their defaults: null, 0 and null.
        if (getArguments() != null) {
            iCode = getArguments().getString("obj");
            effectSum = getArguments().getDouble("effectSum");
            nTitle = getArguments().getString("title");
        }
    }

    @Override
    public void initView(View view, Bundle state) {
        th_effect = (TextView) view.findViewById(R.id.th_effect);
        if (!TextUtils.isEmpty(nTitle)) {
            th_effect.setText(nTitle);
        }

        ll_zf = view.findViewById(R.id.ll_zf);
        ll_zjlf = view.findViewById(R.id.ll_zjlf);


        chartEffect = (CombinedChart) view.findViewById(R.id.chart_effect);
        chartQuote = (CombinedChart) view.findViewById(R.id.chart_quote);
        chartZijin = (CandleStickChart) view.findViewById(R.id.chart_zijin);
        tv_effect = (TextView) view.findViewById(R.id.tv_effect);
        tv_effect1 = (TextView) view.findViewById(R.id.tv_effect1);
        tv_zijinliuxiang = (TextView) view.findViewById(R.id.tv_zijinliuxiang);
        tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);

        // An anonymous user is sent to login first; in either case the host activity is then
        // finished.
        view.findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Store.getStore().checkLogin(getBaseActivity())) {
                    NewLoginActivity.start(getBaseActivity());
                }

                getBaseActivity().finish();
            }
        });

        // Only the effect chart and its header are visible at the start; the quote and K-line
        // charts and their rows begin hidden.
        chartQuote.setVisibility(View.GONE);
        chartZijin.setVisibility(View.GONE);
        ll_zf.setVisibility(View.GONE);
        ll_zjlf.setVisibility(View.GONE);
        // Set again without the empty check, so a missing title leaves the header blank.
        th_effect.setText(nTitle);
        getBaseActivity().setTitle("头条媒体热度与分布");
        // A positive sum is formatted by setPowerText. If the trimmed result is longer than 9
        // characters, it is rebuilt with a label prefix and effectStyle enlargement; otherwise
        // setPowerText's text stays as it is. Zero or a negative sum shows a "--" placeholder.
        if (effectSum > 0) {
            StockUtil.setPowerText(tv_effect, 8, effectSum);
            String effectValue = tv_effect.getText().toString().trim();
            if(effectValue.length() > 9){
                SpannableStringBuilder totalValueStyle = effectStyle(effectValue);
                tv_effect.setText(new SpannableStringBuilder("今日媒体热度数值 ").append(totalValueStyle));
            }

        } else {
            tv_effect.setText("今日媒体热度数值 --");
        }
        // Sends no websocket request; those go out only when a CONNECTED event calls
        // doRequest(true).
        doRequest(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both websocket subscriptions are cancelled when the view is destroyed.
        cancelData();
    }

    private void cancelData(){
        DzhConsts.dzh_cancel2(qidHelper.getQid("l2stat_day2"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("kline_day"));
    }

    /**
     * Enlarges the text from its start to two characters past the first '.' by 1.5 times. For
     * example, "1234.567" has its dot at 4, so characters 0 to 7 ("1234.56") are enlarged. Without
     * a dot, indexOf gives -1, so only the first 2 characters are enlarged. The text must be at
     * least endIndex long, or setSpan throws.
     */
    public static SpannableStringBuilder effectStyle(String effectValue) {
        int dotIndex = effectValue.indexOf('.');
        int endIndex = dotIndex + 3;
        SpannableStringBuilder builder = new SpannableStringBuilder(effectValue);
        builder.setSpan(new RelativeSizeSpan(1.5f), 0, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Rebuilds the whole setup and data of chartEffect on each call. The typeface is loaded from
     * assets every time. A null effect is replaced by an empty Effect, so the chart is drawn with
     * no payload and an axis maximum from that empty object.
     */
    private void initChart(Effect effect) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");


        if (effect == null) effect = new Effect();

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

        // The custom left margin is used only inside StockActivity; elsewhere the library's
        // default offsets apply.
        if (getBaseActivity() instanceof StockActivity) {
            chartEffect.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 0, 2, 0); // 2像素偏移量，暂不考虑屏幕尺寸影响
        }


        // Selecting a point shows its value in tv_effect1 and hides the header; clearing the
        // selection shows the header again.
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
        // Candles are drawn before the line, so the line sits on top.
        chartEffect.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        YAxis leftAxis = chartEffect.getAxisLeft();
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.setTypeface(tf);
        leftAxis.setXOffset(2);
        leftAxis.setDrawGridLines(true);
        // Labels have no decimals and a percent sign; for example, 37.6 is shown as 38%.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(4);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {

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
        rightAxis.setAxisMinValue(0);

        XAxis xAxis = chartEffect.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        float chart_text_size = Float.parseFloat(getResources().getString(R.string.chart_text_size));
        xAxis.setTextSize(chart_text_size);
        xAxis.setTextColor(getResources().getColor(R.color.colorGray));
        float line_width = Float.parseFloat(getResources().getString(R.string.chart_line_width));
        xAxis.setAxisLineWidth(line_width);
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));

        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setSpaceBetweenLabels(1);


        // This is the same axis object as leftAxis. Its range is pinned to run from 0 to the
        // effect's maximum.
        final YAxis yAxis = chartEffect.getAxisLeft();
        yAxis.setAxisMinValue(0f);
        yAxis.setAxisMaxValue(effect.getMax());


        Legend legend = chartEffect.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGray));
        legend.setFormSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        // updateBarLable replaces this custom legend on the next line. Because it runs before
        // setData, its label comes from the candle data already on the chart, which is an empty
        // label on the first call.
        legend.setCustom(new int[]{Color.WHITE}, new String[]{"影响力"});
        updateBarLable(chartEffect, chartEffect.getCandleData());

        chartEffect.setData(genCombinedData(effect));
        chartEffect.invalidate();
    }

    /**
     * Each payload becomes one x slot labelled MM/dd, with its effect multiplied by 100 as a
     * percent. The entry whose date matches today's MM/dd is multiplied by 90 instead; for
     * example, 0.5 gives 50, but 45 for today. The match uses month and day only. A null payload
     * list gives an empty CombinedData.
     */
    private CombinedData genCombinedData(Effect effect) {
        List<EffectPayload> list = effect.getPayload();
        if (list != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            List<String> times = new ArrayList<>();
            ArrayList<Entry> yValSScatteredSet = new ArrayList<Entry>();
            ArrayList<CandleEntry> yValsCandleStick = new ArrayList<CandleEntry>();

            for (int i = 0; i < list.size(); i++) {
                EffectPayload payload = list.get(i);
                String time = ChartUtil.getDateString(payload.getDate(), "MM/dd");
                times.add(time);

                float effectValue = (float) (payload.getEffect() * 100.0);

                boolean isNow = ChartUtil.getDateString(System.currentTimeMillis(), "MM/dd").equals(time);
                if (isNow) {
                    effectValue = (float) (payload.getEffect() * 90.0);
                }
                yValSScatteredSet.add(new Entry(effectValue, i));
                // Arguments are x index, high, low, open and close, so each candle spans from 0 to
                // the value. Because open is above close, every candle counts as decreasing.
                yValsCandleStick.add(new CandleEntry(i, effectValue, 0f, effectValue, 0f));
            }

            CombinedData data = new CombinedData(times);
            data.setData(generateCandleData(times, yValsCandleStick));
            data.setData(generateLineData(times, yValSScatteredSet));
            return data;
        } else {
            return new CombinedData();
        }
    }


    /**
     * The heat line is drawn as a cubic curve on the left axis, with point values hidden; it is
     * the dataset that chartEffect selections report.
     */
    private LineData generateLineData(List<String> mXVals,ArrayList<Entry> yValSScatteredSet) {

        LineDataSet set2 = new LineDataSet(yValSScatteredSet, "媒体热度(%)");
        set2.setColor(getResources().getColor(R.color.jj_line_color));
        set2.setLineWidth(1.5f);
        set2.setCircleColor(getResources().getColor(R.color.jj_line_color));
        set2.setHighlightEnabled(true);
        set2.setCircleRadius(3f);
        set2.setDrawValues(false);
        set2.setFillColor(getResources().getColor(R.color.jj_line_color));
        set2.setDrawCubic(true);
        set2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format("%.2f", value) + "%";
            }
        });
        set2.setValueTextSize(10);
        set2.setHighlightLineWidth(Float.parseFloat(getString(R.string.chart_hightline_width)));
        set2.setHighlightEnabled(true);
        set2.setHighLightColor(getResources().getColor(R.color.colorTextGrey));
        set2.setValueTextColor(getResources().getColor(R.color.colorTextGrey));
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);

        return new LineData(mXVals, set2);
    }


    /**
     * Increasing, decreasing and neutral candles all use one orange color. Decreasing candles are
     * filled, which covers every entry built by genCombinedData. A bar space of 0.3 narrows each
     * candle within its slot.
     */
    private CandleData generateCandleData(List<String> mXVals, ArrayList<CandleEntry> yValsCandleStick) {

        CandleDataSet set1 = new CandleDataSet(yValsCandleStick, "媒体热度(%)");
        set1.setColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setDrawValues(false);
        set1.setBarSpace(0.3f);

        set1.setShadowColorSameAsCandle(true);
        set1.setShadowWidth(Float.parseFloat(getString(R.string.chart_shadow_width)));
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDecreasingPaintStyle(Paint.Style.FILL);
        set1.setIncreasingPaintStyle(Paint.Style.STROKE);
        set1.setHighlightLineWidth(Float.parseFloat(getString(R.string.chart_hightline_width)));
        set1.setHighlightEnabled(true);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setIncreasingColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setDecreasingColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setNeutralColor(getResources().getColor(R.color.colorPrimaryOrange));
        set1.setHighLightColor(getResources().getColor(R.color.colorTextGrey));


        return new CandleData(mXVals, set1);
    }

    /**
     * Configures chartQuote and is re-run before each capital-flow update. Unlike chartEffect,
     * dragging here moves the highlight.
     */
    public void initLineChart2() {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        chartQuote.setDescription("");
        chartQuote.setNoDataTextDescription("");

        chartQuote.setDoubleTapToZoomEnabled(false);
        chartQuote.setTouchEnabled(true);
        chartQuote.setDragEnabled(true);
        chartQuote.setPinchZoom(false);
        chartQuote.setScaleEnabled(false);
        chartQuote.setHighlightPerDragEnabled(true);

        chartQuote.setDrawGridBackground(false);


        chartQuote.setOnChartGestureListener(this);

        chartQuote.setDrawHighlightLable(true);

        chartQuote.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 0, 2, getResources().getDimension(R.dimen.chart_margin_bottom)); // 2像素偏移量，暂不考虑屏幕尺寸影响
        chartQuote.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (th_effect != null) {
                    updateIndicator(chartQuote, e);
                    th_effect.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected() {
                if (th_effect != null)
                    th_effect.setVisibility(View.VISIBLE);

            }
        });

        XAxis xAxis = chartQuote.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        float chart_text_size = Float.parseFloat(getResources().getString(R.string.chart_text_size));
        xAxis.setTextSize(chart_text_size);
        xAxis.setTextColor(getResources().getColor(R.color.colorGray));
        float line_width = Float.parseFloat(getResources().getString(R.string.chart_line_width));
        xAxis.setAxisLineWidth(line_width);
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawBorderLable(true);
        xAxis.setBorderLableFormat("15/00");


        YAxis leftAxis = chartQuote.getAxisLeft();
        leftAxis.setXOffset(2);

        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        float left_line_width = Float.parseFloat(getResources().getString(R.string.chart_line_width));
        leftAxis.setAxisLineWidth(left_line_width);
        leftAxis.setGridColor(getResources().getColor(R.color.colorGray));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorGray));

        leftAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Shows "--" while the chart has no y values. Exactly zero shows "0". Any other
                // value is truncated to a long, converted by coverUnitEx, and printed with no
                // decimals.
                if (chartQuote.getData().getYValCount() > 0)
                    return StockUtil.compareTo(value, 0f) == 0 ? "0" : String.format("%.0f",  StockUtil.coverUnitEx((long) value));
                else
                    return "--";
            }
        });

        // No padding is added, so the symmetric range set in updatalineChart2 is used exactly.
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);


        YAxis rightAxis = chartQuote.getAxisRight();
        rightAxis.setXOffset(0);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorGray));
        float right_line_width = Float.parseFloat(getResources().getString(R.string.chart_line_width));
        rightAxis.setAxisLineWidth(right_line_width);
        rightAxis.setDrawLabels(false);

        Legend legend = chartQuote.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGray));
        legend.setFormSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
    }

    /**
     * Sets the y range to run from minus to plus the absolute main-fund amount, so zero sits in
     * the middle; for example, 5e7 gives -5e7 to 5e7. After setData, the first candle dataset gets
     * the same 0.3 bar space as the effect chart, and the legend then takes that dataset's label.
     */
    public void updatalineChart2(
            L2StatBean bean) {
        YAxis leftAxis = chartQuote.getAxisLeft();
        leftAxis.setAxisMaxValue(bean.getL2Stat().getAbsZhuLiZiJinE());
        leftAxis.setAxisMinValue(-bean.getL2Stat().getAbsZhuLiZiJinE());

        chartQuote.setData(ChartUtil.createCombinedData(getActivity(), 30, bean));
        if (chartQuote.getCandleData() != null && chartQuote.getCandleData().getDataSetCount() > 0)
            ((CandleDataSet) chartQuote.getCandleData().getDataSetByIndex(0)).setBarSpace(0.3f);
        chartQuote.invalidate();
        updateBarLable(chartQuote, chartQuote.getCandleData());
    }

    /**
     * Replaces the legend with one entry whose text is the first candle dataset's label, or empty
     * when there is no such dataset. A form size of 0 means no color box is drawn beside it.
     */
    public void updateBarLable(Chart chart, CandleData candleData) {
        String label = "";
        if (candleData != null && candleData.getDataSetByIndex(0) != null)
            label = candleData.getDataSetByIndex(0).getLabel();

        Legend legend = chart.getLegend();
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        colors.add(-2);
        labels.add(label);
        legend.setCustom(colors, labels);
        legend.setFormSize(0f);
        legend.setXOffset(2);
        legend.setYOffset(0f);
    }

    /***
     * 更新指标
     *
     * @param chart
     * @param e     当前的item
     */
    public void updateIndicator(Chart chart, Entry e) {
        if(null == e){
            return;
        }
        if (chart==chartEffect ) {
           tv_effect1.setText(String.format("%.2f", e.getVal()) +"%");
        }else if(chart==chartQuote){
           tv_zijinliuxiang.setText(StockUtil.coverUnit((long) e.getVal()));
        }else{
           int index = e.getXIndex();
            // The first slot has no earlier candle on the chart, so kDayBean's closes are searched
            // instead. The loop stops at the first i whose ChartUtil.getDate date matches the
            // slot's label, or whose date two steps later matches the label two slots later. It
            // then uses closes i and i+1. With fewer than 3 K-line rows the loop does not run, and
            // tv_zhangfu is left unchanged.
            if (index < 1) {
                BEGIN:
                for (int i = 0; i < kDayBean.getKLine().getData().size() - 2; i++) {
                    if (ChartUtil.getDateString(ChartUtil.getDate(i), "MM/dd").equals(chartZijin.getXValue(index))) {
                        float value = kDayBean.getKLine().getData().get(i).getShouPanJia();
                        float value1 = kDayBean.getKLine().getData().get(i + 1).getShouPanJia();
                        tv_zhangfu.setText(String.format("%.2f", (value1 - value) / value * 100) + "%");
                        break BEGIN;
                    } else if (ChartUtil.getDateString(ChartUtil.getDate(i + 2), "MM/dd").equals(chartZijin.getXValue(index + 2))) {
                        float value = kDayBean.getKLine().getData().get(i).getShouPanJia();
                        float value1 = kDayBean.getKLine().getData().get(i + 1).getShouPanJia();
                        tv_zhangfu.setText(String.format("%.2f", (value1 - value) / value * 100) + "%");
                        break BEGIN;
                    }
                }

            } else {
                // Uses the close of the entry at the previous x index as the base of the change.
                float lastValue = chartZijin.getCandleData().getDataSetByIndex(0).getEntryForXIndex(e.getXIndex() - 1).getClose();
                float value = chartZijin.getCandleData().getDataSetByIndex(0).getEntryForXIndex(e.getXIndex()).getClose();
                float value1 = ((value - lastValue) / lastValue * 100);
                tv_zhangfu.setText(String.format("%.2f", value1)+ "%");
            }
        }
    }

    /**
     * Configures chartZijin and is re-run before each K-line update. X labels are hidden, and 20%
     * padding is added above and below the price range. The legend is fixed to one text entry with
     * no color box.
     */
    public void initLineChart3() {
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

        chartZijin.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 0, 2, 0); // 2像素偏移量，暂不考虑屏幕尺寸影响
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
        float chart_text_size = Float.parseFloat(getResources().getString(R.string.chart_text_size));
        xAxis.setTextSize(chart_text_size);
        float line_width = Float.parseFloat(getResources().getString(R.string.chart_line_width));
        xAxis.setAxisLineWidth(line_width);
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
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorChartGreen));
        float left_line_width = Float.parseFloat(getResources().getString(R.string.chart_line_width));
        leftAxis.setAxisLineWidth(left_line_width);
        leftAxis.setGridColor(getResources().getColor(R.color.chart_klineDep_color));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.colorChartGreen));
        leftAxis.setSpaceTop(20f);
        leftAxis.setSpaceBottom(20f);

        leftAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.format("%.0f", value);
            }
        });


        YAxis rightAxis = chartZijin.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);

        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        Legend legend = chartZijin.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorChartGreen));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        colors.add(-2);
        labels.add("行情");

        legend.setCustom(colors, labels);
        legend.setFormSize(0f);
        legend.setXOffset(2);
        legend.setYOffset(0f);
    }

    /**
     * Data comes from ChartUtil.createCandleDataWithEnd over 30 slots. notifyDataSetChanged runs
     * only when the bean holds at least one K-line row; invalidate always runs.
     */
    public void updatalineChart3(KLineBean bean) {
        YAxis leftAxis = chartZijin.getAxisLeft();

        chartZijin.setData(ChartUtil.createCandleDataWithEnd(getActivity(), 30, bean));
        if (bean != null && bean.getKLine() != null && bean.getKLine().getData() != null && bean.getKLine().getData().size() > 0)
            chartZijin.notifyDataSetChanged();
        chartZijin.invalidate();
    }


    /**
     * The argument is ignored. Clearing with the listener flag set lets each chart's
     * onNothingSelected show the header again.
     */
    public void hightLight(Highlight h) {
        chartQuote.highlightValue(null, true);
        chartEffect.highlightValue(null, true);
        chartZijin.highlightValue(null, true);
    }

    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    /**
     * Each gesture end restarts the timer, so highlights clear 10 seconds after the last gesture,
     * not the first. After a drag-type gesture, chartQuote's parent may intercept touches again
     * while the other two parents keep blocking, and the header is shown. A single tap instead
     * reports the entry field through updateIndicator and hides the header.
     */
    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        //删除消息
        hightLightHandler.removeCallbacks(hightLightRunnable);
        //延时10秒，10秒后十字线消失
        hightLightHandler.postDelayed(hightLightRunnable, 10000L);

        try {
            if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
                chartQuote.getParent().requestDisallowInterceptTouchEvent(false);
                chartEffect.getParent().requestDisallowInterceptTouchEvent(true);
                chartZijin.getParent().requestDisallowInterceptTouchEvent(true);
                th_effect.setVisibility(View.VISIBLE);
            } else {
                updateIndicator(chartEffect, entry);
                th_effect.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The long-press x and y, taken in the touched chart's own coordinates, are applied unchanged
     * to every chart, so the same pixel position is highlighted in each. The effect chart is
     * skipped while it is hidden for non-VIP users.
     */
    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        Highlight h = chartQuote.getHighlightByTouchPoint(me.getX(), me.getY());
        chartQuote.highlightValue(h, true);
        chartQuote.getParent().requestDisallowInterceptTouchEvent(true);


        if (chartEffect.getVisibility() == View.VISIBLE) {
            Highlight h2 = chartEffect.getHighlightByTouchPoint(me.getX(), me.getY());
            chartEffect.highlightValue(h2, true);
            chartEffect.getParent().requestDisallowInterceptTouchEvent(true);
        }

        Highlight h3 = chartZijin.getHighlightByTouchPoint(me.getX(), me.getY());

        chartZijin.highlightValue(h3, true);
        chartZijin.getParent().requestDisallowInterceptTouchEvent(true);

    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {

    }

    /**
     * Works like a long press, except the effect chart is highlighted first.
     */
    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        if (chartEffect.getVisibility() == View.VISIBLE) {
            Highlight h2 = chartEffect.getHighlightByTouchPoint(me.getX(), me.getY());
            chartEffect.highlightValue(h2, true);
            chartEffect.getParent().requestDisallowInterceptTouchEvent(true);
        }

        Highlight h = chartQuote.getHighlightByTouchPoint(me.getX(), me.getY());
        chartQuote.highlightValue(h, true);
        chartQuote.getParent().requestDisallowInterceptTouchEvent(true);


        Highlight h3 = chartZijin.getHighlightByTouchPoint(me.getX(), me.getY());

        chartZijin.highlightValue(h3, true);
        chartZijin.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Fling, scale and translate need no action, since scaling is off and the charts are linked
     * through the binder calls in onResume.
     */
    @Override
    public void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY) {
    }

}
