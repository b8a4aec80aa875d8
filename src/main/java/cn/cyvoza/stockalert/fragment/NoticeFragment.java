/*
 * Shows a paged list of notices on top of the RvFragment base. onActivityCreated builds the
 * adapter, fixes the page size and position query parameters, and starts the first load. getData
 * moves the page number according to the inherited load type and calls CommunityApi. Its success
 * and fail callbacks update the shared data list and the refresh layout's load-more mode. Tapping
 * a notice opens its web page.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.adapter.NoticeAdapter;
import cn.cyvoza.stockalert.bean.NoticeBean;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.fragment.base.RvFragment;
import cn.cyvoza.stockalert.net.CommunityApi;

import com.ajguan.library.LoadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeFragment extends RvFragment {


    private NoticeAdapter adapter;
    private List<NoticeBean> data = new ArrayList<>();
    private HashMap<String, String> map = new HashMap<>();
    private boolean isDay = true;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isDay = XmlDb.open(getContext()).get("isDay", true);
        adapter = new NoticeAdapter(getActivity(), data);
        adapter.setOnItemClickListener(position -> {
           // The link is joined with "&", so notice_url is expected to already carry a query
           // string. Night mode adds theme=black.
           String link =  Consts.getMh5Host() +  data.get(position).getNotice_url() + "&infoId=" + data.get(position).get_id();
            if (!isDay) {
                link += "&theme=black";
            }
            NewWebActivity.invoke(getActivity(), link, "公告");
        });

        recyclerView.setAdapter(adapter);
        // pageSize comes from the base fragment and stays fixed; only "page" changes between
        // requests.
        map.put("pageSize", pageSize + "");
        map.put("position", "userCenter");

        getData();
    }

    @Override
    public void getData() {
        // type 2: load more, type 1: refresh
        if (type == TYPE_MORE) {
            // Loading more moves to the next page, while a refresh restarts at page 1.
            page++;
        } else {
            page = 1;
        }
        map.put("page", page + "");

        CommunityApi.Companion.getApi(getActivity()).notice(null, this, map, new CommunityApi.Callback<List<NoticeBean>>() {
            @Override
            public void success(List<NoticeBean> notices) {
                // An empty page sets noMoreData. A refresh then resets it and re-enables
                // load-more, and an empty load-more page turns load-more off.
                if (notices.size() == 0) {
                    noMoreData = true;
                }
                if (type == TYPE_REFRESH) {
                    data.clear();
                    noMoreData = false;
                    easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                }
                data.addAll(notices);
                adapter.notifyDataSetChanged();

                easyRefreshLayout.refreshComplete();
                easyRefreshLayout.closeLoadView();
                if (type == TYPE_MORE && noMoreData) {
                    easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
            }

            @Override
            public void fail() {
                easyRefreshLayout.refreshComplete();
                easyRefreshLayout.closeLoadView();
                // A failed load-more turns further loading off, while a failed refresh leaves the
                // load-more mode unchanged.
                if (type == TYPE_MORE) {
                    easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
            }
        });
    }
}
