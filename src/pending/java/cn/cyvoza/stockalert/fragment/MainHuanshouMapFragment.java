/*
 * Shows a treemap of stocks in a pager page, with each tile sized by that stock's getHuanShou
 * value. Once the frame's size is known, doRequest fetches a code list over HTTP, subscribes to
 * live quotes for those codes under this fragment's qid, and calls setRectData. Quote pushes that
 * arrive through onEvent fill eventMap and call setRectData again. setRectData turns each code
 * into a weight, lays out rectangles in frame using a pool of tile views, and doCheck then writes
 * quote text, colour and font size into each tile. Selecting the page restarts the request, and
 * deselecting it cancels the quote subscription.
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
import cn.cyvoza.stockalert.bean.BdHuanshouInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

import com.framework.binder.JsonBinder;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class MainHuanshouMapFragment extends PagerFragment {
    public static final String TAG = MainHuanshouMapFragment.class.getSimpleName();
    FrameLayout frame;
    ProgressLayout progressLayout;
    QidHelper qidHelper = new QidHelper(TAG);
    List<View> views = new ArrayList<>();
    private List<BdHuanshouInfo> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();
    /**
     * Measured size of frame, 0 until the layout listener has run. initView and onSelected only
     * request directly when both values are positive.
     */
    int width = 0;
    int height = 0;
    /**
     * Removes itself before reading the size, so it fires once per registration. onSelected may
     * register it again.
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
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_huanshou_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        // Pool of 50 tile views, rebuilt on each initView. setRectData hands tile i to rectangle
        // i, so it relies on the layout producing at most 50 rectangles.
        views = new ArrayList<>();
        if (views == null || views.size() == 0) {
            int count = 50;
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.item_rect_map, null, false);
                views.add(view);
            }
        }
    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    /**
     * Rectangle layout shared by setRectData, which clears and refills it, and by doCheck and
     * onSelected, which read it.
     */
    RectMap map = new RectMap();

    /**
     * Fills tiles that already have a view bound and a quote in eventMap; tiles whose quote is
     * missing are left untouched. The quote key is the bean's code with its prefix restored,
     * matching how eventMap is keyed.
     */
    private void doCheck() {
        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);
                name.setText(data.getZhongWenJianCheng());
                // The value text shows the rounded weight rather than the raw figure: a
                // getHuanShou of "3.6" becomes weight 4 and shows "4%".
                String strVal = bean.getValue().getValue() + "%";
                double zhangfu = data.getZhangFu();
                value.setText(strVal);
                chg.setText((zhangfu > 0 ? "+" : "") + String.format("%.2f", zhangfu) + "%");
                // Colour bands by change: 3.456 prints "+3.46%" and gets red2 (above 2, not above
                // 5); exactly 0 gets red0; -2 falls through to green2, because the bounds are
                // strict.
                if (zhangfu > 5)
                    view.setBackgroundResource(R.drawable.bg_item_red1);
                else if (zhangfu > 2)
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                else if (zhangfu > 0)
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                else if (zhangfu == 0)
                    view.setBackgroundResource(R.drawable.bg_item_red0);
                else if (zhangfu > -2)
                    view.setBackgroundResource(R.drawable.bg_item_green3);
                else if (zhangfu > -5)
                    view.setBackgroundResource(R.drawable.bg_item_green2);
                else
                    view.setBackgroundResource(R.drawable.bg_item_green1);
                // Text sizes scale with the rectangle's factor against the full map size: a factor
                // of 0.5 gives 9, 7 and 7.
                float factor = bean.getFactor(width, height);
                name.setTextSize((int) (18 * factor));
                value.setTextSize((int) (14 * factor));
                chg.setTextSize((int) (14 * factor));
                // Hides the change line on tiles more than twice as wide as tall. Before layout
                // both sizes are 0, the ratio is NaN, the test fails and the line stays visible.
                float ft = (float) view.getWidth() / view.getHeight();
                chg.setVisibility(View.VISIBLE);
                if (ft > 2) {
                    chg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns a count into a short label. 123456789 is divided by 10000 twice and gives "1.23亿".
     * 15000000 gives 1500, above 1000, so "1500万". 5000000 gives 500, so "500.0万". Anything up to
     * 10000 in absolute value is rounded whole with "户".
     */
    public static String format(double Sum) {
        String value;
        BigDecimal resultSum = new BigDecimal(Sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        // compareTo == 1 means strictly greater, so exactly 10000 stays in the 户 branch. Dividing
        // by 10000 always terminates, so divide without a rounding mode does not throw.
        if (resultSum.abs().compareTo(temp) == 1) {// 以万为单位  还是以户为单位
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {// 以亿为单位
                resultSum = resultSum.divide(temp);
                resultSum = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP);
                value = resultSum + "亿";
            } else if (resultSum.abs().compareTo(temp2) == 1) {// 以万为单位 -无小数点
                resultSum = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP);
                value = resultSum + "万";
            } else if (resultSum.abs().compareTo(temp3) == 1) {// 以万为单位 一位小数点
                resultSum = resultSum.setScale(1, BigDecimal.ROUND_HALF_UP);
                value = resultSum + "万";
            } else {
                // 以万为单位 两位小数点
                resultSum = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP);
                value = resultSum + "万";
            }
        } else {
            resultSum = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP);
            value = resultSum + "户";
        }
        return value;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The width and height parameters are not read; setRectData uses the fields. Error and
     * completion both hide the progress view, so the spinner clears either way.
     */
    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        SoguApi.getApiService()
                .bdHuanshou()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                            defaultList.clear();
                            for (JsonElement element : listPayload.getPayload()) {
                                BdHuanshouInfo info = new BdHuanshouInfo();
                                info.ecode = element.getAsString();
                                defaultList.add(info);
                            }
                            // Cancels the previous quote subscription before opening the new one,
                            // so only one qid-tagged stream feeds onEvent.
                            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata_huanshou(format(defaultList), 1, qidHelper.getQid(TAG));
                            // This only draws if eventMap already holds quotes from earlier
                            // pushes. Otherwise the first accepted quote push in onEvent draws the
                            // map.
                            setRectData();
                        },
                        e -> {
                            Trace.e(TAG, "" + e.getMessage());
                            progressLayout.showContent();
                        },
                        () -> progressLayout.showContent());
    }

    private void setRectData() {
        // Needs both the code list and at least one quote; until then nothing is drawn.
        if (defaultList.size() > 0 && eventMap.size() > 0) {
            srcList.clear();
            int sum = 0;
            for (BdHuanshouInfo info : defaultList) {
                ZijinBean bean = new ZijinBean();
                bean.setCode(Utils.noPrefixCode(info.ecode));
                StkDataDetail.Data.RepDataStkData repDataStkData = eventMap.get(info.ecode);
                if (repDataStkData != null) {
                    // The value must parse as a double or this throws. Rounding is half up, so
                    // "2.5" becomes 3 and "0.4" becomes 0. Codes without a quote weigh 0.
                    long value = Math.round(Double.parseDouble(repDataStkData.getHuanShou()));
                    bean.setValue(value);
                } else {
                    bean.setValue(0);
                }
                srcList.add(bean);
                sum += bean.getValue();
            }
            // With every weight 0 there is nothing to size tiles by, so the parent switches to its
            // list.
            if (sum == 0) {
                MainHuanshouFragment zijinFragment = (MainHuanshouFragment) getParentFragment();
                zijinFragment.showList();
            } else {
                // Sorted by CmpZijin before layout, since handle places rectangles in list order
                // starting at origin 0,0 across the full frame size.
                Collections.sort(srcList, new CmpZijin());
                map.getRectList().clear();
                map.handle(srcList, width, height, 0, 0);
                System.out.println("map.size:" + map.getRectList().size());
                frame.removeAllViews();
                for (int i = 0, size = map.getRectList().size(); i < size; i++) {
                    View view = views.get(i);
                    // A pooled tile may still sit in a frame from an earlier inflation or pass. It
                    // must be detached first, because a view cannot have two parents.
                    if (view.getParent() != null) {
                        ViewGroup frameLayout = (ViewGroup) view.getParent();
                        frameLayout.removeView(view);
                    }
                    RectBean bean = map.getRectList().get(i);
                    bean.setView(view);
                    map.addView(frame, view, bean);
                    // Looks the quote up when the tile is clicked, so it opens the stock with the
                    // latest name and id pushed for that code.
                    view.setOnClickListener(v -> {
                        ZijinBean zijin = bean.getValue();
                        StkDataDetail.Data.RepDataStkData repDataStkData = eventMap.get(Utils.withPrefixCode(zijin.getCode()));
                        if (zijin != null && repDataStkData != null) {
                            StockActivity.start(getBaseActivity(),
                                    repDataStkData.getZhongWenJianCheng(), repDataStkData.getObj());
                        }
                    });
                }

                doCheck();
            }
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Re-requests only after a full earlier cycle (size measured, list loaded, map drawn).
        // Otherwise it waits on the layout listener, which measures and then requests.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else if (frame != null) {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * Joins codes with commas and cuts the trailing one: codes A and B give "A,B". For an empty
     * list lastIndexOf is -1, substring throws, and the result is "".
     */
    public static String format(List<BdHuanshouInfo> infos) {
        String codes = "";
        for (BdHuanshouInfo info : infos) {
            codes += info.ecode + ",";
        }
        String s;
        try {
            s = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * Written from the EventBus background thread and read on the main thread, hence synchronized.
     * It is keyed by each quote's getObj value, which lookups match against ecode or a prefixed
     * code.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events are ignored while the page is not selected. State 101 restarts the whole request
        // on the UI thread.
        if (isSelected) {
            switch (event.getState()) {
                case 101:
                    uiThread(() -> {
                        doRequest(width, height);
                    });
                    break;
                case 102:
                    try {
                        DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                        // Drops errors and replies tagged with any other qid, such as a
                        // subscription already cancelled.
                        if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                            long stop = System.currentTimeMillis();
                            // Throttles to one accepted update per 2000 ms. With acceptance at
                            // t=0, a push at 1500 is discarded (not merged) and a push at 2100 is
                            // applied.
                            if ((stop - start) >= 2000) {
                                start = stop;
                                StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                                if (data.getData().getRepDataStkData() != null && data.getData().getRepDataStkData().size() > 0) {
                                    for (StkDataDetail.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                        eventMap.put(item.getObj(), item);
                                    }
                                    uiThread(() -> setRectData());
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Time of the last accepted quote update. It starts at 0, so the first update always passes
     * the throttle.
     */
    long start = 0;
}
