/*
 * Opens a document link in a web view. startPdf packs the title and link as the "title" and "url"
 * extras, and onCreate reads the same two keys back, shows the title and loads the link, so the
 * keys must stay in step.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.stock_announcemt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import com.framework.base.BaseActivity;

/**
 * Shows one announcement or research report, given by the link to its document, in a web view
 * under its title.
 */
public class PdfWebActivity extends BaseActivity {

    public static void startPdf(Context context, String title, String url) {
        Intent intent = new Intent(context, PdfWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the title, the back button and the
        // web view.
        setContentView(R.layout.activity_pdf_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
