/*
 * Activity base that builds a tab screen from a subclass's fragment classes, with no title, menu
 * or up button. onCreate sets the content view and makes a TabManager bound to the tabcontent
 * container. It gets a TabHost from that manager and adds one tab per fragment class, tagged by
 * its index. Later lifecycle callbacks forward save, restore and destroy to the same manager.
 */
package com.framework.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.List;

public abstract class TabActivity extends ToolbarActivity {
    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    public abstract int getContentViewId();

    public abstract List<Class<?>> getFragments();

    public abstract View getIndicator(int position);

    private TabManager mTabManager;

    public TabManager getTabManager() {
        return mTabManager;
    }

    private TabHost host;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        mTabManager = new TabManager(this, getSupportFragmentManager(), com.cyvoza.comm.R.id.tabcontent);
        host = mTabManager.handleCreateView(findViewById(android.R.id.content));
        // Tab tags are "0", "1" and so on, getIndicator receives the same index, and no arguments
        // Bundle is passed to any tab.
        int i = 0;
        for (Class<?> fragment : getFragments()) {
            mTabManager.addTab(host.newTabSpec(String.valueOf(i)).setIndicator(getIndicator(i)), fragment, null);
            i++;
        }
        // Runs after every tab is added, with a null Bundle on first launch;
        // onRestoreInstanceState calls it again with the saved state.
        mTabManager.handleViewStateRestored(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        mTabManager.handleSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTabManager.handleViewStateRestored(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabManager.handleDestroyView();
    }

    public TabHost getTabHost() {
        return host;
    }
}
