/*
 * Base fragment for a pull-to-refresh list: it inflates a shared layout holding a RecyclerView
 * inside an EasyRefreshLayout, and after the activity is created it gives the list a vertical
 * layout and routes both the refresh and the load-more gesture to the subclass's getData. The type
 * field tells getData which gesture started it, while page, pageSize and noMoreData are left for
 * subclasses to manage.
 */
package cn.cyvoza.stockalert.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class RvFragment extends RxFragment {

    protected EasyRefreshLayout easyRefreshLayout;
    protected RecyclerView recyclerView;
    private EasyRefreshHeaderView easyRefreshHeaderView;
    /**
     * Captured when the fragment object is built; the refresh header shows this value, formatted,
     * as the refresh time.
     */
    private long spanTime = System.currentTimeMillis();
    //刷新类型
    protected int type = TYPE_REFRESH;
    //页数
    protected int page = 1;
    protected int pageSize = 10;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_MORE = 2;
    //是否没有更多
    protected boolean noMoreData;

    /**
     * Called for both gestures; implementations should read type to tell a refresh from a
     * load-more.
     */
    public abstract void getData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rv, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are only looked up here; onActivityCreated configures them, so it has to run after
        // this method.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        easyRefreshLayout = (EasyRefreshLayout) view.findViewById(R.id.easyRefreshLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        easyRefreshHeaderView = new EasyRefreshHeaderView(getActivity());
        easyRefreshLayout.setRefreshHeadView(easyRefreshHeaderView);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {

            @Override
            public void onLoadMore() {
                // type is set before getData runs so the subclass sees which gesture is in
                // progress.
                type = TYPE_MORE;
                getData();
            }

            @Override
            public void onRefreshing() {
                easyRefreshHeaderView.setRefreshTime(StringUtils.convertDate(String.valueOf(spanTime)));
                type = TYPE_REFRESH;
                getData();
            }
        });
    }
}
