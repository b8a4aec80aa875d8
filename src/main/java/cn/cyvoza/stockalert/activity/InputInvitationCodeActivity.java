/*
 * Screen where a signed-in user enters a friend's invitation code or phone number to claim a
 * reward. Tapping the open-red view checks the input, asks an unbound account to bind a phone
 * first, and otherwise sends the code to the server. On success it saves any returned master on
 * the cached user, posts BindMaterBean, follows the returned teacher when the following cache
 * lacks them, shows OpenRedDialog, and in parallel calls writeInvideCode with the device id, which
 * may show a GetRiseDialog. On each resume a separate one-shot preference flag can show a
 * rise-coin dialog.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.BindWXInfo;
import cn.cyvoza.stockalert.bean.InputInvitaInfo;
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh;
import cn.cyvoza.stockalert.bean.eventbus.BindMaterBean;
import cn.cyvoza.stockalert.db.CommunityCaches;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.exception.ExceptionHandler;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.GetRiseDialog;
import cn.cyvoza.stockalert.view.OpenRedDialog;

import com.framework.util.BusProvider;
import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**输入邀请码页面
 */

public class InputInvitationCodeActivity extends AbsActivity {
    /**
     * Tapping this view triggers validation and submission of the entered code.
     */
    private TextView tv_open_red;
    private EditText tv_invita_code;
    /**
     * Set only in initView and never reloaded, so the click handler and BindMobileDialog see the
     * user as it was when the activity was created.
     */
    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInvideRaise reads mContext for the device id, so it is assigned before any listener
        // can run.
        mContext=this;
        setContentView(R.layout.activity_invitation_code);
        // initView must run before bindListener because the click handler reads the views and
        // userInfo it fills in.
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        userInfo = Store.getStore().getUserInfo(this);
        tv_open_red=findViewById(R.id.tv_open_red);
        tv_invita_code=findViewById(R.id.tv_invita_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returning from the phone-binding screen.
        getRiseDialog();
    }

    private void getRiseDialog() {
        // One-shot flag: when true, the cached user's rise-coin count is shown and the flag is
        // reset to false so later resumes skip it. The reset happens even when no user info is
        // cached.
        if (XmlDb.open(this).get("isBindMobile", false)){
            UserInfo userInfo = Store.getStore().getUserInfo(this);
            if (userInfo!=null){
                new GetRiseDialog(this,""+userInfo.getRiseCoin()).showLoadding();
            }
            XmlDb.open(this).save("isBindMobile",false);
        }
    }


    private void initData() {
        SpannableString ss = new SpannableString("请输入好友邀请码/手机号");
        // The true argument makes 16 a dip size; the span covers the whole hint string.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//字体大小设置
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_invita_code.setHint(new SpannableString(ss));

    }


    private void bindListener() {
        tv_open_red.setOnClickListener(v -> {
            // Checks run in this order: empty, then length 7 or 11, then binding, then digits
            // only. For example "12345" (length 5) gets the format toast, and "abcdefg" (length 7)
            // from a bound user fails isNumber and gets the same toast.
            if (tv_invita_code.getText().length()>0){
                if (tv_invita_code.getText().length()==7 || tv_invita_code.getText().length()==11){
                    // A missing user or user code opens the bind prompt instead of sending any
                    // request.
                    if (userInfo == null || userInfo.getUserCode() == null) {//绑定手机号-->绑定微信号-->绑定QQ
                        BindMobileDialog();
                    } else {
                        if (StringUtils.isNumber(tv_invita_code.getText().toString())){
                            // The request runs on the io scheduler with results delivered on the
                            // main thread; bindToLifecycle ties the subscription to this
                            // activity's lifecycle.
                            SoguApi.getApiService().inputInvitationCoin(tv_invita_code.getText().toString())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindToLifecycle())
                                    .subscribe(payload  -> {
                                        if (payload.isOk()) {
                                            InputInvitaInfo payload1 = payload.getPayload();
                                            if (payload1 != null){
                                                // The second, device-id request is started as soon
                                                // as a non-null payload arrives, independent of the
                                                // steps below.
                                                getInvideRaise();
                                                // Reads the stored user again rather than using the
                                                // field, and writes it back only when the response
                                                // carries a master.
                                                UserInfo userInfo = Store.getStore().getUserInfo(getContext());
                                                if (payload1.getMaster()!=null){
                                                    userInfo.setMaster(payload1.getMaster());
                                                    Store.getStore().setUserInfo(getContext(), userInfo);
                                                }

                                                BusProvider.getInstance().post(new BindMaterBean(true));
                                                HashMap<String, String> followingUserId = CommunityCaches.Companion.getInstance().getFollowingUserId(this);
                                                if (payload1.getTeacherInfo()!=null && StringUtils.isNotEmpty(payload1.getTeacherInfo().getId())) {

                                                    // A null cache or a missing or empty entry for the
                                                    // teacher's id counts as not following, so
                                                    // followUser is only called to add a follow.
                                                    if (followingUserId == null || StringUtils.isEmpty(followingUserId.get(payload1.getTeacherInfo().getId()))){
                                                        followUser(payload1.getTeacherInfo().getId());
                                                    }
                                                }
                                                // The reward dialog is shown whatever the follow
                                                // request later returns.
                                                new OpenRedDialog(getContext(),payload1.getCoin(),payload1.getMoney()).showLoadding();
                                            }
                                        }
                                    }, e -> {
                                        e.printStackTrace();
                                        Log.e("TAG","error inputInvitationCoin =="+e.getMessage());
                                        // Only HTTP errors give the user feedback: the message
                                        // comes from the "more" field of the JSON error body. A
                                        // body that is not valid JSON or lacks that field gives
                                        // the incorrect-code toast, while a failure reading the
                                        // body, or any non-HTTP error, is only logged.
                                        if (e instanceof HttpException) {
                                            try {
                                                String string = ((HttpException) e).response().errorBody().string();
                                                Toast.makeText(this,new JSONObject(string).getString("more"),Toast.LENGTH_SHORT).show();
                                            } catch (JSONException e1) {
                                                Toast.makeText(this,"输入的邀请码不正确",Toast.LENGTH_SHORT).show();
                                            } catch (IOException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    });
                        }else {
                            Toast.makeText(this,"邀请码格式不正确",Toast.LENGTH_SHORT).show();
                        }

                    }
                }else {
                    Toast.makeText(this,"邀请码格式不正确",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this,"邀请码不能为空",Toast.LENGTH_SHORT).show();
            }

        });

    }


    /**
     * Redirects to login and returns when the user is not logged in. Otherwise it sends the follow
     * request and, on success, toggles the id in the local following cache: an existing non-empty
     * entry is removed, otherwise the id is stored as both key and value.
     */
    private void followUser(String todoUserId) {
        if (!Store.getStore().checkLogin(this)) {
            NewLoginActivity.start(this);
            return;
        }
        CommunityApi.Companion.getService(this).following(userInfo._id, todoUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        HashMap<String, String> followingUserId = CommunityCaches.Companion.getInstance().getFollowingUserId(this);
                        if (followingUserId != null) {
                            String todoId = followingUserId.get(todoUserId);
                            // For example, following "u1" with the cache holding {u1=u1} removes
                            // it, while an absent or empty entry adds u1=u1.
                            if (todoId!=null && StringUtils.isNotEmpty(todoId)){
                                followingUserId.remove(todoUserId);
                            } else {
                                followingUserId.put(todoUserId, todoUserId);
                            }
                            CommunityCaches.Companion.getInstance().saveFollowingUserId(this, followingUserId);

                        } else {
                            // A cache is created when none exists, keyed by the followed
                            // user's id.
                            followingUserId = new HashMap<>();
                            followingUserId.put(todoUserId, todoUserId);
                            CommunityCaches.Companion.getInstance().saveFollowingUserId(this, followingUserId);
                        }
                        // Posted after the cache is saved, so article lists refresh against the
                        // updated following set.
                        BusProvider.getInstance().post(new ArticleListRefresh());

                    }
                }, e -> {
                    e.printStackTrace();
                    // Skips the exception handler once the activity is finishing.
                    if (!isFinishing())
                        new ExceptionHandler(this).handlerException(e);
                });
    }

    private void getInvideRaise() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the body below is sent as an empty JSON object.
            jsonObject.put("deviceId", DisplayUtils.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        SoguApi.getApiService().writeInvideCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload  -> {
                    if (payload.isOk()) {
                        BindWXInfo payload1 = payload.getPayload();
                        // The rise dialog appears only for a positive coin amount; errors are only
                        // printed.
                        if (payload1 !=null && payload1.getCoin()>0){
                            new GetRiseDialog(getContext(),""+payload1.getCoin()).showLoadding();
                        }
                    }
                }, e -> e.printStackTrace());
    }

    /**
     * The confirm button picks the bind flow from loginType: "weixin" passes 18 with the unionid,
     * and "qq" passes 15 with the QQ openid. With no loginType it falls back on which account info
     * is present, WeChat first. Any other loginType, or a null userInfo, does nothing.
     */
    private void BindMobileDialog() {
        IOSDialog builder = new IOSDialog(this).builder();
        builder.setMsg("您的账号未绑定手机，请先绑定手机号");
        builder.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.getLoginType())) {
                        if (userInfo.getLoginType().equals("weixin")) {
                            BindMobileActivity.invoke(getContext(), 18, userInfo.getUnionid(), "");
                        } else if (userInfo.getLoginType().equals("qq")) {
                            BindMobileActivity.invoke(getContext(), 15, "", userInfo.getOpenidQQ());
                        }
                    } else {
                        if (userInfo.getWxInfo() != null) {
                            BindMobileActivity.invoke(getContext(), 18, userInfo.getUnionid(), "");
                        } else if (userInfo.getQqInfo() != null) {
                            BindMobileActivity.invoke(getContext(), 15, "", userInfo.getOpenidQQ());
                        }
                    }
                }

            }
        });
        // The cancel listener is empty, so it adds no action of its own.
        builder.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public int getTitleId() {
        return R.string.input_invita_code;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The slide
     * transition is applied only when the caller is an Activity, since overridePendingTransition
     * exists only there.
     */
    public static void invoke(Context context){
        Intent intent=new Intent(context,InputInvitationCodeActivity.class);
        boolean flag=context instanceof Activity;
        if (flag==false){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (flag==true){
            ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
        }
    }
}
