/*
 * Draws a treemap of stocks sized by their net buy amount and keeps each tile's name, change rate
 * and colour current from pushed quotes. Once the frame has a measured size, doRequest fetches the
 * list and seeds eventMap with each code's name and change rate. On completion it turns the rows
 * into ZijinBean values, lays them out with RectMap, and puts one pooled item view on each
 * rectangle. It then subscribes to quotes under this fragment's qid. onEvent runs on a background
 * thread, merges pushes into the shared synchronized eventMap and posts doCheck to the UI thread,
 * which repaints the tiles.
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
import cn.cyvoza.stockalert.crunchies.bean.IdleFundAttentionData;
import cn.cyvoza.stockalert.crunchies.bean.YzgzBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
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
 * A pager page: selection starts or refreshes the request, and leaving the page cancels the quote
 * subscription.
 */
public class MainYouziMapFragment extends PagerFragment {

    public static final String TAG = MainYouziMapFragment.class.getSimpleName();

    FrameLayout frame;
    ProgressLayout progressLayout;
    /**
     * The qid fetched under TAG tags the quote subscription, and incoming pushes are compared
     * against it so only this fragment's responses are applied.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Rows from the last response, cleared and refilled on each onNext; onSelected also checks it
     * to decide whether a fresh request can run at once.
     */
    private List<IdleFundAttentionData> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();
    /**
     * Measured size of the frame, 0 until the first layout; RectMap lays out into it and doCheck
     * scales fonts against it.
     */
    int width = 0;
    int height = 0;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_youzi_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        frame = rootView.findViewById(R.id.frame);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        // With a size known from an earlier layout pass the request runs at once; otherwise the
        // frame has no measured size yet and the request waits for layout.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * One-shot listener; it unregisters itself first so later layout passes, such as the one
     * caused by adding tiles to the frame, do not start another request.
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
     * Walks the current rectangles, reads each one's latest quote by prefixed code, and fills in
     * its name, amount and change text, background band, font sizes and change visibility.
     * Rectangles lacking a view or a quote are skipped.
     */
    private void doCheck() {

        List<RectBean> rectBeanList = map.getRectList();
        for (RectBean rect : rectBeanList) {
            View view = rect.getView();
            StkData.Data.RepDataStkData obj = eventMap.get(Utils.withPrefixCode(rect.getValue().getCode()));
            if (view == null || obj == null) continue;
            TextView nameText = (TextView) view.findViewById(R.id.name);
            TextView valueText = (TextView) view.findViewById(R.id.value);
            TextView chgText = (TextView) view.findViewById(R.id.chg);
            nameText.setText(obj.getZhongWenJianCheng());
            String value = format(rect.getValue().getValue());

            // 1000 marks a change rate that could not be parsed
            double zf = obj.getZhangFu();
            // A text rate from the list API takes precedence over the numeric one: "3.25%" is
            // shown as is and parsed to 3.25, while "3.25" is shown as "3.25%". With no text, 1.5
            // shows "+1.50%", -1.5 shows "-1.50%" and 0 shows "0.00%".
            String strZf = obj.getStrZf();
            if (strZf != null) {
                if (strZf.endsWith("%")) {
                    chgText.setText(strZf);
                    String newStr = strZf.substring(0, strZf.lastIndexOf("%"));
                    try {
                        zf = Double.parseDouble(newStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        zf = 1000;
                    }
                } else {
                    chgText.setText(strZf + "%");
                    try {
                        zf = Double.parseDouble(strZf);
                    } catch (Exception e) {
                        e.printStackTrace();
                        zf = 1000;
                    }
                }
            } else {
                String z = "";
                if (zf > 0) {
                    z = "+";
                }
                chgText.setText(z + String.format("%.2f", zf) + "%");
            }

            valueText.setText(value);

            // Bands: 6 gives red3, 3 gives red2, 0.5 gives red1, 0 gives red0, -1 gives green3, -3
            // gives green2, and -5 gives green1 because the comparison is strict. An unparsed rate
            // keeps whatever background the tile already had.
            if (zf != 1000) {
                if (zf > 5) {
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                } else if (zf > 2) {
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                } else if (zf > 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red1);
                } else if (zf == 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red0);
                } else if (zf > -2) {
                    view.setBackgroundResource(R.drawable.bg_item_green3);
                } else if (zf > -5) {
                    view.setBackgroundResource(R.drawable.bg_item_green2);
                } else {
                    view.setBackgroundResource(R.drawable.bg_item_green1);
                }
            }

            // Fonts scale from 18 and 14 by the rectangle's factor for the current frame size, and
            // the int cast truncates: a factor of 0.8 gives 14 and 11.
            float factor = rect.getFactor(width, height);

            nameText.setTextSize((int) (18 * factor));
            valueText.setTextSize((int) (14 * factor));
            chgText.setTextSize((int) (14 * factor));

            // A tile more than twice as wide as tall, such as 300x100 with ratio 3, hides the
            // change line. Visibility is reset first because the same views are reused across
            // refreshes.
            float ratio = (float) view.getWidth() / (float) view.getHeight();

            chgText.setVisibility(View.VISIBLE);
            if (ratio > 2) {
                chgText.setVisibility(View.GONE);
            }

        }
        progressLayout.showContent();
    }

    /**
     * Values whose magnitude is at most 10000 print as whole 元. Larger ones are divided into 万,
     * with 2 decimals up to 100, 1 up to 1000 and 0 above. Beyond 10000万 they are divided again
     * into 亿 with 2 decimals. So 123456789 gives "1.23亿", 2500000 gives "250.0万" and exactly 10000
     * stays "10000元", because compareTo == 1 means strictly greater.
     */
    public static String format(double value) {
        BigDecimal d = new BigDecimal(value);
        BigDecimal d1 = new BigDecimal(10000);
        BigDecimal d2 = new BigDecimal(1000);
        BigDecimal d3 = new BigDecimal(100);

        String info;
        if (d.abs().compareTo(d1) == 1) {
            d = d.divide(d1);
            if (d.abs().compareTo(d1) == 1) {
                d = d.divide(d1);
                info = d.setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if (d.abs().compareTo(d2) == 1) {
                info = d.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if (d.abs().compareTo(d3) == 1) {
                info = d.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                info = d.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else info = d.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        return info;
    }

    /**
     * Shows progress, then fetches the list. onNext stores the rows and seeds eventMap so tiles
     * have names and rates before any quote push. An error only logs and shows content, and the
     * completion handler builds the map.
     */
    public void doRequest(int width, int height) {
        progressLayout.showProgress();

        SoguApi.getApiService().getIdleFundAttention("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    defaultList.clear();
                    // The payload is cast to YzgzBean, so any other payload type ends in the error
                    // handler.
                    defaultList.addAll(((YzgzBean) payload.getPayload()).getIdleFundAttentionData());
                    if (defaultList != null && defaultList.size() > 0) {
                        for (IdleFundAttentionData d : defaultList) {
                            String code = d.getCode();
                            StkData.Data.RepDataStkData obj = new StkData.Data.RepDataStkData(Utils.withPrefixCode(code));
                            obj.setZhongWenJianCheng(d.getChineseName());
                            obj.setStrZf(d.getUpDownRate());
                            // Stored under the object's getObj(); later pushes stored under their
                            // own getObj() replace a seeded entry when the keys match.
                            eventMap.put(obj.getObj(), obj);
                        }
                    }
                }, e -> {
                    Trace.e(TAG, "" + e.getMessage());
                    progressLayout.showContent();
                }, () -> {
                    int sum = 0;
                    if (defaultList.size() > 0) {

                        srcList.clear();
                        for (IdleFundAttentionData d : defaultList) {
                            ZijinBean t = new ZijinBean();
                            t.setCode(d.getCode());
                            // The net buy is scaled by 10000 and rounded, e.g. 12.345 becomes
                            // 123450. Negative values count toward sum, so opposite amounts can
                            // cancel.
                            long v = Math.round(d.getNetBuy() * 10000);
                            t.setValue(v);
                            srcList.add(t);
                            sum += v;
                        }

                        // Item views are inflated once and reused across requests; more are
                        // inflated when a response has more rows than there are views.
                        if (views == null || views.size() < srcList.size()) {
                            int n = srcList.size();
                            LayoutInflater inflator = LayoutInflater.from(getBaseActivity());
                            for (int i = views.size(); i < n; i++) {
                                View view = inflator.inflate(R.layout.item_rect_map, null, false);
                                views.add(view);
                            }
                        }

                        // When the net amounts total zero there is nothing to size the rectangles
                        // by, so the parent switches to the list view.
                        if (sum == 0) {
                            ((MainYouziFragment) getParentFragment()).showList();
                        } else {
                            // The rows are handed to the layout in CmpZijin order, and the
                            // previous rectangles are cleared first so the new layout does not mix
                            // with the old one.
                            Collections.sort(srcList, new CmpZijin());
                            map.getRectList().clear();
                            map.handle(srcList, width, height, 0, 0);
                            System.out.println("map.size:" + map.getRectList().size());
                            // A view can have only one parent, so each pooled view is detached
                            // from any other container before the map adds it to the frame.
                            frame.removeAllViews();
                            int n1 = map.getRectList().size();
                            for (int i = 0; i < n1; i++) {
                                // Rectangle i gets pooled view i; the pool was grown above to at
                                // least the number of rows.
                                View view = views.get(i);
                                if (view.getParent() != null) {
                                    ViewGroup parent = (ViewGroup) view.getParent();
                                    parent.removeView(view);
                                }
                                RectBean bean = map.getRectList().get(i);
                                bean.setView(view);
                                map.addView(frame, view, bean);
                                // A tap looks up the tile's current quote by code and opens the
                                // stock detail page with its name and object.
                                view.setOnClickListener(v -> {
                                    ZijinBean value = bean.getValue();
                                    StkData.Data.RepDataStkData obj = eventMap.get(Utils.withPrefixCode(value.getCode()));
                                    if (value == null || obj == null)
                                        return;
                                    StockActivity.Companion.start(getBaseActivity(), obj.getZhongWenJianCheng(), obj.getObj());
                                });
                            }

                            // Any earlier subscription under this qid is cancelled before the
                            // comma-joined codes of the new list are subscribed.
                            DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata2(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                        }

                    }
                    // Runs after every completed request, including empty ones, so the progress
                    // indicator always gives way to content.
                    doCheck();
                });
    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    /**
     * The map holds the rectangles of the last layout, and views is the pool of inflated tiles
     * reused between requests.
     */
    RectMap map = new RectMap();
    List<View> views = new ArrayList<>();
    /**
     * Written from the EventBus background thread and read and written on the main thread, so the
     * map is wrapped for synchronized single get and put calls.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public void onSelected() {
        super.onSelected();
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else {
            if (frame != null)
                frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Joins the prefixed codes with commas and strips the trailing comma, so two rows give "A,B".
     * An empty list makes lastIndexOf return -1, the substring throws, and the catch returns "".
     */
    public static String format(List<IdleFundAttentionData> list) {
        String codes = "";
        for (IdleFundAttentionData data : list) {
            codes += Utils.withPrefixCode(data.getCode()) + ",";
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
     * Time of the last applied quote push; 0 at first, so the first matching push always applies.
     */
    long start = 0;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (!isSelected) return;
        switch (event.getState()) {
            case DzhClient.MESSAGE2://行情数据
                try {
                    StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (data.Err != 0 || !data.Qid.equals(qidHelper.getQid(TAG))) {
                        return;
                    }
                    // Pushes within 2000 ms of the last applied one are dropped: pushes at 0, 1500
                    // and 2100 ms apply the first and third.
                    if (System.currentTimeMillis() - start < 2000) {
                        return;
                    }
                    start = System.currentTimeMillis();
                    StkData s = JsonBinder.fromJson(event.getData(), StkData.class);
                    List<StkData.Data.RepDataStkData> dd = s.getData().getRepDataStkData();
                    for (StkData.Data.RepDataStkData d : dd) {
                        eventMap.put(d.getObj(), d);
                    }
                    uiThread(() -> doCheck());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case DzhClient.CONNECTED2:
                uiThread(() -> {
                });
                break;
        }
    }

}
