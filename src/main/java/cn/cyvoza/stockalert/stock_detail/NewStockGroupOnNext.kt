/*
 * Handles the response to adding a stock group. The dialog is dismissed first in every case. A
 * successful payload shows a toast, reloads the groups and posts an AddGroupNotify on the bus.
 */
package cn.cyvoza.stockalert.stock_detail

import android.widget.Toast

import cn.cyvoza.stockalert.bean.AddGroupNotify
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.util.BusProvider
import com.google.gson.JsonObject

class NewStockGroupOnNext(private val parent: NewStockGroupSubscriber) : Function1<Payload<JsonObject>?, Unit> {
    override fun invoke(payload: Payload<JsonObject>?) {
        parent.activity.dismissDialog()
        // A null or not-ok payload instead reopens the add-group dialog.
        if (payload != null && payload.isOk) {
            Toast.makeText(parent.activity, "添加成功", Toast.LENGTH_SHORT).show()
            parent.activity.getStockGroup()
            BusProvider.getInstance().post(AddGroupNotify(true))
        } else parent.activity.showAddGroupDialog()
    }
}
