/*
 * Shows a paged list of hot stocks loaded from SoguApi and keeps live quote data for the rows on
 * screen through a socket subscription. requestData fills the adapter page by page and subscribes
 * on the first page. When scrolling stops, the visible rows are subscribed again by rebuilding
 * loadCodes and calling requestDataDzh. onEvent runs on a background thread, keeps only replies
 * that carry this fragment's qid, gathers qualifying rows into eventMap and hands a copy to the
 * adapter at most once per second. Lifecycle and tab-selection callbacks cancel and restart the
 * subscription, and the event bus registration spans onCreateView to onDestroyView.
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
import cn.cyvoza.stockalert.crunchies.adapter.NewKzHotStockAdapter
import cn.cyvoza.stockalert.crunchies.bean.KzHotStockBean
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.google.gson.JsonSyntaxException
import com.cyvoza.bean.QidHelper

import kotlinx.android.synthetic.main.fragment_bangdan_new.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewKzHotStockListFragment: BangDanBaseRefreshFragment() {
    lateinit var newKzHotStockAdapter: NewKzHotStockAdapter
    private val TAG= NewKzHotStockListFragment::class.java.simpleName
    /**
     * Gives the qid that tags outgoing requests and filters incoming replies in onEvent.
     */
    private val qidHelper = QidHelper(TAG)
    /**
     * Reused buffer of the rows visible at the last scroll stop; it is cleared before each refill.
     */
    private var loadStocks:MutableList<KzHotStockBean> = mutableListOf()
    private val pageSize=10
    /**
     * Current page number, 1-based; a failed load-more undoes its increment.
     */
    private var page=1
    private val containerViewId= R.layout.fragment_bangdan_new

    /**
     * Keyed by datum.obj and written from the background event thread, so every access is wrapped
     * in synchronized; entries are added or overwritten but never removed here.
     */
    internal val eventMap: MutableMap<String, StkData.Data.RepDataStkData> = HashMap()
    /**
     * Starts at -1 so the first message always passes the one-second throttle.
     */
    internal var start: Long = -1

    override fun getContainerViewId() = containerViewId

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    private fun initData() {
        newKzHotStockAdapter= NewKzHotStockAdapter()
        recyclerView.layoutManager=LinearLayoutManager(baseActivity)
        recyclerView.adapter=newKzHotStockAdapter
        // The first load passes false, which resets page to 1 and replaces the list.
        requestData(false)
    }

    private fun bindListener() {
        newKzHotStockAdapter.setOnItemClickListener { _, _, position ->
            val data = newKzHotStockAdapter.data[position]
            data?.let {
                StockActivity.start(context,data.name,data.code)
            }
        }

        //监听recyclerView的滚动事件，主要是为了主动加载可见项内容到dzh接口
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                //标记可见项到下标，以及上次可见项到下标
                var firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                var lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (newKzHotStockAdapter.data.size > 0) {
                            // Positions are clamped to the data range; with 12 rows and a reported
                            // last position of 14, lastVisibleItem becomes 11.
                            firstVisibleItem = if (firstVisibleItem < 0) 0 else firstVisibleItem
                            lastVisibleItem = if (lastVisibleItem > newKzHotStockAdapter.data.size - 1) newKzHotStockAdapter.data.size - 1 else lastVisibleItem
                            loadStocks.clear()
                            for (i in firstVisibleItem..lastVisibleItem){
                                loadStocks.add(newKzHotStockAdapter.data[i])
                            }
                            // Only the rows now on screen are subscribed, replacing whatever codes
                            // were sent before.
                            loadCodes= StockUtil.formatKzHotStock(loadStocks)
                            requestDataDzh()
                        }
                    }
                }
            }
        })

    }

    override fun doRefresh() {
        requestData(false)
    }

    override fun doLoadMore() {
        // isHasNext becomes true after any non-empty page and false after an empty one, so one
        // empty page ends paging.
        when(isHasNext){
            true->requestData(true)
            false->finishLoadMoreWithNoMoreData()
        }
    }

    fun requestDataDzh(){
        // With no codes there is nothing to subscribe, and the previous subscription is left as it
        // is.
        if("" == loadCodes){
            return
        }
        // Cancelling under the same qid before the new request leaves only one subscription
        // outstanding for this fragment.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_custom_zijin(loadCodes, qidHelper.getQid(TAG))
    }

    override fun onResume() {
        super.onResume()
        // Resubscribes only if the fragment was paused while its tab was selected; clearing
        // isPause stops a second resume from sending again.
        if (isPause && isSelected) {
            requestDataDzh()
            isPause = false
        }
    }
    override fun onPause() {
        super.onPause()
        if (isSelected) {
            cancleData()
        }
    }

    override fun onSelected() {
        super.onSelected()
        requestDataDzh()
    }

    override fun onNoSelected() {
        super.onNoSelected()
        cancleData()
    }

    private fun cancleData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
    }

    private fun requestData(isLoadMore:Boolean) {
        // For example, page 2 plus load more requests page 3, and if that request fails, onError
        // sets it back to 2.
        if (isLoadMore) {
            page++
        } else {
            page = 1
        }
        val observable = SoguApi.getApiService().getkzHotStock("$pageSize", "$page")
        execute(observable) {
            onNext { payload ->
                if (payload.isOk) {
                    val poolInfos = payload.payload
                    if(poolInfos != null && poolInfos.size>0){
                        // A refresh clears the old rows and takes its subscription codes from the
                        // whole first page.
                        if(!isLoadMore){
                            newKzHotStockAdapter.data.clear()
                            loadCodes = StockUtil.formatKzHotStock(poolInfos)
                        }
                        newKzHotStockAdapter.data.addAll(poolInfos)
                        newKzHotStockAdapter.notifyDataSetChanged()
                        isHasNext=true
                        showEmptyView(false)
                        // Only the first page starts a subscription; rows from later pages are
                        // picked up when scrolling stops.
                        if(1==page){
                            requestDataDzh()
                        }

                    }else{
                        if (!isLoadMore){
                            showEmptyView(true)
                        }
                        isHasNext=false
                    }
                } else {
                    if (!isLoadMore){
                        showEmptyView(true)
                    }
                    Toast.makeText(activity, payload.message, Toast.LENGTH_SHORT).show()
                }
                // Passing !isHasNext tells the loader whether more pages remain.
                finishLoad(page,!isHasNext)
                cus_loadding.clearLoadingAnim()
            }
            onError {
                it.printStackTrace()
                finishLoad(page)
                if (isLoadMore) {
                    page--
                }
                cus_loadding.clearLoadingAnim()
                handlerException?.handlerException(it)
            }
        }
    }

    internal fun showEmptyView(enable: Boolean) {
        nodata.setVisible(enable)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // After a reconnect the subscription is sent again on the UI thread.
            DzhClient.CONNECTED2 -> uiThread { requestDataDzh() }
            DzhClient.MESSAGE2 -> try {
                val resp = JsonBinder.fromJson<DzhResp>(event.data, DzhResp::class.java)
                // Drops error replies and replies meant for other qids.
                if (!(resp.Err == 0 && resp.Qid == qidHelper.getQid(TAG))) {
                    return
                }

                val value = JsonBinder.fromJson<StkData>(event.data, StkData::class.java)
                for (datum in value.data.repDataStkData) {
                    if (datum == null)
                        continue
                    // A row is kept only when zhangFu is positive, shiFouTingPai is not 1 and
                    // ziJinJingLiuRu, parsed as a float and cut to a long, is above zero.
                    if (datum.zhangFu > 0 && datum.shiFouTingPai != 1) {
                        var zijinjingliuru = datum.ziJinJingLiuRu?.toFloat()?.toLong()
                        if (zijinjingliuru!! > 0){
                            synchronized(eventMap) { eventMap.put(datum.obj, datum) }
                        }
                    }
                }

                // 列表最多每秒刷新一次
                if (System.currentTimeMillis() - start >= 1000) {
                    start = System.currentTimeMillis()
                    // The copy is taken under the lock, so the UI thread gets a map that the
                    // background thread does not change later.
                    val snapshot = synchronized(eventMap) { HashMap(eventMap) }
                    uiThread {
                        newKzHotStockAdapter.setDataList(snapshot)
                    }
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
    }

    override  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here, before the view exists, pairs with the unregister in onDestroyView.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }



}
