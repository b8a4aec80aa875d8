/*
 * Success callback for the SH000001 capital-flow response. It adds this response's large-order
 * inflow and outflow to the two amounts held by the subscriber. It then writes both sums, in units
 * of hundred million yuan, into the fragment's total-in and total-out text views.
 */
package cn.cyvoza.stockalert.quote

import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.DzhInOutZiJiBean

class CapitalinflowSH000001OnNext(val subscriber: CapitalinflowSH000001Subscriber) : (DzhInOutZiJiBean) -> Unit {
    override fun invoke(it: DzhInOutZiJiBean) {
        it.apply {
            if (this.data != null) {
                if (this.data.repDataCapitalInflowOutPut != null) {
                    // Only the first entry of the first output record is read, so an empty list
                    // throws here instead of being skipped.
                    var dadanliuru = this.data.repDataCapitalInflowOutPut[0].data[0].daDanLiuRuJinE
                    var dadanliuchu = this.data.repDataCapitalInflowOutPut[0].data[0].daDanLiuChuJinE
                    // The subscriber's strings and the response's values are both parsed as
                    // Double, so non-numeric text throws NumberFormatException.
                    var zjlrTotal1 = subscriber.daDanLiuRuJinE.toDouble() + dadanliuru.toDouble()
                    // Dividing by 100000000 gives units of 亿: a sum of 1234567890.0 becomes
                    // "12.35亿元".
                    val zjlrTotal = String.format("%.2f", zjlrTotal1 / 100000000) + "亿元"
                    var zjlcTotal1 = subscriber.daDanLiuChuJinE.toDouble() + dadanliuchu.toDouble()
                    val zjlcTotal = String.format("%.2f", zjlcTotal1 / 100000000) + "亿元"
                    (subscriber.fragment.view!!.findViewById(R.id.tv_total_in) as TextView).text = zjlrTotal
                    (subscriber.fragment.view!!.findViewById(R.id.tv_total_out) as TextView).text = zjlcTotal
                }
            }
        }
    }
}
