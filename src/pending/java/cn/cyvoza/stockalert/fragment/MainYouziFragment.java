/*
 * Switches one container between a list child and a map child, starting with the list. Selection
 * changes are forwarded to both children whichever is attached.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainYouziFragment extends PagerFragment {
    public static final String TAG = MainYouziFragment.class.getSimpleName();
    MainYouziListFragment listFragment = new MainYouziListFragment();
    MainYouziMapFragment mapFragment = new MainYouziMapFragment();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing the flag here makes initView attach the list first.
        isShowMap = false;
    }

    @Override
    public void showMap() {
        isShowMap = true;
        // Replaces rather than adds, so the container holds only one child at a time;
        // commitAllowingStateLoss lets the switch run even after state is saved.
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
        // Both children get the call even when detached, so each must tolerate lifecycle calls
        // before its views exist.
        listFragment.onSelected();
        mapFragment.onSelected();
    }

    @Override
    public void onNoSelected() {
        listFragment.onNoSelected();
        mapFragment.onNoSelected();
    }
}
