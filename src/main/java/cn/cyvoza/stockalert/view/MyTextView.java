/*
 * A text view that can show a string with every non-overlapping occurrence of a substring drawn in
 * one color.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 将所有match到的字符串改成color
     *
     * @param text
     * @param match
     * @param color
     */
    public void setSpecifiedTextsColor(String text, String match, @ColorInt int color) {
        List<Integer> indexes = new ArrayList<>();
        int matchLength = match.length();
        int total = 0;
        String s = text;
        // Searches the remaining suffix and adds total to each hit to get its place in the full
        // text. For example, "abab" with "ab" gives 0 and 2, while "aaa" with "aa" gives only 0.
        // An empty match skips the loop and colors nothing.
        while (matchLength > 0) {
            int index = s.indexOf(match);
            if (index != -1) {
                index = index + total;
                indexes.add(index);
                total = index + matchLength;
                s = text.substring(total);
            } else {
                break;
            }
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (Integer i : indexes) {
            // Each hit gets a new span object, because setting the same object again would move it
            // rather than add a second span.
            ssb.setSpan(new ForegroundColorSpan(color), i, i + matchLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(ssb);
    }

}
