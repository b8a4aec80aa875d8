/*
 * Groups AiData and UserPredictData records with five integer fields; every constructor argument
 * is required.
 */
package cn.cyvoza.stockalert.bean

data class AIGuessLimit(
    val ai_data: AiData,
    val ai_exist: Int,
    val ai_show: Int,
    val all_ai_show: Int,
    val user_self_predict: Int,
    val user_predict_data: UserPredictData,
    val user_predict_show: Int
)
