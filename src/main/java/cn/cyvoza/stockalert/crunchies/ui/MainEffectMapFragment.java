/*
 * Shows a treemap of hot stocks that are rising, not suspended and have positive large-order
 * inflow, sized to fit the frame once its dimensions are known. doRequest fetches the stock list,
 * stores per-stock quote data in eventMap, builds tiles with doUpdate, labels and colours them
 * with doCheck, then subscribes to a pushed fund-flow feed. onEvent receives that feed on a
 * background thread, merges it into eventMap on the main thread and rebuilds the tiles at most
 * once per second. The frame must be measured before any request, because RectMap lays tiles out
 * within width by height.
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
import cn.cyvoza.stockalert.crunchies.bean.KzHotStockBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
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
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainEffectMapFragment extends PagerFragment {
    public static final String TAG = MainEffectMapFragment.class.getSimpleName();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_effect_map;
    }

    FrameLayout frame;
    ProgressLayout progressLayout;

    /**
     * Supplies query ids; the "kz_hot" id is used both to subscribe to the feed and to accept only
     * matching pushed messages.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Pool of inflated tile views reused on every rebuild; doUpdate indexes it by rect position,
     * so the rect count must not exceed the pool size.
     */
    List<View> views = new ArrayList<>();

    /**
     * Full list from the server, kept to resubscribe to the feed and to rebuild the candidate list
     * on each push.
     */
    private List<KzHotStockBean> defaultList = new ArrayList<>();

    /**
     * Stocks from the first response that pass the filter, capped at 30.
     */
    private List<KzHotStockBean> tmpList = new ArrayList<KzHotStockBean>();

    /**
     * Weighted inputs for RectMap, cleared and refilled by each doUpdate.
     */
    private List<ZijinBean> srcList = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Zero until the first layout pass; once both are positive, requests can run without waiting
     * for the listener.
     */
    int width = 0, height = 0;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        frame = view.findViewById(R.id.frame);
        progressLayout = view.findViewById(R.id.progressLayout);

        // A recreated view with a known size can request at once; otherwise the request waits
        // until the frame has been measured.
        if(width > 0 && height > 0){
            doRequest(width, height);
        }else{
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }

        // The pool is filled only once; later calls keep the existing views.
        if(views == null || views.size() == 0){
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < 30; i++) {
                View v = inflater.inflate(R.layout.item_rect_map, null, false);
                views.add(v);
            }
        }
    }

    /**
     * One-shot listener: it removes itself before requesting, so later layout passes do not
     * trigger more requests.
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
     * Turns an amount into yuan, 万 or 亿 text using strict greater-than thresholds, so exactly
     * 10000 stays "10000元". Example: 123456789 divided by 10000 is 12345.6789, which is still
     * above 10000, so it becomes "1.23亿"; 2500000 gives 250, which lies between 100 and 1000, so
     * it becomes "250.0万". Dividing by 10000 always terminates, so divide without a scale cannot
     * throw.
     */
    public static String format(double wei){
        BigDecimal a = new BigDecimal(wei);
        BigDecimal da = new BigDecimal(10000);
        BigDecimal db = new BigDecimal(1000);
        BigDecimal dc = new BigDecimal(100);
        // compareTo 大于返回1，相等返回0，小于返回-1

        String d = "";
        if(a.abs().compareTo(da) == 1) {
            BigDecimal d2 = a.divide(da);
            if(d2.abs().compareTo(da) == 1) {
                //亿级
                BigDecimal d3 = d2.divide(da);
                d = d3.setScale(2,BigDecimal.ROUND_HALF_UP) + "亿";
            }else if(d2.abs().compareTo(db) == 1){
                //万级
                d = d2.setScale(0,BigDecimal.ROUND_HALF_UP) + "万";
            }else if(d2.abs().compareTo(dc) == 1){
                d = d2.setScale(1,BigDecimal.ROUND_HALF_UP) + "万";
            }else{
                d = d2.setScale(2,BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            d = a.setScale(0,BigDecimal.ROUND_HALF_UP) + "元";
        }
        return d;
    }

    /**
     * Its rect list holds the current tiles; onSelected uses a non-empty list as the sign that a
     * map was already drawn.
     */
    RectMap map = new RectMap();

    /**
     * Keyed by data.getObj(); lookups wrap the bare code with Utils.withPrefixCode, so both must
     * give the same form of key.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Time of the last rebuild; -1 lets the first pushed message rebuild immediately.
     */
    long start = -1;

    public void doRequest(int width, int height){
        start = -1;
        progressLayout.showProgress();
        SoguApi.getAnalystService().getkzHotStock("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(kzHotStockBeanPayload -> {
                    defaultList.clear();
                    tmpList.clear();
                    defaultList.addAll(kzHotStockBeanPayload.getPayload());

                    if(defaultList != null && defaultList.size() > 0){
                        for (KzHotStockBean b : defaultList){
                            int end = b.getCode().length();
                            // Drops the two-character market prefix before the code is re-prefixed
                            // for the key.
                            String name = b.getCode().substring(2, end);

                            StkData.Data.RepDataStkData data = new StkData.Data.RepDataStkData(Utils.withPrefixCode(name));
                            // An unparsable number throws inside the subscriber and ends in the
                            // error callback, which only logs and shows content.
                            data.setZhangFu(Float.parseFloat(b.getZhangFu()));
                            data.setShiFouTingPai(b.getShiFouTingPai());
                            data.setDaDanDangRiLiuRuE(Double.parseDouble(b.getFundFlow()));
                            data.setZhongWenJianCheng(b.getName());

                            // Every stock goes into eventMap so names resolve, but only those
                            // passing the filter become tiles.
                            if(data.getZhangFu() > 0 && data.getShiFouTingPai() != 1 && data.getDaDanDangRiLiuRuE() > 0){
                                if(tmpList.size() < 30){
                                    tmpList.add(b);
                                }
                            }
                            eventMap.put(data.getObj(), data);
                        }
                        // Tiles must exist before doCheck labels them; the old query is then
                        // cancelled and the feed re-subscribed for the full list.
                        doUpdate(tmpList);
                        doCheck();
                        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                        DzhConsts.dzh_custom_zijin(StockUtil.formatKzHotStock(defaultList), qidHelper.getQid("kz_hot"));
                    }

                }, error -> {
                    Trace.e(TAG, error.getMessage() + "");
                    progressLayout.showContent();
                });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Refreshes only when a map was already drawn; otherwise it waits for a layout pass to
        // supply the size.
        if(width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0){
            doRequest(width, height);
        }else if(frame != null){
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }
    @Override
    public void onNoSelected() {
        super.onNoSelected();
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Fills each tile from eventMap, skipping tiles with no view or no data. A change above 5 gets
     * the deepest red, above 2 the middle red, and above 0 the lightest red; exactly 0 is neutral.
     * Negative changes use the green bands, so -1.5 gives green3 and -2 falls to green2. Text
     * scales with the tile: a factor of 0.5 gives an 18 * 0.5 = 9 name size.
     */
    void doCheck(){
        for(RectBean bean : map.getRectList()){
            View view = bean.getView();
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if(view == null || data == null) continue;
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView value = (TextView) view.findViewById(R.id.value);
            TextView chg = (TextView) view.findViewById(R.id.chg);

            name.setText(data.getZhongWenJianCheng());
            // Overwrites the amount text that doUpdate set with the weight followed by "%".
            String v = bean.getValue().getValue() + "%";
            double cv = data.getZhangFu();
            value.setText(v);
            chg.setText((cv > 0 ? "+" : "") + String.format("%.2f", cv) + "%");

            if (cv > 5) {
                view.setBackgroundResource(R.drawable.bg_item_red3);
            } else if (cv > 2) {
                view.setBackgroundResource(R.drawable.bg_item_red2);
            } else if (cv > 0) {
                view.setBackgroundResource(R.drawable.bg_item_red1);
            } else if (cv == 0) {
                view.setBackgroundResource(R.drawable.bg_item_red0);
            } else if (cv > -2) {
                view.setBackgroundResource(R.drawable.bg_item_green3);
            } else if (cv > -5) {
                view.setBackgroundResource(R.drawable.bg_item_green2);
            } else {
                view.setBackgroundResource(R.drawable.bg_item_green1);
            }

            float factor = bean.getFactor(width, height);
            name.setTextSize((int) (18 * factor));
            value.setTextSize((int) (14 * factor));
            chg.setTextSize((int) (14 * factor));

            float w = view.getWidth();
            float h = view.getHeight();
            float f = w / h;
            // Tiles more than twice as wide as they are tall hide the change line, since it would
            // not fit.
            chg.setVisibility(View.VISIBLE);
            if(f > 2){
                chg.setVisibility(View.GONE);
            }
        }
        progressLayout.showContent();
    }

    /**
     * Weights are effect × 100 rounded, so an effect of 1.234 gives 123. When every weight is
     * zero, the parent's list view is shown instead of drawing a map. Otherwise the weights are
     * sorted with CmpZijin, laid out by RectMap, and each rect gets a pooled view.
     */
    void doUpdate(List<KzHotStockBean> list){
        if(defaultList.size() > 0){
            srcList.clear();
            int sum = 0;
            for (KzHotStockBean b : list){
                ZijinBean bean = new ZijinBean();
                // Assumes a two-character prefix followed by a six-digit code; a shorter code
                // throws.
                bean.setCode(b.getCode().substring(2, 8));
                long value = Math.round(b.getEffect() * 100);
                bean.setValue(value);
                srcList.add(bean);
                sum += Math.abs(value);
            }
            if(views == null || views.size() == 0){
                int size = srcList.size();
                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                for (int i = 0; i < size; i++) {
                    View v = inflater.inflate(R.layout.item_rect_map, null, false);
                    views.add(v);
                }
            }
            if(sum == 0){
                ((MainEffectFragment) getParentFragment()).showList();
            }else{
                Collections.sort(srcList, new CmpZijin());
                map.getRectList().clear();
                map.handle(srcList, width, height, 0, 0);
                System.out.println("map.size:" + map.getRectList().size());
                // A view can have only one parent, so pooled views are detached before they are
                // re-added.
                frame.removeAllViews();
                for (int i = 0, len = map.getRectList().size(); i < len; i++) {
                    final View view = views.get(i);
                    if(view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    RectBean bean = map.getRectList().get(i);
                    bean.setView(view);
                    map.addView(frame, view, bean);

                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView value = (TextView) view.findViewById(R.id.value);
                    TextView chg = (TextView) view.findViewById(R.id.chg);

                    float factor = bean.getFactor(width, height);
                    name.setTextSize((int) (18 * factor));
                    value.setTextSize((int) (14 * factor));
                    chg.setTextSize((int) (14 * factor));

                    value.setText(format(bean.getValue().getValue()));

                    // Looks up eventMap at click time, so the latest pushed name is used.
                    view.setOnClickListener(view1 -> {
                        ZijinBean bean1 = bean.getValue();
                        StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean1.getCode()));
                        if (bean1 != null && data != null) {
                            StockActivity.Companion.start(getContext(), data.getZhongWenJianCheng(), data.getObj());
                         }
                        });
                }
            }
            }
    }

    /**
     * Prefers the net inflow string and falls back to large-order inflow when it is null or empty.
     * A non-integer string makes parseLong throw, which onEvent catches.
     */
    private static boolean inflowPositive(StkData.Data.RepDataStkData data) {
        String s = data.getZiJinJingLiuRu();
        if (s == null || s.isEmpty()) {
            return data.getDaDanDangRiLiuRuE() > 0;
        }
        return Long.parseLong(s) > 0;
    }

    /**
     * Runs off the main thread, so UI and list work is posted with uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.CONNECTED2: {
                // After a reconnect, the feed is re-subscribed only if the frame was measured.
                if(width > 0 && height > 0){
                    uiThread(() -> {
                        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                        DzhConsts.dzh_custom_zijin(StockUtil.formatKzHotStock(defaultList), qidHelper.getQid("kz_hot"));
                    });
                }
            }
            break;

            case DzhClient.MESSAGE2: {
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Parsed twice: once to check the error code and query id, then as StkData for
                    // the quotes.
                    if (resp.Err == 0 && resp.Qid.equals(qidHelper.getQid("kz_hot"))) {
                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        // The map and lists are shared with the main thread, so they are only
                        // touched there.
                        uiThread(() -> {
                        try {
                        for (StkData.Data.RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                // Only qualifying updates are stored; a stock that stops
                                // qualifying keeps its older entry and can still be listed.
                                if(data != null && data.getZhangFu() > 0 && data.getShiFouTingPai() != 1 && inflowPositive(data)){
                                    eventMap.put(data.getObj(), data);
                                }

                        }
                        // Rebuilt in server order from defaultList; unlike doRequest, this list
                        // has no cap of 30.
                        List<KzHotStockBean> list = new ArrayList<>();
                        if(defaultList != null && defaultList.size() > 0){
                            for (KzHotStockBean b : defaultList){
                                int end = b.getCode().length();
                                String name = b.getCode().substring(2, end);
                                StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(name));
                                if(data != null){
                                    b.setSName(data.getZhongWenJianCheng());
                                    if(data.getZhangFu() > 0 && data.getShiFouTingPai() != 1 && inflowPositive(data)){
                                        list.add(b);
                                    }
                                }
                            }
                        }
                        // 界面最多每秒刷新一次
                        if((System.currentTimeMillis() - start) >= 1000) {
                            // Updates arriving within a second of the last rebuild still land in
                            // eventMap but do not redraw.
                            start = System.currentTimeMillis();
                            doUpdate(list);
                            doCheck();
                        }
                        } catch (NumberFormatException e) {
                            // A bad number stops the batch part-way, leaving the entries already
                            // merged in place.
                            e.printStackTrace();
                        }
                        });

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
