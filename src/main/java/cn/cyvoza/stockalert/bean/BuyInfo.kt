/*
 * Extends BaseBuySellInfo with a buy time and buy price, both nullable but starting at zero.
 */
package cn.cyvoza.stockalert.bean

class BuyInfo : BaseBuySellInfo() {
    val buyTime: Long? = 0
    val buyPrice: Float? = 0F
}
