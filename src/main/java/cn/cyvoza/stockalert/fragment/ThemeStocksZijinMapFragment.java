/*
 * Lays a theme's stocks out as a grid of rectangles computed by RectMap from each stock's rounded
 * large-order inflow, then labels and colours each cell from live quotes. The container is
 * measured once through a global layout listener, and only then does doRequest send four requests
 * whose ids combine qidHelper's prefix, the theme's code and a suffix from 1 to 4. onEvent, on a
 * background thread, stores every reply row in eventMap and then, on the UI thread, copies the
 * rows to defaultList, calls doUpdate to rebuild the cells and doCheck to fill in names, change
 * and colours. Cell views are pooled and reused across updates, and onPause unregisters from the
 * bus and cancels the four ids.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.util.Log;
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
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.ThemeZijinInfo;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.stock.CmpZijin;
import com.cyvoza.stock.RectBean;
import com.cyvoza.stock.RectMap;
import com.cyvoza.stock.ZijinBean;
import com.cyvoza.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeStocksZijinMapFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ThemeStocksZijinMapFragment.class.getSimpleName();

    /**
     * Theme from the arguments; its code is part of every query id and its name is sent with every
     * request.
     */
    StkDataDetail.Data.RepDataStkData data;
    FrameLayout frame;
    ProgressLayout progressLayout;

    QidHelper qidHelper = new QidHelper(TAG);

    public static ThemeStocksZijinMapFragment newInstance(StkDataDetail.Data.RepDataStkData data, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("type", type);
        ThemeStocksZijinMapFragment fragment = new ThemeStocksZijinMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private int type = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (StkDataDetail.Data.RepDataStkData) getArguments().getSerializable("data");
        type = getArguments().getInt("type", 2);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        frame = (FrameLayout) rootView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) rootView.findViewById(R.id.progressLayout);
        // Size is kept in fields, so a view rebuilt after measuring requests at once; otherwise
        // the request waits for the first layout pass.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    int width = 0;
    int height = 0;

    /**
     * Removes itself on the first callback so the size is read once; measured sizes are only set
     * after layout, which is why the first request waits for this.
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
     * Rows of the latest reply, copied in on the UI thread before doUpdate reads them.
     */
    private List<StkData.Data.RepDataStkData> defaultList = new ArrayList<>();
    /**
     * One ZijinBean per row of defaultList holding code and rounded inflow; rebuilt on each
     * update.
     */
    private List<ZijinBean> srcList = new ArrayList<>();

    /**
     * Holds the rectangles for the current size; doUpdate clears and refills its list, and doCheck
     * walks it.
     */
    RectMap map = new RectMap();
    /**
     * Pool of inflated cell views, grown as needed and never shrunk, so cell i reuses views[i] on
     * every update.
     */
    List<View> views = new ArrayList<>();

    @Override
    public void onClick(View v) {

    }

    /**
     * Written on the background event thread and read on the UI thread; the synchronized wrapper
     * makes each single get or put atomic.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Fills each laid-out cell whose stock has a quote in eventMap; cells without one keep what
     * doUpdate set.
     */
    private void doCheck() {
        for (RectBean mRectBean :
                map.getRectList()) {
            View view = mRectBean.getView();
            StkData.Data.RepDataStkData item = eventMap.get(mRectBean.getValue().getCode());
            if (view != null && item != null) {
                //涨幅
                TextView chg = (TextView) view.findViewById(R.id.chg);
                //资金
                TextView value = (TextView) view.findViewById(R.id.value);
                //名称
                TextView name = (TextView) view.findViewById(R.id.name);

                int bgWidth = width;
                int bgHeight = height;
                // Same sizing as doUpdate: name at 18 and the other texts at 14 times the cell's
                // factor, each cut to a whole number, so a factor of 0.5 gives 9 and 7.
                float factor = mRectBean.getFactor(bgWidth, bgHeight);

                name.setTextSize((int) (factor * 18));

                float minz = (int) (factor * 14);
                value.setTextSize(minz);
                chg.setTextSize(minz);
                name.setText(item.getZhongWenJianCheng());
                String value1 = format(mRectBean.getValue().getValue());
                double zhangFu = item.getZhangFu();
                value.setText(value1);
                chg.setText((zhangFu > 0 ? "+" : "") + String.format("%.2f", zhangFu) + "%");
                // Bands by change in percent: above 5, above 2, above 0, exactly 0, above -2,
                // above -5, else; 3.1 picks red2 and -3 picks green2.
                if (zhangFu > 5) {
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                } else if (zhangFu > 2) {
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                } else if (zhangFu > 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red1);
                } else if (zhangFu == 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red0);
                } else if (zhangFu > -2) {
                    view.setBackgroundResource(R.drawable.bg_item_green3);
                } else if (zhangFu > -5) {
                    view.setBackgroundResource(R.drawable.bg_item_green2);
                } else {
                    view.setBackgroundResource(R.drawable.bg_item_green1);
                }
                // Cells more than twice as wide as tall hide the change line; it is made visible
                // first because a pooled view keeps the state of its last update.
                float factorLevel = (float) view.getWidth() / (float) view.getHeight();
                chg.setVisibility(View.VISIBLE);
                if (factorLevel > 2.0f) {
                    chg.setVisibility(View.GONE);
                }


                // doCheck runs right after doUpdate, so this listener replaces the one doUpdate
                // set on the same view.
                view.setOnClickListener(v -> {
                    StockActivity.Companion.start(getContext(), item.getZhongWenJianCheng(),
                            item.getObj());
                });
            }
        }
    }

    /**
     * Picks one of three unit tags: values up to 10000 are rounded to a whole number with the base
     * tag, so 10000 stays 10000; larger values are divided by 10000, and again when the quotient
     * still exceeds 10000, with abs keeping the sign out of the comparisons.
     */
    public static String format(double value1) {
        BigDecimal value = new BigDecimal(value1);
        BigDecimal tenThousand = new BigDecimal(10000);                 // 一万
        BigDecimal thousand = new BigDecimal(1000);                 //  一千
        BigDecimal handred = new BigDecimal(100);

        String tag = "元";

        BigDecimal result;
        // compareTo returning 1 means strictly greater.
        if (value.abs().compareTo(tenThousand) == 1) {                  //value的绝对值大于一万
            result = value.divide(tenThousand);                         //result保存值
            tag = "万";
            // Precision falls as the quotient grows: 123456789 becomes 12345.6789 and then 1.23
            // with the largest tag, 15000000 gives 1500, 5000000 gives 500.0 and 50000 gives 5.00.
            if (result.abs().compareTo(tenThousand) == 1) {             //判断保存结果值
                result = result.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP);
                tag = "亿";
            } else if (result.abs().compareTo(thousand) == 1) {
                result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
            } else if (result.abs().compareTo(handred) == 1) {
                result = result.setScale(1, BigDecimal.ROUND_HALF_UP);
            } else {
                result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            result = value.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return result + tag;
    }


    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Requests directly only when a size and an earlier layout both exist; otherwise waits for
        // the next layout pass to measure.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);

        // Cancels the same four ids doRequest builds from the prefix, the theme code and suffixes
        // 1 to 4.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "1");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "2");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "3");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "4");

    }

    public static String format(List<ThemeZijinInfo> codes) {
        String tmp = "";
        for (ThemeZijinInfo item :
                codes) {
            tmp = tmp + item.eCode + ",";

        }
        return tmp;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_theme_zijin_map;
    }

    /**
     * Cancels and then resends the four requests; the flag sent with each is true only when type
     * is 2.
     */
    public void doRequest(int width, int height) {
        start = -1;
        progressLayout.showProgress();
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "1");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "2");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "3");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + data.getObj() + "4");
        boolean b = type == 2;
        DzhConsts.dzh_theme_stocks_zijin_gpl("板块综合", data.getZhongWenJianCheng(), b, qidHelper.getQid(TAG) + data.getObj() + "1");
        DzhConsts.dzh_theme_stocks_zijin_gpl("行业板块", data.getZhongWenJianCheng(), b, qidHelper.getQid(TAG) + data.getObj() + "2");
        DzhConsts.dzh_theme_stocks_zijin_gpl("概念板块", data.getZhongWenJianCheng(), b, qidHelper.getQid(TAG) + data.getObj() + "3");
        DzhConsts.dzh_theme_stocks_zijin_gpl("其它概念", data.getZhongWenJianCheng(), b, qidHelper.getQid(TAG) + data.getObj() + "4");
    }

    long start = -1;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.CONNECTED2:
                // A reconnect re-requests only once the container is measured; before that the
                // layout listener sends the first request.
                if (width > 0 && height > 0) {
                    uiThread(() -> doRequest(width, height));
                }
                break;
            case DzhClient.MESSAGE2:
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (resp.Err != 0) {
                        return;
                    }
                    // Matching on the prefix plus the theme code keeps out replies for other
                    // themes that share this class's prefix.
                    if (!resp.Qid.contains(qidHelper.getQid(TAG) + this.data.getObj())) {
                        break;
                    }
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    List<StkData.Data.RepDataStkData> temp = new ArrayList<>();
                    for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                        // Rows are indexed by code so doCheck and the cell click handlers can look
                        // up quotes.
                        eventMap.put(item.getObj(), item);
                        temp.add(item);
                    }
                    // doRequest sets start to -1, and while it holds -1 the elapsed value is far
                    // above 1000, so each matching reply triggers a redraw.
                    if (System.currentTimeMillis() - start >= 1000)
                    {
                        uiThread(() -> {
                            defaultList.clear();
                            defaultList.addAll(temp);
                            // doUpdate must run before doCheck, because doCheck reads the
                            // rectangles and views that doUpdate attaches.
                            doUpdate();
                            doCheck();
                        });
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Turns defaultList into ZijinBeans, asks RectMap for rectangles within the measured width and
     * height, and attaches one pooled view per rectangle to frame with its inflow text and a click
     * handler.
     */
    void doUpdate() {
        progressLayout.showContent();
        if (defaultList.size() > 0) {
            srcList.clear();
            int total = 0;
            for (StkData.Data.RepDataStkData item :
                    defaultList) {
                ZijinBean zijinBean = new ZijinBean();
                zijinBean.setCode(item.getObj());
                long itemValue = Math.round(item.getDaDanDangRiLiuRuE());
                zijinBean.setValue(itemValue);
                srcList.add(zijinBean);
                // The sum of absolute inflows is only used to skip the layout when every inflow
                // rounds to zero.
                total += Math.abs(itemValue);
            }
            // one reusable cell view per stock
            int size = srcList.size();
            if (views.size() < size) {
                LayoutInflater from = LayoutInflater.from(getBaseActivity());
                for (int i = views.size(); i < size; i++) {
                    View inflate = from.inflate(R.layout.item_rect_map, null, false);
                    views.add(inflate);
                }
            }
            if (total != 0) {
                Collections.sort(srcList, new CmpZijin());
                // The rect list is cleared before handle runs and read afterwards, so it holds
                // only this update's rectangles.
                map.getRectList().clear();
                List<RectBean> currentList = map.getRectList();
                map.handle(srcList, width, height, 0, 0);
                Log.e("TAG ", "   map.size ===" + currentList.size());
                frame.removeAllViews();
                int rectSize = map.getRectList().size();
                for (int i = 0; i < rectSize; i++) {
                    View inflate = views.get(i);
                    // A view can have only one parent, so a pooled view still attached elsewhere
                    // is detached before it is added.
                    if (inflate.getParent() != null) {
                        ((ViewGroup) inflate.getParent()).removeView(inflate);
                    }
                    final RectBean rectBean = map.getRectList().get(i);
                    rectBean.setView(inflate);
                    map.addView(frame, inflate, rectBean);
                    //涨幅
                    TextView chg = (TextView) inflate.findViewById(R.id.chg);
                    //资金
                    TextView value = (TextView) inflate.findViewById(R.id.value);
                    //名称
                    TextView name = (TextView) inflate.findViewById(R.id.name);

                    int bgWidth = width;
                    int bgHeight = height;
                    float factor = rectBean.getFactor(bgWidth, bgHeight);

                    name.setTextSize((int) (factor * 18));

                    float minz = (int) (factor * 14);
                    value.setTextSize(minz);
                    chg.setTextSize(minz);
                    value.setText(format(rectBean.getValue().getValue()));
                    inflate.setOnClickListener(v -> {
                        ZijinBean value1 = rectBean.getValue();
                        // The lookup key is the bean's code passed through withPrefixCode; a tap
                        // does nothing when no quote matches.
                        StkData.Data.RepDataStkData item = eventMap.get(Utils.withPrefixCode(value1.getCode()));
                        if (value1 != null && item != null) {
                            StockActivity.Companion.start(getContext(), item.getZhongWenJianCheng(),
                                    item.getObj());
                        }
                    });
                }
                DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
            }
        }

    }
}
