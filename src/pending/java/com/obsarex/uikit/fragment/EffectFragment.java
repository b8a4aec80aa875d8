/*
 * Hosts three chart panels for one stock code, each a child fragment placed in its own container
 * and given the code under "obj". The code arrives through newInstance's arguments and is read in
 * initData, and initView uses it when creating the panels. Page analytics start on resume and end
 * on pause.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;

import com.framework.base.TitleFragment;
import com.framework.util.StatUtil;

public class EffectFragment extends TitleFragment {


    /**
     * Argument key written by newInstance and read back in initData.
     */
    private static final String ARG_PARAM1 = "iCode";

    public String iCode;

    public EffectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment EffectFragment.
     */
    public static EffectFragment newInstance(String param1) {
        EffectFragment fragment = new EffectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_effect;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            iCode = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        FragmentManager fg = getChildFragmentManager();
        // Looking up by tag first means a restored child manager keeps its existing panels instead
        // of stacking new ones; each panel is created only when its tag is absent.
        ChartEffectFragment effect = (ChartEffectFragment) fg.findFragmentByTag(ChartEffectFragment.TAG);
        if (effect == null) {
            effect = new ChartEffectFragment();
            Bundle data = new Bundle();
            data.putString("obj",iCode);
            effect.setArguments(data);
            fg.beginTransaction().replace(R.id.fl_chart_effect, effect,ChartEffectFragment.TAG).commit();
        }

        LiquidityFragment liquidity = (LiquidityFragment)fg.findFragmentByTag(LiquidityFragment.TAG);
        if (liquidity == null) {
            liquidity = new LiquidityFragment();
            Bundle data = new Bundle();
            data.putString("obj",iCode);
            liquidity.setArguments(data);
            fg.beginTransaction().replace(R.id.fl_chart_zijin, liquidity, LiquidityFragment.TAG).commit();
        }
        ChartDistributionFragment distribution = (ChartDistributionFragment)fg.findFragmentByTag(ChartDistributionFragment.TAG);
        if(distribution == null){
            distribution = new ChartDistributionFragment();
            Bundle data = new Bundle();
            data.putString("obj", iCode);
            distribution.setArguments(data);
            // setCode also starts the distribution fetch right away, before the fragment is
            // committed.
            distribution.setCode(iCode);
            fg.beginTransaction().replace(R.id.fl_chart_distribution,distribution,ChartDistributionFragment.TAG).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onEvent(getContext(), "topDayCapitalCount", "topDayCapitalCount");
        // onPageStart here pairs with onPageEnd in onPause under the same key to time the visit.
        StatUtil.onPageStart(getContext(),"topDayCapitalDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(),"topDayCapitalDuration");
    }

}
