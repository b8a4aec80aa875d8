// Stand-in for the DingTalk share SDK (not served by any registry). Sharing to DingTalk is an
// outside service: nothing is sent.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {
    /** True when the request reached DingTalk. */
    boolean sendReq(SendMessageToDD.Req req);
}
