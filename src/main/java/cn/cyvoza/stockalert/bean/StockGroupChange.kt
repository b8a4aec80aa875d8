/*
 * Carries one group name, which may be null, so readers must check it.
 */
package cn.cyvoza.stockalert.bean

data class StockGroupChange(
        val groupName: String?
)
