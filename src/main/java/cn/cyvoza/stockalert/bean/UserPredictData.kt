package cn.cyvoza.stockalert.bean

/**
 * Both rates are plain Floats, with no range enforced here.
 */
data class UserPredictData(val per_down: Float,//	 float		跌看预期收益率
                           val per_up: Float//	 float		涨看预期收益率
)
