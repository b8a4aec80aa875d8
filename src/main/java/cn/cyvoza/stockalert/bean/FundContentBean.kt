package cn.cyvoza.stockalert.bean

/**
 *- 香港大盘资金流向
 */
data class FundContentBean(var content: String, var colorType: Int)
