/*
 * Drives a video witness session: it polls a status service, queues the customer for a witness
 * room, connects and logs in to the AnyChat server, and opens remote and local video, then
 * finishes with a result intent. onCreate starts a shared 5-second timer whose step number picks
 * what each tick does: 0/1 check status, 10 request a room, 3 signal that the witness side is
 * connected. Server answers and SDK callbacks report progress through setDefaultHandler with a
 * type code that matches a case in dealDefaultHandle, which stops the timer and moves to the next
 * step. The flags bIsCanInitAnyChat, bIsStartVideo and bIsOpenVideo gate which lifecycle and SDK
 * calls touch the AnyChat instance.
 */
package com.zalravel.zxsckh.android.app;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.zalravel.anychat.TztAnyChatEventListener;
import com.zalravel.anychat.TztAnyChatSDK;
import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.TztVideoBaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TztAnyChatVideoActivity extends TztVideoBaseActivity implements TztAnyChatEventListener
{
	/**
	 * Becomes true only when dealDefaultHandle case 1 runs (queueing allowed); doReleaseAnyChat
	 * clears it, and the lifecycle methods ignore the SDK while it is false.
	 */
	private boolean bIsCanInitAnyChat = false;
	/**
	 * Mirrors the visible view: onSwichView sets it to the inverse of its wait-view argument.
	 */
	private boolean bIsStartVideo = false;
	/**
	 * Guards onDestroy so the SDK is released there only if doReleaseAnyChat has not already done
	 * it.
	 */
	private boolean bNeedRelease = false;
	/**
	 * Set in onKeyDown on the power key and consumed in onResume to force a full restart instead
	 * of a reconnect.
	 */
	private boolean m_bPressKeyPower;

	private Button m_vBtnCancelWait;		//取消等待
	private Button m_vBtnLeaveVideo;		//退出登录
	private Button m_vBtnStartVideo;		//重新开始
	
	private TextView m_vTextTitle;
	private TextView m_vTextStatusValue;	//视频调度状态
	private ImageView m_vImgStatusIcon;		//图标

	/**
	 * Created lazily by InitialSDK and set to null after each release, so code reached after a
	 * release must check it.
	 */
	public TztAnyChatSDK anychat;

	private FrameLayout m_vLayoutShowVideoView;//显示视频view布局
	private RelativeLayout m_vLayoutWaitVideoView;//显示等待页面布局
	private LinearLayout m_vVideoLayoutSelf; //播放自己视频view布局
	private LinearLayout m_vVideoLayoutUser; //播放客户视频view布局
	private SurfaceView m_vVideoViewSelf;
	private SurfaceView m_vVideoViewUser;

	private ProgressBar m_vVolumeProgressBarSelf;
	private ProgressBar m_vVolumeProgressBarUser;

	/**
	 * Ensures StartVideoChat opens the video controls only once per session; cleared in
	 * onPause/onStop while not in video and in doReleaseAnyChat.
	 */
	private boolean bIsOpenVideo = false;			/// 是否开始视频
	private String m_sCardID; //客户ID
	private String m_sUserName; //客户name
	private String m_sUserVideoID;

	/**
	 * Result page URLs read from the launching intent; urltrue goes back on success and urlfalse
	 * on error.
	 */
	private String urlfalse = "";
	private String urltrue = "";
	
	/**
	 * Filled from the room request answer; when empty, StartVideo falls back to the tztVideoHost
	 * and tztVideoPort settings.
	 */
	private String address = "";
	private int port = 8906;
	/**
	 * Static daemon timer shared by every instance; a cancelled Timer cannot be rescheduled, so
	 * every canceller also sets it to null and OnCheckUserProgress recreates it.
	 */
	private static Timer mUserProcessTimer = new Timer(true); 
	/**
	 * A non-null task means a step is already polling; OnCheckUserProgress refuses to start
	 * another until the field is cleared.
	 */
	private static TimerTask mUserProcessTimerTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		urltrue = getIntent().getStringExtra("urltrue");		//视频见证成功，返回的页面
		urlfalse = getIntent().getStringExtra("urlfalse");		//视频见证失败，返回的页面
		m_sCardID = getIntent().getStringExtra("CardId");
		m_sUserName = getIntent().getStringExtra("fullname");
		// If either extra is missing, only the card ID is reset to an empty string; the name keeps
		// the value read.
		if(m_sCardID == null || m_sUserName == null)
		{
			m_sCardID = "";
		}
		m_nAutoRetryCount = 0;
		InitialLayout();
		// Step 0 polls OnCheckUserStatus(0) at once and then every 5 seconds until an answer
		// cancels the timer.
		OnCheckUserProgress(0);
	}
	
	private void InitialSDK()
	{
		if (anychat == null)
		{
			// bNeedRelease is set because this activity now owns an SDK instance that onDestroy
			// must end and release.
			anychat = new TztAnyChatSDK(TztAnyChatVideoActivity.this);
			anychat.OnVideoInit(this);
			bNeedRelease = true;
			anychat.setAdjustReSizeVideoView(false);
		}
	}

	private void InitialLayout()
	{
		// Each call re-inflates the layout and looks up every view again, so onBtnRestart and
		// StartVideo use it to reset the screen.
		this.setContentView(TztDealSystemView.getLayoutID(this, "tztvideo_wait"));
		m_vLayoutShowVideoView = (FrameLayout)findViewById(TztDealSystemView.getViewID(this, "tztvideoviewshow_layout"));
		m_vLayoutWaitVideoView = (RelativeLayout)findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_layout"));

		m_vBtnLeaveVideo = (Button) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_top_returnback"));
		m_vBtnStartVideo = (Button) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_startvideo_btn"));
		m_vBtnCancelWait = (Button) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_closewait_btn"));
		
		m_vImgStatusIcon = (ImageView) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_icon_img"));
		
		m_vTextTitle = (TextView) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_top_titleview"));
		
		m_vTextStatusValue = (TextView) findViewById(TztDealSystemView.getViewID(this, "tztvideoviewwait_waitstatus_text"));
		m_vTextStatusValue.setText("正在等待视频见证，请稍候......");
		
		m_vVideoViewSelf = (SurfaceView) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_surface_local"));
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// The local preview takes two fifths of the screen width and one third of its height; on a
		// 1080x1920 display that is 432x640 pixels.
		m_vVideoViewSelf.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels * 2 / 5, dm.heightPixels / 3));
		m_vVideoViewUser = (SurfaceView) findViewById(TztDealSystemView.getViewID(this, "tztvideoview_surface_remote"));
		// Keeps the local preview surface drawn above the remote surface, which shares the same
		// frame layout.
		m_vVideoViewSelf.setZOrderOnTop(true);
		m_vVideoLayoutUser = (LinearLayout)findViewById(TztDealSystemView.getViewID(this, "tztvideoview_surfacelayout_remote"));
		m_vVideoLayoutSelf = (LinearLayout)findViewById(TztDealSystemView.getViewID(this, "tztvideoview_surfacelayout_local"));
				
		m_vBtnLeaveVideo.setOnClickListener(mViewClkListener);
		m_vBtnStartVideo.setOnClickListener(mViewClkListener);
		m_vBtnCancelWait.setOnClickListener(mViewClkListener);
		jzinfo = (TextView)findViewById(TztDealSystemView.getViewID(this, "jzinfo"));
		occerinfo = (TextView)findViewById(TztDealSystemView.getViewID(this, "occerinfo"));
		showinfo = (TextView)findViewById(TztDealSystemView.getViewID(this, "showinfo"));
		
		// The screen always starts on the wait view, which also clears bIsStartVideo.
		onSwichView(true);
	}
	private void onSwichView(boolean bIsWaitView)
	{
		bIsStartVideo = !bIsWaitView;
		if(bIsWaitView)
		{
			m_vLayoutWaitVideoView.setVisibility(View.VISIBLE);
			m_vLayoutShowVideoView.setVisibility(View.GONE);
			m_vBtnStartVideo.setVisibility(View.INVISIBLE);
			// Returning to the wait view tears down the SDK session whenever queueing had been
			// allowed.
			if(bIsCanInitAnyChat)
			{
				doReleaseAnyChat();
			}
		}
		else
		{
			m_vLayoutWaitVideoView.setVisibility(View.GONE);
			m_vLayoutShowVideoView.setVisibility(View.VISIBLE);
			m_vBtnStartVideo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void OnRequestCancelWait(CallBackInterface callBack)
	{
		// Request 43014 sends state "6" with the assigned homeid; IphoneKey is this activity's
		// hash code.
		Request req = new Request(record.getLink(),43014,callBack);
		req.SetString("MobileCode", _sMobileCode);
		req.SetString("IphoneKey", hashCode()+"");
		req.SetString("homeid", m_sUserVideoID);
		req.SetString("state", "6");
		setReqCommData(req);
		req.SendReq();
	}
	/**
	 * Cancels on the server, returns to the wait view, releases the SDK, clears the video frame,
	 * rebuilds the layout and checks status once without the timer.
	 */
	protected void onBtnRestart()
	{
		onCancle();//取消视频见证
		onSwichView(true);
		// onSwichView may already have released the SDK; doReleaseAnyChat wraps each SDK call in
		// its own try/catch, so a second call with a null instance does not stop the restart.
		doReleaseAnyChat();
		m_vLayoutShowVideoView.removeAllViews();
		InitialLayout();
		OnCheckUserStatus(0);
	}
	protected void onCancle()
	{
		// The callback only logs every returned name/value pair; errors are ignored.
		OnRequestCancelWait(new CallBackInterface(){

			@Override
			public void OnAns(Object ListItem, HS2013 pBlock, HS2013 pBlockRet) {
				for (Map.Entry<String, NameValue> entry : pBlockRet.mHS2013.entrySet())
				{
					NameValue nv = entry.getValue();
					Log.e("DealData", nv.Name+"="+ new String(nv.Value));
				}
			}

			@Override
			public void OnError(Object ListItem, HS2013 pBlock, String strErrorMsg) {

			}
		});
	}
	@Override
	protected void onDestroy()
	{
		// False after doReleaseAnyChat, which avoids ending and releasing the SDK twice.
		if (bNeedRelease)
		{
			anychat.OnVideoEnd(_nVideoID);
			anychat.Release();
			anychat = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Re-adds both video layouts before asking the SDK to restart, since the views are back on
		// screen.
		if (bIsCanInitAnyChat && bIsStartVideo)
		{
			refreshVideoLayout();
			anychat.OnRestart();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(bIsCanInitAnyChat)
		{
			// Queueing succeeded but video has not started, so this connects now if the queue has
			// assigned a room.
			if(!bIsStartVideo)
			{
				if(m_sUserVideoID != null && m_sUserVideoID.length() > 0)
				{
					StartVideo();
				}
			}
			else
			{
				// If the power key was pressed the session is rebuilt through onBtnRestart;
				// otherwise the paused SDK reconnects.
				if (anychat.bOnPaused())
				{
					if(m_bPressKeyPower)
					{
						m_bPressKeyPower = false;
						onBtnRestart();
					}
					else
					{
						anychat.OnRestart();//其他界面回调过来后重新连接视频
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the video frame with the remote layout first and the local layout second, so the
	 * local one is placed on top.
	 */
	protected void refreshVideoLayout()
	{
		if(bIsCanInitAnyChat && bIsStartVideo)
		{
			if(null != m_vLayoutShowVideoView)
			{
				m_vLayoutShowVideoView.removeAllViews();
				m_vLayoutShowVideoView.addView(m_vVideoLayoutUser);
				m_vLayoutShowVideoView.addView(m_vVideoLayoutSelf);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(bIsCanInitAnyChat)
		{
			// While in video the SDK is paused; before video only bIsOpenVideo is cleared, so a
			// later StartVideoChat can open video again.
			if(bIsStartVideo)
			{
				if(null != anychat)
				{
					anychat.OnPause();
				}
			}
			else
			{
				bIsOpenVideo = false;
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(bIsCanInitAnyChat)
		{
			// Same split as onPause, but it stops the SDK video.
			if(bIsStartVideo)
			{
				if(null != anychat)
				{
					anychat.OnVideoStop();
				}
			}
			else
			{
				bIsOpenVideo = false;
			}
		}
	}
	  
	private View.OnClickListener mViewClkListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			// Both wait buttons lead to onBtnRestart; the cancel button first needs nMaxWait below
			// zero, which happens once the countdown in dealDefaultHandle case 10 has passed 0.
			if(v == m_vBtnCancelWait || v == m_vBtnStartVideo) 
			{
				if(v == m_vBtnCancelWait)
				{
					if(nMaxWait >= 0)
					{
						return;
					}
					setWait();
				}
				onBtnRestart();
			}
			else if(v == m_vBtnLeaveVideo)
			{
				onCancelActivity();
			}
        }  
    };

	/**
	 * Starts polling for one step; the step is fixed per task, so moving to another step means
	 * cancelling the timer and clearing the task first, as dealDefaultHandle and StartVideoChat
	 * do.
	 */
	public void OnCheckUserProgress(final int nStep)
	{
		if(mUserProcessTimerTask != null)
		{
			return;//已有定时任务
		}
		if(mUserProcessTimer == null)
		{
			mUserProcessTimer = new Timer(true);
		}
		mUserProcessTimerTask = new TimerTask() {
		    @Override
		    public void run() {
		    	// Runs on the timer thread; if handler is null the task stops the shared timer and
		    	// clears both fields so polling ends.
		    	if(handler == null)
		    	{
		    		if(mUserProcessTimer != null)
		    		{
			    		mUserProcessTimer.cancel();
		    		}
		    		mUserProcessTimer = null;
		    		mUserProcessTimerTask = null;
		    		return;
		    	}
		    	
		    	if(nStep == 0 || nStep == 1)
		    	{
		    		OnCheckUserStatus(nStep);
		    	}
		    	else if(nStep == 10)//排队中
		    	{
		    		// The room request repeats only until OnRequestToVedio has stored a homeid.
		    		if(m_sUserVideoID == null || m_sUserVideoID.length() <= 0)
		    		{
		    			OnRequestToVedio();
		    		}
		    	}
		    	else if(nStep == 3)//见证人建立连接
		    	{
		    		// Type 3 matches case 3 in dealDefaultHandle, which calls OnVideoOnLine on
		    		// every tick until StartVideoChat replaces this task.
		    		setDefaultHandler("", 3);
		    	}
		    }
		};

		// 延迟0毫秒，每隔5000毫秒执行一次run方法
		mUserProcessTimer.schedule(mUserProcessTimerTask, 0, 5*1000);
	}
	
	/**
	 * Request 40810 asks the status for the card ID; nStep decides how the returned state is
	 * handled: 0 before queueing, 1 during video, 2 after the witness left.
	 */
	public void OnCheckUserStatus(int nStep)
	{
		Request req = new Request(record.getLink(),40810,new CallBackInterface(){

			@Override
			public void OnAns(Object ListItem, HS2013 pBlock, HS2013 pBlockRet) 
			{
				for (Map.Entry<String, NameValue> entry : pBlockRet.mHS2013.entrySet())
				{
					NameValue nv = entry.getValue();
					Log.e("DealData", nv.Name+"="+ new String(nv.Value));
				}
				jzrId = pBlockRet.GetString("JZRNOINFO");
				jzrName = pBlockRet.GetString("OCCCERTNOINFO");
				jzrIntroduce = pBlockRet.GetString("SHOWINFO");
				runOnUiThread(new Runnable() {
	                 @Override
	                 public void run() {
	                	 // Witness number, name and introduction are shown only when all three are
	                	 // non-empty; otherwise all three are hidden.
	                	 if(jzrId != null && !"".equals(jzrId) && jzrName != null && !"".equals(jzrName) && jzrIntroduce != null && !"".equals(jzrIntroduce)){
	                		 jzinfo.setVisibility(View.VISIBLE);
	                		 occerinfo.setVisibility(View.VISIBLE);
	                		 showinfo.setVisibility(View.VISIBLE);
	                		 jzinfo.setText("工号："+jzrId);
	                		 occerinfo.setText("姓名："+jzrName);
	                		 showinfo.setText(jzrIntroduce);
	                		 }else{
	                			 jzinfo.setVisibility(View.INVISIBLE);
		                		 occerinfo.setVisibility(View.INVISIBLE);
		                		 showinfo.setVisibility(View.INVISIBLE);
	                		 }
	                 }
				});
	            int nErrorNo = pBlockRet.GetInt("ErrorNo");
				// A negative ErrorNo only shows the server message; the polling timer keeps
				// running.
				if(nErrorNo < 0)
				{
					setDefaultHandler(pBlockRet.GetString("ErrorMessage"), 0);
				}
				else
				{
					int state = pBlockRet.GetInt("state");
					if (nStep == 0)
					{
						// State 3 at step 0 finishes with success; any other state sends type 1,
						// which allows queueing and switches polling to step 10.
						if (state == 3)
						{
							// 跳转成功页面
							onIntentResultSuccess();
						}
						else
						{
							setDefaultHandler("", 1);
						}
					}
					else if (nStep == 1)
					{
						// State 2 does nothing, so the next tick asks again.
						if (state == 2) 	// 状态--排队等待，已占线
						{

						}
						else if (state == 3)
						{
							onIntentResultSuccess();
						}
						else if(state == 4)//状态--无法见证
						{
							setDefaultHandler(pBlockRet.GetString("reason"), 0);
							runOnUiThread(new Runnable() { @Override public void run() { onSwichView(true); } });
						}
						else if(state == 5)	//见证成功，断开连接
						{
							setDefaultHandler(pBlockRet.GetString("reason"), 0);
							OnVideoCheckLeave(_nVideoID);
						}
					}
					else if(nStep == 2)
					{
						if(state == 3)
						{
							onIntentResultSuccess();
						}
						else if(state == 4)	//状态--无法见证
						{
							setDefaultHandler(pBlockRet.GetString("reason"), 0);
							runOnUiThread(new Runnable() { @Override public void run() { onSwichView(true); } });
						}
						else if(state == 5)
						{
							setDefaultHandler(pBlockRet.GetString("reason"), 0);
							runOnUiThread(new Runnable() { @Override public void run() { onSwichView(true); } });
						}
					}
				}
			}

			@Override
			public void OnError(Object ListItem, HS2013 pBlock, String strErrorMsg) 
			{
				setDefaultHandler(strErrorMsg, 0);
			}
		});
		req.SetString("MobileCode", _sMobileCode);
		req.SetString("IphoneKey", hashCode()+"");
		req.SetString("CardId", m_sCardID);
		setReqCommData(req);
		req.SendReq();
	}
	
	@Override
	public void dealDefaultHandle(int nWhat, BaseActivity.dialogstruct dialogstruct)
	{
		// Types 0 and 4 only update the status text, and only with non-empty content.
		switch(dialogstruct.type)
		{
		case 0:
		case 4:
			if(null != dialogstruct.content 
			&& dialogstruct.content.length() > 0)
			{
				m_vTextStatusValue.setText(dialogstruct.content);
				m_vTextStatusValue.postInvalidate();
			}
			break;
		case 1://可以开始排队
			// Type 1 stops status polling, allows SDK use and starts step 10 to request a room,
			// unless video is already running.
			if(mUserProcessTimer != null)
			{
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;
			bIsCanInitAnyChat = true;
			if(!bIsStartVideo)
			{
				OnCheckUserProgress(10);
			}
			break;
		case 2://开始视频聊天
			// Type 2 comes from OnRequestToVedio after a homeid is stored; it stops polling and
			// connects.
			if(mUserProcessTimer != null)
			{
				mUserProcessTimer.cancel();
			}
			mUserProcessTimer = null;
			mUserProcessTimerTask = null;
			StartVideo();
			break;
		case 3://坐席连接成功
			//连接成功后，开始视频
			OnVideoOnLine(new int[0], _nVideoID);
			break;
		// Countdown for the cancel button: with nMaxWait 2 the button shows the restart text with
		// "(2)" and is disabled, then "(1)"; at 0 it is enabled with the plain text and nMaxWait
		// becomes -1, which lets the click listener proceed.
		case 10:
			String szButtonShow = getString(TztDealSystemView.getStringID(this, "tztkh_video_restart"));
			if(nMaxWait == 0)
			{
				m_vBtnCancelWait.setClickable(true);
				m_vBtnCancelWait.setBackgroundResource(TztDealSystemView.getDrawabelID(TztAnyChatVideoActivity.this, "tztvideoviewwait_btn_on"));
			}
			else
			{
				m_vBtnCancelWait.setClickable(false);
				m_vBtnCancelWait.setBackgroundResource(TztDealSystemView.getDrawabelID(TztAnyChatVideoActivity.this, "tztvideoviewwait_btn_disable"));
				szButtonShow += "("+nMaxWait+")";
			}
			nMaxWait--;
			m_vBtnCancelWait.setText(szButtonShow);
			break;
		}
		
	}

	@Override
	protected void OnRequestVideoCheck(String nCardID, String bUserName, CallBackInterface callBack)
	{
		Request req = new Request(record.getLink(),43011,callBack);
		// Sends the yys value stored from the previous answer, and m_sUserName rather than the
		// bUserName parameter.
		req.SetString("iPhoneKey", hashCode()+"");
		req.SetString("CardId", nCardID);
		req.SetString("yys", yys);
		req.SetString("fullname", m_sUserName);
		req.SetString("MobileCode", _sMobileCode);
		setReqCommData(req);
		req.SendReq();
	}

	/**
	 * Operator value from the last room answer, sent back with the next request.
	 */
	private String yys = "";
	private String tmpPersonWait = "";
	/**
	 * Counts StartVideo retries with a negative room ID; reset in onCreate and after the third
	 * failure.
	 */
	private int m_nAutoRetryCount = 0;
	/**
	 * Sends the room request; an error answer updates the queue message or finishes, and a success
	 * stores the server address, port and room ID, then sends type 2.
	 */
	public void OnRequestToVedio()
	{
		OnRequestVideoCheck(m_sCardID, "", new CallBackInterface(){

			@Override
			public void OnAns(Object ListItem, HS2013 pBlock, HS2013 pBlockRet)
			{
				for (Map.Entry<String, NameValue> entry : pBlockRet.mHS2013.entrySet())
				{
					NameValue nv = entry.getValue();
					Log.e("DealData", nv.Name+"="+ new String(nv.Value));
				}
				yys = pBlockRet.GetString("yys");//运营商
				String ncount = pBlockRet.GetString("iCount");
				int nErrorNo = pBlockRet.GetInt("ErrorNo");
				final String strErrorMsg = pBlockRet.GetString("ErrorMessage");
				final String iCount = ncount;
				if(nErrorNo < 0)//出错
				{
					runOnUiThread(new Runnable() {
		                 @Override
		                 public void run() {
		    					if(strErrorMsg != null)
		    					{
		    						tmpPersonWait = pBlockRet.GetString("waitcount");
		    						// Codes -100 and -103 are queue states: the message shows the
		    						// iCount waiting customers when present, else the server text;
		    						// -102 is treated as success.
		    						if(nErrorNo == -100 || nErrorNo == -103)
		    						{
		    							if(iCount != null && iCount.length() > 0)
		    							{
				    						setDefaultHandler("排队中...\r\n"+iCount+"位客户正在等待", 4);
		    							}
		    							else
		    							{
				    						setDefaultHandler(strErrorMsg, 4);
		    							}
		    						}
		    						else if(nErrorNo == -102)
		    						{
		    							onIntentResultSuccess();
		    						}
		    						else
		    						{
			    						setDefaultHandler(strErrorMsg, 0);
		    						}
		    					}
		                 }
		             });
					
				}
				else//获取视频见证成功
				{
					String UserHomeId = pBlockRet.GetString("homeid");
					// A missing homeid leaves m_sUserVideoID empty, so step 10 asks again on the
					// next tick.
					if(UserHomeId != null)
					{
						runOnUiThread(new Runnable() {
			                 @Override
			                 public void run() {
			    					if(strErrorMsg != null)
			    					{
			    						setDefaultHandler("正在等待视频见证人见证，请稍候......", 0);
			    					}
			                 }
			             });
						int p2p = TztDealSystemView.parseInt(pBlockRet.GetString("p2p"));
						// A negative p2p value is clamped to 0 before it is passed to the SDK; an
						// exception from SetSDKOptionInt is ignored.
						if(p2p<0)
						{
							p2p=0;
							}
						try
						{
						// P2P策略
						AnyChatCoreSDK.SetSDKOptionInt(40, p2p);
						}catch(Exception e){
							
						}
						address = pBlockRet.GetString("videoIp");// 服务器IP
						// The port defaults to 8906 when the answer has none.
						port = pBlockRet.GetInt("Port", 8906);//服务器端口
						m_sUserVideoID = UserHomeId;
						// The room number used by login and OnVideoBegin is parsed from the same
						// homeid string.
						_nVideoID = TztDealSystemView.parseInt(UserHomeId);
						setDefaultHandler("",2);
					}
				}
			}

			@Override
			public void OnError(Object ListItem, HS2013 pBlock, String strErrorMsg) 
			{
				Log.e("DealData", "ErrorMessage="+strErrorMsg);
			}
		});
	}
	
	/**
	 * Connect step; it does nothing until queueing has been allowed.
	 */
	private void StartVideo()
	{
		if(!bIsCanInitAnyChat)
		{
			return;
		}
		// A negative room ID reloads the layout and restarts status polling; with the count at 0
		// and 1 it retries, and at 2 it resets the count and shows the failure text.
		if (_nVideoID < 0	//若登陆返回错误
				&& m_nAutoRetryCount < 2)	//第一或第二次
		{
			// 重新登录一下
			InitialLayout();
			OnCheckUserProgress(0);
			++m_nAutoRetryCount;
			return;
		}
		else if (_nVideoID < 0	//若登陆返回错误
				&& m_nAutoRetryCount >= 2)	//第三次
		{
			m_nAutoRetryCount = 0;
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
			return;
		}
		
		if (address == null
				|| address.length() <= 0)
		{
			address = record.getHashMap().get("tztVideoHost", 0);
			port = TztDealSystemView.parseInt(record.getHashMap().get("tztVideoPort", 0));
		}
		setDefaultHandler("正在连接视频服务器，请稍候.....\r\n视频服务器" + address + ":"
				+ port, 0);

		// Any older SDK instance is released first, so InitialSDK always builds a new one.
		if (anychat != null)
		{
			anychat.Release();
		}
		anychat = null;

		InitialSDK();
		bNeedRelease = true;
		anychat.OnVideoConnect(address, port);
	}
	  
	@Override
	public void OnVideoConnectDis(int errorcode)
	{
		// Which text is shown depends on whether the video had already opened.
		if(bIsOpenVideo == false)
		{
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
		}
		else
		{
			setDefaultHandler("您的视频见证已经被中止，请您根据客服提示准备好相关材料后重新登录开户系统完成视频见证。", 0);
		}
	}

	@Override
	public void OnVideoConnect(boolean bSuccess)
	{
		if (!bSuccess)
		{
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
		}
		else
		{
			setDefaultHandler("连接视频服务器成功!", 0);
			// The login name is "android" plus a random int, which may be negative, such as
			// "android-42".
			int nAnychatKey = new Random().nextInt();
			anychat.OnVideoLogin("android" + nAnychatKey, "");
		}
	}

	@Override
	public void OnVideoLogin(int errorcode, boolean bSuccess)
	{
		// A negative room ID fails before the login result is checked.
		if (_nVideoID < 0)
		{
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
			return;
		}
		if (bSuccess)
		{
			setDefaultHandler("连接视频服务器成功!", 0);
			anychat.OnVideoBegin(_nVideoID);
			Log.e("videochat", "roomID="+_nVideoID);
		}
		else
		{
			setDefaultHandler("连接视频服务器失败,请确保网络正常，重新视频见证！", 0);
		}
	}

	@Override
	public void OnVideoBegin(int errorcode, int roomId)
	{
		//启动计时器，由定时任务进入下一步
		OnCheckUserProgress(3);
	}

	
	@Override
	public void OnVideoCheck(int OtherUserId)
	{
		// Starts the chat only when local video is not yet open.
		if (!anychat.IsOpenLocalVideo())
		{
			StartVideoChat(OtherUserId);
		}
	}

	@Override
	public void OnVideoOnLine(int[] userIdList, int roomId)
	{
        // Ignores the call after doReleaseAnyChat, which the timer may still trigger.
        if (!bIsCanInitAnyChat) {
            return;
        }
		setDefaultHandler("等待视频见证人开启视频，请稍候......", 0);
		if(null != anychat)
		{
			// The userIdList argument is not used; the first ID from getCheckUserID is the peer,
			// and all IDs are logged as, for example, "userID.length=2;7;9".
			int[] user = anychat.getCheckUserID();
			if(user != null && user.length > 0)
			{
				StartVideoChat(user[0]);
			}
			if(user != null)
			{
				String tmpstr = "userID.length="+user.length;
				for(int userId:user)
				{
					tmpstr += ";"+userId;
				}
				Log.e("videochat", "userID="+tmpstr);
			}
		}
	}
	  
	/**
	 * Only the first call per session opens the views; it then replaces the step-3 timer with step
	 * 1 to watch the witness state.
	 */
	public void StartVideoChat(int nUserID)
	{
		if(bIsOpenVideo)
		{
			return;
		}
		bIsOpenVideo = true;
		onSwichView(false);
		anychat.OnInitVideoControl(nUserID, m_vVideoViewUser, -1, m_vVideoViewSelf);
		if(mUserProcessTimer != null)
		{
			mUserProcessTimer.cancel();
		}
		mUserProcessTimer = null;
		mUserProcessTimerTask = null;
		//重新启动计时器
		OnCheckUserProgress(1);
	}
	
	@Override
	public void OnVideoCheckLeave(int OtherUserId)
	{
		runOnUiThread(new Runnable() {
             @Override
             public void run() {
            	 // If video was running, the SDK is released, the wait view shown and the final
            	 // state checked with step 2; otherwise only the wait view returns.
            	 if(bIsStartVideo)
            	 {
	            	 doReleaseAnyChat();
	            	 onSwichView(true);
	            	 setDefaultHandler("您的视频见证已经终止，正在查询视频见证状态，请稍候......", 0);
	            	 OnCheckUserStatus(2);
            	 }
            	 else
            	 {
            		 onSwichView(true);
            	 }
             }
		});
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// Back only opens the confirm dialog; the event is still passed to super.
				onCancelActivity();
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_POWER)
		{
			m_bPressKeyPower = true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onCancelActivity()
    {
    	// Confirming cancels the wait on the server and returns to the index page; the negative
    	// button does nothing.
    	new AlertDialog.Builder(TztAnyChatVideoActivity.this)
        .setTitle("温馨提示")
        .setMessage("确定要返回到开户首页吗?")
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	onCancle();//取消视频见证
            	onIntentResultBackToIndexPage();
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		    	
		    }
		})
		.show();
    }
    
    /**
     * Flags are cleared before the SDK calls so lifecycle methods stop using the instance; each
     * SDK call has its own try/catch, so one failure, or an instance that is already null, does
     * not skip the rest.
     */
    public void doReleaseAnyChat()
    {
		bIsCanInitAnyChat = false;
		bIsStartVideo = false;
		bNeedRelease = false;
		bIsOpenVideo = false;
		m_sUserVideoID = "";
		// The room ID is set to this fixed value, which OnVideoEnd below receives.
		_nVideoID = 4;
		//终止标志
		onChcekEnd();
		
		try
		{
			anychat.OnVideoEnd(_nVideoID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			anychat.ReleaseVideo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			anychat.Release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		anychat = null;
    	if(null != m_vVideoViewSelf)
    	{
    		m_vVideoViewSelf.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Stops the shared poller before the base handling runs.
     */
    @Override
    protected void onChcekEnd()
	{
		if(mUserProcessTimer != null)
		{
			mUserProcessTimer.cancel();
		}
		mUserProcessTimer = null;
		mUserProcessTimerTask = null;
		super.onChcekEnd();
	}
    
	/**
	 * Adds pass text for 3 and fail text for 4; other IDs return the reason unchanged.
	 */
	@Override
	protected String getWitnessReason(int witnessId, String reason, int type)
	{
		switch(witnessId)
		{
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			reason += "视频见证通过！";
			break;
		case 4:
			reason += "视频见证不通过！";
			break;
		}
		return reason;
	}

	@Override
	protected void OnCheckResult(int witnessId, String reason)
	{
		// After the message is shown, 3 finishes with success and 4 returns to the wait view.
		super.OnCheckResult(witnessId, reason);
		setDefaultHandler(reason, 0);
		switch(witnessId)
		{
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			onIntentResultSuccess();
			break;
		case 4:
			onSwichView(true);
			break;
		}
	}

	/**
	 * Each result exit releases the SDK and returns RESULT_OK, so the caller must read
	 * CHECKSTATUS: "0" for success, "1" otherwise, together with a page URL.
	 */
	@Override
	protected void onIntentResultError()
	{
		doReleaseAnyChat();
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "1");
		bundle.putString("url", urlfalse);
		mIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, mIntent);
		finish();
	}

	@Override
	protected void onIntentResultSuccess()
	{
		doReleaseAnyChat();
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "0");
		bundle.putString("url", urltrue);
		mIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, mIntent);
		finish();
	}
	
	protected void onIntentResultBackToIndexPage()
	{
		doReleaseAnyChat();
		// Clears the stored mobile code and takes the return URL from the tztiniturlhtsc system
		// setting.
		TztResourceInitData.MOBILECODE = "";
		Intent mIntent = new Intent();
		Bundle  bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "1");
		String sUrl = record.getSystemSettingValue("tztiniturlhtsc", 1);
		bundle.putString("url", sUrl);
		mIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, mIntent);
		finish();
	}
	
	/**
	 * Witness details from the last status answer, shown in the three text views below.
	 */
	private String jzrId="";
	private String jzrName="";
	private String jzrIntroduce="";
	private TextView jzinfo;
	private TextView occerinfo;
	private TextView showinfo;
}
