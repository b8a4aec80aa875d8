/*
 * Shows a list of stock pool entries, each row drawing a six-segment bar from its day count, and
 * keeps their prices current from quote pushes. The pool is requested through SoguApi in the
 * MoreAdapter's doRequest. A load is started half a second after the view is built, on
 * pull-to-refresh, and when the push connection reports CONNECTED2. Quote pushes arrive through
 * EventBus on a background thread, are filtered by the Qid from qidHelper, stored per code in
 * eventMap, and trigger a redraw on the UI thread at most once per second. showData reads eventMap
 * first and falls back to the pool record, and pausing the fragment hands the push Qid to
 * DzhConsts for cancelling.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.StockPoolInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.SearchInfo;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens to its own list's scroll state so the load-more footer can be taken off as soon as
 * the user scrolls.
 */
public class SixArrowFragment extends PagerFragment implements AbsListView.OnScrollListener {
    public static final String TAG = SixArrowFragment.class.getSimpleName();
    /**
     * Built and queried with the same TAG; the Qid it returns is the one onEvent accepts pushes
     * for and the one onPause cancels.
     */
    private QidHelper qidHelper = new QidHelper(TAG);
    private ListView listView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Becomes true on the first pull-to-refresh and nothing here sets it back, so every later row
     * tap forwards true as the isRefresh extra.
     */
    private boolean isrefresh;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_bangdan_effect_list;
    }

    /**
     * A new ViewHolder is made for each created row view; the adapter's data list is what the item
     * click handler indexes by position.
     */
    private ListAdapter<StockPoolInfo> mAdapter = new ListAdapter<>(() -> new ViewHolder());
    private List<StockPoolInfo> defaultList = new ArrayList<>();
    /**
     * Latest quote per stock code, written from the EventBus background thread in onEvent and read
     * on the UI thread in showData; a newer push for the same code replaces the older entry, and
     * no entry is ever removed here.
     */
    final Map<String, StkData.Data.RepDataStkData> eventMap = new HashMap<>();
    private MoreAdapter moreAdapter;
    private ImageView iv_nodata;
    private View footer;
    private CustomLoadding custom_load;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.list_view);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        custom_load = (CustomLoadding) view.findViewById(R.id.custom_load);

        listView.setAdapter(mAdapter);

        // Inflated without a parent; MoreAdapter receives it, and both doRequest and
        // onScrollStateChanged detach it from the list again.
        footer = View.inflate(getBaseActivity(), R.layout.load_more_view, null);
        custom_load.setLoadingAnim();
        // The anonymous subclass supplies the request itself; moreAdapter.refresh() is what the
        // pull handler, the delayed first load and the CONNECTED2 event call to start a load.
        moreAdapter = new MoreAdapter(listView, mAdapter, footer) {
            @Override
            public void doRequest(SearchInfo info) {
                // The footer is hidden and detached before each request, so no load-more row is
                // shown while the pool is being fetched.
                footer.setVisibility(View.GONE);
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footer);
                }
                // pageSize is raised to 1000 before the call; the request itself takes no paging
                // arguments.
                pageSize = 1000;
                // The network call runs on the io scheduler, its result is delivered on the main
                // thread, and bindToLifecycle ends the subscription together with the fragment
                // lifecycle.
                SoguApi.getApiService().getStockPoolInfos()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(listPayload -> {
                        }, throwable -> {
                            // On failure the stack trace is printed and refreshComplete closes the
                            // pull header, which would otherwise keep showing a running refresh.
                            throwable.printStackTrace();
                            mPtrFrame.refreshComplete();
                        });
            }
        };

        // position indexes mAdapter's data list directly; that entry's name and code open
        // StockActivity, with cn set to true and type set to main_effect.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent = new Intent(getActivity(), StockActivity.class);
            intent.putExtra("name", mAdapter.getDataList().get(position).getCodeName());
            intent.putExtra("obj", mAdapter.getDataList().get(position).getCode());
            intent.putExtra("cn", true);
            intent.putExtra("isRefresh", isrefresh);
            intent.putExtra("type", "main_effect");
            startActivity(intent);
            // left_in and left_out replace the default activity transition;
            // overridePendingTransition has to follow startActivity to apply to it.
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        });

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        // Horizontal drags do not start a pull, so sideways swipes between pager pages are not
        // taken as refreshes.
        mPtrFrame.disableWhenHorizontalMove(true);
        // The last-update time shown in the pull header is stored against this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refresh(true) starts the reload; isrefresh is set afterwards and stays true for
                // all later row taps.
                moreAdapter.refresh(true);
                isrefresh = true;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when listView cannot scroll further up, that is, when its
                // first row is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        // The first load is posted 500 ms after initView, through the same refresh path the pull
        // handler uses but without the true flag.
        mPtrFrame.postDelayed(() -> moreAdapter.refresh(), 500);

        listView.setOnScrollListener(this);
    }

    /**
     * Time of the last redraw triggered by a push. Starting at -1 makes the first push always pass
     * the 1000 ms check, since currentTimeMillis minus -1 is far above 1000.
     */
    long start = -1;

    @Override
    public void initData(Bundle savedInstanceState) {
    }


    /**
     * Nothing is done per scroll frame; only scroll state changes are used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Only defers to PagerFragment; page selection triggers no extra work here.
     */
    @Override
    public void onSelected() {
        super.onSelected();
    }

    /**
     * Only defers to PagerFragment; leaving the page triggers no extra work here.
     */
    @Override
    public void onNoSelected() {
        super.onNoSelected();
    }

    /**
     * Runs on the EventBus background thread, so any view work here must go through uiThread.
     * State CONNECTED2 reloads the pool. State MESSAGE2 carries a quote push that is applied only
     * when it has no error and its Qid matches this fragment's Qid.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // The event state picks the branch; states other than CONNECTED2 and MESSAGE2 are ignored.
        int evType = event.getState();
        switch (evType) {
            case DzhClient.CONNECTED2:
                // A connection reaching CONNECTED2 reloads the pool; the refresh is posted through
                // uiThread because this handler runs on a background thread.
                uiThread(() -> moreAdapter.refresh());
                break;
            case DzhClient.MESSAGE2:
                try {
                    // The payload is first read only as DzhResp to check Err and Qid. Only if both
                    // pass is it parsed a second time, in full, as StkData.
                    DzhResp resp = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    //Qid.equals(qidHelper.getQid(TAG)) 避免其他界面的数据对当前界面造成干扰
                    if (resp.Err == 0 && resp.Qid.equals(qidHelper.getQid(TAG))) {

                        StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                        // Each quote is stored under its obj code, the same key showData looks up
                        // with the row's code.
                        for (StkData.Data.RepDataStkData data : stkData.getData().getRepDataStkData()) {
                            eventMap.put(data.getObj(), data);
                        }

                        // Map updates happen for every accepted push, but redraws are throttled.
                        // If the last redraw was at time t, a push at t+400 ms only updates
                        // eventMap, and a push at t+1100 ms redraws, showing the quotes from both
                        // pushes.
                        if (System.currentTimeMillis() - start >= 1000) {
                            start = System.currentTimeMillis();
                            uiThread(() -> {
                                // refreshComplete also closes a pull header left open by a user
                                // refresh, and notifyDataSetChanged rebinds the visible rows so
                                // they read the new eventMap entries.
                                mPtrFrame.refreshComplete();
                                mAdapter.notifyDataSetChanged();
                            });
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A payload that fails to parse is printed and skipped, leaving eventMap and
                    // the list unchanged.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Holds the row's name, code, price and change text, plus six labels, six segment backgrounds
     * and six marker views for the day bar.
     */
    public class ViewHolder extends ListAdapter.ViewHolderBase<StockPoolInfo> {
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvZhangfu;
        TextView tv_arrow1;
        TextView tv_arrow2;
        TextView tv_arrow3;
        TextView tv_arrow4;
        TextView tv_arrow5;
        TextView tv_arrow6;
        View view_dimen_1,view_dimen_2,view_dimen_3,view_dimen_4,view_dimen_5,view_dimen_6;
        View view_arrow1,view_arrow2,view_arrow3,view_arrow4,view_arrow5,view_arrow6;
        @Override
        public View createView(LayoutInflater layoutInflater) {
            // Inflated without a parent. All 22 views are looked up once here and reused by every
            // showData call when the row is recycled.
            View view = layoutInflater.inflate(R.layout.item_bangdan_arrow, null);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvCode = (TextView) view.findViewById(R.id.tvCode);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvZhangfu = (TextView) view.findViewById(R.id.tvZhangfu);
            tv_arrow1 = (TextView) view.findViewById(R.id.tv_arrow1);
            tv_arrow2 = (TextView) view.findViewById(R.id.tv_arrow2);
            tv_arrow3 = (TextView) view.findViewById(R.id.tv_arrow3);
            tv_arrow4 = (TextView) view.findViewById(R.id.tv_arrow4);
            tv_arrow5 = (TextView) view.findViewById(R.id.tv_arrow5);
            tv_arrow6 = (TextView) view.findViewById(R.id.tv_arrow6);
            view_dimen_1 = (View) view.findViewById(R.id.view_dimen_1);
            view_dimen_2 = (View) view.findViewById(R.id.view_dimen_2);
            view_dimen_3 = (View) view.findViewById(R.id.view_dimen_3);
            view_dimen_4 = (View) view.findViewById(R.id.view_dimen_4);
            view_dimen_5 = (View) view.findViewById(R.id.view_dimen_5);
            view_dimen_6 = (View) view.findViewById(R.id.view_dimen_6);
            view_arrow1 = (View) view.findViewById(R.id.view_arrow1);
            view_arrow2 = (View) view.findViewById(R.id.view_arrow2);
            view_arrow3 = (View) view.findViewById(R.id.view_arrow3);
            view_arrow4 = (View) view.findViewById(R.id.view_arrow4);
            view_arrow5 = (View) view.findViewById(R.id.view_arrow5);
            view_arrow6 = (View) view.findViewById(R.id.view_arrow6);

            return view;
        }

        /**
         * Binds one pool entry. Name and code come from the entry; price and change come from
         * eventMap when a push has arrived for the code, otherwise from the entry. The day bar
         * follows from the entry's day.
         */
        @Override
        public void showData(View view, int i, StockPoolInfo v) {

            try {
                tvName.setText(v.getCodeName());

                String code = v.getCode();
                tvCode.setText(code);
                // value is passed unchanged to both StockUtil calls and is 0 for every row.
                int value = 0;
                StkData.Data.RepDataStkData data = eventMap.get(v.getCode());
                // A pushed quote takes precedence over the pool record's own newPrice and zhangFu,
                // which are used only until a push for this code has arrived.
                if (data != null) {
                    StockUtil.setZuiXinJiaText(tvPrice, data.getZuiXinJia(), data.getZhangFu(), value, "-");
                    StockUtil.setZhangfuText(tvZhangfu, data.getZhangFu(), value);
                } else {
                    StockUtil.setZuiXinJiaText(tvPrice, v.getNewPrice(), v.getZhangFu(), value, "-");
                    StockUtil.setZhangfuText(tvZhangfu, v.getZhangFu(), value);
                }
                // day decides how far the bar is filled. Every branch sets all six segments,
                // labels and markers because rows are recycled and would otherwise keep a previous
                // entry's state. For n from 1 to 6, the first n segments get filled backgrounds,
                // and only marker n is shown, with label n. For example, day 3 fills segments 1 to
                // 3, leaves 4 to 6 empty and writes 3 at marker 3.
                int day = v.getDay();
                switch (day){
                    // Zero draws all six segments empty, with no label and no marker.
                    case    0:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left_none);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none);
                        tv_arrow1.setText("");
                        tv_arrow2.setText("");
                        tv_arrow3.setText("");
                        tv_arrow4.setText("");
                        tv_arrow5.setText("");
                        tv_arrow6.setText("");
                        view_arrow1.setVisibility(View.INVISIBLE);
                        view_arrow2.setVisibility(View.INVISIBLE);
                        view_arrow3.setVisibility(View.INVISIBLE);
                        view_arrow4.setVisibility(View.INVISIBLE);
                        view_arrow5.setVisibility(View.INVISIBLE);
                        view_arrow6.setVisibility(View.INVISIBLE);
                        break;
                    case    1:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none);
                        tv_arrow1.setText(""+day);
                        tv_arrow2.setText("");
                        tv_arrow3.setText("");
                        tv_arrow4.setText("");
                        tv_arrow5.setText("");
                        tv_arrow6.setText("");
                        view_arrow1.setVisibility(View.VISIBLE);
                        view_arrow2.setVisibility(View.INVISIBLE);
                        view_arrow3.setVisibility(View.INVISIBLE);
                        view_arrow4.setVisibility(View.INVISIBLE);
                        view_arrow5.setVisibility(View.INVISIBLE);
                        view_arrow6.setVisibility(View.INVISIBLE);
                        break;
                    case    2:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none);
                        tv_arrow2.setText(""+day);
                        tv_arrow1.setText("");
                        tv_arrow3.setText("");
                        tv_arrow4.setText("");
                        tv_arrow5.setText("");
                        tv_arrow6.setText("");
                        view_arrow2.setVisibility(View.VISIBLE);
                        view_arrow1.setVisibility(View.INVISIBLE);
                        view_arrow3.setVisibility(View.INVISIBLE);
                        view_arrow4.setVisibility(View.INVISIBLE);
                        view_arrow5.setVisibility(View.INVISIBLE);
                        view_arrow6.setVisibility(View.INVISIBLE);
                        break;
                    case    3:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none);
                        tv_arrow3.setText(""+day);
                        view_arrow3.setVisibility(View.VISIBLE);
                        tv_arrow1.setText("");
                        tv_arrow2.setText("");
                        tv_arrow4.setText("");
                        tv_arrow5.setText("");
                        tv_arrow6.setText("");
                        view_arrow1.setVisibility(View.INVISIBLE);
                        view_arrow2.setVisibility(View.INVISIBLE);
                        view_arrow4.setVisibility(View.INVISIBLE);
                        view_arrow5.setVisibility(View.INVISIBLE);
                        view_arrow6.setVisibility(View.INVISIBLE);
                        break;
                    case    4:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center_none);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none);
                        tv_arrow4.setText(""+day);
                        view_arrow4.setVisibility(View.VISIBLE);
                        tv_arrow1.setText("");
                        tv_arrow2.setText("");
                        tv_arrow3.setText("");
                        tv_arrow5.setText("");
                        tv_arrow6.setText("");
                        view_arrow1.setVisibility(View.INVISIBLE);
                        view_arrow2.setVisibility(View.INVISIBLE);
                        view_arrow3.setVisibility(View.INVISIBLE);
                        view_arrow5.setVisibility(View.INVISIBLE);
                        view_arrow6.setVisibility(View.INVISIBLE);
                        break;
                    case    5:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right_none);
                        tv_arrow5.setText(""+day);
                        view_arrow5.setVisibility(View.VISIBLE);
                        tv_arrow1.setText("");
                        tv_arrow2.setText("");
                        tv_arrow3.setText("");
                        tv_arrow4.setText("");
                        tv_arrow6.setText("");
                        view_arrow1.setVisibility(View.INVISIBLE);
                        view_arrow2.setVisibility(View.INVISIBLE);
                        view_arrow3.setVisibility(View.INVISIBLE);
                        view_arrow4.setVisibility(View.INVISIBLE);
                        view_arrow6.setVisibility(View.INVISIBLE);
                        break;
                    case 6:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right);
                        tv_arrow6.setText(""+day);
                        view_arrow6.setVisibility(View.VISIBLE);
                        tv_arrow1.setText("");
                        tv_arrow2.setText("");
                        tv_arrow3.setText("");
                        tv_arrow4.setText("");
                        tv_arrow5.setText("");
                        view_arrow1.setVisibility(View.INVISIBLE);
                        view_arrow2.setVisibility(View.INVISIBLE);
                        view_arrow3.setVisibility(View.INVISIBLE);
                        view_arrow4.setVisibility(View.INVISIBLE);
                        view_arrow5.setVisibility(View.INVISIBLE);
                        break;
                    // Any other value, such as 9 or a negative number, draws the same full bar as
                    // 6 but labels marker 6 with the actual value, for example 9.
                    default:
                        view_dimen_1.setBackgroundResource(R.drawable.bg_arrow_left);
                        view_dimen_2.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_3.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_4.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_5.setBackgroundResource(R.drawable.bg_arrow_center);
                        view_dimen_6.setBackgroundResource(R.drawable.bg_arrow_right);
                        tv_arrow6.setText(""+day);
                        view_arrow6.setVisibility(View.VISIBLE);
                        tv_arrow1.setText("");
                        tv_arrow2.setText("");
                        tv_arrow3.setText("");
                        tv_arrow4.setText("");
                        tv_arrow5.setText("");
                        view_arrow1.setVisibility(View.INVISIBLE);
                        view_arrow2.setVisibility(View.INVISIBLE);
                        view_arrow3.setVisibility(View.INVISIBLE);
                        view_arrow4.setVisibility(View.INVISIBLE);
                        view_arrow5.setVisibility(View.INVISIBLE);
                        break;
                }
            } catch (Exception e) {
                // Any exception while binding is logged through Trace, and the views of this row
                // not yet set keep their previous contents.
                Trace.e(TAG, e.getMessage(), e);
                Trace.e(TAG, e.getMessage());
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // On every pause, the Qid used to filter pushes in onEvent is handed to
        // DzhConsts.dzh_cancel2.
        DzhConsts.dzh_cancel2(qidHelper.getQid(TAG));
    }


    /**
     * Any scroll state change, including the start of a drag, detaches the footer if it is still
     * attached, so it does not stay below the list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //如果footer还在添加状态
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footer);//移除
        }
    }
}
