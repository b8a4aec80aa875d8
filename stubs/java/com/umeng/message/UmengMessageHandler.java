// Stand-in for the Umeng push SDK (not served by any registry).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Turns push messages into notifications; the app overrides what it needs. */
public class UmengMessageHandler {
    /** A custom (silent) message; the app decides what to do with it. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** The plain notification for a message: its title, text and ticker, with the app's icon. */
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(getSmallIconId(context, msg))
                .setAutoCancel(true)
                .build();
    }

    public int getSmallIconId(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
    }
}
