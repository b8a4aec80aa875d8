/*
 * Parses each JSON reply into the fragment's arrowZijinWeek (type 0) or arrowZijinMonth (type 1),
 * then calls updateData with 18 or 19.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class L2stat2DataSubscriber(private val fragment: NewKMALineFragment, private val type:Int)
    :(SubscriberHelper<JsonObject>)->Unit {
    override fun invoke(p1: SubscriberHelper<JsonObject>) {
        p1.onNext {it?.let {
            // A parse failure is printed and skips updateData for that reply.
            try {
                // Any other type parses nothing and updates nothing.
                when (type) {
                    0 -> {
                        fragment.arrowZijinWeek. parseL2Stat(it.toString())
                        fragment.updateData(18)
                    }
                    1 -> {
                        fragment.arrowZijinMonth.parseL2Stat(it.toString())
                       fragment. updateData(19)
                    }
                }

            } catch (e: Exception) {

                e.printStackTrace()
            }
        } }
        p1.onError  {
            it.printStackTrace()
        }
    }

}
