/*
 * Wraps one StockChangeNews that defaults to null when none is given.
 */
package cn.cyvoza.stockalert.bean

data class NewStockDetailNews(val item: StockChangeNews?=null)
