/*
 * Shows one of nine stock or sector quote lists, picked by the integer "type" extra (0 to 8), and
 * keeps the list current from messages pushed over the Dzh client. onResume registers on the event
 * bus and calls requestData; onPause unregisters and cancels, so updates only arrive while the
 * screen is visible. Types 0 and 1 need two requests: a sort request whose result is turned into a
 * code string for a second, ordered request. Types 4 to 8 first fetch their code list over HTTP
 * through SoguApi, then send the ordered request. Each request is tagged with an id from
 * qidHelper, and onEvent uses that id to route each reply.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhUtil;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.Sort;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData.Data.RepDataStkData;
import cn.cyvoza.stockalert.webservice.modle.Quote;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.ListAdapter.ViewHolderBase;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuoteActivity extends IBaseActivity {

    /**
     * TAG is also passed to the QidHelper below, so the ids that screen hands out are built for
     * this activity.
     */
    private static final String TAG = QuoteActivity.class.getSimpleName();
    /**
     * Indexed by type only for types 0 to 3; types 4 to 8 take their title from the "obj" extra
     * instead.
     */
    private static final String[] title = {"题材涨跌", "行业涨跌", "涨跌幅", "5分钟涨幅榜"};

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Sends only the type, so use this overload for types 0 to 3; types 4 to 8 read "obj" as their
     * title and need the three-argument overload.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, QuoteActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * obj becomes the screen title and is only read when type is 4 to 8.
     */
    public static void start(Context context, int type, String obj) {
        Intent intent = new Intent();
        intent.setClass(context, QuoteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }

    ListView lv_list;
    ListAdapter<RepDataStkData> mAdapter;
    ProgressLayout progressLayout;
    /**
     * Chosen once in onCreate; the layout, row holder, request, cancel target and click
     * destination all depend on it.
     */
    int type;
    String obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, the topic list.
        type = getIntent().getIntExtra("type", 0);
        // Each branch sets the layout and the row holder that matches it; types outside 0 to 8
        // match no branch, so no layout or adapter is set here.
        switch (type) {
            case 0:
            case 1:
                setContentView(R.layout.activity_quote_gn);
                setTitle(title[type]);
                // Types 0 and 1 use OtherListHolder, whose rows also show the leading stock's
                // name, price and change.
                mAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<RepDataStkData>() {
                    @Override
                    public ViewHolderBase<RepDataStkData> createViewHolder() {
                        return new OtherListHolder();
                    }
                });
                break;
            case 2:
                setContentView(R.layout.activity_quote);
                setTitle(title[type]);
                mAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<RepDataStkData>() {
                    @Override
                    public ViewHolderBase<RepDataStkData> createViewHolder() {
                        return new ListHolder();
                    }
                });
                break;
            case 3:
                // Type 3 uses ListFzHolder, which adds the five-minute change column.
                setContentView(R.layout.activity_quote_fz);
                setTitle(title[type]);
                mAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<RepDataStkData>() {
                    @Override
                    public ViewHolderBase<RepDataStkData> createViewHolder() {
                        return new ListFzHolder();
                    }
                });
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Types 4 to 8 reuse type 2's layout and ListHolder and differ only in the data
                // requested.
                setContentView(R.layout.activity_quote);
                obj = getIntent().getStringExtra("obj");
                setTitle(obj);
                mAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<RepDataStkData>() {
                    @Override
                    public ViewHolderBase<RepDataStkData> createViewHolder() {
                        return new ListHolder();
                    }
                });
                break;
        }
        // Each layout picked above must provide these ids, plus the pull-to-refresh frame looked
        // up below.
        lv_list = (ListView) findViewById(R.id.lv_list);
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        lv_list.setAdapter(mAdapter);

        // Position indexes the adapter's list directly, since no header rows are added here. Types
        // 0 and 1 open ThemeDetailActivity; the others open StockActivity, passing 0 for types 2
        // and 3, 1 for types 4 and 5, and 2 for types 6 to 8.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 0:
                    case 1:
                        ThemeDetailActivity.start(QuoteActivity.this, mAdapter.getDataList().get(position).getZhongWenJianCheng(), mAdapter.getDataList().get(position).getObj());
                        break;
                    case 2:
                    case 3:
                        StockActivity.start(QuoteActivity.this, mAdapter.getDataList().get(position).getZhongWenJianCheng(), mAdapter.getDataList().get(position).getObj(), 0);
                        break;
                    case 4:
                    case 5:
                        StockActivity.start(QuoteActivity.this, mAdapter.getDataList().get(position).getZhongWenJianCheng(), mAdapter.getDataList().get(position).getObj(), 1);
                        break;
                    case 6:
                    case 7:
                    case 8:
                        StockActivity.start(QuoteActivity.this, mAdapter.getDataList().get(position).getZhongWenJianCheng(), mAdapter.getDataList().get(position).getObj(), 2);
                        break;
                }
            }
        });

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cancelling first stops the running request for this type before it is sent
                // again; false keeps the current rows visible instead of switching to the progress
                // view.
                cancel();
                requestData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_list, header);
            }
        });
        // Horizontal drags do not trigger a refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // Registers before requesting, so a reply that comes back quickly still reaches onEvent.
        BusProvider.getInstance().register(this);
        requestData(true);
    }

    @Override
    protected void onPause() {
        // Unregistering and cancelling together stop updates for this screen while it is paused;
        // onResume sends the request again.
        BusProvider.getInstance().unregister(this);
        cancel();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // CONNECTED re-issues the full request for the current type and shows the progress
            // view again.
            case DzhClient.CONNECTED:
                requestData(true);
                break;
            // Each message is first read as DzhResp to get Err and Qid; a nonzero Err drops the
            // message without touching the list.
            case DzhClient.MESSAGE:
                try {
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (!(dzh.Err != 0)) {
                        // This is step one for types 0 and 1. The sorted entries are turned into a
                        // code string (type 0 passes two prefix strings, type 1 passes one) and
                        // sent as an ordered request under "gnzf" or "hyzf", whose reply lands in
                        // the next branch.
                        if (dzh.Qid.equals(qidHelper.getQid("hygn"))) {
                            Sort sort = JsonBinder.fromJson(event.getData(), Sort.class);
                            if (type == 0) {
                                String formatCode = DzhUtil.formatCode(sort.getData().getRepDataPaiXu(), 200, "B$993", "B$994");
                                DzhConsts.dzh_stkdata_orderby(formatCode, "ZhangFu", true, 0, 0, qidHelper.getQid("gnzf"));
                            } else {
                                String formatCode = DzhUtil.formatCode(sort.getData().getRepDataPaiXu(), 200, "B$991");
                                DzhConsts.dzh_stkdata_orderby(formatCode, "ZhangFu", true, 0, 0, qidHelper.getQid("hyzf"));
                            }
                        } else if (dzh.Qid.equals(qidHelper.getQid("hyzf")) || dzh.Qid.equals(qidHelper.getQid("gnzf"))) {
                            // The progress view and the refresh animation end before parsing, so
                            // they end even if the body later fails to parse.
                            progressLayout.showContent();
                            mPtrFrame.refreshComplete();
                            StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                            // Merges by position: existing rows are overwritten field by field,
                            // and extra rows are appended. Rows are never removed. With 10 rows
                            // and a reply of 8, rows 1 to 8 are updated and rows 9 and 10 keep
                            // their earlier values; a reply of 12 updates 10 rows and appends 2.
                            int index = 0;
                            for (RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                if (mAdapter.getDataList().size() > index) {
                                    mAdapter.getDataList().get(index).setObj(data.getObj());
                                    mAdapter.getDataList().get(index).setShiFouTingPai(data.getShiFouTingPai());
                                    mAdapter.getDataList().get(index).setZhangFu(data.getZhangFu());
                                    mAdapter.getDataList().get(index).setZuiXinJia(data.getZuiXinJia());
                                    mAdapter.getDataList().get(index).setZhangDie(data.getZhangDie());
                                    mAdapter.getDataList().get(index).setZhongWenJianCheng(data.getZhongWenJianCheng());
                                    mAdapter.getDataList().get(index).setFenZhongZhangFu5(data.getFenZhongZhangFu5());
                                    // LingZhangGu is copied only in this branch, because only
                                    // OtherListHolder (types 0 and 1) displays it.
                                    mAdapter.getDataList().get(index).setLingZhangGu(data.getLingZhangGu());
                                } else {
                                    mAdapter.getDataList().add(data);
                                }
                                index++;
                            }
                        } else if (dzh.Qid.equals(qidHelper.getQid("fengzhong5"))
                                || dzh.Qid.equals(qidHelper.getQid("zhangdie"))
                                || dzh.Qid.equals(qidHelper.getQid("HSI"))
                                || dzh.Qid.equals(qidHelper.getQid("AH"))
                                || dzh.Qid.equals(qidHelper.getQid("CN"))
                                || dzh.Qid.equals(qidHelper.getQid("TECH"))
                                || dzh.Qid.equals(qidHelper.getQid("DJ"))) {
                            // Same ending of the progress view and refresh, and the same
                            // positional merge, for types 2 to 8, but LingZhangGu is not copied.
                            progressLayout.showContent();
                            mPtrFrame.refreshComplete();
                            final StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                            int index = 0;
                            for (RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                if (mAdapter.getDataList().size() > index) {
                                    mAdapter.getDataList().get(index).setObj(data.getObj());
                                    mAdapter.getDataList().get(index).setShiFouTingPai(data.getShiFouTingPai());
                                    mAdapter.getDataList().get(index).setZhangFu(data.getZhangFu());
                                    mAdapter.getDataList().get(index).setZuiXinJia(data.getZuiXinJia());
                                    mAdapter.getDataList().get(index).setZhangDie(data.getZhangDie());
                                    mAdapter.getDataList().get(index).setZhongWenJianCheng(data.getZhongWenJianCheng());
                                    mAdapter.getDataList().get(index).setFenZhongZhangFu5(data.getFenZhongZhangFu5());
                                } else {
                                    mAdapter.getDataList().add(data);
                                }
                                index++;
                            }
                        }
                        // Runs for every message with Err 0, including the step-one sort reply and
                        // replies whose Qid matches no branch.
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Cancels only the id whose reply fills the list for this type; for types 0 and 1 that is the
     * second request, not the "hygn" sort.
     */
    public void cancel() {
        switch (type) {
            case 0:
                DzhConsts.dzh_cancel(qidHelper.getQid("gnzf"));
                break;
            case 1:
                DzhConsts.dzh_cancel(qidHelper.getQid("hyzf"));
                break;
            case 2:
                DzhConsts.dzh_cancel(qidHelper.getQid("zhangdie"));
                break;
            case 3:
                DzhConsts.dzh_cancel(qidHelper.getQid("fengzhong5"));
                break;
            case 4:
                DzhConsts.dzh_cancel(qidHelper.getQid("HSI"));
                break;
            case 5:
                DzhConsts.dzh_cancel(qidHelper.getQid("AH"));
                break;
            case 6:
                DzhConsts.dzh_cancel(qidHelper.getQid("CN"));
                break;
            case 7:
                DzhConsts.dzh_cancel(qidHelper.getQid("TECH"));
                break;
            case 8:
                DzhConsts.dzh_cancel(qidHelper.getQid("DJ"));
                break;
        }
    }

    /**
     * Created with the field, before onCreate. The same key always gives the id used to send,
     * match and cancel a request, so requestData, onEvent and cancel must use identical keys.
     */
    QidHelper qidHelper = new QidHelper(QuoteActivity.TAG);

    /**
     * true shows the progress view first (on resume or reconnect); pull-to-refresh passes false.
     * Results come back later through onEvent, not from this method.
     */
    public void requestData(boolean refresh) {
        if (refresh)
            progressLayout.showProgress();
        switch (type) {
            case 0:
            case 1:
                // Only the sort is sent here; onEvent sends the follow-up data request when the
                // sort reply arrives.
                DzhConsts.dzh_sort("B$", true, 0, 0, qidHelper.getQid("hygn"));
                break;
            case 2:
                // Types 2 and 3 ask for the data directly, ordered by ZhangFu or FenZhongZhangFu5,
                // so there is no second step.
                DzhConsts.dzh_stkdata_gql("ZhangFu", true, 0, 0, 1, qidHelper.getQid("zhangdie"));
                break;
            case 3:
                DzhConsts.dzh_stkdata_gql("FenZhongZhangFu5", true, 0, 0, 1, qidHelper.getQid("fengzhong5"));
                break;
            case 4:
                // Types 4 to 8 read their code list from the HTTP quote payload under the type's
                // key, format it with StockUtil.formatCode, then send the ordered request. A reply
                // that is not ok, or an error, sends nothing, so no Dzh reply follows for this
                // request.
                SoguApi.getInstance().getQuote(this, null, "HK")
                        .subscribe(quote -> {
                            if (quote.isOk()) {
                                String formatedCode = StockUtil.formatCode(quote.getPayload().getList().get("HSI"));
                                DzhConsts.dzh_stkdata_orderby(formatedCode, "ZhangFu", true, 0, 0, qidHelper.getQid("HSI"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
                break;
            case 5:
                SoguApi.getInstance().getQuote(this, null, "HK").
                        subscribe(quote -> {
                            if (quote.isOk()) {
                                String formatedCode = StockUtil.formatCode(quote.getPayload().getList().get("AH"));
                                DzhConsts.dzh_stkdata_orderby(formatedCode, "ZhangFu", true, 0, 0, qidHelper.getQid("AH"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
                break;
            case 6:
                SoguApi.getInstance().getQuote(this, null, "US").
                        subscribe(quote -> {
                            if (quote.isOk()) {
                                String formatedCode = StockUtil.formatCode(quote.getPayload().getList().get("CN"));
                                // The US types 6 to 8 pass 1 as the fifth argument where the HK
                                // types pass 0.
                                DzhConsts.dzh_stkdata_orderby(formatedCode, "ZhangFu", true, 0, 1, qidHelper.getQid("CN"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
                break;
            case 7:
                SoguApi.getInstance().getQuote(this, null, "US").
                        subscribe(quote -> {
                            if (quote.isOk()) {
                                String formatedCode = StockUtil.formatCode(quote.getPayload().getList().get("TECH"));
                                DzhConsts.dzh_stkdata_orderby(formatedCode, "ZhangFu", true, 0, 1, qidHelper.getQid("TECH"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
                break;
            case 8:
                SoguApi.getInstance().getQuote(this, null, "US").
                        subscribe(quote -> {
                            if (quote.isOk()) {
                                String formatedCode = StockUtil.formatCode(quote.getPayload().getList().get("DJ"));
                                DzhConsts.dzh_stkdata_orderby(formatedCode, "ZhangFu", true, 0, 1, qidHelper.getQid("DJ"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
                break;
        }
    }

    /**
     * Row binder for types 2 and 4 to 8. A row whose obj is empty is not bound, so its views keep
     * whatever they showed before.
     */
    public class ListHolder extends ViewHolderBase<RepDataStkData> {
        TextView tv_name, tv_zuixinjia, tv_zhangfu, tv_zhangdie;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote_template, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            return view;
        }

        @Override
        public void showData(View view, int position, RepDataStkData repDataStkData) {
            if (!TextUtils.isEmpty(repDataStkData.getObj())) {
                tv_name.setText(repDataStkData.getZhongWenJianCheng());
                // Types 4 and 5 use the price and change-percent overloads that take an extra 3;
                // the change column uses the same call for every type.
                if (type != 4 && type != 5) {
                    StockUtil.setZuiXinJiaText(tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "-");
                    StockUtil.setColorText(tv_zhangdie, repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "");
                    StockUtil.setZhangfuText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
                } else {
                    StockUtil.setZuiXinJiaText(tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "-", 3);
                    StockUtil.setColorText(tv_zhangdie, repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "");
                    StockUtil.setZhangfuText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai(), 3);
                }
            }
        }
    }

    /**
     * Row binder for types 0 and 1: sector name and change, plus the LingZhangGu name, price and
     * change.
     */
    public class OtherListHolder extends ViewHolderBase<RepDataStkData> {
        TextView tv_name, tv_zhangfu, tv_longtou, tv_longtou_zuixinjia, tv_longtou_zhangfu;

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
        public void showData(View view, int position, RepDataStkData repDataStkData) {
            if (!TextUtils.isEmpty(repDataStkData.getObj())) {
                tv_name.setText(repDataStkData.getZhongWenJianCheng());
                StockUtil.setZhangfuText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
                // Each LingZhangGu read has its own try, so a missing LingZhangGu (a null here
                // throws) shows "-" in that field only, and the other fields still render.
                try {
                    tv_longtou.setText(repDataStkData.getLingZhangGu().getZhongWenJianCheng());
                } catch (Exception e) {
                    tv_longtou.setText("-");
                }
                try {
                    // The price colour input is LingZhangGu's ZhangFu, while the suspension flag
                    // comes from the sector row itself.
                    StockUtil.setZuiXinJiaText(tv_longtou_zuixinjia, repDataStkData.getLingZhangGu().getZuiXinJia(), repDataStkData.getLingZhangGu().getZhangFu(), repDataStkData.getShiFouTingPai(), "-");
                } catch (Exception e) {
                    tv_longtou_zuixinjia.setText("-");
                }
                try {
                    StockUtil.setZhangfuText(tv_longtou_zhangfu, repDataStkData.getLingZhangGu().getZhangFu(), repDataStkData.getShiFouTingPai());
                } catch (Exception e) {
                    tv_longtou_zhangfu.setText("-");
                }
            }
        }
    }

    /**
     * Row binder for type 3: name, latest price, change percent, and the five-minute change in
     * tv_fz with a "%" suffix.
     */
    public class ListFzHolder extends ViewHolderBase<RepDataStkData> {
        TextView tv_name, tv_zuixinjia, tv_fz, tv_zhangfu;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.layout_item_quote_fz, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_fz = (TextView) view.findViewById(R.id.tv_fz);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            return view;
        }

        @Override
        public void showData(View view, int position, RepDataStkData repDataStkData) {
            if (!TextUtils.isEmpty(repDataStkData.getObj())) {
                tv_name.setText(repDataStkData.getZhongWenJianCheng());
                StockUtil.setZuiXinJiaText(tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
                StockUtil.setColorText(tv_fz, repDataStkData.getFenZhongZhangFu5(), repDataStkData.getShiFouTingPai(), "%");
            }
        }
    }

    /**
     * Set in onCreate; the refresh handler starts it, and onEvent ends it with refreshComplete
     * when data arrives.
     */
    private PtrClassicFrameLayout mPtrFrame;
}
