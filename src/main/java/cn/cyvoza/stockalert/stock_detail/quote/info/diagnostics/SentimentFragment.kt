/*
 * Shows a stock's sentiment diagnostics: the average daily effect from the passed DiagInfo.Effect,
 * a child distribution fragment, and a 30-day effect line chart for logged-in users. newInstance
 * packs the arguments, initData unpacks them, and initView builds the child fragment, sets up the
 * chart, fills the average text and binds the login overlay. Each onResume checks login, toggles
 * the views and requests the 30-day series. updateChartMonth then fills the chart and stores
 * monthList, which updateIndicator reads by entry index. Touch gestures highlight a point and move
 * a floating indicator, and a delayed task clears it 500 ms after a gesture ends.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics

import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.bean.DiagInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.quote.MediaHotDistributionFragment
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.webservice.modle.EffectPayload
import com.framework.base.TitleFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyvoza.util.Trace
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.sentiment_temp.*
import java.text.SimpleDateFormat

class SentimentFragment : TitleFragment(), OnChartGestureListener {
    /**
     * Only gesture start, gesture end and long press are handled; this override and the other
     * empty ones just satisfy OnChartGestureListener.
     */
    override fun onChartSingleTapped(chart: Chart<out ChartData<*>>, me: MotionEvent?) {

    }

    override fun onChartFling(chart: Chart<out ChartData<*>>, me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {

    }

    override fun onChartScale(chart: Chart<out ChartData<*>>, me: MotionEvent?, scaleX: Float, scaleY: Float) {

    }

    override fun onChartTranslate(chart: Chart<out ChartData<*>>, me: MotionEvent?, dX: Float, dY: Float) {

    }

    override fun onChartDoubleTapped(chart: Chart<out ChartData<*>>, me: MotionEvent?) {

    }

    companion object {
        val TAG = SentimentFragment::class.java.simpleName
        val ARG_TYPE = "type"
        val ARG_CODE = "code"
        /**
         * initData reads these same two keys back; effect goes in through putSerializable, so the
         * type must be Serializable.
         */
        fun newInstance(effect: DiagInfo.Effect, code: String): SentimentFragment {
            val fragment = SentimentFragment()
            val args = Bundle()
            args.putSerializable(SentimentFragment.ARG_TYPE, effect)
            args.putString(SentimentFragment.ARG_CODE, code)
            fragment.arguments = args
            return fragment
        }
    }

    private var code: String? = null

    var effect: DiagInfo.Effect? = null
    /**
     * Holds the last non-null list given to updateChartMonth; chart entry i is built from element
     * i, so updateIndicator can look up the date with the entry's xIndex.
     */
    internal var monthList: List<EffectPayload>? = null
    internal var df = SimpleDateFormat("MM/dd")
    /**
     * Built when the fragment is constructed, so the delayed clear-highlight task runs on that
     * thread's looper.
     */
    internal var hightLightHandler = Handler()
    internal var hightLightRunnable: () -> Unit = { hightLight(null) }
    // 固定的 Runnable，保证 removeCallbacks 能移除之前 post 的任务
    private val hightLightTask = Runnable { hightLightRunnable() }

    /**
     * replace rather than add, so a second initView swaps the child fragment instead of stacking
     * another one; effect may still be null here.
     */
    private fun setFrragment() {
        val fragmentManager = childFragmentManager.beginTransaction()
        fragmentManager.replace(R.id.fl_days, MediaHotDistributionFragment.newInstance(effect), MediaHotDistributionFragment.QID).commit()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            effect = it.getSerializable(SentimentFragment.ARG_TYPE) as DiagInfo.Effect?
            code = it.getString(SentimentFragment.ARG_CODE)
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.sentiment_temp
    }

    /**
     * The chart is configured here before any data exists; data arrives only later, from the
     * request started in onResume.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        setFrragment()
        initChartMonth()
        initEffectData()
        bindListener()

    }

    private fun bindListener() {
        // The overlay is visible only when logged out; after the login screen returns, onResume
        // re-checks and shows the chart.
        layer_effect?.setOnClickListener { _ ->
            NewLoginActivity.start(baseActivity)
        }
    }

    /*计算日均影响指数*/
    private fun initEffectData() {
        // A null or zero day count falls back to 1 to avoid dividing by zero; e.g. totalEffect
        // 0.36 over 12 days gives 0.03, shown as "3.00%".
        val days = if ((effect?.days ?: 1) == 0) 1 else effect?.days ?: 1
        val totalEffect: Double = effect?.totalEffect?.toDouble() ?: 0.0
        val averEffect = totalEffect / days
        tv_aver_hot?.text = String.format("%.2f", averEffect * 100) + "%"
    }

    override fun onResume() {
        super.onResume()
        //1.判断是否登录
        if (Store.getStore().checkLogin(baseActivity)) {
            doRequest()
            //已登录，显示30天影响指数图表
            fl_month?.visibility = View.VISIBLE
            ll_month?.visibility = View.VISIBLE
            tv_media?.visibility = View.VISIBLE
            layer_effect?.visibility = View.INVISIBLE
        } else {
            fl_month?.visibility = View.GONE
            ll_month?.visibility = View.GONE
            tv_media?.visibility = View.GONE
            layer_effect?.visibility = View.VISIBLE
        }
    }

    /**
     * Asks for 30 points for "<code>.stk" on the io scheduler and handles the result on the main
     * thread; the lambda's effect is the response and leaves the field unchanged, and a failed or
     * not-ok response leaves the chart untouched.
     */
    private fun doRequest() {
        SoguApi.getApiService()
                .singleEffect("$code.stk", 30)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(
                        { effect ->
                            if (effect.isOk) {
                                val data = effect.payload
                                updateChartMonth(data)
                            }
                        }
                ) { e ->
                    Trace.e(e)
                    e.message
                }
    }

    /**
     * A null list changes nothing; otherwise each payload's effect is scaled by 100 into a percent
     * and placed at x index i.
     */
    private fun updateChartMonth(data: List<EffectPayload>?) {
        if (data != null) {
            monthList = data
            // max starts at 0, so when every value is zero or negative the axis top and labels are
            // computed from 0.
            var max = 0f
            val xList = ArrayList<String>()
            val temple_line = ArrayList<Entry>()
            val temple_point = ArrayList<CandleEntry>()
            for (i in data.indices) {
                val temp = data[i]
                xList.add(ChartUtil.getDateString(temp.date, "MM/dd"))
                val temp2 = temp.effect * 100
                val value_single = temp2.toFloat()
                temple_line.add(Entry(value_single, i))
                temple_point.add(CandleEntry(i, value_single, 0f, value_single, 0f))
                if (temp2 > max) {
                    max = value_single
                }
            }
            // The three date labels (first, middle, last) are set only for more than 10 points;
            // with 30 points they use indices 0, 14 (29 / 2) and 29.
            if (data.size > 10) {
                val text1 = df.format(data[0].date)
                val text2 = df.format(data[(data.size - 1).div(2)].date)
                val text3 = df.format(data[data.size.minus(1)].date)
                tv_month0?.text = text1
                tv_month1?.text = text2
                tv_month2?.text = text3
            }
            // The axis spans 0 to max + 1; e.g. max 4.2 gives a top of 5.2, with side labels
            // "4.20" and "2.10".
            val leftAxis = chart_month?.axisLeft
            leftAxis?.axisMinValue = 0f
            leftAxis?.axisMaxValue = 1 + max

            tv_max_month?.text = String.format("%.2f", max)
            tv_mid_month?.text = String.format("%.2f", max / 2)

            // Only line data is supplied, so only the LINE step of the chart's draw order paints
            // anything.
            val combinedData = CombinedData(xList)

            combinedData.setData(generateLineData(xList, temple_line))

            chart_month?.data = combinedData
            chart_month?.invalidate()
        }
    }

    /**
     * Colours and fill are applied only while baseActivity is non-null; the set draws a filled
     * straight-segment line with no circles or value text, and its highlight is a vertical line
     * only.
     */
    private fun generateLineData(xList: List<String>, entries: ArrayList<Entry>): LineData {
        val set = LineDataSet(entries, "")
        baseActivity?.let { ctx ->
            set.color = ContextCompat.getColor(ctx, R.color._FA6A00)
            set.fillDrawable = ContextCompat.getDrawable(ctx, R.drawable.bg_line_chart_croci)
            set.highLightColor = ContextCompat.getColor(ctx, R.color.chart_highLight_color)
            set.valueTextColor = ContextCompat.getColor(ctx, R.color.chart_text_color)//values字体颜色
        }
        set.lineWidth = 1f
        set.isHighlightEnabled = true

        set.setDrawValues(false)
        set.isHighlightEnabled = true
        set.setDrawFilled(true)
        set.setDrawCircles(false)
        set.setDrawCubic(false)
        set.valueFormatter = ValueFormatter { value, _, _, _ -> String.format("%.2f", value) + "%" }
        set.valueTextSize = 10f
        set.highlightLineWidth = 0.5F
        set.isHighlightEnabled = true
        set.setDrawHorizontalHighlightIndicator(false)
        set.axisDependency = YAxis.AxisDependency.LEFT
        return LineData(xList, set)
    }

    /**
     * Tap highlighting is off here; highlighting comes from the gesture callbacks, which call
     * highlightValue and so reach onValueSelected. The baseActivity!! below needs the fragment to
     * be attached.
     */
    private fun initChartMonth() {
        chart_month?.apply {
            setDescription("")
            setNoDataText("")
            setNoDataTextDescription("")
            baseActivity?.let {
                setNoDataTextDescriptionColor(ContextCompat.getColor(
                        it,
                        R.color.chart_text_color))
            }
            isDoubleTapToZoomEnabled = false
            setTouchEnabled(true)
            isDragEnabled = true
            setPinchZoom(false)
            isScaleEnabled = false

            isHighlightPerTapEnabled = false
            isDragDecelerationEnabled = false
            setDrawHighlightLable(true)
            setDrawGridBackground(false)

            setViewPortOffsets(baseActivity!!.resources
                    .getDimension(R.dimen.chart_margin_left), 0f, 0f, 0f)
            onChartGestureListener = this@SentimentFragment
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                    // Each selected entry, from gesture start, end or long press, moves and fills
                    // the floating indicator.
                    updateIndicator(this@apply, e)
                }

                override fun onNothingSelected() {

                }
            })
            drawOrder = arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER)

            //y轴左边设置
            getAxisLeft().apply {
                setDrawAxisLine(false)
                setDrawZeroLine(false)
                setDrawGridLines(false)
                setDrawLabels(false)
            }

            //y轴右边设置
            getAxisRight().apply {
                setDrawAxisLine(false)
                setDrawZeroLine(false)
                setDrawGridLines(false)
                setDrawLabels(false)
            }
            //x轴下面设置
            getXAxis().apply {
                setDrawAxisLine(false)
                setDrawZeroLine(false)
                setDrawGridLines(false)
                setDrawBorderLable(false)
                setDrawLabels(false)
            }
            //左下方标签设置
            getLegend().apply {
                setEnabled(false)
            }
        }
    }

    /**
     * The chart width minus a 40dp left offset is split into 30 slots, and the indicator sits
     * after slot x + 1. Example: width 1000 px, 40dp = 120 px, x = 4 gives 5 * 29.33 + 120 ≈ 266.
     * From x = 15 on, it shifts left by its own width plus 20 px to stay inside the chart.
     */
    fun updateIndicator(chart: CombinedChart?, e: Entry) {
        val params: FrameLayout.LayoutParams?
        try {
            val x = e.xIndex.toFloat()
            params = indicator_month!!.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = ((x + 1) * (chart!!.width -
                    StringUtils.dip2px(baseActivity, 40f)) / 30 +
                    StringUtils.dip2px(baseActivity, 40f) -
                    (if (x < 15) 0 else
                        indicator_month!!.width + 20)).toInt()
            params.topMargin = 0
            indicator_month?.layoutParams = params
            indicator_month?.visibility = View.VISIBLE
            val tv_time = indicator_month?.findViewById<TextView>(R.id.tv_time)
            val tv_temp = indicator_month?.findViewById<TextView>(R.id.tv_temp)
            tv_temp?.text = String.format("%.2f", e.`val`)
            val temp = monthList!![e.xIndex]
            tv_time?.text = df.format(temp.date)
        } catch (e: Exception) {
            indicator_month?.visibility = View.GONE
        }

    }

    /**
     * Highlights the point under the finger as soon as a gesture begins, which fires
     * onValueSelected and positions the indicator.
     */
    override fun onChartGestureStart(chart: Chart<out ChartData<*>>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        if (chart === chart_month) {
            val h = chart_month?.getHighlightByTouchPoint(me.x, me.y)
            chart_month?.highlightValue(h, true)
        }
    }

    /**
     * Highlights again at the lift position, lets the parent intercept touches again, then
     * schedules the highlight to clear 500 ms later, restarting that delay if one is pending.
     */
    override fun onChartGestureEnd(chart: Chart<out ChartData<*>>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        if (chart === chart_month) {
            val h = chart_month?.getHighlightByTouchPoint(me.x, me.y)
            chart_month?.highlightValue(h, true)

            chart_month?.parent?.requestDisallowInterceptTouchEvent(false)
        }
        hightLightHandler.removeCallbacks(hightLightTask)
        hightLightHandler.postDelayed(hightLightTask, 500)
    }


    /**
     * The argument is ignored; it clears any highlight (onNothingSelected does nothing) and hides
     * the indicator.
     */
    fun hightLight(h: Highlight?) {
        chart_month?.highlightValue(null, true)
        indicator_month?.visibility = View.GONE
    }

    /**
     * Blocks the parent from intercepting the rest of this touch stream, so dragging after a long
     * press stays on the chart until onChartGestureEnd releases it.
     */
    override fun onChartLongPressed(chart: Chart<out ChartData<*>>, me: MotionEvent) {
        if (chart === chart_month) {
            val h = chart_month?.getHighlightByTouchPoint(me.x, me.y)
            chart_month?.highlightValue(h, true)
            chart_month?.parent?.requestDisallowInterceptTouchEvent(true)
        }
    }
}
