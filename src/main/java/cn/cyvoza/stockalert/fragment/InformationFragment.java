/*
 * Hosts three news pages in a ViewPager, with a tab row, an avatar button that opens the user
 * centre, and a search button. Tab clicks move the pager and swipes restyle the tabs, both through
 * getTabStates. Tab clicks also set the position code passed to the search screen. ButterKnife
 * fills the view fields in onCreateView and clears them in onDestroyView, and the avatar and
 * offline marker are refreshed on resume and when the fragment is shown again.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.activity.UserCenterActivity;
import cn.cyvoza.stockalert.bean.eventbus.UserCenter;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.information.OptStockNewsFragment;
import cn.cyvoza.stockalert.information.StockNewsFragment;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.NetUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.BaseFragment;
import com.framework.util.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment implements View.OnClickListener {

    ImageView menu_left;
    TextView tv_news;
    TextView tv_newflash;
    TextView tv_select;
    ImageView img_net_off;
    ImageView search;
    ViewPager mPager;
    private LocalAdapter mPagerAdapter;
    Unbinder unbinder;
    private NewsFlashFragment newsFlashFragment;
    private StockNewsFragment stockNewsFragment;
    private OptStockNewsFragment optStockNewsFragment;
    /**
     * Position code passed to SearchActivity: 2 for the news-flash tab and 3 for the other two;
     * only tab clicks change it, page swipes do not.
     */
    private int postion=2;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Marks the first tab before the pager is set up, matching setCurrentItem(0) below.
        getTabStates(0);
        tv_news.setBackgroundResource(R.drawable.bg_tab_quote2);
        initImageData();
        List<Fragment> fragments = new ArrayList<>();
        newsFlashFragment=new NewsFlashFragment();
        stockNewsFragment=new StockNewsFragment();
        optStockNewsFragment=new OptStockNewsFragment();
        fragments.add(newsFlashFragment);
        fragments.add(stockNewsFragment);
        fragments.add(optStockNewsFragment);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mPagerAdapter = new LocalAdapter(getChildFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay created.
        mPager.setOffscreenPageLimit(2);
        tv_newflash.setOnClickListener(this);
        tv_news.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        menu_left.setOnClickListener(this);
        search.setOnClickListener(this);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styles in step when the page changes by swipe as well as by click.
                getTabStates(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the offline marker follows connectivity changes made while
        // the user was away.
        boolean isNetEnabled = NetUtil.isNetEnabled(getActivity());
        netOff(isNetEnabled);
        UserInfo userInfo = Store.getStore().getUserInfo(getActivity());
        setUserImg(userInfo);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is shown again after being hidden gets no onResume, so the avatar is
        // refreshed here.
        if (!hidden) {
            UserInfo userInfo = Store.getStore().getUserInfo(getActivity());
            setUserImg(userInfo);
        }
    }

    private void initImageData() {
        UserInfo userInfo = Store.getStore().getUserInfo(getBaseActivity());
        setUserImg(userInfo);
        menu_left.setOnClickListener(v -> {
            BusProvider.getInstance().post(new UserCenter());
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding after super has inflated the view fills the view fields; the returned unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields so the fragment keeps no views after its view is destroyed.
        unbinder.unbind();
    }

    public void setUserImg(UserInfo userInfo) {
        // With no user or no picture, the default header is shown; otherwise Glide loads the
        // picture circle-cropped and shows the default header while loading and on failure.
        if (userInfo != null && userInfo.getPicture() != null) {
            Glide.with(getActivity()).load(userInfo.getPicture()).apply(new RequestOptions()
                    .circleCrop().placeholder(R.drawable.personal_default_header)
                    .error( R.drawable.personal_default_header)).into(menu_left);
        } else {
            menu_left.setImageResource(R.drawable.personal_default_header);
        }

    }

    public void netOff(boolean isNet) {
       // The null check lets this run safely when no view is bound.
       if (img_net_off!=null) {
           if (isNet) {
               img_net_off.setVisibility(View.GONE);
           } else {
               img_net_off.setVisibility(View.VISIBLE);
           }
       }

    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_information;
    }
    /**
     * Fixed page list; position i returns the i-th fragment built in initView.
     */
    class LocalAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_newflash:
                //信息的切换
                getTabStates(0);
                postion=2;
                mPager.setCurrentItem(0);
                break;
            case R.id.tv_news:
                //资讯的切换
                getTabStates(1);
                postion=3;
                mPager.setCurrentItem(1);
                break;
            case R.id.tv_select:
                //选股的切换
                getTabStates(2);
                postion=3;
                mPager.setCurrentItem(2);
                break;
            case R.id.menu_left:
                //左边按钮
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                // Passes the name of the fragment the user centre activity should show, under this
                // extra key.
                intent.putExtra("FragmentActivity.fragment_name", NewsUserFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.search:
                //搜索按钮
                SearchActivity.startposition(getContext(),postion);
                break;

        }

    }

    /**
     * 更改tab的背景
     */
    private void getTabStates(int pos){
        // Only tv_news changes its background per tab, while all three tabs toggle their selected
        // state; any position other than 0 or 1 selects the third tab.
        if(pos==0){
            tv_news.setBackgroundResource(R.drawable.bg_tab_quote2);
            tv_newflash.setSelected(true);
            tv_news.setSelected(false);
            tv_select.setSelected(false);
        }else if(pos==1){
            tv_news.setBackgroundResource(R.drawable.tab_quote_select);
            tv_newflash.setSelected(false);
            tv_news.setSelected(true);
            tv_select.setSelected(false);
        }else {
            tv_news.setBackgroundResource(R.drawable.bg_tab_quote1);
            tv_newflash.setSelected(false);
            tv_news.setSelected(false);
            tv_select.setSelected(true);
        }

    }

}
