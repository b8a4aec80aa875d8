/*
 * Greys out non-trading days in a MaterialCalendarView. When a list of yyyyMMdd trading dates is
 * given, a day is decorated when its date is absent from the list; when the list is null,
 * Saturdays and Sundays are decorated instead. Decorated days get a grey selection drawable and
 * the secondary text colour.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.StringUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class FilterTradeDayDecorator implements DayViewDecorator {

    /**
     * Scratch Calendar that the weekday check copies each day into, so no new Calendar is built
     * per call.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Trading dates as yyyyMMdd strings; null switches to the weekend rule, and an empty list
     * decorates every day.
     */
    private ArrayList<String> times;
    private Context mContext;

    public FilterTradeDayDecorator(Context context, ArrayList<String> datas) {
        this.mContext = context;
        this.times = datas;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        String data = StringUtils.getSystemTime(day.getCalendar().getTimeInMillis(), "yyyyMMdd");

        if (times != null) {
            List<String> mLists = times;
            if (mLists.contains(data)) {
                return false;
            }
        } else {
            // copyTo fills the shared calendar with this day's date so DAY_OF_WEEK can be read
            // from it.
            day.copyTo(calendar);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

            if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.drawable.bg_gray_day)));
        view.addSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTextSub)));
    }
}
