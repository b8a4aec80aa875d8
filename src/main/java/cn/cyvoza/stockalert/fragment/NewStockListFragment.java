/*
 * Lists the DzhNewStockInfo items passed in through the arguments and opens the stock screen for a
 * tapped row. initView runs DzhApi.fmtNewStock over the list and adds the rows only once that
 * emits. It also loads, separately from SoguApi, a map of day counts that rows use as a fallback.
 * StockHolder renders each row, and onDataChange lets the host activity force a redraw. onResume
 * and onPause open and close a timed stat page.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewStockActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.webservice.DzhApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockInfo;

import com.framework.adapter.ListAdapter;
import com.framework.base.TitleFragment;
import com.framework.util.StatUtil;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewStockListFragment extends TitleFragment implements NewStockActivity.OnDataChangeListener {

    public static final String TAG = NewStockListFragment.class.getSimpleName();

    public static NewStockListFragment newInstance(ArrayList<DzhNewStockInfo> data) {
        NewStockListFragment fragment = new NewStockListFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Together these turn a dashed TradeDate into a slashed date followed by a short weekday name
     * in the default locale.
     */
    private SimpleDateFormat df_show = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat df_buy = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat df_week = new SimpleDateFormat("EEE");
    private ListView mListView;
    ListAdapter mAdapter;
    /**
     * Keyed by stock code with Utils.withPrefixCode applied, holding day counts as text; replaced
     * only when newStockChgDays reports ok.
     */
    Map<String, String> mapNewStocksChg = new HashMap<>();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_new_stock_list;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mListView = (ListView) view.findViewById(R.id.list_view);
        final ArrayList<DzhNewStockInfo> dataList = (ArrayList<DzhNewStockInfo>) getArguments().getSerializable("data");
        mAdapter = new ListAdapter<>(() -> new StockHolder());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener((parent, rowView, position, id) -> {
            DzhNewStockInfo item = (DzhNewStockInfo) mAdapter.getItem(position);
            // The stock screen gets the code with Utils.withPrefixCode applied, not the raw
            // StockCode.
            StockActivity.Companion.start(getContext(), item.StockName, Utils.withPrefixCode(item.StockCode));
            StatUtil.onEvent(getContext(), "quoteIpoStockCount", "quoteIpoStockCount");
        });

        // A null or empty list skips formatting entirely and the list stays empty.
        if (dataList != null && !dataList.isEmpty()) {
            // Rows appear only after fmtNewStock emits; on an error the trace is printed and no
            // rows are added.
            DzhApi.getInstance().fmtNewStock(null, this, dataList).subscribe(aVoid -> {
                mAdapter.getDataList().addAll(dataList);
                mAdapter.notifyDataSetChanged();
            }, Throwable::printStackTrace);
        }

        SoguApi.getApiService().newStockChgDays()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    // A payload that is not ok keeps the previous map contents.
                    if (!payload.isOk())
                        return;
                    mapNewStocksChg.clear();
                    mapNewStocksChg.putAll(payload.getPayload());
                    // Redraws so that visible rows can pick up the fallback day counts.
                    mAdapter.notifyDataSetChanged();
                }, Trace::e);

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDataChange() {
        // Guards against a call that arrives before initView has created the adapter.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onPageStart(getContext(), "quoteIpoDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(), "quoteIpoDuration");
    }

    class StockHolder extends ListAdapter.ViewHolderBase<DzhNewStockInfo> {

        TextView stock;
        TextView code;
        View empty;
        ImageView clock;
        View right;
        TextView total;
        View left;
        TextView days;
        private TextView tv_market_time;
        private TextView tv_price;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_after_market, null);
            stock = (TextView) view.findViewById(R.id.stock);
            tv_market_time = (TextView) view.findViewById(R.id.tv_market_time);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            days = (TextView) view.findViewById(R.id.days);
            total = (TextView) view.findViewById(R.id.total);
            code = (TextView) view.findViewById(R.id.code);
            return view;
        }

        @Override
        public void showData(View view, int i, DzhNewStockInfo item) {
            view.getContext();
            stock.setText(item.StockName);
            code.setText(item.StockCode);
            tv_price.setText(item.IssuePrice);
            Date date = null;
            try {
                // A null TradeDate makes parse throw NullPointerException, which is caught like a
                // bad format and leaves the time label untouched.
                date = df_buy.parse(item.TradeDate);
                String format = df_show.format(date);
                String week = df_week.format(date);
                // For example, a "yyyy-MM-dd" value is shown as "yyyy/MM/dd" with the weekday
                // appended and no separator between them.
                tv_market_time.setText(getBaseActivity().getString(R.string.tv_after_market_time, format + week));
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }


            // Default label, kept when neither SeriesNum nor the map entry parses as an integer.
            days.setText("未破板");
            try {
                // Parsing normalises the count, so "05" is shown as 5 followed by the day suffix.
                days.setText(Integer.parseInt(item.SeriesNum) + "天");
            } catch (Exception e) {
                // fall back to the separately fetched consecutive-limit-up days
                try {
                    // Fallback lookup: a missing map entry yields null, parseInt throws, and the
                    // default label stays.
                    String key = Utils.withPrefixCode(item.StockCode);
                    String dayCount = mapNewStocksChg.get(key);
                    days.setText(Integer.parseInt(dayCount) + "天");
                } catch (Exception e0) {
                }
            }
            // A null or empty IncreaseTotal shows "--" instead.
            if (!TextUtils.isEmpty(item.IncreaseTotal)) total.setText(item.IncreaseTotal);
            else total.setText("--");
        }
    }

}
