package com.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.util.TaskExecutor;

/**
 * Base of the app's fragments: inflates getContainerViewId into mView, then calls initData (which
 * reads the arguments and makes the adapters) and initView once the view exists.
 */
public abstract class BaseFragment extends RxBaseFragment {

    protected View mView;
    /** Set once the view exists; a lazily loading page checks it with dataLoaded. */
    protected boolean hasCreateView;
    protected boolean dataLoaded;

    public abstract int getContainerViewId();

    public void initView(View view, Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContainerViewId() != 0) {
            mView = inflater.inflate(getContainerViewId(), container, false);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        hasCreateView = true;
        initData(savedInstanceState);
        initView(view, savedInstanceState);
    }

    /** Runs task on the main thread, while the fragment has an activity. */
    public void uiThread(Runnable task) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(task);
        }
    }

    /** Runs task on the app's background pool. */
    public void async(Runnable task) {
        TaskExecutor.getExecutor().async(task);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
