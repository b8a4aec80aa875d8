/*
 * Shows the user's collected news items in a swipeable list with pull-to-refresh and
 * swipe-to-delete. onCreate builds the views, starts the loading animation, requests the list and
 * then wires the click handlers. Each load or refresh replaces infoList, which the adapter's count
 * and rows read directly, while the adapter's own infos field is given the same list object.
 * Deleting asks for confirmation and calls the server. On success it removes the row from that
 * shared list and stores a flag in XmlDb, and tapping a row opens its detail screen by id.
 */
package cn.cyvoza.stockalert.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;
import cn.cyvoza.stockalert.activity.NewsFlashDetailActivity;
import cn.cyvoza.stockalert.bean.CollectListInfo;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.SwipedListScrollView;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FlashCollectActivity extends AbsActivity implements EasyRefreshLayout.EasyEvent {

    private SwipedListScrollView lv_flash_collect;
    private ImageView iv_nodata;
    private CustomLoadding ai_loadding;

    private EasyRefreshLayout easy_refresh;
    private EasyRefreshHeaderView headerView;
    private FlashCollectAdapter collectAdapter;
    private List<CollectListInfo> infoList = new ArrayList<>();
    /**
     * Captured once when the activity is created, so every refresh shows this same time in the
     * header.
     */
    private long spanTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_collect);
        initView();
        initData();
        bindListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, FlashCollectActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and a
        // transition can only be overridden on an Activity. Both steps therefore depend on the
        // context type.
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    private void initView() {
        lv_flash_collect = (SwipedListScrollView) findViewById(R.id.lv_flash_collect);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        ai_loadding = (CustomLoadding) findViewById(R.id.ai_loadding);

        easy_refresh = (EasyRefreshLayout) findViewById(R.id.easy_refresh);
        headerView = new EasyRefreshHeaderView(this);
        easy_refresh.setRefreshHeadView(headerView);
        easy_refresh.addEasyEvent(this);

        collectAdapter = new FlashCollectAdapter();

        // Each row gets one red delete button 80dp wide; with a single item the menu click handler
        // does not need to check the index.
        lv_flash_collect.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FE0000")));
                deleteItem.setWidth(StringUtils.dip2px(getContext(), 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });

    }

    /**
     * The animation started here is cleared in both the success and error callbacks of
     * getCollectData.
     */
    private void initData() {
        // 加载动画
        ai_loadding.setLoadingAnim();
        // 获取数据接口数据
        getCollectData();
    }

    private void getCollectData() {

        // The first load and every pull-to-refresh send the same request, with fixed arguments 1
        // and 1000 and no paging. Work runs on the IO scheduler and results return on the main
        // thread. bindToLifecycle disposes the subscription when the activity's lifecycle ends.
        SoguApi.getApiService().getCollectList(1, 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<CollectListInfo>>>bindToLifecycle())
                .subscribe(payload -> {
                    // The loading animation and the refresh state are cleared whether or not
                    // payload.isOk() is true.
                    if (payload.isOk()) {
                        // A null payload becomes an empty list, so infoList is not null after a
                        // successful response and later size() calls cannot fail on it.
                        infoList = payload.getPayload() != null ? payload.getPayload() : new ArrayList<>();
                        if (infoList != null && infoList.size() > 0) {
                            // setInfos receives the very list held in infoList, so removeInfo
                            // later shrinks infoList too. setAdapter is called again on each
                            // non-empty load.
                            collectAdapter.setInfos(infoList);
                            lv_flash_collect.setAdapter(collectAdapter);
                            iv_nodata.setVisibility(View.INVISIBLE);
                        } else {
                            // On an empty result only a redraw is requested. Because getCount
                            // reads the now-empty infoList, an adapter already attached shows no
                            // rows; before the first non-empty load no adapter is attached.
                            collectAdapter.notifyDataSetChanged();
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                    ai_loadding.clearLoadingAnim();
                    easy_refresh.refreshComplete();
                }, e -> {
                    e.printStackTrace();
                    // A failed request leaves infoList untouched, so rows from an earlier load
                    // remain while the no-data image is shown.
                    iv_nodata.setVisibility(View.VISIBLE);
                    ai_loadding.clearLoadingAnim();
                    easy_refresh.refreshComplete();
                });
    }

    private void bindListener() {
        lv_flash_collect.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes infoList, the same list the adapter draws from, so the tapped row
            // and the opened item match.
            if (infoList != null && infoList.size() > 0) {
                NewsFlashDetailActivity.invoke(FlashCollectActivity.this, infoList.get(position).get_id());
            }
        });

        lv_flash_collect.setOnMenuItemClickListener((position, menu, index) -> {
            showDeleteDialog(position);
            return false;
        });
    }

    /**
     * 展示删除对话框
     */
    private void showDeleteDialog(int position) {
        // The position is read again when the user confirms, so the item deleted is whatever sits
        // at that index in infoList at that moment. The cancel handler is empty.
        IOSDialog iosDialog = new IOSDialog(FlashCollectActivity.this).builder();
        iosDialog.setMsg("您确定要删除这条收藏吗?");
        iosDialog.setRightButton("确认", view -> {
            if (infoList != null && infoList.size() > 0) {
                deleteCollectFlash(infoList.get(position), position);
            }
        });
        iosDialog.setLeftButton("取消", view -> {
        })
                .show();
    }

    private void deleteCollectFlash(CollectListInfo collectFlashInfo, int position) {
        // Sends getNewsCollect with 0 and the item id. Only an OK result removes the row; a result
        // that is not OK changes nothing and shows no message.
        SoguApi.getApiService().getNewsCollect(0, collectFlashInfo.get_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    if (result.isOk()) {
                        // removeInfo works on the adapter's infos, which is the same list as
                        // infoList after a load, so getCount drops by one before the redraw.
                        collectAdapter.removeInfo(position);
                        collectAdapter.notifyDataSetChanged();
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                        XmlDb.open(this).save("isForceRefresh", true);
                    }
                }, e -> {
                    Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
    }

    /**
     * Keeps a reference to the loaded list for removal, but getCount and getView read the
     * activity's infoList, so both must stay the same object. getItem returns null and getItemId
     * returns 0, so the click handlers rely on the position alone.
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
            return infoList.size();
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
            View view;
            ViewHolder holder;
            // New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
            // reuse that holder, so fitData must reset every visibility it depends on.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(FlashCollectActivity.this, R.layout.collect_item, null);
                holder.tv_flash_des = (TextView) view.findViewById(R.id.tv_flash_des);
                holder.tv_news_time = (TextView) view.findViewById(R.id.tv_news_time);
                holder.tv_config = (TextView) view.findViewById(R.id.tv_config);
                holder.tv_collect_time = (TextView) view.findViewById(R.id.tv_collect_time);
                holder.iv_config = (ImageView) view.findViewById(R.id.iv_config);
                holder.tv_config_guba = (TextView) view.findViewById(R.id.tv_config_guba);
                holder.tv_config_sms = (TextView) view.findViewById(R.id.tv_config_sms);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            fitData(holder, infoList.get(position));
            return view;
        }

        class ViewHolder {
            TextView tv_flash_des; // 快讯消息描述
            TextView tv_news_time;// 快讯消息发布时间
            TextView tv_config;    // 哪里的配置
            ImageView iv_config;
            TextView tv_collect_time;
            TextView tv_config_guba;
            TextView tv_config_sms;
        }

        /**
         * Wraps the title in 【】 brackets followed by the summary, and formats the release date as
         * yyyy-MM-dd HH:mm.
         */
        private void fitData(ViewHolder holder, CollectListInfo info) {
            holder.tv_flash_des.setText("【" + info.getTitle() + "】" + info.getSummary());
            holder.tv_news_time.setText(StringUtils.getSystemTime(info.getReleaseDate(), "yyyy-MM-dd HH:mm"));
            int configType = info.getType();
            // Types 101 to 104 show a text label, 0 and 2 each show a fixed text view, and 4 and
            // 11 show an image; each of these branches sets all four views. Any other type falls
            // to default, keeping the visibilities and image from whatever row this view last
            // showed.
            switch (configType) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Reloads the whole list through the same request as the first load; getCollectData ends the
     * refresh state whether it succeeds or fails.
     */
    @Override
    public void onRefreshing() {
        getCollectData();
        headerView.setRefreshTime(StringUtils.convertDate("" + spanTime));
    }

    /**
     * Has no body, so a load-more gesture fetches nothing.
     */
    @Override
    public void onLoadMore() {

    }


    @Override
    public int getTitleId() {
        return R.string.news_flash_collect;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

}
