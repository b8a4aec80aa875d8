/*
 * Makes ClickableSpans in a TextView respond to taps. A touch that lands on no link is passed on
 * as a click of the enclosing ViewGroup. A single shared instance is handed out through
 * getInstance.
 */
package cn.cyvoza.stockalert.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends BaseMovementMethod {
    private static CustomLinkMovementMethod sInstance;


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {

        // The base result is kept only to decide whether an unhandled release may go to the
        // parent.
        boolean handled = super.onTouchEvent(widget, buffer, event);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates: padding is removed, then
            // scrolled-away content is added back.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns every ClickableSpan covering that character offset; only
            // the first is clicked.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
            } else if (!handled && action == MotionEvent.ACTION_UP) {
                // when no link is hit and the base method does not consume the release, pass the click to the parent
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    group.performClick();
                }
            }
            // Every event is reported as consumed, including a DOWN on a link, so the TextView
            // keeps the whole gesture.
            return true;
        } else {
            return true;
        }
    }

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();
        return sInstance;
    }
}
