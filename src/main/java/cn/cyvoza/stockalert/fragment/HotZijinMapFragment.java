/*
 * Draws a treemap of up to 30 ranked stocks, sizing each tile by the stock's effect value from a
 * web service and colouring it by the stock's live price change. doRequest loads the ranking into
 * defaultList and, once that completes, subscribes live quotes for those codes under this
 * fragment's qid. onEvent receives quote messages on a background thread, caches them in eventMap
 * and filters defaultList. At most once per second it then hands the result to doUpdate and
 * doCheck on the UI thread. doUpdate lays out RectMap rectangles in the frame using pooled item
 * views, and doCheck fills their names, change text, colours and text sizes from eventMap. The
 * frame must be measured before a request, so the first request waits for a global layout pass.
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
import cn.cyvoza.stockalert.activity.HotZijinActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;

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
import com.cyvoza.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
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
 * 主力资金流入式抢筹图
 */

public class HotZijinMapFragment extends BaseFragment {
    public static final String TAG = HotZijinMapFragment.class.getSimpleName();
    /**
     * Supplies the query id under which quote subscriptions are made and cancelled, and against
     * which incoming messages are matched in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Pool of tile views reused across layouts; doUpdate takes views by rectangle index, so the
     * pool must hold at least as many views as there are rectangles.
     */
    List<View> views = new ArrayList<>();
    private List<EffectRank> mTempList;

    FrameLayout frame;
    ProgressLayout progressLayout;
    /**
     * Latest ranking from the web service, replaced on each successful doRequest; its codes decide
     * which stocks get quote subscriptions.
     */
    private List<EffectRank> defaultList=new ArrayList<>();
    /**
     * Beans built by doUpdate, one per filtered entry, then sorted and handed to RectMap for
     * layout.
     */
    private List<ZijinBean> srcList=new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {

    }
    /**
     * Measured frame size in pixels; both stay 0 until the layout listener runs, and a request
     * starts directly only when both are positive.
     */
    int width=0;
    int height=0;
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        frame=(FrameLayout)view.findViewById(R.id.frame);
        progressLayout=(ProgressLayout)view.findViewById(R.id.progressLayout);
        // When the view is recreated and its size is already known, the request goes out at once;
        // otherwise it waits for layout so the treemap gets real dimensions.
        if (width > 0 && height > 0) {
            doRequest(width,height);
        } else {
            frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        // Inflates 30 tile views up front, matching the 30-entry cap applied in onEvent; they get
        // no parent here and are attached later through map.addView.
        if(views ==null|| views.size()==0){
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            for (int i = 0; i < 30; i++) {
                View item = inflater.inflate(R.layout.item_rect_map, null, false);
                views.add(item);
            }
        }
    }
    /**
     * Formats an amount as yuan, wan or yi by dividing by 10000 once or twice, with fewer decimals
     * for larger wan values. For example, 123456 becomes 12.35万, 2000000 becomes 200.0万, 50000000
     * becomes 5000万, 500000000 becomes 5.00亿 and 9999 becomes 9999元.
     */
    public static String format(double num) {
        BigDecimal value=new BigDecimal(num);
        BigDecimal baseW=new BigDecimal(10000);
        BigDecimal baseK=new BigDecimal(1000);
        BigDecimal baseH=new BigDecimal(100);
        // compareTo == 1 means strictly greater, so exactly 10000 stays in the yuan branch and
        // prints 10000元.
        if (value.abs().compareTo(baseW) == 1) {
            value=value.divide(baseW);
            if(value.abs().compareTo(baseW) == 1){
                value=value.divide(baseW);
                return value.setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            }else if(value.abs().compareTo(baseK) == 1){
                return value.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            }else if(value.abs().compareTo(baseH) == 1){
                return value.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            }else {
                return value.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        }else {
            value=value.setScale(0, BigDecimal.ROUND_HALF_UP);
            return value + "元";
        }
    }
    /**
     * Loads the ranking on an IO thread and delivers it on the main thread, bound to this
     * fragment's lifecycle; the live quote subscription is made only in the completion action.
     */
    public void doRequest(int width,int height){
        // Resetting start to -1 lets the first quote message after this request pass the
        // one-second throttle in onEvent.
        start=-1;
        progressLayout.showProgress();
        SoguApi.getAnalystService()
                .effectRank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<EffectRank>>>bindToLifecycle())
                .subscribe(new Consumer<Payload<List<EffectRank>>>() {
                    @Override
                    public void accept(Payload<List<EffectRank>> listPayload) throws Exception {
                        // Replaces the list instead of appending to it, so a repeated request
                        // never duplicates codes.
                        defaultList.clear();
                        defaultList.addAll(listPayload.getPayload());
                    }
                }, e -> {
                    // Errors are only logged; RxJava does not run the completion action after an
                    // error, so no new quote subscription is made.
                    Trace.e(TAG, e.getMessage() + "");
                }, () -> {
                    // Cancels the earlier subscription under this qid first, then subscribes the
                    // codes of the fresh ranking under the same qid.
                    DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                    DzhConsts.dzh_stkdata2(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
                });
    }
    /**
     * Holds the computed rectangles; doUpdate clears and refills the list, while doCheck and
     * onResume read it.
     */
    RectMap map=new RectMap();

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Requests again only when a size is known and an earlier load produced both a ranking and
        // rectangles; otherwise it waits for the next layout pass through the listener.
        if (width > 0 && height > 0&&defaultList.size()>0&&map.getRectList().size()>0) {
            doRequest(width,height);
        } else {
            if (frame!=null) {
                frame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering and cancelling the qid stop quote updates while the fragment is paused;
        // onResume subscribes again through doRequest.
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so it runs once per registration; otherwise each later layout pass
            // would start another request.
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();
            doRequest(width,height);
        }
    };

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_effect_map;
    }
    /**
     * Latest quote per stock, keyed by the object code from the message; it is written on the bus
     * background thread and read on the UI thread, hence the synchronized map.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * 找到视图更新数据
     */
    void doCheck() {
        // Matches each laid-out rectangle to its cached quote by prefixed code; a rectangle
        // without a view or without a quote is left unchanged.
        List<RectBean> rectList = map.getRectList();
        for (RectBean rectBean : rectList) {
            View child = rectBean.getView();
            String code = rectBean.getValue().getCode();
            StkData.Data.RepDataStkData item = eventMap.get(Utils.withPrefixCode(code));
            if (child != null&&item!=null) {
                TextView tv_name = (TextView) child.findViewById(R.id.name);
                TextView value = (TextView) child.findViewById(R.id.value);
                TextView tv_chg = (TextView) child.findViewById(R.id.chg);
                tv_name.setText(item.getZhongWenJianCheng());
                // Overwrites the amount that doUpdate formatted with the stored value followed by
                // a percent sign.
                value.setText(rectBean.getValue().getValue()+"%");
                double chg = item.getZhangFu();
                tv_chg.setText((chg > 0 ? "+" : "") + String.format("%.2f", chg) + "%");
                // Picks a background by change band: above 5, above 2, above 0, exactly 0, above
                // -2, above -5, or lower; for example, 3.1 gets bg_item_red2 and -2.5 gets
                // bg_item_green2.
                if (chg > 5) {
                    child.setBackgroundResource(R.drawable.bg_item_red1);
                } else if (chg > 2) {
                    child.setBackgroundResource(R.drawable.bg_item_red2);
                } else if (chg > 0) {
                    child.setBackgroundResource(R.drawable.bg_item_red3);
                } else if (chg == 0) {
                    child.setBackgroundResource(R.drawable.bg_item_red0);
                } else if (chg > -2) {
                    child.setBackgroundResource(R.drawable.bg_item_green3);
                } else if (chg > -5) {
                    child.setBackgroundResource(R.drawable.bg_item_green2);
                } else {
                    child.setBackgroundResource(R.drawable.bg_item_green1);
                }
                // Scales the base sizes of 18 and 14 by the rectangle's factor for this frame size
                // and truncates them to whole values; a factor of 0.75 gives 13 and 10.
                float scale = rectBean.getFactor(width,height);
                tv_name.setTextSize((int) (18 * scale));
                float size = (int) (14 * scale);
                value.setTextSize(size);
                tv_chg.setTextSize(size);
                // Tiles more than twice as wide as tall hide the change line; for example, a 300
                // by 100 px tile gives a ratio of 3 and hides it.
                float ratio = (float) child.getWidth() / child.getHeight();
                tv_chg.setVisibility(View.VISIBLE);
                if (ratio > 2f) {
                    tv_chg.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Time of the last render in milliseconds; -1 means nothing has been rendered since the last
     * request.
     */
    long start=-1;
    /**
     * Turns the filtered ranking into beans, lays them out with RectMap over the measured frame,
     * and binds one pooled view per rectangle with its amount text, text sizes and click action.
     */
    void doUpdate(List<EffectRank> list) {
        progressLayout.showContent();
        // Without a ranking there is nothing to lay out, but the content view is still shown.
        if(defaultList.size()<=0){
            return;
        }
        srcList.clear();
        int total=0;
        for (int i = 0; i < list.size(); i++) {
            EffectRank effectRank = list.get(i);
            ZijinBean zijinBean=new ZijinBean();
            // Takes the six characters after the two-character prefix of rid as the code, so rid
            // must be at least eight characters long.
            String code=effectRank.rid.substring(2,8);
            // Stores the effect scaled by 100 and rounded, so 12.345 becomes 1235; total sums
            // absolute values, so negative effects also count.
            long value= Math.round(effectRank.effect*100);
            zijinBean.setCode(code);
            zijinBean.setValue(value);
            srcList.add(zijinBean);
            total+=Math.abs(value);
        }

        // Fallback that sizes the pool to this list when no views were inflated yet.
        if (views == null || views.size() == 0) {
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            int length=srcList.size();
            for (int i = 0; i < length; i++) {
                View item = inflater.inflate(R.layout.item_rect_map, null, false);
                views.add(item);
            }
        }

        // When every value rounds to zero, no layout is drawn and the host activity is asked to
        // show its list instead; the cast requires HotZijinActivity as the host.
        if(total==0){
            ((HotZijinActivity)getActivity()).showList();
            return;
        }
        // Sorts with CmpZijin before layout and clears the old rectangles, so handle refills the
        // list over the whole frame from origin 0,0.
        Collections.sort(srcList,new CmpZijin());
        map.getRectList().clear();
        map.handle(srcList, width, height, 0, 0);
        System.out.println("map.size:"+map.getRectList().size());

        // Detaches the old tiles; each pooled view is also taken out of any other parent, because
        // an Android view can have only one parent.
        frame.removeAllViews();
        int length = map.getRectList().size();
        for (int i = 0; i < length; i++) {
            final View child = views.get(i);
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            // 绑定数据
            final RectBean rectBean = map.getRectList().get(i);
            // Linking the view to its bean lets doCheck later find the tile for each code.
            rectBean.setView(child);
            map.addView(frame, child, rectBean);
            TextView tv_name = (TextView) child.findViewById(R.id.name);
            TextView value = (TextView) child.findViewById(R.id.value);
            TextView tv_chg = (TextView) child.findViewById(R.id.chg);
            float scale = rectBean.getFactor(width,height);
            tv_name.setTextSize((int) (18 * scale));
            float size = (int) (14 * scale);
            value.setTextSize(size);
            tv_chg.setTextSize(size);

            // Shows the stored value through format, so 1235 is shown as 1235元.
            value.setText(format(rectBean.getValue().getValue()));

            // Opens the stock detail screen only once a quote for the code is cached, because the
            // name and object code come from that quote.
            child.setOnClickListener((View v) -> {
                ZijinBean value1=rectBean.getValue();
                StkData.Data.RepDataStkData item = eventMap.get(Utils.withPrefixCode(value1.getCode()));
                if (value1 != null&&item!=null) {
                    StockActivity.Companion.start(getContext(),item.getZhongWenJianCheng(),item.getObj());
                }
            });
        }
    }
    /**
     * Runs on an EventBus background thread, so every view change is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)//后台运行
    public void onEvent(WsEvent event) {
        switch (event.getState()){
            case DzhClient.CONNECTED2:
                // On reconnect the whole request runs again to restore the subscription, but only
                // once a size is known.
                if (width > 0 && height > 0) {
                    uiThread(() -> doRequest(width, height));
                }
                break;

            case DzhClient.MESSAGE2:
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Drops error responses and responses whose qid differs from this fragment's.
                    if (resp.Err != 0) {
                        return;
                    }
                    if (!resp.Qid.equals(qidHelper.getQid(TAG))) {
                        return;
                    }
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    for (StkData.Data.RepDataStkData stkData1 : stkData.getData().getRepDataStkData()) {
                        // Merges into the cache, so stocks missing from this message keep their
                        // last quote.
                        eventMap.put(stkData1.getObj(), stkData1);
                    }
                    List<EffectRank> temp=new ArrayList<>();
                    // Keeps, in ranking order, up to 30 stocks that are up today, not suspended
                    // and have positive big-order inflow; here the code runs from index 2 of rid
                    // up to its last dot.
                    if (defaultList != null && defaultList.size()>0) {
                        for (EffectRank effectRank : defaultList) {
                            int i = effectRank.rid.lastIndexOf(".");
                            String code = effectRank.rid.substring(2, i);
                            StkData.Data.RepDataStkData item = eventMap.get(Utils.withPrefixCode(code));
                            if (item != null) {
                                // The name is set on every ranked entry that has a quote,
                                // including entries the filter then drops.
                                effectRank.setsName(item.getZhongWenJianCheng());
                                if (item.getZhangFu() > 0 && item.getShiFouTingPai() != 1&&item.getDaDanDangRiLiuRuE()>0&&temp.size()<30) {
                                    temp.add(effectRank);
                                }
                            }
                        }
                    }

                    // Renders at most once per second: with start at 5000, a message at 5600 only
                    // updates the cache, while one at 6000 renders and also shows the quotes
                    // cached in between.
                    long current =System.currentTimeMillis();
                    if ((current - start) >= 1000) {
                        start = current;
                        uiThread(() -> {
                            progressLayout.showContent();
                            doUpdate(temp);
                            doCheck();
                        });
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is printed and skipped; no other exception is caught here.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
