/*
 * Holds the same fields as AiData minus id, plus an eCode string.
 */
package cn.cyvoza.stockalert.bean

data class AiGuessData(val code: String,val predict_direction: Int,val time_str: String,val eCode: String)
