/*
 * Lists either the users the stored user follows or that user's fans, depending on the "type"
 * intent extra, which defaults to 1 and also sets the title. onCreate finds the list view, builds
 * the adapter over a shared data list, and then fetches. The adapter's callbacks send a follow tap
 * to a confirm-or-toggle step and a profile tap to a fragment host activity. After each successful
 * toggle the list is cleared and fetched again.
 */
package cn.cyvoza.stockalert.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.bean.FocusFansBean;
import cn.cyvoza.stockalert.community.adapter.FocusFansAdapter;
import cn.cyvoza.stockalert.community.fragment.HomePageFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.DialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FocusFansActivity extends AbsActivity {

    private int type = 1; //  1 关注 2 粉丝
    private RecyclerView recyclerView;
    private FocusFansAdapter adapter;
    /**
     * Shared with the adapter: getData appends to it and changeFocus clears it, and each then
     * notifies the adapter.
     */
    private List<FocusFansBean> data;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_fans);
        // findView must run before init, which attaches the adapter to recyclerView. init must run
        // before getData, which needs userInfo, data and adapter.
        findView();
        init();
        getData();
    }

    public void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void init() {
        userInfo = Store.getStore().getUserInfo(this);
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            setTitle("关注的人");
        } else {
            setTitle("全部粉丝");
        }

        data = new ArrayList<>();
        adapter = new FocusFansAdapter(this, data, type);
        adapter.setOnClickListener(new FocusFansAdapter.OnClickListener() {
            @Override
            public void focus(int position) {
                focus_(position);
            }

            @Override
            public void homePage(int position) {
                homePage_(position);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    public void getData() {
        // Without a stored user id, nothing is requested. Results are appended rather than
        // replacing the list, so a refresh must clear data first, as changeFocus does. The
        // subscription ends with the activity's lifecycle, and errors are only printed.
        if (userInfo == null || TextUtils.isEmpty(userInfo._id))
            return;
        CommunityApi.Companion.getService(this).focusFans(userInfo._id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<ArrayList<FocusFansBean>>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload != null && payload.getPayload() != null) {
                        data.addAll(payload.getPayload());
                        adapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
    }

    public void focus_(int position) {
        // position must index data. In the follow list, a focus value of 1 or 2 asks the user to
        // confirm unfollowing first. In the fan list, -1 or 2 does the same. Any other value
        // toggles at once.
        final FocusFansBean fansBean = data.get(position);
        if (userInfo == null || TextUtils.isEmpty(userInfo._id) || TextUtils.isEmpty(fansBean.getUserId())) {
            return;
        }
        if (type == 1) {
            if (fansBean.getFocus() == 1 || fansBean.getFocus() == 2) {
                DialogManager.Companion.confirmCancelFocus(this, "", "确定不再关注此人？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFocus(position);
                    }
                });
            }else{
                changeFocus(position);
            }
        } else {
            if (fansBean.getFocus() == -1 || fansBean.getFocus() == 2) {
                DialogManager.Companion.confirmCancelFocus(this, "", "确定不再关注此人？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFocus(position);
                    }
                });
            }else{
                changeFocus(position);
            }
        }
    }

    public void changeFocus(final int position) {
        // Relies on focus_ having checked userInfo and the target id. On success the list is
        // emptied and fetched again so the new follow state appears; on failure only a toast is
        // shown and the list is left as it was.
        FocusFansBean fansBean = data.get(position);
        CommunityApi.Companion.getApi(this).focus(this, null, userInfo._id, fansBean.getUserId(), new CommunityApi.Callback<Object>() {
            @Override
            public void success(Object o) {
                ToastUtil.show("操作成功");
                data.clear();
                adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void fail() {
                ToastUtil.show("操作失败");
            }
        });
    }

    public void homePage_(int position) {
        // Opens FragmentActivity with HomePageFragment's class name and the row's user id; a row
        // without a user id does nothing.
        if (data != null && data.get(position) != null && !TextUtils.isEmpty(data.get(position).getUserId())) {
            // 查看主页
            Intent intent = new Intent(this, FragmentActivity.class);
            intent.putExtra("FragmentActivity.fragment_name", HomePageFragment.class.getName());
            intent.putExtra("userId", data.get(position).getUserId()); //用户Id
            startActivity(intent);
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
