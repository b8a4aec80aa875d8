package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KlineTypeStatus
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.bean.NineTurnInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.events.DrawEvent
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.CusToolsCanvasView
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.view.LineView
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean
import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import com.github.mikephil.charting.listener.OnChartGestureListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {
    private var index: Int = 0
    private var indicatorIndex: Int = 0
    private var klineType = 0
    private var nineStatus = 0
    private var type: Int = 0
    private lateinit var obj: String
    private var flag = 0

    private var maArray = arrayOf<MAConfig>()
    private var splitConfig: MAConfig = MAConfig(true, 1)
    val l2StatBean = L2StatBean(0)
    val kLineBean = KLineBean()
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
        // Top values are written only in landscape, so portrait views are left unchanged.
        if (res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stockFragment.hidellKlineTimeData()
            StockUtil.setZuiXinJiaText1(stockFragment?.chartFragmentN?.mTv_zuixinjia, price_shou, zd, 0, "停牌")
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_zhangdie, zd, 0, "")
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_zhangfu, zf, 0, "%")
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_high, price_h, zs, 0)
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_low, price_l, zs, 0)
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_open, price_kai, zs, 0)
            StockUtil.setColorText(stockFragment?.chartFragmentN?.mTv_shou, price_shou, zs, 0)
            // The turnover amount is shown only when obj is not a stock.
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
        StockUtil.setColorText(stockFragment?.mTvKTimeStartPrice, kai, zs, 0)
        StockUtil.setColorText(stockFragment?.mTvKTimeEndPrice, shou, zs, 0)
        StockUtil.setColorText(stockFragment?.mTvKTimeMaxPrice, gao, zs, 0)
        StockUtil.setColorText(stockFragment?.mTvKTimeMinPrice, di, zs, 0)
        StockUtil.setZhangfuText(stockFragment?.mTvKTimeRise, zhangFu)
        StockUtil.setChengJiaoEText(stockFragment?.mTvKAmount, chengJiaoE)
    }

    /*横竖屏切换*/
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setContentSize()
        // view!! throws if the fragment has no view. The catch keeps that from blocking the
        // doRequest and doArrowRequest calls after it.
        try {
            // A null configuration is treated as portrait.
            if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                view!!.findViewById<ImageView>(R.id.btn_switch_h)?.visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)?.visibility = View.GONE
                // Drawing-line controls appear only for type 0 with index 2, 3 or 4. The same
                // condition gates the arrow content in portrait.
                if ((type == 0) && (index == 2 || index == 3 || index == 4)) {
                    view!!.findViewById<TextView>(R.id.tv_draw_line)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.img_draw_line)?.visibility = View.VISIBLE
                    view!!.findViewById<LineView>(R.id.line_view)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.img_draw_line)?.setImageResource(R.drawable.draw_line_off)
                } else {
                    view!!.findViewById<TextView>(R.id.tv_draw_line)?.visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.img_draw_line)?.visibility = View.GONE
                    view!!.findViewById<LineView>(R.id.line_view)?.visibility = View.GONE
                }
                // flag 0 shows the indicator bar, in the side layout in landscape and in the
                // bottom layout in portrait.
                if (flag == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = View.GONE
                }
                view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)?.visibility = View.GONE
            } else {//竖屏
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
                // In portrait, the tag is reset, the line view's choose and show modes are turned
                // off, the chart is re-enabled and DrawEvent(0) is posted. Together these leave
                // drawing mode fully.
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
                BusProvider.getInstance().post(DrawEvent(0))
            }
            view!!.findViewById<ImageView>(R.id.iv_line)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        doRequest()
        doArrowRequest()
    }

    /*事件处理*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(maConfigs: Array<MAConfig>) {
        // The posted array is not used. MA and split settings are read again from Store.
        maArray = Store.getStore().ma(baseActivity)
        splitConfig = Store.getStore().splite(baseActivity)
        setMaEnable()
        doRequest()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mKlineTypeStatus: KlineTypeStatus?) {
        if (mKlineTypeStatus != null) {
            klineType = mKlineTypeStatus.type
            // Only an event with a value changes klineType and redraws the main chart from
            // kLineBean.
            updateLineData(kLineBean, maBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(nineTurnInfo: NineTurnInfo?) {
        if (nineTurnInfo != null) {
            nineStatus = nineTurnInfo.status
            // Nine-turn status redraws from nineKLineBean, not kLineBean.
            updateLineData(nineKLineBean, maBean)
        }
    }

    /**
     * 箭头线聚合数据请求
     */
    private fun doArrowRequest() {
        getArrowIndicatorCalc(1)
        getArrowIndicatorCalc(2)
        getArrowIndicatorCalc(3)
        getArrowIndicatorCalc(4)
        // The L2 stat request here happens only for index 2.
        if (index == 2) {
            getL2statData(1)
        }
    }

    private fun getArrowIndicatorCalc(flag: Int) {
        var param = ""
        when (flag) {
            1 -> param = "MACD"
            2 -> param = "KDJ"
            3 -> param = "RSI"
            4 -> param = "BOLL"
        }
        // Every indicator request covers offsets -161 to 161 with the current period and split
        // setting. A split change from onEvent therefore shows up only on the next request. Flags
        // 2 to 4 parse into their own beans and redraw with codes 13 to 15.
        executeThread(CusApi.service.getIndicatorCalc(obj, -161, 161, param, getPeriod(), splitConfig.value)) {
            when (flag) {
                1 -> getArrowMacdData(it)
                2 -> {
                    kdjBean.parseIndicator(it)
                    updateData(13)
                }
                3 -> {
                    rsiBean.parseIndicator(it)
                    updateData(14)
                }
                4 -> {
                    bollBean.parseIndicator(it)
                    updateData(15)
                }
            }
        }
    }

    internal fun getArrowMacdData(json: String) {
        macdBean.parseMacd(json)
        updateData(12)
        // The week, month and media-heat requests need at least one MACD point, because their
        // dates come from MACD timestamps. With no points, only the MACD redraw (code 12) happens.
        if (macdBean.macd != null && macdBean.macd.data != null && macdBean.macd.data.size > 0) {
            val macdDatas = macdBean.macd.data//MACD指标数据
            // Index 2 asks for media heat per MACD point. Index 3 asks for weekly L2 stats and
            // weekly heat, and index 4 for the monthly ones.
            if (index == 2) {
                getHotMideaData(macdDatas)
            } else if (index == 3) {
                getL2sta2tData(0)
                getWeekOrMonthHot("week", macdDatas)
            } else if (index == 4) {
                getL2sta2tData(1)
                getWeekOrMonthHot("month", macdDatas)
            }
        }
    }

    private fun getL2sta2tData(flag: Int) {
        var start = -1
        var end = -1
        // The window is symmetric: flag 0 gives -966..966 (946 + 20) and flag 1 gives -3864..3864
        // (3763 + 101). Any other flag leaves both ends at -1.
        if (flag == 0) {
            start = -946 - 20
            end = 946 + 20
        } else if (flag == 1) {
            start = -3763 - 101
            end = 3763 + 101
        }
        executeThread(CusApi.service.l2stat2(obj, start, end)) {
            // Only a flag 0 response is parsed here, into arrowZijinWeek, and drawn with code 18.
            if (flag == 0) {
                arrowZijinWeek.parseBeanToLevel2(it)
                updateData(18)
            }
        }
    }

    /**
     * 按类型在主线程刷新对应的图表数据
     */
    fun updateData(dataType: Int) {
        // Updates are posted through uiThread, so request callbacks can call this directly. If a
        // chart update throws, the error is printed and updateIndicator is skipped for that call.
        uiThread(object : Runnable {
            override fun run() {
                try {
                    when (dataType) {
                        3 -> {
                            updateLineData(kLineBean, maBean)
                            view!!.findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
                            if (indicatorIndex == 0) {
                                // The volume bars are built from the K-line data only when
                                // indicatorIndex is 0.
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
                    // This runs after every code, including codes the when does not list.
                    updateIndicator()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /*周和月的指标数据*/
    private fun getWeekOrMonthHot(type: String, macdDatas: List<Macd.MacdData>) {
        val iCode = obj + ".stk"
        if (macdDatas.size > 0) {
            val beginDate = macdDatas[0].shiJian
            // shiJian is in seconds. The end value is scaled to milliseconds here and the begin
            // value at its format call, so both reach getSystemTime in ms (86400 s becomes
            // 86400000 ms).
            val endDate = macdDatas[macdDatas.size - 1].shiJian * 1000L
            val beginTime = StringUtils.getSystemTime(beginDate * 1000L, "yyyyMMdd")
            val endTime = StringUtils.getSystemTime(endDate, "yyyyMMdd")
            getWeekOrMonthMediaHots2(type, iCode, beginTime, endTime, macdDatas)
        }
    }

    private fun getWeekOrMonthMediaHots2(type: String, iCode: String, beginTime: String, endTime: String, macdDatas: List<Macd.MacdData>) {
        val observable = SoguApi.getApiService().getStockMediaHot2(type, iCode, beginTime, endTime)
        execute(observable) {
            getWeekAndMonthHotDone(macdDatas, it)
        }
    }

    /**
     * 拼装各MACD数据点的时间，用于请求媒体热度
     */
    private fun getHotMideaData(macdDatas: List<Macd.MacdData>) {
        // Builds a comma-separated list with no trailing comma, so three points with times a, b, c
        // give "a,b,c".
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
        val observable = SoguApi.getApiService().getStockArrowMedia2(obj + ".stk", date)
        execute(observable) {
            // The heat list is stored on macdBean either way. The MACD chart is redrawn only if
            // index is still 2 when the response arrives.
            macdBean.hotData = it
            if (index == 2)
                updateData(12)
        }
    }
}
