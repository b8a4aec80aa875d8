/*
 * Fetches a shareholder ranking, keeps up to 30 entries and lays them out as rectangles inside a
 * frame using RectMap, then subscribes to quote pushes for those codes so names can be filled in
 * later. Work starts in initView or onSelected: doRequest runs at once if the frame size is
 * already known, otherwise the global-layout listener measures the frame and starts it. The
 * completion callback of doRequest builds the rectangles and sends the quote subscription. onEvent
 * handles socket events on a background thread: it writes quotes into eventMap and hands doCheck
 * to the main thread, which reads that map to label each rectangle.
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
import cn.cyvoza.stockalert.bean.BdGudongInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.FormatUtils;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainGudongMapFragment extends PagerFragment {
    public static final String TAG = MainGudongMapFragment.class.getSimpleName();
    FrameLayout frame;
    ProgressLayout progressLayout;
    /**
     * Supplies the query id keyed by TAG; doRequest subscribes with it, onNoSelected cancels it,
     * and onEvent accepts only pushes that carry it.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    private List<BdGudongInfo> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * Frame size in pixels, still zero until the first layout pass is measured; RectMap needs a
     * nonzero area to split.
     */
    int width = 0;
    int height = 0;

    /**
     * The listener removes itself before anything else, so one layout pass triggers one request
     * instead of a new request on every later layout.
     */
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();
            doRequest(width, height);
        }
    };

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_gudong_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        // When the view is re-created after a size was already measured, the request starts at
        // once rather than waiting for a layout pass.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * map holds the current rectangles, and views is a pool of item views that only grows and is
     * reused across refreshes.
     */
    RectMap map = new RectMap();
    List<View> views = new ArrayList<View>();
    /**
     * Keyed by each quote item's getObj(); written from the background event thread and read on
     * the main thread, hence the synchronized wrapper.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    String QID_ZIJIN = "bangdanZijin";


    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    /**
     * Labels each rectangle that has both a view and a received quote; rectangles whose quote has
     * not arrived keep a blank name. Text sizes scale with the bean's factor and are truncated to
     * int, e.g. factor 0.75 gives a name size of 13 (from 13.5) and value and chg sizes of 10
     * (from 10.5).
     */
    private void doCheck() {
        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);
                name.setText(data.getZhongWenJianCheng());
                // Values were stored multiplied by 100 in doRequest, so 100.0 is passed here to
                // scale them back before the percent sign is appended.
                String strVal = FormatUtils.divi2Radix(bean.getValue().getValue(), 100.0) + "%";
                value.setText(strVal);
                float factor = bean.getFactor(width, height);
                name.setTextSize((int) (18 * factor));
                value.setTextSize((int) (14 * factor));
                chg.setTextSize((int) (14 * factor));
                float f = ((float) view.getWidth()) / ((float) view.getHeight());
            }
        }
    }

    /**
     * Picks a unit by magnitude, using strict greater-than, so exactly 10000 stays in 户. Trace for
     * 123456789: it is above 10000, so it is divided to 12345.6789, which is still above 10000, so
     * it is divided again and rounded half up (mode 4) to "1.23亿". For 5000000, the result 500 is
     * not above 1000 but is above 100, giving "500.0万".
     */
    public static String format(double sum) {
        BigDecimal resultSum = new BigDecimal(sum);// 结果
        BigDecimal temp = new BigDecimal(10000);// 用于计算
        BigDecimal temp2 = new BigDecimal(1000);// 用于计算
        BigDecimal temp3 = new BigDecimal(100);// 用于计算
        String result = "";
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);// 转换成万
            if (resultSum.abs().compareTo(temp) == 1) { // 亿
                result = resultSum.divide(temp).setScale(2, 4) + "亿";
            } else if (resultSum.abs().compareTo(temp2) == 1) {// 万
                result = resultSum.setScale(0, 4) + "万";
            } else if (resultSum.abs().compareTo(temp3) == 1) {
                result = resultSum.setScale(1, 4) + "万";
            } else {
                result = resultSum.setScale(2, 4) + "万";
            }

        } else {
            result = resultSum.setScale(0, 4) + "户";
        }
        return result;
    }

    long start = 0;
    /**
     * Kept so onDestroyView can stop a pending response from touching views that no longer exist.
     */
    Subscription subscription;


    /**
     * On error the message is logged and the progress view is hidden; the completion step does
     * not run. All layout work happens on completion, on the main thread.
     */
    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        subscription = SoguApi.getApiService().bdGudong()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Payload<List<BdGudongInfo>>>() {
            @Override
            public void call(Payload<List<BdGudongInfo>> listPayload) {
                // Cleared first so each response replaces the previous ranking instead of
                // appending to it.
                defaultList.clear();
                // keep at most the first 30 entries
                List<BdGudongInfo> payload = listPayload.getPayload();
                for (int i = 0; i < 30 && i < payload.size(); i++) {
                    defaultList.add(payload.get(i));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Trace.e(TAG, "" + throwable.getMessage());
                progressLayout.showContent();
            }
        }, new Action0() {
            @Override
            public void call() {
                progressLayout.showContent();
                if (defaultList.size() > 0) {
                    srcList.clear();
                    int sum = 0;
                    for (BdGudongInfo info : defaultList) {
                        ZijinBean bean = new ZijinBean();
                        bean.setCode(Utils.noPrefixCode(info.eCode));
                        // Scales Hbbh to an integer that keeps two decimals, e.g. 3.456 becomes
                        // 345.6 and rounds to 346.
                        long value = Math.round(info.stockHolder.Hbbh * 100.0);
                        bean.setValue(value);
                        srcList.add(bean);
                        // The sum is only used to detect an all-zero total below.
                        sum += value;
                    }
                    // Item views are inflated as needed and reused on later refreshes.
                    if (views == null || views.size() < srcList.size()) {
                        int count = srcList.size();
                        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                        // Inflation starts at the current pool size, so only the missing views are
                        // created. A pool larger than the list keeps its extra views unused.
                        for (int i = views.size(); i < count; i++) {
                            View view = inflater.inflate(R.layout.item_rect_map, null, false);
                            views.add(view);
                        }
                    }
                    // A zero total leaves no area to split, so the parent switches to its list.
                    if (sum == 0) {
                        MainGudongFragment zijinFragment = (MainGudongFragment) getParentFragment();
                        zijinFragment.showList();
                    } else {
                        // srcList is sorted with CmpZijin before layout, and the old rectangles
                        // are cleared so handle() does not mix stale entries with the new ones.
                        Collections.sort(srcList, new CmpZijin());
                        map.getRectList().clear();
                        map.handle(srcList, width, height, 0.0, 0.0);
                        System.out.println("map.size:" + map.getRectList().size());
                        frame.removeAllViews();
                        int size = map.getRectList().size();
                        for (int i = 0; i < size; i++) {
                            final View view = views.get(i);
                            TextView view1 = (TextView) view.findViewById(R.id.name);
                            TextView value = (TextView) view.findViewById(R.id.value);
                            TextView chg = (TextView) view.findViewById(R.id.chg);
                            // A View can have only one parent, and adding one that still has a
                            // parent throws, so pooled views are detached first.
                            if (view.getParent() != null) {
                                ViewGroup frameLayout = (ViewGroup) view.getParent();
                                frameLayout.removeView(view);
                            }

                            final RectBean bean = map.getRectList().get(i);
                            // Linking the rectangle to its view lets doCheck find the view when
                            // quotes arrive.
                            bean.setView(view);
                            map.addView(frame, view, bean);
                            String strVal = FormatUtils.divi2Radix(bean.getValue().getValue(), 100.0) + "%";
                            value.setText(strVal);
                            // chg is hidden here; doCheck sets its text size but never makes it
                            // visible again.
                            chg.setVisibility(View.GONE);
                            // The click opens stock detail only once a quote for that code is in
                            // eventMap, since the name and object passed on both come from that
                            // quote.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ZijinBean zijin = bean.getValue();
                                    StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijin.getCode()));
                                    if (zijin != null && data != null) {
                                        StockActivity.start(getBaseActivity(), data.getZhongWenJianCheng(), data.getObj());
                                    }
                                }
                            });
                        }
                        // 订阅行情
                        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                        // The same qid is cancelled just before this call, so only one push
                        // subscription stays live. The codes are all of defaultList joined with
                        // commas.
                        DzhConsts.dzh_stkdata(format(defaultList), 0, 0, qidHelper.getQid(TAG));
                    }
                }
            }
        });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        try {
            // A refresh runs only when an earlier layout exists. Otherwise the listener waits for
            // the next layout pass to measure the frame and start the request.
            if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
                doRequest(width, height);
            } else {
                frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops quote pushes while this page is not visible.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Joins eCode values and cuts at the last comma, e.g. two codes A and B give "A,B". For an
     * empty list lastIndexOf returns -1, substring throws, and the catch returns "".
     */
    public static String format(List<BdGudongInfo> infos) {
        String codes = "";
        for (BdGudongInfo info : infos) {
            codes += info.eCode + ",";
        }
        try {
            codes = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            codes = "";
        }
        return codes;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events are ignored while the page is not selected.
        if (!isSelected) return;
        switch (event.getState()) {
            case 101:
                // Re-runs the request on the main thread, since doRequest touches progressLayout
                // and the view tree.
                uiThread(new Runnable() {
                    @Override
                    public void run() {
                        doRequest(width, height);
                    }
                });

                break;
            case 102:
                try {
                    StkData dzh = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Only error-free pushes for this fragment's qid are merged. Entries are never
                    // removed, so each later push overwrites older quotes for the same key.
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid(TAG))) {
                            StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                            for (StkData.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                // doCheck looks items up by Utils.withPrefixCode(code), so that
                                // key form must match getObj().
                                eventMap.put(item.getObj(), item);
                            }
                            uiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doCheck();

                                }
                            });
                        } else if (dzh.Qid.equals(qidHelper.getQid(QID_ZIJIN))) {

                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed payload is printed and dropped, leaving eventMap unchanged.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
