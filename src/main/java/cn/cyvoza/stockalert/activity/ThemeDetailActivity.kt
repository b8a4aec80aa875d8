/*
 * Shows a theme index screen built from the name and obj extras: three stacked charts, a short
 * list of constituent stocks and a paged news list. Each onResume and each pull-to-refresh calls
 * requestEffect, which requests all chart data and the constituent list, and requestNewsAction,
 * which pages news using page_no and isHasNext. After the first constituent rows arrive over HTTP,
 * websocket messages from the event bus update those rows in place, but only for messages whose
 * qid matches the one kept in qidHelper. A long press or tap on any chart highlights the same
 * touch point on all three charts, and a delayed runnable clears every highlight three seconds
 * after a gesture ends.
 */
package cn.cyvoza.stockalert.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.MotionEvent
import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.base.BaseRefreshActivity
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.fragment.ThemeScatterFragment
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.BlockStatBean
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.modle.Effect
import cn.cyvoza.stockalert.webservice.modle.NewsActionPayload
import cn.cyvoza.stockalert.webservice.modle.TopNews

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.JsonSyntaxException

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_theme_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered as the gesture listener of all three charts in the initLineChart methods, so one set
 * of callbacks drives highlighting for the whole chart stack.
 */
class ThemeDetailActivity : BaseRefreshActivity(), OnChartGestureListener {

    /**
     * Keyed by this class's simple name. getQid("chenf") is the id used to subscribe, to cancel
     * the subscription and to filter incoming websocket messages.
     */
    var qidHelper: QidHelper = QidHelper(ThemeDetailActivity::class.java.simpleName)

    /**
     * Both extras may be null. replaceScatterFragment runs only when both are present, while
     * getThemeIndexData dereferences obj with !! unconditionally.
     */
    var name: String? = null
    var obj: String? = null
    /**
     * Start as empty beans so they are never null.
     */
    var mEffect: Effect = Effect()
    var kDayBean: KLineBean = KLineBean()
    var blockStatBean: BlockStatBean = BlockStatBean()
    /**
     * Loaded in initData before the chart init methods run, because every axis reads it when the
     * chart is configured.
     */
    var tf: Typeface? = null
    /**
     * Read from XmlDb with true as the default, and used only to pick the status bar colour and
     * the boolean flag passed with it.
     */
    private var isDay = true

    /**
     * Order matters here. The status bar is styled before setContentView, and initData creates the
     * adapters before bindListener attaches click listeners through safe calls; if the order were
     * reversed, those listeners would be silently skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getInstance().register(this)
        name = intent.getStringExtra("name")
        obj = intent.getStringExtra("obj")

        isDay = XmlDb.open(this).get("isDay", true)
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        }
        setContentView(R.layout.activity_theme_detail)
        initData()
        bindListener()
    }

    /**
     * Runs once from onCreate. It sets up the fragment, the charts and both lists. onResume later
     * dereferences stockNewsAdapter with !!, so this method must run first.
     */
    private fun initData() {
        tf = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")

        Log.e("TAG", "   ThemeDetailActivity --  name ==" + name + "    obj ==" + obj)
        // replaceScatterFragment uses !! on both values, so this guard is what keeps a missing
        // extra from throwing.
        if (name != null && obj != null) {
            replaceScatterFragment()
        }
        tv_title.text = name
        // Stays visible until a news request finishes, whether it succeeds or fails; both
        // callbacks in requestNewsAction hide it.
        spot_loading?.visibility = View.VISIBLE
        initLineChart1()
        initLineChart2()
        initLineChart3()

        chenfenStockAdapter = ChenfenStockAdapter(R.layout.item_list_chenf)
        var recycler_stock = findViewById<RecyclerView>(R.id.recycler_stock);
        recycler_stock?.run {
            layoutManager = LinearLayoutManager(this@ThemeDetailActivity)
            // Nested scrolling is switched off so the list scrolls as part of the outer
            // NestedScrollView.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = chenfenStockAdapter
        }

        stockNewsAdapter = StockNewsAdapter(R.layout.item_list_news)
        var recycler_news = findViewById<RecyclerView>(R.id.recycler_news);
        recycler_news?.run {
            layoutManager = LinearLayoutManager(this@ThemeDetailActivity)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = stockNewsAdapter
        }
    }

    /**
     * Wires charts, buttons, scrolling and list clicks. It relies on the views and adapters that
     * initData has already created.
     */
    private fun bindListener() {
        binderChart()

        tv_more?.clickWithTrigger {
            ChenfActivity.start(this, name)
        }

        iv_hangq?.clickWithTrigger {
            StockActivity.start(this, name, obj)
        }

        // Acts only when checkLogin reports no login. A logged-in user tapping this layer gets no
        // response.
        layer_effect?.clickWithTrigger {
            if (!Store.getStore().checkLogin(this)) {
                NewLoginActivity.start(this)
            }
        }

        // Any scroll of the page clears the highlight on all three charts, so the highlight does
        // not stay on screen while the content moves.
        scrollview?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            line_chart1?.highlightValue(null, true)
            line_chart2?.highlightValue(null, true)
            line_chart3?.highlightValue(null, true)
        })
        // 返回键
        img_back?.clickWithTrigger{
            onBackPressed()
        }

        // Passes the tapped news item together with one-element arrays holding name and characters
        // 2 to 7 of obj. substring throws if obj is shorter than 8 characters; if obj is null, the
        // array holds null.
        stockNewsAdapter?.setOnItemClickListener { _, _, i ->
            TopNewsActivity.start(this, 1, stockNewsAdapter?.getItem(i), arrayOf(name), arrayOf(obj?.substring(2,8)))
        }
        // Inside data?.run, obj and zhongWenJianCheng resolve to the row's own fields, so this
        // opens the tapped constituent stock rather than the theme.
        chenfenStockAdapter?.setOnItemClickListener {_,_,i ->
            val data = chenfenStockAdapter?.data?.get(i)
            data?.run {
                StockActivity.start(this@ThemeDetailActivity, zhongWenJianCheng, obj)
            }
        }
    }

    /**
     * Stays null when either extra was missing. doRefresh reaches it only through a safe call.
     */
    private var scatterFragment: ThemeScatterFragment? = null

    private fun replaceScatterFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // The replace is committed under ThemeScatterFragment.TAG into fl_content, and the
        // reference is kept so doRefresh can call refreshData on it.
        scatterFragment = ThemeScatterFragment.newInstance(obj!!, name!!)
        beginTransaction.replace(R.id.fl_content, scatterFragment!!, ThemeScatterFragment.TAG).commit()
    }

    /**
     * Enables automatic load-more. doLoadMore decides whether another page exists.
     */
    override fun initRefreshConfig(): RefreshConfig? {
        return RefreshConfig().apply {
            loadMoreEnable = true
            autoLoadMoreEnable = true
            scrollContentWhenLoaded = true
            disableContentWhenRefresh = true
        }
    }

    /**
     * A pull-to-refresh reloads the fragment, all chart and constituent data, and the first news
     * page; the list is then replaced rather than appended.
     */
    override fun doRefresh() {
        scatterFragment?.refreshData()
        requestEffect()
        requestNewsAction(true, false)
    }

    /**
     * isHasNext becomes false once a page returns an empty payload. From then on, load-more only
     * tells the base class there is no more data, until a refresh resets the paging.
     */
    override fun doLoadMore() {
        if (isHasNext) {
            requestNewsAction(true, true)
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Non-VIP users see layer_effect instead of the charts. INVISIBLE keeps the charts' layout
     * space, so the page height does not change between the two states.
     */
    private fun updateAccess(vip: Boolean) {
        layer_charts.visibility = if (vip) View.VISIBLE else View.INVISIBLE
        layer_effect.visibility = if (vip) View.GONE else View.VISIBLE
    }

    /**
     * Only the effect request is gated on VIP status. Index, fund and constituent data are
     * requested for every user.
     */
    fun requestEffect() {
        if (Store.getStore().checkVip(this)) {
            // The count of 50 matches the 50 passed to ChartUtil in each chart update method.
            execute(SoguApi.getApiService().getThemeEffect(obj, 50), ThemeEffectSubscriber(this))
        }
        getThemeIndexData()
        getThemeZijinData()
        getThemeChenfenData()
    }

    private fun getThemeChenfenData() {
        Log.e("TAG", "   getThemeChenfenData ---")
        // The block path is a fixed prefix followed by the theme name. Six rows ordered by ZhangFu
        // are requested, the same row count the websocket subscription in onEvent asks for.
        val qs = "block=股票/大智慧自定义/指数板块/" + name
        executeThread(CusApi.service.stkdataChenfen1(qs,
                "ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai", "ZhangFu", 6), ThemeChenfenSubscriber(this))
    }

    private fun getThemeIndexData() {
        // Throws if obj is null, even though initData tolerates a null obj.
        executeThread(CusApi.service.kline1(obj!!, "1day", -50, 50, 0), ThemeIndexSubscriber(this))
    }

    private fun getThemeZijinData() {
        val blockstat = "block=股票/大智慧自定义/指数板块/" + name
        executeThread(CusApi.service.blockstat1(blockstat, "ZiJinLiuXiang", 50), ThemeZijinSubscriber(this))
    }

    /**
     * Paging state shared by doLoadMore and requestNewsAction. page_no is the last page requested,
     * and it is 1 after any refresh.
     */
    private var isHasNext = true
    private var page_no = 1

    /**
     * When shouldRequest is false, nothing happens; onResume uses this to skip reloading a list
     * that already has items. Example: page_no is 2, load-more raises it to 3 and requests page 3;
     * if that fails, it drops back to 2, so the next load-more asks for page 3 again.
     */
    fun requestNewsAction(shouldRequest: Boolean, isLoadMore: Boolean) {
        if (shouldRequest) {
            page_no = if (isLoadMore) ++page_no else 1
            SoguApi.getInstance().getNewsAction(this, null, obj + ".index", page_no).subscribe(Consumer<NewsActionPayload> {
                // A message other than "ok" leaves both the list and isHasNext unchanged, but the
                // load indicator is still finished below.
                if (it.message == "ok") {
                    val payload = it.payload
                    // An empty or null payload does not clear the list, even on a refresh. It only
                    // marks the end of paging.
                    if (payload != null && payload.size > 0) {
                        // Clearing only on a first-page request is what makes load-more append
                        // instead of replace.
                        if (!isLoadMore) stockNewsAdapter!!.data.clear()
                        stockNewsAdapter!!.data.addAll(payload)
                        stockNewsAdapter!!.notifyDataSetChanged()
                        isHasNext = true
                    } else {
                        isHasNext = false
                    }
                }
                // The second argument is true when the last page came back empty, which tells the
                // base class to stop offering more pages.
                finishLoad(page_no, isHasNext.not())
                spot_loading?.visibility = View.INVISIBLE
            }, Consumer<Throwable> {
                it.printStackTrace()
                finishLoad(page_no)
                if (isLoadMore) {
                    // Rolls back the increment made before the request, so the failed page is
                    // requested again next time.
                    page_no--
                }
                spot_loading?.visibility = View.INVISIBLE
            })
        }
    }

    /**
     * VIP state is checked again on every resume. All chart data is refetched, but news is fetched
     * only while the list is still empty, so a filled list keeps its pages when the user returns.
     */
    override fun onResume() {
        super.onResume()
        updateAccess(Store.getStore().checkVip(this))
        requestEffect()
        requestNewsAction(stockNewsAdapter!!.data.size == 0, false)
    }

    /**
     * Cancels the websocket subscription under this screen's qid. A new one is made when
     * CONNECTED2 arrives again.
     */
    override fun onPause() {
        super.onPause()
        DzhConsts.dzh_cancel2(qidHelper.getQid("chenf"))
    }

    /**
     * Binds rows of the constituent list. shiFouTingPai is passed into each StockUtil call, so the
     * formatting of suspended stocks is decided there; "-" is the placeholder passed for the
     * price.
     */
    inner class ChenfenStockAdapter(layoutResId: Int) : BaseQuickAdapter<StkData.Data.RepDataStkData, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: StkData.Data.RepDataStkData?) {
            if (item == null) return
            helper.setText(R.id.tv_name, item.zhongWenJianCheng)
            StockUtil.setZuiXinJiaText(helper.getView(R.id.tv_price), item.zuiXinJia, item.zhangDie, item.shiFouTingPai, "-")
            StockUtil.setZhangfuText(helper.getView(R.id.tv_data1), item.zhangFu, item.shiFouTingPai)
            StockUtil.setColorText(helper.getView(R.id.tv_data2), item.zhangDie, item.shiFouTingPai, "")
        }

    }

    /**
     * Filled by the HTTP constituent request and then updated in place by onEvent. The websocket
     * path never adds or removes rows.
     */
    internal var chenfenStockAdapter: ChenfenStockAdapter? = null

    private var stockNewsAdapter: StockNewsAdapter? = null

    /**
     * Each row shows title, source and a yyyy-MM-dd date built from the item's timestamp. A new
     * formatter is created on every bind.
     */
    inner class StockNewsAdapter(layoutResId: Int) : BaseQuickAdapter<TopNews, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, itemData: TopNews?) {
            if (itemData == null) return
            helper.setText(R.id.tv_title, itemData.title)
            helper.setText(R.id.tv_date, SimpleDateFormat("yyyy-MM-dd").format(itemData.timestamp))
            helper.setText(R.id.tv_form, itemData.source)
        }

    }

    /**
     * EventBus delivers on a background thread here. The row fields are therefore changed off the
     * main thread, and only notifyDataSetChanged is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // Cancelling before subscribing means a reconnect leaves one subscription under the
            // chenf qid rather than two.
            DzhClient.CONNECTED2 -> {
                DzhConsts.dzh_cancel2(qidHelper.getQid("chenf"))
                DzhConsts.dzh_stkdata_theme_orderby(name, 6, qidHelper.getQid("chenf"))
            }
            DzhClient.MESSAGE2 -> {
                try {
                    val kLineRsp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    // Messages with a non-zero Err, or with another qid, are dropped before the
                    // full StkData parse.
                    if (kLineRsp.Err != 0) return
                    if (kLineRsp.Qid != qidHelper.getQid("chenf")) return // 该websocket连接不是当前页面请求的，返回。
                    val stkData = JsonBinder.fromJson(event.data, StkData::class.java)
                    // Updates happen only when the list already has rows. Each incoming row is
                    // matched to an existing row by obj, and existing rows with no match keep
                    // their old values.
                    if (chenfenStockAdapter?.data != null && chenfenStockAdapter?.data!!.size > 0)
                        if (stkData != null && stkData.data != null && stkData.data.repDataStkData != null && stkData.data.repDataStkData.size > 0) {
                            chenfenStockAdapter?.data?.forEach { datas ->
                                stkData.data.repDataStkData.forEach { data ->
                                    if (datas?.obj == data.obj) {
                                        datas?.obj = data.obj
                                        datas?.shiFouTingPai = data.shiFouTingPai
                                        datas?.zhangFu = data.zhangFu
                                        datas?.zuiXinJia = data.zuiXinJia
                                        datas?.zhangDie = data.zhangDie
                                        datas?.zhongWenJianCheng = data.zhongWenJianCheng
                                        datas?.fenZhongZhangFu5 = data.fenZhongZhangFu5
                                    }
                                }
                            }
                        }
                    // Runs after every message that passes the qid check, including ones where no
                    // row matched.
                    uiThread {  chenfenStockAdapter?.notifyDataSetChanged() }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
        }
    }


    // ---重写onChartGestureListener和onChartValueSelectedListener接口，实现点击手势---//
    var hightLightHandler = Handler()
    /**
     * Clears the highlight on all three charts. Gesture end schedules it, and onDestroy removes
     * any pending copies.
     */
    var hightLightRunnable: Runnable = Runnable { hightLight(null) }

    /**
     * Clears highlights 3000 ms after the gesture ends. It also lets the parents intercept touches
     * again, undoing the requestDisallowInterceptTouchEvent(true) set by a long press or tap, so
     * the page can scroll.
     */
    override fun onChartGestureEnd(chart: Chart<*>?, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        hightLightHandler.postDelayed(hightLightRunnable, 3000)
        line_chart1?.parent?.requestDisallowInterceptTouchEvent(false)
        line_chart2?.parent?.requestDisallowInterceptTouchEvent(false)
        line_chart3?.parent?.requestDisallowInterceptTouchEvent(false)
    }

    override fun onChartDoubleTapped(chart: Chart<*>?, me: MotionEvent) {
    }

    /**
     * The same touch x and y are applied to each chart. All three share the same left and right
     * viewport offsets, so a given x lands at the same horizontal position on each. A chart with
     * no entry under the point has its highlight cleared; a chart with a hit keeps the touch from
     * its parent.
     */
    override fun onChartLongPressed(chart: Chart<*>?, me: MotionEvent) {
        if (line_chart1?.getHighlightByTouchPoint(me.x, me.y) != null) {
            line_chart1?.highlightValue(line_chart1?.getHighlightByTouchPoint(me.x, me.y), true)
            line_chart1?.parent?.requestDisallowInterceptTouchEvent(true)
        } else {
            line_chart1?.highlightValue(null, true)
        }
        if (line_chart2?.getHighlightByTouchPoint(me.x, me.y) != null) {
            line_chart2?.highlightValue(line_chart2?.getHighlightByTouchPoint(me.x, me.y), true)
            line_chart2?.parent?.requestDisallowInterceptTouchEvent(true)
        } else {
            line_chart2?.highlightValue(null, true)
        }
        if (line_chart3?.getHighlightByTouchPoint(me.x, me.y) != null) {
            line_chart3?.highlightValue(line_chart3?.getHighlightByTouchPoint(me.x, me.y), true)
            line_chart3?.parent?.requestDisallowInterceptTouchEvent(true)
        } else {
            line_chart3?.highlightValue(null, true)
        }
    }

    /**
     * Clears all three charts regardless of the argument. line_chart2 and line_chart3 are used
     * without safe calls here.
     */
    fun hightLight(h: Highlight?) {
        line_chart2.highlightValue(null, true)
        line_chart1?.highlightValue(null, true)
        line_chart3.highlightValue(null, true)
    }

    /**
     * Unlike a long press, a tap always highlights whatever getHighlightByTouchPoint returns on
     * each chart, and blocks parent interception on all three. The !! throws if any chart view is
     * missing.
     */
    override fun onChartSingleTapped(chart: Chart<*>?, me: MotionEvent) {
        line_chart1?.highlightValue(line_chart1!!.getHighlightByTouchPoint(me.x, me.y), true)
        line_chart1?.parent?.requestDisallowInterceptTouchEvent(true)
        line_chart2?.highlightValue(line_chart2!!.getHighlightByTouchPoint(me.x, me.y), true)
        line_chart2?.parent?.requestDisallowInterceptTouchEvent(true)
        line_chart3?.highlightValue(line_chart3!!.getHighlightByTouchPoint(me.x, me.y), true)
        line_chart3?.parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun onChartFling(chart: Chart<*>?, me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
    }

    override fun onChartScale(chart: Chart<*>?, me: MotionEvent, scaleX: Float, scaleY: Float) {
    }

    override fun onChartGestureStart(chart: Chart<*>?, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }

    override fun onChartTranslate(chart: Chart<*>?, me: MotionEvent, dX: Float, dY: Float) {
    }

    /**
     * Each chart is given the other two, one through each setter, so every pair of charts is
     * linked both ways.
     */
    fun binderChart() {
        line_chart1!!.setBinderChar(line_chart2)
        line_chart1!!.setSubBinderChart(line_chart3)

        line_chart2!!.setBinderChar(line_chart1)
        line_chart2!!.setSubBinderChart(line_chart3)

        line_chart3!!.setBinderChar(line_chart1)
        line_chart3!!.setSubBinderChart(line_chart2)
    }

    // init Chart 1
    fun initLineChart1() {
        if (line_chart1 != null) {
            line_chart1?.setDescription("")
            line_chart1?.setNoDataTextDescription("")
            line_chart1?.isDoubleTapToZoomEnabled = false
            line_chart1?.isDragEnabled = true
            line_chart1?.setPinchZoom(false)
            line_chart1?.setScaleEnabled(false)
            line_chart1?.isHighlightPerTapEnabled = false
            line_chart1?.setDrawGridBackground(false)
            line_chart1?.onChartGestureListener = this
            // Left and right offsets are the same on all three charts, which keeps their x
            // positions aligned. The top offset is 20.
            line_chart1?.setViewPortOffsets(resources.getDimension(R.dimen.text_30), 20f, resources.getDimension(R.dimen.text_15), 0f)
            line_chart1?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    fl_title?.visibility = View.VISIBLE
                }

                override fun onValueSelected(e: Entry, i: Int, h: Highlight) {
                    updateIndicator(line_chart1, e)
                    fl_title?.visibility = View.GONE
                }
            })

            //通过act获得chart对象的XAxis类
            val xAxis = line_chart1?.getXAxis()
            xAxis?.typeface = tf
            //是否画X轴线
            xAxis?.isDrawAxisLine = true
            //是否画零线
            xAxis?.isDrawZeroLine = false
            //是否画X网格线
            xAxis?.isDrawGridLines = false
            //X轴刻度值大小
            xAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //X轴轴线线条粗细
            xAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            //X轴轴线颜色
            xAxis?.axisLineColor = resources.getColor(R.color.colorPrimaryOrange)
            // X labels are hidden on charts 1 and 2. Only chart 3 draws dates, along the bottom of
            // the stack.
            xAxis?.isDrawLabels = false
            xAxis?.borderLableFormat = "2015/00/00"

            //通过act获得chart对象的YAsix的左Y轴对象
            val axisLeft = line_chart1?.getAxisLeft()
            //为了使文字右移不这么紧凑，所以把左坐标轴的宽度设定稍微大点
            axisLeft?.xOffset = 2f
            axisLeft?.typeface = tf
            //是否画左Y轴线
            axisLeft?.isDrawAxisLine = true;
            //是否画零线
            axisLeft?.isDrawZeroLine = false;
            //是否画左Y网格线
            axisLeft?.isDrawGridLines = true;
            //是否只显示最大值和最小值
            axisLeft?.isShowOnlyMinMax = false
            axisLeft?.isShowMultiple = true
            axisLeft?.multipleValue = 2
            //Y轴刻度值大小
            axisLeft?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //Y轴线条颜色
            axisLeft?.axisLineColor = resources.getColor(R.color.colorPrimaryOrange)
            //左Y轴轴线线条粗细
            axisLeft?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            //Y网格线颜色
            axisLeft?.gridColor = resources.getColor(R.color.colorYellowDep)
            axisLeft?.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            axisLeft?.valueFormatter = YAxisValueFormatter { value, _ -> String.format("%.2f", value) }
            axisLeft?.textColor = resources.getColor(R.color.colorPrimaryOrange)
            // 20% headroom above the data. The minimum is fixed at 0, and updataLineChart1 sets
            // the maximum.
            axisLeft?.spaceTop = 20f
            axisLeft?.spaceBottom = 0f
            axisLeft?.axisMinValue = 0f

            //通过act获得chart对象的RightYAsix的右Y轴的对象
            val axisRight = line_chart1?.getAxisRight()
            axisRight?.xOffset = 0f
            axisRight?.typeface = tf
            //是否画右Y轴线
            axisRight?.isDrawAxisLine = true;
            //是否画零线
            axisRight?.isDrawZeroLine = false;
            //是否画右边的Y网格线
            axisRight?.isDrawGridLines = false;
            //是否只显示最大值和最小值
            axisRight?.isShowOnlyMinMax = false;
            //右Y轴刻度值大小
            axisRight?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //右Y轴线条颜色
            axisRight?.axisLineColor = resources.getColor(R.color.colorPrimaryOrange)
            //右Y轴轴线线条粗细
            axisRight?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            axisRight?.isDrawLabels = false

            //获取图例对象
            val rightLegend = line_chart1?.getLegend()
            rightLegend?.setEnabled(true)
            rightLegend?.textSize = getString(R.string.chart_text_size).toFloat()
            rightLegend?.textColor = resources.getColor(R.color.colorPrimaryOrange)
            // formSize 0 removes the legend's colour box, leaving only the label text inside the
            // chart's left edge.
            rightLegend?.position = Legend.LegendPosition.LEFT_OF_CHART_INSIDE
            rightLegend?.formSize = 0f
            rightLegend?.xOffset = 0f
            rightLegend?.yOffset = 0f
        }
    }

    // update Chart 1
    fun updataLineChart1(effect: Effect?) {
        val axisLeft = line_chart1?.getAxisLeft()
        axisLeft?.axisMinValue = 0f
        axisLeft?.axisMaxValue = effect?.max ?: 0f
        line_chart1?.setData(ChartUtil.createLineData(this, 50, effect))
        line_chart1?.invalidate()
    }

    // init Chart 2
    fun initLineChart2() {
        if (line_chart2 != null) {
            line_chart2?.setDescription("")
            line_chart2?.setNoDataTextDescription("")
            line_chart2?.isDoubleTapToZoomEnabled = false
            line_chart2?.isDragEnabled = true
            line_chart2?.setPinchZoom(false)
            line_chart2?.setScaleEnabled(false)
            line_chart2?.isHighlightPerTapEnabled = false
            line_chart2?.setDrawGridBackground(false)
            line_chart2?.onChartGestureListener = this
            line_chart2?.setDrawHighlightLable(true)
            line_chart2?.setViewPortOffsets(resources.getDimension(R.dimen.text_30), 20f, resources.getDimension(R.dimen.text_15), 0f)
            line_chart2?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    fl_title?.visibility = View.VISIBLE
                }

                override fun onValueSelected(e: Entry, i: Int, h: Highlight) {
                    updateIndicator(line_chart2, e)
                    fl_title?.visibility = View.GONE
                }
            })

            //通过act获得chart对象的XAxis类
            val xAxis = line_chart2?.getXAxis()
            xAxis?.typeface = tf
            //是否画X轴线
            xAxis?.isDrawAxisLine = true
            //是否画零线
            xAxis?.isDrawZeroLine = false
            //是否画X网格线
            xAxis?.isDrawGridLines = false
            //X轴刻度值大小
            xAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //X轴轴线线条粗细
            xAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            //X轴轴线颜色
            xAxis?.axisLineColor = resources.getColor(R.color.colorTextGrey)
            xAxis?.isDrawLabels = false
            xAxis?.borderLableFormat = "2015/00/00"

            //通过act获得chart对象的YAsix的左Y轴对象
            val axisLeft = line_chart2?.getAxisLeft()
            //为了使文字右移不这么紧凑，所以把左坐标轴的宽度设定稍微大点
            axisLeft?.xOffset = 2f
            axisLeft?.typeface = tf
            //是否画左Y轴线
            axisLeft?.isDrawAxisLine = true;
            //是否画零线
            axisLeft?.isDrawZeroLine = false;
            //是否画左Y网格线
            axisLeft?.isDrawGridLines = true;
            //是否只显示最大值和最小值
            axisLeft?.isShowOnlyMinMax = false
            axisLeft?.isShowMultiple = true
            axisLeft?.multipleValue = 2
            //Y轴刻度值大小
            axisLeft?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //Y轴线条颜色
            axisLeft?.axisLineColor = resources.getColor(R.color.colorTextGrey)
            //左Y轴轴线线条粗细
            axisLeft?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            //Y网格线颜色
            axisLeft?.gridColor = resources.getColor(R.color.colorTextGrey)
            axisLeft?.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            axisLeft?.textColor = resources.getColor(R.color.colorTextGrey)
            axisLeft?.spaceTop = 20f
            axisLeft?.spaceBottom = 0f
            axisLeft?.valueFormatter = YAxisValueFormatter { value, _ -> String.format("%.2f", value) }

            //通过act获得chart对象的RightYAsix的右Y轴的对象
            val axisRight = line_chart2?.getAxisRight()
            axisRight?.xOffset = 0f
            axisRight?.typeface = tf
            //是否画右Y轴线
            axisRight?.isDrawAxisLine = true;
            //是否画零线
            axisRight?.isDrawZeroLine = false;
            //是否画右边的Y网格线
            axisRight?.isDrawGridLines = false;
            //是否只显示最大值和最小值
            axisRight?.isShowOnlyMinMax = false;
            //右Y轴刻度值大小
            axisRight?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //右Y轴线条颜色
            axisRight?.axisLineColor = resources.getColor(R.color.colorTextGrey)
            //右Y轴轴线线条粗细
            axisRight?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            axisRight?.isDrawLabels = false

            //获取图例对象
            val rightLegend = line_chart2?.getLegend()
            rightLegend?.setEnabled(true)
            rightLegend?.textSize = getString(R.string.chart_text_size).toFloat()
            rightLegend?.textColor = resources.getColor(R.color.colorTextGrey)
            rightLegend?.position = Legend.LegendPosition.LEFT_OF_CHART_INSIDE
            rightLegend?.formSize = 0f
            rightLegend?.xOffset = 0f
            rightLegend?.yOffset = 0f
        }
    }

    // update Chart 2
    fun updataLineChart2(bean: KLineBean?) {
        line_chart2!!.setData(ChartUtil.createLineData(this, 50, bean))
        line_chart2!!.invalidate()
    }

    // init Chart 3
    fun initLineChart3() {
        if (line_chart3 != null) {
            line_chart3?.setDescription("")
            line_chart3?.setNoDataTextDescription("")
            line_chart3?.isDoubleTapToZoomEnabled = false
            line_chart3?.isDragEnabled = true
            line_chart3?.setPinchZoom(false)
            line_chart3?.setScaleEnabled(false)
            line_chart3?.isHighlightPerTapEnabled = false
            line_chart3?.setDrawGridBackground(false)
            line_chart3?.onChartGestureListener = this
            line_chart3?.setDrawHighlightLable(true)
            line_chart3?.setViewPortOffsets(resources.getDimension(R.dimen.text_30), 20f, resources.getDimension(R.dimen.text_15), 50f)
            line_chart3?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    fl_title?.visibility = View.VISIBLE
                }

                override fun onValueSelected(e: Entry, i: Int, h: Highlight) {
                    updateIndicator(line_chart3, e)
                    fl_title?.visibility = View.GONE
                }
            })

            //通过act获得chart对象的XAxis类
            val xAxis = line_chart3?.getXAxis()
            xAxis?.typeface = tf
            //是否画X轴线
            xAxis?.isDrawAxisLine = true
            //是否画零线
            xAxis?.isDrawZeroLine = false
            //是否画X网格线
            xAxis?.isDrawGridLines = false
            //X轴刻度值大小
            xAxis?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //X轴刻度值颜色
            xAxis?.textColor = resources.getColor(R.color.colorGrayDep)
            //X轴轴线线条粗细
            xAxis?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            //X轴轴线颜色
            xAxis?.axisLineColor = resources.getColor(R.color.colorGrayDep)
            xAxis?.position = XAxis.XAxisPosition.BOTH_SIDED
            xAxis?.isDrawLabels = true;
            xAxis?.isAvoidFirstLastClipping = true;
            xAxis?.isDrawBorderLable = true
            xAxis?.borderLableFormat = "00/00"

            //通过act获得chart对象的YAsix的左Y轴对象
            val axisLeft = line_chart3?.getAxisLeft()
            //为了使文字右移不这么紧凑，所以把左坐标轴的宽度设定稍微大点
            axisLeft?.xOffset = 2f
            axisLeft?.typeface = tf
            //是否画左Y轴线
            axisLeft?.isDrawAxisLine = true;
            //是否画零线
            axisLeft?.isDrawZeroLine = false;
            //是否画左Y网格线
            axisLeft?.isDrawGridLines = true;
            //是否只显示最大值和最小值
            axisLeft?.isShowOnlyMinMax = false
            axisLeft?.isShowMultiple = true
            axisLeft?.multipleValue = 1
            //Y轴刻度值大小
            axisLeft?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //Y轴线条颜色
            axisLeft?.axisLineColor = resources.getColor(R.color.colorGrayDep)
            //左Y轴轴线线条粗细
            axisLeft?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            //Y网格线颜色
            axisLeft?.gridColor = resources.getColor(R.color.colorGrayDep)
            axisLeft?.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            axisLeft?.textColor = resources.getColor(R.color.colorGrayDep)
            // Captured as non-null so the formatter can check for missing data. While there is
            // none, the labels are empty; otherwise each value is truncated to a long and passed
            // to coverUnit.
            val chart3 = line_chart3!!
            axisLeft?.valueFormatter = YAxisValueFormatter { value, _ ->
                if (chart3.data == null) "" else StockUtil.coverUnit(value.toLong())
            }
            // Zero spacing keeps the axis exactly at the symmetric bounds that updataLineChart3
            // sets.
            axisLeft?.spaceTop = 0f
            axisLeft?.spaceBottom = 0f

            //通过act获得chart对象的RightYAsix的右Y轴的对象
            val axisRight = line_chart3?.getAxisRight()
            axisRight?.xOffset = 0f
            axisRight?.typeface = tf
            //是否画右Y轴线
            axisRight?.isDrawAxisLine = true;
            //是否画零线
            axisRight?.isDrawZeroLine = false;
            //是否画右边的Y网格线
            axisRight?.isDrawGridLines = false;
            //是否只显示最大值和最小值
            axisRight?.isShowOnlyMinMax = false;
            //右Y轴刻度值大小
            axisRight?.textSize = resources.getString(R.string.chart_text_size).toFloat()
            //右Y轴线条颜色
            axisRight?.axisLineColor = resources.getColor(R.color.colorGrayDep)
            //右Y轴轴线线条粗细
            axisRight?.axisLineWidth = resources.getString(R.string.chart_line_width).toFloat()
            axisRight?.isDrawLabels = false

            //获取图例对象
            val rightLegend = line_chart3?.getLegend()
            rightLegend?.setEnabled(true)
            rightLegend?.textSize = getString(R.string.chart_text_size).toFloat()
            rightLegend?.textColor = resources.getColor(R.color.colorGrayDep)
            rightLegend?.position = Legend.LegendPosition.LEFT_OF_CHART_INSIDE
            rightLegend?.formSize = 0f
            rightLegend?.xOffset = 0f
            rightLegend?.yOffset = 0f
        }
    }

    // update Chart 3
    fun updataLineChart3(bean: BlockStatBean) {
        var axisLeft = line_chart3?.getAxisLeft()
        axisLeft?.axisMaxValue = Math.abs(bean.blockStat.ziJinJingE.toFloat())
        axisLeft?.axisMinValue = -Math.abs(bean.blockStat.ziJinJingE.toFloat())
        line_chart3?.setData(ChartUtil.createCandleData(this, 50, bean))
        line_chart3?.postInvalidate()
        updateBarLable(line_chart3, line_chart3?.getCandleData())
    }


    /**
     * Replaces the legend with one grey entry whose text is the label of the first data set, or an
     * empty string when there is no data.
     */
    fun updateBarLable(chart: Chart<*>?, candleData: CandleData?) {
        var text = ""
        if (candleData != null && candleData.getDataSetByIndex(0) != null) {
            val set = candleData.getDataSetByIndex(0)
            text = set.label
        }
        val legend = chart?.getLegend()
        var colors = ArrayList<Int>()
        var labels = ArrayList<String>()
        colors.add(resources.getColor(R.color.colorGrayDep))
        labels.add(text)

        legend?.setCustom(colors, labels)
    }


    /**
     * Which text view is updated depends on which chart the highlight came from. Chart 1 shows the
     * value with two decimals and a percent sign (3.14159 becomes "3.14%"), chart 2 shows two
     * decimals, and any other chart goes through coverUnit after truncation to a long.
     */
    fun updateIndicator(chart: Chart<*>?, e: Entry?) {
        if (e == null) return
        if (chart == line_chart1) {
            tv_effect?.text = String.format("%.2f", e.`val`) + "%"
        } else if (chart == line_chart2) {
            tv_shoupan?.text = String.format("%.2f", e.`val`)
        } else {
            tv_zijinliuxiang?.text = StockUtil.coverUnit((e.`val`).toLong())
        }
    }

    /**
     * Removes pending highlight runnables so none runs against the views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
        hightLightHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?) {
            val intent = Intent(context, ThemeDetailActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // With a null context, the intent is built but nothing is started.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }
    }
}
