/*
 * Shows one analyst card with a photo, name, institute, win-rate arc, the latest report's stock
 * and target price, and a small closing-price chart with bars for the target price and the current
 * price. newInstance supplies the arguments. Every onResume runs initData, which asks the server
 * for the user's limit and fills the card either masked (logged out, or status 1001) or in full
 * (status 1000). In the full case a quote subscription is opened under a qid keyed by code. Pushes
 * arrive in onEvent and redraw the right side through setQuoteValues.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MainAnalystActivity;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.bean.HomeResearchInfo;
import cn.cyvoza.stockalert.bean.QuoteSelectStockBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.quote.view.ArcView;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.view.AnalystLineView;
import cn.cyvoza.stockalert.view.DashRedLIneView;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.cyvoza.bean.AiLimitInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalystFragment extends BaseFragment {
    private static final String TAG = AnalystFragment.class.getSimpleName();
    private TextView tv_name;
    private TextView tv_company_name;
    private TextView tv_stock_name;
    private TextView tv_code;
    private TextView tv_low_price;
    private TextView tv_high_price;
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    private TextView tv_time4;
    private TextView tv_time5;
    private ArcView arcView;
    private ImageView iv_image;
    private ImageView iv_zhang;
    private ImageView iv_die;
    private TextView tv_target_price;
    private TextView tv_cur_price;
    private LinearLayout ll_target_line;
    private LinearLayout ll_cur_line;
    private HomeResearchInfo mResearchInfo;
    /**
     * Current price. It starts from the argument and is overwritten by each pushed quote in
     * setQuoteValues. initRightData then reads it for the label, the bar height and the chart's
     * lower bound.
     */
    private float price;
    /**
     * Closing-price series. initRightData takes its max and min and plots its first six entries,
     * while fitPriceLineData labels the dates of its last five.
     */
    private List<KLine.KLineData> datas;
    private AnalystLineView analyst_line;
    private DashRedLIneView dash_red_line;
    /**
     * Part of the qid key, so it must stay the same between subscribing and cancelling, or the
     * cancel would target a different qid.
     */
    private String code = "";
    /**
     * One helper per fragment, tagged with the class name. The key "analystQuote" + code is turned
     * into the qid used for subscribing, cancelling and filtering pushes.
     */
    private QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must have been set, as newInstance does. The keys read here match the ones it
        // writes.
        mResearchInfo = (HomeResearchInfo) arguments.getSerializable("info");
        price = arguments.getFloat("price");
        datas = (List<KLine.KLineData>) arguments.getSerializable("datas");
        code = arguments.getString("code");

        // Stays registered until onDestroy, so hide/show events and quote pushes can arrive while
        // paused. The server stream itself is cancelled in onPause.
        BusProvider.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the quote stream whenever the fragment leaves the foreground. onResume reopens it
        // through initData, but only if the limit check again returns status 1000.
        DzhConsts.dzh_cancel2(qidHelper.getQid("analystQuote" + code));
    }

    private void initView(View view) {
        arcView = view.findViewById(R.id.arcview);
        iv_image = view.findViewById(R.id.iv_image);
        iv_zhang = view.findViewById(R.id.zhang);
        iv_die = view.findViewById(R.id.die);
        tv_name = view.findViewById(R.id.tv_name);
        tv_company_name = view.findViewById(R.id.tv_company_name);
        tv_stock_name = view.findViewById(R.id.tv_stock_name);
        tv_code = view.findViewById(R.id.tv_code);
        tv_low_price = view.findViewById(R.id.tv_low_price);
        tv_high_price = view.findViewById(R.id.tv_high_price);
        tv_time1 = view.findViewById(R.id.tv_time1);
        tv_time2 = view.findViewById(R.id.tv_time2);
        tv_time3 = view.findViewById(R.id.tv_time3);
        tv_time4 = view.findViewById(R.id.tv_time4);
        tv_time5 = view.findViewById(R.id.tv_time5);
        tv_target_price = view.findViewById(R.id.tv_target_price);
        tv_cur_price = view.findViewById(R.id.tv_cur_price);
        ll_target_line = view.findViewById(R.id.ll_target_line);
        ll_cur_line = view.findViewById(R.id.ll_cur_line);
        analyst_line = view.findViewById(R.id.analyst_line);
        dash_red_line = view.findViewById(R.id.dash_red_line);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener goes on the root view, so a tap anywhere on the card is routed by login and
        // limit state.
        bindListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or limit change made elsewhere shows when the user
        // returns.
        initData();
    }

    private void bindListener() {
        mView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Logged-out users are sent to login. Logged-in users trigger a fresh limit check with
            // the same arguments initData uses.
            if (!Store.getStore().checkLogin(getActivity())) {
                intent.setClass(getActivity(), NewLoginActivity.class);
                startActivity(intent);
            } else {
                UserInfo userInfo = Store.getStore().getUserInfo(getContext());
                SoguApi.getApiService().AiCheckLimit(userInfo._id, 2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(payload -> {
                                    if (payload.isOk()) {
                                        AiLimitInfo info = payload.getPayload();
                                        if (info != null) {
                                            // Status 1001 opens the payment web page with the user
                                            // id and token in the query, and status 1000 opens
                                            // MainAnalystActivity. A failed payload, null info or
                                            // any other status makes the tap do nothing, and
                                            // errors are only printed.
                                            if (info.getStatus() == 1001) {
                                                //超额
                                                NewWebActivity.invoke(getActivity(), Consts.getVIPHost() + "payYb?userID=" + userInfo._id + "&token=" + TokenInfo.getInstance().get() + "&deviceType=android", "");
                                            } else if (info.getStatus() == 1000) {
                                                //可以正常访问VIP内容
                                                MainAnalystActivity.start(getActivity());
                                            }
                                        }
                                    }
                                },
                                Throwable::printStackTrace);
            }
        });
    }

    private void initData() {

        UserInfo userInfo = Store.getStore().getUserInfo(getContext());
        // Logged out: arrows hidden, stock name and code blurred, prices shown as "--", and no
        // quote subscription opened.
        if (!Store.getStore().checkLogin(getBaseActivity())) {

            iv_zhang.setVisibility(View.GONE);
            iv_die.setVisibility(View.GONE);

            initLeftData(0);
            initRightData(0);

        } else {
            SoguApi.getApiService().AiCheckLimit(userInfo._id, 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(payload -> {
                                // Only an ok payload with status 1001 or 1000 changes the card.
                                // Otherwise the views keep whatever they showed before.
                                if (payload.isOk()) {
                                    AiLimitInfo info = payload.getPayload();
                                    if (info != null) {
                                        if (info.getStatus() == 1001) { // 超额
                                            iv_zhang.setVisibility(View.GONE);
                                            iv_die.setVisibility(View.GONE);

                                            initLeftData(0);
                                            initRightData(0);
                                        } else if (info.getStatus() == 1000) {// 可以正常访问VIP内容
                                            initLeftData(1);
                                            initRightData(1);
                                            // The live quote is subscribed only when full content
                                            // is allowed.
                                            getAnylstQuote();
                                        }
                                    }
                                }
                            },
                            Throwable::printStackTrace);
        }

    }

    /**
     * 订阅分析家Quote
     */
    private void getAnylstQuote() {
        // Cancelling first keeps one subscription per qid when this runs again on a later resume
        // or a shown event.
        DzhConsts.dzh_cancel2(qidHelper.getQid("analystQuote" + code));
        DzhConsts.dzh_stkdata2(code,
                0,
                1,
                qidHelper.getQid("analystQuote" + code));
    }

    /**
     * Runs on a background thread, so views are only touched through uiThread. Only state MESSAGE2
     * is handled.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.MESSAGE2: {
                try {
                    String json = event.getData();
                    // The push is parsed twice. The light DzhResp is used to check Err and Qid,
                    // and the full StkDataDetail is parsed only when the push belongs to this
                    // fragment.
                    DzhResp resp = JsonBinder.fromJson(json, DzhResp.class);
                    if (resp.Err == 0) {
                        if (resp.Qid.equals(qidHelper.getQid("analystQuote" + code))) {
                            // Posted before the detail is parsed, so bus listeners get FINISH even
                            // if the parsing below throws.
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            StkDataDetail detail = JsonBinder.fromJson(json, StkDataDetail.class);
                            // Only the first stock entry is used, since the subscription covers a
                            // single code.
                            StkDataDetail.Data.RepDataStkData stkData = detail.getData().getRepDataStkData().get(0);
                            if (stkData == null) {
                                return;
                            }
                            // setQuoteValues touches views, so it is posted to the UI thread.
                            uiThread(() -> setQuoteValues(stkData));
                        }
                    }
                } catch (Exception e) {
                    // Malformed payloads, or an empty data list, land here and the push is
                    // dropped.
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quoteSelectStockHideEvent(QuoteSelectStockBean quoteSelectStockBean) {
        Log.e("test", "   quoteSelectStockHideEvent hidden ==" + quoteSelectStockBean.getHidden() + "------->" + TAG);
        // On shown the quote is resubscribed; repeats are harmless because getAnylstQuote cancels
        // first. On hidden it is cancelled.
        if (!quoteSelectStockBean.getHidden()) {
            getAnylstQuote();
        } else {
            DzhConsts.dzh_cancel2(qidHelper.getQid("analystQuote" + code));
        }
    }

    private void setQuoteValues(StkDataDetail.Data.RepDataStkData data) {
        // Full mode 1 is passed because quotes only flow after a status-1000 check. The arrows
        // then follow the live change value instead of the report's flag.
        price = data.getZuiXinJia();
        initRightData(1);
        StockUtil.setAnylstZhangdieImg(iv_zhang, iv_die, data.getZhangDie());
    }


    private void initRightData(int tag) {
        List<Float> prices = new ArrayList<Float>();

        //拟合走势数据
        fitPriceLineData();

        //目标价最高
        double max = mResearchInfo.getLatestReport().getfTargetPriceH();
        //目标价最低
        double min = mResearchInfo.getLatestReport().getfTargetPriceL();
        // Tag 1 shows the report's target price and the current price, and any other tag shows
        // "--". Equal bounds print once, e.g. 12.00. Unequal bounds print as low-high, e.g.
        // 11.50-13.00.
        if (tag == 1) {
            //目标价
            if (max == min) {
                tv_target_price.setText(String.format("%.2f", max));
            } else {
                tv_target_price.setText(String.format("%.2f-%.2f", min, max));
            }

            //当前股价
            tv_cur_price.setText(String.format("%.2f", price));
        } else {
            //目标价
            tv_target_price.setText("--");
            //当前股价
            tv_cur_price.setText("--");
        }

        for (KLine.KLineData data : datas) {
            prices.add(data.getShouPanJia());
        }
        //找到最高价
        float max_price = Collections.max(prices);
        //找到最低价
        float min_price = Collections.min(prices);
        //当前价格和最低价 取较小者
        float d = price < min_price ? price : min_price;

        //价格区间跨度 对应高度 110dp
        int cha = (int) (max_price + 1) - (int) d;
        //最右侧柱子的基准值
        int basic = (int) d;


        //目标价高于走势图最高价 显示红色虚线
        if (max > max_price) {
            // When the high target is above the chart's top close, the dashed line stands in for
            // the target bar, and the bar's height is left as it was.
            dash_red_line.setVisibility(View.VISIBLE);
        } else {

            dash_red_line.setVisibility(View.INVISIBLE);

            //目标价
            if (max_price > 0) {  // 若走势图最高价为0 则相当于没有数据  此时不设置目标价指示柱的高度

                //若价格等于基准值 没有高度  加0.4 使指示柱可见
                float targetScale = max == basic ? (float) max - basic + 0.4f : (float) max - basic;
                float height_target = 110 * (targetScale) / cha;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Heights are computed in dp and converted to pixels for the layout params.
                params.height = DisplayUtils.dip2px(getActivity(), height_target);
                ll_target_line.setLayoutParams(params);
            }
        }

        //当前价
        if (max_price > 0) {   // 若走势图最高价为0 则相当于没有数据  此时不设置当前价格指示柱的高度

            //左侧 两个文本显示
            tv_high_price.setText("" + (int) (max_price + 1));
            tv_low_price.setText("" + basic);

            //若价格等于基准值 没有高度  加0.4 使指示柱可见
            float curScale = price == basic ? price - basic + 0.4f : price - basic;
            float height_cur = 110 * (curScale) / cha;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = DisplayUtils.dip2px(getActivity(), height_cur);
            ll_cur_line.setLayoutParams(params);

        }


        //走势图
        if (max_price > 0) {   // 若走势图最高价为0 则相当于没有数据  此时走势图模块应该为一条直线

            // Only the first six entries are plotted. With fewer than six, the line view is not
            // updated.
            if (datas != null && datas.size() >= 6) {
                float x1 = datas.get(0).getShouPanJia();
                float x2 = datas.get(1).getShouPanJia();
                float x3 = datas.get(2).getShouPanJia();
                float x4 = datas.get(3).getShouPanJia();
                float x5 = datas.get(4).getShouPanJia();
                float x6 = datas.get(5).getShouPanJia();

                //最后适配
                float margin_x1 = (x1 - basic) / (cha);
                float margin_x2 = (x2 - basic) / (cha);
                float margin_x3 = (x3 - basic) / (cha);
                float margin_x4 = (x4 - basic) / (cha);
                float margin_x5 = (x5 - basic) / (cha);
                float margin_x6 = (x6 - basic) / (cha);

                analyst_line.fitDataAndInvalite(
                        1 - margin_x1,
                        1 - margin_x2,
                        1 - margin_x3,
                        1 - margin_x4,
                        1 - margin_x5,
                        1 - margin_x6);
            }
        } else {
            // With a zero max close, both bars collapse to zero height and the line view gets all
            // 1s, the same value a close at basic produces.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = 0;
            ll_target_line.setLayoutParams(params);
            ll_cur_line.setLayoutParams(params);
            // 走势图
            analyst_line.fitDataAndInvalite(1, 1, 1, 1, 1, 1);

        }

    }


    private void initLeftData(int tag) {
        // The photo loads cropped to a circle, with the default header shown while loading and on
        // error.
        Glide.with(this)
                .load(mResearchInfo.getPhoto2())
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                .into(iv_image);
        //分析师名字
        tv_name.setText(mResearchInfo.getName());
        //分析师单位
        tv_company_name.setText(mResearchInfo.getInstitute());

        // Tag 0 blurs the whole stock name and code with a radius-10 BlurMaskFilter span. The name
        // text is a fixed string, not the report's, so only its shape shows.
        if (tag == 0) {
            //股票名称
            SpannableString spannableText1 = new SpannableString("再升科技");
            spannableText1.setSpan(new MaskFilterSpan(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL)), 0, spannableText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_stock_name.setText(spannableText1);
            //股票code
            SpannableString spannableText2 = new SpannableString(mResearchInfo.getLatestReport().getsCode());
            spannableText2.setSpan(new MaskFilterSpan(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL)), 0, spannableText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_code.setText(spannableText2);
        } else {
            //股票名称
            SpannableString spannableText1 = new SpannableString(mResearchInfo.getLatestReport().getsName());
            tv_stock_name.setText(spannableText1);
            //股票code
            SpannableString spannableText2 = new SpannableString(mResearchInfo.getLatestReport().getsCode());
            tv_code.setText(spannableText2);
            //正负
            if (mResearchInfo != null) {
                // The arrows follow the research info's up/down flag here. setQuoteValues later
                // overrides them from live quotes.
                boolean zhanordie = mResearchInfo.getZhangorDie();
                if (zhanordie) {
                    iv_zhang.setVisibility(View.VISIBLE);
                    iv_die.setVisibility(View.GONE);
                } else {
                    //跌
                    iv_die.setVisibility(View.VISIBLE);
                    iv_zhang.setVisibility(View.GONE);
                }
            }

        }

        //获胜率
        BigDecimal bigDecimal = new BigDecimal(mResearchInfo.getWinRate());
        // The win rate is rounded half-up to two decimals, e.g. 66.666 becomes 66.67, and drawn on
        // an arc scaled from 0 to 100.
        double winRate = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        arcView.setValues(0, 100, (float) winRate, "荐股准确率");

    }


    /**
     * Everything goes into the argument bundle so the system can recreate the fragment. The list
     * must be Serializable to be stored, hence the cast.
     */
    public static AnalystFragment newInstance(HomeResearchInfo researchInfo, float price, List<KLine.KLineData> datas, String name, String code) {
        Bundle args = new Bundle();
        args.putSerializable("info", researchInfo);
        args.putFloat("price", price);
        args.putSerializable("datas", (Serializable) datas);
        args.putString("name", name);
        args.putString("code", code);
        AnalystFragment fragment = new AnalystFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getContainerViewId() {
        return R.layout.analyst_fragment_new;
    }

    private void fitPriceLineData() {
        // Needs at least five entries; with fewer, the date labels keep their layout text.
        // tv_time5 gets the newest entry (the last in the list) and tv_time1 the fifth from last.
        if (datas != null && datas.size() >= 5) {
            KLine.KLineData data1 = datas.get(datas.size() - 1);
            KLine.KLineData data2 = datas.get(datas.size() - 2);
            KLine.KLineData data3 = datas.get(datas.size() - 3);
            KLine.KLineData data4 = datas.get(datas.size() - 4);
            KLine.KLineData data5 = datas.get(datas.size() - 5);

            // getShiJian is multiplied by 1000 to turn seconds into the milliseconds the formatter
            // expects.
            tv_time5.setText(yyyyMMdd.format(data1.getShiJian() * 1000));
            tv_time4.setText(yyyyMMdd.format(data2.getShiJian() * 1000));
            tv_time3.setText(yyyyMMdd.format(data3.getShiJian() * 1000));
            tv_time2.setText(yyyyMMdd.format(data4.getShiJian() * 1000));
            tv_time1.setText(yyyyMMdd.format(data5.getShiJian() * 1000));
        }
    }

    /**
     * Two-digit month and day separated by a dot, formatted in the default locale.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("MM.dd");
}
