package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.Context
import android.view.View
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ZijinBean
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.L2Stat
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.cyvoza.bean.MediaHots
import java.util.Collections

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {
  private val kLineBean = KLineBean()
  private val macdBean = MacdBean()
  private val arrowZijinWeek = L2StatBean(0)

  /**
   * Shows the supplied L2 stat series directly, without grouping it into k-line periods.
   */
  private fun updateZijinData(arrowL2StatBean: L2StatBean?, type:Int) {
    val rightAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisRight
    val leftAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisLeft
    // Limit lines are cleared before new data is set so lines from the previous series don't stay
    // on the chart.
    leftAxis?.removeAllLimitLines()
    rightAxis?.removeAllLimitLines()
    view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, null, null, arrowL2StatBean, null, null, type)
    if (arrowL2StatBean != null && arrowL2StatBean.l2Stat != null && arrowL2StatBean.l2Stat.data!=null
            && arrowL2StatBean.l2Stat.data.size>0) {
      // With MPAndroidChart, scale factor size/160 lets the chart zoom out until about 160 points
      // fill the view, and rate*3 stops zoom-in at about 53. For example, 320 points give a
      // minimum of 2 and a maximum of 6.
      val rate = arrowL2StatBean.l2Stat.data.size/160f
      view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate*3)
      scale(view!!.findViewById<CombinedChart>(R.id.zijin_chart), rate*3,1f)
    }

    view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.postInvalidate()
  }

    /**
     * Only draws when k-line, L2 stat and MACD data are all non-empty. Otherwise the chart keeps
     * whatever it showed before, apart from the cleared limit lines.
     */
    private fun updateZijinWeek(arrowZijinWeek: L2StatBean?, type:Int) {
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisRight
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisLeft
        leftAxis?.removeAllLimitLines()
        rightAxis?.removeAllLimitLines()
        if (kLineBean.kLine != null && kLineBean.kLine.data != null && kLineBean.kLine.data.size > 0 && arrowZijinWeek != null
                && arrowZijinWeek.l2Stat != null && arrowZijinWeek.l2Stat.data != null
                && arrowZijinWeek.l2Stat.data.size > 0
                && macdBean.macd != null && macdBean.macd.data != null && macdBean.macd.data.size > 0) {
            getZijinWeekData(kLineBean.kLine.data,macdBean.macd.data,arrowZijinWeek.l2Stat.data)
            // getZijinWeekData fills infos newest-first, so it is reversed here to give the chart
            // ascending time.
            Collections.reverse(infos)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity as Context, null, null, null, null, null, null, infos, type)
            val rate = infos.size / 160f
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate * 3)
            scale(view!!.findViewById<CombinedChart>(R.id.zijin_chart), rate * 3, 1f)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.postInvalidate()
        }
    }

    /**
     * Shared buffers that every getZijinWeekData call clears and refills. Callers reverse infos in
     * place afterwards.
     */
    private val infos = ArrayList<ZijinBean>()
    private val indexs = ArrayList<Int>()
    private val randomZijin = intArrayOf(-1,1)
    /**
     * Groups the per-entry main-fund values (zhuLiZiJinE) into one bar per period, with the newest
     * bar first. Time ordering assumes each input list is sorted ascending by shiJian.
     */
    private fun getZijinWeekData(data: List<KLine.KLineData>, macdDatas: List<Macd.MacdData>, arrowZijinWeek: List<L2Stat.StatData>) {
        infos.clear()
        indexs.clear()
        // A single k-line period gets the sum of every stat entry, stamped with that period's
        // time.
        if (data.size == 1) {
            var zijin = 0L
            for (stat in arrowZijinWeek) {
                zijin += stat.zhuLiZiJinE
            }
            val zijinBean = ZijinBean()
            zijinBean.time = data[data.size - 1].shiJian
            zijinBean.ziJin = zijin
            infos.add(zijinBean)
        } else if (data.size > 1) {
            // If the stats start no later than the k-line data, periods come from the MACD times.
            // Otherwise they come from the k-line times.
            if (arrowZijinWeek[0].shiJian <= data[0].shiJian) {
                var hjindex = macdDatas.size - 1
                while (hjindex >= 0) {
                    val hjtime = macdDatas.get(hjindex).shiJian
                    // Scans from the end, so the last stat entry with the same time is chosen. A
                    // period with no matching entry adds no index.
                    for (index in arrowZijinWeek.size - 1 downTo 0) {
                        if (hjtime == arrowZijinWeek.get(index).shiJian) {
                            indexs.add(index)
                            break
                        }
                    }
                    hjindex--
                }

                // indexs is descending. Each bar sums stats from its own index down to just above
                // the next one. For example, indexs [9, 4, 1] gives sums of entries 5..9, 2..4 and
                // 0..1, timed at entries 9, 4 and 1.
                for (i in indexs.indices) {
                    val zijinBean = ZijinBean()
                    if (i < indexs.size - 1) {
                        var zijinSum: Long = 0
                        var index = indexs.get(i)
                        while (index >= indexs.get(i + 1) + 1) {
                            zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                            index--
                        }
                        zijinBean.ziJin = zijinSum
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    } else {
                        // The oldest bar also takes every stat entry before it.
                        if (indexs.get(i) == 0) {
                            zijinBean.ziJin = arrowZijinWeek.get(indexs.get(i)).zhuLiZiJinE
                        } else {
                            var zijinSum: Long = 0
                            var index = indexs.get(i)
                            while (index >= 0) {
                                zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                                index--
                            }
                            zijinBean.ziJin = zijinSum
                        }
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    }
                    infos.add(zijinBean)
                }

            } else {
                var hjindex = data.size - 1
                while (hjindex >= 0) {
                    val hjtime = data.get(hjindex).shiJian
                    for (index in arrowZijinWeek.size - 1 downTo 0) {
                        if (hjtime == arrowZijinWeek.get(index).shiJian) {
                            indexs.add(index)
                            break
                        }
                    }
                    hjindex--
                }

                for (i in indexs.indices) {
                    val zijinBean = ZijinBean()
                    if (i < indexs.size - 1) {
                        var zijinSum: Long = 0
                        var index = indexs.get(i)
                        while (index >= indexs.get(i + 1) + 1) {
                            zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                            index--
                        }
                        zijinBean.ziJin = zijinSum
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    } else {
                        if (indexs.get(i) == 0) {
                            zijinBean.ziJin = arrowZijinWeek.get(indexs.get(i)).zhuLiZiJinE
                        } else {
                            var zijinSum: Long = 0
                            var index = indexs.get(i)
                            while (index >= 0) {
                                zijinSum += arrowZijinWeek.get(index).zhuLiZiJinE
                                index--
                            }
                            zijinBean.ziJin = zijinSum
                        }
                        zijinBean.time = arrowZijinWeek.get(indexs.get(i)).shiJian
                    }
                    infos.add(zijinBean)
                }

                // Placeholders cover the oldest k-line periods, from index data.size - infos.size
                // - 1 down to 0. They are appended in newest-first order, which keeps infos in
                // descending order.
                if (data.size > infos.size) {
                    // k-line periods without matching L2 data get a random -1 or 1 placeholder
                    for (j in data.size - infos.size - 1 downTo 0) {
                        // Math.random() is in [0, 1), so adding 0.5 and truncating gives 0 or 1,
                        // each about half the time.
                        val randomIndex = (Math.random() + 0.5).toInt()
                        val zijinBean = ZijinBean()
                        zijinBean.ziJin = randomZijin[randomIndex].toLong()
                        zijinBean.time = data[j].shiJian
                        infos.add(zijinBean)
                    }
                }

            }
        }
    }

    /**
     * Uses the same grouping as the weekly chart.
     */
    private fun updateZijinMonth(arrowZijinMonth: L2StatBean?, type:Int) {
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisRight
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.axisLeft
        leftAxis?.removeAllLimitLines()
        rightAxis?.removeAllLimitLines()
        if (kLineBean.kLine != null && kLineBean.kLine.data != null && kLineBean.kLine.data.size > 0 && arrowZijinMonth != null
                && arrowZijinMonth.l2Stat != null && arrowZijinMonth.l2Stat.data != null
                && arrowZijinMonth.l2Stat.data.size > 0 ) {
            getZijinWeekData(kLineBean.kLine.data,macdBean.macd.data,arrowZijinMonth.l2Stat.data)
            Collections.reverse(infos)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity as Context, null, null, null, null, null, null, infos,type)
            val rate = infos.size / 160f
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate * 3)
            scale(view!!.findViewById<CombinedChart>(R.id.zijin_chart), rate * 3, 1f)
            view!!.findViewById<CombinedChart>(R.id.zijin_chart)?.postInvalidate()
        }
    }

    /**
     * Each MediaHots entry is drawn as its own point on media_chart, with the same 160-point zoom
     * limits.
     */
    fun updateMediaData(mediaHotses: List<MediaHots>?, type:Int) {
        val rightAxis = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisRight
        val leftAxis = view!!.findViewById<CombinedChart>(R.id.media_chart)?.axisLeft
        leftAxis?.removeAllLimitLines()
        rightAxis?.removeAllLimitLines()
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, null, null, null,mediaHotses, null, type)
        if (mediaHotses != null && mediaHotses.size>0) {
            val rate = mediaHotses.size/160f
            view!!.findViewById<CombinedChart>(R.id.media_chart)?.viewPortHandler?.setMinMaxScaleX(rate, rate*3)
            scale(view!!.findViewById<CombinedChart>(R.id.media_chart), rate*3,1f)
        }
        view!!.findViewById<CombinedChart>(R.id.media_chart)?.postInvalidate()
    }
}
