/*
 * Shows a paged list of industry sectors loaded over REST and overlays live quote rows that arrive
 * as websocket events. getPlateData fills the adapter and effectList 15 items per page. On a
 * refresh, or whenever scrolling stops, the relevant codes are joined into loadCodes and
 * requestData re-subscribes under a single qid. onEvent runs on a background thread, stores
 * matching rows in effectEventMap by code and redraws at most once per second. The adapter prefers
 * that live data over the REST fields, and pausing cancels the subscription while resuming
 * re-sends it.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.ThemeDetailActivity
import cn.cyvoza.stockalert.base.BaseRefreshActivity
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.NewEffectBean
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuotePlateMoreActivity : BaseRefreshActivity() {

    companion object {
        val TAG = QuotePlateMoreActivity::class.java.simpleName
    }

    /**
     * Set true when a page comes back null or empty; doLoadMore then ends loading without sending
     * another request.
     */
    var isNoMoreData = false
    private lateinit var morePlateAdapter: MorePlateAdapter

    private var isPause = false
    /**
     * Time in milliseconds of the last adapter redraw triggered by socket data, used to throttle
     * redraws in onEvent.
     */
    private var refreshPlant = 0L
    /**
     * Current 1-based page; it is raised before a load-more request and rolled back if that
     * request fails.
     */
    var page_no = 1
    /**
     * Live rows keyed by their obj code. onEvent writes them on a background thread and the
     * adapter reads them on the UI thread. A refresh does not clear them, so rows for earlier
     * codes remain.
     */
    private val effectEventMap = hashMapOf<String, StkData.Data.RepDataStkData>()
    /**
     * Every bean loaded across all pages, mirroring the adapter data; onEvent keeps only incoming
     * rows whose code matches one of these.
     */
    val effectList = ArrayList<NewEffectBean>()
    /**
     * The "morePlantList" qid taken from this helper is used to subscribe, to cancel, and to
     * recognise responses in onEvent.
     */
    private val qidHelper = QidHelper(TAG)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "isDay" preference defaults to true, giving a white status bar with dark icons.
        if (XmlDb.open(context).get("isDay", true)) {
            DisplayUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color._141822), false)
        }
        setContentView(R.layout.activity_plate_more)
        BusProvider.getInstance().register(this)
        initData()
        bindListener()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "行业板块"
        morePlateAdapter = MorePlateAdapter()
        findViewById<RecyclerView>(R.id.recycler_content).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_content).adapter = morePlateAdapter

        getPlateData(false)
    }

    /**
     * 获取行业板块数据
     */
    private fun getPlateData(isLoadMore: Boolean) {
        // A refresh always restarts at page 1, while a load-more asks for the next page.
        if (isLoadMore) {
            page_no += 1
        } else {
            page_no = 1
        }
        val observable = SoguApi.getApiService().themesOrder2(page_no, 15)
        execute(observable) {
            onNext {
                if (it.isOk) {
                    val data = it.payload
                    // A null or empty payload leaves the list untouched and only marks that there
                    // is no more data.
                    if (data != null && data.size > 0) {
                        if (!isLoadMore) {
                            morePlateAdapter.data.clear()//清空数据
                            effectList.clear()
                            // Only a refresh rebuilds the subscription codes, from the first page;
                            // for example, codes A and B give "A,B".
                            loadCodes = format(data)
                        }
                        data.forEach { morePlateAdapter.data.add(it) }
                        morePlateAdapter.notifyDataSetChanged()
                        effectList.addAll(data)
                        // Load-more pages never change the subscription here, and new rows only
                        // get live data once a scroll settles on them.
                        if (page_no == 1 && "" != loadCodes) {
                            requestData()
                        }
                        isNoMoreData = false
                    } else {
                        isNoMoreData = true
                    }
                }
                // Runs after every response, including one that is not ok, so the refresh or load
                // indicator always stops.
                finishLoad(page_no, isNoMoreData)
            }
            onError {
                it.printStackTrace()
                finishLoad(page_no, isNoMoreData)
                // Undoing the increment makes the next load-more ask for the same page again; for
                // example, if page 2 fails, page_no returns to 1 and the retry requests 2.
                if (isLoadMore) {
                    page_no -= 1
                }
            }
        }
    }

    /**
     * Joins the eCode values with commas and strips the trailing comma, so [A, B] gives "A,B," and
     * then "A,B". For an empty list lastIndexOf returns -1, substring throws, and "" is returned.
     */
    fun format(list: List<NewEffectBean>): String {
        var codes = ""
        list?.forEach {
            codes += it.eCode + ","
        }
        return try {
            codes.substring(0, codes.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun bindListener() {
        findViewById<ImageView>(R.id.img_back).clickWithTrigger {
            onBackPressed()
        }
        // Opens the detail screen with the live name and code when a socket row exists for the
        // item, otherwise with the REST industryGroup and eCode.
        morePlateAdapter.setOnItemClickListener { _, _, position ->
            run {
                val effectBean = morePlateAdapter.data[position]
                effectBean?.let {
                    val item = effectEventMap[it.eCode]
                    item?.let { ThemeDetailActivity.start(this, item.zhongWenJianCheng, item.obj) }
                    if (item == null) {
                        ThemeDetailActivity.start(this, it.industryGroup, it.eCode)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_content)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Positions are read on every state change but used only once scrolling is idle.
                val firstVisibleItemPosition = (findViewById<RecyclerView>(R.id.recycler_content).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val lastVisibleItemPosition = (findViewById<RecyclerView>(R.id.recycler_content).layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE && morePlateAdapter.data.size > 0) {
                    // Clamps to the data range: a first position of -1 becomes 0, and a last
                    // position pointing past the data becomes the final index. For example, with
                    // 15 items and a footer at 15, the last position becomes 14.
                    val tmpFirst = if (firstVisibleItemPosition < 0) 0 else firstVisibleItemPosition
                    val tmpLast = if (lastVisibleItemPosition > morePlateAdapter.data.size - 1) morePlateAdapter.data.size - 1 else lastVisibleItemPosition
                    loadStocks.clear()
                    for (i in tmpFirst..tmpLast) {
                        loadStocks.add(morePlateAdapter.data[i])
                    }
                    // The subscription is replaced by the codes of the visible rows only, not the
                    // whole list.
                    loadCodes = format(loadStocks)
                    requestData()
                }
            }
        })
    }

    override fun initRefreshConfig(): RefreshConfig {
        val refreshConfig = RefreshConfig()
        refreshConfig.setLoadMoreEnable(true) // 设置上拉加载
        refreshConfig.setAutoLoadMoreEnable(true) // 设置自动加载
        refreshConfig.setScrollContentWhenLoaded(true) // 是否在加载完成时滚动列表显示新的内容
        refreshConfig.setDisableContentWhenRefresh(true)// 刷新时候不允许操作内容
        return refreshConfig
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Pull-to-refresh reloads from page 1 and rebuilds the subscription.
     */
    override fun doRefresh() {
        getPlateData(false)
    }

    override fun doLoadMore() {
        if (!isNoMoreData) {
            getPlateData(true)
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Delivered on a background thread, so only the map is updated here and the redraw is posted
     * to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // For CONNECTED2, the current subscription is sent again. MESSAGE2 carries the data
            // payload.
            DzhClient.CONNECTED2 -> {
                // After a reconnect, the current loadCodes subscription is sent again.
                requestData()
            }
            DzhClient.MESSAGE2 -> {
                try {
                    val model = JsonBinder.fromJson<StkData>(event.data, StkData::class.java)
                    // Drops error replies and replies for any other qid, so data for other screens
                    // is ignored.
                    if (model.Err != 0 || model.Qid != qidHelper.getQid("morePlantList") || model == null || model.data == null || model.data.repDataStkData == null)
                        return
                    val repDataStkData = model.data.repDataStkData
                    if (repDataStkData == null || repDataStkData.size <= 0)
                        return
                    // Compares each loaded bean with each incoming row and keeps rows whose obj
                    // equals a loaded eCode, replacing older rows for that code.
                    effectList.forEach { effect ->
                        run { repDataStkData?.forEach { if (effect.eCode == it.obj) effectEventMap.put(it.obj, it) } }
                    }
                    // Redraws at most once per 1000 ms. For example, with messages at 0 ms and 400
                    // ms, the second one updates the map but is not shown until a message arrives
                    // after the 1000 ms mark.
                    if (System.currentTimeMillis() - refreshPlant > 1000) {
                        refreshPlant = System.currentTimeMillis()
                        uiThread {
                            morePlateAdapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-subscribes only after a real pause, since the first resume follows onCreate, where
        // loading already subscribes.
        if (isPause) {
            requestData()
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        // Stops the stream while the screen is hidden; onResume restarts it.
        cancelData()
    }

    /**
     * Scratch list of the visible beans, rebuilt on each idle scroll.
     */
    private var loadStocks = mutableListOf<NewEffectBean>()

    /**
     * Comma-joined codes of the current subscription; an empty value means requestData sends
     * nothing.
     */
    var loadCodes = ""

    fun requestData() {
        if ("" != loadCodes) {
            // Cancels the previous request under the same qid before subscribing again, so at most
            // one subscription for this screen is active.
            DzhConsts.dzh_cancel2(qidHelper.getQid("morePlantList"))
            DzhConsts.dzh_stkdata2(loadCodes, 0, 1, qidHelper.getQid("morePlantList"))
        }
    }

    fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("morePlantList"))
    }

    /**
     * Binds one row, using effectEventMap data when it holds a row for the item's code and the
     * REST fields otherwise.
     */
    inner class MorePlateAdapter() : BaseQuickAdapter<NewEffectBean, BaseViewHolder>(R.layout.item_plant_more) {
        override fun convert(helper: BaseViewHolder, item: NewEffectBean?) {
            if (item == null) return
            helper.setText(R.id.tv_effect, item.effect)
            val event = effectEventMap.get(item.eCode)
            if (event != null) {
                event.zhongWenJianCheng?.let { helper.setText(R.id.tv_name, it) }
                // The leading-stock name, its change coloured against 0, and its latest price to
                // two decimals come from the live row.
                event.lingZhangGu?.let {
                    it.zhongWenJianCheng?.let { helper.setText(R.id.tv_lzg_name, it) }
                    StockUtil.setColorText(helper.getView<TextView>(R.id.zhangfu), it.zhangFu, 0, "%")
                    helper.setText(R.id.tv_last, String.format("%.2f", it.zuiXinJia))
                }
            } else {
                helper.setText(R.id.tv_name, item.industryGroup)
                helper.setText(R.id.tv_lzg_name, item.stockName)
                val upDownRate = item.upDownRate
                var rate = 0f
                // Parses the REST change text: "+1.23%" becomes "+1.23", then "1.23", then 1.23f,
                // and "-0.5" becomes -0.5f. Text that cannot be parsed leaves rate at 0.
                if (upDownRate.contains("%")) {
                    try {
                        var tmpStr = upDownRate.subSequence(0, upDownRate.lastIndexOf("%"))
                        if (tmpStr.startsWith("+")) {
                            tmpStr = tmpStr.subSequence(1, tmpStr.length)
                        }
                        rate = tmpStr.toString().toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        rate = if (upDownRate.startsWith("+")) upDownRate.substring(1).toFloat() else upDownRate.toString().toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                StockUtil.setColorText(helper.getView<TextView>(R.id.zhangfu), rate, 0, "%")
                // With no live row, upDownNum is shown unchanged in the price field.
                helper.setText(R.id.tv_last, item.upDownNum)
            }
        }

    }

}
