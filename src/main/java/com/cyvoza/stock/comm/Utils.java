/*
 * Helpers for a stock-quote screen: they check and convert exchange-prefixed codes such as SH/SZ,
 * shorten large counts with the Chinese 万 (10^4) and 亿 (10^8) units, and build colored spans for a
 * TextView or for keyword highlighting.
 */
package com.cyvoza.stock.comm;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

    public static final boolean isStock(String code) {

        // A null code gives false instead of throwing; only the listed exchange prefixes count.
        return code != null && (code.startsWith("SH60") || code.startsWith("SH9") || code.startsWith("SZ200") || code.startsWith("SZ00") || code.startsWith("SZ30"));
    }

    public static final void setText(TextView tv, String text, String val, int color) {
        // The template must contain "#"; only its first "#" is replaced. For example, "Price: #元"
        // with val "12.3" shows "Price: 12.3元" with 12.3 colored.
        int idx = text.indexOf("#");
        String s = text.substring(0, idx);
        String e = text.substring(idx + 1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        ssb.append(val);
        // The span covers only the inserted value, from s.length() to s.length() + val.length().
        ssb.setSpan(new ForegroundColorSpan(color), s.length(), s.length() + val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(e);
        tv.setText(ssb);
    }


    public static String fmtCount(double sum, int tail) {
        String result;
        // new BigDecimal(double) keeps the exact binary value, and setScale later rounds it to
        // tail digits.
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        // compareTo == 1 means strictly greater, so exactly 10000 stays unscaled. Example:
        // 123456789 becomes 12345.6789, which is still above 10000, so it becomes 1.23456789 and,
        // with tail 2, "1.23亿".
        if (resultSum.abs().compareTo(temp) == 1) {
            //大于1w
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                //大于1w
                result = resultSum.divide(temp).setScale(tail, BigDecimal.ROUND_HALF_UP) + "亿";
            } else {
                // Values above 10^4 but at most 10^8, such as 25000 with tail 1, give "2.5万".
                result = resultSum.setScale(tail, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            result = "" + resultSum.setScale(tail, BigDecimal.ROUND_HALF_UP);
        }
        return result;
    }

    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {

        SpannableString s = new SpannableString(text);//构造目标高亮字符串对象

        // The keyword is matched literally, so its special characters have no regex meaning.
        Pattern p = Pattern.compile(Pattern.quote(keyword));//关键字

        Matcher m = p.matcher(s);//正则匹配

        // Every non-overlapping occurrence gets its own span.
        while (m.find()) {
            int start = m.start();//匹配到应该开始的位置
            int end = m.end();//匹配结束的位置
            s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //要勾画的颜色范围
        }

        return s;

    }


    public static SpannableString matcherSearchTitle(int color, String text, String[] keyword) {

        SpannableString s = new SpannableString(text);//构造目标高亮字符串对象

        // Keywords are matched one after another against the same text, so overlapping matches of
        // different keywords get stacked spans.
        for (int i = 0; i < keyword.length; i++) {
            Pattern p = Pattern.compile(Pattern.quote(keyword[i]));//关键字

            Matcher m = p.matcher(s);//正则匹配

            while (m.find()) {
                int start = m.start();//匹配到应该开始的位置
                int end = m.end();//匹配结束的位置
                s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //要勾画的颜色范围
            }
        }

        return s;

    }


    public static String withPrefixCode(String code) {

        if (!code.startsWith("SH") && !code.startsWith("SZ")) {
            // Codes starting with 6 go to SH and all others to SZ, so "600000" becomes "SH600000"
            // and "000001" becomes "SZ000001".
            if (code.startsWith("6")) {
                code = "SH" + code;
            } else {
                code = "SZ" + code;
            }
        }
        return code;
    }

    public static String noPrefixCode(final String code) {
        // Only the two-letter SH/SZ prefix is removed, so a code without it comes back unchanged.
        if (code.startsWith("SH") || code.startsWith("SZ")) {
            return code.substring(2);
        }
        return code;
    }
}
