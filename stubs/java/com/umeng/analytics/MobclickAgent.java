// Stand-in for the Umeng analytics SDK (not served by any registry): events go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onKillProcess(Context context) {
    }
}
