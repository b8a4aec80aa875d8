/*
 * Drives the watch-list screen: a horizontal strip of index cards ending in an edit card, above a
 * paged list of the user's stocks with price, change, a change flash and a small intraday chart
 * per row. Pages of ten come from SoguApi through execute and the result handlers at the end of
 * the class, and their codes are then subscribed on the Dzh socket. Pushes reach onEvent(WsEvent)
 * and update rows in place, matched by code. cancelData drops the subscriptions on pause or hide
 * and requestData re-issues them. Sorts reorder the adapter's own list, and defaultList keeps the
 * unsorted order to return to.
 */
package cn.cyvoza.stockalert.quote

import com.google.gson.JsonObject
import com.framework.binder.SubscriberHelper
import com.chad.library.adapter.base.util.MultiTypeDelegate
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.bean.UserStockData
import cn.cyvoza.stockalert.bean.StockGroupData
import android.graphics.Rect
import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.EditStockActivity
import cn.cyvoza.stockalert.activity.HuShenQuoteAddActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.CurrentGroupNameNotify
import cn.cyvoza.stockalert.bean.DeleteStockForGroupNotify
import cn.cyvoza.stockalert.bean.QuoteSelectBean
import cn.cyvoza.stockalert.bean.RemoveGroupNotify
import cn.cyvoza.stockalert.bean.StockDetailStatus
import cn.cyvoza.stockalert.bean.StockGroupChange
import cn.cyvoza.stockalert.bean.StockGroupItem
import cn.cyvoza.stockalert.bean.UserStockChange
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean
import cn.cyvoza.stockalert.bean.eventbus.NightBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.imitatepositions.AssetsActivity
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.modle.Result
import cn.cyvoza.stockalert.webservice.modle.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.cyvoza.util.StockUtil
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

import skin.support.content.res.SkinCompatResources

class NewUserStockFragment : BaseRefreshFragment() {

    companion object {
        fun newInstance(): NewUserStockFragment {
            return NewUserStockFragment()
        }


        val TAG: String = NewUserStockFragment::class.java.simpleName

        /**
         * Request code for HuShenQuoteAddActivity; onActivityResult only acts on results that come
         * back with this code. It is readable everywhere but can only be set inside the companion.
         */
        var REQUEST_CODE = 1002
            private set
    }


    /**
     * Row list of the watch list. It is null until initUserStockData runs, so calls made through
     * ?. before then do nothing.
     */
    private var userStockAdapter: UserStockAdapter? = null
    lateinit var stockIndexAdapter: StockIndexAdapter

    /**
     * Index codes used when Store has no saved "saveQuotes" list; initIndexAdapterData copies one
     * of the two sets into codes.
     */
    internal val quoteCode = arrayOf("SH000001", "SZ399001", "SZ399006")
    private var emptyView: View? = null
    private var iv_empty: ImageView? = null
    private var footerView: View? = null

    /**
     * Builds the qid of every socket subscription on this screen from a key: "indexquote",
     * "newUserStock", and "userMin" plus a code. A subscription must be cancelled with the same
     * key it was made with, and onEvent routes pushes by comparing against these qids.
     */
    var qidHelper = QidHelper(TAG)
    /**
     * Index codes behind the card strip, in card order and without the trailing edit card.
     * getQuoteIndexData and doDzhQuoteIndex read it, and onActivityResult replaces it wholesale.
     */
    private var codes = ArrayList<String>() //默认加载项
    /**
     * True until onRestoreState has run once, which is when the saved flagSort is read back.
     */
    internal var isFirst = true
    /**
     * The rows in the order the server sent them, plus any stick changes. A sort with flag 0
     * copies this list back into the adapter; requestDzhUserStock and doStick refill it.
     */
    private var defaultList: MutableList<Stock> = ArrayList()
    var isDay = true
    /**
     * Set false when a row opens StockActivity, so further taps are ignored. Only a
     * StockDetailStatus event sets it true again.
     */
    private var isCanEnterStockDetail = true//是否可以进入个股详情页
    /**
     * Last recorded zhangFu per stock code. The adapter compares against it to decide whether a
     * row's change went up or down since the row's previous bind.
     */
    private var zfMap = HashMap<String, Float>()

    /**
     * Page of the watch list to fetch next. It is 1 on refresh, goes up by one on each load-more,
     * and goes back down if that load fails.
     */
    private var page_no = 1
    /**
     * Becomes false once a page comes back with fewer than 10 rows; doLoadMore then stops asking
     * for more.
     */
    private var isHasNext = true

    /**
     * Rows of page 1 only; this is what AllStocksRowActivity receives.
     */
    private var firstPageUserStock: MutableList<Stock> = ArrayList()
    /**
     * Stays true until one second after the first index snapshot call finishes, whether it
     * succeeds or fails. Until then requestData does not subscribe the index quotes.
     */
    private var isFirstLoadIndex = true
    /**
     * Enables load-more; doLoadMore then fetches further pages for as long as isHasNext holds.
     */
    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.loadMoreEnable = true
        config.autoLoadMoreEnable = true
        config.scrollContentWhenLoaded = true
        config.disableContentWhenRefresh = true
        return config
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Unregisters, then closes the long-press popup and any group dialog if they are showing, and
     * drops both references so they do not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        pop?.let {
            if (pop!!.isShowing) {
                pop!!.dismiss()
            }
        }
        dialog?.let {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        pop = null
        dialog = null
    }

    private var isPause = false
    /**
     * Saves flagSort under "flagSort" so the next first onRestoreState can reapply the sort, then
     * cancels every socket subscription. isPause tells onResume that it must re-subscribe.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
        XmlDb.open(baseActivity).save("flagSort", flagSort)
        cancelData()
    }

    /**
     * Cancels the index quote, the watch-list quote and one intraday subscription for each code in
     * loadCodes. Example: loadCodes "SH600001,SZ000002" cancels the qids for "userMinSH600001" and
     * "userMinSZ000002". While loadCodes is empty, no per-code cancel is made.
     */
    fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("indexquote"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("newUserStock"))
        if ("" != loadCodes) {
            loadCodes.split(",").forEach {
                DzhConsts.dzh_cancel2(qidHelper.getQid("userMin" + it))
            }
        }
    }

    /**
     * Re-subscribes only after a real pause. isPause starts false, so the first resume leaves the
     * loads to initData. When the user is logged out, the list is cleared to the empty view
     * instead.
     */
    override fun onResume() {
        super.onResume()
        if (Store.getStore().checkLogin(baseActivity)) {
            if (isPause) {
                requestData()
                isPause = false
            }
        } else {
            showEmptyView()
        }

    }

    /**
     * On login, the group title and page 1 are reloaded; on logout, the list is cleared to the
     * empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(loginStateBean: LoginStateBean) {
        if (loginStateBean.isLogin) {
            getCurrentGroupId()
            getUserStock(false)
        } else {
            showEmptyView()
        }
    }

    /**
     * isDay comes from XmlDb. handler is set here, and it is the handler that doDelete reports
     * request errors through.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        isDay = XmlDb.open(context).get("isDay", true)
        handler = ExceptionHandler(baseActivity)
        initData()
        bindListener()
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_new_userstock
    }

    private var exceptionHandler: ExceptionHandler? = null
    /**
     * Order matters here. Both adapters must exist before getDataFormNet runs, because the index
     * fetch reads stockIndexAdapter and codes, and the list results write into userStockAdapter.
     */
    private fun initData() {
        exceptionHandler = ExceptionHandler(baseActivity)
        initStockIndexData()
        initUserStockData()
        getDataFormNet(false)
        refresh?.autoRefresh()
        getCurrentGroupId()

    }

    /**
     * Fetches the server's current group so that currentGroupIdResult can title the list. Skipped
     * when logged out.
     */
    private fun getCurrentGroupId() {
        if (!Store.getStore().checkLogin(baseActivity)) return
        val currentGroupId = SoguApi.getApiService().currentGroupId
        execute(currentGroupId, currentGroupIdResult(this))
    }

    /**
     * Loads a page of rows and the index snapshot together; init and pull-to-refresh both use it.
     */
    fun getDataFormNet(isLoadMore: Boolean) {
        getUserStock(isLoadMore)
        doRequestQuoteData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(nightBean: NightBean) {
        isDay = XmlDb.open(context).get("isDay", true)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userStockChangeNotify(userStockChange: UserStockChange) {
        if (userStockChange.ischange) {
            getUserStock(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stockGroupChangeNotify(stockGroupChange: StockGroupChange) {
        // Reloads page 1 for the newly chosen group and shows that group's name at once, before
        // the server answers.
        getUserStock(false)
        view!!.findViewById<TextView>(R.id.tv_group)?.text = stockGroupChange.groupName
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun currentGroupNameNotify(currentGroupNameNotify: CurrentGroupNameNotify) {
        if (currentGroupNameNotify.isNotify) {
            getCurrentGroupId()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeGroupNotify(removeGroup: RemoveGroupNotify) {
        if (removeGroup.isNotify) {
            getUserStock(false)
        }
    }


    /**
     * Every list load passes through here: when logged out, the empty view is shown and no request
     * is made.
     */
    private fun getUserStock(isLoadMore: Boolean) {
        if (Store.getStore().checkLogin(baseActivity)) {
            getNewUserStock(isLoadMore)
        } else {
            showEmptyView()
        }
    }

    /**
     * Clears the rows, sets the empty view and hides the ll_stocks entry. The empty view's
     * iv_empty leads to search or to login.
     */
    fun showEmptyView() {
        userStockAdapter?.data?.clear()
        userStockAdapter?.emptyView = emptyView
        userStockAdapter?.notifyDataSetChanged()
        view!!.findViewById<LinearLayout>(R.id.ll_stocks)?.setVisible(false)
    }


    /**
     * Example: after pages 1 and 2, a load-more asks for page 3, while a refresh resets to page 1.
     * A failed load-more is undone in newUserStock2Result.
     */
    private fun getNewUserStock(isLoadMore: Boolean) {
        if (isLoadMore) {
            page_no++
        } else {
            page_no = 1
        }
        newUserStock2(isLoadMore)
    }

    /**
     * Asks for page_no with a page size of 10; newUserStock2Result treats a page with fewer than
     * 10 rows as the last one.
     */
    private fun newUserStock2(isLoadMore: Boolean) {
        val newUserStock2 = SoguApi.getApiService().newUserStock2(page_no, 10, 2)
        execute(newUserStock2, newUserStock2Result(this, isLoadMore))

    }

    /**
     * Runs after each successful page. It snapshots the adapter rows into defaultList as the
     * unsorted order, reapplies a running change or price sort, restores the saved sort on the
     * first call, and then subscribes quotes and intraday data for loadCodes. The snapshot is
     * taken before sorting, so flag 0 brings back the server order.
     */
    fun requestDzhUserStock() {
        defaultList.clear()
        defaultList.addAll(userStockAdapter?.data ?: throw NullPointerException())
        if (flagSort != 0) {
            sortByElement()
        }
        onRestoreState(isFirst)
        requestUserStockQuote()
    }

    /**
     * On the first call only, this reads the saved flagSort. A nonzero value is applied through
     * sortByElement; otherwise the header icon is reset to the unsorted one.
     */
    protected fun onRestoreState(isFirst: Boolean) {
        if (isFirst) {
            flagSort = XmlDb.open(baseActivity).get("flagSort", 0)
            if (flagSort != 0) {
                sortByElement()
            } else {
                view!!.findViewById<ImageView>(R.id.iv_chg1).setImageResource(R.drawable.ic_sort)
            }
            this.isFirst = false
        }

    }

    // 行情排序
    internal var flagSort: Int = 0
    // 效益排序
    internal var flagEffect: Int = 0
    //排序类型 ：0 涨幅 1 ：价格
    internal var flagType: Int = 0

    /**
     * The change/price sort and the effect sort exclude each other. This method resets the effect
     * icon and flagEffect, then dispatches on flagType: 0 goes to sortByChg and 1 to sortByPrice.
     */
    private fun sortByElement() {
        view!!.findViewById<ImageView>(R.id.iv_effect1).setImageResource(R.drawable.ic_sort)
        flagEffect = 0
        when (flagType) {
            0 -> sortByChg()
            1 -> sortByPrice()
        }
    }

    //根据涨幅排序
    internal fun sortByChg() {
        // Returns when detached, because the branches below reach into the view. flagSort 0 copies
        // defaultList back, 1 sorts ascending and 2 descending. Collections.sort is stable, so
        // rows with equal values keep their current order.
        if (activity == null) {
            return
        }
        when (flagSort) {
            0 -> {
                userStockAdapter?.data?.clear()
                userStockAdapter?.data?.addAll(defaultList)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_chg1)?.setImageResource(R.drawable.ic_sort)
            }
            1 -> {
                val comparatorInc = ComparatorChgAsce()
                Collections.sort(userStockAdapter?.data ?: throw NullPointerException(), comparatorInc)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_chg1)?.setImageResource(R.drawable.ic_asce)
            }
            2 -> {
                val comparatorDes = ComparatorChgDesc()
                Collections.sort(userStockAdapter?.data ?: throw NullPointerException(), comparatorDes)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_chg1)?.setImageResource(R.drawable.ic_desc)
            }
        }
    }

    //根据价格排序
    internal fun sortByPrice() {
        // Uses the same three states as sortByChg, but sorts by zuiXinJia; it shares the iv_chg1
        // header icon with the change sort.
        if (activity == null) {
            return
        }
        when (flagSort) {
            0 -> {
                userStockAdapter?.data?.clear()
                userStockAdapter?.data?.addAll(defaultList)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_chg1)?.setImageResource(R.drawable.ic_sort)
            }
            1 -> {
                val comparatorInc = ComparatorPriceAsce()
                Collections.sort(userStockAdapter?.data ?: throw NullPointerException(), comparatorInc)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_chg1)?.setImageResource(R.drawable.ic_asce)
            }
            2 -> {
                val comparatorDes = ComparatorPriceDesc()
                Collections.sort(userStockAdapter?.data ?: throw NullPointerException(), comparatorDes)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_chg1)?.setImageResource(R.drawable.ic_desc)
            }
        }
    }

    //按效益排序
    internal fun sortByEffect() {
        // Clears the change/price sort first, then acts on flagEffect: 0 copies defaultList back,
        // 1 sorts ascending by effect and 2 descending.
        if (activity == null) {
            return
        }
        view!!.findViewById<ImageView>(R.id.iv_chg1)?.setImageResource(R.drawable.ic_sort)
        flagSort = 0
        when (flagEffect) {
            0 -> {
                userStockAdapter?.data?.clear()
                userStockAdapter?.data?.addAll(defaultList)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_effect1)?.setImageResource(R.drawable.ic_sort)
            }
            1 -> {
                val comparatorInc = ComparatorEffectAsce()
                Collections.sort(userStockAdapter?.data ?: throw NullPointerException(), comparatorInc)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_effect1)?.setImageResource(R.drawable.ic_asce)
            }
            2 -> {
                val comparatorDes = ComparatorEffectDesc()
                Collections.sort(userStockAdapter?.data ?: throw NullPointerException(), comparatorDes)
                userStockAdapter?.notifyDataSetChanged()
                view!!.findViewById<ImageView>(R.id.iv_effect1)?.setImageResource(R.drawable.ic_desc)
            }
        }
    }

    /**
     * Joins the codes with a trailing comma, then cuts at the last comma. Example: two rows give
     * "SH600001,SZ000002," and then "SH600001,SZ000002". For an empty list, lastIndexOf returns
     * -1, substring(0, -1) throws, and the catch returns "", which every caller treats as no
     * codes.
     */
    fun formatUserCodes(themes: List<Stock>): String {
        var codes = ""
        val size = themes.size
        for (i in 0 until size) {
            val theme = themes[i]
            codes += theme.geteCode() + ","
        }
        try {
            val i = codes.lastIndexOf(',')
            return codes.substring(0, i)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * The list uses a vertical LinearLayoutManager, which the scroll listener casts to. emptyView
     * is kept so it can be set on the adapter whenever no rows are left, and the footer is added
     * once here.
     */
    private fun initUserStockData() {
        userStockAdapter = UserStockAdapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_stock)
                .layoutManager = LinearLayoutManager(activity)
        userStockAdapter?.bindToRecyclerView(view!!.findViewById(R.id.recycler_stock))
        emptyView = View.inflate(activity, R.layout.stock_empty, null)
        iv_empty = emptyView?.let { it.findViewById<View>(R.id.iv_empty) as ImageView }
        userStockAdapter?.addFooterView(stockFooterView)
    }

    /**
     * Each read inflates a new footer and stores it in footerView. bindListener attaches its click
     * to whatever footerView holds at that moment.
     */
    private val stockFooterView: View?
        get() {//自选股尾布局
            footerView = View.inflate(activity, R.layout.footer_user_stock, null)
            return footerView
        }



    //显示大盘指数
    private fun initStockIndexData() {
        // Sets up the horizontal strip of index cards, spaced by stockIndexItemDecoration. The
        // cards are filled before any quote arrives, so at first only their codes are set.
        stockIndexAdapter = StockIndexAdapter()
        val rv_index = view!!.findViewById<RecyclerView>(R.id.recycler_stock_top)
        rv_index.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_index.addItemDecoration(stockIndexItemDecoration())
        rv_index.adapter = stockIndexAdapter
        initIndexAdapterData()
    }

    /**
     * Builds one card per code, taken from the saved "saveQuotes" list or, when none is saved,
     * from quoteCode, and appends the codes to codes in the same order. A last card with an empty
     * code and type 1 is the edit card: the delegate lays it out as item_edit_stock, and a click
     * on it opens HuShenQuoteAddActivity.
     */
    private fun initIndexAdapterData() {
        stockIndexAdapter.data.clear()
        val quotes = Store.getStore().getQuotes("saveQuotes")
        if (quotes.isEmpty()) {
            for (i in quoteCode.indices) {
                val data = StkData.Data.RepDataStkData(quoteCode[i])
                codes.add(quoteCode[i])
                stockIndexAdapter.data.add(data)
            }
        } else {
            quotes.forEach {
                val data = StkData.Data.RepDataStkData(it.code)
                codes.add(it.code)
                stockIndexAdapter.data.add(data)
            }
        }
        val data = StkData.Data.RepDataStkData("")
        data.type = 1
        stockIndexAdapter.data.add(data)
    }

    private fun doRequestQuoteData() {
        getQuoteIndexData()
    }

    /**
     * Fetches one snapshot for all index codes and copies each returned entry into every card with
     * the same obj; the edit card is left untouched. Success and failure both go on to the socket
     * subscription and the one-second isFirstLoadIndex timer.
     */
    private fun getQuoteIndexData() {
        CusApi.getInstance(App.getInstance())
                .stkdata2(null, this, StockUtil.formatCodes(codes),
                        {
                            it.forEach {
                                for (i in stockIndexAdapter.data.indices) {
                                    if (it.obj == stockIndexAdapter.data[i].obj) {
                                        stockIndexAdapter.data[i].setZhangFu(it.zhangFu)
                                        stockIndexAdapter.data[i].setZuiXinJia(it.zuiXinJia)
                                        stockIndexAdapter.data[i].setZhangDie(it.zhangDie)
                                        stockIndexAdapter.data[i].setZhongWenJianCheng(it.zhongWenJianCheng)
                                        stockIndexAdapter.data[i].setShiFouTingPai(it.shiFouTingPai)
                                    }
                                }
                            }
                            stockIndexAdapter.notifyDataSetChanged()
                            doDzhQuoteIndex()
                            handleLoadIndexStatus()
                        },
                        {
                            doDzhQuoteIndex()
                            handleLoadIndexStatus()
                        })
    }

    private fun handleLoadIndexStatus() {
        // The no-argument Handler is bound to the calling thread's looper. After one second,
        // requestData may subscribe the index again.
        Handler().postDelayed({
            isFirstLoadIndex = false
        }, 1000)
    }

    private fun doDzhQuoteIndex() {
        // Cancels the earlier index subscription under the same qid, then subscribes the current
        // codes.
        DzhConsts.dzh_cancel2(qidHelper.getQid("indexquote"))
        DzhConsts.simpleQuote(StockUtil.formatCodes(codes), 0, 1, qidHelper.getQid("indexquote"))
    }


    /**
     * True while the long-press popup is up. Socket pushes still change the row data during that
     * time, but they skip notifyDataSetChanged.
     */
    private var isShowPup = false

    private fun bindListener() {
        //跳转所有自选股
        view!!.findViewById<LinearLayout>(R.id.ll_stocks)?.clickWithTrigger {
            // Opens the all-stocks screen only when the list has rows and page 1 was loaded, and
            // passes it page 1 only.
            if (userStockAdapter?.data != null
                    && userStockAdapter?.data!!.isNotEmpty()) {
                if (firstPageUserStock.size > 0) {
                    startActivity<AllStocksRowActivity>("firstPageUserStock" to firstPageUserStock)
                }
            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_imitate).clickWithTrigger({
            // The imitate entry needs login; when logged out, the login screen opens instead.
            if (Store.getStore().checkLogin(activity)) {
                AssetsActivity.start(activity)
            } else {
                NewLoginActivity.start(activity ?: throw NullPointerException())
            }
        })
        //资金流向
        view!!.findViewById<LinearLayout>(R.id.ll_zijin).clickWithTrigger({
            startActivity<FundFlowActivity>()
        })
        //首页横向指数点击
        stockIndexAdapter.setOnItemClickListener { adapter, view, i ->
            val repData = stockIndexAdapter.data[i]
            // Type 0 cards open the stock detail with their name and code. The trailing type 1
            // card opens HuShenQuoteAddActivity for a result under REQUEST_CODE.
            if (repData != null) {
                if (repData.type == 0) {
                    StockActivity.start(activity, repData.zhongWenJianCheng, repData.obj)
                } else {
                    startActivityForResult<HuShenQuoteAddActivity>(REQUEST_CODE)
                }
            }
        }

        //自选股个股点击
        userStockAdapter?.setOnItemClickListener { adapter, view, i ->
            val stock = userStockAdapter?.data ?: throw NullPointerException()
            // isCanEnterStockDetail blocks repeated taps until the detail screen posts
            // StockDetailStatus.
            if (stock[i] != null) {
                if (isCanEnterStockDetail) {
                    isCanEnterStockDetail = false
                    StockActivity.start(activity, stock[i].zhongWenJianCheng, stock[i].geteCode())
                }
            }
        }
        //自选股长按
        userStockAdapter?.setOnItemLongClickListener { _, view, i ->
            val dip2px = DisplayUtils.dip2px(250f)
            // Passes the row's bottom and the list's height so editOptions can decide whether a
            // 250dp popup fits below the row. Returning true consumes the long press.
            editOptions(view, i, view!!.bottom,
                    this@NewUserStockFragment.view!!.findViewById<RecyclerView>(R.id.recycler_stock)?.height!!, dip2px)
            true
        }
        // Tapping the change column switches rows to price (flagType 1), and tapping the price
        // column switches back to change (flagType 0). The header label follows, and sortByElement
        // re-sorts by the new column under the current flagSort.
        userStockAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_chg -> {
                    flagType = 1
                    this@NewUserStockFragment.view!!.findViewById<TextView>(R.id.tv_chg1)?.text = "最新"//设置首页为最新
                }
                R.id.tv_price -> {
                    flagType = 0
                    this@NewUserStockFragment.view!!.findViewById<TextView>(R.id.tv_chg1)?.text = "涨跌幅"//设置首页为涨跌幅
                }
            }
            sortByElement()
        }

        //尾布局点击
        footerView?.clickWithTrigger({
            // The footer and the empty image behave the same way: they open search when logged in
            // and login otherwise.
            if (Store.getStore().checkLogin(baseActivity)) {
                SearchActivity.start(activity, 0)
            } else {
                NewLoginActivity.start(baseActivity)
            }
        })
        //空布局点击
        iv_empty?.clickWithTrigger({
            if (Store.getStore().checkLogin(baseActivity)) {
                SearchActivity.start(activity, 0)
            } else {
                NewLoginActivity.start(baseActivity)
            }
        })

        //编辑自选股
        view!!.findViewById<LinearLayout>(R.id.ll_edit1).clickWithTrigger({
            EditStockActivity.start(activity)
        })

        //行情排序
        view!!.findViewById<LinearLayout>(R.id.ll_chg1)?.setOnClickListener {
            // Cycles through 0, 1, 2 and back to 0: original order, ascending, descending.
            flagSort++
            if (flagSort > 2) {
                flagSort = 0
            }
            sortByElement()

        }
        //效益排序
        view!!.findViewById<LinearLayout>(R.id.ll_effect1)?.setOnClickListener {
            // Uses the same cycle for the effect sort, which also clears the change/price sort.
            flagEffect++
            if (flagEffect > 2) {
                flagEffect = 0
            }
            sortByEffect()
        }
        // When scrolling stops, the visible rows become the subscribed set. The old per-code
        // intraday subscriptions are cancelled, loadCodes is rebuilt from the visible rows, and
        // requestUserStockQuote subscribes them.
        view!!.findViewById<RecyclerView>(R.id.recycler_stock).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = view!!.findViewById<RecyclerView>(R.id.recycler_stock).layoutManager as LinearLayoutManager
                var startIndex = manager.findFirstVisibleItemPosition()
                var endIndex = manager.findLastVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (userStockAdapter?.data != null && userStockAdapter?.data?.size!! > 0) {
                        // The indexes are clamped to the row range, because the layout can report
                        // -1 when nothing is visible, or a footer position past the last row.
                        // Example: 10 rows with the footer visible give endIndex 10, which is cut
                        // to 9.
                        if (startIndex < 0) {
                            startIndex = 0
                        }
                        if (endIndex > userStockAdapter!!.data.size - 1) {
                            endIndex = userStockAdapter!!.data.size - 1
                        }
                        //滚动时，获取当前个股数据请求行情
                        loadStocks.clear()
                        for (i in startIndex..endIndex) {
                            userStockAdapter?.data.let {
                                it?.let { it1 -> loadStocks.add(it1[i]) }
                            }
                        }
                        // Cancels using the previous loadCodes before it is overwritten, so the
                        // cancelled qids match the ones that were subscribed.
                        if ("" != loadCodes) {
                            loadCodes.split(",").forEach {
                                DzhConsts.dzh_cancel2(qidHelper.getQid("userMin" + it))
                            }
                        }
                        loadCodes = formatUserCodes(loadStocks)
                        requestUserStockQuote()
                    }
                }
            }
        })
        //分组
        view!!.findViewById<LinearLayout>(R.id.ll_group)?.clickWithTrigger({
            // Group selection is handled by the parent NewQuoteFragment; when the parent is any
            // other type, nothing happens.
            getContentFragment()?.openGroup()
        })
    }

    private fun getContentFragment(): NewQuoteFragment? {
        val f = parentFragment
        return if (f is NewQuoteFragment) {
            f
        } else {
            null
        }
    }

    private var pop: PopupWindow? = null
    /**
     * 编辑自选
     */
    private fun editOptions(view: View?, position: Int, itemBottom: Int, height: Int, pupHeight: Int) {
        // Shown only while flagSort is 0; returns when detached. Example: with a list height of
        // 1600px, a row bottom of 1500px and 250dp at 3x (750px), 100 <= 750, so is_hide is true.
        // pop_down_stock is then shown above the row, shifted up by 200dp plus the row height.
        // Otherwise pop_up_stock sits just below the row, 7dp up. The x offset is half of the
        // screen width minus 180dp.
        if (activity == null) {
            return
        }
        if (flagSort != 0) {
            return
        }
        isShowPup = true
        val stock = userStockAdapter?.data ?: throw NullPointerException()
        val stock1 = stock[position]
        val is_hide = height - itemBottom <= pupHeight
        val inflate = if (is_hide) {
            View.inflate(baseActivity, R.layout.pop_down_stock, null)
        } else {
            View.inflate(baseActivity, R.layout.pop_up_stock, null)
        }
        val delete = inflate.findViewById<TextView>(R.id.tv_delete)
        val stick = inflate.findViewById<TextView>(R.id.tv_stick)
        val editGroups = inflate.findViewById<TextView>(R.id.tv_edit_groups)
        val editGroup = inflate.findViewById<View>(R.id.tv_edit_group) as TextView


        // The label reflects the row's stick state at the time of the long press. stock1 and
        // position are captured then, and the actions below use those captured values.
        stick.text = if (stock1.stick) {
            "取消置顶"
        } else {
            "置顶"
        }

        // Created focusable. The settings below let an outside tap dismiss it, and every way of
        // closing it clears isShowPup through the dismiss listener.
        pop = PopupWindow(inflate, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true)
        //删除自选股
        delete?.clickWithTrigger({
            doDelete(position)
            pop?.dismiss()
            isShowPup = false
        })
        //置顶/取消置顶
        stick.clickWithTrigger({
            doStick(position, stock1.geteCode(), stock1.stick)
            pop?.dismiss()
            isShowPup = false
        })
        //编辑自选股分组
        editGroups?.clickWithTrigger({
            EditStockActivity.inovke(baseActivity, stock1.geteCode())
            pop?.dismiss()
            isShowPup = false
        })
        //添加到分组
        editGroup.clickWithTrigger({
            // Keeps the stock id for the group requests. The popup stays open while the group
            // dialog is shown.
            this.selectStockId = stock1.id
            showSelectGroupDialog()
        })

        pop?.isTouchable = true
        pop?.isFocusable = true
        pop?.isOutsideTouchable = true
        pop?.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?)) //点击空白处时，隐藏掉pop窗口
        pop?.setOnDismissListener { isShowPup = false }
        val location = IntArray(2)
        view!!.getLocationInWindow(location)
        val y = location[1]
        if (is_hide) {
            pop?.showAsDropDown(view, (DisplayUtils.getScreenWidth(baseActivity) - DisplayUtils.dip2px(180f)) / 2, -DisplayUtils.dip2px(200f) - view.measuredHeight)
        } else {
            pop?.showAsDropDown(view, (DisplayUtils.getScreenWidth(baseActivity) - DisplayUtils.dip2px(180f)) / 2, -DisplayUtils.dip2px(7f))
        }
    }

    private var dialog: Dialog? = null
    /**
     * Fetches the groups for selectStockId. selectGroupResult fills realStockGroups and then opens
     * the picker.
     */
    fun showSelectGroupDialog() {
        val groupsForSelectStock = SoguApi.getApiService().getGroupsForSelectStock(selectStockId)
        execute(groupsForSelectStock, selectGroupResult(this))
    }

    private val realStockGroups: MutableList<StockGroupItem> = ArrayList()

    /**
     * The first callback receives the chosen group ids; the second opens the new-group dialog.
     */
    fun showSelectStockGroupDialog() {
        dialog = CommDialog.getInstance()
                .selectStockGroup(baseActivity, realStockGroups, {
                    selectChangeGroup(it)
                }, {
                    showAddGroupDialog()
                })
    }

    private var selectStockId = ""
    /**
     * Sends the chosen ids and the stock id through removeStockGroup, and shows a progress dialog
     * that selectChangeGroupResult hides.
     */
    private fun selectChangeGroup(groupIds: String) {
        dialogDissmiss()
        baseActivity?.showProgress("加载中...")
        val removeStockGroup = SoguApi.getApiService().removeStockGroup(groupIds, selectStockId)
        execute(removeStockGroup, selectChangeGroupResult(this))
    }

    /**
     * Closes the picker first, because both dialogs share the single dialog field. The second
     * callback goes back to the picker.
     */
    private fun showAddGroupDialog() {
        dialogDissmiss()
        dialog = CommDialog.getInstance().newStockGroup(baseActivity, "新建分组", "", {
            newStockGroup(it)
        }, {
            showSelectStockGroupDialog()

        })
    }


    /**
     * Checks login again before the request. newStockGroupResult then reopens either the picker or
     * this dialog.
     */
    private fun newStockGroup(groupName: String) {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        val addStockGroup = SoguApi.getApiService().addStockGroup(groupName)
        execute(addStockGroup, newStockGroupResult(this))
    }


    fun dialogDissmiss() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }


    /**
     * position is the row index captured when the popup opened. On success, the row leaves both
     * the adapter and defaultList; when none remain, the empty view is set and ll_stocks is
     * hidden, and DeleteStockForGroupNotify is posted. A not-ok result shows the server message,
     * and an error goes to handler.
     */
    private fun doDelete(position: Int) {
        val item = userStockAdapter?.getItem(position)

        SoguApi.getInstance()
                .userStockDel(baseActivity as RxAppCompatActivity, this, NewLoginActivity::class.java, item?.id)
                .subscribe(Consumer<Result> {
                    if (it.isOk) {
                        userStockAdapter?.data?.removeAt(position)
                        item?.let { defaultList.remove(it) }
                        if (userStockAdapter?.data?.size == 0) {
                            userStockAdapter?.emptyView = emptyView
                            view!!.findViewById<LinearLayout>(R.id.ll_stocks)?.setVisible(false)
                        }
                        userStockAdapter?.notifyDataSetChanged()
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                        BusProvider.getInstance().post(DeleteStockForGroupNotify(true))
                    } else {
                        Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
                    }
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    handler?.handlerException(it)
                })
    }

    /**
     * Reorders locally first, then tells the server; stickResult reloads if the request fails.
     * Sticking moves the row to the top. Unsticking puts it after the last row that is still
     * stuck. Example: for rows A*, B*, C*, D, E with B at 1, removal leaves A*, C*, D, E. The scan
     * from the end sets index to 3, then 2, and stops at C*, so B lands at 2. defaultList is
     * rewritten with the new order.
     */
    private fun doStick(position: Int, code: String, stick: Boolean) {
        val item = userStockAdapter?.getItem(position)
        val themes = ArrayList<Stock>()
        themes.addAll(userStockAdapter?.data ?: throw NullPointerException())
        if (!item!!.stick) {
            themes.removeAt(position)
            themes.add(0, item!!)
            item.stick = !item.stick
        } else {
            themes.removeAt(position)
            // 取消置顶后放到剩余置顶股之后
            var index = themes.size
            for (i in themes.size - 1 downTo position) {
                val stock = themes[i]
                if (stock.stick) {
                    break
                }
                index = i
            }
            themes.add(index, item)
            item.stick = !item.stick
        }
        userStockAdapter?.data?.clear()
        userStockAdapter?.data?.addAll(themes)
        defaultList.clear()
        defaultList.addAll(themes)
        userStockAdapter?.notifyDataSetChanged()
        // stick is the state before the toggle, so sticking sends type 1 and unsticking sends type
        // 2.
        stickOrCancekToTop(if (stick) 2 else 1, code)
    }

    private fun stickOrCancekToTop(topType: Int, code: String) {
        val observable = SoguApi.getApiService().userStockStick(topType, 1, code)
        execute(observable, stickResult(this))
    }

    /**
     * Pull-to-refresh reloads the group, the rows and the index when logged in; otherwise it only
     * ends the refresh.
     */
    override fun doRefresh() {
        if (Store.getStore().checkLogin(baseActivity)) {
            getCurrentGroupId()
            getDataFormNet(false)
        } else {
            finishRefresh()
        }
    }

    /**
     * Asks for the next page only while the last page was full.
     */
    override fun doLoadMore() {
        if (isHasNext) {
            getUserStock(true)
        } else {
            finishLoadMoreWithNoMoreData()
        }


    }

    private var handler: ExceptionHandler? = null

    /**
     * Removes earlier limit lines first, because recycled rows reuse their chart. It then draws
     * one dashed line of width 1.5 at limitValue, colored by status. A status other than -1, 0 or
     * 1 keeps the line's default color.
     */
    private fun creatLineLimit(axisLeft: YAxis, limitValue: Float, status: Int) {
        axisLeft.removeAllLimitLines()
        val limitLine = LimitLine(limitValue)
        limitLine.lineWidth = 1.5f
        when (status) {
            -1 -> //绿-跌
                limitLine.lineColor = SkinCompatResources.getColor(baseActivity, R.color.stockDown)
            0 -> //平-灰
                limitLine.lineColor = SkinCompatResources.getColor(baseActivity, R.color.colorTextGrey)
            1 -> //红-涨
                limitLine.lineColor = SkinCompatResources.getColor(baseActivity, R.color.colorPrimaryRed)
        }
        limitLine.enableDashedLine(10f, 10f, 0f)
        axisLeft.addLimitLine(limitLine)
    }

    /**
     * Applied at every bind, before data is set. It turns the chart into a fixed line with no
     * touch, axes, labels, grid or legend.
     */
    private fun initLineChartParams(line_chart: LineChart) {
        line_chart.setNoDataTextDescription("")
        line_chart.setDescription("")
        line_chart.setNoDataText("--")           //没有数据时显示的文字
        line_chart.isDoubleTapToZoomEnabled = false            //双击放大或缩小
        line_chart.isDragEnabled = false           //可拖拽
        line_chart.setScaleEnabled(false)           //不可缩放
        line_chart.setTouchEnabled(false)       //禁用触摸
        line_chart.setViewPortOffsets(0f, 0f, 0f, 0f) //距离左上右下的偏移量
        line_chart.minOffset = 0f                    //图表与背景的距离

        val xAxis = line_chart.xAxis             //横坐标
        xAxis.setDrawAxisLine(false)        //轴线是否显示
        xAxis.setDrawZeroLine(false)     //在轴线基础上画线.
        xAxis.setDrawGridLines(false)       //是否画网格线
        xAxis.setDrawLabels(false)           //是否显示标签
        val yAxisLeft = line_chart.axisLeft     //y轴
        yAxisLeft.xOffset = 0f
        yAxisLeft.setDrawAxisLine(false)
        yAxisLeft.setDrawZeroLine(false)
        yAxisLeft.setDrawGridLines(false)
        val yAxisRight = line_chart.axisRight
        yAxisRight.xOffset = 0f
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.setDrawZeroLine(false)
        yAxisRight.setDrawGridLines(false)
        line_chart.legend.isEnabled = false
    }


    /**
     * This is an inner class, so convert can read flagType and zfMap and use the fragment's chart
     * helpers.
     */
    inner class UserStockAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.layout_stock_item1) {

        override fun convert(helper: BaseViewHolder, item: Stock?) {
            item?.zhongWenJianCheng?.let {
                helper.setText(R.id.tv_stockname, it)
            }
            item?.geteCode()?.let {
                // Drops the first two characters of the code, so "SH600001" shows as "600001".
                helper.setText(R.id.tv_stockcode, it.substring(2))
            }
            helper.setVisible(R.id.view_stick, item!!.stick)
            cn.cyvoza.stockalert.util.StockUtil.setPowerText(helper.getView(R.id.tv_quote5), 2, item.effect)
            cn.cyvoza.stockalert.util.StockUtil.setZuiXinJiaText(helper.getView(R.id.tv_price),
                    item.zuiXinJia, item.zhangFu, item.shiFouTingPai, "-")
            cn.cyvoza.stockalert.util.StockUtil.setCustomStockZhangfu(helper.getView(R.id.tv_chg),
                    item.zhangFu, item.shiFouTingPai)
            // Only one of change and price is shown: flagType 0 shows change and 1 shows price,
            // matching the header label set by the child click handler.
            when (flagType) {
                0 -> {
                    helper.setVisible(R.id.tv_chg, true)//涨幅
                    helper.setGone(R.id.tv_price, false)
                }
                1 -> {
                    helper.setVisible(R.id.tv_chg, false)//最新价
                    helper.setGone(R.id.tv_price, true)
                }
            }

            //涨跌动画
            val tv_animal = helper.getView<TextView>(R.id.tv_animal)
            // The flash slides in from the row's right edge. A code's first bind has no recorded
            // value, so there is no flash. After that, a higher zhangFu uses user_stock_bg, a
            // lower one uses user_stock_bg_del, and an equal one hides the flash. Example:
            // recorded 1.2 and now 1.5 gives the rising background.
            val itemView = helper.itemView
            val startValue = itemView.right
            val stockFold = zfMap[item.geteCode()]
            val stockNow = item.zhangFu
            if (stockFold != null) {
                if (stockNow > stockFold) {
                    tv_animal.setInVisible(true)
                    tv_animal.setBackgroundResource(R.drawable.user_stock_bg)
                    setItemAnima(tv_animal, startValue)
                } else if (stockNow < stockFold) {
                    tv_animal.setInVisible(true)
                    tv_animal.setBackgroundResource(R.drawable.user_stock_bg_del)
                    setItemAnima(tv_animal, startValue)
                } else {
                    tv_animal.setInVisible(false)
                }
            }
            // A zhangFu of exactly 101 is not recorded, so it never becomes the baseline for the
            // next comparison.
            if (item.zhangFu != 101.0f) {
                zfMap[item.geteCode()] = item.zhangFu
            }
            //分时图部分
            val chart = helper.getView<LineChart>(R.id.min_chart)
            initLineChartParams(chart)
            val minBean = item.minBean
            // The chart is shown only when minBean has points and belongs to this row's code;
            // otherwise tv_no_min replaces it. The limit line sits at the last point's
            // chengJiaoJia and takes its color from the sign of zhangFu.
            if (minBean?.min?.data != null) {
                if (minBean.min.data.size > 0) {
                    if (item.geteCode() == minBean.min.obj) {
                        val status = cn.cyvoza.stockalert.util.StockUtil.compareTo(item.zhangFu, 0f)
                        creatLineLimit(chart.axisLeft, minBean.min.data[minBean.min.data.size - 1].chengJiaoJia, status)
                        // 688 开头的代码使用 271 个分时点
                        var count = 241
                        val obj = minBean.min.obj
                        if (obj != null && obj.substring(2).startsWith("688")) {
                            count = 271
                        }
                        chart.data = ChartUtil.createScatterHQLineData(activity, status, count, minBean!!)
                        chart.postInvalidate()
                        helper.setVisible(R.id.min_chart, true)
                        helper.setGone(R.id.tv_no_min, false)
                    } else {
                        helper.setGone(R.id.tv_no_min, true)
                        helper.setVisible(R.id.min_chart, false)
                    }
                } else {
                    helper.setGone(R.id.tv_no_min, true)
                    helper.setVisible(R.id.min_chart, false)
                }
            } else {
                helper.setGone(R.id.tv_no_min, true)
                helper.setVisible(R.id.min_chart, false)
            }

            // Makes both columns child-clickable, so the fragment's OnItemChildClickListener
            // receives their taps.
            helper.addOnClickListener(R.id.tv_chg)
            helper.addOnClickListener(R.id.tv_price)
        }

        /**
         * 涨跌幅动画
         */
        private fun setItemAnima(tv_animal: TextView, startValue: Int) {
            // Slides from startValue to 0 over 1000 ms at constant speed; the listener hides the
            // view when the slide ends.
            val animator = ObjectAnimator.ofFloat(tv_animal, "translationX", startValue.toFloat(), 0.toFloat())
            animator!!.duration = 1000
            animator.interpolator = LinearInterpolator()
            animator.addListener(itemAnimaListener(tv_animal))
            animator.start()
        }
    }

    /**
     * Index cards use item_quote_stock for type 0 and item_edit_stock for type 1, chosen by each
     * item's type.
     */
    inner class StockIndexAdapter : BaseQuickAdapter<StkData.Data.RepDataStkData, BaseViewHolder>(null) {
        init {
            multiTypeDelegate = stockIndexMultiTypeDelegate()
            multiTypeDelegate.registerItemType(0, R.layout.item_quote_stock).registerItemType(1, R.layout.item_edit_stock)
        }

        override fun convert(helper: BaseViewHolder, item: StkData.Data.RepDataStkData?) {
            if (item == null) {
                return
            }
            // Only quote cards get text; the edit card only gets its width set.
            if (helper.itemViewType == 0) {
                item.zhongWenJianCheng?.let {
                    helper.setText(R.id.tv_stockname, it)
                }
                val tv_price = helper.getView<TextView>(R.id.tv_price)
                StockUtil.setUserIndexPrice(tv_price, item.zuiXinJia, item.zhangFu)
                val iv_updown = helper.getView<ImageView>(R.id.iv_updown)
                val tv_zhangfu = helper.getView<TextView>(R.id.tv_zhangfu)
                StockUtil.setUserIndexZhangfu(iv_updown, tv_zhangfu, item.zhangFu, item.shiFouTingPai)
            }
            val layoutParams = helper.itemView.layoutParams as ViewGroup.LayoutParams
            // Fits three cards across the screen after 55dp of spacing. Example: a screen 1080px
            // wide at 3x gives (1080 - 165) / 3 = 305px per card.
            val itemWidth = ((DisplayUtils.getScreenWidth(activity)) - DisplayUtils.dip2px(55f)) / 3
            layoutParams.width = itemWidth
            helper.itemView.layoutParams = layoutParams
        }
    }

    /**
     * A null row counts as effect 0.
     */
    inner class ComparatorEffectAsce : Comparator<Stock> {

        override fun compare(lhs: Stock?, rhs: Stock?): Int {
            val effect1 = lhs?.effect ?: 0.00
            val effect2 = rhs?.effect ?: 0.00
            return if (effect1 > effect2) 1
            else if (effect1 < effect2) -1
            else 0
        }
    }


    inner class ComparatorEffectDesc : Comparator<Stock> {

        override fun compare(lhs: Stock?, rhs: Stock?): Int {
            val effect1 = lhs?.effect ?: 0.00
            val effect2 = rhs?.effect ?: 0.00
            return if (effect1 < effect2) 1
            else if (effect1 > effect2) -1
            else 0
        }
    }


    /**
     * Null rows and rows whose shiFouTingPai is not 0 rank with price 0, so they come first in
     * ascending order.
     */
    inner class ComparatorPriceAsce : Comparator<Stock> {

        override fun compare(lhs: Stock?, rhs: Stock?): Int {
            val zuixinjia1 = if (lhs?.shiFouTingPai == 0) lhs.zuiXinJia else 0.0f
            val zuixinjia2 = if (rhs?.shiFouTingPai == 0) rhs.zuiXinJia else 0.0f
            return if (zuixinjia1 > zuixinjia2) 1
            else if (zuixinjia1 < zuixinjia2) -1
            else 0
        }
    }


    /**
     * Null rows and rows whose shiFouTingPai is not 0 rank with price 0, so they come last in this
     * descending order.
     */
    inner class ComparatorPriceDesc : Comparator<Stock> {

        override fun compare(lhs: Stock?, rhs: Stock?): Int {
            val zuixinjia1 = if (lhs?.shiFouTingPai == 0) lhs.zuiXinJia else 0.0f
            val zuixinjia2 = if (rhs?.shiFouTingPai == 0) rhs.zuiXinJia else 0.0f
            return if (zuixinjia1 < zuixinjia2) 1
            else if (zuixinjia1 > zuixinjia2) -1
            else 0
        }
    }

    /**
     * Rows whose shiFouTingPai is not 0 rank as 101, after every smaller change in ascending
     * order.
     */
    inner class ComparatorChgAsce : Comparator<Stock> {

        override fun compare(lhs: Stock?, rhs: Stock?): Int {
            val zhangfu1 = if (lhs?.shiFouTingPai == 0) lhs.zhangFu else 101f
            val zhangfu2 = if (rhs?.shiFouTingPai == 0) rhs.zhangFu else 101f
            return if (zhangfu1 > zhangfu2) 1
            else if (zhangfu1 < zhangfu2) -1
            else 0
        }
    }

    /**
     * Rows whose shiFouTingPai is not 0 rank as -101, which places them after every larger change
     * in this descending order.
     */
    inner class ComparatorChgDesc : Comparator<Stock> {

        override fun compare(lhs: Stock?, rhs: Stock?): Int {
            val zhangfu1 = if (lhs?.shiFouTingPai == 0) lhs.zhangFu else -101f
            val zhangfu2 = if (rhs?.shiFouTingPai == 0) rhs.zhangFu else -101f
            return if (zhangfu1 < zhangfu2) 1
            else if (zhangfu1 > zhangfu2) -1
            else 0
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockDetailStatus(status: StockDetailStatus) {
        // Re-enables row taps once the detail screen reports back.
        isCanEnterStockDetail = true
    }

    /**
     * Runs on the main thread, so the loops below change adapter rows on the same thread as
     * refresh, sort and delete; notifyDataSetChanged is posted through uiThread. State 103 re-issues the quote
     * subscriptions. State 104 carries a quote payload that is routed by its Qid. Any other state
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            DzhClient.CONNECTED2 -> requestData()
            DzhClient.MESSAGE2 -> {
                try {
                    val resp = JsonBinder.fromJson(event.data, DzhResp::class.java) as DzhResp
                    // Pushes with a nonzero Err are dropped before any routing.
                    if (resp.Err != 0) {
                        return
                    }
                    // List quotes are applied at most once per two seconds. A push that comes
                    // within 2000 ms of the last accepted one is dropped, not queued. Example:
                    // accepted at 0 ms, dropped at 1500 ms, accepted at 2100 ms. start begins at
                    // 0, so the first push is always accepted.
                    if (resp.Qid == qidHelper.getQid("newUserStock")) {
                        //自选股数据更新
                        if (System.currentTimeMillis() - start < 2 * 1000) {
                            return
                        }
                        start = System.currentTimeMillis()
                        var isUserStockNotify = false
                        val stkData = JsonBinder.fromJson(event.data, StkData::class.java) as StkData
                        val data = stkData.data
                        // Each quote updates the rows with the same code. Identical values are
                        // skipped, so a push with no changes triggers no redraw. The changed
                        // zhangFu feeds the flash in convert on the next bind.
                        for (repDataStkData in data.repDataStkData) {
                            for (i in (userStockAdapter?.data ?: throw NullPointerException()).indices) {
                                if (repDataStkData.obj == userStockAdapter?.data?.get(i)?.geteCode()) {
                                    if (repDataStkData.zhangFu == userStockAdapter?.data?.get(i)?.zhangFu
                                            && repDataStkData.zuiXinJia == userStockAdapter?.data?.get(i)?.zuiXinJia
                                            && repDataStkData.shiFouTingPai == userStockAdapter?.data?.get(i)?.shiFouTingPai
                                            && repDataStkData.zhongWenJianCheng == userStockAdapter?.data?.get(i)?.zhongWenJianCheng) {
                                        continue
                                    }
                                    userStockAdapter?.data?.get(i)?.zhangFu = repDataStkData.zhangFu
                                    userStockAdapter?.data?.get(i)?.zuiXinJia = repDataStkData.zuiXinJia
                                    userStockAdapter?.data?.get(i)?.shiFouTingPai = repDataStkData.shiFouTingPai
                                    userStockAdapter?.data?.get(i)?.zhongWenJianCheng = repDataStkData.zhongWenJianCheng
                                    isUserStockNotify = true
                                }
                            }
                        }
                        uiThread {
                            if (isUserStockNotify) {
                                if (!isShowPup) {
                                    userStockAdapter?.notifyDataSetChanged() //收到请求的数据，通知更新
                                }
                            }
                        }
                    } else if (resp.Qid.contains(qidHelper.getQid("userMin"))) {
                        //获取分时数据

                        val min = MinBean()
                        // An intraday push matches when its Qid contains the qid of the bare
                        // "userMin" key, since each subscription's key is "userMin" plus the code.
                        // The parsed data goes to the row with the same code.
                        min.parseMin(event.data)
                        for (i in userStockAdapter?.data ?: emptyList<Stock>()) {
                            if (i.geteCode() == min.min.obj) {
                                val minBean = i.minBean
                                // 已有更长的分时数据时只追加新的点
                                if (minBean != null && minBean.min?.data?.size!! > 0
                                        && minBean.min?.data?.size!! > min.min?.data?.size!!) {
                                    // When the stored series is longer than the incoming one, only
                                    // points later than its last shiJian are appended. Example:
                                    // stored points end at shiJian 50 and the push has 49, 50 and
                                    // 51, so only 51 is added. Otherwise the push replaces the
                                    // series.
                                    val count = minBean.min?.data!![minBean.min?.data?.size!! - 1].shiJian
                                    min.min?.data?.forEach {
                                        if (it.shiJian > count) {
                                            minBean.min?.data!!.add(it)
                                        }
                                    }
                                    continue
                                }
                                i.minBean = min
                            }
                        }
                        uiThread {
                            if (!isShowPup) {
                                userStockAdapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        // Index pushes update the cards the same way, copying zhangFu, zuiXinJia,
                        // zhongWenJianCheng and shiFouTingPai into each card with the same obj.
                        if (resp.Qid == qidHelper.getQid("indexquote")) {
                            var isStockIndexNotify = false
                            val stkData = JsonBinder.fromJson(event.data, StkData::class.java) as StkData
                            val data = stkData.data
                            for (repDataStkData in data.repDataStkData) {
                                for (i in stockIndexAdapter.data.indices) {
                                    if (repDataStkData.obj == stockIndexAdapter.data[i].obj) {
                                        if (repDataStkData.zhangFu == stockIndexAdapter.data[i].zhangFu
                                                && repDataStkData.zuiXinJia == stockIndexAdapter.data[i].zuiXinJia
                                                && repDataStkData.shiFouTingPai == stockIndexAdapter.data[i].shiFouTingPai
                                                && repDataStkData.zhongWenJianCheng == stockIndexAdapter.data[i].zhongWenJianCheng) {
                                            continue
                                        }
                                        stockIndexAdapter.data[i].setZhangFu(repDataStkData.zhangFu)
                                        stockIndexAdapter.data[i].setZuiXinJia(repDataStkData.zuiXinJia)
                                        stockIndexAdapter.data[i].setZhongWenJianCheng(repDataStkData.zhongWenJianCheng)
                                        stockIndexAdapter.data[i].setShiFouTingPai(repDataStkData.shiFouTingPai)
                                        isStockIndexNotify = true
                                    }
                                }
                            }
                            uiThread {
                                if (isStockIndexNotify) {
                                    stockIndexAdapter.notifyDataSetChanged() //收到请求的数据，通知更新
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any parse or lookup failure is printed, and that push is dropped.
                    e.printStackTrace()
                }

            }
        }

    }

    private var start: Long = 0 //上次刷新自选股行情的时间

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replaces the index codes with the selection returned by HuShenQuoteAddActivity, in its
        // order. A missing or empty selection leaves the strip as it is.
        if (requestCode == REQUEST_CODE && data != null) {
            val list = data.getParcelableArrayListExtra<QuoteSelectBean>("selectedData")
            if (list == null || list.isEmpty()) {
                return
            }
            codes.clear()
            for (i in list.indices) {
                val quoteSelectBean = list[i]
                codes.add(quoteSelectBean.code)
            }
            refreshQuoteIndexData()
        }
    }

    /**
     * Rebuilds the cards from codes and adds the trailing edit card, then fetches the snapshot and
     * resubscribes.
     */
    private fun refreshQuoteIndexData() {
        stockIndexAdapter.data.clear()
        for (i in codes.indices) {
            stockIndexAdapter.data.add(StkData.Data.RepDataStkData(codes[i]))
        }
        val data = StkData.Data.RepDataStkData("")
        data.type = 1
        stockIndexAdapter.data.add(data)
        doRequestQuoteData()
    }

    private var loadCodes = ""//当前页展示个股的code

    /**
     * Title of the list until currentGroupIdResult replaces it.
     */
    private var groupName = "全部"


    /**
     * Re-issues the list subscriptions. It also re-issues the index subscription, but only once
     * the first index load has settled and there are codes.
     */
    private fun requestData() {
        requestUserStockQuote()
        if (codes.size > 0 && !isFirstLoadIndex) {
            doDzhQuoteIndex()
        }
    }

    /**
     * Scratch list of the rows visible after a scroll; it is turned into loadCodes.
     */
    private var loadStocks: MutableList<Stock> = ArrayList()

    /**
     * One quote subscription covers all of loadCodes, while intraday data needs one subscription
     * per code, each cancelled before it is reissued. Example: "SH600001,SZ000002" gives one
     * "newUserStock" subscription and two "userMin" ones.
     */
    private fun requestUserStockQuote() {
        if ("" != loadCodes) {
            DzhConsts.dzh_cancel2(qidHelper.getQid("newUserStock"))
            DzhConsts.simpleQuote(loadCodes,0,1, qidHelper.getQid("newUserStock")) //请求一级行情
            loadCodes.split(",").forEach {
                DzhConsts.dzh_cancel2(qidHelper.getQid("userMin" + it))
                DzhConsts.dzh_min(it,1, qidHelper.getQid("userMin" + it))
            }
        }
    }

    //点击切换底部的显示状态
    override fun parentHiddenStatus(hidden: Boolean) {
        Log.e("test", "   自选 -- parentHiddenStatus hidden ==$hidden------->$TAG")
        // Cancels when the parent hides this page or this page is not the visible one; otherwise
        // it resubscribes.
        if (hidden || !userVisibleHint) {
            cancelData()
        } else {
            requestData()
        }

    }

    /**
     * A hidden page holds no socket subscriptions; showing it again re-issues them.
     */
    override fun hiddenStatus(hidden: Boolean) {
        if (hidden) {
            cancelData()
        } else {
            requestData()
        }
    }

    // Handlers of the watch list's requests, each handed to execute with its request

    /** The group the server has bound: its name titles the list. */
    private fun currentGroupIdResult(fragment: NewUserStockFragment): SubscriberHelper<Payload<JsonObject>>.() -> Unit = {
        onNext { payload ->
            val name = payload.payload?.get("groupName")
            // The title changes only for an ok reply with a non-null groupName. fragment.view may
            // be null by the time the reply arrives, so the lookup is skipped in that case.
            if (payload.isOk && name != null && !name.isJsonNull) {
                fragment.groupName = name.asString
                fragment.view?.findViewById<TextView>(R.id.tv_group)?.text = fragment.groupName
            }
        }
        onError { it.printStackTrace() }
    }

    /**
     * A refresh replaces the rows and a load-more appends a page of 10; a short page ends the
     * paging. The rows' quotes are then subscribed.
     */
    private fun newUserStock2Result(fragment: NewUserStockFragment, isLoadMore: Boolean): SubscriberHelper<Payload<UserStockData>>.() -> Unit = {
        onNext { payload ->
            fragment.finishRefresh()
            // finishRefresh comes first, so the refresh indicator stops on any reply.
            if (payload.isOk) {
                val stocks = payload.payload?.favorStock ?: emptyList()
                // A refresh clears the rows and replaces page 1; a load-more only appends.
                if (!isLoadMore) {
                    fragment.userStockAdapter?.data?.clear()
                    fragment.firstPageUserStock.clear()
                    fragment.firstPageUserStock.addAll(stocks)
                }
                fragment.userStockAdapter?.data?.addAll(stocks)
                // Example: a page of 10 keeps load-more on, while a page of 7 marks that there is
                // no more data.
                fragment.isHasNext = stocks.size >= 10
                if (fragment.isHasNext) fragment.finishLoadMore() else fragment.finishLoadMoreWithNoMoreData()
                val rows = fragment.userStockAdapter?.data ?: ArrayList()
                if (rows.isEmpty()) {
                    fragment.showEmptyView()
                } else {
                    fragment.view?.findViewById<LinearLayout>(R.id.ll_stocks)?.setVisible(true)
                    fragment.userStockAdapter?.notifyDataSetChanged()
                    // loadCodes covers every loaded row, not only the visible ones, until the next
                    // scroll narrows it.
                    fragment.loadCodes = fragment.formatUserCodes(rows)
                    fragment.requestDzhUserStock()
                }
            } else {
                fragment.finishLoadMore()
            }
        }
        onError {
            it.printStackTrace()
            // A failed load-more takes page_no back, so the next attempt asks for the same page: a
            // failure on page 3 leaves page_no at 2.
            if (isLoadMore) fragment.page_no--
            fragment.finishRefresh()
            fragment.finishLoadMore()
        }
    }

    /** Spaces the index cards 10dp apart. */
    private fun stockIndexItemDecoration() = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = DisplayUtils.dip2px(10f)
        }
    }

    /** The groups of the stock picked in the long-press menu, shown to choose from. */
    private fun selectGroupResult(fragment: NewUserStockFragment): SubscriberHelper<Payload<StockGroupData>>.() -> Unit = {
        onNext { payload ->
            if (payload.isOk) {
                // Replaces the group list before the picker opens; a not-ok reply opens nothing.
                fragment.realStockGroups.clear()
                payload.payload?.groupData?.let { fragment.realStockGroups.addAll(it) }
                fragment.showSelectStockGroupDialog()
            }
        }
        onError { it.printStackTrace() }
    }

    /** After the stock's groups change, the list is loaded again. */
    private fun selectChangeGroupResult(fragment: NewUserStockFragment): SubscriberHelper<Payload<String>>.() -> Unit = {
        onNext { payload ->
            fragment.baseActivity?.hideProgress()
            if (payload.isOk) {
                fragment.getUserStock(false)
            } else {
                Toast.makeText(fragment.baseActivity, payload.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
        onError {
            it.printStackTrace()
            fragment.baseActivity?.hideProgress()
        }
    }

    /** A new group reopens the picker with it; a failure reopens the new-group dialog. */
    private fun newStockGroupResult(fragment: NewUserStockFragment): SubscriberHelper<Payload<JsonObject>>.() -> Unit = {
        onNext { payload ->
            fragment.dialogDissmiss()
            if (payload.isOk) {
                fragment.showSelectGroupDialog()
            } else {
                fragment.showAddGroupDialog()
            }
        }
        onError { it.printStackTrace() }
    }

    /** The rows were already reordered; a failed request reloads the server's order. */
    private fun stickResult(fragment: NewUserStockFragment): SubscriberHelper<Result>.() -> Unit = {
        onError {
            it.printStackTrace()
            // On error, page 1 is loaded again so the rows take the server's order instead of the
            // local reordering.
            fragment.getUserStock(false)
        }
    }

    /** The change flash is hidden once it has slid back. */
    private fun itemAnimaListener(tv_animal: TextView) = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            tv_animal.setInVisible(false)
        }
    }

    /** Type 0 is a quote card, type 1 the trailing edit card. */
    private fun stockIndexMultiTypeDelegate() = object : MultiTypeDelegate<StkData.Data.RepDataStkData>() {
        override fun getItemType(t: StkData.Data.RepDataStkData): Int = t.type
    }
}
