/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance. Saves commit
 * synchronously and report whether the write succeeded. Reads fall back to false, "" or a
 * caller-given default.
 */
package com.cyvoza.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class XmlDb {
    private val pref: SharedPreferences

    private constructor(ctx: Context) {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx)
    }

    /**
     * commit blocks until the write finishes and returns false if it failed.
     */
    fun save(key: String, `val`: String): Boolean {
        return pref.edit().putString(key, `val`).commit()
    }

    fun save(key: String, `val`: Boolean): Boolean {
        return pref.edit().putBoolean(key, `val`).commit()
    }

    /**
     * A key that is absent reads as false.
     */
    fun getBoolean(key: String): Boolean {
        return pref.getBoolean(key, false)
    }

    operator fun get(key: String): String {
        return pref.getString(key, "")
    }

    operator fun get(key: String, defValue: String): String {
        return pref.getString(key, defValue)
    }

    companion object {

        private var sPrefs: XmlDb? = null

        fun open(ctx: Context): XmlDb {
            if (sPrefs == null) {
                // The first caller's context builds the instance, which is then reused for every
                // later open.
                sPrefs = XmlDb(ctx)
            }
            return sPrefs!!
        }
    }

}
