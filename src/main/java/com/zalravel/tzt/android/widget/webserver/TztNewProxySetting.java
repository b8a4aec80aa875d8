package com.zalravel.tzt.android.widget.webserver;

import android.webkit.WebView;

/**
 * Points a page's WebView at a proxy (the local web server) or at none (empty host). The
 * platform here offers no per-WebView proxy, so nothing is changed: pages reach the local
 * server by its own address.
 */
public class TztNewProxySetting {
	public TztNewProxySetting() {
	}

	public static boolean setProxy(WebView webView, String host, int port) {
		return false;
	}
}
