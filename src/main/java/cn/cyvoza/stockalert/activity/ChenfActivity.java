/*
 * Shows a live list of stocks for the name passed to start, filled from Dzh client replies that
 * arrive on the event bus. onResume registers for WsEvent and sends a request tagged with the qid
 * from qidHelper. onPause unregisters, so replies are handled only while the screen is in front.
 * Pull-to-refresh and a CONNECTED2 event resend the same request. Each reply that matches the qid
 * is merged into the adapter's list by position, and tapping a row opens StockActivity for that
 * row.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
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
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChenfActivity extends AbsActivity {
    private static final String TAG = ChenfActivity.class.getSimpleName();
    /**
     * Taken from the intent in onCreate; it serves as the title and as the request parameter.
     */
    String name;

    public static void start(Context ctx, String name) {
        Intent intent = new Intent();
        intent.setClass(ctx, ChenfActivity.class);
        intent.putExtra("name", name);
        ctx.startActivity(intent);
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
        lv_list = findViewById(R.id.lv_list);
        progressLayout = findViewById(R.id.progressLayout);

        // ListAdapter builds a new ListDfHolder through this factory for each row view.
        mAdapter = new ListAdapter<StkData.Data.RepDataStkData>(() -> new ListDfHolder());
        lv_list.setAdapter(mAdapter);
        // position indexes straight into the adapter's list, whose order follows the merge in
        // onEvent.
        lv_list.setOnItemClickListener((parent, view, position, id) -> StockActivity.Companion.start(ChenfActivity.this, mAdapter.getDataList().get(position).getZhongWenJianCheng(), mAdapter.getDataList().get(position).getObj()));
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when lv_list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_list, header);
            }
        });
        // Horizontal swipes don't start a pull-to-refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * getQid("chenf") is called both when sending and when matching replies, so it has to return
     * the same qid each time for replies to be recognised.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    ProgressLayout progressLayout;

    ListView lv_list;
    ListAdapter<StkData.Data.RepDataStkData> mAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // The request is resent on every resume. It comes after registration so that its reply can
        // be received.
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    PtrClassicFrameLayout mPtrFrame;

    public void requestData() {
        // Any earlier request under this qid is cancelled before a new one is sent with the same
        // qid. The 0 argument is passed as it is.
        DzhConsts.dzh_cancel2(qidHelper.getQid("chenf"));
        DzhConsts.dzh_stkdata_theme_orderby(name,0,qidHelper.getQid("chenf"));


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // For CONNECTED2 the request is sent again.
            case DzhClient.CONNECTED2:
                requestData();
                break;

            // Any MESSAGE2 event closes the loading view and the pull-to-refresh header, even when
            // the reply belongs to another request.
            case DzhClient.MESSAGE2:
                progressLayout.showContent();
                mPtrFrame.refreshComplete();
                try {
                    // The reply is first read as a generic DzhResp to check Err and Qid. It is
                    // read again as StkData only when the qid is this screen's.
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    if (resp.Err == 0) {
                        if (resp.Qid.equals(qidHelper.getQid("chenf"))) {

                            StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                            // Rows are merged by position: existing rows are updated in place,
                            // extra ones are appended, and rows past the reply's length are kept.
                            // With 3 rows shown and a 5-row reply, rows 0-2 are overwritten and 2
                            // rows are added. With a 2-row reply, row 2 keeps its old values.
                            int index = 0;
                            for (StkData.Data.RepDataStkData rep_data : stkData.getData().getRepDataStkData()) {
                                if (mAdapter.getDataList().size() > index) {
                                    mAdapter.getDataList().get(index).setObj(rep_data.getObj());
                                    mAdapter.getDataList().get(index).setShiFouTingPai(rep_data.getShiFouTingPai());
                                    mAdapter.getDataList().get(index).setZhangFu(rep_data.getZhangFu());
                                    mAdapter.getDataList().get(index).setZuiXinJia(rep_data.getZuiXinJia());
                                    mAdapter.getDataList().get(index).setZhangDie(rep_data.getZhangDie());
                                    mAdapter.getDataList().get(index).setZhongWenJianCheng(rep_data.getZhongWenJianCheng());
                                    mAdapter.getDataList().get(index).setFenZhongZhangFu5(rep_data.getFenZhongZhangFu5());
                                } else {
                                    mAdapter.getDataList().add(rep_data);
                                }
                                index++;
                            }
                        }
                        // Runs for every reply with Err 0, including replies for other qids.
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public class ListDfHolder extends ListAdapter.ViewHolderBase<StkData.Data.RepDataStkData> {
        TextView tv_name, tv_zuixinjia, tv_zhangdie, tv_zhangfu;


        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_list_chenf, null, false);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_zuixinjia = (TextView) convertView.findViewById(R.id.tv_zuixinjia);
            tv_zhangdie = (TextView) convertView.findViewById(R.id.tv_zhangdie);
            tv_zhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);

            return convertView;
        }

        @Override
        public void showData(View convertView, int position, StkData.Data.RepDataStkData itemData) {
            // A row with an empty obj gets no new text, so its recycled views keep what they
            // showed before.
            if (TextUtils.isEmpty(itemData.getObj())) {
                return;
            }
            tv_name.setText(itemData.getZhongWenJianCheng());
            // Each StockUtil call also gets the row's getShiFouTingPai value. The first and last
            // calls take an extra string, "-" and "" respectively.
            StockUtil.setZuiXinJiaText(tv_zuixinjia, itemData.getZuiXinJia(), itemData.getZhangDie(), itemData.getShiFouTingPai(), "-");
            StockUtil.setZhangfuText(tv_zhangfu, itemData.getZhangFu(), itemData.getShiFouTingPai());
            StockUtil.setColorText(tv_zhangdie, itemData.getZhangDie(), itemData.getShiFouTingPai(), "");

        }

    }
}
