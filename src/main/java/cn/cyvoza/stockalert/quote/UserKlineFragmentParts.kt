package cn.cyvoza.stockalert.quote

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.cyvoza.stockalert.bean.UserStockData
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.modle.Stock
import com.framework.binder.JsonBinder
import com.framework.binder.SubscriberHelper
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.google.gson.JsonObject
import java.text.DecimalFormat

/*
 * The parts UserKlineFragment hands its grid, requests and chart axes to.
 */

/** Spaces the two-column grid of stock charts 5dp around each cell. */
class KlineItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = DisplayUtils.dip2px(5f)
        outRect.set(space, space, space, space)
    }
}

/** The row of the grid that holds the stock of code split[i]. */
private fun UserKlineFragment.stockAt(i: Int): Stock? =
        userMinAdapter?.data?.firstOrNull { it.geteCode() == split.getOrNull(i) }

/** The MA values of stock i go onto its row; its K-line is fetched next, also after a failure. */
class MaDataCallback(private val fragment: UserKlineFragment, private val i: Int) : (SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(helper: SubscriberHelper<JsonObject>) {
        helper.onNext { json ->
            try {
                fragment.stockAt(i)?.indicator = JsonBinder.fromJson(json.toString(), Indicator::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            fragment.getKlineData(i)
        }
        helper.onError {
            it.printStackTrace()
            fragment.getKlineData(i)
        }
    }
}

/** The K-line of stock i goes onto its row, then the walk moves on to stock i + 1. */
class KlineDataCallback(private val fragment: UserKlineFragment, private val i: Int) : (SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(helper: SubscriberHelper<JsonObject>) {
        helper.onNext { json ->
            try {
                val bean = KLineBean()
                bean.parseKLine(json.toString())
                fragment.stockAt(i)?.klineBean = bean
            } catch (e: Exception) {
                e.printStackTrace()
            }
            fragment.getKlineRowData(i + 1)
        }
        helper.onError {
            it.printStackTrace()
            fragment.getKlineRowData(i + 1)
        }
    }
}

/**
 * A page of 6 stocks: appended on a load-more, in place of the grid otherwise. A short page ends
 * the paging. The K-line pages then fetch the charts of the new stocks.
 */
class RowUserStockCallback(private val fragment: UserKlineFragment, private val isLoadMore: Boolean) : (SubscriberHelper<Payload<UserStockData>>) -> Unit {
    override fun invoke(helper: SubscriberHelper<Payload<UserStockData>>) {
        helper.onNext { payload ->
            val stocks = if (payload.isOk) payload.payload?.favorStock ?: emptyList() else emptyList()
            if (!isLoadMore) fragment.userMinAdapter?.data?.clear()
            fragment.userMinAdapter?.data?.addAll(stocks)
            fragment.isHasNext = stocks.size >= 6
            if (fragment.userMinAdapter?.data.isNullOrEmpty()) fragment.showEmptyView()
            fragment.loadCodes = fragment.formatUserCodes(fragment.userMinAdapter?.data ?: ArrayList())
            fragment.requestDzhUserStock()
            if (fragment.type != 0 && stocks.isNotEmpty()) {
                fragment.getMoreKlineRowData(stocks)
            } else {
                fragment.userMinAdapter?.notifyDataSetChanged()
                fragment.finishLoadMore1(!fragment.isHasNext)
            }
        }
        helper.onError {
            it.printStackTrace()
            if (isLoadMore) fragment.page_no--
            fragment.finishLoadMore()
        }
    }
}

/** Prices on the left axis with two decimals, "--" while the chart holds no values. */
open class LineChartLeftFormatter(private val chart: BarLineChartBase<*>) : YAxisValueFormatter {
    override fun getFormattedValue(value: Float, yAxis: YAxis?): String =
            if (chart.data != null && chart.data.yValCount > 0) DecimalFormat("#.00").format(value.toDouble()) else "--"
}

/** The right axis shows the change from the previous close as a percentage, e.g. 0.031 as 3.10%. */
class LineChartRightFormatter(private val chart: BarLineChartBase<*>) : YAxisValueFormatter {
    override fun getFormattedValue(value: Float, yAxis: YAxis?): String =
            if (chart.data != null && chart.data.yValCount > 0) String.format("%.2f", value * 100) + "%" else "--"
}

/** The K-line chart's left axis: prices, as on the minute chart. */
class CombinedChartLeftFormatter(chart: BarLineChartBase<*>) : LineChartLeftFormatter(chart)
