/*
 * Formats community timestamps. timeAgo parses a "yyyy-MM-dd HH:mm:ss" string and shifts it eight
 * hours later. It then turns the age into "刚刚", minutes, hours, or a month-day time. The two
 * date2Str overloads format epoch milliseconds. Every method returns an empty string for empty,
 * unparseable or non-positive input.
 */
package cn.cyvoza.stockalert.community.util

import cn.cyvoza.stockalert.util.StringUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class DateUtil : cn.cyvoza.stockalert.util.DateUtil() {
    companion object {

        /**
         * 服务器上的日期转换为几小时几分钟前
         *
         * @param date 日期
         */
        fun timeAgo(date: String): String {
            if (StringUtils.isEmpty(date)) {
                return ""
            }
            // A new formatter is built on each call and parses in the device's default time zone.
            val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var srcDateTime: Long = 0
            try {
                srcDateTime = DATE_FORMAT.parse(date).getTime()
            } catch (e: ParseException) {
                e.printStackTrace()
                return ""
            }

            val cd = Calendar.getInstance()
            cd.setTimeInMillis(srcDateTime)
            // 小时数加 8
            cd.set(Calendar.HOUR_OF_DAY, cd.get(Calendar.HOUR_OF_DAY) + 8)
            val calendarTime = cd.getTimeInMillis()
            val now = System.currentTimeMillis()
            val sf = SimpleDateFormat("MM-dd HH:mm")
            val between = now - calendarTime
            // Any difference under 60 seconds gives "刚刚", including negative ones from times later
            // than now.
            if (between / 1000 < 60) {
                return "刚刚"
            }
            // Under one hour, shows whole minutes: 150000 ms gives 150000/1000/60 = 2, so "2分钟前".
            if (between < 3600000) {
                return "" + between / 1000 / 60 + "分钟前"
            }
            var temp: Long = 60
            // Under twelve hours, shows whole hours: 7200000/60/60/1000 = 2, so "2小时前". Twelve
            // hours or more falls through to the "MM-dd HH:mm" form of the shifted time.
            if (between < 3600000 * 12) {
                return "" + between / temp / temp / 1000 + "小时前"
            }
            return sf.format(calendarTime)
        }

        /**
         * Long类型转换为时间字符串
         * @param date  Long适配时间
         * @return  yyyy-MM-dd HH:mm:ss 类型的字符串
         */
        fun date2Str(date: Long): String {
            // Zero or negative milliseconds return "" rather than a formatted epoch date.
            if (date <= 0) {
                return ""
            }
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        }

        /**
         * Long类型的时间转换为指定格式的时间字符串
         * @param date  Long适配时间
         * @param format    时间的样式
         * @return  自己定义的时间字符串
         */
        fun date2Str(date: Long, format: String): String {
            if (date <= 0) {
                return ""
            }
            return SimpleDateFormat(format).format(date)
        }

    }

}
