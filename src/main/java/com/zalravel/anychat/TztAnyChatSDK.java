/*
 * Wraps the AnyChat core SDK for a one-to-one video session and forwards its callbacks to a
 * TztAnyChatEventListener. The expected order is the constructor, then OnVideoInit or
 * OnVideoInitEx, then OnVideoConnect, OnVideoLogin and OnVideoBegin, with connect, login and room
 * results coming back through the On* callbacks below. OnInitVideoControl then binds the remote
 * and local SurfaceViews, opens both streams, and starts a 100 ms timer whose handler attaches
 * each surface once its camera is ready and refreshes the volume bars. The opened flags and
 * bOnPaused are shared between that timer tick and the pause, restart, stop and room callbacks,
 * and ReleaseVideo or Release end the cycle.
 */
package com.zalravel.anychat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCameraHelper;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.anychat.ConfigEntity;
import com.bairuitech.anychat.ConfigService;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TztAnyChatSDK implements AnyChatBaseEvent,AnyChatTransDataEvent {
	
	/**
	 * Stays -1 for the whole session because OnInitVideoControl resets it, so every call for the
	 * local side passes -1.
	 */
	private int m_nMyID = -1; // 自己的ID号
	private int m_nUserID = -1; // 要进行视频的客户ID号
	private boolean bOnPaused = false; // 当前Activity是否处于暂停状态	
	private boolean bIsStartVideo = false;
	private boolean bNeedAdjustReSizeVideoView = true;
	
	private boolean bSelfVideoOpened = false;
	private boolean bOtherVideoOpened = false;
	private boolean bVideoAreaLoaded = false;

	private int		m_nDwLocalVideoWidth = 0;
	private int		m_nDwLocalVideoHeight = 0;
	private int 	m_nDwRemoteVideoHeight = 0;
	private int 	m_nDwRemoteVideoWidth = 0;
	
	/**
	 * Built as a daemon timer so it does not keep the process alive; ReleaseVideo replaces it
	 * after cancelling because a cancelled Timer accepts no new tasks.
	 */
	private Timer mTimer = new Timer(true);
	private TimerTask mTimerTask ;
	private Handler handler;
	private ConfigEntity _pConfigEntity;
	private AnyChatCoreSDK _pAnyChatCoreSDK;	
	private Context _pContext;
	private TztAnyChatEventListener _pTztAnyChatEventListener;
	private SurfaceView _vUserVideoView;
	private SurfaceView _vLocalVideoView;
	private ProgressBar _vUserVideoVolumeView;
	private ProgressBar _vLocalVideoVolumeView;
	
	public TztAnyChatSDK(Context pContext){
		this._pContext = pContext;
		_pAnyChatCoreSDK = new AnyChatCoreSDK();		
		
		// 读取配置信息
		_pConfigEntity = ConfigService.LoadConfig(_pContext);
		// Stays false until OnInitVideoControl; several callbacks use it to tell whether video
		// controls are live.
		bIsStartVideo = false;
	}
	
	/**
	 * 初始化视频
	 * @param pTztAnyChatEventListener 视频事件监听对象
	 */
	public void OnVideoInit(TztAnyChatEventListener pTztAnyChatEventListener) {
		_pTztAnyChatEventListener = pTztAnyChatEventListener;
		
		// 注册回调对象
		getAnyChatCoreSDK().SetBaseEvent(this);		
		// The callback object must be registered before InitSDK so that no early event is missed.
		AnyChatCoreSDK.SetSDKOptionInt(17, 1);
		
		// 初始化SDK
		getAnyChatCoreSDK().InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		ApplyVideoConfig(_pContext);
	}
	
	public void OnVideoInitEx(TztAnyChatEventListener pTztAnyChatEventListener){
		// The trans-data receiver is set before OnVideoInit runs InitSDK, and the text-message
		// receiver is set only when the listener also implements AnyChatTextMsgEvent.
		getAnyChatCoreSDK().SetTransDataEvent(this);
		OnVideoInit(pTztAnyChatEventListener);
		if (pTztAnyChatEventListener instanceof AnyChatTextMsgEvent) {
			getAnyChatCoreSDK().SetTextMessageEvent((AnyChatTextMsgEvent)pTztAnyChatEventListener);
		}
	}
		
	/**
	 * 设置调整视频控件
	 * @param bool
	 */
	public void setAdjustReSizeVideoView(boolean bool){
		bNeedAdjustReSizeVideoView = bool;
	}

	
	/**
	 * 连接
	 * @param pServerIp 服务器IP
	 * @param pServerPort 服务器端口
	 */
	public void OnVideoConnect(String pServerIp,int pServerPort){
		getAnyChatCoreSDK().Connect(pServerIp, pServerPort);		
	}
	
	/**
	 * 登录到通讯服务器
	 * @param pUserName 用户名
	 * @param pPass 密码
	 */
	public void OnVideoLogin(String pUserName,String pPass){		
		// An empty name becomes "android" plus a random int, which may be negative, e.g.
		// "android-1234"; an empty password becomes "android".
		if (pUserName == null || pUserName.length() <= 0){
			pUserName = "android"+(new Random()).nextInt();
		}
		
		if (pPass == null || pPass.length() <= 0){
			pPass = "android";
		}		
		getAnyChatCoreSDK().Login(pUserName, pPass);
	}
	
	/**
	 * 进入房间(负责自己的房间VideoBegin)
	 * @param roomid
	 */
	public void OnVideoBegin(int roomid){
		getAnyChatCoreSDK().EnterRoom(roomid,"");		
	}
	public void OnVideoBeginEx(String classid){
		getAnyChatCoreSDK().EnterRoomEx(classid,"");		
	}
	
	/**
	 * 离开Video视频
	 * @param m_nRoomID 房间ID
	 */
	public void OnVideoEnd(int m_nRoomID){
	    // 离开房间
		getAnyChatCoreSDK().LeaveRoom(m_nRoomID);		
	}

		
	/**
	 * Activity销毁 --- End整个流程
	 */
	public void Release(){
		// The timer, handler and sensor are torn down only if video controls were started, but
		// logout runs either way.
		if (mTimer != null) {
			if (bIsStartVideo) {
				bIsStartVideo = false;
	            mTimer.cancel();
	            mTimerTask = null;
	            handler = null;
	            
	            getAnyChatCoreSDK().mSensorHelper.DestroySensor();	            
	            
	            bIsStartVideo = false;
	            getAnyChatCoreSDK().Logout();
			}
		}
		
		getAnyChatCoreSDK().Logout();		
		// After this the getter returns null, so the null checks in onSwitchVideoStatus, SetVolume
		// and CheckVideoStatus skip their SDK work.
		_pAnyChatCoreSDK = null;
	}
	
	/**
	 * Activity销毁 --- End
	 */
	public void ReleaseVideo(){
		if (mTimer != null) {
			if (bIsStartVideo) {
				bIsStartVideo = false;
	            mTimer.cancel();
	            // A fresh timer lets a later OnInitVideoControl call schedule a new tick task; the
	            // SDK instance and login stay in place, unlike Release.
	            mTimer = new Timer(true);
	            mTimerTask = null;
	            // Dropping the handler makes any tick still queued on the old task return early
	            // instead of posting a message.
	            handler = null;
	            
	            getAnyChatCoreSDK().mSensorHelper.DestroySensor();	            
	            
	            bIsStartVideo = false;
			}
		}
	}
	
	/**
	 * 登出平台 --- Log
	 */
	public void OnVideoLogout(){
		
		getAnyChatCoreSDK().Release();
	}
	
	/**
	 * 请求信息  
	 */
	public int[] getCheckUserID(){
		return getAnyChatCoreSDK().GetOnlineUser();
	}
	
	/**
	 * Video视频初始化
	 * @param toUserId 对方用户ID
	 * @param playter 对方视频控件
	 * @param closeviide 未使用
	 * @param cloceplayer 本地视频控件
	 */	
	public void OnInitVideoControl(int toUserId,SurfaceView playter,int closeviide,SurfaceView cloceplayer){		
		// Setting this first makes later online-user callbacks reopen video and stops OnVideoCheck
		// reports for users other than the target.
		bIsStartVideo = true;
		this.m_nUserID = toUserId;
		this.m_nMyID = -1;
		
		// 初始化传感器
		getAnyChatCoreSDK().mSensorHelper.InitSensor(_pContext);
		_vUserVideoView = playter;
		_vLocalVideoView = cloceplayer;
		
		// The timer is started before the surfaces are configured, and its first tick waits one
		// second, which gives the views time to be laid out.
		onInitHandle();
		onInitVideoView();
	}	
	
	private void onInitVideoView() {
		// 配置视频采集参数
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
		{
			// When option 95 reads 3, the camera helper receives the local surface's lifecycle
			// callbacks.
			getLocalVideoView().getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) // OpenGL采集视频，Surface需要绑定
		{
			// Per the existing OpenGL note, the remote surface is bound to a helper slot, and that
			// slot index is then tied to the target user.
			int index = getAnyChatCoreSDK().mVideoHelper.bindVideo(getUserVideoView().getHolder());
			
			getAnyChatCoreSDK().mVideoHelper.SetVideoUser(index, m_nUserID);
			getAnyChatCoreSDK().mVideoHelper.setMaxCutScale(m_nUserID, 1.0f);
		}
		// 由于是全屏幕对方，所以按4:3计算分配视频区域大小
		getUserVideoView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
				// Layout can fire many times, and adjuestVideoSize itself changes layout params;
				// the flag limits the resize to the first pass with real sizes.
				if(!bVideoAreaLoaded){
					adjuestVideoSize(getUserVideoView().getWidth(), getUserVideoView().getHeight());
					bVideoAreaLoaded = true;
				}
			}
		});
		
		
		getUserVideoView().getHolder().setKeepScreenOn(true);		
		
		// 打开对方的视频
		onSwitchVideoStatus(m_nUserID,1);

		// The result is discarded here; ApplyVideoConfig has already pushed the settings.
		ConfigService.LoadConfig(_pContext);
		
		// 选择摄像头
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
		{
			// 获取摄像头个数
			if(AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1)
			{
				// 默认打开前置摄像头
				AnyChatCameraHelper cameraHelper = AnyChatCoreSDK.mCameraHelper;
				// With more than one camera, index 1 is selected as the front camera, as the
				// existing comment says.
				cameraHelper.SelectVideoCapture(1);
			}
		}
		else
		{			
			// 枚举本地视频设备
			try {
				// Waits half a second before enumerating devices in the non-helper path; this
				// blocks the calling thread for that time.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			
			String[] videolist = getAnyChatCoreSDK().EnumVideoCapture();
			if(videolist != null && videolist.length > 1)
			{
				for(int i=0;i<videolist.length;i++)
				{
					String camera = videolist[i];
					// Chooses the first device whose name contains "Front", and only when at least
					// two devices are listed; otherwise the SDK default stays.
					if(camera.indexOf("Front")>=0)
					{
						// 默认打开前置摄像头
						getAnyChatCoreSDK().SelectVideoCapture(camera);
						break;
					}						
				}
			}					
		}		
		// 打开本地视频
		onSwitchVideoStatus(m_nMyID,1);
	}
	//自适应屏幕大小
	private void adjuestVideoSize(int width,int height){
		// When resizing is turned off through setAdjustReSizeVideoView, the views keep the sizes
		// given by their layout.
		if(bNeedAdjustReSizeVideoView ==false) return ;
		
		// Fits a 4:3 box inside the view. For 1080x600, 3240 > 2400, so the height stays 600 and
		// the width becomes 800. For 720x1280, 2160 < 5120, so the width stays 720 and the height
		// becomes 540.
		if(width*3 > height*4){
			m_nDwRemoteVideoHeight = height;
			m_nDwRemoteVideoWidth = (int) (m_nDwRemoteVideoHeight*(4.0/3.0));
		}
		else{
			m_nDwRemoteVideoWidth = width;
			m_nDwRemoteVideoHeight = (int) (m_nDwRemoteVideoWidth*0.75);
		}
		m_nDwLocalVideoWidth = m_nDwRemoteVideoWidth;
		m_nDwLocalVideoHeight = m_nDwRemoteVideoHeight;
		
		// Both views get the same size, so the local preview is as large as the remote view; the
		// views' parent must accept LinearLayout.LayoutParams.
		LinearLayout.LayoutParams layoutParamsL = new LinearLayout.LayoutParams(m_nDwLocalVideoWidth, m_nDwLocalVideoHeight);
		getLocalVideoView().setLayoutParams(layoutParamsL);
		
		LinearLayout.LayoutParams layoutParamsR = new LinearLayout.LayoutParams(m_nDwLocalVideoWidth, m_nDwLocalVideoHeight);
		getUserVideoView().setLayoutParams(layoutParamsR);
	}
	
	/**
	 * videoid is used as an on or off flag: 1 opens and 0 closes. Camera and audio are switched
	 * for -1 first, then for the given user; with userId set to m_nMyID, the same -1 calls run
	 * twice.
	 */
	private void onSwitchVideoStatus(int userId,int videoid) {		
		if (getAnyChatCoreSDK() != null) {
			getAnyChatCoreSDK().UserCameraControl(-1, videoid);
			getAnyChatCoreSDK().UserSpeakControl(-1, videoid);
			
			getAnyChatCoreSDK().UserSpeakControl(userId, videoid);
			getAnyChatCoreSDK().UserCameraControl(userId, videoid);
		}		
	}

	private void onInitHandle() {
		// 创建一个定时器，每0.1秒发送一个空消息，用来刷新UI
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
            	// The task is scheduled before the handler exists and after ReleaseVideo clears
            	// it, so this check skips those ticks.
            	if(handler == null)
            		return;
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        // First tick after 1000 ms, then every 100 ms, on the timer's own thread.
        mTimer.schedule(mTimerTask, 1000, 100);
        // The no-argument Handler binds to the calling thread's Looper, so CheckVideoStatus and
        // SetVolume run on the thread that called OnInitVideoControl.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	CheckVideoStatus();
            	SetVolume();
                super.handleMessage(msg);
                
            }
        };

	}

	/**
	 * 设置音量
	 */
	private void SetVolume() {
		// The volume bars are optional and are updated only when a setter supplied them; each poll
		// writes the SDK's current speak volume for that user as the progress.
		if (getUserVideoVolumeView() != null && getAnyChatCoreSDK() != null) {
			getUserVideoVolumeView().setProgress(getAnyChatCoreSDK().GetUserSpeakVolume(m_nUserID));
		}
		
		if (getLocalVideoVolumeView() != null && getAnyChatCoreSDK() != null) {
			getLocalVideoVolumeView().setProgress(getAnyChatCoreSDK().GetUserSpeakVolume(m_nMyID));		
		}		
	}	
	
	/**
	 * 检查视频
	 */
	private void CheckVideoStatus() {
		// 如果Activity处于暂停状态，则直接返回
		if (bOnPaused)
			return;

		// Device state
		if (!bOtherVideoOpened && getAnyChatCoreSDK() != null && getAnyChatCoreSDK().GetCameraState(m_nUserID) == 2
				&& getAnyChatCoreSDK().GetUserVideoWidth(m_nUserID) != 0) {
			SurfaceHolder holder = getUserVideoView().getHolder();
			if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) // OpenGL采集视频，不需要调用Surface
			{
				// Outside the OpenGL path, the buffer is fixed to the stream's own size, for
				// example 640x480, and the view scales it.
				holder.setFormat(PixelFormat.RGB_565);
				holder.setFixedSize(getAnyChatCoreSDK().GetUserVideoWidth(m_nUserID), getAnyChatCoreSDK()
						.GetUserVideoHeight(m_nUserID));
			}
			Surface surface = holder.getSurface();
			getAnyChatCoreSDK().SetVideoPos(m_nUserID, surface, 0, 0, 0, 0);
			bOtherVideoOpened = true;
		}
		
		// The same one-time attach as above, for the local preview under id -1.
		if (!bSelfVideoOpened && getAnyChatCoreSDK() != null && getAnyChatCoreSDK().GetCameraState(m_nMyID) == 2
				&& getAnyChatCoreSDK().GetUserVideoWidth(m_nMyID) != 0) {
			SurfaceHolder holder = getLocalVideoView().getHolder();
			if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) // OpenGL采集视频，不需要调用Surface
			{
				holder.setFormat(PixelFormat.RGB_565);
				holder.setFixedSize(getAnyChatCoreSDK().GetUserVideoWidth(m_nMyID), getAnyChatCoreSDK()
						.GetUserVideoHeight(m_nMyID));
			}
			Surface surface = holder.getSurface();
			getAnyChatCoreSDK().SetVideoPos(m_nMyID, surface, 0, 0, 0, 0);
			bSelfVideoOpened = true;
		}
		
	}
	
	/**
	 * 重新打开视频
	 */
	private void OnRefreshVideo(){
		onSwitchVideoStatus(m_nMyID,1);
		onSwitchVideoStatus(m_nUserID,1);
		
		// Clearing the flags after reopening makes the next timer tick attach both surfaces again.
		bOtherVideoOpened = false;
		bSelfVideoOpened = false;
	}
	
	/**
	 * 重新开始
	 */
	public void OnRestart() {
		// Only acts after OnPause, so a restart without a pause leaves the streams alone.
		if (!bOnPaused)
			return;

		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5
				&& getAnyChatCoreSDK() != null) // OpenGL采集视频，Surface需要绑定
		{
			// 重设對方視頻
			int index = getAnyChatCoreSDK().mVideoHelper.bindVideo(getUserVideoView().getHolder());
			getAnyChatCoreSDK().mVideoHelper.SetVideoUser(index, m_nUserID);
			// 重設本地視頻
			int index1 = getAnyChatCoreSDK().mVideoHelper.bindVideo(getLocalVideoView().getHolder());
			getAnyChatCoreSDK().mVideoHelper.SetVideoUser(index1, m_nMyID);			
			getAnyChatCoreSDK().mVideoHelper.setMaxCutScale(m_nUserID, 0.5f);
		}
		
		OnRefreshVideo();
		// Cleared last so that ticks start attaching only after the streams are reopened.
		bOnPaused = false;
	}
	
	public void OnPause() {
		// 将暂停标志置位，锁屏
		bOnPaused = true;
		onSwitchVideoStatus(m_nUserID, 0);
		onSwitchVideoStatus(m_nMyID, 0);		
	}
	
	public boolean bOnPaused() {
		return bOnPaused;
	}

	/**
	 * 停止通信
	 */
	public void OnVideoStop(){
		// 关闭对方视频
		if (bOtherVideoOpened) {
			onSwitchVideoStatus(m_nUserID,0);
			bOtherVideoOpened = false;
		}

		//关闭本地视频
		if (bSelfVideoOpened) {
			onSwitchVideoStatus(m_nMyID,0);
			bSelfVideoOpened = false;
		}
		
	}
	
	/**
	 * 获取自己视频状态
	 */
	public boolean IsOpenLocalVideo()
	{
		return bSelfVideoOpened;
	}
	
	/**
	 * 获取对方视频状态
	 */
	public boolean IsOpenOtherVideo()
	{
		return bOtherVideoOpened;
	}
	
	/**
	 * 设置对方视频声音
	 * @param uservideo
	 */
	public void setUserVideoVolumeView(ProgressBar uservideo) {
		_vUserVideoVolumeView = uservideo;
	}
	
	/**
	 * 设置本地视频声音
	 * @param localvideo
	 */
	public void setLocalVideoVolumeView(ProgressBar localvideo) {
		_vLocalVideoVolumeView = localvideo;
	}

	private ProgressBar getUserVideoVolumeView() {
		return _vUserVideoVolumeView;
	}
	
	private ProgressBar getLocalVideoVolumeView() {
		return _vLocalVideoVolumeView;
	}
	
	private SurfaceView getUserVideoView() {
		return _vUserVideoView;
	}
	
	private SurfaceView getLocalVideoView() {
		return _vLocalVideoView;
	}

	
	public AnyChatCoreSDK getAnyChatCoreSDK()
	{
		return _pAnyChatCoreSDK;
	}
	
	private ConfigEntity getConfigEntity()
	{
		return _pConfigEntity;
	}
	
	private TztAnyChatEventListener getTztAnyChatEventListener()
	{
		return _pTztAnyChatEventListener;
	}
	
	/**
	 * 应用视频配置
	 * 视频参数，请参考AnyChatCoreSDK以BRAC_SO_开头的参数
	 * @param pContext
	 */
	private void ApplyVideoConfig(Context pContext)
	{
		ConfigEntity configEntity = ConfigService.LoadConfig(pContext);
		// Mode 1 pushes the custom bitrate, fps, resolution and preset; any other mode sends only
		// the shared options below.
		if(configEntity.mConfigMode == 1)// 自定义视频参数配置
		{
			AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.mVideoBitrate);
			if(configEntity.mVideoBitrate == 0)
			{
				// Quality is applied only when the bitrate is 0.
				AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.mVideoQuality);
			}
			AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.mVideoFps);
			// Set to four times the frame rate, e.g. fps 15 gives 60.
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.mVideoFps*4);
			AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.mResolutionWidth);
			AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.mResolutionHeight);
			AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.mVideoPreset);
		}
		AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.mConfigMode);
		AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.mEnableP2P);
		AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.mVideoOverlay);
		AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.mEnableAEC);
		AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.mUseHWCodec);
		AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.mVideoRotateMode);
		AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.mFixColorDeviation);
		AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.mVideoShowGPURender);
		AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.mVideoAutoRotation);
		AnyChatCoreSDK.SetSDKOptionInt(1, 0);
		AnyChatCoreSDK.SetSDKOptionInt(21, 1);
	}

	/**
	 * 重写连接函数
	 * @param bSuccess Link是否连接
	 */
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		if(getTztAnyChatEventListener() != null)
		{
			System.out.println("TztAnyChat OnVideoConnect: " + bSuccess);
			getTztAnyChatEventListener().OnVideoConnect(bSuccess);
		}
			
	}

	/**
	 * 重写登录函数
	 * @param dwUserId curUserID(登录id)
	 * @param dwErrorCode 登录是否成功
	 */
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if(getTztAnyChatEventListener() != null)
		{
			// Error code 0 is the only value treated as a successful login.
			boolean bSuccess = (dwErrorCode == 0)?true:false;
			System.out.println("TztAnyChat OnVideoLogin: curUserID " + dwUserId + "; Success " + bSuccess +"; ErrorNo " +dwErrorCode);
			getTztAnyChatEventListener().OnVideoLogin(dwUserId, bSuccess);
		}
			
	}

	/**
	 * 重写进入房间函数
	 * @param dwRoomId 房间ID
	 * @param dwErrorCode 是否进入成功
	 */
	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {	
		
		if(getTztAnyChatEventListener() != null)
		{
			System.out.println("TztAnyChat OnVideoBegin: videoID " + dwRoomId +"; ErrorNo " +dwErrorCode);
			getTztAnyChatEventListener().OnVideoBegin(dwRoomId, dwErrorCode);
		}
	}

	/**
	 * 重写在线人员函数
	 * @param dwUserNum onlineNum(在线人数) 
	 * @param dwRoomId packageRoomid(房间ID)
	 */
	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {	
		// 如果是断线重新连接的，重新打开视频
	
		if (bIsStartVideo){
			// This callback also arrives after a reconnect, so live video sessions reopen both
			// streams and reattach their surfaces.
			OnRefreshVideo();
		}

		if(getTztAnyChatEventListener() != null)
		{			
			System.out.println("TztAnyChat OnVideoOnLine: UserNum " + dwUserNum +"; VideoID " +dwRoomId);			
			// The listener receives the SDK's online user id array from GetOnlineUser, not
			// dwUserNum.
			getTztAnyChatEventListener().OnVideoOnLine(getCheckUserID(),dwRoomId);

			AnyChatCoreSDK.SetSDKOptionInt(1, 0);
		}		
	}

	/**
	 * 重写检测是否用户在线
	 * @param dwUserId userid(查看用户)
	 * @param bEnter onLine(在线)
	 */
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		if(getTztAnyChatEventListener() != null)
		{			
			// For the target user, entering reopens the streams; leaving closes them and clears
			// the flag so the surface is reattached if they return. Other users are reported only
			// before OnInitVideoControl.
			if(dwUserId == this.m_nUserID){
				if(bEnter){
					onSwitchVideoStatus(dwUserId,1);
				}else{
					onSwitchVideoStatus(dwUserId,0);
					bOtherVideoOpened = false;
					System.out.println("TztAnyChat CheckUserLeave UserID: " + dwUserId);
					getTztAnyChatEventListener().OnVideoCheckLeave(dwUserId);
				}			
			}else{
				if (bIsStartVideo == false){
					getTztAnyChatEventListener().OnVideoCheck(dwUserId);
				}
			}	
		}
	}

	/**
	 * 中断连接
	 * @param dwErrorCode errorCode(错误码)
	 */
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		
		if(getTztAnyChatEventListener() != null)
		{
			System.out.println("TztAnyChat OnVideoConnectDis: "+dwErrorCode);
			getTztAnyChatEventListener().OnVideoConnectDis(dwErrorCode);
		}
		
	}	

	/**
	 * 传递见证状态
	 * @param dwUserId MessageSrc (包体信息ID)
	 * @param lpBuf Message(包体信息)
	 * @param dwLen length(包体信息长度)
	 */
	@Override
	public void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen) 
	{			
		if(getTztAnyChatEventListener() != null)
		{
			// Decodes the whole array with the platform default charset, without using dwLen.
			String str = new String(lpBuf);
			System.out.println("TztAnyChat OnGetJianZhengStatus: "+str);
			getTztAnyChatEventListener().OnGetJianZhengStatus(str);
		}
	}

	@Override
	public void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen,
			int wParam, int lParam, int dwTaskId) {
		if(getTztAnyChatEventListener() != null)
		{
			// Handled the same way as OnAnyChatTransBuffer; the extra parameters and task id are
			// ignored.
			String str = new String(lpBuf);
			System.out.println("TztAnyChat OnGetJianZhengStatus: "+str);
			getTztAnyChatEventListener().OnGetJianZhengStatus(str);
		}
		
	}

	/**
	 * Required by AnyChatTransDataEvent; filtered data is dropped.
	 */
	@Override
	public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {
	}

	/**
	 * Required by AnyChatTransDataEvent; file transfers are not handled.
	 */
	@Override
	public void OnAnyChatTransFile(int dwUserid, String FileName,
			String TempFilePath, int dwFileLength, int wParam, int lParam,
			int dwTaskId) {
	}	


}
