package cn.cyvoza.stockalert.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the research-report screen: one page for each fragment given, in order.
 */
public class YanbaoAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public YanbaoAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
