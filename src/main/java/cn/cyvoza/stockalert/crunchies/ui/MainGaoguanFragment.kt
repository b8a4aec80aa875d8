/*
 * Swaps a list child and a map child in R.id.container through childFragmentManager, with
 * isShowMap tracking the current one. initData sets the flag to false, so initView starts on the
 * list.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View
import cn.cyvoza.stockalert.R

/**
 *
 * @ClassName: MainGaoguanFragment
 *
 */
class MainGaoguanFragment :BangDanBaseRefreshFragment(){
    override fun initData(savedInstanceState: Bundle?) {
        isShowMap=false
    }

    companion object {
        val TAG =MainGaoguanFragment::class.java.simpleName
    }
    /**
     * Both children live as long as this fragment, and every toggle replaces the container with
     * one of these same two instances.
     */
    var listFragment=NewMainGaoguanListFragment()
    var mapFragment=MainGaoguanMapFragment()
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

    override fun onSelected() {
        if(isShowMap){
            mapFragment.onSelected()
        }else{
            listFragment.onSelected()
        }
    }

    /**
     * Both children are deselected, because isShowMap may have changed since one of them was
     * selected.
     */
    override fun onNoSelected() {
        listFragment.onNoSelected()
        mapFragment.onNoSelected()
    }


    override fun getContainerViewId(): Int =R.layout.fragment_bangdan_zijin
}
