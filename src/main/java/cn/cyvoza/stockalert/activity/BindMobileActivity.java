/*
 * Lets the user enter a mobile number and a verification code and submit them, with the taskType,
 * unionid and openidQQ passed in through invoke, to the bindMobile API. invoke packs these three
 * values as intent extras, and onCreate reads them back before it wires up the views. The code
 * button starts a 60-step countdown and asks the server to send a code. The bind button checks
 * connectivity and input, then sends the bind request. On success it updates the stored user info
 * and token, saves a flag, posts a BindTelBean on the bus one second later and closes the screen;
 * each edit in either field restyles the bind button.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.BindMobileInfo;
import cn.cyvoza.stockalert.bean.eventbus.BindTelBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.wallet.LoginTimer;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Timer;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class BindMobileActivity extends AbsActivity implements TextWatcher{

    private EditText et_moblie,et_password;//输入手机号、验证码
    private TextView bt_get_code;//获取验证码按钮
    private TextView tv_bind;//绑定按钮
    /**
     * Forwarded unchanged to bindMobile; it is 0 when the extra is missing.
     */
    private int taskType;
    /**
     * Either value may be null when the caller passed null or the extra is absent, and each is
     * sent to bindMobile as it is.
     */
    private String unionid, openidQQ;


    /**
     * Starts this screen with the three values as extras. A non-Activity context, such as an
     * application context, has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added for it.
     * The slide transition is applied only for an Activity caller, since overridePendingTransition
     * exists only on Activity.
     */
    public static void invoke(Context context,int taskType,String unionid,String openidQQ) {
        Intent intent = new Intent();
        intent.setClass(context, BindMobileActivity.class);
        intent.putExtra("taskType",taskType);
        intent.putExtra("unionid",unionid);
        intent.putExtra("openidQQ",openidQQ);
        boolean fromActivity = context instanceof Activity;
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (fromActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        // getIntExtra falls back to 0, and getStringExtra returns null when the key was never put.
        taskType = getIntent().getIntExtra("taskType",0);
        unionid = getIntent().getStringExtra("unionid");
        openidQQ = getIntent().getStringExtra("openidQQ");
        // The views must be looked up before bindListener attaches listeners to them.
        initView();
        initData();
        bindListener();
    }

    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    public int getTitleId() {
        return R.string.bind_mobile;
    }

    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        et_moblie = (EditText) findViewById(R.id.et_moblie);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_get_code = (TextView) findViewById(R.id.bt_get_code);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
    }
    private void initData() {

    }
    private void bindListener() {
        // The activity itself is the TextWatcher for both fields, so afterTextChanged runs after
        // edits to either one.
        et_moblie.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        //验证码
        bt_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证手机号是否可用
                String phoneNum = et_moblie.getText().toString();
                if(TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(getContext(),"手机号有误",Toast.LENGTH_SHORT).show();
                }else {
                    //判断手机号是否可用
                    if(phoneNum.length()<11){
                        Toast.makeText(getContext(),"手机号有误",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //1分钟倒数计时
                    Timer timer = new Timer();
                    timer.scheduleAtFixedRate(new LoginTimer(60, new Handler(), bt_get_code), 0, 1000);

                    // Success and failure each only show a toast; nothing here stops the countdown
                    // on failure.
                    SoguApi.getInstance().sendVerifyCode(BindMobileActivity.this, null, phoneNum).subscribe(new Consumer<Result>() {
                        @Override
                        public void accept(Result result) throws Exception {
                            Toast.makeText(getContext(), "发送成功！", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(getContext(), "获取失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        tv_bind.setOnClickListener(v -> {

            // Connectivity is checked before showProgress, so this early exit needs no
            // hideProgress.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isAvailable() || !activeNetInfo.isConnected()) {
                Toast.makeText(BindMobileActivity.this, "网络不可用,请检查网络连接", Toast.LENGTH_SHORT).show();
                return;
            }
            showProgress("正在绑定...");
            //发送绑定请求
            String mobile = et_moblie.getText().toString();//手机号
            String verifyCode = et_password.getText().toString();//验证码
            // Each validation exit has to call hideProgress, because showProgress has already run.
            if(TextUtils.isEmpty(mobile)){
                Toast.makeText(getContext(),"手机号有误",Toast.LENGTH_SHORT).show();
                hideProgress();
                return;
            }else if(TextUtils.isEmpty(verifyCode)){
                Toast.makeText(getContext(),"验证码有误",Toast.LENGTH_SHORT).show();
                hideProgress();
                return;
            }
            if((!TextUtils.isEmpty(verifyCode)) && (!TextUtils.isEmpty(mobile))){
                // The request runs on the io scheduler, and its results arrive on the main thread.
                // bindToLifecycle ends the subscription with the activity lifecycle, so neither
                // callback runs after that point.
                SoguApi.getApiService().bindMobile(taskType, mobile, unionid, openidQQ, verifyCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.bindToLifecycle())
                        .subscribe(payload -> {
                            if (payload.isOk()){
                                BindMobileInfo bindInfo = payload.getPayload();
                                // An ok reply with a null payload is treated as a failure, and its
                                // errtext is shown.
                                if (bindInfo!= null){
                                    // The stored UserInfo is read, marked as bound with the
                                    // mobile, user code and coin from the reply, and written back
                                    // through setUserInfo.
                                    UserInfo info = Store.getStore().getUserInfo(getContext());
                                    info.setIsBindMobile(1);
                                    info.setUserCode(bindInfo.getUserCode());
                                    info.setRiseCoin(bindInfo.getCoin());
                                    info.setMobile(mobile);
                                    info.setValid(true);
                                    // A null or empty token leaves the current TokenInfo value as
                                    // it is.
                                    if (bindInfo.getToken() != null && !bindInfo.getToken().equals("")){
                                        TokenInfo.getInstance().put(bindInfo.getToken());
                                    }
                                    Store.getStore().setUserInfo(getContext(), info);
                                    XmlDb.open(getContext()).save("isBindMobile", true);
                                    Toast.makeText(BindMobileActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    // The event is posted one second after finish has run. This
                                    // Handler is not tied to the activity, so the post still
                                    // happens once the screen is gone.
                                    new Handler().postDelayed(() -> {
                                        BusProvider.getInstance().post(new BindTelBean(true, mobile));
                                    }, 1000);
                                    finish();
                                }else {
                                    Toast.makeText(BindMobileActivity.this, payload.getErrtext(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A failed reply without errtext just closes the progress view,
                                // with no toast.
                                if (payload.getErrtext() != null) {
                                    Toast.makeText(BindMobileActivity.this, payload.getErrtext(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Reached after each of the branches above, so the progress view is
                            // closed whether or not the bind succeeded.
                            hideProgress();
                        }, e -> {
                            e.printStackTrace();
                            // Only HTTP errors get a message from the server: the error body is
                            // parsed as JSON and its errtext field is shown. A body that can't be
                            // read, or JSON without errtext, falls back to the fixed toast. Other
                            // errors, such as timeouts, are only logged.
                            if (e instanceof HttpException) {
                                try {
                                    HttpException exception = (HttpException) e;
                                    ResponseBody responseBody = exception.response().errorBody();
                                    String data = responseBody.string();
                                    JSONObject object = new JSONObject(data);
                                    String s = object.getString("errtext");
                                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e1) {
                                    Toast.makeText(BindMobileActivity.this, "该手机号已被绑定", Toast.LENGTH_SHORT).show();
                                } catch (IOException e1) {
                                    Toast.makeText(BindMobileActivity.this, "该手机号已被绑定", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                }
                            }
                            Log.e("TAG", "bind mobile error ===" + e.getMessage());
                            hideProgress();
                        });
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Either field being non-empty is enough for the red style and a true tag. Only when both
        // fields are empty does the button turn gray with a false tag. For example, mobile "1"
        // with an empty code gives red.
        if(et_moblie.getText().length() > 0 || et_password.getText().length() > 0){
            tv_bind.setBackgroundResource(R.drawable.bt_red_shape);
            tv_bind.setTextColor(getResources().getColor(R.color.login_input_color));
            tv_bind.setTag(true);
        }else {
            tv_bind.setBackgroundResource(R.drawable.bt_gray_shape);
            tv_bind.setTextColor(getResources().getColor(R.color.login_uninput_color));
            tv_bind.setTag(false);
        }
    }
}
