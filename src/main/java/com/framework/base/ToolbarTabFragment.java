/*
 * Toolbar fragment that also hosts tabs, with no title, menu or up button by default. Its tab
 * setup and state forwarding match TabFragment. onViewCreated builds a TabManager on the
 * subclass's FragmentManager and adds one tab per fragment class, tagged by index, with the
 * matching optional Bundle. Save, restore and destroy-view calls then go to that manager.
 */
package com.framework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;

import java.util.List;

public abstract class ToolbarTabFragment extends ToolbarFragment {
    public abstract List<Class<?>> getFragments();

    public abstract View getIndicator(int position);

    public abstract FragmentManager getTabFragmentManager();

    public abstract List<Bundle> getBundles();

    public int getMenuId() {
        return 0;
    }

    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    private TabManager mTabManager;

    public TabManager getTabManager() {
        return mTabManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabManager = new TabManager(getActivity(), getTabFragmentManager(), com.cyvoza.comm.R.id.tabcontent);
        // Runs after ToolbarFragment's onCreateView has set up the toolbar, because onViewCreated
        // follows onCreateView.
        TabHost host = mTabManager.handleCreateView(view);
        int i = 0;
        for (Class<?> fragment : getFragments()) {
            mTabManager.addTab(host.newTabSpec(String.valueOf(i)).setIndicator(getIndicator(i)), fragment,
                    getBundles() != null && i < getBundles().size() ? getBundles().get(i) : null);
            i++;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTabManager != null) {
            mTabManager.handleSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mTabManager.handleViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTabManager.handleDestroyView();
    }
}
