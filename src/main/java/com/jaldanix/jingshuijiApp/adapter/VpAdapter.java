/*
 * Pager adapter backed by two parallel lists: fragments supplies each page and the page count, and
 * titles supplies the tab label at the same index.
 */
package com.jaldanix.jingshuijiApp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的 ViewPager 适配器，标题和 Fragment 按下标一一对应。
 */
public class VpAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;

    public VpAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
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

    /**
     * The index comes from the fragment count, so a titles list shorter than fragments throws for
     * the extra pages.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
