/*
 * Lists coins for one wallet action, chosen by the "type" extra, grouped under first-letter
 * headers with a side letter index and a search box. initData loads one server list according to
 * type. Each reply is kept without headers in coinsBefore and handed to assembleData, which sorts
 * it, inserts header rows, rebuilds the letter index and copies the rows into coins, the list the
 * adapter shows. Searching filters coinsBefore and runs assembleData again. Tapping a coin row
 * does one of four things: it fetches details and opens the recharge screen, opens the deposit
 * screen, opens the withdraw fragment, or returns the coin as the activity result.
 */
package cn.cyvoza.stockalert.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.bean.CoinBean;
import cn.cyvoza.stockalert.bean.CoinDetail;
import cn.cyvoza.stockalert.bean.IndexBean;
import cn.cyvoza.stockalert.bean.WalletUserBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.WalletApi;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.LoadingDialog;

import com.framework.base.ToolbarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoinListActivity extends ToolbarActivity {
    public static final String TYPE_CHONGBI = "chongbi";
    public static final String TYPE_CHONGZHI = "chongzhi";
    public static final String TYPE_TIBI = "tibi";
    public static final String TYPE_ADD_ADDRESS = "add_address";

    private EditText et_coin;
    private RecyclerView rv_coins;
    private RecyclerView rv_index;
    private LinearLayout ll_search;
    private TextView tv_cancle;

    private CoinAdapter coinAdapter;
    /**
     * The server's coins without header rows, and the source for every search. It stays null when
     * no wallet user is stored, which is the case searchList checks for.
     */
    List<CoinBean> coinsBefore;
    /**
     * The rows actually shown, headers included. After the adapter is built around it, this list
     * is only cleared and refilled in place.
     */
    List<CoinBean> coins = new ArrayList<>();

    /**
     * One entry per first letter among the shown rows. Its selection marks the letter currently in
     * view.
     */
    List<IndexBean> indexBeans = new ArrayList<>();
    IndexAdapter indexAdapter;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.OnScrollListener rvCoinListener;
    private WalletUserBean walletUserBean;

    private String type = "";
    private String address; // 充币地址，在点击充币的时候需要跳转到充币页面，在充币接口正确返回数据的时候会返回
    private int kt_id = -1; // kt币id，提币时需要，在提币列表接口正确返回的时候会存在数据，否则默认为-1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_list);

        findView();
        initData();
    }

    private void findView() {
        et_coin = findViewById(R.id.et_coin);
        rv_coins = findViewById(R.id.rv_coins);
        rv_index = findViewById(R.id.rv_index);
        ll_search = findViewById(R.id.ll_search);
        tv_cancle = findViewById(R.id.tv_cancle);
    }

    private void initData() {
        setListener();

        // With no stored wallet user the screen stays empty: no adapter and no request. The
        // listeners attached above still fire, but searchList stops on the null coinsBefore.
        walletUserBean = Store.getStore().getWalletUserBean();
        if (walletUserBean == null) {
            return;
        }

        type = getIntent().getStringExtra("type");

        et_coin.setFocusable(false); // 默认不可编辑

        coinsBefore = new ArrayList<>();
        coins = new ArrayList<>();
        coinAdapter = new CoinAdapter(this, coins);
        coinAdapter.setOnItemClickListener(position -> {
            CoinBean coin = coins.get(position);
            // Only coin rows act on a tap, and what happens depends on type.
            if (coin.getViewType() == 1) {
                if (type.equals(TYPE_CHONGZHI)) {
                    rechargedetails(coin.getCoin_id());
                } else if (type.equals(TYPE_CHONGBI)) {
                    // Deposit needs the address from chargeinterface. If that reply carried no
                    // coins the address stays null, and taps do nothing.
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(coin.getName())) {
                        Intent intent = new Intent(this, ChargeCoinActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("coin", coin);
                        startActivity(intent);
                    }
                } else if (TYPE_TIBI.equals(type)) {
                    // If the withdraw list had no coin named KT, kt_id is still -1 and the tap is
                    // ignored.
                    if (kt_id == -1) return;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data.exe", coin);
                    bundle.putInt("kt_id",kt_id);
                    Intent intent = new Intent(this, FragmentActivity.class);
                    intent.putExtra("FragmentActivity.fragment_name", WithdrawCoinFragment.class.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Any other type, such as TYPE_ADD_ADDRESS, sends the picked coin's name and
                    // id back to the caller and closes.
                    Intent resultData = new Intent();
                    resultData.putExtra("name.exe", coin.getName());
                    resultData.putExtra("coin_id", coin.getCoin_id());
                    setResult(RESULT_OK, resultData);
                    finish();
                }
            }
        });
        rv_coins.setAdapter(coinAdapter);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_coins.setLayoutManager(linearLayoutManager);

        indexAdapter = new IndexAdapter(R.layout.rv_index);
        indexAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Exactly one index letter ends up selected: the tapped one.
            for (int i = 0; i < indexBeans.size(); i++) {
                if (i == position) {
                    indexBeans.get(i).setSelected(true);
                } else {
                    indexBeans.get(i).setSelected(false);
                }
            }
            indexAdapter.notifyDataSetChanged();

            int toPosition = 0;
            // Header rows carry the bare letter as their name, so the first exact match is that
            // letter's header. With no match the list jumps to the top.
            for (int i = 0; i < coins.size(); i++) {
                if (coins.get(i).getName().equals(indexBeans.get(position).getName())) {
                    toPosition = i;
                    break;
                }
            }

            // Offset 0 puts the target row at the top edge of the list.
            linearLayoutManager.scrollToPositionWithOffset(toPosition, 0);
        });
        indexAdapter.setNewData(indexBeans);
        rv_index.setAdapter(indexAdapter);
        rv_index.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        if (type == null) {
            return;
        }

        // Any type other than recharge or deposit loads the withdraw list, so TYPE_ADD_ADDRESS
        // shows that list too.
        if (type.equals(TYPE_CHONGZHI)) {
            setTitle("充值");
            rechargeList();
        } else if (type.equals(TYPE_CHONGBI)) {
            setTitle("充币");
            chargeinterface();
        } else {
            setTitle("提币");
            mentioncoinlist();
        }
    }

    private void setListener() {
        et_coin.setOnClickListener(v -> {
            et_coin.setFocusableInTouchMode(true);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // The field becomes editable only after a tap.
                inputManager.showSoftInput(et_coin, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        tv_cancle.setOnClickListener(v -> {
            tv_cancle.setVisibility(View.GONE);
            et_coin.setText("");
            et_coin.setFocusable(false);

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Clearing the text already rebuilds the full list through the watcher, so the
                // explicit call below rebuilds it a second time.
                inputManager.hideSoftInputFromWindow(et_coin.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            searchList("");
        });

        et_coin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = String.valueOf(s);
                // Whitespace-only input hides the cancel button, but it is still searched exactly
                // as typed.
                if (input.trim().equals("")) {
                    tv_cancle.setVisibility(View.GONE);
                } else {
                    tv_cancle.setVisibility(View.VISIBLE);
                }
                searchList(input);
            }
        });

        rvCoinListener = new RecyclerView.OnScrollListener() {//滑动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.v("onScrolled ", "dy" + dy);
                // RecyclerView also reports onScrolled with zero deltas after layout passes.
                // Requiring dy != 0 limits updates to real vertical scrolls.
                if (!coins.isEmpty() && dy != 0) {
                    // The first visible row decides the highlight. Every index letter that its
                    // name contains gets selected, so a header row "B" selects just B.
                    CoinBean coinBean = coins.get(linearLayoutManager.findFirstVisibleItemPosition());

                    for (int i = 0; i < indexBeans.size(); i++) {
                        if (coinBean.getName().contains(indexBeans.get(i).getName())) {
                            indexBeans.get(i).setSelected(true);
                        } else {
                            indexBeans.get(i).setSelected(false);
                        }
                    }
                    indexAdapter.notifyDataSetChanged();
                }
            }
        };
        rv_coins.addOnScrollListener(rvCoinListener);
    }

    private void rechargeList() {
        WalletApi.Companion.getService(this).rechargelist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(coinDetailPayload -> {
                    // A missing or empty list leaves the screen unchanged.
                    if (coinDetailPayload.getPayload() != null && !coinDetailPayload.getPayload().isEmpty()) {
                        coinsBefore.addAll(coinDetailPayload.getPayload());
                        assembleData(coinDetailPayload.getPayload());
                    }
                }, Throwable::printStackTrace);
    }

    private void chargeinterface() {
        WalletApi.Companion.getService(this).chargeinterface(walletUserBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(chongbiBeanPayload -> {
                    if (chongbiBeanPayload.getPayload() != null
                            && chongbiBeanPayload.getPayload().getMsg() != null
                            && chongbiBeanPayload.getPayload().getMsg().getCoinInfo() != null
                            && !chongbiBeanPayload.getPayload().getMsg().getCoinInfo().isEmpty()) {
                        // The deposit address is stored only when the coin list is non-empty.
                        address = chongbiBeanPayload.getPayload().getMsg().getAddress();
                        coinsBefore.addAll(chongbiBeanPayload.getPayload().getMsg().getCoinInfo());
                        assembleData(chongbiBeanPayload.getPayload().getMsg().getCoinInfo());
                    }
                }, Throwable::printStackTrace);
    }

    private void mentioncoinlist() {
        WalletApi.Companion.getService(this).mentioncoinlist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(commonListPayload -> {
                    if (commonListPayload.getPayload() != null && !commonListPayload.getPayload().isEmpty()) {
                        coinsBefore.addAll(commonListPayload.getPayload());
                        // The first coin named exactly KT supplies kt_id for withdrawals.
                        for (CoinBean coinBean : coinsBefore) {
                            if ("KT".equals(coinBean.getName())) {
                                kt_id = coinBean.getCoin_id();
                                break;
                            }
                        }

                        assembleData(commonListPayload.getPayload());
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Sorts beans by name, then walks it once. It inserts a header row before the first coin of
     * each new first letter and marks every other row as a coin. After an insert at i, the loop's
     * next index holds the coin that triggered it, whose letter now equals key. Example: [ETH,
     * BTC, BCH] sorts to [BCH, BTC, ETH]. i=0 inserts header B; i=1 and i=2 mark BCH and BTC; i=3
     * inserts header E; i=4 marks ETH. That gives 5 rows and the index [B, E]. The list passed in
     * is changed in place, and its coin objects are the same ones held in coinsBefore.
     */
    private void assembleData(List<CoinBean> beans) {
        indexBeans.clear();

        // 排序
        Collections.sort(beans, (o1, o2) -> o1.getName().compareTo(o2.getName()));

        String key = "";
        for (int i = 0; i < beans.size(); i++) {
            // Letters are compared case-sensitively, so "b" and "B" get separate headers.
            String index = beans.get(i).getName().substring(0, 1);
            if (!key.equals(index)) {
                key = index;
                CoinBean head = new CoinBean();
                head.setViewType(0);
                head.setName(index);
                beans.add(i, head);

                IndexBean indexBean = new IndexBean();
                indexBean.setName(index);
                indexBeans.add(indexBean);
            } else {
                beans.get(i).setViewType(1);
            }
        }

        // No headers means beans was empty. Both views are cleared so that a search with no match
        // shows nothing.
        if (indexBeans.isEmpty()) {
            coins.clear();
            coinAdapter.notifyDataSetChanged();
            indexAdapter.notifyDataSetChanged();
            return;
        }

        coins.clear();
        coins.addAll(beans);
        coinAdapter.notifyDataSetChanged();
        indexAdapter.notifyDataSetChanged();

        // The index bar appears only when the estimated full list height exceeds the height of
        // rv_coins. Example: header 40, row 60, 3 letters and 10 coins give 3*40 + 10*60 = 720, so
        // a list 700 high shows the bar. The coin count comes from coinsBefore, not from the
        // filtered rows.
        int headHeight = DisplayUtils.getUnInflateViewSize(R.layout.rv_coin_0)[1];
        int itemHeight = DisplayUtils.getUnInflateViewSize(R.layout.rv_coin_1)[1];
        int total = headHeight * indexBeans.size() + itemHeight * coinsBefore.size();
        if (total <= rv_coins.getHeight()) {
            rv_index.setVisibility(View.GONE);
        } else {
            rv_index.setVisibility(View.VISIBLE);
        }
    }

    private void rechargedetails(int id) {
        // The dialog is dismissed on both the success path and the error path.
        LoadingDialog.show(this);
        WalletApi.Companion.getService(this).rechargedetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(coinDetailPayload -> {
                    LoadingDialog.dismiss();
                    if (coinDetailPayload.getPayload() != null && coinDetailPayload.getPayload().getMsg() != null) {
                        CoinDetail coinDetail = coinDetailPayload.getPayload().getMsg();
                        try {
                            // Both values are parsed only to validate them. A null value throws
                            // here as well, so it is handled like a non-numeric one.
                            Float.parseFloat(coinDetail.getBuy_price());
                            Float.parseFloat(coinDetail.getBuy_min_nun());
                        } catch (Exception e) {
                            return; // 价格数据无效时不跳转
                        }

                        Intent intent = new Intent(this, ChargeActivity.class);
                        intent.putExtra("tag", coinDetail);
                        startActivity(intent);
                    }
                }, throwable -> {
                    LoadingDialog.dismiss();
                    throwable.printStackTrace();
                });
    }

    /**
     * Builds a new list, so header rows are never added to coinsBefore. Matching is a
     * case-sensitive substring test on the name, and an empty key restores every coin.
     */
    private void searchList(String key) {
        if (coinsBefore == null) {
            return;
        }
        List<CoinBean> search = new ArrayList<>();

        if (TextUtils.isEmpty(key)) {
            search.addAll(coinsBefore);
        } else {
            for (CoinBean coinBean : coinsBefore) {
                if (!TextUtils.isEmpty(coinBean.getName()) && coinBean.getName().contains(key)) {
                    search.add(coinBean);
                }
            }
        }

        assembleData(search);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
