/*
 * Handles selection on a candle chart. Picking an entry makes the activity update its indicator
 * for that chart and entry, then hides the fl_title frame, and clearing the selection shows
 * fl_title again. Because both lookups use ?., a missing view is skipped.
 */
package cn.cyvoza.stockalert.activity

import android.view.View
import android.widget.FrameLayout

import cn.cyvoza.stockalert.R

import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class ThemeLineChart3ValueListener (val chart: CandleStickChart, val activity: ThemeDetailActivity): OnChartValueSelectedListener {
    override fun onValueSelected(entry: Entry, dataSetIndex: Int, h: Highlight) {

        activity.updateIndicator(chart, entry)

        activity.findViewById<FrameLayout>(R.id.fl_title)?.visibility = View.GONE
    }

    override fun onNothingSelected() {

        activity.findViewById<FrameLayout>(R.id.fl_title)?.visibility = View.VISIBLE
    }
}
