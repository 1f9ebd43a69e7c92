/*
 * Pager adapter that passes its titles and fragments straight to VpAdapter, so both lists need the
 * same order and length.
 */
package com.jaldanix.jingshuijiApp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 订单页的 ViewPager 适配器，与 VpAdapter 相同。
 */
public class MySalesVpAdapter extends VpAdapter {

    public MySalesVpAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
