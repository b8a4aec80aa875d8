/*
 * Shows three chart child fragments, FinanceChartFragment1 to FinanceChartFragment3, in chart_1 to
 * chart_3. Each is built from the same obj string, which initData reads from the iCode argument
 * set by newInstance. Every child gets its own replace transaction.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften

import android.os.Bundle
import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.cyvoza.bean.QidHelper

class FinanceChartFragment: BaseFragment() {
    override fun getContainerViewId(): Int = R.layout.fragment_finance_chart

    companion object {
        /**
         * Puts parms under ARG_PARAM1 so initData can read it back as obj.
         */
        fun newInstance(parms:String): FinanceChartFragment {
            val args = Bundle()
            args.putString(ARG_PARAM1, parms)
            val fragment = FinanceChartFragment()
            fragment.arguments = args
            return fragment
        }
        var TAG = FinanceChartFragment::class.java.simpleName
        /**
         * Both newInstance and initData look up the argument by this mutable key, so it must hold
         * the same value when each of them runs.
         */
        var ARG_PARAM1="iCode"
    }

    var qidHelper= QidHelper(TAG)

    private var obj = ""

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        setFragment1()
        setFragment2()
        setFragment3()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        val arguments=arguments
        if (arguments!=null){
             // If the key is missing, the null value fails the as String cast and throws. If the
             // fragment has no arguments Bundle at all, obj keeps its empty default.
             obj= arguments.get(ARG_PARAM1) as String
        }

    }

    fun setFragment1(){

        // replace drops any earlier chart in chart_1, so a second call leaves a fresh single
        // instance.
        childFragmentManager.beginTransaction().replace(R.id.chart_1, FinanceChartFragment1.newInstance(obj)
                , FinanceChartFragment1.TAG).commit()
    }

    fun setFragment2(){

        childFragmentManager.beginTransaction().replace(R.id.chart_2, FinanceChartFragment2.newInstance(obj)
                , FinanceChartFragment2.TAG).commit()
    }


    fun setFragment3(){

        childFragmentManager.beginTransaction().replace(R.id.chart_3, FinanceChartFragment3.newInstance(obj)
                , FinanceChartFragment3.TAG).commit()
    }
}
