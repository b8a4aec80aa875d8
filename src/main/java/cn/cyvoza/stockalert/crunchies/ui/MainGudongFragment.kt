/*
 * Toggles R.id.container between a list child and a map child through childFragmentManager,
 * keeping isShowMap in step with what is shown. initData sets it to true, so initView opens on the
 * map.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View
import cn.cyvoza.stockalert.R

/**
 *
 * @ClassName: MainGudongFragment
 *
 */
class MainGudongFragment :BangDanBaseRefreshFragment(){
    override fun initData(savedInstanceState: Bundle?) {
        isShowMap=true
    }

    companion object {
        val TAG =MainGudongFragment::class.java.simpleName
    }
    var listFragment=NewChouMaListFragment()
    var mapFragment=MainGudongMapFragment()
    /**
     * The flag is set before the replace, so a later onSelected call is forwarded to the map
     * child.
     */
    override fun showMap() {
        isShowMap=true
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
     * Selection goes only to the visible child, while onNoSelected below clears both children.
     */
    override fun onSelected() {
        if(isShowMap){
            mapFragment.onSelected()
        }else{
            listFragment.onSelected()
        }
    }

    override fun onNoSelected() {
        listFragment.onNoSelected()
        mapFragment.onNoSelected()
    }

    override fun getContainerViewId(): Int =R.layout.fragment_bangdan_zijin
}
