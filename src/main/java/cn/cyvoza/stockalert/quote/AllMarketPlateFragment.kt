/*
 * Builds a market overview screen with three parts: a paged bar chart of rising, falling and flat
 * stock groups, a horizontal list of leading themes, and a treemap of theme capital inflow or
 * outflow. REST results arrive through execute, either in lambdas or in subscriber objects that
 * are given this fragment and call back into its internal members. Live quotes arrive as WsEvent
 * messages on a background thread. Each message is routed by the query id that qidHelper hands
 * out, stored in effectEventMap or themeEventMap, and redrawn on the UI thread at most once every
 * two seconds. The treemap needs the measured size of frame_in, so its first request waits for the
 * layout listener set in onResume.
 */
package cn.cyvoza.stockalert.quote

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.ThemeDetailActivity
import cn.cyvoza.stockalert.activity.ThemeZijinActivity
import cn.cyvoza.stockalert.adapter.MarketAdapter
import cn.cyvoza.stockalert.bean.ItemQuoteVisibleBean
import cn.cyvoza.stockalert.bean.MarketBean
import cn.cyvoza.stockalert.bean.NewEffectBean
import cn.cyvoza.stockalert.bean.NewThemeZijinBean
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.modle.MarketInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.stock.CmpZijin
import com.cyvoza.stock.RectMap
import com.cyvoza.stock.ZijinBean

import java.util.Collections

import kotlinx.android.synthetic.main.fragment_market_plate.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

/**
 * Receives events from the bus between onCreateView and onDestroyView. Every view it touches comes
 * from the synthetic bindings of fragment_market_plate.
 */
class AllMarketPlateFragment : BaseFragment() {

    override fun getContainerViewId() = R.layout.fragment_market_plate

    companion object {
        /**
         * Also serves as the key for this fragment's QidHelper and as the suffix of the visibility
         * log line.
         */
        val TAG = AllMarketPlateFragment::class.java.simpleName

        fun newInstance(): AllMarketPlateFragment {
            return AllMarketPlateFragment()
        }
    }

    lateinit var plantAdapter: PlantAdapter
    /**
     * getQid names in use are "plantList" for the theme list and "zijinQuote" plus inOut for the
     * treemap. The same id is used to subscribe, to cancel, and to match incoming quote messages.
     */
    internal val qidHelper = QidHelper(TAG)
    /**
     * Holds the last non-empty page from themesOrder2. onEvent keeps only quotes whose obj equals
     * one of these eCodes.
     */
    internal val effectList = ArrayList<NewEffectBean>()
    /**
     * Maps an eCode to its latest live quote. onEvent fills it on a background thread, and
     * PlantAdapter.convert and the item click read it. When an entry is present it takes priority
     * over the REST fields of NewEffectBean.
     */
    private val effectEventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Filled outside the code shown here before showMarketData runs. Entries 0 to 2 are read as
     * rising groups, 3 to 5 as falling groups and 6 as the flat group, so at least seven entries
     * are expected.
     */
    internal val marketInfos = ArrayList<MarketInfo>()
    /**
     * Ten reusable treemap tiles, created once in initZijinView and moved between frame_in and no
     * parent on every redraw.
     */
    private val themeViews = ArrayList<View>()
    /**
     * Input to RectMap. It is rebuilt from scratch on each setMapViewData call.
     */
    private val themeSrcList = ArrayList<ZijinBean>()
    private val rectMap = RectMap()
    /**
     * Maps a theme code to its quote. setRepDataStkData seeds it from the REST response, and live
     * quotes in onEvent overwrite entries with the same key.
     */
    private val themeEventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Also passed as the direction to getThemeZijin2 and ThemeZijinActivity, and appended to
     * "zijinQuote" to form the treemap query id.
     */
    private var inOut = 2                   // 2  表示流入   1 表示流出
    private var codes = ""
    /**
     * Sums over entries 0 to 2 of marketInfos, set by showMarketData and shown in the header of
     * every chart page.
     */
    var zhang = 0
    /**
     * Total turnover in units of 100 million, truncated. A sum of 2.5e11 gives 2500.
     */
    var zhangE = 0
    var die = 0
    var dieE = 0
    var zhangHot = 0.0
    var dieHot = 0.0

    /**
     * initData must run first: it creates the lateinit plantAdapter that bindListener registers a
     * click listener on.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    /**
     * Only delegates to the base class. The private no-argument initData below is a separate
     * overload, and that is the one initView calls.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    /**
     * Sets up the chart pager, the theme list and the treemap in that order.
     */
    private fun initData() {
        initMarketData()
        initPlantData()
        initZijinView()
    }


    /**
     * Stays 0 until getZijinLayoutSize reads frame_in after layout. While either dimension is 0,
     * doThemeRequest does nothing.
     */
    private var zijinWidth = 0
    private var zijinHeight = 0

    /**
     * The tiles are inflated without a parent so setMapViewData can attach them later. On the
     * first run both caches are empty and the size is still 0, so checkInOut(0) only highlights
     * the inflow tab. The actual fetch comes from the layout listener in onResume.
     */
    private fun initZijinView() {

        themeViews.clear()
        val inflater = LayoutInflater.from(baseActivity as Context)
        for (i in 0 until 10) {
            val v = inflater.inflate(R.layout.item_rect_map, null, false)
            themeViews.add(v)
        }
        checkInOut(0)

        capitalinflowSZ399001()
    }

    private fun capitalinflowSZ399001() {
        // SZ399001 is fetched first and its values are passed on, so both labels are filled
        // together in the SH000001 callback.
        execute(CusApi.getService().capitalinflow("SZ399001"), CapitalinflowSZ399001Subscriber(this))
    }

    /**
     * Internal so the SZ399001 subscriber can chain this call, passing along the two large-order
     * amounts it received.
     */
    internal fun capitalinflowSH000001(daDanLiuRuJinE: String, daDanLiuChuJinE: String) {
        execute(CusApi.getService().capitalinflow("SH000001"), CapitalinflowSH000001Subscriber(this, daDanLiuRuJinE, daDanLiuChuJinE))
    }

    /**
     * Argument 0 selects inflow (inOut 2) and 1 selects outflow (inOut 1). When the chosen
     * direction has a cached list, it redraws at once. It then cancels the other direction's query
     * id ("zijinQuote1" when switching to inflow) and resubscribes under the new one. Without a
     * cache it falls back to a network request.
     */
    private fun checkInOut(inout: Int) {
        when (inout) {
            0 -> {
                inOut = 2
                setZinjinTabStatus(true)
                if (inZijinInfos.isNotEmpty()) {
                    setMapViewData(inZijinInfos, zijinWidth, zijinHeight)
                    DzhConsts.dzh_cancel2(qidHelper.getQid("zijinQuote1"))
                    doZijinQuoteRequest(inZijinInfos)
                } else {
                    doThemeRequest(zijinWidth, zijinHeight, inOut)
                }
            }
            1 -> {
                inOut = 1
                setZinjinTabStatus(false)
                if (outZijinInfos.isNotEmpty()) {
                    setMapViewData(outZijinInfos, zijinWidth, zijinHeight)
                    DzhConsts.dzh_cancel2(qidHelper.getQid("zijinQuote2"))
                    doZijinQuoteRequest(outZijinInfos)
                } else {
                    doThemeRequest(zijinWidth, zijinHeight, inOut)
                }
            }
        }
    }

    /**
     * Each tab gets its own pressed and normal drawables, so exactly one of the two looks pressed.
     */
    private fun setZinjinTabStatus(isIn: Boolean) {
        rb_one_view.setBackgroundResource(if (isIn) R.drawable.bg_tab_inpress else R.drawable.bg_tab_innormal)
        rb_two_view.setBackgroundResource(if (!isIn) R.drawable.bg_tab_outpress else R.drawable.bg_tab_outnormal)
    }

    /**
     * Resets the tab highlight to the count page before requesting, which matches the page
     * setMarketData shows first.
     */
    private fun initMarketData() {
        setStockCountStatus()
        doRequsetMarketData()
    }

    private fun doRequsetMarketData() {
        val observable = SoguApi.getApiService().getMarketData()
        execute(observable, MarketDataSubscriber(this))
    }

    /**
     * Any null among the six group entries aborts the update and leaves the old figures in place.
     * Example: rising counts 1000, 500 and 200 give zhang 1700. Turnovers summing to 3.4e11 give
     * zhangE 3400.
     */
    internal fun showMarketData() {
        if (marketInfos.size > 0) {
            val zhang1 = marketInfos[0]
            val zhang2 = marketInfos[1]
            val zhang3 = marketInfos[2]
            val die1 = marketInfos[3]
            val die2 = marketInfos[4]
            val die3 = marketInfos[5]
            if (zhang1 == null || zhang2 == null || zhang3 == null || die1 == null || die2 == null || die3 == null) {
                return
            }
            zhang = zhang1.count + zhang2.count + zhang3.count
            zhangHot = (zhang1.avgEffect + zhang2.avgEffect + zhang3.avgEffect)
            zhangE = ((zhang1.totalChengJiaoE + zhang2.totalChengJiaoE + zhang3.totalChengJiaoE) / 100000000.0).toInt()
            die = die1.count + die2.count + die3.count
            dieHot = (die1.avgEffect + die2.avgEffect + die3.avgEffect)
            dieE = ((die1.totalChengJiaoE + die2.totalChengJiaoE + die3.totalChengJiaoE) / 100000000.0).toInt()
            setMarketData()
        }
    }

    /**
     * Rebuilds all three pages and a new adapter on every call, then returns to the first page,
     * which is the count chart. Auto scroll advances every 5000 ms and wraps around.
     */
    private fun setMarketData() {
        vp_market.startAutoScroll(5000)
        vp_market.setInterval(5000)
        vp_market.setCycle(true)
        val data1 = getStockBarData(marketInfos)
        val data2 = getMarketVolumeData(marketInfos)
        val data3 = getMarketMediaData(marketInfos)
        val views = ArrayList<View>()
        views.add(getMarketView(data1))
        views.add(getMarketView(data2))
        views.add(getMarketView(data3))
        val vpAdapter = MarketAdapter(views)
        vp_market.setAdapter(vpAdapter)
        vp_market.setCurrentItem(0)
    }

    /**
     * The list must follow the order produced by the get*Data builders: slots 0 to 2 are the
     * falling bars, 3 to 5 the rising bars, and 6 the flat bar. Bars are 12sp wide, with the flat
     * bar 15sp. The "\\" in the header strings is a literal backslash between the count and the
     * turnover.
     */
    fun getMarketView(list: List<MarketBean>): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.new_vp_market, null, false)

        val tv_down1 = view.findViewById<TextView>(R.id.tv_down1)
        val tv_down2 = view.findViewById<TextView>(R.id.tv_down2)
        val tv_down3 = view.findViewById<TextView>(R.id.tv_down3)
        val tv_normal = view.findViewById<TextView>(R.id.tv_normal)
        val tv_up1 = view.findViewById<TextView>(R.id.tv_up1)
        val tv_up2 = view.findViewById<TextView>(R.id.tv_up2)
        val tv_up3 = view.findViewById<TextView>(R.id.tv_up3)

        val view_down1 = view.findViewById<View>(R.id.view_down1)
        val view_down2 = view.findViewById<View>(R.id.view_down2)
        val view_down3 = view.findViewById<View>(R.id.view_down3)
        val view_normal = view.findViewById<View>(R.id.view_normal)
        val view_up1 = view.findViewById<View>(R.id.view_up1)
        val view_up2 = view.findViewById<View>(R.id.view_up2)
        val view_up3 = view.findViewById<View>(R.id.view_up3)


        val tv_all_down = view.findViewById<TextView>(R.id.tv_all_down)
        val tv_all_up = view.findViewById<TextView>(R.id.tv_all_up)

        tv_all_up.text = "上涨 ${zhang} 家\\成交 ${zhangE} 亿"
        tv_all_down.text = "下跌 ${die} 家\\成交 ${dieE} 亿"

        tv_down1.text = list[0].getName()
        tv_down2.text = list[1].getName()
        tv_down3.text = list[2].getName()
        tv_up1.text = list[3].getName()
        tv_up2.text = list[4].getName()
        tv_up3.text = list[5].getName()
        tv_normal.text = list[6].getName()

        view_down1.layoutParams = LinearLayout.LayoutParams(DisplayUtils.sp2px(activity, 12f), list[0].getHeight())
        view_down2.layoutParams = LinearLayout.LayoutParams(DisplayUtils.sp2px(activity, 12f), list[1].getHeight())
        view_down3.layoutParams = LinearLayout.LayoutParams(DisplayUtils.sp2px(activity, 12f), list[2].getHeight())
        view_up1.layoutParams = LinearLayout.LayoutParams(DisplayUtils.sp2px(activity, 12f), list[3].getHeight())
        view_up2.layoutParams = LinearLayout.LayoutParams(DisplayUtils.sp2px(activity, 12f), list[4].getHeight())
        view_up3.layoutParams = LinearLayout.LayoutParams(DisplayUtils.sp2px(activity, 12f), list[5].getHeight())
        view_normal.layoutParams = LinearLayout.LayoutParams(DisplayUtils.sp2px(activity, 15f), list[6].getHeight())

        return view
    }


    /**
     * 涨跌家数 数据
     */
    private fun getStockBarData(marketInfos: List<MarketInfo>): List<MarketBean> {
        // The maximum is taken over all seven groups so every bar shares one scale. Output order
        // is entries 5, 4, 3, then 2, 1, 0, then 6, which puts falling groups into the down slots
        // of getMarketView. Example: a maximum of 1200 and a count of 600 give a 40dp bar.
        val list = ArrayList<MarketBean>()
        var maxKPI = 0
        for (i in 0..6) {
            if ((marketInfos[i].count) > maxKPI) {
                maxKPI = marketInfos[i].count
            }
        }
        for (i in 5 downTo 3) {
            val marketBean = MarketBean()
            marketBean.setName(marketInfos[i].count.toString() + "家")
            marketBean.setHeight(getViewHeight(maxKPI, marketInfos[i].count))
            list.add(marketBean)
        }
        for (i in 2 downTo 0) {
            val marketBean = MarketBean()
            marketBean.setName(marketInfos[i].count.toString() + "家")
            marketBean.setHeight(getViewHeight(maxKPI, marketInfos[i].count))
            list.add(marketBean)
        }
        val marketBean = MarketBean()
        marketBean.setName(marketInfos[6].count.toString() + "家")
        marketBean.setHeight(getViewHeight(maxKPI, marketInfos[6].count))
        list.add(marketBean)
        return list
    }

    /**
     * 成交额 数 数据
     */
    private fun getMarketVolumeData(marketInfos: List<MarketInfo>): List<MarketBean> {
        // Each amount is truncated to units of 100 million before comparing and labelling, so
        // 1.9e8 shows as "1亿". The bar heights use the same truncated values.
        val list = ArrayList<MarketBean>()
        var maxTurnov = 0
        for (i in 0..6) {
            if ((marketInfos[i].totalChengJiaoE / 100000000).toInt() > maxTurnov) {
                maxTurnov = (marketInfos[i].totalChengJiaoE / 100000000).toInt()
            }
        }
        for (i in 5 downTo 3) {
            val marketBean = MarketBean()
            marketBean.setName(((marketInfos[i].totalChengJiaoE / 100000000).toInt()).toString() + "亿")
            marketBean.setHeight(getViewHeight(maxTurnov, ((marketInfos[i].totalChengJiaoE / 100000000).toInt())))
            list.add(marketBean)
        }
        for (i in 2 downTo 0) {
            val marketBean = MarketBean()
            marketBean.setName(((marketInfos[i].totalChengJiaoE / 100000000).toInt()).toString() + "亿")
            marketBean.setHeight(getViewHeight(maxTurnov, ((marketInfos[i].totalChengJiaoE / 100000000).toInt())))
            list.add(marketBean)
        }
        val marketBean = MarketBean()
        marketBean.setName(((marketInfos[6].totalChengJiaoE / 100000000).toInt()).toString() + "亿")
        marketBean.setHeight(getViewHeight(maxTurnov, ((marketInfos[6].totalChengJiaoE / 100000000).toInt())))
        list.add(marketBean)
        return list
    }

    /**
     * 媒体热度 数据
     */
    private fun getMarketMediaData(marketinfos: List<MarketInfo>): List<MarketBean> {
        // avgEffect is shown as a percentage with two decimals, so 0.0345 becomes "3.45%". The
        // maximum starts at 0.0, so only positive values can set the scale.
        val list = ArrayList<MarketBean>()
        var maxWeight = 0.0
        for (i in 0..6) {
            if ((marketinfos[i].avgEffect * 100) > maxWeight) {
                maxWeight = (marketinfos[i].avgEffect * 100)
            }
        }

        for (i in 5 downTo 3) {
            val marketBean = MarketBean()
            marketBean.setName("${String.format("%.2f", marketinfos[i].avgEffect * 100)}%")
            marketBean.setHeight(getViewHeight(maxWeight, marketinfos[i].avgEffect * 100))
            list.add(marketBean)
        }
        for (i in 2 downTo 0) {
            val marketBean = MarketBean()
            marketBean.setName("${String.format("%.2f", marketinfos[i].avgEffect * 100)}%")
            marketBean.setHeight(getViewHeight(maxWeight, marketinfos[i].avgEffect * 100))
            list.add(marketBean)
        }

        val marketBean = MarketBean()
        marketBean.setName("${String.format("%.2f", marketinfos[6].avgEffect * 100)}%")
        marketBean.setHeight(getViewHeight(maxWeight, marketinfos[6].avgEffect * 100))
        list.add(marketBean)
        return list
    }

    /**
     * The tallest bar is 80dp and the others scale linearly before conversion to pixels. Example:
     * max 1200, num 600 gives 0.5 × 80 = 40dp.
     */
    fun getViewHeight(max: Int, num: Int): Int {
        val w = num.toFloat() / max
        val dp = w * 80

        return DisplayUtils.dip2px(baseActivity as Context, dp)
    }

    /**
     * Same scaling for the fractional media-heat values.
     */
    fun getViewHeight(max: Double, num: Double): Int {
        val w = num / max
        val dp = w * 80
        return DisplayUtils.dip2px(baseActivity as Context, dp.toFloat())
    }


    /**
     * Registers before the view is built and is paired with the unregister in onDestroyView, so
     * onEvent and the refresh handlers stop receiving when the view goes away.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Stops the theme-list quote stream tied to this fragment's query id.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        DzhConsts.dzh_cancel2(qidHelper.getQid("plantList"))
    }

    /**
     * Uses ?. because the synthetic view can be absent at this point. Cancelling "plantList" here
     * is matched by doPlantRequest in onResume, which resubscribes.
     */
    override fun onPause() {
        super.onPause()
        vp_market?.stopAutoScroll()
        DzhConsts.dzh_cancel2(qidHelper.getQid("plantList"))
    }

    /**
     * Restarts the scrolling that onPause stopped.
     */
    override fun onStart() {
        super.onStart()
        vp_market?.startAutoScroll()
    }

    /**
     * A horizontal list with a 10dp gap to the right of every item.
     */
    private fun initPlantData() {
        plantAdapter = PlantAdapter()

        val manager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recycler_plant.layoutManager = manager
        recycler_plant.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = DisplayUtils.dip2px(10f)
            }
        })
        recycler_plant.adapter = plantAdapter

    }

    /**
     * Inner class so it can read effectEventMap and the host activity. Each card is (screen width
     * − 55dp) / 3 wide. On a 1080px screen at density 3 that is (1080 − 165) / 3 = 305px, so three
     * cards fit.
     */
    inner class PlantAdapter : BaseQuickAdapter<NewEffectBean, BaseViewHolder>(R.layout.item_plant) {
        override fun convert(helper: BaseViewHolder, item: NewEffectBean?) {
            if (item == null) {
                return
            }

            val itemView = helper.itemView
            val layoutParams = itemView.layoutParams
            layoutParams.width = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dip2px(55f)) / 3
            itemView.layoutParams = layoutParams

            // The effect text always comes from REST. The name, leading stock, change and price
            // come from the live quote when one has arrived; otherwise they come from the bean's
            // own fields.
            helper.setText(R.id.tv_media_hot, item.effect)
            val bean = effectEventMap[item.eCode]
            if (bean != null) {
                val name = bean.getZhongWenJianCheng()
                if (name != null) {
                    helper.setText(R.id.tv_name, name)
                }
                val stkData = bean.getLingZhangGu()
                stkData?.let {
                    val lzgName = it.getZhongWenJianCheng()
                    if (lzgName != null) helper.setText(R.id.tv_lzg_name, lzgName)
                    StockUtil.setColorText(helper.getView(R.id.zhangfu), it.getZhangFu().toFloat(), 0, "%")
                    val price = String.format("%.2f", it.getZuiXinJia())
                    helper.setText(R.id.price, price)
                }
            } else {
                helper.setText(R.id.tv_name, item.industryGroup)
                helper.setText(R.id.tv_lzg_name, item.stockName)
                // "+3.25%" is cut at the last "%" and loses its "+", giving 3.25. "-1.2" parses
                // directly. A failed parse keeps 0 and only prints the stack trace.
                var s = item.upDownRate
                var zhangfu = 0.0F
                if (s.contains("%")) {
                    try {
                        zhangfu = s.subSequence(0, s.lastIndexOf("%")).run {
                            if (startsWith("+")) {
                                subSequence(1, length)
                            } else {
                                this
                            }
                        }.toString().toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        if (s.startsWith("+")) {
                            s = s.substring(1)
                        }
                        zhangfu = s.toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                StockUtil.setColorText(helper.getView(R.id.zhangfu), zhangfu, 0, "%")
                helper.setText(R.id.price, item.upDownNum)
            }
        }
    }

    /**
     * Skips the request until frame_in has a measured size, because RectMap needs real dimensions
     * to lay out tiles.
     */
    private fun doThemeRequest(w: Int, h: Int, inout: Int) {
        if (w != 0 && h != 0) {
            getThemeZijinInfo(w, h, inout)
        }
    }

    /**
     * Declared as read-only List but cast back to ArrayList when filled. Each cache is filled only
     * while empty, so later responses are drawn but never replace the first cached list.
     */
    private val inZijinInfos: List<NewThemeZijinBean> = ArrayList()
    private val outZijinInfos: List<NewThemeZijinBean> = ArrayList()

    /**
     * Requests page 1 with 10 themes for the given direction; a null payload is ignored. inOut is
     * set to the response's direction before drawing, so the query id used next matches the list
     * on screen.
     */
    private fun getThemeZijinInfo(w: Int, h: Int, inout: Int) {
        val observable = SoguApi.getApiService().getThemeZijin2(1, 10, inout)
        execute(observable) { result ->
            val themeBeans = result.payload
            if (themeBeans != null) {
                when (inout) {
                    2 -> {
                        if (inZijinInfos.isEmpty()) (inZijinInfos as ArrayList).addAll(themeBeans)
                    }
                    1 -> {
                        if (outZijinInfos.isEmpty()) (outZijinInfos as ArrayList).addAll(themeBeans)
                    }
                }
                inOut = inout
                setRepDataStkData(themeBeans)
                setMapViewData(themeBeans, w, h)
                doZijinQuoteRequest(themeBeans)
            }
        }
    }

    /**
     * Fund amounts are rounded to whole numbers; 1234.6 becomes 1235. The beans are then sorted
     * with CmpZijin, and RectMap splits the width × height area from origin (0, 0) into tiles.
     * doThemeCheck runs last because it reads the views just bound to rectList.
     */
    private fun setMapViewData(themeBeans: List<NewThemeZijinBean>, width: Int, height: Int) {
        themeSrcList.clear()
        codes = StringBuilder().run {
            themeBeans.forEach {
                themeSrcList.add(ZijinBean().apply {
                    code = it.eCode
                    value = Math.round(it.fundAmount.toDouble())
                })
                append(it.eCode).append(",")
            }
            toString()
        }
        frame_in.removeAllViews()
        Collections.sort(themeSrcList, CmpZijin())
        rectMap.rectList.clear()
        rectMap.handle(themeSrcList, width.toDouble(), height.toDouble(), 0.0, 0.0)
        // Each tile takes rectList[ii]. Views beyond the rects the layout yields stay detached.
        // The ten views built in initZijinView match the page size of 10 in getThemeZijin2. A view
        // can have only one parent, so it is detached first or addView would throw.
        themeViews.forEachIndexed { ii, v ->
            if (v.parent != null)
                (v.parent as ViewGroup).removeView(v)
            if (ii >= rectMap.rectList.size) return@forEachIndexed
            val bean = rectMap.rectList[ii]
            bean.view = v
            rectMap.addView(frame_in, v, bean)
        }
        doThemeCheck()
    }

    // 板块
    private fun doZijinQuoteRequest(themeBeans: List<NewThemeZijinBean>) {
        // Cancels before subscribing so each direction has at most one live subscription under its
        // id.
        DzhConsts.dzh_cancel2(qidHelper.getQid("zijinQuote" + inOut))
        DzhConsts.getZijinMapQuote(formatZijin(themeBeans), 1, qidHelper.getQid("zijinQuote" + inOut))
    }

    /**
     * Seeds tiles with the REST name and change so they show data before any live quote arrives.
     * The change string is parsed the same way as in PlantAdapter, falling back to 0.
     */
    private fun setRepDataStkData(themeBeans: List<NewThemeZijinBean>) {
        themeBeans.forEach {
            val data = StkData.Data.RepDataStkData(it.eCode).apply {
                setZhongWenJianCheng(it.themeName)
                val str = it.upDownRate
                var zhangfu = 0F
                if (str.contains("%")) {
                    try {
                        zhangfu = str.subSequence(0, str.lastIndexOf("%")).run {
                            if (startsWith("+")) {
                                subSequence(1, length)
                            } else {
                                this
                            }
                        }.toString().toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        var zhang = str
                        if (str.startsWith("+")) {
                            zhang = str.substring(1)
                        }
                        zhangfu = zhang.toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                setZhangFu(zhangfu)
            }
            themeEventMap.put(it.eCode, data)
        }
    }

    /**
     * Joins each bean's component2() with commas and drops the trailing comma: "A,B," becomes
     * "A,B". For an empty list, lastIndexOf returns -1, substring throws, and the empty builder
     * text is returned.
     */
    private fun formatZijin(codes: List<NewThemeZijinBean>): String {
        val sb = StringBuilder()
        for (c in codes) {
            sb.append(c.component2()).append(",")
        }
        try {
            val index = sb.toString().lastIndexOf(',')
            return sb.substring(0, index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    /**
     * An empty or null payload leaves the current list and subscription untouched. A non-empty one
     * replaces effectList and the adapter data, then subscribes live quotes for those codes under
     * "plantList".
     */
    private fun doPlantRequest() {
        val observable = SoguApi.getApiService().themesOrder2(1, 10)
        execute(observable) { result ->
            val data = result.payload
            if (data?.isNotEmpty() ?: false && data != null) {
                effectList.clear()
                effectList.addAll(data)
                plantAdapter.replaceData(data)
                val codes = format(effectList)
                DzhConsts.getNetQuoteInfos(codes, 1, qidHelper.getQid("plantList"))
            }
        }
    }

    /**
     * Same joining as formatZijin but on eCode; an empty list returns "".
     */
    fun format(list: List<NewEffectBean>): String {
        var codes = ""
        for (e in list) {
            codes += e.eCode + ","
        }
        try {
            val index = codes.lastIndexOf(',')
            return codes.substring(0, index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun bindListener() {
        // Opens detail with the live quote's name and obj when one exists, otherwise with the REST
        // industryGroup and eCode.
        plantAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = plantAdapter.data[position]
            entity?.let {
                val bean = effectEventMap[it.eCode]
                if (bean != null) {
                    ThemeDetailActivity.start(activity, bean.getZhongWenJianCheng(), bean.getObj())
                }
                if (bean == null) {
                    ThemeDetailActivity.start(activity, it.industryGroup, it.eCode)
                }
            }
        }
        // Tapping a chart tab sets its highlight and jumps to its page. onPageSelected then keeps
        // the highlight in step when auto scroll moves the page.
        ll_stock_count?.setOnClickListener {
            setStockCountStatus()
            vp_market.currentItem = 0
        }
        ll_turnover?.setOnClickListener {
            setTurnoverStatus()
            vp_market.currentItem = 1
        }
        ll_media_hot?.setOnClickListener {
            setMediaHotStatus()
            vp_market.currentItem = 2
        }
        vp_market?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Maps the pager position back to one of the three pages.
                val realPosition = position % 3
                setMarketStatus(realPosition)
            }

        })
        rb_one_view?.setOnClickListener {
            checkInOut(0)
        }

        rb_two_view?.setOnClickListener {
            checkInOut(1)
        }
        // Opens the full capital-flow list for whichever direction is currently shown.
        frame_in?.clickWithTrigger {
            ThemeZijinActivity.start(activity, inOut)
        }
        iv_plate_more?.clickWithTrigger {
            startActivity<QuotePlateMoreActivity>(
            )
        }
        tv_plate_more?.clickWithTrigger {
            startActivity<QuotePlateMoreActivity>(
            )
        }
    }


    /**
     * Positions outside 0 to 2 change nothing.
     */
    private fun setMarketStatus(position: Int) {
        when (position) {
            0 -> {
                setStockCountStatus()
            }
            1 -> {
                setTurnoverStatus()
            }
            2 -> {
                setMediaHotStatus()
            }
        }
    }

    /**
     * Each of the three status methods selects exactly one label and indicator pair and clears the
     * other two.
     */
    private fun setMediaHotStatus() {
        tv_count?.isSelected = false
        view1?.isSelected = false
        tv_turnover?.isSelected = false
        view2?.isSelected = false
        tv_hot?.isSelected = true
        view3?.isSelected = true
    }

    private fun setTurnoverStatus() {
        tv_count?.isSelected = false
        view1?.isSelected = false
        tv_turnover?.isSelected = true
        view2?.isSelected = true
        tv_hot?.isSelected = false
        view3?.isSelected = false
    }

    private fun setStockCountStatus() {
        tv_count?.isSelected = true
        view1?.isSelected = true
        tv_turnover?.isSelected = false
        view2?.isSelected = false
        tv_hot?.isSelected = false
        view3?.isSelected = false
    }

    /**
     * Runs on a background thread. Only MESSAGE2 frames with Err 0 are handled. An exact match
     * with the "plantList" id updates effectEventMap. Otherwise, a Qid containing the "zijinQuote"
     * id stores every quote in themeEventMap. Any parse failure is caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(entity: WsEvent) {
        if (entity.state == DzhClient.MESSAGE2) {
            try {
                val data = JsonBinder.fromJson(entity.data, StkData::class.java)
                if (data.Err == 0) {
                    val qid = qidHelper.getQid("plantList")
                    if (data.Qid == qid) {
                        if (data != null && data.getData() != null && data.getData().getRepDataStkData() != null) {
                            val list = data.getData().getRepDataStkData()
                            if (list.size > 0) {
                                effectList.forEach { bean ->
                                    list.forEach {
                                        if (bean.eCode == it.obj) {
                                            effectEventMap[it.obj] = it
                                        }
                                    }
                                }
                                // Redraws at most once per 2000ms. Quotes from skipped messages
                                // are still stored and appear on the next redraw. Example:
                                // messages at 0, 1500 and 2600 ms redraw at 0 and 2600.
                                if (System.currentTimeMillis() - refreshPlant > 2000) {
                                    refreshPlant = System.currentTimeMillis()
                                    uiThread {
                                        plantAdapter.notifyDataSetChanged()
                                    }

                                }
                            }
                        }
                    } else {
                        val zijinQidHelper = qidHelper.getQid("zijinQuote")
                        if (data.Qid.contains(zijinQidHelper)) {
                            if (data != null && data.getData() != null && data.getData().getRepDataStkData() != null) {
                                val list = data.getData().getRepDataStkData()
                                if (list.size > 0) {
                                    list.forEach { it ->
                                        themeEventMap.put(it.obj, it)
                                    }
                                    if (System.currentTimeMillis() - refreshZijin > 2000) {
                                        refreshZijin = System.currentTimeMillis()
                                        uiThread {
                                            doThemeCheck()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Times of the last redraw in milliseconds. Starting at 0 lets the first message always
     * redraw.
     */
    private var refreshPlant = 0L
    private var refreshZijin = 0L

    /**
     * Only tiles that have both a bound view and a quote are updated. The change picks a
     * background band: above 5 is red3, above 2 red2, above 0 red1, exactly 0 red0, above -2
     * green3, above -5 green2, anything lower green1. Example: -3.1 gives green2.
     */
    private fun doThemeCheck() {
        val list = rectMap.rectList

        list.forEach {
            val view = it.view
            val data = themeEventMap[it.value.code]
            if (view != null && data != null) {
                val name = view.findViewById<TextView>(R.id.name)
                val value = view.findViewById<TextView>(R.id.value)
                val chg = view.findViewById<TextView>(R.id.chg)

                val dzhName = data.getZhongWenJianCheng()
                if (dzhName != null && data.getZhongWenJianCheng().isNotEmpty()) {
                    name.text = data.getZhongWenJianCheng()
                } else {
                    name.text = ""
                }
                val dzhValue = FormatUtils.getYuanFormat(it.value.value.toDouble())
                val dzhChgd = data.getZhangFu().toDouble()
                val sign = if (dzhChgd > 0) "+" else ""
                value.text = dzhValue
                chg.text = sign + String.format("%.2f", dzhChgd) + "%"
                if (dzhChgd > 5) {
                    view.setBackgroundResource(R.drawable.bg_item_red3)
                } else if (dzhChgd > 2) {
                    view.setBackgroundResource(R.drawable.bg_item_red2)
                } else if (dzhChgd > 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red1)
                } else if (dzhChgd == 0.0) {
                    view.setBackgroundResource(R.drawable.bg_item_red0)
                } else if (dzhChgd > -2) {
                    view.setBackgroundResource(R.drawable.bg_item_green3)
                } else if (dzhChgd > -5) {
                    view.setBackgroundResource(R.drawable.bg_item_green2)
                } else {
                    view.setBackgroundResource(R.drawable.bg_item_green1)
                }
                // Text sizes scale with the tile's factor and are truncated to whole units. A
                // factor of 0.75 gives name 13, value 10 and change 10.
                val factor = it.getFactor(zijinWidth, zijinHeight)
                name.textSize = (18 * factor).toInt().toFloat()
                value.textSize = (14 * factor).toInt().toFloat()
                chg.textSize = (14 * factor).toInt().toFloat()
                chg.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only type 0 is handled. Becoming visible fetches the theme list and resubscribes its quotes;
     * becoming hidden cancels that stream.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideHsQuoteEvent(hiddenBean: ItemQuoteVisibleBean) {
        Log.e("test", "   hideHsQuoteEvent ==" + hiddenBean.userVisible + TAG)
        when (hiddenBean.type) {
            0 -> {
                if (hiddenBean.userVisible) {
                    doPlantRequest()
                } else {
                    DzhConsts.dzh_cancel2(qidHelper.getQid("plantList"))
                }
            }
        }
    }


    /**
     * Reloads all four data sources. The treemap request keeps the current direction and still
     * does nothing before frame_in is measured.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        if (refreshEvent == RefreshEvent.HSRESRESH) {
            doPlantRequest()
            initMarketData()
            doThemeRequest(zijinWidth, zijinHeight, inOut)
            capitalinflowSZ399001()
        }
    }

    /**
     * Refetches the theme list after onPause cancelled its stream, and measures the treemap area
     * again.
     */
    override fun onResume() {
        super.onResume()
        doPlantRequest()
        getZijinLayoutSize()
    }

    /**
     * The listener removes itself on its first callback, so only one theme request follows each
     * onResume rather than one per layout pass.
     */
    private fun getZijinLayoutSize() {
        frame_in.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                frame_in.viewTreeObserver.removeOnGlobalLayoutListener(this)

                zijinWidth = frame_in.width
                zijinHeight = frame_in.height

                doThemeRequest(zijinWidth, zijinHeight, inOut)
            }
        })
    }
}
