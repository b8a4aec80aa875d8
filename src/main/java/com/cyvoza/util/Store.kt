/*
 * Holds the app's process-wide session data in the single `store` instance and keeps it as strings
 * in preferences. The user record is read once, parsed from JSON with the shared Gson and cached
 * in a field. setUserInfo replaces both the cached and the stored copy, so later reads skip
 * storage. The stock-pool list is written as a JSON array and read back through a TypeToken.
 */
package com.cyvoza.util

import android.content.Context
import android.text.TextUtils
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.setting.UserInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvoza.bean.AnalyseSearchInfo
import com.cyvoza.bean.AppConfigInfo
import com.cyvoza.bean.Stock
import java.util.LinkedHashSet
import java.util.LinkedList

class Store private constructor() {
    var KEY_USER_STOCK = "userStock.key"
    private var userInfo: UserInfo? = null
    private val analyseSearchInfos = LinkedList<AnalyseSearchInfo>()

    private val stocks = LinkedHashSet<Stock>()

    fun getDzhToken(ctx: Context): String = XmlDb.open(ctx).get("dzh_token", "")
    fun setDzhToken(ctx: Context, token: String) = XmlDb.open(ctx).save("dzh_token", token)

    fun checkLogin(ctx: Context): Boolean {
        // getUserInfo never returns null, so the result depends only on whether the cached token
        // is null or empty.
        return getUserInfo(ctx) != null && !TextUtils.isEmpty(userInfo!!.token)
    }

    fun getUserInfo(ctx: Context): UserInfo {
        try {
            if (userInfo == null) {
                val db = XmlDb.open(ctx)
                // The key is the class's simple name, which must match the key setUserInfo writes.
                val siu = db[UserInfo::class.java.simpleName]
                if (!TextUtils.isEmpty(siu)) {
                    userInfo = GSON.fromJson(siu, UserInfo::class.java)
                }
            }
        } catch (e: Exception) {
            // Read or parse failures are only printed, and the code falls through to a blank
            // UserInfo.
            e.printStackTrace()
        }

        if (userInfo == null) {
            // A blank default is cached, so a missing record gives a logged-out user and storage
            // is not read again until setUserInfo.
            userInfo = UserInfo()
        }
        return userInfo!!
    }

    fun setUserInfo(ctx: Context, user: UserInfo) {
        userInfo = user
        val db = XmlDb.open(ctx)
        db.save(UserInfo::class.java.simpleName, GSON.toJson(user))
    }

    private var appConfigInfo: AppConfigInfo? = null

    class SizeList<E> : LinkedList<E>() {
        override val size: Int
            get() = super.size

        override fun removeAt(i: Int): E {
            return super.removeAt(i)
        }

        fun distinct() {

        }
    }


    fun saveStockPoolInfoCache(context: Context, infos: List<SixDimenBean>){
        // The list is stored as an array; reading it needs the TypeToken below because generic
        // list types are erased at runtime.
        cn.cyvoza.stockalert.db.XmlDb.open(context).save("stockPoolInfoCache", GSON.toJson(infos.toTypedArray()))
    }

    fun getStockPoolInfoCache(context: Context):List<SixDimenBean>? {
        val s = cn.cyvoza.stockalert.db.XmlDb.open(context).get("stockPoolInfoCache")
        var list:List<SixDimenBean>?=null
        // Returns null, not an empty list, when nothing is stored.
        if (!TextUtils.isEmpty(s)) {
            list=GSON.fromJson<List<SixDimenBean>>(s, object : TypeToken<List<SixDimenBean>>() { }.type)
        }
        return list
    }

    companion object {
        var WEECHAT_ID = "YOUR_WECHAT_APP_ID"
        var PARTNER = "YOUR_ALIPAY_PARTNER_ID"
        var SELLER_ID = "seller@shop.example"
        val store = Store()
        internal val GSON = Gson()
    }

}
