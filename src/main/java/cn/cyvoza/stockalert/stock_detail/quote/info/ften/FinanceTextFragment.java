/*
 * Shows four two-column tables of figures, one per reply type (F10Target, F10Profit, F10Debt,
 * F10Cash), for the code passed to newInstance. initView binds every view and then starts four
 * independent requests on the io scheduler. Each reply that is non-null with Err 0 is stored in
 * its own info field on the main thread and drawn by that section's first show method. Each
 * section has two date views that also act as toggles: the first redraws the two entries at the
 * end of the list, the second redraws entries 1 and 0. A reply with fewer than three entries
 * disables both toggles of its section.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Cash;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Debt;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Profit;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Target;

import com.framework.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FinanceTextFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FinanceTextFragment.class.getSimpleName();
    /**
     * Stock code read from the arguments in initData and passed unchanged as the first argument of
     * all four requests.
     */
    private String iCode;
    /**
     * Bundle key shared by newInstance, which writes it, and initData, which reads it; both must
     * use the same string.
     */
    private final static String ARG_PARAM1 = "iCode";

    /**
     * Column header dates in pairs: 1-2 target, 3-4 profit, 5-6 debt, 7-8 cash. In each pair the
     * odd view carries the left column's date and the even view the right column's, and all eight
     * are click targets routed through onClick.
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
     * Left-column values: 1-6 are filled by show1/show2 from targetInfo, and 7-13 by show3/show4
     * from profitInfo.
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

    /**
     * Right-column counterparts of tv_left_1 to tv_left_13, with the same row-to-field mapping,
     * filled from the other entry of the pair being shown.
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

    /**
     * Debt rows, filled by show5 and show6 from debtInfo.
     */
    TextView tv_left_14;
    TextView tv_left_15;
    TextView tv_left_16;
    TextView tv_left_17;

    TextView tv_right_14;
    TextView tv_right_15;
    TextView tv_right_16;
    TextView tv_right_17;

    /**
     * Cash rows, filled by show7 and show8 from cashInfo.
     */
    TextView tv_left_18;
    TextView tv_left_19;
    TextView tv_left_20;
    TextView tv_left_21;

    TextView tv_right_18;
    TextView tv_right_19;
    TextView tv_right_20;
    TextView tv_right_21;

    /**
     * Each is the first output block of the latest successful reply and stays null until its
     * request succeeds, which is why every show method returns early on null. The show methods
     * index its Data list from the end (last two entries) or from the front (entries 1 and 0).
     */
    private F10Target.Data.RepDataF10CwtsZycwzbOutput targetInfo;
    private F10Profit.Data.RepDataF10CwtsLrfpbzyOutput profitInfo;
    private F10Debt.Data.RepDataF10CwtsZcfzbzyOutput debtInfo;
    private F10Cash.Data.RepDataF10CwtsXjllbzyOutput cashInfo;

    /**
     * Fragments must be created here, because initData reads the code back from the arguments and
     * getArguments() returns null for a fragment constructed directly.
     */
    public static FinanceTextFragment newInstance(String iCode) {
        FinanceTextFragment fragment = new FinanceTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, iCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        // This layout must contain every R.id looked up in initView; findViewById returns null for
        // a missing id, and the first call on that field would then throw.
        return R.layout.fragment_finance_text;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initData must run before initView, because the four requests started there read iCode.
        iCode = getArguments().getString(ARG_PARAM1);
    }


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

        tv_left_14 = (TextView) view.findViewById(R.id.tv_left_14);
        tv_left_15 = (TextView) view.findViewById(R.id.tv_left_15);
        tv_left_16 = (TextView) view.findViewById(R.id.tv_left_16);
        tv_left_17 = (TextView) view.findViewById(R.id.tv_left_17);

        tv_right_14 = (TextView) view.findViewById(R.id.tv_right_14);
        tv_right_15 = (TextView) view.findViewById(R.id.tv_right_15);
        tv_right_16 = (TextView) view.findViewById(R.id.tv_right_16);
        tv_right_17 = (TextView) view.findViewById(R.id.tv_right_17);

        tv_left_18 = (TextView) view.findViewById(R.id.tv_left_18);
        tv_left_19 = (TextView) view.findViewById(R.id.tv_left_19);
        tv_left_20 = (TextView) view.findViewById(R.id.tv_left_20);
        tv_left_21 = (TextView) view.findViewById(R.id.tv_left_21);

        tv_right_18 = (TextView) view.findViewById(R.id.tv_right_18);
        tv_right_19 = (TextView) view.findViewById(R.id.tv_right_19);
        tv_right_20 = (TextView) view.findViewById(R.id.tv_right_20);
        tv_right_21 = (TextView) view.findViewById(R.id.tv_right_21);

        // Listeners are attached before any request starts. setOnClickListener makes a view
        // clickable again, so the setClickable(false) calls in the set methods only hold because
        // the replies arrive after this point.
        tv_date_1.setOnClickListener(this);
        tv_date_2.setOnClickListener(this);
        tv_date_3.setOnClickListener(this);
        tv_date_4.setOnClickListener(this);
        tv_date_5.setOnClickListener(this);
        tv_date_6.setOnClickListener(this);
        tv_date_7.setOnClickListener(this);
        tv_date_8.setOnClickListener(this);

        // The four requests run concurrently and may finish in any order. Each touches only its
        // own info field and its own rows, so no order between them is needed.
        getF10TargetData();
        getF10ProfitData();
        getF10DebtData();
        getF10CashData();
    }


    private void getF10CashData() {
        // The field list matches the fields show7 and show8 read from each entry. The callback
        // runs on the main thread because setF10CashData touches views. A null reply or a non-zero
        // Err is dropped silently, and errors are only printed, so the section keeps the layout's
        // default text.
        CusApi.Companion.getService().getF10Cash(iCode, "date,jyxjje,tzxjje,czxjje,xjjzje", -4, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<F10Cash>bindToLifecycle())
                .subscribe(data -> {
                            if (data != null) {
                                if (data.Err == 0) {
                                    setF10CashData(data);
                                }
                            }
                        }
                        , Throwable::printStackTrace);
    }

    private void setF10CashData(F10Cash data) {

        // Only the first output block is used, and get(0) throws on an empty list. show7 runs
        // right away, so the entries at the end of the list appear without a tap.
        cashInfo = data.getData().RepDataF10CwtsXjllbzyOutput.get(0);
        show7();
        // With fewer than three entries the second toggle would not show different data. With 2
        // entries, show8 draws entries 1 and 0, the same pair show7 draws, and with 1 entry there
        // is no index 1. Making both date views unclickable keeps taps from reaching show8 in
        // those cases.
        if (cashInfo.Data.size() < 3) {
            tv_date_7.setClickable(false);
            tv_date_8.setClickable(false);
        }
    }

    private void getF10DebtData() {
        // The field list matches what show5 and show6 read: date, zzc, zfz, gdqy and zbgjj, each
        // alongside dw.
        CusApi.Companion.getService().getF10Debt(iCode, "date,zzc,zfz,gdqy,zbgjj", -4, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<F10Debt>bindToLifecycle())
                .subscribe(data -> {
                            if (data != null) {
                                if (data.Err == 0) {
                                    setF10DebtData(data);
                                }
                            }
                        }
                        , Throwable::printStackTrace);
    }


    private void setF10DebtData(F10Debt data) {

        // Same pattern as setF10CashData, applied to the debt rows and to tv_date_5 and tv_date_6.
        debtInfo = data.getData().RepDataF10CwtsZcfzbzyOutput.get(0);
        show5();
        if (debtInfo.Data.size() < 3) {
            tv_date_5.setClickable(false);
            tv_date_6.setClickable(false);
        }
    }

    private void getF10ProfitData() {
        // Unlike the other three requests, this one passes no field list. show3 and show4 read
        // yysr, yycb, yylr, tzsy, yywszje, lrze, jlr, dw and date from each entry.
        CusApi.Companion.getService().getF10Profit(iCode, -4, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<F10Profit>bindToLifecycle())
                .subscribe(data -> {
                            if (data != null) {
                                if (data.Err == 0) {
                                    setF10ProfitData(data);
                                }
                            }
                        }
                        , Throwable::printStackTrace);

    }


    private void setF10ProfitData(F10Profit data) {

        // Same pattern as setF10CashData, applied to the profit rows and to tv_date_3 and
        // tv_date_4.
        profitInfo = data.getData().RepDataF10CwtsLrfpbzyOutput.get(0);
        show3();
        if (profitInfo.Data.size() < 3) {
            tv_date_3.setClickable(false);
            tv_date_4.setClickable(false);
        }
    }

    private void getF10TargetData() {
        // The field list matches the six values and the date that show1 and show2 read.
        CusApi.Companion.getService().getF10Target(iCode, "date,jbmgsy,mgjzc,mgwfplr,mggjj,mgjyxjll,jqjzcsyl", -4, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<F10Target>bindToLifecycle())
                .subscribe(data -> {
                            if (data != null) {
                                if (data.Err == 0) {
                                    setF10TargetData(data);

                                }
                            }
                        }
                        , Throwable::printStackTrace);
    }


    private void setF10TargetData(F10Target data) {
        // Same pattern as setF10CashData, applied to the target rows and to tv_date_1 and
        // tv_date_2.
        targetInfo = data.getData().RepDataF10CwtsZycwzbOutput.get(0);
        show1();
        if (targetInfo.Data.size() < 3) {
            tv_date_1.setClickable(false);
            tv_date_2.setClickable(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Odd-numbered date views redraw their section's last two entries, and even-numbered ones
        // redraw entries 1 and 0. With 4 entries, tapping tv_date_1 shows entries 3 and 2, and
        // tapping tv_date_2 shows entries 1 and 0. Any other id does nothing.
        switch (v.getId()) {

            case R.id.tv_date_1:
                show1();
                break;
            case R.id.tv_date_2:
                show2();
                break;
            case R.id.tv_date_3:
                show3();
                break;
            case R.id.tv_date_4:
                show4();
                break;
            case R.id.tv_date_5:
                show5();
                break;
            case R.id.tv_date_6:
                show6();
                break;
            case R.id.tv_date_7:
                show7();
                break;
            case R.id.tv_date_8:
                show8();
                break;

        }
    }

    // Left column: latest period (last entry); right column: the period before it
    private void show1() {
        if (targetInfo == null) {
            return;
        }
        if (targetInfo.Data == null) {
            return;
        }
        // show1 needs at least two entries. show3, show5 and show7 accept one and fill the right
        // column with placeholders, but a single target entry draws nothing here, so the layout
        // defaults remain.
        if (targetInfo.Data.size() <= 1) {
            return;
        }

        // jin is the last index and shang_qi the one before it: 3 and 2 for four entries, 1 and 0
        // for two.
        int jin = targetInfo.Data.size() - 1;
        int shang_qi = jin - 1;

        // A null field shows as "--". Any other value is shown as returned, without passing
        // through FormatUtils as the other sections' values do.
        tv_left_1.setText(targetInfo.Data.get(jin).jbmgsy == null ? "--" : targetInfo.Data.get(jin).jbmgsy);
        tv_left_2.setText(targetInfo.Data.get(jin).mgjzc == null ? "--" : targetInfo.Data.get(jin).mgjzc);
        tv_left_3.setText(targetInfo.Data.get(jin).mgwfplr == null ? "--" : targetInfo.Data.get(jin).mgwfplr);
        tv_left_4.setText(targetInfo.Data.get(jin).mggjj == null ? "--" : targetInfo.Data.get(jin).mggjj);
        tv_left_5.setText(targetInfo.Data.get(jin).mgjyxjll == null ? "--" : targetInfo.Data.get(jin).mgjyxjll);
        tv_left_6.setText(targetInfo.Data.get(jin).jqjzcsyl == null ? "--" : targetInfo.Data.get(jin).jqjzcsyl);
        // The date keeps its first ten characters, so every entry's date must be at least ten
        // characters long, or substring throws.
        tv_date_1.setText(targetInfo.Data.get(jin).date.substring(0, 10));

        tv_right_1.setText(targetInfo.Data.get(shang_qi).jbmgsy == null ? "--" : targetInfo.Data.get(shang_qi).jbmgsy);
        tv_right_2.setText(targetInfo.Data.get(shang_qi).mgjzc == null ? "--" : targetInfo.Data.get(shang_qi).mgjzc);
        tv_right_3.setText(targetInfo.Data.get(shang_qi).mgwfplr == null ? "--" : targetInfo.Data.get(shang_qi).mgwfplr);
        tv_right_4.setText(targetInfo.Data.get(shang_qi).mggjj == null ? "--" : targetInfo.Data.get(shang_qi).mggjj);
        tv_right_5.setText(targetInfo.Data.get(shang_qi).mgjyxjll == null ? "--" : targetInfo.Data.get(shang_qi).mgjyxjll);
        tv_right_6.setText(targetInfo.Data.get(shang_qi).jqjzcsyl == null ? "--" : targetInfo.Data.get(shang_qi).jqjzcsyl);
        tv_date_2.setText(targetInfo.Data.get(shang_qi).date.substring(0, 10));


    }

    private void show2() {

        if (targetInfo == null) {
            return;
        }
        if (targetInfo.Data == null) {
            return;
        }
        // Indexes 0 and 1 are read below. setF10TargetData leaves this toggle clickable only for
        // replies with three or more entries.
        if (targetInfo.Data.size() < 1) {
            return;
        }

        // Entry 1 goes to the left column and entry 0 to the right, the same higher-index-left
        // order show1 uses.
        tv_left_1.setText(targetInfo.Data.get(1).jbmgsy == null ? "--" : targetInfo.Data.get(1).jbmgsy);
        tv_left_2.setText(targetInfo.Data.get(1).mgjzc == null ? "--" : targetInfo.Data.get(1).mgjzc);
        tv_left_3.setText(targetInfo.Data.get(1).mgwfplr == null ? "--" : targetInfo.Data.get(1).mgwfplr);
        tv_left_4.setText(targetInfo.Data.get(1).mggjj == null ? "--" : targetInfo.Data.get(1).mggjj);
        tv_left_5.setText(targetInfo.Data.get(1).mgjyxjll == null ? "--" : targetInfo.Data.get(1).mgjyxjll);
        tv_left_6.setText(targetInfo.Data.get(1).jqjzcsyl == null ? "--" : targetInfo.Data.get(1).jqjzcsyl);
        tv_date_1.setText(targetInfo.Data.get(1).date.substring(0, 10));

        tv_right_1.setText(targetInfo.Data.get(0).jbmgsy == null ? "--" : targetInfo.Data.get(0).jbmgsy);
        tv_right_2.setText(targetInfo.Data.get(0).mgjzc == null ? "--" : targetInfo.Data.get(0).mgjzc);
        tv_right_3.setText(targetInfo.Data.get(0).mgwfplr == null ? "--" : targetInfo.Data.get(0).mgwfplr);
        tv_right_4.setText(targetInfo.Data.get(0).mggjj == null ? "--" : targetInfo.Data.get(0).mggjj);
        tv_right_5.setText(targetInfo.Data.get(0).mgjyxjll == null ? "--" : targetInfo.Data.get(0).mgjyxjll);
        tv_right_6.setText(targetInfo.Data.get(0).jqjzcsyl == null ? "--" : targetInfo.Data.get(0).jqjzcsyl);
        tv_date_2.setText(targetInfo.Data.get(0).date.substring(0, 10));
    }

    private void show3() {


        if (profitInfo == null) {
            return;
        }
        if (profitInfo.Data == null) {
            return;
        }
        // A single entry is enough here: shan_qi becomes -1, and the else branch fills the right
        // column with placeholders.
        if (profitInfo.Data.size() == 0) {
            return;
        }

        int jin = profitInfo.Data.size() - 1;
        int shan_qi = jin - 1;


        // wanFormat receives the raw value, the same entry's dw field and the target view, and it
        // sets the view's text, so no setText follows.
        FormatUtils.wanFormat(profitInfo.Data.get(jin).yysr, profitInfo.Data.get(jin).dw, tv_left_7);
        FormatUtils.wanFormat(profitInfo.Data.get(jin).yycb, profitInfo.Data.get(jin).dw, tv_left_8);
        FormatUtils.wanFormat(profitInfo.Data.get(jin).yylr, profitInfo.Data.get(jin).dw, tv_left_9);
        FormatUtils.wanFormat(profitInfo.Data.get(jin).tzsy, profitInfo.Data.get(jin).dw, tv_left_10);
        FormatUtils.wanFormat(profitInfo.Data.get(jin).yywszje, profitInfo.Data.get(jin).dw, tv_left_11);
        FormatUtils.wanFormat(profitInfo.Data.get(jin).lrze, profitInfo.Data.get(jin).dw, tv_left_12);
        FormatUtils.wanFormat(profitInfo.Data.get(jin).jlr, profitInfo.Data.get(jin).dw, tv_left_13);
        tv_date_3.setText(profitInfo.Data.get(jin).date.substring(0, 10));

        // shan_qi is -1 only when exactly one entry exists, because an empty list has already
        // returned above.
        if (shan_qi >= 0) {
            FormatUtils.wanFormat(profitInfo.Data.get(shan_qi).yysr, profitInfo.Data.get(shan_qi).dw, tv_right_7);
            FormatUtils.wanFormat(profitInfo.Data.get(shan_qi).yycb, profitInfo.Data.get(shan_qi).dw, tv_right_8);
            FormatUtils.wanFormat(profitInfo.Data.get(shan_qi).yylr, profitInfo.Data.get(shan_qi).dw, tv_right_9);
            FormatUtils.wanFormat(profitInfo.Data.get(shan_qi).tzsy, profitInfo.Data.get(shan_qi).dw, tv_right_10);
            FormatUtils.wanFormat(profitInfo.Data.get(shan_qi).yywszje, profitInfo.Data.get(shan_qi).dw, tv_right_11);
            FormatUtils.wanFormat(profitInfo.Data.get(shan_qi).lrze, profitInfo.Data.get(shan_qi).dw, tv_right_12);
            FormatUtils.wanFormat(profitInfo.Data.get(shan_qi).jlr, profitInfo.Data.get(shan_qi).dw, tv_right_13);
            tv_date_4.setText(profitInfo.Data.get(shan_qi).date.substring(0, 10));
        } else {
            tv_right_7.setText("--");
            tv_right_8.setText("--");
            tv_right_9.setText("--");
            tv_right_10.setText("--");
            tv_right_11.setText("--");
            tv_right_12.setText("--");
            tv_right_13.setText("--");
            // The placeholder date has four trailing spaces and is right-aligned. Nothing in this
            // class resets the gravity afterwards.
            tv_date_4.setText("--    ");
            tv_date_4.setGravity(Gravity.RIGHT);

        }
    }

    private void show4() {


        if (profitInfo == null) {
            return;
        }
        if (profitInfo.Data == null) {
            return;
        }
        if (profitInfo.Data.size() == 0) {
            return;
        }

        // Same index choice as show2: entry 1 on the left, entry 0 on the right. A tap reaches
        // this only when setF10ProfitData left tv_date_4 clickable, which needs three or more
        // entries.
        FormatUtils.wanFormat(profitInfo.Data.get(1).yysr, profitInfo.Data.get(1).dw, tv_left_7);
        FormatUtils.wanFormat(profitInfo.Data.get(1).yycb, profitInfo.Data.get(1).dw, tv_left_8);
        FormatUtils.wanFormat(profitInfo.Data.get(1).yylr, profitInfo.Data.get(1).dw, tv_left_9);
        FormatUtils.wanFormat(profitInfo.Data.get(1).tzsy, profitInfo.Data.get(1).dw, tv_left_10);
        FormatUtils.wanFormat(profitInfo.Data.get(1).yywszje, profitInfo.Data.get(1).dw, tv_left_11);
        FormatUtils.wanFormat(profitInfo.Data.get(1).lrze, profitInfo.Data.get(1).dw, tv_left_12);
        FormatUtils.wanFormat(profitInfo.Data.get(1).jlr, profitInfo.Data.get(1).dw, tv_left_13);

        tv_date_3.setText(profitInfo.Data.get(1).date.substring(0, 10));

        FormatUtils.wanFormat(profitInfo.Data.get(0).yysr, profitInfo.Data.get(0).dw, tv_right_7);
        FormatUtils.wanFormat(profitInfo.Data.get(0).yycb, profitInfo.Data.get(0).dw, tv_right_8);
        FormatUtils.wanFormat(profitInfo.Data.get(0).yylr, profitInfo.Data.get(0).dw, tv_right_9);
        FormatUtils.wanFormat(profitInfo.Data.get(0).tzsy, profitInfo.Data.get(0).dw, tv_right_10);
        FormatUtils.wanFormat(profitInfo.Data.get(0).yywszje, profitInfo.Data.get(0).dw, tv_right_11);
        FormatUtils.wanFormat(profitInfo.Data.get(0).lrze, profitInfo.Data.get(0).dw, tv_right_12);
        FormatUtils.wanFormat(profitInfo.Data.get(0).jlr, profitInfo.Data.get(0).dw, tv_right_13);

        tv_date_4.setText(profitInfo.Data.get(0).date.substring(0, 10));


    }

    private void show5() {

        if (debtInfo == null) {
            return;
        }
        if (debtInfo.Data == null) {
            return;
        }
        if (debtInfo.Data.size() == 0) {
            return;
        }

        // ic_liao is the index before jin. It is -1 for a single entry, and then the placeholder
        // branch runs.
        int jin = debtInfo.Data.size() - 1;
        int ic_liao = jin - 1;


        FormatUtils.wanFormat(debtInfo.Data.get(jin).zzc, debtInfo.Data.get(jin).dw, tv_left_14);
        FormatUtils.wanFormat(debtInfo.Data.get(jin).zfz, debtInfo.Data.get(jin).dw, tv_left_15);
        FormatUtils.wanFormat(debtInfo.Data.get(jin).gdqy, debtInfo.Data.get(jin).dw, tv_left_16);
        FormatUtils.wanFormat(debtInfo.Data.get(jin).zbgjj, debtInfo.Data.get(jin).dw, tv_left_17);
        tv_date_5.setText(debtInfo.Data.get(jin).date.substring(0, 10));

        if (ic_liao >= 0) {
            FormatUtils.wanFormat(debtInfo.Data.get(ic_liao).zzc, debtInfo.Data.get(ic_liao).dw, tv_right_14);
            FormatUtils.wanFormat(debtInfo.Data.get(ic_liao).zfz, debtInfo.Data.get(ic_liao).dw, tv_right_15);
            FormatUtils.wanFormat(debtInfo.Data.get(ic_liao).gdqy, debtInfo.Data.get(ic_liao).dw, tv_right_16);
            FormatUtils.wanFormat(debtInfo.Data.get(ic_liao).zbgjj, debtInfo.Data.get(ic_liao).dw, tv_right_17);
            tv_date_6.setText(debtInfo.Data.get(ic_liao).date.substring(0, 10));
        } else {
            tv_right_14.setText("--");
            tv_right_15.setText("--");
            tv_right_16.setText("--");
            tv_right_17.setText("--");
            // Same right-aligned padded placeholder as in show3, here for the debt section's
            // second date.
            tv_date_6.setText("--    ");
            tv_date_6.setGravity(Gravity.RIGHT);
        }

    }

    private void show6() {

        if (debtInfo == null) {
            return;
        }
        if (debtInfo.Data == null) {
            return;
        }
        if (debtInfo.Data.size() == 0) {
            return;
        }


        // Entry 1 on the left and entry 0 on the right. This toggle stays clickable only when the
        // debt reply has three or more entries.
        FormatUtils.wanFormat(debtInfo.Data.get(1).zzc, debtInfo.Data.get(1).dw, tv_left_14);
        FormatUtils.wanFormat(debtInfo.Data.get(1).zfz, debtInfo.Data.get(1).dw, tv_left_15);
        FormatUtils.wanFormat(debtInfo.Data.get(1).gdqy, debtInfo.Data.get(1).dw, tv_left_16);
        FormatUtils.wanFormat(debtInfo.Data.get(1).zbgjj, debtInfo.Data.get(1).dw, tv_left_17);
        tv_date_5.setText(debtInfo.Data.get(1).date.substring(0, 10));

        FormatUtils.wanFormat(debtInfo.Data.get(0).zzc, debtInfo.Data.get(0).dw, tv_right_14);
        FormatUtils.wanFormat(debtInfo.Data.get(0).zfz, debtInfo.Data.get(0).dw, tv_right_15);
        FormatUtils.wanFormat(debtInfo.Data.get(0).gdqy, debtInfo.Data.get(0).dw, tv_right_16);
        FormatUtils.wanFormat(debtInfo.Data.get(0).zbgjj, debtInfo.Data.get(0).dw, tv_right_17);
        tv_date_6.setText(debtInfo.Data.get(0).date.substring(0, 10));


    }

    private void show7() {

        if (cashInfo == null) {
            return;
        }
        if (cashInfo.Data == null) {
            return;
        }
        if (cashInfo.Data.size() == 0) {
            return;
        }

        // shang_ic is the index before jin. For a reply of 4 entries the left column shows entry 3
        // and the right shows entry 2.
        int jin = cashInfo.Data.size() - 1;
        int shang_ic = jin - 1;

        FormatUtils.wanFormat(cashInfo.Data.get(jin).jyxjje, cashInfo.Data.get(jin).dw, tv_left_18);
        FormatUtils.wanFormat(cashInfo.Data.get(jin).tzxjje, cashInfo.Data.get(jin).dw, tv_left_19);
        FormatUtils.wanFormat(cashInfo.Data.get(jin).czxjje, cashInfo.Data.get(jin).dw, tv_left_20);
        FormatUtils.wanFormat(cashInfo.Data.get(jin).xjjzje, cashInfo.Data.get(jin).dw, tv_left_21);
        tv_date_7.setText(cashInfo.Data.get(jin).date.substring(0, 10));

        // For a single entry shang_ic is -1, so the right column and tv_date_8 get placeholders
        // instead.
        if (shang_ic >= 0) {
            FormatUtils.wanFormat(cashInfo.Data.get(shang_ic).jyxjje, cashInfo.Data.get(shang_ic).dw, tv_right_18);
            FormatUtils.wanFormat(cashInfo.Data.get(shang_ic).tzxjje, cashInfo.Data.get(shang_ic).dw, tv_right_19);
            FormatUtils.wanFormat(cashInfo.Data.get(shang_ic).czxjje, cashInfo.Data.get(shang_ic).dw, tv_right_20);
            FormatUtils.wanFormat(cashInfo.Data.get(shang_ic).xjjzje, cashInfo.Data.get(shang_ic).dw, tv_right_21);
            tv_date_8.setText(cashInfo.Data.get(shang_ic).date.substring(0, 10));
        } else {
            tv_right_18.setText("--");
            tv_right_19.setText("--");
            tv_right_20.setText("--");
            tv_right_21.setText("--");
            tv_date_8.setText("--    ");
            tv_date_8.setGravity(Gravity.RIGHT);
        }


    }

    private void show8() {

        if (cashInfo == null) {
            return;
        }
        if (cashInfo.Data == null) {
            return;
        }
        if (cashInfo.Data.size() == 0) {
            return;
        }

            // Entry 1 on the left and entry 0 on the right, as in show2, show4 and show6.
            // setF10CashData keeps tv_date_8 clickable only for replies with three or more
            // entries.
            FormatUtils.wanFormat(cashInfo.Data.get(1).jyxjje, cashInfo.Data.get(1).dw, tv_left_18);
            FormatUtils.wanFormat(cashInfo.Data.get(1).tzxjje, cashInfo.Data.get(1).dw, tv_left_19);
            FormatUtils.wanFormat(cashInfo.Data.get(1).czxjje, cashInfo.Data.get(1).dw, tv_left_20);
            FormatUtils.wanFormat(cashInfo.Data.get(1).xjjzje, cashInfo.Data.get(1).dw, tv_left_21);
            tv_date_7.setText(cashInfo.Data.get(1).date.substring(0, 10));

            FormatUtils.wanFormat(cashInfo.Data.get(0).jyxjje, cashInfo.Data.get(0).dw, tv_right_18);
            FormatUtils.wanFormat(cashInfo.Data.get(0).tzxjje, cashInfo.Data.get(0).dw, tv_right_19);
            FormatUtils.wanFormat(cashInfo.Data.get(0).czxjje, cashInfo.Data.get(0).dw, tv_right_20);
            FormatUtils.wanFormat(cashInfo.Data.get(0).xjjzje, cashInfo.Data.get(0).dw, tv_right_21);
            tv_date_8.setText(cashInfo.Data.get(0).date.substring(0, 10));

    }
}
