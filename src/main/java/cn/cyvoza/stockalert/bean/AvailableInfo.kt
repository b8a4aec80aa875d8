/*
 * Holds two amounts as strings, with defaults so both arguments can be omitted.
 */
package cn.cyvoza.stockalert.bean

data class AvailableInfo(val availableMoney: String = "",
                         val availableStock: String = "0")
