/*
 * Hosts either a list or a map child fragment in R.id.container, chosen by the inherited isShowMap
 * flag. initData sets the flag to map, initView applies it, and showMap and showList swap the
 * child with replace. Selection changes are forwarded to both children, whether or not they are
 * attached.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class MainDiaoyanFragment extends PagerFragment  {

    public static final String TAG = MainDiaoyanFragment.class.getSimpleName();
    /**
     * Both children are created once with this fragment and reused on every swap, so each keeps
     * its own fields.
     */
    MainDiaoyanListFragment listFragment = new MainDiaoyanListFragment();
    MainDiaoyanMapFragment mapFragment = new MainDiaoyanMapFragment();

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
        // that it may not be restored.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commitAllowingStateLoss();
        BangdanFragment fragment = (BangdanFragment) getParentFragment();
    }

    @Override
    public void showList() {
        isShowMap = false;
        getChildFragmentManager().beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss();
        BangdanFragment fragment = (BangdanFragment) getParentFragment();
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
