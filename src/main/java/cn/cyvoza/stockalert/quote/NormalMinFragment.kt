/*
 * Shows an intraday minute-price line chart for one code held in obj and keeps it current from a
 * websocket subscription. Arguments set obj, flag and name; initView configures the chart and then
 * subscribes under an id that getQid builds from flag and obj. Responses reach onEvent through the
 * event bus and are matched by that id. They are parsed into the shared minBean on the UI thread
 * and drawn by setMinData through updateLineData, which sets axis ranges and hands the points to
 * ChartUtil. For flag 0 and code "SH000001", a timed poll also fetches staring plates, which
 * become tappable tags on points in the same minute.
 */
package cn.cyvoza.stockalert.quote

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.ThemeDetailActivity
import cn.cyvoza.stockalert.bean.ItemQuoteVisibleBean
import cn.cyvoza.stockalert.bean.StaringPlate
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.StaringTag
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.cyvoza.util.Utils
import io.reactivex.Observable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Create it through newInstance, because initData casts the "obj" and "name" arguments to String.
 */
class NormalMinFragment : BaseFragment() {

    /**
     * Built with the class name; getQid passes it a key made of a prefix, flag and obj.
     */
    var qidHelper = QidHelper(TAG)

    override fun getContainerViewId(): Int = R.layout.fragment_normal_min

    /**
     * A single instance is reused for every response. parseMin fills it, updateLineData draws it,
     * and the touch handler reads the staring tags set on its points.
     */
    var minBean = MinBean()

    /**
     * Chooses the subscription's second argument (1 for flag 0, 0 otherwise) and the point count
     * given to ChartUtil. Flag 2 triggers setJiHeJingJiaDianShu(0). The flag is also passed to
     * StockActivity and is part of the subscription id.
     */
    var flag: Int = 0
    var obj: String = ""
    var name = ""
    /**
     * Colour choice passed to ChartUtil. updateLineData recomputes it from the last price, except
     * for codes starting with "HK", which keep the value from requestCallBackData or the default
     * 1.
     */
    var colorType = 1
    /**
     * Replaced only by a successful poll response; updateLineData reads it to tag points.
     */
    var staringPlates: List<StaringPlate> = mutableListOf()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so onEvent and itemQuoteVisibleEvent
        // run only while the view exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = this.arguments
        if (bundle != null) {
            // The keys come from newInstance; a missing "obj" or "name" makes these casts throw.
            obj = bundle["obj"] as String
            flag = bundle.getInt("flag")
            name = bundle["name"] as String
        }
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The chart and its axis formatters are configured before the first subscribe, so the
        // first response draws into a prepared chart.
        initLineChart()
        requestData()
        bindListener()
    }

    /**
     * The old code's subscription is cancelled before obj and name are replaced; the cancel in
     * requestData then uses the id built from the new code.
     */
    fun requestCallBackData(code: String, name: String, colorType: Int) {
        cancelData()
        obj = code
        this.name = name
        this.colorType = colorType
        requestData()
    }

    private fun requestData() {

        // Each call, including those from requestCallBackData, cancels under the current id before
        // subscribing, so one id is never subscribed twice without a cancel in between.
        cancelData()
        if (flag == 0) {
            //单独订阅大盘沪指的信号栏数据
            if ("SH000001" == obj) {
                getStaringPlate()
            }
            // The response for this id is what onEvent accepts, since it compares Qid against
            // getQid("quote_min").
            DzhConsts.dzh_min(obj, 1, getQid("quote_min"))
        } else {
            DzhConsts.dzh_min(obj, 0, getQid("quote_min"))
        }
    }

    private fun getStaringPlate() {
        // The first tick comes after 1000 ms, then one every 3 * 60 * 1000 = 180000 ms; flatMap
        // turns each tick into one getStaringPlate API call.
        val slOb = Observable.interval(1000, (3 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
                .flatMap { SoguApi.getApiService().getStaringPlate() }
        execute(slOb) {
            onNext {
                if (it.isOk) {
                    staringPlates = it.payload as MutableList<StaringPlate>
                }
                // If the held bean already belongs to "SH000001", it is redrawn so the new plates
                // become tags. Otherwise no matching minute data is held, so the minute
                // subscription is cancelled and made again.
                if (minBean.min != null && minBean.min?.obj != null && "SH000001" == minBean.min?.obj) {
                    updateLineData(minBean)
                } else {
                    DzhConsts.dzh_cancel2(getQid("quote_min"))
                    DzhConsts.dzh_min(obj, 1, getQid("quote_min"))
                }
            }
            // On failure the plate list keeps its last value, and the minute subscription is
            // renewed the same way.
            onError {
                it.printStackTrace()
                DzhConsts.dzh_cancel2(getQid("quote_min"))
                DzhConsts.dzh_min(obj, 1, getQid("quote_min"))
            }
        }
    }

    internal fun updateLineData(bean: MinBean) {
        // l and r are the same chart view; only the axis taken from each differs.
        val l = view!!.findViewById<View?>(R.id.normal_min_chart) as? LineChart
        val leftAxis = l?.axisLeft

        val r = view!!.findViewById<View?>(R.id.normal_min_chart) as? LineChart
        val rightAxis = r?.axisRight

        // Ranges need zuoShou and at least one point; otherwise the else branch falls back to a
        // fixed -1..1 range.
        if (bean.min != null && bean.min?.zuoShou != null && bean.min?.data != null && bean.min?.data?.size!! > 0) {
            if ("SH000001" == obj) {
                val format1 = SimpleDateFormat("yyyy/MM/dd HH:mm")
                val format2 = SimpleDateFormat("yyyy/MM/dd")
                // shiJian is in seconds, hence the * 1000L. The last point's calendar day decides
                // whether any plate belongs to the day shown.
                val date1 = bean.min?.data!![bean.min?.data!!.size - 1].shiJian * 1000L
                val date2 = format2.format(date1)
                var isTime = false
                // isTime becomes true when at least one plate falls on that day, in the device's
                // default time zone.
                for (plate in staringPlates) {
                    val date3 = format2.format(plate.time * 1000L)
                    if (date3 == date2) {
                        isTime = true
                    }
                }
                if (isTime) {
                    try {
                        // Every point is checked against every plate at minute precision. A point
                        // at 10:31:00 and a plate at 10:31:45 on the same day both format to the
                        // same minute and match. When two plates share a minute, the later one in
                        // the list replaces the tag.
                        for (plate in staringPlates) {
                            for (point in bean.min?.data!!) {
                                if (point != null && format1.format(point.shiJian * 1000L) == format1.format(plate.time * 1000L)) {
                                    val tag = StaringTag()
                                    tag.isDrawTag = true
                                    tag.setECode(plate.eCode)
                                    tag.zuoshou = bean.min!!.zuoShou!!
                                    tag.name = plate.name
                                    tag.state = plate.state
                                    point.staringTag = tag
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }


            leftAxis?.setDrawLimitLinesBehindData(true)

            // The left axis spans zuoShou ± zhangFu, and the right axis spans the same amount as a
            // fraction of zuoShou. For example, zuoShou 10 and zhangFu 0.5 give 9.5..10.5 on the
            // left and -0.05..0.05 on the right.
            leftAxis?.setAxisMaxValue(bean.min!!.zuoShou!! + bean.min!!.zhangFu!!)
            leftAxis?.setAxisMinValue(bean.min!!.zuoShou!! - bean.min!!.zhangFu!!)

            // Old limit lines are removed first, so each redraw leaves one line at zuoShou,
            // labelled with its value.
            leftAxis?.removeAllLimitLines()
            leftAxis?.addLimitLine(createLimitLine(bean.min!!.zuoShou!!, "${bean.min!!.zuoShou!!}", false, true))

            rightAxis?.setAxisMaxValue(bean.min!!.zhangFu!! / bean.min!!.zuoShou!!)
            rightAxis?.setAxisMinValue(-bean.min!!.zhangFu!! / bean.min!!.zuoShou!!)
        } else {
            // With no zuoShou or no points, both axes get -1..1, and a line at 0 with an empty
            // label is added.
            leftAxis?.setAxisMaxValue(1f)
            leftAxis?.setAxisMinValue(-1f)

            rightAxis?.removeAllLimitLines()
            leftAxis?.addLimitLine(createLimitLine(0f, "", false, true))
            rightAxis?.setAxisMaxValue(1f)
            rightAxis?.setAxisMinValue(-1f)
        }

        // The colour comes from the last point's chengJiaoJia against zuoShou: 10.2 against 10
        // gives (10.2 - 10) / 10 = 0.02, which StockUtil.compareTo compares with 0. A zuoShou of 0
        // is skipped so it is never divided by.
        if (bean.min != null && bean.min!!.data != null && bean.min!!.data!!.size > 0 && bean.min!!.zuoShou != null) {
            val min = bean.min!!.data
            val cj = min!![min.size - 1].chengJiaoJia
            val zuoShou = bean.min!!.zuoShou
            if (zuoShou != null && zuoShou != 0f) {
                val zhangFu = (cj - zuoShou) / zuoShou
                if (!bean.min!!.obj.startsWith("HK")) {
                    colorType = StockUtil.compareTo(zhangFu, 0f)
                }
            }
        }
        // Flag 0 passes 241 to ChartUtil, flag 1 passes 331, and any other flag passes 406.
        // Assigning data replaces the chart's data, and setMinData invalidates the chart
        // afterwards.
        if (flag == 0) {
            val chart = view!!.findViewById<View?>(R.id.normal_min_chart) as? LineChart
            chart?.apply {
                data =ChartUtil.createScatterLineData(activity, 241, bean, colorType)
            }
        } else if (flag == 1) {
            val chart = view!!.findViewById<View?>(R.id.normal_min_chart) as? LineChart
            chart?.apply {
                data =ChartUtil.createScatterLineData(activity, 331, bean, colorType)
            }
        } else {
            val chart = view!!.findViewById<View?>(R.id.normal_min_chart) as? LineChart
            chart?.apply {
                data =ChartUtil.createScatterLineData(activity, 406, bean, colorType)
            }
        }
    }


    internal fun createLimitLine(value: Float, text: String, enableDashed: Boolean, frame: Boolean): LimitLine {
        // Needs an attached activity, because of activity!!.
        return ChartUtil.createLimitLine(activity!!, value, text, enableDashed, frame)
    }

    private fun initLineChart() {
        activity!!.run {
            // The font is loaded from assets and shared by the x axis and both y axes.
            val tf = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
            //设置描述文本
            view!!.findViewById<View?>(R.id.normal_min_chart).apply {
                this as LineChart
                setDescription("")
                //设置提示文本
                setNoDataTextDescription("")
                //设置双击缩放
                setDoubleTapToZoomEnabled(false)
                //拖动缩放
                setDragEnabled(false)
                setPinchZoom(false)
                setScaleEnabled(false)
                (view!!.findViewById<View?>(R.id.normal_min_chart) as LineChart).clickWithTrigger {
                    StockActivity.start(
                            this@NormalMinFragment.activity,
                            name,
                            obj,
                            flag,
                            flag == 0,
                            -1
                    )
                }
                //分时级事件中心
                setOnTouchListener(object : View.OnTouchListener {
                    // Only the release is examined. The first tagged point whose stored bounds
                    // strictly contain the touch opens ThemeDetailActivity with that tag's name
                    // and eCode.
                    override fun onTouch(view: View?, event: MotionEvent): Boolean {
                        if (event.action == MotionEvent.ACTION_UP) {
                            minBean.min?.data?.filter {
                                it.staringTag != null
                            }?.forEach {
                                val st = it.staringTag
                                if (st!!.isDrawTag) {
                                    if (event.x > st.startX && event.x < st.endX && event.y > st.startY && event.y < st.endY) {
                                        ThemeDetailActivity.start(this@NormalMinFragment.activity, st.name, st.eCode)
                                        // Returning true consumes the release, so the view's own
                                        // touch handling does not also receive it. Any other
                                        // event, or a touch outside every tag, returns false and
                                        // passes through.
                                        return true
                                    }
                                }
                            }
                        }
                        return false
                    }
                })
            }

            //设置高亮网格的显示
            view!!.findViewById<View?>(R.id.normal_min_chart).apply {
                this as LineChart
                // Taps do not highlight points.
                setHighlightPerTapEnabled(false)
            }

            view!!.apply {
                findViewById<View?>(R.id.normal_min_chart).let {
                    it as LineChart
                    // Zero viewport offsets leave no margin around the plot, which is why both y
                    // axes draw their labels inside the chart.
                    it.setViewPortOffsets(0f, 0f, 0f, 0f)
                    it.setMinOffset(0f)
                    it.setDrawGridBackground(false)
                }
                // This two-colour array is passed to both y axes through setTextColors.
                val colors = intArrayOf(ContextCompat.getColor(baseActivity!!, R.color.stockDown), ContextCompat.getColor(baseActivity!!, R.color.colorPrimaryRed))

                val xAxis = findViewById<View?>(R.id.normal_min_chart).let {
                    it as LineChart
                    it.xAxis
                }
                // Text sizes and line widths are read from string resources and parsed with
                // toFloat, so those resources must hold plain numbers.
                xAxis.apply {
                    setTypeface(tf)
                    setDrawAxisLine(false)
                    setDrawZeroLine(false)
                    setDrawGridLines(false)
                    //设置x轴文本颜色
                    textColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
                    //设置x轴文本大小
                    textSize = this@NormalMinFragment.resources.getString(R.string.chart_text_size).toFloat()
                    //设置x轴线性颜色
                    axisLineColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
                    //设置x轴线性宽度
                    axisLineWidth = this@NormalMinFragment.resources.getString(R.string.chart_line_width).toFloat()
                    //设置网格线颜色
                    gridColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
                    //设置网格线宽度
                    gridLineWidth = this@NormalMinFragment.resources.getString(R.string.chart_line_width).toFloat()
                    // The x-axis labels are off; setMinData writes the time labels into the
                    // tv_time1, tv_time2 and tv_time3 text views instead.
                    setDrawLabels(false)
                    //设置x轴文本间隔
                    setLabelsToSkip(59)
                    //设置X轴文本在上面还是在下面
                    position = XAxis.XAxisPosition.BOTH_SIDED
                    //设置虚线
                    this.enableGridDashedLine(10f, 10f, 0f)
                    //文本对齐
                    setAvoidFirstLastClipping(true)
                }

                //左轴
                val leftAxis = findViewById<View?>(R.id.normal_min_chart).let {
                    it as LineChart
                    it.axisLeft
                }
                leftAxis.apply {
                    xOffset = 0f
                    setTypeface(tf)
                    this.setTextColors(colors)
                    //无线轴
                    this.setDrawAxisLine(false)
                    //渲染零线
                    this.setDrawZeroLine(false)
                    //渲染网格线
                    this.setDrawGridLines(false)
                    //是否显示最大值，最小值
                    this.setShowOnlyMinMax(true)
                    //设置文本大小
                    this.textSize = this@NormalMinFragment.resources.getString(R.string.chart_text_size).toFloat()
                    //设置轴线的颜色
                    this.axisLineColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
                    //设置轴线的宽度
                    this.axisLineWidth = this@NormalMinFragment.resources.getString(R.string.chart_line_width).toFloat()
                    //设置网格的颜色
                    this.gridColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
                    this.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                    // Labels show two decimals only while the chart holds at least one y value;
                    // otherwise they show "--". With pattern "#.00", 10.5 becomes "10.50", and a
                    // value below 1 such as 0.5 prints as ".50".
                    this.setValueFormatter(object : YAxisValueFormatter {
                        override fun getFormattedValue(v: Float, yAxis: YAxis): String {
                            val mFormat = DecimalFormat("#.00")
                            return (view!!.findViewById<View?>(R.id.normal_min_chart).let {
                                it as LineChart
                                it.data
                            } as LineData).yValCount.let { if (it > 0) mFormat.format(v) else "--" }
                        }
                    })
                }

                val rightAxis = findViewById<View?>(R.id.normal_min_chart).let {
                    it as LineChart
                    it.axisRight
                }
                rightAxis.apply {
                    this.xOffset = 0f
                    this.setTypeface(tf)
                    this.setTextColors(colors)
                    //无线轴
                    this.setDrawAxisLine(false)
                    //渲染零线
                    this.setDrawZeroLine(false)
                    //渲染网格线
                    this.setDrawGridLines(false)
                    //是否显示最大值，最小值
                    this.setShowOnlyMinMax(true)
                    //设置文本大小
                    this.textSize = this@NormalMinFragment.resources.getString(R.string.chart_text_size).toFloat()
                    //设置轴线的颜色
                    this.axisLineColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
                    //设置轴线的宽度
                    this.axisLineWidth = this@NormalMinFragment.resources.getString(R.string.chart_line_width).toFloat()
                    //设置网格的颜色
                    this.gridColor = ContextCompat.getColor(baseActivity!!, R.color.colorTextGrey)
                    this.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                    this.setValueFormatter(object : YAxisValueFormatter {
                        // The stored fraction is turned into a percentage: 0.05 becomes "5.00%".
                        // String.format uses the default locale, so the decimal separator follows
                        // it.
                        override fun getFormattedValue(v: Float, yAxis: YAxis?): String {
                            return (view!!.findViewById<View?>(R.id.normal_min_chart).let {
                                it as LineChart
                                it.data
                            } as LineData).yValCount.let {
                                if (it > 0) String.format("%.2f", v * 100) + "%" else "--"
                            }
                        }
                    })
                }

                view!!.findViewById<View?>(R.id.normal_min_chart).let {
                    it as LineChart
                    it.legend.isEnabled = false
                }
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the subscription and the bus delivery together with the view matters because
        // both handlers dereference view!!.
        cancelData()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * 唯一id
     */
    fun getQid(qid: String): String {
        // The key is prefix + flag + obj: "quote_min", 0 and "SH000001" give "quote_min0SH000001".
        // The id therefore changes whenever obj or flag changes.
        return qidHelper.getQid(qid + flag + obj)
    }

    private fun cancelData() {
        DzhConsts.dzh_cancel2(getQid("quote_min"))
    }

    /**
     * 后台线程数据返回
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // Only MESSAGE2 events are handled; other states are ignored, and parse failures are
        // caught and printed.
        if (event.state == DzhClient.MESSAGE2) {//订阅返回
            try {
                val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                // Err must be 0 and Qid must equal this fragment's current id, so responses for
                // other fragments, or for a code already replaced, are dropped.
                if (resp.Err == 0 && resp.Qid == getQid("quote_min")) {
                    // The shared bean is read by drawing and touch handling on the UI thread, so
                    // parsing into it and drawing are both posted there.
                    uiThread(Runnable {
                        try {
                            minBean.parseMin(event.data)
                            if (flag == 2) {
                                // This is set before drawing, so the drawn bean already carries 0.
                                minBean.min!!.setJiHeJingJiaDianShu(0)
                            }
                            setMinData(minBean)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemQuoteVisibleEvent(hiddenBean: ItemQuoteVisibleBean) {
        // Any ItemQuoteVisibleBean posted while registered reaches this fragment; type is only
        // logged, not checked.
        Log.e(
                "test",
                "   itemQuoteVisibleEvent isVisibleToUser ==" + hiddenBean.userVisible + "  hType  ==" + hiddenBean.type + "------->" + TAG
        )
        if (!hiddenBean.userVisible) {
            //页面不可见取消原先的数据订阅
            cancelData()
        } else {
            // Becoming visible resubscribes with the same steps as requestData, including the
            // plate poll for "SH000001".
            doRequestMinData()
        }
    }

    private fun doRequestMinData() {
        cancelData()
        if (flag == 0) {
            //单独订阅大盘沪指的信号栏数据
            if ("SH000001" == obj) {
                getStaringPlate()
            }
            DzhConsts.dzh_min(obj, 1, getQid("quote_min"))
        } else {
            DzhConsts.dzh_min(obj, 0, getQid("quote_min"))
        }
    }

    /**
     * 分时数据
     */
    private fun setMinData(minBean: MinBean) {
        // Chart data is set first; the time labels and the final invalidate follow.
        updateLineData(minBean)
        // Labels are chosen from the code after Utils.noPrefixCode removes its prefix. The cases
        // are: starting with "HK"; starting with "N" or containing one of the three IX names;
        // anything else.
        if (Utils.noPrefixCode(obj).startsWith("HK")) {
            view!!.findViewById<View?>(R.id.tv_time1)?.let { (it as TextView).text = "9:30" }
            view!!.findViewById<View?>(R.id.tv_time2)?.let { (it as TextView).text = "12:00/13:00" }
            view!!.findViewById<View?>(R.id.tv_time3)?.let { (it as TextView).text = "16:00" }
        } else if (Utils.noPrefixCode(obj).startsWith("N") || Utils.noPrefixCode(obj).contains("IXDJIA") || Utils.noPrefixCode(obj).contains("IXNDX") || Utils.noPrefixCode(obj).contains("IXSPX")) {
            // This reads the first data point; with no points yet the label is left as it is.
            view!!.findViewById<View?>(R.id.tv_time1)?.let { (it as TextView).let { tv -> minBean.min!!.data?.firstOrNull()?.let { p -> StockUtil.setShiJianText(tv, p.shiJian) } } }
            view!!.findViewById<View?>(R.id.tv_time2)?.let { (it as TextView).text = "" }
            view!!.findViewById<View?>(R.id.tv_time3)?.let { (it as TextView).text = "4:00" }
        } else {
            view!!.findViewById<View?>(R.id.tv_time1)?.let { (it as TextView).text = "9:30" }
            view!!.findViewById<View?>(R.id.tv_time2)?.let { (it as TextView).text = "11:30/13:00" }
            view!!.findViewById<View?>(R.id.tv_time3)?.let { (it as TextView).text = "15:00" }
        }
        // invalidate redraws the chart with the data that updateLineData assigned.
        view!!.findViewById<View?>(R.id.normal_min_chart)?.let { (it as LineChart).invalidate() }
    }

    private fun bindListener() {

    }

    companion object {

        /**
         * Used for the QidHelper and in the visibility log line.
         */
        val TAG = NormalMinFragment::class.java.simpleName

        /**
         * initData reads these three keys back when the view is set up.
         */
        fun newInstance(obj: String, flag: Int, name: String): NormalMinFragment {
            val args = Bundle()
            args.putString("obj", obj)
            args.putInt("flag", flag)
            args.putString("name", name)

            val fragment = NormalMinFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
