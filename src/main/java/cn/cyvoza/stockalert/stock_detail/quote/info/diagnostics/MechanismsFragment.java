/*
 * Shows institutional target-price analysis for one stock: a summary sentence plus four bars
 * comparing the latest price with the highest, average target and lowest forecasts. On each resume
 * it fetches diagnostics over HTTP, writes the summary and keeps the reply in targetInfo. It then
 * sends a stock detail request through DzhConsts under the qid key "target". That reply arrives on
 * a background thread as a bus event in onEvent, which matches the qid and posts setTargetData to
 * the UI thread to draw the bars. onPause cancels the pending request and unregisters from the
 * bus, so replies after pausing are dropped.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.DiaTopInfo;
import cn.cyvoza.stockalert.bean.DiagInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonSyntaxException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MechanismsFragment extends BaseFragment implements OnChartValueSelectedListener {


    /**
     * Four bars sized in setVerticalPrice, in this order: latest price, highest forecast, average
     * target, lowest forecast.
     */
    @BindView(R.id.ll_target1)
    LinearLayout ll_target1;
    @BindView(R.id.ll_target2)
    LinearLayout ll_target2;
    @BindView(R.id.ll_target3)
    LinearLayout ll_target3;
    @BindView(R.id.ll_target4)
    LinearLayout ll_target4;
    /**
     * Holds the axis labels; hidden when none of the four prices is above zero.
     */
    @BindView(R.id.ll_text)
    LinearLayout ll_text;

    /**
     * Two-decimal value labels in the same order as ll_target1 to ll_target4.
     */
    @BindView(R.id.tv_price1)
    TextView tv_price1;
    @BindView(R.id.tv_price2)
    TextView tv_price2;
    @BindView(R.id.tv_price3)
    TextView tv_price3;
    @BindView(R.id.tv_price4)
    TextView tv_price4;

    /**
     * Axis labels set in setVerticalPrice: tv_price_5 gets the axis top value and each lower one
     * drops by a fifth of it, down to tv_price_1 at one fifth.
     */
    @BindView(R.id.tv_price_1)
    TextView tv_price_1;
    @BindView(R.id.tv_price_2)
    TextView tv_price_2;
    @BindView(R.id.tv_price_3)
    TextView tv_price_3;
    @BindView(R.id.tv_price_4)
    TextView tv_price_4;
    @BindView(R.id.tv_price_5)
    TextView tv_price_5;

    /**
     * Summary sentence written by setTargetTitle.
     */
    @BindView(R.id.tv_des)
    TextView tv_des;

    private Typeface tf;
    private String obj;

    /**
     * Cleared before each add in setDataFromNet, so it holds at most one summary.
     */
    private ArrayList<DiaTopInfo> diaTopInfos = new ArrayList<>();

    /**
     * Written before the price request is sent, so the Runnable posted from onEvent reads this
     * report when the price arrives.
     */
    private DiagInfo targetInfo;//保存五年内目标价的info


    public static final String QID = MechanismsFragment.class.getSimpleName();
    /**
     * getQid("target") on this helper is the id shared by the request, its cancel in onPause and
     * the reply match in onEvent.
     */
    public QidHelper qidHelper = new QidHelper(QID);


    Unbinder unbinder;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_mechanisms;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tf = Typeface.createFromAsset(getBaseActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        StockActivity activity = (StockActivity) getBaseActivity();
        // The cast requires StockActivity as host, otherwise ClassCastException is thrown.
        obj = activity.getObj();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause unregisters the bus; a resume that keeps the view has no onCreateView to register it.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this);
        }
        // Refetches on every resume, which also reissues the price request that onPause cancelled.
        getDataFromNet();

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    private void getDataFromNet() {
        SoguApi.getApiService().getDiagnosticsInfo(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    // Only an ok reply with a payload updates the summary and starts a price
                    // request; anything else leaves the earlier text and bars in place.
                    if (payload.isOk()) {
                        DiagInfo data = payload.getPayload();
                        if (data != null) {
                            setDataFromNet(data);

                            targetInfo = data;
                            // Any request still pending under the same qid is cancelled before the
                            // new one is sent.
                            DzhConsts.dzh_cancel2(qidHelper.getQid("target"));
                            // The reply comes back asynchronously as a WsEvent handled in onEvent.
                            DzhConsts.dzh_stkdata_detail2(obj, 0, qidHelper.getQid("target"));
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void setDataFromNet(DiagInfo data) {
        DiaTopInfo topInfo = new DiaTopInfo();
        topInfo.setName("\u673a\u6784\u9762");

        // Same all-sections check as the fundamentals page, but the organization section's star
        // and rank are copied.
        if (data.getSort() != null && data.getSort().getBase() != null && data.getSort().getOrganization() != null && data.getSort().getTechnique() != null && data.getSort().getEffect() != null && data.getSort().getFund() != null) {
            topInfo.setStart(data.getSort().getOrganization().getStar());
            topInfo.setRank(data.getSort().getOrganization().getRank());
            topInfo.setRanking(data.getSort().getOrganization().getRankings());
            topInfo.setCountAll(data.getSort().getCountAll());
            topInfo.setCountCategory(data.getSort().getCountCategory());
        }

        diaTopInfos.clear();
        diaTopInfos.add(topInfo);

        // Only the summary text is set here; the bars wait for the latest price from onEvent.
        setTargetTitle(data);
    }

    private void setTargetTitle(DiagInfo diagInfo) {
        // Without a report the summary keeps whatever text it had before.
        if (diagInfo == null || diagInfo.getSort() == null || diagInfo.getSort().getReport() == null)
            return;
        DiagInfo.NewReport report = diagInfo.getSort().getReport();
        int total = report.getTotalAnalysisCount();
        float mubiaojia = report.getMubiaojia();
        float pricelow = report.getPriceLow();
        float maxhigh = report.getMaxHighPrice();

        // Each price is formatted to two decimals, e.g. 12.3 becomes "12.30".
        String f1 = String.format("%.2f", mubiaojia);
        String f2 = String.format("%.2f", pricelow);
        String f3 = String.format("%.2f", maxhigh);

        // The branches are checked in order and none covers mixed cases: for example a count of 3
        // with a target of 12.5 but a low of 0 matches nothing, so tv_des keeps its earlier text.
        if (total > 0 && mubiaojia > 0 && pricelow > 0 && maxhigh > 0) { // 五年内共 total 家机构对目标价做出了预测。近一年目标均价为 f1 元，最低预计为 f2 元，最高预计为 f3 元。
            tv_des.setText("\u4e94\u5e74\u5185\u5171\u6709" + total + "\u5bb6\u673a\u6784\u5bf9\u76ee\u6807\u4ef7\u505a\u51fa\u4e86\u9884\u6d4b\u3002\u8fd1\u4e00\u5e74\u76ee\u6807\u5747\u4ef7\u4e3a" + f1 + "\u5143\uff0c\u6700\u4f4e\u9884\u8ba1\u4e3a" + f2 + "\u5143\uff0c\u6700\u9ad8\u9884\u8ba1\u4e3a" + f3 + "\u5143\u3002");

        } else if (total <= 0 && mubiaojia <= 0 && pricelow <= 0 && maxhigh <= 0) {
            // Reached when the count and all three prices are zero or below; the message is fixed
            // and contains no numbers.
            tv_des.setText("5\u5e74\u5185\u6682\u65e0\u673a\u6784\u63a8\u8350\u8be5\u80a1\u7968");

        } else if (total >= 0 && mubiaojia <= 0 && pricelow <= 0 && maxhigh <= 0) {
            // Reached in practice only with a positive count and no prices, since a zero count
            // with all prices at zero or below is caught by the branch above; e.g. total 4 with
            // all prices 0 gives a message containing 4.
            tv_des.setText("\u4e94\u5e74\u5185\u5171\u6709" + total + "\u5bb6\u673a\u6784\u5bf9\u76ee\u6807\u4ef7\u505a\u51fa\u4e86\u9884\u6d4b\uff0c\u8fd1\u4e00\u5e74\u6682\u65e0\u673a\u6784\u63a8\u8350\u3002");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the bus is registered, and this registration is undone in
        // onPause.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // ButterKnife
        unbinder = ButterKnife.bind(this, view);

        // EventBus
        BusProvider.getInstance().register(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the request cancelled and the bus unregistered, a price reply arriving after pause
        // is not handled; onResume restores both.
        DzhConsts.dzh_cancel2(qidHelper.getQid("target"));

        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Pairs the average target, low and high from the stored report with the latest price from the
     * quote reply; with no report the bars are left unchanged.
     */
    private void setTargetData(DiagInfo diagInfo, float last) {
        if (diagInfo == null || diagInfo.getSort() == null || diagInfo.getSort().getReport() == null)
            return;
        DiagInfo.NewReport report = diagInfo.getSort().getReport();
        float mubiaojia = report.getMubiaojia();
        float pricelow = report.getPriceLow();
        float maxhigh = report.getMaxHighPrice();
        setVerticalPrice(mubiaojia, last, pricelow, maxhigh);
    }

    /**
     * Sizes four bars on a 200dp scale whose top value is the largest of the four prices rounded
     * up to a multiple of 5, and writes five evenly spaced axis labels down from that top.
     */
    private void setVerticalPrice(float mubiao, float zuixin, float low, float high) {

        tv_price1.setText(String.format("%.2f", zuixin));
        tv_price2.setText(String.format("%.2f", high));
        tv_price3.setText(String.format("%.2f", mubiao));
        tv_price4.setText(String.format("%.2f", low));

        List<Float> list = new ArrayList<>();
        list.add(mubiao);
        list.add(zuixin);
        list.add(low);
        list.add(high);

        // The largest of the four prices; if it is zero or below, the axis is hidden and the bars
        // are flattened further down.
        float max = Collections.max(list);
        boolean isIntger = StringUtils.isInteger(String.valueOf(max));//判断最大值是否为整数
        // Stays -1 only when max is zero or below, and then the bar code takes the zero-height
        // branch, so -1 is never used as a divisor.
        int baseNum = -1;//纵轴刻度最大值
        if (max <= 0) {
            ll_text.setVisibility(View.INVISIBLE);
        } else {
            ll_text.setVisibility(View.VISIBLE);

            if (isIntger) { //为整数
                // max is whole here, e.g. 50: 50 % 5 is 0, so the step is 10 and the labels are
                // built from the float max, giving text such as 50.0 down to 10.0.
                baseNum = ((int) max);
                if (baseNum % 5 == 0) {
                    int midValue = baseNum / 5;
                    tv_price_5.setText("" + max);
                    tv_price_4.setText("" + (max - midValue));
                    tv_price_3.setText("" + (max - midValue * 2));
                    tv_price_2.setText("" + (max - midValue * 3));
                    tv_price_1.setText("" + (max - midValue * 4));

                } else {
                    // Rounds up to the next multiple of 5: 23 gives 23 + (5 - 3) = 25 with a step
                    // of 5, so the labels read 25, 20, 15, 10, 5.
                    baseNum = baseNum + (5 - baseNum % 5);
                    int midValue = baseNum / 5;
                    tv_price_5.setText("" + baseNum);
                    tv_price_4.setText("" + (baseNum - midValue));
                    tv_price_3.setText("" + (baseNum - midValue * 2));
                    tv_price_2.setText("" + (baseNum - midValue * 3));
                    tv_price_1.setText("" + (baseNum - midValue * 4));
                }
            } else { //为浮点类型
                // Adding 0.99 and truncating rounds a fractional max up, e.g. 12.3 gives 13, which
                // the next branch lifts to 15 with a step of 3: labels 15, 12, 9, 6, 3.
                baseNum = ((int) (max + 0.99f));
                if (baseNum % 5 == 0) {
                    int midValue = baseNum / 5;
                    tv_price_5.setText("" + baseNum);
                    tv_price_4.setText("" + (baseNum - midValue));
                    tv_price_3.setText("" + (baseNum - midValue * 2));
                    tv_price_2.setText("" + (baseNum - midValue * 3));
                    tv_price_1.setText("" + (baseNum - midValue * 4));

                } else {
                    baseNum = baseNum + (5 - baseNum % 5);
                    int midValue = baseNum / 5;
                    tv_price_5.setText("" + (baseNum));
                    tv_price_4.setText("" + (baseNum - midValue));
                    tv_price_3.setText("" + (baseNum - midValue * 2));
                    tv_price_2.setText("" + (baseNum - midValue * 3));
                    tv_price_1.setText("" + (baseNum - midValue * 4));
                }
            }
        }

        if (max > 0) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each bar height is its price as a share of baseNum times 200dp, e.g. a latest price
            // of 12.3 against 15 gives about 164dp; widths are fixed at 20dp.
            layoutParams1.height = DisplayUtils.dip2px(getBaseActivity(), 200 * (float) zuixin / baseNum);
            layoutParams1.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            ll_target1.setLayoutParams(layoutParams1);
            ll_target1.setBackgroundResource(R.drawable.jg_shape_yellow);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.height = DisplayUtils.dip2px(getBaseActivity(), 200 * (float) high / baseNum);
            layoutParams2.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            ll_target2.setLayoutParams(layoutParams2);
            ll_target2.setBackgroundResource(R.drawable.jg_shape_blue);


            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.height = DisplayUtils.dip2px(getBaseActivity(), 200 * (float) mubiao / baseNum);
            layoutParams3.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            ll_target3.setLayoutParams(layoutParams3);
            ll_target3.setBackgroundResource(R.drawable.jg_shape_blue);


            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams4.height = DisplayUtils.dip2px(getBaseActivity(), 200 * (float) low / baseNum);
            layoutParams4.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            ll_target4.setLayoutParams(layoutParams4);
            ll_target4.setBackgroundResource(R.drawable.jg_shape_blue);
        } else {
            // All four bars share one zero-height LayoutParams, which flattens them but keeps the
            // 20dp width; their backgrounds are not changed.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = 0;
            layoutParams.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            ll_target1.setLayoutParams(layoutParams);
            ll_target2.setLayoutParams(layoutParams);
            ll_target3.setLayoutParams(layoutParams);
            ll_target4.setLayoutParams(layoutParams);
        }
    }


    /*
     *  Wservice Event Proc
     */

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Only MESSAGE2 events are parsed; every other state is ignored.
        if (event.getState() == DzhClient.MESSAGE2) {
            try {
                // Parsed first as DzhResp only to read Err and Qid; the full StkDataDetail parse
                // happens only for this fragment's "target" qid, and replies for other qids are
                // ignored.
                final DzhResp dzhResp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                // Events can arrive after the fragment has been detached, so a null activity ends
                // handling.
                if (getActivity() == null) return;
                if (dzhResp.Err != 0) {
                    return;
                }
                if (dzhResp.Qid.equals(qidHelper.getQid("target"))) {
                    StkDataDetail stkDataDetail = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                    // Only the first RepDataStkData entry is used.
                    StkDataDetail.Data.RepDataStkData repDataData = stkDataDetail.getData().getRepDataStkData().get(0);
                    if (repDataData == null)
                        return;
                    final float last = repDataData.getZuiXinJia();// 最新价
                    // Checked again just before posting, since the activity may have started
                    // finishing during parsing.
                    if (getActivity() == null || getActivity().isFinishing()) return;

                    // The handler runs on a background thread, so the view update is posted to the
                    // UI thread; targetInfo is read when the Runnable runs, not when the event
                    // arrived.
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTargetData(targetInfo, last);
                        }
                    });
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is printed and the event dropped; other exceptions are not caught
                // here.
                e.printStackTrace();
            }
        }
    }
}
