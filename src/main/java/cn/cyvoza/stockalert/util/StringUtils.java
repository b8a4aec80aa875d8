package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text and number formatting for the screens; dates go through DateUtil.
 */
public class StringUtils {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * True for null, an empty collection, and a text or other value (a response) that reads as "".
     */
    public static boolean isEmpty(Object o) {
        if (o instanceof java.util.Collection) return ((java.util.Collection<?>) o).isEmpty();
        return o == null || TextUtils.isEmpty(o.toString());
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * The time in milliseconds formatted with format, e.g. "HH:mm".
     */
    public static String getSystemTime(long time, String format) {
        return DateUtil.stamp2Str(time, format);
    }

    public static String getCusTime(long time, String format) {
        return DateUtil.stamp2Str(time, format);
    }

    /**
     * The milliseconds of date read with format; 0 when it does not parse.
     */
    public static long getLongTime(String date, String format) {
        return DateUtil.str2Stamp(date, format);
    }

    /**
     * A refresh time: the milliseconds in time (as text) shown as "MM-dd HH:mm"; "" if time is no
     * number.
     */
    public static String convertDate(String time) {
        try {
            return DateUtil.stamp2Str(Long.parseLong(time.trim()), "MM-dd HH:mm");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The milliseconds of a server time such as "2019-05-01T08:30:00.000Z" (UTC); 0 if it does
     * not parse.
     */
    public static long getTimeFormat(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"};
        for (String p : patterns) {
            SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINA);
            if (p.endsWith("'Z'")) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return sdf.parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /** The weekday of the milliseconds, e.g. "星期一". */
    public static String getWeek(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Money with two decimals, e.g. 12.5 gives "12.50". */
    public static String floatToString(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A count as shown under posts: "" for none or 0, 10000 and more in 万 with one decimal
     * (12345 gives "1.2万"), else the number.
     */
    public static String handNumberWithout0(Integer count) {
        if (count == null || count == 0) return "";
        if (count >= 10000) {
            return new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.DOWN).toPlainString() + "万";
        }
        return String.valueOf(count);
    }

    /**
     * An FC amount cut (not rounded) to two decimals, without trailing zeros: "12.345" gives
     * "12.34", "3.10" gives "3.1"; text that is no number comes back as it is.
     */
    public static String fcCapeToString(String fc) {
        try {
            BigDecimal d = new BigDecimal(fc.trim()).setScale(2, RoundingMode.DOWN).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
        } catch (Exception e) {
            return fc;
        }
    }

    /** The number in s, 0 when s is no whole number (e.g. "" for no praise yet). */
    public static int string2Int(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** True for digits only, e.g. an invitation code. */
    public static boolean isNumber(String s) {
        return !TextUtils.isEmpty(s) && s.matches("[0-9]+");
    }

    /** True when s is a whole number, also written as "5.0". */
    public static boolean isInteger(String s) {
        try {
            return new BigDecimal(s.trim()).stripTrailingZeros().scale() <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The title cut to what fits two lines of 14sp text across the screen, less someChars
     * characters of room, with "…" where it was cut.
     */
    public static String calcTitle(Context context, int someChars, String title) {
        if (title == null) return "";
        float charPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        int max = (int) (context.getResources().getDisplayMetrics().widthPixels / charPx) * 2 - someChars;
        if (max <= 0 || title.length() <= max) return title;
        return title.substring(0, max - 1) + "…";
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusHeight(context);
    }
}
