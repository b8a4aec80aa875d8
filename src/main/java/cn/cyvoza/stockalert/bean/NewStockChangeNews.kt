/*
 * Pairs an Int has_next with an optional StockChangeNews list that defaults to null.
 */
package cn.cyvoza.stockalert.bean

import java.util.ArrayList

data class NewStockChangeNews(val has_next:Int,
                              val items: ArrayList<StockChangeNews>?=null)
