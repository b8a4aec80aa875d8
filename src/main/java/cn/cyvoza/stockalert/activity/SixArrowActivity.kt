/*
 * Shows a list of stock-pool entries, each with name, code, price, change and a six-column arrow
 * bar filled according to the entry's day count, under a calendar header that limits picks to
 * recent trading days. The pool first loads over HTTP through execute and a subscriber class;
 * picking an accepted calendar day reloads the pool for that day, and pull-to-refresh reloads it
 * for the last picked date. While resumed, the activity is registered on the event bus and
 * subscribes through DzhConsts to daily K-lines of SH000001 and to quotes for the listed codes,
 * and incoming pushes are routed by query id. The first K-line reply fills the trading-day list
 * and sets the calendar's range, decorators and selection. Quote pushes fill eventMap, which row
 * binding reads before the entry's own price fields, and onPause cancels both subscriptions.
 */
package cn.cyvoza.stockalert.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.view.FilterDiaableDecorator
import cn.cyvoza.stockalert.view.FilterTradeDayDecorator
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.ajguan.library.EasyRefreshLayout
import com.framework.adapter.ListAdapter
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.TitleFormatter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own pull-to-refresh listener, so onRefreshing is called directly by the refresh
 * layout.
 */
class SixArrowActivity : AbsActivity(), EasyRefreshLayout.EasyEvent {
    private var refreshHeaderView: EasyRefreshHeaderView? = null
    private var lv_bandan_arrow: ListView? = null
    /**
     * Registered with this activity as its EasyEvent in initView, which is what makes onRefreshing
     * fire.
     */
    internal var easy_refresh: EasyRefreshLayout? = null
    internal var loadding: CustomLoadding? = null
    internal var iv_nodata: ImageView? = null
    lateinit var arrowAdapter: ListAdapter<SixDimenBean>
    private var mcv: MaterialCalendarView? = null
    private var headerView: View? = null
    internal val TAG = SixArrowActivity::class.java.simpleName
    /**
     * Supplies the query ids for the "kline" and TAG keys; the same ids are used to subscribe in
     * onResume, to cancel in onPause and to route pushes in onEvent, so the keys must stay
     * identical in all three places.
     */
    internal var qidHelper = QidHelper(TAG)
    /**
     * Index whose daily K-line timestamps are used as the list of trading days.
     */
    private val obj = "SH000001"
    private val kLineBean = KLineBean()
    /**
     * The last ten trading days as yyyyMMdd strings, filled by the first K-line reply; until then
     * it is empty and selectedCalendar rejects every picked day.
     */
    private var times: ArrayList<String>? = arrayListOf()
    /**
     * Limits calendar setup in onEvent to the first K-line reply; initView resets it to true.
     */
    private var isFirst = true
    /**
     * Millisecond times of accepted selections in pick order; the last entry is the date restored
     * when a non-trading day is picked.
     */
    private var cacheTime = ArrayList<Long>()
    /**
     * Latest quote per stock code, written from the bus thread in onEvent and read by
     * ArrowHolder.showData when a row is bound.
     */
    private var eventMap: MutableMap<String, StkData.Data.RepDataStkData> = HashMap()
    /**
     * The last picked day as yyyyMMdd; it stays null until the user picks a date, and
     * getDataFormNet passes it on unchanged.
     */
    private var date: String? = null
    /**
     * Starts at construction time; the fallback calendar setup in onEvent selects this date when
     * there are too few K-line bars.
     */
    internal var mDate: Date = Date()
    /**
     * Formats with the device's default locale and time zone, so the day string follows local
     * time.
     */
    internal var DF_DATE = SimpleDateFormat("yyyyMMdd")

    /**
     * Binds the views, puts the calendar in the list header, attaches the adapter and wires the
     * calendar listeners; onCreate calls it before initData because initData uses loadding.
     */
    private fun initView() {
        easy_refresh = findViewById(R.id.easy_refresh) as EasyRefreshLayout
        loadding = findViewById(R.id.loadding) as CustomLoadding
        lv_bandan_arrow = findViewById(R.id.lv_bandan_arrow) as ListView
        refreshHeaderView = EasyRefreshHeaderView(context)
        easy_refresh!!.setRefreshHeadView(refreshHeaderView)
        easy_refresh!!.addEasyEvent(this)
        headerView = View.inflate(context, R.layout.arrow_head, null)
        mcv = headerView!!.findViewById(R.id.mcv) as MaterialCalendarView
        iv_nodata = findViewById(R.id.iv_nodata) as ImageView
        // The header takes list position 0, so every stock row's position is one higher than its
        // adapter index; bindListener corrects for this.
        lv_bandan_arrow!!.addHeaderView(headerView)
        lv_bandan_arrow!!.setHeaderDividersEnabled(false)
        arrowAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<SixDimenBean> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<SixDimenBean> {
                return ArrowHolder()
            }
        })
        lv_bandan_arrow!!.adapter = arrowAdapter

        // The month field is zero-based here, hence the + 1: a January day is titled with month 1.
        mcv!!.setTitleFormatter(TitleFormatter { day -> day.year.toString() + "-" + (day.month + 1) })
        // Turns the picked day into mDate and the yyyyMMdd date field before selectedCalendar
        // decides whether to accept it.
        mcv!!.setOnDateChangedListener { _, day, _ ->
            val calendar = day.calendar
            this@SixArrowActivity.mDate = calendar.time
            this@SixArrowActivity.date = this@SixArrowActivity.DF_DATE.format(this@SixArrowActivity.mDate)
            selectedCalendar(this@SixArrowActivity.date, calendar)
        }
        isFirst = true
    }

    // 只有交易日可选，否则恢复上一次选中的日期
    private fun selectedCalendar(date: String?, calendar: Calendar) {
        // Uses the same yyyyMMdd pattern as the entries in times, so the contains check compares
        // like with like.
        val systemTime = StringUtils.getSystemTime(calendar.timeInMillis, "yyyyMMdd")
        if (times != null && times!!.contains(systemTime)) {
            // Recording the accepted time lets a later rejected pick snap back to this day.
            cacheTime.add(calendar.timeInMillis)
            mcv!!.setSelectedDate(Date(calendar.timeInMillis))
            getDataForTimeNet(date.toString())
        } else if (!cacheTime.isEmpty()) {
            // Reverts to the last accepted day; if nothing was accepted yet, no date is restored.
            mcv!!.setSelectedDate(Date(cacheTime[cacheTime.size - 1]))
        }
    }
    /**
     * Loads the pool for one "yyyyMMdd" day; once it is in, live quotes are subscribed for the
     * loaded list.
     */
    private fun getDataForTimeNet(date: String) {
        // Starts the loading animation before the date-specific request goes out.
        loadding!!.setLoadingAnim()
        execute(SoguApi.getApiService().getStockPoolInfosForTime(date), SixArrowTimeNetSubscriber(this))
    }

    /**
     * Shows the loading animation, then requests the current pool without a date.
     */
    private fun initData() {
        loadding!!.setLoadingAnim()
        getData()
    }

    private fun getData() {
        // Uses the dateless endpoint, unlike getDataForTimeNet and getDataFormNet, which both send
        // a day.
        execute(SoguApi.getApiService().getStockPoolInfos(), SixArrowGetDataSubscriber(this))
    }

    private fun bindListener() {
        // Opens the stock detail screen for the tapped row.
        lv_bandan_arrow!!.setOnItemClickListener { _, _, position, _ ->
            if (arrowAdapter != null && arrowAdapter.dataList != null && arrowAdapter.dataList.size > 0) {
                // 第 0 行是日历头部
                if (position > 0) {
                    // Subtracts one for the calendar header: a tap at position 1 opens
                    // dataList[0].
                    StockActivity.start(context, arrowAdapter.dataList[position - 1].codeName, arrowAdapter.dataList[position - 1].code)
                }
            }
        }
    }

    override fun onLoadMore() {

    }

    /**
     * Reloads the pool for the date field, then stamps the refresh header with spanTime.
     */
    override fun onRefreshing() {
        getDataFormNet()
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
    }

    /**
     * Captured once when the activity is constructed, so every refresh shows this same instant.
     */
    private val spanTime = System.currentTimeMillis()

    /**
     * Sends the last picked day; before any pick this is null.
     */
    private fun getDataFormNet() {
        execute(SoguApi.getApiService().getStockPoolInfosForTime(date), SixArrowFormNetSubscriber(this))
    }

    /**
     * Order matters: views must exist before initData starts the loading animation and before
     * bindListener attaches the click handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_six_arrow)
        initView()
        initData()
        bindListener()
    }

    override fun onResume() {
        super.onResume()
        // Registering before the two subscriptions below means their replies can reach onEvent.
        BusProvider.getInstance().register(this@SixArrowActivity)
        // Requests daily K-lines for obj under the "kline" id; onEvent needs at least ten bars to
        // build the trading-day list.
        DzhConsts.dzh_kline(obj, "1day", -32, 32, 1, 0, qidHelper.getQid("kline"))
        // Builds the code list from whatever the adapter holds at this moment and subscribes
        // quotes under the TAG id.
        DzhConsts.dzh_stkdata2(StockUtil.formatStockPoll(arrowAdapter.dataList), 0, 1, qidHelper.getQid(TAG))
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: stops bus delivery and cancels both query ids, so no pushes arrive
        // while paused.
        BusProvider.getInstance().unregister(this@SixArrowActivity)
        DzhConsts.dzh_cancel2(qidHelper.getQid("kline"))
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG))
    }

    override fun getTitleId(): Int {
        return R.string.bangdan_title
    }

    override fun getDisplayHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent?) {
        when (event!!.state) {
            // 重新订阅日K线
            DzhClient.CONNECTED2 -> {
                // After the connection comes back up, the daily K-line request is sent again under
                // the same id.
                uiThread {
                    DzhConsts.dzh_kline(obj, "1day", -32, 32, 1, 0, qidHelper.getQid("kline"))
                }
            }
            // 解析推送数据
            DzhClient.MESSAGE2 -> {
                try {
                    // Parses only the envelope first to read Err and Qid; the full payload is
                    // parsed again once the Qid shows which type it is.
                    val resp = JsonBinder.fromJson(event.getData(), DzhResp::class.java)
                    // Replies with a nonzero Err are dropped without any effect.
                    if (resp.Err == 0) {
                        if (resp.Qid.equals(qidHelper.getQid("kline"))) {
                            // Parsing happens on the bus thread; only the calendar work below is
                            // posted to the UI thread.
                            kLineBean.parseKLine(event.data)
                            uiThread {
                                if (isFirst) {
                                    val kLine = kLineBean.kLine
                                    // Ten bars are needed for the ten-day list; with fewer, the
                                    // else branch builds a window ending today.
                                    if (kLine.data != null && kLine.data!!.size >= 10) {
                                        if (times != null) {
                                            times!!.clear()
                                        }
                                        // 最近 10 个交易日
                                        for (index in kLine.data!!.size - 10..kLine.data!!.size - 1) {
                                            // shiJian is in seconds and is multiplied by 1000 to
                                            // get milliseconds; with 32 bars the loop reads
                                            // indices 22 to 31.
                                            times!!.add(StringUtils.getSystemTime(kLine.data!![index].shiJian * 1000, "yyyyMMdd"))
                                        }
                                        // Selects the newest trading day and records it in
                                        // cacheTime as the first restore point for
                                        // selectedCalendar.
                                        mcv!!.setDateSelected(Date(kLine.data!![kLine.data!!.size - 1].shiJian * 1000), true)
                                        cacheTime.add(kLine.data!![kLine.data!!.size - 1].shiJian * 1000)
                                        // The first decorator gets the newest bar's time and the
                                        // second gets the ten-day list.
                                        mcv!!.addDecorators(FilterDiaableDecorator(context, kLine.data!![kLine.data!!.size - 1].shiJian * 1000),
                                                FilterTradeDayDecorator(context, times))
                                        // The allowed range runs from the tenth-newest bar to the
                                        // newest, so only those days can be reached; weeks start
                                        // on Sunday.
                                        mcv!!.state().edit()
                                                .setFirstDayOfWeek(Calendar.SUNDAY)
                                                .setMinimumDate(Date(kLine.data!![kLine.data!!.size - 10].shiJian * 1000))
                                                .setMaximumDate(Date(kLine.data!![kLine.data!!.size - 1].shiJian * 1000))
                                                .commit()
                                    } else {
                                        // times stays empty on this path, so selectedCalendar
                                        // reverts every later pick to the time recorded here.
                                        mcv!!.setDateSelected(mDate, true)
                                        cacheTime.add(System.currentTimeMillis())
                                        mcv!!.addDecorators(FilterDiaableDecorator(context, System.currentTimeMillis()), FilterTradeDayDecorator(context, null))
                                        mcv!!.state().edit()
                                                .setFirstDayOfWeek(Calendar.SUNDAY)
                                                .setMinimumDate(Date(System.currentTimeMillis() - 9*24 * 60 * 60 * 1000))
                                                .setMaximumDate(Date(System.currentTimeMillis()))
                                                .commit()
                                    }
                                    // Later K-line pushes still parse but no longer reset the
                                    // selection or add more decorators.
                                    isFirst = false
                                }
                            }
                        } else if (resp.Qid.equals(qidHelper.getQid(TAG))) {
                            val data = JsonBinder.fromJson(event.getData(), StkData::class.java)
                            for (stkData in data.data!!.repDataStkData) {
                                // Keyed by each quote's obj; showData looks rows up by
                                // SixDimenBean.code, so both must use the same code format.
                                eventMap[stkData.obj!!] = stkData
                            }
                            // Redraws all visible rows so they pick up the new eventMap entries.
                            runOnUiThread { arrowAdapter.notifyDataSetChanged() }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    // 列表项：股票行情与六个箭头柱
    internal inner class ArrowHolder : ListAdapter.ViewHolderBase<SixDimenBean>() {
        // 股票名称
        internal lateinit var tvName: TextView

        // 股票代码
        internal lateinit var tvCode: TextView

        // 股票价格
        internal var tvPrice: TextView? = null

        // 股票涨幅度
        internal lateinit var tvZhangfu: TextView

        // 每一柱包含文本、箭头和背景
        internal lateinit var tv_arrow1: TextView
        /**
         * In each column N, view_arrowN is the arrow marker, view_dimen_N the segment background
         * and tv_arrowN the number label.
         */
        internal lateinit var view_arrow1: View
        internal lateinit var view_dimen_1: View
        internal lateinit var tv_arrow2: TextView
        internal lateinit var view_arrow2: View
        internal lateinit var view_dimen_2: View
        internal lateinit var tv_arrow3: TextView
        internal lateinit var view_arrow3: View
        internal lateinit var view_dimen_3: View
        internal lateinit var tv_arrow4: TextView
        internal lateinit var view_arrow4: View
        internal lateinit var view_dimen_4: View
        internal lateinit var tv_arrow5: TextView
        internal lateinit var view_arrow5: View
        internal lateinit var view_dimen_5: View
        internal lateinit var tv_arrow6: TextView
        internal lateinit var view_arrow6: View
        internal lateinit var view_dimen_6: View

        /**
         * Inflates one row and caches all 22 view references, so showData can skip lookups when a
         * view is reused.
         */
        override fun createView(inflater: LayoutInflater?): View {
            // Inflating with a null parent means the row's root layout attributes from the XML are
            // not applied.
            val view = inflater!!.inflate(R.layout.item_bangdan_arrow, null, false)
            tvName = view.findViewById(R.id.tv_name) as TextView
            tvCode = view.findViewById(R.id.tv_code) as TextView
            tvPrice = view.findViewById(R.id.tv_price) as TextView
            tvZhangfu = view.findViewById(R.id.tv_zhangfu) as TextView
            tv_arrow1 = view.findViewById(R.id.tv_arrow1) as TextView
            tv_arrow2 = view.findViewById(R.id.tv_arrow2) as TextView
            tv_arrow3 = view.findViewById(R.id.tv_arrow3) as TextView
            tv_arrow4 = view.findViewById(R.id.tv_arrow4) as TextView
            tv_arrow5 = view.findViewById(R.id.tv_arrow5) as TextView
            tv_arrow6 = view.findViewById(R.id.tv_arrow6) as TextView
            view_dimen_1 = view.findViewById(R.id.view_dimen_1)
            view_dimen_2 = view.findViewById(R.id.view_dimen_2)
            view_dimen_3 = view.findViewById(R.id.view_dimen_3)
            view_dimen_4 = view.findViewById(R.id.view_dimen_4)
            view_dimen_5 = view.findViewById(R.id.view_dimen_5)
            view_dimen_6 = view.findViewById(R.id.view_dimen_6)
            view_arrow1 = view.findViewById(R.id.view_arrow1)
            view_arrow2 = view.findViewById(R.id.view_arrow2)
            view_arrow3 = view.findViewById(R.id.view_arrow3)
            view_arrow4 = view.findViewById(R.id.view_arrow4)
            view_arrow5 = view.findViewById(R.id.view_arrow5)
            view_arrow6 = view.findViewById(R.id.view_arrow6)
            return view
        }

        /**
         * Fills the price columns from the live quote when there is one, otherwise from the
         * entry's own fields, then draws the arrow bar from day.
         */
        override fun showData(convertView: View?, position: Int, itemData: SixDimenBean?) {
            // A null item returns early and leaves the reused row's previous content in place.
            if (itemData == null)
                return
            try {
                tvName.text = itemData.codeName
                // Drops the first two characters of the code: "SH000001" is shown as "000001".
                tvCode.text = if (itemData.code != null) itemData.code!!.substring(2, itemData.code!!.length) else null
                // A live quote in eventMap takes priority over the prices that came with the list
                // entry.
                val stkData = eventMap[itemData.code]
                if (stkData != null) {
                    StockUtil.setZuiXinJiaText(tvPrice, stkData.zuiXinJia, stkData.zhangFu, 0, "-")
                    StockUtil.setZhangfuText(tvZhangfu, stkData.zhangFu, 0)
                } else {
                    // Cleared first because row views are reused; the fallback price needs both
                    // nPrice and zhangFu, while the change column needs only zhangFu.
                    tvPrice?.text = ""
                    tvZhangfu.text = ""
                    itemData.nPrice?.let { nPrice ->
                        itemData.zhangFu?.let { zhangFu ->
                            StockUtil.setZuiXinJiaText(tvPrice, nPrice, zhangFu, 0, "-")
                        }
                    }
                    itemData.zhangFu?.let { zhangFu ->
                        StockUtil.setZhangfuText(tvZhangfu, zhangFu, 0)
                    }
                }
                // Columns 1 to day get the filled background, column day shows the number and the
                // arrow, and later columns are cleared; for day 3, columns 1 to 3 are filled, "3"
                // and the arrow sit in column 3, and columns 4 to 6 are empty.
                when (itemData.day) {
                    // Day 0 leaves every column unfilled and empty.
                    0 -> //全部都要变。
                    {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left_none)
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none)
                        tv_arrow1.text = ""
                        tv_arrow2.text = ""
                        tv_arrow3.text = ""
                        tv_arrow4.text = ""
                        tv_arrow5.text = ""
                        tv_arrow6.text = ""
                        view_arrow1.visibility = View.INVISIBLE
                        view_arrow2.visibility = View.INVISIBLE
                        view_arrow3.visibility = View.INVISIBLE
                        view_arrow4.visibility = View.INVISIBLE
                        view_arrow5.visibility = View.INVISIBLE
                        view_arrow6.visibility = View.INVISIBLE
                    }
                    // Every branch sets all six columns, because a reused row may still show the
                    // bar from another day count.
                    1 -> {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left)
                        tv_arrow1.text = itemData.day.toString()
                        view_arrow1.visibility = View.VISIBLE
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none)
                        tv_arrow2.text = ""
                        tv_arrow3.text = ""
                        tv_arrow4.text = ""
                        tv_arrow5.text = ""
                        tv_arrow6.text = ""
                        view_arrow2.visibility = View.INVISIBLE
                        view_arrow3.visibility = View.INVISIBLE
                        view_arrow4.visibility = View.INVISIBLE
                        view_arrow5.visibility = View.INVISIBLE
                        view_arrow6.visibility = View.INVISIBLE
                    }
                    2 -> {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left)
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center)
                        tv_arrow2.text = itemData.day.toString()
                        view_arrow2.visibility = View.VISIBLE
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none)
                        tv_arrow1.text = ""
                        tv_arrow3.text = ""
                        tv_arrow4.text = ""
                        tv_arrow5.text = ""
                        tv_arrow6.text = ""
                        view_arrow1.visibility = View.INVISIBLE
                        view_arrow3.visibility = View.INVISIBLE
                        view_arrow4.visibility = View.INVISIBLE
                        view_arrow5.visibility = View.INVISIBLE
                        view_arrow6.visibility = View.INVISIBLE
                    }
                    3 -> {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left)
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center)
                        tv_arrow3.text = itemData.day.toString()
                        view_arrow3.visibility = View.VISIBLE
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none)
                        tv_arrow1.text = ""
                        tv_arrow2.text = ""
                        tv_arrow4.text = ""
                        tv_arrow5.text = ""
                        tv_arrow6.text = ""
                        view_arrow1.visibility = View.INVISIBLE
                        view_arrow2.visibility = View.INVISIBLE
                        view_arrow4.visibility = View.INVISIBLE
                        view_arrow5.visibility = View.INVISIBLE
                        view_arrow6.visibility = View.INVISIBLE
                    }
                    4 -> {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left)
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center)
                        tv_arrow4.text = itemData.day.toString()
                        view_arrow4.visibility = View.VISIBLE
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none)
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none)
                        tv_arrow1.text = ""
                        tv_arrow2.text = ""
                        tv_arrow3.text = ""
                        tv_arrow5.text = ""
                        tv_arrow6.text = ""
                        view_arrow1.visibility = View.INVISIBLE
                        view_arrow2.visibility = View.INVISIBLE
                        view_arrow3.visibility = View.INVISIBLE
                        view_arrow5.visibility = View.INVISIBLE
                        view_arrow6.visibility = View.INVISIBLE
                    }
                    5 -> {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left)
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center)
                        tv_arrow5.text = itemData.day.toString()
                        view_arrow5.visibility = View.VISIBLE
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none)
                        tv_arrow1.text = ""
                        tv_arrow2.text = ""
                        tv_arrow3.text = ""
                        tv_arrow4.text = ""
                        tv_arrow6.text = ""
                        view_arrow1.visibility = View.INVISIBLE
                        view_arrow2.visibility = View.INVISIBLE
                        view_arrow3.visibility = View.INVISIBLE
                        view_arrow4.visibility = View.INVISIBLE
                        view_arrow6.visibility = View.INVISIBLE
                    }
                    6 -> {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left)
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right)
                        tv_arrow6.text = itemData.day.toString()
                        view_arrow6.visibility = View.VISIBLE
                        tv_arrow1.text = ""
                        tv_arrow2.text = ""
                        tv_arrow3.text = ""
                        tv_arrow4.text = ""
                        tv_arrow5.text = ""
                        view_arrow1.visibility = View.INVISIBLE
                        view_arrow2.visibility = View.INVISIBLE
                        view_arrow3.visibility = View.INVISIBLE
                        view_arrow4.visibility = View.INVISIBLE
                        view_arrow5.visibility = View.INVISIBLE
                    }
                    else -> {
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left)
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center)
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right)
                        tv_arrow6.text = itemData.day.toString()
                        view_arrow6.visibility = View.VISIBLE
                        tv_arrow1.text = ""
                        tv_arrow2.text = ""
                        tv_arrow3.text = ""
                        tv_arrow4.text = ""
                        tv_arrow5.text = ""
                        view_arrow1.visibility = View.INVISIBLE
                        view_arrow2.visibility = View.INVISIBLE
                        view_arrow3.visibility = View.INVISIBLE
                        view_arrow4.visibility = View.INVISIBLE
                        view_arrow5.visibility = View.INVISIBLE
                    }
                }
            } catch (e: Exception) {
                // A code shorter than two characters makes substring throw, which lands here and
                // leaves the rest of the row as it was.
                e.printStackTrace()
            }

        }
    }

    companion object {
        /**
         * Lets callers start the screen by calling SixArrowActivity(context).
         */
        operator fun invoke(context: Context) {
            // Only an Activity context can start another activity without a new task, so other
            // contexts get FLAG_ACTIVITY_NEW_TASK.
            val activity = if (context is Activity) context else null
            context.startActivity(Intent(context, SixArrowActivity::class.java).apply {
                if (activity == null) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
            // The slide transition is applied only when the context was an Activity.
            activity?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }
}
