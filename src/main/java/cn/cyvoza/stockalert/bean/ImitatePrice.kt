/*
 * Immutable price and amount pair, defaulting to 0.0 and the string "-1".
 */
package cn.cyvoza.stockalert.bean

data class ImitatePrice(
        val currentPrice: Float = 0.0F,
        val countAmount: String = "-1"
)
