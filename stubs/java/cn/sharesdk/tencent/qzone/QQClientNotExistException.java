// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
package cn.sharesdk.tencent.qzone;

/** Reported to onError when the platform's client app is missing. */
public class QQClientNotExistException extends Exception {
    public QQClientNotExistException() {
        super();
    }
}
