/*
 * Shows a two-page apprentice screen: a TabLayout and a ViewPager that stay in step, plus a header
 * row whose content changes with the current page. The "type" argument, stored by getInstance and
 * read back in onCreate, picks which tab and page start selected. initView binds the views, builds
 * one tab per title and one child fragment per page, and sets the first page's header state.
 * bindListener then keeps the pager and tabs in sync in both directions, and switches the header
 * on each page change. The header shows a recruit link on page 0, and a rule icon with a match row
 * on page 1.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.RecruitAwardActivity;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.RouseApprenDialog;

import com.framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MineApprenticeFragment extends BaseFragment {

    private ImageView iv_rouse_rule;
    private TabLayout tabs;
    private ViewPager viewPager;
    /**
     * Tab labels in page order; tab position is used directly as the pager index, so this order
     * must match the order pages are added to fragments in initView.
     */
    private String[] titles = {"徒弟进贡榜", "待唤醒徒弟"};
    /**
     * Child pages backing the pager; this same list instance is handed to LocalAdapter, so
     * changing it changes what the adapter serves.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private LocalAdapter mPagerAdapter;
    /**
     * Index of the first page to show, read from the arguments; it keeps 0 when none were
     * supplied, and is expected to be 0 or 1 to match the two tabs.
     */
    private int type;
    private TextView tv_accept_apprent;
    private LinearLayout ll_match_rouse;
    private TextView tv_match_address;
    private TextView tv_key_rouse;
    private TextView tv_key_rouse_can;

    /**
     * Accessors for three bound views; they return null until initView has run, and a setter
     * replaces only the field, not the view in the layout.
     */
    public TextView getTv_key_rouse_can() {
        return tv_key_rouse_can;
    }

    public void setTv_key_rouse_can(TextView tv_key_rouse_can) {
        this.tv_key_rouse_can = tv_key_rouse_can;
    }

    public TextView getTv_match_address() {
        return tv_match_address;
    }

    public void setTv_match_address(TextView tv_match_address) {
        this.tv_match_address = tv_match_address;
    }

    public TextView getTv_key_rouse() {
        return tv_key_rouse;
    }

    public void setTv_key_rouse(TextView tv_key_rouse) {
        this.tv_key_rouse = tv_key_rouse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are written by getInstance; without them type stays 0 and the first page
        // opens.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
    }

    /**
     * Keeps type in the arguments Bundle so onCreate can read it back; e.g. getInstance(1) opens
     * on the second page.
     */
    public static MineApprenticeFragment getInstance(int type) {
        MineApprenticeFragment mInstance = new MineApprenticeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Views and tabs must exist before bindListener attaches listeners to them, so this order
        // is required.
        initView(rootView);
        initData();
        bindListener();
    }

    private void initView(View rootView) {
        iv_rouse_rule = (ImageView) rootView.findViewById(R.id.iv_rouse_rule);
        tabs = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tv_accept_apprent = (TextView) rootView.findViewById(R.id.tv_accept_apprent);
        ll_match_rouse = (LinearLayout) rootView.findViewById(R.id.ll_match_rouse);
        tv_match_address = (TextView) rootView.findViewById(R.id.tv_match_address);
        tv_key_rouse = (TextView) rootView.findViewById(R.id.tv_key_rouse);
        tv_key_rouse_can = (TextView) rootView.findViewById(R.id.tv_key_rouse_can);
        // Each tab uses the item_tab_apprent custom view with its title set; the tab whose index
        // equals type is selected as it is added.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab viewPos = tabs.newTab().setCustomView(R.layout.item_tab_apprent);
            TextView tv_title = (TextView) viewPos.getCustomView().findViewById(R.id.tv_title);
            tv_title.setText(titles[i]);
            tabs.addTab(viewPos);
            if (i == type) {
                viewPos.select();
            }
        }
        // Cleared first so that running initView again on the same instance does not append a
        // second pair of pages.
        fragments.clear();
        fragments.add(ApprenticeCoinFragment.getInstance(0));
        fragments.add(PrepareRouseApprenFragment.getInstance(0));
        // Child fragments go through getChildFragmentManager, so they are managed inside this
        // fragment rather than by the activity.
        mPagerAdapter = new LocalAdapter(getBaseActivity(), getChildFragmentManager(), fragments);
        viewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        // Both widgets are set by hand because the syncing listeners are attached only later, in
        // bindListener, so this first choice reaches neither of them.
        tabs.getTabAt(type).select();
        viewPager.setCurrentItem(type);
        // Posted so the indicator width, 20dp converted to pixels, is applied later on the UI
        // thread, after the tabs have been added.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                //设置Indicator的宽度
                DisplayUtils.setTabLine(getBaseActivity(), tabs, DisplayUtils.dip2px(getBaseActivity(), 20));
            }
        });
        // Same header switch as in onPageSelected, applied directly for the starting page because
        // no page-change callback fires for it. INVISIBLE keeps the icon's space, while GONE
        // removes the row.
        if (type == 0) {
            iv_rouse_rule.setVisibility(View.INVISIBLE);
            tv_accept_apprent.setVisibility(View.VISIBLE);
            ll_match_rouse.setVisibility(View.GONE);
        } else {
            iv_rouse_rule.setVisibility(View.VISIBLE);
            tv_accept_apprent.setVisibility(View.GONE);
            ll_match_rouse.setVisibility(View.VISIBLE);
        }
    }

    private void bindListener() {
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab to pager direction; tab position maps one-to-one to page index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager to tab direction, so a swipe also moves the tab highlight; selecting an
                // already selected tab does not trigger onTabSelected again.
                tabs.getTabAt(position).select();
                if (position == 0) {
                    iv_rouse_rule.setVisibility(View.INVISIBLE);
                    tv_accept_apprent.setVisibility(View.VISIBLE);
                    ll_match_rouse.setVisibility(View.GONE);
                } else {
                    iv_rouse_rule.setVisibility(View.VISIBLE);
                    tv_accept_apprent.setVisibility(View.GONE);
                    ll_match_rouse.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens RecruitAwardActivity with both extra arguments fixed at 0.
        tv_accept_apprent.setOnClickListener((v) -> RecruitAwardActivity.invoke(getBaseActivity(), 0, 0));
        iv_rouse_rule.setOnClickListener((v) -> {
            // The dialog is built with 0 as its second argument and shown through showLoadding
            // each time the icon is tapped.
            RouseApprenDialog rouseApprenDialog = new RouseApprenDialog(getBaseActivity(), 0);
            rouseApprenDialog.showLoadding();
        });
    }

    private void initData() {

    }

    @Override
    public int getContainerViewId() {
        return R.layout.layout_mine_apprent;
    }

    /**
     * Serves the pre-built fragments by position, so getCount equals the list size (two pages
     * here) and getItem never creates new instances.
     */
    class LocalAdapter extends FragmentPagerAdapter {

        FragmentManager fm;
        List<BaseFragment> fragments = new ArrayList<>();
        Context ctx;

        public LocalAdapter(Context ctx, FragmentManager fm, List<BaseFragment> fragments) {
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
