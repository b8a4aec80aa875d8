// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;

/** Marks on dates, dp to pixels, and the list move that goes with a month/week switch. */
public final class Utils {
    private static HashMap<String, String> sMarkData = new HashMap<>();

    private Utils() {
    }

    /** The marks by CalendarDate.toString(). */
    public static HashMap<String, String> loadMarkData() {
        return sMarkData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        sMarkData = data == null ? new HashMap<String, String>() : data;
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
    }

    /** Moves the list's top to y within its parent over the duration. */
    public static void scrollTo(ViewGroup parent, final RecyclerView child, final int y, int duration) {
        child.animate().translationY(y - child.getTop()).setDuration(duration).start();
    }
}
