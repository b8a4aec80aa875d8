/*
 * Shows four two-column financial tables for the code passed in under the iCode argument, backed
 * by targetInfo, profitInfo, debtInfo and cashInfo. initData sends one DzhConsts query per table,
 * each tagged with an id from qidHelper. Replies come back as WsEvent objects on the event bus.
 * onEvent parses each reply against all four response types, keeps the one whose id matches,
 * stores it and redraws it through uiThread. Each table has two date headers: one shows the last
 * two entries of its Data list, the other shows entries 1 and 0. Bus registration lasts from
 * onResume to onPause; pausing cancels all four queries, and the next resume resends only those
 * whose table is still null.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Cash;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Debt;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Profit;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Target;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns fifty TextViews: eight date headers plus twenty-one value rows in each of two columns. It
 * acts as the click listener for the eight date headers only.
 */
public class FinanceFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FinanceFragment.class.getSimpleName();

    /**
     * Bundle key that newInstance writes and initData reads back; both sides must use this same
     * key.
     */
    private static final String ARG_PARAM1 = "iCode";

    /**
     * The code read from the arguments; every query is sent for it, including the resends in
     * onResume.
     */
    private String obj;

    /**
     * Supplies the query id for each of the names f10target, f10profit, f10debt and f10cash. The
     * same name is used to send a query, to match its reply in onEvent and to cancel it, so each
     * name must give the same id on every call for a reply to be recognised.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Puts the code into the argument bundle. A fragment created any other way has no arguments,
     * and getArguments would return null on the first line of initData.
     */
    public static FinanceFragment newInstance(String param1) {
        FinanceFragment fragment = new FinanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The layout inflated here must contain every id that initView looks up.
     */
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_finance;
    }

    /**
     * Reads the code and sends all four queries at once. onEvent handles each reply by its own id,
     * so the replies can arrive in any order.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        obj = getArguments().getString(ARG_PARAM1);
        DzhConsts.dzh_f10_target(obj, qidHelper.getQid("f10target"));
        DzhConsts.dzh_f10_profit(obj, qidHelper.getQid("f10profit"));
        DzhConsts.dzh_f10_debt(obj, qidHelper.getQid("f10debt"));
        DzhConsts.dzh_f10_cash(obj, qidHelper.getQid("f10cash"));
    }

    /**
     * Binds every view field to its layout id. When show1, show3, show5 or show7 run, the left
     * column gets the last entry of a table and the right column the entry before it.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {

        tv_date_1 = (TextView) view.findViewById(R.id.tv_date_1);
        tv_date_2 = (TextView) view.findViewById(R.id.tv_date_2);
        tv_date_3 = (TextView) view.findViewById(R.id.tv_date_3);
        tv_date_4 = (TextView) view.findViewById(R.id.tv_date_4);
        tv_date_5 = (TextView) view.findViewById(R.id.tv_date_5);
        tv_date_6 = (TextView) view.findViewById(R.id.tv_date_6);
        tv_date_7 = (TextView) view.findViewById(R.id.tv_date_7);
        tv_date_8 = (TextView) view.findViewById(R.id.tv_date_8);

        tv_left_1 = (TextView) view.findViewById(R.id.tv_left_1);
        tv_left_2 = (TextView) view.findViewById(R.id.tv_left_2);
        tv_left_3 = (TextView) view.findViewById(R.id.tv_left_3);
        tv_left_4 = (TextView) view.findViewById(R.id.tv_left_4);
        tv_left_5 = (TextView) view.findViewById(R.id.tv_left_5);
        tv_left_6 = (TextView) view.findViewById(R.id.tv_left_6);
        tv_left_7 = (TextView) view.findViewById(R.id.tv_left_7);
        tv_left_8 = (TextView) view.findViewById(R.id.tv_left_8);
        tv_left_9 = (TextView) view.findViewById(R.id.tv_left_9);
        tv_left_10 = (TextView) view.findViewById(R.id.tv_left_10);
        tv_left_11 = (TextView) view.findViewById(R.id.tv_left_11);
        tv_left_12 = (TextView) view.findViewById(R.id.tv_left_12);
        tv_left_13 = (TextView) view.findViewById(R.id.tv_left_13);
        tv_left_14 = (TextView) view.findViewById(R.id.tv_left_14);
        tv_left_15 = (TextView) view.findViewById(R.id.tv_left_15);
        tv_left_16 = (TextView) view.findViewById(R.id.tv_left_16);
        tv_left_17 = (TextView) view.findViewById(R.id.tv_left_17);
        tv_left_18 = (TextView) view.findViewById(R.id.tv_left_18);
        tv_left_19 = (TextView) view.findViewById(R.id.tv_left_19);
        tv_left_20 = (TextView) view.findViewById(R.id.tv_left_20);
        tv_left_21 = (TextView) view.findViewById(R.id.tv_left_21);

        tv_right_1 = (TextView) view.findViewById(R.id.tv_right_1);
        tv_right_2 = (TextView) view.findViewById(R.id.tv_right_2);
        tv_right_3 = (TextView) view.findViewById(R.id.tv_right_3);
        tv_right_4 = (TextView) view.findViewById(R.id.tv_right_4);
        tv_right_5 = (TextView) view.findViewById(R.id.tv_right_5);
        tv_right_6 = (TextView) view.findViewById(R.id.tv_right_6);
        tv_right_7 = (TextView) view.findViewById(R.id.tv_right_7);
        tv_right_8 = (TextView) view.findViewById(R.id.tv_right_8);
        tv_right_9 = (TextView) view.findViewById(R.id.tv_right_9);
        tv_right_10 = (TextView) view.findViewById(R.id.tv_right_10);
        tv_right_11 = (TextView) view.findViewById(R.id.tv_right_11);
        tv_right_12 = (TextView) view.findViewById(R.id.tv_right_12);
        tv_right_13 = (TextView) view.findViewById(R.id.tv_right_13);
        tv_right_14 = (TextView) view.findViewById(R.id.tv_right_14);
        tv_right_15 = (TextView) view.findViewById(R.id.tv_right_15);
        tv_right_16 = (TextView) view.findViewById(R.id.tv_right_16);
        tv_right_17 = (TextView) view.findViewById(R.id.tv_right_17);
        tv_right_18 = (TextView) view.findViewById(R.id.tv_right_18);
        tv_right_19 = (TextView) view.findViewById(R.id.tv_right_19);
        tv_right_20 = (TextView) view.findViewById(R.id.tv_right_20);
        tv_right_21 = (TextView) view.findViewById(R.id.tv_right_21);

        // Only the date headers get this fragment as their click listener. Tapping one runs
        // onClick, which redraws that header's table.
        tv_date_1.setOnClickListener(this);
        tv_date_2.setOnClickListener(this);
        tv_date_3.setOnClickListener(this);
        tv_date_4.setOnClickListener(this);
        tv_date_5.setOnClickListener(this);
        tv_date_6.setOnClickListener(this);
        tv_date_7.setOnClickListener(this);
        tv_date_8.setOnClickListener(this);

    }

    /**
     * Date headers in pairs: 1-2 belong to targetInfo, 3-4 to profitInfo, 5-6 to debtInfo and 7-8
     * to cashInfo. The odd header labels the left column and the even header the right column.
     */
    TextView tv_date_1;
    TextView tv_date_2;
    TextView tv_date_3;
    TextView tv_date_4;
    TextView tv_date_5;
    TextView tv_date_6;
    TextView tv_date_7;
    TextView tv_date_8;

    /**
     * Left value cells: rows 1-6 come from targetInfo, 7-13 from profitInfo, 14-17 from debtInfo
     * and 18-21 from cashInfo.
     */
    TextView tv_left_1;
    TextView tv_left_2;
    TextView tv_left_3;
    TextView tv_left_4;
    TextView tv_left_5;
    TextView tv_left_6;
    TextView tv_left_7;
    TextView tv_left_8;
    TextView tv_left_9;
    TextView tv_left_10;
    TextView tv_left_11;
    TextView tv_left_12;
    TextView tv_left_13;
    TextView tv_left_14;
    TextView tv_left_15;
    TextView tv_left_16;
    TextView tv_left_17;
    TextView tv_left_18;
    TextView tv_left_19;
    TextView tv_left_20;
    TextView tv_left_21;

    /**
     * Right value cells use the same row split as the left ones. They show the earlier entry, or
     * -- when a table has only one entry.
     */
    TextView tv_right_1;
    TextView tv_right_2;
    TextView tv_right_3;
    TextView tv_right_4;
    TextView tv_right_5;
    TextView tv_right_6;
    TextView tv_right_7;
    TextView tv_right_8;
    TextView tv_right_9;
    TextView tv_right_10;
    TextView tv_right_11;
    TextView tv_right_12;
    TextView tv_right_13;
    TextView tv_right_14;
    TextView tv_right_15;
    TextView tv_right_16;
    TextView tv_right_17;
    TextView tv_right_18;
    TextView tv_right_19;
    TextView tv_right_20;
    TextView tv_right_21;

    /**
     * Holds element 0 of each reply's output list once it arrives. Null means nothing is stored
     * yet: onResume uses that to pick which queries to resend, and onClick uses it to ignore taps.
     */
    private F10Target.Data.RepDataF10CwtsZycwzbOutput targetInfo;
    private F10Profit.Data.RepDataF10CwtsLrfpbzyOutput profitInfo;
    private F10Debt.Data.RepDataF10CwtsZcfzbzyOutput debtInfo;
    private F10Cash.Data.RepDataF10CwtsXjllbzyOutput cashInfo;

    /**
     * Set by onPause and cleared by the next onResume. While it is false, onResume sends nothing,
     * so the first resume after creation relies on the queries sent by initData.
     */
    private boolean paused;

    @Override
    public void onResume() {
        super.onResume();
        // Because registration lasts only from here to onPause, replies reach onEvent only while
        // the fragment is resumed. That is why the queries are cancelled on pause and resent here.
        BusProvider.getInstance().register(this);
        if (paused) {
            paused = false;
            // Only a table that is still null is requested again. A table stored before the pause
            // keeps its data and is not fetched again.
            if (targetInfo == null) DzhConsts.dzh_f10_target(obj, qidHelper.getQid("f10target"));
            if (profitInfo == null) DzhConsts.dzh_f10_profit(obj, qidHelper.getQid("f10profit"));
            if (debtInfo == null) DzhConsts.dzh_f10_debt(obj, qidHelper.getQid("f10debt"));
            if (cashInfo == null) DzhConsts.dzh_f10_cash(obj, qidHelper.getQid("f10cash"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);

        // Pausing cancels every query, including one still awaiting its reply. onResume sends
        // again each one whose table is still empty.
        paused = true;
        DzhConsts.dzh_cancel(qidHelper.getQid("f10target"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10profit"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10debt"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10cash"));
    }

    /**
     * EventBus delivers this on a background thread, so parsing happens off the main thread. Every
     * field write and view update goes through uiThread. Only state 102 is handled; any other
     * state falls through the switch and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 102:
                // Each response is matched to its request by the query id
                try {
                    // The same payload is parsed as each of the four reply types in turn. A part
                    // is used only if its Err is 0 and its Qid equals the stored id for that name.
                    // A JsonSyntaxException from any parse skips all the checks after it for this
                    // event.
                    F10Target f10Target = JsonBinder.fromJson(event.getData(), F10Target.class);
                    if (f10Target.Err == 0 && f10Target.Qid.equals(qidHelper.getQid("f10target"))) {
                        uiThread(() -> {
                            // Only element 0 of the output list is kept, so the reply must hold at
                            // least one block.
                            targetInfo = f10Target.getData().RepDataF10CwtsZycwzbOutput.get(0);
                            show1();
                            // show2 reads the fixed indices 1 and 0. With two entries that repeats
                            // show1 (index1 1, index2 0), and with one entry index 1 does not
                            // exist. So with fewer than three entries both headers of this table
                            // are made unclickable.
                            if (targetInfo.Data.size() < 3) {
                                tv_date_1.setClickable(false);
                                tv_date_2.setClickable(false);
                            }
                            // The query is cancelled once its table is stored; onPause issues the
                            // same cancel for all four.
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10target"));
                        });
                    }

                    // Same steps for the profit reply: show3 draws rows 7-13, and headers 3 and 4
                    // are disabled on short data.
                    F10Profit f10Profit = JsonBinder.fromJson(event.getData(), F10Profit.class);
                    if (f10Profit.Err == 0 && f10Profit.Qid.equals(qidHelper.getQid("f10profit"))) {
                        uiThread(() -> {
                            profitInfo = f10Profit.getData().RepDataF10CwtsLrfpbzyOutput.get(0);
                            show3();
                            if (profitInfo.Data.size() < 3) {
                                tv_date_3.setClickable(false);
                                tv_date_4.setClickable(false);
                            }
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10profit"));
                        });
                    }

                    // Same steps for the debt reply: show5 draws rows 14-17, and headers 5 and 6
                    // are disabled on short data.
                    F10Debt f10Debt = JsonBinder.fromJson(event.getData(), F10Debt.class);
                    if (f10Debt.Err == 0 && f10Debt.Qid.equals(qidHelper.getQid("f10debt"))) {
                        uiThread(() -> {
                            debtInfo = f10Debt.getData().RepDataF10CwtsZcfzbzyOutput.get(0);
                            show5();
                            if (debtInfo.Data.size() < 3) {
                                tv_date_5.setClickable(false);
                                tv_date_6.setClickable(false);
                            }
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10debt"));
                        });
                    }

                    // Same steps for the cash reply: show7 draws rows 18-21, and headers 7 and 8
                    // are disabled on short data.
                    F10Cash f10Cash = JsonBinder.fromJson(event.getData(), F10Cash.class);
                    if (f10Cash.Err == 0 && f10Cash.Qid.equals(qidHelper.getQid("f10cash"))) {
                        uiThread(() -> {
                            cashInfo = f10Cash.getData().RepDataF10CwtsXjllbzyOutput.get(0);
                            show7();
                            if (cashInfo.Data.size() < 3) {
                                tv_date_7.setClickable(false);
                                tv_date_8.setClickable(false);
                            }
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10cash"));
                        });
                    }

                } catch (JsonSyntaxException e) {
                    // A malformed payload is only logged and the tables keep their current data. A
                    // table left null is requested again after the next pause and resume.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only calls through to the base class; unregistering and cancelling are already done in
     * onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every branch also needs its table to be non-null, so a tap before that table's reply has
     * arrived does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // tv_date_1 brings back the last-two view and tv_date_2 shows entries 1 and 0. The other
        // three pairs follow the same odd and even split.
        if (id == R.id.tv_date_1 && targetInfo != null) {
            show1();
        } else if (id == R.id.tv_date_2 && targetInfo != null) {
            show2();
        } else if (id == R.id.tv_date_3 && profitInfo != null) {
            show3();
        } else if (id == R.id.tv_date_4 && profitInfo != null) {
            show4();
        } else if (id == R.id.tv_date_5 && debtInfo != null) {
            show5();
        } else if (id == R.id.tv_date_6 && debtInfo != null) {
            show6();
        } else if (id == R.id.tv_date_7 && cashInfo != null) {
            show7();
        } else if (id == R.id.tv_date_8 && cashInfo != null) {
            show8();
        }
    }

    /**
     * Draws targetInfo with its last entry on the left and the one before it on the right. With
     * three entries, index1 is 2 and index2 is 1. With one entry, index2 is -1 and the right
     * column falls back to placeholders. An empty Data list gives index1 -1 and the first get
     * throws, so at least one entry is required.
     */
    private void show1() {
        int index1 = targetInfo.Data.size() - 1;
        int index2 = index1 - 1;
        // A null field shows -- instead of an empty cell; this check applies to each of the six
        // rows on both sides.
        tv_left_1.setText(targetInfo.Data.get(index1).jbmgsy == null ? "--" : targetInfo.Data.get(index1).jbmgsy);
        tv_left_2.setText(targetInfo.Data.get(index1).mgjzc == null ? "--" : targetInfo.Data.get(index1).mgjzc);
        tv_left_3.setText(targetInfo.Data.get(index1).mgwfplr == null ? "--" : targetInfo.Data.get(index1).mgwfplr);
        tv_left_4.setText(targetInfo.Data.get(index1).mggjj == null ? "--" : targetInfo.Data.get(index1).mggjj);
        tv_left_5.setText(targetInfo.Data.get(index1).mgjyxjll == null ? "--" : targetInfo.Data.get(index1).mgjyxjll);
        tv_left_6.setText(targetInfo.Data.get(index1).jqjzcsyl == null ? "--" : targetInfo.Data.get(index1).jqjzcsyl);
        // Keeps the first ten characters of the date string; a date shorter than ten characters
        // would throw StringIndexOutOfBoundsException.
        tv_date_1.setText(targetInfo.Data.get(index1).date.substring(0, 10));

        if (index2 >= 0) {
            tv_right_1.setText(targetInfo.Data.get(index2).jbmgsy == null ? "--" : targetInfo.Data.get(index2).jbmgsy);
            tv_right_2.setText(targetInfo.Data.get(index2).mgjzc == null ? "--" : targetInfo.Data.get(index2).mgjzc);
            tv_right_3.setText(targetInfo.Data.get(index2).mgwfplr == null ? "--" : targetInfo.Data.get(index2).mgwfplr);
            tv_right_4.setText(targetInfo.Data.get(index2).mggjj == null ? "--" : targetInfo.Data.get(index2).mggjj);
            tv_right_5.setText(targetInfo.Data.get(index2).mgjyxjll == null ? "--" : targetInfo.Data.get(index2).mgjyxjll);
            tv_right_6.setText(targetInfo.Data.get(index2).jqjzcsyl == null ? "--" : targetInfo.Data.get(index2).jqjzcsyl);
            tv_date_2.setText(targetInfo.Data.get(index2).date.substring(0, 10));
        } else {
            // Single-entry case: the right column of rows 1-6 shows placeholders instead of
            // values.
            tv_right_1.setText("--");
            tv_right_2.setText("--");
            tv_right_3.setText("--");
            tv_right_4.setText("--");
            tv_right_5.setText("--");
            tv_right_6.setText("--");
            // The placeholder date is padded with spaces and right-aligned within its header.
            tv_date_2.setText("--    ");
            tv_date_2.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Draws entries 1 and 0 of targetInfo, left and right, with the same -- fallback as show1.
     * With three entries, show1 draws 2 and 1 and this draws 1 and 0. It is reached only through
     * tv_date_2, which stays clickable only when there are at least three entries.
     */
    private void show2() {
        int index1 = 1, index2 = 0;
        tv_left_1.setText(targetInfo.Data.get(index1).jbmgsy == null ? "--" : targetInfo.Data.get(index1).jbmgsy);
        tv_left_2.setText(targetInfo.Data.get(index1).mgjzc == null ? "--" : targetInfo.Data.get(index1).mgjzc);
        tv_left_3.setText(targetInfo.Data.get(index1).mgwfplr == null ? "--" : targetInfo.Data.get(index1).mgwfplr);
        tv_left_4.setText(targetInfo.Data.get(index1).mggjj == null ? "--" : targetInfo.Data.get(index1).mggjj);
        tv_left_5.setText(targetInfo.Data.get(index1).mgjyxjll == null ? "--" : targetInfo.Data.get(index1).mgjyxjll);
        tv_left_6.setText(targetInfo.Data.get(index1).jqjzcsyl == null ? "--" : targetInfo.Data.get(index1).jqjzcsyl);
        tv_date_1.setText(targetInfo.Data.get(index1).date.substring(0, 10));

        tv_right_1.setText(targetInfo.Data.get(index2).jbmgsy == null ? "--" : targetInfo.Data.get(index2).jbmgsy);
        tv_right_2.setText(targetInfo.Data.get(index2).mgjzc == null ? "--" : targetInfo.Data.get(index2).mgjzc);
        tv_right_3.setText(targetInfo.Data.get(index2).mgwfplr == null ? "--" : targetInfo.Data.get(index2).mgwfplr);
        tv_right_4.setText(targetInfo.Data.get(index2).mggjj == null ? "--" : targetInfo.Data.get(index2).mggjj);
        tv_right_5.setText(targetInfo.Data.get(index2).mgjyxjll == null ? "--" : targetInfo.Data.get(index2).mgjyxjll);
        tv_right_6.setText(targetInfo.Data.get(index2).jqjzcsyl == null ? "--" : targetInfo.Data.get(index2).jqjzcsyl);
        tv_date_2.setText(targetInfo.Data.get(index2).date.substring(0, 10));
    }

    /**
     * Same column rule as show1, applied to profitInfo. Each value is passed with that entry's dw
     * field to FormatUtils.wanFormat, which writes into the given cell, so null handling for these
     * rows is left to wanFormat.
     */
    private void show3() {
        int index1 = profitInfo.Data.size() - 1;
        int index2 = index1 - 1;
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yysr, profitInfo.Data.get(index1).dw, tv_left_7);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yycb, profitInfo.Data.get(index1).dw, tv_left_8);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yylr, profitInfo.Data.get(index1).dw, tv_left_9);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).tzsy, profitInfo.Data.get(index1).dw, tv_left_10);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yywszje, profitInfo.Data.get(index1).dw, tv_left_11);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).lrze, profitInfo.Data.get(index1).dw, tv_left_12);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).jlr, profitInfo.Data.get(index1).dw, tv_left_13);
        // The same ten-character cut as in show1 applies to every date header drawn below.
        tv_date_3.setText(profitInfo.Data.get(index1).date.substring(0, 10));

        // With one entry, index2 is -1 and rows 7-13 of the right column get placeholders.
        if (index2 >= 0) {
            FormatUtils.wanFormat(profitInfo.Data.get(index2).yysr, profitInfo.Data.get(index2).dw, tv_right_7);
            FormatUtils.wanFormat(profitInfo.Data.get(index2).yycb, profitInfo.Data.get(index2).dw, tv_right_8);
            FormatUtils.wanFormat(profitInfo.Data.get(index2).yylr, profitInfo.Data.get(index2).dw, tv_right_9);
            FormatUtils.wanFormat(profitInfo.Data.get(index2).tzsy, profitInfo.Data.get(index2).dw, tv_right_10);
            FormatUtils.wanFormat(profitInfo.Data.get(index2).yywszje, profitInfo.Data.get(index2).dw, tv_right_11);
            FormatUtils.wanFormat(profitInfo.Data.get(index2).lrze, profitInfo.Data.get(index2).dw, tv_right_12);
            FormatUtils.wanFormat(profitInfo.Data.get(index2).jlr, profitInfo.Data.get(index2).dw, tv_right_13);
            tv_date_4.setText(profitInfo.Data.get(index2).date.substring(0, 10));
        } else {
            tv_right_7.setText("--");
            tv_right_8.setText("--");
            tv_right_9.setText("--");
            tv_right_10.setText("--");
            tv_right_11.setText("--");
            tv_right_12.setText("--");
            tv_right_13.setText("--");
            tv_date_4.setText("--    ");
            tv_date_4.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Draws entries 1 and 0 of profitInfo through wanFormat. It is reached only through header 4,
     * which onEvent disables when there are fewer than three entries.
     */
    private void show4() {
        int index1 = 1, index2 = 0;
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yysr, profitInfo.Data.get(index1).dw, tv_left_7);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yycb, profitInfo.Data.get(index1).dw, tv_left_8);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yylr, profitInfo.Data.get(index1).dw, tv_left_9);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).tzsy, profitInfo.Data.get(index1).dw, tv_left_10);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).yywszje, profitInfo.Data.get(index1).dw, tv_left_11);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).lrze, profitInfo.Data.get(index1).dw, tv_left_12);
        FormatUtils.wanFormat(profitInfo.Data.get(index1).jlr, profitInfo.Data.get(index1).dw, tv_left_13);
        tv_date_3.setText(profitInfo.Data.get(index1).date.substring(0, 10));

        FormatUtils.wanFormat(profitInfo.Data.get(index2).yysr, profitInfo.Data.get(index2).dw, tv_right_7);
        FormatUtils.wanFormat(profitInfo.Data.get(index2).yycb, profitInfo.Data.get(index2).dw, tv_right_8);
        FormatUtils.wanFormat(profitInfo.Data.get(index2).yylr, profitInfo.Data.get(index2).dw, tv_right_9);
        FormatUtils.wanFormat(profitInfo.Data.get(index2).tzsy, profitInfo.Data.get(index2).dw, tv_right_10);
        FormatUtils.wanFormat(profitInfo.Data.get(index2).yywszje, profitInfo.Data.get(index2).dw, tv_right_11);
        FormatUtils.wanFormat(profitInfo.Data.get(index2).lrze, profitInfo.Data.get(index2).dw, tv_right_12);
        FormatUtils.wanFormat(profitInfo.Data.get(index2).jlr, profitInfo.Data.get(index2).dw, tv_right_13);
        tv_date_4.setText(profitInfo.Data.get(index2).date.substring(0, 10));
    }

    /**
     * Same column rule as show1, applied to debtInfo: rows 14-17 are formatted through wanFormat
     * with each entry's dw field.
     */
    private void show5() {
        int index1 = debtInfo.Data.size() - 1;
        int index2 = index1 - 1;
        FormatUtils.wanFormat(debtInfo.Data.get(index1).zzc, debtInfo.Data.get(index1).dw, tv_left_14);
        FormatUtils.wanFormat(debtInfo.Data.get(index1).zfz, debtInfo.Data.get(index1).dw, tv_left_15);
        FormatUtils.wanFormat(debtInfo.Data.get(index1).gdqy, debtInfo.Data.get(index1).dw, tv_left_16);
        FormatUtils.wanFormat(debtInfo.Data.get(index1).zbgjj, debtInfo.Data.get(index1).dw, tv_left_17);
        tv_date_5.setText(debtInfo.Data.get(index1).date.substring(0, 10));

        // With one entry, index2 is -1 and rows 14-17 of the right column get placeholders.
        if (index2 >= 0) {
            FormatUtils.wanFormat(debtInfo.Data.get(index2).zzc, debtInfo.Data.get(index2).dw, tv_right_14);
            FormatUtils.wanFormat(debtInfo.Data.get(index2).zfz, debtInfo.Data.get(index2).dw, tv_right_15);
            FormatUtils.wanFormat(debtInfo.Data.get(index2).gdqy, debtInfo.Data.get(index2).dw, tv_right_16);
            FormatUtils.wanFormat(debtInfo.Data.get(index2).zbgjj, debtInfo.Data.get(index2).dw, tv_right_17);
            tv_date_6.setText(debtInfo.Data.get(index2).date.substring(0, 10));
        } else {
            tv_right_14.setText("--");
            tv_right_15.setText("--");
            tv_right_16.setText("--");
            tv_right_17.setText("--");
            tv_date_6.setText("--    ");
            tv_date_6.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Draws entries 1 and 0 of debtInfo. It is reached only through header 6, which is disabled
     * when there are fewer than three entries.
     */
    private void show6() {
        int index1 = 1, index2 = 0;
        FormatUtils.wanFormat(debtInfo.Data.get(index1).zzc, debtInfo.Data.get(index1).dw, tv_left_14);
        FormatUtils.wanFormat(debtInfo.Data.get(index1).zfz, debtInfo.Data.get(index1).dw, tv_left_15);
        FormatUtils.wanFormat(debtInfo.Data.get(index1).gdqy, debtInfo.Data.get(index1).dw, tv_left_16);
        FormatUtils.wanFormat(debtInfo.Data.get(index1).zbgjj, debtInfo.Data.get(index1).dw, tv_left_17);
        tv_date_5.setText(debtInfo.Data.get(index1).date.substring(0, 10));

        FormatUtils.wanFormat(debtInfo.Data.get(index2).zzc, debtInfo.Data.get(index2).dw, tv_right_14);
        FormatUtils.wanFormat(debtInfo.Data.get(index2).zfz, debtInfo.Data.get(index2).dw, tv_right_15);
        FormatUtils.wanFormat(debtInfo.Data.get(index2).gdqy, debtInfo.Data.get(index2).dw, tv_right_16);
        FormatUtils.wanFormat(debtInfo.Data.get(index2).zbgjj, debtInfo.Data.get(index2).dw, tv_right_17);
        tv_date_6.setText(debtInfo.Data.get(index2).date.substring(0, 10));
    }

    /**
     * Same column rule as show1, applied to cashInfo: rows 18-21 are formatted through wanFormat
     * with each entry's dw field.
     */
    private void show7() {
        int index1 = cashInfo.Data.size() - 1;
        int index2 = index1 - 1;
        FormatUtils.wanFormat(cashInfo.Data.get(index1).jyxjje, cashInfo.Data.get(index1).dw, tv_left_18);
        FormatUtils.wanFormat(cashInfo.Data.get(index1).tzxjje, cashInfo.Data.get(index1).dw, tv_left_19);
        FormatUtils.wanFormat(cashInfo.Data.get(index1).czxjje, cashInfo.Data.get(index1).dw, tv_left_20);
        FormatUtils.wanFormat(cashInfo.Data.get(index1).xjjzje, cashInfo.Data.get(index1).dw, tv_left_21);
        tv_date_7.setText(cashInfo.Data.get(index1).date.substring(0, 10));

        // With one entry, index2 is -1 and rows 18-21 of the right column get placeholders.
        if (index2 >= 0) {
            FormatUtils.wanFormat(cashInfo.Data.get(index2).jyxjje, cashInfo.Data.get(index2).dw, tv_right_18);
            FormatUtils.wanFormat(cashInfo.Data.get(index2).tzxjje, cashInfo.Data.get(index2).dw, tv_right_19);
            FormatUtils.wanFormat(cashInfo.Data.get(index2).czxjje, cashInfo.Data.get(index2).dw, tv_right_20);
            FormatUtils.wanFormat(cashInfo.Data.get(index2).xjjzje, cashInfo.Data.get(index2).dw, tv_right_21);
            tv_date_8.setText(cashInfo.Data.get(index2).date.substring(0, 10));
        } else {
            tv_right_18.setText("--");
            tv_right_19.setText("--");
            tv_right_20.setText("--");
            tv_right_21.setText("--");
            tv_date_8.setText("--    ");
            tv_date_8.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Draws entries 1 and 0 of cashInfo. It is reached only through header 8, which is disabled
     * when there are fewer than three entries.
     */
    private void show8() {
        int index1 = 1, index2 = 0;
        FormatUtils.wanFormat(cashInfo.Data.get(index1).jyxjje, cashInfo.Data.get(index1).dw, tv_left_18);
        FormatUtils.wanFormat(cashInfo.Data.get(index1).tzxjje, cashInfo.Data.get(index1).dw, tv_left_19);
        FormatUtils.wanFormat(cashInfo.Data.get(index1).czxjje, cashInfo.Data.get(index1).dw, tv_left_20);
        FormatUtils.wanFormat(cashInfo.Data.get(index1).xjjzje, cashInfo.Data.get(index1).dw, tv_left_21);
        tv_date_7.setText(cashInfo.Data.get(index1).date.substring(0, 10));

        FormatUtils.wanFormat(cashInfo.Data.get(index2).jyxjje, cashInfo.Data.get(index2).dw, tv_right_18);
        FormatUtils.wanFormat(cashInfo.Data.get(index2).tzxjje, cashInfo.Data.get(index2).dw, tv_right_19);
        FormatUtils.wanFormat(cashInfo.Data.get(index2).czxjje, cashInfo.Data.get(index2).dw, tv_right_20);
        FormatUtils.wanFormat(cashInfo.Data.get(index2).xjjzje, cashInfo.Data.get(index2).dw, tv_right_21);
        tv_date_8.setText(cashInfo.Data.get(index2).date.substring(0, 10));
    }
}
