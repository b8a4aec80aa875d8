/*
 * Holds a turnover list fragment and a turnover map fragment and shows one of them in
 * R.id.container. It starts on the list because initData clears isShowMap. showMap and showList
 * set that flag before swapping, so onSelected reaches only the visible child.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R

class MainHuanshouFragment : BangDanBaseRefreshFragment() {
    companion object {
        val TAG = MainHuanshouFragment::class.java.simpleName
    }

    override fun initData(savedInstanceState: Bundle?) {
        isShowMap = false
    }

    var listFragment = NewHuanShouListFragment()
    var mapFragment = MainHuanshouMapFragment()

    override fun showMap() {
        isShowMap = true
        childFragmentManager.beginTransaction().replace(R.id.container, mapFragment).commitAllowingStateLoss()
    }

    override fun showList() {
        isShowMap = false
        childFragmentManager.beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss()
    }

    /**
     * This relies on isShowMap having been set earlier, as initData does.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        if (isShowMap) {
            showMap()
        } else {
            showList()
        }
    }

    override fun onSelected() {
        if (isShowMap) {
            mapFragment.onSelected()
        } else {
            listFragment.onSelected()
        }
    }

    /**
     * Both children get this call, even the one that is not attached.
     */
    override fun onNoSelected() {
        listFragment.onNoSelected()
        mapFragment.onNoSelected()
    }


    override fun getContainerViewId(): Int {
        return R.layout.fragment_bangdan_zijin
    }
}
