/*
 * Shows one analyst's stock recommendations in a sticky-header list, a small price chart for the
 * analyst's latest report, and a screenshot share action. onCreate reads the analyst from an
 * AnalyseInfo or AnalyseSearchInfo extra and fills the share-only profile views. With a full
 * profile it also asks DzhConsts for a quote snapshot of the report's stock. Replies reach onEvent
 * as WsEvents on a background thread and are told apart by Qid: the snapshot reply stores the
 * latest price and requests daily K-lines, and the K-line reply keeps the last six bars and lays
 * out the chart via initRightData on the UI thread. doRequest loads the list, and the adapter's
 * first header loads the profile itself and toggles the follow state.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.BitmapUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.AnalystLineView;
import cn.cyvoza.stockalert.view.DashRedLIneView;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.AnalyseInfo;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.RecommendInfo;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.framework.view.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import skin.support.content.res.SkinCompatResources;

/**
 * Uses mContext, getContext, uiThread and bindToLifecycle, which are inherited rather than defined
 * here.
 */
public class AnalystActivity extends AbsActivity {
    private static final String TAG = AnalystActivity.class.getSimpleName();
    private UserInfo userInfo;
    private ToastUtil toastUtil;

    /**
     * Id sent with the recommendation, detail and follow requests; it comes from AnalyseInfo._id
     * or AnalyseSearchInfo.rid.
     */
    private String analystId;
    /**
     * Posts the delayed task-award call; onDestroy clears it so the callback does not run after
     * the activity has closed.
     */
    Handler handler = new Handler();

    private TextView tv_analyst_tjl;
    private TextView tv_analyst_zf;
    private ExpandableStickyListHeadersListView lv_list;
    private ImageView iv_share;
    private ViewAdapter listAdapter;
    /**
     * Set from the intent only while onCreate fills the share views, then cleared; the header's
     * detail request sets it again, and follow toggling and header binding read it.
     */
    private AnalyseInfo info;
    //分享截图
    private ImageView iv_watermark;
    /**
     * Views that share() renders into the shared image, stacked in this order.
     */
    private LinearLayout ll_analyst_top;
    private RelativeLayout layout_top;
    private RelativeLayout layout_bottom;
    private LinearLayout layout_char;

    //最低值
    private TextView tv_low_price;
    //最高值
    private TextView tv_high_price;
    //目标价格
    private TextView tv_target_price;
    //当前价格
    private TextView tv_cur_price;
    /**
     * Containers whose heights initRightData sets to place the target and current price markers on
     * the chart.
     */
    private LinearLayout ll_target_line;
    private LinearLayout ll_cur_line;
    //走势图
    private AnalystLineView analyst_line;
    /**
     * Shown instead of the target marker when the target is above the highest close.
     */
    private DashRedLIneView dash_red_line;
    //时间线
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    private TextView tv_time4;
    private TextView tv_time5;
    private TextView analyst_name;
    private TextView analyst_code;
    /**
     * Issues the ids for the "stockAnalyst" snapshot and "kline" requests; onEvent matches replies
     * against the same keys, so sending and matching must use identical strings.
     */
    private QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Latest price of the reported stock, written on the UI thread by the snapshot reply and read
     * by initRightData; it stays 0 until that reply arrives.
     */
    private float price;
    /**
     * Snapshot rows keyed by their getObj code, so a lookup by the prefixed code finds the row for
     * this stock.
     */
    private final Map<String, StkData.Data.RepDataStkData> stockEventMap = new HashMap<>();
    /**
     * Exchange-prefixed code of the latest report's stock; null without an AnalyseInfo extra, and
     * then no quote requests are sent.
     */
    private String code;
    //最近六天的日K线数据
    private List<KLine.KLineData> datas;
    private KLineBean kLineBean = new KLineBean();
    /**
     * Formats month.day only, for the chart's date labels.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("MM.dd");
    private int time;
    /**
     * Low and high ends of the latest report's target range; both stay 0 without an AnalyseInfo
     * extra.
     */
    private double fTargetPriceH, fTargetPriceL;

    /**
     * Running maximum kept by maxZF across calls; it starts at 0 and only rises, so a list of only
     * negative rates yields 0.
     */
    double curtMax;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = AnalystActivity.this;
        setContentView(R.layout.activity_analyst);
        toastUtil = new ToastUtil();
        // Two launch forms: a search result or a full profile; the profile wins when both are
        // present.
        AnalyseSearchInfo analyseSearchInfo = (AnalyseSearchInfo) getIntent().getSerializableExtra(AnalyseSearchInfo.class.getSimpleName());

        userInfo = Store.getStore().getUserInfo(getContext());
        AnalyseInfo analyseInfo = (AnalyseInfo) getIntent().getSerializableExtra(AnalyseInfo.TAG);

        String name = "";
        lv_list = (ExpandableStickyListHeadersListView) findViewById(R.id.lv_list);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_watermark = findViewById(R.id.iv_watermark);
        ll_analyst_top = findViewById(R.id.ll_analyst_top);
        layout_top = findViewById(R.id.rl_analyse_top);
        ImageView civPhoto2 = (ImageView) findViewById(R.id.civ_photo2);
        TextView tvName2 = (TextView) findViewById(R.id.tv_name2);
        TextView tvInstitute2 = (TextView) findViewById(R.id.tv_institute2);
        TextView tvNum2 = (TextView) findViewById(R.id.tv_num2);
        TextView tvRate2 = (TextView) findViewById(R.id.tv_rate2);
        TextView tvSuccess2 = (TextView) findViewById(R.id.tv_success2);
        TextView tvTotal2 = (TextView) findViewById(R.id.tv_total2);
        TextView tvRank2 = (TextView) findViewById(R.id.tv_rank2);
        layout_bottom = findViewById(R.id.rl_analyse_bottom);
        layout_char = findViewById(R.id.ll_analyst_char);

        //最低值
        tv_low_price = findViewById(R.id.tv_low_price);
        //最高值
        tv_high_price = findViewById(R.id.tv_high_price);
        //目标价格
        tv_target_price = findViewById(R.id.tv_target_price);
        //当前价格
        tv_cur_price = findViewById(R.id.tv_cur_price);

        ll_target_line = findViewById(R.id.ll_target_line);
        ll_cur_line = findViewById(R.id.ll_cur_line);

        analyst_line = findViewById(R.id.analyst_line);

        dash_red_line = findViewById(R.id.dash_red_line);
        //时间线
        tv_time1 = findViewById(R.id.tv_time1);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_time3 = findViewById(R.id.tv_time3);
        tv_time4 = findViewById(R.id.tv_time4);
        tv_time5 = findViewById(R.id.tv_time5);
        analyst_name = findViewById(R.id.ev_analyst_name);
        analyst_code = findViewById(R.id.ev_analyst_code);

        tv_analyst_tjl = (TextView) findViewById(R.id.tv_analyst_tjl);
        tv_analyst_zf = (TextView) findViewById(R.id.tv_analyst_zf);
        // finish() only schedules the close, so the setup below still runs when neither extra is
        // present.
        if (analyseInfo != null) {
            name = analyseInfo.name;
            analystId = analyseInfo._id;
            info = analyseInfo;
        } else if (analyseSearchInfo != null) {
            name = analyseSearchInfo.word;
            analystId = analyseSearchInfo.rid;
        } else {
            finish();
        }

        setTitle(name + "的荐股详情");
        // Only a full profile carries the latest report, so the stock labels, target range, share
        // header and quote requests all depend on this branch.
        if (info != null) {
            tv_analyst_tjl.setText(String.format("%.2f", info.winRate) + "%");
            analyst_name.setText(info.latestReport.sName);
            analyst_code.setText(info.latestReport.sCode);
            fTargetPriceH = info.latestReport.fTargetPriceH;
            fTargetPriceL = info.latestReport.fTargetPriceL;
            /******************分享的三块图**********************(分享使用) */
            Glide.with(getContext()).load(info.photo2).apply(new RequestOptions().circleCrop()).into(civPhoto2);
            tvName2.setText(info.name);
            tvInstitute2.setText(info.instituteShort);
            tvNum2.setText("证书编号：" + info.certificateNum);
            tvRate2.setText(String.format("%.2f", info.winRate) + "%");
            tvSuccess2.setText(info.win + "");
            tvTotal2.setText(info.total + "");
            tvRank2.setText(info.rank <= 0 ? "无排名" : (info.rank + ""));

            // Codes starting with 6 get the SH prefix and all others SZ, e.g. "600519" becomes
            // "SH600519" and "000001" becomes "SZ000001".
            if (info.latestReport.sCode.startsWith("6")) {
                code = "SH" + info.latestReport.sCode;
            } else {
                code = "SZ" + info.latestReport.sCode;
            }
            // Cancels any earlier request under the same id before asking for the snapshot; the
            // reply arrives in onEvent.
            DzhConsts.dzh_cancel2(qidHelper.getQid("stockAnalyst"));
            DzhConsts.dzh_stkdata2(code, 0, 1, qidHelper.getQid("stockAnalyst"));
        }

        // With info cleared, the list header's first analystDetail call fetches the profile from
        // the server instead of reusing the intent copy.
        info = null;

        listAdapter = new ViewAdapter();
        lv_list.setAdapter(listAdapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Builds a stock search entry from the tapped row and opens
                // StockSearchResultActivity; a null sCode is passed on as a null rid.
                RecommendInfo recommendInfo = listAdapter.dataList.get(p);
                String rid = recommendInfo.sCode;
                if (rid != null) {
                    if (recommendInfo.sCode.startsWith("6")) {
                        rid = ("SH" + recommendInfo.sCode);
                    } else {
                        rid = ("SZ" + recommendInfo.sCode);
                    }
                }

                AnalyseSearchInfo info = new AnalyseSearchInfo();
                info.word = recommendInfo.sName;
                info.rid = rid;
                info.rtype = "stock";
                StockSearchResultActivity.start(AnalystActivity.this, info);
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares without the popup, so the dismiss listener receives null and dismisses
                // nothing.
                share(null);
            }
        });

        // After 3 seconds, requests the award for task 12; onDestroy removes the callback if the
        // activity closes first.
        handler.postDelayed(() -> {
            CommunityApi api = CommunityApi.Companion.getApi(App.getInstance());
            api.getAwardForTask(AnalystActivity.this, null, 12);
        }, 3000);

        doRequest();
    }

    /*
     * 获取vp右边价格线的数据
     */
    private void initRightData() {
        // Lays out the right-hand chart: the target label, whole-number high and low axis labels,
        // the heights of the target and current price markers, and six normalized closes for
        // AnalystLineView. It needs datas and price from onEvent; fitPriceLineData sets the date
        // labels first.
        List<Float> otherDatas = new ArrayList<>();
        fitPriceLineData();

        // Equal ends show one price, otherwise a low-high range such as 12.00-15.50.
        if (fTargetPriceH == fTargetPriceL) {
            tv_target_price.setText(String.format("%.2f", fTargetPriceH));
        } else {
            tv_target_price.setText(String.format("%.2f-%.2f", fTargetPriceL, fTargetPriceH));
        }
        if (datas != null) {
            for (KLine.KLineData data : datas) {
                otherDatas.add(data.getShouPanJia());
            }
        }

        float max;
        float min;
        // With no bars, both bounds are 0, which selects the zero-height fallback at the end.
        if (otherDatas.size() == 0) {
            max = min = 0;
        } else {
            max = Collections.max(otherDatas);
            min = Collections.min(otherDatas);
        }
        // The lower bound also covers the current price, so a price below every close stays on the
        // axis; the upper bound ignores price.
        float color_min = price < min ? price : min;
        // Bounds are whole numbers: max is raised by adding 1 and truncating, and the minimum is
        // truncated. E.g. closes 10.2 to 12.7 with price 10.5 give max__ 13, min__ 10 and diff2 3.
        int max__ = (int) (max + 1);
        int min__ = (int) (color_min);

        float diff2 = max__ - min__;

        // A target above the highest close shows the dashed line and leaves the target marker's
        // height as it was.
        if (fTargetPriceH > max) {
            dash_red_line.setVisibility(View.VISIBLE);
        } else {
            dash_red_line.setVisibility(View.INVISIBLE);
            if (max > 0) {
                double my_y;
                // A value exactly at the axis bottom gets 0.4 added so the marker is not zero
                // height; target 10 on a 10 to 13 axis gives 110*0.4/3 ≈ 14.7 dp.
                if (fTargetPriceH == min__) {
                    my_y = 110 * (((float) fTargetPriceH) - min__ + 0.4f) / (diff2);
                } else {
                    // The height is the value's share of the axis range scaled to 110 dp; target
                    // 12 on a 10 to 13 axis gives 110*2/3 ≈ 73.3 dp.
                    my_y = 110 * (((float) fTargetPriceH) - min__) / diff2;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = DisplayUtils.dip2px(this, (float) my_y);
                ll_target_line.setLayoutParams(layoutParams);
            }
        }
        // The current price marker uses the same scale; price 10.5 on a 10 to 13 axis gives
        // 110*0.5/3 ≈ 18.3 dp.
        if (max > 0) {
            tv_high_price.setText((max__ + ""));
            tv_low_price.setText((min__ + ""));
            double my_y2;
            if (price == min__) {
                my_y2 = 110 * (price - min__ + 0.4f) / (diff2);
            } else {
                my_y2 = 110 * (price - min__) / diff2;
            }
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.height = DisplayUtils.dip2px(this, (float) my_y2);
            ll_cur_line.setLayoutParams(lParams);

        }
        if (max > 0) {
            // Each close becomes a fraction measured from the top, 1 - (close - min__)/diff2, so
            // on a 10 to 13 axis 13 maps to 0, 11.5 to 0.5 and 10 to 1.
            if (datas != null && datas.size() >= 6) {
                float one = datas.get(0).getShouPanJia();
                float two = datas.get(1).getShouPanJia();
                float three = datas.get(2).getShouPanJia();
                float four = datas.get(3).getShouPanJia();
                float five = datas.get(4).getShouPanJia();
                float six = datas.get(5).getShouPanJia();
                one = 1 - ((one - min__) / diff2);
                two = 1 - ((two - min__) / diff2);
                three = 1 - ((three - min__) / diff2);
                four = 1 - ((four - min__) / diff2);
                five = 1 - ((five - min__) / diff2);
                six = 1 - ((six - min__) / diff2);
                analyst_line.fitDataAndInvalite(one, two, three, four, five, six);
            }

        } else {
            // Without price data, both markers collapse to zero height and the line is drawn flat
            // at 1.0, the value the mapping above gives to the axis bottom.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.height = 0;
            ll_target_line.setLayoutParams(lParams);
            ll_cur_line.setLayoutParams(lParams);
            analyst_line.fitDataAndInvalite(1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /*
     * 设置走势图的日期
     */
    private void fitPriceLineData() {
        // Fills the five date slots from the last five bars, newest in tv_time5. getShiJian is
        // treated as seconds, hence the multiplication by 1000. With fewer than five bars, the
        // earlier labels stay.
        if (datas == null || datas.size() < 5) {
            return;
        }
        KLine.KLineData aDay = datas.get(datas.size() - 1);
        KLine.KLineData bDay = datas.get(datas.size() - 2);
        KLine.KLineData cDay = datas.get(datas.size() - 3);
        KLine.KLineData dDay = datas.get(datas.size() - 4);
        KLine.KLineData eDay = datas.get(datas.size() - 5);
        tv_time5.setText(yyyyMMdd.format(aDay.getShiJian() * 1000l));
        tv_time4.setText(yyyyMMdd.format(bDay.getShiJian() * 1000l));
        tv_time3.setText(yyyyMMdd.format(cDay.getShiJian() * 1000l));
        tv_time2.setText(yyyyMMdd.format(dDay.getShiJian() * 1000l));
        tv_time1.setText(yyyyMMdd.format(eDay.getShiJian() * 1000l));
    }


    /**
     * Runs on an EventBus background thread for each WsEvent while registered and handles only
     * state 104. Because the snapshot reply sends the K-line request, the chart is built only
     * after a snapshot with rows has arrived.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (event.getState() != 104) {
            return;
        }
        try {
            StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
            // A nonzero Err drops the reply with no retry.
            if (stkData.Err != 0) {
                return;
            }
            if (stkData.Qid.equals(qidHelper.getQid("stockAnalyst"))) {
                if (stkData.getData().getRepDataStkData() != null && stkData.getData().getRepDataStkData().size() > 0) {
                    for (int i = 0; i < stkData.getData().getRepDataStkData().size(); i++) {
                        // Each row is stored under its own code, and later replies overwrite
                        // earlier rows for the same code.
                        stockEventMap.put(stkData.getData().getRepDataStkData().get(i).getObj(), stkData.getData().getRepDataStkData().get(i));
                    }
                    // The price is read and shown on the UI thread; if there is no row for code,
                    // the exception is caught and the label is left unchanged.
                    uiThread(() -> {
                        try {
                            price = stockEventMap.get(code).getZuiXinJia();
                            tv_cur_price.setText(String.format("%.2f元", price));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // Requests daily bars for code with the arguments -161, 161, 1, 0 under the
                    // "kline" id; the reply comes back through the second branch below.
                    DzhConsts.dzh_cancel2(qidHelper.getQid("kline"));
                    DzhConsts.dzh_kline(code, "1day", -161, 161, 1, 0, qidHelper.getQid("kline"));
                }
            } else if (stkData.Qid.equals(qidHelper.getQid("kline"))) {
                try {
                    kLineBean.parseKLine(event.getData());
                    if (kLineBean != null && kLineBean.getKLine() != null && kLineBean.getKLine().getData() != null) {
                        List<KLine.KLineData> KLineDatas = kLineBean.getKLine().getData();
                        // Each K-line reply replaces datas with its last six bars in the order
                        // returned, or with an empty list when fewer than six came back.
                        datas = new ArrayList<>();
                        if (KLineDatas.size() >= 6) {
                            for (int i = KLineDatas.size() - 6; i < KLineDatas.size(); i++) {
                                datas.add(KLineDatas.get(i));
                            }
                        }
                    }
                    // Runs even when the reply held no K-line, in which case the earlier datas is
                    // reused.
                    uiThread(() -> {
                        initRightData();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so replies that arrive while paused are not delivered.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both quote requests are cancelled on pause, and onResume does not send them again.
        DzhConsts.dzh_cancel2(qidHelper.getQid("stockAnalyst"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("kline"));
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches the recommendations on the io scheduler and handles them on the main thread, bound
     * to the activity lifecycle. On success, a blank RecommendInfo is put at index 0 to sit under
     * the profile header, the adapter is refilled, and the largest maxRate is shown. Errors are
     * only printed.
     */
    public void doRequest() {
        SoguApi.getAnalystService().getRecommend(analystId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        List<RecommendInfo> payloadList = payload.getPayload();
                        List<RecommendInfo> dataArray = new ArrayList<>(payloadList);
                        //首项占位，对应顶部的分析师信息头
                        dataArray.add(0, new RecommendInfo());
                        listAdapter.setDataList(dataArray);
                        listAdapter.notifyDataSetChanged();
                        // maxZF also keeps any larger maximum found by earlier calls.
                        double curt = maxZF(dataArray);
                        uiThread(() -> {
                            tv_analyst_zf.setText(FormatUtils.save2Radix("" + curt) + "%");
                        });
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Shows popup_share below the share icon; tapping the popup view shares and passes the popup,
     * so closing the share sheet also dismisses it.
     */
    public void showShareDialog() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_share, null);
        PopupWindow myPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        myPopupWindow.setTouchable(true);
        myPopupWindow.showAsDropDown(iv_share);
        popupView.setOnClickListener(v -> {
            share(myPopupWindow);
        });
    }

    /**
     * Renders the top bar, analyst block, list, chart and bottom bar into one ARGB_4444 bitmap
     * over a day or night background, writes it to external storage, and opens the share sheet
     * with that file.
     */
    private void share(PopupWindow myPopupWindow) {
        int width = lv_list.getWidth();
        //总高度减去顶部距离
        int height = layout_top.getHeight() + ll_analyst_top.getHeight() + lv_list.getHeight() + layout_bottom.getHeight()
                + layout_char.getHeight() - DisplayUtils.dip2px(200f);
        // The height is the five views' heights minus 200 dp; views not yet laid out add 0, and
        // createBitmap throws if the total is not positive.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        // Reads the stored day/night flag, defaulting to day, to pick the watermark image and the
        // canvas color.
        boolean day = XmlDb.open(getContext()).get("isDay", true);
        if (day) {
            iv_watermark.setImageResource(R.drawable.ic_bg_watermark);
            canvas.drawColor(Color.parseColor("#ffffff"));//画布背景色 背景颜色不透明
        } else {
            iv_watermark.setImageResource(R.drawable.ic_bg_night_watermark);
            canvas.drawColor(Color.parseColor("#090909"));//画布背景色 背景颜色不透明
        }

        // Tops accumulate: the top bar at 0, the analyst block 10 dp below it, the list 50 dp
        // below that, the chart 70 dp above the list's top, and the bottom bar pinned to the
        // canvas bottom.
        int plusMarginTop = 0;
        canvas.drawBitmap(BitmapUtil.getFromView2(layout_top), 0, DisplayUtils.dip2px(0f), paint);
        plusMarginTop += DisplayUtils.dip2px(0f) + layout_top.getHeight() + DisplayUtils.dip2px(10f);
        canvas.drawBitmap(BitmapUtil.getFromView2(ll_analyst_top), 0, plusMarginTop, paint);
        plusMarginTop += ll_analyst_top.getHeight() + DisplayUtils.dip2px(50f);
        canvas.drawBitmap(BitmapUtil.getFromView2(lv_list), 0, plusMarginTop, paint);
        canvas.drawBitmap(BitmapUtil.getFromView2(layout_char), 0, plusMarginTop - DisplayUtils.dip2px(70f), paint);
        canvas.drawBitmap(BitmapUtil.getFromView2(layout_bottom), 0, height - layout_bottom.getHeight(), paint);
        // A fixed file name in the external storage root, so each share overwrites the previous
        // image.
        File dest = new File(Environment.getExternalStorageDirectory(), "333.png");
        File file = BitmapUtil.bitmap2File(bm, dest);
        new ShareManage.Builder()
                .with(AnalystActivity.this)
                .imgUrl(file.getAbsolutePath())
                .msgShow(false)
                .dismissListener(() -> {
                    if (myPopupWindow != null) {
                        myPopupWindow.dismiss();
                    }
                })
                .shareListener(shareType -> {

                    // A completed share requests the award for task 32.
                    CommunityApi api = CommunityApi.Companion.getApi(App.getInstance());
                    api.getAwardForTask(AnalystActivity.this, null, 32);
                })
                .build();
        // The share sheet gets only the file path, so the bitmap can be recycled right after
        // build.
        bm.recycle();
    }

    /**
     * Returns the largest maxRate in this list or any earlier list, since curtMax is a field that
     * never decreases. E.g. rates 3.5 and -1 give 3.5, and a later list with only 2.0 still gives
     * 3.5.
     */
    private double maxZF(List<RecommendInfo> dataArray) {
        for (int i = 0; i < dataArray.size(); i++) {
            if (curtMax < dataArray.get(i).maxRate) {
                curtMax = dataArray.get(i).maxRate;
            }
        }
        return curtMax;
    }

    /**
     * Sticky-header adapter over dataList. Position 0 is in section 0, under the profile header,
     * and shows an empty row for the placeholder; all other positions share section 1 and an
     * analyst_header_layout header.
     */
    class ViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Profile header views, bound whenever a tagged header is inflated; setAnalystDetail
         * writes into the header inflated most recently.
         */
        TextView tv_rate, tv_num, tv_total, tv_success, tv_rank, tv_name, tv_institute;
        CircleImageView civ_photo;
        ImageView img_collect;

        /**
         * Rows in display order; the row and report click handlers read from this same list, which
         * setDataList refills.
         */
        final List<RecommendInfo> dataList = new ArrayList<>();

        /**
         * Replaces all rows and ignores null. It tries to collapse section 0 and swallows any
         * exception from that call.
         */
        public void setDataList(List<RecommendInfo> dataArray) {
            if (dataArray != null) {
                dataList.clear();
                dataList.addAll(dataArray);
                try {
                    lv_list.collapse(0L);
                } catch (Exception e) {

                }
                notifyDataSetChanged();
            }
        }


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Section 0's row is inflated fresh and left unbound, standing in for the placeholder
            // item.
            if (getHeaderId(i) == 0L) {
                view = View.inflate(getContext(), R.layout.item_recomment, null);
                return view;
            }

            try {
                // Other rows reuse the recycled view, and every field and the report listener are
                // rebound each time; an exception leaves the view partly bound.
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.item_recomment, null);
                }
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                TextView tv_chg = (TextView) view.findViewById(R.id.tv_chg);
                ImageView img = (ImageView) view.findViewById(R.id.iv_report);
                tv_name.setText(dataList.get(i).sName);

                tv_id.setText(dataList.get(i).sCode);
                tv_date.setText(eastEightTimeZone(dataList.get(i).reportDate));
                tv_chg.setText(FormatUtils.save2Radix("" + dataList.get(i).maxRate) + "%");
                // The color follows the sign: positive is red, negative uses stockDown, and
                // exactly zero is grey.
                if (dataList.get(i).maxRate > 0) {
                    tv_chg.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
                } else if (dataList.get(i).maxRate < 0) {
                    tv_chg.setTextColor(getResources().getColor(R.color.stockDown));
                } else if (dataList.get(i).maxRate == 0) {
                    tv_chg.setTextColor(getResources().getColor(R.color.colorTextGrey));
                }
                // Captures position i, so the tap opens ForecastActivity with this row's report
                // id, name and code; a rebind replaces the listener.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(AnalystActivity.this, ForecastActivity.class);
                        intent.putExtra("qmxReportId", dataList.get(i).qmxReportId + "");
                        intent.putExtra("sName", dataList.get(i).sName);
                        intent.putExtra("sCode", dataList.get(i).sCode);
                        startActivity(intent);

                        StatUtil.onEvent(getContext(), "researchViewCount", "researchViewCount");
                    }
                });
            } catch (Exception e) {

            }

            return view;
        }

        /**
         * Section 1 headers are inflated fresh on each call. Section 0 reuses a view tagged
         * "analystDetail"; otherwise it inflates the profile layout, binds the field views and
         * starts analystDetail.
         */
        @Override
        public View getHeaderView(int i, View view, ViewGroup viewGroup) {

            if (i > 0) {
                view = View.inflate(getContext(), R.layout.analyst_header_layout, null);
                return view;
            }
            if ((view != null) && ("analystDetail".equals(view.getTag()))) {
                return view;
            } else {
                view = View.inflate(getContext(), R.layout.analyst_top_layout, null);
                view.setTag("analystDetail");
                civ_photo = (CircleImageView) view.findViewById(R.id.civ_photo);
                tv_rate = (TextView) view.findViewById(R.id.tv_rate);
                tv_success = (TextView) view.findViewById(R.id.tv_success);
                tv_rank = (TextView) view.findViewById(R.id.tv_rank);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_institute = (TextView) view.findViewById(R.id.tv_institute);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_total = (TextView) view.findViewById(R.id.tv_total);
                img_collect = (ImageView) view.findViewById(R.id.img_collect);
                tv_total.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorKlineBlack));
                analystDetail();
                img_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before the profile has loaded do nothing; otherwise the current
                        // follow state picks follow or unfollow.
                        if (info == null) {
                            return;
                        }
                        if (!info.isConcern) {
                            followAnalyst();
                        } else {
                            unfollowAnalyst();
                        }
                    }
                });
            }
            return view;

        }

        @Override
        public long getHeaderId(int i) {
            // Two sections only: 0 for the first row and 1 for every other row.
            if (i > 0) {
                return (long) 1;
            } else {
                return (long) i;
            }
        }

        /**
         * On success, marks info as followed and rebinds the header so the icon flips. A result
         * that is not ok changes nothing and shows no toast; only a thrown error shows the failure
         * toast.
         */
        public void followAnalyst() {
            SoguApi.getApiService().followAnalyst(analystId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<Result>() {
                        @Override
                        public void accept(Result result) throws Exception {
                            if (result.isOk()) {
                                toastUtil.showLast("收藏成功");
                                info.isConcern = true;
                                analystDetail();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            toastUtil.showLast("收藏失败");
                        }
                    });
        }

        /**
         * Mirrors followAnalyst but clears isConcern, with the same handling of results and
         * errors.
         */
        public void unfollowAnalyst() {
            SoguApi.getApiService().unfollowAnalyst(analystId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<Result>() {
                        @Override
                        public void accept(Result result) throws Exception {
                            if (result.isOk()) {
                                toastUtil.showLast("取消收藏");
                                info.isConcern = false;
                                analystDetail();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            toastUtil.showLast("取消失败");
                        }
                    });
        }

        /**
         * Uses the cached info when present; otherwise fetches the profile, stores it and binds
         * it. A failed or empty reply leaves info null, so follow taps keep returning early.
         */
        public void analystDetail() {
            if (info != null) {
                setAnalystDetail();
            } else {
                SoguApi.getApiService().analyseDetail(analystId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(payload -> {
                            if (payload.isOk()) {
                                AnalyseInfo info1 = payload.getPayload();
                                if (info1 != null) {
                                    info = info1;
                                    setAnalystDetail();
                                }
                            }
                        }, Throwable::printStackTrace);
            }
        }

        /**
         * Binds info into the profile header; the icon shows uncollect_2 when followed and
         * collect_2 otherwise. With no info, the follow button is made unclickable.
         */
        public void setAnalystDetail() {
            if (info != null) {
                Glide.with(getContext()).load(info.photo2).apply(new RequestOptions().circleCrop()).into(civ_photo);

                tv_rate.setText(String.format("%.2f", info.winRate) + "%");
                String rank = (info.rank <= 0 ? "无排名" : (info.rank + ""));
                tv_rank.setText(rank);
                tv_success.setText(info.win + "");
                tv_total.setText(info.total + "");
                tv_name.setText(info.name);
                tv_institute.setText("来自：" + info.instituteShort);
                tv_num.setText("执业编号：" + info.certificateNum);
                if (info.isConcern) {
                    img_collect.setImageResource(R.drawable.uncollect_2);
                } else {
                    img_collect.setImageResource(R.drawable.collect_2);
                }
                img_collect.setClickable(true);
            } else {
                img_collect.setClickable(false);
            }
        }

        /**
         * Takes characters 0-9 as the date and 11-15 as hour:minute, so the input needs at least
         * 16 characters. It parses them in the device zone, adds eight hours (28800000 ms) and
         * formats the date only, so 20:30 moves to the next day while 15:59 stays on the same day.
         */
        private String eastEightTimeZone(String str) {

            String time = str.substring(0, 10) + " " + str.substring(11, 16);
            SimpleDateFormat sdf;
            Date date;
            String tempszTime;

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {
                date = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }

            //根据东八区求时间
            long szTime = date.getTime() + 28800000;      //获取东八区时间的long值

            //转换为String类型
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            tempszTime = sdf.format(szTime);

            return tempszTime;
        }
    }
}
