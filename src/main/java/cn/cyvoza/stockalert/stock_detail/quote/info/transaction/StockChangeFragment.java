package cn.cyvoza.stockalert.stock_detail.quote.info.transaction;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.framework.base.TitleFragment;

public class StockChangeFragment extends TitleFragment {

    private String obj;
    private String name;

    /**
     * initData never reads the code stored here. It takes obj and name from the host StockActivity
     * instead.
     */
    public static StockChangeFragment getInstance(int index, String code) {
        StockChangeFragment instance = new StockChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", code);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The host must be a StockActivity, or this cast fails.
        obj = ((StockActivity) getBaseActivity()).getObj();
        name = ((StockActivity) getBaseActivity()).getName();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Children are added 100 ms after initView, each only if its tag is not already present,
        // so a recreated view does not add duplicates. A fragment no longer added by then adds
        // none (a view built again posts again); one whose state is saved by then still adds them.
        view.postDelayed(() -> {
            if (!isAdded()) {
                return;
            }
            FragmentManager childFragmentManager = getChildFragmentManager();
            EffectFragment fragment = (EffectFragment) childFragmentManager.findFragmentByTag("effect");
            if (fragment == null) {
                // The effect child gets obj with ".stk" appended. The monitor child gets the bare
                // obj and the name.
                childFragmentManager.beginTransaction().add(R.id.fl_effect, EffectFragment.newInstance(obj  + ".stk"), "effect")
                        .commitAllowingStateLoss();
            }
            MonitorFragment monitorFragment = (MonitorFragment) childFragmentManager.findFragmentByTag("monitor");
            if (monitorFragment == null) {
                childFragmentManager.beginTransaction().add(R.id.fl_effect_tab, MonitorFragment.newInstance(obj, name), "monitor")
                        .commitAllowingStateLoss();
            }
        },100);

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_stock_change;
    }


}
