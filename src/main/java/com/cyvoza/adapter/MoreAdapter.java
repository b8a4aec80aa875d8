/*
 * Drives page-by-page loading for a list. refresh, nextPage and prePage move pageNum, and doSearch
 * copies it into a SearchInfo before calling the subclass's doRequest. When the response arrives,
 * the subclass calls setResult, which ends loading, clears the list on page 1 and appends the
 * rows. A page shorter than pageSize turns off further loading. The load-more callback, registered
 * as this object, only advances a page while hasNext is still true.
 */
package com.cyvoza.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.framework.util.LoadMoreHandler;
import com.framework.util.SearchInfo;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * ListView/ExpandableListView滑动到底部后自动加载更多，需设置每页数据{@link #pageSize}<br>
 * 通常使用步骤为
 * <li>1.实现doRequest的数据请求，请求时通过newSearch构造筛选条件，请求完成回调成功时调用setResult<br>
 * 否则调用setLoading(false)
 */
public abstract class MoreAdapter<T> extends LoadMoreHandler implements LoadMoreHandler.OnLoadMoreListener{
    private ListAdapter mAdapter;
    public int count = 0;// 数据总数
    public int pageNum = 1;//页面索引
    public int pageCount = 0;// 页面总数
    public int pageSize = 10;//页面大小
    /**
     * Search key sent with each new SearchInfo; setKey stores null for an empty key.
     */
    private String mKey="";
    private boolean hasNext = true;

    public MoreAdapter(ExpandableListView listView, BaseExpandableListAdapter adapter, View footerView) {
        super(listView, adapter, footerView);
        this.mListener=this;
    }

    public MoreAdapter(ListView listView, ListAdapter adapter, View footerView) {
        super(listView, adapter, footerView);
        this.mAdapter=adapter;
        this.mListener=this;
    }

    /**
     * Must be called after each request completes. With pageSize 10, a response of 7 rows marks
     * the end, and so does a null response.
     */
    public void setResult(List<T> dataList) {
        setLoading(false);
        if (isFirst()) {
            mAdapter.getDataList().clear();
        }
        if(dataList==null||dataList.size()<pageSize) setHasNext(false);
        if(dataList!=null&&dataList.size()>0) {
            // Duplicates within this page are dropped using equals and hashCode, keeping the
            // page's order.
            HashSet hashSet = new LinkedHashSet(dataList);
            mAdapter.getDataList().addAll(hashSet);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the other setResult, but rows are appended as given, without dropping duplicates.
     */
    public void setResult(List<T> dataList,boolean isReset) {
        setLoading(false);
        if (isFirst()) {
            mAdapter.getDataList().clear();
        }
        if(dataList==null||dataList.size()<pageSize) setHasNext(false);
        if(dataList!=null&&dataList.size()>0) {
            mAdapter.getDataList().addAll(dataList);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setKey(String key){
        if(!TextUtils.isEmpty(key)){
            this.mKey = key;
        }else{
            this.mKey=null;
        }
    }

    public String getKey() {
        return mKey;
    }

    public abstract void doRequest(SearchInfo info);

    public void doSearch(SearchInfo info) {
        // The key from the request replaces the stored one, so later pages repeat the same search.
        mKey = info.getSearch();
        info.setPageNum(pageNum);
        doRequest(info);
    }

    public SearchInfo newSearch() {
        return new SearchInfo(mKey);
    }

    public boolean isFirst(){
        return pageNum == 1;
    }

    public boolean isLast(){
        // pageCount stays 0 until setCount is called, so before that this is false on every page.
        return this.pageNum == pageCount;
    }

    public void setCount(int count) {
        this.count = count;
        // Rounds up. A count of 25 with pageSize 10 gives 2 + 1 = 3 pages, while 20 gives exactly
        // 2. pageSize must not be zero.
        this.pageCount = count / pageSize + (count%pageSize==0?0:1);
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void refresh() {
        // Going back to page 1 makes the next setResult clear old rows, and hasNext is reopened
        // for the new result set.
        pageNum = 1;
        setHasNext(true);
        doSearch(newSearch());
    }

    public void nextPage() {
        // The page number is advanced before the request is made.
        pageNum++;
        doSearch(newSearch());
    }

    public void prePage() {
        // Stops at page 1 but still reissues the request.
        if (pageNum > 1) {
            pageNum--;
        }
        doSearch(newSearch());
    }

    public boolean hasNext(){
        return hasNext;
    }
    public void setHasNext(boolean hasNext){
        this.hasNext=hasNext;
    }

    @Override
    public void onLoadMore() {
        if(hasNext()){
            nextPage();
        }else {
            // Ends the loading state that triggered this call, because there is no page to fetch.
            setLoading(false);
        }
    }

    @Override
    public boolean canLoadMore() {
        return super.canLoadMore()&&hasNext;
    }
}
