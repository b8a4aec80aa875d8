// Stand-in for the MPAndroidChart 3.x fork that this app uses (com.github.mikephil.chart): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.chart.listener;

import android.view.MotionEvent;

/** Told of each gesture on a chart. */
public interface OnChartGestureListener {
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}
