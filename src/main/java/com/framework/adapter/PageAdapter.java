/*
 * Drives page-by-page loading for a list. When the load-more handler fires onLoadMore, nextPage
 * advances pageNum and doSearch stamps it on a SearchInfo for the subclass's doRequest. The
 * subclass then hands the page back through a setResult overload. A setResult call clears the list
 * on page 1, appends the new items, ends paging when a page comes back short and refreshes the
 * adapter. pageNum, hasNext and mKey are the shared state that refresh, nextPage and prePage reset
 * or move before each request.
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

import java.util.HashSet;
import java.util.List;

public abstract class PageAdapter<T> extends LoadMoreHandler implements LoadMoreHandler.OnLoadMoreListener {

    public PageAdapter(ExpandableListView listView, BaseExpandableListAdapter adapter, View moreView) {
        super(listView, adapter, moreView);
        // Registers itself as the listener, so load-more events reach onLoadMore below.
        this.mListener = this;
    }

    public PageAdapter(ListView listView, ListAdapter adapter, View moreView) {
        super(listView, adapter, moreView);
        // Only this constructor keeps the adapter whose data list setResult fills.
        this.mAdapter = adapter;
        this.mListener = this;
    }


    public int type;
    public int count = 0;
    public int pageNum = 1;
    public int pageCount = 0;
    public int pageSize = 10;
    private ListAdapter mAdapter;


    public void setResult(Result<List<T>> result) {
        this.setLoading(false);
        if (result.isOk()) {
            if (isFirst()) {
                mAdapter.getDataList().clear();
            }
            List<T> resultList = result.getData();
            // A page with fewer than pageSize items means no more pages. With pageSize 10, a page
            // of 7 stops further loading. The check runs before duplicates are removed, so a full
            // page of 10 still counts as full.
            if (resultList == null || resultList.size() < pageSize) {
                this.setHasNext(false);
            }
            if (resultList != null && resultList.size() > 0) {
                // The HashSet drops duplicates within this page only, based on T's equals and
                // hashCode. It does not keep the page's order, and it rewrites the caller's list
                // in place.
                HashSet hashSet = new HashSet(resultList);
                resultList.clear();
                resultList.addAll(hashSet);
                mAdapter.getDataList().addAll(resultList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setResult(List<T> result) {
        this.setLoading(false);
        if (isFirst()) {
            mAdapter.getDataList().clear();
        }
        List<T> resultList = result;
        if (resultList == null || resultList.size() < pageSize) {
            this.setHasNext(false);
        }

        if (resultList != null && resultList.size() > 0) {
            HashSet hashSet = new HashSet(resultList);
            resultList.clear();
            resultList.addAll(hashSet);
            mAdapter.getDataList().addAll(resultList);

        }
        mAdapter.notifyDataSetChanged();
    }

    public void setResult(List<T> result, boolean unsort) {
        this.setLoading(false);
        if (isFirst()) {
            mAdapter.getDataList().clear();
        }
        List<T> resultList = result;
        if (resultList == null || resultList.size() < pageSize) {
            this.setHasNext(false);
        }

        if (resultList != null && resultList.size() > 0) {

            // Unlike the other overloads, this one appends the page as received, so order and
            // duplicates are kept.
            mAdapter.getDataList().addAll(resultList);

        }
        mAdapter.notifyDataSetChanged();
    }

    private String mKey = "";

    public void setKey(String key) {
        // An empty key is stored as null, while the initial value is "". newSearch passes either
        // one on to SearchInfo.
        if (!TextUtils.isEmpty(key)) {
            mKey = key;
        } else {
            mKey = null;
        }
    }

    public String getKey() {
        return mKey;
    }

    public abstract void doRequest(SearchInfo info);

    public void doSearch(SearchInfo info) {
        // The key from the given info replaces mKey, so later page requests reuse it.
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

        // pageCount stays 0 until setCount runs, so before that this is false for any page number
        // of 1 or more.
        return pageNum == pageCount;
    }

    public void setCount(int count) {

        this.count = count;
        int fullPages = count / pageSize;
        int remainder = count % pageSize;
        // Rounds up: 25 items with pageSize 10 give 2 full pages plus a remainder of 5, so 3
        // pages.
        pageCount = fullPages + (remainder == 0 ? 0 : 1);
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void refresh() {
        // Going back to page 1 makes setResult clear the old items, and re-enabling hasNext lets
        // load-more run again.
        pageNum = 1;
        setHasNext(true);
        doSearch(newSearch());
    }

    public void nextPage() {

        // The page number is advanced before the request, so setResult only clears the list when
        // pageNum is 1.
        pageNum++;
        doSearch(newSearch());

    }

    public void prePage() {

        // The page never drops below 1, but the request is still sent.
        if (pageNum > 1) {
            pageNum--;
        }
        doSearch(newSearch());

    }


    private boolean hasNext = true;

    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public void onLoadMore() {
        if (hasNext()) {
            this.nextPage();
        } else {

            // With nothing left to load, the loading flag is cleared so the handler does not stay
            // in the loading state.
            this.setLoading(false);
        }

    }
}
