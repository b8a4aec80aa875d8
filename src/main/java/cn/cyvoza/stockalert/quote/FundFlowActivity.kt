/*
 * Shows a fund-flow screen for the user's watchlist: a header with two index quotes, a
 * horizontally scrollable tab row, and a list in which each row has a name and code column plus
 * five scrollable value cells. The watchlist is paged in through SoguApi, 15 per page, and turned
 * into FundFlowEntity rows filled from the Stock records. Live values then arrive as WsEvent
 * messages: onEvent matches each reply's Qid against the qids from qidHelper for "fund_quote" (the
 * header) and "fund_flow" (the rows) and patches the views on the main thread. The fund-flow
 * request is rebuilt from the first page's codes after loading, and from the visible rows whenever
 * vertical scrolling stops. Both requests are cancelled in onPause and sent again in onResume and
 * on reconnect. The horizontal offset is shared, so scrolling any row or the tab row moves all the
 * others, and the last row offset is kept in FundContentAdapter.offestX.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.base.BaseRefreshActivity
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.FundContentBean
import cn.cyvoza.stockalert.bean.FundFlowEntity
import cn.cyvoza.stockalert.bean.FundTitleBean
import cn.cyvoza.stockalert.bean.StockDetailStatus
import cn.cyvoza.stockalert.bean.UserStockChange
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.quote.view.CustomHorizontalScrollView
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.modle.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.bean.StkData
import com.cyvoza.util.StockUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

import java.util.Locale

/**
 *资金流向
 */
class FundFlowActivity : BaseRefreshActivity() {

    companion object {
        val TAG = FundFlowActivity::class.java.simpleName

    }

    /**
     * Set in onPause so that onResume only re-sends the requests after a real pause; the first
     * onResume after onCreate does nothing, because onCreate has already started them.
     */
    private var isPause = false
    lateinit var fundTabAdapter: FundTabAdapter
    /**
     * Time in milliseconds of the last accepted "fund_quote" reply; onEvent drops any reply that
     * arrives within 2000 ms of it.
     */
    private var start2: Long = 0
    /**
     * Time in milliseconds of the last accepted "fund_flow" reply, used for the same 2000 ms
     * throttle.
     */
    private var start1: Long = 0
    lateinit var fundContentAdapter: FundContentAdapter

    /**
     * The order of these five titles must match the order of the five cells built by
     * getRightContentDatas and getRightContentDatasLocal, because each column is lined up under
     * its tab.
     */
    val tabTitles = arrayListOf<String>("最新", "涨幅", "净流入", "涨速", "量比")
    /**
     * Index 0 feeds tv_huIndex and index 1 feeds tv_sIndex, both in getQuoteIndexData and in
     * onEvent.
     */
    internal val quoteCode = arrayListOf<String>("SH000001", "SZ399001")//沪指  深证成指
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDay = XmlDb.open(context).get("isDay", true)  //是否是白天 默认为白天
        if (isDay) DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        else DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        setContentView(R.layout.activity_fund_flow)
        // Registered before any request is sent, so that WsEvent replies and login or watchlist
        // events reach this instance; onDestroy unregisters it.
        BusProvider.getInstance().register(this)
        initData()
        // Must run after initData, because the listeners it binds read the lateinit
        // fundContentAdapter that initContentData creates.
        bindListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // onPause cancelled both qids, so both streams have to be requested again here.
        if (isPause) {
            doDzhQuoteIndex()
            getContentDataFormNet()
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        cancelData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockDetailStatus(status: StockDetailStatus) {
        // Reopens the gate that the row click handlers close before they start StockActivity, so a
        // second tap cannot open the detail screen twice.
        isCanEnterStockDetail = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(loginStateBean: LoginStateBean) {
        // After a login the watchlist is reloaded from page 1.
        if (loginStateBean.isLogin) getStockData(false)
    }

    var qidHelper = QidHelper(TAG)
    private fun initData() {
        initTabData()
        initContentData()
    }

    private fun initContentData() {
        fundContentAdapter = FundContentAdapter()
        val rv = findViewById<RecyclerView>(R.id.recycler_content)
        rv.layoutManager = LinearLayoutManager(this)
        rv.setHasFixedSize(true)//提高Item创建效率，推荐使用.针对于改变RecyclerView内容不改变RecyclerView宽高.
        rv.adapter = fundContentAdapter
        // With no login there is no watchlist to fetch, so only the empty image is shown; the
        // index header is requested in either case.
        if (Store.getStore().checkLogin(this)) getStockData(false) else showHideEmptyView(true)
        getQuoteIndexData()
    }


    var isDay = true

    var isCanEnterStockDetail = true

    private fun getStockData(isLoadMore: Boolean) {

        // A refresh restarts at page 1 and a load-more moves to the next page; on a failed
        // load-more the page is stepped back so that the same page is asked for again next time.
        if (isLoadMore) page_no++ else page_no = 1

        val api = SoguApi.getApiService().newUserStock2(page_no, 15, 1)

        execute(api) {
            onNext {
                if (it != null && it.isOk && it.payload != null) {
                    val themes = it.payload.favorStock
                    if (themes != null && themes.size > 0) {
                        //处理更多 和 不是更多
                        if (!isLoadMore) {
                            fundContentAdapter.data.clear()
                            // Only page 1 sets loadCodes, so the fund-flow request made right
                            // after a load covers the first page's stocks.
                            loadCodes = formatUserCodes(themes)
                        }
                        fitFundContentData(themes as ArrayList<Stock>)
                        // requestDzhUserStock only acts when page_no is 1, so a load-more page
                        // appends rows without sending a new fund-flow request.
                        requestDzhUserStock()
                        showHideEmptyView(false)
                        isHasNext = true
                    } else {
                        // An empty page 1 means the watchlist is empty: rows, codes and the
                        // fund-flow request are all cleared. An empty later page only ends the
                        // paging.
                        if (!isLoadMore) {
                            fundContentAdapter.data.clear()
                            fundContentAdapter.notifyDataSetChanged()
                            loadCodes = ""
                            DzhConsts.dzh_cancel2(qidHelper.getQid("fund_flow"))
                            showHideEmptyView(true)//没有自选股的时候才显示空布局 且不加载更多
                        }
                        isHasNext = false
                    }
                } else {
                    val message: String = it.message
                    val toast = Toast.makeText(this@FundFlowActivity, message, Toast.LENGTH_SHORT)
                    toast.show()
                    if (!isLoadMore) showHideEmptyView(true)//没有自选股的时候才显示空布局 且不加载更多
                }
                // Signals that loading has finished, with a no-more-data flag when isHasNext is
                // false.
                finishLoad(page_no, !isHasNext)
                // Only a failed load-more steps back; a successful one keeps the new page number.
                if (isLoadMore && (it == null || !it.isOk || it.payload == null)) page_no--
            }
            onError {
                it.printStackTrace()
                if (!isLoadMore) showHideEmptyView(true)
                // On a network error the page is stepped back after finishLoad, exactly as in the
                // failed-response branch.
                finishLoad(page_no)
                if (isLoadMore) page_no--
            }
        }
    }

    //分页加载
    private var page_no: Int = 1
    //是否有更多
    var isHasNext = true
    /**
     * Comma-joined codes for the current fund-flow request; an empty value makes
     * requestFundFlowData return without sending anything.
     */
    private var loadCodes = ""

    /**
     * Turns on both manual and automatic load-more for BaseRefreshActivity, whose doRefresh and
     * doLoadMore overrides follow.
     */
    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.loadMoreEnable = true
        config.autoLoadMoreEnable = true
        config.scrollContentWhenLoaded = true
        config.disableContentWhenRefresh = true
        return config
    }

    override fun doRefresh() {
        getStockData(false)
    }

    override fun doLoadMore() {
        // Once a page has come back empty, no further request is made and the loader is told there
        // is no more data.
        if (isHasNext) {
            getStockData(true)
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }

    internal fun requestDzhUserStock() {
        if (page_no == 1) requestFundFlowData()
    }

    private fun requestFundFlowData() {
        // With no codes there is nothing to subscribe to, and the previous request is left as it
        // is.
        if ("" == loadCodes) return
        // The previous request under the same qid is cancelled first, and the new one is sent
        // under that qid so that onEvent keeps matching its replies.
        DzhConsts.dzh_cancel2(qidHelper.getQid("fund_flow"))
        DzhConsts.dzh_custom_zijin(loadCodes, qidHelper.getQid("fund_flow"))
    }

    interface OnContentScrollListener {
        fun onScroll(offestX: Int)
    }


    /**
     * Joins each stock's code with commas and strips the trailing comma. Example: codes SH000001
     * and SZ399001 give "SH000001,SZ399001," and then "SH000001,SZ399001". For an empty list
     * lastIndexOf returns -1, substring throws, and "" is returned.
     */
    internal fun formatUserCodes(themes: List<Stock>): String {
        var tempCodes = ""
        for (i in 0..themes.size - 1) {
            tempCodes += themes[i].geteCode() + ","
        }
        try {
            tempCodes = tempCodes.substring(0, tempCodes.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return tempCodes
    }

    /**
     * Appends one row per stock, with values taken from the Stock record, and refreshes the whole
     * list once at the end instead of once per row.
     */
    internal fun fitFundContentData(items: ArrayList<Stock>) {

        items.forEach {
            val leftTitleBean = FundTitleBean(it.zhongWenJianCheng, it.geteCode())
            val rightContentDatas = getRightContentDatasLocal(it)
            val fundFlowEntity = FundFlowEntity(leftTitleBean, rightContentDatas)
            fundContentAdapter.data.add(fundFlowEntity)
        }
        fundContentAdapter.notifyDataSetChanged()
    }

    /**
     * iv_empty doubles as a button: bindListener makes it open search when logged in, or login
     * otherwise.
     */
    fun showHideEmptyView(isShow: Boolean) {//显示空视图
        val emptyView = findViewById<ImageView>(R.id.iv_empty)
        emptyView.setVisible(isShow)
    }

    /**
     * Scratch list that holds the visible rows when scrolling stops; it is cleared before each
     * use.
     */
    private var loadStocks: MutableList<FundFlowEntity> = arrayListOf<FundFlowEntity>()
    private fun getQuoteIndexData() {
        // Fetches the two indexes once through CusApi and then starts the live index stream. The
        // success path starts the stream after filling the header, and the error path starts it as
        // well, so the header keeps updating whichever way the fetch ends.
        CusApi.getInstance(App.getInstance()).stkdata2(this, null, StockUtil.formatCodes(quoteCode),
                {
                    for (item in it) {
                        if (item != null && item.obj != null) {
                            // Each update to the header is posted to the UI thread through
                            // uiThread.
                            if (item.obj == quoteCode[0]) uiThread({
                                setIndexData(true, item)
                            })
                            else if (item.obj == quoteCode[1]) uiThread({//深成指
                                setIndexData(false, item)
                            })
                        }
                    }
                    doDzhQuoteIndex()
                },
                {  //出错的时候调用大智慧的接口 直接拿qid 不重新生成qid

                    doDzhQuoteIndex()
                })
    }

    internal fun doDzhQuoteIndex() {
        // Cancels and re-sends under the "fund_quote" qid; passing through that qid is how onEvent
        // tells index replies apart from fund-flow replies.
        DzhConsts.dzh_cancel2(qidHelper.getQid("fund_quote"))
        DzhConsts.dzh_stkdata2(StockUtil.formatCodes(quoteCode), 0, 1, qidHelper.getQid("fund_quote"))
    }

    private fun getContentDataFormNet() {
        requestFundFlowData()
    }

    private fun cancelData() {
        // Stops both live streams while the screen is not visible; onResume restarts them.
        DzhConsts.dzh_cancel2(qidHelper.getQid("fund_quote"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("fund_flow"))
    }

    private fun initTabData() {
        fundTabAdapter = FundTabAdapter()
        val rv = findViewById<RecyclerView>(R.id.rv_tab_right)
        // The tab row scrolls horizontally, and the tab scroll view is kept in step with the rows
        // by bindListener and tabBindContentScroll.
        rv.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        rv.adapter = fundTabAdapter
        fundTabAdapter.data.clear()
        fundTabAdapter.data.addAll(tabTitles)
        fundTabAdapter.notifyDataSetChanged()

    }

    /**
     * 传递给所有的itemRV 横向滑动的偏移量
     */
    inner class FundContentAdapter : BaseQuickAdapter<FundFlowEntity, BaseViewHolder>(R.layout.item_fund_content) {
        /**
         * Every holder that has been bound once, with no duplicates, so that a horizontal scroll
         * can be copied to every row. Recycled holders are reused, so the list grows only with the
         * number of holders created.
         */
        val mViewHolderList = ArrayList<BaseViewHolder>()
        override fun convert(helper: BaseViewHolder, item: FundFlowEntity) {
            val leftTitleBean = item.leftTitleBean
            val rightContentDatas = item.rightContentDatas
            val name = leftTitleBean.name
            if (name != null) helper.setText(R.id.tv_stockname, name)
            val code = leftTitleBean.code
            if (code != null) {
                // The two-character prefix is dropped before display; for example "SH000001" is
                // shown as "000001". A code shorter than 2 characters would make substring throw.
                val code = code.substring(2)
                helper.setText(R.id.tv_stockcode, code)
            }
            val rvRightContent = helper.getView<RecyclerView>(R.id.rv_content_right)
            // A new inner adapter is created on each bind and filled with this row's five cells.
            val rightScrollAdapter = RightScrollAdapter()
            if (rvRightContent != null) {
                rvRightContent.layoutManager = LinearLayoutManager(this@FundFlowActivity, OrientationHelper.HORIZONTAL, false)
                rvRightContent.adapter = rightScrollAdapter
            }
            rightScrollAdapter.data.clear()
            rightScrollAdapter.data.addAll(rightContentDatas)
            rightScrollAdapter.notifyDataSetChanged()
            if (!mViewHolderList.contains(helper)) mViewHolderList.add(helper)

            //所有的item和pare横向滑动一致
            val horizontalScrollView = helper.getView<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
            // When this row scrolls, every other registered row moves to the same x, the tab row
            // follows through onContentScrollListener, and the offset is stored for rows laid out
            // later.
            horizontalScrollView.setOnCustomScrollChangeListener(object : CustomHorizontalScrollView.OnCustomScrollChangeListener {
                override fun onCustomScrollChange(view: CustomHorizontalScrollView?, i: Int, i1: Int, i2: Int, i3: Int) {
                    mViewHolderList.forEach {
                        if (it != helper) it.getView<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(i, 0)
                    }
                    if (onContentScrollListener != null)
                        onContentScrollListener!!.onScroll(i)
                    offestX = i
                }
            })
            // Runs once per layout pass and then removes itself. The associatedObject flag means a
            // holder is aligned to the stored offset only on its first layout, and later rebinds
            // rely on tabBindContentScroll.
            horizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    horizontalScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (helper.associatedObject != null && helper.associatedObject as Boolean) return
                    helper.getView<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(offestX, 0)
                    helper.associatedObject = true
                }
            })

            rightScrollAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // Briefly highlights the whole row for 250 ms, even though the tap landed on
                    // an inner cell.
                    helper.itemView?.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.b_press))
                    Handler().postDelayed({
                        helper.itemView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorBackgroundNormal))
                    }, 250)
                    // Same one-shot gate as the outer row click, reopened by onStockDetailStatus.
                    if (isCanEnterStockDetail) {
                        isCanEnterStockDetail = false
                        StockActivity.start(this@FundFlowActivity, leftTitleBean.name, leftTitleBean.code)
                    }
                }
            })
        }

        /**
         * Last horizontal offset of any row; tabBindContentScroll falls back to it when asked for
         * offset 0.
         */
        var offestX = 0
        /**
         * Set by bindListener so that row scrolling also moves the tab row.
         */
        var onContentScrollListener: OnContentScrollListener? = null
    }


    /**
     * 获取右侧的Data数据
     */
    private fun getRightContentDatas(data: cn.cyvoza.stockalert.webservice.dzh_modle.StkData.Data.RepDataStkData): MutableCollection<FundContentBean> {
        // Builds the five cells from a live reply in tab order: price, change, net inflow, speed
        // and volume ratio. For a halted stock (shiFouTingPai == 1) the change shows "--". A null
        // or empty net inflow shows "--" with colour -2. Otherwise it is rounded to a whole number
        // before formatting; for example "12345.6" becomes 12346.0.
        val rightContentDatas = ArrayList<FundContentBean>()
        rightContentDatas.clear()
        val zuiXinJia = FundContentBean(String.format("%.2f", data.zuiXinJia), StockUtil.getFundPriceColorStatus(data.zhangFu))
        // Locale.CHINA fixes the decimal point; for example 1.234 is shown as "1.23%".
        val zhangDieFuStr = if (data.shiFouTingPai == 1) "--" else String.format(Locale.CHINA, "%.2f%%", data.zhangFu)
        val zhangFu = FundContentBean(zhangDieFuStr, StockUtil.getFundZhangfuColorStatus(data.zhangFu, data.shiFouTingPai))

        val ziJinJingLiuRuStr = if (null == data.ziJinJingLiuRu || "" == data.ziJinJingLiuRu) "--" else FormatUtils.getYuanFormat(Math.round(data.ziJinJingLiuRu!!.toDouble()).toDouble())
        val colorStatus = if (null == data.ziJinJingLiuRu || "" == data.ziJinJingLiuRu) -2 else StockUtil.getFundZijinColor(data.ziJinJingLiuRu!!.toDouble())
        val ziJinJingLiuRu = FundContentBean(ziJinJingLiuRuStr, colorStatus)
        val zhangSu = FundContentBean(String.format(Locale.CHINA, "%.2f%%", data.fenZhongZhangFu5), StockUtil.getFundSpeedColor(data.fenZhongZhangFu5))
        // Colour -2 draws the volume ratio in the neutral colour, which is not tied to rise or
        // fall.
        val liangBi = FundContentBean(String.format("%.2f", data.liangBi), -2)
        rightContentDatas.add(zuiXinJia)
        rightContentDatas.add(zhangFu)
        rightContentDatas.add(ziJinJingLiuRu)
        rightContentDatas.add(zhangSu)
        rightContentDatas.add(liangBi)
        return rightContentDatas
    }

    /**
     * 获取右侧的Data数据
     */
    private fun getRightContentDatasLocal(data: Stock): ArrayList<FundContentBean> {
        // Same five cells in the same order, built from the Stock records of the list request; the
        // only difference from the live version is that the volume ratio is shown through toString
        // instead of "%.2f".
        val rightContentDatas = ArrayList<FundContentBean>()
        rightContentDatas.clear()
        val zuiXinJia = FundContentBean(String.format("%.2f", data.zuiXinJia), StockUtil.getFundPriceColorStatus(data.zhangFu))
        val zhangDieFuStr = if (data.shiFouTingPai == 1) "--" else String.format(Locale.CHINA, "%.2f%%", data.zhangFu)
        val zhangFu = FundContentBean(zhangDieFuStr, StockUtil.getFundZhangfuColorStatus(data.zhangFu, data.shiFouTingPai))

        val ziJinJingLiuRuStr = if (null == data.ziJinJingLiuRu || "" == data.ziJinJingLiuRu) "--" else FormatUtils.getYuanFormat(Math.round(data.ziJinJingLiuRu!!.toDouble()).toDouble())
        val colorStatus = if (null == data.ziJinJingLiuRu || "" == data.ziJinJingLiuRu) -2 else StockUtil.getFundZijinColor(data.ziJinJingLiuRu!!.toDouble())
        val ziJinJingLiuRu = FundContentBean(ziJinJingLiuRuStr, colorStatus)
        val zhangSu = FundContentBean(String.format(Locale.CHINA, "%.2f%%", data.fenZhongZhangFu5), StockUtil.getFundSpeedColor(data.fenZhongZhangFu5))
        val liangBi = FundContentBean(data.liangBi.toString(), -2)
        rightContentDatas.add(zuiXinJia)
        rightContentDatas.add(zhangFu)
        rightContentDatas.add(ziJinJingLiuRu)
        rightContentDatas.add(zhangSu)
        rightContentDatas.add(liangBi)
        return rightContentDatas
    }


    /**
     * 处理回来的指数数据
     */
    internal fun setIndexData(isSH: Boolean, data: StkData.Data.RepDataStkData?) {
        // data must not be null; both callers check item for null before calling.
        if (isSH) {//沪指
            val tv_huIndex = findViewById<TextView>(R.id.tv_huIndex)
            StockUtil.setFundIndex(tv_huIndex, data!!.zuiXinJia, data!!.zhangFu)
        } else {//深成指
            val tv_sIndex = findViewById<TextView>(R.id.tv_sIndex)
            StockUtil.setFundIndex(tv_sIndex, data!!.zuiXinJia, data!!.zhangFu)
        }
    }


    /**
     * 顶部的Adapter
     */
    inner class FundTabAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_fund_flow) {
        /**
         * Each tab is a quarter of the screen wide. For example, on a 1080 px screen each tab is
         * 270 px, so five tabs span 1350 px and the row has to scroll.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            if (item != null) helper.setText(R.id.tv_content, item)
            val layoutParams = helper.itemView.layoutParams
            layoutParams.width = DisplayUtils.getScreenWidth(this@FundFlowActivity) / 4//每个item宽度为屏幕宽度的1/4
            helper.itemView.layoutParams = layoutParams
        }
    }


    /**
     * contentItem里面 横向的RV的Adapter
     */
    inner class RightScrollAdapter : BaseQuickAdapter<FundContentBean, BaseViewHolder>(R.layout.item_content_scroll) {
        /**
         * Maps colorType to a text colour: -1 stockDown, 1 colorPrimaryRed, 0 gray and -2
         * b_333333. Any other value leaves the colour as it was.
         */
        override fun convert(helper: BaseViewHolder, item: FundContentBean) {
            helper.setText(R.id.tv_content, item.content)
            when (item.colorType) {
                 -1 -> helper.setTextColor(R.id.tv_content, SkinCompatResources.getInstance().getColor(R.color.stockDown))

                1 -> helper.setTextColor(R.id.tv_content, SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))

                 0 -> helper.setTextColor(R.id.tv_content, SkinCompatResources.getInstance().getColor(R.color.textColorGray))

                -2->helper.setTextColor(R.id.tv_content, SkinCompatResources.getInstance().getColor(R.color.b_333333))//黑色
            }
            val layoutParams = helper.itemView.layoutParams//横向的itemView与顶部的item一样 宽度都是屏幕宽度的1/4
            // Uses the same quarter-width as the tabs so that each cell sits exactly under its tab
            // title.
            layoutParams.width = DisplayUtils.getScreenWidth(this@FundFlowActivity) / 4//每个item宽度为屏幕宽度的1/4
            helper.itemView.layoutParams = layoutParams
        }
    }

    private fun bindListener() {
        // Row scrolls move the tab row; this is the hook the content adapter calls.
        fundContentAdapter.onContentScrollListener = object : OnContentScrollListener {
            override fun onScroll(offestX: Int) {
                val hor_tab_scrollview = findViewById<CustomHorizontalScrollView>(R.id.hor_tab_scrollview)
                hor_tab_scrollview.scrollTo(offestX, 0)
            }
        }

        //主层级的RV滚动的时候 tab跟着滚动
        findViewById<RecyclerView>(R.id.recycler_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Passing 0 makes tabBindContentScroll use the stored row offset, so rows that
                // come into view during a vertical scroll line up with the others.
                tabBindContentScroll(0)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val rv = findViewById<RecyclerView>(R.id.recycler_content)
                val layoutManager = rv.layoutManager as LinearLayoutManager
                var firstItemPostion = layoutManager.findFirstVisibleItemPosition()
                var lastItemPosition = layoutManager.findLastVisibleItemPosition()
                //滚动结束的时候添加到队列中去
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With no rows there is nothing to request, and the clamping below would
                    // produce an invalid range.
                    if (fundContentAdapter.data.size <= 0) return
                    if (firstItemPostion < 0) firstItemPostion = 0
                    if (lastItemPosition > fundContentAdapter.data.size - 1) lastItemPosition = fundContentAdapter.data.size - 1
                    loadStocks.clear()
                    for (i in firstItemPostion..lastItemPosition) {
                        loadStocks.add(fundContentAdapter.data[i])
                    }
                    loadCodes = formatFundCodes(loadStocks)
                    requestFundFlowData()
                }
            }
        })

        // Scrolling the tab row drives every row to the same x through tabBindContentScroll.
        findViewById<CustomHorizontalScrollView>(R.id.hor_tab_scrollview).setOnCustomScrollChangeListener(object : CustomHorizontalScrollView.OnCustomScrollChangeListener {
            override fun onCustomScrollChange(view: CustomHorizontalScrollView?, i: Int, i1: Int, i2: Int, i3: Int) {
                tabBindContentScroll(i)
            }
        })

        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_search).clickWithTrigger {
            SearchActivity.startposition(this@FundFlowActivity, 1)
        }

        // The outer row click shares the isCanEnterStockDetail gate with the inner cell click, so
        // only one detail screen opens until StockDetailStatus arrives.
        fundContentAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val entity = fundContentAdapter.data[position]
                if (entity != null) {
                    view?.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.b_press))
                    Handler().postDelayed({
                        view.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorBackgroundNormal))
                    }, 250)
                    if (isCanEnterStockDetail) {
                        isCanEnterStockDetail = false
                        StockActivity.start(this@FundFlowActivity, entity.leftTitleBean.name, entity.leftTitleBean.code)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_empty).clickWithTrigger {
            if (Store.getStore().checkLogin(this)) SearchActivity.start(this, 0)
            else NewLoginActivity.start(this)
        }
    }

    /**
     * Same comma joining as formatUserCodes, but it reads codes from the rows instead of Stock
     * records; an empty list returns "" through the caught substring exception.
     */
    private fun formatFundCodes(loadStocks: MutableList<FundFlowEntity>): String {
        var tempCodes = ""
        for (i in 0..loadStocks.size - 1)
            tempCodes += loadStocks[i].leftTitleBean.code + ","
        try {
            tempCodes = tempCodes.substring(0, tempCodes.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return tempCodes
    }

    /**
     * 顶部tab滚动的时候所有的子item跟着滚动
     */
    private fun tabBindContentScroll(offestX: Int) {
        // An offset of 0 is taken to mean "use the last row offset" instead of scrolling to 0,
        // which lets the vertical-scroll listener realign rows without knowing the current offset.
        var resoultOffsset: Int = offestX
        if (offestX == 0) {
            resoultOffsset = fundContentAdapter.offestX
        }
        for (viewHolder in fundContentAdapter.mViewHolderList) {
            viewHolder.getView<CustomHorizontalScrollView>(R.id.hor_item_scrollview).scrollTo(resoultOffsset, 0)
        }
    }

    /**
     * Runs on a background thread, so every view change inside is posted with uiThread. CONNECTED2
     * re-sends both requests, and MESSAGE2 routes each reply by Qid.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            DzhClient.CONNECTED2 -> {
                getContentDataFormNet()
                doDzhQuoteIndex()
            }
            DzhClient.MESSAGE2 -> {
                try {
                    val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    // Replies with a non-zero Err are dropped before any further parsing.
                    if (resp.Err != 0) return

                    if (resp.Qid == qidHelper.getQid("fund_quote")) {
                        // Accepts at most one index reply every 2 seconds and drops the rest.
                        if (System.currentTimeMillis() - start2 < 2 * 1000) return
                        start2 = System.currentTimeMillis()

                        var data = JsonBinder.fromJson(event.data, StkData::class.java)
                        if (data != null && data.getData() != null) {

                            if (data.data.repDataStkData != null && data.data.repDataStkData.size > 0) {
                                for (item in data.data.repDataStkData) {
                                    if (item != null && item.obj != null) {
                                        if (item.obj == quoteCode[0]) uiThread({
                                            setIndexData(true, item)
                                        })
                                        else if (item.obj == quoteCode[1]) uiThread({
                                            setIndexData(false, item)//深成指
                                        })
                                    }
                                }

                            }
                        }
                    } else if (resp.Qid.contains(qidHelper.getQid("fund_flow"))) {

                        if (System.currentTimeMillis() - start1 < 2 * 1000) return
                        start1 = System.currentTimeMillis()
                        var data = JsonBinder.fromJson(event.data, cn.cyvoza.stockalert.webservice.dzh_modle.StkData::class.java)
                        if (data != null && data.data != null) {

                            if (data.data.repDataStkData != null && data.data.repDataStkData.size > 0) {
                                val items = data.data.repDataStkData
                                uiThread({
                                // Each reply item updates every row whose code equals item.obj, in
                                // place: the name and the five cells are replaced, and the list is
                                // refreshed once after all items.
                                for (item in items) {
                                    for (data in fundContentAdapter.data) {
                                        if (item.obj == data.leftTitleBean.code) {
                                            data.leftTitleBean.name = item.zhongWenJianCheng
                                            data.rightContentDatas.clear()
                                            data.rightContentDatas.addAll(getRightContentDatas(item))
                                        }
                                    }
                                }
                                    fundContentAdapter.notifyDataSetChanged()
                                })
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Reloads page 1 whenever the watchlist reports a change, which also rebuilds loadCodes and
     * the fund-flow request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userStockChangeNotify(userStockChange: UserStockChange) {
        if (userStockChange.ischange) getStockData(false)
    }

}
