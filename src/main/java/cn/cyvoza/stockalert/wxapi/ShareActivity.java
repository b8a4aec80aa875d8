/*
 * Builds the invitation screen: it forms a personal invite link from the stored user's invitation
 * code, shows it as text and as a QR code, loads the invited users from the API, and lets the user
 * copy the link or send it through WeChat, WeChat Moments, Weibo, QQ, QZone or SMS. All six share
 * buttons go to onClick, which fills ShareSDK parameters for each platform and registers this
 * activity as the result listener. onComplete and onError turn a platform outcome into a message
 * code for handler, which shows a toast and then reports the share to the statistics endpoint. The
 * logo asset is copied to external storage during onCreate, so the image-based shares can point at
 * that file path. The link field is set once in onCreate and read by every share path, so onCreate
 * must run before any click.
 */
package cn.cyvoza.stockalert.wxapi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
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
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.modle.InviteInfo;

import com.framework.adapter.ListAdapter;
import com.cyvoza.util.Utils;
import com.cyvoza.util.ViewUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ShareActivity extends AbsActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Text box inside the Weibo fallback dialog; it is assigned only once that dialog has been
     * built, and it is read when the dialog's share button is tapped.
     */
    private EditText et_content;
    /**
     * Invitation URL built in onCreate from the H5 host and the user's invitation code; it is
     * reused for the visible text, the QR code and every share channel.
     */
    private String link;
    CheckBox btn_invited;
    TextView tv_share_code;
    TextView et_link;
    ListView listView;
    /**
     * Holds invite records; updateUI appends to its data list, and LViewHolder renders each row.
     */
    ListAdapter<InviteInfo> mAdapter;
    UserInfo userInfo;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Opens the invite screen and swaps the default transition for the left_in/left_out
     * animations, which must be called right after startActivity to take effect.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle("邀请有奖");
        userInfo = Store.getStore().getUserInfo(this);
        // For example, host H and code ABC give H?type=invitation&invitationCode=ABC.
        link = Consts.getMh5Host() + "?type=invitation&invitationCode=" + userInfo.invitationCode;

        btn_invited = (CheckBox) findViewById(R.id.btn_invited);
        tv_share_code = (TextView) findViewById(R.id.tv_share_code);
        et_link = (TextView) findViewById(R.id.et_link);
        et_link.setText(link);
        tv_share_code.setText(getString(R.string.tx_share_code) + "" + userInfo.invitationCode);

//生成二维码图片显示出来
        int dimension = ViewUtil.dpToPx(this, 150);
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            ImageView mImageView = (ImageView) findViewById(R.id.img_share);
            // Encodes the link as a square QR matrix about 150dp per side, since dimension is
            // converted to pixels first; an encoding failure is caught below and leaves the image
            // empty.
            BitMatrix result = new MultiFormatWriter().encode(link, BarcodeFormat.QR_CODE, dimension, dimension);
            int w = result.getWidth();
            int h = result.getHeight();
            // Pixels start at 0, which is fully transparent in ARGB, so only set modules are
            // painted opaque black and the layout background shows through the rest.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (result.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            // The stride is w, which matches the row-major index y * w + x used to fill pixels.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            mImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView = (ListView) findViewById(R.id.list);
        // Each row gets a new LViewHolder through the supplier.
        mAdapter = new ListAdapter<>(() -> new LViewHolder());
        listView.setAdapter(mAdapter);
        // 点击查看邀请详情
        btn_invited.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                findViewById(R.id.ll_share_link).setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(listView);
                ((ScrollView) findViewById(R.id.sv_content)).smoothScrollTo(0, 20);
            } else {
                findViewById(R.id.ll_share_link).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDetailActivity.start(ShareActivity.this);
            }
        });

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copy(ShareActivity.this, et_link.getText().toString());
                showToast("已复制!");
            }
        });
        // Fetches invitees on the io scheduler and delivers them on the main thread, so updateUI
        // can touch views. A payload is used only when isOk reports success, and errors go to the
        // base callback.
        SoguApi.getApiService().inviteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<List<InviteInfo>>(this) {
                    @Override
                    public void onResult(Payload<List<InviteInfo>> payload) {
                        if (isOk()) {
                            List<InviteInfo> invites = payload.getPayload();
                            updateUI(invites);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
//分享
        tv_moments = (TextView) findViewById(R.id.tv_moments);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_sinaweibo = (TextView) findViewById(R.id.tv_sinaweibo);
        tv_qqfriend = (TextView) findViewById(R.id.tv_qqfriend);
        tv_qzone = (TextView) findViewById(R.id.tv_qzone);
        tv_sms = (TextView) findViewById(R.id.tv_sms);

        tv_moments.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_sinaweibo.setOnClickListener(this);
        tv_qqfriend.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_sms.setOnClickListener(this);
        // Storage permission is requested here; copyAssets then writes kz_logo.png to the external
        // storage root, the same path onClick hands to the image-based shares.
        verifyStoragePermissions(this);
        copyAssets("kz_logo.png");

    }

    /**
     * Sets the header count to the number of invitees and appends them to the adapter's list. The
     * list is not cleared first, so a second call adds the same rows again.
     */
    private void updateUI(List<InviteInfo> list) {
        setInvited(btn_invited, getString(R.string.tx_succeed_invited), (list.size() + ""));
        mAdapter.getDataList().addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    class LViewHolder extends ListAdapter.ViewHolderBase<InviteInfo> {
        TextView tv_user;
        TextView tv_day;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_share, null);
            tv_user = (TextView) convertView.findViewById(R.id.tv_user);
            tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            return convertView;
        }

        /**
         * Replaces the first '#' in text with subtext and colors subtext black. For example, text
         * "A#B" with subtext "5" gives "A5B" with the 5 in black. text must contain '#', because
         * indexOf returns -1 otherwise and substring throws.
         */
        void setItem(TextView tv, String text, String subtext) {
            int start = text.indexOf("#");
            String start_info = text.substring(0, start);
            String end_info = text.substring(start + 1);
            SpannableStringBuilder builder = new SpannableStringBuilder(start_info);
            builder.append(subtext);
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), start_info.length(), start_info.length() + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(end_info);
            tv.setText(builder);
        }

        @Override
        public void showData(View convertView, int position, InviteInfo info) {
            // Masks the middle digits: 12345678901 becomes 123****8901. mobile must have at least
            // 11 characters, or substring throws.
            String mobile = info.mobile.substring(0, 3) + "****" + info.mobile.substring(7, 11);
            setItem(tv_user, getString(R.string.tx_share_item_left), mobile);
            // The day count is a fixed 15 and is not taken from the invite record.
            setItem(tv_day, getString(R.string.tx_share_item_right), "15");
        }
    }

    //分享
    TextView tv_moments;
    TextView tv_wechat;
    TextView tv_sinaweibo;
    TextView tv_qqfriend;
    TextView tv_qzone;
    TextView tv_sms;

    /**
     * Dispatches on the view id. Each platform branch builds a ShareSDK ShareParams, registers
     * this activity for the result callbacks and shares. imgPath is where copyAssets put the logo.
     */
    public void onClick(View view) {
        int id = view.getId();
        String imgPath = Environment.getExternalStorageDirectory() + "/kz_logo.png";
        if (R.id.tv_moments == id) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // Moments and WeChat friends share as a web page card with a title, text, local image
            // and the invite link as the click target.
            sp.setShareType(Platform.SHARE_WEBPAGE);

            sp.setTitle("新人礼遇！注册「快涨」送价值688元季度会员啦~");
            sp.setText("您和被邀请用户都可额外获得15日免费会员资格");
            sp.setImagePath(imgPath);
            sp.setUrl(link);
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            wechatMoments.setPlatformActionListener(this);
            wechatMoments.share(sp);
        }
        if (R.id.tv_wechat == id) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);

            sp.setTitle("新人礼遇！注册「快涨」送价值688元季度会员啦~");
            sp.setText("您和被邀请用户都可额外获得15日免费会员资格");
            sp.setImagePath(imgPath);
            sp.setUrl(link);
            Platform wechatFriend = ShareSDK.getPlatform(Wechat.NAME);
            wechatFriend.setPlatformActionListener(this);
            wechatFriend.share(sp);
        }
        if (R.id.tv_sinaweibo == id) {
            // Without the Weibo app installed, shows a dialog where the user can edit the
            // prefilled text before sharing. With the app installed, shares the text directly.
            if (!isAppInstalled(getContext(), "com.sina.weibo")) {
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_weibo);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(outMetrics);
                // Integer division runs first: a 1920-pixel-tall screen gives 1920 / 3 * 2 = 1280,
                // and a 1080-pixel width gives 1080 / 10 * 9 = 972.
                layoutParams.height = outMetrics.heightPixels / 3 * 2;// 2/3屏幕
                layoutParams.width = outMetrics.widthPixels / 10 * 9; //90%屏幕
                dialog.getWindow().setAttributes(layoutParams);
                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.findViewById(R.id.tv_weibo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // Reads the dialog's text at click time, so edits made after the dialog
                        // opened are what gets shared.
                        sp.setText(et_content.getText().toString());
                        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sinaWeibo.setPlatformActionListener(ShareActivity.this);
                        sinaWeibo.SSOSetting(true);
                        sinaWeibo.share(sp);
                    }
                });
                // et_content is assigned before show, so it is set by the time the share listener
                // above can fire.
                et_content = (EditText) dialog.findViewById(R.id.et_content);
                et_content.setText("新人礼遇！注册「快涨」送价值688元季度会员啦~ " + link);
                dialog.show();
            } else {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText("新人礼遇！注册「快涨」送价值688元季度会员啦~ " + link);
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(this);
                sinaWeibo.SSOSetting(false);  //设置为客户端分享
                sinaWeibo.share(sp);
            }

        }

        if (R.id.tv_qqfriend == id) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle("新人礼遇！注册「快涨」送价值688元季度会员啦~");
            sp.setText("您和被邀请用户都可额外获得15日免费会员资格");
            sp.setImagePath(imgPath);
            // QQ and QZone take the link through setTitleUrl rather than setUrl.
            sp.setTitleUrl(link);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(this);
            qq.share(sp);
        }

        if (R.id.tv_qzone == id) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle("新人礼遇！注册「快涨」送价值688元季度会员啦~");
            sp.setTitleUrl(link); // 标题的超链接
            sp.setText("您和被邀请用户都可额外获得15日免费会员资格");
            sp.setImagePath(imgPath);
            sp.setSite("快涨");
            sp.setSiteUrl("http://www.shareapp.example/");
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(this);
            qzone.share(sp);
        }

        if (R.id.tv_sms == id) {
            String n = "【新人礼遇！注册「快涨」送价值688元季度会员啦~】" + link + " (来自快涨)";
            // smsto with no number opens the messaging app with an empty recipient, and sms_body
            // prefills the message. No ShareSDK listener is involved, so no result callback
            // follows.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", n);
            startActivity(intent);
        }
    }

    /**
     * Returns whether a package with this name is installed, because getPackageInfo throws
     * NameNotFoundException for unknown packages.
     */
    public boolean isAppInstalled(Context context, String uri) {
        PackageManager pckManager = context.getPackageManager();
        try {
            pckManager.getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Created during activity construction, so it is bound to the main looper, and the share
     * callbacks post codes here so toasts run on the main thread. Codes 1-5 are per-platform
     * successes, 8-10 are missing clients and 11 is any other failure. Every code that arrives is
     * then passed to shareStatistic.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {//朋友圈
                    Toast.makeText(ShareActivity.this, "朋友圈分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 2: { //微信好友
                    Toast.makeText(ShareActivity.this, "微信分享成功", Toast.LENGTH_LONG).show();
                }
                break;

                case 3:
                    Toast.makeText(ShareActivity.this, "新浪微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(ShareActivity.this, "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(ShareActivity.this, "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(ShareActivity.this, "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 7: {
                    Toast.makeText(ShareActivity.this, "取消分享", Toast.LENGTH_LONG).show();
                }
                break;
                case 8:
                    Toast.makeText(ShareActivity.this, "请安装微信", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(ShareActivity.this, "请安装微博", Toast.LENGTH_LONG).show();
                    break;
                case 10: {
                    Toast.makeText(ShareActivity.this, "请安装QQ", Toast.LENGTH_LONG).show();
                }
                break;
                case 11:
                    Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
            shareStatistic(msg.what);
        }
    };

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (platform.getName().equals(WechatMoments.NAME)) { //朋友圈
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) { //微信好友
            handler.sendEmptyMessage(2);
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(3); //新浪

        } else if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4); //QQ
        } else if (platform.getName().equals(QZone.NAME)) {  //QQ空间
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // A missing WeChat client gives 8 and NameNotFoundException gives 9. A missing QQ client,
        // using the exception class from either QQ package, gives 10, and anything else gives 11.
        if (throwable instanceof WechatClientNotExistException) { //检测是否安装微信
            handler.sendEmptyMessage(8);
        } else if (throwable instanceof PackageManager.NameNotFoundException) {
            handler.sendEmptyMessage(9);
        } else if (throwable instanceof QQClientNotExistException || throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
            handler.sendEmptyMessage(10); //检测是否有QQ
        } else {
            handler.sendEmptyMessage(11);
        }

    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * Sends a share event to the statistics API with a platform label for codes 1-5. For any other
     * code the label stays empty, but the request is still sent. The result is only logged.
     */
    private void shareStatistic(int requestCode) {
        String plat_type = "";
        switch (requestCode) {
            case 1: //微信朋友圈
                plat_type = "微信朋友圈";
                break;
            case 2: //微信好友
                plat_type = "微信好友";
                break;
            case 3: //新浪微博
                plat_type = "新浪微博";
                break;
            case 4://QQ好友
                plat_type = "QQ好友";
                break;
            case 5://QQ空间
                plat_type = "QQ空间";
                break;
        }

        SoguApi.getApiService().shareStatistic("分享有礼", plat_type)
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

    //以下是动态申请外部存储卡权限
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * A result other than 0 (PERMISSION_GRANTED) triggers a request for both read and write
     * storage with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != 0) {
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Copies the asset of the same name to the external storage root and overwrites any existing
     * file there. An IOException is logged and ends the copy.
     */
    private void copyAssets(final String filename) {
        AssetManager assetMgr = this.getAssets();
        InputStream is = null;
        OutputStream os = null;
        //文件的保存路径为SDcard
        File outFile = new File(Environment.getExternalStorageDirectory(), filename);

        try {
            is = assetMgr.open(filename);
            os = new FileOutputStream(outFile);
            copyFile(is, os);
            is.close();
            os.flush();
            os.close();
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + filename, e);
        }
    }

    /**
     * Streams in 1024-byte chunks until read returns -1, writing only the bytes read each time.
     * Neither stream is closed here; the caller does that.
     */
    private void copyFile(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }

    /**
     * Uses the same '#' substitution as LViewHolder.setItem but highlights subtext in blue; it
     * fills the invite count header. For example, "A#B" with "3" gives "A3B" with a blue 3.
     */
    void setInvited(TextView tv, String text, String subtext) {
        int start = text.indexOf("#");
        int end = start + 1;
        String start_info = text.substring(0, start);
        String end_info = text.substring(end);
        SpannableStringBuilder builder = new SpannableStringBuilder(start_info);
        builder.append(subtext);
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), start_info.length(), start_info.length() + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(end_info);
        tv.setText(builder);
    }

    /**
     * Sets the ListView height to the sum of all rows plus the dividers between them, so the list
     * shows every row inside the ScrollView. Each row is built through getView and measured
     * unconstrained with measure(0, 0). For example, 3 rows of 60px with 2px dividers give 180 + 2
     * * 2 = 184px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
