/*
 * Draws the turnover-rate list as a treemap of coloured cells. Once the frame has a measured size,
 * a REST request fetches the list and seeds eventMap with each entry's name and change.
 * setRectData then turns the rounded turnover percentages into rectangles laid out by RectMap and
 * binds one pooled cell view to each rectangle. A websocket quote subscription for the same codes
 * feeds EventBus messages that merge new rows into eventMap, and doCheck repaints the cells on the
 * UI thread at most once every two seconds. Selecting the page repeats the request, and leaving it
 * cancels the subscription.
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
import cn.cyvoza.stockalert.crunchies.bean.HslBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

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

public class MainHuanshouMapFragment extends PagerFragment {
    public static final String TAG = MainHuanshouMapFragment.class.getSimpleName();

    FrameLayout frame;
    ProgressLayout progressLayout;
    /**
     * Gives the query id used to start the quote subscription, to cancel it, and to filter
     * incoming websocket messages, so all three must use the same TAG.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Pool of pre-inflated cell views; setRectData hands out the first N of them, one per
     * rectangle, by position.
     */
    List<View> views = new ArrayList<>();

    private List<HslBean> defaultList = new ArrayList<>();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_huanshou_map;
    }

    /**
     * Frame size in pixels, 0 until the first measurement; RectMap.handle and RectBean.getFactor
     * read these fields rather than doRequest's parameters.
     */
    int width = 0;
    int height = 0;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        frame = (FrameLayout) view.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        // On a re-created view the size fields may already hold a measurement, so the request goes
        // out at once; otherwise the listener waits for the first layout pass to measure the
        // frame.
        if (width > 0 && height > 0) {
            doRequest(width,height);
        }else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        views = new ArrayList<>();
        if (views == null || views.size() == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < 50; i++) {
                View itemView = layoutInflater.inflate(R.layout.item_rect_map, null, false);
                views.add(itemView);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * For every laid-out rectangle, looks up the quote row by its prefixed code; rectangles with
     * no bound view or no row keep their old look. The progress overlay is dismissed afterwards
     * even when no cell was updated.
     */
    private void doCheck() {
        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            StkDataDetail.Data.RepDataStkData detail = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view != null && detail != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);
                name.setText(detail.getZhongWenJianCheng());
                value.setText(bean.getValue().getValue() + "%");

                // The string change from strZf wins over the numeric getZhangFu. For example
                // "3.25%" is shown as given and parses to 3.25, while "3.25" gets a "%" appended.
                double d = detail.getZhangFu();
                String strZf = detail.getStrZf();
                if (strZf != null) {
                    if (strZf.endsWith("%")) {
                        chg.setText(strZf);
                        String str = strZf.substring(0, strZf.lastIndexOf("%"));
                        try {
                            d = Double.parseDouble(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 1000 marks a change that could not be parsed
                            d = 1000;
                        }
                    } else {
                        chg.setText(strZf + "%");
                        try {
                            d = Double.parseDouble(strZf);
                        } catch (Exception e) {
                            e.printStackTrace();
                            d = 1000;
                        }
                    }
                } else {
                    // Numeric fallback: 1.5 shows as "+1.50%", -0.8 as "-0.80%", and 0 as "0.00%"
                    // with no sign.
                    chg.setText((d > 0 ? "+" : "") + String.format("%.2f", d) + "%");
                }

                // Colour bands on the percent change are above 5, above 2, above 0, exactly 0,
                // above -2, above -5, and the rest. For example 3.1 gives red2, -3 gives green2
                // and -7 gives green1. The unparsable marker leaves the cell's current background.
                if (d != 1000) {
                    if (d > 5) {
                        view.setBackgroundResource(R.drawable.bg_item_red3);
                    } else if (d > 2) {
                        view.setBackgroundResource(R.drawable.bg_item_red2);
                    } else if (d > 0) {
                        view.setBackgroundResource(R.drawable.bg_item_red1);
                    } else if (d == 0) {
                        view.setBackgroundResource(R.drawable.bg_item_red0);
                    } else if (d > -2) {
                        view.setBackgroundResource(R.drawable.bg_item_green3);
                    } else if (d > -5) {
                        view.setBackgroundResource(R.drawable.bg_item_green2);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_item_green1);
                    }
                }

                // Text scales with the rectangle's factor relative to the frame, and the int cast
                // truncates; for example a factor of 0.5 gives sizes 9, 7 and 7.
                float factor = bean.getFactor(width, height);
                name.setTextSize((int) (18 * factor));
                value.setTextSize((int) (14 * factor));
                chg.setTextSize((int) (14 * factor));

                // Before a cell is laid out its size is 0. A zero height with a non-zero width
                // gives an infinite ratio and hides the label, while 0 by 0 gives NaN and keeps it
                // visible.
                float ratio = ((float) view.getWidth()) / view.getHeight();

                // hide the change label on wide, flat cells
                chg.setVisibility(View.VISIBLE);
                if (ratio > 2) {
                    chg.setVisibility(View.GONE);
                }
            }
        }

        progressLayout.showContent();
    }

    @Override
    public void showMap() {
    }

    @Override
    public void showList() {
    }

    /**
     * Counts up to 10000 become whole 户. Larger values are divided by 10000 into 万, shown with 2,
     * 1 or 0 decimals as the quotient passes 100 and 1000; above 10000 万 they are divided again
     * into 亿 with 2 decimals. For example 2,345,678 gives 234.5678 and then "234.6万". The
     * comparisons are strict, so exactly 10000 gives "10000户".
     */
    public static String format(double dou) {
        BigDecimal r = new BigDecimal(dou);
        BigDecimal br1 = new BigDecimal(10000);
        BigDecimal br2 = new BigDecimal(1000);
        BigDecimal br3 = new BigDecimal(100);
        String val = "";
        if (r.abs().compareTo(br1) == 1) {
            BigDecimal wan = r.divide(br1);
            if (wan.abs().compareTo(br1) == 1) {
                val = wan.divide(br1).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if (wan.abs().compareTo(br2) == 1) {
                val = wan.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if (wan.abs().compareTo(br3) == 1) {
                val = wan.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                val = wan.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            val = r.setScale(0, BigDecimal.ROUND_HALF_UP) + "户";
        }
        return val;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes itself first so that later layout passes don't resend the request, then stores the
     * measured frame size.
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
     * Shows the spinner, fetches the list with arguments "30" and "1" on the io scheduler and
     * handles the result on the main thread. The call is bound to the fragment lifecycle, so
     * results arriving after the view is gone are dropped. On error only the spinner is hidden and
     * earlier cells stay.
     */
    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        SoguApi.getApiService()
                .getTurnoverRate("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    // The list is replaced rather than merged, but eventMap is not cleared, so
                    // rows for codes no longer listed remain in it.
                    MainHuanshouMapFragment.this.defaultList.clear();
                    defaultList.addAll(payload.getPayload());
                    if (defaultList != null && defaultList.size() > 0) {
                        for (HslBean bean : defaultList) {
                            String eCode = bean.getCode();
                            StkDataDetail.Data.RepDataStkData detail = new StkDataDetail.Data.RepDataStkData(Utils.withPrefixCode(eCode));
                            detail.setZhongWenJianCheng(bean.getChineseName());
                            detail.setStrZf(bean.getUpDownRate());
                            // Seed rows are keyed by getObj, which doCheck finds again through
                            // withPrefixCode of the same code, so the map can draw before any
                            // websocket data arrives.
                            eventMap.put(detail.getObj(), detail);
                        }
                    }
                    setRectData();
                    // Cancels any earlier subscription under this qid before subscribing to the
                    // current codes, so the fragment keeps one quote stream.
                    DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                    DzhConsts.dzh_stkdata_huanshou(format(defaultList), 1, qidHelper.getQid(TAG));
                }, throwable -> {
                    Trace.e(TAG, "" + throwable.getMessage());
                    progressLayout.showContent();
                });
    }

    RectMap map = new RectMap();
    /**
     * Synchronized because onEvent writes from the EventBus background thread while doCheck reads
     * on the UI thread.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * Builds the treemap input only when the list and eventMap both hold data.
     */
    private void setRectData() {
        if (defaultList.size() > 0 && eventMap.size() > 0) {
            srcList.clear();
            int total = 0;
            for (HslBean bean : defaultList) {
                ZijinBean zijin = new ZijinBean();
                zijin.setCode(Utils.noPrefixCode(bean.getCode()));
                if (bean.getTurnoverRate() != null && bean.getTurnoverRate().endsWith("%")) {
                    // A rate of "12.6%" rounds to 13; a null rate or one without a trailing %
                    // counts as 0.
                    zijin.setValue(Math.round(Double.parseDouble(bean.getTurnoverRate().substring(0, bean.getTurnoverRate().lastIndexOf("%")))));
                } else {
                    zijin.setValue(0);
                }
                srcList.add(zijin);
                total += zijin.getValue();
            }
            // When every rate rounds to 0 there is nothing to size rectangles by, so the parent
            // fragment switches to its list view.
            if (total == 0) {
                ((MainHuanshouFragment) getParentFragment()).showList();
            } else {
                // Sorted with CmpZijin, then handle places the rectangles inside width by height
                // starting at origin 0,0.
                Collections.sort(srcList, new CmpZijin());
                map.getRectList().clear();
                map.handle(srcList, width, height, 0, 0);
                System.out.println("map.size:" + map.getRectList().size());
                frame.removeAllViews();
                for (int i = 0, len = map.getRectList().size(); i < len; i++) {
                    View view = views.get(i);
                    // A pooled view may still be attached to an earlier parent, and Android throws
                    // when a child that already has a parent is added, so it is detached first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    final RectBean bean = map.getRectList().get(i);
                    bean.setView(view);
                    map.addView(frame, view, bean);
                    // Captures this rectangle's bean and looks up the row at click time, so the
                    // stock screen opens with the latest name and id.
                    view.setOnClickListener(v -> {
                        ZijinBean value = bean.getValue();
                        StkDataDetail.Data.RepDataStkData detail = eventMap.get(Utils.withPrefixCode(value.getCode()));
                        if (value != null && detail != null) {
                            StockActivity.Companion.start(getBaseActivity(), detail.getZhongWenJianCheng(), detail.getObj());
                        }
                    });
                }
            }

            // Also runs on the all-zero branch, which leaves the rectangles from a previous layout
            // in place.
            doCheck();
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Re-requests only when a map has already been built at a known size; otherwise it waits
        // for the one-shot layout listener.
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
        // Stops quote traffic for a hidden page; onEvent also ignores messages while the page is
        // not selected.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }


    /**
     * Time in milliseconds of the last accepted websocket refresh, used by onEvent for throttling.
     */
    long start = 0;

    /**
     * Joins getECode values with commas, so codes A and B give "A,B". An empty list has no comma,
     * so substring throws on index -1 and the result is "".
     */
    public static String format(List<HslBean> list) {
        String str = "";
        for (HslBean dto : list) {
            str += dto.getECode() + ",";
        }
        try {
            str = str.substring(0, str.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * Runs on an EventBus background thread. Each message is parsed twice: first as DzhResp to
     * check the error code and qid, then as StkDataDetail for its rows.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (!isSelected) return;
        switch (event.getState()) {
            case DzhClient.CONNECTED2:
                uiThread(() -> {
                });
                break;
            case DzhClient.MESSAGE2:
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (resp.Err == 0 && resp.Qid.equals(qidHelper.getQid(TAG))) {
                        long now = System.currentTimeMillis();
                        // refresh the map at most once every two seconds
                        if (now - start >= 2000) {
                            // The timestamp is updated before parsing, so a message that fails to
                            // parse still uses up the slot. Messages that arrive inside the window
                            // are dropped rather than queued.
                            start = System.currentTimeMillis();
                            StkDataDetail detail = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            if (detail.getData().getRepDataStkData() != null && detail.getData().getRepDataStkData().size() > 0) {
                                for (StkDataDetail.Data.RepDataStkData data : detail.getData().getRepDataStkData()) {
                                    eventMap.put(data.getObj(), data);
                                }
                                // eventMap is already merged at this point; only the view work is
                                // posted to the UI thread.
                                uiThread(() -> {
                                    doCheck();
                                });
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
