/*
 * Supplies four fixed main tabs to a ViewPager and tracks which tab fragments are currently
 * attached. getItem builds a new fragment for a position, while instantiateItem and destroyItem
 * add and remove the live instance in a SparseArray, so getFragment returns it or null.
 */
package ca.fentator.homapp.views.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ca.fentator.homapp.fragments.HomeFragment;
import ca.fentator.homapp.fragments.MapFragment;
import ca.fentator.homapp.fragments.ProfileFragment;
import ca.fentator.homapp.fragments.PropertyTabFragment;

public class TabFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Filled in instantiateItem rather than getItem, because FragmentPagerAdapter may reuse a
     * fragment already held by the FragmentManager without calling getItem, and that instance must
     * still be recorded.
     */
    private SparseArray<Fragment> fragments;

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new SparseArray<>();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed first, so getFragment returns null once the page is destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only the map tab at position 1 gets an argument, map_content_type; positions outside 0–3
        // return null, and a getCount of 4 keeps them from being requested.
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new MapFragment();
                Bundle bundle = new Bundle();
                bundle.putString("map_content_type", "buy_and_rent_map_content");
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new PropertyTabFragment();
                break;
            case 3:
                fragment = new ProfileFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
