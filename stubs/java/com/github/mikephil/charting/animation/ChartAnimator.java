// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.animation;

/** Chart animations are not played by this stand-in: every value shows at once. */
public class ChartAnimator {
}
