/*
 * Shows the trading account of the user whose id is passed in: a header with nickname, avatar,
 * profit figures and asset totals, above a list of that user's stock holdings. onResume reads the
 * id from the intent built by start and calls getOtherAssets. getOtherAssets polls the server
 * every 20 seconds and rewrites the header and rows on each ok answer. Tapping a row while logged
 * in toggles its action panel through listposition, and the panel's buttons open buy, sell or
 * quote screens. The base activity's refresh and load-more hooks finish at once, so data arrives
 * only through polling.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.base.BaseRefreshActivity;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.MyStockBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.CommonUtils;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.support.content.res.SkinCompatResources;

/*
 * 资产页面
 */
public class OtherUserAssetsActivity extends BaseRefreshActivity {

    TextView username;
    TextView totalSy;
    TextView dayProfit;
    TextView weekProfit;
    TextView monthProfit;
    TextView pure_profit;
    TextView totalZijin;
    TextView tvTotalSz;
    TextView tvTotalAv;
    TextView tvFpl;
    TextView total;
    ImageView img_user;
    TextView day;
    TextView week;
    TextView month;
    RecyclerView recyclerView;
    ImageView iv_back;

    private OtherAssetsAdapter adapter;
    private List<MyStockBean> list = new ArrayList<>();
    /**
     * Data indexes of rows whose action panel is open, kept as strings. Each tap adds or removes
     * its own index, and the list survives polls.
     */
    private List<String> listposition = new ArrayList<>();
    private boolean isDay = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Set from the intent on each onResume and read by every poll.
     */
    private String userid;
    private void initViews() {
        // These two live in the content view; the other views live in the header and are looked up
        // there below.
        recyclerView = findViewById(R.id.recyclerView);
        iv_back = findViewById(R.id.iv_back);
        adapter = new OtherAssetsAdapter(R.layout.my_stock_item,list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        //是否是日间模式
        isDay = CommonUtils.getIsDay(this);
        iv_back.setOnClickListener(v ->{
            finish();
        });

        //调整状态栏颜色
        if (!isDay){
            DisplayUtils.setStatusBarColor(this,getResources().getColor(R.color._D92F4C),false);
        }
        View headerView = getLayoutInflater().inflate(R.layout.other_assets_header,null);
        username = headerView.findViewById(R.id.username);
        totalSy = headerView.findViewById(R.id.total_sy);
        dayProfit = headerView.findViewById(R.id.day_profit);
        weekProfit = headerView.findViewById(R.id.week_profit);
        monthProfit = headerView.findViewById(R.id.month_profit);
        pure_profit = headerView.findViewById(R.id.pure_profit);
        totalZijin = headerView.findViewById(R.id.total_zijin);
        tvTotalSz = headerView.findViewById(R.id.tv_total_sz);
        tvTotalAv = headerView.findViewById(R.id.tv_total_av);
        tvFpl = headerView.findViewById(R.id.tv_fpl);
        total = headerView.findViewById(R.id.tv_total);
        img_user = headerView.findViewById(R.id.img_user);
        day = headerView.findViewById(R.id.day);
        week = headerView.findViewById(R.id.week);
        month = headerView.findViewById(R.id.month);
        // With this header at layout position 0, each stock row sits one layout position after its
        // data index, which convert corrects for.
        adapter.addHeaderView(headerView);
        //item的点击事件
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // When logged out, the tap opens login instead of toggling the panel.
            if (Store.getStore().checkLogin(getContext())){
                // Positions are stored as strings, so remove takes the List.remove(Object) form
                // and deletes that entry rather than an index. Example: tapping the third stock
                // stores "2", and tapping it again removes it.
                if (!listposition.contains(position +"")){
                    listposition.add(position + "");
                }else {
                    listposition.remove(position +"");
                }
                // Full redraw so the toggled row's panel visibility updates.
                adapter.notifyDataSetChanged();
            }else {
                NewLoginActivity.start(this);
            }

        });
        //点击子条目
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes list, which after each poll holds the same rows as the adapter.
            switch (view.getId()){
                case R.id.buy_view:
                    // Buy passes 1 as the last argument; sale below passes 2.
                    ImitatePositionsActivity.Companion.invoke(this,list.get(position).getCode(),list.get(position).getName(),1);
                    break;
                case R.id.sale_view:
                    ImitatePositionsActivity.Companion.invoke(this,list.get(position).getCode(),list.get(position).getName(),2);
                    break;
                //查看个股
                case R.id.quote_view:
                    StockActivity.Companion.start(this, list.get(position).getName(), list.get(position).getCode());
                    break;
            }
        });
    }

    private void getOtherAssets() {

        // interval fires at once and then every 20 seconds, and each tick requests the asset data
        // for userid on the io scheduler; results are handled on the main thread. An error from
        // any request ends the whole stream, so polling stops until the next onResume starts a new
        // one.
        Observable.interval(0,20, TimeUnit.SECONDS).flatMap(x -> SoguApi.getApiService().getotherUserAsset(userid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(payload -> {
            // A payload that is not ok leaves the screen as it was.
            if (payload.isOk()){
                username.setText(payload.getPayload().getOverview().getNickname());
                // The avatar is cropped to a circle; the default header image shows while loading
                // and on error.
                Glide.with(this).load(payload.getPayload().getOverview().getPicture()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(img_user);
                totalSy.setText(payload.getPayload().getOverview().getTotalProfit());
                dayProfit.setText(payload.getPayload().getOverview().getDaily());
                weekProfit.setText(payload.getPayload().getOverview().getWeekly());
                monthProfit.setText(payload.getPayload().getOverview().getMonthly());
                pure_profit.setText(payload.getPayload().getOverview().getPureWorth());
                totalZijin.setText(payload.getPayload().getAssets().getTotal());
                tvTotalSz.setText(payload.getPayload().getAssets().getMarketVal());
                tvTotalAv.setText(payload.getPayload().getAssets().getAvailable());
                tvFpl.setText(payload.getPayload().getAssets().getFloatProfit());
                // Rows are replaced wholesale on each poll, but listposition is kept, so open
                // panels stay at the same indexes even if the holdings change.
                list =payload.getPayload().getStocks();
                adapter.getData().clear();
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            }
        },Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Each resume reads the id again and starts another polling stream.
        userid = intent.getStringExtra("userId");
        getOtherAssets();
    }

    @Override
    public RefreshConfig initRefreshConfig() {
        // Refresh and load-more are switched on here, but doRefresh and doLoadMore only finish the
        // indicators.
        RefreshConfig config = new RefreshConfig();
        config.setLoadMoreEnable(true);
        config.setAutoLoadMoreEnable(true);
        config.setScrollContentWhenLoaded(true);
        config.setDisableContentWhenRefresh(true);
        return config;
    }

    @Override
    public void doRefresh() {
        finishRefresh();
    }

    @Override
    public void doLoadMore() {
        finishLoadMore();
    }

    /**
     * Binds one holding row and shows its action panel when its index is in listposition.
     */
    public class OtherAssetsAdapter extends BaseQuickAdapter<MyStockBean, BaseViewHolder> {

        public OtherAssetsAdapter(int layoutResId, List<MyStockBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyStockBean item) {
            helper.setText(R.id.stock_name,item.getName()+item.getCode());
            helper.setText(R.id.tv_pl,item.getFloatProfit());
            helper.setText(R.id.tv_num,item.getTotalAmount());
            helper.setText(R.id.tv_cost,item.getAvgPrice());
            helper.setText(R.id.tv_sz,item.getMarketVal());
            helper.setText(R.id.tv_ykl,item.getFloatProfitRate());
            helper.setText(R.id.tv_av,item.getAvailableAmount());
            helper.setText(R.id.tv_now,item.getNowPrice());
            helper.setTextColor(R.id.tv_now,getResources().getColor(R.color.b_f45d50));
            // Prices are compared as doubles: now above cost is red, below is green, and equal is
            // the neutral colour, so this overrides the colour set just above. Example: now "10.5"
            // against cost "10.2" gives red. A string that does not parse as a number throws
            // NumberFormatException.
            if (Double.parseDouble(item.getNowPrice()) > Double.parseDouble(item.getAvgPrice())){
                helper.setTextColor(R.id.tv_now, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
            }else if (Double.parseDouble(item.getNowPrice()) < Double.parseDouble(item.getAvgPrice())){
                helper.setTextColor(R.id.tv_now, SkinCompatResources.getInstance().getColor(R.color.green_21b));
            }else {
                helper.setTextColor(R.id.tv_now, SkinCompatResources.getInstance().getColor(R.color.b_333333));
            }
            // Registers the three buttons so their taps reach the activity's child click listener.
            helper.addOnClickListener(R.id.buy_view).addOnClickListener(R.id.sale_view).addOnClickListener(R.id.quote_view);
            // Only a leading minus sign makes the profit and rate green; anything else, including
            // zero, shows red.
            if (item.getFloatProfit().startsWith("-")){
                helper.setTextColor(R.id.tv_pl, SkinCompatResources.getInstance().getColor(R.color.green_21b));
                helper.setTextColor(R.id.tv_ykl, SkinCompatResources.getInstance().getColor(R.color.green_21b));
            }else {
                helper.setTextColor(R.id.tv_pl, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
                helper.setTextColor(R.id.tv_ykl, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
            }
            // Subtracts the one header row: the third stock has layout position 3, so 3 - 1 = 2 is
            // looked up.
            if (listposition.contains((helper.getLayoutPosition()-1) +"")){
                helper.setGone(R.id.click_view,true);
            }else {
                helper.setGone(R.id.click_view,false);
            }
        }

    }

    /**
     * Puts the user id under the "userId" key that onResume reads.
     */
    public static void start(Context context,String userId) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.setClass(context, OtherUserAssetsActivity.class);
        context.startActivity(intent);
    }

}
