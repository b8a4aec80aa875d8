/*
 * Shows one stock news article in a Tencent X5 WebView. onCreate reads the news id, stock code and
 * name from the intent, fetches the article through SoguApi and renders it as generated HTML with
 * the stock name and code highlighted in the title. Two icons step the font size between SMALL,
 * NORMAL and BIG and re-render through setHtmlData, which reuses the cached news field. The share
 * menu builds a title, a short abstract and a link from the same news and passes them to
 * ShareManage along with a logo that onCreate copies from assets to external storage. As a
 * PlatformActionListener it turns share results into message codes that handler shows as toasts.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.stock_news;

import android.Manifest;
import android.app.Activity;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import cn.cyvoza.stockalert.activity.CustomSwipeBackActivity;
import cn.cyvoza.stockalert.bean.NewStockDetailNews;
import cn.cyvoza.stockalert.bean.StockChangeNews;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ShareManage;

import com.cyvoza.util.Trace;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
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
import java.util.HashMap;

public class StockNewsActivity extends CustomSwipeBackActivity implements PlatformActionListener {
    private WebView webView;
    private StockChangeNews news;
    private String id;
    private String sCode;
    private String sName;
    private ImageView iv_small, iv_big;

    /**
     * Pixel sizes that are inserted into the page CSS rule for paragraphs under .reduce-font; the
     * page starts at SMALL.
     */
    final int BIG = 24;
    final int NORMAL = 20;
    final int SMALL = 16;
    int fontSize = SMALL;

    /**
     * Maps message codes to toast texts. onComplete sends 1 to 5 and onError sends 8 to 11.
     * Because the Handler is created with the activity, the toasts are shown on that thread's
     * looper whichever thread reports the share result.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getBaseContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getBaseContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(getBaseContext(), "新浪微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getBaseContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getBaseContext(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(getBaseContext(), "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(getBaseContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(getBaseContext(), "请安装微信", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(getBaseContext(), "请安装微博", Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    Toast.makeText(getBaseContext(), "请安装QQ", Toast.LENGTH_LONG).show();
                    break;
                case 11:
                    Toast.makeText(getBaseContext(), "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public static void start(Context context, String id, String sCode, String sName) {
        Intent intent = new Intent();
        intent.setClass(context, StockNewsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sCode", sCode);
        intent.putExtra("sName", sName);
        context.startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            showShareMenu();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, including ones that match neither branch.
        return true;
    }

    private void showShareMenu() {
        // news stays null until the fetch in onCreate succeeds, so sharing does nothing before
        // then.
        if (news == null) return;

        String title = "【快涨】" + news.title;
        // The abstract is the HTML-stripped content from DisplayUtils.getHTMLStr, cut to its first
        // 25 characters; shorter text is used whole, and null content gives an empty string.
        String abstractStr = news.content != null ? (DisplayUtils.getHTMLStr(news.content).length() >= 25 ? DisplayUtils.getHTMLStr(news.content).substring(0, 25) : DisplayUtils.getHTMLStr(news.content)) : "";
        String url = Consts.getMh5Host() + "?type=share&newsId=" + id + "&newsTheme=stockNewsInfo";
        // This is the same file that copyAssets("kz_logo.png") writes in onCreate.
        String imgpath = Environment.getExternalStorageDirectory() + "/kz_logo.png";

        new ShareManage(this, "个股新闻").showShareDialog(title, abstractStr, url, imgpath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        String codeStr = getIntent().getStringExtra("sCode");
        // An 8-character code keeps only its characters at positions 2 to 7; for example
        // "ab123456" becomes "123456". Any other length is used as given.
        if (codeStr.length() == 8) {
            sCode = getIntent().getStringExtra("sCode").substring(2, 8);
        } else {
            sCode = codeStr;
        }
        sName = getIntent().getStringExtra("sName");
        setContentView(R.layout.activity_stock_news);
        setTitle(sName);

        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        webView = findViewById(R.id.wv_content);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new CustomWebViewClient());

        iv_small = (ImageView) findViewById(R.id.iv_small);
        iv_big = (ImageView) findViewById(R.id.iv_big);
        // The small icon steps the size down: BIG goes to NORMAL, NORMAL goes to SMALL, and SMALL
        // stays SMALL. Starting from BIG, two taps reach SMALL. The page is then re-rendered with
        // the new size.
        iv_small.setOnClickListener(view -> {
            switch (fontSize) {
                case BIG:
                    fontSize = NORMAL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
                case NORMAL:
                    fontSize = SMALL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_1);
                    break;
                case SMALL:
                    fontSize = SMALL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
            }
            setHtmlData();
        });
        // The big icon steps the size up: SMALL goes to NORMAL, NORMAL goes to BIG, and BIG stays
        // BIG. Each tap re-renders the page.
        iv_big.setOnClickListener(view -> {
            switch (fontSize) {
                case BIG:
                    fontSize = BIG;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
                case NORMAL:
                    fontSize = BIG;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_1);
                    break;
                case SMALL:
                    fontSize = NORMAL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
            }
            setHtmlData();
        });

        // The user id is sent only when logged in; otherwise null is passed to the request.
        String uid = Store.getStore().checkLogin(this) ? Store.getStore().getUserInfo(this).get_id() : null;
        SoguApi.getApiService().getStockChangeNewsConts2(id, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<NewStockDetailNews>(getContext()) {
                    @Override
                    public void onResult(Payload<NewStockDetailNews> data) {
                        // Rendering happens only when the payload is OK and carries an item. A
                        // failed or empty payload shows the toast, and an OK payload with a null
                        // item shows nothing.
                        if (data.isOk() && data.getPayload() != null) {
                            news = data.getPayload().getItem();
                            if (news != null) {
                                String htmlData = getHtmlData(news.content, sName, sCode, fontSize);
                                webView.loadDataWithBaseURL("about:blank", htmlData, "text/html", "utf-8", null);
                            }
                        } else
                            showToast("请求失败！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        // The permission request does not wait for the user's answer: copyAssets runs straight
        // after it, and any IOException from the copy is only logged.
        verifyStoragePermissions(this);
        copyAssets("kz_logo.png");
    }

    /**
     * Reads title, url, datetime, media and provider from the news field, so news must be
     * non-null; both callers check this. Those fields and the name and code are HTML-escaped, but
     * content is inserted as raw HTML. In the escaped title, every occurrence of the name and then
     * of the code is wrapped in an orange span. Provider "20" adds a link to news.url at the end.
     */
    private String getHtmlData(String content, String shortName, String code, int fontSize) {
        String frontTag = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} .reduce-font p{font-size:" + fontSize + "px!important;}</style></head>";
        String title = escapeHtml(news.title);
        String url = escapeHtml(news.url);
        String encodedName = escapeHtml(shortName);
        String encodedCode = escapeHtml(code);
        String highlightName = "<span style='color:#ff942e'>" + encodedName + "</span>";
        String highlightCode = "<span style='color:#ff942e'>" + encodedCode + "</span>";
        title = title.replace(encodedName, highlightName).replace(encodedCode, highlightCode);
        String date = escapeHtml(news.datetime);
        String media = escapeHtml(news.media);
        if ("20".equals(news.provider)) {
            return "<html>" + frontTag + "<body class='reduce-font'><span style='font-size:20px'>" + title + "</span><br><br><span style='font-size:13px;color:#a0a0a0;'>" + date + " 来源：" + media + "</span><br><span style='line-height:30px;'>" + content + "</span><div style='font-size:13px;'><a href='" + url + "'>阅读原文</a></div></body></html>";
        } else {
            return "<html>" + frontTag + "<body class='reduce-font'><span style='font-size:20px'>" + title + "</span><br><br><span style='font-size:13px;color:#a0a0a0;'>" + date + " 来源：" + media + "</span><br><span style='line-height:30px;'>" + content + "</span></body></html>";
        }
    }

    private static String escapeHtml(String text) {
        // Null passes through unchanged; string concatenation in getHtmlData then inserts the text
        // "null".
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private void setHtmlData() {
        if (news == null) return;
        String htmlData = getHtmlData(news.content, sName, sCode, fontSize);
        // Reloads the whole page with the current fontSize; the "about:blank" base means relative
        // links in content have no real base.
        webView.loadDataWithBaseURL("about:blank", htmlData, "text/html", "utf-8", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_share;
    }

    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and above the clicked URL is loaded into this same WebView, and then the
            // superclass result is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only the write permission is checked, but both read and write are requested with request
     * code 1 when it is missing.
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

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
     * Streams the named asset to a file of the same name at the root of external storage,
     * replacing any existing file. Failures are logged through Trace.
     */
    private void copyAssets(String inPath) {

        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(inPath);
            File outFile = new File(Environment.getExternalStorageDirectory(), inPath);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + inPath, e);
        }
    }

    //将assets中的内容copy到外部存储中去
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the number of bytes
        // actually read each time.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The platform name decides which success toast is shown; any other platform produces no
        // message.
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
    public void onError(Platform platform, int i, Throwable t) {
        t.printStackTrace();
        // Each exception type is matched to an "install" prompt, and anything unrecognised falls
        // through to the generic failure code 11. The trace is printed first in every case.
        if (t instanceof WechatClientNotExistException) {
            //微信没安装
            handler.sendEmptyMessage(8);
        } else if (t instanceof PackageManager.NameNotFoundException) {
            //新浪微博没安装
            handler.sendEmptyMessage(9);
        } else if (t instanceof QQClientNotExistException
                || t instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
            //QQ没安装
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(11);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key first steps back through the WebView history; only when there is no earlier
        // page does it fall through to the activity's default handling.
        if ((webView.canGoBack()) && (keyCode == event.KEYCODE_BACK)) {
            webView.goBack();//返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);//退出H5界面
    }
}
