/*
 * Hosts five child fragments as tabs for one stock identifier and keeps the tab strip pinned while
 * the activity's chart page scrolls. initData reads the identifier from the hosting StockActivity,
 * and getBundles passes it to each child with the child's index. getFragments, getBundles and the
 * tab_info_name labels all rely on the same five-position order. On each resume it attaches to the
 * activity's observable scroll view, sizes the tab area from the screen and toolbar heights, and
 * logs a statistics event when the user switches tabs.
 */
package com.obsarex.uikit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;

import com.obsarex.uikit.view.ItemTabInfo;
import com.framework.base.TabFragment;
import com.framework.base.TabManager;
import com.framework.util.StatUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends TabFragment implements ObservableScrollViewCallbacks {
    public static final String TAG = InfoFragment.class.getSimpleName();
    /**
     * Child fragment classes in tab order; a position here matches the "index" bundle value, the
     * label position in getIndicator and the tab id string in onTabChanged.
     */
    List<Class<?>> mFragments = new ArrayList<>();
    List<Bundle> mBundles = new ArrayList<>();
    String obj;

    @Override
    public List<Class<?>> getFragments() {
        // The list is rebuilt from empty on every call, so repeated calls return exactly five
        // entries.
        mFragments.clear();
        mFragments.add(StockChangeFragment.class);
        mFragments.add(StockNewsFragment.class);
        mFragments.add(StockAnnouncemtFragment.class);
        mFragments.add(TabStockAnalystFragment.class);
        mFragments.add(F10Fragment.class);
        return mFragments;
    }

    @Override
    public List<Bundle> getBundles() {
        // One bundle per child fragment; i is the tab position, so bundle 0 goes to
        // StockChangeFragment and bundle 4 to F10Fragment.
        for (int i = 0; i < 5; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("obj",obj);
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
        // Each tab label comes from the tab_info_name array at the same position.
        return new ItemTabInfo(getContext(), getResources().getStringArray(R.array.tab_info_name)[position]);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast requires the host activity to be StockActivity. obj must be set here before
        // getBundles and initView use it.
        obj = ((StockActivity)getActivity()).obj;
    }

    View header, tabs,tabFullLayout;
    private int headerHeight;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tabs = view.findViewById(android.R.id.tabs);
        tabFullLayout =view.findViewById(R.id.fl_tab_full);
        // If obj is not a stock identifier, the whole tab view is hidden.
        if(!StockUtil.isStock(obj)){
            view.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives 137.5 + 0.5 = 138.0, which is
     * cast to 138.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();

        // header and the scroll view belong to the activity layout, not this fragment's view, and
        // are looked up again on each resume.
        header = getBaseActivity().findViewById(R.id.header_chart);
        ObservableScrollView scrollView = (ObservableScrollView) getBaseActivity().findViewById(R.id.customObservableScroll);

        // Registering this fragment makes every scroll of the activity's page call
        // onScrollChanged.
        scrollView.setScrollViewCallbacks(this);
        View view = getBaseActivity().findViewById(R.id.toolbar);

        try {
            // The tab area is at least as tall as the screen minus the status bar and toolbar, so
            // it can fill the visible space below the toolbar.
            tabFullLayout.setMinimumHeight(getBaseActivity().getScreenHeight() - getBaseActivity().getStatusBarSize() - view.getHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabFullLayout.getLayoutParams();
            // Leaves 50 dp free at the bottom for stocks; other identifiers get no margin.
            lp.bottomMargin = StockUtil.isStock(obj)?dip2px(getContext(),50):0;
        } catch (Exception e) {

        }


        // Tab ids are the positions as strings; tab "0" records no event.
        getTabManager().setOnTabChangedListener(new TabManager.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                switch (tabId) {
                    case "0":
                        break;
                    case "1":
                        StatUtil.onEvent(getContext(), "topNewsCount","topNewsCount");
                        break;
                    case "2":
                        StatUtil.onEvent(getContext(), "topInfoCount","topInfoCount");
                        break;
                    case "3":
                        StatUtil.onEvent(getContext(), "topResearchCount","topResearchCount");
                        break;
                    case "4":
                        StatUtil.onEvent(getContext(), "topGeneralCount","topGeneralCount");
                        break;

                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Once the page scrolls past the header, the tabs move down by the overshoot, e.g. a 300
        // px header and scrollY 450 give a 150 px shift, which keeps them at the top; below the
        // header height the shift stays 0.
        headerHeight = header.getMeasuredHeight();
        tabs.setTranslationY(Math.max(scrollY - headerHeight, 0));

    }

    /**
     * Required by ObservableScrollViewCallbacks; touch events need no handling here.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
