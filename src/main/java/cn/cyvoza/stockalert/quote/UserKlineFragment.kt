/*
 * Shows a two-column grid of the user's watch-list stocks, each cell drawing either an intraday
 * line chart (type 0) or a K-line chart with moving-average labels (any other type). setRowData
 * fills the adapter and subscribes the comma-joined codes in loadCodes to quote and intraday
 * pushes through DzhConsts, keyed by qids from qidHelper. Pushes then arrive as WsEvent on a
 * background thread; onEvent writes price fields and minute data into the shared Stock items and
 * schedules notifyDataSetChanged on the main thread. For K-line types, getKlineRowData walks the
 * codes in split by index and fetches MA data over HTTP. Paging, visibility and scrolling each
 * re-subscribe or cancel the same qids, so loadCodes must be current before those calls.
 */
package cn.cyvoza.stockalert.quote

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.KlineTypeStatus
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.bean.StockDetailStatus
import cn.cyvoza.stockalert.bean.UserStockChange
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.modle.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

class UserKlineFragment : BaseRefreshFragment() {

    /**
     * 0 selects the intraday layout and minute pushes; any other value selects K-line layout, and
     * getPeriod maps 2 and 3 to week and month.
     */
    var type: Int = 0
    private lateinit var tf: Typeface
    var userMinAdapter: UserKlineAdapter? = null
    /**
     * Copied into the adapter by setRowData; its codes form the first subscription set.
     */
    var firstPageUserStock: List<Stock> = ArrayList()

    /**
     * Turns the string keys used here into qids for subscribing, cancelling and matching incoming
     * pushes.
     */
    var qidHelper = QidHelper(TAG)
    /**
     * MA settings read from Store; index i becomes parameter "P(i+1)" in param and drives the i-th
     * MA label, so K-line cells read entries 0 to 5.
     */
    private var maArray = arrayOf<MAConfig>()
    /**
     * Its value is passed as the last argument of both K-line HTTP calls.
     */
    private var splitConfig = MAConfig(true, 1)

    /**
     * Time of the last accepted quote push, used to drop further quote pushes within 3000 ms.
     */
    private var start: Long = 0
    /**
     * MA parameter string built in initData, for example values 5, 10, 20 give "P1=5,P2=10,P3=20".
     */
    var param = ""
    /**
     * Allows one open of StockActivity at a time; a click clears it and only a StockDetailStatus
     * event sets it back.
     */
    private var isCanEnterStockDetail = true

    var exceptionHandler: ExceptionHandler? = null
    /**
     * Set on pause so that onResume re-requests data only after a real pause, not on the first
     * resume.
     */
    private var isPause: Boolean = false

    /**
     * K-line drawing mode from Store, updated by KlineTypeStatus events and passed to
     * ChartUtil.createCombinedData.
     */
    private var klineType: Int = 0

    override fun getContainerViewId(): Int {
        return R.layout.fragment_user_min
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        BusProvider.getInstance().register(this)

        arguments?.let {
            // Throws if arguments hold no Int under "type"; newInstance always stores one.
            type = it.get("type") as Int
        }
        // Keeps this instance across configuration changes, so fields such as loadCodes and the
        // adapter data survive.
        setRetainInstance(true)

        exceptionHandler = ExceptionHandler(baseActivity)
    }

    override fun onResume() {
        super.onResume()
        //判断,防止多次调用该方法请求网络
        if (isPause) {
            //页面再次可见时,发起数据请求
            requestSockData()
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling on pause stops pushes that would otherwise keep changing adapter items while
        // the page is not shown.
        isPause = true
        cancelDzh()
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Cancels the quote subscription and, per code in loadCodes, either the minute qid (type 0) or
     * the indicator qid; it uses the same key strings as requestUserStock, and does nothing when
     * loadCodes is empty.
     */
    private fun cancelDzh() {
        if ("" != loadCodes) {
            // 取消dzh之前的请求
            DzhConsts.dzh_cancel2(qidHelper.getQid("userRawStock" + type))
            val split = loadCodes.split(",")
            if (type == 0) {
                for (s in split) {
                    DzhConsts.dzh_cancel2(qidHelper.getQid("userMin" + s))
                }
            } else {
                for (s in split) {
                    DzhConsts.dzh_cancel2(qidHelper.getQid(type.toString() + "userIndicator" + s))
                }
            }
        }
    }


    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    override fun initRefreshConfig(): cn.cyvoza.stockalert.base.RefreshConfig {
        val config = cn.cyvoza.stockalert.base.RefreshConfig()
        config.setLoadMoreEnable(true)
        config.setAutoLoadMoreEnable(true)//设置滚动到底部的时候自动执行加载更多
        config.setScrollContentWhenLoaded(true)//是否在加载完成时滚动列表显示新的内容
        config.setDisableContentWhenRefresh(true)
        return config
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Emptying the bundle after super means no saved fragment state is handed back on
        // recreation.
        outState.clear()
    }

    companion object {
        val TAG = UserKlineFragment::class.java.simpleName
        /**
         * Packs type into the arguments bundle that initData reads back with the same "type" key.
         */
        fun newInstance(type: Int): UserKlineFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = UserKlineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userStockChangeNotify(userStockChange: UserStockChange) {
        // doRefresh here only ends the refresh state, so no data is requested by this event.
        if (userStockChange.ischange) {
            doRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(maConfigs: Array<MAConfig>) {
        // Reloads MA and split settings from Store rather than using the posted array; param keeps
        // the string built in initData.
        this.maArray = Store.getStore().ma(baseActivity)
        this.splitConfig = Store.getStore().splite(baseActivity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(klineTypeStatus: KlineTypeStatus?) {
        klineTypeStatus?.let { klineType = it.type }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockDetailStatus(status: StockDetailStatus) {
        isCanEnterStockDetail = true
    }

    private fun initData() {
        // Needs activity attached; the typeface is shared by every chart axis configured in the
        // adapter.
        tf = Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")
        klineType = Store.getStore().getKlineType(baseActivity)
        this.maArray = Store.getStore().ma(baseActivity)
        this.splitConfig = Store.getStore().splite(baseActivity)
        val sb = StringBuffer()
        // Joins entries with commas, and an empty maArray leaves param empty.
        for (i in 0 until maArray.size) {
            val config = maArray[i]
            if (i != 0) {
                sb.append(",")
            }
            sb.append("P" + (i + 1) + "=" + config.value)
        }
        param = sb.toString()

        // The layout must hold the chart view that convert looks up: combined_chart for K-line,
        // line_chart for intraday.
        userMinAdapter = if (type != 0) UserKlineAdapter(R.layout.item_user_kline) else UserKlineAdapter(R.layout.item_user_min)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_stock)
        val layoutManager = GridLayoutManager(baseActivity, 2, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(KlineItemDecoration())
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = userMinAdapter
        // Must run after the adapter is attached, since setRowData fills adapter data and starts
        // requests.
        setRowData()
    }

    private fun setRowData() {
        // Loading animation stays until getKlineRowData ends its chain or a minute push arrives.
        view!!.findViewById<CustomLoadding>(R.id.cus_loadding).setLoadingAnim()
        val iv_empty = view!!.findViewById<ImageView>(R.id.iv_empty)
        iv_empty.setVisible(false)
        // Empty firstPageUserStock gives "" here, which makes requestUserStock return at once.
        loadCodes = formatUserCodes(firstPageUserStock)
        userMinAdapter?.data?.clear()
        userMinAdapter?.data?.addAll(firstPageUserStock)
        requestUserStock()
        if (type != 0) {
            // For K-line types, codes are split into the list walked by getKlineRowData, with
            // count as its bound.
            split = loadCodes.split(",")
            count = split.size
            getKlineRowData(0)
        }
    }

    /**
     * Re-subscribing replaces the quote subscription for the codes now in loadCodes; for type 0
     * each code also gets a fresh minute subscription, cancelled first so a code never has two.
     */
    private fun requestUserStock() {
        if (("" == loadCodes)) {
            return
        }
        // 取消dzh之前的请求
        DzhConsts.dzh_cancel2(qidHelper.getQid("userRawStock" + type))
        // 获取自选股列表推送请求
        DzhConsts.quoteStockRow(loadCodes, 1, qidHelper.getQid("userRawStock" + type))
        val split = loadCodes.split(",")

        // 发起自选股分时请求
        if (type == 0) {
            for (s in split) {
                // 取消dzh之前的请求
                DzhConsts.dzh_cancel2(qidHelper.getQid("userMin" + s))
                // 获取自选股分时推送请求
                DzhConsts.dzh_min(s, 1, qidHelper.getQid("userMin" + s))
            }
        }
    }

    var count = 0
    var split: List<String> = ArrayList()
    /**
     * Index-driven step over split: while i is below count it fetches MA data for code i,
     * otherwise it finishes the page on the main thread. With count 6, calls for 0..5 fetch and 6
     * finishes.
     */
    fun getKlineRowData(i: Int) {
        Log.e("TAG", "   getKlineRowData --  i ==" + i + "   count ==" + count)
        if (i > count - 1) {
            uiThread {
                userMinAdapter?.notifyDataSetChanged()
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
                // Passing !isHasNext tells the refresh layout whether more pages remain.
                finishLoadMore1(!isHasNext)
            }
        } else {
            getMaData(i)
        }
    }

    /**
     * Guard keeps split[i] in range even if count and split sizes differ.
     */
    private fun getMaData(i: Int) {
        if (i > split.size - 1) {
            return
        }

        // The code, period, param and split value are sent together; MaDataCallback receives the
        // index so the result can be tied to split[i].
        val episode = CusApi.service.getMaData(split[i], -161, 161, getPeriod(), param, splitConfig.value)
        executeThread(episode, MaDataCallback(this, i))
    }

    private fun getPeriod() = when (type) {
        2 -> "week"
        3 -> "month"
        else -> "1day"
    }

    /**
     * Fetches candle data for split[i]; throws if i is outside split, since no range check is done
     * here.
     */
    fun getKlineData(i: Int) {
        executeThread(CusApi.service.kline1(split[i], getPeriod(), -161, 161, splitConfig.value),
                KlineDataCallback(this, i)
        )
    }

    private fun bindListener() {
        // Item clicks open the stock detail, passing type + 1 for K-line pages and -1 for
        // intraday.
        userMinAdapter?.setOnItemClickListener { _, _, i ->
            userMinAdapter?.data?.let {
                val stock = it[i]
                // Gate stops repeated taps opening several detail screens before StockDetailStatus
                // resets it.
                if (isCanEnterStockDetail) {
                    isCanEnterStockDetail = false
                    if (type != 0) {
                        StockActivity.start(baseActivity, stock?.name, stock?.geteCode(), 0, type + 1)
                    } else {
                        StockActivity.start(baseActivity, stock?.name, stock?.geteCode(), 0, -1)
                    }
                }
            }
        }

        // The empty image leads to search when logged in, otherwise to login.
        view!!.findViewById<ImageView>(R.id.iv_empty).clickWithTrigger {
            if (Store.getStore().checkLogin(baseActivity)) {
                SearchActivity.start(activity, 0)
            } else {
                NewLoginActivity.start(baseActivity)
            }

        }
        // When scrolling stops, the visible items become the subscription set, so only on-screen
        // stocks receive pushes.
        view!!.findViewById<RecyclerView>(R.id.recycler_stock).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = view!!.findViewById<RecyclerView>(R.id.recycler_stock).getLayoutManager()
                if (layoutManager is GridLayoutManager) {
                    //获取第一个可见view的位置
                    var findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    //获取最后一个可见view的位置
                    var findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    Log.e("layoutManager", "   findFirstVisibleItemPosition ===" + findFirstVisibleItemPosition + "   findLastVisibleItemPosition ===" + findLastVisibleItemPosition)
                    //判断是否滚动停止了
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (userMinAdapter?.data != null && userMinAdapter?.data?.size!! > 0) {
                            // Positions can be -1 (no visible item) or beyond data, so both ends
                            // are clamped before indexing.
                            if (findFirstVisibleItemPosition < 0) {
                                findFirstVisibleItemPosition = 0
                            }
                            if (findLastVisibleItemPosition > userMinAdapter!!.data.size - 1) {
                                findLastVisibleItemPosition = userMinAdapter!!.data.size - 1
                            }
                            // 可以拿到可见区域的item
                            loadStocks.clear()
                            // Example: first 2 and last 5 visible give loadStocks of items 2 to 5
                            // and four codes in loadCodes.
                            for (i in findFirstVisibleItemPosition..findLastVisibleItemPosition) {
                                userMinAdapter?.data?.let { loadStocks.add(it[i]) }
                            }
                            loadCodes = formatUserCodes(loadStocks)

                            // 每次拿到可见item全部codes之后发起请求，重新注册，不需要再次加载页面
                            requestUserStock()
                        }
                    }
                }
            }
        })
    }

    /**
     * Page index for newUserStock2; reset to 1 for a fresh load, incremented for load-more.
     */
    var page_no = 1
    /**
     * Whether another page exists; used to end load-more with or without the no-more-data state.
     */
    var isHasNext = true
    private var loadStocks: MutableList<Stock> = ArrayList()
    /**
     * Comma-joined codes of the current subscription set, "" when there are none; cancel, request
     * and the empty view all depend on it.
     */
    var loadCodes = ""

    override fun doRefresh() {
        // Ends the refresh indicator right away; no request is made here.
        finishRefresh()
    }

    override fun doLoadMore() {
        if (isHasNext) {
            getRowUserStock(true)
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Requests page page_no with the other arguments fixed at 6 and 1; RowUserStockCallback gets
     * isLoadMore to tell a new page from a reload.
     */
    private fun getRowUserStock(isLoadMore: Boolean) {
        if (isLoadMore) {
            page_no++
        } else {
            page_no = 1
        }

        val episode = SoguApi.getApiService().newUserStock2(page_no, 6, 1)
        execute(episode, RowUserStockCallback(this, isLoadMore))
    }

    /**
     * Replaces split and count with the new page's codes and restarts the K-line chain at index 0,
     * so earlier pages are not re-fetched.
     */
    fun getMoreKlineRowData(data: List<Stock>) {
        split = formatUserCodes(data).split(",")
        count = data.size
        getKlineRowData(0)
    }

    fun showEmptyView() {
        val iv_empty = view!!.findViewById<ImageView>(R.id.iv_empty)
        iv_empty.setVisible(true)
    }

    fun requestDzhUserStock() {
        requestUserStock()
    }

    /**
     * Builds "a,b,c" from the stocks' codes by adding a comma after each and cutting at the last
     * one. For an empty list, lastIndexOf gives -1, substring throws, the catch swallows it and ""
     * is returned.
     */
    fun formatUserCodes(themes: List<Stock>): String {
        val size = themes.size
        var sb = ""
        for (i in 0 until size) {
            sb += themes[i].geteCode() + ","
        }

        try {
            val lastIndexOf = sb.lastIndexOf(',')
            sb = sb.substring(0, lastIndexOf)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sb
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the page re-subscribes; hiding it cancels the same qids, matching onResume and
        // onPause.
        if (!hidden) {
            //页面再次可见时,发起数据请求
            requestSockData()
        } else {
            cancelDzh()
        }
    }

    /**
     * Shows the empty image when no codes are loaded, otherwise re-subscribes and hides it.
     */
    fun requestSockData() {
        if (("" == loadCodes)) {
            view!!.findViewById<ImageView>(R.id.iv_empty).setVisible(true)
        } else {
            requestUserStock()
            view!!.findViewById<ImageView>(R.id.iv_empty).setVisible(false)
        }
    }

    /**
     * Runs on a background thread; stock fields are written here, while adapter refreshes are
     * posted to the main thread by uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        if (event.state == DzhClient.MESSAGE2) {
            try {
                // The envelope is parsed first for Err and Qid; a non-zero Err drops the message.
                val dzh = JsonBinder.fromJson(event.data, DzhResp::class.java)
                if (dzh.Err != 0) {
                    return
                }
                // Quote pushes match by exact qid; minute pushes match by containing the "userMin"
                // qid, since each code's minute qid is built from that key plus the code.
                if (dzh.Qid == qidHelper.getQid("userRawStock" + type)) {
                    // 3秒内的推送不重复刷新
                    if (System.currentTimeMillis() - start < 3000) {
                        return
                    }
                    start = System.currentTimeMillis()
                    // Set only when some field really changed, so identical pushes cost no redraw.
                    var isUserStockNotify = false
                    val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                    // Each pushed entry is matched to adapter items by code, and all five shown
                    // fields are copied when any of them differs.
                    for (data in stkData.data.repDataStkData) {
                        for (i in userMinAdapter?.data?.indices!!) {
                            if (data.obj == userMinAdapter?.data!![i].geteCode()) {
                                val stock = userMinAdapter?.data!![i]
                                // 行情有变化时才更新
                                if (data.zhangFu != stock.zhangFu || data.zuiXinJia != stock.zuiXinJia
                                        || data.shiFouTingPai != stock.shiFouTingPai || data.zhangDie != stock.zhangDie
                                        || data.zhongWenJianCheng != stock.zhongWenJianCheng) {
                                    stock.zhangFu = data.zhangFu
                                    stock.zuiXinJia = data.zuiXinJia
                                    stock.shiFouTingPai = data.shiFouTingPai
                                    stock.zhangDie = data.zhangDie
                                    stock.zhongWenJianCheng = data.zhongWenJianCheng
                                    isUserStockNotify = true
                                }
                            }
                        }
                    }
                    uiThread {
                        if (isUserStockNotify) {
                            userMinAdapter?.notifyDataSetChanged()
                        }
                    }
                } else if (dzh.Qid.contains(qidHelper.getQid("userMin"))) {
                    // Parsing happens off the main thread; only merging into items runs in
                    // uiThread.
                    val currBean = MinBean()
                    currBean.parseMin(event.data)
                    uiThread {
                    try {
                    userMinAdapter?.data?.forEach { stock ->
                        if (stock.geteCode() == currBean.min.obj) {
                            // If the stored series is non-empty and longer than the pushed one,
                            // only points with a later shiJian than the stored last point are
                            // appended. Example: stored 120 points ending at 1130, push of 3
                            // points at 1129, 1130, 1131 appends just 1131. Otherwise the pushed
                            // bean replaces the stored one.
                            val minBean = stock.minBean
                            if (minBean != null && minBean.min?.data?.size!! > 0
                                    && minBean.min?.data?.size!! > currBean.min?.data?.size!!) {
                                // 已有分时数据更多时，只追加时间更新的数据点
                                val shiJian = minBean.min?.data!![minBean.min?.data?.size!! - 1].shiJian
                                currBean.min?.data?.forEach { minData ->
                                    if (minData.shiJian > shiJian) {
                                        minBean.min?.data!!.add(minData)
                                    }
                                }
                            } else {
                                stock.minBean = currBean
                            }
                        }
                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                        // Runs even when merging threw, so the grid and loading view are still
                        // updated.
                        userMinAdapter?.notifyDataSetChanged()
                        view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inner class so convert can read type, maArray, klineType and tf from the fragment; the
     * layout id chosen in initData decides which chart ids exist.
     */
    inner class UserKlineAdapter(layoutResId: Int) : BaseQuickAdapter<Stock, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: Stock) {
            val tvSorce = helper.getView<TextView>(R.id.tv_stock_value)
            val tvRise = helper.getView<TextView>(R.id.tv_rise)
            val tvPercentage = helper.getView<TextView>(R.id.tv_percentage)

            item.zhongWenJianCheng?.let { helper.setText(R.id.tv_stock_name, it) }
            // Shows the code without its first two characters; throws if the code is shorter than
            // two.
            item.geteCode()?.let { helper.setText(R.id.tv_stock_code, it.substring(2)) }

            StockUtil.setZuiXinJiaText1(tvSorce, item.zuiXinJia, item.zhangDie, item.shiFouTingPai, "停牌")
            StockUtil.setColorText(tvRise, item.zhangDie, item.shiFouTingPai, "")
            StockUtil.setColorText(tvPercentage, item.zhangFu, item.shiFouTingPai, "%")

            val layoutParams = helper.itemView.layoutParams
            // Example: if the screen is 1080 px wide and dip2px(30f) gives 90, each cell is (1080
            // - 90) / 2 = 495 px.
            layoutParams.width = (DisplayUtils.getScreenWidth(baseActivity) - DisplayUtils.dip2px(30f)) / 2
            helper.itemView.layoutParams = layoutParams
            if (type != 0) {
                // setGone shows each MA label only when its config is enabled; indexes 0 to 5
                // require maArray to hold six entries.
                helper.setGone(R.id.tv_ma1, maArray[0].isEnable)
                helper.setGone(R.id.tv_ma2, maArray[1].isEnable)
                helper.setGone(R.id.tv_ma3, maArray[2].isEnable)
                helper.setGone(R.id.tv_ma4, maArray[3].isEnable)
                helper.setGone(R.id.tv_ma5, maArray[4].isEnable)
                helper.setGone(R.id.tv_ma6, maArray[5].isEnable)
                val lineChart = helper.getView<CombinedChart>(R.id.combined_chart)
                // Chart settings are reapplied on every bind because cells are recycled between
                // stocks.
                initCombinedChart(lineChart)

                if (item.indicator != null) {
                    setMaData(
                            item.indicator, helper.getView<TextView>(R.id.tv_ma1), helper.getView<TextView>(R.id.tv_ma2),
                            helper.getView<TextView>(R.id.tv_ma3), helper.getView<TextView>(R.id.tv_ma4),
                            helper.getView<TextView>(R.id.tv_ma5), helper.getView<TextView>(R.id.tv_ma6)
                    )
                }

                Log.e("TAG", "   UserKlineAdapter --  position ==" + helper.layoutPosition + "   ecode ==" + item.geteCode() + "    obj ==" + item.klineBean?.kLine?.obj)
                // Candle data is drawn only when its obj equals this item's code, so a bean held
                // for another code is not shown.
                if (item.klineBean != null && item.klineBean!!.kLine != null && item.geteCode() == item.klineBean!!.kLine.obj) {
                    updateCombinedData(lineChart, item.klineBean!!, item.indicator)
                }
            } else {
                val lineChart = helper.getView<LineChart>(R.id.line_chart)
                initLineChart(lineChart)
                // Chart is shown only for non-empty minute data whose obj matches the item code;
                // otherwise the chart is hidden and tv_no_min shown.
                if (item.minBean != null && item.minBean.min != null && item.minBean.min.data != null &&
                        item.minBean.min.data.size > 0 && item.geteCode() == item.minBean.min.obj) {
                    // The status chooses the colour of the last-price line in updateLineData.
                    val compareTo = StockUtil.compareTo(item.zhangFu, 0f)
                    updateLineData(lineChart, item.minBean.min.data[item.minBean.min.data.size - 1].chengJiaoJia, item.minBean, compareTo, item.geteCode().substring(2))
                    lineChart.postInvalidate()
                    helper.setVisible(R.id.line_chart, true)
                    helper.setGone(R.id.tv_no_min, false)
                } else {
                    helper.setVisible(R.id.line_chart, false)
                    helper.setGone(R.id.tv_no_min, true)
                }
            }
        }


        /**
         * Fills the six MA labels from the last result row of the first indicator output; any
         * missing level returns early, and fewer than six values leave the labels unchanged.
         * Example: value 5 with result 10.5 shows "5:10.50".
         */
        private fun setMaData(indicator: Indicator?, tvMa1: TextView?, tvMa2: TextView?, tvMa3: TextView?, tvMa4: TextView?, tvMa5: TextView?, tvMa6: TextView?) {
            if (indicator == null || indicator.data == null) {
                return
            }
            val data = indicator.data
            if (data.repDataZhiBiaoShuChu == null) {
                return
            }
            if (data.repDataZhiBiaoShuChu.size > 0) {
                val shuChuBean = data.repDataZhiBiaoShuChu[0]
                if (shuChuBean.shuJu == null) {
                    return
                }

                if (shuChuBean.shuJu.size > 0) {
                    val jieGuoBean = shuChuBean.shuJu[shuChuBean.shuJu.size - 1] ?: return
                    if (jieGuoBean.jieGuo == null) {
                        return
                    }

                    val jieGuo = jieGuoBean.jieGuo
                    if (jieGuo.size > 5) {
                        tvMa1?.text = String.format("%d:%.2f", maArray[0].value, jieGuo[0])
                        tvMa2?.text = String.format("%d:%.2f", maArray[1].value, jieGuo[1])
                        tvMa3?.text = String.format("%d:%.2f", maArray[2].value, jieGuo[2])
                        tvMa4?.text = String.format("%d:%.2f", maArray[3].value, jieGuo[3])
                        tvMa5?.text = String.format("%d:%.2f", maArray[4].value, jieGuo[4])
                        tvMa6?.text = String.format("%d:%.2f", maArray[5].value, jieGuo[5])
                    }
                }
            }
        }

        private fun updateCombinedData(combinedChart: CombinedChart, bean: KLineBean, indicator: Indicator?) {
            Log.e("TAG", "    updateCombinedData ---  obj ==" + bean.kLine?.obj)
            val axisLeft = combinedChart.axisLeft
            if (bean.kLine != null && bean.kLine.data != null && bean.kLine.data.size > 0) {
                // Old limit lines are removed first so only the latest close line stays on a
                // recycled chart.
                axisLeft.removeAllLimitLines()
                val shouPanJia = bean.kLine.data[bean.kLine.data.size - 1].shouPanJia
                val limitLine = LimitLine(shouPanJia)
                limitLine.lineWidth = 1.5f
                limitLine.lineColor = SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
                limitLine.enableDashedLine(10f, 10f, 0f)
                axisLeft.addLimitLine(limitLine)
            }
            combinedChart.data = ChartUtil.createCombinedData(activity, bean, indicator, klineType)

            if (bean.kLine != null) {
                // Scale grows with candle count: 160 candles give 1, allowing 1 to 3 and zooming
                // to 3; 320 give 2, allowing 2 to 6 and zooming to 6.
                val scale = (bean.kLine.data.size / 160.0f * 1f)
                combinedChart.viewPortHandler.setMinMaxScaleX(scale, scale * 3)
                scale(combinedChart, scale * 3, 1f)
            }
            combinedChart.postInvalidate()
        }

        fun scale(chartBase: BarLineChartBase<*>, scaleX: Float, scaleY: Float) {
            // Zoom pivot is the content rect's top-right corner, and refresh applies the new
            // matrix to the chart.
            val matrix = chartBase.viewPortHandler.setZoom(scaleX, scaleY, chartBase.contentRect.right, chartBase.contentRect.top)
            chartBase.viewPortHandler.refresh(matrix, chartBase, false)

            // Range might have changed, which means that Y-axis labels
            // could have changed in size, affecting Y-axis size.
            // So we need to recalculate offsets.
            chartBase.calculateOffsets()
            chartBase.postInvalidate()
        }

        /**
         * Sets both axes, the reference and last-price lines, then the data; the point count given
         * to ChartUtil is 271 for codes starting with "688" and 241 otherwise.
         */
        private fun updateLineData(lineChart: LineChart, chengJiaoJia: Float, bean: MinBean, status: Int,
                                   code: String?) {
            val axisLeft = lineChart.axisLeft
            val axisRight = lineChart.axisRight

            if (bean.min != null && bean.min.zuoShou != null) {
                axisLeft.setDrawLimitLinesBehindData(true)
                // Left axis spans zuoShou ± zhangFu, e.g. 10 and 1 give 9 to 11, while the right
                // axis spans ±zhangFu / zuoShou, here ±0.1.
                axisLeft.setAxisMaxValue(bean.min.zuoShou!! + bean.min.zhangFu!!)
                axisLeft.setAxisMinValue(bean.min.zuoShou!! - bean.min.zhangFu!!)
                axisLeft.removeAllLimitLines()
                axisLeft.addLimitLine(createLimitLine(bean.min.zuoShou!!, "" + bean!!.min.zuoShou!!,
                        false, false))
                val limitLine = LimitLine(chengJiaoJia)
                limitLine.lineWidth = 1.5f
                // Status 1, 0 and -1 pick red, grey and stockDown; any other value keeps
                // LimitLine's default colour.
                when (status) {
                    1 -> limitLine.lineColor = SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
                    0 -> limitLine.lineColor = SkinCompatResources.getInstance().getColor(R.color.colorTextGrey)
                    -1 -> limitLine.lineColor = SkinCompatResources.getInstance().getColor(R.color.stockDown)
                }
                limitLine.enableDashedLine(10f, 10f, 0f)
                axisLeft.addLimitLine(limitLine)

                axisRight.setAxisMaxValue(bean.min.zhangFu!! / bean.min.zuoShou!!)
                axisRight.setAxisMinValue(-bean.min.zhangFu!! / bean.min.zuoShou!!)
            } else {
                // Without a zuoShou the axes fall back to -1..1 with a line at 0.
                axisLeft.setAxisMaxValue(1f)
                axisLeft.setAxisMinValue(-1f)
                axisRight.removeAllLimitLines()
                axisLeft.addLimitLine(createLimitLine(0f, "", false, false))
                axisRight.setAxisMaxValue(1f)
                axisRight.setAxisMinValue(-1f)
            }
            if (code!!.startsWith("688")) {
                lineChart.data = ChartUtil.createUserLineData(activity, 271, status, bean)
            } else {
                lineChart.data = ChartUtil.createUserLineData(activity, 241, status, bean)
            }
            lineChart.invalidate()
        }

        /**
         * Delegates to ChartUtil with the fragment's activity, which must be attached.
         */
        internal fun createLimitLine(value: Float, text: String, enableDashed: Boolean, frame: Boolean): LimitLine {
            return ChartUtil.createLimitLine(activity!!, value, text, enableDashed, frame)
        }

        /**
         * Sets up a non-interactive intraday chart with no viewport margins, axis labels inside
         * the chart, min and max labels only, and the legend off.
         */
        private fun initLineChart(lineChart: LineChart) {
            lineChart.description = ""
            lineChart.setNoDataTextDescription("")
            lineChart.setNoDataText("--")
            lineChart.isTouchEnabled = false
            lineChart.setViewPortOffsets(0f, 0f, 0f, 0f)
            lineChart.minOffset = 0f
            // Two colours handed to setTextColors of both Y axes, stockDown first, then red.
            val color = intArrayOf(ContextCompat.getColor(baseActivity!!, R.color.stockDown), ContextCompat.getColor(baseActivity!!, R.color.colorPrimaryRed))
            val xAxis = lineChart.xAxis
            xAxis.typeface = tf
            xAxis.setDrawAxisLine(true)
            xAxis.setDrawZeroLine(false)
            xAxis.setDrawGridLines(true)
            xAxis.textColor = resources.getColor(R.color.colorTextGrey)
            xAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
            xAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            xAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
            xAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            xAxis.gridColor = resources.getColor(R.color.colorTextGrey)
            xAxis.setDrawLabels(true)
            // Skips 59 labels between drawn X labels.
            xAxis.setLabelsToSkip(59)
            xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
            xAxis.enableGridDashedLine(10f, 10f, 0f)
            xAxis.setAvoidFirstLastClipping(true)
            val leftAxis = lineChart.axisLeft
            leftAxis.xOffset = 0f
            leftAxis.typeface = tf
            leftAxis.setTextColors(color)
            leftAxis.setDrawZeroLine(false)
            leftAxis.setDrawGridLines(false)
            leftAxis.isShowOnlyMinMax = true
            leftAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
            leftAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
            leftAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            leftAxis.gridColor = resources.getColor(R.color.colorTextGrey)
            leftAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            leftAxis.valueFormatter = LineChartLeftFormatter(lineChart)

            val rightAxis = lineChart.axisRight
            rightAxis.xOffset = 0f
            rightAxis.typeface = tf
            rightAxis.setTextColors(color)
            rightAxis.setDrawZeroLine(false)
            rightAxis.setDrawGridLines(false)
            rightAxis.isShowOnlyMinMax = true
            rightAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
            rightAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
            rightAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            rightAxis.gridColor = resources.getColor(R.color.colorTextGrey)
            rightAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            rightAxis.valueFormatter = LineChartRightFormatter(lineChart)
            val legend = lineChart.legend
            legend.isEnabled = false
        }

        /**
         * Sets up a non-interactive K-line chart with candles drawn before lines, auto-scaled Y
         * range, no X labels and no padding above or below the data.
         */
        private fun initCombinedChart(lineChart: CombinedChart) {
            lineChart.description = ""
            lineChart.setNoDataTextDescription("")
            lineChart.isTouchEnabled = false
            // Scale range 1 to 3 is a default; updateCombinedData replaces it from the candle
            // count.
            lineChart.viewPortHandler.setMinMaxScaleX(1f, 3f)
            lineChart.minOffset = 0f
            lineChart.setDrawGridBackground(false)
            lineChart.setAutoScaleMinMaxEnabled(true)
            lineChart.drawOrder = arrayOf(CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE)
            val xAxis = lineChart.xAxis
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
            xAxis.axisLineColor = resources.getColor(R.color.chart_line_color)
            xAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            xAxis.setDrawLabels(false)
            val leftAxis = lineChart.axisLeft
            leftAxis.xOffset = 2f
            leftAxis.typeface = tf
            leftAxis.setDrawAxisLine(true)
            leftAxis.setDrawZeroLine(false)
            leftAxis.setDrawGridLines(true)
            leftAxis.isShowOnlyMinMax = true
            leftAxis.setShowMultiple(true)
            leftAxis.multipleValue = 3
            leftAxis.enableGridDashedLine(10f, 10f, 0f)
            leftAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
            leftAxis.axisLineColor = resources.getColor(R.color.colorTextGrey)
            leftAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            leftAxis.gridColor = resources.getColor(R.color.colorTextGrey)
            leftAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            leftAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            leftAxis.textColor = resources.getColor(R.color.colorTextGrey)
            leftAxis.borderLableFormat = "00000000"
            leftAxis.spaceTop = 0f
            leftAxis.spaceBottom = 0f
            // The right axis draws no labels, so only this formatter's labels appear.
            leftAxis.valueFormatter = CombinedChartLeftFormatter(lineChart)

            val rightAxis = lineChart.axisRight
            rightAxis.xOffset = 0f
            rightAxis.typeface = tf
            rightAxis.setDrawAxisLine(true)
            rightAxis.setDrawZeroLine(false)
            rightAxis.setDrawGridLines(false)
            rightAxis.isShowOnlyMinMax = false
            rightAxis.textSize = resources.getString(R.string.chart_text_size).toFloat()
            rightAxis.axisLineColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
            rightAxis.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            rightAxis.gridColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
            rightAxis.gridLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            rightAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            rightAxis.setDrawLabels(false)
            rightAxis.spaceTop = 0f
            rightAxis.spaceBottom = 0f
            val legend = lineChart.legend
            legend.isEnabled = false
        }
    }

}
