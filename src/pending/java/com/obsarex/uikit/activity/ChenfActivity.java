/*
 * Shows a list of stocks for the block named in the launching intent. It fetches them in two
 * requests over a web service whose replies arrive as WsEvent events. requestData asks for the
 * block under the "chenf" Qid. That reply's first object code then drives a stock-data request
 * ordered by "ZhangFu" under the "chenflist" Qid, whose reply fills or updates the adapter rows.
 * onResume and pull-to-refresh start this cycle, and onPause cancels the "chenflist" request.
 */
package com.obsarex.uikit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.activity.IBaseActivity;

import com.obsarex.uikit.R;
import com.obsarex.uikit.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import com.obsarex.webservice.dzh_modle.DzhBean;
import com.obsarex.webservice.dzh_modle.DzhBlock;
import cn.cyvoza.stockalert.webservice.WsEvent;
import com.obsarex.webservice.dzh_modle.DzhUtil;
import com.obsarex.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ChenfActivity extends IBaseActivity {
    private static final String TAG = ChenfActivity.class.getSimpleName();
    ListView lv_list;

    ProgressLayout progressLayout;
    PtrClassicFrameLayout mPtrFrame;
    ListAdapter<StkData.Data.RepDataStkData> mAdapter;

    /**
     * Built from the class's simple name. The same helper produces the Qids sent with each request
     * and the ones onEvent compares replies against, so requests and matching must both go through
     * this instance.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    String name;

    /**
     * Passes the block name as the "name" extra; onCreate uses it both as the title and as the
     * block argument of requestData, so launching without it leaves name null.
     */
    public static void start(Context context, String name) {
        Intent i = new Intent();
        i.setClass(context, ChenfActivity.class);
        i.putExtra("name", name);
        context.startActivity(i);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        setContentView(R.layout.activity_quote);
        setTitle(name);
        lv_list = (ListView) findViewById(R.id.lv_list);
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        mAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<StkData.Data.RepDataStkData>() {
            @Override
            public ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> createViewHolder() {
                return new ListDfHolder();
            }
        });
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped row from the adapter's own list, which onEvent fills, so the
                // position always refers to the rows currently shown.
                StockActivity.start(ChenfActivity.this, mAdapter.getDataList().get(position).getZhongWenJianCheng(), mAdapter.getDataList().get(position).getObj());
            }
        });
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down sends the same request as onResume; the header is closed by
                // refreshComplete when a state-102 event arrives.
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only while the list can no longer scroll up, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_list, header);
            }
        });
        mPtrFrame.disableWhenHorizontalMove(true);

    }

    /**
     * Sends the block request with the name, 0 and the "chenf" Qid; the answer comes back
     * asynchronously through onEvent, not as a return value.
     */
    public void requestData() {
        progressLayout.showProgress();
        DzhConsts.dzh_block(name, 0, qidHelper.getQid("chenf"));
    }

    @Subscribe
    public void onEvent(WsEvent event) {
        // State 101 re-sends the block request and state 102 carries reply data; any other state
        // is ignored.
        switch (event.getState()) {
            case 101:
                requestData();
                break;
            case 102:
                // Progress and the refresh header are cleared for every 102 event before parsing,
                // so a reply with a non-zero Err or an unknown Qid still ends the spinner.
                progressLayout.showContent();
                mPtrFrame.refreshComplete();
                try {
                    // The reply is first read as DzhBean only for Err and Qid, then parsed again
                    // as the type that matches the Qid.
                    DzhBean dzh = JsonBinder.fromJson(event.getData(), DzhBean.class);
                    if (dzh.Err == 0) {
                        if (dzh.Qid.equals(qidHelper.getQid("chenflist"))) {
                            StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                            int i = 0;
                            // Merges by index. With 3 existing rows and a reply of 5 items, items
                            // 0 to 2 overwrite the fields of the existing row objects and items 3
                            // and 4 are appended. Rows past the reply's length are kept.
                            for (StkData.Data.RepDataStkData data : stkData.getData().getRepDataStkData()) {
                                if (mAdapter.getDataList().size() > i) {
                                    mAdapter.getDataList().get(i).setObj(data.getObj());
                                    mAdapter.getDataList().get(i).setShiFouTingPai(data.getShiFouTingPai());
                                    mAdapter.getDataList().get(i).setZhangFu(data.getZhangFu());
                                    mAdapter.getDataList().get(i).setZuiXinJia(data.getZuiXinJia());
                                    mAdapter.getDataList().get(i).setZhangDie(data.getZhangDie());
                                    mAdapter.getDataList().get(i).setZhongWenJianCheng(data.getZhongWenJianCheng());
                                    mAdapter.getDataList().get(i).setFenZhongZhangFu5(data.getFenZhongZhangFu5());
                                } else {
                                    mAdapter.getDataList().add(data);
                                }


                                i++;
                            }
                        } else if (dzh.Qid.equals(qidHelper.getQid("chenf"))) {
                            DzhBlock dzhBlock = JsonBinder.fromJson(event.getData(), DzhBlock.class);
                            // Only the first object of the block is used, so a reply with none
                            // sends no second request. It is sorted by "ZhangFu" as the "true" flag is
                            // passed, with arguments 0 and 1, under the "chenflist" Qid.
                            if (!dzhBlock.getData().getRepDataBlockObjOutput().isEmpty()) {
                                DzhConsts.dzh_stkdata_orderby(DzhUtil.formatCode(dzhBlock.getData().getRepDataBlockObjOutput().get(0).getObj()), "ZhangFu", true, 0, 1, qidHelper.getQid("chenflist"));
                            }
                        }
                        // Runs after either branch, and also when the Qid matches neither.
                        mAdapter.notifyDataSetChanged();


                    }
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught, so malformed JSON leaves the list as it
                    // was after printing the trace.
                    e.printStackTrace();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    @Override
    protected void onPause() {
        // Only the list request is cancelled here; onResume sends a new block request, which leads
        // to a new list request.
        DzhConsts.dzh_cancel(qidHelper.getQid("chenflist"));
        super.onPause();
    }

    /**
     * Holder created once per row view, keeping the four TextViews found in createView so showData
     * can fill them without lookups.
     */
    public class ListDfHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
        TextView tv_name;
        TextView tv_zuixinjia;
        TextView tv_zhangdie;
        TextView tv_zhangfu;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_list_chenf, null, false);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            return view;
        }


        @Override
        public void showData(View convertView, int position, StkData.Data.RepDataStkData itemData) {
            // A row whose Obj is empty gets no text set in this call.
            if (!TextUtils.isEmpty(itemData.getObj())) {
                tv_name.setText(itemData.getZhongWenJianCheng());
                // StockUtil formats the price using ZhangDie and ShiFouTingPai, with "-" passed as
                // its last argument; the change and percentage fields below use the same
                // suspension flag.
                StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangDie(), itemData.getShiFouTingPai(), "-");
                StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), itemData.getShiFouTingPai());
                StockUtil.setColorText(tv_zhangdie, itemData.getZhangDie(), itemData.getShiFouTingPai(), "");
            }
        }

    }

}
