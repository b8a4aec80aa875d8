// Stand-in for the DingTalk share SDK (not served by any registry). Sharing to DingTalk is an
// outside service: nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}
