/*
 * Wraps one mutable, non-null string in data, defaulting to empty when omitted.
 */
package cn.cyvoza.stockalert.bean

data class StringBean(var data: String = "")
