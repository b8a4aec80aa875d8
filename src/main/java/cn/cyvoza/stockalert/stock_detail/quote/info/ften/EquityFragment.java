/*
 * Shows shareholder and share-structure data for the stock code passed in its arguments.
 * `initView` finds the views, sets up both adapters and starts four independent requests. Each
 * request runs on the io scheduler, is observed on the main thread and is bound to the fragment
 * lifecycle. A response is handled only when it is non-null with `Err == 0`, and then goes to a
 * matching setter. The top-ten setter fills the holder `RecyclerView`, colors each row from the
 * `colors` palette, and draws the pie chart from the same rows; `onResume` redraws the chart from
 * whatever the adapter already holds.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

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

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Controller;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Equity;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10HolderNum;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10TopTen;

import com.framework.adapter.ListAdapter;
import com.framework.base.BaseFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EquityFragment extends BaseFragment {

    public static final String TAG = EquityFragment.class.getSimpleName();


    @Override
    public int getContainerViewId() {
        return R.layout.fragment_equity;
    }

    private ListView lv_holdernum;
    private RecyclerView lv_holder;
    /**
     * Filled once by `setF10TopTen` and read again by `onResume`, so the chart can be rebuilt
     * without a new request.
     */
    private SimpleAdapter<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> holderAdapter;
    private ListAdapter<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> holderNumAdapter;
    /**
     * Bundle key written by `newInstance` and read back in `initData`.
     */
    private final static String ARG_PARAM1 = "iCode";

    TextView tv_zgb, tv_ltgf, tv_sjkzr, tv_kggd, tv_cgbl;
    private TextView tv_season;
    PieChart pieChart;
    /**
     * Stock code sent with every request; it is null until `initData` runs.
     */
    private String obj;
    /**
     * Palette indexed by row position, shared by the row swatches and the pie slices; it must have
     * at least as many entries as rows kept, or indexing fails.
     */
    private int colors[];

    /**
     * Keeping the code in the arguments means it is restored when the system recreates the
     * fragment.
     */
    public static EquityFragment newInstance(String iCode) {
        EquityFragment fragment = new EquityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, iCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before top-ten data arrives the adapter list is null or empty, and `initChart` returns
        // without drawing.
        initChart(holderAdapter.getData());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The palette must be loaded before `setF10TopTen` or `getPieData` index into it.
        colors = getResources().getIntArray(R.array.color_pie_f10);
        obj = getArguments().getString(ARG_PARAM1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tv_zgb = view.findViewById(R.id.tv_zgb);
        tv_ltgf = view.findViewById(R.id.tv_ltgf);
        tv_sjkzr = view.findViewById(R.id.tv_sjkzr);
        tv_kggd = view.findViewById(R.id.tv_kggd);
        tv_cgbl = view.findViewById(R.id.tv_cgbl);
        tv_season = view.findViewById(R.id.tv_season);
        pieChart = view.findViewById(R.id.chart);

        lv_holdernum = view.findViewById(R.id.lv_holdernum);
        holderNumAdapter = new ListAdapter<>(HolderNumHolder::new);
        lv_holdernum.setAdapter(holderNumAdapter);
        // The list has no rows yet; its height is measured again in `setF10HolderNum` once rows
        // arrive.
        setListViewHeightBasedOnChildren(lv_holdernum);
        lv_holder = view.findViewById(R.id.lv_holder);
        // The factory inflates the holder row layout for each new view holder.
        holderAdapter = new SimpleAdapter<>(getBaseActivity(),
                (adapter, group, i) -> new HolderHolder(adapter.getView(R.layout.item_f10_holder, group)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_holder.setLayoutManager(linearLayoutManager);
        lv_holder.setAdapter(holderAdapter);

        // The four responses can complete in any order; each setter writes only its own views,
        // except that the top-ten setter also drives the chart.
        getF10Equity();
        getF10Controller();
        getF10Topten();
        getF10Holdernum();
    }

    private void getF10Equity() {
        CusApi.Companion.getService().getF10Equity(obj, "zgb,ltgf", -1, Store.getStore().dzhToken(App.getInstance())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(bean -> {
                    // Null or non-zero-`Err` responses are ignored and errors are only printed, so
                    // the views keep their layout defaults.
                    if (bean != null && bean.Err == 0) {
                        setF10Equity(bean);
                    }
                }, error -> error.printStackTrace());
    }

    private void setF10Equity(F10Equity bean) {
        // Only the first output block and its first data row are read; a null output list shows
        // "--" in both fields.
        if (bean.getData().RepDataF10GbfhGbjgOutput != null) {
            F10Equity.Data.RepDataF10GbfhGbjgOutput rep = bean.getData().RepDataF10GbfhGbjgOutput.get(0);
            tv_zgb.setText(FormatUtils.wanFormat(rep.Data.get(0).Zgb) + "股");
            tv_ltgf.setText(FormatUtils.wanFormat(rep.Data.get(0).Ltgf) + "股");
        } else {
            tv_zgb.setText("--");
            tv_ltgf.setText("--");
        }
    }

    private void getF10Controller() {
        CusApi.Companion.getService().getF10Controller(obj, Store.getStore().dzhToken(App.getInstance())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(bean -> {
            if (bean != null && bean.Err == 0) {
                setF10Controller(bean);
            }
        }, error -> error.printStackTrace());
    }

    private void setF10Controller(F10Controller bean) {
        // Only the first output entry is used, and its `mc` text is shown as-is.
        if (bean.getData().RepDataF10GdjcSjkzrOutPut != null) {
            F10Controller.Data.RepDataF10GdjcSjkzrOutPut rep = bean.getData().RepDataF10GdjcSjkzrOutPut.get(0);
            tv_sjkzr.setText(rep.mc);
        } else {
            tv_sjkzr.setText("--");
        }
    }

    private void getF10Topten() {
        CusApi.Companion.getService().getF10TopTen(obj, "Gdrs,Xh,Gdmc,Cgs,Zzgs,Zjqk,Gbxz,Gsdm", -1, Store.getStore().dzhToken(App.getInstance())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(bean -> {
                    if (bean != null && bean.Err == 0) {
                        setF10TopTen(bean);
                    }
                }, error -> error.printStackTrace());
    }

    private void setF10TopTen(F10TopTen bean) {
        // The first output block supplies the headline holder, the season label and the list rows.
        F10TopTen.Data.RepDataF10GdjcSdgdOutput rep = bean.getData().RepDataF10GdjcSdgdOutput.get(0);
        if (rep != null) {
            tv_kggd.setText(rep.Data.get(0).Data.get(0).Gdmc);
            tv_cgbl.setText(rep.Data.get(0).Data.get(0).Zzgs + "%");
            // `Date` must be longer than 8 characters, with the year at 0–4 and the month at 5–7.
            // Months 1–3, 4–6, 7–9 and 10–12 pick the four labels, so month 5 takes the second
            // branch. Without a usable date, `tv_season` keeps its previous text.
            if (rep.Data.get(0).Date != null && rep.Data.get(0).Date.length() > 8) {
                int month = Integer.parseInt(rep.Data.get(0).Date.substring(5, 7));
                int year = Integer.parseInt(rep.Data.get(0).Date.substring(0, 4));
                String date;
                if (month < 4) {
                    date = year + "年一季年报";
                } else if (month < 7) {
                    date = year + "年二季年报";
                } else if (month < 10) {
                    date = year + "年三季年报";
                } else {
                    date = year + "年四季年报";
                }
                tv_season.setText(date);
            }
        } else {
            tv_kggd.setText("--");
            tv_cgbl.setText("--");
        }


        // Rows are copied only on the first response; later calls just notify the adapter. At most
        // ten rows are kept, and each row object is tagged with `colors[i]`, so the swatch in
        // `HolderHolder` matches slice `i` in the pie.
        if (holderAdapter.getData() == null || holderAdapter.getData().size() <= 0) {
            List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> datalist = new ArrayList<>();
            for (int i = 0; i < 10 && i < rep.Data.get(0).Data.size(); i++) {
                rep.Data.get(0).Data.get(i).color = colors[i];
                datalist.add(rep.Data.get(0).Data.get(i));
                float zzgs = Float.parseFloat(rep.Data.get(0).Data.get(i).Zzgs);
            }
            holderAdapter.setData(datalist);
            lv_holder.setAdapter(holderAdapter);
            // Reserves 100 px per row; for example, seven rows give a 700 px minimum.
            lv_holder.setMinimumHeight(datalist.size() * 100);
        }
        holderAdapter.notifyDataSetChanged();
        // The full list is passed on, and `getPieData` caps it at ten slices.
        if (rep.Data.get(0).Data != null && rep.Data.get(0).Data.size() > 0) {
            initChart(rep.Data.get(0).Data);
        }
    }

    private void getF10Holdernum() {
        // Sends the code with -4 and the token; the response rows feed the holder-number list.
        CusApi.Companion.getService().getF10HolderNum(obj, -4, Store.getStore().dzhToken(App.getInstance())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(bean -> {
                    if (bean != null && bean.Err == 0) {
                        setF10HolderNum(bean);
                    }
                }, error -> error.printStackTrace());
    }

    private void setF10HolderNum(F10HolderNum bean) {
        // Appends the first output block's rows only while the list is empty, then re-measures the
        // `ListView` so every row is shown.
        if (holderNumAdapter.getDataList() == null || holderNumAdapter.getDataList().size() <= 0) {
            holderNumAdapter.getDataList().addAll(bean.getData().RepDataF10GdjcGdhsOutput.get(0).Data);

            lv_holdernum.setAdapter(holderNumAdapter);
            setListViewHeightBasedOnChildren(lv_holdernum);
        }

        holderNumAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing for a null or empty list; otherwise it builds the data and configures a pie
     * with no hole, no slice text and no legend. The transparent circle radius is an eighth of the
     * screen width, for example 135 px on a 1080 px screen.
     */
    private void initChart(List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        PieData barData = getPieData(list);
        pieChart.setTransparentCircleRadius(mDisplayMetrics.widthPixels / 8);
        pieChart.setHoleRadius(0);
        pieChart.setDescription("");
        pieChart.setDrawSliceText(false);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.setTouchEnabled(true);
        pieChart.setData(barData);
        pieChart.invalidate();
        pieChart.getLegend().setEnabled(false);
    }


    /**
     * Makes one entry per holder, up to ten, valued by the parsed `Zzgs` at x index `i`. It then
     * adds an "其他" entry worth 100 minus their sum at x index `list.size()`. For example, holders
     * at 30, 20 and 10 sum to 60, so the remainder slice is 40 at index 3.
     */
    private PieData getPieData(List<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> list) {
        List<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        if (list != null) {
            float total = 0;
            for (int i = 0; i < 10 && i < list.size(); i++) {
                F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData data = list.get(i);
                xValues.add(data.Gdmc);
                total += Float.parseFloat(data.Zzgs);
                yValues.add(new Entry(Float.parseFloat(data.Zzgs), i));
            }
            xValues.add("其他");
            yValues.add(new Entry(100 - total, list.size()));

        }


        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(12f);
        // The later `setSliceSpace(0f)` overrides this value.
        pieDataSet.setSliceSpace(1f);
        //设置颜色
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setSelectionShift(8f);
        pieDataSet.setDrawValues(false);
        PieData pieData = new PieData(xValues, pieDataSet);
        return pieData;
    }

    /**
     * Measures every adapter row with unspecified constraints and adds up their heights. It then
     * adds one divider between each pair of rows and fixes the `ListView` height to the result, so
     * the list shows all rows instead of scrolling inside itself. For example, four 60 px rows
     * with a 2 px divider give 240 + 3 × 2 = 246 px. Nothing happens for a null view or a null
     * adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /**
     * Binds one top-ten row; the swatch color comes from the `color` field that `setF10TopTen`
     * sets on each row.
     */
    public static class HolderHolder extends SimpleAdapter.SimpleViewHolder<F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData> {
        TextView tv_name, tv_rate, tv_change;
        View v_color;

        public HolderHolder(View view) {
            super(view);
            v_color = view.findViewById(R.id.v_color);
            tv_name = view.findViewById(R.id.tv_name);
            tv_rate = view.findViewById(R.id.tv_rate);
            tv_change = view.findViewById(R.id.tv_change);
        }

        @Override
        public void setData(View view, F10TopTen.Data.RepDataF10GdjcSdgdOutput.InData.InInData data, int i) {
            super.setData(view, data, i);
            v_color.setBackgroundColor(data.color);
            tv_name.setText(data.Gdmc);
            tv_rate.setText("占比" + data.Zzgs + "%");
            if (data.Zjqk != null && data.Zjqk.length() > 0) {
                // The value is treated as numeric when its first or second character is a digit,
                // so a leading sign such as "-" is allowed. It is scaled by 10000 before
                // formatting, so "-1.5" becomes -15000. Other text is shown unchanged, and a null
                // or empty value leaves `tv_change` untouched.
                if (Character.isDigit(data.Zjqk.charAt(0)) || (data.Zjqk.length() > 1 && Character.isDigit(data.Zjqk.charAt(1)))) {
                    float change = Float.parseFloat(data.Zjqk) * 10000;
                    tv_change.setText(FormatUtils.zengJian(change));
                } else {
                    tv_change.setText(data.Zjqk);
                }
            }

        }
    }

    /**
     * `createView` inflates the row and caches its text views; `showData` then fills those cached
     * views for each row.
     */
    public static class HolderNumHolder extends ListAdapter.ViewHolderBase<F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData> {

        TextView tv_date, tv_num, tv_mom, tv_per;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_f10_holdernum, null);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_mom = (TextView) view.findViewById(R.id.tv_mom);
            tv_per = (TextView) view.findViewById(R.id.tv_per);
            return view;
        }

        @Override
        public void showData(View view, int i, F10HolderNum.Data.RepDataF10GdjcGdhsOutput.InData inData) {
            // Shows the first 10 characters of the date, so `date` must have at least 10
            // characters.
            tv_date.setText(inData.date.substring(0, 10));
            tv_num.setText(inData.Gdzhs);
            tv_mom.setText(inData.Hbbh);
            tv_per.setText(inData.Rjcg);
        }
    }
}
