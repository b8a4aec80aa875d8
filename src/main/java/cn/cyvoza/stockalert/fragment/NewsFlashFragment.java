/*
 * Shows a scrolling list of news-flash items loaded from a remote news API, either filtered by the
 * stored category settings or unfiltered. Each loaded first page is cached locally, and that cache
 * is shown instead when the network is off. Pull-to-refresh, resuming after five minutes and
 * unhiding all re-run getData. Scrolling to the bottom while idle fetches the next page, using the
 * release date of the last loaded item as the cursor. Scrolling also updates the date header from
 * the top visible item and, once a timer armed in onResume has fired, requests a one-time task
 * award. Stock quotes arrive through the event bus (registered only between onResume and onPause)
 * or a REST call, and are merged into curEventMap, which getCurEventMap exposes.
 */
package cn.cyvoza.stockalert.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.NewsFlashAdapter;
import cn.cyvoza.stockalert.bean.NewsFlashInfo;
import cn.cyvoza.stockalert.bean.SortItemInfo;
import cn.cyvoza.stockalert.bean.eventbus.NightBean;
import cn.cyvoza.stockalert.bean.eventbus.UserCenter;
import cn.cyvoza.stockalert.community.util.DateUtil;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.NetUtil;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CFootView;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.NewsFlashListView;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.ajguan.library.EasyRefreshLayout;
import com.framework.base.ToolbarFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own item-click, refresh and scroll listener, so the refresh layout and the list call
 * back into onRefreshing, onScrollStateChanged and onScroll below.
 */
public class NewsFlashFragment extends ToolbarFragment implements AdapterView
        .OnItemClickListener, EasyRefreshLayout.EasyEvent, AbsListView.OnScrollListener {

    /**
     * Preference key. When it is true, onResume forces a network load, and getDataFromNet writes
     * it back to false each time it starts a request.
     */
    public static final String ISFORCEREFRESH = "isForceRefresh";
    public static final String TAG = NewsFlashFragment.class.getSimpleName();
    /**
     * The only message code the static handler reacts to. onResume posts it with a 3000 ms delay,
     * and on delivery it sets isRaise, which getRaiseTask requires.
     */
    private static final int TIME_TASK = 10001;
    /**
     * Request code sent with the RECORD_AUDIO permission request in requestAudioPermissions.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO_AUTHORITY = 101;
    public LinearLayout layout_share;
    public LinearLayout date_view;
    private EasyRefreshLayout easy_refresh;
    private EasyRefreshHeaderView refresh_header;
    private NewsFlashListView lv_news_flash;
    private CFootView footView;
    private NewsFlashAdapter adapter;
    private TextView tv_nodata, tv_news_time, tv_num, tv_date;
    private ImageView iv_menu, img_net_off;
    private CustomLoadding ai_loadding;
    /**
     * Changed only through setCache and read only through isCache. No logic in this class depends
     * on it.
     */
    private boolean isCache;
    /**
     * Supplies the query id stored under "price". updateDzhData uses it to cancel and send the
     * quote subscription, and onEvent uses it to match replies.
     */
    private QidHelper qidHelper = new QidHelper(TAG);
    /**
     * A concurrent map because onEvent writes to it on a background thread while updateDzhDataMore
     * writes on the main thread. Keys are the getObj value of each quote.
     */
    private Map<String, StkData.Data.RepDataStkData> curEventMap = new ConcurrentHashMap<>();
    /**
     * The most recent first page from a network refresh. It is replaced on each refresh, while
     * later pages are appended in the adapter and not stored here.
     */
    private List<NewsFlashInfo> infos;
    /**
     * Cleared after the award request is sent, so getRaiseTask sends at most one request per
     * fragment instance.
     */
    private boolean isTask = true;
    private UserInfo userInfo;
    /**
     * Set when paging starts. It is cleared when a page returns items, when refreshSort runs and
     * when getDataFromNet starts. A page reply with no items leaves it true, so scrolling cannot
     * page again until one of those resets happens.
     */
    private boolean isLoadMore;
    /**
     * Paging cursors: each holds the release date of the last item of the latest page. timeSpamp
     * serves the unfiltered feed and sortTimeSpamp the filtered one. Both stay empty until a first
     * page with items has loaded.
     */
    private String timeSpamp = "", sortTimeSpamp = "";
    /**
     * Captured once when the fragment instance is created. onRefreshing shows it in the pull
     * header on every refresh.
     */
    private long spanTime = System.currentTimeMillis();
    /**
     * First visible position plus the number of visible rows, written by onScroll and compared
     * with the adapter count in onScrollStateChanged. The footer row is counted among the visible
     * rows.
     */
    private int visibleLast;
    /**
     * Receives the offline cache in getData and is used only on that path.
     */
    private List<NewsFlashInfo> todayInfos = new ArrayList<>();
    /**
     * A static handler shared by all instances. Its only effect is setting the static isRaise when
     * TIME_TASK arrives.
     */
    private static final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_TASK) {
                isRaise = true;
            }
        }
    };
    /**
     * 是否可以领取
     */
    private static boolean isRaise = false;
    /**
     * When true, becoming visible again in onHiddenChanged triggers a refresh. Hiding the fragment
     * resets it to false.
     */
    private Boolean isrefresh = false;
    private String keyword = "";

    @Override
    public int getTitleId() {
        return R.string.news_flash;
    }

    /**
     * Runs on a background thread. Only MESSAGE2 messages with Err 0 and the qid registered under
     * "price" are used, and replies to other queries are dropped. Entries are keyed by getObj, so
     * a newer quote replaces the older one for the same key.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (event.getState() == DzhClient.MESSAGE2) {
            try {

                // Any parse failure, or a null field reached below, throws and is caught by the
                // outer catch, so one bad message only prints a stack trace.
                StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                if (data.Err == 0 && data.Qid.equals(qidHelper.getQid("price"))) {
                    List<StkData.Data.RepDataStkData> datas = data.getData().getRepDataStkData();
                    for (StkData.Data.RepDataStkData stkData : datas
                            ) {
                        String euro = stkData.getObj();
                        try {
                            curEventMap.put(euro, stkData);
                            // Passes back the same map instance, so this assignment leaves the
                            // field referring to the map it already held.
                            setCurEventMap(curEventMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the five-minute check below, so a forced load and a timed refresh can both
        // start on the same resume.
        if(XmlDb.open(getBaseActivity()).get(ISFORCEREFRESH,false)){
         getDataFromNet();
        }
        // Registration happens here and removal in onPause, so onEvent and changeNight only
        // receive events while the fragment is resumed.
        BusProvider.getInstance().register(this);
        if (handler != null) {
            // After 3000 ms isRaise becomes true. Until then, scrolling past seven rows does not
            // request the award.
            handler.sendEmptyMessageDelayed(TIME_TASK, 3000);
        }
        // 1000*60*5 is 300000 ms. On the first resume time is still 0, so the difference is the
        // whole current epoch time and a refresh always runs, on top of the load already started
        // from initView.
        if (System.currentTimeMillis()-time >=1000*60*5) {
            onRefreshing();
        }
        // Re-read on every resume, so a login or logout made elsewhere is seen by getRaiseTask.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
        initImageData();
    }

    private long time;

    /**
     * Hides img_net_off when called with true and shows it when called with false.
     */
    public void netOff(boolean isNetOff) {
        if (isNetOff) {
            img_net_off.setVisibility(View.GONE);
        } else {
            img_net_off.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Read by onResume to decide whether five minutes have passed since the fragment was
        // paused.
        time= System.currentTimeMillis();
    }

    @Override
    public void initView(View view, Bundle save) {
        // Views must be bound before initData, because the first load and the date header write to
        // them. Listeners are attached last, once the list exists.
        requestAudioPermissions(getBaseActivity());
        initView(view);
        initData();
        bindListener();
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Stores true under "is_first_flash" each time data is initialised.
        XmlDb.open(getBaseActivity()).save("is_first_flash", true);
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
    }



    private void initImageData() {
        // Sets the same listener again on each call, since both initView and onResume call this. A
        // click posts a UserCenter event on the bus.
        iv_menu.setOnClickListener(v -> BusProvider.getInstance().post(new UserCenter()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible refreshes only when isrefresh is set. Becoming hidden stops any speech
        // the adapter is playing.
        if (!hidden) {
            if (isrefresh) {
                onRefreshing();
            }
        } else {
            if (adapter != null) {
                adapter.stopSpeaking();
            }
            isrefresh = false;
        }
    }

    private void requestAudioPermissions(Activity context) {
        //未授予录音权限时动态申请
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO_AUTHORITY);
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.layout_news_flash;
    }

    public Map<String, StkData.Data.RepDataStkData> getCurEventMap() {
        return curEventMap;
    }

    public void setCurEventMap(Map<String, StkData.Data.RepDataStkData> curEventMap) {
        this.curEventMap = curEventMap;
    }

    private void bindListener() {
        lv_news_flash.setOnItemClickListener(this);
        lv_news_flash.setOnScrollListener(this);
    }

    private void getDate(Long mills) {
        // Round-trips the timestamp through a yyyy-MM-dd string so DateUtil.dayTransform can
        // compare it with the current day. The branches below test its result against the literal
        // labels "今日" and "昨日".
        String time = StringUtils.getSystemTime(mills, "yyyy-MM-dd");
        String todayTime = DateUtil.dayTransform("" + time, "yyyy-MM-dd", "yyyy-MM-dd");
        if (todayTime.equals("今日")) {
            tv_news_time.setVisibility(View.GONE);
            date_view.setVisibility(View.VISIBLE);
            tv_date.setText("今天");
            SimpleDateFormat dayDate = new SimpleDateFormat("dd");
            // The today branch takes the day-of-month from the current clock, while the yesterday
            // branch takes it from mills. SimpleDateFormat uses the device's default locale and
            // time zone.
            String day = dayDate.format(System.currentTimeMillis());
            tv_num.setText(day);
        } else if (todayTime.equals("昨日")) {
            tv_news_time.setVisibility(View.GONE);
            date_view.setVisibility(View.VISIBLE);
            tv_date.setText("昨日");
            SimpleDateFormat dayDate = new SimpleDateFormat("dd");
            String day = dayDate.format(mills);
            tv_num.setText(day);
        } else {
            tv_news_time.setVisibility(View.VISIBLE);
            date_view.setVisibility(View.GONE);
            // Other days show the full date plus StringUtils.getWeek, and the compact
            // today/yesterday block is hidden.
            tv_news_time.setText(StringUtils.getSystemTime(mills, "yyyy-MM-dd") + " " + StringUtils.getWeek(mills));
        }
    }


    private void initData() {
        getDate(System.currentTimeMillis());
        getData();
    }

    private void getData() {
        // With a network, the load goes through getDataFromNet. Without one, it shows the list
        // cached by the last successful first-page load.
        if (NetUtil.isNetEnabled(getActivity())) {
            getDataFromNet();
        } else {
            todayInfos = Store.getStore().getNewsFlashCache(getBaseActivity());
            if (todayInfos != null && todayInfos.size() > 0) {
                if (lv_news_flash != null) {
                    if (adapter != null) {
                        // The cache is shown only when the adapter already exists. The refresh
                        // header is completed inside this branch and in the empty-cache branch.
                        adapter.setDatas(todayInfos);
                        lv_news_flash.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        tv_nodata.setVisibility(View.GONE);
                        if (easy_refresh != null) {
                            easy_refresh.refreshComplete();
                        }
                    }
                }
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                if (easy_refresh != null) {
                    easy_refresh.refreshComplete();
                }
            }
        }
    }

    private void getDataFromNet() {
        if (Store.getStore().getSortItemInfo(getBaseActivity()) != null) {
            SortItemInfo sortItemInfo = Store.getStore().getSortItemInfo(getBaseActivity());
            if (sortItemInfo != null) {
                // Concatenates the eight category settings into one filter string. For example,
                // parts "a", "", "b" and five empty strings give "ab". If every part is empty, the
                // filter becomes "-1".
                String filterValue = sortItemInfo.getPost() + sortItemInfo.getNews() + sortItemInfo.getYanPost() +
                        sortItemInfo.getGonggao() + sortItemInfo.getWeibo() + sortItemInfo.getWeixin() +
                        sortItemInfo.getGuba() + sortItemInfo.getSms();
                if (TextUtils.isEmpty(filterValue)) {
                    filterValue = "-1";
                }
                getNewDataForSort(filterValue);
            } else {
                getNewDataForAll();
            }
        } else {
            getNewDataForAll();
        }
        // Reset as soon as the request is started rather than when its reply arrives.
        isLoadMore = false;
        XmlDb.open(getBaseActivity()).save(ISFORCEREFRESH, false);
    }


    private void getNewDataForSort(String filterValue) {
        // Requests 20 filtered items. bindToLifecycle ties the subscription to the fragment's
        // lifecycle, and the reply is handled on the main thread.
        SoguApi.getApiService().getTypesNewsFlashInfo(filterValue, "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        infos = payload.getPayload();
                        // A successful reply with no items leaves the current list and cursor
                        // unchanged. In both cases the refresh header is then completed.
                        if (infos != null && infos.size() > 0) {
                            Store.getStore().saveNewsFlashCache(getBaseActivity(), infos);
                            lv_news_flash.setVisibility(View.VISIBLE);
                            adapter.setDatas(infos);
                            tv_nodata.setVisibility(View.INVISIBLE);
                            lv_news_flash.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // The last item's release date becomes the cursor that
                            // getNewMoreDataForSort sends for the next page.
                            sortTimeSpamp = infos.get(infos.size() - 1).getreleaseDate();
                        }
                    }
                    easy_refresh.refreshComplete();
                }, e -> {
                    e.printStackTrace();
                    // On failure the list is hidden and the no-data text is shown, even if items
                    // were on screen before.
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_news_flash.setVisibility(View.INVISIBLE);
                    easy_refresh.refreshComplete();
                    Log.e("TAG", " message ===" + e.getMessage());
                });
    }

    private void getNewDataForAll() {
        // Same flow as getNewDataForSort without a filter. It advances timeSpamp instead of
        // sortTimeSpamp and logs nothing extra on error.
        SoguApi.getApiService().getNewNewsFlashInfo("20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        infos = payload.getPayload();
                        if (infos != null && infos.size() > 0) {
                            Store.getStore().saveNewsFlashCache(getBaseActivity(), infos);
                            lv_news_flash.setVisibility(View.VISIBLE);
                            adapter.setDatas(infos);
                            tv_nodata.setVisibility(View.INVISIBLE);
                            lv_news_flash.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            timeSpamp = infos.get(infos.size() - 1).getreleaseDate();
                        }
                    }
                    easy_refresh.refreshComplete();
                }, e -> {
                    e.printStackTrace();
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_news_flash.setVisibility(View.INVISIBLE);
                    easy_refresh.refreshComplete();
                });
    }

    public void setLoadding() {
        if (ai_loadding != null)
            ai_loadding.setLoadingAnim();
    }

    public void clearLoadding() {
        if (ai_loadding != null) {
            ai_loadding.clearLoadingAnim();
            // Unlike setLoadding, this also hides the view, so a later setLoadding only restarts
            // the animation.
            ai_loadding.setVisibility(View.GONE);
        }
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }


    /**
     * Lets another caller replace the list with an already fetched filtered result. With items, it
     * resets the filtered cursor. With null or empty input, it shows the no-data text and resets
     * the date header to today.
     */
    public void refreshSort(List<NewsFlashInfo> list) {
        if (list != null && list.size() > 0) {
            if (adapter != null) {
                adapter.setDatas(list);
                lv_news_flash.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                tv_nodata.setVisibility(View.INVISIBLE);
                lv_news_flash.setVisibility(View.VISIBLE);
                // The adapter must exist for the cursor to move. With a null adapter and a
                // non-empty list, only isLoadMore changes.
                sortTimeSpamp = list.get(list.size() - 1).getreleaseDate();
            }
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            lv_news_flash.setVisibility(View.INVISIBLE);
            getDate(System.currentTimeMillis());
        }
        isLoadMore = false;
    }

    private void initView(View view) {
        tv_news_time = (TextView) view.findViewById(R.id.tv_news_time);
        layout_share = (LinearLayout) view.findViewById(R.id.layout_share);
        date_view = (LinearLayout) view.findViewById(R.id.date_view);
        easy_refresh = (EasyRefreshLayout) view.findViewById(R.id.easy_refresh);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_news_flash = (NewsFlashListView) view.findViewById(R.id.lv_news_flash);
        ai_loadding = (CustomLoadding) view.findViewById(R.id.ai_loadding);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        img_net_off = (ImageView) view.findViewById(R.id.img_net_off);
        iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        refresh_header = new EasyRefreshHeaderView(getContext());
        adapter = new NewsFlashAdapter(this, getActivity());
        easy_refresh.addEasyEvent(this);
        easy_refresh.setRefreshHeadView(refresh_header);
        footView = new CFootView(getBaseActivity());
        footView.initView();
        lv_news_flash.setFooterDividersEnabled(false);
        // The footer is added before any setAdapter call, which older ListView versions require.
        // It stays invisible until setFootLoadding runs.
        lv_news_flash.addFooterView(footView);
        footView.setVisibility(View.INVISIBLE);
        initImageData();
        String assetFileName = "kz_flash_logo.png";
        // Runs on every initView, so the file on external storage is rewritten each time the view
        // is created.
        copyAssets(assetFileName);
    }

    private void copyAssets(String assetFileName) {
        AssetManager assetManager = getActivity().getAssets();

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = assetManager.open(assetFileName);

            // The target is the root of external storage under the asset's own name.
            File outFile = new File(Environment.getExternalStorageDirectory(), assetFileName);
            outputStream = new FileOutputStream(outFile);

            copyFile(inputStream, outputStream);

            inputStream.close();
            inputStream = null;
            outputStream.flush();
            outputStream.close();
            outputStream = null;

        } catch (IOException e) {
            // Any IOException from opening, writing or closing is logged with the asset name and
            // not rethrown.
            Trace.e("tag", "Failed to copy asset file: " + assetFileName, e);
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are
        // written, so a short last chunk is not padded. The caller closes both streams.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public void updateDzhData(String result) {
        // A null or empty result is ignored. Otherwise the previous "price" subscription is
        // cancelled first, so only the newest request stays active. Replies come back through
        // onEvent.
        if (result != null && result.length() > 0) {
            DzhConsts.dzh_cancel2(qidHelper.getQid("price"));
            DzhConsts.dzh_stkdata2(result, 0, 1, qidHelper.getQid("price"));
        }
    }

    public void updateDzhDataMore(String result) {
        // REST alternative to the websocket path, using the stored token. It merges quotes the
        // same way as onEvent, but on the main thread, and errors are only printed.
        CusApi.Companion.getService().stkdataMore(result, 0, 1, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(data -> {
                    // Quotes are merged only when every level down to a non-empty quote list is
                    // present. Otherwise the map is left unchanged.
                    if (data != null && data.getData() != null &&
                            data.getData().getRepDataStkData() != null && !data.getData().getRepDataStkData().isEmpty()) {
                        List<StkData.Data.RepDataStkData> datas = data.getData().getRepDataStkData();
                        for (StkData.Data.RepDataStkData stkData : datas
                                ) {
                            String euro = stkData.getObj();
                            try {
                                curEventMap.put(euro, stkData);
                                setCurEventMap(curEventMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void setFootLoadding() {
        // setFootDone removes the footer after each page, so it is added back here before showing
        // the loading state.
        if (lv_news_flash.getFooterViewsCount() == 0) {
            lv_news_flash.addFooterView(footView);
        }
        if (lv_news_flash != null) {
            footView.setLoading();
            footView.setVisibility(View.VISIBLE);
            if (lv_news_flash.getFooterViewsCount() == 0) {
                lv_news_flash.addFooterView(footView);
            }
        }
    }

    private void setFootDone() {
        // Called after each successful page reply, whether or not it returned items. A failed page
        // reply leaves the footer in its loading state.
        if (lv_news_flash != null && lv_news_flash.getFooterViewsCount() > 0) {
            lv_news_flash.removeFooterView(footView);
        }
    }

    @Override
    public void onRefreshing() {
        // Reached from the pull gesture, from onResume and from onHiddenChanged. Speech is stopped
        // so audio does not continue over a reloaded list.
        getData();
        refresh_header.setRefreshTime(StringUtils.convertDate("" + spanTime));
        if (adapter != null) {
            adapter.stopSpeaking();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count < 0) {
            return;
        }
        // Pages only when scrolling has stopped with the end in view and no page is already
        // pending. For example, with 20 items, a first visible position of 14 and 7 visible rows
        // (footer included) gives 21 >= 20, so the next page is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast >= count && !isLoadMore) {
            isLoadMore = true;
            setFootLoadding();
            getMoreList();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // i is the first visible position and i1 the number of visible rows.
        visibleLast = i + i1;
        // Seven or more rows reached counts as reading enough to request the award. getRaiseTask
        // applies the remaining conditions.
        if (visibleLast >= 7) {
            getRaiseTask();
        }
        if (adapter != null) {
            List<NewsFlashInfo> newsLists = adapter.getDatas();
            if (newsLists != null && newsLists.size() > i) {
                NewsFlashInfo go_top = newsLists.get(i);
                if (go_top != null) {
                    String time = go_top.getreleaseDate();
                    if (time != null) {
                        // The release date is read as epoch milliseconds here, and the same value
                        // serves as the paging cursor. Every scroll callback updates the header to
                        // the top visible item's day.
                        getDate(Long.parseLong(time));
                    }
                }

            }
        }
    }

    private void getRaiseTask() {
        // Requires a signed-in user with a user code, no earlier award request from this instance,
        // and the delayed TIME_TASK having fired.
        if (userInfo != null && (userInfo.getUserCode() != null)) {
            if (isTask) {
                if (isRaise) {
                    CommunityApi.Companion.getApi(App.getInstance())
                            .getAwardForTask(null, this, 29);
                    isTask = false;
                }
            }
        }
    }

    private void getMoreList() {
        if (Store.getStore().getSortItemInfo(getBaseActivity()) != null) {
            SortItemInfo sortItemInfo = Store.getStore().getSortItemInfo(getBaseActivity());
            if (sortItemInfo != null) {
                // Builds the same filter as getDataFromNet, so a page follows the same category
                // choice as the first page it extends.
                String filterValue = sortItemInfo.getPost() + sortItemInfo.getNews() + sortItemInfo.getYanPost() +
                        sortItemInfo.getGonggao() + sortItemInfo.getWeibo() + sortItemInfo.getWeixin() +
                        sortItemInfo.getGuba() + sortItemInfo.getSms();
                if (filterValue == null || "".equals(filterValue)) {
                    filterValue = "-1";
                }
                getNewMoreDataForSort(filterValue);
            } else {
                getNewMoreDataForAll();
            }
        } else {
            getNewMoreDataForAll();
        }
    }

    private void getNewMoreDataForSort(String filterValue) {
        // Sends sortTimeSpamp as the cursor, so results continue after the last filtered item
        // loaded.
        SoguApi.getApiService().getTypesOtherNewsFlashInfo(filterValue, "20", sortTimeSpamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        List<NewsFlashInfo> infos = payload.getPayload();
                        if (infos != null && infos.size() > 0) {
                            // Appends rather than replaces. isLoadMore and the cursor change only
                            // when items arrive, while the footer is removed in either case.
                            adapter.loadMoreData(infos);
                            adapter.notifyDataSetChanged();
                            isLoadMore = false;
                            sortTimeSpamp = infos.get(infos.size() - 1).getreleaseDate();
                        }
                    }
                    setFootDone();
                }, Throwable::printStackTrace);
    }

    private void getNewMoreDataForAll() {
        // Unfiltered counterpart of getNewMoreDataForSort, driven by timeSpamp.
        SoguApi.getApiService().getNewOtherNewsFlashInfo("20", timeSpamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        List<NewsFlashInfo> infos = payload.getPayload();
                        if (infos != null && infos.size() > 0) {
                            adapter.loadMoreData(infos);
                            adapter.notifyDataSetChanged();
                            isLoadMore = false;
                            timeSpamp = infos.get(infos.size() - 1).getreleaseDate();
                        }
                    }
                    setFootDone();
                }, Throwable::printStackTrace);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                // Any throwable from the handler call is caught and printed, so destruction always
                // completes.
                handler.removeCallbacks(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Subscribes on the main thread to NightBean events while registered, and does nothing with
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeNight(NightBean nightBean) {}

}
