// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.utils;

import android.content.res.Resources;

/** dp to pixels. */
public final class Dp {
    private Dp() {
    }

    public static float px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
