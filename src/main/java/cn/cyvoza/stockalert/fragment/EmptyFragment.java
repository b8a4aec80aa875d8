/*
 * Supplies a fragment that only inflates the fragment_empty layout, with no data loading and no
 * view setup.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;

import com.framework.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_empty;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

}
