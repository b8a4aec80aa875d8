/*
 * Formats right y-axis labels to two decimal places while the chart holds y values, and shows "--"
 * when the chart or its data is missing or empty.
 */
package cn.cyvoza.stockalert.stock_detail

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter

import java.text.DecimalFormat

internal class KlineRightAxisFormatter(
    private  val lineChart: CombinedChart?
) : YAxisValueFormatter {
  override fun getFormattedValue(v: Float, yAxis: YAxis): String {

    return if (lineChart != null && lineChart.data != null && lineChart.data.yValCount > 0)
      // "#.00" drops the leading zero, so 0.5 shows as ".50" and 3.1 as "3.10".
      DecimalFormat("#.00").format(v)
    else
      "--"
  }
}
