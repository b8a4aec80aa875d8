/*
 * Builds a home screen from four sources: a banner carousel whose current page is blurred into the
 * header image, a market bar chart with rising and falling summaries that is polled every five
 * seconds, and two tile areas laid out by RectMap from a theme list (frame1) and an effect list
 * (frame2). onResume registers on the bus, loads banners and starts both list requests once frame1
 * has a measured size. Each request's completion handler sorts the values, attaches pooled views
 * to rects and subscribes the item codes through DzhConsts under qids kept by qidHelper. Quote
 * events arrive in onEvent on a background thread, are stored in two synchronized maps and trigger
 * throttled redraws on the UI thread. The shared state is width/height, isOut, the two maps and
 * the start1/start2 timestamps; onPause unregisters and cancels every qid.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.EffectRankActivity;
import cn.cyvoza.stockalert.activity.EffectZijinActivity;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.activity.MainAnalystActivity;
import cn.cyvoza.stockalert.activity.MainTopNewsActivity;
import cn.cyvoza.stockalert.activity.NegativeNewsActivity;
import cn.cyvoza.stockalert.activity.NewStockActivity;
import cn.cyvoza.stockalert.activity.OpenAccoutActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.activity.ThemeZijinActivity;
import cn.cyvoza.stockalert.activity.UserActivity;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.bean.BannerConfigInfo;
import cn.cyvoza.stockalert.bean.EffectBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.view.AlertDialogFragment;
import cn.cyvoza.stockalert.view.banner.CBLoopViewPager;
import cn.cyvoza.stockalert.view.banner.CBViewHolderCreator;
import cn.cyvoza.stockalert.view.banner.ConvenientBanner;
import cn.cyvoza.stockalert.view.banner.OnItemClickListener;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.dzh_modle.ZiJinMap;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;
import cn.cyvoza.stockalert.webservice.modle.MarketInfo;
import cn.cyvoza.stockalert.webservice.modle.ThemeZijinInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.BaseActivity;
import com.framework.base.ToolbarFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.cyvoza.util.ViewUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.stock.CmpZijin;
import com.cyvoza.stock.RectBean;
import com.cyvoza.stock.RectMap;
import com.cyvoza.stock.ZijinBean;
import com.cyvoza.util.Trace;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends ToolbarFragment implements View.OnClickListener {

    /**
     * Used as the log tag in Trace.e and passed to QidHelper when the helper is built.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * These views are bound in initView and stay null before it runs; the network callbacks write
     * into them directly.
     */
    private TextView mTvAlert0;
    private TextView mTvAlert1;
    private TextView mTvAlert2;
    private ImageView ivHeader;
    private BarChart bcContent;
    private TextView tvZhang;
    private TextView tvZhangE;
    private TextView tvDie;
    private TextView tvDieE;
    private ConvenientBanner mConvenientBanner;

    /**
     * The three ToolbarFragment hooks all return 0; the toolbar is set up by hand in initView
     * instead.
     */
    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates, with attachToRoot false; every child lookup and listener is wired later
        // in initView.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    /**
     * frame1 hosts the theme tiles and frame2 hosts the effect tiles. frame1's measured size is
     * also used for frame2's layout.
     */
    private FrameLayout frame1;
    private FrameLayout frame2;

    /**
     * Maps the keys "themeList", "effectList" and "effectZijin" to qids. The same qid is used to
     * subscribe, to cancel and to match StkData.Qid in onEvent, so the key strings must agree in
     * all three places.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    // 主题资金流
    RectMap map1 = new RectMap();

    // 新闻影响力
    RectMap map2 = new RectMap();


    /**
     * Measured size of frame1, 0 until the first global layout. Each path that lays out tiles
     * checks that both are positive before requesting.
     */
    int width = 0;
    int height = 0;
    /**
     * Either 0 or 1, set by the radio group. It is sent as the second argument of getThemeZijin
     * and passed on to ThemeZijinActivity.
     */
    int isOut = 0;

    /**
     * One-shot layout listener: it records frame1's size and starts both list requests, because
     * RectMap needs real pixel dimensions.
     */
    final ViewTreeObserver.OnGlobalLayoutListener listener1 = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first; if it stayed registered, every later layout pass
            // would fire the two requests again.
            frame1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame1.getMeasuredWidth();
            height = frame1.getMeasuredHeight();

            doThemeRequest(width, height);
            doEffectRequest(width, width);
        }
    };

    /**
     * Pools of inflated item_rect_map views that are reused on every redraw. A pooled view is
     * detached from its old parent before it is re-added.
     */
    List<View> themeViews = new ArrayList<>();
    List<View> effectViews = new ArrayList<>();
    List<HomeBannerHolder> bannerHolders = new ArrayList<>();
    /**
     * locals holds the remote image URLs from bannerConfig; localsId holds the bundled drawables
     * shown before and instead of them.
     */
    List<String> locals = new ArrayList<>();
    List<Integer> localsId = new ArrayList<>();

    /**
     * Registers the five bundled banner images; list order is page order, and the selected-page
     * listener indexes this list.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        localsId.add(R.drawable.banner_1);
        localsId.add(R.drawable.banner_2);
        localsId.add(R.drawable.banner_3);
        localsId.add(R.drawable.banner_4);
        localsId.add(R.drawable.banner_5);
    }

    /**
     * Wires the toolbar, banner pager, shortcut rows, info labels, radio group and chart, then
     * fills the two view pools and fires the first chart request.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.home_toolbar);

        // setSupportActionBar must come first, or getSupportActionBar on the next line has no bar
        // to return.
        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);

        LinearLayout llSearch = (LinearLayout) toolbar.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(v -> SearchActivity.start(getContext(), 0));


        ImageView menuLeft = (ImageView) toolbar.findViewById(R.id.menu_left);

        menuLeft.setOnClickListener(v -> UserActivity.start(getContext()));

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("");

        ivHeader = (ImageView) view.findViewById(R.id.iv_header);
        mConvenientBanner = (ConvenientBanner) view.findViewById(R.id.cb_banner);

        CBLoopViewPager viewPager = mConvenientBanner.getViewPager();
        // 40dp side padding with clipping turned off lets the neighbouring banner pages show in
        // the padding. Keeping three offscreen pages alive gives PageTransformerCustom side pages
        // to draw.
        viewPager.setPadding(ViewUtil.dpToPx(getBaseActivity(), 40), 0, ViewUtil.dpToPx(getBaseActivity(), 40), ViewUtil.dpToPx(getBaseActivity(), 20));
        viewPager.setClipToPadding(false);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewpage_margin));
        mConvenientBanner.setPageTransformer(new PageTransformerCustom());


        RelativeLayout rlAccuracy = (RelativeLayout) view.findViewById(R.id.rl_accuracy);
        RelativeLayout rlBigdata = (RelativeLayout) view.findViewById(R.id.rl_bigdata);

        // Login gate, also repeated for ll_home_6 and banner position 1. Without a login,
        // LoginActivity starts with FLAG_ACTIVITY_NEW_TASK; otherwise MainAnalystActivity opens.
        rlAccuracy.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!Store.getStore().checkLogin(getBaseActivity())) {
                intent.setClass(getBaseActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                MainAnalystActivity.start(getContext());
            }

        });

        // Switching tabs tells both the tab manager and the tab host. The cast throws
        // ClassCastException if the host activity is not a MainActivity.
        rlBigdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).getTabManager().onTabChanged("2");
                ((MainActivity) getActivity()).getTabHost().setCurrentTab(2);
            }
        });


        mTvAlert0 = (TextView) view.findViewById(R.id.tv_alert_0);
        mTvAlert1 = (TextView) view.findViewById(R.id.tv_alert_1);
        mTvAlert2 = (TextView) view.findViewById(R.id.tv_alert_2);
        // The span runs from index 2 up to, but not including, 4, so only the middle characters
        // "资金" are drawn in the red colour.
        SpannableString sp1 = new SpannableString("实时资金量化");
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryRed)), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAlert1.setText(sp1);
        SpannableString sp2 = new SpannableString("实时媒体热度量化");
        // The span covers indices 2 to 5 of "实时媒体热度量化", colouring "媒体热度".
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryRed)), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAlert2.setText(sp2);
        mTvAlert0.setOnClickListener(this);
        mTvAlert1.setOnClickListener(this);
        mTvAlert2.setOnClickListener(this);
        bcContent = (BarChart) view.findViewById(R.id.bc_content);
        tvZhang = (TextView) view.findViewById(R.id.tv_zhang);
        tvZhangE = (TextView) view.findViewById(R.id.tv_zhang_e);
        tvDie = (TextView) view.findViewById(R.id.tv_die);
        tvDieE = (TextView) view.findViewById(R.id.tv_die_e);

        frame1 = (FrameLayout) view.findViewById(R.id.frame1);
        frame2 = (FrameLayout) view.findViewById(R.id.frame2);

        RadioGroup rgInout = (RadioGroup) view.findViewById(R.id.rg_inout);
        // rb_one is checked before the listener is attached, so this initial check does not
        // trigger a request; isOut already defaults to 0.
        rgInout.check(R.id.rb_one);

        // Switching direction resets start1 to 0, so the next themeList event passes the 2-second
        // throttle at once and redraws with the new data. The refetch runs only once frame1 has
        // been measured.
        rgInout.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_one:
                    isOut = 0;
                    start1 = 0;
                    break;
                case R.id.rb_two:
                    isOut = 1;
                    start1 = 0;
                    break;
            }
            if (width > 0 && height > 0)
                doThemeRequest(width, height);
        });

        // Tapping the theme area opens the detail screen in the same direction (isOut) as the
        // current tiles.
        frame1.setOnClickListener(v -> {
            ThemeZijinActivity.start(getActivity(), isOut);
        });

        view.findViewById(R.id.menu_left).setOnClickListener(v -> {
            UserActivity.start(getActivity());
        });

        // First chart load at view creation; the repeating five-second refresh starts from
        // onResume.
        doBarchartRequest();

        // Exactly ten tiles, matching the 10 passed to getThemeZijin. doThemeRequest reads rect i
        // for each tile that has one; tiles beyond the rect list stay detached.
        if (themeViews == null || themeViews.size() == 0) {
            int count = 10;
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < count; i++) {
                View contentview = inflater.inflate(R.layout.item_rect_map, null, false);
                themeViews.add(contentview);
            }
        }

        // Ten effect tiles, matching the cap of 10 that onEvent puts on tmpList before doUpdate.
        if (effectViews == null || effectViews.size() == 0) {
            int count = 10;
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < count; i++) {
                View contentview = inflater.inflate(R.layout.item_rect_map, null, false);
                effectViews.add(contentview);
            }
        }

        //widget settings
        bcContent.setDescription("");
        // The empty main text and the description "数据初始化中..." are what the chart shows until
        // setData is called in doBarchartRequest.
        bcContent.setNoDataText("");
        bcContent.setNoDataTextDescription("数据初始化中...");
        bcContent.setNoDataTextDescriptionColor(getResources().getColor(R.color.text_6));
        // Touch stays on for dragging, but zoom, scaling, tap-highlight and drag deceleration are
        // off, so the chart only pans.
        bcContent.setDoubleTapToZoomEnabled(false);
        bcContent.setTouchEnabled(true);
        bcContent.setDragEnabled(true);
        bcContent.setPinchZoom(false);
        bcContent.setScaleEnabled(false);
        bcContent.setHighlightPerTapEnabled(false);
        bcContent.setDragDecelerationEnabled(false);
        bcContent.setDrawHighlightLable(true);
        bcContent.setDrawGridBackground(false);
        // Zero viewport offsets let the bars fill the whole view, since axis labels and the legend
        // are hidden anyway.
        bcContent.setViewPortOffsets(0, 0, 0, 0);

        //X asix settings
        XAxis xAxis = bcContent.getXAxis();
        xAxis.setDrawGridLines(false);
        // X labels are not drawn; the label list built in doBarchartRequest only sets the number
        // of x slots.
        xAxis.setDrawLabels(false);
        xAxis.setDrawBorderLable(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //Y axis left|right settings
        YAxis yAxisLeft = bcContent.getAxisLeft();
        YAxis yAxisRight = bcContent.getAxisRight();
        yAxisLeft.setDrawGridLines(false);
        // The left axis starts at 0 with 20% headroom above the tallest count or turnover bar. The
        // right axis is fixed to 0–100 for the third dataset, which is formatted as a percentage.
        yAxisLeft.setAxisMinValue(0f);
        yAxisLeft.setSpaceBottom(0);
        yAxisLeft.setSpaceTop(20);
        yAxisRight.setAxisMinValue(0);
        yAxisRight.setAxisMaxValue(100);
        yAxisRight.setDrawLabels(false);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawZeroLine(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setSpaceBottom(0);

        //legend settings
        Legend legend = bcContent.getLegend();
        // Legend is off, so the dataset labels set in setBarDataSet are never shown.
        legend.setEnabled(false);

        //border settings
        bcContent.setDrawBorders(false);

        bcContent.invalidate();

        // The eight shortcut rows all route to onClick and are told apart there by view id.
        view.findViewById(R.id.ll_home_0).setOnClickListener(this);
        view.findViewById(R.id.ll_home_1).setOnClickListener(this);
        view.findViewById(R.id.ll_home_2).setOnClickListener(this);
        view.findViewById(R.id.ll_home_3).setOnClickListener(this);
        view.findViewById(R.id.ll_home_4).setOnClickListener(this);
        view.findViewById(R.id.ll_home_5).setOnClickListener(this);
        view.findViewById(R.id.ll_home_6).setOnClickListener(this);
        view.findViewById(R.id.ll_home_7).setOnClickListener(this);
    }

    /**
     * Routes by view id. Rows 0 and 1 switch to tabs 1 and 2, rows 2–7 open screens (row 6 behind
     * the login gate), and the three labels open an explanation dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_0:
                ((MainActivity) getBaseActivity()).getTabManager().onTabChanged("1");
                ((MainActivity) getBaseActivity()).getTabHost().setCurrentTab(1);
                break;
            case R.id.ll_home_1:
                ((MainActivity) getBaseActivity()).getTabManager().onTabChanged("2");
                ((MainActivity) getBaseActivity()).getTabHost().setCurrentTab(2);
                break;
            case R.id.ll_home_2:
                NewStockActivity.start(getContext());
                break;
            case R.id.ll_home_3:
                OpenAccoutActivity.start(getContext());
                break;
            case R.id.ll_home_4:
                MainTopNewsActivity.start(getContext());
                break;
            case R.id.ll_home_5:
                EffectRankActivity.start(getContext());
                break;
            case R.id.ll_home_6:
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!Store.getStore().checkLogin(getBaseActivity())) {
                    intent.setClass(getBaseActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    MainAnalystActivity.start(getContext());
                }
                break;
            case R.id.ll_home_7:
                NegativeNewsActivity.start(getContext());
                break;
            case R.id.tv_alert_0:
                // Each dialog gets its label view and the matching explanation string, and is
                // shown under its own fragment tag.
                AlertDialogFragment.newInstance(mTvAlert0,getResources().getString(R.string.home_alert_0)).show(getFragmentManager(), "alert0");
                break;
            case R.id.tv_alert_1:
                AlertDialogFragment.newInstance(mTvAlert1,getResources().getString(R.string.home_alert_1)).show(getFragmentManager(), "alert1");
                break;
            case R.id.tv_alert_2:
                AlertDialogFragment.newInstance(mTvAlert2,getResources().getString(R.string.home_alert_2)).show(getFragmentManager(), "alert2");
                break;
        }

    }


    /**
     * Runs in two phases on every onResume. First it shows the bundled drawables through
     * HomeBannerCacheHolder. Then it fetches bannerConfig and, on success, replaces the pages with
     * the remote URLs through HomeBannerHolder, adds click routes and loads the shortcut icons.
     */
    private void getBannerImg() {

        // Blurs the selected page's image into the header. The position is reduced modulo the list
        // size, so with five images position 7 uses index 2. BlurTransformation takes radius 23
        // and sampling 2.
        mConvenientBanner.getViewPager().setSelectedListener(position -> {
            Glide.with(getContext())
                    .load(localsId.get(position % localsId.size()))
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(getContext(), 23, 2)))
                    .into(ivHeader);
        });
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new HomeBannerCacheHolder();
            }
        }, localsId)
                .setPageIndicator(new int[]{R.drawable.home_banner_indicator_0, R.drawable.home_banner_indicator_1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because the handler touches views.
        SoguApi.getApiService().bannerConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    Payload payload = (Payload) result;
                    if (payload.isOk()) {
                        BannerConfigInfo bannerConfigInfo = (BannerConfigInfo) payload.getPayload();
                        if (bannerConfigInfo != null) {
                            List<BannerConfigInfo.BannerImg> bannerImages = bannerConfigInfo.bannerImages;
                            // locals is cleared and refilled, so after a repeat onResume it holds
                            // only the latest configuration's URLs.
                            locals.clear();
                            for (BannerConfigInfo.BannerImg info : bannerImages) {
                                locals.add(info.image);
                            }

                            // Replaces the bundled-image listener so the header now blurs the
                            // remote image at the same modulo index.
                            mConvenientBanner.getViewPager().setSelectedListener(position -> {
                                Glide.with(getContext())
                                        .load(locals.get(position % locals.size()))
                                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(getContext(), 23, 2)))
                                        .into(ivHeader);
                            });
                            mConvenientBanner.setPages(new CBViewHolderCreator() {
                                @Override
                                public Object createHolder() {
                                    return new HomeBannerHolder();
                                }
                            }, locals)
                                    .setPageIndicator(new int[]{R.drawable.home_banner_indicator_0, R.drawable.home_banner_indicator_1})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                    .setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            // Routes a click by banner index: 0 opens the web
                                            // page, 1 goes through the login gate, 2 switches to
                                            // tab 2, 3 opens negative news and 4 opens the account
                                            // page. Any other index does nothing.
                                            switch (position) {
                                                case 0:
                                                    NewWebActivity.startHomeHt(getContext());
                                                    break;
                                                case 1:
                                                    Intent intent = new Intent();
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    if (!Store.getStore().checkLogin(getBaseActivity())) {
                                                        intent.setClass(getBaseActivity(), LoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        MainAnalystActivity.start(getContext());
                                                    }
                                                    break;
                                                case 2:
                                                    ((MainActivity) getActivity()).getTabManager().onTabChanged("2");
                                                    ((MainActivity) getActivity()).getTabHost().setCurrentTab(2);
                                                    break;
                                                case 3:
                                                    NegativeNewsActivity.start(getContext());
                                                    break;
                                                case 4:
                                                    OpenAccoutActivity.start(getContext());
                                                    break;
                                            }
                                        }
                                    });
                            // Each icon is looked up by its Chinese shortcut label; Glide's error
                            // drawable falls back to the bundled icon when the load fails.
                            Map<String, String> bannerIcons = bannerConfigInfo.bannerIcons;
                            BaseActivity activity = getBaseActivity();
                            // The image views are found in the activity's hierarchy, so they must
                            // be present in the layout the activity is showing.
                            Glide.with(activity).load(bannerIcons.get("自选股")).error(R.drawable.icon_userstock).into((ImageView) activity.findViewById(R.id.iv_0));
                            Glide.with(activity).load(bannerIcons.get("榜单")).error(R.drawable.icon_bangdan).into((ImageView) activity.findViewById(R.id.iv_1));
                            Glide.with(activity).load(bannerIcons.get("新股日历")).error(R.drawable.icon_newstock).into((ImageView) activity.findViewById(R.id.iv_2));
                            Glide.with(activity).load(bannerIcons.get("低佣开户")).error(R.drawable.icon_account).into((ImageView) activity.findViewById(R.id.iv_3));
                            Glide.with(activity).load(bannerIcons.get("快涨头条")).error(R.drawable.icon_topnews).into((ImageView) activity.findViewById(R.id.iv_4));
                            Glide.with(activity).load(bannerIcons.get("媒体热度")).error(R.drawable.icon_effect).into((ImageView) activity.findViewById(R.id.iv_5));
                            Glide.with(activity).load(bannerIcons.get("准确率")).error(R.drawable.icon_accruacy).into((ImageView) activity.findViewById(R.id.iv_6));
                            Glide.with(activity).load(bannerIcons.get("负面快报")).error(R.drawable.icon_negative).into((ImageView) activity.findViewById(R.id.iv_7));
                        }
                    }

                }, result -> {
                    // A failed banner request is only logged; the bundled pages from the first
                    // phase stay in place.
                    Trace.e((Throwable) result);
                });
    }


    /**
     * The payload is a JsonObject with keys "1" to "7", each parsed into a MarketInfo. Keys 1–5
     * form the five bar groups. Keys 1, 2 and 6 are summed for the rising totals and 4, 5 and 7
     * for the falling totals, so key 3 appears only in the chart.
     */
    private void doBarchartRequest() {
        SoguApi.getApiService().getMarketData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Payload payload = (Payload) result;
                    if (payload.isOk()) {
                        Gson gson = new Gson();
                        MarketInfo object1 = gson.fromJson(((JsonObject) payload.getPayload()).get("1").toString(), MarketInfo.class);
                        MarketInfo object2 = gson.fromJson(((JsonObject) payload.getPayload()).get("2").toString(), MarketInfo.class);
                        MarketInfo object3 = gson.fromJson(((JsonObject) payload.getPayload()).get("3").toString(), MarketInfo.class);
                        MarketInfo object4 = gson.fromJson(((JsonObject) payload.getPayload()).get("4").toString(), MarketInfo.class);
                        MarketInfo object5 = gson.fromJson(((JsonObject) payload.getPayload()).get("5").toString(), MarketInfo.class);
                        MarketInfo object6 = gson.fromJson(((JsonObject) payload.getPayload()).get("6").toString(), MarketInfo.class);
                        MarketInfo object7 = gson.fromJson(((JsonObject) payload.getPayload()).get("7").toString(), MarketInfo.class);

                        // Each of the three datasets has entries at x indices 0–4, one per group.
                        ArrayList<IBarDataSet> sets = setBarDataSet(object1, object2, object3, object4, object5);
                        List<String> labels = new ArrayList<>();
                        // Five identical x values, one for each x index; x labels are hidden, so
                        // only the count matters.
                        labels.add("个 亿 %");
                        labels.add("个 亿 %");
                        labels.add("个 亿 %");
                        labels.add("个 亿 %");
                        labels.add("个 亿 %");
                        BarData data = new BarData(labels, sets);

                        bcContent.setData(data);
                        bcContent.invalidate();

                        // For example, counts 1200 + 800 + 30 give "上涨2030家", and the span from 2
                        // to 6 colours exactly the four digits.
                        int value0 = object1.count + object2.count + object6.count;
                        SpannableString sp0 = new SpannableString("上涨" + value0 + "家");
                        sp0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryRed)),
                                2, (value0 + "").length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The sum is divided by 1E08 and truncated by the int cast:
                        // 356,789,000,000 becomes 3567, shown as "成交额3567亿", with the span
                        // starting after the three-character prefix.
                        String value1e = (int) ((object1.totalChengJiaoE + object2.totalChengJiaoE + object6.totalChengJiaoE) / 1E08) + "";
                        SpannableString sp1 = new SpannableString("成交额" + value1e + "亿");
                        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryRed)),
                                3, (value1e + "").length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The falling side mirrors the rising side with keys 4, 5 and 7 and the
                        // green colour.
                        int value2 = object4.count + object5.count + object7.count;
                        SpannableString sp2 = new SpannableString("下跌" + value2 + "家");
                        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryGreen)),
                                2, (value2 + "").length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        String value3e = (int) ((object4.totalChengJiaoE + object5.totalChengJiaoE + object7.totalChengJiaoE) / 1E08) + "";
                        SpannableString sp3 = new SpannableString("成交额" + value3e + "亿");
                        sp3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryGreen)),
                                3, (value3e + "").length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvZhang.setText(sp0);
                        tvZhangE.setText(sp1);
                        tvDie.setText(sp2);
                        tvDieE.setText(sp3);
                    }
                }, result -> {
                    Trace.e((Throwable) result);
                });
    }


    /**
     * Builds three datasets with one entry per group at x 0–4. Their order gives the order of bars
     * inside each group: count, turnover in units of 1e8, then avgEffect. The third dataset is
     * bound to the right axis, which is fixed to 0–100.
     */
    private ArrayList<IBarDataSet> setBarDataSet(MarketInfo object1, MarketInfo object2, MarketInfo object3, MarketInfo object4, MarketInfo object5) {
        ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();

        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        BarEntry v1e1 = new BarEntry(object1.count, 0);
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(object2.count, 1);
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(object3.count, 2);
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(object4.count, 3);
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(object5.count, 4);
        valueSet1.add(v1e5);

        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        // Float division by 100000000 turns raw turnover into units of 1e8; the formatter below
        // truncates it for display.
        BarEntry v2e1 = new BarEntry(((float) object1.totalChengJiaoE) / 100000000, 0);
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(((float) object2.totalChengJiaoE) / 100000000, 1);
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(((float) object3.totalChengJiaoE) / 100000000, 2);
        valueSet2.add(v2e3);
        BarEntry v2e4 = new BarEntry(((float) object4.totalChengJiaoE) / 100000000, 3);
        valueSet2.add(v2e4);
        BarEntry v2e5 = new BarEntry(((float) object5.totalChengJiaoE) / 100000000, 4);
        valueSet2.add(v2e5);

        ArrayList<BarEntry> valueSet3 = new ArrayList<>();
        BarEntry v3e1 = new BarEntry((float) object1.avgEffect, 0);
        valueSet3.add(v3e1);
        BarEntry v3e2 = new BarEntry((float) object2.avgEffect, 1);
        valueSet3.add(v3e2);
        BarEntry v3e3 = new BarEntry((float) object3.avgEffect, 2);
        valueSet3.add(v3e3);
        BarEntry v3e4 = new BarEntry((float) object4.avgEffect, 3);
        valueSet3.add(v3e4);
        BarEntry v3e5 = new BarEntry((float) object5.avgEffect, 4);
        valueSet3.add(v3e5);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "股票个数");
        barDataSet1.setColor(getResources().getColor(R.color.homeBarColorRed));
        barDataSet1.setValueTextSize(7);
        // The value labels truncate toward zero, so 12.9 is drawn as "12".
        barDataSet1.setValueFormatter((value, entry, index, handler) -> "" + (int) value);

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "总成交额");
        barDataSet2.setColor(getResources().getColor(R.color.homeBarColorPurple));
        barDataSet2.setValueTextSize(7);
        barDataSet2.setValueFormatter((value, entry, index, handler) -> (int) value + "亿");

        BarDataSet barDataSet3 = new BarDataSet(valueSet3, "媒体热度");
        barDataSet3.setColor(getResources().getColor(R.color.homeBarColorYellow));
        barDataSet3.setValueTextSize(7);
        barDataSet3.setValueFormatter((value, entry, index, handler) -> (int) value + "%");
        // Only this dataset uses the right axis, so its bar heights are scaled against 0–100
        // rather than against the counts.
        barDataSet3.setAxisDependency(YAxis.AxisDependency.RIGHT);

        sets.add(barDataSet1);
        sets.add(barDataSet2);
        sets.add(barDataSet3);

        return sets;
    }

    /**
     * themeDefaultList holds the raw theme response and effectList the raw themesOrder response.
     * themeSrcList and effectSrcList are the ZijinBean lists handed to RectMap.handle.
     */
    private List<ZijinBean> themeSrcList = new ArrayList<>();
    private List<ThemeZijinInfo> themeDefaultList = new ArrayList<>();
    private List<EffectBean> effectList = new ArrayList<>();
    private List<ZijinBean> effectSrcList = new ArrayList<>();
    List<EffectRank> mTempList;

    /**
     * Requests 10 theme items for the current isOut. onNext stores the list only when the payload
     * is ok. The completion handler builds beans, lays out the tiles in frame1 and resubscribes
     * the item codes. Under the Rx contract a failed request calls onError and never the
     * completion handler, so the tiles keep their previous state.
     */
    public void doThemeRequest(int width, int height) {
        SoguApi.getApiService().getThemeZijin(10, isOut)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Payload listPayload = (Payload) result;
                    if (listPayload.isOk()) {
                        themeDefaultList.clear();
                        themeDefaultList.addAll((Collection) listPayload.getPayload());
                    }
                }, result -> {
                    Trace.e(TAG, "" + ((Throwable) result).getMessage());
                }, () -> {
                    // When the list is empty, themeSrcList is not cleared, so the previous beans
                    // are laid out again.
                    if (themeDefaultList.size() > 0) {
                        themeSrcList.clear();
                        for (ThemeZijinInfo info : themeDefaultList) {
                            ZijinBean bean = new ZijinBean();
                            bean.setCode(info.eCode);
                            // ZiJinJingE arrives as text; it is parsed and rounded half up, so
                            // "12345.6" becomes 12346.
                            long value = Math.round(Double.parseDouble(info.ZiJinJingE));
                            bean.setValue(value);
                            themeSrcList.add(bean);

                        }
                    }

                    // RectMap.handle receives the beans in CmpZijin order. The i-th resulting rect
                    // is paired with the i-th pooled view below.
                    Collections.sort(themeSrcList, new CmpZijin());
                    // The rect list is reset so getRectList holds only this pass's rects;
                    // doThemeCheck later walks exactly this list.
                    map1.getRectList().clear();
                    map1.handle(themeSrcList, width, height, 0, 0);
                    System.out.println("map.size:" + map1.getRectList().size());
                    // All tiles are removed before re-adding. Each pooled view is also detached
                    // from any other parent, because adding a view that still has a parent throws
                    // IllegalStateException.
                    frame1.removeAllViews();
                    for (int i = 0; i < themeViews.size() && i < map1.getRectList().size(); i++) {
                        View view = themeViews.get(i);
                        if (view.getParent() != null) {
                            ViewGroup frameLayout = (ViewGroup) view.getParent();
                            frameLayout.removeView(view);
                        }
                        RectBean bean = map1.getRectList().get(i);
                        // Linking the view to its rect lets doThemeCheck find the tile for each
                        // code when quotes arrive.
                        bean.setView(view);
                        map1.addView(frame1, view, bean);
                        view.setOnClickListener(v -> {
                            ThemeZijinActivity.start(getActivity(), isOut);
                        });
                    }

                    // Joins the codes with a trailing comma, which is then cut off: "A,B,C,"
                    // becomes "A,B,C".
                    String codes = "";
                    for (ThemeZijinInfo info : themeDefaultList) {
                        codes += info.eCode + ",";
                    }

                    // The old themeList stream is cancelled before resubscribing, so only one
                    // stream feeds themeEventMap under that qid. No subscription is made for an
                    // empty list.
                    DzhConsts.dzh_cancel(qidHelper.getQid("themeList"));
                    if (codes.length() > 0)
                        DzhConsts.dzh_stkdata(codes.substring(0, codes.lastIndexOf(',')), 0, 1, qidHelper.getQid("themeList"));
                });
    }

    /**
     * Fetches the effect list without an isOk check and replaces effectList with the payload. On
     * completion it cancels both effect qids and subscribes the codes from format(effectList).
     * Tiles are drawn later, from quote events in onEvent.
     */
    public void doEffectRequest(int effectWidth, int effectHeight) {
        SoguApi.getApiService().themesOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Payload listPayload = (Payload) result;
                    effectList.clear();
                    effectList.addAll((Collection) listPayload.getPayload());
                }, result -> {
                    Trace.e(TAG, "" + ((Throwable) result).getMessage());
                }, () -> {
                    DzhConsts.dzh_cancel(qidHelper.getQid("effectZijin"));
                    DzhConsts.dzh_cancel(qidHelper.getQid("effectList"));
                    DzhConsts.dzh_stkdata(format(effectList), 0, 1, qidHelper.getQid("effectList"));
                });
    }

    /**
     * Joins the eCodes with commas and cuts the trailing one. For an empty list, lastIndexOf
     * returns -1 and substring throws; the exception is caught and "" is returned.
     */
    public static String format(List<EffectBean> list) {
        String codes = "";
        for (EffectBean eras : list) {
            codes += eras.eCode + ",";
        }
        String s = "";
        try {
            s = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Synchronized because onEvent writes them on a background thread while doThemeCheck and
     * doUpdate read them on the UI thread. Keys are getObj() values, looked up by the bean codes.
     */
    final Map<String, StkData.Data.RepDataStkData> themeEventMap = Collections.synchronizedMap(new HashMap<>());
    final Map<String, StkData.Data.RepDataStkData> effectEventMap = Collections.synchronizedMap(new HashMap<>());
    ZiJinMap ziJinMap = new ZiJinMap();


    /**
     * Runs in BACKGROUND mode, so all view work is handed to uiThread. State 101 refetches both
     * lists, and state 102 carries quote data routed by Qid.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                if (width > 0 && height > 0) {
                    // The refetch happens only after the first measurement, because both layouts
                    // need width and height.
                    uiThread(() -> {
                        doThemeRequest(width, height);
                        doEffectRequest(width, width);
                    });
                }
                break;
            case 102:
                try {
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Only error-free replies are used. A reply whose Qid matches neither key is
                    // ignored, which also drops replies from a cancelled stream whose qid has
                    // since been replaced.
                    if (stkData.Err == 0) {
                        if (stkData.Qid.equals(qidHelper.getQid("themeList"))) {
                            if (stkData.getData().getRepDataStkData() != null && stkData.getData().getRepDataStkData().size() > 0) {
                                for (int i = 0; i < stkData.getData().getRepDataStkData().size(); i++) {
                                    themeEventMap.put(stkData.getData().getRepDataStkData().get(i).getObj(),
                                            stkData.getData().getRepDataStkData().get(i));
                                }

                            }
                            // At most one doThemeCheck every 2 seconds. With events at 0, 800 and
                            // 2100 ms after start1 = 0, redraws happen on the first and the third;
                            // the 800 ms data sits in the map until the 2100 ms redraw reads it.
                            if (System.currentTimeMillis() - start1 >= 2000) {
                                start1 = System.currentTimeMillis();
                                uiThread(() -> {
                                    doThemeCheck();
                                });
                            }
                        } else if (stkData.Qid.equals(qidHelper.getQid("effectList"))) {
                            for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                                effectEventMap.put(item.getObj(), item);
                            }

                            // Collects, in effectList order, the beans that already have quote
                            // data, capped at 10 to match the effect view pool.
                            List<EffectBean> tmpList = new ArrayList<>();
                            if (effectList != null && effectList.size() > 0) {
                                for (EffectBean bean : effectList) {
                                    String code = bean.eCode;
                                    StkData.Data.RepDataStkData data = effectEventMap.get(code);

                                    if (data != null) {
                                        if (tmpList.size() < 10)
                                            tmpList.add(bean);
                                    }
                                }
                            }
                            // Throttled to one doUpdate per second. tmpList is rebuilt on every
                            // event, but only the one built when the throttle passes is drawn.
                            if (System.currentTimeMillis() - start2 >= 1000) {
                                start2 = System.currentTimeMillis();
                                uiThread(() -> {
                                    doUpdate(tmpList);
                                });
                            }


                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Millisecond times of the last theme and effect redraws. They start at 0 so the first event
     * always passes, and start1 is reset when the direction changes.
     */
    long start1 = 0, start2 = 0;

    /**
     * Turns the effect values into integer beans. If every value is zero it skips the layout and,
     * inside EffectZijinActivity, calls showList; otherwise it lays out frame2 and fills each tile
     * from effectEventMap.
     */
    void doUpdate(List<EffectBean> dataList) {
        if (effectList.size() > 0) {
            effectSrcList.clear();
            int sum = 0;
            for (EffectBean info : dataList) {
                ZijinBean bean = new ZijinBean();
                bean.setCode(info.eCode);
                // Scales effect by 100 and rounds: 0.1234 becomes 12 and -0.056 becomes -6. sum
                // adds the absolute values, so it is zero only when every rounded value is zero.
                long value = Math.round(info.effect * 100.0);
                bean.setValue(value);
                effectSrcList.add(bean);
                sum += Math.abs(value);
            }
            // Refills the pool only if it is empty; initView already created ten views, so this
            // normally does not run.
            if (effectViews == null || effectViews.size() == 0) {
                int count = effectSrcList.size();
                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                for (int i = 0; i < count; i++) {
                    View view = inflater.inflate(R.layout.item_rect_map, null, false);
                    effectViews.add(view);
                }
            }
            if (sum == 0) {
                // When hosted by any other activity, such as MainActivity, an all-zero list
                // changes nothing on screen.
                if (getActivity() instanceof EffectZijinActivity) {
                    EffectZijinActivity activity = (EffectZijinActivity) getActivity();
                    activity.showList();
                }
            } else {
                Collections.sort(effectSrcList, new CmpZijin());
                map2.getRectList().clear();
                // Uses frame1's measured width and height for frame2's layout.
                map2.handle(effectSrcList, width, height, 0, 0);
                System.out.println("map.size:" + map2.getRectList().size());
                frame2.removeAllViews();
                int size = map2.getRectList().size();
                // Reads rect i for each pooled view that has one; views beyond the rect list stay
                // detached.
                for (int i = 0; i < effectViews.size() && i < size; i++) {
                    View view = effectViews.get(i);
                    if (view.getParent() != null) {
                        ViewGroup frameLayout = (ViewGroup) view.getParent();
                        frameLayout.removeView(view);
                    }
                    RectBean bean = map2.getRectList().get(i);
                    bean.setView(view);
                    map2.addView(frame2, view, bean);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView value = (TextView) view.findViewById(R.id.value);
                    TextView chg = (TextView) view.findViewById(R.id.chg);
                    // Font sizes scale with the rect's factor and are truncated to int: factor 0.7
                    // gives 12 for the name and 9 for the value and change.
                    float factor = bean.getFactor(width, height);
                    name.setTextSize((int) (18 * factor));
                    value.setTextSize((int) (14 * factor));
                    chg.setTextSize((int) (14 * factor));
                    // Uses the view's last laid-out size. Tiles more than twice as wide as tall
                    // hide the change line.
                    float ft = (float) view.getWidth() / view.getHeight();
                    chg.setVisibility(View.VISIBLE);
                    if (ft > 2) {
                        chg.setVisibility(View.GONE);
                    }

                    // Shows the rounded ×100 value, for example 12 shown as "12%".
                    String strVal = bean.getValue().getValue() + "%";
                    value.setText(strVal);
                    ZijinBean zijin = (ZijinBean) bean.getValue();
                    StkData.Data.RepDataStkData data = effectEventMap.get(zijin.getCode());
                    if (zijin != null && data != null) {
                        view.setOnClickListener(v -> {
                            EffectZijinActivity.start(getContext());
                        });
                        if (data.getZhongWenJianCheng() != null && data.getZhongWenJianCheng().length() > 0) {
                            name.setText(data.getZhongWenJianCheng());
                        } else {
                            name.setText("");
                        }
                        double zhangfu = data.getZhangFu();
                        String str0 = "";
                        if (zhangfu > 0) str0 = "+";
                        // A plus sign is added only for positive values: 1.5 shows "+1.50%", -0.3
                        // shows "-0.30%" and 0 shows "0.00%".
                        chg.setText(str0 + String.format("%.2f", zhangfu) + "%");
                        // Colour buckets: above 5, above 2, above 0, exactly 0, above -2, above
                        // -5, else. For example, 3.1 selects red2 and -1.5 selects green3, while
                        // -2 fails "> -2" and falls into green2.
                        if (zhangfu > 5.00) {
                            view.setBackgroundResource(R.drawable.bg_item_red1);
                        } else if (zhangfu > 2) {
                            view.setBackgroundResource(R.drawable.bg_item_red2);
                        } else if (zhangfu > 0) {
                            view.setBackgroundResource(R.drawable.bg_item_red3);
                        } else if (zhangfu == 0) {
                            view.setBackgroundResource(R.drawable.bg_item_red0);
                        } else if (zhangfu > -2) {
                            view.setBackgroundResource(R.drawable.bg_item_green3);
                        } else if (zhangfu > -5) {
                            view.setBackgroundResource(R.drawable.bg_item_green2);
                        } else {
                            view.setBackgroundResource(R.drawable.bg_item_green1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gates the self-reposting chart runnable. It is set false in onPause and true again in
     * onResume.
     */
    boolean isRunning = true;

    /**
     * Order of steps: banners, bus registration, then either both list requests or the one-shot
     * listener if frame1 has not been measured, then banner auto-turn every 5 s and the first
     * chart poll after 5 s.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBannerImg();
        isRunning = true;
        BusProvider.getInstance().register(this);
        if (width > 0 && height > 0) {
            doThemeRequest(width, height);
            // Here the effect request gets the real height; doUpdate reads the fields in any case.
            doEffectRequest(width, height);
        } else frame1.getViewTreeObserver().addOnGlobalLayoutListener(listener1);
        mConvenientBanner.startTurning(5000);

        if (bcContent != null) {
            bcContent.postDelayed(runnable, 5000);
        }
    }

    /**
     * Fetches chart data and reposts itself every 5 s while isRunning holds. onPause does not
     * remove an already-posted run, so that run still fetches once and ends the chain. An
     * exception from doBarchartRequest skips the repost.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                doBarchartRequest();
                if (bcContent != null && isRunning) {
                    bcContent.postDelayed(this, 5000);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Unregistering stops onEvent, and all three qids are cancelled so no quote streams stay open
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        BusProvider.getInstance().unregister(this);
        // Cancelled by the same keys as the subscriptions, so qidHelper must return the same qid
        // for a key across calls.
        DzhConsts.dzh_cancel(qidHelper.getQid("themeList"));
        DzhConsts.dzh_cancel(qidHelper.getQid("effectList"));
        DzhConsts.dzh_cancel(qidHelper.getQid("effectZijin"));
        mConvenientBanner.stopTurning();
    }

    /**
     * Walks the rects from the last theme layout and updates each tile whose code has a quote in
     * themeEventMap. Tiles without a quote keep their previous text and colours.
     */
    private void doThemeCheck() {
        for (RectBean bean : map1.getRectList()) {
            View view = bean.getView();
            StkData.Data.RepDataStkData data = themeEventMap.get(bean.getValue().getCode());
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);

                if (data.getZhongWenJianCheng() != null && data.getZhongWenJianCheng().length() > 0) {
                    name.setText(data.getZhongWenJianCheng());
                } else {
                    name.setText("");
                }
                // The tile value is the rounded amount passed through format(double), for example
                // 123456789 shown as "1.23亿".
                String strVal = (HomeFragment.format(bean.getValue().getValue()));
                double zhangfu = data.getZhangFu();
                value.setText(strVal);
                String str0 = "";
                if (zhangfu > 0) str0 = "+";
                chg.setText(str0 + String.format("%.2f", zhangfu) + "%");
                // Same colour buckets as in doUpdate, so the theme and effect tiles colour the
                // same value alike.
                if (zhangfu > 5.00) {
                    view.setBackgroundResource(R.drawable.bg_item_red1);
                } else if (zhangfu > 2) {
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                } else if (zhangfu > 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                } else if (zhangfu == 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red0);
                } else if (zhangfu > -2) {
                    view.setBackgroundResource(R.drawable.bg_item_green3);
                } else if (zhangfu > -5) {
                    view.setBackgroundResource(R.drawable.bg_item_green2);
                } else {
                    view.setBackgroundResource(R.drawable.bg_item_green1);
                }
                float factor = bean.getFactor(width, height);
                name.setTextSize((int) (18 * factor));
                value.setTextSize((int) (14 * factor));
                chg.setTextSize((int) (14 * factor));
                float ft = (float) view.getWidth() / view.getHeight();
                chg.setVisibility(View.VISIBLE);
                if (ft > 2) {
                    chg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Chooses a unit by magnitude, using strict comparisons. Above 10000 it divides by 10000; if
     * the result still exceeds 10000 it divides again and shows two decimals with "亿". Otherwise
     * it shows 0, 1 or 2 decimals with "万" for results above 1000, above 100, or smaller. Values
     * up to 10000 show as whole "元".
     */
    public static String format(double sum) {
        String result = "";
        // new BigDecimal(double) keeps the exact binary value. Dividing by 10000 always
        // terminates, so divide without a rounding mode never throws here.
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        // compareTo == 1 means strictly greater, so exactly 10000 stays "10000元" while 15000
        // becomes 1.5 and shows "1.50万".
        if ((resultSum.abs().compareTo(temp)) == 1) {
            resultSum = resultSum.divide(temp);
            if ((resultSum.abs().compareTo(temp)) == 1) {
                result = resultSum.divide(temp).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if ((resultSum.abs().compareTo(temp2)) == 1) {
                // For example, 25,000,000 / 10000 = 2500, above 1000, so it shows "2500万".
                // 5,678,900 gives 567.89, which rounds half up to "567.9万".
                result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if ((resultSum.abs().compareTo(temp3)) == 1) {
                result = resultSum.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                result = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }

        } else {
            // Small amounts round to a whole number: 9999.5 becomes "10000元" and -42.4 becomes
            // "-42元".
            result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
        return result;
    }
}
