/*
 * Builds a one-month calendar grid for a RecyclerView: seven weekday headers, blank cells up to
 * the first day's weekday, then one cell per day. Days from today onward, and every day of later
 * months, get state -1 and show in the unchecked style. The day matching selectedCalendar gets
 * state 1 and a red circle. Tapping a day moves the single selection to it, redraws the grid,
 * writes the day into the shared calendar and passes it to the DateListener.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.CalendarBean;
import cn.cyvoza.stockalert.util.ResUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends RvAdapter {
    /**
     * Headers run Sunday first, matching Calendar.DAY_OF_WEEK, where Sunday is 1.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private List<CalendarBean> data;
    private int lengthNull = 0;
    /**
     * This is the same object as the currentCalendar passed in, and a tap writes the chosen day
     * into it.
     */
    private Calendar calendar;
    DateListener dateListener;

    public CalendarAdapter(Context context, Calendar currentCalendar, Calendar selectedCalendar) {
        super(context);
        // With no month given, data stays null and the grid shows only the seven headers.
        if (currentCalendar == null) {
            return;
        }
        data = new ArrayList<>();
        calendar = currentCalendar;
        // Only the year, month and day are set here. If the first day is a Wednesday, DAY_OF_WEEK
        // is 4, so the loop adds three blank cells and lengthNull is 3.
        Calendar monthFirstDay = Calendar.getInstance();
        monthFirstDay.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        monthFirstDay.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        monthFirstDay.set(Calendar.DAY_OF_MONTH, 1);
        int weekDay = monthFirstDay.get(Calendar.DAY_OF_WEEK);
        lengthNull = weekDay - 1;
        //补充本月第一天之前对应数据
        for (int i = 1; i < weekDay; i++) {
            CalendarBean bean = new CalendarBean();
            bean.setDay(0);
            data.add(bean);
        }

        int currentMonthDays;
        // December is fixed at 31 days because moving to the next month would wrap into January of
        // the next year, which would make the DAY_OF_YEAR difference negative.
        if (currentCalendar.get(Calendar.MONTH) == 11) {
            currentMonthDays = 31;
        } else {
            // The month length is the DAY_OF_YEAR gap between this month's first day and the next
            // month's first day. For February in a leap year, that is 61 - 32 = 29.
            int dt0 = monthFirstDay.get(Calendar.DAY_OF_YEAR);
            monthFirstDay.set(Calendar.MONTH, monthFirstDay.get(Calendar.MONTH) + 1);
            int dt1 = monthFirstDay.get(Calendar.DAY_OF_YEAR);
            currentMonthDays = dt1 - dt0;
        }

        Calendar today = Calendar.getInstance();
        //将本月数据加入
        for (int i = 0; i < currentMonthDays; i++) {
            CalendarBean bean = new CalendarBean();
            bean.setDay(i + 1);
            data.add(bean);
            // A later year, a later month of this year, or this month from today's day onward
            // gives state -1. On the 15th, days 15 to the month's end are -1, while days 1 to 14
            // keep their default state.
            if (currentCalendar.get(Calendar.YEAR) > today.get(Calendar.YEAR)) {
                bean.setState(-1);
            } else if (currentCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && currentCalendar.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
                bean.setState(-1);
            } else if (currentCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && currentCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && bean.getDay() >= today.get(Calendar.DAY_OF_MONTH)) {
                bean.setState(-1);
            }
            // This runs after the -1 rules, so a selected day gets state 1 even if it is today or
            // later.
            if (selectedCalendar != null
                    && currentCalendar.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR)
                    && currentCalendar.get(Calendar.MONTH) == selectedCalendar.get(Calendar.MONTH)
                    && bean.getDay() == selectedCalendar.get(Calendar.DAY_OF_MONTH)) {
                bean.setState(1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_calendar
                , parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Positions 0 to 6 are headers. The data index is the position minus 7, so data entry 0
        // sits at position 7.
        if (position < WEEK_NAMES.length) {
            viewHolder.tv_week_name.setText(WEEK_NAMES[position]);
            viewHolder.tv_week_name.setVisibility(View.VISIBLE);
            viewHolder.tv_day.setVisibility(View.GONE);
            viewHolder.tv_day_unchecked.setVisibility(View.GONE);
        } else {
            viewHolder.tv_week_name.setVisibility(View.GONE);
            final CalendarBean calendarBean = data.get(position - WEEK_NAMES.length);
            // Blank padding cells (day 0) show no day text.
            if (calendarBean.getDay() < 1) {
                // Both day views are hidden because a recycled holder may still show a day.
                viewHolder.tv_day.setVisibility(View.GONE);
                viewHolder.tv_day_unchecked.setVisibility(View.GONE);
                return;
            }
            // A state -1 day shows only the unchecked view, so tv_day, which carries the click
            // listener, is hidden and the day cannot be tapped.
            if (calendarBean.getState() == -1) {
                viewHolder.tv_day_unchecked.setText(calendarBean.getDay() + "");
                viewHolder.tv_day_unchecked.setVisibility(View.VISIBLE);
                viewHolder.tv_day.setVisibility(View.GONE);
            } else {
                viewHolder.tv_day.setText(calendarBean.getDay() + "");
                viewHolder.tv_day.setVisibility(View.VISIBLE);
                viewHolder.tv_day_unchecked.setVisibility(View.GONE);
            }
            // Views are recycled, so an unselected day gets back the layout's own background that
            // the holder saved.
            if (calendarBean.getState() == 1) {
                viewHolder.tv_day.setBackground(ResUtil.getDrawable(R.drawable.circle_red));
            } else {
                viewHolder.tv_day.setBackground(viewHolder.tv_day_background);
            }
            viewHolder.tv_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first selected cell is cleared, which is enough because the
                    // constructor and each tap leave at most one day in state 1.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getState() == 1) {
                            data.get(i).setState(0);
                            break;
                        }
                    }
                    data.get(position - WEEK_NAMES.length).setState(1);
                    notifyDataSetChanged();
                    if (dateListener != null) {
                        // Each tap changes the constructor's calendar, so the listener gets the
                        // same object every time.
                        calendar.set(Calendar.DAY_OF_MONTH, calendarBean.getDay());
                        dateListener.DateSelect(calendar);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The seven headers are always counted, even when data is null.
        if (data != null) {
            return WEEK_NAMES.length + data.size();
        }
        return WEEK_NAMES.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_day;
        private TextView tv_day_unchecked;
        private TextView tv_week_name;
        /**
         * The background is saved from the inflated layout before any change, so the red circle
         * can be undone.
         */
        private Drawable tv_day_background;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_day_background = tv_day.getBackground();
            tv_day_unchecked = (TextView) itemView.findViewById(R.id.tv_day_unchecked);
            tv_week_name = (TextView) itemView.findViewById(R.id.tv_week_name);
        }
    }

    /**
     * Clears every state 1 without touching -1 days and without calling the DateListener.
     */
    public void clearSelection() {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getState() == 1) {
                data.get(i).setState(0);
            }
        }
        notifyDataSetChanged();
    }

    public interface DateListener {
        void DateSelect(Calendar calendar);
    }

    public DateListener getDateListener() {
        return dateListener;
    }

    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
    }
}
