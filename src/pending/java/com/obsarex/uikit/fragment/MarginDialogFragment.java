/*
 * Shows a two-page dialog of one stock's margin-trading records: a financing page that reads rzje
 * and a securities-lending page that reads rqye. Each page shows the latest balance, its change
 * from the previous record, and a line chart of the whole series. newInstance packs the inputs
 * into the argument bundle and onCreate reads them back into fields, so the fragment should be
 * created through newInstance. onCreateView attaches MarginAdapter and fills viewList; the adapter
 * takes a page from viewList by position, fills its text views and calls initChart, which gets its
 * data from getLineData. Only the first element of the outputs list is ever read.
 */
package com.obsarex.uikit.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Margin;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MarginDialogFragment extends DialogFragment {
    /**
     * Page titles; the array length sets the adapter's page count, so page 0 is financing and page
     * 1 is securities lending.
     */
    private static final String[] CONTENT = new String[] { "融资", "融券" };
    String   sName;
    String   obj;
    /**
     * Travels through the argument bundle; instantiateItem and initChart read only
     * output.get(0).Data, which needs at least two records because the change rate compares the
     * last record with the one before it.
     */
    ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput> output;
    QidHelper qidHelper;
    /**
     * Holds the two page views, indexed by pager position; it is rebuilt on each onCreateView.
     */
    private List<View> viewList;

    /**
     * Puts each value under the key onCreate reads it back with; qidHelper and outputs must be
     * Serializable to go into the bundle.
     */
    public static MarginDialogFragment newInstance(String sName, String obj, QidHelper qidHelper, ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput> outputs) {
        final MarginDialogFragment f = new MarginDialogFragment();
        Bundle args = new Bundle();
        args.putString("sName", sName);
        args.putString("obj", obj);
        args.putSerializable("qid", qidHelper);
        args.putSerializable("outputs", outputs);
        f.setArguments(args);
        return f;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sName = getArguments().getString("sName");
        obj = getArguments().getString("obj");
        qidHelper = (QidHelper) getArguments().getSerializable("qid");
        output =(ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput>) getArguments().getSerializable("outputs");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_margin_trade, null);
        // A window feature cannot be requested after the dialog's content is set, so the title is
        // removed here, before DialogFragment places the returned view in the dialog; the
        // transparent background lets the layout's own background form the dialog edges.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewPager vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        CirclePageIndicator vp_indicator = (CirclePageIndicator) view.findViewById(R.id.vp_indicator);
        MarginAdapter marginAdapter = new MarginAdapter();
        vp_content.setAdapter(marginAdapter);
        vp_indicator.setViewPager(vp_content);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(sName);
        TextView tv_scode = (TextView) view.findViewById(R.id.tv_scode);
        // Drops the first two characters of obj, so obj needs at least two; for example "AB123"
        // shows as "123".
        tv_scode.setText(obj.substring(2));
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter is already attached above, but the pager creates its pages only when it lays
        // out, after this method returns, so the list is filled in time for instantiateItem.
        viewList = new ArrayList<>();
        LayoutInflater lf = getActivity().getLayoutInflater();
        // Both pages use the same layout; what each shows is decided by its position in
        // instantiateItem.
        View view1 = lf.inflate(R.layout.dialog_margin,null);
        View view2 = lf.inflate(R.layout.dialog_margin,null);
        viewList.add(view1);
        viewList.add(view2);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A non-static inner class, so it reads the fragment's viewList and output directly.
     */
    public class MarginAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return CONTENT.length;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is taken from viewList, so pages may be added in any order.
            View page = viewList.get(position);
            container.addView(page);
            // Index of the newest record: the last element of Data is taken as the latest, and
            // latest - 1 as the previous one.
            int latest = output.get(0).Data.size() - 1;

            TextView tv_date = (TextView) page.findViewById(R.id.tv_date);
            TextView tv_value = (TextView) page.findViewById(R.id.tv_value);
            TextView tv_rate = (TextView) page.findViewById(R.id.tv_rate);

            // Takes characters 5 to 9 of the newest record's date, turns each '-' into 月 and
            // appends 日 for the header.
            tv_date.setText((output.get(0).Data.get(latest).date.substring(5,10).trim().replace("-","月") + "日"));
            if (0 == position) {
                tv_value.setText(FormatUtils.boldHeader("融资余额" + FormatUtils.wanFormat(output.get(0).Data.get(latest).rzje),0,2,getResources().getColor(R.color.textColorYellow)));

                // A zero previous balance shows 0.0% in the default color instead of dividing by
                // zero.
                if (0 == output.get(0).Data.get(latest - 1).rzje) {
                    tv_rate.setText("0.0%");
                } else {
                    // Relative change from the previous record: with a previous balance of 200 and
                    // a latest of 210, rate is 0.05 and rate * 100 is 5.0, which goes to saveNum
                    // with 2 digits. A positive result is shown in red; zero or less is shown in
                    // green.
                    float rate = (output.get(0).Data.get(latest).rzje - output.get(0).Data.get(latest - 1).rzje)
                            /output.get(0).Data.get(latest - 1).rzje;
                    float result = FormatUtils.saveNum(rate * 100, 2);
                    if (result > 0) {
                        tv_rate.setTextColor(getResources().getColor(R.color.textColorRed));
                    } else {
                        tv_rate.setTextColor(getResources().getColor(R.color.textColorGreen));
                    }
                    tv_rate.setText((result + "%") );
                }

            } else if (1 == position) {
                // Same steps as page 0, using rqye instead of rzje.
                tv_value.setText(FormatUtils.boldHeader("融券余额" + FormatUtils.wanFormat(output.get(0).Data.get(latest).rqye),0,2,getResources().getColor(R.color.textColorYellow)));
                if (0 == output.get(0).Data.get(latest - 1).rqye) {
                    tv_rate.setText("0.0%");
                } else {
                    float rate = (output.get(0).Data.get(latest).rqye - output.get(0).Data.get(latest - 1).rqye)
                            /output.get(0).Data.get(latest - 1).rqye;
                    float result = FormatUtils.saveNum(rate * 100, 2);
                    if (result > 0) {
                        tv_rate.setTextColor(getResources().getColor(R.color.textColorRed));
                    } else {
                        tv_rate.setTextColor(getResources().getColor(R.color.textColorGreen));
                    }
                    tv_rate.setText((result + "%"));

                }

            }
            // The chart type is position + 1: type 1 plots rzje for page 0 and type 2 plots rqye
            // for page 1.
            initChart(page, position + 1);
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(container.findViewWithTag(CONTENT[position]));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison matches a view
            // to its page.
            return view == object;
        }
    }

    /**
     * Configures a static chart with no zoom, drag or tap highlight, then sets data from
     * getLineData for the same type.
     */
    private void initChart(View view, int type) {
        final LineChart lcv = (LineChart) view.findViewById(R.id.lc);

        //设置表描述
        lcv.setDescription("");
        //设置绘图数据区域上没有数据时显示的文字
        lcv.setNoDataTextDescription("");
        //禁止触摸缩放事件
        lcv.setDoubleTapToZoomEnabled(false);
        //禁止手势拖动
        lcv.setDragEnabled(false);
        //禁止缩放手势
        lcv.setPinchZoom(false);
        //禁止缩放事件
        lcv.setScaleEnabled(false);
        //禁止点击图表点时高亮
        lcv.setHighlightPerTapEnabled(false);
        // 不绘制网格背景
        lcv.setDrawGridBackground(false);
        // 设置X直线和Y直线交点处的突出显示
        lcv.setDrawHighlightLable(true);
        //设置图表四周的偏移
        lcv.setViewPortOffsets(getResources().getDimension(R.dimen.chart_margin_left),0,getResources().getDimension(R.dimen.chart_margin_left),getResources().getDimension(R.dimen.chart_margin_left));

        //设置是否绘制周围的边线及边线颜色

        lcv.setDrawBorders(true);
        lcv.setBorderColor(getResources().getColor(R.color.divider_gray));


        final XAxis lcvx = lcv.getXAxis();
        lcvx.setDrawLabels(true);
        lcvx.setDrawGridLines(false);
        lcvx.setPosition(XAxis.XAxisPosition.BOTTOM);
        lcvx.setDrawAxisLine(false);
        lcvx.setDrawBorderLable(true);
        lcvx.setAverageLabel(false);
        lcvx.setTextSize(10);

        // The left axis carries the value labels and grid; the right axis below has its labels and
        // grid turned off.
        YAxis lcvyl = lcv.getAxisLeft();
        lcvyl.setXOffset(2);
        lcvyl.setDrawAxisLine(true);
        lcvyl.setDrawZeroLine(false);
        lcvyl.setDrawGridLines(true);
        lcvyl.setShowOnlyMinMax(false);
        lcvyl.setShowMultiple(true);
        lcvyl.setMultipleValue(1);
        lcvyl.setTextSize(10);
        lcvyl.setAxisLineColor(getResources().getColor(R.color.colorGrayDep));
        lcvyl.setGridColor(getResources().getColor(R.color.colorGrayDep));
        lcvyl.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        lcvyl.setTextColor(getResources().getColor(R.color.colorGrayDep));

        // Type 1 labels show the value divided by 10000 with two decimals, so 123456 becomes
        // "12.35"; type 2 shows the raw value rounded to a whole number. Any other type keeps the
        // chart's default formatter.
        if (1 == type) {
            lcvyl.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {

                    return String.format("%.2f", value / 10000.0f);
                }
            });
        } else if (2 == type) {
            lcvyl.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return String.format("%.0f", value);
                }
            });
        }
        // Leaves 10 percent of the axis range free above and below the data.
        lcvyl.setSpaceTop(10);
        lcvyl.setSpaceBottom(10);

        YAxis lcvyr = lcv.getAxisRight();
        lcvyr.setDrawLabels(false);
        lcvyr.setDrawZeroLine(false);
        lcvyr.setDrawGridLines(false);

        Legend legend = lcv.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(Float.parseFloat(getString(R.string.chart_text_size)));
        legend.setTextColor(getResources().getColor(R.color.colorGrayDep));
        legend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        // With a form size of 0 the legend shows only the data set label, which getLineData sets
        // to the unit text.
        legend.setFormSize(0);
        legend.setXOffset(0);
        legend.setYOffset(0);

        // The chart always plots the full Data list of the first output.
        LineData lineData = getLineData(type, output.get(0).Data);
        lcv.setData(lineData);

    }

    /**
     * Builds one line data set in which x labels and y entries share index i, so label i belongs
     * to record i. Type 1 plots rzje and type 2 plots rqye; any other type gives no entries and an
     * empty label.
     */
    private LineData getLineData(int type, List<F10Margin.Data.RepDataF10DstxRzrqOutput.InData> bean) {

        ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            // Same date slice as the dialog header, but with '-' turned into '/'.
            String xDate = bean.get(i).date.substring(5,10).trim().replace("-","/");
            xValues.add(xDate);
        }
        ArrayList<Entry> yValues = new ArrayList<>();

        for (int i = 0; i < bean.size(); i++) {
            if (type == 1) {
                float value = bean.get(i).rzje;
                yValues.add(new Entry(value, i));
            } else if (type == 2) {
                float value = bean.get(i).rqye;
                yValues.add(new Entry(value, i));
            }
        }

        // The header becomes the data set label shown in the legend.
        String header = "";
        if (type == 1) {
            header = "单位：亿";
        } else if (type == 2) {
            header = "单位：万";
        }
        LineDataSet lineDataSet = new LineDataSet(yValues, header);
        lineDataSet.setColor(getResources().getColor(R.color.textColorYellow));
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawStepped(false);
        lineDataSet.setDrawCubic(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setLineWidth(1);
        lineDataSet.setHighLightColor(getResources().getColor(R.color.textColorYellow));
        lineDataSet.setHighlightLineWidth(Float.parseFloat(getResources().getString(R.string.chart_hightline_width)));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);

        // The setDrawFilled(true) call after this overrides the earlier false, so the area under
        // the line is filled with the fade_yellow drawable.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_yellow);

        lineDataSet.setFillDrawable(drawable);
        lineDataSet.setDrawFilled(true);
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData ld = new LineData(xValues, lineDataSets);
        return ld;
    }

}
