/*
 * Renders stock quote values into TextViews and strings. Prices and changes are colored red above
 * their reference, green below and gray when equal. Large counts are scaled into 万, 亿 or 万亿 units,
 * and stock codes are classified by prefix or matched against lists. Every TextView setter does
 * nothing for a null view. Where a tingpai argument is 1, the setter shows a gray dash or the
 * given placeholder instead of the value. Sign-based coloring goes through compareTo, and
 * coverUnit, coverUnitNo and coverUnitEx share one digit-counting scale rule.
 */
package com.obsarex.uikit.util;

import android.util.Log;
import android.widget.TextView;

import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;

import com.obsarex.uikit.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

public class StockUtil {

    /**
     * Drops the first two characters, so SH600000 becomes 600000; a code shorter than two
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String formatCode(String code) {
        if (code == null) return "";
        return code.substring(2);
    }

    /**
     * Wraps the trimmed code with format[0] before it and format[1] after it, so at least two
     * format strings are required or the array access throws.
     */
    public static String formatCode(String code, String... format) {
        if (code == null) return "";
        return format[0] + code.substring(2) + format[1];
    }

    /**
     * time is in seconds and is multiplied by 1000 for the millisecond formatter; the clock text
     * uses the device's default time zone.
     */
    public static void setShiJianText(TextView tv, long time) {
        if (tv != null) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            tv.setText(df.format(time * 1000));
        }
    }

    /**
     * Same seconds-to-milliseconds step as setShiJianText, but shows the calendar date instead of
     * the clock time.
     */
    public static void setShiJianTextE(TextView tv, long time) {
        if (tv != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            tv.setText(df.format(time * 1000));
        }
    }

    /**
     * The price is colored against zuoshou and shown with two decimals. Equality is exact, so
     * 10.0f against 10.001f is green rather than gray.
     */
    public static void setChenJiaoJiaText(TextView tv, float chengjiaojia, float zuoshou) {
        if (tv != null) {
            switch (StockUtil.compareTo(chengjiaojia, zuoshou)) {
                case 1:
                    tv.setTextColor(tv.getResources().getColor(R.color.colorRed));
                    break;
                case -1:
                    tv.setTextColor(tv.getResources().getColor(R.color.colorGreen));
                    break;
                case 0:
                    tv.setTextColor(tv.getResources().getColor(R.color.colorGray));
                    break;
            }
            tv.setText(String.format("%.2f", chengjiaojia));
        }
    }

    public static void setZhangfuText(TextView tv, float chengjiaojia, float zuoshou) {
        if (tv != null) {
            // Percent change: 11 against 10 gives 10.00%. A zuoshou of 0 has no ratio, so it
            // shows 0.00%.
            float zhangfu = zuoshou == 0 ? 0 : (chengjiaojia - zuoshou) * 100 / zuoshou;
            // The color follows the sign of the percentage, so a zero zuoshou always lands in
            // gray.
            switch (StockUtil.compareTo(zhangfu, 0)) {
                case 1:
                    tv.setTextColor(tv.getResources().getColor(R.color.colorRed));
                    break;
                case -1:
                    tv.setTextColor(tv.getResources().getColor(R.color.colorGreen));
                    break;
                case 0:
                    tv.setTextColor(tv.getResources().getColor(R.color.colorGray));
                    break;
            }
            tv.setText(String.format("%.2f", zhangfu) + "%");
        }
    }

    /**
     * Takes an already computed percentage; outside the tingpai case its color follows its sign.
     */
    public static void setZhangfuText(TextView tv, float zhangfu, int tingpai) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                switch (StockUtil.compareTo(zhangfu, 0)) {
                    case 1:
                        tv.setTextColor(tv.getResources().getColor(R.color.colorRed));
                        break;
                    case -1:
                        tv.setTextColor(tv.getResources().getColor(R.color.colorGreen));
                        break;
                    case 0:
                        tv.setTextColor(tv.getResources().getColor(R.color.colorGray));
                        break;
                }
                tv.setText(String.format("%.2f", zhangfu) + "%");
            }
        }
    }

    public static void setChengJiaoEText(TextView tv, long chengjiaoe) {
        if (tv != null) {
            tv.setText(StockUtil.coverUnit(chengjiaoe));
        }
    }

    /**
     * Like the two-argument form, but in the normal branch the text color is left as it was.
     */
    public static void setChengJiaoEText(TextView tv, long chengjiaoe, int tingpai) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                tv.setText(StockUtil.coverUnit(chengjiaoe));
            }
        }
    }

    /**
     * Integer division by 100 truncates before scaling, so 12345 becomes 123 and displays as
     * 123.0.
     */
    public static void setChengJiaoLiangText(TextView tv, long chengjiaoliang) {
        if (tv != null) {
            tv.setText(StockUtil.coverUnit((chengjiaoliang / 100)));
        }
    }

    /**
     * Same truncating division by 100, then coverUnitNo rounds to a whole number of the chosen
     * unit.
     */
    public static void setChengJiaoLiangTextEx(TextView tv, long chengjiaoliang) {
        if (tv != null) {
            tv.setText(StockUtil.coverUnitNo((chengjiaoliang / 100)));
        }
    }

    public static void setChengJiaoLiangText(TextView tv, long chengjiaoliang, int tingpai) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                tv.setText(StockUtil.coverUnit((chengjiaoliang / 100)));
            }
        }
    }

    /**
     * When tingpai is 1 the format argument itself becomes the text. Otherwise the price shows
     * with two decimals, colored by the sign of compare rather than of zuixinjia.
     */
    public static void setZuiXinJiaText(TextView tv, float zuixinjia, float compare, int tingpai, String format) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText(format);
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                tv.setText(String.format("%.2f", zuixinjia));
                switch (StockUtil.compareTo(compare, 0)) {
                    case 1:
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorRed));
                        break;
                    case -1:
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGreen));
                        break;
                    case 0:
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
                        break;
                }
            }
        }
    }

    /**
     * Positive values get an explicit plus sign, so 1.5f with "%" shows +1.50%. Negatives keep
     * their own minus, and zero shows 0.00%.
     */
    public static void setColorText(TextView tv, float value, int tingpai, String format) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                switch (StockUtil.compareTo(value, 0)) {
                    case 1:
                        tv.setText(String.format("+%.2f", value) + format);
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorRed));
                        break;
                    case -1:
                        tv.setText(String.format("%.2f", value) + format);
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGreen));
                        break;
                    case 0:
                        tv.setText(String.format("%.2f", value) + format);
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
                        break;
                }
            }
        }
    }

    /**
     * Negative values are printed without their minus sign, so -300 shows 300 in green and the
     * color alone carries the direction.
     */
    public static void setColorText(TextView tv, long value, int tingpai) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                switch (StockUtil.compareTo(value, 0)) {
                    case 1:
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorRed));
                        tv.setText(String.valueOf(value));
                        break;
                    case -1:
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGreen));
                        tv.setText(String.valueOf(-value));
                        break;
                    case 0:
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
                        tv.setText(String.valueOf(value));
                        break;
                }
            }
        }
    }

    /**
     * Colors by comparing value with zuoshou rather than with zero, and never adds a plus sign.
     */
    public static void setColorText(TextView tv, float value, float zuoshou, int tingpai, String format) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                switch (StockUtil.compareTo(value, zuoshou)) {
                    case 1:
                        tv.setText(String.format("%.2f", value) + format);
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorRed));
                        break;
                    case -1:
                        tv.setText(String.format("%.2f", value) + format);
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGreen));
                        break;
                    case 0:
                        tv.setText(String.format("%.2f", value) + format);
                        tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
                        break;
                }
            }
        }
    }

    /**
     * Outside the tingpai case the value always uses the primary text color, whatever its sign.
     */
    public static void setText(TextView tv, float value, int tingpai, String format) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                tv.setText(String.format("%.2f", value) + format);
                tv.setTextColor(tv.getResources().getColor(R.color.textColorPrimary));
            }
        }
    }

    public static void setText(TextView tv, double value, int tingpai, String format) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                tv.setText(String.format("%.2f", value) + format);
                tv.setTextColor(tv.getResources().getColor(R.color.textColorPrimary));
            }
        }
    }

    /**
     * A null, empty or literal "null" value shows 0.00% without setting a color, so the view keeps
     * whatever color it had.
     */
    public static void setText(TextView tv, String value, int tingpai, String format) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                if (value != null && !"null".equals(value) && value.length() > 0) {
                    tv.setText(value + format);
                    tv.setTextColor(tv.getResources().getColor(R.color.textColorPrimary));
                } else
                    tv.setText("0.00%");
            }
        }
    }

    public static void setTextUnit(TextView tv, long values, int tingpai) {
        if (tv != null) {
            if (tingpai == 1) {
                tv.setText("-");
                tv.setTextColor(tv.getResources().getColor(R.color.textColorGray));
            } else {
                tv.setText(StockUtil.coverUnit(values));
            }
        }
    }

    /**
     * Compares exact binary values through BigDecimal, so the result is -1, 0 or 1, matching the
     * switch cases elsewhere. NaN or infinite inputs throw NumberFormatException.
     */
    public static int compareTo(float a, float b) {
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        return bigDecimal1.compareTo(bigDecimal2);
    }

    /**
     * A double against a float compares their exact values, so compareTo(0.1, 0.1f) is -1 because
     * 0.1f is slightly larger than the double 0.1.
     */
    public static int compareTo(double a, float b) {
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        return bigDecimal1.compareTo(bigDecimal2);
    }

    /**
     * Scales a count in groups of four digits. The digit count, ignoring a minus sign, sets how
     * many times to divide by 10000: 5 to 8 digits use 万, 9 to 12 use 亿 and 13 to 16 use 万亿. Since
     * unit has four entries, it covers magnitudes of up to 16 digits.
     */
    public static String coverUnit(long values) {
        String[] unit = {"", "万", "亿", "万亿"};
        // Parsing through Float keeps only about seven significant digits, so large counts lose
        // low digits before scaling; for example, 123456789 becomes 123456792.
        double value = Float.parseFloat(String.valueOf(values));
        int sum;
        int count;
        if (values < 0)
            sum = String.valueOf(values).length() - 1;
        else
            sum = String.valueOf(values).length();
        // Equals ceil(sum / 4) - 1: 4 digits give 0, 5 give 1, 8 give 1 and 9 give 2.
        count = sum / 4 - (sum % 4 == 0 ? 1 : 0);
        int unitIndex = count;
        for (; count > 0;) {
            value = value / 10000;
            count--;
        }
        String temp = String.valueOf(value);
        int dotIndex = temp.indexOf(".");
        String result;
        // The number of decimals follows the width of the integer part in the text. 123456 scales
        // to 12.3456 and shows 12.35万, and 1234567 shows 123.5万. 12345678 shows 1234万, with the
        // fraction cut off rather than rounded. The minus sign counts toward dotIndex, so -123456
        // takes the one-decimal path and shows -12.3万.
        if (dotIndex < 3)
            result = String.format("%.2f", value) + unit[unitIndex];
        else {
            switch (dotIndex) {
                case 3:
                    result = String.format("%.1f", value) + unit[unitIndex];
                    break;
                default:
                    result = temp.substring(0, dotIndex) + unit[unitIndex];
                    break;
            }
        }
        return result;
    }

    /**
     * Uses the same float parse and digit-count scaling as coverUnit but always rounds to a whole
     * number, so 15000 shows 2万 and 123456 shows 12万.
     */
    public static String coverUnitNo(long values) {
        String[] unit = {"", "万", "亿", "万亿"};
        double value = Float.parseFloat(String.valueOf(values));
        int sum;
        int count;
        if (values < 0)
            sum = String.valueOf(values).length() - 1;
        else
            sum = String.valueOf(values).length();
        count = sum / 4 - (sum % 4 == 0 ? 1 : 0);
        int unitIndex = count;
        for (; count > 0;) {
            value = value / 10000;
            count--;
        }
        String result = String.format("%.0f", value) + unit[unitIndex];
        return result;
    }

    /**
     * Returns the scaled number alone, with no record of how many times it was divided, so 50000
     * and 500000000 both yield 5.0.
     */
    public static double coverUnitEx(long values) {
        double value = Float.parseFloat(String.valueOf(values));
        int sum;
        int count;
        if (values < 0)
            sum = String.valueOf(values).length() - 1;
        else
            sum = String.valueOf(values).length();
        count = sum / 4 - (sum % 4 == 0 ? 1 : 0);
        for (; count > 0;) {
            value = value / 10000;
            count--;
        }
        return value;
    }


    /**
     * Case-sensitive prefix match against the fixed list that stops at the first hit; a null code
     * throws NullPointerException.
     */
    public static boolean isStock(String code) {
        boolean is = false;

        String[] resource = {"SH60", "SH9", "SZ000", "SZ200", "SZ002", "SZ003", "SZ004", "SZ30"};
        for (String res :
                resource) {
            if (code.startsWith(res)) {
                is = true;
                break;
            }
        }

        return is;
    }

    /**
     * True when B$ appears anywhere in the code, not only at the start.
     */
    public static boolean isTheme(String code) {
        return code.indexOf("B$") != -1;
    }

    /**
     * Linear scan that compares each stock's geteCode() to code with equals; an empty list yields
     * false.
     */
    public static boolean isMyStock(String code, List<Stock> stocks) {
        boolean contains = false;
        for (Stock stock :
                stocks) {
            if (stock.geteCode().equals(code)) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Same scan as isMyStock, but each code is read through the payload's getTheme().
     */
    public static boolean isMyTheme(String code, List<ThemePayload> themes) {
        boolean contains = false;
        for (ThemePayload theme :
                themes) {
            if (theme.getTheme().geteCode().equals(code)) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * A value of exactly zero shows a dash; otherwise 90 times value is printed with d decimals
     * and a percent sign, so d 1 and 0.5 give 45.0%. The log line does not affect the text, and
     * the color is white in both branches.
     */
    public static void setPowerText(TextView tv, int d, double value) {
        if (tv != null) {
            if (StockUtil.compareTo(value, 0) == 0) {
                tv.setText("-");
            } else {
                tv.setText(String.format("%." + d + "f", 90 * value) + "%");
                Log.d("resultT", "" + value * 100 * 1.00000001);
            }
            tv.setTextColor(tv.getResources().getColor(R.color.white));
        }
    }

}
