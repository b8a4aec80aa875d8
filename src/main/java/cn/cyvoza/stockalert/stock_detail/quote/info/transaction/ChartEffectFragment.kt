/*
 * Shows three stacked, linked charts for one stock code: chart1 plots a daily effect percentage,
 * chart2 plots L2 statistics, and chart3 plots daily K-line candles. Each set of data comes from
 * its own network request, fired together by doRequest. The effect request runs only for VIP
 * users; for other users chart1 is hidden behind layer_effect. All three charts send their
 * gestures to this fragment, which copies a long-press or tap highlight onto every visible chart
 * and clears the highlights 3 seconds after a gesture ends. The fragment is registered on the
 * event bus only while its view exists, so a REFRESH event reloads the data only during that time.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.transaction

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.modle.Effect

import com.framework.base.TitleFragment
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend.LegendPosition
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import kotlinx.android.synthetic.main.fragment_chart_effect.*

class ChartEffectFragment : TitleFragment(), OnChartGestureListener {
    override fun getContainerViewId(): Int {
        return R.layout.fragment_chart_effect
    }

    override fun getTitleId(): Int {
        return 0
    }

    // TAG is the simple class name, and it is passed to the QidHelper created for each instance.
    companion object {
        @JvmField
        val TAG = ChartEffectFragment::class.java.simpleName
    }

    // This field is only read, in the single-tap branch of onChartGestureEnd. While it is null,
    // updateIndicator returns without changing any text.
    private var entry: Entry? = null
    var qidHelper = QidHelper(TAG)
    // These are parse targets reused across loads. Each l2stat or kline response is parsed into
    // the same instance, and the chart is then rebuilt from it.
    var l2StatBean = L2StatBean(0)
    var kDayBean = KLineBean()
    var iCode: String = ""
    // Registering here pairs with the unregister in onDestroyView, so onRefreshEvent receives
    // events only while the chart views exist.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        // This drops any pending hightLightRunnable posted by onChartGestureEnd, so no delayed
        // highlight reset runs against views that are gone.
        hightLightHandler.removeCallbacksAndMessages(null)
    }


    // true shows chart1 and hides the layer_effect overlay. false makes chart1 INVISIBLE, which
    // keeps its layout space, and shows the overlay. The gesture handlers test chart1's
    // visibility, so non-VIP users get no chart1 highlight.
    private fun updateAccess(flag: Boolean) {
        chart1?.visibility = (if (flag) View.VISIBLE else View.INVISIBLE)
        layer_effect?.visibility = if (flag) View.GONE else View.VISIBLE
    }


    // The stock code comes from the "obj" argument. A missing "obj" string fails the !! check.
    // Every request later strips ".stk" from this value.
    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let {
            iCode = it.getString("obj")!!
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initLineChart1()
        initLineChart2()
        initLineChart3()
        // Each chart is given the other two as binder and sub-binder charts. This runs after all
        // three init methods, so each chart is already configured.
        chart1?.setBinderChar(chart2)
        chart1?.setSubBinderChart(chart3)
        chart2?.setBinderChar(chart1)
        chart2?.setSubBinderChart(chart3)
        chart3?.setBinderChar(chart1)
        chart3?.setSubBinderChart(chart2)
        // A tap on the overlay opens login when the user is not logged in. The host activity is
        // finished in both cases.
        layer_effect?.setOnClickListener {
            if (!Store.getStore().checkLogin(baseActivity)) {
                NewLoginActivity.start(baseActivity)
            }
            baseActivity?.finish()
        }
    }


    // The typeface is loaded before the null check, so it is created even when chart1 is absent
    // from the layout. Double-tap zoom, pinch and scaling are off, so dragging and highlighting
    // are the only touch effects.
    private fun initLineChart1() {

        val tf = Typeface.createFromAsset(baseActivity?.assets, "OpenSans-Regular.ttf")

        if (chart1 == null) return

        // no description text
        chart1.setDescription("")
        chart1.setNoDataTextDescription("")
        // enable touch gestures
        chart1.setDoubleTapToZoomEnabled(false)
        chart1.setTouchEnabled(true)

        // enable scaling and dragging // 拖动
        chart1.setDragEnabled(true)
        // if disabled, scaling can be done on x- and y-axis separately
        chart1.setPinchZoom(false)
        chart1.setScaleEnabled(false)
        // 去掉拖动 的减速
        chart1.setDragDecelerationEnabled(false)
        chart1.setDrawHighlightLable(true)
        chart1.setDrawGridBackground(false)
        // Fixed viewport offsets apply only when the fragment is hosted in StockActivity. In any
        // other host, chart1 keeps the library's automatic offsets.
        if (baseActivity is StockActivity) {
            chart1.setViewPortOffsets(resources.getDimension(R.dimen.chart_margin_left), 0f, 2f, 0f)
        }
        chart1.setOnChartValueSelectedListener(object : com.github.mikephil.charting.listener.OnChartValueSelectedListener {

            // Selecting a value writes it as a percentage into tv_effect1 and hides th_effect.
            // Clearing the selection shows th_effect again.
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chart1, e)
                th_effect?.visibility = View.GONE

            }

            override fun onNothingSelected() {
                th_effect?.setVisibility(View.VISIBLE)
            }
        })

        // 自定义手势触查监听
        chart1.onChartGestureListener = this


        // 设置统计数据初始化时的默认开始绘制顺序。
        chart1.setDrawOrder(arrayOf(CombinedChart.DrawOrder.LINE))
        val leftAxis1 = chart1.axisLeft
        leftAxis1?.textColor = Color.GRAY
        leftAxis1?.typeface = tf
        leftAxis1?.xOffset = 2f
        leftAxis1?.yOffset = 0f
        leftAxis1?.setDrawGridLines(true)
        leftAxis1?.setDrawAxisLine(false)
        // The axis floor is fixed at 0. updateLineChart1 sets it again, together with the maximum,
        // on every load.
        leftAxis1?.axisMinValue = 0f
        leftAxis1?.isShowMultiple = true //  设置以倍数来显示多少数值
        leftAxis1?.multipleValue = 4 // 指标的放大倍数
        leftAxis1?.axisLineColor = resources.getColor(R.color.colorGray)
        // Labels are rounded to whole numbers with a percent sign, so a value of 12.6 is shown as
        // "13%".
        leftAxis1?.setValueFormatter { value, axis ->
            String.format("%.0f", value ) + "%"
        }

        val rightAxis1 = chart1.axisRight
        rightAxis1?.typeface = tf
        rightAxis1?.setTextColor(Color.GRAY)
        rightAxis1?.setDrawGridLines(false)
        rightAxis1?.setDrawLabels(false)
        rightAxis1?.setDrawAxisLine(false)
        rightAxis1?.axisLineColor = resources.getColor(R.color.colorGray)
        rightAxis1?.axisMinValue = 0f

        val xAxis1 = chart1.xAxis
        xAxis1?.typeface = tf
        xAxis1?.isDrawAxisLine = true
        xAxis1?.isDrawZeroLine = true
        xAxis1?.setDrawGridLines(false)
        xAxis1?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis1?.textColor = resources.getColor(R.color.colorGray)
        xAxis1?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis1?.axisLineColor = resources.getColor(R.color.colorGray)
        xAxis1?.position = XAxis.XAxisPosition.BOTH_SIDED
        xAxis1?.setDrawLabels(true)
        xAxis1?.setAvoidFirstLastClipping(false)
        xAxis1?.setSpaceBetweenLabels(1)

        // 定制色块，文字
        // get the legend
        val l = chart1.legend
        l?.isEnabled = true
        l?.textSize = getString(R.string.chart_text_size).toFloat()
        l?.textColor = resources.getColor(R.color.colorGray)
        l?.formSize = getString(R.string.chart_text_size).toFloat()
        l?.position = LegendPosition.LEFT_OF_CHART_INSIDE
        // The legend is a single custom white entry and does not follow the data set labels.
        // updateLineChart1 later replaces it through updateBarLable.
        l?.setCustom(intArrayOf(Color.WHITE), arrayOf("影响力"))
    }

    // The method builds one x label and one point per payload item, in list order. For example, an
    // effect of 0.1234 on a date in March gives the label "03/…" from the "MM/dd" pattern and y =
    // 12.34 at x index i. A null payload returns an empty CombinedData, with no x labels.
    private fun genCombinedData(effect: Effect): CombinedData {
        val effectList = effect.payload ?: return CombinedData()

        val xAxis = mutableListOf<String>()
        val yEntries = ArrayList<Entry>()
        val candleEntries = ArrayList<CandleEntry>()

        for (i in effectList.indices) {
            val payload = effectList[i]

            val xDate = ChartUtil.getDateString(payload.date, "MM/dd")
            xAxis.add(xDate)

            val effectValue = (payload.effect * 100).toFloat()
            yEntries.add(Entry(effectValue, i))

            // fake
            val candleEntry = CandleEntry(i, effectValue, 0f, effectValue, 0f)
            candleEntries.add(candleEntry)
        }

        // Both data sets share the same x label list, so index i lines up across them. chart1's
        // draw order lists only LINE, so only the line set is rendered.
        val data = CombinedData(xAxis)
        data.setData(generateCandleData(xAxis, candleEntries))
        data.setData(generateLineData(xAxis, yEntries))
        return data
    }

    // The line is orange and thin, with a drawable fill under it, no circles and no value text. It
    // is bound to the left axis, which initLineChart1 formats in percent. The highlight line width
    // is parsed from a string resource.
    private fun generateLineData(xList: MutableList<String>, entries: ArrayList<Entry>): LineData {

        val set1 = LineDataSet(entries, "媒体热度(%)")
        set1.color = resources.getColor(R.color._FA6A00)
        set1.lineWidth = 1f
        set1.isHighlightEnabled = true
        set1.setDrawFilled(true)
        set1.setDrawCircles(false)
        set1.fillDrawable = resources.getDrawable(R.drawable.bg_line_chart_croci)
        set1.setDrawValues(false)
        set1.isDrawCubic = false
        set1.setValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
            String.format("%.2f", value) + "%"
        }
        set1.valueTextSize = 10f
        set1.highlightLineWidth = getString(R.string.chart_hightline_width).toFloat()
        set1.isHighlightEnabled = true

        set1.highLightColor = resources.getColor(R.color.colorKlineBlack)
        set1.setValueTextColor(resources.getColor(R.color.colorTextGrey))
        set1.axisDependency = YAxis.AxisDependency.LEFT

        return LineData(xList, set1)
    }

    // Every candle color is set to the same orange, so rising and falling candles differ only in
    // paint style: falling candles are filled and rising candles are drawn as outlines.
    private fun generateCandleData(xList: MutableList<String>, entries: ArrayList<CandleEntry>): CandleData {

        val rightDate = CandleDataSet(entries, "媒体热度(%)")
        rightDate.color = resources.getColor(R.color.colorPrimaryOrange)
        rightDate.setDrawValues(false)
        rightDate.barSpace = 0.3f
        rightDate.shadowColorSameAsCandle = true
        rightDate.shadowWidth = getString(R.string.chart_shadow_width).toFloat()
        rightDate.axisDependency = YAxis.AxisDependency.LEFT
        rightDate.decreasingPaintStyle = Paint.Style.FILL
        rightDate.increasingPaintStyle = Paint.Style.STROKE
        rightDate.highlightLineWidth = getString(R.string.chart_hightline_width).toFloat()
        rightDate.isHighlightEnabled = true
        rightDate.setDrawHorizontalHighlightIndicator(false)
        rightDate.increasingColor = resources.getColor(R.color.colorPrimaryOrange)
        rightDate.decreasingColor = resources.getColor(R.color.colorPrimaryOrange)
        rightDate.neutralColor = resources.getColor(R.color.colorPrimaryOrange)
        rightDate.highLightColor = resources.getColor(R.color.colorTextGrey)

        return CandleData(xList, rightDate)
    }


    // This setup differs from chart1: highlight-per-drag is on, and the bottom viewport offset
    // leaves room for the x labels. The x axis draws border labels in the "15/00" format.
    fun initLineChart2() {


        val tf = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        if (chart2 == null) return

        // no description text
        chart2.setDescription("")
        chart2.setNoDataTextDescription("")
        // enable touch gestures
        chart2.setDoubleTapToZoomEnabled(false)
        chart2.setTouchEnabled(true)
        // 拖动
        chart2.setDragEnabled(true)
        // if disabled, scaling can be done on x- and y-axis separately
        chart2.setPinchZoom(false)
        chart2.setScaleEnabled(false)
        chart2.setHighlightPerDragEnabled(true)
        chart2.setDrawGridBackground(false)
        // 自定义手势触查监听
        chart2.onChartGestureListener = this


        chart2.setDrawHighlightLable(true)
        chart2.setViewPortOffsets(resources.getDimension(R.dimen.chart_margin_left), 0f, 2f, resources.getDimension(R.dimen.chart_margin_bottom))

        // This listener does the same as chart1's, but updateIndicator writes into
        // tv_zijinliuxiang. It runs only while th_effect exists.
        chart2.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                if (th_effect != null) {
                    updateIndicator(chart2, e)
                    th_effect?.visibility = View.GONE
                }
            }

            override fun onNothingSelected() {
                if (th_effect != null) {
                    th_effect?.setVisibility(View.VISIBLE)
                }
            }
        })

        val xAxis = chart2.xAxis
        xAxis?.typeface = tf
        xAxis?.isDrawAxisLine = true
        xAxis?.isDrawZeroLine = false
        xAxis?.setDrawGridLines(false)
        xAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis?.textColor = resources.getColor(R.color.colorGray)
        xAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis?.axisLineColor = resources.getColor(R.color.colorGray)
        xAxis?.position = XAxis.XAxisPosition.BOTH_SIDED
        xAxis?.setDrawLabels(true)
        xAxis?.setAvoidFirstLastClipping(true)
        xAxis.setDrawBorderLable(true)
        xAxis.setBorderLableFormat("15/00")
        val leftAxis = chart2.axisLeft
        leftAxis.xOffset = 2f
        leftAxis.typeface = tf
        leftAxis.isDrawAxisLine = true
        leftAxis.isDrawZeroLine = false
        leftAxis.setDrawGridLines(true)
        leftAxis.showOnlyMinMax = false
        leftAxis.isShowMultiple = true //  设置以倍数来显示多少数值
        leftAxis.multipleValue = 1 // 指标的放大倍数
        leftAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis.axisLineColor = resources.getColor(R.color.colorGray)
        leftAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis.gridColor = resources.getColor(R.color.colorGray)
        leftAxis.position = YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = resources.getColor(R.color.colorGray)
        // The formatter shows "--" while the chart has no y values, and "0" when
        // StockUtil.compareTo reports the value equal to zero. Any other value is cut to a Long
        // and passed to StockUtil.coverUnitNo.
        leftAxis.setValueFormatter(YAxisValueFormatter { value, axis ->
            val yVals = chart2.data

            if (yVals.yValCount > 0) {
                if (StockUtil.compareTo(value, 0f) == 0) {
                    "0"
                } else {
                    StockUtil.coverUnitNo(value.toLong())
                }
            } else {
                "--"
            }
        })
        // Zero top and bottom space puts the axis ends at the min and max set in updatalineChart2,
        // with no extra padding.
        leftAxis.spaceTop = 0f
        leftAxis.spaceBottom = 0f

        val rightAxis = chart2.axisRight
        rightAxis.xOffset = 0f
        rightAxis.typeface = tf
        rightAxis.isDrawAxisLine = true
        rightAxis.isDrawZeroLine = false
        rightAxis.setDrawGridLines(false)
        rightAxis.showOnlyMinMax = false
        rightAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        rightAxis.axisLineColor = resources.getColor(R.color.colorGray)
        rightAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        rightAxis.setDrawLabels(false)
    }

    // chart2 is rebuilt from the parsed L2 statistics, covering 30 points, through
    // ChartUtil.createCombinedData.
    fun updatalineChart2(l2StatBean: L2StatBean?) {

        if (chart2 == null) return

        // The axis bounds use the data already on the chart, before this call replaces it. On the
        // first load nothing is set. For example, yMax 500 and yMin -800 give maxAbs 800 and an
        // axis from -800 to 800.
        if (chart2.data != null) {
            val leftAxis = chart2!!.axisLeft
            // keep the axis symmetric around zero
            val maxAbs = (if (chart2!!.data!!.yMax > Math.abs(chart2!!.data!!.yMin)) chart2!!.data!!.yMax else Math.abs(chart2!!.data!!.yMin))
            leftAxis.axisMaxValue = maxAbs
            leftAxis.axisMinValue = -maxAbs
        }

        chart2.data = ChartUtil.createCombinedData(activity,30, l2StatBean)

        // The bar space is reapplied to the first candle set after the new data is built, and only
        // when that set exists.
        if (chart2!!.candleData != null) {
            if (chart2.candleData.dataSetCount > 0) {
                (chart2.candleData.getDataSetByIndex(0) as CandleDataSet).barSpace = 0.3f
            }
        }
        chart2.invalidate()
        // The legend is refreshed only after invalidate and draws on the new candle data's first
        // label.
        updateBarLable(chart2, chart2!!.candleData)
    }

    // The legend is replaced with one entry whose text is the first candle set's label. It is
    // empty when there is no candle data. The form size of 0 means only the text shows.
    fun updateBarLable(mChart: Chart<*>?, candleData: CandleData?) {

        var l2Zijin = ""
        if (candleData != null && candleData.getDataSetByIndex(0) != null) {
            l2Zijin = candleData.getDataSetByIndex(0).label
        }

        val l = mChart?.legend

        val colors = ArrayList<Int>()
        val labels = ArrayList<String>()
        colors.add(-2)
        labels.add(l2Zijin)

        l?.setCustom(colors, labels)
        l?.formSize = 0.0f // 隐藏图例颜色
        l?.xOffset = 2f
        l?.yOffset = 0f

    }


    // The target text view is chosen by comparing the chart reference with each field. Any chart
    // other than chart1 or chart2 is treated as chart3 and read from its candle data, with the !!
    // operator.
    fun updateIndicator(mChart: Chart<*>?, entry: Entry?) {
        if (entry == null) return
        if (mChart === chart1) {
            tv_effect1?.text = String.format("%.2f", entry.`val`) + "%"
        } else if (mChart === chart2) {
            tv_zijinliuxiang?.text = StockUtil.coverUnit(entry.`val`.toLong())
        } else {
            // The first bar has no earlier close, so its rate is open against its own close. For
            // example, open 10.2 and close 10.0 give 2.00%. Rates of zero or more are drawn in
            // colorPrimaryRed, and negative rates in stockDown.
            if (entry.xIndex < 1) {
                val prevClose = chart3!!.candleData.getDataSetByIndex(0).getEntryForXIndex(entry.xIndex).close
                val openRate = (chart3!!.candleData.getDataSetByIndex(0).getEntryForXIndex(entry.xIndex).open - prevClose) / prevClose * 100
                tv_zhangfu?.text = String.format("%.2f", openRate) + "%"

                if (openRate >= 0) {
                    tv_zhangfu?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
                    tv_zhangfu_name?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
                } else {
                    tv_zhangfu?.setTextColor(resources.getColor(R.color.stockDown))
                    tv_zhangfu_name?.setTextColor(resources.getColor(R.color.stockDown))
                }
            } else {
                // Later bars compare close with the previous bar's close. For example, a previous
                // close of 10.00 and a close of 10.50 give (10.50 - 10.00) / 10.00 * 100 = 5.00%.
                val prevClose = chart3!!.candleData.getDataSetByIndex(0).getEntryForXIndex(entry.xIndex - 1).close
                val rate = (chart3!!.candleData.getDataSetByIndex(0).getEntryForXIndex(entry.xIndex).close - prevClose) / prevClose * 100
                tv_zhangfu?.text = String.format("%.2f", rate) + "%"

                if (rate >= 0) {
                    tv_zhangfu?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
                    tv_zhangfu_name?.setTextColor(resources.getColor(R.color.colorPrimaryRed))
                } else {
                    tv_zhangfu?.setTextColor(resources.getColor(R.color.stockDown))
                    tv_zhangfu_name?.setTextColor(resources.getColor(R.color.stockDown))
                }
            }
        }
    }

    /***
     * ---------------以下代码为线图的第三张图K线（第三张）-----------------------------------------------------------------------
     */
    fun initLineChart3() {

        // chart3 holds the daily candles. Its x labels are hidden, its left axis shows two
        // decimals and its legend is disabled, though a custom entry is still set on it.
        val tf = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        if (chart3 == null) return

        // no description text
        chart3.setDescription("")
        chart3.setNoDataTextDescription("")
        // enable touch gestures
        chart3.setDoubleTapToZoomEnabled(false)
        chart3.setDragEnabled(true)
        chart3.setPinchZoom(false)
        chart3.setScaleEnabled(false)

        chart3.setTouchEnabled(true)
        chart3.setDrawGridBackground(false)
        chart3.onChartGestureListener = this


        chart3.setDrawHighlightLable(true)
        chart3.setViewPortOffsets(resources.getDimension(R.dimen.chart_margin_left), 0f, 2f, 0f)
        // This listener is chart3's version of the selection listener: updateIndicator shows the
        // rate and colors it, and th_effect toggles as it does on the other charts.
        chart3.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                if (th_effect != null) {
                    updateIndicator(chart3, e)
                    th_effect?.visibility = View.GONE
                }
            }

            override fun onNothingSelected() {
                if (th_effect != null) {
                    th_effect?.visibility = View.VISIBLE
                }
            }
        })


        val xAxis = chart3.xAxis
        xAxis?.typeface = tf
        xAxis?.isDrawAxisLine = true
        xAxis?.isDrawZeroLine = false
        xAxis?.setDrawGridLines(false)
        xAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis?.axisLineColor = resources.getColor(R.color.colorGray)
        xAxis?.setDrawLabels(false)
        xAxis.setBorderLableFormat("2015/00/00")

        val leftAxis = chart3.axisLeft
        leftAxis.xOffset = 2f
        leftAxis.typeface = tf
        leftAxis.isDrawAxisLine = true
        leftAxis.isDrawZeroLine = false
        leftAxis.setDrawGridLines(true)
        leftAxis.showOnlyMinMax = false
        leftAxis.isShowMultiple = true //  设置以倍数来显示多少数值
        leftAxis.multipleValue = 1 // 指标的放大倍数
        leftAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis.axisLineColor = resources.getColor(R.color.colorGray)
        leftAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis.gridColor = resources.getColor(R.color.colorGray)
        leftAxis.position = YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = resources.getColor(R.color.colorGray)
        // chart3 uses 20 for its top and bottom space, unlike chart2's 0, so the candles are kept
        // off the plot edges.
        leftAxis.spaceTop = 20f
        leftAxis.spaceBottom = 20f
        leftAxis.setValueFormatter { value, axis -> String.format("%.2f", value) }

        val rightAxis = chart3.axisRight

        rightAxis.setDrawLabels(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        val labels = ArrayList<String>()
        val colors = ArrayList<Int>()

        val l = chart3.legend
        l?.isEnabled = false
        l?.textSize = getString(R.string.chart_text_size).toFloat()
        l?.textColor = resources.getColor(R.color.colorGray)
        l?.position = LegendPosition.LEFT_OF_CHART
        colors.add(-2)
        labels.add("行情K线")
        l?.setCustom(colors, labels)
        l?.formSize = 0.0f // 隐藏图例颜色
        l?.xOffset = 2f
        l?.yOffset = 0f // y轴的偏移。
    }

    // The candle data is rebuilt from the shared kDayBean, covering 30 points.
    // notifyDataSetChanged is called only when the parsed K-line list has entries, and invalidate
    // always runs.
    fun updatalineChart3(kDayBean: KLineBean?) {
        if(chart3 == null) return
        chart3.data = ChartUtil.createCandleDataWithEnd(activity, 30, kDayBean)
        if ((kDayBean?.kLine?.data?.size ?: 0) > 0) {
            chart3.notifyDataSetChanged()
        }
        chart3.invalidate()
    }

    override fun onChartGestureStart(chart: Chart<*>?, me: MotionEvent, lastPerformedGesture: ChartGesture) {

    }

    override fun onChartGestureEnd(chart: Chart<*>?, me: MotionEvent, lastPerformedGesture: ChartGesture) {
        // Each gesture end queues a highlight reset 3000 ms later, whatever the gesture was.
        hightLightHandler.postDelayed(hightLightRunnable, 3000)

        try {
            // After a drag or other non-tap gesture, chart2's parent may intercept touches again,
            // chart1's and chart3's parents may not, and th_effect is shown. After a single tap,
            // th_effect is hidden.
            if (lastPerformedGesture != ChartGesture.SINGLE_TAP) {
                chart2?.parent?.requestDisallowInterceptTouchEvent(false)
                chart1?.parent?.requestDisallowInterceptTouchEvent(true)
                chart3?.parent?.requestDisallowInterceptTouchEvent(true)
                th_effect?.visibility = View.VISIBLE
            } else {
                val me = chart1
                updateIndicator(me, entry)
                th_effect?.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // 模拟十字线跟随手势移动和点击
    override fun onChartLongPressed(chart: Chart<*>?, me: MotionEvent) {

        // The touch point's x and y are mapped to a highlight on each chart. Passing true lets
        // each chart's selection listener update its indicator text.
        val h = chart2.getHighlightByTouchPoint(me.x, me.y)
        chart2?.highlightValue(h, true)

        chart2?.parent?.requestDisallowInterceptTouchEvent(true)

        // chart1 is highlighted only while it is VISIBLE, which updateAccess allows only for VIP
        // users.
        if (chart1 != null && chart1.visibility == View.VISIBLE) {
            val h1 = chart1?.getHighlightByTouchPoint(me.x, me.y)
            chart1?.highlightValue(h1, true)
            chart1?.parent?.requestDisallowInterceptTouchEvent(true)
        }

        val h2 = chart3?.getHighlightByTouchPoint(me.x, me.y)
        chart3?.highlightValue(h2, true)
        chart3?.parent?.requestDisallowInterceptTouchEvent(true)

    }

    override fun onChartDoubleTapped(chart: Chart<*>?, me: MotionEvent) {

    }

    // A tap highlights the same point on every visible chart and stops each parent from
    // intercepting the touch. onChartGestureEnd then schedules the reset.
    override fun onChartSingleTapped(chart: Chart<*>?, me: MotionEvent) {
        if (chart1 != null && chart1.visibility == View.VISIBLE) {
            val h = chart1?.getHighlightByTouchPoint(me.x, me.y)
            chart1?.highlightValue(h, true)
            chart1?.parent?.requestDisallowInterceptTouchEvent(true)

        }

        if (chart2.visibility == View.VISIBLE) {
            val h = chart2.getHighlightByTouchPoint(me.x, me.y)
            chart2.highlightValue(h, true)
            chart2.parent.requestDisallowInterceptTouchEvent(true)
        }

        if (chart3 != null && chart3.visibility == View.VISIBLE) {
            val h = chart3?.getHighlightByTouchPoint(me.x, me.y)
            chart3?.highlightValue(h, true)
            chart3?.parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    override fun onChartFling(chart: Chart<*>?, me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {

    }

    override fun onChartScale(chart: Chart<*>?, me: MotionEvent, scaleX: Float, scaleY: Float) {

    }

    override fun onChartTranslate(chart: Chart<*>?, me: MotionEvent, dX: Float, dY: Float) {

    }

    // Handler() with no arguments binds to the Looper of the thread that creates the fragment.
    // hightLightRunnable runs on that thread.
    var hightLightHandler = Handler()
    var hightLightRunnable: Runnable = object : Runnable {
        override fun run() {
            hightLight(null)
        }

    } // 延迟隐藏十字线

    // The h parameter is ignored. All three highlights are cleared with listener callbacks
    // enabled, so each chart's selection listener can react to the cleared state.
    fun hightLight(h: Highlight?) {

        chart2.highlightValue(null, true)
        chart1?.highlightValue(null, true)
        chart3.highlightValue(null, true)
    }

    // VIP status is read again here and applied to the overlay. Only VIP users fire the effect
    // request. The L2 and K-line requests run for every user.
    fun doRequest() {

        val vip = Store.getStore().checkVip(baseActivity as Context)
        updateAccess(vip)
        if (vip) {

            // The effect request asks for 30 points for iCode. It is tied to the host activity,
            // which must be an RxAppCompatActivity or the cast fails. A non-null OK result redraws
            // chart1. Both error and completion post FINISH for the refresh cycle.
            SoguApi.getInstance()
                    .effect(
                            baseActivity as RxAppCompatActivity,
                            this,
                            NewLoginActivity::class.java, iCode, 30)
                    .subscribe({ o ->
                        if (o != null && o.isOk){

                            updateLineChart1(o)
                        }
                    }, { error ->
                        error.printStackTrace()
                        BusProvider.getInstance().post(RefreshEvent.FINISH)
                    }, {
                        BusProvider.getInstance().post(RefreshEvent.FINISH)
                    })

        }

        getLineChart2Data()
        getLineChart3Data()
    }

    // The left axis runs from 0 up to effect.max. The chart data is then rebuilt, and the legend
    // label comes from the candle set made by genCombinedData.
    private fun updateLineChart1(effect: Effect) {
        //设置effect图的属性
        val leftAxis = chart1?.axisLeft
        leftAxis?.axisMinValue = 0f
        leftAxis?.axisMaxValue = effect.max
        chart1?.data = genCombinedData(effect)
        updateBarLable(chart1, chart1?.candleData)

        chart1?.invalidate()

    }

    // This requests 30 daily K-lines for the code without its ".stk" suffix. A parse failure is
    // caught and printed, and the chart is left unchanged. On success, chart3 is redrawn inside
    // uiThread.
    private fun getLineChart3Data() {
        executeThread(CusApi.service.kline1(iCode.replace(".stk", ""), "1day", -30, 30, 1), {
            onNext { json ->
                json?.let {
                    try {
                        kDayBean.parseKLine(json.toString())
                        uiThread {
                            updatalineChart3(kDayBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        })
    }

    // This works like getLineChart3Data but calls l2stat2. The response is parsed into the shared
    // l2StatBean, and chart2 is redrawn inside uiThread.
    private fun getLineChart2Data() {
        executeThread(CusApi.service.l2stat2(iCode.replace(".stk", ""), -30, 30), {
            onNext { json ->
                json?.let {
                    try {
                        l2StatBean.parseL2Stat(json.toString())
                        uiThread {
                            updatalineChart2(l2StatBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        })
    }

    // Every resume sets the overlay from VIP status and reloads all three charts. doRequest then
    // reads VIP status again.
    override fun onResume() {
        super.onResume()
        val vip = Store.getStore().checkVip(baseActivity as Context)
        updateAccess(vip)
        doRequest()
    }


    /**
     * EventBus接受的事件
     * @param event
     */
    @org.greenrobot.eventbus.Subscribe
    fun onRefreshEvent(event: RefreshEvent?) {
        // Only REFRESH starts work. A null event and every other RefreshEvent value are ignored.
        event?.let {
            when (it) {
                RefreshEvent.REFRESH -> {
                    // START is posted before the reload. FINISH comes from the effect request's
                    // error or completion callback, or right away when that request is skipped.
                    BusProvider.getInstance().post(RefreshEvent.START)
                    doRequest()
                    if (!Store.getStore().checkVip(baseActivity as Context)) {
                        BusProvider.getInstance().post(RefreshEvent.FINISH)
                    }
                }
                else -> {
                }
            }
        }
    }
}
