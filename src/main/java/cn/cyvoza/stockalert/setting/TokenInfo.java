/*
 * Keeps two separate tokens. One is a wallet token held only in memory on the singleton; it starts
 * empty and is lost with the process. The other is persisted as a string in a private
 * shared-preferences file and survives restarts.
 */
package cn.cyvoza.stockalert.setting;

import android.content.Context;

import cn.cyvoza.stockalert.CyvoZa;

public class TokenInfo {
    public static final String NAME = "_token";
    public static final String KEY = "_token";
    private static TokenInfo ourInstance = new TokenInfo();

    TokenInfo() {
    }

    public static TokenInfo getInstance() {
        return ourInstance;
    }

    private String walletToken = "";


    /**
     * Always returns true, and nothing is checked or written to disk.
     */
    public boolean setWalletToken(String token) {
        walletToken = token;
        return true;
    }

    public String getWalletToken() {
        return walletToken;
    }

    /**
     * Returns an empty string when no token has been put.
     */
    public String get() {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString(KEY, "");
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean put(String token) {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, token).commit();
    }
}
