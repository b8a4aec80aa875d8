package com.zalravel.tzt.android.base;

import TelneTia.Request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalravel.tzt.android.app.Activity10061;

import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutViewNew;
import com.zalravel.tzt.android.widget.title.TztTitleBarRightViewClickListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Base of the trading SDK's screens. The first screen sets up the SDK's settings (record) and
 * starts its local web server; every screen is kept on tztKHActivityManager's stack while it
 * lives.
 */
public class BaseActivity extends Activity {
	public static final int NETSTATE_NONE = 0;
	public static final int NETSTATE_WIFI = 1;
	public static final int NETSTATE_MOBILE = 2;

	private static String sVersion = "";
	private static String sCallBackScheme = "";

	protected TztResourceInitData record;
	protected TztWebView m_vTztWebView;
	protected TztTitleBarLayoutView m_vTitleBarView;
	protected String m_sCardID;
	protected long m_lStartVideoTime;
	protected ProgressBar m_vProgressBar;

	/** The 10061 title bar's buttons and title, as a page asked for them. */
	protected int m_sFirstType = 11;
	protected String m_sFirstAction = "";
	protected String m_sfirsttext = "";
	protected String m_sCenterTitle = "";
	protected int m_sSecondType = -1;
	protected String m_sSecondAction = "";
	protected String m_sSecondtext = "";

	/** Right title button: back steps back a page, return leaves the screen. */
	public TztTitleBarRightViewClickListener pTitleBarRightViewClickListener = new TztTitleBarRightViewClickListener() {
		public void onViewClick(View v, int nViewType) {
		}

		public void onViewReturnBack(View v, int nViewType) {
			onCancelActivity();
		}

		public void onViewBackPage(View v, int nViewType) {
			if (m_vTztWebView != null && m_vTztWebView.canGoBack())
				m_vTztWebView.goBack();
		}
	};

	/** What setDefaultHandler hands to dealDefaultHandle. */
	public static class dialogstruct {
		public String content;
		public int type;
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof dialogstruct)
				dealDefaultHandle(msg.what, (dialogstruct) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TztResourceInitData.setContext(getApplicationContext());
		record = TztResourceInitData.getInstance();
		if (record.getHttpServer() == null)
			record.onInitHttpServer();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			sVersion = info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
		}
		sCallBackScheme = getPackageName();
		tztKHActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		tztKHActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	/** The app's version name. */
	public static String getVersion() {
		return sVersion;
	}

	/** The scheme under which pages call back into the app. */
	public static String getCallBackSeheme() {
		return sCallBackScheme;
	}

	/** NETSTATE_WIFI, NETSTATE_MOBILE, or NETSTATE_NONE without a connected network. */
	public static int getCurrNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NETSTATE_NONE;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETSTATE_WIFI : NETSTATE_MOBILE;
	}

	/** Moves on to the next screen; screens that have one override it. */
	public void ChangePage() {
	}

	public void onInitTitle(LinearLayout pLayout) {
	}

	public void SetTitle(String sTitle) {
		if (m_vTitleBarView != null && m_vTitleBarView.getTitleViewParam() != null) {
			m_vTitleBarView.getTitleViewParam().setTextValue(sTitle);
			m_vTitleBarView.setTitleViewParam(m_vTitleBarView.getTitleViewParam());
		}
	}

	/** The title bar of a 10061 page, with the buttons and title it asked for. */
	public void onInitTitleNew(LinearLayout pLayout) {
		m_vTitleBarView = new TztTitleBarLayoutViewNew(pLayout.getContext());
		m_vTitleBarView.set10061TitleParam(this, m_sFirstType, m_sFirstAction, m_sfirsttext, m_sCenterTitle, m_sSecondType, m_sSecondAction, m_sSecondtext);
		m_vTitleBarView.setTztTitleBarRightViewClickListener(pTitleBarRightViewClickListener);
		m_vTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density)));
		pLayout.addView(m_vTitleBarView, 0);
	}

	/** Takes the title bar's settings from the intent that opened a 10061 page. */
	public void Init10061Title(Intent intent) {
		Map<String, String> params = new HashMap<String, String>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet())
				params.put(key, String.valueOf(extras.get(key)));
		}
		Init10060Title(params);
	}

	/** Takes the title bar's settings from a page's parameters; absent ones stay as they are. */
	public void Init10060Title(Map<String, String> params) {
		if (params == null)
			return;
		if (params.containsKey("firsttype"))
			m_sFirstType = TztDealSystemView.parseInt(params.get("firsttype"));
		if (params.containsKey("firstaction"))
			m_sFirstAction = params.get("firstaction");
		if (params.containsKey("firsttext"))
			m_sfirsttext = params.get("firsttext");
		if (params.containsKey("title"))
			m_sCenterTitle = params.get("title");
		if (params.containsKey("secondtype"))
			m_sSecondType = TztDealSystemView.parseInt(params.get("secondtype"));
		if (params.containsKey("secondaction"))
			m_sSecondAction = params.get("secondaction");
		if (params.containsKey("secondtext"))
			m_sSecondtext = params.get("secondtext");
	}

	/** Opens sUrl as a new 10061 page, with the page's parameters. */
	public boolean OnDoLoad10061(String sUrl, Map<String, String> params) {
		HashMap<String, String> extras = new HashMap<String, String>();
		if (params != null)
			extras.putAll(params);
		extras.put("url", sUrl);
		tztKHActivityManager.getInstance().startNextActivity(this,
				tztKHActivityManager.getActivityClass(Activity10061.class, tztKHActivityManager.ACTION_10061Activity), extras, true);
		return true;
	}

	public void startProgressBar() {
		showProgressBar(View.VISIBLE);
	}

	public void stopProgressBar() {
		showProgressBar(View.INVISIBLE);
	}

	private void showProgressBar(final int nVisibility) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (m_vProgressBar != null)
					m_vProgressBar.setVisibility(nVisibility);
			}
		});
	}

	/** Leaves the screen. */
	public void onCancelActivity() {
		finish();
	}

	/** Answers the choice made in the picture dialog (0 camera, 1 gallery). */
	public void DealDialogAction(int nWebViewTag, int nActionTag) {
	}

	/** Offers the two-way video after a failed check; screens that offer it override this. */
	public void startToDoubleVideoDialog(int iActionCode, int iBackCode, String sTitle, String sError) {
	}

	/** Called on the UI thread with what setDefaultHandler sent. */
	public void dealDefaultHandle(int nWhat, dialogstruct dialogstruct) {
	}

	/** Sends content and type to dealDefaultHandle on the UI thread. */
	public void setDefaultHandler(String content, int type) {
		dialogstruct d = new dialogstruct();
		d.content = content;
		d.type = type;
		handler.sendMessage(Message.obtain(handler, type, d));
	}

	public void showToast(final String sText, final int nDuration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(BaseActivity.this, sText, nDuration).show();
			}
		});
	}

	/** A message with an OK button. */
	public void startDialog(final int type, final int nAction, final String strTitle, final String strValue) {
		runOnUiThread(new Runnable() {
			public void run() {
				startConfirmDialog(type, nAction, strTitle, strValue);
			}
		});
	}

	public void startConfirmDialog(int type, int nAction, String strTitle, String strValue) {
		if (isFinishing())
			return;
		new AlertDialog.Builder(this).setTitle(strTitle == null || strTitle.length() == 0 ? "温馨提示" : strTitle)
				.setMessage(strValue).setPositiveButton("确定", null).show();
	}

	/** Lets the user choose between the camera and the gallery for a picture. */
	public void onPopSelPicOrCamera(View parent, final int nWebViewTag) {
		new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DealDialogAction(nWebViewTag, which);
			}
		}).show();
	}

	/** Starts the camera writing to a new file; gives that file's path. */
	public String onSelfCamera(int nWebViewTag, String sPhotoFilePath) {
		String sPath = getPhotoFilePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes through a content URI granted for writing, which reaches the app's own folders.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sPath)));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, nWebViewTag == 3 ? 101 : 100);
		return sPath;
	}

	public void onSelPic() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 103);
	}

	/** Where a new photo goes. */
	public String getPhotoFilePath() {
		return new File(getFilesDir(), System.currentTimeMillis() + ".jpeg").getPath();
	}

	/** The picture at sPath, scaled down to at most TztResourceInitData.PICSIZE pixels a side. */
	public Bitmap castToBitmap(String sPath, int requestCode) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sPath, opts);
		int nSample = 1;
		while (opts.outWidth / nSample > TztResourceInitData.PICSIZE || opts.outHeight / nSample > TztResourceInitData.PICSIZE)
			nSample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = nSample;
		return BitmapFactory.decodeFile(sPath, opts);
	}

	public long getFileSize(String sPath) {
		return sPath == null ? 0 : new File(sPath).length();
	}

	/** Saves the picture as a JPEG under the app's files folder, by the name the page gave. */
	public void saveFile(Bitmap pBitmap, String sFileName) throws IOException {
		File file = new File(getFilesDir(), sFileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
	}

	public long calculateCrc32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/** The value of id in "...id=value&..." of url, or "". */
	public String getValueByUrl(String url, String id) {
		if (url == null || url.indexOf(id + "=") < 0)
			return "";
		String temp = url.substring(url.indexOf(id + "=") + (id + "=").length());
		int next = temp.indexOf("&");
		return next < 0 ? temp : temp.substring(0, next);
	}

	/** Name of a certificate value kept for a certificate type. */
	public String formatCERName(String ss, String nCertType) {
		return ss + "_" + (nCertType == null || nCertType.length() == 0 ? "0" : nCertType);
	}

	/** Fills a request's common fields and link, as the local web server does for pages. */
	public void setReqCommData(Request req) {
		if (record != null && record.getHttpServer() != null && record.getHttpServer().getTztWebHttpReqXmlFunction() != null)
			record.getHttpServer().getTztWebHttpReqXmlFunction().BeginReqXml(req);
	}
}
