// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.model;

import java.util.Calendar;

/** A date as year, month (1-12) and day; toString() is "year-month-day" without leading zeros. */
public class CalendarDate {
    public int year;
    public int month;
    public int day;

    /** Today. */
    public CalendarDate() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate modifyDay(int days) {
        return new CalendarDate(year, month, day + days);
    }

    public CalendarDate modifyMonth(int months) {
        return new CalendarDate(year, month + months, 1);
    }

    /** 1 = Sunday ... 7 = Saturday. */
    public int dayOfWeek() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public int compareTo(CalendarDate other) {
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDate && compareTo((CalendarDate) o) == 0;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
