/*
 * Shows one coin's financial records in a paged, pull-to-refresh list that switches between three
 * record kinds (TYPE_CHONGZHI, TYPE_CHONGBI, TYPE_TIBI), with bottom buttons that open the
 * matching operation. onCreate looks up the views, then initData reads the intent extras, builds
 * the adapter and the shared request map and runs the first search. search picks the kind, tags
 * the adapter and fires one of three near-identical requests, whose handlers either replace the
 * list or append to it depending on load_type. The fields type, page, load_type and hashMap are
 * shared by the refresh events, the popup choices and the response handlers, so page and load_type
 * must be set before each search call. The bottom buttons first ask the server for the coin's
 * permissions and only then open the recharge detail, the deposit address or the withdrawal
 * screen.
 */
package cn.cyvoza.stockalert.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.bean.ChongbiBean;
import cn.cyvoza.stockalert.bean.CoinBean;
import cn.cyvoza.stockalert.bean.CoinDetail;
import cn.cyvoza.stockalert.bean.CoinPermission;
import cn.cyvoza.stockalert.bean.CoinRecordBean;
import cn.cyvoza.stockalert.bean.WalletPayBean;
import cn.cyvoza.stockalert.bean.WalletUserBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.WalletApi;
import cn.cyvoza.stockalert.util.DialogUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.LoadingDialog;
import cn.cyvoza.stockalert.view.easyrefresh.EasyLoadMoreView;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.framework.base.ToolbarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;

/**
 * 财务记录
 */
public class CoinRecordsActivity extends ToolbarActivity {

    private RecyclerView rv_records;
    private TextView tv_selection;
    private LinearLayout ll_selections;
    private ImageView img_index;
    private CoinRecordsAdapter coinRecordsAdapter;
    /**
     * Record kind currently shown. initData overwrites it with the intent extra and every search
     * call overwrites it again, and the refresh and load-more events reuse it.
     */
    private int type = TYPE_CHONGZHI;
    /**
     * These codes serve as the intent "type" extra values and as the adapter's type. search treats
     * any value other than 1 or 2 as TYPE_TIBI.
     */
    public static final int TYPE_CHONGZHI = 1;
    public static final int TYPE_CHONGBI = 2;
    public static final int TYPE_TIBI = 3;

    /**
     * The titles are also the permission names that coinPermissions compares with
     * CoinPermission.getCname, and the label in the header text.
     */
    private static final String title_chongzhi = "充值";
    private static final String title_chongbi = "充币";
    private static final String title_tibi = "提币";

    /**
     * Header label pattern; for example title_chongbi yields "财务记录-充币".
     */
    private static final String title_formate = "财务记录-%s";

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Read from Store in initData. Its id goes into the request map and into the deposit-address
     * request.
     */
    private WalletUserBean walletUserBean;
    /**
     * Coin id from the "coinId" extra, or 0 when that extra is absent. It is sent as coin_id in
     * every list request and as the argument of the permission, recharge-detail and pay-type
     * requests.
     */
    private int coidId;
    /**
     * Coin name from the "name" extra. The adapter appends it to each amount, and the withdrawal
     * screen receives it.
     */
    private String name;
    /**
     * Request parameters shared by all three list requests. user_id, coin_id and size are put once
     * in initData, and search overwrites "page" before each request.
     */
    HashMap<String, Object> hashMap = new HashMap<>();
    /**
     * One-based page number. It is reset to 1 on a refresh or a popup choice, and incremented
     * before each load-more.
     */
    private int page = 1;
    private int size = 10;
    private LinearLayout ll_chongzhi;
    private LinearLayout ll_chongbi;
    private LinearLayout ll_tibi;
    private EasyRefreshLayout easy_refresh;
    private EasyRefreshHeaderView easyRefreshHeaderView;

    /**
     * Tells the response handlers whether to replace the list (TYPE_REFRESH) or append to it
     * (TYPE_MORE). The handlers read it when the response arrives, not when the request is sent.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_MORE = 2;
    protected int load_type = TYPE_REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_records);
        // findView must run before initData, because initData attaches the adapter and the
        // listeners to the views it looks up.
        findView();
        initData();
    }

    private void findView() {
        rv_records = findViewById(R.id.rv_records);
        tv_selection = findViewById(R.id.tv_selection);
        ll_selections = findViewById(R.id.ll_selections);
        img_index = findViewById(R.id.img_index);
        ll_chongzhi = findViewById(R.id.ll_chongzhi);
        ll_chongbi = findViewById(R.id.ll_chongbi);
        ll_tibi = findViewById(R.id.ll_tibi);
        easy_refresh = findViewById(R.id.easy_refresh);
    }

    private void initData() {
        setListener();
        walletUserBean = Store.getStore().getWalletUserBean();
        // When the caller omits them, the extras default to TYPE_CHONGZHI, coin id 0 and a null
        // name. invoke, for example, supplies neither coinId nor name.
        type = getIntent().getIntExtra("type", TYPE_CHONGZHI);
        coidId = getIntent().getIntExtra("coinId", 0);
        name = getIntent().getStringExtra("name");
        coinRecordsAdapter = new CoinRecordsAdapter(R.layout.rv_coin_record);
        coinRecordsAdapter.setName(name);
        coinRecordsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows of the TYPE_CHONGZHI kind react to taps; rows of the other two kinds
                // do nothing.
                if (coinRecordsAdapter.getType() == TYPE_CHONGZHI) {
                    CoinRecordBean recordBean = (CoinRecordBean) coinRecordsAdapter.getData().get(position);
                    // 15 分钟内未支付的订单可继续支付
                    if ((System.currentTimeMillis() / 1000) - recordBean.getCreated_at() < 15 * 60 && recordBean.getStatus() == 1) {
                        coinpaytype(recordBean);
                    }
                }
            }
        });
        rv_records.setAdapter(coinRecordsAdapter);
        rv_records.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        easyRefreshHeaderView = new EasyRefreshHeaderView(this);
        easy_refresh.setRefreshHeadView(easyRefreshHeaderView);
        //设置加载更多视图
        easy_refresh.setLoadMoreView(new EasyLoadMoreView(this));
        //设置下拉刷新和加载更多监听
        easy_refresh.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                load_type = TYPE_MORE;
                // The page is advanced before the request, so after page 1 has loaded this call
                // asks for page 2 and the handler appends those rows.
                CoinRecordsActivity.this.page++;
                search(type);
            }

            @Override
            public void onRefreshing() {
                load_type = TYPE_REFRESH;
                CoinRecordsActivity.this.page = 1;
                // A refresh switches load-more back on, since an earlier empty or failed load-more
                // sets it to NONE.
                easy_refresh.setLoadMoreModel(LoadModel.COMMON_MODEL);
                search(type);
            }
        });

        // These entries stay fixed for the activity's life; only "page" changes from one request
        // to the next. walletUserBean must be non-null here because getId is called on it.
        hashMap.put("user_id", walletUserBean.getId());
        hashMap.put("coin_id", coidId);
        hashMap.put("size", size);
        search(type);
    }

    private void setListener() {
        // The selector opens a popup with one entry per record kind. Each entry restarts paging at
        // page 1 in refresh mode, so the new kind's rows replace the old ones.
        ll_selections.setOnClickListener(view -> {
            View popupView = View.inflate(CoinRecordsActivity.this, R.layout.popup_coin_record, null);
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView tv_chongzhi = popupView.findViewById(R.id.tv_chongzhi);
            TextView tv_chongbi = popupView.findViewById(R.id.tv_chongbi);
            TextView tv_tibi = popupView.findViewById(R.id.tv_tibi);
            tv_chongzhi.setOnClickListener(view3 -> {
                page = 1;
                load_type = TYPE_REFRESH;
                search(TYPE_CHONGZHI);
                popupWindow.dismiss();
            });

            tv_chongbi.setOnClickListener(view3 -> {
                page = 1;
                load_type = TYPE_REFRESH;
                search(TYPE_CHONGBI);
                popupWindow.dismiss();
            });

            tv_tibi.setOnClickListener(view3 -> {
                page = 1;
                load_type = TYPE_REFRESH;
                search(TYPE_TIBI);
                popupWindow.dismiss();
            });
            // The popup is shown under img_index, shifted 25 dp right and 25 dp up; dip2px
            // converts both offsets to pixels.
            popupWindow.showAsDropDown(img_index, DisplayUtils.dip2px(25f), -DisplayUtils.dip2px(25f));
        });

        // Each bottom button checks the coin's permissions first and passes the title that a
        // permission name must match.
        ll_chongzhi.setOnClickListener(view -> {
            coinPermissions(title_chongzhi);
        });

        ll_chongbi.setOnClickListener(view -> {
            coinPermissions(title_chongbi);
        });

        ll_tibi.setOnClickListener(view -> {
            coinPermissions(title_tibi);
        });
    }

    /**
     * search stores the kind in this.type so that later refresh and load-more calls reuse it. It
     * sets the adapter type before the request, so the list is drawn for the new kind, and then
     * updates the header. The caller must already have set page and load_type.
     */
    private void search(int type) {
        // page is written here, so every path (first load, refresh, load-more, popup) sends its
        // current value.
        hashMap.put("page", page);
        this.type = type;
        if (type == TYPE_CHONGZHI) {
            coinRecordsAdapter.setType(TYPE_CHONGZHI);
            searchrecharge();
            tv_selection.setText(String.format(Locale.CHINA, title_formate, title_chongzhi));
        } else if (type == TYPE_CHONGBI) {
            coinRecordsAdapter.setType(TYPE_CHONGBI);
            searchchargecoin();
            tv_selection.setText(String.format(Locale.CHINA, title_formate, title_chongbi));
        } else {
            coinRecordsAdapter.setType(TYPE_TIBI);
            searchmention();
            tv_selection.setText(String.format(Locale.CHINA, title_formate, title_tibi));
        }
    }

    /**
     * 查看充值详情
     */
    private void rechargedetails() {
        // The loading dialog is dismissed in both the success and the fail callback.
        LoadingDialog.show(this);
        WalletApi.Companion.getApi().rechargedetails(this, null, coidId, new WalletApi.Callback<CoinDetail>() {
            @Override
            public void success(CoinDetail response) {
                LoadingDialog.dismiss();
                Intent intent = new Intent(CoinRecordsActivity.this, ChargeActivity.class);
                // The whole CoinDetail goes to ChargeActivity under the "tag" extra.
                intent.putExtra("tag", response);
                startActivity(intent);
            }

            @Override
            public void fail() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取充币地址
     */
    private void chargeinterface() {
        LoadingDialog.show(this);
        // Deposit data is fetched by user id. The response carries a list of coins and one
        // address.
        WalletApi.Companion.getApi().chargeinterface(this, null, walletUserBean.getId(), new WalletApi.Callback<ChongbiBean>() {
            @Override
            public void success(ChongbiBean response) {
                LoadingDialog.dismiss();
                // A fresh CoinBean is the fallback when no entry matches coidId. Its name is
                // checked below, and an empty or null name ends the callback without opening
                // anything.
                CoinBean coinBean = new CoinBean();
                // A null or empty coin list also opens nothing.
                if (response.getCoinInfo() != null && !response.getCoinInfo().isEmpty()) {
                    for (CoinBean bean : response.getCoinInfo()) {
                        // The first entry whose coin id equals coidId is used.
                        if (bean.getCoin_id() == coidId) {
                            coinBean = bean;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(coinBean.getName()))
                        return;
                    Intent intent = new Intent(CoinRecordsActivity.this, ChargeCoinActivity.class);
                    intent.putExtra("address", response.getAddress());
                    intent.putExtra("coin", coinBean);
                    startActivity(intent);
                }
            }

            @Override
            public void fail() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 充值记录
     */
    private void searchrecharge() {
        // The request runs on the IO scheduler and its result is handled on the main thread.
        // compose(bindToLifecycle()) ties the stream to the activity's lifecycle.
        WalletApi.Companion.getService(this).searchrecharge(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(payload -> {
                    // Both the refresh and the load-more spinners are stopped on every response,
                    // whichever of them started the request.
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                    // A null payload leaves the list as it was.
                    if (payload.getPayload() != null) {
                        if (load_type == TYPE_REFRESH) {
                            coinRecordsAdapter.getData().clear();
                        } else {
                            // In load-more mode an empty page means there is nothing further, so
                            // load-more is turned off and the list is kept. In refresh mode an
                            // empty page clears the list and shows no rows.
                            if (payload.getPayload().isEmpty()) {
                                easy_refresh.setLoadMoreModel(LoadModel.NONE);
                                return;
                            }
                        }
                        coinRecordsAdapter.getData().addAll(payload.getPayload());
                        coinRecordsAdapter.notifyDataSetChanged();
                    }
                }, e -> {
                    e.printStackTrace();
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                    // On error only a load-more switches load-more off; a failed refresh keeps the
                    // old rows.
                    if (load_type == TYPE_MORE) {
                        easy_refresh.setLoadMoreModel(LoadModel.NONE);
                    }
                });
    }

    /**
     * 充币记录
     */
    private void searchchargecoin() {
        // Same flow as searchrecharge, sent to the searchchargecoin endpoint with the same map.
        WalletApi.Companion.getService(this).searchchargecoin(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(payload -> {
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                    if (payload.getPayload() != null) {
                        if (load_type == TYPE_REFRESH) {
                            coinRecordsAdapter.getData().clear();
                        } else {
                            if (payload.getPayload().isEmpty()) {
                                easy_refresh.setLoadMoreModel(LoadModel.NONE);
                                return;
                            }
                        }
                        coinRecordsAdapter.getData().addAll(payload.getPayload());
                        coinRecordsAdapter.notifyDataSetChanged();
                    }
                }, e -> {
                    e.printStackTrace();
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                    if (load_type == TYPE_MORE) {
                        easy_refresh.setLoadMoreModel(LoadModel.NONE);
                    }
                });
    }

    /**
     * 提币记录
     */
    private void searchmention() {
        // Same flow as searchrecharge, sent to the searchmention endpoint with the same map.
        WalletApi.Companion.getService(this).searchmention(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(payload -> {
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                    if (payload.getPayload() != null) {
                        if (load_type == TYPE_REFRESH) {
                            coinRecordsAdapter.getData().clear();
                        } else {
                            if (payload.getPayload().isEmpty()) {
                                easy_refresh.setLoadMoreModel(LoadModel.NONE);
                                return;
                            }
                        }
                        coinRecordsAdapter.getData().addAll(payload.getPayload());
                        coinRecordsAdapter.notifyDataSetChanged();
                    }
                }, e -> {
                    e.printStackTrace();
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                    if (load_type == TYPE_MORE) {
                        easy_refresh.setLoadMoreModel(LoadModel.NONE);
                    }
                });
    }

    /**
     * Only the "type" extra is set, so the opened screen gets coin id 0 and a null name.
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, because Android needs it to start
     * an activity from outside an activity task.
     */
    public static void invoke(Context context, int type) {
        Intent intent = new Intent(context, CoinRecordsActivity.class);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fetches the coin's payment options and opens WalletOrderActivity for the tapped order,
     * passing its code, creation time, buy amount and total price.
     */
    private void coinpaytype(CoinRecordBean recordBean) {
        LoadingDialog.show(this);
        WalletApi.Companion.getService(this).coinpaytype(coidId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(payload -> {
                    LoadingDialog.dismiss();
                    if (payload.getPayload() != null) {
                        // A null payload, or a null or empty msg list, only dismisses the dialog.
                        if (payload.getPayload().getMsg() != null && !payload.getPayload().getMsg().isEmpty()) {
                            WalletPayBean.Item zfbItem = null;
                            WalletPayBean.Item bankItem = null;
                            for (WalletPayBean.Item item : payload.getPayload().getMsg()) {
                                // The first item of payment type 1 is kept as zfbItem and the
                                // first of payment type 2 as bankItem. The loop stops once both
                                // are found, and either one may stay null and be passed on as
                                // null.
                                if (item.getPayment_type() == 1 && zfbItem == null) {
                                    zfbItem = item;
                                }
                                if (item.getPayment_type() == 2 && bankItem == null) {
                                    bankItem = item;
                                }
                                if (bankItem != null && zfbItem != null)
                                    break;
                            }
                            // A toast is shown instead of the order screen only when neither
                            // payment type is present.
                            if (bankItem == null && zfbItem == null) {
                                ToastUtil.show("获取支付信息失败");
                                return;
                            }
                            Intent intent = new Intent(this, WalletOrderActivity.class);
                            intent.putExtra("bankItem", bankItem);
                            intent.putExtra("zfbItem", zfbItem);
                            intent.putExtra("code", recordBean.getCode());
                            intent.putExtra("time", recordBean.getCreated_at());
                            intent.putExtra("buy_num", recordBean.getBuy_num());
                            intent.putExtra("total_price", recordBean.getTotal_price());
                            startActivity(intent);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    LoadingDialog.dismiss();
                });
    }

    /**
     * 查询币种权限，有权限时进入对应操作
     */
    private void coinPermissions(String name) {
        // The parameter name shadows the field, so the coin name for the withdrawal screen is read
        // through CoinRecordsActivity.this.name.
        WalletApi.Companion.getService(this).coinpermissions(coidId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(payload -> {
                    if (payload.getPayload() != null) {
                        // An empty permission list shows nothing. A non-empty list with no cname
                        // equal to name shows the unsupported dialog below.
                        if (!payload.getPayload().isEmpty()) {
                            for (CoinPermission permission : payload.getPayload()) {
                                // The first permission whose cname equals the title triggers that
                                // title's operation, and the method then returns.
                                if (name.equals(permission.getCname())) {
                                    switch (name) {
                                        case title_chongzhi:
                                            rechargedetails();
                                            break;
                                        case title_chongbi:
                                            chargeinterface();
                                            break;
                                        case title_tibi:
                                            // The withdrawal screen is a FragmentActivity that
                                            // hosts WithdrawCoinFragment by class name. It gets a
                                            // CoinBean holding this coin's id and name under
                                            // "data.exe".
                                            CoinBean coinBean = new CoinBean();
                                            coinBean.setCoin_id(coidId);
                                            coinBean.setName(CoinRecordsActivity.this.name);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("data.exe", coinBean);
                                            Intent intent1 = new Intent(CoinRecordsActivity.this, FragmentActivity.class);
                                            intent1.putExtra("FragmentActivity.fragment_name", WithdrawCoinFragment.class.getName());
                                            intent1.putExtras(bundle);
                                            startActivity(intent1);
                                            break;
                                    }
                                    return;
                                }
                            }
                            DialogUtil.showMsg2(this, "暂时不支持" + name);
                        }
                    }
                }, Throwable::printStackTrace);
    }
}
