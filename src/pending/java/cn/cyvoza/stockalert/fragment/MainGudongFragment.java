/*
 * Holds a map view and a list view as two child fragments, swaps one of them into the container
 * and starts on the map.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainGudongFragment extends PagerFragment {

    public static final String TAG = MainGudongFragment.class.getSimpleName();

    MainGudongListFragment listFragment = new MainGudongListFragment();
    MainGudongMapFragment mapFragment = new MainGudongMapFragment();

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
        // commitAllowingStateLoss lets the swap go ahead even after the host's state has been
        // saved. If that state is later restored, the swap can be lost.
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

    /**
     * Selection changes go to both children, including the one not currently in the container.
     */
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
