/*
 * Shows a paged list of chip-concentration stocks loaded from a REST API and overlays live quotes
 * pushed over a websocket. requestData fills NewChouMaAdapter page by page, and format turns a set
 * of rows into the comma-separated code string held in loadCodes. requestDataDzh cancels the
 * previous quote subscription under this fragment's qid and subscribes again for loadCodes.
 * onEvent receives WsEvent messages on a background thread, merges matching quote records into
 * eventMap and hands a copy to the adapter on the UI thread. Subscriptions are renewed on
 * selection, resume, reconnect, first-page load and scroll idle, and cancelled on deselection or
 * pause.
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
import cn.cyvoza.stockalert.crunchies.adapter.NewChouMaAdapter
import cn.cyvoza.stockalert.crunchies.bean.CmjzBean
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.framework.binder.JsonBinder
import com.framework.binder.SubscriberHelper
import com.framework.util.BusProvider
import com.google.gson.JsonSyntaxException
import com.cyvoza.bean.QidHelper
import com.cyvoza.util.Utils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <p>
 * 新筹码集中
 */
class NewChouMaListFragment : BangDanBaseRefreshFragment() {

    /**
     * Created in initData, so it can only be used after initView has run.
     */
    lateinit var newChouMaAdapter: NewChouMaAdapter

    companion object {
        val TAG = NewChouMaListFragment::class.simpleName
    }

    /**
     * Every cancel, subscribe and reply match goes through qidHelper.getQid(TAG), so this
     * fragment's quote requests and pushes share one identifier.
     */
    private val qidHelper = QidHelper(TAG)

    /**
     * Reused buffer holding the rows that were visible when scrolling last stopped.
     */
    private var loadStocks = mutableListOf<CmjzBean>()
    private val pageSize: Int = 10
    private val containerViewId: Int = R.layout.fragment_bangdan_new
    /**
     * One-based page number; load-more raises it before the request, and a failed load-more lowers
     * it again so a retry asks for the same page.
     */
    private var page = 1

    /**
     * Keyed by each quote record's obj; a newer record with the same key replaces the older one,
     * so the map builds up across messages.
     */
    internal val eventMap: MutableMap<String, StkData.Data.RepDataStkData> = HashMap()
    internal var start = -1L

    override fun getContainerViewId(): Int {
        return containerViewId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here and unregistering in onDestroyView means quote events are delivered
        // only while the view exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    override fun initView(contentView: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    private fun initData() {
        newChouMaAdapter = NewChouMaAdapter()
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(getBaseActivity())
            adapter = newChouMaAdapter
        }
        // 初始化数据
        requestData(false)
    }

    private fun bindListener() {
        newChouMaAdapter?.setOnItemClickListener { _, _, position ->
            val item = newChouMaAdapter.data[position]
            item?.run {
                StockActivity.start(getBaseActivity(), item.chineseName, item.eCode)
            }
        }
        // When scrolling stops, the subscription is narrowed to the visible rows. For example,
        // with 10 rows, first 3 and last 12, last is clamped to 9, so rows 3 to 9 are subscribed.
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                var first = manager.findFirstVisibleItemPosition()
                var last = manager.findLastVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (newChouMaAdapter.data.size > 0) {
                        if (first < 0) {
                            first = 0
                        }
                        if (last > newChouMaAdapter.data.size - 1) {
                            last = newChouMaAdapter.data.size - 1
                        }
                        loadStocks.clear()
                        for (i in first..last) {
                            loadStocks.add(this@NewChouMaListFragment.newChouMaAdapter.data[i] as CmjzBean)
                        }
                        loadCodes = format(loadStocks)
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
        if (isHasNext) {
            requestData(true)
        } else {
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

    override fun onResume() {
        super.onResume()
        // Subscribes again only if this page was paused while it was the selected one; onPause
        // cancelled the subscription in that case.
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

    /**
     * An empty loadCodes means there is nothing to subscribe to; cancelling first keeps a single
     * live subscription per qid.
     */
    fun requestDataDzh() {
        if ("" == loadCodes) {
            return
        }
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_stkdata2(loadCodes, 0, 1, qidHelper.getQid(TAG))
    }

    private fun requestData(isLoadMore: Boolean) {
        if (isLoadMore) {
            page += 1
        } else {
            page = 1
        }
        // A refresh resets to page 1, and a load-more asks for the next page of pageSize rows.
        execute(SoguApi.getApiService().getChipsConcentrate(pageSize.toString(), page.toString()), fun SubscriberHelper<Payload<List<CmjzBean>>>.() {
            onNext {
                if (it.isOk) {
                    val list = it.payload
                    if (list != null && list.size > 0) {
                        if (!isLoadMore) {
                            newChouMaAdapter.data.clear()
                            // loadCodes is reset only on refresh; rows added by load-more are not
                            // subscribed until a scroll stops over them.
                            loadCodes = format(list)
                        }
                        newChouMaAdapter.data.addAll(list)
                        newChouMaAdapter.notifyDataSetChanged()
                        isHasNext = true
                        showEmptyView(false)
                        // Subscribes as soon as the first page arrives, without waiting for a
                        // scroll.
                        if(page == 1){
                            // 加载数据后，立马开启监听
                            requestDataDzh()
                        }
                    } else {
                        // An empty page during load-more keeps the existing rows and only stops
                        // further paging; only a refresh shows the empty view.
                        if (!isLoadMore) {
                            showEmptyView(true)
                        }
                        isHasNext = false
                    }
                } else {
                    if (!isLoadMore) {
                        showEmptyView(true)
                    }
                    val msg = it.message
                    val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                    toast.show()
                }
                // When isHasNext is false, the base class is told there are no more pages.
                finishLoad(page, !isHasNext)
                // Rolls the page back when a load-more gets a non-ok reply. Successful replies,
                // including empty ones, keep the raised number.
                if (isLoadMore && !it.isOk) {
                    page -= 1
                }
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
            }
            onError {
                it.printStackTrace()
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
                finishLoad(page)
                if (isLoadMore) {
                    page -= 1
                }
                // handlerException is optional, so the error is passed on only when a handler is
                // set.
                handlerException?.handlerException(it)
            }
        })
    }

    internal fun showEmptyView(enable: Boolean) {
        view!!.findViewById<View>(R.id.nodata).setVisible(enable)
    }

    /**
     * Joins the prefixed code of each row with commas and drops the trailing comma. For two rows,
     * the loop builds "A,B," and the substring gives "A,B". For an empty list, lastIndexOf returns
     * -1, the substring throws, and the catch leaves r as "", which requestDataDzh treats as
     * nothing to subscribe to.
     */
    fun format(infos: List<CmjzBean>): String {
        var result = ""
        for (i in infos) {
            val code = i.eCode
            result += (Utils.withPrefixCode(code) + ",")
        }
        var r = ""
        try {
            val index = result.lastIndexOf(',')
            r = result.substring(0, index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return r
    }

    //-------行情广播---------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // Pushes are ignored while this page is not the selected one.
        if (isSelected) {
            when (event.state) {
                // After the socket reconnects, the subscription is sent again, on the UI thread.
                DzhClient.CONNECTED2 -> this.uiThread {
                    requestDataDzh()
                }
                DzhClient.MESSAGE2 -> try {
                    val sdata = JsonBinder.fromJson(event.data, StkData::class.java)
                    // Only error-free replies whose Qid contains this fragment's qid are applied.
                    if (sdata.Err == 0) {
                        val id = sdata.Qid
                        val qid = qidHelper.getQid(TAG)
                        if (id.contains(qid)) {
                            sdata.data.repDataStkData.forEach {
                                eventMap.put(it.obj, it)
                            }
                            // onEvent runs on a background thread, so adapter updates are posted
                            // to the UI thread with a copy of the map.
                            val snapshot: MutableMap<String, StkData.Data.RepDataStkData> = HashMap(eventMap)
                            this.uiThread {
                                newChouMaAdapter.setDataList(snapshot)
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is logged and the message is dropped, so the displayed quotes
                    // are left unchanged.
                    e.printStackTrace()
                }
            }
        }
    }
}
