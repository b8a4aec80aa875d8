/*
 * Fetches the current day's headline news list over the network, then builds one NewsFragment page
 * and one custom tab per item, with pager and tab selection driving each other. requestData is
 * called from initView and its result is delivered through the main thread after initView returns,
 * so notifyList finds the pager and tabs already looked up. The news list is shared state:
 * requestData fills it, notifyList turns it into pages and tabs, and onResume reads the first
 * stock and theme code of each item to start a quote subscription under one fixed key. onPause and
 * setHiddenStatus cancel that subscription or restart it.
 */
package cn.cyvoza.stockalert.discover;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.Util;
import cn.cyvoza.stockalert.bean.KzTopNews;
import cn.cyvoza.stockalert.cache.TopNewsCache;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.framework.base.BaseFragment;
import com.framework.view.ViewPagerCompat;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//对侧头条
public class HeadNewsFragment extends BaseFragment {
    static String TAG=HeadNewsFragment.class.getSimpleName();
    ViewPagerCompat viewPagerCompat;
    TabLayout tabLayout;
    FragmentAdapter fragmentAdapter;
   /**
    * Set from the payload timestamp on each successful response.
    */
   long time;//时间戳
   /**
    * Moment the last request was sent; the requested date is derived from it.
    */
   long curTime;//当前的加载
    /**
     * Backs both pages and tabs, one entry per news item, or a single null entry when the server
     * returns an empty list.
     */
    ArrayList<TopNews> topNewses = new ArrayList<>();//数据数组
    public static HeadNewsFragment newInstance() {
        return new HeadNewsFragment();
    }
    public HeadNewsFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_headnews;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The request is asynchronous, so its result reaches notifyList only after the lookups
        // below have run.
        requestData();
        viewPagerCompat = view.findViewById(R.id.pager_stack_view);
        tabLayout = view.findViewById(R.id.tab_layout);

        viewPagerCompat.setDuration(600);
        // Keeps the tab strip in step when the user swipes between pages.
        viewPagerCompat.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each tab's custom view holds a line image whose selected state marks the active tab, and
        // selecting a tab also moves the pager to the same position.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                ImageView imageView = tab.getCustomView().findViewById(R.id.view_line);
                imageView.setSelected(true);
                viewPagerCompat.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView imageView = tab.getCustomView().findViewById(R.id.view_line);
                imageView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Fades the whole view in from 25% opacity while sliding it up 90 px into place, both over
        // 200 ms.
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1).setDuration(200),
                ObjectAnimator.ofFloat(view, "translationY", 90, 0f).setDuration(200)
        );
        enterAnimatorSet.start();

    }
    /**
     * Page count, set by notifyList to the number of entries in the news list.
     */
    int pagerToal;//有多少页面
    //请求后台数据
    public void requestData() {
        curTime = System.currentTimeMillis();

        // getDate with offset 0 gives today's date as yyyy-MM-dd. The call runs on the io
        // scheduler, delivers on the main thread and is tied to this fragment's lifecycle through
        // bindToLifecycle.
        SoguApi.getApiService().getTopInfoList(getDate(curTime,0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<KzTopNews>>() {
                    @Override
                    public void accept(Payload<KzTopNews> newsPayload) throws Exception {
                        // A response without a payload leaves the previous list and pages as they
                        // were.
                        if (newsPayload != null && newsPayload.getPayload()!=null) {
                            topNewses.clear();
                            List<TopNews> templist = new ArrayList<>();
                            for (int i = 0; i < newsPayload.getPayload().getItems().size(); i++) {
                                templist.add(newsPayload.getPayload().getItems().get(i));
                            }
                            topNewses.addAll(templist);
                            // The whole payload is kept in the shared cache before the items are
                            // passed to Util.formatPowerRidNews.
                            TopNewsCache.getInstance().setCache(newsPayload.getPayload());
                            Util.formatPowerRidNews(newsPayload.getPayload().getItems());
                            // An empty result still yields one page, because notifyList turns this
                            // null entry into a NewsFragment built with null.
                            if (newsPayload.getPayload().getItems().size() == 0) {
                                topNewses.add(null);
                            }
                            time = newsPayload.getTimestamp();
                            notifyList();
                        }
                    }
                }, Throwable::printStackTrace);

    }

    public void notifyList() {

        // With three news items this builds NewsFragments for indexes 0 to 2 and three tabs.
        pagerToal = topNewses != null ? topNewses.size() : 1;
        NewsFragment[] fragments = new NewsFragment[pagerToal];
        for (int i = 0; i < fragments.length; i++) {//每条头条对应一个fragment
            fragments[i] = NewsFragment.newInstance(topNewses != null ? topNewses.get(i) : null, i);
        }
        //add tabLayout
        for (int i = 0; i < pagerToal; i++) {
            // New tabs are appended to any already in the layout, and only the first new tab's
            // line starts selected.
            final TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.item_news_tabview);

            tabLayout.addTab(tab);
            ImageView imageView = tab.getCustomView().findViewById(R.id.view_line);
            if(i == 0){
                imageView.setSelected(true);
            }else{
                imageView.setSelected(false);
            }
        }
        fragmentAdapter = new FragmentAdapter(fragments);
        // A limit equal to the page count keeps every page alive, so swiping back never recreates
        // a page.
        viewPagerCompat.setOffscreenPageLimit(topNewses != null ? topNewses.size() : 0);//保持多少frament处于活动状态，防止销毁，下一次再创建
        viewPagerCompat.setAdapter(fragmentAdapter);
        // Puts the strip and the pager on the first item.
        tabLayout.getTabAt(0).select();

    }

    /**
     * Serves the prebuilt fragments by position through the child fragment manager, so the pages
     * are children of this fragment.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        NewsFragment[] fragments;
        public FragmentAdapter( NewsFragment[] fragments) {

            super(getChildFragmentManager());

            this.fragments = fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * Calendar is lenient by default, so subtracting 1 from day 1 of a month rolls back to the
     * last day of the previous month, and the result is formatted in the device's default time
     * zone.
     */
    public String getDate(long timeStamp, int day) {//获取指定时间减去day天的日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }
    /**
     * First stock code and first theme code of each news item, indexed like the news list. Entries
     * stay null for items that have none, and both arrays stay empty until onResume sees a
     * non-empty list.
     */
    private String[] code=new String[]{};
    private String[] theme=new String[]{};

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both arrays on every resume, so they follow the latest loaded list.
        if (topNewses != null && topNewses.size() > 0) {
            code = new String[topNewses.size()];
            theme = new String[topNewses.size()];
            for (int i = 0; i < topNewses.size(); i++) {
                if (topNewses.get(i)!=null&&topNewses.get(i).getStocks() != null && topNewses.get(i).getStocks().size() > 0) {
                    code[i] = topNewses.get(i).getStocks().get(0).geteCode();
                }
                if (topNewses.get(i)!=null&&topNewses.get(i).getThemes() != null && topNewses.get(i).getThemes().size() > 0) {
                    theme[i] = topNewses.get(i).getThemes().get(0).geteCode();
                }
            }
            if (!(code.length > 0) || !(theme.length > 0)) {
                return;
            }
            // Any earlier subscription under the same key is cancelled first, then a single quote
            // request is made for all stock codes followed by all theme codes, joined with a
            // comma.
            DzhConsts.dzh_cancel2("NewsFragment" + "news_stock");
            DzhConsts.quoteStockRow(StockUtil.formatCode(code) + "," + StockUtil.formatCode(theme), 1, "NewsFragment" + "news_stock");
        }

    }

    @Override
    public void onPause() {
        // Stops quote updates while the fragment is not in the foreground.
        DzhConsts.dzh_cancel2("NewsFragment" + "news_stock");
        super.onPause();
    }
    /**
     * Called by the host when this page is hidden or shown. Hiding cancels the quote subscription.
     * Showing restarts it with the codes gathered in the last onResume, and does nothing while no
     * codes have been gathered.
     */
    public void setHiddenStatus(boolean isHidden) {
        Log.e("test", "   onHomeHotHideEvent --- 发现-快涨头条 hide ==" + isHidden + "  " + HeadNewsFragment.TAG);
        if (isHidden) {
            DzhConsts.dzh_cancel2("NewsFragment" + "news_stock");
        } else {
            if (!(code != null) || !(theme != null)) {
                return;
            }
            if (!(code.length > 0) || !(theme.length > 0)) {
                return;
            }
            DzhConsts.dzh_cancel2("NewsFragment" + "news_stock");
            DzhConsts.quoteStockRow(StockUtil.formatCode(code) + "," + StockUtil.formatCode(theme), 1, "NewsFragment" + "news_stock");

        }
    }


}
