/*
 * Hosts six tabs that all show TabItemChangeNewsFragment, told apart only by the "index" value in
 * each tab's bundle. The TabFragment base class takes the fragment classes, bundles, tab views and
 * container layout from the overrides here. initData copies the stock code and name from the
 * arguments, and getBundles passes them on to each tab, so the bundles hold null for them unless
 * initData ran first. onResume sizes the list area and logs a statistics event on each tab change.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;

import com.obsarex.uikit.view.ItemTabMonitor;
import com.framework.base.TabFragment;
import com.framework.base.TabManager;
import com.framework.util.StatUtil;

import java.util.ArrayList;
import java.util.List;

public class MonitorFragment extends TabFragment {

    private String obj;
    private String name;
    private View fl_effect_list;
    private View tabs;

    @Override
    public List<Class<?>> getFragments() {
        // The list is cleared first, so repeated calls still return exactly six entries.
        mFragments.clear();
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        return mFragments;
    }

    private List<Class<?>> mFragments = new ArrayList<>();
    private List<Bundle> mBundles = new ArrayList<>();

    @Override
    public List<Bundle> getBundles() {
        // Position i gets index[i], so tab 0 gets 11, tab 1 gets 4, and so on; the loop count of 6
        // must match this array and getFragments.
        int[] index = new int[]{11,4,2,0,1,3};
        for (int i = 0; i < 6; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index[i]);
            bundle.putString("eCode", obj);
            bundle.putString("sName",name);
            mBundles.add(bundle);
        }
        return mBundles;
    }

    public static MonitorFragment newInstance(String obj, String name) {
        Bundle args = new Bundle();
        MonitorFragment fragment = new MonitorFragment();
        args.putString("obj", obj);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public View getIndicator(int position) {

        // Title and color come from two resource arrays at the same position, so both arrays need
        // an entry for each of the six tabs.
        return new ItemTabMonitor(getContext(), getResources().getStringArray(R.array.tab_blog_name)[position],
                getResources().getIntArray(R.array.color_selector)[position]);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_monitor;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            obj = getArguments().getString("obj");
            name = getArguments().getString("name");
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tabs = view.findViewById(android.R.id.tabs);
        fl_effect_list = view.findViewById(R.id.fl_effect_list);
    }

    @Override
    public void onResume() {
        super.onResume();

        View toolbar = getBaseActivity().findViewById(R.id.toolbar);
        try {
            // The minimum height is the screen height minus the status bar, the toolbar and two
            // tab heights; for example 1920 − 60 − 168 − 2 × 120 gives 1452 pixels. Any exception
            // here, such as a missing toolbar, is swallowed and leaves the height unchanged.
            int height = (int) (getBaseActivity().getScreenHeight() - getBaseActivity().getStatusBarSize() - toolbar
                    .getHeight() - getResources().getDimension(R.dimen.tab_monitor_height) * 2);
            fl_effect_list.setMinimumHeight(height);
        } catch (Exception e) {
        }

        getTabManager().setOnTabChangedListener(new TabManager.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tag) {
                // Tags "1" to "5" each log one statistics event whose id and label are the same
                // string; "0" and any other tag log nothing.
                switch (tag) {
                    case "1":
                        StatUtil.onEvent(getContext(), "topBarCount", "topBarCount");
                        break;
                    case "2": // 微信
                        StatUtil.onEvent(getContext(), "topWechatCount", "topWechatCount");
                        break;
                    case "3": // 微博
                        StatUtil.onEvent(getContext(), "topWeiboCount", "topWeiboCount");
                        break;
                    case "4": // 股吧
                        StatUtil.onEvent(getContext(), "topBBSCount", "topBBSCount");
                        break;
                    case "5": // 博客
                        StatUtil.onEvent(getContext(), "topBokeCount", "topBokeCount");
                        break;
                    case "0":
                        break;
                }
            }
        });
    }
}
