/*
 * Keeps one shared stack of Android activities, which callers push onto and remove from, and uses
 * it to finish screens and launch the next one. currentActivity reads the last pushed entry, so
 * each overload of startNextActivity and startNextActivityForResult without an activity argument
 * launches from the top of the stack. Each launch turns the string map into Intent extras and may
 * first finish and remove the calling activity. getActivityClass swaps the target class on API
 * level 23 and above.
 */
package com.zalravel.tzt.android.widget.struct.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.zalravel.tzt.android.app.TztHardWare10061Activity;
import com.zalravel.tzt.android.app.TztHardWareMainActivity;
import com.zalravel.tzt.android.app.TztInitActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class tztKHActivityManager {
    /**
     * Created on the first call to getInstance and shared by all callers afterwards.
     */
    private static volatile tztKHActivityManager instance = null;

    /**
     * The top of the stack is the last element added; entries stay until popActivity or
     * popAllActivity removes them.
     */
    private volatile Stack<Activity> activityStack = new Stack<Activity>();

    private tztKHActivityManager() {}

    public static tztKHActivityManager getInstance()
    {
        if (null == instance) {
            instance = new tztKHActivityManager();
        }
        return instance;
    }

    /**
     * Removes only the first matching entry; a null argument is ignored.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public Activity currentActivity() {
        return activityStack.empty() ? null : activityStack.lastElement();
    }

    /**
     * Adds without any check, so the same activity can be pushed twice and then needs two
     * popActivity calls.
     */
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    // 退出其他activity
    public void popOtherActivity(Class<?> cls) {
        // Finishes every activity whose exact class differs from cls, subclasses included, but
        // leaves all entries on the stack.
        if (cls == null)
            return;
        Activity activity;
        for (Iterator<Activity> iterator = activityStack.iterator(); iterator
                .hasNext();) {
            activity = iterator.next();
            if (activity != null && !activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    // 退出所有activity
    public void popAllActivity() {
        Activity temp;
        // Each pass finishes the top activity and then removes it, so the loop ends once the stack
        // is empty.
        while ((temp = currentActivity()) != null) {
            temp.finish();
            popActivity(temp);
        }
    }

    public void startNextActivity(Activity activity, Class<?> cls,
                                   HashMap<String, String> param, boolean isFinished) {
        // The caller is finished and removed when isFinished is false, or when it is a
        // TztInitActivity whatever the flag; for example, isFinished true from any other activity
        // leaves the caller running.
        if (!isFinished
                || activity != null && activity.getClass().equals(TztInitActivity.class)) {
            popActivity(activity);
            activity.finish();
        }
        Intent intent = new Intent(activity, cls);
        if (param != null && param.size() > 0) {
            for (Map.Entry<String, String> item : param.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Launches from the top of the stack; with an empty stack the activity passed on is null.
     */
    public void startNextActivity(Class<?> cls, HashMap<String, String> param,
                                   boolean isFinished) {
        Activity activity = currentActivity();
        startNextActivity(activity, cls, param, isFinished);
    }
    public void startNextActivityForResult(Activity activity, Class<?> cls,
                                   HashMap<String, String> param, boolean isFinished,int requestCode) {
        // A caller that waits for a result (requestCode >= 0) stays, so the result can reach it.
        if (requestCode < 0 && (!isFinished
                || activity != null && activity.getClass().equals(TztInitActivity.class))) {
            popActivity(activity);
            activity.finish();
        }
        Intent intent = new Intent(activity, cls);
        if (param != null && param.size() > 0) {
            for (Map.Entry<String, String> item : param.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        }
        // A negative requestCode makes Android treat this as a plain launch that returns no
        // result.
        activity.startActivityForResult(intent,requestCode);
    }

    public void startNextActivityForResult(Class<?> cls, HashMap<String, String> param,
                                   boolean isFinished,int requestCode) {
        Activity activity = currentActivity();
        startNextActivityForResult(activity, cls, param, isFinished,requestCode);
    }

    /**
     * Codes accepted by getActivityClass; they are separate from the TztHashMap type codes.
     */
    public static final int ACTION_MainActivity = 10001;
    public static final int ACTION_10061Activity = 10002;

    private static final int SDK_VERSION23 = Build.VERSION_CODES.M; //版本号23

    /**
     * Below API 23 the default class is always returned; from API 23 on, 10001 gives
     * TztHardWareMainActivity, 10002 gives TztHardWare10061Activity, and any other code gives
     * defaultClass.
     */
    public static Class<?> getActivityClass(Class<?> defaultClass, int activityName) {
        if (android.os.Build.VERSION.SDK_INT < SDK_VERSION23) {//低于23版本号不需要做跳转处理
            return defaultClass;
        }
        Class<?> cls = defaultClass;
        switch (activityName) {
            case ACTION_MainActivity:
                cls = TztHardWareMainActivity.class;
                break;
            case ACTION_10061Activity:
                cls = TztHardWare10061Activity.class;
                break;
            default:
                break;
        }
        return cls;
    }
}
