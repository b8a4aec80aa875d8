/*
 * Turns raw numbers into short strings with the Chinese units 元, 万 and 亿 for stock figures,
 * rounding half up with BigDecimal. The thresholds test magnitude against 10000: input in 元 can be
 * divided twice, while input already in 万 is divided at most once. The TextView variants set the
 * text, and some also colour negative values with the skin's stockDown colour. The remaining
 * methods round strings and doubles to fixed places or build strikethrough and bold coloured
 * spans.
 */
package cn.cyvoza.stockalert.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import skin.support.content.res.SkinCompatResources;

public class FormatUtils {

    /**
     * A null unit, "万元" or the literal "null" means x is already in 万. Any other unit goes to
     * yuanFormat, which treats x as 元. Negatives use the stockDown colour.
     */
    public static void wanFormat(double x,String unit,TextView tv){
        // new BigDecimal(double) keeps the exact binary value, so rounding acts on it: 1.005
        // becomes 1.00 at scale 2. A NaN or infinite x throws NumberFormatException here.
        BigDecimal num = new BigDecimal(x);
        if (unit == null || "万元".equals(unit) || "null".equals(unit)){
            String result = "万";
            // compareTo == 1 means strictly greater, so exactly 10000 stays in 万. 10000 gives
            // 10000.00万, and 25000 gives 2.50亿.
            if (num.abs().compareTo(new BigDecimal(10000)) == 1) {
                // Dividing a finite decimal by 10000 always terminates, so divide without a scale
                // cannot throw ArithmeticException.
                result = num.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
            }else {
                result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
            }
            tv.setText(result);
            // The colour depends on the sign of the original x. Zero counts as non-negative and
            // gets colorTextSub.
            if (x < 0) {
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
            } else {
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextSub));
            }
        }else {
            yuanFormat(x,tv);
        }
    }

    //以万为单位的数字自动换算为万或亿
    public static String wanFormat(double x) {
        // Same rule as the TextView overload for x already in 万: 25000 gives 2.50亿, and 12.345
        // gives 12.35万.
        BigDecimal num = new BigDecimal(x);
        String result = "万";
        if (num.abs().compareTo(new BigDecimal(10000)) == 1) {
            result = num.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
        }else {
            result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
        }
        return result;
    }

    //数字自动换算为以元为单位
    public static void yuanFormat(double x,TextView tv) {
        // x is in 元. 123456 gives 12.35万, 2.5e8 gives 2.50亿, and 9999.5 gives 9999.50元.
        // Non-negative values use colorBackgroundNormal, not colorTextSub as in wanFormat.
        String result = "元";
        BigDecimal num = new BigDecimal(x);
        BigDecimal tenThousand = new BigDecimal(10000);
        if (num.abs().compareTo(tenThousand) == 1) {
            num = num.divide(tenThousand);
           if (num.abs().compareTo(tenThousand) == 1) {
                result = num.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
            }
           else {
               result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
           }
        }else {
            result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"元";
        }
        tv.setText(result);

        if (x < 0) {
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
        } else {
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorBackgroundNormal));
        }

    }

    //数字自动换算为以元为单位
    public static void yuanFormat2(double x,TextView tv) {
        // The number of decimals shrinks as the 万 value grows: none above 1000, one above 100, two
        // otherwise, and 元 values are shown whole. Examples: 56789000 gives 5679万, 1234567 gives
        // 123.5万, and 123456789 gives 1.23亿. The text colour is not changed.
        String result = "元";
        BigDecimal num = new BigDecimal(x);
        BigDecimal tenThousand = new BigDecimal(10000);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal hundred = new BigDecimal(100);
        if (num.abs().compareTo(tenThousand) == 1) {
            num = num.divide(tenThousand);
            if (num.abs().compareTo(tenThousand) == 1) {
                result = num.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
            } else if (num.abs().compareTo(thousand) == 1) {
                result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"万";
            } else if (num.abs().compareTo(hundred) == 1) {
                result = num.setScale(1, BigDecimal.ROUND_HALF_UP) +"万";
            } else {
                result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
            }
        }else {
            result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"元";
        }
        tv.setText(result);

    }

    //数字自动换算为以元为单位
    public static String getYuanFormat(double x) {
        // Same thresholds and rounding as yuanFormat2, returned as a string instead of being set
        // on a view.
        String result = "元";
        BigDecimal num = new BigDecimal(x);
        BigDecimal tenThousand = new BigDecimal(10000);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal hundred = new BigDecimal(100);
        if (num.abs().compareTo(tenThousand) == 1) {
            num = num.divide(tenThousand);
            if (num.abs().compareTo(tenThousand) == 1) {
                result = num.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
            } else if (num.abs().compareTo(thousand) == 1) {
                result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"万";
            } else if (num.abs().compareTo(hundred) == 1) {
                result = num.setScale(1, BigDecimal.ROUND_HALF_UP) +"万";
            } else {
                result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
            }
        }else {
            result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"元";
        }

        return result;
    }

    //数字自动换算，不带单位
    public static void yuanFormat3(double x,TextView tv) {
        // Same scaling as yuanFormat2 but with no unit in the text, so 25000 and 2.5e8 both show
        // "2.50".
        String result = "元";
        BigDecimal num = new BigDecimal(x);
        BigDecimal tenThousand = new BigDecimal(10000);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal hundred = new BigDecimal(100);
        if (num.abs().compareTo(tenThousand) == 1) {
            num = num.divide(tenThousand);
            if (num.abs().compareTo(tenThousand) == 1) {
                result = "" + num.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP);
            } else if (num.abs().compareTo(thousand) == 1) {
                result = "" + num.setScale(0, BigDecimal.ROUND_HALF_UP);
            } else if (num.abs().compareTo(hundred) == 1) {
                result = "" + num.setScale(1, BigDecimal.ROUND_HALF_UP);
            } else {
                result = "" + num.setScale(2, BigDecimal.ROUND_HALF_UP);
            }
        }else {
            result = "" + num.setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        tv.setText(result);
    }



    //增减股数自动换算单位
    public static String zengJian(float x) {
        String result = "股";
        // The float widens to double, and its exact binary value is rounded. 15000 gives 1.50万,
        // and 500 gives 500股.
        BigDecimal num = new BigDecimal(x);
        BigDecimal tenThousand = new BigDecimal(10000);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal hundred = new BigDecimal(100);
        if (num.abs().compareTo(tenThousand) == 1) {
            num = num.divide(tenThousand);
            if (num.abs().compareTo(tenThousand) == 1) {
                result = num.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
            } else if (num.abs().compareTo(thousand) == 1) {
                result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"万";
            } else if (num.abs().compareTo(hundred) == 1) {
                result = num.setScale(1, BigDecimal.ROUND_HALF_UP) +"万";
            } else {
                result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
            }
        }else {
            result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"股";
        }

        return result;
    }

    //保留两位小数
    public static String save2Radix(String param) {
        // The String constructor avoids binary error, so "1.005" gives 1.01. A non-numeric param
        // throws NumberFormatException.
        String result = new BigDecimal(param)
                .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return result;
    }

    //保留两位小数
    public static String divi2Radix(double para1, double para2)  {
        // Rounds the quotient half up to two places, so 10 / 3 gives 3.33. A para2 of 0 throws
        // ArithmeticException.
        String result = new BigDecimal(para1)
                .divide(new BigDecimal(para2), 2, BigDecimal.ROUND_HALF_UP ).toString();
        return result;
    }

    public static SpannableStringBuilder originalPriceStyle(String str) {
        int price_len = str.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new StrikethroughSpan(), 0, price_len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }

    //保留位数
    public static float saveNum(float oldFloat, int param) {
        // RoundingMode.UP rounds away from zero rather than half up: 1.231 at 2 places gives 1.24,
        // and -1.231 gives -1.24. Going through Float.toString keeps 1.23f at 1.23 instead of
        // bumping its binary tail to 1.24.
        return new BigDecimal(Float.toString(oldFloat)).setScale(param, RoundingMode.UP).floatValue();
    }


    public static float saveNum(double oldFloat, int param) {
        // BigDecimal.valueOf uses Double.toString, so it gets the same short decimal form as the
        // float overload. The result is narrowed to float.
        return BigDecimal.valueOf(oldFloat).setScale(param, RoundingMode.UP).floatValue();
    }

    public static String getFormatDanwei(long x) {
        // Same thresholds and rounding as getYuanFormat, but for a long amount in 元.
        String result = "元";
        BigDecimal num = new BigDecimal(x);
        BigDecimal tenThousand = new BigDecimal(10000);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal hundred = new BigDecimal(100);
        if (num.abs().compareTo(tenThousand) == 1) {
            num = num.divide(tenThousand);
            if (num.abs().compareTo(tenThousand) == 1) {
                result = num.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
            } else if (num.abs().compareTo(thousand) == 1) {
                result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"万";
            } else if (num.abs().compareTo(hundred) == 1) {
                result = num.setScale(1, BigDecimal.ROUND_HALF_UP) +"万";
            } else {
                result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
            }
        }else {
            result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"元";
        }

        return result;
    }

    public static String getFormatNoDanwei(long x) {
        // Like getFormatDanwei, except amounts up to 10000 get no unit. The 万 and 亿 suffixes are
        // still appended above that.
        String result = "";
        BigDecimal num = new BigDecimal(x);
        BigDecimal tenThousand = new BigDecimal(10000);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal hundred = new BigDecimal(100);
        if (num.abs().compareTo(tenThousand) == 1) {
            num = num.divide(tenThousand);
            if (num.abs().compareTo(tenThousand) == 1) {
                result = num.divide(tenThousand).setScale(2, BigDecimal.ROUND_HALF_UP) +"亿";
            } else if (num.abs().compareTo(thousand) == 1) {
                result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"万";
            } else if (num.abs().compareTo(hundred) == 1) {
                result = num.setScale(1, BigDecimal.ROUND_HALF_UP) +"万";
            } else {
                result = num.setScale(2, BigDecimal.ROUND_HALF_UP) +"万";
            }
        }else {
            result = num.setScale(0, BigDecimal.ROUND_HALF_UP) +"";
        }

        return result;
    }

    /**
     * 进行字符串指定文字加粗、变色显示
     *
     * @param info  内容
     * @param start 添加的起始位置
     * @param end   添加的结束位置（不包括该位）
     * @return 样式化后的字符串
     */
    public static SpannableStringBuilder boldHeader(String info, int start, int end, int color) {
        // start and end must lie within info, or setSpan throws IndexOutOfBoundsException. color
        // is a colour value, not a resource id. The exclusive-exclusive flags leave text inserted
        // at either edge unstyled.
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(color);
        builder.setSpan(orangeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }


}
