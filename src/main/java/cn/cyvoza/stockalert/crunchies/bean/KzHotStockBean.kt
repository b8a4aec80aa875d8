/*
 * Mutable stock row mixing typed numbers (Double effect, Float chg, Int suspension and
 * shiFouTingPai) with string values; only name, price and nowPrice may be null.
 */
package cn.cyvoza.stockalert.crunchies.bean

data class KzHotStockBean(
        var effect: Double,
        var code: String,
        var rid: String,
        var name: String?,
        var sName: String,
        var price: String?,
        var nowPrice: String?,
        var zhangFu: String,
        var fundFlow: String,
        var chg: Float,
        var suspension: Int,
        var shiFouTingPai: Int
)
