package com.zalravel.tzt.android.base;

import android.util.Log;

/**
 * The trading SDK's log: android.util.Log under the SDK's tags.
 */
public class TztLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "" : msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "" : msg);
	}

	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}
}
