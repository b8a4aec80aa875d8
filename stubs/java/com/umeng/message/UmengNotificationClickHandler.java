// Stand-in for the Umeng push SDK (not served by any registry).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles a tap on a push notification; the app overrides it. */
public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
