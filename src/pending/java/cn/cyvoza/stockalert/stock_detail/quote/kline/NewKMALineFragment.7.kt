package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Fragment that stacks several CombinedCharts over one shared time axis: price line, volume, MACD,
 * KDJ, BOLL, RSI, zijin and media. It handles the toolbar clicks that zoom, pan, show or hide the
 * line overlay, and switch the indicator shown. Each zoom or pan is applied to every chart in
 * turn, so the stacked charts stay aligned candle for candle.
 */
class NewKMALineFragment : BaseFragment(), OnChartGestureListener,
    View.OnClickListener {

    /**
     * Every view is looked up through requireView(), so this handler throws IllegalStateException
     * if a click arrives while the fragment has no view. Each `?.let` skips a chart whose id is
     * not in the inflated layout, and the remaining charts still move.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Zooms in on the time axis only: scaleX is 1.2 and scaleY is 1, so candle heights
            // stay the same. The pivot is the right/top corner of the content area, so the most
            // recent candles stay anchored at the right edge. For example, 100 visible candles
            // become about 83 after one tap.
            R.id.tv_plus -> {//放大
                requireView().findViewById<CombinedChart>(R.id.line_chart)?.let {
                    // The `!!` turns a null content rect into a NullPointerException rather than a
                    // silent skip.
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.bar_chart)?.let {
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.macd_chart)?.let {
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.kdj_chart)?.let {
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.boll_chart)?.let {
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.rsi_chart)?.let {
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.zijin_chart)?.let {
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.media_chart)?.let {
                    it.zoom(
                        1.2f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }

            }
            // Zooms out by 0.8 on X with the same right-edge pivot, so 100 visible candles become
            // 125. Zooming in and then out does not restore the exact width: 1.2 × 0.8 = 0.96, so
            // 100 candles end at about 104.
            R.id.tv_reduce -> {//缩小
                requireView().findViewById<CombinedChart>(R.id.line_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.bar_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.macd_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.kdj_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.boll_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.rsi_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.zijin_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }
                requireView().findViewById<CombinedChart>(R.id.media_chart)?.let {
                    it.zoom(
                        0.8f, 1f,
                        it.contentRect?.right!!, it.contentRect?.top!!
                    )
                }

            }
            // Pans by a fixed 75 px per tap; tv_right uses +75 for the opposite direction. The y
            // coordinate passed is the content top, so the step is horizontal only. refresh() is
            // called with invalidate = false, so the explicit calculateOffsets() and
            // postInvalidate() below are what make the new position visible. Without them the
            // chart keeps drawing the old window until the next touch.
            R.id.tv_left -> {//左移,看右边
                requireView().findViewById<CombinedChart>(R.id.line_chart)?.let {
                    // Stays null when the chart has no view port handler. In that case nothing is
                    // applied, because refresh() is only reached through the same handler.
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
                    }
                    // The chart is looked up again by id rather than reusing `it`. Both refer to
                    // the same view, so the matrix is applied to the chart it was built from.
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.line_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.bar_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.bar_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.macd_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.macd_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.kdj_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.kdj_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.boll_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.boll_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.rsi_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.rsi_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.zijin_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.zijin_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.media_chart)?.let {
                    // Inside this nested let, `it` is the ViewPortHandler and shadows the chart.
                    // That is why the chart is fetched again by id for its content top and for the
                    // redraw calls. The `!!` on contentRect.top throws if the lookup returns null.
                    it.viewPortHandler?.let {
                        it?.refresh(
                            it.translate(floatArrayOf(-75F, requireView().findViewById<CombinedChart>(R.id.media_chart)?.contentRect?.top!!)),
                            requireView().findViewById<CombinedChart>(R.id.media_chart),
                            false
                        )
                    }
                    requireView().findViewById<CombinedChart>(R.id.media_chart)?.calculateOffsets()
                    requireView().findViewById<CombinedChart>(R.id.media_chart)?.postInvalidate()
                }
            }
            // Mirror of tv_left with a +75 px step. Every chart gets the same offset so the
            // stacked charts stay in step with each other.
            R.id.tv_right -> {//右移，看左边
                requireView().findViewById<CombinedChart>(R.id.line_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.line_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.bar_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.bar_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.macd_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.macd_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.kdj_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.kdj_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.boll_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.boll_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.rsi_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.rsi_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.zijin_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(75F, it.contentRect.top))
                    }
                    it.viewPortHandler?.refresh(
                        translate,
                        requireView().findViewById<CombinedChart>(R.id.zijin_chart),
                        false
                    )
                    it.calculateOffsets()
                    it.postInvalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.media_chart)?.let {
                    it.viewPortHandler?.let {
                        it?.refresh(
                            it.translate(floatArrayOf(75F, requireView().findViewById<CombinedChart>(R.id.media_chart)?.contentRect?.top!!)),
                            requireView().findViewById<CombinedChart>(R.id.media_chart),
                            false
                        )
                    }
                    requireView().findViewById<CombinedChart>(R.id.media_chart)?.calculateOffsets()
                    requireView().findViewById<CombinedChart>(R.id.media_chart)?.postInvalidate()
                }
            }
            // Toggles the line overlay between VISIBLE and INVISIBLE. INVISIBLE keeps the
            // overlay's layout space, so the charts below do not shift when it is hidden. If the
            // layout is ever GONE, or the view is missing, neither branch matches and nothing
            // changes. The icon is swapped together with the visibility so it always reflects the
            // current state.
            R.id.iv_line -> {//折线开关
                var state = requireView().findViewById<LinearLayout>(R.id.ll_line_other)?.visibility
                when (state) {
                    View.VISIBLE -> {
                        requireView().findViewById<LinearLayout>(R.id.ll_line_other)?.visibility =
                            View.INVISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_line)
                            ?.setImageResource(R.drawable.icon_hide_line)
                    }
                    View.INVISIBLE -> {
                        requireView().findViewById<LinearLayout>(R.id.ll_line_other)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_line)
                            ?.setImageResource(R.drawable.icon_show_line)
                    }
                }
            }
            // Each indicator has a "bot" and a "land" tab, and both map to the same title and
            // index. The isSelected guard makes a tap on an already selected tab a no-op, so the
            // indicator is not rebuilt on repeat taps. The indices run 0 volume, 1 zijin, 2 MACD,
            // 3 KDJ, 4 RSI, 5 BOLL, 6 bias, 7 CCI.
            R.id.tv_cjl_bot -> {//成交量
                if (!requireView().findViewById<TextView>(R.id.tv_cjl_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_cjl_bot),
                        requireView().findViewById<TextView>(R.id.tv_cjl_land),
                        this.getString(R.string.tv_cjl),
                        0
                    )
                }
            }
            // Same indicator as tv_cjl_bot, reached from the "land" tab. The tapped view is passed
            // first and its counterpart second.
            R.id.tv_cjl_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_cjl_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_cjl_land),
                        requireView().findViewById<TextView>(R.id.tv_cjl_bot),
                        this.getString(R.string.tv_cjl),
                        0
                    )
                }
            }
            // Index 1. Like every other indicator, it is only applied when the tapped tab is not
            // already selected.
            R.id.tv_zijin_bot -> {//资金量
                if (!requireView().findViewById<TextView>(R.id.tv_zijin_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_zijin_bot),
                        requireView().findViewById<TextView>(R.id.tv_zijin_land),
                        this.getString(R.string.tv_zijin),
                        1
                    )
                }

            }
            R.id.tv_zijin_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_zijin_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_zijin_bot),
                        requireView().findViewById<TextView>(R.id.tv_zijin_land),
                        this.getString(R.string.tv_zijin),
                        1
                    )
                }
            }
            // Index 2. The bot and land tabs pass the same title string, so either tab shows the
            // same label.
            R.id.tv_macd_bot -> {//macd
                if (!requireView().findViewById<TextView>(R.id.tv_macd_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_macd_bot),
                        requireView().findViewById<TextView>(R.id.tv_macd_land),
                        this.getString(R.string.tv_macd),
                        2
                    )
                }
            }
            R.id.tv_macd_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_macd_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_macd_land),
                        requireView().findViewById<TextView>(R.id.tv_macd_bot),
                        this.getString(R.string.tv_macd),
                        2
                    )
                }
            }
            // Index 3, with the same select-once guard as the other tabs.
            R.id.tv_kdj_bot -> {//kdj
                if (!requireView().findViewById<TextView>(R.id.tv_kdj_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_kdj_bot),
                        requireView().findViewById<TextView>(R.id.tv_kdj_land),
                        this.getString(R.string.tv_kdj),
                        3
                    )
                }
            }
            R.id.tv_kdj_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_kdj_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_kdj_land),
                        requireView().findViewById<TextView>(R.id.tv_kdj_bot),
                        this.getString(R.string.tv_kdj),
                        3
                    )
                }
            }
            // Index 4, with the same select-once guard as the other tabs.
            R.id.tv_rsi_bot -> {//rsi
                if (!requireView().findViewById<TextView>(R.id.tv_rsi_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_rsi_bot),
                        requireView().findViewById<TextView>(R.id.tv_rsi_land),
                        this.getString(R.string.tv_rsi),
                        4
                    )
                }
            }
            R.id.tv_rsi_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_rsi_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_rsi_land),
                        requireView().findViewById<TextView>(R.id.tv_rsi_bot),
                        this.getString(R.string.tv_rsi),
                        4
                    )
                }
            }
            // Index 5, with the same select-once guard as the other tabs.
            R.id.tv_boll_bot -> {//boll
                if (!requireView().findViewById<TextView>(R.id.tv_boll_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_boll_bot),
                        requireView().findViewById<TextView>(R.id.tv_boll_land),
                        this.getString(R.string.tv_boll),
                        5
                    )
                }
            }
            R.id.tv_boll_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_boll_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_boll_land),
                        requireView().findViewById<TextView>(R.id.tv_boll_bot),
                        this.getString(R.string.tv_boll),
                        5
                    )
                }
            }
            // Index 6, with the same select-once guard as the other tabs.
            R.id.tv_bias_bot -> {//乖离
                if (!requireView().findViewById<TextView>(R.id.tv_bias_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_bias_bot),
                        requireView().findViewById<TextView>(R.id.tv_bias_land),
                        this.getString(R.string.tv_bias),
                        6
                    )
                }
            }
            R.id.tv_bias_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_bias_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_bias_bot),
                        requireView().findViewById<TextView>(R.id.tv_bias_land),
                        this.getString(R.string.tv_bias),
                        6
                    )
                }
            }
            // Index 7, the last value in the indicator range used here.
            R.id.tv_cci_bot -> {//cci
                if (!requireView().findViewById<TextView>(R.id.tv_cci_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_cci_bot),
                        requireView().findViewById<TextView>(R.id.tv_cci_land),
                        this.getString(R.string.tv_bias),
                        7
                    )
                }
            }
            R.id.tv_cci_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_cci_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_cci_bot),
                        requireView().findViewById<TextView>(R.id.tv_cci_land),
                        this.getString(R.string.tv_bias),
                        7
                    )
                }
            }
        }
    }
}
