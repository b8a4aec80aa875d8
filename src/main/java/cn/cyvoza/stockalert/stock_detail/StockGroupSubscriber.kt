/*
 * Registers the user-group handlers on a SubscriberHelper. StockGroupOnNext fills realGroups and
 * opens the add-group dialog, and StockGroupOnError reports failures through the activity.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.bean.StockGroupData
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

// 获得用户分组数据 => showAddGroupDialog()
class StockGroupSubscriber(val activity: StockActivity) : Function1<SubscriberHelper<Payload<StockGroupData>>, Unit> {
    override fun invoke(receiver: SubscriberHelper<Payload<StockGroupData>>) {
        receiver.onNext(StockGroupOnNext(this))
        receiver.onError(StockGroupOnError(this))
    }
}
