package com.zalravel.zxsckh.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import com.tztEncrypt;
import com.zalravel.tzt.android.base.TztWebViewDealUrlData;
import com.zalravel.tzt.android.widget.webview.TztWebView;

/**
 * The password keyboard that account-opening pages ask for (action 10076): the entered password
 * stays here, the page gets only a mask of its length, and later (action 10085) its encoded value,
 * each through the page's script function.
 */
public class TztZxkhMSBankSecureWidget {
	private static TztZxkhMSBankSecureWidget sInstance;

	private final Context m_pContext;
	private TztWebView m_vWebView;
	private String m_sPassword = "";
	private String m_sRandNum = "";

	private TztZxkhMSBankSecureWidget(Context context) {
		m_pContext = context;
	}

	public static TztZxkhMSBankSecureWidget GetIns(Context context) {
		if (sInstance == null || sInstance.m_pContext != context)
			sInstance = new TztZxkhMSBankSecureWidget(context);
		return sInstance;
	}

	public void showMsKeyBoard(TztWebViewDealUrlData dealUrlData, String strMsg, String strVal, final String strJsFunTrue, String strRandNum) {
		m_vWebView = dealUrlData.getM_vTztWebView();
		m_sRandNum = strRandNum == null ? "" : strRandNum;
		final EditText edit = new EditText(m_pContext);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(m_pContext).setTitle(strMsg == null || strMsg.length() == 0 ? "请输入密码" : strMsg).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_sPassword = edit.getText().toString();
						StringBuilder mask = new StringBuilder();
						for (int i = 0; i < m_sPassword.length(); i++)
							mask.append('*');
						callScript(strJsFunTrue, mask.toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Hands the page the password, encoded with the random number the page gave. */
	public void comparePassGuardEdit(String strLevel, String strJsFunTrue) {
		byte[] data = (m_sRandNum + m_sPassword).getBytes();
		callScript(strJsFunTrue, Base64.encodeToString(tztEncrypt.webdataEncrypt(data), Base64.NO_WRAP));
	}

	private void callScript(String strJsFun, String value) {
		if (m_vWebView != null && strJsFun != null && strJsFun.length() > 0)
			m_vWebView.loadUrl("javascript:" + strJsFun + "('" + value + "');");
	}
}
