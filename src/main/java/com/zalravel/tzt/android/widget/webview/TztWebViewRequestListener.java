package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

/**
 * Gives the local web server the app's local values, certificate details and signatures.
 */
public interface TztWebViewRequestListener {
	public abstract String getPubKey(String sCertType);

	public abstract String getLocalData(String sKey);

	public abstract String getCertDN(String sCertType);

	public abstract String getCertSN(String sCertType);

	public abstract Map<String, String> getSignatureAddParam(String sCertType);

	public abstract String getSignature(String strParam, String sCertType);
}
