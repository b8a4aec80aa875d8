/*
 * Wraps one isNotify boolean; equality compares only that value.
 */
package cn.cyvoza.stockalert.bean

data class RemoveGroupNotify(val isNotify: Boolean)
