/*
 * Draws one day cell for the calendar library's DayView: the library supplies the day's date and
 * state, and refreshContent redraws the cell from them. The day/night flag is read from XmlDb
 * once, in the constructor, and the today date is fixed when the view is built. Because of this,
 * only cells made later through copy pick up changed values. Mark data from the library's Utils
 * decides whether the marker image appears.
 */
package cn.cyvoza.stockalert.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.util.DateUtil;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

public class CustomDayView extends DayView {
    private TextView dateTv;
    private ImageView marker;
    private View selectedBackground;
    private View todayBackground;
    private View mark_background;
    private TextView markmonth;
    private final CalendarDate today = new CalendarDate();
    /**
     * Defaults to day mode; the constructor overwrites it with the stored "isDay" value, passing
     * true as the fallback.
     */
    private boolean isDay = true;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        isDay = XmlDb.open(getContext()).get("isDay", true);
        dateTv = (TextView) findViewById(R.id.date);
        markmonth = (TextView) findViewById(R.id.month_mark);
        marker = (ImageView) findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);
        todayBackground = findViewById(R.id.today_background);
        mark_background=findViewById(R.id.mark_background);
    }

    @Override
    public void refreshContent() {
        // Order matters: renderToday hides the selected background on today's cell, but
        // renderSelect runs afterwards and shows it again if today is the selected day.
        renderToday(day.getDate());
        renderSelect(day.getState());
        renderMarker(day.getDate(), day.getState());
        super.refreshContent();
    }

    /**
     * The marker shows only for dates in the mark data that are neither selected nor today. A
     * value of "0" enables the marker and shows its background; any other value disables the
     * marker and hides the background. Every other case hides both.
     */
    private void renderMarker(CalendarDate date, State state) {
        if (Utils.loadMarkData().containsKey(date.toString())) {
            if (state != State.SELECT && !(date.toString().equals(today.toString()))) {
                marker.setVisibility(VISIBLE);
                if (Utils.loadMarkData().get(date.toString()).equals("0")) {
                    marker.setEnabled(true);
                    mark_background.setVisibility(VISIBLE);
                } else {
                    marker.setEnabled(false);
                    mark_background.setVisibility(GONE);
                }
            } else {
                marker.setVisibility(GONE);
                mark_background.setVisibility(GONE);
            }
        } else {
            marker.setVisibility(GONE);
            mark_background.setVisibility(GONE);
        }
    }

    /**
     * Selected cells get the selected background and white text. Cells from the neighbouring
     * months get grey text. Current-month cells get dark or white text, depending on isDay.
     */
    private void renderSelect(State state) {
        if (state == State.SELECT) {
            selectedBackground.setVisibility(VISIBLE);
            dateTv.setTextColor(Color.WHITE);
        } else if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
            selectedBackground.setVisibility(GONE);
            dateTv.setTextColor(Color.parseColor("#A2A2A2"));
        } else {
            selectedBackground.setVisibility(GONE);
            if (isDay) {
                dateTv.setTextColor(Color.parseColor("#111111"));
            } else {
                dateTv.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Maps months 1 to 12 to their Chinese names, e.g. month 3 gives "三月"; any other value gives
     * an empty string.
     */
    private String markFristMonthDay(CalendarDate date) {
        if (date.month==1){
            return "一月";
        }else if (date.month==2){
            return "二月";
        }else if (date.month==3){
            return "三月";
        }else if (date.month==4){
            return "四月";
        }else if (date.month==5){
            return "五月";
        }else if (date.month==6){
            return "六月";
        }else if (date.month==7){
            return "七月";
        }else if (date.month==8){
            return "八月";
        }else if (date.month==9){
            return "九月";
        }else if (date.month==10){
            return "十月";
        }else if (date.month==11){
            return "十一月";
        }else if (date.month==12){
            return "十二月";
        }
        return "";
    }

    /**
     * A null date leaves the cell unchanged. Today shows "今" with the today background and no
     * month label. The first day of any other month shows its number plus the month label, e.g.
     * day 1 of month 10 shows "1" and "十月".
     */
    private void renderToday(CalendarDate date) {
        if (date != null) {
            if (date.equals(today)) {
                dateTv.setText("今");
                todayBackground.setVisibility(VISIBLE);
                selectedBackground.setVisibility(GONE);
                markmonth.setVisibility(GONE);
            } else {
                if (date.day==1){
                    dateTv.setText(date.day + "");
                    todayBackground.setVisibility(GONE);
                    markmonth.setVisibility(VISIBLE);
                    markmonth.setText(markFristMonthDay(date));
                }else{
                    dateTv.setText(date.day + "");
                    todayBackground.setVisibility(GONE);
                    markmonth.setVisibility(GONE);
                }
            }
            String monthToday = date.toString();
            String todayToday = today.toString();
        }
    }

    // Dims dates before today; the text colour otherwise follows the day/night field.
    private void compareDate(String monthToday, String todayToday, boolean dayMode) {
        long monlong;
        // Expects at least three dash-separated parts. The pattern follows the digit counts of
        // month and day, e.g. a month part "3" with a day part "15" picks "yyyy-M-dd".
        String[] mon = monthToday.split("-");
        if (mon[1].length() == 1) {
            if (mon[2].length() == 1) {
                monlong = DateUtil.str2Stamp(monthToday, "yyyy-M-d");
            } else {
                monlong = DateUtil.str2Stamp(monthToday, "yyyy-M-dd");
            }
        } else {
            if (mon[2].length() == 1) {
                monlong = DateUtil.str2Stamp(monthToday, "yyyy-MM-d");
            } else {
                monlong = DateUtil.str2Stamp(monthToday, "yyyy-MM-dd");
            }
        }
        long todlong;
        String[] tod = todayToday.split("-");
        if (tod[1].length() == 1) {
            if (tod[2].length() == 1) {
                todlong = DateUtil.str2Stamp(todayToday, "yyyy-M-d");
            } else {
                todlong = DateUtil.str2Stamp(todayToday, "yyyy-M-dd");
            }
        } else {
            if (tod[2].length() == 1) {
                todlong = DateUtil.str2Stamp(todayToday, "yyyy-MM-d");
            } else {
                todlong = DateUtil.str2Stamp(todayToday, "yyyy-MM-dd");
            }
        }

        // Only strictly earlier dates turn grey; today keeps the normal colour.
        if (monlong < todlong) {
            dateTv.setTextColor(Color.parseColor("#A2A2A2"));
        } else {
            if (isDay) {
                dateTv.setTextColor(Color.parseColor("#111111"));
            } else {
                dateTv.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Gives the library a fresh cell with the same context and layout, so its constructor reads
     * isDay again and finds its child views.
     */
    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context, layoutResource);
    }
}
