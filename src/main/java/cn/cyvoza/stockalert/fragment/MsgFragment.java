/*
 * Shows a paged list of notices in a RecyclerView, fetching each page through CommunityApi with
 * one shared query map. onActivityCreated binds the adapter and fills the fixed query keys.
 * getData then reads the inherited type to either restart at page 1 or advance the page before
 * each request. The callback clears the list on refresh, appends results, and turns load-more off
 * once a load-more returns an empty page.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.cyvoza.stockalert.adapter.MsgAdapter;
import cn.cyvoza.stockalert.bean.NoticeBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.base.RvFragment;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.ajguan.library.LoadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息
 */

public class MsgFragment extends RvFragment {

    private MsgAdapter adapter;
    /**
     * Query parameters reused by every request; only "page" is rewritten on each getData call,
     * while the other keys stay as set at creation.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    private List<NoticeBean> data = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MsgAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        hashMap.put("position","message");
        hashMap.put("pageSize", pageSize + "");
        UserInfo userInfo = Store.getStore().getUserInfo(getActivity());
        // With no stored user the "userId" key is never added, so requests go out without it.
        if (userInfo != null) {
            hashMap.put("userId", userInfo._id);
        }
        getData();


    }

    @Override
    public void getData() {
        if (type == TYPE_MORE) {
            page++;
        } else {
            page = 1;
        }
        hashMap.put("page", page + "");
        // Captured so that a failed load-more only rolls the counter back if no later call has
        // moved it since.
        final int requestedPage = page;

        CommunityApi.Companion.getApi(getActivity()).notice(null, this, hashMap, new CommunityApi.Callback<List<NoticeBean>>() {
            @Override
            public void success(List<NoticeBean> notices) {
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
                // For example, a load-more that asked for page 3 and failed sets page back to 2,
                // so the next load-more asks for page 3 again.
                if (type == TYPE_MORE && page == requestedPage) {
                    page--;
                }
                easyRefreshLayout.refreshComplete();
                easyRefreshLayout.closeLoadView();
            }
        });
    }
}
