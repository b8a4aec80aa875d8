/*
 * Fragment that lists stocks for the user to pick from and returns the chosen code and name to its
 * host activity as a RESULT_OK Intent before finishing it. The "type" argument picks one of three
 * sources, each with its own adapter: the user's stock list fetched through SoguApi, search
 * history read from Store, or a paged list fetched through the API service. Setup, pull-to-refresh
 * and load-more all branch on that same type, so it must be read from the arguments before the
 * view is set up. Item clicks check the pick against the host activity's mode and either reject it
 * with a toast or send the result back.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.ImitateInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.view.RecycleViewDivider
import cn.cyvoza.stockalert.webservice.dzh_modle.KbSpirit
import cn.cyvoza.stockalert.webservice.modle.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import io.reactivex.functions.Consumer

@SuppressLint("NewApi")
class ImitateSearchFragment : BaseRefreshFragment() {
    /**
     * Source selector: 0 is the user stock list, 1 is the stored search history, and any other
     * value gets the paged list adapter, though loading and refresh only act for 2.
     */
    private var type: Int = 0
    lateinit var userStockAdapter: UserStockAdapter
    lateinit var normalStockAdapter: NormalStockAdapter
    lateinit var imitateStockAdapter: ImitateStockAdapter
    /**
     * Holds at most 50 entries copied from the stored search data and fills normalStockAdapter.
     */
    internal var searchDataHistory = mutableListOf<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu>()
    /**
     * 1-based page of the paged list; a load-more raises it before the request and lowers it again
     * if that page brings nothing.
     */
    var pageNum = 1
    /**
     * Decides the divider colour; read from XmlDb in initData(Bundle) before the view is built.
     */
    var isDay = true

    companion object {

        /**
         * Stores the type under the "type" key, which initData(Bundle) reads back.
         */
        fun newInstance(type: Int): ImitateSearchFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = ImitateSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContainerViewId(): Int = R.layout.fragment_imitate_search

    /**
     * Load-more starts off; only type 2 turns it back on in setRefreshLoadMoreConfig.
     */
    override fun initRefreshConfig(): RefreshConfig {
        return RefreshConfig().apply {
            setLoadMoreEnable(false)
            setAutoLoadMoreEnable(false)
            setScrollContentWhenLoaded(true)
            setDisableContentWhenRefresh(true)
        }
    }

    /**
     * Reads the type argument and the day flag; the no-argument initData uses both, so they must
     * be set before it runs. With no arguments, type stays 0.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
        }
        isDay = XmlDb.open(context).get("isDay", true)
    }

    /**
     * Creates the adapters, then binds click and scroll listeners to them, so the adapters must
     * exist before bindListener runs.
     */
    @SuppressLint("CheckResult")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    /**
     * Builds the three adapters and the list, attaches the adapter for the current type, and
     * starts the first load for that type.
     */
    private fun initData() {
        userStockAdapter = UserStockAdapter()
        normalStockAdapter = NormalStockAdapter()
        imitateStockAdapter = ImitateStockAdapter()

        val rv = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        rv.layoutManager = LinearLayoutManager(activity)
        //添加分割线
        rv.addItemDecoration(
            RecycleViewDivider(
                activity, LinearLayoutManager.VERTICAL, 1,
                Color.parseColor(if (isDay) "#F8F8F8" else "#141822")
            )
        )
        // Any type other than 0 or 1 shows the paged list adapter.
        when (type) {
            0 -> {
                rv.adapter = userStockAdapter
            }

            1 -> {
                rv.adapter = normalStockAdapter
            }

            else -> {
                rv.adapter = imitateStockAdapter
            }
        }

        // Only type 2 enables load-more; type 0 also starts the loading animation, which
        // requestUserStock clears in both of its callbacks.
        when (type) {
            0 -> {
                setRefreshLoadMoreConfig(false)
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).setLoadingAnim()
                requestUserStock()
            }

            1 -> {
                setRefreshLoadMoreConfig(false)
                getUserNormalStock()
            }

            2 -> {
                setRefreshLoadMoreConfig(true)
                getImitateInfos(false)
            }
        }

    }

    /**
     * Passes the flag straight to the base class load-more switch.
     */
    private fun setRefreshLoadMoreConfig(isLoadMore: Boolean) {
        setLoadMoreEnable(isLoadMore)
    }

    /**
     * 跟投列表
     */
    @SuppressLint("CheckResult")
    private fun getImitateInfos(isLoadMore: Boolean) {
        // Load-more asks for the next page; refresh goes back to page 1. Example: pageNum 3 plus a
        // load-more requests page 4.
        if (isLoadMore) {
            pageNum++
        } else {
            pageNum = 1
        }
        // Asks for 15 items per page.
        val imitateInfos = SoguApi.getApiService().getImitateInfos(pageNum, 15)

        imitateInfos.execute({
            onNext { payload ->
                if (payload.isOk()) {
                    val list = payload.payload
                    if (list != null && list.size > 0) {
                        // Only a refresh clears the old rows, so a load-more appends page N below
                        // pages 1 to N-1; a refresh that returns an empty list keeps the old rows.
                        if (!isLoadMore) {
                            imitateStockAdapter.data.clear()
                        }
                        imitateStockAdapter.data.addAll(list)
                        imitateStockAdapter.notifyDataSetChanged()
                        if (isLoadMore) {
                            finishLoadMore()
                        }
                    } else {
                        // Empty or failed pages go through finishLoadMore(Boolean), which undoes
                        // the page increment for a load-more.
                        finishLoadMore(isLoadMore)
                    }
                } else {
                    finishLoadMore(isLoadMore)
                }
            }
            onError {
                it.printStackTrace()
                finishLoadMore(isLoadMore)
            }
        })

    }

    /**
     * Undoes the increment made in getImitateInfos and ends the load-more indicator; a refresh
     * call does nothing here. Example: pageNum 1, load-more raises it to 2, the request fails, and
     * pageNum returns to 1.
     */
    fun finishLoadMore(isLoadMore: Boolean) {
        if (isLoadMore) {
            pageNum--
            finishLoadMore()
        }
    }

    /**
     * Reloads the search history from Store on each call, so a refresh picks up entries stored
     * since the last load.
     */
    private fun getUserNormalStock() {
        val searchData = Store.getStore().getSearchData(context)
        searchDataHistory.clear()
        if (searchData.size > 0) {
            // Keeps the first 50 entries (indices 0 to 49). Example: 80 stored entries show 50,
            // and 30 stored entries show all 30.
            if (searchData.size > 50) {
                for (i in 0..49) {
                    searchDataHistory.add(searchData[i])
                }
            } else {
                searchDataHistory.addAll(searchData)
            }
        }
        // Replaces all rows even when the history is empty, which leaves the list blank.
        normalStockAdapter.data.clear()
        normalStockAdapter.data.addAll(searchDataHistory)
        normalStockAdapter.notifyDataSetChanged()
    }

    /**
     * 自选股列表
     */
    private fun requestUserStock() {
        // Casts the host activity and this fragment to the Rx lifecycle types that userStock
        // takes, along with the login activity class.
        SoguApi.getInstance()
            .userStock(baseActivity as RxAppCompatActivity, this as RxFragment, NewLoginActivity::class.java)
            .subscribe(Consumer { data ->
                val userStockData = data.payload
                // Rows are replaced only on success with a non-null payload and favorStock list;
                // otherwise the old rows stay.
                if (data.isOk() && userStockData != null) {
                    val favorStock = userStockData.favorStock
                    if (favorStock != null) {
                        userStockAdapter.data.clear()
                        userStockAdapter.data.addAll(favorStock)
                        userStockAdapter.notifyDataSetChanged()
                    }
                }
                // Runs after either outcome, so the loading animation started in initData always
                // stops.
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
            }, Consumer { e ->
                e.printStackTrace()
                view!!.findViewById<CustomLoadding>(R.id.cus_loadding).clearLoadingAnim()
            })
    }

    private fun bindListener() {
        // Rows with a null name do nothing on click.
        userStockAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val userStock = userStockAdapter.data
                if (userStock[i].zhongWenJianCheng == null) {
                    return
                }
                val activity = imitateStockSearchActivity
                // When the host activity's type is 1, a code found in its currentCode is rejected
                // with a toast and any other code is returned; otherwise names containing "ST" or
                // either of the two other listed words are rejected with a toast.
                if (activity != null && activity.type == 1) {
                    // currentCode is checked with contains, so a match anywhere inside that string
                    // counts as the current stock.
                    if (imitateStockSearchActivity?.currentCode!!.contains(userStock[i].geteCode())) {
                        Toast.makeText(this@ImitateSearchFragment.activity, "不能与当前股票相同,请重新选择！", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        setCallBackResult(userStock[i].geteCode(), userStock[i].zhongWenJianCheng)
                    }
                } else {
                    if (!(userStock[i].zhongWenJianCheng.contains("ST") || userStock[i].zhongWenJianCheng.contains("退市") || userStock[i].zhongWenJianCheng.contains(
                            "暂停"
                        ))
                    ) {
                        setCallBackResult(userStock[i].geteCode(), userStock[i].zhongWenJianCheng)
                    } else {
                        Toast("不允许交易此类型的股票！")
                    }
                }
            }
        })

        // Same rules as the user stock click, using daiMa as the code and mingCheng as the name.
        normalStockAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val userStock = normalStockAdapter.data
                val activity = imitateStockSearchActivity
                if (activity != null && activity.type == 1) {
                    if (imitateStockSearchActivity?.currentCode!!.contains(userStock[i].daiMa)) {
                        Toast.makeText(this@ImitateSearchFragment.activity, "不能与当前股票相同,请重新选择！", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        setCallBackResult(userStock[i].daiMa, userStock[i].mingCheng)
                    }
                } else {
                    if (!(userStock[i].mingCheng.contains("ST") || userStock[i].mingCheng.contains("退市") || userStock[i].mingCheng.contains(
                            "暂停"
                        ))
                    ) {
                        setCallBackResult(userStock[i].daiMa, userStock[i].mingCheng)
                    } else {
                        Toast("不允许交易此类型的股票！")
                    }
                }
            }
        })

        // Same rules again for paged rows; code and name are asserted non-null before use.
        imitateStockAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val imitateStockSearch = imitateStockAdapter.data
                val activity = imitateStockSearchActivity
                if (activity != null && activity.type == 1) {
                    if (imitateStockSearchActivity?.currentCode!!.contains(imitateStockSearch[i].code!!)) {
                        Toast.makeText(this@ImitateSearchFragment.activity, "不能与当前股票相同,请重新选择！", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        setCallBackResult(imitateStockSearch[i].code!!, imitateStockSearch[i].name!!)
                    }
                } else {
                    if (!(imitateStockSearch[i].name!!.contains("ST") || imitateStockSearch[i].name!!.contains(
                            "退市"
                        ) || imitateStockSearch[i].name!!.contains(
                            "暂停"
                        ))
                    ) {
                        setCallBackResult(imitateStockSearch[i].code!!, imitateStockSearch[i].name!!)
                    } else {
                        Toast("不允许交易此类型的股票！")
                    }
                }
            }
        })

        // Hides the host activity's keyboard when the list scrolls with a positive dy.
        view!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy > 0) {
                        //向下滑动
                        (activity as ImitateStockSearchActivity).hideKeyboard()
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
    }

    /**
     * Returns the pick under the "obj" and "name" extras with RESULT_OK and closes the host
     * activity; both steps are skipped when the fragment has no activity.
     */
    private fun setCallBackResult(obj: String, name: String) {
        val intent = Intent()
        intent.putExtra("obj", obj)
        intent.putExtra("name", name)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }
    /**
     * finishRefresh(1000) is called right after starting the reload, not from the request
     * callbacks, so the indicator does not wait for the data.
     */
    override fun doRefresh() {
        refreshData()
        finishRefresh(1000)
    }

    /**
     * Reloads the current type's first page; refresh does nothing for any type outside 0 to 2.
     */
    private fun refreshData() {
        when (type) {
            0 -> {
                requestUserStock()
            }

            1 -> {
                getUserNormalStock()
            }

            2 -> {
                getImitateInfos(false)
            }
        }
    }

    /**
     * Only type 2 pages, matching the load-more switch set in initData.
     */
    override fun doLoadMore() {
        when (type) {
            2 -> {
                getImitateInfos(true)
            }
        }
    }

    /**
     * Null when the fragment is hosted by any other activity, which sends clicks down the
     * name-filter path.
     */
    val imitateStockSearchActivity: ImitateStockSearchActivity?
        get() = if (activity is ImitateStockSearchActivity) activity as ImitateStockSearchActivity else null

    /**
     * Binds Stock rows; item is nullable here, and name and code are set only when they are
     * present.
     */
    inner class UserStockAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_imitate_search) {
        override fun convert(holder: BaseViewHolder, item: Stock?) {
            if (item != null) {
                val stickName = item.zhongWenJianCheng
                if (stickName != null) {
                    holder.setText(R.id.stock_name_tv, stickName)
                }
            }

            if (item != null) {
                val code = item.geteCode()
                if (code != null) {
                    // Drops the first two characters of the code. Example: an 8-character code
                    // shows its last 6 characters.
                    val stockCode = code.substring(2)
                    holder.setText(R.id.stock_code_tv, stockCode)
                }
            }
        }
    }

    /**
     * Binds search-history rows, showing mingCheng and daiMa minus its first two characters.
     */
    inner class NormalStockAdapter :
        BaseQuickAdapter<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu, BaseViewHolder>(R.layout.item_imitate_search) {
        override fun convert(holder: BaseViewHolder, item: KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu) {
            holder.setText(R.id.stock_name_tv, item.mingCheng)
            val stockCode = item.daiMa.substring(2)
            holder.setText(R.id.stock_code_tv, stockCode)
        }
    }

    /**
     * Binds paged rows, showing name and code exactly as received.
     */
    inner class ImitateStockAdapter : BaseQuickAdapter<ImitateInfo, BaseViewHolder>(R.layout.item_imitate_search) {
        override fun convert(holder: BaseViewHolder, item: ImitateInfo) {
            holder.setText(R.id.stock_name_tv, item.name)
            holder.setText(R.id.stock_code_tv, item.code)
        }
    }
}
