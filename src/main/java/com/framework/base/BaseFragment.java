package com.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates getContainerViewId into mView, then calls initView and
 * initData once the view exists.
 */
public abstract class BaseFragment extends RxBaseFragment {

    protected View mView;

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
        initView(view, savedInstanceState);
        initData(savedInstanceState);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
