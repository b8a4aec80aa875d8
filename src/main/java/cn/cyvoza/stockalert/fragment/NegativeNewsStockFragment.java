/*
 * Lists news items page by page in a pull-to-refresh ListView. initData wraps a ListAdapter in a
 * MoreAdapter whose doRequest fetches one page from SoguApi on an IO thread and applies it on the
 * main thread, bound to the fragment lifecycle. Pulling down or an auto-refresh calls
 * moreAdapter.refresh. onResume checks the stored user each time, showing a login prompt when
 * there is none and otherwise reloading. Tapping a row opens the detail screen with that item's
 * id, code and name.
 */
package cn.cyvoza.stockalert.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NegativeNewsDetailActivity;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.base.CommonFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo;

import com.framework.adapter.ListAdapter;
import com.framework.adapter.MoreAdapter;
import com.framework.util.SearchInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NegativeNewsStockFragment extends CommonFragment {

    private ListView mLvNews;
    private ListAdapter<NegativeNewsInfo> mNewsAdapter;
    private LinearLayout nodata;
    private PtrClassicFrameLayout mPtrFrame;
    private MoreAdapter moreAdapter;
    private UserInfo userInfo;
    private LinearLayout layout_login_out;
    private TextView tv_login;

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on every resume, so signing in elsewhere and returning hides the
        // prompt and triggers a reload.
        userInfo = Store.getStore().getUserInfo(getActivity());
        if (userInfo == null) {
            layout_login_out.setVisibility(View.VISIBLE);
        } else {
            layout_login_out.setVisibility(View.GONE);
            moreAdapter.refresh();

        }
    }

    @Override
    protected void findView(View view) {
        mLvNews = (ListView) view.findViewById(R.id.id_refreshable_lv);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        layout_login_out = (LinearLayout) view.findViewById(R.id.layout_login_out);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        nodata = (LinearLayout) view.findViewById(R.id.nodata);
    }

    @Override
    protected void initData() {
        setListener();
        // Rows are drawn by the inner ViewHolder, and the adapter's data list is the store that
        // doRequest clears and appends to.
        mNewsAdapter = new ListAdapter<>(() -> new ViewHolder());
        mLvNews.setAdapter(mNewsAdapter);
        View loadMoreView = View.inflate(getContext(), R.layout.load_more_view, null);
        moreAdapter = new MoreAdapter(mLvNews, mNewsAdapter, loadMoreView) {
            @Override
            public void doRequest(SearchInfo searchInfo) {

                // searchInfo is not used; the page requested comes only from pageNum and pageSize.
                SoguApi.getApiService().getUsetStockNewsSingle(
                        pageNum,
                        pageSize
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(NegativeNewsStockFragment.this.bindToLifecycle())
                        .subscribe(payload -> {
                            setLoading(false);
                            // On the first page the existing rows are cleared before new ones are
                            // appended, so a refresh replaces the list. The empty-state view is
                            // toggled from the row count seen before that clear.
                            if (isFirst()) {
                                if (mNewsAdapter.getDataList().size() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                    layout_login_out.setVisibility(View.GONE);
                                    mPtrFrame.refreshComplete();
                                } else {
                                    nodata.setVisibility(View.GONE);
                                }
                                mNewsAdapter.getDataList().clear();
                                mNewsAdapter.notifyDataSetChanged();
                            }

                            // A missing or short page marks the end. For example, if pageSize were
                            // 20, a page of 12 items stops further load-more requests.
                            if (payload.getPayload() == null || payload.getPayload().size() < pageSize) {
                                setHasNext(false);
                            }

                            // Only a non-empty page hides the empty-state view and adds rows; an
                            // empty later page leaves the list as it was.
                            if (payload.getPayload() != null && payload.getPayload().size() > 0) {
                                nodata.setVisibility(View.GONE);
                                mNewsAdapter.getDataList().addAll(payload.getPayload());
                                mNewsAdapter.notifyDataSetChanged();
                            }
                        }, throwable -> {
                            // On any error the list is emptied and the empty-state view is shown
                            // in place of the login prompt.
                            mNewsAdapter.getDataList().clear();
                            mNewsAdapter.notifyDataSetChanged();
                            nodata.setVisibility(View.VISIBLE);
                            layout_login_out.setVisibility(View.GONE);
                            mPtrFrame.refreshComplete();
                        }, () -> {
                            // Completion also ends the pull-to-refresh animation, for pages that
                            // did not end it above.
                            mPtrFrame.refreshComplete();
                        });
            }
        };
        mLvNews.setOnItemClickListener((parent, view, position, id) -> {
            NegativeNewsInfo item = mNewsAdapter.getDataList().get(position);
            NegativeNewsDetailActivity.start(getContext(), item._id, item.scode,item.sname);
        });
        // Horizontal drags are ignored, so only vertical pulls start a refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                moreAdapter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvNews, header);
            }
        });
        userInfo = Store.getStore().getUserInfo(getActivity());
        // Auto-refresh happens only with a stored user. Without one the list stays empty behind
        // the login prompt that onResume shows.
        if (userInfo != null) {
            mPtrFrame.autoRefresh();
        }

    }


    private void setListener() {
        tv_login.setOnClickListener(view -> {
            NewLoginActivity.start(getActivity());
        });
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_negative_news_stock;
    }

    private class ViewHolder extends ListAdapter.ViewHolderBase<NegativeNewsInfo> {

        TextView tvTitle;
        TextView tvTime;
        TextView tvFrom;
        TextView tvScode;
        TextView tvSname;
        ImageView ivCategroy;
        LinearLayout llStock;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_negative_news, null);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvFrom = (TextView) view.findViewById(R.id.tv_from);
            tvScode = (TextView) view.findViewById(R.id.tv_scode);
            tvSname = (TextView) view.findViewById(R.id.tv_sname);
            ivCategroy = (ImageView) view.findViewById(R.id.iv_categroy);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            return view;
        }

        @Override
        public void showData(View view, int i, NegativeNewsInfo item) {
            tvTitle.setText(item.title);
            tvTime.setText(getDate(item.releaseDate));
            tvFrom.setText(item.mediaName);

            tvScode.setText(item.scode);
            tvSname.setText(item.sname);
            // The category icon shows whenever categoryId is non-null, whatever its value.
            if (item.categoryId != null) {
                ivCategroy.setVisibility(View.VISIBLE);
            } else {
                ivCategroy.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Turns an ISO-style timestamp into "yyyy-MM-dd HH:mm:ss". The "T" becomes a space and only
     * the first 19 characters are kept, which drops fractions and any zone suffix. The text is
     * parsed in the device's default time zone and formatted in GMT+08:00, so the clock time
     * shifts by the difference between the two zones; on a device already at +08:00 it is
     * unchanged. A parse failure returns an empty string, while a string shorter than 19
     * characters throws from substring instead.
     */
    public static String getDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = time.replace("T", " ").substring(0, 19);
        try {
            Date date = format.parse(time);
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
