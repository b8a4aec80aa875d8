/*
 * Callbacks through which the web container and its URL handler pass page actions to the host:
 * page-type and call actions, going back, stock actions, loading notices, and OnFinishCurrentView,
 * which TztWebView.goBack calls once its page stack is empty.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

public interface TztWebViewClientUrlDealListener {
	public abstract boolean OnActionPageType(int nPageType, String strCurUrl, Map<String, String> mapParam);
	public abstract boolean OnActionCall(String strCurUrl, Map<String, String> mapParam);
	public abstract boolean OnReturenBack(Map<String, String> mapParam);
	public abstract boolean OnFinishCurrentView();
	public abstract boolean OnActionStock(String Stock, String CurCode);
	public abstract boolean OnLoad10060(String strCurUrl, Map<String, String> mapParam);
	public abstract boolean OnLoad10061(String strCurUrl, Map<String, String> mapParam);
	public abstract boolean OnLoadingUrl(String strCurUrl, Map<String, String> mapParam);
}
