/*
 * Runs a self-service video recording step. It connects to a video server through TztAnyChatSDK,
 * logs in, opens the local camera, runs a five-second countdown and records for fifteen seconds.
 * It then uploads the file as Base64 in request 40897 and returns a result Intent to the caller.
 * Control runs StartVideo, OnVideoConnect, OnVideoLogin, OnVideoBegin, readyvideotask, videotask,
 * OnAnyChatRecordEvent and requestUpVideo40897, and the answer is handled on the UI thread by
 * runnable_AfterReqCert or runnable_After40893Error. The flags bIsCanInitAnyChat, bIsStartVideo,
 * bIsOpenVideo and bNeedRelease, and the shared counters hour, minute and second, hold the state
 * that lifecycle hooks and the countdown tasks read. Each onIntentResult method and onFinishPage
 * calls doReleaseAnyChat before setting the result and finishing.
 */
package com.zalravel.zxsckh.android.app;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.zalravel.anychat.TztAnyChatEventListener;
import com.zalravel.anychat.TztAnyChatSDK;
import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.TztVideoBaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TztSingleSelfVideoActivity extends TztVideoBaseActivity
		implements TztAnyChatEventListener, AnyChatBaseEvent, AnyChatRecordEvent, AnyChatVideoCallEvent {

	/**
	 * urltrue is returned on success. urlfalse is only forwarded to the double-video activity; the
	 * failure url this activity returns comes from the server answer in m_sUrlFalse40893.
	 */
	private String urlfalse = "";
	private String urltrue = "";
	/**
	 * Server host and port. When the intent gives no host, StartVideo replaces both with values
	 * from record.
	 */
	private String address = "";
	private int port = 8906;
	private String mobileno;

	private LinearLayout m_pBottomBarLayout;
	private TextView m_pMsgView;
	private Button m_pRetryButton;
	private Button m_pToDoubleVideoButton;

	/**
	 * Countdown for the cancel-wait button. -1 means idle, setWait sets it to 5, and each type-10
	 * message lowers it by one, so the button handler only proceeds again once it drops below
	 * zero.
	 */
	private int nMaxWait = -1;
	/**
	 * Queue position shown by message type 6, where only its digits are painted red.
	 */
	private int tmpPersonWait = 0;
	private Button m_vBtnCancelWait;
	private Button m_vBtnStartVideo;
	private Button m_vBtnLeaveVideo;
	private ProgressBar m_vVolumeProgressBarUser;
	private ProgressBar m_vVolumeProgressBarSelf;
	private ImageView m_vImgStatusIcon;
	private TextView m_vTextStatusValue;
	private SurfaceView m_vVideoViewUser;
	private SurfaceView m_vVideoViewSelf;
	private FrameLayout m_vLayoutShowVideoView;
	private RelativeLayout m_vLayoutWaitVideoView;

	private String m_sCardID;
	private String m_sUserName;
	private String m_sUserVideoID;
	public TztAnyChatSDK anychat;

	private Timer mVideoRecordTimer;
	private TimerTask mTimerTask;
	private Handler mHandler;

	/**
	 * bIsCanInitAnyChat is set by message type 1 and gates OnVideoOnLine and the lifecycle hooks.
	 * bIsStartVideo is written only by onSwichView and doReleaseAnyChat. bNeedRelease tells
	 * onDestroy the SDK is still held. bIsOpenVideo stops StartVideoChat from binding the views
	 * twice.
	 */
	private boolean bIsCanInitAnyChat = false;
	private boolean bIsStartVideo = false;
	private boolean bNeedRelease = false;
	private boolean bIsOpenVideo = false;

	/**
	 * Static, so every instance of this activity shares it. Each cancel site checks for null and
	 * then nulls both fields, so repeated cancels do nothing further.
	 */
	private static Timer mUserProcessTimer = new Timer(true);
	private static TimerTask mUserProcessTimerTask;

	private Toast toast;
	/**
	 * Filled from the request 40897 callbacks and read afterwards by runnable_AfterReqCert,
	 * runnable_After40893Error and startConfirmDialog.
	 */
	private int m_nErrorNo40893;
	private String m_sErrorMsg40893;
	private String m_sUrlFalse40893;

	private final String mStrBasePath = "/AnyChat";
	// 录像标志，用于 StreamRecordCtrlEx
	private int mdwFlags = 2051;
	/**
	 * Message code that initLocalRecordTimer's task sends to mHandler once a second.
	 */
	private final int MSG_LOCALRECORD = 1;
	private final int MSG_PREVIEWVIDEO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// InitialLayout runs before StartVideo because the SDK callbacks that follow a connect,
		// such as OnVideoBegin, use the views it looks up.
		super.onCreate(savedInstanceState);
		urltrue = getIntent().getStringExtra("urltrue");
		urlfalse = getIntent().getStringExtra("urlfalse");

		m_sCardID = getIntent().getStringExtra("CardId");
		m_sUserName = getIntent().getStringExtra("fullname");
		mobileno = getIntent().getStringExtra("MobileCode");
		address = getIntent().getStringExtra("tztvideourl");
		port = TztDealSystemView.parseInt(getIntent().getStringExtra("tztvideoport"), 8906);
		
		// Only the card id is blanked when either value is missing. m_sUserName may stay null and
		// is then sent as is in the upload request and the double-video extras.
		if (m_sCardID == null || m_sUserName == null) {
			m_sCardID = "";
		}

		// _nVideoID belongs to the base class. This value is passed to OnVideoBegin after login
		// and is replaced by 4 in doReleaseAnyChat.
		_nVideoID = 2000001;
		InitialLayout();
		updateTime(); // 录制时间显示
		StartVideo();
	}

	private void updateTime() {
		// The handler binds to the thread running onCreate, so messages sent from the record
		// timer's background thread are handled there. MSG_LOCALRECORD triggers no action.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_LOCALRECORD:

					break;
				default:
					break;
				}
			}
		};
	}

	private void InitialSDK() {
		// Creates the SDK only when none exists. This is why StartVideo sets anychat to null
		// first, which forces a fresh instance on each connect.
		if (anychat == null) {
			anychat = new TztAnyChatSDK(this);
			anychat.OnVideoInit(this);
			// 不使用系统监听器,使用anychat内置的智能旋转
			bNeedRelease = true;
			anychat.setAdjustReSizeVideoView(false);
			DisplayMetrics dMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
			// 视频高度，由于视频宽度固定为480，故后两个参数为固定数值
			int nVideoHeight = 480 * dMetrics.heightPixels / dMetrics.widthPixels;
			// 设置视频采像的方案
			SharedPreferences mSharedPreferences = this.getSharedPreferences("perference", Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();// 获取编辑器
			mEditor.putInt("resolution_width", nVideoHeight);
			mEditor.putInt("resolution_height", 480);
			// Bitrate stored as 120 * 1024 = 122880. commit writes synchronously, unlike apply.
			mEditor.putInt("videoBitrate", 120 * 1024);
			mEditor.putInt("videoAutoRotation", 1);
			mEditor.commit();// 提交修改
		}
	}

	private Button.OnClickListener mViewClkListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel-wait, start and retry all lead to a fresh recording countdown. The back
			// button asks before leaving, and the double-video button hands the user to another
			// activity.
			if (v == m_vBtnCancelWait || v == m_vBtnStartVideo || v == m_pRetryButton) {
				if (v == m_vBtnCancelWait) {
					// While the cancel-wait countdown is running (nMaxWait >= 0) the click is
					// ignored. Otherwise a new five-step countdown starts and the retry still goes
					// ahead in the same click.
					if (nMaxWait < 0) {
						setWait();
					} else {
						return;
					}
				}
				// Hides error controls and clears the timer texts before OnReTryVideo restarts the
				// countdown. The SDK connection is kept, so only the recording is redone.
				m_pBottomBarLayout.setVisibility(View.GONE);
				m_pMsgView.setVisibility(View.GONE);
				m_vBtnStartVideo.setVisibility(View.INVISIBLE);
				timer.setText("");
				m_pReadytVideoValue.setText("");
				OnReTryVideo();
			} else if (v == m_vBtnLeaveVideo) {
				onCancelActivity();
			} else if (v == m_pToDoubleVideoButton) {
				// Releases the SDK before launching. The launched activity's result returns with
				// request code 102 to onActivityResult.
				HashMap<String, String> dd = new HashMap<String, String>();
				dd.put("MobileNo", mobileno);
				dd.put("CardId", m_sCardID);
				dd.put("fullname", m_sUserName);
				dd.put("urlfalse", urlfalse);
				dd.put("urltrue", urltrue);
				doReleaseAnyChat();
				tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class, dd, true,
						102);
			}
		}
	};

	private void InitialLayout() {
		// Every view is found by its resource name through TztDealSystemView instead of
		// compile-time ids.
		setContentView(TztDealSystemView.getLayoutID(TztSingleSelfVideoActivity.this, "tztsingleselfvideo"));

		m_vLayoutShowVideoView = (FrameLayout) findViewById(
				TztDealSystemView.getViewID(this, "tztvideoviewshow_layout"));

		m_vLayoutWaitVideoView = (RelativeLayout) findViewById(
				TztDealSystemView.getViewID(this, "tztvideoviewwait_layout"));

		m_vBtnLeaveVideo = (Button) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoview_top_returnback"));

		m_vBtnStartVideo = (Button) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoviewwait_startvideo_btn"));

		m_vBtnStartVideo.setVisibility(View.INVISIBLE);

		m_vBtnCancelWait = (Button) findViewById(
				TztDealSystemView.getViewID(this, "tztvideoviewwait_closewait_btn"));

		m_vImgStatusIcon = (ImageView) findViewById(
				TztDealSystemView.getViewID(this, "tztvideoviewwait_icon_img"));

		m_vTextStatusValue = (TextView) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoviewwait_waitstatus_text"));
		m_vTextStatusValue.setText("正在等待开启视频，请稍候......");

		m_vVideoViewSelf = (SurfaceView) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoview_surface_local"));

		DisplayMetrics dMetrics = this.getApplicationContext().getResources().getDisplayMetrics();

		m_vVideoViewUser = (SurfaceView) findViewById(
				TztDealSystemView.getViewID(this, "tztvideoview_surface_remote"));

		m_vProgressBar = (ProgressBar) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoview_progressBar"));
		// The progress bar is stopped here and started only by requestUpVideo40897.
		stopProgressBar();
		m_pReadytVideoValue = (TextView) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoview_ready_titleview"));
		m_pReadytVideoValue.setTextColor(Color.WHITE);
		m_pReadytVideoValue.getPaint().setFakeBoldText(false);

		m_pReadytVideoValue.setTextSize(14F);
		m_pReadytVideoValue.setText("温馨提示：系统在倒计时结束后开始录制一段长度为15秒钟的视频，请保持脸部在指定区域内。");

		m_pReadytimer = (TextView) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tzt_arc_hf_redayvideo_timer"));

		timer = (TextView) findViewById(TztDealSystemView.getViewID(this, "tzt_arc_hf_video_timer"));

		m_pBottomBarLayout = (LinearLayout) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoview_bottombar"));

		m_pMsgView = (TextView) findViewById(
				TztDealSystemView.getViewID(TztSingleSelfVideoActivity.this, "tztvideoview_showmsgview"));

		m_pRetryButton = (Button) findViewById(
				TztDealSystemView.getViewID(this, "tztvideoview_retrybutton"));

		m_pToDoubleVideoButton = (Button) findViewById(
				TztDealSystemView.getViewID(this, "tztvideoview_todoublevideo"));

		// Countdown, timer and error controls start hidden. OnVideoBegin and the retry path reveal
		// them.
		timer.setVisibility(View.INVISIBLE);
		m_pReadytVideoValue.setVisibility(View.GONE);
		m_pReadytimer.setVisibility(View.INVISIBLE);
		m_pBottomBarLayout.setVisibility(View.GONE);
		m_pMsgView.setVisibility(View.GONE);

		// Starts on the wait layout, which also sets bIsStartVideo to false. The SDK release
		// inside onSwichView is skipped because bIsCanInitAnyChat is still false.
		onSwichView(true);
		m_vBtnLeaveVideo.setOnClickListener(mViewClkListener);
		m_vBtnCancelWait.setOnClickListener(mViewClkListener);
		m_vBtnStartVideo.setOnClickListener(mViewClkListener);
		m_pRetryButton.setOnClickListener(mViewClkListener);
		m_pToDoubleVideoButton.setOnClickListener(mViewClkListener);
	}

	private void initLocalRecordTimer() {
		// Reuses one Timer across calls but schedules a new task each time. The first tick comes
		// after 10 ms and later ones every 1000 ms, each posting to mHandler, so mHandler must
		// already exist.
		if (mVideoRecordTimer == null) {
			mVideoRecordTimer = new Timer();
		}
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_LOCALRECORD);
			}
		};
		// 每1000ms执行一次
		mVideoRecordTimer.schedule(mTimerTask, 10, 1000);
	}

	/**
	 * Sends the cancel-queue request. The answer's name/value pairs are only logged, and errors
	 * are ignored.
	 */
	protected void onCancle() {
		// 取消排队
		OnRequestCancelWait(new CallBackInterface() {
			@Override
			public void OnAns(Object handler, HS2013 hs2013Hand, HS2013 hs2013Resp) {
				for (Map.Entry<String, NameValue> entry : hs2013Resp.mHS2013.entrySet()) {
					NameValue stVale = entry.getValue();
					Log.e("DealData", stVale.Name + "=" + new String(stVale.Value));
				}
			}

			@Override
			public void OnError(Object handler, HS2013 hs2013Hand, String strErr) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases only while bNeedRelease is set. doReleaseAnyChat clears that flag and nulls
		// anychat, so after an explicit release this step is skipped.
		if (bNeedRelease) {
			anychat.OnVideoEnd(_nVideoID);
			anychat.Release();
			anychat = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes the SDK only when a video session is showing. A stopped session is rebuilt in
		// onResume instead.
		if (bIsCanInitAnyChat && bIsStartVideo) {
			anychat.OnRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the SDK may start but no video is showing, for example after a pause on the wait
		// screen, the whole connect sequence runs again.
		if (bIsCanInitAnyChat && !bIsStartVideo) {
			StartVideo(); // 再次初始化
		}
	}

	@Override
	protected void onPause() {
		// In video the SDK is paused. Otherwise bIsOpenVideo is cleared so StartVideoChat can bind
		// the views after the reconnect done in onResume.
		if (bIsCanInitAnyChat) {
			if (bIsStartVideo) {
				anychat.OnPause();
			} else {
				bIsOpenVideo = false;
			}
		}
		super.onPause();
	}

	@Override
	public void dealDefaultHandle(int flag, BaseActivity.dialogstruct strucMsg) {
		// Dispatches on strucMsg.type. Type 0 is status text and 10 is the cancel-button countdown
		// sent by setWait. Types 1 and 2 stop the static timer, 3 re-checks online users, and 6
		// shows the queue position.
		switch (strucMsg.type) {
		case 0: {
			if (strucMsg.content != null && strucMsg.content.length() > 0) {
				m_vTextStatusValue.setText(strucMsg.content);
				m_vTextStatusValue.postInvalidate();
			}
		}
			break;
		// Trace from setWait: nMaxWait 5 shows a disabled button with "(5)" and drops to 4, and so
		// on down to 1. At 0 the button is enabled without a number and nMaxWait becomes -1, after
		// which setWait's timer cancels itself.
		case 10: {
			String content = getString(TztDealSystemView.getStringID(this, "tztkh_video_restart"));
			if (nMaxWait == 0) {
				m_vBtnCancelWait.setClickable(true);
				m_vBtnCancelWait
						.setBackgroundResource(TztDealSystemView.getDrawabelID(this, "tztvideoviewwait_btn_on"));
			} else {
				m_vBtnCancelWait.setClickable(false);
				m_vBtnCancelWait
						.setBackgroundResource(TztDealSystemView.getDrawabelID(this, "tztvideoviewwait_btn_disable"));
				content += "(" + nMaxWait + ")";
			}
			nMaxWait--;
			m_vBtnCancelWait.setText(content);
			break;
		}
		case 1: {
			// Stops the static timer and lets the SDK be used. The connect itself is left to
			// onResume or message type 2.
			if (mUserProcessTimer != null) {
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;

			bIsCanInitAnyChat = true;
			break;
		}
		case 2: {
			if (mUserProcessTimer != null) {
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;

			StartVideo();
			break;
		}
		case 3: {
			// Passes an empty array. OnVideoOnLine ignores its array argument and asks the SDK for
			// the checked user IDs instead.
			OnVideoOnLine(new int[0], _nVideoID);
			break;
		}
		case 6: {
			onSwichView(true);
			m_vTextStatusValue.setMovementMethod(LinkMovementMethod.getInstance());
			String strUserWait = tmpPersonWait + "";
			String sContent = "您前面还有" + strUserWait + "人在排队!";
			SpannableStringBuilder style = new SpannableStringBuilder(sContent);
			// "您前面还有" is five characters, so the count starts at index 5. Example: tmpPersonWait
			// 12 gives a red span from 5 to 7, covering "12".
			int iStartPos = 5;
			int iEndPos = (sContent.substring(0, iStartPos) + strUserWait).length();
			style.setSpan(new ForegroundColorSpan(Color.RED), iStartPos, iEndPos,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			m_vTextStatusValue.setText(style);
			break;
		}
		}
	}

	private void runStartVideo() {

		// Runs on the UI thread because StartVideo touches views through the status handler and
		// SDK view setup.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("1", "-----runStartVideo------------");
				if (mUserProcessTimer != null) {
					mUserProcessTimer.cancel();
				}
				mUserProcessTimer = null;
				mUserProcessTimerTask = null;

				StartVideo();
			}

		});
	}

	private void StartVideo() {
		// Falls back to the host and port kept in record when the intent supplied no host.
		if (address == null || address.length() <= 0) {
			address = record.getHashMap().get("tztVideoHost", 0);
			port = TztDealSystemView.parseInt(record.getHashMap().get("tztVideoPort", 0));
		}
		setDefaultHandler("正在连接视频服务器，请稍候.....", 0);
		// Releases any previous SDK and nulls it, so InitialSDK builds a new one. The connect
		// result arrives later in OnVideoConnect or OnVideoConnectDis.
		if (anychat != null) {
			anychat.Release();
		}
		anychat = null;
		InitialSDK();
		bNeedRelease = true;
		anychat.OnVideoConnect(address, port);
	}

	@Override
	public void OnVideoConnectDis(int errorcode) {

		setDefaultHandler("连接视频服务器失败,请确保网络正常！", 0);
	}

	@Override
	public void OnVideoConnect(boolean bsucess) {
		if (!bsucess) {
			setDefaultHandler("连接视频服务器失败,请确保网络正常！", 0);
		} else {
			setDefaultHandler("连接视频服务器成功!", 0);
			Random random = new Random();
			// nextInt may be negative, giving names such as "android-42". The password is empty.
			int nid = random.nextInt();
			anychat.OnVideoLogin("android" + nid, "");
		}
	}

	@Override
	public void OnVideoLogin(int nuserID, boolean bsucess) {
		if (bsucess) {
			setDefaultHandler("连接视频服务器成功!", 0);
			// Login succeeded, so the session is opened with the current _nVideoID. Its start is
			// reported in OnVideoBegin.
			anychat.OnVideoBegin(_nVideoID);
		} else {
			setDefaultHandler("连接视频服务器失败,请确保网络正常！", 0);
		}
	}

	@Override
	public void OnVideoBegin(int nuserID, int ncallID) {
		// Only the first start of the local camera begins the countdown. second still holds
		// MAX_READEVIDEOTIME here, from its initial value or from OnReTryVideo, so readyvideotask
		// first shows the hint.
		if (!anychat.IsOpenLocalVideo()) {
			StartVideoChat(-1);
			m_pCanRun = true;
			m_pReadytVideoValue.setVisibility(View.VISIBLE);
			m_pReadytimer.setVisibility(View.VISIBLE);
			handler.postDelayed(readyvideotask, 1000);
		}
	}

	@Override
	public void OnVideoCheck(int userid) {

		if (!anychat.IsOpenLocalVideo()) {
			StartVideoChat(-1);
		}
	}

	@Override
	public void OnVideoOnLine(int[] userID, int ncallID) {

		// Ignored until message type 1 has allowed the SDK. Only the first checked user ID is
		// bound; the rest are just logged.
		if (!bIsCanInitAnyChat) {
			return;
		}

		if (anychat != null) {
			int[] nID = anychat.getCheckUserID();
			if (nID != null && nID.length > 0) {
				StartVideoChat(nID[0]);
			}
			if (nID == null) {
				return;
			}

			String sCaption = "userID.length=" + nID.length;
			for (int n : nID) {
				sCaption += ";" + n;
			}
			Log.e("userID", sCaption);
		}
	}

	public void StartVideoChat(int nuserID) {
		// Binds the remote and local surfaces once per session. -1 is passed as given by
		// OnVideoBegin and OnVideoCheck. Showing the video layout sets bIsStartVideo, and the
		// static timer is stopped.
		if (bIsOpenVideo) {
			return;
		}
		bIsOpenVideo = true;
		onSwichView(false);
		anychat.OnInitVideoControl(nuserID, m_vVideoViewUser, -1, m_vVideoViewSelf);
		if (mUserProcessTimer != null) {
			mUserProcessTimer.cancel();
		}
		mUserProcessTimer = null;
		mUserProcessTimerTask = null;
	}

	@Override
	public void OnVideoCheckLeave(int nuserID) {

		// When the other side leaves during a video, everything is released and the wait screen
		// asks the user to retry. Otherwise only the view switches back.
		if (bIsStartVideo) {
			doReleaseAnyChat();
			onSwichView(true);
			setDefaultHandler("视频中断，请点击重试", 0);
		} else {
			onSwichView(true);
		}
	}

	private void onSwichView(boolean bShowWait) {
		// bIsStartVideo always follows the visible layout. Returning to the wait layout also frees
		// the SDK video, but only once the SDK is allowed and present.
		bIsStartVideo = !bShowWait;
		if (bShowWait) {
			m_vLayoutWaitVideoView.setVisibility(View.VISIBLE);
			m_vLayoutShowVideoView.setVisibility(View.GONE);
			m_vBtnStartVideo.setVisibility(View.INVISIBLE);

			if (bIsCanInitAnyChat && anychat != null)
				anychat.ReleaseVideo();
		} else {
			m_vLayoutWaitVideoView.setVisibility(View.GONE);
			m_vLayoutShowVideoView.setVisibility(View.VISIBLE);
			m_vBtnStartVideo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirmation dialog, and the key is still passed on to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			onCancelActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCancelActivity() {
		// Confirming cancels the queue request and returns to the index page. Cancelling just
		// closes the dialog.
		new AlertDialog.Builder(TztSingleSelfVideoActivity.this).setTitle("温馨提示").setMessage("确定要返回到开户首页吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCancle();
						onIntentResultBackToIndexPage();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	protected void onIntentResultBackToIndexPage() {
		doReleaseAnyChat();
		// Clears the shared mobile code before returning CHECKSTATUS "1" with the init url from
		// record.
		TztResourceInitData.MOBILECODE = "";
		// 设置结果状态信息
		Intent intent = new Intent();
		Bundle bundleExtra = new Bundle();
		bundleExtra.putString("CHECKSTATUS", "1");
		bundleExtra.putString("url", record.getSystemSettingValue("tztiniturlhtsc", 1));
		intent.putExtras(bundleExtra);
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void onFinishPage() {
		// Like onIntentResultBackToIndexPage but without a url or clearing the mobile code.
		doReleaseAnyChat();
		// 设置结果状态信息
		Intent intent = new Intent();
		Bundle bundleExtra = new Bundle();
		bundleExtra.putString("CHECKSTATUS", "1");
		intent.putExtras(bundleExtra);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Timers stop first so no countdown task reaches the SDK while it is torn down. The flags are
	 * reset so lifecycle hooks won't reuse it.
	 */
	public void doReleaseAnyChat() {
		try {
			OnDoReleaseTimer();

			bIsCanInitAnyChat = false;
			bIsStartVideo = false;
			bNeedRelease = false;
			bIsOpenVideo = false;
			m_sUserVideoID = "";
			// The end call below therefore receives 4, not the id the session began with.
			_nVideoID = 4;
			onChcekEnd();
			// Each SDK call has its own try so a failure in one still lets the next run. When
			// anychat is already null, each call throws, the exception is printed, and anychat
			// stays null.
			try {
				anychat.OnVideoEnd(_nVideoID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				anychat.ReleaseVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				anychat.Release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			anychat = null;
		} catch (Exception e) {

		}
	}

	private void OnDoReleaseTimer() {
		// Setting m_pCanRun to false makes a task that is already running return. removeCallbacks
		// drops the queued ones, and both task fields are then set to null.
		m_pCanRun = false;
		handler.removeCallbacks(readyvideotask);
		handler.removeCallbacks(videotask);
		readyvideotask = null;
		videotask = null;

	}

	@Override
	protected void onChcekEnd() {
		// Stops the shared user-process timer before the base class ends the check.
		if (mUserProcessTimer != null) {
			mUserProcessTimer.cancel();
		}
		mUserProcessTimer = null;
		mUserProcessTimerTask = null;
		super.onChcekEnd();
	}

	@Override
	protected String getWitnessReason(int dwType, String dwReaderdIfo, int nCheckStatus) {
		// Type 3 appends a pass text and type 4 a fail text. Any other type returns the reader
		// info unchanged.
		switch (dwType) {
		case 3:
			dwReaderdIfo += "视频见证通过！";
			break;
		case 4:
			dwReaderdIfo += "视频见证不通过！";
			break;
		}

		return dwReaderdIfo;
	}

	@Override
	protected void OnCheckResult(int nCheckType, String dwReaderdIfo) {
		super.OnCheckResult(nCheckType, dwReaderdIfo);

		// Always shows the result text. Type 3 finishes with success, type 4 goes back to the wait
		// screen, and 0 to 2 only show the text.
		setDefaultHandler(dwReaderdIfo, 0);

		switch (nCheckType) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3: {
			onIntentResultSuccess();
			break;
		}
		case 4: {
			onSwichView(true);
		}
			break;
		}
	}

	protected void onIntentResultErrorEx(String url) {
		// Returns CHECKSTATUS "1" with the given url, which comes from the server's urlfalse in
		// startConfirmDialog.
		doReleaseAnyChat();
		// 设置结果状态信息
		Intent intent = new Intent();
		Bundle bundleExtra = new Bundle();
		bundleExtra.putString("CHECKSTATUS", "1");
		bundleExtra.putString("url", url);
		intent.putExtras(bundleExtra);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onIntentResultSuccess() {
		// Returns CHECKSTATUS "0" with urltrue. Any exception while releasing or finishing is
		// swallowed.
		try {
			doReleaseAnyChat();
			// 设置结果状态信息
			Intent intent = new Intent();
			Bundle bundleExtra = new Bundle();
			bundleExtra.putString("CHECKSTATUS", "0");
			bundleExtra.putString("url", urltrue);
			intent.putExtras(bundleExtra);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {

		}
	}

	@Override
	protected void setWait() {
		// Trace: 5 is set, then the daemon timer fires immediately and every second. It posts type
		// 10 while nMaxWait >= 0, so there are six posts (5 down to 0), and the tick after that
		// cancels it.
		nMaxWait = 5;
		final Timer mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nMaxWait >= 0) {
					setDefaultHandler("", 10);
				} else {
					mTimer.cancel();
				}
			}
		}, 0, 1000);
	}

	@Override
	public void OnAnyChatRecordEvent(int dwUserId, int dwParam, String dwFileName, int dwFlags, int dwElapse,
			int dwStreamType, String dwReserved) {
		Log.d("AnyChatx", "录像文件文件路径：" + dwFileName);
		// Runs after the recording stops. Only a file that exists on disk is uploaded.
		File f = new File(dwFileName);
		if (f.exists()) {
			timer.setText("录制完成！");

			requestUpVideo40897(false, f);
		}
	}

	protected void requestUpVideo40897(boolean isTest, final File videoFile) {
		// Sends request 40897. Errors show a dialog through runnable_After40893Error. Answers
		// store errorNo, ErrorMessage and urlfalse and then run runnable_AfterReqCert on the UI
		// thread.
		Request request = new Request(record.getLink(), 40897, new CallBackInterface() {
			@Override
			public void OnError(Object handler, HS2013 hs2013Hand, String strErr) {
				m_sErrorMsg40893 = strErr;
				runOnUiThread(runnable_After40893Error);
			}

			@Override
			public void OnAns(Object handler, HS2013 hs2013Hand, HS2013 hs2013Resp) {
				try {
					stopProgressBar();
					for (Map.Entry<String, NameValue> entry : hs2013Resp.mHS2013.entrySet()) {
						NameValue stVale = entry.getValue();
						Log.e("DealData", stVale.Name + "=" + new String(stVale.Value));
					}

					// If reading the answer throws, only the start button is shown again and the
					// progress bar stays as it was.
					m_nErrorNo40893 = hs2013Resp.GetInt("errorNo");
					m_sErrorMsg40893 = hs2013Resp.GetString("ErrorMessage");
					m_sUrlFalse40893 = hs2013Resp.GetString("urlfalse");

					runOnUiThread(runnable_AfterReqCert);
				} catch (Exception e) {
					m_vBtnStartVideo.setVisibility(View.VISIBLE);
				}
			}
		});
		request.SetString("cardid", m_sCardID);
		request.SetString("mobileno", mobileno);
		request.SetString("fullname", m_sUserName);

		// The whole recording is read into memory and sent as one Base64 string, so memory use
		// grows with the file size.
		request.SetString("ycdate", byte2Base64encode(getVideoBytes(videoFile)));
		setReqCommData(request);
		// The progress bar starts before sending and is stopped in both callback paths.
		startProgressBar();
		request.SendReq();
	}

	public byte[] getVideoBytes(File f) {
		// Returns null for a missing file. The array is sized from available() and filled by one
		// read. On an I/O error the exception is printed and the array allocated so far, possibly
		// null, is returned.
		if (!f.exists()) {
			return null;
		}
		byte[] bArray = null;
		try {
			FileInputStream fis = new FileInputStream(f.getAbsolutePath());
			bArray = new byte[fis.available()];
			fis.read(bArray);
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bArray;
	}

	protected String byte2Base64encode(final byte[] input) {
		// Base64.DEFAULT breaks lines every 76 characters. Stripping breaks and spaces leaves one
		// unbroken string; for example, 3 input bytes give 4 characters.
		return Base64.encodeToString(input, Base64.DEFAULT).replace("\r\n", "").replace("\n", "").replace(" ", "");
	}

	public void showMsg(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Keeps one Toast. The previous message is cancelled before the text is replaced,
				// so quick messages don't queue up.
				if (toast == null) {
					toast = Toast.makeText(TztSingleSelfVideoActivity.this, msg, Toast.LENGTH_SHORT);
				} else {
					toast.cancel();
					toast.setText(msg);
				}
				toast.show();
			}
		});
	}

	public String format(int value) {
		// Pads a single character with a zero: 5 gives "05" and 15 stays "15". A negative single
		// digit such as -1 is already two characters and stays "-1".
		String temp = value + "";
		if (temp.length() == 1) {
			temp = "0" + temp;
		}
		return temp;
	}

	private void OnVideoStart() {
		// Registers this activity for base and record events before recording starts, so
		// OnAnyChatRecordEvent can receive the finished file.
		anychat.getAnyChatCoreSDK().SetBaseEvent(TztSingleSelfVideoActivity.this);
		anychat.getAnyChatCoreSDK().SetRecordSnapShotEvent(TztSingleSelfVideoActivity.this);
		anychat.getAnyChatCoreSDK().mSensorHelper.InitSensor(TztSingleSelfVideoActivity.this);
		AnyChatCoreSDK.mCameraHelper.SetContext(TztSingleSelfVideoActivity.this);
		// 设置录像文件保存路径及录像模式
		anychat.getAnyChatCoreSDK();
		AnyChatCoreSDK.SetSDKOptionString(12,
				Environment.getExternalStorageDirectory() + "/AnyChat/Recording/");
		AnyChatCoreSDK.SetSDKOptionInt(140, 0);

		// 设置拍照文件保存路径
		anychat.getAnyChatCoreSDK();
		AnyChatCoreSDK.SetSDKOptionString(13,
				Environment.getExternalStorageDirectory() + "/AnyChat/Photo");
		// Starts recording with mdwFlags. OnVideoFinish stops it with the same flags and 0 in
		// place of 1.
		anychat.getAnyChatCoreSDK().StreamRecordCtrlEx(-1, 1, mdwFlags, 0, "开始录制");
		showMsg("开始录制");
	}

	private void OnVideoFinish() {
		anychat.getAnyChatCoreSDK().StreamRecordCtrlEx(-1, 0, mdwFlags, 0, "关闭录制");
	}

	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
			String userStr) {
	}

	private Runnable runnable_After40893Error = new Runnable() {
		@Override
		public void run() {
			// Shows the server error in a dialog, then resets the texts and shows the start button
			// so the user can record again.
			try {
				startDialog(1, 0, "", m_sErrorMsg40893);
				timer.setText("");
				m_pReadytVideoValue.setText("");
				m_vBtnStartVideo.setVisibility(View.VISIBLE);
				m_pBottomBarLayout.setVisibility(View.GONE);
				m_pMsgView.setText("");
				m_pMsgView.setVisibility(View.GONE);
				stopProgressBar();
			} catch (Exception e) {

			}
		}
	};
	private Runnable runnable_AfterReqCert = new Runnable() {
		@Override
		public void run() {
			try {
				timer.setText("");
				m_pReadytVideoValue.setText("");
				m_pReadytVideoValue.setVisibility(View.INVISIBLE);
				// A negative errorNo shows the start button, bottom bar and error text whether or
				// not a urlfalse came back; the stored urlfalse is used later by
				// startConfirmDialog. Zero or above counts as success.
				if (m_nErrorNo40893 < 0) {
					if (m_sUrlFalse40893 != null && !m_sUrlFalse40893.isEmpty()) {
						m_vBtnStartVideo.setVisibility(View.VISIBLE);
						m_pBottomBarLayout.setVisibility(View.VISIBLE);
						m_pMsgView.setText(m_sErrorMsg40893);
						m_pMsgView.setVisibility(View.VISIBLE);
					} else {
						m_vBtnStartVideo.setVisibility(View.VISIBLE);
						m_pBottomBarLayout.setVisibility(View.VISIBLE);
						m_pMsgView.setText(m_sErrorMsg40893);
						m_pMsgView.setVisibility(View.VISIBLE);
					}
				} else {
					onIntentResultSuccess();
				}
			} catch (Exception e) {

			}
		}
	};

	protected boolean m_pCanRun;
	/**
	 * Shared by both countdown tasks. second starts at 5 so the first readyvideotask run takes the
	 * hint branch. It counts down before recording and up during it, and with MAX_VIDEOTIME 15 the
	 * 60-second rollovers never trigger.
	 */
	protected int hour = 0, minute = 0, second = 5;
	private final int MAX_VIDEOTIME = 15;
	private final int MAX_READEVIDEOTIME = 5;
	protected TextView m_pReadytimer;
	protected TextView m_pReadytVideoValue;
	protected TextView timer;
	// 录制前的倒计时
	private Runnable readyvideotask = new Runnable() {
		public void run() {
			if (m_pCanRun) {
				if (second == 0) {
					m_pReadytVideoValue.setVisibility(View.INVISIBLE);
					m_pReadytimer.setVisibility(View.INVISIBLE);
					m_pReadytimer.setText("00:00:" + format(MAX_READEVIDEOTIME));
					m_pReadytVideoValue.setVisibility(View.VISIBLE);
					m_pReadytVideoValue.setTextSize(18F);
					m_pReadytVideoValue.setTextColor(Color.RED);
					m_pReadytVideoValue.getPaint().setFakeBoldText(true);

					m_pReadytVideoValue.setText("请用普通话朗读以下内容：" + "\r\n"
							+ "本人自愿申请在示例公司开立账户。");
					timer.setVisibility(View.VISIBLE);
					timer.setText("00:00:00");
					handler.postDelayed(videotask, 1000);
					return;
				} else if (second == MAX_READEVIDEOTIME) {
					m_pReadytVideoValue.setVisibility(View.VISIBLE);
					m_pReadytimer.setVisibility(View.VISIBLE);
					m_pReadytVideoValue.setTextSize(14F);
					m_pReadytVideoValue.setTextColor(Color.WHITE);
					m_pReadytVideoValue.getPaint().setFakeBoldText(false);
					m_pReadytVideoValue.setText("温馨提示：系统在倒计时结束后开始录制一段长度为" + MAX_VIDEOTIME + "秒钟的视频，请保持脸部在指定区域内。");
					m_pReadytimer.setText("00:00:" + format(MAX_READEVIDEOTIME));
					handler.postDelayed(this, 1000);
				} else {
					handler.postDelayed(this, 1000);
				}
				second--;

				if (second >= 60) {
					minute++;
					second = second % 60;
				}
				if (minute >= 60) {
					hour++;
					minute = minute % 60;
				}
				m_pReadytimer.setText(format(hour) + ":" + format(minute) + ":" + format(second));
			} else {
				return;
			}
		}
	};

	/**
	 * Created when the activity is constructed, so its posts run on the main thread, where the
	 * tasks may touch views.
	 */
	private Handler handler = new Handler();
	// 录制计时，到时长后结束录制
	private Runnable videotask = new Runnable() {
		public void run() {
			if (m_pCanRun) {

				if (second == 0) {
					OnVideoStart();
					handler.postDelayed(this, 1000);
				} else if (second == MAX_VIDEOTIME) {
					OnVideoFinish();
					return;
				} else {
					handler.postDelayed(this, 1000);
				}
				second++;
				if (second >= 60) {
					minute++;
					second = second % 60;
				}
				if (minute >= 60) {
					hour++;
					minute = minute % 60;
				}

				timer.setText(format(hour) + ":" + format(minute) + ":" + format(second));
			} else {
				return;
			}
		}
	};
	Boolean m_bValue = false;
	private void OnReTryVideo() {
		// Restarts only the countdown and recording. It resets second to 5 and m_pCanRun to true,
		// and it neither reconnects nor resets hour or minute.
		m_vBtnStartVideo.setVisibility(View.INVISIBLE);
		m_pCanRun = true;
		second = MAX_READEVIDEOTIME;

		m_pReadytVideoValue.setTextSize(14F);
		m_pReadytVideoValue.setTextColor(Color.WHITE);
		m_pReadytVideoValue.getPaint().setFakeBoldText(false);
		m_pReadytVideoValue.setText("温馨提示：系统在倒计时结束后开始录制一段长度为" + MAX_VIDEOTIME + "秒钟的视频，请保持脸部在指定区域内。");

		m_pReadytVideoValue.setVisibility(View.VISIBLE);
		m_pReadytimer.setVisibility(View.VISIBLE);
		handler.postDelayed(readyvideotask, 1000);
	}

	@Override
	public void startToDoubleVideoDialog(int iActionCode, int iBackCode, String sTitle, String sError) {
		// Does nothing for an empty error and uses a default title when none is given. "重新录制"
		// retries the recording, and "人工服务" releases the SDK and opens the double-video activity
		// with request code 102.
		if ((sError == null) || (sError.length() == 0))
			return;
		String strTitle = (sTitle == null) || (sTitle.length() == 0) ? "提示信息" : sTitle;

		new AlertDialog.Builder(TztSingleSelfVideoActivity.this).setTitle(strTitle)
				.setMessage(sError).setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						OnReTryVideo();
					}
				}).setNegativeButton("人工服务", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> dd = new HashMap<String, String>();
						dd.put("MobileNo", mobileno);
						dd.put("CardId", m_sCardID);
						dd.put("fullname", m_sUserName);
						dd.put("urlfalse", urlfalse);
						dd.put("urltrue", urltrue);
						doReleaseAnyChat();
						tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class,
								dd, true, 102);
					}
				}).show();
		return;
	}
	
	@Override
	public void startConfirmDialog(int iActionCode, int iBackCode, String sTitle, String sError) {
		// Shows a dialog that can't be cancelled. Confirming returns the server's urlfalse through
		// onIntentResultErrorEx when one was received; otherwise nothing further happens.
		if ((sError == null) || (sError.length() == 0))
			return;
		String strTitle = (sTitle == null) || (sTitle.length() == 0) ? "提示信息" : sTitle;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(sError);
		builder.setTitle(strTitle);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {

					if (m_sUrlFalse40893 == null || m_sUrlFalse40893.isEmpty()) {
						return;
					}
					onIntentResultErrorEx(m_sUrlFalse40893);
				} catch (Exception e) {

				}
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.setCancelable(false);
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// Consumes the search key so it can't act on the dialog. Other keys are handled as
				// usual, although back can't cancel it.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		ad.show();
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("1", "-----onActivityResult-----");
		// Only a successful result for request code 102 is handled. The url from the double-video
		// activity is passed on with CHECKSTATUS "1", and this activity finishes.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 102: {
			if (data == null) {
				return;
			}
			Bundle bundleExtra = null;
			bundleExtra = data.getExtras();
			String url = bundleExtra.getString("url");
			// 设置结果状态信息
			Intent intent = new Intent();
			bundleExtra = new Bundle();
			bundleExtra.putString("CHECKSTATUS", "1");
			bundleExtra.putString("url", url);
			intent.putExtras(bundleExtra);
			setResult(RESULT_OK, intent);
			finish();
		}
			break;

		default:
			break;
		}

	}

	/**
	 * These SDK base and snapshot callbacks take no action here. Connection, login and room events
	 * reach this activity through the TztAnyChatEventListener methods above.
	 */
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {

	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {

	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

	}

	@Override
	public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFileSize,
			int dwTimeStamp, String lpFilePath) {

	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

	}

}
