/*
 * Shows a home-screen panel of hot stocks as two horizontal lists that scroll together: one of
 * stock cards with an intraday mini chart, and one of flipping comment pages. On resume or a
 * HOTREFRESH event the ranking is fetched. Its 8-character code prefixes are joined into objs and
 * collected into stocks, a quote subscription is opened under a per-class qid, and comments are
 * then posted for those same stocks. Quote pushes arrive on the bus as WsEvent on a background
 * thread, are throttled to one UI refresh per 2 seconds, and are merged into the stock cards by
 * code prefix. The subscription is cancelled on pause or hide and sent again on reconnect or show.
 */
package cn.cyvoza.stockalert.home

import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.events.LoadMoreEvent
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.modle.EffectRank

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.Gson
import com.cyvoza.bean.QidHelper

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import skin.support.content.res.SkinCompatResources

class HomeHotStockFragment : BaseFragment() {
    lateinit  var hotCommentsAdapter: HotCommentsAdapter
    lateinit  var hotStockAdapter: HotStockAdapter
    override fun getContainerViewId(): Int {
        return R.layout.fragment_hot_stock
    }
    /**
     * Rebuilt by getHotCodes and getHotCodesMore; singleStockHotPost reads it, so one of those
     * must run first or the lateinit access throws.
     */
    lateinit  private var stocks: JSONArray

    /**
     * Registration here is paired with unregistration in onDestroyView, so bus events are only
     * delivered while the fragment has a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * initData must run before bindListener, because the listeners are attached to the adapters
     * that initData creates.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    private fun initData() {
        hotStockAdapter = HotStockAdapter()
        hotCommentsAdapter = HotCommentsAdapter()
        var recyle = view!!.findViewById<RecyclerView>(R.id.recycle_hot)
        recyle!!.layoutManager = LinearLayoutManager(baseActivity,LinearLayoutManager.HORIZONTAL, false)
        recyle!!.adapter = hotStockAdapter
        // Every item, the first included, gets a 15dp left gap.
        recyle!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = DisplayUtils.dip2px(15f)
            }
        })

        var recyle2 = view!!.findViewById<RecyclerView>(R.id.recycle_hot_comment)
        recyle2!!.layoutManager = LinearLayoutManager(baseActivity,LinearLayoutManager.HORIZONTAL, false)
        recyle2!!.adapter = hotCommentsAdapter
        recyle2!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = DisplayUtils.dip2px(15f)
            }
        })

        // Only deltas produced while this list is itself dragging or settling are mirrored. The
        // mirrored scrollBy leaves the other list idle, so that list's listener does not echo the
        // delta back.
        view!!.findViewById<RecyclerView>(R.id.recycle_hot)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView!!.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        // 滑动中时同步滚动另一个列表
                        view!!.findViewById<RecyclerView>(R.id.recycle_hot_comment)
                            .scrollBy(dx, dy)
                    }
                }
            })
        view!!.findViewById<RecyclerView>(R.id.recycle_hot_comment)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        view!!.findViewById<RecyclerView>(R.id.recycle_hot)
                            .scrollBy(dx, dy)
                    }
                }
            })
    }
    /**
     * Each item is one flipper page group; each inner list holds the comment text at index 0 and
     * the avatar URL at index 1.
     */
    inner class HotCommentsAdapter : BaseQuickAdapter<List<List<String>>, BaseViewHolder>(R.layout.hot_comments_item) {
        override fun convert(helper: BaseViewHolder, item: List<List<String>>) {
            // Holders are recycled, so old pages are removed first; otherwise pages from earlier
            // bindings would pile up in the flipper.
            helper.getView<ViewFlipper>(R.id.view_flipper).removeAllViews()
            for (strings in item) {
                var llComment = layoutInflater.inflate(R.layout.hot_stock_comment_item, null);
                var tvComment = llComment.findViewById<TextView>(R.id.comment)
                var iv=llComment.findViewById<ImageView>(R.id.hot_stock_head)
                // The two full-width spaces act as a first-line indent.
                tvComment.setText("　　" + strings[0])
                // The avatar is circle-cropped, with the default header shown while loading and on
                // error.
                Glide.with(activity!!).load(strings[1]).apply(RequestOptions().circleCrop()
                    .placeholder(R.drawable.personal_default_header)
                    .error(R.drawable.personal_default_header)).into(iv)
                helper.getView<ViewFlipper>(R.id.view_flipper).addView(llComment);
            }
            helper.getView<ViewFlipper>(R.id.view_flipper).setFlipInterval(2000);
            helper.getView<ViewFlipper>(R.id.view_flipper).startFlipping();

            val layoutParams = helper.itemView.layoutParams
            // Two cards share the screen width minus a 65dp margin; for a 1080 px screen where
            // dip2px(65f) gives 195 px, each card is (1080 - 195) / 2 = 442 px.
            layoutParams.width = (DisplayUtils.getScreenWidth(baseActivity) - DisplayUtils.dip2px(65f))/2
            helper.itemView.layoutParams = layoutParams
        }
    }

    /**
     * Binds one EffectRank to a card with name, code, latest price, change and an intraday line
     * fetched per bind.
     */
    inner class HotStockAdapter : BaseQuickAdapter<EffectRank, BaseViewHolder>(R.layout.item_hot_stock) {
        override fun convert(helper: BaseViewHolder, item: EffectRank){
            helper.setText(R.id.item_title, item.sName)
            // The shown code drops the first two characters of rid and everything from the last
            // dot; rid "AB123456.C" shows "123456".
            helper.setText(R.id.item_code,item.rid.substring(2,item.rid.lastIndexOf(".")) )
            StockUtil.setZuiXinJiaText(helper.getView(R.id.item_show), item.price, item.chg, item.shiFouTingPai, "-")
            StockUtil. setHotColorText(helper.getView(R.id.item_change), item.chg, item.shiFouTingPai, "%")


            val layoutParams = helper.itemView.layoutParams
            layoutParams.width = (DisplayUtils.getScreenWidth(baseActivity) - DisplayUtils.dip2px(65f))/2
            helper.itemView.layoutParams = layoutParams

            // The tag records which rid this recycled chart currently belongs to, so a late
            // response for an earlier item can be told apart.
            var line_chart=helper.getView<View>(R.id.min_chart) as LineChart
            initLineChartParams(line_chart)
            line_chart.tag = item.rid
            /*分时线*/
            executeThread(CusApi.getInstance(App.getInstance() as Application)
                .getMinData2(item.rid.substring(0,item.rid.lastIndexOf("."))).map { Gson().fromJson(it, MinLineBean::class.java) }) {
                // If the holder was rebound to another stock before the data arrived, the tag no
                // longer matches and the result is dropped.
                onSuccess { result ->
                    if (line_chart.tag != item.rid) return@onSuccess
                    line_chart.clear()
                    var entries = ArrayList<Entry>()
                    // Each minute value is plotted at its list position, so x runs 0, 1, 2, … with
                    // no time axis.
                    result!!.mins!!.forEachIndexed { index, d ->
                        entries.add(Entry(index.toFloat(), d.toFloat()))
                    }
                    val dataSet = LineDataSet(entries, "");//生成LineDataSet对象，将数组传递
                    dataSet.setDrawValues(false) // 数据点上方的数据不显示
                    dataSet.isHighlightEnabled = true // 启用指示器高亮
                    dataSet.form = Legend.LegendForm.LINE // 图例的形状
                    dataSet.formSize = 0f // 图例的大小
                    dataSet.setDrawHighlightIndicators(true);
                    dataSet.highLightColor = Color.rgb(190, 190, 190); // 设置高亮指示器颜色
                    dataSet.color = Color.rgb(76, 137, 219)//(76,137,219) 线条颜色
                    dataSet.setDrawCircles(false)//是否在折点处显示一个小圆,false代表不显示,true代表显示;
                    dataSet.lineWidth = 1f
                    dataSet.setDrawFilled(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //设置背景图片
                        val drawable = ContextCompat.getDrawable(baseActivity!!, R.drawable.stock_min_bg);
                        dataSet.fillDrawable = drawable;
                    } else {
                        //设置背景颜色
                        dataSet.fillColor = Color.BLACK;
                    }
                    dataSet.mode = LineDataSet.Mode.LINEAR
                    dataSet.cubicIntensity = 0.005f

                    var lineDatas = mutableListOf<ILineDataSet>()
                    lineDatas.add(dataSet)
                    var lineData = LineData(lineDatas)
                    line_chart.data = lineData
                    line_chart.axisLeft.removeAllLimitLines()
                    // crr_clse is the reference level; with crr_clse 10.0 and now 10.5 the status
                    // is 1, with now 9.8 it is -1, and with now equal to it, 0.
                    var chengJiaoJia = result.crr_clse!!
                    var status = if (chengJiaoJia < result.now!!) {
                        1
                    } else if (chengJiaoJia > result.now!!) {
                        -1
                    } else {
                        0
                    }
                    creatLineLimit(line_chart.axisLeft, chengJiaoJia.toFloat(), status)
                }

                onFail { }
            }
        }



         /**
          * Replaces any limit lines with one dashed line at the given price, coloured by status; a
          * status other than -1, 0 or 1 leaves the library's default colour.
          */
         fun creatLineLimit(axisLeft:YAxis, chengJiaoJia:Float, status:Int) {
            axisLeft.removeAllLimitLines()
            var limitLine =  LimitLine(chengJiaoJia)
            limitLine.lineWidth = 1.5f
            when (status) {
                -1 -> limitLine.lineColor = SkinCompatResources.getInstance().getColor(R.color.stockDown)
                0 -> limitLine.lineColor = SkinCompatResources.getInstance().getColor(R.color.colorTextGrey)
                1 -> limitLine.lineColor = SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
            }
            limitLine.enableDashedLine(10f, 10f, 0f)
            axisLeft.addLimitLine(limitLine)
        }
        /**
         * Turns off zoom, drag, tap highlight, axis lines, grids, labels and legend, and zeroes
         * the offsets, so the line fills the card as a static thumbnail.
         */
        private fun initLineChartParams(line_chart: LineChart) {
            line_chart.setNoDataTextDescription("")
            line_chart.description = null
            line_chart.setDoubleTapToZoomEnabled(false)
            line_chart.setDragEnabled(false)
            line_chart.setScaleEnabled(false)
            line_chart.setHighlightPerTapEnabled(false)
            line_chart.setViewPortOffsets(0f, 0f, 0f, 0f)//设置偏移量
            line_chart.setMinOffset(0f)
            val xAxis = line_chart.xAxis
            xAxis.setDrawAxisLine(false)//是否绘制轴线
            xAxis.setDrawZeroLine(false)
            xAxis.setDrawGridLines(false) //不显示网格
            xAxis.setDrawLabels(false)
            val axisLeft = line_chart.axisLeft
            axisLeft.setXOffset(0f)
            axisLeft.setDrawAxisLine(false)//是否绘制轴线
            axisLeft.setDrawZeroLine(false)
            axisLeft.setDrawGridLines(false) //不显示网格
            val axisRight = line_chart.axisRight
            axisRight.setXOffset(0f)
            axisRight.setDrawAxisLine(false)//是否绘制轴线
            axisRight.setDrawZeroLine(false)
            axisRight.setDrawGridLines(false) //不显示网格
            line_chart.legend.isEnabled = false
        }
    }


    /**
     * Time of the last quote-driven refresh, used by the 2-second throttle in onEvent.
     */
    private var start: Long = 0
    /**
     * Built from TAG, so qids obtained under "hotstock_quote" belong to this fragment class.
     */
    private val qidHelper = QidHelper(TAG)

    /**
     * Fetches the ranking, replaces the card list, subscribes to quotes for it and then requests
     * comments. An exception in these steps is printed, not shown.
     */
    private fun doHotStockRequest() {
        execute(SoguApi.getEffectService().effectRank(1,"")) {
            onSuccess { result ->
                try {
                    // Cleared first because getHotCodes appends to the adapter's data.
                    hotStockAdapter.data.clear()
                    objs = getHotCodes(result!!.payload)
                    hotStockAdapter.notifyDataSetChanged()
                    // objs is empty when the ranking returned no items, so no subscription is
                    // sent.
                    if ("" != objs) {
                        doHotStockQuote()
                    }
                    // Must follow getHotCodes, which initialises stocks for the request body.
                    singleStockHotPost()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            onFail { error ->
                showToast(error!!.message)
            }
        }
    }
    /**
     * Comma-joined 8-character code prefixes of the current cards; empty until a ranking with
     * items has loaded. It gates every resubscription.
     */
    var objs = ""
    var comments = mutableListOf<List<List<String>>>()
    /**
     * Posts {"stock": stocks} and turns the returned comments into flipper page groups of up to
     * six.
     */
    fun singleStockHotPost() {
        var requestBody = JSONObject();
        try {
            requestBody.put("stock", stocks);
        } catch (e:JSONException) {
            e.printStackTrace();
        }

        var formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            requestBody.toString());

        execute(SoguApi.getEffectService().singleStockHotPost(formBody)) {
            onSuccess { result ->
                var comments = mutableListOf<MutableList<List<String>>>()
                // Index 0 and every multiple of 6 start a new group, and other indices join group
                // index / 6; 13 comments give groups of 6, 6 and 1.
                for ((index, commentBean) in result!!.payload.withIndex()) {
                    // Removes fixed HTML markup and label strings so only plain text goes into the
                    // TextView.
                    commentBean.comment = commentBean.comment.replace("<br><strong>所属行业有利：</strong><br>","")
                        .replace("<strong>¥1技术有利：</strong>","")
                        .replace("<hr><strong>¥1推荐理由：</strong><br>","")
                        .replace("¥1<br>","")
                        .replace("<br>","")
                        .replace("<strong>","")
                        .replace("</strong>","")
                        .replace("<span>","")
                        .replace("</span>","")
                    var pagers = mutableListOf<List<String>>()
                    pagers.add(listOf(commentBean.comment, commentBean.head!!))
                    if (comments.isNotEmpty()) {
                        if (index % 6 == 0) {
                            comments.add(pagers)
                        } else {
                            comments!![(index / 6)].add(listOf(commentBean.comment, commentBean.head))
                        }
                    } else {
                        comments.add(pagers)
                    }
                }
                // With fewer than 6 comments the comment list is hidden and the adapter is left
                // unchanged.
                if (result.payload.size<6){
                    view!!.findViewById<View>(R.id.recycle_hot_comment).visibility =View.GONE
                }else{
                    hotCommentsAdapter.setNewData(comments as List<List<List<String>>>)
                }
            }

            onFail { error ->
                showToast(error!!.message)
            }
        }
    }
    /**
     * Loads the ranking without arguments and appends it to the cards without clearing them first.
     */
    fun getHotStockDefault(objs :String){
        execute(SoguApi.getEffectService().effectRank()) {
            onSuccess { result ->
                var objs = getHotCodes(result!!.payload)
                if (objs.isNotEmpty()) {
                    doHotStockQuote()
                }
                hotStockAdapter.notifyDataSetChanged()
            }

            onFail { }
        }
    }
    private var codePos = StringBuilder()

    /**
     * Cancels any earlier subscription under the same qid and then subscribes the codes in objs.
     */
    fun doHotStockQuote() {
        // 行情订阅
        DzhConsts.dzh_cancel2(qidHelper.getQid("hotstock_quote"));
        DzhConsts.dzh_stkdata2(objs, 0, 1, qidHelper.getQid("hotstock_quote"));
    }

    /**
     * Resets stocks, appends all items to the adapter, and returns the 8-character rid prefixes
     * joined by commas; "AB123456.X" and "CD654321.Y" give "AB123456,CD654321". For an empty list,
     * lastIndexOf returns -1, substring throws, and "" is returned.
     */
    fun getHotCodes(it: List<EffectRank>): String {
        stocks = JSONArray()
        var objs = ""
        it.forEach {
            objs += (it.rid.substring(0,8) + ",")
            stocks.put(it.rid.substring(0,8))
        }
        hotStockAdapter.data.addAll(it)
        try {
            objs = objs!!.substring(0, objs!!.lastIndexOf(',')!!)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return objs
    }

    /**
     * Takes exactly the first ten items, indices 0 to 9; a shorter list throws
     * IndexOutOfBoundsException, which is not caught here.
     */
    fun getHotCodesMore(it: List<EffectRank>): String {
        stocks = JSONArray()
        var objs = ""
        for (i in 0..9){
            objs += (it[i].rid.substring(0,8)  + ",")
            stocks.put( it[i].rid.substring(0,8))
            hotStockAdapter!!.data.add(it[i])
        }
        try {
            objs = objs!!.substring(0, objs!!.lastIndexOf(',')!!)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return objs
    }
    /**
     * Both lists open StockActivity with the name and with rid cut at its last dot.
     */
    private fun bindListener() {
        hotStockAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val bean = hotStockAdapter.data[position]
                if (null != bean) {
                    StockActivity.start(baseActivity, bean.sName, bean.rid.substring(0, bean.rid.lastIndexOf(".")))
                }
            }
        })
        hotCommentsAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // A comment page's position is used to look up the stock at the same position in
                // the hot stock list.
                val bean = hotStockAdapter.data[position]
                if (null != bean) {
                    StockActivity.start(baseActivity, bean.sName, bean.rid.substring(0, bean.rid.lastIndexOf(".")))
                }
            }
        })
    }

    /**
     * Reloads on every resume; this pairs with the cancellation in onPause.
     */
    override fun onResume() {
        super.onResume()
        codePos.clear()
        doHotStockRequest()
    }

    /**
     * Stops quote pushes while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        DzhConsts.dzh_cancel2(qidHelper.getQid("hotstock_quote"));
    }

    /**
     * Runs on a background thread. CONNECTED2 resubscribes after a reconnect; MESSAGE2 merges
     * quote data into the cards.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            DzhClient.CONNECTED2 -> { // 重新订阅行情
                if ("" != objs) {
                    doHotStockQuote()
                }
            }
            DzhClient.MESSAGE2 -> {// 行情数据返回
                try {
                    var data = JsonBinder.fromJson(event.data, StkData::class.java)
                    // Error replies and replies for other qids are ignored.
                    if (data.Err != 0)
                        return
                    if (data.Qid == qidHelper.getQid("hotstock_quote")) {
                        // 超过2s刷新一次界面
                        if (System.currentTimeMillis() - start > 2000) {
                            // The window restarts before the data checks, so a message that holds
                            // no rows still uses up the 2-second slot. Matching messages in that
                            // slot are dropped, not queued.
                            start = System.currentTimeMillis()
                            if ( data.data!=null){
                                if( data.data.repDataStkData!=null ){
                                    if( data!!.data.repDataStkData.size>0 ) {
                                        // Every card is compared with every returned row; a row
                                        // whose obj equals the card's 8-character rid prefix
                                        // overwrites its change, name, suspension flag and price.
                                        hotStockAdapter!!.data.forEach {
                                            data.data.repDataStkData.forEach { itt ->
                                                if (itt.obj == it.rid.substring(0,8)) {
                                                    it.chg = itt.zhangFu
                                                    it.sName = itt.zhongWenJianCheng
                                                    it.suspension = itt.shiFouTingPai
                                                    it.price = itt.zuiXinJia
                                                    it.shiFouTingPai = (itt.shiFouTingPai)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The adapter must be notified on the UI thread, because this handler
                            // runs in the background.
                            uiThread {
                                hotStockAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Delivered on the main thread; HOTREFRESH repeats the onResume reload, and all other values
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadMoreEvent) {
        when (event) {
            LoadMoreEvent.HOTREFRESH -> {
                codePos.clear()
                doHotStockRequest()
            }
            else -> {}
        }
    }

    /* *
    * 隐藏时取消行情订阅，显示时重新订阅
    */
    fun setHiddenStatus(hidden: Boolean) {
        // Logs at error level under the "test" tag on every visibility change.
        Log.e("test", "   setHiddenStatus --- hide 热议股票 ==" + hidden + "  " + TAG)
        if (hidden) {
            DzhConsts.dzh_cancel2(qidHelper.getQid("hotstock_quote"))
        } else {
            // Nothing is subscribed until codes have loaded; once they have, it cancels and
            // resubscribes the same way doHotStockQuote does.
            if ("" != objs) {
                DzhConsts.dzh_cancel2(qidHelper.getQid("hotstock_quote"))
                DzhConsts.dzh_stkdata2(objs, 0, 1, qidHelper.getQid("hotstock_quote"))
            }
        }
    }

    /**
     * TAG is the class's simple name and is also the key that qidHelper is built from.
     */
    companion object {
        val TAG = HomeHotStockFragment::class.java.simpleName
        fun newInstance(): HomeHotStockFragment {
            val fragment = HomeHotStockFragment()
            return fragment
        }
    }

}
