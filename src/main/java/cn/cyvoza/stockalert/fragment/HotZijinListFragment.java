/*
 * Lists ranked stocks whose live quote shows a gain, no trading halt and a positive large-order
 * inflow. The ranking comes from a REST call into defaultList, and a quote subscription for those
 * stocks is then sent through DzhConsts under a query id from qidHelper. Quote replies arrive as
 * WsEvent on the bus, are merged into eventMap by prefixed code, and filter defaultList into the
 * shown rows at most once per second. Pull-to-refresh, resume and a socket reconnect all go
 * through moreAdapter.refresh, whose doRequest reuses the cached ranking unless isFromUser is set.
 * onPause leaves the bus and cancels the subscription.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.SearchInfo;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotZijinListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HotZijinListFragment.class.getSimpleName();

    ProgressLayout progressLayout;
    ListView listView;
    PtrClassicFrameLayout mPtrFrame;
    MoreAdapter moreAdapter;

    /**
     * One query id, keyed on TAG, is used to send, cancel and match quote replies.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    private ListAdapter<EffectRank> mAdapter = new ListAdapter<>(() -> new ViewHolder());
    /**
     * Last ranking from effectRank; it is cleared and refilled on each fetch, and while it is
     * non-empty a refresh not started by the user skips the fetch.
     */
    private List<EffectRank> defaultList = new ArrayList<>();

    /**
     * Latest quote per prefixed code. onEvent writes it on a background thread and showData reads
     * it on the UI thread. Entries are overwritten but never removed.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = new HashMap<>();

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        progressLayout = view.findViewById(R.id.progressLayout);
        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        View moreView = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        // The spinner stays until the first accepted quote batch or a fetch error.
        progressLayout.showProgress();
        moreAdapter = new MoreAdapter(listView, mAdapter, moreView) {
            @Override
            public void doRequest(SearchInfo searchInfo) {
                pageSize = 100;
                // Resetting start to -1 lets the next quote batch pass the one-second check at
                // once, since now minus -1 is at least 1000.
                HotZijinListFragment.this.start = -1;
                if (defaultList != null && defaultList.size() > 0) {
                    // With a cached ranking and no user request, the network is skipped: loading
                    // and the pull animation end, and the same list is subscribed again.
                    if (!isFromUser) {
                        setLoading(false);
                        mPtrFrame.refreshComplete();
                        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                        DzhConsts.dzh_stkdata2(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
                        return;
                    }
                }
                // onNext replaces the cached ranking and onComplete subscribes to its quotes; on
                // error the pull ends and the current, possibly empty, content is shown. The chain
                // is bound to the fragment's lifecycle.
                SoguApi.getAnalystService().effectRank()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(payload -> {
                            defaultList.clear();
                            defaultList.addAll(payload.getPayload());
                        }, e -> {
                            Trace.e(TAG, "" + e.getMessage());
                            mPtrFrame.refreshComplete();
                            progressLayout.showContent();
                        }, () -> {
                            // Cancelling first keeps a single live subscription under this query
                            // id.
                            DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                            DzhConsts.dzh_stkdata2(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
                        });
            }
        };
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Passes the first eight characters of rid as the stock code, so rid must be at least
            // eight long.
            StockActivity.Companion.start(getContext(), mAdapter.getDataList().get(i).sName, mAdapter.getDataList().get(i).rid.substring(0, 8));
        });
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull starts a refresh only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        // First load 500 ms after the views are set up; onResume also refreshes.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);
    }

    /**
     * Subscribes again with the cached ranking without fetching it anew.
     */
    public void doRequest() {
        start = -1;
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
        DzhConsts.dzh_stkdata2(StockUtil.formatEffecRank(defaultList), 0, 1, qidHelper.getQid(TAG));
    }



    @Override
    public void onClick(View view) {

    }

    /**
     * Time in ms of the last UI update from quotes; -1 means none since the last reset.
     */
    long start = -1;

    @Override
    public void onResume() {
        super.onResume();
        start = -1;
        BusProvider.getInstance().register(this);
        moreAdapter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Stops the quote stream while not visible; the refresh in onResume subscribes again.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Parsing and filtering run on a background thread; only view changes go through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.CONNECTED2: {
                // A new connection gets the subscription sent again through a refresh.
                uiThread(() -> moreAdapter.refresh());
            }
            break;
            case DzhClient.MESSAGE2: {
                try {
                    DzhResp calendar = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Each frame is first parsed as DzhResp; only error-free replies for this
                    // fragment's query id go on, and other queries' replies are ignored.
                    if (calendar.Err == 0 && calendar.Qid.equals(qidHelper.getQid(TAG))) {
                        StkData stock = JsonBinder.fromJson(event.getData(), StkData.class);
                        List<StkData.Data.RepDataStkData> list = stock.getData().getRepDataStkData();
                        for (StkData.Data.RepDataStkData item : list) {
                            eventMap.put(item.getObj(), item);
                        }
                        List<EffectRank> newList = new ArrayList<>();
                        if(defaultList != null && defaultList.size() > 0) {
                            for (EffectRank item : defaultList) {
                                // The code is the part of rid between index 2 and the last dot:
                                // "AB123456.CD" gives "123456".
                                int index = item.rid.lastIndexOf(".");
                                String code = item.rid.substring(2, index);
                                StkData.Data.RepDataStkData stkData = eventMap.get(Utils.withPrefixCode(code));
                                if (stkData != null) {
                                    item.setsName(stkData.getZhongWenJianCheng());
                                    float zhangfu = stkData.getZhangFu();
                                    int status = stkData.getShiFouTingPai();
                                    double d = stkData.getDaDanDangRiLiuRuE();
                                    // A ranked stock is kept only if it has a quote with a
                                    // positive change, status not 1, and positive inflow; stocks
                                    // without a quote are left out.
                                    if (zhangfu > 0 && status != 1 && d > 0) {
                                        newList.add(item);
                                    }
                                }
                            }
                        }
                        // Batches within 1000 ms of the last shown one update eventMap but not the
                        // list. Example: shown at t=5000, a batch at 5600 is held back and one at
                        // 6000 is shown.
                        if (System.currentTimeMillis() - start >= 1000) {
                            start = System.currentTimeMillis();
                            // newList is a fresh list per batch, so the adapter is never given a
                            // list the background thread still changes.
                            uiThread(() -> {
                                mPtrFrame.refreshComplete();
                                progressLayout.showContent();
                                mAdapter.setDataList(newList);
                                mAdapter.notifyDataSetChanged();
                            });
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_effect_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Binds one row; quote data from eventMap overrides the ranking's name when present.
     */
    public class ViewHolder extends ListAdapter.ViewHolderBase<EffectRank> {

        TextView tvName;
        TextView tvCode;
        TextView tvEffect;
        TextView tvZijin;
        TextView tvPrice;
        TextView tvZhangfu;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_bangdan_effect_rank, null);
            tvName = view.findViewById(R.id.tv_stock_name);
            tvCode = view.findViewById(R.id.tv_stock_num);
            tvEffect = view.findViewById(R.id.tv_effect);
            tvZijin = view.findViewById(R.id.tv_zijin);
            tvPrice = view.findViewById(R.id.tv_price);
            tvZhangfu = view.findViewById(R.id.tv_zhangfu);
            return view;
        }

        @Override
        public void showData(View view, int i, EffectRank item) {
            try {
                tvName.setText(item.sName);
                int index = item.rid.lastIndexOf(".");
                String code = item.rid.substring(2, index);
                tvCode.setText(code);
                StockUtil.setPowerText2(tvEffect, 2, item.effect);
                StkData.Data.RepDataStkData stkData = eventMap.get(Utils.withPrefixCode(code));
                // Reset first so a recycled row with no quote does not keep the last row's inflow.
                tvZijin.setText("--");
                if (stkData != null) {
                    tvName.setText(stkData.getZhongWenJianCheng());
                    StockUtil.setZuiXinJiaText(tvPrice,stkData.getZuiXinJia(),stkData.getZhangFu(),stkData.getShiFouTingPai(),"-");
                    StockUtil.setZhangfuText(tvZhangfu,stkData.getZhangFu(),stkData.getShiFouTingPai());
                    // The cast truncates toward zero, so 12.7 becomes 12 (red) and -0.5 becomes 0
                    // (neutral text_1); negatives are green.
                    long zijin = (long) stkData.getDaDanDangRiLiuRuE();
                    tvZijin.setTextColor(getResources().getColor(zijin == 0 ? R.color.text_1 : (zijin > 0 ? R.color.colorRed : R.color.colorGreen)));
                    tvZijin.setText(StockUtil.coverUnitNo(zijin));
                    FormatUtils.yuanFormat2(zijin,tvZijin);

                }
            }catch (Exception e){
                Trace.e(TAG,e.getMessage().toString(),e);
                Trace.e(TAG,e.getMessage().toString());
            }
        }
    }
}
