// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A chart's data renderer, kept by the chart that it is given to. */
public abstract class DataRenderer {
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }
}
