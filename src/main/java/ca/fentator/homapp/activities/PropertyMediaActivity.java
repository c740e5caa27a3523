/*
 * Full-screen pager over a list of media URLs passed as a string list extra under EXTRA_URLS,
 * usually opened through launch. The toolbar title shows the current position as "(n/total)". When
 * the page changes, only the selected ImagePageFragment keeps its web view resumed; the others are
 * paused. A missing extra is replaced by an empty list, so the title reads "(1/0)" and the pager
 * has no pages.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.ImagePageFragment;
import ca.fentator.homapp.views.adapters.UrlPagerAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;
import java.util.List;

public class PropertyMediaActivity extends BaseActivity {

    /**
     * Public, static and not final, so the key can be reassigned at runtime. launch and onCreate
     * both read it.
     */
    public static String EXTRA_URLS = "urls";

    private NestedToolbar toolbar;
    private ViewPager viewPager;

    private List<String> mediaUrls;
    private UrlPagerAdapter mediaAdapter;

    /**
     * Puts the URL list into the intent under EXTRA_URLS and starts the activity from the given
     * context.
     */
    public static void launch(Context context, ArrayList<String> mediaUrls) {
        Intent intent = new Intent(context, PropertyMediaActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, mediaUrls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_media);

        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        mediaUrls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // Replacing null with an empty list keeps the size calls and the adapter working when no
        // extra was passed.
        if (mediaUrls == null) {
            mediaUrls = new ArrayList<>();
        }

        toolbar.setTitle(R.string.multimedia);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(String.format("%s(%d/%d)", getString(R.string.multimedia), 1, mediaUrls.size()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Positions are zero-based, so page 2 of 4 shows "(3/4)".
                toolbar.setTitle(String.format("%s(%d/%d)", getString(R.string.multimedia), position + 1, mediaUrls.size()));

                // Only the selected page keeps its web view running
                for (int pageIndex = 0; pageIndex < mediaAdapter.getCount(); pageIndex++){
                    Fragment fragment = mediaAdapter.getFragment(pageIndex);
                    // Pages that are not ImagePageFragment instances, including a null from
                    // getFragment, fail the instanceof check and are skipped. For example,
                    // selecting position 2 of 4 resumes page 2 and pauses pages 0, 1 and 3.
                    if (fragment instanceof ImagePageFragment) {

                        ImagePageFragment imageFragment = (ImagePageFragment) fragment;

                        if (pageIndex == position){
                            imageFragment.resumeWebView();
                        } else {
                            imageFragment.pauseWebView();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPx) {

            }
        });

        // Created after the listener is registered. The listener reads the field, so the adapter
        // must be assigned before any page change is delivered.
        mediaAdapter = new UrlPagerAdapter(getSupportFragmentManager());
        mediaAdapter.setUrls(mediaUrls);

        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(mediaAdapter);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
