/*
 * Shows a paged list of negative news items above a stock search box that can narrow the list to
 * one stock code. Typing in the search field is debounced through inputRunnable; when typing
 * pauses, doSearch fetches matching stocks into lv_search, which replaces the news list on screen.
 * Picking a result, or tapping the stock area of a news row, sets scode and isOnSearch and
 * refreshes, so getNewsList requests pages for that code only. The clear icon resets both search
 * flags and reloads the unfiltered list, while page is shared by doRefresh, doLoadMore and
 * getNewsList.
 */
package cn.cyvoza.stockalert.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NegativeNewsDetailActivity
import cn.cyvoza.stockalert.activity.NegativeNewsListActivity
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.extended.getTextStr
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.dzh_modle.KbSpirit
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.adapter.ListAdapter

class NewNegativeNewsFragment : BaseRefreshFragment() {
    override fun getContainerViewId() = R.layout.fragment_negative_news

    /**
     * Assigned at the start of initView, before getNewsList first uses it, and reused for every
     * page and filter.
     */
    lateinit var newNegativeNewsAdapter: NewNegativeNewsAdapter

    /**
     * Created in initView; the later !! accesses rely on initView having run first.
     */
    private var mSearchAdapter: ListAdapter<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu>? = null

    /**
     * A search result is kept only if its upper-cased daiMa starts with one of these, e.g.
     * "sh600000" becomes "SH600000" and matches "SH60".
     */
    internal val filter = arrayOf("SH60", "SZ00", "SZ30")
    /**
     * Stays true while the box holds a code placed there by a click, so afterTextChanged does not
     * start a stock search for it; any text whose length is not 6 clears it.
     */
    private var isClickToSearch: Boolean = false//是否是点击股票进行搜索的
    /**
     * Selects the getNewsList branch: false requests all news, true requests news for scode.
     */
    private var isOnSearch = false
    private var scode: String? = null
    /**
     * 1-based page of the news request; doRefresh resets it to 1 and doLoadMore increments it
     * before fetching.
     */
    private var page = 1

    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.loadMoreEnable = true
        config.autoLoadMoreEnable = true
        config.scrollContentWhenLoaded = true
        config.disableContentWhenRefresh = true
        return config
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        newNegativeNewsAdapter = NewNegativeNewsAdapter()
        mSearchAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> {

            override fun createViewHolder(): ListAdapter.ViewHolderBase<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> {
                return StockHolder()
            }

        })

        requireView().findViewById<ListView>(R.id.lv_search).adapter = mSearchAdapter
        requireView().findViewById<RecyclerView>(R.id.lv_news).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.lv_news).adapter = newNegativeNewsAdapter
        // Runs before any search flag is set, so the first page is the unfiltered list.
        getNewsList()
        // A row with a non-empty categoryId opens the category list, any other row opens the
        // item's detail.
        newNegativeNewsAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val item = newNegativeNewsAdapter.data[position]
            if (item.categoryId != null && item.categoryId.isNotEmpty()) {
                NegativeNewsListActivity.start(context, item.categoryId, item.sname)
            } else {
                NegativeNewsDetailActivity.start(context, item._id, item.scode, item.sname)
            }
        }
        // Reached through the ll_stock view registered in convert; tapping the stock already in
        // the search box opens the detail instead of filtering again.
        newNegativeNewsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val queryStock = requireView().findViewById<EditText>(R.id.et_search).getTextStr()
            val item = newNegativeNewsAdapter.data[position]
            if (item.scode.equals(queryStock)) {
                NegativeNewsDetailActivity.start(context, item._id, item.scode, item.sname)
                return@setOnItemChildClickListener
            }
            // The flags are set before setText so that afterTextChanged sees isClickToSearch and,
            // for a 6-character code, posts no search.
            isOnSearch = true
            isClickToSearch = true
            scode = item.scode
            requireView().findViewById<EditText>(R.id.et_search).setText(scode)
            // Puts the cursor after the code, or at 0 when scode is null.
            requireView().findViewById<EditText>(R.id.et_search).setSelection(scode?.length ?: 0)

            doRefresh()

        }
        // Choosing a search result filters the news by its code and then hides the soft keyboard.
        requireView().findViewById<ListView>(R.id.lv_search).setOnItemClickListener { parent, view, position, id ->
            isOnSearch = true
            isClickToSearch = true
            // Drops the two-letter prefix, e.g. "SH600000" gives "600000".
            scode = mSearchAdapter!!.dataList[position].daiMa
                    .substring(2, 8)
            requireView().findViewById<EditText>(R.id.et_search).setText(scode)
            doRefresh()


            val imm = activity!!
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(activity!!.window.decorView.windowToken, 0)
        }
        // Resets the field and flags before doRefresh, so the refresh takes the unfiltered branch
        // of getNewsList.
        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<EditText>(R.id.et_search).setText("")
                isOnSearch = false
                isClickToSearch = false
                requireView().findViewById<RecyclerView>(R.id.lv_news).visibility = View.VISIBLE
                requireView().findViewById<ListView>(R.id.lv_search).visibility = View.GONE
                doRefresh()
            }
        })
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val searchText = requireView().findViewById<EditText>(R.id.et_search).getTextStr()
                // Only a 6-character text can be a clicked code, so anything else is treated as
                // user typing.
                if (searchText.length != 6) {
                    isClickToSearch = false
                }
                if (searchText.isNotEmpty() && !isClickToSearch) {
                    // Each keystroke moves inputTime forward; removing the callback before posting
                    // keeps at most one inputRunnable pending.
                    inputTime = System.currentTimeMillis()
                    // 只保留一个等待中的搜索任务
                    requireView().findViewById<EditText>(R.id.et_search).removeCallbacks(inputRunnable)
                    requireView().findViewById<EditText>(R.id.et_search).post(inputRunnable)
                } else {
                    if (searchText.isEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.lv_news).visibility = View.VISIBLE
                        requireView().findViewById<ListView>(R.id.lv_search).visibility = View.GONE
                    }
                }
            }
        })
    }

    private var inputTime: Long = 0
    /**
     * Waits until INTERVAL ms have passed since the last keystroke. Example: keystroke at t=0, run
     * at t=10 gives interval 10, so it reposts itself for 290 ms; at t=300 the interval is 300 and
     * doSearch runs. A keystroke in between moves inputTime and restarts the wait.
     */
    var inputRunnable: Runnable = object : Runnable {
        override fun run() {
            val interval = System.currentTimeMillis() - inputTime
            if (interval < INTERVAL) {    //输入间隔时间比较短 需要继续等待
                requireView().findViewById<EditText>(R.id.et_search).postDelayed(this, (INTERVAL - interval).toLong())
            } else {
                doSearch()
            }
        }
    }

    /**
     * Empties the previous results before the request, because getSearchData appends to dataList
     * instead of replacing it.
     */
    private fun doSearch() {
        val searchText = requireView().findViewById<EditText>(R.id.et_search).getTextStr()
        if (TextUtils.isEmpty(searchText)) {
            requireView().findViewById<RecyclerView>(R.id.lv_news).visibility = View.VISIBLE
            requireView().findViewById<ListView>(R.id.lv_search).visibility = View.GONE
        }
        mSearchAdapter!!.dataList.clear()
        mSearchAdapter!!.notifyDataSetChanged()
        searchStock(searchText)
    }

    /**
     * Shows the result list in place of the news list before the request returns.
     */
    fun searchStock(input: String) {
        requireView().findViewById<ListView>(R.id.lv_search).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.lv_news).visibility = View.GONE
        getSearchData(input)
    }

    /**
     * Reads only the first repDataJianPanBaoShuChu entry and its first jieGuo; every shuJu passing
     * the filter prefixes is appended. An error code or any empty level leaves the list as it was,
     * and failures are only printed.
     */
    private fun getSearchData(input: String) {
        CusApi.service.getNegativeSearchStockData(input).execute {
            onNext {
                if (it != null && it.Err == 0) {
                    if (it.data.repDataJianPanBaoShuChu != null && it.data.repDataJianPanBaoShuChu.size > 0 &&
                            it.data.repDataJianPanBaoShuChu[0].jieGuo != null && it.data.repDataJianPanBaoShuChu[0].jieGuo.size > 0 &&
                            it.data.repDataJianPanBaoShuChu[0].jieGuo[0].shuJu != null && it.data.repDataJianPanBaoShuChu[0].jieGuo[0].shuJu.size > 0) {
                        it.data.repDataJianPanBaoShuChu[0].jieGuo[0].shuJu?.forEach {
                            val daiMa = it.daiMa.toUpperCase()
                            if (daiMa.startsWith(filter[0]) || daiMa.startsWith(filter[1]) || daiMa.startsWith(filter[2])) {
                                mSearchAdapter!!.dataList.add(it)
                            }
                        }
                        mSearchAdapter!!.notifyDataSetChanged()
                        requireView().findViewById<ListView>(R.id.lv_search).visibility = View.VISIBLE
                    }
                }
            }
            onError { it.printStackTrace() }
        }
    }

    /**
     * Starting again from page 1 makes getNewsList clear the adapter before adding the new items.
     */
    override fun doRefresh() {
        page = 1
        getNewsList()
    }

    override fun doLoadMore() {
        page++
        getNewsList()
    }


    /**
     * Always switches back to the news list, then requests 10 items of the current page, with an
     * empty code when not searching or scode when searching.
     */
    private fun getNewsList() {
        requireView().findViewById<ListView>(R.id.lv_search).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.lv_news).visibility = View.VISIBLE


        if (!isOnSearch) {
            SoguApi.getApiService().getNegatinesListAll("", page, 10).execute {
                onNext {
                    if (it != null && it.isOk()) {
                        // Page 1 replaces the data; later pages are appended after what is shown.
                        if (page == 1) {
                            newNegativeNewsAdapter.data.clear()
                        }
                        newNegativeNewsAdapter.data.addAll(it.payload.items)
                        newNegativeNewsAdapter.notifyDataSetChanged()
                        // The second argument to finishLoad is false only when has_next is 1.
                        if (it.payload.has_next == 1)
                            finishLoad(page, false)
                        else
                            finishLoad(page, true)

                    }
                }
                // A failed request still calls finishLoad, with true.
                onError { it.printStackTrace();finishLoad(page, true) }
            }
        } else {
            SoguApi.getApiService().getNegatinesListAll(scode, page, 10).execute {
                onNext {
                    if (it != null && it.isOk()) {
                        if (page == 1) {
                            newNegativeNewsAdapter.data.clear()
                        }
                        newNegativeNewsAdapter.data.addAll(it.payload.items)
                        newNegativeNewsAdapter.notifyDataSetChanged()
                        if (it.payload.has_next == 1)
                            finishLoad(page, false)
                        else
                            finishLoad(page, true)

                    }
                }
                onError { it.printStackTrace();finishLoad(page, true) }
            }

        }

    }


    /**
     * Binds each news row; the ll_stock child is registered so its taps reach the child click
     * listener in initView.
     */
    inner class NewNegativeNewsAdapter : BaseQuickAdapter<NegativeNewsInfo, BaseViewHolder>(R.layout.item_negative_news) {

        override fun convert(helper: BaseViewHolder?, item: NegativeNewsInfo?) {
            if (item == null)
                return
            helper?.setText(com.skateboard.zxinglib.R.id.tv_title, item.title)
            helper?.setText(R.id.tv_time, item.datetime)
            helper?.setText(R.id.tv_from, item.mediaName)
            helper?.setText(R.id.tv_scode, item.scode)
            helper?.setText(R.id.tv_sname, item.sname)
            // Passes true to setGone for any non-null categoryId, including an empty one.
            if (item.categoryId != null)
                helper?.setGone(R.id.iv_categroy, true)
            else
                helper?.setGone(R.id.iv_categroy, false)

            helper?.addOnClickListener(R.id.ll_stock)
        }
    }

    /**
     * Row holder for the stock search list: createView inflates the row and keeps its two text
     * views, and showData fills them.
     */
    private inner class StockHolder : ListAdapter.ViewHolderBase<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu>() {
        override fun createView(inflater: LayoutInflater): View {
            var view = inflater.inflate(R.layout.item_negative_stocks, null)
            tv_scode = view.findViewById<View>(R.id.tv_scode) as TextView
            tv_sname = view.findViewById<View>(R.id.tv_sname) as TextView
            return view
        }

        lateinit var tv_scode: TextView
        lateinit var tv_sname: TextView
        override fun showData(convertView: View, position: Int, itemData: KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu?) {

            itemData?.let {
                // Shows the same six characters that a click puts into the search box.
                tv_scode.text = it.daiMa .substring(2, 8)
                tv_sname.text = it.mingCheng
            }
        }
    }


    companion object {
        /**
         * Debounce delay in milliseconds used by inputRunnable; it can be read from outside but
         * set only inside the class.
         */
        var INTERVAL = 300
            private set
    }

}
