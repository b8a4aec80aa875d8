// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** The sign-in data a platform keeps after an authorization: token, user id and user fields. */
public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    public String getUserGender() {
        return get("userGender");
    }

    void putAll(Map<String, String> data) {
        values.putAll(data);
    }

    void clear() {
        values.clear();
    }
}
