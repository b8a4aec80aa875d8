/*
 * Shows a pull-to-refresh list of stocks loaded from the bdYouzi API, with live price and change
 * values added from quote pushes. The MoreAdapter's doRequest either fetches the list or reuses
 * the cached defaultList, then subscribes to quotes for all listed codes under this fragment's
 * qid. onEvent parses each quote push into eventMap, keyed by prefixed code, and asks the adapter
 * to redraw; ViewHolder.showData reads that map for each row. Selecting the page starts the
 * subscription and deselecting it cancels it, and the first load is posted only after mPtrFrame is
 * assigned, which doRequest needs.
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
import cn.cyvoza.stockalert.bean.BdYouziInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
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
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainYouziListFragment extends PagerFragment implements View.OnClickListener{
    public static final String TAG = MainYouziListFragment.class.getSimpleName();

    ListView listView;
    PtrClassicFrameLayout mPtrFrame;
    MoreAdapter moreAdapter;
    ProgressLayout progressLayout;
    /**
     * One qid from this helper is used to subscribe, to cancel, and to match incoming quote
     * responses in onEvent, so all three must use the same TAG key.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    ListAdapter<BdYouziInfo> mAdapter = new ListAdapter<BdYouziInfo>(() -> new ViewHolder());
    List<BdYouziInfo> defaultList = new ArrayList<>();
    /**
     * Synchronized because onEvent writes to it on an EventBus background thread while showData
     * reads it on the UI thread; keys are item.getObj() values, looked up with
     * Utils.withPrefixCode(code).
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = Collections.synchronizedMap(new HashMap<>());
    ZiJinMap ziJinMap = new ZiJinMap();
    String QID_ZIJIN = "bangdanZijin";

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_youzi_list;
    }

    @Override
    public void initData(Bundle saveInstanceState) {


    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        View footer = View.inflate(getBaseActivity(),R.layout.load_more_view,null);
        moreAdapter = new MoreAdapter(listView,mAdapter,footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                // setHasNext(false) in the success handler means this single request of up to
                // pageSize rows is the only page loaded.
                pageSize = 100;
                // Cancelling first keeps at most one quote subscription active under this qid,
                // whichever branch runs next.
                DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                // Reuse the cached list unless the user asked for a refresh
                if(defaultList.size() > 0 && !isFromUser){
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    // The cached codes are re-subscribed directly, so quotes resume without a new
                    // list request.
                    DzhConsts.dzh_stkdata(format(defaultList),0,1,qidHelper.getQid(TAG));
                }else {
                    SoguApi.getApiService().bdYouzi()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                                Payload<List<BdYouziInfo>> listPayload = o;
                                setHasNext(false);
                                // The list is cleared and refilled in place, and the adapter is
                                // handed the same list object, so defaultList and the adapter's
                                // data stay one list.
                                defaultList.clear();
                                defaultList.addAll((Collection<? extends BdYouziInfo>) listPayload.getPayload());
                                setLoading(false);
                                mAdapter.setDataList(defaultList);
                                mAdapter.notifyDataSetChanged();
                            }, e -> {
                                // This path closes the loading state and the refresh spinner too.
                                Trace.e(TAG,""+e.getMessage());
                                setLoading(false);
                                mPtrFrame.refreshComplete();
                            }, () -> {
                                setLoading(false);
                                mPtrFrame.refreshComplete();
                                if(defaultList.size() > 0){
                                    DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
                                    DzhConsts.dzh_stkdata(format(defaultList),0,1,qidHelper.getQid(TAG));
                                }
                            });
                }
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's data list, which is defaultList after a load.
                BdYouziInfo info = mAdapter.getDataList().get(position);
                // The code gets its prefix here, the same form used for quote keys.
                StockActivity.start(getContext(), info.stockBrief,
                        Utils.withPrefixCode(info.code));
            }
        });
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A user pull passes true, while the delayed first load below and the state-101
                // event call refresh() with no argument.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is allowed only when the list cannot scroll further up, so a normal
                // scroll is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // Posted with a delay so the first request runs after the view setup, including mPtrFrame,
        // is done.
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
        // With no list loaded yet there is nothing to subscribe; the pending load subscribes
        // itself on completion.
        if(defaultList.size()>0){
            DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata(format(defaultList),0,1,qidHelper.getQid(TAG));
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        // Leaving the page stops quote pushes; onEvent would ignore them anyway while isSelected
        // is false.
        DzhConsts.dzh_cancel(qidHelper.getQid(TAG));
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onPageStart(getContext(),"researchRecommendDuration");
    }


    /**
     * Joins prefixed codes with commas and drops the last comma, e.g. two entries give "pA,pB,"
     * then "pA,pB". For an empty list lastIndexOf returns -1, substring(0,-1) throws, and the
     * catch returns "".
     */
    public static String format(List<BdYouziInfo> infos){
        String codes = "";
        for (BdYouziInfo info:infos){
            codes += Utils.withPrefixCode(info.code) + ",";
        }
        try {
            codes = codes.substring(0,codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            codes = "";
        }
        return codes;
    }
    @Override
    public void onClick(View v) {

    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Every push is dropped while the page is not selected, so no refresh or redraw happens in
        // the background.
        if (isSelected) {
            switch (event.getState()) {
                case 101:
                    // EventBus delivers on a background thread, so the adapter refresh is moved to
                    // the UI thread.
                    uiThread(() -> {
                        moreAdapter.refresh();
                    });
                    break;
                case 102:
                    try {
                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        // Only successful responses carrying this fragment's qid are stored;
                        // pushes for other subscriptions are skipped.
                        if (stkData.Err == 0 && stkData.Qid.equals(qidHelper.getQid(TAG))) {
                            for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                                // A newer push for the same code replaces the older row, so each
                                // code keeps only its latest quote.
                                eventMap.put(item.getObj(), item);
                            }
                            uiThread(() -> {
                                mAdapter.notifyDataSetChanged();
                            });
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public class ViewHolder extends ListAdapter.ViewHolderBase<BdYouziInfo> {

        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        TextView tvXiwei;
        TextView tvBuy;
        TextView tvPct;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_bangdan_youzi, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            tvXiwei = (TextView) convertView.findViewById(R.id.tv_xiwei);
            tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
            tvPct = (TextView) convertView.findViewById(R.id.tv_pct);
            return convertView;
        }

        @Override
        public void showData(View view, int i, BdYouziInfo t) {
            tvName.setText(t.stockBrief);
            tvCode.setText(t.code);
            // netBuy is multiplied by 10000.0 before being passed to yuanFormat2, which writes the
            // result into tvBuy.
            FormatUtils.yuanFormat2(t.netBuy*10000.0,tvBuy);
            // Both a real null and the literal text "null" display as "0.00%"; any other value
            // gets a "%" appended.
            if(t.buyProportion == null || t.buyProportion.equals("null")){
                tvPct.setText("0.00%");
            }else {
                tvPct.setText(t.buyProportion + "%");
            }
            tvXiwei.setText(t.explanation);
            // Until a quote for this code arrives, the name comes from the list entry, and price
            // and change show "-".
            StkData.Data.RepDataStkData data = eventMap.get(Utils.withPrefixCode(t.code));
            if (data != null) {
                // Once a quote exists, its name replaces the list entry's stockBrief set above.
                tvName.setText(data.getZhongWenJianCheng());
                // The suspension flag is passed to both price and change formatting, along with
                // "-" for the price text.
                StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), data.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), data.getShiFouTingPai());
            } else {
                tvPrice.setText("-");
                tvZhangfu.setText("-");
            }
        }
    }
}
