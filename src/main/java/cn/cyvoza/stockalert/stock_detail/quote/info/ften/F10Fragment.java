/*
 * Hosts three tab pages for one stock, swapping the brief, equity and finance child fragments into
 * the container as the radio group changes. The stock code is read from the host `StockActivity`.
 * Page-duration statistics start in `onResume` and end in `onPause` under the same key.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.framework.base.TitleFragment;
import com.framework.util.StatUtil;

public class F10Fragment extends TitleFragment {

    private RadioGroup rg_tab;
    private String obj;


    /**
     * Stores the code under "obj" and ignores `page`; `initView` takes the code from the activity
     * instead.
     */
    public static F10Fragment getInstance(int page, String obj) {
        F10Fragment f10Fragment = new F10Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        f10Fragment.setArguments(bundle);
        return f10Fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_f10;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Requires the host to be a `StockActivity`; any other host throws a `ClassCastException`.
        obj = ((StockActivity) getBaseActivity()).getObj();
        rg_tab = view.findViewById(R.id.rg_tab);
        // Each tab change builds a new child fragment instance. Calling `check` with the already
        // checked id raises no new change event, so it does not loop.
        rg_tab.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_brief) {
                switchFragment(BriefFragment.newInstance(obj));
                rg_tab.check(R.id.rb_brief);
            } else if (checkedId == R.id.rb_equity) {
                switchFragment(EquityFragment.newInstance(obj));
                rg_tab.check(R.id.rb_equity);
            } else if (checkedId == R.id.rb_finance) {
                switchFragment(FinanceFragment.Companion.newInstance(obj));
                rg_tab.check(R.id.rb_finance);
            }
        });
        // If `rb_brief` is already checked, `check` raises no event, so the explicit switch below
        // makes sure the brief page is shown either way.
        rg_tab.check(R.id.rb_brief);
        switchFragment(BriefFragment.newInstance(obj));
    }

    public void switchFragment(Fragment fragment) {
        // `replace` drops whatever child is in the container, and `commit` runs the transaction
        // asynchronously.
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onPageStart(getContext(), "topGeneralDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(), "topGeneralDuration");
    }
}
