/*
 * Remembers the app version code last marked as seen, in a private shared-preferences file, so
 * callers can tell whether the installed version has changed. updateVersion writes the current
 * version code, getVersion reads it back, and comparVersion compares the stored code with the
 * installed one.
 */
package cn.cyvoza.stockalert.setting;

import android.content.Context;

import cn.cyvoza.stockalert.CyvoZa;

import com.cyvoza.util.Utils;

public class FlashInfo {
    public static final String NAME = "_version";
    public static final String KEY = "_version";
    private static FlashInfo ourInstance = new FlashInfo();

    private FlashInfo() {
    }

    public static FlashInfo getInstance() {
        return ourInstance;
    }


    /**
     * Returns -1 when nothing has been stored, so comparVersion gives false until updateVersion
     * first succeeds.
     */
    public int getVersion() {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getInt(KEY, -1);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean updateVersion(){
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY, Utils.getVersionCode(CyvoZa.getInstance().getApp())).commit();
    }


    public boolean comparVersion(){
        return getVersion() == Utils.getVersionCode(CyvoZa.getInstance().getApp());
    }

}
