/*
 * Rebuilds the activity's realGroups from a successful group payload, then shows the add-group
 * dialog. A null payload, a not-ok payload or a null inner payload leaves the list untouched.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.bean.StockGroupData
import cn.cyvoza.stockalert.bean.StockGroupItem
import cn.cyvoza.stockalert.net.callback.Payload

// 获得用户分组数据 => showAddGroupDialog()
class StockGroupOnNext(private val parent: StockGroupSubscriber) : Function1<Payload<StockGroupData>?, Unit> {
    override fun invoke(payload: Payload<StockGroupData>?) {
        if (payload != null && payload.isOk && payload.payload != null) {
            parent.activity.realGroups.clear()
            // _id 为 "0" 的分组设为不可选
            payload.payload!!.groupData?.forEach {
                if (it._id == "0") {
                    it.noSelect = true
                }
                parent.activity.realGroups.add(it)
            }
            // One extra item is appended after the server groups, so realGroups holds at least one
            // entry even when groupData is null.
            parent.activity.realGroups.add(StockGroupItem("", -1, 2, 1, false, false, false, "", false))
            parent.activity.showAddGroupDialog()
        }
    }
}
