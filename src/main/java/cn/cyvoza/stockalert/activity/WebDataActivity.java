/*
 * Shows one monitored news item as locally built HTML in a WebView, and turns social-share results
 * into toasts. start packs the item, the stock name and code, an id and a blog flag into extras.
 * onCreate unpacks them, sets up the toolbar and WebView, and copies a logo asset to external
 * storage. Every onResume fetches the full item by the passed item's id, renders it through
 * setHtmlData and loads the HTML. ShareSDK results arriving in onComplete or onError become
 * numeric codes posted to handler, which shows the matching toast.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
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
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.NewDetailMonitorInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.webservice.modle.MonitorInfo;

import com.framework.view.ProgressLayout;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class WebDataActivity extends CustomSwipeBackActivity implements PlatformActionListener {

    /**
     * Parsed from the passed item's url in onCreate; stays null when that url is empty or
     * malformed.
     */
    URL url;
    ProgressLayout progressLayout;
    WebView webView;
    String sName;
    String sCode;
    /**
     * From the "sourceType" extra, -1 when absent. In setHtmlData, 0 selects the item's context
     * and source fields; any other value selects url and mediaName.
     */
    int sourceType;
    private MonitorInfo mInfo;
    private String id;
    private boolean isBlog;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.title_news;
    }

    /**
     * The MonitorInfo is put in as an extra and read back in onCreate with getSerializableExtra,
     * so it travels as a Serializable.
     */
    public static void start(Context cxt, int categoryId, MonitorInfo info, String sname, String code,String id,boolean isBlog) {
        Intent intent = new Intent();
        intent.setClass(cxt, WebDataActivity.class);
        intent.putExtra("sourceType", categoryId);
        intent.putExtra("monitor", info);
        intent.putExtra("sName", sname);
        intent.putExtra("sCode", code);
        intent.putExtra("id",id);
        intent.putExtra("isBlog",isBlog);
        cxt.startActivity(intent);
    }

    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Asks only when write access is missing. requestPermissions returns at once, and the user's
     * answer comes back later rather than before the caller's next statement.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }
    /**
     * Copies the named asset to a file of the same name at the external storage root. An
     * IOException at any step is only logged.
     */
    private void copyAssets(String path) {
        AssetManager assetManager = this.getAssets();
        try {
            InputStream in = assetManager.open(path);
            File file = new File(Environment.getExternalStorageDirectory(),path);
            OutputStream out = new FileOutputStream(file);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + path, e);
        }
    }
    /**
     * Moves data in 1 KB chunks until read returns -1. It neither flushes nor closes the streams;
     * the caller does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webdata);
        try {
            mInfo = (MonitorInfo) getIntent().getSerializableExtra("monitor");
            title = getIntent().getStringExtra("title");
            sourceType = getIntent().getIntExtra("sourceType",-1);
            sName = getIntent().getStringExtra("sName");
            sCode = getIntent().getStringExtra("sCode");
            id = getIntent().getStringExtra("id");
            isBlog = getIntent().getBooleanExtra("isBlog",false);
            ((TextView) getToolbar().findViewById(R.id.title)).setText(sName);

            // A null or empty code becomes "", so the length check below and the encoding in
            // setHtmlData always get a string.
            if(TextUtils.isEmpty(sCode)){
                sCode="";
            }

            // A code of eight or more characters shows characters 2 to 7 in the toolbar, e.g.
            // "ab123456" shows "123456". Shorter codes leave the code view as the layout set it.
            if(sCode.length()>=8) {
                ((TextView) getToolbar().findViewById(R.id.code)).setText(sCode.substring(2, 8));
            }

            // Only a non-empty url is parsed. A malformed one lands in the catch below, which
            // handles only MalformedURLException.
            if (mInfo.url != null && mInfo.url.length() > 0) {
                url = new URL(mInfo.url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setBuiltInZoomControls(false);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The anonymous subclass keeps CustomWebViewClient's in-view link handling; its
        // onPageFinished adds nothing.
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        verifyStoragePermissions(this);
        copyAssets("kz_logo.png");
    }

    /**
     * Loading the URL itself and returning true keeps every clicked link inside this WebView
     * instead of handing it to another app.
     */
    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Builds the page from two sources. Title, content, time and source come from the fetched
     * info, while link and author come from mInfo, the item passed in the intent. The page is
     * returned as one HTML string for loadDataWithBaseURL.
     */
    public String setHtmlData(String name, String code, MonitorInfo info) {
        String title = info.title;
        String link;
        if (sourceType == 0) {
            link = mInfo.context;
        } else {
            link = mInfo.url;
        }
        String content = "";
        if (info.content != null && info.content.length() > 0) {
            content = info.content;
        }
        // Name and code are encoded the same way as the title, so they can be matched inside the
        // encoded title, and each match is wrapped in an orange span. An empty code matches
        // between every character, which inserts empty spans that display nothing.
        title = TextUtils.htmlEncode(title);
        String encodedName = TextUtils.htmlEncode(name);
        String encodedCode = TextUtils.htmlEncode(code);
        title = title.replace(encodedName, "<span style='color:#ff942e'>" + encodedName + "</span>");
        title = title.replace(encodedCode, "<span style='color:#ff942e'>" + encodedCode + "</span>");
        // escapeText turns a null time into the visible text "null".
        String time = escapeText(info.datetimeFormat);
        String source;
        if (sourceType == 0) {
            source = info.source;
        } else {
            source = info.mediaName;
        }
        source = escapeText(source);
        link = escapeText(link);
        String author = mInfo.author;
        if (TextUtils.isEmpty(author)) {
            author = "未命名";
        }
        author = escapeText(author);

        // In blog mode the highlighted news title is replaced entirely by the author label.
        if(isBlog){
            title = "博主： "+author;
        }

        String ha;
        // A releaseDate longer than 10 characters selects the template that prints the time before
        // the source. A null or shorter value drops the time. Both templates end with a "阅读原文"
        // link to link.
        if (info.releaseDate != null && info.releaseDate.length() > 10) {
            ha = "<html>" +
                    "<head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                    "<style>img{max-width: 100%; width:auto; height:auto;} </style>" +
                    "</head>" +
                    "<body class='reduce-font'>" +
                    "<span style='font-size:20px'>" + title + "</span><br><br>" +
                    "<span style='font-size:13px;color:#a0a0a0;'>" + time + " 来源：" + source + "</span><br>" +
                    "<span style='line-height:30px;'>" + content + "</span>" +
                    "<div style='font-size:13px;'><a href='" + link + "'>阅读原文</a></div></body></html>";

        } else {
            ha = "<html>" +
                    "<head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                    "<style>img{max-width: 100%; width:auto; height:auto;} </style>" +
                    "</head>" +
                    "<body class='reduce-font'>" +
                    "<span style='font-size:20px'>" + title + "</span><br><br>" +
                    "<span style='font-size:13px;color:#a0a0a0;'> 来源：" + source + "</span><br>" +
                    "<span style='line-height:30px;'>" + content + "</span>" +
                    "<div style='font-size:13px;'><a href='" + link + "'>阅读原文</a></div></body></html>";
        }
        return ha;
    }

    /**
     * String.valueOf turns null into "null" before encoding, so a missing field shows that word
     * instead of throwing.
     */
    private static String escapeText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Parses a millisecond epoch string and adds 480 * 1000 = 480,000 ms, which is 8 minutes. It
     * formats the result in the device's default time zone; a non-numeric string throws
     * NumberFormatException.
     */
    private String getDate(String date) {
        long time = Long.parseLong(date) + 480 * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    private String title;
    private Dialog dialog;
    private String urlStr;
    private Bitmap bitmap;

    /**
     * Because it runs on each resume, returning to this screen refetches and re-renders the item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doRequest();
    }

    /**
     * The request runs on the io scheduler, and results are handled on the main thread.
     * bindToLifecycle ties the subscription to this activity's lifecycle. A response that is not
     * ok or lacks a payload or item leaves the WebView unchanged; errors are only printed.
     */
    private void doRequest() {
        SoguApi.getApiService().getMonitorContent1(mInfo._id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<NewDetailMonitorInfo>>bindToLifecycle())
                .subscribe(s -> {
                    if (s.isOk() && s.getPayload() != null && s.getPayload().getItem() != null) {
                        MonitorInfo data = s.getPayload().getItem();
                        String result = setHtmlData(sName, sCode, data);
                        // The HTML string is loaded as UTF-8 with about:blank as the base URL and
                        // no history URL.
                        webView.loadDataWithBaseURL("about:blank", result, "text/html", "utf-8", null);
                    }
                }, error -> {
                    error.printStackTrace();
                });
    }

    /**
     * Maps the platform name to codes 1 to 5; other platforms post nothing. Going through handler
     * moves the toast onto the handler's looper thread, whatever thread delivers the callback.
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
     * Codes: 8 when WeChat is missing, 9 for NameNotFoundException, 10 for either package's
     * QQClientNotExistException, and 11 for anything else.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof WechatClientNotExistException) {
            handler.sendEmptyMessage(8);
        } else if (throwable instanceof PackageManager.NameNotFoundException) {
            handler.sendEmptyMessage(9);
        } else if (throwable instanceof QQClientNotExistException) {
            handler.sendEmptyMessage(10);
        } else if (throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(11);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * Back first steps back through WebView history; only when there is no history does the
     * activity handle the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键退回
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the activity. Codes 1 to 11 each show one long toast, and other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Toast.makeText(getBaseContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 2: {
                    Toast.makeText(getBaseContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 3: {
                    Toast.makeText(getBaseContext(), "新浪微博分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 4: {
                    Toast.makeText(getBaseContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 5: {
                    Toast.makeText(getBaseContext(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 6: {
                    Toast.makeText(getBaseContext(), "短信分享成功", Toast.LENGTH_LONG).show();
                }
                break;
                case 7: {
                    Toast.makeText(getBaseContext(), "取消分享", Toast.LENGTH_LONG).show();
                }
                break;
                case 8: {
                    Toast.makeText(getBaseContext(), "请安装微信", Toast.LENGTH_LONG).show();
                }
                break;
                case 9: {
                    Toast.makeText(getBaseContext(), "请安装微博", Toast.LENGTH_LONG).show();
                }
                break;
                case 10: {
                    Toast.makeText(getBaseContext(), "请安装QQ", Toast.LENGTH_LONG).show();
                }
                break;
                case 11: {
                    Toast.makeText(getBaseContext(), "分享失败", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };
}
