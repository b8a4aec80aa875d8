/*
 * Drives a quote screen with three live sections: two child fragments, a list of picked stocks
 * with pushed prices, and a carousel of up to three research pages. onResume checks both
 * entitlements and calls doJinXuanRequest, which fetches the picks and subscribes to their quotes
 * under the "jinXuanList" qid. The WsEvent handler fills jinXuanEventMap from matching pushes and
 * hands a filtered copy to the adapter, and HolderJinXuan draws rows from that map. The research
 * path is a strict chain: getResearchInfos, then updateDzhData, then getCurrentPrice, then
 * getKlineData for indexes 0, 1 and 2, each feeding setAnalystData; only the last step sets the
 * pager adapter. onPause, hiddenStatus and parentHiddenStatus cancel or restart the quote
 * subscription and post a QuoteSelectStockBean carrying the hidden flag.
 */
package cn.cyvoza.stockalert.quote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AIFeaturedActivity;
import cn.cyvoza.stockalert.activity.MainAnalystActivity;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.adapter.CycleAdapter;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.EffectBean;
import cn.cyvoza.stockalert.bean.HomeResearchInfo;
import cn.cyvoza.stockalert.bean.ModelJinXuan;
import cn.cyvoza.stockalert.bean.QuoteSelectStockBean;
import cn.cyvoza.stockalert.bean.eventbus.NightBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.AnalystFragment;
import cn.cyvoza.stockalert.fragment.HomeSixDimensionFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.ICallback;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.CommonUtils;
import cn.cyvoza.stockalert.util.TextUtil;
import cn.cyvoza.stockalert.view.DotIndicator;
import cn.cyvoza.stockalert.view.autoscrollviewpager.AnalystScrollAdapter;
import cn.cyvoza.stockalert.view.autoscrollviewpager.AutoScrollViewPager;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyvoza.bean.AiLimitInfo;
import com.cyvoza.util.Trace;
import com.cyvoza.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

// 行情
public class StockQuoteFragment extends BaseRefreshFragment {
    /**
     * Serves as the log tag and also names the QidHelper below.
     */
    public static final String TAG = StockQuoteFragment.class.getSimpleName();

    private DotIndicator dotIndicator;
    /**
     * getQid("jinXuanList") tags the quote subscription, cancels it and matches incoming pushes,
     * so all three places must use this same key.
     */
    private QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Holds at most three research entries, trimmed in getResearchInfos. Entry i is the source for
     * analyst page i.
     */
    private List<HomeResearchInfo> researchInfos = new ArrayList<>();
    /**
     * Filled in getCurrentPrice in research order, one price for each research entry whose code
     * matched a returned quote. setAnalystData reads position i as the price for entry i.
     */
    private List<Float> curPrices = new ArrayList<>();
    /**
     * Prefixed codes of the matched quotes, cleared and refilled in getCurrentPrice. getKlineData
     * uses these before falling back to code1..code3.
     */
    private List<String> mCodes = new ArrayList<>();
    /**
     * Latest pushed quote per stock code. A later push for the same code overwrites the earlier
     * one. Both setTmpList and HolderJinXuan read from it.
     */
    private Map<String, StkData.Data.RepDataStkData> jinXuanEventMap = new HashMap<>();
    private ListView lvJinXuan;
    /**
     * Raw picks from the last successful getJinXuan response. newTmpList holds the filtered copy
     * that the adapter shows.
     */
    private ArrayList<ModelJinXuan.StockMessage> listJinXuan = new ArrayList<>();
    private ArrayList<ModelJinXuan.StockMessage> newTmpList = new ArrayList<>();
    /**
     * Pages for the research carousel. The size-below-3 check and the isAddAnalyst flags keep it
     * at three pages or fewer.
     */
    private List<Fragment> anaystFragments = new ArrayList<>();

    /**
     * The factory builds a new HolderJinXuan for each row view the adapter creates.
     */
    private CycleAdapter<ModelJinXuan.StockMessage> adapterJinXuan = new CycleAdapter<>(() -> new HolderJinXuan());

    /**
     * Raised by one on each scroll tick of taskJinXuan and used as the target row.
     * doJinXuanRequest does not reset it.
     */
    private int idxJinXuan = 0;
    /**
     * Pixel height of one pick row, used to size the list to at most three rows.
     */
    private int itemHeightJinXuan = 0;
    /**
     * Pager page mapped onto the research count, which gives the dot the indicator highlights.
     */
    private int realPosition = 0;
    private SmartRefreshLayout refresh;
    private AnalystScrollAdapter analystScrollAdapter;
    private UserInfo userInfo;
    private LinearLayout limit_view;
    private ImageView iv_analyst;
    private ImageView iv_ai;
    private StockMenuFragment stockMenuFragment;
    private HomeSixDimensionFragment homeSixDimensionFragment;
    private AutoScrollViewPager vp_analyst;
    /**
     * Runs taskJinXuan. The separate handler below is only cleared in onDestroyView.
     */
    private Handler mHandler = new Handler();
    /**
     * Lets taskJinXuan scroll. It is set true in onResume and false in onPause.
     */
    private boolean isRunning = true;
    private TextView tv_more_ai;
    private TextView tv_more_analyst;
    private Handler handler = new Handler();
    /**
     * Close of the second-to-last K-line bar, written by setZhangOrDie.
     */
    private float zuoshoupanjnia;
    /**
     * Each flag lets its research index add a page once per fragment instance, so repeated chains
     * cannot add duplicate pages.
     */
    private boolean isAddAnalyst1 = true;
    private boolean isAddAnalyst2 = true;
    private boolean isAddAnalyst3 = true;
    /**
     * doJinXuanRequest sets this true, so only the first matching push after a request rebuilds
     * the filtered list. Later pushes only redraw the existing rows.
     */
    private boolean isFirst = true;

    private boolean isDay = true;
    /**
     * Fallback kline codes taken from the research list in updateDzhData, used when no quote
     * filled mCodes.
     */
    private String code1 = "";
    private String code2 = "";
    private String code3 = "";
    /**
     * Both hidden flags start true, so onResume reposts "visible" only after hiddenStatus and
     * parentHiddenStatus have reported the screen as shown.
     */
    private boolean parentHidden = true;
    private boolean hidden = true;
    private boolean isPause = false;

    Unbinder unbinder;
    private LinearLayout ll_jinxuan;
    /**
     * Result of the type-1 limit check. The code treats status 1000 as entitled and 1001 as not
     * entitled.
     */
    private AiLimitInfo limitInfo;
    /**
     * True means the user may open the feature screen. False sends clicks to the payment web page
     * instead.
     */
    private boolean isAiLimit;
    private boolean isAnalystLimit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration lets the two onEvent methods receive NightBean and WsEvent. onDestroyView
        // undoes it.
        BusProvider.getInstance().register(this);
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The binding is released through unbinder in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Views must be looked up first, because initData's request callbacks and bindListener
        // both use these fields.
        initView(view);
        initData();
        bindListener();
    }

    /**
     * Looks up the top-level views, builds both list sections and the pager adapter, and wires the
     * locked-feature banner.
     */
    private void initView(View view) {
        refresh = view.findViewById(R.id.refresh);
        limit_view = view.findViewById(R.id.limit_view);
        iv_analyst = (ImageView) view.findViewById(R.id.iv_analyst);
        iv_ai = (ImageView) view.findViewById(R.id.iv_ai);
        initJinXuanView(view);
        initAnalystView(view);
        // The child fragment manager makes the analyst pages children of this fragment. The
        // adapter stays empty until the third step of setAnalystData.
        analystScrollAdapter = new AnalystScrollAdapter(getChildFragmentManager());
        // A logged-in entitled user opens the AI screen. A logged-in user without the entitlement
        // gets the payAi web page. A logged-out user gets the login screen.
        limit_view.setOnClickListener(v -> {
            if (Store.getStore().checkLogin(getContext())) {
                if (isAiLimit) {
                    //已是vip
                    AIFeaturedActivity.invoke(getBaseActivity());
                } else {
                    // The page URL carries the user id from the last onResume and the current
                    // token.
                    NewWebActivity.invoke(getBaseActivity(), Consts.getVIPHost()+"payAi?userID=" + userInfo._id + "&token=" + TokenInfo.getInstance().get()
                            + "&deviceType=android", "");
                }
            } else {
                NewLoginActivity.start(getBaseActivity());
            }
        });

    }

    /**
     * Attaches the two child fragments and then starts the six-dimension load and the research
     * chain.
     */
    private void initData() {
        homeSixDimensionFragment = new HomeSixDimensionFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_six_dimension, homeSixDimensionFragment).commit();

        stockMenuFragment = new StockMenuFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_menu, stockMenuFragment).commit();
        homeSixDimensionFragment.getData();
        // Starts the research chain that ends in setting the pager adapter.
        getResearchInfos();
    }

    /**
     * 研究观点
     */
    private void initAnalystView(View view) {
        // Only finds the views here. The pages are supplied later by setAnalystData.
        tv_more_analyst = view.findViewById(R.id.tv_more_analyst);
        vp_analyst = view.findViewById(R.id.scroll_analyst);
        dotIndicator = view.findViewById(R.id.dot_indicator);
        initVp();
    }


    /**
     * AI精选
     */
    private void initJinXuanView(View view) {
        // Also fixes the row height and attaches the adapter, which is empty until the first push.
        tv_more_ai = view.findViewById(R.id.tv_more_ai);
        lvJinXuan = (ListView) view.findViewById(R.id.lvc_jinxuan);
        ll_jinxuan = (LinearLayout) view.findViewById(R.id.ll_jinxuan);
        lvJinXuan.setSmoothScrollbarEnabled(true);
        // Converts 72 dp to pixels. For example, at a density of 3 this gives 216 px.
        itemHeightJinXuan = ViewUtil.dpToPx(getBaseActivity(), 72);
        lvJinXuan.setAdapter(adapterJinXuan);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Re-read on each resume, since the login state may have changed while the screen was
        // paused.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());
        isDay = CommonUtils.getIsDay(getBaseActivity());
        // The two checks use limit types 1 and 2. Type 1 sets the AI section and type 2 sets the
        // research section.
        checkLimits();
        checkLimitsyb();
        isRunning = true;
        // Starts with three dots. getResearchInfos resizes the indicator once the real entry count
        // is known.
        dotIndicator.initIndicator(3);
        dotIndicator.setIndicator(0, isDay);
        // Restarts the quote subscription that onPause cancelled.
        doJinXuanRequest();
        // Reposts "visible" only when this fragment and its parent are both shown and the fragment
        // had been paused, which undoes the post made in onPause.
        if (!parentHidden && !hidden && isPause) {
            BusProvider.getInstance().post(new QuoteSelectStockBean(false));
            isPause = false;
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the quote subscription. With isRunning false, taskJinXuan keeps rescheduling
        // itself every 3 s but stops scrolling.
        cancelData();
        isRunning = false;
        isPause = true;
        // Sends true for "hidden", the same meaning that hiddenStatus posts.
        BusProvider.getInstance().post(new QuoteSelectStockBean(true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NightBean bean) {
        // Re-reads the day/night theme and redraws the dot for the current page in the new style.
        isDay = CommonUtils.getIsDay(getBaseActivity());
        dotIndicator.setIndicator(realPosition, isDay);
    }

    private void initVp() {
        // Scrolls the carousel every 5000 ms and wraps from the last page to the first.
        vp_analyst.startAutoScroll(5000);
        vp_analyst.setInterval(5000);
        vp_analyst.setCycle(true);
    }

    @Override
    public void onStart() {
        super.onStart();
		// The pager field is set only once initView has run, so an earlier onStart returns here.
		if(vp_analyst==null){
			return;
		}
        vp_analyst.startAutoScroll();
    }

    @Override
    public RefreshConfig initRefreshConfig() {
        return null;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_stock_select;
    }

    /**
     * No super call is made, so nothing is written into outState from here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void cancelData() {
        // Stops the pushes for the picks subscription. doJinXuanRequest opens it again under the
        // same qid.
        DzhConsts.dzh_cancel2(qidHelper.getQid("jinXuanList"));
    }


    /**
     * 拼接研究观点的股票代码并获取行情
     */
    private void updateDzhData(List<HomeResearchInfo> listK) {
        // Builds a comma-joined code list with a market prefix: codes starting with "6" get "SH",
        // all others get "SZ". For example, 600519 and 000001 give "SH600519,SZ000001". It also
        // stores up to three of these codes as kline fallbacks.
        if (listK != null && listK.size() > 0) {
            String code = "";
            for (int i = 0; i < listK.size(); i++) {
                HomeResearchInfo.LatestReport researchInfo = listK.get(i).getLatestReport();
                if (researchInfo != null) {
                    String scode = researchInfo.getsCode();
                    if (scode.startsWith("6")) {
                        code += "SH" + scode + ",";
                    } else {
                        code += "SZ" + scode + ",";
                    }
                }
            }
            if (code.length() > 0) {
                // Removes the trailing comma left by the loop.
                code = code.substring(0, code.lastIndexOf(','));
            }

            // The split runs only when at least two codes are present. With a single code,
            // code1..code3 keep their earlier values and getKlineData depends on mCodes.
            if (code.contains(",")) {
                String[] splitCodes = code.split(",");
                if (splitCodes.length > 2) {
                    code1 = splitCodes[0];
                    code2 = splitCodes[1];
                    code3 = splitCodes[2];
                } else if (splitCodes.length > 1) {
                    code1 = splitCodes[0];
                    code2 = splitCodes[1];
                } else if (splitCodes.length > 0) {
                    code1 = splitCodes[0];
                }

            }
            // Sends the whole list in one quote request.
            getCurrentPrice(code);
        }
    }


    /**
     * 获取当前价格
     */
    private void getCurrentPrice(String code) {
        // Both the result and the error paths start the kline chain at index 0, so it runs either
        // way. setAnalystData adds a page only when a price exists at that position.
        CusApi.Companion.getInstance(App.getInstance()).stkdata(null, this, code, new ICallback<ArrayList<StkData.Data.RepDataStkData>>() {

            @Override
            public void onResult(ArrayList<StkData.Data.RepDataStkData> data) {

                mCodes.clear();
                for (HomeResearchInfo researchInfo : researchInfos) {
                    for (StkData.Data.RepDataStkData repDatas : data) {
                        // Drops the two-letter prefix before comparing, so "SH600519" matches
                        // research code "600519". Because the outer loop walks researchInfos,
                        // prices land in research order.
                        if (repDatas.getObj().substring(2).equals(researchInfo.getLatestReport().getsCode())) {
                            curPrices.add(repDatas.getZuiXinJia());
                            mCodes.add(repDatas.getObj());
                        }
                    }

                }
                getKlineData(0);
            }

            @Override
            public void onError(Throwable e) {
                getKlineData(0);
            }
        });
    }


    /**
     * 获取kline数据
     */
    private void getKlineData(int index) {
        // Requests daily bars for the research entry at index 0, 1 or 2, preferring the matched
        // quote code and falling back to code1..code3.
        String klineCode = "";
        if (index == 0) {
            if (mCodes.size() > 0) {
                klineCode = mCodes.get(0);
            } else {
                klineCode = code1;
            }
        } else if (index == 1) {
            if (mCodes.size() > 1) {
                klineCode = mCodes.get(1);
            } else {
                klineCode = code2;
            }
        } else if (index == 2) {
            if (mCodes.size() > 2) {
                klineCode = mCodes.get(2);
            } else {
                klineCode = code3;
            }
        }
        CusApi.Companion.getInstance(App.getInstance())
                .kline2(klineCode, "1day", -30, 30, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(data -> {
                    if (data != null && data.getKLine() != null && data.getKLine().getData() != null) {
                        List<KLine.KLineData> allData = data.getKLine().getData();
                        List<KLine.KLineData> subData = new ArrayList<>();
                        // Keeps only the last six bars. For example, with 30 bars it keeps indexes
                        // 24 to 29. With fewer than six bars, or an empty response, setAnalystData
                        // is not called, so later indexes are never requested and the pager
                        // adapter is not set.
                        if (allData.size() >= 6) {
                            for (int j = allData.size() - 6; j < allData.size(); j++) {
                                subData.add(allData.get(j));
                            }
                            setAnalystData(index, subData);
                        }
                    }
                }, e -> {
                    // An error also ends the chain at this index.
                    e.printStackTrace();
                });
    }

    /**
     * Adds the page for this index if it has not been added yet and its data is present. It then
     * requests the next index's klines, and after index 2 it hands all pages to the adapter and
     * attaches it to the pager.
     */
    private void setAnalystData(int index, List<KLine.KLineData> kdata) {

        if (index == 0) {
            if (isAddAnalyst1) {
                // The page is added only when the research entry and its price both exist and
                // fewer than three pages are held.
                if (researchInfos.size() > 0 && curPrices.size() > 0 && anaystFragments.size() < 3) {
                    // The rise/fall flag must be set on the entry before it is passed into the new
                    // page.
                    setZhangOrDie(researchInfos.get(0), kdata, curPrices.get(0));
                    anaystFragments.add(AnalystFragment.newInstance(researchInfos.get(0),
                            curPrices.get(0), kdata,
                            researchInfos.get(0).getLatestReport().getsName(),
                            getRealCode(researchInfos.get(0).getLatestReport().getsCode())));
                    isAddAnalyst1 = false;
                }
            }
            getKlineData(1);
        } else if (index == 1) {
            if (isAddAnalyst2) {
                if (researchInfos.size() > 1 && curPrices.size() > 1 && anaystFragments.size() < 3) {
                    setZhangOrDie(researchInfos.get(1), kdata, curPrices.get(1));
                    anaystFragments.add(AnalystFragment.newInstance(researchInfos.get(1),
                            curPrices.get(1), kdata,
                            researchInfos.get(1).getLatestReport().getsName(),
                            getRealCode(researchInfos.get(1).getLatestReport().getsCode())));
                    isAddAnalyst2 = false;
                }
            }
            getKlineData(2);
        } else {
            if (isAddAnalyst3) {
                if (researchInfos.size() > 2 && curPrices.size() > 2 && anaystFragments.size() < 3) {
                    setZhangOrDie(researchInfos.get(2), kdata, curPrices.get(2));
                    anaystFragments.add(AnalystFragment.newInstance(researchInfos.get(2),
                            curPrices.get(2), kdata,
                            researchInfos.get(2).getLatestReport().getsName(),
                            getRealCode(researchInfos.get(2).getLatestReport().getsCode())));
                    isAddAnalyst3 = false;
                }
            }
            // Runs once, after the third kline step, whether or not a third page was added.
            analystScrollAdapter.setAnaystFragments(anaystFragments);
            vp_analyst.setAdapter(analystScrollAdapter);
        }

    }

    /**
     * Uses the same prefix rule as updateDzhData: "600519" becomes "SH600519" and "300750" becomes
     * "SZ300750".
     */
    private String getRealCode(String code) {
        StringBuilder mCodeBuilder = new StringBuilder();
        if (code.startsWith("6")) {
            mCodeBuilder.append("SH");
            mCodeBuilder.append(code);
        } else {
            mCodeBuilder.append("SZ");
            mCodeBuilder.append(code);
        }
        return mCodeBuilder.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the bus registration, the pending handler work and the view binding made when the
        // view was created.
        BusProvider.getInstance().unregister(this);
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(taskJinXuan);
        unbinder.unbind();
    }

    /**
     * Reloads the picks and the six-dimension data, then ends the refresh animation at once
     * without waiting for either request.
     */
    @Override
    public void doRefresh() {
        doJinXuanRequest();
        homeSixDimensionFragment.getData();
        finishRefresh();
    }

    @Override
    public void doLoadMore() {

    }

    // 大智慧数据下行
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.MESSAGE2:
            {
                try {
                    // Only error-free pushes whose Qid matches the picks subscription are used.
                    // Pushes for any other qid are ignored.
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (stkData.Err == 0) {
                        if (stkData.Qid.equals(qidHelper.getQid("jinXuanList"))) {
                            // 精选股票
                            userInfo = Store.getStore().getUserInfo(getBaseActivity());
                            if (userInfo == null || userInfo.get_id() == null) {
                                uiThread(() -> {
                                    ll_jinxuan.setVisibility(View.GONE);
                                    limit_view.setVisibility(View.VISIBLE);
                                });
                            }
                            if (stkData.getData().getRepDataStkData() != null && stkData.getData().getRepDataStkData().size() > 0) {
                                for (int j = 0; j < stkData.getData().getRepDataStkData().size(); j++) {
                                    // Stores each pushed quote by its code, replacing the previous
                                    // quote for that code.
                                    jinXuanEventMap.put(stkData.getData().getRepDataStkData().get(j).getObj()
                                            , stkData.getData().getRepDataStkData().get(j));
                                }
                                uiThread(() -> {
                                    if (listJinXuan != null && listJinXuan.size() > 0) {
                                        // Only the first push after a request refilters and sets
                                        // the adapter data. Later pushes skip to
                                        // notifyDataSetChanged, so the rows redraw from the
                                        // updated map without refiltering.
                                        if (isFirst) {
                                            newTmpList = setTmpList(listJinXuan);
                                            if (newTmpList != null && newTmpList.size() > 0) {
                                                adapterJinXuan.setDataList(newTmpList);
                                                if (userInfo == null || userInfo.get_id() == null) {
                                                    ll_jinxuan.setVisibility(View.GONE);
                                                    limit_view.setVisibility(View.VISIBLE);
                                                } else {
                                                    // The list becomes visible here only for status
                                                    // 1000. Any other status leaves the visibility as it
                                                    // was.
                                                    if (limitInfo != null && limitInfo.getStatus() == 1000) {
                                                        ll_jinxuan.setVisibility(View.VISIBLE);
                                                        limit_view.setVisibility(View.GONE);
                                                    }

                                                }
                                            } else {
                                                // When the filter leaves nothing, the list is hidden
                                                // only if the adapter has no earlier rows, and the
                                                // limit banner is shown in either case.
                                                if (adapterJinXuan.getDataList() == null || adapterJinXuan.getDataList().isEmpty()) {
                                                    ll_jinxuan.setVisibility(View.GONE);
                                                }
                                                limit_view.setVisibility(View.VISIBLE);
                                            }
                                            isFirst = false;
                                        }
                                    }
                                    if (null != adapterJinXuan) {
                                        adapterJinXuan.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        }
    }


    /**
     * Row view holder for the picks list. createView finds the text fields once, and showData
     * fills them from the item and from jinXuanEventMap.
     */
    class HolderJinXuan extends ListAdapter.ViewHolderBase<ModelJinXuan.StockMessage> {
        TextView tvName, tvObj, tv_zhangfu, tvPrice, tvEffectLast, tvEffectToady, tv_zhangdie, tv_zhangfu_pet;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            // Inflates with no parent, so layout params come from the list when the row is
            // attached.
            View convertView = layoutInflater.inflate(R.layout.new_item_home_jinxuan_1, null);
            tvName = (TextView) convertView.findViewById(R.id.object_name);
            tvObj = (TextView) convertView.findViewById(R.id.tv_obj);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvEffectLast = (TextView) convertView.findViewById(R.id.tv_effect_last);
            tvEffectToady = (TextView) convertView.findViewById(R.id.tv_effect_today);
            tv_zhangfu = (TextView) convertView.findViewById(R.id.pet_data);
            tv_zhangfu_pet = (TextView) convertView.findViewById(R.id.tv_zhangfu_pet);
            tv_zhangdie = (TextView) convertView.findViewById(R.id.tv_zhangdie);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, ModelJinXuan.StockMessage item) {

            try {

                // A row is filled only when limitInfo reports status 1000. Any exception thrown
                // while filling it is caught and logged below.
                if (limitInfo == null || limitInfo.getStatus() != 1001) {
                    //已是vip
                    if (limitInfo.getStatus() == 1000) {
                        tvObj.setText(TextUtil.subCode(item.Obj));
                        tvName.setText(item.ZhongWenJianCheng);
                        tv_zhangfu_pet.setVisibility(View.VISIBLE);
                        if (item.last != null && item.last.length() > 0) {
                            // Converts the fraction to a percent. For example, "0.05" gives 5.0,
                            // which has one decimal digit, so it is padded to "5.00%". "0.07"
                            // gives 7.000000000000001, which is formatted to "7.00%".
                            double last = Double.parseDouble(item.last) * 100;
                            String s = "" + last;
                            if (s.split("\\.")[1].length() < 2) {
                                tvEffectLast.setText(s + "0" + "%");
                            } else {

                                String format2s = String.format("%.2f", last);
                                tvEffectLast.setText(format2s + "%");
                            }
                        }
                        if (item.today != null && item.today.length() > 0) {
                            // Shows two decimals, for example "0.0123" gives "1.23%". The color
                            // follows the sign of the raw value: red when above 0, grey at 0, the
                            // down color when below.
                            double today = Double.parseDouble(item.today) * 100;
                            String format2 = String.format("%.2f", today);
                            tvEffectToady.setText(format2 + "%");
                            if (Double.parseDouble(item.today) > 0) {
                                tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                            } else if (Double.parseDouble(item.today) == 0) {
                                tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                            } else {
                                tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                            }
                        }
                        // Price and change come from the latest push for this code. Positive
                        // changes get a "+" prefix, so 1.234 shows "+1.23", while negatives keep
                        // their own sign, so -0.5 shows "-0.50".
                        if (jinXuanEventMap != null && jinXuanEventMap.size() > 0) {
                            String format = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZuiXinJia());
                            tvPrice.setText("¥" + format);
                            if (jinXuanEventMap.get(item.Obj).getZhangFu() > 0) {
                                String format2 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangFu());
                                tv_zhangfu.setText("+" + format2);//涨幅
                                String format1 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangDie());
                                tv_zhangdie.setText("+" + format1);//涨跌额
                            } else {
                                String format2 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangFu());
                                tv_zhangfu.setText(format2);
                                String format1 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangDie());
                                tv_zhangdie.setText(format1);//涨跌额
                            }
                            tvObj.setText(TextUtil.subCode(item.Obj));
                            tvName.setText(item.ZhongWenJianCheng);
                            tv_zhangfu_pet.setVisibility(View.VISIBLE);
                        }

                        // Writes the same text fields again, then adds the price background and
                        // the colors, which depend on the sign of the pushed change.
                        if (item.last != null && item.last.length() > 0) {
                            double last = Double.parseDouble(item.last) * 100;
                            String s = "" + last;
                            if (s.split("\\.")[1].length() < 2) {
                                tvEffectLast.setText(s + "0" + "%");
                            } else {

                                String format2s = String.format("%.2f", last);
                                tvEffectLast.setText(format2s + "%");
                            }
                        }
                        if (item.today != null && item.today.length() > 0) {
                            double today = Double.parseDouble(item.today) * 100;
                            String format2 = String.format("%.2f", today);
                            tvEffectToady.setText(format2 + "%");
                            if (Double.parseDouble(item.today) > 0) {
                                tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                            } else if (Double.parseDouble(item.today) == 0) {
                                tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                            } else {
                                tvEffectToady.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                            }
                        }
                        if (jinXuanEventMap != null && jinXuanEventMap.size() > 0) {
                            String format = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZuiXinJia());
                            tvPrice.setText("¥" + format);
                            if (jinXuanEventMap.get(item.Obj).getZhangFu() > 0) {
                                String format2 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangFu());
                                tv_zhangfu.setText("+" + format2);//涨幅
                                String format1 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangDie());
                                tv_zhangdie.setText("+" + format1);//涨跌额
                            } else {
                                String format2 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangFu());
                                tv_zhangfu.setText(format2);
                                String format1 = String.format("%.2f", jinXuanEventMap.get(item.Obj).getZhangDie());
                                tv_zhangdie.setText(format1);//涨跌额
                            }

                            // A positive change uses the red background and text, zero uses the
                            // normal background and grey text, and a negative change uses the down
                            // background and color.
                            if (jinXuanEventMap.get(item.Obj).getZhangFu() > 0) {
                                tvPrice.setBackgroundResource(R.drawable.bg_red);
                                tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                                tv_zhangfu_pet.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                                tv_zhangdie.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                            } else if (jinXuanEventMap.get(item.Obj).getZhangFu() == 0) {
                                tvPrice.setBackgroundResource(R.drawable.bg_normal);
                                tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                                tv_zhangfu_pet.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                                tv_zhangdie.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                            } else {
                                tvPrice.setBackgroundResource(R.drawable.bg_down);
                                tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                                tv_zhangfu_pet.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                                tv_zhangdie.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Trace.e(TAG, "", ex);
            }
        }
    }

    //是否为涨或者跌
    private void setZhangOrDie(HomeResearchInfo homeResearchInfo, List<KLine.KLineData> datas, Float curPrice) {
        // Compares the current price with the close of the bar before the last one. For example,
        // with closes ending 10.00, 10.20 and a price of 10.10, the flag is set to rise. An equal
        // price counts as fall. With a single bar the flag is left unchanged.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (datas.size() > 1) {
            zuoshoupanjnia = datas.get(datas.size() - 2).getShouPanJia();
            if (curPrice > zuoshoupanjnia) {
                homeResearchInfo.setZhangordie(true);//涨
            } else {
                homeResearchInfo.setZhangordie(false);//跌

            }
        }


    }


    /**
     * 获取研究观点数据
     */
    private void getResearchInfos() {
        // Keeps at most the first three entries, resizes the indicator after the view has laid
        // out, and then starts the price and kline chain.
        SoguApi.getApiService().getResearchList(1, 3, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<HomeResearchInfo>>>bindToLifecycle())
                .subscribe(homepageBean -> {
                    // Skips the update once the fragment is detached from its activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (homepageBean.isOk()) {
                        if (homepageBean.getPayload() != null && homepageBean.getPayload().size() > 0) {
                            List<HomeResearchInfo> rows = homepageBean.getPayload();
                            int size = rows.size();
                            researchInfos.clear();
                            size = Math.min(3, size);
                            for (int i = 0; i < size; i++) {
                                researchInfos.add(rows.get(i));
                            }
                            dotIndicator.post(()->{
                                dotIndicator.initIndicator(researchInfos.size());
                                dotIndicator.setIndicator(0, isDay);
                            });
                            updateDzhData(researchInfos);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * 执行AI精选的网络请求
     */
    public void doJinXuanRequest() {

        // Resets isFirst so the next push rebuilds the list, and stops the scroll task until the
        // response arrives. Nothing is requested while no user info is stored.
        isFirst = true;
        mHandler.removeCallbacks(taskJinXuan);
        if (Store.getStore().getUserInfo(getBaseActivity()) != null) {
            SoguApi.getApiService().getJinXuan(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Payload<ModelJinXuan>>bindToLifecycle())
                    .subscribe(payload -> {
                        if (payload.isOk()) {
                            if (getActivity() == null) {
                                return;
                            }
                            List<ModelJinXuan.StockMessage> beanList = payload.getPayload().stocks;
                            if (beanList.size() > 0) {
                                listJinXuan.clear();
                                listJinXuan.addAll(beanList);
                                // Cancelling before subscribing keeps only one live subscription
                                // under the "jinXuanList" qid.
                                DzhConsts.dzh_cancel2(qidHelper.getQid("jinXuanList"));
                                String jinxuanCodes = formats(listJinXuan);
                                // Subscribes to quotes for the comma-joined codes. The pushes
                                // arrive in the WsEvent handler.
                                DzhConsts.dzh_stkdata2(jinxuanCodes, 0, 1, qidHelper.getQid("jinXuanList"));
                                ll_jinxuan.setVisibility(View.VISIBLE);
                                limit_view.setVisibility(View.GONE);
                            }

                        }
                        mHandler.removeCallbacks(taskJinXuan);
                        // The task is removed and then posted, so only one copy is queued. This
                        // runs for any response that reaches this callback, even one that is not
                        // ok.
                        mHandler.post(taskJinXuan);
                    }, e -> {
                        if (getActivity() == null) {
                            return;
                        }
                        // Logs the error message only when no earlier picks are held. The list is
                        // hidden on every error.
                        if (listJinXuan.isEmpty()) {
                            Trace.e(TAG, "" + e.getMessage());
                        }
                        ll_jinxuan.setVisibility(View.GONE);
                        limit_view.setVisibility(View.VISIBLE);
                    });
        }
    }


    /**
     * Joins the pick codes with commas, for example "SH600519,SZ000001". For an empty list,
     * lastIndexOf returns -1, substring throws, and the catch returns "".
     */
    public static String formats(List<ModelJinXuan.StockMessage> beanList) {
        String codes = "";
        for (ModelJinXuan.StockMessage bean : beanList) {
            codes += bean.Obj + ",";
        }
        try {
            codes = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            codes = "";
        }
        return codes;
    }

    private void bindListener() {

        // A logged-in tap only re-runs the AI limit check. A logged-out tap opens the login
        // screen.
        lvJinXuan.setOnItemClickListener((parent, view, position, id) -> {
            if (Store.getStore().checkLogin(getContext())) {
                checkLimits();
            } else {
                NewLoginActivity.start(getBaseActivity());
            }
        });

        tv_more_ai.setOnClickListener(view -> jumpToAi());

        iv_ai.setOnClickListener(view -> jumpToAi());

        tv_more_analyst.setOnClickListener(view -> jumpToAnalyst());
        iv_analyst.setOnClickListener(view -> jumpToAnalyst());

        // Keeps the dot in step with the auto-scrolling pager.
        vp_analyst.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (researchInfos == null || researchInfos.size() == 0) {
                    return;
                }
                isDay = CommonUtils.getIsDay(getContext());
                // The modulo maps any page number onto the entry count. For example, page 7 with 3
                // entries gives dot 1.
                realPosition = i % researchInfos.size();
                dotIndicator.setIndicator(realPosition, isDay);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * A logged-out user gets the login screen through a NEW_TASK intent. An entitled user opens
     * the analyst screen. Any other user gets the payYb web page.
     */
    private void jumpToAnalyst() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!Store.getStore().checkLogin(getBaseActivity())) {//未登录
            intent.setClass(getBaseActivity(), NewLoginActivity.class);
            startActivity(intent);
        } else {
            if (isAnalystLimit) {
                //已是vip
                MainAnalystActivity.start(getBaseActivity());
            } else {
                NewWebActivity.invoke(getBaseActivity(), Consts.getVIPHost()+"payYb?userID=" + userInfo._id + "&token=" + TokenInfo.getInstance().get()
                        + "&deviceType=android", "");
            }
        }

    }

    /**
     * Same flow as the limit banner: the AI screen when entitled, the payAi page when not, and
     * login when logged out.
     */
    private void jumpToAi() {
        if (Store.getStore().checkLogin(getContext())) {
            if (isAiLimit) {
                //已是vip
                AIFeaturedActivity.invoke(getBaseActivity());
            } else {
                NewWebActivity.invoke(getBaseActivity(), Consts.getVIPHost()+"payAi?userID=" + userInfo._id + "&token=" + TokenInfo.getInstance().get()
                        + "&deviceType=android", "");
            }
        } else {
            NewLoginActivity.start(getBaseActivity());
        }
    }


    // 精选列表超过3条时每3秒滚动一行
    Runnable taskJinXuan = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (isRunning && listJinXuan.size() > 3) {
                lvJinXuan.smoothScrollToPositionFromTop(++idxJinXuan, 0, 500);
            }
            mHandler.postDelayed(this, 3000);
        }
    };

    /**
     * Same comma-joining as formats, but over eCode. An empty list also returns "".
     */
    public static String format(List<EffectBean> e5Quota) {
        String codes = "";
        for (EffectBean bean : e5Quota) {
            codes += bean.eCode + ",";
        }

        try {
            codes = codes.substring(0, codes.lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
            codes = "";
        }
        return codes;
    }

    /**
     * Writes each pick's pushed change into the pick itself, then keeps those at -3 or above. For
     * example, -2.5 is kept and -3.2 is dropped. Picks with no push entry keep their earlier
     * change value.
     */
    private ArrayList<ModelJinXuan.StockMessage> setTmpList(ArrayList<ModelJinXuan.StockMessage> listJinXuan) {
        List<ModelJinXuan.StockMessage> list = new ArrayList<>();
        list.clear();
        int i = 0;
        for (i = 0; i < listJinXuan.size(); i++) {
            ModelJinXuan.StockMessage bean = listJinXuan.get(i);
            StkData.Data.RepDataStkData repDataStkData = jinXuanEventMap.get(bean.Obj);
            if (repDataStkData != null) {
                bean.setZhangFu(repDataStkData.getZhangFu() + "");
            }
            if (Double.parseDouble(bean.getZhangFu()) >= -3) {
                list.add(bean);//小于-3的不显示
            }
        }
        // The result is copied into the newTmpList field, which is the object this method returns.
        newTmpList.clear();
        newTmpList.addAll(list);

        // Sets the list height to min(count, 3) rows. For example, two rows at 216 px give 432 px,
        // and five rows give 648 px.
        ViewGroup.LayoutParams params = lvJinXuan.getLayoutParams();
        if (newTmpList.size() < 3) {
            params.height = itemHeightJinXuan * newTmpList.size();
        } else {
            params.height = itemHeightJinXuan * 3;
        }
        lvJinXuan.setLayoutParams(params);
        return newTmpList;
    }


    public interface OnItemClickListener {
        public void onItemClick(View convertView, String code);
    }


    /**
     * Formats an amount with unit words, where "greater" means strictly greater. For example,
     * 123456789 gives "1.23亿", 20000000 gives "2000万", 5000000 gives "500.0万", 50000 gives
     * "5.00万", and 10000 stays "10000元". Dividing by 10000 always has an exact decimal result, so
     * divide needs no rounding mode.
     */
    public static String format(double d) {
        BigDecimal bd = new BigDecimal(d);
        BigDecimal bdone = new BigDecimal(10000);
        BigDecimal bdthred = new BigDecimal(1000);
        BigDecimal bdfour = new BigDecimal(100);
        if (bd.abs().compareTo(bdone) == 1) {
            BigDecimal v = bd.divide(bdone);
            if (v.abs().compareTo(bdone) == 1) {
                return v.divide(bdone).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
            } else if (v.abs().compareTo(bdthred) == 1) {
                return v.setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            } else if (v.abs().compareTo(bdfour) == 1) {
                return v.setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            } else {
                return v.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }
        } else {
            return bd.setScale(0, BigDecimal.ROUND_HALF_UP) + "元";
        }
    }

    /**
     * A logged-out user gets the list hidden and the banner shown with no request. Otherwise type
     * 1 is checked: status 1001 shows the text link and clears entitlement, 1000 shows the icon
     * and sets it, and other statuses change nothing.
     */
    private void checkLimits() {
        if (!Store.getStore().checkLogin(getBaseActivity())) {//未登录
            ll_jinxuan.setVisibility(View.GONE);
            limit_view.setVisibility(View.VISIBLE);
            return;
        }
        SoguApi.getApiService().AiCheckLimit(userInfo._id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<AiLimitInfo>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        limitInfo = payload.getPayload();

                        if (limitInfo != null && limitInfo.getStatus() == 1001) {//是不是vip
                            tv_more_ai.setVisibility(View.VISIBLE);
                            iv_ai.setVisibility(View.GONE);
                            isAiLimit = false;
                        } else if (limitInfo != null && limitInfo.getStatus() == 1000) {
                            tv_more_ai.setVisibility(View.GONE);
                            iv_ai.setVisibility(View.VISIBLE);
                            isAiLimit = true;
                        }

                    }
                }, e -> {
                    e.printStackTrace();
                    // A failed check is treated as not entitled.
                    isAiLimit = false;
                });
    }


    /**
     * The research counterpart of checkLimits, using type 2. It only switches the research link or
     * icon and isAnalystLimit, and does nothing when logged out.
     */
    private void checkLimitsyb() {
        UserInfo userInfo = Store.getStore().getUserInfo(getBaseActivity());
        if (!Store.getStore().checkLogin(getBaseActivity())) {//未登录
            return;
        }
        SoguApi.getApiService().AiCheckLimit(userInfo._id, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        AiLimitInfo limitInfo = payload.getPayload();
                        if (limitInfo != null && limitInfo.getStatus() == 1001) {
                            tv_more_analyst.setVisibility(View.VISIBLE);
                            iv_analyst.setVisibility(View.GONE);
                            isAnalystLimit = false;

                        } else if (limitInfo != null && limitInfo.getStatus() == 1000) {
                            tv_more_analyst.setVisibility(View.GONE);
                            iv_analyst.setVisibility(View.VISIBLE);
                            isAnalystLimit = true;

                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    isAnalystLimit = false;
                });
    }

    /**
     * The screen counts as visible only when the parent is shown and the user-visible hint is
     * true. If it is not visible, the quote subscription is cancelled and "hidden" is posted. If
     * it is visible, the picks are requested again and "visible" is posted.
     */
    @Override
    public void parentHiddenStatus(boolean parentHidden) {
        this.parentHidden = parentHidden;
        Log.e("test", "   选股--- quoteHideEvent hidden ==" + parentHidden + "------->" + TAG);
        boolean userVisibleHint = getUserVisibleHint();

        if (parentHidden || !userVisibleHint) {
            //不可见
            cancelData();
            BusProvider.getInstance().post(new QuoteSelectStockBean(true));
        } else {
            doJinXuanRequest();
            //可见
            BusProvider.getInstance().post(new QuoteSelectStockBean(false));
        }

    }

    /**
     * Records this fragment's own hidden state, cancels or restarts the picks subscription to
     * match, and posts that flag either way.
     */
    @Override
    public void hiddenStatus(boolean hidden) {
        this.hidden = hidden;
        Log.e("test", "  选股--- hiddenStatus hidden ==" + hidden + "------->" + TAG);
        if (hidden) {
            cancelData();
        } else {
            doJinXuanRequest();
        }
        BusProvider.getInstance().post(new QuoteSelectStockBean(hidden));
    }
}
