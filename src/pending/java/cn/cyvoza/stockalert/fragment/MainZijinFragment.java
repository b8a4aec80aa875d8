/*
 * Hosts a list view and a map view of the same data as child fragments and swaps them in one
 * container. initView shows whichever mode isShowMap holds, which initData sets to the map.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainZijinFragment extends PagerFragment {
    public static final String TAG = MainZijinFragment.class.getSimpleName();

    MainZijinListFragment listFragment = new MainZijinListFragment();
    MainZijinMapFragment mapFragment = new MainZijinMapFragment();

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
        // commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
        // of losing it if state is restored.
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
        if (isShowMap) showMap();
        else showList();
    }

    @Override
    public void onSelected() {
       // Selection is forwarded to both children, whether shown or not.
       listFragment.onSelected();
       mapFragment.onSelected();
    }

    @Override
    public void onNoSelected() {
       listFragment.onNoSelected();
       mapFragment.onNoSelected();
    }

}
