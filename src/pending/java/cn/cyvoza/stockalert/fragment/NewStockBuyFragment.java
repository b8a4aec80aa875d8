/*
 * Shows the new-stock subscription calendar carried in a NewStockResult: a header row for today's
 * buy, publication and trade events, then a date-sorted list of subscriptions by buy date, each
 * opening a NewStockInfoFragment dialog when tapped. newInstance stores the result in the
 * arguments, and initView reads it back into the result field, which the menu handler also uses.
 * The toolbar clock item toggles a persisted "clock_new_stocks" flag in XmlDb. It then sets or
 * cancels an AlarmManager alarm for each stock at 14:30 on its buy date.
 */
package cn.cyvoza.stockalert.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AlertActivity;
import cn.cyvoza.stockalert.activity.NewStockActivity;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockInfo;
import cn.cyvoza.stockalert.webservice.dzh_modle.NewStockResult;

import com.framework.base.ToolbarFragment;
import com.framework.util.StatUtil;
import com.cyvoza.util.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class NewStockBuyFragment extends ToolbarFragment implements NewStockActivity.OnDataChangeListener {


    public static final String TAG = UserStockFragment.class.getSimpleName();

    /**
     * The result travels as a Serializable under the "data" key, the same key initView reads, so
     * it survives the framework recreating the fragment from its arguments.
     */
    public static NewStockBuyFragment newInstance(NewStockResult stocks) {
        NewStockBuyFragment fgStock = new NewStockBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", stocks);
        fgStock.setArguments(bundle);
        return fgStock;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_new_stock;
    }

    /**
     * The icon mirrors the stored flag: "1" shows the active clock, and anything else, including
     * the "0" default when nothing was saved, shows the inactive one.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Context ctx = getContext();
        XmlDb xmlDb = XmlDb.open(ctx);
        boolean alarm = xmlDb.get("clock_new_stocks", "0").equals("1");
        MenuItem menuItem = menu.findItem(R.id.action_import);
        menuItem.setIcon(alarm ? R.drawable.clock : R.drawable.clock_0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_import)
            return super.onOptionsItemSelected(item);
        Context ctx = getContext();
        XmlDb xmlDb = XmlDb.open(ctx);
        // Only the alarm toggle gets here; the flag is flipped and saved, and from here on
        // alarm holds the new state.
        boolean alarm = !xmlDb.get("clock_new_stocks", "0").equals("1");
        // The new state is saved and shown before any alarm work, and a stock that fails in the
        // loop below is only logged and skipped.
        XmlDb.open(getBaseActivity()).save("clock_new_stocks", alarm ? "1" : "0");
        item.setIcon(alarm ? R.drawable.clock : R.drawable.clock_0);

        // AlertActivity.make is given 0 here for the immediate confirmation text and 1 further
        // down for the intent the alarm launches later.
        startActivity(AlertActivity.make(getContext(), 0,
                alarm ? "已打开新股提醒" : "已关闭新股提醒"));
        if (alarm)
            StatUtil.onEvent(getContext(), "quoteCalenderOnCount", "quoteCalenderOnCount");
        else
            StatUtil.onEvent(getContext(), "quoteCalenderOffCount", "quoteCalenderOnCount");
        Date now = new Date();
        switch (item.getItemId()) {
            case R.id.action_import:
                if (null != result) {
                    // Every stock in every day's set is visited, so a stock filed under several
                    // days is handled once per set; setting the same PendingIntent again replaces
                    // the earlier alarm rather than adding one.
                    HashMap<String, HashSet<DzhNewStockInfo>> calendarMap = result.calendarMap;
                    for (HashSet<DzhNewStockInfo> set : calendarMap.values()) {
                        for (DzhNewStockInfo info : set) {
                            try {
                                String date_str = info.BuyDate;
                                // An empty or malformed BuyDate makes parse throw, and the catch
                                // below logs it and moves on to the next stock.
                                Date date = df_buy.parse(date_str);
                                if (!TextUtils.isEmpty(date_str)) {
                                    Intent intent = AlertActivity.make(getBaseActivity(), 1,
                                            String.format("新股申购：\n%1$s %2$s \n股票卫士祝您好运", info.StockName, info.BuyCode));

                                    PendingIntent pi = PendingIntent.getActivity(getBaseActivity(),
                                            (info.BuyCode + info.BuyDate).hashCode(), intent, 0);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);
                                    // The parsed date is midnight, so AM_PM is AM and the lenient
                                    // calendar resolves HOUR 14 to 14:00; with the next two lines
                                    // the alarm time is 14:30:00 on the buy date.
                                    calendar.set(Calendar.HOUR, 14);
                                    calendar.set(Calendar.MINUTE, 30);
                                    calendar.set(Calendar.SECOND,0);

                                    Date date_1 = calendar.getTime();
                                    AlarmManager am = (AlarmManager) getBaseActivity().getSystemService(Context.ALARM_SERVICE);
                                    // Only alarm times still ahead of now are set or cancelled;
                                    // subscriptions whose 14:30 has already passed are left
                                    // untouched in both directions.
                                    if (date_1.after(now)) {
                                        if (alarm) {
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                                        } else {
                                            am.cancel(pi);
                                        }
                                    }
                                    if (!alarm) {
                                        if (!date.after(new Date())) {

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Trace.e(TAG, "" + e.getMessage());
                            }
                        }
                    }
                }

                break;
        }
        // The alarm toggle is reported as consumed.
        return true;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_new_stock;
    }

    /**
     * 7 × 24 × 3600 × 1000 is 604,800,000 ms, which still fits in an int, so the int product
     * widens to long without overflow.
     */
    static final long ONE_WEEK = 7 * 24 * 3600 * 1000;
    /**
     * The three formatters are static and shared by every instance: df_buy reads the yyyy-MM-dd
     * strings used for BuyDate, PubDate, TradeDate and the calendar keys, df_show renders them as
     * yyyy/MM/dd, and df_week gives the short weekday name in the default locale.
     */
    static SimpleDateFormat df_show = new SimpleDateFormat("yyyy/MM/dd");
    static SimpleDateFormat df_buy = new SimpleDateFormat("yyyy-MM-dd");
    static SimpleDateFormat df_week = new SimpleDateFormat("EEE");
    /**
     * Filled from the arguments in initView; the menu handler reads it and skips all alarm work
     * while it is null.
     */
    NewStockResult result;
    long time = System.currentTimeMillis();

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        result = (NewStockResult) getArguments().getSerializable("data");
        LinearLayout ll_list = (LinearLayout) view.findViewById(R.id.ll_list);

        // Today is formatted with df_buy so it compares equal to the yyyy-MM-dd event dates inside
        // fillToday.
        Date now = new Date();
        String strToday = df_buy.format(now);

        // Any failure while filling today's row, including a null todayStocks, is swallowed so the
        // list below is still built.
        try {
            View itemView = view.findViewById(R.id.row_today);
            HashSet<DzhNewStockInfo> todayStocks = result.todayStocks;
            fillToday(strToday, todayStocks, itemView);
        } catch (Exception e) {

        }
        HashMap<String, HashSet<DzhNewStockInfo>> calendarMap = result.calendarMap;
        ArrayList<DzhNewStockInfo> infos = new ArrayList<>();
        ArrayList<String> keys = result.calendarKeys;
        // Keys are walked in calendarKeys order, null day sets are skipped, and a stock is only
        // taken from a set whose key equals its BuyDate, not from sets keyed by its other dates.
        for (int i = 0; i < keys.size(); i++) {
            String key = result.calendarKeys.get(i);
            HashSet<DzhNewStockInfo> val = calendarMap.get(key);
            if (null != val) {
                for (DzhNewStockInfo info : val) {
                    if (info.BuyDate.equals(key))
                        infos.add(info);
                }
            }
        }
        // Comparing yyyy-MM-dd strings as text gives chronological order because every field is
        // zero-padded and the year comes first, so month 09 day 30 sorts before month 10 day 01.
        Collections.sort(infos, new Comparator<DzhNewStockInfo>() {
            @Override
            public int compare(DzhNewStockInfo o1, DzhNewStockInfo o2) {
                return o1.BuyDate.compareTo(o2.BuyDate);
            }
        });
        for (final DzhNewStockInfo info : infos) {
            View itemView = View.inflate(getBaseActivity(), R.layout.item_new_stock_child, null);
            TextView time = (TextView) itemView.findViewById(R.id.time);
            TextView name = (TextView) itemView.findViewById(R.id.name);
            TextView price = (TextView) itemView.findViewById(R.id.price);
            TextView prece2 = (TextView) itemView.findViewById(R.id.prece2);
            // The row is added before its fields are filled, so a BuyDate that fails to parse
            // leaves a blank row with no click listener while the loop continues.
            ll_list.addView(itemView);
            try {
                Date date = df_buy.parse(info.BuyDate);
                String strTime = df_show.format(date);
                String week = df_week.format(date);
                time.setText(strTime + "\n" + week);
                name.setText(info.StockName + "\n" + info.StockCode);
                price.setText(info.IssuePrice);
                prece2.setText(info.IssuePE + "\n" + info.IndustryPE);
                // The listener captures the final loop variable, so each row opens the dialog for
                // its own stock.
                View.OnClickListener onClickListener =  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewStockInfoFragment.newInstance(info).show(getBaseActivity().getSupportFragmentManager(), "newStockInfo");
                    }
                };
                itemView.setOnClickListener(onClickListener);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills a day row with the stocks whose buy, publication or trade date equals key, showing at
     * most two names per event: the first goes in the main slot, and each later match writes into
     * the second slot and makes it visible, so only the last of those stays.
     */
    private void fillItem(String key, HashSet<DzhNewStockInfo> todayStocks, View itemView) throws ParseException {
        itemView.setVisibility(View.VISIBLE);
        Date date = df_buy.parse(key);
        String strTime = df_show.format(date);
        String week = df_week.format(date);
        TextView tvTime = (TextView) itemView.findViewById(R.id.time);
        TextView tvWeek = (TextView) itemView.findViewById(R.id.week);
        TextView buy = (TextView) itemView.findViewById(R.id.buy);
        TextView pub = (TextView) itemView.findViewById(R.id.pub);
        TextView trade = (TextView) itemView.findViewById(R.id.trade);
        TextView buy2 = (TextView) itemView.findViewById(R.id.buy1);
        TextView pub2 = (TextView) itemView.findViewById(R.id.pub1);
        TextView trade2 = (TextView) itemView.findViewById(R.id.trade1);
        SpannableString span = new SpannableString(strTime);
        // On a yyyy/MM/dd string, indices 7 up to 10 cover the slash and the two day digits, such
        // as "/05", which are drawn 1.5 times larger and in bold.
        span.setSpan(new RelativeSizeSpan(1.5f), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTime.setText(span);
        tvWeek.setText(week);
        // The match uses Chinese short weekday names, so the weekend block shows only when the
        // default locale makes df_week produce them; otherwise it stays hidden.
        if (week.equalsIgnoreCase("周六") || week.equalsIgnoreCase("周日")) {
            itemView.findViewById(R.id.ll_weekend).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.ll_weekend).setVisibility(View.GONE);
        }
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        // A null set leaves the row showing only its date and weekday.
        if (null != todayStocks) {
            for (DzhNewStockInfo info : todayStocks) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewStockInfoFragment.newInstance(info).show(getBaseActivity().getSupportFragmentManager(), "newStockInfo");
                            }
                        };
                // The three checks are independent, so a stock with coinciding dates fills more
                // than one event slot in the same pass.
                if (info.BuyDate.equals(key)) {
                    if (!flag1) {
                        flag1 = true;
                        buy.setText(info.StockName);
                        ((View) buy.getParent()).setOnClickListener(onClickListener);
                    } else {
                        buy2.setText(info.StockName);
                        ((View) buy2.getParent()).setOnClickListener(onClickListener);
                        buy2.setVisibility(View.VISIBLE);
                    }
                }
                if (info.PubDate.equals(key)) {
                    if (!flag2) {
                        flag2 = true;
                        pub.setText(info.StockName);
                        ((View) pub.getParent()).setOnClickListener(onClickListener);
                    } else {
                        pub2.setText(info.StockName);
                        ((View) pub2.getParent()).setOnClickListener(onClickListener);
                        pub2.setVisibility(View.VISIBLE);
                    }
                }
                if (info.TradeDate.equals(key)) {
                    if (!flag3) {
                        flag3 = true;
                        trade.setText(info.StockName);
                        ((View) trade.getParent()).setOnClickListener(onClickListener);
                    } else {
                        trade2.setText(info.StockName);
                        ((View) trade2.getParent()).setOnClickListener(onClickListener);
                        trade2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Fills today's header like fillItem, but adds issue price and PE. Each extra match inflates a
     * new item_row_new_stock_add row into that event's container instead of overwriting a second
     * slot, so every matching stock is shown. A null todayStocks throws at the loop after the date
     * has been set, and initView catches it.
     */
    private void fillToday(String key, HashSet<DzhNewStockInfo> todayStocks, View itemView) throws ParseException {
        itemView.setVisibility(View.VISIBLE);
        Date date = df_buy.parse(key);
        String strTime = df_show.format(date);
        String week = df_week.format(date);
        TextView tvTime = (TextView) itemView.findViewById(R.id.time);
        TextView tvWeek = (TextView) itemView.findViewById(R.id.week);
        TextView buy = (TextView) itemView.findViewById(R.id.buy);
        TextView buy_price = (TextView) itemView.findViewById(R.id.buy_price);
        TextView buy_pe = (TextView) itemView.findViewById(R.id.buy_pe);
        TextView pub = (TextView) itemView.findViewById(R.id.pub);
        TextView pub_price = (TextView) itemView.findViewById(R.id.pub_price);
        TextView pub_pe = (TextView) itemView.findViewById(R.id.pub_pe);
        TextView trade = (TextView) itemView.findViewById(R.id.trade);
        TextView trade_price = (TextView) itemView.findViewById(R.id.trade_price);
        TextView trade_pe = (TextView) itemView.findViewById(R.id.trade_pe);
        LinearLayout ll_row_buy = (LinearLayout) itemView.findViewById(R.id.ll_row_buy);
        LinearLayout ll_row_pub = (LinearLayout) itemView.findViewById(R.id.ll_row_pub);
        LinearLayout ll_row_trade = (LinearLayout) itemView.findViewById(R.id.ll_row_trade);
        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        SpannableString span = new SpannableString(strTime);
        span.setSpan(new RelativeSizeSpan(1.5f), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTime.setText(span);
        tvWeek.setText(week);
        // The counters only tell the first match from the rest; each is incremented once, on its
        // first match.
        int flag1 = 0;
        int flag2 = 0;
        int flag3 = 0;
        for (final DzhNewStockInfo info : todayStocks) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewStockInfoFragment.newInstance(info).show(getBaseActivity().getSupportFragmentManager(), "newStockInfo");
                }
            };
            if (info.BuyDate.equals(key)) {
                if (flag1 == 0) {
                    flag1++;
                    buy.setText(info.StockName);
                    buy_price.setText(info.IssuePrice);
                    // PE is shown as issue PE and industry PE joined by a slash.
                    buy_pe.setText(info.IssuePE + "/" + info.IndustryPE);
                    ((View) buy.getParent()).setOnClickListener(onClickListener);
                } else {
                    // Each extra row carries its own name, price, PE and listener, so tapping it
                    // opens that stock's details.
                    View view = inflater.inflate(R.layout.item_row_new_stock_add, null, false);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView price = (TextView) view.findViewById(R.id.price);
                    TextView pe = (TextView) view.findViewById(R.id.pe);
                    name.setText(info.StockName);
                    price.setText(info.IssuePrice);
                    pe.setText(info.IssuePE + "/" + info.IndustryPE);
                    view.setOnClickListener(onClickListener);
                    ll_row_buy.addView(view);
                }
            }
            if (info.PubDate.equals(key)) {
                if (flag2 == 0) {
                    flag2++;
                    pub.setText(info.StockName);
                    pub_price.setText(info.IssuePrice);
                    pub_pe.setText(info.IssuePE + "/" + info.IndustryPE);
                    ((View) pub.getParent()).setOnClickListener(onClickListener);
                } else {
                    View view = inflater.inflate(R.layout.item_row_new_stock_add, null, false);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView price = (TextView) view.findViewById(R.id.price);
                    TextView pe = (TextView) view.findViewById(R.id.pe);
                    name.setText(info.StockName);
                    price.setText(info.IssuePrice);
                    pe.setText(info.IssuePE + "/" + info.IndustryPE);
                    view.setOnClickListener(onClickListener);
                    ll_row_pub.addView(view);
                }
            }
            if (info.TradeDate.equals(key)) {
                if (flag3 == 0) {
                    flag3++;
                    trade.setText(info.StockName);
                    trade_price.setText(info.IssuePrice);
                    trade_pe.setText(info.IssuePE + "/" + info.IndustryPE);
                    ((View) trade.getParent()).setOnClickListener(onClickListener);
                } else {
                    View view = inflater.inflate(R.layout.item_row_new_stock_add, null, false);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    TextView price = (TextView) view.findViewById(R.id.price);
                    TextView pe = (TextView) view.findViewById(R.id.pe);
                    name.setText(info.StockName);
                    price.setText(info.IssuePrice);
                    pe.setText(info.IssuePE + "/" + info.IndustryPE);
                    view.setOnClickListener(onClickListener);
                    ll_row_trade.addView(view);
                }
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDataChange() {

    }
}
