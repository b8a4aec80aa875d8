package cn.cyvoza.stockalert.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri

/**
 * The network state and the app market, where the user rates the app.
 */
class SystemUtil {
    companion object {
        private const val MARKET = "com.tencent.android.qqdownloader"

        fun isNetWorkConnected(context: Context?): Boolean {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            return cm?.activeNetworkInfo?.isConnected == true
        }

        /** Whether the app market is installed. */
        fun isMobile_spExist(context: Context): Boolean = try {
            context.packageManager.getPackageInfo(MARKET, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        /** Opens this app's page in the app market; false when it can't be opened. */
        fun invokeToDownLoadPage(context: Context): Boolean = try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            intent.setPackage(MARKET)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
