// Stand-in for the MobSDK core of ShareSDK (not served by any registry).
package com.mob;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public class MobSDK {
    /** Keeps the context that the share and sign-in stand-in needs; reaches no server. */
    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }
}
