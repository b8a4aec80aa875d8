/*
 * Hands a view pager one page per fragment in the list, looked up by position.
 */
package com.cyvoza.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page for each fragment given to setFragments, in order.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty, so getCount gives 0 until setFragments is called.
     */
    private List<? extends Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The list is held as given, not copied; a null list makes getCount and getItem throw.
     */
    public void setFragments(List<? extends Fragment> fragments) {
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
