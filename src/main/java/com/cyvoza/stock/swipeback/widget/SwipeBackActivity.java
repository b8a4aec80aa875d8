package com.cyvoza.stock.swipeback.widget;

import android.os.Bundle;

import com.cyvoza.stock.swipeback.SwipeBackLayout;
import com.framework.base.BaseActivity;

/**
 * A screen the user closes by dragging it away from an edge (the left one unless changed).
 */
public class SwipeBackActivity extends BaseActivity {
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
