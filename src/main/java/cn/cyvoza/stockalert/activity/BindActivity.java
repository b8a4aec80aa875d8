/*
 * Shows which of four account links (phone, WeChat, QQ, email) the stored user has, and lets a tap
 * either start a binding or open a detail screen for a link that is already bound. Each resume
 * re-reads the user from Store and pushes each link's state through the setBind*State methods,
 * which cache a flag for the click listeners and set the row's icon and label. WeChat and QQ taps
 * run a third-party login and post the result to the server. On success they update the in-memory
 * UserInfo, refresh the row and save the user back to Store. Phone binding results arrive as
 * BindTelBean events on the bus, which is registered in onCreate and unregistered in onDestroy.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.BindWXInfo;
import cn.cyvoza.stockalert.bean.EmaiBean;
import cn.cyvoza.stockalert.bean.QqBean;
import cn.cyvoza.stockalert.bean.WxBean;
import cn.cyvoza.stockalert.bean.eventbus.BindTelBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.exception.OkHttpExceptionHandler;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.QqUtil;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.GetRiseDialog;
import cn.cyvoza.stockalert.view.LoadingDialog;
import cn.cyvoza.stockalert.wxapi.WxUtil;

import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public class BindActivity extends AbsActivity {
    private RelativeLayout layout_tel;
    private TextView tv_tel_state;
    private ImageView img_tel_state;

    private RelativeLayout layout_wx;
    private TextView tv_wx_state;
    private ImageView img_wx_state;

    private RelativeLayout layout_qq;
    private TextView tv_qq_state;
    private ImageView img_qq_state;

    private RelativeLayout layout_email;
    private TextView tv_email_state;
    private ImageView img_email_state;

    /**
     * Cached bound flags for each row, written only by the setBind*State methods; the click
     * listeners branch on them instead of rereading the user, so they must be refreshed whenever
     * userInfo changes.
     */
    private boolean bindTel;
    private boolean bindWx;
    private boolean bindQQ;
    private boolean bindEmail;

    /**
     * Current user from Store, reloaded in init and on each phone-binding event; the listeners and
     * bind callbacks read and change this one instance, and the bind callbacks save it back.
     */
    UserInfo userInfo;
    /**
     * QQ nickname kept from the moment the QQ login returns until bindQQ's success handler copies
     * it into the stored QQ info.
     */
    String qqName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        findView();
        setListener();

        // Registered here and released only in onDestroy, so bindTel events reach this screen for
        // its whole lifetime, including while another activity is in front of it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Receives a phone-binding result on the main thread; userInfo is reloaded first because
     * setbindTelState(true) shows userInfo.mobile from this object, and a stale copy would show
     * the old number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindTel(BindTelBean bean) {
        userInfo = Store.getStore().getUserInfo(this);
        setbindTelState(bean.isBind());
    }


    public void findView() {
        layout_tel = (RelativeLayout) findViewById(R.id.layout_tel);
        tv_tel_state = (TextView) findViewById(R.id.tv_tel_state);
        img_tel_state = (ImageView) findViewById(R.id.img_tel_state);

        layout_wx = (RelativeLayout) findViewById(R.id.layout_wx);
        layout_email = (RelativeLayout) findViewById(R.id.layout_email);
        tv_wx_state = (TextView) findViewById(R.id.tv_wx_state);
        img_wx_state = (ImageView) findViewById(R.id.img_wx_state);

        tv_email_state = (TextView) findViewById(R.id.tv_email_state);
        img_email_state = (ImageView) findViewById(R.id.img_email_state);

        layout_qq = (RelativeLayout) findViewById(R.id.layout_qq);
        tv_qq_state = (TextView) findViewById(R.id.tv_qq_state);
        img_qq_state = (ImageView) findViewById(R.id.img_qq_state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not only at creation, so changes saved to Store by screens
        // opened from here, such as BindEmailActivity before it finishes, appear when the user
        // returns.
        init();
    }

    public void init() {
        setTitle(getResources().getString(R.string.zhanghaobangding));
        userInfo = Store.getStore().getUserInfo(this);
        // With no stored user, every row stays as laid out and all four flags stay false.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                setbindTelState(true);
            } else {
                setbindTelState(false);
            }
            if (userInfo.getWxInfo() != null) {
                setBindWxState(true);
            } else {
                setBindWxState(false);
            }
            if (userInfo.getQqInfo() != null) {
                setBindQQState(true);
            } else {
                setBindQQState(false);
            }
            // Email counts as bound whenever it is non-null, while the phone check also treats an
            // empty string as unbound: an email of "" shows as bound with an empty label, a mobile
            // of "" as unbound.
            if (userInfo.getEmail() != null) {
                setBindEmailState(true);
            } else {
                setBindEmailState(false);
            }
        }
    }

    /**
     * Precondition: when is is true, userInfo must already hold the number, because the label is
     * read straight from its mobile field.
     */
    public void setbindTelState(boolean is) {
        bindTel = is;
        if (is) {
            img_tel_state.setImageResource(R.drawable.binding);
            tv_tel_state.setText(userInfo.mobile);
        } else {
            img_tel_state.setImageResource(R.drawable.bind);
            tv_tel_state.setText("未绑定");
        }
    }

    /**
     * When is is true, userInfo.getWxInfo() must be non-null; its nickname becomes the row's
     * label.
     */
    public void setBindWxState(boolean is) {
        bindWx = is;
        if (is) {
            img_wx_state.setImageResource(R.drawable.binding);
            Log.d("1111111111", userInfo.getWxInfo().getNickname());
            tv_wx_state.setText(userInfo.getWxInfo().getNickname());
        } else {
            img_wx_state.setImageResource(R.drawable.bind);
            tv_wx_state.setText("未绑定");
        }
    }

    /**
     * As with WeChat, true requires getQqInfo() to be non-null, and the QQ nickname becomes the
     * label.
     */
    public void setBindQQState(boolean is) {
        bindQQ = is;
        if (is) {
            img_qq_state.setImageResource(R.drawable.binding);
            tv_qq_state.setText(userInfo.getQqInfo().getNickname());
        } else {
            img_qq_state.setImageResource(R.drawable.bind);
            tv_qq_state.setText("未绑定");
        }
    }


    public void setBindEmailState(boolean is) {
        bindEmail = is;
        if (is) {
            img_email_state.setImageResource(R.drawable.binding);
            tv_email_state.setText(userInfo.getEmail());
        } else {
            img_email_state.setImageResource(R.drawable.bind);
            tv_email_state.setText("未绑定");
        }
    }


    /**
     * Wires the four rows; every listener dereferences userInfo, so each one assumes init found a
     * stored user.
     */
    public void setListener() {
        layout_tel.setOnClickListener(v -> {
            // Only an unbound phone row reacts. The login type picks the identity passed on:
            // "weixin" passes 18 with the WeChat union id, "qq" passes 15 with the QQ openid, and
            // any other non-empty type does nothing.
            if (!bindTel) {
                if (!TextUtils.isEmpty(userInfo.getLoginType())) {
                    if ("weixin".equals(userInfo.getLoginType())) {
                        BindMobileActivity.invoke(this, 18, userInfo.getUnionid(), "");
                    }
                    if ("qq".equals(userInfo.getLoginType())) {
                        BindMobileActivity.invoke(this, 15, "", userInfo.getOpenidQQ());
                    }
                } else {
                    // With no login type, WeChat info is tried first; when both WeChat and QQ info
                    // exist, the return after the first call keeps the QQ branch from opening a
                    // second screen.
                    if (userInfo.getWxInfo() != null) {
                        BindMobileActivity.invoke(this, 18, userInfo.getUnionid(), "");
                        return;
                    }

                    if (userInfo.getQqInfo() != null) {
                        BindMobileActivity.invoke(this, 15, "", userInfo.getOpenidQQ());
                        return;
                    }
                }
            }
        });

        layout_wx.setOnClickListener(v -> {
            // Binding WeChat requires a phone number; with one, a WeChat login runs and its result
            // is handed to bindWx.
            if (!bindWx) {
                if (!TextUtils.isEmpty(userInfo.getMobile())) {
                    WxUtil.login(new WxUtil.CallBack() {
                        @Override
                        public void getWxInfo(WxBean wxBean) {
                            bindWx(wxBean);
                        }

                        @Override
                        public void fail() {

                        }
                    });
                } else {
                    // Without a phone, a user who has QQ info is sent to the phone-binding screen
                    // with the QQ openid first; with neither a phone nor QQ info, the tap does
                    // nothing.
                    if (userInfo.getQqInfo() != null) {
                        BindMobileActivity.invoke(this, 15, "", userInfo.getOpenidQQ());
                        return;
                    }

                }

            } else {
                // A bound row opens BindWxActivity; this screen passes 1 from the WeChat row, 2
                // from the QQ row and 3 from the email row.
                BindWxActivity.Companion.start(this, 1);
            }

        });

        layout_qq.setOnClickListener(v -> {
            if (!bindQQ) {
                QqUtil.login(new QqUtil.CallBack() {

                    @Override
                    public void getQqInfo(QqBean qqBean) {
                        // Request body for the QQ bind: user id, then openid, access token and
                        // nickname from the QQ login, with gender, province and avatar sent as
                        // empty strings.
                        JSONObject requestJsonObject;
                        requestJsonObject = new JSONObject();
                        try {
                            requestJsonObject.put("userId", userInfo._id);
                            requestJsonObject.put("openidQQ", qqBean.getOpenid());
                            requestJsonObject.put("access_token", qqBean.getAccessToken());
                            requestJsonObject.put("nickname", qqBean.getUserName());
                            requestJsonObject.put("gender", "");
                            requestJsonObject.put("province", "");
                            requestJsonObject.put("headimgurl", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadingDialog.dismiss();
                            return;
                        }

                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"), requestJsonObject.toString());

                        // qqName must be set before bindQQ runs, because the success handler reads
                        // this field rather than the bean's user name.
                        qqName = qqBean.getUserName();
                        bindQQ(requestBody, qqBean);
                    }

                    @Override
                    public void fail() {

                    }
                });
            } else {
                BindWxActivity.Companion.start(this, 2);
            }
        });

        layout_email.setOnClickListener(v -> {
            if (!bindEmail) {
                // An unbound email row opens BindEmailActivity, which saves the new address to
                // Store; init in onResume then picks it up.
                startActivity(new Intent(this, BindEmailActivity.class));
            } else {
                BindWxActivity.Companion.start(this, 3);
            }
        });
    }

    /**
     * Posts a WeChat login result to the server together with the current phone number and, on
     * success, records the WeChat link locally.
     */
    public void bindWx(WxBean bean) {
        // Defaults are sent when the login leaves a field empty: gender "0" and province "CH". For
        // example, an empty gender with province "Guangdong" sends "0" and "Guangdong".
        String gender = "0";

        if (!TextUtils.isEmpty(bean.getGender())) {
            gender = bean.getGender();
        }

        String province = "CH";
        if (!TextUtils.isEmpty(bean.getProvince())) {
            province = bean.getProvince();
        }
        // The call runs on the io scheduler and its result is handled on the main thread, so the
        // handlers can touch views; it is composed with the base activity's bindToLifecycle.
        SoguApi.getApiService()
            .bindWeiXin(14, userInfo.getMobile(),
                bean.getUnionid(), bean.getToken(), gender, province,
                bean.getUserIcon(),
                bean.getNickname(), bean.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(new Consumer<Payload<BindWXInfo>>() {
                @Override
                public void accept(Payload<BindWXInfo> bindWXInfoPayload) throws Exception {
                    // Success requires both the wrapper and its inner payload to be non-null; the
                    // reward dialog shows the returned coin count turned into a string.
                    if (bindWXInfoPayload != null && bindWXInfoPayload.getPayload() != null) {
                        LoadingDialog.dismiss();
                        new GetRiseDialog(BindActivity.this, bindWXInfoPayload.getPayload().getCoin() + "").showLoadding();
                        ToastUtil.show("绑定成功");
                        // WxInfo is an inner class, so it is created through this userInfo, and
                        // only the nickname and token are kept. It must be attached before
                        // setBindWxState(true), which reads the nickname back from getWxInfo().
                        // The user is saved last, so Store holds the new link.
                        UserInfo.WxInfo wxInfo = userInfo.new WxInfo();
                        wxInfo.setNickname(bean.getNickname());
                        wxInfo.setAccess_token(bean.getToken());
                        userInfo.setWxInfo(wxInfo);
                        setBindWxState(true);
                        Store.getStore().setUserInfo(BindActivity.this, userInfo);
                    } else {
                        LoadingDialog.dismiss();
                        ToastUtil.show("绑定失败");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // HTTP errors go to OkHttpExceptionHandler and any other error shows the
                    // failure toast; the dialog is dismissed in both cases.
                    if (e instanceof HttpException) {
                        OkHttpExceptionHandler.hand((HttpException) e);
                    } else {
                        ToastUtil.show("绑定失败");
                    }
                    LoadingDialog.dismiss();
                }
            });
    }

    /**
     * Sends the prebuilt JSON body to the community service and, when the server replies with the
     * message "ok", records the QQ link locally.
     */
    public void bindQQ(RequestBody requestBody, final QqBean bean) {
        CommunityApi.Companion.getService(this)
            .qqBind(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(new Consumer<Payload<String>>() {
                @Override
                public void accept(Payload<String> objectPayload) throws Exception {
                    // Success is judged by the message field, not by the inner payload as in
                    // bindWx; a null wrapper or any other message shows the failure toast.
                    if (objectPayload != null && "ok".equals(objectPayload.getMessage())) {
                        // The openid and QQ info go onto userInfo before setBindQQState(true),
                        // which reads the nickname from getQqInfo(), so the label shows the qqName
                        // captured at login.
                        UserInfo.QQInfo qqInfo = userInfo.new QQInfo();
                        qqInfo.setNickname(qqName);
                        qqInfo.setAccess_token(bean.getAccessToken());
                        userInfo.setOpenidQQ(bean.getOpenid());
                        userInfo.setQqInfo(qqInfo);
                        ToastUtil.show("绑定成功");
                        setBindQQState(true);
                        Store.getStore().setUserInfo(BindActivity.this, userInfo);
                    } else {
                        ToastUtil.show("绑定失败");
                    }
                    LoadingDialog.dismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // Non-HTTP errors only dismiss the dialog here, with no toast.
                    if (e instanceof HttpException) {
                        OkHttpExceptionHandler.hand((HttpException) e);
                    }
                    LoadingDialog.dismiss();
                }
            });
    }

    /**
     * Fetches the email for the current user id and writes it directly into the email row's label
     * and icon. It leaves bindEmail and userInfo as they were, so the row's click still follows
     * the flag. A null payload changes nothing and leaves the dialog up.
     */
    private void getUserEmail() {
        SoguApi.getApiService()
            .getUserEmail(userInfo.get_id())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(new Consumer<Payload<EmaiBean>>() {
                @Override
                public void accept(Payload<EmaiBean> payload) throws Exception {
                    if (payload != null && payload.getPayload() != null) {
                        LoadingDialog.dismiss();
                        tv_email_state.setText(payload.getPayload().getEmail());
                        img_email_state.setImageResource(R.drawable.binding);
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
