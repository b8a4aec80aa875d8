/*
 * Builds chart objects for intraday and five-day stock views: a styled limit line, a price line
 * paired with a running-average line, and volume bars drawn as candles. Both data builders read
 * the same point list from the five-day bean. Both use an integer type to choose how many 240-slot
 * blocks of empty leading positions come before the real points, so the same data point gets the
 * same x index in both results. Colors and drawables are resolved through the skin library on each
 * call, so the output follows whichever skin is active. Callers reach one shared instance through
 * the companion object.
 */
package cn.cyvoza.stockalert.util

import android.content.Context
import android.graphics.Typeface
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.webservice.dzh_modle.FiveDay
import cn.cyvoza.stockalert.webservice.dzh_modle.FiveDayBean
import com.github.mikephil.chart.components.LimitLine
import com.github.mikephil.chart.components.YAxis
import com.github.mikephil.chart.data.CandleData
import com.github.mikephil.chart.data.CandleDataSet
import com.github.mikephil.chart.data.CandleEntry
import com.github.mikephil.chart.data.Entry
import com.github.mikephil.chart.data.LineData
import com.github.mikephil.chart.data.LineDataSet
import com.github.mikephil.chart.interfaces.datasets.ILineDataSet
import skin.support.content.res.SkinCompatResources

/**
 * @Description: 技术指标工具类
 */

class ChartUtils private constructor() {
    /**
     * Together with the private constructor, this lazy property is the only way to obtain an
     * instance.
     */
    companion object {
        /**
         * SYNCHRONIZED mode creates the instance under a lock on first access, so concurrent first
         * calls still build only one object.
         */
        val instance: ChartUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ChartUtils()
        }
    }

    /**
     * 创建图表限制线
     *
     * @param value        限制线值
     * @param text         限制线内容
     * @param enableDashed 是否启用虚线
     */
    fun createLimitLine(context: Context?, value: Float, text: String?, enableDashed: Boolean, lineColor: Int, lineWidth: Float): LimitLine {
        // The font is loaded from assets on every call, so the named file must be present in the
        // app's assets folder.
        val mTypeface = Typeface.createFromAsset(context?.assets, "OpenSans-Regular.ttf")
        val limitline = LimitLine(value, text)
        limitline.typeface = mTypeface
        limitline.textColor = SkinCompatResources.getInstance().getColor(R.color.colorGray)
        // The text size is stored as a string resource and parsed to a float. The !! makes a null
        // context throw here, and a non-numeric string throws NumberFormatException.
        limitline.textSize = (context!!.resources.getString(R.string.chart_text_size)).toFloat()
        limitline.labelPosition = LimitLine.LimitLabelPosition.LEFT_CENTER
        if (enableDashed) {
            // Uses dashes of 10 and gaps of 10, with a phase of zero.
            limitline.enableDashedLine(10f, 10f, 0f)   //虚线
        }
        limitline.lineWidth = lineWidth
        // lineColor is treated as a color resource id resolved through the skin, not as a raw ARGB
        // value.
        limitline.lineColor = SkinCompatResources.getInstance().getColor(lineColor)
        return limitline
    }


    //**********************************************分时、五日K线折线方法*****************************************************

    fun createFiveLineData(context: Context?, fiveDayBean: FiveDayBean?, type: Int, minMum: Float): LineData {

        // Stays null when the bean is null, and the guard below then leaves both entry lists
        // empty.
        val fiveDay: FiveDay? = fiveDayBean?.getFiveDay()

        val entries_line1 = ArrayList<Entry>()
        val entries_line2 = ArrayList<Entry>()
        val sets = ArrayList<ILineDataSet>()
        //添加数据，前面没有数据的位置用 minMum 补齐，均价线为每 240 个点的累计平均值
        if (fiveDay != null && (fiveDay).data != null && (fiveDay).data.size > 0) {
            // type sets the leading padding as (5 − type) × 240 slots: 1 gives 960, 2 gives 720, 3
            // gives 480, 4 gives 240 and 5 gives none. Any other value adds no entries, and the
            // method still returns two styled but empty datasets.
            when (type) {
                1 -> {
                    var sum = 0F
                    // The inclusive range yields size + 960 points. For example, with 300 data
                    // points i runs from 0 to 1259, and the last real point is read at i − 960 =
                    // 299.
                    for (i in 0..((fiveDay.data).size + 959)) {
                        var yValTmp1 = 0F
                        var yValTmp2 = 0F
                        if (i <= 959) {
                            // Padding slots hold minMum on the price line and zero on the average
                            // line.
                            yValTmp1 = minMum
                            yValTmp2 = 0F
                        } else {
                            // This is the position inside the current 240-point block of real
                            // data. The sum restarts at every block start, so the second line is a
                            // running mean within each block, not across all the data.
                            val tmp = (i - 960) % 240
                            val fiveDayBeanSecond = (fiveDay.data)[i - 960]
                            yValTmp1 = fiveDayBeanSecond.shouPanJia
                            if (tmp == 0) {
                                sum = yValTmp1
                                yValTmp2 = yValTmp1
                            } else {
                                sum += yValTmp1
                                // Worked example: closes of 10, 12 and 14 at the start of a block
                                // give sums of 10, 22 and 36. Dividing by 1, 2 and 3 gives
                                // averages of 10, 11 and 12.
                                yValTmp2 = sum / (tmp + 1)
                            }
                        }
                        entries_line1.add(Entry(i.toFloat(), yValTmp1))
                        entries_line2.add(Entry(i.toFloat(), yValTmp2))
                    }
                }
                2 -> {
                    var sum = 0F
                    // Same steps as type 1 with 720 padding slots, so the first real point sits at
                    // x = 720.
                    for (i in 0..((fiveDay.data).size + 719)) {
                        var yValTmp1 = 0F
                        var yValTmp2 = 0F
                        if (i <= 719) {
                            yValTmp1 = minMum
                            yValTmp2 = 0F
                        } else {
                            val tmp = (i - 720) % 240
                            val fiveDayBeanSecond = (fiveDay.data)[i - 720]
                            yValTmp1 = fiveDayBeanSecond.shouPanJia
                            if (tmp == 0) {
                                sum = yValTmp1
                                yValTmp2 = yValTmp1
                            } else {
                                sum += yValTmp1
                                yValTmp2 = sum / (tmp + 1)
                            }
                        }
                        entries_line1.add(Entry(i.toFloat(), yValTmp1))
                        entries_line2.add(Entry(i.toFloat(), yValTmp2))
                    }
                }
                3 -> {
                    var sum = 0F
                    // Same steps as type 1 with 480 padding slots, so the first real point sits at
                    // x = 480.
                    for (i in 0..((fiveDay.data).size + 479)) {
                        var yValTmp1 = 0F
                        var yValTmp2 = 0F
                        if (i <= 479) {
                            yValTmp1 = minMum
                            yValTmp2 = 0F
                        } else {
                            val tmp = (i - 480) % 240
                            val fiveDayBeanSecond = (fiveDay.data)[i - 480]
                            yValTmp1 = fiveDayBeanSecond.shouPanJia
                            if (tmp == 0) {
                                sum = yValTmp1
                                yValTmp2 = yValTmp1
                            } else {
                                sum += yValTmp1
                                yValTmp2 = sum / (tmp + 1)
                            }
                        }
                        entries_line1.add(Entry(i.toFloat(), yValTmp1))
                        entries_line2.add(Entry(i.toFloat(), yValTmp2))
                    }
                }
                4 -> {
                    var sum = 0F
                    // Same steps as type 1 with 240 padding slots. At i = 240, tmp is 0, so the
                    // average starts equal to the first close.
                    for (i in 0..((fiveDay.data).size + 239)) {
                        var yValTmp1 = 0F
                        var yValTmp2 = 0F
                        if (i <= 239) {
                            yValTmp1 = minMum
                            yValTmp2 = 0F
                        } else {
                            val tmp = (i - 240) % 240
                            val fiveDayBeanSecond = (fiveDay.data)[i - 240]
                            yValTmp1 = fiveDayBeanSecond.shouPanJia
                            if (tmp == 0) {
                                sum = yValTmp1
                                yValTmp2 = yValTmp1
                            } else {
                                sum += yValTmp1
                                yValTmp2 = sum / (tmp + 1)
                            }
                        }
                        entries_line1.add(Entry(i.toFloat(), yValTmp1))
                        entries_line2.add(Entry(i.toFloat(), yValTmp2))
                    }
                }
                5 -> {
                    var sum = 0F
                    // Type 5 has no padding, so x equals the data index directly and the average
                    // resets whenever i is a multiple of 240.
                    for (i in 0 until (fiveDay.data).size) {
                        var yValTmp1 = fiveDay.data[i].shouPanJia
                        entries_line1.add(Entry(i.toFloat(), yValTmp1))
                        val tmp = i % 240
                        var yValTmp2 = yValTmp1
                        if (tmp == 0) {
                            sum = yValTmp1
                        } else {
                            sum += yValTmp1
                            yValTmp2 = sum / (tmp + 1)
                        }
                        entries_line2.add(Entry(i.toFloat(), yValTmp2))
                    }
                }
            }

        }

        /**分时图上方的线*/
        val setCj = LineDataSet(entries_line1, "FiveDataSet cj")
        setCj.color = SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
        setCj.setDrawCircles(false)//是否绘制拐点
        setCj.setDrawCircleHole(false)//拐点是否是空心的，true:空心 false:实心
        setCj.setDrawValues(false)//是否显示数值
        setCj.setDrawFilled(true)//底部填充色是否填充
        // The line width is parsed from a string resource. Because of the trailing !!, a null
        // context fails here.
        setCj.lineWidth = (context?.resources?.getString(R.string.chart_hightline_width)!!).toFloat()
        setCj.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)
        // After this !!, context is smart-cast to non-null, which lets the average-line width
        // lookup below use context without a safe call.
        setCj.highlightLineWidth = (context!!.resources.getString(R.string.chart_hightline_width)).toFloat()
        // This skin drawable fills the area under the price line, which is shown because
        // setDrawFilled is true above.
        setCj.fillDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.bg_min_chart_fill)
        setCj.isHighlightEnabled = true

        /**分时图下方的线*/
        val setJj = LineDataSet(entries_line2, "FiveDataSet jj")
        setJj.color = SkinCompatResources.getInstance().getColor(R.color._FA6A00)
        setJj.setDrawCircles(false)//是否绘制拐点
        setJj.setDrawCircleHole(false)//拐点是否是空心的，true:空心 false:实心
        setJj.setDrawValues(false)//是否显示数值
        setJj.setDrawFilled(false)//底部填充色是否填充
        setJj.lineWidth = (context.resources.getString(R.string.chart_jjline_width)).toFloat()
        // With highlighting off on the average line, touch highlights come only from the price
        // line.
        setJj.isHighlightEnabled = false

        // The price line is added first, so it is dataset 0 in the returned LineData and the
        // average line is dataset 1.
        sets.add(setCj)
        sets.add(setJj)
        return LineData(sets)
    }

    //**********************************************分时、五日K线柱子方法*****************************************************
    /*
    * 创建五日K线数据
    */
    fun createFiveBarData(fiveDayBean: FiveDayBean?, type: Int): CandleData {
        // A null bean or a null five-day object skips the guard below, and the method returns an
        // empty but styled volume dataset.
        val fiveDay: FiveDay? = fiveDayBean?.getFiveDay()
        val colors = ArrayList<Int>()
        val entries = ArrayList<CandleEntry>()
        //添加数据
        if (fiveDay != null && fiveDay.data != null && fiveDay.data.size > 0) {
            val linedata = fiveDay.data
            // The padding per type matches createFiveLineData, so each volume bar shares its x
            // index with the matching price point.
            when (type) {
                1 -> {
                    for (i in 0..(linedata.size + 959)) {
                        var yValTmp1 = 0F//成交量
                        var yValTmp2 = 0F//前一根收盘价
                        var yValTmp3 = 0F//当前收盘价
                        if (i <= 959) {
                            yValTmp1 = 0F
                            yValTmp2 = 0F
                            yValTmp3 = 0F
                        } else {
                            // Volume is converted to Float because chart entries take float
                            // values.
                            yValTmp1 = linedata[i - 960].chengJiaoLiang.toFloat()
                            yValTmp3 = linedata[i - 960].shouPanJia
                            // The bar's direction compares this close with the previous close. The
                            // first real point (i == 960) has no predecessor, so it is compared
                            // with its own open instead.
                            if (i > 960) {
                                yValTmp2 = linedata[i - 960 - 1].shouPanJia
                            } else {
                                yValTmp2 = linedata[i - 960].kaiPanJia
                            }
                        }

                        // Zero volume marks a slot as empty and gives it colorTextGrey. This
                        // covers every padding slot and also any real point that reports zero
                        // volume.
                        if (yValTmp1 == 0F) {
                            //表示新加的数据，给深灰色
                            colors.add(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey))
                        } else {
                            // A result of 1 (close above the reference) gives red, −1 gives green
                            // and 0 gives gray. Each mapped result appends one color, in the same
                            // order as the entries.
                            when (StockUtil.compareTo(yValTmp3, yValTmp2)) {
                                1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed))
                                -1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen))
                                0 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorGray))
                            }
                        }
                        // High and open are set to the volume and low and close to zero, so each
                        // candle body spans from zero up to the volume and draws as a plain bar.
                        entries.add(CandleEntry(i.toFloat(), yValTmp1, 0f, yValTmp1, 0f))
                    }
                }
                2 -> {
                    // Same steps as type 1 with 720 padding slots. The first real point, at i =
                    // 720, is compared with its own open.
                    for (i in 0..(linedata.size + 719)) {
                        var yValTmp1 = 0F//成交量
                        var yValTmp2 = 0F//前一根收盘价
                        var yValTmp3 = 0F//当前收盘价
                        if (i <= 719) {
                            yValTmp1 = 0F
                            yValTmp2 = 0F
                            yValTmp3 = 0F
                        } else {
                            yValTmp1 = linedata[i - 720].chengJiaoLiang.toFloat()
                            yValTmp3 = linedata[i - 720].shouPanJia
                            if (i > 720) {
                                yValTmp2 = linedata[i - 720 - 1].shouPanJia
                            } else {
                                yValTmp2 = linedata[i - 720].kaiPanJia
                            }
                        }

                        if (yValTmp1 == 0F) {
                            //表示新加的数据，给深灰色
                            colors.add(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey))
                        } else {
                            when (StockUtil.compareTo(yValTmp3, yValTmp2)) {
                                1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed))
                                -1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen))
                                0 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorGray))
                            }
                        }
                        entries.add(CandleEntry(i.toFloat(), yValTmp1, 0f, yValTmp1, 0f))
                    }
                }
                3 -> {
                    // Same steps as type 1 with 480 padding slots. The first real point, at i =
                    // 480, is compared with its own open.
                    for (i in 0..(linedata.size + 479)) {
                        var yValTmp1 = 0F//成交量
                        var yValTmp2 = 0F//前一根收盘价
                        var yValTmp3 = 0F//当前收盘价
                        if (i <= 479) {
                            yValTmp1 = 0F
                            yValTmp2 = 0F
                            yValTmp3 = 0F
                        } else {
                            yValTmp1 = linedata[i - 480].chengJiaoLiang.toFloat()
                            yValTmp3 = linedata[i - 480].shouPanJia
                            if (i > 480) {
                                yValTmp2 = linedata[i - 480 - 1].shouPanJia
                            } else {
                                yValTmp2 = linedata[i - 480].kaiPanJia
                            }
                        }

                        if (yValTmp1 == 0F) {
                            //表示新加的数据，给深灰色
                            colors.add(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey))
                        } else {
                            when (StockUtil.compareTo(yValTmp3, yValTmp2)) {
                                1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed))
                                -1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen))
                                0 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorGray))
                            }
                        }
                        entries.add(CandleEntry(i.toFloat(), yValTmp1, 0f, yValTmp1, 0f))
                    }
                }
                4 -> {
                    // Same steps as type 1 with 240 padding slots. Example: i = 240 compares
                    // data[0]'s close with data[0]'s open, and i = 241 compares data[1]'s close
                    // with data[0]'s close.
                    for (i in 0..(linedata.size + 239)) {
                        var yValTmp1 = 0F//成交量
                        var yValTmp2 = 0F//前一根收盘价
                        var yValTmp3 = 0F//当前收盘价
                        if (i <= 239) {
                            yValTmp1 = 0F
                            yValTmp2 = 0F
                            yValTmp3 = 0F
                        } else {
                            yValTmp1 = linedata[i - 240].chengJiaoLiang.toFloat()
                            yValTmp3 = linedata[i - 240].shouPanJia
                            if (i > 240) {
                                yValTmp2 = linedata[i - 240 - 1].shouPanJia
                            } else {
                                yValTmp2 = linedata[i - 240].kaiPanJia
                            }
                        }

                        if (yValTmp1 == 0F) {
                            //表示新加的数据，给深灰色
                            colors.add(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey))
                        } else {
                            when (StockUtil.compareTo(yValTmp3, yValTmp2)) {
                                1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed))
                                -1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen))
                                0 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorGray))
                            }
                        }
                        entries.add(CandleEntry(i.toFloat(), yValTmp1, 0f, yValTmp1, 0f))
                    }
                }
                5 -> {
                    // Type 5 has no padding, so each bar's x is its index in the data list.
                    for ((dayIndex, fiveDayBeanSecond) in linedata.withIndex()) {
                        val yVal1 = fiveDayBeanSecond.chengJiaoLiang.toFloat()
                        //当前收盘价
                        val yVal3 = fiveDayBeanSecond.shouPanJia
                        //前一根收盘价，第一根取开盘价
                        val yVal2 = if (dayIndex > 0) linedata[dayIndex - 1].shouPanJia else fiveDayBeanSecond.kaiPanJia
                        // Unlike types 1–4, a zero-volume point here is colored colorGray rather
                        // than colorTextGrey.
                        if (yVal1 == 0F) {
                            colors.add(SkinCompatResources.getInstance().getColor(R.color.colorGray))
                        } else {
                            when (StockUtil.compareTo(yVal3, yVal2)) {
                                1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartRed))
                                -1 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorChartGreen))
                                0 -> colors.add(SkinCompatResources.getInstance().getColor(R.color.colorGray))
                            }
                        }
                        entries.add(CandleEntry(dayIndex.toFloat(), yVal1, 0f, yVal1, 0f))
                    }
                }
            }
        }
        val cds = CandleDataSet(entries, "成交量")
        cds.setDrawValues(false)
        // Colors are applied by position, so the nth color paints the nth entry in the entries
        // list.
        cds.setColors(colors)
        cds.setShadowColorSameAsCandle(true)//设置上下影线是否和立柱一个颜色
        cds.shadowWidth = 0.5f //设置影线的宽度
        cds.axisDependency = YAxis.AxisDependency.LEFT
        cds.highlightLineWidth = 0.8f    //设置点击交易量图的交叉线，横线宽度。
        cds.highLightColor = SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color)    //设置点击交易量图的交叉线颜色
        cds.setDrawHorizontalHighlightIndicator(false)//选中状态下是否绘制y轴上的对应的线
        cds.barSpace = 0.25f  //K线柱子的间距

        // Empty input or an unrecognised type still returns a fully styled CandleData that has no
        // entries.
        return CandleData(cds)
    }

}
