/*
 * Callbacks for certificate requests and P10 creation, each given a sign code, a tag and the
 * page's parameter map.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

public interface TztWebViewCERRequestListener {
	public abstract void onRequestCER( int nSign,String Curtag, Map<String, String> mapParam);
	public abstract void onCreateP10( int nSign,String Curtag, Map<String, String> mapParam);
}
