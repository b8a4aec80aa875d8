/*
 * Builds MPAndroidChart data objects that lay server time series onto a fixed window of calendar
 * days ending today. Each builder first fills an x-axis label list from getDateString(getDate(n)),
 * oldest day first; weekend days carry a weekday label instead of a date. It then walks the label
 * slots from newest to oldest, while a second pointer walks the series backward from its last
 * element. The pointer advances only when the point's day matches the slot, so points must come in
 * day order for later slots to match. Styling comes from string, color and drawable resources and
 * the current skin, and three builders catch exceptions, log them through Trace and return what
 * was assembled.
 */
package com.cyvoza.util

import android.content.Context
import android.graphics.Paint
import android.support.v4.content.ContextCompat

import cn.cyvoza.stockalert.R

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.cyvoza.bean.BlockStatBean
import com.cyvoza.bean.KLineBean
import com.cyvoza.bean.L2StatBean

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import skin.support.content.res.SkinCompatResources

object ChartUtil {

    val TAG = ChartUtil::class.java.simpleName

    /**
     * Candles for a window of day slots from a KLineBean. With day=3 the labels end as [two days
     * ago, yesterday, today]. When kLine or its data is null or empty, it returns those labels
     * with no data set.
     */
    fun createCandleDataWithEnd(context: Context, day: Int, data: KLineBean?): CandleData {
        val xVals = ArrayList<String>()
        val colors = ArrayList<Int>()
        val yVals1 = ArrayList<CandleEntry>()
        val sets = ArrayList<ICandleDataSet>()
        try {
            val stat = data?.kLine
            val count = day
            for (i in 0..count - 1) {
                // Inserting each older day at the front leaves index 0 as the oldest day and index
                // count-1 as today.
                xVals.add(0, getDateString(getDate(i), "MM/dd"))
            }
            if (stat == null || stat.data.isNullOrEmpty()) {
                return CandleData(xVals, sets)
            }
            val sdf = SimpleDateFormat("MM/dd")
            var index = count - 1
            var sIndex = stat.data.size - 1
            while (index >= 0) {
                val string = xVals[index]
                // A slot matches only while points remain, when the slot is not a weekend label,
                // and when the point's shiJian, multiplied by 1000 into milliseconds, formats to
                // the same MM/dd text; the year is not compared.
                var towFlag = sIndex >= 0
                towFlag = towFlag && !string.startsWith("周")
                towFlag = towFlag && sdf.format(stat.data[sIndex].shiJian * 1000L) == string

                if (towFlag) {
                    // A matched slot gets a full candle at x=index from zuiGaoJia, zuiDiJia,
                    // kaiPanJia and shouPanJia, and the pointer moves to the previous point.
                    yVals1.add(0, CandleEntry(index.toFloat(), stat.data[sIndex].zuiGaoJia, stat.data[sIndex].zuiDiJia, stat.data[sIndex].kaiPanJia, stat.data[sIndex].shouPanJia))
                    sIndex--
                } else {
                    if (sIndex >= 0) {
                        // An unmatched slot gets a flat candle at the pending point's shouPanJia,
                        // and the pointer stays so a later, older slot can still match that point.
                        yVals1.add(0, CandleEntry(index.toFloat(), stat.data[sIndex].shouPanJia, stat.data[sIndex].shouPanJia, stat.data[sIndex].shouPanJia, stat.data[sIndex].shouPanJia))
                    } else {
                        // Once the series is used up, sIndex is -1, so sIndex + 1 reads data[0];
                        // every older slot becomes a flat candle at the first point's kaiPanJia.
                        yVals1.add(0, CandleEntry(index.toFloat(), stat.data[sIndex + 1].kaiPanJia, stat.data[sIndex + 1].kaiPanJia, stat.data[sIndex + 1].kaiPanJia, stat.data[sIndex + 1].kaiPanJia))
                    }
                }
                index--
            }



            val set1 = CandleDataSet(yVals1, "")

            set1.setDrawValues(false)
            set1.colors = colors
            set1.barSpace = 0.25f
            set1.setDrawHorizontalHighlightIndicator(false)
            set1.shadowColorSameAsCandle = true
            // Widths are string resources parsed to Float. A non-numeric value throws here, before
            // set1 is added, so the catch below leaves only the labels.
            set1.shadowWidth = context.getString(R.string.chart_shadow_width).toFloat()
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.decreasingPaintStyle = Paint.Style.FILL //实心蜡烛
            set1.increasingPaintStyle = Paint.Style.FILL //实心蜡烛
            set1.highlightLineWidth = context.getString(R.string.chart_hightline_width).toFloat()//设置点击交点后显示高亮线宽
            set1.increasingColor = ContextCompat.getColor(context, R.color.chart_color_red) //红涨
            set1.decreasingColor = ContextCompat.getColor(context, R.color.chart_color_green)//绿跌
            set1.neutralColor = ContextCompat.getColor(context, R.color.colorGray)//纯色
            set1.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)


            sets.add(set1)

        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

        return CandleData(xVals, sets)
    }

    /**
     * Draws shouPanJia values as a line over the same day slots. There is no try/catch, so a
     * resource that fails to parse propagates to the caller.
     */
    fun createLineData(context: Context, day: Int, data: KLineBean?): LineData {
        val stat = data?.kLine
        val xVals = ArrayList<String>()
        val yVals = ArrayList<Entry>()
        val sets = ArrayList<ILineDataSet>()

        val count = day
        for (i in count - 1 downTo 0) {
            // Here i runs from count-1 down to 0, and getDate(count-i-1) inserted at the front
            // gives the same oldest-first order as in the candle builder.
            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"))
        }
        if (data != null && !data.kLine?.data.isNullOrEmpty()) {
            val count1 = count - 1
            // The check above guarantees that stat and its data are non-null here.
            var sIndex = stat?.data!!.size - 1
            for (index in count1 downTo 0) {
                if (sIndex >= 0) {
                    // Each slot takes the pending point's close whether or not the days match. The
                    // pointer moves only on a match, and weekend labels never equal an MM/dd
                    // string, so unmatched slots repeat the pending value.
                    val yValue = stat.data[sIndex].shouPanJia
                    val sdf = SimpleDateFormat("MM/dd")
                    if (sdf.format(stat.data[sIndex].shiJian * 1000L) == xVals[index]) {
                        sIndex--
                    }
                    yVals.add(0, Entry(yValue, index))
                } else {
                    // After the series is used up, every older slot repeats data[0]'s close.
                    val yValue = stat.data[0].shouPanJia
                    yVals.add(0, Entry(yValue, index))
                }
            }
        }

        val d = LineDataSet(yVals, "题材指数(点)") // create a dataset and give it a type
        d.color = SkinCompatResources.getInstance().getColor(R.color.colorThemePoint)   //线颜色
        d.setDrawCircles(false)    // 绘制转折点
        d.setDrawStepped(false)    // 设置阶梯模式
        d.setDrawCubic(false)      // 设置平滑情况
        d.setDrawCircleHole(false) //设置转折点的空实模式
        d.setDrawValues(false) //设置是否画显示数值
        d.setDrawFilled(false)              //是否画折线以下的部分

        d.lineWidth = context.resources.getString(R.string.chart_line_width).toFloat()          //  折线宽度
        d.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)
        d.highlightLineWidth = context.resources.getString(R.string.chart_hightline_width).toFloat()//设置点击交点后显示高亮线宽
        d.setDrawHorizontalHighlightIndicator(false)
        d.fillDrawable = ContextCompat.getDrawable(context, R.drawable.fade_theme)
        // This later call overrides the setDrawFilled(false) above, so the area under the line is
        // filled with fade_theme.
        d.setDrawFilled(true)//设置是否显示背景

        sets.add(d) // add the datasets

        // create a data object with the datasets
        return LineData(xVals, sets)
    }

    /**
     * Wraps the L2StatBean candle bars in a CombinedData. The xVals list handed to the constructor
     * is filled afterwards in the same oldest-first order. An exception is logged, and d is
     * returned, possibly without data.
     */
    fun createCombinedData(context: Context, day: Int, data: L2StatBean): CombinedData? {
        val xVals = ArrayList<String>()
        val d = CombinedData(xVals)
        try {
            val candleData = createCandleData(context, day, data)
            for (i in day - 1 downTo 0) {
                xVals.add(0, getDateString(getDate(day - i - 1), "MM/dd"))
            }
            if (candleData == null) {
                return null
            } else {
                d.setData(candleData)
            }
        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

        return d
    }

    /**
     * Signed bars of zhuLiZiJinE per day slot. Unmatched and weekend slots get 0, and missing data
     * returns the labels with no data set.
     */
    fun createCandleData(context: Context, day: Int, l2StatBean: L2StatBean?): CandleData {
        val colors = ArrayList<Int>()
        val extra = ArrayList<Boolean>()
        val xVals = ArrayList<String>()
        val yVals1 = ArrayList<CandleEntry>()
        val sets = ArrayList<ICandleDataSet>()

        try {
            val stat = l2StatBean?.l2Stat
            val count = day
            for (i in 0..count - 1) {
                xVals.add(0, getDateString(getDate(i), "MM/dd"))
            }
            if (stat == null || stat.data.isNullOrEmpty()) {
                return CandleData(xVals, sets)
            }
            val sdf = SimpleDateFormat("MM/dd")
            var sIndex = count - 1
            var index = stat.data.size - 1
            while (sIndex >= 0) {
                val string = xVals[sIndex]
                var yValue = 0.0f
                if (index >= 0 && !string.startsWith("周")) {
                    if (sdf.format(stat.data[index].shiJian * 1000L) == string) {
                        yValue = stat.data[index].zhuLiZiJinE.toFloat()
                        index--
                    }
                }
                // Color follows the sign: red for positive, blue for negative, gray for zero.
                // Prepending keeps each color at the same position as its entry.
                if (yValue > 0f) {
                    extra.add(0, false)
                    colors.add(0, ContextCompat.getColor(context, R.color.chart_color_red))
                } else if (yValue < 0f) {
                    extra.add(false)
                    colors.add(0, ContextCompat.getColor(context, R.color.chart_color_blue))
                } else {
                    extra.add(0, false)
                    colors.add(0, ContextCompat.getColor(context, R.color.colorGray))
                }
                // Bars rise from the zero line. A positive value v gets high=open=v and
                // low=close=0. Zero or a negative value such as -3 gets high=open=0 and
                // low=close=-3, a body hanging down from zero.
                if (yValue > 0){
                    yVals1.add(0, CandleEntry(sIndex.toFloat(),  yValue, 0f, yValue, 0f,true))

                }else {
                    yVals1.add(0, CandleEntry(sIndex.toFloat(),  0f,  yValue, 0f,yValue,true))

                }
                sIndex--
            }

            val set1 = CandleDataSet(yVals1, "资金流向(万)")
            set1.colors = colors
            set1.extraData = extra
            set1.shadowColorSameAsCandle = true
            set1.shadowWidth = 0f
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.highlightLineWidth = context.getString(R.string.chart_hightline_width).toFloat()//设置点击交点后显示高亮线宽
            set1.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)
            set1.setDrawHorizontalHighlightIndicator(false)
            set1.isHighlightEnabled = true


            set1.barSpace = 0.25f
            // This second assignment overrides the shadowWidth of 0 set above.
            set1.shadowWidth = 0.5f
            sets.add(set1)

        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

        return CandleData(xVals, sets)
    }

    /**
     * Signed bars of ziJinJingE per day slot. Unlike the L2StatBean version, this one returns null
     * when the bean, blockStat or its data is missing, and it has no try/catch. Days are matched
     * through checkDate on local-midnight timestamps, so the year is compared too.
     */
    fun createCandleData(context: Context, day: Int, blockStatBean: BlockStatBean?): CandleData? {

        val data = blockStatBean?.blockStat

        val colors = ArrayList<Int>()
        val extra = ArrayList<Boolean>()
        val xVals = ArrayList<String>()
        val yVals1 = ArrayList<CandleEntry>()
        val sets = ArrayList<ICandleDataSet>()
        val yV = ArrayList<Float>()

        for (i in day - 1 downTo 0) {
            xVals.add(0, getDateString(getDate(day - i - 1), "MM/dd"))
        }

        if (data != null && !data.data.isNullOrEmpty()) {
            val count = day - 1
            var sIndex = data.data.size - 1
            for (index in count downTo 0) {
                var yValue = 0.0f
                val index1 = count - index
                // Compares the point's day with the day count-index days before today, which is
                // this slot's own day. xVals[index] serves only to skip weekends.
                if (sIndex >= 0 && checkDate(index1, data.data[sIndex].shiJian * 1000, xVals[index])) {
                    yValue = data.data[sIndex].ziJinJingE.toFloat()
                    // yV holds only the matched values and is used only to pick the unit in the
                    // label.
                    yV.add(data.data[sIndex].ziJinJingE.toFloat())
                    sIndex--
                }
                if (yValue > 0f) {
                    extra.add(0, false)
                    colors.add(0, SkinCompatResources.getInstance().getColor(R.color.colorChartRed))
                } else if (yValue < 0f) {
                    extra.add(false)
                    colors.add(0, SkinCompatResources.getInstance().getColor(R.color.colorChartGreen))
                } else {
                    extra.add(0, false)
                    colors.add(0, SkinCompatResources.getInstance().getColor(R.color.colorGray))
                }
                if (yValue > 0){
                    yVals1.add(0, CandleEntry(index.toFloat(),  yValue, 0f, yValue, 0f,true))

                }else {
                    yVals1.add(0, CandleEntry(index.toFloat(),  0f,  yValue, 0f,yValue,true))

                }
            }

            // The largest matched value picks the unit text: above 100000000 one unit, above 10000
            // another, otherwise the default. For example, a max of 250000 picks the middle unit.
            // If every matched value is negative, the max stays at or below 10000 and the default
            // remains. The bar values are not changed.
            var selected = "元" //元，万，亿
            val maxYV = yV.isNullOrEmpty()
            if (!maxYV) {
                val max = yV.max()
                if (max != null) {
                    if (max > 100000000) {
                        selected = "亿"
                    } else if (max > 10000) {
                        selected = "万"
                    }
                }
            }

            val set1 = CandleDataSet(yVals1, "资金流向($selected)")
            set1.setDrawValues(false)
            set1.colors = colors
            set1.extraData = extra
            set1.shadowColorSameAsCandle = true
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.highlightLineWidth = context.getString(R.string.chart_hightline_width).toFloat()//设置点击交点后显示高亮线宽
            set1.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)
            set1.setDrawHorizontalHighlightIndicator(false)
            set1.isHighlightEnabled = true

            set1.barSpace = 0.25f
            set1.shadowWidth = 0.5f
            sets.add(set1)


            return CandleData(xVals, sets)
        }
        return null

    }

    /**
     * Weekend labels never match. Otherwise it compares the local midnight of index days before
     * today with the local midnight of the point's millisecond timestamp.
     */
    private fun checkDate(index: Int, timeStamp: Long, xVal: String): Boolean {
        if (xVal == "周六" || xVal == "周日") {
            return false
        }
        return getDate(index) == transTime(timeStamp)
    }


    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dw is 0 for Sunday and 6 for
     * Saturday, and those days return a fixed weekday label. Other days are formatted with the
     * given pattern in the default time zone.
     */
    fun getDateString(time: Long, format: String): String {
        val currentTime = Calendar.getInstance()
        currentTime.time = Date(time)
        val dw = currentTime.get(Calendar.DAY_OF_WEEK) - 1
        if (dw == 0) {
            return "周日"
        } else if (dw == 6) {
            return "周六"
        }
        val sdf = SimpleDateFormat(format)
        return sdf.format(time)
    }

    /**
     * Returns local midnight of the day that is day days before now; day=0 gives today's midnight.
     * Labels and checkDate both rely on this value.
     */
    fun getDate(day: Int): Long {
        val c = Calendar.getInstance()

        c.add(Calendar.DATE, -day)
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    /**
     * Truncates a millisecond timestamp to local midnight, so two times on the same day compare
     * equal with getDate.
     */
    fun transTime(timeStampe: Long): Long {
        val c = Calendar.getInstance()

        c.time = Date(timeStampe)
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

}
