/*
 * Formats chart values as percent labels with two decimals in the default locale, so 3.456 becomes
 * 3.46%.
 */
package com.cyvoza.ui

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object ThemeFragmentLineValueFormatter : ValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return "${String.format("%.2f", value)}%"
    }
}
