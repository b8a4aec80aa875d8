/*
 * Works as a two-tab switcher. text1 shows FinanceTextFragment and text2 shows
 * FinanceChartFragment, one at a time in fl_finance, and both are built from the iCode argument.
 * initView selects the first tab, loads its content and then registers this fragment as the click
 * listener. onClick keeps exactly one TextView selected and swaps the content to match.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment

class FinanceFragment : BaseFragment(), View.OnClickListener {
    override fun getContainerViewId(): Int = R.layout.fragment_finance

    companion object {
        fun newInstance(parms:String): FinanceFragment {
            val args = Bundle()
            args.putString(ARG_PARAM1, parms)
            val fragment = FinanceFragment()
            fragment.arguments = args
            return fragment
        }
        var TAG = FinanceFragment::class.java.simpleName

        var ARG_PARAM1="iCode"
    }

    private var textview1: TextView? = null
    private var textview2: TextView? = null

    private var obj = ""

    /**
     * A click on any other view matches no branch and does nothing. Clicking the tab that is
     * already selected still rebuilds its fragment.
     */
    override fun onClick(v: View?) {

        when(v?.id){

            R.id.text1->{
                textview1?.isSelected = true
                textview2?.isSelected = false

                setFragment1()
            }

            R.id.text2->{
                textview1?.isSelected = false
                textview2?.isSelected = true

                setFragment2()
            }


        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

        textview1 = view?.findViewById<TextView>(R.id.text1)
        textview2 = view?.findViewById<TextView>(R.id.text2)



        // The first tab is selected by default, so its fragment loads before any click.
        textview1?.isSelected=true
        textview2?.isSelected=false
        setFragment1()

        textview1?.setOnClickListener(this)
        textview2?.setOnClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        val arguments=arguments
        if (arguments!=null){
            // A missing iCode entry fails the as String cast, while a null Bundle leaves obj
            // empty.
            obj= arguments.get(ARG_PARAM1) as String
        }

    }

    fun setFragment1(){

        // Both tabs replace into the same container, fl_finance. Switching back therefore creates
        // a new instance rather than restoring the old one.
        childFragmentManager.beginTransaction().replace(R.id.fl_finance, FinanceTextFragment.newInstance(obj)
                , FinanceTextFragment.TAG).commit()
    }

    fun setFragment2(){

        childFragmentManager.beginTransaction().replace(R.id.fl_finance, FinanceChartFragment.newInstance(obj)
                ,FinanceChartFragment.TAG).commit()
    }


}
