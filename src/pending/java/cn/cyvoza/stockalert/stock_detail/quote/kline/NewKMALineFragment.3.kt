package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.graphics.Typeface
import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Both charts get the same setup, so a change to one init method usually needs the same change in
 * the other.
 */
class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {
    companion object {
        /**
         * Bounds for horizontal pinch zoom: 1 is the unzoomed full width and 3 allows at most
         * three times magnification.
         */
        internal const val KMA_TIME_MAX: Float = 3f
        internal const val KMA_TIME_MIN: Float = 1f
    }

    //----------------------getView相当于findViewById-----------------------------------------------
    private val macd_chart: CombinedChart?
        get() = view!!.findViewById(R.id.macd_chart) as CombinedChart?

    private val kdj_chart: CombinedChart?
        get() = view!!.findViewById(R.id.kdj_chart) as CombinedChart?

    //----------------------初始化macd-----------------------------------
    private fun initMacdBarChart() {
        // The font file must exist in assets, or Typeface.createFromAsset throws. The lookup runs
        // on every call.
        var typeface = Typeface.createFromAsset(activity?.getAssets(), "OpenSans-Regular.ttf")
        macd_chart?.setDescription("")
        macd_chart?.setNoDataText("")
        macd_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        macd_chart?.setDoubleTapToZoomEnabled(false)
        macd_chart?.setDragEnabled(false)
        macd_chart?.setPinchZoom(true)
        macd_chart?.setScaleEnabled(true)
        macd_chart?.setScaleXEnabled(true)
        // Only X scaling is allowed. The Y range follows the data through auto-scaling instead.
        macd_chart?.setScaleYEnabled(false)
        macd_chart?.setScaleMode(Chart.ScaleMode.right)
        macd_chart?.setHighlightPerTapEnabled(false)
        macd_chart?.setDragDecelerationEnabled(false)
        macd_chart?.setMinOffset(0f)
        // Clamps zoom to 1x–3x, so the chart can never be zoomed out past full width.
        macd_chart?.getViewPortHandler()?.setMinMaxScaleX(KMA_TIME_MIN, KMA_TIME_MAX)
        macd_chart?.setDrawGridBackground(false)
        macd_chart?.setDrawHighlightLable(true)
        // Recomputes the Y range from the entries visible after each zoom.
        macd_chart?.setAutoScaleMinMaxEnabled(true)
        // Gestures on this chart are reported to this fragment.
        macd_chart?.setOnChartGestureListener(this)
        val xAxis = macd_chart?.getXAxis()
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false);
        // The size is kept as a string resource, so a non-numeric value throws
        // NumberFormatException here.
        xAxis?.setTextSize(resources.getString(R.string.chart_text_size).toFloat())
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        xAxis?.setDrawLabels(false)    //是否显示底部标志

        val leftAxis = macd_chart?.getAxisLeft()
        leftAxis?.setXOffset(0f);
        leftAxis?.setTypeface(typeface)    //字体格式，即样式
        leftAxis?.setDrawAxisLine(true);
        leftAxis?.setDrawZeroLine(false);
        leftAxis?.setDrawGridLines(false);
        leftAxis?.setShowOnlyMinMax(false);
        leftAxis?.setTextSize(resources
                .getString(R.string.chart_text_size).toFloat())
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        // Labels show two decimals, e.g. 0.12345 becomes "0.12". The default locale may print a
        // comma as the separator.
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, yAxis -> String.format("%.2f", value) })
        // With zero top and bottom space, the axis ends sit exactly on the data min and max.
        leftAxis?.setSpaceTop(0f)
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = macd_chart?.getAxisRight()
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        val l = macd_chart?.getLegend()
        l?.setEnabled(false)

    }

    //----------------------初始化kdj-----------------------------------
    private fun initKdjBarChart() {
        // Same configuration as the MACD chart; keep the two in step.
        var typeface = Typeface.createFromAsset(activity?.getAssets(), "OpenSans-Regular.ttf")
        kdj_chart?.setDescription("")
        kdj_chart?.setNoDataText("")
        kdj_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        kdj_chart?.setDoubleTapToZoomEnabled(false)
        kdj_chart?.setDragEnabled(false)
        kdj_chart?.setPinchZoom(true)
        kdj_chart?.setScaleEnabled(true)
        kdj_chart?.setScaleXEnabled(true)
        kdj_chart?.setScaleYEnabled(false)
        kdj_chart?.setScaleMode(Chart.ScaleMode.right)
        kdj_chart?.setHighlightPerTapEnabled(false)
        kdj_chart?.setDragDecelerationEnabled(false)
        kdj_chart?.setMinOffset(0f)
        kdj_chart?.getViewPortHandler()?.setMinMaxScaleX(KMA_TIME_MIN, KMA_TIME_MAX)
        kdj_chart?.setDrawGridBackground(false)
        kdj_chart?.setDrawHighlightLable(true)
        kdj_chart?.setAutoScaleMinMaxEnabled(true)
        kdj_chart?.setOnChartGestureListener(this)
        val xAxis = kdj_chart?.getXAxis();
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false);
        xAxis?.setTextSize(resources.getString(R.string.chart_text_size).toFloat())
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        xAxis?.setDrawLabels(false)    //是否显示底部标志

        val leftAxis = kdj_chart?.getAxisLeft();
        leftAxis?.setXOffset(0f);
        leftAxis?.setTypeface(typeface)    //字体格式，即样式
        leftAxis?.setDrawAxisLine(true);
        leftAxis?.setDrawZeroLine(false);
        leftAxis?.setDrawGridLines(false);
        leftAxis?.setShowOnlyMinMax(false);
        leftAxis?.setTextSize(resources
                .getString(R.string.chart_text_size).toFloat())
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, yAxis -> String.format("%.2f", value) })
        leftAxis?.setSpaceTop(0f)
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = kdj_chart?.getAxisRight();
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        val l = kdj_chart?.getLegend()
        l?.setEnabled(false)

    }
}
