/*
 * Signs a user in by phone number plus SMS code, by WeChat or by QQ, and each path posts its
 * credentials through SoguApi and handles the returned UserInfo in the same way. A reply whose
 * nickname is set is stored through Store and the screen finishes. A reply without a nickname goes
 * unsaved to ModifiNickActivity, and this screen waits for onActivityResult. QQ authorization runs
 * through ShareSDK, whose three callbacks are wrapped into messages and handled in handleMessage,
 * where arg1 picks completion, error or cancel. Errors raised by any request store an empty string
 * in TokenInfo and hide the progress dialog.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.WxBean;
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.GetRiseDialog;
import cn.cyvoza.stockalert.wallet.LoginTimer;
import cn.cyvoza.stockalert.wxapi.WxUtil;

import com.framework.base.BaseActivity;
import com.framework.util.BusProvider;
import com.mob.tools.utils.UIHandler;
import com.cyvoza.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * The activity is its own TextWatcher for both input fields, its own ShareSDK listener and its own
 * Handler.Callback, so the QQ callbacks and the messages built from them all come back to this
 * instance.
 */
public class NewLoginActivity extends BaseActivity implements TextWatcher,
        PlatformActionListener, Handler.Callback {

    private ImageView img_back;
    private ImageView img_wx;
    private ImageView img_qq;
    private TextView bt_get_code, tv_user_protol,tv_user_princy;
    private EditText et_moblie;
    private EditText et_password;
    private TextView tv_login;
    /**
     * Set as the what value of every ShareSDK callback message; handleMessage tells the messages
     * apart by arg1 only.
     */
    private static final int MSG_ACTION_CCALLBACK = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        findView();
        initView();
        initData();
        bindListener();
    }

    public void findView() {
        et_moblie = findViewById(R.id.et_moblie);
        et_password = findViewById(R.id.et_password);

        bt_get_code = findViewById(R.id.bt_get_code);
        tv_login = findViewById(R.id.tv_login);

        img_wx = findViewById(R.id.img_wx);
        img_qq = findViewById(R.id.img_qq);
        tv_user_protol = findViewById(R.id.tv_user_protol);
        tv_user_princy = findViewById(R.id.tv_user_princy);
        img_back = findViewById(R.id.img_back);
    }

    /**
     * Prefills the phone field from UserInfo; if that gives any text, the login button gets the
     * same active style and tag true that afterTextChanged sets. The XmlDb key "isDay" defaults to
     * true, which gives a white status bar passed with true; otherwise the bar is black, passed
     * with false.
     */
    private void initView() {
        et_moblie.setText(UserInfo.getInstance().get());
        et_moblie.requestFocus();
        if (et_moblie.getText().length() > 0) {
            tv_login.setBackgroundResource(R.drawable.bt_red_shape);
            tv_login.setTextColor(getResources().getColor(R.color.login_input_color));
            tv_login.setTag(true);
        }
        boolean isLight = XmlDb.open(getContext()).get("isDay", true);
        if (isLight) {
            DisplayUtils.setStatusBarColor(this, Color.WHITE, true);
        } else {
            DisplayUtils.setStatusBarColor(this, Color.BLACK, false);
        }
    }

    private void initData() {

    }


    /**
     * Sends the WeChat token and user id from the WxBean, plus channel and device id. On an ok
     * payload the user is marked as login type "weixin", valid and level 1 before the nickname
     * check below. A payload that is not ok, or is null, leaves the success handler without
     * further action.
     */
    final void LoginWxForService(final WxBean bean) {
        SoguApi.getInstance().loginForWX(this, null, bean.getToken(), bean.getUserId(), DisplayUtils.getChannel(), DisplayUtils.getDeviceId(this))
                .subscribe((payload) -> {
                    if (payload.isOk()) {
                        UserInfo userInfo = payload.getPayload();
                        if (userInfo == null) return;
                        userInfo.setLoginType("weixin");
                        userInfo.setValid(true);
                        userInfo.setLevel(1);
                        List mstockList = new ArrayList<>();
                        mstockList.clear();
                        mstockList.addAll(Store.getStore().getUserStocks(NewLoginActivity.this));
                        // A null or empty nickname opens ModifiNickActivity with the unsaved user
                        // and keeps this screen open until it is saved there (onActivityResult).
                        // Only a named user is stored before finishing.
                        if (userInfo.getNickName() == null || userInfo.getNickName().equals("")) {
                            ModifiNickActivity.invoke(this, userInfo);
                            hideProgress();
                        } else {
                            Store.getStore().setUserInfo(this, userInfo);
                            hideProgress();
                            finish();
                        }
                        // Posted in both branches, so subscribers hear of the login even while the
                        // nickname screen still holds the unsaved user.
                        BusProvider.getInstance().post(new LoginStateBean(true));
                    }
                }, (Throwable e) -> {
                    // For an HttpException, the error body is parsed as JSON and its "errtext"
                    // field is toasted. Other throwables are logged and reported as a network
                    // timeout. If the body is not JSON or lacks the field, the catch shows a
                    // generic failure toast instead.
                    try {
                        if (e instanceof HttpException) {
                            String errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject object = new JSONObject(errorBody);
                            Toast.makeText(this, object.getString("errtext"), Toast.LENGTH_SHORT).show();
                        } else {
                            Trace.e("Login", e.getMessage());
                            Toast.makeText(this, "网络超时,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        Log.e("TAG", "login WX error message  Exception===" + e1.getMessage());
                        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every request error, whichever branch above ran, so the stored
                    // token is replaced and the progress dialog closes in all error cases.
                    TokenInfo.getInstance().put("");
                    hideProgress();
                });
    }

    /**
     * Called from handleMessage with the token and user id read from the ShareSDK platform
     * database, and also sends the fixed platform string "android". It follows the same flow as
     * the WeChat login with type "qq", but a null payload or one that is not ok here hides the
     * progress dialog and shows a failure toast.
     */
    private void loginQQForService(String token, String userid) {
        SoguApi.getInstance().loginForQQ(this, null, token, userid, "android", DisplayUtils.getChannel(), DisplayUtils.getDeviceId(this))
                .subscribe((payload) -> {
                    if (payload.isOk()) {
                        UserInfo userInfo = payload.getPayload();
                        if (userInfo == null) {
                            hideProgress();
                            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        userInfo.setLoginType("qq");
                        userInfo.setValid(true);
                        userInfo.setLevel(1);
                        List mstockList = new ArrayList<>();
                        mstockList.clear();
                        mstockList.addAll(Store.getStore().getUserStocks(NewLoginActivity.this));
                        if (userInfo.getNickName() == null || userInfo.getNickName().equals("")) {
                            ModifiNickActivity.invoke(this, userInfo);
                            hideProgress();
                        } else {
                            Store.getStore().setUserInfo(this, userInfo);
                            hideProgress();
                            finish();
                        }
                        BusProvider.getInstance().post(new LoginStateBean(true));
                    } else {
                        hideProgress();
                        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }, (Throwable e) -> {
                    try {
                        if (e instanceof HttpException) {
                            String errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject object = new JSONObject(errorBody);
                            Toast.makeText(this, object.getString("errtext"), Toast.LENGTH_SHORT).show();
                        } else {
                            Trace.e("Login", e.getMessage());
                            Toast.makeText(this, "网络超时,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        Log.e("TAG", "login QQ error message  Exception===" + e1.getMessage());
                        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                    TokenInfo.getInstance().put("");
                    hideProgress();

                });
    }

    /**
     * Both input fields share this activity as their TextWatcher, so afterTextChanged restyles the
     * login button after an edit in either one.
     */
    private void bindListener() {
        img_back.setOnClickListener(v -> finish());
        et_moblie.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        bt_get_code.setOnClickListener(v -> {
            String phone = et_moblie.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getContext(), "手机号有误", Toast.LENGTH_SHORT).show();
            } else {
                // Only the length is checked, not the characters: "12345" is rejected, while any
                // string of 11 or more characters, such as "12345678901", goes on to the request.
                if (phone.length() < 11) {
                    Toast.makeText(getContext(), "手机号有误", Toast.LENGTH_SHORT).show();
                } else {
                    // The 60-step countdown starts at once and ticks every 1000 ms on its own
                    // Timer, before the send request answers, so it runs whether or not the code
                    // is sent.
                    new Timer().scheduleAtFixedRate(new LoginTimer(60, new Handler(),bt_get_code), 0, 1000);
                    SoguApi.getInstance().sendVerifyCode(this, null, phone)
                            .subscribe(i -> Toast.makeText(getContext(), "发送成功！", Toast.LENGTH_SHORT).show(),
                                    (Throwable e) -> Toast.makeText(getContext(), "获取失败！", Toast.LENGTH_SHORT).show());
                }
            }
        });
        // Connectivity is checked first, and the progress dialog is shown only when a connected
        // network exists. Each empty-field branch below must hide it again.
        tv_login.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                showProgress("正在登录...");
                String phone = et_moblie.getText().toString();
                String code = et_password.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    hideProgress();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    hideProgress();
                } else if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone)) {
                    SoguApi.getInstance().login(this, null, et_moblie.getText().toString(), et_password.getText().toString(), DisplayUtils.getChannel(), DisplayUtils.getDeviceId(this))
                            .subscribe((payload) -> {
                                        if (payload.isOk()) {
                                            UserInfo userInfo = payload.getPayload();
                                            if (userInfo == null) {
                                                hideProgress();
                                                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The award dialog is shown before the nickname
                                            // branch, only for a positive coin count. For example,
                                            // coin 5 is shown as the string "5", while 0 or a
                                            // missing award shows nothing.
                                            if (userInfo.getAwardMsg() != null) {
                                                UserInfo.AwardMsg awardMsg=userInfo.getAwardMsg();
                                                if (awardMsg.getCoin()>0){
                                                    new GetRiseDialog(getContext(),awardMsg.getCoin()+"").showLoadding();
                                                }
                                            }
                                            List mstockList = new ArrayList<>();
                                            mstockList.clear();
                                            mstockList.addAll(Store.getStore().getUserStocks(NewLoginActivity.this));
                                            if (userInfo.getNickName() == null || userInfo.getNickName().equals("")) {
                                                ModifiNickActivity.invoke(this, userInfo);
                                                hideProgress();
                                            } else {
                                                Store.getStore().setUserInfo(this, userInfo);
                                                hideProgress();
                                                finish();
                                            }
                                            BusProvider.getInstance().post(new LoginStateBean(true));
                                        } else {
                                            hideProgress();
                                            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }, (Throwable e) -> {
                                        try {
                                            if (e instanceof HttpException) {
                                                String errorBody = ((HttpException) e).response().errorBody().string();
                                                JSONObject object = new JSONObject(errorBody);
                                                // This path reads the server message from "errMsg",
                                                // while the WeChat and QQ paths read "errtext". A
                                                // body that fails to parse shows no toast here, but
                                                // the token is still replaced and progress hidden
                                                // below.
                                                Toast.makeText(this, object.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Trace.e("Login", e.getMessage());
                                                Toast.makeText(this, "网络超时,请检查网络连接", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e1) {
                                        }
                                        TokenInfo.getInstance().put("");
                                        hideProgress();

                                    }
                            );
                }
            } else {
                Toast.makeText(this, "网络不可用,请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
        // The WeChat result comes back through getWxInfo, which forwards the bean to
        // LoginWxForService. fail() takes no action, so a failed WeChat authorization shows
        // nothing.
        img_wx.setOnClickListener(view -> WxUtil.login(new WxUtil.CallBack() {
            @Override
            public void getWxInfo(WxBean wxBean) {
                LoginWxForService(wxBean);
            }

            @Override
            public void fail() {

            }
        }));

        img_qq.setOnClickListener(v -> {
            tencentLogin();
        });

        tv_user_protol.setOnClickListener(view ->
                NewWebActivity.invoke(this, Consts.protocol(), "快涨用户协议"));
        tv_user_princy.setOnClickListener(view ->
                NewWebActivity.invoke(this, Consts.princy(), "隐私政策"));

    }

    /**
     * Stops with a toast when the QQ client is not valid on the device. Otherwise it registers
     * this activity as the platform listener, so onComplete, onError or onCancel receive the
     * outcome of authorize.
     */
    private void tencentLogin() {
        Platform plat2 = ShareSDK.getPlatform(QQ.NAME);
        if (!plat2.isClientValid()) {
            Toast.makeText(this, "请安装最新版的QQ", Toast.LENGTH_SHORT).show();
            return;
        }
        plat2.setPlatformActionListener(NewLoginActivity.this);
        plat2.SSOSetting(false);
        authorize(plat2, 2);
    }

    /**
     * loginType only chooses a log line, and 2 is the QQ case. Any existing valid authorization is
     * removed before showUser(null) starts the request whose result reaches the listener.
     */
    private void authorize(Platform plat, int loginType) {
        switch (loginType) {
            case 1:
                Log.e("TAG", "wechat...");
                break;
            case 2:
                Log.e("TAG", "qq...");
                break;
        }
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.showUser(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The button turns active when either field has text, not only when both do. For example, an
     * empty phone with code "1" still gives the red style and tag true, and clearing both gives
     * the gray style and tag false.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (et_moblie.getText().length() > 0 || et_password.getText().length() > 0) {
            tv_login.setBackgroundResource(R.drawable.bt_red_shape);
            tv_login.setTextColor(getResources().getColor(R.color.login_input_color));
            tv_login.setTag(true);
        } else {
            tv_login.setBackgroundResource(R.drawable.bt_gray_shape);
            tv_login.setTextColor(getResources().getColor(R.color.login_uninput_color));
            tv_login.setTag(false);
        }
    }

    /** A first login ends once ModifiNickActivity has saved the nickname and stored the user. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves this screen open. In
        // that case this activity has not stored the user itself.
        if (requestCode == ModifiNickActivity.REQUEST_LOGIN_NICK && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands the callback to UIHandler with this activity as the Callback, so handleMessage does
     * the follow-up work. arg1 1 marks completion, and obj carries the Platform whose database
     * holds the token.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * arg1 2 marks an error, and obj holds the throwable, though handleMessage only shows a toast
     * for this case.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = android.R.attr.action;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * arg1 3 marks a cancelled authorization, and handleMessage answers it with a toast.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Only case 1 goes on to the server: it shows progress, reads the token and user id from the
     * platform database and passes them to loginQQForService. Returning false reports the message
     * as not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                showProgress("正在登录...");
                Platform platform = (Platform) msg.obj;
                String token = platform.getDb().getToken();
                String userid = platform.getDb().getUserId();
                loginQQForService(token, userid);
            }
            break;
            case 2: {
                // 失败
                Toast.makeText(this, "授权登陆失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 取消
                Toast.makeText(this, "授权登陆取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    /**
     * A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from outside an activity. The slide transition can only be applied when the caller
     * is an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewLoginActivity.class);
        boolean bContext = context instanceof Activity;
        if (!bContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (bContext) {
            ((Activity) context).overridePendingTransition(R.anim.left_in,
                    R.anim.left_out);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard through the phone field whenever the screen is paused.
        DisplayUtils.hideSoftKeyboard(et_moblie, this);
    }
}
