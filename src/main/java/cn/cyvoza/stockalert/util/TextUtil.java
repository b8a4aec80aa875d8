package cn.cyvoza.stockalert.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.cyvoza.util.Utils;

import java.util.Date;

/**
 * Stock codes, search text and HTML text for display.
 */
public class TextUtil {
    private static final String SPECIAL = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"-]";

    /** The code without its market prefix: "SZ000001" gives "000001". */
    public static String subCode(String code) {
        if (code == null) return "";
        return code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1))
                ? code.substring(2) : code;
    }

    /** The code with its market prefix: "600000" gives "SH600000". */
    public static String fullCode(String code) {
        return Utils.withPrefixCode(code);
    }

    /** Whether now lies in [start, end]. */
    public static boolean isEffectiveDate(Date now, Date start, Date end) {
        return now.getTime() >= start.getTime() && now.getTime() <= end.getTime();
    }

    /** The text without punctuation and symbols, e.g. "a(b)c!" gives "abc". */
    public static String stringFilter(String text) {
        return text == null ? "" : text.replaceAll(SPECIAL, "").trim();
    }

    public static String StringFilter(String text) {
        return stringFilter(text);
    }

    /** The text of HTML without its tags, e.g. "<p>a</p>b" gives "ab". */
    public static String delHTMLTag(String html) {
        if (html == null) return "";
        return html.replaceAll("<script[^>]*?>[\\s\\S]*?</script>", "")
                .replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").trim();
    }

    /**
     * text with every occurrence of keyword in color.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        return Utils.matcherSearchTitle(color, text, keyword);
    }

    /**
     * A long power figure with the digits after the ninth shown smaller.
     */
    public static SpannableStringBuilder effectStyle(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        if (text.length() > 9) {
            sb.setSpan(new RelativeSizeSpan(0.7f), 9, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
