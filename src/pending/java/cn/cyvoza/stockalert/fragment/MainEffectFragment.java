/*
 * Hosts either a list or a map child fragment in R.id.container and swaps between them on request.
 * It starts with the list, because initData clears isShowMap before initView reads it.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainEffectFragment extends PagerFragment {
    public static final String TAG = MainEffectFragment.class.getSimpleName();
    MainEffectListFragment listFragment = new MainEffectListFragment();
    MainEffectMapFragment mapFragment = new MainEffectMapFragment();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        isShowMap = false;
    }

    /**
     * 显示地图
     */
    @Override
    public void showMap() {
        isShowMap = true;
        // commitAllowingStateLoss lets the swap run even after state is saved, though it may then
        // be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commitAllowingStateLoss();
        BangdanFragment bf = (BangdanFragment) getParentFragment();
    }

    /**
     * 显示列表
     */
    @Override
    public void showList() {
        isShowMap = false;
        getChildFragmentManager().beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss();
        BangdanFragment bf = (BangdanFragment) getParentFragment();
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
        // Both children are notified, including the one not currently shown.
        listFragment.onSelected();
        mapFragment.onSelected();
    }

    @Override
    public void onNoSelected() {
        listFragment.onNoSelected();
        mapFragment.onNoSelected();
    }

}
