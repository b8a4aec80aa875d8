/*
 * Hosts the stock analysis screen by filling three containers of the fragment_analysis layout with
 * child fragments. newInstance stores the stock code in the arguments and initData reads it back
 * into stockCode. Only the AnalysisRecFragment child is handed the code; StockAnalystFragment and
 * StockReportFragment get no arguments.
 */
package cn.cyvoza.stockalert.stock_detail.analysis

import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R

import com.framework.base.BaseFragment

class AnalysisFragment : BaseFragment() {
    private var stockCode: String? = null

    companion object {
        fun newInstance(stockCode: String?) = AnalysisFragment().apply {
            arguments = Bundle().apply {
                putString("stockCode", stockCode)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        arguments?.run {
            // getString with a default returns an empty string when the key is missing or was
            // stored as null, so a null code from newInstance becomes empty. stockCode stays null
            // only when there are no arguments at all.
            stockCode = getString("stockCode", "") ?: ""
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // The child manager restores its fragments after recreation, so an existing child in
        // layout_analysis is taken to mean the children are already there, and adding them again
        // would stack duplicates.
        if (childFragmentManager.findFragmentById(R.id.layout_analysis) != null) return
        val bundle = Bundle()
        bundle.putString("stockCode", stockCode)
        val f1 = AnalysisRecFragment()
        f1.arguments = bundle
        childFragmentManager.beginTransaction().add(R.id.layout_analysis, f1).commit()

        val f2 = StockAnalystFragment()
        childFragmentManager.beginTransaction().add(R.id.layout_viewpoint, f2).commit()
        val f3 = StockReportFragment()
        childFragmentManager.beginTransaction().add(R.id.layout_report, f3).commit()
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_analysis
    }
}
