/*
 * Shows one negative-news item for a stock in a WebView and lets the user resize its text and
 * share it. onCreate reads the id, code and name extras and fetches the detail on an IO thread.
 * Back on the main thread it stores the detail in news and renders it through getHtmlData. The two
 * font buttons change fontSize and call setHtmlData, which re-renders from the same news, so news
 * is the shared state and rendering and sharing do nothing while it is null. onCreate also
 * requests storage permission and copies kz_logo.png to external storage, where showShareMenu
 * points the share image. Share results from the platform callbacks reach the user as toasts
 * through handler.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.NegativeInfoDetail;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.TextUtil;
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo;

import com.cyvoza.util.Trace;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class NegativeNewsDetailActivity extends CustomSwipeBackActivity implements PlatformActionListener {
    private WebView webView;
    private ImageView iv_small;
    private ImageView iv_big;
    /**
     * Pixel sizes written into the page's CSS for paragraphs; fontSize always holds one of them
     * and starts at SMALL, so the first render uses 16px.
     */
    final int BIG = 24;
    final int NORMAL = 20;
    final int SMALL = 16;
    int fontSize = SMALL;
    /**
     * Null until the detail request succeeds; getHtmlData reads it without a check, so every
     * caller must test it first as setHtmlData and showShareMenu do.
     */
    private NegativeNewsInfo news;
    private String id;
    private String sCode;
    private String sName;
    /**
     * Request code handed to requestPermissions together with PERMISSIONS_STORAGE, so the
     * permission result can be matched to this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The extra keys must match the ones onCreate reads; the list screen passes its tapped item's
     * _id, scode and sname.
     */
    public static void start(Context context, String id, String sCode, String sName) {
        Intent starter = new Intent();
        starter.setClass(context, NegativeNewsDetailActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("sCode", sCode);
        starter.putExtra("sName", sName);
        context.startActivity(starter);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_share;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the menu event counts as consumed whether or not it was
        // share or home.
        if (item.getItemId() == R.id.action_share) {
            showShareMenu();

        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getAction();
        // If an extra is missing, escapeHtml later renders the literal text "null" in the page
        // header in place of the name or code.
        id = getIntent().getStringExtra("id");
        sCode = getIntent().getStringExtra("sCode");
        sName = getIntent().getStringExtra("sName");
        setContentView(R.layout.activity_stock_news);
        setTitle(sName);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        webView = (WebView) findViewById(R.id.wv_content);
        // These settings are applied before any content loads; the viewport meta tag that
        // getHtmlData writes relies on wide-viewport support to fit the page to the screen width.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        //设置webview允许被缩放
        webView.getSettings().setSupportZoom(true);
        //设置webview的缩放控件为false，则无法触摸放大缩小
        webView.getSettings().setBuiltInZoomControls(false);


        iv_small = (ImageView) findViewById(R.id.iv_small);
        iv_big = (ImageView) findViewById(R.id.iv_big);

        // Steps fontSize down one level (24 to 20 to 16) and stays at 16. The icons track the
        // ends: the small icon switches to its _1 variant on reaching 16, and the big icon goes
        // back to _0 on leaving 24. Before news arrives, only fontSize changes, and the fetched
        // page later uses that value.
        iv_small.setOnClickListener((View v) -> {
            switch (fontSize) {
                case NORMAL:
                    fontSize = SMALL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_1);
                    break;
                case SMALL:
                    fontSize = SMALL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
                case BIG:
                    fontSize = NORMAL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
            }
            setHtmlData();
        });
        // Mirror of the small button: 16 to 20 to 24, then it stays at 24. Reaching 24 sets the
        // big icon's _1 variant, and leaving 16 restores the small icon's _0 variant. Example from
        // the start: big, big, small gives 20, 24, 20.
        iv_big.setOnClickListener((View v) -> {
            switch (fontSize) {
                case NORMAL:
                    fontSize = BIG;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_1);
                    break;
                case SMALL:
                    fontSize = NORMAL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
                case BIG:
                    fontSize = BIG;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
            }
            setHtmlData();
        });
        // The fetch runs on the IO scheduler and delivers on the main thread because the callback
        // touches webView; bindToLifecycle ties the subscription to this activity's lifecycle.
        SoguApi.getApiService().getNegatinesDetailById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<NegativeInfoDetail>>bindToLifecycle())
                .subscribe(new PayloadCallback<NegativeInfoDetail>(getContext()) {
                    @Override
                    public void onResult(Payload<NegativeInfoDetail> result) {
                        // A non-ok result only shows a toast and leaves news null, so the font
                        // buttons and share keep doing nothing. An ok result with a null item also
                        // leaves the page blank.
                        if (result.isOk()) {
                            news = result.getPayload().getItem();
                            if (news != null) {
                                Trace.d("NegativeNewsDetail", news.content);
                                String data = getHtmlData(news.content, sName, sCode, fontSize);
                                webView.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
                            }
                        } else {
                            showToast("请求失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
        // 检查存储权限
        verifyStoragePermissions(NegativeNewsDetailActivity.this);
        // 复制logo图片到外部存储
        copyAssets("kz_logo.png");
    }

    /**
     * Builds a full page. The head style fits images to the width and forces fontSize in px on
     * paragraphs inside the body's reduce-font class. Title, name, code, media name and datetime
     * are escaped, while bodyHTML is inserted as markup. Because it reads news fields directly,
     * news must be non-null. Example: fontSize 20 gives ".reduce-font
     * p{font-size:20px!important;}".
     */
    private String getHtmlData(String bodyHTML, String sName, String sCode, int fontSize) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;} .reduce-font p{font-size:" + fontSize + "px!important;}</style></head>";
        // Name and code are escaped before being searched for in the escaped title, so the matches
        // compare like with like. Each occurrence is wrapped in an orange span, name first and
        // then code.
        String title = escapeHtml(news.title);
        String name = escapeHtml(sName);
        String code = escapeHtml(sCode);
        String html = "<html>" + head + "<body class='reduce-font'><span style='font-size:20px'>"
                + title.replace(name, "<span style='color:#ff8500'>" + name + "</span>").replace(code, "<span style='color:#ff8500'>" + code + "</span>")
                + "</span><br><br><span style='color:#ff8500'>" + code + "</span><span style='color:#6e6e6e'>|</span>"
                + "<span style='color:#ff8500'>" + name + "</span><br>"
                + "<span style='font-size:13px;color:#6e6e6e;'>来源：" + escapeHtml(news.mediaName)
                + "<span style='float:right;'>" + escapeHtml(news.datetime) + "</span></span>"
                + "<br><span style='line-height:30px;'>" + bodyHTML + "</span></body></html>";
        return html;
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing, and htmlEncode then
     * escapes markup characters such as < and &.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Re-renders from news at the current fontSize. Does nothing until news is loaded.
     */
    private void setHtmlData() {
        if (news == null) {
            return;
        }
        String data = getHtmlData(news.content, sName, sCode, fontSize);
        webView.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Does nothing until news is loaded. The share text is the content with HTML tags removed, or "" when the
     * content is null. With id "abc", the url is host +
     * "?type=share&newsId=abc&newsTheme=negative". The image path points at the file written by
     * copyAssets in onCreate.
     */
    private void showShareMenu() {
        if (news == null) {
            return;
        }
        String shareTitle = "【快涨】" + news.title;
        String shareText = news.content != null ? TextUtil.delHTMLTag(news.content) : "";
        String url = Consts.getMh5Host() + "?type=share&newsId=" + id + "&newsTheme=negative";
        String pic = Environment.getExternalStorageDirectory() + "/kz_logo.png";
        ShareManage manage = new ShareManage(this, "负面快报");
        manage.showShareDialog(shareTitle, shareText, url, pic);
    }

    // 获取存储权限
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有存储的读写权限，请求
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    // 复制图片到外部存储
    private void copyAssets(String fileName) {
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName);
            File outFile = new File(Environment.getExternalStorageDirectory(), fileName);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            Trace.i("copyasset", "success " + outFile.getAbsolutePath());
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + fileName, e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read so a
     * short last chunk isn't padded. Neither stream is closed here; the caller does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // 分享结果提示
    Handler handler = new Handler() {

        // Turns the result codes into toasts: onComplete sends 1 to 5 depending on the platform,
        // and onError sends 8 to 11. The Handler takes the Looper of the thread that builds the
        // activity, so the toasts show there even when the share SDK calls back from another
        // thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 成功
                    Toast.makeText(getBaseContext(), "朋友圈分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 2: {
                    // 成功
                    Toast.makeText(getBaseContext(), "微信分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 3: {
                    // 成功
                    Toast.makeText(getBaseContext(), "新浪微博分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 4: {
                    // 成功
                    Toast.makeText(getBaseContext(), "QQ分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 5: {
                    // 成功
                    Toast.makeText(getBaseContext(), "QQ空间分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 6: {
                    // 成功
                    Toast.makeText(getBaseContext(), "短信分享成功",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 7: {
                    // 取消
                    Toast.makeText(getBaseContext(), "取消分享",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 8: {
                    // 失败
                    Toast.makeText(getBaseContext(), "请安装微信",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 9: {
                    // 失败
                    Toast.makeText(getBaseContext(), "请安装微博",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 10: {
                    // 失败
                    Toast.makeText(getBaseContext(), "请安装QQ",
                            Toast.LENGTH_LONG).show();
                }
                break;
                case 11: {
                    Toast.makeText(getBaseContext(), "分享失败",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only these five platforms send a message; a success on any other platform shows nothing.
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
        // The checks run in order and the first match wins. PackageManager.NameNotFoundException
        // is treated as a missing Weibo client, and anything unmatched becomes the generic code
        // 11.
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
     * A cancelled share sends no message, so the user sees nothing.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
