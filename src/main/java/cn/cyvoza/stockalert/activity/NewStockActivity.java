/*
 * Shows new-stock data on two ViewPager pages kept in step with a two-button RadioGroup title.
 * onCreate links both ways: a page selection checks the matching button, and a checked button
 * moves the pager. getData then fetches a NewStockResult from DzhApi while the ProgressLayout
 * shows progress. On success, parse builds the calendar page from the whole result and the list
 * page from its tradeList. A null result shows content with no adapter set, and an error shows an
 * error text.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.NewStockListFragment;
import cn.cyvoza.stockalert.fragment.NewsStockCalendarFragment;
import cn.cyvoza.stockalert.webservice.DzhApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.NewStockResult;

import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class NewStockActivity extends AbsActivity implements View.OnClickListener {
    ProgressLayout progressLayout;
    RadioGroup rg;
    private ViewPager mPager;

    public static void start(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, NewStockActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stock);
        progressLayout = findViewById(R.id.progressLayout);
        mPager = findViewById(R.id.view_pager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    rg.check(R.id.btn_left);
                } else if (i == 1) {
                    rg.check(R.id.btn_right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        rg = (RadioGroup) findViewById(R.id.rg_title);
        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.btn_left:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.btn_right:
                    mPager.setCurrentItem(1);
                    // Because swipes also check btn_right, the quoteIpoCount event is logged for a
                    // swipe to page 1 as well as for a tap.
                    StatUtil.onEvent(getContext(),"quoteIpoCount","quoteIpoCount");
                    break;
            }

        });
        getData();
    }

    /**
     * The order of this list fixes the page indices that the radio listeners rely on: index 0 is
     * the calendar page and index 1 is the trade list. Each call builds a new adapter.
     */
    void parse(NewStockResult collectNewStock) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(NewsStockCalendarFragment.newInstance(collectNewStock));
        fragments.add(NewStockListFragment.newInstance(collectNewStock.tradeList));

        mPagerAdapter = new LocalAdapter(this, getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);
    }

    private void getData() {
        progressLayout.showProgress();
        DzhApi.getInstance().newStockResult(this, null)
                .subscribe(data -> {
                    if (data != null) {
                        parse(data);
                    }
                    progressLayout.showContent();
                }, (Throwable error) -> {
                    error.printStackTrace();
                    progressLayout.showErrorText("数据异常！");
                });
    }


    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Serves a fixed list of fragments by position, so getCount is the list size, 2 after parse.
     */
    class LocalAdapter extends FragmentStatePagerAdapter {
        Context ctx;
        List<Fragment> fragments;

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

    private LocalAdapter mPagerAdapter;

    public interface OnDataChangeListener {
        void onDataChange();
    }
}
