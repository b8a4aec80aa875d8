/*
 * Shows one of three lists picked by the type argument: type 0 shows EffectBean entries for a
 * chosen day, type 1 a paged theme list and type 2 a paged stock list. Refresh, load-more and
 * onResume call doRequest, which sends the request for the current type. Each successful response
 * fills the attached adapter through mAdapter and then calls doSub. doSub restarts a repeating
 * quote poll whose results go into eventMap, and every adapter's convert reads quote names and
 * changes from that map. For type 0, a calendar panel toggled by two activity views picks the day
 * and reloads the list.
 */
package com.cyvoza.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.webservice.CusApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonSyntaxException
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.cyvoza.Consts
import com.cyvoza.bean.EffectBean
import com.cyvoza.bean.StkData
import com.cyvoza.bean.StockBean
import com.cyvoza.service.SoguApi
import com.cyvoza.util.StockUtil
import com.cyvoza.util.Trace
import com.cyvoza.util.Utils
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ItemEntryFragment : BaseRefreshFragment() {
    /**
     * The adapter actually attached to the RecyclerView. The request handlers fill its data and
     * the quote poll refreshes it, so all of them act on the current type's list.
     */
    lateinit var mAdapter: BaseQuickAdapter<*, *>

    private lateinit var effctadapter: EffectAdapter
    private lateinit var themeAdapter: ThemeAdapter
    private lateinit var stockAdapter: StockAdapter
    /**
     * Page number sent to the theme and stock requests. It is reset to 1 on refresh and resume and
     * raised by load-more; the type 0 request ignores it.
     */
    internal var page = 1
    /**
     * Latest quote for each code, keyed by the obj field of each polled item. Entries are
     * overwritten by newer polls and never removed here. All three adapters read it, and clicks
     * pass it to the detail activities.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Stays 1 when the fragment has no arguments; initView overwrites it from ARG_TYPE.
     */
    private var type = 1
    /**
     * Day for the type 0 request, formatted with DF_DATE from mDate.
     */
    private var date = ""
    internal var DF_DATE = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Starts as the moment the fragment is created and is replaced by the day picked in the
     * calendar.
     */
    internal var mDate = Date()


    /**
     * Turns on load-more, and automatic load-more, for the refresh container set up by the base
     * class.
     */
    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.loadMoreEnable = true
        config.autoLoadMoreEnable = true
        config.scrollContentWhenLoaded = true
        config.disableContentWhenRefresh = true
        return config
    }

    override fun doRefresh() {
        // Restarting at page 1 makes the theme and stock handlers clear the list before adding the
        // response.
        page = 1
        doRequest(date, page)
    }

    /**
     * Appends the next page; for type 0 this just reloads the same day, because reqEffect ignores
     * the page.
     */
    override fun doLoadMore() {
        page++
        doRequest(date, page)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        if (arguments != null) {
            // With arguments present but no ARG_TYPE key, Bundle.getInt returns 0, so the list
            // becomes the type 0 effect list.
            type = arguments?.getInt(ItemEntryFragment.ARG_TYPE) ?: 0
        }
        // Created here, so the handlers' handlException?.handlerException calls do nothing until
        // initView has run.
        handlException = ExceptionHandler(baseActivity as Context)
        effctadapter = EffectAdapter()
        themeAdapter = ThemeAdapter()
        stockAdapter = StockAdapter()
        // Example: with the pattern yyyy-MM-dd, mDate becomes a string such as year-month-day with
        // zero-padded month and day.
        date = DF_DATE.format(mDate)

        val recycler_view = this.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recycler_view!!.layoutManager = LinearLayoutManager(activity)
        // Only the adapter matching the type is attached and stored in mAdapter. The other two are
        // still built, so doSub and the click listeners can refer to them.
        when (type) {
            0 -> {
                recycler_view.adapter = effctadapter
                mAdapter = effctadapter
            }
            1 -> {
                recycler_view.adapter = themeAdapter
                mAdapter = themeAdapter
            }
            2 -> {
                recycler_view.adapter = stockAdapter
                mAdapter = stockAdapter
            }
        }

        // Opens the effect detail only when a quote for the item's stock code is already in
        // eventMap, so clicks before the first poll do nothing.
        effctadapter.setOnItemClickListener { _, _, i ->
            val bean = effctadapter.data[i]
            val data = eventMap[Utils.codeByEffect(bean.stock)]
            if (data != null)
                UiEffectActivity.start(activity!!, bean, data, i)
        }
        themeAdapter.setOnItemClickListener { _, _, i ->
            val list = ArrayList<StockBean>()
            // Copies the theme rows into a new list so the activity gets its own ArrayList and the
            // clicked index i.
            list.addAll(themeAdapter.data as ArrayList<out StockBean>)
            UiThemeActivity.start(activity!!, list, i)
        }
        stockAdapter.setOnItemClickListener { _, _, i ->
            val list = ArrayList<StockBean>()
            list.addAll(stockAdapter.data)
            // Requires both rows and at least one polled quote, because the stock detail gets the
            // whole eventMap.
            if (list.size > 0 && eventMap.size > 0)
                UiStockActivity.start(activity!!, list, eventMap, i)
        }
        if (type==0) {
            val mcv = this.view!!.findViewById<MaterialCalendarView>(R.id.mcv)
            mcv.setDateSelected(mDate, true)
            // Both views are looked up in the hosting activity, not in this fragment's layout. The
            // non-null casts throw if the activity lacks them.
            val iv_date =   activity?.findViewById<ImageView>(R.id.iv_date) as ImageView
            var tv_cancel = activity?.findViewById<TextView>(R.id.tv_cancel) as TextView
            // Cancel hides the calendar panel and shows the date icon again; the date icon does
            // the reverse.
            tv_cancel.setOnClickListener{
                iv_date.visibility = View.VISIBLE
                tv_cancel.visibility= View.GONE
                val fl_date =  this.view!!.findViewById<FrameLayout>(R.id.fl_date)
                fl_date.visibility= View.GONE

            }
            iv_date.visibility = View.VISIBLE
            iv_date.setOnClickListener {
                iv_date.visibility = View.GONE
                tv_cancel.visibility= View.VISIBLE
                val fl_date =  this.view!!.findViewById<FrameLayout>(R.id.fl_date)
                fl_date.visibility= View.VISIBLE
            }
            mcv.setTitleFormatter { day -> SimpleDateFormat("yyyy年MM月").format(day.date) }
            mcv.setOnDateChangedListener(object: OnDateSelectedListener {
                override fun onDateSelected(widget: MaterialCalendarView, day: CalendarDay, selected: Boolean) {
                    // Selecting a day updates mDate and date, closes the panel through the cancel
                    // button's handler and reloads the list for that day.
                    mDate = day.calendar.time;
                    date = DF_DATE.format(mDate)
                    tv_cancel.performClick()
                    reqEffect(date)
                }
            })
            // Dates after the moment initView runs cannot be selected.
            mcv.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)//日历周第一天是周几，这里设置为周一
                .setMinimumDate(CalendarDay.from(1900, 1, 1))
                .setMaximumDate(Date(System.currentTimeMillis()))
                .commit()
        }

    }

    override fun onResume() {
        super.onResume()
        // This uses the stored date and reloads from page 1, so the list is replaced.
        page = 1
        doRequest(date, page)
    }

    internal var codes = ""
    private val subStop = PublishSubject.create<Unit>()

    /**
     * Builds the comma-style code string from whatever the attached type's adapter currently
     * holds, then replaces any running quote poll with a new one for those codes.
     */
    fun doSub() {
        when (type) {
            0 -> {
                // Effect rows and stock rows use different StockUtil formatters, because the
                // adapters hold different bean types.
                val data = effctadapter.data
                codes = StockUtil.formatEffectBeans(data)
            }
            1 -> {
                val data = themeAdapter.data
                codes = StockUtil.formatStockBeans(data)
            }
            2 -> {
                val data = stockAdapter.data
                codes = StockUtil.formatStockBeans(data)
            }
        }
        // The period is read in seconds because of TimeUnit.SECONDS, and the first tick fires at
        // 0, so quotes load at once. The lambda reads the field codes on every tick, and a later
        // doSub ends earlier subscriptions.
        subStop.onNext(Unit)
        // Each tick sends one quote request. A failed request is printed and turned into an empty
        // stream, so a single error does not end the interval.
        var observable = Observable.interval(0, Consts.MS_REFRESH_STKDATA, TimeUnit.SECONDS)
            .flatMap({ aLong ->
                CusApi.getInstance(App.getInstance())
                    .stkdata(codes)
                    .doOnError { e -> e.printStackTrace() }
                    .onErrorResumeNext(Observable.empty())
            })
            .takeUntil(subStop)
        execute(observable) {
            onNext { data ->
                try {
                    // Only responses with Err equal to 0 are stored; any other value leaves
                    // eventMap and the list unchanged.
                    if (data.Err == 0) {
                        for (data2 in data.data.repDataStkData) {
                            eventMap.put(data2.obj, data2);
                        }
                        // Redraws every row so each convert call reads the new quotes from
                        // eventMap.
                        mAdapter.notifyDataSetChanged()
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            onError { e ->
                e.printStackTrace()
            }
        }
    }

    /**
     * Null until initView sets it, so every use goes through a safe call.
     */
    internal var handlException: ExceptionHandler? = null
    /**
     * Sends the request for the current type. date is used only by type 0 and page only by types 1
     * and 2.
     */
    internal fun doRequest(date: String, page: Int) {
        when (type) {
            0 -> reqEffect(date)
            1 -> reqTheme(page)
            2 -> reqStock(page)
        }
    }

    private fun reqTheme(page: Int) {
        execute(SoguApi.getService(App.getInstance()).theme(pageNo = page)) {
            onNext { payload ->
                if (payload.isOk) {
                    // Page 1 replaces the list and later pages append. This is how a refresh or
                    // resume discards rows already loaded.
                    if (page == 1)
                        mAdapter.data.clear()
                    // The cast lets the response list be added to the star-projected adapter data.
                    // The element type is not checked at runtime.
                    mAdapter.data.addAll(payload.payload.stockData as Collection<Nothing>)
                    mAdapter.notifyDataSetChanged()
                    // A page with fewer than 10 rows is passed to finishLoad with true, and a full
                    // page with false. Example: 7 rows gives true, 10 rows gives false.
                    if (payload.payload.stockData.size < 10)
                        finishLoad(page, true)
                    else
                        finishLoad(page, false)
                    // Restarts the quote poll so its code string includes the rows just added.
                    doSub()
                } else
                    finishLoad(page, true)
            }

            onError { e ->
                e.printStackTrace()
                // Failures and responses that are not ok both end loading with true, the same call
                // used for a short page.
                finishLoad(page, true)
                handlException?.handlerException(e)
            }
        }
    }

    private fun reqStock(page: Int) {
        execute(SoguApi.getService(App.getInstance()).selfStock(pageNo = page)) {
            onNext { payload ->
                if (payload.isOk) {
                    // Same page rule as reqTheme: page 1 clears the self-stock list and later
                    // pages append to it.
                    if (page == 1)
                        mAdapter.data.clear()
                    mAdapter.data.addAll(payload.payload.stockData as Collection<Nothing>)
                    mAdapter.notifyDataSetChanged()
                    if (payload.payload.stockData.size < 10)
                        finishLoad(page, true)
                    else
                        finishLoad(page, false)
                    doSub()
                } else
                    finishLoad(page, true)
            }

            onError { e ->
                e.printStackTrace()
                finishLoad(page, true)
                handlException?.handlerException(e)

            }
        }
    }

    private fun reqEffect(date: String) {
        execute(SoguApi.getService(App.getInstance()).topEventInfos(date = date)) {
            onNext { payload ->
                if (payload.isOk) {
                    // Always replaces the list with the day's entries. Every outcome calls
                    // finishLoad with true, the same call the paged lists make for a short page.
                    mAdapter.data.clear()
                    mAdapter.data.addAll(payload.payload.topInfoData as Collection<Nothing>)
                    mAdapter.notifyDataSetChanged()
                    finishLoad(page, true)
                    doSub()
                } else
                    finishLoad(page, true)
            }

            onError { e ->
                e.printStackTrace()
                finishLoad(page, true)
                handlException?.handlerException(e)
            }
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_item_entry_list
    }


    /**
     * Binds one effect row. The rank label and tag background come from the row position, and the
     * stock name and change come from eventMap when a quote for the row's stock code exists.
     */
    internal inner class EffectAdapter : BaseQuickAdapter<EffectBean, BaseViewHolder>(R.layout.sogu_item_entry_effect) {
        override fun convert(helper: BaseViewHolder?, item: EffectBean?) {
            if (item == null)
                return
            if (helper != null) {
                // The rank is the position plus one. Example: position 0 shows TOP 1.
                helper.setText(R.id.tv_top, String.format("TOP %s", helper.layoutPosition + 1))
            }
            if (helper != null) {
                helper.setText(R.id.tv_title, item.title)
            }
            if (helper != null) {
                helper.setText(R.id.tv_effect, item.effect)
            }
            // Any exception during the quote lookup or formatting is swallowed, so the row keeps
            // its title and effect text.
            try {
                val data = eventMap[Utils.codeByEffect(item.stock)]
                if (data != null) {
                    if (helper != null) {
                        helper.setText(R.id.tv_stock, data.zhongWenJianCheng)
                    }

                    StockUtil.setZhangfuText(helper?.getView<TextView>(R.id.tv_chg), data.zhangFu, data.shiFouTingPai)
                }

            } catch (e: Exception) {
            }

            // Positions 0 and 1 get their own tag backgrounds, and every later position shares the
            // third one.
            when (helper?.layoutPosition) {
                0 -> {
                    helper.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_0);
                }
                1 -> {
                    helper.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_1);
                }
                else -> {
                    helper?.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_2);
                }
            }

        }

    }

    /**
     * Binds one theme row. It first shows placeholder stock and change text, then replaces them
     * with the leading stock's name and change from eventMap when a quote for eCode exists.
     */
    internal inner class ThemeAdapter : BaseQuickAdapter<StockBean, BaseViewHolder>(R.layout.sogu_item_entry_theme) {
        override fun convert(helper: BaseViewHolder?, item: StockBean?) {
            if (item == null)
                return
            if (helper != null) {
                helper.setText(R.id.tv_top, String.format("TOP %s", helper.layoutPosition + 1))
            }
            if (helper != null) {
                helper.setText(R.id.tv_title, item.name)
            }
            if (helper != null) {
                helper.setText(R.id.tv_desc, item.desc)
            }
            if (helper != null) {
                helper.setText(R.id.tv_stock, "--")
            }
            if (helper != null) {
                helper.setText(R.id.tv_chg, "0.00%")
            }
            // effect holds a fraction parsed from text with any percent sign removed. Example:
            // "0.0512" gives 0.0512, which shows as 5.12%. A null or unparsable value is logged
            // and shows 0.00%.
            var effect = 0.0
            try {
                val str = item.effect?.replace("%","")
                effect = str!!.toDouble()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }

            if (helper != null) {
                helper.setText(R.id.tv_effect, String.format("%.2f", effect * 100f) + "%")
            }
            try {
                // This quote is read through its lingZhangGu member for the name and change. The
                // suspension flag comes from the outer quote.
                val data = eventMap[Utils.codeByEffect(item.eCode)]
                if (data != null) {
                    if (helper != null) {
                        helper.setText(R.id.tv_stock, data.lingZhangGu.zhongWenJianCheng);
                    }
                    StockUtil.setZhangfuText(helper?.getView<TextView>(R.id.tv_chg), data.lingZhangGu.zhangFu, data.shiFouTingPai);
                }

            } catch (e: Exception) {
            }

            when (helper?.layoutPosition) {
                0 -> {
                    helper.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_0);
                }
                1 -> {
                    helper.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_1);
                }
                else -> {
                    helper?.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_2);
                }
            }

        }

    }

    /**
     * Binds one stock row with name, code, note, rank and effect. When a quote for eCode is
     * present, it overrides the name and fills the price and change views.
     */
    internal inner class StockAdapter : BaseQuickAdapter<StockBean, BaseViewHolder>(R.layout.sogu_item_entry_stock) {
        override fun convert(helper: BaseViewHolder?, item: StockBean?) {
            if (item == null)
                return
            if (helper != null) {
                helper.setText(R.id.tv_stock, item.name)
            }
            if (helper != null) {
                helper.setText(R.id.tv_code, item.eCode)
            }
            if (helper != null) {
                helper.setText(R.id.tv_note, item.desc)
            }
            if (helper != null) {
                helper.setText(R.id.tv_top, String.format("TOP %s", helper.layoutPosition + 1))
            }
            // Same parsing as the theme row: the text is stripped of percent signs and multiplied
            // by 100 for display, and 0.0 is shown when parsing fails.
            var effect = 0.0
            try {
                val str = item.effect?.replace("%","")
                effect = str!!.toDouble()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }

            if (helper != null) {
                helper.setText(R.id.tv_effect, String.format("%.2f", effect * 100f) + "%")
            }
            try {
                val data = eventMap[Utils.codeByEffect(item.eCode)]
                if (data != null) {
                    if (helper != null) {
                        helper.setText(R.id.tv_stock, data.zhongWenJianCheng);
                    }
                    StockUtil.setZuiXinJiaText(helper?.getView<TextView>(R.id.tv_price), data.zuiXinJia, data.zhangFu, data.shiFouTingPai, "-")
                    StockUtil.setZhangfuText(helper?.getView<TextView>(R.id.tv_chg), data.zhangFu, data.shiFouTingPai);
                }
            } catch (e: Exception) {
                // Unlike the other two adapters, lookup failures here are printed instead of
                // silently ignored.
                e.printStackTrace()
            }

            when (helper?.layoutPosition) {
                0 -> {
                    helper.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_0);
                }
                1 -> {
                    helper.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_1);
                }
                else -> {
                    helper?.setBackgroundRes(R.id.tag, R.drawable.sogu_bg_item_effect_2);
                }
            }

        }

    }

    companion object {
        val ARG_TYPE = "type"
        val TAG = ItemEntryFragment::class.java!!.getSimpleName()
        /**
         * Stores type under ARG_TYPE in the arguments, where initView reads it back; 0, 1 and 2
         * select the effect, theme and stock lists.
         */
        fun newInstance(type: Int): ItemEntryFragment {
            val fragment = ItemEntryFragment()
            val args = Bundle()
            args.putInt(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
