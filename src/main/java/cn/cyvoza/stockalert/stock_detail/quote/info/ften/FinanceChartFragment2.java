/*
 * Shows a five-year balance-sheet chart for one security code: bars of total assets and total
 * liabilities for each year, plus a line of liabilities divided by assets. initView labels the
 * five year columns and the legend, then getF10Chart fetches report rows off the main thread and
 * hands a successful response to setF10ChartData on the main thread. That method keeps at most
 * five rows whose report dates match the five years and derives each row's ratio. It then passes
 * five right-aligned values to setAssets, setAlldebet and setXYPoint. The line's points are scaled
 * by the chart view size that CalculateGuessKline records after a layout pass in onResume, so they
 * use whatever size was last recorded when the data arrives.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.graphics.Color;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link FinanceChartFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FinanceChartFragment2 extends BaseFragment {
    public static final String TAG = FinanceChartFragment2.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the code that initData reads back and getF10Chart
     * sends in the request.
     */
    private static final String ARG_PARAM1 = "iCode";

    /**
     * Code read from the arguments in initData and sent as the first argument of the finance chart
     * request.
     */
    private String obj;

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
    @BindView(R.id.lineview)
    MyLineView lineview;
    @BindView(R.id.part1)
    View part1;
    @BindView(R.id.part2)
    View part2;
    @BindView(R.id.part3)
    View part3;
    @BindView(R.id.tv_part1)
    TextView tvPart1;
    @BindView(R.id.tv_part2)
    TextView tvPart2;
    @BindView(R.id.tv_part3)
    TextView tvPart3;
    @BindView(R.id.name)
    TextView name;


    /**
     * Screen coordinates for the five line points, rebuilt by setXYPoint each time data is drawn
     * and handed to lineview; in the all-zero branch only ypoints is reset, so xpoints keeps its
     * old values.
     */
    private float[] xpoints = new float[5];
    private float[] ypoints = new float[5];

    /**
     * Liabilities divided by assets for each selected row, in the same order as list;
     * setF10ChartData clears and refills it.
     */
    private List<Double> drs = new ArrayList<>();

    /**
     * Calendar year at initView time and the four years before it; they label tv_1 to tv_5 and
     * decide which report dates setF10ChartData keeps.
     */
    private int thisyear;

    private int oneyearsago;

    private int twoyearsago;

    private int threeyearsago;

    private int fouryearsago;
    /**
     * Size of lineview in pixels, captured by the layout listener in CalculateGuessKline; both
     * stay 0 until that listener first runs, and setXYPoint scales every point by them.
     */
    private float lineviewwidth = 0;
    private float lineviewheight = 0;

    Unbinder unbinder;

    public FinanceChartFragment2() {
        // Required empty public constructor
    }

    /**
     * Stores the code under ARG_PARAM1 so it survives fragment recreation with the arguments
     * bundle; initData expects this bundle to be present, so create the fragment through this
     * method.
     */
    public static FinanceChartFragment2 newInstance(String param1) {
        FinanceChartFragment2 fragment = new FinanceChartFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the bound views must not be
        // touched after this.
        unbinder.unbind();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        obj = getArguments().getString(ARG_PARAM1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Each year is formatted from the current time in the default time zone; for a current
        // year Y the columns read Y-4 up to Y, oldest at tv_1.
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

        // Legend labels for total assets, total liabilities and the liability-to-asset ratio, plus
        // the chart title; the part views beside them get the matching swatch colors.
        tvPart1.setText("总资产");
        tvPart2.setText("总负债");
        tvPart3.setText("资产负债率");
        name.setText("资产负债表");

        part1.setBackgroundColor(Color.parseColor("#f45d50"));
        part2.setBackgroundColor(Color.parseColor("#2EC7C9"));
        part3.setBackgroundColor(Color.parseColor("#FA8919"));
        // The request starts only after the year fields are set, because setF10ChartData matches
        // report dates against them.
        getF10Chart();
    }

    /**
     * Fetches the report rows for obj with the stored token on the IO scheduler and delivers them
     * on the main thread, where views may be changed. bindToLifecycle ties the subscription to the
     * fragment lifecycle, so a late response is dropped once the fragment goes away. Only a
     * non-null response with err 0 is drawn; an error is only printed and leaves the chart as it
     * was.
     */
    private void getF10Chart() {
        int interval = -20;
        CusApi.Companion.getService().getFinanceChart(obj, interval,Store.getStore().dzhToken(App.getInstance())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FinanceChartBean>bindToLifecycle())
                .subscribe(f10ChartBean -> {
                    if (f10ChartBean != null && f10ChartBean.getErr() == 0) {
                        setF10ChartData(f10ChartBean);
                    }
                }, Throwable::printStackTrace);

    }

    /**
     * Rows chosen for the chart, at most five, in the order they appear in the response; assets
     * holds each row's asset value in the same order and serves as the shared scale for both bar
     * sets.
     */
    private List<FinanceChartBean.DataBean.RepDataBasicFinanceDataBean> list = new ArrayList<>();
    List<Float> assets = new ArrayList<>();

    private void setF10ChartData(FinanceChartBean f10ChartBean) {
        List<FinanceChartBean.DataBean.RepDataBasicFinanceDataBean> repDataBasicFinance = new ArrayList<>();
        repDataBasicFinance.addAll(f10ChartBean.getData().getRepDataBasicFinanceData());
        // All three lists are cleared first, so a repeated response replaces the previous data
        // instead of extending it.
        list.clear();
        assets.clear();
        drs.clear();
        // A row is kept when its report date begins with one of the five years followed by 1231;
        // rows already held (by the bean's equals) and rows beyond the fifth are skipped. The
        // first matching branch wins, so a current-year 1231 row never reaches the last branch.
        for (FinanceChartBean.DataBean.RepDataBasicFinanceDataBean repDataBasicFinanceDataBean : repDataBasicFinance) {
            if (repDataBasicFinanceDataBean.getRepdate().startsWith(fouryearsago + "1231")) {
                if (list.size() < 5 && !list.contains(repDataBasicFinanceDataBean))
                    list.add(repDataBasicFinanceDataBean);
            } else if (repDataBasicFinanceDataBean.getRepdate().startsWith(threeyearsago + "1231")) {
                if (list.size() < 5 && !list.contains(repDataBasicFinanceDataBean))
                    list.add(repDataBasicFinanceDataBean);
            } else if (repDataBasicFinanceDataBean.getRepdate().startsWith(twoyearsago + "1231")) {
                if (list.size() < 5 && !list.contains(repDataBasicFinanceDataBean))
                    list.add(repDataBasicFinanceDataBean);
            } else if (repDataBasicFinanceDataBean.getRepdate().startsWith(oneyearsago + "1231")) {
                if (list.size() < 5 && !list.contains(repDataBasicFinanceDataBean))
                    list.add(repDataBasicFinanceDataBean);
            } else if (repDataBasicFinanceDataBean.getRepdate().startsWith(thisyear + "1231")) {
                if (list.size() < 5 && !list.contains(repDataBasicFinanceDataBean))
                    list.add(repDataBasicFinanceDataBean);
            } else if (repDataBasicFinanceDataBean.getRepdate().startsWith(thisyear + "")) {
                // Any other current-year row is added as a slot while fewer than five rows are
                // held; once five are held, it instead overwrites the asset and liability values
                // of the last row in list.
                if (list.contains(repDataBasicFinanceDataBean))
                    continue;
                if (list.size() < 5) {
                    list.add(repDataBasicFinanceDataBean);
                } else {
                    list.get(list.size() - 1).setAsset(repDataBasicFinanceDataBean.getAsset());
                    list.get(list.size() - 1).setAlldebet(repDataBasicFinanceDataBean.getAlldebet());
                }
            }
        }


        // The ratio for each row is liabilities over assets, computed in float; for example, 300
        // over 1000 gives 0.3.
        for (int i = 0; i < list.size(); i++) {
            assets.add(list.get(i).getAsset());
            drs.add((double) (list.get(i).getAlldebet().floatValue() / list.get(i).getAsset().floatValue()));
        }
        // Fewer than five rows are right-aligned: the missing leading slots get 0, so with three
        // rows the data fills slots 3 to 5, under tv_3 to tv_5.
        if (list.size() == 5) {
            setAssets(assets.get(0), assets.get(1), assets.get(2), assets.get(3), assets.get(4));
            setAlldebet(list.get(0).getAlldebet(), list.get(1).getAlldebet(), list.get(2).getAlldebet(), list.get(3).getAlldebet(), list.get(4).getAlldebet());
            setXYPoint(drs.get(0), drs.get(1), drs.get(2), drs.get(3), drs.get(4));
        } else if (list.size() == 4) {
            setAssets(0f, assets.get(0), assets.get(1), assets.get(2), assets.get(3));
            setAlldebet(0f, list.get(0).getAlldebet(), list.get(1).getAlldebet(), list.get(2).getAlldebet(), list.get(3).getAlldebet());
            setXYPoint(0d, drs.get(0), drs.get(1), drs.get(2), drs.get(3));
        } else if (list.size() == 3) {
            setAssets(0f, 0f, assets.get(0), assets.get(1), assets.get(2));
            setAlldebet(0f, 0f, list.get(0).getAlldebet(), list.get(1).getAlldebet(), list.get(2).getAlldebet());
            setXYPoint(0d, 0d, drs.get(0), drs.get(1), drs.get(2));
        } else if (list.size() == 2) {
            setAssets(0f, 0f, 0f, assets.get(0), assets.get(1));
            setAlldebet(0f, 0f, 0f, list.get(0).getAlldebet(), list.get(1).getAlldebet());
            setXYPoint(0d, 0d, 0d, drs.get(0), drs.get(1));
        } else if (list.size() == 1) {
            setAssets(0f, 0f, 0f, 0f, assets.get(0));
            setAlldebet(0f, 0f, 0f, 0f, list.get(0).getAlldebet());
            setXYPoint(0d, 0d, 0d, 0d, drs.get(0));
        } else if (list.size() == 0) {
            setAssets(0f, 0f, 0f, 0f, 0f);
            setAlldebet(0f, 0f, 0f, 0f, 0f);
            setXYPoint(0d, 0d, 0d, 0d, 0d);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the size listener again on every resume, so lineviewwidth and lineviewheight
        // follow the latest layout.
        CalculateGuessKline();
    }

    /**
     * Adds a one-shot global layout listener that removes itself on its first call and then
     * records lineview's width and height for setXYPoint. Nothing is redrawn here, so a size
     * captured after the data was drawn only takes effect on the next setXYPoint call.
     */
    private void CalculateGuessKline() {
        ViewTreeObserver viewTreeObserver = lineview.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                lineviewwidth = lineview.getWidth();
                lineviewheight = lineview.getHeight();
            }
        });
    }

    /**
     * Draws the five asset bars and the axis labels. The scale top is 1.2 times the largest value
     * in the assets field, not in the arguments, so the tallest bar reaches 200/1.2, about 167 dp.
     * For example, with a maximum of 1,000,000 an asset of 500,000 gives 500000/1200000, about
     * 0.417, so the bar is about 83 dp tall.
     */
    private void setAssets(Float f1, Float f2, Float f3, Float f4, Float f5) {
        // no data: treat the maximum as 0 so the bars are cleared
        Float integer = assets.isEmpty() ? 0f : Collections.max(assets);
        if (integer > 0) {
            // Labels step down in quarters of the scale top, shown in units of 10,000 with one
            // decimal; with a maximum of 1,000,000 they read 120.0, 90.0, 60.0, 30.0 and 0.0.
            tv_incom5.setText("" + String.format("%.1f", (double) integer * 1.2 / 10000));
            tv_incom4.setText("" + String.format("%.1f", (double) integer * 1.2 * 0.75 / 10000));
            tv_incom3.setText("" + String.format("%.1f", (double) integer * 1.2 * 0.50 / 10000));
            tv_incom2.setText("" + String.format("%.1f", (double) integer * 1.2 * 0.25 / 10000));
            tv_incom1.setText("0.0");
            float allpercent1 = (float) ((double) f1 / ((double) integer * 1.2));
            float allpercent2 = (float) ((double) f2 / ((double) integer * 1.2));
            float allpercent3 = (float) ((double) f3 / ((double) integer * 1.2));
            float allpercent4 = (float) ((double) f4 / ((double) integer * 1.2));
            float allpercent5 = (float) ((double) f5 / ((double) integer * 1.2));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every bar is 20 dp wide and allpercent times 200 dp tall, converted to pixels
            // against the base activity.
            layoutParams.height = DisplayUtils.dip2px(getBaseActivity(), allpercent1 * 200);
            layoutParams.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            ll_mainincome1.setLayoutParams(layoutParams);
            ll_mainincome1.setBackgroundResource(R.drawable.jg_shape_dark_red);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.height = DisplayUtils.dip2px(getBaseActivity(), allpercent2 * 200);
            layoutParams1.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            ll_mainincome2.setLayoutParams(layoutParams1);
            ll_mainincome2.setBackgroundResource(R.drawable.jg_shape_dark_red);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.height = DisplayUtils.dip2px(getBaseActivity(), allpercent3 * 200);
            layoutParams2.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            ll_mainincome3.setLayoutParams(layoutParams2);
            ll_mainincome3.setBackgroundResource(R.drawable.jg_shape_dark_red);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.height = DisplayUtils.dip2px(getBaseActivity(), allpercent4 * 200);
            layoutParams3.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            ll_mainincome4.setLayoutParams(layoutParams3);
            ll_mainincome4.setBackgroundResource(R.drawable.jg_shape_dark_red);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams4.height = DisplayUtils.dip2px(getBaseActivity(), (float) allpercent5 * 200);
            layoutParams4.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            ll_mainincome5.setLayoutParams(layoutParams4);
            ll_mainincome5.setBackgroundResource(R.drawable.jg_shape_dark_red);


        } else {
            // A zero or negative maximum, including the case of no rows, collapses all five bars
            // to height 0, and they share one params object.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = 0;
            layoutParams.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            ll_mainincome1.setLayoutParams(layoutParams);
            ll_mainincome2.setLayoutParams(layoutParams);
            ll_mainincome3.setLayoutParams(layoutParams);
            ll_mainincome4.setLayoutParams(layoutParams);
            ll_mainincome5.setLayoutParams(layoutParams);
        }
    }


    /**
     * Draws the five liability bars on the same scale as the asset bars, 1.2 times the largest
     * asset, so a liability equal to an asset gives two bars of equal height. Each bar also gets a
     * 5 dp left margin. For example, with a largest asset of 1,000,000 a liability of 300,000
     * gives 300000/1200000 = 0.25, so the bar is 50 dp tall.
     */
    private void setAlldebet(Float f1, Float f2, Float f3, Float f4, Float f5) {
        // no data: treat the maximum as 0 so the bars are cleared
        Float integer = assets.isEmpty() ? 0f : Collections.max(assets);
        Double asset = (double) integer * 1.2;
        if (asset > 0) {

            float allpercent1 = (float) ((double) f1 / asset);
            float allpercent2 = (float) ((double) f2 / asset);
            float allpercent3 = (float) ((double) f3 / asset);
            float allpercent4 = (float) ((double) f4 / asset);
            float allpercent5 = (float) ((double) f5 / asset);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DisplayUtils.dip2px(getBaseActivity(), allpercent1 * 200);
            layoutParams.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            layoutParams.setMargins(DisplayUtils.dip2px(5f), 0, 0, 0);

            ll_profit1.setLayoutParams(layoutParams);
            ll_profit1.setBackgroundResource(R.drawable.jg_shape_green);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.height = DisplayUtils.dip2px(getBaseActivity(), allpercent2 * 200);
            layoutParams1.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            layoutParams1.setMargins(DisplayUtils.dip2px(5f), 0, 0, 0);
            ll_profit2.setLayoutParams(layoutParams1);
            ll_profit2.setBackgroundResource(R.drawable.jg_shape_green);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.height = DisplayUtils.dip2px(getBaseActivity(), allpercent3 * 200);
            layoutParams2.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            layoutParams2.setMargins(DisplayUtils.dip2px(5f), 0, 0, 0);
            ll_profit3.setLayoutParams(layoutParams2);
            ll_profit3.setBackgroundResource(R.drawable.jg_shape_green);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.height = DisplayUtils.dip2px(getBaseActivity(), allpercent4 * 200);
            layoutParams3.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            layoutParams3.setMargins(DisplayUtils.dip2px(5f), 0, 0, 0);
            ll_profit4.setLayoutParams(layoutParams3);
            ll_profit4.setBackgroundResource(R.drawable.jg_shape_green);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams4.height = DisplayUtils.dip2px(getBaseActivity(), allpercent5 * 200);
            layoutParams4.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            layoutParams4.setMargins(DisplayUtils.dip2px(5f), 0, 0, 0);
            ll_profit5.setLayoutParams(layoutParams4);
            ll_profit5.setBackgroundResource(R.drawable.jg_shape_green);


        } else {
            // With no positive scale, all liability bars collapse to height 0 with no margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = 0;
            layoutParams.width = DisplayUtils.dip2px(getBaseActivity(), 20f);
            ll_profit5.setLayoutParams(layoutParams);
            ll_profit4.setLayoutParams(layoutParams);
            ll_profit3.setLayoutParams(layoutParams);
            ll_profit2.setLayoutParams(layoutParams);
            ll_profit1.setLayoutParams(layoutParams);
        }
    }


    /**
     * Turns five ratios into line coordinates. The vertical range runs from 1.1 times the largest
     * ratio down to 0.9 times the smallest, and y is the distance below that top as a fraction of
     * the range, times the view height, so larger ratios get smaller y. For example, with ratios
     * from 0.4 to 0.6 the top is 0.66 and the range is 0.30, so 0.5 lands at 0.16/0.30, about 0.53
     * of the height. Zero-padded slots make the smallest ratio 0, which widens the range to 1.1
     * times the largest and puts those slots at the full height.
     */
    private void setXYPoint(Double f1, Double f2, Double f3, Double f4, Double f5) {
        List<Double> stringList = new ArrayList<Double>();
        stringList.add(f1);
        stringList.add(f2);
        stringList.add(f3);
        stringList.add(f4);
        stringList.add(f5);
        Double integer = Collections.max(stringList);
        Double integer1 = Collections.min(stringList);
        Double dr = (double) integer * 1.1 - (double) integer1 * 0.9;
        if ((double) integer * 1.1 > 0) {
            ypoints[0] = (float) ((((double) integer * 1.1 - (double) f1) / dr) * ((double) lineviewheight));
            // The first four x positions sit at k fifths of the width minus 35 dp; the fifth point
            // is placed at the full width.
            xpoints[0] = lineviewwidth / 5 - DisplayUtils.dip2px(getBaseActivity(), 35f);
            ypoints[1] = (float) ((((double) integer * 1.1 - (double) f2) / dr) * ((double) lineviewheight));
            xpoints[1] = lineviewwidth / 5 * 2 - DisplayUtils.dip2px(getBaseActivity(), 35f);
            ypoints[2] = (float) ((((double) integer * 1.1 - (double) f3) / dr) * ((double) lineviewheight));
            xpoints[2] = lineviewwidth / 5 * 3 - DisplayUtils.dip2px(getBaseActivity(), 35f);
            ypoints[3] = (float) ((((double) integer * 1.1 - (double) f4) / dr) * ((double) lineviewheight));
            xpoints[3] = lineviewwidth / 5 * 4 - DisplayUtils.dip2px(getBaseActivity(), 35f);

            ypoints[4] = (float) ((((double) integer * 1.1 - (double) f5) / dr) * ((double) lineviewheight));
            xpoints[4] = lineviewwidth;
        } else {
            // When every ratio is at or below 0 (for example, with no rows), every y is reset to 0
            // while xpoints keeps its previous values.
            ypoints = new float[]{0, 0, 0, 0, 0};
        }
        // The arrays are passed as they are, and the next call to this method overwrites them.
        lineview.startDrawLine(xpoints, ypoints);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields to the view built by the base class; every bound field refers
        // to this view until onDestroyView unbinds it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getContainerViewId() {
        // Layout that the base class inflates; it must contain every id bound above.
        return R.layout.fragment_chart_finace;
    }
}
