/*
 * Pager adapter over a fixed list of fragments whose pages have no titles.
 */
package com.jaldanix.jingshuijiApp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 商品详情页（视频 / 图片）的 ViewPager 适配器：VpAdapter 去掉标题（详情页没有标签栏读取标题）。
 */
public class DetailsVpAdapter extends VpAdapter {

    public DetailsVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Titles are null here, so getPageTitle must never be called on this adapter, as
        // titles.get would fail.
        super(fm, null, fragments);
    }
}
