/*
 * Fragment base that builds tabs inside its own view, using a FragmentManager chosen by the
 * subclass and optional per-tab argument Bundles. onViewCreated creates the TabManager, and the
 * save, view-state-restore and destroy-view callbacks forward to it.
 */
package com.framework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;

import java.util.List;

public abstract class TabFragment extends BaseFragment {
    public abstract List<Class<?>> getFragments();

    public abstract View getIndicator(int position);

    public abstract FragmentManager getTabFragmentManager();

    public abstract List<Bundle> getBundles();

    private TabManager mTabManager;

    public TabManager getTabManager() {
        return mTabManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabManager = new TabManager(getActivity(), getTabFragmentManager(), com.cyvoza.comm.R.id.tabcontent);
        TabHost host = mTabManager.handleCreateView(view);
        int i = 0;
        for (Class<?> fragment : getFragments()) {
            // Bundle i goes to tab i; a null list, or one shorter than the fragment list, leaves
            // the remaining tabs with null arguments, so three tabs with two bundles give the
            // third none.
            mTabManager.addTab(host.newTabSpec(String.valueOf(i)).setIndicator(getIndicator(i)), fragment,
                    getBundles() != null && i < getBundles().size() ? getBundles().get(i) : null);
            i++;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving can happen before any view was created, so the manager may still be null here.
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
