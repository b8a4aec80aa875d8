/*
 * Shows a list of Stock objects in a RecyclerView and keeps each row's latest price, change and
 * suspension flag current from a quote subscription while the fragment is resumed. newInstance
 * puts the list and a type into the arguments, onCreate reads them back, and initView builds the
 * adapter over that same list. onResume registers on the event bus and requests quotes under
 * qidHelper's "list" id, and onPause cancels them. onEvent merges replies into the shared Stock
 * objects off the main thread, then posts a redraw. Type 1 also fetches a per-stock effect value
 * and shows or hides a VIP panel.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.Power;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.google.gson.JsonSyntaxException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockListFragment extends BaseFragment {

    public static final String TAG = StockListFragment.class.getSimpleName();

    RecyclerView list;

    ArrayList<Stock> stocks;
    StockAdapter mAdapter;

    /**
     * Layout selector read from the arguments. A value of 1 picks the AI layouts, with an effect
     * column and a VIP panel, and any other value picks the stock layouts. When the argument is
     * missing, onCreate sets it to -1, which picks the stock layouts but matches neither branch of
     * LocalViewHolder, so no text is bound.
     */
    int type;

    /**
     * Gives the request id under key "list". onResume subscribes with it, onPause cancels with it
     * and onEvent filters replies by it, so all three must use the same key.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Reads type, so it returns the right layout only after onCreate has copied the arguments.
     */
    @Override
    public int getContainerViewId() {
        if (type == 1) {
            return R.layout.fragment_item_list_ai;
        } else {
            return R.layout.fragment_item_list_stock;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);

        // Needs mAdapter from initView. The quote request is skipped when the list is empty, since
        // there are no codes to format.
        if (mAdapter.getStocks().size() > 0) {
            DzhConsts.dzh_stkdata2(StockUtil.formatStockCode(mAdapter.getStocks()), 0, 1, qidHelper.getQid("list"));//个股静态行情数据
        }

        if (type == 1) {
            // Sends one effect request per stock. Each success writes the first payload entry's
            // effect into that Stock and redraws the whole list.
            for (Stock stock : stocks) {
                SoguApi.getEffectService()
                        .getPower(stock.getiCode())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<Power>bindToLifecycle())
                        .subscribe(power -> {
                            stock.setEffect(power.getPayload().get(0).getEffect());
                            mAdapter.notifyDataSetChanged();
                        }, e -> Toast("影响力获取失败！"));
            }
            // The VIP check repeats on every resume, so a change in status shows when the user
            // comes back. VIP users get the panel hidden.
            boolean isVip = Store.getStore().checkVip(getBaseActivity());
            View findViewById = getView().findViewById(R.id.ll_vip);
            findViewById.setVisibility(isVip ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Unregisters before the quote cancel, so no further replies reach onEvent once pausing
        // starts.
        BusProvider.getInstance().unregister(this);
        super.onPause();
        DzhConsts.dzh_cancel2(qidHelper.getQid("list"));//取消个股静态行情数据
    }

    /**
     * EventBus delivers this off the main thread, which is why the redraw below goes through
     * uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // Only state MESSAGE2 is handled; every other state is ignored.
            case DzhClient.MESSAGE2:
                try {

                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);

                    // Replies with a non-zero Err are dropped.
                    if (stkData.Err != 0) {//错误
                        return;
                    }

                    // Replies carrying a different Qid belong to another request and are ignored.
                    if (!stkData.Qid.equals(qidHelper.getQid("list"))) {
                        return;
                    }

                    // Each stock is checked against every reply row by eCode. A field is
                    // overwritten only when StockUtil.compareTo or != finds a difference. A stock
                    // with no matching row keeps its old values.
                    for (Stock sr : mAdapter.getStocks()) {
                        for (StkData.Data.RepDataStkData repData : stkData.getData().getRepDataStkData()) {
                            if (repData.getObj().equals(sr.geteCode())) {
                                if (StockUtil.compareTo(sr.getZuiXinJia(), repData.getZuiXinJia()) != 0) {
                                    sr.setZuiXinJia(repData.getZuiXinJia());
                                }
                                if (StockUtil.compareTo(sr.getZhangFu(), repData.getZhangFu()) != 0) {
                                    sr.setZhangFu(repData.getZhangFu());
                                }
                                if (sr.getShiFouTingPai() != repData.getShiFouTingPai()) {
                                    sr.setShiFouTingPai(repData.getShiFouTingPai());
                                }
                            }
                        }
                    }


                    // Posts a single redraw after all rows are merged.
                    uiThread(() -> mAdapter.notifyDataSetChanged());

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        list = (RecyclerView) v.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same list object as stocks, not a copy, so edits made through
        // either one are seen by both.
        mAdapter = new StockAdapter(stocks);
        list.setAdapter(mAdapter);

        if (type == 1) {
            View ll_vip = v.findViewById(R.id.ll_vip);
            // Opens login only when the user is not logged in. For a logged-in user the tap does
            // nothing.
            ll_vip.setOnClickListener(v1 -> {
                boolean isLogined = Store.getStore().checkLogin(getBaseActivity());
                if (!isLogined) {
                    NewLoginActivity.start(getBaseActivity());
                    return;
                }
            });
        }
    }

    public static StockListFragment newInstance(ArrayList<Stock> stocks, int type) {
        StockListFragment fragment = new StockListFragment();
        Bundle args = new Bundle();
        // The list is stored with putSerializable, so Stock has to be serializable.
        args.putSerializable("data", stocks);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stocks = (ArrayList<Stock>) getArguments().getSerializable("data");
            type = getArguments().getInt("type", -1);
        }
    }

    /**
     * Chooses the row layout from the fragment's type when each holder is created, so type must
     * stay fixed once rows exist.
     */
    class StockAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        List<Stock> stocks;

        public StockAdapter(List<Stock> stocks) {
            this.stocks = stocks;
        }

        public List<Stock> getStocks() {
            return stocks;
        }

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (type == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_ai, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_stock, parent, false);
            }
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            holder.setData(stocks.get(position));
        }

        @Override
        public int getItemCount() {
            return stocks.size();
        }
    }

    /**
     * Looks up views only for type 0 and type 1. Only type 1 binds tv_effect.
     */
    public class LocalViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_code;
        TextView tv_zuixinjia;
        TextView tv_zhangfu;
        TextView tv_effect;

        View itemView;

        public LocalViewHolder(View itemView) {
            super(itemView);
            if (type == 0) {
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_code = (TextView) itemView.findViewById(R.id.tv_code);
                tv_zuixinjia = (TextView) itemView.findViewById(R.id.tv_zuixinjia);
                tv_zhangfu = (TextView) itemView.findViewById(R.id.tv_zhangfu);
            } else if (type == 1) {
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_code = (TextView) itemView.findViewById(R.id.tv_code);
                tv_effect = (TextView) itemView.findViewById(R.id.tv_effect);
                tv_zuixinjia = (TextView) itemView.findViewById(R.id.tv_zuixinjia);
                tv_zhangfu = (TextView) itemView.findViewById(R.id.tv_zhangfu);
            }
            this.itemView = itemView;
        }

        public void setData(Stock stock) {
            if (type == 0) {
                tv_name.setText(stock.getName());
                StockUtil.setCodeText(tv_code, stock.geteCode());
                StockUtil.setZuiXinJiaText(tv_zuixinjia, stock.getZuiXinJia(), stock.getZhangFu(), stock.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tv_zhangfu, stock.getZhangFu(), stock.getShiFouTingPai());
                // The listener is set again on every bind, so a recycled row always opens the
                // stock it currently shows.
                itemView.setOnClickListener(v -> {
                    StockActivity.Companion.start(getActivity(), stock.getName(), stock.geteCode());
                });
            } else if (type == 1) {
                tv_name.setText(stock.getName());
                StockUtil.setCodeText(tv_code, stock.geteCode());
                // The effect is reset to 0.0 first, so a recycled row never keeps another stock's
                // value. Only VIP users then see the real effect.
                StockUtil.setPowerText2(tv_effect, 2, 0.0);
                boolean isVip = Store.getStore().checkVip(getBaseActivity());
                if (isVip) {
                    StockUtil.setPowerText2(tv_effect, 2, stock.getEffect());
                }
                StockUtil.setZuiXinJiaText(tv_zuixinjia, stock.getZuiXinJia(), stock.getZhangFu(), stock.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tv_zhangfu, stock.getZhangFu(), stock.getShiFouTingPai());
                itemView.setOnClickListener(v -> {
                    StockActivity.Companion.start(getActivity(), stock.getName(), stock.geteCode());
                });
            }
        }
    }
}
