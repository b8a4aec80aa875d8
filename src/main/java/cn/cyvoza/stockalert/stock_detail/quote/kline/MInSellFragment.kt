/*
 * Shows one stock's five price levels as two lists. It also shows either a pair of proportional
 * strength bars or a status panel, used when only one side of the first level has a price.
 * Fragments come from newInstance. Once initView has seeded five empty rows per list, StkDataSell
 * snapshots are fed in through setUpOrDown. That method checks the first MaiRu and MaiChu prices,
 * updates ll_stock_up or ll_stock_down and the isUpStop/isDownStop flags, then copies all five
 * levels into the adapters. Those flags decide whether setBuySellPercent redraws the bars or
 * leaves the status panel showing.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.BuySellData
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataSell

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseFragment

import java.math.BigDecimal
import java.util.Locale

class MInSellFragment : BaseFragment() {

    companion object {
        val TAG = MInSellFragment::class.java.simpleName
        /**
         * Stores the two values under the "obj" and "flag" keys that initData(Bundle) reads back.
         * That reader casts "obj" straight to String, so a fragment without these arguments fails
         * there.
         */
        fun newInstance(obj: String, flag: Int): MInSellFragment {
            val args = Bundle()
            args.putString("obj", obj)
            args.putInt("flag", flag)
            val fragment = MInSellFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var qidHelper: QidHelper = QidHelper(TAG)

    private var obj: String = ""
    private var flag: Int = 0

    /**
     * Both adapters are assigned in initBuySellAdapter, reached from initView, so setUpOrDown must
     * not run before the fragment's view exists.
     */
    lateinit var buyAdapter: BuySellAdapter
    lateinit var sellAdapter: BuySellAdapter
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            obj = it["obj"] as String
            flag = it.getInt("flag", 0)
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_min_sell
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
    }

    /**
     * Runs from initView rather than initData(Bundle) because initBuySellAdapter needs view to be
     * non-null.
     */
    private fun initData() {
        initBuySellAdapter()
    }

    /**
     * Set by setUpOrDown before it refreshes the lists; while either is true, setBuySellPercent
     * leaves the status panel alone instead of drawing bars.
     */
    private var isDownStop: Boolean = false
    private var isUpStop: Boolean = false
    private fun initBuySellAdapter() {
        buyAdapter = BuySellAdapter()
        sellAdapter = BuySellAdapter()

        val buyRecyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_buy)
        buyRecyclerView.layoutManager = LinearLayoutManager(baseActivity)
        buyRecyclerView.adapter = buyAdapter

        val sellRecyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_sell)
        sellRecyclerView.layoutManager = LinearLayoutManager(baseActivity)
        sellRecyclerView.adapter = sellAdapter
        buyAdapter.data.clear()
        sellAdapter.data.clear()
        // Exactly five rows per list: updateBuySellData indexes its five-element arrays by row
        // position, so any extra row would go out of bounds. Type 1 and -1 choose the row
        // background in BuySellAdapter.
        for (i in 0..4) {
            buyAdapter.data.add(BuySellData(0f, 0L, 0f, 1))
            sellAdapter.data.add(BuySellData(0f, 0L, 0f, -1))
        }
    }

    private fun updateBuySell(sellBean: StkDataSell) {
        if (sellBean.data == null)
            return
        if (sellBean.data!!.repDataStkData != null && sellBean.data!!.repDataStkData!!.size > 0) {
            sellBean.data!!.repDataStkData!![0]?.let {
                updateBuySellData(it)
            }

        }
    }

    private fun updateBuySellData(event: StkDataSell.Data.RepDataStkData) {
        // The weiTuoMaiChu quantities and prices go to the sell list, and the weiTuoMaiRu ones to
        // the buy list. Level n goes to row n-1.
        val ls = arrayOf(event.weiTuoMaiChuLiang1, event.weiTuoMaiChuLiang2, event.weiTuoMaiChuLiang3, event.weiTuoMaiChuLiang4, event.weiTuoMaiChuLiang5)
        val lp = arrayOf(event.weiTuoMaiChuJia1, event.weiTuoMaiChuJia2, event.weiTuoMaiChuJia3, event.weiTuoMaiChuJia4, event.weiTuoMaiChuJia5)
        val bs = arrayOf(event.weiTuoMaiRuLiang1, event.weiTuoMaiRuLiang2, event.weiTuoMaiRuLiang3, event.weiTuoMaiRuLiang4, event.weiTuoMaiRuLiang5)
        val bp = arrayOf(event.weiTuoMaiRuJia1, event.weiTuoMaiRuJia2, event.weiTuoMaiRuJia3, event.weiTuoMaiRuJia4, event.weiTuoMaiRuJia5)

        // Rows are updated in place and then redrawn with notifyDataSetChanged, so the list length
        // never changes after seeding.
        buyAdapter.data.forEachIndexed { index, data ->
            data.price = bp[index]
            data.count = bs[index]
            data.zuoshou = event.zuoShou
        }
        sellAdapter.data.forEachIndexed { index, data ->
            data.price = lp[index]
            data.count = ls[index]
            data.zuoshou = event.zuoShou
        }
        buyAdapter.notifyDataSetChanged()
        sellAdapter.notifyDataSetChanged()
        setBuySellPercent()
    }

    // 买卖强弱
    private fun setBuySellPercent() {
        // Returns early while a one-sided status is showing, so a later refresh does not replace
        // that panel with percentage bars.
        if (isDownStop || isUpStop) {
            return
        }
        var buyAll = 0.0
        buyAdapter.data.forEach {
            buyAll += (it.price * it.count).toDouble()
        }
        var sellAll = 0.0
        sellAdapter.data.forEach {
            sellAll += (it.price * it.count).toDouble()
        }
        var allSum = buyAll + sellAll
        // With every level empty, the divisor becomes 1, so both shares come out 0 instead of NaN.
        if (allSum == 0.0) {
            allSum = 1.0
        }
        // Each share is the side's price-times-quantity total over the sum of both; e.g. buyAll
        // 3000 and sellAll 1000 give 0.75 and 0.25.
        val buyPercent = buyAll / allSum
        val sellPercent = sellAll / allSum
        setUpDownStopPercent(0, buyPercent.toFloat(), sellPercent.toFloat())
    }

    /**
     * Public entry for each snapshot. Only element 0 of repDataStkData is read, and a null or
     * empty payload leaves the display and flags untouched.
     */
    @SuppressLint("SetTextI18n")
    fun setUpOrDown(sellBean: StkDataSell, ltsz: Float) {
        if (sellBean.data == null) return
        if (sellBean.data!!.repDataStkData == null) return
        if (sellBean.data!!.repDataStkData!!.size <= 0) return
        val maiChuJia = sellBean.data!!.repDataStkData!![0].weiTuoMaiChuJia1
        val maiChuLiang = sellBean.data!!.repDataStkData!![0].weiTuoMaiChuLiang1
        val maiRuJia = sellBean.data!!.repDataStkData!![0].weiTuoMaiRuJia1
        val maiRuLiang = sellBean.data!!.repDataStkData!![0].weiTuoMaiRuLiang1
        // Only the first level is tested: a positive MaiRu price with no MaiChu price selects the
        // up panel, and the mirror case selects the down panel.
        if (maiRuJia > 0 && maiChuJia <= 0) {// 涨停
            view!!.findViewById<LinearLayout>(R.id.ll_stock_up).setVisible(true)
            view!!.findViewById<LinearLayout>(R.id.ll_stock_down).setVisible(false)
            val upSum = maiRuJia * maiRuLiang
            yuanFormat(upSum, view!!.findViewById(R.id.tv_up_dw))
            FormatUtils.yuanFormat3(upSum.toDouble(), view!!.findViewById(R.id.tv_up_fdje))
            // The first-level amount is divided by 10000, then by ltsz, then multiplied by 100.
            // For example, 5,000,000 with ltsz 1000 gives 50. Float division means a zero ltsz
            // yields an infinite value before saveNum sees it.
            view!!.findViewById<TextView>(R.id.tv_up_zltp).text = FormatUtils.saveNum((upSum / 10000 / ltsz)*100, 2).toString()
            isUpStop = true
            setUpDownStopPercent(1, 0f, 0f)
        } else if (maiRuJia <= 0 && maiChuJia > 0) {// 跌停
            view!!.findViewById<LinearLayout>(R.id.ll_stock_up).setVisible(false)
            view!!.findViewById<LinearLayout>(R.id.ll_stock_down).setVisible(true)
            val downSum = maiChuJia * maiChuLiang
            yuanFormat(downSum, view!!.findViewById(R.id.tv_down_dw))
            FormatUtils.yuanFormat3(downSum.toDouble(), view!!.findViewById(R.id.tv_down_fdje))
            view!!.findViewById<TextView>(R.id.tv_down_zltp).text = FormatUtils.saveNum((downSum / 10000 / ltsz) * 100, 2).toString()
            isDownStop = true
            setUpDownStopPercent(-1, 0f, 0f)
        } else {
            // When both or neither first-level prices are positive, both flags are cleared, so the
            // following refresh draws the bars again.
            isUpStop = false
            isDownStop = false
        }
        // Runs after the flags are set, so setBuySellPercent inside it sees this snapshot's state
        // rather than the previous one.
        updateBuySell(sellBean)
    }

    // 买卖强弱
    private fun setUpDownStopPercent(status: Int, buyPercent: Float, sellPercent: Float) {
        // Status -1 and 1 show a single total view and hide both bars. Status 0 shows the bars and
        // sizes them, ignoring the two fractions otherwise.
        when (status) {
            -1 -> {
                view!!.findViewById<TextView>(R.id.tv_buy_all).setVisible(false)
                view!!.findViewById<TextView>(R.id.tv_sell_all).setVisible(true)
                view!!.findViewById<TextView>(R.id.tv_buy_percent).setInVisible(false)
                view!!.findViewById<TextView>(R.id.tv_sell_percent).setInVisible(false)
            }
            0 -> {
                view!!.findViewById<TextView>(R.id.tv_buy_percent).setVisible(true)
                view!!.findViewById<TextView>(R.id.tv_sell_percent).setVisible(true)
                view!!.findViewById<TextView>(R.id.tv_buy_all).setVisible(false)
                view!!.findViewById<TextView>(R.id.tv_sell_all).setVisible(false)
                val buyPercent1 = view!!.findViewById<TextView>(R.id.tv_buy_percent)
                val lpWeightBuy = buyPercent1.layoutParams as ConstraintLayout.LayoutParams
                lpWeightBuy.matchConstraintPercentWidth = buyPercent
                // The params are reassigned so the view relayouts with the new width. For example,
                // 0.75 makes the buy bar take 75% of its constraint width.
                buyPercent1.layoutParams = lpWeightBuy
                val sellPercent1 = view!!.findViewById<TextView>(R.id.tv_sell_percent)
                val lpWeightSell = sellPercent1.layoutParams as ConstraintLayout.LayoutParams
                lpWeightSell.matchConstraintPercentWidth = sellPercent
                sellPercent1.layoutParams = lpWeightSell
                view!!.findViewById<TextView>(R.id.tv_buy_percent).text = "买五档" + coverPercent(buyPercent)
                view!!.findViewById<TextView>(R.id.tv_sell_percent).text = "卖五档" + coverPercent(sellPercent)
            }
            1 -> {
                view!!.findViewById<TextView>(R.id.tv_buy_all).setVisible(true)
                view!!.findViewById<TextView>(R.id.tv_sell_all).setVisible(false)
                view!!.findViewById<TextView>(R.id.tv_buy_percent).setInVisible(false)
                view!!.findViewById<TextView>(R.id.tv_sell_percent).setInVisible(false)
            }
        }
    }

    /**
     * Writes only the unit label, never the number itself, which yuanFormat3 fills in separately.
     * Comparisons use BigDecimal on the float's exact double value.
     */
    fun yuanFormat(sum: Float, tv: TextView) {
        val bSum = BigDecimal(sum.toDouble())
        val baseWan = BigDecimal(10000)
        var shortUnit = "元"
        // The checks are strict greater-than: 10000 stays "元", 25000 divides to 2.5 and gives "万",
        // and 3e8 divides to 30000 and gives "亿".
        if (bSum.abs().compareTo(baseWan) == 1) {
            val yi = bSum.divide(baseWan)
            shortUnit = if (yi.abs().compareTo(baseWan) == 1) "亿" else "万"
        }
        tv.text = shortUnit
    }

    /**
     * Turns a 0..1 fraction into a two-decimal percentage, e.g. 0.1234 becomes "12.34%".
     * Locale.CHINA keeps the decimal separator a dot.
     */
    private fun coverPercent(perecnt: Float): String = "${String.format(Locale.CHINA, "%.2f", perecnt * 100)}%"

    inner class BuySellAdapter : BaseQuickAdapter<BuySellData, BaseViewHolder>(R.layout.item_min_sell) {
        override fun convert(helper: BaseViewHolder, item: BuySellData?) {
            if (item == null) return
            when (item.type) {
                -1 -> helper.setBackgroundRes(R.id.tv_order, R.drawable.shape_min_sell)
                1 -> helper.setBackgroundRes(R.id.tv_order, R.drawable.shape_min_buy)
            }

            // The order number comes from the row's layout position, so rows read 1 to 5 in list
            // order whatever the data holds.
            helper.setText(R.id.tv_order, (helper.layoutPosition + 1).toString())
            // Passes item.zuoshou alongside the price so StockUtil can style the price against it;
            // the quantity is formatted separately.
            StockUtil.setChenJiaoJiaText(helper.getView(R.id.tv_chengjiaojia), item.price, item.zuoshou)
            StockUtil.setChengJiaoLiangTextEx(helper.getView(R.id.tv_chengjiaoliang), item.count)
        }
    }
}
