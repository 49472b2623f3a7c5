package com.elvalio.reveantivirus.reports.mobile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The report tabs: one fragment and one title per tab. Tabs are told when they become visible
 * (setUserVisibleHint), which the on-install tab waits for.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    CharSequence[] titles;
    int numOfTabs;
    ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int numOfTabs, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.numOfTabs = numOfTabs;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
