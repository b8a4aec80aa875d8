/*
 * Shows a paged list of stock records fetched from SoguApi and overlays live quotes for the rows
 * on screen. requestData loads pages into NewGaoGuanAdapter and joins the rows' prefixed codes
 * into loadCodes. requestDataDzh subscribes to quotes for those codes under this fragment's qid.
 * WsEvent messages arrive on a background thread, are merged into eventMap and passed to the
 * adapter on the UI thread. Scrolling to rest narrows loadCodes to the visible rows, and selection
 * and lifecycle changes cancel or resend the subscription.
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
import cn.cyvoza.stockalert.crunchies.adapter.NewGaoGuanAdapter
import cn.cyvoza.stockalert.crunchies.bean.GgzzBean
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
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

import kotlinx.android.synthetic.main.fragment_bangdan_new.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewMainGaoguanListFragment : BangDanBaseRefreshFragment() {

    lateinit var newGaoGuanAdapter: NewGaoGuanAdapter
    override fun getContainerViewId(): Int = R.layout.fragment_bangdan_new

    /**
     * Supplies the single qid that tags every subscribe and cancel here, and that incoming quote
     * messages are matched against.
     */
    private val qidHelper = QidHelper(TAG)
    /**
     * Reused buffer holding the rows visible after the last scroll; it is cleared and refilled on
     * each idle scroll.
     */
    private var loadStocks: MutableList<GgzzBean> = mutableListOf()
    private val pageSize = 10
    /**
     * One-based page number: set to 1 on refresh and raised before a load-more request, so a
     * failed load-more must roll it back.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView so that WsEvent stops reaching this fragment
        // once its view is gone.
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
        newGaoGuanAdapter =  NewGaoGuanAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView?.adapter = newGaoGuanAdapter
        requestData(false)
    }

    private fun bindListener() {
        // Tapping a row opens the stock detail screen with the row's name and its
        // exchange-prefixed code.
        newGaoGuanAdapter.setOnItemClickListener { adapter, view, position ->
            var bean = newGaoGuanAdapter.data[position]
            bean?.let {
                StockActivity.start(context, bean.stockBrief, Utils.withPrefixCode(bean.code))
            }
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                var firstPosition = layoutManager.findFirstVisibleItemPosition()
                var lastPosition = layoutManager.findLastVisibleItemPosition()
                // Acts only once scrolling settles on a non-empty list, so quotes are not
                // resubscribed on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && newGaoGuanAdapter.data.size > 0) {
                    // The layout manager can report -1 when it has no visible item; clamp to the
                    // list bounds before indexing. With 10 rows and a reported last position of
                    // 11, the last index becomes 9.
                    if (firstPosition < 0)
                        firstPosition = 0

                    if (lastPosition > newGaoGuanAdapter.data.size - 1)
                        lastPosition = newGaoGuanAdapter.data.size - 1

                    loadStocks.clear()
                    for (i in firstPosition..lastPosition) {
                        loadStocks.add(newGaoGuanAdapter.data[i])
                    }
                    // From here on only the visible rows' codes are subscribed, replacing the
                    // page-wide set built in requestData.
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
        // isHasNext is set by the previous page's result: true after a non-empty page, false after
        // an empty one.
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
        // Resends the subscription only if it was paused while this tab was selected, matching the
        // cancel in onPause.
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
        // With no codes there is nothing to subscribe to.
        if ("" == loadCodes) return
        // Cancels the earlier subscription under the same qid first, so only one quote request is
        // active at a time.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_stkdata2(loadCodes, 0, 1, qidHelper.getQid(TAG))
    }

    private fun requestData(isLoadMore: Boolean) {
        if (isLoadMore) {
            page++
        } else {
            page = 1
        }
        val api = SoguApi.getApiService().getSeniorManagerAddHold(pageSize.toString(), page.toString())
        execute(api) {
            onNext {
                if (it.isOk) {
                    var infos = it.payload
                    if (infos != null && infos.size > 0) {
                        // A refresh replaces all rows and rebuilds loadCodes from the new first
                        // page; load-more only appends rows and leaves loadCodes as it was.
                        if (!isLoadMore) {
                            newGaoGuanAdapter.data.clear()
                            loadCodes = format(infos)
                        }
                        newGaoGuanAdapter.data.addAll(infos)
                        newGaoGuanAdapter.notifyDataSetChanged()
                        isHasNext = true
                        showEmptyView(false)
                        // Only a first-page load triggers a quote request; rows added later get
                        // quotes once a scroll brings them into view.
                        if (page == 1) requestDataDzh()
                    } else {
                        if (!isLoadMore) {
                            showEmptyView(true)
                        }
                        isHasNext = false
                    }
                } else {
                    if (!isLoadMore) {
                        showEmptyView(true)
                    }
                    Toast.makeText(activity,it.message,Toast.LENGTH_SHORT).show()
                }
                finishLoad(page, !isHasNext)
                // Undoes the earlier increment so the same page is retried: page 2 becomes 3 for
                // the request, then returns to 2 if it fails.
                if (isLoadMore && !it.isOk) page--
                cus_loadding.clearLoadingAnim()
            }
            onError { throwable: Throwable ->
                throwable.printStackTrace()
                cus_loadding.clearLoadingAnim()
                finishLoad(page)
                if (isLoadMore) page--
                handlerException?.handlerException(throwable)
            }
        }
    }

    fun showEmptyView(isShowEmptyView: Boolean) {
        nodata.setVisible(isShowEmptyView)
    }

    /**
     * Joins prefixed codes with commas and drops the trailing comma, so two rows give "A,B". An
     * empty list leaves lastIndexOf at -1, substring throws, and the catch returns "".
     */
    fun format(infos: MutableList<GgzzBean>): String {
        var stkcodeStr = ""
        for (info in infos) {
            stkcodeStr += Utils.withPrefixCode(info.code) + ","
        }
        var lastIndex: Int
        try {
            lastIndex = stkcodeStr.lastIndexOf(',')
            stkcodeStr = stkcodeStr.substring(0, lastIndex)
        } catch (e: Exception) {
            e.printStackTrace()
            stkcodeStr = ""
        }


        return stkcodeStr
    }


    /**
     * Keeps the latest quote for each code, keyed by the quote's obj, across messages. It is
     * synchronized because background events write to it while the adapter reads it on the UI
     * thread.
     */
    internal val eventMap: MutableMap<String, StkData.Data.RepDataStkData> = Collections.synchronizedMap(mutableMapOf())
    internal var start: Long = -1

    /**
     * Runs on a background thread, so every adapter or request call is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        if (isSelected) {
            when (event.state) {
                // Request the quotes again
                DzhClient.CONNECTED2 -> {
                    uiThread(Runnable {
                        requestDataDzh()
                    })
                }
                // Quote data received
                DzhClient.MESSAGE2 -> {
                    try {
                        var stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                        if (stkData.Err == 0) {
                            val qid = qidHelper.getQid(TAG)
                            // Ignores replies for other qids, since the socket carries responses
                            // for every subscriber.
                            if (stkData.Qid.contains(qid)) {
                                val data = stkData.data
                                for (info in data.repDataStkData) {
                                    var key = info.obj
                                    eventMap.put(key, info)
                                }
                                uiThread(Runnable {
                                    newGaoGuanAdapter.setDataList(eventMap)
                                })
                            }
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }

    companion object {
        val TAG = NewMainGaoguanListFragment::class.simpleName
    }
}
