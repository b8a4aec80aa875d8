package cn.cyvoza.stockalert.crunchies.bean

/**
 * @ClassName SixDimenBean
 */
data class SixDimenBean(
    var codeName: String?,
    var code: String?,
    var nPrice: Float?,
    var zhangFu: Float?,
    var day: Int?
)
