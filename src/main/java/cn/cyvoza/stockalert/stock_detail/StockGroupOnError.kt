/*
 * When loading user groups fails, forwards the error to the activity's exception handler if one is
 * set.
 */
package cn.cyvoza.stockalert.stock_detail

// 获得用户分组数据 => showAddGroupDialog()
class StockGroupOnError(private val parent: StockGroupSubscriber) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        parent.activity.exceptionHandler?.handlerException(it)
    }
}
