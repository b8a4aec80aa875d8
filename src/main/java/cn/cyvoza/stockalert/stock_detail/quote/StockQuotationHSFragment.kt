/*
 * Builds the quote page variant that fills all three base containers: chart, AI guess and basic
 * info. The base onViewCreated runs first so that the visibility rules and height capture are in
 * place before the children are committed.
 */
package cn.cyvoza.stockalert.stock_detail.quote

import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.stock_detail.quote.info.InfoFragment
import cn.cyvoza.stockalert.stock_detail.quote.kline.ChartFragmentN
import cn.cyvoza.stockalert.stock_detail.quote.stock_guess.AIGuessFragment

class StockQuotationHSFragment : StockQuotationFragment() {

    companion object {

        /**
         * The arguments set here are read back by the base onAttach.
         */
        fun newInstance(position: Int, isShowFiveLine: Boolean): StockQuotationHSFragment {
            val args = Bundle()
            args.putInt("position", position)
            args.putBoolean("isShowFiveLine", isShowFiveLine)
            val fragment = StockQuotationHSFragment()
            fragment.arguments = args
            return fragment
        }

    }

    fun getChartFragmentN(): ChartFragmentN? {
        // Returns null until the chart transaction has run, because commit is asynchronous.
        return childFragmentManager.findFragmentByTag(ChartFragmentN.TAG) as ChartFragmentN?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 分时。 五档
        childFragmentManager.run {
            // replace keeps a repeated onViewCreated from stacking charts. The second argument is
            // 0 when five-line display is on and 2 when it is off.
            beginTransaction().replace(R.id.layout_fragment_1, ChartFragmentN.getInstance(position, if (isShowFiveLine) 0 else 2), ChartFragmentN.TAG).commit()
        }

        // AI 猜
        childFragmentManager.run {
            // Committed even for non-stocks, whose guess container the base has hidden.
            beginTransaction().replace(R.id.layout_fragment_guess, AIGuessFragment.newInstance(), AIGuessFragment.TAG).commit()
        }

        // 基本信息
        childFragmentManager.run {
            // Added without a tag, so it cannot be looked up the way the chart can.
            beginTransaction().replace(R.id.layout_fragment_2, InfoFragment()).commit()
        }

    }

}
