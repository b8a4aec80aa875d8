// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
package cn.sharesdk.wechat.utils;

/** Reported to onError when the platform's client app is missing. */
public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super();
    }
}
