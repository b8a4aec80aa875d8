/*
 * Immutable record of a code, numeric id, integer predict_direction and time string.
 */
package cn.cyvoza.stockalert.bean

data class AiData(val code: String,val id: Int,val predict_direction: Int,val time_str: String)
