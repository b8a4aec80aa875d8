/*
 * Shows a paged news list for the logged-in user's favourite stocks, with the price change of each
 * news item's related stocks kept up to date. On each resume, getUserStock loads the favourites
 * and formatUserCodes turns them into a code list. getStockNewsData then fetches ten items per
 * page, and formatNewsStockCodes joins the related codes for getUserStockQuote to seed prices
 * once. After that, requestDzhUserStock opens a push subscription that onEvent applies on a
 * background thread. The qid from getQid("OptStockNews") ties subscribing, cancelling in onPause
 * and matching pushes together.
 */
package cn.cyvoza.stockalert.information

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.activity.WebShareActivity
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.ShareInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setVisible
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
import cn.cyvoza.stockalert.webservice.modle.Stock
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OptStockNewsFragment : BaseRefreshFragment() {
    override fun getContainerViewId(): Int {
        return R.layout.fragment_stock_news
    }

    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.setLoadMoreEnable(true)//是否开启上拉加载
        config.setAutoLoadMoreEnable(true)//自动上拉加载更多的开关
        config.setScrollContentWhenLoaded(true);  // 是否在加载完成时滚动列表显示新的内容
        config.setDisableContentWhenRefresh(true) //指示在刷新和加载时禁止操作内容视图
        return config
    }

    companion object {
        val TAG = OptStockNewsFragment::class.java.simpleName!!
        fun newInstance() = OptStockNewsFragment()
    }

    var stockNewsAdapter: OptStockNewsAdapter? = null
    /**
     * The same key "OptStockNews" must be used when subscribing, cancelling and matching
     * responses, or pushes are dropped or subscriptions left open.
     */
    var qidHelper = QidHelper(NewUserStockFragment.TAG)
    /**
     * One-based page number; load-more moves it forward first and steps it back when that page
     * comes back empty or fails.
     */
    var page = 1
    /**
     * Time in milliseconds of the last push that was applied; used by onEvent to drop pushes that
     * arrive within a second of it.
     */
    private var start: Long = 0
    private var codes = ""
    /**
     * Reused list of favourite codes; formatUserCodes refills and returns this very instance, so
     * doRefresh and doLoadMore page over the last loaded favourites.
     */
    private var stockList = arrayListOf<String>()

    override fun initData(savedInstanceState: Bundle?) {
        stockNewsAdapter = OptStockNewsAdapter()
        // Registered here and unregistered in onDestroy, so onEvent receives push messages for the
        // fragment's whole lifetime, even while paused.
        BusProvider.getInstance().register(this)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        stockNewsAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recycler_content))
        requireView().findViewById<RecyclerView>(R.id.recycler_content).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_content).adapter = stockNewsAdapter
        // The empty image sends a logged-in user to search to add stocks, and anyone else to
        // login.
        requireView().findViewById<ImageView>(R.id.iv_empty)?.clickWithTrigger {
            if (Store.getStore().checkLogin(baseActivity)){
                SearchActivity.start(activity, 0)
            }else{
                NewLoginActivity.start(baseActivity)
            }

        }
        requireView().findViewById<ConstraintLayout>(R.id.attention_login_view)?.clickWithTrigger {
            NewLoginActivity.start(baseActivity)
        }
        // The safe-call chain means this handler is attached only if the adapter already has an
        // empty view when initView runs.
        stockNewsAdapter?.emptyView?.findViewById<ImageView>(R.id.iv_empty)?.clickWithTrigger {
            if (Store.getStore().checkLogin(baseActivity)){
                SearchActivity.start(activity, 0)
            }else{
                NewLoginActivity.start(baseActivity)
            }
        }
        // The share URL is the VIP host plus "article?infoId=" and the item's _id; the title is
        // fixed and the news title becomes the summary.
        stockNewsAdapter?.setOnItemClickListener { adapter, view, i ->
            val news = stockNewsAdapter?.data?.get(i)
            val info = ShareInfo()
            info.url = Consts.getVIPHost() + "article?infoId=" + news?._id
            info.set_id(news?._id)
            info.title = "新闻"
            info.summary = news?.title
            WebShareActivity.invoke(baseActivity, 1, info)
        }
    }

    /**
     * Login is checked on every resume, and favourites and news are reloaded each time so changes
     * made elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        if(!Store.getStore().checkLogin(baseActivity)){
            requireView().findViewById<ConstraintLayout>(R.id.attention_login_view)?.visibility =
                    View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.attention_login_view)?.visibility =
                    View.GONE
            getUserStock()
        }

    }

    override fun onPause() {
        super.onPause()
        // Stops the push subscription while hidden; the next onResume rebuilds it through
        // getUserStock and the quote chain.
        DzhConsts.dzh_cancel2(qidHelper.getQid("OptStockNews"))
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }


    /**
     * Runs off the main thread so JSON parsing does not block the UI; the adapter is only notified
     * inside uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            DzhClient.MESSAGE2 -> {
                try {
                    val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    // Error responses and pushes for other qids are ignored.
                    if (resp.Err != 0) {
                        return
                    } else if (resp.Qid == qidHelper.getQid("OptStockNews")) {

                        // Throttle: with start at 5000, a push at 5400 is dropped; one at 6100 is
                        // applied and sets start to 6100.
                        if (System.currentTimeMillis() - start!! < 1000) {
                            return
                        }
                        start = System.currentTimeMillis()
                        val data = JsonBinder.fromJson(event.data, StkData::class.java)
                        // Each pushed quote is matched by code against every related stock of
                        // every news item, so a stock linked to several items is updated in all of
                        // them.
                        for (j in data.data.repDataStkData) {
                            // A missing adapter throws here and is caught below, ending this push.
                            for (i in stockNewsAdapter?.data?.indices ?: throw NullPointerException()) {
                                for (k in stockNewsAdapter!!.data[i].related_stock.indices) {
                                    if (j.obj == stockNewsAdapter!!.data[i].related_stock[k].code) {
                                        stockNewsAdapter!!.data[i].related_stock[k].zhangfu = j.zhangFu
                                        stockNewsAdapter!!.data[i].related_stock[k].shiFouTingPai = j.shiFouTingPai
                                    }
                                }
                            }
                        }
                        uiThread {
                            stockNewsAdapter!!.notifyDataSetChanged()
                        }
                    }


                } catch (error: Exception) {
                    error.printStackTrace()
                }


            }
        }
    }

    /**
     * With page at 3, load-more requests page 4, and an empty or failed result puts it back to 3;
     * any non-load-more call restarts at page 1.
     */
    fun getStockNewsData(arrayList: ArrayList<String>, isLoadMore: Boolean, isRefresh: Boolean) {
        page = if (isLoadMore) {
            page++
            page
        } else {
            1
        }
        execute(SoguApi.getApiService().getOptionalStockNews(arrayList, page, 10)) {
            onNext {
                if (it.isOk) {
                    val data = it.payload
                    // A non-empty page either replaces the list or is appended to it, and then
                    // only this page's related codes are sent for quotes.
                    if (data != null && data.isNotEmpty()) {
                        hideEmpty()
                        if (isLoadMore) {
                            stockNewsAdapter?.data?.addAll(data)
                            stockNewsAdapter?.notifyDataSetChanged()
                        } else {
                            stockNewsAdapter?.data?.clear()
                            stockNewsAdapter?.data?.addAll(data)
                            stockNewsAdapter?.notifyDataSetChanged()
                        }
                        // requestDzhUserStock cancels before subscribing, so after this runs the
                        // push subscription covers only the stocks of the page just loaded.
                        getUserStockQuote(formatNewsStockCodes(data))
                    } else {
                        // An empty first page shows the stock_empty layout; an empty later page
                        // only rolls the page number back.
                        if (!isLoadMore) {
                            stockNewsAdapter?.setEmptyView(R.layout.stock_empty)
                        } else if (page > 1) {
                            page--
                        }
                    }
                }
                // Both spinners are stopped after every response, including ones that are not ok.
                finishRefresh()
                finishLoadMore()
            }
            onError {
                if (isLoadMore) {
                    if (page > 1) {
                        page--
                    }
                }
                finishRefresh()
                finishLoadMore()
            }
        }
    }

    private fun getUserStock() {
        // The host activity must be an RxAppCompatActivity, or this cast throws.
        SoguApi.getInstance().userStock(baseActivity as RxAppCompatActivity, this as RxFragment, NewLoginActivity::class.java).subscribe({
            if (it.isOk && it.payload != null) {
                val stocks = it.payload!!.favorStock
                // No favourites, or a response that is not ok, shows the empty image instead of
                // requesting news.
                if (stocks != null && stocks.size > 0) {
                    val list = formatUserCodes(stocks)//自选code list

                    // Favourites always load the first page and replace whatever the list held.
                    getStockNewsData(list, false, true)
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }, {
            it.printStackTrace()
            finishRefresh()
            finishLoadMore()
        })
    }

    /**
     * A one-shot quote fetch fills in zhangfu, but not shiFouTingPai, before any push arrives; the
     * subscription starts whether this fetch succeeds or fails.
     */
    fun getUserStockQuote(codes: String) {
        CusApi.getInstance(App.getInstance()).stkdata2(null, this as RxFragment,
                codes,
                { list ->
                    for (newsQuote in list) {
                        for (element in stockNewsAdapter!!.data.indices) {
                            for (element1 in stockNewsAdapter!!.data[element].related_stock.indices) {
                                if (newsQuote.obj == stockNewsAdapter!!.data[element].related_stock[element1].code) {
                                    stockNewsAdapter!!.data[element].related_stock[element1].zhangfu = newsQuote.zhangFu
                                }
                            }
                        }
                    }
                    stockNewsAdapter!!.notifyDataSetChanged()
                    requestDzhUserStock(codes)
                },
                {
                    requestDzhUserStock(codes)
                })
    }

    //拼接相关新闻查询code
    fun formatNewsStockCodes(stockNewss: List<StockNews>): String {
        // Example: related stocks [A, B] and [C] build "A,B,C,", and trimming at the last comma
        // gives "A,B,C"; duplicates are kept. With no related stocks, lastIndexOf gives -1,
        // substring throws, and "" is returned.
        codes = ""
        for (i in stockNewss.indices) {
            for (j in stockNewss[i].related_stock.indices) {
                codes += stockNewss[i].related_stock[j].code + ","
            }

        }
        try {
            val num = codes.lastIndexOf(',');
            return codes.substring(0, num)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }


    //拼接自选查询code
    private fun formatUserCodes(themes: List<Stock>): ArrayList<String> {
        // Clearing the shared field first means the result holds only the current favourites, in
        // the server's order.
        stockList.clear()
        for (i in themes.indices) {
            stockList.add(themes[i].geteCode())
        }
        return stockList
    }

    private fun requestDzhUserStock(codes: String) {
        // Cancelling first keeps at most one subscription per qid.
        DzhConsts.dzh_cancel2(qidHelper.getQid("OptStockNews"))
        DzhConsts.dzh_stkdata2(codes, 0, 1, qidHelper.getQid("OptStockNews"))
    }

    private fun showEmpty() {
        val tvEmpty = (requireView().findViewById<ImageView>(R.id.iv_empty)
                as View)
        tvEmpty.setVisible(true)
    }

    fun hideEmpty() {
        val tvEmpty = (requireView().findViewById<ImageView>(R.id.iv_empty)
                as View)
        tvEmpty.setVisible(false)
    }

    /**
     * Inner class so row clicks can use the fragment's activity to open StockActivity.
     */
    inner class OptStockNewsAdapter : BaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.item_user_news) {
        override fun convert(helper: BaseViewHolder?, item: StockNews?) {
            // pubAt is in seconds and is multiplied by 1000 for the formatter; both time views
            // show the same "MM-dd HH:mm" text.
            val date = SimpleDateFormat("MM-dd HH:mm").format(item?.pubAt?.times(1000))
            helper?.setGone(R.id.rl_title, false)
            helper?.setText(R.id.tv_time, date)
            helper?.setText(R.id.tv_time2, date)
            helper?.setText(R.id.tv_title, item?.title)
            helper?.setText(R.id.tv_author, item?.media)

            val tvRise1 = helper?.getView<TextView>(R.id.tv_rise1)
            val tvRise2 = helper?.getView<TextView>(R.id.tv_rise2)
            val tvFall1 = helper?.getView<ImageView>(R.id.tv_fall1)
            val tvFall2 = helper?.getView<ImageView>(R.id.iv_quote2)
            item?.related_stock?.let {
                if (it.isNotEmpty()) {
                    // With two or more related stocks, only the first two are shown.
                    if (it.size >= 2) {
                        val stock1 = it[0]
                        val stock2 = it[1]
                        helper?.setVisible(R.id.ll_quote1, true)
                        helper?.setVisible(R.id.ll_quote2, true)
                        helper?.setText(R.id.tv_name1, stock1.name)
                        // zhangfu 1.234 is written as "1.23%"; StockUtil then receives the same
                        // views with zhangfu and the suspension flag.
                        tvRise1?.setText(String.format("%.2f%%", stock1.zhangfu))
                        helper?.setText(R.id.tv_name2, stock2.name)
                        tvRise2?.setText(String.format("%.2f%%", stock2.zhangfu))
                        StockUtil.setNewsStockZhangfuText(tvRise1, tvFall1, stock1.zhangfu, stock1.shiFouTingPai)
                        StockUtil.setNewsStockZhangfuText(tvRise2, tvFall2, stock2.zhangfu, stock2.shiFouTingPai)


                        // Listeners are set again on every bind because rows are recycled and must
                        // open the stock now shown.
                        helper?.getView<View>(R.id.ll_quote1)?.clickWithTrigger {
                            StockActivity.start(activity, stock1.name, stock1.code)
                        }
                        helper?.getView<View>(R.id.ll_quote2)?.clickWithTrigger {
                            StockActivity.start(activity, stock2.name, stock2.code)
                        }
                    } else {
                        //只有一个关联股
                        val stock1 = it[0]
                        helper?.setText(R.id.tv_name1, stock1.name)
                        tvRise1?.setText(String.format("%.2f%%", stock1.zhangfu))
                        helper?.setVisible(R.id.ll_quote1, true)
                        // The second slot is hidden so a recycled two-stock row does not keep
                        // stale values.
                        helper?.setVisible(R.id.ll_quote2, false)
                        StockUtil.setNewsStockZhangfuText(tvRise1, tvFall1, stock1.zhangfu, stock1.shiFouTingPai)
                        helper?.getView<View>(R.id.ll_quote1)?.clickWithTrigger {
                            StockActivity.start(activity, stock1.name, stock1.code)
                        }
                    }
                } else {
                    // An empty list hides both slots; a null list skips this block, leaving the
                    // slots as the previous binding set them.
                    helper?.setVisible(R.id.ll_quote1, false)
                    helper?.setVisible(R.id.ll_quote2, false)
                }
            }
        }

    }

    override fun doRefresh() {
        // Reloads page 1 from the favourites cached in stockList, without asking the server for
        // the favourites again.
        getStockNewsData(stockList, false, true)
    }

    override fun doLoadMore() {
        // Requests the next page for the same cached favourites; getStockNewsData handles
        // advancing and rolling back the page.
        getStockNewsData(stockList, true, false)
    }


}
