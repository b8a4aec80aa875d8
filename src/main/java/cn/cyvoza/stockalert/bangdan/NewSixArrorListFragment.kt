/*
 * Shows a paged list of six-dimension stock entries loaded from SoguApi and overlays live quotes
 * pushed over a socket subscription. requestData fills NewSixDimenAdapter and tracks page and
 * isHasNext for the base refresh fragment. A refresh, or an idle scroll, sets loadCodes to the
 * codes to watch, and requestSixArrow replaces the subscription keyed by qidHelper.getQid(TAG).
 * onEvent receives socket events on a background thread, merges matching quote rows into eventMap
 * and hands throttled copies to the adapter on the UI thread. Visibility callbacks cancel or
 * resend the subscription, and the event bus registration runs from onCreateView to onDestroyView.
 */
package cn.cyvoza.stockalert.bangdan

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.adapter.NewSixDimenAdapter
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.crunchies.ui.BangDanBaseRefreshFragment
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.google.gson.JsonSyntaxException
import com.cyvoza.bean.QidHelper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_bangdan_new.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewSixArrorListFragment: BangDanBaseRefreshFragment() {
    lateinit var newSixDimenAdapter: NewSixDimenAdapter
    /**
     * Time of the last adapter push from onEvent, in epoch milliseconds; starting at 0 lets the
     * first matching message push at once.
     */
    internal var start : Long = 0

    /**
     * Supplies the query id that links outgoing subscriptions to incoming messages; the same id is
     * used to subscribe, to cancel and to filter in onEvent.
     */
    private val qidHelper = QidHelper(TAG)
    /**
     * Reused buffer of the beans visible after a scroll, cleared before each refill.
     */
    private var loadStocks: MutableList<SixDimenBean> = ArrayList()
    /**
     * Last page requested: reset to 1 on refresh, raised before a load-more request and lowered
     * again if that request fails.
     */
    private var page: Int = 1
    private val pageSize: Int = 10

    /**
     * Formats the current time as an eight-digit year-month-day string, sent as the end parameter
     * of the list request.
     */
    private val date = SimpleDateFormat("yyyyMMdd")
    override fun getContainerViewId(): Int = R.layout.fragment_bangdan_new

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    private fun initData() {// 初始化数据
        newSixDimenAdapter = NewSixDimenAdapter()
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = newSixDimenAdapter
        // The first load runs as a refresh, so it starts at page 1.
        requestData(false)
    }

    private fun bindListener(){
        newSixDimenAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(activity, StockActivity::class.java)
                // 取消已加载各页的行情订阅
                for (number in 1..page) {
                    DzhConsts.dzh_cancel2(qidHelper.getQid(TAG + number.toString()))
                }
                //添加Bundle数据到Intent中
                intent.putExtra("name", newSixDimenAdapter.data[position].codeName)
                intent.putExtra("obj", newSixDimenAdapter.data[position].code)
                intent.putExtra("cn", true)
                //跳转到StockActivity
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.left_in,R.anim.left_out)
            }
        }

        //添加事件监听
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Positions are read before the state check and can be -1
                // (RecyclerView.NO_POSITION) when nothing is laid out.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                var firstVisiblePosition = manager.findFirstVisibleItemPosition()
                var lastVisiblePosition = manager.findLastVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && newSixDimenAdapter.data.size > 0) {
                    // Clamping keeps the range inside the adapter data. With 25 items and visible
                    // positions 8 to 14, the seven beans 8..14 are copied and their codes replace
                    // loadCodes before resubscribing.
                    if (firstVisiblePosition < 0) {
                        firstVisiblePosition = 0
                    }
                    if (lastVisiblePosition > newSixDimenAdapter.data.size - 1) {
                        lastVisiblePosition = newSixDimenAdapter.data.size - 1
                    }
                    loadStocks.clear()
                    for (item in firstVisiblePosition..lastVisiblePosition) {
                        loadStocks.add(newSixDimenAdapter.data[item])
                    }
                    loadCodes = StockUtil.formatStockPoll(loadStocks)
                    requestSixArrow()
                }
            }
        })
    }

    override fun doRefresh() = requestData(false)

    /**
     * isHasNext is set by requestData: true after a non-empty page, false after an empty or null
     * payload, and unchanged after a non-OK response.
     */
    override fun doLoadMore() {
        if (isHasNext) {
            requestData(true)
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }

    private fun requestData(isLoadMore: Boolean) {
        // page moves before the request so the new value is sent: after two loaded pages, a
        // load-more asks for page 3.
        if (isLoadMore) {page += 1} else {page = 1}

        val end = date.format(System.currentTimeMillis())

        val observable = SoguApi.getApiService().getsixDimensionSync(end,pageSize,page)
        execute(observable) {
            onNext {
                if (it.isOk()) {
                    if (it.payload != null) {
                        val payload = it.payload as List<SixDimenBean>
                        if (payload.size > 0) {
                            // Only a refresh clears the old rows and recomputes loadCodes from the
                            // whole first page; a load-more appends and keeps the codes already
                            // watched.
                            if (!isLoadMore) {
                                newSixDimenAdapter.data.clear()
                                loadCodes = StockUtil.formatStockPoll(payload)
                            }
                            newSixDimenAdapter.data.addAll(payload)
                            newSixDimenAdapter.notifyDataSetChanged()
                            isHasNext = true
                            showEmptyView(false)
                            // Subscribes only when page is 1, which here means a refresh; appended
                            // pages get quotes once a scroll selects the visible codes again.
                            if (page == 1) {
                                requestSixArrow()
                            }
                        }else{
                            // An empty page on load-more keeps the existing rows and only stops
                            // further paging.
                            if (!isLoadMore) {
                                showEmptyView(true)
                            }
                            isHasNext = false
                        }
                    }else{
                        if (!isLoadMore) {
                            showEmptyView(true)
                        }
                        isHasNext = false
                    }
                }else{
                    if (!isLoadMore) {
                        showEmptyView(true)
                    }
                    // A non-OK response leaves isHasNext as it was and shows the server message.
                    Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
                }
                // Each response that arrives ends the loading state, passing whether no more pages
                // remain.
                finishLoad(page, !isHasNext)
                cus_loadding.clearLoadingAnim()
            }
            onError {
                cus_loadding.clearLoadingAnim()
                finishLoad(page)
                // Lowering page after a failed load-more makes the next attempt ask for the same
                // page; finishLoad still receives the failed page number.
                if (isLoadMore) {page -= 1}
                it.printStackTrace()

                handlerException?.handlerException(it)
            }
        }
    }

    internal fun showEmptyView(enable: Boolean){
        nodata.setVisible(enable)
    }

    /**
     * Cancels and then resubscribes under the same qid, so a new code set replaces the previous
     * subscription instead of adding one.
     */
    internal fun requestSixArrow() {
        // Nothing is subscribed until a refresh or a scroll has set loadCodes.
        if (loadCodes == "") {
            return
        }
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_stkdata2(loadCodes, 0, 1, qidHelper.getQid(TAG))
    }

    /**
     * Quotes stop while paused only if this tab is selected; onResume resends them when isPause
     * and isSelected are both set.
     */
    override fun onPause() {
        super.onPause()
        if (isSelected) {
            DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPause && isSelected) {
            requestSixArrow()
            isPause = false
        }
    }

    /**
     * Selection toggles the subscription, so only the selected tab keeps receiving quotes.
     */
    override fun onSelected() {
        super.onSelected()
        requestSixArrow()
    }

    override fun onNoSelected() {
        super.onNoSelected()
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
    }

    /**
     * Latest quote row per stock code (item.obj), written from the background handler. Entries are
     * overwritten but never removed, so a snapshot holds every code seen so far.
     */
    internal val eventMap: MutableMap<String, StkData.Data.RepDataStkData> = HashMap()
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // State CONNECTED2 re-sends the subscription. It is posted because this handler runs off
            // the UI thread.
            DzhClient.CONNECTED2 -> {
                uiThread(Runnable {
                    requestSixArrow()
                })
            }
            DzhClient.MESSAGE2 -> {
                try {
                    // The message is parsed twice: first as a DzhResp envelope to check for a zero
                    // error code and this fragment's qid, then in full as StkData. Messages
                    // carrying other qids are ignored.
                    val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    if (resp.Err == 0 && resp.Qid == qidHelper.getQid(TAG)) {
                        val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                        val data = stkData.data
                        for (item in data.repDataStkData) {
                            eventMap[item.obj] = item
                        }
                        // 最多每秒刷新一次列表
                        if (System.currentTimeMillis() - start >=  1000) {
                            // Example: after a push at time T, a message at T+400 ms is only
                            // merged into eventMap, and one at T+1100 ms pushes both updates
                            // together.
                            start = System.currentTimeMillis()
                            // The UI thread gets a copy, so the background handler can keep
                            // writing eventMap while the adapter reads.
                            val snapshot = HashMap(eventMap)
                            uiThread(Runnable {
                                newSixDimenAdapter.setData(snapshot)
                            })
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed messages are logged and dropped without touching the adapter.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Registered on each view creation and unregistered in onDestroyView, so events stop
        // arriving once the view and its synthetic widgets are gone.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    companion object {
        /**
         * The simple class name serves both as the QidHelper tag and as the key for every qid
         * lookup.
         */
        val TAG = NewSixArrorListFragment::class.simpleName
    }
}
