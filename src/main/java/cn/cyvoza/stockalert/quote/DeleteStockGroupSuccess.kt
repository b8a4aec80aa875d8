/*
 * Handles a delete response. On success it toasts the server text, removes the row and rebinds all
 * groups if the deleted group was selected; otherwise it toasts the error text.
 */
package cn.cyvoza.stockalert.quote

import android.widget.Toast

import cn.cyvoza.stockalert.net.callback.Payload

class DeleteStockGroupSuccess(private val subscriber: DeleteStockGroupSubscriber): (Payload<String>?) -> Unit {
    override fun invoke(payload: Payload<String>?) {
        if (payload != null && payload.isOk) {
            // The toast, the row removal and the fallback run only when an OK payload also carries
            // text; an OK response with a null body leaves the list unchanged.
            if (payload.payload!=null)
{            Toast.makeText(subscriber.fragment.activity, payload.payload, Toast.LENGTH_SHORT).show()

            subscriber.fragment.stockGroupAdapter.remove(subscriber.position)

            // If the deleted group is the one currently bound, the fragment rebinds to the
            // all-groups view.
            if (subscriber.fragment.currentGroupId == subscriber.stockGroupItem._id) {
                subscriber.fragment.bindAllGroup()
            }}
        } else {
            Toast.makeText(subscriber.fragment.activity, payload!!.errMsg, Toast.LENGTH_SHORT).show()
        }
        // The dialog is dismissed after either outcome.
        if (subscriber.fragment.editDialog?.isShowing!!) {
            subscriber.fragment.editDialog?.dismiss()
        }
    }
}
