/*
 * Builds a screen of five four-column grids of feature tiles and turns a tapped tile's jump tag
 * into navigation. Four of the grids start from the hard-coded name, tag and drawable arrays.
 * getFuncList may then replace them with server lists, whose icons are filled in from TAG_RES;
 * three of those lists are also saved through Store. The "mine" grid is reloaded from Store on
 * every onResume. Taps go through the static startIntent, which checks login and may run a
 * membership or usage-limit request first; an unpaid strategy opens a page for result that
 * onActivityResult follows up.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.FunctionConfigureAdapter;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.FunctionBean;
import cn.cyvoza.stockalert.bean.ShareInfo;
import cn.cyvoza.stockalert.crunchies.BangDanActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.imitatepositions.ImitatePositionsActivity;
import cn.cyvoza.stockalert.imitatepositions.SimulatedTradingRankActivity;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.planet.KzStarActivity;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ActivityUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.MyRecyclerView;

import com.cyvoza.bean.AiLimitInfo;
import com.cyvoza.ui.UikitActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each grid's list object is handed to its adapter once in initData. After that it is only cleared
 * and refilled in place, then notifyDataSetChanged is called, so the fields must never be
 * reassigned.
 */
public class FunctionListActivity extends AbsActivity {

    /**
     * Five grids, one per section: the user's own picks, base tools, the KZ group, the ZN group
     * and strategies.
     */
    private MyRecyclerView rv_mine;
    private MyRecyclerView rv_base;
    private MyRecyclerView rv_kz;
    private MyRecyclerView rv_zn;
    private MyRecyclerView rv_strategy;
    /**
     * Every adapter is built in initData with mode 2 and one of the lists below; setListener and
     * all refresh methods use them, so they are null until initData has run.
     */
    FunctionConfigureAdapter adapterMine;
    FunctionConfigureAdapter adapterBase;
    FunctionConfigureAdapter adapterKz;
    FunctionConfigureAdapter adapterZn;
    FunctionConfigureAdapter adapterStrategy;
    /**
     * Backing lists for the five adapters. listMine is filled only by refreshMine; the others are
     * filled by their refresh method from defaults or from the server.
     */
    List<FunctionBean> listMine = new ArrayList<>();
    List<FunctionBean> listBase = new ArrayList<>();
    List<FunctionBean> listKz = new ArrayList<>();
    List<FunctionBean> listZn = new ArrayList<>();
    List<FunctionBean> listStrategy = new ArrayList<>();

    /**
     * NAME_BASE, TAG_BASE and RES_BASE are parallel arrays, 7 entries each: index i gives a tile's
     * label, its jump tag for startIntent and its icon. Every array must keep the same length and
     * order, because refreshBase walks NAME_BASE.length and the static block walks
     * TAG_BASE.length, and both index the other arrays.
     */
    public static final String[] NAME_BASE = {"研报选股", "快涨头条", "每日签到", "智能舆情", "媒体热度", "负面快报", "新股日历"};
    public static final String[] TAG_BASE = {"jzxg", "kztt", "mrqd", "znyq", "mtrd", "fmkb", "xgrl"};
    public static final int[] RES_BASE = {R.drawable.ybxg, R.drawable.kztt, R.drawable.mrqd, R.drawable.znyq,
            R.drawable.mtrd, R.drawable.fmkb, R.drawable.xgrl};

    /**
     * Parallel arrays of 9 entries for the KZ grid, read index by index by refreshKz and by the
     * TAG_RES block; a length mismatch throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] NAME_KZ = {"六维同步", "机构调研", "资金流向", "游资关注", "高管增持", "筹码集中", "换手率","快涨热股","机构推荐"};
    public static final String[] TAG_KZ = {"lwtb", "jgdy", "zjlx", "yzgz", "ggzc", "cmjz", "hsl", "kzrg","jgtj"};
    public static final int[] RES_KZ = {R.drawable.lwtb, R.drawable.jgdy, R.drawable.zjlx, R.drawable.yzgz,
            R.drawable.ggzc, R.drawable.cmjz, R.drawable.hsl, R.drawable.kzrg, R.drawable.jgtj};

    /**
     * Parallel arrays of 2 entries for the ZN grid. refreshZn removes any tile whose name equals
     * NAME_ZN[0], so by default only the second entry is shown.
     */
    public static final String[] NAME_ZN = {"社会责任指数", "AI盘前精选"};
    public static final String[] TAG_ZN = {"shzrzs", "aipqjx"};
    public static final int[] RES_ZN = {R.drawable.shzrzs, R.drawable.aipqjx};

    /**
     * Parallel arrays of 5 entries for the strategy grid. Every tag here falls into the
     * startIntent cases that call checkAuth.
     */
    public static final String[] NAME_STRATEGY = {"盘前智能选股", "斐波那契数列", "舆情每周精选", "尾盘冲高", "六维选股"};
    public static final String[] TAG_STRATEGY = {"pqznxg", "fbnqsl", "yqmzjx", "wpcg", "lwxg"};
    public static final int[] RES_STRATEGY = {R.drawable.pqznxg, R.drawable.fbnq, R.drawable.yqmzjx, R.drawable.wpcg,
            R.drawable.lwxg};

    /**
     * Maps every jump tag to its drawable, so server lists, which carry tags but not local
     * resource ids, can get icons. For example, "fbnqsl" maps to R.drawable.fbnq. A tag used in
     * two groups would keep the drawable of the later loop.
     */
    public static HashMap<String, Integer> TAG_RES = new HashMap<>();

    static {
        // Runs once at class load, pairing TAG_X[i] with RES_X[i] for all four groups, 23 entries
        // in all.
        for (int i = 0; i < TAG_BASE.length; i++) {
            TAG_RES.put(TAG_BASE[i], RES_BASE[i]);
        }
        for (int i = 0; i < TAG_KZ.length; i++) {
            TAG_RES.put(TAG_KZ[i], RES_KZ[i]);
        }
        for (int i = 0; i < TAG_ZN.length; i++) {
            TAG_RES.put(TAG_ZN[i], RES_ZN[i]);
        }
        for (int i = 0; i < TAG_STRATEGY.length; i++) {
            TAG_RES.put(TAG_STRATEGY[i], RES_STRATEGY[i]);
        }
    }

    /**
     * Header text button, made visible and labelled in initData. A click opens the configure
     * screen, or the login screen when no user is stored.
     */
    private TextView tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_list);
        // The order matters: initData creates the adapters, and setListener attaches click
        // listeners to them, so swapping the two calls would throw NullPointerException.
        findView();
        initData();
        setListener();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user's own tiles each time the screen returns to the front, so a list stored
        // while another screen was showing appears here. onCreate has already run, so adapterMine
        // exists.
        refreshMine();
    }

    private void findView() {
        rv_mine = (MyRecyclerView) findViewById(R.id.rv_mine);
        rv_base = (MyRecyclerView) findViewById(R.id.rv_base);
        rv_kz = (MyRecyclerView) findViewById(R.id.rv_kz);
        rv_zn = (MyRecyclerView) findViewById(R.id.rv_zn);
        rv_strategy = (MyRecyclerView) findViewById(R.id.rv_strategy);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }


    private void initData() {
        setTitle("我的功能列表");
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setText("编辑");

        // Creates each adapter before the matching refresh call, because every refresh method ends
        // with notifyDataSetChanged on it. The mine adapter is left empty here and filled by
        // onResume.
        adapterMine = new FunctionConfigureAdapter(this, listMine, 2);
        rv_mine.setAdapter(adapterMine);
        rv_mine.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_mine.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // All five decorations work the same way: every item except the adapter's last
                // position gets a 10dp bottom gap. With 7 base tiles in 4 columns, positions 0 to
                // 5 get the gap and position 6 does not, so the other tiles in the last row still
                // get it.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int pos = params.getViewLayoutPosition();

                if (pos != adapterMine.getItemCount() - 1) {
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        adapterBase = new FunctionConfigureAdapter(this, listBase, 2);
        rv_base.setAdapter(adapterBase);
        rv_base.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_base.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int pos = params.getViewLayoutPosition();

                if (pos != adapterBase.getItemCount() - 1) {
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        // Shows the built-in defaults at once, before the server reply; a null argument selects
        // the hard-coded arrays.
        refreshBase(null);
        adapterKz = new FunctionConfigureAdapter(this, listKz, 2);
        rv_kz.setAdapter(adapterKz);
        rv_kz.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_kz.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int pos = params.getViewLayoutPosition();

                if (pos != adapterKz.getItemCount() - 1) {
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        refreshKz(null);

        adapterZn = new FunctionConfigureAdapter(this, listZn, 2);
        rv_zn.setAdapter(adapterZn);
        rv_zn.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_zn.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int pos = params.getViewLayoutPosition();

                if (pos != adapterZn.getItemCount() - 1) {
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        refreshZn(null);
        adapterStrategy = new FunctionConfigureAdapter(this, listStrategy, 2);
        rv_strategy.setAdapter(adapterStrategy);
        rv_strategy.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_strategy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int pos = params.getViewLayoutPosition();

                if (pos != adapterStrategy.getItemCount() - 1) {
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        refreshStrategy(null);
        // Starts the async request last, after all four default grids are in place, so a failed or
        // empty reply leaves the defaults on screen.
        getFuncList();
    }

    private void setListener() {
        tv_finish.setOnClickListener(v -> {
            // Editing needs a stored user; without one the login screen opens instead.
            if (Store.getStore().getUserInfo(this) == null) {
                NewLoginActivity.start(FunctionListActivity.this);
            } else {
                startActivity(new Intent(FunctionListActivity.this, FunctionConfigureActivity.class));
            }
        });
        adapterMine.setOnItemClickListener(new RvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check drops clicks whose position no longer fits the list, for
                // example during a refresh. The same check guards the other four listeners.
                if (position >= 0 && position < listMine.size()) {
                    startIntent(FunctionListActivity.this, listMine.get(position).getJumpType());
                }
            }
        });
        adapterBase.setOnItemClickListener(new RvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && position < listBase.size()) {
                    startIntent(FunctionListActivity.this, listBase.get(position).getJumpType());
                }
            }
        });
        adapterKz.setOnItemClickListener(new RvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && position < listKz.size()) {
                    startIntent(FunctionListActivity.this, listKz.get(position).getJumpType());
                }
            }
        });
        adapterZn.setOnItemClickListener(new RvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && position < listZn.size()) {
                    startIntent(FunctionListActivity.this, listZn.get(position).getJumpType());
                }
            }
        });
        adapterStrategy.setOnItemClickListener(new RvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && position < listStrategy.size()) {
                    startIntent(FunctionListActivity.this, listStrategy.get(position).getJumpType());
                }
            }
        });
    }

    /**
     * Fetches all four server sections on an IO thread and handles them on the main thread. The
     * first, second, third and fourth lists replace the base, KZ, ZN and strategy grids in that
     * order. A section that is null or empty keeps its current tiles, and an error is only
     * printed.
     */
    private void getFuncList() {
        CommunityApi.Companion.getService(this).funcListV4()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(funcListBeanPayload -> {
                    // Entries with a null jump tag, or a tag missing from TAG_RES, keep whatever
                    // resId the server object already holds; all others get the local drawable for
                    // their tag. The same rule applies to each of the four sections.
                    if (funcListBeanPayload != null && funcListBeanPayload.getPayload() != null) {

                        if (funcListBeanPayload.getPayload().getFirst() != null && !funcListBeanPayload.getPayload().getFirst().isEmpty()) {
                            List<FunctionBean> temp = funcListBeanPayload.getPayload().getFirst();
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).getJumpType() != null && TAG_RES.get(temp.get(i).getJumpType()) != null) {
                                    temp.get(i).setResId(TAG_RES.get(temp.get(i).getJumpType()));
                                }
                            }
                            // The base, KZ and strategy lists are saved under their Store keys
                            // before being shown. The third section is only shown and not saved.
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_BASE, temp);
                            refreshBase(temp);
                        }
                        if (funcListBeanPayload.getPayload().getSecond() != null && !funcListBeanPayload.getPayload().getSecond().isEmpty()) {
                            List<FunctionBean> temp = funcListBeanPayload.getPayload().getSecond();
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).getJumpType() != null && TAG_RES.get(temp.get(i).getJumpType()) != null) {
                                    temp.get(i).setResId(TAG_RES.get(temp.get(i).getJumpType()));
                                }
                            }
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_KZ, temp);
                            refreshKz(temp);
                        }
                        if (funcListBeanPayload.getPayload().getThird() != null && !funcListBeanPayload.getPayload().getThird().isEmpty()) {
                            List<FunctionBean> temp = funcListBeanPayload.getPayload().getThird();
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).getJumpType() != null && TAG_RES.get(temp.get(i).getJumpType()) != null) {
                                    temp.get(i).setResId(TAG_RES.get(temp.get(i).getJumpType()));
                                }
                            }
                            refreshZn(temp);
                        }
                        if (funcListBeanPayload.getPayload().getFourth() != null && !funcListBeanPayload.getPayload().getFourth().isEmpty()) {
                            List<FunctionBean> temp = funcListBeanPayload.getPayload().getFourth();
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).getJumpType() != null && TAG_RES.get(temp.get(i).getJumpType()) != null) {
                                    temp.get(i).setResId(TAG_RES.get(temp.get(i).getJumpType()));
                                }
                            }
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_STRATEGY, temp);
                            refreshStrategy(temp);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Single dispatch point from a jump tag to a screen, public and static so it can be called
     * with any Activity. A null tag does nothing. An unknown tag opens nothing and reports no
     * event.
     */
    public static void startIntent(Activity context, String type) {
        if (type == null) {
            return;
        }
        // Only some tags set an event name, and only those tags are reported after the switch. The
        // KZ grid tags, for example, are not reported, except "kzrg".
        String eventName = null;
        Intent intent = new Intent();
        switch (type) {
            case "jzxg":
                eventName = "valueChoose";
                // Not logged in: open login. Logged in: checkLimitsyb asks the server for the
                // allowance before opening anything. The click event is reported in both cases.
                if (!Store.getStore().checkLogin(context)) {
                    intent.setClass(context, NewLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    checkLimitsyb(context);
                }
                break;
            case "kztt":
                eventName = "title";
                MainTopNewsActivity.start(context);
                break;
            case "mrqd":
                eventName = "sign";
                // Daily sign-in needs a user. With a non-empty user code it opens the task web
                // page, with the current token and user id in the query. Otherwise a WeChat or QQ
                // profile leads to BindMobileActivity with that account's id. A user with none of
                // these opens nothing.
                UserInfo userInfo = Store.getStore().getUserInfo(context);
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.getUserCode())) {
                        String url = Consts.getMh5Host() + "mentu/#/task?token=" + TokenInfo.getInstance().get() + "&channel=home&userId=" + userInfo._id;
                        NewWebActivity.invoke(context, url, "每日签到");
                    } else if (userInfo.getWxInfo() != null) {
                        BindMobileActivity.invoke(context, 18, userInfo.getUnionid(), "");
                    } else if (userInfo.getQqInfo() != null) {
                        BindMobileActivity.invoke(context, 15, "", userInfo.getOpenidQQ());
                    }
                } else {
                    NewLoginActivity.start(context);
                }
                break;
            case "znyq":
                eventName = "intelligent";
                UikitActivity.Companion.start(context);
                break;
            case "mtrd":
                eventName = "effect";
                EffectRankActivity.start(context);
                break;
            case "fmkb":
                eventName = "negativeInfo";
                NegativeNewsActivity.start(context);
                break;
            case "xgrl":
                eventName = "newStock";
                NewStockActivity.start(context);
                break;
            case "lwtb":
                // The BangDan tags all open one ranking screen, and the int picks which list, from
                // 0 for "lwtb" to 8 for "hsl".
                BangDanActivity.invoke(context, 0);
                break;
            case "kzrg":
                eventName = "hotStock";
                BangDanActivity.invoke(context, 1);
                break;
            case "jgdy":
                BangDanActivity.invoke(context, 2);
                break;
            case "jgtj":
                BangDanActivity.invoke(context, 3);
                break;
            case "zjlx":
                BangDanActivity.invoke(context, 4);
                break;
            case "yzgz":
                BangDanActivity.invoke(context, 5);
                break;
            case "ggzc":
                BangDanActivity.invoke(context, 6);
                break;
            case "cmjz":
                BangDanActivity.invoke(context, 7);
                break;
            case "hsl":
                BangDanActivity.invoke(context, 8);
                break;
            case "shzrzs":
                context.startActivity(new Intent(context, SocialRespActivity.class));
                break;
            case "aipqjx":
                if (Store.getStore().checkLogin(context)) {
                    checkLimits(context);
                } else {
                    NewLoginActivity.start(context);
                }
                break;
            // All strategy tags, including four that appear in no local array, go through
            // checkAuth, which handles login and membership.
            case "pqznxg":
            case "fbnqsl":
            case "yqmzjx":
            case "wpcg":
            case "lwxg":
            case "dbfl":
            case "dyzxg":
            case "jdxg":
            case "sdht":
            {
                checkAuth(context, type);
                break;
            }

            // Simulated trading needs a login; a logged-in user opens the positions screen with an
            // empty string and 1.
            case "mnjy":
                if (Store.getStore().checkLogin(context)) {
                    ImitatePositionsActivity.Companion.invoke(context, "", 1);
                } else {
                    NewLoginActivity.start(context);
                }
                break;
            case "fyb":
                SimulatedTradingRankActivity.start(context);
                break;
            case "kzxq":
                KzStarActivity.Companion.invoke(context, 0);
                break;
            // Builds a share description for the guide page with no image and opens it in the
            // share web view.
            case "bzzx":
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = "功能指引";
                shareInfo.shareTitle = "【快涨】搜股神功简介";
                shareInfo.summary = "快涨特色功能一站式介绍，媒体热度战法，短线精灵，中线持股，总有一款适合你";
                shareInfo.url = Consts.getGuideUrl();
                shareInfo.image = null;
                WebShareActivity.startSharePage(context, shareInfo);
                break;

            case "kcb":
                NewWebActivity.invoke(context, Consts.getVIPHost() + "newCotrun", "科创板");
                break;
        }

        // Fire-and-forget report: it is subscribed and observed on IO, the result is ignored and a
        // failure is only printed, so navigation never waits for it.
        if (!TextUtils.isEmpty(eventName)) {
            SoguApi.getApiService().getHomeClickEvent(eventName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(result -> {
                    }, e -> e.printStackTrace());
        }
    }

    /**
     * Opens a strategy page, asking the server first whether the user is a member of that
     * strategy. With no stored user it goes to login. The switch fills the pay type, the model and
     * page path for the URLs, the title and the share text. Unknown tags return without doing
     * anything.
     */
    private static void checkAuth(Activity context, String type) {
        UserInfo userInfo = Store.getStore().getUserInfo(context);
        if (userInfo == null) {
            NewLoginActivity.start(context);
            return;
        }
        String model = "";
        String pagePath = "";
        String title = "";
        String type_pay = "";
        String shareContent = "";
        switch (type) {
            case "pqznxg":
                // The pay type is taken from StrategyChoiceDetailsActivity.TYPES by a fixed index
                // per strategy. The indices do not follow switch order: "wpcg" uses 1 and "fbnqsl"
                // uses 2.
                type_pay = StrategyChoiceDetailsActivity.TYPES[0];
                model = "ai";
                pagePath = "intellect";
                title = "盘前智能选股";
                shareContent = "通过大数据舆情分析，挖掘次日市场热点股票";
                break;
            case "fbnqsl":
                type_pay = StrategyChoiceDetailsActivity.TYPES[2];
                model = "fibonacci";
                pagePath = model;
                title = "斐波那契数列";
                shareContent = "寻找股票的黄金比例";
                break;
            case "yqmzjx":
                type_pay = StrategyChoiceDetailsActivity.TYPES[3];
                model = "week";
                pagePath = "publicSentiment";
                title = "舆情每周精选";
                shareContent = "独家舆情热点指标，挖掘最热个股";
                break;
            case "wpcg":
                type_pay = StrategyChoiceDetailsActivity.TYPES[1];
                model = "end";
                pagePath = "rush";
                title = "尾盘冲高";
                shareContent = "尾盘冲高，跟踪主力行为，紧抓资金流向个股";
                break;
            case "lwxg":
                type_pay = StrategyChoiceDetailsActivity.TYPES[4];
                model = "six";
                pagePath = "sixDimension";
                title = "六维选股";
                shareContent = "挖掘市场中线短线资金面舆情面同步的个股，短线爆发力惊人！";
                break;
            // "dbfl" and "dyzxg" open their vipModel page right here, then return at the check
            // after the JSON is built, so no membership request is made for them.
            case "dbfl":
                type_pay = StrategyChoiceDetailsActivity.TYPES[5];
                model = "bottomVol";
                pagePath = model;
                shareContent = "紧盯股票底部异动，获取股票拉升机遇！";
                title = "底部放量";
                NewWebActivity.invoke(context,
                        Consts.getVIPHost() + "vipModel?model=" + model + "&deviceType=andriod&userId=" + userInfo.get_id(),
                        "底部放量", type_pay, true, "紧盯股票底部异动，获取股票拉升机遇！");
                break;
            case "dyzxg":
                type_pay = StrategyChoiceDetailsActivity.TYPES[6];
                model = "manyfactor";
                pagePath = model;
                title = "多因子选股";
                shareContent = "多因子模型，帮助用户获取长期有效的收益";
                NewWebActivity.invoke(context,
                        Consts.getVIPHost() + "vipModel?model=" + model + "&deviceType=andriod&userId=" + userInfo.get_id(),
                        "多因子选股", type_pay, true, "多因子模型，帮助用户获取长期有效的收益");
                break;
            case "jdxg":
                type_pay = StrategyChoiceDetailsActivity.TYPES[9];
                shareContent = "抓取股票平台突破机会，获取追加收益机会";
                title = "阶段新高";
                model = "newhigh";
                pagePath = model;
                break;
            case "sdht":
                type_pay = StrategyChoiceDetailsActivity.TYPES[10];
                shareContent = "大跌之后必有回弹，寻找股票韧带阈值点";
                model = "deepdownback";
                pagePath = model;
                title = "深跌回弹";
                break;
            default:
                return;
        }
        // Request body for the membership check: the pay type and the user id.
        JSONObject jsonTypeToken = new JSONObject();
        try {
            jsonTypeToken.put("type", type_pay);
            jsonTypeToken.put("userId", userInfo._id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (model.equals("manyfactor") || model.equals("bottomVol")) {
            //无需判断是不是会员
            return;
        }

        // Effectively final copies, because the lambda below cannot capture the locals that the
        // switch reassigns.
        String finalModel = model;
        String finalTitle = title;
        String finalType_pay = type_pay;
        String finalShareContent = shareContent;
        String finalPagePath = pagePath;
        // Posts the JSON to isMember on IO and handles the reply on the main thread. An error is
        // only printed and nothing opens.
        CommunityApi.Companion.getService(null).isMember(RequestBody.create(MediaType.parse("application/json"), jsonTypeToken.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    // Code 200 opens the vipModel page, with the strategy page URL passed as an
                    // extra argument. Any other code opens the strategy page for result, so
                    // onActivityResult can reopen the model page afterwards.
                    if (payload.getCode() == 200) {
                        //是会员,直接跳转web页面
                        NewWebActivity.invoke(context,
                                Consts.getVIPHost() + "vipModel?model=" + finalModel + "&deviceType=andriod&userId=" + userInfo.get_id(),
                                finalTitle, finalType_pay, true, finalShareContent, Consts.getVIPHost() + finalPagePath + "?userID="
                                        + userInfo._id + "&token="
                                        + TokenInfo.getInstance().get() + "&deviceType=android");
                    } else {
                        //跳转开通会员页面
                        Bundle bundle1 = new Bundle();
                        // The pay type goes into the intent extras under "type", the key that
                        // onActivityResult reads back from the returned data.
                        bundle1.putString("type", finalType_pay);
                        Intent intent = new Intent(context, NewWebActivity.class);
                        intent.putExtra("url", Consts.getVIPHost() + finalPagePath + "?userID="
                                + userInfo._id + "&token="
                                + TokenInfo.getInstance().get() + "&deviceType=android");
                        intent.putExtra("shareUrl", Consts.getVIPHost() + finalPagePath + "?userID="
                                + userInfo._id + "&token="
                                + TokenInfo.getInstance().get() + "&deviceType=android");
                        intent.putExtra("title", finalTitle);
                        intent.putExtra("isShowShare", true);
                        intent.putExtra("shareContent", finalShareContent);
                        intent.putExtras(bundle1);
                        // Uses REQUEST_PAY so onActivityResult can tell this result apart; it only
                        // works because context is an Activity.
                        context.startActivityForResult(intent, REQUEST_PAY);
                    }
                }, Throwable::printStackTrace);


    }

    /**
     * Replaces the mine list only when Store holds a non-empty list. A missing or empty stored
     * list leaves the previous tiles, or an empty grid on first start.
     */
    private void refreshMine() {
        List<FunctionBean> temp = Store.getStore().getListFunc(Store.KEY_FUNCS);
        if (temp != null && !temp.isEmpty()) {
            listMine.clear();
            listMine.addAll(temp);
            adapterMine.notifyDataSetChanged();
        }
    }

    /**
     * A null argument rebuilds the 7 default tiles from the parallel arrays; otherwise the given
     * list is copied in as is. The list is always cleared first, so repeat calls do not add
     * duplicates.
     */
    private void refreshBase(List<FunctionBean> data) {
        listBase.clear();
        if (data == null) {
            for (int i = 0; i < NAME_BASE.length; i++) {
                FunctionBean functionBean = new FunctionBean();
                functionBean.setName(NAME_BASE[i]);
                functionBean.setResId(RES_BASE[i]);
                functionBean.setJumpType(TAG_BASE[i]);
                listBase.add(functionBean);
            }
        } else {
            listBase.addAll(data);
        }
        // The adapter is notified only while ActivityUtil.isActive holds for this activity,
        // because this also runs from the network callback. The KZ, ZN and strategy refresh
        // methods use the same guard.
        if (ActivityUtil.isActive(this)) {
            adapterBase.notifyDataSetChanged();
        }
    }

    private void refreshKz(List<FunctionBean> data) {
        listKz.clear();
        if (data == null) {
            for (int i = 0; i < NAME_KZ.length; i++) {
                FunctionBean functionBean = new FunctionBean();
                functionBean.setName(NAME_KZ[i]);
                functionBean.setResId(RES_KZ[i]);
                functionBean.setJumpType(TAG_KZ[i]);
                listKz.add(functionBean);
            }
        } else {
            listKz.addAll(data);
        }
        if (ActivityUtil.isActive(this)) {
            adapterKz.notifyDataSetChanged();
        }
    }

    /**
     * Same as refreshBase, but every tile whose name equals NAME_ZN[0] is then removed. This
     * applies to server data as well as defaults.
     */
    private void refreshZn(List<FunctionBean> data) {
        listZn.clear();
        if (data == null) {
            for (int i = 0; i < NAME_ZN.length; i++) {
                FunctionBean functionBean = new FunctionBean();
                functionBean.setName(NAME_ZN[i]);
                functionBean.setResId(RES_ZN[i]);
                functionBean.setJumpType(TAG_ZN[i]);
                listZn.add(functionBean);
            }
        } else {
            listZn.clear();
            listZn.addAll(data);
        }
        for (int i = 0; i < listZn.size(); i++) {
            // After remove(i) the next element moves into slot i, so i-- makes the loop check that
            // slot again. With the two defaults, element 0 is removed and only the AI tile
            // remains.
            if (NAME_ZN[0].equals(listZn.get(i).getName())) {
                listZn.remove(i);
                i--;
            }
        }
        if (ActivityUtil.isActive(this)) {
            adapterZn.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as refreshBase, for the 5 strategy defaults or the server's fourth list.
     */
    private void refreshStrategy(List<FunctionBean> data) {
        listStrategy.clear();
        if (data == null) {
            for (int i = 0; i < NAME_STRATEGY.length; i++) {
                FunctionBean functionBean = new FunctionBean();
                functionBean.setName(NAME_STRATEGY[i]);
                functionBean.setResId(RES_STRATEGY[i]);
                functionBean.setJumpType(TAG_STRATEGY[i]);
                listStrategy.add(functionBean);
            }
        } else {
            listStrategy.addAll(data);
        }
        if (ActivityUtil.isActive(this)) {
            adapterStrategy.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the allowance with the second argument 1, then routes on status: 1001
     * opens the payAi web page with user id and token, and 1000 opens AIFeaturedActivity. Any
     * other status, a failed result or a null payload opens nothing. With no stored user it opens
     * login.
     */
    private static void checkLimits(Context context) {
        final UserInfo userInfo = Store.getStore().getUserInfo(context);
        if (userInfo == null) {
            NewLoginActivity.start(context);
            return;
        }
        SoguApi.getApiService().AiCheckLimit(userInfo._id,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if (result.isOk()) {
                        AiLimitInfo aiLimitInfo = result.getPayload();
                        if(aiLimitInfo != null) {
                            if (aiLimitInfo.getStatus() == 1001) {
                                NewWebActivity.invoke(context, Consts.getVIPHost() + "payAi?userID=" + userInfo._id
                                                + "&token=" + TokenInfo.getInstance().get() + "&deviceType=android"
                                        ,"");
                            } else if (aiLimitInfo.getStatus() == 1000) {
                                AIFeaturedActivity.invoke(context);
                            }
                        }

                    }

                }, Throwable::printStackTrace);
    }
    /**
     * The same flow as checkLimits, but with 2 as the second argument: status 1001 opens the payYb
     * page and status 1000 opens MainAnalystActivity.
     */
    private static void checkLimitsyb(Context context) {
        final UserInfo userInfo = Store.getStore().getUserInfo(context);
        if (userInfo == null) {
            NewLoginActivity.start(context);
            return;
        }
        SoguApi.getApiService().AiCheckLimit(userInfo._id,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if (result.isOk()) {
                        AiLimitInfo aiLimitInfo = result.getPayload();
                        if(aiLimitInfo != null) {
                            if (aiLimitInfo.getStatus() == 1001) {
                                NewWebActivity.invoke(context, Consts.getVIPHost() + "payYb?userID=" + userInfo._id
                                                + "&token=" + TokenInfo.getInstance().get() + "&deviceType=android"
                                        ,"");
                            } else if (aiLimitInfo.getStatus() == 1000) {
                                MainAnalystActivity.start(context);
                            }
                        }

                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Request code for the strategy page that checkAuth opens for result, matched in
     * onActivityResult.
     */
    public static int REQUEST_PAY = 1000;
    /**
     * Acts only on REQUEST_PAY results whose data holds a non-empty "type" extra. It maps that
     * type through getTypePay and, if still logged in, opens the vipModel page; otherwise it opens
     * login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_PAY && data != null){
            Bundle b = data.getExtras();
            if(b != null){
                String type = b.getString("type");
                if(!TextUtils.isEmpty(type)) {
                    // arr[0] is the model used in the URL and arr[1] the page title. For "fibe"
                    // the URL uses model=fibonacci. An unlisted type gives an empty model and
                    // title, and the page still opens.
                    String[] arr = getTypePay(type);
                    if(Store.getStore().checkLogin(this)) {
                        NewWebActivity.invoke(this,
                                Consts.getVIPHost() + "vipModel?model=" + arr[0] + "&deviceType=andriod&userId=" + Store.getStore().getUserInfo(this).get_id(),
                                arr[1], type);
                    }else{
                        NewLoginActivity.start(this);
                    }
                }
            }
        }
    }
    /**
     * Maps a pay type to {model, title}. For example "fibe" gives {"fibonacci", "斐波那契数列"}. "sdht"
     * gives "deepdownback" as its model, and any unlisted type gives two empty strings.
     */
    private String[] getTypePay(String type){
        String type_pay = "sdht";
        String title = "";
        switch (type){
            case "ai":
                type_pay = "ai";
                title = "盘前智能选股";
                break;
            case "fibe":
                type_pay =  "fibonacci";
                title = "斐波那契数列";
                break;
            case "boshi":
                type_pay =  "week";
                title = "舆情每周精选";
                break;
            case "close":
                type_pay =  "end";
                title = "尾盘冲高";
                break;
            case "dimen":
                type_pay =  "six";
                title = "六维选股";
                break;
            case "jdxg":
                type_pay = "newhigh";
                title = "阶段新高";
                break;
            case "sdht":
                type_pay = "deepdownback";
                title= "深跌回弹";
                break;
            default:
                type_pay = "";
                break;
        }
        // Logs the mapped model and title for every call, including unlisted types.
        Log.e("TAG","  getTypePay  type_pay =="+type_pay+"   title =="+title);
        String[] arr = new String[2];
        arr[0] = type_pay;
        arr[1] = title;

        return arr;
    }

}
