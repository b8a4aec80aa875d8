/*
 * Mutable news record with title, media and pubAt, plus two stock lists that default to empty.
 */
package cn.cyvoza.stockalert.information.bean

data class StockNews(
        var _id: String = "",
        var media: String = "",
        var pubAt: Long = 0,
        var scodeV2: List<ScodeV2> = listOf(),
        var related_stock:List<RelatedStock> = listOf(),
        var title: String = ""
)
