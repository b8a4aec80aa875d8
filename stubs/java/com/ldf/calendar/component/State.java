// Stand-in for the ldf calendar widget (com.ldf.calendar), written from this app's callers: month and week
// pages whose day cells the app's day renderer draws, with date selection and marks.
package com.ldf.calendar.component;

/** How a day cell stands: in the shown month, before or after it, or selected. */
public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
