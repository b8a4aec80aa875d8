/*
 * Immutable value carrying one boolean, isNotify, which callers must always supply.
 */
package cn.cyvoza.stockalert.bean

data class AddGroupNotify(val isNotify:Boolean)
