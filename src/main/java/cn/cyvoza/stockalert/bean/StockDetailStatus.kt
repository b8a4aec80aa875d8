/*
 * Carries one integer status value, which defaults to 1 when omitted.
 */
package cn.cyvoza.stockalert.bean

data class StockDetailStatus(
        val status: Int = 1
)
