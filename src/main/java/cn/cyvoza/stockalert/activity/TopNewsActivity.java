/*
 * Shows top news articles in a ViewPager whose pages are NewsDetailFragment instances, each
 * rendering one item as locally built HTML in a WebView. The activity takes the item, a display
 * type and optional stock name and code arrays from its Intent, fetches the item's detail text,
 * and then fills the PagerAdapter. For type 0 it adds every cached item; for other types it adds
 * the single item plus the fetched text. Each fragment highlights stock names and codes, lets the
 * reader change font size, shares to several platforms, and reports reading time and scroll depth
 * when destroyed. Share results and a one-second timer tick all pass through the fragment's
 * Handler, which shows toasts, sends share statistics and requests task awards.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.KzTopNewsDetail;
import cn.cyvoza.stockalert.cache.TopNewsCache;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DownLoadFileUtils;
import cn.cyvoza.stockalert.util.ImageUtil;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.framework.base.BaseFragment;
import com.framework.util.StatUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the pager. Its pages are created only inside doRequest's successful result, so the pager
 * stays empty when the request fails or returns no payload.
 */
public class TopNewsActivity extends AbsActivity {

    /**
     * Display mode from the Intent, default 0. Mode 0 pages through the whole TopNewsCache; any
     * other value shows one page with the fetched content.
     */
    int type;
    /**
     * Static stock names and codes read by every fragment's getHtmlData. They are set in onCreate
     * and cleared to null on any page scroll, after which fragments fall back to each item's own
     * stock list.
     */
    static String[] sName;
    static String[] sCode;
    PagerAdapter pagerAdapter;
    ViewPager viewPager;
    TopNews topNews;
    private String content;
    /**
     * Previous ViewPager scroll state, kept so onPageScrollStateChanged can detect a drag that
     * ends directly in idle.
     */
    private int lastState = 0;
    /**
     * Index of the page last reported by onPageSelected; it starts at 0.
     */
    private int currentIndex;

    /**
     * Launches the activity. The extra keys here must match the ones read in onCreate, and TopNews
     * travels as a Serializable.
     */
    public static void start(Context context, int type, TopNews topNews, String[] sNames, String[] sCodes) {
        Intent intent = new Intent();
        intent.setClass(context, TopNewsActivity.class);
        intent.putExtra("topNews", topNews);
        intent.putExtra("type", type);
        intent.putExtra("sNames", sNames);
        intent.putExtra("sCodes", sCodes);
        context.startActivity(intent);
    }

    /**
     * Fetches the item's detail by id on the io scheduler and delivers the result on the main
     * thread. It is bound to the activity lifecycle, so the callback is dropped once the activity
     * ends. Pages are added to the adapter only inside onResult.
     */
    public void doRequest() {// 获取content
        SoguApi.getApiService().getTopInfoDetailById(topNews.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new PayloadCallback<KzTopNewsDetail>(this) {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        Trace.i("error", error.toString());
                    }

                    @Override
                    public void onResult(Payload<KzTopNewsDetail> payload) {
                        // Nothing is built unless the result is OK and the payload is non-null;
                        // getItem() is then used without a null check.
                        if (isOk() && payload.getPayload() != null) {
                            content = payload.getPayload().getItem().getContent();
                            // Type 0 creates one fragment per cached item without the fetched
                            // content, since those pages render each item's own getContent().
                            if (type == 0) {
                                int size = 0;
                                int currentIndex = 0;
                                for (TopNews news : TopNewsCache.getInstance().getCache()) {
                                    // Finds the position of the opened item by id; if the id
                                    // appears more than once, the last match wins. Example: cache
                                    // [A, B, C] opened on B gives currentIndex 1 and size 3. This
                                    // local currentIndex shadows the field.
                                    if (news.getId().equals(topNews.getId())) {
                                        currentIndex = size;
                                    }
                                    NewsDetailFragment fragment = NewsDetailFragment.newInstance(news, type);
                                    pagerAdapter.getFragments().add(fragment);
                                    size++;
                                }
                                viewPager.setAdapter(pagerAdapter);
                                // The offscreen limit equals the page count, so every page's
                                // fragment stays alive while swiping.
                                viewPager.setOffscreenPageLimit(size);
                                viewPager.setCurrentItem(currentIndex);
                            } else {
                                // Any other type shows only the opened item and passes the fetched
                                // content for the fragment to render.
                                pagerAdapter.getFragments().add(NewsDetailFragment.newInstance(topNews, type, content));
                                viewPager.setAdapter(pagerAdapter);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_news);

        // Reads the extras written by start(). topNews is required, since doRequest reads its id
        // right away.
        this.type = getIntent().getIntExtra("type", 0);
        topNews = (TopNews) getIntent().getSerializableExtra("topNews");

        // These are null when the caller passed no arrays; getHtmlData then derives names and
        // codes from the item's stocks.
        sName = getIntent().getStringArrayExtra("sNames");
        sCode = getIntent().getStringArrayExtra("sCodes");

        viewPager = (ViewPager) findViewById(R.id.vp);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll clears the shared arrays, so pages rendered after the first swipe
                // highlight only their own item's stocks.
                sName = null;
                sCode = null;

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Finishes the activity when a drag goes straight to idle while on page 0 and
                // there is more than one page. Example: swiping from page 1 back to page 0 and
                // releasing. lastState is updated after the check, so the comparison uses the
                // previous state.
                if (lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {//由dragging->idle
                    if (currentIndex == 0 && pagerAdapter.getCount() > 1) {
                        TopNewsActivity.this.finish();
                    }
                }
                lastState = state;
            }
        });
        // Pages appear only after this request completes.
        doRequest();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * One article page. It renders HTML in a WebView inside an ObservableScrollView, tracks scroll
     * depth and reading time, and hosts the share dialog. It implements PlatformActionListener so
     * that share outcomes become Handler message codes.
     */
    public static class NewsDetailFragment extends BaseFragment implements PlatformActionListener {
        /**
         * Runs the one-second TopNewsTask; it is created in initView and shut down in onDestroy.
         */
        private ScheduledThreadPoolExecutor executorService;

        /**
         * Scrollable height, computed as webView height minus scrollView height on each scroll. It
         * is the denominator of the read percentage in onDestroy.
         */
        private float contentTotalHight;
        private boolean isScrollChange;
        private String percentValue;
        public TopNews topNews;
        int type;
        String content;
        /**
         * Current font size in px, starting at SMALL (16). The buttons step it among 16, 20 and
         * 24, and it is injected into the page CSS.
         */
        int fontSize = 16;
        final int BIG = 24, NORMAL = 20, SMALL = 16;
        private long startTime;
        private long endTime;
        private long time;
        private String userId;
        /**
         * Message code for the timer tick, kept apart from share codes 1 to 11.
         */
        private static final int TIME_TASK = 10001;
        /**
         * Set once the scroll view reaches its exact bottom and never reset, so it stays true for
         * the rest of the fragment's life.
         */
        private boolean isScrollBottom;
        /**
         * Count of TIME_TASK ticks handled, about one per second while the timer runs.
         */
        private int taskTime;
        private UserInfo userInfo;
        /**
         * Every scrollY seen; onDestroy takes the maximum as the deepest point read.
         */
        private List<Integer> scrollYs = new ArrayList<>();
        /**
         * Cleared after the reading award is requested, so that award is requested at most once
         * per fragment.
         */
        private boolean isTask = true;
        /**
         * Used for type 0 pages, which carry no separate content.
         */
        public static NewsDetailFragment newInstance(TopNews topNews, int type) {
            NewsDetailFragment fragment = new NewsDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable("topNews", topNews);
            args.putInt("type", type);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Used for single pages; content holds the fetched detail text.
         */
        public static NewsDetailFragment newInstance(TopNews topNews, int type, String content) {
            NewsDetailFragment fragment = new NewsDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable("topNews", topNews);
            args.putInt("type", type);
            fragment.setArguments(args);
            args.putString("content", content);
            return fragment;
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            // Reads back what newInstance stored; content is null for pages made by the
            // two-argument newInstance.
            topNews = (TopNews) getArguments().getSerializable("topNews");
            type = getArguments().getInt("type");
            content = getArguments().getString("content");
            // Downloads the item's image only when share.png is absent from external storage.
            if (!DownLoadFileUtils.imageIsExists(Environment.getExternalStorageDirectory() + "/share.png")) {
                DownLoadFileUtils.downLoadFile("http://img.newsapp.example/" + topNews.getImgKey());
            }

            // The timer and award checks read this and require a non-null user code.
            userInfo = Store.getStore().getUserInfo(getBaseActivity());
        }

        private ImageView iv_big, iv_small;
        ImageView iv_cancel;
        ImageView civ_share;
        private ObservableScrollView scrollView;

        @Override
        public void initView(View view, Bundle savedInstanceState) {
            iv_cancel = view.findViewById(R.id.iv_cancel);
            // Closes the whole activity, not just this page.
            iv_cancel.setOnClickListener(v -> {
                getActivity().finish();
            });
            scrollView = view.findViewById(R.id.scrollView);
            civ_share = view.findViewById(R.id.civ_share);
            civ_share.setOnClickListener(v -> {
                showShareDialog();
                StatUtil.onEvent(getContext(), "topShareCount", "topShareCount");
            });

            iv_big = view.findViewById(R.id.iv_big);
            // Steps the size up: SMALL to NORMAL, NORMAL to BIG, and BIG stays BIG. It updates the
            // icons, then rebuilds and reloads the HTML with the new size. Example: at 16, one tap
            // gives 20 and a second gives 24.
            iv_big.setOnClickListener(v -> {
                switch (fontSize) {
                    case NORMAL:
                        fontSize = BIG;
                        iv_big.setImageResource(R.drawable.ic_news_font_big_1);
                        break;
                    case SMALL:
                        fontSize = NORMAL;
                        iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                        break;
                    case BIG:
                        fontSize = BIG;
                        iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                        break;
                }
                // Type 0 renders the item's own content; other types render the fetched content.
                String htmlData = getHtmlData(type == 0 ? topNews.getContent() : content, TopNewsActivity.sName, TopNewsActivity.sCode, fontSize);
                webView.loadDataWithBaseURL("about:blank", htmlData, "text/html", "utf-8", null);
            });
            iv_small = view.findViewById(R.id.iv_small);
            // Steps the size down: BIG to NORMAL, NORMAL to SMALL, and SMALL stays SMALL. The page
            // is then reloaded the same way.
            iv_small.setOnClickListener(v -> {
                switch (fontSize) {
                    case SMALL:
                        fontSize = SMALL;
                        iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                        break;
                    case BIG:
                        fontSize = NORMAL;
                        iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                        break;
                    case NORMAL:
                        fontSize = SMALL;
                        iv_small.setImageResource(R.drawable.ic_news_font_small_1);
                        break;
                }

                String htmlData = getHtmlData(type == 0 ? topNews.getContent() : content, TopNewsActivity.sName, TopNewsActivity.sCode, fontSize);
                webView.loadDataWithBaseURL("about:blank", htmlData, "text/html", "utf-8", null);
            });
            ImageView iv_share = view.findViewById(R.id.civ_share);
            scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                // Direction of the last finished touch, set in onUpOrCancelMotionEvent; it is null
                // until the first release.
                ScrollState scrollState;

                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                    // After a DOWN release the share button shows; after an UP release it shows
                    // only near the bottom.
                    if (scrollState == ScrollState.DOWN) {
                        iv_share.setVisibility(View.VISIBLE);
                    } else if (scrollState == ScrollState.UP) {
                        Trace.i("scrollY", scrollY + "-scrollY");
                        // The button shows when the viewport's bottom is within 10 px of the
                        // content height. Example: scroll view height 800, scrollY 1195, content
                        // 2000 gives 800 + 1195 + 10 = 2005 ≥ 2000, so the button is visible.
                        int height = scrollView.getChildAt(0).getHeight();
                        Trace.i("scrollY", height + "-height");
                        //滑到底部时显示分享按钮，否则隐藏
                        if ((scrollView.getHeight() + scrollY) + 10 >= height) {
                            iv_share.setVisibility(View.VISIBLE);
                        } else {
                            iv_share.setVisibility(View.GONE);
                        }
                    }
                    // Marks that scrolling happened, so onDestroy computes a percentage instead of
                    // reporting 0.0%.
                    isScrollChange = true;
                    //webview可滚动的高度
                    contentTotalHight = (webView.getHeight()) - (scrollView.getHeight());
                    // Recorded on every callback, so the list grows for the fragment's whole life.
                    scrollYs.add(scrollY);
                    // d的值等于0时 说明滑到底部
                    int d = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                    Log.e("TAG", "d ===" + d);
                    // d is the last child's bottom minus the viewport's bottom. Only an exact 0
                    // counts, so stopping a pixel short leaves isScrollBottom false.
                    if (d == 0) {
                        isScrollBottom = true;
                    }
                }

                @Override
                public void onDownMotionEvent() {
                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                    // Stores the release direction that later onScrollChanged calls use.
                    this.scrollState = scrollState;
                }
            });
            // webView is assigned here; the font buttons and onDestroy use it afterwards.
            webView = (WebView) view.findViewById(R.id.webView);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // 支持js
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setFocusable(false);

            // 自适应分辨率
            int sdk = Build.VERSION.SDK_INT;
            // Uses the text-autosizing layout from API 19 and the normal layout below it.
            if (sdk >= 19) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

            // 加载页面自适应屏幕大小
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            //不显示缩放按钮
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setMinimumHeight((int) (webView.getContentHeight() * webView.getScale()));


            // Initial render, using the static arrays if they are still set.
            String htmlData = getHtmlData(type == 0 ? topNews.getContent() : content, TopNewsActivity.sName, TopNewsActivity.sCode, fontSize);
            webView.loadDataWithBaseURL("about:blank", htmlData, "text/html", "utf-8", null);
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    Trace.i("urlTest", newProgress + "");
                }
            });
            // Start of the reading time measured in onDestroy.
            startTime = System.currentTimeMillis();
            // The pool has two threads. The timer runs only for a logged-in user with a user code,
            // first firing after 1 s and then every 1 s.
            if (executorService == null) {
                executorService = new ScheduledThreadPoolExecutor(2);
            }
            if (userInfo != null && userInfo.getUserCode() != null) {
                executorService.scheduleAtFixedRate(new TopNewsTask(handler), 1000, 1000, TimeUnit.MILLISECONDS);
            }

        }
        /**
         * Created with the fragment, so it delivers on the thread that built the fragment. Both
         * timer ticks and share callbacks go through it.
         */
        Handler handler = new MHanler(this);
        /**
         * Only posts TIME_TASK; the counting happens in handleMessage on the handler's thread, not
         * on the executor thread.
         */
        private static class TopNewsTask extends TimerTask {
            Handler handler;

            public TopNewsTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                handler.sendEmptyMessage(TIME_TASK);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops pending ticks and share messages so none run after destruction.
            handler.removeCallbacksAndMessages(null);
            if (executorService != null) {
                // Stops further ticks; clearing the queue discards the scheduled repeating task.
                executorService.shutdown();
                executorService.getQueue().clear();
            }

            endTime = System.currentTimeMillis();
            // Reading time in ms, sent later as whole seconds.
            time = endTime - startTime;
            if (isScrollChange) {
                // Takes the deepest scrollY, capped at the scrollable height. Example: max 1500
                // with total 2000 gives 0.75, so "75.00%"; max 2400 caps to 2000 and gives
                // "100.00%". The list is non-empty here because the same scroll callback sets
                // isScrollChange and adds a value.
                int max = Collections.max(scrollYs);
                int scrollY = max >= contentTotalHight ? (int) contentTotalHight : max;
                float f = scrollY / contentTotalHight;
                percentValue = String.format(Locale.CHINA, "%.2f%%", (f * 100));
            } else {
                percentValue = "0.0%";
            }
            // userId stays null for users who are not logged in, and it is sent that way.
            if (Store.getStore().checkLogin(getBaseActivity())) {
                userId = Store.getStore().getUserInfo(getBaseActivity())._id;
            }
            // Skips the report when no item was set.
            if (topNews == null) return;
            // Fire-and-forget report of item id, user, read percentage and seconds. Errors are
            // only printed, and the call is not bound to the lifecycle.
            SoguApi.getApiService()
                    .getBannerTopEvent("topInfo", topNews.getId(), userId, percentValue, time / 1000 + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(result -> {}, Throwable::printStackTrace);
            // The WebView is destroyed last, after the report is built.
            if (webView != null) {
                webView.destroy();
            }
        }

        WebView webView;

        @Override
        public int getContainerViewId() {
            return R.layout.fragment_topnews_detail;
        }

        /**
         * Receives share outcome codes 1 to 11 and TIME_TASK. It reaches the enclosing fragment
         * directly through getActivity and getContext.
         */
        class MHanler extends Handler {

            private SoftReference<NewsDetailFragment> softReference;

            public MHanler(NewsDetailFragment activity) {
                softReference = new SoftReference<>(activity);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive while the fragment has no activity are dropped, including
                // timer ticks.
                if (msg != null && getActivity() != null) {
                    switch (msg.what) {
                        // Codes 1 to 5 come from onComplete, 7 from onCancel and 8 to 11 from
                        // onError. Code 3 is also posted directly after a Weibo share with valid
                        // auth.
                        case 1: {
                            // 分享成功
                            Toast.makeText(getContext(), "朋友圈分享成功",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 2: {
                            // 分享成功
                            Toast.makeText(getContext(), "微信分享成功",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 3: {
                            // 分享成功
                            Toast.makeText(getContext(), "新浪微博分享成功",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 4: {
                            // 分享成功
                            Toast.makeText(getContext(), "QQ分享成功",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 5: {
                            // 分享成功
                            Toast.makeText(getContext(), "QQ空间分享成功",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 6: {
                            // 分享成功
                            Toast.makeText(getContext(), "短信分享成功",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 7:
                            //取消
                            Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
                            break;
                        case 8:
                            //未安装微信
                            Toast.makeText(getContext(), "请安装微信", Toast.LENGTH_LONG).show();
                            break;
                        case 9:
                            //未安装微博
                            Toast.makeText(getContext(), "请安装微博", Toast.LENGTH_LONG).show();
                            break;
                        case 10:
                            //未安装QQ
                            Toast.makeText(getContext(), "请安装QQ", Toast.LENGTH_LONG).show();
                            break;
                        case 11:
                            //失败
                            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_LONG).show();
                            break;
                        case TIME_TASK:
                            // Requests task award 27 once the counter passes 5, which is the sixth
                            // tick, about 6 s after the timer starts. The user must be logged in,
                            // the page must have reached its bottom, and no award may have been
                            // requested yet. Example: reaching the bottom at 3 s triggers it at
                            // tick 6; reaching it at 10 s triggers it on the next tick.
                            taskTime++;
                            if (userInfo != null && userInfo.getUserCode() != null &&
                                    isTask && taskTime > 5 && isScrollBottom) {
                                CommunityApi.Companion.getApi(App.getInstance()).getAwardForTask(getBaseActivity(), null, 27);
                                isTask = false;
                            }
                            break;
                    }
                    // Called for every message, including timer ticks; shareStatistic ignores
                    // codes outside 1 to 5.
                    shareStatistic(msg.what);
                }
            }
        }

        /**
         * 拼接新闻详情的HTML，并高亮股票名称和代码
         */
        private String getHtmlData(String newsData, String[] sName, String[] sCode, int fontSize) {
            // Builds the head: a device-width viewport, images capped at page width, and a
            // paragraph font-size rule forced with !important under the body's reduce-font class.
            String str = "<head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                    "<style>" +
                    "img{" +
                    "max-width: 100%; width:auto; height:auto;}" +
                    " .reduce-font p{" + "font-size:" + fontSize + "px!important;}" +
                    "</style>" +
                    "</head>";
            // Falls back to the item's own stocks only when both arrays are null.
            if (sName == null && sCode == null) {
                List<String> nameList = new ArrayList<>();
                List<String> codeList = new ArrayList<>();
                for (int j = 0; topNews.getStocks() != null && j < topNews.getStocks().size(); j++) {
                    nameList.add(topNews.getStocks().get(j).getName());
                    // Takes characters 2 through 7 of each stock's iCode, so each iCode needs at
                    // least 8 characters. Example: "ab123456" gives "123456".
                    codeList.add(topNews.getStocks().get(j).getiCode().substring(2, 8));
                }
                sName = new String[nameList.size()];
                nameList.toArray(sName);
                sCode = new String[codeList.size()];
                codeList.toArray(sCode);
            }
            // Wraps every occurrence of each name and code in an orange span. sCode must be at
            // least as long as sName.
            for (int i = 0; i < sName.length; i++) {
                newsData = newsData.replace(sName[i], "<span style='color:#ff942e'>" + sName[i] + "</span>");
                newsData = newsData.replace(sCode[i], "<span style='color:#ff942e'>" + sCode[i] + "</span>");
            }
            // Page order is the item image, the HTML-encoded title, the timestamp as yyyy-MM-dd
            // HH:mm with the HTML-encoded source, then the body text inserted as HTML without
            // encoding.
            return "<html>" + str + "<body class='reduce-font'><img src='" + "http://img.newsapp.example/" + topNews.getImgKey() + "'/>"
                    + "<br><br>"
                    + "<span style='font-size:20px'>" + TextUtils.htmlEncode(String.valueOf(topNews.getTitle())) + "</span>" + "<br><br>" +
                    "<span style='font-size:13px;color:#a0a0a0;'>" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(topNews.getTimestamp()) + " 来源：" + TextUtils.htmlEncode(String.valueOf(topNews.getSource())) + "</span>" +
                    "<br>" + "<span style='line-height:30px;'>" + newsData + "</span></body></html>";
        }

        /**
         * Bottom sheet of share targets; each target builds its own request from the same link and
         * title.
         */
        private void showShareDialog() {
            final Dialog shareDialog = new Dialog(getContext(), R.style.DialogFromBottom);
            shareDialog.setContentView(R.layout.layout_share);
            WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            shareDialog.getWindow().setAttributes(lp);
            TextView tv_title = shareDialog.findViewById(R.id.tv_title);
            TextView tv_moments = shareDialog.findViewById(R.id.tv_moments);
            TextView tv_wechat = shareDialog.findViewById(R.id.tv_wechat);
            TextView tv_sinaweibo = shareDialog.findViewById(R.id.tv_sinaweibo);
            TextView tv_qqfriend = shareDialog.findViewById(R.id.tv_qqfriend);
            TextView tv_qzone = shareDialog.findViewById(R.id.tv_qzone);
            TextView tv_sms = shareDialog.findViewById(R.id.tv_sms);
            // tv_zhangba is hidden but keeps its space, since it is INVISIBLE rather than GONE.
            shareDialog.findViewById(R.id.tv_zhangba).setVisibility(View.INVISIBLE);
            shareDialog.findViewById(R.id.tv_cancel_share).setOnClickListener(v -> shareDialog.dismiss());
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //使用教程
                    final Dialog redbagDialog = new Dialog(getContext(), R.style.TranslucentDialog);
                    redbagDialog.setContentView(R.layout.dialog_redbag_rule);
                    WindowManager.LayoutParams lp = redbagDialog.getWindow().getAttributes();
                    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(outMetrics);

                    // Sizes the rule dialog to a third of screen height and two thirds of width,
                    // 90% opaque. Example: 1080x1920 gives height 640 and width 720 (1080/3 = 360,
                    // times 2). Tapping its layout closes it.
                    lp.height = outMetrics.heightPixels / 3;
                    lp.width = outMetrics.widthPixels / 3 * 2;
                    lp.alpha = 0.9F;
                    redbagDialog.getWindow().setAttributes(lp);
                    ((LinearLayout) redbagDialog.findViewById(R.id.ll_dialog)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            redbagDialog.dismiss();
                        }
                    });
                    redbagDialog.show();


                }
            });

            // Shared link built from the host, the item id and a theme; every target uses it.
            String shareUrl = Consts.getMh5Host() + "?type=share&newsId=" + topNews.getId() + "&newsTheme=topInfos";
            String shareTitle = "【快涨】" + topNews.getTitle();
            tv_moments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Web-page share with title, summary, remote image and link. The result comes
                    // back through this fragment's onComplete, onError or onCancel.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);

                    sp.setText(topNews.getSummary());
                    sp.setImageUrl("http://img.newsapp.example/" + topNews.getImgKey());
                    sp.setUrl(shareUrl);

                    Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    platform.setPlatformActionListener(NewsDetailFragment.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(sp);
                }
            });
            tv_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same parameters as the moments share, sent to the WeChat friends platform
                    // instead.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);
                    sp.setText(topNews.getSummary());
                    sp.setImageUrl("http://img.newsapp.example/" + topNews.getImgKey());
                    sp.setUrl(shareUrl);
                    //调用分享
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    platform.setPlatformActionListener(NewsDetailFragment.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(sp);
                }
            });

            tv_sinaweibo.setOnClickListener(new View.OnClickListener() {
                private EditText et_content;

                @Override
                public void onClick(View v) {
                    // Without the Weibo app, shows an editable dialog prefilled with title and
                    // link and shares through the SDK with SSO on. With the app installed, it
                    // shares title and link directly with SSO off.
                    if (!isAppInstalled(getContext(), "com.sina.weibo")) {
                        //未安装微博时弹窗编辑分享内容
                        final Dialog weiboDialog = new Dialog(getContext());
                        weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        weiboDialog.setContentView(R.layout.dialog_weibo);
                        WindowManager.LayoutParams lp = weiboDialog.getWindow().getAttributes();
                        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(outMetrics);

                        // The dialog takes two thirds of screen height and nine tenths of width.
                        // Example: 1080x1920 gives 1280 and 972.
                        lp.height = outMetrics.heightPixels / 3 * 2;
                        lp.width = outMetrics.widthPixels / 10 * 9;
                        weiboDialog.getWindow().setAttributes(lp);
                        TextView tv_cancel = weiboDialog.findViewById(R.id.tv_cancel);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                weiboDialog.cancel();
                            }
                        });
                        TextView tv_ok = weiboDialog.findViewById(R.id.tv_ok);
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //手动跳分享
                                Platform.ShareParams sp = new Platform.ShareParams();
                                //text是分享文本，所有平台都需要这个字段
                                sp.setText(et_content.getText().toString());
                                sp.setUrl("mh5.newsapp.examplemh5.newsapp.example");

                                // Copies the logo asset before sharing; this branch then attaches
                                // share.png rather than the copied logo.
                                ImageUtil.copyAssets("kz_logo.png", getActivity());
                                String imagePath = Environment.getExternalStorageDirectory() + "/share.png";
                                if (imagePath != null) {
                                    sp.setImagePath(imagePath);
                                }
                                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                                platform.setPlatformActionListener(NewsDetailFragment.this); // 设置分享事件回调
                                // 执行图文分享
                                platform.SSOSetting(true);
                                platform.share(sp);

                                // Posts success code 3 right after share() when authorization is
                                // valid, independently of onComplete.
                                if (platform.isAuthValid()) {
                                    handler.sendEmptyMessage(3);
                                }
                                weiboDialog.cancel();
                            }
                        });
                        // et_content is assigned after tv_ok's listener is set but before the
                        // dialog shows, so it is set by the time OK can be tapped.
                        et_content = (EditText) weiboDialog.findViewById(R.id.et_content);
                        et_content.setText(shareTitle + " " + shareUrl);
                        weiboDialog.show();
                    } else {//跳第三方直接分享

                        Platform.ShareParams sp = new Platform.ShareParams();
                        //text是分享文本，所有平台都需要这个字段
                        sp.setText(shareTitle + " " + shareUrl);

                        // Copies the logo asset, then shares the kz_logo.png file from external
                        // storage.
                        ImageUtil.copyAssets("kz_logo.png", getActivity());
                        String imagePath = Environment.getExternalStorageDirectory() + "/kz_logo.png";
                        if (imagePath != null) {
                            sp.setImagePath(imagePath);
                        }
                        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        platform.setPlatformActionListener(NewsDetailFragment.this); // 设置分享事件回调
                        // 执行图文分享
                        platform.SSOSetting(false);
                        platform.share(sp);
                    }
                }
            });
            tv_qqfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(shareTitle);
                    // Cuts the summary to its first 20 characters and adds an ellipsis. Example: a
                    // 50-char summary sends 20 chars plus "…"; an 8-char one sends all 8 plus "…".
                    // A null summary throws here.
                    sp.setText(topNews.getSummary().substring(0, Math.min(20, topNews.getSummary().length())) + "…");
                    sp.setImageUrl("http://img.newsapp.example/" + topNews.getImgKey());
                    sp.setTitleUrl(shareUrl);

                    Platform platform = ShareSDK.getPlatform(QQ.NAME);
                    platform.setPlatformActionListener(NewsDetailFragment.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(sp);
                }
            });
            tv_qzone.setOnClickListener(v -> {
                // Sends a DingTalk web page message with the same link, title and truncated
                // summary. It does not go through ShareSDK, so no result code is posted.
                shareDingDingWebPage(
                        shareUrl,
                        shareTitle,
                        topNews.getSummary().substring(0, Math.min(20, topNews.getSummary().length())) + "…");
            });

            tv_sms.setOnClickListener(v -> {
                // Builds the SMS text from the bracketed title, the 20-char summary, the link and
                // a source tag, then opens the SMS app via smsto:. If no app can handle it, a
                // failure toast shows.
                String shareContent = "【" + shareTitle + "】" + topNews.getSummary().substring(0, Math.min(20, topNews.getSummary().length())) + "… " + shareUrl + " (来自快涨)";
                Uri smsUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                sendIntent.putExtra("sms_body", shareContent);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "分享失败", Toast.LENGTH_LONG).show();
                }
            });
            shareDialog.show();
        }

        /**
         * Wraps the URL in a web page message, puts it with title, text and a local thumbnail path
         * into a media message, and sends it as a request.
         */
        private void shareDingDingWebPage(final String url, String title, String content) {

            String APP_ID = "YOUR_DINGTALK_APP_ID";
            final IDDShareApi mIDDShareApi = DDShareApiFactory.createDDShareApi(getActivity(), APP_ID, true);

            // 初始化一个DDWebpageMessage并填充网页链接地址
            DDWebpageMessage webPageMessage = new DDWebpageMessage();
            webPageMessage.mUrl = url;

            // 初始化一个DDMediaMessage并填充标题、内容、缩略图地址以及webPageMessage
            DDMediaMessage mediaMessage = new DDMediaMessage();
            mediaMessage.mMediaObject = webPageMessage;
            mediaMessage.mTitle = title;
            mediaMessage.mContent = content;
            mediaMessage.mThumbUrl = Environment.getExternalStorageDirectory() +
                    "/kz_logo.png";

            // 构造一个Req
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = mediaMessage;
            // 调用api接口发送消息到钉钉
            mIDDShareApi.sendReq(req);
        }

        /**
         * Returns true when the package manager finds the package and false on
         * NameNotFoundException.
         */
        public boolean isAppInstalled(Context context, String packageName) {
            PackageManager pm = context.getPackageManager();
            boolean installed = false;
            try {
                pm.getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }

        /**
         * Maps the finished platform to codes 1 to 5; other platforms post nothing. The handler
         * then shows the toast and reports statistics.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (platform.getName().equals(WechatMoments.NAME)) {
                handler.sendEmptyMessage(1);
            } else if (platform.getName().equals(Wechat.NAME)) {
                handler.sendEmptyMessage(2);
            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                handler.sendEmptyMessage(3);
            } else if (platform.getName().equals(QQ.NAME)) {
                handler.sendEmptyMessage(4);
            } else if (platform.getName().equals(QZone.NAME)) {
                handler.sendEmptyMessage(5);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Maps the error type to a code: missing WeChat client gives 8, NameNotFoundException
            // gives 9, either QQ client-missing class gives 10, and anything else gives 11.
            throwable.printStackTrace();
            if (throwable instanceof WechatClientNotExistException) {
                //未安装微信
                handler.sendEmptyMessage(8);
            } else if (throwable instanceof PackageManager.NameNotFoundException) {
                //未安装微博
                handler.sendEmptyMessage(9);
            } else if (throwable instanceof QQClientNotExistException || throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
                //未安装QQ
                handler.sendEmptyMessage(10);
            } else {
                //失败
                handler.sendEmptyMessage(11);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // A cancel from any platform posts 7.
            handler.sendEmptyMessage(7);

        }

        /**
         * 分享统计接口
         */
        private void shareStatistic(int what) {
            // Only codes 1 to 5 have a channel. Any other code returns before any request, so
            // timer ticks, cancels and errors send nothing.
            String shareChannel;
            switch (what) {
                case 1:
                    shareChannel = "微信朋友圈";
                    break;
                case 2:
                    shareChannel = "微信好友";
                    break;
                case 3:
                    shareChannel = "新浪微博";
                    break;
                case 4:
                    shareChannel = "QQ好友";
                    break;
                case 5:
                    shareChannel = "QQ空间";
                    break;
                default:
                    return;
            }
            // Reports the channel, bound to the fragment lifecycle; the result is only logged.
            SoguApi.getApiService()
                    .shareStatistic("新闻头条", shareChannel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(result -> {
                        if (result.isOk()) {
                            Log.e("TAG", "isOk  ----");
                        }
                    }, e -> {
                        e.printStackTrace();
                        Log.e("TAG", "message ====" + e.getMessage());
                    });
            switch (what) {
                case 6:
                case 5:
                case 4:
                case 3:
                case 2:
                case 1:
                    // After a successful share by a logged-in user, requests task award 33. This
                    // runs on each success, with no once-only flag.
                    if (userInfo != null && userInfo.getUserCode() != null) {
                        CommunityApi.Companion.getApi(App.getInstance()).getAwardForTask(null, this, 33);
                    }
            }
        }

    }


    /**
     * Serves the list that doRequest fills before calling setAdapter.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseFragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the live list, so callers add pages to it directly.
         */
        public ArrayList<BaseFragment> getFragments() {
            return fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            return (fragments == null) ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }
    }
}
