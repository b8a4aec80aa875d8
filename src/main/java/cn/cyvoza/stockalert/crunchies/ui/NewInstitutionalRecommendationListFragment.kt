/*
 * Shows a paged list of institutional stock recommendations loaded over REST, and overlays live
 * quotes from a websocket subscription for those stocks. requestData fills the adapter ten rows at
 * a time. A fresh first page turns its codes into the comma-separated loadCodes and subscribes
 * through requestDataDzh, and each scroll stop replaces loadCodes with the visible rows and
 * subscribes again. Background WsEvent messages are matched by qid, merged into eventMap on the UI
 * thread and handed to the adapter. The subscription is cancelled on pause or deselection and
 * renewed on resume or selection.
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
import cn.cyvoza.stockalert.activity.StockSearchResultActivity
import cn.cyvoza.stockalert.crunchies.adapter.NewTuiJianAdapter
import cn.cyvoza.stockalert.crunchies.bean.InstitutionRecommendData
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.framework.util.StatUtil
import com.google.gson.JsonSyntaxException
import com.cyvoza.bean.QidHelper

import kotlinx.android.synthetic.main.fragment_bangdan_new.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewInstitutionalRecommendationListFragment : BangDanBaseRefreshFragment() {
    lateinit var newTuiJianAdapter: NewTuiJianAdapter
    val TAG=NewInstitutionalRecommendationListFragment::class.simpleName
    /**
     * The same qid key, TAG, is used to subscribe, to cancel and to filter incoming messages, so
     * all three always refer to one subscription.
     */
    private val qidHelper = QidHelper(TAG)
    /**
     * Reused buffer of the rows visible at the last scroll stop; it is cleared before every
     * refill.
     */
    private var loadStocks = mutableListOf<InstitutionRecommendData>()
    private val pageSize: Int =10
    /**
     * One-based page number: set to 1 on refresh, raised before a load-more request and lowered
     * again if that request fails.
     */
    var page:Int=1
    override fun getContainerViewId(): Int {
        return containerViewId
    }
    private val containerViewId: Int = R.layout.fragment_bangdan_new

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here is paired with unregistration in onDestroyView, so bus events follow
        // the view's lifetime.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    override fun initView(view: View? , savedInstanceState: Bundle?) {
        // initData must come first because bindListener uses the lateinit adapter that initData
        // creates.
        initData()
        bindListener()
    }

    private  fun initData(){
        newTuiJianAdapter = NewTuiJianAdapter()
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(baseActivity)
            it.adapter =newTuiJianAdapter
        }
        requestData(false)
    }

    private fun bindListener(){
        newTuiJianAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                val data = newTuiJianAdapter.data.get(i)
                val info = AnalyseSearchInfo()
                var s: String
                // Codes starting with "6" get "SH", all others "SZ", e.g. "600000" becomes
                // "SH600000" and "000001" becomes "SZ000001"; a null row or sCode throws here.
                s = if (data?.sCode?.startsWith("6")!!) {
                    "SH" + data.sCode
                } else {
                    "SZ" + data.sCode
                }
                info.word = data.sName
                info.rid = s
                info.rtype = "stock"
                StockSearchResultActivity.start(baseActivity, info)
                StatUtil.onEvent(context, "researchStockCount", "researchStockCount")
            }

        })
        recyclerView?.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                var firstItem = layoutManager.findFirstVisibleItemPosition()
                var lastItem = layoutManager.findLastVisibleItemPosition()
                // The subscription is replaced only once scrolling settles, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (newTuiJianAdapter.getData().size > 0) {
                        // Clamping keeps the range inside the data; if nothing is visible both
                        // finders give -1, so the range becomes 0..-1, loadStocks stays empty,
                        // format returns "" and requestDataDzh returns early.
                        if (firstItem < 0) {
                            firstItem = 0
                        }
                        if (lastItem > newTuiJianAdapter.data.size - 1) {
                            lastItem = newTuiJianAdapter.data.size - 1
                        }
                        loadStocks.clear()
                        for (i in firstItem..lastItem) {
                            loadStocks.add(newTuiJianAdapter.data[i])
                        }
                        loadCodes=format(loadStocks)
                        requestDataDzh()
                    }
                }
            }

        })
    }

    override fun doRefresh() {
        requestData(false)
    }

    override fun doLoadMore() {
        // isHasNext turns false only after a page comes back empty, so paging stops one request
        // after the last full page.
        if(isHasNext){
            requestData(true)
        }else{
            finishLoadMoreWithNoMoreData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resubscribes only if the page was paused while selected; clearing the flag stops a later
        // resume from subscribing twice.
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

    override fun onSelected() {
        super.onSelected()
        requestDataDzh()
    }

    override fun onNoSelected() {
        super.onNoSelected()
        cancelData()
    }
    //    取消推送
    fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
    }

    //    开始请求行情数据
    fun requestDataDzh() {
        // An empty code string means no rows are known yet, and the current subscription is left
        // as it is.
        if ("" == loadCodes) {
            return
        }
        // Cancelling first keeps at most one quote subscription alive under this qid.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_stkdata_detail2(loadCodes, 1, qidHelper.getQid(TAG))
    }

    private fun requestData(isLoadMore:Boolean) {
        if(isLoadMore){
            page+=1
        }else{
            page=1
        }
        val institutionRecommend = SoguApi.getApiService().
                getInstitutionRecommend(pageSize.toString(), page.toString())
        execute(institutionRecommend) {
            onNext {
                if(it.isOk){
                    val institutionRecommendData = it.payload.institutionRecommendData
                    if(institutionRecommendData!=null&&institutionRecommendData.size>0){
                        if(!isLoadMore){
                            // A refresh drops the old rows and takes loadCodes from the whole
                            // first page rather than only the visible rows.
                            newTuiJianAdapter.data!!.clear()
                            loadCodes = format(institutionRecommendData)
                        }
                        newTuiJianAdapter.data!!.addAll(institutionRecommendData)
                        newTuiJianAdapter.notifyDataSetChanged()
                        isHasNext =true
                        showEmptyView(false)
                        // Only the first page subscribes here; rows from later pages join the
                        // subscription through the scroll listener.
                        if (page==1){
                            requestDataDzh()
                        }

                    }else{
                        // An empty page during load-more keeps the rows already shown and only
                        // ends paging.
                        if(!isLoadMore)
                        showEmptyView(true)
                        isHasNext =false
                    }
                }else{
                    if(!isLoadMore)
                        showEmptyView(true)
                    Toast.makeText(activity,it.message,Toast.LENGTH_SHORT).show()
                }
                // The base class gets the current page and whether paging has ended, so it can
                // close the matching refresh or load-more state.
                finishLoad(page,!isHasNext)
                cus_loadding.clearLoadingAnim()
            }
            onError {
                it.printStackTrace()
                cus_loadding.clearLoadingAnim()
                finishLoad(page)
                // Stepping back lets the next load-more ask for the same page again.
                if(isLoadMore){
                    page-=1
                }
                handlerException?.handlerException(it)
            }

        }
    }

    fun showEmptyView(enable: Boolean){
        nodata.setVisible(enable)
    }


    /**
     * Builds e.g. "SH600519,SZ000001" from codes 600519 and 000001 by adding a trailing comma per
     * stock and cutting at the last one. For an empty list lastIndexOf gives -1, substring throws,
     * the exception is caught and "" is returned.
     */
    fun format(userStocks: List<InstitutionRecommendData>): String {
        //        格式处理
        var sb = ""
        for (stock in userStocks) {
            sb += if (stock!!.sCode!!.startsWith("6")) {
                "SH" + stock.sCode + ","
            } else {
                "SZ" + stock.sCode + ","
            }
        }
        var rs = ""
        try {
            val lastComa = sb.lastIndexOf(',')
            rs = sb.substring(0, lastComa)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return rs
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // Only the selected page handles socket events, so hidden pages do no work and do not
        // touch their adapters.
        if (!isSelected)
            return
        when (event.state) {
            // CONNECTED2 re-issues the current subscription.
            DzhClient.CONNECTED2 -> uiThread {
                requestDataDzh()
            }
            DzhClient.MESSAGE2 -> {
                try {
                    // Parsing runs on the background delivery thread, and only the map and adapter
                    // changes are posted to the UI thread.
                    val wsBean2 = JsonBinder.fromJson(event.getData(), StkData::class.java)
                    if (wsBean2.Err == 0) {
                        // Messages for other subscriptions share this socket, so only replies
                        // whose Qid contains this page's qid are applied.
                        if (wsBean2.Qid.contains(qidHelper.getQid(TAG))) {
                            uiThread {
                                wsBean2.getData().repDataStkData.forEach {
                                    // Keyed by each quote's obj value, so a newer quote for the
                                    // same stock replaces the older one and the adapter always
                                    // receives the latest full set.
                                    eventMap.put(it.obj, it)
                                }
                                newTuiJianAdapter.setDataList(eventMap)
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }

            }
        }
    }
    /**
     * 更新缓存
     */
    internal val eventMap: MutableMap<String, StkData.Data.RepDataStkData> = HashMap()
}
