/*
 * Shows the user's list of watched stocks under two fixed index tiles, with live values, three
 * sortable columns and pull-to-refresh. The stock list comes from SoguApi.userStock into
 * defaultList, which keeps the received order, and is copied into mAdapter for display and
 * sorting. Live values arrive through DzhConsts.dzh_stkdata subscriptions keyed by the qids
 * "quote" (tiles) and "list" (rows). Each reply is delivered as a WsEvent and matched by Qid in
 * onEvent. Each sort column uses a flag of 0, 1 or 2; the flags are saved in onPause and reapplied
 * once, on the first list push after the fragment is created.
 */
package cn.cyvoza.stockalert.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.EditStockActivity;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.activity.NegativeNewsStockActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.Power;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.StatUtil;
import com.framework.view.GridViewCompat;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserStockFragment extends PagerFragment {
    public static final String TAG = UserStockFragment.class.getSimpleName();
    /**
     * HOMETAG holds the simple name of HomeFragment, and homeHelper below is built with that name
     * rather than with TAG.
     */
    public static final String HOMETAG = HomeFragment.class.getSimpleName();

    public UserStockFragment() {
    }

    /**
     * Each key passed to getQid here, "quote" or "list", names one subscription; before each
     * dzh_stkdata call the same qid is passed to dzh_cancel, so the earlier request on that qid is
     * dropped before the new one is made.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    QidHelper homeHelper = new QidHelper(HOMETAG);

    @Override
    public int getMenuId() {
        return R.menu.menu_stock;
    }

    GridViewCompat gv_quote;
    ListAdapter<StkData.Data.RepDataStkData> quoteAdapter;
    ProgressLayout progressLayout;
    ImageButton ib_add;
    TextView tvLogin;
    /**
     * Rows are bound by HolderView. The adapter's data list is the displayed order, which the sort
     * methods reorder in place while defaultList keeps the unsorted order.
     */
    public ListAdapter<Stock> mAdapter = new ListAdapter<Stock>(() -> new HolderView());

    /**
     * Binds one Stock into layout_item_stock, keeping the inflated row in itemView so showData can
     * color its background.
     */
    public class HolderView extends ListAdapter.ViewHolderBase<Stock> {
        TextView tv_name, tv_code, tv_zuixinjia, tv_effect, tv_zhangfu;
        View itemView;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.layout_item_stock, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            tv_effect = (TextView) convertView.findViewById(R.id.tv_effect);
            tv_zuixinjia = (TextView) convertView.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            itemView = convertView;
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, Stock itemData) {
            // Name and code are set here. The three value fields are set through flushItemView so
            // they come from the Stock's current fields, which onEvent and getEffect update.
            tv_name.setText(itemData.getName());
            StockUtil.setCodeText(tv_code, itemData.geteCode());
            flushItemView(itemData);
            // Both branches set a color, so a row view bound again for a stock with a different
            // stick value does not keep the old background.
            if (itemData.stick) {
                itemView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.colorQuoteTop));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
        }

        public void flushItemView(Stock userStock) {
            // The effect value shown here is the one written by getEffect; it stays at whatever
            // the Stock held until that request succeeds.
            StockUtil.setPowerText(tv_effect, 2, userStock.getEffect());
            StockUtil.setZuiXinJiaText(tv_zuixinjia, userStock.getZuiXinJia(), userStock.getZhangFu(), userStock.getShiFouTingPai(), "-");
            StockUtil.setZhangfuText(tv_zhangfu, userStock.getZhangFu(), userStock.getShiFouTingPai());
        }
    }

    /**
     * Set by the list's scroll listener: true in any scroll state other than idle, false when
     * idle.
     */
    boolean isScroll = false;
    /**
     * The list in the order last received from userStock or last set by doStick. The sort methods
     * copy it back into the adapter when their flag returns to 0, so it must not be sorted itself.
     * It is replaced, not changed, in onNext and doStick.
     */
    private List<Stock> defaultList = new ArrayList<>();
    ListView lv_list;

    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Starts true and is cleared by the first onRestoreState call, so the saved sort is restored
     * only once per fragment instance.
     */
    boolean isFirst = true;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_stock;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Binds index quote data into layout_item_quote_zx for quoteAdapter, drawing dividers
     * according to the item's position.
     */
    public class QuoteHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
        TextView tv_name, tv_zuixinjia, tv_zhangfu, tv_zhangdie;
        View divider1, divider2;

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.layout_item_quote_zx, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            divider1 = view.findViewById(R.id.divider1);
            divider2 = view.findViewById(R.id.divider2);
            return view;
        }

        @Override
        public void showData(View convertView, int position, StkData.Data.RepDataStkData itemData) {
            tv_name.setText(itemData.getZhongWenJianCheng());
            // Any exception from the quoteName lookup is swallowed, including an out-of-range
            // index. For position 3, quoteName has only two entries, so the lookup throws and the
            // name from getZhongWenJianCheng stays.
            try {
                tv_name.setText(quoteName[position]);
            } catch (Exception e) {
            }
            // 0 is passed here where the row holder passes getShiFouTingPai, so these items are
            // always formatted with that argument at 0.
            StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangDie(), 0, "-");
            StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), 0);
            StockUtil.setColorText(tv_zhangdie, itemData.getZhangDie(), 0, "");
            // divider2 is hidden at positions 1 and 5 only. divider1 gets divider3 for positions 0
            // to 2 and the plain divider color for all later positions.
            if (position == 1 || position == 5) {
                divider2.setVisibility(View.GONE);
            } else {
                divider2.setVisibility(View.VISIBLE);
            }
            if (position <= 2) {
                divider1.setBackgroundColor(getResources().getColor(R.color.divider3));
            } else {
                divider1.setBackgroundColor(getResources().getColor(R.color.divider));
            }
        }
    }

    private View icOne;
    private View icTwo;
    /**
     * Two entries built in initView from quoteCode in the same order: index 0 drives icOne, index
     * 1 drives icTwo. Quote pushes update them in place, and onPause stores them as the tile
     * cache.
     */
    private List<StkData.Data.RepDataStkData> resultList;
    /**
     * Tile values stored by the previous onPause, used to fill the tiles before the first push
     * arrives.
     */
    private List<StkData.Data.RepDataStkData> cacheTopList;
    /**
     * quoteCode and quoteName are parallel arrays: the tile for quoteCode[i] is labelled with
     * quoteName[i].
     */
    final String quoteCode[] = new String[]{"SH000001", "SZ399006"};
    final String quoteName[] = new String[]{"上\n证", "创\n业"};

    @Override
    public void initData(Bundle savedInstanceState) {
        // A null result from getUserStockTop leaves an empty list, which initView treats as no
        // cache.
        cacheTopList = new ArrayList<>();
        if (Store.getStore().getUserStockTop(getBaseActivity()) != null) {
            cacheTopList.addAll(Store.getStore().getUserStockTop(getBaseActivity()));
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        icOne = view.findViewById(R.id.ic_one);
        icTwo = view.findViewById(R.id.ic_two);
        TextView tvNameOne = (TextView) icOne.findViewById(R.id.tv_name);
        TextView tvNameTwo = (TextView) icTwo.findViewById(R.id.tv_name);
        tvNameOne.setText(quoteName[0]);
        tvNameTwo.setText(quoteName[1]);
        // Both names stay invisible until setIcView runs for that tile, with either cached or
        // pushed data.
        tvNameOne.setVisibility(View.INVISIBLE);
        tvNameTwo.setVisibility(View.INVISIBLE);

        // These placeholders carry only a code, so the quote handler in onEvent can match incoming
        // items to them by getObj.
        resultList = new ArrayList<>();
        resultList.add(new StkData.Data.RepDataStkData(quoteCode[0]));
        resultList.add(new StkData.Data.RepDataStkData(quoteCode[1]));

        // The get(1) call relies on a non-empty cache holding two entries, as resultList does when
        // onPause saves it.
        if (cacheTopList != null && cacheTopList.size() > 0) {
            setIcView(icOne, cacheTopList.get(0), 0);
            setIcView(icTwo, cacheTopList.get(1), 1);
        }
        //点击顶部指数调整到个股界面
        icOne.setOnClickListener(v -> {
            // Each tile opens the detail screen with whatever name and obj its resultList entry
            // holds at the time of the click.
            StockActivity.start(getActivity(), resultList.get(0).getZhongWenJianCheng(), resultList.get(0).getObj());
        });
        icTwo.setOnClickListener(v -> {
            StockActivity.start(getActivity(), resultList.get(1).getZhongWenJianCheng(), resultList.get(1).getObj());
        });


        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        /** 添加自选 **/
        ib_add = (ImageButton) view.findViewById(R.id.ib_add);
        ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 跳转到搜索界面 **/
                SearchActivity.start(getActivity(), 0);
            }
        });
        // Hidden at first; the onCompleted handler in requestData shows it only when the loaded
        // list is empty.
        ib_add.setVisibility(View.GONE);
     /** 登录Tv **/
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        // Hidden at first; onResume shows it whenever checkLogin reports no login.
        tvLogin.setVisibility(View.GONE);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.start(getBaseActivity());
            }
        });
        SpannableString ss = new SpannableString(tvLogin.getText());
        // The underline and blue color cover characters 0 to 2 of the layout's text, so that text
        // must be at least two characters long or setSpan throws.
        ss.setSpan(new UnderlineSpan(), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogin.setText(ss);


        // The news screen opens only after a login check; without a login the login screen opens
        // instead.
        view.findViewById(R.id.iv_view).setOnClickListener(v -> {
            if (Store.getStore().checkLogin(getContext())) {
                NegativeNewsStockActivity.start(getContext());
            } else {
                LoginActivity.start(getContext());
            }
        });


        ll_effect = (LinearLayout) view.findViewById(R.id.ll_effect);
        iv_effect = (ImageView) view.findViewById(R.id.iv_effect);
        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        iv_price = (ImageView) view.findViewById(R.id.iv_price);
        ll_chg = (LinearLayout) view.findViewById(R.id.ll_chg);
        iv_chg = (ImageView) view.findViewById(R.id.iv_chg);

        // Each click moves the flag through 0, 1, 2 and back to 0. For example, a flag of 2
        // becomes 3, is reset to 0, and sortByEffect then restores the unsorted order.
        ll_effect.setOnClickListener(v -> {
            flagEffect++;
            if (flagEffect > 2) {
                flagEffect = 0;
            }
            sortByEffect();
        });

        ll_price.setOnClickListener(v -> {
            flagPrice++;
            if (flagPrice > 2) {
                flagPrice = 0;
            }
            sortByPrice();
        });
        //涨幅排序
        ll_chg.setOnClickListener(v -> {
            flagChg++;
            if (flagChg > 2) {
                flagChg = 0;
            }
            sortByChg();
        });

        lv_list = (ListView) view.findViewById(R.id.lv_list);
        // The position indexes the adapter's current list, so a click opens the stock shown in
        // that row even while the list is sorted.
        lv_list.setOnItemClickListener((parent, itemView, position, id) -> {
            StockActivity.start(getActivity(), mAdapter.getDataList().get(position).getName(), mAdapter.getDataList().get(position).geteCode());
        });
        lv_list.setAdapter(mAdapter);
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        lv_list.setOnItemLongClickListener((adapterView, itemView, position, id) -> {
            editOptions(adapterView, itemView, position, id);
            return true;
        });
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScroll = false;
                } else {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Only an empty adapter is filled from the stored cache, giving an immediate list before
        // the network reply. A view rebuilt while mAdapter still holds data keeps that data.
        if (mAdapter.getDataList().size() <= 0) {
            mAdapter.getDataList().clear();
            mAdapter.getDataList().addAll(Store.getStore().getUserStocksCache(getBaseActivity()));
            mAdapter.notifyDataSetChanged();
        }

        view.findViewById(R.id.ll_edit).setOnClickListener(v -> {
            StatUtil.onEvent(getContext(), "stockEditCount", "stockEditCount");
            EditStockActivity.start(getActivity());
        });

        // Horizontal drags are ignored, and the last-update time is tied to this fragment.
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        // 横向滑动时不触发下拉
        mPtrFrame.disableWhenHorizontalMove(true);
        // 关联的Fragment
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // 下拉刷新回调
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // All three flags and icons are reset after the request is issued. If the reply
                // comes later, onCompleted finds every flag at 0 and shows the list in its
                // received order without re-sorting.
                requestData(false);
                iv_effect.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                flagEffect = 0;
                iv_chg.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                flagChg = 0;
                iv_price.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                flagPrice = 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when lv_list cannot scroll further up, so a drag in the
                // middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_list, header);
            }
        });

        // Starts a refresh as soon as the view is built, which calls onRefreshBegin and so
        // requestData.
        mPtrFrame.autoRefresh();
    }

    private LinearLayout ll_effect, ll_price, ll_chg;
    private ImageView iv_effect, iv_price, iv_chg;
    private TextView tv_price, tv_chg;

    /**
     * The other two columns' icons and flags are reset first, so only one column is sorted at a
     * time. Flag 1 sorts the adapter list ascending, 2 descending, and 0 copies defaultList back.
     * For example, A(1.2), B(-0.5) and C with a nonzero getShiFouTingPai become B, A, C ascending
     * and A, B, C descending, because C is keyed at 101 or -101.
     */
    void sortByChg() {
        StatUtil.onEvent(getContext(), "stockChgCount", "stockChgCount");
        iv_price.setImageDrawable(getResources().getDrawable(R.drawable.sort));
        iv_effect.setImageDrawable(getResources().getDrawable(R.drawable.sort));
        flagPrice = 0;
        flagEffect = 0;
        switch (flagChg) {
            case 0:
                mAdapter.getDataList().clear();
                mAdapter.getDataList().addAll(defaultList);
                mAdapter.notifyDataSetChanged();
                iv_chg.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                break;
            case 1:
                ComparatorChgAsce chgAsce = new ComparatorChgAsce();
                // Collections.sort is stable, so stocks with equal keys keep their current
                // relative order. The sort reorders only the adapter list; defaultList was copied
                // into it with addAll and is not touched.
                Collections.sort(mAdapter.getDataList(), chgAsce);
                mAdapter.notifyDataSetChanged();
                iv_chg.setImageDrawable(getResources().getDrawable(R.drawable.asce));
                break;
            case 2:
                ComparatorChgDesc chgDesc = new ComparatorChgDesc();
                Collections.sort(mAdapter.getDataList(), chgDesc);
                mAdapter.notifyDataSetChanged();
                iv_chg.setImageDrawable(getResources().getDrawable(R.drawable.desc));
                break;
        }
    }

    /**
     * Sorts by getZuiXinJia in the same three-state way. A stock with a nonzero getShiFouTingPai
     * is keyed as 0, so it comes before positive values ascending and after them descending.
     */
    void sortByPrice() {
        StatUtil.onEvent(getContext(), "stockPriceCount", "stockPriceCount");
        iv_chg.setImageDrawable(getResources().getDrawable(R.drawable.sort));
        iv_effect.setImageDrawable(getResources().getDrawable(R.drawable.sort));
        flagChg = 0;
        flagEffect = 0;
        switch (flagPrice) {
            case 0:
                mAdapter.getDataList().clear();
                mAdapter.getDataList().addAll(defaultList);
                mAdapter.notifyDataSetChanged();
                iv_price.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                break;
            case 1:
                ComparatorPriceAsce priceAsce = new ComparatorPriceAsce();
                Collections.sort(mAdapter.getDataList(), priceAsce);
                mAdapter.notifyDataSetChanged();
                iv_price.setImageDrawable(getResources().getDrawable(R.drawable.asce));
                break;
            case 2:
                ComparatorPriceDesc priceDesc = new ComparatorPriceDesc();
                Collections.sort(mAdapter.getDataList(), priceDesc);
                mAdapter.notifyDataSetChanged();
                iv_price.setImageDrawable(getResources().getDrawable(R.drawable.desc));
                break;
        }
    }

    /**
     * Sorts by getEffect in the same three-state way. Unlike the other two sort methods, it
     * records no StatUtil event.
     */
    void sortByEffect() {
        iv_price.setImageDrawable(getResources().getDrawable(R.drawable.sort));
        iv_chg.setImageDrawable(getResources().getDrawable(R.drawable.sort));
        flagChg = 0;
        flagPrice = 0;
        switch (flagEffect) {
            case 0:
                mAdapter.getDataList().clear();
                mAdapter.getDataList().addAll(defaultList);
                mAdapter.notifyDataSetChanged();
                iv_effect.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                break;
            case 1:
                ComparatorEffectAsce effectAsce = new ComparatorEffectAsce();
                Collections.sort(mAdapter.getDataList(), effectAsce);
                mAdapter.notifyDataSetChanged();
                iv_effect.setImageDrawable(getResources().getDrawable(R.drawable.asce));
                break;
            case 2:
                ComparatorEffectDesc effectDesc = new ComparatorEffectDesc();
                Collections.sort(mAdapter.getDataList(), effectDesc);
                mAdapter.notifyDataSetChanged();
                iv_effect.setImageDrawable(getResources().getDrawable(R.drawable.desc));
                break;
        }
    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    /**
     * Fills one tile view from quote data and makes its name visible. Unlike the list rows, the
     * tiles use setCacheZuiXinJiaText together with the item's own getShiFouTingPai.
     */
    private void setIcView(View view, StkData.Data.RepDataStkData data, int position) {
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
        TextView tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
        TextView tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);

        tv_name.setText(quoteName[position]);
        tv_name.setVisibility(View.VISIBLE);
        StockUtil.setCacheZuiXinJiaText(tv_zuixinjia, data.getZuiXinJia(),
                data.getZhangDie(), data.getShiFouTingPai(),
                "-");
        StockUtil.setZhangfuText(tv_zhangfu, data.getZhangFu(), data.getShiFouTingPai());
        StockUtil.setColorText(tv_zhangdie, data.getZhangDie(),
                data.getShiFouTingPai(), "");
    }

    /**
     * 删除自选股
     */
    private void doDelete(final int position) {
        // A one-element list is sent to userStockDel. Only an ok result removes the row at
        // position and the same object from defaultList, so a later reset to the unsorted order
        // does not bring it back. A non-ok result changes nothing and shows no message; a thrown
        // error shows a failure toast.
        Stock stock = mAdapter.getItem(position);
        List<Stock> stocks = new ArrayList<Stock>();
        stocks.add(stock);
        SoguApi.getInstance().userStockDel(getBaseActivity(), LoginActivity.class, stocks).subscribe(new Action1<Result>() {
            @Override
            public void call(Result result) {
                if (result.isOk()) {
                    mAdapter.getDataList().remove(position);
                    defaultList.remove(stock);
                    mAdapter.notifyDataSetChanged();
                    Toast("删除成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast("删除失败");
            }
        });
    }

    /**
     * Moves the row, flips its stick value, replaces the adapter list and defaultList with the new
     * order, and then sends the whole list to userStockUpdate. A failed save only shows a toast;
     * the local order is kept.
     */
    private void doStick(final int position) {
        Stock user = mAdapter.getItem(position);
        ArrayList<Stock> stocks = new ArrayList<>();
        stocks.addAll(mAdapter.getDataList());

        // To unstick, the scan from the end back to position finds the start of the trailing run
        // of non-stuck stocks. For example, [S1*, S2*, S3*, N1, N2] with S2 at position 1 becomes
        // [S1, S3, N1, N2]. Then i=3 and i=2 set target to 3 and 2, and i=1 meets S3 and stops,
        // giving [S1, S3, S2, N1, N2]. If the last stock is stuck, target stays at the list's size
        // and the stock goes to the end.
        if (user.stick) {
            stocks.remove(position);
            int s = stocks.size();
            int target = s; // 取消置顶后插入的位置
            for (int i = s - 1; i >= position; i--) {
                Stock st = stocks.get(i);
                if (!st.stick) {
                    target = i;
                } else {
                    break;
                }
            }
            stocks.add(target, user);
            user.stick = !user.stick;
        } else {
            // To stick, the stock moves to index 0, ahead of any stocks that are already stuck.
            stocks.remove(position);
            stocks.add(0, user);
            user.stick = !user.stick;
        }

        mAdapter.getDataList().clear();
        mAdapter.getDataList().addAll(stocks);
        mAdapter.notifyDataSetChanged();
        // defaultList gets its own copy, so a later sort of the adapter list does not reorder it.
        defaultList = new ArrayList<>(stocks);

        SoguApi.getInstance().userStockUpdate(getBaseActivity(), LoginActivity.class, stocks).subscribe(new Action1<Result>() {
            @Override
            public void call(Result result) {
                if (!result.isOk()) {
                    Toast("保存失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast("保存失败");
            }
        });
    }

    /**
     * Shows a popup for the long-pressed row with delete on the left and stick or unstick on the
     * right. Both actions get the same adapter position and dismiss the popup after running.
     */
    @TargetApi(19)
    private void editOptions(AdapterView<?> parent, View view, int position, long id) {
        // The edit popup opens only while no sort is active. Its position
        // refers to the current adapter order.
        if (flagChg != 0 || flagPrice != 0 || flagEffect != 0) {
            return;
        }
        Stock user = mAdapter.getItem(position);
        View contentView = View.inflate(getBaseActivity(), R.layout.pop_edit_user_stock, null);
        TextView tvLeft = (TextView) contentView.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) contentView.findViewById(R.id.tv_right);
        tvRight.setText(user.stick ? "取消置顶" : "置顶");
        // The popup is created focusable, so it takes key and touch focus while shown.
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        tvLeft.setOnClickListener(v -> {
            doDelete(position);
            pop.dismiss();
        });
        tvRight.setOnClickListener(v -> {
            doStick(position);
            pop.dismiss();
        });
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A background drawable is set, even one with no bitmap, so that outside touches can
        // dismiss the popup on platform levels that require a background for this.
        pop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        View theItem = view.findViewById(R.id.tv_zuixinjia);
        int[] location = new int[2];
        theItem.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // The popup's top is placed one measured view height above the anchor's top in window
        // coordinates and centered horizontally. For example, an anchor at y=600 with height 40
        // puts the popup at y=560.
        pop.showAtLocation(theItem, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y - theItem.getMeasuredHeight());
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData(false);
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_stkdata(StockUtil.formatCode(quoteCode), 0, 1, qidHelper.getQid("quote"));

        if (!defaultList.isEmpty()) {
            DzhConsts.dzh_cancel(qidHelper.getQid("list"));
            DzhConsts.dzh_stkdata(StockUtil.formatStockCode(mAdapter.getDataList()), 0, 1, qidHelper.getQid("list"));
        }
        boolean isLogin = Store.getStore().checkLogin(getBaseActivity());
        tvLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        StatUtil.onPageStart(getContext(), "UserStockFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resultList.get(0).getZuiXinJia() > 0) {
            Store.getStore().saveUserStockTop(getBaseActivity(), resultList);
        }
        if (mAdapter.getDataList().size() > 0) {
            Store.getStore().saveUserStocksCache(getBaseActivity(), mAdapter.getDataList());
        }
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_cancel(qidHelper.getQid("list"));
        XmlDb.open(getBaseActivity()).save("flagEffect", flagEffect);
        XmlDb.open(getBaseActivity()).save("flagPrice", flagPrice);
        XmlDb.open(getBaseActivity()).save("flagChg", flagChg);


    }

    @Override
    public void onSelected() {
        super.onSelected();
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_stkdata(StockUtil.formatCode(quoteCode), 0, 1, qidHelper.getQid("quote"));

        if (!defaultList.isEmpty()) {
            DzhConsts.dzh_cancel(qidHelper.getQid("list"));
            DzhConsts.dzh_stkdata(StockUtil.formatStockCode(mAdapter.getDataList()), 0, 1, qidHelper.getQid("list"));
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_cancel(qidHelper.getQid("list"));
    }

    /**
     * Renews the tile subscription, then loads the stock list. onNext replaces defaultList only on
     * an ok payload, so a failed or empty reply keeps the previous list.
     */
    public void requestData(boolean manual) {
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_stkdata(StockUtil.formatCode(quoteCode), 0, 1, qidHelper.getQid("quote"));

        SoguApi.getInstance().userStock(getActivity(), LoginActivity.class).subscribe(new Subscriber<Payload<List<Stock>>>() {
            @Override
            public void onCompleted() {

                // All later work in onCompleted runs after onNext. The adapter must be refilled
                // from defaultList before the sorts below run, because they reorder the adapter
                // list, and before the list subscription, whose codes come from that list.
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
                // getEffect writes into the Stock objects that defaultList and the adapter share,
                // so the values appear in the rows whatever their order.
                if (defaultList != null && defaultList.size() > 0) {
                    getEffect(defaultList);
                }

                mAdapter.getDataList().clear();
                mAdapter.getDataList().addAll(defaultList);
                if (ib_add != null) {
                    ib_add.setVisibility(mAdapter.getDataList().size() > 0 ? View.GONE : View.VISIBLE);
                }
                if (mAdapter.getCount() > 0) {
                    DzhConsts.dzh_cancel(qidHelper.getQid("list"));
                    DzhConsts.dzh_stkdata(StockUtil.formatStockCode(mAdapter.getDataList()), 0, 1, qidHelper.getQid("list"));
                }
                if (progressLayout != null) {
                    progressLayout.showContent();
                }
                if (lv_list != null) {
                    lv_list.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();

                // Reapplies the active sort to the freshly filled list. After any sortBy method
                // runs, at most one flag is nonzero, because each one zeroes the other two.
                if (flagChg != 0) {
                    sortByChg();
                }
                if (flagPrice != 0) {
                    sortByPrice();
                }
                if (flagEffect != 0) {
                    sortByEffect();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The stored cache or earlier data stays visible; the error text is shown only
                // when the list is empty.
                mPtrFrame.refreshComplete();
                if (mAdapter.getDataList().size() <= 0) {
                    progressLayout.showErrorText();
                }
                Trace.e(TAG, e.getMessage());
            }

            @Override
            public void onNext(Payload<List<Stock>> userStock) {
                if (userStock != null && userStock.isOk()) {
                    defaultList = userStock.getPayload();
                }
            }
        });
    }

    /**
     * Runs on a background thread, so every view change below is posted through uiThread. Events
     * are ignored while this page is not selected.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (isSelected) {
            switch (event.getState()) {
                case 101:
                    uiThread(() -> {
                        requestData(false);
                    });
                    break;
                case 102:
                    try {
                        // A Qid that matches neither subscription is ignored, as is any reply
                        // whose Err is not 0.
                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        if (stkData.Err == 0) {
                            if (stkData.Qid.equals(qidHelper.getQid("quote"))) {
                                // Each tile entry is matched to incoming items by obj and updated
                                // in place here on the background thread. The two tiles are then
                                // redrawn on the UI thread.
                                for (StkData.Data.RepDataStkData item : resultList) {
                                    for (StkData.Data.RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                        if (item.getObj().equals(data.getObj())) {
                                            item.setObj(data.getObj());
                                            item.setShiFouTingPai(data.getShiFouTingPai());
                                            item.setZhangFu(data.getZhangFu());
                                            item.setZuiXinJia(data.getZuiXinJia());
                                            item.setZhangDie(data.getZhangDie());
                                            item.setZhongWenJianCheng(data.getZhongWenJianCheng());
                                        }
                                    }
                                }
                                uiThread(() -> {
                                    setIcView(icOne, resultList.get(0), 0);
                                    setIcView(icTwo, resultList.get(1), 1);
                                });

                            }

                            if (stkData.Qid.equals(qidHelper.getQid("list"))) {
                                // The whole row update runs on the UI thread, since it changes the
                                // adapter's Stock objects and notifies the adapter. Only values
                                // that differ per StockUtil.compareTo, or by inequality for
                                // getShiFouTingPai, are copied.
                                uiThread(() -> {
                                int index = 0;
                                for (Stock userStock : mAdapter.getDataList()) {
                                    for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                                        if (item.getObj().equals(userStock.geteCode())) {

                                            if (StockUtil.compareTo(userStock.getZuiXinJia(), item.getZuiXinJia()) != 0) {
                                                userStock.setZuiXinJia(item.getZuiXinJia());
                                            }
                                            if (StockUtil.compareTo(userStock.getZhangFu(), item.getZhangFu()) != 0) {
                                                userStock.setZhangFu(item.getZhangFu());
                                            }
                                            if (userStock.getShiFouTingPai() != (item.getShiFouTingPai())) {
                                                userStock.setShiFouTingPai(item.getShiFouTingPai());
                                            }
                                        }
                                    }
                                    index++;
                                }
                                    mAdapter.notifyDataSetChanged();
                                    progressLayout.showContent();
                                    // The first list push after creation applies the sort saved in
                                    // onPause. Later calls only find isFirst false.
                                    onRestoreState(isFirst);
                                });
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // A reply that Gson cannot parse is printed and dropped; the view keeps
                        // its previous values.
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * Asks for effect values for the given stocks. The request runs on the io scheduler, and
     * results are handled on the main thread so the adapter can be notified there.
     */
    private void getEffect(List<Stock> lists) {
        // The copy holds the same Stock objects in request order. Effects written through it
        // therefore appear in the adapter rows even if the adapter list is re-sorted before the
        // reply arrives.
        final List<Stock> requested = new ArrayList<>(lists);
        SoguApi.getEffectService().getPower(StockUtil.formatStockStkCode(lists)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Power>() {
            @Override
            public void call(Power power) {
                // Payload entry i is written to entry i of the list as it was requested. The reply
                // must therefore be in the same order as that list, and no longer than it.
                for (int i = 0; i < power.getPayload().size(); i++) {
                    requested.get(i).setEffect(power.getPayload().get(i).getEffect());
                }
                mAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // On failure, effects keep their previous values and a toast is shown.
                Toast("影响力获取失败！");
            }
        });
    }

    private HashMap<String, Double> effectMap = new HashMap<>();

    /**
     * Sort state per column: 0 for none, 1 for ascending, 2 for descending.
     */
    int flagEffect = 0;
    int flagPrice = 0;
    int flagChg = 0;

    /**
     * Runs the restore only while isFirst is true. The first saved flag above 0 wins, in the order
     * effect, price, chg. For example, saved values of 0, 2 and 1 set flagPrice to 2 and sort by
     * getZuiXinJia descending. With no saved flag, all icons and flags are reset. Any exception is
     * swallowed, and isFirst is cleared either way.
     */
    protected void onRestoreState(boolean isFirst) {
        if (isFirst) {
            int flagEffectNew = XmlDb.open(getBaseActivity()).get("flagEffect", 0);
            int flagPriceNew = XmlDb.open(getBaseActivity()).get("flagPrice", 0);
            int flagChgNew = XmlDb.open(getBaseActivity()).get("flagChg", 0);
            try {
                if (flagEffectNew > 0) {
                    flagEffect = flagEffectNew;
                    sortByEffect();
                } else if (flagPriceNew > 0) {
                    flagPrice = flagPriceNew;
                    sortByPrice();
                } else if (flagChgNew > 0) {
                    flagChg = flagChgNew;
                    sortByChg();
                } else {
                    iv_effect.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                    flagEffect = 0;
                    iv_chg.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                    flagChg = 0;
                    iv_price.setImageDrawable(getResources().getDrawable(R.drawable.sort));
                    flagPrice = 0;
                }
            } catch (Exception e) {

            }
        }
        this.isFirst = false;
    }

    /**
     * Descending by getZhangFu. A null stock, or one with a nonzero getShiFouTingPai, is keyed at
     * -101, so it sorts after any stock whose value is above -101.
     */
    public class ComparatorChgDesc implements Comparator<Stock> {
        @Override
        public int compare(Stock lft, Stock rht) {
            float chg1 = -101, chg2 = -101;
            if (lft != null && lft.getShiFouTingPai() == 0) {
                chg1 = lft.getZhangFu();
            }
            if (rht != null && rht.getShiFouTingPai() == 0) {
                chg2 = rht.getZhangFu();
            }
            return chg1 < chg2 ? 1 : chg1 > chg2 ? -1 : 0;
        }
    }

    /**
     * Ascending by getZhangFu. A null stock, or one with a nonzero getShiFouTingPai, is keyed at
     * 101, so it sorts after any stock whose value is below 101.
     */
    public class ComparatorChgAsce implements Comparator<Stock> {
        @Override
        public int compare(Stock lft, Stock rht) {
            float chg1 = 101, chg2 = 101;
            if (lft != null && lft.getShiFouTingPai() == 0) {
                chg1 = lft.getZhangFu();
            }
            if (rht != null && rht.getShiFouTingPai() == 0) {
                chg2 = rht.getZhangFu();
            }
            return chg1 > chg2 ? 1 : chg1 < chg2 ? -1 : 0;
        }
    }


    /**
     * Descending by getZuiXinJia. A null stock, or one with a nonzero getShiFouTingPai, is keyed
     * at 0, so it comes after every positive value.
     */
    public class ComparatorPriceDesc implements Comparator<Stock> {
        @Override
        public int compare(Stock lft, Stock rht) {
            float price1 = 0, price2 = 0;
            if (lft != null && lft.getShiFouTingPai() == 0) {
                price1 = lft.getZuiXinJia();
            }
            if (rht != null && rht.getShiFouTingPai() == 0) {
                price2 = rht.getZuiXinJia();
            }
            return price1 < price2 ? 1 : price1 > price2 ? -1 : 0;
        }
    }

    /**
     * Ascending by getZuiXinJia with the same 0 key, so a null stock or one with a nonzero
     * getShiFouTingPai comes before every positive value.
     */
    public class ComparatorPriceAsce implements Comparator<Stock> {
        @Override
        public int compare(Stock lft, Stock rht) {
            float price1 = 0, price2 = 0;
            if (lft != null && lft.getShiFouTingPai() == 0) {
                price1 = lft.getZuiXinJia();
            }
            if (rht != null && rht.getShiFouTingPai() == 0) {
                price2 = rht.getZuiXinJia();
            }
            return price1 > price2 ? 1 : price1 < price2 ? -1 : 0;
        }
    }


    /**
     * Descending by getEffect as a double; a null stock is keyed at 0.
     */
    public class ComparatorEffectDesc implements Comparator<Stock> {
        @Override
        public int compare(Stock lft, Stock rht) {
            double effect1 = 0, effect2 = 0;

            if (lft != null) {
                effect1 = lft.getEffect();
            }
            if (rht != null) {
                effect2 = rht.getEffect();
            }
            return effect1 < effect2 ? 1 : effect1 > effect2 ? -1 : 0;
        }
    }

    /**
     * Ascending by getEffect as a double; a null stock is keyed at 0, so it comes before every
     * positive value.
     */
    public class ComparatorEffectAsce implements Comparator<Stock> {

        @Override
        public int compare(Stock lft, Stock rht) {
            double effect1 = 0, effect2 = 0;

            if (lft != null) {
                effect1 = lft.getEffect();
            }
            if (rht != null) {
                effect2 = rht.getEffect();
            }
            return effect1 > effect2 ? 1 : effect1 < effect2 ? -1 : 0;
        }
    }
}
