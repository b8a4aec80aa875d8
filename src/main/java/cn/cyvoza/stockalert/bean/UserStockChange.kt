package cn.cyvoza.stockalert.bean

/**
 * 自选股项是否有变更
 */
data class UserStockChange(val ischange: Boolean = true)
