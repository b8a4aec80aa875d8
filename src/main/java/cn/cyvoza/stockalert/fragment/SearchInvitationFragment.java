/*
 * Runs a post search screen with two modes. With empty input it lists the user's search history in
 * a RecyclerView. With a keyword it asks the server for matching posts and shows them in a
 * ListView that has a header and loads pages as the user scrolls. requestStock (called from
 * outside) and doRefresh set the page and go through getRecordList. When userInfo is set,
 * getRecordList first loads the history, and for a non-empty keyword it then calls getNewsList.
 * The scroll listener increments page and shows the footer spinner, and getNewsList uses the last
 * loaded item's release date as a cursor for later pages. The items list is shared between the
 * fragment and its inner adapter, and each response path sets the visibility of the history list,
 * header title, empty view and clear button.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.adapter.RecordListAdapter;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.RecordListBean;
import cn.cyvoza.stockalert.bean.SearchTieziInfo;
import cn.cyvoza.stockalert.bean.StringBean;
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.KeywordUtil;
import cn.cyvoza.stockalert.view.CFootView;
import cn.cyvoza.stockalert.view.CustomLoadding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SearchInvitationFragment extends BaseRefreshFragment {
    /**
     * The adapter has no list of its own; it reads the items field directly, so any change to
     * items must be followed by notifyDataSetChanged.
     */
    MySearchTieziAdapter mySearchTieziAdapter = new MySearchTieziAdapter();
    List<SearchTieziInfo.ItemsBean> items = new ArrayList<>();
    /**
     * Index of the last visible ListView row, header included; getNewsList uses it to restore the
     * scroll position after the adapter is reset.
     */
    private int visibleLastIndex = 0;
    /**
     * first + visibleCount from the last onScroll call, compared with the adapter count to decide
     * when the next page loads.
     */
    private int visibleLast;
    private String keyword = "";
    /**
     * One-based page number. It is set to 1 by requestStock callers, doRefresh and a history name
     * click, incremented by the scroll listener and decremented when a later page fails.
     */
    private int page = 1;
    private ListView lv_news_flash;
    /**
     * Set when a page request starts, so that further idle scroll events do not start a second
     * request for the same page.
     */
    private boolean isLoadMore;
    private CustomLoadding cus_loadding;
    private FrameLayout fl_nodata;
    private int mVisibleItemCount;
    private RecyclerView recyclerView;
    /**
     * Last history list received from the server; only the history request assigns it, so it stays
     * empty while userInfo is null.
     */
    private List<String> recordList = new ArrayList<>();
    private RecordListAdapter recordListAdapter;
    private CFootView footView;
    /**
     * Time the fragment was created; it is sent as the cursor for page 1 because nothing here
     * updates this field later.
     */
    private long spanTime = System.currentTimeMillis();
    private TextView clear_all;
    private View clearView;
    private UserInfo userInfo;
    private TextView tv_history, tv_title;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Read once here, so getRecordList keeps using this value even if the login state changes
        // later.
        userInfo = Store.getStore().getUserInfo(this.getBaseActivity());
        lv_news_flash = (ListView) view.findViewById(R.id.lv_news_flash);
        cus_loadding = view.findViewById(R.id.cus_loadding);
        fl_nodata = view.findViewById(R.id.fl_nodata);
        recyclerView = view.findViewById(R.id.recycleview);
        clear_all = view.findViewById(R.id.clear_all);
        tv_history = view.findViewById(R.id.tv_history);

        // Because this header is added, ListView positions are offset by one from indexes in
        // items.
        View view1 = getLayoutInflater().inflate(R.layout.tv_header,null);
        tv_title=view1.findViewById(com.skateboard.zxinglib.R.id.tv_title);
        tv_title.setText("帖子");
        lv_news_flash.addHeaderView(view1);

        footView = new CFootView(getContext());
        footView.initView();
        recordListAdapter = new RecordListAdapter();
        // Footer for the history RecyclerView, attached only while the history has entries.
        clearView = View.inflate(getActivity(), R.layout.clear_view, null);
        // From here on clear_all is the button inside clearView, so every later visibility change
        // acts on that footer button rather than on the one found in the layout.
        clear_all = clearView.findViewById(R.id.clear_all);

        clear_all.setOnClickListener(v -> clearAllUserRecordList());

        clear_all.setOnClickListener(v -> clearAllUserRecordList());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(recordListAdapter);

        recordListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.clear:
                        // The entry's text is captured at click time and removed from the adapter
                        // only after the server confirms the delete.
                        clearOneUserRecordList(position, adapter.getData().get(position).toString());
                        break;
                    // A tap on a history name resets paging to page 1 and posts the entry's text
                    // on the event bus as a StringBean.
                    case R.id.name:
                        page = 1;
                        BusProvider.getInstance().post(new StringBean(adapter.getData().get(position).toString()));
                        break;
                }
            }
        });
        // The footer is attached but hidden at first; setFootLoadding and setFootDone later attach
        // or detach it based on getFooterViewsCount.
        lv_news_flash.addFooterView(footView);
        footView.setVisibility(View.INVISIBLE);
        // The empty-state view stays up until a request answers.
        fl_nodata.setVisibility(View.VISIBLE);

        bindListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Clears the old results right away so stale posts don't stay on screen while the new search
     * runs. getRecordList gets the keyword as an argument, while getNewsList reads the keyword
     * field set here.
     */
    public void requestStock(String s, int page) {
        keyword = s;
        this.page = page;
        if (items != null) {
            items.clear();
            mySearchTieziAdapter.notifyDataSetChanged();
        }
        getRecordList(s);
    }

    private void bindListener() {
        // Position 0 is the header and position count + 1 is the footer. Data rows map to
        // items[position - 1], so a tap on position 3 opens items.get(2).
        lv_news_flash.setOnItemClickListener((parent, view, position, id) -> {
            //点击后才去添加的头部,那么就不能算第0个,是从第1个开始的
            if (position == 0) {

            } else if (position == mySearchTieziAdapter.getCount() + 1) {
                //最后一条void是多余的
            } else {
                Intent intent = new Intent(getActivity(), FragmentActivity.class);
                intent.putExtra("FragmentActivity.fragment_name",
                        ArticleDetailFragment.class.getName());
                intent.putExtra(
                        "ArticleDetailFragment.DYNAMIC_ID", items.get(position - 1).get_id());
                // The detail screen is told it is showing an article only when writingType equals
                // 2.
                intent.putExtra("ArticleDetailFragment.IS_ARTICLE",
                        items.get(position - 1).getWritingType() == 2);
                startActivity(intent);
            }
        });
        lv_news_flash.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mySearchTieziAdapter == null) {
                    return;
                }
                // visibleLast counts the header, so the check passes once the second-to-last data
                // row is in view. With count = 10, first = 3 and visibleCount = 7, visibleLast =
                // 10 and the next page loads. With an empty list the check always passes.
                // isLoadMore goes back to false after a failed or non-ok response, or after one
                // that leaves items non-empty.
                final int count = mySearchTieziAdapter.getCount();
                if (count < 0) {
                    return;
                }
                //当滑动到从最后一条像上滑的时候
                if (scrollState == SCROLL_STATE_IDLE && visibleLast >= count && !isLoadMore) {
                    //表示加载过了
                    isLoadMore = true;
                    //添加页数
                    page++;
                    // The host activity must be a SearchActivity; the next page is asked for with
                    // the activity's current input, not with the keyword field.
                    SearchActivity activity = (SearchActivity)getActivity();
                    getRecordList(activity.getInput());
                    //显示动画
                    setFootLoadding();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // Updated on every scroll frame so that onScrollStateChanged and the later
                // setSelection call use the latest visible range.
                visibleLast = first + visibleCount;
                mVisibleItemCount = visibleCount;
                // For first = 3 and visibleCount = 7 this gives 9.
                visibleLastIndex = visibleLast - 1;
            }
        });
    }

    /**
     * 添加底部的动画
     */
    private void setFootLoadding() {
        // setFootDone detaches the footer after each response, so it has to be attached again
        // before the spinner can show.
        if (lv_news_flash.getFooterViewsCount() == 0) {
            lv_news_flash.addFooterView(footView);
        }
        if (lv_news_flash != null) {
            footView.setLoading();
            footView.setVisibility(View.VISIBLE);
            if (lv_news_flash.getFooterViewsCount() == 0) {
                lv_news_flash.addFooterView(footView);
            }
        }
    }

    /**
     * Picks history mode or search mode from the keyword. With no userInfo it skips the history
     * request and uses whatever recordList already holds.
     */
    private void getRecordList(String keyword) {
        if (userInfo == null) {
            if (TextUtils.isEmpty(keyword)) {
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
            } else {
                fl_nodata.setVisibility(View.GONE);
                getNewsList();
            }
        } else {
            // Loads the user's history first. Every endpoint in this class receives the same
            // second argument, 5.
            SoguApi.getApiService()
                    .getUserHistoryRecordList(userInfo._id, 5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe((Payload<RecordListBean> payload) -> {
                        // If the payload or its item list is null, nothing on screen changes and
                        // the keyword search is not started.
                        if (payload != null && payload.getPayload() != null
                                && payload.getPayload().getItems() != null) {
                            recordList = payload.getPayload().getItems();
                            // Replaces the adapter's data in place and keeps the adapter's own
                            // list object.
                            recordListAdapter.getData().clear();
                            recordListAdapter.getData().addAll(recordList);
                            recordListAdapter.notifyDataSetChanged();
                            if (TextUtils.isEmpty(keyword)) {

                                if (recordList.size() > 0) {
                                    fl_nodata.setVisibility(View.GONE);
                                    clear_all.setVisibility(View.VISIBLE);
                                    tv_history.setVisibility(View.VISIBLE);
                                    // The guard keeps clearView from being added twice when
                                    // history is loaded again.
                                    if (recordListAdapter.getFooterLayoutCount() == 0) {
                                        recordListAdapter.addFooterView(clearView);
                                    }
                                } else {
                                    fl_nodata.setVisibility(View.VISIBLE);
                                    clear_all.setVisibility(View.GONE);
                                    tv_history.setVisibility(View.GONE);
                                    // With no history left, the clear footer is removed so an
                                    // empty list shows no button.
                                    if (recordListAdapter.getFooterLayoutCount() > 0) {
                                        recordListAdapter.removeAllFooterView();
                                    }
                                }

                                // In history mode the post footer is removed, the history list is
                                // shown and the post header title is hidden.
                                setFootDone();
                                recyclerView.setVisibility(View.VISIBLE);
                                tv_title.setVisibility(View.GONE);
                            } else {
                                // With a keyword, the post search runs only after the history
                                // request has answered.
                                fl_nodata.setVisibility(View.GONE);
                                getNewsList();
                            }
                        }
                    }, e -> {
                        e.printStackTrace();
                        goneLodding();
                    });
        }
    }

    private void getNewsList() {
        // The cursor starts as the creation time. For page > 1 with loaded items it becomes the
        // last item's release date; for example, on page 2 with a last item released at T, T is
        // sent.
        long spanTime = this.spanTime;
        if (items != null) {
            if (items.size() > 0) {
                spanTime = page > 1 ? items.get(items.size() - 1).getReleaseDate() : spanTime;
            } else {
                // The full-screen spinner shows only when there are no results yet; later pages
                // show the footer spinner instead.
                showLodding();
            }
        }
        final String uid;
        // Login is checked again for each request, and an empty uid is sent when the user is not
        // logged in.
        boolean isLoggedIn = Store.getStore().checkLogin(getBaseActivity());
        if (isLoggedIn) {
            uid = Store.getStore().getUserInfo(getBaseActivity())._id;
        } else {
            uid = "";
        }
        // Asks for 10 posts per page; the page size and the cursor are both sent as strings.
        SoguApi.getApiService()
                .getSearchTieZiInfo(uid, 5, keyword,
                        page, "10", spanTime + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        Log.d("TAG", "帖子 ok -----" + String.valueOf(payload));
                        goneLodding();
                        // Page 1 replaces the results and later pages append to them.
                        if ((page == 1)) {
                            items.clear();
                            mySearchTieziAdapter.notifyDataSetChanged();
                        }
                        items.addAll(payload.getPayload().getItems());
                        if (items != null && items.size() > 0) {
                            lv_news_flash.setVisibility(View.VISIBLE);
                            fl_nodata.setVisibility(View.GONE);
                            // The adapter is set again on every success, which resets scrolling.
                            // The next setSelection puts back the earlier first row:
                            // visibleLastIndex 9 with mVisibleItemCount 7 gives selection 3.
                            lv_news_flash.setAdapter(mySearchTieziAdapter);
                            mySearchTieziAdapter.notifyDataSetChanged();
                            lv_news_flash.setSelection(visibleLastIndex - mVisibleItemCount + 1);
                            isLoadMore = false;
                            recyclerView.setVisibility(View.GONE);
                            tv_title.setVisibility(View.VISIBLE);
                            clear_all.setVisibility(View.GONE);
                            tv_history.setVisibility(View.GONE);
                        } else if (items.size() == 0) {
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
                        // A non-ok reply only clears the load guard; the page number keeps its
                        // incremented value.
                        isLoadMore = false;
                    }

                    // The footer spinner is removed after every reply, whether ok or not.
                    setFootDone();
                }, e -> {
                    e.printStackTrace();
                    goneLodding();
                    isLoadMore = false;
                    setFootDone();
                    // A failed later page steps back one page so the next scroll asks for the same
                    // page again; page 1 stays at 1.
                    if (page > 1) {
                        page -= 1;
                    }
                });


    }

    /**
     * Deletes all history on the server, with an empty user id when userInfo is null, and clears
     * the local list only when the server replies ok.
     */
    private void clearAllUserRecordList() {
        String user_id = "";
        if (userInfo == null) {
            user_id = "";
        } else {
            user_id = userInfo._id;
        }
        SoguApi.getApiService()
                .deleteUserHistoryRecordList(user_id, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        if (recordListAdapter != null && recordListAdapter.getData().size() > 0) {
                            recordListAdapter.getData().clear();
                            recordListAdapter.notifyDataSetChanged();
                            if (recordListAdapter.getData().size()==0){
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
     * Deletes one history entry on the server, then removes it locally, but only when the reply is
     * ok.
     */
    private void clearOneUserRecordList(int position, String history) {
        String user_id = "";
        if (userInfo == null) {
            user_id = "";
        } else {
            user_id = userInfo._id;
        }
        SoguApi.getApiService()
                .deleteUserOneHistoryRecordList(user_id, 5,history)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        if (recordListAdapter != null && recordListAdapter.getData().size() > 0) {
                            // history is a String, so this is List.remove(Object): it removes the
                            // first equal entry, not the entry at the clicked index.
                            recordListAdapter.getData().remove(history);
                            recordListAdapter.notifyDataSetChanged();
                            if (recordListAdapter.getData().size()==0){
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
     * Detaches the loading footer; setFootLoadding attaches it again for the next page.
     */
    private void setFootDone() {
        if (lv_news_flash != null) {
            if (lv_news_flash.getFooterViewsCount() > 0) {
                lv_news_flash.removeFooterView(footView);
            }
        }
    }

    @Override
    public RefreshConfig initRefreshConfig() {
        // The base class's own load-more is turned off because paging here is driven by the
        // ListView scroll listener.
        RefreshConfig config = new RefreshConfig();
        config.setLoadMoreEnable(false);
        config.setAutoLoadMoreEnable(false);
        config.setScrollContentWhenLoaded(true);
        config.setDisableContentWhenRefresh(true);
        return config;
    }

    @Override
    public void doRefresh() {
        // Restarts from page 1 with the activity's current input. finishRefresh runs right away,
        // before any response arrives.
        page = 1;
        SearchActivity activity = (SearchActivity)getActivity();
        getRecordList(activity.getInput());
        finishRefresh();
    }

    @Override
    public void doLoadMore() {

    }


    @Override
    public int getContainerViewId() {
        // Layout that initView searches for the list, loading view, empty view and history views.
        return R.layout.layout_search;
    }

    /**
     * Binds each entry of items to one row: avatar, highlighted nickname, member tag and
     * highlighted summary.
     */
    public class MySearchTieziAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Rows are reused through the ViewHolder stored as the view's tag, so each field must
            // be set on every call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.search_tiezi_item, null);
                viewHolder.iv_search_portrait = view.findViewById(R.id.iv_search_portrait);
                viewHolder.tv_search_name = view.findViewById(R.id.tv_search_name);
                viewHolder.iv_search_isv = view.findViewById(R.id.iv_search_isv);
                viewHolder.tv_search_tizi_content = view.findViewById(R.id.tv_search_tizi_content);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Avatars are loaded circle-cropped, with the default header image shown while loading
            // and on failure.
            Glide.with(getActivity())
                    .load(items.get(position).getUserInfo().getAvatar())
                    .apply(new RequestOptions().circleCrop()
                            .placeholder(R.drawable.personal_default_header)
                            .error(R.drawable.personal_default_header))
                    .into(viewHolder.iv_search_portrait);
            // Parts of the nickname that match the current keyword are colored with the active
            // skin's highlight color.
            viewHolder.tv_search_name.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), items.get(position).getUserInfo().getNickName(), keyword));
            // The member tag shows only when the check status is 1. Otherwise the image is cleared
            // so a reused row does not keep an earlier tag.
            if (items.get(position).getUserInfo().getVCheckStatus() == 1) {
                viewHolder.iv_search_isv.setImageResource(R.mipmap.community_tag_member);
            } else {
                viewHolder.iv_search_isv.setImageDrawable(null);
            }
            // The summary gets the same keyword highlighting as the nickname.
            viewHolder.tv_search_tizi_content.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), items.get(position).getSummary(), keyword));
            return view;
        }

        class ViewHolder {
            private ImageView iv_search_portrait;
            private TextView tv_search_name;
            private ImageView iv_search_isv;
            private TextView tv_search_tizi_content;
        }
    }

    /**
     * Starts the full-screen loading animation if the view was found in initView.
     */
    private void showLodding()
    {
        if (cus_loadding != null) {
            cus_loadding.setLoadingAnim();
        }
    }

    /**
     * Stops the loading animation; it is called on success and on failure of both requests.
     */
    private void goneLodding()
    {
        if (cus_loadding != null) {
            cus_loadding.clearLoadingAnim();
        }
    }
}
