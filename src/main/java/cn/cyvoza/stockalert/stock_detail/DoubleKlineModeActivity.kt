/*
 * Shows two stock codes, obj1 and obj2, as stacked candle-and-moving-average charts, each with a
 * per-bar detail row and a quote header, sharing one period picker and one chart-type picker.
 * onCreate reads both codes from the intent. initView then sets up and draws both CombinedCharts,
 * initData loads the MA settings and sends the quote and chart requests, and bindListener wires
 * the buttons. Quote rows arrive as EventBus WsEvent messages on a background thread, are matched
 * by qid and passed to setQuoteData on the UI thread. When compareChartData finds equal time
 * ranges and bar counts, it binds the charts together, and isLinkedChart makes the zoom and pan
 * buttons move both charts.
 */
package cn.cyvoza.stockalert.stock_detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.DoubleModeBean
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.imitatepositions.ImitateStockSearchActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseActivity
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import kotlinx.android.synthetic.main.activity_double_mode.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivityForResult

import skin.support.content.res.SkinCompatResources

/**
 * Implements OnChartGestureListener for both charts, because initKline registers this activity on
 * each one. Implements View.OnClickListener for the ten zoom, pan and line-toggle buttons set up
 * in bindListener.
 */
class DoubleKlineModeActivity : BaseActivity(), OnChartGestureListener, View.OnClickListener {


    /**
     * Holds the day/night flag read from XmlDb under "isDay", defaulting to true. Only the status
     * bar colour set in onCreate depends on it.
     */
    private var isDay: Boolean = true

    /**
     * Issues query ids keyed by strings such as "quote" + objs. The same key is used to request,
     * cancel and match quote replies in onEvent.
     */
    var qidHelper = QidHelper(TAG)
    /**
     * Holds the position picked in the chart-type popup. It is passed to
     * ChartUtil.createCombinedData each time a chart is rebuilt.
     */
    private var klineType = 0
    private var obj1 = ""
    private var obj2 = ""
    /**
     * Holds both codes joined as "obj1,obj2". It must be rebuilt whenever either code changes,
     * since the quote request and the qid key are both built from it.
     */
    private var objs = ""
    private var pop: PopupWindow? = null
    /**
     * currentModPos and currentPeriodPos record the popup rows now selected. The default period
     * position 5 matches the default period "1day" in the when mapping inside showDateModePup.
     */
    private var currentModPos = 0
    private var currentPeriodPos = 5
    /**
     * Becomes true only when compareChartData finds both charts cover the same range. onClick
     * reads it to decide whether a zoom or pan on one chart is repeated on the other.
     */
    private var isLinkedChart = false
    /**
     * Holds the time of the last single tap in milliseconds. onChartSingleTapped uses it to ignore
     * a tap that comes within 100 ms of the previous one.
     */
    private var singleTappedTime = 0L


    /**
     * The steps run in a fixed order: objs must be built before initData, because requestQuoteData
     * uses it. Bus registration comes before any request is sent, so WsEvent replies are not
     * missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_double_mode)
        BusProvider.getInstance().register(this)
        isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        }
        val intent = intent
        if (intent != null) {
            obj1 = intent.getStringExtra("obj1")
            obj2 = intent.getStringExtra("obj2")
        }
        objs = obj1 + "," + obj2
        // Runs before initData, so both charts are configured and drawn once with the still-empty
        // beans before any data arrives.
        initView()
        initData()
        bindListener()
    }

    /**
     * Both date and mode labels start unselected. bindListener later marks one of them selected
     * whenever its popup is opened.
     */
    private fun initView() {
        tv_title.setText(R.string.double_mode)
        tv_date.isSelected = false
        tv_mode.isSelected = false
        initKline(kline_chart1)
        initKline(kline_chart2)
        updateKline1Data()
        updateKline2Data()
    }

    /**
     * Holds the MA line settings loaded in initData. setMaValue, setMaEnable and
     * updateIndicator1/2 all index it at 0..5, so they rely on the stored configuration having at
     * least six entries.
     */
    private
    var maArray = arrayOf<MAConfig>()
    /**
     * Holds the split setting, whose value is passed as the last argument of every kline and MA
     * request.
     */
    private var splitConfig = MAConfig(true, 1)
    /**
     * maArray and splitConfig must be loaded before setMaValue, setMaEnable and requestData,
     * because all three read them. setMaValue(0f) fills the MA labels with zeros until real values
     * arrive.
     */
    private fun initData() {

        maArray = Store.getStore().ma(this)
        splitConfig = Store.getStore().splite(this)

        requestQuoteData()
        setMaValue(0f)
        setMaEnable()
        requestData()
    }

    /**
     * Builds the MA parameter string with a 1-based key for each entry in maArray. For example,
     * values 5, 10 and 20 give "P1=5,P2=10,P3=20". An empty array gives an empty string. It is
     * called again after every period, chart-type or code change.
     */
    private fun requestData() {
        val sb = StringBuffer()
        val length = maArray.size
        for (i in 0 until length) {
            val mAConfig = maArray[i]
            if (i != 0) {
                sb.append(",")
            }
            sb.append("P" + (i + 1) + "=" + mAConfig.value)

        }
        doRequest(sb.toString())

    }

    /**
     * Holds the period string sent with every chart request. It is changed only by the period
     * popup, which maps row positions 0..7 to the strings listed there.
     */
    private var period = "1day"
    /**
     * Starts the MA requests for both codes and one kline request for obj1. The replies go to
     * separate subscriber objects, so they may arrive in any order.
     */
    private fun doRequest(ma: String) {
        getMaData1(ma)
        getMaData2(ma)
        compareChart()
    }

    /**
     * Sends the same kline request as getKlineData1, but hands the reply to CompareChartSubscriber
     * instead.
     */
    private fun compareChart() {
        executeThread(CusApi.service.kline1(obj1, period, -161, 161, splitConfig.value), CompareChartSubscriber(this))
    }

    private fun getMaData1(ma: String) {
        executeThread(CusApi.service.getMaData(obj1, -161, 161, period, ma, splitConfig.value), MaData1Subscriber(this))
    }

    private fun getMaData2(ma: String) {
        executeThread(CusApi.service.getMaData(obj2, -161, 161, period, ma, splitConfig.value), MaData2Subscriber(this))
    }

    /**
     * getKlineData1, getKlineData2 and getKline2 all send the same request shape as compareChart,
     * each with its own subscriber. Only the code and the subscriber differ.
     */
    fun getKlineData1() {
        executeThread(CusApi.service.kline1(obj1, period, -161, 161, splitConfig.value), KlineData1Subscriber(this))
    }

    fun getKlineData2() {
        executeThread(CusApi.service.kline1(obj2, period, -161, 161, splitConfig.value), KlineData2Subscriber(this))
    }

    /**
     * These four beans are built once and kept for the life of the activity. The update methods
     * and the chart builders read them, so the replies must fill them in place rather than replace
     * them.
     */
    internal val maBean1 = Indicator()
    internal val kLineBean1 = KLineBean()
    internal val maBean2 = Indicator()
    internal val kLineBean2 = KLineBean()
    /**
     * Posts the delayed highlight clear on the main thread, because the Handler is created while
     * the activity is being constructed.
     */
    internal var hightLightHandler = Handler()
    /**
     * Clears the highlight on both charts when it runs. Any exception is printed and swallowed, so
     * a chart in a bad state cannot crash the main loop.
     */
    internal var hightLightRunnable = object : Runnable {
        override fun run() {
            try {
                hightLight(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    /**
     * Holds the current highlight state. It is flipped by single taps in hightLight(me, type, h)
     * and forced to true or false by hightLight(h).
     */
    internal var isHightLight = false
    /**
     * The chart-1 range fields start at 0 and the chart-2 fields start at -1. compareChartData
     * therefore finds them unequal, and leaves the charts unlinked, until both sets have been
     * assigned.
     */
    internal var startTime1 = 0L
    internal var endTime1 = 0L
    internal var chartCount1 = 0

    /**
     * Applies the same settings to both charts. Drag and tap-highlighting are turned off, so
     * panning goes through the arrow buttons and highlighting goes through the gesture callbacks
     * below. Only X scaling is allowed. The chart parameter is nullable, but the axis steps use
     * !!, so a null chart fails there.
     */
    private fun initKline(lineChart: CombinedChart?) {
        val font = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        lineChart?.description = ""
        lineChart?.setNoDataTextDescription("")
        lineChart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        lineChart?.isDoubleTapToZoomEnabled = false
        lineChart?.isDragEnabled = false
        lineChart?.setPinchZoom(true)
        lineChart?.isScaleEnabled = true
        lineChart?.isScaleXEnabled = true
        lineChart?.isScaleYEnabled = false
        lineChart?.scaleMode = Chart.ScaleMode.right
        lineChart?.isHighlightPerTapEnabled = false
        lineChart?.setDragDecelerationEnabled(false)
        lineChart?.setMinOffset(0f)
        // Sets a 1x to 3x zoom range at first. updateKline1Data and updateKline2Data later replace
        // it with a range sized to the number of bars loaded.
        lineChart?.getViewPortHandler()?.setMinMaxScaleX(1f, 3.0f)
        lineChart?.setDrawGridBackground(false)
        lineChart?.setAutoScaleMinMaxEnabled(true)
        lineChart?.setDrawHighlightLable(true)
        // The listener works out which panel it belongs to by comparing object identity with
        // kline_chart1. onNothingSelected calls updateIndicator1/2 with no argument, so the row
        // falls back to the last bar before it is hidden.
        lineChart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                if (lineChart === kline_chart1) {
                    updateIndicator1(h.xIndex)
                    llKlineTimeData1.setVisible(true)
                } else {
                    updateIndicator2(h.xIndex)
                    llKlineTimeData2.setVisible(true)
                }
            }

            override fun onNothingSelected() {
                if (lineChart === kline_chart1) {
                    updateIndicator1()
                    llKlineTimeData1.setVisible(false)
                } else {
                    updateIndicator2()
                    llKlineTimeData2.setVisible(false)
                }
            }
        })
        // Candles are drawn first and the MA lines second, so the lines stay visible on top of the
        // candles.
        lineChart?.drawOrder = arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE)
        lineChart?.setOnChartGestureListener(this)
        val xAxis = lineChart?.xAxis
        xAxis!!.setTypeface(font)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
        xAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis.textColor = resources.getColor(R.color.colorGray)
        xAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        xAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        xAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setDrawBorderLable(true)
        xAxis.setBorderLableFormat("20150000")

        val leftYAxis = lineChart?.axisLeft
        leftYAxis!!.setXOffset(2F)
        leftYAxis.setTypeface(font)
        leftYAxis.setDrawAxisLine(true)
        leftYAxis.setDrawZeroLine(false)
        leftYAxis.setDrawGridLines(true)
        leftYAxis.setShowOnlyMinMax(true)
        leftYAxis.enableGridDashedLine(10f, 10f, 0f)
        leftYAxis.setShowMultiple(true)
        leftYAxis.setMultipleValue(3)
        leftYAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftYAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        leftYAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftYAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        leftYAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftYAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        leftYAxis.valueFormatter = KlineLeftAxisFormatter(lineChart)
        leftYAxis.textColor = resources.getColor(R.color.colorTextGrey)
        leftYAxis.setBorderLableFormat("00000000")
        leftYAxis.spaceTop = 0F
        leftYAxis.spaceBottom = 0F

        val rightYAxis = lineChart?.axisRight
        rightYAxis!!.setXOffset(2f)
        rightYAxis.setTypeface(font)
        rightYAxis.setDrawAxisLine(true)
        rightYAxis.setDrawZeroLine(false)
        rightYAxis.setDrawGridLines(true)
        rightYAxis.setShowOnlyMinMax(true)
        rightYAxis.enableGridDashedLine(10f, 10f, 0f)
        rightYAxis.setShowMultiple(true)
        rightYAxis.setMultipleValue(3)
        rightYAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        rightYAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        rightYAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        rightYAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        rightYAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        rightYAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        rightYAxis.valueFormatter = KlineRightAxisFormatter(lineChart)
        // The right axis keeps its formatter, line and grid settings, but its labels use a
        // transparent colour, so only the left axis labels can be seen.
        rightYAxis.textColor = resources.getColor(R.color.transparent)
        rightYAxis.setBorderLableFormat("00000000")
        rightYAxis.spaceTop = 0F
        rightYAxis.spaceBottom = 0F
        lineChart?.legend?.setEnabled(false)
    }

    /**
     * Fills chart 1's MA labels and detail row for bar k, which defaults to the last bar. An empty
     * bar list gives k = -1 and returns at once. The MA labels are set only when the indicator
     * holds more than k rows, and each row is read at indices 0..5, matched to maArray 0..5.
     */
    private fun updateIndicator1(k: Int = kLineBean1.kLine.data.size - 1) {
        val kLine: KLine.KLineData?
        if (k < 0) {
            return
        }

        if (maBean1.getData() != null && maBean1.getData().repDataZhiBiaoShuChu != null && maBean1.getData().repDataZhiBiaoShuChu.size > 0 && maBean1.getData().repDataZhiBiaoShuChu.get(0) != null && maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu() != null && maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu().size > k) {
            val ma5 = maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(0)
            val ma10 = maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(1)
            val ma20 = maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(2)
            val ma30 = maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(3)
            val ma60 = maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(4)
            val ma90 = maBean1.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(5)
            tv_ma5?.setText(String.format("MA%d:%.2f", maArray[0].value, ma5))
            tv_ma10?.setText(String.format("MA%d:%.2f", maArray[1].value, ma10))
            tv_ma20?.setText(String.format("MA%d:%.2f", maArray[2].value, ma20))
            tv_ma30?.setText(String.format("MA%d:%.2f", maArray[3].value, ma30))
            tv_ma60?.setText(String.format("MA%d:%.2f", maArray[4].value, ma60))
            tv_ma90?.setText(String.format("MA%d:%.2f", maArray[5].value, ma90))
        }

        // Stops if the bars are absent or k is out of range. In that case any MA labels already
        // set by the block above stay as they are.
        if (kLineBean1.kLine == null || kLineBean1.kLine.data == null || k >= kLineBean1.kLine.data.size) {
            return
        }
        kLine = kLineBean1.kLine.data.get(k)
        // The reference price is the previous bar's shouPanJia. For the first bar there is no
        // previous bar, so that bar's own kaiPanJia is used instead.
        val preClosePrice: Float?
        if (k > 0) {
            preClosePrice = kLineBean1.kLine.data.get(k - 1).shouPanJia
        } else {
            preClosePrice = kLine.kaiPanJia
        }
        // A reference price of zero is replaced by 1 so the percentage below never divides by
        // zero. For example, a reference of 10.0 and a shouPanJia of 10.5 give zd 0.5 and zf 5.0.
        val zs = if (preClosePrice == 0f) 1f else preClosePrice!!.toFloat()
        val kai = kLine.kaiPanJia.toFloat()
        val shou = kLine.shouPanJia.toFloat()
        val gao = kLine.zuiGaoJia.toFloat()
        val di = kLine.zuiDiJia.toFloat()
        val zd = shou - zs
        val zf = zd * 100 / zs
        val cjs = kLine.chengJiaoE
        updateTopDetailData1(kai, shou, zd, gao, di, zs, zf, cjs)
    }

    /**
     * The reference price zs decides the colour of each price via StockUtil.setColorText. The zd
     * argument is accepted but not used here.
     */
    private fun updateTopDetailData1(kai: Float, shou: Float, zd: Float, gao: Float, di: Float, zs: Float, zhangFu: Float, chengJiaoE: Long) {
        StockUtil.setColorText(tvKTimeStartPrice1, kai, zs, 0)      //开盘价
        StockUtil.setColorText(tvKTimeEndPrice1, shou, zs, 0)     //收盘价
        StockUtil.setColorText(tvKTimeMaxPrice1, gao, zs, 0)      //最高价
        StockUtil.setColorText(tvKTimeMinPrice1, di, zs, 0)       //最低价
        StockUtil.setZhangfuText(tvKTimeRise1, zhangFu)       //涨幅
        StockUtil.setChengJiaoEText(tvKAmount1, chengJiaoE)        //成交额
    }

    /**
     * Mirrors updateIndicator1 for chart 2, reading maBean2 and kLineBean2 and writing to the
     * labels with the "2" suffix. It applies the same range checks and the same zero-price guard.
     */
    private fun updateIndicator2(k: Int = kLineBean2.kLine.data.size - 1) {
        val kLine: KLine.KLineData?


        if (k < 0) {
            return
        }
        if (maBean2.getData() != null && maBean2.getData().repDataZhiBiaoShuChu != null && maBean2.getData().repDataZhiBiaoShuChu.size > 0 && maBean2.getData().repDataZhiBiaoShuChu.get(0) != null && maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu() != null && maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu().size > k) {
            val ma5 = maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(0)
            val ma10 = maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(1)
            val ma20 = maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(2)
            val ma30 = maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(3)
            val ma60 = maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(4)
            val ma90 = maBean2.getData().repDataZhiBiaoShuChu.get(0).getShuJu().get(k).getJieGuo().get(5)

            tv_ma52?.setText(String.format("MA%d:%.2f", maArray[0].value, ma5))
            tv_ma102?.setText(String.format("MA%d:%.2f", maArray[1].value, ma10))
            tv_ma202?.setText(String.format("MA%d:%.2f", maArray[2].value, ma20))
            tv_ma302?.setText(String.format("MA%d:%.2f", maArray[3].value, ma30))
            tv_ma602?.setText(String.format("MA%d:%.2f", maArray[4].value, ma60))
            tv_ma902?.setText(String.format("MA%d:%.2f", maArray[5].value, ma90))

        }
        if (kLineBean2.kLine == null || kLineBean2.kLine.data == null || k >= kLineBean2.kLine.data.size) {
            return
        }
        kLine = kLineBean2.kLine.data.get(k)
        val preClosePrice: Float?
        if (k > 0) {
            preClosePrice = kLineBean2.kLine.data.get(k - 1).shouPanJia
        } else {
            preClosePrice = kLine.kaiPanJia
        }
        val zs = if (preClosePrice == 0f) 1f else preClosePrice!!.toFloat()
        val kai = kLine.kaiPanJia.toFloat()
        val shou = kLine.shouPanJia.toFloat()
        val gao = kLine.zuiGaoJia.toFloat()
        val di = kLine.zuiDiJia.toFloat()
        val zd = shou - zs
        val zf = zd * 100 / zs
        val cjs = kLine.chengJiaoE
        updateTopDetailData2(kai, shou, zd, gao, di, zs, zf, cjs)
    }

    /**
     * Mirrors updateTopDetailData1 for chart 2's detail row.
     */
    private fun updateTopDetailData2(kai: Float, shou: Float, zd: Float, gao: Float, di: Float, zs: Float, zhangFu: Float, chengJiaoE: Long) {
        StockUtil.setColorText(tvKTimeStartPrice2, kai, zs, 0)      //开盘价
        StockUtil.setColorText(tvKTimeEndPrice2, shou, zs, 0)     //收盘价
        StockUtil.setColorText(tvKTimeMaxPrice2, gao, zs, 0)      //最高价
        StockUtil.setColorText(tvKTimeMinPrice2, di, zs, 0)       //最低价
        StockUtil.setZhangfuText(tvKTimeRise2, zhangFu)       //涨幅
        StockUtil.setChengJiaoEText(tvKAmount2, chengJiaoE)        //成交额
    }

    internal var startTime2: Long = -1
    internal var endTime2: Long = -1
    internal var chartCount2 = -1
     /**
      * Sends the obj2 kline request again, with the reply handled by Kline2Subscriber.
      */
     fun getKline2() {
        executeThread(CusApi.service.kline1(obj2, period, -161, 161, splitConfig.value), Kline2Subscriber(this))
    }

    /**
     * Links the charts only when start time, end time and bar count all match. Each chart is then
     * bound to the other, and isLinkedChart lets the button handlers apply the same zoom or pan to
     * both. Any mismatch removes both bindings.
     */
    fun compareChartData() {
        if (startTime1 == startTime2 && endTime1 == endTime2 && chartCount1 == chartCount2) {
            kline_chart1.setBinderChar(kline_chart2)
            kline_chart2.setBinderChar(kline_chart1)
            isLinkedChart = true

        } else {
            kline_chart1.cancelBinderChar()
            kline_chart2.cancelBinderChar()
            isLinkedChart = false
        }
    }

     /**
      * Rebuilds chart 1 from kLineBean1 and maBean1. It first replaces the dashed red limit line
      * with one at the last bar's shouPanJia. Old lines are removed first so repeated updates do
      * not stack them. When there are no bars the old line is left in place.
      */
     fun updateKline1Data() {
        val leftAxis1 = kline_chart1?.axisLeft
        if (kLineBean1.kLine != null && kLineBean1.kLine.data != null && kLineBean1.kLine.data.size > 0) {
            leftAxis1?.removeAllLimitLines()
            val line1 = LimitLine(kLineBean1.kLine.data.get(kLineBean1.kLine.data.size - 1).shouPanJia)
            line1.lineWidth = 1.5f
            line1.lineColor = SkinCompatResources.getColor(this@DoubleKlineModeActivity, R.color.colorPrimaryRed)
            line1.enableDashedLine(10f, 10f, 0f)
            leftAxis1?.addLimitLine(line1)

        }
        // Rebuilds the data from the current beans and klineType on every call, so a chart-type
        // change shows once this runs again.
        kline_chart1?.data = ChartUtil.createCombinedData(this@DoubleKlineModeActivity, kLineBean1, maBean1, klineType)

        // Makes the zoom range depend on how many bars are loaded, then zooms to the maximum. For
        // example, 161 bars give scaleX 161/160 = 1.006, a range of 1.006 to 3.02, and about 53
        // bars visible at the start.
        if (kLineBean1.kLine != null) {
            val size = kLineBean1.kLine.data.size.toFloat()
            val scaleX = size / 160.0f
            kline_chart1?.viewPortHandler?.setMinMaxScaleX(scaleX, scaleX * 3)
            scale(kline_chart1, 3 * scaleX, 1.0f)
        }
        kline_chart1?.postInvalidate()
    }

     /**
      * Mirrors updateKline1Data for chart 2, using kLineBean2, maBean2 and the same limit line and
      * zoom rules.
      */
     fun updateKline2Data() {
        val leftAxis2 = kline_chart2?.getAxisLeft()
        if (kLineBean2.kLine != null && kLineBean2.kLine.data != null && kLineBean2.kLine.data.size > 0) {
            leftAxis2?.removeAllLimitLines()
            val line2 = LimitLine(kLineBean2.kLine.data.get(kLineBean2.kLine.data.size - 1).shouPanJia)
            line2.lineWidth = 1.5f
            line2.lineColor = SkinCompatResources.getColor(this@DoubleKlineModeActivity, R.color.colorPrimaryRed)
            line2.enableDashedLine(10f, 10f, 0f)
            leftAxis2?.addLimitLine(line2)
        }
        kline_chart2?.data = ChartUtil.createCombinedData(this@DoubleKlineModeActivity, kLineBean2, maBean2, klineType)
        if (kLineBean2.kLine != null) {
            val size = kLineBean2.kLine.data.size.toFloat()
            val scaleX = size / 160.0f
            kline_chart2?.viewPortHandler?.setMinMaxScaleX(scaleX, scaleX * 3)
            this@DoubleKlineModeActivity.scale(kline_chart2, 3 * scaleX, 1.0f)
        }
        kline_chart2?.postInvalidate()
    }

    /**
     * Sets an absolute zoom about the content area's top-right corner, unlike the relative zoom()
     * used by the buttons. refresh applies the new matrix to the chart. calculateOffsets and
     * postInvalidate then redraw it with the new viewport.
     */
    fun scale(chartBase: BarLineChartBase<*>, scaleX: Float, scaleY: Float) {
        val matrix = chartBase.viewPortHandler.setZoom(scaleX, scaleY, chartBase.contentRect.right, chartBase.contentRect.top)
        chartBase.viewPortHandler.refresh(matrix, chartBase, false)
        chartBase.calculateOffsets()
        chartBase.postInvalidate()
    }


    /**
     * Writes the same value into all twelve MA labels, six per chart, each labelled with its
     * configured period from maArray.
     */
    private fun setMaValue(value: Float) {
        tv_ma5?.setText(String.format("MA%d:%.2f", maArray[0].value, value))
        tv_ma10?.setText(String.format("MA%d:%.2f", maArray[1].value, value))
        tv_ma20?.setText(String.format("MA%d:%.2f", maArray[2].value, value))
        tv_ma30?.setText(String.format("MA%d:%.2f", maArray[3].value, value))
        tv_ma60?.setText(String.format("MA%d:%.2f", maArray[4].value, value))
        tv_ma90?.setText(String.format("MA%d:%.2f", maArray[5].value, value))
        tv_ma52?.setText(String.format("MA%d:%.2f", maArray[0].value, value))
        tv_ma102?.setText(String.format("MA%d:%.2f", maArray[1].value, value))
        tv_ma202?.setText(String.format("MA%d:%.2f", maArray[2].value, value))
        tv_ma302?.setText(String.format("MA%d:%.2f", maArray[3].value, value))
        tv_ma602?.setText(String.format("MA%d:%.2f", maArray[4].value, value))
        tv_ma902?.setText(String.format("MA%d:%.2f", maArray[5].value, value))

    }

    /**
     * First hides all twelve MA labels, then shows the ones whose maArray entry is enabled. The
     * same entry controls both charts, so both charts always show the same set of MA labels.
     */
    private fun setMaEnable() {

        tv_ma5?.visibility = View.GONE
        tv_ma10?.visibility = View.GONE
        tv_ma20?.visibility = View.GONE
        tv_ma30?.visibility = View.GONE
        tv_ma60?.visibility = View.GONE
        tv_ma90?.visibility = View.GONE
        if (maArray[0].isEnable) {
            tv_ma5?.visibility = View.VISIBLE
        }
        if (maArray[1].isEnable) {
            tv_ma10?.visibility = View.VISIBLE
        }
        if (maArray[2].isEnable) {
            tv_ma20?.visibility = View.VISIBLE
        }
        if (maArray[3].isEnable) {
            tv_ma30?.visibility = View.VISIBLE
        }
        if (maArray[4].isEnable) {
            tv_ma60?.visibility = View.VISIBLE
        }
        if (maArray[5].isEnable) {
            tv_ma90?.visibility = View.VISIBLE
        }

        tv_ma52?.visibility = View.GONE
        tv_ma102?.visibility = View.GONE
        tv_ma202?.visibility = View.GONE
        tv_ma302?.visibility = View.GONE
        tv_ma602?.visibility = View.GONE
        tv_ma902?.visibility = View.GONE
        if (maArray[0].isEnable) {
            tv_ma52?.visibility = View.VISIBLE
        }
        if (maArray[1].isEnable) {
            tv_ma102?.visibility = View.VISIBLE
        }
        if (maArray[2].isEnable) {
            tv_ma202?.visibility = View.VISIBLE
        }
        if (maArray[3].isEnable) {
            tv_ma302?.visibility = View.VISIBLE
        }
        if (maArray[4].isEnable) {
            tv_ma602?.visibility = View.VISIBLE
        }
        if (maArray[5].isEnable) {
            tv_ma902?.visibility = View.VISIBLE
        }
    }

    /**
     * Cancels any request under the quote qid, then sends a quote request for both codes under
     * that same qid. The qid string is built from the current objs, so onEvent matches replies for
     * the pair now shown.
     */
    private fun requestQuoteData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote" + objs))
        DzhConsts.quoteStockRow(objs, 1, qidHelper.getQid("quote" + objs))
    }

    /**
     * Each edit icon records in editMode which code to replace before opening the search screen.
     * onActivityResult reads editMode to decide whether obj1 or obj2 gets the returned code.
     */
    private fun bindListener() {
        img_back?.clickWithTrigger { onBackPressed() }
        iv_edit?.clickWithTrigger {
            editMode = 0
            startActivityForResult<ImitateStockSearchActivity>(REQUESTCODE, "currentCode" to objs, "type" to 2)
        }
        iv_edit2?.clickWithTrigger {
            editMode = 1
            startActivityForResult<ImitateStockSearchActivity>(REQUESTCODE, "currentCode" to objs, "type" to 2)
        }

        // Opening a popup marks its own label as selected and unmarks the other one.
        // showDateModePup's type 1 is the period list and type 2 is the chart-type list.
        tv_date?.clickWithTrigger {
            tv_date.setSelected(true)
            tv_mode.setSelected(false)
            showDateModePup(1, tv_date)
        }
        tv_mode?.clickWithTrigger {
            tv_date.setSelected(false)
            tv_mode.setSelected(true)
            showDateModePup(2, tv_mode)
        }

        // The chart buttons are routed to onClick and told apart there by view id.
        iv_line1?.setOnClickListener(this)
        iv_scales1?.setOnClickListener(this)
        iv_scaleb1?.setOnClickListener(this)
        iv_tran_left1?.setOnClickListener(this)
        iv_tran_right1?.setOnClickListener(this)

        iv_line2?.setOnClickListener(this)
        iv_scales2?.setOnClickListener(this)
        iv_scaleb2?.setOnClickListener(this)
        iv_tran_left2?.setOnClickListener(this)
        iv_tran_right2?.setOnClickListener(this)



    }

    /**
     * 显示日期/模式弹框
     */
    private fun showDateModePup(type: Int, view: TextView) {
        // Any popup already showing is dismissed first, so only one popup is ever open.
        if (pop != null && pop!!.isShowing) {
            pop!!.dismiss()
        }
        val periodArray = resources.getStringArray(R.array.double_date_name)
        val klineArray = resources.getStringArray(R.array.kline_type)
        val pupView = View.inflate(this, R.layout.pop_double_date, null)
        val rv = pupView.findViewById(R.id.recycler_double) as RecyclerView
        val adapter = DateModeAdapter()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        val dateList = ArrayList<DoubleModeBean>()
        dateList.clear()
        // Builds the rows for the popup. The selected row is red and the others are white. The
        // last row has no divider. For example, with eight periods and currentPeriodPos 5, row 5
        // is red with a divider and row 7 is white without one.
        if (type == 1) {//日期
            var selectedPos = -1
            for (i in periodArray) {
                selectedPos++
                var mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.white_ff), true)
                if (selectedPos == currentPeriodPos) {
                    if (currentPeriodPos == periodArray.size - 1) {
                        mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.colorPrimaryRed), false)
                    } else {
                        mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.colorPrimaryRed), true)
                    }
                } else if (selectedPos == periodArray.size - 1) {
                    mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.white_ff), false)
                }
                dateList.add(mode)
            }
        } else {//K线类型
            var selectedPos = -1
            for (i in klineArray) {
                selectedPos++
                var mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.white_ff), true)
                if (selectedPos == currentModPos) {
                    if (currentModPos == klineArray.size - 1) {
                        mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.colorPrimaryRed), false)
                    } else {
                        mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.colorPrimaryRed), true)
                    }
                } else if (selectedPos == klineArray.size - 1) {
                    mode = DoubleModeBean(i, ContextCompat.getColor(this, R.color.white_ff), false)
                }
                dateList.add(mode)
            }
        }
        adapter.data.clear()
        adapter.data.addAll(dateList)
        adapter.notifyDataSetChanged()
        // The window is focusable and closes on an outside touch. A BitmapDrawable with a null
        // bitmap is set as the background, because PopupWindow on older Android versions needs a
        // background for outside-touch dismissal to work.
        pop = PopupWindow(pupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        pop?.setTouchable(true)
        pop?.isFocusable = true
        pop?.setOutsideTouchable(true)
        pop?.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val y = location[1]
        // The period popup is anchored at the start edge and the type popup at the end edge. Both
        // are placed a fixed dp distance above the label that was tapped: 415 dp for periods and
        // 315 dp for types.
        if (type == 1) {
            pop?.showAtLocation(view, Gravity.START or Gravity.TOP, DisplayUtils.dip2px(30f), y - DisplayUtils.dip2px(415f))
        } else {
            pop?.showAtLocation(view, Gravity.END or Gravity.TOP, DisplayUtils.dip2px(30f), y - DisplayUtils.dip2px(315f))
        }
        // Tapping the row that is already selected does nothing, and the popup stays open. Any
        // other row updates the stored position and the label, then calls requestData. The quote
        // request is not sent again.
        adapter.setOnItemClickListener { _, _, position ->
            val beanTemp = adapter.data.get(position)
            if (type == 1) {//日期
                if (position != currentPeriodPos) {
                    currentPeriodPos = position
                    if (pop != null && pop?.isShowing!!) {
                        pop?.dismiss()
                    }
                    tv_date.setText(beanTemp.name)
                    // Resets to "1day" before the when, so any position past 7 falls back to the
                    // daily period.
                    period = "1day"
                    when (position) {
                        0 -> period = "1min"
                        1 -> period = "5min"
                        2 -> period = "15min"
                        3 -> period = "30min"
                        4 -> period = "60min"
                        5 -> period = "1day"
                        6 -> period = "week"
                        7 -> period = "month"
                    }
                    requestData()
                }
            } else {//K线类型
                if (position != currentModPos) {
                    currentModPos = position
                    if (pop != null && pop?.isShowing!!) {
                        pop?.dismiss()
                    }
                    tv_mode.setText(beanTemp.name)
                    // The chart type is the row position itself. It takes effect when
                    // updateKline1Data and updateKline2Data rebuild the charts with it.
                    klineType = position
                    requestData()
                }
            }
        }
    }

    /**
     * Binds each DoubleModeBean row: its name, its colour (resId) and whether it shows a divider.
     * Each row's width is (screen width − 55dp)/2 − 20dp. For example, a 1080 px screen at density
     * 3 gives (1080 − 165)/2 − 60 = 397 px.
     */
    inner class DateModeAdapter : BaseQuickAdapter<DoubleModeBean, BaseViewHolder>(R.layout.layout_double_item) {
        override fun convert(helper: BaseViewHolder, item: DoubleModeBean) {
            helper.setText(R.id.tv_content, item.name)
            helper.setTextColor(R.id.tv_content, item.resId)
            helper.setVisible(R.id.view_devider, item.isShowDevider)
            val contentView = helper.itemView
            val mLayoutParmas = contentView.layoutParams
            mLayoutParmas.width = (DisplayUtils.getScreenWidth(this@DoubleKlineModeActivity) - DisplayUtils.dip2px(55f)) / 2-DisplayUtils.dip2px(20f)
            contentView.layoutParams = mLayoutParmas
        }
    }

    /**
     * Set by the edit icons, read in onActivityResult: 0 means replace obj1, 1 means replace obj2.
     */
    private var editMode = 0
    /**
     * EventBus delivers these events on a background thread, so view updates are passed to
     * uiThread rather than done here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // On CONNECTED2, the detail request for both codes is re-issued under the same qid,
            // replacing any request already registered under it.
            DzhClient.CONNECTED2 -> {
                if ("" != objs) {
                    DzhConsts.dzh_cancel2(qidHelper.getQid("quote" + objs))
                    DzhConsts.dzh_stkdata_detail2(objs, 1, qidHelper.getQid("quote" + objs))
                }
            }

            // Parses each message twice. The first pass reads only the error and qid fields. The
            // full StkDataDetail is parsed only for a successful reply to the current quote qid.
            // Parse failures are printed and dropped, so a bad message never reaches the UI.
            DzhClient.MESSAGE2 -> try {
                val resp = JsonBinder.fromJson<DzhResp>(event.data, DzhResp::class.java)
                if (resp.Err == 0) {
                    if (resp.Qid == qidHelper.getQid("quote" + objs)) {
                        val kDetail = JsonBinder.fromJson<StkDataDetail>(event.data, StkDataDetail::class.java)
                        if (null != kDetail && null != kDetail.data && null != kDetail.data.repDataStkData) {
                            uiThread(SetQuoteDataRunnable(kDetail.data.repDataStkData, this@DoubleKlineModeActivity))
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Acts only on an OK result for REQUESTCODE that carries data. It replaces the code chosen by
     * editMode, rebuilds objs, then asks again for the quote and for every chart and MA series.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getStringExtra("obj")


            when (editMode) {
                0 -> {
                    obj1 = result
                    objs = obj1 + "," + obj2

                }
                1 -> {
                    obj2 = result
                    objs = obj1 + "," + obj2

                }
            }
            obj2?.let {
                requestQuoteData()
                requestData()
            }


        }
    }

    /**
     * Sends each quote row to the panel whose code matches it. If obj1 and obj2 are the same code,
     * the else-if means only panel 1 is updated. Rows that match neither code are ignored. A null
     * list does nothing.
     */
    internal fun setQuoteData(repDataStkDatas: List<StkDataDetail.Data.RepDataStkData>?) {
        if (repDataStkDatas != null) {
            var i = 0
            val size = repDataStkDatas.size
            while (i < size) {
                val bean = repDataStkDatas[i]
                val obj = bean.getObj()
                if (obj == obj1) {
                    setQuote1Data(bean)
                } else if (obj == obj2) {
                    setQuote2Data(bean)
                }

                i++
            }
        }
    }

    /**
     * Fills panel 2's header: name, formatted code, rise or fall icon, latest price, change and
     * percentage change. Each view is guarded with a null check.
     */
    private fun setQuote2Data(bean: StkDataDetail.Data.RepDataStkData) {
        tv_stock_name2?.setText(bean.getZhongWenJianCheng())
        tv_stock_code2?.setText(StockUtil.formatCode(bean.getObj()))
        img_zhangdie2?.let {
            StockUtil.setZhangdieImg(img_zhangdie2, bean.getZhangDie())
        }
        tv_zuixinjia2?.let {
            StockUtil.setZuiXinJiaText1(tv_zuixinjia2, bean.getZuiXinJia(), bean.getZhangDie(), bean.getShiFouTingPai(), "停牌")
        }
        tv_zhangdie2?.let {
            StockUtil.setColorText(tv_zhangdie2, bean.getZhangDie(), bean.getShiFouTingPai(), "")
        }
        tv_zhangfu2?.let {
            StockUtil.setColorText(tv_zhangfu2, bean.getZhangFu(), bean.getShiFouTingPai(), "%")
        }
    }

    /**
     * Fills panel 1's header in the same way as setQuote2Data, using the views without the "2"
     * suffix.
     */
    private fun setQuote1Data(bean: StkDataDetail.Data.RepDataStkData) {
        tv_stock_name?.setText(bean.getZhongWenJianCheng())
        tv_stock_code?.setText(StockUtil.formatCode(bean.getObj()))
        img_zhangdie?.let {
            StockUtil.setZhangdieImg(img_zhangdie, bean.getZhangDie())
        }
        tv_zuixinjia?.let {
            StockUtil.setZuiXinJiaText1(tv_zuixinjia, bean.getZuiXinJia(), bean.getZhangDie(), bean.getShiFouTingPai(), "停牌")
        }
        tv_zhangdie?.let {
            StockUtil.setColorText(tv_zhangdie, bean.getZhangDie(), bean.getShiFouTingPai(), "")
        }
        tv_zhangfu?.let {
            StockUtil.setColorText(tv_zhangfu, bean.getZhangFu(), bean.getShiFouTingPai(), "%")
        }
    }

    /**
     * Unregisters from the bus so background quote events stop reaching this activity. Any open
     * popup is dismissed, and the reference is cleared so the window is not kept after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
        if (pop != null && pop!!.isShowing) {
            pop!!.dismiss()
        }
        pop = null
    }

    override fun onChartGestureStart(chart: Chart<*>?, me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {

    }

    /**
     * When any gesture ends, a clear is scheduled for 10 seconds later, so a highlight does not
     * stay on screen forever.
     */
    override fun onChartGestureEnd(chart: Chart<*>?, me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        hightLightEnd()
    }

    /**
     * A long press always highlights the touched point, passing type 1, on both charts. The touch
     * point is resolved against the chart that was pressed.
     */
    override fun onChartLongPressed(chart: Chart<*>?, me: MotionEvent) {
        if (chart === kline_chart1) {
            hightLight(me, 1, kline_chart1?.getHighlightByTouchPoint(me.x, me.y))
        } else if (chart === kline_chart2) {
            hightLight(me, 1, kline_chart2?.getHighlightByTouchPoint(me.x, me.y))
        }
    }

    override fun onChartDoubleTapped(chart: Chart<*>?, me: MotionEvent?) {

    }

    /**
     * A single tap within 100 ms of the previous one is ignored. singleTappedTime is updated on
     * every tap, including ignored ones, so a fast run of taps keeps being ignored.
     */
    override fun onChartSingleTapped(chart: Chart<*>?, me: MotionEvent) {
        if (chart === kline_chart1 && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0, kline_chart1?.getHighlightByTouchPoint(me.x, me.y))
        } else if (chart === kline_chart2 && System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0, kline_chart2?.getHighlightByTouchPoint(me.x, me.y))
        }
        singleTappedTime = System.currentTimeMillis()
    }

    /**
     * Fling, scale and translate all clear the highlight on both charts. A highlight made before
     * the view moved would otherwise mark a stale position.
     */
    override fun onChartFling(chart: Chart<*>?, me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
        hightLight(null)

    }

    override fun onChartScale(chart: Chart<*>?, me: MotionEvent, scaleX: Float, scaleY: Float) {
        hightLight(null)
    }

    override fun onChartTranslate(chart: Chart<*>?, me: MotionEvent?, dX: Float, dY: Float) {
        hightLight(null)
    }

    /**
     * Removes any pending clear before posting a new one, so at most one clear is waiting. Each
     * gesture end restarts the 10-second countdown.
     */
    fun hightLightEnd() {
        hightLightHandler!!.removeCallbacks(hightLightRunnable)
        hightLightHandler!!.postDelayed(hightLightRunnable, 10000)
    }

    /**
     * Type 0, a single tap, toggles the highlight. The first tap shows h and the next tap clears
     * it. Any other type always shows h. The MotionEvent is not used.
     */
    fun hightLight(me: MotionEvent, type: Int, h: Highlight?) {
        if (type == 0) {
            isHightLight = !isHightLight
            hightLight(if (!isHightLight) null else h)

        } else {
            hightLight(h)
        }
    }

    /**
     * Applies the same Highlight, or none, to both charts that have data. The true argument asks
     * each chart to call its selection listener, so the detail rows update and are shown or
     * hidden.
     */
    fun hightLight(h: Highlight?) {
        if (h != null) {
            isHightLight = true
            if (kline_chart1?.data != null) {
                kline_chart1?.highlightValue(h, true)
            }
            if (kline_chart2?.data != null) {
                kline_chart2?.highlightValue(h, true)
            }
        } else {
            isHightLight = false
            if (kline_chart1?.data != null) {
                kline_chart1?.highlightValue(null, true)
            }
            if (kline_chart2?.data != null) {
                kline_chart2?.highlightValue(null, true)
            }
        }

    }

    companion object {

        /**
         * This request code ties the search screen's result to onActivityResult. The private
         * setter means only this class can change it.
         */
        var REQUESTCODE = 10013
            private set

        val TAG = DoubleKlineModeActivity::class.java.simpleName
    }

    /**
     * Handles the line toggle, zoom and pan buttons for both charts. When isLinkedChart is true,
     * each zoom or pan on one chart is also applied to the other, so the two views stay in step.
     */
    override fun onClick(v: View?) {
        var value: Int? = -1
        when (v?.id) {
            R.id.iv_line1 -> {
                // Switches the extra line group between VISIBLE and INVISIBLE and changes the icon
                // to match. A GONE group is left unchanged.
                value = ll_line_other1?.visibility
                if (value == View.VISIBLE) {
                    ll_line_other1?.visibility = View.INVISIBLE
                    iv_line1?.setImageResource(R.drawable.icon_hide_line)
                } else if (value == View.INVISIBLE) {
                    ll_line_other1?.visibility = View.VISIBLE
                    iv_line1?.setImageResource(R.drawable.icon_show_line)
                }
            }
            R.id.iv_line2 -> {
                value = ll_line_other2?.visibility
                if (value == View.VISIBLE) {
                    ll_line_other2?.visibility = View.INVISIBLE
                    iv_line2?.setImageResource(R.drawable.icon_hide_line)
                } else if (value == View.INVISIBLE) {
                    ll_line_other2?.visibility = View.VISIBLE
                    iv_line2?.setImageResource(R.drawable.icon_show_line)
                }
            }
            // zoom() multiplies the current scale, about the content area's top-right corner. 0.8
            // zooms out and 1.2 zooms in. refresh inside the chart keeps the result within the
            // range set in updateKline1Data and updateKline2Data.
            R.id.iv_scales1 -> {
                if (kline_chart1?.scaleX != null) {
                    kline_chart1?.zoom(0.8f, 1f, kline_chart1.contentRect.right, kline_chart1.contentRect.top)

                    if (isLinkedChart) {
                        kline_chart2?.zoom(0.8f, 1f, kline_chart2.contentRect.right, kline_chart2.contentRect.top)
                    }
                }
            }
            R.id.iv_scaleb1 -> {
                if (kline_chart1?.scaleX != null) {
                    kline_chart1?.zoom(1.2f, 1f, kline_chart1.contentRect.right, kline_chart1.contentRect.top)

                    if (isLinkedChart) {
                        kline_chart2?.zoom(1.2f, 1f, kline_chart2.contentRect.right, kline_chart2.contentRect.top)
                    }
                }
            }
            R.id.iv_scales2 -> {
                if (kline_chart2?.scaleX != null) {
                    kline_chart2?.zoom(0.8f, 1f, kline_chart2.contentRect.right, kline_chart2.contentRect.top)

                    if (isLinkedChart) {
                        kline_chart1?.zoom(0.8f, 1f, kline_chart1.contentRect.right, kline_chart1.contentRect.top)
                    }
                }
            }
            R.id.iv_scaleb2 -> {
                if (kline_chart2?.scaleX != null) {
                    kline_chart2?.zoom(1.2f, 1f, kline_chart2.contentRect.right, kline_chart2.contentRect.top)
                    if (isLinkedChart) {
                        kline_chart1?.zoom(1.2f, 1f, kline_chart1.contentRect.right, kline_chart1.contentRect.top)
                    }
                }
            }
            // Moves the viewport a fixed 75-pixel step; the right buttons use +75 instead of -75.
            // The matrix from translate only takes effect once refresh applies it.
            // calculateOffsets and postInvalidate then redraw the chart.
            R.id.iv_tran_left1 -> {
                if (kline_chart1?.scaleX != null) {
                    val matrix = kline_chart1?.viewPortHandler?.translate(floatArrayOf(-75f, kline_chart1.contentRect.top))
                    kline_chart1?.getViewPortHandler()?.refresh(matrix, kline_chart1, false)
                    kline_chart1?.calculateOffsets()
                    kline_chart1?.postInvalidate()
                    if (isLinkedChart) {
                        val matrix2 = kline_chart2?.viewPortHandler?.translate(floatArrayOf(-75f, kline_chart2.contentRect.top))
                        kline_chart2?.viewPortHandler?.refresh(matrix2, kline_chart2, false)
                        kline_chart2?.calculateOffsets()
                        kline_chart2?.postInvalidate()
                    }
                }
            }
            R.id.iv_tran_left2 -> {
                if (kline_chart2?.scaleX != null) {
                    val matrix = kline_chart2?.viewPortHandler?.translate(floatArrayOf(-75f, kline_chart2.contentRect.top))
                    kline_chart2?.viewPortHandler?.refresh(matrix, kline_chart2, false)
                    kline_chart2?.calculateOffsets()
                    kline_chart2?.postInvalidate()
                    if (isLinkedChart) {
                        val matrix1 = kline_chart1?.viewPortHandler?.translate(floatArrayOf(-75f, kline_chart1.contentRect.top))
                        kline_chart1?.viewPortHandler?.refresh(matrix1, kline_chart1, false)
                        kline_chart1?.calculateOffsets()
                        kline_chart1?.postInvalidate()
                    }
                }
            }
            R.id.iv_tran_right1 -> {
                if (kline_chart1?.scaleX != null) {
                    val matrix = kline_chart1?.viewPortHandler?.translate(floatArrayOf(75f, kline_chart1.contentRect.top))
                    kline_chart1?.viewPortHandler?.refresh(matrix, kline_chart1, false)
                    kline_chart1?.calculateOffsets()
                    kline_chart1?.postInvalidate()
                    if (isLinkedChart) {
                        val matrix2 = kline_chart2?.viewPortHandler?.translate(floatArrayOf(75f, kline_chart2.contentRect.top))
                        kline_chart2?.viewPortHandler?.refresh(matrix2, kline_chart2, false)
                        kline_chart2?.calculateOffsets()
                        kline_chart2?.postInvalidate()
                    }
                }
            }
            R.id.iv_tran_right2 -> {
                if (kline_chart2?.scaleX != null) {
                    val matrix = kline_chart2?.viewPortHandler?.translate(floatArrayOf(75f, kline_chart2.contentRect.top))
                    kline_chart2?.viewPortHandler?.refresh(matrix, kline_chart2, false)
                    kline_chart2?.calculateOffsets()
                    kline_chart2?.postInvalidate()
                    if (isLinkedChart) {
                        val matrix1 = kline_chart1?.viewPortHandler?.translate(floatArrayOf(75f, kline_chart1.contentRect.top))
                        kline_chart1?.viewPortHandler?.refresh(matrix1, kline_chart1, false)
                        kline_chart1?.calculateOffsets()
                        kline_chart1?.postInvalidate()
                    }
                }
            }
        }
    }

}
