/*
 * Shows the detail screen for one ranked event. It reads an EffectBean and a rank index from the
 * arguments, embeds a distribution chart child fragment, and fills two lists of related stocks and
 * themes. On each resume it fetches the event detail through topInfos and hands the payload to
 * setData to fill the adapters. It then starts a five-second quote poll through doSub for every
 * listed code. Poll results are stored in eventMap keyed by code, and both row holders look their
 * row up there on each redraw. So prices and changes appear only after a poll lands and the
 * adapters are notified.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.webservice.CusApi

import com.google.gson.JsonSyntaxException
import com.cyvoza.adapter.ListAdapter
import com.cyvoza.bean.EffectBean
import com.cyvoza.bean.EffectDetailBean
import com.cyvoza.bean.EffectVal
import com.cyvoza.bean.StkData
import com.cyvoza.bean.StockBean
import com.cyvoza.service.SoguApi
import com.cyvoza.util.StockUtil
import com.cyvoza.util.Trace
import com.framework.view.ListViewCompat

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class EffectFragment : AbsFragment() {
    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_effect
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBack(true)
        setTitle("事件详情")
        // The bean stored under "stock" is required: the chart fragment below dereferences its _id
        // with !!, so a missing argument ends in a NullPointerException.
        bean = arguments?.getSerializable("stock") as EffectBean?
        var idx = arguments?.getInt("idx", 0)
        toolbar = findViewById(R.id.toolbar) as FrameLayout?
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView?
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView?
        toolbarMenu = findViewById(R.id.toolbar_menu) as ImageView?
        tvTitle = findViewById(R.id.tv_title) as TextView?
        tvContent = findViewById(R.id.tv_content) as TextView?
        flChartDistribution = findViewById(R.id.fl_chart_distribution) as FrameLayout?
        llEffect = findViewById(R.id.ll_effect) as LinearLayout?
        ivEffect = findViewById(R.id.iv_effect) as ImageView?
        lvStock = findViewById(R.id.lv_stock) as ListViewCompat?
        lvTheme = findViewById(R.id.lv_theme) as ListViewCompat?

        lvStock?.adapter = stockAdapter
        // A tap passes the codes of every non-null stock row plus the tapped position, so the
        // quote screen gets the whole list and the starting row.
        lvStock?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var codeList = ArrayList<String>()
                for (item in stockAdapter.dataList) {
                    item?.apply {
                        codeList.add(eCode)
                    }
                }
                mainView?.startQuote(codeList, position)
            }
        })
        lvTheme?.adapter = themeAdapter
        lvTheme?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The themes list is built in setData in the same order as themeAdapter's data, so
                // position picks the same theme in both.
                UiThemeActivity.start(mActivity!!, themes, position)
            }
        })

        // A null or non-numeric effect is logged and leaves effect at 0, so the title then shows
        // 0.00%.
        var effect = 0f
        try {
            effect = (bean?.effect)!!.toFloat()
        } catch (ex: Exception) {
            Trace.e(TAG, "", ex)
        }
        // For example, idx 0 and effect "0.1234" give "TOP1  12.34%". This replaces the "事件详情"
        // title set above.
        var title = String.format("TOP%s  %.2f%%", idx!! + 1, effect * 100)
        setTitle(title)

        val fragmentM = childFragmentManager
        // When the child fragment manager already holds a chart under this tag, for example one
        // restored from saved state, no second chart is added.
        if (fragmentM.findFragmentByTag(ChartDistributionFragment.TAG) == null) {
            var fragment = ChartDistributionFragment.newInstance(bean!!._id)
            val ft = fragmentM.beginTransaction()
            ft.replace(R.id.fl_chart_distribution, fragment, ChartDistributionFragment.TAG)
            ft.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen refetches the detail and calls doSub
        // again.
        doRequest()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Polls once at once and then every 5 seconds, asking stkdata for all codes in list as
     * formatted by StockUtil.formatEffectVals. A failed request is logged and replaced by an empty
     * stream, so that tick emits nothing and the interval goes on instead of ending.
     */
    internal fun doSub(list: ArrayList<EffectVal>) {
        execute(Observable.interval(0, 5, TimeUnit.SECONDS).flatMap(object : io.reactivex.functions.Function<Long, Observable<StkData>> {
            override fun apply(tick: Long): Observable<StkData> {
                return CusApi.getInstance(getApplication()).stkdata(StockUtil.formatEffectVals(list))
                        .doOnError { e -> e.printStackTrace() }
                        .onErrorResumeNext(Observable.empty())
            }
        }), {
            onNext {
                try {
                    // Only replies with Err 0 update the map. Entries are keyed by dt.obj, which
                    // the holders match against each row's eCode, and a later tick overwrites the
                    // same key.
                    if (it.Err == 0) {
                        val data = it.data
                        for (dt in data.repDataStkData) {
                            eventMap.put(dt.obj, dt)
                        }
                        // The adapter refresh is posted to the UI thread. If the fragment has no
                        // activity, the refresh is skipped and the rows update on their next
                        // redraw.
                        mActivity?.apply {
                            runOnUiThread({
                                stockAdapter.notifyDataSetChanged()
                                themeAdapter.notifyDataSetChanged()
                            })
                        }
                    }
                } catch (ex: JsonSyntaxException) {
                    ex.printStackTrace()
                }
            }
            onError {
                it.printStackTrace()
            }
        })
    }

    /**
     * Does nothing without a bean. On an ok reply it fills both lists first, then subscribes
     * quotes for the stock rows followed by the theme rows. A reply that is not ok leaves the
     * lists unchanged and starts no poll.
     */
    internal fun doRequest() {
        if (bean != null) {
            execute(SoguApi.getService(getApplication()).topInfos(bean!!._id), {
                onNext {
                    if (it.isOk) {
                        setData(it.payload)
                        var cdList = ArrayList<EffectVal>()
                        cdList.addAll(stockAdapter.dataList)
                        cdList.addAll(themeAdapter.dataList)
                        doSub(cdList)
                    }
                }
                onError {
                    it.printStackTrace()
                }
            })
        }
    }


    /**
     * The event passed in under "stock". Its _id keys both the detail request and the chart
     * fragment.
     */
    internal var bean: EffectBean? = null
    /**
     * 设置股票数据
     */
    fun setData(bean: EffectDetailBean?) {
        // A null payload returns before touching any view or list.
        if (bean == null) {
            return
        }
        // The fragment's event id is copied onto the detail bean before setContent, so the bean
        // handed to UiWebActivity carries it.
        bean._id = this.bean?._id
        tvTitle?.setText(bean.title)
        setContent(bean)
        // Clearing first keeps repeated loads from duplicating themes. Each theme is copied into a
        // StockBean with its effect as text for UiThemeActivity.
        themes.clear()
        if (bean.themes != null) {
            for (item in bean.themes!!) {
                var beanItem = StockBean()
                beanItem.name = item.name
                beanItem.eCode = item.eCode
                beanItem.effect = item.effect.toString()
                themes.add(beanItem)
            }
        }
        stockAdapter.setDataList(bean.stocks)
        themeAdapter.setDataList(bean.themes)
        stockAdapter.notifyDataSetChanged()
        themeAdapter.notifyDataSetChanged()

    }

    internal fun setContent(bean: EffectDetailBean) {

        // An empty summary leaves the content text and its click handler untouched.
        if (!TextUtils.isEmpty(bean.summary)) {
            tvContent?.setOnClickListener(View.OnClickListener {
                //跳转网页
                UiWebActivity.start(mActivity!!, bean)
            })
            var strAll = bean.summary + "【查看全文】"

            var spannable = SpannableString(strAll)
            // When the fragment is detached from its activity, the color falls back to 0, which as
            // an ARGB int is fully transparent.
            var color = activity?.resources?.getColor(R.color.colorYellow) ?: 0
            // The span covers the six characters of the appended 【查看全文】 suffix. For a 10-character
            // summary the string has 16 characters and the span runs from 10 to 16.
            spannable.setSpan(ForegroundColorSpan(color), bean.summary.length, bean.summary.length + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvContent?.setText(spannable)
        }
    }


    private var toolbar: FrameLayout? = null
    private var toolbarBack: ImageView? = null
    private var toolbarTitle: TextView? = null
    private var toolbarMenu: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var flChartDistribution: FrameLayout? = null
    private var llEffect: LinearLayout? = null
    private var ivEffect: ImageView? = null
    private var lvStock: ListViewCompat? = null
    private var lvTheme: ListViewCompat? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    internal var stockAdapter = ListAdapter<EffectVal>(object : ListAdapter.ViewHolderCreator<EffectVal> {
        override fun createViewHolder(): StockHolder {

            return StockHolder()
        }

    })

    internal var themeAdapter = ListAdapter<EffectVal>(object : ListAdapter.ViewHolderCreator<EffectVal> {
        override fun createViewHolder(): ThemeHolder {

            return ThemeHolder()
        }

    })
    internal var themes = ArrayList<StockBean>()
    /**
     * Holds the latest quote per code. It is written by doSub and read by both holders while
     * drawing rows.
     */
    internal val eventMap = HashMap<String, StkData.Data.RepDataStkData>()

    companion object {

        val TAG = EffectFragment::class.java.simpleName
        // Both factories put the event under "stock" and the rank under "idx", the keys
        // onViewCreated reads.
        fun newInstance(bean: EffectBean, data: StkData.Data.RepDataStkData, idx: Int): EffectFragment {

            val args = Bundle()

            val fragment = EffectFragment()
            args.putSerializable("stock", bean)
            args.putSerializable("stkdata", data)
            args.putInt("idx", idx)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(bean: EffectBean, idx: Int): EffectFragment {

            val args = Bundle()

            val fragment = EffectFragment()
            args.putSerializable("stock", bean)
            args.putInt("idx", idx)
            fragment.arguments = args
            return fragment
        }
    }

    inner class StockHolder : ListAdapter.ViewHolderBase<EffectVal>() {
        private var tvName: TextView? = null
        private var tvCode: TextView? = null
        private var tvEffect: TextView? = null
        private var tvPrice: TextView? = null
        private var tvZhangfu: TextView? = null
        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.sogu_item_list_stock, null, false)
            tvName = convertView.findViewById(R.id.tv_name) as TextView
            tvCode = convertView.findViewById(R.id.tv_code) as TextView
            tvEffect = convertView.findViewById(R.id.tv_effect) as TextView
            tvPrice = convertView.findViewById(R.id.tv_price) as TextView
            tvZhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView
            return convertView
        }

        /**
         * The effect is shown as a percent, so 0.0523 becomes "5.23%". The row name is shown first
         * and is replaced by the quote's short name once eventMap has an entry for eCode. Without
         * such an entry, code, price and change are not set here.
         */
        override fun showData(convertView: View, position: Int, bean: EffectVal) {
            val effect = bean.effect
            tvEffect?.apply {
                text = String.format("%.2f", effect * 100) + "%"
            }
            tvName?.setText(bean.name)

            val item = eventMap.get(bean.eCode)
            item?.apply {
                tvName?.setText(item.zhongWenJianCheng)
                tvCode?.setText(item.obj)
                StockUtil.setZuiXinJiaText(tvPrice, item.zuiXinJia, item.zhangDie, item.shiFouTingPai, "-")
                StockUtil.setZhangfuText(tvZhangfu, item.zhangFu, item.shiFouTingPai)
            }
        }
    }

    inner class ThemeHolder : ListAdapter.ViewHolderBase<EffectVal>() {
        private var tvName: TextView? = null
        private var tvEffect: TextView? = null
        private var tvLongtou: TextView? = null
        private var tvZhangfu: TextView? = null
        override fun createView(inflater: LayoutInflater): View {
            val convertView = inflater.inflate(R.layout.sogu_item_list_theme, null, false)
            tvName = convertView.findViewById(R.id.tv_name) as TextView
            tvEffect = convertView.findViewById(R.id.tv_effect) as TextView
            tvLongtou = convertView.findViewById(R.id.tv_longtou) as TextView
            tvZhangfu = convertView.findViewById(R.id.tv_zhangfu) as TextView
            return convertView
        }

        /**
         * A theme's quote carries its leading stock under lingZhangGu, whose change and name fill
         * the row. When lingZhangGu is absent, !! throws, and the empty catch leaves those fields
         * as they were.
         */
        override fun showData(convertView: View, position: Int, bean: EffectVal) {
            val effect = bean.effect
            tvEffect?.apply {
                text = String.format("%.2f", effect * 100) + "%"
            }
            tvName?.setText(bean.name)
            val item = eventMap.get(bean.eCode)

            item?.apply {
                try {
                    StockUtil.setZhangfuText(tvZhangfu, item.lingZhangGu!!.zhangFu, item.shiFouTingPai)
                    tvLongtou?.setText(item.lingZhangGu!!.zhongWenJianCheng)
                } catch (ex: Exception) {}
            }
        }
    }

}
