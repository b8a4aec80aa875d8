/*
 * Drives page-by-page loading for a list by tracking the current page, whether more pages exist
 * and the search key. The subclass fetches through doRequest, and each returned page is merged
 * into the ListAdapter's data. refresh resets to page 1 and nextPage advances, and both build a
 * SearchInfo from the stored key and call doSearch. When a page arrives, setResult clears the list
 * on page 1, appends the new items and marks the end once a page holds fewer than pageSize items.
 * onLoadMore, registered with the base handler as its listener, moves on only while hasNext holds.
 */
package com.framework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.framework.util.LoadMoreHandler;
import com.framework.util.Result;
import com.framework.util.SearchInfo;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class MoreAdapter<T> extends LoadMoreHandler implements LoadMoreHandler.OnLoadMoreListener {
    private ListAdapter mAdapter;
    public int count = 0;
    public int pageNum = 1;
    public int pageCount = 0;
    public int pageSize = 10;
    private String mKey = "";//search key
    private boolean hasNext = true;//判断是否还有下一页
    public boolean isFromUser = false;//是否从客户端调用
    public int type;

    public MoreAdapter(ListView listview, ListAdapter adapter, View progressView) {
        super(listview, adapter, progressView);
        mAdapter = adapter;
        // Registers itself so that the base handler's load-more trigger reaches onLoadMore.
        mListener = this;
    }

    public MoreAdapter(ExpandableListView listview, BaseExpandableListAdapter adapter, View progressView) {
        super(listview, adapter, progressView);
        mListener = this;
    }

    public void setResult(Result<List<T>> result) {
        setLoading(false);
        if (result.isOk()) {
            if (isFirst()) {
                mAdapter.getDataList().clear();
            }
            List<T> newDataList = result.getData();
            // A short page ends paging: with pageSize 10, a page of 7 items sets hasNext to false,
            // so onLoadMore stops requesting.
            if (newDataList == null || newDataList.size() < pageSize) {
                setHasNext(false);
            }
            // The LinkedHashSet drops duplicates inside this page and keeps their order, using the
            // items' equals and hashCode; items already in the list are not compared.
            if (newDataList != null && newDataList.size() > 0) {
                //如果独立成员对象 则不能实现
                mAdapter.getDataList().addAll(new LinkedHashSet<T>(newDataList));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setResult(List<T> newDataList) {
        setLoading(false);
        if (isFirst()) {
            mAdapter.getDataList().clear();
        }
        if (newDataList == null || newDataList.size() < pageSize) {
            setHasNext(false);
        }
        if (newDataList != null && newDataList.size() > 0) {
            mAdapter.getDataList().addAll(new LinkedHashSet<T>(newDataList));
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setResult(List<T> newDataList, boolean debug) {
        setLoading(false);
        if (isFirst()) {
            mAdapter.getDataList().clear();
        }
        if (newDataList == null || newDataList.size() < pageSize) {
            setHasNext(false);
        }
        if (newDataList != null && newDataList.size() > 0) {
            // This variant replaces the whole list with the page instead of appending to it, and
            // it keeps duplicates.
            mAdapter.getDataList().clear();
            mAdapter.getDataList().addAll(newDataList);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setKey(String key) {
        // An empty key is stored as null, so newSearch then builds its SearchInfo with null.
        if (!TextUtils.isEmpty(key)) {
            this.mKey = key;
        } else {
            this.mKey = null;
        }
    }


    public String getKey() {
        return mKey;
    }

    public abstract void doRequest(SearchInfo info);

    public void doSearch(SearchInfo info) {
        // Overwrites the stored key with the one in info and stamps the current page on info
        // before the subclass request.
        mKey = info.getSearch();
        info.setPageNum(pageNum);
        doRequest(info);
    }

    public SearchInfo newSearch() {
        return new SearchInfo(mKey);
    }

    public boolean isFirst() {
        return pageNum == 1;
    }

    public boolean isLast() {
        return pageNum == pageCount;
    }

    public void setCount(int count) {
        this.count = count;
        // Rounds up: a count of 25 with pageSize 10 gives 2 full pages plus 1, so pageCount is 3.
        pageCount = (count / pageSize) + (count % pageSize == 0 ? 0 : 1);
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void refresh() {
        pageNum = 1;
        setHasNext(true);
        doSearch(newSearch());
        isFromUser = false;
    }

    public void refresh(boolean isFromUser) {
        pageNum = 1;
        setHasNext(true);
        doSearch(newSearch());
        this.isFromUser = isFromUser;
    }

    public void nextPage() {
        pageNum++;
        doSearch(newSearch());
    }

    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void onLoadMore() {
        if (hasNext()) {
            nextPage();
        } else {
            setLoading(false);
        }
    }
}
