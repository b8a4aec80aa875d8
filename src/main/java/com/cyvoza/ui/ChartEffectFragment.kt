/*
 * Shows three stacked charts for one stock code held in obj. The first is a line over candle bars
 * built from Effect payloads, the second is a candle chart of daily K-line data, and the third is
 * a fund chart with date labels along the bottom. doRequest starts three independent requests on
 * every resume and on each update call. Each callback stores its bean, refreshes the indicator row
 * and redraws only its own chart. Touch gestures on any chart highlight the same touch point on
 * all three, and a runnable posted 500 ms after a gesture ends clears the highlight and restores
 * the latest values.
 */
package com.cyvoza.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.webservice.CusApi

import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyvoza.bean.Effect
import com.cyvoza.bean.KLineBean
import com.cyvoza.bean.L2StatBean
import com.cyvoza.service.SoguApi
import com.cyvoza.util.ChartUtil
import com.cyvoza.util.StockUtil

import java.text.SimpleDateFormat

import skin.support.content.res.SkinCompatResources

/**
 * Implements OnChartGestureListener itself so that all three charts report gestures to one shared
 * handler.
 */
class ChartEffectFragment : AbsFragment() , OnChartGestureListener{
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }
    lateinit var llEffectText: LinearLayout//动力柱
    lateinit var tvEffect: TextView//动力柱
    lateinit var  tvZhangfu:TextView//涨幅
    lateinit var  tvZijin:TextView//资金流向

    /**
     * The three charts are linked to each other in onViewCreated, so each of them holds references
     * to the other two.
     */
    lateinit var chartEffect: CombinedChart//动力柱
    lateinit var chartQuote: CandleStickChart//行情
    lateinit var chartZijin: CombinedChart//资金流向

    lateinit var tvMaxEffect:TextView
    lateinit var tvMidEffect:TextView
    lateinit var tvMinEffect:TextView

    lateinit var tvMaxQuote:TextView
    lateinit var tvMidQuote:TextView
    lateinit var tvMinQuote:TextView

    lateinit var tvMaxZijin:TextView
    lateinit var tvMidZijin:TextView
    lateinit var tvMinZijin:TextView

    companion object {
        val TAG = ChartEffectFragment::class.java.simpleName
        /**
         * Stores both strings under the keys "name" and "obj", which onCreate reads back.
         */
        fun newInstance(name: String, obj: String): ChartEffectFragment {
            val fragment = ChartEffectFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("obj", obj)
            fragment.arguments = bundle
            return fragment
        }
    }

    var obj: String? = null
    var name: String? = null
    /**
     * Starts with empty beans, so updateIndicator can run before any response arrives; it then
     * falls into its catch defaults.
     */
    internal var l2StatBean = L2StatBean(0)
    internal var kDayBean = KLineBean()
    internal var mEffect = Effect()

    /**
     * Reads the arguments written by newInstance. Either value may be null, and doRequest then
     * sends no requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            obj = arguments?.getString("obj")
            name = arguments?.getString("name")
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_chart_effect
    }

    /**
     * Uses three separate try blocks, so a failure in one value still lets the other two texts be
     * set. Each value is read from the last element of its list.
     */
    fun updateIndicator() {
        var mEffDate = 0L
        try {
            val payload = mEffect.payload
            // An empty payload gives index -1 and throws, and the catch then shows "0%". A null
            // payload also lands in the catch.
            val lastEffect = payload[payload.size - 1]
            // Scales the fraction to a percent. For example, an effect of 0.0345 becomes 3.45 and
            // is shown as "3.45%".
            tvEffect.text = String.format("%.2f", lastEffect.effect * 100f) + "%"
            mEffDate = lastEffect.date
        } catch (e: Exception) {
            tvEffect.text = "0%"
        }
        try {
            val mKDate = kDayBean.kLine.data[kDayBean.kLine.data.size - 1].shiJian
            val mTodayPrice = kDayBean.kLine.data[kDayBean.kLine.data.size - 1].shouPanJia
            // Needs at least two K-line entries. With only one entry, index -1 throws and the
            // change is shown as 0.
            val mLastPrice = kDayBean.kLine.data[kDayBean.kLine.data.size - 2].shouPanJia
            // The K-line time is multiplied by 1000 before it is compared with the effect date.
            // For example, a shiJian of 100 matches an effect date of 100000. The change is shown
            // only when both series end on the same entry.
            if (mEffDate == mKDate * 1000L) {
                // Gives the percent change between the last two shouPanJia values. For example,
                // 10.0 followed by 10.5 gives (10.5 - 10.0) / 10.0 * 100 = 5.
                StockUtil.setZhangfuText(tvZhangfu, ((mTodayPrice - mLastPrice) / mLastPrice) * 100f, 0)
            } else {
                StockUtil.setZhangfuText(tvZhangfu, 0f, 0)
            }
        } catch (e: Exception) {
            StockUtil.setZhangfuText(tvZhangfu, 0f, 0)
        }
        try {
            // Formats the zhuLiZiJinE of the last L2 entry through StockUtil.coverUnit.
            tvZijin.text = StockUtil.coverUnit(l2StatBean.l2Stat.data[l2StatBean.l2Stat.data.size - 1].zhuLiZiJinE)
        } catch (e: Exception) {
            tvZijin.text = "0%"
        }
    }

    /**
     * All views must be bound here before any request callback runs, because every callback writes
     * to these lateinit fields.
     */
    override fun onViewCreated(convertView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(convertView, savedInstanceState)

        llEffectText = convertView.findViewById(R.id.ll_effect_text) as LinearLayout
        tvEffect = convertView.findViewById(R.id.tv_effect) as TextView
        tvZhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView
        tvZijin = convertView.findViewById(R.id.tv_zijin) as TextView
        chartEffect = convertView.findViewById(R.id.chart_effect) as CombinedChart
        chartQuote = convertView.findViewById(R.id.chart_quote) as CandleStickChart
        chartZijin = convertView.findViewById(R.id.chart_zijin) as CombinedChart

        tvMaxEffect = convertView.findViewById(R.id.tv_max_effect) as TextView
        tvMidEffect = convertView.findViewById(R.id.tv_mid_effect) as TextView
        tvMinEffect = convertView.findViewById(R.id.tv_min_effect) as TextView
        tvMaxQuote = convertView.findViewById(R.id.tv_max_quote) as TextView
        tvMidQuote = convertView.findViewById(R.id.tv_mid_quote) as TextView
        tvMinQuote = convertView.findViewById(R.id.tv_min_quote) as TextView
        tvMaxZijin = convertView.findViewById(R.id.tv_max_zijin) as TextView
        tvMidZijin = convertView.findViewById(R.id.tv_mid_zijin) as TextView
        tvMinZijin = convertView.findViewById(R.id.tv_min_zijin) as TextView

        // Configures the charts before they are linked to each other.
        initChartEffect()
        initChartZijin()
        initChartQuote()

        // Links each chart to the other two through setBinderChar and setSubBinderChart.
        chartEffect.setBinderChar(chartZijin)
        chartEffect.setSubBinderChart(chartQuote)
        chartZijin.setBinderChar(chartEffect)
        chartZijin.setSubBinderChart(chartQuote)
        chartQuote.setBinderChar(chartEffect)
        chartQuote.setSubBinderChart(chartZijin)

    }

    /**
     * Clears any selection left on the charts before it fetches data for the new code, so an old
     * highlight is not shown against new data.
     */
    fun update(name: String, obj: String) {
        this.obj = obj
        this.name = name
        hightLight(null)
        doRequest()
    }

    /**
     * Fetches again on every resume, so the charts are rebuilt whenever the fragment comes back to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        doRequest()
    }

    /**
     * The three requests finish in no fixed order. Each callback calls updateIndicator, so the
     * indicator row shows whatever beans have arrived so far, and a null response is replaced with
     * an empty bean.
     */
    internal fun doRequest() {
        if (!TextUtils.isEmpty(obj)) {
            // The Effect response drives the first chart and the effect indicator.
            execute(SoguApi.getService(getApplication()).singleEffect(obj!!, 30)) { data ->
                mEffect = data ?: Effect()
                updateIndicator()
                updateChart1(data)
            }
        }

        if (!TextUtils.isEmpty(obj)) {
            // The daily K-line response drives the candle chart, and updateIndicator uses it for
            // the change figure.
            execute(CusApi.getInstance(getApplication()).kline(obj!!, "1day", -30, 30, 0)) { data ->
                kDayBean = data ?: KLineBean()
                updateIndicator()
                updatalineChart3(kDayBean)
            }
        }


        if (!TextUtils.isEmpty(obj)) {
            // The L2 statistics response drives the fund chart and the fund indicator.
            execute(CusApi.getInstance(getApplication()).l2stat(obj!!, -30, 30)) { data ->
                l2StatBean = data ?: L2StatBean(0)
                updateIndicator()
                updatalineChart2(l2StatBean)
            }
        }

    }

    /**
     * Disables scaling, pinch zoom and double-tap zoom but keeps dragging and tap highlighting. It
     * also hides every axis line, label and the legend, so only the plotted data is drawn.
     */
    private fun initChartEffect() {
        Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")
        chartEffect.setDescription("")
        chartEffect.setNoDataText("")
        chartEffect.setNoDataTextDescription("")
        chartEffect.noDataTextDescriptionColor = activity!!.resources.getColor(R.color.chart_text_color)
        chartEffect.setDoubleTapToZoomEnabled(false)
        chartEffect.isTouchEnabled = true
        chartEffect.isDragEnabled = true
        chartEffect.setPinchZoom(false)
        chartEffect.isScaleEnabled = false
        chartEffect.isHighlightPerTapEnabled = true
        chartEffect.isDragDecelerationEnabled = false
        chartEffect.setDrawHighlightLable(true)
        chartEffect.setDrawGridBackground(false)
        // Gives the same left offset to all three charts, so a given touch x falls on the same
        // column in each of them.
        chartEffect.setViewPortOffsets(activity!!.resources.getDimension(R.dimen.chart_margin_left), 0f, 0f, 0f)
        chartEffect.onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onNothingSelected() {}

            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                // A tapped value updates only the indicator that belongs to this chart.
                updateIndicator(chartEffect, e)
            }
        }

        chartEffect.onChartGestureListener = this

        chartEffect.drawOrder = arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER)

        val leftAxis = chartEffect.axisLeft
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false)
        val rightAxis = chartEffect.axisRight
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawLabels(false)
        val xAxis = chartEffect.xAxis
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawBorderLable(false)
        xAxis.setDrawLabels(false)
        val l = chartEffect.legend
        l.isEnabled = false

    }

    /**
     * Uses the same interaction and hidden-axis setup as the effect chart, and routes selections
     * to updateIndicator with chartQuote.
     */
    fun initChartQuote() {
        Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")

        chartQuote.setDescription("")
        chartQuote.setNoDataText("")
        chartQuote.setNoDataTextDescription("")
        chartQuote.setNoDataTextDescriptionColor(activity!!.resources.getColor(R.color.text_2))

        chartQuote.setDoubleTapToZoomEnabled(false)

        chartQuote.isDragEnabled = true
        chartQuote.setPinchZoom(false)
        chartQuote.isScaleEnabled = false
        chartQuote.isTouchEnabled = true
        chartQuote.isHighlightPerTapEnabled = true

        chartQuote.setDrawGridBackground(false)
        chartQuote.setOnChartGestureListener(this)

        chartQuote.setDrawHighlightLable(true)

        chartQuote.setViewPortOffsets(activity!!.resources.getDimension(R.dimen.chart_margin_left), 0f, 0f, 0f)


        chartQuote.onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartQuote, e)
            }

            override fun onNothingSelected() {
            }
        }
        val leftAxis = chartQuote.axisLeft
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false)

        val rightAxis = chartQuote.axisRight
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawLabels(false)

        val xAxis = chartQuote.xAxis
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawBorderLable(false)
        xAxis.setDrawLabels(false)

        val l = chartQuote.legend
        l.isEnabled = false

    }


    /**
     * Unlike the other two charts, this one keeps x-axis labels at the bottom. It adds a bottom
     * view-port offset so that those labels have room.
     */
    fun initChartZijin() {
        val tf = Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")

        chartZijin.setDescription("")
        chartZijin.setNoDataText("")
        chartZijin.setNoDataTextDescription("")


        chartZijin.setDoubleTapToZoomEnabled(false)

        chartZijin.isDragEnabled = true
        chartZijin.setPinchZoom(false)
        chartZijin.isScaleEnabled = false
        chartZijin.isHighlightPerTapEnabled = true


        chartZijin.setDrawGridBackground(false)
        chartZijin.setOnChartGestureListener(this)

        chartZijin.setDrawHighlightLable(true)


        // The bottom offset reserves space for the date labels that are enabled below.
        chartZijin.setViewPortOffsets(activity!!.resources.getDimension(R.dimen.chart_margin_left), 0f, 0f, activity!!.resources.getDimension(R.dimen.chart_margin_bottom))


        chartZijin.onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartZijin, e)
            }

            override fun onNothingSelected() {
            }
        }

        val leftAxis = chartZijin.axisLeft
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false)


        val rightAxis = chartZijin.axisRight
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawLabels(false)


        val xAxis = chartZijin.xAxis
        xAxis.setTypeface(tf)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.textSize = 10f
        xAxis.textColor = activity!!.resources.getColor(R.color.chart_text_color)
        xAxis.axisLineWidth = 0.5f
        xAxis.axisLineColor = activity!!.resources.getColor(R.color.b_white)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawLabels(true)
        xAxis.setAvoidFirstLastClipping(true)

        xAxis.setDrawBorderLable(true)
        xAxis.borderLableFormat = "00/00"


        val l = chartZijin.getLegend()
        l.isEnabled = false

    }


    /**
     * Fixes the left axis to the range 0 to data.max, which both data sets use. For example, a max
     * of 4 gives the labels "4.00" and "2.00".
     */
    fun updateChart1(effect: Effect?) {
        val data = effect?: Effect()
        val left = chartEffect.axisLeft
        left.axisMinValue = 0f
        left.axisMaxValue = data.max
        tvMaxEffect.text = String.format("%.2f", data.max)
        tvMidEffect.text = String.format("%.2f", data.max / 2f)
        chartEffect.data = genCombinedData(data)
        chartEffect.invalidate()
    }


    /**
     * Builds one x label per payload entry from its date in MM/dd form. It creates a line point
     * and a candle for each entry at the same index. A null payload returns an empty CombinedData.
     */
    private fun genCombinedData(effect: Effect): CombinedData {
        if (effect.payload != null) {
            SimpleDateFormat("MM/dd")
            val xList = mutableListOf<String>()
            val list = ArrayList<Entry>()


            val candleEntries = ArrayList<CandleEntry>()

            for (i in 0 until effect.payload.size) {
                val payload = effect.payload[i]
                xList.add(ChartUtil.getDateString(payload.date, "MM/dd"))
                // Converts the fraction to a percent. For example, 0.0123 becomes 1.23, which is
                // the value that updateIndicator later shows directly with "%".
                val value = (payload.effect * 100f).toFloat()
                list.add(Entry(value, i))
                // The arguments are high = value, low = 0, open = value and close = 0, so each
                // candle spans from 0 up to the value. A positive value has open above close and
                // is drawn with the decreasing FILL style, while a negative one uses the STROKE
                // style.
                candleEntries.add(CandleEntry(i, value, 0f, value, 0f))
            }
            val cd = CombinedData(xList)
            cd.setData(generateCandleData(xList, candleEntries))
            cd.setData(generateLineData(xList, list))
            return cd
        }
        return CombinedData()
    }

    /**
     * The line uses the left axis, as the candles do, so both share the range set in updateChart1.
     * Only the vertical highlight line is drawn.
     */
    private fun generateLineData(xList: List<String>, entries: ArrayList<Entry>): LineData {
        val set = LineDataSet(entries, "")
        set.color = activity!!.resources.getColor(R.color.chart_line_effect2)
        set.lineWidth = 1f
        set.setCircleColor(activity!!.resources.getColor(R.color.chart_line_effect2))
        set.isHighlightEnabled = true
        set.circleRadius = 3f
        set.setCircleColorHole(activity!!.resources.getColor(R.color.chart_line_effect2))
        set.setDrawValues(false)
        set.fillColor = activity!!.resources.getColor(R.color.chart_line_effect2)
        set.isDrawCubic = false
        set.valueFormatter = ValueFormatter { value, _, _, _ -> String.format("%.2f", value) }
        set.valueTextSize = 10f
        set.highlightLineWidth = 0.5f
        set.isHighlightEnabled = true
        set.setDrawHorizontalHighlightIndicator(false)
        set.valueTextColor = activity!!.resources.getColor(R.color.chart_text_color)
        set.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)
        set.axisDependency = YAxis.AxisDependency.LEFT

        return LineData(xList, set)
    }

    /**
     * All three candle colours are the same, so rising and falling bars differ only by their fill
     * or stroke style.
     */
    private fun generateCandleData(xList: List<String>, entries: ArrayList<CandleEntry>): CandleData {

        val set = CandleDataSet(entries, "")
        set.color = activity!!.resources.getColor(R.color.chart_line_effect)
        set.setDrawValues(false)
        // Sets the gap between neighbouring candles to 0.3 of each slot.
        set.barSpace = 0.3f
        set.shadowColorSameAsCandle = true
        set.shadowWidth = 0f
        set.axisDependency = YAxis.AxisDependency.LEFT

        set.decreasingPaintStyle = Paint.Style.FILL
        set.increasingPaintStyle = Paint.Style.STROKE
        set.highlightLineWidth = 0.5f
        set.isHighlightEnabled = true
        set.setDrawHorizontalHighlightIndicator(false)
        set.increasingColor = activity!!.resources.getColor(R.color.chart_line_effect)
        set.decreasingColor = activity!!.resources.getColor(R.color.chart_line_effect)
        set.neutralColor = activity!!.resources.getColor(R.color.chart_line_effect)

        set.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)
        return CandleData(xList, set)
    }


    /**
     * The axis is symmetric around zero. For example, an absZhuLiZiJinE of 5000 gives a range from
     * -5000 to 5000 and the labels "5000" and "-5000" after coverUnit.
     */
    fun updatalineChart2(bean: L2StatBean) {
        val limitLine = chartZijin.axisLeft
        limitLine.axisMaxValue = bean.l2Stat.absZhuLiZiJinE!!.toFloat()
        limitLine.axisMinValue = -bean.l2Stat.absZhuLiZiJinE.toFloat()

        val absZhuLiZiJinE = bean.l2Stat.absZhuLiZiJinE!!
        val coverZhuliJing = StockUtil.coverUnit(absZhuLiZiJinE)
        tvMaxZijin.text = "" + coverZhuliJing
        tvMinZijin.text = "-" + coverZhuliJing


        chartZijin.data = ChartUtil.createCombinedData(activity!!, 30, bean)


        // Applies the 0.3 candle gap again to the first candle set of the newly built data, if one
        // exists.
        if (chartZijin.getCandleData() != null) {
            if (chartZijin.getCandleData().getDataSetCount() > 0) {
                val dataSet = chartZijin.getCandleData().getDataSetByIndex(0)
                val set = dataSet as CandleDataSet
                set.barSpace = 0.3f
            }

        }

        chartZijin.invalidate()
    }


    /**
     * A null entry restores the latest values. Otherwise the chart is matched by identity, and
     * only the indicator that belongs to that chart is rewritten.
     */
    fun updateIndicator(chart: Chart<*>, e: Entry?) {
        if (e == null) {
            updateIndicator()
        } else {
            if (chart === chartEffect) {
                // Effect chart values are already percents, so they are shown as they are. For
                // example, 1.23 is shown as "1.23%".
                tvEffect.text = String.format("%.2f", e.`val`) + "%"
            } else if (chart === chartZijin) {
                // Truncates to a whole number before formatting. For example, 1234.7 becomes 1234.
                tvZijin.text = StockUtil.coverUnit(e.`val`.toLong())
            } else {
                // Index 0 has no earlier candle on the chart, so the previous close is searched
                // for in kDayBean instead.
                if (e.xIndex <= 0) {
                    // With 30 entries, i runs from 0 to 27, so i + 1 is at most 28 and stays
                    // within the list.
                    val size = kDayBean.kLine.data.size - 2
                    for (i in 0..size -1) {
                        // The first date match, either at xIndex or two positions further on,
                        // gives the change from data[i] to data[i + 1]. If nothing matches, the
                        // text is left unchanged.
                        if (ChartUtil.getDateString(ChartUtil.getDate(i), "MM/dd") == chartQuote.getXValue(e.xIndex)) {
                            val mLastPrice = kDayBean.kLine.data[i].shouPanJia
                            val mCurrentPrice = kDayBean.kLine.data[i + 1].shouPanJia
                            StockUtil.setZhangfuText(tvZhangfu, ((mCurrentPrice - mLastPrice) / mLastPrice) * 100f, 0)
                            return
                        } else if (ChartUtil.getDateString(ChartUtil.getDate(i + 2), "MM/dd") == chartQuote.getXValue(e.xIndex + 2)) {
                            val mLastPrice = kDayBean.kLine.data[i].shouPanJia
                            val mCurrentPrice = kDayBean.kLine.data[i + 1].shouPanJia
                            StockUtil.setZhangfuText(tvZhangfu, ((mCurrentPrice - mLastPrice) / mLastPrice) * 100f, 0)
                            return
                        } else {
                            continue
                        }

                    }

                } else {
                    // Compares the close of the selected candle with the close of the candle
                    // before it. For example, closes of 20 and 21 give 5.
                    var mLastCandle = chartQuote.candleData.getDataSetByIndex(0).getEntryForXIndex(e.xIndex - 1)
                    var mLastPrice = mLastCandle.close

                    var mCurrentCandle = chartQuote.candleData.getDataSetByIndex(0).getEntryForXIndex(e.xIndex)
                    var mCurrentPrice = mCurrentCandle.close

                    StockUtil.setZhangfuText(tvZhangfu, ((mCurrentPrice - mLastPrice) / mLastPrice) * 100f, 0)

                }

            }
        }
    }


    /**
     * The candle data is replaced even when the bean is null. The labels are refreshed only when
     * K-line data is present.
     */
    fun updatalineChart3(bean: KLineBean?) {

        chartQuote.data = ChartUtil.createCandleDataWithEnd(activity!!, 30, bean)
        var max = 0f
        var min = 0f
        if (bean != null) {
            if (bean.kLine != null) {
                val data = bean.kLine.data
                if (data != null && data.size > 0) {
                    // Reads the range from the chart after the new data has been set. For example,
                    // a max of 12 and a min of 8 give "12.00", "10.00" and "8.00".
                    max = chartQuote.yMax
                    min = chartQuote.yMin
                    tvMaxQuote.text = String.format("%.2f", max)
                    tvMidQuote.text = String.format("%.2f", (max + min) / 2f)
                    tvMinQuote.text = String.format("%.2f", min)

                    chartQuote.notifyDataSetChanged()
                }
            }
        }


        chartQuote.invalidate()
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment.
     */
    internal var hightLightHandler = Handler()
    /**
     * This runnable is posted after a gesture ends to clear the highlights.
     */
    internal var hightLightRunnable: () -> Unit = { hightLight(null) }
    internal var entry: Entry? = null

    /**
     * Clears the highlight on all three charts and then restores the indicator texts from the
     * latest beans.
     */
    fun hightLight(h: Highlight?) {
        chartQuote.highlightValue(null, true)
        chartEffect.highlightValue(null, true)
        chartZijin.highlightValue(null, true)

        updateIndicator()
    }

    /**
     * Uses the touch coordinates of whichever chart started the gesture to highlight all three
     * charts at the same point.
     */
    override fun onChartGestureStart(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {

        val effectH = chartEffect.getHighlightByTouchPoint(me.x, me.y)
        chartEffect.highlightValue(effectH, true)

        val h = chartQuote.getHighlightByTouchPoint(me.x, me.y)
        chartQuote.highlightValue(h, true)

        val l2H = chartZijin.getHighlightByTouchPoint(me.x, me.y)
        chartZijin.highlightValue(l2H, true)
    }

    override fun onChartDoubleTapped(chart: Chart<*>, me: MotionEvent) {
    }

    /**
     * Highlights the final touch point on each chart and lets the parents intercept touches again.
     * It then posts the runnable that clears the highlight after 500 ms.
     */
    override fun onChartGestureEnd(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        val effectH = chartEffect.getHighlightByTouchPoint(me.x, me.y)
        chartEffect.highlightValue(effectH, true)
        chartEffect.parent.requestDisallowInterceptTouchEvent(false)

        val h = chartQuote.getHighlightByTouchPoint(me.x, me.y)
        chartQuote.highlightValue(h, true)
        chartQuote.parent.requestDisallowInterceptTouchEvent(false)

        val l2H = chartZijin.getHighlightByTouchPoint(me.x, me.y)
        chartZijin.highlightValue(l2H, true)
        chartZijin.parent.requestDisallowInterceptTouchEvent(false)

        hightLightHandler.removeCallbacks(hightLightRunnable)
        hightLightHandler.postDelayed(hightLightRunnable, 500)
    }

    override fun onChartFling(chart: Chart<*>, me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
    }

    /**
     * A long press highlights all three charts and stops their parents from intercepting the drag
     * that follows. onChartGestureEnd releases that hold.
     */
    override fun onChartLongPressed(chart: Chart<*>, me: MotionEvent) {
        val effectH = chartEffect.getHighlightByTouchPoint(me.x, me.y)
        chartEffect.highlightValue(effectH, true)
        // 当使用图标滑动时，不允许父控件拦截MotionEvent事件
        chartEffect.parent.requestDisallowInterceptTouchEvent(true)

        val h = chartQuote.getHighlightByTouchPoint(me.x, me.y)
        chartQuote.highlightValue(h, true)
        // 当使用图标滑动时，不允许父控件拦截MotionEvent事件
        chartQuote.parent.requestDisallowInterceptTouchEvent(true)

        val l2H = chartZijin.getHighlightByTouchPoint(me.x, me.y)
        chartZijin.highlightValue(l2H, true)
        // 当使用图标滑动时，不允许父控件拦截MotionEvent事件
        chartZijin.parent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onChartScale(chart: Chart<*>, me: MotionEvent, scaleX: Float, scaleY: Float) {
    }

    override fun onChartSingleTapped(chart: Chart<*>, me: MotionEvent) {
    }

    override fun onChartTranslate(chart: Chart<*>, me: MotionEvent, dX: Float, dY: Float) {
    }
}
