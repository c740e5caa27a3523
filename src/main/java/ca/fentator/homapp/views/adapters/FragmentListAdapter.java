/*
 * Serves a list of InterestFragment pages to a pager, with the page count equal to the list size;
 * the caller's list is kept as given, not copied, and getFragment and getItem return the same
 * instance for a position.
 */
package ca.fentator.homapp.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ca.fentator.homapp.fragments.InterestFragment;

import java.util.List;

public class FragmentListAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<InterestFragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<InterestFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public InterestFragment getFragment(int position) {
        return fragments.get(position);
    }

    public List<InterestFragment> getFragments() {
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
