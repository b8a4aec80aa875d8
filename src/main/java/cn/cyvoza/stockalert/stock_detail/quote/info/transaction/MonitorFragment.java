/*
 * Builds a six-tab pager of TabItemChangeNewsFragment pages for one stock, giving the TabFragment
 * base the page classes, one argument bundle per page, the child fragment manager and a tab view
 * per position. getFragments and getBundles return lists of equal length in matching order, so
 * page i gets the i-th index value. onResume gives the list container a minimum height taken from
 * the screen size.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.transaction;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;

import com.obsarex.uikit.view.ItemTabMonitor;
import com.framework.base.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class MonitorFragment extends TabFragment {
    private View tabs;
    private View fl_effect_list;
    private List<Class<?>> mFragments=new ArrayList<>();
    private List<Bundle>mBundles=new ArrayList<>();
    private String obj;
    private String name;

    public MonitorFragment() {
    }

    public static MonitorFragment newInstance(String param1, String param2) {
        Bundle args = new Bundle();
        MonitorFragment fragment = new MonitorFragment();
        args.putString("obj", param1);
        args.putString("name", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_monitor;
    }

    @Override
    public List<Class<?>> getFragments() {

        // Cleared before filling, so repeated calls return six entries rather than a growing list.
        mFragments.clear();
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        mFragments.add(TabItemChangeNewsFragment.class);
        return mFragments;
    }

    @Override
    public List<Bundle> getBundles() {

        // Six values, one per page in tab order; the first page gets 0 and the second 11.
        int[] iCodes = {0, 11, 4, 2, 1, 3};

        mBundles.clear();
        for (int i = 0; i < iCodes.length; i++) {
            Bundle bundle=new Bundle();
            bundle.putInt("index",iCodes[i]);
            // Uses obj and name as read in initData; both are null if the fragment had no
            // arguments.
            bundle.putString("eCode",obj);
            bundle.putString("sName",name);
            mBundles.add(bundle);

        }
        return mBundles;
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public View getIndicator(int position) {
        // The position indexes both resource arrays, so tab_blog_name and color_selector each need
        // at least six entries.
        return new ItemTabMonitor(getContext(), getResources().getStringArray(R.array.tab_blog_name)[position],
                getResources().getIntArray(R.array.color_selector)[position]);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (getArguments() != null) {
            obj = getArguments().getString("obj");
            name = getArguments().getString("name");
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tabs = view.findViewById(android.R.id.tabs);
        fl_effect_list = view.findViewById(R.id.fl_effect_list);

    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getBaseActivity().findViewById(R.id.toolbar);

        try {
            // Screen height minus status bar, toolbar and two tab heights; with 1920, 60, 168 and
            // a tab height of 120 this gives 1920 - 60 - 168 - 240 = 1452. A toolbar not yet laid
            // out counts as 0.
            int minHeight = (int) (getBaseActivity().getScreenHeight() - getBaseActivity().getStatusBarSize()
                    - view.getHeight() - getResources().getDimension(R.dimen.tab_monitor_height) * 2);
            fl_effect_list.setMinimumHeight(minHeight);

        } catch (Exception e) {
            // A missing toolbar view throws here; the exception is printed and the minimum height
            // stays unchanged.
            e.printStackTrace();
        }
    }
}
