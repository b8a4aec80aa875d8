/*
 * Process-wide singleton holding one list of top news items; the list is created eagerly and never
 * replaced. Both setCache overloads clear and refill that same list object, so a list fetched
 * earlier through getCache shows the new contents. A null or empty payload leaves the previous
 * contents in place.
 */
package cn.cyvoza.stockalert.cache;

import cn.cyvoza.stockalert.bean.KzTopNews;
import cn.cyvoza.stockalert.webservice.modle.TopNews;
import cn.cyvoza.stockalert.webservice.modle.TopNewsPayload;

import java.util.ArrayList;
import java.util.List;

public class TopNewsCache {

    private static TopNewsCache ourInstance = new TopNewsCache();

    public static TopNewsCache getInstance() {
        return ourInstance;
    }

    List<TopNews> cache;

    private TopNewsCache() {
        cache = new ArrayList<>();
    }

    public List<TopNews> getCache() {
        return cache;
    }

    public void setCache(TopNewsPayload topNewsPayload) {
        try
        {
            // A null inner list throws here and is caught below, so the cache keeps what it had.
            if (topNewsPayload == null || topNewsPayload.getPayload().size() == 0) {
                return;
            }
            cache.clear();
            cache.addAll(topNewsPayload.getPayload());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCache(KzTopNews topNewsPayload) {
        try
        {
            if (topNewsPayload == null || topNewsPayload.getItems().size() == 0) {
                return;
            }
            cache.clear();
            cache.addAll(topNewsPayload.getItems());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
