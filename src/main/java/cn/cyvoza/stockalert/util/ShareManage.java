/*
 * Shows bottom-sheet share dialogs and sends a title, text, link or local image to WeChat Moments,
 * WeChat, Sina Weibo, QQ, DingTalk or SMS, then reacts to how each share ends. For shares started
 * from the instance dialogs, the instance is the ShareSDK callback: onComplete, onError and
 * onCancel turn each outcome into a small integer code and post it to a Handler. handleMessage
 * then shows a toast, or records a community article share, or sends share statistics and may
 * unlock a share-gated feature. The id and shareType set by the constructors are read by every
 * later step, so they must be set before a dialog is shown. The static Builder and the two
 * DingTalk helpers work on their own: they use per-click listeners and never touch the handler.
 */
package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.bean.TransferBean;
import cn.cyvoza.stockalert.community.fragment.PublishDynamicFragment;
import cn.cyvoza.stockalert.community.fragment.TransferArticleFragment;
import cn.cyvoza.stockalert.community.util.ReponseHandler;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.view.ShareLimitLoadding;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Every share started from either showShareDialog overload registers this instance as its
 * PlatformActionListener, so all their outcomes flow through the same three callbacks and the one
 * handler below.
 */
public class ShareManage implements PlatformActionListener {

    private Context context;
    private Dialog shareDialog;
    /**
     * Article or item id sent with the server calls in shareSucess and articleShareCount; the
     * two-argument constructor leaves it null, and shareSucess then does nothing.
     */
    private String id;
    /**
     * Category label that selects layouts, share payloads, which buttons act, which statistics are
     * sent and whether the share-limit unlock runs; it is compared with equals, so it must not be
     * null once a dialog callback fires.
     */
    private String shareType;
    /**
     * typeAi and typeRes are internal tags passed from getShareLimit to getAiShareLimit, which
     * maps them back to the broadcast action to send.
     */
    private String typeAi = "AIShare";
    private String typeRes = "researcherShare";
    private TransferBean transferBean;
    private Builder builder;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so codes
     * posted from SDK callbacks are handled on that thread. Codes: 1 Moments, 2 WeChat, 3 Weibo, 4
     * QQ, 5 QZone, 6 SMS, 7 cancel, 8 no WeChat, 9 no Weibo, 10 no QQ, 11 other failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For the "社区" type, every success code (1 to 6) only records the article share and
            // skips statistics and the limit check; failure and cancel codes 7 to 11 fall through
            // to the switch so the user still sees the toast.
            if (shareType.equals("社区") && msg.what != 11 && msg.what != 10 && msg.what != 9 && msg.what != 8 && msg.what != 7) {
                articleShareCount(id);
            } else {
                // Cases 1 and 2 show nothing and go straight to statistics; cases 7 to 11 return
                // early, so only success codes reach shareStatistic and getShareLimit.
                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        // Weibo is the only success code that also closes the share dialog here;
                        // onComplete closes it for every platform anyway.
                        Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_LONG).show();
                        if (shareDialog != null)
                            if (shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        break;
                    case 4:
                        if (shareType.equals("社区"))
                            articleShareCount(id);
                        else
                            Toast.makeText(context, "QQ分享成功", Toast.LENGTH_LONG).show();

                        break;
                    case 5:
                        Toast.makeText(context, "QQ空间分享成功", Toast.LENGTH_LONG).show();
                        break;
                    case 6:
                        Toast.makeText(context, "短信分享成功", Toast.LENGTH_LONG).show();
                        break;
                    case 7:
                        // Returning here keeps cancelled or failed shares out of the statistics
                        // and away from the share-limit unlock.
                        Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                        return;
                    case 8:
                        Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
                        return;
                    case 9:
                        Toast.makeText(context, "请安装微博", Toast.LENGTH_LONG).show();
                        return;
                    case 10:
                        Toast.makeText(context, "请安装QQ", Toast.LENGTH_LONG).show();
                        return;
                    case 11:
                        Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                        return;
                }
                // Runs for codes 1 to 6, after the toast, whether or not the share type is a gated
                // one.
                shareStatistic(msg.what);
                // Only the "AI盘前精选" and "研报选股" types go any further inside getShareLimit, so for
                // them a finished share is what unlocks the feature.
                getShareLimit();
            }

        }
    };


    /**
     * Used when no item id is involved; id stays null, so no shareSuccess call is made after a
     * completed share.
     */
    public ShareManage(Context context, String shareType) {
        this.context = context;
        this.shareType = shareType;
    }

    /**
     * The id given here is what shareSucess and articleShareCount send to the server.
     */
    public ShareManage(Context context, String id, String shareType) {
        this.context = context;
        this.id = id;
        this.shareType = shareType;
    }

    /**
     * The bean must be non-null because its id is read at once; it is also kept so the "zhangba"
     * button of the String-image dialog can forward it as JSON.
     */
    public ShareManage(Context context, TransferBean transferBean, String shareType) {
        this.context = context;
        this.transferBean = transferBean;
        this.shareType = shareType;
        // Copying the bean's id lets the success and article-count calls work the same as with the
        // id constructor.
        this.id = transferBean.get_id();
    }

    private ShareManage(Builder builder) {

    }

    /**
     * Defaults isNow to true, so the flash logo image is used as the thumbnail for web-page
     * shares.
     */
    public void showShareDialog(final String shareTitle, final String shareContent, final String shareUrl) {
        showShareDialog(shareTitle, shareContent, shareUrl, true);
    }

    //    弹出分享对话框
    public void showShareDialog(final String shareTitle, final String shareContent, final String shareUrl, final Boolean isNow) {

        // Each call creates a new dialog and replaces shareDialog, so the callbacks and the
        // handler only ever dismiss the most recent one.
        shareDialog = new Dialog(context, R.style.DialogFromBottom);
        shareDialog.setContentView(R.layout.layout_share);
        WindowManager.LayoutParams windowParams = shareDialog.getWindow().getAttributes();
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        shareDialog.getWindow().setAttributes(windowParams);
        shareDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its views are looked up and wired; the buttons do nothing
        // until the listeners below are set, which happens right away on the same thread.
        shareDialog.show();

        TextView tv_moments = shareDialog.findViewById(R.id.tv_moments);
        TextView tv_wechat = shareDialog.findViewById(R.id.tv_wechat);
        TextView tv_sinaweibo= shareDialog.findViewById(R.id.tv_sinaweibo);
        TextView tv_qqfriend = shareDialog.findViewById(R.id.tv_qqfriend);
        TextView tv_qzone = shareDialog.findViewById(R.id.tv_qzone);
        TextView tv_sms = shareDialog.findViewById(R.id.tv_sms);
        TextView tv_cancel_share = shareDialog.findViewById(R.id.tv_cancel_share);
        tv_cancel_share.setOnClickListener(v -> shareDialog.dismiss());
        TextView tv_zhangba = shareDialog.findViewById(R.id.tv_zhangba);
        // Both images are read from the external storage root; nothing in this class writes them,
        // so the files must already exist for image shares to carry a picture.
        String shareFLashlogoUrl = Environment.getExternalStorageDirectory() + "/kz_flash_logo.png";
        String shareFLashUrl = Environment.getExternalStorageDirectory() + "/kz_flash_share.png";

        final String shareImageUrl;
        // isNow true picks the flash logo as the web-page thumbnail, false picks the general logo;
        // the flash share image itself is only used for the "快讯" types.
        if (!isNow) {
            shareImageUrl = Environment.getExternalStorageDirectory() + "/kz_logo.png";
        } else {
            shareImageUrl = shareFLashlogoUrl;
        }

        // The "zhangba" button is shown for the two "快讯" types, shown with a disabled-looking top
        // drawable for "助力FC" (which casts context to Activity), and hidden for every other type.
        if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
            tv_zhangba.setVisibility(View.VISIBLE);
        } else if ("助力FC".equals(shareType)) {
            ImageUtil.setDrawableTop((Activity) context, tv_zhangba, R.drawable.zhangba_disable);
        } else {
            tv_zhangba.setVisibility(View.INVISIBLE);
        }


        // For the two "快讯" types the prepared flash image is shared as a picture; every other type
        // shares a web page with title, text, thumbnail and link.
        tv_moments.setOnClickListener(v -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(shareFLashUrl);
            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(shareImageUrl);
                sp.setUrl(shareUrl);
            }
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            wechatMoments.setPlatformActionListener(this);
            wechatMoments.share(sp);
        });

        // Same payload choice as the Moments button; only the target platform and its success code
        // (2) differ.
        tv_wechat.setOnClickListener(v -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(shareFLashUrl);
            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(shareImageUrl);
                sp.setUrl(shareUrl);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(this);
            wechat.share(sp);
        });

        // When the Weibo client is not usable, an in-app editor lets the user send the text
        // through the SDK instead; otherwise the installed client receives the title and link
        // directly.
        tv_sinaweibo.setOnClickListener(v -> {
            Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            if (!sinaWeibo.isClientValid()) {
                final Dialog weiboDialog = new Dialog(context);
                weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                weiboDialog.setContentView(R.layout.dialog_weibo);
                WindowManager.LayoutParams layoutParams = weiboDialog.getWindow().getAttributes();
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(metrics);
                // The editor takes two thirds of the screen height and nine tenths of its width,
                // e.g. 1920x1080 gives 1280 by 972 pixels; integer division happens first, so odd
                // sizes round down.
                layoutParams.height = (metrics.heightPixels / 3) * 2;
                layoutParams.width = metrics.widthPixels / 10 * 9;
                weiboDialog.getWindow().setAttributes(layoutParams);


                TextView tv_cancel = weiboDialog.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posting code 7 routes this in-app cancel through the same toast path as
                        // a cancel reported by the SDK.
                        handler.sendEmptyMessage(7);
                        weiboDialog.cancel();
                    }
                });

                TextView tv_send = weiboDialog.findViewById(R.id.tv_send);
                final EditText et_content = weiboDialog.findViewById(R.id.et_content);
                // The editor is pre-filled with the title, a space and the link, and the user may
                // change it before sending.
                et_content.setText(shareTitle + " " + shareUrl);
                tv_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The text is read only when send is tapped, so any edits the user made
                        // are what gets shared.
                        String shareText = et_content.getText().toString();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setText(shareText);
                        sp.setUrl("mh5.example");
                        sp.setImagePath(shareImageUrl);
                        sinaWeibo.setPlatformActionListener(ShareManage.this);
                        sinaWeibo.SSOSetting(true);
                        sinaWeibo.share(sp);
                        // Code 3 is posted from onComplete when the share finishes.
                        weiboDialog.cancel();
                    }
                });
                weiboDialog.show();

            } else {
                // With a usable client the text is built straight from title and link, and no
                // fixed URL is attached.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(shareTitle + " " + shareUrl);
                sp.setImagePath(shareImageUrl);
                sinaWeibo.setPlatformActionListener(ShareManage.this);
                sinaWeibo.SSOSetting(false);
                sinaWeibo.share(sp);
            }
        });

        // QQ uses the same payload choice as WeChat, except the link goes in setTitleUrl instead
        // of setUrl.
        tv_qqfriend.setOnClickListener(v -> {
            Platform.ShareParams sp = new Platform.ShareParams();
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(shareFLashUrl);
            } else {
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(shareImageUrl);
                sp.setTitleUrl(shareUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(this);
            qq.share(sp);
        });

        // Despite the view id, this button sends to DingTalk: the flash image for the "快讯" types,
        // a web page card for the rest.
        tv_qzone.setOnClickListener(v -> {
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                shareDingDingLocalImage(shareFLashUrl, context);
            } else {
                shareDingDingWebPage(context, shareType, shareUrl, shareTitle, shareContent);
            }
        });

        // SMS bypasses ShareSDK, so no callback fires and no success code or statistic follows
        // this button.
        tv_sms.setOnClickListener(v -> {
            // Message body format, e.g. title "A" and link "u" give "【A】u (来自快涨)".
            String url = "【" + shareTitle + "】" + shareUrl + " (来自快涨)";
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            // 添加信息
            sendIntent.putExtra("sms_body", url);
            // Starting an activity from a non-Activity context requires FLASH_ACTIVITY_NEW_TASK,
            // or Android throws; an Activity context starts it in its own task.
            if (!(context instanceof Activity)) {
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(sendIntent);
        });


        // The click handler is wired only for the two "快讯" types, matching the only branch above
        // that leaves the button fully enabled.
        if (tv_zhangba != null) {
            if ("快讯".equals(shareType) || "快讯详情".equals(shareType)) {
                tv_zhangba.setOnClickListener(v -> {
                    // Without a login the user is sent to the login screen and the publish screen
                    // is not opened; the share dialog stays up.
                    if (!Store.getStore().checkLogin(context)) {
                        NewLoginActivity.start(context);
                        return;
                    }
                    Intent intent = new Intent(context, FragmentActivity.class);
                    intent.putExtra("FragmentActivity.fragment_name", PublishDynamicFragment.class.getName());
                    intent.putExtra("FLASH_IMAGE",shareFLashUrl);
                    context.startActivity(intent);
                });
            }
        }

    }

    /**
     * This overload is picked when the fourth argument is a String image path; unlike the Boolean
     * one it wires the views first and shows the dialog last.
     */
    public void showShareDialog(final String shareTitle, final String shareContent, final String shareUrl, String shareImg) {

        shareDialog = new Dialog(context, R.style.DialogFromBottom);
        // The two gated types get a separate layout; for them the button handlers below do nothing
        // except Moments.
        if (shareType.equals("AI盘前精选") || shareType.equals("研报选股")) {
            shareDialog.setContentView(R.layout.layout_share_limit);
        } else {
            shareDialog.setContentView(R.layout.layout_share);
        }
        WindowManager.LayoutParams windowParams = shareDialog.getWindow().getAttributes();
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        shareDialog.getWindow().setAttributes(windowParams);


        // The title view is looked up with an id from another library's R class, so the chosen
        // layouts must contain a view with that id.
        final TextView tv_title = shareDialog.findViewById(com.skateboard.zxinglib.R.id.tv_title);

        TextView tv_moments = shareDialog.findViewById(R.id.tv_moments);
        TextView tv_wechat = shareDialog.findViewById(R.id.tv_wechat);
        TextView tv_sinaweibo = shareDialog.findViewById(R.id.tv_sinaweibo);
        TextView tv_qqfriend = shareDialog.findViewById(R.id.tv_qqfriend);
        TextView tv_qzone = shareDialog.findViewById(R.id.tv_qzone);
        TextView tv_sms = shareDialog.findViewById(R.id.tv_sms);
        TextView tv_zhangba = shareDialog.findViewById(R.id.tv_zhangba);
        shareDialog.findViewById(R.id.tv_cancel_share).setOnClickListener(v -> shareDialog.dismiss());
        // Uses the non-short-circuit |, so all three comparisons always run; the result is the
        // same as with ||.
        if ("个股新闻".equals(shareType) | "负面快报".equals(shareType) | "研报".equals(shareType)) {
            shareDialog.findViewById(R.id.tv_zhangba).setVisibility(View.INVISIBLE);
        }


        // Tapping the title opens a small translucent rules dialog on top of the share sheet.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context, R.style.TranslucentDialog);
                dialog.setContentView(R.layout.dialog_redbag_rule);

                //获取dialog布局对窗口的参数
                WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();

                //获取屏幕宽度高度
                WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                m.getDefaultDisplay().getMetrics(metrics);

                //对屏幕高宽的操作
                windowParams.height = metrics.heightPixels / 3;
                // Sized to a third of the screen height and two thirds of its width, e.g.
                // 1920x1080 gives 640 by 720 pixels, and drawn at 90% opacity.
                windowParams.width = metrics.widthPixels / 3 * 2;
                windowParams.alpha = (float) 0.9;
                //给dialog设置参数
                dialog.getWindow().setAttributes(windowParams);

                LinearLayout linearLayout = dialog.findViewById(R.id.ll_dialog);
                // The dialog closes only on a tap on its root layout, as no other dismiss path is
                // set here.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // This is the one button with no type check, so for the gated types Moments is the only
        // way to complete a share and trigger the unlock.
        tv_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(shareImg);
                sp.setUrl(shareUrl);

                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(ShareManage.this);
                wechatMoments.share(sp);

            }
        });

        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For the gated types a WeChat tap does nothing at all: no share and no feedback.
                if (!shareType.equals("AI盘前精选") && !shareType.equals("研报选股")) {

                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);
                    sp.setText(shareContent);
                    sp.setImagePath(shareImg);
                    sp.setUrl(shareUrl);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(ShareManage.this);
                    wechat.share(sp);

                }
            }
        });

        tv_sinaweibo.setOnClickListener(new View.OnClickListener() {
            // Held on the listener so the send handler created in the same click can read the
            // editor; each click that opens an editor overwrites it.
            private EditText et_content;

            @Override
            public void onClick(View v) {

                // Gated types get no Weibo share; the same early return guards QQ, DingTalk and
                // SMS below.
                if (shareType.equals("AI盘前精选") || shareType.equals("研报选股")) {
                    return;
                }

                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (!sinaWeibo.isClientValid()) {
                    final Dialog weiboDialog = new Dialog(context);
                    weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    weiboDialog.setContentView(R.layout.dialog_weibo);
                    WindowManager.LayoutParams layoutParams = weiboDialog.getWindow().getAttributes();
                    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    manager.getDefaultDisplay().getMetrics(metrics);
                    layoutParams.height = (metrics.heightPixels / 3) * 2;
                    layoutParams.width = metrics.widthPixels / 10 * 9;
                    weiboDialog.getWindow().setAttributes(layoutParams);


                    TextView tv_cancel = weiboDialog.findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(7);
                            weiboDialog.cancel();
                        }
                    });

                    TextView tv_send = weiboDialog.findViewById(R.id.tv_send);
                    // Reassigned on every click that opens a new editor, so send always reads the
                    // editor it was created with.
                    et_content = weiboDialog.findViewById(R.id.et_content);
                    et_content.setText(shareTitle + " " + shareUrl);
                    tv_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String shareText = et_content.getText().toString();
                            Platform.ShareParams sp = new Platform.ShareParams();
                            sp.setText(shareText);
                            sp.setUrl("mh5.example");
                            sp.setImagePath(shareImg);
                            sinaWeibo.setPlatformActionListener(ShareManage.this);
                            sinaWeibo.SSOSetting(true);
                            sinaWeibo.share(sp);
                            // If Weibo authorization is already valid, code 3 is posted right
                            // after share() is called, without waiting for onComplete.
                            if (sinaWeibo.isAuthValid())
                                handler.sendEmptyMessage(3);
                            weiboDialog.cancel();
                        }
                    });
                    weiboDialog.show();

                } else {
                    // The installed client receives the title and link as text together with the
                    // image path given by the caller.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(shareTitle + " " + shareUrl);
                    sp.setImagePath(shareImg);
                    sinaWeibo.setPlatformActionListener(ShareManage.this);
                    sinaWeibo.SSOSetting(false);
                    sinaWeibo.share(sp);
                }
            }
        });

        tv_qqfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shareType.equals("AI盘前精选") || shareType.equals("研报选股")) {
                    return;
                }

                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImagePath(shareImg);
                // As in the other overload, QQ takes the link through setTitleUrl.
                sp.setTitleUrl(shareUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(ShareManage.this);
                qq.share(sp);
            }
        });

        tv_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareType.equals("AI盘前精选") || shareType.equals("研报选股")) {
                    return;
                }
                // Sends a DingTalk web page card; shareType picks its thumbnail inside the helper.
                shareDingDingWebPage(context, shareType, shareUrl, shareTitle, shareContent);
            }
        });

        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gated types cannot share by SMS; for the rest the body is built as in the other
                // overload.
                if (shareType.equals("AI盘前精选") || shareType.equals("研报选股")) {
                    return;
                }

                String url = "【" + shareTitle + "】" + shareUrl + " (来自快涨)";
                Uri smsToUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
// 添加信息
                sendIntent.putExtra("sms_body", url);
                if (!(context instanceof Activity)) {
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(sendIntent);
            }
        });

        if (tv_zhangba != null) {
            // Unlike the Boolean overload, this button is wired for every share type, but it only
            // does something for a logged-in user with a bean that has an id.
            tv_zhangba.setOnClickListener(v -> {
                if (!Store.getStore().checkLogin(context)) {
                    NewLoginActivity.start(context);
                    return;
                }
                // A missing bean or an empty id makes the tap do nothing; there is no message to
                // the user.
                if (transferBean != null && StringUtils.isNotEmpty(transferBean.get_id())) {
                    Intent intent = new Intent(context, FragmentActivity.class);
                    intent.putExtra("FragmentActivity.fragment_name", TransferArticleFragment.class.getName());
                    // The whole bean is passed as a JSON string so the receiving fragment can
                    // rebuild it.
                    intent.putExtra("TRANSFER_DATA", JsonUtil.Companion.toJson(transferBean));
                    context.startActivity(intent);
                }
            });
        }

        // Shown only after every listener is set, so no tap can reach an unwired button.
        shareDialog.show();

    }


    /**
     * Runs for every successful share started from either instance dialog, whichever platform it
     * went to.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        // Maps the platform name to its success code; a platform not listed here posts no code, so
        // no toast or statistic follows, but the dialog is still closed and shareSucess still
        // runs.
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
        // Closes the share sheet on any completed share so the user is not left on it.
        if (shareDialog != null)
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }

        // Called for every platform that completes, independent of the handler codes and of the
        // share type.
        shareSucess();
    }

    /**
     * 分享后记录成功
     */
    private void shareSucess(){
        // Needs a non-empty id; the two-argument constructor never sets one, so those shares skip
        // this call.
        if (id != null && !id.equals("")){
            SoguApi.getApiService().shareSuccess(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isOk()){
                            Log.e("TAG", "isOk ---" );
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        Log.e("TAG", "e  ===" +throwable.getMessage());
                    });
        }
    }

    /**
     * Each known "client not installed" error gets its own code and toast; anything else is
     * reported as a general failure with code 11.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // A missing Weibo client is detected through PackageManager.NameNotFoundException, not a
        // Weibo-specific class.
        if (throwable instanceof WechatClientNotExistException) {
            handler.sendEmptyMessage(8);
        } else if (throwable instanceof PackageManager.NameNotFoundException) {
            handler.sendEmptyMessage(9);
        } else if (throwable instanceof QQClientNotExistException
                || throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * Every platform's cancel maps to code 7, the same code the in-app Weibo editor posts when
     * cancelled.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        handler.sendEmptyMessage(7);
    }

    /**
     * Records one share of an article for the logged-in user; the call runs on an IO thread and
     * the result is handled on the main thread.
     */
    private void articleShareCount(String articleId) {
        UserInfo mInfo = Store.getStore().getUserInfo(context);
        // The user id comes from the stored login, so this expects a stored user record.
        CommunityApi.Companion.getService(context).articleShareCount(articleId, mInfo._id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    // Only an OK reply is passed on, with "分享成功" as the message; a failed reply
                    // shows nothing and an error is only logged.
                    if (payload.isOk()) {
                        ReponseHandler.Companion.getInstance().handlerStarAndFC(context, payload.getPayload(), "分享成功");
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Log.e("TAG", "e ===" + throwable.getMessage());
                });
    }

    //    分享次数获取权限
    private void getShareLimit() {

        // Only the two gated types ask the server to unlock the feature; for every other type a
        // successful share ends with the statistics call.
        if (shareType.equals("AI盘前精选") || shareType.equals("研报选股")) {

            UserInfo userInfo = Store.getStore().getUserInfo(context);
            // A missing user, a null id or an empty id each skip the unlock without any message.
            if (userInfo != null) {
                if (userInfo._id != null) {
                    if (!userInfo._id.equals("")) {
                        // The label is mapped to an internal tag so getAiShareLimit can choose the
                        // matching broadcast action.
                        String resType = "";
                        if (shareType.equals("AI盘前精选")) {
                            resType = typeAi;
                        } else if (shareType.equals("研报选股")) {
                            resType = typeRes;
                        }
                        getAiShareLimit(userInfo._id, resType);//分享次数获取权限
                    }
                }
            }
        }

    }

    //    分享次数获取权限接口
    private void getAiShareLimit(String userId, final String resType) {
        // Asks the server to grant access for this user after a share; the request is the same for
        // both gated types, only the local follow-up differs.
        SoguApi.getApiService().AiGetLimit(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // On success the user sees a toast and a loading view, then screens listening
                    // for the action are told to refresh their state.
                    if (result.isOk()) {
                        Toast.makeText(context, "获取权限成功", Toast.LENGTH_SHORT).show();
                        new ShareLimitLoadding(context).showLoadding();
                        Intent intent = new Intent();
                        // typeAi gives "action_state" and typeRes gives "abalyse_state"; these
                        // action strings must match what the receivers register for.
                        if (resType.equals(typeAi)) {
                            intent.setAction("action_state");
                        } else if (resType.equals(typeRes)) {
                            intent.setAction("abalyse_state");
                        }
                        // LocalBroadcastManager delivers only inside this app's process.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Log.e("TAG", "e ===" + throwable.getMessage());
                });
    }

    //分享统计
    private void shareStatistic(int what) {
        // Turns a success code into the platform label sent to the server; code 6 (SMS) and other
        // codes keep the initial value.
        String share_plat = "";
        switch (what) {
            case 1:
                share_plat = "微信朋友圈";
                break;
            case 2:
                share_plat = "微信好友";
                break;
            case 3:
                share_plat = "新浪微博";
                break;
            case 4:
                share_plat = "QQ好友";
                break;
            case 5:
                share_plat = "QQ空间";
                break;
        }
        // Sent for every success code that reaches it, with the share type as the category;
        // failures are only logged and never shown.
        SoguApi.getApiService().shareStatistic(shareType, share_plat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk()) {
                        Log.e("TAG", "isOk  ----");
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Log.e("TAG", "message ====" + throwable.getMessage());
                });
    }

    //分享对话框内容构造
    public static class Builder {

        Context context;
        String imgUrl;
        ShareListener shareListener;
        private DismissListener dismissListener;
        private boolean zhangbaShowEnable;

        private boolean msgShowEnable;

        /**
         * Each setter stores one value and returns the same Builder, so calls can be chained
         * before build().
         */
        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        /**
         * msgShowEnable and zhangbaShowEnable are only stored; build() as shown does not read
         * them.
         */
        public Builder msgShow(boolean msgShowEnable) {
            this.msgShowEnable = msgShowEnable;
            return this;
        }


        /**
         * Called whenever the dialog built by build() is dismissed, whichever way that happens.
         */
        public Builder dismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Told share(1) when a Moments, WeChat, Weibo or QQ share completes; the argument is 1 for
         * every platform.
         */
        public Builder shareListener(ShareListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        public Builder zhangBaShow(boolean showEnable) {
            zhangbaShowEnable = showEnable;
            return this;
        }

        /**
         * Builds and shows an image-only share sheet for imgUrl; context must be set through
         * with() first, since the dialog needs it. Each button has its own listener, so nothing
         * here goes through the ShareManage handler, statistics or server calls.
         */
        public void build() {
            final Dialog dialog = new Dialog(context, R.style.DialogFromBottom);
            dialog.setContentView(R.layout.share_1);
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(windowParams);
            dialog.setCanceledOnTouchOutside(true);
            // Shown before the buttons are wired, as in the Boolean overload; the listeners are
            // attached in the same call.
            dialog.show();

            TextView tv_wechart_pyq = dialog.findViewById(R.id.tv_wechart_pyq);
            TextView tv_wechat = dialog.findViewById(R.id.tv_wechat);
            TextView tv_sinaweibo = dialog.findViewById(R.id.tv_sinaweibo);
            TextView tv_qq = dialog.findViewById(R.id.tv_qq);
            TextView tv_dd = dialog.findViewById(R.id.tv_dd);
            TextView tv_cancel_share = dialog.findViewById(R.id.tv_cancel_share);

            // Moments and WeChat share the image only; WeChat not installed and cancel show a
            // toast, while any other error is silent.
            tv_wechart_pyq.setOnClickListener(v -> {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(imgUrl);
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                // A new listener is set on each tap, replacing any earlier one on the shared
                // platform object, so only the latest tap's callbacks run.
                wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if (shareListener != null) {
                            shareListener.share(1);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (throwable instanceof WechatClientNotExistException) {
                            Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                    }
                });
                wechatMoments.share(sp);

            });
            tv_wechat.setOnClickListener(v -> {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImagePath(imgUrl);

                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if (shareListener != null) {
                            shareListener.share(1);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (throwable instanceof WechatClientNotExistException) {
                            Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                    }
                });
                wechat.share(sp);
            });

            // Without a usable Weibo client, an in-app editor opens with an empty text box; with
            // one, only the image is sent.
            tv_sinaweibo.setOnClickListener(v -> {

                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (!sinaWeibo.isClientValid()) {
                    final Dialog weiboDialog = new Dialog(context);
                    weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    weiboDialog.setContentView(R.layout.dialog_weibo);
                    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    manager.getDefaultDisplay().getMetrics(metrics);
                    // The editor size is written into the share sheet's own windowParams object
                    // and then applied to the editor: two thirds of the height and nine tenths of
                    // the width.
                    windowParams.height = (metrics.heightPixels / 3) * 2;
                    windowParams.width = metrics.widthPixels / 10 * 9;
                    weiboDialog.getWindow().setAttributes(windowParams);


                    TextView tv_cancel = weiboDialog.findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(v2 -> {
                        Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                        weiboDialog.cancel();
                    });

                    TextView tv_send = weiboDialog.findViewById(R.id.tv_send);
                    final EditText et_content = weiboDialog.findViewById(R.id.et_content);
                    // The typed text and the image are sent through the SDK; the send tap also
                    // closes the editor at once.
                    tv_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Platform.ShareParams sp = new Platform.ShareParams();
                            sp.setText(et_content.getText().toString());
                            sp.setImagePath(imgUrl);
                            // On success this listener closes the share sheet, which fires
                            // dismissListener, and then tells shareListener.
                            sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_LONG).show();
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    if (shareListener != null) {
                                        shareListener.share(1);
                                    }
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    if (throwable instanceof PackageManager.NameNotFoundException)
                                        Toast.makeText(context, "请安装微博", Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                                }
                            });

                            sinaWeibo.SSOSetting(true);
                            sinaWeibo.share(sp);
                            // When authorization is already valid, a success toast shows and the
                            // sheet closes right after share() is called, without waiting for the
                            // callback.
                            if (sinaWeibo.isAuthValid()) {
                                Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_LONG).show();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            weiboDialog.cancel();
                        }
                    });
                    weiboDialog.show();

                } else {
                    // The installed client gets only the image path, with no text and no share
                    // type set.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setImagePath(imgUrl);
                    sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_LONG).show();

                            if (shareListener != null) {
                                shareListener.share(1);
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            if (throwable instanceof PackageManager.NameNotFoundException)
                                Toast.makeText(context, "请安装微博", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                        }
                    });
                    sinaWeibo.SSOSetting(false);
                    sinaWeibo.share(sp);
                }
            });

            tv_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_IMAGE);
                    sp.setImagePath(imgUrl);

                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    // A missing QQ client is reported whichever of the two
                    // QQClientNotExistException classes is thrown; other errors show a general
                    // failure toast.
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Toast.makeText(context, "QQ分享成功", Toast.LENGTH_LONG).show();

                            if (shareListener != null) {
                                shareListener.share(1);
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            if (throwable instanceof QQClientNotExistException
                                    || throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException)
                                Toast.makeText(context, "请安装QQ", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                        }

                        // Cancelling a QQ share shows nothing.
                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    qq.share(sp);
                }
            });


            // DingTalk gets the same local image through the static helper, with no success or
            // failure feedback.
            tv_dd.setOnClickListener(v -> shareDingDingLocalImage(imgUrl, context));
            tv_cancel_share.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });

            // Fires on every dismissal: the cancel button, a tap outside, or the Weibo success
            // path closing the sheet.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.dismiss();
                    }
                }
            });

        }

        /**
         * Implemented by callers that must react when the Builder's sheet goes away.
         */
        public interface DismissListener {
            void dismiss();
        }

        /**
         * type is always 1 in the shown calls, so it signals only that some share completed.
         */
        public interface ShareListener {
            void share(int type);
        }
    }

    //本地图片分享

    public static void shareDingDingLocalImage(String mImagePath, Context context) {
        // Static so the Builder and both instance dialogs can call it; it sends a local image file
        // to DingTalk by wrapping the path in an image message, a media message and a send
        // request.
        IDDShareApi api = DDShareApiFactory.createDDShareApi(context, "DINGTALK_APP_ID", true);
        //初始化一个DDImageMessage并填充图片路径
        DDImageMessage imageObject = new DDImageMessage();
        imageObject.mImagePath = mImagePath;
        //初始化一个DDMediaMessage并填充DDImageMessage
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;
        //初始化SendMessageToDD.Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        //将mMediaMessage设置为刚才创建的消息对象
        req.mMediaMessage = mediaMessage;
        //发送消息
        api.sendReq(req);
    }

    //图文信息
    public static void shareDingDingWebPage(Context context, String shareType, String mUrl, String mTitle, String mContent) {
        // Sends a link card to DingTalk with title and text, built the same way as the image share
        // but with a web page object.
        IDDShareApi api = DDShareApiFactory.createDDShareApi(context, "DINGTALK_APP_ID", true);
        //初始化一个DDWebpageMessage并填充网页链接地址
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        webpageObject.mUrl = mUrl;
        //初始化一个DDMediaMessage并填充DDWebpageMessage
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webpageObject;
//        网页标题
        mediaMessage.mTitle = mTitle;
//        网页内容
        mediaMessage.mContent = mContent;
        // The card thumbnail is a file on the external storage root: the community icon for "社区"
        // and the general logo for every other type.
        if (!shareType.equals("社区")) {
            mediaMessage.mThumbUrl = Environment.getExternalStorageDirectory() + "/kz_logo.png";
        } else {
            mediaMessage.mThumbUrl = Environment.getExternalStorageDirectory() + "/icon_community_zhangba.png";
        }

        //初始化SendMessageToDD.Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
//将mMediaMessage设置为刚才创建的消息对象
        req.mMediaMessage = mediaMessage;
        //发送消息
        api.sendReq(req);
    }


}
