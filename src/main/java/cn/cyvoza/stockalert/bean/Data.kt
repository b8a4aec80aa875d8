/*
 * Holds three weekly history entries; last_monday must be passed, while the two older ones default
 * to null.
 */
package cn.cyvoza.stockalert.bean

data class Data(
        val last_last_last_monday: HistoryChildData? = null,
        val last_last_monday: HistoryChildData? = null,
        val last_monday: HistoryChildData?
)
