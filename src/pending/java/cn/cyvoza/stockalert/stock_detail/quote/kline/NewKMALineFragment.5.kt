package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.graphics.Typeface
import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.utils.Utils

/**
 * Both chart setups register this fragment as their gesture listener.
 */
class NewKMALineFragment : BaseFragment(),OnChartGestureListener, View.OnClickListener {

    private fun initZijinBarChart() {
        val font = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        // view!! throws if this runs before the fragment's view is created or after it is
        // destroyed, so call it only while the view exists.
        val chartZijin = view!!.findViewById<CombinedChart>(R.id.zijin_chart)
        chartZijin?.setDescription("")
        chartZijin?.setNoDataText("")
        chartZijin?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))

        chartZijin?.setDoubleTapToZoomEnabled(false)
        chartZijin?.setDragEnabled(false)
        chartZijin?.setPinchZoom(true)
        chartZijin?.setScaleEnabled(true)
        chartZijin?.setScaleXEnabled(true)
        chartZijin?.setScaleYEnabled(false)
        chartZijin?.setScaleMode(Chart.ScaleMode.right)
        chartZijin?.setHighlightPerTapEnabled(false)
        chartZijin?.setDragDecelerationEnabled(false)
        // No minimum offset lets the plot area reach the view edges.
        chartZijin?.setMinOffset(0f)
        // Horizontal zoom is held between full width (1x) and 3x, so the chart can never be zoomed
        // out past all of its data.
        chartZijin?.getViewPortHandler()?.setMinMaxScaleX(1f, 3f)

        chartZijin?.setDrawGridBackground(false)

        chartZijin?.setDrawHighlightLable(true)
        // The Y range is recomputed from only the entries visible after each zoom.
        chartZijin?.setAutoScaleMinMaxEnabled(true)
        // Gestures on this chart go to this fragment's OnChartGestureListener callbacks.
        chartZijin?.setOnChartGestureListener(this)
        val xAxis = chartZijin?.xAxis
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false)
        // chart_text_size and chart_line_width are string resources parsed as floats, so a
        // non-numeric value throws NumberFormatException.
        xAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        xAxis?.setDrawLabels(false)

        val leftAxis = chartZijin?.axisLeft
        leftAxis?.setXOffset(0f)
        leftAxis?.setTypeface(font)
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        // Labels hide 0 and 1 and show absolute values otherwise
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ ->
            if (value == 0f || value == 1f) {
                ""
            } else {
                // Negative values are labelled without their sign, so -5 and 5 read the same.
                Utils.fomartValue(Math.abs(value).toDouble())
            }
        })
        // Along with auto min/max, zero top and bottom space makes the left axis range match the
        // visible data's extremes exactly.
        leftAxis?.setSpaceTop(0f)
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = chartZijin?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)
        val l = chartZijin?.legend
        l?.setEnabled(false)
    }

    /**
     * This is configured the same as initZijinBarChart and uses the media_chart view. Only the
     * left-axis label formatting differs.
     */
    private fun initMediaBarChart() {
        val font = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        val chartMedia = view!!.findViewById<CombinedChart>(R.id.media_chart)
        chartMedia?.setDescription("")
        chartMedia?.setNoDataText("")
        chartMedia?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))

        chartMedia?.setDoubleTapToZoomEnabled(false)
        chartMedia?.setDragEnabled(false)
        chartMedia?.setPinchZoom(true)
        chartMedia?.setScaleEnabled(true)
        chartMedia?.setScaleXEnabled(true)
        chartMedia?.setScaleYEnabled(false)
        chartMedia?.setScaleMode(Chart.ScaleMode.right)
        chartMedia?.setHighlightPerTapEnabled(false)
        chartMedia?.setDragDecelerationEnabled(false)
        chartMedia?.setMinOffset(0f)
        chartMedia?.getViewPortHandler()?.setMinMaxScaleX(1f, 3f)

        chartMedia?.setDrawGridBackground(false)

        chartMedia?.setDrawHighlightLable(true)
        chartMedia?.setAutoScaleMinMaxEnabled(true)
        chartMedia?.setOnChartGestureListener(this)
        val xAxis = chartMedia?.xAxis
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        xAxis?.setDrawLabels(false)

        val leftAxis = chartMedia?.axisLeft
        leftAxis?.setXOffset(0f)
        leftAxis?.setTypeface(font)
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        // Labels hide 0 and 1 and show absolute values otherwise
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ ->
            if (value == 0f || value == 1f) {
                ""
            } else if (Math.abs(value) < 1 && Math.abs(value) >= 0.01) {
                "0.${(Math.abs(value) * 100).toInt()}"
            } else if (Math.abs(value) < 0.01) {
                "0.0${(Math.abs(value) * 100).toInt()}"
            } else {
                // Values with magnitude of 1 or more end up here. BigDecimal prints the exact
                // binary value of the float with no exponent, e.g. 2.5f gives "2.5" and -300f
                // gives "300".
                java.math.BigDecimal(Math.abs(value).toDouble()).toPlainString()
            }
        })
        leftAxis?.setSpaceTop(0f)
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = chartMedia?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)
        val l = chartMedia?.legend
        l?.setEnabled(false)
    }

}
