/*
 * Shows one K-line series, chosen by the "index" argument from StockActivity's day, week or month
 * bean, as two linked candlestick charts: prices on top and volume below. initData picks the bean,
 * and initView then configures both charts, loads the data through updataKLine and binds the
 * charts to each other. initView reads kLineBean, so it relies on initData having run first.
 * Tapping a candle fills the open, close, high, low, change and amount fields and hides the
 * activity's tabs; clearing the selection shows the tabs again and resets the volume legend. A
 * ChartEvent of type 3 redraws both charts from the same bean.
 */
package com.obsarex.uikit.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obsarex.uikit.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.events.ChartEvent;
import com.obsarex.uikit.util.ChartUtil;
import com.obsarex.uikit.util.StockUtil;
import com.obsarex.webservice.dzh_modle.KLine;
import com.obsarex.webservice.dzh_modle.KLineBean;
import com.obsarex.webservice.dzh_modle.QidHelper;
import com.framework.base.BaseFragment;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KLineFragment extends BaseFragment {
    private static final String TAG = KLineFragment.class.getSimpleName();

    /**
     * The price chart; barChart below is also a CandleStickChart, filled from
     * ChartUtil.createCandleDataEx with volume data.
     */
    CandleStickChart lineChart;
    CandleStickChart barChart;

    /**
     * Set once in initData and then reused by the selection listener and onEvent. It holds the
     * object the activity had at that moment, so a new bean assigned later in the activity is not
     * seen here.
     */
    KLineBean kLineBean;

    TextView tv_kai;
    TextView tv_shou;
    TextView tv_gao;
    TextView tv_di;
    TextView tv_fu;
    TextView tv_e;
    /**
     * The activity's tab strip, found outside this fragment's layout; it may be null, and each use
     * checks for that.
     */
    View tabView;

    QidHelper qidHelper = new QidHelper("Stock");

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_kline;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Indexes 1, 2 and 3 pick the day, week and month bean. Any other value leaves kLineBean
        // null, which the update methods draw as an empty placeholder chart. The cast throws
        // ClassCastException unless the host is a StockActivity.
        switch (getArguments().getInt("index")) {
            case 1:
                kLineBean = ((StockActivity) getActivity()).kDayBean;
                break;
            case 2:
                kLineBean = ((StockActivity) getActivity()).kWeekBean;
                break;
            case 3:
                kLineBean = ((StockActivity) getActivity()).kMonthBean;
                break;
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Looked up in the activity rather than in the fragment's view, because the tabs belong to
        // the host layout.
        tabView = getActivity().findViewById(android.R.id.tabs);

        tv_kai = (TextView) view.findViewById(R.id.tv_kai);
        tv_shou = (TextView) view.findViewById(R.id.tv_shou);
        tv_gao = (TextView) view.findViewById(R.id.tv_gao);
        tv_di = (TextView) view.findViewById(R.id.tv_di);
        tv_fu = (TextView) view.findViewById(R.id.tv_fu);
        tv_e = (TextView) view.findViewById(R.id.tv_e);
        initLineChart(view);
        initBarChart(view);

        updataKLine(kLineBean);
        bindingChart();
    }

    public void initLineChart(View view) {
        // The typeface is loaded from assets again on every call; initBarChart loads its own copy.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        lineChart = (CandleStickChart) view.findViewById(R.id.line_chart);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleXEnabled(true);
        // Zoom is horizontal only; the vertical range is fixed by the axis bounds that
        // updateLineData sets.
        lineChart.setScaleYEnabled(false);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setTouchHighlightEnabled(true);
        // The 120 px right offset leaves room for the right axis labels, which are drawn
        // OUTSIDE_CHART.
        lineChart.setViewPortOffsets(0f, 0f, 120f, 0f);
        // X zoom is limited to between 1x and 3x; barChart uses the same limits, so the bound
        // charts can show the same range.
        lineChart.getViewPortHandler().setMinMaxScaleX(1, 3);
        lineChart.setMinOffset(0f);
        lineChart.setDrawGridBackground(false);

        // The highlighted x index is used to look up kLineBean in updateIndicator. The indicator
        // fields only update when tabView exists, since that call sits inside the null check.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (tabView != null) {
                    updateIndicator(kLineBean, h.getXIndex());
                    tabView.setVisibility(View.GONE);
                }
            }


            @Override
            public void onNothingSelected() {
                Log.e(TAG, "onNothingSelected");
                if (tabView != null) {
                    tabView.setVisibility(View.VISIBLE);
                }
                // Restores the legend to the dataset's own label, replacing the volume text that
                // updateIndicator wrote.
                updateBarLable();
            }
        });

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Sizes and widths are kept as string resources and parsed here; a non-numeric value
        // throws NumberFormatException.
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // The price chart has no date labels; dates appear on barChart's x axis.
        xAxis.setDrawLabels(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setXOffset(0f);
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);
        // The left axis shows no labels, but its range is set in updateLineData to match the right
        // axis.
        leftAxis.setShowOnlyMinMax(true);

        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        leftAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawLabels(false);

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

        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        rightAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Two decimals without a forced integer digit, so 12.5 shows as "12.50" and 0.5 as
                // ".50". It shows "--" when the chart holds no Y values.
                return ((CandleData) lineChart.getData()).getYValCount() > 0 ? new DecimalFormat(
                        "#.00").format(value) : "--";
            }
        });
        rightAxis.setTextColor(getResources().getColor(R.color.colorWhite));

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
    }


    public void initBarChart(View view) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        barChart = (CandleStickChart) view.findViewById(R.id.bar_chart);
        barChart.setDescription("");
        barChart.setNoDataTextDescription("");
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        barChart.setPinchZoom(true);
        barChart.setScaleEnabled(true);
        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(false);
        barChart.setHighlightPerTapEnabled(true);
        barChart.setTouchHighlightEnabled(true);
        // The 60 px top offset and 40 px bottom offset leave space outside the plot; the legend is
        // placed above it on the left.
        barChart.setViewPortOffsets(0f, 60f, 120f, 40f);
        barChart.getViewPortHandler().setMinMaxScaleX(1, 3);
        barChart.setDrawGridBackground(false);
        barChart.setDrawHighlightLable(true);
        // Installs a CandleStickChartRenderer built from this chart's own animator and viewport
        // handler.
        barChart.setRenderer(new CandleStickChartRenderer(barChart, barChart.getAnimator(), barChart
                .getViewPortHandler()));

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawZeroLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        xAxis.setTextColor(getResources().getColor(R.color.colorGray));
        xAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        xAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        xAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        xAxis.setGridLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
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

        leftAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        leftAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        leftAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        // Hides the left axis labels by formatting every value as an empty string.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "";
            }
        });

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setXOffset(2f);
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setShowOnlyMinMax(true);
        rightAxis.setTextSize(Float.parseFloat(getResources().getString(R.string.chart_text_size)));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.chart_line_color));
        rightAxis.setAxisLineWidth(Float.parseFloat(getResources().getString(R.string.chart_line_width)));
        rightAxis.setGridColor(getResources().getColor(R.color.chart_gridline_color));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);


        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The empty check reads lineChart's data, not barChart's. A nonzero value is
                // divided by 100 and passed to coverUnit: 250000 becomes 2500, the same
                // per-hundred scaling as the 手 label in updateIndicator. A value that
                // StockUtil.compareTo treats as equal to zero shows as "0".
                return ((CandleData) lineChart.getData()).getYValCount() > 0 ? (StockUtil.compareTo
                        (value, 0f) == 0 ? "0" : StockUtil.coverUnit((long) (value / 100f))) : "--";
            }
        });

        rightAxis.setTextColor(getResources().getColor(R.color.colorWhite));


        Legend legend = barChart.getLegend();
        legend.setEnabled(true);
        // getString here reads the same resource as getResources().getString does elsewhere.
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGray));
        legend.setFormSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
    }


    /**
     * Binds each chart to the other in both directions; both charts must already be created by the
     * init methods, or this throws NullPointerException.
     */
    public void bindingChart() {
        lineChart.setBinderChar(barChart);
        barChart.setBinderChar(lineChart);
    }


    /**
     * If the bean, its K-line or either price extreme is missing, both axes are fixed to -1..1,
     * with dashed lines at ±0.5 and a solid line at 0 as a placeholder grid. Otherwise both axes
     * span the K-line's low to high, so left and right stay aligned.
     */
    public void updateLineData(KLineBean bean) {
        YAxis rightAxis = lineChart.getAxisRight();
        YAxis leftAxis = lineChart.getAxisLeft();
        if (bean == null || bean.getKLine() == null || bean.getKLine().getZuiGaoJia() == null
                || bean.getKLine().getZuiDiJia() == null) {
            leftAxis.setAxisMaxValue(1f);
            leftAxis.setAxisMinValue(-1f);
            rightAxis.setAxisMaxValue(1f);
            rightAxis.setAxisMinValue(-1f);

            rightAxis.removeAllLimitLines();
            rightAxis.addLimitLine(createLimitLine(0.5f, "", true, false));
            rightAxis.addLimitLine(createLimitLine(0f, "", false, false));
            rightAxis.addLimitLine(createLimitLine(-0.5f, "", true, false));
        } else {
            leftAxis.setAxisMaxValue(bean.getKLine().getZuiGaoJia());
            leftAxis.setAxisMinValue(bean.getKLine().getZuiDiJia());
            rightAxis.setAxisMaxValue(bean.getKLine().getZuiGaoJia());
            rightAxis.setAxisMinValue(bean.getKLine().getZuiDiJia());
        }
        // Builds the data from the kLineBean field rather than the bean argument; the shown
        // callers pass that field, so both are the same object.
        lineChart.setData(ChartUtil.createCandleData(getActivity(), kLineBean));
    }


    /**
     * With no volume, both axes are fixed to -1..1 and only a dashed line at 0 is drawn. Otherwise
     * the axes run from 0 to the K-line volume, with a dashed line at half of it, for example
     * 0..800000 with a line at 400000.
     */
    public void updateBarData(KLineBean bean) {
        YAxis leftAxis = barChart.getAxisLeft();
        YAxis rightAxis = barChart.getAxisRight();
        if (bean == null || bean.getKLine() == null || bean.getKLine().getChengJiaoLiang() == null) {

            leftAxis.setAxisMaxValue(1f);
            leftAxis.setAxisMinValue(-1f);
            rightAxis.setAxisMaxValue(1f);
            rightAxis.setAxisMinValue(-1f);

            rightAxis.removeAllLimitLines();
            rightAxis.addLimitLine(createLimitLine(0f, "", true, false));

        } else {
            leftAxis.setAxisMaxValue(bean.getKLine().getChengJiaoLiang());
            leftAxis.setAxisMinValue(0f);
            rightAxis.setAxisMaxValue(bean.getKLine().getChengJiaoLiang());
            rightAxis.setAxisMinValue(0f);

            rightAxis.removeAllLimitLines();
            rightAxis.addLimitLine(createLimitLine(bean.getKLine().getChengJiaoLiang() / 2, "",
                    true, false));
        }
        barChart.setData(ChartUtil.createCandleDataEx(getActivity(), bean));
    }

    /**
     * Uses the first dataset's label, or "" when there is no data, as a single custom legend
     * entry. The form size and x offset are set to 0 so the text sits flush left.
     */
    public void updateBarLable() {
        String lable = "";
        if (barChart.getCandleData() != null && barChart.getCandleData().getDataSetByIndex(0) != null) {
            lable = barChart.getCandleData().getDataSetByIndex(0).getLabel();
        }
        Legend legend = barChart.getLegend();
        List<Integer> colors = new ArrayList<>();
        List<String> lables = new ArrayList<>();
        // -2: legend entry without a colour form
        colors.add(-2);
        lables.add(lable);
        legend.setCustom(colors, lables);
        legend.setFormSize(0f);
        legend.setXOffset(0f);
    }

    /**
     * Same legend setup, but it shows the given text instead of the dataset label; updateIndicator
     * uses this overload for the selected volume.
     */
    public void updateBarLable(String lable) {

        Legend legend = barChart.getLegend();
        List<Integer> colors = new ArrayList<>();
        List<String> lables = new ArrayList<>();
        // -2: legend entry without a colour form
        colors.add(-2);
        lables.add(lable);
        legend.setCustom(colors, lables);
        legend.setFormSize(0f);
        legend.setXOffset(0f);

    }

    /**
     * With no data, the fields keep their previous text. Otherwise element xIndex + 1 is treated
     * as the selected period and element xIndex as the one before it, so xIndex + 1 must be below
     * the list size or get throws IndexOutOfBoundsException.
     */
    public void updateIndicator(KLineBean bean, int xIndex) {
        if (bean == null || bean.getKLine() == null || bean.getKLine().getData().size() <= 0) {

        } else {
            KLine.KLineData kLineData = (KLine.KLineData) bean.getKLine().getData().get(xIndex + 1);

            KLine.KLineData _kLineData = (KLine.KLineData) bean.getKLine().getData().get(xIndex);

            tv_kai.setText(String.valueOf(kLineData.getKaiPanJia()));
            tv_shou.setText(String.valueOf(kLineData.getShouPanJia()));
            tv_gao.setText(String.valueOf(kLineData.getZuiGaoJia()));
            tv_di.setText(String.valueOf(kLineData.getZuiDiJia()));
            // The change is (close - previous close) / previous close * 100 to two decimals; for
            // example, a close of 10.50 against 10.00 gives "5.00%".
            tv_fu.setText((String.format("%.2f", (kLineData.getShouPanJia() - _kLineData.getShouPanJia()) / _kLineData.getShouPanJia() * 100)) + "%");
            StockUtil.setChengJiaoEText(tv_e, kLineData.getChengJiaoE());
            // The volume is divided by 100 before coverUnit and suffixed with 手, for example
            // 123400 becomes 1234 passed to coverUnit.
            updateBarLable(String.format("成交量%s", StockUtil.coverUnit(kLineData.getChengJiaoLiang() / 100)) + "手");
        }
    }


    /**
     * Delegates to ChartUtil, passing the activity as context.
     */
    LimitLine createLimitLine(float value, String text, boolean enableDashed, boolean frame) {
        return ChartUtil.createLimitLine(getActivity(), value, text, enableDashed, frame);
    }

    /**
     * Reloads both charts and resets the legend, then invalidates both views so they redraw;
     * MPAndroidChart charts do not repaint on setData alone.
     */
    public void updataKLine(KLineBean event) {
        updateLineData(event);
        updateBarData(event);
        updateBarLable();
        lineChart.invalidate();
        barChart.invalidate();
    }

    /**
     * An Otto subscriber; only event type 3 causes work, and it redraws from the same kLineBean
     * object this fragment already holds.
     */
    @Subscribe
    public void onEvent(ChartEvent event) {
        switch (event.getType()) {
            case 3:
                updataKLine(kLineBean);
                break;
        }
    }

}
