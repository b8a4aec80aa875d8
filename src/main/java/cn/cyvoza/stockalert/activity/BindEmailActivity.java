/*
 * Lets the user enter an email address, request a verification code for it, then submit the
 * address and code to bind it to the stored user. Both requests send the user id loaded from Store
 * in onCreate, and each success starts a LoginTimer on the code button that runs once a second. A
 * successful bind writes the trimmed address into the user and saves it to Store before the
 * activity finishes, so the previous screen can show it. Views are bound by ButterKnife, so bind
 * must follow setContentView.
 */
package cn.cyvoza.stockalert.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.exception.OkHttpExceptionHandler;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.LoadingDialog;
import cn.cyvoza.stockalert.wallet.LoginTimer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;

import retrofit2.HttpException;

public class BindEmailActivity extends AbsActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.bt_get_code)
    TextView bt_get_code;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.commit)
    TextView commit;
    /**
     * Loaded once in onCreate; both requests send its id, and bindEmail updates and saves this
     * same copy.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        ButterKnife.bind(this);
        userInfo = Store.getStore().getUserInfo(this);
        initView();
    }

    private void initView() {
        toolbar_title.setText("账号绑定");
        XmlDb xmlDb = XmlDb.open(getContext());
        // Reads the "isDay" flag, which defaults to true when absent; only when it is false is the
        // submit text set to white.
        boolean isDay = xmlDb.get("isDay", true);
        if (!isDay) {
            commit.setTextColor(getResources().getColor(R.color.white));
        }
        bt_get_code.setOnClickListener(view -> sendCode());
        commit.setOnClickListener(view -> bindEmail());
    }

    private void sendCode(){
        // Only an empty field stops here; an address of just spaces passes the check and is sent.
        if (TextUtils.isEmpty(etEmail.getText())){
            ToastUtil.show("请输入邮箱地址");
            return;
        }
        // Sends the user id, the address as typed and 1; the request runs on io and its result is
        // handled on the main thread.
        SoguApi.getApiService()
                .sendCode(userInfo.get_id(),etEmail.getText().toString(),1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<Object>>() {
                    @Override
                    public void accept(Payload<Object> objectPayload) throws Exception {
                        // Success needs a non-null inner payload, whose string form becomes the
                        // toast; otherwise nothing happens and the dialog stays.
                        if (objectPayload != null && objectPayload.getPayload() != null) {
                            LoadingDialog.dismiss();
                            ToastUtil.show(objectPayload.getPayload().toString());
                            // The Handler is created inside the main-thread callback, so it uses
                            // the main looper. The timer gets 60, that handler and the code
                            // button, and runs with no delay and a 1000 ms period.
                            Timer timer = new Timer();
                            timer.scheduleAtFixedRate(new LoginTimer(60, new Handler(), bt_get_code), 0, 1000);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (e instanceof HttpException) {
                            OkHttpExceptionHandler.hand((HttpException) e);
                        }
                        LoadingDialog.dismiss();
                    }
                });
    }

    private void bindEmail() {
        // Both the address and the code must be non-empty before anything is submitted.
        if (TextUtils.isEmpty(etEmail.getText())) {
            ToastUtil.show("请输入邮箱地址");
            return;
        }
        if (TextUtils.isEmpty(etCode.getText())) {
            ToastUtil.show("请输入邮箱验证码");
            return;
        }

        SoguApi.getApiService()
                .saveInfo(userInfo.get_id(), etEmail.getText().toString(), 1, etCode.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<Object>>() {
                    @Override
                    public void accept(Payload<Object> objectPayload) throws Exception {
                        if (objectPayload != null && objectPayload.getPayload() != null) {
                            LoadingDialog.dismiss();
                            ToastUtil.show(objectPayload.getPayload().toString());
                            // The user is updated and saved before finish, so BindActivity's
                            // onResume reads the new address from Store.
                            userInfo.setEmail(etEmail.getText().toString().trim());
                            Store.getStore().setUserInfo(BindEmailActivity.this, userInfo);
                            Timer timer = new Timer();
                            // The timer is started on the code button again just before the
                            // activity finishes.
                            timer.scheduleAtFixedRate(new LoginTimer(60, new Handler(), bt_get_code), 0, 1000);

                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (e instanceof HttpException) {
                            OkHttpExceptionHandler.hand((HttpException) e);
                        }
                        LoadingDialog.dismiss();
                    }
                });
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
