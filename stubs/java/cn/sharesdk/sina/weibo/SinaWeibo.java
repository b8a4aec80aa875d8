// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, "com.sina.weibo");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
