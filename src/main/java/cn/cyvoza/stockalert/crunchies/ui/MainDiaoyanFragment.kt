/*
 * Switches R.id.container between a list child and a map child through childFragmentManager, with
 * isShowMap recording which one is shown. initData sets the flag to true, so initView shows the
 * map first.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import android.view.View
import cn.cyvoza.stockalert.R

/**
 *
 * @ClassName: MainDiaoyanFragment
 *
 */
class MainDiaoyanFragment :BangDanBaseRefreshFragment(){
    companion object {
        val TAG =MainDiaoyanFragment::class.java.simpleName
    }

    override fun initData(savedInstanceState: Bundle?) {
        isShowMap=true
    }
    /**
     * Both children are created once along with this fragment, so toggling back and forth reuses
     * the same instances rather than building new ones.
     */
    var listFragment=NewMainDiaoYanListFragment()
    var mapFragment=MainDiaoyanMapFragment()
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
     * Deselection reaches both children, since either may have been the selected one before a
     * toggle.
     */
    override fun onNoSelected() {
        listFragment.onNoSelected()
        mapFragment.onNoSelected()
    }

    override fun getContainerViewId(): Int =R.layout.fragment_bangdan_zijin
}
