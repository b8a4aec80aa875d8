/*
 * Shows one stock news item in a WebView and lets the user share it. onCreate reads the news id,
 * stock code and stock name from the intent, wires two font-size buttons, and requests the article
 * through an Rx call whose result is stored in news on the main thread. getHtmlData wraps the body
 * with a title, a date and source line, and highlighted stock name and code; setHtmlData
 * re-renders it each time the font size changes. showShareDialog gives ShareSDK parameters built
 * from news and id, with this activity as the listener, and onComplete and onError turn the
 * outcome into handler messages that show toasts and a dialog. The logo copied from assets to
 * external storage in onCreate is the image path that several share entries use.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.StockChangeNews;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;

import com.cyvoza.stock.swipeback.SwipeBackLayout;
import com.cyvoza.util.Trace;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StockNewsActivity extends CustomSwipeBackActivity implements PlatformActionListener {
    private WebView webView;
    /**
     * sCode holds only the six characters cut from the intent extra in onCreate, and that short
     * form is what gets highlighted in the page.
     */
    private String sCode, sName;
    /**
     * Stays null until the request returns an OK result with a payload; setHtmlData and
     * showShareDialog return early while it is null, and getHtmlData dereferences it without a
     * check.
     */
    private StockChangeNews news;
    /**
     * The news id, used both for the content request and for the newsId parameter of the share
     * URL.
     */
    private String id;
    //字体大小
    final int BIG = 24, NORMAL = 20, SMALL = 16;
    /**
     * Also used for the first render after the request returns, so the page opens at SMALL
     * unless a font icon was tapped before it.
     */
    int fontSize = SMALL;
    /**
     * The two font buttons; the click listeners swap their drawables between the _0 and _1
     * variants as the size moves.
     */
    private ImageView iv_small, iv_big;

    /**
     * sCode must be at least eight characters long, because onCreate keeps only substring(2, 8);
     * for example "sh600000" becomes "600000", and a shorter string throws
     * StringIndexOutOfBoundsException.
     */
    public static void start(Context context, String id, String sCode, String sName) {
        Intent intent = new Intent();
        intent.setClass(context, StockNewsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sCode", sCode);
        intent.putExtra("sName", sName);
        context.startActivity(intent);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_share;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            showShareDialog();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, including ids it does not recognise, so the superclass
        // never handles any menu item.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        // Drops the first two characters and keeps the next six; a missing extra throws
        // NullPointerException here, before the layout is set.
        sCode = getIntent().getStringExtra("sCode").substring(2, 8);
        sName = getIntent().getStringExtra("sName");
        setContentView(R.layout.activity_stock_news);
        setTitle(sName);
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
        webView = (WebView) findViewById(R.id.wv_content);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL layout.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);      //自动缩放显示
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        iv_small = (ImageView) findViewById(R.id.iv_small);
        iv_big = (ImageView) findViewById(R.id.iv_big);
        // Steps the size down one level: BIG (24) goes to NORMAL (20), NORMAL goes to SMALL (16),
        // and SMALL stays SMALL, so three taps from BIG end at 16.
        iv_small.setOnClickListener(v -> {
            switch (fontSize) {
                case SMALL:
                    fontSize = SMALL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
                case BIG:
                    fontSize = NORMAL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
                case NORMAL:
                    fontSize = SMALL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_1);
                    break;
            }
            // Rebuilds the page from news; before the request below has set it, the size waits
            // for the first render.
            setHtmlData();
        });
        // Steps the size up one level: SMALL goes to NORMAL, NORMAL goes to BIG, and BIG stays
        // BIG; each branch then re-renders through setHtmlData.
        iv_big.setOnClickListener(v -> {
            switch (fontSize) {
                case SMALL:
                    fontSize = NORMAL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
                case BIG:
                    fontSize = BIG;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
                case NORMAL:
                    fontSize = BIG;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_1);
                    break;
            }
            setHtmlData();
        });

        // The request runs on the io scheduler and delivers on the main thread, so the callback
        // may touch webView directly; fontSize is read when the result arrives, so taps made
        // earlier are already applied.
        SoguApi.getApiService().getStockChangeNewsConts(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<StockChangeNews>(getContext()) {
                    @Override
                    public void onResult(Payload<StockChangeNews> result) {
                        if (result.isOk()) {
                            news = result.getPayload();
                            // A successful result with a null payload leaves the page blank and
                            // shows no message; only a non-OK result shows the failure toast.
                            if (news != null) {
                                Trace.d("StockNews", news.content.toString());
                                String html = getHtmlData(news.content, sName, sCode, fontSize);
                                webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                            }
                        } else {
                            Toast("请求失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Trace.e("StockNewsActivity", e.getMessage());
                    }
                });

        // ShareSDK is initialised here and again in every onResume.
        ShareSDK.initSDK(getContext());
        // requestPermissions returns at once, so copyAssets runs without waiting for the user's
        // answer; if the write fails, the IOException is only logged.
        verifyStoragePermissions(StockNewsActivity.this);
        copyAssets("kz_logo.png");
    }

    /**
     * Builds the full page from the body and news. Every literal occurrence of sName, then of
     * sCode, in the body and in the title is wrapped in an orange span. fontSize goes into a CSS
     * rule that only touches p elements under the reduce-font body; for example, 20 gives
     * "font-size:20px!important". Text outside p tags keeps its own size.
     */
    private String getHtmlData(String bodyHTML, String sName, String sCode, int fontSize) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} .reduce-font p{font-size:" + fontSize + "px!important;}</style></head>";
        String title = news.title;
        String result = bodyHTML;
        result = result.replace(sName, "<span style='color:#ff942e'>" + sName + "</span>");
        result = result.replace(sCode, "<span style='color:#ff942e'>" + sCode + "</span>");
        title = title.replace(sName, "<span style='color:#ff942e'>" + sName + "</span>");
        title = title.replace(sCode, "<span style='color:#ff942e'>" + sCode + "</span>");
        // The title is fixed at 20px and is not affected by fontSize. The date shown is the first
        // ten characters of pubAt, so a pubAt shorter than ten characters throws here.
        return "<html>" + head + "<body class='reduce-font'><span style='font-size:20px'>" + title + "</span><br><br><span style='font-size:13px;color:#a0a0a0;'>" + news.pubAt.substring(0, 10) + " 来源：" + news.media + "</span><br><span style='line-height:30px;'>" + result + "</span></body></html>";
    }

    /**
     * Uses the same render path as the request callback, with the current fontSize, and returns
     * without doing anything until news has arrived.
     */
    private void setHtmlData() {
        if (news == null) return;
        String html = getHtmlData(news.content, sName, sCode, fontSize);
        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareSDK.initSDK(getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // The share text needs news.title, so the menu does nothing until the article has loaded.
        if (news == null) return;
        Dialog shareDialog = new Dialog(StockNewsActivity.this, R.style.DialogFromBottom);
        shareDialog.setContentView(R.layout.layout_share);
        // Pins the sheet to the bottom edge at full width, with a height that fits its content.
        WindowManager.LayoutParams lay = shareDialog.getWindow().getAttributes();
        lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lay.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lay.gravity = Gravity.BOTTOM;
        shareDialog.getWindow().setAttributes(lay);
        TextView tv_title = (TextView) shareDialog.findViewById(R.id.tv_title);
        TextView tv_moments = (TextView) shareDialog.findViewById(R.id.tv_moments);
        TextView tv_wechat = (TextView) shareDialog.findViewById(R.id.tv_wechat);
        TextView tv_sinaweibo = (TextView) shareDialog.findViewById(R.id.tv_sinaweibo);
        TextView tv_qqfriend = (TextView) shareDialog.findViewById(R.id.tv_qqfriend);
        TextView tv_qzone = (TextView) shareDialog.findViewById(R.id.tv_qzone);
        TextView tv_sms = (TextView) shareDialog.findViewById(R.id.tv_sms);
        final String title = news.title;
        final String brief = "";
        // The URL points at the mobile page for this id, for example with id 123 the query is
        // "?type=share&newsId=123&newsTheme=stockNewsInfo"; brief is empty, so the share cards
        // carry no body text.
        final String url = Consts.HTTP_MH5 + "?type=share&newsId=" + id + "&newsTheme=stockNewsInfo";
        // The title row opens a rules dialog at a third of the screen height and two thirds of the
        // width, using integer division: on a 1080x1920 display that is 720 wide and 640 high.
        // Tapping ll_dialog dismisses it.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(StockNewsActivity.this, R.style.TranslucentDialog);
                dialog.setContentView(R.layout.dialog_redbag_rule);
                WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
                WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(dm);
                lay.height = dm.heightPixels / 3;
                lay.width = dm.widthPixels / 3 * 2;
                lay.alpha = 0.9f;
                dialog.getWindow().setAttributes(lay);
                LinearLayout ll_dialog = (LinearLayout) dialog.findViewById(R.id.ll_dialog);
                ll_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        tv_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                // Moments, QQ and QZone point their image at the logo copied to external storage
                // in onCreate, while the WeChat entry below uses the asset URI.
                sp.setShareType(4);
                sp.setTitle(title);
                sp.setText(brief);
                sp.setImagePath(Environment.getExternalStorageDirectory() + "/kz_logo.png");
                sp.setUrl(url);

                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(StockNewsActivity.this);
                wechatMoments.share(sp);
            }
        });
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(4);
                sp.setTitle(title);
                sp.setText(brief);
                sp.setImagePath("file:///android_asset/kz_logo.png");
                sp.setUrl(url);

                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(StockNewsActivity.this);
                wechat.share(sp);
            }
        });
        // Without the Weibo client installed, this opens an editable dialog prefilled with the
        // title and URL and shares the edited text with SSOSetting(true). With the client
        // installed, it shares the same text at once with SSOSetting(false).
        tv_sinaweibo.setOnClickListener(new View.OnClickListener() {
            // Belongs to this listener instance and is reassigned each time the dialog is built;
            // the share button reads it when tapped.
            EditText et_content;

            @Override
            public void onClick(View v) {
                if (!isAppInstalled(getContext(), "com.sina.weibo")) {
                    final Dialog weiboDialog = new Dialog(StockNewsActivity.this);
                    weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    weiboDialog.setContentView(R.layout.dialog_weibo);
                    WindowManager.LayoutParams lay = weiboDialog.getWindow().getAttributes();
                    WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    manager.getDefaultDisplay().getMetrics(dm);
                    // Two thirds of the height and nine tenths of the width; on 1080x1920 that
                    // gives 1080/10*9 = 972 wide and 1920/3*2 = 1280 high.
                    lay.height = dm.heightPixels / 3 * 2;
                    lay.width = dm.widthPixels / 10 * 9;
                    weiboDialog.getWindow().setAttributes(lay);
                    TextView tv_cancel = (TextView) weiboDialog.findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            weiboDialog.cancel();
                        }
                    });
                    TextView tv_share = (TextView) weiboDialog.findViewById(R.id.tv_share);
                    tv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                            sp.setText(et_content.getText().toString());
                            Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                            sinaWeibo.setPlatformActionListener(StockNewsActivity.this);
                            sinaWeibo.SSOSetting(true);
                            sinaWeibo.share(sp);
                        }
                    });
                    // Assigned before show(), so et_content is set by the time the user can tap
                    // tv_share.
                    et_content = (EditText) weiboDialog.findViewById(R.id.et_content);
                    et_content.setText(title + " " + url);
                    weiboDialog.show();
                } else {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setText(title + " " + url);

                    Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sinaWeibo.setPlatformActionListener(StockNewsActivity.this);
                    sinaWeibo.SSOSetting(false);
                    sinaWeibo.share(sp);
                }
            }
        });
        tv_qqfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ carries the link through setTitleUrl, not setUrl as the WeChat entries do.
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(title);
                sp.setText(brief);
                sp.setImagePath(Environment.getExternalStorageDirectory() + "/kz_logo.png");
                sp.setTitleUrl(url);

                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(StockNewsActivity.this);
                qq.share(sp);
            }
        });
        tv_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QZone adds site name and site URL fields on top of the QQ-style title, link and
                // image.
                QZone.ShareParams sp = new QZone.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(url);
                sp.setText(brief);
                sp.setImagePath(Environment.getExternalStorageDirectory() + "/kz_logo.png");
                sp.setSite("快涨");
                sp.setSiteUrl("http://www.cyvoza.com/");

                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(StockNewsActivity.this); // 设置分享事件回调
                qzone.share(sp);
            }
        });
        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMS shares text only, with the title in brackets followed by the URL.
                ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
                sp.setText("【" + title + "】 " + url + " (来自快涨)");
                Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
                sms.setPlatformActionListener(StockNewsActivity.this);
                sms.share(sp);
            }
        });
        shareDialog.show();
    }

    /**
     * Reached only through handler.post in onComplete. The WeChat button opens the WeChat app
     * through an API object created with the id stored in Store; the cancel button just dismisses.
     */
    private void showRedbagDialog() {
        final Dialog successDialog = new Dialog(getContext(), R.style.RedbagDialog);
        successDialog.setContentView(R.layout.dialog_redbag_join);
        TextView tv_cancel = (TextView) successDialog.findViewById(R.id.tv_cancel);
        TextView tv_wx = (TextView) successDialog.findViewById(R.id.tv_wx);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXAPIFactory.createWXAPI(getContext(), Store.getStore().getWeechartId(getContext())).openWXApp();
            }
        });
        successDialog.show();
    }

    /**
     * 手机中是否安装客户端
     */
    public boolean isAppInstalled(Context context, String appPackageName) {
        // getPackageInfo throws NameNotFoundException when the package is absent, so installed
        // becomes true only if the lookup returns normally.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(appPackageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Request code passed along with the storage permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both read and write are requested together, although verifyStoragePermissions checks only
     * write.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; when it is already granted, nothing is requested.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Copies an asset to the root of external storage under the same file name, replacing any
     * earlier copy on each onCreate. An IOException from any step is logged, and the method then
     * returns.
     */
    private void copyAssets(String filename) {
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            File outFile = new File(Environment.getExternalStorageDirectory(), filename);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + filename, e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time; a
     * 2500-byte asset goes out as 1024, 1024 and 452. Neither stream is closed here, because the
     * caller does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Built when the activity is constructed, so it is bound to that thread's looper. Share
     * callbacks post here so the toasts and the red-packet dialog run on that thread, whatever
     * thread the callback came from.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 6 come from onComplete, one per platform, and codes 8 to 11 come from
            // onError; any other value of what is ignored.
            switch (msg.what) {
                case 1:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "新浪微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "请安装微信", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "请安装微博", Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "请安装QQ", Toast.LENGTH_LONG).show();
                    break;
                case 11:
                    Toast.makeText(StockNewsActivity.this.getBaseContext(), "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The red-packet dialog opens for every successful share, before the platform-specific
        // toast, and like the toasts goes through the handler.
        handler.post(this::showRedbagDialog);
        // Platforms are matched by name; a platform outside these six still gets the dialog but no
        // toast.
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
        } else if (platform.getName().equals(ShortMessage.NAME)) {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        // A missing WeChat client maps to 8, NameNotFoundException maps to the Weibo install toast
        // (9), a missing QQ client maps to 10, and any other error maps to the generic failure
        // toast (11).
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

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
