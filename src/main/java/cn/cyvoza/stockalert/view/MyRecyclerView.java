/*
 * A RecyclerView with two switches: one stops it from receiving touches, and the other, also
 * readable from a layout attribute, measures it at its full content height.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.cyvoza.stockalert.R;

public class MyRecyclerView extends RecyclerView {
    private boolean touchEnabled = true;
    private boolean verticalExpandable = false;
    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRecyclerView);
        // Index 0 is the first attribute of the MyRecyclerView styleable; it is false when the
        // attribute is absent.
        verticalExpandable = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * Returning false when disabled reports the event as unhandled, so neither the list nor its
     * items see it and the parent may handle it instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (verticalExpandable) {
            // Lets the list take all the height it needs
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, expandSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isVerticalExpandable() {
        return verticalExpandable;
    }

    public void setVerticalExpandable(boolean verticalExpandable) {
        this.verticalExpandable = verticalExpandable;
        invalidate();
    }
}
