/*
 * Shows the news-search part of the search screen: with an empty keyword it lists the user's
 * search history, and otherwise it lists news results fetched page by page. Every load goes
 * through getRecordList, which fetches the history first when userInfo is set and then calls
 * getNewsList if a keyword is present. keyword, page, items and recordList are shared by the
 * request, refresh, load-more and delete paths. Paging sends the page number together with the
 * release date of the last item of the previous page as a time cursor. History rows can be
 * searched again or deleted through the server.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.adapter.RecordListAdapter;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.SearchNewsInfo;
import cn.cyvoza.stockalert.bean.StringBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.quote.info.stock_news.StockNewsActivity;
import cn.cyvoza.stockalert.util.KeywordUtil;
import cn.cyvoza.stockalert.view.CustomLoadding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.framework.util.BusProvider;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SearchNewsFragment extends BaseRefreshFragment {


    /**
     * Title label above the news results; it is hidden whenever the history list is shown instead.
     */
    private TextView tv;
    private TextView tv_history;
    /**
     * Empty-state view, made visible when there are neither results nor history to show.
     */
    private FrameLayout fl_nodata;
    private CustomLoadding cus_loadding;
    /**
     * List of news results, backed by mySearchNewsAdapter.
     */
    private RecyclerView lv_news_flash;
    /**
     * List of history entries, backed by recordListAdapter.
     */
    private RecyclerView recyclerView;
    /**
     * Footer holding the clear-all button, inflated once; getRecordList adds it to the history
     * list only when it is not already there.
     */
    private View clearView;
    private TextView clear_all;
    /**
     * Read once in initView; when null, no history is requested from the server and recordList
     * keeps whatever it already holds.
     */
    private UserInfo userInfo;
    private ClassicsHeader header;
    private RecordListAdapter recordListAdapter;
    /**
     * At first this is the list given to the adapter, but getNewsList later points it at each
     * response's list, so it then holds only the latest page while the adapter keeps every
     * appended row.
     */
    List<SearchNewsInfo.ItemsBean> items = new ArrayList<>();
    SearchNewsFragment.SearchNewsAdapter mySearchNewsAdapter;
    private String keyword = "";
    /**
     * 1-based page number; a new keyword, a refresh or tapping a history entry resets it to 1,
     * load-more raises it, and loadFailed lowers it again.
     */
    private int page = 1;
    /**
     * History entries from the last history response, used to decide whether the history or the
     * empty view is shown.
     */
    private List<String> recordList = new ArrayList<>();
    // default time passed to the news search when no items are loaded yet
    private long spanTime = System.currentTimeMillis();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View mContainerView, Bundle savedInstanceState) {
        // The user is looked up once here, so later history and delete requests use this value.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());

        lv_news_flash = mContainerView.findViewById(R.id.lv_news_flash);

        recyclerView = mContainerView.findViewById(R.id.recycleview);
        cus_loadding = mContainerView.findViewById(R.id.cus_loadding);
        fl_nodata = mContainerView.findViewById(R.id.fl_nodata);
        tv_history = mContainerView.findViewById(R.id.tv_history);
        tv = mContainerView.findViewById(R.id.tv);
        tv.setText("快涨新闻");
        // Inflated with no parent so that it can later be attached as a footer of the history
        // list.
        clearView = View.inflate(getActivity(), R.layout.clear_view, null);
        clear_all = clearView.findViewById(R.id.clear_all);
        clear_all.setOnClickListener(l -> {
            clearAllUserRecordList();
        });

        mySearchNewsAdapter = new SearchNewsAdapter(items);
        lv_news_flash.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lv_news_flash.setAdapter(mySearchNewsAdapter);

        recordListAdapter = new RecordListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recordListAdapter);

        recordListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.name:
                    page = 1;
                    // Resetting page means the search that follows starts again from the first
                    // page; the tapped text is posted on the event bus as a StringBean.
                    BusProvider.getInstance().post(new StringBean(adapter.getData().get(position).toString()));
                    break;
                case R.id.clear:
                    // The text is captured now, and the matching row is removed only after the
                    // server confirms the deletion.
                    clearOneUserRecordList(position, adapter.getData().get(position).toString());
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
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Starts a search for a new keyword; clearing items makes getNewsList fall back to spanTime as
     * its cursor and show the loading animation.
     */
    public void requestStock(String input, int myselfId) {
        keyword = input;

        if (items != null) {
            items.clear();
            mySearchNewsAdapter.notifyDataSetChanged();
        }
        page = 1;
        getRecordList(input);
    }

    //item点击监听
    private void bindListener() {
        mySearchNewsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Id, code and name are read from the adapter's data rather than from items, because
            // items holds only the latest page while the adapter holds every row shown.
            StockNewsActivity.start(getContext(), mySearchNewsAdapter.getData().get(position).get_id(),
                    mySearchNewsAdapter.getData().get(position).getScode(), mySearchNewsAdapter.getData().get(position).getSname());
        });
    }

    /**
     * With an empty input only the history is shown; with a non-empty input the news search runs
     * after the history step, or straight away when there is no user.
     */
    private void getRecordList(String input) {

        if (userInfo == null) {
            if (TextUtils.isEmpty(input)) {
                lv_news_flash.setVisibility(View.GONE);
                if (recordList.size() > 0) {
                    fl_nodata.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    clear_all.setVisibility(View.VISIBLE);
                    tv_history.setVisibility(View.VISIBLE);
                } else {
                    fl_nodata.setVisibility(View.VISIBLE);
                    clear_all.setVisibility(View.GONE);
                    tv_history.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                fl_nodata.setVisibility(View.GONE);
                getNewsList();
            }
        } else {
            // A history answer with no payload or no items counts as an empty history, and a
            // failed one keeps the shown history; either way a keyword is still searched.
            SoguApi.getApiService()
                    .getUserHistoryRecordList(userInfo._id, 4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(response -> {
                        // A null response goes to loadFailed, and then no news search is made even
                        // when a keyword is set.
                        if (response != null) {
                            recordList = response.getPayload() == null || response.getPayload().getItems() == null
                                    ? new ArrayList<>() : response.getPayload().getItems();
                            recordListAdapter.getData().clear();
                            recordListAdapter.getData().addAll(recordList);
                            recordListAdapter.notifyDataSetChanged();
                            if (TextUtils.isEmpty(input)) {
                                lv_news_flash.setVisibility(View.GONE);
                                if (recordList.size() > 0) {
                                    fl_nodata.setVisibility(View.GONE);
                                    tv.setVisibility(View.GONE);
                                    clear_all.setVisibility(View.VISIBLE);
                                    tv_history.setVisibility(View.VISIBLE);
                                    // The footer count check keeps repeated loads from adding the
                                    // clear-all footer twice.
                                    if (recordListAdapter.getFooterLayoutCount() == 0) {
                                        recordListAdapter.addFooterView(clearView);
                                    }
                                } else {
                                    fl_nodata.setVisibility(View.VISIBLE);
                                    if (recordListAdapter.getFooterLayoutCount() > 0) {
                                        recordListAdapter.removeAllFooterView();
                                    }
                                    tv_history.setVisibility(View.GONE);
                                    tv.setVisibility(View.GONE);
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                fl_nodata.setVisibility(View.GONE);
                                getNewsList();
                            }
                        } else {
                            loadFailed();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        // On an error, an empty input ends the load as failed, while a keyword
                        // still leads to the news search.
                        if (TextUtils.isEmpty(input)) {
                            loadFailed();
                        } else {
                            getNewsList();
                        }
                    });
        }
    }

    private void getNewsList() {
        //获取时间
        long mSpanTime = spanTime;
        if (items != null) {
            if (items.size() > 0) {
                // For a later page the cursor is the release date of the last item of the previous
                // page; for example, if that page ended with an item whose release date is 1700,
                // the request sends "1700" as the time argument.
                mSpanTime = items.get(items.size() - 1).getReleaseDate();
            } else {
                // The loading animation is shown only when no items are held, that is for a first
                // page.
                showLodding();
            }
        }
        // An empty user id is sent when the store reports no login; this check is separate from
        // the userInfo field.
        String userId = "";
        if (Store.getStore().checkLogin(getBaseActivity())) {
            userId = Store.getStore().getUserInfo(getBaseActivity())._id;
        }
        SoguApi.getApiService()
                .getSearchNewsInfo(userId, 4, keyword, page, "10", "" + mSpanTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    if (response.isOk()) {
                        goneLodding();
                        // On the first page the old rows are dropped before the new ones are
                        // appended, so a new search does not add to the previous results.
                        if (page == 1) {
                            items.clear();
                            mySearchNewsAdapter.getData().clear();
                        }
                        // A missing item list is replaced with an empty one, so the size checks
                        // below never meet null.
                        items = response.getPayload().getItems();
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        mySearchNewsAdapter.getData().addAll(items);
                        mySearchNewsAdapter.notifyDataSetChanged();
                        if (items != null && items.size() > 0) {
                            // finishLoad gets false when the page had rows and true when it came
                            // back empty.
                            finishLoad(page, false);
                            lv_news_flash.setVisibility(View.VISIBLE);
                            tv.setVisibility(View.VISIBLE);
                            fl_nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            clear_all.setVisibility(View.GONE);
                            tv_history.setVisibility(View.GONE);
                        } else if (items.size() == 0) {
                            finishLoad(page, true);
                            // With no results, the history list is shown again if it has entries,
                            // and otherwise the empty view.
                            if (recordList.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                fl_nodata.setVisibility(View.GONE);
                                clear_all.setVisibility(View.VISIBLE);
                                tv_history.setVisibility(View.VISIBLE);
                                tv.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                fl_nodata.setVisibility(View.VISIBLE);
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                tv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A response that is not ok ends the load as failed and rolls back the
                        // page number.
                        loadFailed();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    loadFailed();
                });
    }

    /**
     * Asks the server to delete every history entry, with an empty user id when userInfo is null.
     */
    private void clearAllUserRecordList() {
        String userId = "";
        if (userInfo != null) {
            userId = userInfo._id;
        }
        SoguApi.getApiService()
                .deleteUserHistoryRecordList(userId, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    if (response.isOk()) {
                        // The history list is cleared only after the server reports success and
                        // only if it has rows, and then the empty state is shown.
                        if (recordListAdapter != null && recordListAdapter.getData().size() > 0) {
                            recordListAdapter.getData().clear();
                            recordListAdapter.notifyDataSetChanged();
                            if (recordListAdapter.getData().size() == 0) {
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                fl_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, throwable -> {
                    // A failed delete leaves the history list as it is.
                    throwable.printStackTrace();
                });
    }

    /**
     * Asks the server to delete one history entry, identified by its text.
     */
    private void clearOneUserRecordList(int position, String name) {
        String userId = "";
        if (userInfo != null) {
            userId = userInfo._id;
        }
        SoguApi.getApiService()
                .deleteUserOneHistoryRecordList(userId, 4, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    if (response.isOk()) {
                        if (recordListAdapter != null && recordListAdapter.getData().size() > 0) {
                            // The entry is removed by value, which drops the first row equal to
                            // name.
                            recordListAdapter.getData().remove(name);
                            recordListAdapter.notifyDataSetChanged();
                            if (recordListAdapter.getData().size() == 0) {
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                fl_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    public RefreshConfig initRefreshConfig() {
        // Load-more is on but happens only when the user triggers it, and it works even when the
        // list does not fill the screen.
        RefreshConfig config = new RefreshConfig();
        config.setLoadMoreEnable(true);
        config.setAutoLoadMoreEnable(false);
        config.setScrollContentWhenLoaded(true);
        config.setDisableContentWhenRefresh(true);
        config.setLoadMoreWhenContentNotFull(true);
        return config;
    }

    @Override
    public void doRefresh() {
        // Clearing items makes the refreshed first page use spanTime as its cursor; the input is
        // read from the hosting SearchActivity, so this fragment must sit inside one.
        items.clear();
        page = 1;
        getRecordList(((SearchActivity) getActivity()).getInput());
        // The refresh indicator is closed at once, before the requests return.
        finishRefresh();
    }

    @Override
    public void doLoadMore() {
        // The page number is raised before the request; if the load fails, loadFailed lowers it
        // again so the same page is asked for next time.
        page += 1;
        getRecordList(((SearchActivity) getActivity()).getInput());
    }

    private void showLodding() {
        if (cus_loadding != null) {
            cus_loadding.setLoadingAnim();
        }
    }

    private void goneLodding() {
        if (cus_loadding != null) {
            cus_loadding.clearLoadingAnim();
        }
    }

    private void loadFailed() {
        goneLodding();
        finishLoad(page, false);
        // Rolls back the load-more increment, so a failed request for page 3 leaves page at 2,
        // while page 1 is never lowered below 1.
        if (page > 1) {
            page -= 1;
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.layout_news;
    }

    /**
     * Fills each news row with the item's title and content.
     */
    public class SearchNewsAdapter extends BaseQuickAdapter<SearchNewsInfo.ItemsBean, BaseViewHolder>
    {
        public SearchNewsAdapter(List<SearchNewsInfo.ItemsBean> data) {
            super(R.layout.search_newsflash_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchNewsInfo.ItemsBean item) {
            // The color is read through the skin library, so it follows the current skin.
            int normalColor = SkinCompatResources.getInstance().getColor(R.color._f45d50);

            // Html.fromHtml turns the HTML content into styled text, and joining it to the title
            // with + keeps only its plain text; KeywordUtil then gets this text with the color and
            // the current keyword.
            String s2 = item.getTitle() + Html.fromHtml(item.getContent());
            CharSequence s3 = KeywordUtil.matcherSearchTitle(normalColor, s2, keyword);
            helper.setText(R.id.tv_search_newsflash_content, s3);
        }
    }
}
