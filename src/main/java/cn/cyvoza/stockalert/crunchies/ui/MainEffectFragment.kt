/*
 * Shows either a list child or a map child in R.id.container, replacing one with the other through
 * childFragmentManager. initData sets isShowMap to false, so initView opens on the list, and
 * selection follows whichever child the flag names.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View
import cn.cyvoza.stockalert.R

/**
 *
 * @ClassName: MainEffectFragment
 *
 */
class MainEffectFragment :BangDanBaseRefreshFragment(){
    override fun initData(savedInstanceState: Bundle?) {
        isShowMap=false
    }

    companion object {
        val TAG =MainEffectFragment::class.java.simpleName
    }
    var listFragment=NewKzHotStockListFragment()
    var mapFragment=MainEffectMapFragment()
    override fun showMap() {
        isShowMap=true
        // commitAllowingStateLoss lets the replace go through even after the host has saved its
        // state, where a plain commit would throw.
        childFragmentManager.beginTransaction().replace(R.id.container,mapFragment).commitAllowingStateLoss()
    }
    override fun showList() {
        isShowMap=false
        childFragmentManager.beginTransaction().replace(R.id.container,listFragment).commitAllowingStateLoss()
    }
    override fun initView(convertView: View?, savedInstanceState: Bundle?) {
        if(isShowMap){
            showMap()
        }else{
            showList()
        }
    }

    /**
     * Only the child currently showing, as given by isShowMap, is told it is selected.
     */
    override fun onSelected() {
        if(isShowMap){
            mapFragment.onSelected()
        }else{
            listFragment.onSelected()
        }
    }

    override fun onNoSelected() {
        mapFragment.onNoSelected()
        listFragment.onNoSelected()
    }


    override fun getContainerViewId(): Int =R.layout.fragment_bangdan_zijin
}
