// Stand-in for the DingTalk share SDK (not served by any registry). Sharing to DingTalk is an
// outside service: nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    /** What a message carries: an image or a web page. */
    public interface IMediaObject {
    }

    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
}
