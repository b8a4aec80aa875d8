/*
 * Shows a five-day intraday price chart and volume chart for the stock held by the host
 * StockActivity. requestDayTime fetches daily k-lines to find up to five recent trading dates;
 * setBottomTime and getSystemTime turn them into date labels and a start date, and getFiveDayData
 * then loads one-minute data from that date into fiveDayBean and draws both charts. After that
 * load, the fragment subscribes through DzhConsts.dzh_day under a per-stock qid. Pushed WsEvent
 * messages with that qid are parsed into the same fiveDayBean on a background thread, and a
 * ChartEvent(11) makes the main thread redraw. Resume and unhide register on the bus and restart
 * the chain; pause and hide unregister and cancel the subscription. Touch gestures highlight both
 * charts at once and fill StockFragment's price text views, and the highlight clears one second
 * after the gesture ends.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.events.ChartEvent
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.stock_detail.StockFragment
import cn.cyvoza.stockalert.util.ChartUtils
import cn.cyvoza.stockalert.util.DateUtil
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.FiveDay
import cn.cyvoza.stockalert.webservice.dzh_modle.FiveDayBean
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper

import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.chart.charts.CombinedChart
import com.github.mikephil.chart.charts.LineChart
import com.github.mikephil.chart.components.XAxis
import com.github.mikephil.chart.components.YAxis
import com.github.mikephil.chart.data.CombinedData
import com.github.mikephil.chart.data.Entry
import com.github.mikephil.chart.formatter.ValueFormatter
import com.github.mikephil.chart.highlight.Highlight
import com.github.mikephil.chart.listener.ChartTouchListener
import com.github.mikephil.chart.listener.OnChartGestureListener
import com.github.mikephil.chart.listener.OnChartValueSelectedListener
import com.google.gson.JsonSyntaxException

import java.text.DecimalFormat
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
分时数据五日
 */

class FiveDayFragment : BaseFragment(), OnChartGestureListener {

    /**
     * Created in initData and parsed in place by both the HTTP load and websocket pushes; its type
     * (1 to 5) selects the index offset and x threshold used when a point is touched.
     */
    var fiveDayBean: FiveDayBean? = null
    /**
     * Stock identifier copied from StockActivity in initData and passed to every request and
     * subscription; getFiveDayData asserts it is non-null.
     */
    var obj: String? = null

    /**
     * Start date in yyyyMMdd form, set by getSystemTime; it stays null until the daily k-lines
     * arrive, so the CONNECTED2 branch skips resubscribing before the dates are known.
     */
    var requestTime: String? = null

    /**
     * MM-dd labels, with bottomTime0 the newest day and bottomTime4 the oldest; slots for days
     * that have no data hold empty strings.
     */
    private var bottomTime0: String? = null
    private var bottomTime1: String? = null
    private var bottomTime2: String? = null
    private var bottomTime3: String? = null
    private var bottomTime4: String? = null

    /**
     * Copied from StockActivity in initData.
     */
    private var flag: Int = 0

    /**
     * Loaded from an asset in initData and applied to the axis labels of both charts.
     */
    private var tf: Typeface? = null

    /**
     * Rebuilt in initData with TAG + obj so each stock gets its own qid; the "chart_five_day" qid
     * is used to subscribe, to cancel and to filter pushed messages.
     */
    var qidHelper = QidHelper(TAG)

    /**
     * True while a highlight is shown; each counted single tap flips it, and hightLight(h, h2)
     * sets it from whether h is null.
     */
    private var isHightLight = false
    /**
     * Set to false in onValueSelected when the touch lands in the empty left part of the axis,
     * which blocks taps and long presses until onChartGestureEnd sets it back.
     */
    private var isShowHight = true//是否可以高亮

    /**
     * Daily k-line result from requestDayTime, which setBottomTime reads to find the recent
     * trading dates.
     */
    var kLineBean: KLineBean = KLineBean()

    override fun getContainerViewId(): Int {
        return R.layout.layout_five_day
    }

    companion object {
        private val TAG = FiveDayFragment::class.java.simpleName
        /**
         * Both charts fix their x axis to 0..1200, which is five blocks of 240; the offsets in
         * updateIndicator and the thresholds in onValueSelected are multiples of 240.
         */
        private const val NUM = 1200f    // X 轴最大值

        /**
         * Stores the given index in the arguments bundle under "index".
         */
        fun newInstance(index: Int): FiveDayFragment {
            val bundle = Bundle()
            bundle.putInt("index", index)
            val fragment = FiveDayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sizes the root first, then sets up each chart, and binds the two charts to each other only
     * after both are configured.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        setRootSize()
        initLineChart()
        initBarChart()
        bindingChart()
    }

    /**
     * In landscape the root is the screen height minus 70dp; in portrait it is a fixed 330dp. The
     * changed params are written back so the layout picks them up.
     */
    private fun setRootSize() {
        var layout: ViewGroup.LayoutParams? = requireView().findViewById<RelativeLayout>(R.id.rl_root)?.layoutParams
        if (layout != null) {
            if (getStockActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layout.height = DisplayUtils.getScreenHeight(baseActivity) - DisplayUtils.dip2px(70f)
            } else {
                layout.height = DisplayUtils.dip2px(330f)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_root)?.setLayoutParams(layout)

    }

    /**
     * Recomputes the root height because the landscape and portrait heights differ.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setRootSize()
    }

    /**
     * Writes the labels in reverse order, so tv_1 shows the oldest day and tv_5 shows the newest.
     */
    private fun initBottomTime() {
        var time = requireView().findViewById<TextView>(R.id.tv_1)
        time?.setText(bottomTime4)

        time = requireView().findViewById<TextView>(R.id.tv_2)
        time?.setText(bottomTime3)

        time = requireView().findViewById<TextView>(R.id.tv_3)
        time?.setText(bottomTime2)

        time = requireView().findViewById<TextView>(R.id.tv_4)
        time?.setText(bottomTime1)

        time = requireView().findViewById<TextView>(R.id.tv_5)
        time?.setText(bottomTime0)

    }

    /**
     * 根据可用交易日数量设置请求起始日期和底部日期标签
     */
    private fun getSystemTime(type: Int, currentTimeMillis: Long, timePre1: Long, timePre2: Long, timePre3: Long, timePre4: Long) {
        // type is the number of daily entries found, capped at 5, and requestTime is the oldest of
        // those dates so the minute query covers exactly those days. For example, with type 3,
        // requestTime is the date of timePre2, tv_3 to tv_5 get dates, and tv_1 and tv_2 are
        // blank. Inputs are epoch milliseconds, and any type outside 1 to 5 leaves the fields
        // unchanged.
        if (type == 5) {
            requestTime = StringUtils.getSystemTime(timePre4, "yyyyMMdd")

            bottomTime0 = StringUtils.getSystemTime(currentTimeMillis, "MM-dd")
            bottomTime1 = StringUtils.getSystemTime(timePre1, "MM-dd")
            bottomTime2 = StringUtils.getSystemTime(timePre2, "MM-dd")
            bottomTime3 = StringUtils.getSystemTime(timePre3, "MM-dd")
            bottomTime4 = StringUtils.getSystemTime(timePre4, "MM-dd")
        } else if (type == 4) {
            requestTime = StringUtils.getSystemTime(timePre3, "yyyyMMdd")

            bottomTime0 = StringUtils.getSystemTime(currentTimeMillis, "MM-dd")
            bottomTime1 = StringUtils.getSystemTime(timePre1, "MM-dd")
            bottomTime2 = StringUtils.getSystemTime(timePre2, "MM-dd")
            bottomTime3 = StringUtils.getSystemTime(timePre3, "MM-dd")
            bottomTime4 = ""
        } else if (type == 3) {
            requestTime = StringUtils.getSystemTime(timePre2, "yyyyMMdd")

            bottomTime0 = StringUtils.getSystemTime(currentTimeMillis, "MM-dd")
            bottomTime1 = StringUtils.getSystemTime(timePre1, "MM-dd")
            bottomTime2 = StringUtils.getSystemTime(timePre2, "MM-dd")
            bottomTime3 = ""
            bottomTime4 = ""
        } else if (type == 2) {
            requestTime = StringUtils.getSystemTime(timePre1, "yyyyMMdd")

            bottomTime0 = StringUtils.getSystemTime(currentTimeMillis, "MM-dd")
            bottomTime1 = StringUtils.getSystemTime(timePre1, "MM-dd")
            bottomTime2 = ""
            bottomTime3 = ""
            bottomTime4 = ""
        } else if (type == 1) {
            requestTime = StringUtils.getSystemTime(currentTimeMillis, "yyyyMMdd")

            bottomTime0 = StringUtils.getSystemTime(currentTimeMillis, "MM-dd")
            bottomTime1 = ""
            bottomTime2 = ""
            bottomTime3 = ""
            bottomTime4 = ""
        }

        initBottomTime()
    }

    /**
     * Does nothing when data or its list is missing. Otherwise both volume axes run from 0 to
     * maxNum, the bars come from ChartUtils for data.type, and postInvalidate schedules a redraw.
     */
    internal fun updateBarData(data: FiveDayBean?) {
        val rightAxis = requireView().findViewById<CombinedChart>(R.id.five_barChart)?.axisRight
        val leftAxis = requireView().findViewById<CombinedChart>(R.id.five_barChart)?.axisLeft
        val xAxis = requireView().findViewById<CombinedChart>(R.id.five_barChart)?.xAxis

        if (data?.fiveDay == null || data!!.fiveDay!!.data == null) {
            return
        }
        xAxis?.axisMaximum = NUM
        leftAxis?.axisMaximum = data.maxNum.toFloat()
        leftAxis?.axisMinimum = 0f
        rightAxis?.axisMaximum = data.maxNum.toFloat()
        rightAxis?.axisMinimum = 0f

        val d = CombinedData()
        d.setData(ChartUtils.instance.createFiveBarData(data, data.type))

        requireView().findViewById<CombinedChart>(R.id.five_barChart)?.data = d
        requireView().findViewById<CombinedChart>(R.id.five_barChart)?.postInvalidate()
    }

    /**
     * Each chart is given the other through setBinderChar; both charts also report gestures to
     * this fragment.
     */
    private fun bindingChart() {
        requireView().findViewById<LineChart>(R.id.five_lineChart)?.setBinderChar(requireView().findViewById<CombinedChart>(R.id.five_barChart))
        requireView().findViewById<CombinedChart>(R.id.five_barChart)?.setBinderChar(requireView().findViewById<LineChart>(R.id.five_lineChart))
    }

    /**
     * Does nothing for null data. It scales the price axis symmetrically around the previous close
     * zuoshou5, sets the change axis to ±maxZf, draws a dashed line at the previous close and
     * rebuilds the line data.
     */
    fun updateLineData(data: FiveDayBean?) {
        val leftAxis = requireView().findViewById<LineChart>(R.id.five_lineChart)?.getAxisLeft()
        val rightAxis = requireView().findViewById<LineChart>(R.id.five_lineChart)?.getAxisRight()
        val xAxis = requireView().findViewById<LineChart>(R.id.five_lineChart)?.getXAxis()

        if (data != null) {
            xAxis?.axisMaximum = NUM
            // These defaults are kept if reading maxPrice or minPrice throws.
            var maxPrice: Float = 1f
            var minPrice: Float = 0f
            try {
                maxPrice = data!!.maxPrice
                minPrice = data!!.minPrice
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 以昨收为界限 上下设置最值
            val zuoshou = data.zuoshou5
            val highEdge = Math.abs(maxPrice - zuoshou)
            val lowerEdge = Math.abs(minPrice - zuoshou)
            // The wider side sets the range and the other side mirrors it. For example, with
            // zuoshou5 10, max 10.5 and min 9.8, highEdge 0.5 ≥ lowerEdge 0.2, so the axis runs
            // from 9.5 to 10.5.
            if (highEdge >= lowerEdge) {
                leftAxis?.axisMaximum = maxPrice
                leftAxis?.axisMinimum = zuoshou * 2 - maxPrice
            } else {
                leftAxis?.axisMinimum = minPrice
                leftAxis?.axisMaximum = zuoshou * 2 - minPrice
            }

            // Clears old limit lines first so repeated updates do not stack several dashed lines.
            leftAxis?.removeAllLimitLines()
            rightAxis?.removeAllLimitLines()

            // maxZf is a fraction, because the right axis formatter multiplies by 100; for
            // example, 0.05 gives a range of -5.00% to 5.00%.
            rightAxis?.axisMaximum = data.maxZf
            rightAxis?.axisMinimum = -data.maxZf

            // The dashed line width is parsed from a string resource, and the !! throws if
            // baseActivity is null.
            if (leftAxis != null) {
                // 分时曲线昨收 虚线
                leftAxis.addLimitLine(ChartUtils.instance.createLimitLine(
                        baseActivity,
                        data.zuoshou5,
                        data.zuoshou5.toString(),
                        false,
                        R.color.textColorGray,
                        baseActivity?.resources?.getString(R.string.chart_dashline_width)!!.toFloat()))
            }

            // Passes the left axis minimum, or 0 with no axis, as the baseline for the line data
            // built by ChartUtils.
            requireView().findViewById<LineChart>(R.id.five_lineChart)?.data = ChartUtils.instance
                    .createFiveLineData(activity, data, data.type, leftAxis?.axisMinimum ?: 0f)
            requireView().findViewById<LineChart>(R.id.five_lineChart)?.postInvalidate()
        }
    }

    /**
     * Shows the last data point, at index size - 1, but only when type is 5; other types leave the
     * top values as they are.
     */
    fun updateIndicators(data: FiveDayBean?) {
        if (data != null) {
            if (data.type == 5) {
                val length = data.fiveDay!!.getData().size - 1
                updateIndicator(data, length)
            }
        }
    }

    /**
     * index is the x position on the 0..1200 axis. With fewer than five days the list starts at a
     * later block, so 240 is subtracted for each missing day before indexing the list.
     */
    private fun updateIndicator(data: FiveDayBean?, index: Int) {
        var data = data
        if (data == null || data.fiveDay == null || data.fiveDay!!.getData() == null || data.fiveDay!!.data.size <= 0) {
            return
        }
        var lastData: FiveDay.FiveDayData? = null

        // Example: with type 3, x = 700 reads list index 700 - 480 = 220.
        if (data!!.type == 5) {
            lastData = data.fiveDay!!.getData()[index] as FiveDay.FiveDayData
        } else if (data.type == 4) {
            lastData = data.fiveDay!!.getData()[index - 240] as FiveDay.FiveDayData
        } else if (data.type == 3) {
            lastData = data.fiveDay!!.getData()[index - 240 * 2] as FiveDay.FiveDayData
        } else if (data.type == 2) {
            lastData = data.fiveDay!!.getData()[index - 240 * 3] as FiveDay.FiveDayData
        } else if (data.type == 1) {
            lastData = data.fiveDay!!.getData()[index - 240 * 4] as FiveDay.FiveDayData
        }

        // zd is the change from the previous close and zf the percent change; for example, a close
        // of 10.2 against zuoshou5 10 gives zd 0.2 and zf 2.0.
        if (lastData != null) {
            val zd = lastData!!.shouPanJia - data!!.zuoshou5
            val zf = (lastData!!.shouPanJia - data!!.zuoshou5) / data!!.zuoshou5 * 100
            updateTopValue(lastData!!.shouPanJia, zd, zf, lastData!!.zuiGaoJia, lastData!!.zuiDiJia, lastData!!.kaiPanJia, data!!.zuoshou5)
            updateTopHorizontalData(lastData!!, zf)
        }
    }

    /**
     * Used only in landscape, where it writes close, change, percent, high, low, open and previous
     * close into chartFragmentN's views, colouring the prices against zs.
     */
    private fun updateTopValue(priceShou: Float, zd: Float, zf: Float, priceH: Float, priceL: Float, priceKai: Float, zs: Float) {
        if (getStockActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StockUtil.setZuiXinJiaText1(getStockFragment().chartFragmentN?.mTv_zuixinjia, priceShou, zd, 0, "停牌")
            StockUtil.setColorText(getStockFragment().chartFragmentN?.mTv_zhangdie, zd, 0, "")
            StockUtil.setColorText(getStockFragment().chartFragmentN?.mTv_zhangfu, zf, 0, "%")

            StockUtil.setColorText(getStockFragment().chartFragmentN?.mTv_high, priceH, zs, 0)
            StockUtil.setColorText(getStockFragment().chartFragmentN?.mTv_low, priceL, zs, 0)
            StockUtil.setColorText(getStockFragment().chartFragmentN?.mTv_open, priceKai, zs, 0)
            StockUtil.setText(getStockFragment().chartFragmentN?.mTv_shou, zs, 0, "")
        }
    }

    /**
     * Used only outside landscape; shiJian is in seconds, so it is multiplied by 1000 before being
     * formatted as HH:mm.
     */
    private fun updateTopHorizontalData(lastData: FiveDay.FiveDayData, zf: Float) {
        if (getStockActivity().resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            getStockFragment().mTv_time_date?.text = DateUtil.date2Str(Date(lastData.shiJian * 1000), "HH:mm")
            StockUtil.setZuiXinJiaText1(getStockFragment().mTvTimePrice, lastData.shouPanJia, zf, 0, "")
            StockUtil.setColorText(getStockFragment().mTvTimeRise, zf, 0, "%")
            getStockFragment().mTvTimeAmount?.text = StockUtil.coverUnit(lastData.chengJiaoE)
            StockUtil.setChengJiaoLiangText(getStockFragment().mTvTimeCount, lastData.chengJiaoLiang)
        }
    }

    private fun getStockFragment(): StockFragment {
        return getStockActivity().stockFragment
    }

    /**
     * Assumes the host is a StockActivity; the cast throws otherwise.
     */
    private fun getStockActivity(): StockActivity {
        return baseActivity as StockActivity
    }

    /**
     * Restarts the whole date-then-data chain on every resume.
     */
    override fun onResume() {
        super.onResume()
        doRequestData()
    }

    /**
     * Hiding mirrors onPause by unregistering and cancelling the subscription; showing mirrors
     * onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("config", "  FiveDayFragment  onHiddenChanged  hidden ==" + hidden)
        if (hidden) {
            if (BusProvider.getInstance().isRegistered(this@FiveDayFragment)) {
                BusProvider.getInstance().unregister(this@FiveDayFragment)
            }
            DzhConsts.dzh_cancel2(qidHelper.getQid("chart_five_day"))
        } else {
            doRequestData()
        }
    }

    /**
     * Registers before the requests start so that pushes arriving after the subscription reach
     * onEvent; the isRegistered check avoids registering twice.
     */
    private fun doRequestData() {
        if (!BusProvider.getInstance().isRegistered(this@FiveDayFragment)) {
            BusProvider.getInstance().register(this@FiveDayFragment)
        }
        requestDayTime()
    }

    /**
     * 为了拿到时间
     */
    private fun requestDayTime() {
        // On success it stores the daily k-lines and moves on to setBottomTime; on error it only
        // stops the loading animation, so no minute data is requested.
        execute(CusApi.getCusInstance().kline2(obj, "1day", -161, 161, 1)) {
            onNext {
                kLineBean = it
                setBottomTime()
            }
            onError {
                it.printStackTrace()
                requireView().findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
            }
        }
    }

    /**
     * R.id.tv_1 类似这样的控件用来显示日期
     */
    internal fun setBottomTime() {
        // Treats the list as oldest first: the last entry is the newest day and the earlier ones
        // are previous days. For example, with 7 entries it uses indices 6, 5, 4, 3 and 2. Missing
        // days are passed as 0 and are not read for that type.
        try {
            var kLine: KLine = kLineBean.kLine
            var kdatas: List<KLine.KLineData>? = kLine.data
            if (kdatas != null && kdatas.size > 0) {
                val kdata = kdatas!![kdatas.size - 1]
                val time = kdata.shiJian
                if (kdatas.size >= 5) {
                    getSystemTime(5, time * 1000, kdatas[kdatas.size - 2].shiJian * 1000, kdatas[kdatas.size - 3].shiJian * 1000, kdatas[kdatas.size - 4].shiJian * 1000, kdatas[kdatas.size - 5].shiJian * 1000)
                } else if (kdatas.size == 4) {
                    getSystemTime(4, time * 1000, kdatas[kdatas.size - 2].shiJian * 1000, kdatas[kdatas.size - 3].shiJian * 1000, kdatas[kdatas.size - 4].shiJian * 1000, 0)
                } else if (kdatas.size == 3) {
                    getSystemTime(3, time * 1000, kdatas[kdatas.size - 2].shiJian * 1000, kdatas[kdatas.size - 3].shiJian * 1000, 0, 0)
                } else if (kdatas.size == 2) {
                    getSystemTime(2, time * 1000, kdatas[kdatas.size - 2].shiJian * 1000, 0, 0, 0)
                } else if (kdatas.size == 1) {
                    getSystemTime(1, time * 1000, 0, 0, 0, 0)
                }
                // The minute request is made only after requestTime is set; an empty list or an
                // exception stops the chain with the loading animation cleared.
                requestData()
            } else {
                requireView().findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            requireView().findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
        }
    }

    /**
     * Cancels the subscription for this fragment's qid; it is called before every new dzh_day so
     * that only one subscription stays active.
     */
    internal fun cancel() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("chart_five_day"))
    }

    /**
     * Stops receiving events and ends the live subscription while the fragment is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        if (BusProvider.getInstance().isRegistered(this@FiveDayFragment)) {
            BusProvider.getInstance().unregister(this@FiveDayFragment)
        }
        DzhConsts.dzh_cancel2(qidHelper.getQid("chart_five_day"))
    }

    /**
     * Clears the loading animation before the minute data is fetched.
     */
    private fun requestData() {
        requireView().findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
        getFiveDayData()
    }

    /**
     * Whether the HTTP call succeeds or fails, it cancels and then subscribes through dzh_day with
     * the same query, so live updates follow even after an HTTP error. Parse errors are caught so
     * that the subscription still happens.
     */
    private fun getFiveDayData() {
        executeThread(CusApi.service.getFiveKlineData(obj!!, "1min", "$requestTime-000000-000-8")) {
            onNext {
                if (it != null) {
                    try {
                        fiveDayBean?.parseKLine(it.toString())
                        updateLineData(fiveDayBean)
                        updateBarData(fiveDayBean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                cancel()
                DzhConsts.dzh_day(obj, "1min", "$requestTime-000000-000-8", qidHelper.getQid("chart_five_day"))
            }

            onError {
                it.printStackTrace()
                cancel()
                DzhConsts.dzh_day(obj, "1min", "$requestTime-000000-000-8", qidHelper.getQid("chart_five_day"))
            }
        }
    }

    /**
     * Type 11 is posted by the WsEvent handler after a push has been parsed; redrawing here keeps
     * the view work on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChartEvent) {
        if (event.type == 11) {
            updateLineData(fiveDayBean)
            updateBarData(fiveDayBean)
            requireView().findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
        }
    }

    /**
     * Runs on a background thread. A MESSAGE2 is accepted only if its DzhResp envelope has Err 0
     * and this fragment's qid; only JsonSyntaxException is caught. CONNECTED2 resubscribes after a
     * reconnect once requestTime is known.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            DzhClient.MESSAGE2 -> {
                try {
                    var data = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    if (data.Err == 0) {
                        if (data.Qid == qidHelper.getQid("chart_five_day")) {
                            fiveDayBean?.parseKLine(event.data)
                            BusProvider.getInstance().post(ChartEvent(11))
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
            DzhClient.CONNECTED2 -> {
                if (requestTime != null) {
                    cancel()
                    DzhConsts.dzh_day(obj, "1min", "$requestTime-000000-000-8", qidHelper.getQid("chart_five_day"))
                }
            }
        }
    }

    /**
     * Builds an empty bean, copies obj and flag from the activity, makes the qid per stock and
     * loads the typeface; activity!! throws if the fragment is detached.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        fiveDayBean = FiveDayBean()
        this.obj = (activity as StockActivity).obj
        flag = (activity as StockActivity).flag
        qidHelper = QidHelper(TAG + obj)

        //通用属性初始化
        this.tf = Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")
    }

    //region init
    private fun initLineChart() {
        // The two colours passed to setTextColors on both y axes.
        val colors = intArrayOf(resources.getColor(R.color.stockDown), resources.getColor(R.color.colorPrimaryRed))
        requireView().findViewById<LineChart>(R.id.five_lineChart)?.let {
            val chart = it
            it.description.isEnabled = false
            it.setNoDataText("")

            it.setDoubleTapToZoomEnabled(false)// disable zooming by double-tap
            it.setScaleEnabled(false)

            // Per-tap highlighting is off; highlights are driven by the gesture callbacks through
            // hightLight instead.
            it.isHighlightPerTapEnabled = false

            // Zero offsets make the plot area fill the whole view.
            it.setViewPortOffsets(0f, 0f, 0f, 0f)
            //设置highlight
            it.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                // x is the highlighted x value on the 0..1200 axis. For types 1 to 4 the threshold
                // is 240 × (5 - type); for example, with type 2 and x = 800 it passes 720, and
                // updateIndicator reads list index 80. Type 5 has no threshold.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    var x: Float? = h?.getX()
                    if (fiveDayBean != null) {
                        if (fiveDayBean!!.type == 4) {
                            // With fewer than five days, the left part of the x axis holds no
                            // data. A touch there clears isShowHight until the gesture ends.
                            // Only a touch inside the filled range
                            // reaches updateIndicator.
                            if (x!! >= 240) {
                                this@FiveDayFragment.isShowHight = true
                                updateIndicator(fiveDayBean, x!!.toInt())
                            } else {
                                this@FiveDayFragment.isShowHight = false
                            }
                        } else if (fiveDayBean!!.type == 3) {
                            if (x!! >= 240 * 2) {
                                this@FiveDayFragment.isShowHight = true
                                updateIndicator(fiveDayBean, x!!.toInt())
                            } else {
                                this@FiveDayFragment.isShowHight = false
                            }
                        } else if (fiveDayBean!!.type == 2) {
                            if (x!! >= 240 * 3) {
                                this@FiveDayFragment.isShowHight = true
                                updateIndicator(fiveDayBean, x!!.toInt())
                            } else {
                                this@FiveDayFragment.isShowHight = false
                            }
                        } else if (fiveDayBean!!.type == 1) {
                            if (x!! >= 240 * 4) {
                                this@FiveDayFragment.isShowHight = true
                                updateIndicator(fiveDayBean, x!!.toInt())
                            } else {
                                this@FiveDayFragment.isShowHight = false
                            }
                        } else if (fiveDayBean!!.type == 5) {
                            this@FiveDayFragment.isShowHight = true;
                            updateIndicator(fiveDayBean, x?.toInt() ?: 0)
                        }
                    }
                }

                // Falls back to the latest point, which updateIndicators shows only for type 5.
                override fun onNothingSelected() {
                    updateIndicators(fiveDayBean)
                }
            })
            it.setOnChartGestureListener(this@FiveDayFragment)
            // The x axis is drawn at the top with six forced, centred labels and a dashed grid.
            it.getXAxis()?.let {
                it.setTypeface(tf)
                it.textSize = resources.getString(R.string.chart_text_size).toFloat()
                it.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.axisLineColor = resources.getColor(R.color.colorTextGrey)
                it.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.gridColor = resources.getColor(R.color.colorTextGrey)
                it.position = XAxis.XAxisPosition.TOP
                it.enableGridDashedLine(10f, 10f, 0f)
                it.setAvoidFirstLastClipping(true)
                it.setLabelCount(6, true)
                it.setCenterAxisLabels(true)
            }
            it.getAxisLeft()?.let {
                it.setShowOnlyMinMax(true)
                it.setXOffset(0f)
                it.setTypeface(tf)
                it.setTextColors(colors)
                it.setDrawGridLines(false)
                it.textSize = resources.getString(R.string.chart_text_size).toFloat()
                it.axisLineColor = resources.getColor(R.color.colorTextGrey)
                //y轴的线
                it.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.gridColor = resources.getColor(R.color.colorTextGrey)

                it.position = YAxis.YAxisLabelPosition.INSIDE_CHART
                // Shows "--" while the chart has no entries; otherwise two decimals, so 10.5
                // becomes "10.50".
                it.setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        val count = chart.data?.entryCount
                        if (count!! > 0) {
                            return DecimalFormat("#.00").format(value.toDouble())
                        } else {
                            return "--"
                        }
                    }
                })
            }
            it.getAxisRight()?.let {
                it.setShowOnlyMinMax(true)
                it.setXOffset(0f)
                it.setTypeface(tf)
                it.setTextColors(colors)
                it.setDrawGridLines(false)
                it.textSize = resources.getString(R.string.chart_text_size).toFloat()
                it.axisLineColor = resources.getColor(R.color.colorTextGrey)
                //y轴的线
                it.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.gridColor = resources.getColor(R.color.colorTextGrey)

                it.position = YAxis.YAxisLabelPosition.INSIDE_CHART
                // Turns a fraction into a percent; for example, 0.0123 becomes "1.23%".
                it.setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        val count = chart.data?.entryCount
                        if (count!! > 0) {
                            val value1 = String.format("%.2f", value * 100)
                            return "$value1%"
                        } else {
                            return "--"
                        }
                    }
                })
            }
            it.legend?.let {
                //取消图例
                it.isEnabled = false
            }

        }
    }

    /**
     * The volume chart has the same touch setup as the line chart, a no-op value listener, x
     * labels on both sides, dashed left-axis grid lines and an unlabelled right axis.
     */
    private fun initBarChart() {
        requireView().findViewById<CombinedChart>(R.id.five_barChart)?.let {
            it.description.isEnabled = false
            it.setNoDataText("")
            it.setDoubleTapToZoomEnabled(false) // disable zooming by double-tap
            it.setScaleEnabled(false)
            it.isHighlightPerTapEnabled = false
            it.setViewPortOffsets(0f, 0f, 0f, 0f)
            it.setDrawGridBackground(false)
            it.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                }

                override fun onNothingSelected() {

                }
            })
            it.setOnChartGestureListener(this@FiveDayFragment)
            it.getXAxis()?.let {
                it.setTypeface(tf)
                it.setTextColor(resources.getColor(R.color.colorTextGrey))
                it.textSize = resources.getString(R.string.chart_text_size).toFloat()
                it.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.axisLineColor = resources.getColor(R.color.colorTextGrey)

                it.gridColor = resources.getColor(R.color.colorTextGrey)
                it.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.position = XAxis.XAxisPosition.BOTH_SIDED
                it.enableGridDashedLine(10f, 10f, 0f)
                it.setLabelCount(6, true)
            }
            it.getAxisLeft()?.let {
                it.setShowMultiple(true)

                it.setXOffset(0f)
                it.setTypeface(tf)
                it.textSize = resources.getString(R.string.chart_text_size).toFloat()
                it.setTextColor(resources.getColor(R.color.colorTextGrey))
                it.axisLineColor = resources.getColor(R.color.colorTextGrey)
                it.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.gridColor = resources.getColor(R.color.colorTextGrey)
                it.position = YAxis.YAxisLabelPosition.INSIDE_CHART
                it.enableGridDashedLine(10f, 10f, 0f)
            }
            it.axisRight?.let {
                it.setDrawGridLines(false)
                //y轴的线
                it.axisLineColor = resources.getColor(R.color.colorTextGrey)
                it.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
                it.setDrawLabels(false)
            }
            it.legend?.let {
                //取消图例
                it.isEnabled = false
            }
        }
    }

    //endregion

    //region Chart 手势
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {

    }

    /**
     * Lets highlighting work again after a blocked touch and schedules the highlight to clear one
     * second later.
     */
    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        isShowHight = true
        hightLightEnd()
    }

    /**
     * A long press always shows the highlight (type 1) instead of toggling it.
     */
    override fun onChartLongPressed(me: MotionEvent) {
        if (!isShowHight) {
            return
        }

        hightLight(me, 1)
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {}

    /**
     * A tap within 100 ms of the previous one is ignored but still updates the timestamp. For
     * example, with taps at 0 ms and 50 ms, only the first one toggles.
     */
    override fun onChartSingleTapped(me: MotionEvent) {

        if (!isShowHight) {
            return
        }

        if (System.currentTimeMillis() - singleTappedTime > 100) {
            hightLight(me, 0)
        }
        singleTappedTime = System.currentTimeMillis()
    }

    /**
     * Time in milliseconds of the last single tap, used for the 100 ms filter.
     */
    private var singleTappedTime: Long = 0

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
    }

    /**
     * Finds highlights in both charts from the same touch point. With type 0 it toggles between
     * showing them and clearing them; any other type always shows them.
     */
    fun hightLight(me: MotionEvent, type: Int) {
        var h: Highlight? = requireView().findViewById<LineChart>(R.id.five_lineChart)?.getHighlightByTouchPoint(me.x, me.y)
        var h2 = requireView().findViewById<CombinedChart>(R.id.five_barChart)?.getHighlightByTouchPoint(me.x, me.y)
        if (type == 0) {
            isHightLight = !isHightLight;
            hightLight(if (isHightLight) h else null, if (isHightLight) h2 else null);
        } else {
            hightLight(h, h2);
        }
    }

    /**
     * Created with the Looper of the thread that builds the fragment; it runs the delayed clear.
     */
    private val hightLightHandler = Handler()

    /**
     * Removes any pending clear first, so only one clear runs, 1000 ms after the last gesture
     * ends.
     */
    fun hightLightEnd() {
        hightLightHandler.removeCallbacks(hightLightRunnable);
        hightLightHandler.postDelayed(hightLightRunnable, 1000);
    }


    /**
     * h alone decides whether both charts highlight or clear, and it also shows or hides
     * StockFragment's time row. A chart is touched only if it has data. While a highlight shows,
     * the parent is asked not to intercept touches, and this is released when it clears.
     */
    fun hightLight(h: Highlight?, h2: Highlight?) {
        if (h != null) {
            isHightLight = true;
            getStockFragment().showllTimeDate();
            if (requireView().findViewById<LineChart>(R.id.five_lineChart)?.getData() != null) {
                requireView().findViewById<LineChart>(R.id.five_lineChart)?.highlightValue(h, true);
                requireView().findViewById<LineChart>(R.id.five_lineChart)?.getParent()?.requestDisallowInterceptTouchEvent(true);
            }
            if (requireView().findViewById<CombinedChart>(R.id.five_barChart)?.getData() != null) {
                requireView().findViewById<CombinedChart>(R.id.five_barChart)?.highlightValue(h2, true);
                requireView().findViewById<CombinedChart>(R.id.five_barChart)?.getParent()?.requestDisallowInterceptTouchEvent(true);
            }
        } else {
            isHightLight = false;
            getStockFragment().hidellTimeDate();
            if (requireView().findViewById<LineChart>(R.id.five_lineChart)?.getData() != null) {
                requireView().findViewById<LineChart>(R.id.five_lineChart)?.highlightValue(null);
                requireView().findViewById<LineChart>(R.id.five_lineChart)?.getParent()?.requestDisallowInterceptTouchEvent(false);
            }
            if (requireView().findViewById<CombinedChart>(R.id.five_barChart)?.getData() != null) {
                requireView().findViewById<CombinedChart>(R.id.five_barChart)?.highlightValue(null);
                requireView().findViewById<CombinedChart>(R.id.five_barChart)?.getParent()?.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    /**
     * Clears the highlight on both charts and hides the time row.
     */
    private val hightLightRunnable = Runnable { hightLight(null, null) }

    /**
     * Removes a pending clear so it does not run after the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        hightLightHandler.removeCallbacks(hightLightRunnable);
    }
    //endregion

}
