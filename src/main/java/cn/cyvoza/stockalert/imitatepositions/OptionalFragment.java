/*
 * A pager fragment holding two text views, an image, a list and a refresh layout, all bound by
 * ButterKnife. It loads no data, and pull-to-refresh only ends its indicator after a second.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.PagerFragment;

import com.ajguan.library.EasyRefreshLayout;

/*
 * 模拟炒股自选版块
 */
public class OptionalFragment extends PagerFragment implements EasyRefreshLayout.EasyEvent{

    TextView mediaHot;
    TextView zhangfu;
    ImageView addStock;
    RecyclerView recyclerView;
    EasyRefreshLayout easyRefresh;
    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so onDestroyView can null the bound views.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        easyRefresh.addEasyEvent(this);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshing() {
        // The Handler runs the action on this thread's looper 1000 ms later. By then the view may
        // be destroyed and easyRefresh nulled by unbind, which the null check covers.
        new Handler().postDelayed(() -> {
            if (easyRefresh != null) easyRefresh.refreshComplete();
        },1000);
    }


    @Override
    public int getContainerViewId() {
        return R.layout.fragment_optional;
    }
}
