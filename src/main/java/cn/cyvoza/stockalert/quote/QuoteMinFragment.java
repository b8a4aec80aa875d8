/*
 * Shows the three market indices of one market, chosen by type "HK" or "US", as a grid of quote
 * cells, with a minute-chart child fragment for the first index placed in R.id.fragment_rangking.
 * initData seeds the adapter with one placeholder item per index code. requestData asks the quote
 * service for those codes under a request id from qidHelper. onEvent copies matching fields from
 * each reply into the placeholders and refreshes the grid on the UI thread. The request is
 * cancelled in onPause and sent again in onResume and after a reconnect, and the event bus
 * registration spans onCreateView to onDestroyView.
 */
package cn.cyvoza.stockalert.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.imitatepositions.ImitateMinFragment;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.view.GridViewCompat;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class QuoteMinFragment extends PagerFragment {
    public static final String TAG = QuoteMinFragment.class.getSimpleName();

    /**
     * Gives the id stored under "quote" that is used to send, cancel and match quote requests;
     * onEvent ignores replies whose Qid differs from it.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    GridViewCompat gv_quote;
    Unbinder unbinder;

    /**
     * The code order must match the labels in name, because showData labels position i with
     * name[i] while initData seeds item i from code i.
     */
    final String[] quoteCodeHK = new String[]{"HKHSI", "HKHSCEI", "HKHSCCI"};
    final String[] quoteCodeUS = new String[]{"IXDJIA", "IXNDX", "IXSPX"};
    /**
     * Built in initView for index 0 of the chosen market and swapped into the container by
     * replaceMinFragment.
     */
    private NormalMinFragment imitateMinFragment;//模拟仓类
    /**
     * The grid position drawn as selected; showData compares every cell's position against it.
     */
    private int currentposition = 0;

    /**
     * Display labels by grid position; they stay three nulls for any type other than HK or US and
     * are restored from saved state in onCreate.
     */
    private String[] name = new String[3];

    /**
     * The system re-creates the fragment with this constructor; onCreate then takes type and the
     * labels back from the saved state.
     */
    public QuoteMinFragment() {
    }

    /**
     * Any type other than "HK" or "US" leaves name as three nulls and turns every market branch in
     * this class into a no-op.
     */
    public QuoteMinFragment(String type) {
        this.type = type;
        if (type.equals("HK")) {
            name = new String[]{"恒生指数", "国企指数", "红筹指数"};
        } else if (type.equals("US")) {                          //美股
            name = new String[]{"道琼斯", "纳斯达克", "标普500"};
        }
    }

    private String type;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The chart below the grid starts on the first index of the market.
        if (type.equals("HK")) {
            // The int argument is 1 for HK and 2 for US, and name[0] gives the chart the same
            // label as the first grid cell.
            imitateMinFragment = NormalMinFragment.Companion.newInstance(quoteCodeHK[0], 1, name[0]);
        } else if (type.equals("US")) {
            imitateMinFragment = NormalMinFragment.Companion.newInstance(quoteCodeUS[0], 2, name[0]);
        }


        gv_quote.setAdapter(quoteAdapter);
        replaceMinFragment();
        requestData();

        gv_quote.setOnItemClickListener((parent, view1, position, id) -> {
            // currentposition changes before notifyDataSetChanged, so showData repaints every cell
            // against the newly clicked position.
            currentposition = position;
            quoteAdapter.notifyDataSetChanged();
            StkData.Data.RepDataStkData item = quoteAdapter.getDataList().get(position);
            String objCode = item.getObj();
            if (type.equals("HK")) {

            } else if (type.equals("US")) {

            }

        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Seeds only when the list is empty, so running initData again does not append a second
        // set of three; HK gives items for HKHSI, HKHSCEI and HKHSCCI in that order, each holding
        // just its code until a reply fills it.
        if (quoteAdapter == null || quoteAdapter.getDataList().size() == 0) {
            if (type.equals("HK")) {
                for (int i = 0; i < quoteCodeHK.length; i++) {
                    quoteAdapter.getDataList().add(new StkData.Data.RepDataStkData(quoteCodeHK[i]));
                }
            } else if (type.equals("US")) {
                for (int i = 0; i < quoteCodeUS.length; i++) {
                    quoteAdapter.getDataList().add(new StkData.Data.RepDataStkData(quoteCodeUS[i]));
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            name = savedInstanceState.getStringArray("name");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values must be saved because the no-argument constructor sets neither.
        outState.putString("type", type);
        outState.putStringArray("name", name);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the request under the "quote" qid; onResume sends it again.
        dzhApiCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    private void dzhApiCancel() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
    }

    //替换分时Fragment
    private void replaceMinFragment() {
        // commit() runs the replacement later on the main thread, so the chart is not yet attached
        // when this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_rangking, imitateMinFragment, ImitateMinFragment.Companion.getTAG()).commit();
    }


    /**
     * 行情数据的接口
     */
    public void requestData() {
        // Cancels any earlier request under the same qid before sending a new one, since initView,
        // onResume and the reconnect event all call this method.
        DzhConsts.dzh_cancel2(qidHelper.getQid("quote"));
        if (type.equals("HK")) {
            // The codes go through StockUtil.formatCode as one argument; the third argument is 0
            // for HK and 1 for US, while the second is 0 for both.
            DzhConsts.dzh_stkdata2(StockUtil.formatCode(quoteCodeHK), 0, 0, qidHelper.getQid("quote"));
        } else if (type.equals("US")) {
            DzhConsts.dzh_stkdata2(StockUtil.formatCode(quoteCodeUS), 0, 1, qidHelper.getQid("quote"));
        }

    }

    /**
     * Events arrive on a background thread, which is why notifyDataSetChanged is posted through
     * uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent e) {
        switch (e.getState()) {
            case DzhClient.MESSAGE2:  //报价数据接口回包
                try {
                    // The payload is parsed twice: first as DzhResp to check Err and Qid, then as
                    // StkData only once the reply is known to belong to this request.
                    DzhResp dzhResp = JsonBinder.fromJson(e.getData(), DzhResp.class);
                    if (dzhResp.Err == 0) {
                        if (!dzhResp.Qid.equals(qidHelper.getQid("quote"))) {
                            return;
                        }
                        // While the fragment is not user-visible the reply is dropped, and the
                        // items keep their old values until a later reply.
                        if (!getUserVisibleHint()) {
                            return;
                        }
                        StkData stkData = JsonBinder.fromJson(e.getData(), StkData.class);
                        // Reply rows are matched to grid items by obj code, so reply order does
                        // not matter; for example, a reply holding only HKHSI updates position 0
                        // and leaves the other two as they were.
                        for (StkData.Data.RepDataStkData demo : quoteAdapter.getDataList()) {
                            for (StkData.Data.RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                if (demo.getObj().equals(data.getObj())) {
                                    demo.setObj(data.getObj());
                                    demo.setShiFouTingPai(data.getShiFouTingPai());   //是否停牌
                                    demo.setZhangFu(data.getZhangFu());           //涨幅
                                    demo.setZuiXinJia(data.getZuiXinJia());           //最新价
                                    demo.setZhangDie(data.getZhangDie());
                                    demo.setZhongWenJianCheng(data.getZhongWenJianCheng());
                                }
                            }
                        }
                        uiThread(() -> {
                            quoteAdapter.notifyDataSetChanged();
                        });
                    }

                } catch (JsonSyntaxException ee) {
                    ee.printStackTrace();
                }
                break;
            case DzhClient.CONNECTED2:  //重新请求行情

                requestData();

                break;
        }
    }

    /**
     * Every cell uses a QuoteHolder; the list starts empty and is filled by initData.
     */
    ListAdapter<StkData.Data.RepDataStkData> quoteAdapter = new ListAdapter<>(new
            ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
                @Override
                public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                    return new QuoteHolder();
                }
            });

    /**
     * An inner class, so showData can read currentposition and name from the fragment.
     */
    public class QuoteHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
        TextView tv_zhangfu;
        TextView tv_zuixinjia;
        TextView tv_name;
        View line;
        View view;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            // Inflated with a null parent, so the grid does not apply the layout params declared
            // on the item's root.
            view = layoutInflater.inflate(R.layout.layout_item_quote, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            line = view.findViewById(R.id.line);
            return view;
        }

        @Override
        public void showData(View view, int position, StkData.Data.RepDataStkData itemData) {
            // The selected cell gets the b_f6f7fa colour and every other cell white, both looked
            // up through SkinCompatResources so they follow the active skin.
            if (currentposition == position) {
                view.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.b_f6f7fa));
            } else {
                view.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.white));
            }
            // The label comes from name by position rather than from the item, so
            // getZhongWenJianCheng, which onEvent stores, is not shown here.
            tv_name.setText(name[position]);
            // Both StockUtil calls get the line view and the suspension flag; placeholders not yet
            // filled by onEvent go through the same calls with their unset fields.
            StockUtil.setNewZuiXinJiaText(line,tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangDie(), itemData.getShiFouTingPai(), "-");
            StockUtil.setNewZhangfuText2(line,tv_zhangfu, itemData.getZhangFu(), itemData.getShiFouTingPai());
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_min_quote;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onEvent gets the quote replies while the view exists; onDestroyView unregisters.
        BusProvider.getInstance().register(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Sets gv_quote through QuoteMinFragment_ViewBinding; the Unbinder is kept so
        // onDestroyView can clear the field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies that arrive after the view is destroyed no longer reach onEvent.
        BusProvider.getInstance().unregister(this);
        unbinder.unbind();
    }
}
