/*
 * Drives a market-quote screen with nine global index tiles, a two-row list, a seven-cell forex
 * grid and seven currency ranking lists, all fed by streaming stock-data subscriptions.
 * requestData sends the index subscription at once. It then loads a Quote whose payload lists hold
 * the codes for the DZSP, RMB and WHSC groups, and subscribes to each of those under its own
 * request id from qidHelper. Replies arrive as WsEvent on the event bus; onEvent routes them by
 * request id, throttles them with the time_* fields, copies prices into placeholder rows made in
 * initData and posts redraws to the UI thread. Subscriptions are cancelled on pause, deselection
 * or a hide event, and renewed on resume, selection, refresh or reconnect.
 */
package cn.cyvoza.stockalert.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.ForexActivity
import cn.cyvoza.stockalert.bean.Currency
import cn.cyvoza.stockalert.bean.ItemQuoteHiddenBean
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.quote.BaseQuoteFragment
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.view.WaveCircleView
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData.Data.RepDataStkData
import cn.cyvoza.stockalert.webservice.modle.Quote
import cn.cyvoza.stockalert.webservice.modle.Quote.Payload
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.adapter.ListAdapter
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.framework.view.GridViewCompat
import com.framework.view.ListViewCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources

class HQQuoteFragment : BaseQuoteFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering before the base view is built, and unregistering in onDestroyView, limits
        // bus delivery to the span between those two calls.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    /**
     * Maps the group keys QQ, DZSP, RMB and WHSC to request ids. The same id is used when
     * subscribing and cancelling, and onEvent routes a reply by comparing its Qid against these.
     */
    internal var qidHelper = QidHelper(TAG)
    /**
     * Assigned in requestData when the Quote call succeeds. onEvent reads its payload lists for
     * DZSP, WHSC and RMB replies, and those three groups are only subscribed after this
     * assignment.
     */
    internal lateinit var quote: Quote
    /**
     * Nine index codes sent as the QQ subscription. Each code has a matching case in
     * changGlobalIndex, so a new code also needs a tile and a case there.
     */
    private val qqgzCode = arrayOf("IXSPX", "IXNDX", "IXDJIA", "IXFTSE", "IXSX5E", "SH000001", "SZ399001", "HKHSI", "IXN225")
    /**
     * Eight rows filled in place by RMB replies, in payload order. dataprocessing works on copies
     * of these rows and leaves them unchanged.
     */
    private val rmbList = ArrayList<RepDataStkData>()


    /**
     * Seven-cell grid for WHSC replies. Its rows are placeholders from initData whose fields
     * onEvent overwrites in place; no rows are added after that.
     */
    private var forexAdapter: ListAdapter<RepDataStkData> = ListAdapter<RepDataStkData>(object : ListAdapter.ViewHolderCreator<RepDataStkData> {
        override fun createViewHolder(): ListAdapter.ViewHolderBase<RepDataStkData> {
            return ForexHolder()
        }
    })
    /**
     * Two-row list for DZSP replies. ListHolder gets one icon per row, two price decimals and type
     * 0, so its footer branch is skipped.
     */
    private var dzspAdapter: ListAdapter<RepDataStkData> = ListAdapter<RepDataStkData>(object : ListAdapter.ViewHolderCreator<RepDataStkData> {
        override fun createViewHolder(): ListAdapter.ViewHolderBase<RepDataStkData> {
            return ListHolder(intArrayOf(R.drawable.au, R.drawable.oil), 2, 0)
        }
    })
    /**
     * Thirteen colour resources chosen by a currency's final index in the padded list from
     * dataprocessing. When padding moves the base currency to index 6, it gets exchange_7.
     */
    internal var colors = arrayListOf(
            R.color.exchange_1,
            R.color.exchange_2,
            R.color.exchange_3,
            R.color.exchange_4,
            R.color.exchange_5,
            R.color.exchange_6,
            R.color.exchange_7,
            R.color.exchange_8,
            R.color.exchange_9,
            R.color.exchange_10,
            R.color.exchange_11,
            R.color.exchange_12,
            R.color.exchange_13
    )


    /**
     * One adapter per base currency, all refilled by renminbi from dataprocessing. They are null
     * until initData creates them, so the calls on them are null-safe.
     */
    private var cadListAdapter: CurrencyListAdapter? = null
    private var cnhListAdapter: CurrencyListAdapter? = null
    private var cnyListAdapter: CurrencyListAdapter? = null
    private var eurListAdapter: CurrencyListAdapter? = null
    private var hkdListAdapter: CurrencyListAdapter? = null
    private var jpyListAdapter: CurrencyListAdapter? = null
    private var usdListAdapter: CurrencyListAdapter? = null
    private lateinit var gv_forex: GridViewCompat
    private lateinit var iv_forex_more: ImageView
    private lateinit var lvc_dzsp: ListViewCompat

    /**
     * Tile views for the nine indices, bound in initGlobalIndex. If a text or layout view is
     * missing, setZhangfu skips that tile.
     */
    private var ll_Japan225: LinearLayout? = null
    private var ll_Jones: LinearLayout? = null
    private var ll_NASDAQ: LinearLayout? = null
    private var ll_Sp: LinearLayout? = null
    private var ll_fushi100: LinearLayout? = null
    private var ll_germany_dax: LinearLayout? = null
    private var ll_hangseng: LinearLayout? = null
    private var ll_lnszzs: LinearLayout? = null
    private var ll_szstock: LinearLayout? = null
    private var wv_Japan_225: WaveCircleView? = null
    private var wv_Jones: WaveCircleView? = null
    private var wv_NASDAQ: WaveCircleView? = null
    private var wv_Sp: WaveCircleView? = null
    private var wv_fushi100: WaveCircleView? = null
    private var wv_germany_dax: WaveCircleView? = null
    private var wv_hangseng: WaveCircleView? = null
    private var wv_lnszzs: WaveCircleView? = null
    private var wv_szstock: WaveCircleView? = null
    private var tv_Sp_zhangfu: TextView? = null
    private var tv_Jones_zhangfu: TextView? = null
    private var tv_NASDAQ_zhangfu: TextView? = null
    private var tv_fushi100_zhangfu: TextView? = null
    private var tv_germany_dax_zhangfu: TextView? = null
    private var tv_szstock_zhangfu: TextView? = null
    private var tv_lnszzs_zhangfu: TextView? = null
    private var tv_hangseng_zhangfu: TextView? = null
    private var tv_Japan225_zhangfu: TextView? = null

    /**
     * Runs on a bus background thread, so all view work is posted with uiThread. States other than
     * CONNECTED2 and MESSAGE2 fall through and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // State CONNECTED2 triggers a fresh round of subscriptions on the UI thread.
            DzhClient.CONNECTED2 -> uiThread { requestData() }

            DzhClient.MESSAGE2 -> {
                try {
                    val apiResp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    // Only replies with Err 0 are used; all others are dropped without logging.
                    if (apiResp.Err == 0) {
                        val reqCode = apiResp.Qid
                        // DZSP and WHSC share one path. They differ only in the target adapter,
                        // the payload list and the throttle window.
                        if (reqCode == qidHelper.getQid("DZSP") || reqCode == qidHelper.getQid("WHSC")) {
                            val data = JsonBinder.fromJson(event.data, StkData::class.java)
                            var adapter: ListAdapter<RepDataStkData> = dzspAdapter
                            val list: List<Payload.PayloadBean>?
                            if (reqCode == qidHelper.getQid("DZSP")) {
                                // Throttle: while hidden, only the first reply ever is taken,
                                // because time_DZSP is then non-zero. While visible, a reply
                                // within TIME_OFFSET of the last accepted one is dropped. Example:
                                // last accepted at 10000 ms, a reply at 11000 is dropped (1000 <
                                // 1500) and one at 11600 is taken.
                                if (!userVisibleHint && time_DZSP != 0L || userVisibleHint && System.currentTimeMillis() - time_DZSP < TIME_OFFSET) {
                                    return
                                }
                                // Stamped before the reply is checked for data, so an empty reply
                                // still opens a new window.
                                time_DZSP = System.currentTimeMillis()
                                adapter = dzspAdapter
                                // The payload list fixes row order: row i shows the i-th code of
                                // the Quote payload, whatever order the reply uses.
                                list = quote.payload.list["DZSP"]

                            } else {
                                // Same rule as DZSP, but with a window of 120000 ms while visible.
                                if (!userVisibleHint && time_WHSC != 0L || userVisibleHint && System.currentTimeMillis() - time_WHSC < 2 * 60 * 1000) {
                                    return
                                }
                                time_WHSC = System.currentTimeMillis()
                                adapter = forexAdapter
                                list = quote.payload.list["WHSC"]
                            }
                            // A reply without a data block is dropped after the timestamp update.
                            if (data == null || data.data == null || data.data!!.repDataStkData == null) {
                                return
                            }

                            // Rows are matched by code. With payload [A, B] and reply [B, A], row
                            // 0 takes A's fields and row 1 takes B's. i moves on per payload entry
                            // even when no reply item matches, so a missing code leaves its row as
                            // it was. Payload entries beyond the placeholder count are skipped.
                            var i = 0
                            for (payloadBean in list!!) {
                                for (datum in data.data!!.repDataStkData!!) {

                                    if (payloadBean.obj == datum.obj) {
                                        if (adapter.dataList.size > i) {
                                            adapter.dataList[i].run {

                                                this.obj = datum.obj
                                                this.shiFouTingPai = datum.shiFouTingPai
                                                this.zhangFu = datum.zhangFu
                                                this.zuiXinJia = datum.zuiXinJia
                                                this.zhangDie = datum.zhangDie
                                                // The display name comes from the payload entry, not
                                                // from the reply.
                                                zhongWenJianCheng = payloadBean.name
                                                this.fenZhongZhangFu5 = datum.fenZhongZhangFu5
                                            }
                                        }
                                        break
                                    }
                                }
                                ++i
                            }

                            // One redraw, posted after every row has been copied.
                            uiThread { adapter.notifyDataSetChanged() }
                        } else if (reqCode == qidHelper.getQid("QQ")) {
                            // QQ uses the same throttle. Here the timestamp is set only after all
                            // tiles have been posted.
                            if (!userVisibleHint && time_QQ != 0L || userVisibleHint && System.currentTimeMillis() - time_QQ < TIME_OFFSET) {
                                return
                            }

                            val data = JsonBinder.fromJson(event.data, StkData::class.java)
                            for (datum in data.data!!.repDataStkData!!) {
                                // Each index posts its own UI task, which updates just its own
                                // tile.
                                uiThread { changGlobalIndex(datum) }
                            }
                            time_QQ = System.currentTimeMillis()
                        } else if (reqCode == qidHelper.getQid("RMB")) {
                            // Parsed before the throttle check, unlike the other branches, so even
                            // a dropped reply is parsed.
                            val data = JsonBinder.fromJson(event.data, StkData::class.java)
                            if (!userVisibleHint && time_RMB != 0L || userVisibleHint && System.currentTimeMillis() - time_RMB < TIME_OFFSET) {
                                return
                            }

                            time_RMB = System.currentTimeMillis()

                            // Rows in rmbList follow this list's order, by the same matching as
                            // the DZSP and WHSC path.
                            val list = quote.payload.list["RMB"]
                            if (data != null && data.data != null && data.data!!.repDataStkData != null) {
                                var i = 0
                                for (payloadBean in list!!) {
                                    for (datum in data.data!!.repDataStkData!!) {

                                        if (payloadBean.obj == datum.obj) {
                                            if (rmbList.size > i) {
                                                rmbList[i].run {
                                                    this.obj = datum.obj
                                                    this.shiFouTingPai = datum.shiFouTingPai
                                                    this.zhangFu = datum.zhangFu
                                                    this.zuiXinJia = datum.zuiXinJia
                                                    this.zhangDie = datum.zhangDie
                                                    zhongWenJianCheng = payloadBean.name
                                                    this.fenZhongZhangFu5 = datum.fenZhongZhangFu5
                                                }
                                            }
                                            break
                                        }
                                    }
                                    ++i
                                }
                                // Rebuilds all seven ranking lists from the refreshed rmbList, and
                                // only when the reply had data.
                                uiThread { renminbi() }
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is logged and the message dropped. Other exception types are
                    // not caught here.
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * Each list ranks the same currencies, with a different one marked as base. Order, padding and
     * colours come from dataprocessing.
     */
    fun renminbi() {
        cnhListAdapter?.setNewData(dataprocessing("CNH"))
        cnyListAdapter?.setNewData(dataprocessing("CNY"))
        usdListAdapter?.setNewData(dataprocessing("USD"))
        jpyListAdapter?.setNewData(dataprocessing("JPY"))
        cadListAdapter?.setNewData(dataprocessing("CAD"))
        eurListAdapter?.setNewData(dataprocessing("EUR"))
        hkdListAdapter?.setNewData(dataprocessing("HKD"))
    }


    /**
     * Pull-to-refresh re-runs the full subscription sequence.
     */
    override fun doRefresh() {
        requestData()
    }

    /**
     * No paging; load-more does nothing.
     */
    override fun doLoadMore() {

    }

    /**
     * Builds one ranking list for base currency type from a copy of rmbList. It turns each row
     * into a currency code with a percent change, sorts by change with the highest first, pads the
     * front so the base sits at index 6, and colours each real entry by its position.
     */
    private fun dataprocessing(type: String): ArrayList<Currency> {
        val currencyList = ArrayList<Currency>()

        // The copies carry only obj, zhangFu, name and price. The renaming and recomputing below
        // therefore never touch the rmbList rows.
        val tempList = rmbList.map { RepDataStkData(it.obj).run { zhangFu = it.zhangFu;zhongWenJianCheng = it.zhongWenJianCheng; zuiXinJia = it.zuiXinJia; this } }.toMutableList()
        // CNY is appended as the reference currency with a change of 0, so it always ranks among
        // the others.
        tempList.add(RepDataStkData("CNY").also { it.zhangFu = 0f })

        var USDCNH: Float = 0.0f //美元离岸
        var USDCNY: Float = 0.0f  //美元在岸
        var USDCNH_Amplitude = 0.0f //美元离岸涨幅
        var USDCNY_Amplitude = 0.0f //美元在岸涨幅
        // First pass: picks out the onshore and offshore dollar rows. Their changes feed the CNH
        // figure in the second pass, so this pass must come first. return@forEach only skips to
        // the next row.
        tempList.forEach {
            if (it.obj == "FXUSDCNH") {
                USDCNH = it.zuiXinJia
                USDCNH_Amplitude = it.zhangFu
                return@forEach
            }
            if (it.obj == "FXUSDCNY") {
                USDCNY = it.zuiXinJia
                USDCNY_Amplitude = it.zhangFu
            }
        }
        // map is used only for its side effects. It renames codes and rewrites zhangFu on the
        // copies in tempList, and its result is discarded.
        tempList.map {
            // USD, CAD and HKD rows keep their change and are only renamed. Codes not listed here,
            // including empty placeholders, keep their obj.
            when (it.obj) {
                "FXUSDCNY" -> it.obj = "USD"
                "FXUSDCNH" -> {
                    val USDCNH_Amplitude1 = 1 + USDCNH_Amplitude / 100 //美元离岸涨幅
                    val USDCNY_Amplitude1 = 1 + USDCNY_Amplitude / 100 //美元在岸涨幅
                    it.obj = "CNH" //离岸人民币简称
                    // CNH change is the ratio of the two dollar moves. Example: USDCNY +0.2% and
                    // USDCNH +0.5% give (1.002 / 1.005 − 1)·100 ≈ −0.30%.
                    it.zhangFu = (USDCNY_Amplitude1 / USDCNH_Amplitude1 - 1) * 100
                }
                "FXCNYJPY" -> {
                    // Inverts the quote's direction. The previous price is V = P / (1 + c/100),
                    // and the change becomes (1/P − 1/V)/(1/V)·100 = (V/P − 1)·100. With c = +1%,
                    // V/P = 1/1.01, giving about −0.99%.
                    val USDCNY_Amplitude = it.zhangFu //涨幅
                    val USDCNY_Original = it.zuiXinJia //最新价
                    val USDCNY_Amplitude1 = 1 + USDCNY_Amplitude / 100
                    val USDCNY_Value = USDCNY_Original / USDCNY_Amplitude1
                    val CNY = 1
                    var Currency = ((1 / USDCNY_Original) - (1 / USDCNY_Value)) / (1 / USDCNY_Value) * 100  //价格变动除于基数
                    it.obj = "JPY" //日元简称
                    it.zhangFu = Currency * CNY
                }
                "FXCNYEUR" -> {
                    // Same inversion as the JPY case, applied to the euro row.
                    val USDCNY_Amplitude = it.zhangFu //涨幅
                    val USDCNY_Original = it.zuiXinJia //最新价
                    val USDCNY_Amplitude1 = 1 + USDCNY_Amplitude / 100
                    val USDCNY_Value = USDCNY_Original / USDCNY_Amplitude1
                    val CNY = 1
                    var Currency = ((1 / USDCNY_Original) - (1 / USDCNY_Value)) / (1 / USDCNY_Value) * 100 //价格变动除于基数
                    it.obj = "EUR" //欧元简称
                    it.zhangFu = Currency * CNY
                }
                "FXCADCNY" -> it.obj = "CAD"
                "IBHKDCNYC" -> it.obj = "HKD"
            }
        }

        // Rows for these two codes are left out of every list.
        val mList = tempList
                .filter {
                    it.obj != "FXAUDCNY"
                            && it.obj != "FXCNYGBP"
                }
        // standard is true only for the entry whose code equals type. For "CNY" that is the
        // appended reference row.
        mList.forEach {
            if (type.equals(it.obj)) {
                currencyList += Currency(R.color.transparent, it.zhongWenJianCheng, it.obj, it.zhangFu, true)
            } else {
                currencyList += Currency(R.color.transparent, it.zhongWenJianCheng, it.obj, it.zhangFu, false)
            }
        }

        // Sorted in place, highest change first.
        sort(currencyList, false)
        // 在列表前补空项，使基准货币排在第7位
        for (index in 0 until currencyList.size) {
            // Padding example: with the base at index 2, offset is 4, so four blank entries go to
            // the front and the base moves to index 6, the seventh row. When the loop reaches the
            // base again at index 6, offset is 0 and nothing is added. A base beyond index 6 gives
            // a negative offset, an empty range, and no padding.
            if (currencyList[index].standard) {
                val itemposition = currencyList.indexOf(currencyList[index])

                val offset = 6 - itemposition
                for (i in 1..offset) {
                    currencyList.add(0, Currency(R.color.transparent, "", "", 0f, false))
                }
            }
        }

        // Blank padding entries and rows with an empty code keep the transparent colour. Every
        // other entry takes colors at its final index, after the shift from padding.
        currencyList.forEachIndexed { index, s ->
            if (s.english != "") {
                s.color = colors[index]

            }

        }


        return currencyList
    }


    /**
     * Exchange sort in place, O(n²). Position i is swapped with any later entry that should come
     * before it, so equal changes may be reordered. With asc false the largest zhangFu comes
     * first. Returns the same list it was given.
     */
    fun sort(arr: ArrayList<Currency>, asc: Boolean): ArrayList<Currency> {
        for (i in arr.indices) {
            for (j in i + 1 until arr.size) {
                if (asc) {
                    if (arr[i].zhangFu > arr[j].zhangFu) {
                        val temp = arr[i]
                        arr[i] = arr[j]
                        arr[j] = temp
                    }
                } else {
                    if (arr[i].zhangFu < arr[j].zhangFu) {
                        val temp = arr[i]
                        arr[i] = arr[j]
                        arr[j] = temp
                    }
                }
            }
        }
        return arr
    }


    /**
     * The placeholder counts cap how many rows onEvent can fill: 2 for DZSP, 8 for RMB and 7 for
     * WHSC. The size checks stop a repeated call from adding more rows, because these lists are
     * fields of the fragment.
     */
    override fun initData(savedInstanceState: Bundle?) {
        cnhListAdapter = CurrencyListAdapter()
        cnyListAdapter = CurrencyListAdapter()
        usdListAdapter = CurrencyListAdapter()
        jpyListAdapter = CurrencyListAdapter()
        cadListAdapter = CurrencyListAdapter()
        eurListAdapter = CurrencyListAdapter()
        hkdListAdapter = CurrencyListAdapter()

        if (dzspAdapter.dataList.size == 0) {
            for (i in 0..1) {
                dzspAdapter.dataList.add(RepDataStkData(""))
            }
        }
        if (rmbList.size == 0) {
            for (i in 0..7) {
                rmbList.add(RepDataStkData(""))
            }
        }
        if (forexAdapter.dataList.size == 0) {
            for (i in 0..6) {
                forexAdapter.dataList.add(RepDataStkData(""))
            }
        }
    }

    /**
     * Binds the tiles, the grid, the two-row list and the seven currency lists, each list with a
     * vertical LinearLayoutManager.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initGlobalIndex(view)

        iv_forex_more = view!!.findViewById(R.id.iv_forex_more)
        // Opens the full forex screen.
        iv_forex_more.setOnClickListener {
            ForexActivity.lanuchAct(activity!!)
        }
        gv_forex = view.findViewById(R.id.gv_forex)
        gv_forex.setAdapter(forexAdapter)
        lvc_dzsp = view.findViewById(R.id.lvc_dzsp)
        lvc_dzsp.setAdapter(dzspAdapter)


        val rvCnh = this.view!!.findViewById<RecyclerView>(R.id.rv_cnh)
        rvCnh.layoutManager = LinearLayoutManager(activity)
        rvCnh.adapter = cnhListAdapter

        val rvCny = this.view!!.findViewById<RecyclerView>(R.id.rv_cny)
        rvCny.layoutManager = LinearLayoutManager(activity)
        rvCny.adapter = cnyListAdapter

        val rvUSD = this.view!!.findViewById<RecyclerView>(R.id.rv_usd)
        rvUSD.layoutManager = LinearLayoutManager(activity)
        rvUSD.adapter = usdListAdapter

        val rvjpy = this.view!!.findViewById<RecyclerView>(R.id.rv_jpy)
        rvjpy.layoutManager = LinearLayoutManager(activity)
        rvjpy.adapter = jpyListAdapter

        val rvcad = this.view!!.findViewById<RecyclerView>(R.id.rv_cad)
        rvcad.layoutManager = LinearLayoutManager(activity)
        rvcad.adapter = cadListAdapter

        val rveur = this.view!!.findViewById<RecyclerView>(R.id.rv_eur)
        rveur.layoutManager = LinearLayoutManager(activity)
        rveur.adapter = eurListAdapter

        val rvhkd = this.view!!.findViewById<RecyclerView>(R.id.rv_hkd)
        rvhkd.layoutManager = LinearLayoutManager(activity)
        rvhkd.adapter = hkdListAdapter

        // A tap opens the stock detail for the tapped forex row, passing its name and code.
        gv_forex.setOnItemClickListener { adapterView, view, position, l ->
            val repDataStkData: RepDataStkData? = forexAdapter.dataList[position]
            StockActivity.start(baseActivity, repDataStkData?.name, repDataStkData?.obj, -1, false)
        }


    }

    /**
     * With a null view, all tile fields stay null and every later setZhangfu call does nothing.
     */
    private fun initGlobalIndex(view: View?) {
        if (view != null) {
            wv_Sp = view.findViewById(R.id.wv_Sp)
            wv_Jones = view.findViewById(R.id.wv_Jones)
            wv_NASDAQ = view.findViewById(R.id.wv_NASDAQ)
            wv_fushi100 = view.findViewById(R.id.wv_fushi100)
            wv_germany_dax = view.findViewById(R.id.wv_germany_dax)
            wv_szstock = view.findViewById(R.id.wv_szstock)
            wv_lnszzs = view.findViewById(R.id.wv_lnszzs)
            wv_hangseng = view.findViewById(R.id.wv_hangseng)
            wv_Japan_225 = view.findViewById(R.id.wv_Japan225)

            ll_Sp = view.findViewById(R.id.ll_Sp)
            ll_Jones = view.findViewById(R.id.ll_Jones)
            ll_NASDAQ = view.findViewById(R.id.ll_NASDAQ)
            ll_fushi100 = view.findViewById(R.id.ll_fushi100)
            ll_germany_dax = view.findViewById(R.id.ll_germany_dax)
            ll_szstock = view.findViewById(R.id.ll_szstock)
            ll_lnszzs = view.findViewById(R.id.ll_lnszzs)
            ll_hangseng = view.findViewById(R.id.ll_hangseng)
            ll_Japan225 = view.findViewById(R.id.ll_Japan225)

            tv_Sp_zhangfu = view.findViewById(R.id.tv_Sp_zhangfu)
            tv_Jones_zhangfu = view.findViewById(R.id.tv_Jones_zhangfu)
            tv_NASDAQ_zhangfu = view.findViewById(R.id.tv_NASDAQ_zhangfu)
            tv_fushi100_zhangfu = view.findViewById(R.id.tv_fushi100_zhangfu)
            tv_germany_dax_zhangfu = view.findViewById(R.id.tv_germany_dax_zhangfu)
            tv_szstock_zhangfu = view.findViewById(R.id.tv_szstock_zhangfu)
            tv_lnszzs_zhangfu = view.findViewById(R.id.tv_lnszzs_zhangfu)
            tv_hangseng_zhangfu = view.findViewById(R.id.tv_hangseng_zhangfu)
            tv_Japan225_zhangfu = view.findViewById(R.id.tv_Japan225_zhangfu)
        }
    }

    /**
     * Routes one index reply to its tile by code, always with two decimals. Codes outside these
     * nine cases are ignored.
     */
    private fun changGlobalIndex(obj: RepDataStkData) {
        when (obj.obj) {
            "IXSPX" -> setZhangfu(tv_Sp_zhangfu, ll_Sp, wv_Sp, obj.zhangFu, obj.shiFouTingPai, 2)
            "IXDJIA" -> setZhangfu(tv_Jones_zhangfu, ll_Jones, wv_Jones, obj.zhangFu, obj.shiFouTingPai, 2)
            "IXNDX" -> setZhangfu(tv_NASDAQ_zhangfu, ll_NASDAQ, wv_NASDAQ, obj.zhangFu, obj.shiFouTingPai, 2)
            "IXFTSE" -> setZhangfu(tv_fushi100_zhangfu, ll_fushi100, wv_fushi100, obj.zhangFu, obj.shiFouTingPai, 2)
            "IXSX5E" -> setZhangfu(tv_germany_dax_zhangfu, ll_germany_dax, wv_germany_dax, obj.zhangFu, obj.shiFouTingPai, 2)
            "SZ399001" -> setZhangfu(tv_szstock_zhangfu, ll_szstock, wv_szstock, obj.zhangFu, obj.shiFouTingPai, 2)
            "SH000001" -> setZhangfu(tv_lnszzs_zhangfu, ll_lnszzs, wv_lnszzs, obj.zhangFu, obj.shiFouTingPai, 2)
            "HKHSI" -> setZhangfu(tv_hangseng_zhangfu, ll_hangseng, wv_hangseng, obj.zhangFu, obj.shiFouTingPai, 2)
            "IXN225" -> setZhangfu(tv_Japan225_zhangfu, ll_Japan225, wv_Japan_225, obj.zhangFu, obj.shiFouTingPai, 2)
        }

    }

    /**
     * With tingpai 1, the suspended text is shown and colours are left as they were. Otherwise the
     * sign of zhangfu picks the wave colour and the red or green background. length sets the
     * decimals, so 1.234 with length 2 shows 1.23%. A change of exactly 0 updates only the text.
     */
    fun setZhangfu(tv: TextView?, linearLayout: LinearLayout?, wv: WaveCircleView?, zhangfu: Float, tingpai: Int, length: Int) {
        if (tv != null && linearLayout != null) {
            if (tingpai == 1) {
                tv.text = "停牌"
            } else {
                when (StockUtil.compareTo(zhangfu, 0f)) {
                    1 -> {
                        wv!!.setColor(resources.getColor(R.color.stockUp))
                        wv.start()
                        tv.text = String.format("%." + length + "f", zhangfu) + "%"
                        linearLayout.setBackgroundResource(R.drawable.bg_global_index_round_red)
                    }
                    -1 -> {
                        wv!!.setColor(resources.getColor(R.color.stockDown))
                        wv.start()
                        tv.text = String.format("%." + length + "f", zhangfu) + "%"
                        linearLayout.setBackgroundResource(R.drawable.bg_global_index_round_green)
                    }
                    0 -> tv.text = String.format("%." + length + "f", zhangfu) + "%"
                    else -> {
                    }
                }
                wv!!.stop()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Acts only for the selected page, so an unselected instance neither subscribes here nor,
        // in onPause, cancels.
        if (isSelected) {
            requestData()

        }
    }

    override fun onPause() {
        super.onPause()
        if (isSelected) {
            dzhApiCancel()
        }
    }

    //请求数据
    fun requestData() {
        // Each group's old request id is cancelled before it is sent again, so a repeated call
        // from resume, select, reconnect or refresh first clears what that id had. The QQ group
        // does not depend on the Quote, so it goes out first.
        DzhConsts.dzh_cancel2(qidHelper.getQid("QQ"))
        DzhConsts.dzh_stkdata2(StockUtil.formatCode(qqgzCode), 0, 1, qidHelper.getQid("QQ"))
        SoguApi.getInstance()
                .getQuote(null, this, "HQ")
                .subscribe(Consumer<Quote> { quote ->
                    if (quote.isOk) {
                        // Must be set before the three subscriptions below, because their replies
                        // read it.
                        this.quote = quote

                        DzhConsts.dzh_cancel2(qidHelper.getQid("DZSP"))
                        DzhConsts.dzh_cancel2(qidHelper.getQid("RMB"))
                        DzhConsts.dzh_cancel2(qidHelper.getQid("WHSC"))
                        // All three keys must be present in payload.list, or the !! throws.
                        DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.payload.list["DZSP"]!!), 0, 1, qidHelper.getQid("DZSP"))
                        DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.payload.list["RMB"]!!), 0, 1, qidHelper.getQid("RMB"))
                        DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.payload.list["WHSC"]!!), 0, 1, qidHelper.getQid("WHSC"))
                    }
                    // finishRefresh runs in both consumers, whether or not the Quote was ok, so
                    // the refresh always ends.
                    finishRefresh()
                }, Consumer { throwable ->
                    throwable.printStackTrace()
                    finishRefresh()
                })
    }

    /**
     * Time in ms of the last accepted reply for each group; 0 means none has been accepted yet.
     * Read by the throttle in onEvent and never reset in this class.
     */
    private var time_QQ: Long = 0
    private var time_RMB: Long = 0
    private var time_DZSP: Long = 0
    private var time_WHSC: Long = 0

    /**
     * Cancels all four groups; a later requestData subscribes them again.
     */
    private fun dzhApiCancel() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("DZSP"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("QQ"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("RMB"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("WHSC"))
    }


    override fun onSelected() {
        super.onSelected()
        //fragment被选中时执行
        requestData()
    }

    override fun onNoSelected() {
        super.onNoSelected()
        //fragment取消选中时执行
        dzhApiCancel()
    }

    /**
     * Each row shows a currency code on a skin-aware background taken from item.color. Padding
     * rows show an empty code on transparent.
     */
    inner class CurrencyListAdapter : BaseQuickAdapter<Currency, BaseViewHolder>(R.layout.item_renminbi_layout) {

        override fun convert(helper: BaseViewHolder, item: Currency) {
            helper.setText(R.id.tv_currency_type, item.english)
            helper.setBackgroundColor(R.id.tv_currency_type, SkinCompatResources.getInstance().getColor(item.color))
        }
    }

    /**
     * icons is indexed by row position, so the list can have at most as many rows as icons. length
     * is the number of price decimals. type 1 shows the footer on the last row only.
     */
    inner class ListHolder(internal var icons: IntArray, internal var length: Int, private val type: Int) : ListAdapter.ViewHolderBase<RepDataStkData>() {

        internal lateinit var tv_name: TextView
        internal lateinit var tv_zuixinjia: TextView
        internal lateinit var tv_zhangfu: TextView
        internal lateinit var icon: ImageView
        internal lateinit var footer: View

        override fun createView(inflater: LayoutInflater): View {
            val view = inflater.inflate(R.layout.layout_item_quote_template_icon, null, false)
            tv_name = view.findViewById(R.id.tv_name)
            tv_zuixinjia = view.findViewById(R.id.tv_zuixinjia)
            tv_zhangfu = view.findViewById(R.id.tv_zhangfu)
            icon = view.findViewById(R.id.iv_icon)
            footer = view.findViewById(R.id.footer)
            return view
        }

        override fun showData(convertView: View, position: Int, itemData: RepDataStkData) {
            // Placeholder rows with an empty code keep their inflated look until onEvent fills
            // them.
            if (TextUtils.isEmpty(itemData.obj)) {
                return
            }
            tv_name.text = itemData.zhongWenJianCheng
            StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.zuiXinJia, itemData.zhangFu, itemData.shiFouTingPai, "-", length)
            StockUtil.setZhangfuText(tv_zhangfu, itemData.zhangFu, itemData.shiFouTingPai, 2)
            icon.setImageResource(icons[position])
            if (type == 1) {
                if (position == icons.size - 1) {
                    footer.visibility = View.VISIBLE
                } else {
                    footer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Grid cell showing the pair code, its change and a small line chart drawn from minute data.
     */
    inner class ForexHolder : ListAdapter.ViewHolderBase<RepDataStkData>() {
        internal lateinit var tv_name: TextView
        internal lateinit var tv_zhangdie: TextView
        internal lateinit var tv_zhangfu: TextView
        internal lateinit var lc_LineChart: LineChart
        override fun createView(inflater: LayoutInflater): View {
            val view = inflater.inflate(R.layout.layout_item_forex, null, false)
            tv_name = view.findViewById(R.id.tv_name)
            tv_zhangfu = view.findViewById(R.id.tv_zhangfu)
            lc_LineChart = view.findViewById(R.id.lc_LineChart)
            initScatterLineChart(lc_LineChart)
            return view
        }

        /**
         * Turns off axes, grid, labels, legend and touch, and sets zero offsets, so the line fills
         * the whole cell.
         */
        private fun initScatterLineChart(line_chart: LineChart) {
            line_chart.setNoDataTextDescription("")//若表格无数据时显示的文字
            line_chart.setDescription(null)
            line_chart.setDoubleTapToZoomEnabled(false)//双击放大
            line_chart.setDragEnabled(false)//拖动
            line_chart.setScaleEnabled(false)//缩放
            line_chart.setHighlightPerTapEnabled(false)
            line_chart.setViewPortOffsets(0f, 0f, 0f, 0f)//减少上下留下的空白 偏移量
            line_chart.setMinOffset(0f)//减小上下留白部分
            line_chart.setDrawGridBackground(false)//不显示图表网格背景
            //X轴
            val xAxis = line_chart.xAxis
            xAxis.setDrawAxisLine(false) //不显示坐标轴线
            xAxis.setDrawZeroLine(false)
            xAxis.setDrawGridLines(false)   //不显示竖线
            xAxis.setDrawLabels(false) //不显示文字
            xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
            //左边Y轴
            val lYAxis = line_chart.axisLeft
            lYAxis.xOffset = 0f
            lYAxis.setDrawAxisLine(false)
            lYAxis.setDrawZeroLine(false)
            lYAxis.setDrawGridLines(false)   //不显示横线
            lYAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            // The blank formatter hides the Y labels even though the axis sits inside the chart.
            lYAxis.valueFormatter = YAxisValueFormatter { value, yAxis -> "" }
            //右边Y轴
            val rYAxis = line_chart.axisRight
            rYAxis.xOffset = 0f
            rYAxis.setDrawAxisLine(false)
            rYAxis.setDrawZeroLine(false)
            rYAxis.setDrawGridLines(false)   //不显示横线
            rYAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            rYAxis.valueFormatter = YAxisValueFormatter { value, yAxis -> "" }
            //折线图例 标签 设置
            val legend = line_chart.legend
            legend.isEnabled = false
        }

        /**
         * Every bind sends a new minute-data request for the row's code. The chart is replaced
         * when the reply arrives, and parse errors are only logged.
         */
        override fun showData(convertView: View, position: Int, itemData: RepDataStkData) {
            tv_name.text = itemData.obj
            StockUtil.setZhangfuText(tv_zhangfu, itemData.zhangFu, itemData.shiFouTingPai, 2)
            val instance = CusApi.getInstance(App.getInstance())
            instance.getMinData(null, this@HQQuoteFragment, itemData.obj)
                    .subscribe(Consumer<JsonObject> { jsonObject ->
                        if (jsonObject != null) {
                            val min = MinBean()
                            try {
                                min.parseMin(jsonObject.toString())
                                // The sign of the day's change (−1, 0 or 1) goes to the chart
                                // builder together with the parsed minute data.
                                val totalLine = StockUtil.compareTo(itemData.zhangFu, 0.0f)
                                lc_LineChart.data = ChartUtil.createScatterHQLineData(activity, totalLine, 1440, min)
                                //该方法针对在线程中刷新界面调用
                                lc_LineChart.postInvalidate()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }, Consumer { throwable -> throwable.printStackTrace() })

        }

    }

    /**
     * Runs on the main thread. A page that is shown and visible subscribes again; any other case
     * cancels all four groups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun quoteItemHideEvent(hiddenBean: ItemQuoteHiddenBean) {
        Log.e("test", "   quoteItemHideEvent hidden ==" + hiddenBean.hidden + "   userVisibleHint ==" + userVisibleHint + "------->" + TAG)

        if (!hiddenBean.hidden && userVisibleHint) {
            requestData()
        } else {
            dzhApiCancel()
        }
    }


    /**
     * Layout inflated by the base class.
     */
    override fun getContainerViewId(): Int {
        return R.layout.fragment_quote_hq
    }

    companion object {

        /**
         * Passed to qidHelper and used in the hide-event log line.
         */
        private val TAG = HQQuoteFragment::class.java.simpleName
        /**
         * Throttle window in ms for QQ, DZSP and RMB replies while the page is visible.
         */
        private var TIME_OFFSET = 1500
    }

}
