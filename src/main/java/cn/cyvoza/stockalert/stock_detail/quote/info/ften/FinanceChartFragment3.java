/*
 * Draws three five-year line charts of annual cash-flow totals for the code passed in as an
 * argument, one line per series. Setting up the view labels the last five calendar years and
 * fetches a finance report off the main thread. setF10ChartData keeps at most five entries,
 * setYValues picks one vertical scale and axis labels shared by all three series, and setXY turns
 * each series into pixel points for its own MyLineView. setYValues writes ymax and realMin and
 * setXY reads them, so the scale must be set before any line is drawn. The width used for x
 * positions comes from a layout listener registered in onResume.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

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

public class FinanceChartFragment3 extends BaseFragment {

    public static final String TAG = FinanceChartFragment3.class.getSimpleName();
    private static final String ARG_PARAM1 = "iCode";

    Unbinder unbinder;
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;
    TextView tv_5;

    MyLineView lineview;
    MyLineView lineview2;
    MyLineView lineview3;

    /**
     * Code read from the fragment arguments in initData and sent unchanged with the chart request.
     */
    private String obj;
    /**
     * Five consecutive calendar years ending with the current one, used both for the column labels
     * and for matching report dates.
     */
    private int thisyear;
    private int oneyearsago;
    private int twoyearsago;
    private int threeyearsago;
    private int fouryearsago;

    /**
     * Measured width of the first line view, 0 until its first layout pass; x positions for all
     * three lines are computed from it.
     */
    private float lineviewwidth = 0, lineviewheight = 0;
    Float max, min;
    /**
     * ymax is the magnitude mapped to the top edge of the plot; realMin picks which of the two y
     * mappings setXY uses.
     */
    Double ymax, extras, realMin, realMax;
    View part1;
    TextView tvPart1;
    View part2;
    TextView tvPart2;
    View part3;
    TextView tvPart3;
    TextView tv_incom5;
    TextView tv_incom4;
    TextView tv_incom3;
    TextView tv_incom2;
    TextView tv_incom1;

    /**
     * Pools all three series so that one max and min, and so one scale, covers every line.
     */
    private List<Float> allList = new ArrayList<>();

    /**
     * Report entries kept for plotting, in response order, at most five.
     */
    private List<FinanceChartBean.DataBean.RepDataBasicFinanceDataBean> list = new ArrayList<>();

    List<Float> cashs = new ArrayList<>();
    List<Float> invests = new ArrayList<>();
    List<Float> ralses = new ArrayList<>();

    /**
     * Stores the code under ARG_PARAM1 so Android restores it with the fragment's arguments when
     * the fragment is recreated.
     */
    public static FinanceChartFragment3 newInstance(String param1) {
        FinanceChartFragment3 fragment = new FinanceChartFragment3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the binding throws if unbind runs a second time.
        unbinder.unbind();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        obj = getArguments().getString(ARG_PARAM1);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_finace_chart3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the view fields through the generated binding; until this runs they are null.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initView(View baseView, Bundle savedInstanceState) {
        // Each year is read from the current time in the default time zone; for a current year Y,
        // tv_1 through tv_5 read Y-4 through Y, oldest on the left.
        thisyear = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
        oneyearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()))-1;
        twoyearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()))-2;
        threeyearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()))-3;
        fouryearsago = Integer.parseInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()))-4;

        tv_1.setText(fouryearsago+"年");
        tv_2.setText(threeyearsago+"年");
        tv_3.setText(twoyearsago+"年");
        tv_4.setText(oneyearsago+"年");
        tv_5.setText(thisyear+"年");

        tvPart1.setText("经营净额");
        tvPart2.setText("投资净额");
        tvPart3.setText("筹资净额");

        part1.setBackgroundColor(Color.parseColor("#f45d50"));
        part2.setBackgroundColor(Color.parseColor("#E6B600"));
        part3.setBackgroundColor(Color.parseColor("#19A2DC"));

        getF10Chart();
    }

    private void getF10Chart() {
        // Runs on the IO scheduler and delivers on the main thread, tied to the fragment
        // lifecycle. A null response or nonzero err is ignored and the previous chart stays;
        // errors are only printed.
        CusApi.Companion.getService().getFinanceChart(obj, -20, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(bean -> {
                    if (bean != null && bean.getErr() == 0) {
                        setF10ChartData(bean);
                    }
                }, Throwable::printStackTrace);
    }

    private void setF10ChartData(FinanceChartBean bean) {
        // Every collection is cleared so that a repeated response replaces the chart data rather
        // than adding to it.
        List<FinanceChartBean.DataBean.RepDataBasicFinanceDataBean> temp = new ArrayList<>();
        temp.addAll(bean.getData().getRepDataBasicFinanceData());
        list.clear();
        allList.clear();
        cashs.clear();
        invests.clear();
        ralses.clear();
        // An entry is kept when its repdate starts with one of the five years plus "1231";
        // contains uses the bean's equals to skip duplicates. The current year's "1231" test runs
        // before the plain current-year prefix test, so a current year-end entry never reaches the
        // overwrite path below.
        for (FinanceChartBean.DataBean.RepDataBasicFinanceDataBean test: temp
                ) {
            if (test.getRepdate().startsWith(fouryearsago + "1231")) {
                if (list.size() < 5 && !list.contains(test)) {
                    list.add(test);
                }
            }else if (test.getRepdate().startsWith(threeyearsago + "1231")) {
                if (list.size() < 5 && !list.contains(test)) {
                    list.add(test);
                }
            }else if (test.getRepdate().startsWith(twoyearsago + "1231")) {
                if (list.size() < 5 && !list.contains(test)) {
                    list.add(test);
                }
            }else if (test.getRepdate().startsWith(oneyearsago + "1231")) {
                if (list.size() < 5 && !list.contains(test)) {
                    list.add(test);
                }
            }else if (test.getRepdate().startsWith(thisyear + "1231")) {
                if (list.size() < 5 && !list.contains(test)) {
                    list.add(test);
                }
            }else if (test.getRepdate().startsWith(thisyear + "") && !list.contains(test)) {
                if (list.size() < 5) {

                    list.add(test);
                }else {
                    list.get(list.size()-1).setCashfloat(test.getCashfloat());
                    list.get(list.size()-1).setInvestfloat(test.getInvestfloat());
                    list.get(list.size()-1).setRaisefloat(test.getRaisefloat());
                }
            }
        }

        // The three series stay parallel to list: index i in each comes from the same entry.
        for (int i = 0; i < list.size(); i++) {
            cashs.add(list.get(i).getCashfloat());
            invests.add(list.get(i).getInvestfloat());
            ralses.add(list.get(i).getRaisefloat());
        }
        allList.addAll(cashs);
        allList.addAll(invests);
        allList.addAll(ralses);
        // Collections.max and min throw on an empty list, so with no held report the scale is
        // taken from zero.
        if (allList.isEmpty()) {
            allList.add(0f);
        }


        // Must run before the draw calls below, because setXY divides by ymax and branches on
        // realMin.
        setYValues();

            // missing leading years are padded with zero
            if (list.size()==5) {
                setXYPointcashs(cashs.get(0),cashs.get(1),cashs.get(2),cashs.get(3),cashs.get(4));
                setXYPointinvests(invests.get(0),invests.get(1),invests.get(2),invests.get(3),invests.get(4));
                setXYPointrelease(ralses.get(0),ralses.get(1),ralses.get(2),ralses.get(3),ralses.get(4));
            }else if (list.size()==4){
                // With four entries the first plotted point is 0 and the kept entries fill points
                // two to five in the order they were kept.
                setXYPointcashs(0f,cashs.get(0),cashs.get(1),cashs.get(2),cashs.get(3));
                setXYPointinvests(0f,invests.get(0),invests.get(1),invests.get(2),invests.get(3));
                setXYPointrelease(0f,ralses.get(0),ralses.get(1),ralses.get(2),ralses.get(3));
            }else if (list.size()==3){
                setXYPointcashs(0f,0f,cashs.get(0),cashs.get(1),cashs.get(2));
                setXYPointinvests(0f,0f,invests.get(0),invests.get(1),invests.get(2));
                setXYPointrelease(0f,0f,ralses.get(0),ralses.get(1),ralses.get(2));
            }else if (list.size()==2){
                setXYPointcashs(0f,0f,0f,cashs.get(0),cashs.get(1));
                setXYPointinvests(0f,0f,0f,invests.get(0),invests.get(1));
                setXYPointrelease(0f,0f,0f,ralses.get(0),ralses.get(1));
            }else if (list.size()==1){
                setXYPointcashs(0f,0f,0f,0f,cashs.get(0));
                setXYPointinvests(0f,0f,0f,0f,invests.get(0));
                setXYPointrelease(0f,0f,0f,0f,ralses.get(0));
            }else if (list.size()==0){
                setXYPointcashs(0f,0f,0f,0f,0f);
                setXYPointinvests(0f,0f,0f,0f,0f);
                setXYPointrelease(0f,0f,0f,0f,0f);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        CalculateGuessKline();
    }

    /**
     * The listener removes itself after its first callback, so each resume records the size once,
     * after the next layout.
     */
    private void CalculateGuessKline() {
        lineview.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                lineview.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                // Only lineview is measured; the same width places the points on
                                // lineview2 and lineview3.
                                lineviewwidth = lineview.getWidth();
                                lineviewheight = lineview.getHeight()/2;
                            }
                        });
    }

    private void setYValues() {
        // Three branches follow. The first is taken only when min > 0, because then realMin1 = min
        // * 0.9 is positive. Otherwise min <= 0 gives realMin1 = min * 1.1 <= 0, and the sign of
        // max + min chooses between the other two.
        max = Collections.max(allList);
        min = Collections.min(allList);
        //真正的最大值
        double realMax1 = max * 1.1;

        // Pushes the minimum 10% further from zero whatever its sign: a positive min shrinks by
        // 0.9, and a zero or negative min grows in size by 1.1.
        double coefficient = 1.1;
        if (min > 0) {
            coefficient = 0.9;
        }
        //真正的最小值
        double realMin1 = min * coefficient;
        extras = realMax1 - realMin1;

        // The axis starts at zero rather than at realMin1. Example: max 50000 and min 20000 give
        // realMax1 55000 and realMin1 18000, so the top label is 5.5 and the labels fall in
        // quarter steps to 0.0.
        if (realMin1>0){
            ymax=realMax1;
            realMax=realMax1;
            realMin=realMin1;

            // Labels show the value divided by 10000 to one decimal; String.format uses the
            // default locale, so the decimal separator can vary.
            tv_incom5.setText(""+ String.format("%.1f", (realMax1/10000f)));
            tv_incom4.setText(""+ String.format("%.1f", (realMax1*0.75/10000f)));
            tv_incom3.setText(""+ String.format("%.1f", (realMax1*0.5/10000f)));
            tv_incom2.setText(""+ String.format("%.1f", (realMax1*0.25/10000f)));
            tv_incom1.setText("0.0");


        }else if (max+min>0){
            ymax=realMax1;
            realMax=realMax1;
            realMin=realMin1;


            tv_incom5.setText(""+ String.format("%.1f", (realMax1/10000f)));
            tv_incom4.setText(""+ String.format("%.1f", (realMax1*0.5/10000f)));
            tv_incom3.setText("0.0");
            tv_incom2.setText(""+ String.format("%.1f", (-realMax1*0.5/10000f)));
            tv_incom1.setText(""+ String.format("%.1f", (-realMax1/10000f)));
        }else {
            ymax=-realMin1;
            realMax=realMax1;
            realMin=realMin1;

            tv_incom5.setText(""+ String.format("%.1f", (-realMin1/10000f)));

            tv_incom4.setText(""+ String.format("%.1f", (-realMin1*0.5/10000f)));
            tv_incom3.setText("0.0");
            tv_incom2.setText(""+ String.format("%.1f", (realMin1*0.5/10000f)));

            tv_incom1.setText(""+String.format("%.1f", (realMin1/10000f)));
        }

    }

    /**
     * Sends the five values to setXY with lineview and type 1; lx and ly are new arrays that setXY
     * fills and hands to the view.
     */
    private void setXYPointcashs(Float o, Float o1, Float o2, Float o3, Float o4) {
        float[] lx = new float[5];
        float[] ly = new float[5];

        List<Float> ints = new ArrayList<>();
        ints.add(o);
        ints.add(o1);
        ints.add(o2);
        ints.add(o3);
        ints.add(o4);
        setXY(o, o1, o2, o3, o4, lx, ly, lineview, 1);
    }

    /**
     * Same as the cash series but drawn on lineview2 with type 2.
     */
    private void setXYPointinvests(Float o, Float o1, Float o2, Float o3, Float o4) {
        float[] lx = new float[5];
        float[] ly = new float[5];

        List<Float> ints = new ArrayList<>();
        ints.add(o);
        ints.add(o1);
        ints.add(o2);
        ints.add(o3);
        ints.add(o4);
        setXY(o, o1, o2, o3, o4, lx, ly, lineview2, 2);
    }

    /**
     * Same as the cash series but drawn on lineview3 with type 3.
     */
    private void setXYPointrelease(Float o, Float o1, Float o2, Float o3, Float o4) {
        float[] lx = new float[5];
        float[] ly = new float[5];

        List<Float> ints = new ArrayList<>();
        ints.add(o);
        ints.add(o1);
        ints.add(o2);
        ints.add(o3);
        ints.add(o4);
        setXY(o, o1, o2, o3, o4, lx, ly, lineview3, 3);
    }

    /**
     * Fills the arrays with one point per year over a 200dp plot height, then starts drawing on
     * the given view.
     */
    private void setXY(Float o, Float o1, Float o2, Float o3, Float o4, float[] xLeft, float[] yLeft, MyLineView lineview,
                       int mType) {
        // Matches the first setYValues branch: y runs from 0 at ymax down to the full 200dp at
        // zero. Example: with ymax 55000, a value of 27500 lands at 100dp.
        if (realMin > 0) {


            yLeft[0] = (float) ((ymax - o) / ymax * DisplayUtils.dip2px(getBaseActivity(),200));
            // The x positions are width/5-20dp, width/4+40dp, width/3+60dp, width/2+80dp and
            // width+40dp. With width still 0, only the dp offsets place the points.
            xLeft[0] = (float) (lineviewwidth / (5.0f) - DisplayUtils.dip2px(getBaseActivity(),20f));

            yLeft[1] = (float) ((ymax - o1) / ymax * DisplayUtils.dip2px(getBaseActivity(),200));
            xLeft[1] = (float) (lineviewwidth / (4.0f) + DisplayUtils.dip2px(getBaseActivity(),40f));

            yLeft[2] = (float) ((ymax - o2) / ymax * DisplayUtils.dip2px(getBaseActivity(),200));
            xLeft[2] = (float) (lineviewwidth / (3.0f) + DisplayUtils.dip2px(getBaseActivity(),60f));

            yLeft[3] = (float) ((ymax - o3) / ymax * DisplayUtils.dip2px(getBaseActivity(),200));
            xLeft[3] = (float) (lineviewwidth / (2.0f) + DisplayUtils.dip2px(getBaseActivity(),80f)) ;

            yLeft[4] = (float) ((ymax - o4) / ymax * DisplayUtils.dip2px(getBaseActivity(),200));
            xLeft[4] = (float) (lineviewwidth + DisplayUtils.dip2px(getBaseActivity(),40f));


        }else {
            // Symmetric mapping: ymax maps to 0, zero to 100dp and -ymax to 200dp. Example: with
            // ymax 33000, a value of -11000 gives 44000/66000*200, about 133dp.
            yLeft[0] = (float) (((ymax - o)/(ymax*2))*(DisplayUtils.dip2px(getBaseActivity(),200)));
            xLeft[0] = (float) (lineviewwidth / (5.0f) - DisplayUtils.dip2px(getBaseActivity(),20f));

            yLeft[1] = (float) (((ymax - o1)/(ymax*2))*(DisplayUtils.dip2px(getBaseActivity(),200)));
            xLeft[1] = (float) (lineviewwidth / (4.0f) + DisplayUtils.dip2px(getBaseActivity(),40f));

            yLeft[2] = (float) (((ymax - o2)/(ymax*2))*(DisplayUtils.dip2px(getBaseActivity(),200)));
            xLeft[2] = (float) (lineviewwidth / (3.0f) + DisplayUtils.dip2px(getBaseActivity(),60f));

            yLeft[3] = (float) (((ymax - o3)/(ymax*2))*(DisplayUtils.dip2px(getBaseActivity(),200)));
            xLeft[3] = (float) (lineviewwidth / (2.0f) + DisplayUtils.dip2px(getBaseActivity(),80f));

            yLeft[4] = (float) (((ymax - o4)/(ymax*2))*(DisplayUtils.dip2px(getBaseActivity(),200)));
            // In this branch the last point sits 20dp past the width, not 40dp.
            xLeft[4] = (float) (lineviewwidth + DisplayUtils.dip2px(getBaseActivity(),20f));
        }
        // The drawing view receives the series type and the filled point arrays.
        lineview.startDrawLine(mType, xLeft, yLeft);
    }
}
