/*
 * Shows the stored user's collected posts in a swipeable list, loaded from the community service
 * and refreshed by pull-to-refresh. initView reads the IS_ARTICLE argument, which decides both the
 * value sent with the list request and how the adapter lays out each row. getCollectData fills the
 * shared infoList, which the inner adapter reads for its count and rows. A swipe's delete button
 * asks for confirmation, calls the service, and on success removes the row from that same list.
 * Tapping a row, or its linked text, opens ArticleDetailFragment inside FragmentActivity.
 */
package cn.cyvoza.stockalert.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.ItemArticleInfo;
import cn.cyvoza.stockalert.bean.TransferBean;
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment;
import cn.cyvoza.stockalert.community.util.CommunityListUtil;
import cn.cyvoza.stockalert.community.util.DateUtil;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ImageUtil;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CustomLinkMovementMethod;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.SwipedListScrollView;

import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态收藏列表
 */

public class DynamicCollectionFragment extends BaseRefreshFragment {

    /**
     * Swipe-menu list that shows the rows; its single delete item is built in initView.
     */
    private SwipedListScrollView lv_flash_collect;
    /**
     * Placeholder shown when the loaded list is empty or the request fails, and hidden once rows
     * load.
     */
    private ImageView iv_nodata;
    /**
     * Rows from the last successful load; replaced by the payload reference on each load and
     * shared with the adapter, so adapter removals change it too.
     */
    private List<ItemArticleInfo> infoList = new ArrayList<>();
    private FlashCollectAdapter collectAdapter;
    private CustomLoadding ai_loadding;
    /**
     * User read from Store in initView; its _id is sent with both the list and the delete
     * requests.
     */
    private UserInfo userInfo;
    private long spanTime = System.currentTimeMillis();
    /**
     * Argument key read in initView to set isArticle.
     */
    public static final String IS_ARTICLE = "IS_ARTICLE";
    /**
     * True by default; selects the request value (2 when true, 1 when false) and which branch
     * fitData uses for each row.
     */
    private Boolean isArticle = true;

    /**
     * Layout inflated by the base class; it must contain lv_flash_collect, iv_nodata and
     * ai_loadding, which initView looks up and casts.
     */
    @Override
    public int getContainerViewId() {
        return R.layout.activity_flash_collect;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The argument is read before the views are set up so the first request already uses the
        // chosen mode; a missing key keeps the current default.
        if (this.getArguments() != null) {
            this.isArticle = this.getArguments().getBoolean(IS_ARTICLE,this.isArticle);
        }
        // Order matters: views, user and adapter must exist before initData starts the request and
        // before bindListener attaches listeners to the list.
        this.initView();
        this.initData();
        this.bindListener();
    }

    private void initView() {
        lv_flash_collect = (SwipedListScrollView)mView.findViewById(R.id.lv_flash_collect);
        iv_nodata = (ImageView)mView.findViewById(R.id.iv_nodata);
        ai_loadding = (CustomLoadding) mView.findViewById(R.id.ai_loadding);
        collectAdapter = new FlashCollectAdapter();
        userInfo = Store.getStore().getUserInfo(getActivity());
        // Every row gets the same red delete item, 80dp wide, so each swipe offers exactly one
        // action.
        lv_flash_collect.setMenuCreator(menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());

            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FE0000")));
            // set item width
            deleteItem.setWidth(StringUtils.dip2px(getContext(), 80));
            // set item title
            deleteItem.setTitle("删除");
            // set item title fontsize
            deleteItem.setTitleSize(18);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);

        });
    }

    /**
     * Starts the loading animation. Every outcome in getCollectData clears it.
     */
    private void initData() {
        ai_loadding.setLoadingAnim();
        this.getCollectData();
    }

    /**
     * Runs the request on an IO thread and delivers the result on the main thread; bindToLifecycle
     * ties the subscription to this fragment's lifecycle.
     */
    private void getCollectData() {
        // Sends 2 in article mode and 1 otherwise, plus the fixed values 1 and 1000; the whole
        // list arrives in one response since load-more is disabled.
        CommunityApi.Companion.getService(getActivity())
                .getCollections(userInfo._id,isArticle?2:1,1,1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<ArrayList<ItemArticleInfo>>>bindToLifecycle())
                .subscribe(response -> {
                    // A response that is not ok leaves the old list and adapter untouched but
                    // still ends the loading animation and the refresh.
                    if (response.isOk()) {
                        // infoList now points at the payload object itself, and setInfos hands
                        // that same object to the adapter, so both refer to one list.
                        this.infoList = response.getPayload();
                        // Both branches set the adapter even when the payload is empty or null, so
                        // a refresh that returns nothing clears old rows; only the placeholder
                        // visibility differs.
                        if (infoList != null && infoList.size() > 0) {
                            collectAdapter.setInfos(infoList);
                            lv_flash_collect.setAdapter(collectAdapter);
                            iv_nodata.setVisibility(View.INVISIBLE);
                        } else {
                            collectAdapter.setInfos(infoList);
                            lv_flash_collect.setAdapter(collectAdapter);
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                    ai_loadding.clearLoadingAnim();
                    this.finishRefresh();
                }, throwable -> {
                    // Request failures keep whatever rows were shown, but still reveal the
                    // placeholder and stop the refresh indicator.
                    throwable.printStackTrace();
                    iv_nodata.setVisibility(View.VISIBLE);
                    ai_loadding.clearLoadingAnim();
                    this.finishRefresh();
                });
    }

    /**
     * Pull-to-refresh only: load-more is off, so doLoadMore stays empty and each refresh refetches
     * the whole list.
     */
    @Override
    public RefreshConfig initRefreshConfig() {
        RefreshConfig config = new RefreshConfig();
        config.setLoadMoreEnable(false);
        config.setAutoLoadMoreEnable(false);
        config.setScrollContentWhenLoaded(true);
        config.setDisableContentWhenRefresh(true);
        return config;
    }

    private void bindListener() {
        // The guard skips taps while the list is empty or null; position indexes infoList
        // directly.
        lv_flash_collect.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            if (infoList != null && infoList.size() > 0) {
                startDynamicDetailActivity(infoList.get(position));
            }
        });

        // Every menu tap opens the confirmation dialog for that row; index is not read because
        // each row has only the delete item.
        lv_flash_collect.setOnMenuItemClickListener((position, menu, index) -> {
            showDeleteDialog(position);
            return false;
        });

    }

    private void showDeleteDialog(final int i) {
        // Without a loaded user no dialog is shown, since the delete request needs userInfo._id.
        if(userInfo == null){
            return;
        }
        IOSDialog dialog = new IOSDialog(getActivity()).builder();
        dialog.setMsg("您确定要删除这条收藏吗?");
        // Only the confirm button sends the delete; the cancel handler does nothing itself.
        dialog.setRightButton("确认", v -> {
            // i is the row position from the swipe menu, used both to pick the item here and later
            // to remove that row from the adapter.
            if (infoList != null && infoList.size() > 0) {
                deleteCollectFlash(infoList.get(i), i);
            }
        });
        dialog.setLeftButton("取消", v -> {

        }).show();
    }

    /**
     * Sends the delete for one collected item and, only when the server answers ok, removes the
     * row at position and redraws the list.
     */
    private void deleteCollectFlash(final ItemArticleInfo info, final int position) {
        // A null or empty writ id is sent as an empty string rather than null; 2 and 1 are fixed
        // arguments of this call.
        CommunityApi.Companion.getService(getActivity())
                .collection(userInfo._id,StringUtils.isEmpty(info.getWrit_id())?"":info.getWrit_id(),2,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<String>>bindToLifecycle())
                .subscribe(response -> {
                    // A not-ok response shows no message and leaves the row in place.
                    if (response.isOk()) {
                        // removeInfo shrinks the shared list, so getCount, which reads infoList,
                        // drops by one before the redraw; deleting position 2 of 5 rows leaves 4,
                        // and the old row 3 becomes row 2.
                        collectAdapter.removeInfo(position);
                        collectAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // Only a thrown error shows the failure toast.
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();

                    throwable.printStackTrace();
                });

    }


      /**
       * Row adapter for the list; it stores the list given by setInfos but counts and reads rows
       * through the outer infoList, which is the same object after each successful load.
       */
      class FlashCollectAdapter extends BaseAdapter {

        private List<ItemArticleInfo> infos;

        public List<ItemArticleInfo> getInfos() {
            return infos;
        }

        public void setInfos(List<ItemArticleInfo> infos) {
            this.infos = infos;
        }

        /**
         * Removes from the stored reference, so setInfos must have been called first and position
         * must lie within the list.
         */
        public void removeInfo(int position) {
            this.infos.remove(position);
        }

        @Override
        public int getCount() {
            // Zero when no list has loaded yet or the payload was null.
            return infoList == null ? 0 : infoList.size();
        }

        /**
         * Item and id lookups are not used by this fragment's click handling, which reads infoList
         * by position instead.
         */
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
            ViewHolder viewHolder;
            View view;
            // View-holder reuse: a new row inflates the layout once and caches its children in the
            // tag; a recycled row reads them back.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_collection_dynamic, null);
                viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
                viewHolder.tvAuthorName = (TextView) view.findViewById(R.id.tvAuthorName);
                viewHolder.tvTopDate = (TextView) view.findViewById(R.id.tvTopDate);
                viewHolder.tvFooterDate = (TextView) view.findViewById(R.id.tvFooterDate);
                viewHolder.ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
                viewHolder.llContent = (LinearLayout) view.findViewById(R.id.llContent);
                viewHolder.llTransfer = (LinearLayout) view.findViewById(R.id.llTransfer);
                viewHolder.ivTransmitPicture = (ImageView) view.findViewById(R.id.ivTransmitPicture);
                viewHolder.tvTransmitAuthorName = (TextView) view.findViewById(R.id.tvTransmitAuthorName);
                viewHolder.tvArticleTitle = (TextView) view.findViewById(R.id.tvArticleTitle);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // fitData runs on every call, for new and recycled rows alike, so each row is refilled
            // from its own item.
            ItemArticleInfo info = infoList.get(position);
            fitData(viewHolder, info, view);
            return view;
        }

        /**
         * 填充数据
         *
         * @param viewHolder
         * @param info
         * @param view
         */
        @SuppressLint("SetTextI18n")
        private void fitData(ViewHolder viewHolder, final ItemArticleInfo info, View view) {
            ImageUtil.loadCircleImage(getActivity(), info.getUserPic(), viewHolder.ivAvatar);
            viewHolder.tvAuthorName.setText(info.getUserName());
            viewHolder.llTransfer.setVisibility(View.GONE); //隐藏转发区域
            viewHolder.tvTitle.setVisibility(View.GONE);//隐藏标题
            // Clearing the listener and clickable state keeps a recycled row from carrying the
            // previous item's click handler; branches below reattach one when the text has stock
            // links.
            view.setOnClickListener(null);
            view.setClickable(false);

            // In article mode, stock-linked content text is used only when the item has stocks.
            if(DynamicCollectionFragment.this.isArticle){
                // Article rows always show the title, whatever the stock list holds.
                viewHolder.tvTitle.setVisibility(View.VISIBLE);//显示标题
                viewHolder.tvTitle.setText(info.getTitle());
                if (info.getStock() != null && info.getStock().size() > 0) {
                    viewHolder.tvContent.setText(CommunityListUtil.Companion.getStockLinkText(getActivity(), info.getWordContent(),
                            info.getStock()));
                    viewHolder.tvContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
                    // Rows with stock links get their own click listener that opens the same
                    // detail page as the list's item click.
                    view.setOnClickListener(v->{
                        startDynamicDetailActivity(info);
                    });
                } else {
                    viewHolder.tvContent.setText(info.getWordContent());
                }
            }
            else{
                // A dynamic row counts as forwarded only when both the origin writing and origin
                // user are present; otherwise it falls to the plain branch.
                if (info.getOriginWriting() != null && info.getOriginUser()!=null) { // 转发内容显示
                    viewHolder.llTransfer.setVisibility(View.VISIBLE);
                    viewHolder.llContent.setVisibility(View.VISIBLE);
                    viewHolder.tvContent.setText(info.getWordContent());
                    TransferBean originWriting = info.getOriginWriting();
                    cn.cyvoza.stockalert.bean.UserInfo originUser = info.getOriginUser();
                    // These inner null checks always pass here, since the outer test already
                    // required both values.
                    if (originWriting != null) {
                        if (StringUtils.isNotEmpty(originWriting.getPictureUrl())) {
                            ImageUtil.loadCommunityImage(getActivity(), originWriting.getPictureUrl(), viewHolder.ivTransmitPicture);
                        }
                        if(originUser!=null){
                            viewHolder.tvTransmitAuthorName.setText("@" + originUser.getNickname());
                        }
                        viewHolder.tvArticleTitle.setText(originWriting.getTitle());
                    }
                }
                else{ //非转发情况
                    viewHolder.tvTitle.setVisibility(View.GONE);
                    // Empty text marks a picture-only post: the picture shows, the text area
                    // hides, and only the first picture URL is loaded.
                    if (StringUtils.isEmpty(info.getWordContent())) {
                        viewHolder.ivPicture.setVisibility(View.VISIBLE);
                        viewHolder.llContent.setVisibility(View.GONE);
                        if (info.getPicContent() != null && info.getPicContent().size() > 0) {
                            ImageUtil.loadImage(DynamicCollectionFragment.this.getActivity(), info.getPicContent().get(0)
                                    , viewHolder.ivPicture);
                        }
                    } else {
                        viewHolder.ivPicture.setVisibility(View.GONE);
                        viewHolder.llContent.setVisibility(View.VISIBLE);
                        // Text is written here only when the post has stocks, turning them into
                        // links; the row then opens the detail page through its own listener.
                        if (info.getStock() != null && info.getStock().size() > 0) {
                            viewHolder.tvContent.setText(CommunityListUtil.Companion.getStockLinkText(DynamicCollectionFragment.this.getActivity(), info.getWordContent(),
                                    info.getStock()));
                            viewHolder.tvContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
                            view.setOnClickListener(v->{
                                startDynamicDetailActivity(info);
                            });
                        }
                    }
                }
            }
            // Every row, in either mode, shows its creation time as a relative age from
            // DateUtil.timeAgo.
            viewHolder.tvFooterDate.setText(DateUtil.Companion.timeAgo(info.getCreatedAt()));
        }

         /**
          * Holds the row's child views so recycled rows skip findViewById; tvTopDate is looked up
          * but not filled by fitData.
          */
         class ViewHolder {
            private ImageView ivAvatar; //用户头像
            private TextView tvAuthorName; //用户名
            private TextView tvTopDate; //顶部时间
            private TextView tvFooterDate; //底部时间
            private ImageView ivPicture; //图片
            private TextView tvTitle; //标题
            private TextView tvContent; //内容
            private LinearLayout llContent; //向下跳转内容
            private LinearLayout llTransfer; //转发内容区域
            private ImageView ivTransmitPicture; //转发区域的图片
            private TextView tvTransmitAuthorName; //转发区域的用户昵称
            private TextView tvArticleTitle; //转发区域的标题
        }
    }



    /**
     * Opens the detail screen through the generic FragmentActivity host, which is told by class
     * name which fragment to show.
     */
    private void startDynamicDetailActivity(ItemArticleInfo info) {
        Intent intent = new Intent(getActivity(), FragmentActivity.class);
        intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment.class.getName());
        intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", info.getWrit_id());
        // The detail screen's article flag follows the item's writing type (true only for 2), not
        // this list's isArticle value.
        intent.putExtra("ArticleDetailFragment.IS_ARTICLE", info.getWritingType() == 2);
        startActivity(intent);
    }

    /**
     * Pull-to-refresh reruns the full load without the loading animation; each callback calls
     * finishRefresh to end the refresh.
     */
    @Override
    public void doRefresh() {
        this.getCollectData();
    }

    /**
     * Left empty because initRefreshConfig disables load-more.
     */
    @Override
    public void doLoadMore() {

    }
}
