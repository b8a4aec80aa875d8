// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

/** Draws one day cell; each page draws its cells with its own copy. */
public interface IDayRenderer {
    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    IDayRenderer copy();
}
