/*
 * Builds the market quote page and reports its visibility to other components. initView fills a
 * horizontal row of four shortcut entries, places four child fragments into their containers and
 * wires each shortcut to an activity. Whenever selection, its own or its parent's hidden state,
 * resume or pause changes, it posts an ItemQuoteVisibleBean with id 0 on the bus. A pull refresh
 * posts RefreshEvent.HSRESRESH for whoever reloads data and finishes the refresh indicator.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.EffectRankActivity
import cn.cyvoza.stockalert.activity.NewStockActivity
import cn.cyvoza.stockalert.bean.ItemQuoteVisibleBean
import cn.cyvoza.stockalert.bean.QuoteSplitBean
import cn.cyvoza.stockalert.crunchies.BangDanActivity
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.util.DisplayUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.util.BusProvider

/**
 * <pre>
 *     desc   : 沪深市场
 * </pre>
 */

class HSQuoteFragment : BaseQuoteFragment() {

    companion object {
        val TAG: String = HSQuoteFragment::class.java.simpleName
    }

    lateinit var hsSplitAdapter: HsSplitAdapter
    /**
     * Parallel to resImages by index; both arrays must have the same length.
     */
    private val titles = arrayOf("机构调研", "资金流向", "IPO日历", "媒体热度")
    private val resImages =
        arrayOf(R.drawable.ic_quote_jgdy, R.drawable.ic_quote_zjlx, R.drawable.ic_quote_xgrl, R.drawable.ic_quote_mediahot)

    /**
     * Both flags start as hidden; onResume announces visibility only after the parent and hidden
     * callbacks have reported false.
     */
    private var parentHidden = true
    private var hidden = true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // Calls the private no-argument initData, not the overridden initData(Bundle).
        initData()

        bindListener()
    }

    private fun initData() {
        initSplitView()
        // replace is used, so running this again swaps each container's child instead of stacking
        // a second one.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fl_top,
                QuoteExponentFragment.newInstance(0),
                QuoteExponentFragment.TAG
            )
            .commitAllowingStateLoss()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_dapan, TodayTapeFragment.newInstance(), TodayTapeFragment.TAG)
            .commitAllowingStateLoss()
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fl_market_plant,
                AllMarketPlateFragment.newInstance(),
                AllMarketPlateFragment.TAG
            )
            .commitAllowingStateLoss()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_hs_rank, HsRankFragment.newInstance(), HsRankFragment.TAG)
            .commitAllowingStateLoss()
    }

    private fun initSplitView() {
        hsSplitAdapter = HsSplitAdapter()
        // Reads the fragment's own view, so this must run only after onCreateView has returned it.
        view!!.findViewById<RecyclerView>(R.id.recycler_split).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = hsSplitAdapter
        }


        // Each title is paired with the image at the same index, which gives four entries.
        titles.forEachIndexed { index, s ->
            val split = QuoteSplitBean(resImages[index], s)
            hsSplitAdapter.data.add(split)
        }
        hsSplitAdapter.notifyDataSetChanged()
    }

    private fun bindListener() {

        // Positions follow the titles order: 0 and 1 open BangDanActivity with arguments 2 and 4,
        // and 2 and 3 open their own activities.
        hsSplitAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    BangDanActivity.invoke(activity, 2)
                }
                1 -> {
                    BangDanActivity.invoke(activity, 4)
                }
                2 -> {
                    NewStockActivity.start(activity)
                }
                3 -> {
                    EffectRankActivity.start(activity)
                }
            }
        }


    }

    override fun doRefresh() {
        // The actual reload happens in whatever handles the posted event; this fragment only ends
        // its own indicator.
        finishRefresh(1000)
        BusProvider.getInstance().post(RefreshEvent.HSRESRESH)
    }

    override fun doLoadMore() {
    }

    override fun onSelected() {
        super.onSelected()
        BusProvider.getInstance().post(ItemQuoteVisibleBean(true, 0))
    }

    override fun onNoSelected() {
        super.onNoSelected()
        BusProvider.getInstance().post(ItemQuoteVisibleBean(false, 0))
    }


    override fun parentHiddenStatus(hidden: Boolean) {
        this.parentHidden = hidden
        Log.e("test", "  沪深--- parentHiddenStatus hidden ==" + hidden + "------->" + TAG)
        // Counts as visible only when the parent is shown and userVisibleHint is true; anything
        // else posts invisible.
        if (!hidden && userVisibleHint) {
            BusProvider.getInstance().post(ItemQuoteVisibleBean(true, 0))
        } else {
            BusProvider.getInstance().post(ItemQuoteVisibleBean(false, 0))
        }
    }

    override fun hiddenStatus(hidden: Boolean) {
        this.hidden = hidden
        // Only this fragment's own hidden flag decides here, and userVisibleHint is not checked.
        if (!hidden) {
            BusProvider.getInstance().post(ItemQuoteVisibleBean(true, 0))
        } else {
            BusProvider.getInstance().post(ItemQuoteVisibleBean(false, 0))
        }

    }

    override fun onResume() {
        super.onResume()
        // Re-announces visibility after a real pause, but only while both the parent and this
        // fragment are shown. It then clears isPause.
        if (!parentHidden && !hidden && isPause) {
            BusProvider.getInstance().post(ItemQuoteVisibleBean(true, 0))
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        // super.onPause has already set isPause, so the next onResume can re-post visible.
        BusProvider.getInstance().post(ItemQuoteVisibleBean(false, 0))
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_hs_quote
    }

    inner class HsSplitAdapter : BaseQuickAdapter<QuoteSplitBean, BaseViewHolder>(R.layout.item_quote_split) {
        override fun convert(helper: BaseViewHolder, item: QuoteSplitBean) {
            helper.setText(R.id.tv_split, item.title)
            helper.setImageResource(R.id.iv_split, item.resImage)
            val layoutParams = helper.itemView.layoutParams
            // Each entry takes a quarter of the screen width, so the four shortcuts fill one row
            // exactly.
            layoutParams.width = DisplayUtils.getScreenWidth(activity) / 4
            helper.itemView.layoutParams = layoutParams
        }
    }

}
