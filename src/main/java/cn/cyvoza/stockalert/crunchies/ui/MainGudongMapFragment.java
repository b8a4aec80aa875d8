/*
 * Loads a ranked stock list from the REST service and draws it as a tiled rectangle map inside a
 * FrameLayout, sizing each tile by the stock's getStockHolder().getHbbh() value. A global-layout
 * listener measures the frame once and then calls doRequest. When the request completes, live
 * quotes are subscribed under the fragment's query id. Socket messages fill eventMap, and doCheck
 * reads it to set tile names and text sizes. The isFirst flag lets doFilterList build tiles only
 * on the first pass after each resume, so later quote pushes only refresh text.
 */
package cn.cyvoza.stockalert.crunchies.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.crunchies.bean.CmjzBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.FormatUtils;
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

public class MainGudongMapFragment extends PagerFragment {
    public static final String TAG = MainGudongMapFragment.class.getSimpleName();


    FrameLayout frame;

    ProgressLayout progressLayout;
    /**
     * Set to true in onResume and to false at the end of a doFilterList pass that had data, so
     * tiles are rebuilt once per resume.
     */
    private boolean isFirst = true;

    /**
     * Supplies the one query id used to subscribe, to cancel and to match incoming socket
     * messages.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * defaultList keeps the REST entries in server order. realInfos keeps those whose name lacks
     * 退市. infos keeps the first 30 of those. srcList holds the values fed to the rectangle map.
     */
    private List<CmjzBean> defaultList = new ArrayList<>();
    private List<CmjzBean> realInfos = new ArrayList<>();
    private List<CmjzBean> infos = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * Zero until the first layout pass. While either is zero, initView and onSelected wait for the
     * listener instead of requesting.
     */
    int width = 0;
    int height = 0;
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The listener removes itself so it fires once per registration; without this, every
            // later layout pass would start another request.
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
    public void initView(View view, Bundle savedInstanceState) {
        frame = (FrameLayout) view.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        // When the view is recreated after a size was already measured, the request can start at
        // once without waiting for layout.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Holds the rectangles computed by handle; each RectBean links a ZijinBean value to the tile
     * view drawn for it.
     */
    RectMap map = new RectMap();

    /**
     * Pool of inflated tile views that only grows, reused across rebuilds by index.
     */
    List<View> views = new ArrayList<>();
    /**
     * Keyed by prefixed code (getObj). It is written on the main thread by the REST callback and
     * on a background thread by onEvent, hence the synchronized wrapper.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Refreshes each tile from eventMap by prefixed code and skips tiles with no view or no quote
     * yet. Text sizes scale with the rectangle's factor; for example, a factor of 0.5 gives a name
     * size of 9 and value size of 7.
     */
    private void doCheck() {
        List<RectBean> rectList = map.getRectList();
        for (RectBean value : rectList) {
            View view = value.getView();
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(value.getValue().getCode()));
            if (view == null || data == null)
                continue;
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView valueText = (TextView) view.findViewById(R.id.value);
            TextView chg = (TextView) view.findViewById(R.id.chg);
            name.setText(data.getZhongWenJianCheng());
            // The stored value is the figure times 100, rounded, so dividing by 100 restores the
            // percentage.
            valueText.setText(FormatUtils.divi2Radix(value.getValue().getValue(), 100.0)+"%");
            float factor = value.getFactor(width, height);
            name.setTextSize((int) (18 * factor));
            valueText.setTextSize((int) (14 * factor));
            chg.setTextSize((int) (14 * factor));
        }
        progressLayout.showContent();
    }

    /**
     * Adds Chinese unit suffixes. compareTo == 1 means strictly greater, so exactly 10000 stays in
     * the last branch. For example, 123456 becomes 12.3456 and then "12.35万", and 250000000
     * becomes "2.50亿".
     */
    public static String format(double divNum) {
        BigDecimal num = new BigDecimal(divNum);// 计算传入的数据
        BigDecimal tenThou = new BigDecimal(10000);// 万
        BigDecimal thousand = new BigDecimal(1000);// 千
        BigDecimal hundred = new BigDecimal(100);// 百

        String result = "";
        if (num.abs().compareTo(tenThou) == 1) {// 判断数据的范围
            // Dividing by 10000 always terminates in decimal, so divide without a rounding mode
            // cannot throw here.
            num = num.divide(tenThou);

            if (num.abs().compareTo(tenThou) == 1) {// 判断是否大于1亿
                num = num.divide(tenThou);
                num = num.setScale(2, BigDecimal.ROUND_HALF_UP);// 保留两位小数ROUND_HALF_UP四舍五入
                result = num + "亿";
            } else {
                if (num.abs().compareTo(thousand) == 1) {// 是否大于1千
                    num = num.setScale(0, BigDecimal.ROUND_HALF_UP);// 取整
                } else if (num.abs().compareTo(hundred) == 1) {// 是否大于1百
                    num = num.setScale(1, BigDecimal.ROUND_HALF_UP);// 保留一位小数
                } else {
                    num = num.setScale(2, BigDecimal.ROUND_HALF_UP);// 保留两位小数
                }
                result = num + "万";
            }
        } else {
            num = num.setScale(0, BigDecimal.ROUND_HALF_UP);// 取整
            result = num + "户";
        }

        return result;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the one-time tile build, so the next data arrival lays the map out again.
        isFirst = true;
    }

    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        // Results arrive on the main thread and are dropped once the fragment's lifecycle ends.
        SoguApi.getApiService().getChipsConcentrate("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    // Clearing first makes each response replace the previous list rather than
                    // append to it.
                    defaultList.clear();
                    defaultList.addAll(payload.getPayload());

                    if (defaultList != null && defaultList.size() > 0) {
                        List<StkData.Data.RepDataStkData> list = new ArrayList<>();
                        for (CmjzBean cmjzBean : defaultList) {
                            String code = cmjzBean.getCode();
                            // Seeds placeholder quote records that carry the REST name, so tile
                            // labels and clicks work before any live quote arrives.
                            StkData.Data.RepDataStkData data = new StkData.Data.RepDataStkData(Utils.withPrefixCode(code));
                            data.setZhongWenJianCheng(cmjzBean.getChineseName());
                            eventMap.put(data.getObj(), data);
                            list.add(data);
                        }
                        // The placeholder list is built from defaultList in the same order, so
                        // index i in doFilterList pairs each record with its own REST entry.
                        doFilterList(list);
                    }
                }, throwable -> {
                    Trace.e(TAG, "" + throwable.getMessage());
                    // On failure the spinner is hidden and no tiles are built.
                    progressLayout.showContent();
                }, () -> {
                    // Runs after the single response: refresh the tiles, cancel any earlier
                    // subscription under this query id, then subscribe to the comma-joined codes.
                    doCheck();
                    DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                    DzhConsts.dzh_stkdata2(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                });
    }

    @Override
    public void onSelected() {
        super.onSelected();

        try {
            // Requests again only when a size, data and a drawn map already exist; otherwise it
            // waits for the next layout.
            if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
                doRequest(width, height);
            } else {
                // frame is null before initView runs; the surrounding catch absorbs that case.
                frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops socket pushes for this query id while the page is hidden.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }


    /**
     * Joins each getECode with commas and cuts the trailing one, so codes A and B give "A,B". An
     * empty list makes lastIndexOf return -1, substring throws, and the method returns "".
     */
    public static String format(List<CmjzBean> gucbiList) {
        String pqcodes = "";
        for (CmjzBean cmjzBean : gucbiList) {
            pqcodes += cmjzBean.getECode() + ",";
        }

        try {
            return pqcodes.substring(0, pqcodes.lastIndexOf(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called on a background thread and ignored while the page is not selected.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (!isSelected)
            return;
        int state = event.getState();
        switch (state) {
            case DzhClient.CONNECTED2: {
                uiThread(() -> {
                });
                break;
            }
            case DzhClient.MESSAGE2: {
                try {
                    StkData stkData  = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Err 0 marks a successful reply; a Qid match keeps out replies meant for
                    // other fragments.
                    if (stkData.Err == 0) {
                        if (stkData.Qid.equals(qidHelper.getQid(TAG))) {
                            List<StkData.Data.RepDataStkData> repDataStkData = stkData.getData().getRepDataStkData();
                            for (StkData.Data.RepDataStkData data : repDataStkData) {
                                // Pushed records replace the placeholders under the same
                                // prefixed-code key.
                                this.eventMap.put(data.getObj(), data);
                            }

                            uiThread(() -> {
                                // Pairs the i-th pushed quote with the i-th REST entry, so it
                                // relies on the push returning stocks in the requested order.
                                if (defaultList != null && defaultList.size() > 0 && isFirst) {
                                    realInfos.clear();
                                    for (int i = 0; i < repDataStkData.size(); i++) {
                                        if (!repDataStkData.get(i).getZhongWenJianCheng().contains("退市")) {
                                            realInfos.add(defaultList.get(i));
                                        }
                                    }
                                }
                                doFilterList(repDataStkData);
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

    /**
     * Builds the tiles only while isFirst is set and data exists; later calls do nothing.
     */
    private void doFilterList(List<StkData.Data.RepDataStkData> repDataStkData) {
        if (defaultList != null && defaultList.size() > 0 && isFirst) {
            realInfos.clear();
            infos.clear();
            for (int i = 0; i < repDataStkData.size(); i++) {
                if (!repDataStkData.get(i).getZhongWenJianCheng().contains("退市")) {
                    realInfos.add(defaultList.get(i));
                }
            }
            // At most the first 30 entries that passed the filter become tiles.
            if (realInfos.size() > 30) {
                for (int j = 0; j < 30; j++) {
                    infos.add(realInfos.get(j));
                }
            } else {
                infos.addAll(realInfos);
            }

            if (infos.size() > 0) {
                srcList.clear();
                int total = 0;
                for (CmjzBean cmjzBean : infos) {
                    ZijinBean zijinBean = new ZijinBean();
                    zijinBean.setCode(Utils.noPrefixCode(cmjzBean.getECode()));
                    // Scales the figure to hundredths before rounding; for example, 12.345 becomes
                    // 1234.5, which rounds to 1235.
                    long round = Math.round(cmjzBean.getStockHolder().getHbbh() * 100.0);
                    zijinBean.setValue(round);
                    srcList.add(zijinBean);
                    total += round;
                }
                // Tile views are inflated as needed, one per stock, and reused afterwards. Later
                // builds index them by rectangle, so the rectangle count must
                // not exceed views.size().
                if (views == null || views.size() < srcList.size()) {
                    int size = srcList.size();
                    final LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                    for (int i = views.size(); i < size; i++) {
                        View view = inflater.inflate(R.layout.item_rect_map, null, false);
                        views.add(view);
                    }
                }
                // With all values zero no area can be divided, so the parent switches to its list.
                if (total == 0) {
                    ((MainGudongFragment) getParentFragment()).showList();
                } else {
                    // Sorted with CmpZijin before handle divides the frame from origin 0,0 into
                    // one rectangle per value.
                    Collections.sort(srcList, new CmpZijin());
                    map.getRectList().clear();
                    map.handle(srcList, width, height, 0, 0);

                    Log.e("TAG", "map.size:" + map.getRectList().size());

                    int mapSize = map.getRectList().size();
                    // Old tiles are detached before the new layout is added.
                    frame.removeAllViews();
                    for (int i = 0; i < mapSize; i++) {
                        View view = views.get(i);
                        TextView name_en = (TextView) view.findViewById(R.id.name);
                        TextView value = (TextView) view.findViewById(R.id.value);
                        TextView chg = (TextView) view.findViewById(R.id.chg);
                        // A view that still has a parent cannot be added to another ViewGroup, so
                        // a reused tile is removed from where it sits first.
                        if (view.getParent() != null) {
                            ViewGroup parent = (ViewGroup) view.getParent();
                            parent.removeView(view);
                        }

                        final RectBean bean = map.getRectList().get(i);
                        // Storing the view on the bean is what lets doCheck find and update the
                        // tile later.
                        bean.setView(view);
                        map.addView(frame, view, bean);
                        value.setText(FormatUtils.divi2Radix(bean.getValue().getValue(), 100.0)+"%");
                        chg.setVisibility(View.GONE);
                        // A tap opens stock detail only once a quote for the tile's code is in
                        // eventMap.
                        view.setOnClickListener((view1) -> {
                            ZijinBean value1 = bean.getValue();
                            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(value1.getCode()));
                            if (value1 != null && data != null) {
                                StockActivity.Companion.start(getBaseActivity(), data.getZhongWenJianCheng(), data.getObj());
                            }
                        });
                    }
                }
            }
            // Cleared even when the total was zero and the parent switched to its list.
            isFirst = false;
        }
    }

    @Override
    public void showList() {

    }

    @Override
    public void showMap() {

    }

}
