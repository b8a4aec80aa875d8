/*
 * Pairs a circle resource id and name with a mutable selection flag and integer value.
 */
package cn.cyvoza.stockalert.bean

data class KlineMABean(val circleResId: Int, val name: String, var isSelect: Boolean, var value: Int)
