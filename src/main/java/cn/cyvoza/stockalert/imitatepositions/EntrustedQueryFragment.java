/*
 * Shows trade orders as a paged list of 10 rows, with pull-to-refresh and load-more driving the
 * page number. ButterKnife fills the three view fields in onCreateView and clears them in
 * onDestroyView. initView needs those fields bound, because it attaches the adapter and the
 * refresh listener. onRefreshing resets page to 1 and onLoadMore raises it; both then call
 * getorderList, which fetches that page and either replaces or appends the adapter's rows. The
 * type field decides both which request is made and which group of row fields the inner adapter
 * fills.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.OrderListBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class EntrustedQueryFragment extends PagerFragment implements EasyRefreshLayout.EasyEvent{

    RecyclerView recyclerView;

    EasyRefreshLayout easy_refresh;

    ImageView nodata;

    /**
     * Any value other than 1 takes the entrust branch in convert. getorderList overwrites this on
     * each request, so refresh and load-more repeat the last type.
     */
    private int type = 1;//1 成交  2 委托
    /**
     * Sent with every request; only getorderList's argument changes it.
     */
    private int period = 1;
    private EntrustedQueryAdapter adapter;

    /**
     * Starts as the adapter's own backing list. Each ok response reassigns it to that page alone,
     * while the adapter keeps the accumulated rows.
     */
    private List<OrderListBean> list = new ArrayList<>();
    /**
     * 1-based number of the page being requested; onLoadMore raises it before the request and a
     * failed request sets it back.
     */
    private int page=1;

    public EntrustedQueryFragment(int type) {
        this.type = type;
    }
    private EasyRefreshHeaderView headerView;
    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding fills recyclerView, easy_refresh and nodata; the kept Unbinder nulls them again
        // in onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the three view fields are null, which is what the error handler's null check
        // on easy_refresh tests.
        unbinder.unbind();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        headerView = new EasyRefreshHeaderView(getContext());
        adapter = new EntrustedQueryAdapter(R.layout.order_query,list);
        easy_refresh.setRefreshHeadView(headerView);
        // Registers this fragment so the layout calls onRefreshing and onLoadMore.
        easy_refresh.addEasyEvent(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // Example: with 20 rows shown, page becomes 3; if that request fails, lastPageShown puts
        // it back to 2.
        page++;
        getorderList(type,period);
    }

    @Override
    public void onRefreshing() {
        //请求数据
        page = 1;
        getorderList(type,period);
    }

    /**
     * Fills one order row. The status label and its colour come from dealType, then the outer
     * fragment's type picks the deal fields or the entrust fields.
     */
    public class EntrustedQueryAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {

        public EntrustedQueryAdapter(int layoutResId, List<OrderListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean item) {
            helper.setText(R.id.stock_name, item.getName());
            helper.setText(R.id.stock_desc, item.getCode());
            if (item.getDealType() == 1){
                helper.setText(R.id.stock_status,"证券买入");
                helper.setTextColor(R.id.stock_status, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
            }else if (item.getDealType() == 2){
                helper.setText(R.id.stock_status,"证券卖出");
                helper.setTextColor(R.id.stock_status, SkinCompatResources.getInstance().getColor(R.color.stockDown));
            }
            // Deal time is the default; in the entrust branch, statuses 2 and 3 overwrite it with
            // the entrust or cancel time.
            helper.setText(R.id.time,item.getDealTime());
            if (type==1){
                helper.setGone(R.id.cj_view,true);
                helper.setGone(R.id.wt_view,false);
                helper.setText(R.id.price,item.getDealPrice());
                helper.setText(R.id.tv_money,item.getDealMoney());
                helper.setText(R.id.tv_num,item.getAmount());
            }else {
                helper.setGone(R.id.cj_view,false);
                helper.setGone(R.id.wt_view,true);
                helper.setText(R.id.wt_price,item.getAimPrice());
                helper.setText(R.id.wt_num,item.getAmount());
                // Statuses 1 to 4 map to success, pending, withdrawn and failed.
                if (item.getStatus() == 1){
                    helper.setText(R.id.wt_status,"交易成功");
                }else if (item.getStatus()==2){
                    helper.setText(R.id.wt_status,"委托中 ");
                    helper.setText(R.id.time,item.getEntrustTime());
                }else if (item.getStatus()==3){
                    helper.setText(R.id.wt_status,"委托撤回");
                    helper.setText(R.id.time,item.getCancelTime());
                }else if (item.getStatus()==4){
                    helper.setText(R.id.wt_status,"交易失败");
                }
            }
        }
    }

    /**
     * Stores type and period first so later refreshes and load-mores reuse them, then asks for the
     * current page with a page size of 10.
     */
    public void getorderList(int type,int period) {
        this.type = type;
        this.period = period;
        // The subscription is bound to the fragment lifecycle. Any answer or failure ends the
        // refresh and load-more indicators; a payload that is not ok, or a failure, sets page back
        // to the last page shown, so that the next load-more asks for the failed page again.
        SoguApi.getApiService().getorderList(type,period,page,10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(payload -> {
            easy_refresh.refreshComplete();
            easy_refresh.loadMoreComplete();
            if (payload.isOk()){
                list = payload.getPayload();
                // A page with fewer than 10 rows is treated as the last, so load-more is switched
                // off. For example, 7 rows on page 3 ends paging. A full page switches it back on.
                if (list.size()<10){
                    easy_refresh.setLoadMoreModel(LoadModel.NONE);
                }else {
                    easy_refresh.setLoadMoreModel(LoadModel.COMMON_MODEL);
                }

                // The empty image replaces the list only when the first page is empty; an empty
                // later page leaves the shown rows in place.
                if (page == 1 && list.size()==0){
                    nodata.setVisibility(View.VISIBLE);
                    easy_refresh.setVisibility(View.GONE);
                }else {
                    nodata.setVisibility(View.GONE);
                    easy_refresh.setVisibility(View.VISIBLE);
                }
                // Page 1 replaces all rows. A later page is appended straight onto the adapter's
                // backing list, so the full redraw that follows is what shows it.
                if (page==1){
                    adapter.getData().clear();
                    adapter.addData(list);
                }else {
                    adapter.getData().addAll(list);
                }
                adapter.notifyDataSetChanged();
            }else {
                // The rows stay as they were; only the page number rolls back.
                page = lastPageShown();
            }
        },e -> {
            e.printStackTrace();
            // EntrustedQueryActivity asks for the first page before this page's view exists; a
            // failure then has no indicator to end.
            if (easy_refresh != null){
                easy_refresh.refreshComplete();
                easy_refresh.loadMoreComplete();
                page = lastPageShown();
            }
        });
    }


    /** The last page of 10 rows that the list shows, 1 when it shows none. */
    private int lastPageShown() {
        // Rounds up: 25 rows give (25 + 9) / 10 = 3, 20 rows give 2, and 0 rows give 0, which is
        // lifted to 1.
        return Math.max(1, (adapter.getData().size() + 9) / 10);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_query;
    }
}
