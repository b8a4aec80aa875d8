package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cyvoza.stockalert.CyvoZa;

/**
 * Small settings kept across runs (the push token, the real-name state, a partner's token).
 */
public class SpUtil {
    private static final String FILE = "sp_config";

    private static SharedPreferences prefs() {
        return CyvoZa.getInstance().getApp().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Keeps a String, Integer, Long, Float or Boolean as its own type; anything else as its
     * toString, and null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The value kept under key, or null.
     */
    public static Object get(String key) {
        return prefs().getAll().get(key);
    }
}
