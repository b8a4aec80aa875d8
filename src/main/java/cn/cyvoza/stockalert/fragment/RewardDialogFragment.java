/*
 * Shows a non-cancelable reward dialog where the user enters a phone number, requests a
 * verification code and logs in. The OpenAccountInfo arrives only through the constructor; it
 * supplies the award image and turns on centering, and an instance built through the no-argument
 * constructor has none. A successful login stores the user in Store and then calls the registered
 * RewardClickListener. A failed login shows the server's errtext or a timeout message and resets
 * the token.
 */
package cn.cyvoza.stockalert.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.wallet.LoginTimer;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.webservice.modle.OpenAccountInfo;

import com.bumptech.glide.Glide;
import com.cyvoza.util.Trace;

import org.json.JSONObject;

import java.util.Timer;

import retrofit2.HttpException;
import skin.support.content.res.SkinCompatResources;

/**
 * Suppresses the lint check for fragments with a non-default constructor, which this class uses to
 * receive its info.
 */
@SuppressLint("ValidFragment")
public class RewardDialogFragment extends DialogFragment {

    private OpenAccountInfo info;
    /**
     * Must be set through setRewardClickListener before a login succeeds, since onResult calls it
     * without a null check.
     */
    public RewardClickListener rewardClickListener;

    public RewardDialogFragment() {
    }

    public RewardDialogFragment(OpenAccountInfo info) {
        this.info = info;
    }

    @Override public void setArguments(Bundle args) {
        super.setArguments(args);

    }

    public static RewardDialogFragment newInstance(OpenAccountInfo subscriberInfo) {
        RewardDialogFragment fragment = new RewardDialogFragment(subscriberInfo);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps do not dismiss the dialog; within this class only the
        // close icon dismisses it.
        this.setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.HomeAlertDialog);
    }

    /**
     * Applied in onStart, when the dialog window exists. It dims the screen behind by 0.2, sets
     * the width to 90% of the screen (972 px on a 1080 px display, for example) and makes the
     * background transparent so only the layout's own drawing shows.
     */
    @Override public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.2f;
        window.setAttributes(params);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_open_reward, container, false);
        ImageView iv_award = view.findViewById(R.id.iv_award);
        EditText et_phone = view.findViewById(R.id.et_phone);
        EditText et_code = view.findViewById(R.id.et_code);
        TextView tv_get_code = view.findViewById(R.id.tv_get_code);
        Button bt_login = view.findViewById(R.id.bt_login);
        ImageView iv_close = view.findViewById(R.id.iv_close);

        et_phone.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorF10Top));
        et_code.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorF10Top));

        // The award image loads only when the info carries a non-empty image URL.
        if (info != null && info.awardImage != null && info.awardImage.length() > 0) {
            Glide.with(getContext()).load(info.awardImage).into(iv_award);
        }

        tv_get_code.setOnClickListener(v -> {

            String phoneNum = et_phone.getText().toString();

            // Rejects empty input and anything shorter than 11 characters; longer input passes.
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(getContext(), "手机号有误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (phoneNum.length() < 11) {
                Toast.makeText(getContext(), "手机号有误", Toast.LENGTH_SHORT).show();
                return;
            }

            // The timer starts at once and fires every 1000 ms, before the code request answers,
            // so it runs whether or not the send succeeds. LoginTimer receives 60 and the button.
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new LoginTimer(60, new Handler(), tv_get_code), 0, 1000);

            SoguApi.getInstance().sendVerifyCode2(phoneNum).subscribe(registerResult -> {
                // The dialog may be detached by the time the reply arrives, so each toast first
                // checks for a context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "发送成功！", Toast.LENGTH_SHORT).show();
                }
            }, throwable -> {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取失败！", Toast.LENGTH_SHORT).show();
                }
            });
        });

        bt_login.setOnClickListener(v -> {

            // Login proceeds only on an available, connected active network. The local info here
            // shadows the OpenAccountInfo field inside this listener.
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable() || !info.isConnected()) {
                Toast.makeText(getContext(), "网络不可用,请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                String user = et_phone.getText().toString();
                String pwd = et_code.getText().toString();

                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(getContext(), "手机号有误", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getContext(), "验证码有误", Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(user)) {
                        // Sends the phone and code, read again from the fields, together with the
                        // channel and the device id.
                        SoguApi.getInstance()
                                .login2(et_phone.getText().toString(), et_code.getText().toString(), DisplayUtils.getChannel(),
                                        DisplayUtils.getDeviceId(getContext()))
                                .subscribe(new PayloadCallback<UserInfo>(getContext()) {
                                    @Override public void onResult(Payload<UserInfo> payload) {
                                        if (isOk()) {
                                            UserInfo u = payload.getPayload();
                                            Store store = Store.getStore();
                                            store.setUserInfo(RewardDialogFragment.this.getContext(), u);
                                            // The user is stored before the listener is notified,
                                            // so the listener can read the new login. The dialog
                                            // itself is not dismissed here.
                                            rewardClickListener.onRewardClick();
                                        }
                                    }

                                    @Override public void onError(Throwable error) {
                                        try {
                                            // For an HTTP error, the body is parsed as JSON and
                                            // its errtext is shown. A body that is not JSON or
                                            // lacks errtext throws, and that exception is
                                            // swallowed with no toast.
                                            if (error instanceof HttpException) {
                                                String errStr = ((HttpException) error).response().errorBody().string();
                                                JSONObject jsonObject = new JSONObject(errStr);
                                                String showErr = jsonObject.getString("errtext");
                                                Toast.makeText(RewardDialogFragment.this.getContext(), showErr, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Trace.e("reward", error.getMessage());
                                                Toast.makeText(RewardDialogFragment.this.getContext(), "网络超时,请检查网络连接", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {

                                        }

                                        // Reached after every error, once the message handling is
                                        // done, and resets the stored token through TokenInfo.
                                        TokenInfo.getInstance().put("");
                                    }
                                });
                    }
                }
            }
        });

        iv_close.setOnClickListener(v -> {

            getDialog().dismiss();
        });

        setDialogPosition();
        return view;
    }

    /**
     * Centers the window only when info is present; the attributes are read and written back
     * unchanged.
     */
    private void setDialogPosition() {

        if (info == null) {
            return;
        }

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wl = window.getAttributes();

        window.setAttributes(wl);
    }

    /**
     * Converts density-independent pixels to pixels and truncates, so 10 dp at density 3.0 gives
     * 30. It needs an attached activity.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources().getDisplayMetrics());
    }

    public void setRewardClickListener(RewardClickListener rewardClickListener) {
        this.rewardClickListener = rewardClickListener;
    }

    /**
     * Called once a login in this dialog has succeeded and the user has been stored.
     */
    public interface RewardClickListener {

        void onRewardClick();
    }
}
