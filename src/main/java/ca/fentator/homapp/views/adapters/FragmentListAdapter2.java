/*
 * Pages through a list of fragments supplied by the caller, backed by the AndroidX
 * FragmentPagerAdapter.
 */
package ca.fentator.homapp.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentListAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter2(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Returns null instead of throwing when the list is null or the index is outside 0 to size
     * minus one. getCount and getItem have no such checks and need a non-null list.
     */
    public Fragment getFragment(int index) {
        if (fragments == null)
            return null;

        if(index >= 0 && index <= fragments.size() - 1)
            return fragments.get(index);
        else
            return null;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
