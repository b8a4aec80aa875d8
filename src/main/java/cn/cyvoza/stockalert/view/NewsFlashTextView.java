/*
 * A TextView that ignores every request to move its scroll position, through either scrollTo or
 * scrollBy, so its content is always drawn from the origin.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NewsFlashTextView extends TextView {


    public NewsFlashTextView(Context context) {
        super(context);
    }

    public NewsFlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFlashTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Scrolling of the text is disabled
    @Override
    public void scrollTo(int x, int y) {
    }

    @Override
    public void scrollBy(int x, int y) {
    }
}
