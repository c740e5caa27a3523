package ca.fentator.homapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.chat.ui.activity.ChatRepairGuideActivity;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void theHomeFeedShowsTheBannersAndTheMostViewedListings() throws Exception {
        Activity main = AppStart.launch();
        TextView bannerTitle = main.findViewById(R.id.banner_title);
        RecyclerView listings = main.findViewById(R.id.properties_recycler_view);
        AppStart.runUntil(() -> texts(listings).contains("Vancouver") ? listings : null);
        assertEquals("Spring market update", bannerTitle.getText().toString());
    }

    @Test
    public void tappingAWebBannerOpensItsPage() throws Exception {
        Activity main = AppStart.launch();
        ViewPager banners = main.findViewById(R.id.image_carousel);
        AppStart.runUntil(() -> banners.getChildCount() > 0 ? banners : null);
        banners.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.realty.example/blog/400", intent.getDataString());
    }

    @Test
    public void theMlsListingsCellOpensTheListings() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        View cell = AppStart.runUntil(() -> find(grid, "MLS Listings"));
        cell.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PropertyListingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(142, intent.getIntExtra("listings_type_extra", -1));
    }

    @Test
    public void aListBannerOpensItsChatOnlyWhenTapped() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView listings = main.findViewById(R.id.properties_recycler_view);
        View banner = AppStart.runUntil(() -> bannerImage(listings, "launch_app_page"));
        // Shown, the banner has started no screen of its own.
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(ChatRepairGuideActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }

        banner.performClick();
        assertEquals(ChatRepairGuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The image of the shown banner row of the given type, or null. */
    private static View bannerImage(RecyclerView list, String bannerType) {
        PropertyListAdapter adapter = (PropertyListAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Property item = adapter.getProperty(list.getChildAdapterPosition(row));
            if (item != null && bannerType.equals(item.banner_type) && row.isShown()) {
                return row.findViewById(R.id.banner_image);
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
