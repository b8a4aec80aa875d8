/*
 * Success callback for the SZ399001 capital-flow response. It takes the large-order inflow and
 * outflow from the first entry of the first record. It passes both, unchanged as strings, to the
 * fragment's capitalinflowSH000001.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.DzhInOutZiJiBean

class CapitalinflowSZ399001OnNext(val subscriber: CapitalinflowSZ399001Subscriber) : (DzhInOutZiJiBean) -> Unit {
    override fun invoke(it: DzhInOutZiJiBean) {
        it.apply {
            if (this.data != null){
                if (this.data.repDataCapitalInflowOutPut != null){
                    var dadanliuru = this.data.repDataCapitalInflowOutPut[0].data[0].daDanLiuRuJinE
                    var dadanliuchu = this.data.repDataCapitalInflowOutPut[0].data[0].daDanLiuChuJinE
                    // Nothing is shown on screen here; if data or its output list is null, this
                    // call is never made.
                    subscriber.fragment.capitalinflowSH000001(dadanliuru, dadanliuchu)
                }
            }
        }
    }

}
