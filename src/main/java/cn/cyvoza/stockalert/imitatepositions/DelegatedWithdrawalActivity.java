/*
 * Shows the user's pending simulated orders in a pull-to-refresh, load-more list and lets them
 * tick rows and cancel the ticked ones in one request. onCreate wires the views, adapter and
 * refresh events. onResume, onRefreshing and onLoadMore set the page field and call getorderList,
 * which fills or extends the adapter's rows and decides whether more pages may load. Row taps and
 * the select-all box keep the ids list in step with each row's isCheck flag. After a confirmation
 * dialog, the cancel button hands ids to cancleOrder, which clears the selection and reloads page
 * 1 on success.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.OrderListBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.CommonUtils;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.framework.base.BaseActivity;
import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import skin.support.content.res.SkinCompatResources;

/**
 * 委托撤单
 */

public class DelegatedWithdrawalActivity extends BaseActivity implements View.OnClickListener, EasyRefreshLayout.EasyEvent {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.easy_refresh)
    EasyRefreshLayout easy_refresh;
    @BindView(R.id.allcheck)
    CheckBox allcheck;
    @BindView(R.id.cancle_order)
    TextView cancleOrder;
    @BindView(R.id.nodata)
    ImageView nodata;
    private EasyRefreshHeaderView headerView;
    /**
     * Handed to the adapter as its data list; select-all walks this list to tick or untick every
     * row.
     */
    private List<OrderListBean> list = new ArrayList<>();
    private DelegatedWithdrawalAdapter adapter;
    /**
     * Ids of ticked orders, sent as they are in the cancel request; a row tap adds its id only
     * when absent and removes it when present.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * 1-based page for the next getorderList request; resume, refresh and a successful cancel
     * reset it to 1, and load-more raises it.
     */
    private int page = 1;
    private boolean isDay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegated_withdrawal);
        ButterKnife.bind(this);
        tvTitle.setText("委托撤单");
        isDay = CommonUtils.getIsDay(this);
        if (isDay == true) {
            DisplayUtils.setStatusBarColor(DelegatedWithdrawalActivity.this, getResources()
                    .getColor(R.color.white_ff), true);
        } else {
            DisplayUtils.setStatusBarColor(DelegatedWithdrawalActivity.this, getResources()
                    .getColor(R.color._141822), false);
        }
        imgBack.setOnClickListener(this);
        cancleOrder.setOnClickListener(this);

        // The header and adapter must exist before the refresh layout and RecyclerView are given
        // them below.
        headerView = new EasyRefreshHeaderView(getContext());
        adapter = new DelegatedWithdrawalAdapter(R.layout.transaction_query_item, list);

        easy_refresh.setRefreshHeadView(headerView);
        easy_refresh.addEasyEvent(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);


        //添加监听事件
        allcheck.setOnClickListener(view -> {
            if (allcheck.isChecked()) {
                allcheck.setChecked(true);
                ids.clear();
                for (int i = 0; i < list.size(); i++) {
                    ids.add(list.get(i).get_id());
                    list.get(i).setIsCheck(true);
                }
            } else {
                allcheck.setChecked(false);
                for (int i = 0; i < list.size(); i++) {
                    ids.add(list.get(i).get_id());
                    list.get(i).setIsCheck(false);
                }
                ids.clear();
            }

            adapter.notifyDataSetChanged();

        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.cancle_order:
                // Nothing ticked means nothing to cancel, so no dialog is shown.
                if (ids.size() == 0) {
                    ToastUtil.show("请至少选择一条记录!");
                    return;
                }
                showDialog("是否确定撤单?");

                break;
        }
    }

    //弹出的对话框
    private void showDialog(String message) {
        final IOSDialog dialog = new IOSDialog(this.getContext()).builder();
        dialog.setMsg(message);
        dialog.setRightButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setLeftButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelegatedWithdrawalActivity.this.cancleOrder();
            }
        });
        dialog.show();
    }

    /**
     * Binds one order per row and handles row taps, sharing ids, list and allcheck with the
     * activity.
     */
    public class DelegatedWithdrawalAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {

        public DelegatedWithdrawalAdapter(int id, List<OrderListBean> list) {
            super(id, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean item) {

            helper.setText(R.id.stock_number, item.getName());
            helper.setText(R.id.stock_name, item.getCode());
            // isCheck may be null for rows never ticked, so null is drawn as unticked before the
            // boolean comparison.
            if (item.getIsCheck() == null) {
                helper.setBackgroundRes(R.id.select, R.mipmap.wxz);

            } else {
                helper.setBackgroundRes(R.id.select, item.getIsCheck() == true ? R.mipmap.xz : R.mipmap.wxz);

            }
            // dealType 1 (buy) and 2 (sell) each get a label and colour; other values leave the
            // label unchanged.
            if (item.getDealType() == 1) {
                helper.setText(R.id.stock_status, "证券买入");
                helper.setTextColor(R.id.stock_status, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));

            } else if (item.getDealType() == 2) {
                helper.setText(R.id.stock_status, "证券卖出");
                helper.setTextColor(R.id.stock_status, SkinCompatResources.getInstance().getColor(R.color.stockDown));
            }

            helper.setText(R.id.date, item.getDealTime());


            helper.setText(R.id.price, item.getAimPrice());

            helper.setText(R.id.wt_num, item.getAmount());
            helper.setText(R.id.ch_num, "0");
            // Status 2 rows show the entrust time in the date field, overwriting the deal time set
            // above; other statuses keep the deal time.
            if (item.getStatus() == 1) {
                helper.setText(R.id.status, "交易成功");

            } else if (item.getStatus() == 2) {
                helper.setText(R.id.status, "委托中");
                helper.setText(R.id.date, item.getEntrustTime());

            } else if (item.getStatus() == 3) {
                helper.setText(R.id.status, "委托撤回");

            } else if (item.getStatus() == 4) {
                helper.setText(R.id.status, "交易失败");
            }
            // A tap toggles this row's id in ids and updates its flag and icon in place, without a
            // full redraw. Ticking the last unticked row, e.g. the 10th of 10 loaded, makes
            // ids.size() equal list.size() and checks select-all; unticking any row unchecks it.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ids.contains(item.get_id())) {
                        ids.add(item.get_id());
                        item.setIsCheck(true);
                        helper.setBackgroundRes(R.id.select, R.mipmap.xz);
                        if (ids.size() == list.size()) {
                            allcheck.setChecked(true);
                        }

                    } else {
                        helper.setChecked(R.id.select, false);
                        helper.setBackgroundRes(R.id.select, R.mipmap.wxz);
                        ids.remove(ids.indexOf(item.get_id()));
                        item.setIsCheck(false);
                        allcheck.setChecked(false);

                    }

                }
            });

        }
    }

    /**
     * Requests one page of 10 orders for the current page field and merges it into the list on the
     * main thread; bindToLifecycle ties the request to the activity's lifecycle.
     */
    public void getorderList() {
        // Local copy of the page at request time; the callbacks below read this.page, the field as
        // it stands when the response arrives.
        int page = this.page;
        int pageCount = 10;
        int dealType = 3;
        SoguApi.getApiService()
                .getorderList(dealType, 3, page, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    // Any response ends the refresh and load-more indicators; one that is not ok
                    // sets page back to the last page shown.
                    easy_refresh.refreshComplete();
                    easy_refresh.loadMoreComplete();
                    if (payload.isOk()) {
                        // Holds only the page just fetched, so data.size() below is this page's
                        // row count.
                        List<OrderListBean> data = payload.getPayload();
                        // A short page marks the end. For example, 7 rows turn load-more off,
                        // while exactly 10 keep it on, so the next load-more may return 0 rows.
                        if (data.size() < 10) {
                            easy_refresh.setLoadMoreModel(LoadModel.NONE);
                        } else {
                            easy_refresh.setLoadMoreModel(LoadModel.COMMON_MODEL);
                        }

                        // Only an empty first page hides the list behind the no-data image; an
                        // empty later page keeps the rows already shown.
                        if (this.page == 1 && data.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                            easy_refresh.setVisibility(View.GONE);
                        } else {
                            nodata.setVisibility(View.GONE);
                            easy_refresh.setVisibility(View.VISIBLE);
                        }


                        // Page 1 replaces the rows; later pages are appended.
                        if (this.page == 1) {
                            adapter.getData().clear();
                            adapter.addData(data);
                        } else {
                            adapter.getData().addAll(data);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        this.page = lastPageShown();
                    }

                }, e -> {
                    easy_refresh.refreshComplete();
                    easy_refresh.loadMoreComplete();
                    // A failed page is asked for again by the next load-more.
                    this.page = lastPageShown();
                    e.printStackTrace();
                });
    }

    /** The last page of 10 rows that the list shows, 1 when it shows none. */
    private int lastPageShown() {
        // Rounds the row count up to whole pages: 25 rows give (25+9)/10 = 3, 30 give 3, and 0
        // give max(1, 0) = 1. A failed load-more from page 4 with 30 rows falls back to 3, so the
        // next load-more asks for 4 again.
        return Math.max(1, (adapter.getData().size() + 9) / 10);
    }

    /**
     * Cancels every selected order in one request. On success it clears the selection and reloads
     * from the first page.
     */
    public void cancleOrder() {
        SoguApi.getApiService()
                .getOrderCancle(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    // A non-ok response does nothing here, leaving the selection as it was.
                    if (payload.isOk()) {
                        ToastUtil.show("撤回成功!");
                        allcheck.setChecked(false);
                        ids.clear();
                        page = 1;
                        getorderList();
                    }

                }, e -> {
                    try {
                        // For HTTP errors the error body is parsed as JSON and its errMsg is
                        // shown. Other failures, and bodies without errMsg, only print a stack
                        // trace.
                        if (e instanceof HttpException) {
                            String errorBody = ((HttpException) e).response().errorBody().string();
                            JSONObject rootObj;
                            rootObj = new JSONObject(errorBody);
                            ToastUtil.show(rootObj.getString("errMsg"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    e.printStackTrace();
                });
    }

    /**
     * Takes no extras; the screen loads its own data in onResume.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DelegatedWithdrawalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every return to the foreground.
        page = 1;
        getorderList();

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; getorderList sets it back if the request fails.
        page++;
        getorderList();
    }

    @Override
    public void onRefreshing() {
        page = 1;
        getorderList();
    }


}
