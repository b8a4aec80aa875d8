/*
 * Shows one stock's paged list of monitor items for a single source type, and opens an item's
 * detail page when it is tapped. newInstance packs the index, eCode and sName into the arguments.
 * initData reads them and builds the adapter, whose CREATOR picks the row holder from sourceType,
 * and initView wires up the RecyclerView and requests page 1. Later pages come through the event
 * bus: a START_LOADMORE1 event calls doLoadMore, and every result or error of a request posts
 * FINISH_LOADMORE. page_no and isHasNext carry the paging state from one request to the next.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.transaction;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.WebDataActivity;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.bean.NewMonitorInfo;
import cn.cyvoza.stockalert.events.LoadMoreEvent;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.webservice.modle.MonitorInfo;

import com.framework.base.BaseFragment;
import com.framework.util.BusProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabItemChangeNewsFragment extends BaseFragment {

    private RecyclerView lv_list;
    private String sName;
    private String eCode;
    private SimpleAdapter<MonitorInfo> mAdapter;
    private int sourceType;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The index becomes sourceType in initData, and that one value selects both the row layout and
     * the source sent to the server.
     */
    public static TabItemChangeNewsFragment newInstance(int index, String eCode, String sName) {
        Bundle args = new Bundle();
        TabItemChangeNewsFragment fragment = new TabItemChangeNewsFragment();
        args.putInt("index", index);
        args.putString("eCode", eCode);
        args.putString("sName", sName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_blog;
    }

    @Override
    public void initData(Bundle bundle) {
        sourceType = getArguments().getInt("index");
        eCode = getArguments().getString("eCode");
        sName = getArguments().getString("sName");
        // The adapter is built here with CREATOR and attached to the list in initView, which reads
        // mAdapter directly.
        mAdapter = new SimpleAdapter<>(getBaseActivity(), CREATOR);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        //init UI
        lv_list = (RecyclerView) rootView.findViewById(R.id.lv_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(manager);
        lv_list.setAdapter(mAdapter);
        // Tapping a row opens WebDataActivity for that item. The last argument is true only for
        // rows that CREATOR tagged "ViewHolder2", which happens when sourceType is 4 or 11.
        mAdapter.setOnItemClickListener((view, position) -> {
            MonitorInfo item = mAdapter.getData().get(position);
            // Casts the host to StockActivity to read its name, so the fragment works only inside
            // that activity; any other host throws ClassCastException on a tap.
            final StockActivity context = (StockActivity) getBaseActivity();
            if (view.getTag().equals("ViewHolder2")) {
                WebDataActivity.start(getActivity(), sourceType, item, context.getName(), eCode, null, true);
            } else {
                WebDataActivity.start(getActivity(), sourceType, item, context.getName(), eCode, null, false);
            }
        });
        // Loads page 1 as soon as the view is set up, replacing any rows already in the adapter.
        doRequest(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers with the bus here and unregisters in onDestroyView, so load-more events reach
        // the fragment only while its view exists.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    private String getDate(String time) {
        long result = Long.parseLong(time) + 480000L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(result);
    }

    /**
     * Chooses one layout and one holder per sourceType: 0 gives ViewHolder1, 4 or 11 gives
     * ViewHolder2, and any other value gives ViewHolder3. The click listener checks the view tag
     * set here. viewType is not consulted, so every row in one fragment uses the same holder type.
     */
    private final SimpleAdapter.Creator<MonitorInfo> CREATOR = new SimpleAdapter.Creator<MonitorInfo>() {
        @Override
        public SimpleAdapter.SimpleViewHolder<MonitorInfo> createViewHolder(SimpleAdapter<MonitorInfo> adapter, ViewGroup parent, int viewType) {
            if (sourceType == 0) {
                View itemView = adapter.getView(R.layout.layout_item_msg, parent);
                itemView.setTag("ViewHolder1");
                return new ViewHolder1(itemView);
            } else if (4 == sourceType || 11 == sourceType){
                View itemView = adapter.getView(R.layout.layout_item_microblog, parent);
                itemView.setTag("ViewHolder2");
                return new ViewHolder2(itemView);
            } else {
                View itemView = adapter.getView(R.layout.layout_item_blog, parent);
                itemView.setTag("ViewHolder3");
                return new ViewHolder3(itemView);
            }
        }
    };

    class ViewHolder2 extends SimpleAdapter.SimpleViewHolder<MonitorInfo> {
        ImageView icon;
        TextView tv_name;
        TextView tv_time;
        TextView tv_from;
        TextView tv_content;

        public ViewHolder2(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        /**
         * Fills a social-post row. The name line shows the author for source 4 and the title for
         * source 11, with placeholder text when that field is empty. The icon follows the same
         * split.
         */
        @Override
        public void setData(View view, MonitorInfo data, int position) {
            if (4 == sourceType) {
                tv_name.setText(TextUtils.isEmpty(data.author) ? "未命名" : data.author);
            } else if (11 == sourceType) {
                tv_name.setText(TextUtils.isEmpty(data.title) ? "未命名" : data.title);
            }

            // Colours the first occurrence of the stock name and of a six-character code in the
            // summary. The code is eCode's characters 2 to 7, so eCode must be at least 8
            // characters long, and summary and sName must be non-null. For example, eCode
            // "xx123456" gives "123456", and the summary "up 123456" gets a span from index 3 to
            // 9.
            String title = data.summary;
            int index1 = title.indexOf(sName);
            int index1end = index1 + sName.length();
            String subCode = eCode.substring(2, 8);
            int index2 = title.indexOf(subCode);
            int index2end = index2 + subCode.length();

            SpannableString spannableString = new SpannableString(title);
            // indexOf returns -1 when the text is absent, so each span is set only when its text
            // was found.
            if (index1 >= 0)
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorYellow)), index1, index1end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (index2 >= 0)
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorYellow)), index2, index2end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_content.setText(spannableString);
            tv_from.setText("来自：" + data.mediaName);
            tv_time.setText(data.datetimeFormat);
            tv_time.setVisibility(View.VISIBLE);
            icon.setImageResource(sourceType == 11 ? R.drawable.wechat_icon : R.drawable.weibo_sina);
        }
    }

    /**
     * Plain message row for source 0. Unlike the other holders, it shows content and source rather
     * than summary and mediaName.
     */
    class ViewHolder1 extends SimpleAdapter.SimpleViewHolder<MonitorInfo> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_from;
        TextView tv_content;

        public ViewHolder1(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(View view, MonitorInfo data, int position) {
            tv_title.setText(data.title);
            tv_content.setText(data.content);
            tv_from.setText("来自：" + data.source);
            tv_time.setText(data.datetimeFormat);
        }
    }

    /**
     * Fallback row for every source type other than 0, 4 and 11.
     */
    class ViewHolder3 extends SimpleAdapter.SimpleViewHolder<MonitorInfo> {
        TextView tv_name;
        TextView tv_time;
        TextView tv_from;
        TextView tv_content;

        public ViewHolder3(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(View view, MonitorInfo data, int position) {
            tv_name.setText(data.title);
            tv_content.setText(data.summary);
            tv_from.setText("来自：" + data.mediaName);
            tv_time.setText(data.datetimeFormat);
        }
    }

    /**
     * Page last requested, starting at 1. doRequest moves it, and the callbacks step it back after
     * a failed load-more.
     */
    private int page_no = 1;
    /**
     * Whether the last successful response reported another page; it stays true until a response
     * says otherwise.
     */
    private boolean isHasNext = true;

    /**
     * When there is no next page, no request is made and FINISH_LOADMORE is posted at once, so
     * whatever waits on the load-more can end.
     */
    public void doLoadMore() {
        if (isHasNext) {
            doRequest(true);
        } else {
            BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void doRequest(boolean isLoadMore) {
        // A refresh resets to page 1, and a load-more advances before requesting; after a refresh
        // and two load-mores, page_no is 3.
        if (isLoadMore) page_no++;
        else page_no = 1;
        // Requests 10 items of sourceType for eCode on an io thread and handles the answer on the
        // main thread. bindToLifecycle ties the subscription to the fragment's lifecycle.
        SoguApi.getEffectService().monitorPayload1(eCode, sourceType + "", page_no, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<NewMonitorInfo>>bindToLifecycle())
                .subscribe(new PayloadCallback<NewMonitorInfo>(getBaseActivity()) {
                    @Override
                    public void onResult(Payload<NewMonitorInfo> data) {
                        // A response that is not ok or has no items leaves the list and isHasNext
                        // unchanged, and a load-more steps its page back.
                        if (data != null && data.isOk() && data.getPayload() != null && data.getPayload().getItems() != null) {
                            ArrayList<MonitorInfo> items = data.getPayload().getItems();
                            // A has_next of 1 means another page exists; any other value ends
                            // paging.
                            isHasNext = (data.getPayload().getHas_next() == 1);
                            if (!isLoadMore) {
                                // A refresh replaces the list, while a load-more appends to the
                                // adapter's own list in place and then redraws all rows.
                                mAdapter.setData(items);
                            } else {
                                mAdapter.getData().addAll(items);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (isLoadMore) {
                            page_no--;
                        }
                        // Posted for every result, good or not, so the load-more state always
                        // ends.
                        BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more steps back, so the next attempt asks for the same
                        // page again.
                        if (isLoadMore) page_no--;
                        BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMoreEvent(LoadMoreEvent event) {
        // Only START_LOADMORE1 triggers a load; other LoadMoreEvent values are ignored, including
        // FINISH_LOADMORE, which this fragment posts itself.
        if (event == LoadMoreEvent.START_LOADMORE1) {
            doLoadMore();
        }
    }
}
