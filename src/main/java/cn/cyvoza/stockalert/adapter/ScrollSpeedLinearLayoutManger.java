/*
 * LinearLayoutManager whose smooth scrolls run at a speed taken from MILLISECONDS_PER_INCH, with
 * setters that switch between a slow and a fast rate. Each smoothScrollToPosition call builds a
 * fresh LinearSmoothScroller. The scroller asks this manager for the scroll direction and derives
 * its time per pixel from the field.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private Context contxt;
    /**
     * Despite the name, calculateSpeedPerPixel divides this by density to get milliseconds per
     * pixel. The initial 0.03 gives 0.015 ms per pixel at density 2.
     */
    private float MILLISECONDS_PER_INCH = .03f;


    public ScrollSpeedLinearLayoutManger(Context contxt) {
        super(contxt);
        this.contxt = contxt;
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.contxt = context;
    }

    public ScrollSpeedLinearLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.contxt = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Logs every requested target position at error level under the tag "TAG".
                        Log.e("TAG", "targetPosition  ===" + targetPosition);


                        // Delegates to this layout manager, so the direction follows its
                        // orientation and reverse-layout setting.
                        return ScrollSpeedLinearLayoutManger.this
                                .computeScrollVectorForPosition(targetPosition);
                    }


                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return MILLISECONDS_PER_INCH / displayMetrics.density;
                        //返回滑动一个pixel需要多少毫秒
                    }
                };
        Log.e("TAG", "position  ===" + position);
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * The density factor here cancels the division in calculateSpeedPerPixel, giving 0.3 ms per
     * pixel on any screen; a 1000 px scroll takes about 300 ms.
     */
    public void setSpeedSlow() {
        MILLISECONDS_PER_INCH = 0.3f * contxt.getResources().getDisplayMetrics().density;
    }
    /**
     * The same cancellation gives 0.03 ms per pixel, ten times faster than setSpeedSlow; a 1000 px
     * scroll takes about 30 ms.
     */
    public void setSpeedFast() {
        MILLISECONDS_PER_INCH = 0.03f * contxt.getResources().getDisplayMetrics().density;
    }

}
