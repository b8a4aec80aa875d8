/*
 * Draws a treemap of themes, one tile per theme, sized by its effect value and coloured by its
 * live change, and keeps it refreshed from a streaming quote feed. Once the frame's size is known,
 * doRequest fetches the ordered theme list over REST and then subscribes to stock data for those
 * codes under this fragment's qid. onEvent receives feed messages on a background thread and
 * merges them into eventMap. At most once per second it then runs doUpdate to lay out tiles and
 * doCheck to fill in live names, changes and colours, both on the UI thread. The subscription is
 * cancelled in onPause and requested again in onResume or after a reconnect.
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
import cn.cyvoza.stockalert.activity.EffectZijinActivity;
import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.bean.EffectBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.stock.CmpZijin;
import com.cyvoza.stock.RectBean;
import com.cyvoza.stock.RectMap;
import com.cyvoza.stock.ZijinBean;
import com.cyvoza.util.Trace;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EffectZijinMapFragment extends BaseFragment {
    public static final String TAG = EffectZijinMapFragment.class.getSimpleName();
    FrameLayout frame;
    ProgressLayout progressLayout;
    /**
     * Supplies the qid that tags this fragment's subscription; the same id is used to cancel, to
     * subscribe and to filter incoming messages.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Tile views reused across layouts; doUpdate gives the i-th view to the i-th rect.
     */
    List<View> views = new ArrayList<>();
    /**
     * Theme list from the last themesOrder call, in server order; this order decides which themes
     * get tiles when more than 30 have quotes.
     */
    private List<EffectBean> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_effect_map;
    }

    /**
     * Measured frame size in pixels, 0 until the first global layout; doUpdate lays out tiles and
     * doCheck scales text against these values.
     */
    int width = 0;
    int height = 0;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so each registration yields one measurement and
            // one request even though global layout fires repeatedly.
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();

            doRequest(width, height);
        }
    };

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        // When a size is already stored from an earlier layout the request goes out at once;
        // otherwise it waits for the listener to measure the frame.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        // Pre-inflates 30 tiles, matching the 30-theme cap that onEvent applies.
        if (views == null || views.size() == 0) {
            int count = 30;
            //事先创建好View
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.item_rect_map, null, false);
                views.add(view);
            }
        }
    }

    /**
     * Holds the rects from the last doUpdate; onResume treats a non-empty list as a sign that a
     * map was drawn before.
     */
    RectMap map = new RectMap();

    /**
     * Formats an amount with a unit, using strict comparisons, so exactly 10000 still prints in 元.
     * Example: 123456 becomes 12.3456 after the first division, is not above 100 and prints
     * "12.35万"; 5000000 becomes 500 and prints "500.0万"; anything above 10000万 is divided again
     * and printed in 亿 with two decimals.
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
                result = resultSum.divide(temp).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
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
     * Joins the eCodes with commas, so A and B give "A,B," trimmed to "A,B". On an empty list
     * lastIndexOf returns -1, substring throws, and the catch leaves "" as the result.
     */
    public static String format(List<EffectBean> list) {
        String codes = "";
        for (EffectBean bean : list) {
            codes += bean.eCode + ",";
        }
        String s = "";
        try {
            s = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public void doRequest(int width, int height) {
        // Resetting start lets the first message after this request redraw immediately, since the
        // current time minus -1 is always at least 1000.
        start = -1L;
        progressLayout.showProgress();

        SoguApi.getApiService().themesOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                            // Each emission replaces the whole list, so the latest order from the
                            // server wins.
                            defaultList.clear();
                            defaultList.addAll(listPayload.getPayload());
                        }, e -> {
                            Trace.e(TAG, "" + e.getMessage());
                            // On error only the spinner is hidden; no subscription is made and the
                            // previous map stays on screen.
                            progressLayout.showContent();
                        },
                        () -> {
                            // Runs only on completion, after defaultList is filled; cancelling
                            // first drops any earlier subscription under the same qid before
                            // subscribing to the new code list.
                            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Requests again only when a size, themes and a drawn map all exist; otherwise it waits
        // for the next layout to measure and request.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else if (frame != null) {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Stops the feed while the fragment is hidden; onResume requests it again.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * Written on the bus's background thread and read on the UI thread by doCheck and tile clicks,
     * hence the synchronized map. It is keyed by the feed's obj, which is matched against theme
     * codes, and entries are never removed, so an old quote stays until overwritten.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Fills only tiles that have both a view and live data; the others keep what doUpdate set.
     */
    void doCheck() {
        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            StkData.Data.RepDataStkData data = eventMap.get(bean.getValue().getCode());
            if (view != null && data != null) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView chg = (TextView) view.findViewById(R.id.chg);

                name.setText(data.getZhongWenJianCheng());
                // Overwrites the formatted amount that doUpdate wrote, because doCheck runs right
                // after it.
                String value_txt = bean.getValue().getValue() + "%";
                final double zhangfu = data.getZhangFu();

                value.setText(value_txt);

                // Positive changes get an explicit plus sign and negatives carry their own minus,
                // e.g. 1.5 shows "+1.50%" and -0.3 shows "-0.30%".
                String str = zhangfu > 0 ? "+" : "";
                chg.setText(str + String.format("%.2f", zhangfu) + "%");

                // Colour bands by change: above 5, above 2, above 0, exactly 0, above -2, above
                // -5, and below; e.g. 3.1 picks red2 and -1.5 picks green3.
                if (zhangfu > 5) {
                    view.setBackgroundResource(R.drawable.bg_item_red1);
                } else if (zhangfu > 2) {
                    view.setBackgroundResource(R.drawable.bg_item_red2);
                } else if (zhangfu > 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red3);
                } else if (zhangfu == 0) {
                    view.setBackgroundResource(R.drawable.bg_item_red0);
                } else if (zhangfu > -2) {
                    view.setBackgroundResource(R.drawable.bg_item_green3);
                } else if (zhangfu > -5) {
                    view.setBackgroundResource(R.drawable.bg_item_green2);
                } else {
                    view.setBackgroundResource(R.drawable.bg_item_green1);
                }

                // Text sizes scale with the tile's factor and are truncated to int, e.g. a factor
                // of 0.5 gives 9 for the name and 7 for the other two labels.
                float factor = bean.getFactor(width, height);
                name.setTextSize((int) (18f * factor));
                value.setTextSize((int) (14f * factor));
                chg.setTextSize((int) (14f * factor));

                // hide the change label on wide, flat cells
                float ft = (float) view.getWidth() / view.getHeight();
                // Reset to visible first because tiles are reused and may have been hidden before;
                // a 300 by 100 tile has ratio 3 and hides the label.
                chg.setVisibility(View.VISIBLE);
                if (ft > 2) {
                    chg.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Turns the filtered themes into ZijinBeans, lays them out with RectMap inside the frame and
     * attaches one pre-inflated tile to each rect. It does nothing until defaultList has loaded.
     */
    void doUpdate(List<EffectBean> dataList) {
        progressLayout.showContent();
        if (defaultList.size() > 0) {
            srcList.clear();
            int sum = 0;
            for (EffectBean info : dataList) {
                ZijinBean bean = new ZijinBean();
                bean.setCode(info.eCode);
                // Effect is scaled by 100 and rounded, e.g. 1.234 gives 123; sum adds absolute
                // values, so negative effects also count as area.
                long value = Math.round(info.effect * 100);
                bean.setValue(value);
                srcList.add(bean);
                sum += Math.abs(value);
            }

            if (views == null || views.size() == 0) {
                int count = srcList.size();
                //事先创建好View
                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                for (int i = 0; i < count; i++) {
                    View view = inflater.inflate(R.layout.item_rect_map, null, false);
                    views.add(view);
                }
            }

            // With every value at zero there is nothing to size, so the host activity is switched
            // to list mode; the cast needs the host to be EffectZijinActivity.
            if (sum == 0) {
                EffectZijinActivity activity = (EffectZijinActivity) getActivity();
                activity.showList();

            } else {
                // The rect list is cleared so that handle starts from an empty map at origin 0,0,
                // using the full frame size.
                Collections.sort(srcList, new CmpZijin());
                map.getRectList().clear();
                map.handle(srcList, width, height, 0, 0);
                System.out.println("map.size:" + map.getRectList().size());
                frame.removeAllViews();

                int size = map.getRectList().size();
                // Relies on views holding at least as many tiles as there are rects.
                for (int i = 0; i < size; i++) {
                    View view = views.get(i);
                    // A view can have only one parent, so a reused tile is detached before
                    // map.addView attaches it to the frame again.
                    if (view.getParent() != null) {
                        ViewGroup frameLayout = (ViewGroup) view.getParent();
                        frameLayout.removeView(view);
                    }
                    RectBean bean = map.getRectList().get(i);
                    bean.setView(view);
                    map.addView(frame, view, bean);

                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView value = (TextView) view.findViewById(R.id.value);
                    TextView chg = (TextView) view.findViewById(R.id.chg);

                    float factor = bean.getFactor(width, height);
                    name.setTextSize((int) (18f * factor));
                    value.setTextSize((int) (14f * factor));
                    chg.setTextSize((int) (14f * factor));
                    String value_txt = format(bean.getValue().getValue());

                    value.setText(value_txt);
                    // The click reads eventMap at click time, so it opens the latest quote for
                    // that code; a tap before any quote has arrived does nothing.
                    view.setOnClickListener(v -> {
                        ZijinBean zijin = bean.getValue();
                        StkData.Data.RepDataStkData data = eventMap.get(zijin.getCode());
                        if (zijin != null && data != null) {
                            ThemeDetailActivity.start(getContext(), data.getZhongWenJianCheng(), data.getObj());
                        }
                    });
                }
            }
        }

    }


    /**
     * Time of the last redraw, used to limit redraws to one per second.
     */
    long start = -1L;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // After a connect the request is repeated on the UI thread, but only once the frame
            // size is known.
            case DzhClient.CONNECTED:
                if (width > 0 && height > 0)
                    uiThread(() -> doRequest(width, height));
                break;
            case DzhClient.MESSAGE:

                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Messages carrying an error code or another qid are ignored.
                    if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                            eventMap.put(item.getObj(), item);
                        }

                        // Keeps the order of defaultList and takes only themes that already have a
                        // quote, up to 30.
                        List<EffectBean> tmpList = new ArrayList<>();
                        if (defaultList != null && defaultList.size() > 0) {
                            for (EffectBean bean : defaultList) {
                                String code = bean.eCode;
                                StkData.Data.RepDataStkData data = eventMap.get(code);
                                if (data != null && tmpList.size() < 30) {
                                    tmpList.add(bean);
                                }
                            }
                        }

                        // refresh the map at most once per second
                        if (System.currentTimeMillis() - start >= 1000) {
                            // Messages that arrive inside the window still update eventMap but
                            // draw nothing until a later message falls outside it.
                            start = System.currentTimeMillis();
                            uiThread(() -> {
                                progressLayout.showContent();
                                doUpdate(tmpList);
                                doCheck();
                            });
                        }

                    }
                } catch (JsonSyntaxException e) {
                    // Only JSON syntax errors are caught here; the message is then skipped.
                    e.printStackTrace();
                }
                break;
        }
    }

}
