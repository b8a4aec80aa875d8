/*
 * Shows one of two child fragments in R.id.container, an institutional recommendation list or a
 * map, and switches between them. It starts on the map. The isShowMap flag records which child is
 * showing, and selection events follow that flag.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View

import cn.cyvoza.stockalert.R

class MainHotFragment : BangDanBaseRefreshFragment() {
    companion object {
        val TAG = MainHotFragment::class.java.simpleName
    }

    override fun initData(savedInstanceState: Bundle?) {
        isShowMap = true
    }

    var listFragment = NewInstitutionalRecommendationListFragment()
    var mapFragment = MainHotMapFragment()

    override fun showMap() {
        isShowMap = true
        // The swap uses commitAllowingStateLoss, so it still goes through after state is saved,
        // though it may then not be restored.
        childFragmentManager.beginTransaction().replace(R.id.container, mapFragment).commitAllowingStateLoss()
    }

    override fun showList() {
        isShowMap = false
        childFragmentManager.beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss()
    }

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
     * Both children hear about deselection, whichever one is showing.
     */
    override fun onNoSelected() {
        listFragment.onNoSelected()
        mapFragment.onNoSelected()
    }


    override fun getContainerViewId(): Int {
        return R.layout.fragment_bangdan_zijin
    }
}
