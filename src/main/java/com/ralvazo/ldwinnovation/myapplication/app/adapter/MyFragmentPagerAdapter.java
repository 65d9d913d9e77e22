/*
 * Pager adapter over a fixed list of fragments.
 */
package com.ralvazo.ldwinnovation.myapplication.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is held by reference, not copied, so the count and items follow any later change
     * the caller makes to it.
     */
    private List<Fragment> datas;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as the list index, so page order is list order.
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }
}
