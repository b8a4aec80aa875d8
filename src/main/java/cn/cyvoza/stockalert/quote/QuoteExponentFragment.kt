/*
 * Shows a horizontal strip of index quote cards above a child intraday fragment and keeps the
 * cards' prices current; the type argument picks the Shanghai/Shenzhen, Hong Kong or US set. Setup
 * builds the cards, puts a NormalMinFragment into the container, then fetches a snapshot through
 * CusApi, and after that call succeeds or fails it subscribes through DzhConsts.simpleQuote under
 * a qid built from "quote" plus type. Pushed WsEvent messages arrive on a background thread and
 * are merged into cards by matching obj; the redraw is posted to the UI thread. Tapping a card
 * switches the intraday view, and bus events change type, re-request or cancel.
 */
package cn.cyvoza.stockalert.quote

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.HuShenQuoteActivity
import cn.cyvoza.stockalert.activity.HuShenQuoteAddActivity
import cn.cyvoza.stockalert.bean.ItemQuoteVisibleBean
import cn.cyvoza.stockalert.bean.QuoteSelectBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData.Data.RepDataStkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.bean.StkData
import com.cyvoza.util.StockUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivityForResult

class QuoteExponentFragment : BaseFragment() {

    /**
     * The card list is changed in place by setup, taps, refreshes and onEvent, and onEvent does
     * this off the main thread.
     */
    lateinit var exponentAdapter: ExponentAdapter
    /**
     * Assigned by whichever init*ExponentData method runs, which must happen before
     * initMinAndExponentData commits it.
     */
    lateinit var minFragment: NormalMinFragment
    /**
     * 0, 1 and 2 select the code list, the request parameters, the card width and the name field
     * shown. Bus events can change it later without rebuilding the cards.
     */
    var type: Int = 0
    var qidHelper = QidHelper(TAG)
    /**
     * Index of the highlighted card; tapping that card again does nothing.
     */
    private var selectPos = 0
    internal val quoteCode = arrayOf("SH000001", "SZ399001", "SZ399006")
    /**
     * hkCode/hkName and usCode/usName are paired by index, so each pair must keep the same length
     * and order.
     */
    internal val hkCode = arrayListOf("HKHSI", "HKHSCEI", "HKHSCCI")
    internal val usCode = arrayListOf("IXDJIA", "IXNDX", "IXSPX")
    internal val hkName = arrayOf("恒生指数", "国企指数", "红筹指数")
    internal val usName = arrayOf("道琼斯", "纳斯达克", "标普500")

    /**
     * Filled only for type 0, from the stored list or the defaults, and replaced wholesale by
     * onActivityResult.
     */
    private var codes: ArrayList<String> = arrayListOf()
    /**
     * Code of the last selected card. It stays empty until a tap or until refreshQuoteData falls
     * back to the first code.
     */
    private var selectObj: String = ""
    private var defaultName: String = "上证指数"

    override fun getContainerViewId(): Int {
        return R.layout.fragment_quote_exponent
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // With no arguments, type keeps its default of 0.
        arguments?.let {
            type = it.getInt("type", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here pairs with the unregister in onDestroyView, so events reach the
        // fragment only while it has a view.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        // Cancels the push subscription for the current qid so quotes stop once the view is gone.
        cancelData()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()

        bindListener()
    }

    private fun initData() {
        exponentAdapter = ExponentAdapter()
        // Relies on the root view already existing, which holds because initView runs on the
        // created view.
        val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_split)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(ExponentItemDecoration())
        recyclerView.adapter = exponentAdapter
        initMinAndExponentData()
        doRequestQuoteData()
    }

    private fun doRequestQuoteData() {
        // For type 0 the codes come from the mutable codes list; the HK and US codes are fixed.
        // Any other type yields an empty string.
        var currentCodes = when (type) {
            0 -> StockUtil.formatCodes(codes)
            1 -> StockUtil.formatCodes(hkCode)
            2 -> StockUtil.formatCodes(usCode)
            else -> ""
        }
        getQuoteIndexData(type, currentCodes)
    }

    /* type: 0 沪深指数
             * type: 1 港股指数
             * type: 2 美股指数
             * */
    private fun getQuoteIndexData(type: Int, currentCodes: String) {
        // The snapshot results are copied into cards with the same obj. Both the success and the
        // failure callback go on to getDzhStkData, so the push subscription starts either way.
        CusApi.getInstance(App.getInstance()).stkdata2(null, this, currentCodes, { list: ArrayList<StkData.Data.RepDataStkData> ->

            list.forEach { item ->
                for (i in 0 until exponentAdapter.data.size) {
                    // Every card with a matching obj is updated, and quote items with no matching
                    // card are ignored.
                    if (item.obj == exponentAdapter.data[i].obj) {
                        exponentAdapter.data[i].zhangFu = item.zhangFu
                        exponentAdapter.data[i].zuiXinJia = item.zuiXinJia
                        exponentAdapter.data[i].zhangDie = item.zhangDie
                        exponentAdapter.data[i].zhongWenJianCheng = item.zhongWenJianCheng
                    }
                }
            }
            exponentAdapter.notifyDataSetChanged()
            getDzhStkData(type, currentCodes)
        }, {
            getDzhStkData(type, currentCodes)
        })
    }

    private fun getDzhStkData(type: Int, currentCodes: String) {
        when (type) {
            0 -> {//沪深
                // Cancelling the same qid before subscribing keeps repeated refreshes from
                // stacking subscriptions.
                DzhConsts.dzh_cancel2(getQid("quote"))
                DzhConsts.simpleQuote(currentCodes, 0, 1, getQid("quote"))
            }
            1 -> {//港股
                DzhConsts.dzh_cancel2(getQid("quote"))
                // The three branches differ only in the third argument of simpleQuote: 0 for Hong
                // Kong, 1 for the other two.
                DzhConsts.simpleQuote(currentCodes, 0, 0, getQid("quote"))
            }
            2 -> {//美股
                DzhConsts.dzh_cancel2(getQid("quote"))
                DzhConsts.simpleQuote(currentCodes, 0, 1, getQid("quote"))
            }
        }
    }

    private fun cancelData() {
        DzhConsts.dzh_cancel2(getQid("quote"))
    }

    private fun initMinAndExponentData() {
        Log.e(TAG, "  initMinAndExponentData -- type ==" + type)
        // Clearing first stops a repeated call from duplicating cards.
        exponentAdapter.data.clear()
        when (type) {
            0 -> {
                initHsExponentData()
            }
            1 -> {
                initHkExponentData()
            }
            2 -> {
                initUsExponentData()
            }
        }
        // Highlights the card at selectPos, which is 0 on first setup.
        exponentAdapter.data.forEachIndexed { index, item ->
            item.isSelect = index == selectPos
        }
        // 分时
        val beginTransaction = childFragmentManager.beginTransaction()
        // replace with a tag swaps the intraday fragment in the container instead of stacking
        // another one.
        beginTransaction.replace(R.id.fl_quote_min, minFragment, NormalMinFragment.TAG).commit()

    }

    private fun initUsExponentData() {
        usCode.forEachIndexed { index, item ->
            val data = RepDataStkData(item, usName[index])
            exponentAdapter.data.add(data)
        }
        minFragment = NormalMinFragment.newInstance(usCode[0], type, usName[0])
    }

    private fun initHkExponentData() {
        hkCode.forEachIndexed { index, item ->
            val data = RepDataStkData(item, hkName[index])
            exponentAdapter.data.add(data)
        }
        minFragment = NormalMinFragment.newInstance(hkCode[0], type, hkName[0])
    }

    private fun initHsExponentData() {
        // With no saved list, the three default codes are used without names; their labels come
        // later from zhongWenJianCheng in quote data.
        val quotes = Store.getStore().getQuotes("saveQuotes")
        if (quotes.isEmpty()) {
            for (i in quoteCode.indices) {
                val data = RepDataStkData(quoteCode[i])
                codes.add(quoteCode[i])
                exponentAdapter.data.add(data)
            }
            defaultName = "上证指数"
        } else {
            quotes.forEach { item ->
                val data = RepDataStkData(item.code, item.name)
                codes.add(item.code)
                exponentAdapter.data.add(data)
            }
            defaultName = quotes[0].name
        }
        // Two trailing cards with an empty obj and types 1 and 2 use the "more" and "edit" layouts
        // and actions. Only type 0 gets them.
        val data1 = RepDataStkData("")
        data1.type = 1
        exponentAdapter.data.add(data1)

        val data2 = RepDataStkData("")
        data2.type = 2
        exponentAdapter.data.add(data2)

        // The intraday view starts on the first code, which matches the card selected at index 0.
        minFragment = NormalMinFragment.newInstance(codes[0], type, defaultName)
    }

    private fun bindListener() {
        exponentAdapter.setOnItemClickListener { _, _, position ->
            exponentAdapter.data[position]?.let {
                setItemInvoke(it, position)
            }
        }
    }

    private fun setItemInvoke(repDataStkData: RepDataStkData, position: Int) {
        // Type 0 selects a quote card, type 1 opens the quote list, and type 2 opens the editor
        // whose result comes back through onActivityResult.
        when (repDataStkData.type) {
            0 -> {
                if (selectPos == position) {
                    return
                }
                repDataStkData.obj?.let {
                    val zhongWenJianCheng = repDataStkData.zhongWenJianCheng
                    // Passes the code, the name and the result of comparing zhangFu with 0.
                    minFragment.requestCallBackData(it, zhongWenJianCheng, cn.cyvoza.stockalert.util.StockUtil.compareTo(repDataStkData.zhangFu, 0f))
                }
                // Saved so refreshQuoteData can find this card again after the rows are rebuilt.
                selectObj = repDataStkData.obj
                exponentAdapter.data.forEachIndexed { index, item ->
                    item.isSelect = index == position
                }
                exponentAdapter.notifyDataSetChanged()
                selectPos = position
            }
            1 -> {
                HuShenQuoteActivity.invoke(activity)
            }
            2 -> {
                startActivityForResult<HuShenQuoteAddActivity>(REQUEST_CODE)
            }
        }
    }

    inner class ExponentAdapter : BaseQuickAdapter<RepDataStkData, BaseViewHolder>(null) {

        init {
            // Registers one layout for each item type; type 0 cards get the full quote layout.
            multiTypeDelegate = ExponentMultiTypeDelegate()
            multiTypeDelegate
                    .registerItemType(0, R.layout.item_quote_exponent)
                    .registerItemType(1, R.layout.item_quote_more)
                    .registerItemType(2, R.layout.item_quote_edit)
        }

        override fun convert(helper: BaseViewHolder, item: RepDataStkData) {
            // Only quote cards bind text and prices; the more and edit cards are only resized.
            if (item.type == 0) {
                // Shanghai/Shenzhen cards show the name taken from quote data, while the other
                // markets show defaultName.
                if (type == 0) {
                    helper.setText(R.id.tv_exponent_name, item.zhongWenJianCheng)
                } else {
                    helper.setText(R.id.tv_exponent_name, item.defaultName)
                }
                StockUtil.setQuoteIndexPrice(helper.getView(R.id.view_exponent), helper.getView(R.id.tv_price), item.zuiXinJia, item.zhangFu)
                StockUtil.setQuoteIndexZhangfu(helper.getView(R.id.tv_zhangfu), item.zhangFu, item.shiFouTingPai)
                helper.getView<View>(R.id.view_bg).isSelected = item.isSelect
            }
            val layoutParams = helper.itemView.layoutParams
            // Fits three cards across the screen. For example, if dip2px(55f) gives 165 on a 1080
            // px screen, each card is (1080 − 165) / 3 = 305 px wide.
            layoutParams.width = if (type == 0) {
                (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dip2px(55f)) / 3
            } else {
                (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dip2px(40f)) / 3
            }
            helper.itemView.layoutParams = layoutParams
        }

    }


    fun getQid(qid: String): String {
        // Appending type gives each market its own qid, so cancel and subscribe act only on the
        // current type's subscription.
        return qidHelper.getQid(qid + type)
    }

    /**
     * Runs on a background thread, so parsing and merging happen there and only
     * notifyDataSetChanged is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        if (event.state == DzhClient.MESSAGE2) {
            try {
                var resp: DzhResp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                // Error responses are dropped, and a qid mismatch means the message belongs to a
                // different subscription.
                if (resp.Err != 0) {
                    return
                }
                if (resp.Qid == getQid("quote")) {
                    val quote = JsonBinder.fromJson(event.data, cn.cyvoza.stockalert.webservice.dzh_modle.StkData::class.java)
                    quote.data.repDataStkData.forEach { quoteData ->
                        for (i in 0 until exponentAdapter.data.size) {
                            if (quoteData.obj == exponentAdapter.data[i].obj) {
                                exponentAdapter.data[i].zhangFu = quoteData.zhangFu
                                exponentAdapter.data[i].zuiXinJia = quoteData.zuiXinJia
                                exponentAdapter.data[i].zhangDie = quoteData.zhangDie
                                exponentAdapter.data[i].zhongWenJianCheng = quoteData.zhongWenJianCheng
                            }
                        }
                    }
                    uiThread {
                        exponentAdapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                // Malformed messages are printed and otherwise ignored, so one bad push does not
                // stop later updates.
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted as long as data is present.
        if (requestCode == REQUEST_CODE && data != null) {
            val parcelableArrayListExtra = data.getParcelableArrayListExtra<QuoteSelectBean>("selectedData")
            // A missing or empty selection leaves the current codes untouched.
            if (parcelableArrayListExtra != null && !parcelableArrayListExtra.isEmpty()) {
                codes.clear()
                for (i in parcelableArrayListExtra.indices) {
                    codes.add(parcelableArrayListExtra[i].code)
                }
                defaultName = parcelableArrayListExtra[0].name
                refreshQuoteData()
            }
        }
    }

    private fun refreshQuoteData() {
        // Rows are rebuilt from codes without names; the names arrive with the next quote data.
        exponentAdapter.data.clear()
        for (i in codes.indices) {
            val data = RepDataStkData(codes[i])
            exponentAdapter.data.add(data)
        }
        val data1 = RepDataStkData("")
        data1.type = 1
        exponentAdapter.data.add(data1)

        val data2 = RepDataStkData("")
        data2.type = 2
        exponentAdapter.data.add(data2)
        // Rows are rebuilt, so the selection and its position are reapplied by matching the saved
        // code.
        exponentAdapter.data.forEachIndexed { index, item ->
            item.isSelect = selectObj != "" && selectObj == item.obj
            if (item.isSelect) selectPos = index
        }

        // contains checks for a substring of the joined codes string. When nothing was selected or
        // the selected code is gone, the first card is selected and the intraday view reloads with
        // defaultName and 1.
        if (selectObj == "" || !StockUtil.formatCodes(codes).contains(selectObj)) {
            exponentAdapter.data.forEachIndexed { index, item ->
                item.isSelect = index == 0
            }
            selectPos = 0
            selectObj = codes[0]
            minFragment.requestCallBackData(codes[0], defaultName, 1)
        }
        // Fetches quotes for the new list and resubscribes under the same qid.
        doRequestQuoteData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemQuoteVisibleEvent(hiddenBean: ItemQuoteVisibleBean) {

        Log.e("test", "   itemQuoteVisibleEvent isVisibleToUser ==" + hiddenBean.userVisible + "type ===" + type + "  hType  ==" + hiddenBean.type + "------->" + TAG)
        // When the page becomes visible it adopts the type from the event and requests quotes;
        // when it is hidden it cancels the subscription.
        when (hiddenBean.userVisible) {
            true -> {
                type = hiddenBean.type
                doRequestQuoteData()
            }
            false -> cancelData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHkEvent(refreshEvent: RefreshEvent) {
        // Each of the three RefreshEvent handlers receives every RefreshEvent but acts only on its
        // own value, setting type before requesting.
        if (refreshEvent == RefreshEvent.HKREFRESH) {
            type = 1
            doRequestQuoteData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUsEvent(refreshEvent: RefreshEvent) {
        if (refreshEvent == RefreshEvent.USREFRESH) {
            type = 2
            doRequestQuoteData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        if (refreshEvent == RefreshEvent.HSRESRESH) {
            type = 0
            doRequestQuoteData()
        }
    }

    companion object {
        val TAG: String = QuoteExponentFragment::class.java.simpleName
        /**
         * Only the companion can change the value that onActivityResult compares against.
         */
        var REQUEST_CODE = 10011
            private set

        /**
         * The type is stored in the arguments, where initData reads it back.
         */
        fun newInstance(type: Int): QuoteExponentFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = QuoteExponentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
