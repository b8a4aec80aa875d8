/*
 * Shows the user's collected flash news items in a swipeable list inside a pull-to-refresh
 * fragment. initView finds the views, creates the adapter and installs a one-item swipe delete
 * menu. initData starts the loading animation and fetches the list, and doRefresh fetches it
 * again. Each fetch replaces infoList and hands the same list to the adapter. Tapping a row opens
 * its detail screen. Swiping and confirming sends a delete request and removes the row locally
 * only after the server reports success.
 */
package cn.cyvoza.stockalert.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewsFlashDetailActivity;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.CollectListInfo;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.mine.activity.FlashCollectActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.SwipedListScrollView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FlashCollectFragment extends BaseRefreshFragment {

    private SwipedListScrollView lv_flash_collect;
    private ImageView              iv_nodata;
    private CustomLoadding ai_loadding;
    private FlashCollectAdapter    collectAdapter;
    /**
     * Shared by the fragment and the adapter. After a fetch, the adapter's infos field points at
     * this same list object, so removeInfo also shrinks this list. getCount, getView and the click
     * listeners all read this field.
     */
    private List<CollectListInfo>  infoList = new ArrayList<>();

    @Override
    public void initView(View mView, Bundle mSavedInstanceState) {
        initView();
        initData();
        bindListener();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a non-Activity context. The
     * slide transition is applied only when an Activity is available to run it.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, FlashCollectActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    private void initView() {
        lv_flash_collect = (SwipedListScrollView) mView.findViewById(R.id.lv_flash_collect);
        iv_nodata = (ImageView) mView.findViewById(R.id.iv_nodata);
        ai_loadding = (CustomLoadding) mView.findViewById(R.id.ai_loadding);
        collectAdapter = new FlashCollectAdapter();
        // Every row gets exactly one red delete item, 80dp wide. That is why the menu click
        // listener ignores the item index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FE0000")));
                deleteItem.setWidth(StringUtils.dip2px(getContext(), 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_flash_collect.setMenuCreator(creator);
    }

    private void initData() {
        ai_loadding.setLoadingAnim();
        getCollectData();
    }

    private void getCollectData() {
        // Fetches everything in one call, with arguments 1 and 1000. That is why load-more is
        // disabled in initRefreshConfig.
        SoguApi.getApiService()
                .getCollectList(1, 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    // When the payload is not ok, the list and adapter stay as they were, and only
                    // the loading animation and refresh indicator are ended.
                    if (payload.isOk()) {
                        infoList = payload.getPayload();
                        // Both branches hand the list to the adapter and reattach it, so old rows
                        // are cleared on an empty result. They differ only in whether the no-data
                        // image shows. A null payload list gives getCount 0.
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
                    finishRefresh();
                },e->{
                    e.printStackTrace();
                    iv_nodata.setVisibility(View.VISIBLE);
                    ai_loadding.clearLoadingAnim();
                    finishRefresh();
                });
    }

    private void bindListener(){
        lv_flash_collect.setOnItemClickListener((parent, view, position, id) -> {
            if (infoList != null && infoList.size() > 0) {
                // The position is used directly as an index into infoList. This works because the
                // adapter renders rows from the same list.
                NewsFlashDetailActivity.invoke(getActivity(), infoList.get(position).get_id());
            }
        });
        lv_flash_collect.setOnMenuItemClickListener((position, menu, index) -> {
            showDeleteDialog(position);
            return false;
        });
    }

    /**
     * The position is captured when the swipe menu is tapped, and used when the user confirms.
     * Cancelling does nothing further.
     */
    private void showDeleteDialog(int position) {
        IOSDialog deleteDialog = new IOSDialog(getActivity()).builder();
        deleteDialog.setMsg("您确定要删除这条收藏吗?");
        deleteDialog.setRightButton("确认", view -> {
            if (infoList != null && infoList.size() > 0) {
                deleteCollectFlash(infoList.get(position),position);
            }
        });
        deleteDialog.setLeftButton("取消", view -> {

        }).show();
    }

    /**
     * Sends 0 together with the item's id to the collect endpoint. On an ok result, it removes the
     * row at the captured position from the shared list, refreshes the list view, and saves
     * isForceRefresh as true in XmlDb. A result that is not ok produces no feedback.
     */
    private void deleteCollectFlash(CollectListInfo info,int position){
        SoguApi.getApiService()
                .getNewsCollect(0,info.get_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    if(result.isOk()) {
                        collectAdapter.removeInfo(position);
                        collectAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        XmlDb.open(getActivity()).save("isForceRefresh",true);
                    }
                },e->{
                    // Only thrown errors show the failure toast.
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
    }

    /**
     * Load-more is turned off because one request returns the whole collection. Content is
     * disabled during a refresh, so rows cannot be tapped while infoList is being replaced.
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

    @Override
    public void doRefresh() {
        getCollectData();
    }

    /**
     * Left empty because load-more is disabled in initRefreshConfig.
     */
    @Override
    public void doLoadMore() {
    }

    @Override
    public int getContainerViewId() {
        return R.layout.activity_flash_collect;
    }

    /**
     * Stores infos only so that removeInfo can delete from it. Counting and rendering use the
     * outer infoList, which is the same object once setInfos has been called.
     */
    class FlashCollectAdapter extends BaseAdapter {

        private List<CollectListInfo> infos;

        public List<CollectListInfo> getInfos() {
            return infos;
        }

        public void setInfos(List<CollectListInfo> infos) {
            this.infos = infos;
        }

        public void removeInfo(int position) {
            infos.remove(position);
        }

        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every row. The click handlers look up
         * infoList by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view holder pattern. A new row is inflated only when no recycled view is given,
         * and its child views are looked up once and stored in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.collect_item, null);
                viewHolder.tv_flash_des = (TextView) convertView.findViewById(R.id.tv_flash_des);
                viewHolder.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
                viewHolder.tv_config = (TextView) convertView.findViewById(R.id.tv_config);
                viewHolder.tv_collect_time = (TextView) convertView.findViewById(R.id.tv_collect_time);
                viewHolder.iv_config = (ImageView) convertView.findViewById(R.id.iv_config);
                viewHolder.tv_config_guba = (TextView) convertView.findViewById(R.id.tv_config_guba);
                viewHolder.tv_config_sms = (TextView) convertView.findViewById(R.id.tv_config_sms);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            fitData(viewHolder, infoList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView  tv_flash_des;
            TextView  tv_news_time;
            TextView  tv_config;
            TextView  tv_collect_time;
            TextView  tv_config_guba;
            TextView  tv_config_sms;
            ImageView iv_config;
        }

        /**
         * Builds the text as 【title】summary and formats the release time as yyyy-MM-dd HH:mm. The
         * switch on type shows exactly one source marker and hides the other three. Type 0 shows
         * the sms label and type 2 the guba label. Type 4 shows the weibo icon and type 11 the
         * weixin icon.
         */
        private void fitData(ViewHolder holder, CollectListInfo info) {
            holder.tv_flash_des.setText("【" + info.getTitle() + "】" + info.getSummary());
            holder.tv_news_time.setText(StringUtils.getSystemTime(info.getReleaseDate(), "yyyy-MM-dd HH:mm"));
            int infoType = info.getType();
            switch (infoType) {
                case 0:
                    holder.tv_config.setVisibility(View.INVISIBLE);
                    holder.iv_config.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.INVISIBLE);
                    holder.tv_config_sms.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.tv_config.setVisibility(View.INVISIBLE);
                    holder.iv_config.setVisibility(View.INVISIBLE);
                    holder.tv_config_sms.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.tv_config.setVisibility(View.INVISIBLE);
                    holder.iv_config.setVisibility(View.VISIBLE);
                    holder.tv_config_sms.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.INVISIBLE);
                    holder.iv_config.setImageResource(R.drawable.config_weibo);
                    break;
                case 11:
                    holder.tv_config.setVisibility(View.INVISIBLE);
                    holder.iv_config.setVisibility(View.VISIBLE);
                    holder.tv_config_sms.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.INVISIBLE);
                    holder.iv_config.setImageResource(R.drawable.config_weixin);
                    break;
                // Types 101 to 104 reuse tv_config with a text label: news, research report,
                // announcement or telegraph.
                case 101:
                    holder.tv_config.setText("新闻");
                    holder.tv_config.setVisibility(View.VISIBLE);
                    holder.iv_config.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.INVISIBLE);
                    holder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
                case 102:
                    holder.tv_config.setText("研报");
                    holder.tv_config.setVisibility(View.VISIBLE);
                    holder.iv_config.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.INVISIBLE);
                    holder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
                case 103:
                    holder.tv_config.setText("公告");
                    holder.tv_config.setVisibility(View.VISIBLE);
                    holder.iv_config.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.INVISIBLE);
                    holder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
                case 104:
                    holder.tv_config.setText("电报");
                    holder.tv_config.setVisibility(View.VISIBLE);
                    holder.iv_config.setVisibility(View.INVISIBLE);
                    holder.tv_config_guba.setVisibility(View.INVISIBLE);
                    holder.tv_config_sms.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
