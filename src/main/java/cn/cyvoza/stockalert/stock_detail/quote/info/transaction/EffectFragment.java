/*
 * Hosts three chart child fragments for one instrument code: ChartEffectFragment,
 * LiquidityFragment and ChartDistributionFragment, each in its own container. newInstance stores
 * the code, initData reads it, and initView creates each child only when the child fragment
 * manager holds no fragment under that child's tag. When the view is rebuilt, children the manager
 * has restored are kept instead of being replaced by new ones.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.transaction;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.quote.info.ChartDistributionFragment;
import cn.cyvoza.stockalert.stock_detail.quote.info.LiquidityFragment;

import com.framework.base.TitleFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EffectFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EffectFragment extends TitleFragment {


    private static final String ARG_PARAM1 = "iCode";
    /**
     * Null when the fragment has no arguments, in which case every child receives a null "obj".
     */
    public String iCode;

    public EffectFragment() {
    }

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
        FragmentManager fragmentManager = getChildFragmentManager();
        // The lookup by tag comes first, so a child restored by the child manager keeps its own
        // state and arguments.
        ChartEffectFragment chartEffectFragment = (ChartEffectFragment) fragmentManager.findFragmentByTag(ChartEffectFragment.TAG);
        if (chartEffectFragment == null){
            chartEffectFragment = new ChartEffectFragment();
            Bundle bundle = new Bundle();
            bundle.putString("obj",iCode);
            chartEffectFragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.fl_chart_effect, chartEffectFragment, ChartEffectFragment.TAG).commit();
        }
        LiquidityFragment liquidityFragment = (LiquidityFragment) fragmentManager.findFragmentByTag(LiquidityFragment.TAG);
        if (liquidityFragment == null){
            liquidityFragment = new LiquidityFragment();
            Bundle bundle = new Bundle();
            bundle.putString("obj",iCode);
            // Only the liquidity child gets the extra "show" flag, set to true.
            bundle.putBoolean("show",true);
            liquidityFragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.fl_chart_zijin, liquidityFragment, LiquidityFragment.TAG).commit();
        }

        ChartDistributionFragment distributionFragment = (ChartDistributionFragment) fragmentManager.findFragmentByTag(ChartDistributionFragment.TAG);
        if (distributionFragment == null){
            distributionFragment = new ChartDistributionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("obj",iCode);
            distributionFragment.setArguments(bundle);
            // The code goes in both through the arguments and through setCode, and only when the
            // child is newly created here.
            distributionFragment.setCode(iCode);
            fragmentManager.beginTransaction().replace(R.id.fl_chart_distribution, distributionFragment, ChartDistributionFragment.TAG).commit();
        }
    }
}
