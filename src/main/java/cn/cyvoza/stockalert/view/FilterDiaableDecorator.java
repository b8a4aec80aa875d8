/*
 * Highlights one calendar day in a MaterialCalendarView. shouldDecorate formats both the stored
 * timestamp and each candidate day as yyyyMMdd strings and returns true only when they match, and
 * decorate gives the matching day the current-day background drawable.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.ResUtil;
import cn.cyvoza.stockalert.util.StringUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class FilterDiaableDecorator implements DayViewDecorator {

    private Context mContext;
    /**
     * Millisecond timestamp; only its calendar date counts, because the yyyyMMdd format drops the
     * time of day.
     */
    private long time;

    public FilterDiaableDecorator(Context context, long times) {
        this.mContext = context;
        this.time = times;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String value = StringUtils.getSystemTime(time, "yyyyMMdd");
        String data = StringUtils.getSystemTime(day.getCalendar().getTimeInMillis(), "yyyyMMdd");

        if (value.equals(data)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.bg_current_day));
    }
}
