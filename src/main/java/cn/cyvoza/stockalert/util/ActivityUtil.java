/*
 * Reports whether an activity can still be used: it must be non-null and not finishing, and on SDK
 * levels above 16 also not destroyed.
 */
package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.os.Build;

/**
 * activity界面状态异常判断
 */

public class ActivityUtil {

    /**
     * 用来判断activity当前是否可用
     */
    public static boolean isActive(Activity activity) {

        // Activity.isDestroyed exists only from API 17, so older devices check only whether the
        // activity is finishing.
        if (android.os.Build.VERSION.SDK_INT > 16) {

            if (activity == null
                    || activity.isDestroyed()
                    || activity.isFinishing()) {
                return false;
            }
        } else {

            if (activity == null
                    || activity.isFinishing()) {
                return false;
            }
        }

        return true;
    }

}
