/*
 * Shows new-stock subscription dates on a month or week calendar and lists the stocks for a chosen
 * day underneath. The NewStockResult from the arguments is read in initData(Bundle). initView then
 * builds the views and both adapters, initData() fills the lists, calendar marks and month pager,
 * and bindListener wires the clicks, so these three must run in that order. The fields infos,
 * afterTodayInfos and todayshengouList are the sources the list switches between. The clock icon
 * toggles a stored flag and adds or removes device calendar reminders for each stock. Buy dates
 * are matched against CalendarDate.toString() in a form with leading zeros removed from the month
 * and day.
 */
package cn.cyvoza.stockalert.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AlertActivity;
import cn.cyvoza.stockalert.calendar.CustomDayView;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.util.CalendarReminderUtils;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockInfo;
import cn.cyvoza.stockalert.webservice.dzh_modle.NewStockResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.framework.base.ToolbarFragment;
import com.framework.util.StatUtil;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NewsStockCalendarFragment extends ToolbarFragment{

    /**
     * Request code that onRequestPermissionsResult checks to recognise the calendar permission
     * answer.
     */
    private static int REQUEST_CALENDAR_PERMISSION = 10011;

    private View headView;
    /**
     * CalendarView的选中监听事件
     */
    private OnSelectDateListener onSelectDateListener;

    private RecyclerView rv_shengou;

    private NewsStockCalendarAdapter newsStockCalendarAdapter;

    private RadioButton today;
    private RadioButton otherday;

    MonthPager monthPager;
    private ImageView iv_clock;
    ImageView arror;
    @BindView(R.id.content)
    CoordinatorLayout content;

    private CalendarViewAdapter calendarAdapter;

    /**
     * df_buy parses and formats BuyDate strings in yyyy-MM-dd form, df_show renders them with
     * slashes for the list, df_week gives the weekday name, and df_alert parses the 09:00 reminder
     * time.
     */
    private SimpleDateFormat df_show = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat df_buy = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat df_week = new SimpleDateFormat("EEE");
    private SimpleDateFormat df_alert = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * infos holds every stock and is filtered when a calendar day is tapped; afterTodayInfos is
     * shown by the other-day button.
     */
    private List<DzhNewStockInfo> infos = new ArrayList<>();
    private List<DzhNewStockInfo>  afterTodayInfos = new ArrayList<>();
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();

    private boolean initiated = false;

    /**
     * Buy dates with leading zeros removed from month and day, filled in initData() and used as
     * the calendar mark keys.
     */
    private List<String> shengouList = new ArrayList<>();
    private List<DzhNewStockInfo>  todayshengouList = new ArrayList<>();//今日日新股日历
    /**
     * Every key maps to "0"; the map is handed to the calendar adapter to mark subscription days.
     */
    private HashMap<String, String> markData = new HashMap<>();

    private NewStockResult result;

    Unbinder unbinder;

    /**
     * Stores the result as a Serializable under "data", which initData(Bundle) reads back, so the
     * fragment must be created here.
     */
    public static NewsStockCalendarFragment newInstance(NewStockResult result) {
        NewsStockCalendarFragment addAlertFragment = new NewsStockCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", result);
        addAlertFragment.setArguments(bundle);
        return addAlertFragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_newsstock;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is null unless newInstance set it, so this line needs that factory.
        result = (NewStockResult) getArguments().getSerializable("data");
    }

    /**
     * initView must run first because initData() and bindListener() use the adapters and views it
     * creates.
     */
    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        initView(contentView);
        initData();
        bindListener();
    }

    private void bindListener(){
        iv_clock.setOnClickListener(v -> setNewStockAlert());
        // From week mode, scrolls the list down to the full month height and expands; otherwise
        // scrolls it up to one cell height and collapses to the selected row. Both use a 200 ms
        // scroll, and the arrow icon follows the mode.
        arror.setOnClickListener(v -> {
            if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
                Utils.scrollTo(content,rv_shengou,monthPager.getViewHeight(),200);
                calendarAdapter.switchToMonth();
                arror.setImageResource(R.drawable.ic_expand);
            } else {
                Utils.scrollTo(content,rv_shengou,monthPager.getCellHeight(),200);
                calendarAdapter.switchToWeek(monthPager.getRowIndex());
                arror.setImageResource(R.drawable.ic_shrink);
            }
        });

        // Refreshes the calendar, then swaps the list contents for today's stocks by clearing the
        // adapter's backing list and adding the new items.
        today.setOnClickListener(v-> {
            checkToday(true);
            refreshMonthPager();
            newsStockCalendarAdapter.getData().clear();
            newsStockCalendarAdapter.addData(todayshengouList);
            newsStockCalendarAdapter.notifyDataSetChanged();
        });
        otherday.setOnClickListener(v-> {
            checkToday(false);
            newsStockCalendarAdapter.getData().clear();
            newsStockCalendarAdapter.addData(afterTodayInfos);
            newsStockCalendarAdapter.notifyDataSetChanged();
        });

        newsStockCalendarAdapter.setOnItemClickListener((adapter, view, position) -> {
            NewStockInfoFragment newStockInfoFragment = NewStockInfoFragment.newInstance(newsStockCalendarAdapter.getData().get(position));
            newStockInfoFragment.show(getBaseActivity().getSupportFragmentManager(), "newStockInfo");
        });
    }

    /**
     * 刷新按钮状态
     */
    private void checkToday(boolean b){
        if (b){
            today.setChecked(true);
            otherday.setChecked(false);
        }else{
            today.setChecked(false);
            otherday.setChecked(true);
        }
    }

    /**
     * 刷新当前月份的图表
     */
    private void refreshMonthPager() {
        // Rebuilds the calendar pages around a freshly created CalendarDate so the marks set in
        // initMarkData are drawn.
        CalendarDate today = new CalendarDate();
        calendarAdapter.notifyDataChanged(today);
    }

    private void setNewStockAlert() {
        // From API 23 calendar access is a runtime permission. If it is missing,
        // checkCalendarPermission asks for it and setStockCalendar runs later from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkCalendarPermission()) {
                setStockCalendar();
            }
        }else {
            setStockCalendar();
        }
    }

    private void setStockCalendar() {
        // Toggles the stored flag, where "1" means on. A stored "0" gives alert true, saves "1"
        // and shows the night_on icon.
        boolean alert = !(XmlDb.open(getContext()).get("clock_new_stocks", "0").equals("1"));
        XmlDb.open(getBaseActivity()).save("clock_new_stocks", alert ? "1" : "0");
        iv_clock.setImageResource(alert ? R.drawable.night_on : R.drawable.icon_night_off);
        getActivity().startActivity(AlertActivity.make(getContext(), 0, alert ? "已打开新股提醒" : "已关闭新股提醒"));

        if(alert) {
            StatUtil.onEvent(getContext(), "quoteCalenderOnCount", "quoteCalenderOnCount");
        }else {
            StatUtil.onEvent(getContext(), "quoteCalenderOffCount", "quoteCalenderOnCount");
        }

        // For each date key, only the stocks in that date's set whose BuyDate equals the key get a
        // reminder at 09:00 that day. The "name code" title is also the key used to delete the
        // event when alerts are switched off.
        ArrayList<String> calendarKeys = result.calendarKeys;
        for (int j = 0; j < calendarKeys.size(); j++) {
            String date = result.calendarKeys.get(j);
            HashSet<DzhNewStockInfo> dzhNewStockInfos = result.calendarMap.get(date);
            if (dzhNewStockInfos != null) {
                for (DzhNewStockInfo stockInfo : dzhNewStockInfos) {
                    if (stockInfo.BuyDate.equals(date)) {
                        // Parse or calendar-provider failures are caught per stock, so one bad
                        // entry does not stop the rest of the loop.
                        try {
                            String st = stockInfo.BuyDate + " " + "09:00";
                            Date d = df_alert.parse(st);
                            if (!TextUtils.isEmpty(st)) {
                                if (alert) {
                                    CalendarReminderUtils.addCalendarEvent(getActivity(), stockInfo.StockName + " " + stockInfo.StockCode, "快涨股票祝您好运", d, 1);
                                } else {
                                    CalendarReminderUtils.deleteCalendarEvent(getActivity(), stockInfo.StockName + " " + stockInfo.StockCode);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private boolean checkCalendarPermission() {
        // Returns true only when both read and write are granted. Otherwise it requests both and
        // returns false, leaving the work to the permission callback.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED)
            return true;
        else{
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDAR_PERMISSION);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_CALENDAR_PERMISSION){
            // Only the first grant result is checked before retrying setStockCalendar.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                try {
                    setStockCalendar();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                getBaseActivity().showToast("请先打开日历权限");
            }
        }
    }

    /**
     * Builds the zero-stripped date list from infos, sorts infos, and filters today's stocks into
     * the list, then sets the calendar marks and attaches the pager.
     */
    private void initData(){

        final Date date = new Date();

        infos = result.getAllInfos();
        afterTodayInfos = result.getAfterTodayInfos();

        for (DzhNewStockInfo info : infos){

            String buyDate = info.BuyDate;
            // Each part's last character is kept when it starts with 0. Month 03 and day 05 become
            // 3 and 5, while month 12 stays. This assumes BuyDate has three dash-separated parts
            // with two-digit month and day.
            String[] split = buyDate.split("-");

            if(split[1].startsWith("0")){
                if(split[2].startsWith("0")){
                    buyDate = split[0]+"-"+split[1].substring(split[1].length()-1) +"-"+split[2].substring(split[2].length()-1);
                }else{
                    buyDate = split[0]+"-"+split[1].substring(split[1].length()-1) +"-"+split[2];
                }

            }else{
                if(split[2].startsWith("0")){
                    buyDate = split[0]+"-"+split[1] +"-"+split[2].substring(split[2].length()-1);
                }
            }
            shengouList.add(buyDate);
        }


        // Sorting happens after shengouList is built, so the marks are unaffected. Comparing
        // zero-padded yyyy-MM-dd strings gives chronological order.
        Collections.sort(infos, (lhs, rhs) -> lhs.BuyDate.compareTo(rhs.BuyDate));

        String today = df_buy.format(date);

        todayshengouList.clear();
        // Today's key uses df_buy, so it is zero-padded like BuyDate, and only todayStocks entries
        // with exactly that string are kept.
        todayshengouList = setShenGouData(today,result.todayStocks);

        newsStockCalendarAdapter.addData(todayshengouList);
        rv_shengou.setAdapter(newsStockCalendarAdapter);


        // The marks are set on calendarAdapter before initMonthPager attaches it to the pager.
        initMarkData();
        initMonthPager();

    }

    /**
     * Returns a new list of the entries whose BuyDate equals dateDateStr exactly; an empty set
     * gives an empty list.
     */
    private List<DzhNewStockInfo>  setShenGouData(String dateDateStr,HashSet<DzhNewStockInfo> days){
        List<DzhNewStockInfo>  results = new ArrayList<>();
        for (DzhNewStockInfo info : days){
            if (info.BuyDate.equals(dateDateStr)){
                results.add(info);
            }
        }

        return results;
    }

    private void initView(View contextView) {
        // The header is inflated without a parent and later added to the list adapter, so the
        // arror toggle inside it scrolls with the list.
        headView = View.inflate(getActivity(), R.layout.calendar_header, null);
        rv_shengou = contextView.findViewById(R.id.list);
        iv_clock = contextView.findViewById(R.id.iv_clock);
        monthPager = contextView.findViewById(R.id.calendar_view);
        // The 270 dp height is the expanded month height that the arror toggle scrolls back to.
        monthPager.setViewHeight(Utils.dpi2px(getActivity(), 270));
        today = contextView.findViewById(R.id.today);
        otherday = contextView.findViewById(R.id.otherday);
        rv_shengou.setHasFixedSize(true);
        rv_shengou.setLayoutManager(new LinearLayoutManager(getActivity()));

        initCalendarView();
        arror = headView.findViewById(R.id.iv_arror);

        newsStockCalendarAdapter = new NewsStockCalendarAdapter(R.layout.calendar_newother_item);
        newsStockCalendarAdapter.addHeaderView(headView);
        iv_clock.setImageResource(XmlDb.open(getContext()).get("clock_new_stocks", "0").equals("1") ?
                R.drawable.night_on : R.drawable.icon_night_off);
        // The theme flag defaults to day; night mode picks a dark list background.
        final boolean isDay = XmlDb.open(getBaseActivity()).get("isDay", true);
        rv_shengou.setBackgroundColor(getResources().getColor(isDay ? R.color.colorBackgroundNormal : R.color._141822));
    }

    private void initCalendarView() {

        // initListener must run first, or a null listener would be passed into the
        // CalendarViewAdapter constructor below.
        initListener();
        CustomDayView customDayView = new CustomDayView(getActivity(), R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                getActivity(),
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Monday,
                customDayView);

        // Each switch between month and week view resets the list to its top.
        calendarAdapter.setOnCalendarTypeChangedListener(calendarType -> rv_shengou.scrollToPosition(0));
    }

    /**
     * 标记数据
     */
    private void initMarkData() {

        // Duplicate dates collapse into one key, since every value is the same "0".
        for (int i = 0;i < shengouList.size();i++){
            markData.put(shengouList.get(i), "0");
        }

        calendarAdapter.setMarkData(markData);
    }

    private void initListener() {

        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                //偏移量 -1表示刷新成上一个月数据 ， 1表示刷新成下一个月数据
                monthPager.selectOtherMonth(offset);
            }
        };

    }

    /**
     * 刷新选中日期
     *
     * @param date
     */
    private void refreshClickDate(CalendarDate date) {
        // Collects the stocks whose zero-stripped BuyDate equals the tapped date's string. If the
        // tapped day is today, it shows todayshengouList and checks the today button; otherwise it
        // shows the matches and leaves the buttons as they are.
        List<DzhNewStockInfo> dayInfos = new ArrayList<>();
        dayInfos.clear();

        for (DzhNewStockInfo info : infos){

            String buyDate = info.BuyDate;
            String[] split = buyDate.split("-");

            if(split[1].startsWith("0")){
                if(split[2].startsWith("0")){
                    buyDate = split[0]+"-"+split[1].substring(split[1].length()-1) +"-"+split[2].substring(split[2].length()-1);
                }else{
                    buyDate = split[0]+"-"+split[1].substring(split[1].length()-1) +"-"+split[2];
                }

            }else{
                if(split[2].startsWith("0")){
                    buyDate = split[0]+"-"+split[1] +"-"+split[2].substring(split[2].length()-1);
                }
            }

            if (date.toString().equals(buyDate)){
                dayInfos.add(info);
            }
        }

        // Today is formatted and stripped with the same rule so it can be compared with
        // CalendarDate.toString().
        String dateStr = DateUtil.stamp2Str(System.currentTimeMillis(),"yyyy-MM-dd");
        String[] split = dateStr.split("-");

        if(split[1].startsWith("0")){
            if(split[2].startsWith("0")){
                dateStr = split[0]+"-"+split[1].substring(split[1].length()-1) +"-"+split[2].substring(split[2].length()-1);
            }else{
                dateStr = split[0]+"-"+split[1].substring(split[1].length()-1) +"-"+split[2];
            }

        }else{
            if(split[2].startsWith("0")){
                dateStr = split[0]+"-"+split[1] +"-"+split[2].substring(split[2].length()-1);
            }
        }

        String sDate = date.toString();

        newsStockCalendarAdapter.getData().clear();

        if (dateStr.equals(sDate)){
            checkToday(true);
            newsStockCalendarAdapter.addData(todayshengouList);
        }else {
            newsStockCalendarAdapter.addData(dayInfos);
        }
        newsStockCalendarAdapter.notifyDataSetChanged();
    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        // The pager starts on the library's current-day page.
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        // Alpha is the square root of 1 minus the offset, so a centred page is opaque and a page
        // 0.75 away has alpha 0.5.
        monthPager.setPageTransformer(false, (page, position) -> page.setAlpha((float) Math.sqrt(1 - Math.abs(position))));
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // The pager position is mapped onto the adapter's calendar pages by modulo; for
                // example, position 1001 with 3 pages gives index 2.
                mCurrentPage = position;
                currentCalendars = calendarAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the content CoordinatorLayout; the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the calendar 200 ms after the first resume, and initiated is set only when
        // that delayed task runs.
        if(!initiated) {
            new Handler().postDelayed(() -> {
                refreshMonthPager();
                initiated = true;
            }, 200);
        }
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Binds one stock row: name, code, buy date with weekday, issue price, and both P/E values.
     */
    class NewsStockCalendarAdapter extends BaseQuickAdapter<DzhNewStockInfo, BaseViewHolder> {

        public NewsStockCalendarAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, DzhNewStockInfo info) {
            if (info == null) {
                return;
            }

            holder.setText(R.id.tv_name, info.StockName);
            holder.setText(R.id.tv_code, info.StockCode);

            try {


                // When parsing fails, the exception is printed and the date and weekday views are
                // not set for this row.
                if (info.BuyDate != null && info.BuyDate.length() > 0) {
                    Date date = df_buy.parse(info.BuyDate);
                    String buyDate = df_show.format(date);
                    String week = df_week.format(date);
                    holder.setText(R.id.tv_shengou_time, buyDate);
                    holder.setText(R.id.week, week);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.setText(R.id.tv_buy, info.IssuePrice);


            // A value with one decimal digit gets a trailing 0, so 12.5 becomes 12.50. A whole
            // number of exactly two digits gets ".00", so 23 becomes 23.00. Other values are shown
            // unchanged, and null or empty shows "--".
            if (info.IssuePE!=null&&!info.IssuePE.equals("")){
                if(info.IssuePE.contains(".")) {
                    if(info.IssuePE.split("\\.").length > 1 && 1 == info.IssuePE.split("\\.")[1].length()){
                        holder.setText(R.id.tv_publish, info.IssuePE+"0");
                    }
                    else {
                        holder.setText(R.id.tv_publish, info.IssuePE);
                    }
                }else{
                    if(info.IssuePE.length()==2){
                        holder.setText(R.id.tv_publish, info.IssuePE+".00");
                    }
                    else{
                        holder.setText(R.id.tv_publish, info.IssuePE);
                    }

                }
            }else holder.setText(R.id.tv_publish, "--");
            // Same formatting rule as the issue P/E, applied to the industry P/E.
            if (info.IndustryPE != null&&!info.IndustryPE.equals("")){
                if(info.IndustryPE.contains(".")) {
                    if(info.IndustryPE.split("\\.").length > 1 && 1 == info.IndustryPE.split("\\.")[1].length()){
                        holder.setText(R.id.tv_industry, info.IndustryPE+"0");
                    }
                    else{
                        holder.setText(R.id.tv_industry, info.IndustryPE);
                    }
                }else{
                    if(info.IndustryPE.length()==2){
                        holder.setText(R.id.tv_industry, info.IndustryPE+".00");
                    }
                    else{
                        holder.setText(R.id.tv_industry, info.IndustryPE);
                    }
                }
            }else holder.setText(R.id.tv_industry, "--");
        }
    }
}
