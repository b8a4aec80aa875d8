/*
 * Feeds a set of fragments to a ViewPager: getItem and getCount read straight from the list, and
 * setAnaystFragments swaps the list and notifies the pager.
 */
package cn.cyvoza.stockalert.view.autoscrollviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnalystScrollAdapter extends FragmentPagerAdapter {

    private List<Fragment> anaystFragments = new ArrayList<>();

    public AnalystScrollAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns the list the adapter reads, not a copy.
     */
    public List<Fragment> getAnaystFragments() {
        return anaystFragments;
    }

    public void setAnaystFragments(List<Fragment> anaystFragments) {
        this.anaystFragments = anaystFragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return anaystFragments.get(position);
    }

    @Override
    public int getCount() {
        return anaystFragments.size();
    }

}
