/*
 * Applies a stock-detail response to the activity by storing its data. When the repDataStkData
 * list is non-empty, it keeps the first entry and sends it as quote data to the fragment at
 * stockStatus.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

class StkDataDetailOnNext(private val parent: StkDataDetailSubscriber) : Function1<StkDataDetail, Unit> {
    override fun invoke(it: StkDataDetail) {
        if (it.data != null) {
            parent.activity.stkData.data = it.data
            if (it.data!!.repDataStkData != null && it.data!!.repDataStkData.size > 0) {
                parent.activity.repDataStkData = it.data!!.repDataStkData[0]
                val repDataStkData = parent.activity.repDataStkData
                if (repDataStkData != null) {
                    parent.activity.fragments[parent.activity.stockStatus].setQuoteData(repDataStkData)
                }
            }
        }
    }
}
