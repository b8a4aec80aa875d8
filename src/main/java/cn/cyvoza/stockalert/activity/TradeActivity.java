/*
 * Shows a broker's web page in a WebView under a title bar whose buttons depend on the launch
 * type. Type 0 shows a back-to-list label and a home button; type 1 shows an activity image and an
 * entry that opens an account-opening screen chosen by invokeType. Callers launch it through start
 * or invoke, which pack the extras that onCreate reads back, and invoke also adds invokeType and
 * the OpenAccountInfo. The WebChromeClient is chosen by Android version, and onActivityResult
 * repeats that same version test so each result reaches the client that was installed. The home
 * button reports RESULT_OK and stores a GO_HOME flag before it returns to MainActivity.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.webservice.modle.OpenAccountInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvoza.stock.client.FiveAboveClient;
import com.cyvoza.stock.client.FiveBelowClient;
import com.cyvoza.stock.client.SixAboveClient;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;

public class TradeActivity extends AbsActivity {
    /**
     * Request code used by both launchers. The go-home button sets RESULT_OK, so the launching
     * activity can recognise this screen's result in its own onActivityResult.
     */
    public static final int REQUESTCODE = 1001;
    private WebView webView;
    private TextView tv_act;
    private TextView tv_back;
    private LinearLayout llError;
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 111;
    private FiveAboveClient fiveAboveClient;
    private SixAboveClient sixAboveClient;
    private FiveBelowClient fiveBelowClient;
    private String title;
    private String url;
    private int color;
    public static final String GO_HOME = "go_home";
    private ImageButton go_home;
    private ImageView iv_act;
    private OpenAccountInfo info;
    /**
     * Read with a default of -1, which matches no branch in the activity-entry click handler.
     */
    private int invokeType;
    private int type;// 0: broker list with home button, 1: activity entry shown

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Launches without invokeType or info, so onCreate gets -1 and null for them. No activity
     * image is loaded, and tapping the entry has no effect.
     */
    public static void start(Activity activity, String title, String url, int titleBg, int type) {
        Intent intent = new Intent(activity, TradeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("color", titleBg);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    public static void invoke(Activity activity, String title, String url, int titleBg, int type, int invokeType, OpenAccountInfo info) {
        Intent intent = new Intent(activity, TradeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("color", titleBg);
        intent.putExtra("type", type);
        intent.putExtra("invokeType", invokeType);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        color = getIntent().getIntExtra("color", R.color.colorPrimary);
        type = getIntent().getIntExtra("type", 0);
        invokeType = getIntent().getIntExtra("invokeType", -1);
        info = (OpenAccountInfo) getIntent().getSerializableExtra("info");
        setTitle(title);
        findViewById(R.id.tv_back).setOnClickListener(view -> finish());
        tv_act = (TextView) findViewById(R.id.tv_act);
        webView = (WebView) findViewById(R.id.wv_content);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        go_home = (ImageButton) findViewById(R.id.go_home);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_act = (ImageView) findViewById(R.id.iv_act);
        // Any type other than 0 or 1 leaves the header widgets as the layout defines them.
        if (type == 0) {
            tv_back.setText("券商列表");
            go_home.setVisibility(View.VISIBLE);
            tv_act.setVisibility(View.GONE);
            iv_act.setVisibility(View.GONE);
        } else if (type == 1) {
            tv_back.setText("");
            go_home.setVisibility(View.INVISIBLE);
            tv_act.setVisibility(View.VISIBLE);
            iv_act.setVisibility(View.VISIBLE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // Mode 1 is the platform's LOAD_CACHE_ELSE_NETWORK. Cached resources are used even when
        // they are stale, and the network is used only when nothing is cached.
        webSettings.setCacheMode(1);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including redirects and links inside the page, is loaded in
                // this same WebView rather than handed to another app. Returning true tells
                // WebView that the load was handled here.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // Only one of the three chrome clients is created and the other two fields stay null.
        // onActivityResult depends on the same version ranges to call the one that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
            sixAboveClient = new SixAboveClient(TradeActivity.this);
            webView.setWebChromeClient(sixAboveClient);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上&6.0以下
                fiveAboveClient = new FiveAboveClient(TradeActivity.this);
                webView.setWebChromeClient(fiveAboveClient);
                // Below Android 6.0 permissions are granted at install time, so ActivityCompat
                // answers this camera request at once from the manifest state instead of showing a
                // dialog.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {//4.4-
                fiveBelowClient = new FiveBelowClient(TradeActivity.this);
                webView.setWebChromeClient(fiveBelowClient);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
        webView.loadUrl(url);
        // The image is loaded only when info carries a URL. The same drawable is shown while it
        // loads and if it fails.
        if (info != null && info.getActivityImageUrl() != null) {
            Glide.with(this).load(info.getActivityImageUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.image_loadding).error(R.drawable.image_loadding))
                    .into(iv_act);
        }
        // The result is set before finish, so the caller sees RESULT_OK with REQUESTCODE. The
        // GO_HOME flag is persisted, and MainActivity is also started directly.
        go_home.setOnClickListener(view -> {
            Intent intent = new Intent(this, MainActivity.class);
            setResult(RESULT_OK, intent);
            XmlDb.open(this).save(GO_HOME, true);
            startActivity(intent);
            finish();
        });
        tv_act.setOnClickListener(view -> {
            if (type == 0) {
                return;
            }
            if (type == 1) {
                // invokeType 0 opens the screen resolved through tztKHActivityManager. Values 1, 4
                // and 5 need info for the name, URL and bar color. Any other value, including the
                // default -1, does nothing.
                if (invokeType == 0) {
                    startActivity(new Intent(this, tztKHActivityManager.getActivityClass(com.zalravel.zxsckh.android.app.MainActivity.class, 10001)));
                } else if ((invokeType == 1 || invokeType == 4 || invokeType == 5) && info != null) {
                    HtOpenActivity.startOpenAccount(getContext(), info.getName(), info.getUrl(), navColor(info));
                }
            }
        });
    }

    /**
     * getNavColor is hex digits without the '#'; a missing or malformed value falls back to the
     * default navigation color.
     */
    public static int navColor(OpenAccountInfo info) {
        // Example: a nav color of "1a2b3c" becomes "#1a2b3c" and parses. A null value gives
        // "#null", which parseColor rejects with IllegalArgumentException, so the fallback is
        // returned. info itself must not be null, and the caller shown here checks that first.
        try {
            return Color.parseColor("#" + info.getNavColor());
        } catch (IllegalArgumentException ex) {
            return Color.parseColor("#f45d51");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Exceptions thrown by the client call are caught and dropped, so a result the client does
        // not expect does not end the activity.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
                sixAboveClient.onActivityResult(resultCode, intent);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上&6.0以下
                    fiveAboveClient.onActivityResult(resultCode, intent);
                } else {//4.4-
                    fiveBelowClient.onActivityResult(resultCode, intent);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the WebView's history first. Only when there is no earlier
        // page does it fall through to the default handling, which closes the activity.
        if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {//表示按返回键 时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is cancelled, so the length is checked before
        // the single camera result is read.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0) {
            int result = grantResults[0];
        }

    }
}
