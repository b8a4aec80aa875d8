/*
 * Edits the user's nickname and saves it through a server call, then updates the local copy and
 * tells other screens. initView picks the user to edit, taking the serialized extra over the
 * stored user when present; initData fills the field and button state from that user; bindListener
 * then attaches the watcher and clicks. Because the watcher is added after initData, the initial
 * setText does not run afterTextChanged, which is why initData sets the button background itself.
 * On a successful save the screen posts a UserEditBean on the bus, sets RESULT_OK and closes.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.eventbus.UserEditBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.NetUtil;

import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ModifiNickActivity extends AbsActivity implements View.OnClickListener, TextWatcher {
    private EditText mEditText;
    private ImageButton mImageButton;
    private Button bt_complete;
    private TextView tv_limit;
    private String newNick;
    /**
     * The user being edited; it comes from the intent extra when one was passed, otherwise from
     * the store, and it is the object written back to the store after a save.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifi_nick);
        initView();
        initData();
        bindListener();
    }


    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.modifi_nick;
    }

    /**
     * Plain launch for editing the stored user; it does not ask for a result.
     */
    public static void invoke(Activity activity){
        Intent intent = new Intent(activity,ModifiNickActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public static final int REQUEST_LOGIN_NICK = 1;

    // after a login whose user has no nickname yet: the user is stored once the nickname is saved,
    // and the login screen gets RESULT_OK
    public static void invoke(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, ModifiNickActivity.class);
        intent.putExtra("userInfo", userInfo);
        activity.startActivityForResult(intent, REQUEST_LOGIN_NICK);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void initView(){
        mEditText = (EditText) findViewById(R.id.et_modifica_username);
        mImageButton = (ImageButton) findViewById(R.id.ib_delect);
        bt_complete = findViewById(R.id.bt_complete);
        tv_limit = findViewById(R.id.tv_limit);

        userInfo = Store.getStore().getUserInfo(this);
        // The extra wins over the stored user, so the login flow edits the user it passed in
        // rather than whatever the store holds.
        if (getIntent().hasExtra("userInfo")) {
            userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mEditText.setText(userInfo.getNickName());
        // A null or empty nickname gets the plain button background, any other value the filled
        // one; afterTextChanged keeps the same rule while typing.
        if (userInfo.getNickName() == null || userInfo.getNickName().equals("")){
            bt_complete.setBackgroundResource(R.drawable.bg_login_complete);
        }else{
            bt_complete.setBackgroundResource(R.drawable.bg_login_complete_own);
        }
    }

    private void bindListener() {
        mEditText.addTextChangedListener(this);
        mImageButton.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == mImageButton.getId()) {
            // Setting the text to empty also fires afterTextChanged, which hides this clear button
            // and resets the hint.
            mEditText.setText("");
            tv_limit.setText("");
            bt_complete.setBackgroundResource(R.drawable.bg_login_complete);
        }else if (v.getId() == bt_complete.getId()){
            // The checks run in order, network first and then the nickname rules, and either
            // failure returns before any request is made.
            if (!NetUtil.isNetEnabled(ModifiNickActivity.this)) {
                showToast(R.string.network_error);
                return;
            }
            boolean flag = DisplayUtils.validateNickName(tv_limit,mEditText,this);
            if (!flag){
                return;
            }
            // Trimmed here, so leading or trailing spaces are never sent or saved.
            newNick = mEditText.getText().toString().trim();
            SoguApi.getApiService().upLoadNick(newNick,userInfo._id,userInfo.getPicture()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(this.<Payload>bindToLifecycle()).subscribe(payload -> {
                String message = payload.getMessage();
                // Only the exact message "ok" counts as success; any other message and any error
                // show the failure toast and leave the stored user unchanged.
                if (message.equals("ok")){
                    userInfo.setNickName(newNick);
                    Store.getStore().setUserInfo(this,userInfo);
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    UserEditBean userEditBean = new UserEditBean();
                    userEditBean.setName(newNick);
                    BusProvider.getInstance().post(userEditBean);
                    // The result is set before onBackPressed finishes the screen, so a caller that
                    // used REQUEST_LOGIN_NICK sees RESULT_OK.
                    setResult(RESULT_OK);
                    onBackPressed();
                }else{
                    Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }, throwable -> {
                throwable.printStackTrace();
                Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
            });
        }
    }

    public void setDelectIcon(boolean isShowIcon) {
        if (isShowIcon) {
            mImageButton.setVisibility(View.VISIBLE);
        } else {
            mImageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button's tag records whether the field has text: true with one or more characters,
        // false when empty.
        if (mEditText.getText().length() > 0) {
            setDelectIcon(true);
            bt_complete.setBackgroundResource(R.drawable.bg_login_complete_own);
            bt_complete.setTag(true);
        } else {
            setDelectIcon(false);
            mEditText.setHint(R.string.hint_name);
            tv_limit.setText("");
            bt_complete.setBackgroundResource(R.drawable.bg_login_complete);
            bt_complete.setTag(false);
        }
    }


    public void showToast(int resid) {
        Toast.makeText(this, getResources().getString(resid),
                Toast.LENGTH_SHORT).show();
    }
}
