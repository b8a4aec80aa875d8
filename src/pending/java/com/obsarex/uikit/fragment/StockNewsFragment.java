/*
 * Lists news items for one stock in a RecyclerView, each row showing title, time and source, and
 * opens StockNewsActivity for a tapped item. initData reads the stock code from the arguments and
 * builds the adapter. initView wires up the list and click handling, then calls requestData, which
 * fetches news for a six-character code cut from obj on an IO thread and delivers the result on
 * the main thread. When the request completes, the empty-state text is shown or hidden according
 * to the adapter's item count. Page time is recorded under "topNewsDuration" between onResume and
 * onPause.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.activity.StockNewsActivity;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.bean.StockChangeNews;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;

import com.framework.base.TitleFragment;
import com.framework.util.StatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StockNewsFragment extends TitleFragment {
    private static final String TAG = StockNewsFragment.class.getSimpleName();
    RecyclerView lv_list;
    String obj;
    /**
     * Incremented in onResult each time a response fills the list.
     */
    int requestIndex = 0;

    SimpleAdapter<StockChangeNews> mAdapter;

    private TextView tvEmpty;

    public static StockNewsFragment getInstance(int position, String obj) {
        StockNewsFragment fragment = new StockNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        fragment.setArguments(bundle);
        return fragment;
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
        obj = getArguments().getString("obj");
        // The adapter is built before the view exists so that initView can attach it. Every row
        // inflates item_list_news and is wrapped in a NewsHolder.
        mAdapter = new SimpleAdapter<>(getBaseActivity(), new SimpleAdapter.Creator<StockChangeNews>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<StockChangeNews> createViewHolder(SimpleAdapter<StockChangeNews> adapter, ViewGroup parent, int type) {
                return new NewsHolder(adapter.getView(R.layout.item_list_news, parent));
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvEmpty = (TextView)view.findViewById(R.id.tv_empty);
        lv_list = (RecyclerView) view.findViewById(R.id.lv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(mLayoutManager);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The last valid index is the item count minus one. A position up to that index
                // opens the item's detail with its _id, the stock code and its sname; a position
                // past the end forces a reload instead.
                if (position <= (mAdapter.getItemCount() - 1)) {
                    StockActivity baseActivity = (StockActivity) (getBaseActivity());
                    if (mAdapter.getData().get(position) != null) {
                        StockChangeNews newsData = mAdapter.getData().get(position);
                        StockNewsActivity.start(getContext(), newsData._id, obj, newsData.sname);
                    }
                } else {
                    requestData(true);
                }
            }
        });
        // The fetch is forced, so each rebuild of the view fetches again even when the adapter
        // still holds data.
        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onPageStart(getContext(), "topNewsDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(), "topNewsDuration");
    }


    /**
     * Turns the T in an ISO-style timestamp into a space and keeps the first 19 characters, which
     * drops any fractional seconds and zone suffix. It then parses the result in the default time
     * zone, adds eight hours and formats it back, so 03:04:05 becomes 11:04:05, rolling into the
     * next day after 16:00. A string that fails to parse yields ""; a null or shorter-than-19
     * string throws before the try.
     */
    public static String getDate(String strDate) {
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = strDate.replace("T", " ").substring(0, 19);
        String s1 ;
        try {
            Date date = DF.parse(s);
            // 60 * 60 * 8 * 1000 is 28,800,000 ms, or eight hours. It is computed as an int, well
            // under the int limit, and then added to the long time.
            long time = date.getTime() + (60 * 60 * 8 * 1000);
            s1 = DF.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
            s1 = "";
        }

        return s1;
    }

    public class NewsHolder extends SimpleAdapter.SimpleViewHolder<StockChangeNews> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_form;

        public NewsHolder(View view) {
            super(view);
            // The title view is looked up with the framework library's R id rather than the app's,
            // so item_list_news must use that id.
            tv_title = (TextView) view.findViewById(com.framework.R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_form = (TextView) view.findViewById(R.id.tv_form);
        }

        @Override
        public void setData(View view, StockChangeNews itemData, int position) {
            tv_title.setText(itemData.title);
            tv_time.setText(getDate(itemData.createdAt));
            tv_form.setText(itemData.media);
        }
    }

    /**
     * Fetches only when the adapter is empty or b is true; with b false and data already present,
     * nothing happens. The code sent is characters 2 to 7 of obj, so obj must be at least eight
     * characters long: "xx123456" gives "123456".
     */
    public void requestData(boolean b) {
        if ((mAdapter.getData().size() == 0) || b) {
            //没数据或强制刷新
            String scode = obj.substring(2, 8);
            SoguApi.getApiService().getStockChangeNews(scode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PayloadCallback<List<StockChangeNews>>(getContext()) {
                        @Override
                        public void onResult(Payload<List<StockChangeNews>> result) {
                            if (result.isOk()) {
                                List<StockChangeNews> lists = result.getPayload();
                                if (lists != null && lists.size() > 0) {
                                    // A non-empty payload replaces the whole list rather than
                                    // appending to it. A failed, null or empty result leaves the
                                    // current list untouched.
                                    mAdapter.setData(lists);
                                    mAdapter.notifyDataSetChanged();
                                    requestIndex++;
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                            // The empty text follows whatever the adapter holds when the request
                            // completes, not the response itself. After an empty refresh, an
                            // earlier list stays visible and the empty text stays hidden.
                            if (mAdapter.getData().size() <=0)
                                tvEmpty.setVisibility(View.VISIBLE);
                            else
                                tvEmpty.setVisibility(View.GONE);
                        }
                    });

        }
    }


}
