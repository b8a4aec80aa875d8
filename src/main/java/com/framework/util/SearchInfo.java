package com.framework.util;

/**
 * What a paged request asks for: the search key and the page number.
 */
public class SearchInfo {
    private final String search;
    private int pageNum = 1;

    public SearchInfo(String search) {
        this.search = search;
    }

    public String getSearch() {
        return search;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
