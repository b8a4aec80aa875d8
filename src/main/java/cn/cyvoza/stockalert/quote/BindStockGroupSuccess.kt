/*
 * Success callback for binding one group: posts the group name on the bus when the payload is OK,
 * then resets the content view.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.StockGroupChange
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.util.BusProvider

class BindStockGroupSuccess(private val subscriber: BindStockGroupSubscriber): (Payload<Any>?) -> Unit {

    override fun invoke(payload: Payload<Any>?) {
        if (payload != null && payload.isOk) {
            val event = StockGroupChange(subscriber.groupName)
            BusProvider.getInstance().post(event)
        }
        // Runs for every payload, including failed ones, so the content fragment returns to tab 0
        // and closes the group just as the error path does.
        subscriber.fragment.contentFragment?.checkToTab(0)
        subscriber.fragment.contentFragment?.closeGroup()
    }
}
