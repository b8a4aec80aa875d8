/*
 * Hosts the chart screen of a stock detail page: a row of tab views, each mapped to a child chart
 * fragment shown in one shared container, with one portrait tab acting as a dropdown of minute
 * periods. initData builds the fragment list and tab arrays from the "type" argument. initView
 * binds the tab views, adds the default fragment and selects the starting tab; later clicks go
 * through onTabChanged to doTabChanged, which adds, shows and hides children in one transaction.
 * Rotating swaps the portrait tab set for a wider landscape set and fills a landscape quote
 * header. curIndex holds a tab index while mFragments is indexed by fragment position, and past
 * popIndex the two differ.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.events.DrawEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.stock_detail.StockFragment
import cn.cyvoza.stockalert.util.StockUtil

import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import com.cyvoza.util.ViewUtil
import com.cyvoza.util.Utils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 该fragment 是K线详细界面
 */
class ChartFragmentN : BaseFragment(), View.OnClickListener {
    /**
     * Chart kind from the "type" argument; 0 and 1 get a five-day chart and eleven tab slots, 2
     * gets ten tab slots.
     */
    private var type: Int = 0
    /**
     * Child chart fragments indexed by fragment position: 0 is the minute chart; type 0 or 1 has
     * ten entries (1 five-day, 2 to 9 line charts), type 2 has nine (1 to 8 line charts).
     */
    internal var mFragments: MutableList<Fragment> = ArrayList()

    /**
     * View ids of the tab views, paired slot by slot with chart, so chart[i] is the view found for
     * chartResId[i] in initView.
     */
    internal var chartResId: IntArray = IntArray(0)
    internal var chart: Array<View?> = arrayOfNulls<View>(0)

    /**
     * Tab titles read by tab index; initView reads one per tab slot, so the array needs at least
     * as many entries as chartResId.
     */
    internal var tabNames: Array<String> = emptyArray()
    /**
     * Tab index of the portrait dropdown of minute periods: 5 for type 0 or 1, 4 otherwise. In
     * landscape this tab is hidden and each tab after it shows fragment tab - 1.
     */
    internal var popIndex: Int = 5
    /**
     * Fragment first added by addFragments and used when the position argument is 0; it is still 2
     * when initData reads that argument, and only then set per type.
     */
    private var defaultPos: Int = 2

    val layoutContent: View
        get() = view!!.findViewById<FrameLayout>(R.id.layout_content)


    /**
     * Selected tab index, not fragment index; after a dropdown pick it holds the landscape tab of
     * that period, popIndex + choice + 1.
     */
    internal var curIndex: Int = 0
    /**
     * Fragment indices already added to the child manager, so doTabChanged adds each once and
     * hides all others listed here.
     */
    private val alreadyAddFragments = ArrayList<Int>()

    /**
     * Starting tab after initData maps it: 0 becomes defaultPos, -1 becomes 0, any other value is
     * kept.
     */
    private var position: Int = 2//tab所对应position

    /**
     * Set only by showLandScapeTab and showPortraitTab, so it stays false until the first
     * configuration change; onTabChanged branches on it.
     */
    private var isLandScape: Boolean = false


    /**
     * Built on the first dropdown tap and reused afterwards.
     */
    internal var popupWindow: PopupWindow? = null
    /**
     * Last dropdown choice, 0 to 4, or -1 before any; showLandSelectTab uses it to select the
     * matching landscape tab.
     */
    private var selectPopIndex = -1

    /**
     * Last tab index picked in landscape, or -1; showPortraitSelectTab uses it to title the
     * dropdown tab after rotating back.
     */
    private var selectLandTabIndex = -1

    /**
     * The cast throws if the host is a non-null activity of another class.
     */
    internal val stockActivity: StockActivity?
        get() = baseActivity as StockActivity?

    private val stockFragment: StockFragment?
        get() = stockActivity?.stockFragment

    /**
     * Each header getter looks its view up again on every access and throws once the fragment view
     * is gone.
     */
    val mTv_zuixinjia: TextView
        get() = view!!.findViewById(R.id.tv_zuixinjia)
    val mTv_zhangdie: TextView
        get() = view!!.findViewById(R.id.tv_zhangdie)
    val mTv_zhangfu: TextView
        get() = view!!.findViewById(R.id.tv_zhangfu)

    val mTv_shou: TextView
        get() = view!!.findViewById(R.id.tv_shou)
    val mTv_high: TextView
        get() = view!!.findViewById(R.id.tv_high)
    val mTv_low: TextView
        get() = view!!.findViewById(R.id.tv_low)
    val mTv_open: TextView
        get() = view!!.findViewById(R.id.tv_open)
    val mTv_extra: TextView
        get() = view!!.findViewById(R.id.tv_extra)


    override fun getContainerViewId(): Int {
        return R.layout.fragment_chart_n
    }

    /**
     * Reads the arguments and builds the fragment list, tab ids and tab names; arguments must be
     * set, as getInstance does, or the !! throws. Example: type 0 with position 0 gives ten
     * fragments, eleven tab slots, popIndex 5 and position 2; type 2 with position -1 gives nine
     * fragments, ten slots, popIndex 4 and position 0.
     */
    override fun initData(savedInstanceState: Bundle?) {
        type = arguments!!.getInt("type", 0)
        position = arguments!!.getInt("position", defaultPos)

        mFragments.add(MinFragment.newInstance(0))
        when (type) {
            0, 1 -> {
                chartResId = intArrayOf(R.id.chart1, R.id.chart2, R.id.chart3, R.id.chart4, R.id.chart5, R.id.chart6, R.id.chart7, R.id.chart8, R.id.chart9, R.id.chart10, R.id.chart11)
                chart = arrayOfNulls<View>(11)
                mFragments.add(FiveDayFragment.newInstance(1))
                mFragments.add(NewKMALineFragment.newInstance(2, type))
                mFragments.add(NewKMALineFragment.newInstance(3, type))
                mFragments.add(NewKMALineFragment.newInstance(4, type))
            }
            2 -> {
                chartResId = intArrayOf(R.id.chart1, R.id.chart2, R.id.chart3, R.id.chart4, R.id.chart5, R.id.chart6, R.id.chart7, R.id.chart8, R.id.chart9, R.id.chart10)
                chart = arrayOfNulls<View>(10)
                mFragments.add(NewKMALineFragment.newInstance(1, type))
                mFragments.add(NewKMALineFragment.newInstance(2, type))
                mFragments.add(NewKMALineFragment.newInstance(3, type))
                mFragments.add(NewKMALineFragment.newInstance(4, type))
            }
        }

        // Fragments 5 to 8 are shared by both types and follow the four added above, so fragment
        // indices stay contiguous.
        mFragments.add(NewKMALineFragment.newInstance(5, type))
        mFragments.add(NewKMALineFragment.newInstance(6, type))
        mFragments.add(NewKMALineFragment.newInstance(7, type))
        mFragments.add(NewKMALineFragment.newInstance(8, type))
        when (type) {
            0, 1 -> {
                mFragments.add(NewKMALineFragment.newInstance(9, type))
                tabNames = resources.getStringArray(R.array.tab_chart_name)
                defaultPos = 2
            }
            else -> {
                tabNames = resources.getStringArray(R.array.other_tab_chart_name)
                popIndex = 4
                defaultPos = 1
            }
        }

        if (position == 0) {
            position = defaultPos
        } else if (position == -1) {
            position = 0
        }
    }


    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so DrawEvent posts made while paused do not reach
        // onEvent.
        BusProvider.getInstance().register(this)
    }

    override fun onPause() {
        super.onPause()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Binds the header and tab views, adds the default fragment, then selects position with a set
     * to true so the selection runs even though curIndex may already equal it.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

        val ll_sub: LinearLayout? = getView()!!.findViewById<LinearLayout?>(R.id.ll_sub)
        // The quote header row is shown only if the activity starts in landscape; later rotations
        // toggle it in onConfigurationChanged.
        ll_sub?.visibility = if (stockActivity?.run { resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE } == true) View.VISIBLE else View.GONE
        val tv_name: TextView? = getView()!!.findViewById(R.id.tv_sub_name)
        tv_name?.text = stockActivity?.name
        val tv_code: TextView? = getView()!!.findViewById(R.id.tv_sub_code)
        tv_code?.text = Utils.noPrefixCode(stockActivity?.obj)
        if (StockUtil.isTheme(stockActivity?.obj)) {
            tv_code!!.visibility = View.GONE
        }

        // For each tab: find the view, set its title from tabNames, route clicks to onClick and
        // show the corner marker only on the dropdown tab.
        for (i in 0 until chartResId.size) {
            chart[i] = view?.findViewById(chartResId[i])
            val tv_title = chart[i]?.findViewById<TextView>(com.skateboard.zxinglib.R.id.tv_title)
            (tv_title as TextView).text = (tabNames[i])
            chart[i]?.setOnClickListener(this)
            val iv_corner = chart[i]?.findViewById<ImageView>(R.id.iv_cor)

            if (i == popIndex) {
                iv_corner?.visibility = View.VISIBLE
            } else {
                iv_corner?.visibility = View.GONE
            }
            // Slot 5 is the dropdown for type 0 and 1 and stays visible; for type 2 it is the
            // first tab past popIndex and starts hidden.
            if (i == 5) {
                chart[i]?.visibility = if (type == 2) View.GONE else View.VISIBLE
            }

        }


        val btn: ImageView? = getView()!!.findViewById(R.id.btn_switch_v)
        // Leaves fullscreen before forcing portrait.
        btn?.clickWithTrigger {
            activity?.window?.run {
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            stockActivity?.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //切换为竖屏
        }

        // Cleared so addFragments starts the record from the default fragment only.
        alreadyAddFragments.clear()
        addFragments()

        onTabChanged(position, true)


    }


    /**
     * Adds only the default fragment; others are added on first use by doTabChanged. If it is
     * already added, nothing is recorded in alreadyAddFragments.
     */
    private fun addFragments() {
        val ft = childFragmentManager.beginTransaction()
        if (!mFragments[defaultPos].isAdded) {
            ft.add(R.id.chart_content,
                    mFragments[defaultPos],
                    mFragments[defaultPos].javaClass.simpleName)
            alreadyAddFragments.add(defaultPos)
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Fills the landscape header from the first quote entry of the activity's stock data. Stocks
     * show turnover rate and circulating value (scaled by 10000 before setTextUnit formats it),
     * other codes show amplitude and turnover amount, and the two titles change to match.
     */
    private fun initSubData() {
        val stkdata = stockActivity?.stkData
        // Every level must be non-null and the list non-empty; otherwise the price fields keep
        // their previous text.
        if (stkdata != null && stkdata.data != null && stkdata.data.repDataStkData != null && stkdata.data.repDataStkData.size > 0) {
            val repDataStkData = stkdata.data.repDataStkData[0]
            if (repDataStkData != null) {
                StockUtil.setZuiXinJiaText1(mTv_zuixinjia, repDataStkData.zuiXinJia, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "停牌")//最新价
                StockUtil.setColorText(mTv_zhangdie, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "") //涨跌
                StockUtil.setColorText(mTv_zhangfu, repDataStkData.zhangFu, repDataStkData.shiFouTingPai, "%") //涨幅
                StockUtil.setZhangdieImg(view!!.findViewById<ImageView>(R.id.img_zhangdie), repDataStkData.zhangDie)

                if (StockUtil.isStock(stockActivity?.obj)) { //个股
                    StockUtil.setColorText(mTv_high, repDataStkData.zuiGaoJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai) //最高
                    StockUtil.setColorText(mTv_low, repDataStkData.zuiDiJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai) //最低
                    StockUtil.setColorText(mTv_open, repDataStkData.kaiPanJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai) //开盘
                    StockUtil.setText(mTv_shou, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "")//收
                    StockUtil.setText(view!!.findViewById<TextView>(R.id.tv_fu), repDataStkData.huanShou, repDataStkData.shiFouTingPai) //换手率
                    StockUtil.setTextUnit(mTv_extra, repDataStkData.liuTongShiZhi * 10000, repDataStkData.shiFouTingPai)//"流通值"
                    view!!.findViewById<TextView>(R.id.tv_fu_title).text = "换手率"
                    view!!.findViewById<TextView>(R.id.tv_extra_title).text = "流通值"
                } else {
                    StockUtil.setColorText(mTv_high, repDataStkData.zuiGaoJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "") //最高
                    StockUtil.setColorText(mTv_low, repDataStkData.zuiDiJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "") //最低
                    StockUtil.setColorText(mTv_open, repDataStkData.kaiPanJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "") //开盘
                    StockUtil.setText(mTv_shou, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "")//收
                    StockUtil.setText(view!!.findViewById<TextView>(R.id.tv_fu), repDataStkData.zhenFu, repDataStkData.shiFouTingPai, "%") //振幅
                    StockUtil.setChengJiaoEText(mTv_extra, repDataStkData.chengJiaoE)//"成交额"
                    view!!.findViewById<TextView>(R.id.tv_fu_title).text = "幅"
                    view!!.findViewById<TextView>(R.id.tv_extra_title).text = "额"
                }
            }
        }
        // Status and time are copied from the stock fragment even when no quote data exists.
        val fragment = stockFragment
        fragment?.run {
            this@ChartFragmentN.view!!.findViewById<TextView?>(R.id.tv_status_1)?.text = tv_status_1
            this@ChartFragmentN.view!!.findViewById<TextView?>(R.id.tv_time_1)?.text = tv_time_1
        }
    }

    /**
     * Landscape fills the header, shows every tab but the dropdown and reselects the last dropdown
     * choice; portrait restores the tab bar, shows tabs up to popIndex and retitles the dropdown
     * from the last landscape pick.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val ll_sub: LinearLayout? = view!!.findViewById<LinearLayout?>(R.id.ll_sub)
        ll_sub?.visibility = if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initSubData()
            showLandScapeTab()
            showLandSelectTab()
        } else {
            // A DrawEvent may have hidden the tab bar; returning to portrait shows it again.
            view!!.findViewById<LinearLayout>(R.id.chat_tab_view)?.visibility = View.VISIBLE
            showPortraitTab()
            showPortraitSelectTab()
        }
    }


    /**
     * Example: type 0 with choice 2 (15 minutes) selects tab 5 + 2 + 1 = 8 and deselects every
     * other tab.
     */
    private fun showLandSelectTab() {
        if (selectPopIndex != -1) {
            for (i in 0.until(chart.size)) {
                chart[i]?.isSelected = i == popIndex + selectPopIndex + 1
            }
        }
    }

    /**
     * Runs only when the last landscape pick was popIndex or later; e.g. type 0 with tab 8 puts
     * tabNames[8] on the dropdown tab. Earlier picks leave its title alone.
     */
    private fun showPortraitSelectTab() {
        if (selectLandTabIndex != -1 && selectLandTabIndex > popIndex - 1) {
            (chart[popIndex]?.findViewById<View>(com.skateboard.zxinglib.R.id.tv_title) as TextView).text = tabNames[selectLandTabIndex]
        }
    }

    /*竖屏：只显示 popIndex 及之前的 tab
    * */
    private fun showPortraitTab() {
        isLandScape = false
        for (i in 0.until(chart.size)) {
            if (i <= popIndex) {
                chart[i]?.visibility = View.VISIBLE
            } else {
                chart[i]?.visibility = View.GONE
            }
        }
    }

    /*横屏：隐藏 popIndex 对应的 tab，其余 tab 全部显示
    * */
    private fun showLandScapeTab() {
        isLandScape = true
        for (i in 0.until(chart.size)) {
            if (i == popIndex) {
                chart[i]?.visibility = View.GONE
            } else {
                chart[i]?.visibility = View.VISIBLE
            }
        }
    }


    override fun onClick(view: View) {
        // Ids not found among the tabs fall back to tab 0.
        onTabChanged(getChartId(view.id), false)
    }

    /**
     * Does nothing while either time panel of the stock fragment is visible. In portrait, a set to
     * true re-runs the selection even when index equals curIndex.
     */
    fun onTabChanged(index: Int, a: Boolean) {
        if (stockFragment?.mllTimeDate != null && stockFragment?.mllKlineTimeData != null
                && (stockFragment?.mllTimeDate?.visibility == View.VISIBLE || stockFragment?.mllKlineTimeData?.visibility == View.VISIBLE)) {
            return
        }

        if (isLandScape) {
            // Recorded before the equality check, so a repeated pick still counts for portrait
            // titling.
            this.selectLandTabIndex = index
            if (curIndex == index) return
            // Tabs past popIndex show one lower fragment: type 0 tab 7 shows fragment 6, while
            // tabs before popIndex map one to one.
            chart[curIndex]?.isSelected = false
            chart[index]?.isSelected = true
            curIndex = index
            //  5分和5日钉死成一个
            doTabChanged(if (index > popIndex) index - 1 else index)
            // Kept selected while a period tab is chosen, so it shows highlighted after rotating
            // back to portrait, where it is visible.
            chart[popIndex]?.isSelected = index > popIndex
            return
        }

        // Tapping the dropdown tab only opens the popup; selection changes when an item is picked.
        if (index == popIndex) { //如果当前点击是popIndex
            showPopUp(chart[popIndex]!!)
        } else {
            // Portrait tabs below popIndex equal fragment indices; the dropdown title is reset to
            // its default name because a plain tab replaced any period choice.
            if ((curIndex != index || a)) {
                chart[popIndex]?.isSelected = (false)
                chart[curIndex]?.isSelected = false // previous
                chart[index]?.isSelected = (true)
                doTabChanged(index)
                curIndex = index
                (chart[popIndex]?.findViewById<View>(com.skateboard.zxinglib.R.id.tv_title) as TextView).text = tabNames[popIndex]
            }
        }
    }


    /**
     * Linear search over the tab views by view id; returns 0 when none matches.
     */
    fun getChartId(i: Int): Int {
        for (id in 0.until(chartResId.size)) {
            if (chart[id]?.id == i) {
                return id
            }
        }
        return 0
    }


    /**
     * Takes a fragment index, not a tab index. Adds the fragment on first use, shows it and hides
     * every other recorded fragment in one transaction.
     */
    fun doTabChanged(index: Int) {
        val ft = childFragmentManager.beginTransaction()
        var temp = ""
        val fragment = mFragments[index]
        // The recorded indices are joined into text like "2,5," and the new index is looked up
        // with contains.
        for (integer in alreadyAddFragments) {
            temp += "$integer,"
        }
        if (!temp.contains(index.toString())) {
            ft.add(R.id.chart_content, fragment, fragment.javaClass.simpleName)
            alreadyAddFragments.add(index)
        }
        ft.show(fragment)


        for (integer in alreadyAddFragments) {
            if (index != integer) {
                ft.hide(mFragments[integer])
            }
        }
        // After the state is saved the transaction is dropped instead of committed.
        if (!childFragmentManager.isStateSaved) {
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Runs on the main thread, which the view changes below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DrawEvent?) {
        if (event != null) {  //state 为 1 时隐藏 tab 栏，否则显示
            if (event.state == 1) {
                view!!.findViewById<LinearLayout>(R.id.chat_tab_view)?.visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.chat_tab_view)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the period list once with five rows, as wide as the tab and 27 dp per row tall, then
     * shows it just below the anchor from its screen position. Focusable and outside-touchable
     * with a background lets a tap outside dismiss it.
     */
    fun showPopUp(v: View) {
        if (popupWindow == null) {
            val spinnerLl = LinearLayout(activity)
            spinnerLl.orientation = (LinearLayout.VERTICAL)
            spinnerLl.addView(getPopItem(0))
            spinnerLl.addView(getPopItem(1))
            spinnerLl.addView(getPopItem(2))
            spinnerLl.addView(getPopItem(3))
            spinnerLl.addView(getPopItem(4))
            popupWindow = PopupWindow(spinnerLl, v.width, ViewUtil.dpToPx(activity!!, 27 * 5))
            popupWindow!!.setFocusable(true)
            popupWindow!!.setOutsideTouchable(true)
            popupWindow!!.setBackgroundDrawable(resources.getDrawable(R.drawable.spinner_bg_up))
        }
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.height)
    }

    /**
     * Builds one 25 dp row titled with a period name; index is both the view tag and the offset
     * from popIndex. Example: type 0, index 1 (5 minutes) shows fragment 6 and sets curIndex to 7,
     * the landscape tab for the same chart.
     */
    fun getPopItem(index: Int): View {
        val itemNames = arrayOf<String>("1分钟", "5分钟", "15分钟", "30分钟", "60分钟")
        val container = LayoutInflater.from(activity).inflate(R.layout.spinner_item_layout, null)
        val tv = container.findViewById<TextView>(android.R.id.text1)
        tv.text = itemNames.get(index)
        container.tag = index
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(activity!!, 25))
        container.setOnClickListener { v ->
            selectPopIndex = index
            val tag = v.tag as Int
            doTabChanged(popIndex + tag)
            val tvPop = chart[popIndex]?.findViewById<View>(com.skateboard.zxinglib.R.id.tv_title) as TextView
            tvPop.text = itemNames.get(tag)
            chart[curIndex]?.isSelected = false
            chart[popIndex]?.isSelected = true
            curIndex = popIndex + index + 1 // 自定义索引
            popupWindow!!.dismiss()
        }
        return container
    }


    companion object {
        val TAG = ChartFragmentN::class.java.simpleName

        /**
         * Packs position and type into the arguments initData reads; position 0 picks the default
         * tab and -1 the first tab.
         */
        fun getInstance(position: Int, type: Int): ChartFragmentN {
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putInt("type", type)
            val fragment = ChartFragmentN()
            fragment.arguments = bundle
            return fragment
        }


    }
}
