/*
 * Static shortcuts that read the current user's info through Store and the day-mode flag from
 * XmlDb, passing true as the fallback for the isDay key.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;

import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.setting.UserInfo;

public class CommonUtils {

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo(Context context) {
        return Store.getStore().getUserInfo(context);
    }

    /**
     * 获取是否日间模式
     */
    public static boolean getIsDay(Context context) {
        return XmlDb.open(context).get("isDay",true);
    }
}
