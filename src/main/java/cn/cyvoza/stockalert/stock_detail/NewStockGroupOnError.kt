/*
 * When adding a stock group fails, reports the error if a handler is set, then dismisses the
 * dialog and reopens the add-group dialog.
 */
package cn.cyvoza.stockalert.stock_detail

class NewStockGroupOnError(private val parent: NewStockGroupSubscriber) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        parent.activity.exceptionHandler?.handlerException(it)
        parent.activity.dismissDialog()
        parent.activity.showAddGroupDialog()
    }
}
