package com.obsarex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The stock screen's scroll view: it reports each scroll change to its callbacks, and scrolling
 * by touch can be turned off (while a chart is being drawn on, for one).
 */
public class CustomScrollView extends ScrollView {

    public interface ObservableScrollViewCallbacks {
        void callBack(int l, int t, int oldl, int oldt);
    }

    private ObservableScrollViewCallbacks callbacks;
    private boolean touchMode = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.callBack(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchMode && super.onTouchEvent(ev);
    }
}
