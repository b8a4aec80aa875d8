package cn.cyvoza.stockalert.util;

import android.text.SpannableString;

import com.cyvoza.util.Utils;

import java.util.regex.Pattern;

/**
 * Search results with the searched words coloured.
 */
public class KeywordUtil {

    /**
     * text with every occurrence of keyword, taken literally, in color.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        return Utils.matcherSearchTitle(color, text == null ? "" : text,
                Pattern.quote(keyword == null ? "" : keyword));
    }
}
