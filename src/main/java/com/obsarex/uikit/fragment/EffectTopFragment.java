/*
 * Hosts an effect chart and a distribution chart for one code. newInstance packs the code, title
 * and effect sum into arguments, and initData copies them into fields. initView hands the fields
 * to a child ChartEffectTopFragment and passes the code to the ChartDistributionFragment found in
 * fl_chart_distribution. onResume and onPause bracket page timing under one StatUtil key.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.quote.info.ChartDistributionFragment;

import com.framework.base.BaseFragment;
import com.framework.util.StatUtil;

public class EffectTopFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "iCode";
    private static final String ARG_PARAM2 = "mTitle";
    private static final String ARG_PARAM3 = "mEffectSum";

    public String iCode;
    private String mTitle;
    public double mEffectSum;

    public static EffectTopFragment newInstance(String iCode, String title, double effectSum) {
        EffectTopFragment chartEffectTopFragment = new EffectTopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, iCode);
        args.putString(ARG_PARAM2, title);
        args.putDouble(ARG_PARAM3, effectSum);
        chartEffectTopFragment.setArguments(args);
        return chartEffectTopFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without arguments the fields keep null and 0.0, and initView forwards those defaults.
        if (getArguments() != null) {
            iCode = getArguments().getString(ARG_PARAM1);
            mTitle = getArguments().getString(ARG_PARAM2);
            mEffectSum = getArguments().getDouble(ARG_PARAM3);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        // initView reads the fields set in initData, so it relies on initData having run first.
        FragmentManager fm = getChildFragmentManager();
        // Looking up by tag first keeps a single chart child: after the fragment is recreated, the
        // child manager already holds it, and adding it again would stack a second one.
        ChartEffectTopFragment chartEffectTopFragment = (ChartEffectTopFragment) fm.findFragmentByTag(ChartEffectTopFragment.TAG);
        if (chartEffectTopFragment == null) {
            chartEffectTopFragment = new ChartEffectTopFragment();
            Bundle bundle = new Bundle();
            // The child reads its own keys, which differ from the ARG_PARAM keys used for this
            // fragment's arguments.
            bundle.putString("obj", iCode);
            bundle.putString("title", mTitle);
            bundle.putDouble("effectSum", mEffectSum);
            chartEffectTopFragment.setArguments(bundle);
            fm.beginTransaction()
                    .replace(R.id.fl_chart_effect, chartEffectTopFragment, ChartEffectTopFragment.TAG)
                    .commit();
        }

        ChartDistributionFragment chartDistributionFragment = (ChartDistributionFragment) fm.findFragmentById(R.id.fl_chart_distribution);
        chartDistributionFragment.setCode(iCode);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_effect_top;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls share one key so StatUtil can pair them to time how long the
        // page is visible.
        StatUtil.onPageStart(getContext(),"topEffectDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(),"topEffectDuration");
    }
}
