/*
 * Shows a pull-to-refresh list of a theme's stocks with each stock's large-order inflow for the
 * day, its share of turnover, price and change. doRequest cancels and then sends four quote
 * requests, one per group name, whose query ids share qidHelper's prefix and end in 1 to 4. Each
 * request carries the theme's name and a flag that is true when type is 2. Replies reach onEvent
 * on a background thread, which stores every row in eventMap and hands the reply's rows to the
 * adapter on the UI thread. onResume registers with the bus and requests; onPause unregisters and
 * cancels all four ids.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.ThemeZijinInfo;

import com.framework.adapter.ListAdapter;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeStocksZijinListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ThemeStocksZijinListFragment.class.getSimpleName();

    /**
     * Theme read from the arguments in onCreate; its name is sent with every request, so it must
     * be set before doRequest runs.
     */
    StkDataDetail.Data.RepDataStkData data;
    PtrClassicFrameLayout mPtrFrame;
    ProgressLayout progressLayout;
    ListView listView;

    /**
     * Supplies the query id prefix that replies are matched against; the suffixes 1 to 4 tell the
     * four requests apart so each can be cancelled.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Packs the theme and type into arguments so onCreate can read them back when Android
     * recreates the fragment.
     */
    public static ThemeStocksZijinListFragment newInstance(StkDataDetail.Data.RepDataStkData data,int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("type",type);
        ThemeStocksZijinListFragment fragment = new ThemeStocksZijinListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Defaults to 2, the same fallback onCreate uses when the argument is absent; doRequest only
     * checks whether it equals 2.
     */
    private int type = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (StkDataDetail.Data.RepDataStkData) getArguments().getSerializable("data");
        type = getArguments().getInt("type",2);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) rootView.findViewById(R.id.progressLayout);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        // Positions map one to one to the adapter list, so the row at position is the tapped
        // stock, opened in the detail screen by name and code.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            StkData.Data.RepDataStkData yinglibeidongItem = mAdapter
                    .getDataList().get(position);
            if (yinglibeidongItem != null) {
                StockActivity.Companion.start(getContext(), yinglibeidongItem.getZhongWenJianCheng(),
                        yinglibeidongItem.getObj());
            }
        });
        mPtrFrame = (PtrClassicFrameLayout) rootView
                .findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pulling down reruns doRequest; the pull is only allowed when the list is scrolled to its
        // top, so a drag inside the list still scrolls it.
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }
        });
        // The spinner stays until a reply reaches onEvent; requests come from onResume, a pull or
        // a reconnect event.
        progressLayout.showProgress();
    }

    private ListAdapter<StkData.Data.RepDataStkData> mAdapter = new ListAdapter<>(ViewHolder::new);

    public class ViewHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;

        TextView tvZijin;
        TextView tvPct;
        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_bangdan_zijin, null);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvCode = (TextView) view.findViewById(R.id.tv_code);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvZhangfu = (TextView) view.findViewById(R.id.tv_zhangdiefu);
            tvZijin = (TextView) view.findViewById(R.id.tv_zijin);
            tvPct = (TextView) view.findViewById(R.id.tv_pct);
            return view;
        }

        @Override
        public void showData(View view, int position, StkData.Data.RepDataStkData itemData) {
            tvCode.setText(Utils.noPrefixCode(itemData.getObj()));
            double v = itemData.getDaDanDangRiLiuRuE();
            long v1 = Math.round(v);
            FormatUtils.yuanFormat2(v1, tvZijin);
            StkData.Data.RepDataStkData quote = eventMap.get(itemData.getObj());
            if (quote != null) {
                tvName.setText(quote.getZhongWenJianCheng());
                // Zero or negative turnover shows a dash instead of dividing by it.
                if (quote.getChengJiaoE() <= 0) {
                    tvPct.setText("--");
                } else {
                    // Share of turnover in percent, shown unsigned to one decimal: a rounded
                    // inflow of 2,000,000 on 50,000,000 turnover gives 4.0%.
                    double v2 = v1 * 100.0f / quote.getChengJiaoE();
                    tvPct.setText(String.format("%.1f", Math.abs(v2)) + "%");
                }
                StockUtil.setZuiXinJiaText(tvPrice, quote.getZuiXinJia(), quote.getZhangFu(), quote.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tvZhangfu, quote.getZhangFu(), quote.getShiFouTingPai());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }


    long start = -1;

    public void doRequest() {
        start = -1;
        progressLayout.showProgress();
        // Cancels the four earlier requests first so requests under the same ids stop before new
        // ones are sent.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "1");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "2");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "3");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "4");
        // All four requests get the same flag and theme name; only the group name and id suffix
        // differ.
        boolean b = type == 2;
        DzhConsts.dzh_theme_stocks_zijin_gpl("板块综合", data.getZhongWenJianCheng(),b,qidHelper.getQid(TAG) + "1");
        DzhConsts.dzh_theme_stocks_zijin_gpl("行业板块",data.getZhongWenJianCheng(),b, qidHelper.getQid(TAG) + "2");
        DzhConsts.dzh_theme_stocks_zijin_gpl("概念板块",data.getZhongWenJianCheng(),b, qidHelper.getQid(TAG) + "3");
        DzhConsts.dzh_theme_stocks_zijin_gpl("其它概念",data.getZhongWenJianCheng(),b, qidHelper.getQid(TAG) + "4");
    }
    /**
     * Latest row per stock code from every reply; it is not cleared here, so codes from earlier
     * replies stay available to showData.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = new HashMap<>();
    /**
     * Runs on a background thread, so every view change is posted through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // State CONNECTED2 sends the requests again; state MESSAGE2 carries a reply.
            case DzhClient.CONNECTED2:
                uiThread(() -> doRequest());
                break;
            case DzhClient.MESSAGE2:
                try {
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (resp.Err != 0) {
                        return;
                    }
                    // contains matches the shared prefix, so a reply to any of the four requests
                    // passes while replies for other screens are skipped.
                    if (!resp.Qid.contains(qidHelper.getQid(TAG))) {
                        break;
                    }
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (stkData == null)
                        return;
                    if (stkData.getData() == null)
                        return;
                    // A missing level in the parsed reply ends handling without touching the list.
                    if (stkData.getData().getRepDataStkData() == null)
                        return;
                    List<StkData.Data.RepDataStkData> temp = new ArrayList<>();
                    for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                        eventMap.put(item.getObj(), item);
                        temp.add(item);
                    }
                    // Each reply replaces the adapter list with its own rows, so the list shows
                    // whichever of the four replies arrived last; it also ends the spinner and any
                    // pull-to-refresh.
                    uiThread(() -> {
                        progressLayout.showContent();
                        mPtrFrame.refreshComplete();
                        mAdapter.setDataList(temp);
                        mAdapter.notifyDataSetChanged();
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers before requesting so replies to the new requests reach onEvent.
        BusProvider.getInstance().register(this);
        doRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "1");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "2");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "3");
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG) + "4");
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_zijin_list;
    }

    /**
     * Appends each eCode followed by a comma, so codes A and B give "A,B," and an empty list gives
     * an empty string.
     */
    public static String format(List<ThemeZijinInfo> codes) {
        String tmp = "";
        for (ThemeZijinInfo item :
                codes) {
            tmp = tmp + item.eCode + ",";

        }
        return tmp;
    }
}
