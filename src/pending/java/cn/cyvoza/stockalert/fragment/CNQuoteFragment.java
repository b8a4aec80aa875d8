/*
 * Shows a market quote page with a grid of six index quotes, two sector lists, a five-minute-gain
 * list, a combined gainers and losers list and a new-stock label, all fed from pushed
 * subscriptions. initData pre-fills every adapter with a fixed number of rows, and initView binds
 * those adapters to their views and sets their click handlers. requestData cancels and then
 * re-opens the subscriptions, each tagged with a qid from qidHelper. onEvent runs on an EventBus
 * background thread, parses each pushed JSON message, picks the target adapter by comparing its
 * Qid with those keys, and copies fields into the existing row objects in place before asking the
 * UI thread to redraw. The hygn response is only a ranking that starts two follow-up
 * subscriptions, hyzf and gnzf, whose data later arrive through the same handler.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.EffectRankActivity;
import cn.cyvoza.stockalert.activity.NewStockActivity;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockInfo;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhUtil;
import cn.cyvoza.stockalert.webservice.dzh_modle.NewStockResult;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.Sort;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.StatUtil;
import com.framework.view.GridViewCompat;
import com.framework.view.ListViewCompat;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener for the hot-rank and new-stock entries, while the grid and the
 * list rows use their own per-view item listeners.
 */
public class CNQuoteFragment extends PagerFragment implements View.OnClickListener{

    private static final String TAG = CNQuoteFragment.class.getSimpleName();
    /**
     * Supplies the request ids for keys such as quote, hygn and zhangfu5; each subscribe, cancel
     * and response match looks up the same key, so a key renamed in one place must be renamed in
     * all of them.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Order matters: grid positions map one-to-one to these codes, the grid click handler logs a
     * stat event per position 0 to 5, and QuoteHolder's dividers assume six cells in rows of
     * three.
     */
    final String[] quoteCode = {"SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SH000905"};

    GridViewCompat gv_quote;
    /**
     * Holds one row per quoteCode entry; onEvent updates these same row objects in place rather
     * than replacing them.
     */
    ListAdapter<StkData.Data.RepDataStkData> quoteAdapter;

    ListViewCompat lvc_gnzf;
    /**
     * Row counts are fixed in initData at 6 for gnzf and hyzf, 5 for fzzf and 10 for zdb; onEvent
     * writes response items into these slots by index and never adds or removes rows.
     */
    ListAdapter<StkData.Data.RepDataStkData> gnzfAdapter;
    ListViewCompat lvc_hyzf;
    ListAdapter<StkData.Data.RepDataStkData> hyzfAdapter;
    ListViewCompat lvc_fzzf;
    ListAdapter<StkData.Data.RepDataStkData> fzzfAdapter;
    ListViewCompat lvc_zdb;
    ListAdapter<StkData.Data.RepDataStkData> zdbAdapter;
    /**
     * Shows progress on resume and on page selection; it switches to content on the first data
     * message or on the new-stock result, and to error text when that request fails.
     */
    ProgressLayout progressLayout;

    /**
     * Shows the count of today's new stocks, starting at 0 until the new-stock request in
     * requestData answers.
     */
    TextView lbNewStocks;
    LinearLayout llEffectStocks;
    LinearLayout llNewStocks;

    @Override
    public int getMenuId() {
        // Supplies the menu resource that the base pager fragment inflates for this page.
        return R.menu.menu_stock;
    }

    @Override
    public int getContainerViewId() {
        // Names the layout that holds every view looked up in initView.
        return R.layout.fragment_quote_cn;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView sets these adapters on the views, so this must run before it.
        quoteAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new QuoteHolder();
            }
        });
        // Adds one row per index code, in quoteCode order; onEvent later matches response items to
        // these rows by getObj rather than by position, so the server may return them in any
        // order.
        for (int i=0;i<quoteCode.length;i++){
            quoteAdapter.getDataList().add(new StkData.Data.RepDataStkData(quoteCode[i]));
        }

        hyzfAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new OtherListHolder();
            }
        });
        // Adds placeholder rows built from an empty string; OtherListHolder binds nothing for a
        // row until onEvent gives it a non-empty getObj, and onEvent's hyzf branch fills exactly
        // these 6 slots by index.
        for (int i=0;i<6;i++){
            hyzfAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
        }

        gnzfAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new OtherListHolder();
            }
        });
        // Adds the same 6 placeholders for the gnzf list, which onEvent's gnzf branch fills by
        // index.
        for (int i=0;i<6;i++){
            gnzfAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
        }

        fzzfAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListHolder();
            }
        });
        // Adds five slots, matching the five items asked for by the zhangfu5 request in
        // requestData.
        for (int i=0;i<5;i++){
            fzzfAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
        }

        zdbAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListHolder();
            }
        });
        // Adds ten slots: 0 to 4 take the zhangdie1 items and 5 to 9 the zhangdie2 items, so this
        // count must stay equal to the two request sizes added together.
        for (int i=0;i<10;i++){
            zdbAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The listeners on ll_effect_stocks, ll_new_stocks and lb_new_stocks all route to onClick,
        // which switches on the view id.
        llEffectStocks = (LinearLayout) view.findViewById(R.id.ll_effect_stocks);
        llEffectStocks.setOnClickListener(this);
        llNewStocks = (LinearLayout) view.findViewById(R.id.ll_new_stocks);
        llNewStocks.setOnClickListener(this);
        lbNewStocks= (TextView) view.findViewById(R.id.lb_new_stocks);
        // The formatted string is parsed as HTML before it is set, as it is again when the
        // new-stock result arrives.
        lbNewStocks.setText(Html.fromHtml(getString(R.string.label_new_stocks, "0")));
        lbNewStocks.setOnClickListener(this);

        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        gv_quote = (GridViewCompat) view.findViewById(R.id.gv_quote);
        gv_quote.setAdapter(quoteAdapter);
        gv_quote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes quoteAdapter directly, since the grid shows that list
                // one-to-one.
                StockActivity.start(getActivity(), quoteAdapter.getDataList().get(position).getZhongWenJianCheng(),quoteAdapter.getDataList().get(position).getObj());
                // Each of the six fixed positions logs its own stat event, so reordering quoteCode
                // changes which event a tap reports.
                switch (position) {
                    case 0:
                        StatUtil.onEvent(getContext(), "quoteIhIndexCount", "quoteIhIndexCount");
                        break;
                    case 1:
                        StatUtil.onEvent(getContext(), "quoteSZIndexCount", "quoteSZIndexCount");
                        break;
                    case 2:
                        StatUtil.onEvent(getContext(), "quoteStartupCount", "quoteStartupCount");
                        break;
                    case 3:
                        StatUtil.onEvent(getContext(), "quoteIgCount", "quoteIgCount");
                        break;
                    case 4:
                        StatUtil.onEvent(getContext(), "quoteIhCount", "quoteIhCount");
                        break;
                    case 5:
                        StatUtil.onEvent(getContext(), "quoteCsiCount", "quoteCsiCount");
                        break;
                }
            }
        });

        lvc_hyzf = (ListViewCompat) view.findViewById(R.id.lvc_hyzf);
        lvc_hyzf.setAdapter(hyzfAdapter);
        lvc_hyzf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hyzfAdapter.getDataList()!=null&&hyzfAdapter.getDataList().size()>0){
                    // Sector rows open ThemeDetailActivity with the row's name and getObj, as the
                    // gnzf list does; the stock lists below open StockActivity instead.
                    ThemeDetailActivity.start(getActivity(), hyzfAdapter.getDataList().get(position).getZhongWenJianCheng(),hyzfAdapter.getDataList().get(position).getObj());
                    StatUtil.onEvent(getContext(), "quoteConceptCount", "quoteConceptCount");
                }
            }
        });
        lvc_gnzf = (ListViewCompat) view.findViewById(R.id.lvc_gnzf);
        lvc_gnzf.setAdapter(gnzfAdapter);
        lvc_gnzf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gnzfAdapter.getDataList()!=null&&gnzfAdapter.getDataList().size()>0){
                    ThemeDetailActivity.start(getActivity(), gnzfAdapter.getDataList().get(position).getZhongWenJianCheng(),gnzfAdapter.getDataList().get(position).getObj());
                    StatUtil.onEvent(getContext(), "quoteIndustryCount", "quoteIndustryCount");
                }
            }
        });
        lvc_fzzf = (ListViewCompat) view.findViewById(R.id.lvc_fzzf);
        lvc_fzzf.setAdapter(fzzfAdapter);
        lvc_fzzf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fzzfAdapter.getDataList()!=null&&fzzfAdapter.getDataList().size()>0){
                    // The five-minute list opens the tapped stock's detail by name and getObj.
                    StockActivity.start(getActivity(), fzzfAdapter.getDataList().get(position).getZhongWenJianCheng(),fzzfAdapter.getDataList().get(position).getObj());
                    StatUtil.onEvent(getContext(), "quoteRiseFallCount", "quoteRiseFallCount");
                }
            }
        });
        lvc_zdb = (ListViewCompat) view.findViewById(R.id.lvc_zdb);
        lvc_zdb.setAdapter(zdbAdapter);
        lvc_zdb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (zdbAdapter.getDataList()!=null&&zdbAdapter.getDataList().size()>0){
                    // Rows 0 to 4 and 5 to 9 both open StockActivity and log the same event.
                    StockActivity.start(getActivity(), zdbAdapter.getDataList().get(position).getZhongWenJianCheng(),zdbAdapter.getDataList().get(position).getObj());
                    StatUtil.onEvent(getContext(), "quoteFiveMinsCount", "quoteFiveMinsCount");
                }
            }
        });
    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    @Override
    public void onClick(View v) {
        // The ll_new_stocks row and the lb_new_stocks label lead to the same screen and the same
        // stat event.
        switch (v.getId()) {
            case R.id.ll_effect_stocks:
                EffectRankActivity.start(getContext());
                StatUtil.onEvent(getContext(), "quoteHotCount", "quoteHotCount");
                break;
            case R.id.ll_new_stocks:
            case R.id.lb_new_stocks:
                NewStockActivity.start(getContext());
                StatUtil.onEvent(getContext(), "quoteCalenderCount", "quoteCalenderCount");
                break;
        }
    }

    /**
     * Binds one index cell of the grid; showData writes into the views looked up once in
     * createView.
     */
    public class QuoteHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {

        TextView tv_name;
        TextView tv_zuixinjia;
        TextView tv_zhangfu;
        TextView tv_zhangdie;
        View divider1;
        View divider2;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            divider1 = view.findViewById(R.id.divider1);
            divider2 = view.findViewById(R.id.divider2);
            return view;
        }

        @Override
        public void showData(View view, int i, StkData.Data.RepDataStkData itemData) {
            tv_name.setText(itemData.getZhongWenJianCheng());
            // The price is formatted with getZhangDie passed beside it, whereas ListHolder passes
            // getZhangFu in that slot.
            StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangDie(), 0, "-");
            StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), 0);
            StockUtil.setColorText(tv_zhangdie, itemData.getZhangDie(), 0,"");
            // the last cell of each grid row has no right divider
            if(i==2||i==5){
                divider2.setVisibility(View.GONE);
            }
            else
                divider2.setVisibility(View.VISIBLE);
            // Cells 0 to 2 form the first row and get divider3 for divider1; for example, cell 4
            // keeps divider2 visible and uses the plain divider colour. Each branch sets the value
            // explicitly, so no state is left from an earlier bind.
            if(i<=2){
                divider1.setBackgroundColor(getResources().getColor(R.color.divider3));
            }
            else
                divider1.setBackgroundColor(getResources().getColor(R.color.divider));

        }
    }

    /**
     * Binds a sector row: its name and gain, plus the name, price and gain of its getLingZhangGu
     * stock.
     */
    public class OtherListHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {

        TextView tv_name;
        TextView tv_zhangfu;
        TextView tv_longtou;
        TextView tv_longtou_zuixinjia;
        TextView tv_longtou_zhangfu;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote_template_other, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            tv_longtou = (TextView) view.findViewById(R.id.tv_longtou);
            tv_longtou_zuixinjia = (TextView) view.findViewById(R.id.tv_longtou_zuixinjia);
            tv_longtou_zhangfu = (TextView) view.findViewById(R.id.tv_longtou_zhangfu);
            return view;
        }

        @Override
        public void showData(View view, int i, StkData.Data.RepDataStkData itemData) {
            // Placeholder rows from initData still have an empty getObj, and this check leaves
            // them untouched.
            if(!TextUtils.isEmpty(itemData.getObj())){
                if (itemData.getZhongWenJianCheng() != null) {
                    tv_name.setText(itemData.getZhongWenJianCheng());
                } else {
                    tv_name.setText("--");
                }
                StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), 0);
                // With no getLingZhangGu entry, every field shows "--" and the two value fields
                // get textColorRed set directly.
                if (itemData.getLingZhangGu() == null) {
                    tv_longtou.setText("--");
                    tv_longtou_zuixinjia.setText("--");
                    tv_longtou_zuixinjia.setTextColor(getResources().getColor(R.color.textColorRed));
                    tv_longtou_zhangfu.setText("--");
                    tv_longtou_zhangfu.setTextColor(getResources().getColor(R.color.textColorRed));
                } else {
                    tv_longtou.setText(itemData.getLingZhangGu().getZhongWenJianCheng());
                    StockUtil.setZuiXinJiaText(tv_longtou_zuixinjia, itemData.getLingZhangGu().getZuiXinJia(),
                            itemData.getLingZhangGu().getZhangFu(), 0, "-");
                    StockUtil.setZhangfuText(tv_longtou_zhangfu, itemData.getLingZhangGu().getZhangFu(), 0);
                }
            }
        }
    }

    /**
     * Binds a plain stock row for the fzzf and zdb lists with name, price and gain.
     */
    public class ListHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {

        TextView tv_name;
        TextView tv_zhangfu;
        TextView tv_zuixinjia;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote_template, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            // tv_zhangdie is hidden once at creation rather than in showData, since no ListHolder
            // row shows it.
            view.findViewById(R.id.tv_zhangdie).setVisibility(View.GONE);
            return view;
        }

        @Override
        public void showData(View view, int i, StkData.Data.RepDataStkData itemData) {
            if(!TextUtils.isEmpty(itemData.getObj())){
                tv_name.setText(itemData.getZhongWenJianCheng());
                // The zhangfu5 branch of onEvent stores the five-minute gain in setZhangFu, so
                // this same code shows that value for fzzf rows and the daily gain for zdb rows.
                StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangFu(), 0, "-");
                StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-opens all subscriptions each time the page becomes visible again; requestData cancels
        // the keyed ones before subscribing.
        progressLayout.showProgress();
        requestData();
    }

    @Override
    public void onPause(){
        // Stops the five keyed pushes while paused; the same five cancels run in onNoSelected and
        // at the top of requestData.
        super.onPause();
        // cancel pushed subscriptions
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_cancel(qidHelper.getQid("hygn"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangfu5"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangdie1"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangdie2"));
    }

    @Override
    public void onSelected() {
        // Called when the pager switches to this page, and does the same as onResume.
        progressLayout.showProgress();
        requestData();
    }

    @Override
    public void onNoSelected() {
        // cancel pushed subscriptions
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        // Runs when the pager moves away from this page, mirroring onPause.
        DzhConsts.dzh_cancel(qidHelper.getQid("hygn"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangfu5"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangdie1"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangdie2"));
    }

    /**
     * Order matters: the cancels run before new subscriptions reuse the same qids. Responses come
     * back asynchronously through onEvent, and the new-stock request runs separately on the io
     * scheduler and reports on the main thread.
     */
    public void requestData(){
        // cancel pushed subscriptions before subscribing again
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_cancel(qidHelper.getQid("hygn"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangfu5"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangdie1"));
        DzhConsts.dzh_cancel(qidHelper.getQid("zhangdie2"));
        // index quotes
        DzhConsts.dzh_stkdata(StockUtil.formatCode(quoteCode), 0, 1, qidHelper.getQid("quote"));
        // sector list
        DzhConsts.dzh_sort("B$", true, 0, 1, qidHelper.getQid("hygn"));
        // top five by five-minute gain
        DzhConsts.dzh_stkdata_gql("FenZhongZhangFu5", true, 0, 5, 1, qidHelper.getQid("zhangfu5"));
        // top five gainers
        DzhConsts.dzh_stkdata_gql("ZhangFu", true, 0, 5, 1, qidHelper.getQid("zhangdie1"));
        // top five losers
        DzhConsts.dzh_stkdata_gql("ZhangFu", false, 0, 5, 1, qidHelper.getQid("zhangdie2"));
        // new stock calendar
        DzhService.getInstance().newStockResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewStockResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only this request's failure reaches the error state; the pushed
                        // subscriptions have no failure path here.
                        progressLayout.showErrorText("\u6570\u636e\u5f02\u5e38\uff01");
                    }

                    @Override
                    public void onNext(NewStockResult newStockResult) {
                        // Counts how many of today's new stocks are being bought, published or
                        // listed today, then writes one of those counts into the label.
                        if (newStockResult!=null) {
                            try {
                                Date date = new Date();
                                // Today is formatted as yyyy-MM-dd in the device's default time
                                // zone, and each date field of DzhNewStockInfo is compared as an
                                // exact string, so a field in any other format never counts.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String today = sdf.format(date);
                                int buyNum = 0;
                                int publishNum = 0;
                                int listingNum = 0;
                                HashSet<DzhNewStockInfo> todayStocks = newStockResult.todayStocks;
                                if (todayStocks != null && todayStocks.size() > 0) {
                                    // One stock can add to several counters if more than one of
                                    // its dates is today.
                                    for (DzhNewStockInfo info : todayStocks) {
                                        if (today.equals(info.BuyDate)) {
                                            buyNum++;
                                        }
                                        if (today.equals(info.PubDate)) {
                                            publishNum++;
                                        }
                                        if (today.equals(info.TradeDate)) {
                                            listingNum++;
                                        }
                                    }
                                }

                                // Only one count is shown: buy takes precedence over publish, and
                                // publish over listing. For example, buyNum 0, publishNum 2 and
                                // listingNum 1 shows 2 with the publish branch's suffix. With all
                                // three at zero, the buyNum branch's suffix is shown with 0.
                                if (buyNum == 0 && publishNum == 0 && listingNum == 0) {
                                    lbNewStocks.setText(Html.fromHtml(getString(R.string.label_new_stocks, "0") + "\u65b0\u80a1\u7533\u8d2d"));
                                } else if (buyNum > 0) {
                                    lbNewStocks.setText(Html.fromHtml(getString(R.string.label_new_stocks, buyNum + "") + "\u65b0\u80a1\u7533\u8d2d"));
                                } else if (publishNum > 0) {
                                    lbNewStocks.setText(Html.fromHtml(getString(R.string.label_new_stocks, publishNum + "") + "\u65b0\u80a1\u516c\u5e03\u4e2d\u7b7e"));
                                } else if (listingNum > 0) {
                                    lbNewStocks.setText(Html.fromHtml(getString(R.string.label_new_stocks, listingNum + "") + "\u65b0\u80a1\u4e0a\u5e02\u53d1\u884c"));
                                }
                            }catch (Exception e){

                            }
                        }
                        // Runs for a null result and after a swallowed exception too, so the
                        // progress view is hidden whenever onNext fires.
                        progressLayout.showContent();
                    }
                });
    }

    /**
     * BACKGROUND delivery keeps JSON parsing off the main thread when events are posted from it,
     * which is why each view change and adapter notify call here is wrapped in uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // State 101 re-runs requestData; state 102 carries a JSON message in getData; any other
        // state is ignored.
        switch (event.getState()){
            case 101:
                requestData();
                break;
            case 102:
                // Any data message, whatever its qid or Err, hides the progress view.
                uiThread(()->progressLayout.showContent());
                try {
                    // The message is parsed first as DzhResp only to read Err and Qid, then
                    // reparsed into the concrete type chosen by Qid.
                    final DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // Messages with a non-zero Err are dropped without updating any list.
                    if (dzh.Err== 0){
                        if (dzh.Qid.equals(qidHelper.getQid("quote"))){
                            StkData stkData = JsonBinder.fromJson(event.getData(),StkData.class);
                            // Matches rows by getObj in a nested loop: each of the six grid rows
                            // takes the fields of the response item with the same code, rows with
                            // no match keep their old values, and extra response items are
                            // ignored.
                            for (StkData.Data.RepDataStkData itemData : quoteAdapter.getDataList()) {
                                for (StkData.Data.RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                    if (itemData.getObj().equals(data.getObj())) {
                                        itemData.setObj(data.getObj());
                                        itemData.setShiFouTingPai(data.getShiFouTingPai());
                                        itemData.setZhangFu(data.getZhangFu());
                                        itemData.setZuiXinJia(data.getZuiXinJia());
                                        itemData.setZhangDie(data.getZhangDie());
                                        itemData.setZhongWenJianCheng(data.getZhongWenJianCheng());
                                    }
                                }
                            }
                            uiThread(()->quoteAdapter.notifyDataSetChanged());
                        }
                        else if (dzh.Qid.equals(qidHelper.getQid("hygn"))){
                            // The ranking itself is not displayed; it only supplies the codes for
                            // the two follow-up subscriptions.
                            Sort sort = JsonBinder.fromJson(event.getData(),Sort.class);
                            // subscribe the sorted sector codes ordered by gain
                            DzhConsts.dzh_stkdata_orderby(DzhUtil.formatCode(sort.getData().getRepDataPaiXu(),6,"B$991"),"ZhangFu",true,0,0,qidHelper.getQid("hyzf"));
                            // Both follow-up requests take the same ranking with different
                            // trailing arguments to DzhUtil.formatCode, and their responses are
                            // routed back by the hyzf and gnzf qids.
                            DzhConsts.dzh_stkdata_orderby(DzhUtil.formatCode(sort.getData().getRepDataPaiXu(),6,"B$993","B$994"),"ZhangFu",true,0,0,qidHelper.getQid("gnzf"));
                        }
                        // Starts a second if chain, so it is tested even after the quote or hygn
                        // branch above has run.
                        if (dzh.Qid.equals(qidHelper.getQid("hyzf"))){
                            StkData stkData = JsonBinder.fromJson(event.getData(),StkData.class);
                            if (stkData!=null && stkData.getData()!=null && stkData.getData().getRepDataStkData()!=null) {
                                // Copies by index: slot i takes response item i, including
                                // getLingZhangGu for the OtherListHolder columns, and the loop
                                // runs over the adapter's 6 rows.
                                for (int i=0;i<hyzfAdapter.getDataList().size();i++) {
                                    hyzfAdapter.getDataList().get(i).setObj(stkData.getData().getRepDataStkData().get(i).getObj());
                                    hyzfAdapter.getDataList().get(i).setShiFouTingPai(stkData.getData().getRepDataStkData().get(i).getShiFouTingPai());
                                    hyzfAdapter.getDataList().get(i).setZhangFu(stkData.getData().getRepDataStkData().get(i).getZhangFu());
                                    hyzfAdapter.getDataList().get(i).setZuiXinJia(stkData.getData().getRepDataStkData().get(i).getZuiXinJia());
                                    hyzfAdapter.getDataList().get(i).setZhangDie(stkData.getData().getRepDataStkData().get(i).getZhangDie());
                                    hyzfAdapter.getDataList().get(i).setZhongWenJianCheng(stkData.getData().getRepDataStkData().get(i).getZhongWenJianCheng());
                                    hyzfAdapter.getDataList().get(i).setLingZhangGu(stkData.getData().getRepDataStkData().get(i).getLingZhangGu());
                                }
                                uiThread(()->hyzfAdapter.notifyDataSetChanged());
                            }
                        }
                        else if (dzh.Qid.equals(qidHelper.getQid("gnzf"))){
                            StkData stkData = JsonBinder.fromJson(event.getData(),StkData.class);
                            if (stkData!=null && stkData.getData()!=null && stkData.getData().getRepDataStkData()!=null) {
                                // Works like the hyzf branch, with slot i of the gnzf list taking
                                // item i of the response.
                                for (int i=0;i<gnzfAdapter.getDataList().size();i++) {
                                    gnzfAdapter.getDataList().get(i).setObj(stkData.getData().getRepDataStkData().get(i).getObj());
                                    gnzfAdapter.getDataList().get(i).setShiFouTingPai(stkData.getData().getRepDataStkData().get(i).getShiFouTingPai());
                                    gnzfAdapter.getDataList().get(i).setZhangFu(stkData.getData().getRepDataStkData().get(i).getZhangFu());
                                    gnzfAdapter.getDataList().get(i).setZuiXinJia(stkData.getData().getRepDataStkData().get(i).getZuiXinJia());
                                    gnzfAdapter.getDataList().get(i).setZhangDie(stkData.getData().getRepDataStkData().get(i).getZhangDie());
                                    gnzfAdapter.getDataList().get(i).setZhongWenJianCheng(stkData.getData().getRepDataStkData().get(i).getZhongWenJianCheng());
                                    gnzfAdapter.getDataList().get(i).setLingZhangGu(stkData.getData().getRepDataStkData().get(i).getLingZhangGu());
                                }
                                uiThread(()->gnzfAdapter.notifyDataSetChanged());
                            }
                        }
                        else if (dzh.Qid.equals(qidHelper.getQid("zhangfu5"))){
                            StkData stkData = JsonBinder.fromJson(event.getData(),StkData.class);
                            if (stkData!=null && stkData.getData()!=null && stkData.getData().getRepDataStkData()!=null) {
                                // the five-minute gain is shown in the gain column
                                for (int i=0;i<fzzfAdapter.getDataList().size();i++) {
                                    fzzfAdapter.getDataList().get(i).setObj(stkData.getData().getRepDataStkData().get(i).getObj());
                                    fzzfAdapter.getDataList().get(i).setShiFouTingPai(stkData.getData().getRepDataStkData().get(i).getShiFouTingPai());
                                    fzzfAdapter.getDataList().get(i).setZuiXinJia(stkData.getData().getRepDataStkData().get(i).getZuiXinJia());
                                    fzzfAdapter.getDataList().get(i).setZhangDie(stkData.getData().getRepDataStkData().get(i).getZhangDie());
                                    fzzfAdapter.getDataList().get(i).setZhongWenJianCheng(stkData.getData().getRepDataStkData().get(i).getZhongWenJianCheng());
                                    // The two values are swapped. For example, an item with
                                    // getZhangFu 3.2 and getFenZhongZhangFu5 0.8 shows 0.8 in the
                                    // gain column, while 3.2 is kept in setFenZhongZhangFu5.
                                    fzzfAdapter.getDataList().get(i).setZhangFu(stkData.getData().getRepDataStkData().get(i).getFenZhongZhangFu5());
                                    fzzfAdapter.getDataList().get(i).setFenZhongZhangFu5(stkData.getData().getRepDataStkData().get(i).getZhangFu());
                                }
                                uiThread(()->fzzfAdapter.notifyDataSetChanged());
                            }
                        }
                        else if (dzh.Qid.equals(qidHelper.getQid("zhangdie1"))){
                            StkData stkData = JsonBinder.fromJson(event.getData(),StkData.class);
                            if (stkData!=null && stkData.getData()!=null && stkData.getData().getRepDataStkData()!=null) {
                                // gainers fill the first five rows
                                for (int i=0;i<5;i++) {
                                    // Slots 0 to 4 take items 0 to 4 of the zhangdie1 response
                                    // without the swap used for fzzf, so ListHolder shows the
                                    // daily gain.
                                    zdbAdapter.getDataList().get(i).setObj(stkData.getData().getRepDataStkData().get(i).getObj());
                                    zdbAdapter.getDataList().get(i).setShiFouTingPai(stkData.getData().getRepDataStkData().get(i).getShiFouTingPai());
                                    zdbAdapter.getDataList().get(i).setZuiXinJia(stkData.getData().getRepDataStkData().get(i).getZuiXinJia());
                                    zdbAdapter.getDataList().get(i).setZhangDie(stkData.getData().getRepDataStkData().get(i).getZhangDie());
                                    zdbAdapter.getDataList().get(i).setZhongWenJianCheng(stkData.getData().getRepDataStkData().get(i).getZhongWenJianCheng());
                                    zdbAdapter.getDataList().get(i).setZhangFu(stkData.getData().getRepDataStkData().get(i).getZhangFu());
                                    zdbAdapter.getDataList().get(i).setFenZhongZhangFu5(stkData.getData().getRepDataStkData().get(i).getFenZhongZhangFu5());
                                }
                                uiThread(()->zdbAdapter.notifyDataSetChanged());
                            }
                        }
                        else if (dzh.Qid.equals(qidHelper.getQid("zhangdie2"))){
                            StkData stkData = JsonBinder.fromJson(event.getData(),StkData.class);
                            if (stkData!=null && stkData.getData()!=null && stkData.getData().getRepDataStkData()!=null) {
                                // losers fill the rows after the first five
                                for (int i = 5; i < zdbAdapter.getDataList().size(); i++) {
                                    // For example, row 7 takes item 2 of the zhangdie2 response;
                                    // the two branches write separate halves of the list, so
                                    // either message can arrive first.
                                    zdbAdapter.getDataList().get(i).setObj(stkData.getData().getRepDataStkData().get(i - 5).getObj());
                                    zdbAdapter.getDataList().get(i).setShiFouTingPai(stkData.getData().getRepDataStkData().get(i - 5).getShiFouTingPai());
                                    zdbAdapter.getDataList().get(i).setZuiXinJia(stkData.getData().getRepDataStkData().get(i - 5).getZuiXinJia());
                                    zdbAdapter.getDataList().get(i).setZhangDie(stkData.getData().getRepDataStkData().get(i - 5).getZhangDie());
                                    zdbAdapter.getDataList().get(i).setZhongWenJianCheng(stkData.getData().getRepDataStkData().get(i - 5).getZhongWenJianCheng());
                                    zdbAdapter.getDataList().get(i).setZhangFu(stkData.getData().getRepDataStkData().get(i - 5).getZhangFu());
                                    zdbAdapter.getDataList().get(i).setFenZhongZhangFu5(stkData.getData().getRepDataStkData().get(i - 5).getFenZhongZhangFu5());
                                }
                                uiThread(()->zdbAdapter.notifyDataSetChanged());
                            }
                        }
                    }
                }catch (JsonSyntaxException e){
                    // Only JSON syntax errors are caught and printed here, and the lists keep
                    // whatever they last showed.
                    e.printStackTrace();
                }

                break;
        }
    }

}
