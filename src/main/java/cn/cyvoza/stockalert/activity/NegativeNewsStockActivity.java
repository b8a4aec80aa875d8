/*
 * Shows a pull-to-refresh, paged list of negative news items and opens a detail screen when a row
 * is tapped. onCreate sets up a ListAdapter that is fed by a MoreAdapter. The MoreAdapter's
 * doRequest fetches page pageNum of size pageSize on an IO thread and merges it into the adapter
 * on the main thread. The refresh frame's handler calls moreAdapter.refresh(), and autoRefresh()
 * at the end of onCreate starts the first load. Each row's release time is formatted through
 * getDate.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.util.SearchInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/*
 * 自选股负面快报
 * */
public class NegativeNewsStockActivity extends IBaseActivity {

    private PtrClassicFrameLayout mPtrFrame;
    private ListView mLvNews;
    private ListAdapter<NegativeNewsInfo> mNewsAdapter;

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, NegativeNewsStockActivity.class);
        context.startActivity(starter);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negative_news_stock);
        setTitle("自选股负面快报");
        mLvNews = (ListView) findViewById(R.id.lv_news);

        // The adapter gets a fresh ViewHolder for each row view it creates, and the holder keeps
        // that row's child views.
        mNewsAdapter = new ListAdapter<>(() -> new ViewHolder());
        mLvNews.setAdapter(mNewsAdapter);
        View view = View.inflate(getContext(), R.layout.load_more_view, null);
        final MoreAdapter moreAdapter = new MoreAdapter(mLvNews, mNewsAdapter, view) {
            @Override
            public void doRequest(SearchInfo bean) {
                // Each request uses the MoreAdapter's current pageNum and pageSize, and results
                // are delivered on the main thread so the adapter and views can be changed
                // directly.
                SoguApi.getApiService().getUsetStockNewsSingle(pageNum, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listPayload -> {
                            setLoading(false);
                            // On the first page of a refresh, the old rows are dropped before the
                            // new ones are added, so pulling down replaces the list instead of
                            // appending to it.
                            if (isFirst()) {
                                mNewsAdapter.getDataList().clear();
                                mNewsAdapter.notifyDataSetChanged();
                            }
                            // a short page means there is nothing more to load
                            if (listPayload.getPayload() == null || listPayload.getPayload().size() < pageSize) {
                                setHasNext(false);
                            }

                            // Empty or null later pages leave the list as it is. A non-empty page
                            // triggers a redraw.
                            if (listPayload != null && listPayload.getPayload() != null && listPayload.getPayload().size() > 0) {
                                mNewsAdapter.getDataList().addAll(listPayload.getPayload());
                                mNewsAdapter.notifyDataSetChanged();
                            }
                        }, e -> {
                            // A failed request clears every row, including rows from earlier
                            // pages, and ends the refresh animation. On success the animation ends
                            // only in the completion callback below.
                            setLoading(false);
                            mNewsAdapter.getDataList().clear();
                            mNewsAdapter.notifyDataSetChanged();
                            mPtrFrame.refreshComplete();
                        }, () -> {
                            mPtrFrame.refreshComplete();
                        });

            }
        };
        // The position indexes the adapter's data list directly, and the item's _id, scode and
        // sname are passed to the detail screen.
        mLvNews.setOnItemClickListener((parent, view1, position, id) -> {
            NegativeNewsInfo info = mNewsAdapter.getDataList().get(position);
            NegativeNewsDetailActivity.start(NegativeNewsStockActivity.this.getContext(), info._id, info.scode, info.sname);
        });

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                moreAdapter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when mLvNews can be pulled down, meaning it is
                // scrolled to its top; the check uses the list itself, not the content view passed
                // in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvNews, header);
            }
        });
        mPtrFrame.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * createView inflates item_negative_news once per row view and caches its children. showData
     * then only sets values on those cached views, so it depends on createView having run for the
     * same holder.
     */
    private class ViewHolder extends ListAdapter.ViewHolderBase<NegativeNewsInfo> {

        TextView tvTitle;
        TextView tvTime;
        TextView tvFrom;
        TextView tvScode;
        TextView tvSname;
        ImageView ivCategroy;
        LinearLayout llStock;


        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_negative_news, null);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
            tvScode = (TextView) convertView.findViewById(R.id.tv_scode);
            tvSname = (TextView) convertView.findViewById(R.id.tv_sname);
            ivCategroy = (ImageView) convertView.findViewById(R.id.iv_categroy);
            llStock = (LinearLayout) convertView.findViewById(R.id.ll_stock);

            return convertView;
        }

        @Override
        public void showData(View convertView, int position, NegativeNewsInfo itemData) {
            tvTitle.setText(itemData.title);
            tvTime.setText(getDate(itemData.releaseDate));
            tvFrom.setText(itemData.mediaName);
            tvScode.setText(itemData.scode);
            tvSname.setText(itemData.sname);
            // Any non-null categoryId shows the category icon; the value itself is not read.
            if (itemData.categoryId != null) {
                ivCategroy.setVisibility(View.VISIBLE);
            } else {
                ivCategroy.setVisibility(View.GONE);
            }
        }
    }

    // Parses an ISO-like timestamp in the default zone and re-formats it in GMT+8
    public static String getDate(String strDate) {
        // A new formatter is made on every call, so this static method never shares one
        // SimpleDateFormat instance across callers or threads.
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Replacing "T" with a space and cutting to 19 characters leaves exactly the "yyyy-MM-dd
        // HH:mm:ss" shape and drops any fraction or zone suffix. Input shorter than 19 characters
        // makes substring throw.
        strDate = strDate.replace("T", " ");
        strDate = strDate.substring(0, 19);
        String mDateTime = "";
        try {
            Date date = DF.parse(strDate);
            // The zone is switched after parsing, so it affects only the output. For example, with
            // a UTC device zone, a time of 01:30:00 is printed as 09:30:00.
            DF.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            mDateTime = DF.format(date);
        } catch (ParseException e) {
            // On a parse error the trace is printed and the empty string is returned, so the row
            // shows no time.
            e.printStackTrace();
        }
        return mDateTime;
    }
}
