/*
 * Stores the server time bean and the payload timestamp on the activity, then pushes both to the
 * fragment picked by stockStatus. A null payload or a null inner payload changes nothing.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.bean.TimesBean
import cn.cyvoza.stockalert.net.callback.Payload

class ServerTimeOnNext(private val parent: ServerTimeSubscriber) : Function1<Payload<TimesBean>?, Unit> {
    override fun invoke(payload: Payload<TimesBean>?) {
        if (payload != null && payload.payload != null) {
            parent.activity.timesBean = payload.payload
            parent.activity.stockTime = payload.timestamp
            // Only the fragment at stockStatus is updated.
            parent.activity.fragments[parent.activity.stockStatus]
                    .setStockTimeStatus(parent.activity.timesBean, parent.activity.stockTime)
        }
    }
}
