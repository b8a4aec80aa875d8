/*
 * Shows a paged list of turnover-rate stocks fetched over HTTP, and keeps live quote data for the
 * rows on screen through a websocket subscription. requestData loads pages from SoguApi into the
 * adapter, and on page 1 it builds loadCodes and calls requestDataDzh, which cancels and then
 * renews the subscription under this fragment's qid. onEvent receives pushes on a background
 * thread, keeps only those matching the qid, merges them into eventMap on the UI thread and passes
 * the map to the adapter. Scroll stops, selection changes, pause and resume cancel or renew the
 * subscription for the currently visible codes.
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
import cn.cyvoza.stockalert.crunchies.adapter.NewHuanShouAdapter
import cn.cyvoza.stockalert.crunchies.bean.HslBean
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.google.gson.JsonSyntaxException
import com.cyvoza.bean.QidHelper

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHuanShouListFragment : BangDanBaseRefreshFragment() {

    lateinit var newHuanShouAdapter:NewHuanShouAdapter

    val TAG: String = NewHuanShouListFragment::class.java.simpleName
    private val qidHelper = QidHelper(TAG)
    /**
     * Reused buffer holding the rows visible at the last idle scroll. It is cleared before each
     * refill.
     */
    private var loadStocks = mutableListOf<HslBean>()
    private val pageSize = 10
    /**
     * One-based page number. Refresh resets it to 1, load-more increments it before the request,
     * and a failed load-more decrements it again.
     */
    private var page = 1
    private val containerViewId: Int = R.layout.fragment_bangdan_new

    override fun getContainerViewId(): Int = containerViewId
    /**
     * Keyed by repDataStkData.obj and merged across messages. Nothing in this class clears it, so
     * entries for rows scrolled out of view stay in the map.
     */
    internal val eventMap: MutableMap<String, StkDataDetail.Data.RepDataStkData> = HashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here pairs with unregistering in onDestroyView, so bus events reach onEvent
        // only while a view exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }
    override fun doRefresh() {
        requestData(false)
    }

    override fun doLoadMore() {
        // isHasNext is set by requestData: true after any non-empty page, false after an empty
        // one.
        if(isHasNext){
            requestData(true)
        }else{
            //没有更多内容
            finishLoadMoreWithNoMoreData()
        }
    }

    private fun initData() {
        newHuanShouAdapter = NewHuanShouAdapter()
        with(view!!.findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = newHuanShouAdapter
        }
        requestData(false)

    }
    internal var start: Long = -1
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // Pushes are dropped entirely while this fragment is not the selected one.
        if (isSelected) {
            when (event.state) {
                DzhClient.MESSAGE2 -> {
                    try {
                        val dzhResp: DzhResp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                        // Only error-free responses whose Qid contains this fragment's qid are
                        // parsed. This filters out replies meant for other subscribers of the same
                        // client.
                        if (dzhResp.Err == 0 && dzhResp.Qid.contains(qidHelper.getQid(TAG))) {
                            val stkDataDetail: StkDataDetail = JsonBinder.fromJson(event.data, StkDataDetail::class.java)
                            // The merge and the adapter update run on the UI thread so the
                            // background event thread never touches RecyclerView data.
                            uiThread {
                                for (repDataStkData in stkDataDetail.data.repDataStkData) {
                                    eventMap[repDataStkData.obj] = repDataStkData
                                }
                                newHuanShouAdapter.setDataList(eventMap)
                            }

                        }

                    } catch (e: JsonSyntaxException) {
                        // A malformed message is logged and skipped, and the list keeps its
                        // previous quotes.
                        e.printStackTrace()
                    }

                }
                // On CONNECTED2 the quote subscription is sent again.
                DzhClient.CONNECTED2 -> {
                    uiThread {
                        requestDataDzh()
                    }
                }
            }
        }
    }

    private fun bindListener(){
        newHuanShouAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val bean = newHuanShouAdapter.data.get(i)
                if(bean != null){
                    StockActivity.start(context, bean.chineseName, bean.eCode)
                }
            }
        })
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                var firstVisibleItem = manager.findFirstVisibleItemPosition()
                var lastVisibleItem = manager.findLastVisibleItemPosition()

                // Acting only when scrolling goes idle sends one subscription per scroll stop
                // instead of one per scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(newHuanShouAdapter.data.size > 0) {
                        // findFirstVisibleItemPosition can return -1 when nothing is laid out. The
                        // range is clamped to valid data indices, so a last position of 12 with 10
                        // rows becomes 9.
                        if (firstVisibleItem < 0) firstVisibleItem = 0
                        if (lastVisibleItem > newHuanShouAdapter.data.size - 1) lastVisibleItem = newHuanShouAdapter.data.size - 1
                        loadStocks.clear()
                        for (p in firstVisibleItem..lastVisibleItem) {
                            loadStocks.add(newHuanShouAdapter.data.get(p))
                        }
                        // The subscription is narrowed to the visible rows, for example rows with
                        // codes A, B and C give "A,B,C".
                        loadCodes = format(loadStocks)
                        requestDataDzh()
                    }
                }
            }
        })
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
        // The quotes are resubscribed only when an earlier pause happened while this fragment was
        // selected.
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
        // An empty loadCodes means no rows have loaded yet, so there is nothing to subscribe to.
        if ("" == loadCodes) return
        // The old subscription under the same qid is cancelled first, so quotes for codes no
        // longer listed stop arriving.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))

        DzhConsts.dzh_stkdata_huanshou(loadCodes, 1, qidHelper.getQid(TAG))
    }

    private fun requestData(isLoadMore:Boolean) {
        if(isLoadMore){
            page++
        }else{
            page = 1
        }
        var observable = SoguApi.getApiService().getTurnoverRate(
                pageSize.toString(),page.toString()
        )

        observable.execute({
            onNext {
                if (it.isOk) {
                    val list = it.payload
                    if (list != null && list.size > 0) {
                        // A refresh replaces the list and resets loadCodes to the whole first
                        // page. A load-more only appends and leaves loadCodes for the scroll
                        // listener to update.
                        if(!isLoadMore) {
                            newHuanShouAdapter.data.clear()
                            loadCodes = format(list)
                        }
                        newHuanShouAdapter.data.addAll(list)
                        newHuanShouAdapter.notifyDataSetChanged()
                        isHasNext = true
                        showEmptyView(false)

                        // Only the first page subscribes right away. Later pages get quotes once a
                        // scroll stop recomputes the visible codes.
                        if(page == 1) requestDataDzh()
                    } else {
                        if(!isLoadMore) showEmptyView(true)
                        isHasNext = false
                    }
                }else{
                    if(!isLoadMore) showEmptyView(true)
                    Toast.makeText(activity!!, it.message, Toast.LENGTH_SHORT).show()
                }
                // The second argument tells the base class whether more data remains, which is the
                // inverse of isHasNext.
                finishLoad(page, !isHasNext)
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
            }
            onError {
                it.printStackTrace()
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
                finishLoad(page)
                // Rolling back means the next load-more asks for the same page again, so a failure
                // on page 3 sets page to 2 and the retry requests 3.
                if (isLoadMore) page--
                handlerException?.handlerException(it)
            }
        })
    }
    internal fun showEmptyView(enable:Boolean){
        view!!.findViewById<View>(R.id.nodata).setVisible(enable)
    }
    /**
     * Joins each eCode with commas and cuts off the trailing comma, so codes A and B give "A,B".
     * For an empty list lastIndexOf returns -1, substring throws, and the catch returns "".
     */
    fun format(infos: List<HslBean>): String {
        var res: String = ""
        for (info in infos) {
            res += (info.eCode + ",")
        }
        try {
            val index = res.lastIndexOf(',')
            return res.substring(0, index)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
