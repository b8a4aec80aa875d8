/*
 * Shows a shareholder ranking list loaded from SoguApi and fills each row with live quotes that
 * arrive as websocket events. MoreAdapter.doRequest either fetches the list again or, when a list
 * is cached and the request is not from the user, only subscribes quotes for it. After a load,
 * format joins the stock codes and DzhConsts.dzh_stkdata subscribes them under the query id from
 * qidHelper. onEvent stores matching quote replies in eventMap and redraws the list. Pause and
 * deselection cancel that subscription, and resume or reselection re-issues it if a list is
 * loaded.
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
import cn.cyvoza.stockalert.bean.BdGudongInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.FormatUtils;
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

public class MainGudongListFragment extends PagerFragment implements View.OnClickListener {
    public static final String TAG = MainGudongListFragment.class.getSimpleName();

    PtrClassicFrameLayout mPtrFrame;
    ProgressLayout progressLayout;
    ListView listView;
    MoreAdapter moreAdapter;
    /**
     * One query id, keyed by TAG, is used to cancel, to subscribe and to filter replies in
     * onEvent, so all three must keep asking for the same key.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    ListAdapter<BdGudongInfo> mAdapter = new ListAdapter<>(() -> new ViewHolder());
    /**
     * Holds the last list payload, and the adapter shows this same instance; whether it is empty
     * decides if lifecycle callbacks re-subscribe quotes.
     */
    List<BdGudongInfo> defaultList = new ArrayList<>();
    /**
     * Synchronized because onEvent writes it on an EventBus background thread while showData and
     * the click handler read it on the main thread; keys are the prefixed codes that getObj
     * returns.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());


    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_gudong_list;
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) contentView.findViewById(R.id.progressLayout);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);

        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        moreAdapter = new MoreAdapter(listView, mAdapter,footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                pageSize=100;
                // Drops any earlier subscription under this id before a new request, so at most
                // one quote stream per id is left running.
                DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                // With a cached list and isFromUser false, the list is not fetched again: loading
                // and the pull header are ended at once and only quotes are subscribed.
                if (defaultList.size() > 0 && !isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
                } else {
                    SoguApi.getApiService().bdGudong()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listPayload -> {
                                // The whole list comes back in one response, so no further pages
                                // are offered.
                                setHasNext(false);

                                // Clearing and refilling keeps the list instance that the adapter
                                // holds, rather than swapping in the payload's list.
                                defaultList.clear();
                                defaultList.addAll(listPayload.getPayload());

                                mAdapter.setDataList(defaultList);
                                mAdapter.notifyDataSetChanged();
                            }, e -> {
                                Trace.e(TAG, "" + e.getMessage());
                                setLoading(false);
                                mPtrFrame.refreshComplete();
                            }, () -> {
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
                BdGudongInfo gudongInfo = mAdapter.getDataList().get(position);
                StkData.Data.RepDataStkData stkData = eventMap.get(Utils.withPrefixCode(gudongInfo.eCode));
                // quotes may not have arrived yet; fall back to the code as name
                String name = stkData != null ? stkData.getZhongWenJianCheng() : gudongInfo.eCode;
                // The detail screen gets the prefixed code, the same form used as the eventMap
                // key.
                StockActivity.start(getContext(), name, Utils.withPrefixCode(gudongInfo.eCode));
            }
        });

        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.rotate_header_list_view_frame);
        // Keeps horizontal swipes, such as paging between fragments, from starting a
        // pull-to-refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull passes true, unlike the delayed first load and the event-driven reload,
                // which call refresh() with no argument.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can begin only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        // The first load runs 500 ms after the views are set up, through the same doRequest path.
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
        // Quotes are re-subscribed only if a list has already been loaded; otherwise the pending
        // refresh will subscribe once the list arrives.
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata(format(defaultList), 0, 1, qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the quote stream while paused; onResume starts it again.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Same re-subscription as onResume, for when this page becomes the selected one in the
        // pager.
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

    public class ViewHolder extends ListAdapter.ViewHolderBase<BdGudongInfo> {
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        TextView tvRate;
        TextView tvNum;

        @Override
        public View createView(LayoutInflater inflater) {
            View contentView = inflater.inflate(R.layout.item_bangdan_gudong, null);
            tvName = (TextView) contentView.findViewById(R.id.tv_name);
            tvCode = (TextView) contentView.findViewById(R.id.tv_code);
            tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) contentView.findViewById(R.id.tv_zhangfu);
            tvRate = (TextView) contentView.findViewById(R.id.tv_rate);
            tvNum = (TextView) contentView.findViewById(R.id.tv_num);

            return contentView;
        }

        @Override
        public void showData(View convertView, int positon, BdGudongInfo itemData) {
            // The code is always shown; name, price and change depend on whether a quote for it
            // has arrived.
            tvCode.setText(itemData.eCode);

            StkData.Data.RepDataStkData stkData = eventMap.get(Utils.withPrefixCode(itemData.eCode));
            if (stkData != null) {
                tvName.setText(stkData.getZhongWenJianCheng());
                StockUtil.setZuiXinJiaText(tvPrice, stkData.getZuiXinJia(), stkData.getZhangFu(), stkData.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, stkData.getZhangFu(), stkData.getShiFouTingPai());
            } else {
                // Rows are recycled, so placeholders must overwrite values left over from a row
                // that had a quote.
                tvName.setText("");
                tvPrice.setText("--");
                tvZhangfu.setText("--");
            }

            if (itemData.stockHolder != null) {
                // Hbbh is passed as a string to FormatUtils.save2Radix and gets a percent sign;
                // Gdzhs is printed as it is.
                tvRate.setText(FormatUtils.save2Radix(itemData.stockHolder.Hbbh + "") + "%");
                tvNum.setText(itemData.stockHolder.Gdzhs + "");
            }
        }
    }

    /**
     * Joins the prefixed codes with commas and cuts the trailing comma: codes A and B become
     * "pA,pB," and then "pA,pB". For an empty list lastIndexOf gives -1, so substring throws; the
     * catch returns "".
     */
    public static String format(List<BdGudongInfo> bankuaiInfos) {
        String head = "";
        for (BdGudongInfo bk : bankuaiInfos) {
            head += Utils.withPrefixCode(bk.eCode) + ",";
        }

        try {
            head = head.substring(0, head.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            head = "";
        }
        return head;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * BACKGROUND mode delivers events off the main thread, so every view or adapter call below
     * goes through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final WsEvent e) {
        // Events are ignored while this page is not selected, including refresh triggers.
        if (isSelected) {
            switch (e.getState()) {
                // State 101 reloads through the adapter, which re-subscribes quotes if a list is
                // cached and otherwise fetches it.
                case 101:
                    uiThread(() -> moreAdapter.refresh());
                    break;
                // State 102 carries quote JSON; it is kept only when Err is 0 and Qid matches this
                // fragment's id, so replies meant for other subscribers change nothing.
                case 102:
                    try {
                        StkData data = JsonBinder.fromJson(e.getData(), StkData.class);

                        if (data.Err == 0 && data.Qid.equals(qidHelper.getQid(TAG))) {
                            for (StkData.Data.RepDataStkData repDataBiaoZhunBanKuai : data.getData().getRepDataStkData()) {
                                String obj = repDataBiaoZhunBanKuai.getObj();
                                // A later reply for the same code replaces the earlier entry, so
                                // each row shows the newest quote.
                                eventMap.put(obj, repDataBiaoZhunBanKuai);
                            }
                            uiThread(() -> mAdapter.notifyDataSetChanged());
                        }

                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }
        }
    }
}
