/*
 * Chart value formatter that shows every value with two decimals and a percent sign, e.g. 3.456
 * becomes "3.46%".
 */
package com.cyvoza.ui

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object ChartEffectValueFormatter : ValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", value) + "%"
    }
}
