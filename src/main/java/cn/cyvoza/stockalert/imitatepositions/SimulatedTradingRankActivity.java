/*
 * Hosts three RankFragment pages in a ViewPager with a matching custom-view TabLayout for the
 * total, monthly and weekly leaderboards. Swiping or tapping a tab moves both controls together,
 * and each listener changes the other only when the positions differ, which stops them calling
 * each other in a loop. Selecting a page calls getRankList on that page's fragment with type
 * position + 1 and tells every other page onNoSelected. The status bar colour follows the day or
 * night setting read at start.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.util.CommonUtils;
import cn.cyvoza.stockalert.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SimulatedTradingRankActivity extends AbsActivity implements View.OnClickListener {
    TabLayout   tabs;
    ViewPager   mPager;
    ImageView   imgBack;
    TextView    tvTitle;
    private LocalAdapter   mPagerAdapter;
    /**
     * One title per page, in the same order as the fragments and the rank types 1 to 3.
     */
    private String         [] titles     = {"总排行榜", "最近一月", "最近一周"};
    private boolean               isDay = true;
    /**
     * These point at the fragments actually attached to the pager; instantiateItem overwrites
     * them, because the fragment manager may return an instance other than the one created here.
     */
    private RankFragment rankFragment1;
    private RankFragment rankFragment2;
    private RankFragment rankFragment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulated_tarde_rank);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tvTitle.setText("模拟交易风云榜");
        isDay = CommonUtils.getIsDay(this);
        if (isDay) {
            // Day mode gets a white status bar with the true flag; night mode gets the dark
            // _141822 colour with false.
            DisplayUtils.setStatusBarColor(this, getResources().getColor(R.color.white_ff), true);
        } else {
            DisplayUtils.setStatusBarColor(this, getResources().getColor(R.color._141822), false);
        }
        final List<PagerFragment> mFragments = new ArrayList<>();
        rankFragment1 = new RankFragment();
        rankFragment2 = new RankFragment();
        rankFragment3 = new RankFragment();
        mFragments.add(rankFragment1);
        mFragments.add(rankFragment2);
        mFragments.add(rankFragment3);
        imgBack.setOnClickListener(this);
        mPagerAdapter = new LocalAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mPagerAdapter);
        // setCurrentItem(0) runs before the page listener is added, so page 0 gets no getRankList
        // call here and loads only through its own autoRefresh.
        mPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive, since each page is at most two positions from
        // any other.
        mPager.setOffscreenPageLimit(2);
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabs.newTab();
            tab.setCustomView(R.layout.item_tab_trade_rank);
            TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
            tvTitle.setText(titles[i]);
            tabs.addTab(tab);
            // The first tab added is selected before the tab listener exists, so its fl_select
            // indicator is shown by hand.
            if (i == 0) {
                View fl_select = tab.getCustomView().findViewById(R.id.fl_select);
                fl_select.setVisibility(View.VISIBLE);
            }
        }
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mFragments.size(); i++) {
                    if (position == i) {
                        mFragments.get(i).onSelected();
                        // The page index maps to the rank type by adding one: page 2 loads type 3.
                        if (i == 0) {
                            rankFragment1.getRankList(1);
                        } else if (i == 1) {
                            rankFragment2.getRankList(2);
                        } else if (i == 2) {
                            rankFragment3.getRankList(3);
                        }
                    } else {
                        mFragments.get(i).onNoSelected();
                    }
                }
                // The tab is selected only when it differs, so onTabSelected below does not move
                // the pager again.
                if (position != tabs.getSelectedTabPosition()) {
                    if (tabs.getTabAt(position) != null) {
                        tabs.getTabAt(position).select();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager only when needed; the resulting onPageSelected
                // then finds the tab already selected and stops.
                if (tab.getPosition() != mPager.getCurrentItem()) {
                    mPager.setCurrentItem(tab.getPosition());
                }
                View fl_select = tab.getCustomView().findViewById(R.id.fl_select);
                fl_select.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View fl_select = tab.getCustomView().findViewById(R.id.fl_select);
                // fl_select marks the current tab; INVISIBLE rather than GONE keeps its space in
                // the tab layout.
                fl_select.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    class LocalAdapter extends FragmentPagerAdapter {
        List<PagerFragment> fragments = new ArrayList<>();

        public LocalAdapter(FragmentManager fm, List<PagerFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment it already holds, for example after
            // the activity is recreated; writing it into fragments and the three fields keeps
            // onPageSelected calling the attached instance.
            PagerFragment fragment = (PagerFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0) rankFragment1 = (RankFragment) fragment;
            if (position == 1) rankFragment2 = (RankFragment) fragment;
            if (position == 2) rankFragment3 = (RankFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }


    @Override
    public void onClick(View v) {
        // Only img_back is given this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }

    }

    /**
     * Starts the ranking screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SimulatedTradingRankActivity.class);
        context.startActivity(intent);
    }


}
