/*
 * Lists news items for one stock and opens a detail screen for the tapped item. The stock code
 * arrives through the "obj" argument set in getInstance and is read back in initData. onResume
 * registers for refresh events and loads only when the list is empty, while a REFRESH event or a
 * tap past the data rows reloads. requestData fetches from QsgService off the main thread and
 * replaces the adapter's rows on an ok payload. NewsHolder shows each item's title, its converted
 * time and its source.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.activity.StockNewsActivity;
import cn.cyvoza.stockalert.bean.StockChangeNews;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.webservice.QsgService;

import com.framework.adapter.ListAdapter;
import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsFragment extends TitleFragment {

    private static final String TAG = NewsFragment.class.getSimpleName();

    ProgressLayout progressLayout;
    ListView lv_list;
    private TextView tvEmpty;
    ListAdapter<StockChangeNews> newsAdapter;
    String obj;
    int requestIndex;

    /**
     * Stores the code under "obj", the key that initData reads back.
     */
    public static NewsFragment getInstance(int position, String obj) {
        NewsFragment sf = new NewsFragment();
        Bundle b = new Bundle();
        b.putString("obj", obj);
        sf.setArguments(b);
        return sf;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is null unless the fragment was given arguments, for example through
        // getInstance, so a fragment built without them fails here with NullPointerException.
        obj = getArguments().getString("obj");
        newsAdapter = new ListAdapter<StockChangeNews>(
                new ListAdapter.ViewHolderCreator<StockChangeNews>() {
                    @Override
                    public ListAdapter.ViewHolderBase<StockChangeNews> createViewHolder() {
                        return new NewsHolder();
                    }
                });

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        lv_list.setAdapter(newsAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same test as position < count: data rows open the detail screen with the item
                // id, the stock code and the stock name, and other positions force a reload.
                if (position <= newsAdapter.getCount() - 1) {
                    StockActivity stockActivity = (StockActivity) getBaseActivity();
                    if (newsAdapter.getDataList().get(position) != null) {
						StockChangeNews item = newsAdapter.getDataList().get(position);
                        StockNewsActivity.start(getContext(), item._id, obj, item.sname);
                    }
                } else {
                    requestData(true);
                }
            }
        });
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so refresh events arrive only while the fragment
        // is resumed.
        BusProvider.getInstance().register(this);
        requestData(false);
        StatUtil.onPageStart(getContext(), "topNewsDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        StatUtil.onPageEnd(getContext(), "topNewsDuration");
    }

    /**
     * MAIN mode delivers the event on the main thread whichever thread posted it; unlike the
     * reload itself, this handler posts no START or FINISH event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        switch (event) {
            case REFRESH:
                requestData(true);
                break;
        }
    }

    /**
     * Converts a timestamp into yyyy-MM-dd HH:mm:ss in GMT+08:00. The input must have at least 19
     * characters or substring throws, and a parse failure returns an empty string.
     */
    public static String getDate(String date) {
        // A new formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Replacing T and cutting to 19 characters drops any fraction and zone suffix, so a
        // 24-character value ending in .000Z keeps only its first 19 characters.
        final String rawDate = date.replace("T", " ").substring(0, 19);
        String ts = "";
        try {
            Date d = df.parse(rawDate);
            // Parsed in the default time zone, formatted in GMT+08:00
            df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            // For example, on a device set to UTC an input time of 02:00:00 comes out as 10:00:00.
            ts = df.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }

    public void requestData(boolean isClear) {
        if (newsAdapter.getDataList().size() == 0 || isClear) {
            // The six characters from index 2 are sent, so obj needs at least 8 characters; for
            // example ab123456 gives 123456.
            String scode = obj.substring(2, 8);
            // The request runs on the io scheduler and its results come back on the main thread,
            // so the callbacks below update the adapter and views directly.
            QsgService.getApiService()
                    .getStockChangeNews(scode)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PayloadCallback<List<StockChangeNews>>(getContext()) {
                        @Override
                        public void onResult(Payload<List<StockChangeNews>> result) {
                            if (result.isOk()) {
                                List<StockChangeNews> lists = result.getPayload();
                                // Old rows are cleared on every ok payload, even an empty one, so
                                // an empty result leaves the list empty and onCompleted then shows
                                // the empty view.
                                if (newsAdapter.getDataList().size() > 0) {
                                    newsAdapter.getDataList().clear();
                                    newsAdapter.notifyDataSetChanged();
                                }
                                if (lists != null && lists.size() > 0) {
                                    newsAdapter.getDataList().addAll(lists);
                                    newsAdapter.notifyDataSetChanged();
                                    requestIndex++;
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                            //异常情况处理
                            if (newsAdapter.getDataList().size() <= 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Holds one news row's views, looked up once in createView and filled for each item in
     * showData.
     */
    public class NewsHolder extends ListAdapter.ViewHolderBase<StockChangeNews> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_form;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_list_news, null);
            tv_title = (TextView) convertView.findViewById(com.framework.R.id.tv_title);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_form = (TextView) convertView.findViewById(R.id.tv_form);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, StockChangeNews model) {
            tv_title.setText(model.title);
            // createdAt goes through getDate, so a value that fails to parse shows as empty text.
            tv_time.setText(getDate(model.createdAt));
            tv_form.setText(model.media);
        }
    }
}
