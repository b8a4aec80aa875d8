// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.animation;

/** Animation curves; charts here show their values at once, so the curve is only kept. */
public enum Easing {
    Linear, EaseInOutQuad
}
