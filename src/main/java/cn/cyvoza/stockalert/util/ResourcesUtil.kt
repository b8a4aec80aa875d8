/*
 * Looks up a color resource through an activity and returns 0 when the activity or its resources
 * are null.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity

class ResourcesUtil {
    companion object {
        fun getColor(activity: Activity?, color: Int): Int {
            if (activity == null || activity.resources == null) {
                return 0
            }
            return activity.resources.getColor(color)
        }
    }
}
