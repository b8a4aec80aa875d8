// Stand-in for the DingTalk share SDK (not served by any registry). Sharing to DingTalk is an
// outside service: nothing is sent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public class DDShareApiFactory {
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return req -> false;
    }
}
