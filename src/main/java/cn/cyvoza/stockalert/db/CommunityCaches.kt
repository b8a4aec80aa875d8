/*
 * Caches community data as JSON strings in XmlDb, using one shared instance from getInstance. The
 * following-user map is also held in memory after the first save or read, so later reads skip
 * storage until removeFollowingUserId resets it. Search results are stored under SEARCH_KEYWORD
 * plus a caller key. Dynamic and top-article lists use the caller's key as is.
 */
package cn.cyvoza.stockalert.db

import android.content.Context

import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.util.JsonUtil
import cn.cyvoza.stockalert.util.StringUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CommunityCaches private constructor() {

    /**
     * Null means not loaded yet; saving keeps a reference to the caller's map, so later changes to
     * that map show here but not in the stored JSON.
     */
    private var followingIds: HashMap<String, String>? = null

    fun saveFollowingUserId(context: Context?, userIdMap: HashMap<String, String>) {
        followingIds = userIdMap
        XmlDb.open(context).save(CommunityCaches.FOLLOWING_USER_ID, Gson().toJson(userIdMap))
    }

    fun getFollowingUserId(context: Context?): HashMap<String, String>? {
        if (followingIds != null) return followingIds
        val json = XmlDb.open(context).get(CommunityCaches.FOLLOWING_USER_ID)
        // If parsing yields null, the field stays null and the next call reads storage again.
        followingIds = JsonUtil.getObject<HashMap<String, String>>(json, object : TypeToken<HashMap<String, String>>() {

        }.type)
        return followingIds
    }

    fun removeFollowingUserId(context: Context?) {
        followingIds = null
        XmlDb.open(context).remove(CommunityCaches.FOLLOWING_USER_ID)
    }

    fun saveSearchKeyword(context: Context?, key: String, keywords: ArrayList<ItemArticleInfo>) {
        // For example, key "news" is stored under "SEARCH_KEYWORDnews", the same entry that
        // clearHistory removes.
        XmlDb.open(context).save(CommunityCaches.SEARCH_KEYWORD + key, Gson().toJson(keywords))
    }

    fun getSearchKeyword(context: Context?, key: String): ArrayList<ItemArticleInfo> {
        val json = XmlDb.open(context).get(CommunityCaches.SEARCH_KEYWORD + key)
        // An empty stored value returns a new empty list without parsing.
        if (StringUtils.isEmpty(json)) return ArrayList()
        return JsonUtil.getObject<ArrayList<ItemArticleInfo>>(json, object : TypeToken<ArrayList<ItemArticleInfo>>() {
        }.type)
    }

    fun saveDynamic(cxt: Context?, key: String, value: ArrayList<ItemArticleInfo>?) {
        // Skipping the write leaves any earlier value under that key in place.
        if (cxt == null || StringUtils.isEmpty(key) || null == value) return
        XmlDb.open(cxt).save(key, JsonUtil.toJson(value))
    }

    fun getDynamic(cxt: Context?, key: String): ArrayList<ItemArticleInfo> {
        if (cxt == null) return ArrayList()
        // No prefix is added, so getTopArticle with the same key reads this same entry.
        val json = XmlDb.open(cxt).get(key)
        if (!StringUtils.isEmpty(json)) {
            return JsonUtil.getObject<ArrayList<ItemArticleInfo>>(json, object : TypeToken<ArrayList<ItemArticleInfo>>() {
            }.type)
        }
        return ArrayList()
    }

    fun saveTopArticle(cxt: Context?, key: String, value: ArrayList<ItemArticleInfo>) {
        if (cxt == null || StringUtils.isEmpty(key)) return
        XmlDb.open(cxt).save(key, JsonUtil.toJson(value))
    }

    fun getTopArticle(cxt: Context?, key: String): ArrayList<ItemArticleInfo> {
        if (cxt == null) return ArrayList()
        val json = XmlDb.open(cxt).get(key)
        if (!StringUtils.isEmpty(json)) {
            return JsonUtil.getObject<ArrayList<ItemArticleInfo>>(json, object : TypeToken<ArrayList<ItemArticleInfo>>() {
            }.type)
        }
        return ArrayList()
    }

    fun clearHistory(context: Context?, key: String) {
        XmlDb.open(context).remove(CommunityCaches.SEARCH_KEYWORD + key)
    }

    /**
     * Only the following map is cleared; search and article lists stay stored.
     */
    fun clearUserData(context: Context) {
        removeFollowingUserId(context)
    }

    companion object {

        /**
         * Synchronized lazy creation makes racing first calls share one instance.
         */
        private val sInstance: CommunityCaches by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CommunityCaches()
        }

        fun getInstance(): CommunityCaches = sInstance
        const val FOLLOWING_USER_ID = "FOLLOWING_USER_ID"
        const val SEARCH_KEYWORD = "SEARCH_KEYWORD"

    }
}
