package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.cyvoza.bean.MediaHots

class NewKMALineFragment : BaseFragment(),
        OnChartGestureListener,View.OnClickListener {

    internal val kLineBean = KLineBean()
    /**
     * Picks the left-axis formatter, the data built by ChartUtil, and the flipper page.
     */
    private var indicatorIndex = 0

    internal fun updateMediaDataForOther(mediaHots: List<MediaHots>?, barType: Int, macdDatas: List<Macd.MacdData>?) {

        val yAxisRight: YAxis? = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisRight
        val yAxisLeft: YAxis? = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisLeft
        /*
         * 移除限制线
         */
        yAxisLeft?.removeAllLimitLines()
        yAxisRight?.removeAllLimitLines()

        // 重新设置数据
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.data = ChartUtil.createMacdCombinedData(
                getBaseActivity() as Context, null, null,
                null, null, null, mediaHots as List<*>?,null, barType)


        // Scaling is skipped when there are no media points, which avoids a zero scale range.
        if (mediaHots != null && mediaHots.size > 0) {
            // Zoom is sized so 160 points fill the view at minimum zoom and about 53 at maximum.
            // For example, 480 points give a multiple of 3.0, a scale range of 3 to 9, and a start
            // at 9.
            val multiple = mediaHots.size / 160.0f
            view!!.findViewById<CombinedChart>(R.id.media_chart)?.viewPortHandler?.setMinMaxScaleX(multiple, 3 * multiple)
            scale(view!!.findViewById<CombinedChart>(R.id.media_chart)!!, multiple * 3, 1f)
        }



        // A redraw is queued so the new data and scale take effect.
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.postInvalidate()
    }

    fun updateBarData(_kLineBean: KLineBean?, _l2StatBean: L2StatBean?,_macdBean: MacdBean?,
                      _kdjBean: Indicator?, _rsiBean: Indicator?, _bollBean: Indicator?,_biasBean: Indicator?,_cciBean: Indicator?) {
        /*
         * 图表的各个坐标轴
         */
        val yAxisRight: YAxis? = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.axisRight
        val yAxisLeft: YAxis? = view!!.findViewById<CombinedChart>(R.id.bar_chart)?.axisLeft
        /*
         * 移除限制线
         */
        yAxisLeft?.removeAllLimitLines()
        yAxisRight?.removeAllLimitLines()

        when(indicatorIndex) {
            0 -> {
                // 设置K线图的左侧Y轴方向的坐标显示
                yAxisLeft?.setValueFormatter(object : YAxisValueFormatter {

                    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                        val len = view!!.findViewById<CombinedChart>(R.id.line_chart)?.data?.yValCount
                        // Axis labels show "--" until the line chart holds values.
                        if (len!! > 0) {
                            // NaN is returned as its own text instead of going through unit
                            // formatting.
                            return if (java.lang.Float.isNaN(value)) {
                                value.toString()
                            } else StockUtil.coverUnit((value / 100).toLong())
                        }
                        return "--"
                    }
                })
            }
            1 -> {
                // 设置K线图的左侧Y轴方向的坐标显示
                yAxisLeft?.setValueFormatter(object : YAxisValueFormatter {

                    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                        val len = view!!.findViewById<CombinedChart>(R.id.line_chart)?.data?.yValCount
                        if (len!! > 0) {
                            return if (java.lang.Float.isNaN(value)) {
                                value.toString()
                            } else StockUtil.coverUnit(value.toLong())
                        }
                        return "--"
                    }
                })
            }
            else -> {
                // 设置K线图的左侧Y轴方向的坐标显示
                yAxisLeft?.setValueFormatter(object : YAxisValueFormatter {

                    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                        val len = view!!.findViewById<CombinedChart>(R.id.line_chart)?.data?.yValCount
                        if (len!! > 0) {
                            // Other indicators show two decimals, so 0.5 becomes "0.50".
                            return String.format("%.2f", value)
                        }
                        return "--"
                    }
                })
            }
        }


        // 重新设置数据
        view!!.findViewById<CombinedChart>(R.id.bar_chart)?.data = ChartUtil.createCombinedData(getBaseActivity() as Context, indicatorIndex, _kLineBean,
                _l2StatBean,_macdBean, _kdjBean,_rsiBean, _bollBean,_biasBean,_cciBean)

        if (_kLineBean != null && _kLineBean.kLine != null) {
            val kLine = _kLineBean.kLine
            // Same rule as the media chart: data size divided by 160 gives the minimum X scale,
            // and three times that is both the maximum and the starting zoom.
            val multiple = kLine.data.size / 160.0f
            view!!.findViewById<CombinedChart>(R.id.bar_chart)?.viewPortHandler?.setMinMaxScaleX(multiple, 3 * multiple)
            scale(view!!.findViewById<CombinedChart>(R.id.bar_chart)!!, multiple * 3, 1f)
        }



        view!!.findViewById<CombinedChart>(R.id.bar_chart)?.postInvalidate()

        // The flipper page follows indicatorIndex, and updateBarLable picks which labels to fill
        // from this page.
        view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild=indicatorIndex
    }

    /**
     * Branches 2 to 6 read chart[0] to chart[2], so they need at least three values. Branches 0, 1
     * and 7 need one. Labels are only set while the fragment is resumed.
     */
    fun updateBarLable(vararg chart: String){
        if (isResumed) {
            when (view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild) {
                0 -> {
                    (activity?.findViewById<View>(R.id.tv_chengjiaoliang) as TextView).text=chart[0]
                }
                1 -> {
                    (activity?.findViewById<View>(R.id.tv_volume) as TextView).text=chart[0]
                }
                2 -> {
                    (activity?.findViewById<View>(R.id.tv_dif) as TextView).text="DIF:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_eda) as TextView).text="DEA:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_m) as TextView).text="M:${chart[2]}"
                }
                3 -> {
                    (activity?.findViewById<View>(R.id.tv_k) as TextView).text="K:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_d) as TextView).text="D:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_j) as TextView).text="J:${chart[2]}"
                }
                4 -> {
                    (activity?.findViewById<View>(R.id.tv_rsi1) as TextView).text="RSI1:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_rsi2) as TextView).text="RSI2:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_rsi3) as TextView).text="RSI3:${chart[2]}"
                }
                5 -> {
                    (activity?.findViewById<View>(R.id.tv_mid) as TextView).text="MID:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_up) as TextView).text="UP:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_low) as TextView).text="LOW:${chart[2]}"
                }
                6 -> {
                    (activity?.findViewById<View>(R.id.tv_bias1) as TextView).text="BIAS1:${chart[0]}"
                    (activity?.findViewById<View>(R.id.tv_bias2) as TextView).text="BIAS2:${chart[1]}"
                    (activity?.findViewById<View>(R.id.tv_bias3) as TextView).text="BIAS3:${chart[2]}"
                }
                7 ->{
                    (activity?.findViewById<View>(R.id.tv_cci) as TextView).text="CCI:${chart[0]}"
                }
            }
        }
    }
}
