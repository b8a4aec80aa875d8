package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean
import com.framework.base.BaseFragment
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Chart fragment showing the K-line with moving averages, plus a switchable bar indicator below
 * it.
 */
class NewKMALineFragment  : BaseFragment()
        , OnChartGestureListener
        , View.OnClickListener {

    private val l2StatBean = L2StatBean(0)
    private val kLineBean = KLineBean()
    private val maBean = Indicator()
    private val macdBean = MacdBean()
    private val kdjBean = Indicator()
    private val rsiBean = Indicator()
    private val bollBean = Indicator()
    private val biasBean = Indicator()
    private val cciBean = Indicator()

    // This starts empty, and the MA labels index it from 0 to 5. It must hold at least six entries
    // before MA data can be shown, or the label lookups throw.
    private var maArray: Array<MAConfig> = emptyArray()

    // Refreshes the top price readout, the MA labels and the bar indicator labels for the bar at xIndex
    fun updateIndicator(xIndex:Int )
    {
        // Each section below checks xIndex against its own series. A bar index can update the
        // price readout but not an indicator, or the other way round, when the series differ in
        // length.
        if(xIndex<0) return

        if(kLineBean.kLine!=null&&kLineBean.kLine.data!=null&&xIndex<kLineBean.kLine.data.size){
            val k=kLineBean.kLine.data[xIndex]
            // previous close; the first bar falls back to its own open
            var zuoshou = k.kaiPanJia
            if(xIndex>0)
                zuoshou = kLineBean.kLine.data[xIndex-1].shouPanJia
            // A zero previous close is replaced by 1 so that the percentage on the change line
            // never divides by zero. In that case the change is measured against 1 rather than
            // against a real price.
            if(zuoshou==0f){
                zuoshou = 1f
            }
            val price_kai = k.kaiPanJia
            val price_shou = k.shouPanJia
            val price_h = k.zuiGaoJia
            val price_l = k.zuiDiJia
            val price_z = price_shou - zuoshou
            // Percent change from the previous close. For example, a close of 10.5 after 10.0
            // gives a change of 0.5 and 5.0 here.
            val price_fu = 100 * price_z / zuoshou

            // Both readouts get the same values, but in a different argument order, so check the
            // parameter order of each before changing these calls.
            this@NewKMALineFragment.updateTopValue(price_shou,price_z,price_fu,price_h,price_l,price_kai,zuoshou,k.chengJiaoE)
            this@NewKMALineFragment.updateTopHorizontalData(
                price_kai,
                price_shou,
                price_z,
                price_h,
                price_l,
                zuoshou,
                price_fu,
                k.chengJiaoE
            )
        }

        if (maBean.data != null && maBean.data.repDataZhiBiaoShuChu != null && maBean.data.repDataZhiBiaoShuChu.size > 0 && maBean.data.repDataZhiBiaoShuChu[0] != null && maBean.data.repDataZhiBiaoShuChu[0].shuJu != null && maBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
            val shuju = maBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
            // The six results are read by position, and each label's period number comes from the
            // matching maArray entry. The result list therefore needs at least six values in the
            // same order as maArray.
            val ma5 = shuju.jieGuo[0]
            val ma10 = shuju.jieGuo[1]
            val ma20 = shuju.jieGuo[2]
            val ma30 = shuju.jieGuo[3]
            val ma60 = shuju.jieGuo[4]
            val ma90 = shuju.jieGuo[5]
            // The fragment's view must still exist here, because view!! throws once it is gone.
            val mtv1=view!!.findViewById<TextView>(R.id.tv_ma5)
            if (mtv1 != null) {
                val format = String.format("MA%d:%.2f", maArray[0].value, ma5)
                mtv1.text = format
            }
            val mtv2=view!!.findViewById<TextView>(R.id.tv_ma10)
            if (mtv2 != null) {
                val format2 = String.format("MA%d:%.2f", maArray[1].value, ma10)
                mtv2.text = format2
            }
            val mtv3=view!!.findViewById<TextView>(R.id.tv_ma20)
            if (mtv3 != null) {
                val format3 = String.format("MA%d:%.2f", maArray[2].value, ma20)
                mtv3.text = format3
            }
            val mtv4=view!!.findViewById<TextView>(R.id.tv_ma30)
            if (mtv4 != null) {
                val format4 = String.format("MA%d:%.2f", maArray[3].value, ma30)
                mtv4.text = format4
            }
            val mtv5=view!!.findViewById<TextView>(R.id.tv_ma60)
            if (mtv5 != null) {
                val format5 = String.format("MA%d:%.2f", maArray[4].value, ma60)
                mtv5.text = format5
            }
            val mtv6=view!!.findViewById<TextView>(R.id.tv_ma90)
            if (mtv6 != null) {
                val format6 = String.format("MA%d:%.2f", maArray[5].value, ma90)
                mtv6.text = format6
            }

        }

        //再更新bar 指标
        val type = view!!.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild

        // The tab shown in the flipper picks which bar indicator is refreshed. If the flipper is
        // missing, the value is null, no branch matches and the bar label stays unchanged.
        when (type) {

            0 -> {
                if (kLineBean.kLine != null && kLineBean.kLine.data != null && kLineBean.kLine.data.size > xIndex) {
                    val k = kLineBean.kLine.data[xIndex]

                    //如果按照手计算，则是Vol/100
                    updateBarLable(String.format("%s", StockUtil.coverUnit(k.chengJiaoLiang /100))+"手")
                }
            }
            1 -> {
                if (l2StatBean.l2Stat != null && l2StatBean.l2Stat.data != null && l2StatBean.l2Stat.data.size > xIndex) {
                    val k = l2StatBean.l2Stat.data[xIndex]
                    updateBarLable(String.format("%s", StockUtil.coverUnit(k.zhuLiZiJinE)))
                }
            }
            // MACD reads from its own series shape rather than the shared indicator output used by
            // the other tabs.
            2 -> if (macdBean.macd != null && macdBean.macd.data != null && macdBean.macd.data.size > xIndex) {
                val shuju = macdBean.macd.data[xIndex]
                updateBarLable(shuju.dif.toString(),shuju.dea.toString(),shuju.m.toString())
            }
            // KDJ, RSI, BOLL and BIAS each need at least three results per bar, while CCI below
            // reads only the first.
            3 -> if (kdjBean.data != null && kdjBean.data.repDataZhiBiaoShuChu != null && kdjBean.data.repDataZhiBiaoShuChu.size > 0 && kdjBean.data.repDataZhiBiaoShuChu[0] != null && kdjBean.data.repDataZhiBiaoShuChu[0].shuJu != null && kdjBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = kdjBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val K = shuju.jieGuo[0].toString()
                val D = shuju.jieGuo[1].toString()
                val J = shuju.jieGuo[2].toString()
                updateBarLable(K,D,J)
            }
            4 -> if (rsiBean.data != null && rsiBean.data.repDataZhiBiaoShuChu != null && rsiBean.data.repDataZhiBiaoShuChu.size > 0 && rsiBean.data.repDataZhiBiaoShuChu[0] != null && rsiBean.data.repDataZhiBiaoShuChu[0].shuJu != null && rsiBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = rsiBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val rsi1 = shuju.jieGuo[0].toString()
                val rsi2 = shuju.jieGuo[1].toString()
                val rsi3 = shuju.jieGuo[2].toString()
                updateBarLable(rsi1,rsi2,rsi3)
            }
            5 -> if (bollBean.data != null && bollBean.data.repDataZhiBiaoShuChu != null && bollBean.data.repDataZhiBiaoShuChu.size > 0 && bollBean.data.repDataZhiBiaoShuChu[0] != null && bollBean.data.repDataZhiBiaoShuChu[0].shuJu != null && bollBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = bollBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val boll1 = shuju.jieGuo[0].toString()
                val boll2 = shuju.jieGuo[1].toString()
                val boll3 = shuju.jieGuo[2].toString()
                updateBarLable(boll1,boll2,boll3)
            }
            6 -> if (biasBean.data != null && biasBean.data.repDataZhiBiaoShuChu != null && biasBean.data.repDataZhiBiaoShuChu.size > 0 && biasBean.data.repDataZhiBiaoShuChu[0] != null && biasBean.data.repDataZhiBiaoShuChu[0].shuJu != null && biasBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = biasBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val bias1 = shuju.jieGuo[0].toString()
                val bias2 = shuju.jieGuo[1].toString()
                val bias3 = shuju.jieGuo[2].toString()
                updateBarLable(bias1,bias2,bias3)
            }
            7 -> if (cciBean.data != null && cciBean.data.repDataZhiBiaoShuChu != null && cciBean.data.repDataZhiBiaoShuChu.size > 0 && cciBean.data.repDataZhiBiaoShuChu[0] != null && cciBean.data.repDataZhiBiaoShuChu[0].shuJu != null && cciBean.data.repDataZhiBiaoShuChu[0].shuJu.size > xIndex) {
                val shuju = cciBean.data.repDataZhiBiaoShuChu[0].shuJu[xIndex]
                val cci = shuju.jieGuo[0].toString()
                updateBarLable(cci)
            }

        }
    }

}
