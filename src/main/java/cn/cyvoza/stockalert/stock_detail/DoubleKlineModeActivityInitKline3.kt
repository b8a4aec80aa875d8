package cn.cyvoza.stockalert.stock_detail

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter

import java.text.DecimalFormat

internal class DoubleKlineModeActivityInitKline3(
    private  val lineChart_k2: CombinedChart?
) : YAxisValueFormatter {
  override fun getFormattedValue(v: Float, yAxis: YAxis): String {

    // "--" until this chart holds y values; otherwise two decimals with no leading zero, e.g. 0.5
    // → ".50".
    return if (lineChart_k2 != null && lineChart_k2.data != null && lineChart_k2.data.yValCount > 0)
      DecimalFormat("#.00").format(v)
    else
      "--"
  }
}
