/*
 * Draws a treemap of net-buy amounts for a list of stock codes and keeps its tiles updated with
 * live quotes. Once the frame has a measured size, doRequest fetches the list and turns each
 * entry's net buy into a ZijinBean value. RectMap lays the sorted values out as rectangles inside
 * the frame, and each rectangle gets one reusable item view. The fragment then subscribes to live
 * quotes for the same codes under its query id. onEvent stores matching quote items in eventMap on
 * a background thread, and doCheck writes name, amount and change into each tile and colours it on
 * the UI thread.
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
import cn.cyvoza.stockalert.bean.BdYouziInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainYouziMapFragment extends PagerFragment {
    public static final String TAG = MainYouziMapFragment.class.getSimpleName();
    FrameLayout frame;
    ProgressLayout progressLayout;

    /**
     * Supplies the query id that tags this fragment's live-quote subscription; the same id is used
     * to cancel it and to filter incoming quote events.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Raw net-buy entries from the last fetch; it is also the source of the codes for the
     * live-quote subscription.
     */
    private List<BdYouziInfo> defaultList = new ArrayList<>();
    /**
     * Values derived from defaultList and handed to RectMap for layout; rebuilt on each completed
     * fetch.
     */
    private List<ZijinBean> srcList = new ArrayList<>();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_youzi_map;
    }

    /**
     * Measured size of the frame, 0 until the first global layout; doRequest and the text scaling
     * in doCheck both depend on it.
     */
    int width = 0;
    int height = 0;
    /**
     * Fires once per registration because it unregisters itself before reading the size, so
     * repeated layout passes do not start repeated fetches.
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

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);

        // When the size is already known the request starts at once; otherwise it waits for the
        // first layout pass, since getMeasuredWidth and getMeasuredHeight are 0 before it.
        if (width > 0 && height > 0) doRequest(width, height);
        else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    /**
     * Applies the latest quotes in eventMap to the tile views; tiles with no view or no quote yet
     * for their code are left as they are. Must run on the UI thread since it touches views.
     */
    private void doCheck() {
        for (RectBean bean : map.getRectList()) {
            final View view = bean.getView();
            // Looked up with the prefixed code, the same form used to build the subscription code
            // list in format(List).
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);

                name.setText(data.getZhongWenJianCheng());
                String strVal = format(bean.getValue().getValue());
                double zhangfu = data.getZhangFu();
                value.setText(strVal);
                // For example a change of 3.456 shows as +3.46% and -1.2 as -1.20%; zero gets no
                // sign.
                chg.setText((zhangfu > 0 ? "+" : "") + String.format("%.2f", zhangfu) + "%");

                // 设置view颜色
                if (zhangfu > 5.0) {
                    view.setBackgroundResource(R.drawable.bg_item_red1);
                } else if (zhangfu > 2.0) {
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                } else if (zhangfu > 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                } else if (zhangfu == 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red0);
                } else if (zhangfu > -2.0) {
                    view.setBackgroundResource(R.drawable.bg_item_green3);
                } else if (zhangfu > -5.0) {
                    view.setBackgroundResource(R.drawable.bg_item_green2);
                } else {
                    view.setBackgroundResource(R.drawable.bg_item_green1);
                }

                // Font sizes are truncated to whole units, so a factor of 0.7 gives 12, 9 and 9.
                float factor = bean.getFactor(width, height);
                name.setTextSize((int) (18 * factor));
                value.setTextSize((int) (14 * factor));
                chg.setTextSize((int) (14 * factor));

                // 宽高比过大时隐藏涨幅
                float ft = (float) view.getWidth() / view.getHeight();
                // Reset to visible first because views are reused and an earlier pass may have
                // hidden it.
                chg.setVisibility(View.VISIBLE);
                if (ft > 2) {
                    chg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Formats an amount with a 元, 万 or 亿 suffix, keeping the sign since only abs() is compared.
     * Every comparison is strictly greater than, so exactly 10000 stays 10000元. Traces: 9999 gives
     * 9999元, 12000 gives 1.2 then 1.20万, 5000000 gives 500 then 500.0万, 123456789 gives 12345.6789
     * then 1.23亿.
     */
    public static String format(double sum) {
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        String result;
        if (resultSum.abs().compareTo(temp) == 1) {
            // Dividing by 10000 always terminates, so divide without a rounding mode cannot throw
            // here.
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
     * Rectangles of the current layout; each RectBean is paired with an item view in doRequest.
     */
    RectMap map = new RectMap();
    /**
     * Only grows; views from earlier refreshes are reused by index.
     */
    List<View> views = new ArrayList<>();

    /**
     * Shows progress, fetches on an IO thread and handles results on the main thread. All layout
     * work happens in the completion callback, so an error leaves the previous tiles and quote
     * subscription in place.
     */
    public void doRequest(final int width, final int height) {
        progressLayout.showProgress();
        SoguApi.getApiService().bdYouzi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    defaultList.clear();
                    // Each payload replaces the list, so only the last emitted payload is used.
                    defaultList.addAll((Collection) listPayload.getPayload());
                }, throwable -> {
                    Trace.e(TAG, "" + throwable.getMessage());
                    progressLayout.showContent();
                }, () -> {
                    progressLayout.showContent();

                    if (defaultList.size() > 0) {
                        srcList.clear();
                        // Amounts are signed, so positive and negative entries can cancel to zero
                        // here.
                        int sum = 0;
                        for (BdYouziInfo info : defaultList) {
                            ZijinBean bean = new ZijinBean();
                            bean.setCode(info.code);
                            long value = Math.round(info.netBuy * 10000); //万元为单位
                            // A net buy of 1.5 becomes 15000, which format shows as 1.50万.
                            bean.setValue(value);
                            srcList.add(bean);
                            sum += value;
                        }

                        // Item views are inflated as needed, one per entry, and reused on later
                        // refreshes.
                        if (views == null || views.size() < srcList.size()) {
                            int count = srcList.size();
                            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

                            for (int i = views.size(); i < count; i++) {
                                View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                views.add(view);
                            }
                        }

                        // A zero total makes the parent, which must be a MainYouziFragment for the
                        // cast, switch to its list view instead of drawing the map.
                        if (sum == 0) {
                            // 未获取到游资信息
                            MainYouziFragment zijinFragment = (MainYouziFragment) getParentFragment();
                            zijinFragment.showList();
                        } else {
                            // The rect list is cleared so rectangles from the previous refresh are
                            // not kept before handle lays out the sorted values.
                            Collections.sort(srcList, new CmpZijin());
                            map.getRectList().clear();
                            map.handle(srcList, width, height, 0, 0);
                            System.out.println("map.size:" + map.getRectList().size());

                            frame.removeAllViews();
                            int size = map.getRectList().size();
                            for (int i = 0; i < size; i++) {
                                // Relies on the rect list being no longer than views, which was
                                // grown to srcList's size above.
                                final View view = views.get(i);
                                // A view can have only one parent and addView throws if it still
                                // has one, so any old parent is detached first.
                                if (view.getParent() != null) {
                                    ViewGroup frameLayout = (ViewGroup) view.getParent();
                                    frameLayout.removeView(view);
                                }
                                RectBean bean = map.getRectList().get(i);
                                bean.setView(view);
                                map.addView(frame, view, bean);
                                // The quote is looked up at tap time, so a tile opens the stock
                                // page only after a live quote for its code has arrived.
                                view.setOnClickListener(v -> {
                                    ZijinBean zijin = bean.getValue();
                                    StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijin.getCode()));
                                    if (zijin != null && data != null) {
                                        StockActivity.start(getBaseActivity(), data.getZhongWenJianCheng(), data.getObj());
                                    }
                                });
                            }

                            //请求实时数据
                            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata(format(defaultList), 0, 1,
                                    qidHelper.getQid(TAG));
                        }
                    }
                });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Re-fetches on reselection only when a size, data and a laid-out map already exist;
        // otherwise it waits for the next layout of the frame, and the null check covers selection
        // before initView has set the frame.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else if (frame != null) {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops live quotes while the page is not selected; onEvent also checks isSelected.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * Joins the prefixed codes with commas and drops the trailing one, so two entries give
     * code1,code2. For an empty list lastIndexOf returns -1, substring throws, and the catch
     * returns an empty string.
     */
    public static String format(List<BdYouziInfo> infos) {
        String codes = "";
        for (BdYouziInfo info : infos) {
            codes += Utils.withPrefixCode(info.code) + ",";
        }
        try {
            codes = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            codes = "";
        }
        return codes;
    }

    /**
     * Written from the background event thread and read on the UI thread in doCheck and the click
     * listener, hence the synchronized wrapper; entries are overwritten per key and never removed
     * here.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Time of the last accepted quote update, used for the 2-second throttle in onEvent.
     */
    long start = 0;

    /**
     * Runs off the main thread, so view work is posted with uiThread. State 101 triggers a full
     * refresh and state 102 carries quote data; other states, and all events while the page is not
     * selected, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (isSelected)
            switch (event.getState()) {
                case 101:
                    uiThread(() -> {
                        doRequest(width, height);
                    });
                    break;
                case 102:
                    try {
                        StkData dzh = JsonBinder.fromJson(event.getData(), StkData.class);
                        // Only successful responses tagged with this fragment's query id are
                        // applied.
                        if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                            // 刷新数据
                            if (System.currentTimeMillis() - start < 2000) return;
                            start = System.currentTimeMillis();

                            StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                            for (StkData.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                eventMap.put(item.getObj(), item);
                            }
                            uiThread(() -> {
                                doCheck();
                            });
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
            }
    }
}
