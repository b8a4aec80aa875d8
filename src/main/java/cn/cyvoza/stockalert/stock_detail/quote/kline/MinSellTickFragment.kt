/*
 * Shows, for one stock code held in obj, a list of recent tick rows and a fenchou list. Each has a
 * portrait and a landscape variant, and landscape adds an order book panel that can be expanded or
 * collapsed. Tick rows come from a websocket subscription delivered as WsEvent on the bus, plus a
 * minute-data request that precedes it. The fenchou list comes from SoguApi, and order book
 * snapshots are pushed in through setBuySellData or pulled from the parent MinFragment. Every list
 * is drawn only after a one-shot global layout listener has measured its RecyclerView, because row
 * heights are that height divided among the rows. Three flags decide which views are visible and
 * which list a new tick redraws: changeStatus (detail or fenchou tab), isLandStatus and
 * isShowBuySell.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.BuySellData
import cn.cyvoza.stockalert.bean.MinDetailData
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataSell
import cn.cyvoza.stockalert.webservice.dzh_modle.TickBean
import cn.cyvoza.stockalert.webservice.modle.FenchouInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.util.Utils

import java.math.BigDecimal
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

/**
 * Lifecycle order matters: onCreateView registers on the bus, initView builds the adapters before
 * bindListener touches them, and onDestroyView unregisters and cancels the tick subscription.
 */
class MinSellTickFragment : BaseFragment() {

    lateinit var minDetailAdapter: MinDetailAdapter
    /**
     * Measured pixel size of recycler_detail. It stays 0 until getMinDetailSize's layout listener
     * fires, and updateMinDetail draws nothing while either value is 0.
     */
    private var minDetailWidth: Int = 0
    private var minDetailHeight: Int = 0
    lateinit var minDetailLandAdapter: MinDetailLandAdapter
    /**
     * Measured size of recycler_detail_land. The zero check works the same way as for the portrait
     * pair; it is read by updateMinLandDetail and MinDetailLandAdapter.
     */
    private var minDetailLandWidth: Int = 0
    private var minDetailLandHeight: Int = 0
    lateinit var minFenchouAdapter: MinFenchouAdapter
    /**
     * Measured size of rv_fenchou. The height times each item's ratio gives that item's row height
     * in MinFenchouAdapter.
     */
    private var minFenchouWidth: Int = 0
    private var minFenchouHeight: Int = 0
    lateinit var minFenchouLandAdapter: MinFenchouLandAdapter
    /**
     * Measured size of rv_fenchou_land. The fenchou tab click and setLandScapeStatus check it to
     * choose between loading now and measuring first.
     */
    private var minFenchouLandWidth: Int = 0
    private var minFenchouLandHeight: Int = 0
    lateinit var minSellLandAdapter: MinSellLandAdapter
    /**
     * Measured size of recycler_sell_land. While either value is 0, updateBuySell skips drawing
     * the expanded order book, and MinSellLandAdapter keeps the rows' layout heights.
     */
    private var minSellShowWidth: Int = 0
    private var minSellShowHeight: Int = 0
    /**
     * Overwritten from stockActivity.zuoshou on every fenchou row bind. showFenchouDetail compares
     * it with the item price to pick the text colour, so that method sees the value from the last
     * bind.
     */
    var zuoshou: Float = 0f
    /**
     * Read from the "flag" argument; only the value 0 makes initData request minute data.
     */
    private var flag : Int = 0
    /**
     * Stock code from the "obj" argument. It forms the qid key "min_detail$obj", is sent to
     * getMinData2, and has its prefix stripped by Utils.noPrefixCode for the fenchou request.
     */
    internal var obj: String = ""
    /**
     * Filled by parseTick on the bus background thread and read on the UI thread by the detail
     * updaters and by both detail layout listeners.
     */
    var tickBean = TickBean()
    /**
     * Its min.zuoShou is copied into every detail row. When min or zuoShou is null, rows keep the
     * 0f passed to the MinDetailData constructor.
     */
    var minBean = MinBean()
    internal var views: List<View> = ArrayList()

    companion object {
        val TAG: String = MinSellTickFragment::class.java.simpleName

        // The argument keys "obj" and "flag" written here must match the keys read back in
        // initData(Bundle).
        fun newInstance(obj: String,flag :  Int): MinSellTickFragment {
            val args = Bundle().apply {
                putString("obj",obj)
                putInt("flag",flag)
            }
            val fragment = MinSellTickFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_sell_tick
    }

    /**
     * Registering here is what lets onEvent receive WsEvent; the matching unregister is in
     * onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Unregisters first so no further ticks arrive. It then cancels the tick subscription under
     * the same qid key used to open it, and drops any pending hide message for the enlarged
     * fenchou panel.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        cancelData()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Runs through BaseFragment. It fills obj and flag from the arguments, and a missing flag
     * becomes 0, which leads to the minute-data request. The private no-argument initData further
     * down is a separate overload.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            obj = it["obj"] as String
            flag = it.getInt("flag",0)
        }
    }

    /**
     * The colour last chosen from the zuoshou-versus-price comparison. showFenchouDetail and both
     * fenchou adapters write it, then apply it to their own text views.
     */
    internal var fenchouColor: Int = 0
    /**
     * initData must come before bindListener, because it assigns the lateinit adapters that
     * bindListener attaches listeners to. The starting orientation then picks which set of views
     * is shown and measured.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
        val configuration = stockActivity.resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandScapeStatus()
        } else {
            setPortraitStatus()
        }
    }

    /**
     * The cast fails if the hosting activity is not a StockActivity; the fenchou adapters rely on
     * it to read zuoshou.
     */
    private val stockActivity: StockActivity
        get() = baseActivity as StockActivity

    /**
     * Resets the tab selection and builds fresh adapters. It cancels any subscription left under
     * this code's qid, and only when flag is 0 starts the minute-data request.
     */
    private fun initData() {
        initDefaultStatus()
        initDefaultData()
        cancelData()
        if (flag == 0){
            getMinData()
        }
    }

    /**
     * Starts on the detail tab, which matches changeStatus being 0 initially.
     */
    private fun initDefaultStatus() {
        view!!.findViewById<TextView>(R.id.tv_detail)?.isSelected = true
        view!!.findViewById<TextView>(R.id.tv_fenchou)?.isSelected = false
    }

    /**
     * Builds all five adapters and wires each RecyclerView that exists in the inflated layout. It
     * then seeds the order book with 11 placeholder rows so the landscape panel has rows before
     * the first snapshot arrives.
     */
    private fun initDefaultData() {
        minDetailAdapter = MinDetailAdapter()
        minDetailLandAdapter = MinDetailLandAdapter()
        minSellLandAdapter = MinSellLandAdapter()
        minFenchouAdapter = MinFenchouAdapter()
        minFenchouLandAdapter = MinFenchouLandAdapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.let {
            it.layoutManager = LinearLayoutManager(baseActivity)
            it.adapter = minDetailAdapter
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.let {
            it.layoutManager = LinearLayoutManager(baseActivity)
            it.adapter = minDetailLandAdapter
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_sell_land)?.let {
            it.layoutManager = LinearLayoutManager(baseActivity)
            it.adapter = minSellLandAdapter
        }
        view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.let {
            it.layoutManager = LinearLayoutManager(baseActivity)
            it.adapter = minFenchouAdapter
        }
        view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.let {
            it.layoutManager = LinearLayoutManager(baseActivity)
            it.adapter = minFenchouLandAdapter
        }
        minSellLandAdapter.data.clear()
        // Item type 1 is one price level of the order book, item type 0 is the buy/sell percent row
        for (i in 5 downTo 1) {
            // The first loop yields rows labelled 5 down to 1, then one percent row, then rows
            // labelled 1 to 5. The two loops differ only in the sign of the fourth constructor
            // argument. The positions 0–4, 5 and 6–10 are the ones updateBuySellData writes into.
            val defaultBuySellData = BuySellData(66.6f, 1000, 33.3f, 1, 0f, 0f, 1, i)
            minSellLandAdapter.data.add(defaultBuySellData)
        }
        val defaultBuySellData = BuySellData(66.6f, 1000, 33.3f, 1, 0f, 0f, 0)
        minSellLandAdapter.data.add(defaultBuySellData)
        for (i in 1..5) {
            val defaultBuySellData = BuySellData(66.6f, 1000, 33.3f, -1, 0f, 0f, 1, i)
            minSellLandAdapter.data.add(defaultBuySellData)
        }
    }

    /**
     * Re-arms the three measuring listeners on every resume. Each listener removes itself after
     * its first layout pass, so it fires only once per arming.
     */
    override fun onResume() {
        super.onResume()
        getMinDetailSize()
        getMinFenchouSize()
        getMinDetailLandSize()
    }

    /**
     * After measuring, it redraws only if tickBean already holds more than one tick row. A
     * buffered single row is left for the next tick event to draw.
     */
    private fun getMinDetailLandSize() {
        view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    minDetailLandWidth = view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.width ?: throw NullPointerException()
                    minDetailLandHeight = view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.height ?: throw NullPointerException()
                    if (tickBean.tick?.data != null && (tickBean.tick?.data?.size ?: 0 > 1)) {
                        updateMinLandDetail(tickBean)
                    }
                }
            })
        }
    }

    /**
     * After measuring, it always calls doFenchouRequest(false). That call reuses realTickData when
     * it is non-empty and otherwise fetches from the network.
     */
    private fun getMinFenchouSize() {
        view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    minFenchouWidth = view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.width ?: throw NullPointerException()
                    minFenchouHeight = view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.height ?: throw NullPointerException()
                    doFenchouRequest(false)
                }
            })
        }
    }

    /**
     * Same one-shot measure and conditional redraw as the landscape version, for the portrait
     * detail list.
     */
    private fun getMinDetailSize() {
        view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view!!.findViewById<RecyclerView>(R.id.recycler_detail).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    minDetailWidth = view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.width ?: throw NullPointerException()
                    minDetailHeight = view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.height ?: throw NullPointerException()
                    if (tickBean.tick?.data != null && (tickBean.tick?.data?.size ?: 0 > 1)) {
                        updateMinDetail(tickBean)
                    }
                }
            })
        }
    }


    /**
     * Every getQid call in this class uses the same key string, "min_detail$obj". So the
     * subscription in onEvent, the cancel in cancelData and the reply filter all refer to one key.
     */
    var qidHelper = QidHelper(TAG)

    /**
     * The minute data supplies zuoShou for the detail rows; the tick subscription follows it.
     */
    private fun getMinData() {
        // The response goes to MinTickSubscriber, which is given this fragment so it can act on
        // it.
        val quoteObservable = CusApi.getInstance(App.getInstance()).getMinData2(obj)
        execute(quoteObservable) { MinTickSubscriber(this@MinSellTickFragment)(this) }
    }


    /**
     * Cached realTickData is copied into the adapter for the requested orientation without a
     * network call. For example, after a rotation with a non-empty cache, the other adapter is
     * filled at once; only an empty cache triggers getFenchouData.
     */
    private fun doFenchouRequest(isLand: Boolean) {
        if (isLand) {
            if (realTickData.size > 0) {
                minFenchouLandAdapter.data.clear()
                minFenchouLandAdapter.data.addAll(realTickData)
                minFenchouLandAdapter.notifyDataSetChanged()
            } else {
                getFenchouData(isLand)
            }
        } else {
            if (realTickData.size > 0) {
                minFenchouAdapter.data.clear()
                minFenchouAdapter.data.addAll(realTickData)
                minFenchouAdapter.notifyDataSetChanged()
            } else {
                getFenchouData(isLand)
            }
        }
    }

    /**
     * Shared cache for both fenchou adapters. Whenever it holds items, doFenchouRequest uses it
     * instead of calling SoguApi.
     */
    var realTickData: MutableList<FenchouInfo.ChengJiaoInfo> = ArrayList()

    /**
     * The code is sent with its prefix removed. The result is handed to FenchouSubscriber along
     * with which orientation asked for it.
     */
    private fun getFenchouData(isLand: Boolean) {
        val fenchou = SoguApi.getApiService().getFenchou(Utils.noPrefixCode(obj))
        execute(fenchou) { FenchouSubscriber(this@MinSellTickFragment, isLand)(this) }
    }


    /**
     * Toggles the landscape order book between collapsed (sell_land_hide) and expanded
     * (sell_land_show). Unlike the sell_land_hide click handler, it does not push a fresh snapshot
     * into the expanded list.
     */
    private fun clickLandFenchouAndDetail() {
        if (isShowBuySell) {
            view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(true)
            view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(false)
        } else {
            view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(false)
            view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(true)
        }
        isShowBuySell = !isShowBuySell
    }

    /**
     * 0 means the detail tab is active and 1 means the fenchou tab. Besides driving visibility, it
     * decides in onEvent whether a new tick redraws anything: ticks are ignored while it is 1.
     */
    private var changeStatus: Int = 0

    /**
     * Used by taps on portrait detail rows. It only changes visibility and does not load data, so
     * rv_fenchou shows whatever it already holds.
     */
    private fun clickCheckFenchou() {
        if (changeStatus == 0) {
            view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.setInVisible(false)
            view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.setInVisible(true)
            view!!.findViewById<TextView>(R.id.tv_detail)?.isSelected = false
            view!!.findViewById<TextView>(R.id.tv_fenchou)?.isSelected = true
            changeStatus = 1
        }
    }

    /**
     * The reverse of clickCheckFenchou, triggered by taps on portrait fenchou rows. Both return
     * early when the tab is already in the requested state.
     */
    private fun clickCheckDetail() {
        if (changeStatus == 1) {
            view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.setInVisible(true)
            view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_detail)?.isSelected = true
            view!!.findViewById<TextView>(R.id.tv_fenchou)?.isSelected = false
            changeStatus = 0
        }
    }

    /**
     * Has to run after initDefaultData: every adapter field is lateinit and would throw if touched
     * before assignment.
     */
    private fun bindListener() {
        view!!.findViewById<TextView>(R.id.tv_detail)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A click on the tab that is already active does nothing.
                if (changeStatus == 0) {
                    return
                }
                // In landscape, switching to detail also collapses the order book and rebuilds the
                // land detail list from the buffered tickBean, since ticks were not drawn while
                // the fenchou tab was active.
                if (isLandStatus) {
                    view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.setInVisible(true)
                    view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(true)
                    view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.setInVisible(false)
                    view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(false)
                    updateMinLandDetail(tickBean)
                } else {
                    view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.setInVisible(true)
                    view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.setInVisible(false)
                }
                view!!.findViewById<TextView>(R.id.tv_detail)?.isSelected = true
                view!!.findViewById<TextView>(R.id.tv_fenchou)?.isSelected = false
                changeStatus = 0
            }
        })
        view!!.findViewById<TextView>(R.id.tv_fenchou).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (changeStatus == 1) {
                    return
                }
                if (isLandStatus) {
                    view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.setInVisible(true)
                    view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(true)
                    view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.setInVisible(false)
                    view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(false)
                    // If rv_fenchou_land has been measured, the list is loaded now. Otherwise
                    // measuring is armed with true, so the load runs once the size is known.
                    if (minFenchouLandWidth != 0 && minFenchouLandHeight != 0) {
                        doFenchouRequest(true)
                    } else {
                        getMinFenchouLandSize(true)
                    }
                } else {
                    view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.setInVisible(true)
                    view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.setInVisible(false)
                }
                view!!.findViewById<TextView>(R.id.tv_detail)?.isSelected = false
                view!!.findViewById<TextView>(R.id.tv_fenchou)?.isSelected = true
                changeStatus = 1
            }
        })
        // A tap on any portrait detail row switches to the fenchou tab; the position is not used.
        minDetailAdapter.setOnItemClickListener { adapter, view, position ->
            clickCheckFenchou()
        }
        minDetailLandAdapter.setOnItemClickListener { _, _, _ ->
            clickLandFenchouAndDetail()
        }
        // A tap on any expanded order book row collapses the panel back to sell_land_hide.
        minSellLandAdapter.setOnItemClickListener { _, _, _ ->
            view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(true)
            view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(false)
            isShowBuySell = false
        }
        // Expands the order book. If the sell list is already measured, it redraws at once from
        // the parent's latest sell bean. Otherwise it arms measuring with isShowBuySell, which is
        // already true here, so the redraw follows the measurement.
        view!!.findViewById<View>(R.id.sell_land_hide)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(false)
                view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(true)
                isShowBuySell = true
                if (minSellShowWidth > 0 && minSellShowHeight > 0) {
                    minFragment?.getSellBean()?.apply {
                        setUpOrDown(this, true, minFragment?.getLtsz() ?: throw NullPointerException())
                    }
                } else {
                    getMinSellShowSize(isShowBuySell)
                }
            }
        })
        view!!.findViewById<View>(R.id.sell_land_show)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(true)
                view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(false)
                isShowBuySell = false
            }
        })
        minFenchouAdapter.setOnItemClickListener { adapter, view, position ->
            clickCheckDetail()
        }
        // A long press opens the enlarged fenchou panel for that row; returning true consumes the
        // event so no click follows.
        minFenchouAdapter.setOnItemLongClickListener { adapter, view, position ->
            showFenchouDetail(minFenchouAdapter.data[position])
            true
        }
        minFenchouLandAdapter.setOnItemClickListener { adapter, view, position ->
            clickLandFenchouAndDetail()
        }
        minFenchouLandAdapter.setOnItemLongClickListener { adapter, view, position ->
            showFenchouDetail(minFenchouLandAdapter.data[position])
            true
        }
    }

    /**
     * Fills the parent MinFragment's enlarged panel with price, volume, amount and share. The
     * share is percent times 100, kept to 2 decimals, so 0.1234 shows as 12.34. Colour: if zuoshou
     * is 10.0 and the price is 9.8, stockDown is used; at 10.2, colorPrimaryRed; when equal,
     * colorTextGrey. Every long press queues its own hide message, so an earlier press can hide
     * the panel less than a second after a later one.
     */
    private fun showFenchouDetail(item: FenchouInfo.ChengJiaoInfo) {
        minFragment?.getLlBigFenchou()?.visibility = View.VISIBLE
        minFragment?.getBigPrice()?.let {
            it.text = "价: ${FormatUtils.save2Radix(item.price.toString() + "")}"
        }
        minFragment?.getBigNum()?.let {
            it.text = "量: ${FormatUtils.getFormatNoDanwei(item.num)}股"
        }
        minFragment?.getBigSum()?.let {
            it.text = "额: ${FormatUtils.getFormatDanwei(item.sum)}"
        }
        minFragment?.getBigPercent()?.let {
            it.text = "占总: ${FormatUtils.saveNum(item.percent * 100, 2)}%"
        }
        fenchouColor = if (zuoshou > item.price) {
            SkinCompatResources.getInstance().getColor(R.color.stockDown)
        } else if (zuoshou < item.price) {
            SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
        } else {
            SkinCompatResources.getInstance().getColor(R.color.colorTextGrey)
        }
        minFragment?.getBigPrice()?.setTextColor(fenchouColor)
        minFragment?.getBigNum()?.setTextColor(fenchouColor)
        minFragment?.getBigSum()?.setTextColor(fenchouColor)
        minFragment?.getBigPercent()?.setTextColor(fenchouColor)
        // Hide the enlarged fenchou panel again after one second
        handler.sendEmptyMessageDelayed(10011, 1000)
    }

    /**
     * Null whenever the parent fragment is not a MinFragment. In that case every minFragment?.
     * call here does nothing, and the getLtsz fallbacks are never reached because getSellBean is
     * reached first.
     */
    private val minFragment: MinFragment?
        get() {
            if (parentFragment is MinFragment) {
                return parentFragment as MinFragment
            } else {
                return null
            }
        }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the fragment. Message 10011 is the only one handled: it hides the enlarged
     * fenchou panel if it is still visible.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 10011) {
                if (minFragment?.getLlBigFenchou()?.visibility == View.VISIBLE) {
                    minFragment?.getLlBigFenchou()?.setVisible(false)
                }
            }
        }
    }

    /**
     * Cancels by qid rather than by stock code, so the key must match the one used when
     * subscribing in onEvent.
     */
    private fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("min_detail$obj"))
    }

    /**
     * Runs on an EventBus background thread, so any view work has to go through uiThread, as in
     * the MESSAGE2 branch.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // On each (re)connection, the old subscription is cancelled before a new tick
            // subscription is opened, so at most one stays open under this qid.
            DzhClient.CONNECTED2 -> {
                // Re-subscribe the tick stream
                cancelData()
                DzhConsts.dzh_quote_tick(obj, 1, qidHelper.getQid("min_detail$obj"))
            }
            DzhClient.MESSAGE2 -> {
                try {
                    // Replies with a non-zero Err are dropped. Replies for other qids are ignored,
                    // which lets several fragments share the same websocket events.
                    val dzhResp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    if (dzhResp.Err != 0) {
                        return
                    }
                    if (dzhResp.Qid == qidHelper.getQid("min_detail$obj")) {
                        // Parsing runs on the background thread, and only the redraw is posted to
                        // the UI thread. Any exception from parsing or binding is printed and the
                        // event is dropped.
                        tickBean.parseTick(event.data)
                        uiThread(Runnable {
                            if (changeStatus == 0) {
                                if (!isLandStatus) {
                                    updateMinDetail(tickBean)
                                } else {
                                    updateMinLandDetail(tickBean)
                                }
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Set only by setUpOrDown, and never both true at once. setSellHideData and
     * MinSellLandAdapter's percent row read them to choose between the one-sided display and the
     * percent split.
     */
    private var isUpStop = false
    private var isDownStop = false

    /**
     * Entry point for order book snapshots. It is ignored in portrait, and in landscape it targets
     * the expanded list or the collapsed summary according to isShowBuySell.
     */
    fun setBuySellData(sellBean: StkDataSell, ltsz: Float) {
        if (isLandStatus) {
            if (isShowBuySell) {
                setUpOrDown(sellBean, true, ltsz)
            } else {
                setUpOrDown(sellBean, false, ltsz)
            }
        }
    }

    /**
     * Uses only the first repDataStkData entry. A positive weiTuoMaiRuJia1 with a non-positive
     * weiTuoMaiChuJia1 sets isUpStop; the opposite sets isDownStop; any other combination clears
     * both. The stop panels' visibility is switched only when isShow is true. The flags are set
     * before updateBuySell or updateHideSell runs, because the code that draws from them reads
     * them.
     */
    private fun setUpOrDown(sellBean: StkDataSell, isShow: Boolean, ltsz: Float) {
        sellBean.data?.let {
            if (it.repDataStkData != null && it.repDataStkData.size > 0) {
                val buyPrice = it.repDataStkData[0].weiTuoMaiChuJia1
                val sellCount = it.repDataStkData[0].weiTuoMaiChuLiang1
                val sellPrice = it.repDataStkData[0].weiTuoMaiRuJia1
                val buyCount = it.repDataStkData[0].weiTuoMaiRuLiang1
                if (sellPrice > 0 && buyPrice <= 0) {
                    if (isShow) {
                        view!!.findViewById<LinearLayout>(R.id.ll_up_stop)?.setVisible(true)
                        view!!.findViewById<LinearLayout>(R.id.ll_down_stop)?.setVisible(false)
                    }
                    // Example: a count of 20000 at price 10.5 gives fdje 210000. zltp is then
                    // 210000 / 10000 / ltsz * 100, which is 42 for an ltsz of 50. yuanFormat sets
                    // only the unit label, while yuanFormat3 writes the amount itself.
                    val fdje = buyCount * sellPrice
                    val zltp = (fdje / 10000f) / ltsz * 100
                    val tv_up_dw = view!!.findViewById<TextView>(R.id.tv_up_dw)
                    yuanFormat(fdje, tv_up_dw)
                    FormatUtils.yuanFormat3(fdje.toDouble(), view!!.findViewById<TextView>(R.id.tv_up_fdje))
                    view!!.findViewById<TextView>(R.id.tv_up_zltp).text = FormatUtils.saveNum(zltp, 2).toString()
                    isUpStop = true
                    isDownStop = false
                } else if (sellPrice <= 0 && buyPrice > 0) {
                    if (isShow) {
                        view!!.findViewById<LinearLayout>(R.id.ll_up_stop)?.setVisible(false)
                        view!!.findViewById<LinearLayout>(R.id.ll_down_stop)?.setVisible(true)
                    }
                    val fdje = sellCount * buyPrice
                    val zltp = (fdje / 10000f) / ltsz * 100
                    val tv_down_dw = view!!.findViewById<TextView>(R.id.tv_down_dw)
                    yuanFormat(fdje, tv_down_dw)
                    FormatUtils.yuanFormat3(fdje.toDouble(), view!!.findViewById<TextView>(R.id.tv_down_fdje))
                    view!!.findViewById<TextView>(R.id.tv_down_zltp).text = FormatUtils.saveNum(zltp, 2).toString()
                    isDownStop = true
                    isUpStop = false
                } else {
                    isUpStop = false
                    isDownStop = false
                }
                if (isShow) {
                    updateBuySell(sellBean, true)
                } else {
                    updateHideSell(sellBean, false)
                }
            }
        }
    }

    /**
     * Feeds the collapsed summary. It has no size check because it writes to fixed text views, not
     * to a measured list.
     */
    private fun updateHideSell(sellBean: StkDataSell, isShow: Boolean) {
        sellBean.data?.let {
            val repDataStkData = it.repDataStkData
            if (repDataStkData != null && repDataStkData.size > 0) {
                repDataStkData[0]?.let {
                    updateBuySellData(it, isShow)
                }
            }
        }
    }


    /**
     * Feeds the expanded list only after recycler_sell_land is measured. Until then the snapshot
     * is skipped, and getMinSellShowSize redraws once measurement finishes.
     */
    private fun updateBuySell(sellBean: StkDataSell, isShow: Boolean) {
        if (minSellShowWidth != 0 && minSellShowHeight != 0) {
            sellBean.data?.let {
                val repDataStkData = it.repDataStkData
                if (repDataStkData != null && repDataStkData.size > 0) {
                    repDataStkData[0]?.let {
                        updateBuySellData(it, isShow)
                    }
                }
            }
        }
    }

    private fun updateBuySellData(event: StkDataSell.Data.RepDataStkData, isShow: Boolean) {
        // Sell levels run 1 to 5, filling rows 6–10, which are labelled 1 to 5. Buy levels are
        // reversed, 5 down to 1, so rows 0–4 (labelled 5 down to 1) show the level nearest the
        // percent row last.
        val sellCounts = longArrayOf(event.weiTuoMaiChuLiang1, event.weiTuoMaiChuLiang2, event.weiTuoMaiChuLiang3, event.weiTuoMaiChuLiang4, event.weiTuoMaiChuLiang5)
        val sellPrices = floatArrayOf(event.weiTuoMaiChuJia1, event.weiTuoMaiChuJia2, event.weiTuoMaiChuJia3, event.weiTuoMaiChuJia4, event.weiTuoMaiChuJia5)

        val buyCounts = longArrayOf(event.weiTuoMaiRuLiang5, event.weiTuoMaiRuLiang4, event.weiTuoMaiRuLiang3, event.weiTuoMaiRuLiang2, event.weiTuoMaiRuLiang1)
        val buyPrices = floatArrayOf(event.weiTuoMaiRuJia5, event.weiTuoMaiRuJia4, event.weiTuoMaiRuJia3, event.weiTuoMaiRuJia2, event.weiTuoMaiRuJia1)

        // Each side's total is the sum of price times count over its five levels. The rates are
        // the side's share of both totals combined: buy 300 and sell 100 give a buyRate of 0.75
        // and a sellRate of 0.25.
        var totalBuyCount = 0.0
        for ((i, j) in buyPrices.withIndex()) {
            totalBuyCount += (j * buyCounts[i])
        }
        var totalSellCount = 0.0
        for ((i, j) in sellPrices.withIndex()) {
            totalSellCount += (j * sellCounts[i])
        }
        val totalCount = totalBuyCount + totalSellCount
        val buyRate = totalBuyCount / totalCount
        val sellRate = totalSellCount / totalCount
        if (isShow) {
            val data = minSellLandAdapter.data
            // Relies on the list holding exactly the 11 rows from initDefaultData, with index 5 as
            // the percent row and indices 6–10 mapping to sell levels 0–4. zuoShou is copied into
            // every row, so prices are coloured against it.
            data.forEachIndexed { index, buySellData ->
                if (index in 0..4) {
                    buySellData.price = buyPrices[index]
                    buySellData.count = buyCounts[index]
                } else if (index == 5) {
                    buySellData.buyPercent = buyRate.toFloat()
                    buySellData.sellPercent = sellRate.toFloat()
                } else {
                    buySellData.price = sellPrices[index - 6]
                    buySellData.count = sellCounts[index - 6]
                }
                buySellData.zuoshou = event.zuoShou
            }
            minSellLandAdapter.notifyDataSetChanged()
        } else {
            setSellHideData(event, buyRate, sellRate)
        }

    }

    /**
     * Drives the collapsed panel in three cases. One-sided buy (isUpStop) shows only the buy side;
     * one-sided sell (isDownStop) shows only the sell side; otherwise both best levels are shown
     * with the percent bar. The bar widths are the raw fractions, so a buyRate of 0.75 makes
     * tv_buy_percent take 75% of its constraint width.
     */
    private fun setSellHideData(event: StkDataSell.Data.RepDataStkData, buyRate: Double, sellRate: Double) {
        if (isUpStop) {
            view!!.findViewById<TextView>(R.id.tv_up_stop)?.setInVisible(true)
            view!!.findViewById<TextView>(R.id.tv_down_stop)?.setInVisible(false)
            view!!.findViewById<ConstraintLayout>(R.id.cons_buy)?.setInVisible(true)
            view!!.findViewById<ConstraintLayout>(R.id.cons_sell)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_buy_percent)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_sell_percent)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_buy_all)?.setInVisible(true)
            view!!.findViewById<TextView>(R.id.tv_sell_all)?.setInVisible(false)
            StockUtil.setChenJiaoJiaText(view!!.findViewById<TextView>(R.id.tv_chengjiaojia_buy), event.weiTuoMaiRuJia1, event.zuoShou)
            StockUtil.setChengJiaoLiangTextEx(view!!.findViewById<TextView>(R.id.tv_chengjiaoliang_buy), event.weiTuoMaiRuLiang1)
        } else if (isDownStop) {
            view!!.findViewById<TextView>(R.id.tv_up_stop)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_down_stop)?.setInVisible(true)
            view!!.findViewById<ConstraintLayout>(R.id.cons_buy)?.setInVisible(false)
            view!!.findViewById<ConstraintLayout>(R.id.cons_sell)?.setInVisible(true)
            view!!.findViewById<TextView>(R.id.tv_buy_percent)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_sell_percent)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_buy_all)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_sell_all)?.setInVisible(true)
            StockUtil.setChenJiaoJiaText(view!!.findViewById<TextView>(R.id.tv_chengjiaojia_sell), event.weiTuoMaiChuJia1, event.zuoShou)
            StockUtil.setChengJiaoLiangTextEx(view!!.findViewById<TextView>(R.id.tv_chengjiaoliang_sell), event.weiTuoMaiChuLiang1)
        } else {
            view!!.findViewById<TextView>(R.id.tv_up_stop)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_down_stop)?.setInVisible(false)
            view!!.findViewById<ConstraintLayout>(R.id.cons_buy)?.setInVisible(true)
            view!!.findViewById<ConstraintLayout>(R.id.cons_sell)?.setInVisible(true)
            view!!.findViewById<TextView>(R.id.tv_buy_percent)?.setInVisible(true)
            view!!.findViewById<TextView>(R.id.tv_sell_percent)?.setInVisible(true)
            view!!.findViewById<TextView>(R.id.tv_buy_all)?.setInVisible(false)
            view!!.findViewById<TextView>(R.id.tv_sell_all)?.setInVisible(false)
            StockUtil.setChenJiaoJiaText(view!!.findViewById<TextView>(R.id.tv_chengjiaojia_buy), event.weiTuoMaiRuJia1, event.zuoShou)
            StockUtil.setChengJiaoLiangTextEx(view!!.findViewById<TextView>(R.id.tv_chengjiaoliang_buy), event.weiTuoMaiRuLiang1)
            StockUtil.setChenJiaoJiaText(view!!.findViewById<TextView>(R.id.tv_chengjiaojia_sell), event.weiTuoMaiChuJia1, event.zuoShou)
            StockUtil.setChengJiaoLiangTextEx(view!!.findViewById<TextView>(R.id.tv_chengjiaoliang_sell), event.weiTuoMaiChuLiang1)
            view!!.findViewById<TextView>(R.id.tv_buy_percent).text = coverPercent(buyRate.toFloat())
            view!!.findViewById<TextView>(R.id.tv_sell_percent).text = coverPercent(sellRate.toFloat())
            view!!.findViewById<TextView>(R.id.tv_buy_percent).let {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.matchConstraintPercentWidth = buyRate.toFloat()
                it.layoutParams = layoutParams
            }
            view!!.findViewById<TextView>(R.id.tv_sell_percent).let {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.matchConstraintPercentWidth = sellRate.toFloat()
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Picks only the unit label. If |sum| is at most 10000 the label is 元; up to 10000 × 10000 it
     * is 万; above that it is 亿. For example, 210000 gives 万. Dividing by 10000 always terminates,
     * so divide without a scale cannot throw.
     */
    fun yuanFormat(sum: Float, tv: TextView) {
        val resultSum = BigDecimal(sum.toDouble())
        val temp = BigDecimal(10000)
        tv.text = when (resultSum.abs().compareTo(temp)) {
            1 -> {
                val divided = resultSum.divide(temp)
                when (divided.abs().compareTo(temp)) {
                    1 -> {
                        "亿"
                    }
                    else -> {
                        "万"
                    }
                }
            }
            else -> {
                "元"
            }
        }
    }

    /**
     * Rebuilds the whole portrait list from tickBean on every call, in the order the ticks were
     * parsed. It does nothing until the list is measured, because row heights depend on
     * minDetailHeight.
     */
    private fun updateMinDetail(tickBean: TickBean?) {
        if (minDetailWidth != 0 && minDetailHeight != 0 && tickBean?.tick != null) {
            if (tickBean.tick?.data != null && tickBean.tick?.data?.size ?: 0 > 0) {
                minDetailAdapter.data.clear()
                for (i in 0..tickBean.tick?.data?.size!! - 1) {
                    val thisData = tickBean.tick?.data?.get(i)
                    if (thisData != null) {
                        val minDetailData = MinDetailData(thisData.shiJian, thisData.chengJiaoJia, thisData.chengJiaoLiang, 0f, thisData.maiMaiFangXiang)
                        minBean.min?.zuoShou?.let { minDetailData.zuoshou = it }
                        minDetailAdapter.data.add(minDetailData)
                    }
                }
                minDetailAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Same full rebuild for landscape, but exceptions while building rows are caught. The adapter
     * is still notified with whatever rows were added before the failure.
     */
    private fun updateMinLandDetail(tickBean: TickBean?) {
        if (minDetailLandWidth != 0 && minDetailLandHeight != 0 && tickBean?.tick != null) {
            if (tickBean.tick?.data != null && tickBean.tick?.data?.size ?: 0 > 0) {
                minDetailLandAdapter.data.clear()
                try {
                    for (i in 0..(tickBean.tick?.data?.size!! - 1)) {
                        val thisData = tickBean.tick?.data?.get(i)
                        if (thisData != null) {
                            val minDetailData = MinDetailData(thisData.shiJian, thisData.chengJiaoJia, thisData.chengJiaoLiang, 0f, thisData.maiMaiFangXiang)
                            minBean.min?.zuoShou?.let { minDetailData.zuoshou = it }
                            minDetailLandAdapter.data.add(minDetailData)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                minDetailLandAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Only portrait and landscape are handled; any other orientation value leaves the views as
     * they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                setPortraitStatus()
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                setLandScapeStatus()
            }
        }
    }

    /**
     * Switches the views to portrait, then either loads fenchou and detail data into the already
     * measured lists or arms measuring, which loads the data afterwards.
     */
    private fun setPortraitStatus() {
        setPortraitView()
        if (minFenchouWidth != 0 && minFenchouHeight != 0) {
            doFenchouRequest(false)
        } else {
            getMinFenchouSize()
        }
        if (minDetailWidth != 0 && minDetailHeight != 0) {
            updateMinDetail(tickBean)
        } else {
            getMinDetailSize()
        }
    }

    /**
     * getMinFenchouLandSize is armed with false, so measuring alone does not fill the land fenchou
     * list; the fenchou tab click loads it later. The order book is redrawn right away only when
     * the list is measured and expanded; otherwise measuring is armed with the current
     * isShowBuySell.
     */
    private fun setLandScapeStatus() {
        setLandScapeView()
        if (minFenchouLandWidth != 0 && minFenchouLandHeight != 0) {
            doFenchouRequest(true)
        } else {
            getMinFenchouLandSize(false)
        }
        if (minSellShowWidth != 0 && minSellShowHeight != 0) {
            if (isShowBuySell) {
                minFragment?.getSellBean()?.let {
                    setUpOrDown(it, true, minFragment?.getLtsz() ?: throw NullPointerException())
                }
            }
        } else {
            getMinSellShowSize(isShowBuySell)
        }
        if (minDetailLandWidth != 0 && minDetailLandHeight != 0) {
            updateMinLandDetail(tickBean)
        } else {
            getMinDetailLandSize()
        }
    }

    /**
     * isRefresh is captured when the listener is armed. So the expanded list is redrawn from the
     * parent's sell bean after measuring only if the panel was expanded at that moment.
     */
    private fun getMinSellShowSize(isRefresh: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recycler_sell_land)?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view!!.findViewById<RecyclerView>(R.id.recycler_sell_land).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    minSellShowWidth = view!!.findViewById<RecyclerView>(R.id.recycler_sell_land).width
                    minSellShowHeight = view!!.findViewById<RecyclerView>(R.id.recycler_sell_land).height
                    Log.e(TAG, "   getMinSellShowSize --  minSellShowWidth ==${minSellShowWidth}   minSellShowHeight ==${minSellShowHeight}")
                    if (isRefresh) {
                        minFragment?.getSellBean()?.let {
                            setUpOrDown(it, true, minFragment?.getLtsz() ?: throw NullPointerException())
                        }
                    }
                }
            })
        }
    }

    /**
     * Sets portrait mode and the base text size of 38 used by the fenchou adapters. It hides every
     * landscape view, then shows the detail or fenchou list according to changeStatus.
     */
    private fun setPortraitView() {
        isLandStatus = false
        mTextSize = 38
        view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.setInVisible(false)
        view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.setInVisible(false)
        view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(false)
        view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(false)

        if (changeStatus == 0) {
            view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.setInVisible(true)
            view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.setInVisible(false)
        } else {
            view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.setInVisible(false)
            view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.setInVisible(true)
        }
    }

    /**
     * Sets landscape mode and the base text size of 35. Both tab branches apply the same order
     * book visibility from isShowBuySell. It ends by refreshing the collapsed summary from the
     * parent's sell bean, even when the panel is expanded.
     */
    private fun setLandScapeView() {
        isLandStatus = true
        mTextSize = 35
        view!!.findViewById<RecyclerView>(R.id.recycler_detail)?.setInVisible(false)
        view!!.findViewById<RecyclerView>(R.id.rv_fenchou)?.setInVisible(false)
        if (changeStatus == 0) {
            view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.setInVisible(true)
            view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.setInVisible(false)
            view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(!isShowBuySell)
            view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(isShowBuySell)
        } else {
            view!!.findViewById<RecyclerView>(R.id.recycler_detail_land)?.setInVisible(false)
            view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.setInVisible(true)
            view!!.findViewById<View>(R.id.sell_land_hide)?.setInVisible(!isShowBuySell)
            view!!.findViewById<View>(R.id.sell_land_show)?.setInVisible(isShowBuySell)
        }
        minFragment?.getSellBean()?.apply {
            setUpOrDown(this, false, minFragment?.getLtsz() ?: throw NullPointerException())

        }
    }

    /**
     * Public version of the one-shot measure for rv_fenchou_land; isRequest decides whether
     * doFenchouRequest(true) runs once the size is known.
     */
    fun getMinFenchouLandSize(isRequest: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    minFenchouLandWidth = view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.width ?: throw NullPointerException()
                    minFenchouLandHeight = view!!.findViewById<RecyclerView>(R.id.rv_fenchou_land)?.height ?: throw NullPointerException()
                    if (isRequest) {
                        doFenchouRequest(true)
                    }
                }
            })
        }
    }


    /**
     * True after setLandScapeView and false after setPortraitView. It routes setBuySellData, the
     * tab clicks and tick redraws in onEvent.
     */
    private var isLandStatus: Boolean = false

    /**
     * Formats a fraction as a percent with two decimals; 0.755 becomes "75.50%". Locale.CHINA
     * fixes the decimal separator as a dot.
     */
    private fun coverPercent(perecnt: Float): String {
        return String.format(Locale.CHINA, "%.2f", (perecnt * 100)) + "%"
    }

    /**
     * Row height is the measured list height divided by the row count, so the rows fill the list.
     * Integer division truncates: 610 px over 20 rows gives 30 px each and leaves 10 px unused.
     */
    inner class MinDetailAdapter : BaseQuickAdapter<MinDetailData, BaseViewHolder>(R.layout.item_min_detail) {

        override fun convert(helper: BaseViewHolder, item: MinDetailData?) {
            if (item != null) {

                StockUtil.setShiJianText(helper.getView<TextView>(R.id.tv_time), item.time)
                StockUtil.setChenJiaoJiaText(helper.getView<TextView>(R.id.tv_price), item.price, item.zuoshou)

                StockUtil.setChengJiaoLiangTextEx2(helper.getView<TextView>(R.id.tv_count), helper.getView<View>(R.id.view_detail), item.count, item.maiMaiFangXiang)
                if (minDetailAdapter.data.size > 0) {
                    val layoutParams = helper.itemView.layoutParams
                    layoutParams.height = minDetailHeight / minDetailAdapter.data.size
                    helper.itemView.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Mirrors MinDetailAdapter but reads the landscape height and row count.
     */
    inner class MinDetailLandAdapter : BaseQuickAdapter<MinDetailData, BaseViewHolder>(R.layout.item_min_detail) {

        override fun convert(helper: BaseViewHolder, item: MinDetailData?) {
            if (item == null) return
            StockUtil.setShiJianText(helper.getView<TextView>(R.id.tv_time), item.time)
            StockUtil.setChenJiaoJiaText(helper.getView<TextView>(R.id.tv_price), item.price, item.zuoshou)

            StockUtil.setChengJiaoLiangTextEx2(helper.getView<TextView>(R.id.tv_count), helper.getView<View>(R.id.view_detail), item.count, item.maiMaiFangXiang)
            if (minDetailLandAdapter.data.size > 0) {
                val layoutParams = helper.itemView.layoutParams
                layoutParams.height = minDetailLandHeight / minDetailLandAdapter.data.size
                helper.itemView.layoutParams = layoutParams
            }
        }
    }

    /**
     * Passes no layout because the MultiTypeDelegate below picks one per itemType.
     */
    inner class MinSellLandAdapter : BaseQuickAdapter<BuySellData, BaseViewHolder>(null) {

        init {
            multiTypeDelegate = object : MultiTypeDelegate<BuySellData>() {
                override fun getItemType(t: BuySellData): Int = t.itemType
            }
            // 0: buy/sell percent row, 1: price level row
            multiTypeDelegate.registerItemType(0, R.layout.item_percent_land)
                    .registerItemType(1, R.layout.item_sell_land)
        }

        override fun convert(helper: BaseViewHolder, item: BuySellData) {

            // Row type 1 draws one price level, with the type -1 or 1 choosing the sell or buy
            // background. Row type 0 is the percent row, whose look depends on isUpStop and
            // isDownStop.
            when (helper.itemViewType) {
                1 -> {
                    when (item.type) {
                        -1 -> {
                            helper.setBackgroundRes(R.id.tv_order, R.drawable.shape_min_sell)
                            helper.setBackgroundColor(R.id.view_bg, SkinCompatResources.getInstance().getColor(R.color.b_ebf5ee))
                        }
                        1 -> {
                            helper.setBackgroundRes(R.id.tv_order, R.drawable.shape_min_buy)
                            helper.setBackgroundColor(R.id.view_bg, SkinCompatResources.getInstance().getColor(R.color.b_fffbfb))
                        }
                    }
                    helper.setText(R.id.tv_order, item.index.toString())

                    StockUtil.setChenJiaoJiaText(helper.getView<TextView>(R.id.tv_chengjiaojia), item.price, item.zuoshou)

                    StockUtil.setChengJiaoLiangTextEx(helper.getView<TextView>(R.id.tv_chengjiaoliang), item.count)
                }
                0 -> {
                    // In this adapter library, setGone with true shows a view and false removes it
                    // from layout. A one-sided book therefore shows a single "all" label instead
                    // of the two percent bars.
                    if (isUpStop) {
                        helper.setGone(R.id.tv_buy_percent, false)
                        helper.setGone(R.id.tv_sell_percent, false)
                        helper.setGone(R.id.tv_sell_all, false)
                        helper.setGone(R.id.tv_buy_all, true)
                    } else if (isDownStop) {
                        helper.setGone(R.id.tv_buy_percent, false)
                        helper.setGone(R.id.tv_sell_percent, false)
                        helper.setGone(R.id.tv_sell_all, true)
                        helper.setGone(R.id.tv_buy_all, false)
                    } else {
                        helper.setGone(R.id.tv_sell_all, false)
                        helper.setGone(R.id.tv_buy_all, false)
                        helper.setGone(R.id.tv_buy_percent, true)
                        helper.setGone(R.id.tv_sell_percent, true)
                        helper.setText(R.id.tv_buy_percent, coverPercent(item.buyPercent))
                        helper.setText(R.id.tv_sell_percent, coverPercent(item.sellPercent))
                        val buyPercentTv = helper.getView<TextView>(R.id.tv_buy_percent)
                        val sellPercentTv = helper.getView<TextView>(R.id.tv_sell_percent)
                        buyPercentTv.let {
                            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.matchConstraintPercentWidth = item.buyPercent
                            it.layoutParams = layoutParams
                        }
                        sellPercentTv.let {
                            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.matchConstraintPercentWidth = item.sellPercent
                            it.layoutParams = layoutParams
                        }
                    }
                }
            }
            // With the list measured, each of the 11 rows gets one eleventh of its height; before
            // measurement, rows keep their layout heights.
            if (minSellShowWidth > 0 && minSellShowHeight > 0) {
                if (minSellLandAdapter.data.size > 0) {
                    val layoutParams = helper.itemView.layoutParams
                    layoutParams.height = minSellShowHeight / minSellLandAdapter.data.size
                    helper.itemView.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Text size scales with the item's ratio, damped for large ratios. With a base of 38, a ratio
     * of 0.9 gives about 15.4, 0.6 gives 17.1 and 0.4 gives 15.2. Row height is minFenchouHeight
     * times the ratio, so 500 px at 0.4 is 200 px.
     */
    inner class MinFenchouAdapter : BaseQuickAdapter<FenchouInfo.ChengJiaoInfo, BaseViewHolder>(R.layout.item_tick) {
        override fun convert(helper: BaseViewHolder, item: FenchouInfo.ChengJiaoInfo?) {
            if (item != null) {
                val formatPrice = FormatUtils.save2Radix(item.price.toString() + "")
                val formatNum = FormatUtils.getFormatNoDanwei(item.num) + "股"
                val formatSum = FormatUtils.getFormatDanwei(item.sum)
                val formatPercent = FormatUtils.saveNum(item.percent * 100, 2).toString() + "%"
                helper.setText(R.id.tv_value, formatPrice + '\n' + formatNum + '\n' + formatSum + '\n' + formatPercent)
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                val tv_value = helper.getView<TextView>(R.id.tv_value)
                if (item.ratio > 0.8) {
                    tv_title.textSize = mTextSize * item.ratio * 0.45f
                    tv_value.textSize = mTextSize * item.ratio * 0.45f
                } else if (item.ratio > 0.5) {
                    tv_title.textSize = mTextSize * item.ratio * 0.75f
                    tv_value.textSize = mTextSize * item.ratio * 0.75f
                } else {
                    tv_title.textSize = mTextSize * item.ratio
                    tv_value.textSize = mTextSize * item.ratio
                }
                // zuoshou is re-read from the activity on every bind. Prices below it use
                // stockDown, prices above use colorPrimaryRed, and equal prices use colorTextGrey.
                zuoshou = stockActivity.zuoshou
                fenchouColor = if (zuoshou > item.price) {
                    SkinCompatResources.getInstance().getColor(R.color.stockDown)
                } else if (zuoshou < item.price) {
                    SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
                } else {
                    SkinCompatResources.getInstance().getColor(R.color.colorTextGrey)
                }
                tv_title.setTextColor(fenchouColor)
                tv_value.setTextColor(fenchouColor)

                helper.itemView.apply {
                    val layoutParams = helper.itemView.layoutParams
                    layoutParams.height = (minFenchouHeight * item.ratio).toInt()
                    helper.itemView.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Base text size for fenchou rows: 38 in portrait and 35 in landscape. It is set by the view
     * switchers and read only when rows are bound.
     */
    var mTextSize: Int = 38

    /**
     * Same sizing and colouring as MinFenchouAdapter, but row heights come from
     * minFenchouLandHeight.
     */
    inner class MinFenchouLandAdapter : BaseQuickAdapter<FenchouInfo.ChengJiaoInfo, BaseViewHolder>(R.layout.item_tick) {
        override fun convert(helper: BaseViewHolder, item: FenchouInfo.ChengJiaoInfo?) {
            if (item != null) {
                val formatPrice = FormatUtils.save2Radix(item.price.toString() + "")
                val formatNum = FormatUtils.getFormatNoDanwei(item.num) + "股"
                val formatSum = FormatUtils.getFormatDanwei(item.sum)
                val formatPercent = FormatUtils.saveNum(item.percent * 100, 2).toString() + "%"
                helper.setText(R.id.tv_value, formatPrice + '\n' + formatNum + '\n' + formatSum + '\n' + formatPercent)
                val tv_title = helper.getView<TextView>(R.id.tv_title)
                val tv_value = helper.getView<TextView>(R.id.tv_value)
                if (item.ratio > 0.8) {
                    tv_title.textSize = mTextSize * item.ratio * 0.45f
                    tv_value.textSize = mTextSize * item.ratio * 0.45f
                } else if (item.ratio > 0.5) {
                    tv_title.textSize = mTextSize * item.ratio * 0.75f
                    tv_value.textSize = mTextSize * item.ratio * 0.75f
                } else {
                    tv_title.textSize = mTextSize * item.ratio
                    tv_value.textSize = mTextSize * item.ratio
                }
                zuoshou = stockActivity.zuoshou
                fenchouColor = if (zuoshou > item.price) {
                    SkinCompatResources.getInstance().getColor(R.color.stockDown)
                } else if (zuoshou < item.price) {
                    SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
                } else {
                    SkinCompatResources.getInstance().getColor(R.color.colorTextGrey)
                }
                tv_title.setTextColor(fenchouColor)
                tv_value.setTextColor(fenchouColor)
                helper.itemView.apply {
                    val layoutParams = helper.itemView.layoutParams
                    layoutParams.height = (minFenchouLandHeight * item.ratio).toInt()
                    helper.itemView.layoutParams = layoutParams
                }
            }
        }

    }

    /**
     * Starts true, so the first landscape layout shows the expanded order book. The panel toggles,
     * the row tap and the show and hide clicks flip it.
     */
    private var isShowBuySell: Boolean = true

}
