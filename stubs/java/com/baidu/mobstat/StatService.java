// Stand-in for the Baidu mobile statistics SDK (not served by any registry): page times go nowhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
