/*
 * Shows a fund-flow ranking of stocks and fills each row with live stock details. doRequest in the
 * anonymous MoreAdapter fetches the ranking once through DzhService.bangdanZijin into defaultList.
 * It then sends a detail request under the qid from qidHelper for every code in that list. onEvent
 * parses matching replies into eventMap, and ViewHolder.showData reads that map for name, price,
 * change and share of turnover. Selecting the page re-issues the detail request and deselecting
 * cancels it, so the map only refreshes while the page is shown.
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
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.GenericDzhResponse;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.DzhRespDataPaiXu;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainZijinListFragment extends PagerFragment implements View.OnClickListener {

    public static final String TAG = MainZijinListFragment.class.getSimpleName();

    PtrClassicFrameLayout mPtrFrame;
    MoreAdapter moreAdapter;
    ProgressLayout progressLayout;
    ListView listView;
    /**
     * The one qid from this helper is used to cancel, to request details and to filter incoming
     * messages, so replies to other requests never reach eventMap.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * The supplier gives the adapter a fresh ViewHolder for each row view it creates.
     */
    ListAdapter<DzhRespDataPaiXu.PaiXu> mAdapter = new ListAdapter<>(() -> new ViewHolder());

    /**
     * Holds the last ranking received and is the source of the codes sent for details; while it is
     * empty, doRequest always goes to the network.
     */
    List<DzhRespDataPaiXu.PaiXu> defaultList = new ArrayList<>();

    /**
     * Keyed by the detail record's Obj and looked up with the prefixed ranking Obj, so a row shows
     * only its code and fund value until its details arrive. Entries are written on the UI thread
     * in onEvent and replaced per code.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = new HashMap<>();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        listView = (ListView) convertView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);

        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        // doRequest is the adapter's loading hook, called through refresh from pull-to-refresh,
        // the delayed first load and reconnects.
        moreAdapter = new MoreAdapter(listView, mAdapter, footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                pageSize = 100;
                // Drops the previous detail request under this qid before either branch below
                // issues a new one.
                DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                // Reuse the loaded ranking unless the user asked for a reload
                if (defaultList.size() > 0 && !isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    // The cached branch makes no ranking call and only re-requests details for the
                    // codes already listed.
                    DzhConsts.dzh_stkdata_detail(format(defaultList), 1, qidHelper.getQid(TAG));
                } else {
                    // Loading and the pull header are reset in the completion callback after a
                    // successful response, and in the error callback after a failure.
                    DzhService.getService().bangdanZijin()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Action1<? super GenericDzhResponse<DzhRespDataPaiXu>>) resp -> {

                                // The whole ranking comes in one response, so the footer is told
                                // there is no further page.
                                setHasNext(false);
                                // defaultList is refilled in place, so the adapter and the cached
                                // branch above keep sharing one list object.
                                defaultList.clear();
                                defaultList.addAll(resp.Data.RepDataPaiXu);
                                mAdapter.setDataList(defaultList);
                                mAdapter.notifyDataSetChanged();
                            }, throwable -> {
                                // Concatenating with "" turns a null message into the text "null"
                                // instead of passing null to the logger.
                                Trace.e(TAG, "" + throwable.getMessage());
                                setLoading(false);
                                mPtrFrame.refreshComplete();
                            }
                            , () -> {
                                setLoading(false);
                                mPtrFrame.refreshComplete();
                                // Details are requested only after the stream completes with a
                                // non-empty ranking; an empty response leaves the list empty and
                                // sends nothing.
                                if (defaultList.size() > 0) {
                                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                    DzhConsts.dzh_stkdata_detail(format(defaultList), 1, qidHelper.getQid(TAG));
                                }
                            });
                }
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is read from the adapter's current list, which is defaultList
                // after a load.
                DzhRespDataPaiXu.PaiXu paiXu = mAdapter.getDataList().get(position);
                StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(paiXu.Obj));
                // Rows whose details have not arrived yet ignore clicks, because the detail screen
                // needs the name and code taken from them.
                if (data != null) {
                    StockActivity.start(getContext(), data.getZhongWenJianCheng(), data.getObj());
                }
            }
        });
        mPtrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh passes true, while the delayed first load and the reconnect
                // handler call refresh() with no argument.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the list itself can be pulled down, that is, when
                // it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // The first load is posted 500 ms after the views are wired up.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);
    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    public class ViewHolder extends ListAdapter.ViewHolderBase<DzhRespDataPaiXu.PaiXu> {
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        TextView tvZijin;
        TextView tvPct;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_bangdan_zijin, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            tvZijin = (TextView) convertView.findViewById(R.id.tv_zijin);
            tvPct = (TextView) convertView.findViewById(R.id.tv_pct);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, DzhRespDataPaiXu.PaiXu itemData) {

            // The code is shown without its prefix, but the map lookup below adds the prefix to
            // the same Obj.
            tvCode.setText(Utils.noPrefixCode(itemData.Obj));
            FormatUtils.yuanFormat2(itemData.Value, tvZijin);
            StkDataDetail.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(itemData.Obj));
            if (data != null) {
                tvName.setText(data.getZhongWenJianCheng());

                // Share of the fund flow in the total turnover
                if (data.getChengJiaoE() <= 0) {
                    tvPct.setText("--");
                } else {
                    // For a fund value of 2,500,000 and turnover of 20,000,000 this gives
                    // 2,500,000 × 100 / 20,000,000 = 12.5, shown as "12.5%". A negative fund value
                    // gives a negative share.
                    tvPct.setText(String.format("%.1f", itemData.Value * 100f / data.getChengJiaoE()) + "%");
                }
                StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), data.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), data.getShiFouTingPai());
            }
        }
    }

    /**
     * Joins the Obj of each entry in list order, each followed by a comma, so the result keeps a
     * trailing comma: codes X and Y give "X,Y,".
     */
    public static String format(List<DzhRespDataPaiXu.PaiXu> datalist) {
        String codes = "";
        for (DzhRespDataPaiXu.PaiXu data : datalist) {
            codes += data.Obj + ",";
        }
        return codes;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Reselecting the page re-requests details for the cached ranking without fetching the
        // ranking again.
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata_detail(format(defaultList), 1, qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Cancelling here pairs with the isSelected check in onEvent; while unselected, no details
        // arrive and reconnects are ignored.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (isSelected) {
            switch (event.getState()) {
                // After a reconnect the request goes through doRequest, which picks the cached or
                // network branch from defaultList.
                case DzhClient.CONNECTED:
                    // reload the ranking
                    uiThread(() -> moreAdapter.refresh());
                    break;
                case DzhClient.MESSAGE:
                    // stock details answering this fragment's request
                    try {
                        // The message is parsed twice: first as the generic DzhResp to check the
                        // error code and qid, and then as StkDataDetail once it is known to belong
                        // here.
                        DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                        if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid(TAG))) {
                            StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            // This subscriber runs on a background thread, so the map update and
                            // the list refresh are posted to the UI thread.
                            uiThread(() -> {
                                // Each detail record overwrites the previous one for its code, and
                                // the notify lets visible rows redraw with the new values.
                                for (StkDataDetail.Data.RepDataStkData item : data.getData().getRepDataStkData()) {
                                    eventMap.put(item.getObj(), item);
                                }
                                mAdapter.notifyDataSetChanged();
                            });
                        }
                    } catch (JsonSyntaxException e) {
                        // A malformed message is logged and dropped, and the map and list keep
                        // their previous contents.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
