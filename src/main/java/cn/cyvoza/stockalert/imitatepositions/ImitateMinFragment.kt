/*
 * Shows the intraday minute chart and latest quote for one stock code held in obj, and passes the
 * latest price to the parent ImitatePositionsFragment. initView sets up the chart and then calls
 * requestData, which cancels the two subscriptions, subscribes again to a quote and a minute feed,
 * and draws whatever minBean already holds. onEvent receives DzhClient events on a background
 * thread, matches each response to a subscription by Qid, and hands it to setQuoteData or
 * setMinData on the UI thread. Taps and long presses highlight points by hand, and a highlight is
 * cleared 5 seconds after a gesture ends. Bus registration and the subscriptions are tied to the
 * view lifecycle: both start in onCreateView or initView and end in onDestroyView.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.cyvoza.util.Utils

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_imitate_min.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImitateMinFragment : BaseFragment(), OnChartGestureListener {
    companion object {
        val TAG = ImitateMinFragment::class.java.simpleName
        fun newInstance()=ImitateMinFragment()
    }

    /**
     * requestData, cancelData and onEvent all look up ids under the keys "quote" and "chart_min",
     * so responses are matched only while those keys agree.
     */
    var qidHelper = QidHelper(TAG)
    /**
     * Kept for the fragment's life: each minute message is parsed into this same object, and
     * requestData redraws from it before new data arrive.
     */
    var minBean = MinBean()

    var obj = ""
    internal var isHightLight = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so events are delivered only while a view
        // exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_imitate_min
    }
    /**
     * obj is taken from the host only when it is an ImitatePositionsActivity, otherwise it stays
     * as it was.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val activity=activity
        if (activity is ImitatePositionsActivity){
            obj = activity.obj
        }
    }

    /**
     * The chart must be set up first because requestData goes straight into updateLineData, which
     * writes to the chart's axes and data.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initLineChart()
        requestData()
    }

    /**
     * Throws if there is no parent fragment or it is of another type; setQuoteData depends on it.
     */
    private fun getParentsFragment(): ImitatePositionsFragment {
        return parentFragment as ImitatePositionsFragment
    }

    /**
     * Switches the fragment to another code: the old subscriptions are cancelled and new ones made
     * for code.
     */
    fun requestCallBackData(code:String) {
        obj=code
        requestData()
    }
    private fun requestData() {
        cancelData()
        DzhConsts.dzh_stkdata_detail2(obj, 1, qidHelper.getQid("quote"))
        DzhConsts.dzh_min(obj, 1, qidHelper.getQid("chart_min"))
        updateLineData(minBean)
    }

    /**
     * Without zuoShou the axes fall back to a fixed -1..1 range with a limit line at 0. Otherwise
     * the left axis is zuoShou ± zhangFu and the right axis is the same range as a fraction of
     * zuoShou. For example, zuoShou 10 and zhangFu 0.5 give a left range of 9.5..10.5 and a right
     * range of -0.05..0.05, which the right formatter shows as -5.00% and 5.00%.
     */
    private fun updateLineData(bean: MinBean?) {
        val data = ChartUtil.createImitateLineData(activity, 241, bean)

        val axisLeft = imitate_min_chart.axisLeft
        val axisRight = imitate_min_chart.axisRight
        if (bean?.min==null||bean.min==null||bean.min!!.zuoShou==null){
            axisLeft.axisMaxValue=1f
            axisLeft.axisMinValue= -1f
            axisLeft.removeAllLimitLines()
            axisLeft.addLimitLine(createLimitLine(0f,"",false,true))
            axisRight.axisMaxValue=1f
            axisRight.axisMinValue=-1f
        }else{
            axisLeft.setDrawLimitLinesBehindData(true)
            axisLeft.axisMaxValue = bean.min!!.zuoShou!! + bean.min!!.zhangFu!!
            axisLeft.axisMinValue = bean.min!!.zuoShou!! - bean.min!!.zhangFu!!

            // Old limit lines are cleared first so that repeated updates don't stack lines; two
            // lines are then drawn at zuoShou, one labelled and framed, one thin, grey and dashed.
            axisLeft.removeAllLimitLines()
            axisLeft.addLimitLine(createLimitLine(bean.min!!.zuoShou!!, bean.min!!.zuoShou!!.toString(), false, true))
            val limitLine = LimitLine(bean.min!!.zuoShou!!)
            limitLine.lineWidth = 0.5f
            limitLine.lineColor = resources.getColor(R.color.textColorGray)
            limitLine.enableDashedLine(10f, 10f, 0f)
            axisLeft.addLimitLine(limitLine)
            axisRight.axisMaxValue = bean.min!!.zhangFu!! / bean.min!!.zuoShou!!
            axisRight.axisMinValue = -bean.min!!.zhangFu!! / bean.min!!.zuoShou!!
        }

        // Only assigns the data; setMinData calls invalidate afterwards to redraw.
        imitate_min_chart.data = data
    }

    internal fun createLimitLine(value: Float, text: String, enableDashed: Boolean, frame: Boolean): LimitLine {
        return ChartUtil.createLimitLine(activity!!, value, text, enableDashed, frame)
    }

    private fun initLineChart() {
        val tf = Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")

        imitate_min_chart.setDescription("")
        imitate_min_chart.setNoDataTextDescription("")
        // Tap highlighting and zoom are off because highlighting is driven by the gesture
        // callbacks below, while dragging stays on so the chart gets drag gestures.
        imitate_min_chart.isDoubleTapToZoomEnabled = false
        imitate_min_chart.isDragEnabled = true
        imitate_min_chart.setPinchZoom(false)
        imitate_min_chart.setScaleEnabled(false)
        imitate_min_chart.isHighlightPerTapEnabled = false
        // Zero offsets let the plot fill the whole view; the axis labels are drawn inside the
        // chart to fit.
        imitate_min_chart.setViewPortOffsets(0f, 0f, 0f, 0f)
        imitate_min_chart.setMinOffset(0f)
        imitate_min_chart.setDrawGridBackground(false)

        imitate_min_chart.onChartGestureListener = this

        val textColors = intArrayOf(resources.getColor(R.color.stockDown), resources.getColor(R.color.colorPrimaryRed))

        val xAxis = imitate_min_chart.xAxis
        xAxis.typeface = tf
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.textColor = resources.getColor(R.color.colorTextGrey)
        xAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        xAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        xAxis.setDrawLabels(true)
        // Skipping 59 labels after each drawn one puts a label every 60th point, so the 241 points
        // of updateLineData get labels at indexes 0, 60, 120, 180 and 240.
        xAxis.setLabelsToSkip(59)
        xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setAvoidFirstLastClipping(true)


        val leftAxis = imitate_min_chart.axisLeft
        leftAxis.setXOffset(0f)
        leftAxis.typeface = tf
        leftAxis.setTextColors(textColors)
        leftAxis.setDrawAxisLine(true)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        // Only the top and bottom values are labelled, which are the bounds set in updateLineData.
        leftAxis.setShowOnlyMinMax(true)
        leftAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        leftAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.valueFormatter = object : YAxisValueFormatter {
            override fun getFormattedValue(v: Float, yAxis: YAxis?): String {
                // Shows "--" while the data has no y values. The "#.00" pattern writes 10.5 as
                // "10.50" and 0.5 as ".50".
                return if (imitate_min_chart.data.yValCount > 0) DecimalFormat("#.00").format(v) else "--"
            }
        }

        val rightAxis = imitate_min_chart.axisRight
        rightAxis.setXOffset(0f)
        rightAxis.typeface = tf
        rightAxis.setTextColors(textColors)
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setShowOnlyMinMax(true)
        rightAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        rightAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        rightAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        rightAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        rightAxis.valueFormatter = object : YAxisValueFormatter {
            override fun getFormattedValue(v: Float, yAxis: YAxis?): String {
                // Turns the fraction from updateLineData into a percent: 0.05 is shown as "5.00%".
                return if (imitate_min_chart.data.yValCount > 0) String.format("%.2f", v * 100) + "%" else "--"
            }
        }

        imitate_min_chart.legend.isEnabled = false
    }

    /**
     * Stops both subscriptions and bus delivery once the view is gone, so no later event reaches
     * the chart views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelData()
        BusProvider.getInstance().unregister(this)
    }

    private fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("chart_min"))
    }
    /**
     * Events arrive on a background thread. Parsing happens here, except for minBean, which
     * drawing reads, and every view change goes through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // A new connection loses nothing: requestData makes the subscriptions again on the UI
            // thread.
            DzhClient.CONNECTED2 -> uiThread { requestData() }
            DzhClient.MESSAGE2 -> try {
                val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                // Responses with a non-zero Err are dropped without any update.
                if (resp.Err != 0) return
                if (resp.Qid == qidHelper.getQid("quote")) {
                    val detail = JsonBinder.fromJson(event.data, StkDataDetail::class.java)
                    // Only the first entry is used. An empty list throws and lands in the catch
                    // below, and a null entry is skipped.
                    val quote = detail.data.repDataStkData[0]
                    quote?: return
                    uiThread { setQuoteData(quote) }
                } else if (resp.Qid == qidHelper.getQid("chart_min")) {
                    uiThread {
                        minBean.parseMin(event.data)
                        setMinData(minBean)
                    }
                }
            } catch (e: Exception) {
                // Failed parsing is logged and the event is ignored, so the previous quote or
                // chart stays on screen.
                e.printStackTrace()
            }
        }
    }

    /**
     * The three time labels depend on the market of obj. Codes starting with "HK" get 9:30,
     * 12:00/13:00 and 16:00. Codes starting with "N" or containing IXDJIA, IXNDX or IXSPX take the
     * first label from the first minute point's shiJian and end at "4:00". All other codes get
     * 9:30, 11:30/13:00 and 15:00.
     */
    private fun setMinData(minBean: MinBean) {
        updateLineData(minBean)
        if (Utils.noPrefixCode(obj).startsWith("HK")) {
            tv_time1.text = "9:30"
            tv_time2.text = "12:00/13:00"
            tv_time3.text = "16:00"
        } else if (Utils.noPrefixCode(obj).startsWith("N")
                || Utils.noPrefixCode(obj).contains("IXDJIA")
                || Utils.noPrefixCode(obj).contains("IXNDX")
                || Utils.noPrefixCode(obj).contains("IXSPX")) {
            StockUtil.setShiJianText(tv_time1, minBean.min.data[0].shiJian)
            tv_time2.text = ""
            tv_time3.text = "4:00"
        } else {
            tv_time1.text = "9:30"
            tv_time2.text = "11:30/13:00"
            tv_time3.text = "15:00"
        }
        imitate_min_chart.invalidate()
    }

    /**
     * The "停牌" text is passed for the suspended case. The parent gets zuiXinJia through both of
     * its setters on every quote.
     */
    private fun setQuoteData(quoteBean: StkDataDetail.Data.RepDataStkData) {
        StockUtil.setZuiXinJiaText1(tv_price, quoteBean.zuiXinJia, quoteBean.zhangDie,
                quoteBean.shiFouTingPai, "停牌")
        StockUtil.setZhangdieImg1(iv_price, quoteBean.zhangDie)
        StockUtil.setColorText(tv_zhangdie, quoteBean.zhangDie, quoteBean.shiFouTingPai, "")
        StockUtil.setColorText(tv_zhangfu, quoteBean.zhangFu, quoteBean.shiFouTingPai, "%")
        getParentsFragment().setCurrentPrice(quoteBean.zuiXinJia)
        getParentsFragment().setExtrasPrice(quoteBean.zuiXinJia)
    }
    override fun onChartGestureStart(chart: Chart<out ChartData<*>>?, me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {

    }

    /**
     * Every finished gesture, including a drag, starts the 5-second countdown that clears the
     * highlight.
     */
    override fun onChartGestureEnd(chart: Chart<out ChartData<*>>?, me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        hightLightEnd()
    }

    /**
     * A long press always shows the point under the finger (type 1), with no toggling.
     */
    override fun onChartLongPressed(chart: Chart<out ChartData<*>>?, me: MotionEvent) {
        hightLight(me, 1)
    }

    /**
     * Double taps, flings, scaling and translation are not handled.
     */
    override fun onChartDoubleTapped(chart: Chart<out ChartData<*>>?, me: MotionEvent?) {

    }

    internal var singleTappedTime = 0L
    override fun onChartSingleTapped(chart: Chart<out ChartData<*>>, me: MotionEvent) {
        // 忽略100毫秒内的连续点击
        if (System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0)
        }
        // The time is stored even for ignored taps, so in a burst the gap is counted from the
        // previous tap. With taps at 0, 80 and 160 ms, only the first is handled, because 160 - 80
        // is not over 100.
        singleTappedTime = System.currentTimeMillis()
    }

    override fun onChartFling(chart: Chart<out ChartData<*>>?, me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {

    }

    override fun onChartScale(chart: Chart<out ChartData<*>>?, me: MotionEvent?, scaleX: Float, scaleY: Float) {

    }

    override fun onChartTranslate(chart: Chart<out ChartData<*>>?, me: MotionEvent?, dX: Float, dY: Float) {

    }

    /**
     * Type 0 (single tap) toggles: one tap shows the point under the finger, and the next clears
     * it wherever it lands. Any other type always shows the point.
     */
    fun hightLight(me: MotionEvent, type: Int) {
        val h = imitate_min_chart.getHighlightByTouchPoint(me.x, me.y)
        if (type == 0) {
            isHightLight = !isHightLight
            hightLight(if (isHightLight) h else null)
        } else {
            hightLight(h)
        }
    }

    /**
     * While a point is highlighted, the parent is told not to intercept touches, so moving across
     * the chart is not taken by the parent. Clearing gives touches back. isHightLight is updated
     * even when the chart has no data.
     */
    fun hightLight(h: Highlight?) {
        if (h != null) {
            isHightLight = true
            if (imitate_min_chart.data != null) {
                imitate_min_chart.highlightValue(h, true)
                imitate_min_chart.parent.requestDisallowInterceptTouchEvent(true)
            }
        } else {
            isHightLight = false
            if (imitate_min_chart.data != null) {
                imitate_min_chart.highlightValue(null, true)
                imitate_min_chart.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs the runnable on the looper of the
     * thread that builds the fragment.
     */
    internal var hightLightHandler = Handler()
    internal var hightLightRunnable = Runnable { hightLight(null) }
    fun hightLightEnd() {
        // The pending clear is removed before the new one is posted, so only the latest gesture
        // counts. If gestures end at 0 s and 3 s, the highlight clears at 8 s.
        hightLightHandler.removeCallbacks(hightLightRunnable)
        hightLightHandler.postDelayed(hightLightRunnable, 5000L)
    }

    override fun onStop() {
        super.onStop()
        // Drops a pending clear so that it doesn't run while the fragment is stopped.
        hightLightHandler.removeCallbacks(hightLightRunnable)
    }
}
