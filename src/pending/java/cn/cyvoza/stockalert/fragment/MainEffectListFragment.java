/*
 * Shows a ranked stock list filtered by live quotes. A rank list is fetched from the analyst
 * service into defaultList, and quotes for those stocks are then requested from the DzhConsts feed
 * under a query id. Quote responses reach onEvent on a background thread, are stored in eventMap
 * by prefixed code, and produce a filtered list that is pushed to the adapter on the UI thread at
 * most once per second. ViewHolder reads the same eventMap to draw price, change and large-order
 * flow. Pull-to-refresh, page selection and state-101 events all go through moreAdapter.refresh;
 * deselecting the page cancels the quote request.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;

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

public class MainEffectListFragment extends PagerFragment implements View.OnClickListener {
    public static final String TAG = MainEffectListFragment.class.getSimpleName();
    /**
     * Every cancel and request call, and the Qid check in onEvent, use qidHelper.getQid(TAG), so
     * responses carrying any other query id are ignored.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Holds only the filtered list built in onEvent, never defaultList itself.
     */
    private ListAdapter<EffectRank> mAdapter = new ListAdapter<EffectRank>(() -> new ViewHolder());

    /**
     * Cached rank list that is kept across refreshes and replaced only when a fetch succeeds;
     * onEvent also overwrites each matched item's name in place.
     */
    List<EffectRank> defaultList = new ArrayList<>();
    private List<EffectRank> mAllList;
    private List<EffectRank> mTempList;
    PtrClassicFrameLayout mPtrFrame;
    MoreAdapter moreAdapter;
    /**
     * Latest quote per prefixed code. It is written on the EventBus background thread and read by
     * ViewHolder on the UI thread, and entries are overwritten but never removed.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_effect_list;
    }

    ProgressLayout progressLayout;
    ListView listView;

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);

        listView = (ListView) convertView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        // The spinner stays until the first throttled quote push or a fetch error calls
        // showContent.
        progressLayout.showProgress();

        moreAdapter = new MoreAdapter(listView, mAdapter, footer) {

            @Override
            public void doRequest(SearchInfo bean) {
                // Setting start to -1 makes the throttle in onEvent pass on the next response,
                // because now minus -1 is always at least 1000.
                pageSize = 100;
                start = -1;
                // Reuse the cached rank list unless the user explicitly refreshed
                if (defaultList != null && defaultList.size() > 0 && !isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    // Cancelling before each request keeps at most one quote request open under
                    // this query id.
                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                    DzhConsts.dzh_stkdata(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
                    return;
                }

                // The fetch runs on an io thread, and its callbacks run on the main thread.
                SoguApi.getAnalystService().effectRank()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((listPayload) -> {
                                    // Clear-then-add replaces the cache. An empty payload leaves
                                    // it empty, so the size check above fails and the next refresh
                                    // fetches again.
                                    defaultList.clear();
                                    defaultList.addAll(listPayload.getPayload());
                                }
                                , throwable -> {
                                    Trace.e(TAG, throwable.getMessage() + "");
                                    // Close the loading views and subscribe quotes for the
                                    // cached list, if any.
                                    setLoading(false);
                                    mPtrFrame.refreshComplete();
                                    progressLayout.showContent();
                                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                    DzhConsts.dzh_stkdata(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
                                }, () -> {
                                    // This runs only on completion. The error handler above
                                    // covers the failure case.
                                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                    DzhConsts.dzh_stkdata(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
                                });
            }
        };
        // The rid is cut to its first 8 characters for the detail screen; for a rid like
        // "AB123456.X" that gives "AB123456".
        listView.setOnItemClickListener((parent, view, position, id) -> StockActivity.start(getContext(), mAdapter.getDataList().get(position).sName, mAdapter.getDataList().get(position).rid.substring(0, 8)));
        mPtrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.rotate_header_list_view_frame);
        // This keeps horizontal pager swipes from starting a pull-to-refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh passes true here, unlike the other refresh calls in this class,
                // which pass no argument.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // The first load is posted 500 ms after the views are set up.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Re-requests quotes for the cached list without fetching the rank list again, and resets the
     * throttle so the next response shows at once.
     */
    public void doRequest() {
        start = -1;
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
        DzhConsts.dzh_stkdata(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
    }

    @Override
    public void onSelected() {
        super.onSelected();
        start = -1;
        // moreAdapter is null until initView has run, so selection before that does nothing.
        if (moreAdapter != null) {
            moreAdapter.refresh();
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops quote updates while this page is not selected.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Delivered off the main thread, so every view change below goes through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 101:
                uiThread(() -> moreAdapter.refresh());
                break;
            case 102:
                try {
                    // Only the envelope is parsed first, to check Err and Qid; the full StkData is
                    // parsed only when both match.
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                            eventMap.put(item.getObj(), item);
                        }
                        List<EffectRank> tmpList = new ArrayList<>();
                        if (defaultList != null && defaultList.size() > 0) {
                            for (EffectRank item : defaultList) {
                                // For a rid like "AB123456.X", substring(2, index) yields
                                // "123456", which withPrefixCode turns into the same key form as
                                // item.getObj().
                                int index = item.rid.lastIndexOf(".");
                                String code = item.rid.substring(2, index);
                                StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(code));
                                if (data != null) {
                                    // The name is updated even for items that the filter below
                                    // drops.
                                    item.setsName(data.getZhongWenJianCheng());
                                    // Keep only rising, trading stocks with net large-order inflow
                                    if (data.getZhangFu() > 0 && data.getShiFouTingPai() != 1) {
                                        if (data.getDaDanDangRiLiuRuE() > 0) {
                                            tmpList.add(item);
                                        }
                                    }
                                }
                            }
                        }
                        // Refresh the list at most once per second
                        if (System.currentTimeMillis() - start >= 1000) {
                            start = System.currentTimeMillis();
                            // tmpList is new for each event, so the lambda holds a list that
                            // nothing changes later.
                            uiThread(() -> {
                                mPtrFrame.refreshComplete();
                                progressLayout.showContent();
                                mAdapter.setDataList(tmpList);
                                mAdapter.notifyDataSetChanged();

                            });
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Time in milliseconds of the last list push; -1 means no push yet since the last reset.
     */
    long start = -1;


    /**
     * A non-static inner class, so it can read eventMap and getResources from the fragment.
     */
    public class ViewHolder extends ListAdapter.ViewHolderBase<EffectRank> {
        TextView tvName, tvCode, tvEffect, tvZijin, tvPrice, tvZhangfu;

        public ViewHolder() {
        }

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_bangdan_effect_rank, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            tvEffect = (TextView) convertView.findViewById(R.id.tv_effect);
            tvZijin = (TextView) convertView.findViewById(R.id.tv_zijin);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, EffectRank itemData) {
            try {
                tvName.setText(itemData.sName);
                int index = itemData.rid.lastIndexOf(".");
                // The code is cut the same way as in onEvent, so the eventMap lookup uses the same
                // key.
                String code = itemData.rid.substring(2, index);
                tvCode.setText(code);
                StockUtil.setPowerText2(tvEffect, 2, itemData.effect);
                StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(code));
                // Shown while no quote has arrived for this code.
                tvZijin.setText("--");
                if (data != null) {
                    // The quote's short name takes the place of the rank item's name.
                    tvName.setText(data.getZhongWenJianCheng());
                    StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), data.getShiFouTingPai(), "-");
                    StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), data.getShiFouTingPai());
                    // The cast drops any fraction. A value of 0 uses text_3, a positive one
                    // colorRed and a negative one colorGreen; for example, -5 shows green.
                    long val = (long) data.getDaDanDangRiLiuRuE();
                    tvZijin.setTextColor(getResources().getColor(val == 0 ? R.color.text_3 : (val > 0 ? R.color.colorRed : R.color.colorGreen)));
                    tvZijin.setText(StockUtil.coverUnitNo(val));
                    FormatUtils.yuanFormat2(val, tvZijin);
                } else {
                    // Without a quote, price and change show "--" like the flow column.
                    tvPrice.setText("--");
                    tvZhangfu.setText("--");
                }
            } catch (Exception e) {
                Trace.e(TAG, String.valueOf(e.getMessage()), e);
                Trace.e(TAG, String.valueOf(e.getMessage()));
            }
        }

    }
}
