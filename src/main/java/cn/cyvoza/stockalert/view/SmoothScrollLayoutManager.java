/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller with a fixed
 * per-pixel speed, so smooth scrolls started in code move at a pace scaled only by screen density.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    /**
     * Not final and static, so changing it alters the speed for every instance.
     */
    private static float TIME_160 = 0.8f;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return TIME_160 * displayMetrics.density;
                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }


}
