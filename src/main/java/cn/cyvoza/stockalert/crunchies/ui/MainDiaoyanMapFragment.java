/*
 * Shows institution survey counts as sized tiles inside one FrameLayout and keeps each tile's name
 * and change figure updated from a pushed quote stream. Once the frame's size is known, either
 * already stored or read by a one-shot global layout listener, doRequest loads the survey list,
 * lays tiles out through RectMap, reuses inflated tile views, and subscribes to quotes for the
 * listed codes under this fragment's qid. eventMap is shared between the request callbacks, which
 * run on the main thread, and the background event handler, and doCheck copies its entries into
 * the tiles on the UI thread. Leaving the page or pausing cancels the quote subscription.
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
import cn.cyvoza.stockalert.activity.BangdanInfoActivity;
import cn.cyvoza.stockalert.crunchies.bean.InstitutionSurveyData;
import cn.cyvoza.stockalert.crunchies.bean.JgdyBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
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

public class MainDiaoyanMapFragment extends PagerFragment implements View.OnClickListener {

    public static final String TAG = MainDiaoyanMapFragment.class.getSimpleName();

    public void showMap() {
    }

    public void showList() {
    }

    FrameLayout frame;
    ProgressLayout progressLayout;

    /**
     * The qid from this helper tags the quote subscription: it is used to subscribe, to cancel,
     * and to drop pushed messages that belong to other subscribers.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Holds the last survey response; onNext refills it, and the completion action and tile click
     * handlers read it afterwards.
     */
    List<InstitutionSurveyData> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();
    /**
     * Stays 0 until the frame has been measured; doRequest is only started from initView once both
     * dimensions are positive.
     */
    int width = 0;
    int height = 0;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_diaoyan_map;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        frame = (FrameLayout) v.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) v.findViewById(R.id.progressLayout);
        // On a recreated view the stored size is reused; otherwise the request waits for the first
        // layout pass so that tiles are laid out against real pixel sizes.
        if (width > 0 && height > 0) {
            doRequest(width, height);
        } else {
            frame.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            listener);
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Walks the laid-out rectangles and fills each tile whose code has an eventMap entry;
     * rectangles without a view or without data keep their current text.
     */
    private void doCheck() {
        List<RectBean> list = map.getRectList();
        for (RectBean bean : list) {
            View view = bean.getView();
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));
            if (view != null) {
                if (data != null) {

                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView value = (TextView) view.findViewById(R.id.value);

                    TextView chg = (TextView) view.findViewById(R.id.chg);

                    name.setText(data.getZhongWenJianCheng());
                    value.setText(bean.getValue().getValue() + "次");
                    double zhangfu = data.getZhangFu();
                    // A rate string set from the survey response or the stream is preferred;
                    // otherwise zhangfu is formatted with a sign, e.g. 1.5 gives "+1.50%", -0.3
                    // gives "-0.30%" and 0 gives "0.00%".
                    if (data.getStrZf() != null) {
                        chg.setText(data.getStrZf() + "%");
                    } else
                        chg.setText((zhangfu > 0 ? "+" : "") + String.format("%.2f", zhangfu) + "%");
                    // Text sizes scale with the tile's factor and are truncated to whole units,
                    // e.g. a factor of 0.5 gives name size 9 and value and change size 7.
                    float factor = bean.getFactor(width, height);
                    name.setTextSize((int) (factor * 18));
                    value.setTextSize((int) (factor * 14));
                    chg.setTextSize((int) (factor * 14));
                    float ratio = 1f * view.getWidth() / view.getHeight();

                    chg.setVisibility(View.VISIBLE);
                    // Wide, flat tiles drop the change line, e.g. 300 by 100 pixels gives 3 and
                    // hides it. A tile not yet laid out has width and height 0, so the ratio is
                    // NaN and the change line stays visible.
                    if (ratio > 2f) {
                        chg.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Runs even when no tile matched, so the progress indicator is always cleared after a
        // pass.
        progressLayout.showContent();
    }

    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so the listener fires once per registration; later layout passes would
            // otherwise start a new request each time.
            frame.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();

            doRequest(width, height);
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Scales an amount into 元, 万 or 亿. Amounts whose absolute value exceeds 10000 are divided by
     * 10000; a quotient above 10000 is divided again and shown with two decimals, e.g. 123456789
     * becomes 1.23亿, while 2500000 becomes 250 and is shown as 250.0万. Exactly 10000 takes the 元
     * branch because every test is strictly greater, giving "10000元".
     */
    public static String format(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        BigDecimal mcu = new BigDecimal(10000);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal hundred = new BigDecimal(100);
        String result = "";
        if (bigDecimal.abs().compareTo(mcu) == 1) {
            // Dividing by 10000 always gives a terminating decimal, so the unrounded divide cannot
            // throw.
            BigDecimal temp = bigDecimal.divide(mcu);
            if (temp.abs().compareTo(mcu) == 1) {
                result = temp.divide(mcu).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if (temp.abs().compareTo(thousand) == 1) {
                result = temp.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if (temp.abs().compareTo(hundred) == 1) {
                result = temp.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                result = temp.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            result = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
        return result;
    }

    /**
     * Starts the survey request on the IO scheduler and handles results on the main thread. onNext
     * stores the list and seeds quote data, the error handler only clears the progress view, and
     * the completion action builds the tiles and starts the quote stream.
     */
    public void doRequest(final int width, final int height) {
        progressLayout.showProgress();

        SoguApi.getApiService()
                .getInstitutionSurvey("30", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<JgdyBean>>bindToLifecycle())
                .subscribe(new Consumer<Payload<JgdyBean>>() {
                    @Override
                    public void accept(Payload<JgdyBean> payload) throws Exception {
                        defaultList.clear();
                        defaultList.addAll(payload.getPayload().getInstitutionSurveyData());
                        if (defaultList != null && defaultList.size() > 0) {
                            StkData.Data.RepDataStkData stkData;
                            for (InstitutionSurveyData bean : defaultList) {
                                String obj = bean.getCode();
                                // Seeds eventMap with the survey's own name and rate, so tiles
                                // show text before any pushed quote arrives.
                                stkData = new StkData.Data.RepDataStkData(Utils.withPrefixCode(obj));
                                stkData.setZhongWenJianCheng(bean.getChineseName());
                                stkData.setStrZf(bean.getUpDownRate());
                                eventMap.put(stkData.getObj(), stkData);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {//如果接口调不通的时候 要把默认界面显示为空白界面
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Trace.e(TAG, throwable.getMessage() + "");
                        progressLayout.showContent();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                        // An empty response leaves the current tiles, views and subscription
                        // unchanged.
                        if (defaultList.size() > 0) {
                            srcList.clear();
                            int amount = 0;
                            for (InstitutionSurveyData bean : defaultList) {
                                ZijinBean temp = new ZijinBean();
                                temp.setCode(bean.getCode());

                                // The survey count arrives as text; a value that is not an integer
                                // makes parseInt throw.
                                int value = Math.round(Integer.parseInt(bean.getSurveyCount()));
                                temp.setValue(value);
                                srcList.add(temp);
                                amount += value;
                            }
                            // Tile views are inflated as needed to cover the current response,
                            // and are reused on later refreshes.
                            if (views.size() < srcList.size()) {
                                int size = srcList.size();
                                LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                // The view pool only grows; surplus views from a longer earlier
                                // response remain in the list and are not attached.
                                for (int i = views.size(); i < size; i++) {
                                    View vParent = inflater.inflate(R.layout.item_rect_map, null, false);
                                    views.add(vParent);
                                }
                            }
                            // A total of zero gives no areas to split, so the parent shows its
                            // list instead.
                            if (amount == 0) {
                                // Requires the parent fragment to be a MainDiaoyanFragment; any
                                // other parent fails the cast.
                                MainDiaoyanFragment fragment = (MainDiaoyanFragment) getParentFragment();
                                fragment.showList();
                            } else {
                                // Beans are sorted with CmpZijin before map.handle fills the
                                // cleared rectangle list for the frame's width and height,
                                // starting at the origin.
                                Collections.sort(srcList, new CmpZijin());
                                map.getRectList().clear();
                                map.handle(srcList, width, height, 0, 0);
                                System.out.println("map.size:" + map.getRectList().size());
                                frame.removeAllViews();
                                int size = map.getRectList().size();
                                for (int i = 0; i < size; i++) {
                                    final View vParent = views.get(i);
                                    TextView name = (TextView) vParent.findViewById(R.id.name);
                                    TextView value = (TextView) vParent.findViewById(R.id.value);
                                    TextView chg = (TextView) vParent.findViewById(R.id.chg);

                                    // An Android view may have only one parent, so a pooled view
                                    // is detached from wherever it is before map.addView places it
                                    // in the frame.
                                    if (vParent.getParent() != null) {
                                        ((ViewGroup) vParent.getParent()).removeView(vParent);
                                    }

                                    final RectBean bean = map.getRectList().get(i);
                                    bean.setView(vParent);
                                    map.addView(frame, vParent, bean);

                                    value.setText(bean.getValue().getValue() + "篇");
                                    chg.setVisibility(View.GONE);

                                    // Opening the detail page needs both the stream entry, for
                                    // name and obj, and the matching survey item, for its id; the
                                    // first item with an equal code is used.
                                    vParent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ZijinBean zijinBean = bean.getValue();
                                            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(zijinBean.getCode()));
                                            if (zijinBean != null && data != null) {
                                                for (InstitutionSurveyData item : defaultList) {
                                                    if (zijinBean.getCode() != null && zijinBean.getCode().equals(item.getCode())) {
                                                        BangdanInfoActivity.start(getBaseActivity(), item.get_id(), data.getZhongWenJianCheng(), data.getObj());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            // Any earlier subscription under the same qid is cancelled before the
                            // new code list is subscribed, so only the current codes stay live.
                            doWsCancel();
                            String codes = format(defaultList);
                            DzhConsts.dzh_stkdata2(codes, 0, 1, qidHelper.getQid(TAG));
                            // Fills the new tiles right away from the seeded survey data.
                            doCheck();
                        }
                    }
                });

    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Re-requests only when a previous pass has already produced tiles; otherwise it waits for
        // layout, or returns if initView has not yet created the frame.
        if (width > 0 && height > 0 && defaultList.size() > 0 && map.getRectList().size() > 0) {
            doRequest(width, height);
        } else {

            if (frame == null) {
                return;
            } else {
                frame.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                listener);
            }
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops pushed quotes while the page is not shown; onEvent ignores messages in that state
        // as well.
        doWsCancel();
    }


    @Override
    public void onPause() {
        super.onPause();
        doWsCancel();
    }

    private void doWsCancel() {
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Joins the prefixed codes with commas, e.g. two items give "a,b" after the trailing comma is
     * cut. For an empty list lastIndexOf returns -1, substring throws, and the catch returns an
     * empty string.
     */
    public static String format(List<InstitutionSurveyData> lstInstData) {
        String str = "";
        for (InstitutionSurveyData info : lstInstData) {
            str += Utils.withPrefixCode(info.getCode()) + ",";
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
     * Owns the rectangle list that the tiles, doCheck and onSelected all read.
     */
    RectMap map = new RectMap();
    List<View> views = new ArrayList<>();
    /**
     * Synchronized because onEvent writes from a background thread while the main thread reads and
     * seeds entries.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    long start = 0;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final WsEvent event) {
        // Messages that arrive while the page is not selected are dropped, so tiles only refresh
        // when shown.
        if (!isSelected) return;
        switch (event.getState()) {
            case DzhClient.CONNECTED: {
                uiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            }
            case DzhClient.MESSAGE2: {
                try {
                    StkData message = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Only error-free messages carrying this fragment's qid are applied; replies
                    // to other subscriptions on the same socket are skipped.
                    if (message.Err == 0 && message.Qid.equals(qidHelper.getQid(TAG))) {
                        List<StkData.Data.RepDataStkData> list = message.getData().getRepDataStkData();
                        for (StkData.Data.RepDataStkData bean : list) {
                            // Stream entries replace the seeded survey entries under the same key,
                            // so later tiles show the streamed name and change.
                            eventMap.put(bean.getObj(), bean);
                        }
                        // The map is updated on the background thread, but the views are touched
                        // only on the UI thread.
                        uiThread(new Runnable() {
                            @Override
                            public void run() {
                                doCheck();
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed message is logged and skipped without affecting the current
                    // tiles.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
