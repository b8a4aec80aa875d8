/*
 * Shows a tabbed list of Hong Kong or US stocks, chosen by the "quote" argument, and keeps the
 * prices current from pushed messages. Each tab maps to a selectIndex, 0 to 3 for "HK" and 4 to 7
 * otherwise, and requestData turns that index into a list name. On a first visit the codes come
 * from SoguApi and the quotes from CusApi, and both are cached in defaultMap; later visits reuse
 * the cache. Both paths end with a DzhConsts request tagged with that list's qid. onEvent applies
 * replies carrying any of the eight qids, onPause cancels all of them, and onResume requests the
 * current index again.
 */
package cn.cyvoza.stockalert.quote;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.Quote;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.framework.binder.JsonBinder;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 行情中心-行情列表
 */
public class QuoteListFragment extends PagerFragment {

    public static final String TAG = QuoteListFragment.class.getSimpleName();
    Unbinder unbinder;
    @BindView(R.id.recycler_rank)
    RecyclerView recycler_rank;
    @BindView(R.id.tabs)
    TabLayout tabs;
    private QuoteListAdapter adapter;
    QidHelper qidHelper = new QidHelper(TAG);
    private String[] hktitles = {"恒指成份", "AH股", "红筹股", "国企股"};
    private String[] ustitles = {"中概股", "科技股", "道指成分股", "巴菲特持仓"};
    private String quote = "HK";
    /**
     * Index of the latest requestData call; onResume replays it, and getHkUsFormNet uses it to
     * drop replies for a tab that is no longer shown.
     */
    private int type = 0;
    /**
     * Per-index cache of fetched rows. The row objects are the same ones copied into the adapter,
     * so the in-place updates in onEvent also refresh the cached rows.
     */
    private Map<Integer, List<StkData.Data.RepDataStkData>> defaultMap = new HashMap<>();

    /**
     * 初始化Fragment, 可传递参数.
     */
    public static QuoteListFragment newInstance(String quote) {
        QuoteListFragment fragment = new QuoteListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("quote", quote);
        fragment.setArguments(bundle);
        return fragment;
    }

    /* 抽象父类方法 start */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Overwrites the "HK" default with the argument given to newInstance.
        quote = getArguments().getString("quote");
    }

    @Subscribe
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        //行情列表RecyclerView初始化adapter
        adapter = new QuoteListAdapter(R.layout.layout_item_quote_template);
        recycler_rank.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_rank.setAdapter(adapter);
        // Any market other than "HK" starts at index 4, the first of the US lists.
        if (quote.equals("HK")) {
            requestData(0, quote);
        } else {
            requestData(4, quote);
        }
        // Builds four tabs for either market, counted by hktitles; titles are set only when quote
        // is "HK" or "US".
        for (int i = 0; i < hktitles.length; i++) {

            TabLayout.Tab tab = tabs.newTab().setCustomView(R.layout.item_tab_quote_list);
            TextView tvTitle = (TextView) tab.getCustomView().findViewById(com.skateboard.zxinglib.R.id.tv_title);
            if (quote.equals("HK")) {
                tvTitle.setText(hktitles[i]);
            } else if (quote.equals("US")) {
                tvTitle.setText(ustitles[i]);
            }
            tabs.addTab(tab);
            // The selection listener is added only after this loop, so the first tab's marker is
            // made visible here by hand.
            if (i == 0) {
                View fl_select = tab.getCustomView().findViewById(R.id.fl_select);
                fl_select.setVisibility(View.VISIBLE);
            }
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View fl_select = tab.getCustomView().findViewById(R.id.fl_select);
                fl_select.setVisibility(View.VISIBLE);

                // Example: the third tab of the US list has position 2 and requests index 6, the
                // "DJ" list.
                int position = tab.getPosition();
                if (quote.equals("HK")) {
                    requestData(position, quote);
                } else {
                    requestData(position + 4, quote);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View fl_select = tab.getCustomView().findViewById(R.id.fl_select);
                fl_select.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //Adapter中item的点击事件
        adapter.setOnItemClickListener((baseAdapter, clickView, position) -> {
            List<StkData.Data.RepDataStkData> datas = adapter.getData();
            // Opens the stock page with the row's name and code; the fourth argument is 1 for HK
            // rows and 2 for any other market.
            if (quote.equals("HK")) {
                StockActivity.Companion.start(
                        getActivity(),
                        datas.get(position).getZhongWenJianCheng(),
                        datas.get(position).getObj(),
                        1,
                        false);
            } else {
                StockActivity.Companion.start(
                        getActivity(),
                        datas.get(position).getZhongWenJianCheng(),
                        datas.get(position).getObj(),
                        2,
                        false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the updates for all eight lists while the page is hidden; onResume requests the
        // current list again.
        dzhApiCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData(type, quote);
    }

    /**
     * 获取不同指数的股票接口的行情信息
     *
     * @param selectIndex
     * @param quote
     */
    public void requestData(int selectIndex, final String quote) {
        // Recorded before any asynchronous work starts, so that late replies for another index can
        // be recognized.
        type = selectIndex;
        String qidName = "";
        // Indices outside 0 to 7 leave qidName empty.
        switch (selectIndex) {
            case 0:
                qidName = "HSI";
                break;
            case 1:
                qidName = "AH";
                break;
            case 2:
                qidName = "HC";
                break;
            case 3:
                qidName = "GQ";
                break;
            case 4:
                qidName = "CN";
                break;
            case 5:
                qidName = "TECH";
                break;
            case 6:
                qidName = "DJ";
                break;
            case 7:
                qidName = "BFTCC";
                break;
        }
        // Cache hit: shows the stored rows at once and only renews the push request, skipping both
        // network fetches.
        if (defaultMap.get(selectIndex) != null) {
            List<StkData.Data.RepDataStkData> repDataStkData = defaultMap.get(selectIndex);
            List<StkData.Data.RepDataStkData> adapterData = adapter.getData();
            adapterData.clear();
            adapterData.addAll(repDataStkData);
            adapter.notifyDataSetChanged();
            String args = StockUtil.formatCodeHkUs(repDataStkData);
            // Cancels every list's qid first, so only the newly selected list keeps receiving
            // updates.
            dzhApiCancel();
            DzhConsts.dzh_stkdata_orderby2(args,
                    "ZhangFu",
                    true,
                    0,
                    1,
                    qidHelper.getQid(qidName));
        } else {
            String finalQidName = qidName;
            // Cache miss: fetches the map from list name to code list for this market; a failed or
            // empty reply does nothing, and errors are only printed.
            SoguApi.getInstance().getQuote(null, this, quote).subscribe(data -> {
                Map<String, List<Quote.Payload.PayloadBean>> map;
                if (data.isOk() && data.payload != null) {
                    if ((map = data.payload.getList()) == null) {
                        return;
                    }
                    getHkUsData(selectIndex, map, finalQidName);
                }
            }, Throwable::printStackTrace);
        }
    }

    /**
     * 通过原来的接口获取行情数据
     *
     * @param index
     * @param map
     * @param qidName
     */
    private void getHkUsData(int index, Map<String, List<Quote.Payload.PayloadBean>> map, String qidName) {
        // requireNonNull throws NullPointerException when the map has no list under qidName.
        List<Quote.Payload.PayloadBean> data = map.get(qidName);
        String codes = StockUtil.formatCode(Objects.requireNonNull(data));
        getHkUsFormNet(codes, index, qidName);
    }

    /**
     * 获取行情列表数据
     *
     * @param arg
     * @param index
     */
    private void getHkUsFormNet(String arg, int index, String qidName) {
        CusApi.Companion.getInstance(App.getInstance())
                .getHkUsQuote(
                        null,
                        this,
                        arg,
                        "ZhangFu",
                        true,
                        0,
                        0,
                        repData -> {
                            // The reply is cached even when stale, but shown only if the user is
                            // still on the index it was requested for. Example: tab 0 is
                            // requested, the user switches to tab 1 so type becomes 1, then tab
                            // 0's rows arrive and are only stored.
                            defaultMap.put(index, repData);
                            if (index != type) {
                                return null;
                            }
                            List<StkData.Data.RepDataStkData> adapterData = adapter.getData();
                            adapterData.clear();
                            adapterData.addAll(repData);
                            adapter.notifyDataSetChanged();
                            return null;
                        },
                        () -> {
                            // The second callback issues the push request for the same codes under
                            // this list's qid, so that onEvent will accept its replies.
                            DzhConsts.dzh_stkdata_orderby2(arg,
                                    "ZhangFu",
                                    true,
                                    0,
                                    1,
                                    qidHelper.getQid(qidName));
                            return null;
                        });
    }

    /**
     * 注销在此fragment中使用的dzh_cancel2
     */
    private void dzhApiCancel() {
        // Cancels all eight qids, whichever list is active, since requestData may have started any
        // of them.
        DzhConsts.dzh_cancel2(qidHelper.getQid("HSI"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("AH"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("HC"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("GQ"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("CN"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("DJ"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("TECH"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("BFTCC"));
    }

    /**
     * EventBus回调返回WsEvent
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Only MESSAGE2 events are handled. The payload is parsed twice, first as DzhResp to check
        // Err and Qid and then as StkData for the rows.
        if (event.getState() == DzhClient.MESSAGE2) {
            try {
                //转成所需要的Resp（统一的一级），判断Err等
                DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);

                // Replies with a nonzero Err are dropped before the qid check.
                if (resp.Err != 0) {
                    return;
                }
                //判断获取的返回数据是否是该页面请求的接口返回的(通过Qid)
                if ((resp.Qid.equals(qidHelper.getQid("HSI"))) ||
                        (resp.Qid.equals(qidHelper.getQid("AH"))) ||
                        (resp.Qid.equals(qidHelper.getQid("HC"))) ||
                        (resp.Qid.equals(qidHelper.getQid("GQ"))) ||
                        (resp.Qid.equals(qidHelper.getQid("CN"))) ||
                        (resp.Qid.equals(qidHelper.getQid("DJ"))) ||
                        (resp.Qid.equals(qidHelper.getQid("TECH"))) ||
                        (resp.Qid.equals(qidHelper.getQid("BFTCC")))
                        ) {
                    //如果是,转成封装的StkData
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    // A reply for any of the eight lists is applied to whatever rows are currently
                    // shown, not only to the list of the current index.
                    if (stkData != null && stkData.getData() != null && stkData.getData().getRepDataStkData() != null) {
                        // Updates adapter items in place by matching Obj. The work is adapter size
                        // times response size, and items not in the response keep their old
                        // values. The update and refresh are posted to the UI thread because this
                        // handler runs in the background.
                        uiThread(() -> {
                        for (StkData.Data.RepDataStkData stkDatum : adapter.getData()) {
                            for (StkData.Data.RepDataStkData element : stkData.getData().getRepDataStkData()) {
                                if (stkDatum.getObj().equals(element.getObj())) {
                                    stkDatum.setObj(element.getObj());
                                    stkDatum.setShiFouTingPai(element.getShiFouTingPai());
                                    stkDatum.setZhangFu(element.getZhangFu());
                                    stkDatum.setZuiXinJia(element.getZuiXinJia());
                                    stkDatum.setZhangDie(element.getZhangDie());
                                    stkDatum.setZhongWenJianCheng(element.getZhongWenJianCheng());
                                    stkDatum.setFenZhongZhangFu5(element.getFenZhongZhangFu5());
                                }
                            }
                        }
                            adapter.notifyDataSetChanged();
                        });
                    }

                }
            } catch (JsonSyntaxException e) {
                // Malformed payloads are printed and dropped; other exceptions are not caught
                // here.
                e.printStackTrace();
            }
        }
    }


    /* 抽象父类方法 end */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, view, savedInstanceState);
        // The recycler and tab fields are null until this bind runs, and initView uses both.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public int getContainerViewId() {
        // This layout must contain the recycler_rank and tabs ids the binding looks up.
        return R.layout.fragment_quote_list;
    }

    /**
     * 行情列表RecyclerView的adapter
     */
    class QuoteListAdapter extends BaseQuickAdapter<StkData.Data.RepDataStkData, BaseViewHolder> {


        public QuoteListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, StkData.Data.RepDataStkData item) {
            // A null row leaves the holder's views as they were.
            if (item == null) {
                return;
            }
            helper.setText(R.id.tv_name, item.getZhongWenJianCheng());
            helper.setText(R.id.tv_code, item.getObj());
            StockUtil.setZuiXinJiaText((TextView) helper.getView(R.id.tv_price), item.getZuiXinJia(), item.getZhangFu(), item.getShiFouTingPai(), "-", 3);
            StockUtil.setZhangfuText2((TextView) helper.getView(R.id.tv_percent), item.getZhangFu(), item.getShiFouTingPai(), 2);
            // The percent background follows the sign of ZhangFu: positive gets bg_red, exactly
            // zero bg_normal, negative bg_down.
            if (item.getZhangFu() > 0) {
                helper.setBackgroundRes(R.id.tv_percent, R.drawable.bg_red);
            } else if (item.getZhangFu() == 0) {
                helper.setBackgroundRes(R.id.tv_percent, R.drawable.bg_normal);
            } else {
                helper.setBackgroundRes(R.id.tv_percent, R.drawable.bg_down);
            }
        }
    }

}
