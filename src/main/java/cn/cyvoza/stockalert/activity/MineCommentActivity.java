/*
 * Lists the comments returned by getUserComment 15 at a time, with pull-to-refresh and paging when
 * the user scrolls to the end. getCommentDataFromNet loads the first batch and hands that same
 * list object to the adapter, so infos and the adapter's data are one list, which getMoreList
 * later appends to. The scroll listener records the last visible position in onScroll. Once
 * scrolling stops at or past the adapter's item count, it sets isLoadMore, bumps page and calls
 * getMoreList, and the footer view shows a loading state while that call runs. A pull-to-refresh
 * resets page and isLoadMore and reloads the first batch.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.CommentInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CFootView;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MineCommentActivity extends AbsActivity implements EasyRefreshLayout.EasyEvent {

    private CustomLoadding loadding;
    private EasyRefreshLayout easy_refresh;
    private EasyRefreshHeaderView refresh_header;
    private ListView lv_comment;
    /**
     * Counts load-more requests. A pull-to-refresh resets it to 0, and getMoreList passes it as
     * the second argument of getUserComment.
     */
    private int page = 0;
    /**
     * Cleared only when a load-more returns items or on refresh, so an empty or failed page stops
     * further scroll loading until the next pull-to-refresh.
     */
    private boolean isLoadMore;//是否正在加载更多
    /**
     * Sum of the first visible position and the visible count reported by onScroll, so it includes
     * the footer row whenever that row is on screen.
     */
    private int visibleLast;//最后可见的条目
    private ImageView iv_nodata;

    private CFootView footView;

    /**
     * After the first load this is the same list object the adapter holds, so pages appended later
     * also appear here.
     */
    private List<CommentInfo> infos;//需要显示的评论列表数据
    private MineCommentAdapter adapter;
    /**
     * Captured once when the activity object is created, so every refresh shows this same time in
     * the header.
     */
    private long spanTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_comment);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        lv_comment = (ListView) this.findViewById(R.id.lv_comment);
        loadding = (CustomLoadding) this.findViewById(R.id.loadding);
        easy_refresh = (EasyRefreshLayout) this.findViewById(R.id.easy_refresh);
        iv_nodata = (ImageView) this.findViewById(R.id.iv_nodata);
        //adapter
        adapter = new MineCommentAdapter();
        refresh_header = new EasyRefreshHeaderView(getContext());

        // The activity itself is the refresh listener and receives onRefreshing and onLoadMore.
        easy_refresh.addEasyEvent(this);
        easy_refresh.setRefreshHeadView(refresh_header);
        footView = new CFootView(getContext());
        footView.initView();
        lv_comment.setFooterDividersEnabled(false);
        // The footer is attached up front but stays invisible until a load-more starts;
        // setFootDone later removes it and setFootLoadding adds it back.
        lv_comment.addFooterView(footView);
        footView.setVisibility(View.INVISIBLE);


        loadding.setLoadingAnim();
    }

    private void initData() {
        getCommentDataFromNet();
    }

    private void getCommentDataFromNet() {
        // The first batch always starts at 0, while getMoreList passes the page counter in this
        // same position.
        int limit = 15;
        int start = 0;
        SoguApi.getApiService().getUserComment(limit,start)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        infos = payload.getPayload();
                        // A null or empty list only shows the no-data image and leaves any earlier
                        // adapter data in place.
                        if (infos != null && infos.size() > 0) {
                            // Runs on every successful load, including each refresh, and hands the
                            // list to the adapter by reference.
                            adapter.setDatas(infos);
                            lv_comment.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            iv_nodata.setVisibility(View.INVISIBLE);
                        } else {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_nodata.setVisibility(View.VISIBLE);
                    }
                    // Success and error both stop the loading animation and end the
                    // pull-to-refresh state, whichever of the two started the load.
                    loadding.clearLoadingAnim();
                    easy_refresh.refreshComplete();
                }, e -> {
                    e.printStackTrace();
                    iv_nodata.setVisibility(View.VISIBLE);
                    loadding.clearLoadingAnim();
                    easy_refresh.refreshComplete();
                });
    }

    private void bindListener() {

        lv_comment.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // The bound skips the footer row, which sits at index infos.size().
            if (infos != null && position < infos.size()) {
                NewsFlashDetailActivity.invoke(this, infos.get(position).getInfoId());
            }
        });
        lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter==null){
                    return;
                }
                int count = adapter.getCount();
                if (count < 0)
                    return;
                // Example: with 15 items, a first visible position of 9 and 7 rows on screen give
                // visibleLast 16, which is at least 15, so an idle scroll starts a load.
                if (scrollState == SCROLL_STATE_IDLE && visibleLast >= count) {
                    // 没有处于正在加载更多的状态，才执行加载更多
                    if (!isLoadMore) {
                        isLoadMore = true;
                        // page is advanced before the request, so the first load-more asks with
                        // page 1.
                        page++;
                        setFootLoadding();
                        getMoreList();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLast = firstVisibleItem + visibleItemCount;
            }
        });
    }

    //加载更多列表数据
    private void getMoreList() {
        int limit = 15;
        SoguApi.getApiService().getUserComment(limit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        List<CommentInfo> moreInfos = payload.getPayload();
                        if (moreInfos != null && moreInfos.size() > 0) {
                            // Appends to the shared list that infos also references, so item
                            // clicks can reach the new rows.
                            adapter.loadMoreData(moreInfos);
                            adapter.notifyDataSetChanged();
                            isLoadMore = false;//当此条数据取完后，就会再次进行加载更多
                        }
                    }
                    // The footer is removed after every response, whether it succeeded or not.
                    setFootDone();
                }, e -> {
                    e.printStackTrace();
                    setFootDone();
                });
    }

    private void setFootLoadding() {
        // Puts the footer back if setFootDone removed it after the previous page.
        if (lv_comment.getFooterViewsCount() == 0) {
            lv_comment.addFooterView(footView);
        }

        if (lv_comment != null) {
            footView.setLoading();
            footView.setVisibility(View.VISIBLE);
            if (lv_comment.getFooterViewsCount() == 0) {
                lv_comment.addFooterView(footView);
            }
        }
    }

    private void setFootDone() {
        if (lv_comment != null && lv_comment.getFooterViewsCount() > 0) {
            lv_comment.removeFooterView(footView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK; Activity contexts get the
     * left_in/left_out slide transition instead.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, MineCommentActivity.class);
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    public void onRefreshing() {
        // Resetting isLoadMore turns scroll paging back on, even after an empty or failed page.
        page = 0;
        isLoadMore = false;
        getCommentDataFromNet();
        refresh_header.setRefreshTime(StringUtils.convertDate(spanTime + ""));
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return R.string.mine_comment;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }


    /**
     * Works on a list it does not copy: setDatas keeps the reference and loadMoreData appends to
     * it, so setDatas must run before getCount, getView or loadMoreData are used.
     */
    class MineCommentAdapter extends BaseAdapter {
        private List<CommentInfo> datas;

        public List<CommentInfo> getDatas() {
            return datas;
        }

        public void setDatas(List<CommentInfo> datas) {
            this.datas = datas;
        }

        public List<CommentInfo> loadMoreData(List<CommentInfo> moreDatas) {
            if (moreDatas!=null) {
                this.datas.addAll(moreDatas);
            }
            return this.datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and then reused; the ViewHolder stored as the row's tag
            // saves repeating the findViewById calls.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_comment, null);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                viewHolder.tv_config = (TextView) convertView.findViewById(R.id.tv_config);
                viewHolder.iv_config = (ImageView) convertView.findViewById(R.id.iv_config);
                viewHolder.tv_config_guba = (TextView) convertView.findViewById(R.id.tv_config_guba);
                viewHolder.tv_config_sms = (TextView) convertView.findViewById(R.id.tv_config_sms);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CommentInfo info = datas.get(position);
            fitData(info, viewHolder);
            return convertView;
        }

        private void fitData(CommentInfo info, ViewHolder viewHolder) {
            int someChars = 4;
            // Wraps the title in 【】 brackets ahead of the summary and passes the result, with 4,
            // to StringUtils.calcTitle.
            String title = StringUtils.calcTitle(getContext(), someChars, "【" + info.getTitle() + "】" + info.getSummary());
            // commentDate is in seconds; multiplying by the long 1000L converts it to milliseconds
            // using long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000.
            long longtime = info.getCommentDate() * 1000L;
            String time = StringUtils.getSystemTime(longtime, "yyyy-MM-dd HH:mm");
            viewHolder.tv_time.setText(time);
            viewHolder.tv_comment.setText(info.getContent());
            viewHolder.tv_des.setText(title);
            int type = info.getType();
            // Each listed type shows exactly one of the four source markers and hides the other
            // three. An unlisted type changes none of them, so a recycled row keeps whatever the
            // previous item showed.
            switch (type) {
                // Types 0 and 2 show fixed text views, 4 and 11 show an icon, and 101 to 104 show
                // tv_config with a label set here.
                case 0:
                    viewHolder.tv_config.setVisibility(View.INVISIBLE);
                    viewHolder.iv_config.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.tv_config.setVisibility(View.INVISIBLE);
                    viewHolder.iv_config.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    viewHolder.tv_config.setVisibility(View.INVISIBLE);
                    viewHolder.iv_config.setVisibility(View.VISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.INVISIBLE);
                    viewHolder.iv_config.setImageResource(R.drawable.config_weibo);
                    break;
                case 11:
                    viewHolder.tv_config.setVisibility(View.INVISIBLE);
                    viewHolder.iv_config.setVisibility(View.VISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.INVISIBLE);
                    viewHolder.iv_config.setImageResource(R.drawable.config_weixin);
                    break;
                case 101:
                    viewHolder.tv_config.setText("新闻");
                    viewHolder.tv_config.setVisibility(View.VISIBLE);
                    viewHolder.iv_config.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
                case 102:
                    viewHolder.tv_config.setText("研报");
                    viewHolder.tv_config.setVisibility(View.VISIBLE);
                    viewHolder.iv_config.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
                case 103:
                    viewHolder.tv_config.setText("公告");
                    viewHolder.tv_config.setVisibility(View.VISIBLE);
                    viewHolder.iv_config.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
                case 104:
                    viewHolder.tv_config.setText("电报");
                    viewHolder.tv_config.setVisibility(View.VISIBLE);
                    viewHolder.iv_config.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_guba.setVisibility(View.INVISIBLE);
                    viewHolder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Holds the seven child views of one inflated item_comment row.
         */
        class ViewHolder {
            TextView tv_time;
            TextView tv_comment;
            TextView tv_des;
            TextView tv_config;
            TextView tv_config_sms;
            TextView tv_config_guba;
            ImageView iv_config;
        }
    }
}
