package com.zalravel.tzt.android.widget.webview;

/**
 * Receives a value that a page handed back through TztWebViewJavaScript.
 */
public interface TztWebViewJavaScriptCallBack {
	public void OnCallBack(Object ret);
}
