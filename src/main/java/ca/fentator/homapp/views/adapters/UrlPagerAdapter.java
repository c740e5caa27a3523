/*
 * Pages through a list of image URLs, one ImagePageFragment per page, each receiving its URL under
 * the "url" argument key. setUrls replaces the list and bumps a generation counter. Returning
 * POSITION_NONE and using generation-based ids make the pager drop old pages and create new
 * fragments instead of reusing ones kept for the previous list. instantiateItem and destroyItem
 * keep a position-to-fragment map of live pages for getFragment.
 */
package ca.fentator.homapp.views.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ca.fentator.homapp.fragments.ImagePageFragment;

import java.util.ArrayList;
import java.util.List;

public class UrlPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();
    private List<String> urls = new ArrayList<>();
    private long generation;

    public UrlPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns null for any position not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public void setUrls(List<String> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        // Bumping the generation before notifying gives every position a new item id, so no
        // fragment from the earlier list matches.
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The generation sits in the upper 32 bits. Generation 1 at position 3 gives 4294967299,
        // which differs from generation 0's id of 3.
        return (generation << 32) + position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped so getFragment no longer returns a page the pager has destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        String url = urls.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Fragment fragment = new ImagePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


}
