/*
 * Mutable stock entry; every field has a default, so it can be built with no arguments.
 */
package cn.cyvoza.stockalert.information.bean

data class RelatedStock(
        var code: String = "",
        var name: String = "",
        var zhangfu: Float = 0f,
        var shiFouTingPai: Int = 0
)
