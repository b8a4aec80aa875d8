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

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    var qidHelper = QidHelper(TAG)

    val l2StatBean = L2StatBean(0)
    val kLineBean = KLineBean()
    private var executorsKlineBean = KLineBean()
    val nineKLineBean = KLineBean()
    val maBean = Indicator()
    val macdBean = MacdBean()
    val kdjBean = Indicator()
    val rsiBean = Indicator()
    val bollBean = Indicator()
    val biasBean = Indicator()
    val cciBean = Indicator()

    val arrowZijinWeek = L2StatBean(0)
    val arrowZijinMonth = L2StatBean(0)

    private var singleTappedTime: Long = 0

    private var flag: Int = 0

    private var index: Int = 0
    private var indicatorIndex: Int = 0

    private var type: Int = 0

    var list: List<KLine.KLineData> = ArrayList<KLine.KLineData>()

    private val infos: ArrayList<ZijinBean> = ArrayList<ZijinBean>()

    private val indexs: ArrayList<Int> = ArrayList<Int>()

    private var maArray = arrayOf<MAConfig>()
    private var splitConfig: MAConfig = MAConfig(true, 1)

    var corlorId = -1
    var pathEffectPosition = -1
    var pathWidthPosition = -1

    private var hideLines = true

    private val randomZijin = intArrayOf(-1, 1)
    private var showEnabled = true

    private var isStock: Boolean = false

    private var klineType: Int = 0
    private var nineStatus: Int = 0

    private val buySellInfos: ArrayList<BaseBuySellInfo> = ArrayList()
    private val realShuju: ArrayList<Indicator.IndicatorData.IndicatorBean.ShuJu> = ArrayList()
    private var indicators: Array<TextView> = emptyArray()
    private var nineOpenShuju: ArrayList<Indicator.IndicatorData.IndicatorBean.ShuJu> = ArrayList()
    private var obj: String? = null

    private val realShujuTimes = StringBuffer()

    private val stockFragment: StockFragment
        get() = stockActivity.stockFragment

    private val stockActivity: StockActivity
        get() = baseActivity as StockActivity

    // Maps the page index to the K-line period; the five-day page shifts the indices by one
    val period: String
        get() {
            if ((baseActivity as StockActivity).isShowFiveLine) {
                // With the five-day page shown, index 2 maps to "1day" and index 3 to "week".
                // Otherwise index 1 maps to "1day". An index below that start, or past the eight
                // periods, throws.
                return arrayOf("1day", "week", "month", "1min", "5min", "15min", "30min", "60min")[index - 2]
            }
            return arrayOf("1day", "week", "month", "1min", "5min", "15min", "30min", "60min")[index - 1]
        }

    /**
     * maArray starts empty and must be reloaded before setMaValue and setMaEnable index into it.
     */
    override fun onResume() {
        super.onResume()
        this.maArray = Store.getStore().ma(baseActivity)
        this.splitConfig = Store.getStore().splite(baseActivity)
        // Resets every MA label to 0.00 until real values arrive.
        this.setMaValue(0f)
        setMaEnable()
        requestData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration is tied to the view: registered here and unregistered in onDestroyView.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    private fun setMaEnable() {
        // All labels are hidden first, so a disabled average stays hidden after a config change.
        view?.findViewById<TextView>(R.id.tv_ma5)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma10)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma20)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma30)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma60)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_ma90)?.visibility = View.GONE
        // Slots 0 to 5 of maArray map by position to the MA5 to MA90 labels. Fewer than six
        // entries throws.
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

    private fun setMaValue(value: Float) {
        // Shows the configured period with the value to two decimals. For example, period 5 and
        // 12.345f gives "MA5:12.35".
        view?.findViewById<TextView>(R.id.tv_ma5)?.text = String.format("MA%d:%.2f", maArray[0].value, value)
        view?.findViewById<TextView>(R.id.tv_ma10)?.text = String.format("MA%d:%.2f", maArray[1].value, value)
        view?.findViewById<TextView>(R.id.tv_ma20)?.text = String.format("MA%d:%.2f", maArray[2].value, value)
        view?.findViewById<TextView>(R.id.tv_ma30)?.text = String.format("MA%d:%.2f", maArray[3].value, value)
        view?.findViewById<TextView>(R.id.tv_ma60)?.text = String.format("MA%d:%.2f", maArray[4].value, value)
        view?.findViewById<TextView>(R.id.tv_ma90)?.text = String.format("MA%d:%.2f", maArray[5].value, value)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("config", "  NewKMALineFragment  onHiddenChanged -- hidden ==${hidden}   index ==${index}")
        // Data is requested again each time the fragment becomes visible.
        if (!hidden) {
            requestData()
        }
    }

    private fun requestData() {
        klineType = Store.getStore().getKlineType(baseActivity)
        nineStatus = Store.getStore().getKlineNine(baseActivity)
        // Only page index 2 fetches nine-turn data first. Its callbacks then chain into the K-line
        // request. Other pages go straight to the K-line request.
        if (index == 2) {
            requestNineTurnData()
        } else doRequest()

        // The arrow request runs for every page, independent of the K-line chain.
        doArrowRequest()
    }

    private fun doKlineDataRequest() {
        // Buy/sell points are fetched only when the activity has a sellType. That fetch then runs
        // doRequest itself.
        if (stockActivity.sellType != null) {
            getBuySellData()
        } else doRequest()
    }

    private fun requestNineTurnData() {
        // Both the success and failure callbacks continue to doKlineDataRequest, so a failed
        // nine-turn fetch still loads the K-line.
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
            // Keeps only items with at least three jieGuo entries whose second entry is non-null
            // and positive.
            if (item.jieGuo == null || item.jieGuo.size <= 2) continue
            val f = item.jieGuo[1]
            if (f == null || f <= 0) continue
            realShuju.add(item)
        }
        // nineOpenShuju holds a copy of the filtered list, not the same list object.
        nineOpenShuju.clear()
        nineOpenShuju.addAll(realShuju)
    }

    private fun getBuySellData() {
        // Every outcome ends in doRequest, whether a non-ok payload, an empty list or an error, so
        // the chart always gets its K-line request.
        SoguApi.getApiService().getBuySellData(stockActivity.sellType, stockActivity.obj, 3, 0, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(Consumer<Payload<List<BuySellBean>>> { payload ->
                    if (payload.isOk()) {
                        payload.payload?.let { value ->
                            if (value.size > 0) {
                                // The old points are cleared only when the response has entries.
                                // An empty list leaves the previous ones in place.
                                buySellInfos.clear()
                                value.forEach {
                                    val buyInfo = it.buyInfo
                                    val ceilInfo = it.ceilInfo
                                    if (buyInfo != null) {
                                        // status 1 marks a buy point and status 2 a sell point;
                                        // both carry the activity's sellType.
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
                                calculatePointInfos()
                            }
                        }
                    }
                    doRequest()
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    doRequest()
                })
    }

    private fun calculatePointInfos() {
        if (realShuju.size > 0) {
            //获取九转时间列表
            realShuju.forEach {
                // Times are in seconds, so they are multiplied by 1000 to get milliseconds. Each
                // day is appended as "yyyy-MM-dd," and later matched with contains.
                realShujuTimes.append(StringUtils.getCusTime(it.shiJian * 1000, "yyyy-MM-dd")).append(",")
            }
            //将买卖点补充到九转列表
            buySellInfos.forEach {
                var date: Long = 0
                // buyTime and ceilTime must be non-null here; the !! throws otherwise.
                if (it is BuyInfo) date = it.buyTime!!
                if (it is SellInfo) date = it.ceilTime!!
                // A buy/sell day with no nine-turn entry gets a placeholder ShuJu holding only its
                // time, so the next pass has a row to tag.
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
                // Matching is by calendar day, not exact seconds. Only the first row on that day
                // is tagged, because of the break.
                for (item in realShuju) {
                    if (StringUtils.getCusTime(date * 1000, "yyyy-MM-dd") == StringUtils.getCusTime(1000 * item.shiJian, "yyyy-MM-dd")) {
                        item.status = it.status
                        item.sellType = it.sellType
                        break
                    }
                }
            }
        } else getRealShuju()
        nineOpenShuju.clear()
        nineOpenShuju.addAll(realShuju)
    }

    internal var isHightLight: Boolean = false

    internal var hightLightHandler: Handler = Handler()
    internal var hightLightRunnable: Runnable = object : Runnable {
        override fun run() {
            // Exceptions are printed instead of thrown, so a late run posted on the handler does
            // not crash the app.
            try {
                hightLight(null)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * index and type travel in the arguments bundle under the keys "index" and "type".
         */
        fun newInstance(index: Int, type: Int): NewKMALineFragment {
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putInt("type", type)
            val kmaLineFragment = NewKMALineFragment()
            kmaLineFragment.arguments = bundle
            return kmaLineFragment
        }

        private val TAG: String = NewKMALineFragment::class.java.simpleName
        private val TIME_OFFSET = 1000
    }

}
