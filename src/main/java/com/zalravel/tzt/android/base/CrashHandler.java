/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it
 * gathers the package version and Build fields into a shared map and writes them, with the whole
 * cause chain of stack traces, to a timestamped file on external storage. It then starts
 * TztRestartActivity and kills the process. init must run before any crash so that mContext and
 * the previous default handler are set, and getInstance lazily creates the single instance.
 */
package com.zalravel.tzt.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalravel.tzt.android.app.TztRestartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final boolean DEBUG = true;
	public static final String TAG = "uncaughtException";
	
	private static CrashHandler INSTANCE; // CrashHandler实例
	private Context mContext; // 程序的Context对象

	/**
	 * Static, so the last crash's stack trace text outlives the instance; uncaughtException sets
	 * it before doing anything else.
	 */
	private static String mErrorMessage;

	private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理器
	/**
	 * Never cleared, so a later collection overwrites the same keys and keeps all others.
	 */
	private Map<String, String> infos = new HashMap<String, String>(); // 用来存储设备信息和异常信息
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return null == INSTANCE ? (INSTANCE = new CrashHandler()) : INSTANCE;
	}

	public static boolean isNull() {
		return INSTANCE == null;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		// The previous default is read before setDefaultUncaughtExceptionHandler replaces it; a
		// second init call would store this instance itself here.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		mErrorMessage = TztLog.getStackTraceString(ex);		
		boolean handler = false;
		try {
			// handleException returns true on every path, and a thrown exception also leaves this
			// false, so the trace goes to TztLog rather than to mDefaultHandler.
			handler = !handleException(ex) && mDefaultHandler != null;
		}catch(Exception e){
			handler = false;			
		}
		if (handler) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else{
			TztLog.e(TAG, mErrorMessage);
		}
		
		try {
        	//restart
			Intent restartActivity = new Intent(mContext, TztRestartActivity.class);
			restartActivity.putExtra("restarttype", "uncaughtexception");
			mContext.startActivity(restartActivity);
        }catch(Exception e) {
        	Log.e("tztRestartActivity", Log.getStackTraceString(e));
        }
		// A null throwable returns before the kill, so the process keeps running.
		if ( ex == null) return ;
		
		// NanoHTTPD的异常不杀死进程
		String message = ex.getMessage();
		// The process survives only when the message contains "NanoHTTPD"; a null message or any
		// other text ends it.
		if(message == null || !message.contains("NanoHTTPD"))
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 自定义错误处理,收集设备信息并保存错误报告到文件.
	 * 
	 * @param ex
	 *            异常信息
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable counts as handled and no report is written.
		if (ex == null) {
			return true;
		}

		collectCrashDeviceInfo(mContext);
		// 保存错误报告文件
		saveCrashInfoToFile(ex);

		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectCrashDeviceInfo(Context ctx) {
		try {
			// Version entries are added only when the package lookup succeeds; a null versionName
			// is stored as the text "null".
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {

			TztLog.e(TAG,e.getLocalizedMessage());
		}
		// Each declared Build field is read reflectively with a null receiver; a field whose read
		// or toString throws, such as one holding null, is logged and skipped while the rest are
		// still collected.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				TztLog.d(TAG,field.getName() + " : " + field.get(null));
			} catch (Exception e) {

				TztLog.e(TAG,e.getLocalizedMessage());
			}
		}
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 始终返回null
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		// Report layout: one key=value line per collected entry in HashMap order, then the
		// throwable's stack trace, then one trace for each cause down the chain.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		saveInfoToFile(sb.toString(), "crash");
		return null;
	}

	public String saveInfoToFile(String info,String type) {
		try {
			
			System.currentTimeMillis();
			// The name is type, the formatted time and "-log.txt", prefixed with the package name
			// with dots turned to hyphens, e.g. package a.b with type crash gives
			// a-b-crash-<yyyy-MM-dd-HH-mm-ss>-log.txt.
			String time = formatter.format(new Date());
			
			String fileName = type + "-"+time + "-log.txt";
			if (mContext != null) {
				String curpackStr = mContext.getPackageName().replace(".", "-");
				fileName = curpackStr + "-" + fileName;
			}
			// The file is written only when external storage is mounted, yet the name is returned
			// either way; an exception returns an empty string.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/zztztlog/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}				
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(info.getBytes());
				fos.close();
			}
			
			return fileName;			
		} catch (Exception e) {

			TztLog.e(TAG,e.getLocalizedMessage());
		}
		return "";
	}
	
}
