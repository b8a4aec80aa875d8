/*
 * Shows one day's top-news list at a time in a FlipFragment, where pagerIndex counts days back
 * from the moment the activity was created. The previous, next, refresh and back-to-today controls
 * change pagerIndex and call requestData. requestData fetches that day's items on an IO thread,
 * copies them into payload, and then, on the main thread, calls notifyList to rebuild the fragment
 * and the date header. isLoading keeps these requests one at a time: the day-changing handlers
 * check it, and only a request's completion or error callback clears it and re-enables the day
 * buttons. The back-to-today button posts a FlipOver event, which this activity receives through
 * the bus while it is resumed.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.Util;
import cn.cyvoza.stockalert.cache.TopNewsCache;
import cn.cyvoza.stockalert.events.FlipOver;
import cn.cyvoza.stockalert.fragment.FlipFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTopNewsActivity extends AbsActivity {

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return R.string.news;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    ImageView iv_refresh;
    TextView tv_refresh;
     TextView today;
    LinearLayout next, previous;
    LinearLayout refresh;
    TextView tv_day;
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for a non-Activity context, because Android will not start
     * an activity from such a context without it.
     */
    public static void start(Context context ) {
        Intent intent = new Intent();
        intent.setClass(context, MainTopNewsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Set once in onCreate and never updated, so every day offset used for requests is counted
     * from this moment, even if the activity stays open past midnight.
     */
    long curTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_enter);
        curTime = System.currentTimeMillis();
        findViewById(R.id.iv_explanat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWebActivity.startTopNews(getContext());
                StatUtil.onEvent(getContext(), "topGuideCount", "topGuideCount");
            }
        });
        findViewById(R.id.tv_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NegativeNewsActivity.start(getContext());
                StatUtil.onEvent(getContext(), "topHotListCount", "topHotListCount");
            }
        });
        // The loading animation starts here and runs until a request completes or fails, or until
        // requestData decides not to load.
        loadingView = findViewById(R.id.anim_loading);
        ((AnimationDrawable) loadingView.getBackground()).start();
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        today = findViewById(R.id.tv_back);
        refresh = findViewById(R.id.refresh);
        tv_day = findViewById(R.id.tv_day);
        iv_refresh = findViewById(R.id.iv_refresh);
        tv_refresh = findViewById(R.id.tv_refresh);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the isLoading check, so a tap during a running
                // request leaves it disabled until that request's completion or error callback
                // re-enables it.
                previous.setEnabled(false);
                if (!isLoading) {
                    // Moves to an older day: pagerIndex 2 means two days before curTime.
                    pagerIndex++;
                    requestData(true);
                    StatUtil.onEvent(getContext(), "topLastDayCount", "topLastDayCount");
                }

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setEnabled(false);
                if (!isLoading) {
                    // pagerIndex 0 is the newest day, so there is no later day to move to.
                    if (pagerIndex == 0) {
                        showToast("已经是最新数据了!");
                    } else {
                        pagerIndex--;
                        requestData(true);
                        StatUtil.onEvent(getContext(), "topNextDayCount", "topNextDayCount");
                    }
                }
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    pagerIndex = 0;
                    requestData(true);
                }
            }
        });
        // Before any data arrives, the header shows today's date and the page-0 controls.
        setTime(curTime, pagerIndex);
        setNext();
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the bus rather than calling goHome directly, so it only reaches
                // this activity between onResume and onPause, while it is registered.
                BusProvider.getInstance().post(new FlipOver());
                StatUtil.onEvent(getContext(), "topBackTodayCount", "topBackTodayCount");
            }
        });


        SoguApi.getApiService()
                .getHotTopEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> r.isOk(),
                        Throwable::printStackTrace);
    }

    View loadingView;

    /**
     * Items of the day currently shown. Each successful response empties and refills it, and
     * onResume uses its size to decide whether to fetch.
     */
    List<TopNews> payload = new ArrayList<>();
    /**
     * Number of days before curTime of the page shown, where 0 is today; only the next, refresh
     * and goHome paths lower it.
     */
    int pagerIndex = 0;
/**
 * Server timestamp from the last page-0 response; notifyList uses it, or curTime before one
 * arrives, for the header date.
 */
long time;
    /**
     * Set when a request starts and cleared only in its error or completion callback; while it is
     * true, the navigation handlers ignore taps.
     */
    boolean isLoading = false;

    public void requestData(boolean isRefresh) {
        // Starts a request only when asked to refresh and none is already running; otherwise it
        // just hides the loading view.
        if (isRefresh && !isLoading) {
            isLoading = true;
            tv_refresh.setText("刷新中");
            iv_refresh.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
            // The date parameter comes from getDate, counting pagerIndex days back from curTime.
            SoguApi.getApiService()
                    .getTopInfoList(getDate(curTime, pagerIndex))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(
                            payload -> {
                                if (payload != null) {
                                    // The lambda parameter shadows the field, so the field has to
                                    // be reached through this.
                                    this.payload.clear();
                                    List<TopNews> items = new ArrayList<>();
                                    for (int i = 0; i < payload.getPayload().getItems().size(); i++) {
                                        items.add(payload.getPayload().getItems().get(i));
                                    }
                                    this.payload.addAll(items);
                                    TopNewsCache.getInstance().setCache(payload.getPayload());
                                    Util.formatPowerRidNews(payload.getPayload().getItems());
                                    // An empty day still gets one null entry, which keeps payload
                                    // non-empty so onResume does not refetch; FlipFragment then
                                    // receives that single null.
                                    if(payload.getPayload().getItems().size()==0){
                                        this.payload.add(null);
                                    }
                                    // Only a page-0 response stores the server timestamp, and that
                                    // timestamp then dates the header for every later page.
                                    if(pagerIndex==0){
                                        time=payload.getTimestamp();
                                    }
                                    notifyList(pagerIndex);
                                }
                            },
                            e -> {
                                // The error path restores the same idle state as completion and
                                // also shows a toast.
                                iv_refresh.clearAnimation();
                                tv_refresh.setText("刷新");
                                showToast("网络连接失败!");
                                loadingView.setVisibility(View.GONE);
                                isLoading = false;
                                next.setEnabled(true);
                                previous.setEnabled(true);
                                Trace.e("topnews", e.toString());
                            },
                            () -> {
                                iv_refresh.clearAnimation();
                                tv_refresh.setText("刷新");
                                loadingView.setVisibility(View.GONE);
                                isLoading = false;
                                next.setEnabled(true);
                                previous.setEnabled(true);
                            }
                    );
        } else {
            // Reached on resume when data is already present, or when a request is already
            // running.
            loadingView.setVisibility(View.GONE);
        }

    }


    public void notifyList(int pageIndex) {
            // Dates the header from the server timestamp once one has arrived and from curTime
            // before that, stepping back pageIndex days.
            setTime(time == 0 ? curTime : time, pageIndex);
            setNext();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction1 = manager.beginTransaction();
            List<TopNews> localTopicInfos=payload==null? null :payload;
            // A new fragment replaces the one in R.id.container each time; the second argument is
            // true only on page 0.
            flipFragment = FlipFragment.newInstance(localTopicInfos,pageIndex== 0);
            transaction1.replace(R.id.container, flipFragment, "content").commit();
    }



    FlipFragment flipFragment;

    /**
     * Steps back p days by setting the day of month to day - p. Calendar is lenient by default, so
     * a day of 2 with p = 3 gives -1, which rolls into the previous month. Returns yyyy-MM-dd in
     * the default time zone.
     */
    public String getDate(long time, int p) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - p);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(c.getTimeInMillis());
    }


    TextView t;

    /**
     * Uses the same day arithmetic as getDate but formats month/day plus the full weekday name for
     * the header.
     */
    public void setTime(long time, int p) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - p);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd  EEEE");
        tv_day.setText(format.format(c.getTimeInMillis()));
    }

    /**
     * On page 0, back-to-today and next are disabled, next is hidden and refresh is shown; on
     * older pages it is the reverse.
     */
    public void setNext() {
        today.setClickable(pagerIndex != 0);
        today .setEnabled(pagerIndex != 0);
        next.setClickable(pagerIndex != 0);
        next.setVisibility(pagerIndex != 0 ? View.VISIBLE : View.GONE);
        refresh.setVisibility(pagerIndex == 0 ? View.VISIBLE : View.GONE);
        refresh.setClickable(pagerIndex == 0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goHome(FlipOver flipOver) {
        if (pagerIndex == 0) {
            showToast("已经在今日内参");
        } else if (!isLoading) {
            pagerIndex = 0;
            requestData(true);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so bus events are handled only while the
        // activity is in the foreground.
        BusProvider.getInstance().register(this);
        // Fetches only while payload is empty, so returning to the activity keeps the day already
        // shown.
        requestData(payload.size() == 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
