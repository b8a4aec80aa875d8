/*
 * Failure callback for deleting a group: logs and reports the error, then dismisses the edit
 * dialog if it is showing.
 */
package cn.cyvoza.stockalert.quote

class DeleteStockGroupError(private val subscriber: DeleteStockGroupSubscriber): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        subscriber.fragment.handleException?.handlerException(it)
        if (subscriber.fragment.editDialog?.isShowing!!) {
            subscriber.fragment.editDialog?.dismiss()
        }
    }
}
