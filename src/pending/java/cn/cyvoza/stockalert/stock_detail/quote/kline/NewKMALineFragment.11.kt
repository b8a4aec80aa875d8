package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Charts one price series through a main line chart, a bar chart and several indicator charts that
 * are tied to one another.
 */
class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    /**
     * Every view!! throws if this runs before the fragment's view exists or after it is gone, so
     * call it only while the view is attached. A chart id missing from the layout makes
     * findViewById return null, and ?. then silently skips that one binding.
     */
    fun bindingChart() {
        /*设置图表之间的联动效果 一一绑定*/
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.bar_chart))
        // Each combined chart fills its seven slots with the other seven charts in one fixed order
        // (line, bar, macd, kdj, boll, rsi, zijin, media), skipping itself. Bindings are mutual:
        // if A lists B, B also lists A. A chart added or removed has to be changed in every block.
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.macd_chart))
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.kdj_chart))
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.boll_chart))
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.rsi_chart))
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.zijin_chart))
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.media_chart))
        // Only line_chart has an "other" slot, and it holds tap_chart.
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setOtherBinderChart(view!!.findViewById<LineChart>(R.id.tap_chart))
        // tap_chart binds back to line_chart only. No other chart lists it, so it follows the
        // others only through line_chart.
        view!!.findViewById<LineChart>(R.id.tap_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        // bar_chart holds the same seven charts as line_chart, with line_chart in the first slot
        // in place of bar_chart. It has no tap_chart binding.
        view!!.findViewById<CombinedChart>(R.id.bar_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        view!!.findViewById<CombinedChart>(R.id.bar_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.macd_chart))
        view!!.findViewById<CombinedChart>(R.id.bar_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.kdj_chart))
        view!!.findViewById<CombinedChart>(R.id.bar_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.boll_chart))
        view!!.findViewById<CombinedChart>(R.id.bar_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.rsi_chart))
        view!!.findViewById<CombinedChart>(R.id.bar_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.zijin_chart))
        view!!.findViewById<CombinedChart>(R.id.bar_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.media_chart))
        // From here on the first two slots are always line_chart and then bar_chart.
        view!!.findViewById<CombinedChart>(R.id.macd_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        view!!.findViewById<CombinedChart>(R.id.macd_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.bar_chart))
        view!!.findViewById<CombinedChart>(R.id.macd_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.kdj_chart))
        view!!.findViewById<CombinedChart>(R.id.macd_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.boll_chart))
        view!!.findViewById<CombinedChart>(R.id.macd_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.rsi_chart))
        view!!.findViewById<CombinedChart>(R.id.macd_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.zijin_chart))
        view!!.findViewById<CombinedChart>(R.id.macd_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.media_chart))
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.bar_chart))
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.macd_chart))
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.boll_chart))
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.rsi_chart))
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.zijin_chart))
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.media_chart))
        view!!.findViewById<CombinedChart>(R.id.boll_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        view!!.findViewById<CombinedChart>(R.id.boll_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.bar_chart))
        view!!.findViewById<CombinedChart>(R.id.boll_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.macd_chart))
        view!!.findViewById<CombinedChart>(R.id.boll_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.kdj_chart))
        view!!.findViewById<CombinedChart>(R.id.boll_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.rsi_chart))
        view!!.findViewById<CombinedChart>(R.id.boll_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.zijin_chart))
        view!!.findViewById<CombinedChart>(R.id.boll_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.media_chart))
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.bar_chart))
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.macd_chart))
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.kdj_chart))
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.boll_chart))
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.zijin_chart))
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.media_chart))
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.bar_chart))
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.macd_chart))
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.kdj_chart))
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.boll_chart))
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.rsi_chart))
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.media_chart))
        view!!.findViewById<CombinedChart>(R.id.media_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
        view!!.findViewById<CombinedChart>(R.id.media_chart)
                ?.setSubBinderChart(view!!.findViewById<CombinedChart>(R.id.bar_chart))
        view!!.findViewById<CombinedChart>(R.id.media_chart)
                ?.setThirdBinderChart(view!!.findViewById<CombinedChart>(R.id.macd_chart))
        view!!.findViewById<CombinedChart>(R.id.media_chart)
                ?.setFouthBinderChart(view!!.findViewById<CombinedChart>(R.id.kdj_chart))
        view!!.findViewById<CombinedChart>(R.id.media_chart)
                ?.setFivthBinderChart(view!!.findViewById<CombinedChart>(R.id.boll_chart))
        view!!.findViewById<CombinedChart>(R.id.media_chart)
                ?.setSixthBinderChart(view!!.findViewById<CombinedChart>(R.id.rsi_chart))
        view!!.findViewById<CombinedChart>(R.id.media_chart)
                ?.setSeventhBinderChart(view!!.findViewById<CombinedChart>(R.id.zijin_chart))
    }

    /**
     * 缩放某个控件
     *
     * @param chartBase 被缩放的控件
     * @param scaleX x轴上的缩放比例
     * @param scaleY y轴上的缩放比例
     */
    fun scale(chartBase: BarLineChartBase<*>, scaleX: Float, scaleY: Float) {
        // setZoom builds a matrix with an absolute scale, not one relative to the current zoom.
        // Calling scale(chart, 2f, 1f) twice still leaves 2x, not 4x. The pivot is the top-right
        // corner of the content area, so the right edge stays put while the range narrows. At
        // scaleX 2, half of the x range is visible, ending at the right edge.
        val matrix = chartBase.viewPortHandler.setZoom(scaleX, scaleY, chartBase.contentRect.right,
                chartBase.contentRect.top)
        // refresh applies the matrix and keeps it within the viewport's limits. Its last argument
        // is false, so the chart is not redrawn here; the redraw comes below, after the offsets
        // are updated.
        chartBase.viewPortHandler.refresh(matrix, chartBase as View, false)
        // Offsets depend on the axis labels, which change with the visible range, so they must be
        // recalculated before drawing.
        chartBase.calculateOffsets()
        // postInvalidate is used rather than invalidate, so this method may also be called off the
        // UI thread.
        chartBase.postInvalidate()
    }
}
