/*
 * Shows the user agreement from a bundled HTML asset in a WebView. It is opened through invoke
 * with a slide-in transition and has an up button in the title bar.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyvoza.stockalert.R;

public class UserProtocolActivity extends AbsActivity {

    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        web_view = (WebView) findViewById(R.id.web_view);
        WebSettings settings = web_view.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);// 触摸放大缩小
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 开启缓存功能
        settings.setDomStorageEnabled(true);
        // The page is a local asset, so it loads without the network; the default cache mode
        // applies to anything it fetches.
        web_view.loadUrl("file:///android_asset/user_protocol.html");
        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped in the agreement open inside this WebView rather than an external
                // browser. Returning true marks the navigation as handled.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public static void invoke(Activity activity){
        // Takes an Activity rather than a plain Context because the transition is applied on the
        // caller right after starting.
        Intent intent = new Intent(activity,UserProtocolActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public int getTitleId() {
        return R.string.user_protocol;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
