/*
 * Fragment base that installs a toolbar found in its own view as the activity's support action bar
 * and fills a title text view inside it. Subclasses choose a menu id, a title id and an up-button
 * flag by overriding getters, where 0 or false means none. onCreate turns on the options menu only
 * for a nonzero menu id, and onCreateView hooks up the toolbar. onStart applies the title and the
 * up button again each time the fragment starts.
 */
package com.framework.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoza.comm.R;

public abstract class ToolbarFragment extends TitleFragment {
    public int getMenuId() {
        return 0;
    }

    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getMenuId() != 0) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initToolbar(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only a fragment that is currently shown and resumed inflates its menu, so hidden
        // fragments in the same activity add no items.
        if (isAdded() && isVisible() && isResumed()
                && !isRemoving() && !isDetached()) {
            if (getMenuId() != 0) {
                inflater.inflate(getMenuId(), menu);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getTitleId());
        setDisplayHomeAsUpEnabled(getDisplayHomeAsUpEnabled());
    }

    public void setDisplayHomeAsUpEnabled(boolean enable) {
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
        }
    }

    protected void setTitle(int resId) {
        // Does nothing before initToolbar has found a toolbar, or for id 0; the CharSequence
        // overload skips only null.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (tvTitle != null && resId != 0) {
                tvTitle.setText(resId);
            }
        }
    }

    protected void setTitle(CharSequence title) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (tvTitle != null && title != null) {
                tvTitle.setText(title);
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
    public void initToolbar(View view) {
        // A view without a toolbar leaves the field as it was and the activity's action bar
        // untouched.
        if(view == null || view.findViewById(R.id.toolbar) == null) {
            return;
        }
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (tvTitle != null && getTitleId() != 0) {
                tvTitle.setText(getTitleId());
            }
            getBaseActivity().setSupportActionBar(toolbar);
            // The custom title view takes the place of the action bar's built-in title, which is
            // hidden here.
            getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.getBackground().setAlpha(255);
        }
    }
}
