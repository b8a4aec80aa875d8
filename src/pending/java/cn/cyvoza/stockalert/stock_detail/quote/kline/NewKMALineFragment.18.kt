package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {
    private var index: Int = 0
    /**
     * Set before any chart is checked, so it records the last request even when no chart has data.
     */
    private var isHightLight: Boolean = false
    private var type = 1
    override fun getContainerViewId(): Int {
        return R.layout.fragment_new_kmaline
    }
    // Applies the highlight to every chart that has data; a null highlight clears them all
    fun hightLight(h: Highlight?) {
        // view!! throws if this runs before the view is created or after it is destroyed.
        if (h != null) {
            isHightLight = true
            // Charts without data are skipped, so they keep their previous highlight and
            // touch-interception state.
            if (view!!.findViewById<CombinedChart>(R.id.line_chart)?.data != null) {
                // Passing true also fires the chart's value-selected listener, so any listener on
                // each chart is notified on every call.
                view!!.findViewById<CombinedChart>(R.id.line_chart)?.highlightValue(h, true)
                // Stops the parent view from intercepting touches while a value is highlighted, so
                // a surrounding scroll container does not take over the drag. The clearing branch
                // releases this again.
                view!!.findViewById<CombinedChart>(R.id.line_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (view!!.findViewById<CombinedChart>(R.id.bar_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.bar_chart)?.highlightValue(h, true)
                view!!.findViewById<CombinedChart>(R.id.bar_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (view!!.findViewById<CombinedChart>(R.id.macd_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.macd_chart)?.highlightValue(h, true)
                view!!.findViewById<CombinedChart>(R.id.macd_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (view!!.findViewById<CombinedChart>(R.id.kdj_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.kdj_chart)?.highlightValue(h, true)
                view!!.findViewById<CombinedChart>(R.id.kdj_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (view!!.findViewById<CombinedChart>(R.id.boll_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.boll_chart)?.highlightValue(h, true)
                view!!.findViewById<CombinedChart>(R.id.boll_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (view!!.findViewById<CombinedChart>(R.id.rsi_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.rsi_chart)?.highlightValue(h, true)
                view!!.findViewById<CombinedChart>(R.id.rsi_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.highlightValue(h, true)
                view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (view!!.findViewById<CombinedChart>(R.id.media_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.media_chart)?.highlightValue(h, true)
                view!!.findViewById<CombinedChart>(R.id.media_chart)?.parent?.requestDisallowInterceptTouchEvent(true)
            }
        } else {
            isHightLight = false
            if (view!!.findViewById<CombinedChart>(R.id.line_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.line_chart)?.highlightValue(null, true)
                // Hands touch interception back to the parent once the highlight is cleared.
                view!!.findViewById<CombinedChart>(R.id.line_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            if (view!!.findViewById<CombinedChart>(R.id.bar_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.bar_chart)?.highlightValue(null, true)
                view!!.findViewById<CombinedChart>(R.id.bar_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            if (view!!.findViewById<CombinedChart>(R.id.macd_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.macd_chart)?.highlightValue(null, true)
                view!!.findViewById<CombinedChart>(R.id.macd_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            if (view!!.findViewById<CombinedChart>(R.id.kdj_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.kdj_chart)?.highlightValue(null, true)
                view!!.findViewById<CombinedChart>(R.id.kdj_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            if (view!!.findViewById<CombinedChart>(R.id.boll_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.boll_chart)?.highlightValue(null, true)
                view!!.findViewById<CombinedChart>(R.id.boll_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            if (view!!.findViewById<CombinedChart>(R.id.rsi_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.rsi_chart)?.highlightValue(null, true)
                view!!.findViewById<CombinedChart>(R.id.rsi_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            if (view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.highlightValue(null, true)
                view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            if (view!!.findViewById<CombinedChart>(R.id.media_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.media_chart)?.highlightValue(null, true)
                view!!.findViewById<CombinedChart>(R.id.media_chart)?.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }
    /**
     * Turns touch handling on or off for all eight charts at once. A chart id absent from the
     * layout is skipped by ?., but a null view still throws.
     */
    fun chartEnabled(enable: Boolean) {
        view!!.findViewById<CombinedChart>(R.id.line_chart)?.setTouchEnabled(enable)
        view!!.findViewById<CombinedChart>(R.id.bar_chart)?.setTouchEnabled(enable)
        view!!.findViewById<CombinedChart>(R.id.macd_chart)?.setTouchEnabled(enable)
        view!!.findViewById<CombinedChart>(R.id.kdj_chart)?.setTouchEnabled(enable)
        view!!.findViewById<CombinedChart>(R.id.boll_chart)?.setTouchEnabled(enable)
        view!!.findViewById<CombinedChart>(R.id.rsi_chart)?.setTouchEnabled(enable)
        view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.setTouchEnabled(enable)
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.setTouchEnabled(enable)
    }
    override fun onChartGestureStart(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }
    companion object {
        /**
         * The values travel in the arguments Bundle so they survive the fragment being recreated
         * by the system.
         */
        fun newInstance(index: Int, type: Int): NewKMALineFragment {
            val args = Bundle()
            args.putInt("index", index)
            args.putInt("type", type)
            val fragment = NewKMALineFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
