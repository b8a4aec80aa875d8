/*
 * Adds nothing to FrameLayout: its three constructors pass straight to the matching FrameLayout
 * ones, so it lays out its children exactly as a FrameLayout does.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The planet's frame in PlanetConfigDialog's layout: a plain FrameLayout.
 */
public class TestFrameLayout extends FrameLayout {
    public TestFrameLayout(Context context) {
        super(context);
    }

    public TestFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
