/*
 * Shows three OptionalFragment pages in a ViewPager driven by a three-button RadioGroup, and opens
 * the simulated trading ranking from newsView. onCreate binds the views, registers the listeners
 * in initView and then builds the pages in parse, so the page listener is in place before the
 * adapter is set. Page changes check the matching radio button and radio checks move the pager,
 * which keeps the two in step.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;

import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class SwitchingStockSearchActivity extends AbsActivity {
    RadioButton     btnLeft;
    RadioButton     btnCenter;
    RadioButton     btnRight;
    ViewPager mPager;
    ProgressLayout   progressLayout;
    RadioGroup rg;
    LinearLayout     newsView;
    LinearLayout   zijinView;
    private LocalAdapter mPagerAdapter;
    private OptionalFragment optionalFragment1;
    private OptionalFragment optionalFragment2;
    private OptionalFragment optionalFragment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_stock_search);
        ButterKnife.bind(this);
        initView();
        parse();
    }

    private void parse() {
        List<Fragment> list = new ArrayList<>();
        if (list.size() == 0) {
            list.clear();
            optionalFragment1 = new OptionalFragment();
            list.add(optionalFragment1);
            optionalFragment2 = new OptionalFragment();
            list.add(optionalFragment2);
            optionalFragment3 = new OptionalFragment();
            list.add(optionalFragment3);
        }
        mPagerAdapter = new LocalAdapter(this, getSupportFragmentManager(), list);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);
    }

    private void initView() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 map to btn_left, btn_center and btn_right; checking a button
                // fires the checked-change listener below, which sets the same page again and, for
                // positions 1 and 2, also logs the statistics event.
                if (position == 0) {
                    rg.check(R.id.btn_left);
                } else if (position == 1) {
                    rg.check(R.id.btn_center);
                } else if (position == 2) {
                    rg.check(R.id.btn_right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Replaces the bound rg with a fresh lookup of rg_title; the page listener above reads the
        // field only when it fires, so it uses this value.
        rg = (RadioGroup) findViewById(R.id.rg_title);
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.btn_left:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.btn_center:
                    mPager.setCurrentItem(1);
                    // The center and right buttons record the quoteIpoCount event through StatUtil
                    // each time they become checked, whether by a tap or by a swipe.
                    StatUtil.onEvent(getContext(), "quoteIpoCount", "quoteIpoCount");
                    break;
                case R.id.btn_right:
                    mPager.setCurrentItem(2);
                    StatUtil.onEvent(getContext(), "quoteIpoCount", "quoteIpoCount");
                    break;
            }
        });
        // The newsView row opens the ranking screen.
        newsView.setOnClickListener(v -> SimulatedTradingRankActivity.start(this));
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SwitchingStockSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hands out the prebuilt fragments by index; FragmentStatePagerAdapter may destroy pages that
     * leave the offscreen range and save their state, and getItem then returns the same stored
     * instance again.
     */
    class LocalAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        List<Fragment> fragments = new ArrayList<>();
        Context ctx;

        public LocalAdapter(Context ctx, FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.ctx = ctx;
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
