/*
 * Eager singleton holding a stock list. setCache swaps the reference instead of copying, so a list
 * fetched earlier keeps the old contents; null is ignored, while an empty list is accepted.
 */
package cn.cyvoza.stockalert.cache;

import cn.cyvoza.stockalert.webservice.modle.Stock;

import java.util.ArrayList;
import java.util.List;

public class UserStockCache {
    private static UserStockCache ourInstance = new UserStockCache();

    public static UserStockCache getInstance() {
        return ourInstance;
    }

    private UserStockCache() {
        cache = new ArrayList<>();
    }

    List<Stock> cache;

    public List<Stock> getCache() {
        return cache;
    }

    public void setCache(List<Stock> cache) {
        if (cache == null) {
            return;
        }
        this.cache = cache;
    }
}
