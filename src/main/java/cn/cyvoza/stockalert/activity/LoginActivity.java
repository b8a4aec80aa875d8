/*
 * Login screen. The activity only loads a common layout and adds LoginFragment, which does the
 * work. The fragment fills in the saved mobile number and checks its format before it asks for a
 * verification code while a LoginTimer counts down on the code button. When login is tapped it
 * checks that a network is connected, shows progress and calls login2. On success it stores the
 * returned UserInfo through Store and closes the screen. On failure it shows the server's errtext
 * or a timeout message, clears the token and hides the progress.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.wallet.LoginTimer;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.framework.base.ToolbarFragment;
import com.cyvoza.util.Trace;

import java.util.Timer;

import org.json.JSONObject;

import retrofit2.HttpException;

import io.reactivex.functions.Consumer;

public class LoginActivity extends IBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // Passes no arguments, because the fragment reads the saved mobile number from UserInfo
        // itself.
        addFragment(LoginFragment.class, null);
    }

    /**
     * Declared as a public static nested class because Android recreates fragments by class and
     * needs a no-argument constructor, which an inner class of the activity cannot provide.
     */
    public static class LoginFragment extends ToolbarFragment {

        @Override
        public int getMenuId() {
            return 0;
        }

        @Override
        public boolean getDisplayHomeAsUpEnabled() {
            return true;
        }

        @Override
        public int getTitleId() {
            return R.string.login;
        }

        @Override
        public int getContainerViewId() {
            // Despite its name, this returns the layout resource the fragment inflates for its
            // content.
            return R.layout.fragment_login;
        }

        @Override
        public void initData(Bundle savedInstanceState) {

        }

        EditText et_moblie, et_password;
        TextView tv_view;
        Button bt_login, bt_get_code;

        @Override
        public void initView(View view, Bundle savedInstanceState) {
            tv_view = (TextView) view.findViewById(R.id.tv_view);
            // This link finishes the whole activity, not just the fragment, so it leaves login
            // without signing in.
            tv_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            et_moblie = (EditText) view.findViewById(R.id.et_moblie);
            et_password = (EditText) view.findViewById(R.id.et_password);
            // Fills the phone field with the value that the UserInfo singleton returns, so the
            // user does not have to type the number again.
            et_moblie.setText(UserInfo.getInstance().get());
            bt_get_code = (Button) view.findViewById(R.id.bt_get_code);
            bt_get_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mobile = et_moblie.getText().toString();
                    // An empty field is rejected first, with the same toast as a badly formed
                    // number.
                    if (TextUtils.isEmpty(mobile)) {
                        Toast("手机号格式不正确");
                        return;
                    }
                    // Only the length and the first character are checked: "13800000000" passes,
                    // while a 10-character value or one that starts with "2" shows the toast and
                    // stops.
                    if (mobile.length() == 11 && mobile.startsWith("1")) {
                    } else {
                        Toast("手机号格式不正确");
                        return;
                    }
                    //倒计时
                    new Timer().scheduleAtFixedRate(new LoginTimer(60, new Handler(), bt_get_code),
                            0, 1000);
                    // The countdown (60 passed to LoginTimer, ticks every 1000 ms starting at
                    // once) is scheduled before this request, so it runs even if sending the code
                    // fails.
                    SoguApi.getInstance().sendVerifyCode2(mobile).subscribe(new Consumer<Result>() {
                        @Override
                        public void accept(Result result) {
                            // The success toast does not look at the Result's contents; any value
                            // that is emitted counts as sent.
                            Toast("发送成功！");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // String.valueOf turns a null message into the text "null", so the log
                            // call always gets a string.
                            Trace.d("login", String.valueOf(throwable.getMessage()));
                            Toast("获取失败！");
                        }
                    });
                }
            });
            bt_login = (Button) view.findViewById(R.id.bt_login);
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The connection check comes before any progress or request; a null
                    // NetworkInfo means there is no active network and leads to the same toast as
                    // an unavailable one.
                    ConnectivityManager cm = (ConnectivityManager) getBaseActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null && ni.isAvailable() && ni.isConnected()) {

                        //通过按钮实现登陆操作
                        getBaseActivity().showProgress("正在登录...");
                        // Besides the mobile number and password, login2 is sent the app channel
                        // and the device id from DisplayUtils.
                        SoguApi.getInstance().login2(et_moblie.getText().toString(), et_password.getText().toString(),
                                DisplayUtils.getChannel(), DisplayUtils.getDeviceId(getBaseActivity()))
                                .subscribe(new PayloadCallback<UserInfo>(getBaseActivity()) {
                                    @Override
                                    public void onResult(Payload<UserInfo> result) {
                                        // isOk comes from PayloadCallback; only then is the
                                        // payload saved and the activity closed, and otherwise
                                        // nothing further happens here.
                                        if (isOk()) {
                                            Store.getStore().setUserInfo(getBaseActivity(), result.getPayload());
                                            getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        try {
                                            String errmsg = "";
                                            if (e instanceof HttpException) {
                                                HttpException exp = (HttpException) e;
                                                // For an HTTP error, the error body is parsed as
                                                // JSON and its errtext is shown. If the body is
                                                // missing or not JSON, the exception falls into the
                                                // empty catch and no toast appears.
                                                String err = exp.response().errorBody().string();
                                                errmsg = new JSONObject(err).getString("errtext");
                                                Toast(errmsg);
                                            } else {
                                                Trace.e("Login", e.getMessage());
                                                Toast("网络超时,请检查网络连接");
                                            }
                                        } catch (Exception ee) {
                                        }
                                        // These run after the try, so the token is cleared and the
                                        // progress hidden even when no error message could be
                                        // shown.
                                        TokenInfo.getInstance().put("");
                                        getBaseActivity().hideProgress();
                                    }
                                });
                    } else {
                        Toast("网络不可用,请检查网络连接");
                    }
                }
            });
        }
    }
}
