/*
 * Draws a treemap of effect-ranked stocks inside a measured frame and keeps it updated from pushed
 * quotes. Once the frame size is known, either from earlier fields or from the one-shot layout
 * listener, doRequest fetches the ranking into defaultList and then subscribes to quotes under
 * this fragment's query id. onEvent stores each pushed quote in eventMap, filters the ranking, and
 * at most once per second runs doUpdate and then doCheck on the UI thread. doUpdate lays out
 * rectangles and attaches reused cell views, and doCheck fills them from the quotes. Selection
 * changes restart or cancel the quote subscription.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;

import com.framework.binder.JsonBinder;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.stock.CmpZijin;
import com.cyvoza.stock.RectBean;
import com.cyvoza.stock.RectMap;
import com.cyvoza.stock.ZijinBean;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainEffectMapFragment extends PagerFragment {

    /**
     * Also serves as the key for qidHelper, so subscribe, cancel and the response check in onEvent
     * all use the same query id.
     */
    public static final String TAG = MainEffectMapFragment.class.getSimpleName();

    FrameLayout frame;
    ProgressLayout progressLayout;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_effect_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);

        // Size fields survive from an earlier layout, so a rebuilt view can request at once;
        // otherwise the request waits for the first layout pass.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }

        // Pre-inflates a pool of 30 cells that doUpdate reuses by rectangle index; onEvent caps
        // the filtered list at 30, matching this pool.
        if (views == null || views.size() == 0) {
            int count = 30;
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.item_rect_map, null, false);
                views.add(view);
            }
        }
    }

    /**
     * Gives the query id used to subscribe, cancel, and accept only matching quote responses.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    List<View> views = new ArrayList<>();

    /**
     * Full ranking from the last request; onEvent filters it, and doUpdate skips work while it is
     * empty.
     */
    private List<EffectRank> defaultList = new ArrayList<>();
    private List<EffectRank> mTempList;
    /**
     * One entry per cell, rebuilt on every doUpdate and sorted before layout.
     */
    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * Scales an amount to 亿, 万 or 元, using strict greater-than checks, e.g. 123456789 becomes
     * 12345.6789 and then 1.23亿; 5000000 becomes 500, which is over 100, giving 500.0万; exactly
     * 10000 stays as 10000元.
     */
    public static String format(double sum) {
        BigDecimal resultSum = new BigDecimal(sum);

        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1_000);
        BigDecimal temp3 = new BigDecimal(100);
        String result;
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = resultSum.divide(temp).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if (resultSum.abs().compareTo(temp2) == 1) {
                result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if (resultSum.abs().compareTo(temp3) == 1) {
                result = resultSum.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                result = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
        return result;
    }

    /**
     * Resetting start to -1 lets the first quote response after this request pass the one-second
     * throttle in onEvent.
     */
    public void doRequest(int width, int height) {
        start = -1;
        progressLayout.showProgress();
        SoguApi.getAnalystService().effectRank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    // Success replaces the stored ranking; the error handler only logs and hides
                    // the spinner, and under Rx rules completion does not follow an error.
                    this.defaultList.clear();
                    this.defaultList.addAll(listPayload.getPayload());
                }, e -> {
                    Trace.e(TAG, e.getMessage() + "");
                    progressLayout.showContent();
                }, () -> {
                    // Cancels any earlier subscription under this id before subscribing with the
                    // new codes, so the stream follows only the latest ranking.
                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                    DzhConsts.dzh_stkdata(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
                });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Re-requests only when the map was already built at a known size; otherwise it waits for
        // the next layout pass.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else if (frame != null) {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops quote pushes while the page is hidden.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    int width = 0;
    int height = 0;
    /**
     * Removes itself before anything else so later layout passes do not trigger more requests; the
     * measured size drives both the treemap and the font scaling.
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

    RectMap map = new RectMap();

    /**
     * Keyed by the quote's object code; it is synchronized because the background event thread
     * writes it while doCheck and click handlers read it on the UI thread.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Needs doUpdate to have bound views to rectangles first; cells without a view or a quote are
     * skipped. The color thresholds work like this: 3.1 gives red2, -1.5 gives green3, and exactly
     * -5 falls through to green1.
     */
    void doCheck() {
        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view == null || data == null)
                continue;
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView value = (TextView) view.findViewById(R.id.value);
            TextView chg = (TextView) view.findViewById(R.id.chg);
            name.setText(data.getZhongWenJianCheng());
            // Replaces the format() text that doUpdate set with the raw value plus a percent sign.
            String strVal = bean.getValue().getValue() + "%";
            double zhangfu = data.getZhangFu();
            value.setText(strVal);
            chg.setText((zhangfu > 0 ? "+" : "") + String.format("%.2f", zhangfu) + "%");

            if (zhangfu > 5) {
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
            name.setTextSize((int) (18f * factor));
            value.setTextSize((int) (14f * factor));
            chg.setTextSize((int) (14f * factor));

            // hide the change label on wide, flat cells
            float ft = (float) (view.getWidth()) / view.getHeight();
            // Reset to visible first because views are reused; for example, a 300×100 cell has a
            // ratio of 3, so the label is hidden.
            chg.setVisibility(View.VISIBLE);
            if (ft > 2) {
                chg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds cells from the filtered list and only runs while the full ranking is non-empty. The
     * code is the six characters after a two-character prefix, and the value is effect×100
     * rounded, e.g. 1.234 becomes 123.
     */
    void doUpdate(List<EffectRank> dataList) {
        progressLayout.showContent();
        if (defaultList.size() > 0) {
            srcList.clear();
            int sum = 0;
            for (EffectRank info : dataList) {
                ZijinBean bean = new ZijinBean();
                bean.setCode(info.rid.substring(2, 8));
                long value = Math.round((double) info.effect * 100);
                bean.setValue(value);
                srcList.add(bean);
                sum += Math.abs(value);
            }
            // Fallback pool, sized to this update, in case the pool from initView is empty.
            if (views == null || views.size() == 0) {
                int count = srcList.size();
                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                for (int i = 0; i < count; i++) {
                    View view = inflater.inflate(R.layout.item_rect_map, null, false);
                    views.add(view);
                }
            }

            // An all-zero or empty list cannot be drawn as areas, so the parent, assumed to be
            // MainEffectFragment, switches to its list view.
            if (sum == 0) {
                MainEffectFragment zijinFragment = (MainEffectFragment) getParentFragment();
                zijinFragment.showList();
            } else {
                Collections.sort(srcList, new CmpZijin());
                map.getRectList().clear();
                // Lays the sorted cells out across the whole frame, starting at origin 0,0.
                map.handle(srcList, width, height, 0, 0);

                System.out.println("map.size:" + map.getRectList().size());

                frame.removeAllViews();
                int size = map.getRectList().size();

                for (int i = 0; i < size; i++) {
                    View view = views.get(i);
                    // An Android view can have only one parent, so a reused cell is detached
                    // before RectMap adds it to the frame.
                    if (view.getParent() != null) {
                        ViewGroup frameLayout = (ViewGroup) view.getParent();
                        frameLayout.removeView(view);
                    }
                    RectBean bean = map.getRectList().get(i);
                    bean.setView(view);
                    map.addView(frame, view, bean);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView value = (TextView) view.findViewById(R.id.value);
                    TextView chg = (TextView) view.findViewById(R.id.chg);
                    float factor = bean.getFactor(width, height);
                    name.setTextSize((int) (18f * factor));
                    value.setTextSize((int) (14f * factor));
                    chg.setTextSize((int) (14f * factor));
                    String strVal = format(bean.getValue().getValue());
                    value.setText(strVal);

                    // The handler reads the quote at click time, so it does nothing until a quote
                    // for that code has arrived.
                    view.setOnClickListener(v -> {
                        ZijinBean zijin = bean.getValue();
                        StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijin.getCode()));
                        if (zijin == null || data == null)
                            return;
                        StockActivity.start(getContext(), data.getZhongWenJianCheng(), data.getObj());
                    });
                }
            }
        }
    }

    /**
     * Time of the last map refresh; -1 forces the next one.
     */
    long start = -1;

    /**
     * Delivered on a background thread, so all view work is posted with uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                if (width > 0 && height > 0) {
                    uiThread(()->{
                        doRequest(width, height);
                    });
                }
                break;
            case 102:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Parses just the header first, to drop errors and responses for other query
                    // ids, before parsing the full quote payload.
                    if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                            eventMap.put(item.getObj(), item);
                        }
                        List<EffectRank> tmpList = new ArrayList<>();
                        if (defaultList != null && defaultList.size() > 0) {
                            for (EffectRank item : defaultList) {
                                // Takes the code between the two-character prefix and the last
                                // dot, e.g. "ab123456.cd" yields "123456".
                                int index = item.rid.lastIndexOf(".");
                                String code=item.rid.substring(2,index);
                                StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(code));
                                if (data != null) {
                                    item.setsName(data.getZhongWenJianCheng());
                                    // Keeps at most 30 items that are rising, not flagged as
                                    // suspended, and have positive large-order inflow.
                                    if (data.getZhangFu() > 0 && data.getShiFouTingPai() != 1 && data.getDaDanDangRiLiuRuE() > 0 && tmpList.size() < 30) {
                                        tmpList.add(item);
                                    }
                                }
                            }
                        }
                        // refresh the map at most once per second
                        if (System.currentTimeMillis() - start >= 1000) {
                            start = System.currentTimeMillis();
                            // doUpdate must run before doCheck, because doCheck reads the views
                            // that doUpdate binds to each rectangle.
                            uiThread(() -> {
                                progressLayout.showContent();
                                doUpdate(tmpList);
                                doCheck();
                            });
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
