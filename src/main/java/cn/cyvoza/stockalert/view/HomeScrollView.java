/*
 * A ScrollView that forwards every scroll-position change to an optional listener and asks its
 * parent not to intercept touches each time it is offered a touch event, so ancestor views don't
 * take its gestures. isScrollOver reads the private mScroller of any ScrollView through reflection
 * to tell whether that view's fling or smooth scroll has finished.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class HomeScrollView extends ScrollView {
    private ScrollStateChangeListener scrollStateChangeListener;
    boolean shouldIntercept = true;

    public HomeScrollView(Context context) {
        super(context);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the view's scroll state is updated before the listener sees the new
        // position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollStateChangeListener != null) {
            scrollStateChangeListener.onScrollStateChange(this, l, t, oldl, oldt);
        }
    }

    /**
     * Holds one listener only; a new one replaces the old, and null stops the callbacks.
     */
    public void setOnScrollStateChangeListener(ScrollStateChangeListener scrollStateChangeListener) {
        this.scrollStateChangeListener = scrollStateChangeListener;
    }

    public interface ScrollStateChangeListener {
        void onScrollStateChange(HomeScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asked again on every intercept check, ACTION_DOWN included, before the normal ScrollView
        // decision.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchMode(boolean mode){
        shouldIntercept = mode;
    }

    public boolean isScrollOver(ScrollView scrollView) {
        if (scrollView != null){
            try {
                // getDeclaredField searches only the class it is called on, so the field is
                // looked up on ScrollView, which declares it, for any subclass passed in.
                Field mScroller = ScrollView.class.getDeclaredField("mScroller");
                // Needed because the field is private.
                mScroller.setAccessible(true);
                Object object = mScroller.get(scrollView);
                // Returns the scroller's finished state. A null view, a non-OverScroller value or
                // a reflection failure also gives false, the same answer as a scroll still in
                // progress.
                if (object instanceof OverScroller){
                    return ((OverScroller) object).isFinished();
                }else {
                    return false;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
