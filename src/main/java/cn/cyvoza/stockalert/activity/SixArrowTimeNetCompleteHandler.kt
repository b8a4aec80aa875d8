/*
 * When the timed request completes, stops the loading animation and sends the adapter's current
 * list, formatted by StockUtil, to DzhConsts.dzh_stkdata2.
 */
package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.DzhConsts

class SixArrowTimeNetCompleteHandler(private val activity: SixArrowActivity) : () -> Unit {
    override fun invoke() {
        activity.loadding!!.clearLoadingAnim()
        // Reads the adapter list set by the next handler, so it must run after onNext.
        DzhConsts.dzh_stkdata2(StockUtil.formatStockPoll(activity.arrowAdapter.dataList), 0, 1, activity.qidHelper.getQid(activity.TAG))
    }
}
