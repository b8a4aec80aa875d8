/*
 * Switches R.id.container between a list fragment and a map fragment and starts on the list. Both
 * children are created with the host. Selection reaches only the child that isShowMap names, while
 * deselection reaches both.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R

class MainYouziFragment : BangDanBaseRefreshFragment() {
    companion object {
        val TAG = MainYouziFragment::class.java.simpleName
    }

    override fun initData(savedInstanceState: Bundle?) {
        isShowMap = false
    }

    override fun showMap() {
        isShowMap = true
        // Setting the flag first keeps onSelected in step with the shown child; the commit
        // tolerates running after state is saved.
        childFragmentManager.beginTransaction().replace(R.id.container, mapFragment).commitAllowingStateLoss()
    }

    override fun showList() {
        isShowMap = false
        childFragmentManager.beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss()
    }

    override fun initView(convertView: View, savedInstanceState: Bundle?) {
        if (isShowMap) {
            showMap()
        } else {
            showList()
        }
    }

    /**
     * These are created when the host is constructed, so every swap reuses the same instances.
     */
    var listFragment = NewYouZiListFragment()
    var mapFragment = MainYouziMapFragment()

    override fun onSelected() {
        if (isShowMap) {
            mapFragment.onSelected()
        } else {
            listFragment.onSelected()
        }
    }

    override fun onNoSelected() {
        listFragment.onNoSelected()
        mapFragment.onNoSelected()
    }


    override fun getContainerViewId(): Int {
        return R.layout.fragment_bangdan_zijin
    }
}
