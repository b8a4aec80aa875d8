/*
 * Shows the user's themes in a list, keeps each row's price change updated from a live quote
 * stream, and lets the user sort by effect or by change. requestData loads the themes once through
 * SoguApi, copies them into mThemes and the adapter, then subscribes to quotes under qid. onEvent
 * receives quote pushes on a background thread and stores them in the synchronized map keyed by
 * theme eCode, and at most every 2 seconds copies changes into the payloads on the UI thread. The
 * subscription is cancelled in onPause and onNoSelected, and restarted in onResume and onSelected.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.UserTheme;
import cn.cyvoza.stockalert.wxapi.PayaSelectActivity;

import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserThemeFragment extends PagerFragment {

    public static final String TAG = UserThemeFragment.class.getSimpleName();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_theme;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_stock;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }


    @Override
    public int getTitleId() {
        return 0;
    }

    QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Rows are bound by HolderView, and clicks and sorts act directly on this adapter's own data
     * list.
     */
    public ListAdapter<ThemePayload> listAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<ThemePayload>() {
        @Override
        public ListAdapter.ViewHolderBase<ThemePayload> createViewHolder() {
            return new HolderView();
        }
    });
    ViewStub vs_add_theme;
    ImageButton ib_add;
    ProgressLayout progressLayout;
    ListView lv_list;
    boolean isScroll;
    private ImageView iv_effect;
    private ImageView iv_zhangfu;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        vs_add_theme = (ViewStub) view.findViewById(R.id.vs_add_theme);
        // The stub must be inflated before ib_add can be found, because the button only exists in
        // the inflated layout.
        vs_add_theme.inflate();
        ib_add = (ImageButton) view.findViewById(R.id.ib_add);
        ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity(), 1);
            }
        });
        // After inflation, a ViewStub passes visibility to the inflated view, so this hides the
        // add-theme layout rather than the removed stub.
        vs_add_theme.setVisibility(View.GONE);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, so after any sort the clicked
                // row still maps to the theme shown.
                ThemeDetailActivity.start(getActivity(), listAdapter.getDataList().get(position).getTheme().getName(), listAdapter
                        .getDataList().get(position).getTheme().geteCode());
            }
        });
        lv_list.setAdapter(listAdapter);
        // This only records in isScroll whether the list is moving, treating every state other
        // than idle as scrolling.
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //当不滚动时
                    isScroll = false;
                } else {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        iv_effect = (ImageView) view.findViewById(R.id.iv_effect);
        iv_zhangfu = (ImageView) view.findViewById(R.id.iv_zhangfu);

        // onResume shows this layer only to non-VIP users. A tap sends a logged-out user to login
        // and a logged-in non-VIP to payment; when both checks pass, nothing happens.
        view.findViewById(R.id.layer_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Store.getStore().checkLogin(getBaseActivity())) {
                    LoginActivity.start(getBaseActivity());
                    return;
                }
                if (!Store.getStore().checkVip(getBaseActivity())) {
                    PayaSelectActivity.start(getBaseActivity());
                    return;
                }
            }
        });

        // Each tap moves the effect sort through a cycle: server order to ascending to descending
        // and back to server order. It also resets the change sort, so only one header shows an
        // arrow.
        view.findViewById(R.id.ll_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_zhangfu.setImageResource(R.drawable.sort);
                sort_zf = 0;
                switch (sort_effect) {
                    case 0:
                        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
                            @Override
                            public int compare(ThemePayload lhs, ThemePayload rhs) {
                                // Ascending by effect: for effects 3.0 and 1.5 this returns 1, so
                                // 1.5 is placed before 3.0.
                                return lhs.getPower().getEffect() == rhs.getPower().getEffect() ? 0 : lhs.getPower().getEffect() > rhs
                                        .getPower().getEffect() ? 1 : -1;
                            }
                        });
                        listAdapter.notifyDataSetChanged();
                        sort_effect = 1;
                        iv_effect.setImageResource(R.drawable.asce);
                        break;
                    case 1:
                        sortEffectDesc();
                        break;
                    case 2:
                        sort_effect = 0;
                        // Restores server order by refilling from mThemes, which sorting never
                        // reorders because every sort acts on the adapter's list.
                        listAdapter.getDataList().clear();
                        listAdapter.getDataList().addAll(mThemes);
                        listAdapter.notifyDataSetChanged();
                        iv_effect.setImageResource(R.drawable.sort);
                        break;
                }
                StatUtil.onEvent(getContext(), "stockEffectSortCount", "stockEffectSortCount");
            }
        });

        // This mirrors the effect header for price change (ZhangFu), resetting sort_effect and
        // cycling sort_zf through 0, 1, 2 and back to 0.
        view.findViewById(R.id.ll_zhangfu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_effect.setImageResource(R.drawable.sort);
                sort_effect = 0;
                switch (sort_zf) {
                    case 0:
                        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
                            @Override
                            public int compare(ThemePayload lhs, ThemePayload rhs) {
                                // Ascending by change, with the same three-way comparison as the
                                // effect sort.
                                return lhs.getTheme().getZhangFu() == rhs.getTheme().getZhangFu() ? 0 : lhs.getTheme().getZhangFu() > rhs
                                        .getTheme().getZhangFu() ? 1 : -1;
                            }
                        });
                        listAdapter.notifyDataSetChanged();
                        sort_zf = 1;
                        iv_zhangfu.setImageResource(R.drawable.asce);
                        break;
                    case 1:
                        sortZfDesc();
                        break;
                    case 2:
                        // Unlike the effect branch, sort_zf is reset after the list is restored,
                        // but the outcome is the same.
                        listAdapter.getDataList().clear();
                        listAdapter.getDataList().addAll(mThemes);
                        listAdapter.notifyDataSetChanged();
                        sort_zf = 0;
                        iv_zhangfu.setImageResource(R.drawable.sort);
                        break;
                }
                StatUtil.onEvent(getContext(), "stockGrowSortCount", "stockGrowSortCount");
            }
        });
    }

    @Override
    public void showMap() {

    }

    @Override
    public void showList() {

    }

    /**
     * Sorts by effect in descending order and marks the effect sort as state 2, so the next tap on
     * the effect header restores server order.
     */
    private void sortEffectDesc() {
        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
            @Override
            public int compare(ThemePayload lhs, ThemePayload rhs) {
                double val1 = lhs.getPower().getEffect();
                double val2 = rhs.getPower().getEffect();
                // The comparison is reversed: for effects 1.5 and 3.0, val1 > val2 is false, so it
                // returns 1 and puts 3.0 first.
                return val1 == val2 ? 0 : val1 > val2 ? -1 : 1;
            }
        });
        listAdapter.notifyDataSetChanged();
        sort_effect = 2;
        iv_effect.setImageResource(R.drawable.desc);
    }

    /**
     * This is the descending counterpart for price change. It sets sort_zf to 2 and shows the
     * descending icon.
     */
    private void sortZfDesc() {
        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
            @Override
            public int compare(ThemePayload lhs, ThemePayload rhs) {
                float val1 = lhs.getTheme().getZhangFu();
                float val2 = rhs.getTheme().getZhangFu();
                return val1 == val2 ? 0 : val1 > val2 ? -1 : 1;
            }
        });
        listAdapter.notifyDataSetChanged();
        sort_zf = 2;
        iv_zhangfu.setImageResource(R.drawable.desc);
    }

    /**
     * Each sort state is 0 for server order, 1 for ascending and 2 for descending. A header click
     * zeroes the other header's state.
     */
    int sort_effect = 0, sort_zf = 0;
    /**
     * This id tags every quote subscription and cancel from this fragment, and onEvent drops
     * pushes whose Qid differs.
     */
    String qid = "theme.list";

    @Override
    public void onResume() {
        super.onResume();
        // Setting -1 makes the throttle test in onEvent pass, so the first quote push after
        // resuming refreshes the list at once.
        start = -1L;
        if (!listAdapter.getDataList().isEmpty()) {
            // The old subscription is cancelled first so only one stays active for this qid.
            DzhConsts.dzh_cancel(qid);
            DzhConsts.dzh_stkdata(StockUtil.formatThemeCode(listAdapter.getDataList()), 0, 1, qid);
        }
        boolean vip = Store.getStore().checkVip(getBaseActivity());
        // VIP users get the tappable effect header; everyone else gets layer_effect, which leads
        // to login or payment.
        getView().findViewById(R.id.ll_effect).setVisibility(vip ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.layer_effect).setVisibility(vip ? View.GONE : View.VISIBLE);
        // When the list is already filled, this cancels and subscribes to quotes once more; when
        // it is empty, it fetches the themes.
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        DzhConsts.dzh_cancel(qid);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Like onResume, this resets the throttle and resubscribes only when there are themes to
        // quote.
        start = -1L;
        if (!listAdapter.getDataList().isEmpty()) {
            DzhConsts.dzh_cancel(qid);
            DzhConsts.dzh_stkdata(StockUtil.formatThemeCode(listAdapter.getDataList()), 0, 1, qid);
        }
    }

    @Override
    public void onNoSelected() {
        super.onNoSelected();
        DzhConsts.dzh_cancel(qid);
    }

    /**
     * This holds the time of the last list refresh from a quote push, in milliseconds; -1 forces
     * the next push to refresh.
     */
    long start = -1;

    /**
     * EventBus calls this off the main thread. Events are ignored while isSelected is false. State
     * 101 resets the throttle and calls requestData, and state 102 carries a JSON quote batch.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final WsEvent event) {
        if (!isSelected) return;
        switch (event.getState()) {
            case 101:
                start = -1;
                requestData();
                break;
            case 102:
                try {
                    // Malformed JSON throws JsonSyntaxException, which is caught below and only
                    // logged. Batches with a nonzero Err are dropped.
                    final StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (stkData.Err != 0) {
                        return;
                    }
                    if (!stkData.Qid.equals(qid)) return;
                    for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                        // The map is updated for every accepted batch, even when the UI refresh is
                        // throttled, so rows bound later read the newest quote.
                        map.put(item.getObj(), item);
                    }
                    // refresh the list at most once every 2 seconds
                    if (System.currentTimeMillis() - start < 2000)
                        return;
                    // For example, after a refresh at time 10000, a push at 11500 only updates the
                    // map, while a push at 12100 refreshes again and sets start to 12100.
                    start = System.currentTimeMillis();
                    // Payloads and the adapter are changed only on the UI thread, while the map
                    // itself was filled on this background thread.
                    uiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ThemePayload payload : listAdapter.getDataList()) {
                                StkData.Data.RepDataStkData item = (StkData.Data.RepDataStkData) map.get(payload.getTheme().geteCode());
                                if (item != null) {
                                    payload.getTheme().setZhangFu(item.getZhangFu());
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                            // If the user has picked no sort, each refresh re-sorts by effect in
                            // descending order, which also sets sort_effect to 2.
                            if (sort_effect == 0 && sort_zf == 0) {
                                sortEffectDesc();
                            }
                        }
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The map is synchronized because onEvent writes it on a background thread while the UI thread
     * reads it. Values are stored as Object and cast back to the quote row type.
     */
    Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * When themes are already loaded, only the quote subscription is refreshed. Otherwise the list
     * is fetched first, and the subscription starts in onCompleted.
     */
    public void requestData() {
        if (!listAdapter.getDataList().isEmpty()) {
            DzhConsts.dzh_cancel(qid);
            DzhConsts.dzh_stkdata(StockUtil.formatThemeCode(listAdapter.getDataList()), 0, 1, qid);
        } else {
            // The fetch runs on the IO scheduler, and results come back on the main thread, so the
            // callbacks can touch views and the adapter directly.
            SoguApi.getInstance()
                    .getTheme()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserTheme>() {
                        @Override
                        public void onCompleted() {
                            // This runs after onNext, so the adapter already holds the fetched
                            // themes whose codes are subscribed here.
                            if (listAdapter.getDataList().size() > 0) {
                                DzhConsts.dzh_cancel(qid);
                                DzhConsts.dzh_stkdata(StockUtil.formatThemeCode(listAdapter.getDataList()), 0, 1, qid);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            progressLayout.showErrorText("数据初始化失败！");
                        }

                        @Override
                        public void onNext(UserTheme userTheme) {
                            // Only a message of "ok" fills the list; any other message shows the
                            // same error text as a failed request.
                            if (userTheme.getMessage().equals("ok")) {
                                mThemes = userTheme.getPayload();
                                listAdapter.getDataList().clear();
                                listAdapter.getDataList().addAll(mThemes);
                                if (mThemes != null && Store.getStore().checkVip(getBaseActivity())) {
                                    sortEffectDesc();
                                }
                                listAdapter.notifyDataSetChanged();
                                progressLayout.showContent();
                            } else {
                                progressLayout.showErrorText("数据初始化失败！");
                            }
                        }
                    });
        }

    }

    /**
     * This keeps the themes in the order the server sent them, and both headers use it to restore
     * that order.
     */
    private List<ThemePayload> mThemes = new ArrayList<>();

    /**
     * The holder keeps the row's TextViews found in createView, so showData only sets text without
     * looking views up again.
     */
    public class HolderView extends ListAdapter.ViewHolderBase<ThemePayload> {
        TextView tv_name, tv_power, tv_zhangfu, tv_longtou;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.layout_item_theme, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_power = (TextView) convertView.findViewById(R.id.tv_power);
            tv_zhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            tv_longtou = (TextView) convertView.findViewById(R.id.tv_longtou);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, ThemePayload itemData) {
            tv_name.setText(itemData.getTheme().getName());
            try {
                // Writing 0.00 first means non-VIP rows never show an effect value; VIP rows then
                // overwrite it with the real effect.
                StockUtil.setPowerText2(tv_power, 2, 0.00);
                if (Store.getStore().checkVip(getBaseActivity())) {
                    StockUtil.setPowerText2(tv_power, 2, itemData.getPower().getEffect());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The change and leading stock are set only once a quote for this theme's eCode
                // has arrived in the map, and any failure here is only logged.
                StkData.Data.RepDataStkData item = (StkData.Data.RepDataStkData) map.get(itemData.getTheme().geteCode());
                if (item != null) {
                    StockUtil.setZhangfuText(tv_zhangfu, item.getZhangFu(), item.getShiFouTingPai());
                    tv_longtou.setText(item.getLingZhangGu().getZhongWenJianCheng());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
