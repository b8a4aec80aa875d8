/*
 * Shows the detail screen for one security, identified by the code in `obj`, as three
 * `StockFragment` pages (quote, comments, analysis) in a `ViewPager` whose tabs are kept in step
 * with `stockStatus`. Live quotes arrive through a `DzhConsts` subscription keyed by a `QidHelper`
 * id; matching replies come in on the event bus, are kept in `repDataStkData` and are handed to
 * the page that `stockStatus` selects. The subscription and the bus registration are opened in
 * `onResume` and closed in `onPause`, and each resume also starts a server-time poll. The activity
 * also adds and removes the stock from the user's watchlist through a chain of group dialogs,
 * builds a composite screenshot for sharing, offers publish shortcuts, and hides its title and
 * bottom bar in landscape.
 */
package cn.cyvoza.stockalert.stock_detail

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.AbsActivity
import cn.cyvoza.stockalert.activity.MainActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.NewWebActivity
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.bean.SimpleStock
import cn.cyvoza.stockalert.bean.StockDetailStatus
import cn.cyvoza.stockalert.bean.StockGroupItem
import cn.cyvoza.stockalert.bean.Stocktheme
import cn.cyvoza.stockalert.bean.TimesBean
import cn.cyvoza.stockalert.bean.UserStockChange
import cn.cyvoza.stockalert.bean.UserStockData
import cn.cyvoza.stockalert.community.fragment.PublishArticleFragment
import cn.cyvoza.stockalert.community.fragment.PublishDynamicFragment
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.imitatepositions.ImitatePositionsActivity
import cn.cyvoza.stockalert.imitatepositions.ImitateStockSearchActivity
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.stock_detail.quote.NegativeNewsAlertActivity
import cn.cyvoza.stockalert.stock_detail.quote.kline.ChartFragmentN
import cn.cyvoza.stockalert.util.BitmapUtil
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.util.CommonUtils
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.JsonUtil
import cn.cyvoza.stockalert.util.NetUtil
import cn.cyvoza.stockalert.util.ShareManage
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Margin
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail
import cn.cyvoza.stockalert.webservice.modle.Result
import cn.cyvoza.stockalert.webservice.modle.Stock

import com.framework.base.NetBean
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.util.Trace
import com.cyvoza.util.ViewUtil

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_stock.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import skin.support.content.res.SkinCompatResources

class StockActivity : AbsActivity() {
    /**
     * Replaced in `initData` by a helper tagged with the stock code, so quote ids differ between
     * screens for different stocks.
     */
    var qidHelper = QidHelper(TAG)
    var name: String? = ""
    var obj: String? = ""
    var zuoshou = 0f

    var flag = 0

    /**
     * Read from the "isLock" extra; when true, Back opens the main screen on its quote section
     * instead of closing this one.
     */
    private var isLock = false

    /**
     * Drives which of `tv_stock_plus` / `tv_stock_minus` is shown and whether `actionStock`
     * deletes or adds; set from the server in `loadUserStock` and flipped after each successful
     * add or delete.
     */
    internal var isMyStock = false
    var isShowFiveLine = true

    private var isDay = true

    /**
     * Always three entries after `initData`, indexed 0 = quote, 1 = comments, 2 = analysis,
     * matching the pager positions and the `childType` each fragment receives.
     */
    internal var fragments = ArrayList<StockFragment>()

    private lateinit var stockAdapter: StockAdapter
    /**
     * Its `data` is overwritten by every matching quote push in `onEvent`.
     */
    var stkData: StkDataDetail = StkDataDetail()

    /**
     * Local cache of search themes, reloaded at the start of `actionStock` so the add and delete
     * callbacks update `is_favor` on the current entries.
     */
    private var searchData: List<Stocktheme> = ArrayList<Stocktheme>()
    /**
     * Holds only the most recent dialog, so the dialog methods dismiss it before opening a
     * replacement.
     */
    private var dialog: Dialog? = null
    /**
     * The groups offered by the add-to-watchlist dialog; the list object is passed to `CommDialog`
     * as is.
     */
    internal val realGroups: MutableList<StockGroupItem> = ArrayList<StockGroupItem>()

    internal var exceptionHandler: ExceptionHandler? = null
    /**
     * Read from the "position" extra (default 0) and passed unchanged to every page fragment.
     */
    private var position: Int = 0

    override fun getDisplayHomeAsUpEnabled() = false


    /**
     * Serves the pre-built fragments from `fragments` instead of creating new ones per position.
     */
    inner class StockAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * Left empty instead of calling super, so pages that scroll off are never removed and all
         * three fragments keep their views and state.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }

        /**
         * After the activity is recreated, the fragment manager can return a restored instance
         * rather than the one in the list; writing it back keeps `fragments[position]` pointing at
         * the attached fragment that quote updates must reach.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is StockFragment) {
                fragments[position] = fragment
            }
            return fragment
        }

        override fun getCount() = fragments.size

    }

    /**
     * Landscape hides the title bar and the bottom trade bar and locks paging so horizontal
     * gestures go to the chart; portrait restores them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                layout_title?.visibility = View.GONE
                ll_bottom?.visibility = View.GONE
                view_pager?.setPagingEnabled(false)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                layout_title?.visibility = View.VISIBLE
                // The trade bar only applies to stocks, so it is not re-shown for other
                // securities; `obj` is non-null here because `initData` defaults it to "".
                if (StockUtil.isStock(obj!!))
                    ll_bottom?.visibility = View.VISIBLE
                view_pager?.setPagingEnabled(true)
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Back in landscape first returns to portrait instead of leaving the screen; either branch
     * consumes the key by returning true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val resources: Resources = resources
                val config: Configuration = resources.getConfiguration() //获取系统的一些相关配置信息
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    onBackPressed()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Network state changes posted on the bus toggle the offline indicator on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun netOff(netBean: NetBean) {
        netOff(netBean.isNetEnabled)
    }

    /**
     * With `isLock` set, Back opens `MainActivity` with "quote" = true and does not call super.
     */
    override fun onBackPressed() {
        if (isLock) {
            val bundle = Bundle()
            bundle.putBoolean("quote", true)
            MainActivity.start(context, bundle)
        } else {
            super.onBackPressed()
        }

    }

    /**
     * The order matters: `setContentView` must run before `initData`, which reads `view_pager`
     * through synthetic view access, and `initData` must run before `initView` and
     * `getStkDataDetail`, which both read `obj`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        isDay = CommonUtils.getIsDay(this)
        exceptionHandler = ExceptionHandler(this)
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822),false)
        }
        setContentView(R.layout.activity_stock)
        initData()
        initView()
        bindListener()

        // Loads a one-off snapshot through the REST API; live updates start later, in `onResume`.
        getStkDataDetail()
    }

    /**
     * Passes 0 as the second argument, while the streaming subscription in `requestQuoteData`
     * passes 1.
     */
    private fun getStkDataDetail() {
        var api = CusApi.getInstance(App.getInstance())
        execute(api.stkdataDetail(obj!!, 0), StkDataDetailSubscriber(this))
    }

    companion object {
        /**
         * Request code for the stock search started from the popup menu; `onActivityResult` checks
         * it to start the double K-line mode.
         */
        var REQUESTCODE = 10012
            private set

        /**
         * Each `start` overload writes "name" and "obj" plus its own subset of extras; `initData`
         * supplies defaults for the rest (flag 0, isLock false, isShowFiveLine true, position 0,
         * sellType "").
         */
        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?) {
            val intent = Intent()
            intent.setClass(context!!, StockActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            intent.putExtra("cn", true);
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?, flag: Int) {
            val intent = Intent()
            intent.setClass(context!!, StockActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            intent.putExtra("flag", flag)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?, flag: Int, position: Int) {
            val intent = Intent()
            intent.setClass(context!!, StockActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            intent.putExtra("flag", flag)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?, sellType: String) {
            val intent = Intent()
            intent.setClass(context!!, StockActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            intent.putExtra("cn", true)
            intent.putExtra("sellType", sellType)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?, isLock: Boolean) {
            val intent = Intent()
            intent.setClass(context!!, StockActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            intent.putExtra("cn", true)
            intent.putExtra("isLock", isLock)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?, flag: Int, isShowFiveLine: Boolean) {
            val intent = Intent()
            intent.setClass(context!!, StockActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            intent.putExtra("flag", flag)
            intent.putExtra("isShowFiveLine", isShowFiveLine)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, name: String?, obj: String?, flag: Int, isShowFiveLine: Boolean, position: Int) {
            val intent = Intent()
            intent.setClass(context!!, StockActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            intent.putExtra("flag", flag)
            intent.putExtra("isShowFiveLine", isShowFiveLine)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

        /**
         * Also used as the prefix for the per-stock quote id in `initData`.
         */
        private val TAG = StockActivity::class.java.simpleName
    }

    /**
     * Runs on a bus background thread, so view and fragment calls are posted with `runOnUiThread`.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // After a reconnect the old subscription is cancelled and a new one opened under the
            // same qid, so quotes resume without waiting for `onResume`.
            DzhClient.CONNECTED2 -> {
                DzhConsts.dzh_cancel2(qidHelper.getQid("quote"))
                DzhConsts.dzh_stkdata_detail2(obj, 1, qidHelper.getQid("quote"))
            }
            DzhClient.MESSAGE2 -> {
                try {
                    var resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    // Only error-free replies whose Qid equals this screen's quote id are handled,
                    // so messages for other subscriptions on the shared client are ignored.
                    if (resp.Err == 0 && resp.Qid == qidHelper.getQid("quote")) {//股票代码匹配,防止串行
                        BusProvider.getInstance().post(RefreshEvent.FINISH)
                        var detail = JsonBinder.fromJson(event.data, StkDataDetail::class.java)
                        // Takes only the first record; a null first entry drops the message, and
                        // an empty list throws, which the catch below logs.
                        var data = detail.data.repDataStkData[0] ?: return
                        repDataStkData = data
                        stkData.data = detail.data
                        runOnUiThread {
                            // Only the page selected by `stockStatus` gets the push; the other
                            // pages get the stored `repDataStkData` when their tab is selected.
                            fragments[stockStatus].setQuoteData(repDataStkData!!)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    var stockTime: Long? = null
    var timesBean: TimesBean? = null

    /**
     * The bus must be registered before `requestQuoteData`, otherwise the first quote replies
     * would arrive with no subscriber.
     */
    override fun onResume() {
        super.onResume()
        BusProvider.getInstance().register(this)
        netOff(NetUtil.isNetEnabled(this))
        BusProvider.getInstance().post(StockDetailStatus(0))
        requestQuoteData()

        getSertime()
    }

    /**
     * The first request fires at once and then every 10 seconds. A response without a body keeps
     * the last value.
     */
    fun getSertime() {
        var sertime = Observable.interval(0, 10, TimeUnit.SECONDS)
            .flatMap(ServerTimeRequest)

        execute(sertime, ServerTimeSubscriber(this))
    }

    /**
     * Cancels any open subscription under the same qid before subscribing again, so repeated
     * resumes don't stack subscriptions.
     */
    fun requestQuoteData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"))
        DzhConsts.dzh_stkdata_detail2(obj, 1, qidHelper.getQid("quote"))
        // Margin data is requested only for stocks.
        if (StockUtil.isStock(obj))
            getF10Margin()
    }

    private fun getF10Margin() {
        var api = CusApi.getService()
        execute(api.getF10Margin(obj!!), F10MarginSubscriber(this))
    }

    var repDataStkData: StkDataDetail.Data.RepDataStkData? = null
    var output: ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput>? = null

    /**
     * Closes the quote subscription and stops bus delivery while the screen is hidden; `onResume`
     * reopens both.
     */
    override fun onPause() {
        super.onPause()
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"))
        BusProvider.getInstance().unregister(this)
    }

    /**
     * The quote page, which `share` also reads directly by index.
     */
    val stockFragment: StockFragment
        get() = fragments[0]

    /**
     * Must run after `setContentView`, because it attaches the adapter to `view_pager`.
     */
    fun initData() {
        intent?.run {
            // Missing string extras become "", which keeps the `obj!!` uses elsewhere from
            // throwing.
            name = getStringExtra("name") ?: ""
            obj = getStringExtra("obj") ?: ""
            flag = getIntExtra("flag", 0)
            isLock = getBooleanExtra("isLock", false)
            isShowFiveLine = getBooleanExtra("isShowFiveLine", true)
            position = getIntExtra("position", 0)
            sellType = getStringExtra("sellType") ?: ""
        }

        // Made from TAG and the stock code, e.g. "StockActivity" plus the code, so two detail
        // screens for different stocks use different quote ids.
        qidHelper = QidHelper(TAG + obj)
        // Builds the three pages up front with identical arguments except `childType` (0, 1, 2),
        // which selects each page's content.
        for (i in 0..2) {
            var bundle = Bundle()
            bundle.putString("obj", obj)
            bundle.putString("name", name)
            bundle.putInt("position", position)
            bundle.putBoolean("isShowFiveLine", isShowFiveLine)
            bundle.putInt("childType", i)
            var stockFragment = StockFragment()
            stockFragment.arguments = bundle
            fragments.add(stockFragment)
        }

        // Page 0 (quote) is shown first, which matches `stockStatus = 0` set by `checkToTabQuote`
        // in `initView`.
        stockAdapter = StockAdapter(supportFragmentManager)
        view_pager.adapter = stockAdapter
        view_pager.currentItem = 0
    }


    /**
     * Stocks get the trade bar and the stock title layout; other securities get the plain title
     * showing `name`.
     */
    fun initView() {
        tv_trade?.run {
            setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))//设置为主体色

        }
        if (StockUtil.isStock(obj)) {
            ll_bottom?.visibility = View.VISIBLE
            layout_title_hs?.visibility = View.VISIBLE
            layout_title_other?.visibility = View.GONE

        } else {
            ll_bottom?.visibility = View.GONE
            layout_title_hs?.visibility = View.GONE
            layout_title_other?.visibility = View.VISIBLE
            tv_title_other?.text = name
        }
        checkToTabQuote()
        loadUserStock()
    }

    /**
     * The three `checkToTab*` methods only switch tab highlighting and the comment tab background
     * and set `stockStatus`; the page-level work happens in the `checkTo*` methods that call them.
     */
    private fun checkToTabQuote() {
        tv_quote?.isSelected = true
        tv_stock_comment?.isSelected = false
        tv_fenxi?.isSelected = false
        tv_stock_comment?.setBackgroundResource(R.drawable.bg_tab_quote2)
        stockStatus = 0
    }

    /**
     * Index of the current page (0 quote, 1 comments, 2 analysis); `onEvent` uses it to pick the
     * fragment for pushes, and the `checkTo*` methods use it to skip repeated work.
     */
    var stockStatus = 0

    private fun checkToTabComment() {
        tv_quote?.isSelected = false
        tv_stock_comment?.isSelected = true
        tv_fenxi?.isSelected = false
        tv_stock_comment?.setBackgroundResource(R.drawable.tab_quote_select)
        stockStatus = 1
    }

    private fun checkToTabFenxi() {
        tv_quote?.isSelected = false
        tv_stock_comment?.isSelected = false
        tv_fenxi?.isSelected = true
        tv_stock_comment?.setBackgroundResource(R.drawable.bg_tab_quote1)
        stockStatus = 2
    }


    /**
     * Tab clicks and pager swipes both end in the `checkTo*` methods: a click calls one and then
     * sets `currentItem`, which fires `onPageSelected` and calls it again, and the `stockStatus`
     * guard makes that second call return at once.
     */
    fun bindListener() {
        tv_trade?.clickWithTrigger {
            val bundle = Bundle()
            bundle.putBoolean("toTrade", true)
            MainActivity.start(context, bundle)
        }

        tv_more?.clickWithTrigger {
            showAlertAndKlinePop()
        }

        tv_comment?.clickWithTrigger {
            publishComment()
        }

        tv_imitate?.clickWithTrigger {
            if (!Store.getStore().checkLogin(this@StockActivity)) {
                NewLoginActivity.start(this@StockActivity)
            } else {
                // Names containing any of these three substrings are refused before opening the
                // simulated trading screen.
                if (name?.contains("ST") == true || name?.contains("退市") == true || name?.contains("暂停") == true) {
                    showToast("不允许交易此类型的股票")
                } else {
                    ImitatePositionsActivity.invoke(this@StockActivity, obj ?: "", name ?: "", 1)
                }
            }


        }

        tv_stock_plus?.clickWithTrigger {
            actionStock()
        }

        tv_stock_minus?.clickWithTrigger {
            actionStock()
        }
        rlPublishDialog?.run {
            clickWithTrigger {
                rlPublishDialog.visibility = View.GONE
            }
        }
        ivPublishArticle?.run {
            clickWithTrigger {
                publishArticle()
                closePublish()
            }
        }
        ivPublishDynamic?.run {
            clickWithTrigger {
                publishComment()
                closePublish()
            }
        }
        // Toggles the publish menu depending on whether `rlPublishDialog` is currently hidden.
        ivPublish?.run {
            clickWithTrigger {
                if (!Store.getStore().checkLogin(this@StockActivity)) {//表示未登陆
                    NewLoginActivity.start(this@StockActivity)
                }
                if (rlPublishDialog != null && rlPublishDialog!!.visibility == View.GONE) {
                    openPublish()
                } else
                    closePublish()
            }
        }
        tv_quote?.clickWithTrigger {
            checkToQuote()
            view_pager.currentItem = 0
        }

        tv_stock_comment?.clickWithTrigger {
            checkToComment()
            view_pager.currentItem = 1
        }
        tv_fenxi?.clickWithTrigger {
            checkToAnalysis()
            view_pager.currentItem = 2
        }
        img_search?.clickWithTrigger {
            SearchActivity.startposition(this@StockActivity, 1)
        }

        img_more?.clickWithTrigger {
            share(null)
        }

        img_back?.clickWithTrigger {
            onBackPressed()
        }
        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tab state right when the user swipes instead of tapping a tab.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        checkToQuote()
                    }
                    1 -> {
                        checkToComment()
                    }
                    2 -> {
                        checkToAnalysis()
                    }
                }
            }

        })
    }

    /**
     * Loads the analysis page, hides the trade bar, share button and publish button, then marks
     * the tab and passes the latest quote so the page need not wait for the next push.
     */
    fun checkToAnalysis() {
        // Already on this page: returns before reloading, which also stops the repeat call from
        // `onPageSelected`.
        if (stockStatus == 2) return
        fragments[2].loadItemFragment(2)
        ll_bottom?.visibility = View.GONE//分析界面无交易按钮的bottom
        img_more?.visibility = View.GONE
        ivPublish?.visibility = View.GONE
        checkToTabFenxi()
        // Stays null until the first matching push in `onEvent`; before then the page gets no
        // quote here.
        if (repDataStkData != null)
            fragments[2].setQuoteData(repDataStkData!!)
    }

    /**
     * Same sequence as `checkToAnalysis`, but leaves the publish button visible, since comments
     * can be posted from this page.
     */
    fun checkToComment() {
        if (stockStatus == 1) return
        fragments[1].loadItemFragment(1)
        ll_bottom?.visibility = View.GONE//评论界面无交易按钮的bottom
        img_more?.visibility = View.GONE
        ivPublish?.visibility = View.VISIBLE
        checkToTabComment()
        if (repDataStkData != null)
            fragments[1].setQuoteData(repDataStkData!!)
    }

    /**
     * Shows the trade bar again only for stocks, shows the share button and hides the publish
     * button.
     */
    fun checkToQuote() {
        if (stockStatus == 0) return
        fragments[0].loadItemFragment(0)
        if (StockUtil.isStock(obj))
            ll_bottom?.visibility = View.VISIBLE//个股行情界面有交易按钮的bottom
        img_more?.visibility = View.VISIBLE

        ivPublish?.visibility = View.GONE
        checkToTabQuote()
        if (repDataStkData != null)
            fragments[0].setQuoteData(repDataStkData!!)
    }

    /**
     * Popup with three actions: negative-news alerts and similar K-lines, both behind login, and a
     * stock search whose result opens the double K-line comparison.
     */
    private fun showAlertAndKlinePop() {
        var view = View.inflate(this, R.layout.pop_stock_more, null)
        var ll_alert = view.findViewById<View>(R.id.ll_alert) as LinearLayout
        var ll_kline = view.findViewById<View>(R.id.ll_kline) as LinearLayout
        var ll_double_mode = view.findViewById<View>(R.id.ll_double_mode) as LinearLayout
        ll_alert.clickWithTrigger {
            if (Store.getStore().checkLogin(this@StockActivity)) {
                NegativeNewsAlertActivity.start(context, obj, 1)
                ll_alert.isSelected = true
                ll_kline.isSelected = false
            } else
                NewLoginActivity.start(this@StockActivity)
        }
        ll_kline.clickWithTrigger {
            if (Store.getStore().checkLogin(this@StockActivity)) {
                var dark = "&theme=dark"
                // The web page gets "&theme=dark" unless the stored "isDay" setting (default true)
                // is set.
                if (XmlDb.open(context).get("isDay", true)) {
                    dark = ""
                }
                // The URL carries the user id, the stock code and type k, on the VIP host.
                NewWebActivity.invoke(this@StockActivity, Consts.getVIPHost() + "similarK?userId=${Store.getStore().getUserInfo(this@StockActivity).get_id()}&stock_code=$obj&type=k$dark", "相似K线")
                ll_alert.isSelected = false
                ll_kline.isSelected = true
            } else
                NewLoginActivity.start(this@StockActivity)
        }
        ll_double_mode.clickWithTrigger {
            // The result comes back in `onActivityResult` under `REQUESTCODE`.
            startActivityForResult<ImitateStockSearchActivity>(REQUESTCODE, "currentCode" to obj, "type" to 1)
        }
        var popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // A background drawable is set, which `PopupWindow` needs on older Android versions to
        // close on an outside touch.
        popupWindow.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        val location = IntArray(2)
        ll_bottom?.run {
            getLocationInWindow(location)
        }
        val x = location[0]
        val y = location[1]
        // Anchored to the top right, 122 dp above the trade bar's window y; if `ll_bottom` is
        // null, `location` stays at 0 and the popup is placed 122 dp above the top.
        popupWindow.showAtLocation(ll_bottom, Gravity.TOP or Gravity.RIGHT, 0, y - DisplayUtils.dip2px(122.0f));
    }

    /**
     * Shows the offline indicator when the network is off; called from `onResume` and from
     * `NetBean` bus events.
     */
    fun netOff(netEnabled: Boolean) {
        if (netEnabled)
            img_net_off?.visibility = View.GONE
        else {
            img_net_off?.visibility = View.VISIBLE
        }
    }

    /**
     * 发表评论
     */
    private fun publishComment() {
        if (!Store.getStore().checkLogin(this@StockActivity)) {//表示未登陆
            NewLoginActivity.start(this@StockActivity)
        } else {
            val i = Intent(this@StockActivity, FragmentActivity::class.java)
            i.putExtra("FragmentActivity.fragment_name", PublishDynamicFragment::class.java.name)
            val s = SimpleStock()
            s.name = name
            s.code = obj
            i.putExtra("STOCK", JsonUtil.toJson(s))
            startActivity(i)
        }
    }

    /**
     * 发表文章
     */
    private fun publishArticle() {
        if (!Store.getStore().checkLogin(this@StockActivity)) {//表示未登陆
            NewLoginActivity.start(this@StockActivity)
        } else {
            val i = Intent(this@StockActivity, FragmentActivity::class.java)
            i.putExtra("FragmentActivity.fragment_name", PublishArticleFragment::class.java.name)
            val s = SimpleStock()
            s.name = name
            s.code = obj
            i.putExtra("STOCK", JsonUtil.toJson(s))
            startActivity(i)
        }
    }

    /**
     * Slides the two publish buttons up by 65 dp and 125 dp over 300 ms, after making their
     * container visible.
     */
    private fun openPublish() {
        rlPublishDialog?.visibility = View.VISIBLE
        transYAnim(ivPublishArticle, 0f, ViewUtil.dpToPx(this, -65).toFloat())
        transYAnim(ivPublishDynamic, 0f, ViewUtil.dpToPx(this, -125).toFloat())
    }

    /**
     * Reverses the `openPublish` animation.
     */
    private fun closePublish() {
        transYAnim(ivPublishArticle, ViewUtil.dpToPx(this, -65).toFloat(), 0f)
        transYAnim(ivPublishDynamic, ViewUtil.dpToPx(this, -125).toFloat(), 0f)
        // The container is hidden after the same 300 ms the animations take, so the buttons finish
        // sliding back before it disappears.
        Handler().postDelayed (Runnable {
            rlPublishDialog.visibility = View.GONE
        },300)
    }

    /**
     * Animates `translationY` from startY to endY in pixels over 300 ms.
     */
    private fun transYAnim(v: View, startY: Float, endY: Float) {
        val animator = ObjectAnimator.ofFloat(v, "translationY", startY, endY)
        animator.duration = 300L;
        animator.start();
    }


    /**
     * 显示分享对话框
     */
    fun showShareDialog() {
        // The whole popup view triggers the share; the popup itself is not passed on.
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.popup_share, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.isTouchable = true
        popupWindow.showAsDropDown(img_more)
        view.clickWithTrigger {
            share(null)
        }
    }

    /**
     * 分享
     */
    private fun share(popupWindow: PopupWindow?) {
        // Reads the views from the quote page, so a share from any tab captures the quote panel
        // and chart.
        val fragment = fragments[0]

        val linearLayout = fragment.mStock_plane

        val chartFragmentN: ChartFragmentN? = fragment.chartFragmentN
        val layoutContent: View? = chartFragmentN?.layoutContent

        //截长图
        if (linearLayout != null && layoutContent != null) {
            // The footer image depends on the day/night theme read in `onCreate`.
            val options = BitmapFactory.Options()
            val bot = if (isDay)
                BitmapFactory.decodeResource(resources, R.drawable.code_sogu_white, options)
            else
                BitmapFactory.decodeResource(resources, R.drawable.code_sogu, options)
            // Tall enough for the panel, the chart content, the footer image and 20 px of padding;
            // e.g. heights 800, 600 and 100 give a 800 x 1520 px bitmap.
            val bitmap = Bitmap.createBitmap(linearLayout.width, linearLayout.height + layoutContent.height + bot.height + 20, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()
            if (isDay)
                canvas.drawColor(Color.parseColor("#ffffff"))
            else
                canvas.drawColor(Color.parseColor("#141822"))

            // The panel is drawn at the status bar's height, the chart at y = panel height, and
            // the footer at x = 200, y = panel + chart + 10 (910 with the numbers above... i.e.
            // 800 + 600 + 10 = 1410).
            canvas.drawBitmap(BitmapUtil.getFromView2(linearLayout), 0f, DisplayUtils.getStatusHeight(this).toFloat(), paint)
            canvas.drawBitmap(BitmapUtil.getFromView2(layoutContent), 0f, linearLayout.height.toFloat(), paint)
            canvas.drawBitmap(bot, 200f, (linearLayout.height + layoutContent.height + 10).toFloat(), paint)


            // The image is written to the root of external storage under a fixed name, so each
            // share overwrites the previous file.
            val destFile = File(Environment.getExternalStorageDirectory(), "222.png")
            var file = BitmapUtil.bitmap2File(bitmap, destFile)
            // Shares the saved image file; the dismiss listener closes the given popup if there is
            // one.
            ShareManage.Builder().with(this)
                .imgUrl(file.absolutePath).msgShow(false)
                .dismissListener(ShareManage.Builder.DismissListener { popupWindow?.dismiss() })
                .shareListener(object : ShareManage.Builder.ShareListener {
                    override fun share(i: Int) {
                        // A completed share requests the reward for task id 32.
                        CommunityApi.getApi(App.getInstance()).getAwardForTask(this@StockActivity, null, 32)
                    }
                })
                .build()
            // Nothing happens when the quote page has no panel or chart view yet.
            bitmap.recycle()
        }
    }

    /**
     * 加载用户自选股
     */
    fun loadUserStock() {
        // The watchlist is fetched from the server each time the view is set up, so the plus/minus
        // button reflects the account rather than local state.
        SoguApi.getInstance().userStock(this, null, NewLoginActivity::class.java)
            .subscribe(Consumer { payload: Payload<UserStockData> ->
                if (payload.message == "ok" && payload.payload != null) {
                    // Decided by whether `obj` is in the returned favourites; any response other
                    // than "ok" with a payload only logs the message and leaves the buttons as
                    // they are.
                    isMyStock = StockUtil.isMyStock(obj, payload.payload.favorStock)
                    if (isMyStock) {
                        tv_stock_plus?.visibility = View.GONE
                        tv_stock_minus?.visibility = View.VISIBLE
                    } else {
                        tv_stock_plus?.visibility = View.VISIBLE
                        tv_stock_minus?.visibility = View.GONE
                    }
                } else Trace.e(TAG, payload.message)
            }, Consumer { e: Throwable -> e.printStackTrace() })
    }

    /**
     * Reloads the local search cache, then either deletes the stock from the watchlist or starts
     * the add flow through the group list.
     */
    fun actionStock() {
        //删除/添加自选股本地存储
        searchData = Store.getStore().getSearchStockThemeData(context)
        // Deleting needs no group id; on "ok" the flag and buttons flip, every cached entry with
        // this code gets `is_favor = 0` and is saved, and `UserStockChange` is posted so other
        // screens refresh.
        if (isMyStock) {
            SoguApi.getInstance().userStockDelNoId(this@StockActivity, null, NewLoginActivity::class.java, obj)
                .subscribe(
                    Consumer { result: Result ->
                        if (result.message == "ok") {
                            ToastUtil.show("删除成功!")
                            isMyStock = !isMyStock
                            tv_stock_minus?.visibility = View.GONE
                            tv_stock_plus?.visibility = View.VISIBLE
                            //save
                            for (stocktheme: Stocktheme in searchData) {
                                // Compares the cached entry code with `obj`; duplicates are each
                                // updated and saved.
                                if (stocktheme.eCode == obj) {
                                    stocktheme.is_favor = 0
                                    Store.getStore().saveSearchStockThemeData(getContext(), stocktheme)
                                }
                            }
                            //fresh
                            BusProvider.getInstance().post(UserStockChange(true))
                        } else {
                            ToastUtil.show("删除失败!")
                        }
                    },
                    Consumer { e: Throwable -> exceptionHandler?.handlerException(e) }
                )
        } else
            getStockGroup()
    }

    /**
     * 获取所有自选股组
     */
    fun getStockGroup() {
        // Asks for login first, since groups belong to the user.
        if (!Store.getStore().checkLogin(this@StockActivity)) {//表示未登陆
            NewLoginActivity.start(this@StockActivity)
        } else {
            val observable = SoguApi.getApiService().stockGroups
            execute(observable, StockGroupSubscriber(this))
        }
    }

    /**
     * 显示添加至自选股对话框
     */
    fun showAddGroupDialog() {
        // The first callback receives the chosen group ids and adds the stock; the second opens
        // the new-group dialog.
        dialog = CommDialog.instance.selectStockGroup(this, realGroups, { groupIds -> selectChangeGroup(groupIds) }) { addGroupDialog() }
    }

    /**
     * 新建自选股对话框
     */
    private fun addGroupDialog() {
        // Replaces the group selector; cancelling the name dialog reopens the selector.
        dismissDialog()
        dialog = CommDialog.instance
            .newStockGroup(this, "新建分组", "", { groupName -> newStockGroup(groupName) }, {
                dismissDialog()
                showAddGroupDialog()
            })
    }

    /**
     * 新建自选股分组
     */
    private fun newStockGroup(groupName: String) {
        // The created group is handled by `NewStockGroupSubscriber`.
        if (!Store.getStore().checkLogin(this@StockActivity)) {//表示未登陆
            NewLoginActivity.start(this@StockActivity)
        } else {
            val observable = SoguApi.getApiService().addStockGroup(groupName)
            execute(observable, NewStockGroupSubscriber(this))
        }
    }

    /**
     * 隐藏dialog
     */
    fun dismissDialog() {
        // Safe to call with no dialog or a closed one.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Read from the "sellType" extra, defaulting to "".
     */
    var sellType: String? = null
    /**
     * 选择添加自选股组
     */
    private fun selectChangeGroup(groupIds: String) {
        // Adds the stock to the chosen groups; on "ok" it posts `UserStockChange`, flips the flag
        // and buttons, and marks matching cached entries with `is_favor = 1`.
        SoguApi.getInstance().userStockAdd(this@StockActivity, null, NewLoginActivity::class.java, Stock(obj, name), groupIds)
            .subscribe(Consumer { result: Result ->
                if (result.message == "ok") {
                    BusProvider.getInstance().post(UserStockChange(true))
                    ToastUtil.show("添加成功!")
                    isMyStock = !isMyStock
                    tv_stock_minus?.visibility = View.VISIBLE
                    tv_stock_plus?.visibility = View.GONE
                    //save
                    for (stocktheme: Stocktheme in searchData) {
                        if (stocktheme.eCode == obj) {
                            stocktheme.is_favor = 1
                            Store.getStore().saveSearchStockThemeData(getContext(), stocktheme)
                        }
                    }
                } else {
                    // A failure message is shown only if the user is still logged in.
                    if (Store.getStore().checkLogin(this@StockActivity)) {
                        ToastUtil.show(result.message)
                    }
                }
                // The dialog is closed on both success and error, so the selector never stays open
                // after a request.
                dismissDialog()
            }, Consumer { e: Throwable ->
                exceptionHandler?.handlerException(e)
                dismissDialog()
            })
    }

    /**
     * 接收搜索页选中的个股,进入双K线对比模式
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the search started with `REQUESTCODE` opens the
        // comparison.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            data?.run {
                // Pairs the current stock (obj1) with the one chosen in the search (obj2).
                val obj2 = getStringExtra("obj")
                startActivity<DoubleKlineModeActivity>("obj1" to obj, "obj2" to obj2)
            }
        }

    }

    /**
     * A dialog still showing when the activity is destroyed would leak its window, so it is
     * dismissed and the reference cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
        dialog = null
    }

}
