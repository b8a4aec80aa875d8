/*
 * Hosts the US quote page as two child fragments placed in initView: an exponent panel in fl_min
 * and a quote list for US in fl_rl. It listens on the event bus from onCreateView to
 * onDestroyView. It posts ItemQuoteVisibleBean with the value 2 whenever it is selected or
 * deselected, or told that the quote item was hidden or shown. Pull-to-refresh is handled by
 * posting RefreshEvent.USREFRESH.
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

public class USQuoteFragment extends BaseQuoteFragment {

    private static final String TAG = USQuoteFragment.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_quote_us;
    }

    private void replaceMinFragment(){
        // Uses replace rather than add, so a repeated initView swaps in a fresh child instead of
        // stacking another in the container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_min, QuoteExponentFragment.Companion.newInstance(2),
                QuoteExponentFragment.Companion.getTAG()).commit();
    }

    private void replaceRLFragment(){
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_rl, QuoteListFragment.newInstance("US"), QuoteListFragment.TAG).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView ties quoteItemHideEvent delivery to
        // the lifetime of the view.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        replaceMinFragment();
        replaceRLFragment();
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
    public void doRefresh() {
        // Ends the refresh indicator through finishRefresh with 1000. The reload itself is left to
        // whoever handles RefreshEvent.USREFRESH.
        finishRefresh(1000);
        BusProvider.getInstance().post(RefreshEvent.USREFRESH);
    }

    @Override
    public void doLoadMore() {

    }

    @Override
    public void onSelected() {
        super.onSelected();

        BusProvider.getInstance().post(new ItemQuoteVisibleBean(true,2));
    }
    @Override
    public void onNoSelected() {
        super.onNoSelected();
        BusProvider.getInstance().post(new ItemQuoteVisibleBean(false,2));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quoteItemHideEvent(ItemQuoteHiddenBean t) {
        Log.e("test","   quoteItemHideEvent hidden =="+t.getHidden()+"   userVisibleHint =="+getUserVisibleHint()+"------->"+TAG);
        // Reports visible only when the item is not hidden and the user-visible hint is set; any
        // other combination reports hidden.
        if(!t.getHidden()&&getUserVisibleHint()){
            //显示
            BusProvider.getInstance().post(new ItemQuoteVisibleBean(true,2));
        }else {
            //隐藏
            BusProvider.getInstance().post(new ItemQuoteVisibleBean(false,2));
        }
    }

}
