/*
 * ScrollView that forwards every scroll-position change to one optional listener, so outside code
 * can react to the offset as it moves. The listener is held in a public field that the setter also
 * writes. Touch handling records the y coordinate at finger down and finger up, then passes the
 * event on unchanged to the platform scrolling.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class AIScrollView extends ScrollView {
    public OnScrollChangeListener onScrollChangeListener;
    /** 触屏时第一个坐标点的y轴值 */
    private float yDown;
    /** 结束触屏时最后一个坐标点的y轴值*/
    private float yUp;

    public AIScrollView(Context context)
    {
        super(context);
    }

    public AIScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AIScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public OnScrollChangeListener getOnScrollChangeListener()
    {
        return this.onScrollChangeListener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener)
    {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    /**
     * Calls the platform first so the scroll state is updated, then reports the new (l, t) and
     * previous (oldl, oldt) offsets; with no listener set, changes are dropped.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.onScrollChangeListener != null) {
            this.onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                yUp = ev.getY();
                float yt = yUp - yDown;
                break;
        }
        return super.onTouchEvent(ev);
    }


    public interface OnScrollChangeListener
    {
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
