package cn.cyvoza.stockalert.fragment;

import com.framework.base.BaseFragment;

/**
 * A page of a ViewPager: the host tells it when its page becomes the selected one and when it
 * stops being selected. Both do nothing unless a page overrides them.
 */
public abstract class PagerFragment extends BaseFragment {

    public void onSelected() {
    }

    public void onNoSelected() {
    }
}
