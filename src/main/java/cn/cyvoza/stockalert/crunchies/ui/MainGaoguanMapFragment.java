/*
 * Shows senior-manager holding increases as a map of rectangles sized by change amount, coloured
 * by each stock's price change. initView or onSelected waits until the frame has a measured size,
 * then calls doRequest. doRequest fetches the list, seeds eventMap with placeholder quotes, builds
 * the rectangle layout in RectMap, attaches pooled tile views and subscribes to live quotes.
 * onEvent merges pushed quotes into eventMap and calls doCheck, which repaints every tile from
 * eventMap. The shared state is eventMap, defaultList, srcList, views and map, and width and
 * height must both be positive before any request.
 */
package cn.cyvoza.stockalert.crunchies.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.crunchies.bean.GgzzBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.binder.JsonBinder;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.stock.CmpZijin;
import com.cyvoza.stock.RectBean;
import com.cyvoza.stock.RectMap;
import com.cyvoza.stock.ZijinBean;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on its parent fragment being a MainGaoguanFragment, which it casts to and calls showList
 * on when no proportional layout exists.
 */
public class MainGaoguanMapFragment extends PagerFragment {
    public static final String TAG = MainGaoguanMapFragment.class.getSimpleName();

    FrameLayout frame;
    ProgressLayout progressLayout;

    /**
     * Supplies the one query id used to cancel the quote subscription, subscribe it again, and
     * filter incoming messages in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Holds the last fetched payload, and its codes form the quote subscription string.
     */
    private List<GgzzBean> defaultList = new ArrayList<>();
    /**
     * Holds one rounded amount per stock, sorted by CmpZijin before the layout is computed.
     */
    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * The frame's measured size, which stays zero until the first layout pass.
     */
    int width = 0, height = 0;

    /**
     * Runs once per registration: it removes itself before measuring so later layout passes don't
     * start more requests. onSelected may register it again.
     */
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();

            doRequest(width, height);
        }
    };

    /**
     * Its rectangle list is cleared and recomputed on every completed request with a non-zero sum.
     */
    RectMap map = new RectMap();
    /**
     * Pool of inflated tile views that grows to the largest list seen and is never shrunk.
     */
    List<View> views = new ArrayList<>();

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        frame = view.findViewById(R.id.frame);
        progressLayout = view.findViewById(R.id.progressLayout);
        // The size is already known from an earlier layout, so the request can start without
        // waiting for another layout pass.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Repaints each rectangle that has both a view and a quote in eventMap, and skips the others.
     * It sets the name, the formatted amount, the change text, a background chosen by change
     * bucket, and text sizes scaled to the rectangle.
     */
    private void doCheck() {
        for (RectBean rectBean : map.getRectList()) {
            View view = rectBean.getView();
            // Uses the prefixed code, which is the same key doRequest uses when it seeds eventMap.
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(rectBean.getValue().getCode()));
            if (view == null || data == null)
                continue;
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView value = (TextView) view.findViewById(R.id.value);
            TextView chg = view.findViewById(R.id.chg);
            name.setText(data.getZhongWenJianCheng());
            String zjvalue = format(rectBean.getValue().getValue());
            double zhangfu = data.getZhangFu();
            String rateValue = data.getStrZf();
            value.setText(zjvalue);
            // A rate string, when present, overrides getZhangFu. "3.21%" parses to 3.21, while an
            // unparsable value such as "x%" sets the value 1000, which leaves the existing
            // background unchanged.
            if (rateValue != null) {
                if (rateValue.endsWith("%")) {
                    chg.setText(rateValue);
                    String numValue = rateValue.substring(0, rateValue.lastIndexOf("%"));
                    try {
                        zhangfu = Double.parseDouble(numValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        zhangfu = 1000;
                    }
                } else {
                    chg.setText(rateValue + "%");
                    try {
                        zhangfu = Double.parseDouble(rateValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        zhangfu = 1000;
                    }
                }
            } else {
                // Without a rate string the number is formatted to two decimals with a sign for
                // positives: 1.5 gives "+1.50%" and 0 gives "0.00%".
                chg.setText(((zhangfu > 0) ? "+" : "") + String.format("%.2f", zhangfu) + "%");
            }
            // Buckets are checked from the top down, so boundaries fall into the lower one: 5
            // gives red2, 0 gives red0, -2 gives green2 and -5 gives green1.
            if (zhangfu != 1000) {
                if (zhangfu > 5) {
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                } else if (zhangfu > 2) {
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                } else if (zhangfu > 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red1);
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
            // The scaled sizes are truncated to int, so a factor of 0.8 gives 14 for the name and
            // 11 for the amount and change.
            float factor = rectBean.getFactor(width, height);
            int nameSize = (int) (18 * factor);
            int mSize = (int) (14 * factor);
            name.setTextSize(nameSize);
            value.setTextSize(mSize);
            chg.setTextSize(mSize);
            // The change text is set above but always hidden here.
            chg.setVisibility(View.GONE);
        }
        // Called after every pass, so the progress view is dismissed even when no tile was
        // updated.
        progressLayout.showContent();
    }

    /**
     * Converts an amount to 元, 万 or 亿 units. 12345 becomes "1.23万", 2345678 becomes "235万" and
     * 123456789 becomes "1.23亿". Values up to and including 10000 in magnitude stay in 元, so 10000
     * gives "10000元". Division by 10000 always has a terminating quotient, so divide needs no
     * scale.
     */
    public static String format(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        BigDecimal wan = new BigDecimal(10000);
        BigDecimal qian = new BigDecimal(1000);
        BigDecimal bai = new BigDecimal(100);
        String zjValue;
        if (bigDecimal.abs().compareTo(wan) == 1) {
            BigDecimal wv = bigDecimal.divide(wan);
            if (wv.abs().compareTo(wan) == 1) {
                BigDecimal yv = wv.divide(wan);
                zjValue = yv.setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if (wv.abs().compareTo(qian) == 1) {
                zjValue = wv.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if (wv.abs().compareTo(bai) == 1) {
                zjValue = wv.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                zjValue = wv.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            zjValue = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
        return zjValue;
    }

    /**
     * The layout inside the completion action uses these parameters. doCheck reads the fields
     * instead, and every caller passes the fields, so the two agree.
     */
    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        SoguApi.getApiService().getSeniorManagerAddHold("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Payload<List<GgzzBean>>>() {
                    @Override
                    public void accept(Payload<List<GgzzBean>> data) throws Exception {
                        // 获取高管增持
                        defaultList.clear();
                        // Seeds eventMap from the payload's name and rate so tiles can be painted
                        // before any live quote arrives.
                        defaultList.addAll(data.getPayload());
                        if (null != defaultList && defaultList.size() > 0) {
                            for (GgzzBean bean : defaultList) {
                                String code = bean.getCode();
                                StkData.Data.RepDataStkData stkData = new StkData.Data.RepDataStkData(Utils.withPrefixCode(code));
                                stkData.setZhongWenJianCheng(bean.getStockBrief());
                                stkData.setStrZf(bean.getUpDownRate());
                                // Keyed by the record's obj, the same key that live quotes are
                                // stored under in onEvent, so later pushes replace these
                                // placeholders.
                                eventMap.put(stkData.getObj(), stkData);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // RxJava does not run the completion action after an error, so the tiles
                        // keep their previous layout and only the progress view is hidden.
                        Trace.e(TAG, "" + throwable.getMessage());
                        progressLayout.showContent();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after the payload has arrived and turns it into amounts, a layout
                        // and tile views.
                        if (defaultList.size() > 0) {
                            int sum = 0;
                            srcList.clear();
                            for (GgzzBean bean : defaultList) {
                                ZijinBean zijinBean = new ZijinBean();
                                zijinBean.setCode(bean.getCode());
                                // The amount string is parsed and rounded, so "1234.6" becomes
                                // 1235.
                                long count = Math.round(Double.parseDouble(bean.getChangeAmount()));
                                zijinBean.setValue(count);
                                srcList.add(zijinBean);
                                sum += count;
                            }

                            // Tile views are inflated as needed, one per entry of the largest list
                            // so far, and reused on later refreshes.
                            if (null == views || views.size() < srcList.size()) {
                                int size = srcList.size();
                                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                for (int i = views.size(); i < size; i++) {
                                    View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                    views.add(view);
                                }
                            }

                            // With all amounts zero no proportional layout exists, so the parent
                            // switches to its list view.
                            if (sum == 0) {
                                MainGaoguanFragment fragment = (MainGaoguanFragment) getParentFragment();
                                fragment.showList();
                            } else {
                                // The list is sorted before handle runs, and the old rectangles
                                // are cleared first so they don't mix with the new layout.
                                Collections.sort(srcList, new CmpZijin());
                                map.getRectList().clear();
                                map.handle(srcList, width, height, 0.0, 0.0);
                                System.out.println("map.size:" + map.getRectList().size());
                                // A pooled view may still have a parent. Adding such a view to the
                                // frame would throw, so it is detached first.
                                frame.removeAllViews();
                                int size = map.getRectList().size();
                                // Only as many pooled views as there are rectangles are used, and
                                // any extra views stay unattached.
                                for (int i = 0; i < size; i++) {
                                    View view = views.get(i);
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    RectBean rectBean = map.getRectList().get(i);
                                    rectBean.setView(view);
                                    map.addView(frame, view, rectBean);
                                    // A final copy for the click handler, which opens
                                    // StockActivity with the name and obj taken from eventMap at
                                    // click time.
                                    final RectBean bean = rectBean;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ZijinBean zijinBean = bean.getValue();
                                            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijinBean.getCode()));
                                            if (zijinBean == null || data == null)
                                                return;
                                            StockActivity.Companion.start(getBaseActivity(),data.getZhongWenJianCheng(), data.getObj());
                                        }
                                    });
                                }

                                // The previous subscription under the same query id is cancelled
                                // before subscribing again, so repeated requests don't stack
                                // subscriptions.
                                DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                                DzhConsts.dzh_stkdata2(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                            }
                        }
                        // Runs even for an empty list or a zero sum, repainting whatever
                        // rectangles the map already holds.
                        doCheck();
                    }
                });
    }

    @Override
    public void showList() {
    }

    @Override
    public void showMap() {
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_gaoguan_map;
    }

    @Override
    public void onSelected() {
        super.onSelected();

        // Refreshes at once only when a size and a previous layout both exist. Otherwise it waits
        // for layout. If the view doesn't exist yet, initView handles the first request.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else {
            if (frame != null) {
                frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops the live quotes while the page is hidden, and onEvent also ignores events in that
        // state.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Synchronized because onEvent writes from a background thread while doCheck and the click
     * handler read on the main thread.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    String QID_ZIJIN = "bangdanZijin";
    /**
     * The time of the last accepted quote push, used by the two-second throttle. Because it starts
     * at 0, the first push is always accepted.
     */
    long start = 0;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events that arrive while the page is not selected are dropped.
        if (!isSelected)
            return;
        switch (event.getState()) {
            case DzhClient.CONNECTED2:
                // Posts an empty task to the UI thread and does nothing else.
                uiThread(() -> {});
                break;
            case DzhClient.MESSAGE2:
                try {
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Only successful messages with this fragment's query id are applied.
                    if (stkData.Err == 0 && stkData.Qid.equals(qidHelper.getQid(TAG))) {
                        // refresh at most every two seconds
                        if (System.currentTimeMillis() - start < 2000) {
                            // A dropped message is not applied later. For pushes at 0, 1500 and
                            // 2100 ms, the first and third are applied and the second is lost.
                            break;
                        }
                        start = System.currentTimeMillis();
                        StkData quoteData = JsonBinder.fromJson(event.getData(), StkData.class);
                        for (StkData.Data.RepDataStkData stkData2 : quoteData.getData().getRepDataStkData()) {
                            eventMap.put(stkData2.getObj(), stkData2);
                        }
                        // Repainting touches views, so it runs on the UI thread.
                        uiThread(() -> doCheck());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Joins the prefixed codes with commas and drops the trailing comma. For an empty list
     * lastIndexOf returns -1, substring throws, and the catch returns "".
     */
    public static String format(List<GgzzBean> list) {
        String qidStr = "";
        for (GgzzBean entry : list) {
            String stockNum = entry.getCode();
            stockNum = Utils.withPrefixCode(stockNum);
            qidStr += stockNum + ",";
        }
        try {
            qidStr = qidStr.substring(0, qidStr.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            qidStr = "";
        }
        return qidStr;
    }
}
