package cn.cyvoza.stockalert.stock_detail

// 代表融资融券
object StockActivityGetF10Margin1_2 : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // Margin load failures are only logged, so the stored margin list keeps its previous
        // value.
        it.printStackTrace()
    }
}
