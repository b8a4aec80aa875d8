/*
 * Defines a tab host with five tabs, built by the framework's TabFragment. getFragments lists the
 * child fragment classes in tab order. getIndicator builds each tab view from the same index into
 * a string array and the icons array. The tabs are managed through this fragment's child fragment
 * manager.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.view.TabItemView;

import com.framework.base.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends TabFragment {
    private List<Class<?>> mFragments = new ArrayList<>();
    /**
     * Order must match getFragments and the main_tab_name array, because getIndicator uses one
     * index for all three.
     */
    private int[] icons = {R.drawable.news, R.drawable.stock, R.drawable.theme, R.drawable.quote, R.drawable.user};
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_main;
    }

    @Override
    public List<Class<?>> getFragments() {
        // Appends to the field on every call, so the list holds five entries for each call made.
        mFragments.add(TopNewsFragment.class);
        mFragments.add(StockFragment.class);
        mFragments.add(ThemeFragment.class);
        mFragments.add(QuoteFragment.class);
        mFragments.add(UserFragment.class);
        return mFragments;
    }

    @Override
    public List<Bundle> getBundles() {
        return null;
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public View getIndicator(int index) {
        // The index picks both the label and the icon; any index above 4 is past the end of icons.
        return new TabItemView(getContext(), getResources().getStringArray(R.array.main_tab_name)[index],icons[index]);
    }
}
