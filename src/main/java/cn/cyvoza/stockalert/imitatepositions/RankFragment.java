/*
 * Shows one leaderboard of the simulated trading ranking in a pull-to-refresh list. Each refresh,
 * whether started by autoRefresh in initView or by the user, reaches onRefreshing, which calls
 * getRankList with the last stored type. The host activity also calls getRankList directly when a
 * page is selected. The reply replaces the adapter's rows, and an empty reply swaps the list for
 * the nodata image. The widget fields are filled by ButterKnife in onCreateView and cleared in
 * onDestroyView, and tapping a row opens OtherUserAssetsActivity for that row's user id.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.RankListBean;
import cn.cyvoza.stockalert.fragment.PagerFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RankFragment extends PagerFragment implements EasyRefreshLayout.EasyEvent {
    RecyclerView          recyclerView;
    EasyRefreshLayout     easy_refresh;
    TextView              profit;
    ImageView             nodata;
    Unbinder              unbinder;
    private EasyRefreshHeaderView  headerView;
    private RankAdapter            rankAdapter;
    private int type = 1;//1总收益，2月收益，3周收益
    /**
     * Rows from the last ok reply; the click listener reads user ids from it by position, so it
     * has to stay in step with the rows the adapter shows.
     */
    private List<RankListBean.PayloadBean> list = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife.bind looks up RankFragment_ViewBinding and fills recyclerView, easy_refresh,
        // profit and nodata from the view built by the base class; the returned Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound widget fields after the base teardown, so they are null from here until
        // the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        headerView = new EasyRefreshHeaderView(getContext());
        easy_refresh.setRefreshHeadView(headerView);
        easy_refresh.addEasyEvent(this);
        // Only pull-to-refresh is used; onLoadMore just closes the footer if it is ever reached.
        easy_refresh.setLoadMoreModel(LoadModel.NONE);
        rankAdapter = new RankAdapter(R.layout.simulated_trading_list_item, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(rankAdapter);
        // Starts the first load; the refresh ends up in onRefreshing, which loads with the current
        // type, 1 unless getRankList has already run.
        easy_refresh.autoRefresh();
        rankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes list, which holds the same rows the adapter was refilled with
                // on the last load.
                OtherUserAssetsActivity.start(getActivity(), list.get(position).getUserId());
            }
        });
    }

    /**
     * Type 1 labels the column as total profit, 2 as monthly and anything else as weekly; the same
     * value is sent to rankList and saved, so a later pull-to-refresh repeats the same ranking.
     */
    public void getRankList(int type) {
        this.type = type;
        if (type == 1) {
            profit.setText("总收益");
        } else if (type == 2) {
            profit.setText("1月收益");
        } else {
            profit.setText("1周收益");
        }
        // The request runs on the io scheduler and is delivered on the main thread, where views
        // may be touched; bindToLifecycle ends the subscription with the fragment's lifecycle, so
        // the callback does not reach views that have been unbound.
        SoguApi.getApiService().rankList(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<List<RankListBean.PayloadBean>>>() {
                    @Override
                    public void accept(Payload<List<RankListBean.PayloadBean>> payload) throws Exception {
                        // Rows are replaced only on an ok payload; errors from the request are
                        // printed by the second consumer.
                        if (payload.isOk()) {
                            easy_refresh.refreshComplete();
                            easy_refresh.loadMoreComplete();
                            // Only the field is repointed here; the adapter's own data list is
                            // cleared and refilled below rather than swapped, so the adapter keeps
                            // its original list object.
                            list = payload.getPayload();
                            // A reply of 0 rows hides the whole refresh layout and shows the
                            // nodata image; a reply with any rows restores the layout and hides
                            // the image.
                            if (list.size() == 0) {
                                nodata.setVisibility(View.VISIBLE);
                                easy_refresh.setVisibility(View.GONE);
                            } else {
                                nodata.setVisibility(View.GONE);
                                easy_refresh.setVisibility(View.VISIBLE);
                            }
                            rankAdapter.getData().clear();
                            rankAdapter.addData(list);
                            rankAdapter.notifyDataSetChanged();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void onLoadMore() {
        easy_refresh.loadMoreComplete();
    }

    @Override
    public void onRefreshing() {
        getRankList(type);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_rank;
    }

    public class RankAdapter extends BaseQuickAdapter<RankListBean.PayloadBean, BaseViewHolder> {

        public RankAdapter(int layoutResId, List<RankListBean.PayloadBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RankListBean.PayloadBean item) {
            if (item != null) {
                // The top three ranks show a medal image instead of a number
                if (helper.getLayoutPosition() == 0) {
                    helper.setBackgroundRes(R.id.no, R.mipmap.no1);
                    helper.setText(R.id.no, "");
                } else if (helper.getLayoutPosition() == 1) {
                    helper.setBackgroundRes(R.id.no, R.mipmap.no2);
                    helper.setText(R.id.no, "");
                } else if (helper.getLayoutPosition() == 2) {
                    helper.setBackgroundRes(R.id.no, R.mipmap.no3);
                    helper.setText(R.id.no, "");
                } else {
                    // Rank numbers are 1-based: layout position 3 shows "4", with the medal
                    // background cleared by resource 0.
                    helper.setText(R.id.no, "" + (helper.getLayoutPosition() + 1));
                    helper.setBackgroundRes(R.id.no, 0);
                }

                Glide.with(this.mContext).load(item.getPicture()).into((ImageView) helper.getView(R.id.pic));
                helper.setText(R.id.name, item.getNickname());
                helper.setText(R.id.profit, item.getFloatProfitRate());
                // The sign is read from the string itself: "-2.5" gets green_21b, while "2.5" or
                // "0" gets b_f45d50.
                if (item.getFloatProfitRate().startsWith("-")) {
                    helper.setTextColor(R.id.profit, SkinCompatResources.getInstance().getColor(R.color.green_21b));
                } else {
                    helper.setTextColor(R.id.profit, SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
                }
            }

        }
    }


}
