/*
 * Static helpers for stock codes, amount and date text, colored text spans and app info. Codes
 * move between the bare and SH/SZ-prefixed forms through withPrefixCode and noPrefixCode.
 * codeByEffect first upper-cases a code and drops its dot suffix, then hands it to withPrefixCode.
 * The text helpers build colored spans for a TextView or a SpannableString, and the rest read
 * package info, the clipboard or a date format. No method keeps state between calls.
 */
package com.cyvoza.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {
    
    /**
     * The test is case-sensitive and expects an already prefixed code, so a bare or lower-case
     * code gives false, as does null.
     */
    public static final boolean isStock(String code) {
        return code != null && (code.startsWith("SH60") || code.startsWith("SH9")
                || code.startsWith("SZ200") || code.startsWith("SZ00") || code.startsWith("SZ30"));
    }

    /**
     * Only the first '#' in text is replaced by val, and only val gets the color: "Up #%" with "3"
     * shows "Up 3%". Text without a '#' makes indexOf give -1, and substring then throws.
     */
    public static final void setText(TextView tv, String text, String val, int color) {
        int idx = text.indexOf("#");
        String s = text.substring(0, idx);
        String e = text.substring(idx + 1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        ssb.append(val);
        ssb.setSpan(new ForegroundColorSpan(color), s.length(), s.length() + val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(e);
        tv.setText(ssb);
    }

    public static String fmtCount(double sum, int tail) {
        // new BigDecimal(double) takes the exact binary value of sum, which setScale rounds later.
        BigDecimal resultSum = new BigDecimal(sum);
        BigDecimal temp = new BigDecimal(10000);
        String result = "";
        // compareTo == 1 means strictly greater, so 10000 itself stays plain. Mode 4 is
        // ROUND_HALF_UP. With tail 2, 123456789 becomes 12345.6789, then 1.23456789, giving
        // "1.23亿", and 56789 gives "5.68万".
        if (resultSum.abs().compareTo(temp) == 1) {
            resultSum = resultSum.divide(temp);
            if (resultSum.abs().compareTo(temp) == 1) {
                result = resultSum.divide(temp).setScale(tail, 4) + "亿";
            } else {
                result = resultSum.setScale(tail, 4) + "万";
            }
        } else {
            result = "" + resultSum.setScale(tail, 4);
        }
        return result;
    }
    /**
     * 查询功能字符串中关键字匹配并改变关键字颜色
     *
     * @param color
     * @param context
     * @param keyword
     * @return
     */
    public static SpannableString matcherSearchTitle(int color, String context, String keyword) {
        SpannableString s = new SpannableString(context);
        // keyword is compiled as a regex, so '.' or '(' act as operators and an invalid pattern
        // throws; callers quote literal text (KeywordUtil). An empty keyword highlights nothing.
        if (TextUtils.isEmpty(keyword)) return s;
        Pattern p = Pattern.compile(keyword);
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * 给字符搜索高亮
     *
     * @param color
     * @param context
     * @param keywords
     * @return
     */
    public static SpannableString matcherSearchTitle(int color, String context, String[] keywords) {

        SpannableString s = new SpannableString(context);
        for (int i = 0; i < keywords.length; i++) {
            String keyword = keywords[i];
            if (TextUtils.isEmpty(keyword)) continue;
            // Each keyword is compiled as a regex as well. Spans from earlier keywords stay, so
            // text matched by several keywords gets stacked spans of the same color.
            Pattern p = Pattern.compile(keyword);
            Matcher m = p.matcher(s);

            while (m.find()) {
                int start = m.start();
                int end = m.end();
                s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /**
     * 补全证券代码前缀
     *
     * @param code
     * @return
     */
    public static String withPrefixCode(String code) {
        // code must not be null. A bare code starting with 6 gets SH and any other gets SZ:
        // "600000" gives SH600000 and "000001" gives SZ000001.
        if (code.startsWith("SH") || code.startsWith("SZ"))
            return code;
        if (code.startsWith("6"))
            return "SH" + code;
        return "SZ" + code;
    }

    /**
     * 去除证券代码前缀
     *
     * @param code
     * @return
     */
    public static String noPrefixCode(String code) {
        // Null or empty is returned as given, and "SZ000001" gives "000001".
        if (TextUtils.isEmpty(code)) return code;
        if (code.startsWith("SH") || code.startsWith("SZ"))
            return code.substring(2);
        return code;
    }

    /**
     * The quote code of an effect's stock: a suffix after '.' is dropped and the SH/SZ prefix
     * added as withPrefixCode does, so "600000.SH" and "sh600000" both give SH600000.
     */
    public static String codeByEffect(String code) {
        if (TextUtils.isEmpty(code)) return "";
        String c = code.trim().toUpperCase(Locale.ROOT);
        int dot = c.indexOf('.');
        // Because the test is dot > 0, a code that starts with '.' is kept whole.
        if (dot > 0) c = c.substring(0, dot);
        return withPrefixCode(c);
    }

    public static String getVersionName(Context context) {
        try {
            // A missing package gives "" here and 0 in getVersionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Puts text on the clipboard.
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and it replaces whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The date as yyyyMMdd, e.g. 20240105.
     */
    public static String getYMD(Date date) {
        // A new formatter is made on each call, so calls share no formatter state.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
    }

}
