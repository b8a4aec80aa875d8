/*
 * Eager singleton holding a list of theme payloads. setCache replaces the stored reference, so
 * callers holding the old list don't see the change; null is ignored, while an empty list replaces
 * the contents.
 */
package cn.cyvoza.stockalert.cache;

import cn.cyvoza.stockalert.webservice.modle.ThemePayload;

import java.util.ArrayList;
import java.util.List;

public class UserThemeCache {
    private static UserThemeCache ourInstance = new UserThemeCache();

    public static UserThemeCache getInstance() {
        return ourInstance;
    }

    private UserThemeCache() {
        cache = new ArrayList<>();
    }

    List<ThemePayload> cache;

    public List<ThemePayload> getCache() {
        return cache;
    }

    public void setCache(List<ThemePayload> cache) {
        if (cache == null) {
            return;
        }
        this.cache = cache;
    }
}
