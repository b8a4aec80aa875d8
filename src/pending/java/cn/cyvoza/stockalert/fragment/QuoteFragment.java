/*
 * Builds a quote screen from a TabLayout, whose titles come from the quote_tab_name string array,
 * and a ViewPager over six fixed PagerFragment pages. initData creates the page list and adapter
 * once, and initView binds them, so initData must run first. Two listeners keep tab and page in
 * step, and each acts only when the other side differs. Each page is told through onSelected or
 * onNoSelected whether it is the visible one, and each custom tab view's fl_select child marks the
 * selected tab.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.UserActivity;

import com.framework.base.ToolbarFragment;

import java.util.ArrayList;
import java.util.List;

public class QuoteFragment extends ToolbarFragment {
    private TabLayout tabs;
    private ViewPager  mPager;
    /**
     * Shared by reference with LocalAdapter and created only when null, so the same page instances
     * survive view recreation.
     */
    public List<PagerFragment> mFragments = null;
    LocalAdapter mPagerAdapter;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_quote;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public int getTitleId() {
        return R.string.quote;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
            // This order fixes page positions 0 to 5, and the tab titles array must list them in
            // the same order, since positions are used as tab indexes.
            mFragments.add(new UserStockFragment());
            mFragments.add(new UserThemeFragment());
            mFragments.add(new CNQuoteFragment());
            mFragments.add(new HKQuoteFragment());
            mFragments.add(new USQuoteFragment());
            mFragments.add(new HQQuoteFragment());
        }

        if (mPagerAdapter == null) {
            // The child fragment manager makes the pages owned by this fragment rather than by the
            // activity.
            mPagerAdapter = new LocalAdapter(getBaseActivity(), getChildFragmentManager(), mFragments);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActivity.start(getActivity());
            }
        });

        tabs = (TabLayout) view.findViewById(R.id.tabs);
        String[] cats = getResources().getStringArray(R.array.quote_tab_name);
        // One tab per array entry; if the array were shorter than mFragments, getTabAt in
        // onPageSelected would return null for the extra pages.
        for (int i = 0; i < cats.length; ++i) {
            TabLayout.Tab tab = tabs.newTab().setCustomView(R.layout.item_tab_quote);
            TextView tv = (TextView)tab.getCustomView().findViewById(R.id.tv_title);
            tv.setText(cats[i]);
            tabs.addTab(tab);
            // Only the first tab shows its marker at first, matching page 0 below; later changes
            // come from the tab listener.
            if(i==0)
            {
                tab.getCustomView().findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
            }
        }

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // ViewPager raises limits below 1 to 1, so the neighbouring pages are still created.
        mPager.setOffscreenPageLimit(0);
        mPager.setCurrentItem(0);
        // The page-change listener is attached only further down, so page 0 is marked selected
        // directly here.
        mFragments.get(0).onSelected();

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A swipe selects the tab from onPageSelected, which calls back here; the check
                // stops that from setting the pager again.
                if(tab.getPosition() != mPager.getCurrentItem())
                {
                    mPager.setCurrentItem(tab.getPosition());
                }
                tab.getCustomView().findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.fl_select).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change notifies every page, the current one with onSelected and the
                // rest with onNoSelected, so six pages mean six calls per change.
                for (int i = 0; i < mFragments.size(); i++) {
                    if (position == i) {
                        mFragments.get(i).onSelected();
                    } else {
                        mFragments.get(i).onNoSelected();

                    }
                }

                // Skips the select call when a tab tap caused this change, since that tab is
                // already selected.
                if (position != tabs.getSelectedTabPosition())
                    tabs.getTabAt(position).select();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Serves the prebuilt page instances by position instead of creating new ones; getCount
     * follows the shared list's size.
     */
    class LocalAdapter extends FragmentPagerAdapter {

        List<PagerFragment> fragments = new ArrayList<>();
        Context ctx;
        FragmentManager fm;

        public LocalAdapter(Context ctx, FragmentManager fm, List<PagerFragment> list) {
            super(fm);
            this.ctx = ctx;
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
