/*
 * Supplies a ViewPager with pages from one list of BaseFragment instances: the page count and the
 * page at each position come straight from that list, and titles come from a parallel list only
 * when the two sizes match.
 */
package com.syrinex.screen.record.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syrinex.screen.record.base.BaseFragment;

import java.util.ArrayList;

/**
 * Fragment适配器
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    private ArrayList<String> titles;

    public PageFragmentAdapter(final FragmentManager fm, final ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(this.fragments == null){
            this.fragments = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Titles are paired with pages by index only when the counts are equal, for example 3
        // titles for 3 pages; otherwise the superclass title is returned.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
