// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

import java.text.DecimalFormat;

public abstract class Utils {
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** A value shown with two decimals, or in 万 / 亿 once it is that large. */
    public static String fomartValue(double value) {
        DecimalFormat format = new DecimalFormat("0.00");
        double abs = Math.abs(value);
        if (abs >= 100000000d) {
            return format.format(value / 100000000d) + "亿";
        }
        if (abs >= 10000d) {
            return format.format(value / 10000d) + "万";
        }
        return format.format(value);
    }
}
