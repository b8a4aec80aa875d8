/*
 * Builds a treemap of hot stocks inside a frame, with one tile per stock sized by its count. The
 * frame's measured size is captured once, then doRequest fetches the list, turns each entry into a
 * ZijinBean, sorts the beans and has RectMap lay them out, reusing inflated tile views across
 * requests. It then subscribes to stock detail data under a qid. Matching events arriving on
 * EventBus fill eventMap, and doCheck writes names and change percentages into the tiles. Layout
 * needs a non-zero width and height, so every request waits for the first global layout.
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
import cn.cyvoza.stockalert.activity.StockSearchResultActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockListInfo;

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

public class MainHotMapFragment extends PagerFragment{
    public static final String TAG = MainHotMapFragment.class.getSimpleName();
    FrameLayout frame;
    ProgressLayout progressLayout;
    /**
     * The qid for TAG tags the detail subscription: replies with another Qid are ignored in
     * onEvent, and the same qid is cancelled before each new subscription and when the page is
     * deselected.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Holds the last fetched payload; tile click handlers and format(List) read it after the
     * request completes.
     */
    private List<HotStockListInfo> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();


    /**
     * Frame size in pixels, zero until the layout listener records it; doCheck uses these fields
     * to compute tile font factors.
     */
    int width = 0;
    int height = 0;

    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing itself first makes the listener run once per registration; otherwise every
            // later layout pass would start another request.
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();
            doRequest(width, height);
        }
    };

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_hot_stock_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView , Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);

        // A recreated view reuses sizes already recorded and requests at once; on first creation
        // both are zero, so the request waits for layout.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    /**
     * Tiles whose view is missing, or whose detail data have not arrived yet, keep the text
     * doRequest set. The lookup key is built with Utils.withPrefixCode so it can match the keys
     * onEvent stores from item.getObj().
     */
    private void doCheck() {
        List<RectBean> list = map.getRectList();
        for (RectBean bean : list) {
            View view = bean.getView();
            StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);

                name.setText(data.getZhongWenJianCheng());
                String strVal = bean.getValue().getValue() + "篇";
                double chgVal = data.getZhangFu();
                value.setText(strVal);
                // Only positive values get a sign: 1.234 gives "+1.23%", -0.5 gives "-0.50%" and 0
                // gives "0.00%".
                chg.setText((chgVal > 0 ? "+" : "") + String.format("%.2f", chgVal) + "%");

                float factor = bean.getFactor(width, height);
                // The int cast truncates, so a factor of 0.5 gives sizes 9 and 7.
                name.setTextSize((int) (18f * factor));
                value.setTextSize((int) (14.0f * factor));
                chg.setTextSize((int) (14.0f * factor));
                float ft = (float) view.getWidth() / (float) view.getHeight();
                chg.setVisibility(View.VISIBLE);
                // Tiles more than twice as wide as tall hide the change line: a 300x100 tile
                // (ratio 3) hides it, and 200x100 (ratio 2) keeps it.
                if (ft > 2) {
                    chg.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * compareTo == 1 means strictly greater. 123456789 becomes 12345.6789 and then 1.23456789,
     * giving "1.23亿". 56789 becomes 5.6789, giving "5.68万". 2500000 becomes 250, giving "250.0万".
     * Exactly 10000 is not greater, so it gives "10000元". Division by 10000 always terminates, so
     * divide without a scale cannot throw here.
     */
    public static String format(double sum) {
        //自定义格式化
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        String result = "";
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            //再判断一次
            if (resultSum.abs().compareTo(temp) == 1) {
                resultSum = resultSum.divide(temp);
                result = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else {
                //万为单位，数值越小保留的小数位越多
                if (resultSum.abs().compareTo(temp2) == 1) {
                    result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
                }
                else if (resultSum.abs().compareTo(temp3) == 1) {
                    result = resultSum.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
                } else {
                    result = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
                }
            }
        } else {
            result = resultSum.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
        return result;

    }


    /**
     * Rectangles from the latest layout; doCheck and onSelected read them between requests.
     */
    RectMap map = new RectMap();

    public void doRequest(final int width, final int height) {
        progressLayout.showProgress();
        // onNext only stores the payload; onError logs and hides progress, leaving the previous
        // tiles in place. The layout is built only in the completion callback.
        SoguApi.getAnalystService().getHotStockList(1, "forceIndex")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                            //获取实体类
                            defaultList.clear();
                            defaultList.addAll(listPayload.getPayload());
                        }, e -> {
                            Trace.e(TAG, e.getMessage() + "");
                            progressLayout.showContent();
                        }
                        , () -> {
                            progressLayout.showContent();
                            if (defaultList.size() > 0) {
                                srcList.clear();
                                int sum = 0;
                                for (HotStockListInfo info : defaultList) {
                                    ZijinBean bean = new ZijinBean();
                                    bean.setCode(info.sCode);
                                    // Counts are rounded to int. Their sum decides whether any
                                    // tile can get an area.
                                    int value = Math.round(info.count);
                                    bean.setValue(value);
                                    srcList.add(bean);
                                    sum += value;
                                }

                                // Tile views are inflated when the list grows beyond the views
                                // already created. Later requests reuse them.
                                if (views == null || views.size() < srcList.size()) {
                                    int size = srcList.size();
                                    LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                    // Starting at the current pool size keeps existing views and
                                    // appends only the shortfall, so the pool ends at least as
                                    // large as the list.
                                    for (int i = views.size(); i < size; i++) {
                                        View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                        views.add(view);
                                    }

                                }

                                // When all counts are zero no area can be sized, so the parent,
                                // cast to MainHotFragment, switches to its list view.
                                if (sum == 0) {
                                    MainHotFragment zijinFragment = (MainHotFragment) getParentFragment();
                                    //模拟点击,显示列表
                                    zijinFragment.showList();
                                } else {
                                    Collections.sort(srcList, new CmpZijin());
                                    // Old rectangles are cleared first so they are not mixed with
                                    // the new layout, which spans the whole frame from origin 0,0.
                                    map.getRectList().clear();
                                    map.handle(srcList, width, height, 0, 0);
                                    System.out.println("map.size:" + map.getRectList().size());
                                    frame.removeAllViews();
                                    int size = map.getRectList().size();
                                    for (int i = 0; i < size; i++) {
                                        final int index = i;
                                        // Rectangle i uses pooled view i. The pool may hold more
                                        // views than there are rectangles; the extra views are
                                        // simply not added.
                                        View v = views.get(i);
                                        TextView name = (TextView) v.findViewById(R.id.name);
                                        TextView value = (TextView) v.findViewById(R.id.value);
                                        TextView chg = (TextView) v.findViewById(R.id.chg);
                                        // A view can have only one parent, and adding one that
                                        // still has a parent throws IllegalStateException, so the
                                        // view is detached first.
                                        if (v.getParent() != null) {
                                            ViewGroup parent = (ViewGroup) v.getParent();
                                            parent.removeView(v);
                                        }

                                        RectBean bean = map.getRectList().get(i);
                                        bean.setView(v);
                                        map.addView(frame, v, bean);

                                        String strVal = "" + (bean.getValue().getValue()) + "篇";
                                        value.setText(strVal);
                                        // The change line stays hidden until detail data arrive
                                        // and doCheck shows it.
                                        chg.setVisibility(View.GONE);
                                        // A click acts only once detail data exist for the tile's
                                        // code. It finds the list entry with the same code and
                                        // opens the search result with an SH prefix for codes
                                        // starting with "6" and SZ otherwise.
                                        v.setOnClickListener(view -> {
                                            ZijinBean zijin = bean.getValue();
                                            StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijin.getCode()));
                                            if (zijin != null && data != null) {
                                                HotStockListInfo info = null;
                                                for (HotStockListInfo item : defaultList) {
                                                    if (item.sCode.equals(zijin.getCode())) {
                                                        info = item;
                                                        break;
                                                    }
                                                }
                                                if (info == null) {
                                                    return;
                                                }
                                                AnalyseSearchInfo searchInfo = new AnalyseSearchInfo();
                                                String code = info.sCode;
                                                if (info.sCode.startsWith("6")) {
                                                    code = "SH" + info.sCode;
                                                } else {
                                                    code = "SZ" + info.sCode;
                                                }
                                                searchInfo.word = info.sName;
                                                searchInfo.rid = code;
                                                searchInfo.rtype = "stock";
                                                StockSearchResultActivity.start(getBaseActivity(), searchInfo);
                                            }
                                        });

                                    }

                                    // The previous subscription is cancelled before the new code
                                    // list is subscribed under the same qid.
                                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                    int type = 0;
                                    DzhConsts.dzh_stkdata_detail(format(defaultList), type, qidHelper.getQid(TAG));
                                }
                            }
                        }
                );
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Cached sizes and data are reused only when a previous layout exists; otherwise the
        // listener waits for the next layout pass.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops detail updates while the page is not shown.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * ["600000", "000001"] gives "SH600000,SZ000001". For an empty list lastIndexOf returns -1,
     * substring throws, and the catch returns "".
     */
    public static String format(List<HotStockListInfo> datalist) {
        String codes = "";

        for (HotStockListInfo stockInfo : datalist) {
            if (stockInfo.sCode.startsWith("6")) {
                codes = codes + "SH" + stockInfo.sCode + ",";
            } else {
                codes = codes + "SZ" + stockInfo.sCode + ",";
            }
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
     * Pool of tile views kept across requests; it only grows.
     */
    List<View> views = new ArrayList<>();
    /**
     * Synchronized because onEvent writes it on a background thread while doCheck and click
     * handlers read it on the main thread. Entries are never removed, so codes from earlier lists
     * stay.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    long start = 0;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events are ignored while the page is not selected. State 101 reruns doRequest on the UI
        // thread with the stored size.
        if (isSelected) {
            switch (event.getState()) {
                case 101:
                    uiThread(() -> {
                        doRequest(width, height);
                    });
                    break;
                case 102:
                    try {
                        // The data are parsed twice: first as DzhResp to check Err and Qid, then
                        // as StkDataDetail. Only error-free replies for this fragment's qid update
                        // eventMap. Malformed JSON is printed and dropped.
                        DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                        if (dzh.Err == 0) {
                            if (dzh.Qid.equals(qidHelper.getQid(TAG))) {
                                StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                                for (StkDataDetail.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                    eventMap.put(item.getObj(), item);
                                }
                                uiThread(() -> {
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
}
