/*
 * Shows a ranked list of stocks in one of four orderings (rise, fall, net inflow, turnover rate),
 * picked with header tabs, and fills it from quote replies delivered over the event bus. Picking a
 * tab marks that tab's header views as selected and stores its index in rankStatus. It then
 * cancels every ranking subscription and sends a new request tagged with an id from qidHelper.
 * Replies reach onEvent on a background thread, where they are matched by that id and by the
 * current rankStatus, then replace the adapter's rows on the UI thread. Requests are re-sent on
 * resume, when a visible event of type 0 arrives, or on the HSRESRESH refresh, and are cancelled
 * on pause, when hidden, and when the view is destroyed.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ItemQuoteVisibleBean
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HsRankFragment : BaseFragment() {

    lateinit var rankAdapter: HsRankAdapter //排行适配器
    /**
     * Tab index from 0 to 3: 0 rise, 1 fall, 2 net inflow, 3 turnover. Only the set*Status methods
     * change it. The click listeners, getDataFromNet, onEvent and the adapter's convert all read
     * it.
     */
    private var rankStatus = 0  //排行状态

    /**
     * Ids are looked up again by key each time rather than stored, so cancel and onEvent rely on
     * getQid returning the same id for a given key.
     */
    private val qidHelper = QidHelper(TAG)

    companion object {
        val TAG = HsRankFragment::class.java.simpleName
        fun newInstance(): HsRankFragment {
            return HsRankFragment()
        }
    }

    override fun getContainerViewId(): Int = R.layout.fragment_hs_rank

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so the bus handlers, which use
        // view!!, are paired with the view's lifetime.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        // Cancelling after unregistering leaves no ranking subscription running once the view is
        // gone.
        cancel()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Order matters: initData creates the lateinit rankAdapter, and bindListener then attaches
        // the item click listener to it.
        initData()
        bindListener()
    }

    private fun bindListener() {

        //涨幅
        view!!.findViewById<LinearLayout>(R.id.ll_zhangfu).setOnClickListener {
            // Tapping the tab that is already active does nothing, so no duplicate request is
            // sent. The same guard applies to the other three tabs.
            if (rankStatus != 0) {
                setZhangfuStatus()
            }
        }

        //跌幅
        view!!.findViewById<LinearLayout>(R.id.ll_diefu).setOnClickListener {
            if (rankStatus != 1) {
                setDiefuStatus()
            }
        }

        //净流入
        view!!.findViewById<LinearLayout>(R.id.ll_flow_into).setOnClickListener {
            if (rankStatus != 2) {
                setFlowIntoStatus()
            }
        }

        //换手率
        view!!.findViewById<LinearLayout>(R.id.ll_media_hot).setOnClickListener {
            if (rankStatus != 3) {
                setHunShouStatus()
            }
        }

        //item点击事件
        rankAdapter.setOnItemClickListener { adapter, view, i ->
            val rankRepDataStkData = rankAdapter.data[i]
            // The item is looked up by adapter position. A null entry is ignored rather than
            // opening the detail screen.
            if (null != rankRepDataStkData) {
                // The detail screen receives the stock's short name and its code taken from obj.
                StockActivity.start(activity, rankRepDataStkData.zhongWenJianCheng, rankRepDataStkData.obj)
            }
        }
    }

    private fun initData() {
        rankAdapter = HsRankAdapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_rank).apply {
            this.isNestedScrollingEnabled = false
            // Declares that the list's own size does not change with adapter content.
            this.setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(activity)
            this.adapter = rankAdapter
        }
    }


    override fun onResume() {
        super.onResume()
        // Re-applies the current tab on every resume. This restores the header selection and
        // subscribes again after the cancel in onPause.
        getDataFromNet()
    }

    /**
     * Replays the set*Status method for the current tab. The initial value 0 opens on the rise
     * ranking. A value outside 0..3 would do nothing, but only 0..3 are ever assigned.
     */
    fun getDataFromNet() {
        when (rankStatus) {
            0-> setZhangfuStatus()
            1-> setDiefuStatus()
            2-> setFlowIntoStatus()
            3-> setHunShouStatus()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops all subscriptions so no replies are processed while the fragment is paused.
        cancel()
    }

    private fun doZhangfuRequest() {
        // Cancelling before each request keeps at most one ranking subscription active.
        cancel()
        DzhConsts.dzh_hsrank("ZhangFu", true, qidHelper.getQid("zhangfu"))
    }

    private fun doDiefuRequest() {
        cancel()
        // Uses the same "ZhangFu" field as the rise ranking and differs only in the boolean flag,
        // under its own "diefu" id so its replies can be told apart.
        DzhConsts.dzh_hsrank("ZhangFu", false, qidHelper.getQid("diefu"))
    }

    private fun doFlowIntoRequest() {
        cancel()
        DzhConsts.dzh_hsrank("ZongMaiRu", true, qidHelper.getQid("flowinto"))
    }

    private fun doHuanshouRequest() {
        cancel()
        DzhConsts.dzh_hsrank("HuanShou" , true , qidHelper.getQid("huanshou"))
    }
    
    /**
     * Cancels all four ids whatever the current tab is, so the subscription left by the previous
     * tab is stopped as well. Used before each request, on pause, on hide and on view destruction.
     */
    private fun cancel() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("zhangfu"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("diefu"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("flowinto"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("huanshou"))
    }

    //设置涨幅排行
    private fun setZhangfuStatus() {
        view!!.findViewById<TextView>(R.id.tv_zhangfu).isSelected = true
        view!!.findViewById<View>(R.id.view1).isSelected = true
        view!!.findViewById<TextView>(R.id.tv_diefu).isSelected = false
        view!!.findViewById<View>(R.id.view2).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_into).isSelected = false
        view!!.findViewById<View>(R.id.view3).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_hot).isSelected = false
        view!!.findViewById<View>(R.id.view4).isSelected = false
        // rankStatus is set before the request is sent, so a quick reply already passes the
        // rankStatus check in onEvent.
        rankStatus = 0
        doZhangfuRequest()
        // The rise and fall tabs share the same column header text.
        view!!.findViewById<TextView>(R.id.tv_stock_dynamic).text = "涨跌幅"
    }

    //设置跌幅排行
    private fun setDiefuStatus() {
        view!!.findViewById<TextView>(R.id.tv_zhangfu).isSelected = false
        view!!.findViewById<View>(R.id.view1).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_diefu).isSelected = true
        view!!.findViewById<View>(R.id.view2).isSelected = true
        view!!.findViewById<TextView>(R.id.tv_into).isSelected = false
        view!!.findViewById<View>(R.id.view3).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_hot).isSelected = false
        view!!.findViewById<View>(R.id.view4).isSelected = false
        rankStatus = 1
        doDiefuRequest()
        // Same header as the rise tab, because both rankings show the percentage change column.
        view!!.findViewById<TextView>(R.id.tv_stock_dynamic).text = "涨跌幅"
    }

    //设置净流入排行
    private fun setFlowIntoStatus() {
        view!!.findViewById<TextView>(R.id.tv_zhangfu).isSelected = false
        view!!.findViewById<View>(R.id.view1).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_diefu).isSelected = false
        view!!.findViewById<View>(R.id.view2).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_into).isSelected = true
        view!!.findViewById<View>(R.id.view3).isSelected = true
        view!!.findViewById<TextView>(R.id.tv_hot).isSelected = false
        view!!.findViewById<View>(R.id.view4).isSelected = false
        rankStatus = 2
        doFlowIntoRequest()
        view!!.findViewById<TextView>(R.id.tv_stock_dynamic).text = "净流入"
    }

    //设置换手率
    private fun setHunShouStatus() {
        view!!.findViewById<TextView>(R.id.tv_zhangfu).isSelected = false
        view!!.findViewById<View>(R.id.view1).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_diefu).isSelected = false
        view!!.findViewById<View>(R.id.view2).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_into).isSelected = false
        view!!.findViewById<View>(R.id.view3).isSelected = false
        view!!.findViewById<TextView>(R.id.tv_hot).isSelected = true
        view!!.findViewById<View>(R.id.view4).isSelected = true
        rankStatus = 3
        doHuanshouRequest()
        view!!.findViewById<TextView>(R.id.tv_stock_dynamic).text = "换手率"
    }

    /**
     * Parsing runs on a background thread, and every adapter change is handed to uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        // Only MESSAGE2 events carry ranking data. Other socket states are ignored.
        if (event.state == DzhClient.MESSAGE2) {
            try {
                // A malformed payload throws, and the catch below prints it and leaves the list
                // unchanged.
                val rankBean = JsonBinder.fromJson(event.data, StkData::class.java)
                // Replies with a nonzero Err are dropped.
                if (rankBean.Err == 0) {
                    if (rankBean.Qid == qidHelper.getQid("zhangfu")) {
                        if (rankBean != null && rankBean.data != null && rankBean.data.repDataStkData != null) {
                            val repDataStkData = rankBean.data.repDataStkData
                            // A reply is used only if its tab is still current. Example: the user
                            // switches from rise (0) to fall (1), and a late reply with the
                            // zhangfu id then arrives. Because rankStatus is 1, not 0, the reply
                            // is discarded and does not overwrite the list.
                            if (repDataStkData != null && rankStatus == 0) {
                                uiThread {
                                    // Each reply replaces the whole list rather than appending to
                                    // it, so every reply is treated as a full snapshot.
                                    rankAdapter.data.clear()
                                    rankAdapter.data.addAll(repDataStkData)
                                    rankAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } else if (rankBean.Qid == qidHelper.getQid("diefu")) {
                        if (rankBean != null && rankBean.data != null && rankBean.data.repDataStkData != null) {
                            val repDataStkData = rankBean.data.repDataStkData
                            if (repDataStkData != null && rankStatus == 1) {
                                uiThread {
                                    rankAdapter.data.clear()
                                    rankAdapter.data.addAll(repDataStkData)
                                    rankAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } else if (rankBean.Qid == qidHelper.getQid("flowinto")) {
                        if (rankBean != null && rankBean.data != null && rankBean.data.repDataStkData != null) {
                            val repDataStkData = rankBean.data.repDataStkData
                            if (repDataStkData != null && rankStatus == 2) {
                                uiThread {
                                    rankAdapter.data.clear()
                                    rankAdapter.data.addAll(repDataStkData)
                                    rankAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } else if (rankBean.Qid == qidHelper.getQid("huanshou")) {
                        if (rankBean != null && rankBean.data != null && rankBean.data.repDataStkData != null) {
                            val repDataStkData = rankBean.data.repDataStkData
                            if (repDataStkData != null && rankStatus == 3) {
                                uiThread {
                                    rankAdapter.data.clear()
                                    rankAdapter.data.addAll(repDataStkData)
                                    rankAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideHsQuoteEvent(hiddenBean: ItemQuoteVisibleBean) {
        Log.e("test", "   hideHsQuoteEvent ==" + hiddenBean.userVisible + TAG)
        if (hiddenBean.type == 0) {
            if (hiddenBean.userVisible) {
                getDataFromNet()
            } else {
                cancel()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        // Other refresh event values are ignored.
        if (refreshEvent == RefreshEvent.HSRESRESH) {
            getDataFromNet()
        }
    }

    /**
     * Declared inner so that convert can read the fragment's rankStatus and pick the column for
     * each row.
     */
    inner class HsRankAdapter() : BaseQuickAdapter<StkData.Data.RepDataStkData, BaseViewHolder>(R.layout.item_hs_rank) {
        override fun convert(helper: BaseViewHolder, item: StkData.Data.RepDataStkData?) {
            // A null item leaves the recycled row's views as they are.
            if (item == null) return
            //名字
            item.zhongWenJianCheng?.apply {
                helper.setText(R.id.tv_name, this)
            }
            //代码
            item.obj?.apply {
                helper.setText(R.id.tv_code, this)
            }
            //最新价
            StockUtil.setZuiXinJiaText(helper.getView(R.id.tv_price), item.zuiXinJia, item.zhangFu, item.shiFouTingPai, "-")
            //涨跌幅
            if(rankStatus == 0 || rankStatus == 1){
                helper.getView<View>(R.id.tv_chg).setInVisible(true)
                helper.getView<View>(R.id.tv_dynamic).setInVisible(false)
                StockUtil.setCustomStockZhangfu(helper.getView(R.id.tv_chg), item.zhangFu, item.shiFouTingPai)
            }else{//净流入及其他
                helper.getView<View>(R.id.tv_chg).setInVisible(false)
                helper.getView<View>(R.id.tv_dynamic).setInVisible(true)
                if(rankStatus == 2){
                    // Net inflow is converted to Double and formatted into tv_dynamic by
                    // yuanFormat2.
                    FormatUtils.yuanFormat2(item.ziJinJingLiuRu.toDouble(),helper.getView(R.id.tv_dynamic))
                }else if(rankStatus == 3){
                    // Turnover is passed as its string form together with the suspension flag.
                    StockUtil.setText(helper.getView(R.id.tv_dynamic),item.huanShou.toString(),item.shiFouTingPai)
                }
                // The text colour comes from zhangFu, not from the value shown, so a net inflow or
                // turnover figure is coloured by the price change.
                StockUtil.setDynamicTextColor(helper.getView(R.id.tv_dynamic),item.zhangFu)
            }
        }
    }
}
