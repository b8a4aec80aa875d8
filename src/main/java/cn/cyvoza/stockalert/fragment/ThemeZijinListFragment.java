/*
 * Shows a list of theme fund-flow rows fetched over HTTP, then adds live quotes for those rows,
 * requested through DzhConsts under a qid. The MoreAdapter's doRequest fills or reuses defaultList
 * and then subscribes quotes for the comma-joined codes built by format. onEvent matches each
 * response to this fragment's qid and stores the records in eventMap, and ViewHolder prefers those
 * records over the HTTP fields. onResume registers on the bus and either resubscribes or reloads,
 * and onPause unregisters and cancels the quote subscription, so the two calls must stay paired.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.ThemeStocksZijinActivity;
import cn.cyvoza.stockalert.bean.NewThemeZijinBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.SearchInfo;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;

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

public class ThemeZijinListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ThemeZijinListFragment.class.getSimpleName();
    ListView listView;
    PtrClassicFrameLayout mPtrFrame;
    MoreAdapter moreAdapter;
    QidHelper qidHelper;
    /**
     * Stays 2 until initData reads the "type" argument; it is passed to the HTTP query and to the
     * detail activity.
     */
    int zijinType = 2;
    private ListAdapter<NewThemeZijinBean> mAdapter = new ListAdapter<NewThemeZijinBean>(() -> new ViewHolder());
    /**
     * Holds the last HTTP payload; when it is non-empty, quotes can be resubscribed without
     * fetching the list again.
     */
    private List<NewThemeZijinBean> defaultList = new ArrayList<>();
    /**
     * Maps a stock code (getObj) to its latest quote record; onEvent writes it on a background
     * thread, and showData and the row click read it.
     */
    final Map<String, StkDataDetail.Data.RepDataStkData> eventMap = new HashMap<>();
    ProgressLayout progressLayout;

    public ThemeZijinListFragment() {
        // Every subscribe, cancel and response check uses getQid(TAG), which is how responses are
        // tied to this fragment.
        qidHelper = new QidHelper(TAG);
    }

    /**
     * initData reads "type" back through getArguments(), so instances are meant to be created here
     * rather than with the bare constructor.
     */
    public static ThemeZijinListFragment newInstance(int zijinType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", zijinType);
        ThemeZijinListFragment themeZijinListFragment = new ThemeZijinListFragment();
        themeZijinListFragment.setArguments(bundle);
        return themeZijinListFragment;
    }

    @Override
    public void initData(Bundle bundle) {
        zijinType = getArguments().getInt("type");
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_theme_zijin_list;
    }

    @Override
    public void initView(View view, Bundle bundle) {

        progressLayout = view.findViewById(R.id.progressLayout);


        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        final View loadMoreView = View.inflate(getBaseActivity(), R.layout.load_more_view, null);

        moreAdapter = new MoreAdapter(listView, mAdapter, loadMoreView) {
            @Override
            public void doRequest(SearchInfo info) {
                pageSize = 100;
                // Cancels any earlier subscription before either branch below issues a new one, so
                // at most one quote request is live for this qid.
                DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));

                // Reuse the cached list unless the user pulled to refresh
                if(defaultList.size()>0&&!isFromUser){
                    // The cached path ends the loading and refresh indicators at once, because no
                    // network call follows.
                    setLoading(false);
                    mPtrFrame.refreshComplete();
                    DzhConsts.dzh_stkdata_detail2(format(defaultList), 1, qidHelper.getQid(TAG));
                    return;
                }

                // The fetch runs on the io scheduler, results arrive on the main thread, and
                // bindToLifecycle ends the stream with the fragment's lifecycle.
                SoguApi.getApiService()
                        .getThemeZijin2(1, 30, zijinType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(listPayload -> {
                            // Load-more is switched off, so the whole list arrives in this single
                            // response.
                            setHasNext(false);
                            defaultList.clear();
                            defaultList.addAll(listPayload.getPayload());
                            mAdapter.setDataList(defaultList);
                            mAdapter.notifyDataSetChanged();
                        }, throwable -> {
                            // On error defaultList is left as it was, so earlier rows stay on
                            // screen.
                            throwable.printStackTrace();
                            setLoading(false);
                            mPtrFrame.refreshComplete();
                        }, () -> {
                            setLoading(false);
                            mPtrFrame.refreshComplete();
                            // Quotes are requested only after the stream completes, and only for a
                            // non-empty list.
                            if(defaultList.size()>0) {
                                DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                                DzhConsts.dzh_stkdata_detail2(format(defaultList), 1, qidHelper.getQid(TAG));
                            }
                        });
            }
        };

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // The row's code is looked up in eventMap to reuse the live quote when one has
            // arrived.
            NewThemeZijinBean dataBean = mAdapter.getDataList().get(position);
            StkDataDetail.Data.RepDataStkData s = eventMap.get(dataBean.getECode());
            if (s != null) {
                ThemeStocksZijinActivity.start(getContext(), s, zijinType);
            } else {
                // With no quote yet, a minimal record is built from the code and the theme name so
                // the activity still opens.
                StkDataDetail.Data.RepDataStkData repDataStkData = new StkDataDetail.Data.RepDataStkData(dataBean.getECode());
                repDataStkData.setZhongWenJianCheng(dataBean.getThemeName());
                ThemeStocksZijinActivity.start(getContext(), repDataStkData, zijinType);
            }
        });

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passes true, which reaches doRequest as isFromUser, so a pull always refetches
                // instead of reusing the cache.
                moreAdapter.refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // The first load starts 500 ms after the views are set up.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);
    }

    /**
     * Joins the codes with commas and cuts at the last comma, so ["A","B"] builds "A,B," and
     * returns "A,B". For an empty list, lastIndexOf gives -1, substring throws, and the catch
     * returns the builder's contents unchanged.
     */
    public static String format(List<NewThemeZijinBean> data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (NewThemeZijinBean datum : data) {
            stringBuilder.append(datum.getECode()).append(",");
        }
        try {
            return stringBuilder.substring(0, stringBuilder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            return stringBuilder.toString();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // With a cached list only the quote subscription is renewed; otherwise the list is loaded
        // again.
        if (defaultList.size() > 0) {
            DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
            DzhConsts.dzh_stkdata_detail2(format(defaultList), 1, qidHelper.getQid(TAG));
        } else {
            moreAdapter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Cancelling here stops quotes for this qid while the fragment is paused; onResume issues
        // them again.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }

    /**
     * Runs on a background thread, so anything that touches views or the Dzh requests is posted
     * through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // After a connection event the subscription is sent again for the cached codes;
            // nothing is sent while the list is empty.
            case DzhClient.CONNECTED2:
                uiThread(() -> {
                    if (defaultList.size() > 0) {
                        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
                        DzhConsts.dzh_stkdata_detail2(format(defaultList), 1, qidHelper.getQid(TAG));
                    }
                });
                break;
            case DzhClient.MESSAGE2://个股详细资料
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Other subscribers share the bus, so only responses with no error and this
                    // fragment's qid are used.
                    if (resp.Err == 0 && resp.Qid.equals(qidHelper.getQid(TAG))) {
                        // The same payload is parsed twice: first as the generic envelope for Err
                        // and Qid, then as the full detail.
                        StkDataDetail detail = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                        List<StkDataDetail.Data.RepDataStkData> list = detail.getData().getRepDataStkData();
                        for (StkDataDetail.Data.RepDataStkData o : list) {
                            eventMap.put(o.getObj(), o);

                            // Records whose name contains 退市 are removed straight after being
                            // stored, so such rows fall back to the HTTP fields in showData.
                            if(o.getZhongWenJianCheng().contains("退市")){
                                eventMap.remove(o.getObj());
                            }
                        }
                        // Redraws the visible rows on the UI thread with the new quotes.
                        uiThread(() -> mAdapter.notifyDataSetChanged());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public class ViewHolder extends ListAdapter.ViewHolderBase<NewThemeZijinBean> {

        TextView tvName, tvCode, tvPrice, tvZhangfu, tvZijin, tvPct;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_home_zijin, null);
            tvName = view.findViewById(R.id.tv_name);
            tvCode = view.findViewById(R.id.tv_code);
            tvPrice = view.findViewById(R.id.tv_price);
            tvZhangfu = view.findViewById(R.id.tv_zhangfu);
            tvZijin = view.findViewById(R.id.tv_zijin);
            tvPct = view.findViewById(R.id.tv_pct);
            return view;
        }

        @Override
        public void showData(View view, int position, NewThemeZijinBean itemData) {
            // The fund amount is shown the same way whether or not a quote has arrived.
            FormatUtils.yuanFormat2(Math.round(Double.parseDouble(itemData.getFundAmount())), tvZijin);
            StkDataDetail.Data.RepDataStkData detail = eventMap.get(itemData.getECode());
            if (detail != null) {
                tvName.setText(detail.getZhongWenJianCheng());
                // The percentage is the absolute fund amount divided by turnover. For example,
                // 5,000,000 against a ChengJiaoE of 200,000,000 gives 2.5%. The check against zero
                // avoids dividing by zero.
                if (detail.getChengJiaoE() > 0)
                    tvPct.setText(String.format("%.1f", Math.abs(Math.round(Double.parseDouble(itemData.getFundAmount())) * 100f / detail.getChengJiaoE())) + "%");
                else
                    tvPct.setText("--");
                StockUtil.setZuiXinJiaText(tvPrice, detail.getZuiXinJia(), detail.getZhangFu(), detail.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, detail.getZhangFu(), detail.getShiFouTingPai());
            } else {
                // Without a quote, the name, rate, price and change come from the HTTP row.
                tvName.setText(itemData.getThemeName());
                tvPct.setText(itemData.getTransactionRate() + "%");

                // Parse the change rate, dropping a trailing "%" and a leading "+"
                float leixing = 0;
                try {
                    String str = itemData.getUpDownRate();
                    if (str.contains("%")) {
                        str = (String) str.subSequence(0, str.lastIndexOf("%"));
                        if (str.startsWith("+")) {
                            leixing = Float.parseFloat(str.substring(1));
                        } else {
                            leixing = Float.parseFloat(str);
                        }
                    } else {
                        if (str.startsWith("+")) {
                            leixing = Float.parseFloat(str.substring(1));
                        } else {
                            leixing = Float.parseFloat(str);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                StockUtil.setZuiXinJiaText(tvPrice, Float.parseFloat(itemData.getCurPrice()), leixing, 0, "-");
                StockUtil.setZhangfuText(tvZhangfu, leixing, 0);
            }
        }
    }

}
