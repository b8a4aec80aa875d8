/*
 * Drives the news-flash tab of a search screen: with an empty keyword it shows the user's search
 * history, otherwise it pages through keyword search results. Each request path (requestStock,
 * doRefresh, doLoadMore) goes through getRecordList. For a non-null userInfo, getRecordList first
 * reloads the history from the server, then either lays out the history panel or calls
 * getNewsList. The fragment shares page, keyword, items and recordList across these calls, and it
 * toggles the result list, history list, no-data frame and header views to choose what is shown.
 * initView must run first, since it creates the adapters and the view references every later call
 * uses.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewsFlashDetailActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.adapter.RecordListAdapter;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.SearchNewsFlashInfo;
import cn.cyvoza.stockalert.bean.StringBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.KeywordUtil;
import cn.cyvoza.stockalert.view.CustomLoadding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 搜索快讯
 */
public class SearchNewsFlashFragment extends BaseRefreshFragment {

    /**
     * Entries of the most recent search response; after the first response it is a separate list
     * from the adapter's data, which keeps every page loaded since the last page 1.
     */
    List<SearchNewsFlashInfo.ItemsBean> items = new ArrayList<>();

    SearchNewsFlashAdapter mySearchNewsFlashAdapter;

    private RecyclerView lv_news_flash;
    private CustomLoadding cus_loadding;

    private FrameLayout fl_nodata;

    /**
     * Current search text; sent with each search request and read by the adapter to highlight
     * matches. An empty keyword shows the history panel instead of results.
     */
    private String keyword = "";

    /**
     * 1-based page of search results; reset to 1 on a new search or refresh and moved by
     * doLoadMore and loadFailed.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private RecordListAdapter recordListAdapter;
    private TextView clear_all;
    private TextView tv_history;
    private UserInfo userInfo;
    /**
     * History entries from the last successful history fetch; its size decides whether an empty
     * keyword or an empty result shows the history panel or the no-data frame.
     */
    private List<String> recordList = new ArrayList<>();
    private TextView tv;
    /**
     * Set when the fragment is created, in epoch milliseconds, and used as the time anchor for
     * first-page searches.
     */
    private long spanTime = System.currentTimeMillis();
    /**
     * Footer holding the clear-all button; attached to the history list only while the fetched
     * history is non-empty.
     */
    private View clearView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // userInfo is read once here; when it is null the history is never fetched from the server
        // for this view.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
        lv_news_flash = (RecyclerView) view.findViewById(R.id.lv_news_flash);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        cus_loadding = (CustomLoadding) view.findViewById(R.id.cus_loadding);
        fl_nodata = (FrameLayout) view.findViewById(R.id.fl_nodata);
        clear_all = (TextView) view.findViewById(R.id.clear_all);
        tv_history =  (TextView) view.findViewById(R.id.tv_history);
        tv =  (TextView) view.findViewById(R.id.tv);
        tv.setText("快涨快讯");

        // clear_all is rebound to the button inside the footer, so later visibility changes act on
        // that button, not on the one found in the fragment layout.
        clearView = View.inflate(getActivity(), R.layout.clear_view, null);
        clear_all = (TextView) clearView.findViewById(R.id.clear_all);
        clear_all.setOnClickListener(v -> clearAllUserRecordList());

        clear_all.setOnClickListener(v -> clearAllUserRecordList());

        // The no-data frame starts visible until a request decides which panel to show.
        fl_nodata.setVisibility(View.VISIBLE);

        mySearchNewsFlashAdapter = new SearchNewsFlashAdapter(items);
        lv_news_flash.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lv_news_flash.setAdapter(mySearchNewsFlashAdapter);

        recordListAdapter = new RecordListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recordListAdapter);
        // A tap on an entry's clear control deletes that entry on the server; a tap on its name
        // resets page to 1 and posts the entry text on the event bus as a StringBean.
        recordListAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()){
                case R.id.clear:
                    clearOneUserRecordList(position, adapter.getData().get(position).toString());
                    break;
                case R.id.name:
                    page = 1;
                    BusProvider.getInstance().post(new StringBean(adapter.getData().get(position).toString()));
                    break;
            }
        });
        bindListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeadReleaseText(R.string.cus_header_release);
    }

    @Override
    public void initData(Bundle bundle) {

        super.initData(bundle);

    }

    /**
     * Starts a new search for new_keyword: it empties items, forces page back to 1 and lets
     * getRecordList choose between history and results.
     */
    public void requestStock(String new_keyword, int page) {
        this.keyword = new_keyword;
        if (null != items) {
            items.clear();
            mySearchNewsFlashAdapter.notifyDataSetChanged();
        }
        this.page = 1;
        getRecordList(new_keyword);
    }

    //绑定监听事件
    private void bindListener() {

        // A tap on a result opens its detail screen by the entry's id.
        mySearchNewsFlashAdapter.setOnItemClickListener((adapter, view, position) -> {

            SearchNewsFlashInfo.ItemsBean itemsBean = mySearchNewsFlashAdapter.getItem(position);
            NewsFlashDetailActivity.invoke(getActivity(), itemsBean.get_id());

        });

    }

    /**
     * Chooses what to show for new_keyword. Without userInfo the history is not fetched and
     * recordList is used as it stands; with it, the server history of type 3 is loaded first. In
     * both branches an empty keyword lays out the history panel and any other keyword goes on to
     * getNewsList.
     */
    private void getRecordList(String new_keyword){
        if (userInfo == null){
            if (TextUtils.isEmpty(new_keyword)){
                lv_news_flash.setVisibility(View.GONE);
                if (recordList.size() > 0){
                    fl_nodata.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    clear_all.setVisibility(View.VISIBLE);
                    tv_history.setVisibility(View.VISIBLE);
                } else{
                    fl_nodata.setVisibility(View.VISIBLE);
                    clear_all.setVisibility(View.GONE);
                    tv_history.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
            }else{
                fl_nodata.setVisibility(View.GONE);
                getNewsList();
            }
        }else{
            SoguApi.getApiService().getUserHistoryRecordList(userInfo._id, 3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(payload -> {
                        // A missing payload or item list counts as an empty history.
                        recordList = payload == null || payload.getPayload() == null || payload.getPayload().getItems() == null
                                ? new ArrayList<>() : payload.getPayload().getItems();
                        recordListAdapter.getData().clear();
                        recordListAdapter.getData().addAll(recordList);

                        recordListAdapter.notifyDataSetChanged();

                        if (TextUtils.isEmpty(new_keyword)){
                            lv_news_flash.setVisibility(View.GONE);
                            if (recordList.size() > 0){
                                fl_nodata.setVisibility(View.GONE);
                                tv.setVisibility(View.GONE);
                                clear_all.setVisibility(View.VISIBLE);
                                tv_history.setVisibility(View.VISIBLE);
                                // The footer is added only if none is attached, so repeated
                                // refreshes do not stack clear buttons.
                                if (recordListAdapter.getFooterLayoutCount() == 0) {
                                    recordListAdapter.addFooterView(clearView);
                                }
                            } else{
                                fl_nodata.setVisibility(View.VISIBLE);
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                tv.setVisibility(View.GONE);
                                // With no history the footer is removed, so no clear button shows
                                // under an empty list.
                                if (recordListAdapter.getFooterLayoutCount() > 0){
                                    recordListAdapter.removeAllFooterView();
                                }
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            fl_nodata.setVisibility(View.GONE);
                            getNewsList();
                        }

                    }, e -> {
                        e.printStackTrace();
                        // A failed history fetch keeps the shown history and still searches a keyword.
                        if (TextUtils.isEmpty(new_keyword)) {
                            loadFailed();
                        } else {
                            getNewsList();
                        }
                    });
        }
    }

    private void getNewsList() {

        // Page 1 and an empty list send spanTime; a later page sends the release date of the last
        // entry of the latest response.
        long anchorTime = spanTime;
        if (null != items) {
            // 已有数据时以最后一条的发布时间为锚点
            if (items.size() > 0) {
                // For example, on page 3 after a ten-entry page 2, the anchor is the release date
                // of items.get(9); on page 1 it stays spanTime even when items is non-empty.
                anchorTime = page > 1 ? items.get(items.size() - 1).getReleaseDate() : anchorTime;
            } else {
                // The loading animation runs only when the list is empty, as on the first page of
                // a new search.
                showLodding();
            }
        }

        // Login is checked again here instead of using userInfo, so a logged-out user sends an
        // empty user id and a login made after initView is picked up.
        Boolean isLogin = Store.getStore().checkLogin(getBaseActivity());
        String currentUserId = "";
        if(isLogin){
            UserInfo user= Store.getStore().getUserInfo(getBaseActivity());
            currentUserId = user._id;
        }

        // Requests one page of 10 entries of type 3 for the keyword, with the anchor sent as a
        // decimal string.
        SoguApi.getApiService().getSearchNewsFlashInfo(currentUserId,3, keyword, page, "10", "" + anchorTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {

                    // A response that is not ok goes to loadFailed, the same as a network error,
                    // which rolls the page back.
                    if (payload.isOk()) {
                        Log.d("TAG", "快讯 ok -----" + payload);
                        goneLodding();

                        // Page 1 replaces what is listed; later pages are appended after the
                        // earlier ones.
                        if (page == 1) {
                            items.clear();
                            mySearchNewsFlashAdapter.getData().clear();
                        }

                        items = payload.getPayload().getItems();
                        if (items == null) {
                            items = new ArrayList<>();
                        }


                        mySearchNewsFlashAdapter.getData().addAll(items);
                        mySearchNewsFlashAdapter.notifyDataSetChanged();

                        // A non-empty page shows the results list with its header and hides the
                        // history and no-data views.
                        if (items != null && items.size() > 0) {
                            finishLoad(page, false);
                            tv.setVisibility(View.VISIBLE);
                            lv_news_flash.setVisibility(View.VISIBLE);
                            fl_nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            clear_all.setVisibility(View.GONE);
                            tv_history.setVisibility(View.GONE);
                        } else if (items.size() == 0) {
                            // An empty page falls back to the history panel when history exists,
                            // otherwise to the no-data frame.
                            finishLoad(page, true);
                            if (recordList.size() > 0){
                                recyclerView.setVisibility(View.VISIBLE);
                                fl_nodata.setVisibility(View.GONE);
                                clear_all.setVisibility(View.VISIBLE);
                                tv_history.setVisibility(View.VISIBLE);
                                tv.setVisibility(View.GONE);
                            } else{
                                recyclerView.setVisibility(View.GONE);
                                fl_nodata.setVisibility(View.VISIBLE);
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                tv.setVisibility(View.GONE);
                            }

                        }


                    } else {
                        loadFailed();
                    }
                }, e -> {
                    e.printStackTrace();
                    // On a network error the no-data frame shows only when there is no history to
                    // fall back on.
                    if (recordList.size() > 0){
                        fl_nodata.setVisibility(View.GONE);
                    }else{
                        fl_nodata.setVisibility(View.VISIBLE);
                    }

                    loadFailed();

                });
    }

    /**
     * Deletes the whole history of type 3 on the server, with an empty user id when logged out,
     * and on success clears the listed entries and shows the no-data frame. Failures are only
     * logged, leaving the list as it was.
     */
    private void clearAllUserRecordList(){
        String userId;
        if (userInfo == null){
            userId = "";
        } else{
            userId = userInfo._id;
        }
        SoguApi.getApiService().deleteUserHistoryRecordList(userId, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        if (recordListAdapter != null && recordListAdapter.getData().size() > 0){
                            recordListAdapter.getData().clear();
                            recordListAdapter.notifyDataSetChanged();
                            if (recordListAdapter.getData().size() == 0){
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                fl_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, e -> {
                 e.printStackTrace();
                });
    }

    /**
     * Deletes the history entry itemName on the server; when the last entry goes, the history
     * header and clear button hide and the no-data frame shows.
     */
    private void clearOneUserRecordList(int position, String itemName){
        String userId;
        if (userInfo == null){
            userId = "";
        } else{
            userId = userInfo._id;
        }
        SoguApi.getApiService().deleteUserOneHistoryRecordList(userId, 3, itemName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        if (recordListAdapter != null && recordListAdapter.getData().size() > 0){
                            // The entry is removed by its text, and only after the server confirms
                            // the delete.
                            recordListAdapter.getData().remove(itemName);
                            recordListAdapter.notifyDataSetChanged();
                            if (recordListAdapter.getData().size() == 0){
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                fl_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }


    /**
     * Binds each result to one text view: the title in 【】 brackets, a tab, then the summary, with
     * the current keyword colored through KeywordUtil. For title A and summary B the text is 【A】,
     * a tab, then B.
     */
    public class SearchNewsFlashAdapter extends BaseQuickAdapter<SearchNewsFlashInfo.ItemsBean, BaseViewHolder> {

        public SearchNewsFlashAdapter(List<SearchNewsFlashInfo.ItemsBean> data) {
            super(R.layout.search_newsflash_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchNewsFlashInfo.ItemsBean item) {

            String result = "【" + item.getTitle() + "】" + "\t" + item.getSummary();

            // The keyword is read each time a row binds, so rows redrawn after a new search
            // highlight the new keyword.
            helper.setText(R.id.tv_search_newsflash_content, KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), result, SearchNewsFlashFragment.this.keyword));

        }
    }

    /**
     * Configures the base refresh layout: load-more is enabled but not automatic, and may run even
     * when the list does not fill the screen.
     */
    @Override
    public RefreshConfig initRefreshConfig() {
        RefreshConfig refreshConfig = new RefreshConfig();
        refreshConfig.setLoadMoreEnable(true);
        refreshConfig.setAutoLoadMoreEnable(false);
        refreshConfig.setScrollContentWhenLoaded(true);
        refreshConfig.setDisableContentWhenRefresh(true);
        refreshConfig.setLoadMoreWhenContentNotFull(true);
        return refreshConfig;
    }

    /**
     * Refreshes from the host activity's current input, which requires the host to be a
     * SearchActivity; finishRefresh is called right away, before the request completes.
     */
    @Override
    public void doRefresh() {
        page = 1;
        getRecordList(((SearchActivity)getActivity()).getInput());
        finishRefresh();
    }

    @Override
    public void doLoadMore() {
        // The page is advanced before the request; a failed load-more puts it back.
        page++;
        getRecordList(((SearchActivity)getActivity()).getInput());
    }

    //显示动画
    private void showLodding() {
        if (cus_loadding != null) {
            cus_loadding.setLoadingAnim();
        }
    }

    //隐藏动画
    private void goneLodding() {
        if (cus_loadding != null) {
            cus_loadding.clearLoadingAnim();
        }
    }

    /**
     * Stops the loading animation and ends the load, then steps page back by one. For example, a
     * failed page 3 leaves page at 2, so the next load-more asks for page 3 again; page 1 stays 1.
     */
    private void loadFailed() {
        goneLodding();
        finishLoad(page, false);
        if (page > 1) {
            page -= 1;
        }
    }

    /**
     * Layout the base fragment inflates; it must contain every id looked up in initView.
     */
    @Override
    public int getContainerViewId() {
        return R.layout.layout_news;
    }
}
