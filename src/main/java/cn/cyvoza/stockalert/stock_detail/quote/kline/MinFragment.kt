package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.quote.LineChartRightFormatter
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataSell
import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The one-day minute page of the stock screen's chart tabs: the price line of the minute push,
 * drawn against the previous close, with the order book and ticks of MinSellTickFragment beside
 * it. That fragment reads the order book, the circulating value and the enlarged fenchou panel
 * from here.
 */
class MinFragment : BaseFragment() {

    private var obj: String = ""
    private var flag = 0
    private var qidHelper = QidHelper(TAG)
    var minBean = MinBean()
    private val sellBean = StkDataSell()

    override fun getContainerViewId(): Int = R.layout.fragment_min_chart

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        cancelData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        obj = (activity as StockActivity).obj ?: ""
        flag = (activity as StockActivity).flag
        // Keyed by the stock code, so each stock's subscriptions get their own ids.
        qidHelper = QidHelper(TAG + obj)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<LineChart>(R.id.min_line_chart)?.apply {
            setDescription("")
            setNoDataText("")
            setDoubleTapToZoomEnabled(false)
            setDragEnabled(false)
            setScaleEnabled(false)
            legend.isEnabled = false
            axisRight.valueFormatter = LineChartRightFormatter(this)
            val colors = intArrayOf(resources.getColor(R.color.stockDown), resources.getColor(R.color.colorPrimaryRed))
            axisLeft.setTextColors(colors)
            axisRight.setTextColors(colors)
            axisLeft.setShowOnlyMinMax(true)
            axisRight.setShowOnlyMinMax(true)
            xAxis.setDrawLabels(false)
            xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
            xAxis.setAvoidFirstLastClipping(true)
        }
        childFragmentManager.beginTransaction()
                .replace(R.id.fl_sell_tick, MinSellTickFragment.newInstance(obj, flag)).commit()
    }

    override fun onResume() {
        super.onResume()
        cancelData()
        DzhConsts.dzh_min(obj, 1, qidHelper.getQid("chart_min"))
        DzhConsts.dzh_stkdata_sell(obj, 1, qidHelper.getQid("chart_sell"))
    }

    override fun onPause() {
        super.onPause()
        cancelData()
    }

    private fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("chart_min"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("chart_sell"))
    }

    /**
     * Replies come on a background thread; only those carrying this page's ids are taken, and the
     * drawing is posted to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        if (event.state != DzhClient.MESSAGE2) return
        try {
            val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
            if (resp.Err != 0) return
            if (resp.Qid == qidHelper.getQid("chart_min")) {
                minBean.parseMin(event.data)
                uiThread(Runnable { updateLineData() })
            } else if (resp.Qid == qidHelper.getQid("chart_sell")) {
                sellBean.data = JsonBinder.fromJson(event.data, StkDataSell::class.java).data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The left axis runs symmetric about the previous close, by the day's widest move, and the
     * right axis shows the same range as a ratio of the close (labelled as a percentage).
     */
    internal fun updateLineData() {
        val chart = view?.findViewById<LineChart>(R.id.min_line_chart) ?: return
        val min = minBean.min ?: return
        val zuoShou = min.zuoShou ?: return
        val zhangFu = min.zhangFu ?: 0f
        chart.axisLeft.setAxisMaxValue(zuoShou + zhangFu)
        chart.axisLeft.setAxisMinValue(zuoShou - zhangFu)
        if (zuoShou != 0f) {
            chart.axisRight.setAxisMaxValue(zhangFu / zuoShou)
            chart.axisRight.setAxisMinValue(-zhangFu / zuoShou)
        }
        chart.data = ChartUtil.createLineData(activity, 241, minBean)
        chart.invalidate()
    }

    fun getSellBean(): StkDataSell = sellBean

    /** The circulating market value of the stock, from the quote the stock screen holds. */
    fun getLtsz(): Float = (activity as? StockActivity)?.repDataStkData?.liuTongShiZhi?.toFloat() ?: 0f

    fun getLlBigFenchou(): LinearLayout? = view?.findViewById(R.id.ll_big_fenchou)

    fun getBigPrice(): TextView? = view?.findViewById(R.id.tv_big_price)

    fun getBigNum(): TextView? = view?.findViewById(R.id.tv_big_num)

    fun getBigSum(): TextView? = view?.findViewById(R.id.tv_big_sum)

    fun getBigPercent(): TextView? = view?.findViewById(R.id.tv_big_percent)

    companion object {
        private val TAG = MinFragment::class.java.simpleName

        fun newInstance(index: Int): MinFragment {
            val bundle = Bundle()
            bundle.putInt("index", index)
            val fragment = MinFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
