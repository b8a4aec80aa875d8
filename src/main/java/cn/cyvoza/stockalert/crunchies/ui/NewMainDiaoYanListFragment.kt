/*
 * Pages institution-survey records from a REST API into a list, and subscribes the stocks
 * currently on screen to a websocket quote feed under one per-fragment qid. requestData loads
 * pages of ten, then either replaces or appends the rows; a refresh rebuilds the comma-joined code
 * string, and so does each scroll that comes to rest, using only the visible rows. requestDataDzh
 * cancels and re-subscribes with that string, and tab selection, pause and resume switch the
 * subscription off and on. onEvent runs on a background thread, stores parsed quotes in eventMap,
 * and pushes the map to the adapter at most about once a second.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.BangdanInfoActivity
import cn.cyvoza.stockalert.crunchies.adapter.NewDiaoYanAdapter
import cn.cyvoza.stockalert.crunchies.bean.InstitutionSurveyData
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.bean.QidHelper
import com.cyvoza.util.Utils

import java.util.concurrent.ConcurrentHashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shares loadCodes, isHasNext, isPause and isSelected with its base class; every subscription call
 * reads loadCodes, so it must be set before requestDataDzh can send anything.
 */
class NewMainDiaoYanListFragment : BangDanBaseRefreshFragment() {

    private val TAG = this.javaClass.simpleName
    /**
     * The same qid is used to cancel, to subscribe and to filter incoming quote messages, so
     * responses for other screens are ignored.
     */
    private val qidHelper = QidHelper(TAG)

    lateinit var newDiaoYanAdapter: NewDiaoYanAdapter
    /**
     * Reused buffer for the visible rows, cleared on every idle scroll.
     */
    private var loadStocks = arrayListOf<InstitutionSurveyData>()

    private val pageSize = 10
    /**
     * One-based; raised before a load-more request and lowered again if that request fails.
     */
    var page = 1

    private val containerViewId = R.layout.fragment_bangdan_new

    public override fun getContainerViewId(): Int {
        return containerViewId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration spans onCreateView to onDestroyView, so onEvent, which touches the
        // view-bound adapter, only receives events while the view exists.
        BusProvider.getInstance().register(this@NewMainDiaoYanListFragment)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this@NewMainDiaoYanListFragment)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    private fun initData() {
        newDiaoYanAdapter = NewDiaoYanAdapter()

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = newDiaoYanAdapter

        // The first load behaves as a refresh, fetching page 1 and then subscribing.
        requestData(false)
    }

    private fun bindListener() {
        newDiaoYanAdapter.setOnItemChildClickListener { adapter, view, i ->
            BangdanInfoActivity.start(baseActivity,
                    newDiaoYanAdapter.data[i]._id,
                    newDiaoYanAdapter.data[i].chineseName,
                    newDiaoYanAdapter.data[i].code)
        }

        newDiaoYanAdapter.setOnItemClickListener { adapter, view, i ->
            val adapterDate = newDiaoYanAdapter.data[i]
            // A row click opens the stock page only after a quote for that code has arrived in
            // eventMap, because the short name is taken from the quote.
            val event = eventMap[Utils.withPrefixCode(Utils.withPrefixCode(adapterDate.code))]
            if (event != null) {
                StockActivity.start(context, event.zhongWenJianCheng, Utils.withPrefixCode(adapterDate.code))
            }
        }

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The positions can fall outside the data range, for example NO_POSITION (-1) or a
                // row beyond the data such as a footer, so they are clamped below.
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager //获取当前RecyclerView的LayoutManager
                var firstItemPosition = layoutManager.findFirstVisibleItemPosition()//获取当前可见第一个item的位置
                var lastItemPosition = layoutManager.findLastVisibleItemPosition()//获取当前可见最后一个item的位置
                //newState为SCROLL_STATE_IDLE表示当前RecyclerView处于静止状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE && newDiaoYanAdapter.data.size > 0) {
                    //规避可能出现的位置越界问题
                    firstItemPosition = if (firstItemPosition >= 0) firstItemPosition else 0
                    // Example: with 5 rows and a reported last position of 6, the last position
                    // becomes 4.
                    lastItemPosition = if (lastItemPosition > newDiaoYanAdapter.data.size - 1) newDiaoYanAdapter.data.size - 1 else lastItemPosition
                    loadStocks.clear()
                    // The range is inclusive, so both edge rows are subscribed.
                    for (i in firstItemPosition..lastItemPosition) {
                        loadStocks.add(newDiaoYanAdapter.data[i])
                    }
                    // The subscription narrows to just the visible codes, replacing the whole-page
                    // string set on refresh.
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
        // isHasNext is set by requestData: true after any non-empty page, false after an empty
        // one.
        if (isHasNext) {
            requestData(true)
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }

    override fun onSelected() {
        super.onSelected()
        // Returning to this tab restores the quote subscription that onNoSelected cancelled.
        requestDataDzh()
    }

    override fun onNoSelected() {
        super.onNoSelected()
        cancelData()
    }

    override fun onResume() {
        super.onResume()
        // Only a pause while selected needs re-subscribing; the flag is cleared so a later resume
        // does not repeat the request.
        if (isPause && isSelected) {
            requestDataDzh()
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        // An unselected tab has already cancelled in onNoSelected.
        if (isSelected) {
            cancelData()
        }
    }

    fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
    }

    fun requestDataDzh() {
        // Skips the request when no codes have been collected yet.
        if ("" == loadCodes) return
        // Cancelling first stops the earlier code set sent under the same qid before the new one
        // is requested.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
        DzhConsts.dzh_stkdata2(loadCodes, 0, 1, qidHelper.getQid(TAG))
    }

    /**
     * 数据获取
     * isLoadMore true加载跟多
     */
    private fun requestData(isLoadMore: Boolean) {

        // 根据当前界面数据的情况 增加数据对应页数
        if (isLoadMore)
            page++
        else
            page = 1

        // 调用公用的方法
        val observable = SoguApi.getApiService().getInstitutionSurvey(pageSize.toString(), page.toString())
        execute(observable) {
            onNext {
                if (it.isOk) {
                    // 服务器返回的数据
                    val loadDatas = it.payload.institutionSurveyData

                    if (loadDatas != null && loadDatas.size > 0) {
                        // 设置新的数据
                        if (!isLoadMore) {
                            newDiaoYanAdapter.data.clear()
                            loadCodes = format(loadDatas)
                        }
                        newDiaoYanAdapter.data.addAll(loadDatas)
                        newDiaoYanAdapter.notifyDataSetChanged()
                        // A short page still counts as having more, so the end of the list is only
                        // detected by a later empty response.
                        isHasNext = true

                        showEmptyView(false)
                        // page is 1 only on a refresh, so load-more pages never re-subscribe.
                        if (page == 1) {
                            //默认刷新第一页到数据才进行请求
                            requestDataDzh()
                        }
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
                    Toast.makeText(this@NewMainDiaoYanListFragment.activity, it.message, Toast.LENGTH_SHORT).show()
                }

                // The second argument tells the base class that no more data remains.
                finishLoad(page, !isHasNext)
                // Example: if loading page 3 fails, page goes back to 2, so the next load more
                // asks for page 3 again.
                if (isLoadMore && !it.isOk) page--
                // 清空加载动画
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
            }

            onError { it: Throwable ->
                it.printStackTrace()
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
                finishLoad(page)
                if (isLoadMore) page--
                handlerException?.handlerException(it)
            }
        }
    }

    internal fun showEmptyView(enable: Boolean) {
        view!!.findViewById<View>(R.id.nodata).setVisible(enable)
    }

    /**
     * Joins the prefixed codes with commas and removes the trailing comma, e.g. two rows give
     * "X,Y".
     */
    fun format(infos: List<InstitutionSurveyData>): String {
        var keys = ""
        for (data in infos) {
            keys += "${Utils.withPrefixCode(data.code)},"
        }
        try {
            val lastPos = keys.lastIndexOf(',') //用lastIndexOf定位最后一个,的位置
            // For an empty list, lastPos is -1 and substring throws; the catch then returns "",
            // which requestDataDzh treats as nothing to send.
            keys = keys.substring(0, lastPos)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return keys;
    }

    /**
     * Keyed by each quote's obj. It is written on the background event thread and read on the UI
     * thread by item clicks and setDataList, hence the concurrent map.
     */
    internal val eventMap: MutableMap<String, StkData.Data.RepDataStkData> = ConcurrentHashMap()
    /**
     * Time of the last UI push; starting at -1 lets the first message through at once.
     */
    internal var start = -1L

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // CONNECTED2 re-sends the current subscription on the UI thread.
            DzhClient.CONNECTED2 -> {
                uiThread {
                    requestDataDzh()
                }
            }
            DzhClient.MESSAGE2 -> {
                try {

                    // The message is parsed twice: first as DzhResp to check the error code and
                    // the qid, then as StkData for the quotes.
                    val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    if (resp.Err == 0 && resp.Qid.contains(qidHelper.getQid(TAG))) {
                        val data = JsonBinder.fromJson(event.data, StkData::class.java)
                        val repData = data.data
                        repData.repDataStkData.forEach {
                            eventMap.put(it.obj, it)
                        }
                        //限制会话回调频率
                        if (System.currentTimeMillis() - start >= 1000) {
                            start = System.currentTimeMillis()
                            uiThread {
                                newDiaoYanAdapter.setDataList(eventMap)
                            }
                        }
                    }
                } catch (e: com.google.gson.JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
        }
    }


}
