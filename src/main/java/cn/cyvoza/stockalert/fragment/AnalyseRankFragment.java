/*
 * Shows a ranked list of analysts with each analyst's latest report and a live price for the
 * reported stock. Filter changes arrive on the event bus: either a latest/month pair, paged
 * through MoreAdapter and cached per pair in localMap, or a single date, loaded in one request.
 * After every list load, updateDzhData subscribes to quotes for the listed stocks. Matching
 * WsEvent replies fill curPriceMap, which AnalyseHolder reads when it draws a row. Bus
 * registration and the quote subscription follow onResume/onPause, and once a limit check returns
 * status 1000 a Timer counts seconds that are passed to the analyst detail screen on a row click.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AnalystActivity;
import cn.cyvoza.stockalert.bean.AnalyseRankBean;
import cn.cyvoza.stockalert.bean.eventbus.AnalyseRankBean2;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.AnalyseInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.framework.adapter.ListAdapter;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.SearchInfo;
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.bean.AiLimitInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalyseRankFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = AnalyseRankFragment.class.getSimpleName();
    ListView listView;
    ProgressLayout progressLayout;
    ListAdapter<AnalyseInfo> mAdapter;
    MoreAdapter moreAdapter;
    /**
     * Names the quote subscription "hots"; the same qid is used to subscribe, to cancel, and to
     * pick this fragment's replies out of WsEvent traffic.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    private PtrClassicFrameLayout mPtrFrame;
    private ImageView mLoadingView;
    private Calendar calendar;
    /**
     * A null month is sent to the service as an empty string, and latest starts at 1 before any
     * filter event arrives.
     */
    Integer month = null;
    Integer latest = 1;
    /**
     * The value 4 makes MoreAdapter.doRequest query by date instead of by latest/month paging.
     */
    int isByDate = 0; //4，按日期选择
    private String date;

    /**
     * Handles a latest/month filter change, served from localMap when that pair was loaded before,
     * otherwise by reloading from the first page.
     */
    @Subscribe
    public void onEvent(AnalyseRankBean bean) {
        // Paging is re-enabled here because the date event turns it off.
        moreAdapter.setHasNext(true);
        //请求分析师用到的季度
        this.month = bean.getMonth();
        this.latest = bean.getLatest();
        this.isByDate = bean.getIsByDate();
        // The key is latest followed by month, the same format MoreAdapter uses: latest 1 with
        // month 3 gives "13", and with a null month it gives "1null".
        AnalystLocal local = localMap.get("" + bean.getLatest() + bean.getMonth());
        if (local != null) {
            mAdapter.getDataList().clear();
            mAdapter.getDataList().addAll(local.analyseInfos);
            mAdapter.notifyDataSetChanged();
            // Restoring the cached page number makes the next load-more continue after the last
            // cached page instead of fetching page one again.
            moreAdapter.setPageNum(local.page);
            updateDzhData();
        } else {
            moreAdapter.refresh();
        }
    }

    /**
     * Handles a date pick, which loads the whole list in one request, so load-more is switched
     * off.
     */
    @Subscribe
    public void onEvent(AnalyseRankBean2 bean) {
        //日期选择的数据返回
        this.date = bean.getDate();
        this.isByDate = bean.getIsByDate();
        //请求按日期选择的数据
        getAnalyseByDate(date);
        moreAdapter.setHasNext(false);
    }

    /**
     * Only MESSAGE2 replies with Err 0 and this fragment's "hots" qid change prices; any other
     * quote traffic is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.MESSAGE2:
                try {
                    StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (data.Err == 0) {
                        if (data.Qid.equals(qidHelper.getQid("hots"))) {
                            List<StkData.Data.RepDataStkData> repDataStkList = data.getData().getRepDataStkData();
                            for (StkData.Data.RepDataStkData item : repDataStkList) {
                                String code = item.getObj();
                                try {
                                    // Drops the two-character market prefix so the key matches
                                    // report sCode, e.g. "SH600000" becomes "600000"; a failure on
                                    // one item is caught so the remaining items are still stored.
                                    code = code.substring(2);
                                    curPriceMap.put(code, (double) item.getZuiXinJia());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Redraws rows so showData can read the new prices.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Pairs with onResume: events stop arriving and the quote subscription is dropped while the
     * fragment is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(qidHelper.getQid("hots"));
    }

    @Override
    public void onResume() {
        // Re-registers and resubscribes from the current list, so prices resume updating after the
        // fragment returns.
        super.onResume();
        BusProvider.getInstance().register(this);
        updateDzhData();
    }

    /**
     * Clears pending handler messages and stops the second counter; a cancelled Timer accepts no
     * further tasks.
     */
    @Override
    public void onDestroy() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        abalyseConfigTask.cancel();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This copy of the user is what initLimits checks before starting the counter.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
    }

    private UserInfo userInfo;

    /**
     * Pages already loaded per latest/month key, used by onEvent(AnalyseRankBean) to switch
     * filters without a request.
     */
    Map<String, AnalystLocal> localMap = new HashMap<>();
    /**
     * Latest price per stock code without market prefix; a code has no entry until its first quote
     * arrives.
     */
    Map<String, Double> curPriceMap = new HashMap<>();

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        // The frame animation runs until the first list response or error hides the view.
        mLoadingView = (ImageView) view.findViewById(R.id.anim_loading);
        ((AnimationDrawable) mLoadingView.getBackground()).start();
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        listView = (ListView) view.findViewById(R.id.list);
        // Opens the analyst detail screen with the row's data and the seconds counted so far by
        // the current timer task, and resets the handler counter.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            AnalyseInfo info = mAdapter.getItem(position);
            Intent intent = new Intent(getBaseActivity(), AnalystActivity.class);
            intent.putExtra(AnalyseInfo.TAG, info);
            intent.putExtra("time", abalyseConfigTask.getTime());
            getBaseActivity().startActivity(intent);
            StatUtil.onEvent(getContext(), "researchListCount", "researchListCount");
            time = 0;
        });
        mAdapter = new ListAdapter<>(() -> new AnalyseHolder());

        View notEmptyView = View.inflate(getBaseActivity(), R.layout.load_more_view, null);

        // MoreAdapter drives paging of mAdapter inside listView and calls doRequest for each page.
        moreAdapter = new MoreAdapter(listView, mAdapter, notEmptyView);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts a reload from the first page through MoreAdapter.doRequest.
                moreAdapter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the list is scrolled to its top, so a pull gesture
                // doesn't interrupt normal scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // Starts the first load through onRefreshBegin, without the user pulling.
        mPtrFrame.autoRefresh();
        setCacheData();

        checkAnalyseLimit();
    }

    /**
     * Reads the user again from the store; nothing is requested when no user is stored or the user
     * has no id.
     */
    private void checkAnalyseLimit() {
        UserInfo userInfo = Store.getStore().getUserInfo(getBaseActivity());
        if (userInfo == null) return;
        String userId = userInfo._id;
        if (userId != null) {
            requestAnalyseLimit(userId);
        }
    }

    private void requestAnalyseLimit(String userId) {
        // The request runs on an io thread with the result delivered on the main thread, bound to
        // the fragment lifecycle; errors are only printed.
        SoguApi.getApiService()
                .AiCheckLimit(userId, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    // A failed payload leaves the counter unstarted.
                    if (payload.isOk()) {
                        initLimits(payload.getPayload());
                    }
                }, e -> e.printStackTrace());
    }

    /**
     * Only status 1000 starts the second counter; any other status does nothing.
     */
    private void initLimits(AiLimitInfo bean) {
        int status = bean.getStatus();
        if (status == 1000) {
            if (executorService == null) {
                executorService = new ScheduledThreadPoolExecutor(2);
            }
            if (userInfo != null && userInfo.getUserCode() != null) {
                // A cancelled TimerTask can't be scheduled again, so a fresh task replaces it; a
                // second call therefore restarts the count from zero.
                abalyseConfigTask.cancel();
                abalyseConfigTask = new AbalyseConfigTask();
                // First tick after one second, then one per second, so getTime is roughly the
                // number of seconds since the limit check.
                timer.scheduleAtFixedRate(abalyseConfigTask, 1000L, 1000L);
            }
        }
    }

    /**
     * Counted up by handler on TASK_TIME messages and reset to zero on each row click.
     */
    private volatile int time;
    private Timer timer = new Timer();
    private AbalyseConfigTask abalyseConfigTask = new AbalyseConfigTask();

    /**
     * Static, so the task holds no reference to the fragment while the Timer thread runs it.
     */
    private static class AbalyseConfigTask extends java.util.TimerTask {
        private int time;

        public int getTime() {
            return time;
        }

        @Override
        public void run() {
            time++;
            Log.e("AnalyseRankFragment", "time == " + time);
        }
    }

    /**
     * Runs on the main thread and counts only TASK_TIME messages before passing each message to
     * the default handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TASK_TIME:
                    time++;
                    Log.e("TAG", "time  ===" + time);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ScheduledExecutorService executorService;
    private static final int TASK_TIME = 10010;

    /**
     * Builds one comma-separated list of market-prefixed codes from the shown rows and replaces
     * the quote subscription with it; an empty list leaves the current subscription as it is.
     */
    public void updateDzhData() {

        List<AnalyseInfo> mDatas = mAdapter.getDataList();
        if (mDatas != null && mDatas.size() > 0) {
            String codes = "";
            for (int i = 0; i < mDatas.size(); i++) {
                AnalyseInfo.LatestReport report = mDatas.get(i).latestReport;
                // Rows without a latest report have no stock to quote.
                if (report == null) continue;
                String code = report.sCode;
                // Codes starting with "6" get the SH prefix and all others SZ, e.g. "600000" and
                // "000001" give "SH600000,SZ000001,".
                if (code.startsWith("6")) {
                    code = "SH" + code + ",";
                } else {
                    code = "SZ" + code + ",";
                }
                codes += code;
            }
            // Cuts the trailing comma; when every row lacked a report, codes is "" and index 0
            // keeps it empty.
            int index = codes.length() > 0 ? codes.lastIndexOf(',') : codes.length();
            codes = codes.substring(0, index);
            // Cancelling first leaves only one active subscription under the "hots" qid.
            DzhConsts.dzh_cancel2(qidHelper.getQid("hots"));
            DzhConsts.dzh_stkdata2(codes, 0, 1, qidHelper.getQid("hots"));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_analyse_rank;
    }

    public void setCacheData() {
    }

    /**
     * 数据请求方法
     *
     * @param date 所选日期
     */
    private void getAnalyseByDate(String date) {
        // Loads the list for one date in one request and replaces the shown rows; localMap is not
        // touched.
        SoguApi.getAnalystService().getAnalyseByDate(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<AnalyseInfo>>>bindToLifecycle())
                .subscribe(new PayloadCallback<List<AnalyseInfo>>(getBaseActivity()) {
                    @Override
                    public void onResult(Payload<List<AnalyseInfo>> payload) {
                        // The pull header, progress layout and loading animation are reset before
                        // the result is checked, so a failed result doesn't leave a spinner
                        // showing.
                        mPtrFrame.refreshComplete();
                        progressLayout.showContent();
                        mLoadingView.setVisibility(View.GONE);
                        // When the callback reports failure, the list keeps its previous rows.
                        if (!isOk()) return;
                        List<AnalyseInfo> list = payload.getPayload();
                        moreAdapter.setLoading(false);
                        mAdapter.getDataList().clear();
                        mAdapter.getDataList().addAll(list);
                        mAdapter.notifyDataSetChanged();
                        updateDzhData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mPtrFrame.refreshComplete();
                        // Unlike the paged request, a date-load failure shows the error text
                        // instead of the content.
                        progressLayout.showErrorText();
                    }
                });
    }

    /**
     * Holds one row's views; rows are recycled, so showData must reset everything it sets
     * conditionally.
     */
    class AnalyseHolder extends ListAdapter.ViewHolderBase<AnalyseInfo> {
        LinearLayout llHead;
        TextView rank;
        ImageView img;
        ImageView tagRank;
        TextView name;
        LinearLayout llTitle;
        TextView time;
        LinearLayout llStock;
        TextView lable;
        TextView code;
        TextView priceCur;
        TextView priceTarget;
        LinearLayout llNote;
        TextView from;
        TextView num;
        TextView winRate;
        SimpleTarget<Bitmap> photoTarget;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_analyse_rank, null);
            llHead = (LinearLayout) view.findViewById(R.id.ll_head);
            rank = (TextView) view.findViewById(R.id.rank);
            img = (ImageView) view.findViewById(R.id.img);
            tagRank = (ImageView) view.findViewById(R.id.tag_rank);
            name = (TextView) view.findViewById(R.id.name);
            llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
            time = (TextView) view.findViewById(skin.support.R.id.time);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            lable = (TextView) view.findViewById(R.id.lable);
            code = (TextView) view.findViewById(R.id.code);
            priceCur = (TextView) view.findViewById(R.id.price_cur);
            priceTarget = (TextView) view.findViewById(R.id.price_target);
            llNote = (LinearLayout) view.findViewById(R.id.ll_note);
            from = (TextView) view.findViewById(R.id.from);
            num = (TextView) view.findViewById(R.id.num);
            winRate = (TextView) view.findViewById(R.id.win_rate);
            return view;
        }

        @Override
        public void showData(View view, int position, AnalyseInfo item) {
            // Cancels the previous image load for this recycled row so an older photo can't land
            // on the new row.
            if (photoTarget != null) {
                Glide.with(AnalyseRankFragment.this.getContext()).clear(photoTarget);
            }
            photoTarget = Glide.with(AnalyseRankFragment.this.getContext())
                    .asBitmap()
                    .load(item.photo2)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // side becomes the smaller of width and height.
                            int side = resource.getWidth();
                            int tmp = resource.getHeight();
                            if (side >= tmp) {
                                side = tmp;
                            }
                            //正方形花布局为内切圆
                            float radius = (float) (Math.sqrt(2) * (side / 2.0F));
                            Bitmap circleImage = Bitmap.createBitmap((int) (radius * 2), (int) (radius * 2), Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(circleImage);
                            Paint paint = new Paint();
                            //去掉锯齿
                            paint.setAntiAlias(true);
                            //以半径的相同值画圆，重叠部分为希望显示的小圆
                            paint.setColor(Color.GRAY);
                            // A gray disc under a white disc three pixels smaller leaves a
                            // three-pixel gray ring.
                            canvas.drawCircle(radius, radius, radius, paint);
                            paint.setColor(Color.WHITE);
                            canvas.drawCircle(radius, radius, radius - 3, paint);
                            //去除在两个圆中间的多余部分
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                            // With side 100 and radius 70.7 the photo is drawn at x 20.7 and y
                            // 10.35.
                            canvas.drawBitmap(resource, radius - side / 2, (radius - side / 2) / 2, paint);
                            img.setImageBitmap(circleImage);
                        }
                    });

            int rankNum = item.rank;
            rank.setText(rankNum + "");
            // Visibility is set back to VISIBLE first because a recycled row may have hidden the
            // badge; ranks 1 to 3 get a badge image and other ranks hide it.
            tagRank.setVisibility(View.VISIBLE);
            if (rankNum == 1) {
                tagRank.setImageResource(R.drawable.tag_jin);
            } else if (rankNum == 2) {
                tagRank.setImageResource(R.drawable.tag_yin);
            } else if (rankNum == 3) {
                tagRank.setImageResource(R.drawable.tag_tong);
            } else {
                tagRank.setVisibility(View.GONE);
            }
            name.setText(item.name);
            from.setText(getString(R.string.from_analyst) + item.instituteShort);
            num.setText(getString(R.string.analyst_num) + item.certificateNum);
            // Without a latest report the stock fields show "--".
            if (item.latestReport == null) {
                lable.setText("--");
                code.setText("--");
                priceCur.setText("--");
                priceTarget.setText("--");
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Shows MM-dd for reports from the current year and yyyy-MM-dd otherwise.
                String timeStr = eastEightTimeZone(item);
                time.setText(timeStr);
                String createTimeTwo = timeFormatYmd(item);
                String timeNow = format.format(new Date());
                //当天的报告时间显示为红色
                if (createTimeTwo.equals(timeNow)) {
                    time.setTextColor(AnalyseRankFragment.this.getResources().getColor(R.color.textColorRed));
                } else {
                    time.setTextColor(AnalyseRankFragment.this.getResources().getColor(R.color.textColorGray));
                }
                lable.setText(item.latestReport.sName);
                code.setText(item.latestReport.sCode);
                try {
                    // Until a quote for this code arrives, the map has no entry. Unboxing null
                    // throws, and the catch shows "--" as the price.
                    double priceData = curPriceMap.get(item.latestReport.sCode);
                    // A zero price shows "__", which keeps it distinct from "--" for a code with
                    // no quote yet.
                    if (StockUtil.compareTo(priceData, 0f) == 0) {
                        priceCur.setText("__");
                    } else {
                        priceCur.setText(String.format("%.2f元", priceData));
                    }
                } catch (Exception e) {
                    priceCur.setText("--");
                }

                // Equal low and high targets show one price; otherwise a range, e.g. 10 and 12
                // give "10.00-12.00元".
                if (item.latestReport.fTargetPriceL == item.latestReport.fTargetPriceH) {
                    priceTarget.setText(String.format("%.2f元", item.latestReport.fTargetPriceH));
                } else {
                    String ss = String.format("%.2f-%.2f元", item.latestReport.fTargetPriceL, item.latestReport.fTargetPriceH);
                    priceTarget.setText(ss);
                }
            }
            // Rounds half up to two decimals, e.g. 66.666 shows as "66.67%".
            BigDecimal b = new BigDecimal(item.winRate);
            double winRateValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            winRate.setText(winRateValue + "%");

        }

        /**
         * 获取东八区时间
         *
         * @param item
         * @return 东八区时间
         */
        private String eastEightTimeZone(AnalyseInfo item) {
            // Takes the first ten characters as the date and characters 11 to 15 as hours and
            // minutes; the result is parsed in the device zone and then moved forward eight hours.
            String createTimeOne = item.latestReport.reportDate.substring(0, 10) + " " +
                    item.latestReport.reportDate.substring(11, 16);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = null;
            try {
                date = format.parse(createTimeOne);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time = date.getTime() + 8 * 60 * 60 * 1000;
            String timestamp = System.currentTimeMillis() + "";
            // Both times are reduced to their year so the display can drop the year for
            // current-year reports.
            String tsTime = StringUtils.getSystemTime(Long.valueOf(timestamp), "yyyy");
            String userTime = StringUtils.getSystemTime(time, "yyyy");
            String s = null;
            if (tsTime.equals(userTime)) {
                s = new SimpleDateFormat("MM-dd").format(time);
            } else {
                s = new SimpleDateFormat("yyyy-MM-dd").format(time);
            }
            return s;
        }

        /**
         * 将时间转换为yyyy-MM-dd格式
         *
         * @param item
         * @return yyyy-MM-dd格式
         */
        private String timeFormatYmd(AnalyseInfo item) {
            // Applies the same eight-hour shift as eastEightTimeZone but always returns the full
            // date, so the today check compares like with like.
            String createTimeTwo = item.latestReport.reportDate.substring(0, 10) + " " +
                    item.latestReport.reportDate.substring(11, 16);
            SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dates = null;
            try {
                dates = formats.parse(createTimeTwo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long times = dates.getTime() + 8 * 60 * 60 * 1000;
            return new SimpleDateFormat("yyyy-MM-dd").format(times);
        }

    }

    /**
     * Supplies each page request for the latest/month list, or the single date request in date
     * mode.
     */
    class MoreAdapter extends com.framework.adapter.MoreAdapter {

        public MoreAdapter(ListView listView, ListAdapter listAdapter, View notEmptyView) {
            super(listView, listAdapter, notEmptyView);
        }

        @Override
        public void doRequest(SearchInfo searchInfo) {
            // Shows content before the request so a previous error text doesn't cover the list
            // while loading.
            progressLayout.showContent();
            if (4 == isByDate) { //按日期查询
                getAnalyseByDate(date);
            } else {
                // The filter is captured now so results are cached under the pair they were
                // requested for, even if a filter event changes month or latest mid-request.
                Integer month_local = month;
                Integer latest_local = latest;
                // Nulls are sent as empty strings, e.g. month null with latest 1 sends "" and "1".
                String monthTemp = month != null ? month + "" : "";
                String latestTemp = latest != null ? latest + "" : "";
                SoguApi.getAnalystService()
                        .analysts("" + pageNum, monthTemp, latestTemp, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new PayloadCallback<List<AnalyseInfo>>(getBaseActivity()) {
                            @Override
                            public void onResult(Payload<List<AnalyseInfo>> payload) {
                                mPtrFrame.refreshComplete();
                                mLoadingView.setVisibility(View.GONE);
                                progressLayout.showContent();
                                String key = String.valueOf(latest_local) + String.valueOf(month_local);
                                if (!isOk()) return;
                                // A null payload counts as an empty page, which also ends paging
                                // at the size check below.
                                List<AnalyseInfo> list = payload.getPayload() != null ? payload.getPayload() : new ArrayList<>();
                                setLoading(false);
                                // The first page clears the shown rows and replaces any cache
                                // entry for this key; later pages append to the existing entry and
                                // record their page number.
                                if (isFirst()) {
                                    mAdapter.getDataList().clear();
                                    AnalystLocal local = new AnalystLocal(pageNum, key, list);
                                    localMap.put(key, local);
                                } else {
                                    AnalystLocal local = localMap.get(key);
                                    if (null != local) {
                                        local.analyseInfos.addAll(list);
                                        local.page = pageNum;
                                    }
                                }
                                // A page shorter than pageSize is taken as the last one, so
                                // load-more stops.
                                if (null == list || list.size() < pageSize)
                                    setHasNext(false);
                                mAdapter.getDataList().addAll(list);
                                mAdapter.notifyDataSetChanged();
                                updateDzhData();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mPtrFrame.refreshComplete();
                                progressLayout.showContent();
                                mLoadingView.setVisibility(View.GONE);
                                setLoading(false);
                            }
                        });
            }
        }

    }

    /**
     * Pages already loaded for one latest/month key. page is the pageNum of the last page added
     * to the entry.
     */
    static final class AnalystLocal {
        int page = 1;
        String key = "";
        final ArrayList<AnalyseInfo> analyseInfos = new ArrayList<>();

        /**
         * Copies the given page into its own list, so later appends to the cache don't write into
         * the payload's list.
         */
        public AnalystLocal(int page, String key, List<AnalyseInfo> list) {
            this.page = page;
            this.key = key;
            analyseInfos.addAll(list);
        }
    }

}
