package com.jaldanix.jingshuijiApp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品详情页（视频 / 图片）的 ViewPager 适配器。
 */
public class DetailsVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public DetailsVpAdapter(FragmentManager fm, List<Fragment> fragments) {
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
