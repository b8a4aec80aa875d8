package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.graphics.Typeface
import android.view.View
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.StockUtil
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Fragment that sets up two charts, bar_chart and tap_chart, and receives their gesture and click
 * callbacks itself.
 */
class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {
    private var isStock = false


    /**
     * Needs the fragment's view to exist: every lookup uses view!!, so calling this before the
     * view is created or after it is destroyed throws.
     */
    fun initBarChart() {
        val mgr = activity?.assets
        val tf = Typeface.createFromAsset(mgr, "OpenSans-Regular.ttf")

        var chart: CombinedChart? = view!!.findViewById(R.id.bar_chart)
        chart?.setDescription("")
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setNoDataText("")
        // isStock picks which no-data description bar_chart shows.
        if (isStock) {
            chart = view!!.findViewById(R.id.bar_chart)
            chart?.setNoDataTextDescription("该指标只适用于日K线")
        } else {

            chart = view!!.findViewById(R.id.bar_chart)
            chart?.setNoDataTextDescription("该指标不适用于当前证券")
        }
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        chart = view!!.findViewById(R.id.bar_chart)
        // Dragging and vertical scaling are off, so the user can only pinch-zoom along X.
        chart?.isDoubleTapToZoomEnabled = false
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDragEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setPinchZoom(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleEnabled(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleXEnabled(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleYEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleMode(Chart.ScaleMode.right)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setHighlightPerTapEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDragDecelerationEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setMinOffset(0f)
        chart = view!!.findViewById(R.id.bar_chart)
        val handler = chart?.getViewPortHandler()
        // Limits horizontal zoom to between 1x and 3x of the full data range.
        handler?.setMinMaxScaleX(1f, 3f)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDrawGridBackground(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDrawHighlightLable(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setAutoScaleMinMaxEnabled(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.onChartGestureListener = this@NewKMALineFragment
        // A missing bar_chart throws here, while the setters above are skipped silently through ?.
        val xAxis = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getXAxis() ?: throw NullPointerException()

        xAxis.setTypeface(tf)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
        // Sizes and widths are kept as string resources and parsed, so a non-numeric value throws
        // NumberFormatException.
        xAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis.textColor = resources.getColor(R.color.colorGray)
        xAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        xAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        xAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setDrawBorderLable(true)
        xAxis.setBorderLableFormat("20150000")
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getAxisLeft() ?: throw NullPointerException()

        leftAxis.xOffset = 2f
        leftAxis.typeface = tf
        leftAxis.setDrawAxisLine(true)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setShowOnlyMinMax(true) //可视X轴范围最小y值和最大y值
        leftAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        leftAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis.gridColor = resources.getColor(R.color.chart_gridline_color)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        // Labels depend on line_chart's data, not bar_chart's. If line_chart or its data is null
        // this throws, and with zero y values every label is "--".
        leftAxis.setValueFormatter(object : YAxisValueFormatter {

            override fun getFormattedValue(value: Float, yAxis: YAxis): String {
                val chart = view!!.findViewById<CombinedChart>(R.id.line_chart)
                val data = chart?.data
                val count = if (chart == null || data == null) null else data.yValCount
                if ((count ?: throw NullPointerException()) > 0) {
                    // The value is divided by 100 and truncated before unit formatting, e.g.
                    // 123456.0 becomes 1234. NaN is shown as its raw text.
                    return if (!java.lang.Float.isNaN(value)) StockUtil.coverUnit((value / 100).toLong()) else value.toString()
                } else {
                    return "--"
                }
            }

        })
        leftAxis.setTextColor(resources.getColor(R.color.colorTextGrey))
        leftAxis.setBorderLableFormat("00000000")
        // No top or bottom padding, so the axis range ends exactly at the visible min and max.
        leftAxis.spaceTop = 0f
        leftAxis.spaceBottom = 0f
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getAxisRight() ?: throw NullPointerException()

        rightAxis.setXOffset(2f)
        rightAxis.typeface = tf
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setShowOnlyMinMax(true) //可视X轴范围最小y值和最大y值
        rightAxis.setShowMultiple(true) //值的刻度线是否等份
        rightAxis.setMultipleValue(1) //值的刻度线等份份数
        rightAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        rightAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        rightAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        rightAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        // Same formatter as the left axis, including the throw when line_chart has no data.
        rightAxis.setValueFormatter(object : YAxisValueFormatter {

            override fun getFormattedValue(value: Float, yAxis: YAxis): String {
                val chart = view!!.findViewById<CombinedChart>(R.id.line_chart)
                val data = chart?.data
                val count = if (chart == null || data == null) null else data.yValCount
                if ((count ?: throw NullPointerException()) > 0) {
                    return if (!java.lang.Float.isNaN(value)) StockUtil.coverUnit((value / 100).toLong()) else value.toString()
                } else {
                    return "--"
                }
            }
        })
        // Transparent text together with setDrawLabels(false) keeps the right axis labels
        // invisible while its line is still drawn.
        rightAxis.setTextColor(resources.getColor(R.color.transparent))
        rightAxis.setBorderLableFormat("00000000")
        rightAxis.spaceTop = 0f
        rightAxis.spaceBottom = 0f
        rightAxis.setDrawLabels(false)

        val legend = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getLegend()
        legend?.setEnabled(false)
    }

    /**
     * Gives tap_chart the same gesture and zoom settings as bar_chart. It gets no axis setup and
     * no no-data description.
     */
    private fun initTapChart() {
        var chart: LineChart? = view!!.findViewById(R.id.tap_chart)
        chart?.setDescription("")
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setNoDataText("")
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.isDoubleTapToZoomEnabled = false
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDragEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setPinchZoom(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleEnabled(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleXEnabled(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleYEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleMode(Chart.ScaleMode.right)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setHighlightPerTapEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDragDecelerationEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setMinOffset(0f)
        chart = view!!.findViewById(R.id.tap_chart)
        val handler = chart?.getViewPortHandler()
        // Same 1x to 3x horizontal zoom bound as bar_chart, so both charts allow the same zoom
        // range.
        handler?.setMinMaxScaleX(1f, 3f)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDrawGridBackground(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDrawHighlightLable(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setAutoScaleMinMaxEnabled(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.onChartGestureListener = this@NewKMALineFragment
    }

}
