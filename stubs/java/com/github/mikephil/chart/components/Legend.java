// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.components;

/** The legend; the charts here draw none, so only its switch and style are kept. */
public class Legend extends ComponentBase {
}
