/*
 * Shows a fund flow list or a map in R.id.container, starting on the map because initData sets
 * isShowMap. The show methods update the flag and replace the child. Selection is sent only to the
 * current child.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R

class MainZijinFragment : BangDanBaseRefreshFragment() {
    companion object {
        val TAG = MainZijinFragment::class.java.simpleName
    }

    override fun initData(savedInstanceState: Bundle?) {
        isShowMap = true
    }

    override fun showMap() {
        isShowMap = true
        childFragmentManager.beginTransaction().replace(R.id.container, mapFragment).commitAllowingStateLoss()
    }

    override fun showList() {
        isShowMap = false
        childFragmentManager.beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss()
    }

    /**
     * Shows whichever child isShowMap names, so with initData's default the map appears first.
     */
    override fun initView(convertView: View, savedInstanceState: Bundle?) {
        if (isShowMap) {
            showMap()
        } else {
            showList()
        }
    }

    var listFragment = NewFundFlowListFragment()
    var mapFragment = MainZijinMapFragment()

    override fun onSelected() {
        if (isShowMap) {
            mapFragment.onSelected()
        } else {
            listFragment.onSelected()
        }
    }

    /**
     * Both children are told, so a child that is not showing also hears the deselection.
     */
    override fun onNoSelected() {
        listFragment.onNoSelected()
        mapFragment.onNoSelected()
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_bangdan_zijin
    }
}
