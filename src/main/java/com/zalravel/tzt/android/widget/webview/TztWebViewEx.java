package com.zalravel.tzt.android.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * One page of a TztWebView. Links it opens go through the owner's URL handling; its load start
 * and end reach the owner's progress listener. When a page's script or style sheet fails to
 * load, the next tap reloads the page once.
 */
public class TztWebViewEx extends WebView {
	private final TztWebView m_vOwner;
	private boolean m_bCssJsFaild = false;

	@SuppressLint("SetJavaScriptEnabled")
	public TztWebViewEx(Context context, TztWebView owner) {
		super(context);
		m_vOwner = owner;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		if (owner.getJavaScriptObject() != null)
			addJavascriptInterface(owner.getJavaScriptObject(), "MyWebView");
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				m_vOwner.getTztWebViewDealUrlData().onWebClientUrlLis(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				m_bCssJsFaild = false;
				if (m_vOwner.getTztWebViewProgressListener() != null)
					m_vOwner.getTztWebViewProgressListener().StartPageProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (m_vOwner.getTztWebViewProgressListener() != null)
					m_vOwner.getTztWebViewProgressListener().StopPageProgress();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				String path = request.getUrl() == null ? "" : String.valueOf(request.getUrl().getPath()).toLowerCase();
				if (path.endsWith(".js") || path.endsWith(".css"))
					m_bCssJsFaild = true;
			}
		});
	}

	public boolean getCssJsFaildTouchReload() {
		return m_bCssJsFaild;
	}

	public void cancelCssJsFaildTouchReload() {
		m_bCssJsFaild = false;
	}
}
