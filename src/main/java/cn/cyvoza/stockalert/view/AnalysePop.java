/*
 * Popup filter panel that lets the user pick a time range: latest, three months, six months, all,
 * or a single day from a month calendar grid. Clicks on the range controls report a code through
 * popCallback, restyle the controls via setCheckedState and close the popup. Picking a calendar
 * day reports through dateCallback and is remembered in calendarSelected. The month arrows move
 * the shared calendar field and rebuild the grid through setCalendar, which passes the remembered
 * day along. Label styling follows the day or night flag read from XmlDb.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.CalendarAdapter;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.ResUtil;

import java.util.Calendar;

public class AnalysePop extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnPopListItemListener popCallback;
    private OnDateItemListener dateCallback;

    // 筛选数据
    private ImageView img_choice, img_month_left, img_month_right;
    private TextView tv_all, tv_3m, tv_6m, tv_date;
    // 日历数据
    private MyRecyclerView rv_calendar;
    private LayoutInflater inflater;
    private Calendar calendar;
    // 是否为日间模式
    private boolean isDay;

    public AnalysePop(Context context, OnPopListItemListener popCallback, OnDateItemListener dateCallback) {
        super(context);
        this.context = context;
        this.popCallback = popCallback;
        this.dateCallback = dateCallback;
        // isDay is read only after initCheckpop returns, so any styling inside it that depends on
        // isDay has to be deferred; the delayed block there relies on this.
        initCheckpop(context);
        isDay = XmlDb.open(context).get("isDay", true);
    }

    private void initCheckpop(final Context context) {

        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_analyse_2, null);
        img_choice = (ImageView) view.findViewById(R.id.img_choice);
        img_month_left = (ImageView) view.findViewById(R.id.img_month_left);
        img_month_right = (ImageView) view.findViewById(R.id.img_month_right);
        tv_all = (TextView)view.findViewById(R.id.tv_all);
        tv_3m = (TextView)view.findViewById(R.id.tv_3m);
        tv_6m = (TextView)view.findViewById(R.id.tv_6m);
        rv_calendar = (MyRecyclerView)view.findViewById(R.id.rv_calendar);
        tv_date = (TextView)view.findViewById(R.id.tv_date);
        view.findViewById(R.id.layout_latest).setOnClickListener(this);
        view.findViewById(R.id.view).setOnClickListener(this);

        tv_all.setOnClickListener(this);
        tv_3m.setOnClickListener(this);
        tv_6m.setOnClickListener(this);

        img_month_left.setOnClickListener(this);
        img_month_right.setOnClickListener(this);

        // 设置日历
        setCalendar(Calendar.getInstance());
        rv_calendar.setLayoutManager(new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false));
        rv_calendar.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom gap of 10 dp, converted by dpToPx, is added, so rows are spaced
                // apart while cells in a row touch sideways.
                outRect.set(0, 0, 0, dpToPx(context,10));
            }
        });

        //设置SelectPicPopupWindow弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Runs on this thread's looper after 50 ms, by which time the constructor has assigned
        // isDay, so the three range labels get the unchecked look of the right mode; a direct call
        // here would always see isDay as false.
        new Handler().postDelayed(()->{
            setTextChecked(tv_all, false);
            setTextChecked(tv_3m, false);
            setTextChecked(tv_6m, false);
        }, 50);

        calendar = Calendar.getInstance();
        tv_date.setText(DateUtil.date2Str(calendar.getTime(), "yyyy年M月"));
    }

    /**
     * Codes sent to popCallback are latest 0, three months 1, six months 2 and all 3; each range
     * choice also restyles the controls with the same code and closes the popup. The backdrop view
     * only closes it without reporting, and the month arrows keep it open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_latest:
                popCallback.onItemClick(0);
                setCheckedState(0);
                dismiss();
                break;
            case R.id.tv_all:
                popCallback.onItemClick(3);
                setCheckedState(3);
                dismiss();
                break;
            case R.id.tv_3m:
                popCallback.onItemClick(1);
                setCheckedState(1);
                dismiss();
                break;
            case R.id.tv_6m:
                popCallback.onItemClick(2);
                setCheckedState(2);
                dismiss();
                break;
            case R.id.view:
                dismiss();
                break;
            case R.id.rb_one:
                // 不处理
                setCheckRbOne();
                break;
            case R.id.rb_two:
                setCheckRbTwo();
                break;
            case R.id.img_month_left:
                // 日历条件选择左
                getLastData();
                break;
            case R.id.img_month_right:
                // 日历条件选择右
                getNextData();
                break;
        }
    }

    private void setCheckRbTwo() {
    }


    private void setCheckRbOne() {
    }

    /**
     * Code 0 marks the latest row's image and 1 to 3 highlight one range label; codes 0 to 3 also
     * clear the calendar selection and forget calendarSelected. Code 4, used after a day is
     * picked, clears only the image and labels. Other codes change nothing. calendarAdapter must
     * already exist, which setCalendar in initCheckpop ensures.
     */
    private void setCheckedState(int type) {
        switch (type) {
            case 0:
                img_choice.setImageResource(R.drawable.choice_ok);
                setTextChecked(tv_all, false);
                setTextChecked(tv_3m, false);
                setTextChecked(tv_6m, false);
                calendarAdapter.clearSelection();
                calendarSelected = null;
                break;
            case 1:
                img_choice.setImageResource(R.drawable.choice_no);
                setTextChecked(tv_all, false);
                setTextChecked(tv_3m, true);
                setTextChecked(tv_6m, false);
                calendarAdapter.clearSelection();
                calendarSelected = null;
                break;
            case 2:
                img_choice.setImageResource(R.drawable.choice_no);
                setTextChecked(tv_all, false);
                setTextChecked(tv_3m, false);
                setTextChecked(tv_6m, true);
                calendarAdapter.clearSelection();
                calendarSelected = null;
                break;
            case 3:
                img_choice.setImageResource(R.drawable.choice_no);
                setTextChecked(tv_all, true);
                setTextChecked(tv_3m, false);
                setTextChecked(tv_6m, false);
                calendarSelected = null;
                calendarAdapter.clearSelection();
                break;
            case 4:
                img_choice.setImageResource(R.drawable.choice_no);
                setTextChecked(tv_all, false);
                setTextChecked(tv_3m, false);
                setTextChecked(tv_6m, false);
                break;
        }
    }

    /**
     * Checked looks the same in both modes (red text, red outline); unchecked is grey in day mode
     * and white at night.
     */
    public void setTextChecked(TextView view, boolean check) {
        if (isDay) {
            if (check) {
                view.setTextColor(ResUtil.getColor(R.color._f45d50));
                view.setBackgroundResource(R.drawable.rect_red_stroke_1);
            } else {
                view.setTextColor(ResUtil.getColor(R.color._a2a2a2));
                view.setBackgroundResource(R.drawable.rect_gray_stroke_1);
            }
        } else {
            if (check) {
                view.setTextColor(ResUtil.getColor(R.color._f45d50));
                view.setBackgroundResource(R.drawable.rect_red_stroke_1);
            } else {
                view.setTextColor(ResUtil.getColor(R.color.white_));
                view.setBackgroundResource(R.drawable.rect_white_stroke_1);
            }
        }
    }

    private void getLastData() {
        // add() keeps the day within the target month's length
        calendar.add(Calendar.MONTH, -1);
        tv_date.setText(DateUtil.date2Str(calendar.getTime(), "yyyy年M月"));
        setCalendar(calendar);
    }

    /**
     * Returns without moving when the shown year is at least the current year and the shown month
     * is at least the current month, for example when both are the current month, so the grid does
     * not advance past today.
     */
    private void getNextData() {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) <= calendar.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) <= calendar.get(Calendar.MONTH)) {
            return;
        }
        calendar.add(Calendar.MONTH, 1);
        tv_date.setText(DateUtil.date2Str(calendar.getTime(), "yyyy年M月"));
        setCalendar(calendar);
    }

    /**
     * Last day picked in the calendar, or null; each new adapter receives it so it carries over
     * month changes, and range choices reset it.
     */
    private Calendar calendarSelected;
    private CalendarAdapter calendarAdapter;
    /**
     * Replaces the whole adapter on every call, so the grid is rebuilt for the given month with
     * calendarSelected passed in.
     */
    private void setCalendar(Calendar calendar) {
        calendarAdapter = new CalendarAdapter(context, calendar, calendarSelected);
        rv_calendar.setAdapter(calendarAdapter);
        // A day pick clears the range controls first; the day is stored only when dateCallback is
        // non-null.
        calendarAdapter.setDateListener(calendar1 -> {
            setCheckedState(4);
            if (dateCallback != null) {
                dateCallback.dateSelect(calendar1);
                calendarSelected = calendar1;
            }
        });
    }

    /**
     * Uses the screen's physical horizontal pixels per inch: dp times xdpi / 160, rounded. With
     * xdpi 320, 10 dp gives 20 px; with xdpi 420, 10 dp gives round(26.25) = 26 px.
     */
    public int dpToPx(Context context, int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public interface OnDateItemListener {
        void dateSelect(Calendar calendar);
    }
}
