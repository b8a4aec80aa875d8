/*
 * Extends the swipe-menu list so that a mostly horizontal drag keeps ancestor views from taking
 * over the touch stream, letting the item swipe menu open inside scrolling or refreshing parents.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ajguan.library.EasyRefreshLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 侧滑删除列表：横向滑动时阻止父控件拦截触摸事件，避免滑动冲突导致不能侧滑
 */
public class SwipedListScrollView extends SwipeMenuListView {
    /**
     * Position of the last ACTION_DOWN, reset to 0 on up or cancel; each move is compared against
     * it.
     */
    private float startX;
    private float startY;

    public SwipedListScrollView(Context context) {
        super(context);
    }

    public SwipedListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipedListScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = ev.getX();
                float endY = ev.getY();
                // Horizontal wins only when its distance is strictly larger, so an exact diagonal
                // still lets parents intercept. Once made, the request lasts for the rest of the
                // gesture, because Android clears it when a new gesture starts.
                if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
                    // 左右滑动
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startX = 0;
                startY = 0;
                break;
            case MotionEvent.ACTION_UP:
                startX = 0;
                startY = 0;
                break;
            default:
                break;
        }
        // Every event still reaches the base list, which performs the actual swipe and scrolling.
        return super.onTouchEvent(ev);
    }


    private EasyRefreshLayout easyRefreshLayout;

    public void setEasyRefreshLayout(EasyRefreshLayout easyRefreshLayout) {
        this.easyRefreshLayout = easyRefreshLayout;
    }

    private void setRefreshEnable(boolean enable) {
    }

}
