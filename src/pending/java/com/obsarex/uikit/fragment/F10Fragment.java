/*
 * Hosts three tab fragments, brief, equity and finance, inside fl_content and switches between
 * them with a radio group. initView takes the stock code from the host StockActivity and checks
 * the brief tab, which loads the first child. Each tab change builds a new child fragment,
 * replaces the current one, and colors the selected button. onResume and onPause start and end
 * page timing with StatUtil under one shared key.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.framework.base.TitleFragment;
import com.framework.util.StatUtil;

public class F10Fragment extends TitleFragment {

    /**
     * Stores the code under "obj" in the arguments bundle.
     */
    public static F10Fragment getInstance(int type, String code) {
        F10Fragment fragment = new F10Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String obj;
    private RadioGroup rg_tab;

    @Override
    public int getTitleId() {
        return 0;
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
        // The code comes from the host activity, so this fragment must sit in a StockActivity or
        // the cast throws ClassCastException.
        obj = ((StockActivity) getBaseActivity()).obj;
        rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
        final RadioButton rb_brief = (RadioButton) view.findViewById(R.id.rb_brief);
        final RadioButton rb_equity = (RadioButton) view.findViewById(R.id.rb_equity);
        final RadioButton rb_finance = (RadioButton) view.findViewById(R.id.rb_finance);
        // Each change builds a fresh child fragment for the code. The checked button gets
        // colorPrimaryRed and the other two get colorF10Top.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_brief) {
                    BriefFragment instance = BriefFragment.newInstance(obj);
                    switchFragment(instance);
                    // Checking the id that is already checked makes RadioGroup return without
                    // calling this listener again, so this call does not loop.
                    rg_tab.check(R.id.rb_brief);
                    rb_brief.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                    rb_equity.setBackgroundColor(getResources().getColor(R.color.colorF10Top));
                    rb_finance.setBackgroundColor(getResources().getColor(R.color.colorF10Top));
                } else if (checkedId == R.id.rb_equity) {
                    EquityFragment instance = EquityFragment.newInstance(obj);
                    switchFragment(instance);
                    rg_tab.check(R.id.rb_equity);
                    rb_brief.setBackgroundColor(getResources().getColor(R.color.colorF10Top));
                    rb_equity.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                    rb_finance.setBackgroundColor(getResources().getColor(R.color.colorF10Top));

                } else if (checkedId == R.id.rb_finance) {
                    FinanceFragment instance = FinanceFragment.newInstance(obj);
                    switchFragment(instance);
                    rg_tab.check(R.id.rb_finance);
                    rb_brief.setBackgroundColor(getResources().getColor(R.color.colorF10Top));
                    rb_equity.setBackgroundColor(getResources().getColor(R.color.colorF10Top));
                    rb_finance.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));

                }

            }
        });
        // Set after the listener so that, when rb_brief is not already checked, the listener runs
        // and loads BriefFragment as the first child.
        rg_tab.check(R.id.rb_brief);

    }

    public void switchFragment(Fragment fragment) {
        FragmentManager fg = getChildFragmentManager();
        // replace removes whichever child was in fl_content. commit is applied asynchronously, not
        // before this method returns.
        fg.beginTransaction().replace(R.id.fl_content, fragment).commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same key, so each visible stretch is timed
        // once.
        StatUtil.onPageStart(getContext(), "topGeneralDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(), "topGeneralDuration");
    }
}
