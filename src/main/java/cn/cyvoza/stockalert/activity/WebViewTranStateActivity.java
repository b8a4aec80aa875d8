/*
 * Loads a page from the "url" extra in a com.tencent.smtt WebView and lets that page request a
 * share dialog through a JavaScript bridge. onCreate runs initView, which configures the WebView,
 * registers this activity under the name "click" and starts loading. It then runs bindListener,
 * which installs the page client. When the page calls androidClick with a JSON string containing
 * "help", the activity opens a share dialog whose link carries the stored user's id.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.WebViewTranStateBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ShareManage;

import com.framework.binder.JsonBinder;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewTranStateActivity extends AbsActivity {
    private ImageView iv_back;
    private WebView webView;
    private UserInfo userInfo;
    private String url;




    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * The url travels as the "url" extra. NEW_TASK is added for non-activity contexts, and the
     * slide-in transition applies only when the caller is an Activity.
     */
    public static void invoke(Context cxt,String url) {
        Intent intent = new Intent(cxt, WebViewTranStateActivity.class);
        intent.putExtra("url",url);
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
        if (cxt instanceof Activity) {
            Activity activity = (Activity) cxt;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_tran_state);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        url = getIntent().getStringExtra("url");
        Log.e("url",url);
        userInfo = Store.getStore().getUserInfo(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        //启动数据库功能
        webSettings.setDatabaseEnabled(true);
        //启动javascript
        webSettings.setJavaScriptEnabled(true);
        //隐藏缩放按钮
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启动HTML5 localstorage 机制

        webView.getSettings().setDomStorageEnabled(true);

        // NARROW_COLUMNS with overview mode lets a wide-viewport page start fitted to the screen
        // width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);

        // Page scripts reach androidClick through the object named click.
        webView.addJavascriptInterface(this, "click");
        webView.loadUrl(url);
    }

    private void bindListener() {
        // Network images are blocked when a page starts and unblocked when it finishes, so the
        // text lays out before images are fetched.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                webView.getSettings().setBlockNetworkImage(true);
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
    }

    /**
     * Receives a JSON string from page script. The work goes through the base class's uiThread
     * helper before any dialog is shown.
     */
    @JavascriptInterface
    public void androidClick(String data) {
        this.uiThread(new Runnable() {
            @Override
            public void run() {
                // The raw string is checked with contains, so any payload mentioning "help"
                // anywhere is parsed as WebViewTranStateBean. If the parse returns null, the
                // method silently stops.
                if (data.contains("help")) {
                    WebViewTranStateBean webViewTranStateBean = JsonBinder.fromJson(data, WebViewTranStateBean.class);
                    if (webViewTranStateBean == null) {
                        return;
                    }
                    ShareManage shareManage = new ShareManage(WebViewTranStateActivity.this, "助力FC");
                    UserInfo info = Store.getStore().getUserInfo(WebViewTranStateActivity.this);
                    // With no stored user, no dialog is shown.
                    if (info == null) {
                        return;
                    }
                    info.getToken();
                    String user_id = info._id;

                    // Title and summary come from the page payload. The link is
                    // Consts.getMh5Host() plus /question/index.html with type=beforeHelp and the
                    // stored user's _id as userId.
                    shareManage.showShareDialog( webViewTranStateBean.getTitle(), webViewTranStateBean.getSummary(),
                            Consts.getMh5Host()+"/question/index.html?type=beforeHelp&userId=" + user_id, false
                    );
                }
            }
        });
    }

    private void initData() {
    }
}
