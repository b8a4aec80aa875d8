/*
 * Shows the loaded stocks as a tile map sized to the frame and keeps each tile's name and price
 * change updated from a pushed quote feed. Once the frame size is known, either directly or
 * through the one-shot layout listener, doRequest fetches the list, turns it into ZijinBeans, lays
 * them out with RectMap, and subscribes to quotes under this fragment's qid. onEvent stores
 * incoming quotes in eventMap on a background thread, and doCheck applies them to the tiles on the
 * UI thread. Leaving the page or pausing cancels the quote subscription.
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
import cn.cyvoza.stockalert.activity.BangdanInfoActivity;
import cn.cyvoza.stockalert.bean.BdDiaoyanInfo;
import cn.cyvoza.stockalert.net.SoguApi;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainDiaoyanMapFragment extends PagerFragment implements View.OnClickListener {
    public static final String TAG = MainDiaoyanMapFragment.class.getSimpleName();
    /**
     * Container the tile views are added to; its measured size becomes width and height.
     */
    FrameLayout frame;

    /**
     * Supplies the request id under which quote subscriptions are sent and cancelled, and against
     * which pushed replies are matched in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    ProgressLayout progressLayout;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_diaoyan_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        // width and height stay 0 until the layout listener has measured the frame, so on first
        // creation the request waits for layout.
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
     * 实时更新
     */
    private void doCheck() {

        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            // Quotes are keyed by prefixed code (item.getObj in onEvent), so the tile's raw code
            // is prefixed before lookup; tiles with no quote yet are left unchanged.
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);
                name.setText(data.getZhongWenJianCheng());
                String strVal = bean.getValue().getValue() + "次";
                value.setText(strVal);
                double zhangfu = data.getZhangFu();
                // Positive changes get an explicit plus sign, e.g. 1.234 gives "+1.23%", -0.5
                // gives "-0.50%", 0 gives "0.00%".
                chg.setText((zhangfu > 0 ? "+" : "") + String.format("%.2f", zhangfu) + "%");

                // Text scales with the tile's factor for the whole map size, e.g. a factor of 0.5
                // gives sizes 9, 7 and 7.
                float factor = bean.getFactor(width, height);
                name.setTextSize((int) (18 * factor));
                value.setTextSize((int) (14 * factor));
                chg.setTextSize((int) (14 * factor));

                // A tile more than twice as wide as tall hides the change line; visibility is
                // reset to VISIBLE first because views are reused between refreshes.
                float ft = (float) view.getWidth() / (float) view.getHeight();
                chg.setVisibility(View.VISIBLE);
                if (ft > 2f) {
                    chg.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Compares with compareTo == 1, i.e. strictly greater, so exactly 10000 stays "10000元";
     * rounding mode 4 is ROUND_HALF_UP. Examples: 123456789 becomes 12345.6789, then 1.23亿;
     * 20000000 becomes 2000, giving "2000万"; 5000000 becomes 500, giving "500.0万".
     */
    public static String format(double sum) {
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);
        String result;
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = resultSum.divide(temp).setScale(2, 4) + "亿";
            } else {
                if (resultSum.abs().compareTo(temp2) == 1) {
                    result = resultSum.setScale(0, 4) + "万";
                } else if (resultSum.abs().compareTo(temp3) == 1) {
                    result = resultSum.setScale(1, 4) + "万";
                } else {
                    result = resultSum.setScale(2, 4) + "万";
                }
            }
        } else {
            result = resultSum.setScale(0, 4) + "元";
        }
        return result;
    }

    /**
     * Latest payload from the server; the tile click handlers also search it for an entry's _id.
     */
    private List<BdDiaoyanInfo> defaultList = new ArrayList<>();

    /**
     * Items arrive in onNext; tiles are built only on completion. On error, completion never runs,
     * so the error handler hides the progress view itself.
     */
    public void doRequest(int width, int height) {
        progressLayout.showProgress();
        SoguApi.getApiService().bdDiaoyan().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                    // Each onNext replaces the list, so only the most recent payload is kept.
                    defaultList.clear();
                    defaultList.addAll(listPayload.getPayload());
                }, Throwable -> {
                    Trace.e(TAG, "" + Throwable.getMessage());
                    progressLayout.showContent();
                }, () -> {
                    progressLayout.showContent();
                    if (defaultList.size() > 0) {
                        srcList.clear();
                        int sum = 0;
                        for (BdDiaoyanInfo info : defaultList) {
                            ZijinBean bean = new ZijinBean();
                            bean.setCode(info.code);
                            // Counts are rounded to ints (e.g. 2.5 becomes 3) and summed so an
                            // all-zero result can be detected.
                            int value = Math.round(info.count);
                            bean.setValue(value);
                            srcList.add(bean);
                            sum = sum + value;
                        }
                        // inflate item views for entries that have none yet
                        if (views == null || views.size() < srcList.size()) {
                            int count = srcList.size();
                            View view;
                            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                            for (int i = views.size(); i < count; i++) {
                                view = inflater.inflate(R.layout.item_rect_map, null, false);
                                views.add(view);
                            }
                        }
                        // With no counts to size tiles by, the parent switches to its list view;
                        // the parent must be a MainDiaoyanFragment for this cast to succeed.
                        if (sum == 0) {
                            MainDiaoyanFragment zijinFragment = (MainDiaoyanFragment) getParentFragment();
                            zijinFragment.showList();
                        } else {
                            // The rect list is cleared before RectMap.handle fills it for the
                            // current size, so rects from a previous request are not mixed in.
                            Collections.sort(srcList, new CmpZijin());
                            map.getRectList().clear();
                            map.handle(srcList, width, height, 0, 0);
                            System.out.println("map.size:" + map.getRectList().size());
                            frame.removeAllViews();
                            int size = map.getRectList().size();
                            for (int i = 0; i < size; i++) {
                                final int index = i;
                                // The i-th rect takes the i-th pooled view, which relies on the
                                // pool being at least as large as the rect list.
                                View view = views.get(i);
                                TextView view1 = (TextView) (view.findViewById(R.id.name));
                                TextView value = (TextView) (view.findViewById(R.id.value));
                                TextView chg = (TextView) (view.findViewById(R.id.chg));
                                // A reused view can still have a parent from an earlier layout,
                                // and Android rejects adding a child that already has one, so it
                                // is detached first.
                                if (view.getParent() != null) {
                                    ViewGroup frameLayout = (ViewGroup) view.getParent();
                                    frameLayout.removeView(view);
                                }
                                //rect 添加布局
                                final RectBean bean = (RectBean) map.getRectList().get(i);
                                bean.setView(view);
                                map.addView(frame, view, bean);

                                // Before quotes arrive a tile shows only its count; name and
                                // change are filled in by doCheck.
                                String strVal = bean.getValue().getValue() + "篇";
                                value.setText(strVal);
                                chg.setVisibility(View.GONE);

                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the detail page only once a quote for this code
                                        // has arrived, since the quote supplies the title; the
                                        // matching entry is found by comparing prefixed codes.
                                        ZijinBean zijin = bean.getValue();
                                        StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijin.getCode()));
                                        if (zijin != null && data != null) {
                                            for (BdDiaoyanInfo info : defaultList) {
                                                if (Utils.withPrefixCode(info.code).equals(Utils.withPrefixCode(zijin.getCode()))) {
                                                    BangdanInfoActivity.start(getBaseActivity(), info._id, data.getZhongWenJianCheng());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });

                            }
                            // The previous quote subscription under this qid is cancelled, then a
                            // new one is requested for all loaded codes joined by commas.
                            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata(format(defaultList), 0, 0, qidHelper.getQid(TAG));
                        }
                    }
                });
    }

    long start = 0;
    int width = 0;
    int height = 0;
    private List<ZijinBean> srcList = new ArrayList<>();

    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Removed first so it runs once per registration; onSelected may register it again.
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();

            doRequest(width, height);
        }
    };
    RectMap map = new RectMap();
    List<View> views = new ArrayList<>();
    /**
     * Written from the EventBus background thread in onEvent and read on the main thread in
     * doCheck and the click handlers, hence the synchronized wrapper.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public void onSelected() {
        super.onSelected();
        // Reloads at once only if an earlier load produced tiles; otherwise it waits for the next
        // layout pass to measure and request.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops the quote push while the page is not shown; onSelected reloads, and the reload
        // subscribes again.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onPause() {
        super.onPause();
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * Joins prefixed codes with commas and strips the trailing one, e.g. two codes A and B give
     * "A,B". For an empty list lastIndexOf returns -1, substring throws, and the catch returns "".
     */
    public static String format(List<BdDiaoyanInfo> datalist) {
        String Codes = "";
        for (BdDiaoyanInfo info : datalist) {
            Codes = Codes + Utils.withPrefixCode(info.code) + ",";
        }

        try {
            Codes = Codes.substring(0, Codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            Codes = "";
        }
        return Codes;
    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events are ignored while the page is not selected; state 101 triggers a reload on the UI
        // thread, and state 102 carries quote JSON.
        if (isSelected) {
            switch (event.getState()) {
                case 101: {
                    uiThread(() ->
                            doRequest(width, height)
                    );
                    break;
                }
                case 102:
                    try {
                        StkData dzh = JsonBinder.fromJson(event.getData(), StkData.class);
                        // Only successful replies whose Qid matches this fragment's are applied;
                        // each item overwrites any older quote stored under the same getObj key.
                        if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                            StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                            for (StkData.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                eventMap.put(item.getObj(), item);
                            }
                            uiThread(() ->
                                    doCheck()
                            );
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
}
