/*
 * Shows a stock search screen: with an empty keyword it lists the stored search history and a grid
 * of hot stocks, and with a keyword it pages server results into a refreshable list. Hot stocks
 * take the path getHotStocks, then getStkDetailDatas, which adds live quotes, fills the list
 * shared with HotStockAdapter and caches it in Store for the next initView. Tapping a row's child
 * view toggles the stock's favourite state. Removal is direct, while adding goes through a chain
 * of group dialogs that share the single dialog field. initView must run before onResume,
 * requestStock or any search callback, because it and initListener build the adapters and views
 * these use.
 */
package cn.cyvoza.stockalert.fragment;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.adapter.HotStockAdapter;
import cn.cyvoza.stockalert.adapter.NewStockSearchAdapter;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.AddGroupNotify;
import cn.cyvoza.stockalert.bean.NewStockBean;
import cn.cyvoza.stockalert.bean.StockGroupData;
import cn.cyvoza.stockalert.bean.StockGroupItem;
import cn.cyvoza.stockalert.bean.Stocktheme;
import cn.cyvoza.stockalert.bean.UserStockChange;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.exception.ExceptionHandler;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.CommDialog;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.framework.util.BusProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchStockFragment extends BaseRefreshFragment {
    /**
     * Used only as the tag handed to QidHelper.
     */
    private final String TAG = SearchStockFragment.class.getName();
    /**
     * Set through newInstance. Only the value 0 lets a result tap record history and open the
     * detail screen.
     */
    private int mType;
    /**
     * This list object is the one HotStockAdapter shows, so later updates must change it in place
     * rather than replace it.
     */
    List<EffectRank> effectRanks = new ArrayList<>();
    /**
     * Working list for the hot stocks that are being refreshed; it becomes visible only once
     * getStkDetailDatas copies it into effectRanks.
     */
    List<EffectRank> effectRanksTemp = new ArrayList<>();

    /**
     * An instance setter despite its name: call it after construction and before the user taps a
     * result.
     */
    public void newInstance(int type) {
        mType = type;
    }

    RecyclerView lv_history;// 历史记录
    TextView tv_history;//历史记录显示字样
    private View searchFooter;
    /**
     * Scratch list that the result click handler uses to rebuild the reordered history before
     * saving it.
     */
    private List<Stocktheme> reverseSearchData = new ArrayList<>();
    private NewStockSearchAdapter adapterSearchHistory;
    /**
     * In-memory history, capped at 50 entries when filled by getSearchHisData and cleared by the
     * footer's clear action.
     */
    List<Stocktheme> searchDataHistory = new ArrayList<>();

    QidHelper qidHelper = new QidHelper(TAG);
    private ExceptionHandler exceptionHandler;
    /**
     * Server lists filled by getSearchResultCode. blacks falls back to defaultBlacks when its
     * request fails or is not ok.
     */
    private List<String> blacks = new ArrayList<>();
    private List<String> codes = new ArrayList<>();
    private List<String> defaultBlacks = new ArrayList<>();
    private String keyword = "";
    /**
     * Current result page, starting at 1. It is raised before a load-more request and lowered
     * again when that page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Holds only the items of the most recently loaded page, not the whole list shown.
     */
    private List<Stocktheme> stocksList = new ArrayList<>();//列表展示数据
    private NewStockSearchAdapter newStockSearchAdapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Groups for the selection dialog, rebuilt on each getStockGroup call.
     */
    private List<StockGroupItem> realGroups = new ArrayList<>();
    /**
     * Holds only the most recently opened group dialog, so dismissDialog can close just that one.
     */
    private Dialog dialog;
    /**
     * Snapshot of stored history taken in changeStockState. The favourite callbacks use it to tell
     * whether the changed stock is already in history.
     */
    private List<Stocktheme> searchData = new ArrayList<>();//数据库取出保存的数据
    private UserInfo userInfo;
    LinearLayout layout_hot_stocks;
    private HotStockAdapter hotStockAdapter;
    RecyclerView rv_hot_stocks;
    RecyclerView recycler_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // defaultBlacks is filled before getSearchResultCode starts, so the fallback has entries
        // to copy if the black-list request fails.
        super.onCreate(savedInstanceState);
        defaultBlacks.add("上证债券");
        defaultBlacks.add("深圳LOF");
        defaultBlacks.add("上证LOF");
        defaultBlacks.add("深证债券");
        // Created here so every later error callback in this fragment can pass failures to it.
        exceptionHandler = new ExceptionHandler(getBaseActivity());
        getSearchResultCode();
    }


    @Override
    public void onResume() {
        // Relies on initView having created adapterSearchHistory, lv_history and tv_history.
        super.onResume();
        getSearchHisData();
        // Replaces the history rows with the stored list, then shows the history section only when
        // the keyword is empty, a user is logged in and there is at least one row.
        adapterSearchHistory.getData().clear();
        adapterSearchHistory.getData().addAll(Store.getStore().getSearchStockThemeData(getContext()));
        adapterSearchHistory.notifyDataSetChanged();
        if (TextUtils.isEmpty(keyword) && userInfo != null) {
            if (adapterSearchHistory.getData().size() > 0) {
                lv_history.setVisibility(View.VISIBLE);
                tv_history.setVisibility(View.VISIBLE);
            } else {
                lv_history.setVisibility(View.GONE);
                tv_history.setVisibility(View.GONE);
            }
        } else {
            lv_history.setVisibility(View.GONE);
            tv_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // May be null. A null user hides the history section and sends a null id with search
        // requests.
        userInfo = Store.getStore().getUserInfo(getActivity());
        layout_hot_stocks = ((LinearLayout) view.findViewById(R.id.layout_hot_stocks));
        rv_hot_stocks = ((RecyclerView) view.findViewById(R.id.rv_hot_stocks));
        recycler_view = ((RecyclerView) view.findViewById(R.id.recycler_view));
        lv_history = ((RecyclerView) view.findViewById(R.id.lv_history));
        tv_history = ((TextView) view.findViewById(R.id.tv_history));
        searchFooter = View.inflate(getContext(), R.layout.search_footer, null);
        refreshLayout = ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout));
        adapterSearchHistory = new NewStockSearchAdapter();
        searchDataHistory.clear();
        // The cached hot stocks are shown at once. getHotStocks below refreshes them in place when
        // the network answers.
        effectRanks = Store.getStore().getHotStocks(Store.KEY_HOT_STOCKS);
        if (effectRanks.size() > 0) {
            layout_hot_stocks.setVisibility(View.VISIBLE);
        }
        hotStockAdapter = new HotStockAdapter(getContext(), effectRanks);
        hotStockAdapter.setOnItemClickListener(position -> {

            // Uses the first eight characters of rid, the same prefix getStkDetailDatas matches
            // against the quote data.
            StockActivity.Companion.start(getContext(), effectRanks.get(position).sName, effectRanks.get(position).rid.substring(0,8));
        });
        rv_hot_stocks.setAdapter(hotStockAdapter);
        // Three columns; each cell gets a 5dp left and 10dp top offset from the decoration below.
        rv_hot_stocks.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        rv_hot_stocks.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(DisplayUtils.dip2px(5), DisplayUtils.dip2px(10), 0, 0);
            }
        });
        getHotStocks();
        // Must come after the views above are bound, because it sets up the result adapter and the
        // listeners on these views.
        initListener();
    }

    private void getSearchResultCode() {
        // Both lists are emptied first, so until each response arrives, codes is empty and blacks
        // holds nothing.
        codes.clear();
        blacks.clear();
        SoguApi.getApiService().getSearchStockCode().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<List<String>>>() {
                    @Override
                    public void accept(Payload<List<String>> payload) throws Exception {
                        if (payload.isOk()) {
                            // The list is replaced by the server's list, not merged with it.
                            codes = payload.getPayload();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });

        SoguApi.getApiService().getSearchBlackStockCode(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<List<String>>>() {
                    @Override
                    public void accept(Payload<List<String>> blackcodes) throws Exception {
                        if (blackcodes.isOk()) {
                            blacks = blackcodes.getPayload();
                        } else {
                            // A response that is not ok still leaves a usable black list, taken
                            // from the four defaults.
                            blacks.addAll(defaultBlacks);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        blacks.addAll(defaultBlacks);
                    }
                });
    }

    public void changeStockState(Stocktheme stocktheme, NewStockSearchAdapter adapter, Boolean needSaveHistoryData) {
        // Snapshot of history taken before the request, so the callbacks can check whether this
        // stock is already stored.
        searchData = Store.getStore().getSearchStockThemeData(getContext());
        // is_favor 1 means the stock is already a favourite and is removed directly. Any other
        // value starts the group selection and add flow.
        if (stocktheme.is_favor() == 1) {
            SoguApi.getInstance().userStockDelNoId(getBaseActivity(), this, NewLoginActivity.class, stocktheme.getECode()).subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Exception {
                    if (result.getMessage().equals("ok")) {
                        // Every row with the same code is cleared, so a stock listed twice updates
                        // both rows.
                        for (Stocktheme stocktheme1 : adapter.getData()) {
                            if (stocktheme1.getCode().equals(stocktheme.getCode())) {
                                stocktheme1.set_favor(0);
                            }
                        }
                        // History rows pass true, so the changed state is written back to history.
                        // Result rows save only when the stock is already in the history snapshot.
                        if (needSaveHistoryData) {
                            Store.getStore().saveSearchStockThemeData(getContext(), stocktheme);
                        }
                        for (Stocktheme s : searchData) {
                            if (s.getECode().equals(stocktheme.getECode())) {
                                Store.getStore().saveSearchStockThemeData(getContext(), stocktheme);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Posts UserStockChange on the bus so other screens can reload favourites.
                        BusProvider.getInstance().post(new UserStockChange());
                    } else {
                        Toast(result.getMessage());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    e.printStackTrace();
                    exceptionHandler.handlerException(e);
                }
            });
        } else {
            getStockGroup(stocktheme, adapter, needSaveHistoryData);
        }
    }

    /**
     * 获取自选分组
     */

    private void getStockGroup(Stocktheme stocktheme, NewStockSearchAdapter adapter, Boolean needSaveHistoryData) {
        // A user who is not logged in is sent to login, and no dialog opens.
        if (!Store.getStore().checkLogin(getBaseActivity())) {
            NewLoginActivity.start(getBaseActivity());
            return;
        }
        SoguApi.getApiService()
                .getStockGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Payload<StockGroupData>>() {
                    @Override
                    public void accept(Payload<StockGroupData> payload) {
                        if (payload != null && payload.isOk() && payload.getPayload() != null) {

                            // Cleared before rebuilding so repeated calls, such as after creating
                            // a group, do not duplicate entries.
                            realGroups.clear();

                            for (StockGroupItem item :
                                    payload.getPayload().getGroupData()) {
                                // The group whose id is "0" is still listed but marked so it
                                // cannot be selected.
                                if (item.get_id().equals("0")) {
                                    item.setNoSelect(true);
                                }
                                realGroups.add(item);
                            }
                            // One extra item built from fixed values is added after the server
                            // groups, and the selection dialog receives it with them.
                            realGroups.add(new StockGroupItem("", -1, 2, 1,
                                    false, false, false, "", false));
                            // A payload that is null or not ok opens no dialog and shows no
                            // message.
                            showAddGroupDialog(stocktheme, adapter, needSaveHistoryData);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        exceptionHandler.handlerException(throwable);
                    }
                });
    }

    /**
     * 显示设置分组
     */
    private void showAddGroupDialog(Stocktheme stocktheme, NewStockSearchAdapter adapter, Boolean needSaveHistoryData) {


        // The first callback receives the chosen group name and adds the stock to it. The second
        // opens the new-group dialog. The previous dialog is not dismissed here, so callers close
        // it first.
        dialog = CommDialog.Companion.getInstance().selectStockGroup(getBaseActivity(),
                realGroups,
                new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        selectChangeGroup(s, stocktheme, adapter, needSaveHistoryData);
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {

                        addGroupDialog(stocktheme, adapter, needSaveHistoryData);
                        return null;
                    }
                });
    }

    /**
     * 分组设置
     */
    private void addGroupDialog(Stocktheme stocktheme, NewStockSearchAdapter adapter, Boolean needSaveHistoryData) {
        // Closes the selection dialog before the field is overwritten by the new-group dialog.
        dismissDialog();
        dialog = CommDialog.Companion.getInstance().newStockGroup(getBaseActivity(), "新建分组", "", new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                newStockGroup(s, stocktheme, adapter, needSaveHistoryData);
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Cancelling the new group returns the user to the group selection dialog.
                dismissDialog();
                showAddGroupDialog(stocktheme, adapter, needSaveHistoryData);
                return null;
            }
        });
    }

    /**
     * 添加分组
     */
    private void newStockGroup(String names, Stocktheme stocktheme, NewStockSearchAdapter adapter, Boolean needSaveHistoryData) {
        // Login is checked again because this method is reached from a dialog callback some time
        // after getStockGroup ran.
        if (!Store.getStore().checkLogin(getBaseActivity())) {
            NewLoginActivity.start(getBaseActivity());
            return;
        }
        SoguApi.getApiService()
                .addStockGroup(names)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Payload<JsonObject>>() {
                    @Override
                    public void accept(Payload<JsonObject> payload) {
                        if (payload != null && payload.isOk()) {
                            getBaseActivity().showToast("添加成功");

                            dismissDialog();
                            // After a group is added, the groups are fetched again, and that call
                            // reopens the selection dialog with the new group in it.
                            getStockGroup(stocktheme, adapter, needSaveHistoryData);
                            BusProvider.getInstance().post(new AddGroupNotify(true));
                        } else {
                            dismissDialog();
                            // Both a rejected response and an error reopen the selection dialog
                            // with the groups already loaded.
                            showAddGroupDialog(stocktheme, adapter, needSaveHistoryData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        exceptionHandler.handlerException(throwable);
                        dismissDialog();
                        showAddGroupDialog(stocktheme, adapter, needSaveHistoryData);
                    }
                });
    }

    private void dismissDialog() {
        // Safe to call when no dialog has been shown yet or it was already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void selectChangeGroup(String groupName, Stocktheme stocktheme, NewStockSearchAdapter adapter, Boolean needSaveHistoryData) {
        // The stock is sent by its ECode and name, together with the group name chosen in the
        // dialog.
        addUserStock(new Stock(stocktheme.getECode(), stocktheme.getName()),
                groupName)
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        if (result.getMessage().equals("ok")) {
                            // Mirrors the removal path: each row with this code is set to
                            // favourite 1, and history is saved under the same rules.
                            for (Stocktheme stocktheme1 : adapter.getData()) {
                                if (stocktheme1.getCode().equals(stocktheme.getCode())) {
                                    stocktheme1.set_favor(1);
                                }
                            }
                            if (needSaveHistoryData) {
                                Store.getStore().saveSearchStockThemeData(getContext(), stocktheme);
                            }
                            for (Stocktheme s : searchData) {
                                if (s.getECode().equals(stocktheme.getECode())) {
                                    Store.getStore().saveSearchStockThemeData(getContext(), stocktheme);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            BusProvider.getInstance().post(new UserStockChange());
                            getBaseActivity().showToast("添加成功");

                        } else {
                            // The server message is shown only to a logged-in user; otherwise
                            // userStockAdd was given NewLoginActivity.
                            if (Store.getStore().checkLogin(getBaseActivity())) {
                                Toast(result.getMessage());
                            }
                        }
                        // The dialog closes whether the add worked or not.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        exceptionHandler.handlerException(throwable);
                        dismissDialog();
                    }
                });
    }


    /**
     * 添加/修改 用户自选股
     */

    public Observable<Result> addUserStock(Stock stock, String groupName) {
        // Returns the request without subscribing to it. selectChangeGroup subscribes and handles
        // the result.
        return SoguApi.getInstance().userStockAdd(getBaseActivity(), this, NewLoginActivity.class, stock, groupName);
    }


    /**
     * Returns true when the previous call came less than 500 ms earlier. Because time starts at 0,
     * the first tap is never flagged. Example: taps at 1000 and 1300 ms give 300 < 500, so the
     * second is flagged. time is updated on every call, flagged or not, so the user must pause 500
     * ms before a tap is accepted again.
     */
    private boolean doubleClick() {
        boolean bClick = false;
        try {
            long time2 = System.currentTimeMillis();
            if (time2 - time < 500) {
                bClick = true;
            }
            time = time2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bClick;
    }

    /**
     * Time of the previous doubleClick call in milliseconds, 0 until the first call.
     */
    private long time;


    @Override
    public RefreshConfig initRefreshConfig() {
        // Load more is turned on but not started automatically, and it is allowed even when the
        // list does not fill the screen.
        RefreshConfig config = new RefreshConfig();
        config.setLoadMoreEnable(true);
        config.setAutoLoadMoreEnable(false);
        config.setScrollContentWhenLoaded(true);
        config.setDisableContentWhenRefresh(true);
        config.setLoadMoreWhenContentNotFull(true);
        return config;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void doRefresh() {
        // A refresh always restarts at page 1, so getSearchStocks clears the shown results before
        // adding the new page.
        page = 1;
        // The current time in milliseconds, sent as a string request parameter.
        String time = System.currentTimeMillis() + "";
        if (userInfo == null) {
            getSearchStocks(keyword, time, page, null);

        } else {
            getSearchStocks(keyword, time, page, userInfo._id);

        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void doLoadMore() {
        // The page is raised before the request. getSearchStocks lowers it again if this page
        // comes back empty or fails, so the next load asks for the same page.
        page = page + 1;
        String time = System.currentTimeMillis() + "";
        if (userInfo == null) {
            getSearchStocks(keyword, time, page, null);

        } else {
            getSearchStocks(keyword, time, page, userInfo._id);

        }

    }

    /**
     * 请求股票列表
     *
     * @param keyWord 搜索关键字
     * @param page    页数
     */
    public void requestStock(String keyWord, int page) {
        // keyword and page are stored so that later refresh and load-more calls reuse them.
        this.keyword = keyWord;
        this.page = page;
        // An empty or null keyword hides the result list. getSearchStocks then shows history
        // instead of sending a request.
        if (keyWord == null || keyWord.isEmpty()) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
        String time = System.currentTimeMillis() + "";
        if (userInfo == null) {

            getSearchStocks(this.keyword, time, page, null);
        } else {

            getSearchStocks(this.keyword, time, page, userInfo._id);
        }
    }


    /**
     * 热门推荐
     */
    public void getHotStocks() {
        SoguApi.getEffectService().effectRank(1, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Payload<List<EffectRank>>>() {
                    @Override
                    public void accept(Payload<List<EffectRank>> listPayload) throws Exception {

                        // An empty or missing response returns early and leaves the cached hot
                        // stocks on screen.
                        if (listPayload == null || listPayload.getPayload() == null || listPayload.getPayload().size() == 0) {
                            return;
                        }
                        effectRanksTemp.clear();
                        // Only the first five ranks are kept. Example: 12 returned ranks give
                        // count 5, and 3 give count 3.
                        int count = Math.min(listPayload.getPayload().size(), 5);
                        for (int i = 0; i < count; i++) {
                            effectRanksTemp.add(listPayload.getPayload().get(i));
                        }
                        // StockUtil turns the kept ranks into the code string for the quote
                        // request. The ranks are updated when those quotes come back.
                        getStkDetailDatas(StockUtil.formatEffecRank(effectRanksTemp));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    public void getSearchStocks(String keyword, String time, int page, String _id) {
        // With an empty keyword no request is made: the stored history is shown along with the hot
        // stocks, and the result list is hidden.
        if (TextUtils.isEmpty(keyword)) {
            List<Stocktheme> strings = Store.getStore().getSearchStockThemeData(getContext());
            layout_hot_stocks.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            adapterSearchHistory.getData().clear();
            adapterSearchHistory.getData().addAll(strings);
            adapterSearchHistory.notifyDataSetChanged();
            // History rows are shown only to a logged-in user, matching the rule in onResume.
            if (adapterSearchHistory.getData().size() > 0 && userInfo != null) {
                lv_history.setVisibility(View.VISIBLE);
                tv_history.setVisibility(View.VISIBLE);
            } else {
                lv_history.setVisibility(View.GONE);
                tv_history.setVisibility(View.GONE);
            }
            return;
        } else {
            lv_history.setVisibility(View.GONE);
            tv_history.setVisibility(View.GONE);
        }
        // Asks for pages of 10 items; the check on stocksList.size() below compares against the
        // same 10.
        CommunityApi.Companion.getService(getActivity()).getKeywordInfo(2, keyword, time, page, 10, _id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Payload<NewStockBean>>() {
                    @Override
                    public void accept(Payload<NewStockBean> payload) {
                        // A null payload changes nothing on screen and finishLoad is not called.
                        if (payload != null) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            if (payload.getPayload() != null && payload.getPayload().getItems().size() != 0) {
                                // Uses the page captured when the request was made, not the field,
                                // so a newer request cannot change which page this response is
                                // treated as.
                                if (page == 1) {
                                    stocksList.clear();
                                    newStockSearchAdapter.getData().clear();
                                }
                                // stocksList now holds only this page's items, while the adapter
                                // keeps adding them to what is already shown.
                                stocksList = payload.getPayload().getItems();
                                newStockSearchAdapter.getData().addAll(stocksList);
                                newStockSearchAdapter.notifyDataSetChanged();
                                // Hot stocks are hidden once any result is shown.
                                if (newStockSearchAdapter.getData().size() > 0) {
                                    layout_hot_stocks.setVisibility(View.GONE);
                                } else {
                                    layout_hot_stocks.setVisibility(View.VISIBLE);

                                }
                                // Fewer than 10 items means the last page was reached, so
                                // finishLoad gets true. A full page of 10 gets false.
                                if (stocksList.size() < 10) {
                                    finishLoad(page, true);
                                    return;
                                }
                                finishLoad(page, false);
                            } else {
                                // An empty page undoes the increment from doLoadMore. Example: the
                                // field is 3 after load more and page 3 comes back empty, so the
                                // field returns to 2 and the next load asks for 3 again.
                                if (page > 1) {
                                    SearchStockFragment.this.page = page - 1;
                                }
                                finishLoad(page, true);
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failure also undoes the increment, but passes false so loading can be
                        // tried again.
                        if (page > 1) {
                            SearchStockFragment.this.page = page - 1;
                        }
                        finishLoad(page, false);
                    }
                });
    }


    /**
     * 获取股票信息
     */
    public void getStkDetailDatas(String stockCodes) {
        CusApi.Companion.getInstance(App.getInstance()).stkdataDetail(stockCodes, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<StkDataDetail>() {
                    @Override
                    public void accept(StkDataDetail stkDataDetail) {
                        // A response without quote data returns early, so effectRanks and the
                        // cache keep their previous contents.
                        if (stkDataDetail == null || stkDataDetail.getData() == null ||
                                stkDataDetail.getData().getRepDataStkData() == null || stkDataDetail.getData().
                                getRepDataStkData().size() <= 0) {
                            return;
                        }


                        boolean contains = false;
                        // Each rank is matched to a quote whose object code equals the first eight
                        // characters of its rid. When one matches, that quote's change, name,
                        // suspension, price and suspension status are copied onto the rank.
                        for (int i = 0; i < effectRanksTemp.size(); i++) {
                            EffectRank effectRank = effectRanksTemp.get(i);
                            contains = false;
                            for (StkDataDetail.Data.RepDataStkData effectVo : stkDataDetail.getData().getRepDataStkData()) {
                                String replaceCode = effectRank.rid;
                                replaceCode = replaceCode.substring(0, 8);
                                if (effectVo.getObj().equals(replaceCode)) {
                                    effectRank.setChg(effectVo.getZhangFu());
                                    effectRank.setsName(effectVo.getZhongWenJianCheng());
                                    effectRank.setSuspension(effectVo.getShiFouTingPai());
                                    effectRank.setPrice(effectVo.getZuiXinJia());
                                    effectRank.setShiFouTingPai(effectVo.getShiFouTingPai());
                                    contains = true;
                                    break;
                                }
                            }
                            // A rank with no matching quote is removed. i-- makes the loop check
                            // the element that moved into this slot. Example: with [A, B, C] and
                            // no quote for B, B is removed at i = 1, i goes to 0, and the loop
                            // moves on to C, now at index 1.
                            if (!contains) {
                                effectRanksTemp.remove(i);
                                i--;
                            }
                        }

                        // Cleared and refilled rather than reassigned, because HotStockAdapter
                        // holds this same list object.
                        effectRanks.clear();
                        effectRanks.addAll(effectRanksTemp);
                        layout_hot_stocks.setVisibility(View.VISIBLE);
                        hotStockAdapter.notifyDataSetChanged();
                        // Saved so the next initView can show these ranks before the network
                        // answers.
                        Store.getStore().saveHotStocks(Store.KEY_HOT_STOCKS, effectRanks);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    // 历史数据
    private void getSearchHisData() {
        // Each stored entry up to the first 50 is appended to searchDataHistory, and the footer is
        // shown only when stored history exists.
        List<Stocktheme> realSearchData = Store.getStore().getSearchStockThemeData(getContext());
        List<Stocktheme> hisData = realSearchData;
        if (hisData != null && hisData.size() > 0) {
            searchFooter.setVisibility(View.VISIBLE);
            if (hisData.size() > 50) {
                for (int i = 0; i < 50; i++) {
                    searchDataHistory.add(hisData.get(i));
                }
            } else {
                searchDataHistory.addAll(hisData);
            }
        } else {
            searchFooter.setVisibility(View.GONE);
        }
        adapterSearchHistory.getData().clear();
        adapterSearchHistory.getData().addAll(searchDataHistory);
        // The footer is attached only when there is history and a user is logged in.
        if (searchDataHistory == null || searchDataHistory.size() == 0||userInfo==null) {
            return;
        } else {
            // Any existing footer is removed first so the adapter never holds it twice across
            // resumes.
            if (adapterSearchHistory.getFooterLayoutCount() > 0) {
                adapterSearchHistory.removeAllFooterView();
            }
            adapterSearchHistory.addFooterView(searchFooter);
        }


    }

    private void initListener() {
        // newStockSearchAdapter is created here, so the search callbacks in getSearchStocks depend
        // on initView having called this method.
        newStockSearchAdapter = new NewStockSearchAdapter();
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(newStockSearchAdapter);

        lv_history.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lv_history.setAdapter(adapterSearchHistory);
        // Hidden until a keyword is entered; requestStock and the search callback make it visible.
        refreshLayout.setVisibility(View.GONE);

        searchFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history and both in-memory copies, then hides the footer and
                // the history title.
                Store.getStore().clearSearchStockThemeData(getContext());
                searchDataHistory.clear();
                adapterSearchHistory.getData().clear();
                adapterSearchHistory.notifyDataSetChanged();
                searchFooter.setVisibility(View.GONE);
                tv_history.setVisibility(View.GONE);
            }
        });
        newStockSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Result rows pass false: a favourite change saves history only when the stock is
                // already stored there.
                changeStockState(newStockSearchAdapter.getData().get(position), newStockSearchAdapter, false);
            }
        });
        adapterSearchHistory.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // History rows pass true, so the changed favourite state is written back to the
                // stored history.
                changeStockState(adapterSearchHistory.getData().get(position), adapterSearchHistory, true);
            }
        });
        adapterSearchHistory.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StockActivity.Companion.start(getContext(), adapterSearchHistory.getData().get(position).getName(),
                        adapterSearchHistory.getData().get(position).getECode());
            }
        });
        newStockSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // A tap within 500 ms of the previous one is rejected with a toast.
                boolean isfastClick = doubleClick();
                if (isfastClick) {
                    Toast.makeText(getActivity(), "请不要连续点击", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mType == 0) {

                    final Stocktheme stocktheme = newStockSearchAdapter.getData().get(position);
                    // XmlDb is read under the key made from the stock code plus
                    // SearchActivity.TAG. If nothing is stored there, or the stored stock has
                    // another code, the stock is saved as a new history entry.
                    String savedJson = XmlDb.open(getContext()).get(stocktheme.getCode() + SearchActivity.TAG);
                    if (savedJson == null || "".equals(savedJson)) {
                        Store.getStore().saveSearchStockThemeData(getContext(), stocktheme);
                    } else {
                        Stocktheme savedStocktheme = new Gson().fromJson(savedJson, Stocktheme.class);
                        if (!savedStocktheme.getCode().equals(stocktheme.getCode())) {
                            Store.getStore().saveSearchStockThemeData(getContext(), stocktheme);
                        } else {
                            // 已在历史记录中：移到最新位置后重新保存
                            reverseSearchData.clear();
                            List<Stocktheme> realSearchData = Store.getStore().getSearchStockThemeData(getContext());
                            // The history is reversed, every entry except the clicked code is
                            // copied, and the clicked stock is added last before the whole list is
                            // saved. Example: stored [X, Y, Z] with Y clicked becomes reversed [Z,
                            // Y, X], filtered [Z, X], then saved as [Z, X, Y].
                            Collections.reverse(realSearchData);
                            for (int i = 0; i < realSearchData.size(); i++) {
                                //  列表上显示的item 对应的code       历史记录中的code
                                Log.e("TAG", "onItemClick ---  shuju ma ===" + stocktheme.getCode() + "   search ma ==" + realSearchData.get(i).getCode() + "   i ==" + i);
                                if (!stocktheme.getCode().equals(realSearchData.get(i).getCode())) {
                                    reverseSearchData.add(realSearchData.get(i));

                                }
                            }
                            reverseSearchData.add(stocktheme);
                            Log.e("TAG", "realSearchData  size ===" + reverseSearchData.size() + "   searchData size ===" + realSearchData.size());
                            Store.getStore().saveSearchListStockThemeData(getContext(), reverseSearchData);

                        }
                    }
                    // The detail screen is opened with the stock's name and ECode after the
                    // history is updated.
                    StockActivity.Companion.start(getContext(), stocktheme.getName(), stocktheme.getECode());
                }
            }
        });

        // Any touch on the results hides the keyboard. Returning false lets the list still scroll,
        // and the host activity must be a SearchActivity or the cast throws.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((SearchActivity) getActivity()).hideKeyboard();
                return false;
            }
        });
    }


    @Override
    public int getContainerViewId() {
        // The layout must contain every view id that initView looks up.
        return R.layout.fragment_search_stock;
    }

}
