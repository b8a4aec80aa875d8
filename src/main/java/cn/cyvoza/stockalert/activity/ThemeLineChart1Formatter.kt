/*
 * Y-axis labels for chart 1 round the value to a whole number with two leading spaces and a
 * percent sign, so 12.4 gives "  12%".
 */
package cn.cyvoza.stockalert.activity

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter

object ThemeLineChart1Formatter :YAxisValueFormatter{
    override fun getFormattedValue(v: Float, yAxis: YAxis?): String {
        return String.format("  %.0f", v) + "%"
    }

}
