package cn.cyvoza.stockalert.fragment;

import com.framework.base.BaseFragment;

/**
 * A page of a ViewPager: the host tells it when its page becomes the selected one and when it
 * stops being selected, and isSelected follows. A page that has a map and a list form keeps which
 * one it shows in isShowMap and switches in showMap and showList.
 */
public abstract class PagerFragment extends BaseFragment {

    protected boolean isSelected;
    protected boolean isShowMap;

    public void onSelected() {
        isSelected = true;
    }

    public void onNoSelected() {
        isSelected = false;
    }

    public void showMap() {
    }

    public void showList() {
    }
}
