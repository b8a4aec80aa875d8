/*
 * Shows one stock's detail page: a header with quote fields, and below it one child page picked by
 * the childType argument (quotation chart, comment list or analysis). initData reads the arguments
 * and builds the three children, and initView fills the header and places the chosen child.
 * Pull-to-refresh goes over the event bus. REFRESH comes back to onRefreshEvent, which asks the
 * hosting StockActivity for new quote data, and each FINISH event closes the indicator. Quote and
 * trading-time data come from StockActivity through setQuoteData and setStockTimeStatus. The
 * fragment registers on the bus in onCreateView and unregisters in onDestroyView, so it only gets
 * events while its view exists.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.community.fragment.ArticleListFragment
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.TimesBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.events.DrawEvent
import cn.cyvoza.stockalert.events.LoadMoreEvent
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.stock_detail.analysis.AnalysisFragment
import cn.cyvoza.stockalert.stock_detail.quote.StockQuotationFragment
import cn.cyvoza.stockalert.stock_detail.quote.StockQuotationHSFragment
import cn.cyvoza.stockalert.stock_detail.quote.StockQuotationOtherFragment
import cn.cyvoza.stockalert.stock_detail.quote.kline.ChartFragmentN
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.util.TextUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Margin
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail.Data.RepDataStkData

import com.obsarex.uikit.view.CustomScrollView
import com.framework.util.BusProvider

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockFragment : BaseRefreshFragment() {
    companion object {
        /**
         * Class simple name; initData appends obj to it to build the per-stock qidHelper key.
         */
        val QID = StockFragment::class.java.simpleName
        /**
         * Lives in the companion, so every StockFragment instance shares it. initView and the
         * expand toggle write it with the measured stock_plane height in pixels.
         */
        var h = 0
    }

    /**
     * Built lazily on the first financing click and then reused, so later clicks only show or
     * dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Load-more starts disabled here. loadItemFragment, setEnableLoadMore and
     * onConfigurationChanged switch it on later, depending on the selected item.
     */
    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.loadMoreEnable = false
        config.autoLoadMoreEnable = false
        config.scrollContentWhenLoaded = true
        config.disableContentWhenRefresh = true
        return config
    }

    /**
     * This fragment also subscribes to REFRESH, so onRefreshEvent starts the quote request. The
     * indicator is then closed at once rather than waiting for a FINISH event.
     */
    override fun doRefresh() {
        BusProvider.getInstance().post(RefreshEvent.REFRESH)
        finishRefresh()
    }

    /**
     * Posts all four start variants. This fragment ignores them and only closes the load-more
     * indicator when FINISH_LOADMORE comes back to loadMoreEvent.
     */
    override fun doLoadMore() {
        BusProvider.getInstance().post(LoadMoreEvent.START_LOADMORE)
        BusProvider.getInstance().post(LoadMoreEvent.START_LOADMORE1)
        BusProvider.getInstance().post(LoadMoreEvent.START_LOADMORE2)
        BusProvider.getInstance().post(LoadMoreEvent.START_LOADMORE3)
    }

    /**
     * Placeholder until initData replaces it with a helper keyed by QID + obj.
     */
    var qidHelper = QidHelper(QID)
    var name = "--"
    /**
     * Stock code from the arguments. StockUtil.isStock(obj) chooses the HS or the other branch
     * throughout: child fragment type, limit rows, content margin and trading hours.
     */
    var obj = ""
    private var position = 0
    private var isShowFiveLine: Boolean = true
    /**
     * initData replaces this default with a StockQuotationHSFragment or a
     * StockQuotationOtherFragment; chartFragmentN depends on that.
     */
    internal var stockQuotationFragment: StockQuotationFragment = StockQuotationFragment()
    private var userInfo: UserInfo? = null
    private var isPortrait = true
    /**
     * Indexed by childType: 0 is the quotation page, 1 the comment list, 2 the analysis page.
     * replaceFragment relies on this order.
     */
    private var mFragments: Array<Fragment> = arrayOf()
    private var childType: Int = 0

    private var isLoadCommon: Boolean = false

    /**
     * Only valid after initData. The cast uses the same isStock(obj) test that picked the
     * subclass, so reading it earlier casts the default StockQuotationFragment and throws
     * ClassCastException.
     */
    val chartFragmentN: ChartFragmentN?
        get() = when (StockUtil.isStock(obj)) {
            true -> (stockQuotationFragment as StockQuotationHSFragment).getChartFragmentN()
            else -> (stockQuotationFragment as StockQuotationOtherFragment).getChartFragmentN()
        }

    /**
     * This getter and the ones below call findViewById on every access, and return null before the
     * view is created or after it is destroyed.
     */
    val mTvKTimeStartPrice: TextView?
        get() = view?.findViewById<TextView>(R.id.tvKTimeStartPrice)

    val mTvKTimeEndPrice: TextView?
        get() = view?.findViewById<TextView>(R.id.tvKTimeEndPrice)
    val mTvKTimeMaxPrice: TextView?
        get() = view?.findViewById<TextView>(R.id.tvKTimeMaxPrice)
    val mStock_plane: View?
        get() = view?.findViewById<ConstraintLayout>(R.id.stock_plane)
    val mTvKTimeMinPrice: TextView?
        get() = view?.findViewById<TextView>(R.id.tvKTimeMinPrice)
    val mTvKTimeRise: TextView?
        get() = view?.findViewById<TextView>(R.id.tvKTimeRise)
    val mTvKAmount: TextView?
        get() = view?.findViewById<TextView>(R.id.tvKAmount)
    val mTv_time_date: TextView?
        get() = view?.findViewById<TextView>(R.id.tv_time_date)
    val mTvTimePrice: TextView?
        get() = view?.findViewById<TextView>(R.id.tvTimePrice)
    val mTvTimeRise: TextView?
        get() = view?.findViewById<TextView>(R.id.tvTimeRise)
    val mTvTimeAmount: TextView?
        get() = view?.findViewById<TextView>(R.id.tvTimeAmount)
    val mTvTimeCount: TextView?
        get() = view?.findViewById<TextView>(R.id.tvTimeCount)
    val mllTimeDate: View?
        get() = view?.findViewById<LinearLayout>(R.id.llTimeDate)
    val mllKlineTimeData: View?
        get() = view?.findViewById<ConstraintLayout>(R.id.llKlineTimeData)

    /**
     * If the view is missing, the safe call yields null and Kotlin's toString on a null receiver
     * returns the string "null", not an empty string.
     */
    val tv_status_1: String
        get() {
            val tvStatus1 = view?.findViewById<TextView>(R.id.tv_status_1)
            return tvStatus1?.text.toString()
        }

    val tv_time_1: String
        get() {
            val tvTime1 = view?.findViewById<TextView>(R.id.tv_time_1)
            return tvTime1?.text.toString()
        }

    private var currentIndex: Int = 0 // item index set by loadItemFragment

    /**
     * Chosen info tab within item 0. The values 1, 2 and 3 are the ones that turn load-more on,
     * both in loadItemFragment and after rotating back to portrait.
     */
    var currentInfoIndex: Int = 0

    /**
     * "obj" and "name" must be present as Strings: the non-null casts throw if either is missing.
     * position, isShowFiveLine and childType fall back to 0, true and 0.
     */
    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let { i ->
            obj = i.get("obj") as String
            name = i.get("name") as String
            this.position = i.getInt("position", 0)
            this.isShowFiveLine = i.getBoolean("isShowFiveLine", true)
            this.childType = i.getInt("childType", 0)
        }

        // Expects baseActivity to already be attached, since it is cast to Context.
        userInfo = Store.getStore().getUserInfo(this.baseActivity as Context)
        qidHelper = QidHelper(QID + obj)

        // The comment list gets the stock code under "stockCode" as its only argument.
        var quoteCommentFragment = ArticleListFragment()
        val budle = Bundle()
        budle.putString("stockCode", obj)
        quoteCommentFragment.arguments = budle

        // Same isStock test as chartFragmentN and setStockTime, so the cast there always matches
        // the type chosen here.
        stockQuotationFragment = when (StockUtil.isStock(obj)) {
            true -> StockQuotationHSFragment.newInstance(position, isShowFiveLine)
            else -> StockQuotationOtherFragment.newInstance(position, isShowFiveLine)
        }

        var analysisFragment = AnalysisFragment.newInstance(obj)

        // Order must match the childType values used by replaceFragment (0, 1, 2).
        mFragments = arrayOf(
                stockQuotationFragment,
                quoteCommentFragment,
                analysisFragment
        )
    }

    /**
     * Runs after initData, so name and obj are already set when the header views are filled.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

        this.view?.findViewById<TextView>(R.id.tv_stock_name)?.text = name
        this.view?.findViewById<TextView>(R.id.tv_stock_code)?.text = StockUtil.formatCode(obj)
        this.view?.findViewById<TextView>(R.id.tv_name_2)?.text = name
        this.view?.findViewById<TextView>(R.id.tv_code_2)?.text = StockUtil.formatCode(obj)

        // Height is only known after layout, so it is read in a posted runnable. If the view is
        // gone by then, it falls back to 1dp in pixels.
        this.view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.post {
            h = this.view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.height
                    ?: (DisplayUtils.dip2px(1f) + 0)
        }

        // Height is recorded before hiding. INVISIBLE keeps the layout space, and the scroll
        // callback makes the head visible and fades it in later.
        this.view?.findViewById<ConstraintLayout>(R.id.layout_head)?.post {
            layout_head_height = this.view?.findViewById<ConstraintLayout>(R.id.layout_head)?.height ?: 0
            this.view?.findViewById<ConstraintLayout>(R.id.layout_head)?.visibility = View.INVISIBLE
        }

        // The limit-up and limit-down rows are shown only when isStock(obj) is true.
        // setQuoteValues also fills them only when the activity flag is 0.
        if (StockUtil.isStock(obj)) {
            this.view?.findViewById<LinearLayout>(R.id.ll_zhangting)?.visibility = View.VISIBLE
            this.view?.findViewById<LinearLayout>(R.id.ll_dieting)?.visibility = View.VISIBLE
        } else {
            this.view?.findViewById<LinearLayout>(R.id.ll_zhangting)?.visibility = View.GONE
            this.view?.findViewById<LinearLayout>(R.id.ll_dieting)?.visibility = View.GONE
        }

        // Must run while the view exists: replaceFragment also writes the trading status into
        // tv_status_1.
        addFragments()

        bindListener()

        // The 50dp bottom margin is applied only in portrait; onConfigurationChanged resets it to
        // 0 in landscape.
        getStockActivity()?.resources?.configuration?.let { configuration ->
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentMargin(50f)
            }
        }

        // 初始化最新数据
        getStockActivity()?.repDataStkData?.let {
            // Shows quote data the activity already holds right away, without waiting for the next
            // refresh.
            setQuoteData(it)
        }
    }

    /**
     * Applies only to the quotation child (childType 0) of an HS stock. It replaces fl_content's
     * params with MATCH_PARENT in both directions, with a bottom margin of dip2px(value); 50f
     * gives 50dp and 0f removes the margin.
     */
    private fun setContentMargin(value: Float) {
        if (this.childType == 0 && StockUtil.isStock(obj)) {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.bottomMargin = DisplayUtils.dip2px(value)
            view?.findViewById<FrameLayout>(R.id.fl_content)?.layoutParams = layoutParams
        }
    }

    private fun bindListener() {
        // Opens the popup only if the activity's margin output has a first entry with a non-empty
        // data list; otherwise a failure toast is shown and nothing else happens.
        view?.findViewById<ImageView>(R.id.iv_financing)?.clickWithTrigger {
            val output = getStockActivity()?.output
            if (output == null || output.size <= 0 || output[0].data == null || output[0].data.size <= 0) {
                Toast.makeText(activity, "数据获取失败", Toast.LENGTH_SHORT).show()
                return@clickWithTrigger
            }
            showFinancing(output)
        }

        // Toggle the expanded quote panel
        view?.findViewById<ImageView>(R.id.iv_expand)?.setOnClickListener {
            // Collapsing sets the shrink icon and expanding sets the expand icon. A missing panel
            // counts as hidden, so it is made visible.
            if (null != view?.findViewById<ConstraintLayout>(R.id.cons_expand_quote)
                            && view?.findViewById<ConstraintLayout>(R.id.cons_expand_quote)?.visibility == View.VISIBLE) {

                view?.findViewById<ConstraintLayout>(R.id.cons_expand_quote)?.visibility = View.GONE

                view?.findViewById<ImageView>(R.id.iv_expand)?.setImageResource(R.drawable.ic_quote_shrink)
            } else {
                view?.findViewById<ConstraintLayout>(R.id.cons_expand_quote)?.visibility = View.VISIBLE

                view?.findViewById<ImageView>(R.id.iv_expand)?.setImageResource(R.drawable.ic_quote_expand)
            }

            // Re-measures after the new layout pass: h becomes 1dp plus the new plane height. The
            // !! throws if the view is gone when the runnable runs.
            view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.post {
                h = DisplayUtils.dip2px(1f) + view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.height!!
            }
        }

        // The head fades in with the second callback argument. With a 300px plane, 50 gives alpha
        // 50 * 3 / 300 = 0.5, and 100 gives 1.0. The ?: 1 divisor only matters if the plane
        // vanishes between the two lookups.
        view?.findViewById<CustomScrollView>(R.id.customObservableScroll)!!.setScrollViewCallbacks(object : CustomScrollView.ObservableScrollViewCallbacks {
            override fun callBack(i: Int, i1: Int, i2: Int, i3: Int) {

                if ((view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.height ?: 0) > 0) {
                    val scrollHeight = i1.toFloat() * 3 / (view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.height
                            ?: 1)
                    view?.findViewById<ConstraintLayout>(R.id.layout_head)!!.alpha = scrollHeight
                }
                // Undoes the INVISIBLE set in initView, but only in portrait; in landscape the
                // head stays hidden.
                if (isPortrait) {
                    view?.findViewById<ConstraintLayout>(R.id.layout_head)?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Lazy path for childType 1. The comment list is placed the first time the page becomes
     * visible, and isLoadCommon stops it being placed again on later visibility changes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && this.childType == 1 && !isLoadCommon) { // lazy load QuoteComment Fragment's commons
            replaceFragment()
            isLoadCommon = true
        }
    }

    /**
     * Returns null when detached. Otherwise the cast throws if the host is not a StockActivity.
     */
    private fun getStockActivity(): StockActivity? {
        if (activity == null) return null
        return this.activity as StockActivity
    }

    /**
     * childType 0 and 2 are placed right away. childType 1 waits for setUserVisibleHint, and any
     * other value places nothing.
     */
    private fun addFragments() {
        // childType 1 (comments) is loaded in setUserVisibleHint
        when (this.childType) {
            0, 2 -> replaceFragment()
        }
    }


    /**
     * The tag is the child's simple class name. commitAllowingStateLoss lets this run after the
     * state has been saved without an exception, at the cost of possibly losing the transaction.
     */
    private fun replaceFragment() {
        childFragmentManager.beginTransaction()
                .replace(R.id.layout_fragment, mFragments[this.childType], mFragments[this.childType]::class.java.simpleName)
                .commitAllowingStateLoss()

        // Refreshes the trading status from the activity; nothing changes if either the times bean
        // or the time is null.
        setStockTimeStatus(getStockActivity()?.timesBean, getStockActivity()?.stockTime)
    }

    /**
     * Location is taken on every click, but the text is only set when the popup is first built.
     * Later clicks toggle the same popup with the values from that first output.
     */
    private fun showFinancing(output: ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput>) {
        var location = IntArray(2)
        view?.findViewById<ImageView>(R.id.iv_financing)?.getLocationOnScreen(location)
        if (popupWindow == null) {
            var popView: View = View.inflate(this.context, R.layout.item_financing_layout, null)
            var tv_financing: TextView = popView.findViewById<TextView>(R.id.tv_financing)
            var tv_securities: TextView = popView.findViewById<TextView>(R.id.tv_securities)
            // The last element of the first entry's data is the one shown.
            val item = output[0].data[output[0].data.size - 1]
            tv_financing.text = "融资余额:" + item.rzje + "万"
            tv_securities.text = "融券余额:" + item.rqye + "万"

            // isOutsideTouchable lets a touch outside the popup dismiss it. It is placed 145dp to
            // the left of the icon, at the icon's screen y.
            popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow?.contentView = popView
            popupWindow?.isOutsideTouchable = true
            popupWindow?.showAtLocation(view?.findViewById<ImageView>(R.id.iv_financing), Gravity.NO_GRAVITY, location[0] - DisplayUtils.dip2px(145f), location[1])
        } else {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            } else {
                popupWindow?.showAtLocation(view?.findViewById<ImageView>(R.id.iv_financing), Gravity.NO_GRAVITY, location[0] - DisplayUtils.dip2px(145f), location[1])
            }
        }
    }

    /**
     * Registration is paired with the unregister in onDestroyView, so subscribers only run while a
     * view exists to update.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * The panel is shown only in portrait, but the hide methods work in both orientations.
     */
    fun showllTimeDate() {
        if (isPortrait)
            view?.findViewById<LinearLayout>(R.id.llTimeDate)?.visibility = View.VISIBLE
    }

    fun hidellTimeDate() {
        view?.findViewById<LinearLayout>(R.id.llTimeDate)?.visibility = View.GONE
    }

    fun showllKlineTimeData() {
        if (isPortrait)
            view?.findViewById<ConstraintLayout>(R.id.llKlineTimeData)?.visibility = View.VISIBLE
    }

    fun hidellKlineTimeData() {
        view?.findViewById<ConstraintLayout>(R.id.llKlineTimeData)?.visibility = View.GONE
    }

    /**
     * Portrait restores the plane, head, refresh, 50dp margin and overscroll. Landscape hides the
     * plane, makes the head INVISIBLE and turns off refresh, load-more and overscroll.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                isPortrait = true

                view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.visibility = View.VISIBLE
                view?.findViewById<ConstraintLayout>(R.id.layout_head)!!.visibility = View.VISIBLE

                refresh?.setEnableRefresh(true)
                setContentMargin(50f)

                // In portrait only item 0 recomputes load-more from currentInfoIndex; other items
                // keep whatever loadItemFragment set.
                when (currentIndex) {
                    0 -> {
                        refresh?.setEnableLoadMore(currentInfoIndex in listOf(1, 2, 3))
                        refresh?.setEnableAutoLoadMore(currentInfoIndex in listOf(1, 2, 3))
                    }
                }
                refresh?.setEnableOverScrollDrag(true)
                refresh?.setEnableOverScrollBounce(true)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                isPortrait = false
                view?.findViewById<ConstraintLayout>(R.id.stock_plane)?.visibility = View.GONE
                view?.findViewById<ConstraintLayout>(R.id.layout_head)!!.visibility = View.INVISIBLE

                refresh?.setEnableRefresh(false)
                setContentMargin(0f)
                refresh?.setEnableLoadMore(false)
                refresh?.setEnableAutoLoadMore(false)
                refresh?.setEnableOverScrollDrag(false)
                refresh?.setEnableOverScrollBounce(false)
            }
        }
    }

    /**
     * Outstanding-request counter: reset on REFRESH, +1 per START and -1 per FINISH. All updates
     * happen in main-thread subscribers.
     */
    @Volatile
    internal var numReq: Int = 0
    /**
     * Set in initView's posted runnable; 0 until layout has run.
     */
    var layout_head_height: Int = 0

    /**
     * Load-more is first enabled only for position 1. Positions 1 and 2 hide both time panels.
     * Position 0 then overrides load-more: currentInfoIndex 2 enables it, 0 disables it.
     */
    fun loadItemFragment(position: Int) {

        currentIndex = position

        refresh?.let {
            refresh?.setEnableLoadMore(position == 1)
            refresh?.setEnableAutoLoadMore(position == 1)
        }

        if (position == 1 || position == 2) {
            hidellKlineTimeData()
            hidellTimeDate()
        }

        // on item 0, load more follows currentInfoIndex
        when(position){
            0 -> refresh?.let {
                refresh?.setEnableLoadMore(currentInfoIndex in listOf(1, 2, 3))
                refresh?.setEnableAutoLoadMore(currentInfoIndex in listOf(1, 2, 3))
            }
        }
    }

    // 控制是否可以加载更多
    fun setEnableLoadMore(isEnabale: Boolean){
        // Sets manual and auto load-more together so they never differ; does nothing before
        // refresh exists.
        if(refresh!=null) {
            refresh?.setEnableLoadMore(isEnabale)
            refresh?.setEnableAutoLoadMore(isEnabale)
        }
    }

    /**
     * REFRESH resets the counter before posting START, and this fragment's own START post also
     * reaches this handler. Other subscribers' START and FINISH events change it the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        when (refreshEvent) {
            RefreshEvent.REFRESH -> {
                numReq = 0
                BusProvider.getInstance().post(RefreshEvent.START)
                // 请求新的行情数据
                getStockActivity()?.requestQuoteData()
            }
            RefreshEvent.START -> {
                numReq += 1
            }
            // Each FINISH closes the refresh indicator, whatever the counter value is.
            RefreshEvent.FINISH -> {
                numReq -= 1
                finishRefresh()
            }
            else -> {
            }
        }
    }

    /**
     * Only FINISH_LOADMORE closes the indicator; FINISHNODATA_LOADMORE and the start events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadMoreEvent(refreshEvent: LoadMoreEvent) {
        when (refreshEvent) {
            LoadMoreEvent.FINISH_LOADMORE -> {
                finishLoadMore()
            }
            LoadMoreEvent.FINISHNODATA_LOADMORE -> {
            }
            else -> {
            }
        }
    }

    /**
     * Also writes the previous close and name back into StockActivity, so the activity holds the
     * latest values.
     */
    private fun setQuoteTopValue(repDataStkData: RepDataStkData) {
        getStockActivity()?.zuoshou = repDataStkData.zuoShou
        getStockActivity()?.name = repDataStkData.zhongWenJianCheng
        // The header exists twice, as the plain ids and the _2 ids; both get the same values
        // below.
        view?.findViewById<TextView>(R.id.tv_stock_name)?.text = repDataStkData.zhongWenJianCheng
        view?.findViewById<TextView>(R.id.tv_stock_code)?.text = StockUtil.formatCode(obj)

        view?.findViewById<TextView>(R.id.tv_name_2)?.text = repDataStkData.zhongWenJianCheng
        view?.findViewById<TextView>(R.id.tv_code_2)?.text = StockUtil.formatCode(obj)


        // The icon is visible only when the flag equals the Int 1. INVISIBLE keeps the icon's
        // space so the header layout does not shift.
        if (repDataStkData.rongZiRongQuanBiaoJi.equals(1)) {
            view?.findViewById<ImageView>(R.id.iv_financing)?.visibility = View.VISIBLE
        } else
            view?.findViewById<ImageView>(R.id.iv_financing)?.visibility = View.INVISIBLE

        // 涨跌幅图标
        view?.findViewById<ImageView>(R.id.img_zhangdie)?.let { StockUtil.setZhangdieImg(it, repDataStkData.zhangDie) }
        view?.findViewById<TextView>(R.id.tv_zuixinjia)?.let { StockUtil.setZuiXinJiaText1(it, repDataStkData.zuiXinJia, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "停牌") }
        view?.findViewById<TextView>(R.id.tv_zhangdie)?.let { StockUtil.setColorText(it, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "") }
        view?.findViewById<TextView>(R.id.tv_zhangfu)?.let { StockUtil.setColorText(it, repDataStkData.zhangFu, repDataStkData.shiFouTingPai, "%") }

        view?.findViewById<ImageView>(R.id.img_zhangdie_2)?.let { StockUtil.setZhangdieImg(it, repDataStkData.zhangDie) }
        view?.findViewById<TextView>(R.id.tv_zuixinjia_2)?.let { StockUtil.setZuiXinJiaText1(it, repDataStkData.zuiXinJia, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "停牌") }
        view?.findViewById<TextView>(R.id.tv_zhangdie_2)?.let { StockUtil.setColorText(it, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "") }
        view?.findViewById<TextView>(R.id.tv_zhangfu_2)?.let { StockUtil.setColorText(it, repDataStkData.zhangFu, repDataStkData.shiFouTingPai, "%") }
    }

    /**
     * Scaling: liuTongShiZhi, zongGuBen and liuTongAGu are multiplied by 10000. zongShiZhi treats
     * null as "0" and is cut to a whole number before scaling, so "12.7" becomes 12 and then
     * 120000. weiBi is formatted to two decimals, or passed as null. waiPan and neiPan are divided
     * by 100. High, low and open are colored against zuoShou.
     */
    private fun setQuoteValues(repDataStkData: RepDataStkData) {

        // 最高
        view?.findViewById<TextView>(R.id.tv_zuigao)?.let { StockUtil.setColorText(it, repDataStkData.zuiGaoJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai) }
        // 最低
        view?.findViewById<TextView>(R.id.tv_zuidi)?.let { StockUtil.setColorText(it, repDataStkData.zuiDiJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai) }
        // 今开
        view?.findViewById<TextView>(R.id.tv_jinkai)?.let { StockUtil.setColorText(it, repDataStkData.kaiPanJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai) }
        // 昨收
        view?.findViewById<TextView>(R.id.tv_zuoshou)?.let { StockUtil.setText(it, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "") }
        // 成交量
        view?.findViewById<TextView>(R.id.tv_cjl)?.let { StockUtil.setChengJiaoLiangText(it, repDataStkData.chengJiaoLiang, repDataStkData.shiFouTingPai) }
        // 流通市值
        view?.findViewById<TextView>(R.id.tv_ltz)?.let { StockUtil.setTextUnit(it, repDataStkData.liuTongShiZhi * 10000, repDataStkData.shiFouTingPai) }
        // 换手率
        view?.findViewById<TextView>(R.id.tv_hsl)?.let { StockUtil.setText(it, repDataStkData.huanShou, repDataStkData.shiFouTingPai) }
        // 成交额
        view?.findViewById<TextView>(R.id.tv_cje)?.let { StockUtil.setChengJiaoEText(it, repDataStkData.chengJiaoE, repDataStkData.shiFouTingPai) }
        // 总市值
        view?.findViewById<TextView>(R.id.tv_zsz)?.let { StockUtil.setTextUnit(it, (repDataStkData.zongShiZhi ?: "0").toFloat().toLong() * 10000, repDataStkData.shiFouTingPai) }
        // 市盈率
        view?.findViewById<TextView>(R.id.tv_syl)?.let { StockUtil.setText(it, repDataStkData.shiYingLv, repDataStkData.shiFouTingPai, "") }
        // 市净率
        view?.findViewById<TextView>(R.id.tv_sjl)?.let { StockUtil.setText(it, repDataStkData.shiJingLv, repDataStkData.shiFouTingPai, "") }
        // 流通股
        view?.findViewById<TextView>(R.id.tv_ltg)?.let { StockUtil.setTextUnit(it, (repDataStkData.liuTongAGu * 10000).toLong(), repDataStkData.shiFouTingPai) }
        // 总股本
        view?.findViewById<TextView>(R.id.tv_zgb)?.let { StockUtil.setTextUnit(it, repDataStkData.zongGuBen.toLong() * 10000, repDataStkData.shiFouTingPai) }
        // 均价
        view?.findViewById<TextView>(R.id.tv_jj)?.let { StockUtil.setText(it, repDataStkData.junJia, repDataStkData.shiFouTingPai, "") }
        // 振幅
        view?.findViewById<TextView>(R.id.tv_zhenfu)?.let { StockUtil.setText(it, repDataStkData.zhenFu, repDataStkData.shiFouTingPai, "%") }
        // 量比
        view?.findViewById<TextView>(R.id.tv_lb)?.let { StockUtil.setText(it, repDataStkData.liangBi, repDataStkData.shiFouTingPai, "") }
        // 委比
        view?.findViewById<TextView>(R.id.tv_wb)?.let { StockUtil.setText(it, if (repDataStkData.weiBi == null) null else String.format("%.2f", repDataStkData.weiBi.toDouble()), repDataStkData.shiFouTingPai, "%") }
        // 外盘
        view?.findViewById<TextView>(R.id.tv_wp)?.let { StockUtil.setColorText(it, repDataStkData.waiPan / 100, repDataStkData.shiFouTingPai) }
        // 内盘
        view?.findViewById<TextView>(R.id.tv_np)?.let { StockUtil.setColorText(it, repDataStkData.neiPan / 100, repDataStkData.shiFouTingPai) }

        // Skipped when the activity is detached, because a null flag is not 0.
        if (getStockActivity()?.flag == 0) {
            // 涨停
            view?.findViewById<TextView>(R.id.tv_zhangting)?.let { StockUtil.setText(it, repDataStkData.zhangTing, repDataStkData.shiFouTingPai, "") }
            // 跌停
            view?.findViewById<TextView>(R.id.tv_dieting)?.let { StockUtil.setText(it, repDataStkData.dieTing, repDataStkData.shiFouTingPai, "") }
        }
    }

    /**
     * State 1 turns the scroll view's touch mode off and any other state turns it back on. A null
     * event is ignored, and the !! throws if the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(drawEvent: DrawEvent?) {
        if (drawEvent != null) {
            if (drawEvent.state == 1) {
                view?.findViewById<CustomScrollView>(R.id.customObservableScroll)!!.setTouchMode(false)
            } else {
                view?.findViewById<CustomScrollView>(R.id.customObservableScroll)!!.setTouchMode(true)
            }
        }
    }

    /**
     * The time is formatted to HH:mm and parsed back, so it and each bound are times of day on the
     * same base date. "24:00" parses leniently to the next midnight. HS example: 11:45 falls
     * between 11:30 and 12:59 and shows 待开盘; in the other branch it falls between 09:30 and 11:59
     * and shows 交易中.
     */
    private fun setStockTime(dNow: Date) {
        val dnow = SimpleDateFormat("HH:mm").format(dNow)
        if (StockUtil.isStock(obj)) {
            try {
                val nnow = SimpleDateFormat("HH:mm").parse(dnow)
                val nstart2 = SimpleDateFormat("HH:mm").parse("00:00")
                val nend2 = SimpleDateFormat("HH:mm").parse("09:29")
                //待开盘
                val nstart3 = SimpleDateFormat("HH:mm").parse("09:30")
                val nend3 = SimpleDateFormat("HH:mm").parse("11:29")
                //交易中
                val nstart4 = SimpleDateFormat("HH:mm").parse("11:30")
                val nend4 = SimpleDateFormat("HH:mm").parse("12:59")
                //待开盘
                val nstart5 = SimpleDateFormat("HH:mm").parse("13:00")
                val nend5 = SimpleDateFormat("HH:mm").parse("14:59")
                //交易中
                val nstart6 = SimpleDateFormat("HH:mm").parse("15:00")
                val nend6 = SimpleDateFormat("HH:mm").parse("24:00")
                //已收盘
                if (TextUtil.isEffectiveDate(nnow, nstart2, nend2))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("待开盘")
                else if (TextUtil.isEffectiveDate(nnow, nstart3, nend3))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("交易中")
                else if (TextUtil.isEffectiveDate(nnow, nstart4, nend4))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("待开盘")
                else if (TextUtil.isEffectiveDate(nnow, nstart5, nend5))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("交易中")
                else if (TextUtil.isEffectiveDate(nnow, nstart6, nend6))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("已收盘")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else if (obj.startsWith("N") || obj.startsWith("IXDJIA") || obj.startsWith("IXNDX") || obj.startsWith("IXSPX")) {
            // Codes with these prefixes get no trading status at all.
            view?.findViewById<TextView>(R.id.tv_status_1)?.text = ""
            view?.findViewById<TextView>(R.id.tv_time_1)?.text = ""
        } else {
            try {
                val nnow = SimpleDateFormat("HH:mm").parse(dnow)
                val nstart2 = SimpleDateFormat("HH:mm").parse("00:00")
                val nend2 = SimpleDateFormat("HH:mm").parse("09:29")
                //待开盘
                val nstart3 = SimpleDateFormat("HH:mm").parse("09:30")
                val nend3 = SimpleDateFormat("HH:mm").parse("11:59")
                //交易中
                val nstart4 = SimpleDateFormat("HH:mm").parse("12:00")
                val nend4 = SimpleDateFormat("HH:mm").parse("12:59")
                //待开盘
                val nstart5 = SimpleDateFormat("HH:mm").parse("13:00")
                val nend5 = SimpleDateFormat("HH:mm").parse("15:59")
                //交易中
                val nstart6 = SimpleDateFormat("HH:mm").parse("16:00")
                val nend6 = SimpleDateFormat("HH:mm").parse("24:00")
                //已收盘
                if (TextUtil.isEffectiveDate(nnow, nstart2, nend2))
                    (view?.findViewById<TextView>(R.id.tv_status_1))?.text = ("待开盘")
                else if (TextUtil.isEffectiveDate(nnow, nstart3, nend3))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("交易中")
                else if (TextUtil.isEffectiveDate(nnow, nstart4, nend4))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("待开盘")
                else if (TextUtil.isEffectiveDate(nnow, nstart5, nend5))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("交易中")
                else if (TextUtil.isEffectiveDate(nnow, nstart6, nend6))
                    view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("已收盘")
            } catch (e: ParseException) {
                // If parsing fails, the error is only printed and tv_status_1 keeps its previous
                // text.
                e.printStackTrace()
            }
        }
    }

    /**
     * Public entry for new quote data: header first, then the detail grid.
     */
    fun setQuoteData(repDataStkData: RepDataStkData) {
        setQuoteTopValue(repDataStkData)
        setQuoteValues(repDataStkData)
    }

    /**
     * Needs both arguments; if either is null, nothing changes. On a non-trading day 休市 is shown
     * whatever the time. tv_time_1 is written after setStockTime, so it always ends up with the
     * MM/dd HH:mm stamp.
     */
    fun setStockTimeStatus(timesBean: TimesBean?, sendLong: Long?) {
        if (timesBean != null && sendLong != null) {
            val dNow = Date(sendLong)
            if (timesBean.isToday_is_deal) {
                setStockTime(dNow)
            } else {
                view?.findViewById<TextView>(R.id.tv_status_1)?.text = ("休市")
            }
            val dnow = SimpleDateFormat("MM/dd HH:mm").format(dNow)
            view?.findViewById<TextView>(R.id.tv_time_1)?.text = dnow
        }
    }

    /**
     * Layout resource the base class inflates as this fragment's view.
     */
    override fun getContainerViewId(): Int {
        return R.layout.fragment_dzh_stock
    }
}
