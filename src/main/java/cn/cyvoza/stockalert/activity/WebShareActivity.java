/*
 * Shows a web page described by the ShareInfo in the launching Intent and lets the user share it
 * to social platforms, SMS or ShareManage. onCreate adds token, user and theme parameters to the
 * URL, and registers the activity as the page's JavaScript bridge "click", so androidClick can
 * open native screens. The share menu item copies a logo asset, then opens a bottom dialog whose
 * buttons build ShareSDK parameters. SDK results come back through onComplete/onError/onCancel as
 * Handler message codes; handleMessage toasts and passes every code to shareStatistic, which
 * reports the share and may request a task award. Page timing and scroll depth are collected while
 * the page is open and reported in onDestroy.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ShareInfo;
import cn.cyvoza.stockalert.bean.Stockbean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.view.ObservableWebView;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.google.gson.Gson;
import com.cyvoza.util.Trace;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the PlatformActionListener of every ShareSDK platform used in showShareDialog, so
 * all share results arrive in this one instance.
 */
public class WebShareActivity extends AbsActivity implements PlatformActionListener {
    private static final String TAG = WebShareActivity.class.getSimpleName();
    private ObservableWebView webView;
    /**
     * Replaced by an empty ShareInfo in onCreate when missing or when its url is empty, so later
     * code can read its fields directly.
     */
    ShareInfo shareInfo;

    private UserInfo userInfo;
    public Dialog successDialog;
    /**
     * Read from the "type" extra, default 0. In showShareDialog, 0 shares shareInfo.url; any other
     * value builds an article link from the VIP host. It is also passed on to StockActivity.
     */
    private int type;

    /**
     * Sets only the shareInfo extra, so the page opens with isShowShareSuccess false and type 0.
     */
    public static void startSharePage(Context context, ShareInfo shareInfo) {
        Intent intent = new Intent(context, WebShareActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        context.startActivity(intent);
    }

    /**
     * The show flag picks the shareType label sent with statistics and decides whether
     * onPageFinished schedules the award task.
     */
    public static void invoke(Context context, ShareInfo shareInfo, boolean show) {
        Intent intent = new Intent(context, WebShareActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        intent.putExtra("isShowShareSuccess", show);
        context.startActivity(intent);
    }

    /**
     * Passes a non-default type, which switches the shared link to the article-share URL and is
     * forwarded when a stock is opened from the page.
     */
    public static void invoke(Context context, int showType, ShareInfo shareInfo) {
        Intent intent = new Intent(context, WebShareActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        intent.putExtra("type", showType);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the share action first copies the logo asset so the
        // fallback image path used by showShareDialog exists on external storage.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_share) {
            copyAssets("kz_logo.png");
            // Both branches open the same dialog; the dialog itself reads type to choose the link.
            if (type == 0) {
                showShareDialog();
            } else {
                showShareDialog();
            }
        }
        // Returns true for every item, so the superclass never sees any menu selection.
        return true;
    }

    /**
     * Set by the scroll callback; onDestroy reports "0.0%" unless this became true.
     */
    private boolean isScrollChange;
    /**
     * Scrollable height in pixels, recomputed on each scroll as scaled content height minus view
     * height; the divisor for the read percentage.
     */
    private float contentTotalHight;
    /**
     * Set when a page finishes loading; onDestroy subtracts it from endTime to get the time on the
     * page.
     */
    private long startTime;
    private long endTime;
    private ImageView loadingView;
    private long time;
    private String percentValue;
    private String url;
    private boolean isShowShareSuccess;
    /**
     * Label sent with every share statistic; chosen in onCreate from isShowShareSuccess.
     */
    private String shareType = "";
    /**
     * Filled only in onDestroy and only when logged in, so a logged-out user is reported with
     * null.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_share_web);
        // Read once here; the "income" branch of androidClick uses this copy, while other branches
        // read the store again.
        userInfo = Store.getStore().getUserInfo(this);
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        isShowShareSuccess = getIntent().getBooleanExtra("isShowShareSuccess", false);
        type = getIntent().getIntExtra("type", 0);
        // The launch flag picks one of two fixed labels for share statistics.
        if (isShowShareSuccess)
            shareType = "banner页";
        else
            shareType = "搜股神功";
        // Keeps the activity usable without a valid ShareInfo: the page then loads an empty URL.
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.url)) {
            shareInfo = new ShareInfo();
        }

        if (!TextUtils.isEmpty(shareInfo.title)) {
            setTitle(shareInfo.title);
        }
        loadingView = (ImageView) findViewById(R.id.anim_loading);
        // The cast needs the loading view's background to be an AnimationDrawable; the animation
        // runs until onPageFinished hides the view.
        AnimationDrawable background = (AnimationDrawable) loadingView.getBackground();
        background.start();

        webView = (ObservableWebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // Page script reaches the @JavascriptInterface method androidClick through the name
        // "click".
        webView.addJavascriptInterface(this, "click");
        webView.setWebViewClient(new WebViewClient() {
            // Loads every link inside this WebView instead of handing it to another app; returning
            // true marks the navigation as handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Trace.d(TAG, "onPageStart");
                super.onPageStarted(view, url, favicon);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Trace.d(TAG, "onPageFinish");
                // Runs for each finished load, so startTime is reset each time and onDestroy
                // measures from the latest finished load.
                loadingView.setVisibility(View.GONE);
                startTime = System.currentTimeMillis();
                // The executor is created once and reused; onDestroy shuts it down.
                if (executorService == null) {
                    executorService = new ScheduledThreadPoolExecutor(2);
                }
                // The award timer runs only for a user with a user code who opened the page with
                // the success flag set; it fires once a second after a one-second delay.
                if (userInfo != null && userInfo.getUserCode() != null && isShowShareSuccess)
                    executorService.scheduleAtFixedRate(new WebConfigTask(), 1000, 1000, TimeUnit.MILLISECONDS);
                super.onPageFinished(view, url);
            }
        });
        // Downloads are not handled in-app; a non-empty URL is handed to a browser.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (url != null && !TextUtils.isEmpty(url)) {
                downloadByBrowser(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        // URL assembly. For example "…/page?token=" with token T and user code U becomes
        // "…/page?token=T&uc=U", then gets "&user_id=" with the Base64 of the user id, then
        // "&themeColor=dark" in night mode.
        url = shareInfo.url;
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (url.endsWith("?token=")) {
            // A logged-out user gets an empty uc value rather than skipping the parameter.
            String userCode = Store.getStore().checkLogin(getContext()) ? Store.getStore().getUserInfo(getContext()).getUserCode() : "";
            url += TokenInfo.getInstance().get() + "&uc=" + userCode;
        }
        if (userInfo != null) {
            url += "&user_id=" + Base64.encodeToString(userInfo._id.getBytes(), Base64.DEFAULT);
        }
        //判断主题
        if (!XmlDb.open(getContext()).get("isDay", true)) {
            url += "&themeColor=dark";
        }
        webView.loadUrl(url);
        // Requested here so copyAssets can later write the logo to the external storage root.
        verifyStoragePermissions(this);

        bindListener();


    }


    /**
     * Opens the link with a browsable VIEW intent, only if some activity can resolve it; otherwise
     * nothing happens. Parse or start failures are printed and ignored.
     */
    private void downloadByBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by page script, off the UI thread, so all the work is posted through uiThread. Exact
     * keywords are matched first; after that, any text containing "stock" is parsed as JSON with
     * sname/scode keys, and only text without "stock" but with "sName" goes to the Gson branch.
     */
    @JavascriptInterface
    public void androidClick(String params) {
        uiThread(() -> {
            if ("code".equals(params)) {
                // A fresh copy from the store, shadowing the field, so a login made after onCreate
                // is seen.
                UserInfo userInfo = Store.getStore().getUserInfo(getContext());
                if (userInfo != null) {
                    String master = userInfo.getMaster();
                    // A non-empty master means the invitation step is already done, so a toast is
                    // shown; if no user is stored nothing happens.
                    if (master != null && !"".equals(master)) {
                        Toast.makeText(this, "该任务已完成", Toast.LENGTH_SHORT).show();
                    } else {
                        // 输入邀请码
                        InputInvitationCodeActivity.invoke(getContext());
                    }
                }
            } else if ("read".equals(params)) {
                RookieReadHisActivity.invoke(getContext());
            } else if ("ai".equals(params)) {
                // "ai", "analyst", "recruit" and "share" send logged-out users to the login screen
                // instead of the target.
                if (Store.getStore().checkLogin(getContext())) {
                    AIFeaturedActivity.invoke(getContext());
                } else {
                    NewLoginActivity.start(getContext());
                }
            } else if ("analyst".equals(params)) {
                if (Store.getStore().checkLogin(getContext())) {
                    MainAnalystActivity.start(getContext());
                } else {
                    NewLoginActivity.start(getContext());
                }
            } else if ("flash".equals(params)) {
                // "flash", "market", "open", "keyparts" and "info" all reopen MainActivity, with a
                // different boolean flag in the bundle choosing the tab or page.
                Bundle bundle = new Bundle();
                bundle.putBoolean("toFlash", true);
                MainActivity.start(getContext(), bundle);
            } else if ("recruit".equals(params)) {
                if (Store.getStore().checkLogin(getContext())) {
                    RecruitAwardActivity.invoke(getContext(), 0, 0);
                } else {
                    NewLoginActivity.start(getContext());
                }
            } else if ("rouse".equals(params)) {
                // "rouse" and "appr" open RecruitAwardActivity without a login check, with
                // arguments (1, 1) and (1, 0).
                RecruitAwardActivity.invoke(getContext(), 1, 1);
            } else if ("market".equals(params)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("quote", true);
                MainActivity.start(getContext(), bundle);
            } else if ("open".equals(params)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("toTrade", true);
                MainActivity.start(getContext(), bundle);
            } else if ("keyparts".equals(params)) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("home", true);
                MainActivity.start(getContext(), bundle);
            } else if ("share".equals(params)) {
                if (Store.getStore().checkLogin(getContext())) {
                    RecruitAwardActivity.invoke(getContext(), 0, 0);
                } else {
                    NewLoginActivity.start(getContext());
                }
            } else if ("info".equals(params)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("home", true);
                MainActivity.start(getContext(), bundle);
            } else if ("income".equals(params)) {
                // Uses the user read in onCreate; a missing user code means no bound phone, so a
                // toast replaces navigation.
                if (userInfo == null || userInfo.getUserCode() == null) {
                    Toast.makeText(getContext(), "请先绑定手机号", Toast.LENGTH_SHORT).show();
                } else {

                    ShareInComeActivity.invoke(getContext());
                }
            } else if ("add".equals(params)) {
                // 不做处理
            } else if ("appr".equals(params)) {
                RecruitAwardActivity.invoke(getContext(), 1, 0);
            } else if ("cash".equals(params)) {

                // "cash", "icshare" and "toShare" run the same three checks: login, then a bound
                // user code, then RecruitAwardActivity(0, 0).
                if (Store.getStore().checkLogin(getContext())) {
                    UserInfo userInfo = Store.getStore().getUserInfo(getContext());
                    if (userInfo == null || userInfo.getUserCode() == null) {
                        Toast.makeText(getContext(), "请先绑定手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        RecruitAwardActivity.invoke(getContext(), 0, 0);
                    }
                } else {
                    NewLoginActivity.start(getContext());
                }
            } else if ("icshare".equals(params)) {
                if (Store.getStore().checkLogin(getContext())) {
                    UserInfo userInfo = Store.getStore().getUserInfo(getContext());
                    if (userInfo == null || userInfo.getUserCode() == null) {
                        Toast.makeText(getContext(), "请先绑定手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        RecruitAwardActivity.invoke(getContext(), 0, 0);
                    }
                } else {
                    NewLoginActivity.start(getContext());
                }
            } else if ("toShare".equals(params)) {
                if (Store.getStore().checkLogin(getContext())) {
                    UserInfo userInfo = Store.getStore().getUserInfo(getContext());
                    if (userInfo == null || userInfo.getUserCode() == null) {
                        Toast.makeText(getContext(), "请先绑定手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        RecruitAwardActivity.invoke(getContext(), 0, 0);
                    }
                } else {
                    NewLoginActivity.start(getContext());
                }
            } else if (params.contains("stock")) {
                try {

                    // getString throws JSONException when sname or scode is missing; the error is
                    // printed and no screen opens.
                    JSONObject jsonObject = new JSONObject(params);
                    String sName = jsonObject.getString("sname");
                    String sCode = jsonObject.getString("scode");
                    StockActivity.Companion.start(this, sName, sCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (params.contains("sName")) {
                Gson gson = new Gson();
                // Fields absent from the JSON stay null, and the null check below then skips
                // navigation; this path also forwards type to StockActivity.
                Stockbean stockbean = gson.fromJson(params, Stockbean.class);

                if (stockbean.getsCode() != null && stockbean.getsName() != null) {
                    StockActivity.Companion.start(getContext(), stockbean.getsName(), stockbean.getsCode(), type);
                }
            }
        });
    }

    /**
     * On each scroll, records the current scrollY and recomputes scrollable height. Example:
     * content height 2000 at scale 1.5 in a 1000-pixel view gives 2000 scrollable pixels, so a
     * maximum scrollY of 1500 reports 75.00%.
     */
    private void bindListener() {
        webView.setOnScrollChangedCallback((scrollX, scrollY, oldx, oldy) -> {
            isScrollChange = true;
            contentTotalHight = webView.getContentHeight() * webView.getScale() - webView.getHeight();
            scrollYs.add(webView.getScrollY());
        });
    }

    /**
     * Both storage permissions are requested together when the write permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks only when write permission is not granted, using request code 1; the call returns at
     * once and does not wait for the user.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    /**
     * Writes the asset under the same name at the root of external storage, replacing any earlier
     * copy. IOException is logged and the share flow goes on.
     */
    private void copyAssets(String assetFileName) {
        AssetManager assetManager = this.getAssets();

        try {
            InputStream inputStream = assetManager.open(assetFileName);
            File outFile = new File(Environment.getExternalStorageDirectory(), assetFileName);
            OutputStream out = new FileOutputStream(outFile);
            copyFile(inputStream, out);
            inputStream.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + assetFileName, e);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 closes successDialog if it is showing; other results only reach the
        // superclass.
        if (requestCode == 1001) {
            if (successDialog != null && successDialog.isShowing()) {
                successDialog.dismiss();
            }
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and leaves the activity only when there is none.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Builds the bottom share sheet. Link, title, summary and image are computed once when the
     * dialog opens and captured by every button listener. Example: with type 1 and id "abc", the
     * link is the VIP host followed by "articleShare?infoId=abc".
     */
    private void showShareDialog() {
        final Dialog dialog;
        dialog = new Dialog(getContext(), R.style.DialogFromBottom);
        dialog.setContentView(R.layout.layout_share);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);

        TextView titleView = (TextView) dialog.findViewById(com.skateboard.zxinglib.R.id.tv_title);
        TextView momentsView = (TextView) dialog.findViewById(R.id.tv_moments);
        TextView wechatView = (TextView) dialog.findViewById(R.id.tv_wechat);
        TextView weiboView = (TextView) dialog.findViewById(R.id.tv_sinaweibo);
        TextView qqView = (TextView) dialog.findViewById(R.id.tv_qqfriend);
        TextView qzoneView = (TextView) dialog.findViewById(R.id.tv_qzone);
        TextView smsView = (TextView) dialog.findViewById(R.id.tv_sms);
        View zhangbaView = dialog.findViewById(R.id.tv_zhangba);
        // INVISIBLE keeps the view's space in the layout while hiding it.
        zhangbaView.setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.tv_cancel_share).setOnClickListener(v -> dialog.dismiss());
        String url;
        if (type == 0) {
            url = shareInfo.url;
        } else {
            // Any non-zero type shares the article page for this id rather than the URL the
            // WebView loaded.
            url = Consts.getVIPHost() + "articleShare?infoId=" + shareInfo.get_id();
        }

        String title = shareInfo.title == null ? "" : shareInfo.title;
        String summary = shareInfo.summary == null ? "" : shareInfo.summary;
        // Without an image URL, the local path points at the file copyAssets wrote just before the
        // dialog opened.
        String imagePath = shareInfo.image == null ? Environment.getExternalStorageDirectory()
                + "/kz_logo.png" : shareInfo.image;
        // Aliases captured by the listeners below; shareTitleCopy holds the same value as
        // shareTitle.
        String shareSummry = summary;
        String shareTitle = title;
        String shareImgUrl = imagePath;
        String shareUrl = url;
        String shareTitleCopy = title;
        // Tapping the title shows a rules dialog sized from the display: one third of its height,
        // two thirds of its width, 90% opaque. On a 1080 by 1920 screen that is 720 wide and 640
        // tall; tapping its layout closes it.
        titleView.setOnClickListener(v -> {
            final Dialog dialog1;
            dialog1 = new Dialog(getContext(), R.style.TranslucentDialog);
            dialog1.setContentView(R.layout.dialog_redbag_rule);
            WindowManager.LayoutParams attribute = dialog1.getWindow().getAttributes();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            attribute.height = height / 3;
            attribute.width = width / 3 * 2;
            attribute.alpha = 0.9f;
            dialog1.getWindow().setAttributes(attribute);
            LinearLayout llDialog = (LinearLayout) dialog1.findViewById(R.id.ll_dialog);
            llDialog.setOnClickListener(v1 -> {
                dialog1.dismiss();
            });
            dialog1.show();
        });
        // Moments share as a web page. A remote image goes in as an image URL and the local logo
        // fallback as an image path; the result reaches onComplete, onError or onCancel.
        momentsView.setOnClickListener(v -> {
            Platform.ShareParams wechatSp = new Platform.ShareParams();
            wechatSp.setShareType(Platform.SHARE_WEBPAGE);
            wechatSp.setTitle(shareTitle);
            wechatSp.setText(shareSummry);
            if (shareInfo.image != null) {
                wechatSp.setImageUrl(shareImgUrl);
            } else {
                wechatSp.setImagePath(shareImgUrl);
            }
            wechatSp.setUrl(shareUrl);
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(WebShareActivity.this); // 设置分享事件回调
            wechat.share(wechatSp);
        });
        // Same parameters as the moments button, sent to the friends platform instead.
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams wechatSp = new Platform.ShareParams();
                wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatSp.setTitle(shareTitle);
                wechatSp.setText(shareSummry);
                if (shareInfo.image != null) {
                    wechatSp.setImageUrl(shareImgUrl);
                } else {
                    wechatSp.setImagePath(shareImgUrl);
                }
                wechatSp.setUrl(shareUrl);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(WebShareActivity.this); // 设置分享事件回调
                wechat.share(wechatSp);
            }
        });
        weiboView.setOnClickListener(new View.OnClickListener() {
            // Assigned inside onClick before the dialog shows, so the share button's listener
            // reads the edit box of the current dialog.
            private EditText et_content;

            @Override
            public void onClick(View v) {
                // Without the client app, an editable dialog prefilled with "title link" is shown
                // and shares with SSO on; with the app installed the same text is shared at once
                // with SSO off.
                if (!isAppInstalled(getContext(), "com.sina.weibo")) {
                    final Dialog dialog1 = new Dialog(getContext());
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.dialog_weibo);
                    WindowManager.LayoutParams attribute = dialog1.getWindow().getAttributes();
                    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    // Integer division keeps the sizes whole: a 1920 by 1080 display gives 1280
                    // tall and 972 wide.
                    attribute.height = height / 3 * 2;
                    attribute.width = width / 10 * 9;
                    dialog1.getWindow().setAttributes(attribute);
                    TextView tv_cancel = (TextView) dialog1.findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                        }
                    });
                    TextView tv_share = (TextView) dialog1.findViewById(R.id.tv_share);
                    tv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Platform.ShareParams weiboSp = new Platform.ShareParams();
                            weiboSp.setText(et_content.getText().toString());
                            weiboSp.setUrl("share.example" + "share.example");
                            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                            weibo.setPlatformActionListener(WebShareActivity.this); // 设置分享事件回调
                            weibo.SSOSetting(true);
                            weibo.share(weiboSp);
                            // When authorization is already valid, message 3 is posted right after
                            // the share call, giving the success toast and statistic without
                            // waiting for a callback.
                            if (weibo.isAuthValid()) {
                                handler.sendEmptyMessage(3);
                            }
                            dialog1.cancel();
                        }
                    });
                    et_content = (EditText) dialog1.findViewById(R.id.et_content);
                    et_content.setText(shareTitleCopy + " " + shareUrl);
                    dialog1.show();
                } else {
                    Platform.ShareParams weiboSp = new Platform.ShareParams();
                    weiboSp.setText(shareTitleCopy + " " + shareUrl);
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(WebShareActivity.this); // 设置分享事件回调
                    weibo.SSOSetting(false);
                    weibo.share(weiboSp);
                }
            }
        });
        // QQ takes the link as a title URL and always gets shareImgUrl as an image URL, including
        // when it holds the local fallback path.
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams qqSp = new Platform.ShareParams();
                qqSp.setTitle(shareTitle);
                qqSp.setText(shareSummry);
                qqSp.setImageUrl(shareImgUrl);
                qqSp.setTitleUrl(shareUrl);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(WebShareActivity.this); // 设置分享事件回调
                qq.share(qqSp);
            }
        });
        qzoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button hands off to ShareManage rather than a ShareSDK platform, so no
                // PlatformActionListener callback returns here for it.
                ShareManage.shareDingDingWebPage(WebShareActivity.this, "", shareUrl, shareTitleCopy, shareSummry);

            }
        });
        smsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS body joins title, summary and link into one string; the messaging app
                // opens prefilled and nothing reports back to this activity.
                String smsText = "【" + shareTitleCopy + "】" + shareSummry + "... " + shareUrl + " (来自快涨)";
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                mIntent.putExtra("sms_body", smsText);
                startActivity(mIntent);
            }
        });
        dialog.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    public boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Created on the main thread, so SDK callbacks coming from other threads show their toasts on
     * the UI thread. The hex cases equal the decimal codes 3 to 11 posted below. Codes 1 and 2
     * have no toast, but every code, shown or not, is passed to shareStatistic.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x003://微博
                    Toast.makeText(getContext(), "新浪微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 0x004:// QQ
                    Toast.makeText(getContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 0x005:// QQ空间
                    Toast.makeText(getContext(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 0x006:
                    Toast.makeText(getContext(), "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 0x007:
                    Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 0x008:// 需安装微信
                    Toast.makeText(getContext(), "请安装微信", Toast.LENGTH_LONG).show();
                    break;
                case 0x009:// 需安装微博
                    Toast.makeText(getContext(), "请安装微博", Toast.LENGTH_LONG).show();
                    break;
                case 0x00a:// 需安装QQ
                    Toast.makeText(getContext(), "请安装QQ", Toast.LENGTH_LONG).show();
                    break;
                case 0x00b:
                    Toast.makeText(getContext(), "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
            shareStatistic(msg.what);
        }
    };

    @Override
    public void onComplete(Platform platform, int actions, HashMap<String, Object> hashMap) {
        boolean showShareSuccess = isShowShareSuccess;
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
        throwable.printStackTrace();
        if (throwable instanceof WechatClientNotExistException) {
            handler.sendEmptyMessage(8);
        } else if (throwable instanceof PackageManager.NameNotFoundException) {
            handler.sendEmptyMessage(9);
        } else if (throwable instanceof QQClientNotExistException
                ||
                throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException
        ) {
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(11);
        }
    }

    @Override
    public void onCancel(Platform platform, int actions) {
        handler.sendEmptyMessage(7);
    }

    /**
     * Sends a statistic for every code, with an empty action label for codes 0 and 6 to 11. Codes
     * 1 to 6 also request task award 33 when the user has a user code. Example: code 4 sends the
     * QQ friend label plus the award; code 7 sends an empty label and no award.
     */
    private void shareStatistic(int what) {
        String action = "";
        switch (what) {
            case 0:
                action = "";
                break;
            case 1:
                action = "微信朋友圈";
                break;
            case 2:
                action = "微信好友";
                break;
            case 3:
                action = "新浪微博";
                break;
            case 4:
                action = "QQ好友";
                break;
            case 5:
                action = "QQ空间";
                break;
        }
        // The request is bound to the activity lifecycle, and the result is not checked beyond
        // isOk.
        SoguApi.getApiService().shareStatistic(shareType, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(Result::isOk, Throwable::printStackTrace);

        switch (what) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                //接口请求，分享成功后
                if (userInfo != null && userInfo.getUserCode() != null) {
                    CommunityApi.Companion.getApi(App.getInstance()).getAwardForTask(this,null,33);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Every scroll position seen; onDestroy uses only its maximum.
     */
    private List<Integer> scrollYs = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Time on page in milliseconds since the last finished load; it is sent in whole seconds,
        // so 12345 ms becomes "12".
        endTime = System.currentTimeMillis();
        time = endTime - startTime;
        // Only when a scroll happened is the maximum scrollY divided by scrollable height and
        // formatted to two decimals with a percent sign.
        if (isScrollChange) {
            float percent = Collections.max(scrollYs) / contentTotalHight;
            Log.e("TAG", "percent  ===" + percent);
            percentValue = String.format("%.2f", 100 * percent) + "%";
        } else {
            percentValue = "0.0%";
        }
        if (handler != null) {
            handler.removeCallbacks(null);
        }
        if (executorService != null) {
            // shutdownNow interrupts the executor, so the award task stops when the screen closes.
            executorService.shutdownNow();
        }
        // userId is filled only for a logged-in user; otherwise it stays null in the report.
        if (Store.getStore().checkLogin(this)) {
            userId = Store.getStore().getUserInfo(WebShareActivity.this)._id;
        }

        if (shareInfo == null)
            return;
        // Reports id, user, read percentage and seconds under the "banner" event; unlike
        // shareStatistic it is not composed with bindToLifecycle.
        SoguApi.getApiService().getBannerTopEvent(
                "banner",
                shareInfo.get_id(),
                userId,
                percentValue,
                "" + time / 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Result::isOk, Throwable::printStackTrace);
    }

    /**
     * Created lazily in onPageFinished with two threads and shut down in onDestroy.
     */
    private ScheduledExecutorService executorService;

    /**
     * Run as a Runnable by the scheduled executor once a second. Example: runs one to five raise
     * taskTime to 5, and the fifth run, about five seconds after the page finishes, requests award
     * task 20; the sixth run raises it to 6, and later runs return at once.
     */
    private class WebConfigTask extends TimerTask {
        private int taskTime;

        @Override
        public void run() {
            if (taskTime > 5) {
                cancel();
                return;
            }
            taskTime++;
            if (taskTime == 5) {
                CommunityApi.Companion.getApi(App.getInstance()).getAwardForTask(WebShareActivity.this,null,20);
            }
        }

    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_share;
    }


}
