/*
 * Runs a screen for editing the user's short profile intro, prefilled from the "intro" intent
 * extra. A text watcher caps input at 25 characters by truncating it and shows how many characters
 * remain. On open it fetches a blacklist of words in the background. The done button hides the
 * keyboard, trims the text and checks it against that list. A match highlights the word and blocks
 * saving. A clean intro is sent to the server, and on success it is saved to the stored UserInfo,
 * announced on the event bus, and the screen closes.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.BlackListBean;
import cn.cyvoza.stockalert.bean.eventbus.UserEditBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.LoadingDialog;

import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonIntroActivity extends AbsActivity {

    private TextView toolbar_title, tv_right, tv_num;
    private EditText et_intro;
    /**
     * The limit is enforced by truncation in afterTextChanged; the empty-text case shows the
     * literal "25", which must stay in step with this value.
     */
    private static final int MAX_LENGTH = 25;
    /**
     * Filled asynchronously by getBlackList and null until that request succeeds; while null,
     * filter lets any text through.
     */
    private BlackListBean blackListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_intro);
        // Views must be looked up before init writes to them and before setListener attaches
        // handlers.
        findView();
        init();
        setListener();
    }

    public void findView() {
        toolbar_title = findViewById(com.skateboard.zxinglib.R.id.toolbar_title);
        tv_right = findViewById(R.id.tv_right);
        et_intro = findViewById(R.id.et_intro);
        tv_num = findViewById(R.id.tv_num);
    }

    public void init() {
        toolbar_title.setText("简介");
        tv_right.setText("完成");
        String intro = getIntent().getStringExtra("intro");
        if (!TextUtils.isEmpty(intro)) {
            et_intro.setText(intro);
        }
        // Fired on open so the list has time to arrive before the user presses done.
        getBlackList();
    }

    public void setListener() {
        et_intro.setOnClickListener(v -> {
            if (!et_intro.hasFocusable()) {
                et_intro.setFocusableInTouchMode(true);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(et_intro, 0);
            }
        });
        et_intro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Truncating calls setText, which re-enters this watcher with exactly 25
                // characters. For example, pasting 30 characters cuts the text to 25 and puts the
                // cursor at the end; the second pass then shows "0".
                String s = String.valueOf(editable);
                if (TextUtils.isEmpty(s)) {
                    tv_num.setText("25");
                } else {
                    if (s.length() > MAX_LENGTH) {
                        et_intro.setText(s.substring(0, MAX_LENGTH));
                        et_intro.setSelection(MAX_LENGTH);
                    } else {
                        tv_num.setText(MAX_LENGTH - s.length() + "");
                    }
                }
            }
        });
        tv_right.setOnClickListener(v -> {
            InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mImm != null) {
                mImm.hideSoftInputFromWindow(et_intro.getWindowToken(), 0); //强制隐藏键盘
            }
            // Trimmed text is what gets checked and saved; an empty result skips the blacklist
            // check and is submitted as is.
            String s = et_intro.getText().toString().trim();
            if (!filter(s)) {
                editSummary(s);
            }
        });
    }

    /**
     * Expects a stored user, since its _id picks whose summary changes. Success needs both a
     * non-null payload and the message "ok". The local UserInfo is then updated and persisted, and
     * a UserEditBean is posted on the bus before the screen finishes. The loading dialog is
     * dismissed on every path.
     */
    public void editSummary(String s) {
        UserInfo userInfo = Store.getStore().getUserInfo(this);
        LoadingDialog.show(this);
        CommunityApi.Companion.getService(this).editSummary(userInfo._id, s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.getPayload() != null && "ok".equals(payload.getMessage())) {
                        userInfo.setSummary(s);
                        Store.getStore().setUserInfo(this, userInfo);
                        ToastUtil.show("修改成功");
                        UserEditBean userEditBean = new UserEditBean();
                        userEditBean.setIntro(s);
                        BusProvider.getInstance().post(userEditBean);
                        finish();
                    } else {
                        ToastUtil.show("修改失败");
                    }
                    LoadingDialog.dismiss();
                }, e -> {
                    ToastUtil.show("修改失败");
                    LoadingDialog.dismiss();
                });
    }


    public void getBlackList() {
        // Errors are swallowed, and a null payload leaves the field unchanged, so in both cases
        // filtering falls back to allowing everything.
        CommunityApi.Companion.getService(this).blackList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload != null && payload.getPayload() != null) {
                        blackListBean = payload.getPayload();
                    }
                }, e -> {
                });
    }

    /**
     * Returns true on the first list entry, in list order, whose name occurs in msg. Only the
     * first occurrence is coloured, by replacing the field's text with a span. For example, msg
     * "abcXYZ" and name "XYZ" give index 3 and a span over 3 to 6. Returns false for empty text or
     * when no list has loaded.
     */
    public boolean filter(String msg) {
        if (!TextUtils.isEmpty(msg) && blackListBean != null && blackListBean.getData() != null) {
            for (BlackListBean.Data bean : blackListBean.getData()) {
                if (bean.getName() != null) {
                    if (msg.contains(bean.getName())) {
                        int index = msg.indexOf(bean.getName());
                        SpannableString spannableString = new SpannableString(msg);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_30)), index, index + bean.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        et_intro.setText(spannableString);
                        ToastUtil.show("不能包含敏感词!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
