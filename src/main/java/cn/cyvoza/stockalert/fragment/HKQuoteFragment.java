/*
 * Hosts the HK quote screen, placing an index panel and an "HK" quote list as child fragments when
 * its view is set up. It is registered on the event bus from onCreateView to onDestroyView. A
 * manual refresh broadcasts the HK refresh event. Selection changes and hidden events are
 * republished as visibility beans with type 1, true only when the page is both shown and visible
 * to the user.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ItemQuoteHiddenBean;
import cn.cyvoza.stockalert.bean.ItemQuoteVisibleBean;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.quote.BaseQuoteFragment;
import cn.cyvoza.stockalert.quote.QuoteExponentFragment;
import cn.cyvoza.stockalert.quote.QuoteListFragment;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.util.BusProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HKQuoteFragment extends BaseQuoteFragment {

    private static final String TAG = HKQuoteFragment.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(TAG);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView limits bus delivery to the time the
        // view exists.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_quote_hk;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    private void replaceMinFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_min, QuoteExponentFragment.Companion.newInstance(1), QuoteExponentFragment.Companion.getTAG()).commit();
    }

    private void replaceRLFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_rl, QuoteListFragment.newInstance("HK"), QuoteListFragment.TAG).commit();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // replace swaps out whatever already sits in each container, so rebuilding the view does
        // not stack duplicate children.
        replaceRLFragment();
        replaceMinFragment();
    }

    /**
     * 手动刷新数据
     */
    @Override
    public void doRefresh() {
        // Ends the refresh state through the base class and broadcasts HKREFRESH so that listeners
        // reload their data.
        finishRefresh(1000);
        BusProvider.getInstance().post(RefreshEvent.HKREFRESH);
    }

    /**
     * 加载更多
     */
    @Override
    public void doLoadMore() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSelected() {
        super.onSelected();
        BusProvider.getInstance().post(new ItemQuoteVisibleBean(true, 1));
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        BusProvider.getInstance().post(new ItemQuoteVisibleBean(false, 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quoteItemHideEvent(ItemQuoteHiddenBean bean) {
        Log.e("test", "   quoteItemHideEvent hidden ==" + bean.getHidden() + "   userVisibleHint ==" + getUserVisibleHint() + "------->" + TAG);
        // Reports the page as not visible when it is hidden or not visible to the user; otherwise
        // it reports it as visible.
        if (bean.getHidden() || !getUserVisibleHint()) {
            BusProvider.getInstance().post(new ItemQuoteVisibleBean(false, 1));
        } else {
            BusProvider.getInstance().post(new ItemQuoteVisibleBean(true, 1));
        }
    }
}
