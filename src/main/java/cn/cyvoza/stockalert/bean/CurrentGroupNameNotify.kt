package cn.cyvoza.stockalert.bean

/**
 * 表明分组组名是否发生改变。
 */
data class CurrentGroupNameNotify(val isNotify: Boolean)
