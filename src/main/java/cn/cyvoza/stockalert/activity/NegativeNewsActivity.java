/*
 * Shows negative-news alerts on two pages, watchlist stocks and all, with a tab row and a pager
 * kept in step by hand, plus a toggle that turns push alerts for them on or off. onCreate wires
 * views, fragments and listeners, then adds the tabs; onResume reloads the user each time the
 * screen returns, so the toggle follows login changes. mIsClosePush holds the server's push flag,
 * 1 for closed and 0 for open, and once loaded the toggle label names the action that would flip
 * it. The toggle is hidden when no user is logged in.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.NegativeNewsAdapter;
import cn.cyvoza.stockalert.bean.NegativePushInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.NegativeNewsStockFragment;
import cn.cyvoza.stockalert.fragment.NewNegativeNewsFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.view.MyViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NegativeNewsActivity extends AbsActivity {
    /**
     * Tab labels; their order matches the fragment order in initData, watchlist first.
     */
    private static final String[] TITLES = new String[]{"自选股","全部"};
    /**
     * Index 0 is the label to open push, index 1 the label to close it.
     */
    private static final String[] TUI_SONG = new String[]{"打开推送","关闭推送"};
    private TextView toolbar_title,tv_finish;
    private MyViewPager viewPager;
    private TabLayout tabs;
    private UserInfo userInfo;
    /**
     * Zero until getPushState loads the server value, and flipped locally before each switch
     * request.
     */
    private int mIsClosePush;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negative_news);
        findView();
        initData();
        setListener();
        configTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userInfo=  Store.getStore().getUserInfo(App.getInstance());
        if(userInfo!=null){
            // A logged-in user fetches the current push state, which shows the toggle on success;
            // otherwise the toggle is hidden.
            getPushState();
        }else{
            tv_finish.setVisibility(View.GONE);

        }
    }

    private void findView(){
        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);
        tv_finish = findViewById(R.id.tv_finish);
        toolbar_title = findViewById(R.id.toolbar_title);
    }

    private void initData(){
        toolbar_title.setText("负面快报");
        toolbar_title.setTextSize(17);

        tv_finish.setText(TUI_SONG[0]);
        tv_finish.setTextSize(16);

        // List order decides pager positions: 0 is the watchlist fragment, 1 the full list,
        // matching TITLES and the check in onPageSelected.
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(new NegativeNewsStockFragment());
        mFragmentList.add(new NewNegativeNewsFragment());

        NegativeNewsAdapter mZiXuanAdapter = new NegativeNewsAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(mZiXuanAdapter);
    }

    private void setListener() {
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Comparing before setting keeps the tab and pager listeners from calling each
                // other in a loop.
                if (tab.getPosition() != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(tab.getPosition());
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

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != tabs.getSelectedTabPosition()) {
                    if (tabs.getTabAt(position) != null) {
                        tabs.getTabAt(position).select();
                    }
                }
                // With no user the toggle stays as onResume left it, hidden.
                if(userInfo==null){
                  return;
                }
                //0表示自选股，1表示全部
                if(position==0){
                    tv_finish.setVisibility(View.VISIBLE);
                }else{
                    tv_finish.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_finish.setOnClickListener(view -> {
            // The flag is flipped before the request, so the request carries the new state.
            // Example: state 0 (open) with the close label showing; a tap sets 1 and sends
            // switchPushNegative(1).
            if (mIsClosePush==0){
                mIsClosePush = 1;
            }else{
                mIsClosePush = 0;
            }

            doRequestSwitch();
        });
    }

    private void configTabs() {
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabs.newTab();
            tab.setCustomView(R.layout.item_tab_quote);
            ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setText(TITLES[i]);
            tabs.addTab(tab);
            // Tab 0's selection marker is shown here directly, matching the pager's initial page.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开关推送请求
     */
    private void doRequestSwitch(){
        SoguApi.getAnalystService().switchPushNegative(mIsClosePush).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle())
                .subscribe(result -> {
                   if (result.isOk()){
                       // After a successful switch the toast names the new state and the label the
                       // opposite action; with the flag at 1 it toasts the close text and relabels
                       // to open.
                       if (mIsClosePush==0){
                           showToast(TUI_SONG[0]);
                           tv_finish.setText(TUI_SONG[1]);
                       }else if (mIsClosePush==1){
                           showToast(TUI_SONG[1]);
                           tv_finish.setText(TUI_SONG[0]);
                       }
                   }

                }, Throwable::printStackTrace
                );

    }

    /**
     * 推送状态 1 关闭   0 打开
     */
    private void getPushState(){
        SoguApi.getApiService().getNegativePush().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()){
                        NegativePushInfo info = payload.getPayload();
                        //closePush == 0 打开状态
                        if (info.isClosePush == 0 ){
                            tv_finish.setText(TUI_SONG[1]);
                        }else{
                            tv_finish.setText(TUI_SONG[0]);
                        }

                        tv_finish.setVisibility(View.VISIBLE);
                        // Stored only on success, so a failed lookup leaves the flag at its last
                        // value and the label untouched.
                        mIsClosePush = info.isClosePush;
                    }

                },Throwable::printStackTrace);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NegativeNewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
