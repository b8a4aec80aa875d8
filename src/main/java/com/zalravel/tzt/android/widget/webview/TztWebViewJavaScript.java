package com.zalravel.tzt.android.widget.webview;

import android.webkit.JavascriptInterface;

/**
 * The object pages reach as window.MyWebView: getContent hands a value back to the callback that
 * TztWebView.getContent set, and reqaction lets a page ask for an action URL.
 */
public class TztWebViewJavaScript {
	private final TztWebView m_vTztWebView;

	public TztWebViewJavaScript(TztWebView webView) {
		m_vTztWebView = webView;
	}

	@JavascriptInterface
	public void getContent(String value) {
		TztWebViewJavaScriptCallBack callBack = m_vTztWebView.getTztWebViewJavaScriptCallBack();
		if (callBack != null)
			callBack.OnCallBack(value);
	}

	@JavascriptInterface
	public void reqaction(String url) {
		m_vTztWebView.AP_reqaction(url);
	}
}
