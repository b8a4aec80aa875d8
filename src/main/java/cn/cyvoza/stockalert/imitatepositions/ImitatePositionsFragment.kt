/*
 * Drives a simulated stock order screen where the user picks buy or sell, limit or current price,
 * and quantity or total amount. Three integer status fields hold those choices and decide which
 * widgets are selected, the label texts and the request finally sent. Prices come in through the
 * public setCurrentPrice and setExtrasPrice and through EventBus ImitatePrice events, and are
 * passed on to the price and count child views. A stock picked in the search screen returns
 * through onActivityResult and is pushed into the child views and the ImitateMinFragment in
 * fl_min. imitateBuyOrSell checks the code and the lot size, calls imitateBuy or imitateSell on
 * the API, and closes the activity on success.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ImitatePrice
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.SoguApi

import com.framework.base.BaseFragment
import com.framework.util.BusProvider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivityForResult
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Expects to be hosted by ImitatePositionsActivity: it reads that activity's obj, name and
 * tvAmount directly and calls its setImitateStatus and getImitateAvailable.
 */
class ImitatePositionsFragment : BaseFragment() {
    private var buySellStatus: Int = 1 //  1 是 买入   2是卖出
    private var priceStatus: Int = 2  // 1 是限价   2是 当前价
    private var amountStatus: Int = 1 //  1是 买入数量  2是 买入总额     3 是卖出数量   4 是卖出总额
    /**
     * Created in initView and committed into fl_min by replaceMinFragment; onActivityResult reuses
     * the same instance, so it cannot be touched before initView has run.
     */
    private lateinit var imitateMinFragment: ImitateMinFragment
    /**
     * Last price given to setCurrentPrice, and 0 until the first update; the current-price button
     * copies it into the three child views.
     */
    private var currentPrice: Float = 0F
    /**
     * Code of the stock being traded; empty means none is chosen, which hides fl_min and makes
     * imitateBuyOrSell refuse to send.
     */
    private var obj: String = ""
    private var name: String = ""
    private var isPriceChange = true
    /**
     * Gates setExtrasPrice and is recomputed from priceStatus after every call, so it lags one
     * update behind a price-mode change.
     */
    private var isPriceBottomChange = true

    override fun getContainerViewId(): Int {
        return R.layout.fragment_imitate_positions
    }

    /**
     * Registering here and unregistering in onDestroyView ties the ImitatePrice handler, which
     * dereferences view!!, to the lifetime of the view.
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
     * Reads the side written by newInstance. If the bundle exists but lacks "type", getInt yields
     * 0 and initStatus treats that as sell; if arguments is null the default 1 (buy) stays. The
     * code and name are copied only when the host is an ImitatePositionsActivity.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val i = arguments
        i?.let {
            buySellStatus = it.getInt("type")
        }
        val ac = activity
        if (ac is ImitatePositionsActivity) {
            this.obj = ac.obj
            this.name = ac.name
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        Log.e("SeekBar", "  ImitatePositionsFragment  initView")
        // With no code, fl_min is hidden and the price view's bottom tips are disabled;
        // onActivityResult applies the same switch whenever a new code comes back.
        if (obj == "") {
            this.view!!.findViewById<FrameLayout>(R.id.fl_min).setVisible(false)
            this.view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setBottomTipsEnable(false)
        } else {
            this.view!!.findViewById<FrameLayout>(R.id.fl_min).setVisible(true)
            this.view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setBottomTipsEnable(true)
        }

        // Must exist before initData() runs, since replaceMinFragment commits this instance into
        // fl_min.
        imitateMinFragment = ImitateMinFragment.newInstance()
        this.view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).code = obj
        this.view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).code = obj
        initData()
        bindListener()
    }

    private fun bindListener() {
        //  买入  卖出Button
        view!!.findViewById<Button>(R.id.bt_buy).clickWithTrigger {
            setBuySellStatus(1)
            showBuyChangeView(true)
            setCountAmount(view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).getCurrentBuy(), 1)
        }

        view!!.findViewById<Button>(R.id.bt_sell).clickWithTrigger {
            setBuySellStatus(2)
            showBuyChangeView(false)
            setCountAmount(view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).currentSell, 2)
        }

        // 模拟搜索
        view!!.findViewById<TextView>(R.id.tv_search).clickWithTrigger {
            // The picked stock returns through onActivityResult under REQUESTCODE.
            startActivityForResult<ImitateStockSearchActivity>(REQUESTCODE, "currentCode" to obj, "type" to 0)
        }

        /*
         * 限价  和  当前价 点击事件
         * */
        view!!.findViewById<TextView>(R.id.tv_limit_price).clickWithTrigger {
            // Limit mode saves priceStatus 1 and shows the price view; setCurrentPrice then
            // forwards at most one more live price to it.
            setPriceStatus(buySellStatus, true, 1)
            view!!.findViewById<ImitateChangeView>(R.id.imitate_change).priceStatus = 1
            view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setVisible(true)
        }

        view!!.findViewById<TextView>(R.id.tv_current_price).clickWithTrigger {
            // Current mode saves priceStatus 2, turns live updates back on through isPriceChange
            // and pushes the last known price into all three child views before hiding the price
            // view. The price later read for the order is therefore the latest live value.
            setPriceStatus(buySellStatus, true, 2)
            view!!.findViewById<ImitateChangeView>(R.id.imitate_change).priceStatus = 2
            isPriceChange = true
            view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setCurrentPrice(currentPrice)
            view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).setBuyPrice(currentPrice)
            view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).setSellPrice(currentPrice)
            view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setVisible(false)
        }

        /*
        *  买入和卖出的: 数量和总额点击事件
        * */
        view!!.findViewById<TextView>(R.id.tv_buy_count).clickWithTrigger {
            // The same two text views serve both sides: on buy they save codes 1 and 2, on sell 3
            // and 4. setCountAmountStatus then passes the saved code to both count views.
            val i = if (buySellStatus == 1) 1 else 3
            setBuySellCountAmountStatus(buySellStatus, true, i)
            setCountAmountStatus()
        }

        view!!.findViewById<TextView>(R.id.tv_buy_amount).clickWithTrigger {
            val i = if (buySellStatus == 1) 2 else 4
            setBuySellCountAmountStatus(buySellStatus, true, i)
            setCountAmountStatus()
        }
    }

    /**
     * 设置 买入总额 和 买入数量
     * @param countAmount: 买入数量
     */
    private fun setCountAmount(countAmount: String, buySellType: Int) {
        // The side comes from the argument, not from buySellStatus. An empty string or "0" shows a
        // zero placeholder; any other value is shown as given, labelled as a quantity when
        // amountStatus is 1 or 3 and as a total otherwise. For example, buy with amountStatus 2
        // and "1500.00" shows 买入总额：1500.00.
        when (buySellType) {
            1 -> if("0" == countAmount|| "" == countAmount){
                getTvAmount()?.let {
                    it.text = if (amountStatus == 1 || amountStatus == 3) "买入数量：0" else "买入总额：0.00"
                }
            }else {

                getTvAmount()?.let {
                    it.text = if (amountStatus == 1 || amountStatus == 3) "买入数量：$countAmount" else "买入总额：$countAmount"
                }
            }
            2 -> if("0" == countAmount|| "" == countAmount){
                getTvAmount()?.let {
                    it.text = if (amountStatus == 3 || amountStatus == 1) "卖出数量：0" else "卖出总额：0.00"
                }
            }else {
                getTvAmount()?.let {
                    it.text = if (amountStatus == 3 || amountStatus == 1) "卖出数量：$countAmount" else "卖出总额：$countAmount"
                }
            }
        }

    }

    fun getTvAmount(): TextView? {
        // Unlike getImitatePositionsActivity, this cast is unchecked, so it throws when the host
        // is any other activity; only tvAmount itself may be null.
        return (activity as ImitatePositionsActivity).tvAmount
    }

    /**
     * 隐藏  买入  卖出
     */
    private fun showBuyChangeView(isBuy: Boolean) {
        // The two count views get opposite flags, and the amount label is reset to a zero total
        // for the chosen side.
        view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).setInVisible(isBuy)
        view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).setInVisible(!isBuy)
        getTvAmount()?.let {
            it.text = if (isBuy) "买入总额：0.00" else "卖出总额：0.00"
        }

    }

    /**
     * 设置 股票名称和 code
     */
    fun setStockNameAndCode(name: String, code: String) {
        // If either part is empty the search prompt is shown instead; otherwise name and code are
        // joined by two spaces.
        if ("" == name || "" == code) {
            view!!.findViewById<TextView>(R.id.tv_search).text = "请输入股票名称或代码"
        } else {
            view!!.findViewById<TextView>(R.id.tv_search).text = "$name  $code"
        }

    }

    fun setCurrentPrice(currentPrice: Float) {
        this.currentPrice = currentPrice
        // isPriceChange is reset when the fragment is created and when current price is selected.
        // After one update arrives while limit price is active, the change view stops receiving
        // prices, and later values are only kept in currentPrice.
        if (isPriceChange) {
            view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setCurrentPrice(currentPrice)
        }
        // Only limit mode clears the flag, so in current-price mode every value keeps reaching the
        // price view.
        if (priceStatus == 1) {
            isPriceChange = false
        }
    }

    /**
     * 底部 当前价格
     */
    fun setExtrasPrice(currentPrice: Float) {
        // Worked case: with priceStatus 1 the first call still reaches the view and sets the flag
        // to false, so later calls are dropped. After switching back to 2, one more call is
        // dropped while the flag is recomputed to true, and the next call goes through.
        if (isPriceBottomChange) {
            view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setExtrasPrice(currentPrice)
        }
        isPriceBottomChange = priceStatus != 1
    }

    /**
     * 买入 卖出 状态
     * 1 是   买入
     * 2 是   卖出
     */
    private fun setBuySellStatus(status: Int) {
        // A status other than 1 or 2 leaves the buttons and buySellStatus unchanged but still runs
        // the three calls below.
        when (status) {
            1 -> {
                view!!.findViewById<Button>(R.id.bt_buy).isSelected = true
                view!!.findViewById<Button>(R.id.bt_sell).isSelected = false
                buySellStatus = 1
            }
            2 -> {
                view!!.findViewById<Button>(R.id.bt_buy).isSelected = false
                view!!.findViewById<Button>(R.id.bt_sell).isSelected = true
                buySellStatus = 2
            }
        }
        // Reapplies the saved price and amount modes without saving them, so only side colours and
        // labels change. For example, moving from buy with amountStatus 1 to sell calls
        // setSellCountAmountstatus(false, 1), which has no branch for 1, so the selection flags
        // stay and only the texts change to sell labels.
        setPriceStatus(status, false, priceStatus)
        setBuySellCountAmountStatus(status, false, amountStatus)
        // Passes the side to the host's setImitateStatus; this does nothing under any other host.
        setImitateBottomStatus(status)

    }

    /**
     * 设置 买入的 数量  和 总额 的状态
     */
    private fun setBuySellCountAmountStatus(status: Int, isSaveStatus: Boolean, amountStatus: Int) {
        // Dispatches on side; any other side value does nothing.
        when (status) {
            1 -> setBuyCountAmountstatus(isSaveStatus, amountStatus)
            2 -> setSellCountAmountstatus(isSaveStatus, amountStatus)
        }
    }

    /**
     * 买入设置 数量和总额 状态
     * 1 代表 买入数量  2 代表 买入总额
     * isSaveStatus 是否保存状态
     *
     */
    private fun setBuyCountAmountstatus(isSaveStatus: Boolean, amountStatus: Int) {
        // A code outside 1 and 2 leaves the selection alone, but the labels are still rewritten
        // and, when saving, the code is still stored.
        when (amountStatus) {
            1 -> {
                view!!.findViewById<TextView>(R.id.tv_buy_count).isSelected = true
                view!!.findViewById<TextView>(R.id.tv_buy_amount).isSelected = false
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.tv_buy_count).isSelected = false
                view!!.findViewById<TextView>(R.id.tv_buy_amount).isSelected = true
            }
        }
        view!!.findViewById<TextView>(R.id.tv_buy_count).text = "买入数量"
        view!!.findViewById<TextView>(R.id.tv_buy_amount).text = "买入总额"
        if (isSaveStatus) {
            this@ImitatePositionsFragment.amountStatus = amountStatus
        }

    }

    /**
     * 卖出设置 数量和总额 状态
     * 3 代表 卖出数量  4 代表 卖出总额
     * isSaveStatus 是否保存状态
     */
    private fun setSellCountAmountstatus(isSaveStatus: Boolean, amountStatus: Int) {
        // Uses the same two text views as the buy side, with sell labels and codes 3 and 4.
        when (amountStatus) {
            3 -> {
                view!!.findViewById<TextView>(R.id.tv_buy_count).isSelected = true
                view!!.findViewById<TextView>(R.id.tv_buy_amount).isSelected = false
            }
            4 -> {
                view!!.findViewById<TextView>(R.id.tv_buy_count).isSelected = false
                view!!.findViewById<TextView>(R.id.tv_buy_amount).isSelected = true
            }
        }
        view!!.findViewById<TextView>(R.id.tv_buy_count).text = "卖出数量"
        view!!.findViewById<TextView>(R.id.tv_buy_amount).text = "卖出总额"
        if (isSaveStatus) {
            this@ImitatePositionsFragment.amountStatus = amountStatus
        }
    }

    /**
     * 限价 和当前价
     * 1 代表 限价  2 代表 当前价
     * isSaveStatus :是否 保存点击状态 true 为保存 ，  false 为不保存
     * priceStatus 1 代表 限价  2 代表 当前价
     */
    private fun setPriceStatus(buySellStatus: Int, isSaveStatus: Boolean, priceStatus: Int) {
        when (buySellStatus) {
            1 -> setBuyPriceStatus(isSaveStatus, priceStatus)
            2 -> setSellPriceStatus(isSaveStatus, priceStatus)
        }
    }

    /**
     * 设置卖 限价和当前价状态
     */
    private fun setSellPriceStatus(isSaveStatus: Boolean, priceStatus: Int) {
        // The sell side always uses the green drawables; setBuyPriceStatus is the red counterpart
        // for buy.
        view!!.findViewById<TextView>(R.id.tv_limit_price).setBackgroundResource(R.drawable.bg_limmitprice_green)
        view!!.findViewById<TextView>(R.id.tv_current_price).setBackgroundResource(R.drawable.bg_currprice_green)
        when (priceStatus) {
            1 -> {
                view!!.findViewById<TextView>(R.id.tv_limit_price).isSelected = true
                view!!.findViewById<TextView>(R.id.tv_current_price).isSelected = false
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.tv_limit_price).isSelected = false
                view!!.findViewById<TextView>(R.id.tv_current_price).isSelected = true
            }
        }
        if (isSaveStatus) {
            this@ImitatePositionsFragment.priceStatus = priceStatus
        }
    }

    /**
     * 设置买 限价和当前价状态
     */
    private fun setBuyPriceStatus(isSaveStatus: Boolean, priceStatus: Int) {
        view!!.findViewById<TextView>(R.id.tv_limit_price).setBackgroundResource(R.drawable.bg_limmitprice_red)
        view!!.findViewById<TextView>(R.id.tv_current_price).setBackgroundResource(R.drawable.bg_currprice_red)
        when (priceStatus) {
            1 -> {
                view!!.findViewById<TextView>(R.id.tv_limit_price).isSelected = true
                view!!.findViewById<TextView>(R.id.tv_current_price).isSelected = false
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.tv_limit_price).isSelected = false
                view!!.findViewById<TextView>(R.id.tv_current_price).isSelected = true
            }
        }
        if (isSaveStatus) {
            this@ImitatePositionsFragment.priceStatus = priceStatus
        }
    }

    /**
     *  初始化 状态 和 显示
     */
    private fun initData() {
        // Order matters: initStatus sets the side in the views, and replaceMinFragment needs the
        // instance created in initView. The label is then forced to a zero quantity, overriding
        // the zero total that showBuyChangeView wrote.
        initStatus()
        replaceMinFragment()
        getTvAmount()?.let {
            it.text = "买入数量：0"
        }

        setStockNameAndCode(name, obj)
    }

    //  把 ImitateMinFragment 放入 fl_min
    private fun replaceMinFragment() {
        val mFragmentTransaction = childFragmentManager.beginTransaction()
        // replace removes whatever fragment fl_min holds before adding this one, and commit
        // schedules the transaction instead of running it at once.
        mFragmentTransaction.replace(R.id.fl_min, imitateMinFragment, ImitateMinFragment.TAG).commit()
    }

    //  初始化   买入  卖出    限价  当前价      数量  总额
    private fun initStatus() {
        // These defaults mark limit price as selected, but setBuySellStatus below reapplies the
        // stored priceStatus, which starts at 2, so current price ends up selected.
        view!!.findViewById<Button>(R.id.bt_buy).isSelected = true
        view!!.findViewById<Button>(R.id.bt_sell).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_limit_price).isSelected = true
        view!!.findViewById<TextView>(R.id.tv_current_price).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_buy_count).isSelected = true
        view!!.findViewById<TextView>(R.id.tv_buy_amount).isSelected = false

        if (buySellStatus == 1) {
            setBuySellStatus(1)
            showBuyChangeView(true)
        } else {
            setBuySellStatus(2)
            showBuyChangeView(false)
        }
    }

    fun setAvailableMoney(availableMoney: String) {
        // The ?. after findViewById skips the call when the buy view is not found; the string is
        // passed on unchanged.
        view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change)?.initAvailableMoney(availableMoney)
    }

    fun setSellAllCount(count: String) {
        view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change)?.initSellCount(count)
    }

    /**
     * 设置 买入  卖出数量的  状态
     */
    private fun setCountAmountStatus() {
        // Both views get the same saved code whatever the side, so each also receives the other
        // side's codes (1/2 or 3/4).
        view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).status = amountStatus
        view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).status = amountStatus
        view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).setInputType(amountStatus)
        view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).setInputType(amountStatus)

    }

    /**
     * 获取模拟交易activity
     */
    private fun getImitatePositionsActivity(): ImitatePositionsActivity? {
        val ac = activity
        // Returns null instead of throwing under a different host, which makes its callers do
        // nothing there.
        return if (ac is ImitatePositionsActivity) ac else null
    }

    private fun setImitateBottomStatus(status: Int) {
        getImitatePositionsActivity()?.setImitateStatus(status)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result carrying data from the search screen started with
        // REQUESTCODE.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
            // This local shadows the field, which is updated only in the non-empty branch below;
            // after an empty pick the field still holds the previous code.
            var obj = data.getStringExtra("obj")
            name = data.getStringExtra("name")
            // Hands the new code to the host's getImitateAvailable before the views are updated.
            getImitatePositionsActivity()?.getImitateAvailable(obj)
            setStockNameAndCode(name, obj)
            view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).code = obj
            view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).code = obj

            if (obj == "") {
                view!!.findViewById<FrameLayout>(R.id.fl_min).setVisible(false)
                view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setBottomTipsEnable(false)
            } else {
                this@ImitatePositionsFragment.obj = obj
                imitateMinFragment.requestCallBackData(obj)
                view!!.findViewById<FrameLayout>(R.id.fl_min).setVisible(true)
                view!!.findViewById<ImitateChangeView>(R.id.imitate_change).setBottomTipsEnable(true)
            }


        }
    }

    companion object {
        val TAG = ImitatePositionsFragment::class.java.simpleName
        /**
         * Readable from outside but settable only here; onActivityResult compares against it.
         */
        var REQUESTCODE = 10011
            private set

        /**
         * The type becomes buySellStatus in initData: 1 opens on buy, and any other value opens on
         * sell.
         */
        fun newInstance(type: Int): ImitatePositionsFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = ImitatePositionsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * EventBus delivers this on the main thread, and only while registered between onCreateView
     * and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallBack(price: ImitatePrice) {
        Log.e("SeekBar", "  onCallBack  price ==" + price.currentPrice + "   countAmount ===" + price.countAmount)
        // A non-positive price is ignored, and "-1" as countAmount means the event has no amount
        // to show.
        if (price.currentPrice > 0) {
            view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).setBuyPrice(price.currentPrice)
            view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).setSellPrice(price.currentPrice)
        }
        if ("-1" != price.countAmount) {
            setCountAmount(price.countAmount)
        }
    }

    /**
     * Reads the side from buySellStatus. An empty value becomes "0" in quantity modes 1 and 3 and
     * "0.00" otherwise, so buy with amountStatus 2 and "" shows 买入总额：0.00. A quantity label
     * appears only for 1 on buy and 3 on sell.
     */
    private fun setCountAmount(countAmount: String) {
        var countAmount1 = countAmount
        if ("" == countAmount1) {
            when (amountStatus) {
                1, 3 -> countAmount1 = "0"
                else -> countAmount1 = "0.00"
            }
        }
        when (buySellStatus) {
            1 -> {
                getTvAmount()?.let {
                    it.text = if (amountStatus == 1) "买入数量：$countAmount1" else
                        "买入总额：" + countAmount1
                }
            }
            2 -> {
                getTvAmount()?.let {
                    it.text = if (amountStatus == 3) "卖出数量：$countAmount1" else
                        "卖出总额：" + countAmount1
                }
            }
        }
    }

    /**
     * 买入 或者 卖出
     */
    fun imitateBuyOrSell() {
        // No request is made until a code is chosen; after that, the side selects the buy or sell
        // path.
        if ("" == obj) {
            val toast = Toast.makeText(activity, "请先选择一只股票", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        when (buySellStatus) {
            1 -> imitateBuy()
            2 -> imitateSell()
        }
    }

    //  卖出
    private fun imitateSell() {
        val sellCount = view!!.findViewById<ImitateChangeSellView>(R.id.imitate_sell_count_change).sellCount
        // Accepts only positive whole lots of 100: 300 gives 3 and 0 and passes, 250 fails the
        // remainder check, and 50 or any negative count fails the quotient check.
        if (0L < sellCount / 100 && 0L == sellCount % 100) {
            requestImitateSell(sellCount.toString())
        } else {
            val toast = Toast.makeText(activity, "卖出数量必须是100的整数倍", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    //  买入
    private fun imitateBuy() {
        val buyCount = view!!.findViewById<ImitateChangeBuyView>(R.id.imitate_count_change).buyCount
        // Same lot rule as imitateSell, applied to the buy view's count.
        if (0L < buyCount / 100 && 0L == buyCount % 100) {
            requestImitateBuy(buyCount.toString())
        } else {
            val toast = Toast.makeText(activity, "买入数量必须是100的整数倍", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * 限价 和 当前价
     * 2 是 限价 1是 当前价
     */
    private fun requestImitateBuy(buyCount: String) {
        // Maps priceStatus to the request's type, sending limit (1) as 2 and current price (2) as
        // 1. The price sent is whatever the price view holds, in either mode.
        val type = if (priceStatus == 1) 2 else 1

        execute(SoguApi.getApiService().imitateBuy(type, obj, buyCount, view!!.findViewById<ImitateChangeView>(R.id.imitate_change).getCurrentPrice())) {
            onNext {
                // An ok response closes the activity; otherwise the response's message is shown
                // and the user stays on the screen.
                if (it.isOk()) {
                    val toast = Toast.makeText(activity, "买入成功", Toast.LENGTH_SHORT)
                    toast.show()
                    activity!!.finish()
                } else {
                    val toast = Toast.makeText(activity, it.message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            onError {
                it.printStackTrace()
                // For HTTP errors, errMsg is read from the JSON error body, with the generic
                // failure text if parsing fails; a null body shows no toast. Other errors show the
                // generic text.
                if (it is HttpException) {
                    val body = it.response()?.errorBody()
                    if (body != null) {
                        val responseStr = body.string()
                        try {
                            val msgJson = JSONObject(responseStr)
                            val msg = msgJson.getString("errMsg")
                            val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                            toast.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val toast = Toast.makeText(activity, "买入失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                } else {
                    val toast = Toast.makeText(activity, "买入失败", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }

    }


    private fun requestImitateSell(sellCount: String) {
        // Mirrors requestImitateBuy with the sell endpoint, the sell count and sell texts, using
        // the same type mapping.
        val type = if (priceStatus == 1) 2 else 1
        execute(SoguApi.getApiService().imitateSell(type, obj, sellCount, view!!.findViewById<ImitateChangeView>(R.id.imitate_change).getCurrentPrice())) {
            onNext {
                if (it.isOk()) {
                    val toast = Toast.makeText(activity, "卖出成功", Toast.LENGTH_SHORT)
                    toast.show()
                    activity!!.finish()
                } else {
                    val toast = Toast.makeText(activity, it.message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            onError {
                it.printStackTrace()
                if (it is HttpException) {
                    val body = it.response()?.errorBody()
                    if (body != null) {
                        val responseStr = body.string()
                        try {
                            val msgJson = JSONObject(responseStr)
                            val msg = msgJson.getString("errMsg")
                            val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                            toast.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val toast = Toast.makeText(activity, "卖出失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                } else {
                    val toast = Toast.makeText(activity, "卖出失败", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }

    }
}
