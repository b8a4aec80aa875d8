/*
 * Lets the user message a contact by SMS, WeChat or QQ, with a link built from the host in Consts,
 * the current user's code and the code passed in. The constructor fills an editable field with the
 * message and link. SMS sends whatever the field holds, while the WeChat and QQ shares send a
 * fixed title and text plus the rebuilt link through ShareSDK. ShareSDK reports back through the
 * listener methods, which post a numeric code to handler; handler shows a toast for each code and
 * dismisses the dialog after a WeChat or QQ success.
 */
package cn.cyvoza.stockalert.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.UserInfo;

import java.util.HashMap;

/**
 * des:唤醒好友
 */
public class RouseFirendDialog extends Dialog implements PlatformActionListener{
    private Context context;
    private EditText et_rouse_content;//唤醒内容
    private LinearLayout ll_rouse_sms;//短信
    private LinearLayout ll_rouse_wx;//微信好友
    private LinearLayout ll_rouse_qq;//QQ好友
    /**
     * Phone number placed after the smsto: scheme.
     */
    private String mobile;
    /**
     * Sent as the sc parameter of the link.
     */
    private String apenUserCode;
    /**
     * Number shown in the message text.
     */
    private String awkApt;
    private UserInfo userInfo;
    /**
     * Local file path under external storage, handed to both shares as the picture.
     */
    private String imageUrl;
    public RouseFirendDialog(final Context context, String mobile, String userCode, String apt) {
        super(context, R.style.HomeNewsDialog);
        this.context = context;
        this.mobile = mobile;
        this.apenUserCode = userCode;
        this.awkApt = apt;
        setContentView(R.layout.layout_rouse_firend);
        //关闭按钮
        ImageView iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
        //唤醒内容
        et_rouse_content = (EditText) findViewById(R.id.et_rouse_content);
        //短信
        ll_rouse_sms = (LinearLayout) findViewById(R.id.ll_rouse_sms);
        //微信好友
        ll_rouse_wx = (LinearLayout) findViewById(R.id.ll_rouse_wx);
        //QQ
        ll_rouse_qq = (LinearLayout) findViewById(R.id.ll_rouse_qq);
        //图片的本地地址
        imageUrl = Environment.getExternalStorageDirectory() + "/kz_logo.png";

        // May be null; the link then carries an empty user code.
        userInfo = Store.getStore().getUserInfo(context);
        String user_code = "";
        if(userInfo!=null){
            if(userInfo.getUserCode()!=null){
                user_code = userInfo.getUserCode();
            }
        }
        // e.g. user code A1 and passed code B2 give question/index.html?type=wake&mc=A1&sc=B2
        // after the host.
        String url = Consts.getMh5Host()+"question/index.html?type=wake&mc="+user_code+"&sc="+apenUserCode;

        //设置显示的文案
        et_rouse_content.setText("今天您登录快涨了嘛？您的师傅正在呼唤你回来，立刻登录领取"+apt+"星力。" + url);
        //关闭按钮点击
        iv_close_dialog.setOnClickListener(view -> goneLoadding());

        initData();
        bindListener();
    }

    private void initData() {

    }

    private void bindListener() {
        //短信
        ll_rouse_sms.setOnClickListener(v -> {
            String edit_content = null;
            // An emptied field blocks every channel with a toast, even WeChat and QQ, which do not
            // send the field's text.
            if(et_rouse_content.getText().length()>0){
                String user_code = "";
                if(userInfo!=null){
                    if(userInfo.getUserCode()!=null){
                        user_code = userInfo.getUserCode();
                    }
                }
                String url = Consts.getMh5Host()+"question/index.html?type=wake&mc="+user_code+"&sc="+apenUserCode;

                // The SMS carries the edited text, not a rebuilt message.
                edit_content = et_rouse_content.getText().toString();
                //创建当前uri
                Uri smsToUri = Uri.parse("smsto:" + mobile);
                //创建Intent意图
                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                //设置短信内容
                intent.putExtra("sms_body", edit_content);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if(!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                //对intent进行启动
                context.startActivity(intent);
                // Closes as soon as the messaging app is launched; no result comes back for SMS.
                goneLoadding();
            }else{
                Toast.makeText(context,"请编辑文本在分享",Toast.LENGTH_SHORT).show();
            }
        });
        //微信
        ll_rouse_wx.setOnClickListener(v -> {
            if(et_rouse_content.getText().length()>0){
                String user_code = "";
                if(userInfo!=null){
                    if(userInfo.getUserCode()!=null){
                        user_code = userInfo.getUserCode();
                    }
                }
                String url = Consts.getMh5Host()+"question/index.html?type=wake&mc="+user_code+"&sc="+apenUserCode;

                Platform.ShareParams sp_wc = new Platform.ShareParams();
                //指定分享的类型为网页分享
                sp_wc.setShareType(Platform.SHARE_WEBPAGE);
                sp_wc.setTitle("今天您登录快涨了嘛？");
                sp_wc.setText("您的师傅正在呼唤你回来，立刻登录领取"+awkApt+"星力。");
                sp_wc.setImagePath(imageUrl);
                sp_wc.setUrl(url);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // The result arrives in this dialog's onComplete, onError or onCancel.
                wechat.setPlatformActionListener(RouseFirendDialog.this);
                wechat.share(sp_wc);
            }else{
                Toast.makeText(context,"请编辑文本在分享",Toast.LENGTH_SHORT).show();
            }
        });
        //QQ
        ll_rouse_qq.setOnClickListener(v -> {
            if(et_rouse_content.getText().length()>0){
                String user_code = "";
                if(userInfo!=null){
                    if(userInfo.getUserCode()!=null){
                        user_code = userInfo.getUserCode();
                    }
                }
                String url = Consts.getMh5Host()+"question/index.html?type=wake&mc="+user_code+"&sc="+apenUserCode;

                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("今天您登录快涨了嘛？");
                sp.setText("您的师傅正在呼唤你回来，立刻登录领取"+awkApt+"星力。");
                //本地分享图片
                sp.setImagePath(imageUrl);
                sp.setTitleUrl(url);
                //设置类型
                sp.setShareType(Platform.SHARE_WEBPAGE);

                //调用到QQ的分享系统
                Platform qq_sharez = ShareSDK.getPlatform(QQ.NAME);
                qq_sharez.setPlatformActionListener(RouseFirendDialog.this);
                qq_sharez.share(sp);
            }else{
                Toast.makeText(context,"请编辑文本在分享",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Built with no looper argument, so it runs on the thread that created the dialog; the
     * listener methods post here so toasts and dismiss happen on that thread whichever thread
     * ShareSDK reports on.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes 1 to 6 are successes per channel, 7 a cancel, 8 to 10 a missing client app, 11
            // any other failure.
            switch (msg.what) {
                case 1: {
                    Toast.makeText(context, "朋友圈分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 2: {
                    Toast.makeText(context, "微信分享成功", Toast.LENGTH_LONG).show();
                    // Only WeChat and QQ success close the dialog, matching the two share buttons.
                    goneLoadding();
                }
                break;
                case 3: {
                    Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 4: {
                    Toast.makeText(context, "QQ分享成功", Toast.LENGTH_LONG).show();
                    goneLoadding();
                }
                break;
                case 5: {
                    Toast.makeText(context, "QQ空间分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 6: {
                    Toast.makeText(context, "短信分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 7: {
                    Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                }
                break;
                case 8: {
                    Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
                }
                break;
                case 9: {
                    Toast.makeText(context, "请安装微博", Toast.LENGTH_LONG).show();
                }
                break;
                case 10: {
                    Toast.makeText(context, "请安装QQ", Toast.LENGTH_LONG).show();
                }
                break;
                case 11: {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                }
                break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Full width, wrapped height, centred, and an outside tap cannot close it.
     */
    public void showLoadding() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = -1;
        lp.y = -1;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(-1, -2);
        show();
    }

    public void goneLoadding() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Matched by platform name; a platform not listed posts nothing.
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

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The exception type picks the code: missing WeChat client 8, NameNotFoundException 9,
        // either QQClientNotExistException class 10, anything else 11.
        throwable.printStackTrace();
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

    @Override
    public void onCancel(Platform platform, int i) {
    }
}
