/*
 * Hosts a tabbed query screen whose title and page data depend on the type extra, which defaults
 * to 1. initViews builds five query fragments, puts them in a ViewPager and builds one custom tab
 * per title from a string array. Selecting a tab moves the pager. Selecting a page loads that
 * page's fragment with the position plus one and selects the matching tab, so the two stay in
 * step. The first page is loaded directly because the page listener is attached only after it is
 * shown.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;
import cn.cyvoza.stockalert.util.CommonUtils;
import cn.cyvoza.stockalert.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易查询
 */

public class EntrustedQueryActivity extends AbsActivity implements View.OnClickListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager mPager;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private int type;
    private EntrustedQueryFragment EntrustedQueryFragment1;
    private EntrustedQueryFragment EntrustedQueryFragment2;
    private EntrustedQueryFragment EntrustedQueryFragment3;
    private EntrustedQueryFragment EntrustedQueryFragment4;
    private EntrustedQueryFragment EntrustedQueryFragment5;
    private LocalAdapter mPagerAdapter;
    private boolean isDay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Pages are rebuilt in initViews, so saved fragment state is not restored.
            savedInstanceState.remove("android:support:fragments");
        }
        // super.onCreate runs after the key is removed because saved fragments are restored inside
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrusted_query);
        ButterKnife.bind(this);
        initViews();

    }

    private void initViews() {
        // Type 1 titles the screen as deal queries and any other value as entrust queries; the
        // same type goes to every fragment and every load.
        type = this.getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tvTitle.setText("成交查询");

        } else {
            tvTitle.setText("委托查询");
        }
        isDay = CommonUtils.getIsDay(this);
        if (isDay == true) {
            DisplayUtils.setStatusBarColor(EntrustedQueryActivity.this, getResources()
                    .getColor(R.color.white_ff), true);
        } else {
            DisplayUtils.setStatusBarColor(EntrustedQueryActivity.this, getResources()
                    .getColor(R.color._141822), false);
        }
        // Each fragment gets the type in its constructor; which tab it serves comes only from the
        // second argument of getorderList.
        final List<Fragment> mFragments = new ArrayList<>();
        EntrustedQueryFragment1 = new EntrustedQueryFragment(type);
        EntrustedQueryFragment2 = new EntrustedQueryFragment(type);
        EntrustedQueryFragment3 = new EntrustedQueryFragment(type);
        EntrustedQueryFragment4 = new EntrustedQueryFragment(type);
        EntrustedQueryFragment5 = new EntrustedQueryFragment(type);
        mFragments.add(EntrustedQueryFragment1);
        mFragments.add(EntrustedQueryFragment2);
        mFragments.add(EntrustedQueryFragment3);
        mFragments.add(EntrustedQueryFragment4);
        mFragments.add(EntrustedQueryFragment5);
        // Loads tab 1 now: the page-change listener is added later, so showing page 0 here does
        // not trigger it.
        EntrustedQueryFragment1.getorderList(type, 1);
        mPagerAdapter = new LocalAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);
        // Keeps up to two pages on either side of the current one created; every selection still
        // reloads its fragment.
        mPager.setOffscreenPageLimit(2);

        // One tab per array entry, each inflated from the custom tab layout and labelled through
        // its own tv_title.
        final String[] titles = getResources().getStringArray(R.array.entrusted_query);
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            TabLayout.Tab tab = tabs.newTab().setCustomView(R.layout.item_tab_query);
            TextView titleView = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
            titleView.setText(title);
            tabs.addTab(tab);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager fires onPageSelected, which does the load, so tab selection
                // needs no load of its own.
                mPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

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
                // Maps positions 0 to 4 onto the fragment of the same index with argument position
                // + 1; swiping to the third page, for example, calls
                // EntrustedQueryFragment3.getorderList(type, 3).
                for (int i = 0; i < mFragments.size(); i++) {
                    if (position == i) {

                       if (i == 0) {
                            EntrustedQueryFragment1.getorderList(type, 1);
                        } else if (i == 1) {
                            EntrustedQueryFragment2.getorderList(type, 2);
                        } else if (i == 2) {
                            EntrustedQueryFragment3.getorderList(type, 3);
                        } else if (i == 3) {
                            EntrustedQueryFragment4.getorderList(type, 4);
                        } else if (i == 4) {
                            EntrustedQueryFragment5.getorderList(type, 5);
                        }

                    }
                }
                // The guard keeps a tab-driven page change, whose tab is already selected, from
                // selecting it again and looping back through onTabSelected.
                if (position != tabs.getSelectedTabPosition() && tabs.getTabAt(position) != null) {
                    tabs.getTabAt(position).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imgBack.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Pass 1 for the deal-query title; the value reaches every fragment and every load.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, EntrustedQueryActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Serves the fixed fragment list by position; FragmentPagerAdapter keeps each created fragment
     * in the FragmentManager.
     */
    class LocalAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();

        public LocalAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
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
