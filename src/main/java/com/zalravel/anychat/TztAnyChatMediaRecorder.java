/*
 * Records camera video to an MP4 file with H.264 while previewing on a given SurfaceView, and
 * reports progress to a listener. Callers first set a path and file name; startRecording joins
 * them, prepares and starts MediaRecorder, then starts a Timer that fires every second. Each tick
 * counts elapsed seconds, informs the listener, and calls stopRecording once the count equals the
 * maximum. stopRecording releases the recorder and cancels the timer, and it can run either on the
 * caller's thread or on the timer thread. Both threads share the recorder field and the counter.
 */
package com.zalravel.anychat;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TztAnyChatMediaRecorder {
	private MediaRecorder mediarecorder;//录制视频的类   
	private int _nRecordVideoWidth = 480;// 录屏的宽度  
	private int _nRecordVideoHeight = 800;// 录屏的高度  
	private int _nFrameRate = 20;// 视频帧率  
	/**
	 * Compared against the one-second tick count, so this value is in seconds.
	 */
	private int _nMaxTimeLong = 70000;// 最长录制时间  
	private int _nCurRecorderTimeSize = 0;//当前录制的时间
	private String _sSaveFileName; // 录制好的文件名称
	private String _sCurRecorderVideoFilePath;//当前录像保存路径
	private String _sCurRecorderVideoFileName;//当前录像文件名称
	private boolean isRecording = false;  
	private Timer timer; 
	private TztAnyChatMediaRecorderListener _pTztAnyChatMediaRecorderListener;
	private TztAnyChatSDK _pTztAnyChatSDK;
	

	// 开始视频录制  
	public void startRecording(SurfaceView surface) {  
	    mediarecorder = new MediaRecorder();// 创建mediarecorder对象  
	    // 设置录制视频源为Camera(相机)  
	    mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);  
	    // 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4  
	    mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);   
	    // 设置录制的视频编码h263 h264  
	    mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);  
	    mediarecorder.setPreviewDisplay(surface.getHolder().getSurface());  
	    // 设置视频文件输出的路径  
	    if(getRecorderVideoFilePath() != null && getRecorderVideoFilePath().length() > 0)
	    {
	    	// The path setter always adds a trailing slash, so "/data/rec/" plus "clip.mp4" gives
	    	// "/data/rec/clip.mp4".
	    	_sSaveFileName = getRecorderVideoFilePath();
	    	if(getRecorderVideoFileName() != null && getRecorderVideoFileName().length() > 0)
	    	{
	    		_sSaveFileName += getRecorderVideoFileName();
	    	}
	    	else if(getTztAnyChatMediaRecorderListener() != null)
	    	{
	    		// Both error branches report only when a listener is set, and they return before
	    		// any output file is given to the recorder.
	    		getTztAnyChatMediaRecorderListener().OnErrorMsg("文件名格式错误!");
	    		return;
	    	}
	    }
	    else if(getTztAnyChatMediaRecorderListener() != null)
	    {
	    	getTztAnyChatMediaRecorderListener().OnErrorMsg("文件路径错误!");
	    	return;
	    }
	    // MediaRecorder needs source, format, encoder and output file set before prepare(), so
	    // this call has to stay ahead of it.
	    mediarecorder.setOutputFile(_sSaveFileName);
	    try {  
	        // 准备、开始  
	        mediarecorder.prepare();  
	        mediarecorder.start();  
	    } catch (IllegalStateException e) {  
	    	System.out.println(Log.getStackTraceString(e));
	        e.printStackTrace();  
	        // After a failed start the recorder is nulled and no timer exists, so a later
	        // stopRecording or Release does nothing and isRecording stays false.
	        mediarecorder.release();
	        mediarecorder = null;
	        return;
	    } catch (IOException e) {  
	        e.printStackTrace();  
	        System.out.println(Log.getStackTraceString(e));
	        mediarecorder.release();
	        mediarecorder = null;
	        return;
	    }  
	    isRecording = true;  
	    //创建一个定时器（可以设置录制时间）来实现简单的录制监听  
	    _nCurRecorderTimeSize = 0;
	    timer = new Timer();  
	    // Delay 0 and period 1000ms: the first tick runs at once with the count at 0, fires
	    // OnStartRecording, then reports 1. With a maximum of 3, ticks report 1, 2 and 3, and the
	    // fourth tick stops recording. Callbacks run on the Timer thread, not the UI thread.
	    timer.schedule(new TimerTask() {  
	        @Override
	        public void run() {  
	            if(_nCurRecorderTimeSize == 0 && getTztAnyChatMediaRecorderListener() != null)
	            	getTztAnyChatMediaRecorderListener().OnStartRecording();
	        	
	        	if(_nCurRecorderTimeSize == getMaxRecorderTime())
	            {
	        		//已经到达最大录制时间，要停止录制就直接返回。
	        		stopRecording();
	        		return;
	            }
	            _nCurRecorderTimeSize++;
	            if(getTztAnyChatMediaRecorderListener() != null)
            		getTztAnyChatMediaRecorderListener().OnRecordTime(_nCurRecorderTimeSize);
	        }  
	    }, 0, 1000);  
	}  

	// 停止视频录制
	public void stopRecording() {  
	    if (mediarecorder != null) {  
	        try {
	            // stop() can throw a RuntimeException, for example when it is called very soon
	            // after start. It is caught so that release still runs.
	            mediarecorder.stop();  
	        } catch (RuntimeException e) {
	            e.printStackTrace();
	        }
	        mediarecorder.release();  
	        mediarecorder = null;  
	        // Cancelling from inside the timer's own task lets the current run finish and blocks
	        // any further runs.
	        if (timer != null)
	            timer.cancel();  
	        isRecording = false;
	        if(getTztAnyChatMediaRecorderListener() != null)
        		getTztAnyChatMediaRecorderListener().OnStopRecording(_nCurRecorderTimeSize);
	    }  
	}  

	/**
	 * Creates a temporary file only to learn the default temp directory, and returns that
	 * directory without a trailing slash. It returns null on IOException.
	 */
	private String newFilePath() {  
	    try {  
	        File file = File.createTempFile("/mov_(" + _nRecordVideoHeight + "*" + _nRecordVideoWidth + "-" + _nFrameRate + ")", ".mp4");  
	        //获取路径  
	        String path = file.getAbsolutePath();  
	        //截取到该文件的文件夹位置  
	        return path.substring(0, path.lastIndexOf("/"));  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    return null;  
	}  
	//释放录制资源
	public void Release()
	{
		// Delegates to stopRecording, which nulls the recorder.
		if(mediarecorder != null)
		{
			stopRecording();
			if (mediarecorder != null) {  
				mediarecorder.stop();  
				mediarecorder.release();  
				mediarecorder = null; 
			}
		}
	}
	/*********************录制视频参数设置开始**********************/
	
	protected void setRecorderVideoWidth(int nRecorderVideoWidth) {
		// 录屏的宽度  
		this._nRecordVideoWidth = nRecorderVideoWidth;
	}

	protected int getRecorderVideoWidth() {
		return this._nRecordVideoWidth;
	}

	protected void setRecorderVideoHeight(int nRecorderVideoHeight) {
		this._nRecordVideoHeight = nRecorderVideoHeight;
	}

	protected int getRecorderVideoHeight() {
		return this._nRecordVideoHeight;
	}

	public void setMaxRecorderTime(int nMaxRecorderTime) {
		// 最长录制时间  
		this._nMaxTimeLong = nMaxRecorderTime;
	}

	public int getMaxRecorderTime() {
		return this._nMaxTimeLong;
	}
	public boolean IsRecording()
	{
		return this.isRecording;
	}
	protected void setRecorderVideoFrameRate(int nRecorderVideoFrameRate) {
		// 录屏的帧率  
		this._nFrameRate = nRecorderVideoFrameRate;
	}

	protected int getRecorderVideoFrameRate() {
		return this._nFrameRate;
	}
	public void setRecorderVideoFilePath(String sRecorderVideoFilePath) {
		 //录屏文件保存路径参数
		if(!sRecorderVideoFilePath.endsWith("/"))
			sRecorderVideoFilePath += "/";
		this._sCurRecorderVideoFilePath = sRecorderVideoFilePath;
	}

	public String getRecorderVideoFilePath() {
		return this._sCurRecorderVideoFilePath;
	}

	public void setRecorderVideoFileName(String sRecorderVideoFileName) {
	
		if(sRecorderVideoFileName != null && sRecorderVideoFileName.length() > 0)
		{
			// Examples: "clip.mp4" (-1) keeps the name and defaults the path only if none is set.
			// "/data/rec/clip.mp4" (9) replaces the path with "/data/rec/" and keeps "clip.mp4".
			// "/clip.mp4" (0) just drops the slash.
			int nParsePos =  sRecorderVideoFileName.lastIndexOf("/");
			if(nParsePos < 0)
			{
				//说明只设置了的文件名称
				//判断之前有没有设置过路径，如果不存在，就创建一个默认路径
				if(getRecorderVideoFilePath() == null || getRecorderVideoFilePath().length() <= 0)
					setRecorderVideoFilePath(newFilePath());
			}
			else if (nParsePos > 0)
			{
				//说明路径跟文件都设置了的
				setRecorderVideoFilePath(sRecorderVideoFileName.substring(0, nParsePos));
				sRecorderVideoFileName = sRecorderVideoFileName.substring(nParsePos + 1);
			}
			else if (nParsePos == 0)
			{
				//说明直接第一位就是 / 符号，这是特殊情况。
				//判断之前有没有设置过路径，如果不存在，就创建一个默认路径
				if(getRecorderVideoFilePath() == null || getRecorderVideoFilePath().length() <= 0)
					setRecorderVideoFilePath(newFilePath());
				sRecorderVideoFileName = sRecorderVideoFileName.substring(1);
			}
		}
		// A null or empty name is stored unchanged, and startRecording then reports it as a bad
		// file name.
		this._sCurRecorderVideoFileName = sRecorderVideoFileName;
	}
	public String getRecorderVideoFileName() {
		return this._sCurRecorderVideoFileName;
	}
	/*********************录制视频参数设置结束**********************/
	
	/*
	 * AnyChat业务逻辑与录制视频的界面事件触发监听对象
	 */
	public void setTztAnyChatMediaRecorderListener(
			TztAnyChatMediaRecorderListener _pTztAnyChatMediaRecorderListener) {
		this._pTztAnyChatMediaRecorderListener = _pTztAnyChatMediaRecorderListener;
	}

	public TztAnyChatMediaRecorderListener getTztAnyChatMediaRecorderListener() {
		return this._pTztAnyChatMediaRecorderListener;
	}

	private TztAnyChatSDK getTztAnyChatSDK()
	{
		return this._pTztAnyChatSDK;
	}
	
}
