/*
 * Labels the left y-axis of a combined K-line chart, judging readiness by the chart it holds
 * rather than by the axis passed in.
 */
package cn.cyvoza.stockalert.stock_detail

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter

import java.text.DecimalFormat

/**
 * A null chart is allowed, and every label is then "--".
 */
internal class KlineLeftAxisFormatter (
  private  val lineChart: CombinedChart?
) : YAxisValueFormatter {
  override fun getFormattedValue(v: Float, yAxis: YAxis): String {

    // Shows "--" until the chart has y values; "#.00" formats 12.3 as "12.30" and 0.5 as ".50".
    return if (lineChart != null && lineChart.data != null && lineChart.data.yValCount > 0)
      DecimalFormat("#.00").format(v)
    else
      "--"
  }
}
