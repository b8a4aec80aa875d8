/*
 * Returns true only when the ConnectivityManager has an active network that reports itself
 * connected. A missing service or missing network gives false.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /** Whether the device has a connected network. */
    public static boolean isNetEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
