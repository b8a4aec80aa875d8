/*
 * Shows the user's account: a header with total funds, market value, available funds and floating
 * profit, followed by a list of held stocks. While the screen is resumed, getMyAssets polls the
 * account totals and the holdings every 20 seconds and rebinds the views, and pull-to-refresh
 * fetches the holdings once through getmyStock. Tapping a row toggles its position in
 * listposition, which convert reads to show or hide that row's click_view. The row's buy, sell and
 * quote buttons and the header buttons open other screens. list, listposition and the adapter are
 * shared by these callbacks, all of which run on the main thread.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.base.BaseRefreshActivity;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.MyStockBean;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.CommonUtils;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.support.content.res.SkinCompatResources;

public class AssetsActivity extends BaseRefreshActivity implements View.OnClickListener {

    LinearLayout chedanView;
    LinearLayout queryView;
    LinearLayout chengjiaoView;
    LinearLayout buyinView;
    LinearLayout buyoutView;
    RecyclerView recyclerView;
    private AssetsAdapter assetsAdapter;
    /**
     * Holds the latest holdings, and child clicks read code and name from it by position. Each
     * response replaces this reference, while the adapter's own list is cleared and refilled with
     * the same items.
     */
    private List<MyStockBean> list = new ArrayList<>();
    /**
     * Positions of rows the user has toggled, stored as strings so that remove takes the
     * remove(Object) overload rather than remove(int index). The set is not cleared when new data
     * arrives, so a toggled index stays toggled across refreshes.
     */
    private List<String> listposition = new ArrayList<>();
    TextView totalZijin;
    TextView tvTotalSz;
    TextView tvTotalAv;
    TextView tvFpl;
    private ImageView iv_back;
    private boolean isDay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets);
        initViews();
    }

    private void initViews() {
        isDay = XmlDb.open(getContext()).get("isDay", true);
        isDay = CommonUtils.getIsDay(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // In night mode the status bar gets a fixed color; in day mode it is left unchanged.
        if (!isDay)
            DisplayUtils.setStatusBarColor(this, getResources().getColor(R.color._D92F4C), false);

        // The header is inflated with no parent and added to the adapter, so it takes adapter
        // position 0 and every stock row sits one layout position below its data index.
        View header = getLayoutInflater().inflate(R.layout.my_assets_header, null);

        chedanView = (LinearLayout) header.findViewById(R.id.chedan_view);
        queryView = (LinearLayout) header.findViewById(R.id.query_view);
        chengjiaoView = (LinearLayout) header.findViewById(R.id.chengjiao_view);
        buyinView = (LinearLayout) header.findViewById(R.id.buyin_view);
        buyoutView = (LinearLayout) header.findViewById(R.id.buyout_view);
        totalZijin = (TextView) header.findViewById(R.id.total_zijin);
        tvTotalSz = (TextView) header.findViewById(R.id.tv_total_sz);
        tvTotalAv = (TextView) header.findViewById(R.id.tv_total_av);
        tvFpl = (TextView) header.findViewById(R.id.tv_fpl);

        assetsAdapter = new AssetsAdapter(R.layout.my_stock_item, list);
        assetsAdapter.addHeaderView(header);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(assetsAdapter);
        chengjiaoView.setOnClickListener(this);
        chedanView.setOnClickListener(this);
        queryView.setOnClickListener(this);
        buyinView.setOnClickListener(this);
        buyoutView.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The first tap on a row records its position and a second tap removes it, so tapping
        // position 2 twice leaves listposition as it was. notifyDataSetChanged rebinds every row
        // so convert can update each row's visibility.
        assetsAdapter.setOnItemClickListener((adapter, view, position) -> {

            if (!listposition.contains("" + position)) {
                listposition.add("" + position);
            } else {
                listposition.remove("" + position);
            }
            assetsAdapter.notifyDataSetChanged();
        });
        // Only ids registered in convert through addOnClickListener reach this listener. Buy
        // passes 1 and sell passes 2, the same values the header's buy and sell buttons pass along
        // with an empty stock code.
        assetsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.buy_view:
                    ImitatePositionsActivity.Companion.invoke(AssetsActivity.this, list.get(position).getCode(), list.get(position).getName(), 1);
                    break;
                case R.id.sale_view:
                    ImitatePositionsActivity.Companion.invoke(AssetsActivity.this, list.get(position).getCode(), list.get(position).getName(), 2);
                    break;
                case R.id.quote_view:
                    StockActivity.Companion.start(AssetsActivity.this, list.get(position).getName(), list.get(position).getCode());
                    break;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts on every resume; bindToLifecycle ends it at the matching pause, so coming
        // back to the screen restarts it without doubling the streams.
        getMyAssets();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chedan_view://撤单
                DelegatedWithdrawalActivity.start(this);
                break;
            case R.id.query_view: //查询
                EntrustedQueryActivity.start(this, 2);
                break;
            case R.id.chengjiao_view://成交
                EntrustedQueryActivity.start(this, 1);
                break;
            case R.id.buyin_view://买入
                ImitatePositionsActivity.Companion.invoke(AssetsActivity.this, "", 1);
                break;
            case R.id.buyout_view://卖出
                ImitatePositionsActivity.Companion.invoke(AssetsActivity.this, "", 2);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public class AssetsAdapter extends BaseQuickAdapter<MyStockBean, BaseViewHolder> {

        public AssetsAdapter(int layoutResId, @Nullable List<MyStockBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyStockBean item) {
            // Every field is shown as the server's string, with no formatting; name and code are
            // joined with no separator.
            helper.setText(R.id.tv_name, item.getName() + item.getCode());
            helper.setText(R.id.tv_pl, item.getFloatProfit());
            helper.setText(R.id.tv_num, item.getTotalAmount());
            helper.setText(R.id.tv_cost, item.getAvgPrice());
            helper.setText(R.id.tv_sz, item.getMarketVal());
            helper.setText(R.id.tv_plv, item.getFloatProfitRate());
            helper.setText(R.id.tv_av, item.getAvailableAmount());
            helper.setText(R.id.tv_now, item.getNowPrice());
            // The current price is colored against the average cost: now 10.50 against cost 10.00
            // is red (b_f45d50), 9.80 is green, and an equal price is neutral. Both strings go
            // through Double.parseDouble, so a non-numeric price throws NumberFormatException
            // during binding.
            if (Double.parseDouble(item.getNowPrice()) > Double.parseDouble(item.getAvgPrice())) {
                helper.setTextColor(R.id.tv_now, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
            } else if (Double.parseDouble(item.getNowPrice()) < Double.parseDouble(item.getAvgPrice())) {
                helper.setTextColor(R.id.tv_now, SkinCompatResources.getInstance().getColor(R.color.green_21b));
            } else {
                helper.setTextColor(R.id.tv_now, SkinCompatResources.getInstance().getColor(R.color.b_333333));
            }
            // Registering these ids is what routes their taps to the activity's child click
            // listener.
            helper.addOnClickListener(R.id.buy_view);
            helper.addOnClickListener(R.id.sale_view);
            helper.addOnClickListener(R.id.quote_view);
            // The profit sign is read from the text: only a leading "-" gives green, so "0.00" and
            // positive values are shown red.
            if (item.getFloatProfit().startsWith("-")) {
                helper.setTextColor(R.id.tv_pl, SkinCompatResources.getInstance().getColor(R.color.green_21b));
                helper.setTextColor(R.id.tv_plv, SkinCompatResources.getInstance().getColor(R.color.green_21b));
            } else {
                helper.setTextColor(R.id.tv_pl, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
                helper.setTextColor(R.id.tv_plv, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
            }
            // 列表位置不含头部，布局位置需减去头部
            if (listposition.contains("" + (helper.getLayoutPosition() - 1))) {
                helper.setGone(R.id.click_view, true);
            } else {
                helper.setGone(R.id.click_view, false);
            }
        }
    }

    /**
     * Two independent polls. interval(0, 20 s) emits at once and then every 20 seconds, and
     * flatMap turns each tick into a request on the io scheduler, with results delivered on the
     * main thread. A failed request reaches the error callback, which only prints it, and that
     * ends its stream, so that poll stays stopped until the next onResume.
     */
    private void getMyAssets() {
        Observable
                .interval(0, 20, TimeUnit.SECONDS)
                .flatMap(l -> SoguApi.getApiService().getassetInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                            if (payload.isOk()) {
                                totalZijin.setText(payload.getPayload().getTotal());
                                tvTotalSz.setText(payload.getPayload().getMarketVal());
                                tvTotalAv.setText(payload.getPayload().getAvailable());
                                tvFpl.setText(payload.getPayload().getFloatProfit());
                            }
                        }

                        , Throwable::printStackTrace);
        Observable
                .interval(0, 20, TimeUnit.SECONDS)
                .flatMap(l -> SoguApi.getApiService().getmyStock())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                            if (payload.isOk()) {
                                list = payload.getPayload();
                                assetsAdapter.getData().clear();
                                assetsAdapter.addData(list);
                                assetsAdapter.notifyDataSetChanged();
                            }
                        }

                        , Throwable::printStackTrace);
    }

    /**
     * One-shot fetch of the holdings that applies the same list update as the polling stream;
     * pull-to-refresh uses it.
     */
    public void getmyStock() {
        SoguApi.getApiService()
                .getmyStock()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<MyStockBean>>>bindToLifecycle())
                .subscribe(payload -> {
                            if (payload.isOk()) {
                                list = payload.getPayload();
                                assetsAdapter.getData().clear();
                                assetsAdapter.addData(list);
                                assetsAdapter.notifyDataSetChanged();
                            }
                        }

                        , Throwable::printStackTrace);
    }

    @Override
    public RefreshConfig initRefreshConfig() {
        // Load-more is enabled and triggers automatically, but doLoadMore only closes its
        // indicator. Content is disabled while a refresh runs.
        RefreshConfig refreshConfig = new RefreshConfig();
        refreshConfig.setLoadMoreEnable(true);
        refreshConfig.setAutoLoadMoreEnable(true);
        refreshConfig.setScrollContentWhenLoaded(true);
        refreshConfig.setDisableContentWhenRefresh(true);
        return refreshConfig;
    }

    @Override
    public void doRefresh() {
        // finishRefresh runs right after the request is issued rather than when it answers, so the
        // indicator closes before the list updates.
        getmyStock();
        finishRefresh();
    }

    @Override
    public void doLoadMore() {
        finishLoadMore();
    }

    /**
     * Launches the screen from any Context; no extras are passed because all of its data is
     * fetched on resume.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AssetsActivity.class);
        context.startActivity(intent);
    }
}
