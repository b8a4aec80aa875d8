/*
 * Shows a paged stock ranking from the effect service, lets the user re-sort the loaded rows
 * locally by effect, price or change, and merges live quotes into those rows. initView calls
 * loadEffect(false) for page 1. That fills the adapter, builds the comma-joined loadCodes and
 * calls requestStockQuote, which subscribes under the "effectZijin" qid. When scrolling comes to
 * rest, loadCodes is rebuilt from the visible rows and the request is sent again. Matching
 * MESSAGE2 events write quote fields into the adapter's beans. onPause cancels the subscription
 * and onResume renews it; bus registration spans onCreateView to onDestroyView.
 */
package cn.cyvoza.stockalert.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.adapter.MediaHotRankAdapter
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.EffectRankBean
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.google.gson.JsonSyntaxException

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.fragment_effect_rank_single.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * effect界面
 */
class NewEffectRankSingleFragment : BaseRefreshFragment() {


    /**
     * Turns on load-more, including automatic load-more, for the base refresh layout; doRefresh
     * and doLoadMore below are its callbacks.
     */
    override fun initRefreshConfig(): RefreshConfig? {
        return RefreshConfig().apply {
            loadMoreEnable = true
            autoLoadMoreEnable = true
            scrollContentWhenLoaded = true
            disableContentWhenRefresh = true
        }
    }

    /**
     * Each sort flag is 1 or 2; 1 means the next tap sorts ascending and the column shows the desc
     * icon, and 2 means the next tap sorts descending.
     */
    private var flagEffect = 1
    private var flagChg = 1
    private var flagPrice = 1
    /**
     * Set in onPause so that onResume renews the quote subscription only after a real pause and
     * not on first display, when loadEffect sends the first request.
     */
    private var isPause = false
    /**
     * Hands out the qid for the "effectZijin" key; requests, cancels and incoming MESSAGE2
     * filtering all use the same key, so they refer to one subscription.
     */
    var qidHelper = QidHelper(TAG)
    /**
     * Scratch list of the rows visible after a scroll, rebuilt each time scrolling comes to rest.
     */
    private var loadStocks: MutableList<EffectRankBean> = ArrayList()
    /**
     * Comma-joined codes sent with the quote request; while it is empty, requestStockQuote does
     * nothing.
     */
    private var loadCodes = ""
    private var isHasNext = true
    private var page = 1
    /**
     * Copy of flagEffect taken at each refresh, so later load-more pages use the same parameter
     * even if the user has toggled the effect sort since.
     */
    private var loadedFlagEffect = 1


    companion object {
        val TAG = NewEffectRankSingleFragment::class.java.simpleName
        fun newInstance(): NewEffectRankSingleFragment {
            return NewEffectRankSingleFragment()
        }
    }

    /**
     * Sends the quote request again only when returning from onPause, which had cancelled it.
     */
    override fun onResume() {
        super.onResume()
        if (isPause) {
            requestStockQuote()
            isPause = false
        }

    }

    override fun onPause() {
        super.onPause()
        cancelData()
        isPause = true
    }

    /**
     * Registers on the bus here and unregisters in onDestroyView, so events arrive only while the
     * view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getContainerViewId() = R.layout.fragment_effect_rank_single

    /**
     * mediaAdapter must be assigned before bindListener, which reads it.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mediaAdapter = MediaHotRankAdapter()
        lv_content.layoutManager = LinearLayoutManager(activity)
        lv_content.adapter = mediaAdapter
        loadEffect(false)
        bindListener()

    }

    lateinit var mediaAdapter: MediaHotRankAdapter
    private fun bindListener() {

        // Matches the initial flags: effect shows the desc icon and the other two columns show
        // neutral icons.
        iv_effect.setImageResource(R.drawable.desc)
        iv_price.setImageResource(R.drawable.sort)
        iv_chg.setImageResource(R.drawable.sort)
        ll_effect.setOnClickListener {
            sortByEffect()
        }
        ll_price.setOnClickListener {
            sortByPrice()
        }
        ll_chg.setOnClickListener {
            sortByChg()
        }

        // Passes the clicked row's name and full code to the stock detail screen.
        mediaAdapter.setOnItemClickListener { _, _, i ->
            StockActivity.start(this@NewEffectRankSingleFragment.context, mediaAdapter.getItem(i)!!.eCodeName, mediaAdapter.data[i].eCodeAll)
        }

        lv_content?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //使用LinearLayoutManager 可获取当前页面的第一条和最后一条数据的位置
                val manager = lv_content.layoutManager as LinearLayoutManager
                var firstPos = manager.findFirstVisibleItemPosition()
                var lastPos = manager.findLastVisibleItemPosition()
                // Only an idle scroll with data reselects rows, so the quote subscription is not
                // reissued on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mediaAdapter.data.size > 0) {
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out, so both
                    // ends are clamped to valid indexes.
                    if (firstPos < 0) {
                        firstPos = 0
                    }
                    if (lastPos > mediaAdapter.data.size - 1) {
                        lastPos = mediaAdapter.data.size - 1
                    }
                    // Example: with 20 rows and rows 5 to 12 visible, loadStocks gets 8 beans, and
                    // only their codes are subscribed.
                    loadStocks.clear()
                    for (i in firstPos..lastPos) {
                        loadStocks.add(mediaAdapter.data[i])
                    }
                    loadCodes = formatKzHotStock(loadStocks)
                    requestStockQuote()
                }
            }
        })


    }

    /**
     * Toggles the price direction, resets the other two columns to their neutral icon and flag 1,
     * and re-sorts the adapter list in place.
     */
    private fun sortByPrice() {
        iv_chg.setImageResource(R.drawable.sort)
        iv_effect.setImageResource(R.drawable.sort)
        flagChg = 1
        flagEffect = 1
        when (flagPrice) {
            1 -> {
                flagPrice = 2
                Collections.sort(mediaAdapter.data, ComparatorPriceAsce())
                mediaAdapter.notifyDataSetChanged()
                iv_price.setImageResource(R.drawable.asce)
            }
            2 -> {
                flagPrice = 1
                Collections.sort(mediaAdapter.data, ComparatorPriceDesc())
                mediaAdapter.notifyDataSetChanged()
                iv_price.setImageResource(R.drawable.desc)
            }
        }
        finishLoad(page, false)
    }

    /**
     * Same toggle as sortByPrice for the effect column; it reorders only the rows already loaded
     * and sends no request.
     */
    private fun sortByEffect() {
        iv_price.setImageResource(R.drawable.sort)
        iv_chg.setImageResource(R.drawable.sort)
        flagChg = 1
        flagPrice = 1
        when (flagEffect) {
            1 -> {
                flagEffect = 2
                Collections.sort(mediaAdapter.data, ComparatorEffectAsce())
                mediaAdapter.notifyDataSetChanged()
                iv_effect.setImageResource(R.drawable.asce)
            }
            2 -> {
                flagEffect = 1
                Collections.sort(mediaAdapter.data, ComparatorEffectDesc())
                mediaAdapter.notifyDataSetChanged()
                iv_effect.setImageResource(R.drawable.desc)
            }
        }
    }

    private fun sortByChg() {
        iv_price.setImageResource(R.drawable.sort)
        iv_effect.setImageResource(R.drawable.sort)
        flagPrice = 1
        flagEffect = 1
        when (flagChg) {
            1 -> {
                flagChg = 2
                Collections.sort(mediaAdapter.data, ComparatorChgAsce())
                mediaAdapter.notifyDataSetChanged()
                iv_chg.setImageResource(R.drawable.asce)
            }
            2 -> {
                flagChg = 1
                Collections.sort(mediaAdapter.data, ComparatorChgDesc())
                mediaAdapter.notifyDataSetChanged()
                iv_chg.setImageResource(R.drawable.desc)
            }
        }
    }

    /**
     * Applies the current price direction again without toggling it: flag 1 sorts descending and
     * flag 2 ascending.
     */
    private fun sortPrice() {
        when (flagPrice) {
            1 -> {
                Collections.sort(mediaAdapter.data, ComparatorPriceDesc())
                mediaAdapter.notifyDataSetChanged()
            }
            2 -> {
                Collections.sort(mediaAdapter.data, ComparatorPriceAsce())
                mediaAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the current change direction again without toggling it, with the same mapping as
     * sortPrice.
     */
    private fun sortChg() {
        when (flagChg) {
            1 -> {
                Collections.sort(mediaAdapter.data, ComparatorChgDesc())
                mediaAdapter.notifyDataSetChanged()
            }
            2 -> {
                Collections.sort(mediaAdapter.data, ComparatorChgAsce())
                mediaAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Time in ms of the last throttled adapter refresh in onEvent; -1 makes the first quote
     * message refresh at once.
     */
    internal var start: Long = -1
    private fun loadEffect(isLoadMore: Boolean) {
        if (isLoadMore){
            page ++
        }else{
            page = 1
            loadedFlagEffect = flagEffect
        }
        // The effect flag in force at the last refresh is sent as the server parameter. A refresh
        // resets page to 1, and a load-more increments page before the call.
        execute(SoguApi.getEffectService().mediaHeat(loadedFlagEffect,page)) {
            // A successful page with rows replaces the list on refresh or appends on load-more;
            // only a refresh rebuilds loadCodes, and only page 1 sends a quote request.
            onNext {
                if (it.isOk()) {
                    val payload = it.getPayload()
                    val selfStockData = payload?.selfStockData

                    if (payload != null && selfStockData != null && selfStockData.size > 0) {
                        if (!isLoadMore) {
                            mediaAdapter.data.clear()
                            loadCodes = formatKzHotStock(payload.selfStockData ?: throw NullPointerException())
                        }
                        mediaAdapter.data.addAll(payload.selfStockData ?: throw NullPointerException())
                        mediaAdapter.notifyDataSetChanged()
                        isHasNext = true
                        if (page == 1) {
                            requestStockQuote()
                        }
                    } else {
                        // An empty or missing page marks the end, so doLoadMore then reports no
                        // more data.
                        isHasNext = false
                    }

                } else {
                    // A server error shows its message and leaves isHasNext as it was.
                    Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
                }
                finishLoad(page, !isHasNext)
                // Rolls page back after a failed load-more, so the next attempt asks for the same
                // page again.
                if (isLoadMore && !it.isOk()) page--

            }
            onError {
                it.printStackTrace()
                // The network failure path also rolls back the load-more page, but it has no
                // toast.
                finishLoad(page)
                if (isLoadMore) page--
            }
        }
    }

    override fun doRefresh() {
        loadEffect(false)
    }

    /**
     * Once a page has come back empty, this stops paging without a network call.
     */
    override fun doLoadMore() {
        if (isHasNext)
            loadEffect(true)
        else
            finishLoadMoreWithNoMoreData()
    }

    /**
     * Cancels the request under the qid before sending a new one for the current loadCodes under
     * that same qid.
     */
    fun requestStockQuote() {
        if ("" == loadCodes)
            return
        DzhConsts.dzh_cancel2(qidHelper.getQid("effectZijin"))
        DzhConsts.dzh_custom_zijin(loadCodes, qidHelper.getQid("effectZijin"))
    }

    /**
     * Takes each bean's first component, joins the codes with commas and cuts at the last comma;
     * ["X1","X2"] gives "X1,X2," and then "X1,X2". For an empty list lastIndexOf is -1, substring
     * throws, and the catch returns "".
     */
    fun formatKzHotStock(kzHotStocks: List<EffectRankBean>): String {
        val builder = StringBuilder()
        for ((code) in kzHotStocks) {
            builder.append(code + ",")
        }
        try {
            return builder.substring(
                0,
                builder.toString().lastIndexOf(',')
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * BACKGROUND mode parses off the main thread; the beans and anything that touches views
     * are changed through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // CONNECTED2 triggers a new quote request, MESSAGE2 carries the quote data
        when (event.state) {
            DzhClient.CONNECTED2 -> {
                uiThread {
                    requestStockQuote()
                }
            }
            DzhClient.MESSAGE2 -> try {
                // The message is parsed twice: first as DzhResp to check Err and Qid, then as
                // StkData only when it belongs to this subscription.
                val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                if (resp.Err == 0 && resp.Qid == qidHelper.getQid("effectZijin")) {
                    val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                    if (stkData != null) {
                        if (stkData.data != null)
                            if (stkData.data!!.repDataStkData != null && stkData.data!!.repDataStkData.size > 0) {
                                uiThread {
                                // Matches each row to each quote by full code (eCodeAll against
                                // obj). A non-empty quote name or fund replaces the row's value;
                                // price, rate and suspension status are always overwritten, with
                                // numbers turned into strings.
                                for (hotStock in mediaAdapter.data) {
                                    for (stock in stkData.data!!.repDataStkData) {
                                        if (hotStock.eCodeAll == stock.obj) {
                                            if (stock.zhongWenJianCheng != null && "" != stock.zhongWenJianCheng)
                                                hotStock.eCodeName = stock.zhongWenJianCheng
                                            if (stock.ziJinJingLiuRu != null && "" != stock.ziJinJingLiuRu)
                                                hotStock.fund = stock.ziJinJingLiuRu
                                            hotStock.curPrice = stock.zuiXinJia.toString() + ""
                                            hotStock.upDownRate = stock.zhangFu.toString() + ""
                                            hotStock.ShiFouTingPai = stock.shiFouTingPai
                                        }
                                    }

                                }
                                }
                            }
                    }

                    // Beans are updated on every message, but the adapter is refreshed at most
                    // once per 1000 ms; for example, messages at 0, 400 and 1100 ms refresh only
                    // at 0 and 1100.
                    if (System.currentTimeMillis() - start >= 1000) {


                        start = System.currentTimeMillis()
                        uiThread {
                            mediaAdapter. notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }


    }

    /**
     * Cancels the quote subscription under this fragment's qid; onPause calls it.
     */
    fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("effectZijin"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }


    /**
     * Removes "%" and parses the rest as a double, so "12.5%" becomes 12.5. A null bean counts as
     * 0.0, but a bean with a null or non-numeric effect makes the sort throw.
     */
    inner class ComparatorEffectAsce : Comparator<EffectRankBean> {
        override fun compare(lhs: EffectRankBean?, rhs: EffectRankBean?): Int {
            val lhsEffect = if (lhs != null) {
                lhs.effect!!.replace("%", "").toDouble()
            } else {
                0.0
            }

            val rhsEffect = if (rhs != null) {
                rhs.effect!!.replace("%", "").toDouble()
            } else {
                0.0
            }
            return if (lhsEffect > rhsEffect)
                1
            else if (lhsEffect < rhsEffect)
                -1
            else
                0
        }
    }

    /**
     * The same parse as ComparatorEffectAsce with the result reversed, so larger effects come
     * first.
     */
    inner class ComparatorEffectDesc : Comparator<EffectRankBean> {
        override fun compare(lhs: EffectRankBean?, rhs: EffectRankBean?): Int {
            val lhsEffect = if (lhs != null) {
                lhs.effect!!.replace("%", "").toDouble()
            } else {
                0.0
            }

            val rhsEffect = if (rhs != null) {
                rhs.effect!!.replace("%", "").toDouble()
            } else {
                0.0
            }
            return if (lhsEffect < rhsEffect)
                1
            else if (lhsEffect > rhsEffect)
                -1
            else
                0
        }
    }

    /**
     * Parses curPrice as a float for an ascending order; a null bean or price, or text that is not
     * a number, throws during the sort.
     */
    inner class ComparatorPriceAsce : Comparator<EffectRankBean> {
        override fun compare(lhs: EffectRankBean?, rhs: EffectRankBean?): Int {
            return if (lhs!!.curPrice!!.toFloat() > rhs!!.curPrice!!.toFloat())
                1
            else if (lhs.curPrice!!.toFloat() < rhs.curPrice!!.toFloat())
                -1
            else
                0
        }
    }

    /**
     * The reverse of ComparatorPriceAsce, with the highest price first.
     */
    inner class ComparatorPriceDesc : Comparator<EffectRankBean> {
        override fun compare(lhs: EffectRankBean?, rhs: EffectRankBean?): Int {
            return if (lhs!!.curPrice!!.toFloat() < rhs!!.curPrice!!.toFloat())
                1
            else if (lhs.curPrice!!.toFloat() > rhs.curPrice!!.toFloat())
                -1
            else
                0
        }
    }

    /**
     * Parses upDownRate as a float with no "%" stripping, so rates must be plain numbers; smallest
     * first.
     */
    inner class ComparatorChgAsce : Comparator<EffectRankBean> {
        override fun compare(lhs: EffectRankBean?, rhs: EffectRankBean?): Int {
            return if (lhs!!.upDownRate!!.toFloat() > rhs!!.upDownRate!!.toFloat())
                1
            else if (lhs.upDownRate!!.toFloat() < rhs.upDownRate!!.toFloat())
                -1
            else
                0
        }
    }

    /**
     * The reverse of ComparatorChgAsce, with the largest change rate first.
     */
    inner class ComparatorChgDesc : Comparator<EffectRankBean> {
        override fun compare(lhs: EffectRankBean?, rhs: EffectRankBean?): Int {
            return if (lhs!!.upDownRate!!.toFloat() < rhs!!.upDownRate!!.toFloat())
                1
            else if (lhs.upDownRate!!.toFloat() > rhs.upDownRate!!.toFloat())
                -1
            else
                0
        }
    }


}
