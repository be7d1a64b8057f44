/*
 * Pager adapter backed by a growing list of fragments. Pages are appended in order and are never
 * removed.
 */
package com.telmezo.lib.lists;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List _fragments = new ArrayList<Fragment>(5);

    public DynamicFragmentPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void add(Fragment fragment) {
        // Appending changes getCount, so the pager is told to refresh. getItem(i) returns the
        // fragment added i-th, counting from zero.
        _fragments.add(fragment);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment)_fragments.get(i);
    }

}
