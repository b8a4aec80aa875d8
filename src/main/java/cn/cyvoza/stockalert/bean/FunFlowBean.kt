/*
 * Serializable record of a code, two Long amounts and a Float rate.
 */
package cn.cyvoza.stockalert.bean

import java.io.Serializable

class FunFlowBean : Serializable {
    var code = ""
    var ZiJinJingLiuRu: Long = 0
    var ChengJiaoE: Long = 0
    var Rate: Float = 0.toFloat()
}
