/*
 * Shows analyst research reports for one stock in two tabs, a six-month list and a longer list,
 * with a target-price range and an index percentage above them. The host StockActivity supplies
 * the stock identifier and name, each tab's groups are fetched once through SoguApi and cached,
 * and then reshaped into expandable rows in a single ExpandableItemAdapter shared by both tabs.
 * Only the first three groups are shown until the "more" bar is tapped. `position` and the two
 * expand flags are the shared state read by rendering, the indicator bar and the click handlers.
 */
package cn.cyvoza.stockalert.stock_detail.analysis

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.AnalystActivity
import cn.cyvoza.stockalert.activity.ForecastActivity
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.view.MyRecyclerView
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo
import cn.cyvoza.stockalert.webservice.modle.HotStockReportV2

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.framework.base.BaseFragment
import com.cyvoza.util.Utils

import java.io.Serializable

class StockAnalystFragment:BaseFragment() {
    private var obj:String?=null
    private lateinit var expandableItemAdapter: ExpandableItemAdapter
    private var name:String?=null
    private var code: String? = null
    /**
     * Cached API results per tab; a non-empty list is reused instead of fetching again, while an
     * empty one makes the next request fetch again.
     */
    internal var list6m = arrayListOf<HotStockReportV2>()
    internal var list5y = arrayListOf<HotStockReportV2>()
    /**
     * Selected tab: 0 for the six-month list, 1 for the other list; set by the RadioGroup
     * listener.
     */
    private var position: Int = 0
    private var all_6m = false
    private var all_5y = false

    /**
     * Rows actually handed to the adapter; each list is reused and cleared on every render, so the
     * adapter always holds this same instance.
     */
    private val real6m = ArrayList<MultiItemEntity>()
    private val real5y = ArrayList<MultiItemEntity>()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A host that is not a StockActivity throws a ClassCastException here; a null activity
        // leaves obj and name null.
        obj = (activity as StockActivity?)?.obj
        name = (activity as StockActivity?)?.name
        code = Utils.noPrefixCode(obj)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Order matters: the no-argument initData creates the lateinit adapter that bindListener
        // registers on, so swapping these calls throws UninitializedPropertyAccessException.
        initData()
        bindListener()
    }

    fun initData() {
        // Tab labels start with a count of 0 and are replaced once each fetch reports its total.
        view?.findViewById<RadioButton>(R.id.btn_left)?.text = getString(R.string.tab_report_month_6, 0.toString())
        view?.findViewById<RadioButton>(R.id.btn_right)?.text = getString(R.string.tab_report_month_12, 0.toString())

        expandableItemAdapter = ExpandableItemAdapter(null)
        view?.findViewById<MyRecyclerView>(R.id.recycler_view)?.run {
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = expandableItemAdapter
            isNestedScrollingEnabled=false
        }

        getHotStockDetail()
        show6m()
        // Prefetches the second tab with an empty callback so its label count fills in and a later
        // tab switch renders from the cache without waiting.
        get5year { }
    }

    private fun getHotStockDetail(){
        val observable = SoguApi.getApiService().hotStockDetail(Utils.noPrefixCode(obj))
        observable.execute {
            onNext {
                if (it.isOk) {
                    val payload = it.payload
                    if (payload != null) {
                        // Two-decimal range with the yuan suffix, e.g. 12.3 and 15.678 give
                        // "12.30-15.68元"; a forceIndex of 45.5 becomes "45.50%".
                        val priceStr = "%.2f-%.2f元".format(payload.minFTargetPriceL,payload.maxFTargetPriceH)
                        view?.findViewById<TextView>(R.id.price)!!.text = priceStr
                        view?.findViewById<TextView>(R.id.percent)!!.text = "%.2f".format(payload.forceIndex)+"%"
                    }
                }
            }
            onError { it.printStackTrace() }
        }
    }

    private fun show6m(){
        get6month {
            if (it != null) {
               real6m.clear()
                // Collapsed shows at most three groups: 5 groups give num 3 and rows 0..2, all_6m
                // gives all 5; an empty list gives the empty range 0..-1 and clears the adapter.
                var num = Math.min(it.size, 3)
                if(all_6m) num = it.size
                setIndicator()
                for (i in 0..num-1){
                    val get = it[i]
                    // Each group's first report is copied onto the group itself so it renders as
                    // the header; the rest become expandable children, e.g. 4 reports give one
                    // header plus 3 subItems and isHasChild true.
                    get.run {
                        if (reports != null && reports.size > 0) {
                            isHasChild = reports.size > 1
                            val reports1 = reports[0]
                            get.qmxReportId = reports1.qmxReportId
                            get.fTargetPriceH = reports1.fTargetPriceH
                            get.fTargetPriceL = reports1.fTargetPriceL
                            get.reportDate = reports1.reportDate
                            if (reports.size > 1) {
                                val subReports = ArrayList<HotStockReportV2.Report>()
                                for (j in 1..reports.size - 1) {
                                    subReports.add(reports[j])
                                }
                                subItems = subReports
                            }
                        }
                    }
                    real6m.add(get)
                }
                expandableItemAdapter.setNewData(real6m)
            }
        }
    }

    /**
     * Same reshaping as show6m, but over the second tab's data and its own expand flag.
     */
    private fun show5y(){
        get5year {
            if(it != null){
                real5y.clear()
                var num = Math.min(it.size, 3)
                if(all_5y) num = it.size
                setIndicator()
                for (i in 0..num-1){
                    val get = it[i]
                    get.run {
                        if (reports != null && reports.size > 0) {
                            isHasChild = reports.size > 1
                            val reports1 = reports[0]
                            get.qmxReportId = reports1.qmxReportId
                            get.fTargetPriceH = reports1.fTargetPriceH
                            get.fTargetPriceL = reports1.fTargetPriceL
                            get.reportDate = reports1.reportDate
                            if (reports.size > 1) {
                                val subReports = ArrayList<HotStockReportV2.Report>()
                                for (j in 1..reports.size - 1) {
                                    subReports.add(reports[j])
                                }
                                subItems = subReports
                            }
                        }
                    }
                    real5y.add(get)
                }
                expandableItemAdapter.setNewData(real5y)
            }
        }
    }

    /**
     * The "more" bar only appears when the active tab's cached list has more than three groups;
     * its text and arrow reflect whether that tab is expanded.
     */
    private fun setIndicator(){
        if(position == 0){
            if(list6m.size>3){
                view?.findViewById<LinearLayout>(R.id.layout_recommend_more)?.visibility=View.VISIBLE
                if (all_6m){
                    view?.findViewById<TextView>(R.id.tv_indicator)?.text="收起"
                    view?.findViewById<ImageView>(R.id.img_indicator)?.setImageResource(R.drawable.two_arrow_up)
                }else{
                    view?.findViewById<TextView>(R.id.tv_indicator)?.text="查看更多推荐"
                    view?.findViewById<ImageView>(R.id.img_indicator)?.setImageResource(R.drawable.two_arrow_down)
                }
            }else{
                view?.findViewById<LinearLayout>(R.id.layout_recommend_more)?.visibility=View.GONE
            }
        }else{
            if(list5y.size>3){
                view?.findViewById<LinearLayout>(R.id.layout_recommend_more)?.visibility=View.VISIBLE
                if (all_5y){
                    view?.findViewById<TextView>(R.id.tv_indicator)?.text="收起"
                    view?.findViewById<ImageView>(R.id.img_indicator)?.setImageResource(R.drawable.two_arrow_up)
                }else{
                    view?.findViewById<TextView>(R.id.tv_indicator)?.text="查看更多推荐"
                    view?.findViewById<ImageView>(R.id.img_indicator)?.setImageResource(R.drawable.two_arrow_down)
                }
            }else{
                view?.findViewById<LinearLayout>(R.id.layout_recommend_more)?.visibility=View.GONE
            }
        }
    }

    /**
     * Runs block with the cached list, or fetches with a period of 6 and caches the result first;
     * a failed status or null payload never calls block, so the tab keeps its previous rows.
     */
    private fun get6month(block:(List<HotStockReportV2>)->Unit){
        if (list6m.isNotEmpty()) {
            block(list6m)
        } else {
            val observable = SoguApi.getApiService().hotStockReport2(code, 6)
            observable.execute{
                onNext {
                    if (it.isOk) {
                        val payload = it.payload
                        if (payload != null) {
                            // The cache is filled before block runs, so setIndicator inside show6m
                            // sees the real group count.
                            list6m.let {
                                it.clear()
                                it.addAll(payload)
                            }
                            var count = 0
                            // Totals individual reports across groups, treating a null group or
                            // null reports as 0, e.g. groups with 2, null and 3 reports label the
                            // tab 5.
                            payload.forEach {
                                count += it?.reports?.size ?: 0
                            }
                            view?.findViewById<RadioButton>(R.id.btn_left)!!.text = getString(R.string.tab_report_month_6, count.toString())
                            block(payload)
                        }
                    }
                }
                onError { it.printStackTrace() }
            }
        }
    }

    /**
     * Same caching and counting as get6month, but requests with a null period and updates the
     * right tab's label.
     */
    private fun get5year(block:(List<HotStockReportV2>)->Unit){
        if (list5y.isNotEmpty()) {
            block(list5y)
        } else {
            val observable = SoguApi.getApiService().hotStockReport2(code, null)
            observable.execute{
                onNext {
                    if (it.isOk) {
                        val payload = it.payload
                        if (payload != null) {
                            list5y.let {
                                it.clear()
                                it.addAll(payload)
                            }
                            var count = 0
                            payload.forEach {
                                count += it?.reports?.size ?: 0
                            }
                            view?.findViewById<RadioButton>(R.id.btn_right)!!.text = getString(R.string.tab_report_month_12, count.toString())
                            block(payload)
                        }
                    }
                }
                onError { it.printStackTrace() }
            }
        }
    }

    private fun bindListener(){
        // Inside this lambda `view` and `position` are the clicked child view and adapter
        // position, shadowing the fragment's view and tab field.
        expandableItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_report2 -> {
                    // Child rows are Report items, so the cast here differs from the header case
                    // below; both open ForecastActivity with the report id as a string.
                    val data = adapter.getItem(position) as HotStockReportV2.Report
                    val intent = Intent(baseActivity, ForecastActivity::class.java)
                    intent.putExtra("qmxReportId", data.qmxReportId.toString())
                    intent.putExtra("sName", name)
                    intent.putExtra("sCode", Utils.noPrefixCode(obj))
                    baseActivity?.startActivity(intent)
                }
                R.id.iv_report -> {
                    val data = adapter.getItem(position) as HotStockReportV2
                    val intent = Intent(baseActivity, ForecastActivity::class.java)
                    intent.putExtra("qmxReportId", data.qmxReportId.toString())
                    intent.putExtra("sName", name)
                    intent.putExtra("sCode", Utils.noPrefixCode(obj))
                    baseActivity?.startActivity(intent)
                }
                R.id.img -> {
                    val analystData:HotStockReportV2 = adapter.getItem(position) as HotStockReportV2
                    // Opens the analyst page keyed by AnalyseSearchInfo's simple class name,
                    // searching by the group's name and analystId with type "analyst".
                    val searchInfo = AnalyseSearchInfo()
                    searchInfo.word = analystData.name
                    searchInfo.rid = analystData.analystId
                    searchInfo.rtype = "analyst"
                    val intent2 = Intent(baseActivity, AnalystActivity::class.java)
                    intent2.putExtra(AnalyseSearchInfo::class.java.simpleName, searchInfo as Serializable)
                    baseActivity?.startActivity(intent2)
                }
            }
        }
        view?.findViewById<LinearLayout>(R.id.layout_recommend_more)!!.setOnClickListener {
            // Toggles only the active tab's expand flag, so each tab remembers its own expanded
            // state across switches.
            if(position == 0) {
                all_6m = !all_6m
                show6m()
            }else{
                all_5y = !all_5y
                show5y()
            }
            setIndicator()
        }
        // Any checked id other than btn_right falls back to the six-month tab.
        view?.findViewById<RadioGroup>(R.id.rg_type)!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.btn_right) {
                position = 1
                show5y()
            } else {
                position = 0
                show6m()
            }
            setIndicator()
        }
    }

    /**
     * Layout inflated by BaseFragment for this fragment; it must contain every view id looked up
     * above.
     */
    override fun getContainerViewId(): Int {
        return R.layout.fragment_stock_analyst
    }
}
