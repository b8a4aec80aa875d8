/*
 * Shows a list of stock codes and keeps their quotes live. Type 0 shows the "up" list and type 1
 * the "down" list. Codes arrive comma-separated, either from the fragment arguments or from a
 * refresh that asks a remote service for the user's guess lists. Each new set of codes rebuilds
 * the adapter items and re-sends a quote subscription through DzhConsts under an id built from
 * "guess_quote" and the type. Bus events whose id matches have their quote fields copied onto the
 * items with the same code. Bus registration starts in onCreateView, and onDestroyView undoes it
 * and cancels the subscription.
 */
package cn.cyvoza.stockalert.quote

import android.app.Application
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.bean.GuessStockData
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.service.SoguApi

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserStockGuessFragment : BaseRefreshFragment() {
    /**
     * Picks which list setRefreshData shows: 0 for up, 1 for down. It is also appended to the key
     * given to qidHelper, so fragments of different type use different ids.
     */
    private var type: Int = 0
    /**
     * Comma-separated codes currently shown. An empty value means nothing is subscribed. The
     * CONNECTED2 handler reads it on a background thread.
     */
    private var objs: String = ""

    var qidHelper = QidHelper(TAG)

    /**
     * Only pull-to-refresh is used; loading more is switched off to match the empty doLoadMore.
     */
    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.loadMoreEnable = false
        config.autoLoadMoreEnable = false
        config.scrollContentWhenLoaded = true
        config.disableContentWhenRefresh = true
        return config
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
            // newInstance always stores both keys. Arguments built any other way must hold a
            // String under "objs" for this cast to succeed.
            objs = args.get("objs") as String
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so bus events reach this fragment only
        // while its view exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        // Cancelling the subscription here stops quote messages once the list is gone.
        DzhConsts.dzh_cancel2(getQid("guess_quote"))
    }

    override fun doLoadMore() {
    }


    override fun getContainerViewId(): Int {
        return R.layout.fragment_stock_guess
    }

    lateinit var stockGuessAdapter: StockGuessAdapter

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // This call resolves to the private no-argument initData, not the override. It needs the
        // created view. bindListener must run after it because it uses the lateinit adapter.
        initData()
        bindListener()

    }

    inner class StockGuessAdapter : BaseQuickAdapter<StkData.Data.RepDataStkData, BaseViewHolder>(R.layout.layout_guess_item) {
        override fun convert(helper: BaseViewHolder, item: StkData.Data.RepDataStkData?) {
            if(item == null) return
            item.run {
                zhongWenJianCheng?.let { helper.setText(R.id.name, it) }
                // Drops the first two characters of the code for display, e.g. "AB123456" becomes
                // "123456".
                obj?.let { helper.setText(R.id.code, it.substring(2)) }
                StockUtil.setZuiXinJiaText(helper.getView(R.id.price), zuiXinJia, zhangFu, shiFouTingPai, "-")
                StockUtil.setColorText(helper.getView(R.id.tv_zhangdie), zhangDie, shiFouTingPai, "")
                StockUtil.setCustomStockZhangfu(helper.getView(R.id.tv_chg), zhangFu,shiFouTingPai)
            }

        }
    }

    companion object {
        val TAG = UserStockGuessFragment::class.java.simpleName

        fun newInstance(type: Int, objs: String): UserStockGuessFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("objs", objs)
            val fragment = UserStockGuessFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun initData() {
        stockGuessAdapter = StockGuessAdapter()
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = stockGuessAdapter
        stockGuessAdapter.data.clear()
        // The list is filled from the comma-separated codes, and the quote
        // request is only sent when it has items.
        if ("" != objs) {
            for (obj in objs.split(",")) {
                stockGuessAdapter.data.add(StkData.Data.RepDataStkData(obj))
            }
        }
        // Any earlier subscription under the same id is cancelled before the new one is sent, so
        // the id never carries two requests.
        if (stockGuessAdapter.data.size > 0) {
            DzhConsts.dzh_cancel2(getQid("guess_quote"))
            DzhConsts.dzh_stkdata2(objs, 0, 1, getQid("guess_quote"))
        }
    }

    private fun bindListener() {
        stockGuessAdapter.setOnItemClickListener { adapter, view, i ->
            val item = stockGuessAdapter.data[i] ?: return@setOnItemClickListener
            StockActivity.start(baseActivity, item.zhongWenJianCheng,item.obj)
        }
    }

    override fun doRefresh() {
        // When the user is not logged in, no request is made and the refresh indicator is closed
        // after a 1000 delay.
        if (Store.getStore().checkLogin(baseActivity)) {
            refreshGuessStock()
        } else {
            finishRefresh(1000)
        }
    }

    private fun refreshGuessStock() {
        val service = SoguApi.getService(App.getInstance() as Application)
        // The request is keyed by the logged-in user's _id. finishRefresh runs after both a
        // response and an error, so the indicator always stops.
        execute(service.getAiGuessStockData(Store.getStore().getUserInfo(baseActivity)._id)) {
            onNext {
                if (it.isOk()) {
                    it.payload?.let {
                        setRefreshData(it)
                    }
                }
                finishRefresh()
            }
            onError {
                it.printStackTrace()
                finishRefresh()
            }
        }
    }

    /**
     * Joins the non-null eCodes of the list that matches type into a comma-separated string and
     * shows it. For example, up = [A, null, B] with type 0 gives "A,B". The other list is ignored.
     */
    internal fun setRefreshData(stockData: GuessStockData) {
        val list1 = stockData.up
        val list0 = stockData.down
        if (list1 != null && list1.size > 0 && type == 0) {
            var s1 = ""
            for (data in list1) {
                if (data.eCode != null) {
                    s1 += data.eCode + ","
                }
            }
            // Trims the trailing comma: for "A,B," lastIndexOf returns 3, leaving "A,B".
            val length = s1.lastIndexOf(",")
            s1 = s1.substring(0, length)
            refreshCurrentFragment(s1)
        }

        if (list0 != null && list0.size > 0 && type == 1) {
            var s0 = ""
            for (data in list0) {
                if (data.eCode != null) {
                    s0 += data.eCode + ","
                }
            }
            val length = s0.lastIndexOf(",")
            s0 = s0.substring(0, length)
            refreshCurrentFragment(s0)
        }
    }

    private fun refreshCurrentFragment(objs: String) {
        // Storing the codes here lets a later reconnect resubscribe with this list rather than the
        // one from the arguments.
        this.objs = objs
        stockGuessAdapter.data.clear()
        // Each comma-separated code, including a single one, becomes a list item.
        if ("" != objs) {
            for (obj in objs.split(",")) {
                // New items hold only their code; prices and changes are filled in when quote
                // messages arrive.
                stockGuessAdapter.data.add(StkData.Data.RepDataStkData(obj))
            }
        }
        stockGuessAdapter.notifyDataSetChanged()
        DzhConsts.dzh_cancel2(getQid("guess_quote"))
        DzhConsts.dzh_stkdata2(objs, 0, 1, getQid("guess_quote"))
    }


    /**
     * Runs on a background thread, so adapter notifications must go through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // Re-subscribes with the codes currently shown, including a list set later by a
            // refresh.
            DzhClient.CONNECTED2 -> {
                if ("" != objs) {
                    DzhConsts.dzh_cancel2(getQid("guess_quote"))
                    DzhConsts.dzh_stkdata2(objs, 0, 1, getQid("guess_quote"))
                }
            }
            DzhClient.MESSAGE2 -> try {
                val dzhResp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                // A message with a non-zero Err is dropped without touching the list.
                if (dzhResp.Err != 0) {
                    return
                }
            // Only messages tagged with this fragment's id are handled. Messages meant for the
            // other type carry a different id and are skipped.
            if (dzhResp.Qid == getQid("guess_quote")) {
                val `object` = JsonBinder.fromJson(event.data, StkData::class.java)
                if (`object` != null) {
                    val object1 = `object`.data

                    if (object1 != null) {
                        val repDataStkDatas = object1.repDataStkData
                        if (repDataStkDatas != null && repDataStkDatas.size > 0) {
                            // Copy the latest quote fields onto the matching list items
                            for (item in stockGuessAdapter.data) {
                                for (repDataStkData in repDataStkDatas) {
                                    if (repDataStkData != null && repDataStkData.obj == item.obj) {
                                        item.obj = repDataStkData.obj
                                        item.zhongWenJianCheng = repDataStkData.zhongWenJianCheng
                                        item.zuiXinJia = repDataStkData.zuiXinJia
                                        item.zhangDie = repDataStkData.zhangDie
                                        item.zhangFu = repDataStkData.zhangFu
                                        item.shiFouTingPai = repDataStkData.shiFouTingPai
                                    }
                                }
                            }
                            // The adapter is redrawn only when the message contained at least one
                            // quote.
                            uiThread {
                                stockGuessAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            } catch (e: Exception) {
                // Any parse or processing failure is logged and that message is dropped.
                e.printStackTrace()
            }
        }

    }

    /**
     * Builds the key from the name plus type; "guess_quote" with type 1 becomes "guess_quote1"
     * before qidHelper maps it.
     */
    fun getQid(qid: String): String {
        return qidHelper.getQid(qid + type)
    }
}
