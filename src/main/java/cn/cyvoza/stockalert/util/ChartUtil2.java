/*
 * Builds styled chart pieces for an intraday stock view. createLimitLine makes a horizontal
 * reference line, and createUserLineData turns a MinBean's point list into a LineData with two
 * series: a filled price line and an unfilled average line. Both read colours through
 * SkinCompatResources so they follow the current skin, and both read line widths and text size
 * from resources as numeric strings. Points before the getJiHeJingJiaDianShu() index are skipped,
 * so each series starts at x index 0 from that offset.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.webservice.dzh_modle.Min;
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean;

import com.github.mikephil.chart.components.LimitLine;
import com.github.mikephil.chart.data.Entry;
import com.github.mikephil.chart.data.LineData;
import com.github.mikephil.chart.data.LineDataSet;
import com.github.mikephil.chart.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class ChartUtil2 {

    /**
     * Loads the typeface from assets on every call. limitSelf turns the line into a 10-on, 10-off
     * dash. isMainLine picks the main width and colour; otherwise the method uses the dashed-line
     * width and the grid colour. The size and width strings must parse as floats, or
     * Float.parseFloat throws NumberFormatException.
     */
    public static LimitLine createLimitLine(Context context, float limit, String label, boolean limitSelf, boolean isMainLine) {
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LimitLine llXAxis = new LimitLine(limit, label);
        llXAxis.setTypeface(tfRegular);
        llXAxis.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorGray));
        llXAxis.setTextSize(Float.parseFloat(context.getResources().getString(R.string.chart_text_size))); // 字体的大小
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_CENTER);
        if (limitSelf) {
            llXAxis.enableDashedLine(10f, 10f, 0f);
        }
        if (isMainLine) {
            llXAxis.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
            llXAxis.setLineColor(SkinCompatResources.getInstance().getColor(R.color.chart_line_color));
        } else {
            llXAxis.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_dashline_width)));
            llXAxis.setLineColor(SkinCompatResources.getInstance().getColor(R.color.chart_gridline_color));
        }

        return llXAxis;
    }

    /**
     * A null data, or a MinBean whose Min is null, gives two empty series. type chooses the price
     * line's colour and fill drawable, while the average line always has the same style.
     */
    public static LineData createUserLineData(Context context, int daysTran, int type, MinBean data) {
        Min entity = null;
        if (data != null) {
            entity = data.getMin(); // 分时(价格)
        }

        int count = 0;
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Entry> values1 = new ArrayList<Entry>();
        ArrayList<Entry> values2 = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        // X轴
        for (count = 0; count < daysTran; count++) {
            xVals.add("" + count);
        }

        //分时
        if (entity != null && entity.getData() != null && entity.getData().size() > entity.getJiHeJingJiaDianShu()) {
            for (int i = entity.getJiHeJingJiaDianShu(); i < entity.getData().size(); i++) {
                // When the offset exceeds 11, the first plotted point takes its price from item 11
                // instead of item offset, and every later point uses its own item.
                if (i == entity.getJiHeJingJiaDianShu() && entity.getJiHeJingJiaDianShu() > 11) {
                    values1.add(new Entry(entity.getData().get(11).getChengJiaoJia(), i - entity.getJiHeJingJiaDianShu()));
                } else {
                    values1.add(new Entry(entity.getData().get(i).getChengJiaoJia(), i - entity.getJiHeJingJiaDianShu()));
                }


            }
        }

        //均线
        if (entity != null && entity.getData() != null && entity.getData().size() > entity.getJiHeJingJiaDianShu()) {
            for (int i = entity.getJiHeJingJiaDianShu(); i < entity.getData().size(); i++) {
                if (i == entity.getJiHeJingJiaDianShu() && entity.getJiHeJingJiaDianShu() > 11) {
                    values2.add(new Entry(entity.getData().get(11).getJunJia(), i - entity.getJiHeJingJiaDianShu()));
                } else if (daysTran == 271) {
                    if (i > 255) {
                        values2.add(new Entry(entity.getData().get(255).getJunJia(), i - entity.getJiHeJingJiaDianShu()));
                    } else {
                        values2.add(new Entry(entity.getData().get(i).getJunJia(), i - entity.getJiHeJingJiaDianShu()));
                    }

                } else {
                    values2.add(new Entry(entity.getData().get(i).getJunJia(), i - entity.getJiHeJingJiaDianShu()));
                }


            }
        }

        // create a dataset and give it a type
        // 分时
        LineDataSet set1 = new LineDataSet(values1, "DataSet cj");
        // Any type other than -1, 0 or 1 leaves the default colour and sets no fill drawable,
        // although filling is still enabled below.
        switch (type) {
            case -1:
                set1.setColor(SkinCompatResources.getInstance().getColor(R.color.user_stock_green));
                Drawable drawable_c = SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_down);
                set1.setFillDrawable(drawable_c);
                break;
            case 0:
                set1.setColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                Drawable drawable_p = SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_flat);
                set1.setFillDrawable(drawable_p);
                break;
            case 1:
                set1.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                Drawable drawable_a = SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_top);
                set1.setFillDrawable(drawable_a);
                break;
        }
        set1.setDrawCircles(false);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        //线的厚度
        set1.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width))); // 线宽
        // 均线
        LineDataSet set2;
        set2 = new LineDataSet(values2, "DataSet jj");
        set2.setColor(SkinCompatResources.getInstance().getColor(R.color._FA6A00));
        set2.setDrawCircles(false);
        set2.setDrawCircleHole(false);
        set2.setDrawValues(false);
        set2.setDrawFilled(false);
        set2.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_jjline_width))); // 线宽
        // The average line cannot be highlighted, so highlighting applies only to the price
        // series, which is added first at index 0.
        set2.setHighlightEnabled(false);
        dataSets.add(set1);
        dataSets.add(set2);

        return new LineData(dataSets);
    }

}
