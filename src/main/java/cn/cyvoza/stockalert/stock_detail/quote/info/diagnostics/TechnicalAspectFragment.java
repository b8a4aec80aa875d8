/*
 * Shows one stock's recent technical indicators as rows of 31 small arrow cells: up, down, flat or
 * blank. Each resume registers on the event bus, measures the arrow container once it is laid out,
 * then cancels and re-sends five DzhConsts requests, each tagged with its own qid from qidHelper.
 * Responses arrive in onEvent on a background thread, are matched by Qid and parsed into shared
 * beans, then handed on the UI thread to an ArrowAdapter with a type code. The MACD response also
 * starts a SoguApi request whose result fills the sixth row and the date labels. Its point count,
 * held in arrowSize, decides how the fund-flow row is trimmed.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2Stat;
import cn.cyvoza.stockalert.webservice.dzh_modle.L2StatBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd;
import cn.cyvoza.stockalert.webservice.dzh_modle.MacdBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.bean.MediaHots;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 技术面
 */

public class TechnicalAspectFragment extends BaseFragment {
    /**
     * Base for QidHelper; every qid sent in a request and compared in onEvent is derived from this
     * name plus a per-indicator key.
     */
    public static final String QID = TechnicalAspectFragment.class.getSimpleName();

    @BindView(R.id.macd_recycler)
    RecyclerView macd_recycler;
    @BindView(R.id.kdj_recycler)
    RecyclerView kdj_recycler;
    @BindView(R.id.boll_recycler)
    RecyclerView boll_recycler;
    @BindView(R.id.rsi_recycler)
    RecyclerView rsi_recycler;
    @BindView(R.id.zijin_recycler)
    RecyclerView zijin_recycler;
    @BindView(R.id.meiti_recycler)
    RecyclerView meiti_recycler;
    /**
     * Container of the arrow rows; its measured width sets each cell's width, and its padding is
     * set once from the integer-division remainder.
     */
    @BindView(R.id.ll_recycle)
    LinearLayout ll_recycle;
    /**
     * Holds the start, middle and end date labels; shown only when the media response has at least
     * one item.
     */
    @BindView(R.id.ll_middle)
    LinearLayout ll_middle;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_middle_time)
    TextView tv_middle_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;

    /**
     * The keys "macd", "kdj", "rsi", "boll" and "zijin" must match across initArrowData, onPause
     * and onEvent, or responses are never routed to a row.
     */
    public QidHelper qidHelper = new QidHelper(QID);
    private Typeface tf;
    private ArrowAdapter macdAdapter;
    private ArrowAdapter kdjAdapter;
    private ArrowAdapter bollAdapter;
    private ArrowAdapter rsiAdapter;
    private ArrowAdapter zijinAdapter;
    private ArrowAdapter meitiAdapter;
    /**
     * The beans are kept across responses and filled in place on the bus thread, then read inside
     * runOnUiThread.
     */
    private MacdBean macdBean = new MacdBean();
    private Indicator kdjBean = new Indicator();
    private Indicator rsiBean = new Indicator();
    private Indicator bollBean = new Indicator();
    private L2StatBean l2StatBean = new L2StatBean(0);
    /**
     * Stock code from the host activity, set in initData and passed to every request; the media
     * request appends ".stk" to it.
     */
    private String obj;
    private LinearLayoutManager manager_macd, manager_kdj, manager_boll, manager_rsi, manager_zijin, manager_meiti;
    /**
     * Stays 0 until the first global layout after a resume; ViewHolders created while it is 0 keep
     * the item layout's own width and margins.
     */
    private int ll_recycle_width;
    /**
     * Shared by all six adapters because it belongs to the fragment, so the container padding is
     * applied only by the first sized ViewHolder.
     */
    private boolean paddingSetted;
    /**
     * Number of MACD points in the latest MACD response, written on the bus thread; 0 means no
     * MACD data has arrived yet.
     */
    private int arrowSize;


    Unbinder unbinder;

    @Override
    public int getContainerViewId() {
        return R.layout.dia_technology_layout;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initTechData();
    }

    @Override
    public void onResume() {
        // Bus registration comes before the requests go out, so any response that arrives can
        // reach onEvent.
        super.onResume();
        // onPause unregisters the bus; a resume that keeps the view has no onCreateView to register it.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this);
        }
        // The width listener only fires on a later layout pass, so it runs before the request
        // responses can create ViewHolders only if layout happens first.
        getRecycleArrowWidth();
        initArrowData();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The cast needs the fragment to be hosted by StockActivity; any other host throws
        // ClassCastException here.
        obj = ((StockActivity) getBaseActivity()).getObj();
    }

    /**
     * Builds one adapter and one horizontal LinearLayoutManager per row. Adapters are not attached
     * here; each is attached only when its own data arrives, so a row stays empty until then.
     */
    private void initTechData() {
        tf = Typeface.createFromAsset(getBaseActivity().getAssets(), "OpenSans-Regular.ttf");

        macdAdapter = new ArrowAdapter();
        kdjAdapter = new ArrowAdapter();
        bollAdapter = new ArrowAdapter();
        rsiAdapter = new ArrowAdapter();
        zijinAdapter = new ArrowAdapter();
        meitiAdapter = new ArrowAdapter();

        manager_macd = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_kdj = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_boll = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_rsi = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_zijin = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
        manager_meiti = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
        macd_recycler.setLayoutManager(manager_macd);
        kdj_recycler.setLayoutManager(manager_kdj);
        boll_recycler.setLayoutManager(manager_boll);
        rsi_recycler.setLayoutManager(manager_rsi);
        zijin_recycler.setLayoutManager(manager_zijin);
        meiti_recycler.setLayoutManager(manager_meiti);
    }

    @Override
    public void onPause() {
        // Stops bus delivery and cancels the five indicator subscriptions by qid, so no responses
        // for this fragment arrive while it is paused.
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(qidHelper.getQid("macd"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("kdj"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("rsi"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("boll"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("zijin"));
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Cancels each qid before requesting again, so repeated resumes do not leave a second live
     * subscription under the same id. All four indicator requests share the same window and period
     * arguments; the fund-flow request uses its own day-stat call.
     */
    private void initArrowData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("macd"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("kdj"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("rsi"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("boll"));
        DzhConsts.dzh_cancel2(qidHelper.getQid("zijin"));

        DzhConsts.dzh_macd(obj, -32, 32, "1day", 1, 0, qidHelper.getQid("macd"));
        DzhConsts.dzh_kdj(obj, -32, 32, "1day", 1, 0, qidHelper.getQid("kdj"));
        DzhConsts.dzh_rsi(obj, -32, 32, "1day", 1, 0, qidHelper.getQid("rsi"));
        DzhConsts.dzh_boll(obj, -32, 32, "1day", 1, 0, qidHelper.getQid("boll"));
        DzhConsts.dzh_l2stat_day2(obj, -32, 32, 0, qidHelper.getQid("zijin"));
    }

    private void getRecycleArrowWidth() {
        // A global-layout listener is used because the container's width is 0 until it has been
        // measured.
        ll_recycle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the width is captured once per
                // resume rather than on every layout pass.
                ll_recycle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ll_recycle_width = ll_recycle.getWidth();
            }
        });
    }

    /**
     * One adapter class serves every row. The int type picks which list onBindViewHolder reads: 0
     * MACD, 1 KDJ, 2 BOLL, 3 RSI, 4 fund flow, 5 media. For types 0 to 4 the matching list must be
     * non-null before binding; only type 5 checks for null.
     */
    class ArrowAdapter extends RecyclerView.Adapter<ArrowAdapter.ViewHolder> {

        private List<Macd.MacdData> macdDatas;
        private List<Indicator.IndicatorData.IndicatorBean.ShuJu> indicatorDatas;
        private List<MediaHots> mediaHotses;
        private List<L2Stat.StatData> zijinData;
        private String name;
        private int type;


        public List<Macd.MacdData> getMacdDatas() {
            return macdDatas;
        }

        /**
         * Each setter stores the list and the type together; the caller must call
         * notifyDataSetChanged for the cells to redraw.
         */
        public void setMacdDatas(List<Macd.MacdData> macdDatas, int type) {
            this.macdDatas = macdDatas;
            this.type = type;
        }

        public List<Indicator.IndicatorData.IndicatorBean.ShuJu> getIndicatorDatas() {
            return indicatorDatas;
        }

        public void setIndicatorDatas(List<Indicator.IndicatorData.IndicatorBean.ShuJu> indicatorDatas, int type) {
            this.indicatorDatas = indicatorDatas;
            this.type = type;
        }

        public List<L2Stat.StatData> getZijinData() {
            return zijinData;
        }

        public void setZijinData(List<L2Stat.StatData> zijinData, int type) {
            this.zijinData = zijinData;
            this.type = type;
        }

        public List<MediaHots> getMediaHotses() {
            return mediaHotses;
        }

        public void setMediaHotses(List<MediaHots> mediaHotses, int type) {
            this.mediaHotses = mediaHotses;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public ArrowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item root's layout_ attributes; the arrow
            // view's own FrameLayout params are kept and resized in ViewHolder.
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.new_arrow_item, null);
            return new ArrowAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ArrowAdapter.ViewHolder holder, final int position) {

            // Both lists are local and new on each call, so a bind never sees entries left from
            // another cell.
            List<Integer> list = new ArrayList<>();
            List<Integer> listNew = new ArrayList<>();
            list.clear();
            listNew.clear();
            switch (type) {
                // Compares each point's getDif with the one before it, so n points give n-1
                // entries. When n is at most 31, a leading 0 keeps the count at n. For example, 31
                // points give 1 + 30 = 31 entries, while 40 points give 39.
                case 0:
                    if (macdDatas.size() <= 31) {
                        list.add(0);
                    }
                    for (int j = 0; j < macdDatas.size(); j++) {
                        if (j > 0) {
                            Macd.MacdData curData = macdDatas.get(j);
                            Macd.MacdData nextData = macdDatas.get(j - 1);
                            int result = curData.getDif() > nextData.getDif() ? 1 : (curData.getDif() == nextData.getDif() ? 0 : -1);
                            list.add(result);
                        }
                    }
                    break;
                // Same scheme as MACD, using the first value of getJieGuo. The same applies to the
                // RSI case below.
                case 2:
                    if (indicatorDatas.size() <= 31) {
                        list.add(0);
                    }
                    for (int j = 0; j < indicatorDatas.size(); j++) {
                        if (j > 0) {
                            float curIndicatoValueBOLL = indicatorDatas.get(j).getJieGuo().get(0);
                            float nextIndicatorValueBOLL = indicatorDatas.get(j - 1).getJieGuo().get(0);
                            int resultBOLL = curIndicatoValueBOLL > nextIndicatorValueBOLL ? 1 : (curIndicatoValueBOLL == nextIndicatorValueBOLL ? 0 : -1);
                            list.add(resultBOLL);
                        }
                    }
                    break;
                case 3:
                    if (indicatorDatas.size() <= 31) {
                        list.add(0);
                    }
                    for (int j = 0; j < indicatorDatas.size(); j++) {
                        if (j > 0) {
                            float curIndicatoValueRSI = indicatorDatas.get(j).getJieGuo().get(0);
                            float nextIndicatorValueRSI = indicatorDatas.get(j - 1).getJieGuo().get(0);
                            int resultRSI = curIndicatoValueRSI > nextIndicatorValueRSI ? 1 : (curIndicatoValueRSI == nextIndicatorValueRSI ? 0 : -1);
                            list.add(resultRSI);
                        }
                    }
                    break;
                // KDJ compares the value at index 2 of getJieGuo, so each entry's list must have
                // at least three values.
                case 1:
                    if (indicatorDatas.size() <= 31) {
                        list.add(0);
                    }
                    for (int j = 0; j < indicatorDatas.size(); j++) {
                        if (j > 0) {
                            float curIndicatoValueKDJ = indicatorDatas.get(j).getJieGuo().get(2);
                            float nextIndicatorValueKDJ = indicatorDatas.get(j - 1).getJieGuo().get(2);
                            int resultKDJ = curIndicatoValueKDJ > nextIndicatorValueKDJ ? 1 : (curIndicatoValueKDJ == nextIndicatorValueKDJ ? 0 : -1);
                            list.add(resultKDJ);
                        }
                    }
                    break;
                // Fund flow uses the sign of each getZhuLiZiJinE value, not a comparison with the
                // previous one. For example, [5, 0, -3] gives [1, 0, -1]. At most 31 values, the
                // first value counts too, so n values give n entries; above 31, the first is
                // dropped. The get(0) call needs a non-empty list, which onEvent guarantees.
                case 4:
                    if (zijinData.size() <= 31) {
                        long curZijin = zijinData.get(0).getZhuLiZiJinE();
                        int resultZiJin = curZijin > 0 ? 1 : (curZijin == 0 ? 0 : -1);
                        list.add(resultZiJin);
                    }
                    for (int j = 0; j < zijinData.size(); j++) {
                        if (j > 0) {
                            long curZijin = zijinData.get(j).getZhuLiZiJinE();
                            int resultZiJin = curZijin > 0 ? 1 : (curZijin == 0 ? 0 : -1);
                            list.add(resultZiJin);
                        }

                    }
                    break;
                // A color of 2 becomes -1 (down), and any other color is used as is. With more
                // than 31 items, the first is skipped. A null list leaves every cell blank.
                case 5:
                    if (mediaHotses != null) {
                        if (mediaHotses.size() > 31) {
                            for (int i = 1; i <= mediaHotses.size() - 1; i++) {
                                list.add(mediaHotses.get(i).getColor() == 2 ? -1 : mediaHotses.get(i).getColor());
                            }
                        } else {
                            for (MediaHots mHots : mediaHotses) {
                                list.add(mHots.getColor() == 2 ? -1 : mHots.getColor());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Fewer than 31 entries are padded with -2 blanks up to 31, so every position has a
            // value. For example, 20 entries plus 11 blanks.
            if (list.size() < 31) {
                int diff = 31 - list.size();
                if (list.size() > 0){
                    for (int i = 0; i < list.size(); i++) {
                        listNew.add(list.get(i));
                    }
                }
                for (int i = 0; i < diff; i++) {
                    listNew.add(-2);
                }
                // A value outside 1, -1, 0 and -2 sets no background, so a recycled cell keeps
                // whatever it showed before.
                int result = listNew.get(position);
                if (result == 1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item);
                } else if (result == -1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_down);
                } else if (result == 0) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_flat);
                } else if (result == -2) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_space);
                }
            } else {
                // With 31 or more entries, only the first 31 in list order are ever shown. For
                // example, 39 MACD entries show indices 0 to 30.
                int result = list.get(position);
                if (result == 1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item);
                } else if (result == -1) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_down);
                } else if (result == 0) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_flat);
                } else if (result == -2) {
                    holder.view_arrow.setBackgroundResource(R.drawable.bg_arrow_item_space);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Always 31 cells, whatever the data size; onBindViewHolder pads or trims to match.
            return 31;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View view_arrow;

            public ViewHolder(View itemView) {
                super(itemView);
                view_arrow = itemView.findViewById(R.id.view_arrow);

                // Sizing is skipped while the width is unknown. Cell width is (W - 30 * gap) / 31
                // with gap = 2dp in pixels. For example, W = 1000 and gap = 4 give 880 / 31 = 28.
                if (ll_recycle_width > 0) {
                    int left_right_width = DisplayUtils.dip2px(2);
                    int arrow_width = (ll_recycle_width - left_right_width * 30) / 31;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_arrow.getLayoutParams();
                    // If the arrow view has no layout params, this returns early, so neither the
                    // cell size nor the container padding is applied.
                    if (layoutParams == null) return;
                    layoutParams.width = arrow_width;
                    layoutParams.leftMargin = left_right_width;
                    view_arrow.setLayoutParams(layoutParams);

                    if (!paddingSetted) {
                        // Half of what integer division leaves over becomes left padding, with
                        // right padding 0. In the example, (1000 - 868 - 120) / 2 = 6.
                        int padding_left_right = (ll_recycle_width - arrow_width * 31 - left_right_width * 30) / 2;
                        int padding_top_bottom = DisplayUtils.dip2px(3);
                        ll_recycle.setPadding(padding_left_right, padding_top_bottom, 0, padding_top_bottom);
                        paddingSetted = true;
                    }
                }
            }
        }
    }

    private void getStockMediaHots(String stockTime) {
        // The request runs on the io scheduler and the result is handled on the main thread; only
        // a payload that is ok and non-null changes the row.
        SoguApi.getApiService().getStockArrowMedia2(obj + ".stk", stockTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Payload<List<MediaHots>>>() {
                    @Override
                    public void accept(Payload<List<MediaHots>> listPayload) throws Exception {
                        if (listPayload.isOk()) {
                            List<MediaHots> arrowList = listPayload.getPayload();
                            if (arrowList != null) {
                                // The adapter is attached before its data is set, but the layout
                                // that binds cells runs after this callback returns, when the type
                                // and list are already in place.
                                meiti_recycler.setAdapter(meitiAdapter);
                                meitiAdapter.setMediaHotses(arrowList, 5);
                                meitiAdapter.setName("媒体热度");
                                meitiAdapter.notifyDataSetChanged();
                                // An empty list hides the date strip. Otherwise the start label
                                // comes from item 0, the end label from the last item, and the
                                // middle label from item (n-1)/2, which is 15 for n = 31 and 4 for
                                // n = 10.
                                if (arrowList.size() > 0) {
                                    ll_middle.setVisibility(View.VISIBLE);
                                    if (arrowList.get(0) != null && arrowList.get(0).getDate() != null) {
                                        String dateStart = arrowList.get(0).getDate();
                                        tv_start_time.setText(dateStart);
                                    }
                                    if (arrowList.get(arrowList.size() - 1) != null && arrowList.get(arrowList.size() - 1).getDate() != null) {
                                        String dateEnd = arrowList.get(arrowList.size() - 1).getDate();
                                        tv_end_time.setText(dateEnd);
                                    }
                                    if (arrowList.get((arrowList.size() - 1) / 2) != null && arrowList.get((arrowList.size() - 1) / 2).getDate() != null) {
                                        String dateMiddle = arrowList.get((arrowList.size() - 1) / 2).getDate();
                                        tv_middle_time.setText(dateMiddle);
                                    }
                                    // With fewer than 31 items the row is padded with blanks, so
                                    // the end and middle labels are hidden and only the start date
                                    // shows.
                                    if (arrowList.size() < 31) {
                                        tv_end_time.setVisibility(View.INVISIBLE);
                                        tv_middle_time.setVisibility(View.INVISIBLE);
                                    } else {
                                        tv_end_time.setVisibility(View.VISIBLE);
                                        tv_middle_time.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    ll_middle.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures only print a stack trace; the media row keeps its previous
                        // content.
                        throwable.printStackTrace();

                    }
                });
    }

    /**
     * Joins every MACD point's getShiJian with commas and no trailing comma, so points a, b and c
     * give "a,b,c". An empty list sends no request. Because this runs after each MACD update, the
     * media row follows the MACD dates.
     */
    private void getHotMideaData(List<Macd.MacdData> macdDatas) {
        if (macdDatas.size() > 0) {
            StringBuffer stockTime = new StringBuffer();
            for (int i = 0; i < macdDatas.size(); i++) {
                if (i == macdDatas.size() - 1) {
                    stockTime.append(macdDatas.get(i).getShiJian());
                } else {
                    stockTime.append(macdDatas.get(i).getShiJian());
                    stockTime.append(",");
                }

            }
            getStockMediaHots(stockTime.toString());
        }

    }

    /**
     * Runs on a background thread. Only MESSAGE2 is handled, and the response Qid picks which
     * indicator row to update. Beans are filled here and then read on the UI thread inside
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent events) {
        int state = events.getState();
        switch (state) {
            case DzhClient.MESSAGE2:
                try {
                    // The envelope is parsed first only to read Err and Qid; the same raw string
                    // is parsed again into the bean for that indicator.
                    DzhResp res = JsonBinder.fromJson(events.getData(), DzhResp.class);

                    // After detach getActivity is null, so the response is dropped before any
                    // runOnUiThread call.
                    if (getActivity() == null) {
                        return;
                    }
                    if (res.Err != 0) {
                        return;
                    }
                    if (res.Qid.equals(qidHelper.getQid("macd"))) {
                        // parseMacd fills the shared bean in place. arrowSize is updated here on
                        // the bus thread, before the UI work is posted, so a later fund-flow
                        // response can use the new count.
                        macdBean.parseMacd(events.getData());
                        if (macdBean != null && macdBean.getMacd() != null && macdBean.getMacd().getData() != null) {
                            arrowSize = macdBean.getMacd().getData().size();
                        }
                        getActivity().runOnUiThread(() -> {
                            // The UI step checks again and only acts on a non-empty list, so an
                            // empty response leaves the row as it was.
                            if (macdBean != null && macdBean.getMacd() != null && macdBean.getMacd().getData() != null && macdBean.getMacd().getData().size() > 0) {
                                List<Macd.MacdData> macdDatas = macdBean.getMacd().getData();
                                macdAdapter.setMacdDatas(macdDatas, 0);
                                macdAdapter.setName("MACD");
                                macd_recycler.setAdapter(macdAdapter);
                                macdAdapter.notifyDataSetChanged();
                                getHotMideaData(macdDatas);
                            }
                        });
                    } else if (res.Qid.equals(qidHelper.getQid("kdj"))) {
                        // A fresh Indicator is parsed and only its data is copied into kdjBean; a
                        // null parse leaves the previous data in place. RSI and BOLL follow the
                        // same pattern.
                        Indicator indicator = JsonBinder.fromJson(events.getData(), Indicator.class);
                        if (indicator != null) {
                            kdjBean.setData(indicator.getData());
                        }
                        getActivity().runOnUiThread(() -> {
                            if (kdjBean != null && kdjBean.getData() != null && kdjBean.getData().getRepDataZhiBiaoShuChu() != null
                                    && kdjBean.getData().getRepDataZhiBiaoShuChu().size() > 0 && kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null
                                    && kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
                                // Only the first element of getRepDataZhiBiaoShuChu is used; its
                                // getShuJu list becomes the row's data.
                                List<Indicator.IndicatorData.IndicatorBean.ShuJu> kdjDatas = kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();

                                kdjAdapter.setIndicatorDatas(kdjDatas, 1);
                                kdjAdapter.setName("KDJ");
                                kdj_recycler.setAdapter(kdjAdapter);
                                kdjAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (res.Qid.equals(qidHelper.getQid("rsi"))) {
                        Indicator indicator = JsonBinder.fromJson(events.getData(), Indicator.class);
                        if (indicator != null) {
                            rsiBean.setData(indicator.getData());
                        }
                        getActivity().runOnUiThread(() -> {
                            if (rsiBean != null && rsiBean.getData() != null && rsiBean.getData().getRepDataZhiBiaoShuChu() != null
                                    && rsiBean.getData().getRepDataZhiBiaoShuChu().size() > 0 && rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null
                                    && rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
                                List<Indicator.IndicatorData.IndicatorBean.ShuJu> indicatorRsis = rsiBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();
                                rsiAdapter.setIndicatorDatas(indicatorRsis, 3);
                                rsiAdapter.setName("RSI");
                                rsi_recycler.setAdapter(rsiAdapter);
                                rsiAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (res.Qid.equals(qidHelper.getQid("boll"))) {
                        Indicator indicator = JsonBinder.fromJson(events.getData(), Indicator.class);
                        if (indicator != null) {
                            bollBean.setData(indicator.getData());
                        }
                        bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();
                        getActivity().runOnUiThread(() -> {
                            if (bollBean != null && bollBean.getData() != null && bollBean.getData().getRepDataZhiBiaoShuChu() != null
                                    && bollBean.getData().getRepDataZhiBiaoShuChu().size() > 0 && bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() != null
                                    && bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() > 0) {
                                List<Indicator.IndicatorData.IndicatorBean.ShuJu> bollDatas = bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();
                                bollAdapter.setIndicatorDatas(bollDatas, 2);
                                bollAdapter.setName("BOLL");
                                boll_recycler.setAdapter(bollAdapter);
                                bollAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (res.Qid.equals(qidHelper.getQid("zijin"))) {
                        // Fund-flow data is parsed into the shared l2StatBean, then read on the UI
                        // thread.
                        l2StatBean.parseL2Stat(events.getData());
                        getActivity().runOnUiThread(() -> {
                            if (l2StatBean != null && l2StatBean.getL2Stat() != null
                                    && l2StatBean.getL2Stat().getData() != null && l2StatBean.getL2Stat().getData().size() > 0) {
                                int size = l2StatBean.getL2Stat().getData().size() ;
                                List<L2Stat.StatData> zijinNew = new ArrayList<>();
                                // When a MACD count is known and the fund-flow list is longer, the
                                // first element is dropped. For example, arrowSize 32 and size 33
                                // keep elements 1 to 32, so both rows have 32 points. With
                                // arrowSize 0 the whole list is used, so the result depends on
                                // which response arrived first.
                                if (size > arrowSize && arrowSize != 0) {
                                    for (int i = 1; i < size; i++) {
                                        zijinNew.add(l2StatBean.getL2Stat().getData().get(i));
                                    }
                                    zijinAdapter.setZijinData(zijinNew, 4);
                                }else {
                                    zijinAdapter.setZijinData(l2StatBean.getL2Stat().getData(), 4);
                                }
                                zijinAdapter.setName("资金流向");
                                zijin_recycler.setAdapter(zijinAdapter);
                                zijinAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The event bus is registered here and unregistered in onPause; onResume registers it again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        BusProvider.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the @BindView references; the bus was already unregistered in onPause.
        super.onDestroyView();
        unbinder.unbind();
    }
}
