/*
 * Shows a paged list of stocks loaded over HTTP and overlays live quote fields pushed over a
 * socket subscription. requestData fills the adapter page by page and builds a comma-joined code
 * string in loadCodes, which requestDataDzh cancels and re-subscribes under one qid. When
 * scrolling stops, the subscription is narrowed to the visible rows, and tab selection, pause and
 * resume start or cancel it. Socket events arrive on a background thread, are matched by qid,
 * merged into eventMap and handed to the adapter on the UI thread.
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
import cn.cyvoza.stockalert.crunchies.adapter.NewYouZiAdapter
import cn.cyvoza.stockalert.crunchies.bean.IdleFundAttentionData
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.google.gson.JsonSyntaxException
import com.cyvoza.bean.QidHelper
import com.cyvoza.util.Utils
import java.util.Collections

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewYouZiListFragment : BangDanBaseRefreshFragment() {
    /**
     * One qid, derived from TAG, is used to cancel, to subscribe and to recognise replies, so all
     * three must keep calling getQid with the same key.
     */
    private val qidHelper = QidHelper(TAG)
    /**
     * Scratch list rebuilt from the visible rows each time scrolling goes idle.
     */
    private val loadStocks = mutableListOf<IdleFundAttentionData>()

    override fun getContainerViewId(): Int {
        return R.layout.fragment_bangdan_new
    }

    private val pageSize = 10
    /**
     * The page number starts at 1 and is reset to 1 on refresh. Load-more increments it, and a
     * failed load-more steps it back.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here is paired with unregister in onDestroyView. Events such as CONNECTED2
        // can arrive only while the view exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // initData must run first, because bindListener reads the lateinit newYouZiAdapter that
        // initData assigns.
        initData()
        bindListener()
    }

    lateinit var newYouZiAdapter:NewYouZiAdapter
    private fun initData() {
        newYouZiAdapter =NewYouZiAdapter()
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = this@NewYouZiListFragment.newYouZiAdapter
        }
        // The first load counts as a refresh, so it requests page 1.
        requestData(false)
    }

    private fun bindListener() {
        newYouZiAdapter.setOnItemClickListener { adapter, view, position ->
            val stkData = newYouZiAdapter.data[position] as IdleFundAttentionData
            StockActivity.start(context, stkData.stockBrief,Utils.withPrefixCode(stkData.code))
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            // When scrolling stops, subscribe to quotes for the visible rows only
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    var firstItem = layoutManager.findFirstVisibleItemPosition()
                    var lastItem = layoutManager.findLastVisibleItemPosition()
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && newYouZiAdapter.data.size > 0) {
                        // findFirstVisibleItemPosition returns -1 when no row is visible, and this
                        // raises it to 0.
                        if (firstItem < 0) firstItem = 0
                        // Example: with 12 rows loaded and a reported last position of 13, the
                        // range becomes firstItem..11.
                        if (lastItem > newYouZiAdapter.data.size - 1) lastItem = newYouZiAdapter.data.size - 1
                        loadStocks.clear()
                        for (index in firstItem..lastItem) {
                            loadStocks.add(newYouZiAdapter.data[index])
                        }
                        // Replaces the code string built on page 1, so the subscription follows
                        // the viewport rather than the whole list.
                        loadCodes = format(loadStocks)
                        requestDataDzh()
                    }
                }
            })
        }
    }
    override fun doRefresh() {
        requestData(false)
    }

    override fun doLoadMore() {
        // isHasNext comes from the last response: true after a non-empty page, false after an
        // empty one.
        if (isHasNext) {
            requestData(true)
        }else{
            finishLoadMoreWithNoMoreData()
        }
    }
    override fun onSelected() {
        super.onSelected()
        requestDataDzh()
    }
    override fun onNoSelected() {
        super.onNoSelected()
        cancelData()
    }
    private fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
    }
    override fun onResume() {
        super.onResume()
        // Re-subscribes only if the fragment was paused while its tab was selected, then clears
        // the flag.
        if(isPause&&isSelected){
            requestDataDzh()
            isPause=false
        }
    }
    override fun onPause() {
        super.onPause()
        // An unselected tab has already cancelled in onNoSelected, so only the selected tab needs
        // to cancel here.
        if(isSelected){
            cancelData()
        }
    }
    fun requestDataDzh() {
        if (""==loadCodes) return
        // The old subscription under this qid is cancelled first, so each call leaves only the new
        // code list active.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_stkdata2(loadCodes,0,1,qidHelper.getQid(TAG))
    }
    private fun requestData(isLoadMore: Boolean) {
        if (isLoadMore) {
            page++
        } else {
            page = 1
        }
        val request = SoguApi.getApiService().getIdleFundAttention(pageSize.toString(), "$page")
        execute(request) {
            onNext { pay ->
                if (pay.isOk) {
                    var infos = pay.payload.idleFundAttentionData
                    if (infos != null && infos!!.size > 0) {
                        // Only a refresh rebuilds loadCodes. Rows appended by load-more receive
                        // quotes after the next scroll-idle recomputes the visible codes.
                        if (!isLoadMore) {
                            newYouZiAdapter.data.clear()
                            loadCodes = format(infos)
                        }
                        newYouZiAdapter.data.addAll(infos)
                        newYouZiAdapter.notifyDataSetChanged()
                        isHasNext = true
                        showEmptyView(false)
                        // The subscription starts automatically only when the page loaded is 1.
                        if (page == 1) {
                            requestDataDzh()
                        }
                    } else {
                        if (!isLoadMore) {
                            showEmptyView(true)
                        }
                        // An empty page ends paging. The empty view is shown only when that
                        // happens on a refresh.
                        isHasNext = false
                    }
                } else {
                    if (!isLoadMore) {
                        showEmptyView(true)
                    }
                    Toast.makeText(activity, pay.message, Toast.LENGTH_SHORT).show()
                }
                // The second argument tells finishLoad whether more pages remain.
                finishLoad(page, !isHasNext)
                // Steps the page back after a failed load-more, so the next load-more requests the
                // same page again.
                if (isLoadMore && !pay.isOk) page--
                view?.findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
            }
            onError { t ->
                t.printStackTrace()
                view?.findViewById<CustomLoadding>(R.id.cus_loadding)?.clearLoadingAnim()
                finishLoad(page)
                // Rolls back the same way on a transport error.
                if (isLoadMore) page--
                handlerException?.handlerException(t)
            }
        }
    }

    private fun showEmptyView(enable: Boolean) {
        val emptyViev=view?.findViewById<View>(R.id.nodata) as View
        emptyViev.setVisible(enable)
    }

    internal var start: Long = -1
    /**
     * Maps each quote's obj to its latest data. It is synchronized because writes happen on the
     * event thread while the UI-thread runnable reads it. No entries are removed here, so codes
     * from earlier subscriptions stay in the map.
     */
    internal val eventMap: MutableMap<String, StkData.Data.RepDataStkData> = Collections.synchronizedMap(mutableMapOf())

    /**
     * BACKGROUND mode runs this off the main thread, so adapter updates go through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // Events are dropped entirely while this tab is not selected.
        if(isSelected){
            when (event.state) {
                DzhClient.MESSAGE2 -> {
                    try {
                        val fromJson = JsonBinder.fromJson(event.data, StkData::class.java)
                        if (fromJson.Err == 0) {
                            // Qid is checked with contains, so a reply carrying several qids still
                            // matches.
                            if (fromJson.Qid.contains(qidHelper.getQid(TAG))){
                                val repDataStkData = fromJson.data.repDataStkData
                                for (repData in repDataStkData) {
                                    eventMap.put(repData.obj, repData)
                                }
                                uiThread(object :Runnable{
                                    override fun run() {
                                        // The whole accumulated map is handed to the adapter, not
                                        // just this event's rows.
                                        newYouZiAdapter.setDataList(eventMap)
                                    }
                                })
                            }

                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
                // CONNECTED2 re-issues the current subscription on the UI thread.
                DzhClient.CONNECTED2->{
                    uiThread(object :Runnable{
                        override fun run() {
                            // Sends the current code list again after the socket reconnects.
                            requestDataDzh()
                        }
                    })
                }
            }
        }
    }


    /**
     * Joins prefixed codes with commas and drops the trailing one, e.g. two codes give "A,B," and
     * then "A,B". For an empty list, lastIndexOf gives -1, substring throws, and the catch returns
     * an empty string.
     */
    fun format(infos: List<IdleFundAttentionData>): String {
        var str = ""
        for (m in infos) {
            str += Utils.withPrefixCode(m.code) + ","
        }
        try {
            var lastindex = str.lastIndexOf(",")
            str = str.substring(0, lastindex)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        return str
    }

    companion object {
        /**
         * simpleName is nullable, and this value serves both as the QidHelper argument and as the
         * qid key.
         */
        val TAG = NewYouZiListFragment::class.simpleName
    }
}
