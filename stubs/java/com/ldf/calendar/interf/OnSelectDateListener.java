// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

/** Told of a tapped date, and of a tap on a date of the month before (-1) or after (1). */
public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
