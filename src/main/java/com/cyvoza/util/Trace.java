/*
 * Thin wrappers over android.util.Log that pass String.valueOf(msg), so a null message is logged
 * as the text null.
 */
package com.cyvoza.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's log.
 */
public class Trace {
    /**
     * Tag used only by e(Throwable), until init replaces it.
     */
    private static String sTag = "stockalert";

    /**
     * Errors given without a tag are logged under the app's package name.
     */
    public static void init(Context context) {
        sTag = context.getPackageName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs under sTag, using the throwable's string form as the message and adding its stack
     * trace.
     */
    public static void e(Throwable tr) {
        Log.e(sTag, String.valueOf(tr), tr);
    }
}
