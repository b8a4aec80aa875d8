/*
 * Mutable price row; the two percents default to 0, itemType to 1, index to -1.
 */
package cn.cyvoza.stockalert.bean

data class BuySellData(var price: Float, var count: Long, var zuoshou: Float, var type: Int, var buyPercent: Float = 0f, var sellPercent: Float = 0f, var itemType: Int = 1, var index: Int = -1)
