/*
 * Formats a calendar title as a four-digit year followed by 年 and a two-digit month followed by 月.
 */
package cn.cyvoza.stockalert.activity

import android.annotation.SuppressLint
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.format.TitleFormatter
import java.text.SimpleDateFormat

object SixArrowTitleFormatter : TitleFormatter {
    @SuppressLint("SimpleDateFormat")
    override fun format(day: CalendarDay): CharSequence {
        // A new formatter is built on each call, so this singleton shares no formatter instance
        // between calls.
        val format = SimpleDateFormat("yyyy年MM月")
        return format.format(day.date)
    }
}
