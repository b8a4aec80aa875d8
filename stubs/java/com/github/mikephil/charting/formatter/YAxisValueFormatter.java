// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/** Writes a y axis label. */
public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
