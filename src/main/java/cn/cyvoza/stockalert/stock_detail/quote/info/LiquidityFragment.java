/*
 * Shows a stock's capital-flow breakdown: buy and sell ratios and order counts for four order-size
 * tiers, plus a ring pie chart with the net inflow as its centre text. onResume registers on the
 * event bus and sends the capital-inflow request. onEvent then receives replies on a background
 * thread and tells them apart by request id. The first capital-inflow reply also starts the
 * net-inflow subscription. Each reply redraws the view on the UI thread through setZijinData,
 * using the shared fields capitalinflowBean and jinE. onPause unregisters and cancels both
 * requests, so the two lifecycle methods must stay paired.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.CapitalinflowBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.github.mikephil.chart.charts.PieChart;
import com.github.mikephil.chart.data.PieData;
import com.github.mikephil.chart.data.PieDataSet;
import com.github.mikephil.chart.data.PieEntry;
import com.github.mikephil.chart.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class LiquidityFragment extends BaseFragment {

    TextView tv_liquidity;
    public static final String TAG = LiquidityFragment.class.getSimpleName();
    /**
     * Builds the request ids for both subscriptions; sending, matching and cancelling must use the
     * same key strings.
     */
    QidHelper qidHelper=new QidHelper(TAG);

    PieChart pieChart;
    TextView tv_total1, tv_total2;

    /**
     * Stock code from the "obj" argument with its ".stk" suffix removed; it is used in request
     * calls and in the net-flow id key.
     */
    String obj;
    TextView[] tv_bili=new TextView[8];
    /**
     * View ids in pie-entry order: buy tiers 1 to 4, then sell tiers 4 down to 1.
     */
    int[] biliId = new int[]{
            R.id.tv_mairu1,
            R.id.tv_mairu2,
            R.id.tv_mairu3,
            R.id.tv_mairu4,
            R.id.tv_maichu4,
            R.id.tv_maichu3,
            R.id.tv_maichu2,
            R.id.tv_maichu1};

    TextView[] tv_dan=new TextView[8];
    int[] danId = new int[]{
            R.id.tv_mairudan1,
            R.id.tv_mairudan2,
            R.id.tv_mairudan3,
            R.id.tv_mairudan4,
            R.id.tv_maichudan4,
            R.id.tv_maichudan3,
            R.id.tv_maichudan2,
            R.id.tv_maichudan1};
    private TextView tv_maichu1;
    private TextView tv_maichu3;
    private TextView tv_maichu2;
    private TextView tv_maichu4;
    private TextView tv_maichudan1;
    private TextView tv_maichudan2;
    private TextView tv_maichudan3;
    private TextView tv_maichudan4;
    private TextView tv_mairu1;
    private TextView tv_mairu2;
    private TextView tv_mairu3;
    private TextView tv_mairu4;
    private TextView tv_mairudan1;
    private TextView tv_mairudan2;
    private TextView tv_mairudan3;
    private TextView tv_mairudan4;
    private boolean isShow=true;

    /**
     * colors[i] paints pie entry i, so its order must follow the entry order built in getPieData2.
     */
    int[] colors = new int[]{
            0xffBF1A20,
            0xffE83A39,
            0xffF09499,
            0xffF9C9C9,
            0xffCCE3AB,
            0xffA5CE70,
            0xff49AE2C,
            0xff1A9239,
    };
    /**
     * Set in initData; initPie plays the opening animation only while it is true.
     */
    boolean isFirst;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_liquidity;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tv_maichu1 = (TextView) view.findViewById(R.id.tv_maichu1);
        tv_maichu2 = (TextView) view.findViewById(R.id.tv_maichu2);
        tv_maichu3 = (TextView) view.findViewById(R.id.tv_maichu3);
        tv_maichu4 = (TextView) view.findViewById(R.id.tv_maichu4);

        tv_mairu1 = (TextView) view.findViewById(R.id.tv_mairu1);
        tv_mairu2 = (TextView) view.findViewById(R.id.tv_mairu2);
        tv_mairu3 = (TextView) view.findViewById(R.id.tv_mairu3);
        tv_mairu4 = (TextView) view.findViewById(R.id.tv_mairu4);

        tv_maichudan1 = (TextView) view.findViewById(R.id.tv_maichudan1);
        tv_maichudan2 = (TextView) view.findViewById(R.id.tv_maichudan2);
        tv_maichudan3 = (TextView) view.findViewById(R.id.tv_maichudan3);
        tv_maichudan4 = (TextView) view.findViewById(R.id.tv_maichudan4);

        tv_mairudan1 = (TextView) view.findViewById(R.id.tv_mairudan1);
        tv_mairudan2 = (TextView) view.findViewById(R.id.tv_mairudan2);
        tv_mairudan3 = (TextView) view.findViewById(R.id.tv_mairudan3);
        tv_mairudan4 = (TextView) view.findViewById(R.id.tv_mairudan4);
        pieChart = (PieChart) view.findViewById(R.id.chart2);
        tv_liquidity= (TextView) view.findViewById(R.id.tv_liquidity);
        for (int i=0;i<8;i++)
        {
            tv_bili[i]= (TextView) view.findViewById(biliId[i]);
            tv_dan[i]= (TextView) view.findViewById(danId[i]);
        }
        tv_total1 = (TextView) view.findViewById(R.id.tv_total1);
        tv_total2 = (TextView) view.findViewById(R.id.tv_total2);

        // isShow starts true and is replaced by the "show" argument in initData.
        if(isShow){
            tv_liquidity.setVisibility(View.VISIBLE);
        }else{
            tv_liquidity.setVisibility(View.GONE);
        }
        initPie();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration must come before doRequest so the reply is not missed; onPause undoes both
        // steps.
        BusProvider.getInstance().register(this);
        // Resetting the flag lets the next capital-inflow reply subscribe to net flow again after
        // a pause cancelled it.
        isSendZijine = false;
        doRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(qidHelper.getQid("l2stat/capitalinflow"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("DaDanJingLiuRuJinE" + obj));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() must hold a non-null "obj" string, or this line throws.
        obj = getArguments().getString("obj").replaceAll(".stk", "");
        isShow = getArguments().getBoolean("show");
        isFirst = true;
    }

    /**
     * Runs off the UI thread, so every view change is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {

        int state = event.getState();

        switch (state) {
            case DzhClient.MESSAGE2:
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Only successful replies with this fragment's capital-inflow id are parsed;
                    // replies to other requests on the shared bus fall through.
                    if(resp.Err==0&&qidHelper.getQid("l2stat/capitalinflow").equals(resp.Qid)){
                        capitalinflowBean = JsonBinder.fromJson(event.getData(), CapitalinflowBean.class);
                        uiThread(() -> {
                            setZijinData(capitalinflowBean);
                        });
                        // The net-flow subscription is sent once per resume, on the first
                        // capital-inflow reply. Cancelling first keeps a single live subscription
                        // under that id.
                        if (!isSendZijine) {
                            DzhConsts.dzh_cancel2(qidHelper.getQid("DaDanJingLiuRuJinE" + obj));
                            DzhConsts.dzh_custom_zijin(obj, qidHelper.getQid("DaDanJingLiuRuJinE" + obj));
                            isSendZijine = true;
                        }
                    }else if(resp.Err==0&&resp.Qid.equals(qidHelper.getQid("DaDanJingLiuRuJinE" + obj))){
                        StkData data = JsonBinder.fromJson(event.getData(),StkData.class);
                        // Every level is null-checked and only the first record is read; an empty
                        // reply leaves jinE unchanged.
                        if (data != null && data.getData() != null && data.getData().getRepDataStkData() != null && data.getData().getRepDataStkData().size() > 0){
                            StkData.Data.RepDataStkData repDataStkData = data.getData().getRepDataStkData().get(0);
                            if (repDataStkData != null){
                                // The net inflow arrives as a number string and is parsed as a
                                // float, then truncated toward zero. For example, "-12345.8"
                                // becomes -12345.
                                jinE=Float.valueOf(repDataStkData.getZiJinJingLiuRu()).longValue();
                                uiThread(() -> {
                                    // Redraws with the last capital-inflow bean so the centre text
                                    // updates. If no bean has arrived yet, getPieData2 returns
                                    // null.
                                    setZijinData(capitalinflowBean);
                                });
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DzhClient.CONNECTED2:
                // Re-issues the net-flow subscription for CONNECTED2, cancelling the old one first.
                DzhConsts.dzh_cancel2(qidHelper.getQid("DaDanJingLiuRuJinE" + obj));
                DzhConsts.dzh_custom_zijin(obj, qidHelper.getQid("DaDanJingLiuRuJinE" + obj));
                break;
        }
    }
    /**
     * Fixes the chart's look once: no touch, rotation, legend, description or slice labels. The
     * hole is 70 percent of the radius and coloured from the skin background.
     */
    public void initPie() {
        pieChart.setExtraOffsets(0, 10, 0, 10);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setTouchEnabled(false);
        pieChart.setDrawSliceText(false);//不在条目里面的区域显示标签
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextSize(15);
        pieChart.setDrawHoleEnabled(true); // 是否绘制饼图中间的圆
        pieChart.setHoleRadius(70);         // 饼图中间的圆的半径大小
        pieChart.getDescription().setEnabled(false);
        pieChart.setHoleColor(SkinCompatResources.getInstance().getColor(R.color.colorBackgroundNormal));
        pieChart.setDrawSlicesUnderHole(false); // 饼图如果有洞，是否在这个洞下面绘制切片
        pieChart.setRotationEnabled(false);
        pieChart.setUsePercentValues(false);

        if(isFirst){
            pieChart.animateXY(3000,3000);
        }
        pieChart.getLegend().setEnabled(false);
    }

    /**
     * getPieData2 also fills all the text views as a side effect, so it must run on the UI thread.
     */
    private void setZijinData(CapitalinflowBean bean) {
        PieData mPieData = getPieData2(bean);
        pieChart.setData(mPieData);
        pieChart.invalidate();
    }

    private PieData getPieData2(CapitalinflowBean bean) {

        // Returns null when any level of the reply is missing or empty; in that case no text view
        // is touched.
        if (null == bean || null == bean.getData() || null == bean.getData().getRepDataCapitalInflowOutPut() || bean.getData().getRepDataCapitalInflowOutPut().isEmpty() || null == bean.getData().getRepDataCapitalInflowOutPut().get(0).getData() || bean.getData().getRepDataCapitalInflowOutPut().get(0).getData().isEmpty()) {
            return null;
        }
        CapitalinflowBean.Bean info=bean.getData().getRepDataCapitalInflowOutPut().get(0).getData().get(0);

        // Ratios come in tenths of a percent. For example, 235 / 10f gives "23.5%". The format
        // uses the default locale, so the decimal mark can differ by locale.
        tv_maichu1.setText(String.format("%.1f", info.getMaiChuTeDaDanBiLi() / 10f) + "%");
        tv_maichu2.setText(String.format("%.1f", info.getMaiChuDaDanBiLi() / 10f) + "%");
        tv_maichu3.setText(String.format("%.1f", info.getMaiChuZhongDanBiLi() / 10f) + "%");
        tv_maichu4.setText(String.format("%.1f", info.getMaiChuXiaoDanBiLi() / 10f) + "%");

        tv_mairu1.setText(String.format("%.1f", info.getMaiRuTeDaDanBiLi() / 10f) + "%");
        tv_mairu2.setText(String.format("%.1f", info.getMaiRuDaDanBiLi() / 10f) + "%");
        tv_mairu3.setText(String.format("%.1f", info.getMaiRuZhongDanBiLi() / 10f) + "%");
        tv_mairu4.setText(String.format("%.1f", info.getMaiRuXiaoDanBiLi() / 10f) + "%");

        tv_maichudan1.setText("" + info.getMaiChuTeDaDanDanShu());
        tv_maichudan2.setText("" + info.getMaiChuDaDanDanShu());
        tv_maichudan3.setText("" + info.getMaiChuZhongDanDanShu());
        tv_maichudan4.setText("" + info.getMaiChuXiaoDanDanShu());

        tv_mairudan1.setText("" + info.getMaiRuTeDaDanDanShu());
        tv_mairudan2.setText("" + info.getMaiRuDaDanDanShu());
        tv_mairudan3.setText("" + info.getMaiRuZhongDanDanShu());
        tv_mairudan4.setText("" + info.getMaiRuXiaoDanDanShu());

        // Sums the four sell-tier order counts into the sell total; the buy total below is built
        // the same way.
        int maichu=info.getMaiChuTeDaDanDanShu()
                +info.getMaiChuDaDanDanShu()
                +info.getMaiChuZhongDanDanShu()
                +info.getMaiChuXiaoDanDanShu();
        tv_total2.setText("共" + maichu + "手");

        int mairu=info.getMaiRuTeDaDanDanShu()
                +info.getMaiRuDaDanDanShu()
                +info.getMaiRuZhongDanDanShu()
                +info.getMaiRuXiaoDanDanShu();
        tv_total1.setText("共" + mairu + "手");
        // jinE stays -1 until a net-flow reply arrives, so until then the centre text is not set.
        // Zero or more counts as inflow and uses the red colour; below zero counts as outflow and
        // uses the down colour.
        if(jinE != -1){
            if(jinE>=0){
                pieChart.setCenterTextColor(getResources().getColor(R.color.colorPrimaryRed));
                pieChart.setCenterText("资金流入\n" + StockUtil.coverUnit(jinE));
            }else {
                pieChart.setCenterTextColor(getResources().getColor(R.color.stockDown));
                pieChart.setCenterText("资金流出\n" + StockUtil.coverUnit(jinE));
            }
        }
// 创建pieEntryies里面封装的是所有的条目
        ArrayList<PieEntry> pieEntryList = new ArrayList<>();
        // Entries run buy large to small, then sell small to large. This matches the order of
        // biliId and colors, and the same tenths-of-a-percent scaling as the labels.
        pieEntryList.add(new PieEntry((float)info.getMaiRuTeDaDanBiLi()/10f,0));
        pieEntryList.add(new PieEntry((float)info.getMaiRuDaDanBiLi()/10f,1));
        pieEntryList.add(new PieEntry((float)info.getMaiRuZhongDanBiLi()/10f,2));
        pieEntryList.add(new PieEntry((float)info.getMaiRuXiaoDanBiLi()/10f,3));
        pieEntryList.add(new PieEntry((float)info.getMaiChuXiaoDanBiLi()/10f,4));
        pieEntryList.add(new PieEntry((float)info.getMaiChuZhongDanBiLi()/10f,5));
        pieEntryList.add(new PieEntry((float)info.getMaiChuDaDanBiLi()/10f,6));
        pieEntryList.add(new PieEntry((float)info.getMaiChuTeDaDanBiLi()/10f,7));


        List<String> lables = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            lables.add(""+i);
        }
// 创建piedataSet，pieentryList里面装的是pieentry
        PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");
        pieDataSet.setValueTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333));
        pieDataSet.setValueTextSize(12);
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(0);//块之间的间隔
        pieDataSet.setSelectionShift(0);// 设置当条目选中的时候的偏移量
        pieDataSet.setDrawValues(true);
        // Slice values are already percentages, so the formatter only adds one decimal and a "%"
        // sign.
        pieDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format("%.1f", value) + "%";
            }
        });

        pieDataSet.setValueLinePart1OffsetPercentage(100);
        pieDataSet.setValueLinePart1Length(0.3f);
        pieDataSet.setValueLineWidth(0.5f);
        pieDataSet.setValueLineColor(SkinCompatResources.getInstance().getColor(R.color.b_e3e3e3));
        pieDataSet.setValueLinePart2Length(0.5f);

        // Both value texts sit outside the slices, joined by the value lines set above, because
        // the hole covers 70 percent of the radius.
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

// 将所有的样式赋值给总的pieData数据
        PieData pieData = new PieData(pieDataSet);
        return pieData;
    }

    private boolean isSendZijine=false;
    private CapitalinflowBean capitalinflowBean;

    private long jinE=-1;

    /**
     * The id from qidHelper lets onEvent match this reply. The net-flow request is sent later,
     * from onEvent.
     */
    public void doRequest() {
        DzhConsts.dzh_l2stat_capitalinflow(obj, qidHelper.getQid("l2stat/capitalinflow"));
    }


}
