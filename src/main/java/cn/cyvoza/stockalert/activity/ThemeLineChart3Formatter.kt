/*
 * Y-axis labels for the candle chart it holds show "--" while the chart's CandleData has no
 * values. Otherwise they show "0" when StockUtil.compareTo finds the value equal to zero, and in
 * every other case StockUtil.coverUnitEx's result to one decimal place.
 */
package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.util.StockUtil

import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.formatter.YAxisValueFormatter

class ThemeLineChart3Formatter(val chart: CandleStickChart) : YAxisValueFormatter {
    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
        val str: String
        val data = chart.data as CandleData
        val count = data.yValCount
        if (count > 0) {
            if (StockUtil.compareTo(value, 0f) == 0) {
                str = "0"
            } else {
                // toLong truncates toward zero first, so 1999.9 is passed on as 1999.
                val test = StockUtil.coverUnitEx(value.toLong())
                str = String.format("%.1f", test)
            }
        } else {
            str = "--"
        }
        return str
    }

}
