/*
 * Fetches a ranked list of entries, draws them as a map of proportionally sized cells inside a
 * frame, and then keeps those cells updated from pushed stock detail events. Layout waits until
 * the frame has been measured: initView or onSelected either call doRequest directly or register a
 * one-shot layout listener that measures and then calls it. The completion callback of doRequest
 * builds the cell list, lays it out through RectMap, attaches pooled cell views and starts a
 * detail query under this fragment's query id. onEvent reacts to that query's responses on a
 * background thread, fills eventMap and posts doCheck to the UI thread to redraw text and colours.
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
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.GenericDzhResponse;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.DzhRespDataPaiXu;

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
import rx.schedulers.Schedulers;

public class MainZijinMapFragment extends PagerFragment implements View.OnClickListener {
    public static final String TAG = MainZijinMapFragment.class.getSimpleName();
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin_map;
    }

    FrameLayout frame;
    ProgressLayout progressLayout;


    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);

        // width and height stay 0 until the layout listener has measured the frame, so a first
        // creation defers the request to it.
        if(width>0&&height>0){
            doRequest(width,height);
        }else{
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The same query id is used to cancel and issue the detail request and to filter incoming
     * responses in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    private List<DzhRespDataPaiXu.PaiXu> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }
    int width  = 0;
    int height = 0;
    /**
     * The listener removes itself before doing anything, so it fires once per registration instead
     * of sending a new request on every layout pass.
     */
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();
            doRequest(width,height);
        }
    };
    RectMap map = new RectMap();
    /**
     * Pool of cell views; it only grows, and cells are reused across responses.
     */
    List<View> views = new ArrayList<>();
    Subscription subscription;
    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        // Only the latest subscription is kept; callbacks run on the main thread, so they can
        // touch views directly.
        subscription = DzhService.getService().bangdanZijin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // The data is only stored here; the layout work happens in the completion
                    // block once the stream ends.
                    defaultList.clear();
                    defaultList.addAll(resp.Data.RepDataPaiXu);
                }, throwable -> {
                    Trace.e(TAG, "" + throwable.getMessage());
                    progressLayout.showContent();
                }, () -> {
                    // In RxJava 1 this completion block never runs after an error, so the error
                    // handler hides the progress view itself.
                    progressLayout.showContent();

                    if(defaultList.size()>0) {
                        srcList.clear();
                        int sum = 0;
                        for (DzhRespDataPaiXu.PaiXu info : defaultList) {
                            ZijinBean bean = new ZijinBean();
                            bean.setCode(info.Obj);
                            // Values are rounded to whole numbers, e.g. 1234.6 becomes 1235, and
                            // summed to detect an all-zero list.
                            int i = Math.round(info.Value);
                            bean.setValue(i);
                            srcList.add(bean);
                            sum+=i;
                        }
                        // Cells are inflated as needed so there is one per entry, and then
                        // reused by later responses.
                        if(views.size()<srcList.size()) {
                            int count = srcList.size();
                            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                            for (int i = views.size(); i < count; i++) {
                                View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                views.add(view);
                            }
                        }
                        // A zero total gives the map no area to divide, so the parent, which must
                        // be a MainZijinFragment, is switched to its list view.
                        if(sum==0){
                            MainZijinFragment zijinFragment = (MainZijinFragment) getParentFragment();
                            zijinFragment.showList();
                        }else {
                            Collections.sort(srcList, new CmpZijin());
                            map.getRectList().clear();
                            // Rectangles are computed for the whole measured frame starting at its
                            // top-left corner; views.get(i) below relies on the pool holding a
                            // cell for each rectangle produced.
                            map.handle(srcList, width, height, 0, 0);
                            System.out.println("map.size:" + map.getRectList().size());

                            frame.removeAllViews();
                            int size = map.getRectList().size();

                            for (int i = 0; i < size; i++) {
                                View view = views.get(i);
                                // A view that still has a parent would make adding it to the frame
                                // throw, so any old parent is detached first.
                                if (view.getParent() != null) {
                                    ViewGroup frameLayout = (ViewGroup) view.getParent();
                                    frameLayout.removeView(view);
                                }
                                RectBean bean = map.getRectList().get(i);
                                bean.setView(view);
                                map.addView(frame, view, bean);
                                // A click only opens the stock once its detail has arrived in
                                // eventMap, looked up under the prefixed code.
                                view.setOnClickListener(v -> {
                                    ZijinBean zijin = bean.getValue();
                                    StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijin.getCode()));
                                    if (zijin != null && data != null) {
                                        StockActivity.start(getBaseActivity(), data.getZhongWenJianCheng(), data.getObj());
                                    }
                                });
                            }

                            // The previous detail query is cancelled before a new one is issued
                            // under the same id, so responses keep matching one live query.
                            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata_detail(format(defaultList), 1,qidHelper.getQid(TAG));
                        }
                    }
                });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // A direct reload needs a previous layout and size; otherwise the listener measures on the
        // next layout pass and then requests.
        if(width>0&&height>0&&defaultList.size()>0&&map.getRectList().size()>0){
            doRequest(width,height);
        }else{
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops the detail stream while the page is hidden; onEvent also drops events while it is
        // not selected.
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
     * Written on the event bus background thread and read on the main thread by doCheck and click
     * handlers, hence synchronized; keyed by each item's Obj.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Joins the codes with a trailing comma, e.g. codes A and B give "A,B,".
     */
    public static String format(List<DzhRespDataPaiXu.PaiXu> datalist) {
        String codes = "";
        for (DzhRespDataPaiXu.PaiXu data : datalist) {
            codes += data.Obj + ",";
        }
        return codes;
    }

    /**
     * Time of the last accepted refresh; starting at 0 means the first matching push is always
     * accepted.
     */
    long start = 0;

    /**
     * Only cells that have both an attached view and detail data are updated; others keep their
     * previous contents.
     */
    private void doCheck() {
        List<RectBean> rectList = map.getRectList();
        for (RectBean bean : rectList) {
            View view = bean.getView();
            StkDataDetail.Data.RepDataStkData data = eventMap.get(bean.getValue().getCode());
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);

                name.setText(data.getZhongWenJianCheng());

                String strVal = format(bean.getValue().getValue());
                double zhangfu = data.getZhangFu();
                value.setText(strVal);
                // For example 3.456 shows "+3.46%", -1.2 shows "-1.20%" and 0 shows "0.00%".
                chg.setText((zhangfu > 0 ? "+" : "") + String.format("%.2f",zhangfu) + "%");

                // Bands are above 5, (2,5], (0,2], exactly 0, (-2,0), (-5,-2] and -5 or lower;
                // e.g. 3.0 gets red2 and -2.0 gets green2.
                if(zhangfu>5){
                    view.setBackgroundResource(R.drawable.bg_item_red1);
                }else if(zhangfu>2){
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                }else if(zhangfu>0){
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                }else if(zhangfu==0){
                    view.setBackgroundResource(R.drawable.bg_item_red0);
                }else if(zhangfu>-2){
                    view.setBackgroundResource(R.drawable.bg_item_green3);
                }else if(zhangfu>-5){
                    view.setBackgroundResource(R.drawable.bg_item_green2);
                }else{
                    view.setBackgroundResource(R.drawable.bg_item_green1);
                }
                // Text sizes scale with the cell; a factor of 0.5 gives sizes 9, 7 and 7, because
                // the int cast truncates.
                float factor = bean.getFactor(width,height);
                name.setTextSize((int)(18*factor));
                value.setTextSize((int)(14*factor));
                chg.setTextSize((int)(14*factor));
                // Before a cell is laid out both sizes are 0, the ratio is NaN and the change text
                // stays visible.
                float ft = ((float)view.getWidth())/view.getHeight();

                // hide the change text on wide, flat cells
                chg.setVisibility(View.VISIBLE);
                if(ft>2){
                    chg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scales by ten-thousands: 123456789 gives "1.23亿", 15000000 gives "1500万", 2500000 gives
     * "250.0万", 50000 gives "5.00万", and 10000 or less stays in units, e.g. "9999元"; comparisons
     * use the absolute value, so negatives scale the same way.
     */
    public static String format(double sum) {
        String result = "";
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);

        if (resultSum.abs().compareTo(temp) == 1) {
            // Division by 10000 always terminates for the exact decimal form of a double, so the
            // unscaled divide does not throw.
            resultSum = resultSum.divide(temp);

            if (resultSum.abs().compareTo(temp) == 1) {
                resultSum = resultSum.divide(temp);
                result = resultSum.setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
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
     * Runs on a background thread, so all view work is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if(!isSelected){
            return;
        }
        switch (event.getState()) {
            // State 101 reloads the ranking and rebuilds the layout.
            case 101:
                uiThread(() -> {
                    doRequest(width,height);
                });
                break;
            case 102:
                try {
                    // The generic header is parsed first to check Err and Qid, so the full detail
                    // payload is parsed only for this fragment's own query.
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                        // refresh the cells at most every two seconds
                        if (System.currentTimeMillis() - start >= 2000) {
                            start = System.currentTimeMillis();
                            StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            for (StkDataDetail.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                eventMap.put(item.getObj(), item);
                            }
                            uiThread(() -> doCheck());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

}
