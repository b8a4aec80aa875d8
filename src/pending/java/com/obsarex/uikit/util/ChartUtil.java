/*
 * Turns stock-data beans into MPAndroidChart objects: line sets, candle sets (some used as plain
 * bars), combined overlays and limit lines. Each builder null-checks its bean, walks the bean's
 * record list, turns each record into an Entry or CandleEntry whose x value is a position, and
 * then styles one data set from colour, string and drawable resources. The K-line, MACD, L2Stat
 * and indicator builders that take no day count skip record 0, so n records become n-1 entries
 * labelled by records 1..n-1. The day-count builders build an axis ending today from getDate and
 * getDateString and fill it from right to left, with a cursor that starts at the last record. In
 * the date-matched builders, checkDate and transTime decide whether a record belongs to a given
 * day. No fields are shared, so every call depends only on its arguments and on the current clock.
 */
package com.obsarex.uikit.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cn.cyvoza.stockalert.webservice.modle.Effect;

import com.obsarex.uikit.R;
import com.obsarex.webservice.dzh_modle.BlockStat;
import com.obsarex.webservice.dzh_modle.BlockStatBean;
import com.obsarex.webservice.dzh_modle.Indicator;
import com.obsarex.webservice.dzh_modle.KLine;
import com.obsarex.webservice.dzh_modle.KLineBean;
import com.obsarex.webservice.dzh_modle.L2Stat;
import com.obsarex.webservice.dzh_modle.L2StatBean;
import com.obsarex.webservice.dzh_modle.Macd;
import com.obsarex.webservice.dzh_modle.MacdBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.Min;
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds only static builders and no state; the CombinedData overloads call the single-series
 * builders and combine their results.
 */
public class ChartUtil {
    /**
     * Builds two lines on an axis of XsCount labels "0".."XsCount-1". The first line uses
     * getChengJiaoJia and the second uses getJunJia. Records before getJiHeJingJiaDianShu are
     * skipped, and x is shifted so the first used record sits at 0. For example, with an offset of
     * 15 and 20 records, records 15..19 land on x 0..4. The axis length comes from XsCount, not
     * from the data, so a short series leaves the right side of the chart empty.
     */
    public static LineData createLineData(Context context, int XsCount, MinBean minBean) {
        Min min=minBean==null?null:minBean.getMin();


        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Entry> yJVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < XsCount; i++) {
            xVals.add("" + i);
        }
        // Requires strictly more records than the offset, so there is at least one point.
        // Otherwise, and also for a null bean or a null list, both sets stay empty but a LineData
        // is still returned.
        if (min != null&&min.getData()!=null&&min.getData().size()>min.getJiHeJingJiaDianShu()) {
            for (int i = min.getJiHeJingJiaDianShu(); i < min.getData().size(); i++) {
                // When the offset is above 11, the first point (x 0) takes its value from record
                // 11 instead of the record at the offset. With an offset of 15, x 0 shows record
                // 11 and x 1 shows record 16.
                if(i==min.getJiHeJingJiaDianShu()&&min.getJiHeJingJiaDianShu()>11) {
                    yVals.add(new Entry(min.getData().get(11).getChengJiaoJia(), i-min.getJiHeJingJiaDianShu()));
                }else
                {
                    yVals.add(new Entry(min.getData().get(i).getChengJiaoJia(), i-min.getJiHeJingJiaDianShu()));

                }
            }
        }
        // Repeats the same index mapping, including the record-11 substitution, so the second line
        // lines up point for point with the first.
        if (min != null&&min.getData()!=null&&min.getData().size()>min.getJiHeJingJiaDianShu()) {
            for (int i = min.getJiHeJingJiaDianShu(); i < min.getData().size(); i++) {
                if(i==min.getJiHeJingJiaDianShu()&&min.getJiHeJingJiaDianShu()>11){
                    yJVals.add(new Entry(min.getData().get(11).getJunJia(), i-min.getJiHeJingJiaDianShu()));

                }else {
                    yJVals.add(new Entry(min.getData().get(i).getJunJia(), i - min.getJiHeJingJiaDianShu()));
                }
            }
        }

        // Only this set gets a highlight colour and width; the second set turns highlighting off
        // at the end, so a touch marks only this line.
        LineDataSet cjSet = new LineDataSet(yVals, "DataSet cj");
        cjSet.setColor(context.getResources().getColor(R.color.cj_line_color));
        cjSet.setDrawCircles(false);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setDrawFilled(false);
        // Widths are kept as string resources and parsed here, so a resource that is not a number
        // throws NumberFormatException when the chart is built.
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_cjline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        // A fill colour is set, but filling stays off (it is turned off again just below), so the
        // colour only shows if filling is later enabled.
        cjSet.setFillColor(context.getResources().getColor(R.color.colorFill));
        cjSet.setDrawFilled(false);


        LineDataSet jjSet = new LineDataSet(yJVals, "DataSet jj");
        jjSet.setColor(context.getResources().getColor(R.color.jj_line_color));
        jjSet.setDrawStepped(false);
        jjSet.setDrawCircles(false);
        jjSet.setDrawCircleHole(false);
        jjSet.setDrawValues(false);
        jjSet.setDrawFilled(false);
        jjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_jjline_width)));
        jjSet.setHighlightEnabled(false);

        dataSets.add(cjSet);
        dataSets.add(jjSet);

        // Both sets share the index labels built above; the first set added is drawn first.
        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds volume bars as candles, each rising from 0 to the record's getChengJiaoLiang. The x
     * mapping and the record-11 substitution are the same as in createLineData. A bar is gray when
     * its volume is zero. Otherwise it is red when the price is at or above the comparison price,
     * and green when it is below. The volumes are added up, and the sum is written back to the
     * bean and shown in the set's label.
     */
    public static CandleData createCandleDataEx(Context context, int XsCount, MinBean minBean) {
        Min min=minBean==null?null:minBean.getMin();
        long totalChenJiao=0;
        List<Integer> colorlist = new ArrayList<>();
        List<Boolean> isKlineCandlelist =  new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<ICandleDataSet>();

        for (int i = 0; i < XsCount; i++) {
            xVals.add("" + i);
        }
        if (min != null&&min.getData()!=null&&min.getData().size()>min.getJiHeJingJiaDianShu()) {
            for (int i = min.getJiHeJingJiaDianShu(); i < min.getData().size(); i++) {
                // Every bar gets a false flag, so the flag list is as long as the entry list.
                isKlineCandlelist.add(Boolean.valueOf(false));
                if(i==min.getJiHeJingJiaDianShu()&&min.getJiHeJingJiaDianShu()>11){
                    // The substituted first bar takes its height from record 11, but its colour
                    // below comes from the price of the record at the offset compared with
                    // getZuoShou.
                    float shadowHigh = min.getData().get(11).getChengJiaoLiang();
                    float bodyHigh = min.getData().get(11).getChengJiaoLiang();
                    float bodyLow = 0.0f;
                    float shadowLow = 0.0f;
                    // BigDecimal built from a float gives an exact comparison, so only a volume of
                    // exactly zero, including -0.0, picks gray.
                    if(new BigDecimal(shadowHigh).compareTo(new BigDecimal(0.0)) ==0) {
                        colorlist.add(context.getResources().getColor(R.color.colorGray));//成交量=0，打叉平
                    }else{
                    // BigDecimal.compareTo returns only -1, 0 or 1, so every non-zero bar adds one
                    // colour and the colour list stays aligned with the entries. A tie counts as
                    // red.
                    switch (new BigDecimal(min.getData().get(i).getChengJiaoJia()).compareTo(new BigDecimal( min.getZuoShou().floatValue()))){
                        case 1:
                            colorlist.add(context.getResources().getColor(R.color.colorRed));

                            break;
                        case 0:

                            colorlist.add(context.getResources().getColor(R.color.colorRed));

                            break;
                        case -1:
                            colorlist.add(context.getResources().getColor(R.color.colorGreen));
                            break;

                    }
                    }

                    // Adds the same record-11 volume that the bar shows, so the total matches the
                    // bars that are drawn.
                    totalChenJiao+= min.getData().get(11).getChengJiaoLiang();
                    yVals.add(new CandleEntry(i-min.getJiHeJingJiaDianShu(), shadowHigh, shadowLow, bodyHigh, bodyLow));
                }else{
                    float shadowHigh = min.getData().get(i).getChengJiaoLiang();
                    float bodyHigh = min.getData().get(i).getChengJiaoLiang();

                    float bodyLow = 0.0f;
                    float shadowLow = 0.0f;
                    if(new BigDecimal(shadowHigh).compareTo(new BigDecimal(0.0))==0){
                        colorlist.add(context.getResources().getColor(R.color.colorGray));//成交量=0，打叉平
                    }else{
                    // Compares with the previous record's price. The reference price getZuoShou is
                    // used only when i is 0, which happens only with an offset of 0. With an
                    // offset of 0, record 0 is compared with getZuoShou and record 5 with record
                    // 4.
                    switch (new BigDecimal(min.getData().get(i).getChengJiaoJia()).compareTo(new BigDecimal( i > 0 ? min.getData().get(i-1).getChengJiaoJia() : min.getZuoShou().floatValue()))){
                        case 1:
                            colorlist.add(context.getResources().getColor(R.color.colorRed));

                            break;
                        case 0:
                            colorlist.add(context.getResources().getColor(R.color.colorRed));

                            break;
                        case -1:
                            colorlist.add(context.getResources().getColor(R.color.colorGreen));
                            break;

                    }
                    }
                    totalChenJiao+= min.getData().get(i).getChengJiaoLiang();
                    yVals.add(new CandleEntry(i-min.getJiHeJingJiaDianShu(), shadowHigh, shadowLow, bodyHigh, bodyLow));
                }

            }
        }
        // totalChenJiao is a long, so dividing by 100 truncates before formatting: a total of
        // 12345 becomes 123.
        String strLiang=StockUtil.coverUnit( totalChenJiao/100);
        // The sum is stored whenever the bean exists, even when it has no Min or no points, in
        // which case 0 is stored.
        if (minBean != null) {
            minBean.setSumChenJiao(totalChenJiao);
        }
        // The set's label (its legend text) carries the formatted total plus a fixed prefix and
        // suffix.
        String chenjiaoliang=String.format("成交量%s",strLiang)+"手";

        CandleDataSet cjSet = new CandleDataSet(yVals, chenjiaoliang);
        cjSet.setDrawValues(false);
        // The colours are taken by position, one per entry, in the same order as yVals.
        cjSet.setColors(colorlist);
        cjSet.setExtraData(isKlineCandlelist);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        // Turns off the horizontal part of the highlight, so only the vertical line is drawn at a
        // touched bar.
        cjSet.setDrawHorizontalHighlightIndicator(false);


        // Leaves a quarter of each slot empty between neighbouring bars.
        cjSet.setBarSpace(0.25f);
        dataSets.add(cjSet);

        CandleData data = new CandleData(xVals,dataSets);
        return data;
    }

    /**
     * Builds price candles from a K-line series. Record 0 is skipped, so record i+1 becomes x i
     * with a yyyyMMdd label from its getShiJian. The shadow runs from getZuiDiJia to getZuiGaoJia,
     * getKaiPanJia is passed as the open and getShouPanJia as the close. The library treats an
     * entry as increasing when its close is above its open, and the increasing, decreasing and
     * neutral settings below style it. This method never returns null.
     */
    public static CandleData createCandleData(Context context, KLineBean kLineBean) {
        KLine kLine=kLineBean==null?null:kLineBean.getKLine();

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();

        // A list with a single record passes this check but produces no labels and no entries,
        // because both loops stop at size-1.
        if (kLine != null&&kLine.getData()!=null&&kLine.getData().size()>0) {
            List<Integer> colorlist = new ArrayList<>();
            for (int i = 0; i < kLine.getData().size()-1; i++) {
                // getShiJian is multiplied by 1000L, so it is treated as seconds, and the long
                // literal keeps the product in long range. The date is formatted in the device's
                // default time zone.
                xVals.add(new SimpleDateFormat("yyyyMMdd").format(kLine.getData().get(i+1).getShiJian()*1000L));
            }
            for (int i = 0; i < kLine.getData().size()-1; i++) {
                // Reads record i+1 so that entries line up with the labels built in the loop
                // above.
                float shadowHigh = kLine.getData().get(i+1).getZuiGaoJia();
                float shadowLow = kLine.getData().get(i+1).getZuiDiJia();
                float bodyHigh = kLine.getData().get(i+1).getKaiPanJia();
                float bodyLow = kLine.getData().get(i+1).getShouPanJia();
                yVals.add(new CandleEntry(i, shadowHigh, shadowLow, bodyHigh, bodyLow));
            }


            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            cjSet.setDrawValues(false);
            cjSet.setColors(colorlist);
            cjSet.setShadowColorSameAsCandle(true);
            cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
            cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            // Falling candles are drawn filled and rising ones hollow (outlined). The colours set
            // below are red for rising, chart_kline_color for falling and gray for equal open and
            // close.
            cjSet.setDecreasingPaintStyle(Paint.Style.FILL);
            cjSet.setIncreasingPaintStyle(Paint.Style.STROKE);
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            cjSet.setIncreasingColor(context.getResources().getColor(R.color.colorRed));
            cjSet.setDecreasingColor(context.getResources().getColor(R.color.chart_kline_color));
            cjSet.setNeutralColor(context.getResources().getColor(R.color.colorGray));
            cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
            cjSet.setBarSpace(0.25f);
            dataSets.add(cjSet);

            CandleData data = new CandleData(xVals,dataSets);
            return data;
        }else{
            // With no data, the result is 100 index labels and an empty set instead of null, so
            // callers can attach it to a chart without a null check.
            for (int i = 0; i < 100; i++) {
                xVals.add("" + i);
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);

            CandleData data = new CandleData(xVals,dataSets);
            return data;
        }
    }

    /**
     * Builds candles on an axis of xCount days ending today, with the oldest day first. Records
     * are not matched by timestamp: each weekday position simply takes the next record, counting
     * back from the last one. It returns null when the bean, the series or its list is missing or
     * empty.
     */
    public static CandleData createCandleDataWithEnd(Context context, int xCount, KLineBean kLineBean){
        KLine kLine=kLineBean==null?null:kLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < xCount; i++) {
            // getDate(i) is i days before today. Inserting each label at the head leaves today's
            // label last. A weekend day gets a fixed label instead of MM/dd.
            xVals.add(0,getDateString(getDate(i),"MM/dd"));
        }

        if (kLine != null&&kLine.getData()!=null&&kLine.getData().size()>0) {
            List<Integer> colorlist = new ArrayList<>();
            int index = kLine.getData().size()-1;
            // Walks from right to left. A weekday position takes the record at index and moves
            // index back by one. A weekend position draws a flat candle at the close of the record
            // the next weekday to the left will use. Once the records run out, index+1 is 0, so
            // every remaining position draws a flat candle at record 0's open. For example, with
            // labels Fri, Sat, Sun, Mon and records r0..r2: Mon takes r2, Sun and Sat show r1's
            // close, and Fri takes r1.
            for (int i = xCount - 1; i >= 0; i--) {
                float shadowHigh ;
                float shadowLow ;
                float bodyHigh ;
                float bodyLow ;
                String xValString = xVals.get(i);
                // Only the weekend labels from getDateString start with this character; an MM/dd
                // label starts with a digit.
                if(index>=0 && !xValString.startsWith("周")){
                    shadowHigh = kLine.getData().get(index).getZuiGaoJia();
                    shadowLow = kLine.getData().get(index).getZuiDiJia();
                    bodyHigh = kLine.getData().get(index).getKaiPanJia();
                    bodyLow = kLine.getData().get(index).getShouPanJia();
                    // Inserting at the head keeps the entries in ascending x order, even though
                    // positions are visited from right to left.
                    yVals.add(0, new CandleEntry(i, shadowHigh, shadowLow, bodyHigh, bodyLow));
                    index--;
                }else if(index>=0){
                    // All four values are the same close, so the candle is a flat mark and moves
                    // neither up nor down.
                    shadowHigh = kLine.getData().get(index).getShouPanJia();
                    shadowLow = kLine.getData().get(index).getShouPanJia();
                    bodyHigh = kLine.getData().get(index).getShouPanJia();
                    bodyLow = kLine.getData().get(index).getShouPanJia();
                    yVals.add(0, new CandleEntry(i, shadowHigh, shadowLow, bodyHigh, bodyLow));
                }else{
                    //头部空白
                    shadowHigh = kLine.getData().get(index+1).getKaiPanJia();
                    shadowLow = kLine.getData().get(index+1).getKaiPanJia();
                    bodyHigh = kLine.getData().get(index+1).getKaiPanJia();
                    bodyLow = kLine.getData().get(index+1).getKaiPanJia();
                    yVals.add(0, new CandleEntry(i, shadowHigh, shadowLow, bodyHigh, bodyLow));
                }

            }

            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            cjSet.setDrawValues(false);
            cjSet.setColors(colorlist);
            cjSet.setShadowColorSameAsCandle(true);
            cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
            cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            cjSet.setDecreasingPaintStyle(Paint.Style.FILL);
            cjSet.setIncreasingPaintStyle(Paint.Style.STROKE);
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            cjSet.setIncreasingColor(context.getResources().getColor(R.color.colorRed));
            cjSet.setDecreasingColor(context.getResources().getColor(R.color.chart_kline_color));
            cjSet.setNeutralColor(context.getResources().getColor(R.color.colorGray));
            cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
            cjSet.setBarSpace(0.25f);
            dataSets.add(cjSet);

            CandleData data = new CandleData(xVals,dataSets);
            return data;
        }

        // Unlike createCandleData, this returns null when there is no data, so callers must check
        // for it.
        return null;
    }


    /**
     * Builds volume bars from a K-line series, each rising from 0 to the record's
     * getChengJiaoLiang. Record 0 is used only as the comparison base for record 1: each bar's
     * colour and flag come from comparing its close with the previous record's close. The x
     * positions are the same as createCandleData for the same bean, so the price and volume panes
     * line up.
     */
    public static CandleData createCandleDataEx(Context context, KLineBean kLineBean) {
        KLine kLine=kLineBean==null?null:kLineBean.getKLine();

        List<Integer> colorlist = new ArrayList<>();
        List<Boolean> isKlineCandlelist =  new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<ICandleDataSet>();

        if (kLine != null&&kLine.getData()!=null&&kLine.getData().size()>0) {
            long totalChengJiaoLiang=0;
            for (int i = 0; i < kLine.getData().size()-1; i++) {
                xVals.add(new SimpleDateFormat("yyyyMMdd").format(kLine.getData().get(i+1).getShiJian()*1000L));
            }
            for (int i = 0; i < kLine.getData().size()-1; i++) {
                float shadowHigh = kLine.getData().get(i+1).getChengJiaoLiang();
                float bodyHigh = kLine.getData().get(i+1).getChengJiaoLiang();
                float bodyLow = 0.0f;
                float shadowLow = 0.0f;
             // Only the results -1, 0 and 1 add a colour and a flag. A rise gets red and a true
             // flag; a fall gets chart_kline_color and equal closes get gray, both with a false
             // flag.
             switch (StockUtil.compareTo(kLine.getData().get(i+1).getShouPanJia(),kLine.getData().get(i).getShouPanJia())){
                 case -1:
                     isKlineCandlelist.add(Boolean.valueOf(false));
                     colorlist.add(context.getResources().getColor(R.color.chart_kline_color));
                     break;
                 case 0:
                     isKlineCandlelist.add(Boolean.valueOf(false));
                     colorlist.add(context.getResources().getColor(R.color.colorGray));
                     break;
                 case 1:
                     isKlineCandlelist.add(Boolean.valueOf(true));
                     colorlist.add(context.getResources().getColor(R.color.colorRed));
                     break;
             }
                if(totalChengJiaoLiang<kLine.getData().get(i+1).getChengJiaoLiang())
                {
                    totalChengJiaoLiang = kLine.getData().get(i+1).getChengJiaoLiang();
                }
                // The body runs from 0 up to the volume; the shadow covers the same range.
                yVals.add(new CandleEntry(i, shadowHigh, shadowLow, bodyHigh, bodyLow));
            }
            // The label shows the last record's volume divided by 100, formatted by
            // StockUtil.coverUnit, with a fixed suffix. It is the latest value, not a total.
            String chenjiaoliang = String.format("%s",StockUtil.coverUnit(kLine.getData().get(kLine.getData().size()-1).getChengJiaoLiang()/100))+"手";
            CandleDataSet cjSet = new CandleDataSet(yVals, chenjiaoliang);
            cjSet.setDrawValues(false);
            cjSet.setColors(colorlist);
            cjSet.setExtraData(isKlineCandlelist);
            cjSet.setShadowColorSameAsCandle(true);
            cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
            cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
            cjSet.setDrawHorizontalHighlightIndicator(false);


            cjSet.setBarSpace(0.25f);
            dataSets.add(cjSet);

            CandleData data = new CandleData(xVals,dataSets);
            return data;
        }else{
            // Same empty fallback as createCandleData: 100 index labels and an empty set, never
            // null.
            for (int i = 0; i < 100; i++) {
                xVals.add("" + i);
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);

            CandleData data = new CandleData(xVals,dataSets);
            return data;
        }
    }

    /**
     * Builds signed bars of getZhuLiZiJinE from the L2 series, skipping record 0 and labelling
     * each bar with its yyyyMMdd date. A positive value is red, a negative one chart_kline_color,
     * and zero gray. The set's label shows the last record's value formatted by
     * StockUtil.coverUnit. It returns null when there is no data.
     */
    public static CandleData createCandleData(Context context, L2StatBean l2StatBean) {
        L2Stat l2stat=l2StatBean==null?null:l2StatBean.getL2Stat();
        List<Integer> colorlist = new ArrayList<>();
        List<Boolean> isKlineCandlelist = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<ICandleDataSet>();

        if (l2stat != null&&l2stat.getData()!=null&&l2stat.getData().size()>0) {

            for (int i = 0; i < l2stat.getData().size()-1; i++) {
                xVals.add(new SimpleDateFormat("yyyyMMdd").format(l2stat.getData().get(i+1).getShiJian()*1000L));
            }
            for (int i = 0; i < l2stat.getData().size()-1; i++) {
                // The same value is read three times below: for the height, for the colour and for
                // the sign test.
                float bodyHigh = l2stat.getData().get(i+1).getZhuLiZiJinE();
                if(l2stat.getData().get(i+1).getZhuLiZiJinE() >0){
                    isKlineCandlelist.add(Boolean.valueOf(false));
                    colorlist.add(context.getResources().getColor(R.color.colorRed));
                }else if(l2stat.getData().get(i+1).getZhuLiZiJinE() < 0){
                    isKlineCandlelist.add(Boolean.valueOf(false));
                    colorlist.add(context.getResources().getColor(R.color.chart_kline_color));
                }else{
                    isKlineCandlelist.add(Boolean.valueOf(false));
                    colorlist.add(context.getResources().getColor(R.color.colorGray));
                }

                // The entry is shaped so the body always spans from 0 to the value. A value of 250
                // gives (x, 250, 0, 250, 0), with the shadow high at 250 and the open at 250. A
                // value of -80 gives (x, 0, -80, 0, -80), with the shadow low at -80 and the close
                // at -80. Zero takes the second form and draws nothing.
                if(bodyHigh>0){
                    yVals.add(new CandleEntry(i, bodyHigh,0.0f,  bodyHigh,0.0f));
                }else {
                    yVals.add(new CandleEntry(i,  0.0f,bodyHigh,0.0f,bodyHigh));
                }
            }

            CandleDataSet cjSet = new CandleDataSet(yVals, String.format("%s",StockUtil.coverUnit(l2stat.getData().get(l2stat.getData().size()-1).getZhuLiZiJinE())));
            cjSet.setDrawValues(false);
            cjSet.setColors(colorlist);
            cjSet.setExtraData(isKlineCandlelist);
            cjSet.setShadowColorSameAsCandle(true);
            cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
            cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
            cjSet.setDrawHorizontalHighlightIndicator(false);


            cjSet.setBarSpace(0.25f);
            dataSets.add(cjSet);

            CandleData data = new CandleData(xVals,dataSets);
            return data;
        }

        return null;
    }


    /**
     * Builds bars of each record's getM around a zero baseline, skipping record 0 and labelling
     * each bar with its yyyyMMdd date. It returns null when the series is missing or empty, and
     * createCombinedData then returns null for this panel.
     */
    public static CandleData createCandleData(Context context, MacdBean macdBean) {
        Macd macd=macdBean==null?null:macdBean.getMacd();
        List<Integer> colorlist = new ArrayList<>();
        List<Boolean> isKlineCandlelist =  new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<ICandleDataSet>();

        if (macd != null&&macd.getData()!=null&&macd.getData().size()>0) {
            // Stays 0 throughout, so it is the baseline for both the colour test and the bar's
            // lower end.
            float kline =  0.0f;
            for (int i = 0; i < macd.getData().size()-1; i++) {
                xVals.add(new SimpleDateFormat("yyyyMMdd").format(macd.getData().get(i+1).getShiJian()*1000L));
            }
            for (int i = 0; i < macd.getData().size()-1; i++) {
                float shadowHigh = macd.getData().get(i+1).getM();
                float bodyHigh = macd.getData().get(i+1).getM();
                float bodyLow = kline;
                float shadowLow = kline;
                // Colour by sign: a value above 0 is red, below 0 chart_kline_color, and exactly 0
                // gray.
                switch (StockUtil.compareTo(macd.getData().get(i+1).getM(),kline)){
                    case -1:
                        colorlist.add(context.getResources().getColor(R.color.chart_kline_color));
                        break;
                    case 0:
                        colorlist.add(context.getResources().getColor(R.color.colorGray));
                        break;
                    case 1:
                        colorlist.add(context.getResources().getColor(R.color.colorRed));
                        break;
                }
                // A positive value keeps the high at the value and the low at 0. Otherwise the
                // arguments are swapped, so -0.3 gives (x, 0, -0.3, 0, -0.3) and the bar hangs
                // below the baseline.
                if(StockUtil.compareTo(macd.getData().get(i+1).getM(),kline)>0){
                    yVals.add(new CandleEntry(i, shadowHigh, shadowLow, bodyHigh, bodyLow));
                }else {
                    yVals.add(new CandleEntry(i, shadowLow, shadowHigh, bodyLow, bodyHigh));
                }
            }


            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            cjSet.setDrawValues(false);
            cjSet.setColors(colorlist);
            cjSet.setExtraData(isKlineCandlelist);
            cjSet.setShadowColorSameAsCandle(true);
            cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
            cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
            cjSet.setDrawHorizontalHighlightIndicator(false);


            cjSet.setBarSpace(0.25f);
            dataSets.add(cjSet);

            CandleData data = new CandleData(xVals,dataSets);
            return data;
        }
        return null;
    }

    /**
     * Builds four lines from the first output series of the indicator, skipping its element 0.
     * getJieGuo values 0 to 3 feed the sets labelled MP5, MP10, MP20 and MP30. Each result list
     * needs at least four values, or get throws IndexOutOfBoundsException. The labels are plain
     * indexes, and touch highlighting is off for all four lines.
     */
    public static LineData createLineDataMA(Context context, Indicator indicator) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals5 = new ArrayList<>();
        ArrayList<Entry> yVals10 = new ArrayList<>();
        ArrayList<Entry> yVals20 = new ArrayList<>();
        ArrayList<Entry> yVals30 = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Checks that the output list is non-empty but not the inner getShuJu list. An empty
        // getShuJu makes size-1 equal -1, so both loops are skipped and four empty sets are
        // returned.
        if (indicator != null&&indicator.getData()!=null&&indicator.getData().getRepDataZhiBiaoShuChu()!=null&&indicator.getData().getRepDataZhiBiaoShuChu().size()>0) {


            for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                xVals.add( "" + i);
            }
            for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                float ma5 = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(0);
                float ma10 = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(1);
                float ma20 = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(2);
                float ma30 = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(3);
                yVals5.add(new Entry(ma5, i));
                yVals10.add(new Entry(ma10, i));
                yVals20.add(new Entry(ma20, i));
                yVals30.add(new Entry(ma30, i));
            }
            dataSets.add(createLineDataSet(context, yVals5, "MP5", context.getResources().getColor(R.color.chart_ma5_color), false));
            dataSets.add(createLineDataSet(context, yVals10, "MP10", context.getResources().getColor(R.color.chart_ma10_color), false));
            dataSets.add(createLineDataSet(context, yVals20, "MP20", context.getResources().getColor(R.color.chart_ma20_color), false));
            dataSets.add(createLineDataSet(context, yVals30, "MP30", context.getResources().getColor(R.color.chart_ma30_color), false));
            LineData data = new LineData(xVals, dataSets);
            return data;

        }else{
            // With no indicator data, the result is 100 index labels and one unstyled empty set.
            for (int i = 0; i < 100; i++) {
                xVals.add( "" + i);
            }
            LineDataSet lineDataSet = new LineDataSet(yVals5,"");
            dataSets.add(lineDataSet);

            LineData data = new LineData(xVals, dataSets);
            return data;
        }
    }

    /**
     * Builds the DIF and DEA lines from the MACD records, skipping record 0 so the points line up
     * with the bars from createCandleData(MacdBean). The labels are indexes, and highlighting is
     * off for both lines.
     */
    public static LineData createLineDataMACD(Context context, MacdBean macdBean) {
        Macd macd=macdBean==null?null:macdBean.getMacd();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsDif = new ArrayList<>();
        ArrayList<Entry> yValsDea = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (macd != null&&macd.getData()!=null&&macd.getData().size()>0) {


            for (int i = 0; i < macd.getData().size()-1; i++) {
                xVals.add("" + i);
            }
            for (int i = 0; i < macd.getData().size()-1; i++) {
                float dif = macd.getData().get(i+1).getDif();
                float dea = macd.getData().get(i+1).getDea();
                yValsDif.add(new Entry(dif, i));
                yValsDea.add(new Entry(dea, i));
            }
            dataSets.add(createLineDataSet(context, yValsDif, "DIF", context.getResources().getColor(R.color.chart_ma5_color), false));
            dataSets.add(createLineDataSet(context, yValsDea, "DEA", context.getResources().getColor(R.color.chart_ma10_color), false));
            LineData data = new LineData(xVals, dataSets);
            return data;

        }else{
            // The empty fallback is never null, so the null check in createCombinedData always
            // passes for this line data.
            for (int i = 0; i < 100; i++) {
                xVals.add( "" + i);
            }
            LineDataSet lineDataSet = new LineDataSet(yValsDif,"");
            dataSets.add(lineDataSet);

            LineData data = new LineData(xVals, dataSets);
            return data;
        }
    }

    /**
     * Builds the K, D and J lines from getJieGuo values 0 to 2 of the first output series,
     * skipping element 0. The labels are yyyyMMdd dates, and the last argument of
     * createLineDataSet turns touch highlighting on for these lines.
     */
    public static LineData createLineDataKDJ(Context context, Indicator kdj ) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsK = new ArrayList<>();
        ArrayList<Entry> yValsD = new ArrayList<>();
        ArrayList<Entry> yValsJ = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (kdj != null &&kdj.getData()!=null&&kdj.getData().getRepDataZhiBiaoShuChu()!=null&&kdj.getData().getRepDataZhiBiaoShuChu().size()>0) {


            for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                xVals.add(new SimpleDateFormat("yyyyMMdd").format(kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getShiJian()*1000L));
            }

            for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                float k =  kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(0);
                float d =  kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(1);
                float j =  kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(2);
                yValsK.add(new Entry(k, i));
                yValsD.add(new Entry(d, i));
                yValsJ.add(new Entry(j, i));
            }

            dataSets.add(createLineDataSet(context, yValsK, "K", context.getResources().getColor(R.color.chart_ma5_color), true));
            dataSets.add(createLineDataSet(context, yValsD, "D", context.getResources().getColor(R.color.chart_ma10_color), true));
            dataSets.add(createLineDataSet(context, yValsJ, "J", context.getResources().getColor(R.color.chart_ma20_color), true));
            LineData data = new LineData(xVals, dataSets);
            return data;

        }else{
            for (int i = 0; i < 100; i++) {
                xVals.add( "" + i);
            }
            LineDataSet lineDataSet = new LineDataSet(yValsK,"");
            dataSets.add(lineDataSet);

            LineData data = new LineData(xVals, dataSets);
            return data;
        }
    }
    /**
     * Builds three lines from getJieGuo values 0 to 2 of the first output series, skipping element
     * 0, with date labels and highlighting on, just as for KDJ.
     */
    public static LineData createLineDataRSI(Context context, Indicator rsi) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsRSI1 = new ArrayList<>();
        ArrayList<Entry> yValsRSI2 = new ArrayList<>();
        ArrayList<Entry> yValsRSI3 = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (rsi != null &&rsi.getData()!=null&&rsi.getData().getRepDataZhiBiaoShuChu()!=null&&rsi.getData().getRepDataZhiBiaoShuChu().size()>0) {


            for (int i = 0; i < rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                xVals.add(new SimpleDateFormat("yyyyMMdd").format(rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getShiJian()*1000L));
            }

            for (int i = 0; i < rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                float rsi1 =  rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(0);
                float rsi2 =  rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(1);
                float rsi3 =  rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(2);
                yValsRSI1.add(new Entry(rsi1, i));
                yValsRSI2.add(new Entry(rsi2, i));
                yValsRSI3.add(new Entry(rsi3, i));
            }

            dataSets.add(createLineDataSet(context, yValsRSI1, "RSI1", context.getResources().getColor(R.color.chart_ma5_color), true));
            dataSets.add(createLineDataSet(context, yValsRSI2, "RSI2", context.getResources().getColor(R.color.chart_ma10_color), true));
            dataSets.add(createLineDataSet(context, yValsRSI3, "RSI3", context.getResources().getColor(R.color.chart_ma20_color), true));
            LineData data = new LineData(xVals, dataSets);
            return data;

        }else{
            for (int i = 0; i < 100; i++) {
                xVals.add( "" + i);
            }
            LineDataSet lineDataSet = new LineDataSet(yValsRSI1,"");
            dataSets.add(lineDataSet);

            LineData data = new LineData(xVals, dataSets);
            return data;
        }
    }

    /**
     * Builds three lines from getJieGuo values 0 to 2 of the first output series, labelled Mid, Up
     * and Low. The x labels are indexes, and highlighting is off, so touches go to the candles
     * these lines are drawn over.
     */
    public static LineData createLineDataBOLL(Context context, Indicator indicator) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsMid = new ArrayList<>();
        ArrayList<Entry> yValsUp = new ArrayList<>();
        ArrayList<Entry> yValsLow = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (indicator != null&&indicator.getData()!=null&&indicator.getData().getRepDataZhiBiaoShuChu()!=null&&indicator.getData().getRepDataZhiBiaoShuChu().size()>0) {


            for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                xVals.add( "" + i);
            }
            for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size()-1; i++) {
                float mid = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(0);
                float up = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(1);
                float low = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i+1).getJieGuo().get(2);
                yValsMid.add(new Entry(mid, i));
                yValsUp.add(new Entry(up, i));
                yValsLow.add(new Entry(low, i));
            }
            dataSets.add(createLineDataSet(context, yValsMid, "Mid", context.getResources().getColor(R.color.chart_ma5_color), false));
            dataSets.add(createLineDataSet(context, yValsUp, "Up", context.getResources().getColor(R.color.chart_ma10_color), false));
            dataSets.add(createLineDataSet(context, yValsLow, "Low", context.getResources().getColor(R.color.chart_ma20_color), false));
            LineData data = new LineData(xVals, dataSets);
            return data;

        }else{
            for (int i = 0; i < 100; i++) {
                xVals.add( "" + i);
            }
            LineDataSet lineDataSet = new LineDataSet(yValsMid,"");
            dataSets.add(lineDataSet);

            LineData data = new LineData(xVals, dataSets);
            return data;
        }
    }

    /**
     * Overlays the MA lines on price candles. The combined labels are plain indexes, one for each
     * label of the candle data. The lines land on the same x positions only if the indicator
     * series has as many elements as the K-line series, because both skip element 0.
     */
    public static CombinedData createCombinedData(Context context, KLineBean kLineBean, Indicator indicator) {
        ArrayList<String> xVals = new ArrayList<>();

        // createCandleData(KLineBean) never returns null, so getXValCount is safe to call. With no
        // data it returns 100.
        CandleData candleData = createCandleData(context, kLineBean);
        LineData lineData = createLineDataMA(context, indicator);
        // 设置多个点
        for (int i = 0; i < candleData.getXValCount(); i++) {
            xVals.add("" + i);
        }
        // create a data object with the datasets
        CombinedData data = new CombinedData(xVals);
        data.setData(candleData);
        data.setData(lineData);

        return data;
    }

    /**
     * Picks one lower panel by index. 0 gives volume bars from the K-line; 1 gives L2 bars; 2
     * gives MACD bars with the DIF and DEA lines; 3 gives KDJ lines; 4 gives RSI lines; 5 gives
     * price candles with the BOLL lines. Any other index leaves an empty CombinedData. Only cases
     * 1 and 2 can return null, and they do when their bar builder finds no data. The other
     * builders used here never return null, so their checks always pass.
     */
    public static CombinedData createCombinedData(Context context, int index, KLineBean kLineBean, L2StatBean l2StatBean, MacdBean macdBean, Indicator kdj, Indicator rsi, Indicator boll) {
        ArrayList<String> xVals = new ArrayList<>();

        // The label list is handed to CombinedData first and filled in each case afterwards.
        CombinedData data = new CombinedData(xVals);
        switch (index) {
            case 0:
                // create a data object with the datasets
                CandleData candleData1 = createCandleDataEx(context, kLineBean);
                if(candleData1!=null)
                {
                    xVals.addAll(candleData1.getXVals());
                    data.setData(candleData1);
                }


                break;

            case 1:
                // create a data object with the datasets
                CandleData candleData11 = createCandleData(context, l2StatBean);
                if(candleData11!=null)
                {
                    xVals.addAll(candleData11.getXVals());
                    data.setData(candleData11);
                }else{
                    // A null result here, unlike an empty object, tells the caller there are no L2
                    // bars to draw.
                    data=null;
                }

                break;
            case 2:
                // create a data object with the datasets
                CandleData candleData2 = createCandleData(context, macdBean);
                LineData macdlineData = createLineDataMACD(context, macdBean);
                if(candleData2!=null)
                {
                    xVals.addAll(candleData2.getXVals());
                    data.setData(candleData2);
                    // The lines are added only together with the bars. When there are no bars, the
                    // lines are dropped along with them and null is returned.
                    if(macdlineData!=null){
                        data.setData(macdlineData);
                    }
                }else{
                    data=null;
                }


                break;

            case 3:
                // create a data object with the datasets
                LineData kdjlineData = createLineDataKDJ(context, kdj);
                if(kdjlineData!=null)
                {
                    xVals.addAll(kdjlineData.getXVals());
                    data.setData(kdjlineData);
                }

                break;

            case 4:
                // create a data object with the datasets
                LineData rsilineData = createLineDataRSI(context, rsi);
                if(rsilineData!=null)
                {
                    xVals.addAll(rsilineData.getXVals());
                    data.setData(rsilineData);
                }

                break;

            case 5:
                // create a data object with the datasets
                CandleData candleData3 = createCandleData(context, kLineBean);
                LineData bolllineData = createLineDataBOLL(context, boll);
                if(candleData3!=null)
                {
                    xVals.addAll(candleData3.getXVals());
                    data.setData(candleData3);
                    if(bolllineData!=null){
                        data.setData(bolllineData);
                    }
                }else{
                    data=null;
                }

                break;
        }

        return data;
    }

    /**
     * Despite its name, xVals is a day count here. The labels run from xVals-1 days ago to today,
     * oldest first, and are built with the same labelling as createCandleData(Context, int,
     * L2StatBean). It returns null when that builder returns null.
     */
    public static CombinedData createCombinedData(Context context, int xVals, L2StatBean l2StatBean){
        ArrayList<String> lxVals = new ArrayList<>();
        CombinedData data = new CombinedData(lxVals);
        CandleData candleData1 = createCandleData(context,xVals, l2StatBean);
        for (int i = xVals - 1; i >= 0; i--) {
            // For i = xVals-1, getDate(0), which is today, is inserted first. Each later, older
            // date is inserted in front of it, so today ends up last.
            lxVals.add(0,getDateString(getDate(xVals-i-1),"MM/dd"));
        }
        if(candleData1!=null)
        {
            data.setData(candleData1);
        }else{
            data = null;
        }
        return data;
    }

    /**
     * Draws one smoothed, filled line of the payload's getEffect values on an axis of XsCount
     * index labels. Each payload item becomes the point at its own position.
     */
    public static LineData createLineData(Context context, int XsCount, Effect effect){
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < XsCount; i++) {
            xVals.add(i + "");
        }
        if (effect !=null&&effect.getPayload()!=null&&effect.getPayload().size()>0) {


            for (int i = 0; i < effect.getPayload().size(); i++) {
                // The cast binds before the multiplication, so the value is scaled as a float:
                // 0.0345 becomes 3.45.
                yVals.add(new Entry((float) effect.getPayload().get(i).getEffect()*100, i));
            }
        }

        LineDataSet cjSet = new LineDataSet(yVals, "全网影响力(%)");
        cjSet.setColor(context.getResources().getColor(R.color.colorYellow));
        cjSet.setDrawCircles(false);
        cjSet.setDrawStepped(false);
        cjSet.setDrawCubic(true);
        // A cubic intensity of 0.1 rounds the corners only slightly; larger values bend the curve
        // more between points.
        cjSet.setCubicIntensity(0.1f);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setDrawFilled(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        // The fill turned off a few lines above is turned back on here with the drawable, so the
        // final state is filled.
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.fade_yellow);
        cjSet.setFillDrawable(drawable1);
        cjSet.setDrawFilled(true);
        dataSets.add(cjSet);


        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Draws the closing price on an axis of XsCount days ending today. It walks from right to left
     * with index on the newest record not yet used. Each position shows that record's close, and
     * index moves back only when checkDate matches the record to that day. A day without a record,
     * such as a weekend or today before any data, repeats the close of the newest unused record.
     * For example, with XsCount 3 and records for yesterday and the day before, today and
     * yesterday both show yesterday's close.
     */
    public static LineData createLineData(Context context, int XsCount, KLineBean kLineBean){
        KLine kLine=kLineBean==null?null:kLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = XsCount - 1; i >= 0; i--) {
            xVals.add(0,getDateString(getDate(XsCount-i-1),"MM/dd"));
        }

        if (kLine != null&&kLine.getData()!=null&&kLine.getData().size()>0) {
            int index = kLine.getData().size()-1;
            for (int i = XsCount - 1; i >= 0; i--) {
                float value = kLine.getData().get(index).getShouPanJia();
                // The day offset passed is XsCount-1-i. A record matches only when it lies exactly
                // that many days before today, and index then moves to the previous record.
                if(checkDate(XsCount-1-i, kLine.getData().get(index).getShiJian() * 1000L,xVals.get(i))){
                    index --;
                }
                yVals.add(0,new Entry(value, i));

            }
        }

        // The line is styled like the one in createLineDataEx, with the same colour, width and
        // fade_kline fill.
        LineDataSet cjSet = new LineDataSet(yVals, "题材指数(点)");
        cjSet.setColor(context.getResources().getColor(R.color.colorKline));
        cjSet.setDrawCircles(false);
        cjSet.setDrawStepped(false);
        cjSet.setDrawCubic(false);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setDrawFilled(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.fade_kline);
        cjSet.setFillDrawable(drawable1);
        cjSet.setDrawFilled(true);
        dataSets.add(cjSet);


        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds signed bars of getZhuLiZiJinE on an axis of XsCount days ending today. The labels are
     * built as in createCandleDataWithEnd. Walking from right to left, each weekday position takes
     * the next record counting back from the end, without checking its timestamp. Weekend
     * positions, and every position after the records run out, get 0 and so a gray bar of zero
     * height. It returns null when there is no data.
     */
    public static CandleData createCandleData(Context context,int XsCount, L2StatBean l2StatBean){
        L2Stat l2Stat=l2StatBean==null?null:l2StatBean.getL2Stat();
        List<Integer> colorlist = new ArrayList<>();
        List<Boolean> isKlineCandlelist = new ArrayList<>();
        ArrayList<String> lxVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<ICandleDataSet>();
        for (int i = 0; i < XsCount; i++) {
            lxVals.add(0,getDateString(getDate(i),"MM/dd"));
        }
        if (l2Stat != null && l2Stat.getData()!=null && l2Stat.getData().size()>0) {
            int n = l2Stat.getData().size()-1;
            for (int i = XsCount - 1; i >= 0; i--) {
                float bodyHigh = 0.0f;
                String xValString = lxVals.get(i);
                // n moves back only here, so a weekend leaves the cursor in place for the weekday
                // to its left.
                if(n>=0&&!xValString.startsWith("周")){
                    bodyHigh = l2Stat.getData().get(n).getZhuLiZiJinE();
                    n--;
                }

                // Same sign-to-colour rule as the L2 builder without a day count: red above 0,
                // chart_kline_color below 0, gray at 0.
                if(bodyHigh > 0){
                    isKlineCandlelist.add(0,Boolean.valueOf(false));
                    colorlist.add(0,context.getResources().getColor(R.color.colorRed));
                }else if(bodyHigh < 0){
                    isKlineCandlelist.add(Boolean.valueOf(false));
                    colorlist.add(0,context.getResources().getColor(R.color.chart_kline_color));
                }else{
                    isKlineCandlelist.add(0,Boolean.valueOf(false));
                    colorlist.add(0,context.getResources().getColor(R.color.colorGray));
                }

                // Zero takes the else branch and produces a bar from 0 to 0. Each entry is
                // inserted at the head, so yVals ends up in ascending x order like the labels.
                if(bodyHigh>0){
                    yVals.add(0,new CandleEntry(i, bodyHigh,0.0f,  bodyHigh,0.0f,true));

                } else {
                    yVals.add(0,new CandleEntry(i,  0.0f,bodyHigh,0.0f,bodyHigh,true));
                }
            }


            CandleDataSet cjSet = new CandleDataSet(yVals, "资金流向(万)");
            cjSet.setDrawValues(false);
            cjSet.setColors(colorlist);
            cjSet.setExtraData(isKlineCandlelist);
            cjSet.setShadowColorSameAsCandle(true);
            cjSet.setShadowWidth(0.0f);
            cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
            cjSet.setDrawHorizontalHighlightIndicator(false);
            cjSet.setHighlightEnabled(true);

            cjSet.setBarSpace(0.25f);
            // This second call wins over the earlier 0.0f, so the shadow is drawn 0.5 wide.
            cjSet.setShadowWidth(0.5f);
            dataSets.add(cjSet);

            CandleData data = new CandleData(lxVals,dataSets);
            return data;
        }else{
            return null;
        }
    }

    /**
     * Plots the change of each day's close against a base close, on an axis of XsCount days ending
     * today. The first pass walks all positions the same way as the second, only to find indexUp:
     * the record just before the earliest record matched in the range. The second pass computes
     * (close - base) / base for each position as a fraction, so a close of 11 against a base of 10
     * gives 0.1.
     */
    public static LineData createLineDataEx(Context context, int XsCount, KLineBean kLineBean) {
        KLine kLine=kLineBean==null?null:kLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = XsCount - 1; i >= 0; i--) {
            xVals.add(0,getDateString(getDate(XsCount-i-1),"MM/dd"));
        }

        if (kLine != null&&kLine.getData()!=null&&kLine.getData().size()>0) {
            int i = XsCount - 1;
            int indexUp = 0;
            int indexLow = kLine.getData().size()-1;
            // find the data index just before the first day of the range, used as the base price
            for (; i >= 0; i--) {
                if(checkDate(XsCount-1-i, kLine.getData().get(indexLow).getShiJian() * 1000L,xVals.get(i))){
                    indexLow --;
                }
                // After the loop, indexUp equals indexLow after the leftmost position, so it
                // points one record before the oldest day matched in the range. It is -1 when
                // every record was matched.
                indexUp = indexLow;
            }
            // Resets the cursor so the second pass visits records in the same order as the first.
            indexLow = kLine.getData().size()-1;
            for (i=XsCount-1; i >= 0; i--) {

                float uDiff = kLine.getData().get(indexLow).getShouPanJia();
                float valueKaiPan = kLine.getData().get(indexLow).getKaiPanJia();
                // When no record lies before the range (indexUp is -1), each point uses its own
                // record's open as the base, so the value is that day's close over open minus 1
                // instead of a running change.
                if(indexUp>=0){
                    valueKaiPan = kLine.getData().get(indexUp).getShouPanJia();
                }

                // Float division: a base of 0 gives Infinity or NaN instead of an exception.
                float value = (uDiff-valueKaiPan)/valueKaiPan;

                // Like the other date-matched walks, the value is read before the cursor moves, so
                // a day without a record repeats the newest unused record.
                if(checkDate(XsCount-1-i, kLine.getData().get(indexLow).getShiJian() * 1000L,xVals.get(i))){
                    indexLow --;
                }
                yVals.add(0,new Entry(value, i));
            }
        }

        LineDataSet cjSet = new LineDataSet(yVals, "累计涨幅(%)");
        cjSet.setColor(context.getResources().getColor(R.color.colorKline));
        cjSet.setDrawCircles(false);
        cjSet.setDrawStepped(false);
        cjSet.setDrawCubic(false);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setDrawFilled(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.fade_kline);
        cjSet.setFillDrawable(drawable1);
        cjSet.setDrawFilled(true);
        dataSets.add(cjSet);


        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds signed bars of getZiJinJingE on an axis of XsCount days ending today. Unlike the L2
     * version, a record is used only when checkDate matches it to that day, so gaps and weekends
     * get a gray bar of zero height instead of shifting later records. It returns null when there
     * is no data.
     */
    public static CandleData createCandleData(Context context, int XsCount, BlockStatBean blockStatBean){
        BlockStat blockStat=blockStatBean==null?null:blockStatBean.getBlockStat();
        List<Integer> colorlist = new ArrayList<>();
        List<Boolean> isKlineCandlelist = new ArrayList<>();
        ArrayList<String> lxVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<ICandleDataSet>();
        for (int i = XsCount - 1; i >= 0; i--) {
            lxVals.add(0,getDateString(getDate(XsCount-i-1),"MM/dd"));
        }
        if (blockStat != null && blockStat.getData()!=null && blockStat.getData().size()>0) {
            int index = blockStat.getData().size()-1;
            for (int i = XsCount - 1; i >= 0; i--) {
                float bodyHigh = 0.0f;
                // The cursor moves back only on a match, so a record stamped on a weekend, or on a
                // day outside the range, is never used and holds up every record older than it.
                if(checkDate(XsCount-1-i, blockStat.getData().get(index).getShiJian() * 1000L,lxVals.get(i))){
                    bodyHigh = blockStat.getData().get(index).getZiJinJingE();
                    index --;
                }
                if(bodyHigh > 0){
                    isKlineCandlelist.add(0,Boolean.valueOf(false));
                    colorlist.add(0,context.getResources().getColor(R.color.colorRed));
                }else if(bodyHigh < 0){
                    isKlineCandlelist.add(Boolean.valueOf(false));
                    colorlist.add(0,context.getResources().getColor(R.color.chart_kline_color));
                }else{
                    isKlineCandlelist.add(0,Boolean.valueOf(false));
                    colorlist.add(0,context.getResources().getColor(R.color.colorGray));
                }

                if(bodyHigh>0){
                    yVals.add(0,new CandleEntry(i, bodyHigh,0.0f,  bodyHigh,0.0f,true));

                } else {
                    yVals.add(0,new CandleEntry(i,  0.0f,bodyHigh,0.0f,bodyHigh,true));
                }
            }


            CandleDataSet cjSet = new CandleDataSet(yVals, "资金流向(万)");
            cjSet.setDrawValues(false);
            cjSet.setColors(colorlist);
            cjSet.setExtraData(isKlineCandlelist);
            cjSet.setShadowColorSameAsCandle(true);
            cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
            cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
            cjSet.setDrawHorizontalHighlightIndicator(false);
            cjSet.setHighlightEnabled(true);

            // The shadow width is set only here, at 0.5, with bar space matching the other bar
            // builders.
            cjSet.setBarSpace(0.25f);
            cjSet.setShadowWidth(0.5f);
            dataSets.add(cjSet);

            CandleData data = new CandleData(lxVals,dataSets);
            return data;
        }else{
            return null;
        }
    }

    /**
     * Shared styling for the indicator lines: no circles, no values and no fill, a width from
     * chart_maline_width, and a vertical-only highlight. isoften turns touch highlighting on or
     * off for the set.
     */
    public static LineDataSet createLineDataSet(Context context, ArrayList<Entry> entry,String lable,int color,boolean isoften) {
        LineDataSet dataSet = new LineDataSet(entry, lable);
        dataSet.setColor(color);
        dataSet.setDrawStepped(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(false);
        dataSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_maline_width)));
        dataSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));

        dataSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        dataSet.setDrawHorizontalHighlightIndicator(false);

        dataSet.setHighlightEnabled(isoften);
        return dataSet;
    }


    /**
     * Builds a horizontal reference line at value, with its label at the left centre in gray. dash
     * and solid are separate: dash only makes the line dashed (10 on, 10 off, phase 0). solid
     * picks between the line width and colour pair and the dash-line width and grid colour pair.
     * For example, dash true with solid true gives a dashed line in chart_line_color.
     */
    public static LimitLine createLimitLine(Context context, float value, String label, boolean dash, boolean solid) {
        // Loads the font from assets on every call. createFromAsset fails if the asset is missing
        // from the package.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LimitLine limitLine = new LimitLine(value,label);
        limitLine.setTypeface(tf);
        limitLine.setTextColor(context.getResources().getColor(R.color.colorGray));
        limitLine.setTextSize(Float.parseFloat(context.getResources().getString(R.string.chart_text_size)));
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_CENTER);

        if(dash)
        {
            limitLine.enableDashedLine(10.0f,10.0f,0.0f);
        }

        if(solid){
            limitLine.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
            limitLine.setLineColor(context.getResources().getColor(R.color.chart_line_color));
        }else{
            limitLine.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_dashline_width)));
            limitLine.setLineColor(context.getResources().getColor(R.color.chart_gridline_color));
        }

        return limitLine;
    }

    /**
     * Returns a weekend label for Saturday or Sunday, and otherwise date formatted with the given
     * pattern. The day of week is read in the default time zone.
     */
    public static String getDateString(long date, String formate) {
        Calendar cal= Calendar.getInstance();
        cal.setTime(new Date(date));

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1, 0
        // means Sunday and 6 means Saturday.
        int x=cal.get(Calendar.DAY_OF_WEEK)-1;

        if(x==0){
            return "周日";
        }else if (x==6){
            return "周六";
        }
        else{
            return new SimpleDateFormat(formate).format(date);
        }
    }

    /**
     * Returns local midnight, in milliseconds, of the day x days before today. An x of 0 gives
     * today's midnight, and a negative x gives a later day. Calendar.add carries across month and
     * year boundaries.
     */
    public static long getDate(int x){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -x);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        long mi = calendar.getTimeInMillis();

        return mi;
    }

    // true when the day x days ago is a weekday and falls on the same day as the given time
    private static boolean checkDate(int x, long date, String dateString){
        boolean isCheck=false;
        getDate(x);
        transTime(date);
        // The label test comes first, so a weekend position never matches, even when a record is
        // stamped on that day.
        if(dateString.equals("周六") || dateString.equals("周日")){
            isCheck=false;
        }else if(getDate(x)!= transTime(date)){
            isCheck=false;
            System.currentTimeMillis();
        }else{
            isCheck=true;
        }
        return isCheck;
    }

    /**
     * Truncates a millisecond timestamp to local midnight of its day, using the same field resets
     * as getDate, so the two values can be compared with !=.
     */
    private static long transTime(long date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        long mi = calendar.getTimeInMillis();
        return mi;
    }
}
