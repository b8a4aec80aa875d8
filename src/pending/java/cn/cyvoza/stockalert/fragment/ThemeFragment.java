/*
 * Shows the user's favourite themes in a list and keeps their live prices current. requestData
 * fetches the themes through QsgService into OnSubscriber. onNext saves the server order in
 * mThemes and fills the adapter. onCompleted then either shows the add-theme stub or asks
 * DzhConsts for stock data under the "list" qid. onEvent merges the matching pushed replies into
 * the rows. Two header toggles cycle each column through ascending, descending and server order,
 * and resetting one column's toggle when the other is clicked keeps only one sort active.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.util.Log;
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
import cn.cyvoza.stockalert.activity.EditActivity;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.UserTheme;
import cn.cyvoza.stockalert.wxapi.PayaSelectActivity;

import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import com.obsarex.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import com.framework.adapter.ListAdapter;
import com.framework.base.ToolbarFragment;
import com.framework.binder.JsonBinder;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;

public class ThemeFragment extends ToolbarFragment {
    public static final String TAG = ThemeFragment.class.getSimpleName();
    /**
     * The single "list" key gives the same qid to subscribe, to cancel in onPause, and to pick out
     * this fragment's replies in onEvent.
     */
    QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_theme;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_theme;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    ProgressLayout progressLayout;
    ViewStub vs_add_theme;
    ImageButton ib_add;

    public ListAdapter<ThemePayload> listAdapter;
    ListView lv_list;
    boolean isScroll;
    private ImageView iv_effect;
    // 0 = original order, 1 = ascending, 2 = descending
    int sort_effect = 0;
    private ImageView iv_zhangfu;
    int sort_zf = 0;

    /**
     * Row binder; each instance caches one row's views, which createView finds once and showData
     * refills for every row bound to it.
     */
    public class HolderView extends ListAdapter.ViewHolderBase<ThemePayload> {
        TextView tv_name;
        TextView tv_power;
        TextView tv_zhangfu;
        TextView tv_longtou;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.layout_item_theme, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_power = (TextView) convertView.findViewById(R.id.tv_power);
            tv_zhangfu = (TextView) convertView.findViewById(R.id.tv_zhangfu);
            tv_longtou = (TextView) convertView.findViewById(R.id.tv_longtou);
            return convertView;
        }

        @Override
        public void showData(View view, int i, ThemePayload themePayload) {
            tv_name.setText(themePayload.getTheme().getName());
            tv_longtou.setText(themePayload.getLingZhangGu());
            // The power cell is first reset to 0.0 so a recycled row never keeps a previous
            // theme's value; only VIP users then get the real effect value.
            StockUtil.setPowerText2(tv_power, 2, 0.0);
            if (Store.getStore().checkVip(getBaseActivity())) {
                StockUtil.setPowerText2(tv_power, 2, themePayload.getPower().getEffect());
            }
            StockUtil.setZhangfuText(tv_zhangfu, themePayload.getTheme().getZhangFu(), themePayload.getTheme().getShiFouTingPai());
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        // The stub is inflated once per view and then hidden, so showViewStub can toggle it.
        vs_add_theme = (ViewStub) view.findViewById(R.id.vs_add_theme);
        // Later lookups such as ib_add only find their views after this inflate.
        vs_add_theme.inflate();
        ib_add = (ImageButton) view.findViewById(R.id.ib_add);
        ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity(), 1);
            }
        });
        vs_add_theme.setVisibility(View.GONE);
        listAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<ThemePayload>() {
            @Override
            public ListAdapter.ViewHolderBase<ThemePayload> createViewHolder() {
                return new HolderView();
            }
        });
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, which may be sorted, so the tapped
                // row's theme opens rather than the one at that index in server order.
                ThemeDetailActivity.start(getActivity(), listAdapter.getDataList().get(position).getTheme().getName(),
                        listAdapter.getDataList().get(position).getTheme().geteCode());
            }
        });
        lv_list.setAdapter(listAdapter);
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isScroll is true whenever the list is flinging or being touched, and false only
                // when idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScroll = false;
                } else {
                    isScroll = true;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        view.findViewById(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.start(getActivity(), 1);
            }
        });
        iv_effect = (ImageView) view.findViewById(R.id.iv_effect);
        iv_zhangfu = (ImageView) view.findViewById(R.id.iv_zhangfu);
        view.findViewById(R.id.layer_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This overlay is visible only to non-VIP users; a tap sends a logged-out user to
                // login first, and a logged-in non-VIP to the payment screen.
                if (!Store.getStore().checkLogin(getBaseActivity())) {
                    LoginActivity.start(getBaseActivity());
                } else if (!Store.getStore().checkVip(getBaseActivity())) {
                    PayaSelectActivity.start(getBaseActivity());
                }
            }
        });
        view.findViewById(R.id.ll_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the other column's state means its next click starts again at
                // ascending. For example, after change-percent ascending, a click here sorts by
                // effect, and change-percent restarts at ascending.
                iv_zhangfu.setImageResource(R.drawable.sort);
                sort_zf = 0;

                switch (sort_effect) {
                    case 0:
                        // Sorts the adapter's list in place; with effects 3.0, 1.0, 2.0 it becomes
                        // 1.0, 2.0, 3.0, and the next click reverses it.
                        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
                            @Override
                            public int compare(ThemePayload themePayload, ThemePayload t1) {
                                // Equal effects compare as 0, so tied items keep their current
                                // order.
                                return Double.compare(themePayload.getPower().getEffect(), t1.getPower().getEffect());
                            }
                        });

                        // The sort changes the backing list silently, so the ListView only redraws
                        // after this notify.
                        listAdapter.notifyDataSetChanged();
                        sort_effect = 1;
                        iv_effect.setImageResource(R.drawable.asce);
                        break;
                    case 1:
                        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
                            @Override
                            public int compare(ThemePayload themePayload, ThemePayload t1) {
                                return Double.compare(t1.getPower().getEffect(), themePayload.getPower().getEffect());
                            }
                        });
                        listAdapter.notifyDataSetChanged();
                        sort_effect = 2;
                        iv_effect.setImageResource(R.drawable.desc);
                        break;
                    case 2:
                        sort_effect = 0;

                        // Refills from mThemes to restore the order onNext received. The elements
                        // are the same objects, so prices merged by onEvent are kept.
                        listAdapter.getDataList().clear();
                        listAdapter.getDataList().addAll(mThemes);
                        listAdapter.notifyDataSetChanged();

                        iv_effect.setImageResource(R.drawable.sort);
                        break;
                }
            }
        });

        view.findViewById(R.id.ll_zhangfu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_effect.setImageResource(R.drawable.sort);
                sort_effect = 0;

                switch (sort_zf) {
                    case 0:
                        // Ascending change percent: values 1.5, -0.3 and 0.8 become -0.3, 0.8,
                        // 1.5.
                        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
                            @Override
                            public int compare(ThemePayload themePayload, ThemePayload t1) {
                                return Double.compare(themePayload.getTheme().getZhangFu(), t1.getTheme().getZhangFu());
                            }
                        });

                        listAdapter.notifyDataSetChanged();
                        sort_zf = 1;
                        iv_zhangfu.setImageResource(R.drawable.asce);
                        break;
                    case 1:
                        Collections.sort(listAdapter.getDataList(), new Comparator<ThemePayload>() {
                            @Override
                            public int compare(ThemePayload themePayload, ThemePayload t1) {
                                return Double.compare(t1.getTheme().getZhangFu(), themePayload.getTheme().getZhangFu());
                            }
                        });
                        listAdapter.notifyDataSetChanged();
                        sort_zf = 2;
                        iv_zhangfu.setImageResource(R.drawable.desc);
                        break;
                    case 2:
                        // Same restore as the effect column: the server order comes back from
                        // mThemes, and the updated entities are kept.
                        listAdapter.getDataList().clear();
                        listAdapter.getDataList().addAll(mThemes);
                        listAdapter.notifyDataSetChanged();

                        sort_zf = 0;
                        iv_zhangfu.setImageResource(R.drawable.sort);
                        break;
                }

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, showing the progress view again, because onPause cancelled the
        // live subscription.
        requestData(true);
        // The effect sort header and its locking overlay are mutually exclusive, so exactly one of
        // them is visible, chosen by the current VIP state.
        boolean vip = Store.getStore().checkVip(getBaseActivity());
        getView().findViewById(R.id.ll_effect).setVisibility(vip ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.layer_effect).setVisibility(!vip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pushes for the "list" qid while paused; the next onResume subscribes again
        // once the list has reloaded.
        DzhConsts.dzh_cancel(qidHelper.getQid("list"));
    }

    @Subscribe
    public void onEvent(WsEvent event) {
        // State 101 triggers a full reload, which ends by subscribing again. State 102 carries
        // quote data to merge into the rows.
        switch (event.getState()) {
            case 101:
                requestData(true);
                break;
            case 102:
                try {
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    // Replies with an error or a different qid, such as those for another screen's
                    // request, are ignored.
                    if (stkData.Err == 0 && stkData.Qid.equals(qidHelper.getQid("list"))) {
                        int index = 0;
                        boolean isFulsh = false;
                        // index follows the adapter position of entity, so updateSingleRow redraws
                        // just that row instead of the whole list.
                        for (ThemePayload entity : listAdapter.getDataList()) {
                            for (StkData.Data.RepDataStkData item : stkData.getData().getRepDataStkData()) {
                                if (item.getObj().equals(entity.getTheme().geteCode())) {
                                    // The flag is reset for each matching item, so one row's
                                    // change cannot refresh another row.
                                    isFulsh = false;
                                    if (StockUtil.compareTo(entity.getTheme().getZuiXinJia(), item.getZuiXinJia()) != 0) {
                                        entity.getTheme().setZuiXinJia(item.getZuiXinJia());
                                        isFulsh = true;
                                    }
                                    if (StockUtil.compareTo(entity.getTheme().getZhangFu(), item.getZhangFu()) != 0) {
                                        entity.getTheme().setZhangFu(item.getZhangFu());
                                        isFulsh = true;
                                    }
                                    if (entity.getTheme().getShiFouTingPai() != item.getShiFouTingPai()) {
                                        entity.getTheme().setShiFouTingPai(item.getShiFouTingPai());
                                        isFulsh = true;
                                    }
                                    // The leading stock name is always overwritten, but it only
                                    // reaches the screen when another field changed or the row is
                                    // redrawn later.
                                    entity.setLingZhangGu(item.getLingZhangGu().getZhongWenJianCheng());
                                    if (isFulsh)
                                        listAdapter.updateSingleRow(lv_list, index);
                                }
                            }
                            index++;
                        }
                        // This is the point where the progress view shown by requestData(true)
                        // gives way to the list, once the first matching reply has arrived.
                        progressLayout.showContent();
                    }
                } catch (JsonSyntaxException exception) {
                    // A malformed payload is only logged, and the rows keep their previous values.
                    exception.printStackTrace();
                }
                break;
        }
    }

    public void showViewStub(boolean add) {
        if (add) {
            // The stub was inflated in initView, so this only switches its visibility.
            vs_add_theme.setVisibility(View.VISIBLE);
        } else {
            vs_add_theme.setVisibility(View.GONE);
        }
    }


    public void requestData(boolean load) {
        // Passing false refreshes without covering the current list with the progress view.
        if (load)
            progressLayout.showProgress();
        // Each call subscribes a new OnSubscriber, which replaces the adapter contents in onNext.
        QsgService.getInstance().getFavorTheme(getActivity(), LoginActivity.class, true).subscribe(new OnSubscriber());
    }

    /**
     * Holds the last payload in server order; both sort toggles restore from it in their third
     * state.
     */
    private List<ThemePayload> mThemes = new ArrayList<>();

    /**
     * Result handler for the theme request. onNext loads the data, and onCompleted runs afterwards
     * to start live quotes or show the empty state.
     */
    public class OnSubscriber extends Subscriber<UserTheme> {
        @Override
        public void onCompleted() {
            // With no themes, the add stub and content show at once. Otherwise progress stays
            // visible until the first matching quote reply reaches onEvent.
            if (listAdapter.getCount() > 0) {
                showViewStub(false);
                // Subscribes with codes built from the adapter's current list, under the same qid
                // that onEvent checks and onPause cancels.
                DzhConsts.dzh_stkdata(StockUtil.formatThemeCode(listAdapter.getDataList()), 0, 1, qidHelper.getQid("list"));
            } else {
                showViewStub(true);
                progressLayout.showContent();
            }
        }

        @Override
        public void onError(Throwable error) {
            progressLayout.showErrorText();
            // String.valueOf writes "null" for an exception without a message, so the log call
            // still gets a string.
            Log.e(TAG, String.valueOf(error.getMessage()));
        }

        @Override
        public void onNext(UserTheme userTheme) {
            // A null response or payload leaves the list and mThemes untouched, so the previous
            // contents stay on screen.
            if (userTheme != null && userTheme.getPayload() != null) {
                mThemes = userTheme.getPayload();
                // The adapter list is refilled with addAll rather than replaced, so sorting it
                // later reorders only the adapter's list while mThemes keeps the received order.
                listAdapter.getDataList().clear();
                listAdapter.getDataList().addAll(userTheme.getPayload());

                listAdapter.notifyDataSetChanged();

            }
        }
    }

}
