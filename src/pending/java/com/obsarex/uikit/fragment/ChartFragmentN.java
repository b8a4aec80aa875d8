/*
 * Chart screen for a stock detail activity with five tab buttons. The first four switch straight
 * to fragment slots 0 to 3; the fifth opens a popup of five interval choices that map to slots 4
 * to 8. doTabChanged swaps the shown child by detaching the current one and adding or reattaching
 * the target, and each created instance is kept in fragments for reuse. curIndex records the
 * selected button and is shared by onTabChanged, the popup click handler and
 * onConfigurationChanged. A name and code header shows only in landscape, and a bus event received
 * between onResume and onPause shows or hides the tab strip.
 */
package com.obsarex.uikit.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.events.TabEvent;

import com.framework.base.BaseFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.cyvoza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChartFragmentN extends BaseFragment implements View.OnClickListener {

    public final static String TAG = ChartFragmentN.class.getSimpleName();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_chart_n;
    }


    /**
     * Ten class entries, of which only indexes 0 to 8 are reached, through four tabs plus five
     * popup choices.
     */
    List<Class<?>> mFragments = new ArrayList<>();
    List<Bundle> mBundles = new ArrayList<>();
    /**
     * Created child fragments cached by slot; each stays null until first shown.
     */
    Fragment[] fragments = new Fragment[9];
    /**
     * Index of the selected tab button, from 0 to 4; while a popup interval is shown it stays 4,
     * even though the fragment slot is between 4 and 8.
     */
    int curIndex;
    View tabView;

    @Override
    public void initData(Bundle savedInstanceState) {
        mFragments.add(MinFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);
        mFragments.add(KMALineFragment.class);

        // Each bundle carries its slot number as "index", so the KMALineFragment instances can
        // tell themselves apart.
        for (int i = 0; i < mFragments.size(); i++) {
            Bundle b = new Bundle();
            b.putInt("index", i);
            mBundles.add(b);
        }
    }

    Fragment curFragment;

    StockActivity getStockActivity() {
        return (StockActivity) getBaseActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private LinearLayout llSub;
    private TextView tvSubName;
    private TextView tvSubCode;
    private TextView tvSubChenjiao;
    public TextView tvSubTime;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tabView = view.findViewById(R.id.chat_tab_view);
        llSub = (LinearLayout)view.findViewById(R.id.ll_sub);
        tvSubName = (TextView) view.findViewById(R.id.tv_sub_name);
        tvSubCode = (TextView) view.findViewById(R.id.tv_sub_code);
        tvSubChenjiao = (TextView) view.findViewById(R.id.tv_sub_chenjiao);
        tvSubTime = (TextView) view.findViewById(R.id.tv_sub_time);
        // The header row is visible only in landscape; onConfigurationChanged applies the same
        // rule again.
        llSub.setVisibility(getStockActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE:View.GONE);
        tvSubName.setText(getStockActivity().name);
        tvSubCode.setText(getStockActivity().obj);
        // Binds the five tab buttons: button i gets title i of tab_chart_name and sends its clicks
        // to onClick.
        for (int i = 0; i < chartResId.length; i++) {
            chart[i] = view.findViewById(chartResId[i]);
            ((TextView) chart[i].findViewById(com.framework.R.id.tv_title)).setText(getResources().getStringArray(R.array.tab_chart_name)[i]);
            chart[i].setOnClickListener(this);
        }

        view.findViewById(R.id.btn_switch_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStockActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // holdCurrent is true so that tab 0 is applied even though curIndex already starts at 0.
        onTabChanged(0, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        llSub.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE:View.GONE);
        // Forwards the change to the shown fragment and refreshes the minute chart in slot 0; if
        // either is missing or of another type, the exception is dropped.
        try {
            Fragment fragment = fragments[curIndex];
            fragment.onConfigurationChanged(newConfig);

            MinFragment minFragment = (MinFragment)fragments[0];
            minFragment.refreshFenchou();
        } catch (Exception ignored) {
        }
    }

    int[] chartResId = new int[]{
            R.id.chart1,
            R.id.chart2,
            R.id.chart3,
            R.id.chart4,
            R.id.chart5
    };

    View[] chart = new View[5];

    @Override
    public void onClick(View v) {
        // getChartId maps the clicked view back to its button index and returns 0 when nothing
        // matches.
        int index = getChartId(v.getId());
        onTabChanged(index, false);
    }

    public void onTabChanged(int index, boolean holdCurrent) {
        // Index 4 only opens the popup; the fragment switch and the selection happen when an item
        // in it is clicked.
        if (index == 4) {
            showPopUp(chart[4]);
            StatUtil.onEvent(getContext(), "topMinuteCount", "topMinuteCount");
        } else {
            // Clicking the already selected tab does nothing unless holdCurrent forces the switch.
            if (curIndex != index || holdCurrent) {
                chart[curIndex].setSelected(false);
                chart[index].setSelected(true);
                doTabChanged(index);
                curIndex = index;
                // Once a direct tab is chosen, the fifth button's title, which may be showing a
                // popup interval, goes back to its default.
                if (curIndex != 4) {
                    ((TextView) chart[4].findViewById(com.framework.R.id.tv_title)).setText(getResources().getStringArray(R.array.tab_chart_name)[4]);
                }
                switch (index) {
                    case 0:
                        StatUtil.onEvent(getContext(), "topFiveDaysCount", "topFiveDaysCount");
                        break;
                    case 1:
                        StatUtil.onEvent(getContext(), "topDayCount", "topDayCount");
                        break;
                    case 2:
                        StatUtil.onEvent(getContext(), "topWeekCount", "topWeekCount");
                        break;
                    case 3:
                        StatUtil.onEvent(getContext(), "topMonthCount", "topMonthCount");
                        break;
                }
            }
        }
    }

    public int getChartId(int res) {
        for (int i = 0; i < chartResId.length; i++) {
            if (chart[i].getId() == res) {
                return i;
            }
        }
        return 0;
    }

    public void doTabChanged(int tabIndex) {
        // Only one child is attached at a time. Detaching keeps the old fragment's instance and
        // state for a later attach instead of destroying it.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (curFragment != null) {
            ft.detach(curFragment);
        }

        if (fragments[tabIndex] == null) {
            // On first visit the fragment is created from its class and bundle and added into
            // chart_content.
            fragments[tabIndex] = Fragment.instantiate(getContext(), mFragments.get(tabIndex)
                    .getName(), mBundles.get(tabIndex));
            ft.add(R.id.chart_content, fragments[tabIndex]);
        } else {
            ft.attach(fragments[tabIndex]);
        }
        curFragment = fragments[tabIndex];
        ft.commit();
    }

    /**
     * Runs on the main thread, so it can change tabView whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBack(TabEvent tabEvent) {
        if (tabEvent.getVisibility() == true) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    PopupWindow popupWindow;

    public void showPopUp(View parent) {
        // Built once and reused; its width is taken from the fifth button at the first showing.
        if (popupWindow == null) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(getPopItem(0));
            layout.addView(getPopItem(1));
            layout.addView(getPopItem(2));
            layout.addView(getPopItem(3));
            layout.addView(getPopItem(4));

            // The 135dp height fits the five 25dp items.
            popupWindow = new PopupWindow(layout, parent.getWidth(), ViewUtil.dpToPx(getActivity(), 135));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_bg_up));
        }
        int[] loc = new int[2];
        parent.getLocationOnScreen(loc);
        // Placed directly under the anchor, using its position on screen.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, loc[0], loc[1] + parent.getHeight());
    }

    public View getPopItem(int i) {
        final String[] title = new String[]{"1分钟", "5分钟", "15分钟", "30分钟", "60分钟"};
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item_layout, null);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(title[i]);
        // The tag holds the item position, which the click handler reads back.
        view.setTag(new Integer(i));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(getActivity(), 25)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer i = (Integer) v.getTag();
                // Item i selects fragment slot i+4; for example, the third item opens slot 6,
                // while the selected button becomes 4 and shows that item's title.
                doTabChanged(i + 4);
                ((TextView) chart[4].findViewById(com.framework.R.id.tv_title)).setText(title[i]);
                chart[curIndex].setSelected(false);
                chart[4].setSelected(true);
                curIndex = 4;
                popupWindow.dismiss();
            }
        });
        return view;
    }

}
