package cn.cyvoza.stockalert.bean

/**K线的当前类型
 */
data class KlineTypeStatus(val type: Int=0)
