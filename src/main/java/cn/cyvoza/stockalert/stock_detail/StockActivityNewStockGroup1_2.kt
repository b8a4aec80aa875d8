package cn.cyvoza.stockalert.stock_detail

class StockActivityNewStockGroup1_2(private val parent: StockActivityNewStockGroup1) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // Errors are reported, then the add-group dialog is shown again.
        parent.activity.exceptionHandler?.handlerException(it)
        parent.activity.dismissDialog()
        parent.activity.showAddGroupDialog()
    }
}
