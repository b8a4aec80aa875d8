package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.graphics.Typeface
import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.DecimalFormat

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener{

    // K线图控件，每次访问时从根视图中查找
    private val line_chart: CombinedChart?
        get() = view!!.findViewById(R.id.line_chart) as CombinedChart?

    fun initLineChart(){
        // Loading the font throws if the asset is missing from the APK.
        val tf = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")
        line_chart?.setDescription("")// 去掉描述
        line_chart?.setNoDataTextDescription("")// 去掉描述
        line_chart?.setDoubleTapToZoomEnabled(false)
        line_chart?.setDragEnabled(false)// 是否可以拖拽
        line_chart?.setPinchZoom(true)// 设置缩放
        line_chart?.setScaleEnabled(true)
        line_chart?.setScaleXEnabled(true)
        // Only horizontal zoom is allowed, so the Y range comes only from auto scaling.
        line_chart?.setScaleYEnabled(false)
        line_chart?.setScaleMode(Chart.ScaleMode.right)
        line_chart?.setHighlightPerTapEnabled(false)// 选中时显示 点线
        // Horizontal zoom is limited to between 1x and 3x.
        line_chart?.getViewPortHandler()?.setMinMaxScaleX(1f,3f)
        line_chart?.setDragDecelerationEnabled(false)// 设置拖延
        line_chart?.setMinOffset(0f)// 内边距

        line_chart?.setDrawGridBackground(false)// 是否显示表格颜色
        // The Y range is recomputed to fit the entries currently visible.
        line_chart?.setAutoScaleMinMaxEnabled(true)
        line_chart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                // The highlighted x index drives the indicator; clearing the selection resets it
                // with the default call.
                updateIndicator(h.xIndex)
                getStockFragment().showllKlineTimeData()
            }
            override fun onNothingSelected() {
                updateIndicator()
                getStockFragment().hidellKlineTimeData()
            }
        })


        // Candles are drawn first, so the lines appear on top of them.
        line_chart?.setDrawOrder(arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE))
        line_chart?.onChartGestureListener = this
        // x轴相关显示样式/
        val xAxis = line_chart?.xAxis
        // The calls above do nothing if the chart is absent, but these `!!` calls throw.
        xAxis!!.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        // The string resource must hold a plain number, or parsing throws NumberFormatException.
        xAxis.textSize = java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size))
        xAxis.axisLineColor = resources.getColor(R.color.chart_line_color)
        xAxis.axisLineWidth = java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width))
        xAxis.setDrawLabels(false)
        // y轴相关显示样式
        val left_axis = line_chart?.getAxisLeft()
        left_axis!!.setXOffset(2f)
        left_axis!!.setTypeface(tf)
        left_axis!!.setDrawAxisLine( true)
        left_axis!!.setDrawZeroLine(false)
        left_axis!!.setDrawGridLines( true)// 坐标表格
        left_axis!!.setShowOnlyMinMax(true)
        left_axis!!.enableGridDashedLine(10f, 10f, 0f)//最左边两边虚线
        left_axis!!.setShowMultiple(true)//Y轴是否乘以一个数
        left_axis!!.setMultipleValue(3)//乘以一个数
        left_axis!!.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))//Y轴文字大小
        left_axis!!.setAxisLineColor(resources.getColor(R.color.colorTextGrey))//y轴那刻度的颜色
        left_axis!!.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))// Y轴线的宽度
        left_axis!!.setGridColor(resources.getColor(R.color.colorTextGrey))// 图表里格子的颜色
        left_axis!!.setGridLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))//  格子的宽度
        left_axis!!.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        left_axis!!.setValueFormatter(object : YAxisValueFormatter {
            // This gives two decimals, e.g. 12.5 becomes "12.50" and 0.5 becomes ".50".
            internal val mFormat=DecimalFormat("#.00")
            override fun getFormattedValue(value: Float, yAxis: YAxis?): String? {
                        // With no data or no Y values, this shows "--" instead of a number.
                        if(line_chart != null  && line_chart?.getData() != null && line_chart?.data!!.getYValCount() > 0){
                            return mFormat.format(value.toDouble())
                        }else{
                            return "--"
                        }
            }
        })
        left_axis!!.setTextColor(resources.getColor(R.color.colorTextGrey))
        left_axis!!.setBorderLableFormat("00000000")
        // With no padding, the min and max labels sit at the data extremes.
        left_axis!!.setSpaceTop(0.0f)
        left_axis!!.setSpaceBottom(0.0f)

        val rightAxis = line_chart?.getAxisRight()
        rightAxis!!.setXOffset(2f)
        rightAxis!!.setTypeface(tf)
        rightAxis!!.setDrawAxisLine( true)
        rightAxis!!.setDrawZeroLine(false)
        rightAxis!!.setDrawGridLines( true)// 坐标表格
        rightAxis!!.setShowOnlyMinMax(true)
        rightAxis!!.enableGridDashedLine(10f, 10f,0f)//最左边两边虚线
        rightAxis!!.setShowMultiple(true)//Y轴是否乘以一个数
        rightAxis!!.setMultipleValue(3)//乘以一个数
        rightAxis!!.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))//Y轴文字大小
        rightAxis!!.setAxisLineColor(resources.getColor(R.color.colorTextGrey))//y轴那刻度的颜色
        rightAxis!!.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))// Y轴线的宽度
        rightAxis!!.setGridColor(resources.getColor(R.color.colorTextGrey))// 图表里格子的颜色
        rightAxis!!.setGridLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))//  格子的宽度
        rightAxis!!.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        rightAxis!!.setValueFormatter(object : YAxisValueFormatter {
            internal val mFormat=DecimalFormat("#.00")
            override fun getFormattedValue(value: Float, yAxis: YAxis?): String? {
                        if(line_chart != null && line_chart?.getData() != null && line_chart?.data!!.getYValCount() > 0){

                            return mFormat.format(value.toDouble())
                        }else{
                            return "--"
                        }
            }
        })
        // The labels are invisible, but the grid and axis line still match the left axis.
        rightAxis!!.setTextColor(resources.getColor(R.color.transparent))
        rightAxis!!.setBorderLableFormat("00000000")
        rightAxis!!.setSpaceTop(0.0f)
        rightAxis!!.setSpaceBottom(0.0f)
        // 图例
        val legend = line_chart?.getLegend()
        // 隐藏
        legend!!.setEnabled(false)
    }
}
