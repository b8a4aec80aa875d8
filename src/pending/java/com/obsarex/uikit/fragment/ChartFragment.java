/*
 * Tab container showing a minute chart followed by three KMALineFragment tabs; each tab learns its
 * position through an "index" argument and takes its title from the tab_chart_name array.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;

import com.obsarex.uikit.view.ItemTabChart;
import com.framework.base.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class ChartFragment extends TabFragment {


    @Override
    public int getContainerViewId() {
        return R.layout.fragment_chart;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }


    private List<Class<?>> mFragments = new ArrayList<>();
    private List<Bundle> mBundles = new ArrayList<>();

    @Override
    public List<Class<?>> getFragments() {
        // Cleared first, so repeated calls still return exactly four classes.
        mFragments.clear();
        mFragments.add(MinFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        return mFragments;
    }

    @Override
    public List<Bundle> getBundles() {
        // Bundle i carries "index" i, matching the fragment at the same position in getFragments.
        for (int i = 0; i < 4; i++) {
            Bundle b = new Bundle();
            b.putInt("index", i);
            mBundles.add(b);
        }
        return mBundles;
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        // Uses the child manager, so the tab fragments are nested inside this fragment's
        // lifecycle.
        return getChildFragmentManager();
    }

    @Override
    public View getIndicator(int position) {
        // The title is picked by position from tab_chart_name, which needs at least four entries.
        return new ItemTabChart(getContext(), getResources().getStringArray(R.array.tab_chart_name)[position]);
    }
}
