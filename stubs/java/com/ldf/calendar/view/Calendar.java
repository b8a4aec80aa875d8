// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;

/** One page: six weeks of a month, or one week, drawn cell by cell with the day renderer. */
public class Calendar extends View {
    private final CalendarViewAdapter mAdapter;
    private final IDayRenderer mRenderer;
    private final int mTouchSlop;
    private CalendarDate mSeedDate = new CalendarDate();
    private float mDownX, mDownY;

    public Calendar(Context context, CalendarViewAdapter adapter, IDayRenderer renderer) {
        super(context);
        mAdapter = adapter;
        mRenderer = renderer;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CalendarDate getSeedDate() {
        return mSeedDate;
    }

    /** Shows the month (or the week) of the seed date. */
    public void showDate(CalendarDate seed) {
        mSeedDate = seed;
        invalidate();
    }

    private boolean weekMode() {
        return mAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK;
    }

    private int rows() {
        return weekMode() ? 1 : 6;
    }

    /** The date in the first cell of the page. */
    private CalendarDate firstCell() {
        CalendarDate start = weekMode() ? mSeedDate : new CalendarDate(mSeedDate.year, mSeedDate.month, 1);
        int firstColumnDay = mAdapter.getWeekArrayType() == CalendarAttr.WeekArrayType.Monday ? 2 : 1;
        int back = (start.dayOfWeek() - firstColumnDay + 7) % 7;
        return start.modifyDay(-back);
    }

    private CalendarDate dateAt(int row, int col) {
        return firstCell().modifyDay(row * 7 + col);
    }

    private State stateOf(CalendarDate date) {
        if (date.equals(mAdapter.getSelectedDate())) {
            return State.SELECT;
        }
        if (weekMode()) {
            return State.CURRENT_MONTH;
        }
        int here = mSeedDate.year * 12 + mSeedDate.month, there = date.year * 12 + date.month;
        return there < here ? State.PAST_MONTH : there > here ? State.NEXT_MONTH : State.CURRENT_MONTH;
    }

    /** The row of the selected date on this page, or 0. */
    public int getSelectedRowIndex() {
        for (int row = 0; row < rows(); row++) {
            for (int col = 0; col < 7; col++) {
                if (dateAt(row, col).equals(mAdapter.getSelectedDate())) return row;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = mAdapter.getCellHeight(width / 7);
        setMeasuredDimension(width, cell * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() / 7;
        int height = getHeight() / rows();
        if (width <= 0 || height <= 0) return;
        for (int row = 0; row < rows(); row++) {
            for (int col = 0; col < 7; col++) {
                CalendarDate date = dateAt(row, col);
                mRenderer.drawDay(canvas, new Day(stateOf(date), date, row, col, width, height));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    int col = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
                    int row = Math.min(rows() - 1, (int) (event.getY() / ((float) getHeight() / rows())));
                    CalendarDate date = dateAt(row, col);
                    State state = stateOf(date);
                    mAdapter.selectDate(date, state == State.PAST_MONTH ? -1 : state == State.NEXT_MONTH ? 1 : 0);
                }
                return true;
            default:
                return true;
        }
    }
}
