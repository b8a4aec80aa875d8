/*
 * Displays one theme from a list passed in through the fragment arguments, with previous and next
 * arrows that cycle through that list. Each call to update() resets the header texts, clears the
 * charts and highlights, and then starts six requests. Each request goes to execute() with its own
 * ThemeFragmentReq object. The effect, quote and zijin charts share this fragment as their gesture
 * listener, so a touch on any one of them highlights the same x position in all three. Half a
 * second after the gesture ends, the highlights are cleared and the header texts return to the
 * newest stored values. Two list adapters show the theme's stock codes, looked up in effectMap and
 * eventMap, and its news items.
 */
package com.cyvoza.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.webservice.CusApi
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyvoza.Consts
import com.cyvoza.adapter.ListAdapter
import com.cyvoza.bean.BlockStatBean
import com.cyvoza.bean.Effect
import com.cyvoza.bean.EffectVal
import com.cyvoza.bean.KLineBean
import com.cyvoza.bean.QidHelper
import com.cyvoza.bean.StkData
import com.cyvoza.bean.StockBean
import com.cyvoza.bean.TopNews
import com.cyvoza.service.SoguApi
import com.cyvoza.util.ChartUtil
import com.cyvoza.util.StockUtil
import com.cyvoza.util.Trace
import com.framework.view.ListViewCompat
import com.cyvoza.view.ObsevableScrollView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import skin.support.content.res.SkinCompatResources

/**
 * Implements OnChartGestureListener itself, so all three charts report gestures to the same
 * handlers; that shared handling is what keeps their highlights in step.
 */
class ThemeFragment : AbsFragment(), OnChartGestureListener {
    var qidHelper = QidHelper(ThemeFragment::class.java.simpleName)
    /**
     * These three beans hold the latest effect series, daily candles and block statistics.
     * updateIndicator() reads the last element of each. They start as empty beans, so reads made
     * before any data is stored throw and are caught there.
     */
    var mEffect: Effect = Effect()
    var kDayBean: KLineBean = KLineBean()
    var mBlockStatBean: BlockStatBean = BlockStatBean()

    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_theme
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    val stockAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<String> {
        override fun createViewHolder(): ListAdapter.ViewHolderBase<String> {
            return StockHolder()
        }
    })
    val newsAdapter = ListAdapter<TopNews>(object : ListAdapter.ViewHolderCreator<TopNews> {
        override fun createViewHolder(): ListAdapter.ViewHolderBase<TopNews> {
            return NewsHolder()
        }
    })
    /**
     * Themes that the arrows cycle through; replaced in onCreate by the "list" argument.
     */
    var datalist = ArrayList<StockBean>()
    /**
     * Maps a stock code to its effect ratio. StockHolder reads it for the effect column and shows
     * the ratio times 100 as a percent.
     */
    internal var effectMap: MutableMap<String, Double> = HashMap()
    /**
     * Maps a stock code to its quote data. StockHolder reads it for the name, price and change;
     * codes without an entry leave those row fields as they were.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Index into datalist of the theme on screen. It is read from the "idx" argument and moved by
     * the arrows with wrap-around.
     */
    var position = 0
    var toolbarBack: ImageView? = null
    var ivPre: ImageView? = null
    var toolbarTitle: TextView? = null
    var ivRong: ImageView? = null
    var toolbarTitle2: TextView? = null
    var ivNext: ImageView? = null
    var customObservableScroll: ObsevableScrollView? = null
    var tvEffectPage: TextView? = null
    var tvRank: TextView? = null
    var tvZhang: TextView? = null
    var tvDie: TextView? = null
    var tvPing: TextView? = null
    var llEffectText: LinearLayout? = null
    var tvEffect: TextView? = null
    var llZf: LinearLayout? = null
    var tvZhishu: TextView? = null
    var llZjlf: LinearLayout? = null
    var tvZijin: TextView? = null
    var chartEffect: CombinedChart? = null
    var chartQuote: LineChart? = null
    var chartZijin: CandleStickChart? = null
    var lvStock: ListViewCompat? = null
    var tvMore: TextView? = null
    var lvNews: ListViewCompat? = null
    var tvMaxEffect: TextView? = null
    var tvMidEffect: TextView? = null
    var tvMinEffect: TextView? = null
    var tvMaxQuote: TextView? = null
    var tvMidQuote: TextView? = null
    var tvMinQuote: TextView? = null
    var tvMaxZijin: TextView? = null
    var tvMidZijin: TextView? = null
    var tvMinZijin: TextView? = null
    internal var entry: Entry? = null
    /**
     * Runs the delayed highlight reset from onChartGestureEnd on the looper of the thread that
     * constructed the fragment.
     */
    internal var hightLightHandler = Handler()
    /**
     * Defines what the delayed reset does. hightLightTask calls whatever this holds at run time,
     * so assigning a new lambda changes the reset without changing the Runnable that is posted and
     * removed.
     */
    internal var hightLightRunnable: () -> Unit = { hightLight(null) }
    // One stable Runnable so a pending reset can be removed again
    private val hightLightTask = Runnable { hightLightRunnable() }
    /**
     * Sets the three header values from the newest point of each stored series. Each read sits in
     * its own try, so a null or empty series (size 0 gives index -1) leaves only that text
     * unchanged while the other two still update.
     */
    fun updateIndicator() {
        try {
            val payload = mEffect.payload
            val item = payload[payload.size - 1]
            // Effect is stored as a ratio, so 0.0345 becomes "3.45%".
            tvEffect?.text = String.format("%.2f", item.effect * 100f) + "%"
        } catch (e: Exception) {
        }

        try {
            val data = kDayBean.kLine.data!!
            val bean = data[data.size - 1]
            tvZhishu?.text = String.format("%.2f", bean.shouPanJia)
        } catch (e: Exception) {
        }

        try {
            val mData = mBlockStatBean.blockStat.data!!
            val bean = mData[mData.size - 1]
            // coverUnit turns the raw net amount into display text; the zijin chart labels use the
            // same routine.
            tvZijin?.text = StockUtil.coverUnit(bean.ziJinJingE)
        } catch (e: Exception) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both arguments come from newInstance. Without them arguments!! throws, and "list" must
        // hold an ArrayList<StockBean> for the cast to succeed.
        position = arguments!!.getInt("idx", position)
        datalist = arguments!!.getSerializable("list") as ArrayList<StockBean>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvMaxEffect = findViewById(R.id.tv_max_effect) as TextView?
        tvMidEffect = findViewById(R.id.tv_mid_effect) as TextView?
        tvMinEffect = findViewById(R.id.tv_min_effect) as TextView?
        tvMaxQuote = findViewById(R.id.tv_max_quote) as TextView?
        tvMidQuote = findViewById(R.id.tv_mid_quote) as TextView?
        tvMinQuote = findViewById(R.id.tv_min_quote) as TextView?
        tvMaxZijin = findViewById(R.id.tv_max_zijin) as TextView?
        tvMidZijin = findViewById(R.id.tv_mid_zijin) as TextView?
        tvMinZijin = findViewById(R.id.tv_min_zijin) as TextView?

        toolbarBack = findViewById(R.id.toolbar_back) as ImageView?
        ivPre = findViewById(R.id.iv_pre) as ImageView?
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView?
        ivRong = findViewById(R.id.iv_rong) as ImageView?
        toolbarTitle2 = findViewById(R.id.toolbar_title2) as TextView?
        ivNext = findViewById(R.id.iv_next) as ImageView?
        customObservableScroll = findViewById(R.id.custom_observable_scroll) as ObsevableScrollView?


        tvEffectPage = findViewById(R.id.tv_effect_page) as TextView?
        tvRank = findViewById(R.id.tv_rank) as TextView?
        tvZhang = findViewById(R.id.tv_zhang) as TextView?
        tvDie = findViewById(R.id.tv_die) as TextView?
        tvPing = findViewById(R.id.tv_pin) as TextView?
        llEffectText = findViewById(R.id.ll_effect_text) as LinearLayout?
        tvEffect = findViewById(R.id.tv_effect) as TextView?
        llZf = findViewById(R.id.ll_zf) as LinearLayout?
        tvZhishu = findViewById(R.id.tv_zhishu) as TextView?
        llZjlf = findViewById(R.id.ll_zjlf) as LinearLayout?
        tvZijin = findViewById(R.id.tv_zijin) as TextView?
        chartEffect = findViewById(R.id.chart_effect) as CombinedChart?
        chartQuote = findViewById(R.id.chart_quote) as LineChart?
        chartZijin = findViewById(R.id.chart_zijin) as CandleStickChart?
        lvStock = findViewById(R.id.lv_stock) as ListViewCompat?
        tvMore = findViewById(R.id.tv_more) as TextView?
        lvNews = findViewById(R.id.lv_news) as ListViewCompat?

        lvStock?.adapter = stockAdapter
        lvNews?.adapter = newsAdapter
        // Tapping a stock passes a new list holding every code in the adapter, plus the tapped row
        // index, to mainView.startQuote. Nothing happens if mainView is null.
        lvStock?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val codes = ArrayList<String>()
                codes.addAll(stockAdapter.dataList)
                val mainView = this@ThemeFragment.mainView
                if (mainView != null) {
                    mainView.startQuote(codes, position)
                }
            }
        }
        lvNews?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    val item = newsAdapter.getItem(position)
                    val bean = datalist[this@ThemeFragment.position]
                    UiWebActivity.start(mActivity!!, item, bean.name, bean.eCode)
                } catch (e: Exception) {
                    Trace.e(TAG, "", e)
                }

            }
        }

        setBack(true)
        initChartEffect()
        initChartQuote()
        initChartZijin()
        // Each chart is handed the other two, one through setBinderChar and one through
        // setSubBinderChart, so every chart is linked to both of the others.
        chartEffect?.setBinderChar(chartZijin)
        chartEffect?.setSubBinderChart(chartQuote)
        chartZijin?.setBinderChar(chartEffect)
        chartZijin?.setSubBinderChart(chartQuote)
        chartQuote?.setBinderChar(chartEffect)
        chartQuote?.setSubBinderChart(chartZijin)

        // With zero or one theme there is nothing to cycle to, so both arrows are hidden.
        if (datalist.size <= 1) {
            findViewById(R.id.iv_pre)?.visibility = View.GONE
            findViewById(R.id.iv_next)?.visibility = View.GONE
        }
        // Steps back with wrap-around: with 5 themes, position 0 becomes -1 and then 4. Here
        // position is the fragment field, since onClick has no parameter of that name.
        findViewById(R.id.iv_pre)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                position = position - 1
                if (position < 0) {
                    position = datalist.size - 1
                }
                val bean = datalist[position]
                update(position, bean)
            }
        })
        // Steps forward with wrap-around: with 5 themes, position 4 becomes 5, which is past size
        // - 1, so it goes back to 0.
        findViewById(R.id.iv_next)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                position += 1
                if (position > datalist.size - 1) {
                    position = 0
                }
                val bean = datalist[position]
                update(position, bean)
            }
        })
    }

    /**
     * Shows the theme at position. The first block sets the title, resets tvZhang, tvDie and
     * tvPing to "0" and shows the list's own effect value; if it throws, the method returns before
     * any request is sent. The second block clears the charts and highlights before starting every
     * request, so the previous theme's data is not left on screen while the requests run.
     */
    internal fun update(position: Int, bean: StockBean) {
        try {
            setTitle(bean.name)
            // Stays 0.0 when bean.effect cannot be parsed, so the page shows "0.00%" instead of
            // failing.
            var effect = 0.0
            try {
                effect = bean.effect.toDouble()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }

            tvZhang?.text = "0"
            tvDie?.text = "0"
            tvPing?.text = "0"
            tvEffectPage?.let {
                it.text = String.format("%.2f", effect * 100f) + "%"
            }
        } catch (e: Exception) {
            Trace.e(TAG, "", e)
            return
        }


        try {
            // The rank label counts from 1, so position 0 shows as 1.
            tvRank?.text = getString(R.string.tv_entry_theme_effect_rank, (position + 1).toString())
            toolbarTitle2?.text = bean.eCode
            // The listener captures this bean and is replaced on each update. It opens the full
            // list only once the stock adapter has rows.
            tvMore?.setOnClickListener {
                if (stockAdapter.count > 0) {
                    UiChenfActivity.start(mActivity!!, bean.name, bean.eCode)
                }
            }
            // Passing null clears the quote and zijin charts. The zijin axis range and its two
            // labels keep their old values until block data arrives.
            updataLineChart2(null)
            updataLineChart3(null)
            hightLight(null)
            reqRank(bean.eCode)
            reqEffect(bean.eCode)
            reqEffectList(bean.eCode)
            reqNews(bean.eCode)

            // The last two requests take the whole bean: reqKline queries by eCode and reqBlock by
            // name; the four above take only eCode.
            reqKline(bean)
            reqBlock(bean)
        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }

    }

    /**
     * Queries block statistics by theme name rather than by code, with 50 as the second argument;
     * updataLineChart3 passes the same 50 to ChartUtil.createCandleData.
     */
    internal fun reqBlock(bean: StockBean) {
        val api = CusApi.getInstance(getApplication())
        execute(api.blockstat(bean.name, 50), ThemeFragmentReqBlock(this))
    }

    internal fun reqKline(bean: StockBean) {
        val cusApi = CusApi.getInstance(getApplication())
        execute(cusApi.kline(bean.eCode, "1day", -50, 50, 0), ThemeFragmentReqKline(this))
    }

    private fun reqRank(eCode: String) {
        execute(SoguApi.getService(getApplication()).themeStocksChg(eCode), ThemeFragmentReqRank(this))
    }

    fun reqEffect(obj: String) {
        execute(SoguApi.getService().getThemeEffect(obj, 50), ThemeFragmentReqEffect(this))
    }

    private fun reqEffectList(obj: String) {
        execute(SoguApi.getService(getApplication()).themeStocks(obj, 0, 6), ThemeFragmentReqEffectList(this))
    }


    /**
     * The news query is the theme code with ".index" appended.
     */
    fun reqNews(obj: String) {
        execute(SoguApi.getService(getApplication()).getNewsAction(obj + ".index"), ThemeFragmentReqNews(this))
    }

    // Emits to end the current quote polling before a new one begins.
    private val subStop = PublishSubject.create<Any>()

    /**
     * Polls quote data for the given effect values until the next doSub call. Emitting on subStop
     * first ends the chain left by any earlier call. The new chain subscribes after that emission,
     * and a PublishSubject does not replay, so the new chain's takeUntil is not triggered by it.
     */
    internal fun doSub(list: List<EffectVal>) {
        subStop.onNext(0)
        // The first poll fires at once, then again every Consts.MS_REFRESH_STKDATA, counted in
        // seconds because of TimeUnit.SECONDS.
        val sub = Observable.interval(0, Consts.MS_REFRESH_STKDATA, TimeUnit.SECONDS)
            .flatMap { aLong ->
                val api = CusApi.getInstance(getApplication())
                // The list is formatted again on each tick, so every request is built from the
                // list passed to this call.
                api.stkdata(StockUtil.formatEffectVals(list))
                    .doOnError { e -> e.printStackTrace() }
                    .onErrorResumeNext(Observable.empty())
            }
            .takeUntil(subStop)
        execute(sub, ThemeFragmentDoSub(this))
    }

    /**
     * Reloads the current theme each time the fragment resumes, which sends all requests again.
     * datalist must not be empty here, or the index throws.
     */
    override fun onResume() {
        super.onResume()
        val bean = datalist[position]
        update(position, bean)
    }

    /**
     * All three init methods set the same chart_margin_left viewport offset, so x positions line
     * up across the stacked charts for the shared gestures. Axes and legends are hidden, and
     * values are shown through the TextViews instead.
     */
    private fun initChartEffect() {
        Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")

        chartEffect?.description = ""
        chartEffect?.setNoDataText("")
        chartEffect?.setNoDataTextDescription("")
        chartEffect?.setNoDataTextDescriptionColor(
            ContextCompat.getColor(
                activity!!,
                R.color.chart_text_color
            )
        )
        chartEffect?.setDoubleTapToZoomEnabled(false)
        chartEffect?.setTouchEnabled(true)
        chartEffect?.isDragEnabled = true
        chartEffect?.setPinchZoom(false)
        chartEffect?.setScaleEnabled(false)
        chartEffect?.setHighlightPerTapEnabled(true)
        chartEffect?.setDragDecelerationEnabled(false)
        chartEffect?.setDrawHighlightLable(true)
        chartEffect?.setDrawGridBackground(false)
        chartEffect?.setViewPortOffsets(
            activity!!.resources.getDimension(R.dimen.chart_margin_left),
            0f,
            0f,
            0f
        )
        chartEffect?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartEffect!!, e)
            }

            override fun onNothingSelected() {

            }
        })
        chartEffect?.onChartGestureListener = this
        // Layers later in the array are drawn on top, so the line is painted over the candle bars.
        chartEffect?.drawOrder = arrayOf<CombinedChart.DrawOrder>(
            CombinedChart.DrawOrder.CANDLE,
            CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE,
            CombinedChart.DrawOrder.SCATTER
        )

        val leftAxis = chartEffect?.axisLeft
        leftAxis?.setDrawAxisLine(false)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setDrawLabels(false)


        val rightAxis = chartEffect?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)


        val xAxis = chartEffect?.xAxis
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawZeroLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.setDrawBorderLable(false)
        xAxis?.setDrawLabels(false)


        val xLabels = chartEffect?.legend
        xLabels?.isEnabled = false
    }

    fun initChartQuote() {
        Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")
        chartQuote?.description = ""
        chartQuote?.setNoDataText("")
        chartQuote?.setNoDataTextDescription("")
        chartQuote?.setNoDataTextDescriptionColor(ContextCompat.getColor(activity!!, R.color.text_2))
        chartQuote?.setDoubleTapToZoomEnabled(false)
        chartQuote?.isDragEnabled = true
        chartQuote?.setPinchZoom(false)
        chartQuote?.setScaleEnabled(false)
        chartQuote?.setTouchEnabled(true)
        chartQuote?.setHighlightPerTapEnabled(true)
        chartQuote?.setDrawGridBackground(false)
        chartQuote?.onChartGestureListener = this
        chartQuote?.setDrawHighlightLable(true)
        chartQuote?.setViewPortOffsets(
            activity!!.resources.getDimension(R.dimen.chart_margin_left),
            0f,
            0f,
            0f
        )
        chartQuote?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartQuote!!, e)
            }

            override fun onNothingSelected() {

            }
        })

        val leftAxis = chartQuote?.axisLeft
        leftAxis?.setDrawAxisLine(false)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setDrawLabels(false)

        val rightAxis = chartQuote?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        val xAxis = chartQuote?.xAxis
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawZeroLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.setDrawBorderLable(false)
        xAxis?.setDrawLabels(false)


        val xLabels = chartQuote?.legend
        xLabels?.isEnabled = false
    }

    /**
     * Unlike the other two charts, this one draws x-axis labels at the bottom. That is why its
     * viewport keeps a bottom offset of chart_margin_bottom.
     */
    fun initChartZijin() {
        val tfRegular = Typeface.createFromAsset(activity!!.assets, "OpenSans-Regular.ttf")
        chartZijin?.description = ""
        chartZijin?.setNoDataText("")
        chartZijin?.setNoDataTextDescription("")
        chartZijin?.setDoubleTapToZoomEnabled(false)
        chartZijin?.isDragEnabled = true
        chartZijin?.setPinchZoom(false)
        chartZijin?.setScaleEnabled(false)
        chartZijin?.setHighlightPerTapEnabled(true)
        chartZijin?.setDrawGridBackground(false)
        chartZijin?.onChartGestureListener = this
        chartZijin?.setDrawHighlightLable(true)
        chartZijin?.setViewPortOffsets(
            activity!!.resources.getDimension(R.dimen.chart_margin_left),
            0f,
            0f,
            activity!!.resources.getDimension(R.dimen.chart_margin_bottom)
        )

        chartZijin?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, dataSetIndex: Int, h: Highlight) {
                updateIndicator(chartZijin!!, e)
            }

            override fun onNothingSelected() {

            }
        })

        val leftAxis = chartZijin?.axisLeft
        leftAxis?.setDrawAxisLine(false)
        leftAxis?.setDrawZeroLine(false)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setDrawLabels(false)

        val rightAxis = chartZijin?.axisRight
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawLabels(false)

        val xAxis = chartZijin?.xAxis
        xAxis?.typeface = tfRegular
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawZeroLine(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.textSize = 10f
        xAxis?.textColor = ContextCompat.getColor(activity!!, R.color.chart_text_color)
        xAxis?.axisLineWidth = 0.5f
        xAxis?.axisLineColor = ContextCompat.getColor(activity!!, R.color.b_white)
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.setDrawLabels(true)
        xAxis?.setAvoidFirstLastClipping(true)
        xAxis?.setDrawBorderLable(true)
        xAxis?.setBorderLableFormat("00/00")

        val xLabels = chartZijin?.legend
        xLabels?.isEnabled = false
    }

    /**
     * Sets the effect axis to run from 0 to effect.max and labels the top and the middle; for
     * example, max 8.0 gives "8.00" and "4.00". A null argument is replaced by a new Effect().
     */
    fun updateChart1(effect1: Effect?) {
        var effect = effect1 ?: Effect()

        val leftAxis = chartEffect?.axisLeft
        leftAxis?.axisMinValue = 0f
        leftAxis?.axisMaxValue = effect.max
        tvMaxEffect?.text = String.format("%.2f", effect.max)
        tvMidEffect?.text = String.format("%.2f", effect.max / 2)
        chartEffect?.data = genCombinedData(effect)
        chartEffect?.invalidate()
    }


    /**
     * Builds both layers from the same payload, so line point i, candle i and x label i (formatted
     * MM/dd) all match. A null payload gives an empty CombinedData.
     */
    private fun genCombinedData(mEffect: Effect): CombinedData {
        val payload = mEffect.payload
        if (payload != null) {//填充数据点
            val vals = ArrayList<String>()
            val values = ArrayList<Entry>()
            val candleEntries = ArrayList<CandleEntry>()
            for (i in payload.indices) {
                val effectVal = payload[i]
                vals.add(ChartUtil.getDateString(effectVal.date, "MM/dd"))
                // Values are scaled to percent, so 0.0345 becomes 3.45. updateIndicator(chart, e)
                // relies on this and adds "%" without scaling again.
                val effect = (effectVal.effect * 100).toFloat()
                values.add(Entry(effect, i))
                // Shadow high and open are the value, while shadow low and close are 0, so each
                // candle spans 0 to the value. With open above close, a positive value counts as
                // decreasing and is drawn filled.
                candleEntries.add(CandleEntry(i, effect, 0f, effect, 0f))
            }
            val ret = CombinedData(vals)
            ret.setData(generateCandleData(vals, candleEntries))
            ret.setData(generateLineData(vals, values))
            return ret
        }

        return CombinedData()
    }


    /**
     * Styles the effect line. Line, circle, hole and fill share one colour, values on points are
     * off, and only the vertical highlight line is drawn.
     */
    private fun generateLineData(xList: List<String>, entries: ArrayList<Entry>): LineData {

        val set = LineDataSet(entries, "")
        set.color = ContextCompat.getColor(activity!!, R.color.chart_line_effect2)
        set.lineWidth = 1f
        set.setCircleColor(ContextCompat.getColor(activity!!, R.color.chart_line_effect2))
        set.isHighlightEnabled = true
        set.circleRadius = 2f
        set.setCircleColorHole(ContextCompat.getColor(activity!!, R.color.chart_line_effect2))
        set.setDrawValues(false)
        set.fillColor = ContextCompat.getColor(activity!!, R.color.chart_line_effect2)
        set.setDrawCubic(false)
        set.valueFormatter = ThemeFragmentLineValueFormatter
        set.valueTextSize = 10f
        set.setHighlightLineWidth(0.5f)
        set.isHighlightEnabled = true
        set.setDrawHorizontalHighlightIndicator(false)
        set.valueTextColor = ContextCompat.getColor(activity!!, R.color.chart_text_color)
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color))

        // Uses the left axis, whose range updateChart1 sets; the candle set uses the same axis.
        set.axisDependency = YAxis.AxisDependency.LEFT

        return LineData(xList, set)
    }

    /**
     * Every candle state gets the same colour, so only the paint style tells increasing from
     * decreasing.
     */
    private fun generateCandleData(xList: List<String>, entries: ArrayList<CandleEntry>): CandleData {
        val set = CandleDataSet(entries, "")
        set.color = ContextCompat.getColor(activity!!, R.color.chart_line_effect)
        set.setDrawValues(false)
        set.barSpace = 0.3f
        set.setShadowColorSameAsCandle(true)
        set.shadowWidth = 0f
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.decreasingPaintStyle = Paint.Style.FILL
        // A negative value has open below close, counts as increasing, and is drawn as an outline.
        set.increasingPaintStyle = Paint.Style.STROKE
        set.setHighlightLineWidth(0.5f)
        set.isHighlightEnabled = true
        set.setDrawHorizontalHighlightIndicator(false)
        set.increasingColor = ContextCompat.getColor(activity!!, R.color.chart_line_effect)
        set.decreasingColor = ContextCompat.getColor(activity!!, R.color.chart_line_effect)
        set.neutralColor = ContextCompat.getColor(activity!!, R.color.chart_line_effect)
        set.setHighLightColor(SkinCompatResources.getInstance().getColor(R.color.chart_highLight_color))
        return CandleData(xList, set)
    }

    /**
     * Rebuilds the quote chart and labels the top, middle and bottom from the chart's own y range.
     * For example, yMax 12.4 and yMin 10.0 give "12.40", "11.20" and "10.00". update() passes null
     * to clear the chart.
     */
    fun updataLineChart2(kDayBean: KLineBean?) {
        chartQuote?.data = ChartUtil.createLineData(activity!!, 50, kDayBean)
        val chartQuoteMax = chartQuote?.yMax
        val chartQuoteMin = chartQuote?.yMin
        tvMaxQuote?.text = String.format("%.2f", chartQuoteMax)
        // The middle label is the midpoint of the data's max and min, not of a preset axis range.
        if (tvMidQuote != null) {
            tvMidQuote!!.text = String.format("%.2f", (chartQuoteMax!! + chartQuoteMin!!) / 2f)
        }
        tvMinQuote?.text = String.format("%.2f", chartQuoteMin)
        chartQuote?.invalidate()
    }

    /**
     * The axis is symmetric, from -|ziJinJingE| to +|ziJinJingE|, so zero sits in the middle. A
     * null bean keeps the previous range and labels while the data is cleared.
     */
    fun updataLineChart3(bean: BlockStatBean?) {
        if (bean != null) {
            val leftAxis = chartZijin?.axisLeft
            leftAxis?.axisMaxValue = Math.abs(bean.blockStat.ziJinJingE.toFloat())
            leftAxis?.axisMinValue = -Math.abs(bean.blockStat.ziJinJingE.toFloat())

            // Both labels use the same formatted amount; the lower one has a "-" in front.
            val zijin = StockUtil.coverUnit(bean.blockStat.ziJinJingE)
            tvMaxZijin?.text = "" + zijin
            tvMinZijin?.text = "-" + zijin
        }
        chartZijin?.data = ChartUtil.createCandleData(activity!!, 50, bean)

        chartZijin?.invalidate()
    }

    /**
     * Sets the header text for the chart that reported e, telling the charts apart by identity. A
     * null entry restores all three latest values instead.
     */
    fun updateIndicator(chart: Chart<*>, e: Entry?) {
        if (e == null) {
            updateIndicator()
            return
        }
        if (chart === chartEffect) {
            // Effect entries were already multiplied by 100 in genCombinedData, so only "%" is
            // added here.
            tvEffect?.text = String.format("%.2f", e.`val`) + "%"
        } else if (chart === chartQuote) {
            tvZhishu?.text = String.format("%.2f", e.`val`)
        } else if (chart === chartZijin) {
            // The value is truncated to Long before formatting, so 1234.9 is formatted as 1234.
            tvZijin?.text = StockUtil.coverUnit(e.`val`.toLong())
        }
    }

    /**
     * Ignores h. It clears the highlights on all three charts and then shows the newest values
     * again. It is called from update() and, through hightLightRunnable, from the delayed reset.
     */
    fun hightLight(h: Highlight?) {
        chartQuote?.highlightValue(null, true)
        chartEffect?.highlightValue(null, true)
        chartZijin?.highlightValue(null, true)
        updateIndicator()
    }


    /**
     * Applies the touch coordinates of the gestured chart to all three charts, so each highlights
     * the entry under the same x. Passing a null highlight to highlightValue clears that chart.
     */
    override fun onChartGestureStart(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        var h: Highlight?
        h = chartEffect?.getHighlightByTouchPoint(me.x, me.y)
        chartEffect?.highlightValue(h, true)
        h = chartQuote?.getHighlightByTouchPoint(me.x, me.y)
        chartQuote?.highlightValue(h, true)
        h = chartZijin?.getHighlightByTouchPoint(me.x, me.y)
        chartZijin?.highlightValue(h, true)

    }

    /**
     * Highlights the final point in every chart and lets the parents intercept touches again,
     * undoing the hold set by onChartLongPressed.
     */
    override fun onChartGestureEnd(chart: Chart<*>, me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        var h: Highlight?
        h = chartEffect?.getHighlightByTouchPoint(me.x, me.y)
        chartEffect?.highlightValue(h, true)
        chartEffect?.parent?.requestDisallowInterceptTouchEvent(false)

        h = chartQuote?.getHighlightByTouchPoint(me.x, me.y)
        chartQuote?.highlightValue(h, true)
        chartQuote?.parent?.requestDisallowInterceptTouchEvent(false)

        h = chartZijin?.getHighlightByTouchPoint(me.x, me.y)
        chartZijin?.highlightValue(h, true)
        chartZijin?.parent?.requestDisallowInterceptTouchEvent(false)

        // Removing first makes repeated gestures restart the 500 ms wait instead of queuing
        // several resets. This works only because hightLightTask is the same object each time.
        hightLightHandler.removeCallbacks(hightLightTask)
        hightLightHandler.postDelayed(hightLightTask, 500)
    }


    /**
     * Highlights like a gesture start, but also stops each chart's parent from intercepting the
     * touch, so the following movement stays with the charts.
     */
    override fun onChartLongPressed(chart: Chart<*>, me: MotionEvent) {
        var h: Highlight?
        h = chartEffect?.getHighlightByTouchPoint(me.x, me.y)
        chartEffect?.highlightValue(h, true)
        chartEffect?.parent?.requestDisallowInterceptTouchEvent(true)

        h = chartQuote?.getHighlightByTouchPoint(me.x, me.y)
        chartQuote?.highlightValue(h, true)
        chartQuote?.parent?.requestDisallowInterceptTouchEvent(true)

        h = chartZijin?.getHighlightByTouchPoint(me.x, me.y)
        chartZijin?.highlightValue(h, true)
        chartZijin?.parent?.requestDisallowInterceptTouchEvent(true)


    }

    /**
     * The listener interface requires these remaining handlers; double taps, single taps, flings,
     * scaling and translation do nothing extra here.
     */
    override fun onChartDoubleTapped(chart: Chart<*>, me: MotionEvent) {

    }

    override fun onChartSingleTapped(chart: Chart<*>, me: MotionEvent) {

    }

    override fun onChartFling(chart: Chart<*>, me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {

    }

    override fun onChartScale(chart: Chart<*>, me: MotionEvent, scaleX: Float, scaleY: Float) {

    }

    override fun onChartTranslate(chart: Chart<*>, me: MotionEvent, dX: Float, dY: Float) {

    }


    /**
     * Row for one stock code. The code itself is the item, and the other fields are looked up in
     * effectMap and eventMap.
     */
    inner class StockHolder : ListAdapter.ViewHolderBase<String>() {
        private var tvName: TextView? = null
        private var tvCode: TextView? = null
        private var tvEffect: TextView? = null
        private var tvPrice: TextView? = null
        private var tvZhangfu: TextView? = null


        override fun createView(layoutInflater: LayoutInflater): View {
            val view = layoutInflater.inflate(R.layout.sogu_item_list_stock, null, false)
            tvName = view.findViewById<View>(R.id.tv_name) as TextView
            tvCode = view.findViewById<View>(R.id.tv_code) as TextView
            tvEffect = view.findViewById<View>(R.id.tv_effect) as TextView
            tvPrice = view.findViewById<View>(R.id.tv_price) as TextView
            tvZhangfu = view.findViewById<View>(R.id.tv_zhangfu) as TextView
            return view
        }

        override fun showData(convertView: View, position: Int, itemData: String) {
            tvCode?.text = itemData

            // Every code must have an entry in effectMap, because a missing one fails on !!
            // outside the try. For example, 0.0123 shows as "1.23%".
            val effect = effectMap[itemData]
            if (tvEffect != null) {
                tvEffect!!.text = String.format("%.2f", effect!!.toDouble() * 100f) + "%"
            }
            try {
                // Quote fields are optional. Without an entry, the name, price and change keep
                // their previous text, and exceptions from the StockUtil helpers are dropped.
                val data = eventMap[itemData]
                if (data != null) {
                    tvName?.text = data.zhongWenJianCheng
                    StockUtil.setZuiXinJiaText(tvPrice, data.zuiXinJia, data.zhangFu, data.shiFouTingPai, "-")
                    StockUtil.setZhangfuText(tvZhangfu, data.zhangFu, data.shiFouTingPai)
                }
            } catch (e: Exception) {

            }

        }
    }

    inner class NewsHolder : ListAdapter.ViewHolderBase<TopNews>() {
        internal var tv_title: TextView? = null
        internal var tv_time: TextView? = null
        internal var tv_form: TextView? = null

        override fun createView(layoutInflater: LayoutInflater): View {
            val view = layoutInflater.inflate(R.layout.sogu_item_list_news, null)
            tv_title = view.findViewById<View>(R.id.tv_title) as TextView
            tv_time = view.findViewById<View>(R.id.tv_time) as TextView
            tv_form = view.findViewById<View>(R.id.tv_form) as TextView
            return view
        }

        override fun showData(convertView: View, position: Int, itemData: TopNews) {
            tv_title?.text = itemData.title
            // A new formatter is created for each row, and the timestamp is shown as yyyy-MM-dd in
            // the device's default time zone.
            tv_time?.text = SimpleDateFormat("yyyy-MM-dd").format(itemData.timestamp)
            tv_form?.setText(itemData.source)
        }
    }

    companion object {
        val TAG = ThemeFragment::class.java.simpleName
        internal var position = 0
        /**
         * Stores the list under "list" and the start index under "idx", the same keys onCreate
         * reads back.
         */
        fun newInstance(datalist: ArrayList<StockBean>, position: Int): ThemeFragment {
            val fragment = ThemeFragment()
            val bundle = Bundle()
            bundle.putSerializable("list", datalist)
            bundle.putInt("idx", position)
            fragment.arguments = bundle
            return fragment
        }
    }


}
