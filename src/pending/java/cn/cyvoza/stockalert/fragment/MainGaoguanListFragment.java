/*
 * Shows a list of stocks fetched from a REST endpoint and overlays live quotes pushed over the
 * DzhConsts feed. MoreAdapter.doRequest loads the list on an IO thread into defaultList, and once
 * the load completes it subscribes to quotes for those codes under the query id for TAG. onEvent
 * parses pushed StkData on a background thread and stores each quote in eventMap by prefixed code.
 * It then asks the adapter to redraw, and ViewHolder.showData reads eventMap. The subscription is
 * cancelled on pause or tab deselection and reissued on resume or selection when a list is cached.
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
import cn.cyvoza.stockalert.bean.BdGaoguanInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.dzh_modle.ZiJinMap;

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

public class MainGaoguanListFragment extends PagerFragment implements View.OnClickListener {
    public static final String TAG = MainGaoguanListFragment.class.getSimpleName();
    ProgressLayout progressLayout;
    PtrClassicFrameLayout mPtrFrame;
    ListView listView;
    MoreAdapter moreAdapter;
    /**
     * Supplies the query ids that tag each subscription, so that onEvent can tell which request a
     * reply belongs to.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    ListAdapter<BdGaoguanInfo> mAdapter = new ListAdapter<>(() -> new ViewHolder());
    /**
     * Cache of the last fetched list. The adapter holds this same object, and a non-empty cache
     * lets doRequest, onResume and onSelected resubscribe without a new fetch.
     */
    List<BdGaoguanInfo> defaultList = new ArrayList<>();

    public class ViewHolder extends ListAdapter.ViewHolderBase<BdGaoguanInfo> {

        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        TextView tvInc;
        TextView tvIncPct;
        TextView tvJob;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_bangdan_gaoguan, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            tvInc = (TextView) convertView.findViewById(R.id.tv_inc);
            tvIncPct = (TextView) convertView.findViewById(R.id.tv_inc_pct);
            tvJob = (TextView) convertView.findViewById(R.id.tv_job);

            return convertView;
        }

        @Override
        public void showData(View convertView, int position, BdGaoguanInfo itemData) {
            tvName.setText(itemData.stockBrief);
            tvCode.setText(itemData.code);
            // A null or empty amount shows "--" instead of being parsed.
            if (itemData.changeAmount != null && itemData.changeAmount.length() > 0) {
                double changeAmount = Double.parseDouble(itemData.changeAmount);
                FormatUtils.yuanFormat2(changeAmount, tvInc);
            } else {
                tvInc.setText("--");
            }
            tvIncPct.setText(itemData.changeRate);

            tvJob.setText(itemData.mrBigDuty);

            // Live quote data overrides the name and fills price and change once received
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(itemData.code));
            // Until a quote for this code arrives, price and change show "--" and the name
            // comes from the list data.
            if (data != null) {
                tvName.setText(data.getZhongWenJianCheng());
                StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), data.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), data.getShiFouTingPai());
            } else {
                tvPrice.setText("--");
                tvZhangfu.setText("--");
            }
        }

    }

    /**
     * Synchronized because onEvent writes from an EventBus background thread while showData reads
     * on the UI thread. Entries are replaced per code and never cleared, so a row keeps its last
     * quote.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Cleared and refilled from raw event data whenever a reply tagged with the QID_ZIJIN id
     * arrives.
     */
    ZiJinMap ziJinMap = new ZiJinMap();
    String QID_ZIJIN = "bangdanZijin";

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_gaoguan_list;
    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        listView = (ListView) convertView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);

        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        moreAdapter = new MoreAdapter(listView, mAdapter, footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                // With setHasNext(false) after a fetch, the whole list arrives as a single page.
                pageSize = 100;
                // Stops the previous quote subscription before either branch issues a new one, so
                // replies for an old code set stop arriving.
                DzhConsts.dzh_cancel(qidHelper.getQid(TAG));

                // Reuse the cached list unless the user explicitly refreshed
                if (defaultList.size() > 0 && !isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    // No network call is made here; the cached codes are resubscribed straight
                    // away.
                    DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                } else {
                    // The request runs on the IO scheduler, and its callbacks come back on the
                    // main thread, so the adapter and views are touched only there.
                    SoguApi.getApiService().bdGaoguan()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listPayload -> {
                                        setHasNext(false);
                                        // Clear then addAll replaces the contents in place,
                                        // keeping the list object the adapter already holds.
                                        defaultList.clear();
                                        defaultList.addAll(listPayload.getPayload());
                                        mAdapter.setDataList(defaultList);
                                        mAdapter.notifyDataSetChanged();
                                    }, it -> {
                                        // On failure, only the loading indicators stop;
                                        // defaultList keeps its previous contents and no
                                        // subscription is made.
                                        Trace.e(TAG, it.getMessage() + "");
                                        setLoading(false);
                                        mPtrFrame.refreshComplete();
                                    }
                                    , () -> {
                                        // Runs only after a successful fetch. It subscribes only
                                        // when the list is non-empty, because format returns ""
                                        // for an empty list.
                                        setLoading(false);
                                        mPtrFrame.refreshComplete();
                                        if (defaultList.size() > 0) {
                                            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                            DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                                        }
                                    });
                }
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BdGaoguanInfo info = mAdapter.getDataList().get(position);
                // Passes the prefixed code, the same form used as the eventMap key.
                StockActivity.start(getContext(),info.stockBrief, Utils.withPrefixCode(info.code));
            }
        });

        // header
        mPtrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.rotate_header_list_view_frame);
        // Stops horizontal swipes, such as paging between tabs, from starting a pull-to-refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passing true marks the refresh as user-driven, so doRequest fetches again
                // instead of reusing defaultList.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        // The first load is posted after mPtrFrame has been assigned. This matters because
        // doRequest calls mPtrFrame.refreshComplete() and the adapter is created before that
        // assignment.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels before resubscribing so that returning to the screen never leaves two
        // subscriptions for the same id.
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both feeds while the fragment is not visible.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
        DzhConsts.dzh_cancel(qidHelper.getQid(QID_ZIJIN));
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Resubscribes when this tab becomes the current page, mirroring onResume.
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
        DzhConsts.dzh_cancel(qidHelper.getQid(QID_ZIJIN));
    }

    // Joins the prefixed stock codes with commas
    public static String format(List<BdGaoguanInfo> infos) {
        // For codes A and B this builds "A,B," and then cuts at the last comma to give "A,B". For
        // an empty list, lastIndexOf returns -1, so substring throws, the exception is caught, and
        // "" is returned.
        String codes = "";
        for (BdGaoguanInfo info : infos) {
            codes += (Utils.withPrefixCode(info.code) + ",");
        }
        String s = "";
        try {
            s = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events are ignored while this tab is not selected, so hidden tabs do no parsing or
        // redraws.
        if (!isSelected)
            return;
        switch (event.getState()) {
            // State 101 reloads via refresh() on the UI thread. With a cached list this only
            // resubscribes to quotes.
            case 101:
                uiThread(() -> moreAdapter.refresh());
                break;
            case 102:
                try {
                    // State 102 carries a JSON reply. Only replies with Err 0 are used, and Qid
                    // decides which handler gets them.
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (stkData.Err == 0) {
                        if (stkData.Qid.equals(qidHelper.getQid(TAG))) {
                            for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                                // getObj must match Utils.withPrefixCode(code), the key showData
                                // looks up. A newer quote for the same code overwrites the older
                                // one.
                                eventMap.put(item.getObj(), item);
                            }

                            // Posted to the UI thread because this handler runs in the background
                            // and adapter changes must happen on the main thread.
                            uiThread(() -> {
                                mAdapter.notifyDataSetChanged();
                            });
                        } else if (stkData.Qid.equals(qidHelper.getQid(QID_ZIJIN))) {
                            ziJinMap.map.clear();
                            ziJinMap.parseL2Stat(event.getData());
                            uiThread(() -> {
                                mAdapter.notifyDataSetChanged();
                                progressLayout.showContent();
                            });
                        }
                    }
                    break;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
