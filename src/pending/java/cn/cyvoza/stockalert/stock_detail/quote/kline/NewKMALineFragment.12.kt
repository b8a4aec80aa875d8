package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.util.Log
import android.view.View
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.listener.OnChartGestureListener
import java.util.ArrayList
import skin.support.content.res.SkinCompatResources

// Updates the K-line and indicator charts (K-line, MACD, KDJ, BOLL and RSI) with their data and scaling.
class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    private var index: Int = 0
    val realShuju = ArrayList<Indicator.IndicatorData.IndicatorBean.ShuJu>()
    var nineOpenShuju = ArrayList<Indicator.IndicatorData.IndicatorBean.ShuJu>()
    var klineType: Int = 0
    set(value) {
        field = value
        // Only types 0 and 1 reload realShuju; other values only store the type.
        when (value) {
            0 -> {
                getRealShuju()
            }
            1 -> {
                getRealShuju()
            }
        }
    }
    var nineStatus: Int = 0
    private var executorsKlineBean: KLineBean = KLineBean()
    /**
     * K线图更新数据
     */
    fun updateLineData(bean: KLineBean?, indicator: Indicator?) {

        val lineChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.line_chart)
        var axis = lineChart?.axisLeft

        // The dashed red line marks the close of the last bar. Old limit lines are removed first
        // so repeated updates leave only one.
        if (bean?.kLine != null && bean.kLine.data != null && bean.kLine.data.size > 0) {
            axis?.removeAllLimitLines()
            var shouPanJia = bean.kLine.data[bean.kLine.data.size - 1].shouPanJia
            val line = LimitLine(shouPanJia)
            line.lineWidth = 1.5f
            line.lineColor = SkinCompatResources.getInstance()
                    .getColor(R.color.colorPrimaryRed)
            line.enableDashedLine(10f, 10f, 0f)
            axis?.addLimitLine(line)
        }


        // Only types 0 and 1 take part in the nine-turn merge; other types draw the bean without
        // it.
        if(klineType==0 || klineType==1){
            if (bean != null) {
                // This must run before the size check below, because it refills realShuju.
                setNineTurnStatus()
                // Bars get their nine-turn fields only while realShuju has entries; otherwise the
                // chart is drawn from the bean as it is.
                if (realShuju.size > 0) {
                    executorsKlineData(bean, indicator)
                } else {
                    setDataKlineData(bean, indicator)
                }
                setDataKlineData(bean, indicator)
            } else {
                setDataKlineData(bean, indicator)
            }
        }else {
            setDataKlineData(bean, indicator)
        }
    }

    /**
     * 设置九转序列
     */
    private fun setNineTurnStatus(){
        // The list is cleared first so repeated updates do not stack copies of nineOpenShuju.
        if(nineStatus == 0 ){
            realShuju.clear()
            realShuju.addAll(nineOpenShuju)
        } else {
            getRealShuju()
        }
    }
    /**
     * 数据处理
     */
    private fun executorsKlineData(bean: KLineBean, indicator: Indicator?){
        if (bean.kLine != null && bean.kLine.data != null && bean.kLine.data.size > 0) {
            // This is the same object as bean, so the status fields written below also show up in
            // the caller's bars.
            executorsKlineBean = bean
            val data = executorsKlineBean.kLine.data
            /* 数据处理 */
            Log.e("config","   realShuju -- size ==${realShuju.size}"+"  index ==${index}")

            // Times are in seconds and are multiplied by 1000 before formatting. Bars and signal
            // entries are matched by calendar day only, so intraday times on the same day count as
            // equal.
            data.forEach { kline ->
                val format = "yyyy-MM-dd"
                val cusTime2 = StringUtils.getCusTime(kline.shiJian * 1000, format)
                // Only the first entry with the same day is applied
                for (r_shuju in realShuju) {
                    val cusTime1 = StringUtils.getCusTime(r_shuju.shiJian * 1000, format)
                    if(cusTime2 == cusTime1){
                        kline.status =  r_shuju.status
                        kline.sellType =  r_shuju.sellType
                        // sign and value are only set when jieGuo has more than two entries;
                        // otherwise those fields keep what the bar already held.
                        if(r_shuju.jieGuo !=null && r_shuju.jieGuo.size > 2){
                            kline.sign = r_shuju.jieGuo[0]
                            kline.value = r_shuju.jieGuo[1]
                        }
                        break
                    }
                }

            }

            // The bean with the merged nine-turn fields is what gets drawn; the other branch draws
            // the input unchanged.
            setDataKlineData(executorsKlineBean, indicator)
        }
        else {
            setDataKlineData(bean, indicator)
        }
    }
    /**
     * 设置K线数据
     */
    private fun setDataKlineData(bean: KLineBean?, indicator: Indicator?) {

        val lineChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.line_chart)
        if(lineChart!=null){
            val combinedData = ChartUtil.createCombinedData(activity, bean, indicator,klineType)
            lineChart.data = combinedData
        }


        if (bean?.kLine != null) {

            // The zoom range scales with the bar count over 160: at 480 bars the limits are 3 and
            // 9, so between 160 and about 53 bars fit the view. With an empty list both limits are
            // 0.
            val klineCount = bean.kLine.data.size/(160f)
            lineChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(lineChart!!, klineCount*3, 1f)
        }


        lineChart?.postInvalidate()

    }

    /**
     * 更新MACD数据
     */
    private fun updateMacdBarData(arrowMacdBean: MacdBean?, type: Int) {
        /** 处理底部MACD相关显示 */
        val macdChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.macd_chart)
        var axisRight = macdChart?.axisRight
        var axis = macdChart?.axisLeft
        // Both axes are emptied of limit lines before new data is set, so lines from an earlier
        // update do not remain.
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()

        //整合数据
        macdChart?.data = ChartUtil.createMacdCombinedData(baseActivity, arrowMacdBean, null, null, null, null, null, null, type)
        if (arrowMacdBean?.macd != null) {

            val klineCount = arrowMacdBean.macd.data.size/(160f)
            macdChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(macdChart!!, klineCount*3, 1f)
        }


        macdChart?.postInvalidate()//应该执行无效化，而非刷新


    }


    /**
     * 更新KDJ数据
     */
    private fun updateKdjBarData(arrowKdjBean: Indicator?, type: Int) {
        /** 处理底部KDJ相关显示 */
        val kdjChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.kdj_chart)
        var axisRight = kdjChart?.axisRight
        var axis = kdjChart?.axisLeft
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()
        //整合数据
        kdjChart?.data = ChartUtil.createMacdCombinedData(baseActivity, null, arrowKdjBean, null, null, null, null, null, type)
        // Scaling is only set when the first output series has data; otherwise the chart keeps its
        // previous zoom range.
        if(arrowKdjBean?.data!=null && arrowKdjBean.data.repDataZhiBiaoShuChu!=null && arrowKdjBean.data.repDataZhiBiaoShuChu.size>0
                && arrowKdjBean.data.repDataZhiBiaoShuChu[0].shuJu!=null && arrowKdjBean.data.repDataZhiBiaoShuChu[0].shuJu.size>0){

            val klineCount = arrowKdjBean.data.repDataZhiBiaoShuChu[0].shuJu.size/(160f)
            kdjChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(kdjChart!!, klineCount*3, 1f)
        }


        kdjChart?.postInvalidate()//应该执行无效化，而非刷新


    }


    /**
     * 更新BOLL数据
     */
    private fun updateBollBarData(arrowBollBean: Indicator?, type: Int) {
        /** 处理底部布林线相关显示 */
        val bollChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.boll_chart)
        var axisRight = bollChart?.axisRight
        var axis = bollChart?.axisLeft
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()
        //整合数据
        bollChart?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, arrowBollBean, null, null, null, null, type)

        if(arrowBollBean?.data!=null && arrowBollBean.data.repDataZhiBiaoShuChu!=null && arrowBollBean.data.repDataZhiBiaoShuChu.size>0
                && arrowBollBean.data.repDataZhiBiaoShuChu[0].shuJu!=null && arrowBollBean.data.repDataZhiBiaoShuChu[0].shuJu.size>0){

            val klineCount = arrowBollBean.data.repDataZhiBiaoShuChu[0].shuJu.size/(160f)
            bollChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(bollChart!!, klineCount*3, 1f)
        }

        bollChart?.postInvalidate()//应该执行无效化，而非刷新
    }


    /**
     * 更新RSI数据
     */
    private fun updateRsiBarData(arrowRsiBean: Indicator?, type: Int) {
        /** 处理底部RSI相关显示 */
        val rsiChart: CombinedChart? = view!!.findViewById<CombinedChart>(R.id.rsi_chart)
        var axisRight = rsiChart?.axisRight
        var axis = rsiChart?.axisLeft
        axis?.removeAllLimitLines()
        axisRight?.removeAllLimitLines()
        //整合数据
        rsiChart?.data = ChartUtil.createMacdCombinedData(baseActivity, null, null, null, arrowRsiBean, null, null, null, type)
        if(arrowRsiBean?.data!=null && arrowRsiBean.data.repDataZhiBiaoShuChu!=null && arrowRsiBean.data.repDataZhiBiaoShuChu.size>0
                && arrowRsiBean.data.repDataZhiBiaoShuChu[0].shuJu!=null && arrowRsiBean.data.repDataZhiBiaoShuChu[0].shuJu.size>0){

            val klineCount = arrowRsiBean.data.repDataZhiBiaoShuChu[0].shuJu.size/(160f)
            rsiChart?.viewPortHandler?.setMinMaxScaleX(klineCount, 3*klineCount)
            scale(rsiChart!!, klineCount*3, 1f)
        }
        rsiChart?.postInvalidate()//应该执行无效化，而非刷新
    }

}
