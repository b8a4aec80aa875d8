/*
 * Shows a paged list of hot stocks, sorted by forceIndex or numAnalysts. Each page is fetched
 * through PageAdapter from the analyst service. After each load, the fragment subscribes to live
 * quotes for the loaded codes under the "hots" qid. Matching quote events then update price,
 * change and suspension in place. The subscription is cancelled in onPause and renewed in
 * onResume. A blur layer covers the list and takes its touches, and it is hidden in onResume when
 * the user is a VIP.
 */
package cn.cyvoza.stockalert.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.StockSearchResultActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.util.TextUtil;
import cn.cyvoza.stockalert.view.BlurImageVIew;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockListInfo;
import cn.cyvoza.stockalert.wxapi.PayaSelectActivity;

import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import com.obsarex.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import com.framework.adapter.ListAdapter;
import com.framework.adapter.PageAdapter;
import com.framework.base.ToolbarFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.SearchInfo;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 热门股票界面
 */

public class HotStockFragment extends ToolbarFragment implements View.OnClickListener {

    public static final String TAG = HotStockFragment.class.getSimpleName();
    private PageAdapter pager;
    private ListView lv_list;
    private ImageView iv_numbers, iv_ranks;
    private ListAdapter<HotStockListInfo> listAdapter;
    /**
     * Sort key read by doRequest for every page. onClick switches it between "forceIndex" and
     * "numAnalysts" and then calls refresh, so each sort starts from its first page.
     */
    private String sortBy = "forceIndex";
    /**
     * Assigned only after pager.refresh() has started the first request. The result callbacks run
     * through the main-thread scheduler and invalidate it, so it must be set before they run.
     */
    BlurImageVIew blurView;

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_hot_stock;
    }

    /**
     * getQid("hots") is the one id used to subscribe, to cancel and to filter incoming quote
     * events. All three must use the same key, or updates go unmatched.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        LinearLayout llNumbers = (LinearLayout) view.findViewById(R.id.ll_numbers);
        llNumbers.setOnClickListener(this);
        LinearLayout llRanks = (LinearLayout) view.findViewById(R.id.ll_ranks);
        llRanks.setOnClickListener(this);
        iv_numbers = (ImageView) view.findViewById(R.id.iv_numbers);
        iv_ranks = (ImageView) view.findViewById(R.id.iv_ranks);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        listAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<HotStockListInfo>() {
            @Override
            public ListAdapter.ViewHolderBase<HotStockListInfo> createViewHolder() {
                return new ViewHolder();
            }
        });

        View footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);

        // doRequest sends PageAdapter's current pageNum together with sortBy. Responses come back
        // on the main thread, so the adapter and views can be changed directly.
        pager = new PageAdapter(lv_list, listAdapter, footer) {
            @Override
            public void doRequest(SearchInfo bean) {
                QsgService.getAnalystService().getHotStockList(pageNum, sortBy).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PayloadCallback<List<HotStockListInfo>>(getBaseActivity()) {
                            @Override
                            public void onResult(Payload<List<HotStockListInfo>> result) {
                                setLoading(false);
                                // A short page ends paging. For example, with a pageSize of 20, a
                                // reply of 12 rows or a null payload sets hasNext to false.
                                if (result.getPayload() == null || result.getPayload().size() < pageSize) {
                                    setHasNext(false);
                                }
                                // On the first page the old rows are cleared. A refresh after a
                                // sort change therefore replaces the list instead of appending to
                                // it.
                                if (isFirst()) {
                                    listAdapter.getDataList().clear();
                                }
                                if (result != null && result.getPayload() != null && result.getPayload().size() > 0) {
                                    listAdapter.getDataList().addAll(result.getPayload());
                                    listAdapter.notifyDataSetChanged();
                                    blurView.invalidate();
                                } else {
                                    Toast("数据为空");
                                }
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // Drops the previous quote subscription, then subscribes again
                                // with the codes of every row now in the list. This leaves one
                                // live subscription under the "hots" qid.
                                DzhConsts.dzh_cancel(qidHelper.getQid("hots"));
                                if (listAdapter.getDataList().size() > 0) {
                                    DzhConsts.dzh_stkdata(StockUtil.formatHotCode(listAdapter.getDataList()), 0, 1, qidHelper.getQid("hots"));
                                    listAdapter.notifyDataSetChanged();
                                    blurView.invalidate();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed first page empties the list, so rows from the other
                                // sort order do not stay on screen.
                                if (isFirst()) {
                                    listAdapter.getDataList().clear();
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        };

        // Builds the market-prefixed id from the bare code. A code starting with "6", such as
        // 600001, becomes SH600001; any other code, such as 000001, becomes SZ000001.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotStockListInfo info = (HotStockListInfo) listAdapter.getItem(position);
                AnalyseSearchInfo searchInfo = new AnalyseSearchInfo();
                String sCode = info.sCode;
                String code = "";
                if (info.sCode.startsWith("6")) {
                    code = "SH" + info.sCode;
                } else {
                    code = "SZ" + info.sCode;
                }
                searchInfo.word = info.sName;
                searchInfo.rid = code;
                searchInfo.rtype = "stock";
                StockSearchResultActivity.start(getBaseActivity(), searchInfo);
            }
        });

        // Loads the first page with the default forceIndex sort.
        pager.refresh();

        blurView = (BlurImageVIew) view.findViewById(R.id.blurImg);
        // The blur layer draws the list view, so it is invalidated again after each data change.
        blurView.setView(lv_list);
        blurView.invalidate();

        // 拦截遮罩层上的触摸事件
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        view.findViewById(R.id.btn_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayaSelectActivity.start(getBaseActivity());
            }
        });

    }


    /**
     * Row view for one HotStockListInfo. createView looks up the child views once, and showData
     * fills them and sets new click listeners each time the row is bound.
     */
    public class ViewHolder extends ListAdapter.ViewHolderBase<HotStockListInfo> {
        TextView tv_name, tv_id, tv_chg,tv_price, tv_recomment, tv_rank;
        ImageView iv_forecast;
        LinearLayout ll_stock;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_hot_stock, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_chg = (TextView) convertView.findViewById(R.id.tv_chg);
            tv_recomment = (TextView) convertView.findViewById(R.id.tv_recomment);
            tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            iv_forecast = (ImageView) convertView.findViewById(R.id.iv_forecast);
            ll_stock = (LinearLayout) convertView.findViewById(R.id.ll_stock);
            return convertView;
        }

        @Override
        public void showData(View view, int position, final HotStockListInfo itemData) {
            tv_name.setText(itemData.sName);
            tv_id.setText(itemData.sCode);
            // A suspension of 0 shows price and change, red when chg is zero or more and green
            // when below. A value of 1 shows "停牌" and "--" in gray. Only these two values set the
            // price, change, count and rank text.
            if (itemData.suspension==0) {
                tv_price.setText("" + itemData.price);
                tv_chg.setText(itemData.chg + "%");
                if (itemData.chg>=0) {
                    tv_price.setTextColor(getResources().getColor(R.color.textColorRed));
                    tv_chg.setTextColor(getResources().getColor(R.color.textColorRed));
                    tv_recomment.setText("" + itemData.count);
                    tv_rank.setText("" + itemData.rank);
                }else {
                    tv_price.setTextColor(getResources().getColor(R.color.textColorGreen));
                    tv_chg.setTextColor(getResources().getColor(R.color.textColorGreen));
                    tv_recomment.setText("" + itemData.count);
                    tv_rank.setText("" + itemData.rank);
                }
            } else if (itemData.suspension==1) {
                tv_price.setText("停牌");
                tv_chg.setText("--");
                tv_price.setTextColor(getResources().getColor(R.color.textColorGray));
                tv_chg.setTextColor(getResources().getColor(R.color.textColorGray));
                tv_recomment.setText("" + itemData.count);
                tv_rank.setText("" + itemData.rank);
            }
            iv_forecast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getBaseActivity(), R.style.TranslucentDialog);
                    dialog.setContentView(R.layout.dialog_forecast);
                    TextView tvPrice = (TextView) dialog.findViewById(R.id.tv_price);
                    TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
                    // Shows the forecast range as min then max, for example 10.5元 - 12.8元.
                    tvPrice.setText(itemData.minFTargetPriceL + "元" + " - " + itemData.maxFTargetPriceH + "元");
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            ll_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtil.fullCode turns the bare sCode into the form StockActivity expects.
                    // This path differs from the list item click, which goes to the search result
                    // screen.
                    StockActivity.start(getBaseActivity(), itemData.sName, TextUtil.fullCode(itemData.sCode));
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Each header highlights its own icon and dims the other, then reloads from page one under
        // the new sort.
        switch (view.getId()) {
            case R.id.ll_numbers:
                iv_numbers.setImageResource(R.drawable.icon_click);
                iv_ranks.setImageResource(R.drawable.icon_unclick);
                sortBy = "numAnalysts";
                pager.refresh();
                break;
            case R.id.ll_ranks:
                iv_numbers.setImageResource(R.drawable.icon_unclick);
                iv_ranks.setImageResource(R.drawable.icon_click);
                sortBy = "forceIndex";
                pager.refresh();
                break;
        }
    }

    private void setData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the VIP check or the view lookup is printed and ignored, so the quote
        // subscription below still runs.
        try {
            boolean vip = Store.getStore().checkVip(getBaseActivity());
            getView().findViewById(R.id.layer_vip).setVisibility(vip ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onPause cancelled the subscription. If rows are already loaded it is renewed here, and a
        // list that is still empty waits for onCompleted.
        List<HotStockListInfo> dataList = listAdapter.getDataList();
        if (dataList != null && dataList.size() > 0) {
            DzhConsts.dzh_stkdata(StockUtil.formatHotCode(listAdapter.getDataList()), 0, 1, qidHelper.getQid("hots"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops live quotes while the fragment is not visible. onResume subscribes again.
        DzhConsts.dzh_cancel(qidHelper.getQid("hots"));
    }

    @Subscribe
    public void onEvent(WsEvent messageEvent) {
        switch (messageEvent.getState()) {
            // State 101 reloads the list from the first page.
            case 101:
                pager.refresh();
                break;
            case 102://接收实时数据
                try {
                    StkData stkData = JsonBinder.fromJson(messageEvent.getData(), StkData.class);
                    // Only error-free replies for this fragment's qid are applied. Replies for
                    // other subscriptions arriving on the same event bus are ignored.
                    if (stkData.Err == 0 && stkData.Qid.equals(qidHelper.getQid("hots"))) {
                        int idx = 0;
                        // Compares every row with every returned item, rebuilding the SH or SZ id
                        // the same way as the item click. idx counts rows, so updateSingleRow
                        // redraws only the row that changed.
                        for (HotStockListInfo data : listAdapter.getDataList()) {
                            for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                                String code="";
                                if (data.sCode.startsWith("6")) {
                                    code = "SH" + data.sCode;
                                } else {
                                    code = "SZ" + data.sCode;
                                }
                                if (item.getObj().equals(code)) {
                                    data.setSuspension(item.getShiFouTingPai());
                                    data.setChg(item.getZhangFu());
                                    data.setPrice(item.getZuiXinJia());
                                    listAdapter.updateSingleRow(lv_list, idx);
                                    Log.e("hotStock",data.toString());
                                }
                            }
                            idx++;
                        }
                        // Redrawn once after all matches, so the blur shows the updated prices.
                        blurView.invalidate();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
