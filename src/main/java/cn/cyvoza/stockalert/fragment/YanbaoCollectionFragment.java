/*
 * Shows a pull-to-refresh list of the analysts the user has collected, with each analyst's rank,
 * round avatar, latest report stock, live price, target price and win rate. Each load goes through
 * MoreAdapter.doRequest, which fetches the list on an io thread and replaces the adapter data on
 * the main thread. It then calls updateDzhData, which subscribes to quotes for the report stocks
 * under the "hots" qid. Pushed quotes reach onEvent, which fills curPriceMap and redraws the list,
 * and AnalyseHolder reads that map when it binds a row. The event bus is registered in
 * onViewCreated and unregistered in onDestroyView, and the quote subscription is cancelled in
 * onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AnalystActivity;
import cn.cyvoza.stockalert.bean.AnalyseCollectInfo;
import cn.cyvoza.stockalert.bean.eventbus.SwitchStateBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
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
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.SearchInfo;
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.components.support.RxFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YanbaoCollectionFragment extends RxFragment {
    public final static String TAG = YanbaoCollectionFragment.class.getSimpleName();
    private in.srain.cube.views.ptr.PtrClassicFrameLayout mPtrFrame;
    ListView listView;
    ProgressLayout progressLayout;
    ListAdapter<AnalyseInfo> mAdapter;
    MoreAdapter moreAdapter;
    private ImageView mLoadingView;
    /**
     * getQid("hots") supplies the single id used to subscribe, to cancel and to match incoming
     * pushes, so all three must keep asking for the same key.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Keys are bare stock codes without the market prefix, matching latestReport.sCode. onEvent
     * fills the map and showData reads it, and nothing in this class removes entries, so prices
     * for codes from earlier lists stay in it.
     */
    Map<String, Double> curPriceMap = new HashMap<>();

    /**
     * Runs on the main thread, the same thread on which showData reads curPriceMap, so the map and
     * the adapter are only touched from one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WsEvent event) {
        try {
            if (event.getState() == DzhClient.MESSAGE2) {// 主动推送
                StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                if (data.Err == 0) {
                    // Pushes carrying any other Qid belong to other subscriptions and are ignored.
                    if (data.Qid.equals(qidHelper.getQid("hots"))) { //hots
                        List<StkData.Data.RepDataStkData> repDataStkDataS = data.getData().getRepDataStkData();
                        for (StkData.Data.RepDataStkData rt : repDataStkDataS) {
                            String obj = rt.getObj();
                            try {
                                // Strips the two-letter market prefix that updateDzhData added,
                                // e.g. "SH600000" becomes "600000", so the key matches sCode. The
                                // per-item catch means one malformed obj skips only that quote and
                                // not the rest.
                                String substring = obj.substring(2);
                                curPriceMap.put(substring, (double) rt.getZuiXinJia());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // One redraw after the whole batch, so visible rows pick up every new
                        // price at once.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_follow_analyst, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView = (ImageView) view.findViewById(R.id.anim_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getBackground();
        animationDrawable.start();
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        listView = (ListView) view.findViewById(R.id.list);

        // Opens AnalystActivity with the tapped row's AnalyseInfo under the AnalyseInfo.TAG key,
        // then records a statistics event.
        listView.setOnItemClickListener((parent, v, pos, id) -> {
            Intent intent = new Intent(getContext(), AnalystActivity.class);
            intent.putExtra(AnalyseInfo.TAG, mAdapter.getItem(pos));
            getContext().startActivity(intent);
            StatUtil.onEvent(getContext(), "researchListCount", "researchListCount");
        });

        // Must exist before MoreAdapter is built, because its constructor takes this adapter
        // together with the footer used as its waiting view.
        mAdapter = new ListAdapter<>(AnalyseHolder::new);
        View footer = View.inflate(getContext(), R.layout.load_more_view, null);

        moreAdapter = new MoreAdapter(listView, mAdapter, footer);
        // init PtrClassicFrameLayout
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true); //处理ViewPager滑动和PtrView的上下刷新冲突
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                moreAdapter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull-down refresh only when the list can no longer scroll upward, that
                // is, when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // onResume loads the list, each time the fragment resumes.

        // Registered here and unregistered in onDestroyView. The quote subscription is cancelled
        // in onDestroy.
        BusProvider.getInstance().register(this);
        // Subscribes for whatever rows the adapter already holds; doRequest calls this again after
        // every load so the codes follow the current list.
        updateDzhData();
    }

    @Override
    public void onResume() {
        super.onResume();
        moreAdapter.refresh();
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onViewCreated, so no quote events reach this fragment once
        // its views are gone.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels with the same qid that updateDzhData subscribed under.
        DzhConsts.dzh_cancel2(qidHelper.getQid("hots"));
    }

    //订阅股票行情推送
    public void updateDzhData() {
        // Builds a comma-separated list of market-prefixed codes from the rows that have a latest
        // report; rows without one are skipped.
        List<AnalyseInfo> dataList = mAdapter.getDataList();
        if (dataList != null && dataList.size() > 0) {
            String codes = "";
            for (int i = 0; i < dataList.size(); i++) {
                AnalyseInfo.LatestReport latestReport = dataList.get(i).latestReport;
                if (latestReport != null) {
                    String sCode = latestReport.sCode;
                    // Codes starting with 6 go to the SH market and all others to SZ, e.g.
                    // "600000" gives "SH600000" and "000001" gives "SZ000001".
                    if (sCode.startsWith("6")) {
                        codes += "SH" + sCode + ",";
                    } else {
                        codes += "SZ" + sCode + ",";
                    }
                }
            }
            // Drops the trailing comma, e.g. "SH600000,SZ000001," becomes "SH600000,SZ000001".
            if (codes.length()>0) {
                codes = codes.substring(0, codes.lastIndexOf(','));
            }
            // Cancels the previous subscription before subscribing again under the same qid, so a
            // reload does not leave a second subscription under "hots".
            DzhConsts.dzh_cancel2(qidHelper.getQid("hots"));
            DzhConsts.dzh_stkdata2(codes, 0, 1, qidHelper.getQid("hots"));

        }
    }

    /**
     * Binds one list row. boundInfo records which item the row currently shows, so that an avatar
     * finishing late for a recycled row can be detected and dropped.
     */
    class AnalyseHolder extends ListAdapter.ViewHolderBase<AnalyseInfo> {

        LinearLayout llHead;
        TextView rank, name, time, lable, code, priceCur, priceTarget, winRate, from, num;
        ImageView img, tagRank;
        LinearLayout llStock, llTitle, llNote;
        AnalyseInfo boundInfo;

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
        public void showData(View view, int i, AnalyseInfo analyseInfo) {
            // Must be set before the image request starts, because the callback compares against
            // it.
            boundInfo = analyseInfo;

            Glide.with(getContext()).asBitmap()
                    .load(analyseInfo.photo2)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The row has since been rebound to another analyst, so this bitmap
                            // would show the wrong avatar.
                            if (boundInfo != analyseInfo) {
                                return;
                            }
                            // 绘制带灰色描边的圆形头像
                            int size = resource.getWidth();
                            int height = resource.getHeight();
                            if (size >= height) {
                                size = height;
                            }
                            float radius = (float) (Math.sqrt(2.0) * (size / 2.0F));
                            int diameter = (int) (radius * 2.0F);
                            Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setColor(Color.GRAY);
                            canvas.drawCircle(radius, radius, radius, paint);
                            paint.setColor(Color.WHITE);
                            // A white disc 3 pixels smaller than the gray one leaves a 3-pixel
                            // gray ring at the edge.
                            canvas.drawCircle(radius, radius, radius - 3.0F, paint);
                            // SRC_ATOP paints the avatar only where the circle already has pixels,
                            // which clips the image to the disc.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                            // size / 2 is integer division. With radius 70.71 and size 100, offset
                            // is 20.71, so the image is drawn at x 20.71 and y about 10.35.
                            float offset = radius - size / 2;
                            canvas.drawBitmap(resource, offset, offset / 2.0F, paint);
                            img.setImageBitmap(bitmap);
                        }
                    });

            // 排名
            int rankN = analyseInfo.rank;
            rank.setText(rankN + "");
            // A recycled row may have had the tag hidden, so it is made visible again before the
            // rank check. Ranks 1 to 3 get a medal image and every other rank hides it.
            tagRank.setVisibility(View.VISIBLE);
            if (rankN == 1) {
                tagRank.setImageResource(R.drawable.tag_jin);
            } else if (rankN == 2) {
                tagRank.setImageResource(R.drawable.tag_yin);
            } else if (rankN == 3) {
                tagRank.setImageResource(R.drawable.tag_tong);
            } else {
                tagRank.setVisibility(View.GONE);
            }

            name.setText(analyseInfo.name);
            from.setText(getString(R.string.from_analyst) + analyseInfo.instituteShort);
            num.setText(getString(R.string.analyst_num) + analyseInfo.certificateNum);
            if (analyseInfo.latestReport == null) {
                lable.setText("--");
                code.setText("--");
                priceCur.setText("--");
                priceTarget.setText("--");
            } else {
                String s = eastEightTimeZone(analyseInfo);
                time.setText(s);
                String now = timeFormatYmd(analyseInfo);
                // The report's shifted date is compared with the device's current date, and a
                // report from today is shown in red.
                SimpleDateFormat dfy = new SimpleDateFormat("yyyy-MM-dd");
                String sysTimeyMd = dfy.format(new Date());
                if (now.equals(sysTimeyMd)) {
                    time.setTextColor(getResources().getColor(R.color.textColorRed));
                } else {
                    time.setTextColor(getResources().getColor(R.color.textColorGray));
                }
                lable.setText(analyseInfo.latestReport.sName);
                code.setText(analyseInfo.latestReport.sCode);
                try {
                    // If no price has arrived for this code yet, unboxing the missing value
                    // throws, and the catch shows "--" as the price.
                    double d = curPriceMap.get(analyseInfo.latestReport.sCode);
                    // A current price equal to zero shows the suspended label instead of a number.
                    if (StockUtil.compareTo(d, 0.0F) == 0)
                        priceCur.setText("停牌");
                    else
                        priceCur.setText(String.format("%.2f元", d));
                } catch (Exception e) {
                    priceCur.setText("--");
                }

                // Equal low and high targets show one price. Otherwise a range is shown, e.g. 10.5
                // and 12 give "10.50-12.00元".
                if (analyseInfo.latestReport.fTargetPriceL == analyseInfo.latestReport.fTargetPriceH) {
                    //目标价
                    String ps = String.format("%.2f元", analyseInfo.latestReport.fTargetPriceH);
                    priceTarget.setText(ps);

                } else {
                    String ps = String.format("%.2f-%.2f元", analyseInfo.latestReport.fTargetPriceL, analyseInfo.latestReport.fTargetPriceH);
                    priceTarget.setText(ps);
                }
            }

            // Rounds half up to two decimals, e.g. 66.666 gives 66.67. The double is then
            // concatenated directly, so 50 shows as "50.0%", not "50.00%".
            BigDecimal bigDecimal = new BigDecimal(analyseInfo.winRate);
            double v = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            winRate.setText(v + "%");
        }

        //将得到的UTC时间格式化为北京时间
        private String eastEightTimeZone(AnalyseInfo analyseInfo) {
            //将源时间转为北京时间（东8区）
            String sourceTime = analyseInfo.latestReport.reportDate.substring(0, 10) + " " +
                    analyseInfo.latestReport.reportDate.substring(11, 16);
            // reportDate must hold at least 16 characters, with the date in the first ten and
            // HH:mm at positions 11 to 15. Parsing and formatting both use the device's default
            // zone, so the eight added hours move the wall-clock time forward by eight hours. For
            // example, 20:00 becomes 04:00 on the next day.
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = null;
            try {
                date = sdfSource.parse(sourceTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time = date.getTime();
            long changeTime = time + 8 * 60 * 60 * 1000;
            //年份不同时显示年份
            String curSysTime = StringUtils.getSystemTime(System.currentTimeMillis(), "yyyy");
            String itemTime = StringUtils.getSystemTime(changeTime, "yyyy");
            // Inside the current year only month and day are shown. A report that falls in another
            // year after the shift keeps its year.
            if (curSysTime.equals(itemTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                sourceTime = sdf.format(changeTime);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sourceTime = sdf.format(changeTime);
            }
            return sourceTime;
        }

        //日期提取
        private String timeFormatYmd(AnalyseInfo analyseInfo) {
            //将源时间转为北京时间（东8区）
            String sourceTime = analyseInfo.latestReport.reportDate.substring(0, 10) + " " +
                    analyseInfo.latestReport.reportDate.substring(11, 16);
            // Uses the same eight-hour shift as eastEightTimeZone but always returns the full
            // yyyy-MM-dd date, for the comparison with today in showData.
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = null;
            try {
                date = sdfSource.parse(sourceTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time = date.getTime();
            long changeTime = time + 8 * 60 * 60 * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sourceTime = sdf.format(changeTime);
            return sourceTime;
        }
    }

    class MoreAdapter extends com.framework.adapter.MoreAdapter {

        public MoreAdapter(ListView listView, ListAdapter adapter, View waitView) {
            super(listView, adapter, waitView);
        }

        @Override
        public void doRequest(SearchInfo searchInfo) {
            // Hides the initial loading animation as soon as a request starts.
            progressLayout.showContent();
            mLoadingView.setVisibility(View.GONE);
            SoguApi.getAnalystService()
                    .getAnalysetCollectList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new PayloadCallback<AnalyseCollectInfo>(getContext()) {
                        @Override
                        public void onResult(Payload<AnalyseCollectInfo> payload) {
                            // Ends the pull-to-refresh header for every response, successful or
                            // not. onError does the same, so the header never stays open.
                            mPtrFrame.refreshComplete();
                            progressLayout.showContent();
                            mLoadingView.setVisibility(View.GONE);
                            // When isOk() is false, the list keeps its previous contents.
                            if (!isOk()) {
                                return;
                            } else {
                                List<AnalyseInfo> analysts = payload.getPayload().analysts;
                                moreAdapter.setLoading(false);
                                // The whole list is replaced on each load and nothing is appended,
                                // so a refresh always shows exactly the server's current
                                // collection.
                                mAdapter.getDataList().clear();
                                mAdapter.getDataList().addAll(analysts);
                                mAdapter.notifyDataSetChanged();

                                // Resubscribes only after the new data is in the adapter, because
                                // updateDzhData reads its codes from there.
                                updateDzhData();

                                //推送开关状态
                                BusProvider.getInstance().post(new SwitchStateBean(payload.getPayload().isClosePush));
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            mPtrFrame.refreshComplete();
                            // A failed request shows the error text, and the rows loaded earlier
                            // stay in the adapter.
                            progressLayout.showErrorText();
                        }
                    });
        }
    }

}
