/*
 * startOpenAccount packs the title, url and colour into the intent. onCreate reads them back to
 * title and colour the toolbar and to load the page, and onBackPressed checks the same web view's
 * history before closing.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyvoza.stockalert.R;

/**
 * A broker's account-opening page: the url in a web view, under a toolbar in the broker's colour
 * with the broker's name. Back steps through the page's history first.
 */
public class HtOpenActivity extends AbsActivity {
    private WebView webView;

    public static void startOpenAccount(Context context, String title, String url, int color) {
        Intent intent = new Intent(context, HtOpenActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("color", color);
        // Android needs a new task when an activity is started from a context that is not itself
        // an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ht_open);
        setTitle(getIntent().getStringExtra("title"));
        // Without a colour extra the toolbar falls back to the colorHtBlue resource;
        // startOpenAccount always puts one.
        getToolbar().setBackgroundColor(getIntent().getIntExtra("color", getResources().getColor(R.color.colorHtBlue)));
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks loading inside this web view rather than handing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
