/*
 * Hosts two tabs as child fragments for the stock held by the hosting StockActivity:
 * StockAnalystFragment and StockReportFragment, labelled by the two TAB_NAMES entries.
 * getFragments, getBundles and getIndicator all follow the TAB_NAMES order, so a tab's class, its
 * arguments and its label share one position.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.obsarex.uikit.view.ItemTabInfo;
import com.framework.base.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class TabStockAnalystFragment extends TabFragment {
    String obj;
    private List<Class<?>> mFragments = new ArrayList<>();
    private List<Bundle> mBundles = new ArrayList<>();
    private static final String[] TAB_NAMES = {"机构观点","最新研报"};
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_tab_stock_analyst;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StockActivity baseActivity = (StockActivity) getActivity();
        // Requires the host to be a StockActivity. obj is copied into each tab's bundle by
        // getBundles, so it must be set before that runs.
        obj = baseActivity.obj;

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public List<Class<?>> getFragments() {
        this.mFragments.clear();
        this.mFragments.add(StockAnalystFragment.class);
        this.mFragments.add(StockReportFragment.class);
        return this.mFragments;
    }

    @Override
    public List<Bundle> getBundles() {
        // 为每个Fragment设置不同的参数
        for(int i = 0; i < TAB_NAMES.length; ++i) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("obj", obj);
            this.mBundles.add(bundle);
        }
        return this.mBundles;
    }
    @Override
    public FragmentManager getTabFragmentManager() {

        // The child fragment manager keeps the tab fragments nested inside this fragment's
        // lifecycle.
        return this.getChildFragmentManager();
    }

    @Override
    public View getIndicator(int position) {
        // position indexes TAB_NAMES, so only 0 and 1 are valid.
        return new ItemTabInfo(this.getContext(), R.layout.item_tab_analyst_stock,TAB_NAMES[position]);
    }

}
