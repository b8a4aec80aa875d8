/*
 * Shows a list of items ranked by effect, each with its latest price and change, built from two
 * sources: a theme-order list fetched through SoguApi and live quote data pushed over a websocket.
 * A refresh fetches the list once, or reuses the cached defaultList, and then subscribes to quotes
 * for every code under this fragment's query id. Replies arrive as WsEvent messages on a
 * background thread; onEvent stores them in eventMap and publishes only the items that have quote
 * data. The bus is registered in onResume and unregistered in onPause, where the quote
 * subscription is also cancelled.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.bean.EffectBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData.Data.RepDataStkData;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EffectZijinListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EffectZijinListFragment.class.getSimpleName();
    ProgressLayout progressLayout;
    ListView listView;

    PtrClassicFrameLayout mPtrFrame;
    MoreAdapter moreAdapter;
    private List<EffectRank> mTempList;
    private List<EffectRank> mAllList;
    /**
     * Supplies the query id used to cancel and start quote subscriptions, and to pick this
     * fragment's replies out of the shared websocket stream in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_media_effect_list;
    }

    private ListAdapter<EffectBean> mAdapter = new ListAdapter<EffectBean>(ViewHolder::new);

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Cached result of themesOrder; its order fixes the display order, and non-user refreshes
     * reuse it instead of fetching again.
     */
    List<EffectBean> defaultList = new ArrayList<>();

    /**
     * Joins each eCode with commas, then cuts at the last comma, so codes A and B give "A,B,",
     * which becomes "A,B". On an empty list lastIndexOf returns -1, substring throws, and the
     * catch leaves the result as "".
     */
    public static String format(List<EffectBean> list) {
        String codes = "";
        for (EffectBean bean : list) {
            codes += bean.eCode + ",";
        }
        String s = "";
        try {
            s = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        progressLayout = view.findViewById(R.id.progressLayout);
        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        progressLayout.showProgress();
        moreAdapter = new MoreAdapter(listView, mAdapter, footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                // Resetting start to -1 makes the next matching quote reply pass the one-second
                // throttle in onEvent at once.
                pageSize = 100;
                start = -1;
                // With a cached list and a request not flagged as from the user, the fetch is
                // skipped and only the quote subscription is renewed.
                if (defaultList != null && defaultList.size() > 0 && !super.isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    // Cancelling under the same qid first keeps only one live subscription for
                    // this fragment.
                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                    DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                } else {
                    SoguApi.getApiService().themesOrder()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listPayload -> {
                                        // Each emission replaces the cached list, so codes dropped
                                        // by the server disappear on the next refresh.
                                        defaultList.clear();
                                        defaultList.addAll(listPayload.getPayload());
                                    },
                                    e -> {
                                        // On failure no quote subscription is made; the spinners
                                        // stop and whatever content exists is shown.
                                        Trace.e(TAG, "" + e.getMessage());
                                        setLoading(false);
                                        mPtrFrame.refreshComplete();
                                        progressLayout.showContent();
                                    }, () -> {
                                        // Subscribing in onComplete ensures format runs on the
                                        // fully loaded list rather than a partial one.
                                        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                        DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                                    });
                }
            }
        };
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            EffectBean bean = mAdapter.getDataList().get(position);
            // Quote data is looked up by code, and the detail screen opens only when a reply for
            // that code has arrived.
            RepDataStkData data = eventMap.get(bean.eCode);
            if (data != null) {
                ThemeDetailActivity.start(getContext(), data.getZhongWenJianCheng(), data.getObj());
            }
        });
        mPtrFrame = view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        mPtrFrame.postDelayed(() -> {
            moreAdapter.refresh();
        }, 500);
    }

    /**
     * Renews the quote subscription for the cached list and resets the throttle, without
     * refetching the list.
     */
    public void doRequest() {
        start = -1;
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
        DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
    }

    public class ViewHolder extends ListAdapter.ViewHolderBase<EffectBean> {
        TextView tvName;
        TextView tvCode;
        TextView tvEffect;
        TextView tvZijin;
        TextView tvPrice;
        TextView tvZhangfu;


        @Override
        public View createView(LayoutInflater layoutInflater) {
            // The total-flow column is hidden here but still filled in showData.
            View convertView = layoutInflater.inflate(R.layout.item_bangdan_effect_rank, null);
            tvName = convertView.findViewById(R.id.tv_name);
            tvCode = convertView.findViewById(R.id.tv_code);
            tvEffect = convertView.findViewById(R.id.tv_effect);
            tvZijin = convertView.findViewById(R.id.tv_zijin);
            tvPrice = convertView.findViewById(R.id.tv_price);
            tvZhangfu = convertView.findViewById(R.id.tv_zhangfu);
            tvZijin.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, EffectBean itemData) {
            try {
                String code = itemData.eCode;
                if (code != null && code.length() > 0) {
                    // Shows characters 2 to 7, the last six of an eight-character code. A
                    // non-empty code shorter than eight throws and is caught below, leaving the
                    // row partly filled.
                    tvCode.setText(code.substring(2, 8));
                } else {
                    tvCode.setText("--");
                }
                StockUtil.setPowerText2(tvEffect, 2, itemData.effect);
                RepDataStkData data = eventMap.get(code);
                // Reset first because views are recycled and a row without quote data would
                // otherwise keep a previous row's value.
                tvZijin.setText("--");
                if (data != null) {
                    tvName.setText(data.getZhongWenJianCheng());

                    StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), data.getShiFouTingPai(), "-");
                    StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), data.getShiFouTingPai());
                    // The flow is truncated to a long. Zero is drawn in text_3, positive values in
                    // red and negative values in green.
                    long val = (long) data.getDaDanDangRiLiuRuE();
                    tvZijin.setTextColor(getResources().getColor(val == 0 ? R.color.text_3 : (val > 0 ? R.color.colorRed : R.color.colorGreen)));
                    tvZijin.setText(StockUtil.coverUnitNo(val));
                    FormatUtils.yuanFormat2(val, tvZijin);
                }
            } catch (Exception e) {
                Trace.e(TAG, e.getMessage().toString(), e);
                Trace.e(TAG, e.getMessage().toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before refresh ensures the replies to this refresh reach onEvent.
        start = -1;
        BusProvider.getInstance().register(this);
        moreAdapter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Stops quote pushes while the fragment is not visible; onResume subscribes again.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Quote data keyed by getObj. It is written on the bus background thread and read by the view
     * holder and the click listener, and entries are only added or overwritten, never removed.
     */
    final Map<String, RepDataStkData> eventMap = new HashMap<>();
    /**
     * Time of the last list push in milliseconds; -1 forces the next reply through.
     */
    long start = -1;

    /**
     * Runs off the main thread, so every view update is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.CONNECTED:
                // After a reconnect the old subscription is gone, so a refresh subscribes again.
                uiThread(() -> {
                    moreAdapter.refresh();
                });
                break;
            case DzhClient.MESSAGE:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Only error-free replies carrying this fragment's qid are used; others belong
                    // to other screens.
                    if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        for (RepDataStkData item : stkData.getData().getRepDataStkData()) {
                            eventMap.put(item.getObj(), item);
                        }
                        // A new list is built in defaultList order for each reply, holding only
                        // items with quote data, so items appear once their first quote arrives.
                        List<EffectBean> tmpList = new ArrayList<>();
                        if (defaultList != null && defaultList.size() > 0) {
                            for (EffectBean bean : defaultList) {
                                String code = bean.eCode;
                                RepDataStkData data = eventMap.get(code);
                                if (data != null) {
                                    tmpList.add(bean);
                                }
                            }
                        }
                        // update the list at most once a second
                        if (System.currentTimeMillis() - start >= 1000) {
                            // With start at 10000, a reply at 10500 is not shown, but its data is
                            // already in eventMap; a reply at 11000 pushes the list with
                            // everything gathered so far.
                            start = System.currentTimeMillis();
                            uiThread(() -> {
                                mPtrFrame.refreshComplete();
                                progressLayout.showContent();
                                mAdapter.setDataList(tmpList);
                                mAdapter.notifyDataSetChanged();
                            });
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed messages are logged and dropped without affecting the list.
                    e.printStackTrace();
                }
                break;
        }
    }
}
