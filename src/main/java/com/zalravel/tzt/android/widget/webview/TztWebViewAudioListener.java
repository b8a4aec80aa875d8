/*
 * Callbacks through which web pages ask the host to open video, take a photo, supply extra upload
 * parameters for image bytes, or share to social platforms; each boolean method receives a code or
 * type, a callback name and the page's parameters.
 */
package com.zalravel.tzt.android.widget.webview;

import java.util.Map;

public interface TztWebViewAudioListener {
	public abstract boolean onOpenVideo(int nImageCode,
			String strCurCallBackName, Map<String, String> mapParam);
	public abstract boolean onPhotograph(int nImageCode,
			String strCurCallBackName, Map<String, String> mapParam);
	public abstract Map<String, String> getUpLoadImageAddParam(byte[] imgbyte);
	public abstract boolean onShareWeiXin(int type,
			String strCurCallBackName, Map<String, String> mapParam);
	public abstract boolean onShareQQSpace(int type,
			String strCurCallBackName, Map<String, String> mapParam);
	public abstract boolean onShareSinaWeiBo(int type,
			String strCurCallBackName, Map<String, String> mapParam);
}
