package com.framework.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Usage statistics: events and page times go to the analytics SDK.
 */
public class StatUtil {

    /**
     * label names the event's variant; the SDK counts the event under id.
     */
    public static void onEvent(Context context, String id, String label) {
        if (label == null) {
            MobclickAgent.onEvent(context, id);
        } else {
            MobclickAgent.onEvent(context, id, label);
        }
    }

    public static void onPageStart(Context context, String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(Context context, String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void startOnResume(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    public static void endOnPause(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }
}
