/*
 * Collects a real name and an ID number, checks them locally, and submits them for real-name
 * verification. The base TitleActivity supplies the layout hook and calls findView and
 * initViewData, and both overrides call super first so inherited views such as tv_title exist
 * before use. initViewData builds the notice text with a clickable link to the user agreement, and
 * the confirm button runs checkInput and then authentication. A success payload marks the user as
 * verified in both the preferences and the stored user, then opens the star screen and finishes.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.TitleActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.planet.KzStarActivity;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.SpUtil;
import cn.cyvoza.stockalert.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NameAuthActivity extends TitleActivity {
    TextView tv_sure,tv_note;

    EditText et_name,et_id;
    /**
     * Two alternatives: an 18-character form whose birth year starts with 18, 19 or 20, and a
     * 15-character form with a two-digit year; each ends in a digit, X or x. String.matches
     * requires the whole input to match.
     */
    public static final String REGEX = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
            "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$";
    /**
     * Preference key set to "1" once verification succeeds.
     */
    public static final String AUTH="authentication";
    public static final String NOTE="提示：由于该基地涉及到贵重商品和现金奖励发放，根据《快涨用户协议及隐私政策》要求需要进行实名认证。" +
            "奖品发放的同时需要现场查验个人有效证件。";

    @Override
    public int addContentViewId() {
        return R.layout.activity_name_auth;
    }


    @Override
    protected void findView() {
        super.findView();
        et_name = findViewById(R.id.et_name);
        et_id = findViewById(R.id.et_id);
        tv_sure = findViewById(R.id.tv_sure);
        tv_note = findViewById(R.id.tv_note);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        DisplayUtils.setStatusBarColor(this,-1,true);
        tv_title.setText("");
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan
        // below.
        tv_note.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(NOTE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.purple_91));
            }

            @Override
            public void onClick(View widget) {
                NewWebActivity.invoke(NameAuthActivity.this, Consts.protocol(),"快涨用户协议及隐私政策");
            }
        };
        // The span covers fixed character offsets 25 to 38 of NOTE, so any edit to NOTE's text
        // needs these indices moved to keep the link on the agreement title.
        builder.setSpan(clickableSpan,25,38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_note.setText(builder);

        tv_sure.setOnClickListener(v->{
            if (checkInput()){
                authentication();
            }
        });

        et_name.setOnClickListener(v -> {
            // Forcing focusable-in-touch-mode before showSoftInput lets the keyboard open on tap
            // even if the field was not focusable.
            if(!et_name.hasFocusable()){
                et_name.setFocusableInTouchMode(true);
            }

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_name, 0);
        });

        et_id.setOnClickListener(v -> {
            if(!et_id.hasFocusable()){
                et_id.setFocusableInTouchMode(true);
            }

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_id, 0);
        });
    }

    /**
     *
     * @return 效验输入
     */
    private boolean checkInput(){
        // Checks run in order and stop at the first failure; no trimming is done, so a name made
        // only of spaces passes the first test.
        if("".equals(et_name.getText().toString())){
            ToastUtil.show("请输入姓名");
            return false;
        }
        if("".equals(et_id.getText().toString())){
            ToastUtil.show("请输入身份证号码");
            return false;
        }
        if(!et_id.getText().toString().matches(REGEX)){
            ToastUtil.show("请输入正确的身份证号码");
            return false;
        }

        return true;
    }

    /**
     * 请求auth.
     */
    private void authentication(){
        SoguApi.getApiService().createUserBoll(et_name.getText().toString(),et_id.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(it->{
                    if(it !=null){
                        // Any payload other than "success", and any error, leaves the screen open
                        // with no message shown.
                        if("success".equals(it.getPayload())){
                            ToastUtil.show("验证通过");
                            SpUtil.put(AUTH,"1");
                            UserInfo user = Store.getStore().getUserInfo(this);
                            user.setCheckRealNameStatus(1);
                            Store.getStore().setUserInfo(this, user);

                            // The stored user is updated before leaving, so the next screen reads
                            // the verified status.
                            KzStarActivity.Companion.invoke(this,0);
                            this.finish();
                        }
                    }
                },it->{
                    it.printStackTrace();

                });
    }



    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, which Android requires
     * to start an activity from such a context.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, NameAuthActivity.class);
        boolean start = context instanceof Activity;
        if (!start) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
