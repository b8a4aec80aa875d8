/*
 * Shows one of three earnings histories in a ListView: coin entries for type 0, stock entries for
 * type 1 and cash entries for type 2. onCreate reads the type and creates only the matching
 * adapter. initView attaches that adapter, initData fetches the first page, and bindListener wires
 * paging. Loading more takes two steps. Scrolling to the end while the list is idle raises
 * isLoadMore, increments page and shows the footer in its loading state. A click on that footer
 * then requests that page and appends the rows. The page counter, the isLoadMore flag and the
 * footer are shared by the scroll listener, the footer click and the three getMore callbacks.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.UserEarningInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.AttachUtil;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CFootView;

import com.framework.base.BaseFragment;
import com.cyvoza.adapter.ListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MineEarnFragment extends BaseFragment {
    private static final String TAG = MineEarnFragment.class.getSimpleName();
    /**
     * Expected to be 0, 1 or 2. Any other value creates no adapter, attaches none and fetches
     * nothing.
     */
    private int type = 0;
    private TextView tv_coin_flag;
    /**
     * Only the adapter matching type is created and the other two stay null, which is why the
     * scroll listener checks for null before using one.
     */
    private ListAdapter<UserEarningInfo.Coin> mCoinAdapter;
    private ListAdapter<UserEarningInfo.KZStock> mStockAdapter;
    private ListAdapter<UserEarningInfo.Cash> mCashAdapter;
    private ListView lv_mine_coin;
    private CFootView footView;
    /**
     * One past the last visible row, with the footer counted as a row; it is updated on every
     * onScroll and compared with the adapter count to detect reaching the end.
     */
    private int visibleLast;
    /**
     * Set when the end is reached and cleared when a load-more request appends rows, returns a
     * null body or fails. While true, the footer click sends a request and a further end-of-list
     * scroll does not raise page again.
     */
    private boolean isLoadMore;
    /**
     * Index of the page last asked for. initData resets it to 0, the end-of-list scroll raises it,
     * and a load-more failure lowers it again.
     */
    private int page = 0;
    /**
     * Optional; while null, the scroll attach state is simply not reported.
     */
    private AttachListener attachListener;

    public void setAttachListener(AttachListener attachListener) {
        this.attachListener = attachListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
        if (type == 0) {
            // Each adapter gets a factory that builds one holder per row: GoldtHolder for coins,
            // StockHolder for stocks and CoinHolder for cash.
            mCoinAdapter = new ListAdapter<>(() -> {
                return new GoldtHolder();
            });
        } else if (type == 1) {
            mStockAdapter = new ListAdapter<>(() -> {
                return new StockHolder();
            });
        } else if (type == 2) {
            mCashAdapter = new ListAdapter<>(() -> {
                return new CoinHolder();
            });
        }
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        initData();
        bindListener();
    }

    private void initView(View rootView) {
        tv_coin_flag = (TextView) rootView.findViewById(R.id.tv_coin_flag);
        lv_mine_coin = (ListView) rootView.findViewById(R.id.lv_mine_coin);
        // The footer is created, added and hidden up front so it already sits in the list.
        // setFootDone may later remove it, and setFootLoadding or setFootNoMore add it back.
        footView = new CFootView(getContext());
        footView.initView();
        lv_mine_coin.setFooterDividersEnabled(false);
        lv_mine_coin.addFooterView(footView);
        footView.setVisibility(View.INVISIBLE);
        // The tv_coin_flag view is shown only for the coin list.
        if (type == 0) {
            lv_mine_coin.setAdapter(mCoinAdapter);
            tv_coin_flag.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            lv_mine_coin.setAdapter(mStockAdapter);
            tv_coin_flag.setVisibility(View.GONE);
        } else if (type == 2) {
            lv_mine_coin.setAdapter(mCashAdapter);
            tv_coin_flag.setVisibility(View.GONE);
        }

    }

    private void initData() {
        // Resets the paging state so the first request is page 0 and the first end-of-list scroll
        // can start a load.
        isLoadMore = false;
        page = 0;
        getNewDataFromNet();
    }

    private void getNewDataFromNet() {
        if (type == 0) {
            getCoinData();
        } else if (type == 1) {
            getStockData();
        } else if (type == 2) {
            getCashData();
        }
    }

    /**
     * First coin page: asks for page 0 with the constant 15, runs the call on the io scheduler and
     * handles the result on the main thread, tied to the fragment lifecycle through
     * bindToLifecycle. A reply that is not ok, has a null body or has an empty or null list leaves
     * the rows as they are. Errors are only printed.
     */
    private void getCoinData() {
        SoguApi.getApiService().getApprentCoinInfo(15, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe((Payload<UserEarningInfo> payload) -> {
                    if (payload.isOk()) {
                        UserEarningInfo userEarningInfo = payload.getPayload();
                        if (userEarningInfo != null) {
                            List<UserEarningInfo.Coin> coins = userEarningInfo.getCoin();
                            if (coins != null && coins.size() > 0) {
                                // Clear then addAll, so a reload replaces the rows rather than
                                // appending to them.
                                mCoinAdapter.getDataList().clear();
                                mCoinAdapter.getDataList().addAll(coins);
                                mCoinAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Stock counterpart of getCoinData, with the same page 0 request and the same
     * replace-only-on-non-empty rule.
     */
    private void getStockData() {
        SoguApi.getApiService().getApprentStockInfo(15, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe((Payload<UserEarningInfo> payload) -> {
                    if (payload.isOk()) {
                        UserEarningInfo userEarningInfo = payload.getPayload();
                        if (userEarningInfo != null) {
                            List<UserEarningInfo.KZStock> coins = userEarningInfo.getKZStock();
                            if (coins != null && coins.size() > 0) {
                                mStockAdapter.getDataList().clear();
                                mStockAdapter.getDataList().addAll(coins);
                                mStockAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Cash counterpart of getCoinData, with the same page 0 request and the same
     * replace-only-on-non-empty rule.
     */
    private void getCashData() {
        SoguApi.getApiService().getApprentCashInfo(15, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe((Payload<UserEarningInfo> payload) -> {
                    if (payload.isOk()) {
                        UserEarningInfo userEarningInfo = payload.getPayload();
                        if (userEarningInfo != null) {
                            List<UserEarningInfo.Cash> coins = userEarningInfo.getCash();
                            if (coins != null && coins.size() > 0) {
                                mCashAdapter.getDataList().clear();
                                mCashAdapter.getDataList().addAll(coins);
                                mCashAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void bindListener() {
        lv_mine_coin.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 15 rows plus the footer, if the first visible item is 9 and 7
                // items are visible, visibleLast is 16. That is at least the count of 15, so when
                // scrolling settles page goes from 0 to 1 and the footer switches to loading. No
                // request is sent here; it waits for the footer click.
                if (type == 0) {
                    if (mCoinAdapter == null) {
                        return;
                    }
                    int itemsLastIndex = mCoinAdapter.getCount();
                    if (itemsLastIndex < 0) {
                        return;
                    }
                    // The !isLoadMore check stops repeated idle scrolls at the end from raising
                    // page more than once before the pending load resolves.
                    if (scrollState == SCROLL_STATE_IDLE && visibleLast >= itemsLastIndex && !isLoadMore) {
                        isLoadMore = true;
                        page++;
                        setFootLoadding();
                    }
                } else if (type == 1) {
                    if (mStockAdapter == null) {
                        return;
                    }
                    int itemsLastIndex = mStockAdapter.getCount();
                    if (itemsLastIndex < 0) {
                        return;
                    }
                    if (scrollState == SCROLL_STATE_IDLE && visibleLast >= itemsLastIndex && !isLoadMore) {
                        isLoadMore = true;
                        page++;
                        setFootLoadding();
                    }
                } else if (type == 2) {
                    if (mCashAdapter == null) {
                        return;
                    }
                    int itemsLastIndex = mCashAdapter.getCount();
                    if (itemsLastIndex < 0) {
                        return;
                    }
                    if (scrollState == SCROLL_STATE_IDLE && visibleLast >= itemsLastIndex && !isLoadMore) {
                        isLoadMore = true;
                        page++;
                        setFootLoadding();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reports the attach state from AttachUtil on every scroll callback, before
                // visibleLast is updated.
                boolean adapterViewAttach = AttachUtil.isAdapterViewAttach(lv_mine_coin);
                if (attachListener != null) {
                    attachListener.isAttach(adapterViewAttach);
                }
                visibleLast = firstVisibleItem + visibleItemCount;
            }
        });
        // A footer click sends a request only while isLoadMore is true, that is after the end of
        // the list was reached. At any other time the click does nothing.
        footView.setOnClickListener(v -> {
            if (isLoadMore) {
                //加载更多
                if (type == 0) {
                    getMoreCoinList();
                } else if (type == 1) {
                    getMoreStockList();
                } else if (type == 2) {
                    getMoreCashList();
                }
            }
        });
    }

    /**
     * Requests the current page of cash rows. A non-empty list is appended, the flag is cleared
     * and the footer removed. An empty or null list shows the all-loaded footer and keeps both
     * page and the flag, so another click asks for the same page. A null body or an error clears
     * the flag and rolls page back, for example from 2 to 1, so the next end-of-list scroll asks
     * for that page again. A reply that is not ok changes nothing.
     */
    private void getMoreCashList() {
        SoguApi.getApiService().getApprentCashInfo(15, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe((Payload<UserEarningInfo> payload) -> {
                    if (payload.isOk()) {
                        UserEarningInfo userEarningInfo = payload.getPayload();
                        if (userEarningInfo != null) {
                            List<UserEarningInfo.Cash> coins = userEarningInfo.getCash();
                            if (coins != null && coins.size() > 0) {
                                // Appended, not replaced, so earlier pages stay in the list.
                                mCashAdapter.getDataList().addAll(coins);
                                mCashAdapter.notifyDataSetChanged();
                                isLoadMore = false;
                                setFootDone();
                            } else {
                                setFootNoMore();
                            }
                        } else {
                            isLoadMore = false;
                            // Undo the increment made on scroll, because this page brought no
                            // data.
                            page--;
                            setFootDone();
                        }
                    }
                }, (Throwable e) -> {
                    e.printStackTrace();
                    isLoadMore = false;
                    page--;
                    setFootDone();
                });
    }

    /**
     * Stock counterpart of getMoreCashList, with the same append, no-more and roll-back handling.
     */
    private void getMoreStockList() {
        SoguApi.getApiService().getApprentStockInfo(15, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe((Payload<UserEarningInfo> payload) -> {
                    if (payload.isOk()) {
                        UserEarningInfo userEarningInfo = payload.getPayload();
                        if (userEarningInfo != null) {
                            List<UserEarningInfo.KZStock> coins = userEarningInfo.getKZStock();
                            if (coins != null && coins.size() > 0) {
                                mStockAdapter.getDataList().addAll(coins);
                                mStockAdapter.notifyDataSetChanged();
                                isLoadMore = false;
                                setFootDone();
                            } else {
                                setFootNoMore();
                            }
                        } else {
                            isLoadMore = false;
                            page--;
                            setFootDone();
                        }
                    }
                }, (Throwable e) -> {
                    e.printStackTrace();
                    isLoadMore = false;
                    page--;
                    setFootDone();
                });
    }

    /**
     * Coin counterpart of getMoreCashList, with the same append, no-more and roll-back handling.
     */
    private void getMoreCoinList() {
        SoguApi.getApiService().getApprentCoinInfo(15, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe((Payload<UserEarningInfo> payload) -> {
                    if (payload.isOk()) {
                        UserEarningInfo userEarningInfo = payload.getPayload();
                        if (userEarningInfo != null) {
                            List<UserEarningInfo.Coin> coins = userEarningInfo.getCoin();
                            if (coins != null && coins.size() > 0) {
                                mCoinAdapter.getDataList().addAll(coins);
                                mCoinAdapter.notifyDataSetChanged();
                                isLoadMore = false;
                                setFootDone();
                            } else {
                                setFootNoMore();
                            }
                        } else {
                            isLoadMore = false;
                            page--;
                            setFootDone();
                        }
                    }
                }, (Throwable e) -> {
                    e.printStackTrace();
                    isLoadMore = false;
                    page--;
                    setFootDone();
                });
    }

    private void setFootLoadding() {
        // Adds the footer back if setFootDone removed it, because the loading state must be
        // visible at the end of the list for the user to tap it.
        if (lv_mine_coin.getFooterViewsCount() == 0) {
            lv_mine_coin.addFooterView(footView);
        }
        if (lv_mine_coin != null) {
            footView.setClickLoading();
            footView.setVisibility(View.VISIBLE);
            if (lv_mine_coin.getFooterViewsCount() == 0) {
                lv_mine_coin.addFooterView(footView);
            }
        }
    }

    /**
     * Same re-add step as setFootLoadding, but it shows the all-loaded state. The footer stays
     * visible and the list is not cleared.
     */
    private void setFootNoMore() {
        if (lv_mine_coin.getFooterViewsCount() == 0) {
            lv_mine_coin.addFooterView(footView);
        }
        if (lv_mine_coin != null) {
            footView.setLoadAllDone();
            footView.setVisibility(View.VISIBLE);
            if (lv_mine_coin.getFooterViewsCount() == 0) {
                lv_mine_coin.addFooterView(footView);
            }
        }
    }

    /**
     * Removes the footer from the list rather than hiding it. After that the adapter count equals
     * the number of visible rows, so the end is detected when visibleLast reaches the row count,
     * e.g. 30 of 30.
     */
    private void setFootDone() {
        if (lv_mine_coin != null && lv_mine_coin.getFooterViewsCount() > 0) {
            lv_mine_coin.removeFooterView(footView);
        }
    }

    /**
     * Keeps type in the arguments Bundle so that onCreate can pick the adapter; e.g.
     * getInstance(2) builds the cash list.
     */
    public static MineEarnFragment getInstance(int type) {
        MineEarnFragment mInstance = new MineEarnFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.layout_mine_earning;
    }

    /**
     * Row holder for coin entries; all three holders inflate the same row layout and fill the same
     * four text views.
     */
    class GoldtHolder extends ListAdapter.ViewHolderBase<UserEarningInfo.Coin> {
        private TextView tv_gold_name;
        private TextView tv_gold_count;
        private TextView tv_gold_sub;
        private TextView tv_gold_time;

        @Override
        public View createView(LayoutInflater inflater) {
            View rootView = inflater.inflate(R.layout.sogu_item_entry_gold, null);
            tv_gold_name = (TextView) rootView.findViewById(R.id.tv_gold_name);
            tv_gold_count = (TextView) rootView.findViewById(R.id.tv_gold_count);
            tv_gold_sub = (TextView) rootView.findViewById(R.id.tv_gold_sub);
            tv_gold_time = (TextView) rootView.findViewById(R.id.tv_gold_time);
            return rootView;
        }

        @Override
        public void showData(View rootView, int position, UserEarningInfo.Coin entry) {
            if (entry.getTitle() != null) {
                tv_gold_name.setText(entry.getTitle());
            }
            // Positive amounts get a "+" prefix and the red color, while zero or negative amounts
            // get no prefix and the stockDown color; e.g. 5 shows "+5星力", -3 shows "-3星力" and 0
            // shows "0星力".
            if (entry.getCoin() > 0) {
                tv_gold_count.setText("+" + entry.getCoin() + "星力");
                tv_gold_count.setTextColor(getBaseActivity().getResources().getColor(R.color.colorPrimaryRed));
            } else {
                tv_gold_count.setText(entry.getCoin() + "星力");
                tv_gold_count.setTextColor(getBaseActivity().getResources().getColor(R.color.stockDown));
            }
            if (entry.getDesc() != null) {
                tv_gold_sub.setText(entry.getDesc());
            }
            // Multiplying by 1000L makes the product a long, so a stored 1,500,000,000 reaches the
            // formatter as 1,500,000,000,000 and is shown as "yyyy-MM-dd HH:mm:ss".
            tv_gold_time.setText(StringUtils.getSystemTime(entry.getTimeString() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Row holder for stock entries; the sign and color rule matches GoldtHolder, with "股票" as the
     * unit.
     */
    class StockHolder extends ListAdapter.ViewHolderBase<UserEarningInfo.KZStock> {
        private TextView tv_gold_name;
        private TextView tv_gold_count;
        private TextView tv_gold_sub;
        private TextView tv_gold_time;

        @Override
        public View createView(LayoutInflater inflater) {
            View rootView = inflater.inflate(R.layout.sogu_item_entry_gold, null);
            tv_gold_name = (TextView) rootView.findViewById(R.id.tv_gold_name);
            tv_gold_count = (TextView) rootView.findViewById(R.id.tv_gold_count);
            tv_gold_sub = (TextView) rootView.findViewById(R.id.tv_gold_sub);
            tv_gold_time = (TextView) rootView.findViewById(R.id.tv_gold_time);
            return rootView;
        }

        @Override
        public void showData(View rootView, int position, UserEarningInfo.KZStock entry) {
            // The description fills both the name line and the sub line for this row type.
            tv_gold_name.setText(entry.getDesc());
            if (entry.getKZStock() > 0) {
                tv_gold_count.setText("+" + entry.getKZStock() + "股票");
                tv_gold_count.setTextColor(getBaseActivity().getResources().getColor(R.color.colorPrimaryRed));
            } else {
                tv_gold_count.setText(entry.getKZStock() + "股票");
                tv_gold_count.setTextColor(getBaseActivity().getResources().getColor(R.color.stockDown));
            }
            if (entry.getDesc() != null) {
                tv_gold_sub.setText(entry.getDesc());
            }
            tv_gold_time.setText(StringUtils.getSystemTime(entry.getTimeString() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Row holder for cash entries; the amount is formatted by floatToString before the sign rule
     * and the "元" unit are applied.
     */
    class CoinHolder extends ListAdapter.ViewHolderBase<UserEarningInfo.Cash> {
        private TextView tv_gold_name;
        private TextView tv_gold_count;
        private TextView tv_gold_sub;
        private TextView tv_gold_time;

        @Override
        public View createView(LayoutInflater inflater) {
            View rootView = inflater.inflate(R.layout.sogu_item_entry_gold, null);
            tv_gold_name = (TextView) rootView.findViewById(R.id.tv_gold_name);
            tv_gold_count = (TextView) rootView.findViewById(R.id.tv_gold_count);
            tv_gold_sub = (TextView) rootView.findViewById(R.id.tv_gold_sub);
            tv_gold_time = (TextView) rootView.findViewById(R.id.tv_gold_time);
            return rootView;
        }

        @Override
        public void showData(View rootView, int position, UserEarningInfo.Cash entry) {
            tv_gold_name.setText(entry.getDesc());
            if (entry.getCash() > 0) {
                String cashStr = StringUtils.floatToString(entry.getCash());
                tv_gold_count.setText("+" + cashStr + "元");
                tv_gold_count.setTextColor(getBaseActivity().getResources().getColor(R.color.colorPrimaryRed));
            } else {
                String cashStr = StringUtils.floatToString(entry.getCash());
                tv_gold_count.setText(cashStr + "元");
                tv_gold_count.setTextColor(getBaseActivity().getResources().getColor(R.color.stockDown));
            }
            if (entry.getDesc() != null) {
                tv_gold_sub.setText(entry.getDesc());
            }
            tv_gold_time.setText(StringUtils.getSystemTime(entry.getTimeString() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Callback for the host, called from onScroll with the result of
     * AttachUtil.isAdapterViewAttach for this list.
     */
    public interface AttachListener {
        void isAttach(boolean isScroll);

    }

}
