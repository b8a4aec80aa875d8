/*
 * Hosts either a list or a map child fragment in R.id.container, defaulting to the map in initData
 * and restoring whichever view isShowMap names in initView. Selection changes are forwarded to
 * both children whether or not each one is attached.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainHotFragment extends PagerFragment {

    public static final String TAG = MainHotFragment.class.getSimpleName();

    MainHotListFragment listFragment = new MainHotListFragment();
    MainHotMapFragment mapFragment = new MainHotMapFragment();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        isShowMap = true;
    }

    @Override
    public void showMap() {
        isShowMap = true;
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // risk of the change being lost on restore.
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
        listFragment.onSelected();
        mapFragment.onSelected();
    }

    @Override
    public void onNoSelected() {
        listFragment.onNoSelected();
        mapFragment.onNoSelected();
    }
}
