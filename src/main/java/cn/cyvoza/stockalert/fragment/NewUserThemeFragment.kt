/*
 * Shows a paged list of themes fetched from the effect service and keeps their quote fields live
 * through a push-quote subscription. loadEffect fills the adapter and sets loadCodes, a
 * comma-joined list of theme codes, and requestThemeQuote subscribes those codes under one qid.
 * onEvent receives the pushed replies on a background thread, patches the matching ThemeData rows
 * in place and refreshes the list on the UI thread. When scrolling stops, loadCodes is narrowed to
 * the visible rows and re-subscribed. onPause cancels the subscription and onResume restores it,
 * while the header clicks re-sort the loaded rows locally.
 */
package cn.cyvoza.stockalert.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.ThemeDetailActivity
import cn.cyvoza.stockalert.adapter.ThemeAdapter
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.ThemeData
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.framework.binder.JsonBinder
import com.framework.util.BusProvider

import java.util.Collections

import kotlinx.android.synthetic.main.fragment_theme.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewUserThemeFragment : BaseRefreshFragment() {
    /**
     * Set by onPause so onResume re-subscribes only after a real pause; on the first resume the
     * initial request comes from loadEffect instead.
     */
    private var isPause = false
    /**
     * Sort toggle for the effect column: 1 means the next click sorts ascending, 2 means
     * descending. The current value is also sent to mediaTheme, so a refresh after toggling
     * requests with the new flag.
     */
    private var flagEffect: Int = 1
    private var flagChg: Int = 1
    var page: Int = 1
    /**
     * Codes currently subscribed; an empty string makes requestThemeQuote do nothing.
     */
    var loadCodes: String = ""
    /**
     * Scratch list reused by the scroll listener to collect the visible rows before they are
     * formatted into loadCodes.
     */
    private var loadThemes: MutableList<ThemeData> = ArrayList()
    override fun getContainerViewId(): Int {
        return R.layout.fragment_theme
    }

    companion object {
        val TAG: String = NewUserThemeFragment::class.java.simpleName
        fun newInstance(): NewUserThemeFragment {
            return NewUserThemeFragment()
        }
    }

    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.setLoadMoreEnable(true)
        config.setAutoLoadMoreEnable(true)
        config.setScrollContentWhenLoaded(true)
        config.setDisableContentWhenRefresh(true)
        return config
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
            requestThemeQuote()
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        cancelData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so events are delivered only while
        // the view exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    lateinit var themeAdapter: ThemeAdapter
    /**
     * Every subscribe, cancel and reply check uses the same "userThemeList" key, so a new request
     * replaces the previous one.
     */
    var qidHelper = QidHelper(TAG)

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        themeAdapter = ThemeAdapter()
        this.view!!.lv_list.layoutManager = LinearLayoutManager(activity)
        this.view!!.lv_list.adapter = themeAdapter
        this.view!!.iv_effect?.setImageResource(R.drawable.desc)
        this.view!!.iv_zhangfu?.setImageResource(R.drawable.sort)
        // The first page load also starts the first quote subscription, because page is 1.
        loadEffect(false)
        bindListener()
    }

    var isHasNext: Boolean = true

    private fun bindListener() {
        view!!.ll_effect.setOnClickListener { sortByEffect() }
        view!!.ll_zhangfu.setOnClickListener { sortByChg() }
        themeAdapter.setOnItemClickListener { adapter, view, position ->
            ThemeDetailActivity.start(activity,
                    themeAdapter.data[position].industryGroup,
                    themeAdapter.data[position].eCode)
        }
        // Subscribes only the rows on screen, so quote traffic follows what the user can see.
        view!!.lv_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = view!!.lv_list.layoutManager as LinearLayoutManager
                var firsIndex = layoutManager.findFirstVisibleItemPosition()
                var lastIndex = layoutManager.findLastVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //空闲状态
                    if (themeAdapter.data.size > 0) {
                        // findFirstVisibleItemPosition returns -1 when no row is visible, so the
                        // range is clamped before indexing. For example, if 5 rows are loaded and
                        // the reported range is 3..7, lastIndex becomes 4.
                        if (firsIndex < 0) firsIndex = 0
                        if (lastIndex > themeAdapter.data.size - 1) lastIndex = themeAdapter.data.size - 1
                        loadThemes.clear()
                        for (i in firsIndex..lastIndex) {
                            loadThemes.add(themeAdapter.data[i])
                        }
                        // The new visible-code list replaces the old one, and requestThemeQuote
                        // cancels the old qid before subscribing again.
                        loadCodes = formatThemeCode(loadThemes);
                        requestThemeQuote()
                    }
                }

            }
        })

    }

    private fun sortByEffect() {
        view!!.iv_zhangfu.setImageResource(R.drawable.sort)
        // Sorts only the rows already in the adapter, in place; the icon shows the order that was
        // just applied.
        when (flagEffect) {
            1 -> {
                flagEffect = 2
                var comparator = ComparatorEffectAsce()
                Collections.sort(themeAdapter.data, comparator)
                themeAdapter.notifyDataSetChanged()
                view!!.iv_effect.setImageResource(R.drawable.asce)
            }
            2 -> {
                flagEffect = 1
                var comparator = ComparatorEffectDesc()
                Collections.sort(themeAdapter.data, comparator)
                themeAdapter.notifyDataSetChanged()
                view!!.iv_effect.setImageResource(R.drawable.desc)
            }
        }
    }

    private fun sortByChg() {
        // Resets the effect icon to neutral because only one column shows a sort direction at a
        // time.
        view!!.iv_effect.setImageResource(R.drawable.sort)
        when (flagChg) {
            1 -> {
                flagChg = 2
                var comparator = ComparatorChgAsce()
                Collections.sort(themeAdapter.data, comparator)
                themeAdapter.notifyDataSetChanged()
                view!!.iv_zhangfu.setImageResource(R.drawable.asce)
            }
            2 -> {
                flagChg = 1
                var comparator = ComparatorChgDesc()
                Collections.sort(themeAdapter.data, comparator)
                themeAdapter.notifyDataSetChanged()
                view!!.iv_zhangfu.setImageResource(R.drawable.desc)
            }
        }
    }

    /**
     * A refresh resets page to 1, and a load-more advances it before the request is sent.
     */
    private fun loadEffect(isLoadMore: Boolean) {
        if (isLoadMore) {
            page++
        } else {
            page = 1
        }
        var observable = SoguApi.getEffectService().mediaTheme(flagEffect, page)

        execute(observable, {
            onNext { payload ->
                if (payload.isOk) {
                    if (payload.payload?.themeData != null && payload.payload!!.themeData!!.size > 0) {
                        if (!isLoadMore) {
                            // A refresh replaces the list and resubscribes for the whole first
                            // page; a load-more only appends and keeps the current codes.
                            themeAdapter.data.clear()
                            loadCodes = formatThemeCode(payload.payload!!.themeData!!)
                        }
                        themeAdapter.data.addAll(payload.payload!!.themeData!!)
                        themeAdapter.notifyDataSetChanged()
                        isHasNext = true
                        // Only the first page triggers a subscription; rows from later pages get
                        // quotes once scrolling stops over them.
                        if (page == 1) {
                            requestThemeQuote()
                        }
                    } else {
                        // An empty or missing theme list ends paging, and doLoadMore then reports
                        // that no more data exists.
                        isHasNext = false
                    }
                } else {
                    Toast.makeText(activity, payload.message, Toast.LENGTH_SHORT).show()
                }
                // Also runs when the payload is not ok, so the refresh or load-more state is
                // always ended.
                finishLoad(page, !isHasNext)
            }

            onError {
                it.printStackTrace()
                finishLoad(page)
                // Rolls the page back after a failed load-more, so the next attempt asks for the
                // same page.
                if (isLoadMore) page--
            }
        })
    }

    internal fun requestThemeQuote() {
        // Leaves the current subscription untouched when there are no codes, for example when
        // formatThemeCode got an empty list.
        if ("" == loadCodes) return
        DzhConsts.dzh_cancel2(qidHelper.getQid("userThemeList"))
        DzhConsts.dzh_stkdata2(loadCodes, 0, 1, qidHelper.getQid("userThemeList"))
    }

    /**
     * Joins the eCode values with commas. For codes A and B, the loop builds "A,B,",
     * lastIndexOf(',') is 3, and the result is "A,B". For an empty list, lastIndexOf returns -1,
     * substring throws, and the catch returns "".
     */
    fun formatThemeCode(themePayloads: List<ThemeData>): String{
        var result = ""
        for (themePayload in themePayloads) {
            result += themePayload.eCode + ","
        }
        // 去除最后一个,号
        try {
            result = result.substring(0, result.lastIndexOf(','))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return result
    }

    /**
     * EventBus calls this off the main thread, so adapter notifications and new requests are
     * posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // Re-subscribes after the socket reconnects, because the earlier subscription does not
            // carry over.
            DzhClient.CONNECTED2 -> uiThread { requestThemeQuote() }
            DzhClient.MESSAGE2 -> {
                try {
                    val stdData = JsonBinder.fromJson<StkData>(event.data, StkData::class.java)
                    // Replies are accepted only if they carry no error and the qid of this
                    // fragment's current subscription; replies to other subscriptions are ignored.
                    if (stdData.Err == 0 && stdData.Qid == qidHelper.getQid("userThemeList")) {
                        if(stdData.getData() != null && stdData.getData().repDataStkData != null && stdData.getData().repDataStkData.size > 0){
                            val ids = stdData.getData().repDataStkData
                            // 更新主题集合
                            val themes: MutableList<ThemeData> = themeAdapter.getData()
                            // Every adapter row is compared with every returned item, matching the
                            // theme eCode against the item obj, and matched rows are changed in
                            // place.
                            for (theme in themes) {
                                for (id in ids) {
                                    if (theme?.eCode == id?.obj) {
                                        // 赋值主题名称
                                        theme.industryGroup = id.zhongWenJianCheng

                                        // 赋值涨跌幅
                                        theme.upDownRate = id.getZhangFu().toString()
                                        //赋值名称
                                        val stdRepData = id.LingZhangGu()
                                        // The stock name is overwritten only with a non-empty
                                        // value, so an empty field in a reply keeps the name that
                                        // is already shown.
                                        if (stdRepData.zhongWenJianCheng != null && "" != stdRepData.zhongWenJianCheng)
                                            theme.stockName = stdRepData.zhongWenJianCheng
                                    }
                                }
                            }
                            uiThread {
                                themeAdapter.notifyDataSetChanged() }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Called from onPause so no pushes arrive while the fragment is not visible.
     */
    fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("userThemeList"))
    }

    override fun doRefresh() {
        loadEffect(false);
    }

    /**
     * Sends no request once a page has come back empty.
     */
    override fun doLoadMore() {
        if (isHasNext) {
            loadEffect(true);
        } else {
            finishLoadMoreWithNoMoreData();
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Parses effect strings by stripping "%" and reading a double, so "12.5%" becomes 12.5. A null
     * row counts as 0.0, and a larger left value returns 1, which gives ascending order.
     */
    inner class ComparatorEffectAsce : Comparator<ThemeData> {
        override fun compare(lhs: ThemeData?, rhs: ThemeData?): Int {
            var l1 = if (lhs != null) lhs.effect.replace("%", "").toDouble() else 0.0
            var r1 = if (rhs != null) rhs.effect.replace("%", "").toDouble() else 0.0
            if (l1 > r1) {
                return 1
            } else if (l1 < r1) {
                return -1
            } else {
                return 0
            }
        }
    }

    /**
     * Same parsing as ComparatorEffectAsce with the signs reversed, so larger effects come first.
     */
    inner class ComparatorEffectDesc : Comparator<ThemeData> {
        override fun compare(lhs: ThemeData?, rhs: ThemeData?): Int {
            var l1 = if (lhs != null) lhs.effect.replace("%", "").toDouble() else 0.0
            var r1 = if (rhs != null) rhs.effect.replace("%", "").toDouble() else 0.0
            if (l1 < r1) {
                return 1
            } else if (l1 > r1) {
                return -1
            } else {
                return 0
            }
        }
    }

    /**
     * Compares upDownRate as floats; the value is the string that onEvent writes from getZhangFu.
     */
    inner class ComparatorChgAsce : Comparator<ThemeData> {
        override fun compare(lhs: ThemeData?, rhs: ThemeData?): Int {
            var l1 = lhs?.upDownRate?.toFloat()!!
            var r1 = rhs?.upDownRate?.toFloat()!!
            if (l1 > r1) {
                return 1
            } else if (l1 < r1) {
                return -1
            } else {
                return 0
            }
        }

    }

    /**
     * Reverse of ComparatorChgAsce, so the highest rates come first.
     */
    inner class ComparatorChgDesc : Comparator<ThemeData> {
        override fun compare(lhs: ThemeData?, rhs: ThemeData?): Int {
            var l1 = lhs?.upDownRate?.toFloat()!!
            var r1 = rhs?.upDownRate?.toFloat()!!
            if (l1 < r1) {
                return 1
            } else if (l1 > r1) {
                return -1
            } else {
                return 0
            }

        }
    }
}
