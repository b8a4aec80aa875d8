/*
 * Holds one stock row: ids, Chinese name, price and change strings, and its StockHolder details.
 */
package cn.cyvoza.stockalert.crunchies.bean

data class CmjzBean(
        var _id : String?,
        var eCode : String?,
        var chineseName : String?,
        var curPruce:String?,
        var upDownRate:String?,
        var unDownNum:String?,
        var code:String?,
        var stockHolder : StockHolder
)
