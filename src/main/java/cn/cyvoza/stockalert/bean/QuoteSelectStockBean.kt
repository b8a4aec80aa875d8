/*
 * Wraps one hidden flag, so equality and copy compare only that value.
 */
package cn.cyvoza.stockalert.bean

data class QuoteSelectStockBean(val hidden: Boolean)
