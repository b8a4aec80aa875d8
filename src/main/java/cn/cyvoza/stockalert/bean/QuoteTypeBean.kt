/*
 * Wraps one curType integer; two instances are equal when their values match.
 */
package cn.cyvoza.stockalert.bean

data class QuoteTypeBean(val curType: Int)
