// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.Chart;

/** Told of each gesture on a chart. */
public interface OnChartGestureListener {
    void onChartGestureStart(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(Chart chart, MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(Chart chart, MotionEvent me);

    void onChartDoubleTapped(Chart chart, MotionEvent me);

    void onChartSingleTapped(Chart chart, MotionEvent me);

    void onChartFling(Chart chart, MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(Chart chart, MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(Chart chart, MotionEvent me, float dX, float dY);
}
