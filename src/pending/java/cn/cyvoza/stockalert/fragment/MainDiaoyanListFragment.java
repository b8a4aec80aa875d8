/*
 * Shows a list of research-visit entries with live quote fields filled in beside each stock.
 * moreAdapter.doRequest loads the entries from SoguApi.bdDiaoyan into defaultList, then subscribes
 * to quote pushes for their codes through DzhConsts.dzh_stkdata under this fragment's qid. onEvent
 * merges matching pushes into eventMap, and ViewHolder.showData reads that map on each redraw. The
 * subscription is cancelled on pause or deselection and renewed on selection, so quotes only
 * stream while the page is visible and selected.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.BangdanInfoActivity;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.bean.BdDiaoyanInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.SearchInfo;
import com.framework.view.ProgressLayout;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainDiaoyanListFragment extends PagerFragment implements View.OnClickListener {
    public static final String TAG = MainDiaoyanListFragment.class.getSimpleName();
    ProgressLayout progressLayout;
    ListView listView;
    /**
     * ViewHolder is an inner class, so each holder created here reads the fragment's eventMap
     * directly when it binds a row.
     */
    ListAdapter<BdDiaoyanInfo> mAdapter = new ListAdapter<>(ViewHolder::new);
    MoreAdapter moreAdapter;
    QidHelper qidHelper = new QidHelper(TAG);
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Holds the entries the adapter shows; setDataList is given this same list, so clearing and
     * refilling it changes the rows. It also lets a non-user refresh skip the network.
     */
    List<BdDiaoyanInfo> defaultList = new ArrayList<>();

    /**
     * Synchronized because onEvent writes it on an EventBus background thread while showData and
     * the click handler read it on the UI thread.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_diaoyan_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        listView = (ListView) convertView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        View loadMore = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        moreAdapter = new MoreAdapter(listView, mAdapter, loadMore) {
            @Override
            public void doRequest(SearchInfo searchInfo) {
                // The whole list arrives in one response, so the page size only matters to
                // MoreAdapter and setHasNext(false) below stops any further page loads.
                pageSize = 100;
                // Drops the old quote subscription before asking for a new one, so two
                // subscriptions under the same qid never overlap.
                DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                // With a cached list and isFromUser false, no network call is made: the spinners
                // are stopped and quotes are simply re-subscribed for the cached codes.
                if (defaultList.size() > 0 && !isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    if (defaultList.size() > 0) {
                        DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                    }
                } else {
                    SoguApi.getApiService().bdDiaoyan()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Payload<List<BdDiaoyanInfo>> listPayload) -> {
                                        setHasNext(false);
                                        // Clear then addAll keeps the same list object that the
                                        // adapter already holds.
                                        defaultList.clear();
                                        defaultList.addAll(listPayload.getPayload());
                                        mAdapter.setDataList(defaultList);
                                        mAdapter.notifyDataSetChanged();
                                        Trace.d("刷新成功", "" + defaultList.size());
                                    },
                                    (Throwable e) -> {
                                        // On failure the previous rows stay as they were; RxJava
                                        // skips the completion callback after an error, so no
                                        // quote subscription is started.
                                        Trace.e(TAG, "" + e.getMessage());
                                        setLoading(false);
                                        mPtrFrame.refreshComplete();
                                    }
                                    , () -> {
                                        // Runs only after a successful load; it stops the loading
                                        // indicators and subscribes to quotes for the fresh codes
                                        // when there are any.
                                        setLoading(false);
                                        mPtrFrame.refreshComplete();
                                        if (defaultList.size() > 0) {
                                            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                            if (defaultList.size() > 0) {
                                                DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                                            }
                                        }
                                    });

                }
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BdDiaoyanInfo diaoyanInfo = mAdapter.getDataList().get(position);
                // The key is built the same way as in showData and must match rep.getObj() from
                // the pushes. Until a quote for this code has arrived the tap does nothing.
                StkData.Data.RepDataStkData repDataStkData = eventMap.get(Utils.withPrefixCode(Utils.withPrefixCode(diaoyanInfo.code)));
                if (null != repDataStkData) {
                    StockActivity.start(getContext(), repDataStkData.getZhongWenJianCheng(), Utils.withPrefixCode(diaoyanInfo.code));
                }
            }
        });
        // Looked up after moreAdapter is built; doRequest uses mPtrFrame only once a refresh has
        // run, and the first refresh is posted below.
        mPtrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passing true marks a pull-to-refresh as user-initiated, which forces a network
                // reload in doRequest.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // The first load is posted 500 ms later rather than run inside initView.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);
    }

    @Override
    public void showMap() {
    }

    @Override
    public void showList() {
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Re-subscribes only if entries were already loaded; an empty list has no codes to
        // request.
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    /**
     * Joins the prefixed codes with commas and trims the trailing one: for prefixed codes A and B,
     * codes becomes "A,B," and the result is "A,B". For an empty list lastIndexOf returns -1,
     * substring throws, and the catch leaves "" as the result; every caller here checks that the
     * list is non-empty first.
     */
    public static String format(List<BdDiaoyanInfo> newList) {
        String codes = "";
        for (BdDiaoyanInfo info : newList) {
            codes = codes + Utils.withPrefixCode(info.code) + ",";
        }
        String result = "";
        try {
            result = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops quote pushes while the fragment is not visible; onSelected subscribes again.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    public class ViewHolder extends ListAdapter.ViewHolderBase<BdDiaoyanInfo> {
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        TextView tvNum;
        TextView tvReport;
        TextView tvTime;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_bangdan_diaoyan, null);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvCode = (TextView) view.findViewById(R.id.tv_code);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvReport = (TextView) view.findViewById(R.id.tv_report);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            return view;
        }

        @Override
        public void showData(View convertView, final int itemPosition, final BdDiaoyanInfo itemData) {
            // Code, visit count and date come from the entry itself, so they show even before any
            // quote has arrived.
            tvCode.setText(itemData.code);
            tvNum.setText("" + itemData.count);
            tvTime.setText(itemData.surveyDate);
            // Name, price and change come only from pushed quotes.
            StkData.Data.RepDataStkData repDataStkData = eventMap.get(Utils.withPrefixCode(Utils.withPrefixCode(itemData.code)));
            if (null != repDataStkData) {
                tvName.setText(repDataStkData.getZhongWenJianCheng());
                StockUtil.setZuiXinJiaText(tvPrice, repDataStkData.getZuiXinJia(), repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
                tvReport.setOnClickListener(view -> {
                    BangdanInfoActivity.start(getBaseActivity(), itemData._id, repDataStkData.getZhongWenJianCheng());
                });
            } else {
                // Views are recycled, so without clearing these a row would keep the previous
                // stock's name, price and click target.
                tvName.setText("");
                tvPrice.setText("");
                tvZhangfu.setText("");
                tvReport.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs off the UI thread, so adapter work is posted with uiThread; events are ignored entirely
     * while this page is not selected.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (isSelected)
            switch (event.getState()) {
                case 101:
                    // State 101 re-runs a non-user refresh, which re-subscribes quotes from the
                    // cached list when one exists.
                    uiThread(() -> moreAdapter.refresh());
                    break;
                case 102:
                    try {
                        StkData pushData = JsonBinder.fromJson(event.getData(), StkData.class);
                        // Keeps only error-free pushes whose Qid is this fragment's, so quotes
                        // requested by other screens are not merged in.
                        if (pushData.Err == 0) {
                            if (pushData.Qid.equals(qidHelper.getQid(TAG))) {
                                for (StkData.Data.RepDataStkData rep : pushData.getData().getRepDataStkData()) {
                                    // Entries are keyed by their obj code and overwritten on each
                                    // push; none are ever removed, so the map only grows.
                                    eventMap.put(rep.getObj(), rep);
                                }
                                uiThread(() -> mAdapter.notifyDataSetChanged());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Only JsonSyntaxException is caught here; a malformed push is logged and
                        // dropped.
                        e.printStackTrace();
                    }
                    break;
            }
    }
}
