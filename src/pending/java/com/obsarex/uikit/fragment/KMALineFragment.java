/*
 * Shows a candlestick chart with moving-average lines above a switchable indicator chart for one
 * security and one period, plus a header of values for the highlighted or latest bar. Requests go
 * out through DzhConsts, each tagged with a qid from getQid. Responses arrive as WsEvent on a
 * background thread, are parsed into the bean fields, and are passed on as numbered ChartEvent
 * posts that the main thread turns into chart data. The kline request is sent only after a
 * moving-average response has been stored. Spinner positions, ChartEvent types 3 to 10,
 * ViewFlipper children and label sets all follow the same indicator order, 0 to 7.
 */
package com.obsarex.uikit.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.events.ChartEvent;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.events.TabEvent;
import cn.cyvoza.stockalert.util.ChartUtil;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2Stat;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd;
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.obsarex.uikit.view.SpinnerAdapter;
import com.framework.base.BaseActivity;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KMALineFragment extends BaseFragment implements
        OnChartGestureListener {
    /**
     * TAG labels log entries and is also handed to QidHelper, whose getQid produces the ids that
     * requests and responses are matched on.
     */
    private static final String TAG = KMALineFragment.class.getSimpleName();
    CombinedChart lineChart;
    CombinedChart barChart;
    TextView tv_kai, tv_shou, tv_gao, tv_di, tv_fu, tv_e, tv_ma5, tv_ma10,
            tv_ma20, tv_ma30;
    ViewFlipper viewFlipper;
    Spinner mSpinner1, mSpinner2;
    /**
     * index comes from the fragment arguments and picks the period in getPeriod, where 1 maps to
     * the first entry; values outside 1 to 8 make getPeriod throw.
     */
    int index;
    /**
     * flag is copied from StockActivity. Any non-zero value hides the split spinner, locks the
     * indicator spinner, makes onResume start the requests itself, and stops doRequestEx from
     * touching positions 1 to 7.
     */
    int flag;
    /**
     * obj is passed as the first argument of every DzhConsts request and decides isStock in
     * initData.
     */
    String obj;
    boolean isStock;
    public QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Maps the split spinner position to the value sent as curSplit: position 0 sends 1, position
     * 1 sends 2 and position 2 sends 0. curSplit starts at 1, so requests made before any
     * selection use the first entry.
     */
    int[] split = new int[]{1, 2, 0};
    int curSplit = split[0];
    ArrayAdapter<String> mAdapter1, mAdapter2;
    /**
     * These beans live as long as the fragment. Response handlers fill them, the ChartEvent
     * handler and updateIndicator read them, and doRequestEx reuses filled ones instead of
     * requesting again unless it is forced.
     */
    L2StatBean l2StatBean = new L2StatBean(0);
    KLineBean kLineBean = new KLineBean();
    Indicator maBean = new Indicator();
    MacdBean macdBean = new MacdBean();
    Indicator kdjBean = new Indicator();
    Indicator rsiBean = new Indicator();
    Indicator bollBean = new Indicator();
    Indicator biasBean = new Indicator();
    Indicator cciBean = new Indicator();
    /**
     * Formats bar times for tv_sub_time. Callers multiply getShiJian by 1000 before formatting, so
     * the value is treated as seconds.
     */
    SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
    /**
     * Holds the radio group that mirrors the indicator spinner. It stays null if initHView fails,
     * which the spinner listener tolerates by catching the error.
     */
    RadioGroup rg;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_kmaline;
    }

    /**
     * Reads the values that initView and the request methods rely on. The maArray loaded here
     * replaces the default periods declared further down.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        index = getArguments().getInt("index");
        obj = ((StockActivity) getActivity()).obj;
        flag = ((StockActivity) getActivity()).flag;
        isStock = StockUtil.isStock(obj);
        maArray = Store.getStore().ma(getBaseActivity());
    }

    @Override
    public void initView(final View view, Bundle savedInstanceState) {
        // Any exception from initHView is dropped so that the text views, spinners and charts
        // below are still bound.
        try {
            initHView(view);
        } catch (Exception e) {
        }
        tv_kai = (TextView) view.findViewById(R.id.tv_kai);
        tv_shou = (TextView) view.findViewById(R.id.tv_shou);
        tv_gao = (TextView) view.findViewById(R.id.tv_gao);
        tv_di = (TextView) view.findViewById(R.id.tv_di);
        tv_fu = (TextView) view.findViewById(R.id.tv_fu);
        tv_e = (TextView) view.findViewById(R.id.tv_e);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        tv_ma5 = (TextView) view.findViewById(R.id.tv_ma5);
        tv_ma10 = (TextView) view.findViewById(R.id.tv_ma10);
        tv_ma20 = (TextView) view.findViewById(R.id.tv_ma20);
        tv_ma30 = (TextView) view.findViewById(R.id.tv_ma30);
        mSpinner1 = (Spinner) view.findViewById(R.id.spinner1);
        mSpinner2 = (Spinner) view.findViewById(R.id.spinner2);
        // With a non-zero flag the split cannot be changed and the indicator spinner cannot be
        // opened, so the bar chart stays on its current position.
        if (flag != 0) {
            mSpinner1.setVisibility(View.GONE);
            mSpinner2.setClickable(false);
            mSpinner2.setFocusable(false);
            // swallow touches so the indicator spinner cannot be opened
            mSpinner2.setOnTouchListener((v, event) -> true);
        } else {
            // The split spinner exists only when flag is 0. Its selection callback is the only
            // place that starts requests in that mode, because onResume requests only when flag is
            // non-zero.
            mAdapter1 = new SpinnerAdapter(getContext(), getResources()
                    .getStringArray(R.array.stock_split));
            mSpinner1.setAdapter(mAdapter1);
            mSpinner1
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int pos, long id) {
                            // curSplit must change before doRequest so the new split goes into
                            // every request. The callback also fires for the spinner's initial
                            // selection, which sends the first requests.
                            curSplit = split[pos];
                            doRequest();
                            // Records a statistics event named after the chosen split position;
                            // positions beyond 2 record nothing.
                            switch (pos) {
                                case 0:
                                    StatUtil.onEvent(getContext(), "topBeforeCount",
                                            "topBeforeCount");
                                    break;
                                case 1:
                                    StatUtil.onEvent(getContext(), "topAfterCount",
                                            "topAfterCount");
                                    break;
                                case 2:
                                    StatUtil.onEvent(getContext(), "topExceptCount",
                                            "topExceptCount");
                                    break;

                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
        }
        mAdapter2 = new SpinnerAdapter(getContext(), getResources().getStringArray(
                R.array.stock_indicator));
        mSpinner2.setAdapter(mAdapter2);
        mSpinner2
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {
                        // Shows the chosen indicator using cached beans where possible (force is
                        // false), then checks the matching radio button. Errors from rg, for
                        // example when it is null, are ignored.
                        doRequestEx(pos, false);
                        try {
                            rg.check(rg.getChildAt(pos).getId());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // This button only requests landscape orientation. The visibility changes that follow come
        // from onConfigurationChanged.
        view.findViewById(R.id.btn_switch_h).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBaseActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
        // Both charts must exist before the update calls, and both must exist before bindingChart
        // links them. The calls with null beans give both charts their data before any response
        // arrives.
        initLineChart(view);
        initBarChart(view);
        updateLineData(null, null);
        updateBarData(null, null, null, null, null, null, null, null);
        bindingChart();
    }

    /**
     * Each radio button selects its own child index in the indicator spinner, so the group and the
     * spinner stay in step through mSpinner2's listener. Visibility follows the orientation at
     * setup time: the switch row is hidden in landscape and the radio group is hidden in portrait.
     * Both lookups use getView inside try blocks, so a failure leaves the layout defaults in
     * place.
     */
    private void initHView(final View view) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing animate true still goes through the spinner listener when the position
                // changes, which loads the indicator and checks the button again.
                mSpinner2.setSelection(rg.indexOfChild(v), true);
            }
        };
        rg = (RadioGroup) view.findViewById(R.id.rg);
        for (int i = 0, n = rg.getChildCount(); i < n; i++) {
            rg.getChildAt(i).setOnClickListener(onClick);
        }
        Configuration configuration = getContext().getResources().getConfiguration();
        try {
            getView().findViewById(R.id.ll_switch_h).setVisibility(
                    configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE
                            : View.VISIBLE);
        } catch (Exception e) {
        }
        try {
            getView().findViewById(R.id.rg).setVisibility(
                    configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE
                            : View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void initLineChart(View view) {

        // The same asset typeface is loaded separately for each chart and used for its axis
        // labels.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "OpenSans-Regular.ttf");

        lineChart = (CombinedChart) view.findViewById(R.id.line_chart);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");

        // Dragging, double-tap zoom and tap highlighting are off and only horizontal scaling is
        // allowed. Highlights come from hightLight, called by the gesture callbacks.
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleMode(Chart.ScaleMode.right);
        lineChart.setHighlightPerTapEnabled(false);
        // This 1 to 3 scale range is only a starting value; updateLineData replaces it once kline
        // data is present.
        lineChart.getViewPortHandler().setMinMaxScaleX(1, 3);
        lineChart.setDragDecelerationEnabled(false);
        lineChart.setMinOffset(0f);
        lineChart.setDrawGridBackground(false);
        lineChart.setAutoScaleMinMaxEnabled(true);

        // Reached through highlightValue with the listener enabled. A highlight fills the header
        // for that bar index and posts TabEvent(false). Clearing it returns the header to the
        // default bar chosen by updateIndicator() and posts TabEvent(true).
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                updateIndicator(h.getXIndex());
                BusProvider.getInstance().post(new TabEvent(false));
            }

            @Override
            public void onNothingSelected() {
                updateIndicator();
                BusProvider.getInstance().post(new TabEvent(true));
            }
        });

        // Candles are drawn first and lines second, so the moving-average lines appear over the
        // candles.
        lineChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE});

        lineChart.setOnChartGestureListener(this);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(
                R.string.chart_text_size)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        // The line chart shows no x labels; the bar chart below draws the dates on both sides of
        // its x axis.
        xAxis.setDrawLabels(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(0f);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(true);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(
                R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setGridLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setXOffset(2f);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(true);
        rightAxis.setShowOnlyMinMax(false);
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setShowMultiple(true);
        rightAxis.setMultipleValue(3);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(
                R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setGridLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Labels use "#.00", so 12.5 shows as "12.50" and 0.5 as ".50". Any axis value shows "--"
        // while the chart has no data or no y values, which covers the empty state set up in
        // initView.
        rightAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return (lineChart != null && lineChart.getData() != null && ((CombinedData) lineChart
                        .getData()).getYValCount() > 0) ? new DecimalFormat(
                        "#.00").format(value) : "--";
            }
        });
        rightAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setBorderLableFormat("00000000");
        rightAxis.setSpaceTop(0);
        rightAxis.setSpaceBottom(0);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
    }

    public void initBarChart(View view) {

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "OpenSans-Regular.ttf");

        barChart = (CombinedChart) view.findViewById(R.id.bar_chart);
        barChart.setDescription("");
        barChart.setNoDataText("");
        // The text shown for empty bar data depends on isStock, so the same empty state gives a
        // different message for stocks and for other securities.
        if (isStock) {
            barChart.setNoDataTextDescription("该指标只适用于日K线");
        } else {
            barChart.setNoDataTextDescription("该指标不适用于当前证券");
        }
        barChart.setNoDataTextDescriptionColor(getResources().getColor(
                R.color.colorTextNormal));
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setPinchZoom(true);
        barChart.setScaleEnabled(true);
        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(false);
        barChart.setScaleMode(Chart.ScaleMode.right);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setDragDecelerationEnabled(false);
        barChart.setMinOffset(0f);
        barChart.getViewPortHandler().setMinMaxScaleX(1, 3);
        barChart.setDrawGridBackground(false);
        // Unlike the line chart, the bar chart draws a label for the highlighted entry.
        barChart.setDrawHighlightLable(true);
        barChart.setAutoScaleMinMaxEnabled(true);

        barChart.setOnChartGestureListener(this);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        // Date labels are drawn on both sides of the x axis. The border label format string sets
        // the width reserved for those labels.
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(
                R.string.chart_text_size)));
        xAxis.setTextColor(getResources().getColor(R.color.colorGray));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        xAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawBorderLable(true);
        xAxis.setBorderLableFormat("20150000");

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setXOffset(0f);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(
                R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources()
                .getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(
                R.color.chart_gridline_color));
        // The left axis keeps its line but shows no labels, so every value label sits on the right
        // axis.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setSpaceTop(0);
        leftAxis.setSpaceBottom(0);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setXOffset(2f);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(true);
        rightAxis.setShowMultiple(true);
        rightAxis.setMultipleValue(1);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(
                R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(
                R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Starting formatter, replaced in updateBarData for each indicator. It divides by 100 and
        // truncates to long before StockUtil.coverUnit, so 1,234,567 becomes 12345 first. NaN
        // prints as "NaN", and an empty line chart gives "--".
        rightAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? (Float
                        .isNaN(value) ? String.valueOf(value) : StockUtil.coverUnit((long) (value / 100))) : "--";
            }
        });
        rightAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setBorderLableFormat("00000000");
        rightAxis.setSpaceTop(0);
        rightAxis.setSpaceBottom(0);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Each chart is handed the other through setBinderChar, so this has to run after both init
     * methods have assigned the fields.
     */
    public void bindingChart() {
        lineChart.setBinderChar(barChart);
        barChart.setBinderChar(lineChart);
    }

    /**
     * Sets an absolute zoom on mChart anchored at the top-right corner of the line chart's content
     * area, for either chart, so both use the same anchor. refresh applies the returned matrix,
     * then offsets are recalculated and a redraw is posted.
     */
    public void scale(BarLineChartBase mChart, float scaleX, float scaleY) {
        Matrix save = mChart.getViewPortHandler().setZoom(scaleX, scaleY,
                lineChart.getContentRect().right, lineChart.getContentRect().top);
        mChart.getViewPortHandler().refresh(save, mChart, false);
        mChart.calculateOffsets();
        mChart.postInvalidate();
    }

    /**
     * With null beans this only sets empty data and redraws. With kline data it also resets the
     * scale range and zooms in.
     */
    public void updateLineData(KLineBean kLineBean, Indicator indicator) {
        lineChart.setData(ChartUtil.createCombinedData(getActivity(), kLineBean,
                indicator));
        if (kLineBean != null && kLineBean.getKLine() != null) {
            // The scale range grows with the bar count, so the zoomed view always spans about 160
            // / 3 bars. For example, 161 bars give 1.00625, a range of 1.00625 to 3.01875, and an
            // initial zoom of 3.01875, which leaves about 53 bars visible.
            float minMaxScale = kLineBean.getKLine().getData().size() / 160f;
            lineChart.getViewPortHandler().setMinMaxScaleX(minMaxScale, 3 * minMaxScale);
            scale(lineChart, 3 * minMaxScale, 1);
        }
        lineChart.invalidate();
    }

    public void updateBarData(KLineBean kLine, L2StatBean l2Stat,
                              MacdBean macd, Indicator kdj, Indicator rsi, Indicator boll, Indicator bias, Indicator cci) {
        YAxis rightAxis = barChart.getAxisRight();
        YAxis leftAxis = barChart.getAxisLeft();
        // Limit lines from an earlier indicator are cleared on both axes before the new data is
        // set.
        leftAxis.removeAllLimitLines();

        rightAxis.removeAllLimitLines();
        // Positions 0 and 1 reuse the divide-by-100 unit format. Every other position prints two
        // decimals, so 0.456 shows as "0.46". Each formatter shows "--" while the line chart has
        // no y values.
        switch (mSpinner2.getSelectedItemPosition()) {
            case 0:
            case 1:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? (Float
                                .isNaN(value) ? String.valueOf(value) : StockUtil.coverUnit((long) (value / 100))) : "--";
                    }
                });
                break;
            case 2:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? String.format("%.2f", value) : "--";
                    }
                });
                break;
            default:
                rightAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        return ((CombinedData) lineChart.getData()).getYValCount() > 0 ? String.format("%.2f", value) : "--";
                    }
                });
                break;
        }
        // ChartUtil builds the data for the currently selected position from whichever beans are
        // passed; callers pass only the bean for that indicator and null for the rest.
        barChart.setData(ChartUtil.createCombinedData(getBaseActivity(),
                mSpinner2.getSelectedItemPosition(), kLine, l2Stat, macd, kdj, rsi, boll, bias, cci));
        barChart.invalidate();
        if (kLine != null && kLine.getKLine() != null) {
            float minMaxScale = kLine.getKLine().getData().size() / 160f;
            barChart.getViewPortHandler().setMinMaxScaleX(minMaxScale, 3 * minMaxScale);
            // Same zoom rule as updateLineData. It runs only when a kline bean is passed, which
            // happens for positions 0 and 5.
            scale(barChart, 3 * minMaxScale, 1);
        }
        // The label row switches to the flipper child with the spinner's index, which
        // updateBarLable relies on to choose its text views.
        viewFlipper.setDisplayedChild(mSpinner2.getSelectedItemPosition());
    }

    LimitLine createLimitLine(float limit, String title, boolean isDash,
                              boolean isBold) {
        return ChartUtil.createLimitLine(getActivity(), limit, title, isDash,
                isBold);
    }

    /**
     * Writes only while the fragment is resumed and picks text views by the displayed flipper
     * child. Children 2 to 6 read three values, and children 0, 1 and 7 read one, so callers must
     * pass that many strings.
     */
    public void updateBarLable(String... chart) {
        if (isResumed()) {
            switch (viewFlipper.getDisplayedChild()) {
                case 0:
                    ((TextView) (getActivity().findViewById(R.id.tv_chengjiaoliang)))
                            .setText(chart[0]);
                    break;
                case 1:
                    ((TextView) (getActivity().findViewById(R.id.tv_zijinliuxiang)))
                            .setText(chart[0]);
                    break;
                case 2:
                    ((TextView) (getActivity().findViewById(R.id.tv_dif)))
                            .setText("DIF:" + chart[0]);
                    ((TextView) (getActivity().findViewById(R.id.tv_eda)))
                            .setText("DEA:" + chart[1]);
                    ((TextView) (getActivity().findViewById(R.id.tv_m)))
                            .setText("M:" + chart[2]);
                    break;
                case 3:
                    ((TextView) (getActivity().findViewById(R.id.tv_k)))
                            .setText("K:" + chart[0]);
                    ((TextView) (getActivity().findViewById(R.id.tv_d)))
                            .setText("D:" + chart[1]);
                    ((TextView) (getActivity().findViewById(R.id.tv_j)))
                            .setText("J:" + chart[2]);
                    break;
                case 4:
                    ((TextView) (getActivity().findViewById(R.id.tv_rsi1)))
                            .setText("RSI1:" + chart[0]);
                    ((TextView) (getActivity().findViewById(R.id.tv_rsi2)))
                            .setText("RSI2:" + chart[1]);
                    ((TextView) (getActivity().findViewById(R.id.tv_rsi3)))
                            .setText("RSI3:" + chart[2]);
                    break;
                case 5:
                    ((TextView) (getActivity().findViewById(R.id.tv_mid)))
                            .setText("MID:" + chart[0]);
                    ((TextView) (getActivity().findViewById(R.id.tv_up)))
                            .setText("UP:" + chart[1]);
                    ((TextView) (getActivity().findViewById(R.id.tv_low)))
                            .setText("LOW:" + chart[2]);
                    break;
                case 6:
                    ((TextView) (getActivity().findViewById(R.id.tv_bias1)))
                            .setText("BIAS1:" + chart[0]);
                    ((TextView) (getActivity().findViewById(R.id.tv_bias2)))
                            .setText("BIAS2:" + chart[1]);
                    ((TextView) (getActivity().findViewById(R.id.tv_bias3)))
                            .setText("BIAS3:" + chart[2]);
                    break;
                case 7:
                    ((TextView) (getActivity().findViewById(R.id.tv_cci)))
                            .setText("CCI:" + chart[0]);
                    break;
            }
        }
    }

    /**
     * Default moving-average periods. initData and doRequest replace them with Store's values;
     * only the first four appear in the labels.
     */
    int[] maArray = new int[]{5, 10, 15, 30, 90, 180};

    /**
     * Fills the header for kline bar idx, the moving-average labels, and the indicator label. A
     * negative idx does nothing. Each block checks its own bean, so a missing kline still lets the
     * moving-average and indicator labels update. Indicator series are read one position ahead, at
     * idx + 1.
     */
    public void updateIndicator(int idx) {
        if (idx >= 0) {
            if (kLineBean != null && kLineBean.getKLine() != null
                    && kLineBean.getKLine().getData() != null
                    && idx < kLineBean.getKLine().getData().size()) {
                KLine.KLineData data = kLineBean.getKLine().getData().get(idx);
                float price_0;
                // The reference price is the previous bar's getShouPanJia. The first bar has no
                // predecessor, so its own getKaiPanJia is used instead.
                if (idx > 0) {
                    price_0 = kLineBean.getKLine().getData().get(idx - 1)
                            .getShouPanJia();
                } else {
                    price_0 = data.getKaiPanJia();
                }
                float price_kai = data.getKaiPanJia();
                float price_shou = data.getShouPanJia();
                float price_h = data.getZuiGaoJia();
                float price_l = data.getZuiDiJia();
                // Percentage change from the reference price. For example, a reference of 10.00
                // and a price_shou of 10.50 give (0.50 × 100) / 10.00 = 5.00, shown as "5.00%".
                float price_fu = (price_shou - price_0) * 100 / price_0;
                tv_kai.setText(price_kai + "");
                tv_shou.setText(price_shou + "");
                tv_gao.setText(price_h + "");
                tv_di.setText(price_l + "");
                tv_fu.setText(String.format("%.2f", price_fu) + "%");
                StockUtil.setChengJiaoEText(tv_e, data.getChengJiaoE());
                // Each header value is coloured against the reference price: higher uses
                // colorPrimaryRed, lower uses colorPrimaryGreen, and equal uses colorTextGrey.
                tv_fu.setTextColor(price_fu > 0 ? getResources().getColor(
                        R.color.colorPrimaryRed)
                        : (price_fu < 0 ? getResources().getColor(
                        R.color.colorPrimaryGreen) : getResources()
                        .getColor(R.color.colorTextGrey)));
                tv_kai.setTextColor(price_kai > price_0 ? getResources().getColor(
                        R.color.colorPrimaryRed)
                        : (price_kai < price_0 ? getResources().getColor(
                        R.color.colorPrimaryGreen) : getResources()
                        .getColor(R.color.colorTextGrey)));
                tv_shou.setTextColor(price_shou > price_0 ? getResources()
                        .getColor(R.color.colorPrimaryRed)
                        : (price_shou < price_0 ? getResources().getColor(
                        R.color.colorPrimaryGreen) : getResources()
                        .getColor(R.color.colorTextGrey)));
                tv_gao.setTextColor(price_h > price_0 ? getResources().getColor(
                        R.color.colorPrimaryRed)
                        : (price_h < price_0 ? getResources().getColor(
                        R.color.colorPrimaryGreen) : getResources()
                        .getColor(R.color.colorTextGrey)));
                tv_di.setTextColor(price_l > price_0 ? getResources().getColor(
                        R.color.colorPrimaryRed)
                        : (price_l < price_0 ? getResources().getColor(
                        R.color.colorPrimaryGreen) : getResources()
                        .getColor(R.color.colorTextGrey)));

                // These text views belong to the activity and are looked up on each call; any
                // failure is logged and does not stop the labels below.
                try {
                    BaseActivity a = getBaseActivity();
                    TextView tv_sub_time = (TextView) a.findViewById(R.id.tv_sub_time);
                    tv_sub_time.setText(yyyyMMdd.format(data.getShiJian() * 1000l));
                    TextView tv_sub_chenjiao = (TextView) a.findViewById(R.id.tv_sub_chenjiao);
                    tv_sub_chenjiao.setText(StockUtil.coverUnit(data.getChengJiaoLiang() / 100) + "手");
                } catch (Exception e) {
                    Trace.e("kline", e + "");
                }

            }
            // The moving-average values come from the first output series at idx + 1, and its
            // first four results fill the four labels. The size check requires more than idx + 1
            // entries.
            if (maBean != null
                    && maBean.getData() != null
                    && maBean.getData().getRepDataZhiBiaoShuChu() != null
                    && maBean.getData().getRepDataZhiBiaoShuChu().get(0)
                    .getShuJu().size() > (idx + 1)) {
                float ma5 = maBean.getData().getRepDataZhiBiaoShuChu().get(0)
                        .getShuJu().get(idx + 1).getJieGuo().get(0);
                float ma10 = maBean.getData().getRepDataZhiBiaoShuChu().get(0)
                        .getShuJu().get(idx + 1).getJieGuo().get(1);
                float ma20 = maBean.getData().getRepDataZhiBiaoShuChu().get(0)
                        .getShuJu().get(idx + 1).getJieGuo().get(2);
                float ma30 = maBean.getData().getRepDataZhiBiaoShuChu().get(0)
                        .getShuJu().get(idx + 1).getJieGuo().get(3);
                // Only the first label carries the "MA" prefix. With periods 5, 10, 15, 30, the
                // labels read like "MA5:12.34", "10:12.50", "15:12.61", "30:12.80".
                tv_ma5.setText(String.format("MA%d:%.2f", maArray[0], ma5));
                tv_ma10.setText(String.format("%d:%.2f", maArray[1], ma10));
                tv_ma20.setText(String.format("%d:%.2f", maArray[2], ma20));
                tv_ma30.setText(String.format("%d:%.2f", maArray[3], ma30));
            }
            // Fills the label row of the flipper child that is showing. Each case reads its bean
            // at idx + 1 and skips the update when the list is too short.
            switch (viewFlipper.getDisplayedChild()) {
                case 0:
                    if (kLineBean != null
                            && kLineBean.getKLine() != null
                            && kLineBean.getKLine().getData() != null
                            && kLineBean.getKLine().getData().size() > (idx + 1)) {
                        KLine.KLineData d = kLineBean.getKLine().getData()
                                .get(idx + 1);
                        // The volume label divides the raw value by 100 before StockUtil.coverUnit
                        // and appends the unit suffix.
                        updateBarLable(String.format("%s", StockUtil.coverUnit(d.getChengJiaoLiang() / 100)) + "手");
                    }
                    break;
                case 1:
                    if (l2StatBean != null
                            && l2StatBean.getL2Stat() != null
                            && l2StatBean.getL2Stat().getData() != null
                            && l2StatBean.getL2Stat().getData().size() > (idx + 1)) {
                        L2Stat.StatData d = l2StatBean.getL2Stat().getData()
                                .get(idx + 1);
                        updateBarLable(String.format("%s",
                                StockUtil.coverUnit(d.getZhuLiZiJinE())));
                    }
                    break;
                case 2:
                    if (macdBean != null
                            && macdBean.getMacd() != null
                            && macdBean.getMacd().getData() != null
                            && macdBean.getMacd().getData().size() > (idx + 1)) {
                        Macd.MacdData d = macdBean.getMacd().getData().get(idx + 1);
                        updateBarLable(String.valueOf(d.getDif()),
                                String.valueOf(d.getDea()),
                                String.valueOf(d.getM()));
                    }
                    break;
                case 3:
                    if (kdjBean != null
                            && kdjBean.getData() != null
                            && kdjBean.getData().getRepDataZhiBiaoShuChu() != null
                            && kdjBean.getData().getRepDataZhiBiaoShuChu()
                            .get(0).getShuJu().size() > (idx + 1)) {
                        Indicator.IndicatorData.IndicatorBean.ShuJu d = kdjBean.getData().getRepDataZhiBiaoShuChu()
                                .get(0).getShuJu().get(idx + 1);
                        updateBarLable(String.valueOf(d.getJieGuo().get(0)),
                                String.valueOf(d.getJieGuo().get(1)),
                                String.valueOf(d.getJieGuo().get(2)));
                    }
                    break;
                case 4:
                    if (rsiBean != null
                            && rsiBean.getData() != null
                            && rsiBean.getData().getRepDataZhiBiaoShuChu() != null
                            && rsiBean.getData().getRepDataZhiBiaoShuChu()
                            .get(0).getShuJu().size() > (idx + 1)) {
                        Indicator.IndicatorData.IndicatorBean.ShuJu d = rsiBean.getData().getRepDataZhiBiaoShuChu()
                                .get(0).getShuJu().get(idx + 1);
                        updateBarLable(String.valueOf(d.getJieGuo().get(0)),
                                String.valueOf(d.getJieGuo().get(1)),
                                String.valueOf(d.getJieGuo().get(2)));
                    }
                    break;
                case 5:
                    if (bollBean != null
                            && bollBean.getData() != null
                            && bollBean.getData().getRepDataZhiBiaoShuChu() != null
                            && bollBean.getData().getRepDataZhiBiaoShuChu()
                            .get(0).getShuJu().size() > (idx + 1)) {
                        Indicator.IndicatorData.IndicatorBean.ShuJu d = bollBean.getData().getRepDataZhiBiaoShuChu()
                                .get(0).getShuJu().get(idx + 1);
                        updateBarLable(String.valueOf(d.getJieGuo().get(0)),
                                String.valueOf(d.getJieGuo().get(1)),
                                String.valueOf(d.getJieGuo().get(2)));
                    }
                    break;
                case 6:
                    if (biasBean != null
                            && biasBean.getData() != null
                            && biasBean.getData().getRepDataZhiBiaoShuChu() != null
                            && biasBean.getData().getRepDataZhiBiaoShuChu()
                            .get(0).getShuJu().size() > (idx + 1)) {
                        Indicator.IndicatorData.IndicatorBean.ShuJu d = biasBean.getData().getRepDataZhiBiaoShuChu()
                                .get(0).getShuJu().get(idx + 1);
                        updateBarLable(String.valueOf(d.getJieGuo().get(0)),
                                String.valueOf(d.getJieGuo().get(1)),
                                String.valueOf(d.getJieGuo().get(2)));
                    }
                    break;
                case 7:
                    if (cciBean != null
                            && cciBean.getData() != null
                            && cciBean.getData().getRepDataZhiBiaoShuChu() != null
                            && cciBean.getData().getRepDataZhiBiaoShuChu()
                            .get(0).getShuJu().size() > (idx + 1)) {
                        Indicator.IndicatorData.IndicatorBean.ShuJu d = cciBean.getData().getRepDataZhiBiaoShuChu()
                                .get(0).getShuJu().get(idx + 1);
                        updateBarLable(String.valueOf(d.getJieGuo().get(0)));
                    }
                    break;


            }
        }
    }

    /**
     * Repeats the visibility rules from initHView for the new orientation, so the switch row and
     * the radio group follow later rotations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            getView().findViewById(R.id.ll_switch_h).setVisibility(
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE
                            : View.VISIBLE);
        } catch (Exception e) {
        }
        try {
            getView().findViewById(R.id.rg).setVisibility(
                    newConfig.orientation != Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE
                            : View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Default bar for the header: size - 2. With 161 bars this is index 159, and the indicator
     * values come from 160, the last entry. A null kline bean throws here, and onEvent(ChartEvent)
     * catches it.
     */
    public void updateIndicator() {
        updateIndicator(kLineBean.getKLine().getData().size() - 2);
    }

    /**
     * Stops receiving events and cancels the pending requests named here by qid, so responses that
     * arrive while paused are not handled.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel(getQid("kline"));
        DzhConsts.dzh_cancel(getQid("indicator"));
        DzhConsts.dzh_cancel(getQid("l2stat"));
        DzhConsts.dzh_cancel(getQid("macd"));
        DzhConsts.dzh_cancel(getQid("kdj"));
        DzhConsts.dzh_cancel(getQid("rsi"));
        DzhConsts.dzh_cancel(getQid("boll"));
    }

    /**
     * Resets the moving-average labels to zero values, for example "MA5:0.00" and "10:0.00",
     * before registering on the bus. Requests start here only when flag is non-zero; otherwise
     * they come from the split spinner.
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_ma5.setText(String.format("MA%d:%.2f", maArray[0], 0f));
        tv_ma10.setText(String.format("%d:%.2f", maArray[1], 0f));
        tv_ma20.setText(String.format("%d:%.2f", maArray[2], 0f));
        tv_ma30.setText(String.format("%d:%.2f", maArray[3], 0f));
        BusProvider.getInstance().register(this);
        if (flag != 0) {
            doRequest();
        }
    }

    /**
     * Runs on the main thread; hightLightEnd schedules the runnable to clear the highlight on both
     * charts, and any error from that is ignored.
     */
    Handler hightLightHandler = new Handler();
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                hightLight(null);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs on the main thread. Each type from 3 to 10 redraws from the bean that the background
     * handler just filled, then the header returns to the default bar. Any exception, including
     * one from updateIndicator with no kline data, is logged and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        try {
            switch (event.getType()) {
                case 3:
                    updateLineData(kLineBean, maBean);
                    // A kline update redraws the bar chart only when position 0 is selected,
                    // because only that indicator is built from kline data alone. Position 5 gets
                    // the kline bean through type 8.
                    switch (mSpinner2.getSelectedItemPosition()) {
                        case 0:
                            updateBarData(kLineBean, null, null, null, null, null, null, null);
                            break;
                    }
                    break;
                case 4:
                    updateBarData(null, l2StatBean, null, null, null, null, null, null);
                    break;
                case 5:
                    updateBarData(null, null, macdBean, null, null, null, null, null);
                    break;
                case 6:
                    updateBarData(null, null, null, kdjBean, null, null, null, null);
                    break;
                case 7:
                    updateBarData(null, null, null, null, rsiBean, null, null, null);
                    break;
                case 8:
                    updateBarData(kLineBean, null, null, null, null, bollBean, null, null);
                    break;
                case 9:
                    updateBarData(null, null, null, null, null, null, biasBean, null);
                    break;
                case 10:
                    updateBarData(null, null, null, null, null, null, null, cciBean);
                    break;
            }
            updateIndicator();
        } catch (Exception e) {
            Trace.e(TAG, "", e);
        }
    }

    /**
     * Runs on a background thread. State 101 starts a fresh round of requests on the UI thread.
     * State 102 carries a response whose Qid selects the bean to fill.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                uiThread(()-> doRequest());
                break;
            case 102:
                // The refresh-finished event is posted for every response, whether or not its Qid
                // matches and whether or not parsing succeeds.
                BusProvider.getInstance().post(RefreshEvent.FINISH);
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(),
                            DzhResp.class);
                    // Only responses with Err equal to 0 are handled. A Qid from another period or
                    // another fragment matches none of the branches and is dropped.
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(getQid("kline"))) {
                            kLineBean.parseKLine(event.getData());
                            // The sub-labels need the view tree, so they are set on the UI thread
                            // from the last kline bar. Any failure, such as an empty list, is only
                            // logged.
                            uiThread(() -> {
                                try {
                                    List<KLine.KLineData> kLineData = kLineBean.getKLine().getData();
                                    KLine.KLineData data = kLineData.get(kLineData.size() - 1);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("time", data.getShiJian());
                                    map.put("chenjiao", data.getChengJiaoLiang());
                                    BaseActivity a = getBaseActivity();
                                    TextView tv_sub_time = (TextView) a.findViewById(R.id.tv_sub_time);
                                    tv_sub_time.setText(yyyyMMdd.format(data.getShiJian() * 1000l));
                                    TextView tv_sub_chenjiao = (TextView) a.findViewById(R.id.tv_sub_chenjiao);
                                    tv_sub_chenjiao.setText(StockUtil.coverUnit(data.getChengJiaoLiang() / 100) + "手");
                                } catch (Exception e) {
                                    Trace.e("kline", e + "");
                                }
                            });


                            // Chart drawing happens in onEvent(ChartEvent) on the main thread, not
                            // here.
                            BusProvider.getInstance().post(
                                    new ChartEvent(3));

                        } else if (dzh.Qid.equals(getQid("indicator"))) {
                            Indicator m = JsonBinder.fromJson(event.getData(),
                                    Indicator.class);
                            if (m != null) {
                                maBean.setData(m.getData());
                            }
                            // The moving-average response starts the kline request, so the line
                            // chart is never drawn from kline data without moving-average data
                            // already stored.
                            DzhConsts.dzh_kline(obj, getPeriod(), -161, 161,
                                    curSplit, 0, getQid("kline"));
                        } else if (dzh.Qid.equals(getQid("l2stat"))) {
                            l2StatBean.parseL2Stat(event.getData());
                            BusProvider.getInstance().post(
                                    new ChartEvent(4));
                        } else if (dzh.Qid.equals(getQid("macd"))) {
                            macdBean.parseMacd(event.getData());
                            BusProvider.getInstance().post(
                                    new ChartEvent(5));
                        } else if (dzh.Qid.equals(getQid("kdj"))) {
                            Indicator m = JsonBinder.fromJson(event.getData(),
                                    Indicator.class);
                            if (m != null) {
                                kdjBean.setData(m.getData());
                            }
                            BusProvider.getInstance().post(
                                    new ChartEvent(6));
                        } else if (dzh.Qid.equals(getQid("rsi"))) {
                            Indicator m = JsonBinder.fromJson(event.getData(),
                                    Indicator.class);
                            if (m != null) {
                                rsiBean.setData(m.getData());
                            }
                            BusProvider.getInstance().post(
                                    new ChartEvent(7));
                        } else if (dzh.Qid.equals(getQid("boll"))) {
                            Indicator m = JsonBinder.fromJson(event.getData(),
                                    Indicator.class);
                            if (m != null) {
                                bollBean.setData(m.getData());
                            }
                            BusProvider.getInstance().post(
                                    new ChartEvent(8));
                        }else if (dzh.Qid.equals(getQid("bias"))) {
                            Indicator m = JsonBinder.fromJson(event.getData(),
                                    Indicator.class);
                            if (m != null) {
                                biasBean.setData(m.getData());
                            }
                            BusProvider.getInstance().post(
                                    new ChartEvent(9));
                        } else if (dzh.Qid.equals(getQid("cci"))) {
                            Indicator m = JsonBinder.fromJson(event.getData(),
                                    Indicator.class);
                            if (m != null) {
                                cciBean.setData(m.getData());
                            }
                            BusProvider.getInstance().post(
                                    new ChartEvent(10));
                        }
                    }
                    // The break is reached only when parsing succeeds. A JsonSyntaxException is
                    // printed and control falls into default, which also breaks.
                    break;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            default:
                break;
        }
    }

    /**
     * Reloads the periods from Store and sends them as numbered parameters. The defaults give
     * "P1=5,P2=10,P3=15,P4=30,P5=90,P6=180". The kline request follows once this response arrives.
     */
    public void doRequest() {
        maArray = Store.getStore().ma(getBaseActivity());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < maArray.length; i++) {
            if (i != 0) sb.append(",");
            sb.append("P" + (i + 1) + "=" + maArray[i]);
        }
        String params = sb.toString();
        DzhConsts.dzh_ma(obj, getPeriod(), params, curSplit, 0,
                getQid("indicator"));
        // force is true here so the selected indicator is fetched again even if its bean already
        // holds data.
        doRequestEx(mSpinner2.getSelectedItemPosition(), true);
    }

    /**
     * Shows the indicator at position either from cached beans, by posting the matching
     * ChartEvent, or by sending a request. The statistics event is recorded for positions 0 to 5
     * whatever flag is, because the nested if has no braces.
     */
    public void doRequestEx(int position, boolean force) {
        switch (position) {
            case 0:
                // Position 0 never sends a request itself. The redraw happens here only when kline
                // data exists; otherwise it waits for the kline response.
                if (kLineBean != null && kLineBean.getKLine() != null
                        && kLineBean.getKLine().getData() != null && kLineBean.getKLine().getData().size() > 0
                        ) {
                    BusProvider.getInstance().post(new ChartEvent(3));
                }
                StatUtil.onEvent(getContext(), "topDealCount", "topDealCount");
                break;
            case 1:
                // For position 1 the bar chart is cleared unless index is 1 and the security is a
                // stock. Data is requested only when no entries are cached, so force does not
                // refetch it.
                if (flag == 0)
                    if (index != 1 || !isStock) {
                        updateBarData(null, null, null, null, null, null, null, null);
                    } else if (l2StatBean == null
                            || l2StatBean.getL2Stat().getData() == null
                            || l2StatBean.getL2Stat().getData().size() <= 0) {
                        DzhConsts.dzh_l2stat(obj, 0, getQid("l2stat"));
                    } else {
                        BusProvider.getInstance().post(new ChartEvent(4));
                    }
                StatUtil.onEvent(getContext(), "topCapitalCount", "topCapitalCount");
                break;
            case 2:
                // Positions 2 to 7 share one pattern: request when forced or when the bean has no
                // entries, otherwise redraw from the cached bean.
                if (flag == 0)
                    if (force || macdBean == null || macdBean.getMacd() == null
                            || macdBean.getMacd().getData() == null || macdBean.getMacd().getData().size() <= 0
                            ) {
                        DzhConsts.dzh_macd(obj, -161, 161, getPeriod(),
                                curSplit, 0, getQid("macd"));
                    } else {
                        BusProvider.getInstance().post(new ChartEvent(5));
                    }
                StatUtil.onEvent(getContext(), "topMacdCount", "topMacdCount");
                break;
            case 3:
                if (flag == 0)
                    if (force || kdjBean == null || kdjBean.getData() == null
                            || kdjBean.getData().getRepDataZhiBiaoShuChu() == null
                            || kdjBean.getData().getRepDataZhiBiaoShuChu().size() <= 0
                            ) {
                        DzhConsts.dzh_kdj(obj, -161, 161, getPeriod(),
                                curSplit, 0, getQid("kdj"));
                    } else {
                        BusProvider.getInstance().post(new ChartEvent(6));
                    }
                StatUtil.onEvent(getContext(), "topKdjCount", "topKdjCount");
                break;
            case 4:
                if (flag == 0)
                    if (force || rsiBean == null || rsiBean.getData() == null
                            || rsiBean.getData().getRepDataZhiBiaoShuChu() == null
                            || rsiBean.getData().getRepDataZhiBiaoShuChu().size() <= 0
                            ) {
                        DzhConsts.dzh_rsi(obj, -161, 161, getPeriod(),
                                curSplit, 0, getQid("rsi"));
                    } else {
                        BusProvider.getInstance().post(new ChartEvent(7));
                    }
                StatUtil.onEvent(getContext(), "topRsiCount", "topRsiCount");
                break;
            case 5:
                if (flag == 0)
                    if (force || bollBean == null || bollBean.getData() == null
                            || bollBean.getData().getRepDataZhiBiaoShuChu() == null
                            || bollBean.getData().getRepDataZhiBiaoShuChu().size() <= 0
                            ) {
                        DzhConsts.dzh_boll(obj, -161, 161, getPeriod(),
                                curSplit, 0, getQid("boll"));
                    } else {
                        BusProvider.getInstance().post(new ChartEvent(8));
                    }
                StatUtil.onEvent(getContext(), "topBollCount", "topBollCount");
                break;
            // Positions 6 and 7 record no statistics event, and their requests go through
            // dzh_zhibiao with the indicator name instead of a dedicated method.
            case 6:
                if (flag == 0) {
                    if (force || biasBean == null || biasBean.getData() == null
                            || biasBean.getData().getRepDataZhiBiaoShuChu() == null
                            || biasBean.getData().getRepDataZhiBiaoShuChu().size() <= 0
                            ) {
                        DzhConsts.dzh_zhibiao(obj, "BIAS", getPeriod(), curSplit, 0,
                                getQid("bias"));
                    } else {
                        BusProvider.getInstance().post(new ChartEvent(9));
                    }
                }
                break;
            case 7:
                if (flag == 0) {
                    if (force || cciBean == null || cciBean.getData() == null
                            || cciBean.getData().getRepDataZhiBiaoShuChu() == null
                            || cciBean.getData().getRepDataZhiBiaoShuChu().size() <= 0
                            ) {
                        DzhConsts.dzh_zhibiao(obj, "CCI", getPeriod(), curSplit, 0,
                                getQid("cci"));
                    } else {
                        BusProvider.getInstance().post(new ChartEvent(10));
                    }
                }
                break;

        }
    }

    /**
     * index 1 selects "1day" and index 8 selects "60min". Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getPeriod() {
        String[] period = {"1day", "week", "month", "1min", "5min", "15min",
                "30min", "60min"};
        return period[index - 1];
    }

    /**
     * The key combines the id with the period, so getQid("kline") with index 1 asks QidHelper for
     * "kline1day". This keeps responses for different periods apart.
     */
    public String getQid(String id) {
        return qidHelper.getQid(id + getPeriod());
    }

    /**
     * While a chart gesture runs, pull-to-refresh is turned off and the StockFragment scroll view
     * stops taking touches. This expects StockActivity to hold a fragment tagged "StockFragment".
     */
    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me,
                                    ChartTouchListener.ChartGesture lastPerformedGesture) {
        StockActivity.canDoRefresh = false;
        StockActivity.StockFragment stockFragment = (StockActivity.StockFragment) ((StockActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("StockFragment");
        stockFragment.scrollView.setTouchMode(false);
    }

    /**
     * Restores refresh and scrolling, then schedules the highlight to clear ten seconds after this
     * gesture ends.
     */
    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me,
                                  ChartTouchListener.ChartGesture lastPerformedGesture) {
        StockActivity.canDoRefresh = true;
        StockActivity.StockFragment stockFragment = (StockActivity.StockFragment) ((StockActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("StockFragment");
        stockFragment.scrollView.setTouchMode(true);
        hightLightEnd();
    }

    /**
     * A long press always highlights the touched point (mode 1), unlike a single tap, which
     * toggles.
     */
    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        hightLight(me, 1);
    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {

    }

    /**
     * Taps that come less than 100 ms after the previous tap are ignored. Bar chart cycling also
     * needs flag 0, matching the locked spinner.
     */
    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        // tapping the bar chart cycles through the indicators, tapping the line chart toggles the highlight
        if (chart == barChart && System.currentTimeMillis() - singleTappedTime > 100 && flag == 0) {
            // Wraps to the first indicator: with 8 entries, position 7 moves to 0. setSelection
            // goes through the spinner listener, which loads the new indicator.
            int idx = (mSpinner2.getSelectedItemPosition() + 1) % mAdapter2.getCount();
            mSpinner2.setSelection(idx, true);
        }else if (chart == lineChart && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0);
        }
        // The time is stored on every tap, including ignored ones, so rapid repeated taps keep
        // being ignored.
        singleTappedTime = System.currentTimeMillis();
    }

    long singleTappedTime;

    @Override
    public void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2,
                             float velocityX, float velocityY) {
        // Flinging, scaling and translating all drop the current highlight on both charts.
        hightLight(null);
    }

    @Override
    public void onChartScale(Chart chart, MotionEvent me, float scaleX,
                             float scaleY) {
        hightLight(null);
    }

    @Override
    public void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY) {
        hightLight(null);
    }

    /**
     * Tracks whether a highlight is shown, so a single tap on the line chart can toggle it off.
     */
    boolean isHightLight;
    int hightLightMode;

    /**
     * The touch point is always resolved on the line chart, even for gestures on the bar chart, so
     * both charts highlight the same x index. Mode 0 flips isHightLight and clears the highlight
     * when it becomes false; mode 1 always applies the resolved highlight.
     */
    public void hightLight(MotionEvent me, int mode) {
        Highlight h = lineChart.getHighlightByTouchPoint(me.getX(),
                me.getY());
        if (mode == 0) {
            isHightLight = !isHightLight;
            if (!isHightLight) {
                h = null;
            }
            hightLight(h);
        } else {
            hightLight(h);
        }
        hightLightMode = mode;
    }

    /**
     * Removing the pending runnable first means only the latest gesture end counts. Two gestures
     * ending three seconds apart clear the highlight ten seconds after the second one.
     */
    public void hightLightEnd() {
        hightLightHandler.removeCallbacks(hightLightRunnable);
        hightLightHandler.postDelayed(hightLightRunnable, 10000);
    }

    /**
     * Applies one highlight to both charts when they have data, and stops their parents from
     * taking over touches while it is shown. Passing null clears both charts and gives touches
     * back. highlightValue with true runs the line chart's value listener, which updates the
     * header.
     */
    public void hightLight(Highlight h) {
        if (h != null) {
            isHightLight = true;
            if (lineChart.getData() != null) {
                lineChart.highlightValue(h, true);
                lineChart.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (barChart.getData() != null) {
                barChart.highlightValue(h, true);
                barChart.getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            isHightLight = false;
            if (lineChart.getData() != null) {
                lineChart.highlightValue(null, true);
                lineChart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            if (barChart.getData() != null) {
                barChart.highlightValue(null, true);
                barChart.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Clearing the highlight re-enables pull-to-refresh here as well as at gesture end, so
            // a highlight cleared by the delayed runnable also restores it.
            StockActivity.canDoRefresh = true;
        }
    }
}
