/*
 * Shows a paged list of fund-flow rows fetched over HTTP, then overlays live quote details pushed
 * through DzhClient events. requestData fills the adapter page by page and, on a refresh, builds a
 * comma-joined code string; requestDataDzh sends a cancel and then a detail request for that
 * string under one qid. When scrolling stops, the code string is rebuilt from the visible rows
 * only. MESSAGE2 events are parsed on a background thread, merged into eventMap and handed to the
 * adapter on the UI thread. Clicks also read eventMap to choose the name and code used to open a
 * stock.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.adapter.NewFundFlowAdapter
import cn.cyvoza.stockalert.crunchies.bean.FundFlowData
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.google.gson.JsonSyntaxException
import com.cyvoza.bean.QidHelper
import com.cyvoza.util.Utils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class NewFundFlowListFragment : BangDanBaseRefreshFragment(){

    lateinit var newFundFlowAdapter :NewFundFlowAdapter
    val TAG = NewFundFlowListFragment::class.simpleName
    /**
     * One qid, derived from TAG, is used for the cancel, for the request and for matching incoming
     * responses, so all three must keep using the same key.
     */
    private val qidHelper = QidHelper(TAG)
    /**
     * Reused buffer for the rows visible after a scroll; it is cleared before each refill.
     */
    private var loadStocks: MutableList<FundFlowData> = mutableListOf()
    private val pageSize = 10
    /**
     * Page index starting at 1. It is advanced before a load-more request and moved back when that
     * request fails.
     */
    internal var page = 1
    override fun getContainerViewId(): Int = R.layout.fragment_bangdan_new

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here is paired with unregister in onDestroyView, so each created view holds
        // exactly one bus subscription.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    private fun initData() {
        // The adapter must exist before bindListener runs, because the lateinit field is read
        // there.
        newFundFlowAdapter = NewFundFlowAdapter()
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = newFundFlowAdapter
        }

        requestData(false)
    }

    private fun bindListener() {
        newFundFlowAdapter.setOnItemClickListener { _, _, position ->
            val item = newFundFlowAdapter.data[position] as FundFlowData
            // eventMap is keyed by the prefixed code, the same form as repDataStkData.obj. A row
            // with a pushed quote opens with that quote's name and obj; otherwise it falls back to
            // the row's own name and code.
            eventMap[Utils.withPrefixCode(item.code)]?.run {
                StockActivity.start(context, this.zhongWenJianCheng, this.obj)
            } ?: let {
                StockActivity.start(context, item.chineseName, item.code)
            }

        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                var first = layoutManager.findFirstVisibleItemPosition()
                var last = layoutManager.findLastVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE && newFundFlowAdapter.data.size > 0) {
                    // findFirstVisibleItemPosition can return -1 when no row is shown, and last
                    // can exceed the data. For 25 rows with first=-1 and last=30, the range
                    // becomes 0..24.
                    first = if (first >= 0) first else 0
                    last = if (last <= newFundFlowAdapter.data.size - 1) last else newFundFlowAdapter.data.size - 1
                    loadStocks.clear()
                    // If first is still greater than last, loadStocks stays empty, format returns
                    // "", and requestDataDzh returns without subscribing.
                    if (first <= last) {
                        val list = newFundFlowAdapter.data
                        for (index in first..last) {
                            loadStocks.add(list[index] as FundFlowData)
                        }
                    }
                    loadCodes = format(loadStocks)
                    requestDataDzh()
                }
            }
        })
    }

    override fun doRefresh() {
        requestData(false)
    }

    override fun doLoadMore() {
        if (isHasNext)
            requestData(true)
        else
            finishLoadMoreWithNoMoreData()
    }

    override fun onSelected() {
        super.onSelected()
        requestDataDzh()
    }

    override fun onNoSelected() {
        super.onNoSelected()
        cancelData()
    }

    override fun onResume() {
        super.onResume()
        if (isPause && isSelected) {
            requestDataDzh()
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        if (isSelected) {
            cancelData()
        }
    }

    private fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
    }

    fun requestDataDzh() {
        // An empty code string means there is nothing to subscribe to.
        if ("" == loadCodes) return
        // Cancelling first leaves only one active detail subscription under this qid.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_stkdata_detail2(loadCodes, 1, qidHelper.getQid(TAG))
    }

    private fun requestData( isLoadMore: Boolean) {
        if(isLoadMore)page++ else page = 1
        execute(SoguApi.getApiService().getfundFlow(pageSize.toString(), page.toString())) { val subscriber = this
            subscriber.onNext { payload ->
                if (payload.isOk) {
                    val result = payload.payload.fundFlowData
                    if (result != null && result.size>0) {
                        if (!isLoadMore) {
                            newFundFlowAdapter.data.clear()
                            // Codes are rebuilt only on a refresh, so rows from later pages join
                            // the subscription only after a scroll settles.
                            loadCodes = format(result)
                        }
                        newFundFlowAdapter.data.addAll(result)
                        newFundFlowAdapter.notifyDataSetChanged()
                        // Any non-empty page sets isHasNext, and only an empty page ends paging.
                        // doLoadMore relies on this flag.
                        isHasNext = true
                        showEmptyView(false)
                        // page is 1 only after a refresh, so quotes are requested once per refresh
                        // and not on each load-more.
                        if(page == 1){
                            requestDataDzh()
                        }
                    } else {
                        if(!isLoadMore)showEmptyView(true)
                        isHasNext = false
                    }
                } else {
                    if(!isLoadMore)showEmptyView(true)
                    Toast.makeText(activity, payload.message, Toast.LENGTH_SHORT).show()
                }
                finishLoad(page, !isHasNext)
                // Rolling back a failed load-more means the next attempt asks for the same page
                // again. With page 3 failing, page goes 3 to 2, and the retry sends 3 again.
                if (isLoadMore && !payload.isOk) page--
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
            }
            subscriber.onError {
                it.printStackTrace()
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
                finishLoad(page)
                // Same rollback as the failure branch above, for network or parse errors.
                if (isLoadMore) page--
                handlerException?.handlerException(it)
            }
        }
    }
    internal fun showEmptyView(enable: Boolean) {
        view!!.findViewById<View>(R.id.nodata).setVisible(enable)
    }

    /**
     * Joins the prefixed codes with commas and drops the final comma. For an empty list,
     * lastIndexOf gives -1, substring(0, -1) throws, and the catch returns "".
     */
    fun format(infos: List<FundFlowData>): String {
        var loadCodes = ""
        for (item in infos) {
            loadCodes += Utils.withPrefixCode(item.code) + ","
        }
        try {
            val index = loadCodes.lastIndexOf(',')
            loadCodes = loadCodes.substring(0, index)
        } catch (e: Exception) {
            e.printStackTrace()
            loadCodes = ""
        }
        return loadCodes
    }

    /**
     * Runs on a background thread, so adapter and request work is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(wsEvent: WsEvent) {
        // Events are ignored while this page is not selected, so hidden pages do not update the
        // list.
        if (isSelected) {
            when (wsEvent.state) {
                // Re-subscribe the quotes of the visible stocks
                DzhClient.CONNECTED2 -> {
                    uiThread {
                        requestDataDzh()
                    }
                }
                // Quote detail data pushed for a subscription
                DzhClient.MESSAGE2 -> {
                    try {
                        val resp = JsonBinder.fromJson(wsEvent.data, DzhResp::class.java)
                        // The payload is first read as the small DzhResp envelope to check Err and
                        // the qid, and is only parsed as a full StkDataDetail when it belongs to
                        // this fragment.
                        if (resp.Err == 0 && (resp.Qid.contains(qidHelper.getQid(TAG)))) {
                            val stkDataDetail = JsonBinder.fromJson(wsEvent.data, StkDataDetail::class.java)
                            val data = stkDataDetail.data
                            val repDataStkDatas = data.repDataStkData
                            for (repDataStkData in repDataStkDatas) {
                                // Entries accumulate and are overwritten per code, and the adapter
                                // always receives the whole map.
                                eventMap[repDataStkData.obj] = repDataStkData
                            }
                            uiThread {
                                newFundFlowAdapter.setDataList(eventMap)
                            }
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Synchronized because it is written on the bus background thread and read on the UI thread by
     * the click handler and the adapter.
     */
    internal val eventMap: MutableMap<String, StkDataDetail.Data.RepDataStkData> = Collections.synchronizedMap(mutableMapOf())
    internal var start: Long = -1
}
