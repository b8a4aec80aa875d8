/*
 * Hooks both setContentView overloads so the toolbar is looked up once the layout exists.
 * Subclasses override getTitleId, getMenuId and getDisplayHomeAsUpEnabled; here they return 0, 0
 * and false, meaning no title, no menu and no up arrow.
 */
package com.framework.base;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cyvoza.comm.R;

/**
 * Activity whose layout's toolbar becomes the action bar once the content view is set, with the
 * title in its toolbar_title text view, the menu getMenuId names and the up arrow when
 * getDisplayHomeAsUpEnabled says so.
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * Null when the layout has no R.id.toolbar, so getToolbar may return null.
     */
    private Toolbar toolbar;

    public int getTitleId() {
        return 0;
    }

    public int getMenuId() {
        return 0;
    }

    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar's own title is turned off, leaving the title to toolbar_title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(getDisplayHomeAsUpEnabled());
        }
        // Set after setSupportActionBar so the setTitle override already finds the toolbar.
        if (getTitleId() != 0) {
            setTitle(getTitleId());
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before a content view is set, toolbar is null and only the activity's own title changes.
        TextView tvTitle = toolbar == null ? null : (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 0 means no menu is inflated.
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
