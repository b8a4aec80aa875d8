/*
 * A stateless singleton success callback that posts a StockGroupChange named "全部" on the app bus
 * when the payload is present and OK.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.StockGroupChange
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.util.BusProvider

object BindAllGroupSuccess: (Payload<Any>?) -> Unit{
    override fun invoke(payload: Payload<Any>?) {
        // A null or not-OK payload posts nothing and gives no other feedback.
        if (payload != null && payload.isOk) {
            val event = StockGroupChange("全部")
            BusProvider.getInstance().post(event)
        }
    }
}
