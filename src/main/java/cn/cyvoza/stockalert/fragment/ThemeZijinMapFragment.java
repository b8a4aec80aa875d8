/*
 * Shows a treemap of themes sized by main-force fund amount, then keeps each tile's name and
 * change rate current from a socket quote feed. Once the frame's pixel size is known, doRequest
 * fetches the theme list for the selected type. It turns each theme into a ZijinBean weight for
 * RectMap and a RepDataStkData stored in eventMap, binds one reused tile view per rectangle and
 * subscribes to quotes for the codes. Pushed quotes reach onEvent on a background thread and
 * overwrite eventMap entries. At most every two seconds they trigger doCheck on the UI thread,
 * which repaints tiles from eventMap; onPause cancels the subscription.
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
import cn.cyvoza.stockalert.activity.ThemeStocksZijinActivity;
import cn.cyvoza.stockalert.bean.NewThemeZijinBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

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

public class ThemeZijinMapFragment extends BaseFragment{
    FrameLayout frame;
    ProgressLayout progressLayout;
    public static final String TAG = ThemeZijinMapFragment.class.getSimpleName();

    /**
     * Supplies the query id under which this fragment subscribes to quotes; the same id cancels
     * the subscription, and onEvent drops pushed messages whose Qid differs.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Fund-flow direction passed to the theme request and to the detail activity; it stays 2 until
     * onCreate reads the argument.
     */
    int type = 2;

    /**
     * Keeps type in the arguments bundle so onCreate can read it back, including when the system
     * recreates the fragment from its arguments.
     */
    public static ThemeZijinMapFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ThemeZijinMapFragment fragment = new ThemeZijinMapFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private TextView tvDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because getArguments() is null
        // otherwise. A type of 2 selects the inflow caption; any other value selects the outflow
        // caption.
        type = getArguments().getInt("type");
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_theme_zijin_map;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        frame = (FrameLayout) view.findViewById(R.id.frame);
        tvDesc=view.findViewById(R.id.tv_desc);
        if(type==2){
            tvDesc.setText("地图面积越大代表主力资金流入越大，红绿颜色深浅代表涨跌幅大小");
        }else {
            tvDesc.setText("地图面积越大代表主力资金流出越大，红绿颜色深浅代表涨跌幅大小");
        }

        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);

        // The treemap needs the frame's pixel size. On first show it is still 0, so the request
        // waits for the first layout pass in listener; later calls reuse the stored size.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Themes from the last successful response, minus the excluded code; also the source of the
     * codes for quote subscriptions.
     */
    private List<NewThemeZijinBean> defaultList = new ArrayList<>();
    /**
     * Per-theme fund amounts fed to RectMap, rebuilt on each completed request.
     */
    private List<ZijinBean> srcList = new ArrayList<>();
    /**
     * Frame size in pixels captured by listener; 0 means layout has not happened yet.
     */
    int width = 0;
    int height = 0;

    final ViewTreeObserver.OnGlobalLayoutListener listener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so the listener fires once; otherwise every later layout pass would
            // start another request.
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();
            doRequest(width, height);
        }
    };

    /**
     * Holds the rectangles from the last layout; doCheck walks this list, so it must be rebuilt
     * before tiles are bound.
     */
    RectMap map = new RectMap();
    /**
     * Tile views kept across requests and bound by index to rectangles.
     */
    List<View> views = new ArrayList<>();
    /**
     * Keyed by theme code. It is written from the EventBus background thread and from doRequest on
     * the UI thread, and read by doCheck, hence the synchronized wrapper.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Time of the last repaint triggered by pushed data; starting at 0 lets the first message
     * repaint at once.
     */
    long start = 0;

    /**
     * Refreshes each tile from eventMap: name, formatted fund amount, signed change rate to two
     * decimals, background shade, text size and click target. Tiles with no view or no eventMap
     * entry keep their old content.
     */
    private void doCheck() {
        List<RectBean> list = map.getRectList();
        for (RectBean rect : list) {
            final View itemView = rect.getView();
            StkDataDetail.Data.RepDataStkData data = eventMap.get(rect.getValue().getCode());
            if (itemView == null || data == null) {
                continue;
            }
            TextView name = ((TextView) itemView.findViewById(R.id.name));
            TextView value = ((TextView) itemView.findViewById(R.id.value));
            TextView chg = ((TextView) itemView.findViewById(R.id.chg));
            name.setText(data.getZhongWenJianCheng());
            String valueStr = format(rect.getValue().getValue());
            double dValue = data.getZhangFu();
            value.setText(valueStr);
            chg.setText((dValue > 0 ? "+" : "") + String.format("%.2f", dValue) + "%");
            // Seven shades by change rate: above 5, above 2, above 0, exactly 0, above -2, above
            // -5, and the rest. The tests are strict, so 2 gets bg_item_red1 and -3 gets
            // bg_item_green2.
            if (dValue > 5) {
                itemView.setBackgroundResource(R.drawable.bg_item_red3);
            } else if (dValue > 2) {
                itemView.setBackgroundResource(R.drawable.bg_item_red2);
            } else if (dValue > 0) {
                itemView.setBackgroundResource(R.drawable.bg_item_red1);
            } else {
                if (dValue == 0) {
                    itemView.setBackgroundResource(R.drawable.bg_item_red0);
                } else {
                    if (dValue > -2) {
                        itemView.setBackgroundResource(R.drawable.bg_item_green3);
                    } else if (dValue > -5) {
                        itemView.setBackgroundResource(R.drawable.bg_item_green2);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_item_green1);
                    }
                }
            }
            // Text scales with the rectangle's factor from a base of 18 for the name and 14 for
            // the others, truncated to int; a factor of 0.5 gives 9 and 7.
            float factor = rect.getFactor(width, height);
            name.setTextSize((int) (18 * factor));
            value.setTextSize((int) (14 * factor));
            chg.setTextSize((int) (14 * factor));
            // Tiles more than twice as wide as tall drop the change line. The ratio uses the
            // view's current size, so it reflects the last completed layout.
            float ratio = (float) itemView.getWidth() / (float) itemView.getHeight();
            chg.setVisibility(View.VISIBLE);
            if (ratio > 2) {
                chg.setVisibility(View.GONE);
            }

            // Replaces the listener set in doRequest and passes the eventMap entry captured in
            // this pass.
            itemView.setOnClickListener((v) -> {

                ThemeStocksZijinActivity.start(getActivity(),
                        data,type);

            });

        }
    }

    /**
     * Amounts above 10000 in magnitude are divided by 10000 and suffixed 万, or divided again with
     * two decimals and suffixed 亿 when the quotient still exceeds 10000. Fewer decimals are kept
     * as the quotient passes 100 and 1000. So 123456789 gives 1.23亿, 20000000 gives 2000万, 5000000
     * gives 500.0万 and 50000 gives 5.00万, while 10000 itself, not being greater, gives 10000元.
     */
    public static String format(double value) {
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal yi = new BigDecimal(10000);
        BigDecimal wan = new BigDecimal(1000);
        BigDecimal yuan = new BigDecimal(100);
        String ret;
        if (decimal.abs().compareTo(yi) == 1) {
            // Dividing by 10000 always terminates in decimal, so BigDecimal.divide needs no scale
            // or rounding mode here.
            BigDecimal up = decimal.divide(yi);
            if (up.abs().compareTo(yi) == 1) {
                ret = up.divide(yi).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if (up.abs().compareTo(wan) == 1) {
                ret = up.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if (up.abs().compareTo(yuan) == 1) {
                ret = up.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                ret = up.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            ret = decimal.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
        return ret;
    }


    /**
     * Fetches on an IO thread and delivers on the main thread, bound to the fragment lifecycle.
     * onNext filters the list and the completion action builds the map; on error only the progress
     * view is hidden and the old map stays.
     */
    public void doRequest(final int width, final int height) {
        progressLayout.showProgress();
        SoguApi.getApiService().getThemeZijin2(1, 30, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<NewThemeZijinBean>>>bindToLifecycle())
                .subscribe(new Consumer<Payload<List<NewThemeZijinBean>>>() {
                    @Override
                    public void accept(Payload<List<NewThemeZijinBean>> payload) throws Exception {
                        // A response that is not OK leaves defaultList as it was, so the
                        // completion action redraws the previous themes.
                        if (payload.isOk()) {
                            defaultList.clear();
                            List<NewThemeZijinBean> dataList = payload.getPayload();
                            if (dataList!=null&&dataList.size()>0){
                                for (int i = 0; i <dataList.size() ; i++) {
                                    // Themes whose code contains this value are left out of the
                                    // map.
                                    if (!dataList.get(i).getECode().contains("994354")){
                                        defaultList.add(dataList.get(i));
                                    }
                                }
                            }else {
                                defaultList.addAll(payload.getPayload());
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        progressLayout.showContent();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        progressLayout.showContent();

                        // Each theme adds its rounded fund amount as a tile weight and a
                        // RepDataStkData seeded with its name and change rate, so tiles show data
                        // before any push arrives.
                        if (defaultList.size() > 0) {
                            srcList.clear();
                            int dSum = 0;

                            for (NewThemeZijinBean bean : defaultList) {
                                ZijinBean zb = new ZijinBean();
                                zb.setCode(bean.getECode());
                                long value = Math.round(Double.parseDouble(bean.getFundAmount()));
                                zb.setValue(value);
                                srcList.add(zb);
                                dSum += value;
                                StkDataDetail.Data.RepDataStkData data = new StkDataDetail.Data.RepDataStkData(bean.getECode());

                                data.setZhongWenJianCheng(bean.getThemeName());
                                String upDownRate = bean.getUpDownRate();
                                float zhang;

                                // The rate may carry a trailing percent sign and a leading plus,
                                // and both are stripped before parsing, so +1.23% becomes 1.23 and
                                // -0.50 becomes -0.5.
                                if (upDownRate.contains("%")) {
                                    String substring = upDownRate.substring(0, upDownRate.lastIndexOf("%"));

                                    if (substring.startsWith("+")) {
                                        String xxs = substring.substring(1);
                                        zhang = Float.parseFloat(xxs);
                                    }else {
                                        zhang = Float.parseFloat(substring);
                                    }
                                } else {
                                    if (upDownRate.startsWith("+")) {
                                        String xxs =upDownRate.substring(1);
                                        zhang = Float.parseFloat(xxs);
                                    }else {
                                        zhang = Float.parseFloat(upDownRate);
                                    }

                                }
                                data.setZhangFu(zhang);
                                eventMap.put(bean.getECode(), data);
                            }
                            // Tile views are inflated as needed, one per entry. Later requests
                            // reuse them by index and inflate any that are missing.
                            if (views == null || views.size() < srcList.size()) {
                                int count = srcList.size();
                                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                for (int i = views.size(); i < count; ++i) {
                                    View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                    views.add(view);
                                }
                            }
                            // A total of 0 skips layout and subscription; doCheck then runs on the
                            // rectangles left from the previous layout.
                            if (dSum != 0) {
                                // Sorted with CmpZijin first, then RectMap.handle lays the weights
                                // out over the full frame starting at 0,0.
                                Collections.sort(srcList, new CmpZijin());
                                map.getRectList().clear();
                                map.handle(srcList, width, height, 0, 0);
                                System.out.println("map.size:" + map.getRectList().size());
                                // The frame is cleared and each reused tile is also detached from
                                // any parent it still has, since an Android view can have only one
                                // parent.
                                frame.removeAllViews();
                                int cnt = map.getRectList().size();
                                for (int i = 0; i < cnt; ++i) {
                                    final View view = views.get(i);
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    final RectBean rect = map.getRectList().get(i);
                                    rect.setView(view);
                                    map.addView(frame, view, rect);

                                    TextView name = ((TextView) view.findViewById(R.id.name));
                                    TextView value = ((TextView) view.findViewById(R.id.value));
                                    TextView chg = ((TextView) view.findViewById(R.id.chg));

                                    float factor = rect.getFactor(width, height);
                                    name.setTextSize((int) (18 * factor));
                                    value.setTextSize((int) (14 * factor));
                                    chg.setTextSize((int) (14 * factor));


                                    value.setText(format(rect.getValue().getValue()));
                                    // Looks up the detail under the code passed through
                                    // Utils.withPrefixCode. doCheck, called below, replaces this
                                    // listener on each tile whose code has an eventMap entry.
                                    view.setOnClickListener((v) -> {

                                        ZijinBean zijinBean = rect.getValue();
                                        StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijinBean.getCode()));
                                        if (zijinBean != null && data != null) {

                                            ThemeStocksZijinActivity.start(getActivity(),
                                                    data,type);
                                        }
                                    });

                                }
                                // Cancels the earlier subscription under the same query id first,
                                // so repeated requests do not stack subscriptions for this
                                // fragment.
                                DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                                DzhConsts.getZijinMapQuote(format(defaultList), 1, qidHelper.getQid(TAG));//订阅后，socket就会更新
                            }

                            // Paints the tiles at once from the seeded eventMap data instead of
                            // waiting for the first push.
                            doCheck();
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Each resume fetches the list again, which rebuilds the map and the quote subscription
        // that onPause cancelled.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Stops quote pushes while the fragment is not in the foreground; onEvent no longer
        // receives bus events either.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Joins the theme codes with commas for the quote subscription, so codes A and B give A,B. For
     * an empty list lastIndexOf returns -1 and substring throws; the exception is caught and the
     * builder's content is returned as is.
     */
    public static String format(List<NewThemeZijinBean> datas) {
        StringBuilder sb = new StringBuilder();
        for (NewThemeZijinBean bean : datas) {
            sb.append(bean.getECode()).append(",");
        }
        try {
            return sb.substring(0, sb.toString().lastIndexOf(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Runs on an EventBus background thread, so UI work and resubscription are posted through
     * uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent wsevent) {
        switch (wsevent.getState()) {
            // socket connected: resubscribe
            case DzhClient.CONNECTED2:
                // After a reconnect the subscription is redone, but only once the map has a size
                // and themes to subscribe.
                if (width > 0 && height > 0) {
                    uiThread(() -> {
                        if (defaultList.size() > 0) {
                            DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                            DzhConsts.getZijinMapQuote(format(defaultList), 1, qidHelper.getQid(TAG));
                        }
                    });
                }
                break;
            // pushed quote data
            case DzhClient.MESSAGE2:
                try {
                    DzhResp resp = JsonBinder.fromJson(wsevent.getData(), DzhResp.class);
                    // Messages with an error code or another query id are ignored. The payload is
                    // parsed twice: first only for Err and Qid, then in full.
                    if (resp.Err != 0) {
                        return;
                    }
                    if (resp.Qid.equals(qidHelper.getQid(TAG))) {
                        StkDataDetail msg = JsonBinder.fromJson(wsevent.getData(), StkDataDetail.class);
                        List<StkDataDetail.Data.RepDataStkData> datas = msg.getData().getRepDataStkData();
                        for (StkDataDetail.Data.RepDataStkData data : datas) {
                            eventMap.put(data.getObj(), data);
                        }

                        // Every pushed update is stored, but repaints are limited to one per 2000
                        // ms. Updates that arrive in between show only when a later message passes
                        // this check.
                        if (System.currentTimeMillis() - start >= 2000) {
                            start = System.currentTimeMillis();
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
