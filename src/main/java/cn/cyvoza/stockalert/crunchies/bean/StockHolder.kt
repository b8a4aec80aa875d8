package cn.cyvoza.stockalert.crunchies.bean

/**
 * @ClassName StockHolder
 */
data class StockHolder(
    var Gdzhs: Int?,
    var Hbbh: Double
)
