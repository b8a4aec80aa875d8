/*
 * Builds the quote page variant that fills only the chart and theme-news containers. The guess
 * container is left empty here, so its visibility comes only from the base rules.
 */
package cn.cyvoza.stockalert.stock_detail.quote

import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.stock_detail.quote.info.NewsInThemeFragment
import cn.cyvoza.stockalert.stock_detail.quote.kline.ChartFragmentN

class StockQuotationOtherFragment : StockQuotationFragment() {

    companion object {

        /**
         * The arguments set here are read back by the base onAttach.
         */
        fun newInstance(position: Int, isShowFiveLine: Boolean): StockQuotationOtherFragment {
            val args = Bundle()
            args.putInt("position", position)
            args.putBoolean("isShowFiveLine", isShowFiveLine)
            val fragment = StockQuotationOtherFragment()
            fragment.arguments = args
            return fragment
        }

    }

    fun getChartFragmentN(): ChartFragmentN? {
        return childFragmentManager.findFragmentByTag(ChartFragmentN.TAG) as ChartFragmentN?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 分时。 五档
        childFragmentManager.run {
            // Passes 1 rather than 0 when five-line display is on, and 2 when it is off.
            beginTransaction().replace(R.id.layout_fragment_1, ChartFragmentN.getInstance(position, if (isShowFiveLine) 1 else 2), ChartFragmentN.TAG).commit()
        }

        // 概念板块
        childFragmentManager.run {
            // This container is hidden in landscape by the base onConfigurationChanged.
            beginTransaction().replace(R.id.layout_fragment_2, NewsInThemeFragment()).commit()
        }
    }

}
