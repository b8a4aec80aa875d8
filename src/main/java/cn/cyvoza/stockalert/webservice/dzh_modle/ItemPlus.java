/*
 * Holds two flags, a cache-search marker and a selected state, that extending classes such as
 * KbSpirit's ShuJu carry alongside their data.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

public class ItemPlus {
    private boolean isCacheSearch = false;    //标识是否是缓存搜索，true--缓存搜索，false--普通搜索
    boolean selected;

    public boolean isCacheSearch() {
        return isCacheSearch;
    }

    public void setCacheSearch(boolean cacheSearch) {
        isCacheSearch = cacheSearch;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
