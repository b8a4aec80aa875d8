// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of months (or weeks) around the seed date, at MonthPager.CURRENT_DAY_INDEX. Three page
 * views are reused: the page at position p is getPagers().get(p % 3).
 */
public class CalendarViewAdapter extends PagerAdapter {
    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private final ArrayList<Calendar> mCalendars = new ArrayList<>();
    private final OnSelectDateListener mListener;
    private final CalendarAttr.WeekArrayType mWeekArrayType;
    private CalendarAttr.CalendarType mCalendarType;
    private OnCalendarTypeChanged mTypeListener;
    private CalendarDate mSeedDate = new CalendarDate();
    private CalendarDate mSelectedDate = new CalendarDate();
    private int mCellHeight;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener, CalendarAttr.CalendarType calendarType,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        mListener = onSelectDateListener;
        mCalendarType = calendarType;
        mWeekArrayType = weekArrayType;
        for (int i = 0; i < 3; i++) {
            mCalendars.add(new Calendar(context, this, dayView.copy()));
        }
    }

    public ArrayList<Calendar> getPagers() {
        return mCalendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return mCalendarType;
    }

    public CalendarAttr.WeekArrayType getWeekArrayType() {
        return mWeekArrayType;
    }

    public CalendarDate getSelectedDate() {
        return mSelectedDate;
    }

    /** The height of one cell: the MonthPager's, else square cells. */
    public int getCellHeight(int cellWidth) {
        return mCellHeight > 0 ? mCellHeight : cellWidth;
    }

    public void setCellHeight(int cellHeight) {
        mCellHeight = cellHeight;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        mTypeListener = listener;
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
        refresh();
    }

    /** Selects the date (its month's page stays in place) and shows the pages around it. */
    public void notifyDataChanged(CalendarDate date) {
        mSeedDate = date;
        mSelectedDate = date;
        refresh();
    }

    /** A tap on a date: it becomes the selected one, and the listener is told. */
    public void selectDate(CalendarDate date, int otherMonthOffset) {
        mSelectedDate = date;
        refresh();
        if (mListener != null) {
            mListener.onSelectDate(date);
            if (otherMonthOffset != 0) {
                mListener.onSelectOtherMonth(otherMonthOffset);
            }
        }
    }

    public void switchToMonth() {
        mCalendarType = CalendarAttr.CalendarType.MONTH;
        mSeedDate = mSelectedDate;
        refresh();
        if (mTypeListener != null) mTypeListener.onCalendarTypeChanged(mCalendarType);
    }

    /** Shows weeks, starting at the given row of the current month page. */
    public void switchToWeek(int rowIndex) {
        mCalendarType = CalendarAttr.CalendarType.WEEK;
        mSeedDate = mSelectedDate;
        refresh();
        if (mTypeListener != null) mTypeListener.onCalendarTypeChanged(mCalendarType);
    }

    private CalendarDate seedFor(int position) {
        int offset = position - MonthPager.CURRENT_DAY_INDEX;
        return mCalendarType == CalendarAttr.CalendarType.MONTH ? mSeedDate.modifyMonth(offset) : mSeedDate.modifyDay(offset * 7);
    }

    private void refresh() {
        for (Calendar calendar : mCalendars) {
            Object tag = calendar.getTag();
            if (tag instanceof Integer) {
                calendar.showDate(seedFor((Integer) tag));
            }
            calendar.requestLayout();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = mCalendars.get(position % 3);
        if (calendar.getParent() instanceof ViewGroup) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        calendar.setTag(position);
        calendar.showDate(seedFor(position));
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        if (Integer.valueOf(position).equals(view.getTag())) {
            container.removeView(view);
        }
    }
}
