/*
 * Hosts a list child and a map child in R.id.container, swapping them with showMap and showList.
 * isShowMap records which one is shown so initView can restore it, and initData resets it to the
 * list. Selection changes are forwarded to both children.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainHuanshouFragment extends PagerFragment {
    public static final String TAG = MainHuanshouFragment.class.getSimpleName();
    MainHuanshouListFragment listFragment = new MainHuanshouListFragment();
    MainHuanshouMapFragment mapFragment = new MainHuanshouMapFragment();
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        isShowMap = false;
    }

    @Override
    public void showMap() {
        isShowMap=true;
        // commitAllowingStateLoss lets the swap run even after state is saved, at the risk of the
        // change being lost.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commitAllowingStateLoss();
        BangdanFragment parentFragment = (BangdanFragment) getParentFragment();
    }

    @Override
    public void showList() {
        isShowMap = false;
        getChildFragmentManager().beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss();
        BangdanFragment parentFragment = (BangdanFragment) getParentFragment();
    }

    @Override
    public void initView(View convertView , Bundle savedInstanceState) {
        if (isShowMap){
            showMap();
        }else {
            showList();
        }
    }

    @Override
    public void onSelected() {
        // Both children receive selection changes, including the one not currently attached.
        listFragment.onSelected();
        mapFragment.onSelected();
    }

    @Override
    public void onNoSelected() {
        listFragment.onNoSelected();
        mapFragment.onNoSelected();
    }
}
