/*
 * A singleton Y-axis formatter that returns an empty string for every value, which suppresses this
 * axis's label text.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter

internal object ZijinBarChartFormatter:  YAxisValueFormatter {

    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
        return ""
    }
}
