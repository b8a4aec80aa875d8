/*
 * Shows analysts' research reports for one stock: a top area with the stock's latest quote and a
 * target-price range, and a sticky-header list with one header per analyst and that analyst's
 * reports beneath it. Callers open it through start, which puts an AnalyseSearchInfo extra;
 * onCreate reads it, requests the summary and both report lists over REST, and asks the websocket
 * layer for a quote tagged with a Qid. Quote replies come back over the event bus to onEvent, are
 * cached in stockEventMap and drawn by initHeadData. The radio tabs swap the adapter between the
 * two cached report lists, and ViewAdapter turns each list into GroupData rows through
 * handleResult. Bus registration is tied to onResume and onPause.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.ICallback;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockDetail;
import cn.cyvoza.stockalert.webservice.modle.HotStockReportV2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.cyvoza.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StockSearchResultActivity extends AbsActivity {

    private static final String TAG = StockSearchResultActivity.class.getSimpleName();
    /**
     * Built from TAG; its getQid("stockAnalyst") value both tags the outgoing quote request in
     * initTopData and filters the replies accepted in onEvent.
     */
    private QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Written on the bus background thread in onEvent and read on the UI thread in initHeadData.
     * Keys are each entry's getObj value, and lookups use mSearchInfo.rid.
     */
    private final Map<String, StkData.Data.RepDataStkData> stockEventMap = new HashMap<>();

    ViewAdapter mAdapter;
    ExpandableStickyListHeadersListView mListView;
    AnalyseSearchInfo mSearchInfo;

    /**
     * Builds the AnalyseSearchInfo here: word is the name, and rid is the code passed through
     * Utils.withPrefixCode. The plain name and code extras are also put, but onCreate reads only
     * the serialized info.
     */
    public static void start(Context context, String name, String code) {
        Intent it = new Intent(context, StockSearchResultActivity.class);
        it.putExtra("name", name);
        it.putExtra("code", code);
        AnalyseSearchInfo info = new AnalyseSearchInfo();
        info.word = name;
        info.rid = Utils.withPrefixCode(code);
        it.putExtra(AnalyseSearchInfo.class.getSimpleName(), info);
        context.startActivity(it);
    }

    public static void start(Context context, AnalyseSearchInfo info) {
        Intent it = new Intent(context, StockSearchResultActivity.class);
        // The extra key has to equal AnalyseSearchInfo.class.getSimpleName(), because that is the
        // key onCreate reads.
        it.putExtra(info.getClass().getSimpleName(), info);
        context.startActivity(it);
    }

    TextView codeView, price;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the quote screen for the searched stock, re-applying withPrefixCode to rid. The
        // item still falls through to super.
        if (item.getItemId() == R.id.action_hangqin) {
            StockActivity.Companion.start(StockSearchResultActivity.this, mSearchInfo.word, Utils.withPrefixCode(mSearchInfo.rid));
        }
        return super.onOptionsItemSelected(item);
    }
    TextView percent;
    RadioButton btn_left, btn_right;
    private TextView tv_name,tv_price,tv_zhangfu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchInfo = (AnalyseSearchInfo) getIntent().getSerializableExtra(AnalyseSearchInfo.class.getSimpleName());
        // Without the info extra the activity finishes before setContentView, so none of the view
        // fields are assigned.
        if (mSearchInfo == null) {
            finish();
            return;
        }


        setContentView(R.layout.activity_search_stock_detail);
        initTab();
        mListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        mAdapter = new ViewAdapter();
        mListView.setAdapter(mAdapter);
        // itemPosition indexes groupList, and that row's group picks the analyst in dataList. The
        // header expands only while collapsed and when the analyst has more than one report, since
        // the first report already sits in the header; any other click collapses it. The expand
        // flag drives the arrow icon in getHeaderView, so notifyDataSetChanged is needed to redraw
        // it.
        mListView.setOnHeaderClickListener((listView, header, itemPosition, headerId, currentlySticky) -> {
            GroupData data = mAdapter.groupList.get(itemPosition);
            HotStockReportV2 first = mAdapter.dataList.get(data.group);
            if (mListView.isHeaderCollapsed(headerId) && first.reports.size() > 1) {
                mListView.expand(headerId);
                data.expand = true;
            } else {
                mListView.collapse(headerId);
                data.expand = false;
            }
            mAdapter.notifyDataSetChanged();
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        codeView = (TextView) findViewById(R.id.code);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_zhangfu = (TextView) findViewById(R.id.tv_zhangfu);
        tv_name.setText(mSearchInfo.word);
        codeView.setText(Utils.noPrefixCode(mSearchInfo.rid));
        price = (TextView) findViewById(R.id.price);
        percent = (TextView) findViewById(R.id.percent);

        btn_left = (RadioButton) findViewById(R.id.btn_left);
        btn_right = (RadioButton) findViewById(R.id.btn_right);

        // Both tab labels start at a count of 0; get6month and get5year replace them with the real
        // report totals once a load succeeds.
        btn_left.setText(getString(R.string.tab_report_month_6, "0"));
        btn_right.setText(getString(R.string.tab_report_month_12, "0"));

        // Summary request for the unprefixed code, delivered on the main thread and bound to the
        // activity lifecycle. On success it shows the min and max target prices to two decimals,
        // e.g. 12.3 and 15 give "12.30-15.00元", and forceIndex as a percentage.
        SoguApi.getApiService()
                .hotStockDetail(Utils.noPrefixCode(mSearchInfo.rid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<HotStockDetail>>bindToLifecycle())
                .subscribe(new PayloadCallback<HotStockDetail>(this) {
                    @Override
                    public void onResult(Payload<HotStockDetail> payload) {
                        if (isOk()) {
                            HotStockDetail detail = payload.getPayload();
                            String price_Range = String.format("%.2f-%.2f元", detail.minFTargetPriceL, detail.maxFTargetPriceH);
                            price.setText(price_Range);
                            percent.setText(String.format("%.2f",detail.forceIndex) + "%");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });


        // The 6-month list fills the adapter first. get5year(null) only prefetches, so the right
        // tab shows its count and a later switch to it is served from list5y.
        get6month(new ICallback<List<HotStockReportV2>>() {
            @Override
            public void onResult(List<HotStockReportV2> data) {
                if (data != null && data.size() > 0) {
                    mAdapter.setDataList(data);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });

        get5year(null);

        initTopData();
    }

    private void initTopData() {
        // Cancels whatever was requested under this Qid, then sends stkdata2 for getCodes() under
        // the same Qid, which onEvent later matches.
        DzhConsts.dzh_cancel2(qidHelper.getQid("stockAnalyst"));
        DzhConsts.dzh_stkdata2(getCodes(), 0, 1, qidHelper.getQid("stockAnalyst"));
    }


    /**
     * Returns rid followed by a comma, e.g. rid "X" gives "X,". Returns an empty string when the
     * info or its rid is null.
     */
    private String getCodes() {
        String codes = "";
        if (mSearchInfo != null) {
            if (mSearchInfo.rid != null) {
                codes = mSearchInfo.rid + ",";
            }
        }
        return codes;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The right tab's page timing starts here and ends in onPause only if that tab is checked
        // at that moment. Bus registration is paired the same way, so onEvent runs only while the
        // activity is resumed.
        if (btn_right.isChecked()) {
            StatUtil.onPageStart(getContext(), "researchFiveYearsDuration");
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (btn_right.isChecked()) {
            StatUtil.onPageEnd(getContext(), "researchFiveYearsDuration");
        }
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Runs on a background thread. Only MESSAGE2 events whose Qid matches this screen's request
     * are used; other replies on the bus are ignored. The view update is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        if (event.getState() == DzhClient.MESSAGE2) {
            try {
                StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                // A reply is used only when Err is 0 and the Qid matches. Each entry is stored
                // under its getObj, so a later entry with the same obj replaces an earlier one.
                if (stkData.Err == 0 && stkData.Qid.equals(qidHelper.getQid("stockAnalyst"))) {
                    if (stkData.getData().getRepDataStkData() != null && stkData.getData().getRepDataStkData().size() > 0) {
                        for (int i = 0; i < stkData.getData().getRepDataStkData().size(); i++) {
                            stockEventMap.put(stkData.getData().getRepDataStkData().get(i).getObj(), stkData.getData().getRepDataStkData().get(i));
                        }
                        // If the map has no entry for rid, get returns null in initHeadData and
                        // the resulting exception is caught and printed here rather than escaping
                        // the UI post.
                        uiThread(() -> {
                            try {
                                initHeadData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initHeadData() {
        if (stockEventMap != null && stockEventMap.size() > 0) {
            // The rid-keyed entry supplies both the price, shown with two decimals and a 元 suffix,
            // and getZhangFu.
            tv_price.setText(String.format("%.2f元", stockEventMap.get(mSearchInfo.rid).getZuiXinJia()));
            float zhangFu = stockEventMap.get(mSearchInfo.rid).getZhangFu();
            // Positive changes get an explicit plus sign, e.g. 1.234 gives "+1.23%". Zero gives
            // "0.00%", and a negative value keeps its own sign, e.g. -0.5 gives "-0.50%".
            if (zhangFu > 0) {
                tv_zhangfu.setText(String.format("+%.2f", zhangFu) + "%");

            } else if (zhangFu == 0) {
                tv_zhangfu.setText(String.format("%.2f", zhangFu) + "%");

            } else {
                tv_zhangfu.setText(String.format("%.2f", zhangFu) + "%");

            }
        }
    }

    private void initTab() {
        RadioGroup mGroup = (RadioGroup) findViewById(R.id.radio_group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than btn_right loads the 6-month list. After the first
                // successful load each branch is answered from its cache without a request.
                // Selecting the right tab also logs a count event every time.
                if (checkedId != R.id.btn_right) {
                    get6month(new ICallback<List<HotStockReportV2>>() {
                        @Override
                        public void onResult(List<HotStockReportV2> data) {
                            if (data != null && data.size() > 0) {
                                mAdapter.setDataList(data);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                } else {
                    get5year(new ICallback<List<HotStockReportV2>>() {
                        @Override
                        public void onResult(List<HotStockReportV2> data) {
                            if (data != null && data.size() > 0) {
                                mAdapter.setDataList(data);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                    StatUtil.onEvent(getContext(), "researchFiveYearsCount", "researchFiveYearsCount");
                }
            }
        });
    }

    /**
     * Cache for get6month. It is filled only by a successful response, and while it is non-empty
     * get6month hands it straight to the callback with no request. setDataList copies it, so the
     * adapter does not share this instance.
     */
    final List<HotStockReportV2> list6m = new ArrayList<>();


    void get6month(ICallback<List<HotStockReportV2>> callback) {
        if (list6m != null && list6m.size() > 0) {
            if (callback != null)
                callback.onResult(list6m);
            return;
        }

        // Drops the first two characters of rid, so rid must be at least two characters long.
        String code = mSearchInfo.rid.substring(2);

        SoguApi.getApiService()
                .hotStockReport2(code, 6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<HotStockReportV2>>>bindToLifecycle())
                .subscribe(new PayloadCallback<List<HotStockReportV2>>(this) {
                    @Override
                    public void onResult(Payload<List<HotStockReportV2>> payload) {
                        // On success the cache is replaced and the reports of all analysts are
                        // summed, skipping null lists; e.g. analysts with 2, 0 and 4 reports label
                        // the tab "6". When isOk is false, neither callback method is called.
                        if (isOk()) {
                            list6m.clear();
                            list6m.addAll(payload.getPayload());
                            int size = 0;
                            for (HotStockReportV2 item : list6m) {
                                if (item.reports != null)
                                    size += item.reports.size();
                            }
                            btn_left.setText(getString(R.string.tab_report_month_6, "" + size));
                            if (callback != null)
                                callback.onResult(list6m);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // PayloadCallback's own error handling runs first, then the error goes to
                        // the callback if there is one.
                        super.onError(e);
                        if (callback != null)
                            callback.onError(e);
                    }
                });
    }

    final List<HotStockReportV2> list5y = new ArrayList<>();

    /**
     * Same flow as get6month but with its own cache and tab label. hotStockReport2 is called with
     * a null second argument instead of 6.
     */
    void get5year(ICallback<List<HotStockReportV2>> callback) {
        if (list5y != null && list5y.size() > 0) {
            if (callback != null)
                callback.onResult(list5y);
            return;
        }

        String code = mSearchInfo.rid.substring(2);

        SoguApi.getApiService()
                .hotStockReport2(code, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<HotStockReportV2>>>bindToLifecycle())
                .subscribe(new PayloadCallback<List<HotStockReportV2>>(this) {
                    @Override
                    public void onResult(Payload<List<HotStockReportV2>> payload) {
                        if (isOk()) {
                            list5y.clear();
                            list5y.addAll(payload.getPayload());
                            int size = 0;
                            for (HotStockReportV2 item : list5y) {
                                if (item.reports != null)
                                    size += item.reports.size();
                            }
                            btn_right.setText(getString(R.string.tab_report_month_12, "" + size));
                            if (callback != null)
                                callback.onResult(list5y);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null)
                            callback.onError(e);
                    }
                });
    }

    /**
     * Each list row is one GroupData. Rows sharing a group index share one sticky header through
     * getHeaderId, and dataList and groupList are always replaced together in setDataList.
     */
    class ViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        final List<HotStockReportV2> dataList = new ArrayList<>();
        final List<GroupData> groupList = new ArrayList<>();

        public void setDataList(List<HotStockReportV2> data) {
            if (data != null) {
                dataList.clear();
                groupList.clear();
                dataList.addAll(data);
                groupList.addAll(handleResult(data));

                // Every row's group id is collapsed, so each analyst starts folded to its header.
                // The fresh GroupData objects start with expand false to match.
                for (int i = 0; i < groupList.size(); i++) {
                    GroupData groupData = groupList.get(i);
                    mListView.collapse(groupData.group);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from groupList directly, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_report_child_white, null);
            }
            GroupData groupData = groupList.get(position);
            int gindex = groupData.group;
            int cindex = groupData.child;
            HotStockReportV2 group = dataList.get(gindex);
            // An analyst whose report list is empty still gets a row with child 0, and here the
            // view comes back unbound. A single-report analyst also gets a child-0 row, but it
            // stays hidden because the header click never expands such a group.
            if (cindex >= group.reports.size()) {
                return view;
            }
            final HotStockReportV2.Report report = group.reports.get(cindex);
            TextView price = (TextView) view.findViewById(R.id.price2);
            TextView date = (TextView) view.findViewById(R.id.date2);
            LinearLayout llReport2 = (LinearLayout) view.findViewById(R.id.ll_report2);

            // Keeps the first ten characters of reportDate, which must be at least that long.
            date.setText(report.reportDate.substring(0, 10));
            // Compares the two-decimal strings rather than the numbers, so values that differ only
            // past the second decimal show as one price, e.g. 10.001 and 10.004 both give
            // "10.00元".
            if (String.format("%.2f", report.fTargetPriceL).equals(String.format("%.2f", report.fTargetPriceH))) {
                price.setText(String.format("%.2f元", report.fTargetPriceH));
            } else {
                price.setText(String.format("%.2f-%.2f元", report.fTargetPriceL, report.fTargetPriceH));
            }

            // Opens ForecastActivity with qmxReportId converted to a string, plus the searched
            // stock's word and unprefixed code, and logs a report-count event.
            llReport2.setOnClickListener(v -> {
                Intent it = new Intent(getContext(), ForecastActivity.class);
                it.putExtra("qmxReportId", report.qmxReportId + "");
                it.putExtra("sName", mSearchInfo.word);
                it.putExtra("sCode", Utils.noPrefixCode(mSearchInfo.rid));
                startActivity(it);
                StatUtil.onEvent(getContext(), "researchReportCount",
                        "researchReportCount");
            });
            return view;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The header always shows the analyst's first report, which is why handleResult starts
            // child rows at index 1.
            GroupData groupData = groupList.get(position);
            int gindex = groupData.group;
            HotStockReportV2 first = dataList.get(gindex);
            View v = convertView;

            if (v == null) {
                v = View.inflate(getContext(), R.layout.item_report_group_white, null);
            }
            ImageView img = (ImageView) v.findViewById(R.id.img);
            TextView winRate = (TextView) v.findViewById(R.id.win_rate);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView price = (TextView) v.findViewById(R.id.price);
            final TextView date = (TextView) v.findViewById(R.id.date);
            ImageView ivReport = (ImageView) v.findViewById(R.id.iv_report);

            ImageView arrow = (ImageView) v.findViewById(R.id.arrow);

            Glide.with(getContext()).load(first.photo2)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img);
            name.setText(first.name);

            // Rounds half-up to two decimals through BigDecimal. doubleValue then drops trailing
            // zeros, e.g. 66.666 gives "66.67%" and 50 gives "50.0%".
            winRate.setText(new BigDecimal(first.winRate).setScale(2, RoundingMode.HALF_UP).doubleValue() + "%");
            // Tapping the avatar opens AnalystActivity with an AnalyseSearchInfo whose rid is the
            // analystId and whose rtype is "analyst".
            img.setOnClickListener(v1 -> {
                AnalyseSearchInfo info = new AnalyseSearchInfo();
                info.word = first.name;
                info.rid = first.analystId;
                info.rtype = "analyst";
                Intent it = new Intent(StockSearchResultActivity.this, AnalystActivity.class);
                it.putExtra(AnalyseSearchInfo.class.getSimpleName(), info);
                startActivity(it);
            });

            // Date, price and report link are set only when the analyst has at least one report.
            if (first.reports.size() > 0) {
                final HotStockReportV2.Report report = first.reports.get(0);
                date.setText(report.reportDate.substring(0, 10));
                if (String.format("%.2f", report.fTargetPriceL).equals(String.format("%.2f", report.fTargetPriceH))) {
                    price.setText(String.format("%.2f", report.fTargetPriceL));
                } else {
                    price.setText(String.format("%.2f-%.2f元", report.fTargetPriceL, report.fTargetPriceH));
                }

                ivReport.setOnClickListener(view -> {
                    Intent it = new Intent(getContext(), ForecastActivity.class);
                    it.putExtra("qmxReportId", report.qmxReportId + "");
                    it.putExtra("sName", mSearchInfo.word);
                    it.putExtra("sCode", Utils.noPrefixCode(mSearchInfo.rid));
                    startActivity(it);
                    StatUtil.onEvent(getContext(), "researchReportCount",
                            "researchReportCount");
                });


            }

            // The icon follows the row's expand flag. The arrow is visible only when there is more
            // than one report, because only then can the header click expand.
            arrow.setImageResource(groupData.expand ? R.drawable.icon_status_down : R.drawable.icon_up);
            if (first.reports.size() > 1) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }

            return v;
        }

        @Override
        public long getHeaderId(int position) {
            // Returns the analyst's index in dataList, so all rows of one analyst share one sticky
            // header and one collapse/expand key.
            GroupData groupData = groupList.get(position);
            return groupData.group;
        }
    }

    @Override
    public int getMenuId() {
        // Menu resource holding the action_hangqin item handled in onOptionsItemSelected.
        return R.menu.stock_result;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * group indexes dataList and child indexes that entry's reports. expand is set by the header
     * click on the row at the tapped position and read by getHeaderView.
     */
    class GroupData {
        public int group = 0;
        public int child = -1;
        public boolean expand = false;

        public GroupData(int group, int child) {
            this.group = group;
            this.child = child;
        }
    }

    /**
     * Flattens analysts into rows. For example, reports of sizes 3, 1 and 0 plus one null list
     * give rows (0,1), (0,2), (1,0) and (2,0), and the null list gives no row.
     */
    ArrayList<GroupData> handleResult(List<HotStockReportV2> data) {
        ArrayList<GroupData> result = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                HotStockReportV2 report = data.get(i);
                if (report.reports != null) {
                    // the first report is shown in the header, children start at index 1
                    if (report.reports.size() > 1) {
                        for (int j = 1; j < report.reports.size(); j++) {
                            HotStockReportV2.Report r = report.reports.get(j);
                            result.add(new GroupData(i, j));
                        }
                    } else {
                        result.add(new GroupData(i, 0));
                    }
                }
            }
        }
        return result;
    }
}
