/*
 * A ListView that hands every touch event to ListView's own handling, so it scrolls and selects
 * like a plain ListView. Its three constructors match those ListView offers for code and
 * inflation.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NewsFlashListView extends ListView {

    public NewsFlashListView(Context context) {
        super(context);
    }

    public NewsFlashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFlashListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }
}
