// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.view;

import com.ldf.calendar.component.State;
import com.ldf.calendar.model.CalendarDate;

/** One cell of a page: its date, its state and where it lies. */
public class Day {
    private final State state;
    private final CalendarDate date;
    final int posRow;
    final int posCol;
    final int width;
    final int height;

    Day(State state, CalendarDate date, int posRow, int posCol, int width, int height) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
        this.width = width;
        this.height = height;
    }

    public State getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }
}
