// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage(Context context) {
        super(context, null);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
