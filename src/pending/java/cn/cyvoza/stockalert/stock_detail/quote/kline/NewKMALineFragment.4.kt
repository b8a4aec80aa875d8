package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.graphics.Typeface
import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.listener.OnChartGestureListener

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    /**
     * Every call is null-safe, so nothing happens if boll_chart is not yet available.
     */
    private fun initBollBarChart() {

        var tf = android.graphics.Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        // 指标图标示
        boll_chart?.setDescription("")
        // 标示
        boll_chart?.setNoDataText("")
        boll_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        // 点击缩放
        boll_chart?.isDoubleTapToZoomEnabled = false

        boll_chart?.isDragEnabled = false

        // if disabled, scaling can be done on x- and y-axis separately
        boll_chart?.setPinchZoom(true)

        boll_chart?.setScaleEnabled(true)
        boll_chart?.isScaleXEnabled = true
        // Only horizontal zoom is allowed; the vertical range comes from auto-scaling instead.
        boll_chart?.isScaleYEnabled = false
        boll_chart?.setScaleMode(Chart.ScaleMode.right)
        // 点击放大指定点,禁用点击
        boll_chart?.isHighlightPerTapEnabled = false
        boll_chart?.isDragDecelerationEnabled = false //拖到两端的动画效果
        // 缩放X坐标轴间距
        boll_chart?.setMinOffset(0.0f)
        // X zoom is limited to between 1x (all entries) and 3x. For example, 90 candles fit at 1x
        // and 30 fill the width at 3x.
        boll_chart?.viewPortHandler?.setMinMaxScaleX(1.0f, 3.0f)

        // 是否绘制背景
        boll_chart?.setDrawGridBackground(false)

        boll_chart?.setDrawHighlightLable(true)

        // The y range follows only the entries currently visible. With spaceTop and spaceBottom at
        // 0, the extreme values touch the top and bottom edges.
        boll_chart?.setAutoScaleMinMaxEnabled(true)

        // 监听区间拖动
        boll_chart?.onChartGestureListener = this

        // 指标x轴坐标
        var xAxis1 = boll_chart?.xAxis
        xAxis1?.setDrawAxisLine(false)
        xAxis1?.setDrawGridLines(false)
        // The size is kept as a string resource and parsed here, so a non-numeric value throws
        // NumberFormatException during setup.
        xAxis1?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis1?.axisLineColor = resources.getColor(R.color.chart_line_color)
        xAxis1?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis1?.setDrawLabels(false)

        // 指标y轴坐标
        var leftAxis = boll_chart?.axisLeft
        leftAxis?.xOffset = 0f;
        leftAxis?.typeface = tf
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis?.axisLineColor = resources.getColor(R.color.chart_line_color)
        leftAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis?.gridColor = resources.getColor(R.color.chart_gridline_color)
        // Two decimals, so 12.3456 shows as "12.35". String.format uses the default locale, so the
        // decimal separator can be a comma.
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ -> "%.2f".format(value) })
        leftAxis?.spaceTop = 0.0f
        leftAxis?.spaceBottom = 0.0f


        var rightAxis = boll_chart?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        // The right axis is hidden entirely, so values are labelled on the left axis only.
        rightAxis?.setDrawLabels(false)

        var l = boll_chart?.legend
        l?.isEnabled = false

    }
    /**
     * Uses the same settings as the BOLL chart; keep the two in step so the indicator panels
     * behave alike.
     */
    private fun initRsiBarChart() {

        var tf = android.graphics.Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        // 指标图标示
        rsi_chart?.setDescription("")
        // 标示
        rsi_chart?.setNoDataText("")
        rsi_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        // 点击缩放
        rsi_chart?.isDoubleTapToZoomEnabled = false

        rsi_chart?.isDragEnabled = false

        // if disabled, scaling can be done on x- and y-axis separately
        rsi_chart?.setPinchZoom(true)

        rsi_chart?.setScaleEnabled(true)
        rsi_chart?.isScaleXEnabled = true
        rsi_chart?.isScaleYEnabled = false
        rsi_chart?.setScaleMode(Chart.ScaleMode.right)
        // 点击放大指定点,禁用点击
        rsi_chart?.isHighlightPerTapEnabled = false
        rsi_chart?.isDragDecelerationEnabled = false //拖到两端的动画效果
        // 缩放X坐标轴间距
        rsi_chart?.setMinOffset(0.0f)
        rsi_chart?.viewPortHandler?.setMinMaxScaleX(1.0f, 3.0f)

        // 是否绘制背景
        rsi_chart?.setDrawGridBackground(false)

        rsi_chart?.setDrawHighlightLable(true)

        rsi_chart?.setAutoScaleMinMaxEnabled(true)

        // 监听区间拖动
        rsi_chart?.onChartGestureListener = this

        // 指标x轴坐标
        var xAxis1 = rsi_chart?.xAxis
        xAxis1?.setDrawAxisLine(false)
        xAxis1?.setDrawGridLines(false)
        xAxis1?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis1?.axisLineColor = resources.getColor(R.color.chart_line_color)
        xAxis1?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis1?.setDrawLabels(false)

        // 指标y轴坐标
        var leftAxis = rsi_chart?.axisLeft
        leftAxis?.xOffset = 0f;
        leftAxis?.typeface = tf
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis?.axisLineColor = resources.getColor(R.color.chart_line_color)
        leftAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis?.gridColor = resources.getColor(R.color.chart_gridline_color)
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ -> "%.2f".format(value) })
        leftAxis?.spaceTop = 0.0f
        leftAxis?.spaceBottom = 0.0f


        var rightAxis = rsi_chart?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        var l = rsi_chart?.legend
        l?.isEnabled = false

    }
}
