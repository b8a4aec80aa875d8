// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;

/** A day cell drawn from a layout: subclasses set its views in refreshContent() from the day. */
public abstract class DayView extends RelativeLayout implements IDayRenderer {
    protected Day day;
    protected Context context;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        inflate(context, layoutResource, this);
    }

    /** Lays the cell out at the day's cell size. */
    @Override
    public void refreshContent() {
        measure(View.MeasureSpec.makeMeasureSpec(day.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(day.height, View.MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        this.day = day;
        refreshContent();
        int saved = canvas.save();
        canvas.translate(day.posCol * day.width, day.posRow * day.height);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
