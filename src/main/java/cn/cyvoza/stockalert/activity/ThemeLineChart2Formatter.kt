/*
 * Y-axis labels for chart 2 round the value to a whole number with no suffix, so 1234.6 gives
 * "1235".
 */
package cn.cyvoza.stockalert.activity

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter

object ThemeLineChart2Formatter:YAxisValueFormatter{

    override fun getFormattedValue(v: Float, axis: YAxis?): String {
        return String.format("%.0f",v)
    }
}
