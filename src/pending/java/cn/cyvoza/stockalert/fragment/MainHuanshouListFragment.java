/*
 * Shows a pull-to-refresh list of stock codes fetched from the bdHuanshou API, then fills in each
 * row's name, price, change and turnover from quote pushes that arrive as WsEvent objects over
 * EventBus. When codes are already cached and isFromUser is false, moreAdapter's doRequest only
 * re-subscribes quotes; otherwise it refetches the code list first. Every quote subscription uses
 * the single qid from qidHelper, and each subscribe cancels that qid first. Pushed rows are stored
 * in eventMap by code, where the ViewHolder and the item click handler read them.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.bean.BdHuanshouInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.SearchInfo;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainHuanshouListFragment extends PagerFragment implements View.OnClickListener {

    public static final String TAG = MainHuanshouListFragment.class.getSimpleName();
    ProgressLayout progressLayout;
    ListView listView;
    MoreAdapter moreAdapter;
    /**
     * The factory gives the adapter a new ViewHolder for each item view it creates.
     */
    ListAdapter<BdHuanshouInfo> mAdapter = new ListAdapter<>(() -> new ViewHolder());
    PtrClassicFrameLayout mPtrFrame;
    /**
     * The qid from this helper is used both to cancel subscriptions and to match incoming
     * responses in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Holds only codes; it is cleared and refilled in place on each successful fetch, and its size
     * decides whether quotes can be subscribed.
     */
    List<BdHuanshouInfo> defaultList = new ArrayList<>();

    public class ViewHolder extends ListAdapter.ViewHolderBase<BdHuanshouInfo> {
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        TextView tvHuanshou;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_bangdan_huanshou, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            tvHuanshou = (TextView) convertView.findViewById(R.id.tv_huanshou);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, BdHuanshouInfo itemData) {

            tvCode.setText(Utils.noPrefixCode(itemData.ecode));

            // The lookup uses the full ecode, while pushes are keyed by item.getObj(), so a row
            // shows placeholders until a push with a matching key arrives.
            StkDataDetail.Data.RepDataStkData data = eventMap.get(itemData.ecode);
            if (data != null) {
                if (data.getZhongWenJianCheng() != null && data.getZhongWenJianCheng().length() > 0)
                    tvName.setText(data.getZhongWenJianCheng());
                else
                    tvName.setText("");
                // Price formatting also takes the change and the suspension flag, with "-" passed
                // as the fallback text.
                StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), data.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), data.getShiFouTingPai());
                if (data.getHuanShou() != null && data.getHuanShou().length() > 0)
                    tvHuanshou.setText(FormatUtils.save2Radix(data.getHuanShou()) + "%");
                else
                    tvHuanshou.setText("--");
            } else {
                // Views are reused across positions, so every field is reset here to avoid showing
                // another stock's values.
                tvName.setText("");
                tvPrice.setText("--");
                tvZhangfu.setText("--");
                tvHuanshou.setText("--");
            }

        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_huanshou_list;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) contentView.findViewById(R.id.progressLayout);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);

        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);

        moreAdapter = new MoreAdapter(listView, mAdapter, footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                // The page size is fixed at 100, but setHasNext(false) in the success handler
                // makes the whole list a single page.
                pageSize = 100;
                // Cancels the previous subscription before either branch, so at most one quote
                // request stays open under this qid.
                DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                if (defaultList.size() > 0 && !isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    // The cached branch skips the network call and only re-subscribes quotes for
                    // the codes already loaded.
                    DzhConsts.dzh_stkdata_huanshou(format(defaultList), 1, qidHelper.getQid(TAG));
                } else {
                    Observable<Payload<JsonArray>> observable = SoguApi.getApiService()
                            .bdHuanshou()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    // onNext only rebuilds the code list; the quote subscription is started in the
                    // completion handler once loading has ended.
                    observable.subscribe(listPayload -> {
                                setHasNext(false);
                                defaultList.clear();
                                for (JsonElement element : listPayload.getPayload()) {
                                    BdHuanshouInfo item = new BdHuanshouInfo();
                                    // Each payload element is a plain string code, not an object.
                                    item.ecode = element.getAsString();
                                    defaultList.add(item);
                                }
                                mAdapter.setDataList(defaultList);
                                mAdapter.notifyDataSetChanged();
                            },
                            throwable -> {
                                // Errors are logged, loading ends, and quotes are requested for
                                // any codes already loaded.
                                Trace.e(TAG, "" + throwable.getMessage());
                                setLoading(false);
                                mPtrFrame.refreshComplete();
                                if (defaultList.size() > 0) {
                                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                    DzhConsts.dzh_stkdata_huanshou(format(defaultList), 1, qidHelper.getQid(TAG));
                                }
                            },
                            () -> {
                                // Ends loading and subscribes quotes for the new list; an empty
                                // list leaves no subscription open.
                                setLoading(false);
                                mPtrFrame.refreshComplete();
                                if (defaultList.size() > 0) {
                                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                    DzhConsts.dzh_stkdata_huanshou(format(defaultList), 1, qidHelper.getQid(TAG));
                                }
                            }
                    );
                }
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the adapter's data list.
                BdHuanshouInfo bean = mAdapter.getDataList().get(position);
                // quote data may not have arrived yet for this item
                StkDataDetail.Data.RepDataStkData data = eventMap.get(bean.ecode);
                // Falls back to an empty name when no quote for this code has arrived.
                String name = data != null ? data.getZhongWenJianCheng() : "";
                StockActivity.start(getContext(), name, bean.ecode);
            }
        });


        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        // The fragment is the key the header uses to track its last-update time.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh calls refresh(true), unlike the automatic refreshes elsewhere in
                // this class, which use refresh() with no argument.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is only allowed when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        // The first load runs 500 ms after setup, posted through the refresh frame so it runs on
        // the UI thread.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);
    }


    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Quotes are re-subscribed on resume only if codes are already known; otherwise the first
        // refresh subscribes them.
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata_huanshou(format(defaultList), 1, qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops quote pushes while the fragment is hidden.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onSelected() {
        // Handles pager tab switches the same way onResume handles lifecycle resumes.
        super.onSelected();
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata_huanshou(format(defaultList), 1, qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Leaving the tab cancels the subscription, matching onPause.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * Joins codes with commas for the quote request; for example, codes A and B build "A,B," and
     * cutting at the last comma gives "A,B". For an empty list, lastIndexOf returns -1, substring
     * throws, the exception is caught, and "" is returned.
     */
    public static String format(List<BdHuanshouInfo> stockInfos) {
        String ecode = "";
        for (BdHuanshouInfo stockInfo : stockInfos) {
            ecode += stockInfo.ecode + ",";
        }
        try {
            return ecode.substring(0, ecode.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Wrapped as synchronized because onEvent writes from a background thread while showData reads
     * on the UI thread; entries are never removed, so quotes from earlier lists stay.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * With BACKGROUND delivery the handler runs off the main thread, so adapter updates are posted
     * through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events are ignored while the tab is not selected, which matches the cancellations in
        // onNoSelected and onPause.
        if (!isSelected) return;
        switch (event.getState()) {
            case 101:
                // State 101 triggers a full refresh through moreAdapter, posted to the UI thread.
                uiThread(() -> moreAdapter.refresh());
                break;

            case 102:
                try {
                    // The payload is parsed twice: first as DzhResp to check the error code and
                    // qid, so responses for other requests are dropped, then as StkDataDetail for
                    // the rows.
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (resp.Err == 0 && resp.Qid.equals(qidHelper.getQid(TAG))) {
                        StkDataDetail detail = JsonBinder.fromJson(event.getData(), StkDataDetail.class);

                        for (StkDataDetail.Data.RepDataStkData item : detail.getData().getRepDataStkData()) {
                            // A later push for the same code replaces the earlier entry.
                            eventMap.put(item.getObj(), item);
                        }
                        // The whole list is redrawn once per push after all rows are stored.
                        uiThread(() -> mAdapter.notifyDataSetChanged());
                    }
                } catch (JsonSyntaxException e) {
                    // Only malformed JSON is caught here; the event is skipped and nothing in
                    // eventMap changes.
                    e.printStackTrace();
                }
                break;
        }
    }
}
