package cn.cyvoza.stockalert.activity;

import android.os.Bundle;

import com.cyvoza.stock.swipeback.SwipeBackLayout;

/**
 * A toolbar screen that the user closes by dragging it away from an edge, as SwipeBackActivity
 * does; subclasses pick the edge with getSwipeBackLayout().setEdgeTrackingEnabled.
 */
public abstract class CustomSwipeBackActivity extends AbsActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
