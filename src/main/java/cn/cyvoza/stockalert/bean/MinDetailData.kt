package cn.cyvoza.stockalert.bean

/**
 * 分时详情数据
 */
data class MinDetailData(val time: Long, val price: Float, val count: Long, var zuoshou: Float, val maiMaiFangXiang: Int = 0)
