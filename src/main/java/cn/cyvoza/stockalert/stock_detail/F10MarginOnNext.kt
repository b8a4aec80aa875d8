/*
 * Copies the margin output list from an F10Margin response onto the parent subscriber's activity.
 * If the data or its output list is null, the activity's output is left unchanged.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.F10Margin

// 代表融资融券
class F10MarginOnNext(private val parent: F10MarginSubscriber) : Function1<F10Margin, Unit> {
    override fun invoke(it: F10Margin) {
        if (it.data != null) {
            if (it.data!!.repDataF10DstxRzrqOutput != null) {
                parent.activity.output = it.data!!.repDataF10DstxRzrqOutput as ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput>
            }
        }
    }
}
