package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import com.framework.base.BaseFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    private var obj: String? = null
    private var qidHelper = QidHelper(TAG)
    internal val kLineBean = KLineBean()

    var isStock = false
    private var maArray: Array<MAConfig> = arrayOf()
    private var splitConfig: MAConfig = MAConfig(true, 1)
    private var index = 0

    private var flag = 0
    private var singleTappedTime = 0L
    private var indicatorIndex = 0


    fun doRequest() {

        val builder = StringBuffer()
        // Builds one parameter per MA setting, numbered from 1. For values 5, 10 and 20 this gives
        // "P1=5,P2=10,P3=20". An empty maArray gives an empty string.
        maArray.forEachIndexed { index, config ->
            if (index != 0) {
                builder.append(",")
            }
            builder.append("P${index + 1}=${config.value}")
        }
        val period = builder.toString()

        getMaData(period)

        // This runs without waiting for getMaData. For position 0 with no kline data yet, it
        // starts a second kline request next to the chained one.
        doRequestEx(indicatorIndex)
    }

    private fun getMaData(param: String?) {
        // The MA request runs first and the kline request is only chained from its callback, so
        // updateData(3) runs after maDataLine is set.
        executeThread(CusApi.service.getMaData(obj,-161,161,period, param,splitConfig.value)) { payload ->
            kLineBean.maDataLine = payload.maDataLine
            getKlineData()
        }
    }




    internal fun getKlineData() {

        executeThread(CusApi.service.kline1(obj, period, -161, 161,splitConfig.value)) { payload ->
            kLineBean.kLine = payload.kLine
            kLineBean.lKLine = payload.lKLine
            updateData(3)
        }
    }



    fun doRequestEx(pos: Int) {
        when (pos) {
            0 -> {//成交量
                // Existing kline rows are redrawn as they are, and only an empty or null set
                // triggers a fetch.
                if (kLineBean.kLine != null && kLineBean.kLine!!.data != null && kLineBean.kLine!!.data.size > 0) {
                    updateData(3)
                } else {
                    getKlineData()
                }
            }
            1 -> {//资金流
                //更新资金流数据
                if (flag == 0) {
                    // Fund flow is fetched only when index is 2 and the item is a stock. Otherwise
                    // all eight bar values are cleared to null.
                    if (index == 2 && isStock) {
                        getL2statData(0)
                    } else {
                        updateBarData(null, null, null, null, null, null, null, null)
                    }
                }
            }
            2 -> {//MACD
                if (flag == 0) {
                    getIndicatorData(2)
                }
            }
            3 -> {//KDJ
                if (flag == 0) {
                    getIndicatorData(3)
                }
            }
            4 -> {//RSI
                if (flag == 0) {
                    getIndicatorData(4)
                }
            }
            5 -> {//BOLL
                if (flag == 0) {
                    getIndicatorData(5)
                }
            }
            6 -> {//BIAS
                if (flag == 0) {
                    getIndicatorData(6)
                }
            }
            7 -> {//CCI
                if (flag == 0) {
                    getIndicatorData(7)
                }
            }
        }
    }

    private fun getIndicatorData(position: Int) {
        val name = when (position) {
            2 -> "MACD"
            3 -> "KDJ"
            4 -> "RSI"
            5 -> "BOLL"
            6 -> "BIAS"
            7 -> "CCI"
            else -> "" }

        // position goes on to updateData unchanged. The request uses the same -161, 161 pair and
        // splitConfig.value as the MA and kline requests.
        executeThread(CusApi.service.getIndicatorCalc
        (obj,-161,161,name,period,splitConfig.value)) { payload ->
            kLineBean.indicatorDataBean = payload
            updateData(position)
        }
    }


    private fun getL2statData(type: Int) {
        executeThread(CusApi.service.l2stat1(obj)) { payload ->
            val strLs = payload.dataStrList
            // A null or empty reply clears the bars instead of failing.
            if (strLs.isNullOrEmpty()) {
                updateBarData(null, null, null, null, null, null, null, null)
            } else {
                // type 0 reads the first entry, any other type the second
                val l2stat: Array<String> = if (type == 0) {
                    // Each entry must split into at least 15 comma-separated fields, or the reads
                    // below throw. Type 1 also needs a second entry.
                    strLs[0].split(",").toTypedArray()
                } else {
                    strLs[1].split(",").toTypedArray()
                }

                val bean = kLineBean.instance.l2stat
                bean.time = l2stat[0]
                bean.bsFlag = l2stat[1]
                bean.hugeV = l2stat[2]
                bean.bigV = l2stat[3]
                bean.midV = l2stat[4]
                bean.smallV = l2stat[5]
                bean.hugeCR = l2stat[6]
                bean.bigCr = l2stat[7]
                bean.midCr = l2stat[8]
                bean.smallCr = l2stat[9]
                bean.hugeOdr = l2stat[10]
                bean.bigOdr = l2stat[11]
                bean.midOdr = l2stat[12]
                bean.smallOdr = l2stat[13]
                bean.all = l2stat[14]

                // Only the volume and ratio fields are drawn. The time, flag, order and total
                // fields are only stored on the bean.
                updateBarData(bean.hugeV, bean.bigV, bean.midV, bean.smallV,
                        bean.hugeCR, bean.bigCr, bean.midCr, bean.smallCr)
            }
        }
    }

    fun getQid(`in`:String):String{
        // period is appended to the input, so the same input gets a different qid for each period.
        return qidHelper.getQid(`in`+period)
    }

    override fun onChartGestureEnd(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        hightLightEnd()
    }

    override fun onChartLongPressed(chart: Chart<*>, me: MotionEvent) {
        hightLight(me, 1)
    }

    override fun onChartDoubleTapped(chart: Chart<*>, me: MotionEvent) {
        when (chart) {
            // Only tap_chart responds. A double tap flips between portrait and landscape.
            view!!.findViewById<LineChart>(R.id.tap_chart) -> when (baseActivity?.resources?.configuration?.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    stockActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    // Going to landscape also hides the status bar and reloads all data. Going
                    // back to portrait does neither reload.
                    baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    doRequest()
                    doArrowRequest()
                }
            }
        }
    }



    override fun onChartSingleTapped(chart: Chart<*>, me: MotionEvent) {
        when (chart) {
            view!!.findViewById<CombinedChart>(R.id.bar_chart) -> {
                // Taps within 100 ms of the previous one are ignored.
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    if (flag == 0) {
                        // Cycles through the eight indicators 0 to 7, so 7 wraps to 0. The
                        // crosshair is cleared so it does not stay on the old indicator.
                        changeIndicatorStatus((indicatorIndex + 1) % 8)
                        hightLight(null)
                    }
                }
            }
            view!!.findViewById<CombinedChart>(R.id.line_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.macd_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.kdj_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.boll_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.rsi_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.zijin_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
            view!!.findViewById<CombinedChart>(R.id.media_chart) -> {
                if (System.currentTimeMillis() - singleTappedTime > 100) {
                    hightLight(me, 0)
                }
            }
        }
        // This is updated after every tap, including ignored ones and taps on charts not listed,
        // so quick repeated taps keep being dropped.
        singleTappedTime = System.currentTimeMillis()
    }

    private fun changeIndicatorStatus(position: Int) {
        var tv_select1: TextView? = null
        var tv_select2: TextView? = null
        var tv_cjl = ""
        // Any position outside 0..7 passes null views and an empty label.
        when (position) {
            0 -> {
                tv_select1 = view!!.findViewById(R.id.tv_cjl_bot)
                tv_select2 = view!!.findViewById(R.id.tv_cjl_land)
                tv_cjl = getString(R.string.tv_cjl)
            }
            1 -> {
                tv_select1 = view!!.findViewById(R.id.tv_zijin_bot)
                tv_select2 = view!!.findViewById(R.id.tv_zijin_land)
                tv_cjl = getString(R.string.tv_zijin)
            }
            2 -> {
                tv_select1 = view!!.findViewById(R.id.tv_macd_bot)
                tv_select2 = view!!.findViewById(R.id.tv_macd_land)
                tv_cjl = getString(R.string.tv_macd)
            }
            3 -> {
                tv_select1 = view!!.findViewById(R.id.tv_kdj_bot)
                tv_select2 = view!!.findViewById(R.id.tv_kdj_land)
                tv_cjl = getString(R.string.tv_kdj)
            }
            4 -> {
                tv_select1 = view!!.findViewById(R.id.tv_rsi_bot)
                tv_select2 = view!!.findViewById(R.id.tv_rsi_land)
                tv_cjl = getString(R.string.tv_rsi)
            }
            5 -> {
                tv_select1 = view!!.findViewById(R.id.tv_boll_bot)
                tv_select2 = view!!.findViewById(R.id.tv_boll_land)
                tv_cjl = getString(R.string.tv_boll)
            }
            6 -> {
                tv_select1 = view!!.findViewById(R.id.tv_bias_bot)
                tv_select2 = view!!.findViewById(R.id.tv_bias_land)
                tv_cjl = getString(R.string.tv_bias)
            }
            7 -> {
                tv_select1 = view!!.findViewById(R.id.tv_cci_bot)
                tv_select2 = view!!.findViewById(R.id.tv_cci_land)
                tv_cjl = getString(R.string.tv_cci)
            }
        }
        setIndicatorStatus(tv_select1, tv_select2, tv_cjl, position)
    }


    override fun onChartFling(chart: Chart<*>, me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        hightLight(null)
    }

    override fun onChartScale(chart: Chart<*>, me: MotionEvent, scaleX: Float, scaleY: Float) {
        hightLight(null)
    }

    override fun onChartTranslate(chart: Chart<*>, me: MotionEvent, dX: Float, dY: Float) {
        hightLight(null)
    }

    fun hightLight(me: MotionEvent, type: Int) {
        val mChart = view!!.findViewById<CombinedChart>(R.id.line_chart)
        // The lookup always goes to line_chart, using the touch coordinates from whichever chart
        // fired the gesture.
        val highlight: Highlight? = mChart?.getHighlightByTouchPoint(me.x, me.y)
        // Type 0 (single tap) toggles the highlight. Any other type (long press) always shows it.
        if (type == 0) {
            // a tap toggles the highlight on and off
            isHightLight = !isHightLight
            hightLight(if (isHightLight) highlight else null)
        } else {
            hightLight(highlight)
        }
    }

    fun hightLightEnd() {
        // Removing the pending clear first restarts the 10 s countdown, so only one clear is ever
        // queued.
        hightLightHandler.removeCallbacks(hightLightRunnable)
        hightLightHandler.postDelayed(hightLightRunnable, 10000)
    }

    private var isHightLight = false
    /**
     * Handler() binds to the looper of the thread that creates the fragment.
     */
    private var hightLightHandler = Handler()
    private var hightLightRunnable = object : Runnable {
        override fun run() {
            // Exceptions are printed and dropped, so a delayed clear cannot crash the thread the
            // handler runs on.
            try {
                hightLight(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
