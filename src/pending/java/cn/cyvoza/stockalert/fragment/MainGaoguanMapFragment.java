/*
 * Shows a treemap of stocks sized by the change amount returned by the bdGaoguan service, and
 * colours each tile with live quotes. The frame must be measured first: initView, or a one-shot
 * layout listener, calls doRequest. doRequest fetches the list on an IO thread, builds ZijinBean
 * values, lays out reused tile views through RectMap and subscribes to quotes for the listed
 * codes. Quote pushes reach onEvent on a background thread, are stored in eventMap and are applied
 * by doCheck on the UI thread. Selection changes restart or cancel the quote subscription under
 * this fragment's qid.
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
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.bean.BdGaoguanInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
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
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainGaoguanMapFragment extends PagerFragment {


    public static final String TAG = MainGaoguanMapFragment.class.getSimpleName();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_gaoguan_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {

        frame = (FrameLayout) convertView.findViewById(R.id.frame);
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);

        // The request needs the frame's pixel size. On a first inflation width and height are
        // still 0, so the layout listener measures the frame and issues the request instead.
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
     * 用行情数据刷新各方块的名称、金额、涨幅和背景
     */
    private void doCheck() {
        // Only tiles that have both a view and a quote in eventMap are updated. The rest keep
        // their previous text and background until a later push.
        for (RectBean bean : map.getRectList()) {
            View view = bean.getView();
            // Quotes are stored keyed by getObj(), so the tile's code is converted to the same
            // prefixed form that is used when subscribing.
            StkData.Data.RepDataStkData zjd = eventMap.get(Utils.withPrefixCode(bean.getValue().getCode()));

            if (view != null && zjd != null) {

                TextView tv_name = (TextView) view.findViewById(R.id.name);
                TextView tv_value = (TextView) view.findViewById(R.id.value);
                TextView tv_chg = (TextView) view.findViewById(R.id.chg);

                tv_name.setText(zjd.getZhongWenJianCheng());
                String value = format(bean.getValue().getValue());
                double zhangfu = zjd.getZhangFu();
                tv_value.setText(value);
                // A positive change gets an explicit plus sign: 1.234 shows as "+1.23%", -0.5 as
                // "-0.50%" and 0 as "0.00%".
                tv_chg.setText((zhangfu > 0 ? "+" : "") + String.format("%.2f", zhangfu) + "%");

                // Each band is a strict lower bound: 3.1 and exactly 5 both get red2, exactly 0
                // gets red0, and -2 falls through to green2 because -2 > -2 is false.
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

                // getFactor scales the base sizes of 18 and 14 to the tile. The int cast
                // truncates, so a factor of 0.8 gives sizes 14 and 11.
                float factor = bean.getFactor(width, height);
                tv_name.setTextSize((int) (18 * factor));
                tv_value.setTextSize((int) (14 * factor));
                tv_chg.setTextSize((int) (14 * factor));
                float ratio = (float) view.getWidth() / view.getHeight();
                // Only tiles more than twice as wide as they are tall hide the change.
                tv_chg.setVisibility(ratio > 2 ? View.GONE : View.VISIBLE);
            }

        }
    }


    /**
     * Formats an amount in yuan. Values above 10000 are shown in 万 with fewer decimals as they
     * grow, values above 10000 万 are shown in 亿, and anything else is shown as whole 元. All
     * comparisons are strict, so exactly 10000 prints "10000元".
     */
    public static String format(double sum) {

        // new BigDecimal(double) keeps the exact binary value, which is a finite decimal. Dividing
        // it by 10000 therefore always terminates, and divide without a rounding mode does not
        // throw.
        BigDecimal resultSum = new BigDecimal(sum);

        BigDecimal temp = new BigDecimal(10000);
        BigDecimal temp2 = new BigDecimal(1000);
        BigDecimal temp3 = new BigDecimal(100);

        String result;

        // abs() sends negative amounts through the same branches, so -20000 becomes "-2.00万".
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);

            // After the first division the value is in 万. For example, 123456789 becomes
            // 12345.6789, which exceeds 10000 and is divided again to print "1.23亿".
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
     * Measured size of the frame in pixels, 0 until the layout listener has run. initView and
     * onSelected check both values before requesting.
     */
    int width = 0;
    int height = 0;

    // 宽高计算结束后执行
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing itself first makes each registration fire once, so later layout passes do
            // not trigger more requests.
            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            width = frame.getMeasuredWidth();
            height = frame.getMeasuredHeight();
            doRequest(width, height);
        }
    };


    /**
     * Fetches the list and rebuilds the treemap. The three callbacks run on the main thread as
     * onNext, onError and onCompleted, so layout work happens only after a successful completion.
     * A failed request leaves defaultList holding the previous response.
     */
    public void doRequest(final int width, final int height) {

        progressLayout.showProgress();

        SoguApi.getApiService().bdGaoguan().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Payload<List<BdGaoguanInfo>>>() {
                               @Override
                               public void call(final Payload<List<BdGaoguanInfo>> listPayload) {
                                   // Replaces the previous response rather than appending to it.
                                   defaultList.clear();
                                   defaultList.addAll(listPayload.getPayload());
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Trace.e(TAG, throwable.getMessage() + "");
                                   progressLayout.showContent();
                               }
                           }, new Action0() {
                               @Override
                               public void call() {
                                   progressLayout.showContent();
                                   // An empty response leaves the current tiles and quote
                                   // subscription as they are.
                                   if (defaultList.size() > 0) {

                                       srcList.clear();
                                       int sum = 0;
                                       for (BdGaoguanInfo item : defaultList) {
                                           ZijinBean b = new ZijinBean();
                                           b.setCode(item.code);
                                           // changeAmount arrives as text and is rounded to a
                                           // whole number: "1234.5" gives 1235 and "-0.4" gives 0.
                                           long l = Math.round(Double.parseDouble(item.changeAmount));
                                           b.setValue(l);
                                           srcList.add(b);
                                           sum += l;
                                       }

                                       // Tile views are inflated once and reused on every later
                                       // refresh; more are inflated when a response has more
                                       // entries than there are views.
                                       if (views.size() < srcList.size()) {
                                           int count = srcList.size();
                                           LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
                                           for (int i = views.size(); i < count; i++) {
                                               View view = inflater.inflate(R.layout.item_rect_map, null, false);
                                               views.add(view);
                                           }
                                       }

                                       // When the rounded amounts add up to 0, for example a
                                       // single entry of "0.3", there is nothing to size tiles by,
                                       // so the parent is switched to its list view. This cast
                                       // requires the parent to be a MainGaoguanFragment.
                                       if (sum == 0) {
                                           MainGaoguanFragment fragment = (MainGaoguanFragment) getParentFragment();
                                           fragment.showList();
                                       } else {
                                           // The rectangle list is cleared so that handle builds a
                                           // fresh set instead of adding to the previous
                                           // rectangles.
                                           Collections.sort(srcList, new CmpZijin());
                                           map.getRectList().clear();
                                           map.handle(srcList, width, height, 0, 0);
                                           System.out.println("map.size:" + map.getRectList().size());

                                           // views.get(i) below needs at least as many views as
                                           // rectangles. views was grown to the size of srcList
                                           // above.
                                           frame.removeAllViews();
                                           int size = map.getRectList().size();
                                           for (int i = 0; i < size; i++) {
                                               View view = views.get(i);
                                               // Android refuses to add a view that already has a
                                               // parent, so a reused tile is first detached from
                                               // wherever it still sits.
                                               if (view.getParent() != null) {
                                                   ViewGroup vg = (ViewGroup) view.getParent();
                                                   vg.removeView(view);
                                               }
                                               final RectBean bean = map.getRectList().get(i);
                                               bean.setView(view);
                                               map.addView(frame, view, bean);

                                               view.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // The quote is looked up at click time, so a tile
                                                       // does nothing until its first quote has arrived.
                                                       ZijinBean zijinBean = bean.getValue();
                                                       StkData.Data.RepDataStkData zjd = eventMap.get(Utils.withPrefixCode(zijinBean.getCode()));
                                                       if (zijinBean != null && zjd != null) {
                                                           StockActivity.start(getBaseActivity(), zjd.getZhongWenJianCheng(), zjd.getObj());
                                                       }
                                                   }
                                               });
                                           }

                                           // Ends the earlier subscription under this fragment's
                                           // qid, then requests quotes for the comma-joined code
                                           // list of the new response.
                                           DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                           DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                                       }
                                   }
                               }
                           }

                );
    }


    /**
     * Last successful response. onSelected also checks it to decide whether a refresh can reuse
     * the known size.
     */
    private List<BdGaoguanInfo> defaultList = new ArrayList<>();
    private List<ZijinBean> srcList = new ArrayList<>();

    QidHelper qidHelper = new QidHelper(TAG);

    RectMap map = new RectMap();

    /**
     * Tile views inflated so far. The list only grows, and on each rebuild its first entries are
     * rebound to the new rectangles.
     */
    List<View> views = new ArrayList<>();

    @Override
    public void onSelected() {
        super.onSelected();

        // Refreshes directly only when a size, a response and a laid-out treemap all exist.
        // Otherwise, if the view has been created, the layout listener is attached again to
        // measure and then request.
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
        // Stops the quote stream while hidden. onEvent also drops any events that arrive while
        // isSelected is false.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * Joins the prefixed codes with commas and cuts the trailing comma. An empty list has no
     * comma, so substring(0, -1) throws and the catch returns an empty string.
     */
    public static String format(List<BdGaoguanInfo> infos) {
        String list = "";
        for (BdGaoguanInfo e : infos) {
            list += Utils.withPrefixCode(e.code) + ",";
        }
        try {
            return list.substring(0, list.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Latest quote per stock. It is written from the background event thread and read on the UI
     * thread, so access is synchronized.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    String QID_ZIJIN = "bangdanZijin";

    /**
     * Time of the last accepted quote push. The initial 0 lets the first push through.
     */
    long start = 0;

    /**
     * Runs on an EventBus background thread, so every UI change is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {

        if (!isSelected)
            return;

        switch (event.getState()) {
            // State 101 triggers a full reload of the list and treemap on the UI thread.
            case 101:
                uiThread(new Runnable() {
                    @Override
                    public void run() {
                        doRequest(width, height);
                    }
                });
                break;
            case 102:
                try {
                    StkData dzh = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (dzh.Err == 0) {
                        // Only responses tagged with this fragment's qid are applied.
                        if (dzh.Qid.equals(qidHelper.getQid(TAG))) {
                            // Pushes arriving within 2000 ms of the last accepted one are dropped,
                            // not queued. Pushes at 0, 1500 and 2100 ms apply only the first and
                            // third.
                            if (System.currentTimeMillis() - start >= 2000) {
                                start = System.currentTimeMillis();
                                StkData data = JsonBinder.fromJson(event.getData(), StkData.class);
                                for (StkData.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                    // Existing entries are overwritten, so each stock keeps only
                                    // its latest quote.
                                    eventMap.put(item.getObj(), item);
                                }
                                uiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doCheck();
                                    }
                                });
                            }
                        } else if (dzh.Qid.equals(qidHelper.getQid(QID_ZIJIN))) {
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    ProgressLayout progressLayout;
    FrameLayout frame;

}
