/*
 * A horizontal scroll view that reports every change of its horizontal scroll offset to a list of
 * listeners, in the order they were added.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView {

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            x0 = ev.getX();

            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private float x0;

    private float x1;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        scrollListen();
    }

    /**
     * Runs for every offset change, whether it comes from a drag, a fling or a scroll made in
     * code, and passes the new offset in pixels.
     */
    private void scrollListen() {

        for (OnScrollListener onScrollListener : onScrollListeners) {
            onScrollListener.onScrollX(getScrollX());
        }
    }

    private List<OnScrollListener> onScrollListeners = new ArrayList<>();

    /**
     * There is no duplicate check, so a listener added twice is called twice. Listeners are never
     * removed.
     */
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        onScrollListeners.add(onScrollListener);
    }

    public interface OnScrollListener {
        void onScrollX(int scrollX);
    }
}
