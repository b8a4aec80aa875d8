/*
 * Shows one of two child fragments, a stock list or a theme list, in the contentId container,
 * switched by a radio group in the title. The mode field holds the current choice:
 * onCheckedChanged sets it and swaps the child, and initView reads it to show the same child again
 * when the view is rebuilt. Menu clicks, switches and the time on screen between onResume and
 * onPause are sent to StatUtil.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.UserActivity;

import com.framework.base.BaseFragment;
import com.framework.util.StatUtil;

public class StockFragment extends BaseMessageFragment implements RadioGroup.OnCheckedChangeListener {

    RadioGroup rg;

    /**
     * 0 means UserStockFragment and 1 means UserThemeFragment; it starts at 0.
     */
    int mode;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_user_stock;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public int getTitleId() {
        return R.string.stock;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        view.findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtil.onEvent(getContext(),"stockMessageCount","stockMessageCount");
                UserActivity.start(getActivity());
            }
        });

        rg = (RadioGroup) view.findViewById(R.id.rg_title);
        rg.setOnCheckedChangeListener(this);

        FragmentManager fg = getChildFragmentManager();
        switch (mode) {
            case 0:
                // Adds the child only when no fragment with this tag is in the child manager, so a
                // child the system has restored is kept instead of duplicated.
                if (fg.findFragmentByTag("stockFragment") == null) {
                    fg.beginTransaction().replace(R.id.contentId, new UserStockFragment(), "stockFragment").commit();
                }
                else
                    fg.beginTransaction().commit();
                break;

            case 1:
                // Only restoring the theme child logs an event here; switching to either child
                // logs its own event in onCheckedChanged.
                StatUtil.onEvent(getContext(),"stockThemeCount","stockThemeCount");
                if (fg.findFragmentByTag("UserThemeFragment") == null) {
                    fg.beginTransaction().replace(R.id.contentId, new UserThemeFragment(), "UserThemeFragment").commit();
                }
                else
                    fg.beginTransaction().commit();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //统计 股票明细时长
        StatUtil.onPageStart(getContext(), "stockClickDuration");
    }

    @Override
    public void onPause() {
        super.onPause();

        //统计 股票明细时长
        StatUtil.onPageEnd(getContext(), "stockClickDuration");

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseFragment f;
        String tag;
        // Any id other than btn_subject falls back to the stock list, so a new radio button needs
        // its own case.
        switch (checkedId) {
            case R.id.btn_subject:
                f = new UserThemeFragment();
                tag = "UserThemeFragment";
                mode = 1;
                StatUtil.onEvent(getContext(),"stockTopicSwitchCount","stockTopicSwitchCount");
                break;

            default:
                f = new UserStockFragment();
                tag = "stockFragment";
                mode = 0;
                StatUtil.onEvent(getContext(),"stockTopicSwitchCount","stockTopicSwitchCount");
                break;
        }

        FragmentManager fg = getChildFragmentManager();
        // Unlike initView, this replaces without checking the tag, so a fresh child is built on
        // every check change.
        fg.beginTransaction().replace(R.id.contentId, f, tag).commit();

    }
}
