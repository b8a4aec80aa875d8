/*
 * Shows a stock's change view by nesting two child fragments: an EffectFragment in R.id.fl_effect
 * and a MonitorFragment in R.id.fl_effect_tab. initData copies the stock code and name from fields
 * of the hosting StockActivity, not from the arguments bundle. The task that initView posts reads
 * those copied fields when it runs, looks up each child by tag, and adds only the missing ones.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.framework.base.TitleFragment;

public class StockChangeFragment extends TitleFragment{

    private String obj;
    private String name;

    public static StockChangeFragment getInstance(int position, String obj) {
        StockChangeFragment fragment = new StockChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_stock_change;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both values are read from the host activity's fields, so this cast throws
        // ClassCastException if the fragment is hosted by any activity other than StockActivity.
        obj = ((StockActivity) getBaseActivity()).obj;
        name = ((StockActivity) getBaseActivity()).name;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Child fragments are added 100 ms after the view is built, not synchronously. A fragment
        // no longer added by then adds none (a view built again posts again); one whose state is
        // saved by then still adds them.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                FragmentManager fg = getChildFragmentManager();
                // Checking the tag first stops a second EffectFragment from being added to the
                // same container when the post runs again after a view rebuild, or when the child
                // manager has already restored its fragments.
                EffectFragment effectFragment = (EffectFragment)fg.findFragmentByTag("effect");
                if (effectFragment == null) {
                    // The effect child gets the code with ".stk" appended, so an obj of "ABC"
                    // becomes "ABC.stk". The monitor child below gets obj unchanged, together with
                    // the name.
                    fg.beginTransaction()
                            .add(R.id.fl_effect, EffectFragment.newInstance(obj + ".stk"), "effect")
                            .commitAllowingStateLoss();
                }
                MonitorFragment monitorFragment = (MonitorFragment)fg.findFragmentByTag("monitor");
                if (monitorFragment == null) {
                    // Each child is committed in its own transaction, so one add does not depend
                    // on the other, and the monitor child is still added when the effect child
                    // already exists.
                    fg.beginTransaction()
                            .add(R.id.fl_effect_tab, MonitorFragment.newInstance(obj, name), "monitor")
                            .commitAllowingStateLoss();
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
