package cn.cyvoza.stockalert.setting;

import android.content.Context;

import cn.cyvoza.stockalert.CyvoZa;

/**
 * Keeps the access code that the code dialog accepted, in the app's preferences.
 */
public class CodeInfo {
    public static final String NAME = "_code";
    public static final String KEY = "_code";
    private static CodeInfo ourInstance = new CodeInfo();

    private CodeInfo() {
    }

    public static CodeInfo getInstance() {
        return ourInstance;
    }

    public boolean put(String code) {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, code).commit();
    }
}
