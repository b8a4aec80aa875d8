/*
 * Shows two tabs over a pager: the first page is NewEffectRankSingleFragment and the second is
 * NewUserThemeFragment, with labels taken from TITLES. The tabs are not linked to the pager by the
 * library; instead a tab listener and a page listener keep them in step, and each checks the
 * current position before changing anything. The selected tab is marked by showing the fl_select
 * view inside its custom layout. A back image closes the screen, and a "more" layout opens
 * MainTopNewsActivity.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.EffectRankSingleAdapter;
import cn.cyvoza.stockalert.fragment.NewEffectRankSingleFragment;
import cn.cyvoza.stockalert.fragment.NewUserThemeFragment;
import cn.cyvoza.stockalert.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class EffectRankActivity extends AbsActivity {


    private TextView tv_title;
    private ImageView img_back;
    private MyViewPager viewPager;
    private TabLayout tabs;
    private LinearLayout layout_watch_more;
    /**
     * Order must match the fragment order in initData, because tab i selects page i.
     */
    private static final String[] TITLES = {"个股", "题材"};

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EffectRankActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_rank);
        initView();
    }

    /**
     * setListener runs before initData, so the tab listener already exists when configTabs adds
     * the tabs.
     */
    private void initView() {
        findView();
        setListener();
        initData();
    }

    private void findView(){
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);
        layout_watch_more = findViewById(R.id.layout_watch_more);
    }

    private void setListener(){
        img_back.setOnClickListener(view -> finish());

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The check skips setting the page when the selection came from the pager itself.
                if (tab.getPosition() != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
                // 添加自定义效果
                View view = tab.getCustomView();
                // Assumes every tab's custom view comes from item_tab_quote and so contains
                // fl_select, as configTabs sets up.
                View selectView = view.findViewById(R.id.fl_select);
                selectView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                View selectView = view.findViewById(R.id.fl_select);
                selectView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Guards against a page index that has no matching tab.
                if (i != tabs.getSelectedTabPosition() && tabs.getTabAt(i) != null) {
                    tabs.getTabAt(i).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        
        layout_watch_more.setOnClickListener(view -> MainTopNewsActivity.start(getContext()));
    }

    private void initData(){
        tv_title.setText("媒体热度");
        List<Fragment> list = new ArrayList<>();
        list.add(new NewEffectRankSingleFragment());
        list.add(new NewUserThemeFragment());
        EffectRankSingleAdapter singleAdapter = new EffectRankSingleAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(singleAdapter);
        // TabLayout
        configTabs();
    }

    /**
     * Creates one custom-view tab per title. The first tab's marker is shown here directly, so it
     * appears selected from the start.
     */
    private void configTabs() {
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabs.newTab().setCustomView(R.layout.item_tab_quote);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(TITLES[i]);
            tabs.addTab(tab);
            // 默认选中
            if (i == 0) {
                View selectView = tab.getCustomView().findViewById(R.id.fl_select);
                selectView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
