/*
 * Shows six stock-pool entries as two auto-scrolling pages of three, with a dot indicator that
 * follows the current page and the day/night theme. onActivityCreated binds the views, starts the
 * pager cycling and requests the list, and the request callback builds the pages or hides the
 * whole section. The fragment joins the event bus in onResume and leaves it in onPause, where
 * auto-scroll also stops; onStart restarts scrolling. The page listener and the theme handler
 * share pos and isDay, so a theme change redraws the dot at the page now on screen.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.HomeSixDimensionVpAdapter;
import cn.cyvoza.stockalert.bean.eventbus.NightBean;
import cn.cyvoza.stockalert.crunchies.BangDanActivity;
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.CommonUtils;
import cn.cyvoza.stockalert.view.DotIndicator;
import cn.cyvoza.stockalert.view.autoscrollviewpager.AutoScrollViewPager;

import com.framework.util.BusProvider;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSixDimensionFragment extends RxFragment {

    public static final String TAG = HomeSixDimensionFragment.class.getSimpleName();
    private AutoScrollViewPager vp;
    private TextView tv_title;
    private boolean isDay;
    private DotIndicator dotIndicator;
    private HomeSixDimensionVpAdapter adapter;
    /**
     * Index of the last selected page, starting at 0; only the page listener changes it.
     */
    private int pos = 0;
    /**
     * Root view from onCreateView, kept so the request callbacks can show or hide the whole
     * section.
     */
    private View view;
    private TextView tvMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.six_dimension_3, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView(getView());
        initViewData();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus throws if the same subscriber
        // is registered twice.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this);
        }
        // Read again on each resume so a theme change made while paused is picked up.
        isDay = CommonUtils.getIsDay(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // vp is only assigned in findView, so before the views are bound there is nothing to
        // scroll.
        if(vp == null)
            return;
        vp.startAutoScroll();
    }
    /**
     * Runs on the main thread for each NightBean; the theme is read again from CommonUtils rather
     * than from the event, and rebinding the adapter repaints both pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeDayAndNight(NightBean nightBean) {
        isDay = CommonUtils.getIsDay(getActivity());
        dotIndicator.setIndicator(pos, isDay);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void findView(View view) {
        tvMore = view.findViewById(R.id.tv_more);
        tv_title = view.findViewById(R.id.tv_title);
        vp = view.findViewById(R.id.autovp);
        dotIndicator = view.findViewById(R.id.dot_indicator);
    }

    /**
     * Does nothing until findView has set tv_title.
     */
    public void setTitle(String title){
        if(tv_title != null) {
            tv_title.setText(title);
        }
    }

    private void initViewData() {
        initVp();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pos = position;
                dotIndicator.setIndicator(position, isDay);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvMore.setOnClickListener(v -> BangDanActivity.invoke(getContext(), 0));
    }

    private void initVp() {
        // The start call and the repeat interval both use 3000 ms.
        vp.startAutoScroll(3000);
        vp.setInterval(3000);// 设置动画间隔
        vp.setCycle(true);// 设置是否循环

    }
    public void getData() {
        SoguApi.getInstance().getStockPoolInfos(null, this, new SoguApi.Callback<List<SixDimenBean>>() {
            @Override
            public void fail(Throwable e) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void success(List<SixDimenBean> data) {
                // Needs at least six items; only the first six are used. With 8 items, 0–2 form
                // page one, 3–5 page two, and 6 and 7 are dropped; with 5 items the section is
                // hidden.
                if (data.size() > 5){
                    view.setVisibility(View.VISIBLE);
                    List<List<SixDimenBean>> list = new ArrayList<>();
                    List<SixDimenBean> list1 = new ArrayList<>();
                    list1.add(data.get(0));
                    list1.add(data.get(1));
                    list1.add(data.get(2));
                    list.add(list1);
                    List<SixDimenBean> list2 = new ArrayList<>();
                    list2.add(data.get(3));
                    list2.add(data.get(4));
                    list2.add(data.get(5));
                    list.add(list2);

                    adapter = new HomeSixDimensionVpAdapter(getActivity(), list);
                    vp.setAdapter(adapter);
                    // Posted to the view's queue so it runs later on the UI thread; the count of 2
                    // matches the two pages built above.
                    dotIndicator.post(() -> {
                        dotIndicator.initIndicator(2);
                        dotIndicator.setIndicator(0, isDay);
                    });
                }else{
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        if(vp == null)
            return;
        vp.stopAutoScroll();
        BusProvider.getInstance().unregister(this);
    }
}
