/*
 * Shows up to three withdrawal tiers and lets the user withdraw one of them to a linked WeChat
 * account. On every resume, getCashForNet fetches the user's change balance. It then passes that
 * balance to getRedBagCount, which fetches the tier amounts and shows each tier as selectable or
 * greyed out. Tapping a tier image runs withdrawMoney with a fixed transaction type. If a WeChat
 * openid is stored, that leads to a confirmed withdrawal request. Otherwise it runs a chain:
 * ShareSDK WeChat authorization, then a server login (LoginWxForService), then binding (bindWX),
 * which updates the stored user record. Every network call runs on the io scheduler, delivers on
 * the main thread and is bound to the activity lifecycle, and a local broadcast on
 * SHARE_INCOME_STATE opens WithStateActivity.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.BindWXInfo;
import cn.cyvoza.stockalert.bean.UserWealth;
import cn.cyvoza.stockalert.bean.WithDrawInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.view.BindLoadding;
import cn.cyvoza.stockalert.view.GetRiseDialog;
import cn.cyvoza.stockalert.view.WithdrawShareDialog;

import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 提现列表
 */
public class WithdrawListActivity extends AbsActivity {

    /**
     * Each tier has a pair of layouts: rl_selectN is shown when the balance reaches the tier and
     * rl_unselectN when it does not, and setting both GONE hides the tier entirely.
     */
    private RelativeLayout rl_select1,rl_select2,rl_select3;
    private RelativeLayout rl_unselect1,rl_unselect2,rl_unselect3;
    /**
     * Tapping iv_redN starts a withdrawal. tv_redN and tv_unredN show the same tier amount in the
     * selectable and greyed-out layouts.
     */
    private ImageView iv_red1,iv_red2,iv_red3;
    private TextView tv_red1,tv_red2,tv_red3;
    private TextView tv_unred1,tv_unred2,tv_unred3;

    /**
     * Snapshot of the stored user read once in onCreate; withdrawMoney and MakeSureWithDraw read
     * its user code and WeChat openid from here.
     */
    private UserInfo userInfo;
    /**
     * Loading overlay shown before the withdrawal and WeChat binding requests and hidden from
     * their result and error handlers.
     */
    private BindLoadding bindLoadding;

    /**
     * Holds the "money" extra passed through invoke.
     */
    private String money;
    /**
     * Set to true when the SHARE_INCOME_STATE broadcast arrives.
     */
    private boolean isShareIncome;

    /**
     * Local broadcast action this activity listens for while it exists, between onCreate and
     * onDestroy.
     */
    public static final String SHARE_INCOME_STATE = "share_income_state";
    /**
     * Receives SHARE_INCOME_STATE on the main thread through LocalBroadcastManager, records the
     * flag and opens the status screen.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShareIncome = true;
            WithStateActivity.invoke(getContext());
        }
    };

    public WithdrawListActivity() {
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return R.string.with_draw_list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts this screen with the given money string as the "money" extra.
     */
    public static void invoke(Context context, String money) {
        Intent intent = new Intent();
        intent.putExtra("money",money);
        intent.setClass(context, WithdrawListActivity.class);
        // A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
        // is added; the slide animation is applied only when the caller is an Activity.
        boolean isstart = context instanceof Activity;
        if (!isstart) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (isstart) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Order matters here: the layout must be set before initView looks up views, and userInfo and
     * bindLoadding must exist before bindListener makes the tier images clickable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_list);
        money = getIntent().getStringExtra("money");
        userInfo = Store.getStore().getUserInfo(this);
        bindLoadding = new BindLoadding(this);
        initView();
        initData();
        bindListener();
        // Registered here and removed in onDestroy, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter(SHARE_INCOME_STATE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so the rest of teardown is not
        // interrupted.
        try{
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }catch (Exception e){

        }
    }

    private void initView() {
        rl_select1 = findViewById(R.id.rl_select1);
        rl_unselect1 = findViewById(R.id.rl_unselect1);
        rl_select2 = findViewById(R.id.rl_select2);
        rl_unselect2 = findViewById(R.id.rl_unselect2);
        rl_select3 = findViewById(R.id.rl_select3);
        rl_unselect3 = findViewById(R.id.rl_unselect3);

        iv_red1 = findViewById(R.id.iv_red1);
        iv_red2 = findViewById(R.id.iv_red2);
        iv_red3 = findViewById(R.id.iv_red3);

        tv_red1 = findViewById(R.id.tv_red1);
        tv_red2 = findViewById(R.id.tv_red2);
        tv_red3 = findViewById(R.id.tv_red3);

        tv_unred1 = findViewById(R.id.tv_unred1);
        tv_unred2 = findViewById(R.id.tv_unred2);
        tv_unred3 = findViewById(R.id.tv_unred3);

    }

    private void initData() {

    }

    /**
     * Fetches the list of tier amounts and updates the tier views against the given balance. A
     * tier is selectable when cash is at least its amount; the int amounts are widened to float
     * for the comparison.
     */
    private void getRedBagCount(float cash) {
        SoguApi.getApiService().getRedBagCoin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<Integer>>>bindToLifecycle())
                .subscribe(new Consumer<Payload<List<Integer>>>() {
                    @Override
                    public void accept(Payload<List<Integer>> payload) throws Exception {
                        if (payload.isOk()) {
                            List<Integer> info = payload.getPayload();
                            // A null or empty list leaves every tier view exactly as the layout or
                            // the previous refresh left it.
                            if (info!=null&&info.size()>0){
                                // With one amount, only tier 1 can appear; a null first entry
                                // leaves tier 1's text and visibility untouched, while tiers 2 and
                                // 3 are hidden either way.
                                if (info.size() == 1){
                                    Integer integer1 = info.get(0);
                                    int a1 =0;
                                    if (integer1!=null){
                                        a1 = integer1;
                                        tv_red1.setText(""+a1);
                                        tv_unred1.setText(""+a1);
                                        if (cash>=a1){
                                            rl_select1.setVisibility(View.VISIBLE);
                                            rl_unselect1.setVisibility(View.GONE);
                                        }else {
                                            rl_select1.setVisibility(View.GONE);
                                            rl_unselect1.setVisibility(View.VISIBLE);
                                        }

                                    }

                                    rl_select2.setVisibility(View.GONE);
                                    rl_unselect2.setVisibility(View.GONE);

                                    rl_select3.setVisibility(View.GONE);
                                    rl_unselect3.setVisibility(View.GONE);
                                }else if (info.size() == 2){
                                    Integer integer1 = info.get(0);
                                    Integer integer2 = info.get(1);

                                    // Null entries are displayed as 0 in the text views.
                                    int a1 =0;
                                    if (integer1!=null){
                                        a1 = integer1;
                                    }

                                    int a2 =0;
                                    if (integer2!=null){
                                        a2 = integer2;
                                    }

                                    tv_red1.setText(""+a1);
                                    tv_unred1.setText(""+a1);
                                    tv_red2.setText(""+a2);
                                    tv_unred2.setText(""+a2);

                                    // Comparisons here use the list values directly. For example,
                                    // with [5, 10] and cash 7, the second branch applies: tier 1
                                    // becomes selectable and tier 2 greyed out. Tier 3 is always
                                    // hidden in this case.
                                    if (cash>=integer2){
                                        rl_select1.setVisibility(View.VISIBLE);
                                        rl_unselect1.setVisibility(View.GONE);

                                        rl_select2.setVisibility(View.VISIBLE);
                                        rl_unselect2.setVisibility(View.GONE);
                                    }else if (cash>=integer1&&cash<integer2){
                                        rl_select1.setVisibility(View.VISIBLE);
                                        rl_unselect1.setVisibility(View.GONE);

                                        rl_select2.setVisibility(View.GONE);
                                        rl_unselect2.setVisibility(View.VISIBLE);
                                    }else if (cash<integer1){
                                        rl_select1.setVisibility(View.GONE);
                                        rl_unselect1.setVisibility(View.VISIBLE);

                                        rl_select2.setVisibility(View.GONE);
                                        rl_unselect2.setVisibility(View.VISIBLE);
                                    }

                                    rl_select3.setVisibility(View.GONE);
                                    rl_unselect3.setVisibility(View.GONE);

                                }else if (info.size() > 2){
                                    Integer integer1 = info.get(0);
                                    Integer integer2 = info.get(1);
                                    Integer integer3 = info.get(2);

                                    int a1 =0;
                                    if (integer1!=null){
                                        a1 = integer1;
                                    }

                                    int a2 =0;
                                    if (integer2!=null){
                                        a2 = integer2;
                                    }

                                    int a3 =0;
                                    if (integer3!=null){
                                        a3 = integer3;
                                    }

                                    tv_red1.setText(""+a1);
                                    tv_unred1.setText(""+a1);
                                    tv_red2.setText(""+a2);
                                    tv_unred2.setText(""+a2);
                                    tv_red3.setText(""+a3);
                                    tv_unred3.setText(""+a3);

                                    // The branches assume ascending amounts. For example, with
                                    // [10, 20, 50] and cash 25, cash is at least 20 but below 50,
                                    // so tiers 1 and 2 are selectable and tier 3 greyed out. With
                                    // unordered amounts such as [20, 10, 50] and cash 15, the
                                    // first branch greys out all three.
                                    if (cash<a1){
                                        rl_select1.setVisibility(View.GONE);
                                        rl_select2.setVisibility(View.GONE);
                                        rl_select3.setVisibility(View.GONE);
                                        rl_unselect1.setVisibility(View.VISIBLE);
                                        rl_unselect2.setVisibility(View.VISIBLE);
                                        rl_unselect3.setVisibility(View.VISIBLE);
                                    }else if (cash>=a1&&cash<a2){
                                        rl_select1.setVisibility(View.VISIBLE);
                                        rl_select2.setVisibility(View.GONE);
                                        rl_select3.setVisibility(View.GONE);
                                        rl_unselect1.setVisibility(View.GONE);
                                        rl_unselect2.setVisibility(View.VISIBLE);
                                        rl_unselect3.setVisibility(View.VISIBLE);
                                    }else if (cash>=a2&&cash<a3){
                                        rl_select1.setVisibility(View.VISIBLE);
                                        rl_select2.setVisibility(View.VISIBLE);
                                        rl_select3.setVisibility(View.GONE);
                                        rl_unselect1.setVisibility(View.GONE);
                                        rl_unselect2.setVisibility(View.GONE);
                                        rl_unselect3.setVisibility(View.VISIBLE);
                                    }else if (cash>=a3){
                                        rl_select1.setVisibility(View.VISIBLE);
                                        rl_select2.setVisibility(View.VISIBLE);
                                        rl_select3.setVisibility(View.VISIBLE);
                                        rl_unselect1.setVisibility(View.GONE);
                                        rl_unselect2.setVisibility(View.GONE);
                                        rl_unselect3.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On failure the error is only logged, and the tiers keep whatever state they
                    // had before.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Log.e("TAG","getRedBagCoin err " +throwable.getMessage());
                    }
                });
    }
    /**
     * Re-fetching on every resume refreshes the tiers when the user returns, for example from
     * WithStateActivity after a withdrawal.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCashForNet();
    }

    /**
     * Fetches the user's wealth record and hands the parsed change balance to getRedBagCount, so
     * the tier request is only made once the balance is known.
     */
    private void getCashForNet() {
        SoguApi.getApiService().getUserWealth()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<UserWealth>>bindToLifecycle())
                .subscribe(new Consumer<Payload<UserWealth>>() {
                    @Override
                    public void accept(Payload<UserWealth> payload) throws Exception {

                        if (payload.isOk()) {
                            UserWealth userWealth = payload.getPayload();
                            if (userWealth != null ){
                                // If getChangeMoney is null or not numeric, parseFloat throws
                                // inside this consumer. RxJava then routes the exception to the
                                // error consumer below, which shows the failure toast.
                                float  cash = Float.parseFloat(userWealth.getChangeMoney());
                                getRedBagCount(cash);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any failure, whether from the network or from parsing, shows the same
                    // message asking the user to bind a phone number first.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(WithdrawListActivity.this,"获取零钱失败,请先绑定手机",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each tier image maps to a fixed transaction type sent to the server as withDrawForWx's
     * second argument: tier 1 sends 16, tier 2 sends 17 and tier 3 sends 45.
     */
    private void bindListener() {
        iv_red1.setOnClickListener(view->{
            withdrawMoney(16);
        });
        iv_red2.setOnClickListener(view->{
            withdrawMoney(17);
        });
        iv_red3.setOnClickListener(view->{
            withdrawMoney(45);
        });
    }

    /**
     * With no stored user nothing happens. Without a user code a toast asks for phone binding.
     * Otherwise the stored WeChat openid decides between confirming the withdrawal and prompting
     * for WeChat binding.
     */
    public void withdrawMoney(int transType) {
        if (userInfo != null) {
            if (userInfo.getUserCode() == null) {
                Toast.makeText(WithdrawListActivity.this, "请先绑定手机号再提现", Toast.LENGTH_SHORT).show();
                return;
            }
            if (userInfo.getOpenidWX() != null) {
                MakeSureWithDraw(transType);
            } else {
                BindMobileDialog();
            }
        }
    }

    /**
     * Shows a confirm dialog; only its right button sends the withdrawal, with the stored openid
     * and the tier's transaction type.
     */
    private void MakeSureWithDraw(int transType) {
        IOSDialog iosDialog = new IOSDialog(this).builder();
        iosDialog.setMsg("确认提现？");
        iosDialog.setRightButton("确定", v -> {
            if (bindLoadding != null) {
                bindLoadding.showLoadding();
            }
            SoguApi.getApiService().withDrawForWx(userInfo.getOpenidWX(),transType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Payload<WithDrawInfo>>bindToLifecycle())
                    .subscribe(new Consumer<Payload<WithDrawInfo>>() {
                        @Override
                        public void accept(Payload<WithDrawInfo> payload) throws Exception {

                            if (payload.isOk()) {
                                WithDrawInfo info = payload.getPayload();
                                // A successful payload that carries a non-null errMsg is treated
                                // as a rejection, and that message is shown as-is. Any other
                                // successful payload, including a null one, opens the withdrawal
                                // share dialog.
                                if (info != null && info.getErrMsg() != null) {
                                    Toast.makeText(WithdrawListActivity.this,info.getErrMsg(),Toast.LENGTH_SHORT).show();
                                    if (bindLoadding != null) {
                                        bindLoadding.goneLoadding();
                                    }
                                    return;
                                }else {
                                    WithdrawShareDialog getRiseDialog = new WithdrawShareDialog(getContext());
                                    getRiseDialog.showLoadding();
                                }
                            }
                            // Reached both after the success dialog and when the payload is not
                            // ok; in the latter case the loading overlay is hidden with no
                            // message.
                            if (bindLoadding != null) {
                                bindLoadding.goneLoadding();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (bindLoadding != null) {
                                bindLoadding.goneLoadding();
                            }
                        }
                    });


        });
        // Cancel performs no further action.
        iosDialog.setLeftButton("取消", v -> {
        }).show();
    }


    /**
     * Asks the user to bind WeChat; confirming starts WeChat authorization through WithdrawBindWx,
     * but only while a stored user exists.
     */
    private void BindMobileDialog() {
        IOSDialog iosDialog = new IOSDialog(this).builder();
        iosDialog.setMsg("您的账号未绑定微信，请先绑定微信后提现");
        iosDialog.setRightButton("确定", v -> {
            if (userInfo != null) {
                WithdrawBindWx();
            }
        });
        iosDialog.setLeftButton("取消", v -> {
        }).show();
    }
    /**
     * Runs ShareSDK WeChat authorization and, when it completes, passes the returned token and
     * user id on to LoginWxForService.
     */
    private void WithdrawBindWx() {
        Platform mPlatform_forWX = ShareSDK.getPlatform(Wechat.NAME);
        mPlatform_forWX.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The platform's token is used as the unionid argument and its user id as the
                // openid argument of the server login.
                String unionid = platform.getDb().getToken();
                String openid = platform.getDb().getUserId();
                platform.getDb().getUserName();
                platform.getDb().getUserIcon();
                platform.getDb().get("refresh_token");
                platform.getDb().getUserGender();
                platform.getName();
                // The loading overlay and the next request are started on the UI thread, and only
                // when both the token and the user id are present.
                getContext().runOnUiThread(() -> {
                    if (unionid != null && openid != null) {
                        if (bindLoadding != null) {
                            bindLoadding.showLoadding();
                        }
                        LoginWxForService(unionid, openid);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Authorization errors and cancellations only show a toast; no loading overlay was
                // shown yet, so there is nothing to hide.
                Toast.makeText(getContext(), "授权登陆失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(getContext(), "授权登陆取消", Toast.LENGTH_SHORT).show();
            }
        });
        mPlatform_forWX.SSOSetting(false);  //设置false表示使用SSO授权方式
        if (mPlatform_forWX.isAuthValid()) {   //判断是否已经授权
            mPlatform_forWX.removeAccount(false); //移除授权
        }
        mPlatform_forWX.showUser(null);   //授权并获取用户信息
    }

    /**
     * Sends the WeChat token and id to the server, with empty strings for the two remaining
     * arguments. If the login succeeds and returns WeChat details, binding continues in bindWX,
     * whose handlers hide the loading overlay.
     */
    private void LoginWxForService(String unionid, String openid) {
        SoguApi.getApiService().loginForWX(unionid, openid, "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<UserInfo>>bindToLifecycle())
                .subscribe(new Consumer<Payload<UserInfo>>() {
                    @Override
                    public void accept(Payload<UserInfo> payload) throws Exception {

                        if (payload.isOk()) {
                            UserInfo info = payload.getPayload();
                            if (info != null && info.getWxInfo() != null) {
                                bindWX(info);
                            }
                        }else {
                            if (bindLoadding != null) {
                                bindLoadding.goneLoadding();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (bindLoadding != null) {
                            bindLoadding.goneLoadding();
                        }
                        Toast.makeText(getContext(), "绑定失败，请重新绑定", Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Here the userInfo parameter, the server login result, shadows the field of the same name.
     * The mobile number comes from the stored user, or is empty if none is stored.
     */
    private void bindWX(final UserInfo userInfo) {
        UserInfo info = Store.getStore().getUserInfo(WithdrawListActivity.this);
        String mobile = "";
        if (info != null && info.getMobile() != null) {
            mobile = info.getMobile();
        }
        // Gender defaults to "0" and region to "CH" when the WeChat profile leaves them null or
        // empty; for example, a profile with an empty province sends "CH".
        String sex = "0";
        if (userInfo.getWxInfo().getGender() != null && !"".equals(userInfo.getWxInfo().getGender())) {
            sex = userInfo.getWxInfo().getGender();
        }
        String dist = "CH";
        if (userInfo.getWxInfo().getProvince() != null && !"".equals(userInfo.getWxInfo().getProvince())) {
            dist = userInfo.getWxInfo().getProvince();
        }
        SoguApi.getApiService().bindWeiXin(14,
                mobile,
                userInfo.getUnionid(),
                userInfo.getWxInfo().getAccess_token(),
                sex,
                dist,
                userInfo.getWxInfo().getHeadimgurl(),
                userInfo.getNickName(),
                userInfo.getOpenidWX())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<BindWXInfo>>bindToLifecycle())
                .subscribe(new Consumer<Payload<BindWXInfo>>() {
                    @Override
                    public void accept(Payload<BindWXInfo> payload) throws Exception {

                        // On success, the reward dialog appears only for a positive coin count.
                        // The stored user record is then marked as bound, and it takes the openid
                        // from the login result when one is present.
                        if (payload.isOk()) {
                            BindWXInfo bindWXInfo = payload.getPayload();
                            if (bindWXInfo != null) {
                                Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                                if (bindWXInfo.getCoin()>0){
                                    GetRiseDialog getRiseDialog = new GetRiseDialog(getContext(),""+bindWXInfo.getCoin());
                                    getRiseDialog.showLoadding();
                                }
                                //修改本地 bindWx 状态为1
                                UserInfo info = Store.getStore().getUserInfo(getContext());
                                if (info != null) {
                                    info.setIsBindWx(1);
                                    if (userInfo != null && userInfo.getOpenidWX() != null) {
                                        info.setOpenidWX(userInfo.getOpenidWX());
                                    }
                                    Store.getStore().setUserInfo(getContext(), info);
                                }
                            }
                        }
                        // Hides the overlay after both successful and non-ok payloads.
                        if (bindLoadding != null) {
                            bindLoadding.goneLoadding();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (bindLoadding != null) {
                            bindLoadding.goneLoadding();
                        }
                        // Non-HTTP failures, such as network errors, get a generic retry message.
                        if (!(throwable instanceof HttpException)) {
                            Toast.makeText(getContext(), "绑定失败，请重新绑定", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // For HTTP errors, the error body is read as JSON and its "errtext"
                            // field is shown. If the body is not valid JSON, lacks that field, or
                            // cannot be read, the toast says the WeChat account is already bound.
                            JSONObject jsonObject = new JSONObject(((HttpException) throwable).response().errorBody().string());
                            String error = jsonObject.getString("errtext");
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "该微信已被绑定", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(getContext(), "该微信已被绑定", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                });
    }

}
