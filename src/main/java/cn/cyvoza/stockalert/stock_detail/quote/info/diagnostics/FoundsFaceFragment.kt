/*
 * Embeds a LiquidityFragment in fl_content_fund. It passes the host StockActivity's obj string,
 * and a show flag of false, through the child's arguments Bundle.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics

import android.os.Bundle
import android.view.View
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.stock_detail.quote.info.LiquidityFragment
import com.framework.base.BaseFragment
import com.cyvoza.bean.QidHelper

class FoundsFaceFragment : BaseFragment() {
    override fun getContainerViewId(): Int = R.layout.fragment_founds_face
    companion object {
        var QID: String = FoundsFaceFragment::class.java.simpleName
    }

    var obj: String? = ""
    var qidHelper = QidHelper(QID)

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initFragment()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The cast means this fragment must be hosted by a StockActivity; any other host throws
        // ClassCastException here.
        obj = (baseActivity as StockActivity).obj
    }

    fun initFragment(){
        val liquidityFragment = LiquidityFragment()
        val bundle = Bundle()
        bundle.putString("obj",obj)
        bundle.putBoolean("show",false)
        liquidityFragment.arguments = bundle
        // The Bundle holds whatever obj contains when this runs, so a later reassignment of obj
        // never reaches the child. replace removes any fragment already in fl_content_fund, so
        // repeated calls leave a single LiquidityFragment.
        childFragmentManager.beginTransaction().replace(R.id.fl_content_fund,liquidityFragment,LiquidityFragment.TAG).commit()
    }


}
