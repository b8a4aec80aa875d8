/*
 * A ViewPager that can be switched off entirely, and that ignores touches above a set y. It also
 * lets an inner ViewPager keep a horizontal drag only while that inner pager can still move in the
 * drag's direction.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    float topEdge = 0;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }


    public void setTopEdge(float edge) {
        this.topEdge = edge;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For a nested pager, reports that it cannot scroll at its last page when dragged left (dx
        // < 0), or at its first page when dragged right, so this pager takes over the swipe. This
        // branch needs the nested pager to have an adapter.
        if (v != this && v instanceof ViewPager) {
            int i = ((ViewPager) v).getCurrentItem();
            int count = ((ViewPager) v).getAdapter().getCount();
            if (i == count - 1 && dx < 0)
                return false;
            else if (i == 0 && dx > 0)
                return false;
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private boolean enabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.enabled)
            return false;

        try {
            // Touches above topEdge (0 by default, which lets every touch through) are neither
            // intercepted nor handled.
            if (event.getY() < topEdge)
                return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled)
            return false;

        try {
            if (event.getY() < topEdge)
                return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置ViewPager是否可以进行滑动操作
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
