/*
 * Shows a strategy's stock picks grouped by date and keeps them refreshed. initData sets the title
 * and adapter from the type extra, then getStrategyDate fetches recent dates into times; once some
 * arrive, getStrategyDetails posts the type, those dates and the user id, merges and de-duplicates
 * the returned entries, and copies them into data, the list the adapter also holds. The codes are
 * then split into comma-joined groups that getStkData requests one at a time, attaching quotes to
 * the matching entries. finishLoading shows the result and schedules getStrategyDetails again
 * after three seconds, a loop that onDestroy cancels; data, codes and num carry state between
 * these callbacks.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.StrategyChoiceDetailsAdapter;
import cn.cyvoza.stockalert.bean.StrategyChoiceDetailsBean;
import cn.cyvoza.stockalert.bean.StrategyDateBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.base.ToolbarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略选股详情
 */
public class StrategyChoiceDetailsActivity extends ToolbarActivity {

    /**
     * Only this type is fetched with weekly dates; every other type, including an empty one, uses
     * daily dates.
     */
    private static final String BOSHI = "boshi";
    private RecyclerView recyclerView;
    private StrategyChoiceDetailsAdapter adapter;
    /**
     * Dates returned by getDate in server order, with null and empty values left out;
     * getStrategyDetails sends these same dates on every refresh, because they are fetched only
     * once, from initData.
     */
    private List<String> times = new ArrayList<>();
    /**
     * Filled by the network callbacks and shared with the adapter as the same list instance, so
     * it is cleared and refilled in place rather than reassigned.
     */
    private volatile List<StrategyChoiceDetailsBean> data;
    private CustomLoadding cus_loadding;
    /**
     * Index of the next group in codes to request; it is reset to zero before each quote chain and
     * advanced in the quote callback, which runs off the main thread.
     */
    private volatile int num = 0;
    /**
     * Passed to getDate along with the dimension.
     */
    private static final int NUM = 5;
    /**
     * Comma-joined groups of at most 150 codes, rebuilt by transformCode after each details
     * response.
     */
    private List<String> codes;
    private String type;
    private String title;
    /**
     * Strategy type keys; STRATEGY_MAP is built from these by index, and showPayDialog treats jdxg
     * and sdht specially.
     */
    public static String[] TYPES = new String[]{
            "ai", "close", "fibe", "boshi", "dimen", "bottomvolume", "manyfactor", "dyzxg", "dbfl","jdxg","sdht"
    };

    /**
     * Titles by type key; dyzxg and dbfl have no entry, so initData falls back to the default
     * title for them, as it does for an unknown or missing type.
     */
    public static final HashMap<String, String> STRATEGY_MAP = new HashMap<>();

    static {
        STRATEGY_MAP.put(TYPES[0], "盘前智能选股");
        STRATEGY_MAP.put(TYPES[2], "斐波那契数列");
        STRATEGY_MAP.put(TYPES[1], "尾盘冲高");
        STRATEGY_MAP.put(TYPES[3], "舆情每周精选");
        STRATEGY_MAP.put(TYPES[4], "六维选股");
        STRATEGY_MAP.put(TYPES[5], "底部放量");
        STRATEGY_MAP.put(TYPES[6], "多因子选股");
        STRATEGY_MAP.put(TYPES[9], "阶段新高");
        STRATEGY_MAP.put(TYPES[10], "深跌回弹");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_choice_details);
        findView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any refresh still pending from finishLoading, so getStrategyDetails does not run
        // again after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        cus_loadding = (CustomLoadding) findViewById(R.id.cus_loadding);
    }

    /**
     * Opens the details for the given type key; with payNow true the pay dialog is shown as soon
     * as the activity is created.
     */
    public static void start(Context context, String type, boolean payNow) {
        Intent intent = new Intent(context, StrategyChoiceDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("payNow", payNow);
        context.startActivity(intent);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        // A missing extra becomes an empty string, so BOSHI.equals, the map lookup and the adapter
        // all receive a non-null type.
        if (type == null) {
            type = "";
        }
        final String dimension = BOSHI.equals(type) ? "week" : "day";

        title = STRATEGY_MAP.get(type);
        if (title == null) {
            title = "详情";
        }
        setTitle(title);
        // This list instance is handed to the adapter here, so later code must refill it in place
        // rather than replace it.
        data = new ArrayList<>();
        adapter = new StrategyChoiceDetailsAdapter(this, data, type);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Starts the asynchronous load; the pay dialog below can appear while it is still running.
        getStrategyDate(dimension);

        //payNow 为 true 时直接弹出支付对话框
        if (getIntent().getBooleanExtra("payNow", false)) {
            showPayDialog();
        }
    }

    /**
     * Fetches the dates and hands over to getStrategyDetails; an empty reply, a reply with no
     * usable date, or an error only stops the loading animation, leaving the list empty with no
     * refresh scheduled.
     */
    private void getStrategyDate(String dimension) {
        cus_loadding.setLoadingAnim();
        // A fresh list, so dates from an earlier call can never mix with the new ones.
        times = new ArrayList<>();
        CommunityApi.Companion.getService(null)
                .getDate(dimension, NUM)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<List<StrategyDateBean>>>() {
                    @Override
                    public void accept(Payload<List<StrategyDateBean>> payload) throws Exception {
                        if (payload.getPayload() == null || payload.getPayload().isEmpty()) {
                            cus_loadding.clearLoadingAnim();
                            return;
                        }
                        List<StrategyDateBean> date = payload.getPayload();
                        for (int i = 0; i < date.size(); i++) {
                            if (date.get(i) != null && !TextUtils.isEmpty(date.get(i).getDate())) {
                                times.add(date.get(i).getDate());
                            }
                        }
                        if (times.size() == 0) {
                            cus_loadding.clearLoadingAnim();
                            return;
                        }
                        getStrategyDetails();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        cus_loadding.clearLoadingAnim();
                    }
                });
    }

    /**
     * 加载完成后定时重新获取选股详情
     */
    Runnable runnable;
    private Handler handler = new Handler();

    /**
     * Posts {type, date: [...], userId} and rebuilds data; the callback runs on the main thread,
     * where data is rebuilt and the adapter notified before the quote chain starts.
     */
    final void getStrategyDetails() {
        UserInfo userInfo = Store.getStore().getUserInfo(StrategyChoiceDetailsActivity.this);
        //post请求
        JSONObject param = new JSONObject();
        try {
            param.put("type", type);
            JSONArray jsonA = new JSONArray();
            for (String time : times) {
                jsonA.put(time);
            }
            param.put("date", jsonA);
            param.put("userId", userInfo._id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                param.toString());
        CommunityApi.Companion.getService(null).strategyList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<List<StrategyChoiceDetailsBean>>>() {
                    @Override
                    public void accept(Payload<List<StrategyChoiceDetailsBean>> payload) throws Exception {
                        // An empty reply stops the animation without calling finishLoading, so no
                        // further refresh is scheduled and whatever data was shown before stays on
                        // screen.
                        if (payload.getPayload() == null || payload.getPayload().isEmpty()) {
                            cus_loadding.clearLoadingAnim();
                            return;
                        }
                        List<StrategyChoiceDetailsBean> list = payload.getPayload();

                        //把相同日期的数据归类，得到两个新list,因为会删除原始list个别元素，遍历原始list来查找，但要注意可能会有结构改变，随着删除元素遍历，查找的索引就减1，后面有默认递增。
                        List<String> newT = new ArrayList<>();
                        List<Integer> newTIndex = new ArrayList<>();
                        int newIndex = 0;
                        // Example: entries dated A, B, A with codes [x], [y], [z] become A with
                        // [x, z] and B with [y]. The second A is removed and i steps back, so the
                        // entry that slides into its place is not skipped. Indexes in newTIndex
                        // stay valid because only entries after them are removed, and entries with
                        // a null time are kept unmerged.
                        for (int i = 0; i < list.size(); i++) {
                            String time = list.get(i).getTime();
                            if (time != null) {
                                boolean isNewtime = false;
                                for (int j = 0; j < newT.size(); j++) {
                                    if (time.equals(newT.get(j))) {
                                        newIndex = newTIndex.get(j);
                                        isNewtime = true;
                                        break;
                                    }
                                }
                                if (isNewtime) {
                                    list.get(newIndex).geteCode().addAll(list.get(i).geteCode());
                                    list.remove(i);
                                    i--;
                                } else {
                                    newT.add(time);
                                    newTIndex.add(i);
                                }
                            }
                        }

                        //删掉原始列表里有相同的股票代码
                        for (int i = 0; i < list.size(); i++) {
                            StrategyChoiceDetailsBean strategyChoiceDetailsBean = list.get(i);
                            List<String> eCode = strategyChoiceDetailsBean.geteCode();
                            // Keeps the first occurrence of each code in order, so [x, y, x]
                            // becomes [x, y]; an entry with a null or empty code list is removed,
                            // with the same step back of i as above.
                            if (eCode != null && eCode.size() != 0) {
                                List<String> codes = new ArrayList<>();
                                for (int k = 0; k < eCode.size(); k++) {
                                    boolean isRepeat = false;
                                    for (int j = 0; j < codes.size(); j++) {
                                        if (eCode.get(k).equals(codes.get(j))) {
                                            isRepeat = true;
                                            break;
                                        }
                                    }
                                    if (!isRepeat) {
                                        codes.add(eCode.get(k));
                                    }
                                }
                                strategyChoiceDetailsBean.seteCode(codes);
                            } else {
                                list.remove(i);
                                i--;
                            }
                        }

                        data.clear();
                        data.addAll(list);

                        for (int i = 0; i < data.size(); i++) {
                            // Converts the compact yyyyMMdd time to the display pattern; the
                            // entries are fresh objects from this response, so no time is
                            // converted twice.
                            String newDate = DateUtil.str2Str(data.get(i).getTime(), "yyyyMMdd", "yyyy年MM月dd日");
                            data.get(i).setTime(newDate);
                        }

                        adapter.notifyDataSetChanged();
                        // Built only after data is final for this round, because transformCode
                        // reads data.
                        codes = transformCode();
                        //因为list长度超出限制，只好一组组的查询
                        num = 0;
                        // With no codes there is nothing to request, so the list is shown and the
                        // next refresh scheduled at once.
                        if (codes.isEmpty()) {
                            finishLoading();
                            return;
                        }
                        // Only the first group is requested here; each quote callback requests the
                        // next one, so the groups go out one at a time, in order.
                        getStkData(codes.get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failed details request stops the animation but schedules no refresh,
                        // which ends the periodic loop.
                        e.printStackTrace();
                        cus_loadding.clearLoadingAnim();
                    }
                });
    }

    //结构转换
    public List<String> transformCode() {
        // Collects every entry's codes in data order, skipping null entries and null lists; codes
        // repeated across entries are kept, so a code listed under two dates appears twice.
        List<String> newCode = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            StrategyChoiceDetailsBean strategyChoiceDetailsBean = data.get(i);
            if (strategyChoiceDetailsBean != null && strategyChoiceDetailsBean.geteCode() != null) {
                List<String> eCode = strategyChoiceDetailsBean.geteCode();
                newCode.addAll(eCode);
            }
        }
        //长度控制
        List<String> res = new ArrayList<>();
        getCodes(res, newCode, 0);
        return res;
    }

    //拆分组合
    public void getCodes(List<String> res, List<String> newCode, int begin) {
        // Appends codes from begin, each followed by a comma. At the 150th code it cuts the
        // trailing comma, stores the string and recurses from the next index, one level per full
        // group. Example: 320 codes give groups of 150, 150 and 20. Exactly 150 codes give one
        // group, since the recursive call starts past the end and adds nothing, and an empty list
        // adds nothing.
        StringBuilder sb = new StringBuilder();
        for (int i = begin, count = 0; i < newCode.size(); i++) {
            sb.append(newCode.get(i));
            sb.append(",");
            count++;
            if (count >= 150) {
                res.add(sb.toString().substring(0, sb.length() - 1));
                begin = i + 1;
                getCodes(res, newCode, begin);
                return;
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString().substring(0, sb.length() - 1));
        }
    }

    //行情信息
    private void getStkData(String code) {
        // Requests the listed fields for one comma-joined group using the stored token. Results
        // are observed on an IO thread, not the main thread, so this callback edits data off the
        // UI thread and finishLoading switches to the UI thread before touching views.
        CusApi.Companion.getService()
                .stkdata1(code,
                        "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie",
                        Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(this.<StkData>bindToLifecycle()) // 绑定到生命周期
                .subscribe(new Consumer<StkData>() {
                    @Override
                    public void accept(StkData data) throws Exception {
                        if (data != null && data.getData() != null &&
                                data.getData().getRepDataStkData() != null && !data.getData().getRepDataStkData().isEmpty()) {
                            List<StkData.Data.RepDataStkData> dataList = data.getData().getRepDataStkData();
                            // For each returned quote, the entries are scanned in order, and every
                            // code equal to the quote's obj gets a new EffectRank on its entry.
                            for (StkData.Data.RepDataStkData item : dataList) {
                                //找股票数据相同的一项
                                for (int i = 0; i < StrategyChoiceDetailsActivity.this.data.size(); i++) {
                                    StrategyChoiceDetailsBean strategyChoiceDetailsBean = StrategyChoiceDetailsActivity.this.data.get(i);
                                    if (strategyChoiceDetailsBean == null || strategyChoiceDetailsBean.geteCode() == null) {
                                        continue;
                                    }
                                    // If an entry already holds a rank for this code, the scan for
                                    // this quote stops there, so entries after it do not receive
                                    // the quote either.
                                    boolean effectRankIsRepear = false;
                                    if (strategyChoiceDetailsBean.getList() != null) {
                                        for (StrategyChoiceDetailsBean.EffectRank item1 : strategyChoiceDetailsBean.getList()) {
                                            if (item1.getPreCode().equals(item.getObj())) {
                                                effectRankIsRepear = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (effectRankIsRepear) {
                                        break;
                                    }
                                    //找股票代码
                                    for (int j = 0; j < strategyChoiceDetailsBean.geteCode().size(); j++) {
                                        String preCode = strategyChoiceDetailsBean.geteCode().get(j);
                                        if (preCode.equals(item.getObj())) {
                                            StrategyChoiceDetailsBean.EffectRank effectRank = strategyChoiceDetailsBean.new EffectRank();
                                            // The displayed code drops the first two characters of
                                            // the stored one, while the full form is kept as
                                            // preCode for matching.
                                            String stockCode = preCode.substring(2, preCode.length());
                                            effectRank.setCode(stockCode);
                                            effectRank.setPreCode(preCode);
                                            effectRank.setZwName(item.getZhongWenJianCheng());
                                            effectRank.setZuixinjia(item.getZuiXinJia());
                                            effectRank.setZhangfu(item.getZhangFu());
                                            effectRank.setZhangdie(item.getZhangDie());
                                            effectRank.setShiFouTingPai(item.getShiFouTingPai());
                                            //放进效果列表里
                                            if (strategyChoiceDetailsBean.getList() != null) {
                                                strategyChoiceDetailsBean.getList().add(effectRank);
                                            } else {
                                                List<StrategyChoiceDetailsBean.EffectRank> list = new ArrayList<>();
                                                list.add(effectRank);
                                                strategyChoiceDetailsBean.setList(list);
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // Counts the finished group; once it reaches the number of groups the
                        // chain ends, otherwise the next group is requested.
                        num++;
                        if (num >= codes.size()) {
                            finishLoading();
                            return;
                        }
                        getStkData(codes.get(num));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed group ends the chain: no later group is requested, and the
                        // list is shown and the refresh scheduled as on completion.
                        throwable.printStackTrace();
                        // Ends the chain here, without a retry.
                        finishLoading();
                    }
                });
    }

    /**
     * Posts to the UI thread because it is reached both from the IO-thread quote callback and from
     * the main-thread details callback. It refreshes the list, stops the animation and posts a
     * refresh three seconds later; the Runnable is created once and reused, so each finished round
     * posts one refresh.
     */
    private void finishLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                cus_loadding.clearLoadingAnim();

                if (runnable == null) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            getStrategyDetails();
                        }
                    };
                }
                handler.postDelayed(runnable, 3000);
            }
        });
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Shows a dialog that a touch outside it does not close. Its OK button opens a web page for
     * jdxg or sdht, with the model name and the current user id in the query, and then, for every
     * type, dismisses the dialog and closes this activity.
     */
    private void showPayDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pay_strategy);
        final TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("jdxg")) {
                    UserInfo userInfo = Store.getStore().getUserInfo(StrategyChoiceDetailsActivity.this);
                    NewWebActivity.invoke(StrategyChoiceDetailsActivity.this, Consts.getVIPHost() + "vipModel?model=newhigh" + "&deviceType=andriod"
                            + "&userId=" + userInfo.get_id(), title, "newhigh");
                } else if (type.equals("sdht")) {
                    UserInfo userInfo = Store.getStore().getUserInfo(StrategyChoiceDetailsActivity.this);
                    NewWebActivity.invoke(StrategyChoiceDetailsActivity.this, Consts.getVIPHost() + "vipModel?model=deepdownback" + "&deviceType=andriod"
                            + "&userId=" + userInfo.get_id(), title, "deepdownback");
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
