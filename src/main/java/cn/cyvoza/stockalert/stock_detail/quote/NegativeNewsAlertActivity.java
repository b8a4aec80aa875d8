/*
 * Shows and edits price-alert settings for one stock. It has five threshold inputs, each gated by
 * a switch checkbox, three checkboxes that pick how notices are sent, and a live quote header.
 * onResume reloads the user, registers on the event bus, subscribes to a quote over the websocket
 * client and fetches saved settings over REST; onPause unregisters and cancels that quote. Quote
 * replies and reconnects arrive through onEvent. The finish button turns every input into
 * comma-joined strings and posts them. When type is 1, a list of all the user's alerts is shown
 * with edit and delete actions.
 */
package cn.cyvoza.stockalert.stock_detail.quote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;
import cn.cyvoza.stockalert.activity.BindEmailActivity;
import cn.cyvoza.stockalert.bean.MineAllWarnBean;
import cn.cyvoza.stockalert.bean.WarnBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.LinearLayoutForListView;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.bean.WarnResult;

import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.bean.AlertEffect;
import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NegativeNewsAlertActivity extends AbsActivity {
    /**
     * Passed to QidHelper, whose getQid("quote") result both tags the quote subscription and is
     * matched against reply Qids in onEvent.
     */
    public static final String QID = NegativeNewsAlertActivity.class.getSimpleName();

    /**
     * Stock code from the intent; used for the quote subscription, every REST call and the save
     * request.
     */
    private String obj;
    public QidHelper qidHelper = new QidHelper(QID);
    private TextView tvName;
    private TextView tvCode;
    private TextView tvPrice; // 最新价
    private TextView tvZhangfu;// 涨幅

    private EditText etOne;  //上涨
    private CheckBox swOne;

    private EditText etTwo;  //下跌
    private CheckBox swTwo;

    private EditText etThree;
    private CheckBox swThree;  //换手

    private EditText etFour;
    private CheckBox swFour;  //量比

    private EditText et_meiti;
    private CheckBox sw_meiti;  //负面新闻

    private CheckBox cbProgram;
    private CheckBox cbMessage;
    private CheckBox cbEmail;
    private UserInfo userInfo;

    /**
     * Built by getcheckstatus as the 1-based indexes of checked method boxes, each followed by a
     * comma; for example, program plus email gives "1,3,".
     */
    private String pushMethod = "";
    /**
     * Five threshold strings joined by commas in switchelist order; a field that is off or blank
     * leaves an empty slot, as in "5,,,,".
     */
    private String values;
    /**
     * One flag per switch, in switchelist order, each followed by a comma; for example,
     * "1,0,0,0,1,".
     */
    private String selecteds = "";
    /**
     * Holds the fifth value times 100; setAlert only uses it in its all-empty check.
     */
    private String strMeiti;

    /**
     * The order here (one, two, three, four, meiti) must match the order of the values in setAlert
     * and of the server infos read in doRequest.
     */
    private List<CheckBox> switchelist = new ArrayList<>();
    /**
     * The index plus 1 is the method code sent to the server; doRequest also indexes this list by
     * the server's method list, so that list must have at most three entries.
     */
    private List<CheckBox> checklist = new ArrayList<>();

    LinearLayoutForListView lvc_alert;
    AlertAdapter alertAdapter;
    LinearLayout ll_alert_list;
    /**
     * Taken from the intent, defaulting to 1. A value of 0 shows the passed name as the title and
     * hides the list; other values match neither branch below.
     */
    private int type;//1--->添加预警，其他---->编辑预警
    private String name;

    /**
     * Unlike invoke, this passes no name, so opening with type 0 here sets a null title.
     */
    public static void start(Context context, String obj, int type) {
        Intent intent = new Intent();
        intent.setClass(context, NegativeNewsAlertActivity.class);
        intent.putExtra("obj", obj);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Used by the list's edit button with type 0, so the new screen shows the stock name as its
     * title and no alert list.
     */
    public static void invoke(Context context, String obj, int type, String name) {
        Intent intent = new Intent();
        intent.setClass(context, NegativeNewsAlertActivity.class);
        intent.putExtra("obj", obj);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        context.startActivity(intent);
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    public StkDataDetail stkData = new StkDataDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnegative_news_alert);
        obj = getIntent().getStringExtra("obj");
        type = getIntent().getIntExtra("type", 1);
        name = getIntent().getStringExtra("name");

        if (type == 1) {
            setTitle("添加预警");
        } else if (type == 0) {
            setTitle(name);
        }


        cbProgram = (CheckBox) findViewById(R.id.cb_program);
        cbMessage = (CheckBox) findViewById(R.id.cb_message);
        cbEmail = (CheckBox) findViewById(R.id.cb_email);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvZhangfu = (TextView) findViewById(R.id.tv_zhangfu);


        etOne = (EditText) findViewById(R.id.et_one);
        swOne = (CheckBox) findViewById(R.id.sw_one);


        etTwo = (EditText) findViewById(R.id.et_two);
        swTwo = (CheckBox) findViewById(R.id.sw_two);

        etThree = (EditText) findViewById(R.id.et_three);
        swThree = (CheckBox) findViewById(R.id.sw_three);

        etFour = (EditText) findViewById(R.id.et_four);
        swFour = (CheckBox) findViewById(R.id.sw_four);

        et_meiti = (EditText) findViewById(R.id.et_meiti);
        sw_meiti = (CheckBox) findViewById(R.id.sw_meiti);

        lvc_alert = (LinearLayoutForListView) findViewById(R.id.lvc_alert);
        ll_alert_list = (LinearLayout) findViewById(R.id.ll_alert_list);

        switchelist.add(swOne);
        switchelist.add(swTwo);
        switchelist.add(swThree);
        switchelist.add(swFour);
        switchelist.add(sw_meiti);

        // The list section starts visible for type 1 only; fitAlertData and getAlertList later
        // hide it again if there are no items or the request fails.
        if (type == 0) {
            ll_alert_list.setVisibility(View.GONE);
        } else if (type == 1) {
            ll_alert_list.setVisibility(View.VISIBLE);
        }


       TextView btnSet = (TextView) (findViewById(R.id.tv_finish));
        alertAdapter = new AlertAdapter();
        btnSet.setVisibility(View.VISIBLE);
        btnSet.setOnClickListener(v -> {
            setAlert();
        });


        // Same order as the method codes: program 1, message 2, email 3.
        checklist.add(cbProgram);
        checklist.add(cbMessage);
        checklist.add(cbEmail);

        setOnFocusChange(etOne);
        setOnFocusChange(etTwo);
        setOnFocusChange(etThree);
        setOnFocusChange(etFour);
        setOnFocusChange(et_meiti);
        //小数点后两位
        setEditTextPoint(etOne);
        setEditTextPoint(etTwo);
        setEditTextPoint(etThree);
        setEditTextPoint(etFour);
        setEditTextPoint(et_meiti);


        onCheckChange(swOne);
        onCheckChange(swTwo);
        onCheckChange(swThree);
        onCheckChange(swFour);
        onCheckChange(sw_meiti);


        onCheckChange(cbProgram);
        onCheckChange(cbMessage);
        onCheckChange(cbEmail);

        // userInfo is only set in onResume, which runs before any click arrives. The box still
        // toggles as usual; this only opens the email binding screen when the account has no
        // email.
        cbEmail.setOnClickListener(v -> {
            if (userInfo.getEmail() == null) {
                startActivity(new Intent(this, BindEmailActivity.class));
            }
        });
    }

    /**
     * Keeps the drawable in step with the checked state. Calling setChecked with the state it
     * already has changes nothing, so the listener does not fire again.
     */
    private void onCheckChange(CheckBox sw) {
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                sw.setButtonDrawable(R.drawable.icon_night_off);
                sw.setChecked(false);
            } else {
                sw.setButtonDrawable(R.drawable.night_on);
                sw.setChecked(true);
            }
        });
    }

    private void setOnFocusChange(EditText et) {
        et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DisplayUtils.showSoftKeyboard(et, this);
            } else {
                DisplayUtils.hideSoftKeyboard(et, this);
            }
        });
    }

    /**
     * 设置输入框小数点后两位
     */
    private void setEditTextPoint(EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et.setText(s);
                    et.setSelection(2);
                }

                // A leading zero not followed by a dot is kept alone: typing "07" leaves "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et.setText(s.subSequence(0, 1));
                        et.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so an email bound in BindEmailActivity is seen. It must come
        // before doRequest, which uses userInfo._id.
        userInfo = Store.getStore().getUserInfo(this);
        BusProvider.getInstance().register(this);
        // Cancelling first stops a second subscription under the same qid when the screen resumes
        // again.
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
        DzhConsts.dzh_stkdata_detail2(obj, 1, qidHelper.getQid("quote"));
        doRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here matches the register in onResume, so the bus never holds this screen
        // twice.
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
    }

    /**
     * Runs two independent requests and, for type 1, a third. The stock info maps infos 0 to 4
     * onto the one, two, three, four and meiti fields, so it needs at least five entries. Both
     * this and the effect request fill et_meiti, so whichever reply arrives last decides that
     * field.
     */
    public void doRequest() {
        SoguApi.getApiService()
                .getStockInfo(userInfo._id, obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<WarnBean>>bindToLifecycle())
                .subscribe(new Consumer<Payload<WarnBean>>() {
                    @Override
                    public void accept(Payload<WarnBean> payload) throws Exception {
                        if (payload.isOk()) {
                            List<WarnBean.Infos> lev = payload.getPayload().getInfos();
                            setEditText(lev.get(1).value, etTwo, swTwo, false);
                            setEditText(lev.get(0).value, etOne, swOne, false);
                            setEditText(lev.get(3).value, etFour, swFour, false);
                            setEditText(lev.get(2).value, etThree, swThree, false);
                            setEditText(lev.get(4).value, et_meiti, sw_meiti, false);
                            List<WarnBean.Methods> methods = payload.getPayload().method;
                            for (int i = 0; i < methods.size(); i++) {
                                // A method marked "1" turns on the checkbox at the same index
                                // (program, message, email); anything else turns it off.
                                if (methods.get(i).getSelected().equals("1")) {
                                    checklist.get(i).setButtonDrawable(R.drawable.night_on);
                                    checklist.get(i).setChecked(true);
                                } else {
                                    checklist.get(i).setButtonDrawable(R.drawable.icon_night_off);
                                    checklist.get(i).setChecked(false);

                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        SoguApi.getApiService()
                .getEffectRemindInfo(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<AlertEffect>>bindToLifecycle())
                .subscribe(new Consumer<Payload<AlertEffect>>() {
                    @Override
                    public void accept(Payload<AlertEffect> payload) throws Exception {
                        if (payload.isOk()) {
                            // Overwrites the fifth field with the stock's effect value; an empty
                            // value clears it and turns its switch off.
                            String meitiVal = payload.getPayload().getEffect();
                            setEditText(meitiVal, et_meiti, sw_meiti, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        if (type == 1) {
            getAlertList();
        }
    }

    /**
     * Loads every alert the user has; on failure the list section is hidden.
     */
    private void getAlertList() {
        SoguApi.getApiService()
                .getAllAlertList(userInfo._id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<MineAllWarnBean>>bindToLifecycle())
                .subscribe(this::fitAlertData, throwable -> {
                    throwable.printStackTrace();
                    ll_alert_list.setVisibility(View.GONE);
                });
    }

    /**
     * If the payload is not ok, the section keeps its current visibility. An empty or null item
     * list hides it, and a non-empty one replaces the adapter data and redraws.
     */
    private void fitAlertData(Payload<MineAllWarnBean> payload) {
        if (payload.isOk()) {
            List<MineAllWarnBean.Items> datas = payload.getPayload().items;
            if (datas != null && datas.size() > 0) {
                ll_alert_list.setVisibility(View.VISIBLE);
                alertAdapter.setDatas(datas);
                lvc_alert.setAdapter(alertAdapter);
                alertAdapter.notifyDataSetChanged();
            } else {
                ll_alert_list.setVisibility(View.GONE);
            }
        }
    }

    //设置预警
    public void setAlert() {
        String v1 = checkEditText(etOne, swOne, false);
        String v2 = checkEditText(etTwo, swTwo, false);
        String v3 = checkEditText(etThree, swThree, false);
        String v4 = checkEditText(etFour, swFour, true);
        String v5 = checkEditText(et_meiti, sw_meiti, false);


        values = v1 + "," + v2 + "," + v3 + "," + v4 + "," + v5;  //预警的参数值
        getcheckstatus(); //选择提醒方式             程序 短信  邮箱
        getwitchstatus(); //传回的是否选择的状态值

        if (!TextUtils.isEmpty(v5)) {
            // For example, "0.25" gives strMeiti "25.0"; values still carries "0.25" unchanged.
            double dv5 = Double.parseDouble(v5);
            strMeiti = String.valueOf(dv5 * 100);
        }


        // An empty pushMethod means no notification method box is checked.
        if (pushMethod.equals("")) {
            ToastUtil.show("请选择预警设置");
            return;
        }

        if (TextUtils.isEmpty(v2) && TextUtils.isEmpty(v1) && TextUtils.isEmpty(v4) && TextUtils.isEmpty(v3) && TextUtils.isEmpty(strMeiti)) {
            showToast("请完善信息");
            return;
        }
        // v1 is the rise field and v2 the fall field: rise 3 with fall 5 is rejected. If parsing
        // fails, the exception is swallowed and saving goes on.
        if (!TextUtils.isEmpty(v2) && (!TextUtils.isEmpty(v1))) {
            try {
                if (Double.parseDouble(v2) >= Double.parseDouble(v1)) {
                    showToast("上涨值必须大于下跌值");
                    return;
                }
            } catch (Exception e) {
            }
        }

        // The substrings drop the trailing comma. pushMethod is non-empty after the check above,
        // and selecteds always holds five flags. The name comes from the quote header, so it is
        // empty if no quote has arrived yet.
        SoguApi.getApiService()
                .savestockWarning(userInfo._id, obj, tvName.getText().toString(),
                        pushMethod.substring(0, pushMethod.length() - 1), values, selecteds.substring(0, selecteds.length() - 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<WarnResult>bindToLifecycle())
                .subscribe(new Consumer<WarnResult>() {
                    @Override
                    public void accept(WarnResult result) throws Exception {
                        // Shows whatever message the server returns in its payload.
                        showToast(result.getPayload());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("设置失败,请重试");
                    }
                });
    }

    //检查每一个输入框是否编辑，
    private String checkEditText(EditText editText, CheckBox checkBox, boolean isLv) {
        if (checkBox.isChecked()) {
            String str = editText.getText().toString().trim();
            if (str.length() > 0) {
                return str;
            }

        }
        return "";
    }

    /**
     * A non-empty value fills the field and turns the switch on; null or "" clears the field and
     * turns it off. isLv drops the first character, but every call here passes false.
     */
    private void setEditText(String str, EditText editText, CheckBox checkBox, boolean isLv) {
        if (notEmpty(str)) {
            if (isLv) {
                editText.setText(str.substring(1));
            } else {
                editText.setText(str);
            }
            checkBox.setButtonDrawable(R.drawable.night_on);
            checkBox.setChecked(true);
        } else {
            editText.setText("");
            checkBox.setButtonDrawable(R.drawable.icon_night_off);
            checkBox.setChecked(false);
        }
    }

    //传给后台的方式值
    private void getcheckstatus() {
        pushMethod = "";
        for (int i = 0; i < checklist.size(); i++) {
            if (checklist.get(i).isChecked()) {
                pushMethod = pushMethod + (i + 1) + ",";
            }
        }
    }

    //传给后台的开关状态值
    private void getwitchstatus() {
        selecteds = "";
        for (int i = 0; i < switchelist.size(); i++) {
            if (switchelist.get(i).isChecked()) {
                selecteds = selecteds + "1,";
            } else {
                selecteds = selecteds + "0,";
            }
        }
    }


    private boolean notEmpty(String src) {
        return src != null && src.length() > 0;
    }

    /**
     * Runs on a background thread, so views are only touched inside uiThread. A reconnect renews
     * the quote and refetches the alert data; a message updates the header only when its Qid
     * matches this screen's quote.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.CONNECTED2: {
                uiThread(() -> {
                    DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
                    DzhConsts.dzh_stkdata_detail2(obj, 1, qidHelper.getQid("quote"));
                    doRequest(); //重新请求预警接口
                });
            }

            break;
            case DzhClient.MESSAGE2: {

                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Replies with a non-zero Err are dropped before the full parse.
                    if (0 != resp.Err) {
                        return;
                    }

                    if (resp.Qid.equals(qidHelper.getQid("quote"))) {

                        // Parsed a second time as the detail type; only its first stock entry is
                        // used, and a null entry is skipped.
                        StkDataDetail stkData = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                        final StkDataDetail.Data.RepDataStkData stkStatic =
                                stkData.getData().getRepDataStkData().get(0);
                        if (stkStatic == null) {
                            break;
                        }
                        uiThread(() -> {
                            tvName.setText(stkStatic.getZhongWenJianCheng());
                            tvCode.setText(stkStatic.getObj());


                            // The header shows the name, the code, the latest price and the
                            // percent change; the price helper receives the suspension flag and
                            // the text for a suspended stock.
                            StockUtil.setZuiXinJiaText1(tvPrice, stkStatic.getZuiXinJia(),
                                    stkStatic.getZhangDie(), stkStatic.getShiFouTingPai(), "停牌");
                            StockUtil.setColorText(tvZhangfu, stkStatic.getZhangFu(),
                                    stkStatic.getShiFouTingPai(), "%");
                        });
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            break;

        }
    }

    /**
     * Hides the keyboard for each input that was bound, in case one still had focus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (etOne != null) {
            DisplayUtils.hideSoftKeyboard(etOne, this);
        }
        if (etTwo != null) {
            DisplayUtils.hideSoftKeyboard(etTwo, this);
        }
        if (etThree != null) {
            DisplayUtils.hideSoftKeyboard(etThree, this);
        }
        if (etFour != null) {
            DisplayUtils.hideSoftKeyboard(etFour, this);
        }
        if (et_meiti != null) {
            DisplayUtils.hideSoftKeyboard(et_meiti, this);
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Shows the user's alerts in the list view. datas is set by fitAlertData before the adapter is
     * attached, and getCount relies on it being non-null.
     */
    class AlertAdapter extends BaseAdapter {

        private List<MineAllWarnBean.Items> datas;

        public List<MineAllWarnBean.Items> getDatas() {
            return datas;
        }

        public void setDatas(List<MineAllWarnBean.Items> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a row once and keeps its three views in a ViewHolder tag, so recycled rows skip
         * the findViewById calls.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(NegativeNewsAlertActivity.this, R.layout.alert_item, null);
                viewHolder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
                viewHolder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
                viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MineAllWarnBean.Items info = datas.get(position);

            fitData(viewHolder, info);
            bindListener(viewHolder, info, position);
            return convertView;
        }

        /**
         * Listeners are set again on every bind, so a recycled row always acts on its current item
         * and position.
         */
        private void bindListener(final ViewHolder viewHolder, final MineAllWarnBean.Items info, final int position) {
            viewHolder.tv_editor.setOnClickListener(v -> {
                // Opens a new copy of this screen in edit mode (type 0) for that row's stock.
                invoke(NegativeNewsAlertActivity.this, info.getStock_code(), 0, info.getStock_name());
            });
            viewHolder.tv_delete.setOnClickListener(v -> {
                setDeleteDialog(info.getStock_code(), position);
            });
        }

        /**
         * Deletion runs only after the user confirms; cancel just closes the dialog.
         */
        private void setDeleteDialog(final String stock_code, final int mposition) {
            IOSDialog iosDialog = new IOSDialog(NegativeNewsAlertActivity.this).builder();
            iosDialog.setMsg("是否删除该条预警设置？");
            iosDialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDeleteItem(stock_code,mposition);
                }
            });
            iosDialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        /**
         * Removes by the position captured at bind time. notifyDataSetChanged rebinds every row,
         * so later positions are refreshed. A reply that is not ok leaves the list as it is and
         * shows no message.
         */
        private void requestDeleteItem(String stock_code, final int mposition) {
            SoguApi.getApiService()
                    .removeRemind(userInfo._id,stock_code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(NegativeNewsAlertActivity.this.<Result>bindToLifecycle())
                    .subscribe(new Consumer<Result>() {
                        @Override
                        public void accept(Result result) throws Exception {
                            if (result.isOk()) {
                                datas.remove(mposition);
                                notifyDataSetChanged();
                                Toast.makeText(NegativeNewsAlertActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        Toast.makeText(NegativeNewsAlertActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    });
        }

        private void fitData(ViewHolder viewHolder, MineAllWarnBean.Items info) {
            // Shows each row as "name (code)".
            viewHolder.tv_stock_name.setText(info.getStock_name() + " (" + info.getStock_code() + ")");
        }

        class ViewHolder {
            TextView tv_stock_name;
            TextView tv_delete;
            TextView tv_editor;
        }
    }
}
