/*
 * Extends BaseBuySellInfo with read-only ceilTime and ceilPrice, both zero and never reassigned
 * here.
 */
package cn.cyvoza.stockalert.bean

class SellInfo : BaseBuySellInfo() {
    val ceilTime: Long? = 0
    val ceilPrice: Float? = 0f
}
