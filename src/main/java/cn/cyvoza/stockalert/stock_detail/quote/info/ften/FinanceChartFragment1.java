/*
 * Draws a five-year income and net-profit chart for one security code, with a line of the
 * profit-to-income ratio on top. newInstance stores the code as an argument, initData reads it
 * into obj, and initView labels the five year columns, then requests the data. The response is
 * filtered in setF10ChartData to at most five annual or current-year reports. setYValues then
 * fixes a shared scale (max, min, yAxisMax) that setMainIncome and setProfit use to size the bar
 * views, and setXYPoint turns the ratios into pixel points for the line view. Those pixel points
 * depend on the line view's size, which onResume records once layout completes.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.FinanceChartBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.quote.view.MyLineView;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.webservice.CusApi;

import com.framework.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every chart slot is fixed at five: five bar pairs, five year labels and five line points, with
 * the oldest year on the left.
 */
public class FinanceChartFragment1 extends BaseFragment {
    public static final String TAG = FinanceChartFragment1.class.getSimpleName();
    /**
     * The Bundle key that newInstance writes and initData reads; the two must stay identical.
     */
    private static final String ARG_PARAM1 = "iCode";

    /**
     * Pixel coordinates handed to lineview.startDrawLine, one entry per year column; setXYPoint
     * fills them in.
     */
    private float[] xpoints = new float[5];
    private float[] ypoints = new float[5];

    /**
     * Net profit divided by main income for each held report, in the same order as list. A zero
     * income gives an infinite or NaN float here rather than an exception.
     */
    private List<Float> netProfitRatios = new ArrayList<>();
    /**
     * The line view's size in pixels, written only by the global-layout listener registered in
     * onResume. Both stay 0 until that listener fires, and setXYPoint multiplies by them.
     */
    private float lineviewwidth = 0f;
    private float lineviewheight = 0f;
    private Float max;
    private Float min;
    /**
     * The value that maps to a full bar height. setMainIncome and setProfit divide every figure by
     * it, so setYValues must run first.
     */
    private Double yAxisMax;
    private Double extras;
    private Double realMin;
    private Double realMax;

    /**
     * The reports chosen for the chart, at most five, kept in the order the response lists them.
     */
    private List<FinanceChartBean.DataBean.RepDataBasicFinanceDataBean> list = new ArrayList<>();
    private List<Float> profits = new ArrayList<>();
    private List<Float> incomes = new ArrayList<>();
    /**
     * The security code from the fragment arguments, sent as the first parameter of the
     * finance-chart request.
     */
    private String obj;

    public FinanceChartFragment1() {
    }

    /**
     * Builds the fragment with the code under ARG_PARAM1, so it is still there when the fragment
     * is recreated from its arguments.
     */
    public static FinanceChartFragment1 newInstance(String param1) {
        FinanceChartFragment1 fragment = new FinanceChartFragment1();
        Bundle b = new Bundle();
        b.putString(ARG_PARAM1, param1);
        fragment.setArguments(b);
        return fragment;
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields to the inflated view; every setter below relies on this
        // having run.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView, after which the bound view fields must not be
        // used.
        unbinder.unbind();
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_chart_finace;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is only non-null when the fragment was built through newInstance, so that
        // is the required way to create it.
        obj = getArguments().getString(ARG_PARAM1);
    }

    /**
     * Calendar years from the device clock, set in initView and read by setF10ChartData to match
     * report dates. They must be set before the request goes out, which initView ensures by
     * calling getF10Chart last.
     */
    private int thisyear;
    private int oneyearsago;
    private int twoyearsago;
    private int threeyearsago;
    private int fouryearsago;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The year is the four-digit "yyyy" format of the current time in the default time zone.
        // The other four fields subtract 1 to 4 from it. tv_1 gets the oldest year and tv_5 the
        // current one, matching the slot order used for the bars and line.
        thisyear = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
        oneyearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis())) - 1;
        twoyearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis())) - 2;
        threeyearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis())) - 3;
        fouryearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis())) - 4;
        tv_1.setText(fouryearsago + "年");
        tv_2.setText(threeyearsago + "年");
        tv_3.setText(twoyearsago + "年");
        tv_4.setText(oneyearsago + "年");
        tv_5.setText(thisyear + "年");
        // Requests the data only after the year fields are set, because the response handler
        // compares report dates against them.
        getF10Chart();
    }

    /**
     * 获取财务报表数据
     */
    private void getF10Chart() {
        // Fetches on the io scheduler and delivers on the main thread, since the handler resizes
        // views. A null response or a non-zero err leaves the chart as it was, and a failure is
        // only printed.
        CusApi.Companion.getService().getFinanceChart(obj, -20, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(info -> {
                    if (info != null && info.getErr() == 0) {
                        setF10ChartData(info);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Picks the reports to chart, then lays them out right-aligned in the five slots. Take Y as
     * the current year. A repdate beginning "(Y-k)1231" for k from 0 to 4 is an annual report and
     * is added while fewer than five are held. Any other date beginning with Y, such as an interim
     * report, is also added while room remains. Once five are held, that interim report instead
     * overwrites the income and profit of the last held entry.
     */
    private void setF10ChartData(FinanceChartBean list) {
        List<FinanceChartBean.DataBean.RepDataBasicFinanceDataBean> repDataBasicFinanceData = new ArrayList<>();
        // Copies the report list so the loop works on a local snapshot; a null data or report list
        // would throw here.
        repDataBasicFinanceData.addAll(list.getData().getRepDataBasicFinanceData());
        // All four lists are shared fields, so they are cleared first; without this a second
        // response would append to the first.
        this.list.clear();
        incomes.clear();
        profits.clear();
        netProfitRatios.clear();
        for (FinanceChartBean.DataBean.RepDataBasicFinanceDataBean rep : repDataBasicFinanceData) {
            if (rep.getRepdate().startsWith(fouryearsago + "1231")) {
                // contains relies on the bean's equals, so only entries equal to one already held
                // are skipped.
                if (this.list.size() < 5 && !this.list.contains(rep)) {
                    this.list.add(rep);
                }
            } else if (rep.getRepdate().startsWith(threeyearsago + "1231")) {
                if (this.list.size() < 5 && !this.list.contains(rep)) {
                    this.list.add(rep);
                }
            } else if (rep.getRepdate().startsWith(twoyearsago + "1231")) {
                if (this.list.size() < 5 && !this.list.contains(rep)) {
                    this.list.add(rep);
                }
            } else if (rep.getRepdate().startsWith(oneyearsago + "1231")) {
                if (this.list.size() < 5 && !this.list.contains(rep)) {
                    this.list.add(rep);
                }
            } else if (rep.getRepdate().startsWith(thisyear + "1231")) {
                if (this.list.size() < 5 && !this.list.contains(rep)) {
                    this.list.add(rep);
                }
            } else if (rep.getRepdate().startsWith(thisyear + "")) {
                if (!this.list.contains(rep)) {
                    if (this.list.size() < 5) {
                        this.list.add(rep);
                    } else {
                        // This mutates the bean already in the list, the one at the last position
                        // in response order, not necessarily the latest year.
                        this.list.get(this.list.size() - 1).setMainincome(rep.getMainincome());
                        this.list.get(this.list.size() - 1).setNetprofit(rep.getNetprofit());
                    }
                }
            }
        }
        // incomes, profits and netProfitRatios share one index k with list, so entry k of each
        // refers to the same report.
        for (int k = 0; k < this.list.size(); k++) {
            incomes.add(this.list.get(k).getMainincome());
            profits.add(this.list.get(k).getNetprofit());
            netProfitRatios.add(profits.get(k) / incomes.get(k));
        }
        // The scale must be set before the bars and the line are laid out, because setMainIncome
        // and setProfit divide by yAxisMax and read min. Collections.max and Collections.min throw
        // NoSuchElementException on empty lists, so an update with no held entry scales against zero.
        if (this.list.isEmpty()) {
            incomes.add(0f);
            profits.add(0f);
        }
        // Computes max, min and yAxisMax from the lists as they stand, including the zero
        // placeholders added for an empty list.
        setYValues();
        // Fewer than five reports are padded with leading zeros so the held values fill the
        // rightmost slots. For example, three reports go to slots 3 to 5, beside the three most
        // recent year labels, while slots 1 and 2 get zero-height bars.
        if (this.list.size() == 5) {
            setXYPoint(netProfitRatios.get(0), netProfitRatios.get(1), netProfitRatios.get(2), netProfitRatios.get(3), netProfitRatios.get(4));
            setMainIncome(incomes.get(0), incomes.get(1), incomes.get(2), incomes.get(3), incomes.get(4));
            setProfit(profits.get(0), profits.get(1), profits.get(2), profits.get(3), profits.get(4));
        } else if (this.list.size() == 4) {
            setXYPoint(0f, netProfitRatios.get(0), netProfitRatios.get(1), netProfitRatios.get(2), netProfitRatios.get(3));
            setMainIncome(0f, incomes.get(0), incomes.get(1), incomes.get(2), incomes.get(3));
            setProfit(0f, profits.get(0), profits.get(1), profits.get(2), profits.get(3));
        } else if (this.list.size() == 3) {
            setXYPoint(0f, 0f, netProfitRatios.get(0), netProfitRatios.get(1), netProfitRatios.get(2));
            setMainIncome(0f, 0f, incomes.get(0), incomes.get(1), incomes.get(2));
            setProfit(0f, 0f, profits.get(0), profits.get(1), profits.get(2));
        } else if (this.list.size() == 2) {
            setXYPoint(0f, 0f, 0f, netProfitRatios.get(0), netProfitRatios.get(1));
            setMainIncome(0f, 0f, 0f, incomes.get(0), incomes.get(1));
            setProfit(0f, 0f, 0f, profits.get(0), profits.get(1));
        } else if (this.list.size() == 1) {
            setXYPoint(0f, 0f, 0f, 0f, netProfitRatios.get(0));
            setMainIncome(0f, 0f, 0f, 0f, incomes.get(0));
            setProfit(0f, 0f, 0f, 0f, profits.get(0));
        } else if (this.list.size() == 0) {
            setXYPoint(0f, 0f, 0f, 0f, 0f);
            setMainIncome(0f, 0f, 0f, 0f, 0f);
            setProfit(0f, 0f, 0f, 0f, 0f);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, registering a fresh one-shot listener each time so the stored size
        // follows the current layout.
        CalculateGuessKline();
    }

    // 折线视图布局完成后记录其宽高
    private void CalculateGuessKline() {
        // getWidth and getHeight are 0 before layout, so the size is read from a global-layout
        // callback instead of directly.
        final ViewTreeObserver vto = lineview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first callback so the size is captured once per
                // registration rather than on every layout pass.
                lineview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                lineviewwidth = lineview.getWidth();
                lineviewheight = lineview.getHeight();
            }
        });
    }

    /**
     * Builds the left axis from the highest income and the lowest profit, padded by 10%. When min
     * > 0, the axis runs from 0 to 1.1 × max in quarters. When min ≤ 0, the axis is symmetric
     * around a 0.0 middle label, using whichever of 1.1 × max or |1.1 × min| the sign of max + min
     * picks. Labels are values divided by 10000, with one decimal.
     */
    private void setYValues() {
        Collections.max(incomes);
        max = Collections.max(incomes);
        //取最小值
        min = Collections.min(profits);
        realMax = 1.1 * max;
        // A positive minimum is padded down to 0.9 × min and a non-positive one to 1.1 × min, so
        // the padding always moves it away from zero or keeps it at zero.
        if (min > 0) {
            realMin = 0.9 * min;
        } else {
            realMin = 1.1 * min;
        }

        extras = realMax - realMin;
        // Example: max income 200000 and min profit 50000 give realMax 220000. The labels from top
        // to bottom are then 22.0, 16.5, 11.0, 5.5 and 0.0.
        if (min > 0) {
            yAxisMax = realMax;
            tv_incom5.setText("" + String.format("%.1f", realMax / 10000));
            tv_incom4.setText("" + String.format("%.1f", realMax * ((double) 3 / 4) / 10000));
            tv_incom3.setText("" + String.format("%.1f", realMax * 0.5 / 10000));
            tv_incom2.setText("" + String.format("%.1f", realMax * 0.25 / 10000));
            tv_incom1.setText("0.0");
        } else {
            // Example: max 200000 and min -50000 give realMin -55000. The sum is positive, so
            // yAxisMax is 220000 and the labels are 22.0, 11.0, 0.0, -11.0, -22.0. With max 30000
            // and min -80000, the sum is negative, so yAxisMax becomes 88000 and the labels are
            // 8.8, 4.4, 0.0, -4.4, -8.8.
            if (max + min > 0) {
                yAxisMax = realMax;
                tv_incom5.setText("" + String.format("%.1f", realMax / 10000));
                tv_incom4.setText("" + String.format("%.1f", realMax * 0.5 / 10000));
                tv_incom3.setText("0.0");
                tv_incom2.setText("" + String.format("%.1f", -realMax * 0.5 / 10000));
                tv_incom1.setText("" + String.format("%.1f", -realMax / 10000));
            } else {
                yAxisMax = realMin * -1;
                tv_incom5.setText("" + String.format("%.1f", -realMin / 10000));
                tv_incom4.setText("" + String.format("%.1f", -realMin * 0.5 / 10000));
                tv_incom3.setText("0.0");
                tv_incom2.setText("" + String.format("%.1f", realMin * 0.5 / 10000));
                tv_incom1.setText("" + String.format("%.1f", realMin / 10000));
            }
        }
    }

    /**
     * The five income bars and five profit bars, one pair per year slot from oldest (1) to current
     * (5). Their LayoutParams are replaced on each data update.
     */
    @BindView(R.id.ll_mainincome1)
    LinearLayout ll_mainincome1;
    @BindView(R.id.ll_mainincome2)
    LinearLayout ll_mainincome2;
    @BindView(R.id.ll_mainincome3)
    LinearLayout ll_mainincome3;
    @BindView(R.id.ll_mainincome4)
    LinearLayout ll_mainincome4;
    @BindView(R.id.ll_mainincome5)
    LinearLayout ll_mainincome5;

    @BindView(R.id.ll_profit1)
    LinearLayout ll_profit1;
    @BindView(R.id.ll_profit2)
    LinearLayout ll_profit2;
    @BindView(R.id.ll_profit3)
    LinearLayout ll_profit3;
    @BindView(R.id.ll_profit4)
    LinearLayout ll_profit4;
    @BindView(R.id.ll_profit5)
    LinearLayout ll_profit5;

    /**
     * Left-axis labels, with tv_incom1 at the bottom and tv_incom5 at the top, filled by
     * setYValues.
     */
    @BindView(R.id.tv_incom1)
    TextView tv_incom1;
    @BindView(R.id.tv_incom2)
    TextView tv_incom2;
    @BindView(R.id.tv_incom3)
    TextView tv_incom3;
    @BindView(R.id.tv_incom4)
    TextView tv_incom4;
    @BindView(R.id.tv_incom5)
    TextView tv_incom5;
    /**
     * Year labels under the five columns, set once in initView.
     */
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.tv_4)
    TextView tv_4;
    @BindView(R.id.tv_5)
    TextView tv_5;
    /**
     * Draws the ratio line from the points computed in setXYPoint.
     */
    @BindView(R.id.lineview)
    MyLineView lineview;
    @BindView(R.id.view1)
    LinearLayout view1;

    /**
     * Sizes the five income bars as fractions of yAxisMax, each 20dp wide. Example: income 110000
     * with yAxisMax 220000 gives a fraction of 0.5. That is 100dp in the all-positive layout
     * (200dp full scale), or 50dp above the 100dp bottom margin in the split layout (100dp per
     * half).
     */
    private void setMainIncome(Float month1, Float month2, Float month3, Float month4, Float month5) {
        float i1 = (float) (month1 / yAxisMax);
        float i2 = (float) (month2 / yAxisMax);
        float i3 = (float) (month3 / yAxisMax);
        float i4 = (float) (month4 / yAxisMax);
        float i5 = (float) (month5 / yAxisMax);


        // This test reads the min field from setYValues, not the values passed in, so the income
        // and profit bars always use the same layout mode as the axis labels.
        if (min > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dip2px = DisplayUtils.dip2px(getBaseActivity(), 200 * i1);
            params.height = dip2px;
            int dip2px1 = DisplayUtils.dip2px(getBaseActivity(), 20);
            params.width = dip2px1;

            ll_mainincome1.setLayoutParams(params);
            ll_mainincome1.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dip2px2 = DisplayUtils.dip2px(getBaseActivity(), 200 * i2);
            params2.height = dip2px2;
            int dip3px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params2.width = dip3px;


            ll_mainincome2.setLayoutParams(params2);
            ll_mainincome2.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px3 = DisplayUtils.dip2px(getBaseActivity(), 200 * i3);
            params3.height = dip2px3;
            int dip4px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params3.width = dip4px;


            ll_mainincome3.setLayoutParams(params3);
            ll_mainincome3.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px4 = DisplayUtils.dip2px(getBaseActivity(), 200 * i4);
            params4.height = dip2px4;
            int dip5px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params4.width = dip5px;


            ll_mainincome4.setLayoutParams(params4);
            ll_mainincome4.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px5 = DisplayUtils.dip2px(getBaseActivity(), 200 * i5);
            params5.height = dip2px5;
            int dip6px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params5.width = dip6px;


            ll_mainincome5.setLayoutParams(params5);
            ll_mainincome5.setBackgroundResource(R.drawable.jg_shape_blue);
        } else {
            // The 100dp bottom margin lifts each income bar onto the zero line, which sits at the
            // middle of the 200dp split layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dip2px = DisplayUtils.dip2px(getBaseActivity(), 100 * i1);
            params.height = dip2px;
            int dip2px1 = DisplayUtils.dip2px(getBaseActivity(), 20);
            params.width = dip2px1;
            int dip3px = DisplayUtils.dip2px(getBaseActivity(), 100);
            params.setMargins(0, 0, 0, dip3px);

            ll_mainincome1.setLayoutParams(params);
            ll_mainincome1.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dip2px2 = DisplayUtils.dip2px(getBaseActivity(), 100 * i2);
            params2.height = dip2px2;
            int dip4px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params2.width = dip4px;
            int dip5px = DisplayUtils.dip2px(getBaseActivity(), 100);
            params2.setMargins(0, 0, 0, dip5px);


            ll_mainincome2.setLayoutParams(params2);
            ll_mainincome2.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px3 = DisplayUtils.dip2px(getBaseActivity(), 100 * i3);
            params3.height = dip2px3;
            int dip6px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params3.width = dip6px;
            int dip7px = DisplayUtils.dip2px(getBaseActivity(), 100);
            params3.setMargins(0, 0, 0, dip7px);


            ll_mainincome3.setLayoutParams(params3);
            ll_mainincome3.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px4 = DisplayUtils.dip2px(getBaseActivity(), 100 * i4);
            params4.height = dip2px4;
            int dip7px1 = DisplayUtils.dip2px(getBaseActivity(), 20);
            params4.width = dip7px1;
            int dip7px2 = DisplayUtils.dip2px(getBaseActivity(), 100);
            params4.setMargins(0, 0, 0, dip7px2);


            ll_mainincome4.setLayoutParams(params4);
            ll_mainincome4.setBackgroundResource(R.drawable.jg_shape_blue);

            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px5 = DisplayUtils.dip2px(getBaseActivity(), 100 * i5);
            params5.height = dip2px5;
            int dip8px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params5.width = dip8px;
            int dip3px1 = DisplayUtils.dip2px(getBaseActivity(), 100);
            params5.setMargins(0, 0, 0, dip3px1);


            ll_mainincome5.setLayoutParams(params5);
            ll_mainincome5.setBackgroundResource(R.drawable.jg_shape_blue);
        }
    }

    /**
     * Sizes the five profit bars the same way as the income bars. Each carries a left margin from
     * the single-argument dip2px overload to separate it from its income bar. In the split layout
     * a negative profit is drawn below the zero line with a different drawable.
     */
    private void setProfit(Float month1, Float month2, Float month3, Float month4, Float month5) {
        float i1 = (float) (month1 / yAxisMax);
        float i2 = (float) (month2 / yAxisMax);
        float i3 = (float) (month3 / yAxisMax);
        float i4 = (float) (month4 / yAxisMax);
        float i5 = (float) (month5 / yAxisMax);
        // In the all-positive layout every profit is at least min, which is > 0, so no
        // negative-bar branch is needed here.
        if (min > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dip2px = DisplayUtils.dip2px(getBaseActivity(), 200 * i1);
            params.height = dip2px;
            int dip3px1 = DisplayUtils.dip2px(getBaseActivity(), 20);
            params.width = dip3px1;
            int dip3px2 = DisplayUtils.dip2px(5);
            params.setMargins(dip3px2, 0, 0, 0);

            ll_profit1.setLayoutParams(params);
            ll_profit1.setBackgroundResource(R.drawable.jg_shape_dark_yellow);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int dip2px2 = DisplayUtils.dip2px(getBaseActivity(), 200 * i2);
            params2.height = dip2px2;
            int dip4px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params2.width = dip4px;
            int dip4px1 = DisplayUtils.dip2px(5);
            params2.setMargins(dip4px1, 0, 0, 0);


            ll_profit2.setLayoutParams(params2);
            ll_profit2.setBackgroundResource(R.drawable.jg_shape_dark_yellow);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px3 = DisplayUtils.dip2px(getBaseActivity(), 200 * i3);
            params3.height = dip2px3;
            int dip5px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params3.width = dip5px;
            int dip5px1 = DisplayUtils.dip2px(5);
            params3.setMargins(dip5px1, 0, 0, 0);


            ll_profit3.setLayoutParams(params3);
            ll_profit3.setBackgroundResource(R.drawable.jg_shape_dark_yellow);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dip2px4 = DisplayUtils.dip2px(getBaseActivity(), 200 * i4);
            params4.height = dip2px4;
            int dip6px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params4.width = dip6px;
            int dip6px1 = DisplayUtils.dip2px(5);
            params4.setMargins(dip6px1, 0, 0, 0);


            ll_profit4.setLayoutParams(params4);
            ll_profit4.setBackgroundResource(R.drawable.jg_shape_dark_yellow);

            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            int dip2px5 = DisplayUtils.dip2px(getBaseActivity(), 200 * i5);
            params5.height = dip2px5;
            int dip7px = DisplayUtils.dip2px(getBaseActivity(), 20);
            params5.width = dip7px;
            int dip7px1 = DisplayUtils.dip2px(5);
            params5.setMargins(dip7px1, 0, 0, 0);


            ll_profit5.setLayoutParams(params5);
            ll_profit5.setBackgroundResource(R.drawable.jg_shape_dark_yellow);
        } else {
            // Fractions above 0 rise from the zero line. Zero or below take the else branch, where
            // the height is the magnitude and the bottom margin shrinks by that height.
            if (i1 > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int dip2px = DisplayUtils.dip2px(getBaseActivity(), 100 * i1);
                params.height = dip2px;
                int dip3px1 = DisplayUtils.dip2px(getBaseActivity(), 20);
                params.width = dip3px1;
                int dip3px2 = DisplayUtils.dip2px(getBaseActivity(), 5);
                int dip3px3 = DisplayUtils.dip2px(getBaseActivity(), 100);
                params.setMargins(dip3px2, 0, 0, dip3px3);

                ll_profit1.setLayoutParams(params);
                ll_profit1.setBackgroundResource(R.drawable.jg_shape_dark_yellow);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Example: profit -55000 with yAxisMax 220000 gives i1 = -0.25. The height is then
                // 25dp and the bottom margin 100dp minus 25dp, i.e. 75dp. Height plus margin
                // therefore equals the 100dp margin that positive bars sit on, so the bar hangs
                // down from the zero line.
                int dip2px = DisplayUtils.dip2px(getBaseActivity(), -100 * i1);
                params.height = dip2px;
                int dip4px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params.width = dip4px;
                int dip4px1 = DisplayUtils.dip2px(5);
                int dip4px2 = (int) (DisplayUtils.dip2px(getBaseActivity(), 100) - DisplayUtils.dip2px(getBaseActivity(), -100 * i1));
                params.setMargins(dip4px1, 0, 0, dip4px2);

                ll_profit1.setLayoutParams(params);
                ll_profit1.setBackgroundResource(R.drawable.jg_shape_dark_yellow_);
            }
            if (i2 > 0) {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int dip2px2 = DisplayUtils.dip2px(getBaseActivity(), 100 * i2);
                params2.height = dip2px2;

                int dip5px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params2.width = dip5px;
                int dip5px1 = DisplayUtils.dip2px(getBaseActivity(), 5);
                int dip5px2 = DisplayUtils.dip2px(getBaseActivity(), 100);
                params2.setMargins(dip5px1, 0, 0, dip5px2);


                ll_profit2.setLayoutParams(params2);
                ll_profit2.setBackgroundResource(R.drawable.jg_shape_dark_yellow);
            } else {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int dip2px2 = DisplayUtils.dip2px(getBaseActivity(), -100 * i2);
                params2.height = dip2px2;

                int dip6px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params2.width = dip6px;
                int dip6px1 = DisplayUtils.dip2px(5);
                int dip6px2 = (int) (DisplayUtils.dip2px(getBaseActivity(), 100) - DisplayUtils.dip2px(getBaseActivity(), -100 * i2));
                params2.setMargins(dip6px1, 0, 0, dip6px2);


                ll_profit2.setLayoutParams(params2);
                ll_profit2.setBackgroundResource(R.drawable.jg_shape_dark_yellow_);
            }
            if (i3 > 0) {
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dip2px3 = DisplayUtils.dip2px(getBaseActivity(), 100 * i3);
                params3.height = dip2px3;

                int dip7px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params3.width = dip7px;
                int dip7px1 = DisplayUtils.dip2px(getBaseActivity(), 5);
                int dip7px2 = DisplayUtils.dip2px(getBaseActivity(), 100);
                params3.setMargins(dip7px1, 0, 0, dip7px2);


                ll_profit3.setLayoutParams(params3);
                ll_profit3.setBackgroundResource(R.drawable.jg_shape_dark_yellow);
            } else {
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dip2px3 = DisplayUtils.dip2px(getBaseActivity(), -100 * i3);
                params3.height = dip2px3;

                int dip8px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params3.width = dip8px;
                int dip8px1 = DisplayUtils.dip2px(5);
                int dip8px2 = (int) (DisplayUtils.dip2px(getBaseActivity(), 100) - DisplayUtils.dip2px(getBaseActivity(), -100 * i3));
                params3.setMargins(dip8px1, 0, 0, dip8px2);


                ll_profit3.setLayoutParams(params3);
                ll_profit3.setBackgroundResource(R.drawable.jg_shape_dark_yellow_);
            }
            if (i4 > 0) {
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dip2px4 = DisplayUtils.dip2px(getBaseActivity(), 100 * i4);
                params4.height = dip2px4;

                int dip9px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params4.width = dip9px;
                int dip9px1 = DisplayUtils.dip2px(getBaseActivity(), 5);
                int dip9px2 = DisplayUtils.dip2px(getBaseActivity(), 100);
                params4.setMargins(dip9px1, 0, 0, dip9px2);


                ll_profit4.setLayoutParams(params4);
                ll_profit4.setBackgroundResource(R.drawable.jg_shape_dark_yellow);
            } else {
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dip2px4 = DisplayUtils.dip2px(getBaseActivity(), -100 * i4);
                params5.height = dip2px4;

                int dip3px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params5.width = dip3px;
                int dip31px1 = DisplayUtils.dip2px(5);
                int dip31px2 = (int) (DisplayUtils.dip2px(getBaseActivity(), 100) - DisplayUtils.dip2px(getBaseActivity(), -100 * i4));
                params5.setMargins(dip31px1, 0, 0, dip31px2);


                ll_profit4.setLayoutParams(params5);
                ll_profit4.setBackgroundResource(R.drawable.jg_shape_dark_yellow_);
            }
            if (i5 > 0) {
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dip2px5 = DisplayUtils.dip2px(getBaseActivity(), 100 * i5);
                params5.height = dip2px5;

                int dip10px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params5.width = dip10px;
                int dip10px1 = DisplayUtils.dip2px(getBaseActivity(), 5);
                int dip10px2 = DisplayUtils.dip2px(getBaseActivity(), 100);
                params5.setMargins(dip10px1, 0, 0, dip10px2);


                ll_profit5.setLayoutParams(params5);
                ll_profit5.setBackgroundResource(R.drawable.jg_shape_dark_yellow);
            } else {
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dip24px5 = DisplayUtils.dip2px(getBaseActivity(), -100 * i5);
                params5.height = dip24px5;

                int dip32px = DisplayUtils.dip2px(getBaseActivity(), 20);
                params5.width = dip32px;
                int dip32px1 = DisplayUtils.dip2px(5);
                int dip32px2 = (int) (DisplayUtils.dip2px(getBaseActivity(), 100) - DisplayUtils.dip2px(getBaseActivity(), -100 * i5));
                params5.setMargins(dip32px1, 0, 0, dip32px2);


                ll_profit5.setLayoutParams(params5);
                ll_profit5.setBackgroundResource(R.drawable.jg_shape_dark_yellow_);
            }
        }

    }

    /**
     * Maps the five ratios into the line view's pixel space, with y measured down from the top.
     * The range is stretched to 1.1 × max above and 0.9 × min below, then y = (maxplus - v) /
     * extra × height. Example: five equal positive ratios v give extra = 0.2v, so every point
     * lands at half the height. The x positions step by one fifth of the width less 35dp, and the
     * last point is pinned to the full width.
     */
    private void setXYPoint(Float value51, Float value52, Float value53, Float value54, Float value55) {
        List<Float> list = new ArrayList<>();
        list.add(value51);
        list.add(value52);
        list.add(value53);
        list.add(value54);
        list.add(value55);

        // Local max and min shadow the fields of the same name; the line has its own scale,
        // independent of the bar axis.
        double max = Collections.max(list);
        double min = Collections.min(list);
        double maxplus = max * 1.1;
        double minminus = 0.9 * min;
        double extra = maxplus - minminus;
        // When maxplus is not positive, for instance all five ratios are zero and extra would be
        // zero, the y points are replaced by a zero array. The x points keep whatever the previous
        // call left in them.
        if (maxplus > 0) {
            // With ratios 0.1, 0.2, 0.3, 0.2, 0.1, maxplus is 0.33, minminus 0.09 and extra 0.24.
            // So 0.3 sits at 0.125 of the height and 0.1 at about 0.958 of it.
            ypoints[0] = (float) ((maxplus - value51) / extra * lineviewheight);
            xpoints[0] = lineviewwidth / 5 - DisplayUtils.dip2px(getBaseActivity(), 35);
            ypoints[1] = (float) ((maxplus - value52) / extra * lineviewheight);
            xpoints[1] = (lineviewwidth / 5) * 2 - DisplayUtils.dip2px(getBaseActivity(), 35);
            ypoints[2] = (float) ((maxplus - value53) / extra * lineviewheight);
            xpoints[2] = (lineviewwidth / 5) * 3 - DisplayUtils.dip2px(getBaseActivity(), 35);
            ypoints[3] = (float) ((maxplus - value54) / extra * lineviewheight);
            xpoints[3] = (lineviewwidth / 5) * 4 - DisplayUtils.dip2px(getBaseActivity(), 35);
            ypoints[4] = (float) ((maxplus - value55) / extra * lineviewheight);
            xpoints[4] = lineviewwidth;
        } else {
            ypoints = new float[]{0f, 0f, 0f, 0f, 0f};
        }
        // 画折线
        lineview.startDrawLine(xpoints, ypoints);
    }
}
