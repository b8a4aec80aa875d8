/*
 * Shows eight ranking lists as PagerFragment pages in a ViewPager under a TabLayout, with an icon
 * and a title on each tab. Tab taps and page swipes are mirrored into each other, and each switch
 * calls onSelected on the new page; a tab switch also calls onNoSelected on the old page. A
 * toolbar item toggles the current page between map and list. initView reads mFragments, so
 * initData must run first.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.UserActivity;

import com.framework.base.ToolbarFragment;

import java.util.ArrayList;
import java.util.List;

public class BangdanFragment extends ToolbarFragment{

    private ViewPager mPager;
    private TabLayout tabs;

    /**
     * The list is built once and kept for the life of the fragment instance, so a recreated view
     * reuses the same pages; its order must match icons and the tab_bangdan titles by index.
     */
    private List<PagerFragment> mFragments = null;
    /**
     * The length of this array sets the tab count, so tab_bangdan must have at least this many
     * entries or titles[i] throws.
     */
    private int[] icons = {
            R.drawable.bd_analyst,
            R.drawable.bd_diaoyan,
            R.drawable.bd_hot,
            R.drawable.bd_zijin,
            R.drawable.bd_youzi,
            R.drawable.bd_gaoguan,
            R.drawable.bd_gudong,
            R.drawable.bd_huanshou
    };

    public int index;
    /**
     * This is the map/list toggle item, set in onCreateOptionsMenu and read by onPageSelected to
     * relabel it.
     */
    MenuItem mMenu;
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan;
    }

    @Override
    public int getMenuId() {
        return R.menu.bangdan_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
            mFragments.add(new MainEffectFragment());
            mFragments.add(new MainDiaoyanFragment());
            mFragments.add(new MainHotFragment());
            mFragments.add(new MainZijinFragment());
            mFragments.add(new MainYouziFragment());
            mFragments.add(new MainGaoguanFragment());
            mFragments.add(new MainGudongFragment());
            mFragments.add(new MainHuanshouFragment());
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitle("榜单");
        view.findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActivity.start(getActivity());
            }
        });
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        String[] titles = getResources().getStringArray(R.array.tab_bangdan);
        for (int i = 0; i < icons.length; i++) {
            TabLayout.Tab tab = tabs.newTab().setCustomView(R.layout.item_tab_bangdan);
            tabs.addTab(tab);
            ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.iv_icon);
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
            icon.setImageResource(icons[i]);
            tv.setText(titles[i]);
            // Selecting the tab before the listener is attached fires no callback, which is why
            // onSelected is called on page 0 explicitly below.
            if (i == 0) {
                tab.select();
            }
        }
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(new LocalAdapter(getBaseActivity(),getChildFragmentManager(), mFragments));
        // ViewPager treats limits below 1 as 1, so the neighbouring pages are still created.
        mPager.setOffscreenPageLimit(0);
        mPager.setCurrentItem(0);
        mFragments.get(0).onSelected();

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Together with the check in onPageSelected, this breaks the feedback loop,
                // because each listener moves the other only when the positions differ.
                if (tab.getPosition() != mPager.getCurrentItem()) {
                    mPager.setCurrentItem(tab.getPosition());
                }
                mFragments.get(tab.getPosition()).onSelected();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mFragments.get(tab.getPosition()).onNoSelected();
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
                if(position != tabs.getSelectedTabPosition()){
                    tabs.getTabAt(position).select();
                }
                // A tab tap reaches both this method, through setCurrentItem, and onTabSelected,
                // so one switch can call onSelected twice on the same page.
                mFragments.get(position).onSelected();
                PagerFragment pagerFragment=mFragments.get(position);
                boolean isShowMap=pagerFragment.isShowMap;
                // The label names the mode a tap switches to: 列表 (list) while the map shows, 地图
                // (map) otherwise.
                if(isShowMap)
                    mMenu.setTitle("列表");
                else
                    mMenu.setTitle("地图");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu.findItem(R.id.action_zijin);
        if(mMenu!=null){
            mMenu.setVisible(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if(item.getItemId() == R.id.action_zijin){
            // The toggle acts on whichever page is current; for example, with page 2 showing its
            // list, false becomes true, the title turns to 列表 and showMap is called on page 2.
            int idx=mPager.getCurrentItem();
            PagerFragment pagerFragment=mFragments.get(idx);
            boolean isMap=pagerFragment.isShowMap;
            isMap=!isMap;
            if(isMap)
                item.setTitle("列表");
            else
                item.setTitle("地图");
            // isShowMap is not written here, so the next toggle and onPageSelected read whatever
            // showMap or showList leaves in it.
            if(isMap)
                pagerFragment.showMap();
            else
                pagerFragment.showList();
        }else{
            ret =  super.onOptionsItemSelected(item);
        }
        return ret;
    }

    class LocalAdapter extends FragmentPagerAdapter {

        /**
         * The adapter holds the same list object as mFragments, so getItem returns the pre-built
         * page instances.
         */
        List<PagerFragment> fragments = new ArrayList<>();
        Context ctx;
        FragmentManager fm;
        public LocalAdapter(Context ctx,FragmentManager fm, List<PagerFragment> list) {
            super(fm);
            this.ctx = ctx;
            this.fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
