/*
 * Shows a list of AI-selected stocks behind a per-user access check, merges live quotes into the
 * rows and lets two columns be sorted. onCreate sets up the views, then initData asks the server
 * for the user's limit status. initLimits shows either a scroll-animated intro panel (status 1001)
 * or the list (status 1000), and fetches the stock list in both cases. The fetched codes are
 * joined and sent as one quote request under a qid from qidHelper; onEvent stores each pushed
 * quote in jinXuanEventMap by code, then the UI thread filters, sorts and shows the list. The
 * adapter, the filter and the sort methods all share one newTmpList instance, and a local
 * broadcast on ACTION_STATE swaps the panel for the list.
 */
package cn.cyvoza.stockalert.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ModelJinXuan;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.util.TextUtil;
import cn.cyvoza.stockalert.view.AIScrollView;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.ajguan.library.EasyRefreshLayout;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.cyvoza.bean.AiLimitInfo;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * AI盘前精选
 */
public class AIFeaturedActivity extends AbsActivity implements EasyRefreshLayout.EasyEvent, AbsListView.OnScrollListener,
        View.OnClickListener {

    /**
     * Sort header for the change-percent column; clicks cycle its order through the newst counter
     * in onClick.
     */
    TextView zhangfu;
    /**
     * Sort header for the today-effect column; clicks cycle its order through the hot counter in
     * onClick.
     */
    TextView mediaHot;

    public static final String TAG = AIFeaturedActivity.class
            .getSimpleName();
    private ListView lvc_jinxuan;
    private TextView tv_nodata;
    private EasyRefreshLayout easy_refresh;
    private CustomLoadding ai_loadding;
    private RelativeLayout rl_ai_list;
    private RelativeLayout aif_limit;
    private AIFeaturedAdapter adapterJinXuan;
    private TextView tv_share;
    private EasyRefreshHeaderView headerView;
    private UserInfo userInfo;

    /**
     * Unfiltered stock list from the latest getJinXuan reply; replaced on each successful fetch
     * and filtered by setTmpList on the first quote push.
     */
    private ArrayList<ModelJinXuan.StockMessage> tmpList;

    /**
     * Filtered list shown by the adapter. setTmpList clears and refills this same instance and
     * returns it, and the adapter keeps the reference, so the sort methods change the rows on
     * screen without another setDataList call.
     */
    private ArrayList<ModelJinXuan.StockMessage> newTmpList = new ArrayList<>();
    /**
     * Supplies the qid under "jinXuanList", used both to send the quote request and to recognise
     * its replies in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Latest quote record per stock code (Obj). onEvent writes it on a background thread;
     * setTmpList and the adapter read it to fill price and change percent.
     */
    final Map<String, StkData.Data.RepDataStkData> jinXuanEventMap = new HashMap<>();

    private ScheduledExecutorService executorService;

    /**
     * Cleared after the first matching quote push, so only that push builds and attaches the list;
     * later pushes just redraw rows.
     */
    private boolean isFirst = true;
    private String type = "AIShare";
    /**
     * Local broadcast action that makes the receiver below swap the intro panel for the list.
     */
    public static final String ACTION_STATE = "action_state";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_aifeatured);

        ButterKnife.bind(this);
        // initView must run before initData because initData reads userInfo and ai_loadding set up
        // there; bindListener comes last because it needs ib_share and ai_scroll, found by
        // initAiLimitView.
        initView();
        initData();
        bindListener();
    }

    /**
     * Kept so refreshHeadStatus and initStatusBarState can recolor the status bar later.
     */
    private Window window;

    private void initWindow() {
        window = getWindow();
        // Clearing the translucent-status flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // what lets the later Window.setStatusBarColor calls take effect on Lollipop and above.
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.clearFlags(flagTranslucentStatus);
        final int flagDrawsSystemBarBackgrounds = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flagDrawsSystemBarBackgrounds);
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, AIFeaturedActivity.class);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; the slide transition is applied only for an Activity caller,
        // since overridePendingTransition belongs to Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bus is registered only while the activity is resumed, so onEvent gets quote pushes
        // between onResume and onPause only.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.ai_featured;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    /**
     * Scroll view of the intro panel; its vertical offset drives the three slide-in animations set
     * up in bindListener.
     */
    private AIScrollView ai_scroll;
    ImageButton ib_share;
    FrameLayout fl_top_scale;
    ImageView iv_anim_left1, iv_anim_right2, iv_anim_left3;
    LinearLayout ll_anim_right1, ll_anim_left2;
    TextView tv_ai_count, tv_ai_time;
    /**
     * Each flag is set once its scroll-triggered slide has run, so each animation plays at most
     * once per activity instance.
     */
    private boolean isAni1, isAni2, isAni3;
    /**
     * Day or night mode, read from XmlDb key "isDay" (default true); it chooses between red and
     * dark bar colors.
     */
    private boolean isDay;

    private void initView() {
        lvc_jinxuan = (ListView) findViewById(R.id.lvc_jinxuan);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        easy_refresh = (EasyRefreshLayout) findViewById(R.id.easy_refresh);
        ai_loadding = (CustomLoadding) findViewById(R.id.ai_loadding);
        rl_ai_list = (RelativeLayout) findViewById(R.id.rl_ai_list);
        aif_limit = (RelativeLayout) findViewById(R.id.aif_limit);

        tv_share = (TextView) findViewById(R.id.tv_share);
        headerView = new EasyRefreshHeaderView(this);
        easy_refresh.addEasyEvent(this);
        easy_refresh.setRefreshHeadView(headerView);
        adapterJinXuan = new AIFeaturedAdapter();
        userInfo = Store.getStore().getUserInfo(this);

        // Both headers start with the neutral sort icon, so neither column shows an order until
        // clicked. Bounds must be set because setCompoundDrawables draws with the drawable's
        // current bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
        Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_none);
        //     设置图片的四周边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //设置右边的图片
        mediaHot.setCompoundDrawables(null, null, drawable, null);
        //设置右边
        zhangfu.setCompoundDrawables(null, null, drawable, null);

        initAiLimitView();

        // Copies the logo asset to external storage, so the share dialogs in bindListener can pass
        // its file path as the image.
        copyAssets("kz_logo.png");

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity, unlike the bus registration tied to resume and pause.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter(ACTION_STATE));
        mediaHot.setOnClickListener(this);
        zhangfu.setOnClickListener(this);
    }

    /**
     * On an ACTION_STATE broadcast, hides the intro panel, shows the list and recolors the bars
     * for the list state.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            aif_limit.setVisibility(View.GONE);
            rl_ai_list.setVisibility(View.VISIBLE);
            refreshHeadStatus();
        }
    };

    /**
     * 根据日夜间模式设置状态栏和标题栏颜色
     */
    private void refreshHeadStatus() {
        // Day mode uses colorPrimaryRed for the status bar and the toolbar, night mode uses
        // _141822. The status bar color is set only on Lollipop and above; the toolbar is
        // recolored on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isDay) {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryRed));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color._141822));
            }
        }
        if (isDay) {
            getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
        } else {
            getToolbar().setBackgroundColor(getResources().getColor(R.color._141822));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception while unregistering or clearing the handler is swallowed, so
            // destruction continues after super.onDestroy.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            if (handler != null) {
                handler.removeCallbacks(null);
            }
        } catch (Exception e) {

        }
    }

    //复制assets中的图片
    private void copyAssets(String picname) {
        // Copies the named asset to the root of external storage under the same name, overwriting
        // an existing file there; an IOException is only logged.
        AssetManager assetManager = getAssets();
        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(picname);
            File outFile = new File(Environment.getExternalStorageDirectory(), picname);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            Trace.i("copyasset", "success " + outFile.getAbsolutePath());
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + picname, e);
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1, writing only the bytes actually read, so a
        // 2500-byte file goes out as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void initAiLimitView() {
        ai_scroll = (AIScrollView) findViewById(R.id.ai_scroll);
        ib_share = (ImageButton) findViewById(R.id.ib_share);
        fl_top_scale = (FrameLayout) findViewById(R.id.fl_top_scale);
        iv_anim_left1 = (ImageView) findViewById(R.id.iv_anim_left1);
        ll_anim_right1 = (LinearLayout) findViewById(R.id.ll_anim_right1);
        iv_anim_right2 = (ImageView) findViewById(R.id.iv_anim_right2);
        ll_anim_left2 = (LinearLayout) findViewById(R.id.ll_anim_left2);
        iv_anim_left3 = (ImageView) findViewById(R.id.iv_anim_left3);
        tv_ai_count = (TextView) findViewById(R.id.tv_ai_count);
        tv_ai_time = (TextView) findViewById(R.id.tv_ai_time);

        // isDay is read here, before any bar coloring, because initStatusBarState and
        // refreshHeadStatus both branch on it.
        XmlDb xmlDb = XmlDb.open(getContext());
        isDay = xmlDb.get("isDay", true);
    }

    int scroll1_start, scroll1_end;
    int scroll2_start, scroll2_end;
    int scroll3_start, scroll3_end;

    private void initData() {
        // With no user or no user id, no request is made and the loading animation is never
        // started.
        if (userInfo == null || userInfo._id == null)
            return;
        ai_loadding.setLoadingAnim();
        // Vertical scroll bands in pixels for the three intro animations, converted from dp so
        // they match the layout on any density: 20–100, 323–430 and 655–800 dp.
        scroll1_start = DisplayUtils.dip2px(this, 20);
        scroll1_end = DisplayUtils.dip2px(this, 100);
        scroll2_start = DisplayUtils.dip2px(this, 323);
        scroll2_end = DisplayUtils.dip2px(this, 430);
        scroll3_start = DisplayUtils.dip2px(this, 655);
        scroll3_end = DisplayUtils.dip2px(this, 800);
        checkLimits();
    }

    private void checkLimits() {
        // Asks the server for this user's access status. An error stops the loading animation; a
        // reply that is not OK does nothing, so the list is only fetched from initLimits.
        SoguApi.getApiService().AiCheckLimit(userInfo._id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<AiLimitInfo>>bindToLifecycle())
                .subscribe(resp -> {
                    if (resp.isOk()) {
                        initLimits(resp.getPayload());
                    }
                }, e -> {
                    ai_loadding.clearLoadingAnim();
                    e.printStackTrace();
                });
    }

    private void initLimits(AiLimitInfo aiLimitInfo) {
        // The bars are recolored for the status before the panel or the list is shown.
        initStatusBarState(aiLimitInfo);
        // Status 1001 shows the intro panel with entry rank and date, then fades it in; status
        // 1000 shows the list directly. In both cases the stock list is fetched, so it can already
        // be loaded when the ACTION_STATE broadcast reveals the list.
        if (aiLimitInfo != null && aiLimitInfo.getStatus() == 1001) {
            ai_loadding.clearLoadingAnim();
            aif_limit.setVisibility(View.VISIBLE);
            rl_ai_list.setVisibility(View.GONE);
            setData(aiLimitInfo);
            setAnim();
        } else if (aiLimitInfo.getStatus() == 1000) {
            aif_limit.setVisibility(View.GONE);
            rl_ai_list.setVisibility(View.VISIBLE);
            if (handler != null) {
                // Posts TASK_TIME with a 3 ms delay; the handler responds only by setting isTask.
                handler.sendEmptyMessageDelayed(TASK_TIME, 3);
            }
        }
        getDataFromNet();
    }

    private void initStatusBarState(AiLimitInfo aiLimitInfo) {
        // In day mode the bars turn dark (_141822) for the panel (1001) and red for the list
        // (1000), and stay as they are for any other status or a null info. Night mode is always
        // dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isDay) {
                if (aiLimitInfo != null && aiLimitInfo.getStatus() == 1001) {
                    window.setStatusBarColor(getResources().getColor(R.color._141822));
                } else if (aiLimitInfo != null && aiLimitInfo.getStatus() == 1000) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryRed));
                }

            } else {
                window.setStatusBarColor(getResources().getColor(R.color._141822));
            }
        }

        if (isDay) {
            if (aiLimitInfo != null && aiLimitInfo.getStatus() == 1001) {
                getToolbar().setBackgroundColor(getResources().getColor(R.color._141822));
            } else if (aiLimitInfo != null && aiLimitInfo.getStatus() == 1000) {
                getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
            }
        } else {
            getToolbar().setBackgroundColor(getResources().getColor(R.color._141822));
        }
    }

    private void setData(AiLimitInfo aiLimitInfo) {
        // Fills the panel's entry rank and entry date; getTime is formatted by
        // StringUtils.getSystemTime with a year-month-day pattern.
        tv_ai_count.setText("第" + aiLimitInfo.getCount() + "位内部入场用户");
        tv_ai_time.setText("入场时间：" + StringUtils.getSystemTime(aiLimitInfo.getTime(), "yyyy年MM月dd日"));
    }

    private boolean isTask;
    private static final int TASK_TIME = 10010;
    private void setAnim() {
        // Does nothing if the panel container view is absent.
        if (fl_top_scale == null) return;

        // Fades the top panel from transparent to opaque over 1.5 s. With a linear interpolator,
        // the evenly spaced keyframes give the same straight ramp as 0f to 1f alone.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fl_top_scale, "alpha", 0f,
                0.2f, 0.4f, 0.6f, 0.8f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();

        });
        animator.start();
    }

    /**
     * Handles only TASK_TIME, by setting isTask; every message is then passed on to the default
     * handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TASK_TIME) {
                isTask = true;
            }
            super.handleMessage(msg);
        }
    };


    private void getDataFromNet() {
        // Fetches the stock list. A non-empty list leads to a quote request for all its codes; an
        // empty one shows the no-data text. The pull-to-refresh header is closed on completion and
        // on error.
        SoguApi.getApiService().getJinXuan(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<ModelJinXuan>>bindToLifecycle())
                .subscribe(resp -> {
                    if (resp.isOk()) {
                        ModelJinXuan payload = resp.getPayload();
                        tmpList = payload.stocks;
                        if (tmpList.size() > 0) {
                            // Cancels the earlier quote request under this list's qid, then sends
                            // a new one for the joined codes under the same qid.
                            DzhConsts.dzh_cancel2(qidHelper.getQid("jinXuanList"));
                            DzhConsts.dzh_stkdata2(formats(tmpList), 0, 1, qidHelper.getQid("jinXuanList"));
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            ai_loadding.clearLoadingAnim();
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    tv_nodata.setVisibility(View.VISIBLE);
                    easy_refresh.refreshComplete();
                    ai_loadding.clearLoadingAnim();
                }, () -> {
                    easy_refresh.refreshComplete();
                });
    }


    //过滤掉涨幅低于-3的数据，并重新赋值给数据源，供降序和升序使用；
    private ArrayList<ModelJinXuan.StockMessage> setTmpList(ArrayList<ModelJinXuan.StockMessage> data) {
        // Each message's zhangfu is first overwritten with the live value from jinXuanEventMap
        // when a quote exists, then the message is kept only if that value is at least -3. For
        // example, -2.5 and -3 are kept and -3.01 is dropped.
        List<ModelJinXuan.StockMessage> news = new ArrayList<>();
        news.clear();
        for (int i = 0; i < data.size(); i++) {
            ModelJinXuan.StockMessage stockMessage1 = data.get(i);
            StkData.Data.RepDataStkData zfDatas = jinXuanEventMap.get(stockMessage1.Obj);
            if (zfDatas != null)
                stockMessage1.setZhangFu(zfDatas.getZhangFu() + "");
            double zf = Double.parseDouble(stockMessage1.getZhangFu());
            double today = stockMessage1.today != null && stockMessage1.today.length() > 0 ? Double.parseDouble(stockMessage1.today) : 0;
            double last = stockMessage1.last != null && stockMessage1.last.length() > 0 ? Double.parseDouble(stockMessage1.last) : 0;

            if (zf >= -3) {
                news.add(stockMessage1);
            }
        }
        // Refills the shared newTmpList in place instead of returning news, so the list reference
        // held by the adapter still shows the new contents.
        newTmpList.clear();
        newTmpList.addAll(news);
        return newTmpList;
    }


    private void sortListDown() {
        // Sorts descending by parsed change percent, so 3.0, -0.5, 1.2 becomes 3.0, 1.2, -0.5.
        // Sorting in place and notifying is enough because the adapter holds this very list.
        Collections.sort(newTmpList, (o1, o2) -> {
            if (Double.parseDouble(o1.getZhangFu()) < Double.parseDouble(o2.getZhangFu()))
                return 1;
            if (Double.parseDouble(o1.getZhangFu()) == Double.parseDouble(o2.getZhangFu()))
                return 0;
            return -1;
        });
        adapterJinXuan.notifyDataSetChanged();
    }


    private void sortListUp() {
        // Sorts ascending, the order used when the list is first shown, so 3.0, -0.5, 1.2 becomes
        // -0.5, 1.2, 3.0.
        Collections.sort(newTmpList, (o1, o2) -> {
            if (Double.parseDouble(o1.getZhangFu()) < Double.parseDouble(o2.getZhangFu()))
                return -1;
            if (Double.parseDouble(o1.getZhangFu()) == Double.parseDouble(o2.getZhangFu()))
                return 0;
            return 1;
        });
        adapterJinXuan.notifyDataSetChanged();
    }

    public static String formats(List<ModelJinXuan.StockMessage> values) {
        // Joins the Obj codes with commas for the quote request, so codes A and B give "A,B". For
        // an empty list, lastIndexOf returns -1, substring throws, and "" is returned.
        String s = "";
        Iterator<ModelJinXuan.StockMessage> it = values.iterator();
        while (it.hasNext()) {
            ModelJinXuan.StockMessage xinwenBeen = it.next();
            s += xinwenBeen.Obj + ",";
        }
        try {
            s = s.substring(0, s.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return s;
    }

    /**
     * Runs on a background thread (ThreadMode.BACKGROUND), so all view work is posted through
     * uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        int state = event.getState();
        switch (state) {
            case DzhClient.MESSAGE2:
                try {
                    StkData zfStock = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Only replies with no error and a qid matching this list's request are used;
                    // replies for other requests fall through.
                    if (zfStock.Err == 0) {
                        if (zfStock.Qid.equals(qidHelper.getQid("jinXuanList"))) {
                            if (zfStock.getData().getRepDataStkData() != null && zfStock.getData().getRepDataStkData().size() > 0) {

                                // Each record is stored under its code and replaces the previous
                                // quote for that stock.
                                for (int it = 0; it < zfStock.getData().getRepDataStkData().size(); it++) {
                                    jinXuanEventMap.put(zfStock.getData().getRepDataStkData().get(it).getObj(), zfStock.getData().getRepDataStkData().get(it));
                                }
                                uiThread(() -> {
                                    // The first matching push builds the list: it filters tmpList,
                                    // sorts it ascending, attaches the adapter and stops the
                                    // loading animation. Data is set before setAdapter because
                                    // getCount reads the list. Later pushes only notify, so rows
                                    // redraw with new prices from the map.
                                    if (tmpList != null && tmpList.size() > 0 && isFirst) {

                                        newTmpList = setTmpList(tmpList);

                                        if (newTmpList != null && newTmpList.size() > 0) {
                                            tv_nodata.setVisibility(View.INVISIBLE);
                                            sortListUp();
                                            adapterJinXuan.setDataList(newTmpList);
                                            lvc_jinxuan.setAdapter(adapterJinXuan);
                                            adapterJinXuan.notifyDataSetChanged();
                                        } else {
                                            tv_nodata.setVisibility(View.VISIBLE);
                                        }
                                        ai_loadding.clearLoadingAnim();
                                        isFirst = false;
                                    }
                                    if (adapterJinXuan != null)
                                        adapterJinXuan.notifyDataSetChanged();
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DzhClient.CONNECTED2:
                // When the quote connection is established, the list is fetched again, which also
                // sends a fresh quote request.
                uiThread(() -> {
                    getDataFromNet();
                });
                break;
        }
    }

    private void bindListener() {
        // getItem returns null, so a click reads the message straight from the adapter's list and
        // opens the stock page with its name and code.
        lvc_jinxuan.setOnItemClickListener((parent, view, position, id) -> StockActivity.Companion.start(getContext(),
                adapterJinXuan.getDataList().get(position).ZhongWenJianCheng,
                adapterJinXuan.getDataList().get(position).Obj));

        lvc_jinxuan.setOnScrollListener(this);
        // Both share buttons open the same share dialog, with the download page URL and the logo
        // file copied by copyAssets.
        ib_share.setOnClickListener(v -> {
            String url = Consts.getMh5Host() + "?type=download";
            String imageUrl = Environment.getExternalStorageDirectory() + "/kz_logo.png";
            new ShareManage(AIFeaturedActivity.this, "AI盘前精选").showShareDialog("快涨APP：超短线炒股神器",
                    "基于人工智能算法的股市真正利器，选股只要三步!", url, imageUrl);
        });
        tv_share.setOnClickListener(v -> {
            String url = Consts.getMh5Host() + "?type=download";
            String imageUrl = Environment.getExternalStorageDirectory() + "/kz_logo.png";
            new ShareManage(AIFeaturedActivity.this, "AI盘前精选").showShareDialog("快涨APP：超短线炒股神器",
                    "基于人工智能算法的股市真正利器，选股只要三步!", url, imageUrl);
        });
        ai_scroll.setOnScrollChangeListener(new AIScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View content, int x, int y, int oldx, int oldy) {

                // Upward scrolls are ignored. A downward scroll into a band starts that band's
                // animation once. Bands are checked in order and only the first match runs, so an
                // offset at the 350 dp mark starts setAnim2.
                if (oldy > y) {
                    return;
                }
                if (y >= scroll1_start && y <= scroll1_end) {
                    if (!isAni1) {
                        setAnim1();
                    }
                } else if (y >= scroll2_start && y <= scroll2_end) {
                    if (!isAni2) {
                        setAnim2();
                    }
                } else if (y >= scroll3_start && y <= scroll3_end) {
                    if (!isAni3) {
                        setAnim3();
                    }
                }
            }
        });
    }

    private void setAnim3() {
        // Slides the image in from the left: translationX starts at minus its right edge, just off
        // the parent's left side, and ends at its current translation. Layout must already be done
        // for getRight to be non-zero.
        float right = iv_anim_left3.getRight();
        float x = iv_anim_left3.getTranslationX();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_anim_left3, "translationX", -right, x);
        animator1.setDuration(1500);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.start();
        isAni3 = true;
    }

    private void setAnim2() {
        // Slides the left block in from the left and the right image in from the right, together,
        // over 1.5 s at constant speed. Start offsets come from each view's right edge; each ends
        // at its current translation.
        AnimatorSet set = new AnimatorSet();
        float right = ll_anim_left2.getRight();
        float x = ll_anim_left2.getTranslationX();

        float right2 = iv_anim_right2.getRight();
        float x2 = iv_anim_right2.getTranslationX();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_anim_left2, "translationX", -right, x);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv_anim_right2, "translationX", right2, x2);
        set.play(animator1).with(animator2);
        set.setDuration(1500);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        isAni2 = true;
    }

    private void setAnim1() {
        // Same paired slide as setAnim2, for the first band's image and block.
        AnimatorSet set = new AnimatorSet();
        float right = iv_anim_left1.getRight();
        float x = iv_anim_left1.getTranslationX();

        float right2 = ll_anim_right1.getRight();
        float x2 = ll_anim_right1.getTranslationX();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_anim_left1, "translationX", -right, x);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_anim_right1, "translationX", right2, x2);
        set.play(animator1).with(animator2);
        set.setDuration(1500);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        isAni1 = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Sort state for the zhangfu header (newst) and the media-hot header (hot): 0 means unsorted,
     * 1 descending, 2 ascending. After the first click, each alternates between 1 and 2.
     */
    private int newst;
    private int hot;

    //按今日效果升序
    private void Hotsheng() {
        // Orders by the raw today strings using String.compareTo, character by character, not by
        // parsed number.
        Collections.sort(newTmpList, new Comparator<ModelJinXuan.StockMessage>() {
            @Override
            public int compare(ModelJinXuan.StockMessage o1, ModelJinXuan.StockMessage o2) {
                return o1.today.compareTo(o2.today);
            }
        });

        adapterJinXuan.notifyDataSetChanged();
    }

    //按今日效果降序
    private void Hotjiang() {
        // Reverse of Hotsheng: the same string comparison with the arguments swapped.
        Collections.sort(newTmpList, new Comparator<ModelJinXuan.StockMessage>() {
            @Override
            public int compare(ModelJinXuan.StockMessage o1, ModelJinXuan.StockMessage o2) {
                return o2.today.compareTo(o1.today);
            }
        });

        adapterJinXuan.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Set once when the activity object is created and not updated here, so every refresh shows
     * that same moment as its refresh time.
     */
    private long spanTime = System.currentTimeMillis();

    @Override
    public void onRefreshing() {
        // Pull-to-refresh refetches the list; getDataFromNet closes the header when the request
        // ends.
        getDataFromNet();
        headerView.setRefreshTime(StringUtils.convertDate(spanTime + ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.media_hot: {
                // Clicking one header resets the other's icon to neutral but leaves its counter,
                // so the other column resumes its own cycle when clicked again. For example, hot
                // goes from 0 to 1 (down arrow, Hotjiang), then to 2 (up arrow, Hotsheng), then
                // back to 1.
                Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_none);
                //     设置图片的四周边界
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                //设置右边
                zhangfu.setCompoundDrawables(null, null, drawable, null);

                if (hot == 0) {
                    hot = 1;
                    Drawable drawable1 = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_down);
                    //     设置图片的四周边界
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    //设置右边的图片
                    mediaHot.setCompoundDrawables(null, null, drawable1, null);
                    Hotjiang();

                } else {
                    if (hot == 1) {
                        hot = 2;
                        Drawable drawable2 = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_up);
                        //     设置图片的四周边界
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        mediaHot.setCompoundDrawables(null, null, drawable2, null);
                        Hotsheng();

                    } else {

                        hot = 1;
                        Drawable drawable1 = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_down);
                        //     设置图片的四周边界
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        //设置右边的图片
                        mediaHot.setCompoundDrawables(null, null, drawable1, null);
                        Hotjiang();

                    }
                }
            }
            break;
            case R.id.zhangfu: {
                Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_none);
                //     设置图片的四周边界
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                //设置右边的图片
                mediaHot.setCompoundDrawables(null, null, drawable, null);

                // The same cycle for change percent: the first click sorts descending, the next
                // ascending, then descending again.
                if (newst == 0) {
                    newst = 1;
                    Drawable drawable1 = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_down);
                    //     设置图片的四周边界
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    //设置右边的图片
                    zhangfu.setCompoundDrawables(null, null, drawable1, null);
                    sortListDown();

                } else {
                    if (newst == 1) {
                        newst = 2;
                        Drawable drawable2 = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_up);
                        //     设置图片的四周边界
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        zhangfu.setCompoundDrawables(null, null, drawable2, null);
                        sortListUp();

                    } else {
                        newst = 1;
                        Drawable drawable1 = SkinCompatResources.getInstance().getDrawable(R.drawable.paixu_down);
                        //     设置图片的四周边界
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        //设置右边的图片
                        zhangfu.setCompoundDrawables(null, null, drawable1, null);
                        sortListDown();
                    }
                }
            }

            break;
        }

    }

    class AIFeaturedAdapter extends BaseAdapter {
        /**
         * Set by setDataList before the adapter is attached in onEvent, because getCount calls
         * size on it.
         */
        private List<ModelJinXuan.StockMessage> datas;

        public void setDataList(List<ModelJinXuan.StockMessage> datas) {
            this.datas = datas;
        }

        public List<ModelJinXuan.StockMessage> getDataList() {
            return datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Each row is inflated once and its views are cached in a ViewHolder tag; recycled
            // rows reuse those references and are refilled by fitData.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(AIFeaturedActivity.this, R.layout.item_home_jinxuan_new, null);

                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tvObj = (TextView) view.findViewById(R.id.tv_obj);
                viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
                viewHolder.tvEffectLast = (TextView) view.findViewById(R.id.tv_effect_last);//日前效果
                viewHolder.tvEffectToady = (TextView) view.findViewById(R.id.tv_effect_today);//当前效果
                viewHolder.tv_zf = (TextView) view.findViewById(R.id.tv_zf);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            fitData(viewHolder, datas.get(i));
            return view;
        }

        /**
         * 填充数据
         *
         * @param holder
         * @param jinXuanBean
         */
        private void fitData(ViewHolder holder, ModelJinXuan.StockMessage jinXuanBean) {
            try {
                holder.tvObj.setText(TextUtil.subCode(jinXuanBean.Obj));//SZ000000

                holder.tvName.setText(jinXuanBean.ZhongWenJianCheng);//上证指数


                // The previous effect is shown as a percent: the value is multiplied by 100, then
                // a "0" is appended if its string has one decimal digit, else it is formatted to
                // two decimals. For example, "0.5" gives 50.0 and then "50.00%".
                if (jinXuanBean.last != null && jinXuanBean.last.length() > 0) {
                    double last = Double.parseDouble(jinXuanBean.last) * 100;
                    String s = last + "";
                    String[] split = s.split("\\.");
                    if (split[1].length() < 2) {
                        holder.tvEffectLast.setText(s + "0" + "%");//0.014
                    } else {
                        holder.tvEffectLast.setText(String.format("%.2f", last) + '%');//0.014
                    }
                }
                if (jinXuanBean.today != null && jinXuanBean.today.length() > 0) {
                    // Today's effect is shown multiplied by 100 with two decimals, colored _FA8919
                    // above zero, colorTextGrey at zero and stockDown below.
                    holder.tvEffectToady.setText(String.format("%.2f", Double.parseDouble(jinXuanBean.today) * 100) + '%');//0.14
                    if (Double.parseDouble(jinXuanBean.today) > 0) {
                        holder.tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color._FA8919));
                    } else if (Double.parseDouble(jinXuanBean.today) == 0) {
                        holder.tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                    } else {
                        holder.tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    }
                }
                // Price and change percent come from the live quote map once it holds any entry.
                // The change's sign picks the price background and text color: bg_red with
                // colorPrimaryRed when up, bg_normal with grey when flat, bg_down with stockDown
                // when down.
                if (jinXuanEventMap != null && jinXuanEventMap.size() > 0) {
                    holder.tvPrice.setText(String.format("%.2f", jinXuanEventMap.get(jinXuanBean.Obj).getZuiXinJia()));
                    holder.tv_zf.setText(String.format("%.2f", jinXuanEventMap.get(jinXuanBean.Obj).getZhangFu()) + '%');

                    if (jinXuanEventMap.get(jinXuanBean.Obj).getZhangFu() > 0) {
                        holder.tvPrice.setBackgroundResource(R.drawable.bg_red);
                        holder.tv_zf.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    } else if (jinXuanEventMap.get(jinXuanBean.Obj).getZhangFu() == 0) {
                        holder.tvPrice.setBackgroundResource(R.drawable.bg_normal);
                        holder.tv_zf.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                    } else {
                        holder.tvPrice.setBackgroundResource(R.drawable.bg_down);
                        holder.tv_zf.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            TextView tvName;
            TextView tvObj;
            TextView tvPrice;
            TextView tvEffectLast;
            TextView tvEffectToady;
            TextView tv_zf;
        }
    }
}
