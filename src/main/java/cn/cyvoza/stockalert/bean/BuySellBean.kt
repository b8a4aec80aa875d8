/*
 * Immutable record of one stock's policy, buy info, sell info and numeric status.
 */
package cn.cyvoza.stockalert.bean

data class BuySellBean(val _id: String, val eCode: String, val stockName: String, val timeString: String, val policyType: String, val buyInfo: BuyInfo, val ceilInfo: SellInfo, val status: Int)
