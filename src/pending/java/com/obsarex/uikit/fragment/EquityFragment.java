/*
 * Shows equity data for one code as text fields, a top-ten list, a pie chart and a second list.
 * initData reads the code and the pie colors, then sendRequests sends four DzhConsts requests,
 * each tagged with the qid that qidHelper gives for a fixed key. onEvent gets WsEvents on a
 * background thread and parses each payload as all four response types. Each parsed object whose
 * Err is 0 and whose Qid equals its key's qid updates views through uiThread and then cancels that
 * request. onPause unregisters from the bus and cancels all four requests; onResume registers
 * again, sends again after a cancel, and redraws the chart.
 */
package com.obsarex.uikit.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Controller;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Equity;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10HolderNum;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10TopTen;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.adapter.ListAdapter;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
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

/**
 * f10 股权
 */
public class EquityFragment extends BaseFragment {
    /**
     * newInstance stores the code under this key, and initData reads it back into obj.
     */
    private static final String ARG_PARAM1 = "iCode";
    public static final String TAG = EquityFragment.class.getSimpleName();

    private String obj;
    /**
     * The same four key strings are passed to getQid in sendRequests, onPause and onEvent. A
     * response is matched to its request by comparing its Qid with getQid(key), so a key renamed
     * in one place but not the others stops that response from being shown.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Filled from R.array.color_pie_f10 in initData. onEvent uses indexes 0 to 9 for list
     * swatches, and getPieData passes the whole array to the chart.
     */
    private int[] colors;
    /**
     * Starts false, so onResume sends requests only after an onPause has cancelled them.
     */
    private boolean requestsCancelled;

    TextView tv_zgb, tv_ltgf, tv_sjkzr, tv_kggd, tv_cgbl;
    private ListView lv_holdernum;
    private RecyclerView lv_holder;
    PieChart pieChart;

    /**
     * Holds the top-ten rows, and onResume also redraws the pie chart from this data.
     */
    private SimpleAdapter<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> holderAdapter;
    private ListAdapter<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> holderNumAdapter;


    /**
     * Create the fragment through this method. initData calls getArguments().getString, which
     * fails when no arguments bundle was set.
     */
    public static EquityFragment newInstance(String param1) {
        EquityFragment fragment = new EquityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_equity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        obj = getArguments().getString(ARG_PARAM1);
        // Loaded before sendRequests, so the colors are ready when the top-ten response is drawn.
        colors = getResources().getIntArray(R.array.color_pie_f10);
        // Needs obj set on the line above, because every request is built from it.
        sendRequests();


    }

    /**
     * Results come back through onEvent on the bus and not as return values, so views only change
     * after that handler matches a Qid.
     */
    private void sendRequests() {
        DzhConsts.dzh_f10_equity(obj, qidHelper.getQid("f10equity"));
        DzhConsts.dzh_f10_controller(obj, qidHelper.getQid("f10controller"));
        DzhConsts.dzh_f10_topten(obj, qidHelper.getQid("f10topten"));
        DzhConsts.dzh_f10_holdernum(obj, qidHelper.getQid("f10holdernum"));
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tv_zgb = (TextView) view.findViewById(R.id.tv_zgb);
        tv_ltgf = (TextView) view.findViewById(R.id.tv_ltgf);
        tv_sjkzr = (TextView) view.findViewById(R.id.tv_sjkzr);
        tv_kggd = (TextView) view.findViewById(R.id.tv_kggd);
        tv_cgbl = (TextView) view.findViewById(R.id.tv_cgbl);
        pieChart = (PieChart) view.findViewById(R.id.chart);

        lv_holdernum = (ListView) view.findViewById(R.id.lv_holdernum);
        holderNumAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> createViewHolder() {
                return new HolderNumHolder();
            }
        });
        lv_holdernum.setAdapter(holderNumAdapter);
        // The height is worked out from the rows present at this moment, so onEvent calls it again
        // after it adds rows.
        setListViewHeightBasedOnChildren(lv_holdernum);

        lv_holder = (RecyclerView) view.findViewById(R.id.lv_holder);
        holderAdapter = new SimpleAdapter<>(getBaseActivity(), new SimpleAdapter.Creator<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> createViewHolder(SimpleAdapter<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> adapter, ViewGroup parent, int type) {
                return new HolderHolder(adapter.getView(R.layout.item_f10_holder, parent));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_holder.setLayoutManager(layoutManager);
        lv_holder.setAdapter(holderAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means onEvent only receives events while
        // the fragment is resumed.
        BusProvider.getInstance().register(this);
        if (requestsCancelled) {
            requestsCancelled = false;
            sendRequests();
        }
        // initChart does nothing for null or empty data, so the first resume, before any response,
        // leaves the chart untouched.
        initChart(holderAdapter.getData());
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Stops all four requests while hidden. They are sent again from onResume.
        requestsCancelled = true;
        DzhConsts.dzh_cancel(qidHelper.getQid("f10equity"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10controller"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10topten"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10holdernum"));
    }

    /**
     * In BACKGROUND mode this handler runs off the main thread, so every view change below is
     * wrapped in uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Only events with state 102 carry responses here. Any other state falls through the
        // switch and does nothing.
        switch (event.getState()) {
            case 102:
                try {
                    // The same JSON is parsed as each of the four response types in turn. The Err
                    // and Qid check after each parse decides which block, if any, acts on the
                    // event.
                    final F10Equity f10Equity = JsonBinder.fromJson(event.getData(), F10Equity.class);
                    if (f10Equity.Err == 0 && f10Equity.Qid.equals(qidHelper.getQid("f10equity"))) {
                        uiThread(() -> {
                            if (f10Equity.getData().RepDataF10GbfhGbjgOutput != null) {
                                // Only the first output element, and the first entry inside it,
                                // are shown.
                                F10Equity.Data.RepDataF10GbfhGbjgOutput info = f10Equity.getData().RepDataF10GbfhGbjgOutput.get(0);
                                tv_zgb.setText(FormatUtils.wanFormat(info.Data.get(0).Zgb) + "股");
                                tv_ltgf.setText(FormatUtils.wanFormat(info.Data.get(0).Ltgf) + "股");
                                DzhConsts.dzh_cancel(qidHelper.getQid("f10equity"));
                            } else {
                                tv_zgb.setText("--");
                                tv_ltgf.setText("--");
                            }
                        });
                    }

                    final F10Controller f10Controller = JsonBinder.fromJson(event.getData(), F10Controller.class);
                    if (f10Controller.Err == 0 && f10Controller.Qid.equals(qidHelper.getQid("f10controller"))) {
                        uiThread(() -> {
                            if (f10Controller.getData().RepDataF10GdjcSjkzrOutPut != null) {
                                // Only the first controller entry is shown.
                                F10Controller.Data.RepDataF10GdjcSjkzrOutPut info = f10Controller.getData().RepDataF10GdjcSjkzrOutPut.get(0);
                                tv_sjkzr.setText(info.mc);
                            } else {
                                tv_sjkzr.setText("--");

                            }
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10controller"));
                        });
                    }

                    final F10TopTen f10TopTen = JsonBinder.fromJson(event.getData(), F10TopTen.class);
                    if (f10TopTen.Err == 0 && f10TopTen.Qid.equals(qidHelper.getQid("f10topten"))) {
                        uiThread(() -> {
                            // A null first output shows "--" in both fields, cancels the request
                            // and returns before the list or chart is touched.
                            F10TopTen.Data.RepDataF10GdjcSdgdOutput info = f10TopTen.getData().RepDataF10GdjcSdgdOutput.get(0);
                            if (info != null) {
                                tv_kggd.setText(info.Data.get(0).Data.get(0).Gdmc);
                                tv_cgbl.setText(info.Data.get(0).Data.get(0).Zzgs + "%");
                            } else {
                                tv_kggd.setText("--");
                                tv_cgbl.setText("--");
                                DzhConsts.dzh_cancel(qidHelper.getQid("f10topten"));
                                return;
                            }
                            // Rows are added only while the adapter is empty, so a response that
                            // arrives again after onResume resends does not duplicate rows or
                            // assign new colors.
                            if (holderAdapter.getData() == null || holderAdapter.getData().size() <= 0) {
                                List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> lists = new ArrayList<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData>();
                                // The loop stops at whichever is smaller, ten or the list size.
                                // For example, a response with 12 entries gives 10 rows using
                                // colors[0] to colors[9], and one with 4 entries gives 4 rows.
                                for (int i = 0; i < 10 && i < info.Data.get(0).Data.size(); i++) {
                                    // The color comes from the same array, at the same index, that
                                    // getPieData passes to setColors. That keeps each list row's
                                    // swatch matching its pie slice. The loop takes at most ten
                                    // rows and needs a color for each.
                                    info.Data.get(0).Data.get(i).color = colors[i];
                                    lists.add(info.Data.get(0).Data.get(i));
                                }
                                holderAdapter.setData(lists);
                                lv_holder.setAdapter(holderAdapter);
                                // The minimum height is 100 pixels per row. For example, 10 rows
                                // give at least 1000 pixels.
                                lv_holder.setMinimumHeight(lists.size() * 100);
                            }
                            holderAdapter.notifyDataSetChanged();
                            // The chart is drawn from the response's full list, while the list
                            // view holds only the first ten entries.
                            if (info.Data.get(0).Data != null && info.Data.get(0).Data.size() > 0) {
                                initChart(info.Data.get(0).Data);
                            }
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10topten"));
                        });
                    }
                    final F10HolderNum f10HolderNum = JsonBinder.fromJson(event.getData(), F10HolderNum.class);
                    if (f10HolderNum.Err == 0 && f10HolderNum.Qid.equals(qidHelper.getQid("f10holdernum"))) {
                        uiThread(() -> {
                            // The same empty-only guard as the top-ten list, so repeated responses
                            // do not append the same rows again.
                            if (holderNumAdapter.getDataList() == null || holderNumAdapter.getDataList().size() <= 0) {
                                // Adds every entry of the first output element.
                                holderNumAdapter.getDataList().addAll(f10HolderNum.getData().RepDataF10GdjcGdhsOutput.get(0).Data);
                                lv_holdernum.setAdapter(holderNumAdapter);
                                // Sizes the list again now that rows exist, since the call in
                                // initView ran with none.
                                setListViewHeightBasedOnChildren(lv_holdernum);
                            }
                            holderNumAdapter.notifyDataSetChanged();
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10holdernum"));
                        });
                    }

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, and the views keep whatever they showed
                    // before.
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void initChart(List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> lists) {
        if (lists != null && lists.size() > 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            PieData pieData = getPieData(lists);
            // The radius is a whole number of pixels, because the width is divided as an int
            // before being passed. For example, a width of 1080 pixels gives 135.
            pieChart.setTransparentCircleRadius(metrics.widthPixels / 8);//设置中空饼图半径
            pieChart.setHoleRadius(0);// 设置饼图的内圈半径比外圈小多少
            pieChart.setDescription("");// 设置饼图不描述了
            pieChart.setDrawSliceText(false);// 不显示区域值
            pieChart.setDrawCenterText(false);// 不在中心画text文本
            pieChart.setDrawHoleEnabled(false);// 设置饼图是否是空心
            pieChart.setRotationEnabled(false);// 设置pieChart是否可以手动旋转
            // Slices show each entry's share of the sum of all values. Value labels are still not
            // drawn, because getPieData calls setDrawValues(false).
            pieChart.setUsePercentValues(true);// 设置圆饼区显示百分比
            pieChart.setTouchEnabled(true);// 设置是否可以触摸
            pieChart.setData(pieData);
            pieChart.invalidate(); // refresh
            Legend legend = pieChart.getLegend();
            legend.setEnabled(false);
        }

    }

    /**
     * Builds one slice per row: the label is Gdmc, and the value is Zzgs parsed as a float at x
     * index i. A Zzgs that is not a number throws NumberFormatException, which the
     * JsonSyntaxException catch in onEvent does not cover. Null lists give an empty data set.
     */
    private PieData getPieData(List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> lists) {
        List<String> xList = new ArrayList<String>(); // x轴的标注
        ArrayList<Entry> entries = new ArrayList<>(); // y轴的数据
        if (lists != null) {
            float total = 0;
            for (int i = 0; i < lists.size(); i++) {
                F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData payload = lists.get(i);
                xList.add(payload.Gdmc);
                total += Float.parseFloat(payload.Zzgs);
                // 饼图数据
                entries.add(new Entry(Float.parseFloat(payload.Zzgs) , i));
            }
        }
        // y轴的集合
        /**
         * 第一个参数 为y轴的数据集合 第二个参数为 饼状代表的集合说明
         */
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(12f);
        pieDataSet.setSliceSpace(1f);
        // Slice i takes colors[i], the same color onEvent gave list row i.
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setSelectionShift(8f);
        pieDataSet.setDrawValues(false);

        // Labels and entries are paired by index, which is why both lists are filled in the same
        // loop.
        PieData pieData = new PieData(xList, pieDataSet);
        return pieData;
    }

    /**
     * Sets the ListView's height to fit every row, so all rows are laid out at once. It builds
     * each row through the adapter, measures it, then adds the dividers between rows. For example,
     * 3 rows of 60 pixels with a 2-pixel divider give 180 + 2×2 = 184.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED with size 0 in both directions, so each row reports
            // its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The count minus one is the number of dividers, which sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * Works like setListViewHeightBasedOnChildren but adds 200 pixels per row. For example, 3 rows
     * of 60 pixels with a 2-pixel divider give 3×260 + 4 = 784.
     */
    public static void setListViewHeightBasedOnChildrenExpand(ListView listView) {
        if (listView == null)
            return;

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight()+200;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Inflates item_f10_holdernum once in createView and keeps its four text views, so showData
     * only fills text for each row.
     */
    public static class HolderNumHolder extends ListAdapter.ViewHolderBase<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> {


        TextView tv_date, tv_num, tv_mom, tv_per;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_holdernum, null);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_mom = (TextView) convertView.findViewById(R.id.tv_mom);
            tv_per = (TextView) convertView.findViewById(R.id.tv_per);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData itemData) {
            // Keeps the first ten characters of date. A date shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            tv_date.setText(itemData.date.substring(0, 10));
            tv_num.setText(itemData.Gdzhs);
            tv_mom.setText(itemData.Hbbh);
            tv_per.setText(itemData.Rjcg);
        }
    }

    /**
     * Binds one top-ten row. The swatch color comes from the color field that onEvent set from
     * colors.
     */
    public static class HolderHolder extends SimpleAdapter.SimpleViewHolder<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> {
        View v_color;
        TextView tv_name, tv_rate, tv_change;

        public HolderHolder(View v) {
            super(v);
            v_color = v.findViewById(R.id.v_color);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_rate = (TextView) v.findViewById(R.id.tv_rate);
            tv_change = (TextView) v.findViewById(R.id.tv_change);
        }

        @Override
        public void setData(View view, F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData data, int position) {
            super.setData(view, data, position);
            v_color.setBackgroundColor(data.color);
            tv_name.setText(data.Gdmc);
            tv_rate.setText(data.Zzgs);
            // When Zjqk is null or empty, tv_change is not set at all.
            if (data.Zjqk != null && data.Zjqk.length() > 0) {
                // numeric change (optionally signed) is scaled, otherwise the text is shown as is
                if (Character.isDigit(data.Zjqk.charAt(0))
                        || (data.Zjqk.length() > 1 && Character.isDigit(data.Zjqk.charAt(1)))) {
                    // For example, "0.25" passes the first-character test and becomes 2500.0,
                    // while "-1.5" passes the second-character test and becomes -15000.0. Either
                    // value then goes to FormatUtils.zengJian.
                    float i = Float.parseFloat(data.Zjqk) * 10000;
                    tv_change.setText(FormatUtils.zengJian(i));
                } else {
                    tv_change.setText(data.Zjqk);
                }
            }
        }
    }

}
