/*
 * Mutable entry with the same fields and defaults as RelatedStock, but a separate type.
 */
package cn.cyvoza.stockalert.information.bean

data class ScodeV2(
        var code: String = "",
        var name: String = "",
        var zhangfu: Float = 0f,
        var shiFouTingPai: Int = 0
)
