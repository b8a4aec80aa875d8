/*
 * Pairs a resource id, name and integer type with a mutable selection flag that starts false.
 */
package cn.cyvoza.stockalert.bean

data class KlineBean(val resId: Int, val name: String, val type: Int, var isSelect: Boolean = false)
