/*
 * Shows the K-line page for one security: a candle chart with moving-average labels, a lower bar
 * chart whose indicator the user switches among eight tabs, and a stack of MACD, KDJ, BOLL, RSI,
 * zijin and media charts that are linked so they zoom, pan and highlight together, plus drawing
 * tools in landscape. onResume and onHiddenChanged call requestData; on page index 2 it first
 * fetches nine-turn data and optional buy/sell points and then reaches doRequest, and it always
 * starts doArrowRequest for the stacked charts. Requests go to executeThread or execute together
 * with a subscriber; getArrowMacdData shows the pattern of parsing a response into one of the
 * shared beans and calling updateData with a type code, which runs the matching update method on
 * the UI thread and then refreshes labels through updateIndicator. buySellInfos, realShuju and
 * nineOpenShuju hold day-keyed markers that executorsKlineData stamps onto the kline bars before
 * drawing.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.BaseBuySellInfo
import cn.cyvoza.stockalert.bean.BuyInfo
import cn.cyvoza.stockalert.bean.BuySellBean
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.bean.SellInfo
import cn.cyvoza.stockalert.bean.ZijinBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.stock_detail.StockFragment
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import com.github.mikephil.charting.listener.OnChartGestureListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.widget.ImageView
import android.widget.LinearLayout
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.view.LineView
import cn.cyvoza.stockalert.view.MyRadioGroup
import android.graphics.Typeface
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.utils.Utils
import android.content.pm.ActivityInfo
import android.view.WindowManager
import android.widget.RadioGroup
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.view.CusToolsCanvasView
import com.github.mikephil.charting.highlight.Highlight
import android.graphics.Matrix
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.widget.FrameLayout
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.events.DrawEvent
import cn.cyvoza.stockalert.util.ShareManage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.DecimalFormat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.charts.BarLineChartBase
import cn.cyvoza.stockalert.util.ChartUtil
import com.github.mikephil.charting.components.LimitLine
import java.util.ArrayList
import skin.support.content.res.SkinCompatResources
import android.content.Context
import cn.cyvoza.stockalert.webservice.dzh_modle.L2Stat
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd
import com.cyvoza.bean.MediaHots
import java.util.Collections
import android.widget.ViewFlipper
import cn.cyvoza.stockalert.bean.KlineTypeStatus
import cn.cyvoza.stockalert.bean.NineTurnInfo
import cn.cyvoza.stockalert.view.CustomLoadding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener

/**
 * Receives gesture callbacks from every chart it configures and clicks from the indicator tabs and
 * the chart toolbar. The "index" and "type" arguments written by newInstance decide which page
 * features it shows and which period it requests.
 */
class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    /**
     * Starts keyed by TAG alone; initData replaces it with one keyed by TAG plus the security
     * code, and getQid appends the current period, so ids differ per security and per period.
     */
    var qidHelper = QidHelper(TAG)

    /**
     * These beans are vals shared between the response handlers and the update methods. Their
     * contents are filled in place and read back by updateData, updateIndicator and the zijin
     * builders, so replacing one with a new object would cut it off from those readers.
     */
    val l2StatBean = L2StatBean(0)
    val kLineBean = KLineBean()
    /**
     * Reassigned in executorsKlineData to the very bean being drawn, so the status, sellType, sign
     * and value written onto its bars are seen by every later draw of that same bean.
     */
    private var executorsKlineBean = KLineBean()
    /**
     * Drawn by onEvent(NineTurnInfo) in place of kLineBean.
     */
    val nineKLineBean = KLineBean()
    val maBean = Indicator()
    val macdBean = MacdBean()
    val kdjBean = Indicator()
    val rsiBean = Indicator()
    val bollBean = Indicator()
    val biasBean = Indicator()
    val cciBean = Indicator()

    /**
     * Week and month zijin data read by updateData codes 18 and 19; getZijinWeekData aggregates
     * them onto kline or macd time points before drawing.
     */
    val arrowZijinWeek = L2StatBean(0)
    val arrowZijinMonth = L2StatBean(0)

    /**
     * Time of the previous single tap on any chart; onChartSingleTapped ignores a tap that comes
     * within 100 ms of it.
     */
    private var singleTappedTime: Long = 0

    /**
     * Copied from StockActivity in initData. Any non-zero value hides both indicator tab rows,
     * makes doRequestEx skip every bar indicator except cjl, and stops onChartSingleTapped from
     * cycling indicators on the bar chart.
     */
    private var flag: Int = 0

    /**
     * Page index from the arguments. The period getter offsets it by one or two; indices 2 to 4
     * enable the arrow panel and drawing tools; index 2 adds the nine-turn, l2stat and daily media
     * requests; 3 and 4 drive the week and month requests in getArrowMacdData.
     */
    private var index: Int = 0
    /**
     * Selected bar-chart indicator, 0 to 7 in tab order (cjl, zijin, MACD, KDJ, RSI, BOLL, BIAS,
     * CCI). updateBarData also makes it the ViewFlipper child that updateBarLable and
     * updateIndicator read.
     */
    private var indicatorIndex: Int = 0

    /**
     * Page type from the arguments; any value other than 0 keeps the arrow panel and drawing tools
     * hidden.
     */
    private var type: Int = 0

    var list: List<KLine.KLineData> = ArrayList<KLine.KLineData>()

    /**
     * Rebuilt on each call of getZijinWeekData, newest time first; updateZijinWeek and
     * updateZijinMonth reverse it before handing it to the zijin chart.
     */
    private val infos: ArrayList<ZijinBean> = ArrayList<ZijinBean>()

    /**
     * Scratch list of l2 positions whose time matches a kline or macd time, collected from the
     * newest time backwards.
     */
    private val indexs: ArrayList<Int> = ArrayList<Int>()

    /**
     * Loaded from Store. setMaEnable, setMaValue and updateIndicator read indices 0 to 5, so it
     * must hold at least six configs, and doRequest turns each entry into one "Pn=value"
     * parameter.
     */
    private var maArray = arrayOf<MAConfig>()
    /**
     * Its value is passed as the last argument of the MA, kline, indicator and nine-turn requests,
     * so those charts are computed with the same setting.
     */
    private var splitConfig: MAConfig = MAConfig(true, 1)

    /**
     * Drawing-style choices applied in the rg_tool listener to the drawing that has focus. -1
     * means no choice and leaves that part of the drawing's paint as LineView made it; the other
     * two use the case numbers of setPathEffect and setlineWidth.
     */
    var corlorId = -1
    var pathEffectPosition = -1
    var pathWidthPosition = -1

    /**
     * Eye-button state, flipped after each tap. Starting at true, the first tap takes the branch
     * that shows drawings and enables the tool group, matching what initView set, and the second
     * tap hides them.
     */
    private var hideLines = true

    /**
     * Placeholder values picked at random by getZijinWeekData for kline bars that have no matching
     * l2 entry.
     */
    private val randomZijin = intArrayOf(-1, 1)
    /**
     * Whether drawings should be visible; drawLine passes it to line_view when drawing mode opens,
     * and the eye button and onMagnifierDraw update it.
     */
    private var showEnabled = true

    /**
     * Result of StockUtil.isStock for the code; it gates the daily l2stat request for the zijin
     * tab and picks the bar chart's no-data description.
     */
    private var isStock: Boolean = false

    /**
     * Assigning 0 or 1 rebuilds realShuju from buySellInfos at once; any other value is only
     * stored. requestData assigns it on every request, so that rebuild runs before the nine-turn
     * data arrives.
     */
    var klineType: Int = 0
    set(value) {
        field = value
        when (value) {
            0 -> {
                getRealShuju()
            }
            1 -> {
                getRealShuju()
            }
        }
    }
    /**
     * Read in setNineTurnStatus: 0 restores realShuju from the nineOpenShuju snapshot, and any
     * other value rebuilds it from buy/sell points only.
     */
    private var nineStatus: Int = 0

    /**
     * Buy entries carry status 1 and sell entries status 2, set in getBuySellData; getRealShuju
     * and calculatePointInfos turn them into ShuJu markers.
     */
    private val buySellInfos: ArrayList<BaseBuySellInfo> = ArrayList()
    /**
     * Day-keyed markers that executorsKlineData copies onto kline bars; depending on the last
     * writer it holds nine-turn results, buy/sell points, or both merged.
     */
    private val realShuju: ArrayList<Indicator.IndicatorData.IndicatorBean.ShuJu> = ArrayList()
    private var indicators: Array<TextView> = emptyArray()
    /**
     * Snapshot of realShuju taken at the end of setRealShuju and calculatePointInfos, so
     * setNineTurnStatus can restore the merged markers after getRealShuju has overwritten
     * realShuju.
     */
    private var nineOpenShuju: ArrayList<Indicator.IndicatorData.IndicatorBean.ShuJu> = ArrayList()
    private var obj: String? = null

    /**
     * Comma-joined "yyyy-MM-dd" days of realShuju, used by calculatePointInfos for a contains
     * test; it is only appended to.
     */
    private val realShujuTimes = StringBuffer()

    /**
     * The cast inside stockActivity throws ClassCastException if the fragment is hosted by any
     * activity other than StockActivity.
     */
    private val stockFragment: StockFragment
        get() = stockActivity.stockFragment

    /**
     * Both properties look the activity up on every access rather than caching it; a null
     * baseActivity makes the cast throw.
     */
    private val stockActivity: StockActivity
        get() = baseActivity as StockActivity

    // Maps the page index to the K-line period; the five-day page shifts the indices by one
    val period: String
        get() {
            // Example: with the five-day page, index 2 gives "1day", 3 "week" and 4 "month";
            // without it, index 1 gives "1day" and index 2 "week". An index below the offset makes
            // the subscript negative and throws.
            if ((baseActivity as StockActivity).isShowFiveLine) {
                return arrayOf("1day", "week", "month", "1min", "5min", "15min", "30min", "60min")[index - 2]
            }
            return arrayOf("1day", "week", "month", "1min", "5min", "15min", "30min", "60min")[index - 1]
        }

    /**
     * Store values are read again on every resume so settings changed elsewhere apply here; the MA
     * labels are reset to 0 before fresh data arrives.
     */
    override fun onResume() {
        super.onResume()
        this.maArray = Store.getStore().ma(baseActivity)
        this.splitConfig = Store.getStore().splite(baseActivity)
        // Example: with maArray[0].value 5 the first label reads "MA5:0.00" until updateIndicator
        // writes the real average.
        this.setMaValue(0f)
        setMaEnable()
        requestData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering after super keeps the pairing one-to-one; a second registration without it
        // would make the bus deliver each event twice or reject it.
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Hides all six labels first, then shows those whose config is enabled, so disabling an MA
     * that was visible also takes effect.
     */
    private fun setMaEnable() {
        view?.findViewById<TextView>(R.id.tv_ma5)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma10)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma20)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma30)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma60)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma90)?.visibility = View.GONE
        // maArray indices 0 to 5 map to the labels in the order 5, 10, 20, 30, 60, 90 by view id;
        // the shown period comes from the config value, not the id.
        if (maArray[0].isEnable) {
            view?.findViewById<TextView>(R.id.tv_ma5)?.visibility = View.VISIBLE
        }
        if (maArray[1].isEnable) {
            view?.findViewById<TextView>(R.id.tv_ma10)?.visibility = View.VISIBLE
        }
        if (maArray[2].isEnable) {
            view?.findViewById<TextView>(R.id.tv_ma20)?.visibility = View.VISIBLE
        }
        if (maArray[3].isEnable) {
            view?.findViewById<TextView>(R.id.tv_ma30)?.visibility = View.VISIBLE
        }
        if (maArray[4].isEnable) {
            view?.findViewById<TextView>(R.id.tv_ma60)?.visibility = View.VISIBLE
        }
        if (maArray[5].isEnable) {
            view?.findViewById<TextView>(R.id.tv_ma90)?.visibility = View.VISIBLE
        }
    }

    /**
     * Writes the same value into all six labels, each prefixed with its configured period.
     */
    private fun setMaValue(value: Float) {
        view?.findViewById<TextView>(R.id.tv_ma5)?.text = String.format("MA%d:%.2f", maArray[0].value, value)
        view?.findViewById<TextView>(R.id.tv_ma10)?.text = String.format("MA%d:%.2f", maArray[1].value, value)
        view?.findViewById<TextView>(R.id.tv_ma20)?.text = String.format("MA%d:%.2f", maArray[2].value, value)
        view?.findViewById<TextView>(R.id.tv_ma30)?.text = String.format("MA%d:%.2f", maArray[3].value, value)
        view?.findViewById<TextView>(R.id.tv_ma60)?.text = String.format("MA%d:%.2f", maArray[4].value, value)
        view?.findViewById<TextView>(R.id.tv_ma90)?.text = String.format("MA%d:%.2f", maArray[5].value, value)
    }

    /**
     * Showing the fragment again refetches, since data may be stale after it was hidden; hiding
     * does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("config", "  NewKMALineFragment  onHiddenChanged -- hidden ==${hidden}   index ==${index}")
        if (!hidden) {
            requestData()
        }
    }

    private fun requestData() {
        // Reading from Store here and assigning through the setter means realShuju is rebuilt from
        // buySellInfos before anything is requested.
        klineType = Store.getStore().getKlineType(baseActivity)
        nineStatus = Store.getStore().getKlineNine(baseActivity)
        if (index == 2) {
            // Page 2 goes through the nine-turn chain, which ends in doRequest; other pages call
            // doRequest directly.
            requestNineTurnData()
        } else doRequest()

        // The stacked-chart requests start at once without waiting for the kline chain.
        doArrowRequest()
    }

    /**
     * With a sellType the buy/sell request runs first and calls doRequest itself on success and on
     * failure, so either path fetches the kline data once.
     */
    private fun doKlineDataRequest() {
        if (stockActivity.sellType != null) {
            getBuySellData()
        } else doRequest()
    }

    private fun requestNineTurnData() {
        // Both callbacks continue to doKlineDataRequest, so a failed nine-turn request still loads
        // the chart, only without nine-turn markers. obj!! throws if StockActivity has no code.
        CusApi.getInstance(App.getInstance()).getNineData(
                null,
                this,
                stockActivity.obj!!,
                "TS",
                splitConfig.value, "1day",
                -161,
                { shuJu -> setRealShuju(shuJu); doKlineDataRequest() },
                { doKlineDataRequest() })
    }

    private fun setRealShuju(shuJu: List<Indicator.IndicatorData.IndicatorBean.ShuJu>) {
        realShuju.clear()
        for (item in shuJu) {
            // Keeps an entry only if jieGuo has more than two values and its second value is
            // positive. Example: [1, 3, 0] is kept, while [1, 0, 0] and the two-value [1, 3] are
            // dropped.
            if (item.jieGuo == null || item.jieGuo.size <= 2) continue
            val f = item.jieGuo[1]
            if (f == null || f <= 0) continue
            realShuju.add(item)
        }
        // The filtered list is copied into nineOpenShuju so setNineTurnStatus can restore it
        // later.
        nineOpenShuju.clear()
        nineOpenShuju.addAll(realShuju)
    }

    private fun getBuySellData() {
        // Runs on the io scheduler, delivers on the main thread and is bound to the fragment
        // lifecycle, so no callback reaches a destroyed fragment through this chain.
        SoguApi.getApiService().getBuySellData(stockActivity.sellType, stockActivity.obj, 3, 0, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(Consumer<Payload<List<BuySellBean>>> { payload ->
                    if (payload.isOk()) {
                        // Only a non-empty payload replaces buySellInfos; an empty, null or failed
                        // one keeps the previous list.
                        payload.payload?.let { value ->
                            if (value.size > 0) {
                                buySellInfos.clear()
                                // Each bean can add up to two entries: its buy side with status 1
                                // and its ceil side with status 2, both tagged with the activity's
                                // current sellType.
                                value.forEach {
                                    val buyInfo = it.buyInfo
                                    val ceilInfo = it.ceilInfo
                                    if (buyInfo != null) {
                                        buyInfo.status = 1
                                        buyInfo.sellType = stockActivity.sellType
                                        buySellInfos.add(buyInfo)
                                    }
                                    if (ceilInfo != null) {
                                        ceilInfo.status = 2
                                        ceilInfo.sellType = stockActivity.sellType
                                        buySellInfos.add(ceilInfo)
                                    }
                                }
                                // Merges the new points into realShuju before the kline request,
                                // so the first draw already carries them.
                                calculatePointInfos()
                            }
                        }
                    }
                    // Runs whatever the payload held, and the error consumer below also calls it,
                    // so this step never stops the kline request.
                    doRequest()
                }, Consumer<Throwable> {
                    // The error is only printed; the chart then loads with whatever markers were
                    // already present.
                    it.printStackTrace()
                    doRequest()
                })
    }

    private fun calculatePointInfos() {
        // With nine-turn entries present, buy/sell days missing from them are appended as new
        // ShuJu, then each buy/sell point sets status and sellType on the first entry of its day.
        // Example: nine-turn days D1 and D2, a buy on D2 and a sell on D3: D3 is appended, D2 gets
        // status 1 and D3 status 2. Without nine-turn entries realShuju is rebuilt from the points
        // alone.
        if (realShuju.size > 0) {
            //获取九转时间列表
            realShuju.forEach {
                // shiJian is in seconds, so it is multiplied by 1000 before formatting as a day.
                realShujuTimes.append(StringUtils.getCusTime(it.shiJian * 1000, "yyyy-MM-dd")).append(",")
            }
            //将买卖点补充到九转列表
            buySellInfos.forEach {
                // A BuyInfo is dated by buyTime and a SellInfo by ceilTime; the !! throws when
                // that time is null.
                var date: Long = 0
                if (it is BuyInfo) date = it.buyTime!!
                if (it is SellInfo) date = it.ceilTime!!
                // Compares day strings, so any two times on the same calendar day count as the
                // same day.
                if (!realShujuTimes.toString().contains(StringUtils.getCusTime(date * 1000, "yyyy-MM-dd"))) {
                    val item = Indicator.IndicatorData.IndicatorBean.ShuJu()
                    item.shiJian = date
                    realShuju.add(item)
                }
            }
            //同步补充后的九转买卖点数据
            buySellInfos.forEach {
                var date: Long = 0
                if (it is BuyInfo) date = it.buyTime!!
                if (it is SellInfo) date = it.ceilTime!!
                // The break stops at the first entry of that day, so a day appearing twice only
                // gets the status on its first entry.
                for (item in realShuju) {
                    if (StringUtils.getCusTime(date * 1000, "yyyy-MM-dd") == StringUtils.getCusTime(1000 * item.shiJian, "yyyy-MM-dd")) {
                        item.status = it.status
                        item.sellType = it.sellType
                        break
                    }
                }
            }
        } else getRealShuju()
        // The merged list becomes the snapshot that setNineTurnStatus restores when nineStatus is
        // 0.
        nineOpenShuju.clear()
        nineOpenShuju.addAll(realShuju)
    }

    /**
     * Whether a highlight is showing; hightLight(me, 0) flips it on each tap and hightLight(h)
     * sets it from whether h is null.
     */
    internal var isHightLight: Boolean = false

    /**
     * The handler is created with the fragment, so the runnable runs on that thread's looper;
     * hightLightEnd posts it to clear the highlight 10 seconds after a gesture ends.
     */
    internal var hightLightHandler: Handler = Handler()
    internal var hightLightRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // Passing null clears the highlight on every chart; any exception, such as a
                // missing view after teardown, is only printed.
                hightLight(null)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * 将买卖信息转换为指标数据（时间、状态、卖出类型）
     */
    private fun getRealShuju(){
        // Clears first, so an empty buySellInfos leaves realShuju empty; an entry that is neither
        // BuyInfo nor SellInfo keeps time 0.
        realShuju.clear()
        if (buySellInfos.size>0){
            for (t in buySellInfos){
                var time = 0L
                if (t is BuyInfo){
                    time = t.buyTime!!
                }
                if (t is SellInfo){
                    time = t.ceilTime!!
                }
                val shuju = Indicator.IndicatorData.IndicatorBean.ShuJu()
                shuju.shiJian  = time
                shuju.status = t.status
                shuju.sellType = t.sellType
                realShuju.add(shuju)
            }
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Arguments default to 0 when the bundle is missing, which then selects the portrait rules
        // for page 0 and type 0.
        index = arguments?.getInt("index") ?:0
        type = arguments?.getInt("type") ?:0
        obj = (activity as StockActivity).obj
        flag = (activity as StockActivity).flag
        // obj must be read from the activity before isStock and qidHelper can be computed.
        isStock = StockUtil.isStock(obj)
        maArray = Store.getStore().ma(baseActivity)
        // Replaces the TAG-only helper so ids are scoped to this security.
        qidHelper = QidHelper(TAG + obj)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A non-zero type hides the arrow panel regardless of page; type 0 leaves the choice to
        // setSixToolEnable.
        if (type != 0){
            val ll_arrow_content = this.view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)
            if (ll_arrow_content != null){
                ll_arrow_content.setVisible(false)
            }
        }else{
            setSixToolEnable()
        }
        // cjl is preselected in both rows to match indicatorIndex starting at 0.
        val tv_cjl_bot = this.view!!.findViewById<TextView>(R.id.tv_cjl_bot)
        if(tv_cjl_bot != null){
            tv_cjl_bot.setSelected(true)
        }
        val tv_cjl_land = this.view!!.findViewById<TextView>(R.id.tv_cjl_land)
        if(tv_cjl_land != null){
            tv_cjl_land.setSelected(true)
        }

        // Holds the eight bottom tabs then the eight landscape tabs; setIndicatorStatus walks all
        // sixteen and compares by identity.
        indicators = arrayOf<TextView>(this.view!!.findViewById(R.id.tv_cjl_bot),
                this.view!!.findViewById(R.id.tv_zijin_bot),
                this.view!!.findViewById(R.id.tv_macd_bot),
                this.view!!.findViewById(R.id.tv_kdj_bot),
                this.view!!.findViewById(R.id.tv_rsi_bot),
                this.view!!.findViewById(R.id.tv_boll_bot),
                this.view!!.findViewById(R.id.tv_bias_bot),
                this.view!!.findViewById(R.id.tv_cci_bot),
                this.view!!.findViewById(R.id.tv_cjl_land),
                this.view!!.findViewById(R.id.tv_zijin_land),
                this.view!!.findViewById(R.id.tv_macd_land),
                this.view!!.findViewById(R.id.tv_kdj_land),
                this.view!!.findViewById(R.id.tv_rsi_land),
                this.view!!.findViewById(R.id.tv_boll_land),
                this.view!!.findViewById(R.id.tv_bias_land),
                this.view!!.findViewById(R.id.tv_cci_land))
        // The opi line row is shown only on pages 2, 3 and 4.
        when(index){
            2,3,4-> {
                val ll_opi_line = this.view!!.findViewById<LinearLayout>(R.id.ll_opi_line)
                if (ll_opi_line != null) ll_opi_line.visibility = View.VISIBLE
            }
            else-> {
                val ll_opi_line = this.view!!.findViewById<LinearLayout>(R.id.ll_opi_line)
                if (ll_opi_line != null) ll_opi_line.visibility = View.GONE
            }
        }
        // Only flag 0 shows the bottom indicator row; initHView and onConfigurationChanged apply
        // the same rule to the landscape row.
        if (flag == 0){
            val ll_indicator_bot = this.view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)
            if (ll_indicator_bot != null){
                ll_indicator_bot.visibility = View.VISIBLE
            }

        }else{
            val ll_indicator_bot = this.view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)
            if (ll_indicator_bot != null){
                ll_indicator_bot.visibility = View.GONE
            }
        }
        // Chart setup must come before bindingChart, which links the configured charts, and before
        // the first update calls that set data on them.
        setContentSize()
        initHView()
        initToolView()
        initLineChart()
        initBarChart()
        initMacdBarChart()
        initKdjBarChart()
        initBollBarChart()
        initRsiBarChart()
        initZijinBarChart()
        initMediaBarChart()
        initTapChart()
        // The empty updates put every chart into its no-data state and install the cjl formatter
        // on the bar chart's left axis.
        updateLineData(null,null)
        updateBarData(null, null,null,null,null,null,null,null)
        bindingChart()
        bindListener()
        // The tool group starts enabled and the eye open, matching showEnabled true and the first
        // branch the eye button takes.
        val rg_tool = this.view!!.findViewById<MyRadioGroup>(R.id.rg_tool)
        if (rg_tool != null){
            rg_tool.setTouchEnable(true)
        }
        val iv_eye = this.view!!.findViewById<ImageView>(R.id.iv_eye)
        if (iv_eye != null){
            iv_eye.setImageResource(R.drawable.eye_open)
        }
        val line_view = this.view!!.findViewById<LineView>(R.id.line_view)
        if (line_view != null){
            line_view.setShowEnabled(true)
        }
    }

    private fun setSixToolEnable() {
        // Called only for type 0, so here the arrow panel depends on the page index alone.
        when(index){
            2,3,4-> {
                val ll_arrow_content = view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)
                if (ll_arrow_content != null){
                    ll_arrow_content.setVisible(true)
                }
            }
            else-> {
                val ll_arrow_content = view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)
                if (ll_arrow_content != null){
                    ll_arrow_content.setVisible(false)
                }
            }
        }
    }

    /**
     * 内容部分显示大小，以及图形显示的大小
     */
    private fun setContentSize(){
        val ll_content = view!!.findViewById<LinearLayout>(R.id.ll_content)
        var params = ll_content?.layoutParams
        if (params != null){
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape fills the screen
            // height minus 110 dp and portrait uses a fixed 330 dp; if dip2px(110f) returns 330
            // px, a 1080 px tall landscape screen gives 750 px.
            params.height = if(stockActivity.resources.configuration.orientation == 2)
                DisplayUtils.getScreenHeight(baseActivity!!) - DisplayUtils.dip2px(110f) else DisplayUtils.dip2px(330f)
        }
        // Reassigning the params is what makes the layout pick up the new height.
        ll_content?.layoutParams = params
    }

    /**
     * 画线工具仅在横屏、type为0且index为2、3、4时显示，其余情况隐藏
     */
    private fun initToolView(){
        if(stockActivity.resources.configuration.orientation == 2){
            val tv_draw_line = view!!.findViewById<TextView>(R.id.tv_draw_line)
            val img_draw_line = view!!.findViewById<ImageView>(R.id.img_draw_line)
            val line_view = view!!.findViewById<LineView>(R.id.line_view)
            // The text, icon and LineView are switched as a group, so drawing mode can only be
            // entered where LineView is visible.
            if (type == 0 && (index == 2 || index == 3 || index == 4)){
                tv_draw_line?.visibility = View.VISIBLE
                img_draw_line?.visibility = View.VISIBLE
                line_view?.visibility = View.VISIBLE
            }else{
                tv_draw_line?.visibility = View.GONE
                img_draw_line?.visibility = View.GONE
                line_view?.visibility = View.GONE
            }
        }else{
            val tv_draw_line = view!!.findViewById<TextView>(R.id.tv_draw_line)
            val img_draw_line = view!!.findViewById<ImageView>(R.id.img_draw_line)
            val line_view = view!!.findViewById<LineView>(R.id.line_view)
            tv_draw_line?.visibility = View.GONE
            img_draw_line?.visibility = View.GONE
            line_view?.visibility = View.GONE
        }
    }

/**
 * Both charts get the same setup, so a change to one init method usually needs the same change in
 * the other.
 */
    //----------------------getView相当于findViewById-----------------------------------------------
    private val macd_chart: CombinedChart?
        get() = view!!.findViewById(R.id.macd_chart) as CombinedChart?

    private val kdj_chart: CombinedChart?
        get() = view!!.findViewById(R.id.kdj_chart) as CombinedChart?

    private val boll_chart: CombinedChart?
        get() = view!!.findViewById(R.id.boll_chart) as CombinedChart?

    private val rsi_chart: CombinedChart?
        get() = view!!.findViewById(R.id.rsi_chart) as CombinedChart?

    //----------------------初始化macd-----------------------------------
    private fun initMacdBarChart() {
        // Sets up the MACD chart for display: dragging and tap highlight are off, pinch scaling
        // works on X only, and only the left axis shows labels. createFromAsset throws if the font
        // asset is missing.
        var typeface = Typeface.createFromAsset(activity?.getAssets(), "OpenSans-Regular.ttf")
        macd_chart?.setDescription("")
        macd_chart?.setNoDataText("")
        macd_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        macd_chart?.setDoubleTapToZoomEnabled(false)
        macd_chart?.setDragEnabled(false)
        macd_chart?.setPinchZoom(true)
        macd_chart?.setScaleEnabled(true)
        macd_chart?.setScaleXEnabled(true)
        macd_chart?.setScaleYEnabled(false)
        macd_chart?.setScaleMode(Chart.ScaleMode.right)
        macd_chart?.setHighlightPerTapEnabled(false)
        macd_chart?.setDragDecelerationEnabled(false)
        macd_chart?.setMinOffset(0f)
        // KMA_TIME_MIN and KMA_TIME_MAX give the scale range only until updateMacdBarData replaces
        // it from the data size.
        macd_chart?.getViewPortHandler()?.setMinMaxScaleX(KMA_TIME_MIN, KMA_TIME_MAX)
        macd_chart?.setDrawGridBackground(false)
        macd_chart?.setDrawHighlightLable(true)
        macd_chart?.setAutoScaleMinMaxEnabled(true)
        // Gestures on this chart reach onChartSingleTapped and the other callbacks below, which
        // highlight across all charts.
        macd_chart?.setOnChartGestureListener(this)
        val xAxis = macd_chart?.getXAxis()
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false);
        xAxis?.setTextSize(resources.getString(R.string.chart_text_size).toFloat())
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        xAxis?.setDrawLabels(false)    //是否显示底部标志

        val leftAxis = macd_chart?.getAxisLeft()
        leftAxis?.setXOffset(0f);
        leftAxis?.setTypeface(typeface)    //字体格式，即样式
        leftAxis?.setDrawAxisLine(true);
        leftAxis?.setDrawZeroLine(false);
        leftAxis?.setDrawGridLines(false);
        leftAxis?.setShowOnlyMinMax(false);
        leftAxis?.setTextSize(resources
                .getString(R.string.chart_text_size).toFloat())
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        // Example: 0.12345 is labelled "0.12".
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, yAxis -> String.format("%.2f", value) })
        leftAxis?.setSpaceTop(0f)
        // Zero space above and below lets the data span the whole chart height.
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = macd_chart?.getAxisRight()
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        val l = macd_chart?.getLegend()
        l?.setEnabled(false)

    }

    //----------------------初始化kdj-----------------------------------
    private fun initKdjBarChart() {
        // Same configuration as initMacdBarChart, applied to kdj_chart; updateKdjBarData later
        // replaces the scale range.
        var typeface = Typeface.createFromAsset(activity?.getAssets(), "OpenSans-Regular.ttf")
        kdj_chart?.setDescription("")
        kdj_chart?.setNoDataText("")
        kdj_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        kdj_chart?.setDoubleTapToZoomEnabled(false)
        kdj_chart?.setDragEnabled(false)
        kdj_chart?.setPinchZoom(true)
        kdj_chart?.setScaleEnabled(true)
        kdj_chart?.setScaleXEnabled(true)
        kdj_chart?.setScaleYEnabled(false)
        kdj_chart?.setScaleMode(Chart.ScaleMode.right)
        kdj_chart?.setHighlightPerTapEnabled(false)
        kdj_chart?.setDragDecelerationEnabled(false)
        kdj_chart?.setMinOffset(0f)
        kdj_chart?.getViewPortHandler()?.setMinMaxScaleX(KMA_TIME_MIN, KMA_TIME_MAX)
        kdj_chart?.setDrawGridBackground(false)
        kdj_chart?.setDrawHighlightLable(true)
        kdj_chart?.setAutoScaleMinMaxEnabled(true)
        kdj_chart?.setOnChartGestureListener(this)
        val xAxis = kdj_chart?.getXAxis();
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false);
        xAxis?.setTextSize(resources.getString(R.string.chart_text_size).toFloat())
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        xAxis?.setDrawLabels(false)    //是否显示底部标志

        val leftAxis = kdj_chart?.getAxisLeft();
        leftAxis?.setXOffset(0f);
        leftAxis?.setTypeface(typeface)    //字体格式，即样式
        leftAxis?.setDrawAxisLine(true);
        leftAxis?.setDrawZeroLine(false);
        leftAxis?.setDrawGridLines(false);
        leftAxis?.setShowOnlyMinMax(false);
        leftAxis?.setTextSize(resources
                .getString(R.string.chart_text_size).toFloat())
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(resources
                .getString(R.string.chart_line_width).toFloat())
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, yAxis -> String.format("%.2f", value) })
        leftAxis?.setSpaceTop(0f)
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = kdj_chart?.getAxisRight();
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        val l = kdj_chart?.getLegend()
        l?.setEnabled(false)

    }

    private fun initBollBarChart() {

        // Same setup as the MACD and KDJ charts, written with property syntax.
        var tf = android.graphics.Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        // 指标图标示
        boll_chart?.setDescription("")
        // 标示
        boll_chart?.setNoDataText("")
        boll_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        // 点击缩放
        boll_chart?.isDoubleTapToZoomEnabled = false

        boll_chart?.isDragEnabled = false

        // if disabled, scaling can be done on x- and y-axis separately
        boll_chart?.setPinchZoom(true)

        boll_chart?.setScaleEnabled(true)
        boll_chart?.isScaleXEnabled = true
        boll_chart?.isScaleYEnabled = false
        boll_chart?.setScaleMode(Chart.ScaleMode.right)
        // 点击放大指定点,禁用点击
        boll_chart?.isHighlightPerTapEnabled = false
        boll_chart?.isDragDecelerationEnabled = false //拖到两端的动画效果
        // 缩放X坐标轴间距
        boll_chart?.setMinOffset(0.0f)
        // The literal 1 and 3 equal KMA_TIME_MIN and KMA_TIME_MAX; updateBollBarData replaces them
        // once data arrives.
        boll_chart?.viewPortHandler?.setMinMaxScaleX(1.0f, 3.0f)

        // 是否绘制背景
        boll_chart?.setDrawGridBackground(false)

        boll_chart?.setDrawHighlightLable(true)

        boll_chart?.setAutoScaleMinMaxEnabled(true)

        // 监听区间拖动
        boll_chart?.onChartGestureListener = this

        // 指标x轴坐标
        var xAxis1 = boll_chart?.xAxis
        xAxis1?.setDrawAxisLine(false)
        xAxis1?.setDrawGridLines(false)
        xAxis1?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis1?.axisLineColor = resources.getColor(R.color.chart_line_color)
        xAxis1?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis1?.setDrawLabels(false)

        // 指标y轴坐标
        var leftAxis = boll_chart?.axisLeft
        leftAxis?.xOffset = 0f;
        leftAxis?.typeface = tf
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis?.axisLineColor = resources.getColor(R.color.chart_line_color)
        leftAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis?.gridColor = resources.getColor(R.color.chart_gridline_color)
        // Same two-decimal labels as the MACD chart, written with String.format's Kotlin
        // extension.
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ -> "%.2f".format(value) })
        leftAxis?.spaceTop = 0.0f
        leftAxis?.spaceBottom = 0.0f

        var rightAxis = boll_chart?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        var l = boll_chart?.legend
        l?.isEnabled = false

    }
    private fun initRsiBarChart() {

        // Mirror of initBollBarChart for rsi_chart.
        var tf = android.graphics.Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        // 指标图标示
        rsi_chart?.setDescription("")
        // 标示
        rsi_chart?.setNoDataText("")
        rsi_chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        // 点击缩放
        rsi_chart?.isDoubleTapToZoomEnabled = false

        rsi_chart?.isDragEnabled = false

        // if disabled, scaling can be done on x- and y-axis separately
        rsi_chart?.setPinchZoom(true)

        rsi_chart?.setScaleEnabled(true)
        rsi_chart?.isScaleXEnabled = true
        rsi_chart?.isScaleYEnabled = false
        rsi_chart?.setScaleMode(Chart.ScaleMode.right)
        // 点击放大指定点,禁用点击
        rsi_chart?.isHighlightPerTapEnabled = false
        rsi_chart?.isDragDecelerationEnabled = false //拖到两端的动画效果
        // 缩放X坐标轴间距
        rsi_chart?.setMinOffset(0.0f)
        // Initial range only; updateRsiBarData resizes it from the RSI point count.
        rsi_chart?.viewPortHandler?.setMinMaxScaleX(1.0f, 3.0f)

        // 是否绘制背景
        rsi_chart?.setDrawGridBackground(false)

        rsi_chart?.setDrawHighlightLable(true)

        rsi_chart?.setAutoScaleMinMaxEnabled(true)

        // 监听区间拖动
        rsi_chart?.onChartGestureListener = this

        // 指标x轴坐标
        var xAxis1 = rsi_chart?.xAxis
        xAxis1?.setDrawAxisLine(false)
        xAxis1?.setDrawGridLines(false)
        xAxis1?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis1?.axisLineColor = resources.getColor(R.color.chart_line_color)
        xAxis1?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis1?.setDrawLabels(false)

        // 指标y轴坐标
        var leftAxis = rsi_chart?.axisLeft
        leftAxis?.xOffset = 0f;
        leftAxis?.typeface = tf
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis?.axisLineColor = resources.getColor(R.color.chart_line_color)
        leftAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis?.gridColor = resources.getColor(R.color.chart_gridline_color)
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ -> "%.2f".format(value) })
        leftAxis?.spaceTop = 0.0f
        leftAxis?.spaceBottom = 0.0f

        var rightAxis = rsi_chart?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        var l = rsi_chart?.legend
        l?.isEnabled = false

    }

    private fun initZijinBarChart() {
        // Same display setup for zijin_chart, which updateZijinData, updateZijinWeek and
        // updateZijinMonth fill.
        val font = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        val chartZijin = view!!.findViewById<CombinedChart>(R.id.zijin_chart)
        chartZijin?.setDescription("")
        chartZijin?.setNoDataText("")
        chartZijin?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))

        chartZijin?.setDoubleTapToZoomEnabled(false)
        chartZijin?.setDragEnabled(false)
        chartZijin?.setPinchZoom(true)
        chartZijin?.setScaleEnabled(true)
        chartZijin?.setScaleXEnabled(true)
        chartZijin?.setScaleYEnabled(false)
        chartZijin?.setScaleMode(Chart.ScaleMode.right)
        chartZijin?.setHighlightPerTapEnabled(false)
        chartZijin?.setDragDecelerationEnabled(false)
        chartZijin?.setMinOffset(0f)
        // Initial range; each zijin update recomputes it from the point count it draws.
        chartZijin?.getViewPortHandler()?.setMinMaxScaleX(1f, 3f)

        chartZijin?.setDrawGridBackground(false)

        chartZijin?.setDrawHighlightLable(true)
        chartZijin?.setAutoScaleMinMaxEnabled(true)
        chartZijin?.setOnChartGestureListener(this)
        val xAxis = chartZijin?.xAxis
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        xAxis?.setDrawLabels(false)

        val leftAxis = chartZijin?.axisLeft
        leftAxis?.setXOffset(0f)
        leftAxis?.setTypeface(font)
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        // Labels hide 0 and 1 and show absolute values otherwise
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ ->
            if (value == 0f || value == 1f) {
                ""
            } else {
                // Example: -2500 and 2500 both go through Utils.fomartValue(2500.0), so the sign
                // is not shown on the axis.
                Utils.fomartValue(Math.abs(value).toDouble())
            }
        })
        // Zero space above and below, as on the other stacked charts, so all of them scale to
        // their full height.
        leftAxis?.setSpaceTop(0f)
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = chartZijin?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)
        val l = chartZijin?.legend
        l?.setEnabled(false)
    }

    private fun initMediaBarChart() {
        // Same display setup for media_chart, which updateMediaData and updateMediaDataForOther
        // fill.
        val font = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")

        val chartMedia = view!!.findViewById<CombinedChart>(R.id.media_chart)
        chartMedia?.setDescription("")
        chartMedia?.setNoDataText("")
        chartMedia?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))

        chartMedia?.setDoubleTapToZoomEnabled(false)
        chartMedia?.setDragEnabled(false)
        chartMedia?.setPinchZoom(true)
        chartMedia?.setScaleEnabled(true)
        chartMedia?.setScaleXEnabled(true)
        chartMedia?.setScaleYEnabled(false)
        chartMedia?.setScaleMode(Chart.ScaleMode.right)
        chartMedia?.setHighlightPerTapEnabled(false)
        chartMedia?.setDragDecelerationEnabled(false)
        chartMedia?.setMinOffset(0f)
        chartMedia?.getViewPortHandler()?.setMinMaxScaleX(1f, 3f)

        chartMedia?.setDrawGridBackground(false)

        chartMedia?.setDrawHighlightLable(true)
        chartMedia?.setAutoScaleMinMaxEnabled(true)
        chartMedia?.setOnChartGestureListener(this)
        val xAxis = chartMedia?.xAxis
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        xAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        xAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        xAxis?.setDrawLabels(false)

        val leftAxis = chartMedia?.axisLeft
        leftAxis?.setXOffset(0f)
        leftAxis?.setTypeface(font)
        leftAxis?.setDrawAxisLine(true)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setShowOnlyMinMax(false)
        leftAxis?.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))
        leftAxis?.setAxisLineColor(resources.getColor(R.color.chart_line_color))
        leftAxis?.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))
        leftAxis?.setGridColor(resources.getColor(R.color.chart_gridline_color))
        // Labels hide 0 and 1 and show absolute values otherwise
        leftAxis?.setValueFormatter(YAxisValueFormatter { value, _ ->
            if (value == 0f || value == 1f) {
                ""
            } else if (Math.abs(value) < 1 && Math.abs(value) >= 0.01) {
                "0.${(Math.abs(value) * 100).toInt()}"
            } else if (Math.abs(value) < 0.01) {
                "0.0${(Math.abs(value) * 100).toInt()}"
            } else {
                // Examples: 0.25 gives "0.25", -3 gives "3", and 12.5 gives "12.5", since
                // BigDecimal prints the exact double without an exponent.
                java.math.BigDecimal(Math.abs(value).toDouble()).toPlainString()
            }
        })
        leftAxis?.setSpaceTop(0f)
        leftAxis?.setSpaceBottom(0f)

        val rightAxis = chartMedia?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)
        val l = chartMedia?.legend
        l?.setEnabled(false)
    }

    // Wires up the click, check-change and draw listeners of the chart toolbar and the drawing tools.
    private fun bindListener() {
        // Each view is looked up once here and may be null in a layout without it, hence the safe
        // calls below.
        val mTvSetting = view!!.findViewById<TextView>(R.id.tv_setting)
        val mRgTool = view!!.findViewById<MyRadioGroup>(R.id.rg_tool)
        val mIvLine = view!!.findViewById<ImageView>(R.id.iv_line)
        val mTvCjlBot = view!!.findViewById<TextView>(R.id.tv_cjl_bot)
        val mTvZijinBot = view!!.findViewById<TextView>(R.id.tv_zijin_bot)
        val mTvMacdBot = view!!.findViewById<TextView>(R.id.tv_macd_bot)
        val mTvKdjBot = view!!.findViewById<TextView>(R.id.tv_kdj_bot)
        val mTvRsiBot = view!!.findViewById<TextView>(R.id.tv_rsi_bot)
        val mTvBollBot = view!!.findViewById<TextView>(R.id.tv_boll_bot)
        val mTvBiasBot = view!!.findViewById<TextView>(R.id.tv_bias_bot)
        val mTvCciBot = view!!.findViewById<TextView>(R.id.tv_cci_bot)
        val mTvCjlLand = view!!.findViewById<TextView>(R.id.tv_cjl_land)
        val mTvZijinLand = view!!.findViewById<TextView>(R.id.tv_zijin_land)
        val mTvMacdLand = view!!.findViewById<TextView>(R.id.tv_macd_land)
        val mTvKdjLand = view!!.findViewById<TextView>(R.id.tv_kdj_land)
        val mTvRsiLand = view!!.findViewById<TextView>(R.id.tv_rsi_land)
        val mTvBollLand = view!!.findViewById<TextView>(R.id.tv_boll_land)
        val mTvBiasLand = view!!.findViewById<TextView>(R.id.tv_bias_land)
        val mTvCciLand = view!!.findViewById<TextView>(R.id.tv_cci_land)
        val mIvScales = view!!.findViewById<ImageView>(R.id.iv_scales)
        val mIvScaleb = view!!.findViewById<ImageView>(R.id.iv_scaleb)
        val mIvTranLeft = view!!.findViewById<ImageView>(R.id.iv_tran_left)
        val mIvTranRight = view!!.findViewById<ImageView>(R.id.iv_tran_right)
        val mBtnSwitchH = view!!.findViewById<ImageView>(R.id.btn_switch_h)
        val mIvEye = view!!.findViewById<ImageView>(R.id.iv_eye)
        val mTvShare = view!!.findViewById<TextView>(R.id.tv_share)
        val mIvShare = view!!.findViewById<ImageView>(R.id.iv_share)
        val mIvImgDrawLine = view!!.findViewById<ImageView>(R.id.img_draw_line)
        val mTvDrawLine = view!!.findViewById<TextView>(R.id.tv_draw_line)
        val mCusCanvas = view!!.findViewById<CusToolsCanvasView>(R.id.cus_canvas)

        // The sixteen tabs and the toolbar icons share onClick below, which dispatches on the view
        // id.
        mTvCjlBot?.setOnClickListener(this)
        mTvZijinBot?.setOnClickListener(this)
        mTvMacdBot?.setOnClickListener(this)
        mTvKdjBot?.setOnClickListener(this)
        mTvRsiBot?.setOnClickListener(this)
        mTvBollBot?.setOnClickListener(this)
        mTvBiasBot?.setOnClickListener(this)
        mTvCciBot?.setOnClickListener(this)

        mTvCjlLand?.setOnClickListener(this)
        mTvZijinLand?.setOnClickListener(this)
        mTvMacdLand?.setOnClickListener(this)
        mTvKdjLand?.setOnClickListener(this)
        mTvRsiLand?.setOnClickListener(this)
        mTvBollLand?.setOnClickListener(this)
        mTvBiasLand?.setOnClickListener(this)
        mTvCciLand?.setOnClickListener(this)

        // The line switch, zoom and pan icons also go through onClick.
        mIvLine?.setOnClickListener(this)
        mIvScales?.setOnClickListener(this)
        mIvScaleb?.setOnClickListener(this)
        mIvTranLeft?.setOnClickListener(this)
        mIvTranRight?.setOnClickListener(this)
        // The settings popup is anchored to tv_setting.
        mTvSetting?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CommDialog.getInstance().showMinSettingPup(baseActivity!!, view!!.findViewById<TextView>(R.id.tv_setting))
            }

        })
        // Both the label and the icon toggle drawing mode through drawLine.
        mTvDrawLine?.setOnClickListener {
            drawLine()
        }
        mIvImgDrawLine?.setOnClickListener {
            drawLine()
        }
        // Forces landscape and fullscreen, then refetches both chart groups so they are rebuilt
        // for the new size.
        mBtnSwitchH?.clickWithTrigger {
            baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            doRequest()
            doArrowRequest()
        }
        mRgTool?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Each button picks a LineView shape for the next drawing and builds it.
                when (checkedId) {
                    R.id.rb_line -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.LINE)?.build()
                    R.id.rb_rect -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.RECT)?.build()
                    R.id.rb_ray -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.RAY)?.build()
                    R.id.rb_ray_h -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.RAY_H)?.build()
                    R.id.rb_parallel -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.PARALLEL)?.build()
                    R.id.rb_arrow -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.ARROW)?.build()
                    // The up and down buttons use a bitmap shape with their own drawable; the !!
                    // there throws if line_view is missing.
                    R.id.rb_up -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.BITMAP)!!.bitmapRes(R.drawable.icon_tool_up).build()
                    R.id.rb_down -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.BITMAP)!!.bitmapRes(R.drawable.icon_tool_down).build()
                }

                // After a shape change any style already chosen is applied to the focused drawing.
                val focusDrawHolder = view!!.findViewById<LineView>(R.id.line_view)?.focusDrawHolder
                if (focusDrawHolder != null) {
                    // -1 means no colour was picked, so the drawing keeps its own.
                    if (corlorId != -1) {
                        view!!.findViewById<LineView>(R.id.line_view)?.focusDrawHolder?.changeColor(corlorId)
                    }
                    if (pathEffectPosition != -1) {
                        setPathEffect(focusDrawHolder.paint, pathEffectPosition)
                    }
                    if (pathWidthPosition != -1) {
                        setlineWidth(focusDrawHolder.paint, pathWidthPosition)
                    }
                }
            }

        })

        // Clearing the tool group first stops a half-chosen shape from being drawn while
        // visibility changes.
        mIvEye?.setOnClickListener {
            view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.clearCheck()
            // Hiding also disables the tool group, so no new drawing can start while drawings are
            // invisible.
            if (!hideLines) {
                mIvEye?.setImageResource(R.drawable.eye_close)
                view!!.findViewById<LineView>(R.id.line_view)?.setShowEnabled(false)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.setTouchEnable(false)
                showEnabled = false
            } else {
                mIvEye?.setImageResource(R.drawable.eye_open)
                view!!.findViewById<LineView>(R.id.line_view)?.setShowEnabled(true)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.setTouchEnable(true)
                showEnabled = true
            }
            // The flip happens after the branch, so the branch always sees the state from before
            // the tap.
            hideLines = !hideLines
        }
        // The icon and the label both share the same snapshot through shareDraw.
        mIvShare?.setOnClickListener {
            shareDraw()
        }
        mTvShare?.setOnClickListener {
            shareDraw()
        }

        // Kotlin delegation: methods not overridden here go to ItemClickListener(this), and the
        // ones below replace them.
        mCusCanvas?.setOnItemClick(object : CusToolsCanvasView.OnItemClick by ItemClickListener(this@NewKMALineFragment) {
            override fun onDoArrowRequest() {
                doArrowRequest()
            }

            override fun onDoRequest(addNum: Int?) {
                doRequest()
            }

            override fun onDrawPloyLine(highlights: ArrayList<Highlight>) {
                // Zero points clears the readouts; one point also drops the candle chart's
                // highlight and hides the tick labels; two or more leave everything as is.
                when (highlights.size) {
                    0 -> {
                        view!!.findViewById<TextView>(R.id.tv_high)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_low)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_candle)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_quanxi)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_wuquan)?.text = ""
                    }
                    1 -> {
                        mCandleCharts.highlights(0, 0)
                        if (mTvTicksBottom != null) {
                            mTvTicksBottom.visibility = View.INVISIBLE
                        }
                        if (mTvTicksTop != null) {
                            mTvTicksTop.visibility = View.INVISIBLE
                        }
                        view!!.findViewById<TextView>(R.id.tv_high)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_low)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_candle)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_quanxi)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_wuquan)?.text = ""

                    }
                    2 -> {
                    }
                    else -> {
                    }
                }
            }

            // Resets the candle chart's vertical drag offset, stops LineView taking touches and
            // clears the tool choice, so no shape stays selected.
            override fun onTouchChanged() {
                mCandleCharts.setDragOffsetY(0f)
                view!!.findViewById<LineView>(R.id.line_view)?.setTouchEnabled(false)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.clearCheck()

            }

            // Shows drawings again and enables the tool group, whatever the eye state was.
            override fun onMagnifierDraw() {
                view!!.findViewById<ImageView>(R.id.iv_eye)?.setImageResource(R.drawable.eye_open)
                view!!.findViewById<LineView>(R.id.line_view)?.setShowEnabled(true)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.setTouchEnable(true)
                // showEnabled becomes the opposite of hideLines, the value drawLine later hands to
                // line_view.
                if (hideLines) {
                    showEnabled = false
                } else {
                    showEnabled = true
                }
            }

            override fun lockYoffset() {
                // The lock offset is (scaleY - 1) times half the height plus the drag offset,
                // minus the centre of the visible y range times pixels per unit. Example: scaleY
                // 1, height 600, drag 0, visible range 10 to 12: 0 + 0 - 11 × (600 / 2 × 1) =
                // -3300.
                view!!.findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.setLockDy((mCandleCharts.scaleY.toDouble().minus(1) * (mCandleCharts.measuredHeight / 2) + mCandleCharts.getDragOffsetY().minus(((mCandleCharts.getMaxVisibleY() + mCandleCharts.getMinVisibleY()) / 2.0) * (mCandleCharts.measuredHeight.div(mCandleCharts.getMaxVisibleY() - mCandleCharts.getMinVisibleY()) * mCandleCharts.scaleY))).toFloat())
            }
        })
        // Starting a new drawing clears the tool choice, so each tap on a shape button places one
        // drawing.
        view!!.findViewById<LineView>(R.id.line_view)?.setDrawListener(object : LineView.DrawListener {
            override fun newDraw() {
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.clearCheck()
            }

        })
    }

    override fun onClick(v: View) {
        // The zoom buttons multiply the X scale of all eight combined charts around the top-right
        // content corner, leaving Y alone, so the charts keep the same visible range.
        when (v.id) {
            R.id.iv_scaleb -> {//放大
                // Example: at scale 2.0 with a range of 1 to 3, zoom in gives 2.4; zooming out
                // from 1.1 would give 0.88, which the viewport clamps to its minimum.
                requireView().findViewById<CombinedChart>(R.id.line_chart)?.let {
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
            // Zoom out uses 0.8 with the same anchor, so repeated taps in and out do not return
            // exactly to the start (1.2 × 0.8 = 0.96).
            R.id.iv_scales -> {//缩小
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
            // Pans by a fixed 75 px per tap; iv_tran_right uses +75 for the opposite direction. The y
            // coordinate passed is the content top, so the step is horizontal only. refresh() is
            // called with invalidate = false, so the explicit calculateOffsets() and
            // postInvalidate() below are what make the new position visible. Without them the
            // chart keeps drawing the old window until the next touch.
            R.id.iv_tran_left -> {//左移,看右边
                requireView().findViewById<CombinedChart>(R.id.line_chart)?.let {
                    var translate: Matrix? = null
                    val matrix = it.viewPortHandler
                    if (it != null && matrix != null) {
                        translate =
                            matrix.translate(floatArrayOf(-75F, it.contentRect.top))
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
                // Same step for media_chart, written with nested let; its content top is looked up
                // again from the view.
                requireView().findViewById<CombinedChart>(R.id.media_chart)?.let {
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
            // Mirror of iv_tran_left with a +75 px step. Every chart gets the same offset so the
            // stacked charts stay in step with each other.
            R.id.iv_tran_right -> {//右移，看左边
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
            // Toggles ll_line_other between VISIBLE and INVISIBLE with a matching icon.
            R.id.iv_line -> {//折线开关
                var state = requireView().findViewById<LinearLayout>(R.id.ll_line_other)?.visibility
                // GONE matches neither branch and leaves the row unchanged.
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
            // Each tab only acts when not already selected, and passes the tab pair, the title
            // string and its position; the position becomes indicatorIndex, the ViewFlipper child
            // and the doRequestEx code.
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
            // Position 1 is zijin, which doRequestEx only fetches on page 2 for stocks.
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
                    // The bot and land views may come in either order, since setIndicatorStatus
                    // compares both against every tab.
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_zijin_bot),
                        requireView().findViewById<TextView>(R.id.tv_zijin_land),
                        this.getString(R.string.tv_zijin),
                        1
                    )
                }
            }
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
            R.id.tv_cci_bot -> {//cci
                if (!requireView().findViewById<TextView>(R.id.tv_cci_bot).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_cci_bot),
                        requireView().findViewById<TextView>(R.id.tv_cci_land),
                        this.getString(R.string.tv_cci),
                        7
                    )
                }
            }
            R.id.tv_cci_land -> {
                if (!requireView().findViewById<TextView>(R.id.tv_cci_land).isSelected) {
                    setIndicatorStatus(
                        requireView().findViewById<TextView>(R.id.tv_cci_bot),
                        requireView().findViewById<TextView>(R.id.tv_cci_land),
                        this.getString(R.string.tv_cci),
                        7
                    )
                }
            }
        }
    }

    private fun setIndicatorStatus(tv_select1: TextView?, tv_select2: TextView?, tv_cjl: String?, position: Int) {
        // Selects exactly the two given tabs and deselects the other fourteen, so the bottom and
        // landscape rows stay in step; a null pair deselects all.
        for (ii in indicators.indices) {
            indicators[ii].isSelected = indicators[ii] === tv_select1 || indicators[ii] === tv_select2
        }
        // The title view may be absent in a layout, so it is only set when found.
        val txt = requireView().findViewById<TextView>(R.id.tv_indicator)
        if (txt != null) {
            txt.setText(tv_cjl)
        }
        this.indicatorIndex = position
        // Storing the index before the request matters: updateBarData reads indicatorIndex to pick
        // the axis formatter for the data that arrives.
        doRequestEx(indicatorIndex)

    }

    fun drawLine() {
        // The tv_draw_line tag holds the mode: 0 enters drawing mode, 1 leaves it, and any other
        // value does nothing; the cast throws when no Int tag has been set.
        val tag = requireView().findViewById<TextView>(R.id.tv_draw_line)?.getTag() as Int
        if (0 == tag) {
            // line_view takes the candle chart's right-axis range so its drawings are laid out
            // against the same price scale; mAxisMaximum!! throws if the chart is missing.
            val axisLeft = requireView().findViewById<CombinedChart>(R.id.line_chart)?.getAxisRight()
            requireView().findViewById<LineView>(R.id.line_view)?.setyMax(axisLeft?.mAxisMaximum!!)
            requireView().findViewById<LineView>(R.id.line_view)?.setyMin(axisLeft?.mAxisMinimum!!)
            // The tag is flipped before the rest so a second tap takes the other branch even if a
            // later step fails.
            requireView().findViewById<TextView>(R.id.tv_draw_line)?.setTag(1)
            requireView().findViewById<ImageView>(R.id.img_draw_line)?.setImageResource(R.drawable.draw_line_on)
            requireView().findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.visibility = View.VISIBLE
            // Chart touch is turned off while drawing so gestures reach the drawing views instead
            // of panning the charts.
            chartEnabled(false)
            requireView().findViewById<ImageView>(R.id.iv_line)?.visibility = View.GONE
            requireView().findViewById<LineView>(R.id.line_view)?.setChooseEnabled(true)
            requireView().findViewById<LineView>(R.id.line_view)?.setShowEnabled(showEnabled)
            // DrawEvent(1) tells bus subscribers that drawing mode started.
            BusProvider.getInstance().post(DrawEvent(1))
        } else if (1 == tag) {
            // Leaving restores chart touch and the iv_line button, hides the canvas and stops
            // LineView showing drawings.
            requireView().findViewById<TextView>(R.id.tv_draw_line)?.setTag(0)
            requireView().findViewById<ImageView>(R.id.img_draw_line)?.setImageResource(R.drawable.draw_line_off)
            requireView().findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.visibility = View.GONE
            requireView().findViewById<LineView>(R.id.line_view)?.setChooseEnabled(false)
            requireView().findViewById<LineView>(R.id.line_view)?.setShowEnabled(false)
            chartEnabled(true)
            requireView().findViewById<ImageView>(R.id.iv_line)?.visibility = View.VISIBLE
            // DrawEvent(0) is also posted from onConfigurationChanged when portrait forces drawing
            // mode off.
            BusProvider.getInstance().post(DrawEvent(0))
        }
    }

    fun shareDraw() {
        val options = BitmapFactory.Options()
        var bmp: Bitmap
        // isDay defaults to true, so the white image and background are used unless the night
        // theme was stored.
        val isWhite = XmlDb.open(context).get("isDay", true)
        if (!isWhite) {
            bmp = BitmapFactory.decodeResource(resources, R.drawable.code_sogu, options)
        } else {
            bmp = BitmapFactory.decodeResource(resources, R.drawable.code_sogu_white, options)
        }
        // Example: a 1080 × 1800 root and a 200 px image give a 1080 × 2000 ARGB_8888 bitmap, 1080
        // × 2000 × 4 = 8,640,000 bytes.
        val sharebitmap = Bitmap.createBitmap(requireView().findViewById<FrameLayout>(R.id.layout_root)?.width!!,
                requireView().findViewById<FrameLayout>(R.id.layout_root)?.height!! + bmp.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(sharebitmap)
        //设置背景
        if (isWhite) {
            canvas.drawColor(Color.WHITE)
        } else
            canvas.drawColor(Color.BLACK)

        // The paint colour matches the background so the rectangle below covers the whole bitmap
        // in that colour.
        val paint = Paint()
        if (isWhite) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        val abc = Rect(0, 0, requireView().findViewById<FrameLayout>(R.id.layout_root)?.width!!,
                requireView().findViewById<FrameLayout>(R.id.layout_root)?.height!! + bmp.height)
        // Filling the whole bitmap first keeps the strip under the layout from being transparent.
        canvas.drawRect(abc, paint)
        // The root layout draws itself into the top of the bitmap at its current size.
        requireView().findViewById<FrameLayout>(R.id.layout_root)?.draw(canvas)
        // The image goes 100 px from the left, directly under the layout; in the example above, at
        // y 1800.
        canvas.drawBitmap(bmp, 100f, requireView().findViewById<FrameLayout>(R.id.layout_root)?.height!!.toFloat(), paint)
        val sdcard = android.os.Environment.getExternalStorageDirectory()
        // The same file name is used on every share, so each snapshot replaces the previous one.
        val dest = File(sdcard, "111.png")
        // 保存文件
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            val out = FileOutputStream(dest)
            sharebitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
        } catch (e: IOException) {
            // A write failure is only printed; sharing still goes ahead with the same path.
            e.printStackTrace()
        }
        // ShareManage gets the file path, not the bitmap.
        ShareManage.Builder()
                .with(activity)
                .imgUrl(dest.absolutePath)
                .msgShow(false).build()
        // The bitmap is recycled right after the share call, so nothing after this point may draw
        // from it.
        sharebitmap?.recycle()

    }

    fun pathEffectChange(position: Int) {
        // Only acts when a drawing has focus; the new effect goes onto that drawing's own paint
        // and line_view is redrawn.
        if (requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder != null) {
            var paint = requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder?.paint
            setPathEffect(paint, position)
            requireView().findViewById<LineView>(R.id.line_view)?.postInvalidate()
        }
    }

    fun setPathEffect(paint: Paint?, position: Int) {
        if (paint != null) {

            // Positions: 0 solid, 1 dashes of 3 dp on and 3 dp off, 2 of 6 dp and 6 dp, 3 of 8 dp
            // on and 3 dp off. Any other value leaves the paint's effect as it was.
            when (position) {
                0 -> {
                    paint.setPathEffect(null)
                }
                1 -> {
                    paint.setPathEffect(DashPathEffect(floatArrayOf(DisplayUtils.dip2px(3f).toFloat(),
                            DisplayUtils.dip2px(3f).toFloat()), 0f))
                }

                2 -> {
                    paint.setPathEffect(DashPathEffect(floatArrayOf(DisplayUtils.dip2px(6f).toFloat(),
                            DisplayUtils.dip2px(6f).toFloat()), 0f))
                }

                3 -> {
                    paint.setPathEffect(DashPathEffect(floatArrayOf(DisplayUtils.dip2px(8f).toFloat(),
                            DisplayUtils.dip2px(3f).toFloat()), 0f))
                }
            }
        }
    }

    fun lineWidthChange(position: Int) {
        // Same pattern as pathEffectChange, applied to the stroke width.
        if (requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder != null) {
            var paint: Paint? = requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder?.paint
            setlineWidth(paint, position)
            requireView().findViewById<LineView>(R.id.line_view)?.postInvalidate()
        }
    }

    fun setlineWidth(paint: Paint?, position: Int) {
        if (paint != null) {
            // Positions 0 to 3 map to 1 to 4 dp; other values leave the width unchanged.
            when (position) {
                0 -> paint.setStrokeWidth(DisplayUtils.dip2px(1f).toFloat())
                1 -> paint.setStrokeWidth(DisplayUtils.dip2px(2f).toFloat())
                2 -> paint.setStrokeWidth(DisplayUtils.dip2px(3f).toFloat())
                3 -> paint.setStrokeWidth(DisplayUtils.dip2px(4f).toFloat())
            }
        }

    }

    private fun initHView() {

        // Sets the switch button, arrow panel and landscape indicator row from the current
        // orientation.
        val conf: Configuration? = this.context?.getResources()?.getConfiguration()
        try {
            // With no configuration each orientation test fails, so the switch button, and on
            // pages 2 to 4 the arrow panel, are shown.
            requireView().findViewById<ImageView>(R.id.btn_switch_h)?.visibility = if (conf != null && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
            if (type == 0 && (index == 2 || index == 3 || index == 4)) {
                requireView().findViewById<LinearLayout>(R.id.ll_arrow_content)?.visibility = if (conf != null && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_arrow_content)?.setVisible(false)
            }
            // The landscape row also shows when there is no configuration, unless flag is
            // non-zero.
            requireView().findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = if (conf != null && conf.orientation == Configuration.ORIENTATION_PORTRAIT) View.GONE else View.VISIBLE
            if (flag != 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Exceptions are only printed, so a failed lookup leaves the rest of initView running.
            e.printStackTrace()
        }
    }

    // K线图控件，每次访问时从根视图中查找
    private val line_chart: CombinedChart?
        get() = view!!.findViewById(R.id.line_chart) as CombinedChart?

    // The candle chart and the tick labels above and below it, as the drawing tools reach them
    private val mCandleCharts: CombinedChart
        get() = view!!.findViewById(R.id.line_chart)
    private val mTvTicksTop: TextView
        get() = view!!.findViewById(R.id.tv_ticks_top)
    private val mTvTicksBottom: TextView
        get() = view!!.findViewById(R.id.tv_ticks_bottom)

    fun initLineChart(){
        // Configures the candle chart, whose selection listener drives the readouts for every
        // chart through updateIndicator.
        val tf = Typeface.createFromAsset(activity?.assets, "OpenSans-Regular.ttf")
        line_chart?.setDescription("")// 去掉描述
        line_chart?.setNoDataTextDescription("")// 去掉描述
        line_chart?.setDoubleTapToZoomEnabled(false)
        line_chart?.setDragEnabled(false)// 是否可以拖拽
        line_chart?.setPinchZoom(true)// 设置缩放
        line_chart?.setScaleEnabled(true)
        line_chart?.setScaleXEnabled(true)
        line_chart?.setScaleYEnabled(false)
        line_chart?.setScaleMode(Chart.ScaleMode.right)
        line_chart?.setHighlightPerTapEnabled(false)// 选中时显示 点线
        // Initial range only; setDataKlineData resizes it from the bar count.
        line_chart?.getViewPortHandler()?.setMinMaxScaleX(1f,3f)
        line_chart?.setDragDecelerationEnabled(false)// 设置拖延
        line_chart?.setMinOffset(0f)// 内边距

        line_chart?.setDrawGridBackground(false)// 是否显示表格颜色
        line_chart?.setAutoScaleMinMaxEnabled(true)
        // highlightValue(h, true) in hightLight calls this listener, so a highlight anywhere
        // updates the readouts for that bar.
        line_chart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                // h.xIndex is the bar index; updateIndicator bounds-checks it against each bean.
                updateIndicator(h.xIndex)
                stockFragment.showllKlineTimeData()
            }
            override fun onNothingSelected() {
                // The default argument makes this show the last bar, the same state as after a
                // fresh load.
                updateIndicator()
                stockFragment.hidellKlineTimeData()
            }
        })

        // Candles are drawn before lines, so the MA lines lie on top.
        line_chart?.setDrawOrder(arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE))
        line_chart?.onChartGestureListener = this
        // x轴相关显示样式/
        val xAxis = line_chart?.xAxis
        xAxis!!.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.textSize = java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size))
        xAxis.axisLineColor = resources.getColor(R.color.chart_line_color)
        xAxis.axisLineWidth = java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width))
        xAxis.setDrawLabels(false)
        // y轴相关显示样式
        val left_axis = line_chart?.getAxisLeft()
        left_axis!!.setXOffset(2f)
        left_axis!!.setTypeface(tf)
        left_axis!!.setDrawAxisLine( true)
        left_axis!!.setDrawZeroLine(false)
        left_axis!!.setDrawGridLines( true)// 坐标表格
        left_axis!!.setShowOnlyMinMax(true)
        // Dashes of 10 px with 10 px gaps and no phase.
        left_axis!!.enableGridDashedLine(10f, 10f, 0f)//最左边两边虚线
        left_axis!!.setShowMultiple(true)//Y轴是否乘以一个数
        left_axis!!.setMultipleValue(3)//乘以一个数
        left_axis!!.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))//Y轴文字大小
        left_axis!!.setAxisLineColor(resources.getColor(R.color.colorTextGrey))//y轴那刻度的颜色
        left_axis!!.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))// Y轴线的宽度
        left_axis!!.setGridColor(resources.getColor(R.color.colorTextGrey))// 图表里格子的颜色
        left_axis!!.setGridLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))//  格子的宽度
        // Labels sit inside the content area, so setMinOffset(0f) does not clip them.
        left_axis!!.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        left_axis!!.setValueFormatter(object : YAxisValueFormatter {
            internal val mFormat=DecimalFormat("#.00")
            override fun getFormattedValue(value: Float, yAxis: YAxis?): String? {
                        // Prices show two decimals (10.5 gives "10.50") while the candle chart has
                        // y values; before data arrives the axis shows "--".
                        if(line_chart != null  && line_chart?.getData() != null && line_chart?.data!!.getYValCount() > 0){
                            return mFormat.format(value.toDouble())
                        }else{
                            return "--"
                        }
            }
        })
        left_axis!!.setTextColor(resources.getColor(R.color.colorTextGrey))
        left_axis!!.setBorderLableFormat("00000000")
        left_axis!!.setSpaceTop(0.0f)
        left_axis!!.setSpaceBottom(0.0f)

        val rightAxis = line_chart?.getAxisRight()
        rightAxis!!.setXOffset(2f)
        rightAxis!!.setTypeface(tf)
        rightAxis!!.setDrawAxisLine( true)
        rightAxis!!.setDrawZeroLine(false)
        rightAxis!!.setDrawGridLines( true)// 坐标表格
        rightAxis!!.setShowOnlyMinMax(true)
        rightAxis!!.enableGridDashedLine(10f, 10f,0f)//最左边两边虚线
        rightAxis!!.setShowMultiple(true)//Y轴是否乘以一个数
        rightAxis!!.setMultipleValue(3)//乘以一个数
        rightAxis!!.setTextSize(java.lang.Float.parseFloat(resources.getString(R.string.chart_text_size)))//Y轴文字大小
        rightAxis!!.setAxisLineColor(resources.getColor(R.color.colorTextGrey))//y轴那刻度的颜色
        rightAxis!!.setAxisLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))// Y轴线的宽度
        rightAxis!!.setGridColor(resources.getColor(R.color.colorTextGrey))// 图表里格子的颜色
        rightAxis!!.setGridLineWidth(java.lang.Float.parseFloat(resources.getString(R.string.chart_line_width)))//  格子的宽度
        rightAxis!!.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        rightAxis!!.setValueFormatter(object : YAxisValueFormatter {
            internal val mFormat=DecimalFormat("#.00")
            override fun getFormattedValue(value: Float, yAxis: YAxis?): String? {
                        if(line_chart != null && line_chart?.getData() != null && line_chart?.data!!.getYValCount() > 0){

                            return mFormat.format(value.toDouble())
                        }else{
                            return "--"
                        }
            }
        })
        // Right-axis labels are transparent, so only its lines are visible, while drawLine still
        // reads its range.
        rightAxis!!.setTextColor(resources.getColor(R.color.transparent))
        rightAxis!!.setBorderLableFormat("00000000")
        rightAxis!!.setSpaceTop(0.0f)
        rightAxis!!.setSpaceBottom(0.0f)
        // 图例
        val legend = line_chart?.getLegend()
        // 隐藏
        legend!!.setEnabled(false)
    }

    fun initBarChart() {
        // Configures the lower bar chart; its no-data description depends on isStock, and its x
        // axis is the one that draws labels on both sides.
        val mgr = activity?.assets
        val tf = Typeface.createFromAsset(mgr, "OpenSans-Regular.ttf")

        // chart is looked up again before each call; each lookup returns the same view.
        var chart: CombinedChart? = view!!.findViewById(R.id.bar_chart)
        chart?.setDescription("")
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setNoDataText("")
        // The no-data description differs between stocks and other codes.
        if (isStock) {
            chart = view!!.findViewById(R.id.bar_chart)
            chart?.setNoDataTextDescription("该指标只适用于日K线")
        } else {

            chart = view!!.findViewById(R.id.bar_chart)
            chart?.setNoDataTextDescription("该指标不适用于当前证券")
        }
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.isDoubleTapToZoomEnabled = false
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDragEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setPinchZoom(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleEnabled(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleXEnabled(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleYEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setScaleMode(Chart.ScaleMode.right)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setHighlightPerTapEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDragDecelerationEnabled(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setMinOffset(0f)
        chart = view!!.findViewById(R.id.bar_chart)
        val handler = chart?.getViewPortHandler()
        handler?.setMinMaxScaleX(1f, 3f)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDrawGridBackground(false)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setDrawHighlightLable(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.setAutoScaleMinMaxEnabled(true)
        chart = view!!.findViewById(R.id.bar_chart)
        chart?.onChartGestureListener = this@NewKMALineFragment
        // A missing bar_chart fails here with NullPointerException rather than passing silently.
        val xAxis = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getXAxis() ?: throw NullPointerException()

        xAxis.setTypeface(tf)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        // BOTH_SIDED puts x labels at the top and the bottom of this chart.
        xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
        xAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        xAxis.textColor = resources.getColor(R.color.colorGray)
        xAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        xAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        xAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        // Keeps the first and last x labels from being clipped at the chart edges.
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setDrawBorderLable(true)
        xAxis.setBorderLableFormat("20150000")
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getAxisLeft() ?: throw NullPointerException()

        leftAxis.xOffset = 2f
        leftAxis.typeface = tf
        leftAxis.setDrawAxisLine(true)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setShowOnlyMinMax(true) //可视X轴范围最小y值和最大y值
        leftAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        leftAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        leftAxis.gridColor = resources.getColor(R.color.chart_gridline_color)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.setValueFormatter(object : YAxisValueFormatter {

            // Values are divided by 100 before StockUtil.coverUnit, and "--" shows while the
            // candle chart has no y values; a missing candle chart or data throws
            // NullPointerException. updateBarData replaces this formatter per indicator.
            override fun getFormattedValue(value: Float, yAxis: YAxis): String {
                val chart = view!!.findViewById<CombinedChart>(R.id.line_chart)
                val data = chart?.data
                // Example: 1,234,500 is passed to coverUnit as 12345, and a NaN value prints as
                // "NaN".
                val count = if (chart == null || data == null) null else data.yValCount
                if ((count ?: throw NullPointerException()) > 0) {
                    return if (!java.lang.Float.isNaN(value)) StockUtil.coverUnit((value / 100).toLong()) else value.toString()
                } else {
                    return "--"
                }
            }

        })
        leftAxis.setTextColor(resources.getColor(R.color.colorTextGrey))
        leftAxis.setBorderLableFormat("00000000")
        leftAxis.spaceTop = 0f
        leftAxis.spaceBottom = 0f
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getAxisRight() ?: throw NullPointerException()

        rightAxis.setXOffset(2f)
        rightAxis.typeface = tf
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.setShowOnlyMinMax(true) //可视X轴范围最小y值和最大y值
        rightAxis.setShowMultiple(true) //值的刻度线是否等份
        rightAxis.setMultipleValue(1) //值的刻度线等份份数
        rightAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
        rightAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
        rightAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
        rightAxis.gridColor = resources.getColor(R.color.colorTextGrey)
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        rightAxis.setValueFormatter(object : YAxisValueFormatter {

            override fun getFormattedValue(value: Float, yAxis: YAxis): String {
                val chart = view!!.findViewById<CombinedChart>(R.id.line_chart)
                val data = chart?.data
                val count = if (chart == null || data == null) null else data.yValCount
                if ((count ?: throw NullPointerException()) > 0) {
                    return if (!java.lang.Float.isNaN(value)) StockUtil.coverUnit((value / 100).toLong()) else value.toString()
                } else {
                    return "--"
                }
            }
        })
        // Transparent text and setDrawLabels(false) keep the right axis unlabeled.
        rightAxis.setTextColor(resources.getColor(R.color.transparent))
        rightAxis.setBorderLableFormat("00000000")
        rightAxis.spaceTop = 0f
        rightAxis.spaceBottom = 0f
        rightAxis.setDrawLabels(false)

        val legend = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.getLegend()
        legend?.setEnabled(false)
    }

    private fun initTapChart() {
        // tap_chart is a LineChart that gets only the interaction setup, no axis styling;
        // onChartDoubleTapped uses double taps on it to switch orientation.
        var chart: LineChart? = view!!.findViewById(R.id.tap_chart)
        chart?.setDescription("")
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setNoDataText("")
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setNoDataTextDescriptionColor(resources.getColor(R.color.colorTextNormal))
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.isDoubleTapToZoomEnabled = false
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDragEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setPinchZoom(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleEnabled(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleXEnabled(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleYEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setScaleMode(Chart.ScaleMode.right)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setHighlightPerTapEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDragDecelerationEnabled(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setMinOffset(0f)
        chart = view!!.findViewById(R.id.tap_chart)
        val handler = chart?.getViewPortHandler()
        // Same 1 to 3 scale range as the others; no update method here resizes it.
        handler?.setMinMaxScaleX(1f, 3f)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDrawGridBackground(false)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setDrawHighlightLable(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.setAutoScaleMinMaxEnabled(true)
        chart = view!!.findViewById(R.id.tap_chart)
        chart?.onChartGestureListener = this@NewKMALineFragment
    }

    fun bindingChart() {
        /*设置图表之间的联动效果 一一绑定*/
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.bar_chart))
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
        // Only the candle chart gets tap_chart as an extra slot.
        view!!.findViewById<CombinedChart>(R.id.line_chart)
                ?.setOtherBinderChart(view!!.findViewById<LineChart>(R.id.tap_chart))
        // tap_chart links back to the candle chart alone.
        view!!.findViewById<LineChart>(R.id.tap_chart)
                ?.setBinderChar(view!!.findViewById<CombinedChart>(R.id.line_chart))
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
        // setZoom sets an absolute scale rather than multiplying the current one, anchored at the
        // content's top-right; refresh runs without invalidating, so calculateOffsets and
        // postInvalidate make the change show.
        val matrix = chartBase.viewPortHandler.setZoom(scaleX, scaleY, chartBase.contentRect.right,
                chartBase.contentRect.top)
        chartBase.viewPortHandler.refresh(matrix, chartBase, false)
        chartBase.calculateOffsets()
        chartBase.postInvalidate()
    }

// Updates the K-line and indicator charts (K-line, MACD, KDJ, BOLL and RSI) with their data and scaling.
    /**
     * K线图更新数据
     */
    fun updateLineData(bean: KLineBean?, indicator: Indicator?) {

        // Limit lines go on the left axis only.
        val lineChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.line_chart)
        var axis = lineChart?.axisLeft

        // With bars present, any old limit line is replaced by a dashed red line at the last bar's
        // shouPanJia; with no bars the previous line stays.
        if (bean?.kLine != null && bean.kLine.data != null && bean.kLine.data.size > 0) {
            axis?.removeAllLimitLines()
            var shouPanJia = bean.kLine.data[bean.kLine.data.size - 1].shouPanJia
            val line = LimitLine(shouPanJia)
            line.lineWidth = 1.5f
            line.lineColor = SkinCompatResources.getInstance()
                    .getColor(R.color.colorPrimaryRed)
            line.enableDashedLine(10f, 10f, 0f)
            axis?.addLimitLine(line)
        }

        // For klineType 0 or 1 the markers are restored first; with markers present
        // executorsKlineData stamps them onto the bars and draws.
        if(klineType==0 || klineType==1){
            if (bean != null) {
                setNineTurnStatus()
                if (realShuju.size > 0) {
                    executorsKlineData(bean, indicator)
                } else {
                    setDataKlineData(bean, indicator)
                }
                // setDataKlineData then runs again on the same bean, which already carries any
                // stamps.
                setDataKlineData(bean, indicator)
            } else {
                setDataKlineData(bean, indicator)
            }
        }else {
            setDataKlineData(bean, indicator)
        }
    }

    /**
     * 设置九转序列
     */
    private fun setNineTurnStatus(){
        // nineStatus 0 keeps the merged nine-turn and buy/sell markers from the snapshot.
        if(nineStatus == 0 ){
            realShuju.clear()
            realShuju.addAll(nineOpenShuju)
        } else {
            // Any other status keeps buy/sell points only.
            getRealShuju()
        }
    }
    /**
     * 数据处理
     */
    private fun executorsKlineData(bean: KLineBean, indicator: Indicator?){
        // Bars are matched to markers by day, so every bar on a marker's day gets the same status;
        // bars on days with no marker keep whatever status they already had.
        if (bean.kLine != null && bean.kLine.data != null && bean.kLine.data.size > 0) {
            // The bean is kept by reference, so the stamps below are written into the caller's
            // bean.
            executorsKlineBean = bean
            val data = executorsKlineBean.kLine.data
            /* 数据处理 */
            Log.e("config","   realShuju -- size ==${realShuju.size}"+"  index ==${index}")

            // Example: a bar whose shiJian is in seconds is multiplied by 1000 and formatted as
            // "yyyy-MM-dd" before the comparison.
            data.forEach { kline ->
                val format = "yyyy-MM-dd"
                val cusTime2 = StringUtils.getCusTime(kline.shiJian * 1000, format)
                // Only the first entry with the same day is applied
                for (r_shuju in realShuju) {
                    val cusTime1 = StringUtils.getCusTime(r_shuju.shiJian * 1000, format)
                    if(cusTime2 == cusTime1){
                        kline.status =  r_shuju.status
                        kline.sellType =  r_shuju.sellType
                        // Entries with two or fewer results, or none, set only status and
                        // sellType.
                        if(r_shuju.jieGuo !=null && r_shuju.jieGuo.size > 2){
                            kline.sign = r_shuju.jieGuo[0]
                            kline.value = r_shuju.jieGuo[1]
                        }
                        break
                    }
                }

            }

            // Draws the stamped bean; an empty or missing kline list draws the bean unchanged
            // below.
            setDataKlineData(executorsKlineBean, indicator)
        }
        else {
            setDataKlineData(bean, indicator)
        }
    }
    /**
     * 设置K线数据
     */
    private fun setDataKlineData(bean: KLineBean?, indicator: Indicator?) {

        // A missing candle chart skips the data step but not the sizing below.
        val lineChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.line_chart)
        if(lineChart!=null){
            // ChartUtil builds the data and receives klineType as well.
            val combinedData = ChartUtil.createCombinedData(activity, bean, indicator,klineType)
            lineChart.data = combinedData
        }

        // The viewport is sized from the bar count: the minimum X scale is bars / 160, the maximum
        // three times that, and the chart is zoomed to the maximum.
        if (bean?.kLine != null) {

            // Example: 160 bars give a range of 1 to 3 and a zoom of 3, so about 53 bars fill the
            // screen; 320 bars give 2 to 6.
            val klineCount = bean.kLine.data.size/(160f)
            lineChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            // lineChart!! throws when the chart is missing but bars arrived.
            scale(lineChart!!, klineCount*3, 1f)
        }

        // postInvalidate also runs without data, so the chart redraws its empty state.
        lineChart?.postInvalidate()

    }

    /**
     * 更新MACD数据
     */
    private fun updateMacdBarData(arrowMacdBean: MacdBean?, type: Int) {
        /** 处理底部MACD相关显示 */
        val macdChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.macd_chart)
        // Limit lines are removed from both axes before the data is replaced, so none carry over
        // from a previous security or period.
        var axisRight = macdChart?.axisRight
        var axis = macdChart?.axisLeft
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()

        //整合数据
        macdChart?.data = ChartUtil.createMacdCombinedData(baseActivity, arrowMacdBean, null, null, null, null, null, null, type)
        // Sizing uses the MACD point count the same way setDataKlineData uses bars, so with equal
        // counts the two charts share a range.
        if (arrowMacdBean?.macd != null) {

            // Example: 161 points give a range of about 1.006 to 3.019.
            val klineCount = arrowMacdBean.macd.data.size/(160f)
            macdChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(macdChart!!, klineCount*3, 1f)
        }

        macdChart?.postInvalidate()//应该执行无效化，而非刷新

    }

    /**
     * 更新KDJ数据
     */
    private fun updateKdjBarData(arrowKdjBean: Indicator?, type: Int) {
        /** 处理底部KDJ相关显示 */
        val kdjChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.kdj_chart)
        // Same order as the MACD update: clear limit lines, set data, then resize.
        var axisRight = kdjChart?.axisRight
        var axis = kdjChart?.axisLeft
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()
        //整合数据
        kdjChart?.data = ChartUtil.createMacdCombinedData(baseActivity, null, arrowKdjBean, null, null, null, null, null, type)
        // Only data with at least one output series holding at least one point resizes the
        // viewport; otherwise the chart keeps its previous range.
        if(arrowKdjBean?.data!=null && arrowKdjBean.data.repDataZhiBiaoShuChu!=null && arrowKdjBean.data.repDataZhiBiaoShuChu.size>0
                && arrowKdjBean.data.repDataZhiBiaoShuChu[0].shuJu!=null && arrowKdjBean.data.repDataZhiBiaoShuChu[0].shuJu.size>0){

            val klineCount = arrowKdjBean.data.repDataZhiBiaoShuChu[0].shuJu.size/(160f)
            kdjChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(kdjChart!!, klineCount*3, 1f)
        }

        kdjChart?.postInvalidate()//应该执行无效化，而非刷新

    }

    /**
     * 更新BOLL数据
     */
    private fun updateBollBarData(arrowBollBean: Indicator?, type: Int) {
        /** 处理底部布林线相关显示 */
        val bollChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.boll_chart)
        // Same steps as the KDJ update, applied to boll_chart.
        var axisRight = bollChart?.axisRight
        var axis = bollChart?.axisLeft
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()
        //整合数据
        bollChart?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, arrowBollBean, null, null, null, null, type)

        // Resizes only for a non-empty first output series.
        if(arrowBollBean?.data!=null && arrowBollBean.data.repDataZhiBiaoShuChu!=null && arrowBollBean.data.repDataZhiBiaoShuChu.size>0
                && arrowBollBean.data.repDataZhiBiaoShuChu[0].shuJu!=null && arrowBollBean.data.repDataZhiBiaoShuChu[0].shuJu.size>0){

            val klineCount = arrowBollBean.data.repDataZhiBiaoShuChu[0].shuJu.size/(160f)
            bollChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(bollChart!!, klineCount*3, 1f)
        }

        bollChart?.postInvalidate()//应该执行无效化，而非刷新
    }

    /**
     * 更新RSI数据
     */
    private fun updateRsiBarData(arrowRsiBean: Indicator?, type: Int) {
        /** 处理底部RSI相关显示 */
        val rsiChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.rsi_chart)
        // Same steps again for rsi_chart.
        var axisRight = rsiChart?.axisRight
        var axis = rsiChart?.axisLeft
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()
        //整合数据
        rsiChart?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, null, arrowRsiBean, null, null, null, type)
        // Resizes only for a non-empty first output series; otherwise the previous range stays.
        if(arrowRsiBean?.data!=null && arrowRsiBean.data.repDataZhiBiaoShuChu!=null && arrowRsiBean.data.repDataZhiBiaoShuChu.size>0
                && arrowRsiBean.data.repDataZhiBiaoShuChu[0].shuJu!=null && arrowRsiBean.data.repDataZhiBiaoShuChu[0].shuJu.size>0){

            val klineCount = arrowRsiBean.data.repDataZhiBiaoShuChu[0].shuJu.size/(160f)
            rsiChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(rsiChart!!, klineCount*3, 1f)
        }
        rsiChart?.postInvalidate()//应该执行无效化，而非刷新
    }

  private fun updateZijinData(arrowL2StatBean: L2StatBean?, type:Int) {
    // Same pattern with the l2Stat point count.
    val rightAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisRight
    val leftAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisLeft
    leftAxis?.removeAllLimitLines()
    rightAxis?.removeAllLimitLines()
    view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, null, null, arrowL2StatBean, null, null, type)
    // Empty or missing l2 data sets the data but leaves the previous range.
    if (arrowL2StatBean != null && arrowL2StatBean.l2Stat != null && arrowL2StatBean.l2Stat.data!=null
            && arrowL2StatBean.l2Stat.data.size>0) {
      // Example: 320 points give a scale range of 2 to 6 and a zoom of 6.
      val rate = arrowL2StatBean.l2Stat.data.size/160f
      view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate*3)
      scale(view!!.findViewById<CombinedChart>(R.id.zijin_chart), rate*3,1f)
    }

    view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.postInvalidate()
  }

    private fun updateZijinWeek(arrowZijinWeek: L2StatBean?, type:Int) {
        // Limit lines are cleared even when the data check below fails.
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisRight
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisLeft
        leftAxis?.removeAllLimitLines()
        rightAxis?.removeAllLimitLines()
        // Draws only when the kline, week zijin and MACD data are all non-empty; otherwise the old
        // data stays on the chart.
        if (kLineBean.kLine != null && kLineBean.kLine.data != null && kLineBean.kLine.data.size > 0 && arrowZijinWeek != null
                && arrowZijinWeek.l2Stat != null && arrowZijinWeek.l2Stat.data != null
                && arrowZijinWeek.l2Stat.data.size > 0
                && macdBean.macd != null && macdBean.macd.data != null && macdBean.macd.data.size > 0) {
            getZijinWeekData(kLineBean.kLine.data,macdBean.macd.data,arrowZijinWeek.l2Stat.data)
            // infos is built newest first; the reversal puts the oldest first for the chart.
            Collections.reverse(infos)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity as Context, null, null, null, null, null, null, infos, type)
            // Sized from the aggregated count, not from the raw l2 count.
            val rate = infos.size / 160f
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate * 3)
            scale(view!!.findViewById<CombinedChart>(R.id.zijin_chart), rate * 3, 1f)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.postInvalidate()
        }
    }

    private fun getZijinWeekData(data: List<KLine.KLineData>, macdDatas: List<Macd.MacdData>, arrowZijinWeek: List<L2Stat.StatData>) {
        // Aggregates l2 zijin entries into one total per time point. The time points come from the
        // MACD data when the l2 data starts no later than the first bar, and from the kline bars
        // otherwise.
        infos.clear()
        indexs.clear()
        // With one kline bar, all l2 entries add up into a single value dated at that bar.
        if (data.size == 1) {
            var zijin = 0L
            for (stat in arrowZijinWeek) {
                zijin += stat.zhuLiZiJinE
            }
            val zijinBean = ZijinBean()
            zijinBean.time = data[data.size - 1].shiJian
            zijinBean.ziJin = zijin
            infos.add(zijinBean)
        } else if (data.size > 1) {
            // An empty l2 list would throw here; the callers check that it is non-empty.
            if (arrowZijinWeek[0].shiJian <= data[0].shiJian) {
                var hjindex = macdDatas.size - 1
                // Walks time points from the newest back; for each, the search from the end of the
                // l2 list keeps the last position with an equal time, and a point with no match
                // adds nothing.
                while (hjindex >= 0) {
                    val hjtime = macdDatas.get(hjindex).shiJian
                    for (index in arrowZijinWeek.size - 1 downTo 0) {
                        if (hjtime == arrowZijinWeek.get(index).shiJian) {
                            indexs.add(index)
                            break
                        }
                    }
                    hjindex--
                }

                // Example: l2 days t1 to t6 with time points matching t3 and t6 give indexs [5,
                // 2]; entry 0 sums positions 5, 4, 3 dated t6, and the last entry sums 2, 1, 0
                // dated t3.
                for (i in indexs.indices) {
                    val zijinBean = ZijinBean()
                    if (i < indexs.size - 1) {
                        var zijinSum: Long = 0
                        var index = indexs.get(i)
                        // Sums from this match down to just above the next, older match, so each
                        // l2 entry is counted once.
                        while (index >= indexs.get(i + 1) + 1) {
                            zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                            index--
                        }
                        zijinBean.ziJin = zijinSum
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    } else {
                        // The oldest match also takes every l2 entry before it; at position 0 that
                        // is the entry alone.
                        if (indexs.get(i) == 0) {
                            zijinBean.ziJin = arrowZijinWeek.get(indexs.get(i)).zhuLiZiJinE
                        } else {
                            var zijinSum: Long = 0
                            var index = indexs.get(i)
                            while (index >= 0) {
                                zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                                index--
                            }
                            zijinBean.ziJin = zijinSum
                        }
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    }
                    infos.add(zijinBean)
                }

            } else {
                // Same matching against kline bar times, used when the l2 data starts after the
                // first bar.
                var hjindex = data.size - 1
                while (hjindex >= 0) {
                    val hjtime = data.get(hjindex).shiJian
                    for (index in arrowZijinWeek.size - 1 downTo 0) {
                        if (hjtime == arrowZijinWeek.get(index).shiJian) {
                            indexs.add(index)
                            break
                        }
                    }
                    hjindex--
                }

                for (i in indexs.indices) {
                    val zijinBean = ZijinBean()
                    if (i < indexs.size - 1) {
                        var zijinSum: Long = 0
                        var index = indexs.get(i)
                        while (index >= indexs.get(i + 1) + 1) {
                            zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                            index--
                        }
                        zijinBean.ziJin = zijinSum
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    } else {
                        if (indexs.get(i) == 0) {
                            zijinBean.ziJin = arrowZijinWeek.get(indexs.get(i)).zhuLiZiJinE
                        } else {
                            var zijinSum: Long = 0
                            var index = indexs.get(i)
                            while (index >= 0) {
                                zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                                index--
                            }
                            zijinBean.ziJin = zijinSum
                        }
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    }
                    infos.add(zijinBean)
                }

                // Example: 10 bars and 7 totals give placeholders for bars 2, 1 and 0, appended in
                // that order so the later reversal puts them first.
                if (data.size > infos.size) {
                    // k-line periods without matching L2 data get a random -1 or 1 placeholder
                    for (j in data.size - infos.size - 1 downTo 0) {
                        // Math.random() is in [0, 1), so adding 0.5 and truncating gives 0 or 1
                        // with equal chance.
                        val randomIndex = (Math.random() + 0.5).toInt()
                        val zijinBean = ZijinBean()
                        zijinBean.ziJin = randomZijin[randomIndex].toLong()
                        zijinBean.time = data[j].shiJian
                        infos.add(zijinBean)
                    }
                }

            }
        }
    }

    private fun updateZijinMonth(arrowZijinMonth: L2StatBean?, type:Int) {
        // Same builder as updateZijinWeek, fed month zijin data; in the MACD branch its time
        // points come from the shared macdBean.
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisRight
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisLeft
        leftAxis?.removeAllLimitLines()
        rightAxis?.removeAllLimitLines()
        if (kLineBean.kLine != null && kLineBean.kLine.data != null && kLineBean.kLine.data.size > 0 && arrowZijinMonth != null
                && arrowZijinMonth.l2Stat != null && arrowZijinMonth.l2Stat.data != null
                && arrowZijinMonth.l2Stat.data.size > 0 ) {
            // Reuses infos and indexs, so a month draw replaces whatever a week draw left there.
            getZijinWeekData(kLineBean.kLine.data,macdBean.macd.data,arrowZijinMonth.l2Stat.data)
            Collections.reverse(infos)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity as Context, null, null, null, null, null, null, infos,type)
            val rate = infos.size / 160f
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate * 3)
            scale(view!!.findViewById<CombinedChart>(R.id.zijin_chart), rate * 3, 1f)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.postInvalidate()
        }
    }

    fun updateMediaData(mediaHotses: List<MediaHots>?, type:Int) {
        // The type code is passed to ChartUtil unchanged.
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisRight
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisLeft
        leftAxis?.removeAllLimitLines()
        rightAxis?.removeAllLimitLines()
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, null, null, null,mediaHotses, null, type)
        // Sized from the item count like the other charts; an empty list sets data without
        // resizing.
        if (mediaHotses != null && mediaHotses.size>0) {
            val rate = mediaHotses.size/160f
            view!!.findViewById<CombinedChart>(R.id.media_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate*3)
            scale(view!!.findViewById<CombinedChart>(R.id.media_chart), rate*3,1f)
        }
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.postInvalidate()
    }

    internal fun updateMediaDataForOther(mediaHots: List<MediaHots>?, barType: Int, macdDatas: List<Macd.MacdData>?) {

        // Same steps as updateMediaData, with the type code named barType.
        val yAxisRight: YAxis? = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisRight
        val yAxisLeft: YAxis? = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisLeft
        /*
         * 移除限制线
         */
        yAxisLeft?.removeAllLimitLines()
        yAxisRight?.removeAllLimitLines()

        // 重新设置数据
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.data = ChartUtil.createMacdCombinedData(
                getBaseActivity() as Context, null, null,
                null, null, null, mediaHots,null, barType)

        // Example: 80 items give a range of 0.5 to 1.5 and a zoom of 1.5.
        if (mediaHots != null && mediaHots.size > 0) {
            val multiple = mediaHots.size / 160.0f
            view!!.findViewById<CombinedChart>(R.id.media_chart)?.viewPortHandler?.setMinMaxScaleX(multiple, 3 * multiple)
            scale(view!!.findViewById<CombinedChart>(R.id.media_chart)!!, multiple * 3, 1f)
        }

        view!!.findViewById<CombinedChart>(R.id.media_chart)?.postInvalidate()
    }

    fun updateBarData(_kLineBean: KLineBean?, _l2StatBean: L2StatBean?,_macdBean: MacdBean?,
                      _kdjBean: Indicator?, _rsiBean: Indicator?, _bollBean: Indicator?,_biasBean: Indicator?,_cciBean: Indicator?) {
        /*
         * 图表的各个坐标轴
         */
        val yAxisRight: YAxis? = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.axisRight
        // Sets the left-axis formatter for the current indicator, rebuilds the bar data from
        // whichever beans were passed, and points the ViewFlipper at indicatorIndex.
        val yAxisLeft: YAxis? = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.axisLeft
        /*
         * 移除限制线
         */
        yAxisLeft?.removeAllLimitLines()
        yAxisRight?.removeAllLimitLines()

        // Example: cjl (0) shows 250000 as coverUnit(2500), zijin (1) passes the value unchanged
        // to coverUnit, and the other indicators show two decimals.
        when(indicatorIndex) {
            0 -> {
                // 设置K线图的左侧Y轴方向的坐标显示
                yAxisLeft?.setValueFormatter(object : YAxisValueFormatter {

                    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                        val len = view!!.findViewById<CombinedChart>(R.id.line_chart)?.data?.yValCount
                        // len!! throws when the candle chart or its data is missing; the formatter
                        // catches nothing.
                        if (len!! > 0) {
                            return if (java.lang.Float.isNaN(value)) {
                                value.toString()
                            } else StockUtil.coverUnit((value / 100).toLong())
                        }
                        return "--"
                    }
                })
            }
            1 -> {
                // 设置K线图的左侧Y轴方向的坐标显示
                yAxisLeft?.setValueFormatter(object : YAxisValueFormatter {

                    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                        val len = view!!.findViewById<CombinedChart>(R.id.line_chart)?.data?.yValCount
                        // zijin values are not divided by 100, unlike cjl.
                        if (len!! > 0) {
                            return if (java.lang.Float.isNaN(value)) {
                                value.toString()
                            } else StockUtil.coverUnit(value.toLong())
                        }
                        return "--"
                    }
                })
            }
            else -> {
                // 设置K线图的左侧Y轴方向的坐标显示
                yAxisLeft?.setValueFormatter(object : YAxisValueFormatter {

                    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                        val len = view!!.findViewById<CombinedChart>(R.id.line_chart)?.data?.yValCount
                        if (len!! > 0) {
                            // Any indicator from 2 up shares this two-decimal format.
                            return String.format("%.2f", value)
                        }
                        return "--"
                    }
                })
            }
        }

        // 重新设置数据
        view!!.findViewById<CombinedChart>(R.id.bar_chart)?.data = ChartUtil.createCombinedData(getBaseActivity() as Context, indicatorIndex, _kLineBean,
                _l2StatBean,_macdBean, _kdjBean,_rsiBean, _bollBean,_biasBean,_cciBean)

        // Only the cjl and BOLL codes of updateData pass a kline bean, so other indicators keep
        // the viewport of the previous drawing.
        if (_kLineBean != null && _kLineBean.kLine != null) {
            val kLine = _kLineBean.kLine
            // Example: 161 bars give a range of about 1.006 to 3.019, as on the candle chart, so
            // the two stay aligned.
            val multiple = kLine.data.size / 160.0f
            view!!.findViewById<CombinedChart>(R.id.bar_chart)?.viewPortHandler?.setMinMaxScaleX(multiple, 3 * multiple)
            scale(view!!.findViewById<CombinedChart>(R.id.bar_chart)!!, multiple * 3, 1f)
        }

        // Redraws even with no data, showing the no-data text.
        view!!.findViewById<CombinedChart>(R.id.bar_chart)?.postInvalidate()

        // The flipper child must equal indicatorIndex, because updateBarLable and updateIndicator
        // use it to decide which labels and values apply.
        view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild=indicatorIndex
    }

    fun updateBarLable(vararg chart: String){
        // Nothing is written while the fragment is not resumed.
        if (isResumed) {
            // Writes to label views found in the activity. Codes 0, 1 and 7 read one argument and
            // 2 to 6 read three; fewer arguments throw, and a missing view makes the cast throw.
            when (view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild) {
                0 -> {
                    (activity?.findViewById<View>(R.id.tv_chengjiaoliang) as TextView).text=chart[0]
                }
                1 -> {
                    (activity?.findViewById<View>(R.id.tv_volume) as TextView).text=chart[0]
                }
                2 -> {
                    (activity?.findViewById<View>(R.id.tv_dif) as TextView).text="DIF:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_eda) as TextView).text="DEA:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_m) as TextView).text="M:${chart[2]}"
                }
                3 -> {
                    (activity?.findViewById<View>(R.id.tv_k) as TextView).text="K:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_d) as TextView).text="D:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_j) as TextView).text="J:${chart[2]}"
                }
                4 -> {
                    (activity?.findViewById<View>(R.id.tv_rsi1) as TextView).text="RSI1:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_rsi2) as TextView).text="RSI2:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_rsi3) as TextView).text="RSI3:${chart[2]}"
                }
                5 -> {
                    (activity?.findViewById<View>(R.id.tv_mid) as TextView).text="MID:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_up) as TextView).text="UP:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_low) as TextView).text="LOW:${chart[2]}"
                }
                6 -> {
                    (activity?.findViewById<View>(R.id.tv_bias1) as TextView).text="BIAS1:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_bias2) as TextView).text="BIAS2:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_bias3) as TextView).text="BIAS3:${chart[2]}"
                }
                7 ->{
                    (activity?.findViewById<View>(R.id.tv_cci) as TextView).text="CCI:${chart[0]}"
                }
            }
        }
    }

/**
 * Chart fragment showing the K-line with moving averages, plus a switchable bar indicator below
 * it.
 */
    // Refreshes the top price readout, the MA labels and the bar indicator labels for the bar at xIndex
    // (the last bar when no index is given)
    fun updateIndicator(xIndex:Int = (kLineBean.kLine?.data?.size ?: 0) - 1)
    {
        // With no kline data the default index is -1, so the method returns before touching any
        // label.
        if(xIndex<0) return

        // The kline readout only runs for an index inside the bar list; the MA and bar sections
        // below check their own sizes.
        if(kLineBean.kLine!=null&&kLineBean.kLine.data!=null&&xIndex<kLineBean.kLine.data.size){
            val k=kLineBean.kLine.data[xIndex]
            // previous close; the first bar falls back to its own open
            var zuoshou = k.kaiPanJia
            if(xIndex>0)
                zuoshou = kLineBean.kLine.data[xIndex-1].shouPanJia
            // Replacing zero with 1 keeps the percentage from dividing by zero.
            if(zuoshou==0f){
                zuoshou = 1f
            }
            val price_kai = k.kaiPanJia
            val price_shou = k.shouPanJia
            val price_h = k.zuiGaoJia
            val price_l = k.zuiDiJia
            // Example: previous shouPanJia 10.00 and this bar's 10.50 give a change of 0.50 and
            // 100 × 0.50 / 10.00 = 5.0 percent.
            val price_z = price_shou - zuoshou
            val price_fu = 100 * price_z / zuoshou

            // updateTopValue writes only in landscape; updateTopHorizontalData writes in both
            // orientations.
            this@NewKMALineFragment.updateTopValue(price_shou,price_z,price_fu,price_h,price_l,price_kai,zuoshou,k.chengJiaoE)
            // The same values go to both readouts, in a different argument order.
            this@NewKMALineFragment.updateTopHorizontalData(
                price_kai,
                price_shou,
                price_z,
                price_h,
                price_l,
                zuoshou,
                price_fu,
                k.chengJiaoE
            )
        }

        // The MA row needs at least six results per point, one per configured average.
        if (maBean.data != null && maBean.data.repDataZhiBiaoShuChu != null && maBean.data.repDataZhiBiaoShuChu.size > 0 && maBean.data.repDataZhiBiaoShuChu[0] != null && maBean.data.repDataZhiBiaoShuChu[0].shuJu != null && maBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
            val shuju = maBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
            val ma5 = shuju.jieGuo[0]
            val ma10 = shuju.jieGuo[1]
            val ma20 = shuju.jieGuo[2]
            val ma30 = shuju.jieGuo[3]
            val ma60 = shuju.jieGuo[4]
            val ma90 = shuju.jieGuo[5]
            val mtv1=view!!.findViewById<TextView>(R.id.tv_ma5)
            if (mtv1 != null) {
                val format = String.format("MA%d:%.2f", maArray[0].value, ma5)
                mtv1.text = format
            }
            val mtv2=view!!.findViewById<TextView>(R.id.tv_ma10)
            if (mtv2 != null) {
                val format2 = String.format("MA%d:%.2f", maArray[1].value, ma10)
                mtv2.text = format2
            }
            val mtv3=view!!.findViewById<TextView>(R.id.tv_ma20)
            if (mtv3 != null) {
                val format3 = String.format("MA%d:%.2f", maArray[2].value, ma20)
                mtv3.text = format3
            }
            val mtv4=view!!.findViewById<TextView>(R.id.tv_ma30)
            if (mtv4 != null) {
                val format4 = String.format("MA%d:%.2f", maArray[3].value, ma30)
                mtv4.text = format4
            }
            val mtv5=view!!.findViewById<TextView>(R.id.tv_ma60)
            if (mtv5 != null) {
                val format5 = String.format("MA%d:%.2f", maArray[4].value, ma60)
                mtv5.text = format5
            }
            val mtv6=view!!.findViewById<TextView>(R.id.tv_ma90)
            if (mtv6 != null) {
                val format6 = String.format("MA%d:%.2f", maArray[5].value, ma90)
                mtv6.text = format6
            }

        }

        //再更新bar 指标
        val type = view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild

        // The ViewFlipper child, kept equal to indicatorIndex by updateBarData, picks which bean
        // supplies the bar labels; each case checks its own data size against xIndex.
        when (type) {

            0 -> {
                // The cjl label divides chengJiaoLiang by 100 before coverUnit and adds a unit
                // suffix.
                if (kLineBean.kLine != null && kLineBean.kLine.data != null && kLineBean.kLine.data.size > xIndex) {
                    val k = kLineBean.kLine.data[xIndex]

                    //如果按照手计算，则是Vol/100
                    updateBarLable(String.format("%s", StockUtil.coverUnit(k.chengJiaoLiang /100))+"手")
                }
            }
            1 -> {
                // zijin labels use zhuLiZiJinE unchanged.
                if (l2StatBean.l2Stat != null && l2StatBean.l2Stat.data != null && l2StatBean.l2Stat.data.size > xIndex) {
                    val k = l2StatBean.l2Stat.data[xIndex]
                    updateBarLable(String.format("%s", StockUtil.coverUnit(k.zhuLiZiJinE)))
                }
            }
            // Three values are passed, matching the three labels updateBarLable fills for code 2.
            2 -> if (macdBean.macd != null && macdBean.macd.data != null && macdBean.macd.data.size > xIndex) {
                val shuju = macdBean.macd.data[xIndex]
                updateBarLable(shuju.dif.toString(),shuju.dea.toString(),shuju.m.toString())
            }
            // KDJ, RSI, BOLL and BIAS each read the first three results of the point.
            3 -> if (kdjBean.data != null && kdjBean.data.repDataZhiBiaoShuChu != null && kdjBean.data.repDataZhiBiaoShuChu.size > 0 && kdjBean.data.repDataZhiBiaoShuChu[0] != null && kdjBean.data.repDataZhiBiaoShuChu[0].shuJu != null && kdjBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = kdjBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val K = shuju.jieGuo[0].toString()
                val D = shuju.jieGuo[1].toString()
                val J = shuju.jieGuo[2].toString()
                updateBarLable(K,D,J)
            }
            4 -> if (rsiBean.data != null && rsiBean.data.repDataZhiBiaoShuChu != null && rsiBean.data.repDataZhiBiaoShuChu.size > 0 && rsiBean.data.repDataZhiBiaoShuChu[0] != null && rsiBean.data.repDataZhiBiaoShuChu[0].shuJu != null && rsiBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = rsiBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val rsi1 = shuju.jieGuo[0].toString()
                val rsi2 = shuju.jieGuo[1].toString()
                val rsi3 = shuju.jieGuo[2].toString()
                updateBarLable(rsi1,rsi2,rsi3)
            }
            5 -> if (bollBean.data != null && bollBean.data.repDataZhiBiaoShuChu != null && bollBean.data.repDataZhiBiaoShuChu.size > 0 && bollBean.data.repDataZhiBiaoShuChu[0] != null && bollBean.data.repDataZhiBiaoShuChu[0].shuJu != null && bollBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = bollBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val boll1 = shuju.jieGuo[0].toString()
                val boll2 = shuju.jieGuo[1].toString()
                val boll3 = shuju.jieGuo[2].toString()
                updateBarLable(boll1,boll2,boll3)
            }
            6 -> if (biasBean.data != null && biasBean.data.repDataZhiBiaoShuChu != null && biasBean.data.repDataZhiBiaoShuChu.size > 0 && biasBean.data.repDataZhiBiaoShuChu[0] != null && biasBean.data.repDataZhiBiaoShuChu[0].shuJu != null && biasBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = biasBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val bias1 = shuju.jieGuo[0].toString()
                val bias2 = shuju.jieGuo[1].toString()
                val bias3 = shuju.jieGuo[2].toString()
                updateBarLable(bias1,bias2,bias3)
            }
            // CCI reads one result, matching the single label for code 7.
            7 -> if (cciBean.data != null && cciBean.data.repDataZhiBiaoShuChu != null && cciBean.data.repDataZhiBiaoShuChu.size > 0 && cciBean.data.repDataZhiBiaoShuChu[0] != null && cciBean.data.repDataZhiBiaoShuChu[0].shuJu != null && cciBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = cciBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val cci = shuju.jieGuo[0].toString()
                updateBarLable(cci)
            }

        }
    }

    /**
     * 更新十字线上的值
     */
    private fun updateTopValue(price_shou: Float,
                               zd: Float,
                               zf: Float,
                               price_h: Float,
                               price_l: Float,
                               price_kai: Float,
                               zs: Float,
                               chengJiaoE: Long) {
        val res = stockActivity.resources
        // Only landscape writes these views; the colour of high, low, open and close is judged
        // against zs.
        if (res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stockFragment.hidellKlineTimeData()
            // The latest-price text falls back to the given string, passed as is.
            StockUtil.setZuiXinJiaText1(stockFragment?.chartFragmentN?.mTv_zuixinjia, price_shou, zd, 0, "停牌")
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_zhangdie, zd, 0, "")
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_zhangfu, zf, 0, "%")
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_high, price_h, zs, 0)
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_low, price_l, zs, 0)
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_open, price_kai, zs, 0)
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_shou, price_shou, zs, 0)
            // The extra field shows chengJiaoE only for codes StockUtil.isStock rejects.
            if (!StockUtil.isStock(stockActivity.obj)) {
                StockUtil.setChengJiaoEText(stockFragment?.chartFragmentN?.mTv_extra, chengJiaoE)
            }
        }
    }

    /**
     * 更新分时的信息,分时图当前位置上的所有信息
     */
    private fun updateTopHorizontalData(kai: Float,
                                        shou: Float,
                                        zd: Float,
                                        gao: Float,
                                        di: Float,
                                        zs: Float,
                                        zhangFu: Float,
                                        chengJiaoE: Long) {
        // These K-time views belong to stockFragment and are written in both orientations.
        StockUtil.setColorText(stockFragment?.mTvKTimeStartPrice, kai, zs, 0)
        StockUtil.setColorText(stockFragment?.mTvKTimeEndPrice, shou, zs, 0)
        StockUtil.setColorText(stockFragment?.mTvKTimeMaxPrice, gao, zs, 0)
        StockUtil.setColorText(stockFragment?.mTvKTimeMinPrice, di, zs, 0)
        StockUtil.setZhangfuText(stockFragment?.mTvKTimeRise, zhangFu)
        StockUtil.setChengJiaoEText(stockFragment?.mTvKAmount, chengJiaoE)
    }

    /*横竖屏切换*/
    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Recomputes the content height first, then sets visibility for the new orientation.
        super.onConfigurationChanged(newConfig)
        setContentSize()
        // Exceptions in the visibility code are only printed; the refetch at the end sits outside
        // the try and still runs.
        try {
            // Landscape hides the switch button and arrow panel and shows the drawing tools only
            // for type 0 on pages 2 to 4.
            if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                view!!.findViewById<ImageView>(R.id.btn_switch_h)?.visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)?.visibility = View.GONE
                if ((type == 0) && (index == 2 || index == 3 || index == 4)) {
                    view!!.findViewById<TextView>(R.id.tv_draw_line)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.img_draw_line)?.visibility = View.VISIBLE
                    view!!.findViewById<LineView>(R.id.line_view)?.visibility = View.VISIBLE
                    // The icon is reset to off, but the tv_draw_line tag is left as it was.
                    view!!.findViewById<ImageView>(R.id.img_draw_line)?.setImageResource(R.drawable.draw_line_off)
                } else {
                    view!!.findViewById<TextView>(R.id.tv_draw_line)?.visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.img_draw_line)?.visibility = View.GONE
                    view!!.findViewById<LineView>(R.id.line_view)?.visibility = View.GONE
                }
                // The landscape indicator row follows flag; the bottom row is always hidden here.
                if (flag == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = View.GONE
                }
                view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)?.visibility = View.GONE
            } else {//竖屏
                // Portrait shows the switch button and, for type 0 on pages 2 to 4, the arrow
                // panel.
                view!!.findViewById<ImageView>(R.id.btn_switch_h)?.visibility = View.VISIBLE
                if ((type == 0) && (index == 2 || index == 3 || index == 4)) {
                    view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)?.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)?.visibility = View.GONE
                }
                view!!.findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = View.GONE
                view!!.findViewById<LineView>(R.id.line_view)?.visibility = View.GONE
                view!!.findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_draw_line)?.visibility = View.GONE
                // Portrait leaves drawing mode: tag 0, canvas hidden, chart touch restored and
                // LineView neither choosing nor showing.
                view!!.findViewById<TextView>(R.id.tv_draw_line)?.tag = 0
                view!!.findViewById<ImageView>(R.id.img_draw_line)?.visibility = View.GONE
                chartEnabled(true)
                view!!.findViewById<LineView>(R.id.line_view)?.setChooseEnabled(false)
                view!!.findViewById<LineView>(R.id.line_view)?.setShowEnabled(false)
                if (flag == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)?.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)?.visibility = View.GONE
                }
                // Posted in the same branch that resets the tag, so subscribers hear of every
                // forced exit from drawing mode.
                BusProvider.getInstance().post(DrawEvent(0))
            }
            // iv_line is shown again in both orientations, undoing the hide in drawLine.
            view!!.findViewById<ImageView>(R.id.iv_line)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both chart groups are refetched so they are drawn for the new size.
        doRequest()
        doArrowRequest()
    }

    /*事件处理*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(maConfigs: Array<MAConfig>) {
        // Reads MA and split settings back from Store rather than from the event's array, then
        // updates the labels and refetches.
        maArray = Store.getStore().ma(baseActivity)
        splitConfig = Store.getStore().splite(baseActivity)
        setMaEnable()
        doRequest()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mKlineTypeStatus: KlineTypeStatus?) {
        // Assigning klineType runs its setter, rebuilding realShuju for 0 or 1, then redraws from
        // the current kLineBean and maBean without a network request.
        if (mKlineTypeStatus != null) {
            klineType = mKlineTypeStatus.type
            updateLineData(kLineBean, maBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(nineTurnInfo: NineTurnInfo?) {
        // Redraws with nineKLineBean; setNineTurnStatus inside updateLineData reads the new
        // nineStatus.
        if (nineTurnInfo != null) {
            nineStatus = nineTurnInfo.status
            updateLineData(nineKLineBean, maBean)
        }
    }

    /**
     * 箭头线聚合数据请求
     */
    private fun doArrowRequest() {
        // Flags 1 to 4 request MACD, KDJ, RSI and BOLL for the stacked charts, separate from the
        // bar-chart indicator that doRequestEx handles.
        getArrowIndicatorCalc(1)
        getArrowIndicatorCalc(2)
        getArrowIndicatorCalc(3)
        getArrowIndicatorCalc(4)
        // Page 2 also asks for l2stat with type 1.
        if (index == 2) {
            getL2statData(1)
        }
    }

    private fun getArrowIndicatorCalc(flag: Int) {
        // The parameter shadows the flag field; a flag outside 1 to 4 still sends a request with
        // an empty name.
        var param = ""
        when (flag) {
            1 -> param = "MACD"
            2 -> param = "KDJ"
            3 -> param = "RSI"
            4 -> param = "BOLL"
        }
        // The -161, 161 pair, the period and splitConfig.value match the other indicator requests;
        // obj!! throws without a code.
        executeThread(CusApi.service.getIndicatorCalc(obj!!, -161, 161, param, period, splitConfig.value), ArrowIndicatorCalcSubscriber(this, flag))
    }

    internal fun getArrowMacdData(json: String) {
        // Parses the response into the shared macdBean before drawing, so updateIndicator and the
        // zijin builders see the new data.
        macdBean.parseMacd(json)
        updateData(12)
        // An empty MACD list stops here after the chart update, so no media or week/month request
        // is made.
        if (macdBean.macd != null && macdBean.macd.data != null && macdBean.macd.data.size > 0) {
            val macdDatas = macdBean.macd.data//MACD指标数据
            // The MACD times drive the next requests: page 2 asks for daily media data, page 3 for
            // week l2stat2 and week media, page 4 for month.
            if (index == 2) {
                getHotMideaData(macdDatas)
            } else if (index == 3) {
                getL2stat2Data(0)
                getWeekOrMonthHot("week", macdDatas)
            } else if (index == 4) {
                getL2stat2Data(1)
                getWeekOrMonthHot("month", macdDatas)
            }
        }
    }

    private fun getL2stat2Data(flag: Int) {
        // Flags 0 and 1 select fixed symmetric ranges for the week and month requests; any other
        // flag sends -1 and -1.
        var start = -1
        var end = -1
        if (flag == 0) {
            start = -946 - 20
            end = 946 + 20
        } else if (flag == 1) {
            start = -3763 - 101
            end = 3763 + 101
        }
        // The subscriber receives the flag along with the response.
        executeThread(CusApi.service.l2stat2(obj!!, start, end), L2stat2DataSubscriber(this, flag))
    }

    /**
     * 按类型在主线程刷新对应的图表数据
     */
    fun updateData(dataType: Int) {
        // Codes 3 to 10 feed the bar chart and 12 to 19 the stacked charts; codes with no case
        // only refresh the labels.
        uiThread(object : Runnable {
            override fun run() {
                try {
                    when (dataType) {
                        // Code 3 also stops the loading animation and redraws the bar chart when
                        // cjl is selected, since cjl uses the same kline bean.
                        3 -> {
                            updateLineData(kLineBean, maBean)
                            view!!.findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
                            if (indicatorIndex == 0) {
                                updateBarData(kLineBean, null, null, null, null, null, null, null)
                            }
                        }
                        4 -> updateBarData(null, l2StatBean, null, null, null, null, null, null)
                        5 -> updateBarData(null, null, macdBean, null, null, null, null, null)
                        6 -> updateBarData(null, null, null, kdjBean, null, null, null, null)
                        7 -> updateBarData(null, null, null, null, rsiBean, null, null, null)
                        8 -> updateBarData(kLineBean, null, null, null, null, bollBean, null, null)
                        9 -> updateBarData(null, null, null, null, null, null, biasBean, null)
                        10 -> updateBarData(null, null, null, null, null, null, null, cciBean)
                        12 -> updateMacdBarData(macdBean, 0)
                        13 -> updateKdjBarData(kdjBean, 1)
                        14 -> updateRsiBarData(rsiBean, 3)
                        15 -> updateBollBarData(bollBean, 2)
                        16 -> updateZijinData(l2StatBean, 4)
                        18 -> updateZijinWeek(arrowZijinWeek, 6)
                        19 -> updateZijinMonth(arrowZijinMonth, 7)
                    }
                    // updateIndicator runs for the last bar after every code; any exception is
                    // printed, so a bad response cannot escape this Runnable.
                    updateIndicator()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /*周和月的指标数据*/
    private fun getWeekOrMonthHot(type: String, macdDatas: List<Macd.MacdData>) {
        // The code gets the ".stk" suffix, as getStockMediaHots also adds.
        val iCode = obj + ".stk"
        if (macdDatas.size > 0) {
            val beginDate = macdDatas[0].shiJian
            // The begin and end dates are the first and last MACD times in seconds, both turned
            // into milliseconds and formatted as yyyyMMdd.
            val endDate = macdDatas[macdDatas.size - 1].shiJian * 1000L
            val beginTime = StringUtils.getSystemTime(beginDate * 1000L, "yyyyMMdd")
            val endTime = StringUtils.getSystemTime(endDate, "yyyyMMdd")
            // An empty MACD list sends nothing.
            getWeekOrMonthMediaHots2(type, iCode, beginTime, endTime, macdDatas)
        }
    }

    private fun getWeekOrMonthMediaHots2(type: String, iCode: String, beginTime: String, endTime: String, macdDatas: List<Macd.MacdData>) {
        // The subscriber receives the MACD list together with the response.
        val observable = SoguApi.getApiService().getStockMediaHot2(type, iCode, beginTime, endTime)
        execute(observable, WeekOrMonthMediaHotsSubscriber(this, macdDatas))
    }

    /**
     * 拼装各MACD数据点的时间，用于请求媒体热度
     */
    private fun getHotMideaData(macdDatas: List<Macd.MacdData>) {
        // Example: times 100, 200 and 300 give "100,200,300", with no trailing comma. An empty
        // list sends no request.
        if (macdDatas.isNotEmpty()) {
            val times = StringBuffer()
            val len = macdDatas.size
            // 拼装时间字符串
            for (i in 0 until len) {
                if (i == macdDatas.size - 1) {
                    times.append(macdDatas[i].shiJian)
                } else {
                    times.append(macdDatas[i].shiJian)
                    times.append(",")
                }
            }
            val date = times.toString()
            getStockMediaHots(date)
        }
    }

    /**
     * 获取媒体热度数据
     */
    private fun getStockMediaHots(date: String) {
        // The date string is the comma-joined MACD times built by getHotMideaData.
        val observable = SoguApi.getApiService().getStockArrowMedia2(obj + ".stk", date)
        execute(observable, StockMediaHotsSubscriber(this))
    }

    fun doRequest() {

        // Example: values 5, 10, 20, 30, 60 and 90 give "P1=5,P2=10,P3=20,P4=30,P5=60,P6=90".
        val builder = StringBuffer()
        maArray.forEachIndexed { index, config ->
            if (index != 0) {
                builder.append(",")
            }
            builder.append("P${index + 1}=${config.value}")
        }
        // This local period shadows the period property; getMaData receives the parameter string,
        // while the K period is still read from the property inside it.
        val period = builder.toString()

        // The MA request starts the chain that ends in the candle chart draw.
        getMaData(period)

        // The bar-chart indicator is requested alongside the MA request.
        doRequestEx(indicatorIndex)
    }

    /**
     * Its argument goes in the param slot after the property period; param!! throws on null.
     */
    private fun getMaData(param: String?) {
        // The MA request runs first and the kline request is only chained from its callback, so
        // updateData(3) runs after the MA data is set.
        executeThread(CusApi.service.getMaData(obj!!,-161,161,period, param!!,splitConfig.value), MaDataSubscriber(this))
    }

    internal fun getKlineData() {

        // Uses the same -161, 161 pair and split value as the MA request, so the MA and kline
        // points cover the same range.
        executeThread(CusApi.service.kline1(obj!!, period, -161, 161,splitConfig.value), KlineDataSubscriber(this))
    }

    fun doRequestEx(pos: Int) {
        // Position codes match indicatorIndex: 0 cjl, 1 zijin, 2 to 7 the named indicators.
        when (pos) {
            0 -> {//成交量
                // Once kline data is cached, switching back to cjl redraws from it without a new
                // request.
                if (kLineBean.kLine != null && kLineBean.kLine!!.data != null && kLineBean.kLine!!.data.size > 0) {
                    updateData(3)
                } else {
                    getKlineData()
                }
            }
            1 -> {//资金流
                //更新资金流数据
                if (flag == 0) {
                    // zijin data is only requested on page 2 for stocks; elsewhere the bar chart
                    // is redrawn empty.
                    if (index == 2 && isStock) {
                        getL2statData(0)
                    } else {
                        updateBarData(null, null, null, null, null, null, null, null)
                    }
                }
            }
            2 -> {//MACD
                // A non-zero flag leaves indicator requests out entirely, and the bar chart keeps
                // its previous data.
                if (flag == 0) {
                    getIndicatorData(2)
                }
            }
            3 -> {//KDJ
                if (flag == 0) {
                    getIndicatorData(3)
                }
            }
            4 -> {//RSI
                if (flag == 0) {
                    getIndicatorData(4)
                }
            }
            5 -> {//BOLL
                if (flag == 0) {
                    getIndicatorData(5)
                }
            }
            6 -> {//BIAS
                if (flag == 0) {
                    getIndicatorData(6)
                }
            }
            7 -> {//CCI
                if (flag == 0) {
                    getIndicatorData(7)
                }
            }
        }
    }

    private fun getIndicatorData(position: Int) {
        // Positions 2 to 7 map to the indicator names; the subscriber receives the position as
        // well.
        val name = when (position) {
            2 -> "MACD"
            3 -> "KDJ"
            4 -> "RSI"
            5 -> "BOLL"
            6 -> "BIAS"
            7 -> "CCI"
            else -> "" }

        // The request uses the same -161, 161 pair and splitConfig.value as the MA and kline
        // requests.
        executeThread(CusApi.service.getIndicatorCalc
        (obj!!,-161,161,name,period,splitConfig.value), IndicatorDataSubscriber(this, position))
    }

    private fun getL2statData(type: Int) {
        // type 0 comes from the zijin tab and type 1 from doArrowRequest; the subscriber receives
        // it.
        executeThread(CusApi.service.l2stat1(obj!!), L2statSubscriber(this, type))
    }

    fun getQid(`in`:String):String{
        // Example: getQid("a") on the week page looks up "aweek", so the same input differs by
        // period.
        return qidHelper.getQid(`in`+period)
    }

    override fun onChartGestureEnd(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        // Every gesture end restarts the 10 second timer that clears the highlight.
        hightLightEnd()
    }

    override fun onChartLongPressed(chart: Chart<*>, me: MotionEvent) {
        // A long press highlights the touched bar without toggling.
        hightLight(me, 1)
    }

    override fun onChartDoubleTapped(chart: Chart<*>, me: MotionEvent) {
        // Only double taps on tap_chart switch orientation: landscape goes to portrait and leaves
        // fullscreen, portrait goes to landscape fullscreen and refetches.
        when (chart) {
            view!!.findViewById<LineChart>(R.id.tap_chart) -> when (baseActivity?.resources?.configuration?.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    stockActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    // Other orientation values match neither case and do nothing.
                    baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    doRequest()
                    doArrowRequest()
                }
            }
        }
    }

    override fun onChartSingleTapped(chart: Chart<*>, me: MotionEvent) {
        // On the bar chart a tap cycles the indicator (7 wraps to 0) when flag is 0 and clears the
        // highlight; on the other combined charts it toggles the highlight.
        when (chart) {
            view!!.findViewById<CombinedChart>(R.id.bar_chart) -> {
                // A tap within 100 ms of the previous one is ignored; the timestamp is updated
                // after every tap, ignored or not, so a rapid run of taps keeps being dropped.
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    if (flag == 0) {
                        // Example: from BOLL (5) a tap selects BIAS (6); from CCI (7) it selects
                        // cjl (0).
                        changeIndicatorStatus((indicatorIndex + 1) % 8)
                        hightLight(null)
                    }
                }
            }
            view!!.findViewById<CombinedChart>(R.id.line_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.macd_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.kdj_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.boll_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.rsi_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.zijin_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.media_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
        }
        // Recorded after the checks so the next tap is compared with this one.
        singleTappedTime = System.currentTimeMillis()
    }

    private fun changeIndicatorStatus(position: Int) {
        // Positions outside 0 to 7 leave both views null and the title empty, which deselects
        // every tab.
        var tv_select1: TextView? = null
        var tv_select2: TextView? = null
        var tv_cjl = ""
        when (position) {
            0 -> {
                tv_select1 = view!!.findViewById(R.id.tv_cjl_bot)
                tv_select2 = view!!.findViewById(R.id.tv_cjl_land)
                tv_cjl = getString(R.string.tv_cjl)
            }
            1 -> {
                tv_select1 = view!!.findViewById(R.id.tv_zijin_bot)
                tv_select2 = view!!.findViewById(R.id.tv_zijin_land)
                tv_cjl = getString(R.string.tv_zijin)
            }
            2 -> {
                tv_select1 = view!!.findViewById(R.id.tv_macd_bot)
                tv_select2 = view!!.findViewById(R.id.tv_macd_land)
                tv_cjl = getString(R.string.tv_macd)
            }
            3 -> {
                tv_select1 = view!!.findViewById(R.id.tv_kdj_bot)
                tv_select2 = view!!.findViewById(R.id.tv_kdj_land)
                tv_cjl = getString(R.string.tv_kdj)
            }
            4 -> {
                tv_select1 = view!!.findViewById(R.id.tv_rsi_bot)
                tv_select2 = view!!.findViewById(R.id.tv_rsi_land)
                tv_cjl = getString(R.string.tv_rsi)
            }
            5 -> {
                tv_select1 = view!!.findViewById(R.id.tv_boll_bot)
                tv_select2 = view!!.findViewById(R.id.tv_boll_land)
                tv_cjl = getString(R.string.tv_boll)
            }
            6 -> {
                tv_select1 = view!!.findViewById(R.id.tv_bias_bot)
                tv_select2 = view!!.findViewById(R.id.tv_bias_land)
                tv_cjl = getString(R.string.tv_bias)
            }
            7 -> {
                tv_select1 = view!!.findViewById(R.id.tv_cci_bot)
                tv_select2 = view!!.findViewById(R.id.tv_cci_land)
                tv_cjl = getString(R.string.tv_cci)
            }
        }
        // Goes through the same path as a tab click, so the request and the tab selection stay
        // together.
        setIndicatorStatus(tv_select1, tv_select2, tv_cjl, position)
    }

    override fun onChartFling(chart: Chart<*>, me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        // Any fling clears the highlight on every chart.
        hightLight(null)
    }

    override fun onChartScale(chart: Chart<*>, me: MotionEvent, scaleX: Float, scaleY: Float) {
        // Scaling clears the highlight too, since the marked bar may leave the view.
        hightLight(null)
    }

    override fun onChartTranslate(chart: Chart<*>, me: MotionEvent, dX: Float, dY: Float) {
        // A pan clears the highlight as well.
        hightLight(null)
    }

    fun hightLight(me: MotionEvent, type: Int) {
        // The highlight is taken from the candle chart at the touch point, whichever chart was
        // touched, so all charts mark the same bar index.
        val mChart = view!!.findViewById<CombinedChart>(R.id.line_chart)
        // A touch outside any bar can give a null highlight, which hightLight(h) treats as
        // clearing.
        val highlight: Highlight? = mChart?.getHighlightByTouchPoint(me.x, me.y)
        if (type == 0) {
            // a tap toggles the highlight on and off
            isHightLight = !isHightLight
            hightLight(if (isHightLight) highlight else null)
        } else {
            hightLight(highlight)
        }
    }

    fun hightLightEnd() {
        // Removing the pending runnable first means only the latest gesture end counts.
        hightLightHandler.removeCallbacks(hightLightRunnable)
        // 10000 ms is the 10 second delay before the highlight clears.
        hightLightHandler.postDelayed(hightLightRunnable, 10000)
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_new_kmaline
    }
    // Applies the highlight to every chart that has data; a null highlight clears them all
    fun hightLight(h: Highlight?) {
        // Highlighting with callListener true runs the charts' selection listeners, so the candle
        // chart's listener refreshes the readouts for the bar. Charts without data are skipped.
        if (h != null) {
            isHightLight = true
            if (view!!.findViewById<CombinedChart>(R.id.line_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.line_chart)?.highlightValue(h, true)
                // Parents are told not to intercept touches while a highlight shows, so a
                // scrolling container does not take over the gesture.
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
            // Clearing passes null to each chart and lets parents intercept touches again.
            isHightLight = false
            if (view!!.findViewById<CombinedChart>(R.id.line_chart)?.data != null) {
                view!!.findViewById<CombinedChart>(R.id.line_chart)?.highlightValue(null, true)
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
    fun chartEnabled(enable: Boolean) {
        // Covers the eight combined charts only; tap_chart keeps its touch setting.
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
         * Initial scale range for the MACD and KDJ charts; the update methods replace it with one
         * based on the data size.
         */
        internal const val KMA_TIME_MAX: Float = 3f
        internal const val KMA_TIME_MIN: Float = 1f

        /**
         * The two values are read back by initData; both default to 0 when absent.
         */
        fun newInstance(index: Int, type: Int): NewKMALineFragment {
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putInt("type", type)
            val kmaLineFragment = NewKMALineFragment()
            kmaLineFragment.arguments = bundle
            return kmaLineFragment
        }

        /**
         * Used for the first qidHelper before initData adds the security code.
         */
        private val TAG: String = NewKMALineFragment::class.java.simpleName
        private val TIME_OFFSET = 1000
    }

}
