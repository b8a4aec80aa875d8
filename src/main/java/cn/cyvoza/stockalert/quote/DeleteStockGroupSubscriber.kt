/*
 * Holds the fragment, the row's adapter position and the item being deleted. The success callback
 * removes the row at that position and compares the item's id with the current group, while the
 * error callback needs only the fragment.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.StockGroupItem
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class DeleteStockGroupSubscriber(val fragment: UserStockGroupFragment,
                                 val position: Int,
                                 val stockGroupItem: StockGroupItem): (SubscriberHelper<Payload<String>>) -> Unit {
    override fun invoke(subscribeHelper: SubscriberHelper<Payload<String>>) {
        subscribeHelper.onNext(DeleteStockGroupSuccess(this))
        subscribeHelper.onError(DeleteStockGroupError(this))
    }
}
