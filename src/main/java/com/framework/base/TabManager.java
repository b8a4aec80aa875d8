/*
 * Switches fragments in one container as the TabHost's tab changes. addTab records each tab's tag,
 * fragment class and arguments, and gives the host an empty view as the tab's content.
 * onTabChanged hides the last tab's fragment and shows or creates the new one in one transaction.
 * Calls go in order: handleCreateView before any addTab, then handleViewStateRestored to select
 * the saved or first tab. handleSaveInstanceState stores the current tag and handleDestroyView
 * drops the host, and mLastTab is the state shared between switches.
 */
package com.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.LinkedHashMap;

/**
 * Shows one fragment per tab of a TabHost (android.R.id.tabhost, with android.R.id.tabs and
 * android.R.id.tabcontent) in the container with id containerId; the fragments of other tabs are
 * hidden, keeping their views and what those views registered.
 */
public class TabManager implements TabHost.OnTabChangeListener {

    /**
     * Told the tab id on every onTabChanged that reaches the host's current tab, even when no
     * fragment changed.
     */
    public interface OnTabChangeListener {
        void onTabChanged(String tabId);
    }

    /**
     * Bundle key holding the current tab's tag.
     */
    private static final String STATE_TAB = "TabManager.tab";

    private final FragmentActivity mActivity;
    private final FragmentManager mManager;
    private final int mContainerId;
    /**
     * Tabs by tag, in the order they were added.
     */
    private final LinkedHashMap<String, TabInfo> mTabs = new LinkedHashMap<>();
    private TabHost mTabHost;
    /**
     * The tab whose fragment is shown; null before the first switch and after handleDestroyView.
     */
    private TabInfo mLastTab;
    private OnTabChangeListener mListener;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * An empty view of no minimum size for each tab, since the fragments hold the content.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabManager(FragmentActivity activity, FragmentManager manager, int containerId) {
        mActivity = activity;
        mManager = manager;
        mContainerId = containerId;
    }

    /**
     * root must contain android.R.id.tabhost, and setup() must run before addTab adds to the host.
     */
    public TabHost handleCreateView(View root) {
        mTabHost = (TabHost) root.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(this);
        return mTabHost;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mActivity));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // A fragment left from a saved state is hidden, since it may not be the current tab.
        info.fragment = mManager.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isHidden()) {
            mManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
        }
        mTabs.put(tag, info);
        mTabHost.addTab(tabSpec);
    }

    public void setOnTabChangedListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Called directly with another tab than the host's, it moves the host there first; the
        // host then calls back here.
        if (mTabHost != null && !tabId.equals(mTabHost.getCurrentTabTag())) {
            mTabHost.setCurrentTabByTag(tabId);
            return;
        }
        TabInfo newTab = mTabs.get(tabId);
        if (newTab != null && mLastTab != newTab) {
            FragmentTransaction ft = mManager.beginTransaction();
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                // Created on the first visit and tagged with the tab's tag, so addTab finds it by
                // tag when the screen is created again.
                newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            mLastTab = newTab;
            // commitAllowingStateLoss avoids the exception commit throws once the activity's state
            // is saved.
            ft.commitAllowingStateLoss();
        }
        if (mListener != null) {
            mListener.onTabChanged(tabId);
        }
    }

    public void handleSaveInstanceState(Bundle outState) {
        if (mTabHost != null) {
            outState.putString(STATE_TAB, mTabHost.getCurrentTabTag());
        }
    }

    public void handleViewStateRestored(Bundle savedInstanceState) {
        if (mTabHost == null) {
            return;
        }
        // Example: a saved tag "b" moves the host to b, and the host's callback to onTabChanged
        // shows b's fragment.
        String tag = savedInstanceState != null ? savedInstanceState.getString(STATE_TAB) : null;
        if (tag != null) {
            mTabHost.setCurrentTabByTag(tag);
        } else if (mLastTab == null && mTabHost.getCurrentTabTag() != null) {
            // The host selects its first tab without calling back, so its fragment is shown here.
            onTabChanged(mTabHost.getCurrentTabTag());
        }
    }

    public void handleDestroyView() {
        // With mLastTab cleared, the next switch on a new view shows or adds the fragment even for
        // the same tab.
        mLastTab = null;
        mTabHost = null;
    }
}
