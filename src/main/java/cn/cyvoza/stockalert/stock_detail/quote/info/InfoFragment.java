/*
 * Sets up the stock info tab area: five child fragment classes, each given a bundle with its index
 * and the stock's obj and name taken from the hosting StockActivity. initView hides the whole view
 * when StockUtil says obj is not a stock. On each resume it links the activity's
 * ObservableScrollView to this fragment, gives the tab content a minimum height, and installs a
 * tab listener that sets load-more and the current info index on the StockFragment two levels up.
 * As the page scrolls, onScrollChanged moves the tab strip down so it stays below the header.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.stock_detail.StockFragment;
import cn.cyvoza.stockalert.stock_detail.quote.StockQuotationHSFragment;
import cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics.DiagnosticsFragment;
import cn.cyvoza.stockalert.stock_detail.quote.info.ften.F10Fragment;
import cn.cyvoza.stockalert.stock_detail.quote.info.stock_announcemt.StockAnnouncemtFragment;
import cn.cyvoza.stockalert.stock_detail.quote.info.stock_news.StockNewsFragment;
import cn.cyvoza.stockalert.stock_detail.quote.info.transaction.StockChangeFragment;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StockUtil;

import com.obsarex.uikit.view.ItemTabInfo;
import com.framework.base.TabFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InfoFragment extends TabFragment implements ObservableScrollViewCallbacks {
    public static final String TAG = InfoFragment.class.getSimpleName();

    /**
     * Both lists are reused and cleared on each call, so repeated calls never build up duplicate
     * entries.
     */
    private List<Class<?>> mFragments = new ArrayList<>();
    private List<Bundle> mBundles = new ArrayList<>();

    @Override
    public List<Class<?>> getFragments() {
        mFragments.clear();
        mFragments.add(DiagnosticsFragment.class);//诊断
        mFragments.add(StockChangeFragment.class);//交易
        mFragments.add(StockNewsFragment.class);//热点
        mFragments.add(StockAnnouncemtFragment.class);//公告
        mFragments.add(F10Fragment.class);//f10
        return mFragments;
    }

    @Override
    public List<Bundle> getBundles() {
        mBundles.clear();
        // Five bundles, one per class in getFragments, in the same order. obj and name hold
        // whatever the fields contain when this is called.
        for (int i = 0; i < 5; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("obj", obj);
            bundle.putString("name", name);
            mBundles.add(bundle);
        }
        return mBundles;
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public View getIndicator(int index) {
        // Tab titles come from R.array.tab_info_name by position, so that array needs an entry for
        // every tab index.
        ItemTabInfo tab = new ItemTabInfo(getContext(), getResources().getStringArray(R.array.tab_info_name)[index]);
        return tab;
    }

    /**
     * tabs is the strip that onScrollChanged moves. listv is the content container sized in
     * onResume. headerOffset is recomputed on every scroll.
     */
    private View tabs;
    private View listv;
    private int headerOffset;

    private String obj;
    private String name;


    @Override
    public void initData(Bundle savedInstanceState) {

        // This fragment must be hosted by a StockActivity, or these casts throw.
        obj = ((StockActivity) getActivity()).getObj();
        name = ((StockActivity) getActivity()).getName();

    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        tabs = rootView.findViewById(android.R.id.tabs);
        listv = rootView.findViewById(R.id.fl_tab_full);

        if(!StockUtil.isStock(obj)){
            rootView.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
        }

    }

    /**
     * Converts dp to pixels, and the +0.5 rounds to the nearest pixel: at density 3, 10dp gives
     * 30.5, which becomes 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity layout must contain this scroll view. Registering on every resume makes
        // this fragment its callback again.
        ObservableScrollView observableScrollView = (ObservableScrollView) getBaseActivity().findViewById(R.id.observablescrollview);
        observableScrollView.setScrollViewCallbacks(this);

        View toolbar = getBaseActivity().findViewById(R.id.toolbar);
        try {
            // The minimum height is the screen minus the status bar and the toolbar, so the
            // content can fill the visible area below the toolbar. Any exception, such as a
            // missing view, is printed and the listener is still installed.
            listv.setMinimumHeight(getBaseActivity().getScreenHeight()-getBaseActivity().getStatusBarSize() - toolbar.getHeight());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listv.getLayoutParams();
        } catch (Exception e) {
            e.printStackTrace();
        }

        getTabManager().setOnTabChangedListener(tabId -> {
            int Index = -1;
            // Tab ids "1", "2" and "3" map to indexes 0 to 2 and turn load-more on. Any other id
            // gives -1 and turns it off. For example, "4" disables load-more and still sets info
            // index 4.
            switch (tabId) {
                case "1":
                    Index = 0;//诊断
                    break;
                case "2":
                    Index = 1;//交易
                    break;
                case "3":
                    Index = 2;//热点
                    break;
                default:
                    Index = -1;
            }

            if(Index == 0 || Index == 1 || Index == 2){
                getStockFragment().setEnableLoadMore(true);
            }else{
                getStockFragment().setEnableLoadMore(false);
            }

            // tabId must be a numeric string, or parseInt throws.
            getStockFragment().setCurrentInfoIndex(Integer.parseInt(tabId));

        });


    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        // This only acts when the parent is a StockQuotationHSFragment and the grandparent is a
        // StockFragment. requireNonNull throws if either measured layout is null.
        if (getParentFragment() != null && getParentFragment() instanceof StockQuotationHSFragment) {
            StockQuotationHSFragment tr = (StockQuotationHSFragment) getParentFragment();

            if (tr.getParentFragment() != null && tr.getParentFragment() instanceof StockFragment) {

                StockFragment parent = (StockFragment) tr.getParentFragment();

                headerOffset = StockFragment.Companion.getH()
                        + Objects.requireNonNull(tr.getMLayout_fragment_1()).getHeight()
                        + Objects.requireNonNull(tr.getMLayout_fragment_guess()).getHeight() ;

                // The strip stays in place until scrollY passes headerOffset minus the head height
                // plus 2dp, then moves by the excess. With headerOffset 800, head 150 and 2dp =
                // 6px, scrollY 600 gives max(-56, 0) = 0 and scrollY 700 gives 44.
                tabs.setTranslationY(Math.max(scrollY - headerOffset
                        + parent.getLayout_head_height()
                        - DisplayUtils.dip2px(2)
                        , 0));
            }

        }
    }

    /**
     * This requires the parent's parent to be a StockFragment; any other nesting makes the cast
     * throw.
     */
    private StockFragment getStockFragment() {
        return (StockFragment) getParentFragment().getParentFragment();
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
