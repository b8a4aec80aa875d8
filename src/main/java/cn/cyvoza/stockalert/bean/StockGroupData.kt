/*
 * Pairs two nullable lists of group items; either list may be null.
 */
package cn.cyvoza.stockalert.bean

import java.util.ArrayList

data class StockGroupData(
        val groupData: ArrayList<StockGroupItem>?,
        val stockGroup: ArrayList<StockGroupItem>?
)
