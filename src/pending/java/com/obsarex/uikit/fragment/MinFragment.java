/*
 * Shows one security, identified by obj: an intraday price line chart, a lower indicator chart
 * that can be switched, an order book, a trade list and a block-chart panel. Requests go out
 * through DzhConsts under Qids built by qidHelper. Replies arrive as WsEvent on a background
 * thread and are parsed into the shared bean fields. A ChartEvent is then posted so the redraw
 * happens on the main thread. The spinner picks the lower chart page and the radio group picks the
 * side panel, while touch gestures on either chart drive a highlight shared by both charts.
 * Requests start in onResume and are cancelled in onPause, in step with the event bus
 * registration.
 */
package com.obsarex.uikit.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.events.ChartEvent;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.events.TabEvent;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.ChartUtil;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator;
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd;
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.Min;
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataSell;
import cn.cyvoza.stockalert.webservice.dzh_modle.Tick;
import cn.cyvoza.stockalert.webservice.dzh_modle.TickBean;
import cn.cyvoza.stockalert.webservice.modle.FenchouInfo;

import com.obsarex.uikit.view.SellView;
import com.obsarex.uikit.view.SpinnerAdapter;
import com.obsarex.uikit.view.TicketView;
import com.framework.base.BaseActivity;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.stock.RectBean;
import com.cyvoza.stock.RectMap;
import com.cyvoza.stock.ZijinBean;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MinFragment extends BaseFragment implements OnChartGestureListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Base key for qidHelper, so every Qid this fragment sends, cancels or matches in
     * onEvent(WsEvent) is derived from the class simple name.
     */
    public static final String QID = MinFragment.class.getSimpleName();
    /**
     * Copied from StockActivity in initData. A value of 0 enables the order book, trade, quote and
     * indicator requests. The value also picks the chart point count: 0 gives 241, 1 gives 331 and
     * any other value gives 406.
     */
    public int flag;
    /**
     * Security code copied from StockActivity. It is passed to every DzhConsts request and,
     * through Utils.noPrefixCode, to the block-chart service.
     */
    public String obj;
    /**
     * Refreshed from StockActivity each time a block is rendered, then compared with that block's
     * price to pick its text colour.
     */
    public float zuoshou;
    TextView tv_chenjiaoliang;
    FrameLayout contentSell;
    RadioGroup rg;
    Spinner spinner;
    ViewFlipper viewFlipper;
    SellView sellView;
    TicketView ticketView;
    //Charts
    CombinedChart barChart;
    LineChart lineChart;
    /**
     * Type of the last touch highlight: 0 for a single tap, 1 for a long press.
     */
    int hightLightMode;
    /**
     * Toggle state for single-tap highlighting. hightLight(Highlight) also sets it, so the next
     * tap flips from the actual highlight state.
     */
    boolean isHightLight;
    /**
     * Time of the previous single tap in milliseconds; a tap that follows within 100 ms is
     * ignored.
     */
    long singleTappedTime;
    /**
     * All Qids come from this helper. cancel and onEvent(WsEvent) must use the same keys as
     * requestData and doRequestEx, or replies are not routed and requests are not cancelled.
     */
    public QidHelper qidHelper = new QidHelper(QID);
    Handler hightLightHandler = new Handler();
    /**
     * Clears the highlight on both charts. hightLightEnd schedules it and onStop removes it.
     */
    Runnable hightLightRunnable = new Runnable() {
        @Override
        public void run() {
            hightLight(null);
        }
    };
    /**
     * Spinner adapter. Its count bounds the page cycling done by bar chart taps in
     * onChartSingleTapped.
     */
    ArrayAdapter<String> adapter;
    /**
     * The beans are written by the background WsEvent handler and read by the main-thread
     * ChartEvent handler. initData replaces only the first three.
     */
    public MinBean minBean = new MinBean();
    public TickBean tickBean = new TickBean();
    public StkDataSell sellBean = new StkDataSell();
    public MacdBean macdBean = new MacdBean();
    /**
     * Results for lower-chart pages 2, 3 and 4. onEvent copies new data into them with setData, so
     * these references stay fixed.
     */
    public Indicator kdjBean = new Indicator(), rsiBean = new Indicator(), bollBean = new Indicator();
    /**
     * Readout views that updateIndicator fills from the highlighted point.
     */
    TextView tv_time, tv_jia, tv_fu, tv_e, tv_liang;
    /**
     * Row made visible only by btn_left. It holds the up and down panels that setUpOrDown toggles.
     */
    private LinearLayout llUpDown;
    private LinearLayout llStockUp;
    private TextView tvUpFdje;
    private TextView tvUpDw;
    private TextView tvUpZltp;
    private LinearLayout llStockDown;
    private TextView tvDownFdje;
    private TextView tvDownDw;
    private TextView tvDownZltp;
    /**
     * Container for the block chart built by doRequest. Its measured width and height feed the
     * rectangle layout.
     */
    private FrameLayout flStockFenchou;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_min;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        minBean = new MinBean();
        tickBean = new TickBean();
        sellBean = new StkDataSell();
        obj = ((StockActivity) getActivity()).obj;
        flag = ((StockActivity) getActivity()).flag;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        rg = (RadioGroup) view.findViewById(R.id.rg);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_jia = (TextView) view.findViewById(R.id.tv_jia);
        tv_fu = (TextView) view.findViewById(R.id.tv_fu);
        tv_e = (TextView) view.findViewById(R.id.tv_e);
        tv_liang = (TextView) view.findViewById(R.id.tv_liang);
        llUpDown = (LinearLayout) view.findViewById(R.id.ll_updown);
        llStockUp = (LinearLayout) view.findViewById(R.id.ll_stock_up);
        llStockDown = (LinearLayout) view.findViewById(R.id.ll_stock_down);
        flStockFenchou = (FrameLayout) view.findViewById(R.id.fl_stock_fenchou);
        tvUpFdje = (TextView) view.findViewById(R.id.tv_up_fdje);
        tvUpDw = (TextView) view.findViewById(R.id.tv_up_dw);
        tvUpZltp = (TextView) view.findViewById(R.id.tv_up_zltp);
        tvDownFdje = (TextView) view.findViewById(R.id.tv_down_fdje);
        tvDownDw = (TextView) view.findViewById(R.id.tv_down_dw);
        tvDownZltp = (TextView) view.findViewById(R.id.tv_down_zltp);

        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        adapter = new SpinnerAdapter(getContext(), getResources().getStringArray(R.array.stock_min_indicator));
        spinner.setAdapter(adapter);
        // Selecting an item shows cached indicator data or requests it. The position matches both
        // the flipper page and the data type passed to ChartUtil.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // force is false, so a cached indicator result is redrawn rather than requested
                // again.
                doRequestEx(position, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sellView = (SellView) view.findViewById(R.id.sellView);
        ticketView = (TicketView) view.findViewById(R.id.ticketView);
        contentSell = (FrameLayout) view.findViewById(R.id.contentSell);
        rg.setOnCheckedChangeListener(this);

        // The order book area is hidden for any non-zero flag, and also for codes that
        // StockUtil.isStock rejects.
        if (flag != 0)
            view.findViewById(R.id.ll_sell).setVisibility(View.GONE);
        //指数不需要买卖盘
        if (!StockUtil.isStock(obj))
            view.findViewById(R.id.ll_sell).setVisibility(View.GONE);

        tv_chenjiaoliang = (TextView) view.findViewById(R.id.tv_chenjiaoliang);
        // The charts must exist before the update calls below, which read lineChart, barChart and
        // the spinner selection.
        initLineChart(view);
        initBarChart(view);
        updateLineData(minBean);
        // The indicator beans are passed as null, so only placeholder data for the selected page
        // is built.
        updateBarData(minBean, null, null, null, null);
        updateBarLable();
        updataSell(sellBean);
        updataTick(tickBean);
        bindingChart();
        // Rotates to landscape and re-adds the one-shot layout listener, so the block chart is
        // measured again and requested at the new size.
        view.findViewById(R.id.btn_switch_h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                flStockFenchou.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        });
        // Tapping the panel cycles the radio group from right to left to center and back to right.
        // onCheckedChanged then swaps the visible panel.
        contentSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rg.getCheckedRadioButtonId() == com.framework.R.id.btn_right) {
                    rg.check(com.framework.R.id.btn_left);
                } else if (rg.getCheckedRadioButtonId() == com.framework.R.id.btn_left) {
                    rg.check(R.id.btn_center);
                } else if (rg.getCheckedRadioButtonId() == R.id.btn_center) {
                    rg.check(com.framework.R.id.btn_right);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            getView().findViewById(R.id.ll_switch_h).setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Links each chart to the other, in both directions. Both init methods must have run first,
     * since both fields are dereferenced here.
     */
    public void bindingChart() {
        lineChart.setBinderChar(barChart);
        barChart.setBinderChar(lineChart);
    }

    /**
     * Configures the upper price chart: zoom and scaling off, dragging on, and zero viewport
     * offsets so the plot fills the view.
     */
    public void initLineChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        lineChart = (LineChart) view.findViewById(R.id.line_chart);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        // Taps do not highlight on their own. onChartSingleTapped and onChartLongPressed call
        // hightLight instead.
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setViewPortOffsets(0, 0, 0, 0);
        lineChart.setMinOffset(0f);
        lineChart.setDrawGridBackground(false);
        // Selecting a value refreshes the readouts for its x index and posts TabEvent(false).
        // Clearing the selection posts TabEvent(true).
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                updateIndicator(minBean, h.getXIndex());
                BusProvider.getInstance().post(new TabEvent(false));
            }

            @Override
            public void onNothingSelected() {
                BusProvider.getInstance().post(new TabEvent(true));
            }
        });
        lineChart.setOnChartGestureListener(this);
        // Index 0 is green and index 1 is red. Both y axes receive this array as their label
        // colours.
        int[] colors = {getResources().getColor(R.color.colorPrimaryGreen), getResources().getColor(R.color.colorPrimaryRed)};
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));                        //轴线 粗细
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setDrawLabels(false);
        // Skipping 59 labels between drawn ones puts a grid line every 60 indexes, for example 0,
        // 60, 120, 180 and 240 on 241 points.
        xAxis.setLabelsToSkip(59);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(0f);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColors(colors);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setShowOnlyMinMax(true);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));                                //左侧刻度文字大小
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));                        //轴线 粗细
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Left labels show the price with two decimals, or "--" while the chart holds no values.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return lineChart.getData().getYValCount() > 0 ? new DecimalFormat("#.00").format(value) : "--";
            }
        });

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setXOffset(0f);
        rightAxis.setTypeface(tf);
        rightAxis.setTextColors(colors);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(true);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));

        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Right labels show the value times 100 as a percent, so 0.1 prints as 10.00%. They also
        // show "--" when there is no data.
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return lineChart.getData().getYValCount() > 0 ? String.format("%.2f", 100 * value) + "%" : "--";
            }
        });

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Sets both y ranges symmetric around ZuoShou, using ZhangFu as the half-width. Adds dashed
     * lines halfway out and a labelled line at ZuoShou, then rebuilds the line data.
     */
    public void updateLineData(MinBean bean) {

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        // Without a ZuoShou value the axes fall back to -1 to 1, with lines at -0.5, 0 and 0.5, so
        // the empty chart still has a frame.
        if (bean == null || bean.getMin() == null || bean.getMin().getZuoShou() == null) {
            leftAxis.setAxisMaxValue(1f);
            leftAxis.setAxisMinValue(-1f);
            rightAxis.removeAllLimitLines();
            leftAxis.addLimitLine(createLimitLine(0.5f, "", true, false));
            leftAxis.addLimitLine(createLimitLine(0f, "", false, false));
            leftAxis.addLimitLine(createLimitLine(-0.5f, "", true, false));
            rightAxis.setAxisMaxValue(1f);
            rightAxis.setAxisMinValue(-1f);
        } else {
            // Example: ZuoShou 10 and ZhangFu 1 give a left range of 9 to 11, dashed lines at 9.5
            // and 10.5, and a line labelled "10.0" at 10.
            leftAxis.setAxisMaxValue(bean.getMin().getZuoShou() + bean.getMin().getZhangFu());
            leftAxis.setAxisMinValue(bean.getMin().getZuoShou() - bean.getMin().getZhangFu());
            // In this branch the old left lines are cleared first, so repeated updates do not
            // stack them.
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(createLimitLine(bean.getMin().getZuoShou() - bean.getMin().getZhangFu() / 2, "", true, false));
            leftAxis.addLimitLine(createLimitLine(bean.getMin().getZuoShou(), "" + bean.getMin().getZuoShou(), false, false));
            leftAxis.addLimitLine(createLimitLine(bean.getMin().getZuoShou() + bean.getMin().getZhangFu() / 2, "", true, false));
            // Adds a second, thin grey line at ZuoShou with no label and no dash.
            LimitLine ll = new LimitLine(bean.getMin().getZuoShou());
            ll.setLineWidth(0.5f);
            ll.setLineColor(getResources().getColor(R.color.textColorGray));
            leftAxis.addLimitLine(ll);
            // The right axis is the same range expressed as a ratio of ZuoShou. With the numbers
            // above it runs from -0.1 to 0.1 and prints as -10.00% to 10.00%.
            rightAxis.setAxisMaxValue(bean.getMin().getZhangFu() / bean.getMin().getZuoShou());
            rightAxis.setAxisMinValue(-bean.getMin().getZhangFu() / bean.getMin().getZuoShou());
        }
        // The point count given to ChartUtil depends on flag: 0 gives 241, 1 gives 331, and
        // anything else gives 406.
        if (flag == 0)
            lineChart.setData(ChartUtil.createLineData(getActivity(), 241, bean));
        else if (flag == 1)
            lineChart.setData(ChartUtil.createLineData(getActivity(), 331, bean));
        else
            lineChart.setData(ChartUtil.createLineData(getActivity(), 406, bean));
    }

    /**
     * Configures the lower combined chart with the same gesture settings as the price chart. Its
     * y-axis labels are off, so only the x axis prints time labels.
     */
    public void initBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        barChart = (CombinedChart) view.findViewById(R.id.bar_chart);
        barChart.setDescription("");
        barChart.setNoDataTextDescription("");
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(true);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setMinOffset(0f);
        barChart.setDrawGridBackground(false);
        barChart.setOnChartGestureListener(this);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setLabelsToSkip(59);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // The x axis prints a time only when flag is 0, and then only at indexes 0, 120 and 240,
        // the last of which is the final point of a 241-point day. Every other index gets an empty
        // label.
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                String s;
                if (flag == 0) {
                    switch (index) {
                        case 0:
                            s = "9:30";
                            break;
                        case 120:
                            s = "11:30";
                            break;
                        case 240:
                            s = "15:00";
                            break;
                        default:
                            s = "";
                            break;
                    }
                } else
                    s = "";
                return s;
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setXOffset(0f);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setShowOnlyMinMax(true);
        leftAxis.setShowMultiple(true);
        leftAxis.setMultipleValue(1);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setXOffset(0f);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(true);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.colorTextGrey));
        rightAxis.setDrawLabels(false);
        Legend legend = barChart.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorTextGrey));
        legend.setFormSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
    }

    /**
     * Sets the lower chart's y range for the selected spinner page and rebuilds its data through
     * ChartUtil. It then turns the flipper to the matching page.
     */
    public void updateBarData(MinBean bean, MacdBean _macdBean, Indicator _kdjBean, Indicator _rsiBean, Indicator _bollBean) {
        YAxis rightAxis = barChart.getAxisRight();
        YAxis leftAxis = barChart.getAxisLeft();
        // Page 0 is the volume page. Its range runs from 0 to ChengJiaoLiang, for example 0 to
        // 50000, and falls back to -1 to 1 when that value is null or 0.
        switch (spinner.getSelectedItemPosition()) {
            case 0:
                if (bean == null || bean.getMin() == null || bean.getMin().getChengJiaoLiang() == null || bean.getMin().getChengJiaoLiang() == 0) {
                    leftAxis.setAxisMaxValue(1f);
                    leftAxis.setAxisMinValue(-1f);
                    rightAxis.setAxisMaxValue(1f);
                    rightAxis.setAxisMinValue(-1f);
                } else {
                    leftAxis.setAxisMaxValue(bean.getMin().getChengJiaoLiang());
                    leftAxis.setAxisMinValue(0f);
                    rightAxis.setAxisMaxValue(bean.getMin().getChengJiaoLiang());
                    rightAxis.setAxisMinValue(0f);
                }
                break;
            // On indicator pages both axes are reset, so the chart computes the range from the
            // data.
            default:
                rightAxis.resetAxisMaxValue();
                rightAxis.resetAxisMinValue();
                leftAxis.resetAxisMaxValue();
                leftAxis.resetAxisMinValue();
                break;
        }
        // Uses the same flag-to-count mapping as updateLineData, so both charts share x indexes
        // and one highlight fits both.
        if (flag == 0)
            barChart.setData(ChartUtil.createCombinedData(getActivity(), spinner.getSelectedItemPosition(), bean, 241, _macdBean, _kdjBean, _rsiBean, _bollBean));
        else if (flag == 1)
            barChart.setData(ChartUtil.createCombinedData(getActivity(), spinner.getSelectedItemPosition(), bean, 331, _macdBean, _kdjBean, _rsiBean, _bollBean));
        else
            barChart.setData(ChartUtil.createCombinedData(getActivity(), spinner.getSelectedItemPosition(), bean, 406, _macdBean, _kdjBean, _rsiBean, _bollBean));
        // The flipper's child order must match the spinner items, because
        // updateBarLable(String...) and updateIndicator choose their label views by child index.
        viewFlipper.setDisplayedChild(spinner.getSelectedItemPosition());
    }

    /**
     * Builds a one-entry custom legend from the first candle data set's label, or an empty label
     * when there is none, with zero form size. It then disables the legend.
     */
    public void updateBarLable() {
        String lable = "";
        if (barChart.getCandleData() != null && barChart.getCandleData().getDataSetByIndex(0) != null) {
            lable = barChart.getCandleData().getDataSetByIndex(0).getLabel();
        }
        Legend legend = barChart.getLegend();
        List<Integer> colors = new ArrayList<>();
        List<String> lables = new ArrayList<>();
        colors.add(-2);
        lables.add(lable);
        legend.setCustom(colors, lables);
        legend.setFormSize(0);
        legend.setXOffset(0f);
        legend.setEnabled(false);
    }

    /**
     * Writes the lower-chart readouts for the current flipper page: page 0 uses one value and
     * pages 1 to 4 use three. Nothing happens unless the fragment is resumed, and the views are
     * looked up through the activity.
     */
    public void updateBarLable(String... chart) {
        if (isResumed())
            switch (viewFlipper.getDisplayedChild()) {
                case 0:
                    ((TextView) getActivity().findViewById(R.id.tv_chenjiaoliang)).setText(chart[0]);
                    break;
                case 1:
                    ((TextView) getActivity().findViewById(R.id.tv_dif)).setText("DIF:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_eda)).setText("DEA:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_m)).setText("M:" + chart[2]);
                    break;
                case 2:
                    ((TextView) getActivity().findViewById(R.id.tv_k)).setText("K:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_d)).setText("D:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_j)).setText("J:" + chart[2]);
                    break;
                case 3:
                    ((TextView) getActivity().findViewById(R.id.tv_rsi1)).setText("RSI1:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_rsi2)).setText("RSI2:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_rsi3)).setText("RSI3:" + chart[2]);
                    break;
                case 4:
                    ((TextView) getActivity().findViewById(R.id.tv_mid)).setText("MID:" + chart[0]);
                    ((TextView) getActivity().findViewById(R.id.tv_up)).setText("UP:" + chart[1]);
                    ((TextView) getActivity().findViewById(R.id.tv_low)).setText("LOW:" + chart[2]);
                    break;
            }
    }

    /**
     * Fills the top readouts and the lower chart's label row for chart index xIndex.
     */
    public void updateIndicator(MinBean bean, int xIndex) {
        // Chart index xIndex maps to data index xIndex plus JiHeJingJiaDianShu. With a skip of 15,
        // xIndex 10 reads entry 25.
        if (bean != null && bean.getMin() != null && bean.getMin().getData().size() > bean.getMin().getJiHeJingJiaDianShu()) {
            int skip = bean.getMin().getJiHeJingJiaDianShu();
            Min.MinData minData = bean.getMin().getData().get(xIndex + skip);
            StockUtil.setShiJianText(tv_time, minData.getShiJian());
            StockUtil.setChenJiaoJiaText(tv_jia, minData.getChengJiaoJia(), bean.getMin().getZuoShou());
            StockUtil.setZhangfuText(tv_fu, minData.getChengJiaoJia(), bean.getMin().getZuoShou());
            StockUtil.setChengJiaoEText(tv_e, minData.getChengJiaoE());
            StockUtil.setChengJiaoLiangText(tv_liang, minData.getChengJiaoLiang());
            BaseActivity activity = (BaseActivity) getBaseActivity();
            TextView tvSubTime = (TextView) activity.findViewById(R.id.tv_sub_time);
            // ShiJian is in seconds, so it is multiplied by 1000 before being formatted as HH:mm.
            tvSubTime.setText(new SimpleDateFormat("HH:mm").format(minData.getShiJian() * 1000L));
            TextView tvSubChenjiao = (TextView) activity.findViewById(R.id.tv_sub_chenjiao);
            tvSubChenjiao.setText(StockUtil.coverUnit(minData.getChengJiaoLiang()));
        }

        // The lower readouts read their lists at xIndex + 1, and each runs only when its list is
        // longer than that index.
        switch (viewFlipper.getDisplayedChild()) {
            case 0:
                if (bean != null && bean.getMin() != null && bean.getMin().getData() != null && bean.getMin().getData().size() > xIndex + 1) {
                    Min.MinData minData = bean.getMin().getData().get(xIndex + 1);
                    // Volume is divided by 100 before StockUtil.coverUnit converts it, and a unit
                    // label is appended.
                    updateBarLable(String.format("%s", StockUtil.coverUnit(minData.getChengJiaoLiang() / 100)) + "手");
                }
                break;
            case 1:
                if (macdBean != null && macdBean.getMacd() != null && macdBean.getMacd().getData() != null && macdBean.getMacd().getData().size() > xIndex + 1) {
                    Macd.MacdData macdData = macdBean.getMacd().getData().get(xIndex + 1);
                    updateBarLable(String.valueOf(macdData.getDif()), String.valueOf(macdData.getDea()), String.valueOf(macdData.getM()));
                }
                break;
            case 2:
                // Each indicator page reads the first output series and its first three result
                // values, in order.
                if (kdjBean != null && kdjBean.getData() != null && kdjBean.getData().getRepDataZhiBiaoShuChu() != null && kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > xIndex + 1) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu shuJu = kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(xIndex + 1);
                    updateBarLable(String.valueOf(shuJu.getJieGuo().get(0)), String.valueOf(shuJu.getJieGuo().get(1)), String.valueOf(shuJu.getJieGuo().get(2)));
                }
                break;
            case 3:
                if (rsiBean != null && rsiBean.getData() != null && rsiBean.getData().getRepDataZhiBiaoShuChu() != null && rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > xIndex + 1) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu shuJu = rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(xIndex + 1);
                    updateBarLable(String.valueOf(shuJu.getJieGuo().get(0)), String.valueOf(shuJu.getJieGuo().get(1)), String.valueOf(shuJu.getJieGuo().get(2)));
                }
                break;
            case 4:
                if (bollBean != null && bollBean.getData() != null && bollBean.getData().getRepDataZhiBiaoShuChu() != null && bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > xIndex + 1) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu shuJu = bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(xIndex + 1);
                    updateBarLable(String.valueOf(shuJu.getJieGuo().get(0)), String.valueOf(shuJu.getJieGuo().get(1)), String.valueOf(shuJu.getJieGuo().get(2)));
                }
                break;
        }
    }

    /**
     * Passes this fragment's activity to ChartUtil so the line can use app resources.
     */
    LimitLine createLimitLine(float value, String text, boolean enableDashed, boolean frame) {
        return ChartUtil.createLimitLine(getActivity(), value, text, enableDashed, frame);
    }

    /**
     * Copies five sell levels and five buy levels from the first record into sellView's list, then
     * redraws. Nothing changes when the bean has no records.
     */
    public void updataSell(StkDataSell bean) {
        if (bean != null && bean.getData() != null && bean.getData().getRepDataStkData() != null && bean.getData().getRepDataStkData().size() > 0) {
            StkDataSell.Data.RepDataStkData event = bean.getData().getRepDataStkData().get(0);
            // Sell levels go into slots 0 to 4 in reverse order (5 down to 1), so level 1 sits
            // next to slot 5. Buy levels 1 to 5 go into slots 6 to 10. Slot 5 is filled by
            // updataTick, so the list needs at least 11 entries.
            long[] maichuliangArray = {event.getWeiTuoMaiChuLiang5(), event.getWeiTuoMaiChuLiang4(), event.getWeiTuoMaiChuLiang3(), event.getWeiTuoMaiChuLiang2(), event.getWeiTuoMaiChuLiang1()};
            float[] maichujiaArray = {event.getWeiTuoMaiChuJia5(), event.getWeiTuoMaiChuJia4(), event.getWeiTuoMaiChuJia3(), event.getWeiTuoMaiChuJia2(), event.getWeiTuoMaiChuJia1()};
            long[] mairuliangArray = {event.getWeiTuoMaiRuLiang1(), event.getWeiTuoMaiRuLiang2(), event.getWeiTuoMaiRuLiang3(), event.getWeiTuoMaiRuLiang4(), event.getWeiTuoMaiRuLiang5()};
            float mairujiaArray[] = {event.getWeiTuoMaiRuJia1(), event.getWeiTuoMaiRuJia2(), event.getWeiTuoMaiRuJia3(), event.getWeiTuoMaiRuJia4(), event.getWeiTuoMaiRuJia5()};
            for (int i = 0; i < 5; i++) {
                sellView.getDataList().get(i).setChengJiaoJia(maichujiaArray[i]);
                sellView.getDataList().get(i).setChengJiaoLiang(maichuliangArray[i]);
                sellView.getDataList().get(i).setZuoShou(event.getZuoShou());
                sellView.getDataList().get(i).setValid(true);
            }
            for (int i = 6; i < 11; i++) {
                sellView.getDataList().get(i).setChengJiaoJia(mairujiaArray[i - 6]);
                sellView.getDataList().get(i).setChengJiaoLiang(mairuliangArray[i - 6]);
                sellView.getDataList().get(i).setZuoShou(event.getZuoShou());
                sellView.getDataList().get(i).setValid(true);
            }
            sellView.requestView();
        }
    }

    /**
     * Copies the trades into ticketView and the latest trade into sellView slot 5. Both views are
     * redrawn even when there was nothing to copy.
     */
    public void updataTick(TickBean event) {
        if (event != null && event.getTick() != null && event.getTick().getData() != null && event.getTick().getData().size() > 1) {
            // Entry 0 is skipped, so trade i lands in slot i-1. For example, 4 trades fill slots 0
            // to 2.
            for (int i = 1; i < event.getTick().getData().size(); i++) {
                Tick.TickData data = event.getTick().getData().get(i);
                ticketView.getDataList().get(i - 1).setShiJian(data.getShiJian());
                ticketView.getDataList().get(i - 1).setChengJiaoJia(data.getChengJiaoJia());
                ticketView.getDataList().get(i - 1).setChengJiaoLiang(data.getChengJiaoLiangE());
                ticketView.getDataList().get(i - 1).setMaiMaiFangXiang(data.getMaiMaiFangXiang());
                // ZuoShou is taken from minBean, so it is set only after a min reply has been
                // parsed.
                if (minBean.getMin() != null && minBean.getMin().getZuoShou() != null) {
                    ticketView.getDataList().get(i - 1).setZuoShou(minBean.getMin().getZuoShou());
                }
                ticketView.getDataList().get(i - 1).setValid(true);
            }
            // The last trade fills the middle slot of the order book, between the sell and buy
            // levels.
            sellView.getDataList().get(5).setChengJiaoJia(event.getTick().getData().get(event.getTick().getData().size() - 1).getChengJiaoJia());
            sellView.getDataList().get(5).setChengJiaoLiang(event.getTick().getData().get(event.getTick().getData().size() - 1).getChengJiaoLiangE());
            if (minBean.getMin() != null && minBean.getMin().getZuoShou() != null) {
                sellView.getDataList().get(5).setZuoShou(minBean.getMin().getZuoShou());
            }
            sellView.getDataList().get(5).setMaiMaiFangXiang(event.getTick().getData().get(event.getTick().getData().size() - 1).getMaiMaiFangXiang());
            sellView.getDataList().get(5).setValid(true);
        }

        ticketView.requestView();
        sellView.requestView();
    }

    /**
     * Formatter used only inside the UI-thread block of updataMin.
     */
    SimpleDateFormat MMdd = new SimpleDateFormat("HH:mm");

    /**
     * Redraws both charts and resets the legend. Then, on the UI thread, it shows the time of the
     * last min point and the event's summed volume. Any failure there, such as an empty list, is
     * logged under the kline tag.
     */
    public void updataMin(MinBean event) {
        lineChart.invalidate();
        barChart.invalidate();
        updateBarLable();
        minBean.getMin().getJiHeJingJiaDianShu();
        uiThread(() -> {
            try {
                List<Min.MinData> list = minBean.getMin().getData();
                Min.MinData minData = list.get(list.size() - 1);
                Map<String, Object> map = new HashMap<>();
                map.put("time", minData.getShiJian());
                map.put("chenjiao", event.getSumChenJiao());
                BaseActivity activity = (BaseActivity) getBaseActivity();
                TextView tvSubTime = (TextView) activity.findViewById(R.id.tv_sub_time);
                tvSubTime.setText(MMdd.format(minData.getShiJian() * 1000L));
                TextView tvSubChenjiao = (TextView) activity.findViewById(R.id.tv_sub_chenjiao);
                tvSubChenjiao.setText(StockUtil.coverUnit(event.getSumChenJiao()));
            } catch (Exception e) {
                Trace.e("kline", "" + e);
            }
        });
    }

    /**
     * Shows or fetches the data for spinner page position. Page 0 only redraws, and only when min
     * data exists. Pages 1 to 4 act only when flag is 0. They redraw cached results through
     * ChartEvent 5 to 8 unless force is true; otherwise they send a request once min data exists.
     */
    public void doRequestEx(int position, boolean force) {
        String period = "1min";
        int split = 1;
        switch (position) {
            case 0:
                if (minBean != null && minBean.getMin() != null && minBean.getMin().getData() != null && minBean.getMin().getData().size() > 0)
                    BusProvider.getInstance().post(new ChartEvent(0));
                break;
            case 1:
                // The else binds to the inner if, so when flag is not 0 nothing is posted or sent.
                if (flag == 0)
                    if (!force && macdBean != null && macdBean.getMacd() != null && macdBean.getMacd().getData() != null && macdBean.getMacd().getData().size() > 0)
                        BusProvider.getInstance().post(new ChartEvent(5));
                    else if (minBean.getMin() != null && minBean.getMin().getData() != null)
                        DzhConsts.dzh_macd(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("macd"));
                break;
            case 2:
                if (flag == 0)
                    if (!force && kdjBean != null && kdjBean.getData() != null && kdjBean.getData().getRepDataZhiBiaoShuChu() != null && kdjBean.getData().getRepDataZhiBiaoShuChu().size() > 0)
                        BusProvider.getInstance().post(new ChartEvent(6));
                    else if (minBean.getMin() != null && minBean.getMin().getData() != null)
                        DzhConsts.dzh_kdj(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("kdj"));
                break;
            case 3:
                if (flag == 0)
                    if (!force && rsiBean != null && rsiBean.getData() != null && rsiBean.getData().getRepDataZhiBiaoShuChu() != null && rsiBean.getData().getRepDataZhiBiaoShuChu().size() > 0)
                        BusProvider.getInstance().post(new ChartEvent(7));
                    else if (minBean.getMin() != null && minBean.getMin().getData() != null)
                        DzhConsts.dzh_rsi(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("rsi"));
                break;
            case 4:
                if (flag == 0)
                    if (!force && bollBean != null && bollBean.getData() != null && bollBean.getData().getRepDataZhiBiaoShuChu() != null && bollBean.getData().getRepDataZhiBiaoShuChu().size() > 0)
                        BusProvider.getInstance().post(new ChartEvent(8));
                    else if (minBean.getMin() != null && minBean.getMin().getData() != null)
                        DzhConsts.dzh_boll(obj, 15 - minBean.getMin().getData().size(), minBean.getMin().getData().size() - 15, period, split, 0, getQid("boll"));
                break;
        }
    }

    /**
     * Indicator keys append "1min" to the name, so "macd" becomes the key "macd1min". Sending,
     * matching and cancelling all go through this method, so they stay aligned.
     */
    public String getQid(String in) {
        return qidHelper.getQid(in + "1min");
    }

    /**
     * Main-thread redraw dispatcher. Type 0 refreshes both charts and the readouts from min data,
     * 1 the order book, 2 the trades, and 5 to 8 the lower chart from one indicator bean. The
     * lower chart is invalidated for every type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        switch (event.getType()) {
            case 0:
                updateLineData(minBean);
                updateBarData(minBean, macdBean, kdjBean, rsiBean, bollBean);
                updataMin(minBean);
                break;
            case 1:
                updataSell(sellBean);
                break;
            case 2:
                updataTick(tickBean);
                break;
            case 5:
                // Only that page's indicator bean is passed and min data is null, so page 0's
                // volume range is not touched.
                updateBarData(null, macdBean, null, null, null);
                break;
            case 6:
                updateBarData(null, null, kdjBean, null, null);
                break;
            case 7:
                updateBarData(null, null, null, rsiBean, null);
                break;
            case 8:
                updateBarData(null, null, null, null, bollBean);
                break;
        }
        barChart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        requestData();
        int checkedId = rg.getCheckedRadioButtonId();
        if (checkedId == com.framework.R.id.btn_right) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.GONE);
            flStockFenchou.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        } else if (checkedId == com.framework.R.id.btn_left) {
            llUpDown.setVisibility(View.VISIBLE);
            sellView.setVisibility(View.VISIBLE);
            ticketView.setVisibility(View.GONE);
        } else if (checkedId == R.id.btn_center) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        cancel();
    }

    /**
     * Runs on a background thread. State 101 sends all requests again. State 102 is a reply: it is
     * checked for Err 0, routed by Qid into the matching bean, and then a ChartEvent is posted for
     * the main thread. Other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                requestData();
                break;
            case 102:
                // FINISH is posted for every reply, before parsing and whatever its Qid.
                BusProvider.getInstance().post(RefreshEvent.FINISH);
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err == 0)
                        if (dzh.Qid.equals(qidHelper.getQid("chart_min"))) {
                            minBean.parseMin(event.getData());
                            // For flag 2 the skip count is forced to 0, so chart index 0 maps to
                            // data index 0.
                            if (flag == 2)
                                minBean.getMin().setJiHeJingJiaDianShu(0);
                            // force is true, so the selected indicator is requested again against
                            // the new min data instead of being drawn from cache.
                            doRequestEx(spinner.getSelectedItemPosition(), true);
                            BusProvider.getInstance().post(new ChartEvent(0));
                        } else if (dzh.Qid.equals(qidHelper.getQid("chart_sell"))) {
                            try {
                                StkDataSell sell = JsonBinder.fromJson(event.getData(), StkDataSell.class);
                                if (sell != null) {
                                    sellBean.setData(sell.getData());
                                    BusProvider.getInstance().post(new ChartEvent(1));
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else if (dzh.Qid.equals(qidHelper.getQid("chart_tick"))) {
                            tickBean.parseTick(event.getData());
                            BusProvider.getInstance().post(new ChartEvent(2));
                        } else if (dzh.Qid.equals(qidHelper.getQid("chart_quote"))) {
                            StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            if (data != null) {
                                // Only the first record is used, and the view update is moved to
                                // the UI thread.
                                StkDataDetail.Data.RepDataStkData repDataStkData = data.getData().getRepDataStkData().get(0);
                                if (repDataStkData != null) {
                                    uiThread(() -> setUpOrDown(repDataStkData));
                                }
                            }
                        } else if (dzh.Qid.equals(getQid("macd"))) {
                            macdBean.parseMacd(event.getData());
                            BusProvider.getInstance().post(new ChartEvent(5));
                        } else if (dzh.Qid.equals(getQid("kdj"))) {
                            // Indicator replies are parsed whole and only their data is copied,
                            // which keeps the bean references fixed. The ChartEvent is posted even
                            // when parsing returned null.
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                kdjBean.setData(indicator.getData());
                            }
                            BusProvider.getInstance().post(new ChartEvent(6));
                        } else if (dzh.Qid.equals(getQid("rsi"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                rsiBean.setData(indicator.getData());
                            }
                            BusProvider.getInstance().post(new ChartEvent(7));
                        } else if (dzh.Qid.equals(getQid("boll"))) {
                            Indicator indicator = JsonBinder.fromJson(event.getData(), Indicator.class);
                            if (indicator != null) {
                                bollBean.setData(indicator.getData());
                            }
                            BusProvider.getInstance().post(new ChartEvent(8));
                        }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows the up panel when there is a level-1 buy price but no level-1 sell price, and the down
     * panel in the reverse case. In every other case both panels are left as they were.
     */
    private void setUpOrDown(StkDataDetail.Data.RepDataStkData repDataStkData) {
        float ltsz = repDataStkData.getLiuTongShiZhi();
        repDataStkData.getZhangTing();
        repDataStkData.getDieTing();

        if (sellBean.getData() != null && sellBean.getData().getRepDataStkData() != null) {
            float mcj1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiChuJia1();
            float mcl1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiChuLiang1();
            float mrj1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiRuJia1();
            float mrl1 = sellBean.getData().getRepDataStkData().get(0).getWeiTuoMaiRuLiang1();
            if (mrj1 > 0 && mcj1 <= 0) {
                llStockUp.setVisibility(View.VISIBLE);
                llStockDown.setVisibility(View.INVISIBLE);
                // Example: 1,000,000 at price 10 gives 10,000,000. Divided by 10000 that is 1000,
                // and with LiuTongShiZhi 50000 the ratio times 100 is 2.
                float fdje = mrl1 * mrj1;
                float zltp = fdje / 10000 / ltsz * 100;
                // The unit label and the scaled number are written to separate views.
                yuanFormat(fdje, tvUpDw);
                FormatUtils.yuanFormat3(fdje, tvUpFdje);
                tvUpZltp.setText("" + FormatUtils.saveNum(zltp, 2));

            } else if (mrj1 <= 0 && mcj1 > 0) {
                llStockUp.setVisibility(View.INVISIBLE);
                llStockDown.setVisibility(View.VISIBLE);
                float fdje = mcl1 * mcj1;
                float zltp = fdje / 10000 / ltsz * 100;
                yuanFormat(fdje, tvDownDw);
                FormatUtils.yuanFormat3(fdje, tvDownFdje);
                tvDownZltp.setText("" + FormatUtils.saveNum(zltp, 2));

            }
        }
    }

    /**
     * Chooses one of three unit labels by magnitude. Above 10000 it picks the middle label, and
     * above 10000 × 10000 the largest; otherwise the smallest. Exactly 10000 stays with the
     * smallest, since compareTo must return 1.
     */
    public static void yuanFormat(float sum, TextView tv) {
        // new BigDecimal(float) takes the exact binary value of the float.
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        String dw;
        if (resultSum.abs().compareTo(temp) == 1) {
            // Dividing by 10000 always gives a terminating decimal, so divide without a rounding
            // mode cannot throw here.
            if (resultSum.divide(temp).abs().compareTo(temp) == 1) {
                dw = "亿";
            } else {
                dw = "万";
            }
        } else {
            dw = "元";
        }
        tv.setText(dw);
    }

    /**
     * Scales the value the same way as yuanFormat and rounds half up to save places. For example,
     * 250000000 with save 2 becomes 25000, then 2.5, and is returned as "2.50", which matches the
     * largest label.
     */
    public static String valueFormat(float fdje, int save) {
        BigDecimal resultSum = new BigDecimal(fdje);
        BigDecimal temp = new BigDecimal(10000);
        String result;
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = "" + resultSum.divide(temp).setScale(save, BigDecimal.ROUND_HALF_UP);
            } else {
                result = "" + resultSum.setScale(save, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            result = "" + resultSum.setScale(save, BigDecimal.ROUND_HALF_UP);
        }
        return result;
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        switch (event) {
            case REFRESH:
                BusProvider.getInstance().post(RefreshEvent.START);
                requestData();
                break;
        }
    }

    @Override
    public void onStop() {
        // Drops any pending highlight clear, so it cannot run after the fragment stops.
        super.onStop();
        hightLightHandler.removeCallbacks(hightLightRunnable);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes the most recent block-chart request; doRequest replaces this reference on
        // each call.
        super.onDestroyView();
        if (fenchouSubscription != null) fenchouSubscription.unsubscribe();
    }

    /**
     * Cancels all eight Qids this fragment uses, whether or not a request is outstanding.
     */
    public void cancel() {
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_min"));
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_sell"));
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_tick"));
        DzhConsts.dzh_cancel(qidHelper.getQid("chart_quote"));
        DzhConsts.dzh_cancel(getQid("macd"));
        DzhConsts.dzh_cancel(getQid("kdj"));
        DzhConsts.dzh_cancel(getQid("rsi"));
        DzhConsts.dzh_cancel(getQid("boll"));
    }

    /**
     * Runs off the main thread and cancels everything first. For flag 0 it then sends the min,
     * order book, trade and quote requests; for other flags it sends only the min request.
     */
    public void requestData() {
        async(() -> {
            cancel();
            if (flag == 0) {
                DzhConsts.dzh_min(obj, 1, qidHelper.getQid("chart_min"));
                DzhConsts.dzh_stkdata_sell(obj, 1, qidHelper.getQid("chart_sell"));
                DzhConsts.dzh_quote_tick(obj, 1, qidHelper.getQid("chart_tick"));
                DzhConsts.dzh_stkdata_detail(obj, 1, qidHelper.getQid("chart_quote"));
            } else
                DzhConsts.dzh_min(obj, 0, qidHelper.getQid("chart_min"));
        });
    }

    //ChartGesture
    @Override
    public void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        StockActivity activity = (StockActivity) getActivity();
        // Any chart gesture blocks the activity's refresh until hightLight(null) clears the
        // highlight.
        StockActivity.canDoRefresh = false;
    }

    @Override
    public void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Each gesture end restarts the ten-second clear.
        hightLightEnd();
    }

    @Override
    public void onChartLongPressed(Chart chart, MotionEvent me) {
        // A long press always highlights (type 1).
        hightLight(me, 1);
    }

    @Override
    public void onChartDoubleTapped(Chart chart, MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        // A tap within 100 ms of the previous one is ignored, but the time is still updated, so a
        // rapid series keeps being ignored.
        if (chart == barChart) {
            if (System.currentTimeMillis() - singleTappedTime > 100) {
                // Bar chart taps advance the spinner in a cycle: with five items, position 4 wraps
                // to 0. The selection listener then loads that page.
                int pos = (spinner.getSelectedItemPosition() + 1) % adapter.getCount();
                spinner.setSelection(pos, true);
            }
        } else {
            if (System.currentTimeMillis() - singleTappedTime > 100) {
                // Line chart taps toggle the highlight (type 0).
                hightLight(me, 0);
            }
        }
        singleTappedTime = System.currentTimeMillis();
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
     * Finds the highlight under the touch on the price chart and applies it to both charts. Type 0
     * toggles, so every second tap clears it. Any other type always highlights.
     */
    public void hightLight(MotionEvent me, int type) {
        Highlight h = lineChart.getHighlightByTouchPoint(me.getX(), me.getY());
        if (type == 0) {
            isHightLight = !isHightLight;
            if (!isHightLight) h = null;
            hightLight(h);
        } else {
            hightLight(h);
        }
        hightLightMode = type;
    }

    public void hightLightEnd() {
        // Replaces any pending clear with one scheduled 10000 ms from now.
        hightLightHandler.removeCallbacks(hightLightRunnable);
        hightLightHandler.postDelayed(hightLightRunnable, 10000);
    }

    /**
     * Applies h to each chart that has data, or clears both when h is null. While highlighted, the
     * parent is asked not to intercept touches, so drags move the highlight instead of scrolling.
     * Clearing allows refresh again.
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
            StockActivity activity = (StockActivity) getActivity();
            StockActivity.canDoRefresh = true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == com.framework.R.id.btn_right) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.GONE);
            if (width > 0 && height > 0) {
                doRequest(width, height);
            } else {
                flStockFenchou.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        } else if (checkedId == com.framework.R.id.btn_left) {
            llUpDown.setVisibility(View.VISIBLE);
            sellView.setVisibility(View.VISIBLE);
            ticketView.setVisibility(View.GONE);
        } else if (checkedId == R.id.btn_center) {
            llUpDown.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            ticketView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Size of the block-chart area; stays 0 until the layout listener has measured it.
     */
    int width = 0, height = 0;
    /**
     * One-shot listener: on the first layout it removes itself, stores the area size and requests
     * the block chart. Add it again whenever the size may have changed.
     */
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            flStockFenchou.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = flStockFenchou.getWidth();
            height = flStockFenchou.getHeight();
            doRequest(width, height);
        }
    };

    /**
     * Measures the area again and requests the block chart after the next layout.
     */
    public void refreshFenchou() {
        flStockFenchou.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Pool of inflated block views, reused across renders.
     */
    List<View> views = new ArrayList<>();
    private Subscription fenchouSubscription;

    /**
     * Fetches block-chart data on the IO scheduler and builds the views on the main thread; errors
     * are logged. Nothing changes on screen unless the payload is ok and has ChengJiaoInfo
     * entries.
     */
    public void doRequest(int width, int height) {
        fenchouSubscription = SoguApi.getApiService()
                .getFenchou(Utils.noPrefixCode(obj))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Payload<FenchouInfo> payload = (Payload<FenchouInfo>) o;
                    if (payload.isOk()) {
                        FenchouInfo data = payload.getPayload();
                        if (data != null) {
                            long chengjiaoe = data.chengJiaoE;
                            if (data.chengJiaoInfo != null && data.chengJiaoInfo.size() > 0) {
                                List<ZijinBean> srcList = new ArrayList<>();
                                int srcSize;
                                // At most six entries are used: 8 entries give 6, and 3 entries
                                // give 3.
                                if (data.chengJiaoInfo.size() > 5) srcSize = 6;
                                else srcSize = data.chengJiaoInfo.size();
                                for (int i = 0; i < srcSize; i++) {
                                    FenchouInfo.ChengJiaoInfo info = data.chengJiaoInfo.get(i);
                                    // Example: price 10.5 and num 2000 give sum 21000. With
                                    // ChengJiaoE 210000 the share is 0.1, shown as 10 percent. A
                                    // ChengJiaoE of zero or less gives a share of 0.
                                    info.sum = (long) (info.price * info.num);
                                    if (chengjiaoe > 0) info.percent = (float) info.sum / chengjiaoe;
                                    else info.percent = 0;
                                    ZijinBean bean = new ZijinBean();
                                    bean.setValue(info.sum);
                                    srcList.add(bean);
                                }
                                // RectMap lays out one rectangle per value inside width × height.
                                // The old block views are removed before the new ones are added.
                                RectMap map = new RectMap();
                                map.setSrcList(srcList);
                                map.compute(width, height);
                                flStockFenchou.removeAllViews();
                                int size = map.getRectList().size();
                                // New views are inflated only when the pool holds fewer views than
                                // there are rectangles.
                                if (views == null || views.size() < size) {
                                    LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                    for (int i = 0; i < size; i++) {
                                        View view = inflater.inflate(R.layout.item_rect_map_fenchou, null, false);
                                        views.add(view);
                                    }
                                }
                                for (int i = 0; i < size; i++) {
                                    View view = views.get(i);
                                    // A view still attached to an earlier parent is detached
                                    // first, because a view can have only one parent.
                                    if (view.getParent() != null) {
                                        ViewGroup frameLayout = (ViewGroup) view.getParent();
                                        frameLayout.removeView(view);
                                    }
                                    RectBean bean = map.getRectList().get(i);
                                    bean.setView(view);
                                    map.addView(flStockFenchou, view, bean);
                                    // Rectangle i is paired with entry i of ChengJiaoInfo for its
                                    // texts.
                                    FenchouInfo.ChengJiaoInfo info = data.chengJiaoInfo.get(i);
                                    TextView price = (TextView) view.findViewById(R.id.price);
                                    TextView num = (TextView) view.findViewById(R.id.num);
                                    TextView sum = (TextView) view.findViewById(R.id.sum);
                                    TextView percent = (TextView) view.findViewById(R.id.percent);
                                    price.setText("价: " + FormatUtils.save2Radix("" + info.price));
                                    num.setText("量: " + FormatUtils.getFormatDanwei(info.num) + "股");
                                    sum.setText("额: " + FormatUtils.getFormatDanwei(info.sum));
                                    percent.setText("占总: " + FormatUtils.saveNum(info.percent * 100, 2) + "%");

                                    // Prices below zuoshou are coloured green, prices above it
                                    // red, and equal prices grey.
                                    zuoshou = ((StockActivity) getBaseActivity()).zuoshou;
                                    if (zuoshou > info.price) {
                                        price.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                                        num.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                                        sum.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                                        percent.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                                    } else if (zuoshou < info.price) {
                                        price.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                                        num.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                                        sum.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                                        percent.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                                    } else {
                                        price.setTextColor(getResources().getColor(R.color.colorTextGrey));
                                        num.setTextColor(getResources().getColor(R.color.colorTextGrey));
                                        sum.setTextColor(getResources().getColor(R.color.colorTextGrey));
                                        percent.setTextColor(getResources().getColor(R.color.colorTextGrey));
                                    }

                                    // Text size is 16 times the smaller of the two ratios, each
                                    // capped at 1 and both taken against width. A 150 × 60
                                    // rectangle in a 300-wide area gives 0.5 and 0.2, so the size
                                    // is 3.
                                    float fw = (float) (bean.getW() * 1.0 / width);
                                    if (fw > 1f) fw = 1f;
                                    float fh = (float) (bean.getH() * 1.0 / width);
                                    if (fh > 1f) fh = 1f;
                                    int textSize = (int) (16 * (fw < fh ? fw : fh));
                                    price.setTextSize(textSize);
                                    num.setTextSize(textSize);
                                    sum.setTextSize(textSize);
                                    percent.setTextSize(textSize);
                                }
                            }
                        }
                    }
                }, o -> {
                    // Errors are only logged, and the previous block chart stays on screen.
                    Trace.e((Throwable) o);
                });
    }
}
