/*
 * Immutable row pairing a code and date with predicted and real directions, plus time strings.
 */
package cn.cyvoza.stockalert.bean

/**
 * real_direction is typed Any, so callers must check its runtime type before use.
 */
data class HistoryChildData(
        val code: String,
        val date: String,
        val id: Int,
        val predict_direction: Int,
        val real_direction: Any,
        val time_str: String,
        val update_date: String
)
