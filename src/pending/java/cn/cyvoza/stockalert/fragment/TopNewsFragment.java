/*
 * Shows the top news for one day, fetched from SoguApi for a date counted back from a base time,
 * and lets the user step to earlier days, step back toward today, or refresh. pagerIndex counts
 * days back, with 0 meaning today; the previous, next, refresh and FlipOver paths change it and
 * call requestData, which cancels any running subscription before starting a new one. Each result
 * replaces payload and swaps in a new FlipFragment. isLoading and the disabled previous and next
 * buttons stop taps from stacking during a load, and the EventBus registration lasts from onResume
 * to onPause.
 */
package cn.cyvoza.stockalert.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.events.FlipOver;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.TopNews;
import cn.cyvoza.stockalert.webservice.modle.TopNewsPayload;

import com.framework.base.BaseFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.cyvoza.util.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;

public class TopNewsFragment extends BaseFragment {
    private static final String TAG = TopNewsFragment.class.getSimpleName();
    /**
     * Set once in initData; every requested date is computed back from this value.
     */
    long curTime;

    /**
     * Only filled by a successful response, and an empty day still leaves one null entry, so size
     * 0 means nothing has loaded yet.
     */
    List<TopNews> payload = new ArrayList<>();

    int pagerIndex = 0;
    FlipFragment flipFragment;
    boolean isLoading = false;

    View loadingView;
    LinearLayout previous, next, refresh;
    TextView today, tv_day,  tv_refresh;
    ImageView iv_refresh;
    TextView t;

    /**
     * Server timestamp from the latest day-0 response; notifyList counts days back from it rather
     * than from curTime.
     */
    long time;

    Subscription subscription;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_top_news;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        curTime = System.currentTimeMillis();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        loadingView = view.findViewById(R.id.anim_loading);
        AnimationDrawable animation = (AnimationDrawable) loadingView.getBackground();
        animation.start();
        previous = (LinearLayout) view.findViewById(R.id.previous);
        next = (LinearLayout) view.findViewById(R.id.next);
        today = (TextView) view.findViewById(R.id.tv_back);
        refresh = (LinearLayout) view.findViewById(R.id.refresh);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the isLoading check and re-enabled only by onCompleted or
                // onError, so a tap during a load keeps it disabled until that load ends.
                previous.setEnabled(false);
                if (!isLoading) {
                    // Going back a day raises pagerIndex: 1 is yesterday, 2 the day before.
                    pagerIndex++;
                    requestData(true);
                    StatUtil.onEvent(getContext(),"topLastDayCount","topLastDayCount");

                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next.setEnabled(false);
                if (!isLoading) {
                    // At 0 there is no later day, so nothing is requested and a toast is shown.
                    if (pagerIndex == 0) {
                        Toast("已经是最新数据了!");
                    } else {
                        pagerIndex--;
                        requestData(true);
                        StatUtil.onEvent(getContext(),"topNextDayCount","topNextDayCount");

                    }
                }
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestData replaces any request that is still in flight.
                pagerIndex = 0;
                requestData(true);

            }
        });
        // The first label uses curTime; after a result, notifyList relabels from the server
        // timestamp.
        setTime(curTime, pagerIndex);
        setNext();
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goHome below handles this event while the fragment is registered, which returns
                // to day 0.
                BusProvider.getInstance().post(new FlipOver());
                StatUtil.onEvent(getContext(),"topBackTodayCount","topBackTodayCount");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops the callbacks from touching views of the old layout; isLoading is
        // reset because onCompleted and onError will no longer run.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        isLoading = false;
        super.onDestroyView();
    }

    public void requestData(boolean b) {
        // With b false, only the loading overlay is hidden. A running load is replaced.
        if (b) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // Captured so the callbacks use the day this request was made for, even if pagerIndex
            // changes before the result comes back.
            final int index = pagerIndex;
            isLoading = true;
            tv_refresh.setText("刷新中");
            Animation anim = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.rotate);
            iv_refresh.startAnimation(anim);
            subscription = SoguApi.getInstance().getTopNews(getDate(curTime, index))
                    .subscribe(new Subscriber<TopNewsPayload>() {
                        @Override
                        public void onCompleted() {
                            iv_refresh.clearAnimation();
                            tv_refresh.setText("刷新");
                            loadingView.setVisibility(View.GONE);
                            isLoading = false;
                            next.setEnabled(true);
                            previous.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            iv_refresh.clearAnimation();
                            tv_refresh.setText("刷新");
                            Toast("网络连接失败!");
                            loadingView.setVisibility(View.GONE);
                            isLoading = false;
                            next.setEnabled(true);
                            previous.setEnabled(true);
                            Trace.e("topnews", e.toString());
                        }

                        @Override
                        public void onNext(TopNewsPayload topNews) {
                            // A null response or a null list is ignored, which keeps the earlier
                            // payload on screen.
                            if (topNews != null && topNews.getPayload() != null) {
                                payload.clear();
                                List<TopNews> temp = new ArrayList<TopNews>();
                                for (int i = 0; i < topNews.getPayload().size(); i++) {
                                    temp.add(topNews.getPayload().get(i));
                                }
                                payload.addAll(temp);
                                // An empty day becomes a one-element list that holds null, which
                                // keeps payload.size() above 0 so onResume won't fetch again.
                                if (topNews.getPayload().size() == 0) {
                                    payload.add(null);
                                }
                                // Only a day-0 response updates time, and older days are labelled
                                // by counting back from the last stored value.
                                if (index == 0) {
                                    time = topNews.getTimestamp();
                                }
                                notifyList(index);
                            }
                        }
                    });
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void notifyList(int i) {
        setTime(time, i);
        setNext();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // i == 0 tells FlipFragment whether the content is today's.
        flipFragment = FlipFragment.newInstance(payload == null ? null : payload, i == 0);
        // Replacing under the tag "content" removes the previous FlipFragment from the container.
        ft.replace(R.id.container, flipFragment, "content").commit();
    }

    /**
     * Subtracts index days with set(DATE, date - index); Calendar is lenient by default, so it
     * rolls across months, e.g. the 1st with index 1 gives the last day of the previous month. The
     * result is formatted as yyyy-MM-dd for the API.
     */
    public String getDate(long time, int index) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        // Go back the given number of days
        current.set(Calendar.DATE, current.get(Calendar.DATE) - index);

        String date = new SimpleDateFormat("yyyy-MM-dd").format(current.getTimeInMillis());
        return date;
    }

    public void setTime(long time, int index) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        current.set(Calendar.DATE, current.get(Calendar.DATE) - index);
        // Uses the same day offset as getDate, shown as month/day and the full weekday name in the
        // default locale.
        String date = new SimpleDateFormat("MM/dd  EEEE").format(current.getTimeInMillis());
        tv_day.setText(date);
    }

    /**
     * At day 0 refresh is shown and next is hidden; on any older day next and the today button are
     * active and refresh is hidden.
     */
    public void setNext() {
        today.setClickable(pagerIndex != 0);
        today.setEnabled(pagerIndex !=0);


        next.setClickable(pagerIndex != 0);
        next.setVisibility(pagerIndex != 0 ? View.VISIBLE : View.GONE);
        refresh.setVisibility(pagerIndex == 0 ? View.VISIBLE : View.GONE);
        refresh.setClickable(pagerIndex == 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with unregister in onPause, so FlipOver reaches goHome only while this fragment is
        // resumed.
        BusProvider.getInstance().register(this);
        // With nothing loaded yet it fetches; otherwise it only hides the loading overlay and
        // keeps the data already shown.
        if(payload.size() ==0){
            requestData(true);
        }else{
            requestData(false);
        }


        //统计 头条明细
        StatUtil.onPageStart(getContext(),"TopNewsFragment");
        StatUtil.onEvent(getContext(),"topClickCount","topClickCount");
    }

    @Override
    public void onPause() {
        super.onPause();

        //统计 头条明细
        BusProvider.getInstance().unregister(this);
        StatUtil.onPageEnd(getContext(),"TopNewsFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goHome(FlipOver flipOver) {
        if (pagerIndex == 0) {
            Toast("已经在今日内参");
        } else {
            pagerIndex = 0;
            requestData(true);
        }
    }
}
