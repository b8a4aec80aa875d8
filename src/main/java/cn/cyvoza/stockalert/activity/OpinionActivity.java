/*
 * Runs a feedback form where the user enters a name, a phone number and a message, and sees a live
 * character counter for the message. The commit item in the options menu rejects an empty message.
 * Otherwise it builds a Feedback object from the fields, the stored user id and device details,
 * and posts it through CommunityApi. The request runs on the io scheduler, and its result returns
 * on the main thread, tied to the screen's lifecycle. On success the form clears and the screen
 * closes; on failure or error it stays open so the user can retry.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.webservice.modle.Feedback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OpinionActivity extends AbsActivity {
    EditText et_name;
    EditText et_phone;
    EditText et_content;
    TextView tv_count;
    /**
     * Read once in onCreate and may be null; commit attaches the user id only when a stored user
     * exists, so anonymous feedback is still sent.
     */
    private UserInfo userInfo;

    /**
     * Launches the screen with no extras; everything it needs is loaded in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OpinionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        userInfo = Store.getStore().getUserInfo(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field's current length rather than the callback arguments, so 37
                // characters shows "37/200". The counter only displays the count; nothing here
                // stops input beyond 200.
                tv_count.setText(et_content.getText().length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_commit comes from the menu resource returned by getMenuId; any other item, such
        // as the up arrow, goes to the superclass.
        if (item.getItemId() == R.id.action_commit) {
            commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void commit() {
        // Only a zero-length message is rejected; whitespace-only text passes and is sent.
        if (et_content.getText().length() == 0) {
            showToast("内容不能为空！");
            return;
        }
        showProgress("正在提交");
        Feedback feedback = new Feedback();
        feedback.setContent(et_content.getText().toString());
        if (userInfo != null) {
            feedback.setUserId(userInfo._id);
        }
        feedback.setMobile(et_phone.getText().toString());
        feedback.setName(et_name.getText().toString());
        feedback.setDeviceToken(CyvoZa.getInstance().getDevice_token());
        feedback.setPhoneType(DisplayUtils.getSystemModel());
        // Joins "android" and the system version with no separator.
        feedback.setOperationSystem("android" + DisplayUtils.getSystemVersion());
        feedback.setClientType("android");
        feedback.setVersionCode(DisplayUtils.getVersionCode());
        CommunityApi.Companion.getService(this)
                .feedbacks(feedback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    // Either branch ends with hideProgress so the dialog never stays up; only an
                    // ok payload clears the text and closes the screen.
                    if (payload.isOk()) {
                        showToast("提交成功！");
                        et_content.setText("");
                        finish();
                    } else {
                        showToast("提交失败！");
                    }
                    hideProgress();
                }, e -> {
                    e.printStackTrace();
                    showToast("提交失败！");
                    hideProgress();
                });
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.user_opinion;
    }

    /**
     * Supplies the menu that contains action_commit, which onOptionsItemSelected handles.
     */
    @Override
    public int getMenuId() {
        return R.menu.menu_commit;
    }

}
