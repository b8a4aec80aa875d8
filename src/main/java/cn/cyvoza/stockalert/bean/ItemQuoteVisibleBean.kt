/*
 * Immutable pair of a user visibility flag and an integer type.
 */
package cn.cyvoza.stockalert.bean

data class ItemQuoteVisibleBean(val userVisible:Boolean,
                                val type:Int)
