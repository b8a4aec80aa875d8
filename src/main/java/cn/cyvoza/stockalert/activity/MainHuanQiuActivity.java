/*
 * Shows five lists of global market quotes whose rows are refreshed from a streaming quote feed.
 * onCreate fills each adapter with blank placeholder rows, binds the lists and calls requestData.
 * requestData fetches the instruments of group "HQ" over HTTP, keeps the result in quote, cancels
 * earlier feed requests and sends one feed request per group (MAIN, QQ, DZSP, RMB, WHSC), each
 * tagged with its own query id. onEvent gets feed messages on a background thread, matches each
 * reply's id to a group, copies prices into that group's rows in the order of the HTTP list, and
 * refreshes the list at a limited rate. The bus registration and feed requests follow the visible
 * lifetime: onResume registers and requests again, and onPause unregisters and cancels.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.Quote;

import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.view.ListViewCompat;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHuanQiuActivity extends AbsActivity {
    ProgressLayout progressLayout;
    ListViewCompat lvc_main, lvc_qq, lvc_dzsp, lvc_rmb, lvc_whsc;
    /**
     * Query ids come from this helper for each group name, both when sending or cancelling
     * requests and when matching replies in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Set only when the HTTP call in requestData succeeds; onEvent reads its per-group lists to
     * decide which row each reply item fills and which name it shows.
     */
    Quote quote;

    private static final String TAG = MainHuanQiuActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainHuanQiuActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each adapter's icon array is indexed by row position in showData, so its length matches the
     * number of placeholder rows initData adds (6 here). The second argument goes to
     * StockUtil.setZuiXinJiaText as its last argument for every row except the two names handled
     * separately in showData.
     */
    ListAdapter<StkData.Data.RepDataStkData> mainAdapter = new ListAdapter<>(() -> {
        int[] icons = new int[]{R.drawable.us, R.drawable.hk, R.drawable.au, R.drawable.oil, R.drawable.us, R.drawable.cnus};
        return new ListHolder(icons, 2);
    });
    ListAdapter<StkData.Data.RepDataStkData> qqAdapter = new ListAdapter<>(() -> {
        int[] icons = new int[]{R.drawable.us, R.drawable.us, R.drawable.us, R.drawable.en, R.drawable.fr, R.drawable.hk, R.drawable.ja, R.drawable.ko, R.drawable.in};
        return new ListHolder(icons, 2);
    });
    ListAdapter<StkData.Data.RepDataStkData> dzspAdapter = new ListAdapter<>(() -> {
        int[] icons = new int[]{R.drawable.au, R.drawable.oil};
        return new ListHolder(icons, 2);
    });
    ListAdapter<StkData.Data.RepDataStkData> rmbAdapter = new ListAdapter<>(() -> {
        int[] icons = new int[]{R.drawable.cnus, R.drawable.uscn, R.drawable.eucn, R.drawable.hkcn, R.drawable.aucn, R.drawable.cacn, R.drawable.jacn, R.drawable.encn};
        return new ListHolder(icons, 4);
    });
    ListAdapter<StkData.Data.RepDataStkData> whscAdapter = new ListAdapter<>(() -> {
        int[] icons = new int[]{R.drawable.us, R.drawable.euus, R.drawable.enus, R.drawable.jaus, R.drawable.hkus, R.drawable.caus, R.drawable.auus};
        return new ListHolder(icons, 4);
    });

    /**
     * Placeholder rows have an empty obj, so showData leaves them blank until a reply fills them,
     * and onEvent only writes into rows that already exist. The row count is therefore the most
     * each list will show. The size check keeps a second call from adding duplicate rows.
     */
    public void initData() {
        if (mainAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 6; i++) {
                mainAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        if (qqAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 9; i++) {
                qqAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        if (dzspAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 2; i++) {
                dzspAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        if (rmbAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 8; i++) {
                rmbAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
        if (whscAdapter.getDataList().size() == 0) {
            for (int i = 0; i < 7; i++) {
                whscAdapter.getDataList().add(new StkData.Data.RepDataStkData(""));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_huanqiu);
        setTitle("环球市场");
        initData();
        // progressLayout must be assigned before requestData runs, because requestData calls
        // showProgress on it at once.
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        lvc_main = (ListViewCompat) findViewById(R.id.lvc_main);
        lvc_main.setAdapter(mainAdapter);
        lvc_main.setOnItemClickListener((parent, view, position, id) -> {

        });
        lvc_qq = (ListViewCompat) findViewById(R.id.lvc_qq);
        lvc_qq.setAdapter(qqAdapter);
        lvc_qq.setOnItemClickListener((parent, view, position, id) -> {

        });
        lvc_dzsp = (ListViewCompat) findViewById(R.id.lvc_dzsp);
        lvc_dzsp.setAdapter(dzspAdapter);
        lvc_dzsp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        lvc_rmb = (ListViewCompat) findViewById(R.id.lvc_rmb);
        lvc_rmb.setAdapter(rmbAdapter);
        lvc_rmb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        lvc_whsc = (ListViewCompat) findViewById(R.id.lvc_whsc);
        lvc_whsc.setAdapter(whscAdapter);
        lvc_whsc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // onResume follows onCreate, so a fresh launch calls requestData twice; each call cancels
        // the earlier ids before sending again.
        requestData();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_stock;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is returned for every item, including the search action.
        if (item.getItemId() == R.id.action_search_stock) {
            SearchActivity.start(this, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are delivered only while the screen is in the foreground; onPause undoes this and
        // cancels every group's feed request.
        BusProvider.getInstance().register(this);
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("DZSP"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("MAIN"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("QQ"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("RMB"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("WHSC"));
    }

    /**
     * Time of the last list refresh. One value is shared by all five groups, so a refresh of one
     * group also delays the next refresh of the others.
     */
    long lastTime;
    /**
     * One slot per group, indexed 0 to 4 in the order MAIN, QQ, DZSP, RMB, WHSC. A slot is set
     * after the group's first refresh, so the first reply for every group is shown without waiting
     * for the time limit.
     */
    boolean[] flush = new boolean[5];

    /**
     * Runs on a background thread, so parsing happens off the main thread and every view change is
     * posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // CONNECTED2 triggers a fresh request and subscription.
            case DzhClient.CONNECTED2:
                uiThread(() -> requestData());
                break;
            case DzhClient.MESSAGE2: {
                uiThread(() -> {
                    progressLayout.showContent();
                });
                try {
                    // The message is parsed twice: first as DzhResp to read the error code and
                    // query id, then as StkData for the quote rows.
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (resp.Err == 0) {
                        // Replies with a nonzero error or an id that belongs to none of the five
                        // groups are dropped.
                        if (resp.Qid.equals(qidHelper.getQid("MAIN")) ||
                                resp.Qid.equals(qidHelper.getQid("QQ")) ||
                                resp.Qid.equals(qidHelper.getQid("DZSP")) ||
                                resp.Qid.equals(qidHelper.getQid("RMB")) ||
                                resp.Qid.equals(qidHelper.getQid("WHSC"))) {
                            StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                            ListAdapter<StkData.Data.RepDataStkData> adapter;
                            List<Quote.Payload.PayloadBean> items;
                            // index selects this group's slot in flush.
                            int index = 0;
                            if (resp.Qid.equals(qidHelper.getQid("MAIN"))) {
                                adapter = mainAdapter;
                                items = quote.getPayload().getList().get("MAIN");
                                index = 0;
                            } else if (resp.Qid.equals(qidHelper.getQid("QQ"))) {
                                adapter = qqAdapter;
                                items = quote.getPayload().getList().get("QQ");
                                index = 1;
                            } else if (resp.Qid.equals(qidHelper.getQid("DZSP"))) {
                                adapter = dzspAdapter;
                                items = quote.getPayload().getList().get("DZSP");
                                index = 2;
                            } else if (resp.Qid.equals(qidHelper.getQid("RMB"))) {
                                adapter = rmbAdapter;
                                items = quote.getPayload().getList().get("RMB");
                                index = 3;
                            } else {
                                adapter = whscAdapter;
                                items = quote.getPayload().getList().get("WHSC");
                                index = 4;
                            }
                            if (stkData != null && stkData.getData() != null && stkData.getData().getRepDataStkData() != null) {
                                int position = 0;
                                // position follows the HTTP item list, not the reply order, so row
                                // i always shows item i. For items [A, B, C] and a reply holding
                                // [C, A], row 0 gets A, row 2 gets C, and row 1 keeps its earlier
                                // values.
                                for (Quote.Payload.PayloadBean item : items) {
                                    for (StkData.Data.RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                        if (item.getObj().equals(data.getObj())) {
                                            // Items beyond the placeholder count are matched but
                                            // not stored.
                                            if (adapter.getDataList().size() > position) {
                                                adapter.getDataList().get(position).setObj(data.getObj());
                                                adapter.getDataList().get(position).setShiFouTingPai(data.getShiFouTingPai());
                                                adapter.getDataList().get(position).setZhangFu(data.getZhangFu());
                                                adapter.getDataList().get(position).setZuiXinJia(data.getZuiXinJia());
                                                adapter.getDataList().get(position).setZhangDie(data.getZhangDie());
                                                // The displayed name comes from the HTTP list, not
                                                // from the feed reply.
                                                adapter.getDataList().get(position).setZhongWenJianCheng(item.getName());
                                                adapter.getDataList().get(position).setFenZhongZhangFu5(data.getFenZhongZhangFu5());
                                            }
                                            // Only the first reply entry with a matching obj is
                                            // used for each item.
                                            break;
                                        }
                                    }
                                    position++;
                                }
                                // New values are already written into the rows; this only limits
                                // redraws. With lastTime at 10000 ms, a reply at 11500 ms for a
                                // group already refreshed is not redrawn, and a reply at 12100 ms
                                // is, which also shows any values stored in between.
                                if (System.currentTimeMillis() - lastTime > 2000 || !flush[index]) {
                                    flush[index] = true;
                                    lastTime = System.currentTimeMillis();
                                    final ListAdapter<StkData.Data.RepDataStkData> finalAdapter = adapter;
                                    uiThread(() -> finalAdapter.notifyDataSetChanged());
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    public void requestData() {
        // Progress is shown until the first feed message arrives in onEvent. A failed or not-ok
        // HTTP result leaves it showing.
        progressLayout.showProgress();
        SoguApi.getInstance().getQuote(this, null, "HQ").subscribe(quote -> {
            if (quote.isOk()) {
                this.quote = quote;
                // All group ids are cancelled before new requests are sent, so calling this again
                // does not leave older requests running under the same ids.
                DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
                DzhConsts.dzh_cancel2(qidHelper.getQid("DZSP"));
                DzhConsts.dzh_cancel2(qidHelper.getQid("MAIN"));
                DzhConsts.dzh_cancel2(qidHelper.getQid("QQ"));
                DzhConsts.dzh_cancel2(qidHelper.getQid("RMB"));
                DzhConsts.dzh_cancel2(qidHelper.getQid("WHSC"));

                // StockUtil.formatCode turns the group's instrument list into the code argument of
                // the feed request.
                DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.getPayload().getList().get("DZSP")), 0, 1, qidHelper.getQid("DZSP"));
                DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.getPayload().getList().get("MAIN")), 0, 1, qidHelper.getQid("MAIN"));
                DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.getPayload().getList().get("QQ")), 0, 1, qidHelper.getQid("QQ"));
                DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.getPayload().getList().get("RMB")), 0, 1, qidHelper.getQid("RMB"));
                DzhConsts.dzh_stkdata2(StockUtil.formatCode(quote.getPayload().getList().get("WHSC")), 0, 1, qidHelper.getQid("WHSC"));
            }
        }, err -> {
            err.printStackTrace();
        });
    }

    /**
     * The factory passed to each ListAdapter makes a new holder with that group's icons and length
     * argument, and createView fills the holder's view fields for its row.
     */
    public class ListHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {

        TextView tv_name;
        TextView tv_zuixinjia;
        TextView tv_zhangfu;
        ImageView icon;
        int[] icons;
        int length;

        public ListHolder(int[] icons, int length) {
            this.icons = icons;
            this.length = length;
        }

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.layout_item_quote_template_icon, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            return view;
        }

        @Override
        public void showData(View view, int position, StkData.Data.RepDataStkData itemData) {
            // Placeholder rows, whose obj is still empty, keep the layout's default text and icon.
            if (TextUtils.isEmpty(itemData.getObj())) {
                return;
            }
            tv_name.setText(itemData.getZhongWenJianCheng());
            // These two names always use 4 as the last argument to setZuiXinJiaText, whatever
            // length the holder was given; every other row uses length.
            if ((itemData.getZhongWenJianCheng()).equals("美元指数") || (itemData.getZhongWenJianCheng()).equals("美元/人民币")) {
                StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangFu(), itemData.getShiFouTingPai(), "-", 4);
                StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), itemData.getShiFouTingPai(), 2);
            } else {
                StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangFu(), itemData.getShiFouTingPai(), "-", length);
                StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), itemData.getShiFouTingPai(), 2);
            }
            // position stays within icons because each icon array has exactly as many entries as
            // its adapter's placeholder rows.
            icon.setImageResource(icons[position]);
        }
    }
}
