package cn.cyvoza.stockalert.bean

/**
 * 表明是否由向添加到自选股的股票删除后而通知，若true则通知。
 */
data class DeleteStockForGroupNotify(val isNotify: Boolean)
