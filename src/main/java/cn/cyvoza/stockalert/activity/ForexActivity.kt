/*
 * Shows a grid of foreign-exchange quotes, each cell with its change figure and an intraday line
 * chart, and keeps it updated from a push feed. `requestData` fetches the list of codes under
 * "WHSC" in an "HQ" quote, then subscribes to a stock-data stream for those codes under the qid
 * that `qidHelper` keeps for "WHSC". Event-bus messages that match that qid are copied, at most
 * once every two minutes, into seven placeholder rows created in `initData`, and the adapter is
 * then refreshed. Each cell's `ForexHolder` fetches minute data on its own and draws a bare chart.
 */
package cn.cyvoza.stockalert.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.modle.Quote
import com.framework.adapter.ListAdapter
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.framework.view.GridViewCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.google.gson.JsonSyntaxException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The bus must be registered (in onCreate) before the first socket message can reach `onEvent`,
 * and unregistered only after the stream is cancelled in onDestroy.
 */
class ForexActivity : AbsActivity() {
    internal lateinit var quote: Quote
    /**
     * Time in milliseconds of the last applied "WHSC" update; 0 means none has been applied yet,
     * so the first message always passes the throttle.
     */
    private var time_WHSC: Long = 0
    /**
     * Created lazily, so it is first built when `initView` attaches it to the grid.
     */
    private val forexAdapter: ListAdapter<StkData.Data.RepDataStkData> by lazy {
        ListAdapter(object : ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
                return ForexHolder()
            }
        })
    }
    private val TAG = ForexActivity::class.java.simpleName
    /**
     * The same helper and key ("WHSC") are used for subscribe, cancel and matching replies, so all
     * three refer to one stream.
     */
    internal var qidHelper: QidHelper = QidHelper(TAG)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forex)
        BusProvider.getInstance().register(this)
        initView()
        initData()
    }

    /**
     * `requestData` starts the network work here, before `initData` adds the placeholder rows;
     * replies arrive later, by which time the rows exist.
     */
    fun initView() {
        findViewById<GridViewCompat>(R.id.gv_forex).setAdapter(forexAdapter)
        requestData()
        findViewById<GridViewCompat>(R.id.gv_forex).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override
            fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val data = forexAdapter.getDataList().get(position)
                // Opens the detail screen with the row's name and code; on a placeholder row the
                // code is whatever its empty-string constructor left.
                StockActivity.start(this@ForexActivity, data?.getName(), data!!.getObj(), -1, false)
            }
        })
    }

    /**
     * Seven empty rows give the grid fixed slots, and `onEvent` only overwrites existing slots and
     * never adds new ones.
     */
    fun initData() {
        if (forexAdapter.getDataList().size == 0) {
            // `0..7 - 1` is 0..6, seven iterations.
            for (i in 0..7 - 1) {
                forexAdapter.dataList.add(StkData.Data.RepDataStkData(""))
            }
        }

    }

    companion object {
        fun lanuchAct(fromAct: Context) {
            fromAct.startActivity(Intent(fromAct, ForexActivity::class.java))
        }
    }

    /**
     * Runs on a background thread, so adapter refreshes are sent back to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.getState()) {
            DzhClient.CONNECTED2 -> {
                // On every (re)connection the quote list is fetched again, and this subscribes
                // again, because `requestData` cancels the old qid first.
                runOnUiThread { requestData() }
            }
            DzhClient.MESSAGE2 -> {
                try {
                    val resp = JsonBinder.fromJson(event.getData(), DzhResp::class.java)
                    // Drops error replies and replies to any other qid.
                    if (resp.Err == 0 && resp.Qid == qidHelper.getQid("WHSC")) {
                        val data = JsonBinder.fromJson(event.getData(),
                                StkData::class.java)

                        val mAdapter = forexAdapter
                        val quote = quote
                        // The payload order sets the grid order: the k-th "WHSC" entry fills slot
                        // k.
                        val list = quote.payload?.list?.get("WHSC") ?: listOf<Quote.Payload.PayloadBean>()

                        // refresh at most once every two minutes
                        if (time_WHSC != 0L && System.currentTimeMillis() - time_WHSC < 2 * 60 * 1000) return

                        // Stamped before the rows are filled, so a message at t=0 applies, one at
                        // t=90 s is dropped and one at t=130 s applies.
                        time_WHSC = System.currentTimeMillis()

                        // Slot index, tied to the position in `list` and not to the position in
                        // the response.
                        var i = 0
                        if (data != null && data.data != null && data.data.repDataStkData != null) {
                            for (payloadBean in list) {
                                for (data2 in data.data.repDataStkData) {
                                    // Rows are matched by code; the name shown in the row comes
                                    // from the quote payload, not from the stream.
                                    if (payloadBean.obj != data2.obj) continue
                                    // Payload entries past the seventh slot are matched but
                                    // ignored.
                                    if (mAdapter.getDataList().size > i) {
                                        (mAdapter.getDataList().get(i) as StkData.Data.RepDataStkData).obj = data2.obj
                                        (mAdapter.getDataList().get(i) as StkData.Data.RepDataStkData).shiFouTingPai = data2.shiFouTingPai
                                        (mAdapter.getDataList().get(i) as StkData.Data.RepDataStkData).zhangFu = data2.zhangFu
                                        (mAdapter.getDataList().get(i) as StkData.Data.RepDataStkData).zuiXinJia = data2.zuiXinJia
                                        (mAdapter.getDataList().get(i) as StkData.Data.RepDataStkData).zhangDie = data2.zhangDie
                                        (mAdapter.getDataList().get(i) as StkData.Data.RepDataStkData).zhongWenJianCheng = payloadBean.name
                                        (mAdapter.getDataList().get(i) as StkData.Data.RepDataStkData).setFenZhongZhangFu5(data2.fenZhongZhangFu5)
                                    }
                                    // Only the first response entry with the same code is used.
                                    break
                                }
                                // Advances even when no response entry matched, so an unmatched
                                // code leaves its slot unchanged and the later slots keep their
                                // positions.
                                i++
                            }
                            uiThread { mAdapter.notifyDataSetChanged() }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Cancels the server stream, then stops receiving its events.
     */
    override fun onDestroy() {
        super.onDestroy()
        dzhApiCancel()
        BusProvider.getInstance().unregister(this)
    }

    private fun dzhApiCancel() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("WHSC"))
    }

    /**
     * Can run many times (initView and each reconnect); each success replaces `quote`, which
     * `onEvent` reads for ordering and names.
     */
    fun requestData() {
        SoguApi.getInstance().getQuote(this, null, "HQ").subscribe({ quote ->
            if (!quote.isOk) {
                return@subscribe
            }
            this@ForexActivity.quote = quote
            // Cancelling first avoids two live subscriptions under the same qid.
            DzhConsts.dzh_cancel2(qidHelper.getQid("WHSC"))
            DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.payload.list["WHSC"]), 0, 1, qidHelper.getQid("WHSC"))
        }) { e -> e.printStackTrace() }
    }

    /**
     * The view holder for one grid cell; `createView` caches the cell's views and `showData` fills
     * them for the current item.
     */
    inner class ForexHolder internal constructor() : ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData>() {
        var tv_name: TextView? = null
        var tv_zhangfu: TextView? = null
        var tv_zhangdie: TextView? = null
        var lc_LineChart: LineChart? = null

        override
        fun createView(inflater: LayoutInflater): View {
            // Inflated without a parent, so the grid supplies the layout params.
            val view = inflater.inflate(R.layout.layout_item_forex, null, false)
            tv_name = view.findViewById<View>(R.id.tv_name) as TextView
            tv_zhangfu = view.findViewById<View>(R.id.tv_zhangfu) as TextView
            lc_LineChart = view.findViewById<View>(R.id.lc_LineChart) as LineChart
            initScatterLineChart(lc_LineChart!!)
            return view
        }

        /**
         * Removes every axis line, label, grid line, the legend and all touch interaction, and
         * sets zero offsets, so the line fills the whole cell as a sparkline.
         */
        private fun initScatterLineChart(line_chart: LineChart) {
            line_chart.setNoDataTextDescription("")
            line_chart.setDescription(null)
            line_chart.setDoubleTapToZoomEnabled(false)
            line_chart.isDragEnabled = false
            line_chart.setScaleEnabled(false)
            line_chart.isHighlightPerTapEnabled = false
            line_chart.setViewPortOffsets(0f,0f,0f,0f)
            line_chart.minOffset = 0f
            line_chart.setDrawGridBackground(false)

            val xAxis = line_chart.xAxis
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawZeroLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawLabels(false)
            xAxis.position = XAxis.XAxisPosition.BOTH_SIDED

            val axisLeft = line_chart.axisLeft
            axisLeft.xOffset=0f
            axisLeft.setDrawAxisLine(false)
            axisLeft.setDrawZeroLine(false)
            axisLeft.setDrawGridLines(false)
            axisLeft.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            // Empty labels keep the axes from taking space for text.
            axisLeft.valueFormatter = YAxisValueFormatter { value, yAxis -> "" }

            val axisRight = line_chart.axisRight
            axisRight.xOffset=0f
            axisRight.setDrawAxisLine(false)
            axisRight.setDrawZeroLine(false)
            axisRight.setDrawGridLines(false)
            axisRight.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            axisRight.valueFormatter = YAxisValueFormatter { value, yAxis -> "" }

            val legend = line_chart.legend
            legend.isEnabled = false
        }

        override
        /**
         * Called each time a cell is bound, so each bind starts a new minute-data request for that
         * code.
         */
        fun showData(convertView: View, position: Int, itemData: StkData.Data.RepDataStkData) {
            tv_name?.setText(itemData.obj)
            StockUtil.setZhangfuText(tv_zhangfu, itemData.zhangFu, itemData.shiFouTingPai, 2)
            executeThread(CusApi.getInstance(App.getInstance() as Application).getMinData2(itemData.obj)
            ) { val helper = this
                helper.onNext { jsonObject ->
                    val bean = MinBean()
                    bean.parseMin(jsonObject.toString())
                    // The sign of the change against 0 is passed as `direction` to choose how the
                    // chart is drawn.
                    val direction = StockUtil.compareTo(itemData.zhangFu, 0f)
                    lc_LineChart?.data = ChartUtil.createScatterHQLineData(this@ForexActivity, direction, 1140, bean)
                    // Redraws through postInvalidate, which can be called from a thread other than
                    // the UI thread.
                    lc_LineChart?.postInvalidate()
                }
                helper.onError { it.printStackTrace() }
            }
        }
    }

    /**
     * Shows the toolbar's up arrow on this screen.
     */
    override fun getDisplayHomeAsUpEnabled(): Boolean {
        return true
    }
}
