/*
 * Loads institution recommendation entries and draws them as a tiled rectangle map sized by each
 * stock's report count. After the load it subscribes to detailed live quotes for the same stocks.
 * A global-layout listener measures the frame and calls doRequest. The REST callback seeds
 * eventMap with each stock's name and rate string, and the completion step builds srcList, the
 * tiles and the first doCheck pass. Socket messages carrying this fragment's query id replace
 * entries in eventMap and run doCheck again. Tiles are rebuilt on every completed request, and a
 * tap opens the search result page for the tile's stock.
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
import cn.cyvoza.stockalert.activity.StockSearchResultActivity;
import cn.cyvoza.stockalert.crunchies.bean.InstitutionRecommendData;
import cn.cyvoza.stockalert.crunchies.bean.JgtjBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;

import com.framework.binder.JsonBinder;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.stock.CmpZijin;
import com.cyvoza.stock.RectBean;
import com.cyvoza.stock.RectMap;
import com.cyvoza.stock.ZijinBean;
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

/**
 * 机构推荐
 */
public class MainHotMapFragment extends PagerFragment {
    public static final String TAG = MainHotMapFragment.class.getSimpleName();

    FrameLayout frame;

    ProgressLayout progressLayout;

    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * defaultList holds the REST entries in server order; srcList holds the counts fed to the
     * rectangle map.
     */
    private List<InstitutionRecommendData> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * Zero until the first layout pass. onSelected and initView request only when both are
     * positive.
     */
    int width = 0;
    int height = 0;
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Removed on first call so one registration yields exactly one measurement and one
            // request.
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
    public void initView(View view, Bundle savedInstanceState) {
        frame = (FrameLayout) view.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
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
     * Holds the computed rectangles; each RectBean ties a count to its tile view.
     */
    RectMap map = new RectMap();

    /**
     * Inflated tiles are kept and reused by index; the list only grows.
     */
    List<View> views = new ArrayList<>();
    /**
     * Keyed by prefixed code. It is written on the main thread by the REST callback and on a
     * background thread by onEvent.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Updates name, count, change and text sizes for each tile that has both a view and a quote in
     * eventMap.
     */
    private void doCheck() {
        List<RectBean> rectList = map.getRectList();
        for (RectBean value : rectList) {
            View view = value.getView();
            StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(value.getValue().getCode()));
            if (view == null || data == null)
                continue;
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView tvCount = (TextView) view.findViewById(R.id.value);
            TextView chg = (TextView) view.findViewById(R.id.chg);
            name.setText(data.getZhongWenJianCheng());
            String pCount = value.getValue().getValue() + "篇";

            double d = data.getZhangFu();
            // When a rate string is present it is shown as is, and the count text keeps what the
            // build step set. Otherwise ZhangFu is formatted with a sign: 1.5 gives "+1.50%", -0.3
            // gives "-0.30%", and 0 gives "0.00%". Pushed records replace the seeded ones, so
            // which branch runs depends on the parsed data.
            if (data.getStrZf() != null) {
                chg.setText(data.getStrZf() + "%");
            } else {
                tvCount.setText(pCount);
                chg.setText((d > 0 ? "+" : "") + String.format("%.2f", (d)) + "%");
            }

            float factor = value.getFactor(width, height);
            name.setTextSize((int) (18 * factor));
            tvCount.setTextSize((int) (14 * factor));
            chg.setTextSize((int) (14 * factor));

            // A tile more than twice as wide as it is tall hides the change line; for example, 300
            // by 100 gives 3. Before layout, a zero height gives Infinity, which hides the line,
            // or NaN if both sides are zero, which keeps it visible.
            float v = (float) view.getWidth() / (float) view.getHeight();
            chg.setVisibility(View.VISIBLE);
            if (v > 2f) {
                chg.setVisibility(View.GONE);
            }
        }
        progressLayout.showContent();
    }

    public static String format(double divNum) {
        BigDecimal num = new BigDecimal(divNum);// 计算传入的数据
        BigDecimal tenThou = new BigDecimal(10000);// 万
        BigDecimal thousand = new BigDecimal(1000);// 千
        BigDecimal hundred = new BigDecimal(100);// 百

        String result = "";
        if (num.abs().compareTo(tenThou) == 1) {// 判断数据的范围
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
            result = num + "元";
        }

        return result;

    }

    long start = 0;

    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        // Results arrive on the main thread and stop once the fragment's lifecycle ends.
        SoguApi.getAnalystService().getInstitutionRecommend("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<JgtjBean>>() {
                    @Override
                    public void accept(Payload<JgtjBean> payload) {
                        defaultList.clear();
                        // Clearing first makes each response replace the previous entries.
                        defaultList.addAll(payload.getPayload().getInstitutionRecommendData());

                        if (defaultList != null && defaultList.size() > 0) {
                            for (int i = 0; i < defaultList.size(); i++) {
                                InstitutionRecommendData iData = defaultList.get(i);
                                String sCode = iData.getSCode();
                                // Seeds a quote record with the REST name and rate string, so
                                // tiles show text and accept taps before any push arrives.
                                StkDataDetail.Data.RepDataStkData data = new StkDataDetail.Data.RepDataStkData(Utils.withPrefixCode(sCode));
                                data.setZhongWenJianCheng(iData.getSName());
                                data.setStrZf(iData.getUpDownRate());
                                eventMap.put(data.getObj(), data);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        progressLayout.showContent();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Runs after the response. It builds counts and tiles, then does the first
                        // refresh and the subscription, even when no data arrived.
                        if (defaultList.size() > 0) {
                            srcList.clear();
                            int total = 0;
                            for (InstitutionRecommendData jData : defaultList) {
                                ZijinBean zijinBean = new ZijinBean();
                                zijinBean.setCode(jData.getSCode());
                                // The count arrives as a string; a non-numeric value makes
                                // parseInt throw NumberFormatException.
                                int round = Math.round(Integer.parseInt(jData.getCount()));
                                zijinBean.setValue(round);
                                srcList.add(zijinBean);
                                total += round;
                            }
                            // Tile views are inflated as needed, one per stock, and reused
                            // afterwards. The rectangle count from handle must not exceed
                            // views.size().
                            if (views == null || views.size() < srcList.size()) {
                                int size = srcList.size();
                                final LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                for (int i = views.size(); i < size; i++) {
                                    View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                    views.add(view);
                                }
                            }

                            // With all counts zero no area can be divided, so the parent switches
                            // to its list.
                            if (total == 0) {
                                ((MainHotFragment) getParentFragment()).showList();
                            } else {
                                // Sorted with CmpZijin before handle splits the frame from origin
                                // 0,0.
                                Collections.sort(srcList, new CmpZijin());
                                map.getRectList().clear();
                                map.handle(srcList, width, height, 0, 0);
                                System.out.println("map.size:" + map.getRectList().size());

                                int mapSize = map.getRectList().size();
                                frame.removeAllViews();
                                for (int i = 0; i < mapSize; i++) {
                                    View view = views.get(i);
                                    TextView name_en = (TextView) view.findViewById(R.id.name);
                                    TextView value = (TextView) view.findViewById(R.id.value);
                                    TextView chg = (TextView) view.findViewById(R.id.chg);
                                    // A reused tile still attached to a parent must be detached,
                                    // or adding it to frame would throw.
                                    if (view.getParent() != null) {
                                        ViewGroup parent = (ViewGroup) view.getParent();
                                        parent.removeView(view);
                                    }

                                    final RectBean bean = map.getRectList().get(i);
                                    // Stored so doCheck can find the tile for this rectangle
                                    // later.
                                    bean.setView(view);
                                    map.addView(frame, view, bean);
                                    // Shows the raw count with the 篇 suffix; doCheck may later
                                    // override or keep it.
                                    value.setText(bean.getValue().getValue() + "篇");
                                    chg.setVisibility(View.GONE);
                                    // Looked up once per tile and captured by the click handler;
                                    // it is null if no entry has this code.
                                    InstitutionRecommendData obj = findByCode(bean.getValue().getCode());
                                    view.setOnClickListener((view1) -> {
                                        ZijinBean value1 = bean.getValue();
                                        StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(value1.getCode()));
                                        if (value1 != null && data != null) {
                                            AnalyseSearchInfo info = new AnalyseSearchInfo();
                                            // Codes starting with 6 get an SH prefix and all
                                            // others SZ, so "600000" becomes "SH600000" and
                                            // "000001" becomes "SZ000001".
                                            String rid = obj.getSCode().startsWith("6") ? "SH" + obj.getSCode() : "SZ" + obj.getSCode();
                                            info.word = obj.getSName();
                                            info.rid = rid;
                                            info.rtype = "stock";
                                            StockSearchResultActivity.start(getBaseActivity(), info);
                                        }
                                    });
                                }
                            }
                            doCheck();
                            // Cancels any earlier subscription under this query id before opening
                            // one for the current codes.
                            DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata_detail2(format(defaultList), 0, qidHelper.getQid(TAG));
                        }
                    }

                });
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Requests again only when already laid out with data and rectangles; otherwise it waits
        // for layout.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else {
            // frame is null before initView, so there is nothing to listen on yet.
            if (frame == null)
                return;
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops socket pushes for this query id while the page is hidden.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }


    /**
     * Builds the quote request string with the same SH/SZ rule as the click handler, joined by
     * commas. An empty list makes substring throw, and the method returns "".
     */
    public static String format(List<InstitutionRecommendData> gucbiList) {
        String pqcodes = "";
        for (InstitutionRecommendData jData : gucbiList) {
            if (jData.getSCode().startsWith("6")) {
                pqcodes += "SH" + jData.getSCode() + ",";
            } else {
                pqcodes += "SZ" + jData.getSCode() + ",";
            }
        }

        try {
            return pqcodes.substring(0, pqcodes.lastIndexOf(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Linear scan of defaultList that returns the first entry with an equal code, or null when
     * none matches.
     */
    private InstitutionRecommendData findByCode(String code) {
        for (InstitutionRecommendData d : defaultList) {
            if (d.getSCode().equals(code))
                return d;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Runs on a background thread and ignores all events while the page is not selected.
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
                    // First parsed into DzhResp only to check Err and Qid, so the full
                    // StkDataDetail parse happens only for this fragment's successful replies.
                    DzhResp dzhResp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzhResp.Err == 0) {
                        if (dzhResp.Qid.equals(qidHelper.getQid(TAG))) {
                            StkDataDetail receive = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            List<StkDataDetail.Data.RepDataStkData> repDataStkData = receive.getData().getRepDataStkData();
                            for (StkDataDetail.Data.RepDataStkData data : repDataStkData) {
                                this.eventMap.put(data.getObj(), data);
                            }

                            // View updates are posted to the main thread, since this handler runs
                            // in the background.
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

    @Override
    public void showList() {

    }

    @Override
    public void showMap() {

    }
}
