/*
 * Shows one stock from a list passed in through the fragment arguments: price, change, change
 * percent, effect and rank text, plus child fragments for news, an effect chart and a distribution
 * chart. newInstance packs the list, the map and the start index into a Bundle, and onCreate
 * unpacks them. onViewCreated binds the views, wires the previous and next arrows, and draws the
 * current entry. The arrows change the shared position field before calling update, which reads it
 * for the rank text. A stock is drawn only when eventMap holds an entry under Utils.codeByEffect
 * of its eCode.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cyvoza.stockalert.R
import com.cyvoza.bean.StkData
import com.cyvoza.bean.StockBean
import com.cyvoza.util.StockUtil
import com.cyvoza.util.Trace
import com.cyvoza.util.Utils
import com.cyvoza.view.ObsevableScrollView

class StockFragment : AbsFragment() {

    companion object {
        val TAG = StockFragment::class.java.simpleName
        /**
         * The keys "list", "map" and "idx" must match the ones onCreate reads back.
         */
        fun newInstance(datalist: ArrayList<StockBean>, eventMap: HashMap<String, StkData.Data.RepDataStkData>, position: Int): StockFragment {
            val fragment = StockFragment()
            val bundle = Bundle()
            bundle.putSerializable("list", datalist)
            bundle.putSerializable("map", eventMap)
            bundle.putInt("idx", position)
            fragment.arguments = bundle
            return fragment
        }

        internal var position = 0
    }

    internal var datalist = ArrayList<StockBean>()
    internal var eventMap = hashMapOf<String, StkData.Data.RepDataStkData>()

    var position = 0

    lateinit var toolbarBack: ImageView
    lateinit var toolbarTitle: TextView
    lateinit var toolbarTitle2: TextView
    lateinit var customObservableScroll: ObsevableScrollView
    lateinit var tvPrice: TextView
    lateinit var tvZhangdie: TextView
    lateinit var tvZhangfu: TextView
    lateinit var tvEffect: TextView
    lateinit var tvRank: TextView
    lateinit var flChartEffect: FrameLayout
    lateinit var flChartDistribution: FrameLayout
    lateinit var ivRong: ImageView


    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_stock
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If "idx" is absent, the current field value (0 on a new instance) is kept; arguments!!
        // throws when the fragment was built without newInstance.
        position = arguments!!.getInt("idx", position)
        datalist = arguments!!.getSerializable("list") as ArrayList<StockBean>
        eventMap = arguments!!.getSerializable("map") as HashMap<String, StkData.Data.RepDataStkData>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBack(true)
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView
        toolbarTitle2 = findViewById(R.id.toolbar_title2) as TextView
        customObservableScroll = findViewById(R.id.custom_observable_scroll) as ObsevableScrollView
        tvPrice = findViewById(R.id.tv_price) as TextView
        tvZhangdie = findViewById(R.id.tv_zhangdie) as TextView
        tvZhangfu = findViewById(R.id.tv_zhangfu) as TextView
        tvEffect = findViewById(R.id.tv_effect) as TextView
        tvRank = findViewById(R.id.tv_rank) as TextView
        flChartEffect = findViewById(R.id.fl_chart_effect) as FrameLayout
        flChartDistribution = findViewById(R.id.fl_chart_distribution) as FrameLayout
        ivRong = findViewById(R.id.iv_rong) as ImageView

        // With zero or one entry there is nothing to page to, so both arrows are hidden; the safe
        // calls leave layouts without these views alone.
        if (datalist.size <= 1) {
            findViewById(R.id.iv_pre)?.visibility = View.GONE
            findViewById(R.id.iv_next)?.visibility = View.GONE
        }
        // Steps back and wraps to the last entry, e.g. with 3 entries position 0 becomes -1 and
        // then 2.
        findViewById(R.id.iv_pre)?.setOnClickListener {
            position--
            if (position < 0) {
                position = datalist.size - 1
            }
            val stockData = datalist[position]
            var stk = eventMap[Utils.codeByEffect(stockData.eCode)]
            // With no map entry for this stock nothing is redrawn, although position has already
            // moved.
            if (stk != null) {
                update(position, stockData, stk)
            }
        }
        // Steps forward and wraps to the start, e.g. with 3 entries position 2 becomes 3 and then
        // 0.
        findViewById(R.id.iv_next)?.setOnClickListener {
            position++
            if (position > datalist.size - 1) {
                position = 0
            }
            val stockData = datalist[position]
            var stk = eventMap[Utils.codeByEffect(stockData.eCode)]
            if (stk != null) {
                update(position, stockData, stk)
            }
        }
        // Draws the entry at the start index once the views are bound.
        val stockData = datalist[position]
        var stk = eventMap[Utils.codeByEffect(stockData.eCode)]
        if (stk != null) {
            update(position, stockData, stk)
        }
    }

    /**
     * The position parameter goes to startQuote while the rank text reads this.position; every
     * caller here passes the field itself, so the two match.
     */
    private fun update(position: Int, stockData: StockBean, stk: StkData.Data.RepDataStkData) {
        try {
            // The rank is 1-based, so position 0 shows rank 1.
            tvRank.text = getString(R.string.tv_entry_stock_effect_rank, (this.position + 1).toString())

            //价格跳转
            findViewById(R.id.layout_price)?.setOnClickListener {
                var list = arrayListOf<String>().apply {
                    add(stk.obj)
                }
                // When mainView is null the click does nothing.
                val mainView = this@StockFragment.mainView
                if (mainView != null) {
                    mainView.startQuote(list, position)
                }
            }
            setTitle(stk.zhongWenJianCheng)
            toolbarTitle2.text = stk.obj

            StockUtil.setZuiXinJiaText(tvPrice, stk.zuiXinJia, stk.zhangFu, stk.shiFouTingPai, "-")

            StockUtil.setColorText(tvZhangdie, stk.zhangDie, stk.shiFouTingPai, "")

            StockUtil.setZhangfuText(tvZhangfu, stk.zhangFu, stk.shiFouTingPai)

            var effectD = 0.0
            // An effect that does not parse is logged and stays 0.0, so it shows as 0.00%.
            try {
                effectD = stockData.effect.toDouble()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }

            // The effect is a fraction shown as a percent: "0.1234" becomes 12.34 and then
            // "12.34%".
            tvEffect.text = StringBuilder().append(java.lang.String.format("%.2f", effectD * 100f.toDouble())).append("%").toString()

        } catch (e: Exception) {
            Trace.e(TAG, "", e)
            return
        }

        try {
            // Child fragments are found by tag. The first update creates and commits them, and
            // later updates refresh the existing ones, so paging does not add duplicates.
            var stockNewsFragment = childFragmentManager.findFragmentByTag(StockNewsFragment.TAG) as StockNewsFragment?
            if (stockNewsFragment == null) {
                stockNewsFragment = StockNewsFragment.getInstance(0, stockData.name, stockData.eCode)
                childFragmentManager.beginTransaction().replace(R.id.fl_stock_news, stockNewsFragment, StockNewsFragment.TAG).commit()
            } else {
                stockNewsFragment.update(stockData.name, stockData.eCode)
            }

            var chartEffectFragment = childFragmentManager.findFragmentByTag(ChartEffectFragment.TAG) as ChartEffectFragment?
            if (chartEffectFragment == null) {
                chartEffectFragment = ChartEffectFragment.newInstance(stockData.name, stockData.eCode)
                childFragmentManager.beginTransaction().replace(R.id.fl_chart_effect, chartEffectFragment, ChartEffectFragment.TAG).commit()
            } else {
                chartEffectFragment.update(stockData.name, stockData.eCode)
            }


            var chartDistributionFragment = childFragmentManager.findFragmentByTag(ChartDistributionFragment.TAG) as ChartDistributionFragment?
            if (chartDistributionFragment == null) {
                // The distribution chart takes its name and code from the map entry, with ".stk"
                // appended, while the news and effect fragments use the list entry's name and
                // eCode.
                chartDistributionFragment = ChartDistributionFragment.newInstance(stk.zhongWenJianCheng, stk.obj + ".stk")
                childFragmentManager.beginTransaction().replace(R.id.fl_chart_distribution, chartDistributionFragment, ChartDistributionFragment.TAG).commit()
            } else {
                chartDistributionFragment.update(stk.zhongWenJianCheng, stk.obj + ".stk")
            }

        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

    }
}
