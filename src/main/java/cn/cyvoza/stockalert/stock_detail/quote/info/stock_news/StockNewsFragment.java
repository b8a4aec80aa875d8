/*
 * Shows a paged news list for one stock code and opens a detail screen when an item is tapped.
 * getInstance puts the code in the arguments, initData reads it and builds the adapter, and
 * initView wires the RecyclerView and loads page 1. Later pages come from bus events:
 * START_LOADMORE2 reaches doLoadMore, which fetches the next page of 10 while the server reports
 * another one. Each finished request, and each load refused for lack of a next page, posts
 * FINISH_LOADMORE. page_no and isHasNext hold the paging state carried from one request to the
 * next.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.stock_news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.bean.NewStockChangeNews;
import cn.cyvoza.stockalert.bean.StockChangeNews;
import cn.cyvoza.stockalert.events.LoadMoreEvent;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockNewsFragment extends TitleFragment {

    RecyclerView lv_list;
    private TextView tvEmpty;
    private LinearLayout ll_yanbao;
    String obj;
    private static final String TAG = StockNewsFragment.class.getSimpleName();
    SimpleAdapter<StockChangeNews> mAdapter;
    /**
     * Page number of the last request: reset to 1 on a fresh load, raised before a load-more and
     * lowered again if that load fails, so a retry asks for the same page.
     */
    private int page_no = 1;
    /**
     * Set from the server's has_next flag (1 means another page exists); doLoadMore reads it to
     * decide whether to fetch.
     */
    private boolean isHasNext = true;

    /**
     * Only the code is stored, under "obj"; initData reads it back, so the fragment expects
     * arguments built here.
     */
    public static StockNewsFragment getInstance(int index, String code) {
        StockNewsFragment instance = new StockNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", code);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        obj = arguments.getString("obj");
        // Each row is inflated from item_list_news and bound by NewsHolder.
        mAdapter = new SimpleAdapter<>(getBaseActivity(), (adapter, parent, viewType) -> new NewsHolder(adapter.getView(R.layout.item_list_news, parent)));
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ll_yanbao = (LinearLayout) view.findViewById(R.id.ll_yanbao);
        ll_yanbao.setVisibility(View.GONE);
        this.tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = view.findViewById(R.id.lv_stk_news);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(linearLayoutManager);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((view1, position) -> {
            // The position is checked against the item count before the list is indexed, and a
            // null entry opens nothing; the news id, stock code and stock name go to the detail
            // activity.
            if (position <= mAdapter.getItemCount() - 1) {
                StockActivity baseActivity = (StockActivity) getBaseActivity();
                if(mAdapter.getData().get(position) != null) {
                    StockChangeNews stockChangeNews = mAdapter.getData().get(position);
                    StockNewsActivity.start(getContext(), stockChangeNews._id, this.obj,stockChangeNews.sname);
                }
            }
        });
        // Starts a fresh load, so page_no is reset to 1 and the adapter's data is replaced.
        requestData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so load-more events reach this
        // fragment only while its view exists.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Takes the first 19 characters after turning the 'T' into a space, so an input such as
     * ...T20:30:00.000Z becomes ...20:30:00 and is printed as 04:30:00 on the next day. Input
     * shorter than 19 characters makes substring throw; a parse failure returns "".
     */
    public static String getDate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeStamp = timeStamp.replace("T", " ").substring(0, 19);
        try {
            // shift by 8 hours
            return sdf.format(sdf.parse(timeStamp).getTime() + 8 * 3600000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void requestData(boolean isLoadMore) {
        if (!isLoadMore) {
            page_no = 1;
        } else {
            page_no++;
        }
        // Page size is fixed at 10; the request runs on the IO scheduler, results come back on the
        // main thread, and bindToLifecycle ties the subscription to this fragment's lifecycle.
        SoguApi.getApiService().getStockChangeNews2(obj, page_no, 10).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new PayloadCallback<NewStockChangeNews>(getContext()) {
                    @Override
                    public void onResult(Payload<NewStockChangeNews> data) {
                        if (data.isOk()) {
                            if (data.getPayload() != null) {
                                NewStockChangeNews payload = data.getPayload();
                                if (payload != null && payload.getItems() != null) {
                                    isHasNext = data.getPayload().getHas_next() == 1;
                                    ArrayList<StockChangeNews> dataList = payload.getItems();
                                    // A fresh load replaces the list, while a load-more appends to
                                    // it and refreshes the whole adapter.
                                    if (!isLoadMore) {
                                        mAdapter.setData(dataList);
                                    } else {
                                        mAdapter.getData().addAll(dataList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else if (isLoadMore) {
                            // A response that is not ok undoes the page increment, but only for a
                            // load-more, since a fresh load is already at page 1.
                            page_no--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The empty text shows only when a fresh load leaves the list empty; an
                        // empty load-more keeps the rows already shown.
                        if (mAdapter.getData().size() <= 0 && !isLoadMore) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                        BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Same rollback as for a failed response, and FINISH_LOADMORE is still
                        // posted so whoever sent the load-more event can stop waiting.
                        if (isLoadMore) page_no--;
                        BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
                    }
                });
    }

    public class NewsHolder extends SimpleAdapter.SimpleViewHolder<StockChangeNews> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_form;

        public NewsHolder(View convertView) {
            super(convertView);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_form = (TextView) convertView.findViewById(R.id.tv_form);
        }

        @Override
        public void setData(View view, StockChangeNews data, int position) {
            // The time shown is the bean's datetimeFormat field, used as it is.
            tv_title.setText(data.title);
            tv_time.setText(data.datetimeFormat);
            tv_form.setText(data.media);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMoreEvent(LoadMoreEvent event) {
        // Only START_LOADMORE2 is handled; any other LoadMoreEvent is ignored here.
        if (event == LoadMoreEvent.START_LOADMORE2) {
            doLoadMore();
        }
    }

    public void doLoadMore() {
        if (isHasNext) {
            requestData(true);
        } else {
            // With no further page, finishing is signalled at once without a request.
            BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
        }

    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info_common;
    }
}
