/*
 * Shows how one stock's order flow splits into eight buy and sell order-size categories, as a pie
 * chart with a percentage and a figure for each category. The data path runs as a chain. onResume
 * registers on the event bus and calls doRequest. doRequest fetches the stock's dynamic quote for
 * its average price and only then sends an l2stat request tagged with a query id. The reply comes
 * back as a WsEvent on a background thread, is matched by that id and parsed into l2StatBean, then
 * drawn on the UI thread by initPie. onPause unregisters and cancels the pending query.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.Dyna;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.view.ProgressLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class LiquidityFragment extends BaseFragment {
    public static final String TAG = LiquidityFragment.class.getSimpleName();
    ProgressLayout progressLayout;
    PieChart pieChart1;
    String obj;
    /**
     * Average price from the dynamic quote, set in doRequest before the l2stat request is sent; it
     * is the price factor in each category figure.
     */
    float junjia;
    /**
     * Supplies the query id for key "l2stat" used to send, match and cancel the request; matching
     * in onEvent depends on getQid returning the same id for the key each time.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * One bean reused for the fragment's lifetime; each matching response is parsed into it again.
     */
    L2StatBean l2StatBean = new L2StatBean(1);
    TextView tv_total1, tv_total2;
    /**
     * Index order shared by tv_bili, tv_dan, colors and the pie entries: four buy categories from
     * largest to smallest order size, then four sell categories from smallest to largest, as
     * getPieData fills them.
     */
    TextView[] tv_bili = new TextView[8];
    int biliId[] = {R.id.tv_mairu1, R.id.tv_mairu2,
            R.id.tv_mairu3, R.id.tv_mairu4, R.id.tv_maichu4,
            R.id.tv_maichu3, R.id.tv_maichu2, R.id.tv_maichu1};
    TextView[] tv_dan = new TextView[8];
    int danId[] = {R.id.tv_mairudan1, R.id.tv_mairudan2,
            R.id.tv_mairudan3, R.id.tv_mairudan4, R.id.tv_maichudan4,
            R.id.tv_maichudan3, R.id.tv_maichudan2, R.id.tv_maichudan1};
    /**
     * Packed ARGB colour ints, one per pie slice in the same index order.
     */
    int colors[] = {-2743518, -1691870, -829601, -164740, -8860000, -12074366, -11949193, -14450612};

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_liquidity;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // replaceAll takes a regular expression, so the dot matches any character, e.g.
        // "600000.stk" becomes "600000". The "obj" argument must be present. isFirst is reset so
        // the first chart drawn after this animates.
        obj = getArguments().getString("obj").replaceAll(".stk", "");
        isFirst = true;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        pieChart1 = (PieChart) view.findViewById(R.id.chart1);

        // Both id arrays hold eight ids in the same order as the slices.
        for (int i = 0; i < 8; i++) {
            tv_bili[i] = (TextView) view.findViewById(biliId[i]);
            tv_dan[i] = (TextView) view.findViewById(danId[i]);
        }
        tv_total1 = (TextView) view.findViewById(R.id.tv_total1);
        tv_total2 = (TextView) view.findViewById(R.id.tv_total2);
    }


    /**
     * Styles the chart, sets its centre text and hands it the data built by getPieData. The text
     * also fills the percentage and figure labels.
     */
    public void initPie(L2StatBean l2StatBean) {
        PieData pieData = getPieData(l2StatBean);

        pieChart1.setTransparentCircleRadius(100f);
        pieChart1.setHoleRadius(0);     //设置饼状图中心空心大小
        pieChart1.setDescription("");//饼状图描述

        pieChart1.setTouchEnabled(false);//设置是否可以触摸
        pieChart1.setDrawSliceText(false); //设置是否显示文字
        pieChart1.setDrawCenterText(true);//设置饼状图中间显示文本

        if (l2StatBean != null && l2StatBean.getL2Stat() != null && l2StatBean.getL2Stat().getData() != null && l2StatBean.getL2Stat().getData().size() > 0) {
            // A positive ZhuLiZiJinE value shows the inflow label in red; zero or negative shows
            // the outflow label in green. Both display the amount formatted by
            // StockUtil.coverUnit.
            if (l2StatBean.getL2Stat().getData().get(0).getZhuLiZiJinE() > 0) {
                pieChart1.setCenterTextColor(getResources().getColor(R.color.colorPrimaryRed));
                pieChart1.setCenterText("资金流入\n" + StockUtil.coverUnit(l2StatBean.getL2Stat().getData().get(0).getZhuLiZiJinE()));
            } else {
                pieChart1.setCenterTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                pieChart1.setCenterText("资金流出\n" + StockUtil.coverUnit(l2StatBean.getL2Stat().getData().get(0).getZhuLiZiJinE()));

            }
        }

        pieChart1.setCenterTextSize(16f);   //设置饼状图中间文本大小
        pieChart1.setDrawHoleEnabled(true);
        // This later call overrides the zero hole radius set above, so the chart is drawn as a
        // ring.
        pieChart1.setHoleRadius(80f);//饼图中间空心大小
        pieChart1.setHoleColor(getResources().getColor(R.color.white));//饼图中间空心颜色
        pieChart1.setDrawSlicesUnderHole(false);
        pieChart1.setRotationEnabled(false);
        pieChart1.setUsePercentValues(false);//设置是否显示百分比

        pieChart1.setData(pieData);
        // Only the first draw after initData animates; later responses redraw at once.
        if (isFirst) {
            pieChart1.animateXY(4000, 4000);
            isFirst = false;
        }
        pieChart1.invalidate();


        Legend mLegend = pieChart1.getLegend();
        mLegend.setEnabled(false);
    }

    /**
     * 饼图数据
     **/
    private PieData getPieData(L2StatBean l2StatBean) {
        PieData pieData = null;
        // Without at least one data row, no labels are touched and null is returned.
        if (l2StatBean != null && l2StatBean.getL2Stat() != null && l2StatBean.getL2Stat().getData() != null && l2StatBean.getL2Stat().getData().size() != 0) {
            List<String> xValues = new ArrayList<String>();
            ArrayList<Entry> yValues = new ArrayList<Entry>();

            // Ratios are in tenths of a percent, so 123 stands for 12.3%.
            int bili[] = new int[]{
                    l2StatBean.getL2Stat().getMaiRuTeDaDanBiLi(),
                    l2StatBean.getL2Stat().getMaiRuDaDanBiLi(),
                    l2StatBean.getL2Stat().getMaiRuZhongDanBiLi(),
                    l2StatBean.getL2Stat().getMaiRuXiaoDanBiLi(),
                    l2StatBean.getL2Stat().getMaiChuXiaoDanBiLi(),
                    l2StatBean.getL2Stat().getMaiChuZhongDanBiLi(),
                    l2StatBean.getL2Stat().getMaiChuDaDanBiLi(),
                    l2StatBean.getL2Stat().getMaiChuTeDaDanBiLi()};
            long dan[] = new long[]{
                    l2StatBean.getL2Stat().getWeiTuoMaiRu(),
                    l2StatBean.getL2Stat().getWeiTuoMaiRu(),
                    l2StatBean.getL2Stat().getWeiTuoMaiRu(),
                    l2StatBean.getL2Stat().getWeiTuoMaiRu(),
                    l2StatBean.getL2Stat().getWeiTuoMaiChu(),
                    l2StatBean.getL2Stat().getWeiTuoMaiChu(),
                    l2StatBean.getL2Stat().getWeiTuoMaiChu(),
                    l2StatBean.getL2Stat().getWeiTuoMaiChu()};
            for (int i = 0; i < bili.length; i++) {
                xValues.add(i + "");
                // In this chart API an Entry takes a value and an x index, so each slice's size is
                // its ratio.
                yValues.add(new Entry(bili[i], i));

                tv_bili[i].setText(String.format("%.1f", bili[i] / 10f) + "%");//保留一位小数

                // Figure = order count × ratio/1000 × average price, truncated, e.g. 2000 × 0.25 ×
                // 10.5 = 5250. Buy categories use the buy order count and sell categories the sell
                // order count.
                int _dan = (int) (dan[i] * (bili[i] / 1000f) * junjia);
                tv_dan[i].setText(String.valueOf(_dan));

            }
            tv_total1.setText("共 " + l2StatBean.getL2Stat().getWeiTuoMaiRu() + " 单");
            tv_total2.setText("共 " + l2StatBean.getL2Stat().getWeiTuoMaiChu() + " 单");
            // y轴的集合
            PieDataSet pieDataSet = new PieDataSet(yValues, "");
            pieDataSet.setValueTextColor(-1);
            pieDataSet.setValueTextSize(12f);
            pieDataSet.setColors(colors);
            pieDataSet.setSliceSpace(0f);//设置个饼状图之间的距离
            pieDataSet.setSelectionShift(0f);

            // Slice text and values are turned off, so the index labels in xValues are never drawn
            // and the TextViews carry the numbers.
            pieDataSet.setDrawValues(false);

            pieData = new PieData(xValues, pieDataSet);
        }
        return pieData;
    }

    boolean isFirst;

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so events reach the fragment
        // only while it is resumed.
        BusProvider.getInstance().register(this);
        doRequest(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Cancels the outstanding l2stat query by the same id it was sent with.
        DzhConsts.dzh_cancel(qidHelper.getQid("l2stat"));
    }

    /**
     * Runs on a background thread, so every view update is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {

            // State 101 restarts the whole quote-then-l2stat chain.
            case 101:
                uiThread(() -> doRequest(true));
                break;

            case 102:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Replies to other queries reach this handler too, and only the one whose Qid
                    // matches this fragment's l2stat id is used. Only JsonSyntaxException is
                    // caught here.
                    if (dzh.Qid.equals(qidHelper.getQid("l2stat"))) {
                        l2StatBean.parseL2Stat(event.getData());
                        uiThread(() -> {
                            initPie(l2StatBean);
                            progressLayout.showContent();
                        });
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The parameter shadows the isFirst field and gates the whole request. The progress view shown
     * here changes to content only when a matching l2stat reply arrives.
     */
    public void doRequest(boolean isFirst) {
        progressLayout.showProgress();
        if (isFirst) {
            DzhService.getInstance().getDyna(obj).subscribe(new Action1<Dyna>() {
                @Override
                public void call(Dyna dyna) {
                    if (dyna != null && dyna.getData() != null && dyna.getData().getRepDataQuoteDynaSingle() != null
                            && dyna.getData().getRepDataQuoteDynaSingle().size() > 0 && dyna.getData().getRepDataQuoteDynaSingle().get(0) != null && dyna.getData().getRepDataQuoteDynaSingle().get(0).getData() != null) {

                        junjia = dyna.getData().getRepDataQuoteDynaSingle().get(0).getData().getJunJia();
                        // Sent only once a complete quote has set junjia; if any level of the
                        // quote is missing, no request goes out and the progress view stays.
                        DzhConsts.dzh_l2stat_day(obj, -1, 1, 1, qidHelper.getQid("l2stat"));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Failures of the quote request are only printed, and no l2stat request
                    // follows.
                    throwable.printStackTrace();
                }
            });



        }
    }

}
