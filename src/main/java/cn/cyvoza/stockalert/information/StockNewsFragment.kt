/*
 * Shows a paged list of stock news and keeps the price change of the stocks tied to each item up
 * to date. A refresh or load-more fetches a page through SoguApi into the adapter's list. The
 * stock codes of that page are joined into one comma list. That list is used first for a one-off
 * quote request through CusApi and then for a push subscription under the "StockNews" qid. Pushed
 * WsEvent messages arrive on a background thread through the event bus, patch the matching stocks
 * in place and trigger a redraw on the UI thread. The bus is registered in initData and
 * unregistered, with the subscription cancelled, in onDestroy.
 */
package cn.cyvoza.stockalert.information

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.WebShareActivity
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.ShareInfo
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.information.bean.StockNews
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.quote.NewUserStockFragment
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockNewsFragment : BaseRefreshFragment() {

    /**
     * Time in milliseconds of the last push message that was handled; starting at 0 lets the first
     * message through the one-second throttle in onEvent.
     */
    private var start: Long = 0
    private var stockNewsAdapter: StockNewsAdapter? = null
    var qidHelper = QidHelper(NewUserStockFragment.TAG)

    /**
     * Paging cursor. It is reset to 1 on refresh, raised on load-more and lowered again when a
     * load-more brings nothing back.
     */
    private var page = 1
    /**
     * Upper time bound sent with each page request: the current time in seconds on refresh, or the
     * pubAt of the last loaded item on load-more.
     */
    private var timestamp = ""
    /**
     * Written by formatNewsStockCodes as it builds the code list; getUserStockQuote and
     * requestDzhUserStock use their own parameter of the same name instead.
     */
    private var codes = ""

    companion object {
        val TAG = StockNewsFragment::class.java.simpleName
        fun newInstance(): StockNewsFragment {
            return StockNewsFragment()
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_stock_news
    }

    /**
     * Turns on both manual and automatic load-more, which the base fragment routes to doLoadMore.
     */
    override fun initRefreshConfig(): RefreshConfig {
        return RefreshConfig().apply {
            loadMoreEnable = true
            autoLoadMoreEnable = true
            scrollContentWhenLoaded = true
            disableContentWhenRefresh = true
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        stockNewsAdapter = StockNewsAdapter()
        // Registration must stay paired with the unregister in onDestroy, or onEvent keeps
        // receiving pushes after the fragment is gone.
        BusProvider.getInstance().register(this)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        val recyclerContent: RecyclerView = getView()!!.findViewById(R.id.recycler_content)
        recyclerContent.layoutManager = LinearLayoutManager(activity)
        recyclerContent.adapter = stockNewsAdapter
        // Opens the tapped news article in WebShareActivity, with a share URL built from the
        // item's _id on the VIP host.
        stockNewsAdapter?.setOnItemClickListener { _, _, position ->
            val item = stockNewsAdapter?.data?.get(position)
            val share = ShareInfo()
            share.url = Consts.getVIPHost() + "article?infoId=" + item?._id
            share.set_id(item?._id)
            share.title = "新闻"
            share.summary = item?.title
            WebShareActivity.invoke(baseActivity, 1, share)
        }
        // First load, done as a refresh so page starts at 1 and the list is replaced.
        getStockNewsData(false, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the push subscription opened by requestDzhUserStock before unregistering from
        // the bus.
        DzhConsts.dzh_cancel2(qidHelper.getQid("StockNews"))
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Runs off the main thread, so the list is patched here and only the redraw is posted to the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        if (event.state == DzhClient.MESSAGE2) {
            try {
                // Parsed first as a generic DzhResp only to check the error code and qid, so
                // messages for other subscriptions are dropped before the full StkData parse.
                val receiveData = JsonBinder.fromJson(event.data, DzhResp::class.java)
                if (receiveData.Err != 0) return
                if (receiveData.Qid == qidHelper.getQid("StockNews")) {
                    //限制刷新频率,一秒内只处理一次
                    if (System.currentTimeMillis() - start < 1000) {
                        return
                    }
                    start = System.currentTimeMillis()
                    //实时行情返回数据
                    val userStockReturnData = JsonBinder.fromJson(event.data, StkData::class.java).data
                    // A stock can appear under several news items, so every item is scanned and
                    // each match gets the new change and suspension values.
                    for (data in userStockReturnData.repDataStkData) {
                        for (i in stockNewsAdapter!!.data.indices) {
                            for (j in 0 until stockNewsAdapter!!.data[i].scodeV2.size) {
                                if (data.obj == stockNewsAdapter!!.data[i].scodeV2[j].code) {
                                    stockNewsAdapter!!.data[i].scodeV2[j].zhangfu = data.zhangFu
                                    stockNewsAdapter!!.data[i].scodeV2[j].shiFouTingPai = data.shiFouTingPai
                                }
                            }
                        }
                    }
                    uiThread {
                        stockNewsAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                // A malformed message is logged and skipped, so one bad push does not stop later
                // updates.
                e.printStackTrace()
            }
        }
    }

    /**
     * Load-more pages by the last item's publish time plus the page number; refresh starts again
     * from now at page 1.
     */
    fun getStockNewsData(isLoadMore: Boolean, isRefresh: Boolean) {
        when (isLoadMore) {
            true -> {
                page++
                timestamp = stockNewsAdapter?.data?.last()?.pubAt.toString()
            }
            false -> {
                page = 1
                timestamp = (System.currentTimeMillis() / 1000).toString()
            }
        }
        SoguApi.getApiService()
                .getStockNews(timestamp, page, 10)
                .execute {
                    onNext {
                        if (it.isOk) {
                            val stockNewss: List<StockNews>? = it.payload
                            // An empty or missing payload leaves the list as it is.
                            if (stockNewss != null && stockNewss.isNotEmpty()) {
                                when (isLoadMore) {
                                    true -> {
                                        stockNewsAdapter?.data?.addAll(stockNewss)
                                        stockNewsAdapter?.notifyDataSetChanged()
                                    }

                                    false -> {
                                        stockNewsAdapter?.data?.clear()
                                        stockNewsAdapter?.data?.addAll(stockNewss)
                                        stockNewsAdapter?.notifyDataSetChanged()
                                    }
                                }
                                // Only the codes of the page just fetched are requested and
                                // subscribed, not those of earlier pages.
                                getUserStockQuote(formatNewsStockCodes(stockNewss))
                            } else {
                                // Steps the cursor back so the next load-more asks for the same
                                // page again; for example page 3 returning nothing sets page back
                                // to 2.
                                if (isLoadMore && page > 1) {
                                    page--
                                }
                            }
                        }
                    }
                    onError { if (isLoadMore && page > 1) page-- }
                    // Stops both the refresh and the load-more indicator whichever kind of request
                    // this was.
                    onComplete {
                        finishRefresh()
                        finishLoadMore()
                    }
                }
    }

    /**
     * 获取新闻相关股票的行情
     */
    fun getUserStockQuote(codes: String?) {
        // Fills in the change values once for the new codes. Only zhangfu is copied here; the
        // suspension flag is left for the push updates.
        CusApi.getInstance(App.getInstance())
                .stkdata2(null, this, codes!!, { data: ArrayList<com.cyvoza.bean.StkData.Data.RepDataStkData> ->
                    for (data in data) {
                        for (i in stockNewsAdapter!!.data.indices) {
                            for (j in 0 until stockNewsAdapter!!.data[i].scodeV2.size) {
                                if (data.obj == stockNewsAdapter!!.data[i].scodeV2[j].code) {
                                    stockNewsAdapter!!.data[i].scodeV2[j].zhangfu = data.zhangFu

                                }
                            }
                        }
                    }
                    stockNewsAdapter!!.notifyDataSetChanged()
                    // The subscription is opened after the snapshot is applied. The trailing
                    // callback also calls requestDzhUserStock, so the subscription is made on both
                    // paths.
                    requestDzhUserStock(codes)
                }) {
                    requestDzhUserStock(codes)
                }
    }

    /**
     * 新闻关联相关股票代码
     */
    fun formatNewsStockCodes(stockNewss: List<StockNews>): String {
        // Builds the list with a trailing comma and then cuts it at the last comma, so stocks "A"
        // and "B" give "A,B," and then "A,B".
        codes = ""
        stockNewss.indices.forEach { i ->
            stockNewss[i].scodeV2.indices.forEach { j ->
                codes = codes + stockNewss[i].scodeV2[j].code + ","
            }
        }

        // With no codes the string is empty, so lastIndexOf gives -1, substring throws, and the
        // catch returns an empty string.
        return try {
            val index = codes.lastIndexOf(',')
            codes.substring(0, index)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 取消并重新订阅实时行情
     */
    private fun requestDzhUserStock(codes: String) {
        // Cancelling first leaves only one "StockNews" subscription, covering the newest code
        // list.
        DzhConsts.dzh_cancel2(qidHelper.getQid("StockNews"))
        DzhConsts.dzh_stkdata2(codes, 0, 1, qidHelper.getQid("StockNews"))
    }

    override fun doRefresh() {
        getStockNewsData(false, true)
    }

    override fun doLoadMore() {
        getStockNewsData(true, false)
    }

    /**
     * Inner class, so its click handlers can reach the fragment's activity.
     */
    inner class StockNewsAdapter : BaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.item_user_news) {

        override fun convert(helper: BaseViewHolder, item: StockNews?) {
            val format = SimpleDateFormat("MM-dd HH:mm")
            // pubAt is in seconds and is multiplied by 1000 to get the milliseconds
            // SimpleDateFormat expects.
            val pubAt = format.format((item?.pubAt)?.times(1000))
            val dateTime = pubAt ?: ""
            // Passing false to setGone hides tvTime, so the date still shows in tvDate even though
            // tvTime also gets its text.
            helper.setGone(R.id.tvTime, false)
            helper.setText(R.id.tvDate, dateTime)
            helper.setText(R.id.tv_title, item?.title)
            helper.setText(R.id.tv_author, item?.media)
            helper.setText(R.id.tvTime, dateTime)

            val tvQuote1Change = helper.getView<TextView>(R.id.tv_quote1_change)
            val tvQuote2Change = helper.getView<TextView>(R.id.tv_quote2_change)
            val ivQuote1Arrow = helper.getView<ImageView>(R.id.iv_quote1_arrow)
            val ivQuote2Arrow = helper.getView<ImageView>(R.id.iv_quote2)

            // At most the first two related stocks are shown and any others are ignored. Rows are
            // recycled, so every branch sets the visibility of both quote rows so that a reused
            // row does not keep an older item's quotes.
            item?.let { it ->
                it.scodeV2?.let {
                    if (it.isNotEmpty()) {
                        if (it.size >= 2) {
                            val stock1 = it[0]
                            val stock2 = it[1]
                            helper.setVisible(R.id.ll_quote1, true)
                            helper.setVisible(R.id.ll_quote2, true)
                            helper.setText(R.id.tv_quote1_name, stock1.name)
                            // Shows the change with two decimals and a percent sign, so 1.234
                            // becomes "1.23%", before StockUtil styles the text and arrow.
                            tvQuote1Change?.text = String.format("%.2f%%", stock1.zhangfu)
                            helper.setText(R.id.tv_name2, stock2.name)
                            tvQuote2Change?.text = String.format("%.2f%%", stock2.zhangfu)
                            StockUtil.setNewsStockZhangfuText(tvQuote1Change, ivQuote1Arrow, stock1.zhangfu, stock1.shiFouTingPai)
                            StockUtil.setNewsStockZhangfuText(tvQuote2Change, ivQuote2Arrow, stock2.zhangfu, stock2.shiFouTingPai)

                            helper.getView<LinearLayout>(R.id.ll_quote1).clickWithTrigger {
                                StockActivity.start(activity, stock1.name, stock1.code)
                            }
                            helper.getView<LinearLayout>(R.id.ll_quote2).clickWithTrigger {
                                StockActivity.start(activity, stock2.name, stock2.code)
                            }
                        } else {
                            val stock1 = it[0]
                            helper.setText(R.id.tv_quote1_name, stock1.name)
                            tvQuote1Change?.text = String.format("%.2f%%", stock1.zhangfu)
                            helper.setVisible(R.id.ll_quote1, true)
                            helper.setVisible(R.id.ll_quote2, false)
                            StockUtil.setNewsStockZhangfuText(tvQuote1Change, ivQuote1Arrow, stock1.zhangfu, stock1.shiFouTingPai)
                            helper.getView<LinearLayout>(R.id.ll_quote1).clickWithTrigger {
                                StockActivity.start(activity, stock1.name, stock1.code)
                            }
                        }
                    } else {
                        // A news item with an empty stock list hides both quote rows.
                        helper.setVisible(R.id.ll_quote1, false)
                        helper.setVisible(R.id.ll_quote2, false)
                    }
                }
            }
        }


    }

}
