/*
 * Holds one list child and one map child and swaps which one fills the container, keeping the
 * choice in isShowMap. Selection callbacks go to both children, whichever is shown.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainGaoguanFragment extends PagerFragment {
    public static final String TAG = MainGaoguanFragment.class.getSimpleName();

    MainGaoguanListFragment listFragment = new MainGaoguanListFragment();

    MainGaoguanMapFragment mapFragment = new MainGaoguanMapFragment();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Resets the choice so that initView starts with the list.
        isShowMap = false;
    }

    @Override
    public void showMap() {
        isShowMap = true;
        // Allowing state loss lets the swap happen even after the host has saved its state.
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
    public void initView(View convertView, Bundle savedInstanceState) {
        if (isShowMap) {
            showMap();
        } else {
            showList();
        }
    }

    @Override
    public void onSelected() {
        // Both children are notified, even the one not currently attached.
        listFragment.onSelected();
        mapFragment.onSelected();
    }

    @Override
    public void onNoSelected() {
        listFragment.onNoSelected();
        mapFragment.onNoSelected();
    }
}
