// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
package cn.sharesdk.framework;

import java.util.HashMap;

/** Receives the result of a platform's share or sign-in: complete, error or cancel. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
