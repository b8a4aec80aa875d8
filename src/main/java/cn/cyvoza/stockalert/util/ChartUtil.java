/*
 * Converts quote, k-line, indicator, fund-flow and media beans into MPAndroidChart data objects
 * (LineData, CandleData, BarData, CombinedData) for the app's charts. Most builders follow one
 * path: fill an x-label list, walk the bean's data list to make entries whose x index is their
 * position, choose colors through SkinCompatResources, and style the set with widths parsed from
 * string resources. The createCombinedData and createMacdCombinedData overloads pick one of these
 * builders by a type code and copy its x labels into the CombinedData. Calendar-aligned builders
 * label the last rangeType days with getDate and getDateString, then match records to those slots
 * walking both lists from the newest end. Every method is static and no field is kept; the only
 * writes outside the returned data are setSumChenJiao on the MinBean or FiveDayBean passed in.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.MAConfig;
import cn.cyvoza.stockalert.bean.ZijinBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.webservice.dzh_modle.BlockStat;
import cn.cyvoza.stockalert.webservice.dzh_modle.BlockStatBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.FiveDay;
import cn.cyvoza.stockalert.webservice.dzh_modle.FiveDayBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2Stat;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd;
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.Min;
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean;
import cn.cyvoza.stockalert.webservice.modle.Effect;
import cn.cyvoza.stockalert.webservice.modle.EffectPayload;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cyvoza.bean.MediaHots;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Holds only static builders and helpers and keeps no state between calls, so each call starts
 * from fresh empty lists and the same inputs give the same chart data apart from the current day
 * used by getDate.
 */
public class ChartUtil {
    /**
     * Builds the intraday price chart as two lines: one filled line from each point's
     * getChengJiaoJia and one plain line from getJunJia. Both start at data index
     * getJiHeJingJiaDianShu, and that point becomes x index 0. rangeType only sets how many
     * numeric x labels exist, so the axis width stays fixed while the lines cover just the points
     * received. A null bean, a null list, or a list no longer than getJiHeJingJiaDianShu gives two
     * empty sets on the same labels.
     */
    public static LineData createLineData(Context context, int rangeType, MinBean minBean) {
        // A null bean is folded into a null Min here, so every later check only has to test min.
        Min min = minBean == null ? null : minBean.getMin();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> xEntries = new ArrayList<>();
        ArrayList<Entry> yEntries = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Labels are the strings "0" up to rangeType - 1, so each x index is also its label text;
        // with rangeType 4 the labels are "0", "1", "2" and "3".
        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        // Requiring more points than the start index guarantees at least one point to plot, so the
        // loop adds at least one entry whenever this test passes.
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                // When more than 11 points come before the start index, the first plotted point
                // takes its value from data index 11 instead of the start index; every later point
                // uses its own index. Example: with getJiHeJingJiaDianShu 15, x index 0 reads
                // data[11] and x index 1 reads data[16].
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    xEntries.add(new Entry(min.getData().get(11).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                } else {
                    xEntries.add(new Entry(min.getData().get(j).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                }
            }
        }
        // Same walk and same index-11 substitute as the first line, so both entry lists get one
        // entry per x index and stay aligned point for point.
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    yEntries.add(new Entry(min.getData().get(11).getJunJia(), j - min.getJiHeJingJiaDianShu()));
                } else if (rangeType == 271) {
                    if (j > 255) {// 之后都显示均价，
                        yEntries.add(new Entry(min.getData().get(255).getJunJia(), j - min.getJiHeJingJiaDianShu()));
                    } else
                        yEntries.add(new Entry(min.getData().get(j).getJunJia(), j - min.getJiHeJingJiaDianShu()));
                } else
                    yEntries.add(new Entry(min.getData().get(j).getJunJia(), j - min.getJiHeJingJiaDianShu()));
            }
        }
        LineDataSet xLineDataSet = new LineDataSet(xEntries, "DataSet cj");
        xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
        xLineDataSet.setDrawCircles(false);
        xLineDataSet.setDrawCircleHole(false);
        xLineDataSet.setDrawValues(false);
        xLineDataSet.setDrawFilled(true);
        // Widths are parsed with Float.parseFloat from string resources, so those strings must
        // hold plain decimal numbers or a NumberFormatException is thrown while building the
        // chart.
        xLineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        xLineDataSet.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        xLineDataSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        // The fill drawable is read through SkinCompatResources, so it follows the active skin
        // like the colors do.
        xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_min_chart_fill));
        LineDataSet yLineDataSet = new LineDataSet(yEntries, "DataSet jj");
        yLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color._FA6A00));
        yLineDataSet.setDrawStepped(false);
        yLineDataSet.setDrawCircles(false);
        yLineDataSet.setDrawCircleHole(false);
        yLineDataSet.setDrawValues(false);
        yLineDataSet.setDrawFilled(false);
        yLineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_jjline_width)));
        // Highlighting is off on the second line, so only the first line responds with a highlight
        // when the chart is touched.
        yLineDataSet.setHighlightEnabled(false);
        // Data set order is the add order: the getChengJiaoJia line sits at index 0 and the
        // getJunJia line at index 1 of the returned LineData.
        dataSets.add(xLineDataSet);
        dataSets.add(yLineDataSet);
        return new LineData(xVals, dataSets);
    }

    /**
     * Same two lines as createLineData, but the first line's color and fill come from typeLabel:
     * -1 gives user_stock_green with bg_line_chart_down, 0 colorTextGrey with bg_line_chart_flat,
     * 1 colorPrimaryRed with bg_line_chart_top. Any other typeLabel matches no case, so the set
     * keeps its default color and gets no fill drawable while filling stays enabled. No highlight
     * color or highlight width is set on the first line here.
     */
    public static LineData createUserLineData(Context context, int rangeType, int typeLabel, MinBean minBean) {
        Min min = minBean == null ? null : minBean.getMin();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> xEntries = new ArrayList<>();
        ArrayList<Entry> yEntries = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        // Entry building repeats createLineData exactly, including the index-11 substitute and the
        // rangeType 271 cap at index 255, so the two charts show the same points only while both
        // copies are changed together.
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    xEntries.add(new Entry(min.getData().get(11).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                } else {
                    xEntries.add(new Entry(min.getData().get(j).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                }
            }
        }
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    yEntries.add(new Entry(min.getData().get(11).getJunJia(), j - min.getJiHeJingJiaDianShu()));
                } else if (rangeType == 271) {
                    if (j > 255) {// 之后都显示均价，
                        yEntries.add(new Entry(min.getData().get(255).getJunJia(), j - min.getJiHeJingJiaDianShu()));
                    } else
                        yEntries.add(new Entry(min.getData().get(j).getJunJia(), j - min.getJiHeJingJiaDianShu()));
                } else
                    yEntries.add(new Entry(min.getData().get(j).getJunJia(), j - min.getJiHeJingJiaDianShu()));
            }
        }
        // The label "DataSet cj" is shared with the other price-line builders, so the set cannot
        // be told apart by label from the createLineData one.
        LineDataSet xLineDataSet = new LineDataSet(xEntries, "DataSet cj");
        switch (typeLabel) {
            case -1:
                xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.user_stock_green));
                xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_down));
                break;
            case 0:
                xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_flat));
                break;
            case 1:
                xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_top));
                break;
        }
        xLineDataSet.setDrawCircles(false);
        xLineDataSet.setDrawCircleHole(false);
        xLineDataSet.setDrawValues(false);
        xLineDataSet.setDrawFilled(true);
        xLineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        LineDataSet yLineDataSet = new LineDataSet(yEntries, "DataSet jj");
        yLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color._FA6A00));
        yLineDataSet.setDrawCircles(false);
        yLineDataSet.setDrawCircleHole(false);
        yLineDataSet.setDrawValues(false);
        yLineDataSet.setDrawFilled(false);
        yLineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_jjline_width)));
        yLineDataSet.setHighlightEnabled(false);
        dataSets.add(xLineDataSet);
        dataSets.add(yLineDataSet);
        return new LineData(xVals, dataSets);
    }

    /**
     * Builds a single unfilled price line from getChengJiaoJia, with the same start index and the
     * same index-11 substitute for the first point as createLineData, and no second line. The set
     * receives three colors in the order colorPrimaryRed, stockDown, colorTextGrey instead of one,
     * and uses chart_cjline_width rather than the wider highlight-line width for its stroke.
     */
    public static LineData createImitateLineData(Context context, int rangeType, MinBean minBean) {
        Min min = minBean == null ? null : minBean.getMin();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> xEntries = new ArrayList<>();
        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        // A null bean, null list, or too few points leaves xEntries empty, and the method still
        // returns a LineData with rangeType labels and one empty set.
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    xEntries.add(new Entry(min.getData().get(11).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                } else {
                    xEntries.add(new Entry(min.getData().get(j).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                }
            }
        }
        LineDataSet xLineDataSet = new LineDataSet(xEntries, "DataSet cj");
        xLineDataSet.setColors(new int[]{SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed), SkinCompatResources.getInstance().getColor(R.color.stockDown), SkinCompatResources.getInstance().getColor(R.color.colorTextGrey)});
        xLineDataSet.setDrawCircles(false);
        xLineDataSet.setDrawCircleHole(false);
        xLineDataSet.setDrawValues(false);
        xLineDataSet.setDrawFilled(false);
        xLineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_cjline_width)));
        xLineDataSet.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        xLineDataSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        return new LineData(xVals, xLineDataSet);
    }

    /**
     * Builds a single filled price line like the first set of createUserLineData, but colors it by
     * bid: -1 user_stock_green with the down fill, 0 colorTextGrey with the flat fill, 1
     * colorPrimaryRed with the top fill, and any other bid sets neither. Line and highlight widths
     * are read from App.getInstance() resources rather than from the context argument.
     */
    public static LineData createScatterHQLineData(Context context, int bid, int rangeType, MinBean minBean) {
        Min min = minBean == null ? null : minBean.getMin();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> xEntries = new ArrayList<Entry>();

        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        // Entries follow the same start index and index-11 rule as the other intraday price lines,
        // so this line lines up point for point with createLineData on the same MinBean.
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    xEntries.add(new Entry(min.getData().get(11).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                } else {
                    xEntries.add(new Entry(min.getData().get(j).getChengJiaoJia(), j - min.getJiHeJingJiaDianShu()));
                }
            }
        }
        LineDataSet xLineDataSet = new LineDataSet(xEntries, "DataSet cj");
        switch (bid) {
            case -1:
                xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.user_stock_green));
                xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_down));
                break;
            case 0:
                xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_flat));
                break;
            case 1:
                xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_line_chart_top));
                break;
        }
        xLineDataSet.setDrawCircles(false);
        xLineDataSet.setDrawCircleHole(false);
        xLineDataSet.setDrawValues(false);
        xLineDataSet.setDrawFilled(true);
        xLineDataSet.setLineWidth(Float.parseFloat(App.getInstance().getApplicationContext().getResources().getString(R.string.chart_cjline_width)));
        xLineDataSet.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        xLineDataSet.setHighlightLineWidth(Float.parseFloat(App.getInstance().getResources().getString(R.string.chart_hightline_width)));
        return new LineData(xVals, xLineDataSet);
    }

    /**
     * Builds a single unfilled price line whose entries also carry each point's getStaringTag as a
     * third constructor argument. max selects the color: 1 colorPrimaryRed, -1 stockDown, 0
     * colorTextGrey; any other value uses colorPrimaryRed and turns tag drawing off. Entries are
     * finally cut to the number of x labels, so this line never extends past rangeType.
     */
    public static LineData createScatterLineData(Context context, int rangeType, MinBean minBean, int max) {
        Min min = minBean == null ? null : minBean.getMin();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> xEntries = new ArrayList<Entry>();
        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    // Null elements are skipped rather than added, but the x index still comes
                    // from j, so a skipped point leaves a gap in x instead of shifting later
                    // points left.
                    Min.MinData minData = min.getData().get(11);
                    if (minData != null) {
                        xEntries.add(new Entry(minData.getChengJiaoJia(), j - min.getJiHeJingJiaDianShu(), minData.getStaringTag()));
                    }
                } else {
                    Min.MinData minData = min.getData().get(j);
                    if (minData != null) {
                        xEntries.add(new Entry(minData.getChengJiaoJia(), j - min.getJiHeJingJiaDianShu(), minData.getStaringTag()));
                    }
                }
            }
        }

        // Only the first xVals.size() entries are kept. Example: rangeType 5 with 7 entries keeps
        // entries 0 to 4 and drops the last two.
        if (xEntries.size() > xVals.size()) {
            ArrayList<Entry> xEntryLists = new ArrayList<>();
            for (int i = 0; i < xVals.size(); i++) {
                xEntryLists.add(xEntries.get(i));
            }
            // The prefix is copied before clear() runs, because clearing first would empty the
            // list that the copy reads from.
            xEntries.clear();
            xEntries.addAll(xEntryLists);
        }

        LineDataSet lineDataSet = new LineDataSet(xEntries, "DataSet cj");
        // Tag drawing is switched on first and only switched off again in the fallback color
        // branch, so it stays on for max of -1, 0 and 1.
        lineDataSet.setDrawTagEnabled(true);
        if (max == 1) {
            lineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
        } else if (max == -1) {
            lineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
        } else if (max == 0) {
            lineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
        } else  {
            lineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
            lineDataSet.setDrawTagEnabled(false);
        }
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_cjline_width)));
        lineDataSet.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        lineDataSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        return new LineData(xVals, lineDataSet);
    }


    /**
     * Builds a five-day price chart on a fixed axis of 1200 labels (240 per day times 5), whatever
     * rangeType holds. The first line plots each point's getShouPanJia; the second plots a running
     * mean of getShouPanJia that restarts every 240 points. flag picks where the data starts on
     * that axis: 5 at x 0, 4 at 240, 3 at 480, 2 at 720 and 1 at 960, with zero-valued entries
     * filling every slot before the start. Any other flag leaves both lines empty.
     */
    public static LineData createFiveLineData(Context context, int rangeType, FiveDayBean fiveDayBean, int flag) {
        FiveDay fiveDay = fiveDayBean == null ? null : fiveDayBean.getFiveDay();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> xEntries = new ArrayList<Entry>();
        ArrayList<Entry> yEntries = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < 240 * 5; i++) {
            xVals.add(i + "");
        }
        if (fiveDay != null && fiveDay.getData() != null && fiveDay.getData().size() > 0) {
            if (flag == 5) {
                // zongJine is the running sum of prices within the current 240-point day and is
                // reset at each day's first point.
                float zongJine = 0;
                for (int i = 0; i < fiveDay.getData().size(); i++) {
                    float shouPanJia = fiveDay.getData().get(i).getShouPanJia();
                    // The raw price goes into the first line before shouPanJia is overwritten with
                    // the day's mean for the second line.
                    xEntries.add(new Entry(shouPanJia, i));
                    // i % 240 is the position within the day. At 0 the sum restarts with this
                    // point and the mean is the point itself; otherwise the mean of the day so far
                    // replaces the value. Example: prices 10, 12, 14 at positions 0, 1, 2 give
                    // means 10, 11, 12.
                    int i1 = i % 240;
                    if (i1 == 0) {
                        zongJine = 0 + shouPanJia;
                    } else {
                        zongJine += shouPanJia;
                        shouPanJia = zongJine / (i1 + 1);
                    }
                    yEntries.add(new Entry(shouPanJia, i));
                }
            } else if (flag == 4) {
                // Data index j is i - 240, so the first real point lands at x 240 and the day
                // position j % 240 is counted from the data, not from the axis. Example: with 300
                // points the loop runs i from 0 to 539; x 240 to 539 carry data points 0 to 299,
                // and the mean restarts at data point 240, which sits at x 480.
                float zongJine = 0;
                for (int i = 0; i < fiveDay.getData().size() + 240; i++) {
                    float shouPanJia;
                    float junJia;
                    // Padding slots put 0 in both lines, so both lists have an entry for every x
                    // from 0 and keep the same length.
                    if (i <= 239) {
                        shouPanJia = 0;
                        junJia = 0;
                    } else {
                        int j = i - 240;
                        int i1 = j % 240;
                        shouPanJia = fiveDay.getData().get(j).getShouPanJia();
                        if (i1 == 0) {
                            zongJine = 0 + shouPanJia;
                            junJia = shouPanJia;
                        } else {
                            zongJine += shouPanJia;
                            junJia = zongJine / (i1 + 1);
                        }
                    }
                    xEntries.add(new Entry(shouPanJia, i));
                    yEntries.add(new Entry(junJia, i));
                }
            } else if (flag == 3) {
                // Same scheme as flag 4 with 480 padding slots, so the first real point is at x
                // 480 and the day mean still restarts every 240 data points.
                float zongJine = 0;
                for (int i = 0; i < fiveDay.getData().size() + 480; i++) {
                    float shouPanJia;
                    float junJia;
                    if (i <= 479) {
                        shouPanJia = 0;
                        junJia = 0;
                    } else {
                        int j = i - 480;
                        int i1 = j % 240;
                        shouPanJia = fiveDay.getData().get(j).getShouPanJia();
                        if (i1 == 0) {
                            zongJine = 0 + shouPanJia;
                            junJia = shouPanJia;
                        } else {
                            zongJine += shouPanJia;
                            junJia = zongJine / (i1 + 1);
                        }
                    }
                    xEntries.add(new Entry(shouPanJia, i));
                    yEntries.add(new Entry(junJia, i));

                }
            } else if (flag == 2) {
                // Same scheme with 720 padding slots; the first real point is at x 720.
                float zongJine = 0;
                for (int i = 0; i < fiveDay.getData().size() + 720; i++) {
                    float shouPanJia;
                    float junJia;
                    if (i <= 719) {
                        shouPanJia = 0;
                        junJia = 0;
                    } else {
                        int j = i - 720;
                        int i1 = j % 240;
                        shouPanJia = fiveDay.getData().get(j).getShouPanJia();
                        if (i1 == 0) {
                            zongJine = 0 + shouPanJia;
                            junJia = shouPanJia;
                        } else {
                            zongJine += shouPanJia;
                            junJia = zongJine / (i1 + 1);
                        }
                    }
                    xEntries.add(new Entry(shouPanJia, i));
                    yEntries.add(new Entry(junJia, i));
                }
            } else if (flag == 1) {
                // Same scheme with 960 padding slots; the first real point is at x 960, so at most
                // 240 data points fit before the labels run out.
                float zongJine = 0;
                for (int i = 0; i < fiveDay.getData().size() + 960; i++) {
                    float shouPanJia;
                    float junJia;
                    if (i <= 959) {
                        shouPanJia = 0;
                        junJia = 0;
                    } else {
                        int j = i - 960;
                        int i1 = j % 240;
                        shouPanJia = fiveDay.getData().get(j).getShouPanJia();
                        if (i1 == 0) {
                            zongJine = 0 + shouPanJia;
                            junJia = shouPanJia;
                        } else {
                            zongJine += shouPanJia;
                            junJia = zongJine / (i1 + 1);
                        }
                    }
                    xEntries.add(new Entry(shouPanJia, i));
                    yEntries.add(new Entry(junJia, i));
                }
            }
        }
        LineDataSet xLineDataSet = new LineDataSet(xEntries, "FiveDataSet cj");
        xLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
        xLineDataSet.setDrawCircles(false);
        xLineDataSet.setDrawCircleHole(false);
        xLineDataSet.setDrawValues(false);
        xLineDataSet.setDrawFilled(true);
        xLineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        xLineDataSet.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        xLineDataSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        xLineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_min_chart_fill));
        // Only the price line is drawn cubic; the mean line keeps straight segments and has
        // highlighting off, so touches highlight the price line alone.
        xLineDataSet.setDrawCubic(true);
        xLineDataSet.setHighlightEnabled(true);
        LineDataSet yLineDataSet = new LineDataSet(yEntries, "FiveDataSet jj");
        yLineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color._FA6A00));
        yLineDataSet.setDrawStepped(false);
        yLineDataSet.setDrawCircles(false);
        yLineDataSet.setDrawCircleHole(false);
        yLineDataSet.setDrawValues(false);
        yLineDataSet.setDrawFilled(false);
        yLineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_jjline_width)));
        yLineDataSet.setHighlightEnabled(false);
        dataSets.add(xLineDataSet);
        dataSets.add(yLineDataSet);
        return new LineData(xVals, dataSets);
    }


    /**
     * Builds the intraday volume bars as candles. Each point from the start index
     * getJiHeJingJiaDianShu becomes a CandleEntry at x (j minus start) whose high and open both
     * hold getChengJiaoLiang and whose low and close are 0, so each candle spans from 0 up to the
     * volume. One color per bar goes into list in entry order, and one false flag per bar into
     * specialColorFlags. The summed volume is written back through setSumChenJiao and, divided by
     * 100, becomes the set label.
     */
    public static CandleData createCandleDataEx(Context context, int rangeType, MinBean minBean) {
        Min min = minBean == null ? null : minBean.getMin();
        // kulingshou stays 0 and fills the low and close of every bar, which anchors each candle
        // at zero.
        float kulingshou = 0;
        // sum is the long total of every plotted point's getChengJiaoLiang, including the
        // substituted first point.
        long sum = 0;
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int j = min.getJiHeJingJiaDianShu(); j < min.getData().size(); j++) {
                // A false flag is added for every plotted point before its color, so flags and
                // entries always have the same count.
                specialColorFlags.add(false);
                // First plotted bar when more than 11 points precede the start: unlike the price
                // lines, volume is read from the start index itself, and its color compares that
                // point's getChengJiaoJia with getZuoShou.
                if (j == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    float chengJiaoLiang = min.getData().get(min.getJiHeJingJiaDianShu()).getChengJiaoLiang();
                    float chengJiaoJia = min.getData().get(min.getJiHeJingJiaDianShu()).getChengJiaoLiang();
                    BigDecimal bigDecimal = new BigDecimal(chengJiaoLiang);
                    BigDecimal BigZero = new BigDecimal(0);
                    // compareTo is used rather than equals, so a zero volume is detected
                    // regardless of BigDecimal scale; a zero-volume bar is colorGray whatever the
                    // price did.
                    if (bigDecimal.compareTo(BigZero) == 0) {
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        BigDecimal big1 = new BigDecimal(min.getData().get(j).getChengJiaoJia());
                        // getZuoShou must be non-null when this branch runs, since floatValue() is
                        // called on it.
                        BigDecimal big2 = new BigDecimal(min.getZuoShou().floatValue());
                        // BigDecimal.compareTo returns only -1, 0 or 1, so exactly one color is
                        // added here and colors stay index-aligned with the entries.
                        switch (big1.compareTo(big2)) {
                            // Below the getZuoShou value is colorChartGreen; equal or above is
                            // colorChartRed.
                            case -1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                break;
                            case 1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                    sum += min.getData().get(min.getJiHeJingJiaDianShu()).getChengJiaoLiang();
                    yVals.add(new CandleEntry(j - min.getJiHeJingJiaDianShu(), chengJiaoLiang, kulingshou, chengJiaoJia, kulingshou));
                } else {
                    float chengJiaoLiang = min.getData().get(j).getChengJiaoLiang();
                    float chengJiaoJia = min.getData().get(j).getChengJiaoLiang();
                    BigDecimal bigDecimal = new BigDecimal(chengJiaoLiang);
                    BigDecimal BigZero = new BigDecimal(0);
                    if (bigDecimal.compareTo(BigZero) == 0) {
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        // Other bars compare this minute's price with the previous minute's, the
                        // first minute with the previous close: lower is green, equal or higher is
                        // red. Zero volume stays grey whatever the price did.
                        if (j >= 0) {
                            BigDecimal big1 = new BigDecimal(min.getData().get(j).getChengJiaoJia());
                            // Only j equal to 0 falls back to getZuoShou. When the start index is
                            // between 1 and 11, the first plotted bar compares with the unplotted
                            // point at j - 1. Example: start 5 compares data[5] with data[4].
                            BigDecimal big2 = new BigDecimal(j > 0 ? min.getData().get(j - 1).getChengJiaoJia() : min.getZuoShou().floatValue());
                            switch (big1.compareTo(big2)) {
                                case -1:
                                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                                    break;
                                case 0:
                                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                    break;
                                case 1:
                                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                    break;
                            }
                        }
                    }
                    // The volume added to sum here is the same value used for the bar height, so
                    // the label and setSumChenJiao match the drawn bars.
                    sum += min.getData().get(j).getChengJiaoLiang();
                    yVals.add(new CandleEntry(j - min.getJiHeJingJiaDianShu(), chengJiaoLiang, kulingshou, chengJiaoJia, kulingshou));
                }
            }
        }
        // sum / 100 is long division, so the remainder is dropped before formatting: a sum of
        // 12345 passes 123 to StockUtil.coverUnit, and with no data 0 is passed.
        String cj = StockUtil.coverUnit((sum / 100));
        if (minBean != null) {
            // With a null bean the total is only used for the label; otherwise the caller can read
            // it from the same bean after this call.
            minBean.setSumChenJiao(sum);
        }
        // The label becomes "成交量" followed by the coverUnit text, and the suffix 手 is appended
        // after.
        cj = String.format("成交量%s", cj);
        cj += "手";
        CandleDataSet set = new CandleDataSet(yVals, cj);
        set.setDrawValues(false);
        set.setColors(list);
        // The flag list is handed to the set next to the colors; in this builder every flag is
        // false.
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);

    }

    /**
     * Builds the k-line candles with one CandleEntry per record at x equal to its position,
     * labeled with getShiJian (seconds, multiplied by 1000 to milliseconds) formatted as
     * yyyy/MM/dd. dale_type 0 or 1 adds marks to records with a positive getValue or a nonzero
     * getStatus; other types get plain candles. dale_type also sets the style: 0 draws rising
     * candles hollow, 1 filled, 2 hides the candle bar, while falling candles are filled for every
     * type. With no data it returns an empty set on 100 labels "0" to "99" so the chart still has
     * an axis.
     */
    public static CandleData createCandleData(Context context, KLineBean kLineBean, int dale_type) {
        KLine kline = kLineBean == null ? null : kLineBean.getKLine();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        // The fallback keeps a non-null CandleData with a 100-label axis, so callers that read
        // getXVals on the result do not have to handle null for this overload.
        if (kline == null || kline.getData() == null || kline.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i <= kline.getData().size() - 1; i++) {
            KLine.KLineData kineData = kline.getData().get(i);
            // SimpleDateFormat built from a pattern alone uses the device's default time zone and
            // locale, so labels show the local date of each timestamp.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String date = format.format(kineData.getShiJian() * 1000L);
            xVals.add(date);
            float minJia = kineData.getZuiDiJia();
            float maxJia = kineData.getZuiGaoJia();
            float openJia = kineData.getKaiPanJia();
            float closeJia = kineData.getShouPanJia();
            if (dale_type == 0 || dale_type == 1) {
                // A mark is attached when getValue is above 0 or getStatus is not 0; a record with
                // neither gets the plain five-value CandleEntry.
                if (kineData.getValue() > 0 || kineData.getStatus() != 0) {
                    int markRes = -1;
                    // getStatus 1 picks a drawable from getResFormBuyType and 2 from
                    // getResFormSellType, both keyed by getSellType; any other status keeps
                    // markRes at -1.
                    if (kineData.getStatus() == 1) {// 买点
                        markRes = getResFormBuyType(kineData.getSellType());
                    } else if (kineData.getStatus() == 2) {// 卖点
                        markRes = getResFormSellType(kineData.getSellType());
                    }
                    // getNineTurnResId returns -1 unless getValue truncates to a whole number from
                    // 1 to 9, so records marked only by status get -1 here.
                    int nineTurnResId = getNineTurnResId(kineData.getValue(), kineData.getSign());
                    // The extended CandleEntry constructor carries the context, the mark drawable,
                    // getSign cast to int and the getNineTurnResId drawable alongside the four
                    // prices.
                    yVals.add(new CandleEntry(i, maxJia, minJia, openJia, closeJia, true, context, markRes, (int) kineData.getSign(), nineTurnResId));
                } else {
                    yVals.add(new CandleEntry(i, maxJia, minJia, openJia, closeJia));
                }
            } else {
                yVals.add(new CandleEntry(i, maxJia, minJia, openJia, closeJia));
            }
        }
        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(list);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Falling candles are filled for every dale_type; only the rising style depends on the
        // type.
        set.setDecreasingPaintStyle(Paint.Style.FILL);
        if (dale_type == 0) {
            set.setIncreasingPaintStyle(Paint.Style.STROKE);
        } else if (dale_type == 1) {
            set.setIncreasingPaintStyle(Paint.Style.FILL);
        }
        // Type 2 is a separate check, so it sets no rising style and only turns the candle bar
        // off.
        if (dale_type == 2) {
            set.setShowCandleBar(false);

        }
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        // Candle colors come from the rising, falling and neutral settings: colorPrimaryRed,
        // stockDown and colorGray.
        set.setIncreasingColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
        set.setDecreasingColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
        set.setNeutralColor(SkinCompatResources.getInstance().getColor(R.color.colorGray));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);
    }

    /**
     * A sign above 0 picks the up_1 to up_9 drawables and a sign of 0 or below the down_1 to
     * down_9 drawables; both helpers truncate value to int, so 3.9 maps to the third drawable and
     * any value outside 1 to 9 gives -1.
     */
    private static int getNineTurnResId(float value, float sign) {
        return sign > 0 ? getUpNineResId(value) : getDownNineResId(value);
    }

    /**
     * Maps a type string to one of the buy1 to buy9 drawables; "dimen" and every unlisted string
     * give buy1. Switching on a String throws NullPointerException for null, so sellType must be
     * non-null.
     */
    private static int getResFormBuyType(String sellType) {
        switch (sellType) {
            case "ai":
                return R.drawable.buy2;
            case "boshi":
                return R.drawable.buy3;
            case "close":
                return R.drawable.buy4;
            case "fibe":
                return R.drawable.buy5;
            case "bottomvolume":
                return R.drawable.buy6;
            case "manyfactor":
                return R.drawable.buy7;
            case "newhigh":
                return R.drawable.buy8;
            case "deepdownback":
                return R.drawable.buy9;
            case "dimen":
                return R.drawable.buy1;
            default:
                return R.drawable.buy1;
        }
    }

    /**
     * Same keys as getResFormBuyType mapped to sell1 to sell9, with buy1's counterpart sell1 as
     * the default; a new type string needs an entry in both switches to get matching buy and sell
     * marks. sellType must be non-null here too.
     */
    private static int getResFormSellType(String sellType) {
        switch (sellType) {
            case "ai":
                return R.drawable.sell2;
            case "boshi":
                return R.drawable.sell3;
            case "close":
                return R.drawable.sell4;
            case "fibe":
                return R.drawable.sell5;
            case "bottomvolume":
                return R.drawable.sell6;
            case "manyfactor":
                return R.drawable.sell7;
            case "newhigh":
                return R.drawable.sell8;
            case "deepdownback":
                return R.drawable.sell9;
            case "dimen":
                return R.drawable.sell1;
            default:
                return R.drawable.sell1;
        }
    }

    /**
     * Builds daily candles on a calendar axis of the last rangeType days, oldest first, where
     * weekends are labeled 周六 or 周日 instead of MM/dd. It walks the slots from newest to oldest
     * with j at the newest unmatched record: a weekday slot whose MM/dd equals record j's gets a
     * real candle and moves j back; an unmatched slot gets a flat candle at record j's
     * getShouPanJia; once records run out, older slots get flat candles at record 0's
     * getKaiPanJia. Returns null when there is no data, unlike the 100-label fallback of other
     * candle builders.
     */
    public static CandleData createCandleDataWithEnd(Context context, int rangeType, KLineBean kLineBean) {
        KLine kLine = kLineBean == null ? null : kLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        // xVals.add(0, ...) prepends, so getDate(0), today, ends at the last index: with rangeType
        // 3 the labels are [two days ago, yesterday, today].
        for (int i = 0; i < rangeType; i++) {
            xVals.add(0, getDateString(getDate(i), "MM/dd"));
        }

        if (kLine != null && kLine.getData() != null && kLine.getData().size() > 0) {
            ArrayList<Integer> list = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            // Records must be ordered oldest first, since matching starts from the last record and
            // moves toward the first.
            int j = kLine.getData().size() - 1;
            // Example with slots Thu, Fri, Sat, Sun, Mon and records Thu, Fri, Mon: Mon matches,
            // Sun and Sat get flat candles at Fri's close, then Fri and Thu match.
            for (int i = rangeType - 1; i >= 0; i--) {
                String xval = xVals.get(i);
                // A slot matches only when it is a weekday and its MM/dd text equals record j's
                // local date; weekend slots always fall to the flat-candle branch with record j
                // still pending. Matching compares month and day only, not the year.
                if (j >= 0 && !xval.startsWith("周") && format.format(kLine.getData().get(j).getShiJian() * 1000L).equals(xval)) {
                    float minJia = kLine.getData().get(j).getZuiDiJia();
                    float maxJia = kLine.getData().get(j).getZuiGaoJia();
                    float openJia = kLine.getData().get(j).getKaiPanJia();
                    float closeJia = kLine.getData().get(j).getShouPanJia();
                    // Entries are prepended so the list ends in ascending x order even though the
                    // loop runs from the newest slot.
                    yVals.add(0, new CandleEntry(i, maxJia, minJia, openJia, closeJia));
                    j--;
                } else if (j >= 0) {
                    float minJia = kLine.getData().get(j).getShouPanJia();
                    float maxJia = kLine.getData().get(j).getShouPanJia();
                    float openJia = kLine.getData().get(j).getShouPanJia();
                    float closeJia = kLine.getData().get(j).getShouPanJia();
                    yVals.add(0, new CandleEntry(i, maxJia, minJia, openJia, closeJia));
                } else {
                    // Only reached when j is -1, so j + 1 is record 0, the oldest record, and
                    // every older slot repeats its getKaiPanJia.
                    float minJia = kLine.getData().get(j + 1).getKaiPanJia();
                    float maxJia = kLine.getData().get(j + 1).getKaiPanJia();
                    float openJia = kLine.getData().get(j + 1).getKaiPanJia();
                    float closeJia = kLine.getData().get(j + 1).getKaiPanJia();
                    yVals.add(0, new CandleEntry(i, maxJia, minJia, openJia, closeJia));
                }
            }

            CandleDataSet set = new CandleDataSet(yVals, "");
            set.setDrawValues(false);
            set.setColors(list);
            set.setShadowColorSameAsCandle(true);
            set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setDecreasingPaintStyle(Paint.Style.FILL);
            set.setIncreasingPaintStyle(Paint.Style.STROKE);
            set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            set.setIncreasingColor(SkinCompatResources.getInstance().getColor(R.color.stockUp));
            set.setDecreasingColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
            set.setNeutralColor(SkinCompatResources.getInstance().getColor(R.color.colorGray));
            set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
            set.setBarSpace(0.25f);
            dataSets.add(set);
            return new CandleData(xVals, dataSets);
        }
        // No data gives null here, so callers must handle a null result from this overload.
        return null;
    }

    /**
     * Builds one volume bar per k-line record: high and open hold getChengJiaoLiang, low and close
     * 0, at x index i with a yyyy/MM/dd label. Each bar's color compares the record's
     * getShouPanJia with the previous record's, or for the first record with its own getKaiPanJia:
     * lower stockDown, equal colorGray, higher colorPrimaryRed. The set label is the last record's
     * getChengJiaoLiang divided by 100, passed through StockUtil.coverUnit, with 手 appended.
     */
    public static CandleData createCandleDataEx(Context context, KLineBean kLineBean) {
        KLine kLine = kLineBean == null ? null : kLineBean.getKLine();
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        // No data gives an empty set on 100 numeric labels rather than null, matching the k-line
        // candle builder so both charts get an axis.
        if (kLine == null || kLine.getData() == null || kLine.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }
        long maxVol = 0;
        for (int i = 0; i <= kLine.getData().size() - 1; i++) {
            KLine.KLineData kineData = kLine.getData().get(i);
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String date = format.format(kineData.getShiJian() * 1000L);
            xVals.add(date);
            float volume = kLine.getData().get(i).getChengJiaoLiang();
            float yVols = kLine.getData().get(i).getChengJiaoLiang();
            float value = kLine.getData().get(i).getShouPanJia();
            float pre_close;
            // The first record has no previous close, so it is compared with its own opening
            // value; a first bar that closed above its open is red.
            if (i > 0) {
                pre_close = kLine.getData().get(i - 1).getShouPanJia();
            } else {
                pre_close = kLine.getData().get(i).getKaiPanJia();
            }
            // Colors and flags are added only in the -1, 0 and 1 cases while the entry is always
            // added, so the lists stay aligned only as long as StockUtil.compareTo returns one of
            // those three values.
            int compareResult = StockUtil.compareTo(kLine.getData().get(i).getShouPanJia(), pre_close);
            switch (compareResult) {
                case -1:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    break;
                case 1:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }

            maxVol = maxVol < kLine.getData().get(i).getChengJiaoLiang() ? kLine.getData().get(i).getChengJiaoLiang() : maxVol;

            // The open is the same volume as the high and the close 0, so the candle body spans
            // the full bar from zero.
            yVals.add(new CandleEntry(i, volume, 0.0f, yVols, 0.0f));
        }
        // The label uses the last record's volume alone, not a total over all records.
        String time = String.format("%s", StockUtil.coverUnit((kLine.getData().get(kLine.getData().size() - 1).getChengJiaoLiang()) / 100));
        time += "手";
        CandleDataSet set = new CandleDataSet(yVals, time);
        set.setDrawValues(false);
        set.setColors(list);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);

    }

    /**
     * Builds getZhuLiZiJinE bars for every record except the first: loop index i reads record i +
     * 1 and places it at x i, so x 0 shows the second record. Positive values are bars up from 0
     * in colorPrimaryRed, negative values bars down to the value in stockDown, zero colorGray.
     * Returns null for a null bean or an empty list; a single record gives a set with no entries
     * whose label still formats that record's value.
     */
    public static CandleData createCandleData(Context context, L2StatBean linqiStatBean) {
        L2Stat l2Stat = linqiStatBean == null ? null : linqiStatBean.getL2Stat();
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (l2Stat == null || l2Stat.getData() == null || l2Stat.getData().size() <= 0) {
            return null;
        }
        for (int i = 0; i < l2Stat.getData().size() - 1; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String date = format.format(l2Stat.getData().get(i + 1).getShiJian() * 1000L);
            xVals.add(date);
            // Labels are taken from the same record i + 1 as the value, so each x label stays on
            // its own bar after the shift.
            float yVols = l2Stat.getData().get(i + 1).getZhuLiZiJinE();
            if (l2Stat.getData().get(i + 1).getZhuLiZiJinE() > 0) {
                specialColorFlags.add(false);
                list.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
            } else if (l2Stat.getData().get(i + 1).getZhuLiZiJinE() < 0) {
                specialColorFlags.add(false);
                list.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
            } else {
                specialColorFlags.add(false);
                list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
            }
            // A negative value -5 gives high 0, low -5, open 0 and close -5, so the body spans
            // from the value up to zero; a positive 5 gives high 5, low 0, open 5, close 0.
            if (yVols > 0) {
                yVals.add(new CandleEntry(i, yVols, 0.0f, yVols, 0.0f));
            } else {
                yVals.add(new CandleEntry(i, 0.0f, yVols, 0.0f, yVols));
            }
        }
        // The set label is the last record's getZhuLiZiJinE through StockUtil.coverUnit, with no
        // unit suffix added here.
        CandleDataSet set = new CandleDataSet(yVals, String.format("%s", StockUtil.coverUnit(l2Stat.getData().get(l2Stat.getData().size() - 1).getZhuLiZiJinE())));
        set.setDrawValues(false);
        set.setColors(list);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);

    }

    /**
     * Builds one bar per Macd record from getM with a yyyy/MM/dd label: above 0 a bar up from 0 in
     * colorPrimaryRed, otherwise a bar down to the value, stockDown below 0 and colorGray at 0.
     * Unlike the L2StatBean overload it starts at record 0 and keeps every record. Returns null
     * when there is no data, and the flag list is passed empty.
     */
    public static CandleData createCandleData(Context context, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        List<Integer> list = new ArrayList<>();
        ArrayList<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (macd == null || macd.getData() == null || macd.getData().size() <= 0) {
            return null;
        }
        for (int i = 0; i <= macd.getData().size() - 1; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String date = format.format(macd.getData().get(i).getShiJian() * 1000L);
            xVals.add(date);
            float yVols = macd.getData().get(i).getM();
            int compareResult = StockUtil.compareTo(yVols, 0f);
            switch (compareResult) {
                case -1:
                    list.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    break;
                case 1:
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }
            // At exactly 0 the else branch builds an entry whose four values are all 0, so the bar
            // has no height.
            if (StockUtil.compareTo(yVols, 0f) > 0) {
                yVals.add(new CandleEntry(i, yVols, 0.0f, yVols, 0.0f));
            } else {
                yVals.add(new CandleEntry(i, 0.0f, yVols, 0.0f, yVols));
            }
        }
        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(list);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);

    }

    /**
     * Builds the moving-average overlay for the k-line chart. x labels and a close-price entry
     * list come from kLineBean; the averages come from the first output of ma, whose points each
     * need at least six results mapped to MP5, MP10, MP20, MP30, MP60 and MP90, each drawn only
     * when its entry in Store.getStore().ma(context) is enabled. For klineType 3, 4 or 5 the close
     * prices are added as a line styled by createChevronLineDataSet. Without usable ma data, types
     * 3 to 5 get just that price line and other types one empty set on 100 numeric labels appended
     * after any date labels already added.
     */
    public static LineData createLineDataMA(Context context, Indicator ma, KLineBean kLineBean, int klineType) {
        // The MA switches are read from Store on every call, so a change to them shows the next
        // time the chart data is built.
        MAConfig[] config = Store.getStore().ma(context);
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> ssentries = new ArrayList<Entry>();
        ArrayList<Entry> month5 = new ArrayList<Entry>();
        ArrayList<Entry> month10 = new ArrayList<Entry>();
        ArrayList<Entry> month20 = new ArrayList<Entry>();
        ArrayList<Entry> month30 = new ArrayList<Entry>();
        ArrayList<Entry> month60 = new ArrayList<Entry>();
        ArrayList<Entry> month90 = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        int len = 0;
        if (kLineBean != null && kLineBean.getKLine() != null && kLineBean.getKLine().getData() != null && kLineBean.getKLine().getData().size() > 0) {
            len = kLineBean.getKLine().getData().size();
            xVals.clear();
            for (int i = 0; i <= kLineBean.getKLine().getData().size() - 1; i++) {
                // A record that throws is skipped with its stack trace printed, leaving the date
                // and price lists shorter than the data while later prices keep their loop index i
                // as x.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    String date = format.format(kLineBean.getKLine().getData().get(i).getShiJian() * 1000L);
                    xVals.add(date);
                    float shouPanjia = kLineBean.getKLine().getData().get(i).getShouPanJia();
                    ssentries.add(new Entry(shouPanjia, i));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (ma != null && ma.getData() != null && ma.getData().getRepDataZhiBiaoShuChu() != null && ma.getData().getRepDataZhiBiaoShuChu().size() > 0) {
            List<Indicator.IndicatorData.IndicatorBean> shujuBeens = ma.getData().getRepDataZhiBiaoShuChu();
            // The first output, its point list and at least one point must be present; otherwise
            // control falls through to the fallbacks below.
            if (shujuBeens.get(0) != null && ma.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null && ma.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
                int shuJuSize = ma.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size();
                int i1 = 0;
                // only the last len indicator points line up with the k-line
                if (shuJuSize > len) {
                    i1 = shuJuSize - len;
                }
                for (int i = i1; i < shuJuSize; i++) {
                    Indicator.IndicatorData.IndicatorBean.ShuJu shuJu = ma.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i);
                    // Points with fewer than six results are skipped, so the six MA lists can have
                    // gaps in x but always stay equal in length to each other.
                    if (shuJu != null && shuJu.getJieGuo() != null && shuJu.getJieGuo().size() > 5) {
                        List<Float> jeGuos = ma.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo();
                        float ma5Price = jeGuos.get(0);
                        float ma10Price = jeGuos.get(1);
                        float ma20Price = jeGuos.get(2);
                        float ma30Price = jeGuos.get(3);
                        float ma60Price = jeGuos.get(4);
                        float ma90Price = jeGuos.get(5);
                        // x is i - i1, so the first kept indicator point sits at x 0 next to the
                        // first k-line record. Example: 130 indicator points and 100 records give
                        // i1 = 30, so point 30 goes to x 0 and point 129 to x 99.
                        month5.add(new Entry(ma5Price, i - i1));
                        month10.add(new Entry(ma10Price, i - i1));
                        month20.add(new Entry(ma20Price, i - i1));
                        month30.add(new Entry(ma30Price, i - i1));
                        month60.add(new Entry(ma60Price, i - i1));
                        month90.add(new Entry(ma90Price, i - i1));
                    }
                }
                // config must hold at least six entries, since indexes 0 to 5 are read; the labels
                // MP5 to MP90 are fixed here rather than taken from config.
                if (config[0].isEnable())
                    dataSets.add(createLineDataSet(context, month5, "MP5", App.getInstance().getResources().getColor(R.color.chart_ma5_color), false));
                if (config[1].isEnable())
                    dataSets.add(createLineDataSet(context, month10, "MP10", App.getInstance().getResources().getColor(R.color.chart_ma10_color), false));
                if (config[2].isEnable())
                    dataSets.add(createLineDataSet(context, month20, "MP20", App.getInstance().getResources().getColor(R.color.chart_ma20_color), false));
                if (config[3].isEnable())
                    dataSets.add(createLineDataSet(context, month30, "MP30", App.getInstance().getResources().getColor(R.color.chart_ma30_color), false));
                if (config[4].isEnable())
                    dataSets.add(createLineDataSet(context, month60, "MP60", App.getInstance().getResources().getColor(R.color.chart_ma60_color), false));
                if (config[5].isEnable())
                    dataSets.add(createLineDataSet(context, month90, "MP90", App.getInstance().getResources().getColor(R.color.chart_ma90_color), false));
                // The price line is added after the averages, so it is the last data set in the
                // result.
                if (klineType == 3 || klineType == 4 || klineType == 5) {
                    dataSets.add(createChevronLineDataSet(context, ssentries, "DataSet sp", klineType));
                }

                // Returns here whenever the first output has any points, even if every point was
                // skipped, so the fallbacks below run only when ma data is missing.
                return new LineData(xVals, dataSets);
            }
        }
        if (klineType == 3 || klineType == 4 || klineType == 5) {
            dataSets.add(createChevronLineDataSet(context, ssentries, "DataSet sp", klineType));
            return new LineData(xVals, dataSets);
        }
        // These numeric labels are appended to whatever date labels the k-line loop already added,
        // so with k-line data but no ma data the axis holds the dates followed by "0" to "99".
        for (int i = 0; i < 100; i++) {
            xVals.add(i + "");
        }
        dataSets.add(new LineDataSet(month5, ""));
        return new LineData(xVals, dataSets);
    }

    /**
     * Styles the close-price line by klineType: 5 gets three colors (colorPrimaryRed, stockDown,
     * colorTextGrey) and no fill, 4 a b_4b5266 line filled with bg_chevron_line, 3 a b_4b5266 line
     * with no fill. Any other type gets only the shared settings, which keep highlighting on
     * without a horizontal highlight line.
     */
    private static LineDataSet createChevronLineDataSet(Context context, ArrayList<Entry> data, String label, int type) {
        LineDataSet lineDataSet = new LineDataSet(data, label);
        if (type == 5) {
            lineDataSet.setColors(new int[]{SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed), SkinCompatResources.getInstance().getColor(R.color.stockDown), SkinCompatResources.getInstance().getColor(R.color.colorTextGrey)});
            lineDataSet.setDrawFilled(false);
        } else if (type == 4) {
            lineDataSet.setDrawFilled(true);
            lineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.b_4b5266));
            lineDataSet.setFillDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.bg_chevron_line));
        } else if (type == 3) {
            lineDataSet.setDrawFilled(false);
            lineDataSet.setColor(SkinCompatResources.getInstance().getColor(R.color.b_4b5266));
        }
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_cjline_width)));
        lineDataSet.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        lineDataSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighlightEnabled(true);

        return lineDataSet;
    }

    /**
     * Builds the DIF and DEA lines from every Macd record on numeric labels "0" up to size - 1, so
     * each x index equals its label. DIF uses chart_ma5_color and DEA chart_ma30_color, both with
     * highlight off. No data gives one empty set on 100 labels.
     */
    public static LineData createLineDataMACD(Context context, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> month5 = new ArrayList<Entry>();
        ArrayList<Entry> month10 = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (macd == null || macd.getData() == null || macd.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(month5, ""));
            return new LineData(xVals, dataSets);
        }

        // One label per record, so the axis length follows the data here rather than a rangeType.
        for (int i = 0; i < macd.getData().size(); i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < macd.getData().size(); i++) {
            float dif = macd.getData().get(i).getDif();
            float dea = macd.getData().get(i).getDea();
            month5.add(new Entry(dif, i));
            month10.add(new Entry(dea, i));
        }
        dataSets.add(createLineDataSet(context, month5, "DIF", SkinCompatResources.getInstance().getColor(R.color.chart_ma5_color), false));
        dataSets.add(createLineDataSet(context, month10, "DEA", SkinCompatResources.getInstance().getColor(R.color.chart_ma30_color), false));
        return new LineData(xVals, dataSets);
    }

    /**
     * Builds K, D and J lines from results 0, 1 and 2 of each point in the first output, with
     * yyyy/MM/dd labels from the same points. The empty check covers only the outer list, so the
     * first output and its point list must be non-null and every point must hold at least three
     * results. All three lines keep highlighting on.
     */
    public static LineData createLineDataKDJ(Context context, Indicator kdj) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> k = new ArrayList<Entry>();
        ArrayList<Entry> d = new ArrayList<Entry>();
        ArrayList<Entry> j = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (kdj == null || kdj.getData() == null || kdj.getData().getRepDataZhiBiaoShuChu() == null || kdj.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(k, ""));
            return new LineData(xVals, dataSets);
        }

        // Labels and entries come from two loops over the same point list, so label k and the
        // entries at x k always describe the same point.
        for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String date = format.format(kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getShiJian() * 1000L);
            xVals.add(date);
        }
        for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            float k1 = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(0);
            float d1 = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(1);
            float j1 = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(2);
            k.add(new Entry(k1, i));
            d.add(new Entry(d1, i));
            j.add(new Entry(j1, i));
        }
        dataSets.add(createLineDataSet(context, k, "K", SkinCompatResources.getInstance().getColor(R.color.chart_ma5_color), true));
        dataSets.add(createLineDataSet(context, d, "D", SkinCompatResources.getInstance().getColor(R.color.chart_ma10_color), true));
        dataSets.add(createLineDataSet(context, j, "J", SkinCompatResources.getInstance().getColor(R.color.chart_ma20_color), true));
        return new LineData(xVals, dataSets);
    }

    /**
     * Builds one line from result 0 of each point, skipping the first point: loop index i reads
     * point i + 1 and places it at x i, labeled with that point's date. A first output with a
     * single point gives an empty line and no labels. The set is labeled "K" in chart_ma5_color
     * with highlight on.
     */
    public static LineData createLineDataCCI(Context context, Indicator cci) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> k = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (cci == null || cci.getData() == null || cci.getData().getRepDataZhiBiaoShuChu() == null || cci.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(k, ""));
            return new LineData(xVals, dataSets);
        }

        for (int i = 0; i < cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String date = format.format(cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getShiJian() * 1000L);
            xVals.add(date);
        }
        for (int i = 0; i < cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float k1 = cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            k.add(new Entry(k1, i));
        }
        dataSets.add(createLineDataSet(context, k, "K", SkinCompatResources.getInstance().getColor(R.color.chart_ma5_color), true));
        return new LineData(xVals, dataSets);
    }

    /**
     * Builds Mid, Up and Low lines from results 0, 1 and 2 of every point, on numeric labels "0"
     * to size - 1. Mid is colorChartRed, Up chart_ma30_color and Low colorChartGreen, all with
     * highlight off.
     */
    public static LineData createLineDataBOLL(Context context, Indicator indicator) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> month5 = new ArrayList<Entry>();
        ArrayList<Entry> month10 = new ArrayList<Entry>();
        ArrayList<Entry> month20 = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (indicator == null || indicator.getData() == null || indicator.getData().getRepDataZhiBiaoShuChu() == null || indicator.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(month5, ""));
            return new LineData(xVals, dataSets);
        }

        for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            float ma5Price = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(0);
            float ma10Price = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(1);
            float ma30Price = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(2);
            month5.add(new Entry(ma5Price, i));
            month10.add(new Entry(ma10Price, i));
            month20.add(new Entry(ma30Price, i));
        }
        dataSets.add(createLineDataSet(context, month5, "Mid", SkinCompatResources.getInstance().getColor(R.color.colorChartRed), false));
        dataSets.add(createLineDataSet(context, month10, "Up", SkinCompatResources.getInstance().getColor(R.color.chart_ma30_color), false));
        dataSets.add(createLineDataSet(context, month20, "Low", SkinCompatResources.getInstance().getColor(R.color.colorChartGreen), false));
        return new LineData(xVals, dataSets);
    }

    /**
     * Intraday variant of the getM bars: labels are numeric "0" to rangeType - 1, and loop index i
     * reads record i + 1, so the first record is never drawn and x 0 holds the second. Colors are
     * colorChartGreen below 0, colorGray at 0 and colorChartRed above. It never returns null; with
     * no data the result has no data set and no labels.
     */
    public static CandleData createCandleData(Context context, int rangeType, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        List<Integer> list = new ArrayList<>();
        ArrayList<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (macd != null && macd.getData() != null && macd.getData().size() > 0) {
            for (int i = 0; i < rangeType; i++) {
                xVals.add(i + "");
            }
            // Records beyond rangeType + 1 still get entries with x past the last label; the label
            // count comes only from rangeType.
            for (int i = 0; i < macd.getData().size() - 1; i++) {
                float yVols = macd.getData().get(i + 1).getM();
                int compareResult = StockUtil.compareTo(yVols, 0f);
                switch (compareResult) {
                    case -1:
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                        break;
                    case 0:
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                        break;
                    case 1:
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                        break;
                }
                if (StockUtil.compareTo(yVols, 0f) > 0) {
                    yVals.add(new CandleEntry(i, yVols, 0.0f, yVols, 0.0f));
                } else {
                    yVals.add(new CandleEntry(i, 0.0f, yVols, 0.0f, yVols));
                }
            }
            CandleDataSet set = new CandleDataSet(yVals, "");
            set.setDrawValues(false);
            set.setColors(list);
            set.setExtraData(specialColorFlags);
            set.setShadowColorSameAsCandle(true);
            set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
            set.setDrawHorizontalHighlightIndicator(false);
            set.setBarSpace(0.25f);
            dataSets.add(set);
        }
        return new CandleData(xVals, dataSets);

    }

    /**
     * DIF and DEA lines shifted like the intraday getM bars, with point i + 1 at x i on rangeType
     * numeric labels, so they line up with createCandleData(context, rangeType, macdBean) on the
     * same bean. No data gives one empty set on 100 labels.
     */
    public static LineData createLineDataMACD(Context context, int rangeType, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> month5 = new ArrayList<Entry>();
        ArrayList<Entry> month10 = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (macd == null || macd.getData() == null || macd.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(month5, ""));
            return new LineData(xVals, dataSets);
        }

        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < macd.getData().size() - 1; i++) {
            float dif = macd.getData().get(i + 1).getDif();
            float dea = macd.getData().get(i + 1).getDea();
            month5.add(new Entry(dif, i));
            month10.add(new Entry(dea, i));
        }
        dataSets.add(createLineDataSet(context, month5, "DIF", SkinCompatResources.getInstance().getColor(R.color.chart_ma5_color), false));
        dataSets.add(createLineDataSet(context, month10, "DEA", SkinCompatResources.getInstance().getColor(R.color.chart_ma30_color), false));
        return new LineData(xVals, dataSets);
    }

    /**
     * Three lines from results 0, 1 and 2 of points 1 onward, point i + 1 at x i, on rangeType
     * numeric labels. Colors differ from the dated overload: K chart_ma5_color, D chart_ma30_color
     * and J chart_ma10_color. The same null requirements on the first output and its points hold
     * as in the dated overload.
     */
    public static LineData createLineDataKDJ(Context context, int rangeType, Indicator kdj) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> k = new ArrayList<Entry>();
        ArrayList<Entry> d = new ArrayList<Entry>();
        ArrayList<Entry> j = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (kdj == null || kdj.getData() == null || kdj.getData().getRepDataZhiBiaoShuChu() == null || kdj.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(k, ""));
            return new LineData(xVals, dataSets);
        }

        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float k1 = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            float d1 = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(1);
            float j1 = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(2);
            k.add(new Entry(k1, i));
            d.add(new Entry(d1, i));
            j.add(new Entry(j1, i));
        }
        dataSets.add(createLineDataSet(context, k, "K", SkinCompatResources.getInstance().getColor(R.color.chart_ma5_color), true));
        dataSets.add(createLineDataSet(context, d, "D", SkinCompatResources.getInstance().getColor(R.color.chart_ma30_color), true));
        dataSets.add(createLineDataSet(context, j, "J", SkinCompatResources.getInstance().getColor(R.color.chart_ma10_color), true));
        return new LineData(xVals, dataSets);
    }

    /**
     * Produces the same structure as createLineDataKDJ(context, rangeType, ...): three lines from
     * results 0, 1 and 2 of points 1 onward, labeled K, D and J with the same colors, so the
     * legend text is the same for both charts.
     */
    public static LineData createLineDataRSI(Context context, int rangeType, Indicator rsi) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> k = new ArrayList<Entry>();
        ArrayList<Entry> d = new ArrayList<Entry>();
        ArrayList<Entry> j = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (rsi == null || rsi.getData() == null || rsi.getData().getRepDataZhiBiaoShuChu() == null || rsi.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(k, ""));
            return new LineData(xVals, dataSets);
        }

        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float k1 = rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            float d1 = rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(1);
            float j1 = rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(2);
            k.add(new Entry(k1, i));
            d.add(new Entry(d1, i));
            j.add(new Entry(j1, i));
        }
        dataSets.add(createLineDataSet(context, k, "K", SkinCompatResources.getInstance().getColor(R.color.chart_ma5_color), true));
        dataSets.add(createLineDataSet(context, d, "D", SkinCompatResources.getInstance().getColor(R.color.chart_ma30_color), true));
        dataSets.add(createLineDataSet(context, j, "J", SkinCompatResources.getInstance().getColor(R.color.chart_ma10_color), true));
        return new LineData(xVals, dataSets);
    }

    /**
     * Mid, Up and Low from results 0, 1 and 2, shifted by one point like the other rangeType
     * overloads, with the same colors as the dated BOLL builder and highlighting off.
     */
    public static LineData createLineDataBOLL(Context context, int rangeType, Indicator boll) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> month5 = new ArrayList<Entry>();
        ArrayList<Entry> month10 = new ArrayList<Entry>();
        ArrayList<Entry> month20 = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (boll == null || boll.getData() == null || boll.getData().getRepDataZhiBiaoShuChu() == null || boll.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new LineDataSet(month5, ""));
            return new LineData(xVals, dataSets);
        }

        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < boll.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float ma5Price = boll.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            float ma10Price = boll.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(1);
            float ma20Price = boll.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(2);
            month5.add(new Entry(ma5Price, i));
            month10.add(new Entry(ma10Price, i));
            month20.add(new Entry(ma20Price, i));
        }
        dataSets.add(createLineDataSet(context, month5, "Mid", SkinCompatResources.getInstance().getColor(R.color.colorChartRed), false));
        dataSets.add(createLineDataSet(context, month10, "Up", SkinCompatResources.getInstance().getColor(R.color.chart_ma30_color), false));
        dataSets.add(createLineDataSet(context, month20, "Low", SkinCompatResources.getInstance().getColor(R.color.colorChartGreen), false));
        return new LineData(xVals, dataSets);
    }

    /**
     * Combines the MA line data with, for klineType 0, 1 or 2, the k-line candles built with that
     * type as dale_type. The combined x labels come from the candles for types 0 to 2 and from the
     * line data for types 3 to 5; any other type leaves them empty. The line data is always set,
     * after the candles.
     */
    public static CombinedData createCombinedData(Context context, KLineBean kLineBean, Indicator ma, int klineType) {
        // This placeholder is replaced for types 0 to 2 and otherwise never set on the result.
        CandleData candleData = new CandleData();
        ArrayList<String> xVals = new ArrayList<>();
        // For types 0 to 2 createLineDataMA adds no price line, so the line data holds only the
        // enabled averages or its empty fallback set.
        LineData lineData = createLineDataMA(context, ma, kLineBean, klineType);

        if (klineType == 0 || klineType == 1 || klineType == 2) {
            candleData = createCandleData(context, kLineBean, klineType);
            xVals.addAll(candleData.getXVals());
        } else if (klineType == 3 || klineType == 4 || klineType == 5) {
            xVals.addAll(lineData.getXVals());
        }

        CombinedData combinedData = new CombinedData(xVals);
        if (klineType == 0 || klineType == 1 || klineType == 2) {
            combinedData.setData(candleData);
        }
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Picks one colored strip builder by klineType: 0 getDif trend, 1 trend of result 2 of kdj, 2
     * and 3 trend of result 0 of boll and boll_next, 4 sign of getZhuLiZiJinE, 5 and 8 media
     * colors through two builders, 6 and 7 sign of the zijin values. The chosen CandleData's
     * labels are added to xVals after the CombinedData is created on that list. Any other
     * klineType returns a CombinedData with no data.
     */
    public static CombinedData createMacdCombinedData(Context context, MacdBean macd, Indicator kdj, Indicator boll, Indicator boll_next, L2StatBean linqistat, List<MediaHots> mediaHots, List<ZijinBean> zijin, int klineType) {
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData combinedData = new CombinedData(xVals);
        switch (klineType) {
            case 0:
                CandleData candleData = createMacdCandleDataEx(context, macd);
                if (candleData != null) {
                    xVals.addAll(candleData.getXVals());
                    combinedData.setData(candleData);
                }
                break;
            case 1:
                CandleData candleDatakdj = createKdjCandleDataEx(context, kdj);
                if (candleDatakdj != null) {
                    xVals.addAll(candleDatakdj.getXVals());
                    combinedData.setData(candleDatakdj);
                }
                break;
            case 2:
                CandleData candleData2 = createBollCandleDataEx(context, boll);
                if (candleData2 != null) {
                    xVals.addAll(candleData2.getXVals());
                    combinedData.setData(candleData2);
                }
                break;
            case 3:
                CandleData candleData3 = createBollCandleDataEx(context, boll_next);
                if (candleData3 != null) {
                    xVals.addAll(candleData3.getXVals());
                    combinedData.setData(candleData3);
                }
                break;
            case 4:
                CandleData candleData_linqi = createZijinCandleDataEx(context, linqistat);
                if (candleData_linqi != null) {
                    xVals.addAll(candleData_linqi.getXVals());
                    combinedData.setData(candleData_linqi);
                }
                break;
            case 5:
                CandleData candleData_media4 = createMediaCandleDataEx2(context, mediaHots);
                if (candleData_media4 != null) {
                    xVals.addAll(candleData_media4.getXVals());
                    combinedData.setData(candleData_media4);
                }
                break;
            case 6:
                CandleData candleData_zijin = createZijinDataEx(context, zijin);
                if (candleData_zijin != null) {
                    xVals.addAll(candleData_zijin.getXVals());
                    combinedData.setData(candleData_zijin);
                }
                break;
            case 7:
                CandleData candle2data_zijin = createZijinDataEx(context, zijin);
                if (candle2data_zijin != null) {
                    xVals.addAll(candle2data_zijin.getXVals());
                    combinedData.setData(candle2data_zijin);
                }
                break;
            case 8:
                CandleData candleData_media2 = createMediaCandleData2(context, mediaHots);
                if (candleData_media2 != null) {
                    xVals.addAll(candleData_media2.getXVals());
                    combinedData.setData(candleData_media2);
                }
                break;
        }
        return combinedData;
    }

    /**
     * Builds a strip of equal bars (high and open 10, low and close 0) colored by how each point's
     * result 2 compares with the previous point's: lower stockDown, equal colorGray, higher
     * colorPrimaryRed with its flag true. Points that are null or hold fewer than three results
     * are skipped, and the first point, or one whose predecessor is unusable, compares with itself
     * and is grey.
     */
    private static CandleData createKdjCandleDataEx(Context context, Indicator kdj) {
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (kdj == null || kdj.getData() == null || kdj.getData().getRepDataZhiBiaoShuChu() == null || kdj.getData().getRepDataZhiBiaoShuChu().size() <= 0 || (kdj.getData().getRepDataZhiBiaoShuChu().get(0) == null || kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() == null || kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() <= 0)) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }
        List<Indicator.IndicatorData.IndicatorBean.ShuJu> shuJus = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();
        for (int i = 0; i <= shuJus.size() - 1; i++) {
            // Skipped points add no label, color, flag or entry, but later points keep their loop
            // index as x, so after a skip the label list is shorter than the highest x index plus
            // one.
            if (shuJus.get(i) == null || shuJus.get(i).getJieGuo() == null || shuJus.get(i).getJieGuo().size() <= 2) {
                continue;
            }
            // Strip labels use yyyyMMdd without separators, unlike the yyyy/MM/dd labels of the
            // price charts.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(shuJus.get(i).getShiJian() * 1000L);
            xVals.add(date);
            float j1 = shuJus.get(i).getJieGuo().get(2);
            float j2 = j1;
            j1 = shuJus.get(i).getJieGuo().get(2);
            j2 = i > 0 && shuJus.get(i - 1) != null && shuJus.get(i - 1).getJieGuo() != null && shuJus.get(i - 1).getJieGuo().size() > 2 ? shuJus.get(i - 1).getJieGuo().get(2) : shuJus.get(i).getJieGuo().get(2);
            int compareResult = StockUtil.compareTo(j1, j2);
            switch (compareResult) {
                case -1:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    break;
                case 1:
                    // Only a rise sets the flag true; the flags reach the set through setExtraData
                    // together with the colors.
                    specialColorFlags.add(true);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }
            // Every kept point gets the same height, so the strip shows direction through color
            // only.
            yVals.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
        }

        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(list);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);
    }

    /**
     * Same strip as createKdjCandleDataEx, but comparing result 0 with the previous point's result
     * 0 and skipping only points with no results at all. Example: results 2.0, 2.5, 2.5 give
     * colorGray, colorPrimaryRed with flag true, then colorGray.
     */
    private static CandleData createBollCandleDataEx(Context context, Indicator boll) {
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (boll == null || boll.getData() == null || boll.getData().getRepDataZhiBiaoShuChu() == null || boll.getData().getRepDataZhiBiaoShuChu().size() <= 0 || (boll.getData().getRepDataZhiBiaoShuChu().get(0) == null || boll.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() == null || boll.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() <= 0)) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }
        List<Indicator.IndicatorData.IndicatorBean.ShuJu> shuJus = boll.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();
        for (int i = 0; i <= shuJus.size() - 1; i++) {
            if (shuJus.get(i) == null || shuJus.get(i).getJieGuo() == null || shuJus.get(i).getJieGuo().size() <= 0) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(shuJus.get(i).getShiJian() * 1000L);
            xVals.add(date);
            float j1 = shuJus.get(i).getJieGuo().get(0);
            float j2 = j1;
            j1 = shuJus.get(i).getJieGuo().get(0);
            j2 = i > 0 && shuJus.get(i - 1) != null && shuJus.get(i - 1).getJieGuo() != null && shuJus.get(i - 1).getJieGuo().size() > 0 ? shuJus.get(i - 1).getJieGuo().get(0) : shuJus.get(i).getJieGuo().get(0);
            int compareResult = StockUtil.compareTo(j1, j2);
            switch (compareResult) {
                case -1:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    break;
                case 1:
                    specialColorFlags.add(true);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }
            yVals.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
        }

        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(list);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);
    }

    /**
     * Builds a media strip with one bar per item, labeled by getDate. Items with a non-empty
     * getEffect get a height-10 bar colored by getColor: 1 colorPrimaryRed with flag true, 2
     * stockDown, anything else colorGray. Items with a null or empty effect get a zero-height grey
     * bar so their slot still exists. Every element is dereferenced, so the list must hold no null
     * items.
     */
    private static CandleData createMediaCandleData2(Context context, List<MediaHots> mediaHots) {
        List<Integer> colorlay1 = new ArrayList<>();
        List<Boolean> specialColorFlags1 = new ArrayList<>();
        ArrayList xVals1 = new ArrayList<>();
        ArrayList<CandleEntry> yVals1 = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets1 = new ArrayList<>();
        if (mediaHots == null || mediaHots.size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals1.add(i + "");
            }
            dataSets1.add(new CandleDataSet(yVals1, ""));
            return new CandleData(xVals1, dataSets1);
        }

        for (int i = 0; i < mediaHots.size(); i++) {
            xVals1.add(mediaHots.get(i).getDate());
            int color = mediaHots.get(i).getColor();
            String effect = mediaHots.get(i).getEffect();

            // "".equals(effect) is written with the literal first, so it also works when effect is
            // null; the null test before it keeps null effects out of this branch.
            if (effect != null && !"".equals(effect)) {
                if (color == 1) {
                    specialColorFlags1.add(true);
                    colorlay1.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                } else if (color == 2) {
                    specialColorFlags1.add(false);
                    colorlay1.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                } else {
                    specialColorFlags1.add(false);
                    colorlay1.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                }
                yVals1.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
            } else {
                specialColorFlags1.add(false);
                colorlay1.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                yVals1.add(new CandleEntry(i, 0.0f, 0.0f, 0.0f, 0.0f));
            }

        }

        CandleDataSet set = new CandleDataSet(yVals1, "");
        set.setDrawValues(false);
        set.setColors(colorlay1);
        set.setExtraData(specialColorFlags1);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets1.add(set);
        return new CandleData(xVals1, dataSets1);
    }

    /**
     * Colors media items against half the mean of their numeric getEffect values, labeling them by
     * getData rather than getDate. With up to 20 items one threshold comes from all of them;
     * beyond 20, the first 20 use the threshold of items 0 to 19 and each later item j + 20 uses
     * items j to j + 19. Above the threshold is colorPrimaryRed with flag true, equal colorGray,
     * below stockDown; empty effects are zero-height grey bars. Effects must parse with
     * Double.parseDouble or a NumberFormatException is thrown.
     */
    private static CandleData createMediaCandleDataEx(Context context, List<MediaHots> mediaHots) {
        List<Integer> colorlay = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        List<MediaHots> mediaList = new ArrayList<>();
        List<MediaHots> mediaListMore = new ArrayList();
        mediaList.clear();
        if (mediaHots == null || mediaHots.size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }
        if (mediaHots.size() <= 20) {
            for (int i = 0; i < mediaHots.size(); i++) {
                MediaHots temp = mediaHots.get(i);
                // Only items with a non-empty effect take part in the mean, so empty items neither
                // raise nor lower the threshold.
                if (temp.getEffect() != null && !temp.getEffect().equals("")) {
                    mediaList.add(temp);
                }
            }
            double sum = 0;
            for (int i = 0; i < mediaList.size(); i++) {
                sum += Double.parseDouble(mediaList.get(i).getEffect());
            }
            // half of the average effect is the threshold
            double filt = sum / mediaList.size() * 0.5f;
            // Example: effects "2", "4" and "6" give a threshold of 12 / 3 * 0.5 = 2.0, so 2 is
            // colorGray and 4 and 6 are colorPrimaryRed, while an effect of 1 would be stockDown.
            for (int i = 0; i < mediaHots.size(); i++) {
                xVals.add(mediaHots.get(i).getData());
                String effect = mediaHots.get(i).getEffect();

                if (effect != null && !effect.equals("")) {
                    double val = Double.parseDouble(effect);
                    if (val > filt) {
                        specialColorFlags.add(true);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    } else if (val == filt) {
                        specialColorFlags.add(false);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        specialColorFlags.add(false);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    }
                    yVals.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
                } else {
                    specialColorFlags.add(false);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    yVals.add(new CandleEntry(i, 0.0f, 0.0f, 0.0f, 0.0f));
                }

            }
        } else if (mediaHots.size() > 20) {
            // len is the number of items after the first 20; each gets its own threshold in the
            // loop further down.
            int len = mediaHots.size() - 20;
            for (int i = 0; i < 20; i++) {
                MediaHots temp = mediaHots.get(i);
                if (temp.getEffect() != null && !temp.getEffect().equals("")) {
                    mediaList.add(temp);
                }
            }
            double sum = 0;
            for (int i = 0; i < mediaList.size(); i++) {
                sum += Double.parseDouble(mediaList.get(i).getEffect());
            }
            double filt = sum / mediaList.size() * 0.5f;
            // The first 20 items all share the threshold from items 0 to 19, so they are colored
            // exactly as in the up-to-20 case for those items.
            for (int i = 0; i < 20; i++) {
                xVals.add(mediaHots.get(i).getData());
                String effect = mediaHots.get(i).getEffect();

                if (effect != null && !effect.equals("")) {
                    double val = Double.parseDouble(effect);
                    if (val > filt) {
                        specialColorFlags.add(true);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    } else if (val == filt) {
                        specialColorFlags.add(false);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        specialColorFlags.add(false);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    }
                    yVals.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
                } else {
                    specialColorFlags.add(false);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    yVals.add(new CandleEntry(i, 0.0f, 0.0f, 0.0f, 0.0f));
                }

            }
            // later points use a sliding window of the previous 20 entries
            for (int j = 0; j < len; j++) {
                mediaListMore.clear();
                // The window for item j + 20 is items j to j + 19, the 20 items just before it and
                // not the item itself. Example: with 23 items, item 22 uses items 2 to 21.
                for (int i = j; i < 20 + j; i++) {
                    MediaHots temp = mediaHots.get(i);
                    if (temp.getEffect() != null && !temp.getEffect().equals("")) {
                        mediaListMore.add(temp);
                    }
                }
                double sum2 = 0;
                for (int i = 0; i < mediaListMore.size(); i++) {
                    sum2 += Double.parseDouble(mediaListMore.get(i).getEffect());
                }
                // If a window holds no non-empty effect, 0 / 0 in double arithmetic gives NaN,
                // both comparisons with NaN are false, and a non-empty item then lands in the
                // stockDown branch.
                double filt2 = sum2 / mediaListMore.size() * 0.5f;
                xVals.add(mediaHots.get(j + 20).getData());
                String effect = mediaHots.get(j + 20).getEffect();
                if (effect != null && !effect.equals("")) {
                    double val2 = Double.parseDouble(effect);
                    if (val2 > filt2) {
                        specialColorFlags.add(true);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    } else if (val2 == filt2) {
                        specialColorFlags.add(false);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        specialColorFlags.add(false);
                        colorlay.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    }
                    // x index j + 20 continues right after the first 20 bars, so x stays equal to
                    // the item's position in the list.
                    yVals.add(new CandleEntry(j + 20, 10, 0.0f, 10, 0.0f));
                } else {
                    specialColorFlags.add(false);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    yVals.add(new CandleEntry(j + 20, 0.0f, 0.0f, 0.0f, 0.0f));
                }
            }
        }

        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(colorlay);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);

        return new CandleData(xVals, dataSets);
    }

    /**
     * Same color rules and bar shapes as createMediaCandleData2, labeled by getDate;
     * createMacdCombinedData uses this one for klineType 5 and the other for klineType 8.
     */
    private static CandleData createMediaCandleDataEx2(Context context, List<MediaHots> mediaHots) {
        List<Integer> colorlay = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (mediaHots == null || mediaHots.size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }

        for (int i = 0; i < mediaHots.size(); i++) {
            xVals.add(mediaHots.get(i).getDate());
            String effect = mediaHots.get(i).getEffect();
            int color = mediaHots.get(i).getColor();

            if (effect != null && !"".equals(effect)) {
                if (color == 1) {
                    specialColorFlags.add(true);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                } else if (color == 2) {
                    specialColorFlags.add(false);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                } else {
                    specialColorFlags.add(false);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                }
                yVals.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
            } else {
                specialColorFlags.add(false);
                colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                yVals.add(new CandleEntry(i, 0.0f, 0.0f, 0.0f, 0.0f));
            }
        }

        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(colorlay);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);
    }

    /**
     * Strip of height-10 bars colored by the sign of each record's getZhuLiZiJinE: negative
     * stockDown, zero colorGray, positive colorPrimaryRed with flag true. Every record gets a
     * full-height bar, even a zero one, whereas createZijinDataEx gives empty records no height.
     */
    private static CandleData createZijinCandleDataEx(Context context, L2StatBean stat) {
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (stat == null || stat.getL2Stat() == null || (stat.getL2Stat().getData() == null || stat.getL2Stat().getData().size() <= 0)) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }

        // Records are taken in list order with x equal to the position, so the strip follows the
        // stat list's own order and no day matching is done.
        for (int i = 0; i <= stat.getL2Stat().getData().size() - 1; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(stat.getL2Stat().getData().get(i).getShiJian() * 1000L);
            xVals.add(date);
            float j1 = stat.getL2Stat().getData().get(i).getZhuLiZiJinE();
            int compareResult = StockUtil.compareTo(j1, 0.0f);
            switch (compareResult) {
                case -1:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    break;
                case 1:
                    specialColorFlags.add(true);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }
            yVals.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
        }

        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(list);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);
    }

    /**
     * Strip colored by the sign of each ZijinBean's getZiJin, labeled from getTime in seconds as
     * yyyyMMdd. Records whose getIsEmpty is true keep their color and flag but get high and open
     * 0, so they take a slot with no height. Example: getZiJin -3 with getIsEmpty false gives a
     * stockDown bar of height 10.
     */
    private static CandleData createZijinDataEx(Context context, List<ZijinBean> zijins) {
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (zijins == null || zijins.size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }

        for (int i = 0; i <= zijins.size() - 1; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(zijins.get(i).getTime() * 1000L);
            xVals.add(date);
            float j1 = zijins.get(i).getZiJin();
            float high = 10;
            float low = 10;
            if (zijins.get(i).getIsEmpty()) {
                high = 0;
                low = 0;
            }
            int compareResult = StockUtil.compareTo(j1, 0.0f);
            switch (compareResult) {
                case -1:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    specialColorFlags.add(false);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    break;
                case 1:
                    specialColorFlags.add(true);
                    list.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }

            yVals.add(new CandleEntry(i, high, 0.0f, low, 0.0f));
        }

        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(list);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);
    }

    /**
     * Strip colored by whether getDif rose, stayed or fell against the previous record: higher
     * colorPrimaryRed with flag true, equal colorGray, lower stockDown. Record 0 compares with
     * itself and is always grey. Example: DIF values 0.1, 0.3, 0.2 give colorGray,
     * colorPrimaryRed, stockDown.
     */
    private static CandleData createMacdCandleDataEx(Context context, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        List<Integer> colorlay = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (macd == null || macd.getData() == null || macd.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            dataSets.add(new CandleDataSet(yVals, ""));
            return new CandleData(xVals, dataSets);
        }

        for (int i = 0; i <= macd.getData().size() - 1; i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(macd.getData().get(i).getShiJian() * 1000L);
            xVals.add(date);
            float dif = macd.getData().get(i).getDif();
            float dif2 = i > 0 ? macd.getData().get(i - 1).getDif() : dif;
            dif = macd.getData().get(i).getDif();
            dif2 = i > 0 ? macd.getData().get(i - 1).getDif() : macd.getData().get(i).getDif();
            int compareResult = StockUtil.compareTo(dif, dif2);
            switch (compareResult) {
                case -1:
                    specialColorFlags.add(false);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    specialColorFlags.add(false);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    break;
                case 1:
                    specialColorFlags.add(true);
                    colorlay.add(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }

            yVals.add(new CandleEntry(i, 10, 0.0f, 10, 0.0f));
        }

        CandleDataSet set = new CandleDataSet(yVals, "");
        set.setDrawValues(false);
        set.setColors(colorlay);
        set.setExtraData(specialColorFlags);
        set.setShadowColorSameAsCandle(true);
        set.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setBarSpace(0.25f);
        dataSets.add(set);
        return new CandleData(xVals, dataSets);
    }

    /**
     * Chooses the k-line sub-chart by rangeType: 0 volume bars, 1 getZhuLiZiJinE bars, 2 getM bars
     * with DIF and DEA lines, 3 KDJ lines from kdj, 4 the same KDJ builder fed rsi, 5 k-line
     * candles with dale_type 0 plus BOLL lines from boll_kd, 6 KDJ lines from next_kdj, 7 the CCI
     * builder fed boll. Cases 1, 2 and 5 return null when their candle builder does; other cases
     * return the CombinedData even when it is empty. x labels come from the candle data when a
     * case has one, otherwise from its line data.
     */
    public static CombinedData createCombinedData(Context context, int rangeType, KLineBean kLineBean, L2StatBean statBean, MacdBean macdBean, Indicator kdj, Indicator rsi, Indicator boll_kd, Indicator next_kdj, Indicator boll) {
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData combinedData = new CombinedData(xVals);
        switch (rangeType) {
            case 0:
                // This overload of createCandleDataEx is the per-record volume builder, not the
                // intraday one that takes a MinBean.
                CandleData candleData = createCandleDataEx(context, kLineBean);
                if (candleData != null) {
                    xVals.addAll(candleData.getXVals());
                    combinedData.setData(candleData);
                }
                break;
            case 1:
                CandleData candleData2 = createCandleData(context, statBean);
                if (candleData2 != null) {
                    xVals.addAll(candleData2.getXVals());
                    combinedData.setData(candleData2);
                } else {
                    return null;
                }
                break;
            case 2:
                CandleData candleData3 = createCandleData(context, macdBean);
                // Both MACD parts come from the same bean with no index shift, so each DIF and DEA
                // point sits over the bar for the same record.
                LineData lineData_macd = createLineDataMACD(context, macdBean);
                if (candleData3 != null) {
                    xVals.addAll(candleData3.getXVals());
                    combinedData.setData(candleData3);
                    if (lineData_macd != null) {
                        combinedData.setData(lineData_macd);
                    }
                } else {
                    return null;
                }
                break;
            case 3:
                LineData lineData = createLineDataKDJ(context, kdj);
                if (lineData != null) {
                    xVals.addAll(lineData.getXVals());
                    combinedData.setData(lineData);
                }
                break;
            case 4:
                LineData lineData4 = createLineDataKDJ(context, rsi);
                if (lineData4 != null) {
                    xVals.addAll(lineData4.getXVals());
                    combinedData.setData(lineData4);
                }
                break;
            case 5:
                // dale_type 0 draws hollow rising candles; with no k-line data the candle builder
                // returns its 100-label placeholder, which then sets the axis under the BOLL
                // lines.
                CandleData candleData5 = createCandleData(context, kLineBean, 0);
                LineData lineData5 = createLineDataBOLL(context, boll_kd);
                if (candleData5 != null) {
                    xVals.addAll(candleData5.getXVals());
                    combinedData.setData(candleData5);
                    if (lineData5 != null) {
                        combinedData.setData(lineData5);
                    }
                } else {
                    return null;
                }
                break;
            case 6:
                LineData lineData6 = createLineDataKDJ(context, next_kdj);
                if (lineData6 != null) {
                    xVals.addAll(lineData6.getXVals());
                    combinedData.setData(lineData6);
                }
                break;
            case 7:
                LineData lineData7 = createLineDataCCI(context, boll);
                if (lineData7 != null) {
                    xVals.addAll(lineData7.getXVals());
                    combinedData.setData(lineData7);
                }
                break;
        }
        return combinedData;
    }

    /**
     * Builds five-day volume bars on the same 1200-label axis as createFiveLineData, with flag
     * choosing the same start offsets (5 at x 0, 4 at 240, 3 at 480, 2 at 720, 1 at 960) and
     * zero-volume padding before it. Each bar compares its getShouPanJia with the previous
     * point's, or the first point's own getKaiPanJia: lower colorChartGreen, equal colorGray,
     * higher colorChartRed; zero volume is always colorGray. The summed volume goes to
     * setSumChenJiao, and stays 0 with no data or an unknown flag.
     */
    public static BarData createFiveBarData(Context context, int rangeType, FiveDayBean fiveDayBean, int flag) {
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        List xVals = new ArrayList<String>();
        List<Integer> list = new ArrayList<>();
        long sum = 0;
        if (fiveDayBean != null && fiveDayBean.getFiveDay() != null && fiveDayBean.getFiveDay().getData() != null && fiveDayBean.getFiveDay().getData().size() > 0) {
            List<FiveDay.FiveDayData> fiveDayList = fiveDayBean.getFiveDay().getData();
            if (flag == 5) {
                for (int i = 0; i < fiveDayList.size(); i++) {
                    // add(i, ...) with i equal to the current size appends, so bars are stored in
                    // x order without shifting earlier ones.
                    yVals.add(i, new BarEntry(fiveDayList.get(i).getChengJiaoLiang(), i));
                    long volume = fiveDayList.get(i).getChengJiaoLiang();
                    float value = fiveDayList.get(i).getShouPanJia();
                    float pre_close;
                    if (i > 0) {
                        pre_close = fiveDayList.get(i - 1).getShouPanJia();
                    } else {
                        pre_close = fiveDayList.get(i).getKaiPanJia();
                    }
                    // volume is a long, so new BigDecimal(volume) is exact and the compareTo with
                    // zero is a plain zero test.
                    BigDecimal bigDecimal = new BigDecimal(volume);
                    BigDecimal BigZero = new BigDecimal(0);
                    if (bigDecimal.compareTo(BigZero) == 0) {
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        int compareResult = StockUtil.compareTo(value, pre_close);
                        switch (compareResult) {
                            case -1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                                break;
                            case 1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                    sum += volume;
                }
            } else if (flag == 4) {
                for (int i = 0; i < fiveDayList.size() + 240; i++) {
                    float value = 0;
                    float pre_close = 0;
                    long volume = 0;
                    // Padding bars have volume 0, so they take the zero-volume branch and are
                    // colorGray without any price comparison.
                    if (i <= 239) {
                        value = 0;
                        pre_close = 0;
                    } else {
                        int j = i - 240;
                        volume = fiveDayList.get(j).getChengJiaoLiang();
                        value = fiveDayList.get(j).getShouPanJia();
                        // The first real bar (i equal to 240) has no previous point and uses its
                        // own getKaiPanJia; later bars compare with data index j - 1.
                        if (i > 240) {
                            pre_close = fiveDayList.get(j - 1).getShouPanJia();
                        } else {
                            pre_close = fiveDayList.get(j).getKaiPanJia();
                        }
                    }
                    yVals.add(i, new BarEntry(volume, i));
                    BigDecimal bigDecimal = new BigDecimal(volume);
                    BigDecimal BigZero = new BigDecimal(0);
                    if (bigDecimal.compareTo(BigZero) == 0) {
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        int compareResult = StockUtil.compareTo(value, pre_close);
                        switch (compareResult) {
                            case -1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                                break;
                            case 1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                    sum += volume;
                }
            } else if (flag == 3) {
                for (int i = 0; i < fiveDayList.size() + 480; i++) {
                    float value = 0;
                    float pre_close = 0;
                    long volume = 0;
                    if (i <= 479) {
                        value = 0;
                        pre_close = 0;
                    } else {
                        int j = i - 480;
                        volume = fiveDayList.get(j).getChengJiaoLiang();
                        value = fiveDayList.get(j).getShouPanJia();
                        // Same first-bar rule as flag 4, with the first real bar at i equal to
                        // 480.
                        if (i > 480) {
                            pre_close = fiveDayList.get(j - 1).getShouPanJia();
                        } else {
                            pre_close = fiveDayList.get(j).getKaiPanJia();
                        }
                    }
                    yVals.add(i, new BarEntry(volume, i));
                    BigDecimal bigDecimal = new BigDecimal(volume);
                    BigDecimal BigZero = new BigDecimal(0);
                    if (bigDecimal.compareTo(BigZero) == 0) {
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        int compareResult = StockUtil.compareTo(value, pre_close);
                        switch (compareResult) {
                            case -1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                                break;
                            case 1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                break;
                        }
                    }

                    sum += volume;
                }
            } else if (flag == 2) {
                for (int i = 0; i < fiveDayList.size() + 720; i++) {
                    float value = 0;
                    float pre_close = 0;
                    long volume = 0;
                    if (i <= 719) {
                        value = 0;
                        pre_close = 0;
                    } else {
                        int j = i - 720;
                        volume = fiveDayList.get(j).getChengJiaoLiang();
                        value = fiveDayList.get(j).getShouPanJia();
                        // Same first-bar rule, with the first real bar at i equal to 720.
                        if (i > 720) {
                            pre_close = fiveDayList.get(j - 1).getShouPanJia();
                        } else {
                            pre_close = fiveDayList.get(j).getKaiPanJia();
                        }
                    }
                    yVals.add(i, new BarEntry(volume, i));
                    BigDecimal bigDecimal = new BigDecimal(volume);
                    BigDecimal BigZero = new BigDecimal(0);
                    if (bigDecimal.compareTo(BigZero) == 0) {
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        int compareResult = StockUtil.compareTo(value, pre_close);
                        switch (compareResult) {
                            case -1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                                break;
                            case 1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                break;
                        }
                    }

                    sum += volume;
                }
            } else if (flag == 1) {
                for (int i = 0; i < fiveDayList.size() + 960; i++) {
                    float value = 0;
                    float pre_close = 0;
                    long volume = 0;
                    if (i <= 959) {
                        value = 0;
                        pre_close = 0;
                    } else {
                        int j = i - 960;
                        volume = fiveDayList.get(j).getChengJiaoLiang();
                        value = fiveDayList.get(j).getShouPanJia();
                        // Same first-bar rule, with the first real bar at i equal to 960.
                        if (i > 960) {
                            pre_close = fiveDayList.get(j - 1).getShouPanJia();
                        } else {
                            pre_close = fiveDayList.get(j).getKaiPanJia();
                        }
                    }
                    yVals.add(i, new BarEntry(volume, i));
                    BigDecimal bigDecimal = new BigDecimal(volume);
                    BigDecimal BigZero = new BigDecimal(0);
                    if (bigDecimal.compareTo(BigZero) == 0) {
                        list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                    } else {
                        int compareResult = StockUtil.compareTo(value, pre_close);
                        switch (compareResult) {
                            case -1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorGray));
                                break;
                            case 1:
                                list.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed));
                                break;
                        }
                    }

                    sum += volume;
                }
            }
        }

        if (fiveDayBean != null) {
            fiveDayBean.setSumChenJiao(sum);
        }
        // Labels are added after the bars and always number 1200, even with no data, matching the
        // label count of createFiveLineData.
        for (int i = 0; i < 240 * 5; i++) {
            xVals.add(i + "");
        }
        BarDataSet set = new BarDataSet(yVals, "成交量");
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        set.setHighlightEnabled(true);
        set.setColors(list);
        dataSets.add(set);
        return new BarData(xVals, dataSets);
    }

    /**
     * Intraday sub-chart chooser: rangeType picks the content and max is passed as every builder's
     * rangeType, so it sets the label count. 0 gives volume candles from minBean, 1 getM bars with
     * DIF and DEA lines, 2 the KDJ builder fed rsi, 3 the RSI builder fed boll, 4 the BOLL builder
     * fed boll_next. Only case 1 has a null return path; other cases and unknown values return the
     * CombinedData, possibly empty.
     */
    public static CombinedData createCombinedData(Context context, int rangeType, MinBean minBean, int max, MacdBean macdBean, Indicator rsi, Indicator boll, Indicator boll_next) {
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData combinedData = new CombinedData(xVals);
        switch (rangeType) {
            case 0:
                // The MinBean overload also stores the summed volume on minBean through
                // setSumChenJiao as a side effect of building this chart.
                CandleData candleData = createCandleDataEx(context, max, minBean);
                if (candleData != null) {
                    xVals.addAll(candleData.getXVals());
                    combinedData.setData(candleData);
                }
                break;
            case 1:
                CandleData candleData2 = createCandleData(context, max, macdBean);
                // Bars and lines both read record i + 1 at x i, so the DIF and DEA points sit over
                // the bars of the same records.
                LineData lineData_macd = createLineDataMACD(context, max, macdBean);
                if (candleData2 != null) {
                    xVals.addAll(candleData2.getXVals());
                    combinedData.setData(candleData2);
                    if (lineData_macd != null) {
                        combinedData.setData(lineData_macd);
                    }
                } else {
                    return null;
                }
                break;
            case 2:
                LineData lineData = createLineDataKDJ(context, max, rsi);
                if (lineData != null) {
                    xVals.addAll(lineData.getXVals());
                    combinedData.setData(lineData);
                }
                break;
            case 3:
                LineData lineData4 = createLineDataRSI(context, max, boll);
                if (lineData4 != null) {
                    xVals.addAll(lineData4.getXVals());
                    combinedData.setData(lineData4);
                }
                break;
            case 4:
                LineData lineData5 = createLineDataBOLL(context, max, boll_next);
                if (lineData5 != null) {
                    xVals.addAll(lineData5.getXVals());
                    combinedData.setData(lineData5);
                }
                break;
        }
        return combinedData;
    }

    /**
     * Wraps the calendar-aligned getZhuLiZiJinE candles in a CombinedData labeled with the last
     * rangeType days, oldest first. The labels are built here in the same order that
     * createCandleData(context, rangeType, statBean) builds its own, and null is returned when
     * there is no stat data.
     */
    public static CombinedData createCombinedData(Context context, int rangeType, L2StatBean statBean) {
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData combinedData = new CombinedData(xVals);
        CandleData candleData = createCandleData(context, rangeType, statBean);
        for (int i = rangeType - 1; i >= 0; i--) {
            // Example with rangeType 3: i = 2 inserts today, i = 1 inserts yesterday in front of
            // it, i = 0 inserts two days ago in front, giving [two days ago, yesterday, today],
            // with weekend days shown as 周六 or 周日.
            xVals.add(0, getDateString(getDate(rangeType - i - 1), "MM/dd"));
        }
        if (candleData != null) {
            combinedData.setData(candleData);
        } else {
            return null;
        }
        return combinedData;
    }

    /**
     * Builds the media-heat line: each payload item's getEffect, cast to float and multiplied by
     * 100, at x equal to its position, on rangeType numeric labels. The line is
     * colorPrimaryOrange, cubic with intensity 0.1 and filled with fade_yellow. Entries are not
     * cut to rangeType, unlike createScatterLineData.
     */
    public static LineData createLineData(Context context, int rangeType, Effect effect1) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < rangeType; i++) {
            xVals.add(i + "");
        }

        if (effect1 != null && effect1.getPayload() != null && effect1.getPayload().size() > 0) {
            for (int i = 0; i < effect1.getPayload().size(); i++) {
                // Example: an effect of 0.123 becomes 12.3, the percent shown under the "媒体热度(%)"
                // label.
                entries.add(new Entry((float) effect1.getPayload().get(i).getEffect() * 100, i));
            }
        }
        LineDataSet effect = new LineDataSet(entries, "媒体热度(%)");
        effect.setColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryOrange));
        effect.setDrawCircles(false);
        effect.setDrawStepped(false);
        effect.setDrawCubic(true);
        effect.setCubicIntensity(0.1f);
        effect.setDrawCircleHole(false);
        effect.setDrawValues(false);
        effect.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        effect.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        effect.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        effect.setDrawHorizontalHighlightIndicator(false);
        // The fill is read through ContextCompat from the app's own resources rather than through
        // SkinCompatResources, unlike the line colors.
        effect.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_yellow));
        effect.setDrawFilled(true);
        dataSets.add(effect);
        return new LineData(xVals, dataSets);
    }

    /**
     * Builds the theme-index line on a calendar axis of the last rangeType days, oldest first. It
     * walks slots from newest to oldest with j at the newest unmatched record; every slot takes
     * record j's getShouPanJia, and j moves back only when the slot's label equals record j's
     * MM/dd. After every record is matched, older slots repeat record 0's getShouPanJia.
     */
    public static LineData createLineData(Context context, int rangeType, KLineBean kLineBean) {
        KLine kLine = kLineBean == null ? null : kLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int i = rangeType - 1; i >= 0; i--) {
            xVals.add(0, getDateString(getDate(rangeType - i - 1), "MM/dd"));
        }

        if (kLine != null && kLine.getData() != null && kLine.getData().size() > 0) {
            // Records must be ordered oldest first, since j starts at the last record and only
            // moves toward the first.
            int j = kLine.getData().size() - 1;
            for (int i = rangeType - 1; i >= 0; i--) {
                if (j >= 0) {
                    float item = kLine.getData().get(j).getShouPanJia();
                    SimpleDateFormat classDate = new SimpleDateFormat("MM/dd");
                    String format = classDate.format(kLine.getData().get(j).getShiJian() * 1000L);
                    // Example with slots Fri, Sat, Sun, Mon and records Fri and Mon: Mon matches
                    // and moves j to Fri, Sun and Sat take Fri's close without moving j, then Fri
                    // matches. Weekend labels never equal a date, so weekends always repeat the
                    // pending record's close.
                    if (format.equals(xVals.get(i))) {
                        j--;
                    }
                    // Entries are prepended so the list ends in ascending x order although the
                    // loop runs from the newest slot.
                    entries.add(0, new Entry(item, i));
                } else {
                    // Reached only after every record is matched, so every older slot repeats the
                    // oldest record's close and the line reaches the left edge.
                    float item = kLine.getData().get(0).getShouPanJia();
                    entries.add(0, new Entry(item, i));
                }
            }
        }


        LineDataSet line = new LineDataSet(entries, "题材指数(点)");
        line.setColor(SkinCompatResources.getInstance().getColor(R.color.colorThemePoint));
        line.setDrawCircles(false);
        line.setDrawStepped(false);
        line.setDrawCubic(false);
        line.setDrawCircleHole(false);
        line.setDrawValues(false);
        line.setDrawFilled(false);
        line.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        line.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        line.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        line.setDrawHorizontalHighlightIndicator(false);
        line.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_theme));
        line.setDrawFilled(true);
        dataSets.add(line);
        return new LineData(xVals, dataSets);
    }

    /**
     * Builds getZhuLiZiJinE candles on a calendar axis of the last rangeType days. Slots are
     * walked newest to oldest with x at the newest unmatched record; a weekday slot whose MM/dd
     * equals record x's takes its value and moves x back, and any other slot gets 0. Positive
     * values are stockUp, negative stockDown, zero colorGray, and every candle uses the
     * constructor with the extra true argument. Returns null when there is no data, after the
     * labels are already built.
     */
    public static CandleData createCandleData(Context context, int rangeType, L2StatBean statBean) {
        L2Stat linqiStat = statBean == null ? null : statBean.getL2Stat();
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        List<Float> zilist = new ArrayList<>();

        for (int i = 0; i < rangeType; i++) {
            // Prepending getDate(i) for i from 0 puts today last: with rangeType 3 the labels
            // become [two days ago, yesterday, today].
            xVals.add(0, getDateString(getDate(i), "MM/dd"));
        }

        if (linqiStat == null || linqiStat.getData() == null || linqiStat.getData().size() <= 0) {
            return null;
        } else {
            float item = 0;
            // Records must be ordered oldest first, since x starts at the last record and only
            // moves toward the first.
            int x = linqiStat.getData().size() - 1;
            for (int i = rangeType - 1; i >= 0; i--) {
                String date = xVals.get(i);
                // A record dated on a weekend is never matched, because weekend slots skip the
                // comparison and weekday labels cannot equal its date, so every older slot then
                // gets 0.
                if (x >= 0 && !date.startsWith("周")) {
                    SimpleDateFormat classDate = new SimpleDateFormat("MM/dd");
                    String format = classDate.format(linqiStat.getData().get(x).getShiJian() * 1000L);
                    if (format.equals(date)) {
                        item = linqiStat.getData().get(x).getZhuLiZiJinE();
                        // zilist collects matched values and 0 for unmatched weekday slots;
                        // weekend slots and slots after the records run out add nothing to it.
                        zilist.add(item);
                        x--;
                    } else {
                        zilist.add(0f);
                        item = 0;
                    }
                } else {
                    item = 0;
                }

                // Colors are prepended alongside the prepended entries, so color k belongs to the
                // entry at position k.
                if (item > 0) {
                    specialColorFlags.add(0, false);
                    list.add(0, SkinCompatResources.getInstance().getColor(R.color.stockUp));
                } else if (item < 0) {
                    specialColorFlags.add(false);
                    list.add(0, SkinCompatResources.getInstance().getColor(R.color.stockDown));
                } else {
                    specialColorFlags.add(0, false);
                    list.add(0, SkinCompatResources.getInstance().getColor(R.color.colorGray));
                }
                if (item > 0) {
                    // A positive value gives a bar from 0 up to the value; zero or negative gives
                    // high 0 and low equal to the value, so 0 has no height.
                    yVals.add(0, new CandleEntry(i, item, 0.0f, item, 0.0f, true));
                } else {
                    yVals.add(0, new CandleEntry(i, 0.0f, item, 0.0f, item, true));
                }

            }

            float ten_k = 10000;
            float yi = 100000000;
            if (!(Collections.max(zilist) > yi)) {
                if (Collections.max(zilist) > ten_k) {
                }
            }


            CandleDataSet set = new CandleDataSet(yVals, "");
            set.setDrawValues(false);
            set.setColors(list);
            set.setExtraData(specialColorFlags);
            set.setShadowColorSameAsCandle(true);
            set.setShadowWidth(0f);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighlightEnabled(true);
            set.setBarSpace(0.25f);
            set.setShadowWidth(0.5f);
            dataSets.add(set);
            return new CandleData(xVals, dataSets);
        }
    }

    /**
     * Builds getZiJinJingE candles for a block over the last rangeType days, matching records to
     * slots by local day through checkDate rather than by label text. Positive values are red_f45,
     * negative green_65b, zero colorGray, and every candle uses the constructor with the extra
     * true argument. The set label is "资金流向" with a unit picked from the largest matched value;
     * the values themselves are not scaled here. Returns null when there is no data.
     */
    public static CandleData createCandleData(Context context, int rangeType, BlockStatBean statBean) {
        BlockStat linqiStat = statBean == null ? null : statBean.getBlockStat();
        List<Integer> list = new ArrayList<>();
        List<Boolean> specialColorFlags = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        List<Float> zilist = new ArrayList<>();

        // Labels are built with today last, in the same order as the L2StatBean calendar builders,
        // so slot i and label i are the same day.
        for (int i = rangeType - 1; i >= 0; i--) {
            xVals.add(0, getDateString(getDate(rangeType - i - 1), "MM/dd"));
        }

        if (linqiStat == null || linqiStat.getData() == null || linqiStat.getData().size() <= 0) {
            return null;
        } else {
            float item = 0;
            int x = linqiStat.getData().size() - 1;
            for (int i = rangeType - 1; i >= 0; i--) {
                // checkDate compares the local day (rangeType - 1 - i) days before today with the day
                // of record x. Example: with rangeType 30, i = 29 gives index 0, which is today.
                if (x >= 0 && checkDate((rangeType - 1) - i, linqiStat.getData().get(x).getShiJian() * 1000L, xVals.get(i))) {
                    // On a match the value is taken and x moves to the next older record; a record
                    // on a day with no slot, such as a weekend, is never consumed, so every older
                    // slot gets 0.
                    item = linqiStat.getData().get(x).getZiJinJingE();
                    zilist.add(item);
                    x--;
                } else {
                    item = 0;
                }

                if (item > 0) {
                    specialColorFlags.add(0, false);
                    list.add(0, SkinCompatResources.getInstance().getColor(R.color.red_f45));
                } else if (item < 0) {
                    specialColorFlags.add(false);
                    list.add(0, SkinCompatResources.getInstance().getColor(R.color.green_65b));
                } else {
                    specialColorFlags.add(0, false);
                    list.add(0, SkinCompatResources.getInstance().getColor(R.color.colorGray));
                }
                // Entries are prepended with x equal to the slot index, so the list ends in
                // ascending x order with one entry per slot.
                if (item > 0) {
                    yVals.add(0, new CandleEntry(i, item, 0.0f, item, 0.0f, true));
                } else {
                    yVals.add(0, new CandleEntry(i, 0.0f, item, 0.0f, item, true));
                }

            }

            float ten_k = 10000;
            float yi = 100000000;
            String unit = "元";

            // The size check is needed because Collections.max throws NoSuchElementException on an
            // empty list, which happens when no slot matched a record.
            if (zilist.size() > 0) {
                // Only the maximum is tested, so large outflows with small inflows still get 元.
                // Example: matched values -200000000 and 5000 give a maximum of 5000, which is not
                // above 10000, so the unit stays 元; a maximum of 150000000 gives 亿.
                if (Collections.max(zilist) > yi) {
                    // 亿
                    unit = "亿";
                } else if (Collections.max(zilist) > ten_k) {
                    // 万
                    unit = "万";
                }
            }

            CandleDataSet set = new CandleDataSet(yVals, "资金流向(" + unit + ")");
            set.setDrawValues(false);
            set.setColors(list);
            set.setExtraData(specialColorFlags);
            set.setShadowColorSameAsCandle(true);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighlightEnabled(true);
            set.setBarSpace(0.25f);
            set.setShadowWidth(0.5f);
            dataSets.add(set);
            return new CandleData(xVals, dataSets);
        }
    }

    /**
     * Shared style for indicator lines: the given color, width from chart_maline_width, no
     * circles, values or fill, and highlight in chart_highLight_color without a horizontal
     * highlight line. The boolean turns highlighting on or off; the KDJ, RSI and CCI builders pass
     * true, the MA, MACD and BOLL builders pass false.
     */
    public static LineDataSet createLineDataSet(Context context, ArrayList<Entry> data, String label, int color, boolean b) {
        LineDataSet lineDataSet = new LineDataSet(data, label);
        lineDataSet.setColor(color);
        lineDataSet.setDrawStepped(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_maline_width)));
        lineDataSet.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color));
        lineDataSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighlightEnabled(b);
        return lineDataSet;
    }

    /**
     * Builds a horizontal limit line with the OpenSans-Regular.ttf asset font and colorGray label
     * text at chart_text_size, placed at the left center. enableLine makes it dashed with 10-unit
     * dashes, 10-unit gaps and phase 0. isDot selects chart_line_width with chart_line_color;
     * otherwise chart_dashline_width with textColorGray is used.
     */
    public static LimitLine createLimitLine(Context context, float value, String label, boolean enableLine, boolean isDot) {
        // The font is loaded from assets on every call, and Typeface.createFromAsset throws if the
        // asset is missing.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LimitLine limitLine = new LimitLine(value, label);
        limitLine.setTypeface(type);
        limitLine.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorGray));
        limitLine.setTextSize(Float.parseFloat(context.getResources().getString(R.string.chart_text_size)));
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_CENTER);
        if (enableLine) {
            limitLine.enableDashedLine(10, 10, 0);
        }
        if (isDot) {
            limitLine.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
            limitLine.setLineColor(SkinCompatResources.getInstance().getColor(R.color.chart_line_color));
        } else {
            limitLine.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_dashline_width)));
            limitLine.setLineColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
        }
        return limitLine;
    }

    /**
     * Formats a millisecond time with the given pattern, except that Saturday and Sunday return 周六
     * and 周日. The calendar-aligned builders rely on these two labels never matching a formatted
     * record date.
     */
    public static String getDateString(long date, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so after subtracting 1 Sunday
        // is 0 and Saturday is 6.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w == 0) {
            return "周日";
        } else if (w == 6) {
            return "周六";
        } else {
            // A new SimpleDateFormat is made per call with the default locale and time zone, the
            // same ones the Calendar above uses, so the weekday test and the text agree on the
            // day.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(date);
        }
    }

    /**
     * Returns local midnight, in milliseconds, of the day index days before today: index 0 is
     * today and a negative index is a future day. Calendar.add rolls over month and year
     * boundaries, so index 1 on the first of a month gives the last day of the previous month.
     */
    public static long getDate(int index) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -index);
        // Clearing hour, minute, second and millisecond makes the result equal for any time within
        // the same local day, which is what transTime produces for record times.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * True only when mDate is not a weekend label and date, cut to local midnight by transTime,
     * equals getDate(index). Both sides are local midnights, so any record time within that local
     * day matches. Example: index 0 matches a record from earlier today.
     */
    private static boolean checkDate(int index, long date, String mDate) {
        long nowD = getDate(index);
        long nowT = System.currentTimeMillis();

        boolean checkDate = false;

        // Weekend slots are rejected by label before any time comparison, so they never take a
        // record.
        if (mDate.equals("周六") || mDate.equals("周日")) {
            checkDate = false;
        } else if (getDate(index) == transTime(date)) {
            checkDate = true;
        } else {
            checkDate = false;
        }
        return checkDate;
    }

    /**
     * Truncates a millisecond time to midnight of its day in the device's default time zone, so it
     * compares equal to the getDate value for that same day.
     */
    private static long transTime(long time) {
        Calendar c = Calendar.getInstance();
        Date date = new Date(time);
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Maps value, truncated toward zero, to down_1 through down_9; any other result, including 0
     * and 10, gives -1. Example: 2.7 becomes 2 and picks down_2, while -0.5 becomes 0 and gives
     * -1.
     */
    private static int getDownNineResId(float value) {
        int markRes = -1;
        switch ((int) value) {
            case 1:
                markRes = R.drawable.down_1;
                break;
            case 2:
                markRes = R.drawable.down_2;
                break;
            case 3:
                markRes = R.drawable.down_3;
                break;
            case 4:
                markRes = R.drawable.down_4;
                break;
            case 5:
                markRes = R.drawable.down_5;
                break;
            case 6:
                markRes = R.drawable.down_6;
                break;
            case 7:
                markRes = R.drawable.down_7;
                break;
            case 8:
                markRes = R.drawable.down_8;
                break;
            case 9:
                markRes = R.drawable.down_9;
                break;
        }
        return markRes;
    }

    /**
     * Same mapping as getDownNineResId with up_1 through up_9; 9.9 truncates to 9 and picks up_9,
     * while 10 gives -1.
     */
    private static int getUpNineResId(float value) {
        int markRes = -1;
        switch ((int) value) {
            case 1:
                markRes = R.drawable.up_1;
                break;
            case 2:
                markRes = R.drawable.up_2;
                break;
            case 3:
                markRes = R.drawable.up_3;
                break;
            case 4:
                markRes = R.drawable.up_4;
                break;
            case 5:
                markRes = R.drawable.up_5;
                break;
            case 6:
                markRes = R.drawable.up_6;
                break;
            case 7:
                markRes = R.drawable.up_7;
                break;
            case 8:
                markRes = R.drawable.up_8;
                break;
            case 9:
                markRes = R.drawable.up_9;
                break;
        }
        return markRes;
    }
}
