/*
 * Parses L2 statistics into l2StatBean and refreshes the fragment with code 4 when type is 0 and
 * with 16 for any other type; a null payload is ignored.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import com.google.gson.JsonObject

class L2statDataCallback(private val fragment: NewKMALineFragment, private val type:Int):(JsonObject?)->Unit {
    override fun invoke(p1: JsonObject?) {
        p1?.let { it ->

            try {

                fragment. l2StatBean.parseL2Stat(it.toString())
                if (type == 0) {
                    fragment.updateData(4)
                } else {
                    fragment.updateData(16)
                }

            } catch (e: Exception) {

                e.printStackTrace()
            }

        }
    }

}
