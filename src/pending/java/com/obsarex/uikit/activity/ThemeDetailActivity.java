/*
 * Shows a detail screen for one item, identified by a display name and a code string read from the
 * launching intent. The screen holds three stacked charts with linked touches, a short ranked
 * stock list and a news list. The effect series and the news arrive through RxJava subscriptions
 * to QsgService. Everything else arrives as WsEvent JSON replies in onEvent, routed by matching
 * each reply's Qid against ids minted by qidHelper. onResume re-checks VIP access and reissues
 * requests, and onPause cancels two streaming requests. Long-press, single tap and scroll apply
 * the same highlight to all three charts, so their indicator texts move together.
 */
package com.obsarex.uikit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.activity.IBaseActivity;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.activity.TopNewsActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.webservice.modle.Effect;
import cn.cyvoza.stockalert.webservice.modle.NewsActionPayload;
import cn.cyvoza.stockalert.webservice.modle.TopNews;
import cn.cyvoza.stockalert.wxapi.PayaSelectActivity;

import com.obsarex.uikit.R;
import com.obsarex.uikit.util.ChartUtil;
import com.obsarex.uikit.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import com.obsarex.webservice.dzh_modle.BlockStatBean;
import com.obsarex.webservice.dzh_modle.DzhBean;
import com.obsarex.webservice.dzh_modle.DzhBlock;
import cn.cyvoza.stockalert.webservice.WsEvent;
import com.obsarex.webservice.dzh_modle.DzhUtil;
import com.obsarex.webservice.dzh_modle.KLineBean;
import com.obsarex.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.view.ListViewCompat;
import com.framework.view.ProgressLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Implements both the chart gesture callbacks and the scroll callbacks itself, so one gesture on
 * any chart can be fanned out to all three charts from a single place.
 */
public class ThemeDetailActivity extends IBaseActivity implements OnChartGestureListener, ObservableScrollViewCallbacks {

    LineChart lineChart1,lineChart2;
    /**
     * Despite its name this is a candle chart. It is filled from blockStatBean, and its legend is
     * built by updateBarLable rather than from the data.
     */
    CandleStickChart lineChart3;
    FrameLayout fl_title;
    TextView tv_effect,tv_shoupan,tv_zijinliuxiang;
    ObservableScrollView observableScrollView;
    ProgressLayout progressLayout;
    /**
     * Mints request ids per tag, scoped by this class's simple name. The same tag string must be
     * used when sending a request, when matching its reply in onEvent and when cancelling it in
     * onPause, or replies are silently dropped.
     */
    QidHelper qidHelper = new QidHelper(ThemeDetailActivity.class.getSimpleName());
    ListViewCompat lv_news;
    ListAdapter<TopNews> newsAdapter;
    ListViewCompat lv_stock;
    ListAdapter<StkData.Data.RepDataStkData> stockAdapter;
    /**
     * A null payload means the effect series has not loaded yet; onResume uses that to decide
     * whether to fetch it again.
     */
    Effect mEffect = new Effect();
    /**
     * Reused for every day K-line reply: each reply is parsed into this same instance before chart
     * 2 is redrawn.
     */
    KLineBean kDayBean = new KLineBean();
    BlockStatBean blockStatBean = new BlockStatBean();
    /**
     * Both come from intent extras. obj must be non-null and at least 2 characters for the title,
     * and at least 8 for the news click handler's substring(2, 8).
     */
    String name,obj;

    /**
     * Returns zero; the visible title is set later in onCreate from name via setTitle.
     */
    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Only entry point that fills both extras onCreate reads; launching the activity any other way
     * leaves name and obj null and onCreate throws at obj.substring.
     */
    public static void start(Context context,String name,String obj) {
        Intent intent = new Intent();
        intent.setClass(context,ThemeDetailActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("obj",obj);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setContentView because the title view and every request below
        // depend on them.
        name = getIntent().getStringExtra("name");
        obj = getIntent().getStringExtra("obj");
        setContentView(R.layout.activity_theme_detail);

        ((TextView)findViewById(R.id.code_title)).setText(obj.substring(2));

        //个股效应图表
        initLineChart1();
        //个股走势图表
        initLineChart2();
        //整体资金流向图表
        initLineChart3();

        // Must run after the three init calls, because it dereferences all three chart fields;
        // moving it earlier would hit null charts.
        binderChart();

        //个股列表
        lv_stock = (ListViewCompat) findViewById(R.id.lv_stock);
        // Each row gets a ListDfHolder. The adapter's list starts empty and is filled in place by
        // the "chenflist" branch of onEvent, not replaced.
        stockAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListDfHolder();
            }
        });
        lv_stock.setAdapter(stockAdapter);
        lv_stock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the stock screen for the tapped row, using that row's own name and obj
                // rather than this screen's.
                StockActivity.start(ThemeDetailActivity.this,stockAdapter.getItem(position).getZhongWenJianCheng(),stockAdapter.getItem(position).getObj());
            }
        });

        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the display name, not obj, to the list screen.
                ChenfActivity.start(ThemeDetailActivity.this,name);
            }
        });

        //资讯列表
        lv_news = (ListViewCompat) findViewById(R.id.lv_news);
        newsAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<TopNews>() {
            @Override
            public ListAdapter.ViewHolderBase<TopNews> createViewHolder() {
                return new ListNewsHolder();
            }
        });
        lv_news.setAdapter(newsAdapter);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Wraps the single name and code in one-element arrays for TopNewsActivity. The
                // code is characters 2 to 7 of obj, so for obj "XX123456" it is "123456".
                String[] names = {name};
                String[] codes = {obj.substring(2, 8)};
                TopNewsActivity.start(ThemeDetailActivity.this,1,newsAdapter.getItem(position),names,codes);
            }
        });

        findViewById(R.id.tv_hangq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stock screen for this screen's own name and obj.
                StockActivity.start(ThemeDetailActivity.this,name,obj);
            }
        });

        fl_title = (FrameLayout) findViewById(R.id.fl_title);
        tv_effect = (TextView) findViewById(R.id.tv_effect);
        tv_shoupan = (TextView) findViewById(R.id.tv_shoupan);
        tv_zijinliuxiang = (TextView) findViewById(R.id.tv_zijinliuxiang);
        observableScrollView = (ObservableScrollView) findViewById(R.id.observableScrollView);
        // Registers this activity so that any scroll clears chart highlights in onScrollChanged.
        observableScrollView.setScrollViewCallbacks(this);
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);

        setTitle(name);


        // Tap on the access overlay: a logged-out user is sent to login, and a logged-in non-VIP
        // user is sent to PayaSelectActivity. In every branch, including an already-VIP user, this
        // screen then finishes.
        findViewById(R.id.layer_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Store.getStore().checkLogin(ThemeDetailActivity.this)) {
                    LoginActivity.start(ThemeDetailActivity.this);
                } else {
                    boolean vip = Store.getStore().checkVip(ThemeDetailActivity.this);
                    if (!vip) {
                        PayaSelectActivity.start(ThemeDetailActivity.this);
                    }
                }
                finish();
            }
        });
    }

    /**
     * A VIP user sees the charts and the overlay is removed from layout. For others the charts
     * become INVISIBLE, keeping their space, and the overlay is shown on top. Any exception from
     * the lookups is printed and swallowed.
     */
    private void updateAccess(boolean vip) {
        try {
            findViewById(R.id.layer_charts).setVisibility(vip ? View.VISIBLE : View.INVISIBLE);
            findViewById(R.id.layer_effect).setVisibility(vip ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // VIP is re-checked on every resume, so a change made on the login or payment screens
        // takes effect when the user comes back.
        boolean vip = Store.getStore().checkVip(this);
        updateAccess(vip);

        // Asks for the effect series only while no payload has arrived yet. The block-stat and
        // K-line requests inside requestEffect are sent on every resume regardless.
        requestEffect(mEffect.getPayload() == null);

        // 板块个股
        DzhConsts.dzh_block(name,0,qidHelper.getQid("chenf"));
        // News is fetched once; a non-empty adapter means an earlier reply already filled it.
        requestNewsAction(newsAdapter.getCount() == 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the streaming requests tagged "chenflist" and "l2stat". The other tagged
        // requests sent from onResume are not cancelled here.
        DzhConsts.dzh_cancel(qidHelper.getQid("chenflist"));
        DzhConsts.dzh_cancel(qidHelper.getQid("l2stat"));
    }

    /**
     * Always sends the "blockstate" and "kline_day" requests, 50 points each, and their replies
     * return through onEvent. The effect series is fetched only when the caller passes true and
     * the user is VIP.
     */
    public void requestEffect(boolean b) {
        boolean vip = Store.getStore().checkVip(this);
        // 板块数据
        DzhConsts.dzh_blockstate(name,50,0,qidHelper.getQid("blockstate"));
        DzhConsts.dzh_kline(obj,"1day",-50,50,0,0,qidHelper.getQid("kline_day"));

        if (vip && b) {
            // The service is given obj with ".index" appended and a count of 50, matching the 50
            // points ChartUtil draws in updataLineChart1.
            QsgService.getInstance().singleEffect(this, LoginActivity.class, obj + ".index", 50)
                    .subscribe(new Action1<Effect>() {
                        @Override
                        public void call(Effect effect) {
                            // Only a reply whose message equals "ok" updates the chart. Any other
                            // reply leaves mEffect's payload null, so the next resume asks again.
                            if (effect.getMessage().equals("ok")) {
                                mEffect.setPayload(effect.getPayload());
                                updataLineChart1(mEffect);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Fetches news for obj with ".index" appended when the flag is true; errors are printed and
     * leave the list unchanged.
     */
    public void requestNewsAction(boolean b) {
        if (b) {
            QsgService.getInstance().getNewsAction(obj + ".index")
                    .subscribe(new Action1<NewsActionPayload>() {
                        @Override
                        public void call(NewsActionPayload newsActionPayload) {
                            if (newsActionPayload.getMessage().equals("ok")) {
                                // Replaces the whole list with the payload rather than appending,
                                // so a repeated fetch cannot duplicate rows.
                                newsAdapter.setDataList(newsActionPayload.getPayload());
                                newsAdapter.notifyDataSetChanged();
                                List<String> ids = new ArrayList<>();
                                for (int i = 0; i < newsActionPayload.getPayload().size(); i++) {
                                    ids.add(newsActionPayload.getPayload().get(i).getId());
                                }

                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * State 101 forces an effect fetch regardless of whether a payload already exists. State 102
     * carries a JSON reply routed by its Qid, and any other state is ignored.
     */
    @Subscribe
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101: {
                requestEffect(true);
                break;
            }
            case 102: {
                try {
                    // Parses the reply first only as DzhBean, to read Err and Qid, and then
                    // re-parses the same JSON as the specific type. Replies with a non-zero Err
                    // are ignored. Only JsonSyntaxException is caught; other failures propagate to
                    // the caller.
                    DzhBean dzh = JsonBinder.fromJson(event.getData(), DzhBean.class);
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid("kline_day"))){
                            // Re-parses into the shared kDayBean before redrawing chart 2 from it.
                            kDayBean.parseKLine(event.getData());
                            updataLineChart2(kDayBean);
                        }else if (dzh.Qid.equals(qidHelper.getQid("chenf"))){
                            // Parses the reply to the "chenf" request sent in onResume.
                            DzhBlock dzhBlock = JsonBinder.fromJson(event.getData(), DzhBlock.class);
                            // Only the first block object in the reply is used, so an empty list
                            // sends no request. That block's formatted code drives the "chenflist"
                            // request, whose reply is handled in the next branch.
                            if (!dzhBlock.getData().getRepDataBlockObjOutput().isEmpty())
                                DzhConsts.dzh_stkdata_orderby(DzhUtil.formatCode(dzhBlock.getData().getRepDataBlockObjOutput().get(0).getObj()),"ZhangFu",true,6,1,qidHelper.getQid("chenflist"));
                        }
                        else if (dzh.Qid.equals(qidHelper.getQid("chenflist"))){
                            // Parses the reply to the "chenflist" request, which the "chenf"
                            // branch above sends.
                            StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);

                            // Merges by position. Rows already at an index are overwritten field
                            // by field, and extra rows are appended. For example, 4 existing rows
                            // and a 6-row reply update rows 0 to 3 and add 2 rows. A shorter reply
                            // leaves the trailing old rows in place.
                            int index = 0;
                            for (StkData.Data.RepDataStkData repDataStkData : stkData.getData().getRepDataStkData()) {
                                if (stockAdapter.getDataList().size() > index) {
                                    stockAdapter.getDataList().get(index).setObj(repDataStkData.getObj());
                                    stockAdapter.getDataList().get(index).setShiFouTingPai(repDataStkData.getShiFouTingPai());
                                    stockAdapter.getDataList().get(index).setZhangFu(repDataStkData.getZhangFu());
                                    stockAdapter.getDataList().get(index).setZuiXinJia(repDataStkData.getZuiXinJia());
                                    stockAdapter.getDataList().get(index).setZhangDie(repDataStkData.getZhangDie());
                                    stockAdapter.getDataList().get(index).setZhongWenJianCheng(repDataStkData.getZhongWenJianCheng());
                                    stockAdapter.getDataList().get(index).setFenZhongZhangFu5(repDataStkData.getFenZhongZhangFu5());
                                } else {
                                    stockAdapter.getDataList().add(repDataStkData);
                                }
                                index++;
                            }
                            // One notify after the whole merge, so the list redraws once per
                            // reply.
                            stockAdapter.notifyDataSetChanged();
                        }
                        else if (dzh.Qid.equals(qidHelper.getQid("blockstate"))) {
                            // The loading view is dismissed only here, so the screen stays in its
                            // progress state until the first block-stat reply arrives.
                            blockStatBean.parseBlockStat(event.getData());
                            updataLineChart3(blockStatBean);
                            progressLayout.showContent();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Gives each chart the other two as binder and sub-binder, in a cycle: 1 gets 2 and 3, 2 gets
     * 1 and 3, and 3 gets 1 and 2.
     */
    public void binderChart(){
        lineChart1.setBinderChar(lineChart2);
        lineChart1.setSubBinderChart(lineChart3);

        lineChart2.setBinderChar(lineChart1);
        lineChart2.setSubBinderChart(lineChart3);

        lineChart3.setBinderChar(lineChart1);
        lineChart3.setSubBinderChart(lineChart2);
    }

    /**
     * Configures the effect chart. Dragging is allowed, but zoom, pinch and double-tap zoom are
     * off. Per-tap highlighting is off, so highlights only come from this activity's gesture
     * callbacks.
     */
    public void initLineChart1() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        lineChart1 = (LineChart) findViewById(R.id.line_chart1);
        lineChart1.setDescription("");
        lineChart1.setNoDataTextDescription("");
        lineChart1.setDoubleTapToZoomEnabled(false);
        lineChart1.setDragEnabled(true);
        lineChart1.setPinchZoom(false);
        lineChart1.setScaleEnabled(false);
        lineChart1.setHighlightPerTapEnabled(false);
        lineChart1.setDrawGridBackground(false);
        lineChart1.setOnChartGestureListener(this);
        // Left and right offsets use the same dimension in all three charts, which keeps their
        // plot areas horizontally aligned. This is what lets one touch x-coordinate map to the
        // same position on each chart.
        lineChart1.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 20, getResources().getDimension(R.dimen.chart_margin_left), 0);
        // A selected value fills this chart's indicator text and hides fl_title; losing the
        // selection shows fl_title again. Both steps are skipped if fl_title is still null.
        lineChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (fl_title != null) {
                    updateIndicator(lineChart1, e);
                    fl_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (fl_title != null) {
                    fl_title.setVisibility(View.VISIBLE);
                }
            }
        });


        // X轴
        XAxis xAxis = lineChart1.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorYellow));
        // X labels are hidden on this chart; only chart 3 draws dates.
        xAxis.setDrawLabels(false);
        xAxis.setBorderLableFormat("2015/00/00");

        // 左Y轴
        YAxis leftAxis = lineChart1.getAxisLeft();
        leftAxis.setXOffset(2f);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(2);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorYellow));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorYellowDep));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Rounds to a whole number with two leading spaces and a percent sign, so 12.6
                // becomes "  13%".
                return String.format("  %.0f", value) + "%";
            }
        });

        leftAxis.setTextColor(getResources().getColor(R.color.colorYellow));
        leftAxis.setSpaceTop(20f);
        leftAxis.setSpaceBottom(0f);
        // The minimum of zero set here is set again, with a maximum, in updataLineChart1.
        leftAxis.setAxisMinValue(0f);

        // 右Y轴
        YAxis rightAxis = lineChart1.getAxisRight();
        rightAxis.setXOffset(0f);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorYellow));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setDrawLabels(false);

        // 图例和标签
        Legend legend = lineChart1.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorYellow));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        // A zero form size hides the legend's colour box, leaving only the label text.
        legend.setFormSize(0f);
        legend.setXOffset(0f);
        legend.setYOffset(0f);
    }

    /**
     * Pins the left axis to 0 through effect.getMax() before setting data. A null effect keeps the
     * previous range but is still passed to ChartUtil.
     */
    public void updataLineChart1(Effect effect) {
        YAxis lefetAxis = lineChart1.getAxisLeft();
        if(effect != null) {
            lefetAxis.setAxisMinValue(0f);
            lefetAxis.setAxisMaxValue(effect.getMax());
        }
        // Builds 50 points, the same count requested in requestEffect.
        lineChart1.setData(ChartUtil.createLineData(this,50,effect));
        lineChart1.invalidate();
    }

    /**
     * Same setup as chart 1, with K-line colours and a highlight label drawn. The axis formatter
     * has no percent sign and no fixed minimum, so the range follows the data.
     */
    public void initLineChart2() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        lineChart2 = (LineChart) findViewById(R.id.line_chart2);
        lineChart2.setDescription("");
        lineChart2.setNoDataTextDescription("");
        lineChart2.setDoubleTapToZoomEnabled(false);
        lineChart2.setDragEnabled(true);
        lineChart2.setPinchZoom(false);
        lineChart2.setScaleEnabled(false);
        lineChart2.setHighlightPerTapEnabled(false);
        lineChart2.setDrawGridBackground(false);
        lineChart2.setOnChartGestureListener(this);
        lineChart2.setDrawHighlightLable(true);
        lineChart2.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 20, getResources().getDimension(R.dimen.chart_margin_left), 0);
        lineChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (fl_title != null) {
                    updateIndicator(lineChart2, e);
                    fl_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (fl_title != null) {
                    fl_title.setVisibility(View.VISIBLE);
                }
            }
        });


        // X轴
        XAxis xAxis = lineChart2.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.chart_kline_color));
        xAxis.setDrawLabels(false);
        xAxis.setBorderLableFormat("2015/00/00");

        // 左Y轴
        YAxis leftAxis = lineChart2.getAxisLeft();
        leftAxis.setXOffset(2f);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(2);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_kline_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_klineDep_color));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.chart_kline_color));
        leftAxis.setSpaceTop(20f);
        leftAxis.setSpaceBottom(0f);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Whole-number labels, so 3215.7 is shown as "3216".
                return String.format("%.0f", value);
            }
        });

        // 右Y轴
        YAxis rightAxis = lineChart2.getAxisRight();
        rightAxis.setXOffset(0f);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.chart_kline_color));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setDrawLabels(false);

        // 图例和标签
        Legend legend = lineChart2.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.chart_kline_color));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        legend.setFormSize(0f);
        legend.setXOffset(0f);
        legend.setYOffset(0f);
    }

    /**
     * Redraws chart 2 from the freshly parsed K-line bean, 50 points, the same count as requested.
     */
    public void updataLineChart2(KLineBean kLineBean) {
        lineChart2.setData(ChartUtil.createLineData(this, 50, kLineBean));
        lineChart2.invalidate();
    }

    /**
     * Configures the candle chart. It uses a bottom offset of 30 instead of 0 to leave room for
     * the dates that only this chart draws.
     */
    public void initLineChart3() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        lineChart3 = (CandleStickChart) findViewById(R.id.line_chart3);
        lineChart3.setDescription("");
        lineChart3.setNoDataTextDescription("");
        lineChart3.setDoubleTapToZoomEnabled(false);
        lineChart3.setDragEnabled(true);
        lineChart3.setPinchZoom(false);
        lineChart3.setScaleEnabled(false);
        lineChart3.setHighlightPerTapEnabled(false);
        lineChart3.setDrawGridBackground(false);
        lineChart3.setOnChartGestureListener(this);
        lineChart3.setDrawHighlightLable(true);
        lineChart3.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left), 20, getResources().getDimension(R.dimen.chart_margin_left), 30);
        lineChart3.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (fl_title != null) {
                    updateIndicator(lineChart3, e);
                    fl_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected() {
                if (fl_title != null) {
                    fl_title.setVisibility(View.VISIBLE);
                }
            }
        });

        // X轴
        XAxis xAxis = lineChart3.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setTextColor(getResources().getColor(R.color.colorGrayDep));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorGrayDep));
        // Dates are drawn on both sides using a "00/00" border format. First and last labels are
        // kept inside the chart so they are not clipped.
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawBorderLable(true);
        xAxis.setBorderLableFormat("00/00");

        // 左Y轴
        YAxis leftAxis = lineChart3.getAxisLeft();
        leftAxis.setXOffset(2f);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorGrayDep));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorGrayDep));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setTextColor(getResources().getColor(R.color.colorGrayDep));
        // Shows "--" while the chart has no y values and "0" for a value equal to zero. Other
        // values are truncated to a long, passed through coverUnitEx and printed with one decimal;
        // for example, -1234.9 is converted as -1234.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                if (lineChart3.getData().getYValCount() > 0)
                    return StockUtil.compareTo(value, 0.0f) == 0 ? "0" : String.format("%.1f", StockUtil.coverUnitEx((long) value));
                else
                    return "--";
            }
        });
        // No extra top or bottom space, so the symmetric range set in updataLineChart3 fills the
        // chart exactly.
        leftAxis.setSpaceTop(0f);
        leftAxis.setSpaceBottom(0f);

        // 右Y轴
        YAxis rightAxis = lineChart3.getAxisRight();
        rightAxis.setXOffset(0f);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorGrayDep));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setDrawLabels(false);

        // 图例和标签
        Legend legend = lineChart3.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGrayDep));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        legend.setFormSize(0f);
        legend.setXOffset(0f);
        legend.setYOffset(0f);
    }

    /**
     * Sets a range symmetric about zero from the block's ZiJinJingE value, so a value of 500 gives
     * -500 to 500 with zero centred. The legend is rebuilt after setData so it can read the new
     * dataset's label.
     */
    public void updataLineChart3(BlockStatBean blockStatBean) {
        YAxis axisLeft = lineChart3.getAxisLeft();
        axisLeft.setAxisMaxValue(blockStatBean.getBlockStat().getZiJinJingE());
        axisLeft.setAxisMinValue(-blockStatBean.getBlockStat().getZiJinJingE());
        lineChart3.setData(ChartUtil.createCandleData(this, 50, blockStatBean));
        lineChart3.invalidate();
        updateBarLable(lineChart3, lineChart3.getCandleData());
    }


    /**
     * Builds a custom legend with exactly one grey entry. Its label is the first dataset's label,
     * or an empty string when there is no data or no first dataset.
     */
    public void updateBarLable(Chart chart, CandleData data) {
        String lable = "";
        if (data != null && data.getDataSetByIndex(0) != null) {
            lable = data.getDataSetByIndex(0).getLabel();
        }
        Legend legend = chart.getLegend();
        List<Integer> legendColor = new ArrayList<>();
        List<String> legendLable = new ArrayList<>();

        legendColor.add(getResources().getColor(R.color.colorGrayDep));
        legendLable.add(lable);

        legend.setCustom(legendColor, legendLable);
    }

    /**
     * Chooses the indicator by chart identity, and any chart other than 1 or 2 is treated as chart
     * 3. Chart 1 shows two decimals plus "%" (3.456 becomes "3.46%"), chart 2 shows two decimals,
     * and chart 3 passes the truncated long value to coverUnit. A null entry changes nothing.
     */
    public void updateIndicator(Chart chart, Entry e) {
        if (e != null) {
            if (chart == lineChart1) {
                tv_effect.setText(String.format("%.2f", e.getVal()) + "%");
            } else if (chart == lineChart2) {
                tv_shoupan.setText(String.format("%.2f", e.getVal()));
            } else {
                tv_zijinliuxiang.setText(StockUtil.coverUnit((long) e.getVal()));
            }
        }
    }


    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    /**
     * Hands touch interception back to each chart's parent once any gesture ends, undoing the
     * blocks set in the long-press and tap handlers.
     */
    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        lineChart1.getParent().requestDisallowInterceptTouchEvent(false);
        lineChart2.getParent().requestDisallowInterceptTouchEvent(false);
        lineChart3.getParent().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Applies the same touch coordinates to all three charts, whichever chart was pressed. A chart
     * with a hit is highlighted and its parent stops intercepting touches; a chart without one has
     * its highlight cleared. The true flag fires each chart's value listener, so the indicators
     * and fl_title update.
     */
    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {

        if (lineChart1.getHighlightByTouchPoint(me.getX(), me.getY()) != null) {
            lineChart1.highlightValue(lineChart1.getHighlightByTouchPoint(me.getX(), me.getY()), true);
            lineChart1.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            lineChart1.highlightValue(null, true);
        }

        if (lineChart2.getHighlightByTouchPoint(me.getX(), me.getY()) != null) {
            lineChart2.highlightValue(lineChart2.getHighlightByTouchPoint(me.getX(), me.getY()), true);
            lineChart2.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            lineChart2.highlightValue(null, true);
        }
        if (lineChart3.getHighlightByTouchPoint(me.getX(), me.getY()) != null) {
            lineChart3.highlightValue(lineChart3.getHighlightByTouchPoint(me.getX(), me.getY()), true);
            lineChart3.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            lineChart3.highlightValue(null, true);
        }
    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {

    }

    /**
     * Unlike a long press, this highlights whatever each chart returns for the touch point,
     * possibly nothing. It always blocks parent interception until onChartGestureEnd.
     */
    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {

        lineChart1.highlightValue(lineChart1.getHighlightByTouchPoint(me.getX(), me.getY()), true);
        lineChart1.getParent().requestDisallowInterceptTouchEvent(true);

        lineChart2.highlightValue(lineChart2.getHighlightByTouchPoint(me.getX(), me.getY()), true);
        lineChart2.getParent().requestDisallowInterceptTouchEvent(true);

        lineChart3.highlightValue(lineChart3.getHighlightByTouchPoint(me.getX(), me.getY()), true);
        lineChart3.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY) {

    }

    /**
     * Any scroll clears all three highlights. Through the value listeners this restores fl_title,
     * so indicators never stay on a stale point.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        lineChart1.highlightValue(null, true);
        lineChart2.highlightValue(null, true);
        lineChart3.highlightValue(null, true);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Binds one ranked stock row; its fields are set in createView and reused by showData for that
     * row view.
     */
    public class ListDfHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {

        TextView tv_zuixinjia;
        TextView tv_zhangdie;
        TextView tv_zhangfu;
        TextView tv_name;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            // Inflated without a parent, so layout params from the row's root element are not
            // applied by the inflater.
            View view = layoutInflater.inflate(R.layout.item_list_chenf, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            return view;
        }

        @Override
        public void showData(View convertView, int position, StkData.Data.RepDataStkData itemData) {
            // Rows with a null or empty obj are not bound, so a recycled view keeps whatever text
            // it showed before.
            if (!TextUtils.isEmpty(itemData.getObj())) {
                tv_name.setText(itemData.getZhongWenJianCheng());
                StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangDie(), itemData.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), itemData.getShiFouTingPai());
                StockUtil.setColorText(tv_zhangdie, itemData.getZhangDie(), itemData.getShiFouTingPai(), "");
            }
        }
    }

    /**
     * Binds one news row with its title, date and source.
     */
    public class ListNewsHolder extends ListAdapter.ViewHolderBase<TopNews> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_form;
        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_list_news,null);

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_form = (TextView) view.findViewById(R.id.tv_form);

            // Each row gets the window background colour explicitly rather than inheriting the
            // list's background.
            view.setBackgroundColor(getResources().getColor(R.color.windowBackground));
            return view;
        }

        @Override
        public void showData(View convertView, int position, TopNews itemData) {
            tv_title.setText(itemData.getTitle());
            // Shows only the date part in yyyy-MM-dd, formatted in the device's default time zone;
            // a new formatter is built for each bound row.
            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(itemData.getTimestamp()));
            tv_form.setText(itemData.getSource());
        }
    }
}
