/*
 * Shows a ranked list of hot stocks and overlays live quotes on each row. initView sets up a
 * MoreAdapter whose doRequest either fetches the list from SoguApi or, when rows exist and
 * isFromUser is false, only re-subscribes quotes. In both cases it asks
 * DzhConsts.dzh_stkdata_detail for quotes under the query id held by qidHelper. onEvent receives
 * WsEvent replies on a background thread, stores matching quotes in eventMap keyed by prefixed
 * code, and redraws the list. ViewHolder.showData then reads eventMap for each row, while
 * onSelected and onNoSelected start and cancel the subscription.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.StockSearchResultActivity;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.view.BlurImageVIew;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockListInfo;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.SearchInfo;
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainHotListFragment extends PagerFragment implements View.OnClickListener {
    public static final String TAG = MainHotListFragment.class.getSimpleName();


    ProgressLayout progressLayout;
    ListView lvList;
    /**
     * Holds the rows from the hot-list service; each row view is built and filled by ViewHolder,
     * which reads live quotes from eventMap.
     */
    private ListAdapter<HotStockListInfo> mAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<HotStockListInfo>() {
        @Override
        public ListAdapter.ViewHolderBase<HotStockListInfo> createViewHolder() {
            return new ViewHolder();
        }
    });


    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_hot_stock_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {


    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) convertView.findViewById(R.id.progressLayout);
        lvList = (ListView) convertView.findViewById(R.id.list_view);
        layerVip = (RelativeLayout) convertView.findViewById(R.id.layer_vip);
        blurImg = (BlurImageVIew) convertView.findViewById(R.id.blurImg);
        btnCharge = (TextView) convertView.findViewById(R.id.btn_charge);

        // hasNext always returns false, so the footer never pages; onLoadMore only clears the
        // loading flag and every load goes through doRequest.
        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        moreAdapter = new MoreAdapter(lvList, mAdapter, footer) {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public void onLoadMore() {
                setLoading(false);
            }

            @Override
            public void doRequest(SearchInfo bean) {
                // Cancels the previous quote subscription under the same query id before starting
                // a new one, so replies from an old request cannot overlap the new one.
                DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                // With rows already loaded and isFromUser false, the network fetch is skipped and
                // only quotes are re-subscribed; this is the path a state-101 event takes through
                // moreAdapter.refresh().
                if (mAdapter.getDataList().size() > 0 && !isFromUser) {
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    DzhConsts.dzh_stkdata_detail(format(mAdapter.getDataList()), 1, qidHelper.getQid(TAG));
                } else {
                    // The list request runs on the io scheduler and its callbacks run on the main
                    // thread, so the adapter and mPtrFrame are touched only on the UI thread.
                    SoguApi.getAnalystService()
                            .getHotStockList(pageNum, "forceIndex")
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new PayloadCallback<List<HotStockListInfo>>(getBaseActivity()) {
                                @Override
                                public void onResult(Payload<List<HotStockListInfo>> result) {
                                    setHasNext(false);
                                    setLoading(false);
                                    // Replaces the whole list with the payload rather than
                                    // appending to it, which matches hasNext being false.
                                    mAdapter.setDataList(result.getPayload());
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCompleted() {
                                    super.onCompleted();
                                    setLoading(false);
                                    mPtrFrame.refreshComplete();
                                    // Subscribes only when rows exist, because format returns an
                                    // empty string for an empty list.
                                    if (mAdapter.getDataList().size() > 0) {
                                        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                        DzhConsts.dzh_stkdata_detail(format(mAdapter.getDataList()), 1, qidHelper.getQid(TAG));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the loading flag and pull header are reset, but
                                    // the rows already shown are kept.
                                    super.onError(e);
                                    setLoading(false);
                                    mPtrFrame.refreshComplete();
                                }
                            });
                }
            }
        };
        lvList.setOnItemClickListener((parent, view, position, id) -> {
            HotStockListInfo info = (HotStockListInfo) mAdapter.getItem(position);
            AnalyseSearchInfo info1 = new AnalyseSearchInfo();
           String sCode = info.sCode;
           String code;
             // Uses the same market rule as format: a code starting with "6" gets the SH prefix,
             // and any other code gets SZ. For example, "600000" becomes "SH600000" and "000001"
             // becomes "SZ000001".
             if ( info.sCode.startsWith("6")) {
                 code = "SH" + info.sCode;
            }else {
                 code = "SZ" + info.sCode;
            }

            info1.word=info.sName;
            info1.rid=code;
            info1.rtype="stock";

            StockSearchResultActivity.start(getBaseActivity(),info1);
            StatUtil.onEvent(getContext(), "researchStockCount", "researchStockCount");
        });
        mPtrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.rotate_header_list_view_frame);
        // Horizontal drags do not start a pull-to-refresh, so sideways swipes are not taken as
        // pulls.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A user pull calls refresh(true), while the initial load and state-101 events
                // call refresh() without an argument.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list cannot scroll further up, so scrolling back
                // inside the list is not mistaken for a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvList, header);
            }
        });
        // The first load is posted 500 ms after setup, once mPtrFrame has been assigned, because
        // doRequest calls mPtrFrame.refreshComplete().
        mPtrFrame.postDelayed(() -> {
            moreAdapter.refresh();
        }, 500);

    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    private void setData() {

    }

    @Override
    public void onClick(View v) {

    }

    public class ViewHolder extends ListAdapter.ViewHolderBase<HotStockListInfo> {

        TextView tvName, tvCode, tvPrice, tvZhangfu, tvRecomment, tvRank, tvMin, tvMax;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_bangdan_hot_stock, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            tvRecomment = (TextView) convertView.findViewById(R.id.tv_recomment);
            tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
            tvMin = (TextView) convertView.findViewById(R.id.tv_min);
            tvMax = (TextView) convertView.findViewById(R.id.tv_max);
            return convertView;
        }

        @Override
        public void showData(View convertView, int positon, final HotStockListInfo itemData) {
            // Name and code come from the service first and are overwritten below if a live quote
            // for this stock is already in eventMap.
            tvRecomment.setText(itemData.count + "");
            tvRank.setText(itemData.rank + "");
            tvName.setText("" + itemData.sName);
            tvCode.setText("" + itemData.sCode);
            // The key comes from Utils.withPrefixCode and must match item.getObj(), which onEvent
            // uses as the map key; if the two differ, no quote is ever found.
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(itemData.sCode));
            if (data != null) {
                tvCode.setText(Utils.noPrefixCode(data.getObj()));
                tvName.setText(data.getZhongWenJianCheng());
                StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), data.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), data.getShiFouTingPai());
            } else {
                // Price and change show "--" until the first quote for this code arrives.
                tvPrice.setText("--");
                tvZhangfu.setText("--");
            }
            // Target prices are rounded to two decimals and given a yuan suffix; for example, 12.5
            // becomes "12.50元".
            tvMin.setText(String.format("%.2f", itemData.minFTargetPriceL) + "元");
            tvMax.setText(String.format("%.2f", itemData.maxFTargetPriceH) + "元");
        }
    }


    MoreAdapter moreAdapter;
    PtrClassicFrameLayout mPtrFrame;
    RelativeLayout layerVip;
    BlurImageVIew blurImg;
    TextView btnCharge;

    /**
     * One query id, taken with TAG, is used to subscribe, to cancel, and to filter replies in
     * onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    // Joins the stock codes, prefixed with SH or SZ by market, into a comma-separated list
    public static String format(List<HotStockListInfo> userStocks) {
        // Builds a comma-separated list of prefixed codes. For example, ["600000","000001"] first
        // gives "SH600000,SZ000001,", and the substring up to the last comma then gives
        // "SH600000,SZ000001". For an empty list, lastIndexOf returns -1, substring throws, the
        // exception is caught, and "" is returned.
        String codes = "";
        String result = "";
        for (HotStockListInfo stockInfo : userStocks) {
            if (stockInfo.sCode.startsWith("6")) {
                codes += "SH" + stockInfo.sCode + ",";
            } else {
                codes += "SZ" + stockInfo.sCode + ",";
            }
        }
        try {

            int m = codes.lastIndexOf(',');
            result = codes.substring(0, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public void onSelected() {
        super.onSelected();

        // Cancels the old subscription only when rows exist, but always issues a new one. With no
        // rows, the code list passed is the empty string.
        List<HotStockListInfo> dataList = mAdapter.getDataList();
        if (dataList != null && dataList.size() > 0) {
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
        }
        DzhConsts.dzh_stkdata_detail(format(mAdapter.getDataList()), 1, qidHelper.getQid(TAG));

    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Stops quote pushes when the page is not selected; onEvent also checks isSelected and
        // drops events in that case.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }




    /**
     * Synchronized because onEvent writes to it on a background thread while showData reads it on
     * the UI thread. Entries are only added or replaced, never removed here.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Events that arrive while this page is not selected are ignored entirely, including
        // refresh requests.
        if (!isSelected) {
            return;
        }
        switch (event.getState()) {
            case 101: {
                // State 101 makes moreAdapter.refresh() run on the UI thread, because the adapter
                // and views must not be touched from the background event thread.
                uiThread(() -> moreAdapter.refresh());
                break;
            }
            case 102: {
                try {
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    // A reply is applied only when Err is 0 and its Qid matches this fragment's
                    // query id, so replies to other requests on the same bus are skipped. A
                    // malformed payload is logged and dropped.
                    if (stkData.Err == 0) {
                        if (stkData.Qid.equals(qidHelper.getQid(TAG))) {
                            for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                                eventMap.put(item.getObj(), item);
                            }
                            // A single redraw after all items are stored lets showData pick up the
                            // new quotes for every visible row.
                            uiThread(() -> mAdapter.notifyDataSetChanged());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }



}
