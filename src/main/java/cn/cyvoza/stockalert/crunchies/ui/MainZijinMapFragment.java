/*
 * Shows fund flow data as a map of rectangle tiles sized to the frame, and keeps the tiles updated
 * from pushed quote messages. Once the frame has a measured size, doRequest fetches the flow list.
 * Each entry becomes a ZijinBean whose net inflow feeds the layout, and also seeds eventMap with
 * its name and change rate. When the fetch completes, RectMap lays out the tiles, pooled item
 * views are attached, and a detail subscription is opened under this fragment's qid; deselecting
 * the page cancels it. Pushes are handled on a background EventBus thread and merged into
 * eventMap, then doCheck repaints every tile on the UI thread.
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
import cn.cyvoza.stockalert.crunchies.bean.FundFlowData;
import cn.cyvoza.stockalert.crunchies.bean.ZjlxBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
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
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainZijinMapFragment extends PagerFragment implements View.OnClickListener {


    FrameLayout frame;
    ProgressLayout progressLayout;
    /**
     * Supplies the request id for the detail subscription. The same id is used to cancel it, to
     * re-subscribe, and to filter incoming responses in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    public static final String TAG = MainZijinMapFragment.class.getSimpleName();
    private List<FundFlowData> defaultList = new ArrayList<>();//主力资金流向model;也可以用于封装数据

    @Override
    public void showList() {

    }

    @Override
    public void showMap() {

    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Tile inputs rebuilt on each completed fetch: one bean per flow entry, holding its code and
     * its net inflow parsed as a long.
     */
    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * Last measured frame size. Zero means the frame has not been measured yet, and initView and
     * onSelected then wait for a layout pass instead of requesting.
     */
    int width = 0;
    int height = 0;

    /**
     * One-shot listener: it unregisters itself first, so later layout passes do not start another
     * request. It then caches the measured size and starts the fetch with it.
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
     * Holds the rectangle list produced by handle. doCheck and the click handlers read it back, so
     * it must stay in step with the views attached to frame.
     */
    RectMap map = new RectMap();

    /**
     * Grows but is never shrunk, so a refresh with fewer entries leaves the extra views unused.
     */
    List<View> views = new ArrayList<>();

    /**
     * Keyed by the value of getObj(). It is written on the main thread from the fetch and on a
     * background thread from pushes, and read on the main thread, hence the synchronized wrapper.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        frame = (FrameLayout) view.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);

        // On a recreated view the size is already known, so the request starts at once without
        // waiting for layout.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }

    }

    /**
     * Repaints every laid-out tile that has both an attached view and data in eventMap under its
     * code; any other tile keeps its current contents.
     */
    private void doCheck() {
        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            StkDataDetail.Data.RepDataStkData data = eventMap.get(bean.getValue().getCode());
            if (view != null && data != null) {
                TextView nameView = (TextView) view.findViewById(R.id.name);
                TextView valueView = (TextView) view.findViewById(R.id.value);
                TextView chgView = (TextView) view.findViewById(R.id.chg);
                nameView.setText(data.getZhongWenJianCheng());
                String s = format(bean.getValue().getValue());
                double v = data.getZhangFu();
                valueView.setText(s);
                // The rate string may arrive with or without a trailing percent sign. It is shown
                // with exactly one, and the numeric part is parsed for colouring.
                if (data.getStrZf() != null) {
                    if (data.getStrZf().endsWith("%")) {
                        chgView.setText(data.getStrZf());
                        String strZf = data.getStrZf();
                        int endIndex = strZf.lastIndexOf("%");
                        String numValue = strZf.substring(0, endIndex);
                        try {
                            v = Double.parseDouble(numValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 1000.0 marks an unparsable rate; the colour block below is skipped
                            // for it, so the tile keeps its previous background.
                            v = 1000.0;
                        }
                    } else {
                        chgView.setText(data.getStrZf() + "%");
                        try {
                            v = Double.parseDouble(data.getStrZf());
                        } catch (Exception e) {
                            e.printStackTrace();
                            v = 1000.0;
                        }
                    }
                } else {
                    // With no rate string, the numeric change is shown with two decimals and an
                    // explicit plus for gains, e.g. 1.5 gives "+1.50%".
                    String prefix = "";
                    if (v > 0) {
                        prefix = "+";
                    }
                    chgView.setText(prefix + String.format("%.2f", v) + "%");
                }
                // Seven colour bands: above 5, (2,5], (0,2], exactly 0, (-2,0), (-5,-2], and -5 or
                // less. For example "3.10%" parses to 3.1 and gets bg_item_red2, while -2.0 falls
                // to bg_item_green2.
                if (v != 1000) {
                    if (v > 5) {
                        view.setBackgroundResource(R.drawable.bg_item_red3);
                    } else if (v > 2) {
                        view.setBackgroundResource(R.drawable.bg_item_red2);
                    } else if (v > 0) {
                        view.setBackgroundResource(R.drawable.bg_item_red1);
                    } else if (v == 0){
                        view.setBackgroundResource(R.drawable.bg_item_red0);
                    } else if (v > -2) {
                        view.setBackgroundResource(R.drawable.bg_item_green3);
                    } else if (v > -5) {
                        view.setBackgroundResource(R.drawable.bg_item_green2);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_item_green1);
                    }
                }

                // The text scales with the tile's share of the frame, using the factor RectMap
                // computes for this rectangle.
                float factor = bean.getFactor(width, height);
                nameView.setTextSize((int) (18 * factor));
                valueView.setTextSize((int) (14 * factor));
                chgView.setTextSize((int) (14 * factor));

                // The change line is hidden on tiles more than twice as wide as tall. A view with
                // zero height gives Infinity for a positive width, which also hides it.
                float ratio = view.getWidth() / (float) view.getHeight();
                chgView.setVisibility(View.VISIBLE);
                if (ratio > 2) {
                    chgView.setVisibility(View.GONE);
                }
            }
        }
        // Runs even when no tile was updated, so the spinner from doRequest is always cleared once
        // a check happens.
        progressLayout.showContent();
    }

    /**
     * Picks a unit by magnitude, with strict greater-than at each step. 123456789 divides twice to
     * 1.23456789 and gives "1.23亿". 56780000 gives 5678, above 1000, so "5678万". 250000 gives
     * "25.00万". Exactly 10000 stays "10000元".
     */
    public static String format(double value) {
        String val;

        BigDecimal from = new BigDecimal(value);
        BigDecimal wan = new BigDecimal(10000);
        BigDecimal qian = new BigDecimal(1000);
        BigDecimal bai = new BigDecimal(100);
        if (from.abs().compareTo(wan) == 1) {
            from = from.divide(wan);

            if (from.abs().compareTo(wan) == 1) {
                from = from.divide(wan);
                val = from.setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else {
                if (from.abs().compareTo(qian) == 1) {
                    from = from.setScale(0, BigDecimal.ROUND_HALF_UP);
                } else if (from.abs().compareTo(bai) == 1) {
                    from = from.setScale(1, BigDecimal.ROUND_HALF_UP);
                } else {
                    from = from.setScale(2, BigDecimal.ROUND_HALF_UP);
                }

                val = from + "万";
            }

        } else {
            from = from.setScale(0, BigDecimal.ROUND_HALF_UP);
            val = from + "元";
        }
        return val;
    }
    /*所有网络加载*/
    public void doRequest(int w, int h) {
        progressLayout.showProgress();
        SoguApi.getApiService()
                .getfundFlow("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Payload<ZjlxBean>>() {
                    @Override
                    public void accept(Payload<ZjlxBean> payload) throws Exception {
                        defaultList.clear();
                        // A fresh fetch replaces the previous list entirely. The completion step
                        // and onSelected both depend on its size.
                        defaultList.addAll(payload.getPayload().getFundFlowData());

                        if (defaultList != null && defaultList.size() > 0) {
                            for (FundFlowData fundFlowData : defaultList) {
                                int endIndex = fundFlowData.getCode().length();
                                // Drops the first two characters of the code and re-prefixes the
                                // rest with withPrefixCode to build the eventMap key. A code
                                // shorter than two characters throws here, and RxJava then sends
                                // that to the error consumer instead of the completion action.
                                String content = fundFlowData.getCode().substring(2, endIndex);
                                StkDataDetail.Data.RepDataStkData repDataStkData = new StkDataDetail.Data.RepDataStkData(Utils.withPrefixCode(content));
                                repDataStkData.setZhongWenJianCheng(fundFlowData.getChineseName());
                                repDataStkData.setStrZf(fundFlowData.getUpDownRate());
                                eventMap.put(repDataStkData.getObj(), repDataStkData);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Trace.e(TAG, throwable.getMessage() + "");
                        progressLayout.showContent();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // All tile work happens on completion, after every onNext has filled
                        // defaultList and seeded eventMap.
                        if (defaultList.size() > 0) {
                            srcList.clear();
                            int total = 0;
                            for (FundFlowData fundFlowData : defaultList) {
                                ZijinBean bean = new ZijinBean();
                                bean.setCode(fundFlowData.getCode());
                                bean.setValue(Long.parseLong(fundFlowData.getZiJinJingLiuRu()));
                                srcList.add(bean);
                                total += Long.parseLong(fundFlowData.getZiJinJingLiuRu());
                            }


                            // Item views are inflated as needed and reused on later refreshes. The
                            // rectangle loop below indexes into this list.
                            if (views == null || views.size() < srcList.size()) {
                                int size = srcList.size();
                                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                // Inflates only the shortfall, starting at the current pool size.
                                for (int i = views.size(); i < size; i++) {
                                    View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                    views.add(view);
                                }
                            }

                            // When the summed inflow is zero there is nothing to lay out, so the
                            // parent switches to its list view. doCheck below still runs over any
                            // rectangles left from an earlier layout.
                            if (total == 0) {
                                ((MainZijinFragment) getParentFragment()).showList();

                            } else {
                                Collections.sort(srcList, new CmpZijin());
                                // Cleared first so the new layout does not mix with rectangles
                                // from the previous refresh.
                                map.getRectList().clear();
                                map.handle(srcList, w, h, 0, 0);
                                System.out.println("map.size:" + map.getRectList().size());
                                frame.removeAllViews();
                                int size = map.getRectList().size();
                                for (int index = 0; index < size; index++) {
                                    // Assumes the pool holds at least as many views as RectMap
                                    // produced rectangles; the pool was sized to srcList above.
                                    View view = views.get(index);
                                    // A reused view must be detached first, because Android's
                                    // addView throws if the child already has a parent.
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    final RectBean bean = map.getRectList().get(index);
                                    bean.setView(view);
                                    map.addView(frame, view, bean);

                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ZijinBean value = bean.getValue();
                                            StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(value.getCode()));
                                            if (value != null && data != null) {
                                                StockActivity.Companion.start(getBaseActivity(), data.getZhongWenJianCheng(), data.getObj());
                                            }
                                        }
                                    });
                                }

                                // The old subscription is cancelled before the new one is made
                                // under the same qid, so only one push stream feeds this fragment.
                                // The codes are sent comma-joined.
                                DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                                DzhConsts.dzh_stkdata_detail2(format(defaultList), 1, qidHelper.getQid(TAG));
                            }
                            doCheck();//更新涨幅视图
                        }
                    }
                });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // A page that has already loaded refreshes on reselection. Otherwise it waits for the next
        // layout pass, which measures and requests; frame is null before initView.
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
        // Stops pushes while the page is hidden; onEvent also ignores messages while it is not
        // selected.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Joins the codes with commas and drops the trailing one, e.g. "a,b,". An empty list makes
     * substring(0, -1) throw; that is caught, and "" is returned.
     */
    public static String format(List<FundFlowData> fundFlowModelList) {
        String first = "";
        for (FundFlowData news : fundFlowModelList) {
            first += news.getCode() + ",";
        }
        try {
            int endIndex = first.lastIndexOf(",");
            first = first.substring(0, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return first;
    }
    /**
     * Time of the last applied push; starting at 0 lets the first matching message through.
     */
    long start = 0;
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (!isSelected) {
            return;
        }
        switch (event.getState()) {
            case DzhClient.CONNECTED2:
                uiThread(() -> {
                });
                break;

            case DzhClient.MESSAGE2:
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Only successful responses to this fragment's own subscription are applied.
                    if (resp.Err == 0 && resp.Qid.equals(qidHelper.getQid(TAG))) {
                        long now = System.currentTimeMillis();
                        // Throttles repaints to one per two seconds. Messages inside the window
                        // are dropped, not merged: pushes at 0 ms, 1500 ms and 2100 ms apply the
                        // first and third.
                        if (now - start >= 2000) {
                            start = now;
                            StkDataDetail detail = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            List<StkDataDetail.Data.RepDataStkData> list = detail.getData().getRepDataStkData();
                            for (StkDataDetail.Data.RepDataStkData data : list) {
                                eventMap.put(data.getObj(), data);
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

    @Override
    public void onClick(View v) {

    }
}
