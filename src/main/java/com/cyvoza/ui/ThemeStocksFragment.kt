/*
 * Shows the stocks of one theme in a pageable, pull-to-refresh list that can be sorted by effect,
 * latest price or change rate. Every load goes through moreAdapter.doRequest. It picks
 * reqEffectList or reqStocks from type, asks for every row up to the current page, and then
 * replaces the list contents. Rows hold only stock codes. The holder looks up each code in
 * effectMap for the effect percentage and in eventMap for name, price and change. The
 * effect-sorted load also starts quote polling through doSub, which keeps refreshing eventMap
 * until subStop emits.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.webservice.CusApi

import com.google.gson.JsonSyntaxException
import com.cyvoza.Consts
import com.cyvoza.adapter.ListAdapter
import com.cyvoza.adapter.MoreAdapter
import com.cyvoza.bean.EffectVal
import com.cyvoza.bean.QidHelper
import com.cyvoza.bean.StkData
import com.cyvoza.service.SoguApi
import com.framework.util.SearchInfo
import com.cyvoza.util.StockUtil
import com.cyvoza.util.Trace
import com.framework.view.ProgressLayout

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class ThemeStocksFragment : AbsFragment() {
    /**
     * Supplies the layout resource for this screen; all view lookup happens in onViewCreated,
     * which is why initView is empty.
     */
    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_theme_stocks
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    internal var qidHelper = QidHelper(TAG)
    private var llEffect: LinearLayout? = null
    private var ivEffect: ImageView? = null
    // Sort column: 0 = effect, 1 = latest price, 2 = change rate
    @Volatile
    internal var type = 0
    private var llPrice: LinearLayout? = null
    private var ivPrice: ImageView? = null
    private var llChg: LinearLayout? = null
    private var ivChg: ImageView? = null
    /**
     * One flag is shared by all three columns and each column click flips it. For example, if
     * effect is descending (false), a click on price sorts by price ascending (true).
     */
    internal var asc: Boolean = false
    lateinit var lvList: ListView
    private var progressLayout: ProgressLayout? = null
    lateinit var mPtrFrame: PtrClassicFrameLayout
    /**
     * Comes from the arguments; reqStocks sends nothing unless it is non-empty.
     */
    var name: String? = null
    /**
     * Comes from the arguments and is passed to SoguApi.themeStocks; reqEffectList sends nothing
     * unless it is non-empty.
     */
    var obj: String? = ""

    /**
     * The data list holds stock codes only; every value a row shows is read by code from effectMap
     * and eventMap.
     */
    internal val mAdapter = ListAdapter<String>(object : ListAdapter.ViewHolderCreator<String> {
        override fun createViewHolder(): StockHolder {
            return StockHolder()
        }
    })
    lateinit var moreAdapter: MoreAdapter<Any>
    private var toolbarBack: ImageView? = null
    private var toolbarTitle: TextView? = null
    /**
     * Quote data per stock code, written by reqStocks and by each doSub poll; reqStocks clears it,
     * reqEffectList does not.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()
    /**
     * Effect ratio per stock code, filled by reqEffectList and updateEffects; nothing here clears
     * it, so entries from earlier loads stay.
     */
    internal val effectMap = HashMap<String, Double>()
    // Emits to end the current quote polling before a new one begins.
    private val subStop = PublishSubject.create<Any>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        name = arguments?.getString("name")
        obj = arguments?.getString("obj")
        setTitle(name)
        setBack(true)
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView?
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView?
        llEffect = findViewById(R.id.ll_effect) as LinearLayout?
        ivEffect = findViewById(R.id.iv_effect) as ImageView?
        llPrice = findViewById(R.id.ll_price) as LinearLayout?
        ivPrice = findViewById(R.id.iv_price) as ImageView?
        llChg = findViewById(R.id.ll_chgRate) as LinearLayout?
        ivChg = findViewById(R.id.iv_chgRate) as ImageView?
        progressLayout = findViewById(R.id.progressLayout) as ProgressLayout?
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame) as PtrClassicFrameLayout
        lvList = findViewById(R.id.lv_list) as ListView
        lvList.adapter = mAdapter
        val footer = View.inflate(activity, R.layout.sogu_load_more_view, null)
        // Each page load re-requests all rows from the start. With pageSize 50 and pageNum 2,
        // count is 100, and the handlers clear and refill the list rather than append.
        moreAdapter = object : MoreAdapter<Any>(lvList, mAdapter, footer) {
            override fun doRequest(bean: SearchInfo) {
                when (type) {
                    0 -> reqEffectList(pageNum * pageSize)
                    1 -> reqStocks("ZuiXinJia", pageNum * pageSize)
                    2 -> reqStocks("ZhangFu", pageNum * pageSize)
                }

                // Closes the pull-to-refresh header as soon as the request has been started.
                mPtrFrame?.refreshComplete()
            }
        }
        moreAdapter.pageSize = 50
        lvList.setOnItemClickListener(object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Hands over a new list holding the current codes, plus the clicked position.
                val codes = ArrayList<String>()
                codes.addAll(mAdapter.getDataList())
                mainView?.startQuote(codes, position)
            }

        })
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame) as PtrClassicFrameLayout
        mPtrFrame.setLastUpdateTimeRelateObject(this)
        // Keeps a sideways swipe from starting a pull-down refresh.
        mPtrFrame.disableWhenHorizontalMove(true)
        mPtrFrame.setPtrHandler(object : PtrHandler {
            // A pull-down always returns to effect order, descending, whatever column was active
            // before.
            override fun onRefreshBegin(frame: PtrFrameLayout) {

                type = 0
                asc = false
                ivEffect?.visibility = View.VISIBLE
                ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
                ivPrice?.visibility = View.INVISIBLE
                ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
                ivChg?.visibility = View.INVISIBLE
                ivChg?.setImageResource(if (!asc) R.drawable.sogu_ic_desc else R.drawable.sogu_ic_asc)
                moreAdapter.refresh()

            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Refresh may start only when lvList cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvList, header)
            }
        })

        // Each column click sets type, flips asc, shows only that column's arrow and reloads. The
        // negated test for ivChg picks the same icon as the other two.
        llEffect?.setOnClickListener {
            type = 0
            asc = !asc
            ivEffect?.visibility = View.VISIBLE
            ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivPrice?.visibility = View.INVISIBLE
            ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivChg?.visibility = View.INVISIBLE
            ivChg?.setImageResource(if (!asc) R.drawable.sogu_ic_desc else R.drawable.sogu_ic_asc)
            moreAdapter.refresh()
        }
        llPrice?.setOnClickListener {
            type = 1;
            asc = !asc
            ivEffect?.visibility = View.INVISIBLE
            ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivPrice?.visibility = View.VISIBLE
            ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivChg?.visibility = View.INVISIBLE
            ivChg?.setImageResource(if (!asc) R.drawable.sogu_ic_desc else R.drawable.sogu_ic_asc)
            moreAdapter.refresh()
        }
        llChg?.setOnClickListener {
            type = 2
            asc = !asc
            ivEffect?.visibility = View.INVISIBLE
            ivEffect?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivPrice?.visibility = View.INVISIBLE
            ivPrice?.setImageResource(if (asc) R.drawable.sogu_ic_asc else R.drawable.sogu_ic_desc)
            ivChg?.visibility = View.VISIBLE
            ivChg?.setImageResource(if (!asc) R.drawable.sogu_ic_desc else R.drawable.sogu_ic_asc)
            moreAdapter.refresh()
        }
    }

    /**
     * Polls quotes for the codes in list. The interval fires at once and then every
     * Consts.MS_REFRESH_STKDATA seconds, and each tick fetches quotes for all codes. A failed
     * fetch is printed and turned into an empty stream, so one error does not end the polling.
     * Responses with Err 0 update eventMap and redraw the list.
     */
    internal fun doSub(list: List<EffectVal>) {
        // This must happen before the new chain subscribes. takeUntil below listens to the same
        // subject, so this ends the previous interval while the new one is not yet listening.
        subStop.onNext(0)
        val observable = Observable.interval(0, Consts.MS_REFRESH_STKDATA, TimeUnit.SECONDS)
                .flatMap { aLong ->
                    CusApi.getInstance(getApplication()).stkdata(StockUtil.formatEffectVals(list))
                            .doOnError { e -> e.printStackTrace() }
                            .onErrorResumeNext(Observable.empty())
                }
                .takeUntil(subStop)
        execute(observable) {
            onNext {
                try {
                    if (it.Err == 0) {
                        val stkData = it.data
                        for (repDataStkData in stkData.repDataStkData) {
                            eventMap[repDataStkData.obj] = repDataStkData
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * Loads codes ordered by effect, sending 1 for ascending and 0 for descending, and takes each
     * row's effect from the response itself.
     */
    private fun reqEffectList(count: Int) {
        if (!TextUtils.isEmpty(obj)) {
            var api = SoguApi.getService(getApplication())
            execute(api.themeStocks(obj!!, if (asc) 1 else 0, count)) {
                onNext {
                    moreAdapter.setLoading(false)
                    progressLayout?.showContent()
                    // The list is cleared before the isOk check, so a response that is not ok
                    // leaves the list empty.
                    mAdapter.getDataList().clear()
                    if (it.isOk) {
                        var list = it.payload
                        // More pages are offered only if the server filled the request. With
                        // pageSize 50 and pageNum 2, at least 100 rows must come back.
                        moreAdapter.setHasNext(list != null && list.size >= moreAdapter.pageSize * moreAdapter.pageNum)
                        list?.let {
                            var ss = StringBuffer()
                            for (item in it) {
                                ss.append(item.eCode + ",")
                                effectMap.put(item.eCode, item.effect)
                                mAdapter.getDataList().add(item.eCode)
                            }
                            // Starts polling quotes for exactly the codes just loaded, replacing
                            // any earlier poll.
                            doSub(list)
                        }

                    }
                    mAdapter.notifyDataSetChanged()
                }

                onError {
                    moreAdapter.setLoading(false)
                    progressLayout?.showContent()
                    it.printStackTrace()
                }
            }
        }
    }

    /**
     * Loads codes sorted by the server field named in order, ZuiXinJia or ZhangFu. The direction
     * flag sent is !asc, the reverse of the flag reqEffectList sends.
     */
    private fun reqStocks(order: String, count: Int) {
        if (!TextUtils.isEmpty(name)) {
            var api = CusApi.getInstance(getApplication())
            execute(api.themeStocks(name!!, order, !asc, count)) {
                onNext {
                    moreAdapter.setLoading(false)
                    progressLayout?.showContent()
                    // Old quotes are dropped first because this response carries the quote data
                    // itself.
                    eventMap.clear()
                    mAdapter.getDataList().clear()
                    if (it.Err == 0) {
                        var list = it.data.repDataStkData
                        moreAdapter.setHasNext(list != null && list.size >= moreAdapter.pageSize * moreAdapter.pageNum)
                        list?.let {
                            var ss = StringBuffer()
                            for (item in it) {
                                ss.append(item.obj + ",")
                                eventMap.put(item.obj, item)
                                mAdapter.getDataList().add(item.obj)
                            }
                            var obj = ss.toString()
                            // Fetches effects for the loaded codes. The joined string ends with a
                            // comma after the last code, for example "A,B,".
                            updateEffects(obj)
                        }

                    }
                    mAdapter.notifyDataSetChanged()
                }

                onError {
                    moreAdapter.setLoading(false)
                    progressLayout?.showContent()
                    it.printStackTrace()
                }
            }
        }
    }


    /**
     * Merges returned effects into effectMap and redraws. A response that is not ok leaves the map
     * and the list unchanged.
     */
    fun updateEffects(codes: String) {
        execute(SoguApi.getService(getApplication()).effects(codes)) {
            onNext {
                if (it.isOk) {
                    effectMap.putAll(it.payload)
                    mAdapter.notifyDataSetChanged()
                }
            }

            onError { it.printStackTrace() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the spinner and reloads on every resume; both request handlers switch back to the
        // content view.
        progressLayout?.showProgress()
        moreAdapter.refresh()
    }

    /**
     * Binds one row by its stock code, reading the outer fragment's effectMap and eventMap.
     */
    inner class StockHolder : ListAdapter.ViewHolderBase<String>() {
        private var tvName: TextView? = null
        private var tvCode: TextView? = null
        private var tvEffect: TextView? = null
        private var tvPrice: TextView? = null
        private var tvZhangfu: TextView? = null
        override fun createView(inflater: LayoutInflater): View {
            val view = inflater.inflate(
                    R.layout.sogu_item_list_stock, null, false
            )
            tvName = view.findViewById(R.id.tv_name) as TextView
            tvCode = view.findViewById(R.id.tv_code) as TextView
            tvEffect = view.findViewById(R.id.tv_effect) as TextView
            tvPrice = view.findViewById(R.id.tv_price) as TextView
            tvZhangfu = view.findViewById(R.id.tv_zhangfu) as TextView
            return view
        }

        override fun showData(convertView: View, position: Int, obj: String) {
            tvCode?.setText(obj)

            try {
                var effect = effectMap[obj]
                tvEffect?.let {
                    // Effect is stored as a ratio, so 0.1234 becomes "12.34%". A code missing from
                    // effectMap makes effect!! throw, and the catch below turns that into 0.00%.
                    val s = String.format("%.2f", effect!! * 100.0f)
                    it.setText(s + "%")
                }
            } catch (e1: Exception) {
                // Missing or invalid effect value is shown as 0.00%
                tvEffect?.let {
                    val s = String.format("%.2f", 0.0f)
                    it.setText(s + "%")
                }
            }

            try {
                var event = eventMap[obj]
                // When eventMap has no entry for the code yet, the name, price and change views
                // are not updated.
                event?.let {
                    tvName?.setText(it.zhongWenJianCheng)
                    StockUtil.setZuiXinJiaText(tvPrice, it.zuiXinJia, it.zhangFu, it.shiFouTingPai, "-")
                    StockUtil.setZhangfuText(tvZhangfu, it.zhangFu, it.shiFouTingPai)
                }

            } catch (e: Exception) {
                // Errors from the quote formatting are logged, and the row keeps its code and
                // effect.
                Trace.e(TAG, "", e)
            }

        }


    }

    companion object {
        private val TAG = ThemeStocksFragment::class.java.simpleName;
        /**
         * The bundle keys must match the ones onViewCreated reads.
         */
        fun newInstance(name: String, obj: String): ThemeStocksFragment {
            val fragment = ThemeStocksFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("obj", obj)
            fragment.setArguments(bundle)
            return fragment
        }
    }

}
