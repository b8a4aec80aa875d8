/*
 * Shows a live list of a fixed set of market indices. initData creates one placeholder row per
 * code, and a one-off request through CusApi fills in names and prices. While the screen is in the
 * foreground, a push subscription under the "quote" qid keeps those rows updated. Pushes arrive on
 * the bus as WsEvent on a background thread; they are filtered by qid and throttled, then copied
 * into the matching rows, and the adapter is refreshed on the UI thread. Register in onResume and
 * unregister in onPause tie both the bus and the subscription to visibility.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.StockQuoteAdapter;
import cn.cyvoza.stockalert.net.callback.ICallback;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.view.MyRecyclerView;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuShenQuoteActivity extends AbsActivity {

    private static final String TAG = HuShenQuoteActivity.class.getSimpleName();
    /**
     * Row order on screen follows this array; each code becomes one row whose Obj is matched
     * against incoming data.
     */
    public static final String[] CODES =
            {"SH000001", "SZ399001", "SZ399005", "SZ399006", "SZ399300", "SH000003", "SZ399003", "SH000016", "SH000009", "SH000010", "SZ399004", "SZ399106", "SH000905", "SH000011"};

    private QidHelper qidHelper = new QidHelper(TAG);

    private MyRecyclerView rv_hushen;
    /**
     * Rows are created once and then updated in place, so the adapter keeps the same list and item
     * positions never change.
     */
    private List<StkData.Data.RepDataStkData> hushenData = new ArrayList<>();
    private StockQuoteAdapter stockQuoteAdapter;
    /**
     * Built once from CODES in initData and reused for every subscribe call.
     */
    private String formatCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_shen_quote);
        setTitle("沪深指数");
        findView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bus is registered before subscribing, so pushes for the new subscription can reach
        // onEvent.
        BusProvider.getInstance().register(this);
        // 订阅列表详情行情数据
        DzhConsts.dzh_stkdata2(formatCodes, 0, 1, qidHelper.getQid("quote"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 退订列表详情行情数据
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
        // After this, pushes that arrive while paused no longer reach onEvent.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Time of the last accepted push, 0 until the first. With TIME_OFFSET at 1500 ms, if a push
     * was accepted at 10000, one at 11200 is ignored (1200 < 1500) and one at 11600 is accepted.
     */
    private long time_quote = 0;
    private static final int TIME_OFFSET = 1500;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent ev) {
        if (ev.getState() == DzhClient.MESSAGE2) {

            DzhResp dzhResp = null;
            try {
                // The payload is parsed twice: first as DzhResp to check the error code and qid,
                // then below as StkData for the rows.
                dzhResp = JsonBinder.fromJson(ev.getData(), DzhResp.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            DzhResp finalDzhResp = dzhResp;
            // A parse failure leaves null, so a malformed message is skipped.
            if (finalDzhResp != null && finalDzhResp.Err == 0) {
                // 判断是否是本列表的推送
                if (!qidHelper.getQid("quote").equals(finalDzhResp.Qid)) {
                    return;
                }
                // 限制刷新频率
                if (time_quote != 0 && System.currentTimeMillis() - time_quote < TIME_OFFSET) {
                    return;
                }
                // The timestamp is set before the rows are parsed, so a push that then fails to
                // parse still starts a new 1500 ms window.
                time_quote = System.currentTimeMillis();

                StkData stkData = null;
                try {
                    stkData = JsonBinder.fromJson(ev.getData(), StkData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (stkData != null && stkData.getData() != null && stkData.getData().getRepDataStkData() != null && !stkData.getData().getRepDataStkData().isEmpty()) {

                    List<StkData.Data.RepDataStkData> repDataStkData = stkData.getData().getRepDataStkData();

                    // 更新数据
                    for (StkData.Data.RepDataStkData data : repDataStkData) {
                        // Each incoming row is compared by Obj with every placeholder, so with 14
                        // codes that is at most 14 comparisons per row. An Obj that is not in
                        // CODES changes nothing, and only the five fields below are copied.
                        for (int i = 0; i < hushenData.size(); i++) {
                            if (data != null && hushenData.get(i).getObj().equals(data.getObj())) {
                                hushenData.get(i).setZhongWenJianCheng(data.getZhongWenJianCheng());
                                hushenData.get(i).setZuiXinJia(data.getZuiXinJia());
                                hushenData.get(i).setZhangDie(data.getZhangDie());
                                hushenData.get(i).setZhangFu(data.getZhangFu());
                                hushenData.get(i).setShiFouTingPai(data.getShiFouTingPai());
                            }
                        }
                    }

                    // This handler runs on a background thread, so the adapter is notified on the
                    // UI thread.
                    runOnUiThread(() -> stockQuoteAdapter.notifyDataSetChanged());
                }
            }

        } else if (ev.getState() == DzhClient.CONNECTED2) {
            // 重新订阅列表详情行情数据
            DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
            // After a reconnect the qid is cancelled and then subscribed again with the same codes
            // and qid, so pushes resume under the id that onEvent filters on.
            DzhConsts.dzh_stkdata2(formatCodes, 0, 1, qidHelper.getQid("quote"));
        }
    }

    private void findView() {
        rv_hushen = (MyRecyclerView) findViewById(R.id.rv_hushen);
    }

    private void initData() {
        // Combines the 14 codes into the single string used by every subscribe call.
        formatCodes = StockUtil.formatCode(CODES);
        for (String code : CODES) {
            // Each placeholder holds only its code until data arrives; matching and the click
            // handler both read it through getObj.
            StkData.Data.RepDataStkData repDataStkData = new StkData.Data.RepDataStkData(code);
            hushenData.add(repDataStkData);
        }

        stockQuoteAdapter = new StockQuoteAdapter(this, hushenData);
        // A row with an empty Obj is not opened; otherwise the stock page gets the row's current
        // name and code.
        stockQuoteAdapter.setOnItemClickListener(position -> {
            StkData.Data.RepDataStkData repDataStkData = hushenData.get(position);
            if (!TextUtils.isEmpty(repDataStkData.getObj())) {
                StockActivity.Companion.start(this, repDataStkData.getZhongWenJianCheng(), repDataStkData.getObj());
            }
        });
        rv_hushen.setAdapter(stockQuoteAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_hushen.setLayoutManager(llm);

        // 获取大智慧数据
        getDzhData();
    }

    private void getDzhData() {
        // A one-off fetch with the same formatted codes, so that rows show values before the first
        // push arrives.
        CusApi.Companion.getInstance().stkdata(this, null, StockUtil.formatCode(CODES), new ICallback<ArrayList<StkData.Data.RepDataStkData>>() {
            @Override
            public void onResult(ArrayList<StkData.Data.RepDataStkData> stkData) {
                for (StkData.Data.RepDataStkData data : stkData) {
                    for (int i = 0; i < hushenData.size(); i++) {
                        if (data != null && hushenData.get(i).getObj().equals(data.getObj())) {
                            hushenData.get(i).setZhongWenJianCheng(data.getZhongWenJianCheng());
                            hushenData.get(i).setZuiXinJia(data.getZuiXinJia());
                            hushenData.get(i).setZhangDie(data.getZhangDie());
                            hushenData.get(i).setZhangFu(data.getZhangFu());
                            hushenData.get(i).setShiFouTingPai(data.getShiFouTingPai());
                        }
                    }
                }
                stockQuoteAdapter.notifyDataSetChanged();
            }

            // On error the placeholders stay as they are until a push fills them.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, HuShenQuoteActivity.class);
        // NEW_TASK is added only when the caller is not an Activity, such as an application or
        // service context, because such a caller has no task of its own to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
