/*
 * Shows one earnings ranking in a ListView, chosen by an integer "type" argument: 0 loads the week
 * ranking and 1 loads the all-time ranking. getInstance stores the type in the arguments, onCreate
 * reads it and builds only the matching adapter, and initView attaches that adapter, fetches the
 * list on an IO thread and fills the adapter on the main thread. A no-data image is shown when the
 * request fails, is not ok, or returns no rows. On every scroll callback the fragment passes the
 * result of AttachUtil.isAdapterViewAttach for the list to an optional AttachListener.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.EarnRankInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.AttachUtil;
import cn.cyvoza.stockalert.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.BaseFragment;
import com.cyvoza.adapter.ListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @描述 某个排行
 */
public class EarnRankFragment extends BaseFragment {

    private ListView lv_rank_coin;
    private ImageView iv_nodata;

    /**
     * Only one of the two adapters is ever created, matching type; the other stays null, and for
     * any type other than 0 or 1 both stay null, so the list gets no adapter and nothing is
     * fetched.
     */
    private ListAdapter<EarnRankInfo> mWeekAdapter;
    private ListAdapter<EarnRankInfo> mAllAdapter;

    /**
     * Stays 0, the week ranking, when the fragment has no arguments.
     */
    private int type = 0;

    @Override
    public int getContainerViewId() {
        return R.layout.layout_earn_rank;
    }

    public interface AttachListener{ // 声明一个接口

        void isAttach(boolean bool);

    }
    /**
     * Null until setAttachListener is called, so onScroll checks it before use.
     */
    private AttachListener attachListener;

    // 对外提供公共设置接口
    public void setAttachListener(AttachListener attachListener) {
        this.attachListener = attachListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 for a missing key, so a bundle without "type" also selects the
        // week ranking.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        // The adapter is built here and only read later, when initView sets it on the list.
        if (type == 0) {
            mWeekAdapter = new ListAdapter<EarnRankInfo>(() -> new WeekHolder());
        } else if (type == 1) {
            mAllAdapter = new ListAdapter<EarnRankInfo>(()-> new AllHolder());
        }

    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {


        // Views must be found first, because the fetch callbacks touch iv_nodata and bindListener
        // uses lv_rank_coin.
        initView(view);

        initData();

        bindListener();

    }

    private void initView(View view) {

        lv_rank_coin = view.findViewById(R.id.lv_rank_coin);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        if (type == 0) {
            lv_rank_coin.setAdapter(mWeekAdapter);
        } else if (type == 1) {
            lv_rank_coin.setAdapter(mAllAdapter);
        }
    }

    private void initData() {

        if (type == 0) {
            // The request runs on the IO scheduler and its results arrive on the main thread, so
            // the adapter and views are changed on the UI thread; bindToLifecycle ties the
            // subscription to the fragment's lifecycle.
            SoguApi.getApiService().getWeekRank()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe((Payload<List<EarnRankInfo>> payload) -> {
                        if (payload.isOk()) {
                            List<EarnRankInfo> list = payload.getPayload();
                            if (list != null && list.size() > 0) {
                                // Clearing before adding replaces old rows, so a repeated load
                                // does not duplicate entries.
                                mWeekAdapter.getDataList().clear();
                                mWeekAdapter.getDataList().addAll(list);
                                mWeekAdapter.notifyDataSetChanged();
                                // INVISIBLE hides the image but keeps its layout space.
                                iv_nodata.setVisibility(View.INVISIBLE);
                            } else {
                                // A null or empty list leaves any earlier rows in the adapter and
                                // only shows the no-data image.
                                iv_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }

                    }, e -> {
                        // A network or parsing error takes the same path as an empty result: the
                        // no-data image is shown.
                        e.printStackTrace();
                        iv_nodata.setVisibility(View.VISIBLE);
                        Log.e("TAG",  "getWeekRank error ===" + e.getMessage());
                    });
        } else if (type == 1) {
            // Same flow as the week branch, but the error handler does not log to Logcat.
            SoguApi.getApiService().getAllRank()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe((Payload<List<EarnRankInfo>> payload) -> {
                        if (payload.isOk()) {
                            List<EarnRankInfo> list = payload.getPayload();
                            if (list != null && list.size() > 0) {
                                mAllAdapter.getDataList().clear();
                                mAllAdapter.getDataList().addAll(list);
                                mAllAdapter.notifyDataSetChanged();
                                iv_nodata.setVisibility(View.INVISIBLE);
                            } else {
                                iv_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }

                    }, e -> {
                        e.printStackTrace();
                        iv_nodata.setVisibility(View.VISIBLE);
                    });
        }
    }


    /**
     * Row holder for the week adapter: createView inflates the row once and keeps its child views
     * in fields, and showData fills those fields for each position.
     */
    class WeekHolder extends ListAdapter.ViewHolderBase<EarnRankInfo> {
        private TextView tv_rank, tv_nick, tv_appent_count, tv_all_coin;
        private ImageView  iv_image;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.earn_rank_item, null);
            tv_rank = convertView.findViewById(R.id.tv_rank);
            iv_image = convertView.findViewById(R.id.iv_image);
            tv_nick = convertView.findViewById(R.id.tv_nick);
            tv_appent_count = convertView.findViewById(R.id.tv_appent_count);
            tv_all_coin = convertView.findViewById(R.id.tv_all_coin);
            return convertView;
        }

        @Override
        public void showData(View itemView, int position, EarnRankInfo data) {

            // Position is zero-based, so the first row shows rank "1" and position 9 shows "10".
            tv_rank.setText(position + 1 + "");
            tv_nick.setText(data.getNickName());
            tv_appent_count.setText(data.getDiscipleNum() + "");
            // The amount arrives as a string and is parsed to a float before formatting; a null
            // amount skips setting the text.
            if (data.getTotalAmount() != null) {
                float totalAmount = Float.parseFloat(data.getTotalAmount());
                tv_all_coin.setText(StringUtils.floatToString(totalAmount));
            }
            if (data.getPicture() != null) {
                // Glide loads the avatar as a circle, using the default header image both while
                // loading and when the load fails.
                Glide.with(getBaseActivity())
                        .load(data.getPicture())
                        .apply(new RequestOptions().circleCrop()
                        .placeholder(R.drawable.personal_default_header)
                        .error(R.drawable.personal_default_header)
                        )
                        .into(iv_image);
            }
        }

    }

    /**
     * Row holder for the all-time adapter, with the same layout and binding as WeekHolder.
     */
    class AllHolder extends ListAdapter.ViewHolderBase<EarnRankInfo> {
        private TextView tv_rank, tv_nick, tv_appent_count, tv_all_coin;
        private ImageView iv_image;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.earn_rank_item, null);
            tv_rank = convertView.findViewById(R.id.tv_rank);
            iv_image = convertView.findViewById(R.id.iv_image);
            tv_nick = convertView.findViewById(R.id.tv_nick);
            tv_appent_count = convertView.findViewById(R.id.tv_appent_count);
            tv_all_coin = convertView.findViewById(R.id.tv_all_coin);
            return convertView;
        }

        @Override
        public void showData(View itemView, int position, EarnRankInfo data) {
            // Rank is position + 1, as in WeekHolder.
            tv_rank.setText(position + 1 + "");
            tv_nick.setText(data.getNickName());
            tv_appent_count.setText(data.getDiscipleNum() + "");
            if (data.getTotalAmount() != null) {
                float totalAmount = Float.parseFloat(data.getTotalAmount());
                tv_all_coin.setText(StringUtils.floatToString(totalAmount));
            }
            if (data.getPicture() != null) {
                Glide.with(getBaseActivity())
                        .load(data.getPicture())
                        .apply(new RequestOptions().circleCrop()
                                .placeholder(R.drawable.personal_default_header)
                                .error(R.drawable.personal_default_header)
                        )
                        .into(iv_image);
            }

        }
    }

    /**
     * Stores the type in the arguments bundle, which onCreate reads back, so the choice is
     * restored along with the fragment's arguments when it is recreated.
     */
    public static EarnRankFragment getInstance(int type) {

        EarnRankFragment fragment = new EarnRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void bindListener() {

        // Only onScroll does work; scroll state changes are ignored.
        lv_rank_coin.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Recomputed on each scroll callback and passed on as is, so the listener may
                // receive the same value many times in a row.
                boolean bool = AttachUtil.isAdapterViewAttach(lv_rank_coin);

                if(attachListener != null) {
                    attachListener.isAttach(bool);
                }


            }
        });

    }


}
