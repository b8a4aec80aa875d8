/*
 * A callback for a clicked calendar day, passed along with a boolean flag.
 */
package cn.cyvoza.stockalert.view;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface OnDateItemListener {
    void onItemClick(CalendarDay day, boolean isOk);
}
