/*
 * Drives the user tab of a search screen: with no keyword it shows the saved search history in a
 * RecyclerView, and with a keyword it shows a paged ListView of matching users. requestStock,
 * doRefresh and the scroll listener set keyword and curtPage, then call getRecordList. For a user
 * stored at init, getRecordList first reloads the history from the server and only then calls
 * getNewsList. getNewsList fetches page curtPage of up to 10 users into the shared items list that
 * MySearchUserAdapter renders, with isLoadMore blocking overlapping page loads. Rows can follow or
 * unfollow through followUser, which updates items in place.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.adapter.RecordListAdapter;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.SearchUserInfo;
import cn.cyvoza.stockalert.bean.StringBean;
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh;
import cn.cyvoza.stockalert.community.fragment.HomePageFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.KeywordUtil;
import cn.cyvoza.stockalert.view.CFootView;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.DialogManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SearchUserFragment extends BaseRefreshFragment {
    private CustomLoadding cus_loadding;
    private FrameLayout fl_nodata;
    private ListView lv_news_flash;
    /**
     * One-based page number sent to getSearchUserInfo; reset to 1 for each new search or refresh,
     * and incremented by the scroll listener.
     */
    int curtPage = 1;
    /**
     * The adapter reads the fragment's items and keyword fields directly, so both must be updated
     * before notifyDataSetChanged is called.
     */
    MySearchUserAdapter mySearchUserAdapter = new MySearchUserAdapter();
    /**
     * Never reassigned, only cleared and appended to, so the adapter always sees the current list;
     * list index i is ListView position i + 1 because of the header.
     */
    List<SearchUserInfo.ItemsBean> items = new ArrayList<>();
    private CFootView footView;
    /**
     * True while a scroll-triggered page load is pending; the scroll listener will not request
     * another page until it is cleared.
     */
    private boolean isLoadMore;
    /**
     * Filled by onScroll: visibleLast is the position just past the last visible row,
     * visibleLastIndex is that row itself, and mVisibleItemCount is how many rows are on screen.
     */
    private int visibleLast;
    private int visibleLastIndex = 0;
    private int mVisibleItemCount;
    private TextView tv_title;
    private UserInfo userInfo;
    /**
     * Set only by requestStock; getNewsList sends it as the query and the adapter highlights it in
     * each row.
     */
    private String keyword = "";//关键字
    /**
     * Replaced wholesale by the history response in getRecordList; it is assigned nowhere else, so
     * it stays empty whenever userInfo is null.
     */
    private List<String> recordList = new ArrayList<>();
    private View clearView;
    private TextView tv_history;
    private TextView clear_all;
    private RecyclerView recyclerView;
    private RecordListAdapter recordListAdapter;

    private long spanTime =System.currentTimeMillis();


    @Override
    public int getContainerViewId() {
        return R.layout.layout_search;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView( inflater,  container,  savedInstanceState);
    }
    /**
     * 初始化View
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Read once here; getRecordList branches on this field for the fragment's whole life,
        // while getNewsList and the adapter check the login state again on every call.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
        lv_news_flash=(ListView) view.findViewById(R.id.lv_news_flash);
        cus_loadding=view.findViewById(R.id.cus_loadding);
        fl_nodata=view.findViewById(R.id.fl_nodata);

        recyclerView=view.findViewById(R.id.recycleview);
        clear_all=view.findViewById(R.id.clear_all);
        tv_history=view.findViewById(R.id.tv_history);
        // clearView is a separate layout that becomes the footer of the history list; from here on
        // clear_all refers to the button inside it, so the visibility changes elsewhere act on
        // that footer button, not on the one found at the line above.
        clearView = View.inflate(getActivity(), R.layout.clear_view , null);
        clear_all=clearView.findViewById(R.id.clear_all);
        clear_all.setOnClickListener(view1 -> clearAllUserRecordList());

        // View.setOnClickListener keeps only the latest listener, so a click runs
        // clearAllUserRecordList once.
        clear_all.setOnClickListener(view12 -> {
            clearAllUserRecordList();

        });

        footView=new CFootView(getContext());
        footView.initView();
        recordListAdapter=new RecordListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(recordListAdapter);
        // Child clicks in a history row: the clear button deletes that one record on the server,
        // and the name posts its text as a StringBean on the event bus after resetting the page to
        // 1.
        recordListAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.clear:
                    clearOneUserRecordList(position,adapter.getData().get(position).toString());

                    break;
                case R.id.name:
                    curtPage = 1;

                    BusProvider.getInstance().post(new StringBean(adapter.getData().get(position).toString()));

                    break;
            }
        });

        // The header takes ListView position 0, so every user row sits one position after its
        // index in items.
        View headerView=getLayoutInflater().inflate(R.layout.tv_header,null);
        tv_title = headerView.findViewById(R.id.tv_title);
        tv_title.setText("用户");
        lv_news_flash.addHeaderView(headerView);
        lv_news_flash.addFooterView(footView);
        // The footer stays attached but hidden until setFootLoadding shows it for a page load.
        footView.setVisibility(View.INVISIBLE);

        bindListener();


    }
    /**
     * 初始化数据
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData( savedInstanceState);

    }

    /**
     * Entry point for a new search: clears the shown results at once so stale rows never mix with
     * the new query, then starts from page 1.
     */
    public void requestStock(String searchKeywords) {
        keyword = searchKeywords;
        if(items!=null) {
            items.clear();
            mySearchUserAdapter.notifyDataSetChanged();
        }

        curtPage = 1;
        getRecordList(searchKeywords);
    }


    /**
     * Row clicks open the tapped user's home page; the scroll listener loads the next page once
     * the list comes to rest near the end.
     */
    private void bindListener(){
        lv_news_flash.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the header and position getCount() + 1 is the footer; neither maps to
            // an entry in items, hence position - 1 below.
            if(position==0||position==mySearchUserAdapter.getCount()+1){
                return;
            }else {
                Intent intent = new Intent(getActivity(), FragmentActivity.class);
                intent.putExtra("FragmentActivity.fragment_name", HomePageFragment.class.getName());
                intent.putExtra("userId", items.get(position-1).getUserId());
                startActivity(intent);
            }

        });

        lv_news_flash.setOnScrollListener(new AbsListView.OnScrollListener() {
            //状态改变
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(mySearchUserAdapter==null){
                    return;
                }
                int itemsLastIndex = mySearchUserAdapter.getCount();  //数据集数量
                if(itemsLastIndex<0){
                    return;
                }
                int lastIndex = itemsLastIndex;
                // Loads more only after scrolling stops, once the visible rows reach items.size().
                // Example: with 10 items, firstVisibleItem 3 and 7 visible rows give visibleLast
                // 10, which is at least 10, so page 2 is requested. An empty list also passes the
                // check, since visibleLast is never below 0.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast >= lastIndex && !isLoadMore){
                    //加载数据
                    isLoadMore=true;
                    // The page is advanced before the request; the error handler in getNewsList
                    // steps it back, so a failed load can be retried at the same page.
                    curtPage++;


                    // The cast ties this fragment to SearchActivity as its host; any other host
                    // throws ClassCastException here and in doRefresh.
                    SearchActivity searchActivity = (SearchActivity) getActivity();
                    String input = searchActivity.getInput();
                    // This goes through getRecordList, so for a stored user the history is fetched
                    // again before each further page.
                    getRecordList(input);
                    setFootLoadding();

                }
            }

            //正在滚动时回调

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLast=firstVisibleItem+visibleItemCount;
                visibleLastIndex=visibleLast-1;
                mVisibleItemCount=visibleItemCount;
            }
        });
    }


    /**
     * setFootDone removes the footer after each load, so it is re-attached here before being
     * switched to its loading state.
     */
    private void setFootLoadding(){
        if(lv_news_flash.getFooterViewsCount()==0){
            lv_news_flash.addFooterView(footView);
        }

        if(lv_news_flash!=null){
            footView.setLoading();
            footView.setVisibility(View.VISIBLE);
            if(lv_news_flash.getFooterViewsCount()==0){
                lv_news_flash.addFooterView(footView);
            }
        }
    }

    /**
     * With an empty keyword this only shows history or the no-data view; with a keyword it hands
     * over to getNewsList. When userInfo is null that happens at once, otherwise only after the
     * history request returns.
     */
    private void getRecordList(String searchKeywords) {
        if (userInfo == null) {
            // recordList is always empty in this branch, so an empty keyword always ends on the
            // no-data view.
            if (TextUtils.isEmpty(searchKeywords)){
                if (recordList.size() > 0) {
                    fl_nodata.setVisibility(View.GONE);
                    clear_all.setVisibility(View.VISIBLE);
                    tv_history.setVisibility(View.VISIBLE);
                } else {
                    fl_nodata.setVisibility(View.VISIBLE);
                    clear_all.setVisibility(View.GONE);
                    tv_history.setVisibility(View.GONE);
                }

                setFootDone();
                recyclerView.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
            }else {
                fl_nodata.setVisibility(View.GONE);
                // getNewsList sends the keyword field, not searchKeywords, so the query is the
                // text requestStock last stored.
                getNewsList();
            }

        }else {
            SoguApi.getApiService().getUserHistoryRecordList(userInfo._id, 6)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(response -> {
                        // A null response, payload or item list changes nothing on screen, and the
                        // result search is not started either.
                        if (response != null && response.getPayload() != null && response.getPayload().getItems() != null) {
                            recordList = response.getPayload().getItems();
                            // Copies into the adapter's own list instead of handing it recordList,
                            // so later removals through the adapter leave recordList untouched.
                            recordListAdapter.getData().clear();
                            recordListAdapter.getData().addAll(recordList);
                            recordListAdapter.notifyDataSetChanged();

                            if (TextUtils.isEmpty(searchKeywords)){
                                if (recordList.size() > 0) {
                                    fl_nodata.setVisibility(View.GONE);
                                    clear_all.setVisibility(View.VISIBLE);
                                    tv_history.setVisibility(View.VISIBLE);

                                    // The clear-all footer is added only once, however many times
                                    // the history reloads.
                                    if (recordListAdapter.getFooterLayoutCount() == 0) {
                                        recordListAdapter.addFooterView(clearView);
                                    }


                                } else {
                                    fl_nodata.setVisibility(View.VISIBLE);
                                    clear_all.setVisibility(View.GONE);
                                    tv_history.setVisibility(View.GONE);


                                    // With no history left, the clear-all footer is removed so it
                                    // does not show under an empty list.
                                    if (recordListAdapter.getFooterLayoutCount() > 0) {
                                        recordListAdapter.removeAllFooterView();
                                    }
                                }

                                setFootDone();
                                recyclerView.setVisibility(View.VISIBLE);
                                tv_title.setVisibility(View.GONE);

                            }else {
                                fl_nodata.setVisibility(View.GONE);
                                getNewsList();
                            }



                        }
                    }, throwable -> {
                        // On failure only the loader is hidden; getNewsList is never reached, so
                        // for a stored user a keyword search needs this history request to
                        // succeed.
                        throwable.printStackTrace();
                        goneLodding();
                    });

        }

    }

    private void getNewsList(){
        String userId="";
        // The login is checked afresh instead of reading the userInfo field; a logged-out search
        // sends an empty user id.
        boolean login = Store.getStore().checkLogin(getBaseActivity());
        if (login) {
            UserInfo userInfo = Store.getStore().getUserInfo(getBaseActivity());
            userId=userInfo._id;
        }
        showLodding();

        // Requests page curtPage with a fixed page size of "10"; both travel as strings, and the
        // constant 6 is the same one every history call passes.
        SoguApi.getApiService().getSearchUserInfo(userId,6,keyword,""+curtPage,"10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    if (response.isOk()) {
                        goneLodding();
                        // Page 1 replaces the list, while later pages append to it, so a refresh
                        // never duplicates rows.
                        if (curtPage==1){
                            items.clear();
                            mySearchUserAdapter.notifyDataSetChanged();
                        }
                        items.addAll(response.getPayload().getItems());
                        // items is never null, so this branch means the search matched nobody; it
                        // then falls back to history when any exists, otherwise to the no-data
                        // view.
                        if (items == null || items.size() <= 0) {
                            if (items.size() == 0) {
                                if (recordList.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    fl_nodata.setVisibility(View.GONE);

                                    tv_title.setVisibility(View.GONE);
                                    clear_all.setVisibility(View.VISIBLE);
                                    tv_history.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    fl_nodata.setVisibility(View.VISIBLE);

                                    tv_title.setVisibility(View.GONE);
                                    clear_all.setVisibility(View.GONE);
                                    tv_history.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            lv_news_flash.setVisibility(View.VISIBLE);
                            fl_nodata.setVisibility(View.GONE);
                            // The adapter is set again on every non-empty page, which resets the
                            // scroll position; the selection below restores it.
                            lv_news_flash.setAdapter(mySearchUserAdapter);
                            mySearchUserAdapter.notifyDataSetChanged();

                            // Since visibleLastIndex is firstVisibleItem + visibleItemCount - 1,
                            // this works out to the first row that was on screen. Example: first 5
                            // and 7 visible give visibleLastIndex 11, and 11 - 7 + 1 = 5, so the
                            // list stays where the user left it instead of jumping to the top.
                            int translateY=visibleLastIndex - mVisibleItemCount + 1;
                            lv_news_flash.setSelection(translateY);
                            // isLoadMore is cleared here, when the merged list is non-empty, on a
                            // response that is not OK, and on a failed request.
                            isLoadMore=false;

                            recyclerView.setVisibility(View.GONE);
                            tv_title.setVisibility(View.VISIBLE);
                            clear_all.setVisibility(View.GONE);
                            tv_history.setVisibility(View.GONE);
                        }

                    } else {
                        goneLodding();
                        isLoadMore=false;
                    }

                   // Runs after both the OK and the not-OK branch, so the loading footer is always
                   // taken down.
                   setFootDone();

                }, error -> {
                    error.printStackTrace();
                    goneLodding();
                    isLoadMore=false;
                    setFootDone();
                    // Undoes the increment made by the scroll listener, but never goes below page
                    // 1.
                    if (curtPage > 1) {
                        curtPage -= 1;
                    }
                });
    }

    /**
     * Deletes the whole history on the server and empties the local list only after an OK
     * response; with no stored user it sends an empty user id.
     */
    private void clearAllUserRecordList() {
        String userId = "";
        if (userInfo != null) {
            userId = userInfo._id;
        }
        SoguApi.getApiService().deleteUserHistoryRecordList(userId, 6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    if (response.isOk()) {
                        // Skipped when the list is already empty, so the visibility changes below
                        // run only when there was something to clear.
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

                }, error -> {
                    error.printStackTrace();

                });
    }

    /**
     * Deletes a single history entry on the server, identified by its text, for the same fixed
     * constant 6 used by the other history calls.
     */
    private void clearOneUserRecordList(int pos, String recordKeyword) {
        String userId = "";
        if (userInfo != null) {
            userId = userInfo._id;
        }
        SoguApi.getApiService().deleteUserOneHistoryRecordList(userId, 6,recordKeyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    if (response.isOk()) {
                        if (recordListAdapter != null && recordListAdapter.getData().size() > 0) {
                            // Removes the entry by the text captured at click time, and only
                            // after the server confirms.
                            recordListAdapter.getData().remove(recordKeyword);
                            recordListAdapter.notifyDataSetChanged();

                            // Removing the last entry switches the screen to its no-data state,
                            // the same way a full clear does.
                            if (recordListAdapter.getData().size() == 0) {
                                clear_all.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);

                                fl_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }, error -> {
                    error.printStackTrace();

                });
    }

    /**
     * 加载数据完成
     */
    private void setFootDone(){
        // Only removes the footer when one is attached, so calling this twice is harmless.
        if(lv_news_flash!=null){
            if(lv_news_flash.getFooterViewsCount()>0){
                lv_news_flash.removeFooterView(footView);
            }
        }
    }
    @Override
    public RefreshConfig initRefreshConfig() {
        RefreshConfig refreshConfig = new RefreshConfig();
        // Load-more is disabled in the refresh framework, so doLoadMore never fires and paging
        // comes only from the ListView scroll listener.
        refreshConfig.setLoadMoreEnable(false);//是否允许加载更多,false不会触发doLoadMore回调
        refreshConfig.setAutoLoadMoreEnable(false);//是否启用自动加载更多,滑动到底部自动触发加载
        refreshConfig.setScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshConfig.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        return refreshConfig;
    }

    /**
     * Clears the results, rereads the current input from the host activity and restarts at page 1.
     */
    @Override
    public void doRefresh() {
        //清空数据
        items.clear();
        mySearchUserAdapter.notifyDataSetChanged();
        //读取用户历史搜索记录
        SearchActivity searchActivity = (SearchActivity) getActivity();
        curtPage = 1;
        getRecordList(searchActivity.getInput());
        // finishRefresh runs right after the requests start, so the refresh indicator does not
        // wait for their responses.
        finishRefresh();


    }
    @Override
    public void doLoadMore() {

    }
    /**
     * Both loader helpers are guarded because network callbacks may run before initView has found
     * the view.
     */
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


    /**
     * Renders the items list; getItem returns null, so callers such as the row click handler read
     * items directly by index.
     */
    public class MySearchUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.search_user_item, null);
                holder.iv_search_portrait = (ImageView) view.findViewById(R.id.iv_search_portrait);
                holder.tv_search_name = (TextView) view.findViewById(R.id.tv_search_name);
                holder.iv_search_isv = (ImageView) view.findViewById(R.id.iv_search_isv);

                holder.iv_search_gz = (ImageView) view.findViewById(R.id.iv_search_gz);
                holder.tv_search_guan_zhu_num = (TextView) view.findViewById(R.id.tv_search_guan_zhu_num);
                holder.tv_search_fans_num = (TextView) view.findViewById(R.id.tv_search_fans_num);
                holder.tv_search_tu_di_num = (TextView) view.findViewById(R.id.tv_search_tu_di_num);
                holder.tv_search_zhuang_tai_num = (TextView) view.findViewById(R.id.tv_search_zhuang_tai_num);
                holder.tv_search_tie_zi_num = (TextView) view.findViewById(R.id.tv_search_tie_zi_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            // Loads the avatar cropped to a circle, with the default header image both while
            // loading and on failure.
            Glide.with(getActivity()).load(items.get(position).getProfileImg()).apply(new RequestOptions()
                    .circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(holder.iv_search_portrait);
            int searchColor = SkinCompatResources.getInstance().getColor(R.color._f45d50);
            // Each text goes through KeywordUtil.matcherSearchTitle with the skin colour and the
            // current keyword; the numeric counts below are turned into strings with + "" first.
            holder.tv_search_name.setText(KeywordUtil.matcherSearchTitle(searchColor, items.get(position).getNickName(), keyword));


            if (items.get(position).getIs_v() == 1) {
                holder.iv_search_isv.setImageResource(R.mipmap.community_tag_member);
            } else {
                // The tag image is cleared explicitly because a recycled row would otherwise keep
                // the previous user's badge.
                holder.iv_search_isv.setImageDrawable(null);
            }
            // Follow states 0, 1 and 2 each pick an image; any other value leaves whatever image
            // the recycled row had.
            if (items.get(position).getIs_focus() == 0) {
                //未关注
                holder.iv_search_gz.setImageResource(R.drawable.guan_zhu);
            } else if (items.get(position).getIs_focus() == 1) {
                //已关注
                holder.iv_search_gz.setImageResource(R.drawable.yi_guan_zhu);
            } else if(items.get(position).getIs_focus() == 2){
                //相互关注
                holder.iv_search_gz.setImageResource(R.drawable.hu_xiang_guan_zhu);
            }


            // When logged out the button's visibility is left untouched; when logged in, the
            // button is hidden on the row of the user's own account.
            if (Store.getStore().checkLogin(getActivity())) {
                UserInfo userInfo = Store.getStore().getUserInfo(getActivity());
                String writeId = userInfo.get_id();
                if (items.get(position).getUserId().equals(writeId)) {
                    holder.iv_search_gz.setVisibility(View.GONE);
                }else{
                    holder.iv_search_gz.setVisibility(View.VISIBLE);

                }
            }

            holder.tv_search_guan_zhu_num.setText(KeywordUtil.matcherSearchTitle(searchColor, items.get(position).getFocus_num() + "", keyword));
            holder.tv_search_fans_num.setText(KeywordUtil.matcherSearchTitle(searchColor, items.get(position).getFans_num() + "", keyword));
            holder.tv_search_tu_di_num.setText(KeywordUtil.matcherSearchTitle(searchColor, items.get(position).getApprentice_num() + "", keyword));
            holder.tv_search_zhuang_tai_num.setText(KeywordUtil.matcherSearchTitle(searchColor, items.get(position).getZhuangtai_num() + "", keyword));
            holder.tv_search_tie_zi_num.setText(KeywordUtil.matcherSearchTitle(searchColor, items.get(position).getTiezi_num() + "", keyword));

            ViewHolder finalHolder = holder;
            // The listener is set again on every bind, so it always captures this row's current
            // position and holder.
            holder.iv_search_gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    // State 0 follows at once; states 1 and 2 first ask for confirmation and then
                    // call followUser with isFocus 1 to unfollow.
                    if (items.get(position).getIs_focus()==0){
                        followUser(items.get(position).getUserId(),finalHolder.iv_search_gz,0,position);
                    }else {
                        DialogManager.Companion.confirmCancelFocus(getActivity(), "", "确定不再关注此人？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                followUser(items.get(position).getUserId(),finalHolder.iv_search_gz,1,position);
                            }
                        });
                    }
                }
            });



            return view;
        }
        /**
         * Holds the row's child views so getView can rebind a recycled row without searching its
         * layout again.
         */
        class ViewHolder {
            ImageView iv_search_portrait;
            TextView tv_search_name;

            ImageView iv_search_isv;

            ImageView iv_search_gz;
            TextView tv_search_guan_zhu_num;
            TextView tv_search_fans_num;
            TextView tv_search_tu_di_num;
            TextView tv_search_zhuang_tai_num;
            TextView tv_search_tie_zi_num;

        }
    }

    /**
     * 关注取关
     *
     * @param followingId 被关注人id
     */
    private void followUser(String followingId, ImageView followImg, int isFocus, int position) {

        // Logged-out users are sent to the login screen instead; no request is made.
        if (Store.getStore().checkLogin(getActivity())) {
            UserInfo userInfo = Store.getStore().getUserInfo(getBaseActivity());
            // The same following call serves both follow and unfollow; isFocus only decides how
            // the row is updated after an OK response.
            CommunityApi.Companion.getService(getActivity()).following(userInfo._id, followingId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(payload -> {
                        if (payload.isOk()) {
                            // Writes the new state into items as well as the image, so the row
                            // shows the same state when rebound. An unfollow always sets 0,
                            // including from the mutual state 2.
                            if (isFocus == 0) {
                                followImg.setImageResource(R.drawable.yi_guan_zhu);
                                items.get(position).setIs_focus(1);
                            } else {
                                followImg.setImageResource(R.drawable.guan_zhu);
                                items.get(position).setIs_focus(0);
                            }
                            // Tells other screens on the event bus that their article lists should
                            // refresh after the follow change.
                            BusProvider.getInstance().post(new ArticleListRefresh());

                        }
                    }, (Throwable error) -> {
                        error.printStackTrace();
                    });
        } else {
            NewLoginActivity.start(getActivity());
        }
    }



}
