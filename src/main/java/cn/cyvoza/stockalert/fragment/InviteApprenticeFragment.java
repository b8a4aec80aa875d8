/*
 * Runs an invite screen inside RecruitAwardActivity. It shows the user's invite code, a
 * highlighted reward rule and an optional rules panel fetched through SoguApi, and it lets the
 * user share an image or send an SMS invite link. Setup calls initView, then the private initData,
 * then bindListener, while initData(Bundle) loads the user and starts the rules request. The
 * userInfo field is read by every click handler and is reloaded on each resume. Image shares
 * render the host's share layout to a PNG and pass it to a ShareSDK platform, whose results come
 * back through the listener methods as handler codes for toasts and a task award.
 */
package cn.cyvoza.stockalert.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.BindMobileActivity;
import cn.cyvoza.stockalert.activity.FaceToFaceActivity;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.activity.RecruitAwardActivity;
import cn.cyvoza.stockalert.activity.ShareInComeActivity;
import cn.cyvoza.stockalert.activity.WeiXinMassActivity;
import cn.cyvoza.stockalert.activity.WhatInvitationActivity;
import cn.cyvoza.stockalert.bean.ApprentWellInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ImageUtil;
import cn.cyvoza.stockalert.view.GetRiseDialog;
import cn.cyvoza.stockalert.view.RouseApprenDialog;

import com.framework.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class InviteApprenticeFragment extends BaseFragment implements PlatformActionListener {


    /**
     * initView fills these view references. The click handlers and the rules-panel callback read
     * them, so they must be set before bindListener runs or the network response arrives.
     */
    private TextView tv_invite_code, tv_rule, tv_open_rule, tv_open_detail, tv_detail;
    private LinearLayout ll_share_wx, ll_share_qq, ll_share_firend, ll_share_sms, ll_share_send_all, ll_share_code, ll_apprent_well;
    /**
     * rl_share is not looked up in this fragment's layout. initData takes it from the host
     * activity, and importAndSaveImage renders it to the share image.
     */
    private RelativeLayout rl_share, rl_rule1, rl_rule2;
    private ImageView iv_share_coin, iv_rouse_apprent;
    private View view1, view2, view3;

    /**
     * Builds the fragment and stores the given type under the "type" key of its arguments bundle.
     */
    public static InviteApprenticeFragment getInstance(int type) {
        InviteApprenticeFragment inviteApprenticeFragment = new InviteApprenticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        inviteApprenticeFragment.setArguments(bundle);
        return inviteApprenticeFragment;
    }

    /**
     * Holds the current user as read from Store, or null when no user is stored. Handlers check it
     * when clicked, so they act on whatever the latest load or updataUserCode stored.
     */
    UserInfo userInfo;

    /**
     * Loads userInfo before it starts the rules request, so the invite code label and the handlers
     * have a user to read.
     */
    @Override
    public void initData(Bundle bundle) {
        // The user is loaded here and reloaded on resume. The listeners and the share code read this field.
        super.initData(bundle);
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
        getApprentWell();
    }

    /**
     * Fetches the rules panel on an io thread, applies it on the main thread and ties the
     * subscription to the fragment lifecycle through bindToLifecycle. A payload that is not ok, a
     * null payload or an exception each hide the whole ll_apprent_well block.
     */
    private void getApprentWell() {
        SoguApi.getApiService()
                .getApprenticeWellInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<ApprentWellInfo>>bindToLifecycle())
                .subscribe(payLoad -> {
                    if (payLoad.isOk()) {
                        ApprentWellInfo info = payLoad.getPayload();
                        if (info != null) {
                            ll_apprent_well.setVisibility(View.VISIBLE);
                            // The divider view1 appears only when the description is non-empty.
                            // The description text itself is not set here.
                            if (info.getDescription() != null && !info.getDescription().equals("")) {
                                view1.setVisibility(View.VISIBLE);
                            } else {
                                view1.setVisibility(View.GONE);
                            }
                            // At most one rule row is shown. A list of one uses the first rule and
                            // row rl_rule1, and a list of two or more uses only the second rule
                            // and row rl_rule2. For example, rules [A, B] where B's desc is
                            // "<b>x</b>" hide rl_rule1 and show rl_rule2 with x in bold in
                            // tv_detail.
                            List<ApprentWellInfo.Rule> listRule = info.getRule();
                            if (listRule == null || listRule.size() <= 0) {
                                rl_rule1.setVisibility(View.GONE);
                                rl_rule2.setVisibility(View.GONE);
                                view2.setVisibility(View.GONE);
                                view3.setVisibility(View.GONE);
                            } else {
                                if (listRule.size() == 1) {
                                    ApprentWellInfo.Rule rule = listRule.get(0);
                                    if (rule != null && rule.getDesc() != null && !"".equals(rule.getDesc())) {
                                        rl_rule1.setVisibility(View.VISIBLE);
                                        view2.setVisibility(View.VISIBLE);
                                        rl_rule2.setVisibility(View.GONE);
                                        view3.setVisibility(View.GONE);
                                    } else {
                                        rl_rule1.setVisibility(View.GONE);
                                        view2.setVisibility(View.GONE);
                                        rl_rule2.setVisibility(View.GONE);
                                        view3.setVisibility(View.GONE);
                                    }
                                } else if (listRule.size() >= 2) {
                                    ApprentWellInfo.Rule rule = listRule.get(1);
                                    if (rule != null && rule.getDesc() != null && !"".equals(rule.getDesc())) {
                                        rl_rule1.setVisibility(View.GONE);
                                        view2.setVisibility(View.GONE);
                                        rl_rule2.setVisibility(View.VISIBLE);
                                        view3.setVisibility(View.VISIBLE);
                                        // Html.fromHtml renders the rule description as HTML
                                        // markup, not as literal text.
                                        tv_detail.setText(Html.fromHtml(rule.getDesc()));
                                    } else {
                                        rl_rule1.setVisibility(View.GONE);
                                        view2.setVisibility(View.GONE);
                                        rl_rule2.setVisibility(View.GONE);
                                        view3.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            ll_apprent_well.setVisibility(View.GONE);
                        }
                    } else {
                        ll_apprent_well.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    // Logs the error and hides the panel, so a network failure leaves no
                    // half-filled section.
                    throwable.printStackTrace();
                    ll_apprent_well.setVisibility(View.GONE);
                });
    }

    /**
     * The order matters: the private initData and bindListener both use views that initView looks
     * up.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        initData();
        bindListener();
    }

    /**
     * Sets the invite code label, takes the share layout from the host and colours the amount in
     * the reward rule.
     */
    private void initData() {

        if (userInfo != null && userInfo.getUserCode() != null) {
            tv_invite_code.setText("您的邀请码 " + userInfo.getUserCode());
        } else {
            tv_invite_code.setText("请绑定手机号获取邀请码");
        }
        // The cast requires the host to be RecruitAwardActivity. When getActivity() returns null,
        // rl_share stays null.
        if (getActivity() != null) {
            rl_share = ((RecruitAwardActivity) getActivity()).getRl_share_appent();
        }

        SpannableString spannableString = new SpannableString("每收一个有效徒弟奖励+3000星力");
        // Indices 10 to 15 cover the five characters "+3000" in the rule text, after the ten
        // characters before them, so only the amount is drawn in colorPrimary.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 10, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_rule.setText(spannableString);


    }

    /**
     * Registers every click handler. Each handler reads userInfo at click time, not at
     * registration.
     */
    private void bindListener() {
        tv_open_rule.setOnClickListener(view -> {
            RouseApprenDialog apprenDialog = new RouseApprenDialog(getBaseActivity(), 1);
            apprenDialog.showLoadding();
        });
        // The income page opens only when the user has an invite code. Otherwise a toast asks the
        // user to bind a phone number first.
        iv_share_coin.setOnClickListener(view -> {
            if (userInfo != null && userInfo.getUserCode() != null) {
                ShareInComeActivity.invoke(getActivity());
            } else {
                Toast.makeText(getBaseActivity(), "请先绑定手机号", Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the recruit screen with the arguments 1 and 1.
        iv_rouse_apprent.setOnClickListener(view -> {
            RecruitAwardActivity.invoke(getBaseActivity(), 1, 1);
        });

        // Builds the detail page URL from the stored token and the invite code, using an empty
        // code when there is none. For example, token "abc" and no code give
        // ".../mentu/#/home?token=abc&uc=".
        tv_open_detail.setOnClickListener(view -> {
            String uc = userInfo != null ? userInfo.getUserCode() : null;
            if (uc == null) {
                uc = "";
            }
            NewWebActivity.invoke(getBaseActivity(), Consts.getMh5Host() + "mentu/#/home?token=" + TokenInfo.getInstance().get() + "&uc=" + uc, "新年小目标");
        });

        // A null user is sent to login. Otherwise the face-to-face screen opens with the user's
        // code, which can still be null.
        ll_share_code.setOnClickListener(view -> {
            if (userInfo != null) {
                FaceToFaceActivity.invoke(getBaseActivity(), userInfo.getUserCode());
            } else {
                NewLoginActivity.start(getBaseActivity());
            }
        });

        ll_share_send_all.setOnClickListener(view -> {
            if (null != userInfo) {
                WeiXinMassActivity.invoke(getBaseActivity(), userInfo.getUserCode());
            }
        });

        // With no invite code, the bind-phone screen is chosen by login type: "weixin" passes 18
        // with the unionid, "qq" passes 15 with the QQ openid, and any other non-empty type does
        // nothing. An empty type falls back to whichever of wxInfo or qqInfo is present, checking
        // wxInfo first. With a code, the invitation explanation screen opens instead.
        tv_invite_code.setOnClickListener(view -> {
            if (userInfo != null) {
                if (userInfo.getUserCode() == null) {
                    if (!TextUtils.isEmpty(userInfo.getLoginType())) {
                        if (userInfo.getLoginType().equals("weixin")) {
                            BindMobileActivity.invoke(getBaseActivity(), 18, userInfo.getUnionid(), "");
                        } else if (userInfo.getLoginType().equals("qq")) {
                            BindMobileActivity.invoke(getBaseActivity(), 15, "", userInfo.getOpenidQQ());
                        }
                    } else if (userInfo.getWxInfo() != null) {
                        BindMobileActivity.invoke(getBaseActivity(), 18, userInfo.getUnionid(), "");
                    } else if (userInfo.getQqInfo() != null) {
                        BindMobileActivity.invoke(getBaseActivity(), 15, "", userInfo.getOpenidQQ());
                    }
                } else {
                    WhatInvitationActivity.invoke(getBaseActivity(), userInfo.getUserCode());
                }
            }
        });

        // The three image shares follow the same steps. Each renders rl_share to
        // kz_share_appent.png, points ShareParams at that file under external storage and shares
        // it as an image through the named platform, with this fragment as listener. The path
        // built here must match where ImageUtil writes that file name, or the platform finds no
        // image.
        ll_share_wx.setOnClickListener(view -> {
            importAndSaveImage();
            String sdDir = Environment.getExternalStorageDirectory().toString();
            String imagePath = sdDir + "/kz_share_appent.png";
            String userCode = "";
            if (userInfo != null && userInfo.getUserCode() != null) {
                userCode = userInfo.getUserCode();
            }
            String url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + userCode;
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imagePath);
            Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
            weibo.setPlatformActionListener(InviteApprenticeFragment.this);
            weibo.share(sp);
        });
        ll_share_qq.setOnClickListener(view -> {
            importAndSaveImage();
            String sdDir = Environment.getExternalStorageDirectory().toString();
            String imagePath = sdDir + "/kz_share_appent.png";
            String userCode = "";
            if (userInfo != null && userInfo.getUserCode() != null) {
                userCode = userInfo.getUserCode();
            }
            String url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + userCode;
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setImagePath(imagePath);
            sp.setShareType(Platform.SHARE_IMAGE);
            Platform weibo = ShareSDK.getPlatform(QQ.NAME);
            weibo.setPlatformActionListener(InviteApprenticeFragment.this);
            weibo.share(sp);
        });
        ll_share_firend.setOnClickListener(view -> {
            importAndSaveImage();
            String sdDir = Environment.getExternalStorageDirectory().toString();
            String imagePath = sdDir + "/kz_share_appent.png";
            String userCode = "";
            if (userInfo != null && userInfo.getUserCode() != null) {
                userCode = userInfo.getUserCode();
            }
            String url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + userCode;
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(imagePath);
            Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
            weibo.setPlatformActionListener(InviteApprenticeFragment.this);
            weibo.share(sp);
        });
        // Opens the messaging app through a smsto: intent with the invite link in sms_body. The
        // link carries the user code as mc, or an empty value when there is no code.
        ll_share_sms.setOnClickListener(view -> {
            String userCode = "";
            if (userInfo != null && userInfo.getUserCode() != null) {
                userCode = userInfo.getUserCode();
            }
            String url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + userCode;
            String smsbody = "看行情还可以赚零花钱，我用了一段时间了非常棒！推荐你试试！" + url;
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.putExtra("sms_body", smsbody);
            if (!(getBaseActivity() instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getBaseActivity().startActivity(it);

            // 获取赠送金币
            UserInfo user = userInfo;
            // The award is requested right after the messaging app is launched, because the SMS
            // intent returns no result. It is requested only when the user has an invite code.
            if (user != null && user.getUserCode() != null) {
                CommunityApi.Companion.getApi(App.getInstance()).getAwardForTask(null, this, 19);
            }
        });
    }


    /**
     * Turns listener results into toasts on the looper of the thread that created the fragment,
     * not on the thread the SDK calls back on. Codes 1 to 5 are per-platform successes, 7 is a
     * cancel, 8 to 10 are missing clients and 11 is any other failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Toast.makeText(getBaseActivity(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 2: {
                    Toast.makeText(getBaseActivity(), "微信分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 3: {
                    Toast.makeText(getBaseActivity(), "新浪微博分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 4: {
                    Toast.makeText(getBaseActivity(), "QQ分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 5: {
                    Toast.makeText(getBaseActivity(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 6: {
                    // 短信
                    Toast.makeText(getBaseActivity(), "短信分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 7: {
                    Toast.makeText(getBaseActivity(), "取消分享", Toast.LENGTH_LONG).show();
                }
                break;
                case 8: {
                    //错误返回
                    Toast.makeText(getBaseActivity(), "请安装微信", Toast.LENGTH_LONG).show();
                }
                break;
                case 9: {
                    Toast.makeText(getBaseActivity(), "请安装微博", Toast.LENGTH_LONG).show();
                }
                break;
                case 10: {
                    Toast.makeText(getBaseActivity(), "请安装QQ", Toast.LENGTH_LONG).show();
                }
                break;
                case 11: {
                    Toast.makeText(getBaseActivity(), "分享失败", Toast.LENGTH_LONG).show();
                }
                break;
            }

            // 获取赠送金币
            int msgType = msg.what;
            // After the toast, successes from WechatMoments (1), Wechat (2) and QQ (4) request the
            // task award with 19, and only for a user with an invite code. Every other code gets
            // only the toast.
            if ((msgType == 1 || msgType == 2
                    || msgType == 4) && userInfo != null && userInfo.getUserCode() != null) {
                CommunityApi.Companion.getApi(App.getInstance()).getAwardForTask(null, InviteApprenticeFragment.this, 19);
            }
        }
    };

    /**
     * Saves a bitmap of the host's share layout under this file name. Each image share calls this
     * before it builds its params.
     */
    private void importAndSaveImage() {
        ImageUtil.saveBitmapFromShareView(rl_share, "kz_share_appent.png", getBaseActivity());
    }

    /**
     * Shows any pending bind reward dialog first, then reloads userInfo so that a phone bound on
     * another screen shows its new code on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getRiseDialog();
        updataUserCode();
    }

    private void updataUserCode() {
        // This reads a fresh copy into the userInfo field, so the label and the click handlers
        // both see the current user.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
        if (userInfo != null && userInfo.getUserCode() != null) {
            tv_invite_code.setText("您的邀请码 " + userInfo.getUserCode());
        } else {
            tv_invite_code.setText("请绑定手机号获取邀请码");
        }
    }

    /**
     * Reads the one-shot isBindMobile flag. When the flag is set, it shows the stored user's rise
     * coin amount in a dialog and clears the flag so the dialog appears once. The flag is cleared
     * even when no user is stored.
     */
    private void getRiseDialog() {
        boolean isBindMobile = XmlDb.open(getBaseActivity()).get("isBindMobile", false);
        if (isBindMobile) {
            UserInfo user = Store.getStore().getUserInfo(getBaseActivity());
            if (user != null) {
                GetRiseDialog dialog = new GetRiseDialog(getBaseActivity(), user.getRiseCoin() + "");
                dialog.showLoadding();
            }
            XmlDb.open(getBaseActivity()).save("isBindMobile", false);
        }
    }

    /**
     * Returns the layout resource BaseFragment uses for this screen's views.
     */
    @Override
    public int getContainerViewId() {
        return R.layout.invite_apprentice;
    }

    /**
     * Looks up the views in the inflated layout. rl_share is not here because it belongs to the
     * host activity.
     */
    private void initView(View view) {
        tv_invite_code = (TextView) view.findViewById(R.id.tv_invite_code);
        ll_share_wx = (LinearLayout) view.findViewById(R.id.ll_share_wx);
        ll_share_qq = (LinearLayout) view.findViewById(R.id.ll_share_qq);
        ll_share_firend = (LinearLayout) view.findViewById(R.id.ll_share_firend);
        ll_share_sms = (LinearLayout) view.findViewById(R.id.ll_share_sms);
        ll_share_send_all = (LinearLayout) view.findViewById(R.id.ll_share_send_all);
        ll_share_code = (LinearLayout) view.findViewById(R.id.ll_share_code);
        iv_share_coin = (ImageView) view.findViewById(R.id.iv_share_coin);
        iv_rouse_apprent = (ImageView) view.findViewById(R.id.iv_rouse_apprent);
        tv_open_rule = (TextView) view.findViewById(R.id.tv_open_rule);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_open_detail = (TextView) view.findViewById(R.id.tv_open_detail);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        ll_apprent_well = (LinearLayout) view.findViewById(R.id.ll_apprent_well);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        rl_rule1 = (RelativeLayout) view.findViewById(R.id.rl_rule1);
        rl_rule2 = (RelativeLayout) view.findViewById(R.id.rl_rule2);
    }

    /**
     * Maps the platform that finished to a success code by its name. A platform name not listed
     * sends no message.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(2);
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        } else if (platform.getName().equals(QZone.NAME)) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Maps the failure cause to a message code. PackageManager.NameNotFoundException sends 9 for
     * any platform. Both QQClientNotExistException classes send 10: the imported qzone one and the
     * qq one written with its full name. Any other cause sends 11.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        throwable.printStackTrace();
        if (throwable instanceof WechatClientNotExistException) {
            handler.sendEmptyMessage(8);
        } else if (throwable instanceof PackageManager.NameNotFoundException) {
            handler.sendEmptyMessage(9);
        } else if (throwable instanceof QQClientNotExistException || throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(11);
        }

    }

    /**
     * A cancel sends no message here, so no toast or award follows it.
     */
    @Override
    public void onCancel(Platform platform, int i) {
    }
}
